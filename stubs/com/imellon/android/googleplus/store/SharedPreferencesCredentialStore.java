/* Stand-in for the Google+ sample's SharedPreferencesCredentialStore: keeps the OAuth tokens in
 * the SharedPreferences it is given. */
package com.imellon.android.googleplus.store;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;

public class SharedPreferencesCredentialStore {
	private static final String ACCESS_TOKEN = "googleplus_access_token";
	private static final String REFRESH_TOKEN = "googleplus_refresh_token";

	private final SharedPreferences mPrefs;

	private SharedPreferencesCredentialStore(SharedPreferences prefs) {
		mPrefs = prefs;
	}

	public static SharedPreferencesCredentialStore getInstance(SharedPreferences prefs) {
		return new SharedPreferencesCredentialStore(prefs);
	}

	public AccessTokenResponse read() {
		AccessTokenResponse response = new AccessTokenResponse();
		response.accessToken = mPrefs.getString(ACCESS_TOKEN, "");
		response.refreshToken = mPrefs.getString(REFRESH_TOKEN, "");
		return response;
	}

	public void write(AccessTokenResponse response) {
		mPrefs.edit().putString(ACCESS_TOKEN, response.accessToken)
				.putString(REFRESH_TOKEN, response.refreshToken).commit();
	}

	public void clearCredentials() {
		mPrefs.edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).commit();
	}
}
