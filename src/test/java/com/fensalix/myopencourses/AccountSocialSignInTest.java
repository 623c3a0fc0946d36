/*
 * Drives each social sign-in end to end under Robolectric. A provider button in the sign-in dialog
 * starts that provider's login screen, which asks the test server (mServer) about the account. A
 * known account is stored in the "moccv" preferences, and an unknown one is sent on to the sign-up
 * form with the provider's name filled in. Helpers from AccountSignInTest open the menu, pick an
 * entry, read the latest message and open a fresh sign-in dialog. user() packs the stored login
 * into one string so a single assertEquals checks four fields. waitUntil lets background requests
 * finish before each check.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSignInTest.menu;
import static com.fensalix.myopencourses.AccountSignInTest.pick;
import static com.fensalix.myopencourses.AccountSignInTest.signInDialog;
import static com.fensalix.myopencourses.AccountSignUpTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.FacebookLoginActvity;
import com.fensalix.myopencourses.activity.GooglePlusLoginActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.LinkedInLoginActivity;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.SignUpRegisterDialogActivity;
import com.fensalix.myopencourses.activity.TwitterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in with Facebook, LinkedIn, Google+ and Twitter through the sign-in stand-ins: the
 * server knows the Facebook and LinkedIn accounts, not the Google+ and Twitter ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSocialSignInTest extends Host {

	@Test
	public void knownFacebookAndLinkedInAccountsAreSignedIn() {
		// A home is built here, rather than starting from signInDialog(), so its menu can be read
		// after the login.
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		menu(home);
		// On a signed-out menu, entry 0 opens the sign-in dialog, which is then taken as the
		// screen home started.
		pick(0);
		SignInDialogActivity signIn = next(home, SignInDialogActivity.class);
		signIn.findViewById(R.id.SignD_facebook_but).performClick();
		next(signIn, FacebookLoginActvity.class);
		assertEquals("Login Successfull\n", answer());
		// Fields are name|user_from|social_id|is_social_login, and the Facebook login must store
		// user_from 2 with the social flag set.
		assertEquals("Fiona Facer|2|100200300|true", user(home));
		// Once signed in, the menu starts with Sign Out and Edit Profile, so pick(0) signs out and
		// the LinkedIn half begins signed out.
		assertTrue(menu(home).startsWith("Sign Out\nEdit Profile\n"));
		pick(0); // signs out

		signIn = signInDialog();
		signIn.findViewById(R.id.SignD_linkedin_but).performClick();
		// LinkedIn goes out to the browser and comes back through a new intent, so linkedIn()
		// replays that round trip where next() would not.
		linkedIn(signIn);
		assertEquals("Login Successfull\n", answer());
		assertEquals("Linda Inman|4|LkD4n1|true", user(home));
	}

	@Test
	public void newGooglePlusAndTwitterAccountsLandOnSignUpAndRegisterWithThem() {
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_googleplus_but).performClick();
		GooglePlusLoginActivity google = next(signIn, GooglePlusLoginActivity.class);
		// The browser's part: the authorization page redirects to the app's redirect URI.
		WebView page = (WebView) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
		// Calling onPageFinished with the last loaded URL acts as the redirect; the screen reads
		// its result from that URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// Waiting until the Google+ screen finishes makes sure it has already started sign-up
		// before next() looks for that screen.
		waitUntil(google::isFinishing);
		registerAs(next(google, SignUpRegisterDialogActivity.class), "gopal plusman", "gopal@example.com");
		assertEquals("gopal plusman|5|110220330|true", user(signIn));
		// A new home is built only to reach the menu, and the account just registered is still
		// signed in, so pick(0) signs out.
		menu(Robolectric.buildActivity(HomeActivityNew.class).setup().get());
		pick(0); // signs out

		signIn = signInDialog();
		signIn.findViewById(R.id.SignD_twitter_but).performClick();
		TwitterLoginActivity twitter = next(signIn, TwitterLoginActivity.class);
		// Twitter has no page step here; its screen finishes by itself once the server lookup is
		// done.
		waitUntil(twitter::isFinishing);
		registerAs(next(twitter, SignUpRegisterDialogActivity.class), "Tom Tweeter", "tom@example.com");
		assertEquals("Tom Tweeter|3|7788990|true", user(signIn));
		SharedPreferences keys = PreferenceManager.getDefaultSharedPreferences(signIn);
		// Twitter also keeps its username and a non-empty oauth_token in the default preferences,
		// which are kept apart from the "moccv" file that user() reads.
		assertEquals("tweety_tom", keys.getString("twitter_username", ""));
		assertFalse(keys.getString("oauth_token", "").isEmpty());
	}

	@Test
	public void aServerThatDoesNotAnswerFailsTheSocialSignIn() {
		// With the server stopped before any click, the Facebook login's request fails, so the
		// generic network failure message must show.
		mServer.stop();
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_facebook_but).performClick();
		next(signIn, FacebookLoginActvity.class);
		assertEquals("Login Failed\nPlease Check Network.\n", answer());
		// A failed login must not set is_user_login; the default false also covers the case where
		// the key was never written.
		assertFalse(signIn.getSharedPreferences("moccv", 0).getBoolean("is_user_login", false));
	}

	@Test
	public void theSignInDialogWaitsForTheSocialSignInAndPassesItsResultOn() {
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_facebook_but).performClick();
		// The dialog stays open while the provider screen runs; it finishes only once it gets that
		// screen's result.
		assertFalse(signIn.isFinishing());
		// peek leaves the intent queued so next() can still take it, and keeping it lets
		// receiveResult match the result to this request.
		Intent asked = shadowOf(signIn).peekNextStartedActivity();
		FacebookLoginActvity facebook = next(signIn, FacebookLoginActvity.class);
		assertEquals("Login Successfull\n", answer());
		// The message is confirmed with OK before the Facebook screen's result code and intent are
		// read and handed back to the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		shadowOf(signIn).receiveResult(asked, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
		// The dialog must finish and pass on userlogin true in its own result.
		assertTrue(signIn.isFinishing() && shadowOf(signIn).getResultIntent().getBooleanExtra("userlogin", false));
	}

	@Test
	public void aRefusedLinkedInSignInShowsTheFailure() {
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_linkedin_but).performClick();
		// The LinkedIn screen is built from a controller, rather than with next(), so the
		// controller can be kept for delivering newIntent later.
		ActivityController<LinkedInLoginActivity> linkedIn = Robolectric.buildActivity(LinkedInLoginActivity.class,
				shadowOf(signIn).getNextStartedActivity()).setup();
		// This waits until the screen has asked for the browser; getNextStartedActivity consumes
		// that request as it checks.
		waitUntil(() -> shadowOf(signIn).getNextStartedActivity() != null); // the browser, where the user refuses
		// The callback carries oauth_problem=user_refused in place of a verifier, and this must
		// end in the same failure message as a network error.
		linkedIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LinkedInLoginActivity.OAUTH_CALLBACK_URL + "?oauth_problem=user_refused")));
		assertEquals("Login Failed\nPlease Check Network.\n", answer());
	}

	@Test
	public void aRejectedGooglePlusCodeShowsTheFailure() {
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_googleplus_but).performClick();
		GooglePlusLoginActivity google = next(signIn, GooglePlusLoginActivity.class);
		WebView page = (WebView) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
		// A code the test server rejects is reported with the same network failure message.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/?code=4/expired");
		assertEquals("Login Failed\nPlease Check Network.\n", answer());
	}

	/** Starts the LinkedIn screen from asked for and plays the browser, which hands the callback URL back. */
	static void linkedIn(Activity from) {
		// The controller comes from the intent that from started, so the screen runs with the
		// request the dialog made.
		ActivityController<LinkedInLoginActivity> linkedIn = Robolectric.buildActivity(LinkedInLoginActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		// peek, not get, in the wait keeps the browser request queued, because the next line reads
		// its data.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		// The URL the screen asked the browser to open is handed back as the data of an
		// ACTION_VIEW intent, as the browser's return would be.
		linkedIn.newIntent(new Intent(Intent.ACTION_VIEW, shadowOf(from).getNextStartedActivity().getData()));
	}

	/** Checks the name the sign-up form was given, then registers with a typed e-mail. */
	private static void registerAs(SignUpRegisterDialogActivity signUp, String name, String email) {
		// The name field comes filled in from the provider's profile and must match before
		// anything is typed.
		assertEquals(name, ((TextView) signUp.findViewById(R.id.SignUpD_Name_editt)).getText().toString());
		fill(signUp, name, email, "pw1", "pw1", true);
		// A successful registration shows this message and leaves the new social login stored.
		assertEquals("Registration Successfull\n", answer());
	}

	/** The signed-in user as stored: name|user_from|social_id|is_social_login. */
	static String user(Activity any) {
		// Mode 0 is MODE_PRIVATE; missing keys read as "" or false, so a signed-out state comes
		// out as "|||false".
		SharedPreferences p = any.getSharedPreferences("moccv", 0);
		return p.getString("name", "") + "|" + p.getString("user_from", "") + "|" + p.getString("social_id", "") + "|"
				+ p.getBoolean("is_social_login", false);
	}
}
