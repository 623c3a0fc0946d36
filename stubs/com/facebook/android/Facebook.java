/* Stand-in for the Facebook SDK client (com.facebook.android.Facebook). No network: authorize
 * completes at once as for a signed-in user, the Graph path "me" answers the facebook.* account of
 * /signin/accounts.properties, and a POST answers as for a post Facebook took; what is posted to
 * "me/feed" is kept, and reading "me/feed" lists it. */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import signin.Accounts;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String mAccessToken;
	private int mPosts;
	private final JSONArray mFeed = new JSONArray();

	/**
	 * The app ID is ignored here, whereas the SDK's constructor throws IllegalArgumentException
	 * for a null one.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		mAccessToken = "fb-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", "0");
		listener.onComplete(values);
	}

	// authorize finishes without starting an activity, so there is no result to handle.
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Only the token is dropped here; the SDK also clears cookies and asks the server to expire
	 * the session.
	 */
	public void logout(Context context) throws MalformedURLException, IOException {
		mAccessToken = null;
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			if (mAccessToken == null)
				return error("An active access token must be used to query information about the current user.");
			String id = Accounts.get("facebook.id");
			if ("POST".equals(httpMethod)) {
				JSONObject post = new JSONObject().put("id", id + "_" + (++mPosts));
				if ("me/feed".equals(graphPath)) {
					for (String key : parameters.keySet())
						if (!"access_token".equals(key))
							post.put(key, parameters.getString(key));
					mFeed.put(post);
				}
				return new JSONObject().put("id", post.get("id")).toString();
			}
			if ("me/feed".equals(graphPath))
				return new JSONObject().put("data", mFeed).toString();
			if (!"me".equals(graphPath))
				return error("Unknown path components: /" + graphPath);
			String name = Accounts.get("facebook.name");
			int space = name.indexOf(' ');
			JSONObject me = new JSONObject().put("id", id).put("name", name)
					.put("first_name", space < 0 ? name : name.substring(0, space))
					.put("last_name", space < 0 ? "" : name.substring(space + 1))
					.put("email", Accounts.get("facebook.email")).put("gender", Accounts.get("facebook.gender"))
					.put("third_party_id", "tp" + id);
			String fields = parameters == null ? null : parameters.getString("fields");
			if (fields != null) {
				List<String> wanted = Arrays.asList(fields.split(","));
				JSONObject some = new JSONObject();
				for (String key : wanted)
					if (me.has(key))
						some.put(key, me.get(key));
				me = some;
			}
			return me.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", "OAuthException")
				.put("message", message)).toString();
	}
}
