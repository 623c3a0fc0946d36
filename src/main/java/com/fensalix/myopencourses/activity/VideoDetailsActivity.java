/*
 * Hosts the video details screen. onCreate binds the action bar and sidebar views, routes their
 * clicks to this activity, then places a VideoDetailsScreenFragment into the R.id.Fragment
 * container. Each onResume installs a static Handler that finishes the activity on message 0, and
 * the Home button sends message 0 to other screens' static handlers before finishing itself. The
 * profile button opens a list dialog whose rows depend on a stored login flag. Signing out clears
 * that preference file, the default preferences' OAuth entries and a credential store, and runs a
 * Facebook logout on a background task.
 */
package com.fensalix.myopencourses.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.fragments.VideoDetailsScreenFragment;
import com.flurry.android.FlurryAgent;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.MalformedURLException;

import org.zeroxlab.widget.AnimationLayout;

public class VideoDetailsActivity extends FragmentActivity implements View.OnClickListener, AnimationLayout.Listener {

	/**
	 * Sidebar container; this activity is registered as its listener in init, and its isOpening
	 * state decides what a back press does.
	 */
	private AnimationLayout mCoursesLayout;
	private TextView mAbarTitle, mHome, mBookmarks;
	private ImageView moreBut;
	private Dialog mSearchResultdialog;
	/**
	 * Replaced on every onResume, so it always refers to the handler of the activity instance
	 * resumed most recently; other screens post message 0 to it to close this one.
	 */
	static Handler h;
	private RelativeLayout lowestLayout;
	private Animation myFadeInAnimation;

	private TextView mSearchempty;
	private ListView mSearchResList;

	/**
	 * Row order matters: onItemClick acts on the row position, so with these arrays position 0 is
	 * Sign In or Sign Out and position 1 is Edit Profile.
	 */
	String[] notLoggedInArr = { "Sign In" };
	String[] loggedInArr = { "Sign Out", "Edit Profile" };
	private ImageView mProfileBut, mSearch_load_img;
	public static ImageView mShareBut;
	private View actionBarView;

	private TextView mBack;
	private TextView msearchtxtcount;

	ArrayAdapter<String> mAdapterSet;

	private static final String TAG = "HomeActivityMobile";
	private boolean isUserLogin;

	private SharedPreferences mPrefs;
	/**
	 * Name of the private preference file holding the login state that profile_dialog reads and
	 * userLogout overwrites.
	 */
	private String PREFS = "moccv";

	/**
	 * Keys into the PREFS file; userLogout resets most of them to false or an empty string.
	 */
	public static final String ADDRESS = "address", AGREE = "agree",
			DAILY_DIGEST = "daily_digest", GENDER = "gender", ID = "id",
			INSTITUTE_ID = "institute_id", INSTITUTE_NAME = "institute",
			IS_SOCIAL_LOGIN = "is_social_login",
			IS_USER_LOGIN = "is_user_login", MOBILE = "mobile",
			NAME = "name", PASSWORD = "password", PROFILE = "profile",
			PROFILE_IMAGE = "profile_image", PROFILE_URL = "profile_url",
			ROLE_ID = "role_id", SOCIAL_ID = "social_id",
			TWITTER_SOCIAL_ID = "twitter_social_id",
			TWITTER_USER_NAME = "twitter_username",
			UNIQUE_NAME = "unique_name", USERNAME = "username",
			USER_FROM = "user_from";

