/* Stand-in for Google Play services' GooglePlusUtil: answers whether the Google+ app is
 * installed (asks the PackageManager) and gives the dialog shown when it is not. */
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlusUtil {
	private static final String PLUS_PACKAGE = "com.google.android.apps.plus";

	/**
	 * Only installation is checked here, so SERVICE_MISSING is the one failure; the library also
	 * reports an outdated or disabled Google+ app.
	 */
	public static int checkGooglePlusApp(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PLUS_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	// The positive button asks the store for the app, for result requestCode.
	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("The Google+ app is not installed.")
				.setPositiveButton("Get Google+", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + PLUS_PACKAGE)), requestCode);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("Cancel", null).create();
	}
}
