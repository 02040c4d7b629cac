/*
 * Reports the screen size in pixels, read from the context's display metrics, as an immutable
 * width-and-height pair.
 */
package com.velnedor.imageblur.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
	public static class DevicePixel {
		private final int widthPixels;
		private final int heightPixels;

		DevicePixel(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}

		public int getWidthPixels() {
			return widthPixels;
		}

		public int getHeightPixels() {
			return heightPixels;
		}
	}

	public static DevicePixel getDisplayScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height are taken exactly as the resources report them, with no swap for
		// orientation.
		return new DevicePixel(dm.widthPixels, dm.heightPixels);
	}
}
