/* Stand-in for the Google+ API's Person model (the fields the app reads). */
package com.google.api.services.plus.model;

import java.util.Collections;
import java.util.List;

public class Person {
	private final String mId, mDisplayName, mUrl, mEmail;

	public Person(String id, String displayName, String url, String email) {
		mId = id;
		mDisplayName = displayName;
		mUrl = url;
		mEmail = email;
	}

	public String getId() {
		return mId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getUrl() {
		return mUrl;
	}

	public List<String> getEmails() {
		return Collections.singletonList(mEmail);
	}
}
