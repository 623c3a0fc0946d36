/* Stand-in for linkedin-j's LinkedInOAuthService (OAuth 1.0a), without network. The user counts as
 * signed in and consenting, so the authorization page redirects at once: the request token's
 * authorization URL is the callback itself, callbackUrl?oauth_token=..&oauth_verifier=.. The access
 * token is the linkedin.token of /signin/accounts.properties, the one LinkedIn's share API takes. */
package com.google.code.linkedinapi.client.oauth;

import java.util.Random;
import java.util.UUID;

import signin.Accounts;

public class LinkedInOAuthService {
	private final Random mRandom = new Random();

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = UUID.randomUUID().toString();
		String verifier = String.valueOf(10000 + mRandom.nextInt(90000));
		return new LinkedInRequestToken(token, verifier,
				callbackUrl + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
		// A mismatch throws IllegalArgumentException; linkedin-j throws
		// LinkedInOAuthServiceException instead.
		if (requestToken == null || !requestToken.mVerifier.equals(verifier))
			throw new IllegalArgumentException("oauth_verifier does not match the request token");
		return new LinkedInAccessToken(Accounts.get("linkedin.token"), Accounts.get("linkedin.tokenSecret"));
	}
}
