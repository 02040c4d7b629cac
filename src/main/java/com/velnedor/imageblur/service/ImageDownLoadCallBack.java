/*
 * Reports a download result: success with either a file or a bitmap, or failure.
 */
package com.velnedor.imageblur.service;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageDownLoadCallBack {

	// 成功加载
	public void onDownLoadSuccess(File imgFile);
	public void onDownLoadSuccess(Bitmap bmp);
	// 加载失败
	public void onDownLoadFailed();

}
