/*
 * Runs a sign-in screen that posts a username and password to the server, or hands off to one of
 * four social login screens. Field input goes through signIn, which either shows a validation
 * dialog or starts LoginTask; the task's JSON reply is parsed by createJSONObject, which saves the
 * user's profile to shared preferences and sets statusMain before notificationDialog shows the
 * outcome. The activity closes when a social login reports success, when the success dialog is
 * acknowledged, or when a message with what 0 arrives on the static handler h.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInDialogActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "SignInDialogActivity";
	/**
	 * Name of the private preferences file where the signed-in user's profile is written.
	 */
	private String PREFS = "moccv";
	/* EditText */
	private EditText mEmail, mPassword;

	/* Buttons */
	private Button mConfirmSignIn, mCancle, mSignUp, mFacebookBtn, mTwitterBtn,
			mGoogleplusBtn, mLinkedInBtn;

	/*
	 * Status shown in the alert dialog:
	 * 20 - username not entered, 30 - password not entered,
	 * 200 - login success, 401 - login failure, 500 - no status in response
	 */
	private int statusMain;
	private SharedPreferences mPrefs;
	/**
	 * Holds the typed password from signIn until a successful reply, when createJSONObject writes
	 * it to preferences.
	 */
	private String user_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_dialog_activity);
		mEmail = (EditText) findViewById(R.id.SignD_Email_editt);
		mPassword = (EditText) findViewById(R.id.SignD_Pword_editt);
		mConfirmSignIn = (Button) findViewById(R.id.SignD_Conform_but);
		mCancle = (Button) findViewById(R.id.SignD_Cancel_but);
		mSignUp = (Button) findViewById(R.id.SignD_SignUp_but);
		mFacebookBtn = (Button) findViewById(R.id.SignD_facebook_but);
		mTwitterBtn = (Button) findViewById(R.id.SignD_twitter_but);
		mGoogleplusBtn = (Button) findViewById(R.id.SignD_googleplus_but);
		mLinkedInBtn = (Button) findViewById(R.id.SignD_linkedin_but);

		mSignUp.setOnClickListener(this);

		mConfirmSignIn.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mFacebookBtn.setOnClickListener(this);
		mTwitterBtn.setOnClickListener(this);
		mGoogleplusBtn.setOnClickListener(this);
		mLinkedInBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session that onStop ends, so every visible period of the screen is
		// one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("SignIn/Up");
		FlurryAgent.setVersionName("Update 1");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Shared between LoginTask's pre- and post-execute steps; it is replaced on each login
	 * attempt.
	 */
	ProgressDialog mProgress;

	/**
	 * Static so other code can close this screen by sending it a message with what 0; it is
	 * rebuilt in every onResume and cleared in onDestroy, so it is null before the first resume
	 * and after destruction.
	 */
	public static Handler h;

	@Override
	protected void onResume() {
		Log.i(TAG, "::insideon onResume start");

		h = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.v("Handler", "::Handler: msg" + msg.what);

				switch (msg.what) {
				case 0:
					Log.v("Handler", "::Handler: inside");
					finish();
					break;
				}
			}
		};

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		h = null;
		super.onDestroy();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.SignD_Conform_but:
			signIn();
			break;
		case R.id.SignD_SignUp_but:

			// Registration replaces this screen instead of stacking on it, so Back from
			// registration does not return here.
			Intent menu = new Intent(getApplicationContext(),
					SignUpRegisterDialogActivity.class);
			startActivity(menu);
			finish();

			break;

		case R.id.SignD_Cancel_but:
			// Finishes without setResult, so the caller receives the default cancelled result.
			finish();
			break;

		case R.id.SignD_facebook_but:
			Intent FacebookLogin = new Intent(getApplicationContext(),
					FacebookLoginActvity.class);
			// All four social logins share request code 200, so onActivityResult treats them
			// alike.
			startActivityForResult(FacebookLogin, 200);

			break;
		case R.id.SignD_twitter_but:
			Intent TwitterLogin = new Intent(getApplicationContext(),
					TwitterLoginActivity.class);
			startActivityForResult(TwitterLogin, 200);
			break;
		case R.id.SignD_linkedin_but:

			Intent LinkedInLogin = new Intent(getApplicationContext(),
					LinkedInLoginActivity.class);
			startActivityForResult(LinkedInLogin, 200);
			break;
		case R.id.SignD_googleplus_but:

			Intent GmailLogin = new Intent(getApplicationContext(),
					GooglePlusLoginActivity.class);
			startActivityForResult(GmailLogin, 200);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "::insideon ActivityResult start");
		// The result code is ignored; only the returned intent's userlogin flag decides success,
		// and a missing intent or a false flag leaves this screen open.
		if (requestCode == 200 && data != null) {

			boolean flag = data.getBooleanExtra("userlogin", false);

			Log.i(TAG, "::insideon ActivityResult flag:" + flag);

			if (flag == true) {

				Intent data1 = new Intent();
				data1.putExtra("userlogin", true);
				// Passes the success on to this screen's own caller with the same code and extra,
				// then closes.
				setResult(200, data1);
				finish();
			}

		}
	}

	protected void signIn() {

		String username = mEmail.getEditableText().toString();
		String password = mPassword.getEditableText().toString();
		// The username is checked first, so if both fields are empty only status 20 is shown.
		if (username != null && !username.equals("")) {
			if (password != null && !password.equals("")) {
				user_password = password;
				NameValuePair mNameValuePair = new BasicNameValuePair(
						"username", username);
				NameValuePair mNameValuePair2 = new BasicNameValuePair(
						"password", password);

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(mNameValuePair);
				postParameters.add(mNameValuePair2);

				LoginTask mTask = new LoginTask();
				mTask.setPostParameters(postParameters);
				// The request runs off the UI thread; the parameters must be set before execute,
				// since doInBackground reads them.
				mTask.execute((Void) null);
			} else {
				statusMain = 30;
				Log.i(TAG, "Password  is null");
				notificationDialog();
			}

		} else {
			statusMain = 20;
			Log.i(TAG, "User name is null");
			notificationDialog();
		}

	}

	class LoginTask extends AsyncTask<Void, Void, String> {

		private static final String TAG = "Logintask";
		List<NameValuePair> postParameters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(SignInDialogActivity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				// The dialog is shown with no title or message and then given a custom layout; if
				// that fails, the plain dialog built just before is shown instead.
				mProgress = ProgressDialog.show(SignInDialogActivity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				// The user can dismiss the spinner with Back, but the request keeps running and
				// its result is still handled.
				mProgress.setCancelable(true);

			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();

			}
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = ConnectServer.postRequest(postParameters,
					"/users/loginpost.json");
			Log.v(TAG, "" + result);

			return result;
		}

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Checked because the user may already have dismissed the cancelable dialog.
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}

			createJSONObject(result);
		}

	}

	private void createJSONObject(String result) {

		try {
			// A reply that is not valid JSON throws here and is reported as status 401.
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("status")) {

				String status = jsonObject.getString("status");
				String login = "200";// login
				String notLogin = "401";// not login
				// Only the strings "200" and "401" are acted on; any other status value sets
				// nothing and shows no dialog.
				if (status.equals(login)) {

					// Every getString below throws JSONException if its key is missing, which
					// jumps to the catch block as a 401 before commit, so a partial reply saves
					// nothing.
					JSONObject user = jsonObject.getJSONObject("userData");
					JSONObject userData = user.getJSONObject("User");
					String id = userData.getString("id");
					String role_id = userData.getString("role_id");
					String institute_id = userData.getString("institute_id");
					String user_from = userData.getString("user_from");
					String social_id = userData.getString("social_id");
					String username = userData.getString("username");
					String name = userData.getString("name");
					String unique_name = userData.getString("unique_name");
					String profile_image = userData.getString("profile_image");
					String gender = userData.getString("gender");
					String daily_digest = userData.getString("daily_digest");

					String institute_name="";
					// An institute id of "0" means no institute, so the name is stored empty;
					// otherwise the name is used if present and left empty if not.
					if(institute_id.equals("0"))
					{
						institute_name="";
					}
					else 
					{
						if(userData.has("institute_name"))
						{
							institute_name= userData.getString("institute_name");
						}
					}

					mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
					SharedPreferences.Editor e = mPrefs.edit();

					// SharedPreference
					e.putBoolean("is_social_login", false);
					// Marks a password login, as opposed to a social one, for readers of these
					// preferences.
					e.putBoolean("is_user_login", true);
					e.putString("password", user_password);
					e.putString("id", id);
					e.putString("role_id", role_id);
					e.putString("institute_id", institute_id);
					e.putString("user_from", user_from);
					e.putString("social_id", social_id);
					e.putString("username", username);
					e.putString("name", name);
					e.putString("unique_name", unique_name);
					e.putString("institute",institute_name);
					e.putString("profile_image", profile_image);
					e.putString("gender", gender);
					e.putString("daily_digest", daily_digest);

					String mobile="",address="",profile="";
					// Role "2" reads mobile, profile and address from the Student object; any
					// other role reads from Mentor and stores an empty address. If the expected
					// object is absent, these three keys keep whatever an earlier login stored.
					if (role_id.equals("2")) {
						if (user.has("Student")) {
							JSONObject studentData = user
									.getJSONObject("Student");
							String studentId = studentData.getString("id");
							mobile = studentData.getString("mobile");
							profile = studentData.getString("profile");
							address = studentData.getString("address");

							e.putString("mobile", mobile);
							e.putString("profile", profile);
							e.putString("address", address);
						}

					} else {
						if (user.has("Mentor")) {

							JSONObject mentorData = user.getJSONObject("Mentor");
							String mentorId = mentorData.getString("id");
							mobile = mentorData.getString("mobile");
							profile = mentorData.getString("profile");
							e.putString("mobile", mobile);
							e.putString("profile", profile);
							e.putString("address", "");
						}

						// here mentor
					}

					// commit writes synchronously, so the profile is on disk before the success
					// dialog appears.
					e.commit();
					
					Log.i(TAG, "Loging Success status==" + login);

					Log.i(TAG, "IS_SOCIAL_LOGIN== false");
					Log.i(TAG, "IS_USER_LOGIN== true");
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

					// Status 200 makes the dialog's OK button close this screen; unlike the social
					// path, no result is set for the caller.
					statusMain = 200;
					notificationDialog();

				} else if (status.equals(notLogin)) {

					Log.i(TAG, "Loging Fail.. status==" + notLogin);
					statusMain = 401;
					notificationDialog();

				}
			} else {

				Log.i(TAG, "Loging Fail.. status==");
				statusMain = 500;
				notificationDialog();

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is shown the same way as rejected credentials.
			statusMain = 401;
			notificationDialog();

		}

	}

	/**
	 * Shows a dialog whose text depends on statusMain, which must be set before each call.
	 */
	private void notificationDialog() {
		try {

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);

			final TextView text1 = (TextView) dialog
					.findViewById(R.id.statusText1);
			final TextView text2 = (TextView) dialog
					.findViewById(R.id.statusText);

			// The heading text1 is only made visible for failures, so the success dialog shows
			// just the message line.
			text2.setTextColor(Color.BLACK);

			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");

				text2.setText("Please Check Username");
			} else if (statusMain == 30) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Password");
			}

			else if (statusMain == 200) {

				text2.setText("Login Successfull");

			} else if (statusMain == 401) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Username or Password");
			} else {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Username or Password");
			}

			Button ok = (Button) dialog.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// On failure the dialog closes and the user stays to retry; text1 is hidden
					// again for the next dialog.
					if (statusMain == 20 || statusMain == 30
							|| statusMain == 401 || statusMain == 500) {
						text1.setVisibility(View.GONE);
						dialog.cancel();

					} else {
						// On success both the dialog and the activity close.
						dialog.cancel();
						finish();
					}

				}
			});

			// Cancelling with Back only closes the dialog, even after a successful login, so the
			// screen stays open.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

				}
			});
			dialog.show();
		} catch (Exception e) {
			// Any error while building the dialog is only logged, and the user sees no feedback.
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();

		}
	}

}
