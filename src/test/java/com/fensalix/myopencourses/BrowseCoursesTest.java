/*
 * Exercises the courses sidebar of home. ABar_More slides the AnimationLayout open, and a sidebar
 * row replaces home's content with that discipline's subjects, loaded from the test server. A
 * subject row or a creator's by-line starts its screen with a slug extra. Back, or the sidebar's
 * Home entry while a subject list shows, finishes this home and starts a new one; Home on the
 * plain home does nothing.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.fensalix.myopencourses.activity.BookmarkActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.SubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zeroxlab.widget.AnimationLayout;

/** The courses sidebar: a discipline opens its subject list; Home, Bookmarks and Back. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCoursesTest extends Host {

	@Test
	public void disciplineOpensItsSubjectsAndBackReturnsHome() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		View root = home.getWindow().getDecorView();
		AnimationLayout sidebar = (AnimationLayout) home.findViewById(R.id.animation_layout);
		home.findViewById(R.id.ABar_More).performClick();
		// isOpening is true right after the click; loading a discipline must close the sidebar
		// again.
		assertTrue(sidebar.isOpening());
		// Row 14 is Physics.
		shadowOf((ListView) home.findViewById(R.id.sidebar_list)).performItemClick(14);
		// Waiting for the last subject's title makes sure the whole list is bound before its text
		// is read.
		waitUntil(() -> texts(root).contains("Quantum Mechanics"));
		assertFalse(sidebar.isOpening());
		// The stats banner is GONE while a subject list is shown, and visible again on the new
		// home.
		assertEquals(View.GONE, home.findViewById(R.id.StatBanner).getVisibility());
		// The first subject has two creators, so its row carries two by-lines before its video and
		// syllabus counts.
		assertTrue(texts(root).contains("Physics\nSubject (2)\n"
				+ "Classical Mechanics\nBy: Helen Brooks, From: Lakeside University\nBy: Priya Nair, From: Lakeside University\n"
				+ "Videos: \n2\nSyllabus: \n1\n"
				+ "Quantum Mechanics\nBy: Helen Brooks, From: Lakeside University\nVideos: \n0\nSyllabus: \n0\n"));

		ListView subjects = (ListView) home.findViewById(R.id.CourseSub_list);
		// CSI_By2 is the second by-line of row 0, so it must open the second creator's profile.
		subjects.getChildAt(0).findViewById(R.id.CSI_By2).performClick();
		assertEquals("priya-nair", next(home, StudentProfesProfileActivity.class).getIntent().getStringExtra("slug"));
		// Position 1 is the second subject, so this list has no header row shifting the positions.
		shadowOf(subjects).performItemClick(1);
		assertEquals("quantum-mechanics", next(home, SubjectActivity.class).getIntent().getStringExtra("slug"));

		// Back does not switch home's content back in place: it finishes this home, and a new one
		// shows the stats again.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		HomeActivityNew again = next(home, HomeActivityNew.class);
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("Why do unbalanced trees get slow?"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.StatBanner).getVisibility());
	}

	@Test
	public void sidebarHomeLeavesTheListAndBookmarksOpensThem() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		home.findViewById(R.id.ABar_More).performClick();
		home.findViewById(R.id.BookmarkTxt).performClick();
		// Bookmarks starts its own screen and leaves home running.
		next(home, BookmarkActivity.class);
		// Home while home shows stays put.
		home.findViewById(R.id.ABar_More).performClick();
		home.findViewById(R.id.HomeText).performClick();
		assertFalse(home.isFinishing());

		home.findViewById(R.id.ABar_More).performClick();
		// Once another discipline has loaded, Home counts as leaving the list, so home finishes
		// and restarts.
		shadowOf((ListView) home.findViewById(R.id.sidebar_list)).performItemClick(10);
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains("Linear Algebra"));
		home.findViewById(R.id.ABar_More).performClick();
		home.findViewById(R.id.HomeText).performClick();
		assertTrue(home.isFinishing());
		next(home, HomeActivityNew.class);
	}
}
