/*
 * Sends this device's ids to a server as a multipart POST on a background thread and reports the
 * outcome to a RequestListener. onPreExecute reports the start, doInBackground calls sendRequest
 * and runs parseData only after an HTTP 200, and onPostExecute calls completed or failed according
 * to mSuccessful. Subclasses can use the protected no-argument constructor with setUrl, and
 * override parseData to judge the body. Each callback carries the request id so one listener can
 * tell several requests apart.
 */
package com.welronia.cinema.data;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.welronia.cinema.utils.Utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PostDeviceIdRequest extends AsyncTask<Void, Void, String> implements Constants{

	protected RequestListener mListener;

	protected Context mContext;
	protected String mUrl;
	/**
	 * Filled only when the server answers 200, so a failure without that status reports a null
	 * response.
	 */
	protected String mResponse = null;

	/**
	 * Starts false and becomes true only when sendRequest succeeded and parseData accepted the
	 * body.
	 */
	protected boolean mSuccessful;
	protected String mRequestId; 
	protected String deviceId;

	protected PostDeviceIdRequest() {
	}

	public PostDeviceIdRequest(String url, String requestId, String deviceId, Context context,
			RequestListener listener) {
		this.mContext = context;
		this.mListener = listener;
		this.mUrl = url;
		this.deviceId = deviceId;
		this.mRequestId = requestId;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onRequestStarted(mRequestId);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		if (sendRequest()) {
			mSuccessful = parseData(mResponse);
		}

		return mResponse;
	}

	@Override
	protected void onPostExecute(String response) {
		if (mListener != null) { 
			if (mSuccessful) {
				mListener.onRequestCompleted(mRequestId, mResponse);
			} else {
				mListener.onRequestFailed(mRequestId, mResponse);
			}
		}
	}

	protected boolean sendRequest() {
		boolean successful = false;
		// With no connection no request is made and the method returns false.
		if (Utils.isConnected(mContext)) {
			HttpParams httpParams = new BasicHttpParams();
			// Limits only connecting to 5000 ms; reading the response has no timeout set here.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost postReq = new HttpPost(mUrl);

			MultipartEntity entity = new MultipartEntity();

			try {
				// The platform's ANDROID_ID is sent as device_unique_id next to the deviceId given
				// to the constructor.
				String android_id = Settings.Secure.getString(mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID); 
				entity.addPart("device_id",new StringBody(deviceId));
				entity.addPart("device_type", new StringBody("android"));
				entity.addPart("device_unique_id", new StringBody(android_id));

				postReq.setEntity(entity);

				HttpResponse response = httpClient.execute(postReq);

				StatusLine sl = response.getStatusLine();
				int statusCode = sl.getStatusCode();

				System.out.println(statusCode);

				if (statusCode == HttpStatus.SC_OK) {
					successful = true;
					mResponse = Utils.buildStringResponse(response);
					System.out.println(mResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Every exception is printed and swallowed, so any failure ends as a false return.
				e.printStackTrace();
			} finally {
				// A new client is built per call, so its connections are shut down here whether or
				// not the request worked.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return successful;
	}

	/**
	 * Needed before execute when the no-argument constructor is used, because sendRequest builds
	 * the POST from mUrl.
	 */
	protected void setUrl(String url) { 
		mUrl = url; 
		
	}

	/**
	 * The base version accepts any non-null body.
	 */
	protected boolean parseData(String response) { 
		return response != null;
	}
}
