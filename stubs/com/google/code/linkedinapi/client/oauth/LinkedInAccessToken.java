/* Stand-in for linkedin-j's LinkedInAccessToken. */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {
	final String mToken, mTokenSecret;

	LinkedInAccessToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
}
