/* Stand-in for the Facebook SDK's error (the type the app's DialogListener receives). */
package com.facebook.android;

/**
 * This has no message, type or code, unlike the SDK's FacebookError.
 */
public class FacebookError extends RuntimeException {
}