	public static String RESOURCE_ID = "resource_id", TYPE = "type",
			TITLE = "title", DESCRIPTION = "description", STATUS = "status",
			MESSAGE = "message";
	public static String STATUS_OK = "200", ALL_READY_FOLLOWED = "201",
			ANSWER_DESC = "answer", QUESTION_ID = "question_id",
			DOWNLOAD_MAIN = "download", DOWNLOAD_OBJ = "Download";
	public static boolean IS_POST_QUE_TWITTER = false;

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_2);


		// Must run after setContentView, since init looks up views in that layout.
		init();

		LoadFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("VideoDetails");
		FlurryAgent.setVersionName("Update 1");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is deliberately not saved.
	}

	@Override
	protected void onResume() {
		// Logs the previous handler, which is null on the first resume in the process.
		Log.v("Handler", "Handler: " + h);
		// Other screens send message 0 to close this activity.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					Log.v("Handler", "Handler: inside");
					finish();

					break;
				}
			}
		};
		super.onResume();
	}

	/**
	 * Replaces whatever the container holds with a new fragment; commit schedules the transaction
	 * rather than running it immediately.
	 */
	private void LoadFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		VideoDetailsScreenFragment myFragment = new VideoDetailsScreenFragment();
		fragmentTransaction.replace(R.id.Fragment, myFragment);
		fragmentTransaction.commit();
	}

	private void init() {

		mCoursesLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mCoursesLayout.setListener(this);

		mAbarTitle = (TextView) findViewById(R.id.ABar_Title);
		mAbarTitle.setText(this.getResources().getString(R.string.subject));
		moreBut = (ImageView) findViewById(R.id.ABar_More);
		mProfileBut = (ImageView) findViewById(R.id.ABar_Profile);
		// Kept as a public static field, and no click listener is attached to it here.
		mShareBut = (ImageView) findViewById(R.id.ABar_Shrare);

		moreBut.setOnClickListener(this);
		mProfileBut.setOnClickListener(this);

		mHome = (TextView) findViewById(R.id.HomeText);
		mHome.setOnClickListener(this);

		mBookmarks = (TextView) findViewById(R.id.BookmarkTxt);
		mBookmarks.setOnClickListener(this);

		mBack = (TextView) findViewById(R.id.BackTxt);
		mBack.setOnClickListener(this);

	}

	private void profile_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.profile_list_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ListView listV = (ListView) dialog.findViewById(R.id.Prof_D_List);

		// Reads the flag each time the dialog opens, so the rows match the current login state
		// rather than the state at onCreate.
		mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		isUserLogin = mPrefs.getBoolean(IS_USER_LOGIN, false);

		Log.i(TAG, "profile_dialog isUserLogin=" + isUserLogin);

		if (isUserLogin) {
			mAdapterSet = new ArrayAdapter<String>(this,
					R.layout.profile_list_d_item, loggedInArr);
		} else {
			mAdapterSet = new ArrayAdapter<String>(this,
					R.layout.profile_list_d_item, notLoggedInArr);
		}

		listV.setAdapter(mAdapterSet);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When logged in, position 0 signs out and position 1 opens profile editing; when
				// logged out, position 0 opens the sign-in screen.
				switch (position) {
				case 0:
					if (isUserLogin) {
						userLogout();
						dialog.dismiss();
					} else {
						Intent prof_launch = new Intent(
								getApplicationContext(),
								SignInDialogActivity.class);
						startActivity(prof_launch);
						dialog.dismiss();
					}
					break;
				case 1:
					if (isUserLogin) {
						Intent prof_launch = new Intent(
								getApplicationContext(),
								EditProfileDialogActivity.class);
						startActivity(prof_launch);
					} else {
						Toast t2 = Toast.makeText(getApplicationContext(),
								"Help", Toast.LENGTH_SHORT);
						t2.show();
					}
					dialog.dismiss();
					break;
				case 2:
					Toast t2 = Toast.makeText(getApplicationContext(), "Help",
							Toast.LENGTH_SHORT);
					t2.show();
					dialog.dismiss();
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow()
				.getAttributes();

		// A dimAmount of 0 leaves the screen behind undimmed; with TOP|LEFT gravity, x and y
		// offset the dialog 50 pixels from the top-left corner.
		mWindowLayoutParams.dimAmount = 0;
		mWindowLayoutParams.gravity = Gravity.TOP
				| Gravity.LEFT;
		mWindowLayoutParams.x = 50;
		mWindowLayoutParams.y = 50;
		dialog.getWindow().setAttributes(mWindowLayoutParams);

		dialog.show();
	}

	/**
	 * Clears state in order: the PREFS entries are written and committed synchronously, then the
	 * Facebook logout is started on a background thread, then the Twitter tokens and the
	 * credential store are cleared without waiting for it.
	 */
	private void userLogout() {
		mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean(IS_SOCIAL_LOGIN,false);
		e.putBoolean(IS_USER_LOGIN,false);
		e.putString(PASSWORD, "");
		e.putString(ID, "");
		e.putString(ROLE_ID, "");
		e.putString(INSTITUTE_ID, "");
		e.putString(USER_FROM, "");
		e.putString(SOCIAL_ID, "");
		e.putString(USERNAME, "");
		e.putString(NAME, "");
		e.putString(UNIQUE_NAME, "");
		e.putString(INSTITUTE_NAME, "");
		e.putString(PROFILE_IMAGE, "");
		e.putString(GENDER, "");
		e.putString(DAILY_DIGEST, "");
		e.putString(MOBILE, "");
		e.putString(PROFILE, "");
		e.putString(ADDRESS, "");
		e.commit();
		new FacebookLogout().execute();
		twitterClearCredentials();
		SharedPreferencesCredentialStore.getInstance(VideoDetailsActivity.this.mPrefs).clearCredentials();
	}

	/**
	 * Removes only the two OAuth keys, and from the default preference file, not from PREFS.
	 */
	private void twitterClearCredentials() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		Log.d("Inside twitter clearcredentials", "logging out");

		edit.remove("oauth_token");
		edit.remove("oauth_token_secret");
		edit.commit();
	}

	/**
	 * Runs on the AsyncTask's worker thread; URL and IO exceptions are printed and swallowed, so
	 * local sign-out still completes if this call fails.
	 */
	private void facebookLogout() {
		try {
			HomeActivityNew.facebookClient.logout(getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exists only to move the network logout off the main thread; it returns null and does nothing
	 * after completion.
	 */
	class FacebookLogout extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			facebookLogout();
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
		}
	};

	@Override
	public void onBackPressed() {
		// A back press closes an open sidebar first and only finishes the activity when the
		// sidebar is closed.
		if (mCoursesLayout.isOpening()) {
			mCoursesLayout.closeSidebar();
		} else
			finish();
	}

	@Override
	public void onSidebarOpened() {
		Log.d(TAG, "opened");
	}

	@Override
	public void onSidebarClosed() {
		Log.d(TAG, "opened");
	}

	/**
	 * Touching the content area while the sidebar is opening or open closes it.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mCoursesLayout.closeSidebar();
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The More button simply finishes this screen, returning to the previous activity.
		case R.id.ABar_More:
			finish();
			break;
		case R.id.ABar_Profile:
			profile_dialog();
			break;
		case R.id.HomeText:
			// Each send has its own try, so if one screen's static handler is still null, the
			// resulting NullPointerException is caught and the remaining screens are still told to
			// close.
			try {
				SubjectActivity.h.sendEmptyMessage(0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				BookmarkActivity.h.sendEmptyMessage(0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				StudentProfesProfileActivity.h.sendEmptyMessage(0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				HomeActivityNew.h.sendEmptyMessage(0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// This activity finishes too, whether or not the sidebar is open.
			finish();
			break;
		// Opens bookmarks on top of this screen without finishing it.
		case R.id.BookmarkTxt:
			Intent lib = new Intent(getApplicationContext(),
					BookmarkActivity.class);
			startActivity(lib);
			break;
		case R.id.BackTxt:
			// Delegates to onBackPressed so the Back text closes an open sidebar instead of
			// leaving the screen.
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

}
