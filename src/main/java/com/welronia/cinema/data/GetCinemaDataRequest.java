/*
 * Makes two GETs through GetTimestampRequest.get, then parses and stores them as one unit.
 * sendRequest puts the coming-soon body in mUpcomingResponse and the sessions body in the
 * inherited mResponse. parseData then parses the response it is given together with
 * mUpcomingResponse, and the getters return the results afterwards.
 */
package com.welronia.cinema.data;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileOutputStream;

/**
 * Downloads the coming-soon and the session times data, saves both to the files cinema_data_cs and
 * cinema_data and records when.
 */
public class GetCinemaDataRequest extends PostDeviceIdRequest {

	private String mUpcomingUrl;
	private String mUpcomingResponse;
	private JSONModels.CinemaData mCinemaData;
	private JSONModels.CinemaData mCinemaDataCS;

	public GetCinemaDataRequest(String upcomingUrl, String sessionsUrl, String requestId, Context context,
			RequestListener listener) {
		// The sessions URL becomes the inherited mUrl, which sendRequest fetches second.
		super(sessionsUrl, requestId, null, context, listener);
		mUpcomingUrl = upcomingUrl;
	}

	@Override
	protected boolean sendRequest() {
		mUpcomingResponse = GetTimestampRequest.get(mContext, mUpcomingUrl);
		mResponse = GetTimestampRequest.get(mContext, mUrl);
		// Both bodies are needed, so a failure of either GET fails the whole request even when the
		// other one succeeded.
		return mUpcomingResponse != null && mResponse != null;
	}

	@Override
	protected boolean parseData(String response) {
		try {
			Gson gson = new Gson();
			mCinemaData = gson.fromJson(response, JSONModels.CinemaData.class);
			mCinemaDataCS = gson.fromJson(mUpcomingResponse, JSONModels.CinemaData.class);
			// Gson returns null for an empty body, so a blank answer is rejected here before any
			// file is touched.
			if (mCinemaData == null || mCinemaDataCS == null) {
				return false;
			}
			// Files are written only after both documents parse. If the second save throws,
			// cinema_data stays written and the data timestamp is not updated.
			save("cinema_data", response);
			save("cinema_data_cs", mUpcomingResponse);
			AppPreferences.getPreferenceInstance(mContext).setDataTimestamp(System.currentTimeMillis());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void save(String fileName, String json) throws Exception {
		// MODE_PRIVATE replaces any earlier file of the same name, and the finally closes the
		// stream even when write throws.
		FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public JSONModels.CinemaData getCinemaData() {
		return mCinemaData;
	}

	public JSONModels.CinemaData getCinemaDataCS() {
		return mCinemaDataCS;
	}
}
