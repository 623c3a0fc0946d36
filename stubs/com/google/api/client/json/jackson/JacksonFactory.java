/* Stand-in for google-api-java-client's JacksonFactory (only a type here). */
package com.google.api.client.json.jackson;

import com.google.api.client.json.JsonFactory;

public class JacksonFactory extends JsonFactory {
}
