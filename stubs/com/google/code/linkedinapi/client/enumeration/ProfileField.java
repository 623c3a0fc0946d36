/* Stand-in for linkedin-j's ProfileField (the fields the app asks for). */
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
	ID, FIRST_NAME, LAST_NAME, HEADLINE, INDUSTRY, PICTURE_URL, DATE_OF_BIRTH, LOCATION_NAME,
	MAIN_ADDRESS, LOCATION_COUNTRY
}
