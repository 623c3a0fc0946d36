/* Stand-in for google-api-java-client's GoogleAccessProtectedResource: carries the access token
 * that the Plus stand-in asks for. */
package com.google.api.client.googleapis.auth.oauth2.draft10;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

public class GoogleAccessProtectedResource implements HttpRequestInitializer {
	private final String mAccessToken;

	/**
	 * Only the token is kept; the library also refreshes it when it expires.
	 */
	public GoogleAccessProtectedResource(String accessToken, HttpTransport transport,
			JsonFactory jsonFactory, String clientId, String clientSecret, String refreshToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
