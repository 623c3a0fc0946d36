/*
 * Robolectric test that signs out from the profile menu of each screen that offers one and checks
 * that every stored credential is cleared. For each screen it signs in with Twitter, then Google+,
 * then Facebook, so tokens from all three are present. It then builds the screen, picks Sign Out
 * and checks the moccv preferences, the oauth keys in the default preferences, the credential
 * store's access token and the Facebook client token. activityClass recovers the activity class
 * from each Intent so Robolectric.buildActivity can build it.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSignInTest.menu;
import static com.fensalix.myopencourses.AccountSignInTest.pick;
import static com.fensalix.myopencourses.AccountSignInTest.signInDialog;
import static com.fensalix.myopencourses.AccountSocialSignInTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensalix.myopencourses.activity.BookmarkActivity;
import com.fensalix.myopencourses.activity.FacebookLoginActvity;
import com.fensalix.myopencourses.activity.GooglePlusLoginActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.activity.TwitterLoginActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.imellon.android.googleplus.store.SharedPreferencesCredentialStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing out from the profile menu of every screen that has one. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignOutTest extends Host {

	@Test
	public void signOutFromEachScreenClearsTheUserAndLogsOutOfFacebookTwitterAndGooglePlus() {
		Context app = RuntimeEnvironment.getApplication();
		Intent[] screens = { new Intent(app, HomeActivityNew.class),
				new Intent(app, SubjectActivity.class).putExtra("slug", "linear-algebra"),
				new Intent(app, VideoDetailsActivity.class).putExtra("slug", "determinants").putExtra("isvideo", true),
				new Intent(app, BookmarkActivity.class),
				new Intent(app, StudentProfesProfileActivity.class).putExtra("slug", "anita-rao") };
		SharedPreferences prefs = app.getSharedPreferences("moccv", 0);
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		// The sign-ins repeat on every pass because the previous pass's sign-out cleared them.
		for (Intent screen : screens) {
			// Twitter and Google+ sign-ins keep their tokens, then land on sign-up (an unknown account).
			SignInDialogActivity signIn = signInDialog();
			signIn.findViewById(R.id.SignD_twitter_but).performClick();
			TwitterLoginActivity twitter = next(signIn, TwitterLoginActivity.class);
			waitUntil(twitter::isFinishing);
			// Popping the started activity keeps it from being taken by a later next call.
			shadowOf(twitter).getNextStartedActivity();
			signIn = signInDialog();
			signIn.findViewById(R.id.SignD_googleplus_but).performClick();
			GooglePlusLoginActivity google = next(signIn, GooglePlusLoginActivity.class);
			WebView page = (WebView) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
			// Calling onPageFinished with the last loaded URL lets the Google+ login finish
			// without a real page load.
			shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
			waitUntil(google::isFinishing);
			shadowOf(google).getNextStartedActivity();
			signIn = signInDialog();
			signIn.findViewById(R.id.SignD_facebook_but).performClick();
			next(signIn, FacebookLoginActvity.class);
			answer();
			// user from AccountSocialSignInTest joins the stored account fields with |. After the
			// Facebook sign-in the last field is true.
			assertEquals("Fiona Facer|2|100200300|true", user(signIn));
			// Before sign-out all three token stores are filled: oauth_token in the defaults, the
			// Facebook client token and the credential store's access token.
			assertTrue(defaults.contains("oauth_token") && HomeActivityNew.facebookClient.getAccessToken() != null
					&& !SharedPreferencesCredentialStore.getInstance(prefs).read().accessToken.isEmpty());

			Activity shown = Robolectric.buildActivity(activityClass(screen), screen).setup().get();
			assertTrue(menu(shown).startsWith("Sign Out\nEdit Profile\n"));
			pick(0);
			String where = shown.getClass().getSimpleName();
			// where names the screen, so a failing assertion tells which screen's sign-out went
			// wrong.
			assertEquals(where, "|||false", user(shown));
			// The defaults true and "x" make a missing key fail as well. The keys must therefore
			// be present and hold false or an empty string.
			assertFalse(where, prefs.getBoolean("is_user_login", true) || prefs.getString("password", "x").length() > 0
					|| prefs.getString("username", "x").length() > 0);
			assertFalse(where, defaults.contains("oauth_token") || defaults.contains("oauth_token_secret"));
			assertEquals(where, "", SharedPreferencesCredentialStore.getInstance(prefs).read().accessToken);
			// The Facebook token can clear later than the rest, so this waits for it instead of
			// asserting at once.
			waitUntil(() -> HomeActivityNew.facebookClient.getAccessToken() == null);
			assertTrue(menu(shown).startsWith("Sign In\n"));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent screen) {
		try {
			// Intents built from a class always carry a component, so getComponent is not null
			// here.
			return (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
