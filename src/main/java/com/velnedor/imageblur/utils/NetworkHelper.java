/*
 * Watches connectivity changes and passes them to registered listeners. The single instance is
 * created lazily with the application context and registers one broadcast receiver in its
 * constructor. Listeners live in a static list, and access to it is synchronized on that list.
 */
package com.velnedor.imageblur.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velnedor.imageblur.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class NetworkHelper {

	private static final String TAG = NetworkHelper.class.getSimpleName();

	private Context mContext;

	private static NetworkHelper instance;
	private static List<NetworkStateListener> mListener = new ArrayList<NetworkStateListener>();

	private static BroadcastReceiver connectivityBroadcastReceiver;

	/**
	 * Set by the first broadcast after registration. That broadcast is skipped because the sticky
	 * connectivity broadcast arrives as soon as the receiver is registered.
	 */
	private static boolean mFirstReceive = false;

	public interface NetworkStateListener {
		void onNetworkChange(int netwrokState);
	}

	private NetworkHelper(Context applicationContext) {
		mContext = applicationContext;
		registerConnectivityReceiver(applicationContext);
	}

	public static NetworkHelper getInstance() {
		if (instance == null) {
			synchronized (NetworkHelper.class) {
				if (instance == null)
					instance = new NetworkHelper(MyApplication.getInstance());
			}
		}

		return instance;
	}

	public void addListener(NetworkStateListener listener) {
		synchronized (mListener) {
			// Adding the same listener twice is ignored, so each listener is notified once per
			// change.
			if (!mListener.contains(listener))
				mListener.add(listener);
		}
	}

	public void removeListener(NetworkStateListener listener) {
		synchronized (mListener) {
			mListener.remove(listener);
		}
	}

	public int hasDataConnection() {
		return NetUtils.hasDataConnection(mContext);
	}

	private static void registerConnectivityReceiver(Context context) {
		try {
			connectivityBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(final Context context, Intent intent) {
					// 注册后收到的首个广播不通知
					if (!mFirstReceive) {
						mFirstReceive = true;
						return;
					}

					if (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						// The state is read once per broadcast, and the same value is passed to
						// every listener.
						int dataState = NetUtils.hasDataConnection(context);

						// One try covers the whole loop, so a listener that throws keeps the rest
						// from hearing this change.
						try {
							synchronized (mListener) {
								for (int i = 0; i < mListener.size(); i++) {
									NetworkStateListener listener = mListener
											.get(i);
									listener.onNetworkChange(dataState);
								}
							}
						} catch (Exception e) {
						    LogUtil.e(TAG, e.toString());
						}
					}
				}

			};
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(connectivityBroadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once unregistered, nothing registers the receiver again: getInstance keeps returning this
	 * instance without it.
	 */
	public void unregisterConnectivityReceiver() {
		try {
			mContext.unregisterReceiver(connectivityBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
