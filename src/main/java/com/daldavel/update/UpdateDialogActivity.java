/*
 * Shows an update prompt that moves through three panels: a choice to update or skip, a download
 * progress bar, and an install panel. start packs the update details into Intent extras. onCreate
 * reads them back, rebuilds them as the JSON object that the Umeng UpdateResponse is built from,
 * and shows the choice panel. A Umeng download listener set in initData switches panels as the
 * download starts, advances and ends, and onDestroy clears it. When the update is forced, back is
 * ignored and the skip button exits the whole application instead of closing the prompt.
 */
package com.daldavel.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvenor.utils.PreferenceHelper;
import com.selvenor.utils.ToastHelper;
import com.velnedor.imageblur.MyApplication;
import com.exchange.prompt.R;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟升级的提示界面。
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = UpdateDialogActivity.class.getSimpleName();
	private static final int STATE_CHOOSE = 0;
	private static final int STATE_INSTALL = 1;
	private static final int STATE_DOWNLOAD = 2;

	private static final String INTENT_SID = "INTENT_SID";
	private static final String INTENT_FORCE = "INTENT_FORCE";
	private static final String INTENT_VERSION = "INTENT_VERSION";
	private static final String INTENT_PATH = "INTENT_PATH";
	private static final String INTENT_LOG = "INTENT_LOG";
	private static final String INTENT_SIZE = "INTENT_SIZE";
	private static final String INTENT_MD5 = "INTENT_MD5";

	/**
	 * Current panel; only setUiStatus writes it.
	 */
	private int mState = STATE_CHOOSE;
	private float mSize;
	private int mSid;
	private String mStrVersion;
	private String mStrLog;
	private String mStrPath;
	private String mStrMd5;
	private boolean mIfForceUpdate = false;

	private View mChooseView;
	private View mInstallView;
	private View mDownLoadView;

	private UpdateResponse mUpdateInfo;

	/**
	 * The size string is parsed here; a value that is not a number is logged and sent as 0.
	 */
	public static void start(Context ctx, int sid, String version, String log, String path, String size, String md5, boolean ifForce)
	{
		float apkSize = 0f;
		try
		{
			apkSize = Float.valueOf(size);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		Intent intent = new Intent(ctx, UpdateDialogActivity.class);
		intent.putExtra(INTENT_SID, sid);
		intent.putExtra(INTENT_VERSION, version);
		intent.putExtra(INTENT_LOG, log);
		intent.putExtra(INTENT_PATH, path);
		intent.putExtra(INTENT_SIZE, apkSize);
		intent.putExtra(INTENT_MD5, md5);
		intent.putExtra(INTENT_FORCE, ifForce);

		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		ctx.startActivity(intent);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_dialog);

		initView();
		initData(savedInstanceState);
	}

	protected void initView()
	{
		Intent intent = getIntent();
		mSid = intent.getIntExtra(INTENT_SID, 0);
		mStrVersion = intent.getStringExtra(INTENT_VERSION);
		mStrLog = intent.getStringExtra(INTENT_LOG);
		mStrPath = intent.getStringExtra(INTENT_PATH);
		mSize = intent.getFloatExtra(INTENT_SIZE, 0);
		mStrMd5 = intent.getStringExtra(INTENT_MD5);
		mIfForceUpdate = intent.getBooleanExtra(INTENT_FORCE, false);

		// Rebuilds the update details as JSON for UpdateResponse; "update" is always "Yes", and
		// null strings are left out rather than stored.
		JSONObject umJson = new JSONObject();
		try
		{
			umJson.put("update", "Yes");
			if (mStrVersion != null)
				umJson.put("version", mStrVersion);
			if (mStrLog != null)
				umJson.put("update_log", mStrLog);
			if (mStrPath != null)
				umJson.put("path", mStrPath);
			umJson.put("target_size", mSize);
			if (mStrMd5 != null)
			{
				umJson.put("new_md5", mStrMd5);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ToastHelper.showToast(R.string.parse_error);
			// If building the JSON fails, the prompt closes before any view is looked up.
			finish();
			return;
		}

		mUpdateInfo = new UpdateResponse(umJson);

		mInstallView = findViewById(R.id.v_install);
		mChooseView = findViewById(R.id.v_choose);
		mDownLoadView = findViewById(R.id.v_download);

		TextView logTv = (TextView)findViewById(R.id.tv_log);
		logTv.setText(mStrLog);

		TextView sizeTv = (TextView)findViewById(R.id.tv_size);
		DecimalFormat df = new DecimalFormat("0.00");
		// Size is divided by 1024 twice and shown with two decimals, so 5242880 becomes "5.00M".
		String strSize = df.format((mSize / 1024) / 1024);
		sizeTv.setText(String.format(getResources().getString(R.string.update_dialog_size), strSize + "M"));

		findViewById(R.id.bt_choose_update).setOnClickListener(this);
		Button ignoreButton = (Button) findViewById(R.id.bt_choose_ignore);
		ignoreButton.setOnClickListener(this);
		if (mIfForceUpdate)
		{
			ignoreButton.setText(R.string.update_dialog_exit);
		}
		// Tapping the install panel itself starts installation once the download has finished.
		mInstallView.setOnClickListener(this);

		setUiStatus(STATE_CHOOSE);
	}

	protected void initData(Bundle savedInstanceState)
	{
		// The listener is set through a static call on UmengUpdateAgent, and onDestroy clears it
		// so it does not outlive this prompt.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener()
		{
			@Override
			public void OnDownloadStart()
			{
				//当有更新的时候，只有用户主动点击升级之后，才会执行到这个回调函数
				setUiStatus(STATE_DOWNLOAD);
			}

			@Override
			public void OnDownloadUpdate(int progress)
			{
				((ProgressBar) mDownLoadView).setProgress(progress);
			}

			@Override
			public void OnDownloadEnd(int result, String file)
			{
				switch (result)
				{
				// download finished successfully
				case 1:
					setUiStatus(STATE_INSTALL);
					PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
					// Saving sid as the last installed id makes UpdateHelper skip any later
					// response whose sid is not greater.
					preferenceHelper.saveLastInstallId(mSid);
					break;

				// a failed download goes back to the choice, so the user can try again or leave
				default:
					setUiStatus(STATE_CHOOSE);
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UmengUpdateAgent.setDownloadListener(null);
	}

	@Override
	public void onBackPressed()
	{
		// Back does nothing for forced updates, so the prompt can only be left by updating or by
		// exiting the app.
		if (!mIfForceUpdate)
			super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.bt_choose_update)
		{
			if (mUpdateInfo != null)
			{
				UmengUpdateAgent.startDownload(UpdateDialogActivity.this, mUpdateInfo);
			}
		}
		else if (view.getId() == R.id.bt_choose_ignore)
		{
			if (mIfForceUpdate)
			{
				MyApplication.getInstance().exit();
			}
			else
			{
				finish();
			}
		}
		else if (view.getId() == R.id.v_install)
		{
			if (mUpdateInfo != null)
			{
				// Asks Umeng for the file already downloaded for this response; null means there
				// is nothing to install, and the prompt stays open after the toast.
				File file = UmengUpdateAgent.downloadedFile(UpdateDialogActivity.this, mUpdateInfo);
				if (file != null)
				{
					UmengUpdateAgent.startInstall(UpdateDialogActivity.this, file);
				}
				else
				{
					ToastHelper.showToast("下载文件出错，请稍后联系~");
				}
			}
			else
			{
				// Without update info there is nothing to install, so the prompt closes after the
				// toast.
				ToastHelper.showToast("安装信息出错，请联系工作人员~");
				finish();
			}
		}
	}

	/**
	 * Shows one panel for each of the three known states and hides all three for any other value;
	 * entering the download state resets the bar to 0.
	 */
	private void setUiStatus(int state)
	{
		mState = state;
		switch (mState)
		{
		case STATE_CHOOSE:
			mChooseView.setVisibility(View.VISIBLE);
			mInstallView.setVisibility(View.GONE);
			mDownLoadView.setVisibility(View.GONE);
			break;

		case STATE_INSTALL:
			mInstallView.setVisibility(View.VISIBLE);
			mChooseView.setVisibility(View.GONE);
			mDownLoadView.setVisibility(View.GONE);
			break;

		case STATE_DOWNLOAD:
			mDownLoadView.setVisibility(View.VISIBLE);
			mInstallView.setVisibility(View.GONE);
			mChooseView.setVisibility(View.GONE);
			((ProgressBar) mDownLoadView).setProgress(0);
			break;

		default:
			mDownLoadView.setVisibility(View.GONE);
			mInstallView.setVisibility(View.GONE);
			mChooseView.setVisibility(View.GONE);
			break;
		}
	}
}
