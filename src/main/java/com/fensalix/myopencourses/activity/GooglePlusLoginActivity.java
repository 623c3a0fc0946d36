/*
 * Signs a user in with Google+ OAuth and then with the app's own server, and stores the resulting
 * account in shared preferences. onResume shows the Google authorization page in a WebView. When
 * that page redirects to the localhost redirect URI with a code, GmailLoginTask trades the code
 * for tokens, ReteriveUserData reads the Google+ profile, and checkUserLogin posts the profile id
 * to the server. createJSONObject then either saves the returned user and reports through
 * notificationDialog, or hands off to registration. The tasks share the activity's fields: prefs,
 * profile, social_id, username, statusMain, and the single mProgress dialog that each task
 * replaces with its own.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.network.ConnectServer;
import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessProtectedResource;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAuthorizationRequestUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*Logs a user in through Google+ OAuth and then into the app's own server.*/
public class GooglePlusLoginActivity extends Activity 
{
	/**
	 * Filled by retrieveProfile on a background thread and read by ReteriveUserData.onPostExecute;
	 * it stays null when the profile request fails.
	 */
	private Person profile;
	/**
	 * Preferences behind SharedPreferencesCredentialStore, which holds the access and refresh
	 * tokens.
	 */
	private SharedPreferences prefs;
	
	String TAG="GmailLoginActivity";
	private SharedPreferences mPrefs;
	ProgressDialog mProgress;
	/**
	 * Preference file name used by both the token store and the saved login data, so both live in
	 * one file.
	 */
	String PREFS = "moccv"; // SharedPreference
	/**
	 * username and social_id are set from the Google+ profile, and the registration hand-off in
	 * createJSONObject reads these fields.
	 */
	private String username;
	private String name;
	String social_id;
	/**
	 * Outcome code read by notificationDialog: 200 after a saved login, 20 after any failure in
	 * this class.
	 */
	private int statusMain;
	/**
	 * Set on the first onResume and never reset here, so resuming after a dialog or another
	 * activity does not reload the authorization page.
	 */
	private boolean mAuthorizing;
	
