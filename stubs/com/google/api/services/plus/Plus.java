/* Stand-in for the Google+ API client (com.google.api.services.plus.Plus). No network:
 * people().get("me") answers the googleplus.* account of /signin/accounts.properties when the
 * request carries an access token, and 401 otherwise. */
package com.google.api.services.plus;

import com.google.api.client.googleapis.auth.oauth2.draft10.GoogleAccessProtectedResource;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.plus.model.Person;

import java.io.IOException;

import signin.Accounts;

public class Plus {
	private final HttpRequestInitializer mInitializer;

	private Plus(HttpRequestInitializer initializer) {
		mInitializer = initializer;
	}

	public static Builder builder(HttpTransport transport, JsonFactory jsonFactory) {
		return new Builder();
	}

	public People people() {
		return new People();
	}

	public static class Builder {
		private HttpRequestInitializer mInitializer;

		/**
		 * The name is dropped, whereas the library sends it in the User-Agent header.
		 */
		public Builder setApplicationName(String applicationName) {
			return this;
		}

		public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
			mInitializer = initializer;
			return this;
		}

		public Plus build() {
			return new Plus(mInitializer);
		}
	}

	public class People {
		public Get get(String userId) {
			return new Get(userId);
		}

		public class Get {
			private final String mUserId;

			Get(String userId) {
				mUserId = userId;
			}

			public Person execute() throws IOException {
				String token = mInitializer instanceof GoogleAccessProtectedResource
						? ((GoogleAccessProtectedResource) mInitializer).getAccessToken() : null;
				// Any non-empty token passes here, while the Google+ service rejects a token it
				// did not issue.
				if (token == null || token.length() == 0)
					throw new IOException("401 Unauthorized");
				String id = Accounts.get("googleplus.id");
				if (!"me".equals(mUserId) && !id.equals(mUserId))
					throw new IOException("404 Not Found");
				return new Person(id, Accounts.get("googleplus.name"),
						"https://plus.google.com/" + id, Accounts.get("googleplus.email"));
			}
		}
	}
}
