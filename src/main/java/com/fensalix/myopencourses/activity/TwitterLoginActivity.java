/*
 * Logs a user in with two steps. With a connected network it signs in to Twitter off the main
 * thread, stores that session, then posts user_from 3 and the Twitter user id to
 * /users/socialLoginPost.json. If the reply's status is "200", the user's record is copied into
 * the moccv preferences and a success dialog is shown. Any other status hands the Twitter name and
 * id to SignUpRegisterDialogActivity and closes this screen. statusMain is shared by all steps and
 * decides what notificationDialog shows and whether the caller gets result 200.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;
import com.twitter.stub.TwitterClient;
import com.twitter.stub.TwitterSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/* Logs a user in through Twitter and then into the app's own server (user_from 3). */
public class TwitterLoginActivity extends Activity {

	private String TAG = "TwitterLoginActivity";
	String PREFS = "moccv";
	/**
	 * These are copied as strings from the reply's User object. If any one is missing, getString
	 * throws and the whole login is reported as failed.
	 */
	private static final String[] USER_KEYS = { "id", "role_id", "institute_id", "user_from",
			"social_id", "username", "name", "unique_name", "profile_image", "gender", "daily_digest" };

	ProgressDialog mProgress;
	private SharedPreferences mPrefs;
	/**
	 * 20 means failure (no network, Twitter sign-in failed, or a bad reply) and 200 means logged
	 * in. Both notificationDialog and its OK button read it.
	 */
	private int statusMain;
	private String mTwitterName;
	private String mSocialId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			new TwitterSignInTask().execute();
		} else {
			// Without a connection no task runs, and the dialog only lets the user close the
			// screen.
			statusMain = 20;
			notificationDialog();
		}
	}

	/*
	 * The Twitter tokens go to the default preferences, under the keys the logout code clears
	 * (oauth_token, oauth_token_secret), with the account under twitter_username and
	 * twitter_social_id.
	 */
	static void saveTwitterSession(Context context, TwitterSession session) {
		// commit writes synchronously, so the tokens are stored before the server login task is
		// started.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putString("oauth_token", session.getToken());
		edit.putString("oauth_token_secret", session.getTokenSecret());
		edit.putString(HomeActivityNew.TWITTER_USER_NAME, session.getScreenName());
		edit.putString(HomeActivityNew.TWITTER_SOCIAL_ID, session.getUserId());
		edit.commit();
	}

	/**
	 * mProgress always ends up non-null, which the tasks' onPostExecute rely on when they call
	 * isShowing. If building the styled dialog throws, whichever dialog mProgress holds is shown
	 * plain.
	 */
	private void showProgress() {
		mProgress = new ProgressDialog(TwitterLoginActivity.this);
		try {
			mProgress = ProgressDialog.show(TwitterLoginActivity.this, null, null);
			mProgress.setContentView(R.layout.progress_dialog_2);
			mProgress.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
			mProgress.show();
		}
	}

	class TwitterSignInTask extends AsyncTask<Void, Void, TwitterSession> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected TwitterSession doInBackground(Void... arg0) {
			try {
				return new TwitterClient().signIn();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(TwitterSession session) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// A null session, whether signIn threw or returned none, counts as a failure, and no
			// server login is tried.
			if (session == null) {
				statusMain = 20;
				notificationDialog();
				return;
			}
			// The Twitter account stays saved even if the server login below fails. mTwitterName
			// and mSocialId are kept for the sign-up screen in that case.
			saveTwitterSession(TwitterLoginActivity.this, session);
			mTwitterName = session.getName();
			mSocialId = session.getUserId();
			Log.i(TAG, "user_from==3  social_id==" + mSocialId);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("user_from", "3"));
			postParameters.add(new BasicNameValuePair("social_id", mSocialId));
			checkUserLogin mTask = new checkUserLogin();
			mTask.setPostParameters(postParameters);
			mTask.execute();
		}
	}

	class checkUserLogin extends AsyncTask<Void, Void, String> {

		/**
		 * Must be set before execute(), because doInBackground posts whatever list is here.
		 */
		List<NameValuePair> postParameters;

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = ConnectServer.postRequest(postParameters,
					"/users/socialLoginPost.json");
			Log.v(TAG, "twitterlogin ==" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			createJSONObject(result);
		}
	}

	/**
	 * getString turns a numeric status into text, so a status of 200 sent as a number still
	 * matches. A missing status, or any other required field, lands in the catch and counts as a
	 * failed login.
	 */
	private void createJSONObject(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONObject user = jsonObject.getJSONObject("userData");
				JSONObject userData = user.getJSONObject("User");
				// Nothing reaches the preferences until commit below, so a JSONException partway
				// through leaves the stored login unchanged.
				mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("is_social_login", true);
				editor.putBoolean("is_user_login", true);
				editor.putString("password", "");
				for (String key : USER_KEYS) {
					editor.putString(key, userData.getString(key));
				}
				String institute_name = "";
				// An institute_id of "0" stores an empty institute name even if the reply carries
				// one.
				if (!userData.getString("institute_id").equals("0")
						&& userData.has("institute_name")) {
					institute_name = userData.getString("institute_name");
				}
				editor.putString("institute", institute_name);

				// role_id "2" reads the Student block, and any other role reads the Mentor block.
				// If the matching block is absent, mobile, profile and address are not written and
				// keep whatever was stored before.
				if (userData.getString("role_id").equals("2")) {
					if (user.has("Student")) {
						JSONObject studentData = user.getJSONObject("Student");
						studentData.getString("id");
						editor.putString("mobile", studentData.getString("mobile"));
						editor.putString("profile", studentData.getString("profile"));
						editor.putString("address", studentData.getString("address"));
					}
				} else if (user.has("Mentor")) {
					JSONObject mentorData = user.getJSONObject("Mentor");
					mentorData.getString("id");
					editor.putString("mobile", mentorData.getString("mobile"));
					editor.putString("profile", mentorData.getString("profile"));
					editor.putString("address", "");
				}
				editor.commit();
				Log.i(TAG, "Loging Success status==" + status + " username=="
						+ userData.getString("username"));
				statusMain = 200;
				notificationDialog();
			} else {
				Log.i(TAG, "Loging Fail.. status==" + status);
				// Any status other than "200" opens the sign-up screen with the Twitter data, and
				// this screen finishes without a dialog or a result.
				Intent prof_launch = new Intent(getApplicationContext(),
						SignUpRegisterDialogActivity.class);
				prof_launch.putExtra("twitterUserData", mTwitterName);
				prof_launch.putExtra("social_id", mSocialId);
				prof_launch.putExtra("formSocialLogin", true);
				prof_launch.putExtra("isFBLogin", false);
				prof_launch.putExtra("isTwitterLogin", true);
				prof_launch.putExtra("isLinkedINLogin", false);
				prof_launch.putExtra("isGmailLogin", false);
				startActivity(prof_launch);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			statusMain = 20;
			notificationDialog();
		}
	}

	private void notificationDialog() {
		try {
			final Dialog dialog = new Dialog(TwitterLoginActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);
			final TextView text1 = (TextView) dialog.findViewById(R.id.statusText1);
			TextView text2 = (TextView) dialog.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);

			// Any other value leaves the layout's own texts as they are.
			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Network.");
			} else if (statusMain == 200) {
				text2.setText("Login Successfull");
			}

			Button ok = (Button) dialog.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// setResult comes before finish() so the caller receives 200 with userlogin
					// true. A failure finishes with no result set.
					if (statusMain == 200) {
						Intent data = new Intent();
						data.putExtra("userlogin", true);
						setResult(200, data);
					} else {
						text1.setVisibility(View.GONE);
					}
					finish();
				}
			});
			// Closing the dialog with Back or by tapping outside also finishes the screen, without
			// setting a result.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();
		}
	}
}
