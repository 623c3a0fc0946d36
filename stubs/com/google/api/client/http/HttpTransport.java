/* Stand-in for google-api-java-client's HttpTransport (only a type here: the Google+ stand-ins
 * make no network calls). */
package com.google.api.client.http;

public abstract class HttpTransport {
}