	/*onCreate method loads the shared preferences that keep the tokens (the ones logout clears)*/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Opened here because onResume, which runs after onCreate, passes prefs to the credential
		// store when authorization fails.
		prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
	}
	
	/*
	 * The onResume() Method Initializes a WebView to show the Google authorization screen, once. 
	 * */
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Later resumes return here, so the WebView and its pending redirect are not recreated.
		if (mAuthorizing)
			return;
		mAuthorizing = true;
		mProgress = new ProgressDialog(GooglePlusLoginActivity.this);
		try {
			Log.v(TAG,"onPreExecute  RetreiveFeedTask ");
				// The dialog is shown before the WebView replaces the content view, and the first
				// onPageFinished call dismisses it, whichever page that is.
				mProgress = ProgressDialog.show(GooglePlusLoginActivity.this, null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
		this.mProgress.show();
		} 
		WebView webview = new WebView(this);
		webview.setVisibility(View.VISIBLE);
		// The Google sign-in page needs JavaScript to run.
		webview.getSettings().setJavaScriptEnabled(true);
		setContentView(webview);

		// The redirect URI given here is the prefix onPageFinished watches for, and the token
		// request in GmailLoginTask must send the same value.
		String authorizeUrl = new GoogleAuthorizationRequestUrl(
				"YOUR_CLIENT_ID.apps.googleusercontent.com",
				"http://localhost", /*Redirect URI the authorization result is sent to.*/
				"https://www.googleapis.com/auth/plus.me").build(); /* Contains the Google+ application client id as well as the scope which lets the application read the user's basic profile information*/
		webview.setWebViewClient(new WebViewClient() 
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				Log.i(TAG,"inside onPageFinished START ");
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				// The authorization server ends by loading the redirect URI, so any finished page
				// under that prefix carries the result as a query parameter.
				if (url.startsWith("http://localhost")) /* Check if the login process is completed. This is simply done by examining the current URL. */
				{
					Log.i(TAG,"inside onPageFinished REDIRECT_URI ");
					if (url.indexOf("code=") != -1) /* If yes, take the authorization code from the URL. */
					{
						Log.i(TAG,"inside onPageFinished code!= -1 ");
						String code = url.substring("http://localhost".length() + 7, url.length());
						Log.i(TAG,"authorization code received");
						// The code exchange makes network calls, so it runs in an AsyncTask; the
						// WebView is hidden because its localhost page has nothing to show.
						GmailLoginTask mTask=new GmailLoginTask();
						mTask.setCodeParameters(code);
						mTask.execute();
						view.setVisibility(View.INVISIBLE);
					} 
					else if (url.indexOf("error=") != -1) 
					{
						view.setVisibility(View.INVISIBLE);
						// On an error redirect, any stored tokens are removed; no dialog is shown,
						// and the activity stays open with the WebView hidden.
						SharedPreferencesCredentialStore.getInstance(prefs).clearCredentials();	/*If the Authentication or authorization fails.*/
						Log.i(TAG,"robin 22");
					}
				}
				else
				{
					Log.i(TAG,"inside onPageFinished END ");
				}
			}
		});
		// Loading starts only after the client is attached, so the first onPageFinished is not
		// missed.
		webview.loadUrl(authorizeUrl);
	}

	/*
	 *A function call to use the Google+ API to fetch the user profile.
	 */
	private void retrieveProfile() 
	{
		try 
		{
			// Runs on ReteriveUserData's background thread and reads the tokens that
			// GmailLoginTask.onPostExecute wrote, so it depends on that write coming first; any
			// exception is only printed and leaves profile unchanged.
			JsonFactory jsonFactory = new JacksonFactory();
			HttpTransport transport = new NetHttpTransport();
			SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore.getInstance(prefs);/* Shared preferences store holding both Access and Refresh Tokens.*/
			AccessTokenResponse accessTokenResponse = store.read();
			/*The Access Protected Resource is used to authorize the Google+ API requests.*/
			GoogleAccessProtectedResource accessProtectedResource = new GoogleAccessProtectedResource(
					accessTokenResponse.accessToken, transport, jsonFactory,"YOUR_CLIENT_ID.apps.googleusercontent.com", "",
					accessTokenResponse.refreshToken);
			// The protected resource is the request initializer, so every Plus request is
			// authorized with the stored access token, and the refresh token is supplied as well.
			Plus.Builder b = Plus.builder(transport, jsonFactory).setApplicationName("Simple-Google-Plus/1.0");
			b.setHttpRequestInitializer(accessProtectedResource);
			Plus plus = b.build();
			profile = plus.people().get("me") /* "me" stands for the current user and fetches the basic user profile information*/
					.execute();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*
	 * Login to MyOpenCV
	 * 
	 */
	public void chechkUserPresentOrNot(String social_id)
	{
		NameValuePair mNameValuePair = new BasicNameValuePair("user_from", "5"); /* Set user_from for this social login */
		NameValuePair mNameValuePair2 = new BasicNameValuePair("social_id", social_id);
		Log.i(TAG,"user_from==5  social_id=="+social_id);

		// The server receives the form pairs user_from=5 and social_id=<Google+ id>;
		// checkUserLogin posts the list off the UI thread.
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(mNameValuePair);
		postParameters.add(mNameValuePair2);
		
		checkUserLogin mTask=new checkUserLogin();
		mTask.setPostParameters(postParameters);
		mTask.execute((Void[]) null);
	}

	/*
	 * Get the login response on screen and save to shared preferences
	 */
	private void createJSONObject(String result)
	{
		try 
		{
			// result is the raw body from ConnectServer.postRequest; every getString or
			// getJSONObject throws JSONException on a missing key, which lands in the catch below
			// and shows the failure dialog.
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
		    
			// Status is compared as a string; any value other than "200" is treated as a user who
			// is not yet registered.
			if (status.equals("200")) 
			{
				JSONObject user = jsonObject.getJSONObject("userData");
				JSONObject userData = user.getJSONObject("User");
				
				// These locals shadow the username and social_id fields only inside this branch,
				// so the fields keep their Google+ values.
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
				String instituteName = "";
				// An institute_id of "0" means no institute and stores an empty name; otherwise
				// institute_name is used only if the server sent it, and the name stays empty if
				// not.
				if (institute_id.equals("0"))
				{
					instituteName = "";
				} else
				{
					if (userData.has("institute_name")) 
					{
						instituteName = userData.getString("institute_name");
					}
				}
				
				mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				SharedPreferences.Editor e = mPrefs.edit();
				// Marks a social, password-less login by storing an empty password.
				e.putBoolean("is_social_login", true);
				e.putBoolean("is_user_login", true);
				e.putString("password", "");
				
				e.putString("id", id);
				e.putString("role_id", role_id);
				e.putString("institute_id", institute_id);
				e.putString("user_from", user_from);
				e.putString("social_id", social_id);
				
				e.putString("username", username);
				e.putString("name", name);
				e.putString("unique_name", unique_name);
				e.putString("institute", instituteName);
				e.putString("profile_image", profile_image);
				e.putString("gender", gender);
				e.putString("daily_digest", daily_digest);

				String mobile = "";
				String profile = "";
				String address = "";

				// A role_id of "2" reads the Student block, including address; any other role
				// reads the Mentor block and stores an empty address. If the matching block is
				// absent, mobile, profile and address keep whatever values were stored before.
				if (role_id.equals("2")) 
				{
					if (user.has("Student")) 
					{
						JSONObject studentData = user.getJSONObject("Student");
						studentData.getString("id");
						mobile = studentData.getString("mobile");
						profile = studentData.getString("profile");
						address = studentData.getString("address");
						e.putString("mobile", mobile);
						e.putString("profile", profile);
						e.putString("address", address);
					}
				} 
				else 
				{
					if (user.has("Mentor")) 
					{
						JSONObject mentorData = user.getJSONObject("Mentor");
						mentorData.getString("id");
						mobile = mentorData.getString("mobile");
						profile = mentorData.getString("profile");
						e.putString("mobile", mobile);
						e.putString("profile", profile);
						e.putString("address", "");
					}
				}

				// All keys are written in one synchronous commit before the dialog is shown.
				e.commit();

				Log.i(TAG,"Loging Success status=="+status);
				Log.i(TAG,"IS_SOCIAL_LOGIN== true");
				Log.i(TAG,"IS_USER_LOGIN== true");
				Log.i(TAG,"password==");

				Log.i(TAG,"id=="+id);
				Log.i(TAG,"role_id=="+role_id);
				Log.i(TAG,"institue_id=="+institute_id);
				Log.i(TAG,"institute_name=="+instituteName);
				Log.i(TAG,"user_form=="+user_from);
				Log.i(TAG,"social_id=="+social_id);
				Log.i(TAG,"username=="+username);
				Log.i(TAG,"name=="+name);
				Log.i(TAG,"unique_name=="+unique_name);
				Log.i(TAG,"profile_image=="+profile_image);
				Log.i(TAG,"gender=="+gender);
				Log.i(TAG,"daily_digest=="+daily_digest);
				Log.i(TAG,"mobile=="+mobile);
				Log.i(TAG,"profile=="+profile);
				Log.i(TAG,"address=="+address);
				statusMain=200;
				notificationDialog();
			} 
			else 
			{
				Log.i(TAG,"Loging Fail.. status=="+status);/*If user not already Register. Go to Registration page.*/
				// Here username and social_id are the fields from the Google+ profile, because the
				// locals above are out of scope; the extras tell the sign-up screen that this came
				// from a Google login.
				Intent prof_launch = new Intent(getApplicationContext(), SignUpRegisterDialogActivity.class);
				prof_launch.putExtra("gmailUserData", username);
				prof_launch.putExtra("social_id", social_id);
				prof_launch.putExtra("formSocialLogin", true);
				
				prof_launch.putExtra("isFBLogin", false);
				prof_launch.putExtra("isTwitterLogin", false);
				prof_launch.putExtra("isLinkedINLogin",false);
				prof_launch.putExtra("isGmailLogin",true);
				startActivity(prof_launch);
				// Closes this activity without setting a result.
				finish();
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			statusMain=20;
			notificationDialog();
		}
	}

	/*
	 * MyOpenCV dialog to show login status
	 */
	private void notificationDialog() 
	{
		try 
		{
			// Shows one of two messages chosen by statusMain, and decides on close what the caller
			// gets back.
			final Dialog dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.login_moccv_dialog);
			dialog1.setCancelable(true);

			final TextView text1 = (TextView) dialog1
					.findViewById(R.id.statusText1);
			TextView text2 = (TextView) dialog1.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);
			if (statusMain == 20) 
			{
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Network.");
			} 
			else if (statusMain == 200) 
			{
				text2.setText("Login Successfull");
			}
			Button ok = (Button) dialog1.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Failure codes only close the activity; any other value, here 200, returns
					// result code 200 with userlogin=true to the calling activity.
					if (statusMain == 20 || statusMain == 30 || statusMain == 401) 
					{
						text1.setVisibility(View.GONE);
						dialog1.cancel();
						finish();
					} 
					else 
					{
						dialog1.cancel();
						Intent data = new Intent();
						data.putExtra("userlogin", true);
						setResult(200, data);
						finish();
					}
				}
			});
			// Cancelling the dialog, which back can do because it is cancelable, finishes the
			// activity without setting a result; the OK button's cancel() calls also reach this
			// listener.
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface arg0) 
				{
					finish();
				}
			});
			dialog1.show();
		} catch (Exception e) 
		{
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();
		}
	}
	
	/*
	 * 
	 * Task to get code response and and give to request for access_token 
	 * 
	 */
	class GmailLoginTask extends AsyncTask<Void, Void, AccessTokenResponse> 
	{
			/**
			 * Authorization code taken from the redirect URL; it must be set before execute.
			 */
			String code;
			public void setCodeParameters(String code) 
			{
				this.code = code;
			}
				
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
			}

			@Override
			protected AccessTokenResponse doInBackground(Void... arg0) 
			{
				Log.i(TAG,"doInBackground  GmailLoginTask ");
				AccessTokenResponse accessTokenResponse;
				try 
				{
					accessTokenResponse = new GoogleAccessTokenRequest.GoogleAuthorizationCodeGrant(
							new NetHttpTransport(),
							new JacksonFactory(),
							"YOUR_CLIENT_ID.apps.googleusercontent.com", "",
							code,
							"http://localhost").execute(); /*Request which contains the client id, client secret and code is passed to execute(), which will send the access token request. Upon success, the JSON data is serialized into an AccessTokenResponse object.*/
					return accessTokenResponse;
				} catch (IOException e) 
				{
					// An IO failure returns null, which onPostExecute reports as a network
					// failure.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(AccessTokenResponse accessTokenResponse) 
			{
				Log.i(TAG,"onPostExecute  GmailLoginTask ");
				if (accessTokenResponse != null) 
				{
					Log.i(TAG,"accessTokenResponse is not null ");
					/*
					 * The write method of SharedPreferencesCredentialStore will store and save your received token
					 * */
					SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore.getInstance(prefs);
					// Tokens are written before ReteriveUserData starts, because retrieveProfile
					// reads them back from the store.
					store.write(accessTokenResponse);
					/*
					 * The profile request runs off the UI thread in an AsyncTask*/
					new ReteriveUserData().execute();
				} 
				else
				{
					Log.i(TAG,"accessTokenResponse is null ");
					statusMain=20;
					notificationDialog();
				}
			}
	}
	
	/*
	 * Get the user profile information
	 */
	class ReteriveUserData extends AsyncTask<Void, Void, String> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Replaces mProgress with a new dialog for the profile request; onPostExecute
			// dismisses it.
			mProgress = new ProgressDialog(GooglePlusLoginActivity.this);
			try {
				Log.v(TAG,"onPreExecute  RetreiveFeedTask ");
					mProgress = ProgressDialog.show(GooglePlusLoginActivity.this, null, null);
					mProgress.setContentView(R.layout.progress_dialog_2);
					mProgress.setCancelable(true);
				} catch (Exception e) {					
					e.printStackTrace();
			mProgress.show();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			// retrieveProfile reports only through the profile field, so this task returns null
			// and onPostExecute checks profile instead.
			retrieveProfile();
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if (mProgress.isShowing()) 
			{
				mProgress.dismiss();
			}
			if (profile != null) 
			{
				Log.i(TAG,"Id: " + profile.getId());
				Log.i(TAG,"Name: " + profile.getDisplayName()); /* Getting the user information */
				Log.i(TAG,"Url: " + profile.getUrl());
				Log.i(TAG,"Emails: " + profile.getEmails());
				social_id=profile.getId();
				username = profile.getDisplayName();
				// The lowercased display name is later passed to registration if the server does
				// not know this id.
				username = username.toLowerCase();
				Log.i(TAG,"Name: " + username);
				chechkUserPresentOrNot(social_id);
			} 
			else 
			{
				statusMain=20;
				notificationDialog();
			}
		}
	}
	
	/*
	 * 
	 * Login Gmail user to MyOpenCV
	 * 
	 */
	class checkUserLogin extends AsyncTask<Void, Void, String> 
	{
		/**
		 * Must be set before execute; these pairs are posted as form fields.
		 */
		List<NameValuePair> postParameters;

		public void setPostParameters(List<NameValuePair> postParameters) 
		{
			this.postParameters = postParameters;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			mProgress = new ProgressDialog(GooglePlusLoginActivity.this);
			try {
				Log.v(TAG,"onPreExecute  RetreiveFeedTask ");
					mProgress = ProgressDialog.show(GooglePlusLoginActivity.this, null, null);
					mProgress.setContentView(R.layout.progress_dialog_2);
					mProgress.setCancelable(true);
				} catch (Exception e) {					
					e.printStackTrace();
			mProgress.show();
			}
			
		}
		
		@Override
		protected String doInBackground(Void... arg0)
		{
			// Runs on the background thread; the body is passed unchanged to createJSONObject.
			String result = ConnectServer.postRequest(postParameters, "/users/socialLoginPost.json");/*It gets the result from the login operation. This result may be positive or negative*/
			Log.v(TAG,"Gmail Login =="+result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if (mProgress.isShowing()) 
			{
				mProgress.dismiss();
			}
			// createJSONObject starts activities and shows dialogs, so it is called here on the UI
			// thread.
			createJSONObject(result);
		}
	}
	
}
