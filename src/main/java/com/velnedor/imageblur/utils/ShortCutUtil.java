/*
 * Installs a home-screen shortcut to the one-key wallpaper screen and sets a bitmap as wallpaper.
 * The bitmap is scaled to the screen height and twice the screen width.
 */
package com.velnedor.imageblur.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcelable;

import com.velnedor.imageblur.activity.OneKeyChangeWallpaperActivity;

import java.io.IOException;

import lichierf.library.R;

public class ShortCutUtil {

	/**
	 * 产生快捷方式
	 * @param context
	 * @param shortCutName
	 */
	public static void initShortCut(Context context,String shortCutName){
		// Uses the legacy launcher install-shortcut broadcast. Setting duplicate to false asks the
		// launcher not to add a second shortcut with the same name.
		Intent shortcutIntent=new  Intent("com.android.launcher.action.INSTALL_SHORTCUT");   
		shortcutIntent.putExtra("duplicate", false);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,    
		                                       R.drawable.ic_auto_wallpaper);    
		Intent intent = new Intent(context, OneKeyChangeWallpaperActivity.class);   
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);     
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);    
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);     
		context.sendBroadcast(shortcutIntent); 
	}
	
	/**
	 * 设置壁纸
	 * @param bitmap
	 * @param mContext
	 */
	public static void setMyWallpaper(Bitmap bitmap,Activity mContext) {
		try {
		    WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
		    // 根据手机分辨率调整图片
		    DisplayUtil.DevicePixel pixels = DisplayUtil.getDisplayScreenResolution(mContext);

		    try {
		    	// Blocks the calling thread for 100 ms before the wallpaper is applied.
		    	Thread.sleep(100);
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
		    wallpaperManager.suggestDesiredDimensions(pixels.getWidthPixels(), pixels.getHeightPixels());
		    // The resized copy is set, not the original bitmap. An IOException from setBitmap is
		    // only printed.
		    wallpaperManager.setBitmap(resizeBitmap(bitmap, pixels.getWidthPixels(), pixels.getHeightPixels()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		}

	/**
	 * 缩放图片，宽度缩放为给定宽度的两倍
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Example: a 540x960 bitmap for a 1080x1920 screen gives scales of 2160/540 = 4 and
		// 1920/960 = 2, which yields 2160x1920. The aspect ratio is not kept.
		float scaleWidth = ((float) newWidth)*2 / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Passing true as the filter flag smooths the scaled pixels.
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				                          matrix, true);
		return resizedBitmap;
		}
}
