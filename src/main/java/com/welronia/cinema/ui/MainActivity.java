/*
 * Main screen with a content fragment beside a SlidingMenu whose list holds the fixed string-array
 * items followed by one entry per cinema. A menu tap builds a fragment, parks it in mToswitch and
 * closes the menu. onClose then removes the current fragment and onClosed commits the parked one,
 * so the swap follows the close animation. An "updated" local broadcast from AlarmService records
 * the time and offers a dialog that restarts SplashActivity with load_data. On creation it also
 * checks Play Services and, if needed, registers with GCM and posts the id to the backend.
 */
package com.welronia.cinema.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welronia.cinema.R;
import com.welronia.cinema.data.AppPreferences;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.data.PostDeviceIdRequest;
import com.welronia.cinema.data.RequestListener;
import com.welronia.cinema.ui.adapter.LeftMenuAdapter;
import com.welronia.cinema.ui.fragments.AboutFragment;
import com.welronia.cinema.ui.fragments.AlertDialogFragment;
import com.welronia.cinema.ui.fragments.BaseFragment;
import com.welronia.cinema.ui.fragments.HelpDialogFragment;
import com.welronia.cinema.ui.fragments.MapFragment;
import com.welronia.cinema.ui.fragments.MoviesFragment;
import com.welronia.cinema.ui.fragments.SettingsFragment;
import com.welronia.cinema.utils.UIUtils;
import com.welronia.cinema.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener,SlidingMenu.OnOpenListener,SlidingMenu.OnClosedListener,SlidingMenu.OnCloseListener{

	private SlidingMenu mSlidingMenu;
	private LeftMenuAdapter mAdapter;
	/**
	 * Maps pager position to image load status. Only 1 shows the progress bar; other values and
	 * missing keys (which read as 0) hide it.
	 */
	private SparseIntArray mProgressStatus = new SparseIntArray();
	private ProgressBar mImgProgressBar;
	/**
	 * Tracks toolbar state so hideToolBar and showToolBar run their animation only on a real
	 * change.
	 */
	private boolean mToolBarHidden;
	/**
	 * Fragment chosen in the menu and waiting for the close callbacks; null when no switch is
	 * pending, so ordinary menu closes do nothing.
	 */
	private BaseFragment mToswitch;
	private ListView menuList;
	
	private GoogleCloudMessaging gcm;
	/**
	 * Counts resend attempts for this activity instance. It is never reset, so later registrations
	 * in the same instance share the limit.
	 */
	private int mSendRetries;

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().contentEquals("updated")) {
				// The update time is stored before the dialog is shown, whether or not the user
				// accepts the reload.
				AppPreferences.getPreferenceInstance(context).setUpdateTimestamp(System.currentTimeMillis());
				showUpdateDialog();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When data is null, BaseActivity has already started SplashActivity and called finish(),
		// so no layout, receiver or GCM work is set up.
		if (ParsedData.get().getCinemaData() != null) {
			LocalBroadcastManager.getInstance(this).registerReceiver(
					mUpdateReceiver, new IntentFilter("updated"));
			setContentView(R.layout.main_activity_screen);
			findViewById(R.id.menu_switch).setOnClickListener(this);
			mImgProgressBar = (ProgressBar) findViewById(R.id.img_progress);

			initializeSlidingMenu();
			// After recreation the fragment manager restores the previous fragment, so the default
			// MoviesFragment with type 1 is created only on a fresh start.
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if(fragment == null) {
				BaseFragment newFragment = new MoviesFragment();
				Bundle args = new Bundle();
				args.putInt("type", 1);
				newFragment.setArguments(args);
				switchContent(newFragment,false, false, newFragment.getClass().getName());
			}
			
			if (checkPlayServices()) {
	            gcm = GoogleCloudMessaging.getInstance(this);
	            String regid = AppPreferences.getPreferenceInstance(this).getRegistrationId();
	 
	            // An empty stored id means register from scratch; a stored id without the server
	            // flag means only the backend post is still owed.
	            if (regid.isEmpty()) {
	                registerInBackground();
	            }else if(!AppPreferences.getPreferenceInstance(this).isGcmRegisteredOnServer()){
	            	sendRegistrationIdToBackend(regid);
	            }
	        } else {
	            Log.i(GCM, "No valid Google Play Services APK found.");
	        }
			// on first launch, open the sliding menu and the help popup
			if(AppPreferences.getPreferenceInstance(this).getLaunchCount() == 1) {
				mSlidingMenu.showMenu();
				showHelpDialog();
			}
		}
	}

	private void showHelpDialog() {
		HelpDialogFragment help = new HelpDialogFragment();
		help.show(getSupportFragmentManager(), HelpDialogFragment.class.getName());
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mUpdateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	private static final String GCM = "GCM";
	
	/**
	 * The dialog is added through a transaction with commitAllowingStateLoss, because the receiver
	 * stays registered until onDestroy and can fire after state is saved. Any exception is
	 * swallowed, so a failed dialog just means no prompt.
	 */
	private void showUpdateDialog() {
		try {
			AlertDialogFragment frag = new AlertDialogFragment();
			frag.setDialogButtonClickListener(new AlertDialogFragment.OnAlertDialogButtonClickListener() {

				@Override
				public void onOk(View view) {
					// OK reopens SplashActivity with load_data=true and FLAG_ACTIVITY_CLEAR_TOP,
					// then finishes this screen; Cancel does nothing.
					Intent intent = new Intent(MainActivity.this,
							SplashActivity.class);
					intent.putExtra("load_data", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MainActivity.this.startActivity(intent);
					finish();
				}

				@Override
				public void onCancel(View view) {

				}
			});
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(frag, AlertDialogFragment.class.getName());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	private void initializeSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMenu(R.layout.left_menu_layout);
		mSlidingMenu.setSlidingEnabled(true);
	    mSlidingMenu.setMode(0);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.attachToActivity(MainActivity.this, 0);
		mSlidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_width);
		mSlidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		mSlidingMenu.setBehindScrollScale(1.0f);
		mSlidingMenu.setFadeDegree(0.0f);
		// These three listeners drive the deferred fragment swap in onClose and onClosed.
		mSlidingMenu.setOnOpenListener(this);
		mSlidingMenu.setOnCloseListener(this);
		mSlidingMenu.setOnClosedListener(this);
		// This must run after setMenu and attachToActivity, because R.id.menu_list lives in the
		// inflated menu layout.
		initializeLeftMenu();
	}
	
	/**
	 * Hides the keyboard, reveals the toolbar and closes the menu, then replaces (or adds, when
	 * add is true) the container fragment with animations. When addToBackStack is set, the
	 * back-stack entry is named by the tag.
	 */
	public void switchContent(Fragment fragment, boolean addToBackStack, boolean add, String tag) {
		closeKeyboard() ;
		showToolBar();
		mSlidingMenu.showContent();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_open, android.R.anim.fade_out,R.anim.fragment_open_back, android.R.anim.fade_out);
		if(!add){
			ft.replace(R.id.fragment_container, fragment , tag);
		}else{
			ft.add(R.id.fragment_container, fragment, tag);
		}
		if(addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	private void initializeLeftMenu() {
		menuList = (ListView) findViewById(R.id.menu_list);
		String[] data = getResources().getStringArray(R.array.left_menu_items);
		JSONModels.CinemaData cinemaData = ParsedData.get().getCinemaData();
		ArrayList<JSONModels.Cinema> cinema = cinemaData.cinemas;
		ArrayList<String> finalData = new ArrayList<String>();
		// At index 5, when exactly one cinema exists, every lowercase "s" is removed from that
		// label, since replace affects all occurrences.
		for(int j=0; j < data.length ;j++){
			if(j == 5 && cinema.size() == 1){
				finalData.add(data[j].replace("s", ""));
			}else{
				finalData.add(data[j]);
			}
		}
		// Cinema names follow the fixed items in list order, which is the offset
		// onLeftMenuItemClick undoes with position - 6.
		for(int i = 0 ; i< cinema.size() ;i++){
			finalData.add(cinema.get(i).cinema_name);
		}

		mAdapter = new LeftMenuAdapter(this, finalData);
		View footer = getLayoutInflater().inflate(R.layout.left_menu_item_img, null);
		footer.findViewById(R.id.settings).setOnClickListener(this);
		footer.findViewById(R.id.help).setOnClickListener(this);
		// The settings and help footer buttons are routed through onClick, not through the item
		// listener.
		menuList.addFooterView(footer);
		menuList.setAdapter(mAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only text rows navigate. Other row types ignore clicks.
			switch (mAdapter.getItemViewType(position)) {
			case LeftMenuAdapter.TYPE_ITEM_TEXT:
				onLeftMenuItemClick(position);
				break;
			default:

				break;
			}
			}
		});
	}

	public void setSelected(int position) {
		mAdapter.setSelected(position);
	}
	
	/**
	 * status 1 is loading
	 */
	public void setImgProgressStatus(int position, int status){
		// The status is stored first, so the refresh below reads it if this position is the
		// current MoviesFragment page.
		mProgressStatus.put(position, status);
		
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (frag != null && frag instanceof MoviesFragment) {
			setImgProgressBarVisibility(((MoviesFragment) frag).getCurrentFragment());
		}
	}

	/**
	 * Example: after setImgProgressStatus(2, 1) with page 2 showing, the bar is visible and
	 * indeterminate; for page 3, with no entry, it is GONE. Nothing changes while another fragment
	 * type is shown.
	 */
	public void setImgProgressBarVisibility(int position) {
		showToolBar();
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (frag != null && frag instanceof MoviesFragment) {
			if(mProgressStatus.get(position) == 1){
				mImgProgressBar.setVisibility(View.VISIBLE); 
				mImgProgressBar.setIndeterminate(true);
			}else{
				mImgProgressBar.setVisibility(View.GONE); 
				mImgProgressBar.setIndeterminate(false);
			}
		}
	}

	public void popTopFragment() {
		closeKeyboard();
		// The immediate pop runs synchronously, so the new top fragment is in place when this
		// returns.
		getSupportFragmentManager().popBackStackImmediate();
	}
	
	public void closeKeyboard() {
		closeKeyboard(null);
	}
	
	public void closeKeyboard(View view) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * After the inclusive pop, the second check queues one more asynchronous pop only if entries
	 * still remain.
	 */
	public void clearBackStack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // pops the whole back stack
		}
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}
	}

	public void hideToolBar() {
		if (!mToolBarHidden) {
			// The flag flips before the animation starts, so repeated calls during the animation
			// are ignored.
			mToolBarHidden = true;
			UIUtils.collapseTranslate(findViewById(R.id.toolbar), 0, false,null);
		}
	}

	public void showToolBar() {
		if (mToolBarHidden) {
			mToolBarHidden = false;
			UIUtils.expandTranslate(findViewById(R.id.toolbar), 0, false,null);
		}
	}

	public void toggleToolbar(boolean show) {
		if (show) {
			showToolBar();
			System.out.println("show");
		} else {
			System.out.println("hide");
			hideToolBar();
		}
	}

	private void onLeftMenuItemClick(int position) {
		BaseFragment frag;
		// Positions 1–3 open MoviesFragment with the matching type, 5 opens AboutFragment and 1001
		// is the footer's Settings button.
		switch (position) {
		case 1:
				frag = new MoviesFragment();
				Bundle args = new Bundle();
				args.putInt("type", 1);
				frag.setArguments(args);
			break;
		case 2:
			
				frag = new MoviesFragment();
				Bundle args1 = new Bundle();
				args1.putInt("type", 2);
				frag.setArguments(args1);
			
			break;
		case 3:
			
				frag = new MoviesFragment();
				Bundle args2 = new Bundle();
				args2.putInt("type", 3);
				frag.setArguments(args2);
		   
			break;
		case 5:
			frag = new AboutFragment();
			break;
		case 1001:
			frag = new SettingsFragment();
			break;
		default:
			// remaining entries are the cinemas, listed after the fixed menu items
			frag = new MapFragment();
			Bundle args3 = new Bundle();
			// Example: position 6 maps to cinema index 0 and position 8 to index 2.
			args3.putInt("position", position - 6);
			 frag.setArguments(args3);
			break;
		}

		// The highlight is set for every position, including 1001 from the Settings button.
		setSelected(position);
		leftMenuFragmentSwitch(frag , position);
	}
	
	private void leftMenuFragmentSwitch(BaseFragment frag,int position) {
		// Every branch of the switch assigns frag, so this check passes for all menu clicks.
		if(frag != null){
			clearBackStack();
			Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if(current instanceof MoviesFragment){
				((MoviesFragment)current).hideIndicator();
			}
			// The fragment is only parked here; the menu-close callbacks perform the actual
			// switch.
			mToswitch  = frag;
			mSlidingMenu.showContent();
		}
	}
	
	@Override
	public void onClose() {
		if(mToswitch != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_open, android.R.anim.fade_out,R.anim.fragment_open_back, android.R.anim.fade_out);
			BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if(frag != null){
				ft.remove(frag);
				ft.commit();
			}
		}
	}

	@Override
	public void onClosed() {
		if(mToswitch != null){
			// The parked fragment replaces the container without a back-stack entry, and clearing
			// the field afterwards stops later closes from repeating it.
			switchContent(mToswitch,false, false, mToswitch.getClass().getName());
		}
		mToswitch = null;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings:
			// The Settings button reuses the menu path with position value 1001, which selects the
			// SettingsFragment branch.
			onLeftMenuItemClick(1001);
			break;
		case R.id.menu_switch:
			mSlidingMenu.showMenu();
			break;
		case R.id.help:
			showHelpDialog();
			break;
		default:
			break;
		}
	}
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Returns true only on SUCCESS. A recoverable error shows the Play Services dialog with
	 * request code 9000; any other error logs a message and finishes the activity. Both failure
	 * cases return false.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    boolean available = true;
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(GCM, "This device is not supported.");
	            finish();
	        }
	        available = false;
	    }
	    return available;
	}
	
	private void registerInBackground() {
	    new AsyncTask<Void, Void, String>(){
			@Override
	        protected String doInBackground(Void... params) {
	            // The id stays empty on IOException, so nothing is stored, onPostExecute skips the
	            // backend post and the next launch registers again.
	            String regid = "";
	                try {
	                    if (gcm == null) {
	                        gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
	                    }
	                    
	                    regid = gcm.register(SENDER_ID);
	                    AppPreferences.getPreferenceInstance(MainActivity.this).storeRegistrationId(regid);
	 
	                } catch (IOException ex) {
	                }
	            return regid;
	        }

	        @Override
	        protected void onPostExecute(String msg) {
	            if (!TextUtils.isEmpty(msg)) {
	                sendRegistrationIdToBackend(msg);
	            }
	        }
	    }.execute(null, null, null);
	}
	
	/**
	 * On failure this sends again, up to three times while Utils.isConnected reports a connection;
	 * a later launch tries again. Success sets the flag that stops onCreate from resending.
	 */
	private void sendRegistrationIdToBackend(final String regid) {
		System.out.println("regis"+regid);
		PostDeviceIdRequest req = new PostDeviceIdRequest("http://push.cinema-backend.example/cinema/save-device-id.php","http://push.cinema-backend.example/cinema/save-device-id.php",regid, this, new RequestListener() {
			
			@Override
			public void onRequestStarted(String requestId) {
				
			}
			
			@Override
			public void onRequestFailed(String requestId, String response) {
				// Post-increment compares the old count: failures at counts 0, 1 and 2 resend, and
				// at 3 they stop. When offline the check short-circuits, so the count does not
				// grow.
				if(Utils.isConnected(MainActivity.this) && mSendRetries++ < 3){
					sendRegistrationIdToBackend(regid);
				}
			}
			
			@Override
			public void onRequestCompleted(String requestId, String response) {
				AppPreferences.getPreferenceInstance(MainActivity.this).setGcmRegisteredOnServer(true);
			}
		});
		req.execute();
    }
}
