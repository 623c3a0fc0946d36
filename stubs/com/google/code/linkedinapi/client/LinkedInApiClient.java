/* Stand-in for linkedin-j's LinkedInApiClient, without network: the current user is the
 * linkedin.* account of /signin/accounts.properties, answered with the fields asked for. */
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.schema.Person;

import java.util.Set;

import signin.Accounts;

public class LinkedInApiClient {
	/**
	 * Fields other than id and names stay null here even when asked for.
	 */
	public Person getProfileForCurrentUser(Set<ProfileField> fields) {
		Person p = new Person();
		if (fields.contains(ProfileField.ID))
			p.setId(Accounts.get("linkedin.id"));
		if (fields.contains(ProfileField.FIRST_NAME))
			p.setFirstName(Accounts.get("linkedin.firstName"));
		if (fields.contains(ProfileField.LAST_NAME))
			p.setLastName(Accounts.get("linkedin.lastName"));
		return p;
	}
}
