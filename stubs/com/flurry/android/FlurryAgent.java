/* Stand-in for the Flurry analytics agent: the calls run and do nothing. */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
	}

	public static void setVersionName(String versionName) {
	}
}
