/* Stand-in for google-api-java-client's OAuth 2 (draft 10) access token response. */
package com.google.api.client.auth.oauth2.draft10;

public class AccessTokenResponse {
	public String accessToken;
	public String refreshToken;
}
