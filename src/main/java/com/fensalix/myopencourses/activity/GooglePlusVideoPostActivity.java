/*
 * Shares the current video's name and URL through the Google+ app. onCreate checks that the app is
 * available. If it is, onCreate hands a plain-text share intent to that app and finishes; if not,
 * it shows GooglePlusErrorDialogFragment with the error code and a request code. onActivityResult
 * then logs when that recovery does not succeed.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import com.fensalix.myopencourses.fragments.GooglePlusErrorDialogFragment;
import com.fensalix.myopencourses.fragments.VideoDetailsScreenFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.GooglePlusUtil;

/*
 * Post video details to Google plus
 */
public class GooglePlusVideoPostActivity extends FragmentActivity 
{
	private static final int REQUEST_CODE_RESOLVE_GOOGLE_PLUS_ERROR = 1;
	private static final String TAG_ERROR_DIALOG_FRAGMENT = "errorDialog";
	private static final int PRESSED_COLOR_FILTER = Color.argb(30, 0, 0, 0);
	private String TAG="GooglePlusShareActivity";

	@Override
	protected void onCreate(Bundle arg0) 
	{
		super.onCreate(arg0);
		Log.i(TAG,"inside on onCreate");
		// ConnectionResult.SUCCESS means the app is usable; any other code goes to the error
		// dialog.
		int errorCode = GooglePlusUtil.checkGooglePlusApp(this); /*Determine whether the user has the Google+ app installed on their device*/
		if (errorCode == ConnectionResult.SUCCESS) /*Google Plus App is available*/
		{
			Log.i(TAG,"inside on SUCCESS");
			// The text is the static videoName and videoURL from VideoDetailsScreenFragment joined
			// by one space, so "Intro" and "v1" give "Intro v1"; setPackage limits the intent to
			// the Google+ app.
			Intent shareIntent = ShareCompat.IntentBuilder.from(this)
					.setText(VideoDetailsScreenFragment.videoName+" "+VideoDetailsScreenFragment.videoURL)
					.setType("text/plain").getIntent()
					.setPackage("com.google.android.apps.plus");
			startActivity(shareIntent);
			// The Google+ app handles the share, so this activity closes at once.
			finish();
		} 
		else /*Google Plus App is not available, unable to share*/
		{
			Log.i(TAG,"inside on ERROR");
			DialogFragment fragment = new GooglePlusErrorDialogFragment();
			Bundle args = new Bundle();
			args.putInt("errorCode", errorCode);
			// The fragment receives this request code, which onActivityResult matches below.
			args.putInt("requestCode", REQUEST_CODE_RESOLVE_GOOGLE_PLUS_ERROR);
			fragment.setArguments(args);
			fragment.show(getSupportFragmentManager(), TAG_ERROR_DIALOG_FRAGMENT);
		}
	}

	/*Log when the missing Google+ app could not be resolved*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG,"inside onActivityResult");
		switch (requestCode) 
		{
		case REQUEST_CODE_RESOLVE_GOOGLE_PLUS_ERROR:
			if (resultCode != Activity.RESULT_OK) 
			{
				Log.e(TAG,"Unable to recover from missing Google+ app.");
			}
			break;
		}
	}

}
