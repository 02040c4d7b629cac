/*
 * Replacement for OkGo's file callback: writes the reply's body to the given file.
 */
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final File destFile;

    public FileCallback(String destFileDir, String destFileName) {
        destFile = new File(destFileDir, destFileName);
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        destFile.getParentFile().mkdirs();
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            response.close();
        }
        return destFile;
    }
}
