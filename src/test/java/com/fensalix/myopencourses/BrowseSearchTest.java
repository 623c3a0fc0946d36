/*
 * Drives the search dialog from the action bars of four screens and checks its count line, its
 * result list and what a tapped result starts. Every query goes through search(), which opens the
 * dialog, types the text, taps Go and runs the main looper until the loading image is gone. The
 * screens are chained through Host.next, which builds each screen from the intent the previous one
 * asked for. Each click must therefore leave exactly one pending start. Every test talks to the
 * server that Host runs on port 8642.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.BookmarkActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Search from the action bars of Home, Subject, Bookmarks and Profile. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest extends Host {

	@Test
	public void searchFromEachActionBarOpensTheResult() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		Dialog found = search(home, R.id.ABar_Search, "linear");
		assertEquals("Result: 2", text(found, R.id.Search_D_TextCount));
		// Only the start is fixed: texts() reads every visible TextView in tree order, so the
		// first row gives two lines and the second row begins with its title.
		assertTrue(texts(found.findViewById(R.id.Search_D_Listv)).startsWith("Linear Algebra\nMathematics\nLinear Algebra\n"));
		shadowOf((ListView) found.findViewById(R.id.Search_D_Listv)).performItemClick(0);
		// Tapping a result closes the dialog as well as starting the next screen.
		assertFalse(found.isShowing());
		SubjectActivity subject = next(home, SubjectActivity.class);
		assertEquals("linear-algebra", subject.getIntent().getStringExtra("slug"));

		// From a Subject screen, the first result for this query is a video page rather than a
		// subject.
		found = search(subject, R.id.ABar_Search, "eigen");
		assertEquals("Result: 2", text(found, R.id.Search_D_TextCount));
		shadowOf((ListView) found.findViewById(R.id.Search_D_Listv)).performItemClick(0);
		Intent video = shadowOf(subject).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("eigenvalues-and-eigenvectors", video.getStringExtra("slug"));
		// The default of false means a missing extra fails this check as well as a wrong one.
		assertTrue(video.getBooleanExtra("isvideo", false));

		// Bookmarks is reached through the More menu; its BookmarkTxt row queues BookmarkActivity.
		home.findViewById(R.id.ABar_More).performClick();
		home.findViewById(R.id.BookmarkTxt).performClick();
		BookmarkActivity bookmarks = next(home, BookmarkActivity.class);
		// On Bookmarks and Profile, the search opens from the view with id ABar_Shrare, not
		// ABar_Search.
		found = search(bookmarks, R.id.ABar_Shrare, "notes");
		assertEquals("Result: 2", text(found, R.id.Search_D_TextCount));
		shadowOf((ListView) found.findViewById(R.id.Search_D_Listv)).performItemClick(1);
		Intent doc = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals("matrix-notes", doc.getStringExtra("slug"));
		// Here the default is true, so only an extra actually set to false passes: the second
		// result is a document.
		assertFalse(doc.getBooleanExtra("isvideo", true));

		// The profile is built directly from an intent carrying its slug; the context given to the
		// Intent only fixes its component.
		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class,
				new Intent(home, StudentProfesProfileActivity.class).putExtra("slug", "helen-brooks")).setup().get();
		found = search(profile, R.id.ABar_Shrare, "mechanics");
		assertEquals("Result: 3", text(found, R.id.Search_D_TextCount));
		shadowOf((ListView) found.findViewById(R.id.Search_D_Listv)).performItemClick(1);
		assertEquals("quantum-mechanics", next(profile, SubjectActivity.class).getIntent().getStringExtra("slug"));
	}

	@Test
	public void aResultOpensWhenNoOtherScreenHasRunYet() {
		// As when the app comes back straight into a profile: no other screen has resumed yet.
		ReflectionHelpers.setStaticField(SubjectActivity.class, "h", null);
		// Both static fields named h are set to null before any activity of this test is built, so
		// the result click on the profile runs with neither set.
		ReflectionHelpers.setStaticField(HomeActivityNew.class, "h", null);
		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class,
				new Intent().putExtra("slug", "helen-brooks")).setup().get();
		Dialog found = search(profile, R.id.ABar_Shrare, "mechanics");
		shadowOf((ListView) found.findViewById(R.id.Search_D_Listv)).performItemClick(1);
		assertEquals("quantum-mechanics", next(profile, SubjectActivity.class).getIntent().getStringExtra("slug"));
	}

	@Test
	public void anEmptyQueryIsRefusedAndNoMatchSaysSo() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		home.findViewById(R.id.ABar_Search).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Search_Go).performClick();
		// Go with an empty field raises a toast instead of starting a search.
		assertEquals("Please, Enter search query…", ShadowToast.getTextOfLatestToast());

		// A query with no match still completes: the count reads 0, the empty view shows and the
		// list is GONE.
		Dialog none = search(home, R.id.ABar_Search, "zzz");
		assertEquals("Result: 0", text(none, R.id.Search_D_TextCount));
		assertEquals(View.VISIBLE, none.findViewById(R.id.Search_D_empty).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.Search_D_Listv).getVisibility());
		// Spaces alone are refused like an empty query.
		ShadowToast.reset();
		search(home, R.id.ABar_Search, "   ");
		assertEquals("Please, Enter search query…", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the search dialog from the action bar, types the query and taps Go. */
	static Dialog search(Activity from, int button, String query) {
		from.findViewById(button).performClick();
		// The latest dialog is taken, so the button click must show the dialog at once, before any
		// looper run.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.Search_EditT)).setText(query);
		dialog.findViewById(R.id.Search_Go).performClick();
		// The search runs in the background, and the loading image turning GONE marks its results
		// as placed; waitUntil fails after 20 seconds if that never happens.
		waitUntil(() -> dialog.findViewById(R.id.Search_D_load_img).getVisibility() == View.GONE);
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
