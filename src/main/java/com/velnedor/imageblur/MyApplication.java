/*
 * Sets up the image loader, the file downloader and the request layer once at process start, and
 * stores the application in a static that getInstance() returns. A lifecycle callback adds each
 * activity when it is created and removes it when it is destroyed, so the list holds the
 * activities not yet destroyed. exit() walks that list and finishes each one.
 */
package com.velnedor.imageblur;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnedor.imageblur.http.RequestParams;
import com.velnedor.imageblur.http.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the image loader, the downloader and the request entry, and keeps the
 * open screens so exit() can finish them all.
 */
public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance() returns null before the application has been created.
	 */
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FileDownloader.setup(this);
		RequestTask.init(RequestParams.class.getName());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** Finishes every open screen. */
	public void exit() {
		// Loops over a copy so that removals made by onActivityDestroyed cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
