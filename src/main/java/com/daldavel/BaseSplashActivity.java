/*
 * A splash screen that shows a cached ad image if an earlier launch saved one, runs a countdown
 * and then hands off to the subclass's start(). While the countdown runs, ImgTask fetches an ad
 * list for the device's country and picks one entry at random. It stores that entry's target URL
 * under its image URL as the preference key, and preloads the image. Once the load finishes, the
 * image URL is saved so the next launch can display it. Tapping the countdown skips straight to
 * start(), and tapping the ad opens its saved target and finishes the activity.
 */
package com.daldavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.utils.LogUtil;
import com.velnedor.imageblur.db.SharePreUtils;
import com.exchange.prompt.R;
import com.exchange.website.AdData;
import com.exchange.website.JudgeCountryUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSplashActivity extends Activity {
	/**
	 * Countdown length in ticks when a cached ad image exists.
	 */
	private final int MAX_TIME = 5;
	/**
	 * Static, so the remaining tick count is shared by every instance of this activity.
	 */
	private static int limit_time;
	private final String IMG_URL = "splash_imgurl";
	private final String SPLASH_TITLE = "splash_title";
	private final String IS_LOGIN = "splash_islogin";
	protected ImageView splashImage;
	protected TextView timecount;
	/**
	 * Set once an ad click sends the user to the ad target.
	 */
	private boolean isGotoMain = false;
	private static final Handler mHandler = new Handler();
	private Handler handler = new Handler();	
	/**
	 * The country code is appended as the geo query parameter before each request.
	 */
	private final String SPLASH_AD_URL = "http://ads.example/ad/appsplash.php";
	protected ImageView adimage;
	protected LinearLayout adlinear;
	private ImgTask imgTask;
	protected ImageView bottomlogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splashImage = (ImageView) findViewById(R.id.splashImage);
		timecount = (TextView) findViewById(R.id.timecount);
		adimage=(ImageView) findViewById(R.id.adimage);
		bottomlogo=(ImageView) findViewById(R.id.bottomlogo);
		adlinear=(LinearLayout) findViewById(R.id.adlinear);
		showSplashImage();
		timecount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drop the pending tick first so the countdown cannot call start() a second time.
				handler.removeCallbacks(runnable);
				start();
			}
		});
	}
	protected abstract void start();

	String oldImgUrl;

	protected void showSplashImage() {
		mChatDisplayOptions = getChatDisplayImageOptions();
		splashImage.setImageResource(R.drawable.start);
		// This key is written only after ImgTask finishes loading an image, so an ad can appear
		// only on a later launch.
		oldImgUrl = (String) SharePreUtils.getObject(IMG_URL);
		if(oldImgUrl != null && oldImgUrl.length() > 0){
			timecount.setVisibility(View.VISIBLE);
			limit_time = MAX_TIME;
			adlinear.setVisibility(View.VISIBLE);
			// The options enable memory and disk caching, so an image fetched on an earlier run
			// can be served from the cache.
			ImageLoader.getInstance().displayImage(oldImgUrl, adimage, mChatDisplayOptions);
		}
		else{
			// With no cached ad, a single tick after 800 ms calls start() without showing a
			// countdown.
			limit_time = 1;
			timecount.setVisibility(View.GONE);
		}
		// First tick comes after 800 ms and later ticks every 700 ms, so 5 ticks end at 800 + 4 ×
		// 700 = 3600 ms.
		handler.postDelayed(runnable, 800);
		imgTask = new ImgTask(adlinear,bottomlogo,adimage);
		String countryStr = JudgeCountryUtil.judgeCountry(BaseSplashActivity.this);
		
		String url = SPLASH_AD_URL+"?geo="+countryStr;
		imgTask.execute(url);
		adimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target URL is stored under the cached image URL as key
				String url = (String) SharePreUtils.getObject(oldImgUrl);
				LogUtil.w("ClickUrl","url="+ url);
				// A click is ignored until a target URL has been saved for the displayed image.
				if(url != null && url.length() > 0){
					isGotoMain = true;
					// Stop the countdown so start() does not run after the activity has left for
					// the ad target.
					handler.removeCallbacks(runnable);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					finish();
				}
			}
		});
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			limit_time--;
			timecount.setText(getString(R.string.string_countdown, limit_time));
			// The next tick is posted before the check, so the removeCallbacks below is what
			// cancels it once the count reaches zero.
			handler.postDelayed(this, 700);
			if (limit_time <= 0) {
				handler.removeCallbacks(runnable);
				start();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks so none of them touches views or calls start() after destruction.
		handler.removeCallbacks(runnable);
		if(imgTask != null && imgTask.getStatus() == AsyncTask.Status.RUNNING)
			imgTask.cancel(true);
	}
	
	/**
	 * Returns null on every path. Its real effect is on the static AdData list and on the saved
	 * preferences.
	 */
	public class ImgTask extends AsyncTask<String, Void, Bitmap>{
		private ImageView iv;
		LinearLayout adlinear;
		ImageView bottomlogo;
		
		public ImgTask(LinearLayout adlinear,ImageView bottomlogo,ImageView iv){
			this.iv = iv;
			this.adlinear = adlinear;
			this.bottomlogo=bottomlogo;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Any status other than 200 skips parsing and ends with a null result.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String responseStr = EntityUtils.toString(httpResponse
							.getEntity());
					Log.i("Response : ", responseStr);
					JSONObject jsonObject = new JSONObject(responseStr);
					// getInt throws JSONException when the key is missing, and the catch below
					// handles it.
					int success = jsonObject.getInt("success");
					if (success == 1) {
						// The shared list is cleared so it holds only this response's entries.
						AdData.arrAdData.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject adJson = jsonArray.getJSONObject(i);
							// optString gives an empty string for a missing key rather than
							// throwing.
							String appName = adJson.optString("title");
							String appDesc = adJson.optString("desc");
							String appIcon = adJson.optString("imageurl");
							String appUrl = adJson.optString("gotourl");
							
							AdData partData = new AdData();
							partData.setApp_name(appName);
							partData.setApp_desc(appDesc);
							partData.setApp_icon(appIcon);
							partData.setApp_rul(appUrl);
							
							AdData.arrAdData.add(partData);
						}
						if (AdData.arrAdData.isEmpty())
							return null;
						// Math.random() lies in [0,1), so the index stays within the list; for
						// example, size 3 × 0.7 = 2.1 gives index 2.
						int rand = (int) (Math.random()*AdData.arrAdData.size());
						final String appIcon = AdData.arrAdData.get(rand).getApp_icon();
						String gotoUrl = AdData.arrAdData.get(rand).getApp_rul();
						LogUtil.w(getClass().getSimpleName(), "appIcon ="+ appIcon);
						LogUtil.w(getClass().getSimpleName(), "gotoUrl =" + gotoUrl);
						// The image URL is the key, which the ad click handler looks up through
						// oldImgUrl.
						SharePreUtils.saveObject(appIcon, gotoUrl);
						// A preload happens only when the chosen image differs from the one
						// already cached.
						if (oldImgUrl == null || !appIcon.equals(oldImgUrl)) {
							
							try {
								// loadImage runs asynchronously, so IMG_URL is updated only if the
								// load completes and a failed load keeps the previous URL.
								ImageLoader.getInstance().loadImage(appIcon, mChatDisplayOptions, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										SharePreUtils.saveObject(IMG_URL, imageUri);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
								
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including exceptions, to release the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888. EXACTLY_STRETCHED scales
	 * the image to fit the target view.
	 */
	static DisplayImageOptions mChatDisplayOptions = new DisplayImageOptions.Builder()  
    .cacheInMemory(true)  
    .cacheOnDisk(true)  
    .considerExifParams(true)  
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .bitmapConfig(Bitmap.Config.RGB_565)  
    .displayer(new FadeInBitmapDisplayer(500))  
    .build();
	
	public static DisplayImageOptions getChatDisplayImageOptions(){
		return mChatDisplayOptions;
	}
}
