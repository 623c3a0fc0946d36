/* Stand-in for google-api-java-client's NetHttpTransport (only a type here). */
package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;

public class NetHttpTransport extends HttpTransport {
}
