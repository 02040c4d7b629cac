/*
 * Resolves and creates the app's working directories once per process through a lazily built
 * singleton. The constructor picks the root: <external storage>/Android/data/<package>/ when
 * external storage exists and is writable, otherwise the internal files directory. The soData and
 * soLib directories always sit under the internal files directory, whatever root was chosen. The
 * mediaLog and Skin directories are created under the root on the first call to their getters.
 */
package com.selvenor.utils;

import android.content.Context;
import android.os.Environment;

import com.velnedor.imageblur.MyApplication;

import java.io.File;

/**
 * 获取路径
 * <p/>
 */
public class FilePathHelper {

    private static final String MEDIA_LOG_PATH_NAME = "mediaLog";

    private static final String SO_DATA_PATH_NAME = "soData";

    private static final String SKIN_PACKAGE_NAME = "Skin";

    private static final String SO_LIB_PATH_NAME = "soLib";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed helper.
     */
    private static volatile FilePathHelper instance;

    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static File fileRoot = null;

    private File mediaLogPath = null;

    private File soDataPath = null;

    private File skinPath = null;

    private File soLibPath = null;

    public static FilePathHelper getInstance() {
        if (instance == null) {
            synchronized (FilePathHelper.class) {
                if (instance == null) {
                    instance = new FilePathHelper(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private FilePathHelper(Context context) {
        final String packageName = context.getPackageName();
        final File extDir = Environment.getExternalStorageDirectory();

        final String rootPathPrefix = "/Android/data/" + packageName + "/";
        // Both checks must pass; for example, storage that exists but is not writable sends the
        // root to internal storage instead.
        if (extDir.exists() && extDir.canWrite()) {
            fileRoot = new File(extDir, rootPathPrefix);
            if (!fileRoot.exists()) fileRoot.mkdirs();
        } else {
            fileRoot = context.getFilesDir();
        }

        if (soDataPath == null) {
            soDataPath = new File(context.getFilesDir(),SO_DATA_PATH_NAME);
            if (!soDataPath.exists()){
                soDataPath.mkdirs();
            }
        }

        if (soLibPath == null) {
            soLibPath = new File(context.getFilesDir(),SO_LIB_PATH_NAME);
            if (!soLibPath.exists()){
                soLibPath.mkdirs();
            }
        }

    }

    public File getFileRoot() {return fileRoot;}

    /**
     * The File is assigned before the synchronized block, so concurrent first callers may each
     * build one; mkdirs under the lock runs only while the directory is still absent.
     */
    public File getMediaLogPath() {
        if (null == mediaLogPath) {
            mediaLogPath = new File(fileRoot, MEDIA_LOG_PATH_NAME);
            synchronized (this) {
                if (!mediaLogPath.exists()) {
                    mediaLogPath.mkdirs();
                }
            }
        }
        return mediaLogPath;
    }

    public File getSoDataPath(){
        return soDataPath;
    }

    public File getSkinPath(){
        if (null == skinPath) {
            skinPath = new File(fileRoot, SKIN_PACKAGE_NAME);
            synchronized (this) {
                if (!skinPath.exists()) {
                    skinPath.mkdirs();
                }
            }
        }
        return skinPath;
    }

    public File getSoLibPath(){
        return soLibPath;
    }

}
