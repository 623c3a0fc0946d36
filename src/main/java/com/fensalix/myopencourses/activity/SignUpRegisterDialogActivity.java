/*
 * Collects a new account's name, email, password, role and consent choices, and posts them as form
 * fields to the server's registration endpoint on a background task. On success it saves the
 * returned user record to shared preferences. onCreate prefills the name, and the email for
 * Facebook, when the caller passes social-login data. onClick flips the image-based radio buttons
 * and checkboxes, whose state lives in boolean fields that signUp later reads. signUp either
 * reports a validation failure or starts LoginTask, which parses the reply. Both paths set
 * statusMain and then call notificationDialog, which picks its message and its close behaviour
 * from statusMain alone, so statusMain must be assigned before every call.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout is routed to the single onClick switch below, keyed on the
 * view id.
 */
public class SignUpRegisterDialogActivity extends Activity implements
		View.OnClickListener {

	private String TAG = "SignInDialogActivity";

	private EditText mName, mEmail, mPassword, mConfirmPassword;
	private ImageView mStudent, mMentor, mDailyUpdateCheckBox, mAgreeTermsCheckBox;
	private TextView mTermsandConditionText;
	private Button mSignUp, mCancle;
	/**
	 * Outcome code read by notificationDialog: 20 means an empty field, 21 passwords differ, 22
	 * terms not accepted, 200 registered, 400 the server's fail status, and 401 any other status
	 * or an unparsable reply. Every call site shown assigns it before showing the dialog.
	 */
	public int statusMain = 100;

	private boolean radio_but_flag = true;
	/**
	 * The two role flags are always set as an opposite pair by onClick, so signUp only tests the
	 * student flag. Student is the starting choice.
	 */
	private boolean isRadioBtn_student = true;
	private boolean isRadioBtn_mentor = false;

	/**
	 * Both checkboxes start unticked, and each tap in onClick flips one of them.
	 */
	private boolean isCheckBox_DailyUpdate = false;
	private boolean isCheckBox_AgreeTerms = false;

	private boolean isFromSocialLogin = false;

	private String third_party_id = "";
	/**
	 * Stays null unless a social branch in onCreate sets it. signUp sends it only when one of the
	 * social flags is true.
	 */
	private String social_id;
	ProgressDialog mProgress;
	/**
	 * Name of the preferences file that createJSONObject and notificationDialog both write to.
	 */
	private String PREFS = "moccv";
	private SharedPreferences mPrefs;

	/**
	 * Read from intent extras only when formSocialLogin is true. onCreate and signUp both test
	 * them in the same order (Facebook, LinkedIn, Gmail, Twitter), so the first true one wins.
	 */
	private boolean isFBLogin = false;
	private boolean isLinkedInLogin = false;
	private boolean isGmailLogin = false;
	private boolean isTwitterLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_register_dialog);

		mName = (EditText) findViewById(R.id.SignUpD_Name_editt);
		mEmail = (EditText) findViewById(R.id.SignUpD_EmailAdress_editt);
		mPassword = (EditText) findViewById(R.id.SignUpD_Pword_editt);
		mConfirmPassword = (EditText) findViewById(R.id.SignUpD_ConfirmPword_editt);
		mStudent = (ImageView) findViewById(R.id.SignUpD_RadioBut_Student);
		mMentor = (ImageView) findViewById(R.id.SignUpD_RadioBut_Mentor);
		mDailyUpdateCheckBox = (ImageView) findViewById(R.id.SignUpD_Daily_Update_checkbox);
		mAgreeTermsCheckBox = (ImageView) findViewById(R.id.SignUpD_Agree_Terms_checkbox);
		mTermsandConditionText = (TextView) findViewById(R.id.SignUpD_Terms_Text);
		mTermsandConditionText.setClickable(true);
		// The terms label is rendered as underlined white HTML so it looks like a link. A tap on
		// it reaches the SignUpD_Terms_Text case in onClick.
		final String terms = "<u><font color=\"#FFFFFF\">"
				+ (getResources().getString(R.string.terms_condition))
				+ "</font></u>";
		mTermsandConditionText.setText(Html.fromHtml(terms));
		mTermsandConditionText.setOnClickListener(this);

		mCancle = (Button) findViewById(R.id.SignUpD_Cancel_but);
		mSignUp = (Button) findViewById(R.id.SignUpD_SignUp_but);

		mSignUp.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mStudent.setOnClickListener(this);
		mMentor.setOnClickListener(this);
		mDailyUpdateCheckBox.setOnClickListener(this);
		mAgreeTermsCheckBox.setOnClickListener(this);

		Intent intent = getIntent();

		// The extra key is spelled formSocialLogin. A caller using any other key leaves the social
		// branches skipped and the form blank.
		isFromSocialLogin = intent.getBooleanExtra("formSocialLogin", false);

		if (isFromSocialLogin) {
			isFBLogin = intent.getBooleanExtra("isFBLogin", false);
			isLinkedInLogin = intent.getBooleanExtra("isLinkedINLogin", false);
			isGmailLogin = intent.getBooleanExtra("isGmailLogin", false);
			isTwitterLogin = intent.getBooleanExtra("isTwitterLogin", false);

			if (isFBLogin) {
				// Facebook data arrives as one JSON string. If id is missing, getString throws
				// before anything is filled in. If only name is missing, social_id is already set
				// but the fields stay empty. A missing email becomes an empty string through
				// optString.
				String userdata = intent.getStringExtra("fbUserdata");

				try {
					JSONObject jsonObject = new JSONObject(userdata);

					Log.i(TAG, "userdata==" + userdata);

					social_id = jsonObject.getString("id");
					String name = jsonObject.getString("name");
					third_party_id = jsonObject.optString("third_party_id");
					String email = jsonObject.optString("email");

					mName.setText(name);
					mEmail.setText(email);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (isLinkedInLogin) {
				// For LinkedIn, Gmail and Twitter the extra carries only the display name, so the
				// user must type the email.
				String name = intent.getStringExtra("linkedinUserdata");

				social_id = intent.getStringExtra("social_id");

				mName.setText(name);
			} else if (isGmailLogin) {
				String name = intent.getStringExtra("gmailUserData");
				social_id = intent.getStringExtra("social_id");
				mName.setText(name);
			} else if (isTwitterLogin) {
				String name = intent.getStringExtra("twitterUserData");
				social_id = intent.getStringExtra("social_id");
				Log.i(TAG, "isTwitterLogin==" + isTwitterLogin);
				mName.setText(name);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.SignUpD_RadioBut_Student:

			Log.i(TAG, "RadioBtn_student  clicked");

			// Tapping the role that is already chosen does nothing. Otherwise the two images and
			// both flags swap, so exactly one role stays selected.
			if (isRadioBtn_student == false) {

				Log.i(TAG, "RadioBtn_student == false");

				mStudent.setImageResource(R.drawable.radio_tick);

				mMentor.setImageResource(R.drawable.radio_default);

				isRadioBtn_student = true;
				isRadioBtn_mentor = false;

			}
			break;

		case R.id.SignUpD_RadioBut_Mentor:

			Log.i(TAG, "RadioBtn_Mentor  clicked");

			if (isRadioBtn_mentor == false) {

				Log.i(TAG, "RadioBtn_student == false");

				mMentor.setImageResource(R.drawable.radio_tick);

				mStudent.setImageResource(R.drawable.radio_default);

				isRadioBtn_student = false;
				isRadioBtn_mentor = true;

			}
			break;

		case R.id.SignUpD_SignUp_but:
			signUp();
			break;

		case R.id.SignUpD_Cancel_but:
			finish();
			break;

		case R.id.SignUpD_Daily_Update_checkbox:

			Log.i(TAG, "Check Box daily updates clicked  clicked");

			// The image and the flag change together so that what is drawn always matches what
			// signUp reads.
			if (isCheckBox_DailyUpdate == true) {
				Log.i(TAG, "isCheckBox_DailyUpdate == true");
				mDailyUpdateCheckBox.setImageResource(R.drawable.checkbox_default);
				isCheckBox_DailyUpdate = false;

			} else {

				Log.i(TAG, "RadioBtn_student == false");
				mDailyUpdateCheckBox.setImageResource(R.drawable.checkbox_tick);
				isCheckBox_DailyUpdate = true;
			}

			break;

		case R.id.SignUpD_Agree_Terms_checkbox:

			Log.i(TAG, "Check Box Agree terms clicked  clicked");

			if (isCheckBox_AgreeTerms == true) {

				Log.i(TAG, "isCheckBox_AgreeTerms == true");

				mAgreeTermsCheckBox.setImageResource(R.drawable.checkbox_default);
				isCheckBox_AgreeTerms = false;

			} else {

				Log.i(TAG, "isCheckBox_AgreeTerms == false");
				mAgreeTermsCheckBox.setImageResource(R.drawable.checkbox_tick);
				isCheckBox_AgreeTerms = true;
			}

			break;

		case R.id.SignUpD_Terms_Text:

			// Opens the terms page in whatever app handles ACTION_VIEW for this address. If no app
			// can handle it, startActivity throws and a toast is shown instead.
			String termsUrl = "http://www.learning-portal.example/pages/terms-conditions";

			try {
				Intent app_free = new Intent(Intent.ACTION_VIEW,
						Uri.parse(termsUrl));

				startActivity(app_free);

			} catch (Exception e) {
				Toast.makeText(this.getApplicationContext(),
						"Unable To Open This Page", 2000).show();
			}

			break;

		}

	}

	/**
	 * Checks run in a fixed order: any empty field gives 20, then mismatched passwords give 21,
	 * then unticked terms give 22. Only when all pass is the request built and LoginTask started.
	 * Example: all fields filled, passwords equal, terms ticked, Mentor chosen, daily updates off,
	 * opened from Gmail gives role_id 4, daily_digest 0, agree 1, user_from 5, plus social_id.
	 */
	protected void signUp() {
		
		String role_id;
		String daily_digest = "0";
		String agree = "0";
		String user_from = "1";

		String name = mName.getEditableText().toString();
		String username = mEmail.getEditableText().toString();
		String password = mPassword.getEditableText().toString();
		String confirmPassword = mConfirmPassword.getEditableText().toString();

		Log.v(TAG, "username=" + username);

		if (password.equals(confirmPassword)) {
			Log.v(TAG, "password & confirm is samc");
		} else {
			Log.v(TAG, "password & confirm is NOT samc");
		}

		// The empty-string tests are what catch blank fields. A field holding only spaces is not
		// empty and passes.
		if (name != null && !name.equals("") && username != null
				&& !username.equals("") && password != null
				&& !password.equals("") && confirmPassword != null
				&& !confirmPassword.equals("")) {
			if (password.equals(confirmPassword) == false) {
				statusMain = 21;
				notificationDialog();

			} else if (isCheckBox_AgreeTerms == false) {
				statusMain = 22;
				notificationDialog();
			} else {

				// role ids: 2 = student, 4 = mentor
				if (isRadioBtn_student == true) {
					role_id = "2";
				} else {
					role_id = "4";
				}

				if (isCheckBox_DailyUpdate == true) {
					daily_digest = "1";
				}

				// Always true when reached, because the branch above already rejected an unticked
				// box, so agree is always sent as 1.
				if (isCheckBox_AgreeTerms == true) {
					agree = "1";
				}

				// user_from: 1 = own sign up, 2 = Facebook, 3 = Twitter, 4 = LinkedIn, 5 = Gmail
				if (isFBLogin) {
					user_from = "2";
				} else if (isLinkedInLogin) {
					user_from = "4";
				} else if (isGmailLogin) {
					user_from = "5";
				} else if (isTwitterLogin) {
					user_from = "3";
				}

				Log.i(TAG, "name==" + name);
				Log.i(TAG, "username==" + username);
				Log.i(TAG, "role_id==" + role_id);
				Log.i(TAG, "daily_digest==" + daily_digest);
				Log.i(TAG, "user_form==" + user_from);
				Log.i(TAG, "agree==" + agree);
				Log.i(TAG, "social_id==" + social_id);

				NameValuePair mNameValuePair = new BasicNameValuePair(
						"username", username);
				NameValuePair mNameValuePair2 = new BasicNameValuePair(
						"password", password);
				NameValuePair mNameValuePair3 = new BasicNameValuePair("name",
						name);
				NameValuePair mNameValuePair4 = new BasicNameValuePair(
						"role_id", role_id);
				NameValuePair mNameValuePair5 = new BasicNameValuePair(
						"daily_digest", daily_digest);
				NameValuePair mNameValuePair6 = new BasicNameValuePair("agree",
						agree);
				NameValuePair mNameValuePair7 = new BasicNameValuePair(
						"user_from", user_from);
				NameValuePair mNameValuePair8 = new BasicNameValuePair(
						"social_id", social_id);

				// Seven fields are always sent in this order. social_id is appended only for
				// social sign-ups, so a plain sign-up never sends it.
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(mNameValuePair);
				postParameters.add(mNameValuePair2);
				postParameters.add(mNameValuePair3);
				postParameters.add(mNameValuePair4);
				postParameters.add(mNameValuePair5);
				postParameters.add(mNameValuePair6);
				postParameters.add(mNameValuePair7);

				if (isFBLogin || isLinkedInLogin || isGmailLogin
						|| isTwitterLogin) {
					postParameters.add(mNameValuePair8);
				}

				// A new task is created on every tap because an AsyncTask instance can execute
				// only once. The parameters must be set before execute, since doInBackground reads
				// the field.
				LoginTask mTask = new LoginTask();
				mTask.setPostParameters(postParameters);
				mTask.execute((Void[]) null);
			}

		} else {
			statusMain = 20;
			notificationDialog();

		}
	}

	/**
	 * An inner class, so it can use the activity's mProgress, statusMain and notificationDialog.
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread.
	 */
	class LoginTask extends AsyncTask<Void, Void, String> {

		private static final String TAG = "Logintask";

		List<NameValuePair> postParameters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog.show replaces this instance when it succeeds. The instance built here
			// is what the catch block shows if show itself throws, so mProgress is never null by
			// onPostExecute.
			mProgress = new ProgressDialog(SignUpRegisterDialogActivity.this);

			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				mProgress = ProgressDialog.show(
						SignUpRegisterDialogActivity.this, null, null);
				// The custom layout replaces the null title and message passed to show.
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// Runs off the UI thread, and the returned string is handed unchanged to
			// onPostExecute.
			String result = ConnectServer
					.postRequest(postParameters, "/users/registerpost.json");

			Log.v(TAG, "" + result);

			return result;
		}

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog is cancelable, so the user may already have closed it; hence the
			// isShowing check before dismiss.
			if (mProgress.isShowing()) {
				mProgress.dismiss();

			}

			createJSONObject(result);
		}

		/**
		 * A status of 200 stores the user record and sets 200, and a status of 400 sets 400. Any
		 * other status, or any JSONException from a malformed reply or a missing required key,
		 * sets 401.
		 */
		private void createJSONObject(String result) {

			try {

				Log.v(TAG, "::JSONO Str::" + result);

				JSONObject jsonObject = new JSONObject(result);

				// Read with getString, so a numeric 200 in the JSON is coerced to the string "200"
				// and still matches.
				String status = jsonObject.getString("status");

				String successStatus = "200";

				String failStatus = "400";

				String id, role_id, institute_id, user_from, social_id, username, name, unique_name,

				profile_image, gender, daily_digest = "";

				String mobile = "", profile = "", address = "";

				if (status.equals(successStatus)) {

					JSONObject user = jsonObject.getJSONObject("userData");

					JSONObject userData = user.getJSONObject("User");

					// Every one of these keys is required. If any is absent, getString throws,
					// nothing is saved, and the user sees the 401 message even though the server
					// reported 200.
					id = userData.getString("id");
					role_id = userData.getString("role_id");
					institute_id = userData.getString("institute_id");
					user_from = userData.getString("user_from");
					social_id = userData.getString("social_id");
					username = userData.getString("username");
					name = userData.getString("name");
					unique_name = userData.getString("unique_name");
					profile_image = userData.getString("profile_image");
					gender = userData.getString("gender");
					daily_digest = userData.getString("daily_digest");

					String institute_name = "";

					// institute id "0" means the user belongs to no institute
					if (institute_id.equals("0")) {
						institute_name = "";
					} else {
						if (userData.has("institute_name")) {
							institute_name = userData
									.getString("institute_name");
						}
					}

					// Nothing is written until the commit below, so an exception in the Student or
					// Mentor block leaves the preferences file unchanged.
					mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
					SharedPreferences.Editor e = mPrefs.edit();
					// is_social_login follows how this screen was opened, not the user_from value
					// the server returned.
					if (isFromSocialLogin) {

						e.putBoolean("is_social_login", true);

					} else {

						e.putBoolean("is_social_login", false);
					}
					e.putBoolean("is_user_login", true);

					e.putString("id", id);
					e.putString("role_id", role_id);
					e.putString("institute_id", institute_id);
					e.putString("user_from", user_from);
					e.putString("social_id", social_id);
					e.putString("username", username);
					e.putString("name", name);
					e.putString("unique_name", unique_name);
					e.putString("institute", institute_name);
					e.putString("profile_image", profile_image);
					e.putString("gender", gender);
					e.putString("daily_digest", daily_digest);

					// Role 2 reads an optional Student object that includes an address. Every
					// other role reads an optional Mentor object and stores an empty address. If
					// the matching object is absent, the mobile, profile and address keys are not
					// written, so any earlier values stay in the file.
					if (role_id.equals("2")) {

						if (user.has("Student")) {
							JSONObject studentData = user
									.getJSONObject("Student");

							// The value is discarded, but the call still throws when id is
							// missing, which sends the whole reply to 401.
							studentData.getString("id");
							mobile = studentData.getString("mobile");
							profile = studentData.getString("profile");
							address = studentData.getString("address");

							e.putString("mobile", mobile);
							e.putString("profile", profile);
							e.putString("address", address);
						}
					} else {
						if (user.has("Mentor")) {
							JSONObject mentorData = user
									.getJSONObject("Mentor");

							mentorData.getString("id");
							mobile = mentorData.getString("mobile");
							profile = mentorData.getString("profile");
							address = "";

							e.putString("mobile", mobile);
							e.putString("profile", profile);
							e.putString("address", address);
						}
					}

					e.commit();

					Log.i(TAG, "Loging Success status==" + successStatus);

					if (isFromSocialLogin) {

						Log.i(TAG, "IS_SOCIAL_LOGIN== true");
					} else {
						Log.i(TAG, "IS_SOCIAL_LOGIN== false");
					}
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

					// statusMain becomes 200 only after the commit, and that makes
					// notificationDialog save the password and finish the activity when OK is
					// pressed.
					statusMain = 200;

					notificationDialog();

				} else if (status.equals(failStatus)) {
					Log.i(TAG, "Loging Fail.. status==" + failStatus);

					statusMain = 400;
					notificationDialog();

				} else {
					statusMain = 401;
					notificationDialog();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				statusMain = 401;
				notificationDialog();
			}

		}
	}

	/**
	 * Builds a fresh dialog on every call. The heading text1 is made visible only for 20, 22 and
	 * the fallback branch, so the other codes show only text2. An exception while building the
	 * dialog is only logged, and the user sees nothing.
	 */
	private void notificationDialog() {

		try {
			final Dialog dialog1 = new Dialog(SignUpRegisterDialogActivity.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.login_moccv_dialog);
			dialog1.setCancelable(true);

			final TextView text1 = (TextView) dialog1
					.findViewById(R.id.statusText1);
			final TextView text2 = (TextView) dialog1
					.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);
			
			if (statusMain == 20) {
				
				text1.setVisibility(View.VISIBLE);
				text1.setText("Registration Failed");
				text2.setText("Please Check Fields");
				
				
			} else if (statusMain == 21) {

				
				text2.setText(" Password and Confirm Password are not same. ");

			} else if (statusMain == 22) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Registration Failed");
				text2.setText(" Please accept the Terms Of Use ");


			} else if (statusMain == 200) {
               
				text2.setText("Registration Successfull");
				// The password is stored only here, after success, read from the field as it is
				// now rather than from the value that was sent.
				mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				SharedPreferences.Editor e = mPrefs.edit();

				e.putString("password",
						mPassword.getText().toString());

				e.commit();

			} else if (statusMain == 400) {

				text2.setText("Sorry, this email address already taken, try another");

			} else {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Registration Failed");
				text2.setText("Please Check Check Fields");
			}
			Button ok = (Button) dialog1.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// on an error the dialog only closes, otherwise the activity finishes too
					if (statusMain == 20 || statusMain == 21 || statusMain == 22 
							|| statusMain == 400 || statusMain == 401) {

						text1.setVisibility(View.GONE);
						dialog1.cancel();
					} else {

						dialog1.cancel();
						finish();

					}
				}
			});
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}

			});
			dialog1.show();
		} catch (Exception e) {
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();
		}
	}

}
