/*
 * Runs the home screen. On creation it wires the action bar, a sliding sidebar of course names and
 * a stats banner, then places a HomeScreenFragment under the tag "HomeQFrag". Picking a course
 * stores its name and index in static fields of CourseSubjectListFragment and swaps that fragment
 * in under the tag "CourseSubList". While that fragment is visible, Back and Home restart this
 * activity to return to the home fragment. The profile menu depends on the login flag in the
 * "moccv" preferences, and sign out clears those keys and the social credentials. The search
 * dialog sends the query to Search and fills its list from the result callback; tapping a result
 * opens a subject or video screen.
 */
package com.fensalix.myopencourses.activity;

import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.adapter.SearchResultListAdapter;
import com.fensalix.myopencourses.fragments.CourseSubjectListFragment;
import com.fensalix.myopencourses.fragments.HomeScreenFragment;
import com.fensalix.myopencourses.listdata.SearchListItem;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;
import org.zeroxlab.widget.AnimationLayout.Listener;

/**
 * The activity is its own listener for action bar and sidebar clicks, for taps on sidebar list
 * items, and for AnimationLayout sidebar callbacks.
 */
public class HomeActivityNew extends FragmentActivity implements
		OnClickListener, OnItemClickListener, Listener {
	/***********************************************/
	// UserDetails
	public static final String PROFILE_IMAGE = "profile_image";
	/**
	 * These are keys in the "moccv" preferences. This class reads only IS_USER_LOGIN; userLogout
	 * resets it and most of the others to false or an empty string, but leaves the Twitter keys,
	 * PROFILE_URL and AGREE untouched.
	 */
	public static final String IS_USER_LOGIN = "is_user_login";
	public static final String USER_FROM = "user_from";
	public static final String INSTITUTE_NAME = "institute";
	public static final String INSTITUTE_ID = "institute_id";
	public static final String PASSWORD = "password";
	public static final String ROLE_ID = "role_id";
	public static final String GENDER = "gender";
	public static final String DAILY_DIGEST = "daily_digest";
	public static final String MOBILE = "mobile";
	public static final String USERNAME = "username";
	public static final String ID = "id";
	public static final String UNIQUE_NAME = "unique_name";
	public static final String NAME = "name";
	public static final String SOCIAL_ID = "social_id";
	public static final String TWITTER_USER_NAME = "twitter_username";
	public static final String TWITTER_SOCIAL_ID = "twitter_social_id";
	public static final String PROFILE = "profile";
	public static final String ADDRESS = "address";
	public static final String PROFILE_URL = "profile_url";
	public static final String IS_SOCIAL_LOGIN = "is_social_login";
	public static final String AGREE = "agree";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID"; // FROM FB
	/**
	 * The Facebook client is static, so every instance of this activity shares it; init creates it
	 * only while it is null, and facebookLogout signs out through it.
	 */
	public static Facebook facebookClient;
	/*******************************************/
	private static final String TAG = "HomeActivityMobile";
	private AnimationLayout mCoursesLayout;
	/**
	 * This field is static, so each call to init overwrites it with the list of the most recently
	 * created instance.
	 */
	public static ListView mCoursesList;
	private TextView mHome;
	private TextView mBookmarks;
	private TextView mBack;
	private TextView mABatTitle;
	private ImageView moreBut;
	private ImageView mSearchBtn;
	private ImageView mProfileBut;
	private RelativeLayout mCourseStrip;
	/**
	 * The value is refreshed from preferences each time the profile menu opens, and that menu's
	 * click handler branches on it.
	 */
	private boolean isUserLogin;
	private Dialog mSearchResultdialog;
	private ImageView mSearch_load_img;
	private ListView mSearchResList;
	private TextView mSearchempty;
	private TextView msearchtxtcount;

	ArrayAdapter<String> mAdapterSet;
	ArrayAdapter<String> mAdapterSet1;

	/**
	 * The row position picks the action in profile_dialog: when signed out, 0 is Sign In and 1 is
	 * Help; when signed in, 0 is Sign Out, 1 is Edit Profile and 2 is Help.
	 */
	String[] notLoggedInArr = { "Sign In", "Help" };
	String[] loggedInArr = { "Sign Out", "Edit Profile", "Help" };
	/**
	 * This is the preference file that holds the user record, shared by profile_dialog, userLogout
	 * and the credential store.
	 */
	private String PREFS = "moccv";
	private SharedPreferences mPrefs;
	private View actionBarView;
	private Button mSearchGoBut;
	/**
	 * The banner and its counters are static fields that init sets; the banner is hidden whenever
	 * the course subject list is shown.
	 */
	public static RelativeLayout mStatBanner;
	public static TextView mStatSubCount;
	public static TextView mStatVidCount;
	public static TextView mStatQueCount;
	public static TextView mStatUserCount;

	// HELP SHOW
	static int helpScreenAct = 500;
	/**
	 * onResume replaces this static Handler each time. Message 0 runs HomeClickAction, and search
	 * result taps send 0 here when messaging the target screen fails.
	 */
	static Handler h;
	private EditText mSearchText;
	private Animation myFadeInAnimation;

	/**
	 * Views and listeners are wired in init before LoadFragment commits the home fragment into the
	 * content area.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
		LoadFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart opens an analytics session, which the matching onStop closes.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Home");
		FlurryAgent.setVersionName("Update 1");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {

		Log.v("Handler", "Handler: " + h);
		// The log line above prints the Handler left by the previous resume before it is replaced
		// here.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Log.v("Handler", "Handler: inside");
					HomeClickAction();

					break;
				}
			}
		};
		// If no fragment has this tag because no course was picked yet, calling isVisible on null
		// throws; the catch logs it and the banner keeps its current visibility.
		CourseSubjectListFragment mCourseSubListFrag = (CourseSubjectListFragment) getSupportFragmentManager()
				.findFragmentByTag("CourseSubList");
		try {
			if (mCourseSubListFrag.isVisible()) {
				mStatBanner.setVisibility(View.GONE);
			} else {
				mStatBanner.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The tag "HomeQFrag" is what HomeClickAction looks up to learn whether the home content is
	 * already showing.
	 */
	private void LoadFragment() {

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		HomeScreenFragment myFragment = new HomeScreenFragment();
		fragmentTransaction.replace(R.id.Fragment, myFragment, "HomeQFrag");
		fragmentTransaction.commit();
	}

	/**
	 * This looks up every view that the click handlers and static fields use, so it must run
	 * before any listener can fire.
	 */
	private void init() {
		mCoursesLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mCoursesLayout.setListener(this);
		moreBut = (ImageView) findViewById(R.id.ABar_More);
		mProfileBut = (ImageView) findViewById(R.id.ABar_Profile);
		mSearchBtn = (ImageView) findViewById(R.id.ABar_Search);
		mSearchBtn.setOnClickListener(this);
		moreBut.setOnClickListener(this);
		mProfileBut.setOnClickListener(this);
		mCoursesList = (ListView) findViewById(R.id.sidebar_list);
		// The row position indexes courseNames in CourseClickAction.
		mCoursesList.setAdapter(new CourseAdapter(getApplicationContext(),
				R.layout.course_list_item, courseNames));
		// Both a row tap (through this listener) and a tap on the row title (through the listener
		// set in CourseAdapter.getView) end in CourseClickAction.
		mCoursesList.setOnItemClickListener(this);
		mCourseStrip = (RelativeLayout) findViewById(R.id.CoursesStrip);
		mCourseStrip.setVisibility(View.VISIBLE);
		mHome = (TextView) findViewById(R.id.HomeText);
		mHome.setOnClickListener(this);
		mBookmarks = (TextView) findViewById(R.id.BookmarkTxt);
		mBookmarks.setOnClickListener(this);
		mBack = (TextView) findViewById(R.id.BackTxt);
		mBack.setOnClickListener(this);
		// The Back label is registered for clicks but starts hidden.
		mBack.setVisibility(View.GONE);

		mStatBanner = (RelativeLayout) findViewById(R.id.StatBanner);
		mStatSubCount = (TextView) findViewById(R.id.Stat_SubCount);
		mStatVidCount = (TextView) findViewById(R.id.Stat_VidCount);
		mStatQueCount = (TextView) findViewById(R.id.Stat_QueCount);
		mStatUserCount = (TextView) findViewById(R.id.Stat_UserCount);

		// The client is built only once per process; later instances reuse the existing object and
		// just log that it exists.
		if (HomeActivityNew.facebookClient == null) {
			Log.i(TAG, "facebook object is null");
			HomeActivityNew.facebookClient = new Facebook(APP_ID);
		} else {
			Log.i(TAG, "facebook object is not  null");
		}
	}

	/**
	 * A new dialog is built on each open, so its rows always reflect the current login flag.
	 */
	private void profile_dialog() {

		final Dialog dialog = new Dialog(HomeActivityNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.profile_list_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		ListView listV = (ListView) dialog.findViewById(R.id.Prof_D_List);
		// Preferences are re-read here rather than cached, so signing in from another screen
		// changes the menu the next time it opens.
		mPrefs = this.getSharedPreferences(PREFS, Context.MODE_PRIVATE); // 0 -
																			// for
																			// private
																			// mode
		isUserLogin = mPrefs.getBoolean(HomeActivityNew.IS_USER_LOGIN, false);
		Log.i(TAG, "profile_dialog isUserLogin=" + isUserLogin);
		if (isUserLogin) {
			mAdapterSet = new ArrayAdapter<String>(HomeActivityNew.this,
					R.layout.profile_list_d_item, loggedInArr);
		} else {
			mAdapterSet = new ArrayAdapter<String>(HomeActivityNew.this,
					R.layout.profile_list_d_item, notLoggedInArr);
		}
		listV.setAdapter(mAdapterSet);

		listV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A signed-in user gets three rows and a signed-out user two, so case 2 can only
				// come from the signed-in menu (Help).
				switch (position) {
				case 0:
					if (isUserLogin) {
						userLogout();
						dialog.dismiss();
					} else {
						Intent prof_launch = new Intent(getApplicationContext(),
								SignInDialogActivity.class);
						startActivity(prof_launch);
						dialog.dismiss();
					}
					break;
				case 1:
					// EDIT PROFILE OPTION:

					if (isUserLogin) {
						Intent prof_launch = new Intent(getApplicationContext(),
								EditProfileDialogActivity.class);
						startActivity(prof_launch);
					} else {
						// When signed out, row 1 is Help, so it opens the help screen with request
						// code helpScreenAct (500), as row 2 does when signed in.
						startActivityForResult(new Intent(getApplicationContext(), HelpScreenActivity.class).putExtra("Screen", "HomeScreen"), helpScreenAct);
					}
					dialog.dismiss();
					break;
				case 2:
					startActivityForResult(new Intent(getApplicationContext(), HelpScreenActivity.class).putExtra("Screen", "HomeScreen"), helpScreenAct);
					dialog.dismiss();
					break;
				}

			}
		});
		// The menu is anchored 50 pixels from the top-left corner of the window, and dimAmount 0
		// leaves the screen behind it undimmed.
		WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow()
				.getAttributes();
		mWindowLayoutParams.dimAmount = 0; // Dimming amount you want for the
											// background outside dialog
		mWindowLayoutParams.gravity = android.view.Gravity.TOP
				| android.view.Gravity.LEFT;
		mWindowLayoutParams.x = 50; // Left offset
		mWindowLayoutParams.y = 50; // Top offset

		dialog.getWindow().setAttributes(mWindowLayoutParams);
		dialog.show();

	}

	/**
	 * The sidebar is checked first, so Back only closes an open sidebar. Otherwise a visible
	 * course list restarts this activity to show the home fragment, and anything else finishes. If
	 * the course list fragment was never added, the null lookup throws and the catch finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		CourseSubjectListFragment mCourseSubListFrag = (CourseSubjectListFragment) getSupportFragmentManager()
				.findFragmentByTag("CourseSubList");
		try {
			if (mCoursesLayout.isOpening()) {
				mCoursesLayout.closeSidebar();
			} else {
				if (mCourseSubListFrag.isVisible()) {
					Intent i = new Intent(getApplicationContext(),
							HomeActivityNew.class);
					startActivity(i);
					finish();
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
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

	/**
	 * Home and Bookmarks toggle the sidebar before acting, so it does not stay open over the next
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ABar_More: {
			mCoursesLayout.toggleSidebar();
			break;
		}
		case R.id.ABar_Profile: {
			profile_dialog();
			break;
		}
		case R.id.ABar_Search: {
			showSearchResultDialog();
			break;
		}
		case R.id.HomeText: {
			mCoursesLayout.toggleSidebar();
			HomeClickAction();
			break;
		}
		case R.id.BookmarkTxt: {
			mCoursesLayout.toggleSidebar();
			Intent lib = new Intent(getApplicationContext(),
					BookmarkActivity.class);
			startActivity(lib);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * If the home fragment is already visible, this returns early. A null lookup throws and is
	 * caught, and the code goes on. A visible course list then restarts this activity, which loads
	 * a fresh home fragment.
	 */
	private void HomeClickAction() {
		HomeScreenFragment myFragment = (HomeScreenFragment) getSupportFragmentManager()
				.findFragmentByTag("HomeQFrag");
		try {
			if (myFragment.isVisible()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CourseSubjectListFragment mCourseSubListFrag = (CourseSubjectListFragment) getSupportFragmentManager()
				.findFragmentByTag("CourseSubList");
		if (mCourseSubListFrag.isVisible()) {
			Intent i = new Intent(getApplicationContext(),
					HomeActivityNew.class);
			startActivity(i);
			finish();
		}

	}

	/**
	 * The sidebar lists these 25 names, and a row's position indexes this array: position 5 gives
	 * "Computer science and engineering" and index 5. Reordering the array therefore changes the
	 * index each course passes on.
	 */
	String[] courseNames = { "Aerospace engineering", "Biotechnology",
			"Chemical engineering", "Chemistry and biochemistry",
			"Civil engineering", "Computer science and engineering",
			"Engineering design", "Electrical engineering",
			"Humanities and social sciences", "Management", "Mathematics",
			"Mechanical engineering", "Metallurgy and material science",
			"Ocean engineering", "Physics", "Textile engineering",
			"Electronics communication engineering", "Nanotechnology",
			"Atmospheric science", "Environmental science", "General",
			"Basic courses sem 1 and 2", "Mining engineering", "Architecture",
			"Automobile engineering" };

	/**
	 * The adapter binds each row title to a course name and gives it a click listener that carries
	 * the row position.
	 */
	public class CourseAdapter extends BaseAdapter {
		String[] List;
		Context mcContext;

		public CourseAdapter(Context context, int textViewResourceId, String[] courseNames) {
			List = courseNames;
			mcContext = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// A layout is inflated only when the list offers no recycled row, and a recycled row
			// is rebound below.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.course_list_item,
						null);
			}
			TextView mTitle = (TextView) view.findViewById(R.id.course_item);
			mTitle.setText(List[position]);
			// The listener is reattached on each bind, because a recycled row would otherwise keep
			// the position of the row it last showed.
			mTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CourseClickAction(position);
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			// A null array throws inside the try, so the count stays 0 and the list shows no rows.
			int i = 0;
			try {
				i = List.length;
			} catch (Exception e) {
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the position, not the course name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		CourseClickAction(position);
	}

	/**
	 * The static name and index are set before the new fragment is created and committed. An
	 * out-of-range position throws and is caught, but the fragment is swapped in anyway and keeps
	 * the previous static values.
	 */
	private void CourseClickAction(int position) {
		try {
			Log.v("xx", "xxxxxxxxxxxx:" + courseNames[position]);
			CourseSubjectListFragment.CourseName = courseNames[position];

			CourseSubjectListFragment.index = position;

		} catch (Exception e) {
			e.printStackTrace();
		}
		mCoursesLayout.toggleSidebar();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		CourseSubjectListFragment myFragment = new CourseSubjectListFragment();
		fragmentTransaction.replace(R.id.Fragment, myFragment,
				"CourseSubList");
		// Unlike commit, commitAllowingStateLoss does not throw when the activity state has
		// already been saved.
		fragmentTransaction.commitAllowingStateLoss();
		mABatTitle = (TextView) findViewById(R.id.ABar_Title);
		mABatTitle.setText(getResources().getString(R.string.subject));
		// The banner is hidden here, and onResume keeps it hidden while this fragment is visible.
		mStatBanner.setVisibility(View.GONE);
	}

	/**
	 * Profile keys in "moccv" are blanked and committed first. Facebook logout then runs on a
	 * background task, the OAuth token keys are removed from the default preferences, and the
	 * credential store is cleared over the same "moccv" preferences.
	 */
	private void userLogout() {

		mPrefs = this.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Access the device's key-value storage
		SharedPreferences.Editor e = mPrefs.edit();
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
		// The logout call can throw IOException, so it runs in an AsyncTask rather than on the UI
		// thread.
		new FacebookLogout().execute();
		twitterClearCredentials();
		SharedPreferencesCredentialStore.getInstance(mPrefs)
				.clearCredentials();

	}

	/**
	 * The token keys live in the app's default preferences, not in the "moccv" file, so they are
	 * removed through a separate editor.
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
	 * The task returns null, and onPostExecute does nothing, so completion is not reported
	 * anywhere.
	 */
	class FacebookLogout extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			facebookLogout();
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
		}
	}

	/**
	 * Network and URL errors during logout are only printed, so sign out still counts as done
	 * locally.
	 */
	private void facebookLogout() {
		try {
			HomeActivityNew.facebookClient
					.logout(HomeActivityNew.this.getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This holds the last non-null search result, and row taps index it by position, so it must
	 * stay in step with the adapter on the result list.
	 */
	List<SearchListItem> mNewList = new ArrayList<SearchListItem>();
	/**
	 * A subject row opens SubjectActivity with its slug. Any other row opens VideoDetailsActivity
	 * with its slug and an "isvideo" flag. Message 0 then goes to the target screen's static
	 * handler; if that throws, 0 goes to this activity's h, which runs HomeClickAction. The dialog
	 * closes in every case.
	 */
	AdapterView.OnItemClickListener mitemclickList = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v(TAG, "Title Vid:" + mNewList.get(position).getTitle());
			if (mNewList.get(position).isSubject() == true) {
				Intent launch = new Intent(getApplicationContext(),
						SubjectActivity.class);
				launch.putExtra("slug", (mNewList.get(position).getSlug()));

				startActivity(launch);
				try {
					SubjectActivity.h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
			} else {
				// Both branches open the same screen; here isVideo() is true, so the extra is
				// true, while the else branch passes false.
				if (mNewList.get(position).isVideo() == true) {

					Intent launch = new Intent(getApplicationContext(),
							VideoDetailsActivity.class);
					launch.putExtra("slug", (mNewList.get(position).getSlug()));
					launch.putExtra("isvideo", (mNewList.get(position).isVideo()));
					startActivity(launch);

				} else {

					Intent launch = new Intent(getApplicationContext(),
							VideoDetailsActivity.class);
					launch.putExtra("slug", (mNewList.get(position).getSlug()));
					launch.putExtra("isvideo", false);
					startActivity(launch);

				}
				try {
					VideoDetailsActivity.h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
			}

			mSearchResultdialog.dismiss();

		}

	};

	/**
	 * Each open builds a new dialog and points the search fields at its views, so callbacks from
	 * an earlier search update only views of the dialog they were bound to.
	 */
	private void showSearchResultDialog() {

		mSearchResultdialog = new Dialog(HomeActivityNew.this);
		mSearchResultdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSearchResultdialog.setContentView(R.layout.search_result_dialog);
		mSearchResultdialog.setCanceledOnTouchOutside(true);
		mSearchResultdialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mSearchText = (EditText) mSearchResultdialog
				.findViewById(R.id.Search_EditT);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show the soft keyboard for the query field as the
		// dialog opens.
		imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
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
		mSearchGoBut = (Button) mSearchResultdialog
				.findViewById(R.id.Search_Go);
		mSearchGoBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses the trimmed text, so input of only spaces is refused too.
				if (mSearchText.getText().toString().trim().length() != 0) {
					mSearch_load_img.setVisibility(View.VISIBLE);
					Search mSearch = new Search();
					mSearch.setListener(mSearchResultListener);
					// The query is trimmed before it is sent, so "  java " is searched as "java".
					mSearch.startSearch(mSearchText.getText().toString().trim());
				} else {
					Toast.makeText(getApplicationContext(),
							"Please, Enter search query…", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mSearchText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event of Enter starts a search, so one press runs one search;
				// returning false lets the event continue to the field.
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
		// The loader starts hidden but already animating, so the Go or Enter handler only needs to
		// make it visible.
		mSearch_load_img.setVisibility(View.GONE);
		mSearch_load_img.startAnimation(myFadeInAnimation);
		mSearchResList.setVisibility(View.GONE);

		WindowManager.LayoutParams mWindowLayoutParams = mSearchResultdialog
				.getWindow().getAttributes();
		// Unlike the profile menu, this dialog is centred and dims the screen behind it by half.
		mWindowLayoutParams.dimAmount = 0.5f;
		mWindowLayoutParams.gravity = android.view.Gravity.CENTER;
		mSearchResultdialog.getWindow().setAttributes(mWindowLayoutParams);
		mSearchResultdialog.show();

	}

	/**
	 * A null list hides the list and shows the empty message. An empty list shows "Result: 0", hides the list
	 * and shows the empty message. Otherwise the adapter is set on mSearchResList.
	 */
	private Search.ISearchResult mSearchResultListener = new Search.ISearchResult() {

		// Every branch hides the loader and stops its animation, so the blinking ends whatever the
		// result.
		@Override
		public void searchFinished(List<SearchListItem> mList) {
			if (mList != null) {
				// The stored list is replaced only for a non-null result, so row taps index the
				// list that the adapter below is built from.
				mNewList = mList;
				Log.v(TAG, "mList.size() = " + mList.size());
				msearchtxtcount.setVisibility(View.VISIBLE);
				msearchtxtcount.setText("Result: " + mList.size());
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.VISIBLE);
				// The adapter is built before the size check, but it is set on the list only when
				// the result has rows.
				SearchResultListAdapter adapter = new SearchResultListAdapter(
						getApplicationContext(),
						R.layout.search_result_list_item, mList);
				if (mList.size() != 0) {
					mSearchResList.setAdapter(adapter);
					mSearchResList.setVisibility(View.VISIBLE);
					mSearch_load_img.setVisibility(View.GONE);
					mSearch_load_img.clearAnimation();
					mSearchempty.setVisibility(View.GONE);
				} else {
					mSearchResList.setVisibility(View.GONE);
					mSearchempty.setVisibility(View.VISIBLE);
				}
			} else {
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.GONE);
				mSearchempty.setVisibility(View.VISIBLE);
			}

		}
	};

}
