/*
 * Implements press-twice-to-exit. A first press shows a toast and opens a window, and a second
 * press during that window finishes the activity.
 */
package com.velnedor.imageblur.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import lichierf.library.R;

public class Exit {

	/**
	 * Held weakly so this helper does not keep a finished activity alive.
	 */
	private WeakReference<Activity> mActivity;
	private Handler handler;
	private boolean isExit = false;
	private Runnable task = new Runnable() {
		public void run() {
			isExit = false;
		}
	};

	public Exit(Activity mActivity) {
		this.mActivity= new WeakReference<Activity>(mActivity);
	}

	public void doExitInOneSecond() {
		isExit = true;
		if(handler == null) {
			handler = new Handler();
		}
		// The reset runs 5000 ms later, so the window lasts five seconds. The Handler needs a
		// Looper on the calling thread.
		handler.postDelayed(task, 5000);
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}	

	public void pressAgainExit() {
		Activity activity = mActivity.get();
		if(activity != null) {
			if (isExit()) {
				if(handler != null){
					handler.removeCallbacksAndMessages(null);
				}
				handler = null;
				activity.finish();
			} else {
				Toast.makeText(activity.getApplication(), R.string.string_exit_by_touch_again, Toast.LENGTH_LONG).show();
				doExitInOneSecond();
			}
		}
	}

}
