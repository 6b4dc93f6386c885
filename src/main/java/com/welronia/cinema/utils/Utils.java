package com.welronia.cinema.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * The data's dates, such as "2026-12-24".
	 */
	private static final String DATA_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * The date in milliseconds, or 0 when it does not parse.
	 */
	public static long getTimeStampFromDate(String date) {
		try {
			return new SimpleDateFormat(DATA_DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * A session row's date label, such as "Thu 24 Dec".
	 */
	public static String getDateLabel(String date) {
		return new SimpleDateFormat("EEE d MMM", Locale.US).format(new Date(getTimeStampFromDate(date)));
	}

	/**
	 * A session's timestamp, in seconds, to milliseconds.
	 */
	public static long getUpdatedTimeStamp(long timestamp) {
		return timestamp * 1000;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String buildStringResponse(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showNetworkError(Context context) {
		showToast(context.getString(R.string.network_error), context);
	}

	/**
	 * The cinema data saved in the app's file of that name, or null when it is missing or
	 * unreadable.
	 */
	public static JSONModels.CinemaData getCinemaDataFromFile(Context context, String fileName) {
		try {
			InputStreamReader reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8");
			try {
				return new Gson().fromJson(reader, JSONModels.CinemaData.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True for text worth showing: not empty and not "null".
	 */
	public static boolean checkStringData(String data) {
		return !TextUtils.isEmpty(data) && !data.equalsIgnoreCase("null");
	}
}
