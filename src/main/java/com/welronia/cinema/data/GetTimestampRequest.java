package com.welronia.cinema.data;

import android.content.Context;

import com.welronia.cinema.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Asks the API when its data last changed; isUpdated() tells whether that is newer than the data
 * the app holds.
 */
public class GetTimestampRequest extends PostDeviceIdRequest {

	private long mServerTimestamp;

	public GetTimestampRequest(String url, String requestId, Context context, RequestListener listener) {
		super(url, requestId, null, context, listener);
	}

	@Override
	protected boolean sendRequest() {
		mResponse = get(mContext, mUrl);
		return mResponse != null;
	}

	/**
	 * The response is {"updated": seconds}.
	 */
	@Override
	protected boolean parseData(String response) {
		try {
			mServerTimestamp = new JSONObject(response).getLong("updated") * 1000;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isUpdated() {
		return mServerTimestamp > AppPreferences.getPreferenceInstance(mContext).getDataTimestamp();
	}

	/**
	 * The body of a 200 answer to a GET of the url, else null.
	 */
	static String get(Context context, String url) {
		if (!Utils.isConnected(context)) {
			return null;
		}
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return Utils.buildStringResponse(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
