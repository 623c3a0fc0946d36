/*
 * Robolectric tests of own-account sign-in, plus the static helpers the other account tests
 * import. menu reads the profile menu's rows: the first row is Sign In when signed out, and Sign
 * Out followed by Edit Profile when signed in. type fills the sign-in dialog and submits it.
 * answer waits for a dialog with an OK button, and shown reads the latest dialog's text. All of
 * these work on ShadowDialog.getLatestDialog, so they act on whichever dialog opened last.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SignInDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing in with an own account from the profile menu, and what a failed sign-in shows. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest extends Host {

	@Test
	public void signInFromTheProfileMenuThenTheMenuOffersSignOutAndEditProfile() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// Signed out, the menu begins with Sign In, so pick(0) opens the sign-in dialog.
		assertTrue(menu(home).startsWith("Sign In\n"));
		pick(0);
		SignInDialogActivity signIn = next(home, SignInDialogActivity.class);
		type(signIn, "sam.student@example.com", "sam123");
		assertEquals("Login Successfull\n", answer());
		// OK on the success dialog finishes the sign-in activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		assertTrue(signIn.isFinishing());

		SharedPreferences prefs = home.getSharedPreferences("moccv", 0);
		assertTrue(prefs.getBoolean("is_user_login", false));
		// The signed-in account is stored in moccv: name, password, role_id and mobile.
		assertEquals("Sam Student|sam123|2|5550101", prefs.getString("name", "") + "|"
				+ prefs.getString("password", "") + "|" + prefs.getString("role_id", "") + "|" + prefs.getString("mobile", ""));
		assertTrue(menu(home).startsWith("Sign Out\nEdit Profile\n"));
	}

	@Test
	public void aWrongPasswordEmptyFieldsAndASilentServerShowTheFailure() {
		SignInDialogActivity signIn = Robolectric.buildActivity(SignInDialogActivity.class).setup().get();
		type(signIn, "sam.student@example.com", "wrong");
		// A wrong password needs the server's answer, so answer waits. The empty fields are
		// refused locally and read at once with shown.
		assertEquals("Login Failed\nPlease Check Username or Password\n", answer());
		type(signIn, "", "sam123");
		assertEquals("Login Failed\nPlease Check Username\n", shown());
		type(signIn, "sam.student@example.com", "");
		assertEquals("Login Failed\nPlease Check Password\n", shown());

		// With the server stopped, the same message as a wrong password appears. After OK the
		// dialog stays open and no login flag is stored.
		mServer.stop();
		type(signIn, "sam.student@example.com", "sam123");
		assertEquals("Login Failed\nPlease Check Username or Password\n", answer());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		assertTrue(!signIn.isFinishing() && !signIn.getSharedPreferences("moccv", 0).getBoolean("is_user_login", false));
	}

	/** The sign-in dialog as the home screen's profile menu opens it. */
	static SignInDialogActivity signInDialog() {
		// A new home screen each call, so the menu reflects the sign-in state stored at that
		// moment.
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		menu(home);
		pick(0);
		return next(home, SignInDialogActivity.class);
	}

	/** Opens the profile menu of a screen and gives its rows. */
	static String menu(Activity screen) {
		screen.findViewById(R.id.ABar_Profile).performClick();
		ListAdapter rows = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.Prof_D_List)).getAdapter();
		// Every row is followed by a newline, so tests can check a prefix such as Sign Out then
		// Edit Profile.
		String out = "";
		for (int i = 0; i < rows.getCount(); i++)
			out += rows.getItem(i) + "\n";
		return out;
	}

	/** Taps a row of the open profile menu. */
	static void pick(int row) {
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.Prof_D_List)).performItemClick(row);
	}

	static void type(SignInDialogActivity signIn, String email, String password) {
		((EditText) signIn.findViewById(R.id.SignD_Email_editt)).setText(email);
		((EditText) signIn.findViewById(R.id.SignD_Pword_editt)).setText(password);
		signIn.findViewById(R.id.SignD_Conform_but).performClick();
	}

	/** Waits for the app's answer dialog (the one with an OK button) and gives its texts. */
	static String answer() {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Requiring an OK button means a showing dialog without one does not end the wait.
			return d != null && d.isShowing() && d.findViewById(R.id.okButton) != null;
		});
		return shown();
	}

	/** The texts of the latest dialog, without its OK button. */
	static String shown() {
		// The OK label is removed so assertions see only the message lines.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replace("OK\n", "");
	}
}
