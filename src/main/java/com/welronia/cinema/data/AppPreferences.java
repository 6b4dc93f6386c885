package com.welronia.cinema.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class AppPreferences {

	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DATA_TIMESTAMP = "data_timestamp";
	private static final String UPDATE_TIMESTAMP = "update_timestamp";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String GCM_REGISTERED_ON_SERVER = "gcm_registered_on_server";

	private SharedPreferences mPreferences;

	private AppPreferences(Context context) {
		mPreferences = context.getSharedPreferences("cinema_preferences", Context.MODE_PRIVATE);
	}

	public static AppPreferences getPreferenceInstance(Context context) {
		return new AppPreferences(context);
	}

	/**
	 * Adds one to the launch count.
	 */
	public void setLaunchCount() {
		mPreferences.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).commit();
	}

	public int getLaunchCount() {
		return mPreferences.getInt(LAUNCH_COUNT, 0);
	}

	/**
	 * When the cached cinema data was downloaded, in milliseconds.
	 */
	public long getDataTimestamp() {
		return mPreferences.getLong(DATA_TIMESTAMP, 0);
	}

	public void setDataTimestamp(long timestamp) {
		mPreferences.edit().putLong(DATA_TIMESTAMP, timestamp).commit();
	}

	/**
	 * When the server was last asked for newer data, in milliseconds.
	 */
	public long getUpdateTimestamp() {
		return mPreferences.getLong(UPDATE_TIMESTAMP, 0);
	}

	public void setUpdateTimestamp(long timestamp) {
		mPreferences.edit().putLong(UPDATE_TIMESTAMP, timestamp).commit();
	}

	/**
	 * The GCM registration id, or "" when none is stored.
	 */
	public String getRegistrationId() {
		return mPreferences.getString(REGISTRATION_ID, "");
	}

	public void storeRegistrationId(String regId) {
		mPreferences.edit().putString(REGISTRATION_ID, regId).commit();
	}

	public boolean isGcmRegisteredOnServer() {
		return mPreferences.getBoolean(GCM_REGISTERED_ON_SERVER, false);
	}

	public void setGcmRegisteredOnServer(boolean registered) {
		mPreferences.edit().putBoolean(GCM_REGISTERED_ON_SERVER, registered).commit();
	}
}
