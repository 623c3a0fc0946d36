/*
 * Hosts the bookmarks screen. onCreate binds the action bar, the sidebar and the menu views, then
 * swaps a BookmarkScreenFragment into the R.id.Fragment container, and that fragment shows the
 * content. The action bar opens two dialogs: a profile menu whose entries depend on the login flag
 * in the "moccv" preferences, and a search dialog that hands queries to Search and shows its
 * results. Signing out wipes the stored profile fields and the social credentials. A static
 * Handler, rebuilt on each resume, lets other screens finish this one by sending message 0. When
 * Home is tapped, this class sends 0 to the static handlers of other activities in turn.
 */
package com.fensalix.myopencourses.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.adapter.SearchResultListAdapter;
import com.fensalix.myopencourses.fragments.BookmarkScreenFragment;
import com.fensalix.myopencourses.listdata.SearchListItem;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.zeroxlab.widget.AnimationLayout;

@SuppressWarnings("deprecation")
public class BookmarkActivity extends FragmentActivity 
							  implements View.OnClickListener,AnimationLayout.Listener {
	
	private static final String TAG = "HomeActivityNewMobile";
	/**
	 * Shared by all instances; init creates it only while it is still null, so a client built by
	 * an earlier instance is reused.
	 */
	public static Facebook facebookClient;
	       public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	       /**
	        * Labels of the profile menu; their order must match the position cases in
	        * profile_dialog, e.g. position 1 is Help when signed out but Edit Profile when signed
	        * in.
	        */
	       String[] notLoggedInArr={"Sign In", "Help"};
			 String[] loggedInArr=
			 {"Sign Out",
				"Edit Profile", "Help"};
			 private SharedPreferences mPrefs;
				private boolean isUserLogin;
				 /**
				  * Name of the private preferences file that holds the login flag and the profile
				  * fields; userLogout clears it.
				  */
				 private String PREFS="moccv";
				 /**
				  * Keys into that file; userLogout overwrites every key from IS_SOCIAL_LOGIN
				  * through ADDRESS.
				  */
				 public static final String IS_SOCIAL_LOGIN = "is_social_login";
				 public static final String IS_USER_LOGIN = "is_user_login";
				 public static final String PASSWORD = "password";
				 public static final String ID = "id";
				 public static final String ROLE_ID = "role_id";
				 public static final String INSTITUTE_ID = "institute_id";
				 public static final String USER_FROM = "user_from";
				 public static final String SOCIAL_ID = "social_id";
				 public static final String USERNAME = "username";
				 public static final String NAME = "name";
				 public static final String UNIQUE_NAME = "unique_name";
				 public static final String INSTITUTE_NAME = "institute";
				 public static final String PROFILE_IMAGE = "profile_image";
				 public static final String GENDER = "gender";
				 public static final String DAILY_DIGEST = "daily_digest";
				 public static final String MOBILE = "mobile";
				 public static final String PROFILE = "profile";
				 public static final String ADDRESS = "address";
				 public static final String PROFILE_URL = "profile_url";
				 public static final String TWITTER_USER_NAME="twitter_username";
				 public static final String TWITTER_SOCIAL_ID="twitter_social_id";
				 ArrayAdapter<String> mAdapterSet;
	private ImageView moreBut, mProfileBut, mSearchBtn;
	private EditText mSearchText; 
	private TextView mABatTitle;
	/**
	 * Last list received from Search; item clicks index into it, so it must be the same list the
	 * result adapter displays.
	 */
	List<SearchListItem> mNewList=new ArrayList<SearchListItem>();
	private ListView mSearchResList;
	private ImageView mSearch_load_img;
	private Animation myFadeInAnimation;
	private TextView msearchtxtcount,mSearchempty;
	private Button mSearchGoBut;
	private Dialog mSearchResultdialog;
	private AnimationLayout mCoursesLayout;
	private TextView mHome,mBookmarks,mBack;
	private View actionBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_2);
		init();
		// Runs after init, once the layout with the R.id.Fragment container has been inflated.
		LoadFragment();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session opened here and closed in onStop, so it spans the time the screen is
		// visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Bookmark");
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
		// Rebuilt on every resume on the UI thread, so messages are handled on the main looper;
		// message 0 finishes this screen and any other what is ignored.
		h=new Handler() {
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * Static so other activities can reach it without a reference to this instance; it stays null
	 * until the first onResume.
	 */
	static Handler h;
	private void LoadFragment()
	{
		
	     FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
	     BookmarkScreenFragment myFragment = new BookmarkScreenFragment();  
	     // replace removes any fragment already in the container before adding this one.
	     fragmentTransaction.replace(R.id.Fragment, myFragment);
	     fragmentTransaction.commit();
	}

	private void init() {
		mCoursesLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		// This activity receives the sidebar's opened, closed and content-touch callbacks.
		mCoursesLayout.setListener(this);
		mABatTitle = (TextView)findViewById(R.id.ABar_Title);
		mABatTitle.setText(getResources().getString(R.string.bookmarks));
		moreBut = (ImageView)findViewById(R.id.ABar_More);
		mProfileBut = (ImageView)findViewById(R.id.ABar_Profile);
		// The action bar's share slot is reused as the search button: its icon is swapped, and
		// onClick routes its clicks to showSearchResultDialog.
		mSearchBtn=(ImageView)findViewById(R.id.ABar_Shrare);
		mSearchBtn.setImageResource(R.drawable.search);
		mSearchBtn.setOnClickListener(this);
		moreBut.setOnClickListener(this);
		mProfileBut.setOnClickListener(this);
		mHome=(TextView)findViewById(R.id.HomeText);
		mHome.setOnClickListener(this);
		mBookmarks=(TextView)findViewById(R.id.BookmarkTxt);
		mBookmarks.setOnClickListener(this);
		mBack=(TextView)findViewById(R.id.BackTxt);
		mBack.setOnClickListener(this);
		if (facebookClient == null) {
			Log.i(TAG, "facebook object is null");
			facebookClient = new Facebook(APP_ID);
		} else {
			Log.i(TAG, "facebook object is not  null");
		}
	}
	
	
	private void profile_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.profile_list_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ListView listV = (ListView) dialog.findViewById(R.id.Prof_D_List);
		// Preferences are re-read each time the menu opens, so it reflects any sign-in or sign-out
		// since the last time.
		mPrefs=getSharedPreferences(PREFS,MODE_PRIVATE);
		isUserLogin=mPrefs.getBoolean(IS_USER_LOGIN, false);
		Log.i(TAG, "profile_dialog isUserLogin="+isUserLogin);
		if(isUserLogin)
			mAdapterSet=new ArrayAdapter<String>(this,R.layout.profile_list_d_item,
												  loggedInArr);
		else
			mAdapterSet=new ArrayAdapter<String>(this,R.layout.profile_list_d_item,
												  notLoggedInArr);	
		listV.setAdapter(mAdapterSet);
		// Positions map onto the label array chosen above; case 2 can only occur when signed in,
		// because the signed-out list has two entries.
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					                int position, long id) {
				switch (position) {
				case 0:
					// isUserLogin was read when this dialog opened, so the branch matches the
					// labels on screen.
					if(isUserLogin){
						userLogout();
						dialog.dismiss();
					}else{
						Intent prof_launch=new Intent(getApplicationContext(),SignInDialogActivity.class);
						startActivity(prof_launch);
						dialog.dismiss();
					}
					break;
				case 1:
					if(isUserLogin){
						Intent prof_launch=new Intent(getApplicationContext(),EditProfileDialogActivity.class);
						startActivity(prof_launch);
					}else{
						startActivity(new Intent(getApplicationContext(), HelpScreenActivity.class).putExtra("Screen", "BookmarkScreen"));
					}
					dialog.dismiss();
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(), HelpScreenActivity.class).putExtra("Screen", "BookmarkScreen"));
					dialog.dismiss();
					dialog.dismiss();
					break;

				default:
					break;
				}
				
			}
		});

		// Places the menu at the top-left corner, offset 50 px on each axis, without dimming the
		// screen behind it.
		WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow()
				.getAttributes();
		mWindowLayoutParams.dimAmount = 0.0f;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = 50;
		mWindowLayoutParams.y = 50;
		dialog.getWindow().setAttributes(mWindowLayoutParams);
		dialog.show();
	}

