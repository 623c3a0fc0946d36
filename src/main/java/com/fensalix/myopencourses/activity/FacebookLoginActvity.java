/*
 * Signs the user in with Facebook, then checks with the app server whether an account exists for
 * that Facebook user. The steps run in a fixed chain: authorize, then RetreiveFeedTask fetches the
 * profile, then chechkUserPresentOrNot, then checkUserLogin posts to the server, then
 * createJSONObject handles the reply. On server status "200" the user record is saved to the
 * "moccv" shared preferences and a success dialog is shown; any other status opens
 * SignUpRegisterDialogActivity with the raw profile JSON. statusMain is set just before each
 * notificationDialog call and decides both the dialog text and what its OK button does. The
 * Facebook client is the static one held by HomeActivityNew, shared with other screens.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActvity extends Activity {

	private String TAG = "FacebookLoginClass";
	String PREFS = "moccv";

	/**
	 * Shared by both AsyncTasks: each onPreExecute replaces it, and the matching onPostExecute
	 * dismisses whichever dialog is current.
	 */
	ProgressDialog mProgress;
	private SharedPreferences mPrefs;
	/**
	 * Set before every notificationDialog call. 20 shows the failure text and makes OK log out;
	 * 200 shows success and makes OK return a result.
	 */
	private int statusMain;
	/**
	 * The raw Graph response, kept so the sign-up path can forward it unchanged.
	 */
	private String facebookData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("chech", "1");
		// Login starts only when an active network reports CONNECTED. Otherwise the failure dialog
		// appears at once, and closing it finishes the activity.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			Login();
		} else {
			statusMain = 20;
			notificationDialog();
		}
	}

	private void Login() {

		// All permissions go in as one comma-joined string inside a one-element array. Request
		// code 0 must match the check in onActivityResult. Success starts the profile fetch,
		// errors set status 20, and cancel finishes without any dialog.
		HomeActivityNew.facebookClient.authorize(this, new String[] { "user_photos,publish_checkins,publish_actions,publish_stream,read_stream,user_activities,friends_activities,email" },
				0,
				new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						Toast.makeText(
								FacebookLoginActvity.this.getApplicationContext(),
								"Login Successfull.", Toast.LENGTH_SHORT).show();
						Log.v("values = ", " " + values);
						new RetreiveFeedTask().execute();

					}

					@Override
					public void onFacebookError(FacebookError error) {
						Log.v("check ", "Login Fail 1.");
						error.printStackTrace();
						statusMain = 20;
						notificationDialog();
					}

					@Override
					public void onError(DialogError e) {
						Log.v("check ", "Login Fail 2.");
						e.printStackTrace();

						statusMain = 20;
						notificationDialog();

					}

					@Override
					public void onCancel() {
						Log.v("check ", "Login Cancel .");
						finish();
					}
				});
	}

	class RetreiveFeedTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A plain dialog is assigned first so the catch block still has a non-null dialog to
			// show if ProgressDialog.show throws.
			mProgress = new ProgressDialog(FacebookLoginActvity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				mProgress = ProgressDialog.show(FacebookLoginActvity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Log.i(TAG, "RetreiveFeedTask DoInBackground  start...");

			String response = null;
			try {
				Bundle parameters = new Bundle();
				// Only "id" is read later, in chechkUserPresentOrNot; the whole string is kept in
				// facebookData for the sign-up screen.
				parameters
						.putString(
								"fields",
								"id,name,first_name,last_name,gender,third_party_id,email,hometown");
				// Blocking network call on the worker thread. Any caught exception falls through
				// to return null, which onPostExecute treats as failure.
				response = HomeActivityNew.facebookClient.request("me", parameters, "GET");
				return response;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				statusMain = 20;
				notificationDialog();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				statusMain = 20;
				notificationDialog();
			} catch (IOException e) {
				e.printStackTrace();
				statusMain = 20;
				notificationDialog();
			}
			Log.i(TAG, " getUserDetails Response==" + response);

			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			Log.i(TAG, "onPostExecute  start...");
			Log.i(TAG, " getUserDetails Response==" + response);
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}

			// A response counts as failure if it is null, empty, the literal "false", or contains
			// "error" anywhere, for example a JSON body with an "error" key.
			if (response != null && !response.equals("")
					&& !response.equals("false") && !response.contains("error")) {
				chechkUserPresentOrNot(response);
			} else {

				statusMain = 20;
				notificationDialog();

			}

		}
	}

	/**
	 * Builds the two POST fields, user_from=2 and social_id, from the profile's "id". If that key
	 * is missing or the text is not JSON, a JSONException leads to the failure dialog.
	 */
	public void chechkUserPresentOrNot(String response) {
		facebookData = response;
		try {
			String social_id = new JSONObject(response).getString("id");
			NameValuePair mNameValuePair = new BasicNameValuePair("user_from",
					"2");
			NameValuePair mNameValuePair2 = new BasicNameValuePair("social_id",
					social_id);
			Log.i(TAG, "user_from==2  social_id==" + social_id);
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(mNameValuePair);
			postParameters.add(mNameValuePair2);

			FacebookLoginActvity.checkUserLogin mTask = new checkUserLogin();
			// Must be called before execute. Otherwise doInBackground posts a null parameter list.
			mTask.setPostParameters(postParameters);
			mTask.execute();

		} catch (JSONException e) {
			e.printStackTrace();
			statusMain = 20;
			notificationDialog();
		}
	}

	class checkUserLogin extends AsyncTask<Void, Void, String> {

		List<NameValuePair> postParameters;

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(FacebookLoginActvity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				mProgress = ProgressDialog.show(FacebookLoginActvity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The server reply is passed unchanged to createJSONObject. A null here makes the
			// JSONObject constructor fail, which ends in the failure dialog.
			String result = ConnectServer.postRequest(postParameters,
					"/users/socialLoginPost.json");
			Log.v(TAG, "fblogin ==" + result);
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void logout() {
		try {
			HomeActivityNew.facebookClient.logout(getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			statusMain = 0;

		} catch (IOException e) {
			e.printStackTrace();
			statusMain = 0;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("marlo", "insideon ActivityResult start");
		// Only request code 0, the one Login passes to authorize, is handed to authorizeCallback,
		// so the listener registered in Login receives its outcome.
		if (requestCode == 0) {
			// handle auth callback
			HomeActivityNew.facebookClient.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the status dialog from login_moccv_dialog. Status values other than 20 and 200 leave
	 * the layout's default text in place.
	 */
	private void notificationDialog() {

		try {
			final Dialog dialog = new Dialog(FacebookLoginActvity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);
			final TextView text1 = (TextView) dialog
					.findViewById(R.id.statusText1);

			final TextView text2 = (TextView) dialog
					.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);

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

					// Statuses 20, 30 and 401 log out and finish without setting a result. Any
					// other status, such as 200 from createJSONObject, returns result code 200
					// with extra userlogin=true to the caller.
					if (statusMain == 20 || statusMain == 30
							|| statusMain == 401) {
						text1.setVisibility(View.GONE);
						dialog.cancel();
						logout();
						FacebookLoginActvity.this.finish();

					} else {
						dialog.cancel();
						Intent data = new Intent();
						data.putExtra("userlogin", true);
						FacebookLoginActvity.this.setResult(200, data);
						FacebookLoginActvity.this.finish();
					}

				}
			});
			// Back or an outside tap finishes without calling setResult, so the caller gets the
			// default result even after a successful login.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					FacebookLoginActvity.this.finish();

				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();

		}
	}

	/**
	 * Reads "status" first; a missing key throws and shows the failure dialog. On "200", every
	 * getString on the User block is required, and one missing key aborts the whole save.
	 */
	private void createJSONObject(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject mJsonObject_User = null;
			JSONObject mJsonObject_User_Details = null;
			JSONObject mJsonObject_Student = null;
			JSONObject mJsonObject_Mentor = null;
			String Status = jsonObject.getString("status");
			if (Status.equals("200")) {
				mJsonObject_User = jsonObject.getJSONObject("userData");
				mJsonObject_User_Details = mJsonObject_User
						.getJSONObject("User");
				String id = mJsonObject_User_Details.getString("id");
				String role_id = mJsonObject_User_Details.getString("role_id");
				String institute_id = mJsonObject_User_Details
						.getString("institute_id");
				String user_from = mJsonObject_User_Details
						.getString("user_from");
				String social_id = mJsonObject_User_Details
						.getString("social_id");
				String username = mJsonObject_User_Details
						.getString("username");
				String name = mJsonObject_User_Details.getString("name");
				String unique_name = mJsonObject_User_Details
						.getString("unique_name");
				String profile_image = mJsonObject_User_Details
						.getString("profile_image");
				String gender = mJsonObject_User_Details.getString("gender");
				String daily_digest = mJsonObject_User_Details
						.getString("daily_digest");
				String mobile = "";
				String address = "";
				String profile = "";
				String institute_name = "";
				// If institute_id is "0" the name is forced empty. Otherwise it is read only when
				// present, else it stays "".
				if (institute_id.equals("0")) {
					institute_name = "";
				} else {
					if (mJsonObject_User_Details.has("institute_name"))
						institute_name = mJsonObject_User_Details
								.getString("institute_name");
				}
				mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("is_social_login", true);
				editor.putBoolean("is_user_login", true);
				// Social logins store an empty password.
				editor.putString("password", "");
				editor.putString("id", id);
				editor.putString("role_id", role_id);
				editor.putString("institute_id", institute_id);
				editor.putString("user_from", user_from);
				editor.putString("social_id", social_id);
				editor.putString("username", username);
				editor.putString("name", name);
				editor.putString("unique_name", unique_name);
				editor.putString("institute", institute_name);
				editor.putString("profile_image", profile_image);
				editor.putString("gender", gender);
				editor.putString("daily_digest", daily_digest);

				// For role_id "2", the Student block supplies mobile, profile and address. Any
				// other role reads the Mentor block and stores an empty address. If the block is
				// absent, these three keys are not written and the earlier preference values
				// remain.
				if (role_id.equals("2")) {
					if (mJsonObject_User.has("Student")) {
						mJsonObject_Student = mJsonObject_User
								.getJSONObject("Student");
						// The result is discarded, but getString still throws if "id" is missing,
						// which stops the method before commit.
						mJsonObject_Student.getString("id");
						mobile = mJsonObject_Student.getString("mobile");
						profile = mJsonObject_Student.getString("profile");
						address = mJsonObject_Student.getString("address");
						editor.putString("mobile", mobile);
						editor.putString("profile", profile);
						editor.putString("address", address);
					}
				} else {
					if (mJsonObject_User.has("Mentor")) {
						mJsonObject_Mentor = mJsonObject_User
								.getJSONObject("Mentor");
						mJsonObject_Mentor.getString("id");
						mobile = mJsonObject_Mentor.getString("mobile");
						profile = mJsonObject_Mentor.getString("profile");
						editor.putString("mobile", mobile);
						editor.putString("profile", profile);
						editor.putString("address", "");
					}
				}

				// Nothing reaches the preferences until this call, so an exception earlier in the
				// method leaves the stored values untouched.
				editor.commit();

				Log.i(TAG, "Loging Success status==" + Status);
				Log.i(TAG, "IS_SOCIAL_LOGIN== true");
				Log.i(TAG, "IS_USER_LOGIN== true");
				Log.i(TAG, "password==");
				Log.i(TAG, "id==" + id);
				Log.i(TAG, "role_id==" + role_id);
				Log.i(TAG, "institue_id==" + institute_id);
				Log.i(TAG, "institute_name==" + institute_name);
				Log.i(TAG, "user_form==" + user_from);
				Log.i(TAG, "social_id==" + social_id);
				Log.i(TAG, "username==" + username);
				Log.i(TAG, "name==" + name);
				Log.i(TAG, "unique_name==" + unique_name);
				Log.i(TAG, "profile_image==" + profile_image);
				Log.i(TAG, "gender==" + gender);
				Log.i(TAG, "daily_digest==" + daily_digest);
				Log.i(TAG, "mobile==" + mobile);
				Log.i(TAG, "profile==" + profile);
				Log.i(TAG, "address==" + address);

				// Setting 200 makes the dialog's OK button return the userlogin result.
				statusMain = 200;
				notificationDialog();
			} else {
				Log.i(TAG, "Loging Fail.. status==" + Status);
				// Any status other than "200" opens the sign-up screen with the raw Facebook
				// profile and flags marking Facebook as the source. This activity then finishes,
				// so Back does not return here.
				Intent prof_launch = new Intent(getApplicationContext(),
						SignUpRegisterDialogActivity.class);

				prof_launch.putExtra("fbUserdata", facebookData);
				prof_launch.putExtra("formSocialLogin", true);
				prof_launch.putExtra("isFBLogin", true);
				prof_launch.putExtra("isTwitterLogin", false);
				prof_launch.putExtra("isLinkedINLogin", false);
				prof_launch.putExtra("isGmailLogin", false);

				startActivity(prof_launch);
				FacebookLoginActvity.this.finish();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A malformed server reply is reported with the same network-failure text as the other
			// failure paths.
			statusMain = 20;
			notificationDialog();
		}
	}
}
