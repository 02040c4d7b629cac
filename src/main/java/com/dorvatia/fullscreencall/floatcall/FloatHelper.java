/*
 * Copies a chosen image to float_bg.jpg in the app cache directory for the overlay background, and
 * reduces the usable screen size to its smallest whole-number ratio.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.app.Activity;
import android.content.Context;

import com.dorvatia.fullscreencall.utils.FileUtils;
import com.dorvatia.fullscreencall.utils.MySystemParams;
import com.dorvatia.fullscreencall.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;

public class FloatHelper {

	/**
	 * 将图片复制到缓存目录作为悬浮窗背景
	 *
	 * @param activity
	 * @param imgFile
	 */
	public static File cacheFloatFile(Activity activity, String imgFile) throws IOException {
		File targetFile = getFloatBgFile(activity);

		File srcFile = new File(imgFile);
		FileUtils.copyFile(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
		return targetFile;
	}

	public static File getFloatBgFile(Context activity) {
		File dateDir = activity.getCacheDir();
		File floatBgFile = new File(dateDir, "float_bg.jpg");
		return floatBgFile;
	}

	public static int[] getScaleParams(Activity activity) {
		int x = MySystemParams.getInstance(activity).screenWidth;
		// Height excludes the status bar; for example 1080 by 1920 with a 60-pixel bar gives 1080
		// and 1860, whose divisor is 60, so the result is {18, 31}.
		int y = MySystemParams.getInstance(activity).screenHeight - StatusBarUtils.getStatusHeight(activity);
		int radix = calcMaxSubmultiple(x, y);
		return new int[] { x / radix, y / radix };
	}

	/** 最大公约数 **/
	private static int calcMaxSubmultiple(int x, int y) {
		// Tries divisors from the smaller value downward; a zero or negative smaller value skips
		// the loop and gives 1.
		int min = Math.min(x, y);
		int result = 1;
		for (int i = min; i >= 1; i--) {
			if (x % i == 0 && y % i == 0) {
				result = i;
				break;
			}
		}
		return result;
	}
}
