/* Part of the Twitter stand-in (own small API, see TwitterClient): a signed-in user's OAuth
 * tokens and account. */
package com.twitter.stub;

public class TwitterSession {
	private final String mToken, mTokenSecret, mUserId, mScreenName, mName;

	TwitterSession(String token, String tokenSecret, String userId, String screenName, String name) {
		mToken = token;
		mTokenSecret = tokenSecret;
		mUserId = userId;
		mScreenName = screenName;
		mName = name;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getName() {
		return mName;
	}
}
