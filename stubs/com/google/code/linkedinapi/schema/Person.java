/* Stand-in for linkedin-j's Person (the fields the app reads). */
package com.google.code.linkedinapi.schema;

public class Person {
	private String mId, mFirstName, mLastName;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	// The app only logs this; IM accounts are not among the fields it asks for.
	public Object getImAccounts() {
		return null;
	}
}
