/* Stand-in for google-api-java-client's HttpRequestInitializer (only a type here). */
package com.google.api.client.http;

public interface HttpRequestInitializer {
}
