/* Stand-in for google-api-java-client's GoogleAuthorizationRequestUrl. The user counts as signed
 * in and consenting, so the authorization page redirects at once: build() gives the redirect URL
 * with a fresh one-time code, redirectUri + "/?code=" + code. */
package com.google.api.client.googleapis.auth.oauth2.draft10;

import java.util.UUID;

public class GoogleAuthorizationRequestUrl {
	private final String mRedirectUri;

	/**
	 * clientId and scope are ignored, whereas the library puts them in the URL.
	 */
	public GoogleAuthorizationRequestUrl(String clientId, String redirectUri, String scope) {
		mRedirectUri = redirectUri;
	}

	public String build() {
		String code = "4/" + UUID.randomUUID();
		GoogleAccessTokenRequest.sIssuedCodes.add(code);
		return mRedirectUri + "/?code=" + code;
	}
}
