/*
 * Shows the splash screen, fills the shared ParsedData holder with cinema data, and then opens
 * MainActivity. onCreate either downloads the data, when the launching intent asks for it, or
 * reads two cached files off the main thread. After a cache read, a timestamp request may decide
 * whether to download again. Each path that ends with data calls loadDefaultImage, which starts
 * the logo animation once the image load succeeds, fails or is cancelled. The end of that
 * animation calls proceed, so navigation waits for both the data and the image attempt. A failed
 * download with no data already held shows a network error and does not go on.
 */
package com.welronia.cinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welronia.cinema.R;
import com.welronia.cinema.data.AppPreferences;
import com.welronia.cinema.data.Constants;
import com.welronia.cinema.data.GetCinemaDataRequest;
import com.welronia.cinema.data.GetTimestampRequest;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.data.RequestListener;
import com.welronia.cinema.receiver.OnAlarmReceiver;
import com.welronia.cinema.utils.CustomTypeFace;
import com.welronia.cinema.utils.UIUtils;
import com.welronia.cinema.utils.Utils;

public class SplashActivity extends Activity implements Constants {

    /**
     * mRefresh spins while a request runs and fades out when the logo animation starts.
     */
    private View mLogo, mRefresh;
    /**
     * Built once in onCreate and shared by all three image callbacks in loadDefaultImage; its end
     * is the only trigger for leaving the splash.
     */
    private Animation mLogoAnim;
    /**
     * Held in a field so the completion callback can read the parsed results back from the same
     * request object.
     */
    private GetCinemaDataRequest mGetDataRequest;
    private GetTimestampRequest mGetTimeStampRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        mLogo = findViewById(R.id.logo);
        mRefresh = findViewById(R.id.refresh);

        CustomTypeFace.getInstance(this);


        mLogoAnim = AnimationUtils.loadAnimation(this, R.anim.splash_translate);
        mLogoAnim.setDuration(1000L);
        mLogoAnim.setFillAfter(true);
        // setFillAfter keeps the logo at its final position until MainActivity starts, instead of
        // snapping back.
        mLogoAnim.setInterpolator(new AnticipateInterpolator(3f));// translate in with jump
        mLogoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                UIUtils.fadeOut(mRefresh, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                proceed();
            }
        });

        // The extra defaults to false, so a plain launch tries the cached files first.
        boolean loadData = getIntent().getBooleanExtra("load_data", false);

        if (loadData) {
            getData();
        } else {
            getDataFromFile();
        }
        AppPreferences.getPreferenceInstance(this).setLaunchCount();

        setAlarm();

    }

    private void setAlarm() {
        OnAlarmReceiver.set(this);
    }

    private void getDataFromFile() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // Returns false only when the primary file yields no data; the second file may be
                // null and is stored as it is.
                JSONModels.CinemaData cinemaData = Utils.getCinemaDataFromFile(SplashActivity.this, "cinema_data");

                if (cinemaData == null) {
                    return false;
                } else {
                    ParsedData.get().setCinemaData(cinemaData);

                    JSONModels.CinemaData cinemaDataCS = Utils.getCinemaDataFromFile(SplashActivity.this, "cinema_data_cs");

                    ParsedData.get().setCinemaDataCS(cinemaDataCS);

                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (!result) {
                    getData();
                } else {
                    // Worked example: data saved 5 minutes ago gives 300000 < 600000, so the cache
                    // is used as is; if both stamps are 20 minutes old, checkUpdate runs.
                    long oldDataTimeStamp = AppPreferences.getPreferenceInstance(SplashActivity.this).getDataTimestamp();
                    long oldUpdateTimestamp = AppPreferences.getPreferenceInstance(SplashActivity.this).getUpdateTimestamp();
                    // only ask the server for updates if both data and last check are at least 10 minutes old
                    if (System.currentTimeMillis() - oldDataTimeStamp < 600000L || System.currentTimeMillis() - oldUpdateTimestamp < 600000L) {
                        loadDefaultImage();
                    } else {
                        checkUpdate();
                    }
                }

                super.onPostExecute(result);
            }
        }.execute();

    }

    /**
     * Requests upcoming and session data together under the id "cinema". On success both
     * ParsedData sets are replaced before the image step. On failure it keeps any data already
     * held, for example from the cache when this call followed an update check.
     */
    private void getData() {
        mRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.infinite_rotate));

        mGetDataRequest = new GetCinemaDataRequest("http://api.cinema-service.example/mobile.php?data=upcoming&format=json&token=YOUR_API_TOKEN",
                "http://api.cinema-service.example/mobile.php?data=sessions&format=json&token=YOUR_API_TOKEN",
                "cinema", this, new RequestListener() {
            @Override
            public void onRequestStarted(String requestId) {

            }

            @Override
            public void onRequestFailed(String requestId, String response) {

                if (ParsedData.get().getCinemaData() != null) {
                    loadDefaultImage();
                } else {

                    // With no data to show, the splash stays up and the logo animation never
                    // starts.
                    Utils.showNetworkError(SplashActivity.this);

                }
            }

            @Override
            public void onRequestCompleted(String requestId, String response) {

                JSONModels.CinemaData cinemaData = mGetDataRequest.getCinemaData();

                ParsedData.get().setCinemaData(cinemaData);
                ParsedData.get().setCinemaDataCS(mGetDataRequest.getCinemaDataCS());

                loadDefaultImage();


                System.out.println(cinemaData.name);
            }
        });
        mGetDataRequest.execute();
    }

    /**
     * Asks the server whether data changed since the last download. Any failure falls back to the
     * data already in ParsedData, which the cache read set before this call.
     */
    private void checkUpdate() {
        mRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.infinite_rotate));

        mGetTimeStampRequest = new GetTimestampRequest("http://api.cinema-service.example/mobile.php?data=updated&format=json&token=YOUR_API_TOKEN",
                "http://api.cinema-service.example/mobile.php?data=updated&format=json&token=YOUR_API_TOKEN", this, new RequestListener() {
            @Override
            public void onRequestStarted(String requestId) {

            }

            @Override
            public void onRequestFailed(String requestId, String response) {

                loadDefaultImage();

            }

            @Override
            public void onRequestCompleted(String requestId, String response) {

                // Stored only on success, so a failed check is retried on the next launch; this is
                // the stamp the 10-minute guard in getDataFromFile compares.
                AppPreferences.getPreferenceInstance(SplashActivity.this).setUpdateTimestamp(System.currentTimeMillis());

                if (mGetTimeStampRequest.isUpdated()) {
                    getData();
                } else {
                    loadDefaultImage();
                }
            }
        });

        mGetTimeStampRequest.execute();
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity in the task, and finish drops
     * the splash so Back does not return to it.
     */
    private void proceed() {

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    /**
     * Needs ParsedData to already hold cinema data, since it reads its image field. The bitmap
     * itself is not used here. Every outcome starts the logo animation, so an image error cannot
     * keep the app on the splash.
     */
    public void loadDefaultImage() {

        ImageLoader.getInstance().loadImage(ParsedData.get().getCinemaData().image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                mLogo.startAnimation(mLogoAnim);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                mLogo.startAnimation(mLogoAnim);


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                mLogo.startAnimation(mLogoAnim);

            }
        });

    }
}
