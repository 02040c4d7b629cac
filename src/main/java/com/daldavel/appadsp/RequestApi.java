/*
 * Fetches ad offers for the device's country with a blocking HTTP GET and parses the JSON reply
 * into AppAdspModel objects held in arrAdData. A separate method sends a GET postback for one
 * offer. Both calls run on the caller's thread, so they must not be made from the Android main
 * thread. Each call creates its own DefaultHttpClient and shuts down its connection manager in
 * finally. Results are exposed only through the package-private fields success and arrAdData,
 * which callers read after getBaseRequest returns.
 */
package com.daldavel.appadsp;

import android.content.Context;
import android.util.Log;

import com.exchange.website.JudgeCountryUtil;

import java.io.IOException;
import java.util.ArrayList;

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

public class RequestApi {
	/**
	 * Ends with geo= so the country string is appended directly, with the remaining query
	 * parameters added after it.
	 */
	public static final String HOST_URL = "http://www.appadsp.com/sync_offer?channelid=104&token=YOUR_TOKEN&geo=";
	public static final String POST_BACK_URL = "http://www.postbackurl.com?offerid=";

	/**
	 * Stays -1 until a 200 reply with a readable status arrives; a non-200 reply or a missing
	 * status leaves the previous value in place.
	 */
	int success = -1;
	/**
	 * Cleared only when status is 0, so a failed request keeps the offers from the last successful
	 * one.
	 */
	ArrayList<AppAdspModel> arrAdData = new ArrayList<AppAdspModel>();

	public void getBaseRequest(Context context) {
		String countryStr = JudgeCountryUtil.judgeCountry(context);

		HttpClient httpClient = new DefaultHttpClient();
		// For a country string "US" this gives
		// ...geo=US&platform=android&payout=1&page=1&pagesize=20, asking for at most 20 offers
		// from page 1.
		String url = HOST_URL + countryStr + "&platform=android&payout=1&page=1&pagesize=20";

		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseStr = EntityUtils.toString(httpResponse.getEntity());
				Log.i("Response : ", responseStr);

				JSONObject jsonObject = new JSONObject(responseStr);
				// getInt throws JSONException when status is absent or not numeric; it is caught
				// below, so success is not updated.
				success = jsonObject.getInt("status");
				if (success == 0) {
					arrAdData.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					// If an entry is not an object, getJSONObject throws partway through, leaving
					// the list with only the entries before it.
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject jsonItem = jsonArray.getJSONObject(index);

						// optString returns "" for a missing key, so these fields are empty
						// strings rather than null.
						String icon_url = jsonItem.optString("icon_url");
						String preview_url = jsonItem.optString("preview_url");
						String tracking_link = jsonItem.optString("tracking_link");
						String title = jsonItem.optString("title");
						double price = jsonItem.optDouble("price");

						AppAdspModel localAdData = new AppAdspModel();
						localAdData.setIcon_url(icon_url);
						localAdData.setTitle(title);
						localAdData.setPreview_url(preview_url);
						localAdData.setTracking_link(tracking_link);
						localAdData.setPrice(price);

						arrAdData.add(localAdData);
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
			// Runs after success and after each caught exception, releasing the client's
			// connections; other runtime exceptions still propagate after this.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public void postback(Context context, String offerid) {
		String deviceid = JudgeCountryUtil.getDeviceId(context);
		String countryStr = JudgeCountryUtil.judgeCountry(context);
		HttpClient httpClient = new DefaultHttpClient();
		String url = POST_BACK_URL + offerid + "&deviceid=" + deviceid + "&ext1=1&ext2";
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Log.i("Postback : ", String.valueOf(httpResponse.getStatusLine()));
			// Only the status line is logged; the body is consumed so the connection is released
			// before shutdown.
			EntityUtils.consume(httpResponse.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

}
