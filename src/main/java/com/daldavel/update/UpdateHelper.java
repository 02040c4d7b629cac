/*
 * Asks an update server for a JSON description and acts on one of two kinds of update. When the
 * response has an app path, it checks Wi-Fi, the last installed sid and the ignored MD5, then
 * opens UpdateDialogActivity. When it has a soPath instead, it downloads a zip of native libraries
 * with FileDownloader and shows an inflated progress bar. This class is the download listener: on
 * completion it checks the MD5, unzips into the library folder and saves the new library versions.
 * Results go to an OnUpdateLibListener, which only repairUpdate sets.
 */
package com.daldavel.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selvenor.listener.ValueCallBack;
import com.selvenor.utils.FilePathHelper;
import com.selvenor.utils.FileUtil;
import com.selvenor.utils.LogUtil;
import com.selvenor.utils.MD5Util;
import com.selvenor.utils.NetworkUtil;
import com.selvenor.utils.PreferenceHelper;
import com.selvenor.utils.StrUtil;
import com.selvenor.utils.ToastHelper;
import com.selvenor.utils.VolleyHelper;
import com.exchange.prompt.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.update.UpdateConfig;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UpdateHelper extends FileDownloadSampleListener
{
	public interface OnUpdateLibListener
	{
		void onResult(String reason, boolean isSuccess);
	}
	private static String TAG = UpdateHelper.class.getSimpleName();
	private static String REQUEST_TAG = "update";
	public static String SO_FILE_NAME = "so.zip";
	/**
	 * Format patterns filled with a library version, so version 3 gives "libjjmedia_3.so".
	 */
	public static String MEDIA_FILE_NAME = "libjjmedia_%1$s.so";
	public static String PROTOCOL_FILE_NAME = "libprotocol_%1$s.so";

	private ProgressBar mDownloadPb;
	/**
	 * Versions passed to repairUpdate; the response must name a newer media or protocol version
	 * for an unzipped library set to count as an update.
	 */
	private int mMediaVersion = 0;
	private int mProtocolVersion = 0;
	private int mNewMediaVersion = 0;
	private int mNewProtocolVersion = 0;
	private Context mContext;
	PreferenceHelper mPreferenceHelper;
	private String mSoMd5;
	private OnUpdateLibListener mListener;
	private boolean mManual;

	public UpdateHelper(Context context)
	{
		mContext = context;
	}

	public void manualUpdate(String updateServerUrl)
	{
		mManual = true;
		update(updateServerUrl);
	}

	public void autoUpdate(String updateServerUrl)
	{
		mPreferenceHelper = PreferenceHelper.getInstance();
		// Checks on the first run and then on every run that is a multiple of 5 (1, 5, 10, ...);
		// the counter is incremented and saved whether or not a check runs, so a stored 0 skips
		// the check and becomes 1.
		int runTimes = mPreferenceHelper.getFirstInstall();
		if (runTimes == 1 || (runTimes % 5 == 0 && runTimes > 0))
		{
			update(updateServerUrl);
		}
		mPreferenceHelper.saveFirstInstall(++runTimes);
	}

	public void repairUpdate(String updateServerUrl, int mediaVersion, int protocolVersion, OnUpdateLibListener updateLibListener)
	{
		mMediaVersion = mediaVersion;
		mProtocolVersion = protocolVersion;
		mListener = updateLibListener;
		update(updateServerUrl);
	}

	private void update(String updateServerUrl)
	{
		LogUtil.w(TAG, "Update url == " + updateServerUrl);

		VolleyHelper.getInstance().requestJsonObject(updateServerUrl, null, REQUEST_TAG, new ValueCallBack() {
			@Override
			public void onSuccess(Object object)
			{
				JSONObject json = (JSONObject) object;
				LogUtil.w(TAG,"json  == " + json.toString() );
				try
				{
					// getBoolean throws if "update" is missing or not a boolean, as do the
					// getString and getBoolean calls below for their keys; the catch reports this
					// as a parse failure.
					boolean update = json.getBoolean("update");
					if (update)
					{
						String path = json.optString("path");
						if (StrUtil.isNotEmpty(path))
						{
							int sid = json.optInt("sid");
							boolean force = json.getBoolean("force");
							String version = json.getString("version");
							String log = json.getString("log");
							String md5 = json.getString("md5");
							String size = json.getString("size");
							boolean isWifi = json.getBoolean("iswifi");

							// When the server marks the update as Wi-Fi only, nothing happens off
							// Wi-Fi.
							if (!isWifi || NetworkUtil.isWifi(mContext))
							{
								int localSid = PreferenceHelper.getInstance().getLastInstallId();
								// The prompt appears only for a sid above the one saved after the
								// last successful download; forced, manual or not-ignored MD5 then
								// decides.
								if (localSid < sid)
								{
                                    //强制更新，手动更新，MD5不同的情况下才弹升级提示，否则忽略本次升级
                                    if (force || mManual ||
                                            null == md5 || !md5.equals(UpdateConfig.getIgnoreMd5(mContext)))
                                    {
                                        UpdateDialogActivity.start(mContext, sid, version, log, path, size, md5, force);
                                    }
								}
							}
						}
						else
						{
							String soPath = json.optString("soPath");
							if (StrUtil.isNotEmpty(soPath))
							{
								mSoMd5 = json.getString("md5");
								mNewMediaVersion = json.optInt("mediaVer");
								mNewProtocolVersion = json.optInt("protocolVer");
								LogUtil.w(TAG, "soPath = !!!!!!!!!!!!!!! " + soPath);
								// The zip always goes to so.zip in the library folder and is
								// fetched again even if it is already there, with up to 3
								// automatic retries.
								FileDownloader.getImpl().create(soPath).setForceReDownload(true).setAutoRetryTimes(3)
                                        .setPath(FilePathHelper.getInstance().getSoLibPath().getAbsolutePath()
                                                + File.separator + SO_FILE_NAME)
                                        .setListener(UpdateHelper.this)
										.start();

								// Inflates the progress layout into the Activity's content view,
								// so mContext must be an Activity here; the listener callbacks
								// later remove this layout's root.
								mDownloadPb = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.pb_update_so,
										(ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).findViewById(R.id.pb_update_so);
							}
							else
							{
								updateSuccess("服务器没有更新信息");
							}
						}
					}
					else
					{
						updateSuccess("服务器没有更新信息");
						if (mManual)
						{
							ToastHelper.showToast(R.string.show_update_no);
						}
					}
				}
				catch (Exception e)
				{
					updateFail("解析数据异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String msg)
			{
				updateFail("网络异常");
				LogUtil.e(TAG, "update error:" + msg);
				if (mManual)
				{
					ToastHelper.showToast(R.string.show_update_timeout);
				}
			}
		});
	}

	@Override
	protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
	{
		// Percent of bytes received, truncated: 512 of 2048 bytes gives 25.
		int percent = (int) (((float) soFarBytes / (float) totalBytes) * 100);
		mDownloadPb.setProgress(percent);
	}

	@Override
	protected void completed(BaseDownloadTask task)
	{
		super.completed(task);
		((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).removeView((View) mDownloadPb.getParent());
		LogUtil.w(TAG,"下载成功  ");
		File soZip = new File(task.getPath());
		if (FileUtil.fileIsExists(soZip))
		{
			String fileMd5 = MD5Util.getFileMd5(task.getPath());
			// The checksum from the response must match the downloaded file before anything is
			// unzipped.
			if (mSoMd5.equals(fileMd5))
			{
				LogUtil.w(TAG, "MD5匹配成功~~~~~~~~");
				try
				{
					FileUtil.unZip(task.getPath(), FilePathHelper.getInstance().getSoLibPath().getAbsolutePath());
				}
				catch (IOException e)
				{
					LogUtil.w(TAG, e.toString());
					updateFail("解压数据异常");
					return;
				}
				// The response must name a newer media or protocol version than repairUpdate was
				// given; otherwise no version is saved and a failure is reported.
				if (mNewMediaVersion > mMediaVersion || mNewProtocolVersion > mProtocolVersion)
				{
					// Each version is saved only when a library file named with the new version
					// exists in the folder; success is reported after both checks either way.
					if (FileUtil.fileIsExists(FilePathHelper.getInstance().getSoLibPath().getAbsolutePath(), String.format(MEDIA_FILE_NAME, mNewMediaVersion)))
					{
						LogUtil.w(TAG, "Media库更新成功！");
						PreferenceHelper.getInstance().saveExternalMediaLibVersion(mNewMediaVersion);
					}
					if (FileUtil.fileIsExists(FilePathHelper.getInstance().getSoLibPath().getAbsolutePath(), String.format(PROTOCOL_FILE_NAME, mNewProtocolVersion)))
					{
						LogUtil.w(TAG, "PROTOCOL库更新成功！");
						PreferenceHelper.getInstance().saveExternalProtocolLibVersion(mNewProtocolVersion);
					}
					updateSuccess("so库更成功！！！");
				}
				else
				{
					updateFail("更新配置出错！");
				}
			}
			else
			{
				updateFail("MD5出错！");
			}
		}
		else
		{
			updateFail("ZIP压缩文件更新出错！");
		}
	}

	@Override
	protected void error(BaseDownloadTask task, Throwable e)
	{
		// Failed and warned downloads both remove the progress layout and report a download
		// failure.
		super.error(task, e);
		((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).removeView((View) mDownloadPb.getParent());
		updateFail("下载文件出错！");
		LogUtil.w(TAG, "onFileDownloadStatusFailed failReason ==  " + e.getMessage());
	}

	@Override
	protected void warn(BaseDownloadTask task)
	{
		super.warn(task);
		((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).removeView((View) mDownloadPb.getParent());
		updateFail("下载文件出错！");
		LogUtil.w(TAG, "onFileDownloadStatusFailed failReason ==  " + task.getErrorCause());
	}
	private void updateSuccess(String reason)
	{
		// Without a listener, as after manualUpdate or autoUpdate, the result is only dropped and
		// not logged.
		if (null != mListener)
		{
			LogUtil.w(TAG, "update so success = " + reason);
			mListener.onResult(reason, true);
		}
	}

	private void updateFail(String reason)
	{
		if (null != mListener)
		{
			LogUtil.w(TAG, "update so fail = " + reason);
			mListener.onResult(reason, false);
		}
	}
}
