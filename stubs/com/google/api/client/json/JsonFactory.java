/* Stand-in for google-api-java-client's JsonFactory (only a type here). */
package com.google.api.client.json;

public abstract class JsonFactory {
}
