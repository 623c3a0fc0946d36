/* Stand-in for the Twitter sign-in and status-update service (own small API; Twitter is not
 * rebuilt). No network: signIn() completes at once as for a signed-in user who consents and
 * answers the twitter.* account of /signin/accounts.properties; updateStatus answers the JSON of a
 * status it took, or an "errors" JSON for a session it did not issue or a text over 280 chars. */
package com.twitter.stub;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import signin.Accounts;

public class TwitterClient {
	private static final Set<String> sIssuedTokens = Collections.synchronizedSet(new HashSet<String>());
	private static long sLastStatusId = 1000;

	public TwitterSession signIn() throws IOException {
		String userId = Accounts.get("twitter.id");
		TwitterSession session = new TwitterSession(userId + "-" + UUID.randomUUID(),
				UUID.randomUUID().toString(), userId, Accounts.get("twitter.screenName"),
				Accounts.get("twitter.name"));
		sIssuedTokens.add(session.getToken());
		return session;
	}

	public String updateStatus(TwitterSession session, String text) throws IOException {
		try {
			if (session == null || !sIssuedTokens.contains(session.getToken()))
				return error(89, "Invalid or expired token.");
			if (text.length() > 280)
				return error(186, "Status is over 280 characters.");
			long id;
			synchronized (TwitterClient.class) {
				id = ++sLastStatusId;
			}
			return new JSONObject().put("id_str", String.valueOf(id)).put("text", text)
					.put("user", new JSONObject().put("id_str", session.getUserId())
							.put("screen_name", session.getScreenName())).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String error(int code, String message) throws JSONException {
		return new JSONObject().put("errors", new JSONArray().put(
				new JSONObject().put("code", code).put("message", message))).toString();
	}
}
