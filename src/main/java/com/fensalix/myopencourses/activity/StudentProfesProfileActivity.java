/*
 * Shows a profile fragment inside a sliding sidebar layout and routes the action bar and sidebar
 * buttons to navigation, a sign-in/sign-out profile menu and a search dialog. onCreate binds the
 * views in init, then swaps a StudentProfesProfileFragment into the container. onResume installs a
 * static Handler that finishes this activity when it receives message 0, and the Home button sends
 * message 0 to the static handlers of other screens in the same way. Login state lives in the
 * private "moccv" preferences; signing out blanks its profile fields, removes an OAuth token pair
 * from the default preferences, clears a credential store and runs the Facebook logout on a
 * background task. The search dialog starts a Search whose listener fills the result list and
 * keeps it in mNewList, so that taps on items can open subject or video screens.
 */
package com.fensalix.myopencourses.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.adapter.SearchResultListAdapter;
import com.fensalix.myopencourses.fragments.StudentProfesProfileFragment;
import com.fensalix.myopencourses.listdata.SearchListItem;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

/**
 * Acts as the click listener for every view that init registers, and as the AnimationLayout
 * listener so that a touch on the content closes an open sidebar.
 */
public class StudentProfesProfileActivity extends FragmentActivity implements
		OnClickListener, AnimationLayout.Listener {

	/**
	 * Keys for entries in the PREFS preferences file; userLogout sets the two login flags to false
	 * and writes an empty string to each profile key it lists.
	 */
	public static final String ROLE_ID = "role_id";
	public static final String TWITTER_USER_NAME = "twitter_username";
	public static final String TWITTER_SOCIAL_ID = "twitter_social_id";
	private static final String TAG = "HomeActivityMobile";
	public static final String INSTITUTE_ID = "institute_id";

	public static final String USER_FROM = "user_from";

	public static final String SOCIAL_ID = "social_id";

	private AnimationLayout mCoursesLayout;
	private ImageView moreBut, mProfileBut, mSearchBtn;
	private TextView mHome, mBookmarks, mBack, mABatTitle;
	private SharedPreferences mPrefs;
	/**
	 * Read from preferences each time profile_dialog builds a dialog; the dialog's item click
	 * listener reads this field, so it reflects the state at the time the dialog was built.
	 */
	private boolean isUserLogin;
	ArrayAdapter<String> mAdapterSet;
	/**
	 * Menu rows for the profile dialog, in order: onItemClick relies on position 0 being Sign In
	 * or Sign Out and position 1 being Edit Profile.
	 */
	String[] notLoggedInArr = { "Sign In" };
	String[] loggedInArr = { "Sign Out", "Edit Profile" };
	/**
	 * Static, so the first init call creates the client and later instances of this activity reuse
	 * it.
	 */
	public static Facebook facebookClient;
	private EditText mSearchText;
	private ListView mSearchResList;
	private Button mSearchGoBut;
	private TextView msearchtxtcount;
	private TextView mSearchempty;
	private ImageView mSearch_load_img;
	private Animation myFadeInAnimation;
	private View actionBarView;
	private Dialog mSearchResultdialog;
	public static final String INSTITUTE_NAME = "institute";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static final String UNIQUE_NAME = "unique_name";
	public static final String IS_USER_LOGIN = "is_user_login";

	public static final String IS_SOCIAL_LOGIN = "is_social_login";

	public static final String AGREE = "agree";
	public static final String GENDER = "gender";
	public static final String ID = "id";
	public static final String PROFILE_URL = "profile_url";
	public static final String DAILY_DIGEST = "daily_digest";
	public static final String MOBILE = "mobile";
	public static final String PROFILE = "profile";
	public static final String ADDRESS = "address";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String NAME = "name";
	public static final String PROFILE_IMAGE = "profile_image";
	/**
	 * Name of the private preferences file that holds login state and profile fields;
	 * profile_dialog reads it and userLogout rewrites it.
	 */
	private String PREFS = "moccv";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_2);

		// init looks up views in the layout set just above, so it must follow setContentView or
		// findViewById would return null.
		init();

		LoadFragment();

	}

	/**
	 * Replaced on every onResume, so message 0 always finishes the instance that resumed most
	 * recently; any other what value is ignored.
	 */
	static Handler h;

	@Override
	protected void onResume() {

		Log.v("Handler", "Handler: " + h);
		h = new Handler() {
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

	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session, which onStop closes with onEndSession, and logs
		// one event.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("StudentProfesProfile");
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

	}

	/**
	 * replace removes any fragment already in R.id.Fragment before adding a new one tagged
	 * "HomeQFrag"; commit only schedules the transaction, so the fragment attaches after onCreate
	 * returns.
	 */
	private void LoadFragment() {
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		StudentProfesProfileFragment myFragment = new StudentProfesProfileFragment();
		fragmentTransaction.replace(R.id.Fragment, myFragment, "HomeQFrag");
		fragmentTransaction.commit();
	}

	/**
	 * Binds the action bar and sidebar views, sends all their clicks to onClick, and creates the
	 * shared Facebook client only when none exists yet.
	 */
	private void init() {

		mCoursesLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mCoursesLayout.setListener(this);

		mABatTitle = (TextView) findViewById(R.id.ABar_Title);
		mABatTitle.setText(getResources().getString(R.string.profile));

		moreBut = (ImageView) findViewById(R.id.ABar_More);
		mProfileBut = (ImageView) findViewById(R.id.ABar_Profile);
		// The share slot of the action bar serves as the search button: its icon is swapped and
		// onClick routes its id to showSearchResultDialog.
		mSearchBtn = (ImageView) findViewById(R.id.ABar_Shrare);
		mSearchBtn.setImageResource(R.drawable.search);
		mSearchBtn.setOnClickListener(this);
		moreBut.setOnClickListener(this);
		mProfileBut.setOnClickListener(this);
		mHome = (TextView) findViewById(R.id.HomeText);
		mHome.setOnClickListener(this);

		mBookmarks = (TextView) findViewById(R.id.BookmarkTxt);
		mBookmarks.setOnClickListener(this);

		mBack = (TextView) findViewById(R.id.BackTxt);
		mBack.setOnClickListener(this);

		// Integrating FB
		if (facebookClient == null) {

			Log.i(TAG, "facebook object is null");
			facebookClient = new Facebook(APP_ID);

		} else {
			Log.i(TAG, "facebook object is not  null");
		}
		// Facebook Code END

	}

	/**
	 * Builds a borderless drop-down dialog whose rows depend on the stored login flag, then maps
	 * each tap to sign-out, sign-in or edit profile and dismisses the dialog.
	 */
	private void profile_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.profile_list_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// Only the layout's own background is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView listV = (ListView) dialog.findViewById(R.id.Prof_D_List);

		// Preferences are read again here rather than cached, so a sign-in finished in another
		// screen takes effect the next time this dialog opens.
		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		isUserLogin = mPrefs.getBoolean(IS_USER_LOGIN, false);
		Log.i(TAG, "profile_dialog isUserLogin=" + isUserLogin);
		if (isUserLogin == true) {
			mAdapterSet = new ArrayAdapter<String>(this,
					R.layout.profile_list_d_item, loggedInArr);
		} else {
			mAdapterSet = new ArrayAdapter<String>(this,
					R.layout.profile_list_d_item, notLoggedInArr);

		}

		listV.setAdapter(mAdapterSet);
		listV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: when logged in, a tap on row 0 ("Sign Out") calls userLogout; when
				// logged out, row 0 ("Sign In") starts SignInDialogActivity instead.
				switch (position) {
				case 0:
					if (isUserLogin == true) {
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
					if (isUserLogin == true) {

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
					break;

				}

			}
		});

		WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow()
				.getAttributes();
		// Zero dim and a 50-pixel offset from the top-left corner, with TOP|LEFT gravity, keep the
		// dialog pinned near the corner without darkening the screen behind it.
		mWindowLayoutParams.dimAmount = 0.0f;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = 50;
		mWindowLayoutParams.y = 50;
		dialog.getWindow().setAttributes(mWindowLayoutParams);
		dialog.show();

	}

	/**
	 * Sets the login flags to false and overwrites each profile field with an empty string rather
	 * than removing the key. It commits synchronously, then starts the Facebook, token and
	 * credential-store sign-outs.
	 */
	private void userLogout() {
		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		Editor e = mPrefs.edit();
		e.putBoolean(IS_SOCIAL_LOGIN, false);

		e.putBoolean(IS_USER_LOGIN, false);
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

		// For facebook session

		new FacebookLogout().execute();
		// twitter logout
		twitterClearCredentials();
		// google logout
		SharedPreferencesCredentialStore.getInstance(mPrefs).clearCredentials();
	}

	/**
	 * Works on the default preferences file, not PREFS, and removes the token and secret keys
	 * entirely, while the PREFS fields stay present as blank strings.
	 */
	private void twitterClearCredentials() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Editor edit = prefs.edit();
		Log.d("Inside twitter clearcredentials", "logging out");

		edit.remove("oauth_token");
		edit.remove("oauth_token_secret");
		edit.commit();
	}

	/**
	 * Called only from the FacebookLogout background task; it logs out through the static client
	 * of HomeActivityNew, and the declared URL and IO exceptions are only printed.
	 */
	private void facebookLogout() {
		try {
			HomeActivityNew.facebookClient.logout(getApplicationContext());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// A back press first closes an open sidebar, and the activity finishes only when the
		// sidebar is not opening.
		if (mCoursesLayout.isOpening()) {
			mCoursesLayout.closeSidebar();
		} else {
			finish();
		}
	}

	@Override
	public void onSidebarOpened() {
		Log.d(TAG, "opened");
	}

	@Override
	public void onSidebarClosed() {
		Log.d(TAG, "opened");
	}

	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mCoursesLayout.closeSidebar();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ABar_More:
			finish();
			break;

		case R.id.ABar_Profile:
			profile_dialog();
			break;
		case R.id.ABar_Shrare:
			showSearchResultDialog();
			break;
		// Sends message 0 to the static handlers of SubjectActivity, BookmarkActivity and
		// HomeActivityNew. Each send has its own try, so a null handler (NullPointerException) for
		// one screen does not stop the others. onBackPressed then closes the sidebar or this
		// activity.
		case R.id.HomeText:

			mCoursesLayout.toggleSidebar();

			try {
				SubjectActivity.h.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				BookmarkActivity.h.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				HomeActivityNew.h.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			onBackPressed();

			break;
		// Starts BookmarkActivity after toggling the sidebar; this activity is not finished here.
		case R.id.BookmarkTxt:
			mCoursesLayout.toggleSidebar();
			Intent lib = new Intent(getApplicationContext(),
					BookmarkActivity.class);
			startActivity(lib);
			break;
		case R.id.BackTxt:
			finish();
			break;

		}
	}

	/**
	 * Creates a new centered, half-dimmed dialog on each call and stores its views in fields, so
	 * searchFinished and the item listener act on the latest dialog. Pressing Go and pressing
	 * Enter follow the same path: show the loader, start a Search with the trimmed text, and wait
	 * for searchFinished.
	 */
	private void showSearchResultDialog() {

		mSearchResultdialog = new Dialog(this);
		// init
		mSearchResultdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSearchResultdialog.setContentView(R.layout.search_result_dialog);
		mSearchResultdialog.setCanceledOnTouchOutside(true);
		mSearchResultdialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		mSearchText = (EditText) mSearchResultdialog
				.findViewById(R.id.Search_EditT);
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
		TextView view1 = (TextView) mSearchResultdialog
				.findViewById(R.id.Search_D_Text);

		mSearchResList = (ListView) mSearchResultdialog
				.findViewById(R.id.Search_D_Listv);
		mSearchResList.setOnItemClickListener(mitemclickList);
		msearchtxtcount = (TextView) mSearchResultdialog
				.findViewById(R.id.Search_D_TextCount);

		TextView msearchtxt = (TextView) mSearchResultdialog
				.findViewById(R.id.Search_D_Text);
		msearchtxt.setText(mSearchText.getText().toString());
		mSearchempty = (TextView) mSearchResultdialog
				.findViewById(R.id.Search_D_empty);
		mSearch_load_img = (ImageView) mSearchResultdialog
				.findViewById(R.id.Search_D_load_img);
		myFadeInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.blink_image);

		mSearchResList = (ListView) mSearchResultdialog
				.findViewById(R.id.Search_D_Listv);
		mSearchGoBut = (Button) mSearchResultdialog.findViewById(R.id.Search_Go);
		mSearchGoBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length is checked on the trimmed text, which is also the query sent.
				if (mSearchText.getText().toString().trim().length() != 0) {
					mSearch_load_img.setVisibility(View.VISIBLE);
					Search mSearch = new Search();
					mSearch.setListener(mSearchResultListener);
					mSearch.startSearch(mSearchText.getText().toString()
							.trim());
				} else {
					Toast.makeText(getApplicationContext(), "Please, Enter search query…",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Reacting only to ACTION_DOWN of Enter means one key press starts one search instead of
		// two, one on down and one on up. Returning false leaves the key to the EditText as well.
		mSearchText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (mSearchText.getText().toString().trim().length() != 0) {
						mSearch_load_img.setVisibility(View.VISIBLE);
						Search mSearch = new Search();
						mSearch.setListener(mSearchResultListener);
						mSearch.startSearch(mSearchText.getText().toString()
								.trim());
					} else {
						Toast.makeText(getApplicationContext(),
								"Please, Enter search query…",
								Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});

		// Starting state: the loader is hidden but already animating, and the list stays hidden
		// until searchFinished shows it.
		mSearch_load_img.setVisibility(View.GONE);
		mSearch_load_img.startAnimation(myFadeInAnimation);
		mSearchResList.setVisibility(View.GONE);

		// params
		WindowManager.LayoutParams mWindowLayoutParams = mSearchResultdialog
				.getWindow().getAttributes();
		mWindowLayoutParams.dimAmount = 0.5f;
		mWindowLayoutParams.gravity = Gravity.CENTER;
		mSearchResultdialog.getWindow().setAttributes(mWindowLayoutParams);
		mSearchResultdialog.show();

	}

	/**
	 * For a non-null result, shows "Result: n", builds the adapter, and shows either the list or
	 * the empty view. Example: 3 items show "Result: 3" and the list; 0 items show "Result: 0"
	 * with the empty view.
	 */
	private Search.ISearchResult mSearchResultListener = new Search.ISearchResult() {

		@Override
		public void searchFinished(List<SearchListItem> mList) {
			if (mList != null) {
				// mNewList must be the same list the adapter shows, because mitemclickList indexes
				// it by the clicked position.
				mNewList = mList;
				Log.v(TAG, "mList.size() = " + mList.size());
				msearchtxtcount.setVisibility(View.VISIBLE);
				msearchtxtcount.setText("Result: " + mList.size());
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.VISIBLE);
				SearchResultListAdapter mSearchResultListAdapter = new SearchResultListAdapter(
						getApplicationContext(),
						R.layout.search_result_list_item, mList);
				if (mList.size() != 0) {
					mSearchResList.setAdapter(mSearchResultListAdapter);
					mSearchResList.setVisibility(View.VISIBLE);
					mSearch_load_img.setVisibility(View.GONE);
					mSearch_load_img.clearAnimation();

					mSearchempty.setVisibility(View.GONE);
				} else {
					mSearchResList.setVisibility(View.GONE);
					mSearchempty.setVisibility(View.VISIBLE);
				}
			} else {
				// A null list is shown the same way as zero results: the loader stops, the list
				// hides and the empty view appears.
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.GONE);
				mSearchempty.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Starts empty and is replaced by reference with each non-null search result.
	 */
	List<SearchListItem> mNewList = new ArrayList<SearchListItem>();
	/**
	 * Routes a tapped result by type. A subject opens SubjectActivity. Anything else opens
	 * VideoDetailsActivity with the slug, and "isvideo" is true only for videos. It then messages
	 * the matching static handler and dismisses the search dialog.
	 */
	OnItemClickListener mitemclickList = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v(TAG,
					"Title Vid:" + mNewList.get(position).getTitle());
			if (mNewList.get(position).isSubject()) {

				Intent launch = new Intent(getApplicationContext(),
						SubjectActivity.class);
				launch.putExtra("slug", mNewList.get(position).getSlug());
				startActivity(launch);
				// startActivity only queues the launch, so the new SubjectActivity has not resumed
				// yet and this message still reaches the previous instance's handler. If that
				// handler is null, the home screen goes back to its start page instead, if it has resumed.
				try {
					SubjectActivity.h.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					if (HomeActivityNew.h != null)
						HomeActivityNew.h.sendEmptyMessage(0);
				}
			} else {
				if (mNewList.get(position).isVideo()) {
					Intent launch = new Intent(getApplicationContext(),
							VideoDetailsActivity.class);
					launch.putExtra("slug", mNewList.get(position).getSlug());
					launch.putExtra("isvideo", mNewList.get(position).isVideo());
					startActivity(launch);
				} else {
					Intent launch = new Intent(getApplicationContext(),
							VideoDetailsActivity.class);
					launch.putExtra("slug", mNewList.get(position).getSlug());
					launch.putExtra("isvideo", false);
					startActivity(launch);
				}
				// Follows the subject case: a null VideoDetailsActivity handler throws, and the
				// catch falls back to HomeActivityNew's handler if that one is set.
				try {
					VideoDetailsActivity.h.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					if (HomeActivityNew.h != null)
						HomeActivityNew.h.sendEmptyMessage(0);
				}
			}

			mSearchResultdialog.dismiss();
		}

	};

	/**
	 * Runs facebookLogout off the main thread; it returns null and onPostExecute does nothing, so
	 * userLogout gets no completion signal.
	 */
	class FacebookLogout extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			facebookLogout();
			return null;
		}

		protected void onPostExecute(String response) {

		}
	}

}
