/* Part of the sign-in stand-ins: reads the account every stand-in answers as "me" from
 * /signin/accounts.properties on the class path. */
package signin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the file once, under the class lock, then serves cached lookups.
 */
public class Accounts {
	private static Properties sAccounts;

	public static synchronized String get(String key) {
		if (sAccounts == null) {
			Properties p = new Properties();
			try (InputStream in = Accounts.class.getResourceAsStream("/signin/accounts.properties")) {
				p.load(in);
			} catch (IOException | NullPointerException e) {
				throw new IllegalStateException("no /signin/accounts.properties on the class path", e);
			}
			sAccounts = p;
		}
		return sAccounts.getProperty(key);
	}
}
