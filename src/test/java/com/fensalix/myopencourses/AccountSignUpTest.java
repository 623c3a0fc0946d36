/*
 * Robolectric tests of registration, reached from the sign-in dialog's Sign Up button. fill types
 * the form, optionally taps the terms checkbox, and taps Sign Up. Each tap toggles the box, so its
 * state carries over between calls on the same dialog. A successful registration signs the user in
 * and stores the account in moccv. Refusals are checked by dialog text: local ones are read at
 * once, server ones are waited for.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSignInTest.menu;
import static com.fensalix.myopencourses.AccountSignInTest.pick;
import static com.fensalix.myopencourses.AccountSignInTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.SignUpRegisterDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering an own account from the sign-in dialog, and the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignUpTest extends Host {

	@Test
	public void aNewMentorWithDailyDigestRegistersAndIsSignedIn() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		menu(home);
		pick(0);
		SignInDialogActivity signIn = next(home, SignInDialogActivity.class);
		signIn.findViewById(R.id.SignD_SignUp_but).performClick();
		SignUpRegisterDialogActivity signUp = next(signIn, SignUpRegisterDialogActivity.class);

		// The terms text starts an ACTION_VIEW intent for the terms page.
		signUp.findViewById(R.id.SignUpD_Terms_Text).performClick();
		Intent terms = shadowOf(signUp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.learning-portal.example/pages/terms-conditions",
				terms.getAction() + " " + terms.getDataString());

		// Mentor and the daily digest are chosen before filling the form. They come back as
		// role_id 4 and daily_digest 1.
		signUp.findViewById(R.id.SignUpD_RadioBut_Mentor).performClick();
		signUp.findViewById(R.id.SignUpD_Daily_Update_checkbox).performClick();
		fill(signUp, "Nina New", "nina.new@example.com", "nina123", "nina123", true);
		assertEquals("Registration Successfull\n", answer());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		assertTrue(signUp.isFinishing());

		SharedPreferences prefs = home.getSharedPreferences("moccv", 0);
		// is_social_login defaults to true, so a missing key fails the check. user_from and the
		// plain password are stored as well.
		assertEquals("true|false|Nina New|nina-new|4|1|1|nina123", prefs.getBoolean("is_user_login", false) + "|"
				+ prefs.getBoolean("is_social_login", true) + "|" + prefs.getString("name", "") + "|"
				+ prefs.getString("unique_name", "") + "|" + prefs.getString("role_id", "") + "|"
				+ prefs.getString("daily_digest", "") + "|" + prefs.getString("user_from", "") + "|"
				+ prefs.getString("password", ""));
		assertTrue(menu(home).startsWith("Sign Out\nEdit Profile\n"));
	}

	@Test
	public void aTakenEmailMissingFieldsAndUnacceptedTermsAreRefused() {
		SignUpRegisterDialogActivity signUp = Robolectric.buildActivity(SignUpRegisterDialogActivity.class).setup().get();
		// The server refuses the taken e-mail, so answer waits. This first call ticks the terms
		// box, and it stays ticked while the next calls skip the tap.
		fill(signUp, "Sam Again", "sam.student@example.com", "x1", "x1", true);
		assertEquals("Sorry, this email address already taken, try another\n", answer());
		// An empty name and then mismatched passwords are refused locally and read at once.
		fill(signUp, "", "new@example.com", "x1", "x1", false);
		assertEquals("Registration Failed\nPlease Check Fields\n", shown());
		fill(signUp, "New", "new@example.com", "x1", "x2", false);
		assertEquals(" Password and Confirm Password are not same. \n", shown());
		fill(signUp, "New", "new@example.com", "x1", "x1", true); // the second tap unticks the terms
		assertEquals("Registration Failed\n Please accept the Terms Of Use \n", shown());

		// A server that doesn't answer: the progress goes, the failure shows and nothing is stored.
		mServer.stop();
		// The box is ticked again before the last submit, so only the stopped server can fail it.
		// The dialog stays open and no sign-in is stored.
		signUp.findViewById(R.id.SignUpD_Agree_Terms_checkbox).performClick();
		signUp.findViewById(R.id.SignUpD_SignUp_but).performClick();
		assertEquals("Registration Failed\nPlease Check Check Fields\n", answer());
		assertFalse(signUp.isFinishing() || signUp.getSharedPreferences("moccv", 0).getBoolean("is_user_login", false));
	}

	/** Types the form, taps the terms box if asked, and taps Sign Up. */
	static void fill(SignUpRegisterDialogActivity signUp, String name, String email, String password, String confirm,
			boolean tapTerms) {
		((EditText) signUp.findViewById(R.id.SignUpD_Name_editt)).setText(name);
		((EditText) signUp.findViewById(R.id.SignUpD_EmailAdress_editt)).setText(email);
		((EditText) signUp.findViewById(R.id.SignUpD_Pword_editt)).setText(password);
		((EditText) signUp.findViewById(R.id.SignUpD_ConfirmPword_editt)).setText(confirm);
		// Each tap toggles the box, so callers must track its state across calls.
		if (tapTerms)
			signUp.findViewById(R.id.SignUpD_Agree_Terms_checkbox).performClick();
		signUp.findViewById(R.id.SignUpD_SignUp_but).performClick();
	}
}
