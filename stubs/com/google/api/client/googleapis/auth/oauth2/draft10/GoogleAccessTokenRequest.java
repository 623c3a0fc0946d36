/* Stand-in for google-api-java-client's GoogleAccessTokenRequest: the authorization-code grant
 * trades a code from GoogleAuthorizationRequestUrl (once) for tokens, without network. */
package com.google.api.client.googleapis.auth.oauth2.draft10;

import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleAccessTokenRequest {
	static final Set<String> sIssuedCodes = Collections.synchronizedSet(new HashSet<String>());

	public static class GoogleAuthorizationCodeGrant {
		private final String mCode;

		/**
		 * Client id, secret and redirect URI are ignored and only the code is checked, where
		 * Google's token endpoint checks them all.
		 */
		public GoogleAuthorizationCodeGrant(HttpTransport transport, JsonFactory jsonFactory,
				String clientId, String clientSecret, String code, String redirectUri) {
			mCode = code;
		}

		public AccessTokenResponse execute() throws IOException {
			if (!sIssuedCodes.remove(mCode))
				throw new IOException("400 Bad Request: invalid_grant");
			AccessTokenResponse response = new AccessTokenResponse();
			response.accessToken = "ya29." + UUID.randomUUID();
			response.refreshToken = "1/" + UUID.randomUUID();
			return response;
		}
	}
}
