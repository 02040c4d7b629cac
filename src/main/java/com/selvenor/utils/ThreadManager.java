package com.selvenor.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    /** Runs the task on the main thread. */
    public static void post(Runnable runnable) {
        // Always queued, even from the main thread, so it runs after the current task.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
