/*
 * Shows a subject screen inside a slide-out course sidebar, with an action bar that toggles the
 * sidebar, opens a profile menu and opens a search dialog. onCreate wires the views in init and
 * then places a SubjectScreenFragment in the content area. Navigation works by starting other
 * screens and by closing screens through static Handler fields, which each screen sets in onResume
 * and which treat message 0 as a request to finish. Login state lives in the "moccv" preferences
 * file, and signing out clears that file, the Twitter tokens, a shared-preferences credential
 * store and a Facebook session. Search results arrive through a callback that replaces mNewList,
 * and clicks on results index that same list.
 */
package com.fensalix.myopencourses.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.fensalix.myopencourses.fragments.SubjectScreenFragment;
import com.fensalix.myopencourses.listdata.SearchListItem;
import com.flurry.android.FlurryAgent;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

/**
 * A single onClick handles every action-bar and strip view by id, onItemClick handles the sidebar
 * list, and the AnimationLayout.Listener methods react to sidebar events.
 */
public class SubjectActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AnimationLayout.Listener {

	private static final String TAG = "SubjectActivity";

	private ImageView moreBut;
	private ImageView mProfileBut;
	private ImageView mSearchBtn;
	private TextView mABatTitle;
	private AnimationLayout mCoursesLayout;
	private ListView mCoursesList;
	private RelativeLayout mCourseStrip;
	private TextView mHome;
	private TextView mBookmarks;
	private TextView mBack;
	private Button mSearchGoBut;
	private EditText mSearchText;
	ArrayAdapter<String> mAdapterSet;
	ArrayAdapter<String> mAdapterSet1;
	/**
	 * The positions of these labels drive the switch in profile_dialog: signed out, row 0 is sign
	 * in; signed in, row 0 is sign out and row 1 is edit profile.
	 */
	String[] notLoggedInArr = { "Sign In" };
	String[] loggedInArr = { "Sign Out", "Edit Profile" };
	private boolean isUserLogin;
	/**
	 * Key of the login flag in the PREFS file; profile_dialog reads it and userLogout sets it to
	 * false.
	 */
	public static final String IS_USER_LOGIN = "is_user_login";
	private TextView msearchtxtcount;
	private Dialog mSearchResultdialog;
	private ImageView mSearch_load_img;
	private ListView mSearchResList;
	private Animation myFadeInAnimation;
	private TextView mSearchempty;

	private SharedPreferences mPrefs;
	/**
	 * Name of the private preferences file that holds the login flag and the profile fields
	 * cleared on sign-out.
	 */
	private String PREFS = "moccv";
	/**
	 * Sidebar labels shown by CourseAdapter, 25 entries at indexes 0 to 24. A tapped index goes
	 * unchanged to loadCourseItem.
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
	 * Gate for LOGV; while it is true, every LOGV call writes a verbose log line.
	 */
	private boolean showLog = true;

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
		// The session opened here is closed in onStop, so each visible period of the screen counts
		// as one session and logs one "Subject" event.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Subject");
		FlurryAgent.setVersionName("Update 1");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Static, so it is shared by every instance and holds the handler of whichever SubjectActivity
	 * resumed last. It is not cleared when the screen stops.
	 */
	static Handler h;