/**
 * Clears the stored profile, then logs out of Facebook, Twitter and Google+ in that order.
 */
private void userLogout() {
	mPrefs=getSharedPreferences(PREFS,MODE_PRIVATE);
	SharedPreferences.Editor e = mPrefs.edit();
	e.putBoolean(IS_SOCIAL_LOGIN, false);
	e.putBoolean(IS_USER_LOGIN, false);
	// Values are overwritten with empty strings, not removed, so later reads get "" rather than
	// their own default.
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
	// The Facebook logout runs as a background task; the steps below don't wait for it.
	new FacebookLogout().execute();
	twitterClearCredentials();
	// Clears the credentials kept by the store, which is given the same "moccv" preferences
	// object.
	SharedPreferencesCredentialStore.getInstance(mPrefs).clearCredentials();
}


// to delete twitter credentials
	private void twitterClearCredentials() {
		// Twitter tokens live in the default preferences, a file separate from "moccv", so they
		// need their own editor.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor edit = prefs.edit();
		Log.d("Inside twitter clearcredentials", "logging out");
		edit.remove("oauth_token");
		edit.remove("oauth_token_secret");
		edit.commit();
	}
	
	
	
	// Logout from  Facebook
	private void facebookLogout() {
		try {
			// The logout goes through HomeActivityNew's static client.
			HomeActivityNew.facebookClient.logout(getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * logout declares IOException, so it does I/O and runs in doInBackground, off the UI thread;
	 * the result is always null and nothing happens afterwards.
	 */
	class FacebookLogout extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			facebookLogout();
			return null;
		}
		@Override
		protected void onPostExecute(String response) {
		}
	}

		@Override
		public void onBackPressed() {
			// Back first closes an open sidebar; only a second press finishes the screen.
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
			// A touch on the content while the sidebar is open closes the sidebar.
			mCoursesLayout.closeSidebar();
			return true;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// More finishes this screen directly, without the sidebar check done in onBackPressed.
			case R.id.ABar_More:
				finish();
				break;
			case R.id.ABar_Profile:
				profile_dialog();
				break;
				case R.id.ABar_Shrare:
					showSearchResultDialog();
					break;
				case R.id.HomeText:
					// Each static handler is null until its activity has resumed once, and
					// sendEmptyMessage on null throws; catching each call separately lets the
					// remaining screens still get message 0.
					try {
					SubjectActivity.h.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					VideoDetailsActivity.h.sendEmptyMessage(0);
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
				// Afterwards this screen behaves as if Back were pressed: it closes the sidebar or
				// finishes.
				onBackPressed();
					break;
				case R.id.BackTxt:
					onBackPressed();
					break;
					
			}
		}
		private void showSearchResultDialog()
		{
			// Each tap builds a new dialog and new view references; the fields then point at the
			// latest dialog, which searchFinished updates.
			mSearchResultdialog=new Dialog(this);
			mSearchResultdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSearchResultdialog.setContentView(R.layout.search_result_dialog);
			mSearchResultdialog.setCanceledOnTouchOutside(true);
			mSearchResultdialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mSearchText=(EditText)mSearchResultdialog.findViewById(R.id.Search_EditT);
			InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED requests the soft keyboard for the query field as soon as the dialog is
			// built.
			imgr.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
			TextView view1=(TextView)mSearchResultdialog.findViewById(R.id.Search_D_Text);
			mSearchResList=(ListView)mSearchResultdialog.findViewById(R.id.Search_D_Listv);
			mSearchResList.setOnItemClickListener(mitemclickList);
			msearchtxtcount=(TextView)mSearchResultdialog.findViewById(R.id.Search_D_TextCount);
			TextView msearchtxt=(TextView)mSearchResultdialog.findViewById(R.id.Search_D_Text);
			msearchtxt.setText(mSearchText.getText().toString());
			mSearchempty=(TextView)mSearchResultdialog.findViewById(R.id.Search_D_empty);
			mSearch_load_img=(ImageView) mSearchResultdialog.findViewById(R.id.Search_D_load_img);
			myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.blink_image);
			mSearchResList=(ListView) mSearchResultdialog.findViewById(R.id.Search_D_Listv);
			mSearchGoBut=(Button)mSearchResultdialog.findViewById(R.id.Search_Go);
			mSearchGoBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank or whitespace-only query only shows a toast; otherwise Search
					// receives the trimmed text, e.g. "  java " is sent as "java".
					if(mSearchText.getText().toString().trim().length()!=0){
						mSearch_load_img.setVisibility(View.VISIBLE);
						Search mSearch=new Search();
						mSearch.setListener(mSearchResultListener);
						mSearch.startSearch(mSearchText.getText().toString().trim());
						}else
						Toast.makeText(getApplicationContext(), "Please, Enter search query…", Toast.LENGTH_SHORT).show();
				}
			});
			mSearchText.setOnKeyListener(new View.OnKeyListener() {			
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
			                && (keyCode == KeyEvent.KEYCODE_ENTER)) {	
						if(mSearchText.getText().toString().trim().length()!=0){
							mSearch_load_img.setVisibility(View.VISIBLE);
							Search mSearch=new Search();
							mSearch.setListener(mSearchResultListener);
							mSearch.startSearch(mSearchText.getText().toString().trim());
							}else
							Toast.makeText(getApplicationContext(), "Please, Enter search query…", Toast.LENGTH_SHORT).show();
												}
					// Returning false leaves the key event unconsumed, so the EditText still
					// handles Enter and typing.
					return false;
				}
			});
			// The loader starts hidden but already animating, so it blinks as soon as a search
			// makes it visible.
			mSearch_load_img.setVisibility(View.GONE);
			mSearch_load_img.startAnimation(myFadeInAnimation);
			mSearchResList.setVisibility(View.GONE);
			WindowManager.LayoutParams mWindowLayoutParams = mSearchResultdialog.getWindow().getAttributes();
			// Centred, with the screen behind it dimmed to half.
			mWindowLayoutParams.dimAmount = 0.5f;
			mWindowLayoutParams.gravity = Gravity.CENTER ;
			mSearchResultdialog.getWindow().setAttributes(mWindowLayoutParams);
			mSearchResultdialog.show();
		}
		AdapterView.OnItemClickListener mitemclickList=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v(TAG, "Title Vid:" + mNewList.get(position).getTitle());
				// A subject opens SubjectActivity and then sends message 0 to SubjectActivity's
				// static handler. If that throws, for example because the handler is null, message
				// 0 goes to HomeActivityNew's handler instead, but only when that one is set.
				if (mNewList.get(position).isSubject()) {
					Intent launch = new Intent(getApplicationContext(),
							SubjectActivity.class);
					launch.putExtra("slug", mNewList.get(position).getSlug());
					startActivity(launch);
					try {
						SubjectActivity.h.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						if (HomeActivityNew.h != null)
							HomeActivityNew.h.sendEmptyMessage(0);
					}
				} else {
					// All other items open VideoDetailsActivity; the isvideo extra carries
					// isVideo(), and that is false in the second branch either way.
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
					try {
						VideoDetailsActivity.h.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						if (HomeActivityNew.h != null)
							HomeActivityNew.h.sendEmptyMessage(0);
					}

				}
				// The dialog closes after every selection, whichever screen was launched.
				mSearchResultdialog.dismiss();
			}
		};
		private Search.ISearchResult mSearchResultListener=new Search.ISearchResult() {
			@Override
			public void searchFinished(List<SearchListItem> mList) {
				// A null result and an empty list both end with the empty message shown; only a
				// non-null list replaces mNewList and updates the count.
				if(mList!=null){
				mNewList=mList;
				Log.v(TAG,"mList.size() = "+ mList.size());
				msearchtxtcount.setVisibility(View.VISIBLE);
				// e.g. a list of 7 items shows "Result: 7".
				msearchtxtcount.setText("Result: "+mList.size());
				mSearch_load_img.setVisibility(View.GONE);
				mSearch_load_img.clearAnimation();
				mSearchResList.setVisibility(View.VISIBLE);
				SearchResultListAdapter adapter1=new SearchResultListAdapter(getApplicationContext(),R.layout.search_result_list_item, mList);
		      if(mList.size()!=0){
			     mSearchResList.setAdapter(adapter1);
				 mSearchResList.setVisibility(View.VISIBLE);
				 mSearch_load_img.setVisibility(View.GONE);
				 mSearch_load_img.clearAnimation();
				 mSearchempty.setVisibility(View.GONE);
			     }else{
			     	 mSearchResList.setVisibility(View.GONE);
			     	 mSearchempty.setVisibility(View.VISIBLE);
				 }
				}else{
					mSearch_load_img.setVisibility(View.GONE);
					mSearch_load_img.clearAnimation();
					mSearchResList.setVisibility(View.GONE);
					mSearchempty.setVisibility(View.VISIBLE);
				}
			}
		};

}
