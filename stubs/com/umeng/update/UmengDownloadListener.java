/*
 * Replacement for Umeng's download listener. OnDownloadEnd's result is 1 when the file is done.
 */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