	@Override
	protected void onResume() {
		// Logs the handler left by the previous resume, which is null on the first resume in the
		// process.
		Log.v("Handler", "Handler: " + h);
		// Created in onResume on the main thread, so it is bound to the main looper and is
		// replaced on each resume.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only message 0 has an effect; any other what value is ignored.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onBackPressed() {
		// The first back press closes a sidebar that is open or opening, and only a second one
		// leaves the screen.
		if (mCoursesLayout.isOpening()) {
			mCoursesLayout.closeSidebar();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs after init so the R.id.Fragment container exists. replace swaps out any fragment
	 * already in that container, so each onCreate ends with a fresh SubjectScreenFragment.
	 */
	private void LoadFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		SubjectScreenFragment myFragment = new SubjectScreenFragment();
		fragmentTransaction.replace(R.id.Fragment, myFragment);
		fragmentTransaction.commit();
	}

	private void init() {
		// The banner is hidden and the course strip shown, so this screen's version of the shared
		// layout differs from the one it is built from.
		RelativeLayout mStatBanner = (RelativeLayout) findViewById(R.id.StatBanner);
		mStatBanner.setVisibility(View.GONE);
		mCoursesLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mCoursesLayout.setListener(this);
		moreBut = (ImageView) findViewById(R.id.ABar_More);
		mProfileBut = (ImageView) findViewById(R.id.ABar_Profile);
		mABatTitle = (TextView) findViewById(R.id.ABar_Title);
		mABatTitle.setText(getResources().getString(R.string.subject));
		mSearchBtn = (ImageView) findViewById(R.id.ABar_Search);
		mSearchBtn.setOnClickListener(this);
		moreBut.setOnClickListener(this);
		mProfileBut.setOnClickListener(this);
		mCourseStrip = (RelativeLayout) findViewById(R.id.CoursesStrip);
		mCourseStrip.setVisibility(View.VISIBLE);
		mCoursesList = (ListView) findViewById(R.id.sidebar_list);
		// The adapter shows courseNames by index; getItem and getItemId both return the position,
		// so the sidebar click sees the same index it passes on.
		mCoursesList.setAdapter(new CourseAdapter(getApplicationContext(),
				R.layout.course_list_item, courseNames));
		mCoursesList.setOnItemClickListener(this);
		mHome = (TextView) findViewById(R.id.HomeText);
		mHome.setOnClickListener(this);
		mBookmarks = (TextView) findViewById(R.id.BookmarkTxt);
		mBookmarks.setOnClickListener(this);
		mBack = (TextView) findViewById(R.id.BackTxt);
		// The back text is hidden but keeps its listener, so making it visible is enough to enable
		// finish-on-tap.
		mBack.setVisibility(View.GONE);
		mBack.setOnClickListener(this);
	}

	/**
	 * Builds a small menu dialog at each call and reads the login flag again, so the rows match
	 * any sign-in or sign-out made since the last time it opened.
	 */
	private void profile_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.profile_list_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ListView listV = (ListView) dialog.findViewById(R.id.Prof_D_List);
		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// A missing key counts as signed out. The value stays in the field, and the click listener
		// below reads it to choose the action for each row.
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
				// Example: signed in, tapping row 0 ("Sign Out") calls userLogout and then closes
				// the menu; signed out, the same row opens SignInDialogActivity.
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
					break;
				}
			}
		});
		WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow()
				.getAttributes();
		// Zero dim leaves the screen behind fully visible. With TOP|LEFT gravity, x and y become
		// offsets of 50 pixels from the top-left corner.
		mWindowLayoutParams.dimAmount = 0.0f;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = 50;
		mWindowLayoutParams.y = 50;
		dialog.getWindow().setAttributes(mWindowLayoutParams);
		dialog.show();
	}

	/**
	 * The account's profile fields are overwritten with empty strings and both login flags are
	 * set to false. This is committed before the social logouts start.
	 */
	private void userLogout() {
		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean("is_social_login", false);
		e.putBoolean(IS_USER_LOGIN, false);
		e.putString("password", "");
		e.putString("id", "");
		e.putString("role_id", "");
		e.putString("institute_id", "");
		e.putString("user_from", "");
		e.putString("social_id", "");
		e.putString("username", "");
		e.putString("name", "");
		e.putString("unique_name", "");
		e.putString("institute", "");
		e.putString("profile_image", "");
		e.putString("gender", "");
		e.putString("daily_digest", "");
		e.putString("mobile", "");
		e.putString("profile", "");
		e.putString("address", "");
		e.commit();
		// The Facebook logout makes a network call, so it runs on a background task.
		new FacebookLogout().execute();
		// The Twitter tokens are kept in the default preferences file, which is separate from
		// PREFS, so they need their own clearing step.
		twitterClearCredentials();
		// The credential store is built over the same PREFS file, so its clearing runs after the
		// commit above.
		SharedPreferencesCredentialStore.getInstance(mPrefs)
				.clearCredentials();
	}

	/**
	 * Removes both OAuth keys in one commit; a key that is already absent is left as it is.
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
	 * Called from FacebookLogout on a background thread. URL and IO errors are printed and
	 * swallowed, so a failed logout does not interrupt the user.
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

	@Override
	public void onSidebarOpened() {
		Log.d(TAG, "opened");
	}

	@Override
	public void onSidebarClosed() {
		Log.d(TAG, "opened");
	}

	/**
	 * A tap on the visible content while the sidebar is opening closes the sidebar.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		mCoursesLayout.closeSidebar();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The sidebar index is replayed as a click on HomeActivityNew's course list and this
		// screen then closes. The order of courseNames therefore has to match the items of that list.
		mCoursesLayout.toggleSidebar();
		loadCourseItem(position);
		finish();
	}

	/**
	 * Replays the tap only when a network is active and connected; without one, nothing happens
	 * here and the caller still finishes. The row view comes from the home adapter's getView with
	 * no convertView or parent. performItemClick then runs the home list's listener with that
	 * position and id, for example index 14 for "Physics". Any exception from the home list, or
	 * from reaching it, is printed and ignored.
	 */
	private void loadCourseItem(int position) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null check comes
			// first.
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				try {
					HomeActivityNew.mCoursesList.performItemClick(
							HomeActivityNew.mCoursesList.getAdapter().getView(
									position, null, null), position,
							HomeActivityNew.mCoursesList.getAdapter()
									.getItemId(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by resource id, since one listener is set on all of them.
		switch (v.getId()) {
		case R.id.ABar_More:
			mCoursesLayout.toggleSidebar();
			break;
		case R.id.ABar_Profile:
			profile_dialog();
			break;
		case R.id.ABar_Search:
			showSearchResultDialog();
			break;
		// Message 0 asks each screen to finish, and the home screen to go back to its start page.
		// Each send has its own try, so a handler that is still null, because that screen never
		// resumed, does not stop the others. The home screen is sent to last, then this one closes.
		case R.id.HomeText:
			try {
				VideoDetailsActivity.h.sendEmptyMessage(0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			try {
				BookmarkActivity.h.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				StudentProfesProfileActivity.h.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				HomeActivityNew.h.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.BookmarkTxt:
			// Bookmarks opens on top of this screen, which stays open, so back returns here.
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
	 * Builds a new search dialog each time and points the fields at its views, so the result
	 * callback updates the dialog opened last. The Go button and the Enter key run the same check
	 * and the same trimmed search.
	 */
	private void showSearchResultDialog() {
		mSearchResultdialog = new Dialog(this);
		mSearchResultdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSearchResultdialog.setContentView(R.layout.search_result_dialog);
		mSearchResultdialog.setCanceledOnTouchOutside(true);
		mSearchResultdialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mSearchText = (EditText) mSearchResultdialog
				.findViewById(R.id.Search_EditT);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even though the dialog has not been shown yet.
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
		// The blink animation is started further down while the spinner is still hidden, so it is
		// already running when a search makes the spinner visible.
		myFadeInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.blink_image);
		mSearchResList = (ListView) mSearchResultdialog
				.findViewById(R.id.Search_D_Listv);
		mSearchGoBut = (Button) mSearchResultdialog.findViewById(R.id.Search_Go);
		mSearchGoBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A query that is empty after trim, such as only spaces, is rejected.
				if (mSearchText.getText().toString().trim().length() != 0) {
					mSearch_load_img.setVisibility(View.VISIBLE);
					// A new Search is made for each query, and the listener is set before
					// startSearch so the result has somewhere to go.
					Search mSearch = new Search();
					mSearch.setListener(mSearchResultListener);
					mSearch.startSearch(mSearchText.getText().toString().trim());
				} else {
					Toast.makeText(getApplicationContext(),
							"Please, Enter search query…", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (mSearchText.getText().toString().trim().length() != 0) {
							mSearch_load_img.setVisibility(View.VISIBLE);
							Search mSearch = new Search();
							mSearch.setListener(mSearchResultListener);
							mSearch.startSearch(mSearchText.getText()
									.toString().trim());
						} else {
							Toast.makeText(getApplicationContext(),
									"Please, Enter search query…",
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}
				// Returning false lets the EditText also handle every key, Enter included.
				return false;
			}
		});
		// Initial state: no spinner and no result list until a search is started and has finished.
		mSearch_load_img.setVisibility(View.GONE);
		mSearch_load_img.startAnimation(myFadeInAnimation);
		mSearchResList.setVisibility(View.GONE);
		WindowManager.LayoutParams mWindowLayoutParams = mSearchResultdialog
				.getWindow().getAttributes();
		// Centred, with the content behind dimmed to half strength.
		mWindowLayoutParams.dimAmount = 0.5f;
		mWindowLayoutParams.gravity = Gravity.CENTER;
		mSearchResultdialog.getWindow().setAttributes(mWindowLayoutParams);
		mSearchResultdialog.show();
	}

	/**
	 * Starts empty and is replaced by each non-null search result. mitemclickList looks up clicked
	 * positions in it.
	 */
	List<SearchListItem> mNewList = new ArrayList<SearchListItem>();

	/**
	 * A subject result opens another SubjectActivity for its slug. Any other result opens
	 * VideoDetailsActivity with its slug and an isvideo flag. Each click then tries to close a
	 * screen through a static handler and finally dismisses the dialog.
	 */
	AdapterView.OnItemClickListener mitemclickList = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.v(TAG,
					"Title Vid:" + mNewList.get(position).getTitle());
			if (mNewList.get(position).isSubject()) {
				Intent launch = new Intent(getApplicationContext(),
						SubjectActivity.class);
				launch.putExtra("slug", mNewList.get(position).getSlug());
				startActivity(launch);

				// startActivity returns before the new screen resumes, so h here still refers to
				// this instance's handler and closes this screen. If the send throws, the home
				// screen goes back to its start page instead.
				try {
					h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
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
					// In this branch isVideo() is false, so the extra holds the same value the
					// other branch would send.
					launch.putExtra("isvideo", false);
					startActivity(launch);
				}

				// This closes an already open details screen through its static handler. If none
				// has been resumed yet, the send throws and the home screen's handler, if set, is
				// used instead.
				try {
					VideoDetailsActivity.h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					if (HomeActivityNew.h != null)
						HomeActivityNew.h.sendEmptyMessage(0);
				}

			}
			// The dialog is dismissed last, after the new screen has been started and the close
			// message sent.
			mSearchResultdialog.dismiss();
		}
	};

	private Search.ISearchResult mSearchResultListener = new Search.ISearchResult() {

		@Override
		public void searchFinished(List<SearchListItem> mList) {
			// A null list means the search failed: the spinner stops, the list hides and the empty
			// message shows. A non-null list replaces mNewList so that result clicks index the
			// same list the adapter shows.
			if (mList != null) {
				mNewList = mList;
				Log.v(TAG, "mList.size() = " + mList.size());
				msearchtxtcount.setVisibility(View.VISIBLE);
				// Example: a list of 3 items shows "Result: 3". An empty list shows "Result: 0"
				// together with the empty message.
				msearchtxtcount.setText("Result: " + mList.size());
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.VISIBLE);
				SearchResultListAdapter adapter1 = new SearchResultListAdapter(
						getApplicationContext(),
						R.layout.search_result_list_item, mList);
				// The adapter is attached only for a non-empty list. For an empty one, the list
				// stays hidden, so no stale rows can be clicked.
				if (mList.size() != 0) {
					mSearchResList.setAdapter(adapter1);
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

	/**
	 * Holds the array it is given without copying it. getItem returns the position instead of the
	 * label.
	 */
	public class CourseAdapter extends BaseAdapter {
		String[] List;
		Context mcContext;

		public CourseAdapter(Context context, int textViewResourceId,
				String[] courseNames) {
			List = courseNames;
			mcContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// convertView is reused when the list passes one, so a row layout is inflated only
				// when no recycled view is available. A null root means the row's own layout
				// params are not applied against the list.
				view = getLayoutInflater().inflate(R.layout.course_list_item,
						null);
			}
			TextView mTitle = (TextView) view.findViewById(R.id.course_item);
			mTitle.setText(List[position]);
			return view;
		}

		@Override
		public int getCount() {
			// A null array throws when its length is read, and that is caught here, so the count
			// is 0 instead of a crash.
			int i = 0;
			try {
				i = List.length;
			} catch (Exception e) {
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Runs facebookLogout off the main thread and returns null; nothing is done with the result
	 * afterwards.
	 */
	class FacebookLogout extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			SubjectActivity.this.facebookLogout();
			return null;
		}

		@Override
		protected void onPostExecute(String response) {

		}
	}

	/**
	 * Writes a verbose log only while showLog is true, with the tag supplied by the caller rather
	 * than TAG.
	 */
	protected void LOGV(String tag, String msg) {
		if (showLog) {
			Log.v(tag, msg);
		}
	}
}
