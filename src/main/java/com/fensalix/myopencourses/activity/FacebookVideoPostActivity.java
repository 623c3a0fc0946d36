/*
 * Signs in with the shared Facebook client, then posts a video link to the user's feed and reports
 * the outcome in a dialog. Control runs from the network check in onCreate through login and the
 * PostOnWall task to postVideoOnWall, then back to notificationDialog. The video's name,
 * description, thumbnail and URL come from static fields of VideoDetailsScreenFragment. statusMain
 * carries the outcome to the dialog: 20 for a login or network failure, 10 for a failed post, 200
 * for success. Every way out of the dialog finishes the activity without setting a result.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.fensalix.myopencourses.fragments.VideoDetailsScreenFragment;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookVideoPostActivity extends Activity {

	private String TAG = "FacebookLoginClass";
	String PREFS = "moccv";

	ProgressDialog mProgress;
	/**
	 * Read only by notificationDialog to choose its text.
	 */
	private int statusMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("chech", "1");
		// Same connectivity guard as the login screen: without an active connected network, status
		// 20 is shown and no authorization starts.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			login();
		} else {
			statusMain = 20;
			notificationDialog();
		}
	}

	private void login() {

		// Request code 0 matches the check in onActivityResult. Only onComplete goes on to post,
		// and cancel finishes without a dialog.
		HomeActivityNew.facebookClient.authorize(this, new String[] { "user_photos,publish_checkins,publish_actions,publish_stream,read_stream,user_activities,friends_activities,email" },
				0,
				new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						Toast.makeText(
								FacebookVideoPostActivity.this.getApplicationContext(),
								"Login Successfull.", Toast.LENGTH_SHORT).show();
						Log.v("values = ", " " + values);
						new PostOnWall().execute();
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

	class PostOnWall extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Plain dialog first, so the catch block has a non-null dialog to show.
			mProgress = new ProgressDialog(FacebookVideoPostActivity.this);
			try {
				Log.v(TAG, "onPreExecute  RetreiveFeedTask ");
				mProgress = ProgressDialog.show(FacebookVideoPostActivity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The static fields are read when the task runs, so they must already be set for the
			// video being shared.
			String response = postVideoOnWall(VideoDetailsScreenFragment.videoName,VideoDetailsScreenFragment.videoDescription,VideoDetailsScreenFragment.thubnailURL,VideoDetailsScreenFragment.videoURL);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {

			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}

			// Same failure test as the login flow. Null, empty, "false" or any text containing
			// "error" gives status 10.
			if (response != null && !response.equals("")
					&& !response.equals("false") && !response.contains("error")) {
				statusMain = 200;
			} else {
				statusMain = 10;
			}

			notificationDialog();
		}
	}
	
	/**
	 * Sends a feed post of type "video" with an explicit access_token taken from the client. Every
	 * exception is caught and gives null, which PostOnWall reports as a failed post.
	 */
	String postVideoOnWall(String videoName,String vdescription,String thumbnailURL, String videoURL){
		String response=null;
		try {
			Bundle parameters = new Bundle();
			parameters.putString("picture", thumbnailURL);
			parameters.putString("link", videoURL);
			parameters.putString("caption", getString(R.string.app_name));
			parameters.putString("description", vdescription);
			parameters.putString("name", videoName);
			parameters.putString("type", "video");
			parameters.putString("access_token", HomeActivityNew.facebookClient.getAccessToken());
			response = HomeActivityNew.facebookClient.request("me/feed", parameters,
					"POST");
			Log.i("marlo", "postVideoOnWall Response==" + response);		

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return response;
	}
	
	void postOnRecentActivity(String videoURl){

		try {
			Log.i("marlo", " postOnRecentActivity videoURl==" + videoURl);		
			Bundle parameters = new Bundle();
			// The video URL is appended to the query string as it stands, without encoding.
			String p = "me/mymarlo:upvote?other=" + videoURl;
					parameters.putString("access_token",HomeActivityNew.facebookClient.getAccessToken());
					String response = HomeActivityNew.facebookClient.request(p, parameters, "POST");

			Log.i("marlo", " postOnRecentActivity Response==" + response);		
			// The response is only logged; neither branch changes any state.
			if (response != null && !response.equals("")
					&& !response.equals("false") && !response.contains("error")) {
				
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void notificationDialog() {
		try {
			final Dialog dialog = new Dialog(FacebookVideoPostActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);
			final TextView text1 = (TextView) dialog
					.findViewById(R.id.statusText1);

			final TextView text2 = (TextView) dialog
					.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);

			// Statuses 20 and 10 share the second line of text and differ only in the header shown
			// in text1.
			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Network.");

			} else if (statusMain == 200) {
				text2.setText("Post Video Successfull");
			}else if (statusMain == 10) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Post Failed");
				text2.setText("Please Check Network.");

			}

			Button ok = (Button) dialog.findViewById(R.id.okButton);

			// OK always dismisses and finishes, whatever the status.
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					
							text1.setVisibility(View.GONE);
							dialog.dismiss();
							FacebookVideoPostActivity.this.finish();

					

				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					FacebookVideoPostActivity.this.finish();

				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("marlo", "insideon ActivityResult start");
		// Forwards the request code 0 result from login's authorize call so the listener receives
		// the login outcome.
		if (requestCode == 0) {
			// handle auth callback
			HomeActivityNew.facebookClient.authorizeCallback(requestCode, resultCode, data);
		}
	}

}
