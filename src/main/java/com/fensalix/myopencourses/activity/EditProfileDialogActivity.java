/*
 * Shows a profile editing form pre-filled from the "moccv" shared preferences, checks the required
 * fields, and posts the changes to the server in the background. editProfile runs the checks
 * first. If a field is missing, it sets a code in statusMain and shows the notification dialog at
 * once. Otherwise it starts one of two tasks, chosen by whether the stored login came from a
 * social account. Each task's onPostExecute hands the reply to createJSONObject, which on status
 * "200" saves the submitted values back to preferences, sets statusMain and shows the same dialog.
 * A separate image button lets the user pick a picture, which is shown and encoded locally.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileDialogActivity extends Activity implements OnClickListener {

	private String TAG = "EditProfileDialogActivity";
	ProgressDialog mProgress;

	private EditText mName;
	private EditText mProfileUrl;
	private EditText mMobile;
	private EditText mInstituteName;
	private EditText mAddress;
	private EditText mProfileDetails;
	private ImageView mMale;
	private ImageView mFemale;
	private Button mCancle;
	private Button mSubmit;
	private Button mProfileImageBtn;
	private ImageView mProfileImageIV;
	/**
	 * Request code for the image chooser; onActivityResult only handles results that carry this
	 * code.
	 */
	protected static final int SELECT_PICTURE = 100;
	SharedPreferences mPrefs;
	/**
	 * These fields are filled by editProfile and read again by createJSONObject on success, so
	 * they hold the last submitted values while a task is running.
	 */
	private String name;
	private String profileURL;
	private String instituteName;
	private String mobile;
	private String gender;
	private String profileDetials;
	private String address;
	private String username;
	private String password;
	private boolean is_social_login;
	/**
	 * The two flags are always kept opposite; onCreate overwrites these defaults from the stored
	 * gender before any click can happen.
	 */
	private boolean isRadioBtn_male = true;
	private boolean isRadioBtn_female = false;
	/**
	 * user_from and social_id are only read from preferences when is_social_login is true;
	 * otherwise they stay null and are still added as pair values.
	 */
	private String user_from;
	private String social_id;

	String PREFS = "moccv";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_dialog);

		mName = (EditText) findViewById(R.id.EditP_D_Name_editt);
		mProfileUrl = (EditText) findViewById(R.id.EditP_D_ProfUrl_editt11);
		mMobile = (EditText) findViewById(R.id.EditP_D_Mobile_editt);
		mInstituteName = (EditText) findViewById(R.id.EditP_D_InstName_editt);
		mAddress = (EditText) findViewById(R.id.EditP_D_Address_editt);
		mProfileDetails = (EditText) findViewById(R.id.EditP_D_ProfDetails_editt);
		mMale = (ImageView) findViewById(R.id.EditP_D_RadioBut_Male);
		mFemale = (ImageView) findViewById(R.id.EditP_D_RadioBut_Female);
		mCancle = (Button) findViewById(R.id.EditP_D_Cancel_but);
		mSubmit = (Button) findViewById(R.id.EditP_D_Submit_but);
		mProfileImageBtn = (Button) findViewById(R.id.EditP_D_ProfImage_but);
		mProfileImageIV = (ImageView) findViewById(R.id.EditP_D_ProfImage_iv);

		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		username = mPrefs.getString("username", "");
		password = mPrefs.getString("password", "");
		// These locals shadow the fields of the same names and only fill the editors, so the
		// fields stay null until editProfile assigns them.
		String name = mPrefs.getString("name", "");
		String unique_name = mPrefs.getString("unique_name", "");
		String institute = mPrefs.getString("institute", "");
		String mobile = mPrefs.getString("mobile", "");
		String gender = mPrefs.getString("gender", "");
		String profile = mPrefs.getString("profile", "");
		String address = mPrefs.getString("address", "");
		is_social_login = mPrefs.getBoolean("is_social_login", false);
		Log.i(TAG, "is_social_login==" + is_social_login);

		if (is_social_login) {
			user_from = mPrefs.getString("user_from", "");
			social_id = mPrefs.getString("social_id", "");
		}
		Log.i(TAG, "FROM SHARED PREFERENCES....");
		Log.i(TAG, "name==" + name);
		Log.i(TAG, "unique_name==" + unique_name);
		Log.i(TAG, "institute name==" + institute);
		Log.i(TAG, "mobile==" + mobile);
		Log.i(TAG, "gender==" + gender);
		Log.i(TAG, "profile==" + profile);
		Log.i(TAG, "address==" + address);

		mName.setText(name);
		mProfileUrl.setText(unique_name);
		mInstituteName.setText(institute);
		mMobile.setText(mobile);
		mProfileDetails.setText(profile);
		mAddress.setText(address);
		String male = "1";
		// A stored "1" selects male; any other value, including the default when no gender is
		// stored, selects female.
		if (gender.equals(male)) {
			isRadioBtn_male = true;
			isRadioBtn_female = false;
			mMale.setImageResource(R.drawable.radio_tick);
			mFemale.setImageResource(R.drawable.radio_default);
		} else {
			isRadioBtn_male = false;
			isRadioBtn_female = true;
			mMale.setImageResource(R.drawable.radio_default);
			mFemale.setImageResource(R.drawable.radio_tick);
		}
		mSubmit.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mMale.setOnClickListener(this);
		mFemale.setOnClickListener(this);
		// The image button has its own listener, so it never reaches the id switch in onClick.
		mProfileImageBtn.setOnClickListener(mProfImageBtnClick);
	}

	/**
	 * Dispatches by view id. The two image views behave as a radio pair, and clicking the one
	 * already ticked changes nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.EditP_D_Submit_but:
			editProfile();
			break;
		case R.id.EditP_D_RadioBut_Male:
			Log.i(TAG, "RadioBtn_student  clicked");
			if (!isRadioBtn_male) {
				Log.i(TAG, "isRadioBtn_male == false");
				mMale.setImageResource(R.drawable.radio_tick);
				mFemale.setImageResource(R.drawable.radio_default);
				isRadioBtn_male = true;
				isRadioBtn_female = false;
			}
			break;

		case R.id.EditP_D_RadioBut_Female:
			Log.i(TAG, "RadioBtn_Mentor  clicked");
			if (!isRadioBtn_female) {
				Log.i(TAG, "isRadioBtn_female == false");
				mMale.setImageResource(R.drawable.radio_default);
				mFemale.setImageResource(R.drawable.radio_tick);
				isRadioBtn_male = false;
				isRadioBtn_female = true;
			}
			break;
		case R.id.EditP_D_Cancel_but:
			finish();
			break;
		}
	}

	/**
	 * Checks name, profile URL and institute in that order; the first empty one sets statusMain to
	 * 20, 21 or 22 and falls through to notificationDialog. Mobile, address and profile details
	 * may be left empty.
	 */
	protected void editProfile() {
		name = mName.getEditableText().toString();
		profileURL = mProfileUrl.getEditableText().toString();
		mobile = mMobile.getEditableText().toString();
		instituteName = mInstituteName.getEditableText().toString();
		profileDetials = mProfileDetails.getEditableText().toString();
		address = mAddress.getEditableText().toString();

		Log.i(TAG, "name==" + name);
		Log.i(TAG, "ProfileURL==" + profileURL);
		Log.i(TAG, "instituteName==" + instituteName);
		Log.i(TAG, "Mobile==" + mobile);
		Log.i(TAG, "gender==" + gender);
		Log.i(TAG, "ProfileDetalis==" + profileDetials);
		Log.i(TAG, "address==" + address);

		if (name == null || name.equals(""))
			statusMain = 20;
		else if (profileURL == null || profileURL.equals(""))
			statusMain = 21;
		else if (instituteName == null || instituteName.equals(""))
			statusMain = 22;
		else {
			// Encodes the toggle as "1" or "0", the same values onCreate reads back from the
			// stored "gender".
			if (isRadioBtn_male) {
				gender = "1";
			} else {
				gender = "0";
			}
			// Both endpoints receive the same eleven pairs, including the stored username and
			// password.
			NameValuePair mNameValuePair = new BasicNameValuePair("username", username);
			NameValuePair mNameValuePair2 = new BasicNameValuePair("password", password);
			NameValuePair mNameValuePair3 = new BasicNameValuePair("name", name);
			NameValuePair mNameValuePair4 = new BasicNameValuePair("profile_url", profileURL);
			NameValuePair mNameValuePair5 = new BasicNameValuePair("mobile", mobile);
			NameValuePair mNameValuePair6 = new BasicNameValuePair("institute", instituteName);
			NameValuePair mNameValuePair7 = new BasicNameValuePair("gender", gender);
			NameValuePair mNameValuePair8 = new BasicNameValuePair("profile", profileDetials);
			NameValuePair mNameValuePair9 = new BasicNameValuePair("address", address);
			NameValuePair mNameValuePair10 = new BasicNameValuePair("user_from", user_from);
			NameValuePair mNameValuePair11 = new BasicNameValuePair("social_id", social_id);
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(mNameValuePair);
			postParameters.add(mNameValuePair2);
			postParameters.add(mNameValuePair3);
			postParameters.add(mNameValuePair4);
			postParameters.add(mNameValuePair5);
			postParameters.add(mNameValuePair6);
			postParameters.add(mNameValuePair7);
			postParameters.add(mNameValuePair8);
			postParameters.add(mNameValuePair9);
			postParameters.add(mNameValuePair10);
			postParameters.add(mNameValuePair11);

			// Only the endpoint differs between the two branches; each task gets its own reference
			// to this one list.
			if (is_social_login) {
				Log.i(TAG, "user from==" + user_from);
				Log.i(TAG, "social_id==" + social_id);
				EditProfileForSocialLogin mTask1 = new EditProfileForSocialLogin();
				mTask1.setPostParameters(postParameters);
				mTask1.execute((Void[]) null);
			} else {
				EditProfileForProprietyLogin mTask = new EditProfileForProprietyLogin();
				mTask.setPostParameters(postParameters);
				mTask.execute((Void[]) null);
			}
			// Returning here skips notificationDialog, which the task's onPostExecute calls later
			// through createJSONObject.
			return;
		}
		notificationDialog();
	}

	// Edit Profile for Propriety Login
	class EditProfileForProprietyLogin extends AsyncTask<Void, Void, String> {
		/**
		 * Posts to "/users/editpost.json"; setPostParameters must be called before execute,
		 * because doInBackground reads the list.
		 */
		private static final String TAG = "EditProfileForProprietyLogin";
		List<NameValuePair> postParameters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(EditProfileDialogActivity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				// show replaces the instance created above, and setContentView after showing swaps
				// in the custom spinner layout. Being cancelable lets the user close the spinner,
				// but nothing here stops the task.
				mProgress = ProgressDialog.show(EditProfileDialogActivity.this, null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				// If building the custom dialog throws, this falls back to showing whichever
				// instance mProgress last held.
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; the reply string goes unchanged to onPostExecute.
			String result = ConnectServer.postRequest(postParameters, "/users/editpost.json");
			Log.v(TAG, "" + result);
			return result;
		}

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The user may already have cancelled the cancelable spinner, so it is only dismissed
			// if still showing.
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// Runs on the UI thread, so createJSONObject can write preferences and show a dialog
			// directly.
			createJSONObject(result);

		}
	}

	// Edit Profile for Social Login
	class EditProfileForSocialLogin extends AsyncTask<Void, Void, String> {
		/**
		 * Same flow as the other task, but posts to "/users/editpostsocial.json".
		 */
		private static final String TAG = "EditProfileForSocialLogin";
		List<NameValuePair> postParameters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(EditProfileDialogActivity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				mProgress = ProgressDialog.show(EditProfileDialogActivity.this, null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = ConnectServer.postRequest(postParameters, "/users/editpostsocial.json");
			Log.v(TAG, "" + result);
			return result;
		}

		public void setPostParameters(List<NameValuePair> postParameters) {
			this.postParameters = postParameters;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			createJSONObject(result);

		}
	}

	/**
	 * Shared outcome code: 20, 21 and 22 are missing name, profile URL and institute, 200 is
	 * success and 401 is any server or parse failure. notificationDialog and its OK handler both
	 * read it.
	 */
	public int statusMain;

	/**
	 * The status is compared as a string, so only "200" counts as success. A reply that is not
	 * JSON, or has no "status", throws JSONException and is treated as 401.
	 */
	private void createJSONObject(String result) {
		try {
			JSONObject mainObj = new JSONObject(result);
			String status = mainObj.getString("status");
			if (status.equals("200")) {
				mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				Editor e = mPrefs.edit();
				// Writes the same keys onCreate reads, so reopening the form shows the saved
				// values. The profile URL is stored under "unique_name".
				e.putString("name", name);
				e.putString("unique_name", profileURL);
				e.putString("institute", instituteName);
				e.putString("mobile", mobile);
				e.putString("gender", gender);
				e.putString("profile", profileDetials);
				e.putString("address", address);
				// commit writes synchronously before the success dialog appears.
				e.commit();

				Log.i(TAG, "Loging Success status==" + status);
				statusMain = 200;
				notificationDialog();

			} else {
				Log.i(TAG, "Loging Fail.. status==" + status);
				statusMain = 401;
				notificationDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			statusMain = 401;
			notificationDialog();
		}
	}

	// ************************************************************************************************
	// Notification pop-up *
	// ************************************************************************************************
	private void notificationDialog() {
		try {
			final Dialog dialog1 = new Dialog(EditProfileDialogActivity.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.login_moccv_dialog);
			dialog1.setCancelable(true);

			final TextView text1 = (TextView) dialog1.findViewById(R.id.statusText1);
			TextView text2 = (TextView) dialog1.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);

			// Codes are checked in order; any code not listed, such as 401, gets the generic
			// failure text.
			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Update Failed");
				text2.setText("Please enter your name");
			} else if (statusMain == 21) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Update Failed");
				text2.setText("Please enter profile URL  name");
			} else if (statusMain == 22) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Update Failed");
				text2.setText("Please enter institute  name");
			} else if (statusMain == 200) {
				text2.setText("Profile Updated  Successfully");
			} else {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Update Failed");
				text2.setText("Please enter valid Fields");
			}
			Button ok = (Button) dialog1.findViewById(R.id.okButton);
			ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// After a validation or server failure, only the dialog closes so the user can
					// correct the form. After success, the activity also finishes.
					if (statusMain == 20 || statusMain == 21 || statusMain == 22 || statusMain == 401) {
						text1.setVisibility(View.GONE);
						dialog1.cancel();
					} else {
						dialog1.cancel();
						finish();
					}
				}
			});

			// The empty cancel listener means closing with back leaves the activity open whatever
			// the status.
			dialog1.setOnCancelListener(new OnCancelListener() {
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

	// ********************************************************************
	// Set profile image *
	// ********************************************************************

	OnClickListener mProfImageBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Offers any app that returns an image; the pick comes back to onActivityResult tagged
			// with SELECT_PICTURE.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// The picked image is shown straight from its URI, before any file decoding.
				mProfileImageIV.setImageURI(selectedImageUri);

				// Resolves the URI to a file path, decodes it, re-compresses it as JPEG at quality
				// 90 and Base64-encodes the bytes.
				String selectedImagePath = getPath(selectedImageUri);
				Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, bao);
				Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
			}
		}
	}

	/**
	 * Asks the content provider for the media DATA column and returns it from the first row of the
	 * cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
