/* Stand-in for the Facebook SDK's dialog error (the type the app's DialogListener receives). */
package com.facebook.android;

/**
 * This has no message, error code or failing URL, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
