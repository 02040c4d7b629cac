/*
 * Reads the stored picture number, decodes that bundled asset and sets it as the wallpaper, then
 * stores the next number. After the last file in the folder it wraps back to 1. On a read error it
 * logs, resets to 1 and closes without showing any screen.
 */
package com.velnedor.imageblur.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.velnedor.imageblur.db.SharePreUtils;
import com.velnedor.imageblur.utils.LogUtil;
import com.velnedor.imageblur.utils.ShortCutUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The shortcut's target: sets the wallpaper from the next bundled picture
 * (assets college_frame/N.png, numbered from 1), stores the one after it and closes.
 */
public class OneKeyChangeWallpaperActivity extends Activity {
	private static final String FRAME_DIR = "college_frame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int index = SharePreUtils.getLastImageIndex();
		try {
			InputStream in = getAssets().open(FRAME_DIR + "/" + index + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			ShortCutUtil.setMyWallpaper(bitmap, this);
			int count = getAssets().list(FRAME_DIR).length;
			// With 5 files in the folder, index 5 stores 1 and index 3 stores 4.
			SharePreUtils.setLastImageIndex(index >= count ? 1 : index + 1);
		} catch (IOException e) {
			LogUtil.e("Wallpaper", e.toString());
			SharePreUtils.setLastImageIndex(1);
		}
		finish();
	}
}
