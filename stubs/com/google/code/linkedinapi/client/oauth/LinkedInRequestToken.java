/* Stand-in for linkedin-j's LinkedInRequestToken. */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {
	final String mToken, mVerifier, mAuthorizationUrl;

	LinkedInRequestToken(String token, String verifier, String authorizationUrl) {
		mToken = token;
		mVerifier = verifier;
		mAuthorizationUrl = authorizationUrl;
	}

	public String getAuthorizationUrl() {
		return mAuthorizationUrl;
	}

	@Override
	public String toString() {
		return "LinkedInRequestToken[" + mToken + "]";
	}
}
