/*
 * Robolectric tests that sign a user in, open the edit-profile dialog, change it and check the
 * result in the "moccv" preferences and on the public profile page. They rely on the static
 * helpers of AccountSignInTest and on next, waitUntil, texts and mServer from Host. Each test
 * signs in first, because the edit dialog fills and submits under the signed-in account. The order
 * is sign in, edit, submit, then read the profile; the later checks depend on the earlier steps.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSignInTest.menu;
import static com.fensalix.myopencourses.AccountSignInTest.pick;
import static com.fensalix.myopencourses.AccountSignInTest.signInDialog;
import static com.fensalix.myopencourses.AccountSignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.fensalix.myopencourses.activity.EditProfileDialogActivity;
import com.fensalix.myopencourses.activity.FacebookLoginActvity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Editing the signed-in user's profile from the profile menu, for an own and a social account. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditProfileTest extends Host {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOwnAccountChangesItsFieldsGenderAndPictureAndItsProfilePageShowsThem() throws Exception {
		SignInDialogActivity signIn = signInDialog();
		type(signIn, "sam.student@example.com", "sam123");
		// answer waits for the sign-in result dialog, so home is built only after the account is
		// stored.
		answer();
		// A fresh home screen reads the signed-in state. Its profile menu then has Sign Out first
		// and Edit Profile second, so pick(1) opens the edit dialog.
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		menu(home);
		pick(1);
		EditProfileDialogActivity edit = next(home, EditProfileDialogActivity.class);
		// The fields are joined with | so that one assertion shows everything the dialog filled in
		// from the account.
		assertEquals("Sam Student|sam-student|5550101|12 Elm Street", field(edit, R.id.EditP_D_Name_editt) + "|"
				+ field(edit, R.id.EditP_D_ProfUrl_editt11) + "|" + field(edit, R.id.EditP_D_Mobile_editt) + "|"
				+ field(edit, R.id.EditP_D_Address_editt));

		// The picture button starts a chooser for result, and the intent it wraps must be a
		// GET_CONTENT request.
		edit.findViewById(R.id.EditP_D_ProfImage_but).performClick();
		Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The gallery's part: a picture in the media store, picked.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row yields a content Uri, and the row's DATA column names a file path. A
		// real PNG is written to that path so the picked Uri can be decoded.
		Uri picture = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor rows = edit.getContentResolver().query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		rows.moveToFirst();
		File file = new File(rows.getString(0));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// An 8x8 ARGB PNG is enough to decode into a drawable.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answering the same chooser intent with RESULT_OK delivers the Uri back to the dialog. A
		// non-null drawable shows the picture was loaded.
		shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		assertNotNull(((ImageView) edit.findViewById(R.id.EditP_D_ProfImage_iv)).getDrawable());

		((EditText) edit.findViewById(R.id.EditP_D_Name_editt)).setText("Sam Scholar");
		((EditText) edit.findViewById(R.id.EditP_D_ProfUrl_editt11)).setText("sam-scholar");
		((EditText) edit.findViewById(R.id.EditP_D_InstName_editt)).setText("Lakeside University");
		// Female comes back as gender "0" in the preference check below.
		edit.findViewById(R.id.EditP_D_RadioBut_Female).performClick();
		edit.findViewById(R.id.EditP_D_Submit_but).performClick();
		assertEquals("Profile Updated  Successfully\n", answer());
		// OK on the success dialog finishes the edit activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		assertTrue(edit.isFinishing());
		// The edited values are stored locally: name, unique_name, institute and gender.
		SharedPreferences prefs = edit.getSharedPreferences("moccv", 0);
		assertEquals("Sam Scholar|sam-scholar|Lakeside University|0", prefs.getString("name", "") + "|"
				+ prefs.getString("unique_name", "") + "|" + prefs.getString("institute", "") + "|" + prefs.getString("gender", ""));

		// The profile is opened by the new unique_name, so finding the new text there shows the
		// server kept the change. The text loads later, hence the waitUntil.
		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class,
				new Intent().putExtra("slug", "sam-scholar")).setup().get();
		waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("Sam Scholar\nLakeside University\n"));
	}

	@Test
	public void aSocialAccountEditsThroughTheSocialPost() {
		// A social sign-in goes through the Facebook login activity instead of typed credentials.
		// The same edit dialog then updates that account, and its profile shows the new institute.
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_facebook_but).performClick();
		next(signIn, FacebookLoginActvity.class);
		answer();
		// The edit dialog is built directly, not from the menu. It still acts on the stored
		// signed-in account.
		EditProfileDialogActivity edit = Robolectric.buildActivity(EditProfileDialogActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.EditP_D_InstName_editt)).setText("Harbour College of Engineering");
		edit.findViewById(R.id.EditP_D_Submit_but).performClick();
		assertEquals("Profile Updated  Successfully\n", answer());
		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class,
				new Intent().putExtra("slug", "fiona-facer")).setup().get();
		waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("Fiona Facer\nHarbour College of Engineering\n"));
	}

	@Test
	public void anEmptyNameOrASilentServerFailsTheUpdate() {
		SignInDialogActivity signIn = signInDialog();
		type(signIn, "meera.mentor@example.com", "meera123");
		answer();
		EditProfileDialogActivity edit = Robolectric.buildActivity(EditProfileDialogActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.EditP_D_Name_editt)).setText("");
		edit.findViewById(R.id.EditP_D_Submit_but).performClick();
		// The empty-name refusal is read at once with shown, not waited for with answer.
		assertEquals("Update Failed\nPlease enter your name\n", AccountSignInTest.shown());
		((EditText) edit.findViewById(R.id.EditP_D_Name_editt)).setText("Meera M");
		// Stopping the server makes the next update request fail.
		mServer.stop();
		edit.findViewById(R.id.EditP_D_Submit_but).performClick();
		assertEquals("Update Failed\nPlease enter valid Fields\n", answer());
		assertEquals("Meera Mentor", edit.getSharedPreferences("moccv", 0).getString("name", ""));
	}

	/**
	 * Reads the current text of a view by id. The cast means the id must name an EditText.
	 */
	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
