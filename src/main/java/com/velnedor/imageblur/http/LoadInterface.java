/*
 * Lets the request layer switch a screen among loading, content, error and empty states, or ask it
 * to retry.
 */
package com.velnedor.imageblur.http;

/**
 * 与ui相关的一些方法回掉
 */
public interface LoadInterface {
    void showLoadingView();

    void showContentView();

    void showErrorView();

    void showErrorView(String msg);

    void showEmptyView(String msg, int imgId);

    void showEmptyView(String msg);

    void showEmptyView();

    void retryRequest();
}
