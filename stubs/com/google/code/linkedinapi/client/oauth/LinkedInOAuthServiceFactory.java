/* Stand-in for linkedin-j's LinkedInOAuthServiceFactory (in the three-argument form the app calls). */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {
	public static LinkedInOAuthServiceFactory getInstance() {
		return new LinkedInOAuthServiceFactory();
	}

	/**
	 * This ignores key, secret and scope, which linkedin-j uses.
	 */
	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey,
			String consumerSecret, String scope) {
		return new LinkedInOAuthService();
	}
}
