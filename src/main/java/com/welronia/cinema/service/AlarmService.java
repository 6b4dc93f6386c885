/*
 * Each time an alarm intent is handled, this service calls OnAlarmReceiver.set and starts a
 * GetTimestampRequest for the backend's "timestamp" data. When that request completes and reports
 * isUpdated, it sends a local "updated" broadcast, which MainActivity's receiver handles. The
 * wakeful intent is completed as soon as execute() returns.
 */
package com.welronia.cinema.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welronia.cinema.data.GetTimestampRequest;
import com.welronia.cinema.data.RequestListener;
import com.welronia.cinema.receiver.OnAlarmReceiver;

public class AlarmService extends IntentService{
    GetTimestampRequest mGetRequest;
    Context context;
    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        OnAlarmReceiver.set(this);
        // The service is stored in a field so the anonymous listener can pass it to
        // LocalBroadcastManager.
        context = this;
        mGetRequest = new GetTimestampRequest("http://api.cinema-backend.example/mobile.php?data=updated&format=json&token=YOUR_API_TOKEN", "timestamp", this, new RequestListener() {
            @Override
            public void onRequestStarted(String requestId) {
            }

            @Override
            public void onRequestFailed(String requestId, String response) {

            }

            @Override
            public void onRequestCompleted(String requestId, String response) {
                if (mGetRequest.isUpdated()) {
                    // This action string must match the IntentFilter that MainActivity registers,
                    // or the update dialog never appears.
                    Intent i = new Intent("updated");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }
            }
        });
        mGetRequest.execute();
        OnAlarmReceiver.completeWakefulIntent(intent);
    }
}
