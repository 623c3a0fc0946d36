/* Stand-in for linkedin-j's LinkedInAccessToken. */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {
	final String mToken;

	LinkedInAccessToken(String token) {
		mToken = token;
	}
}
