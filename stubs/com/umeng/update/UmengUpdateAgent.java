/*
 * Replacement for Umeng's update agent: downloads the response's "path" into the cache folder with
 * progress, tells the listener on the main thread, and hands the downloaded apk to the installer.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike Umeng's update agent, this stub has no update check or update dialog: it only downloads,
 * finds and installs the apk named by an UpdateResponse it is given.
 */
public class UmengUpdateAgent {
    private static UmengDownloadListener sListener;

    public static void setDownloadListener(UmengDownloadListener listener) {
        sListener = listener;
    }

    public static void startDownload(Context context, final UpdateResponse response) {
        final File target = apkFile(context, response);
        final Handler main = new Handler(Looper.getMainLooper());
        final UmengDownloadListener listener = sListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnDownloadStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(response.path).openConnection();
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        long done = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                final int progress = (int) (done * 100 / total);
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.OnDownloadUpdate(progress);
                                    }
                                });
                            }
                        }
                        result = 1;
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    target.delete();
                }
                final int end = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.OnDownloadEnd(end, end == 1 ? target.getAbsolutePath() : null);
                    }
                });
            }
        }).start();
    }

    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = apkFile(context, response);
        return file.exists() ? file : null;
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static File apkFile(Context context, UpdateResponse response) {
        String name = response.md5 != null ? response.md5 : Integer.toHexString(String.valueOf(response.path).hashCode());
        return new File(context.getCacheDir(), name + ".apk");
    }
}
