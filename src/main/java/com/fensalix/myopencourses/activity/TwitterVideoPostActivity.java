/*
 * Signs in to Twitter and posts the static videoName and videoURL of VideoDetailsScreenFragment,
 * joined by a space, in one background step. It then reports the outcome in a dialog and closes.
 * statusMain carries the outcome: 20 when there is no network or no session, 10 when the post
 * failed, and 200 on success. The is_video_share extra is only logged.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.fragments.VideoDetailsScreenFragment;
import com.twitter.stub.TwitterClient;
import com.twitter.stub.TwitterSession;

import java.io.IOException;

/* Signs in to Twitter and posts the shown video's name and link as a status. */
public class TwitterVideoPostActivity extends Activity {

	private String TAG = "TwitterVideoPostActivity";

	ProgressDialog mProgress;
	private int statusMain;
	/**
	 * Written on the background thread and read in onPostExecute. It stays null when signIn
	 * throws, which is how a sign-in failure is told apart from a failed post.
	 */
	private TwitterSession mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "is Videoshare=" + getIntent().getBooleanExtra("is_video_share", false));
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			new PostStatusTask().execute();
		} else {
			statusMain = 20;
			notificationDialog();
		}
	}

	class PostStatusTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mProgress is never left null, since onPostExecute calls isShowing on it. If the
			// styled dialog throws, the dialog it holds is shown plain.
			mProgress = new ProgressDialog(TwitterVideoPostActivity.this);
			try {
				mProgress = ProgressDialog.show(TwitterVideoPostActivity.this, null, null);
				mProgress.setContentView(R.layout.progress_dialog);
				mProgress.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			TwitterClient client = new TwitterClient();
			try {
				mSession = client.signIn();
				// The text is read when the task runs, so it uses whatever video the fragment last
				// set.
				return client.updateStatus(mSession, VideoDetailsScreenFragment.videoName + " "
						+ VideoDetailsScreenFragment.videoURL);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			Log.i(TAG, "updateStatus Response==" + response);
			// With a session, the tokens are saved even when the post itself failed.
			if (mSession == null) {
				statusMain = 20;
			} else {
				TwitterLoginActivity.saveTwitterSession(TwitterVideoPostActivity.this, mSession);
				// Example: a session plus a reply without the text "errors" gives 200. A reply
				// containing "errors", or null because updateStatus threw, gives 10.
				statusMain = response != null && !response.contains("errors") ? 200 : 10;
			}
			notificationDialog();
		}
	}

	private void notificationDialog() {
		try {
			final Dialog dialog = new Dialog(TwitterVideoPostActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);
			final TextView text1 = (TextView) dialog.findViewById(R.id.statusText1);
			TextView text2 = (TextView) dialog.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);

			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Network.");
			} else if (statusMain == 200) {
				text2.setText("Post Video Successfull");
			} else if (statusMain == 10) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Post Failed");
				text2.setText("Please Check Network.");
			}

			Button ok = (Button) dialog.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK finishes the screen for every outcome, and no result is set for the
					// caller.
					text1.setVisibility(View.GONE);
					dialog.dismiss();
					finish();
				}
			});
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
