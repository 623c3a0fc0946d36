/*
 * Covers the help screen, opened from the profile menu of Home and of Bookmarks, and the crash
 * report that follows an uncaught exception. From Home, help is started for a result with request
 * code 500 and answers 500 on Ok. From Bookmarks it is an ordinary start that closes on back. The
 * crash test creates the splash screen and then lets a thread die, so the process-wide default
 * handler it ends up with is put back after each test.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import com.fensalix.myopencourses.activity.BookmarkActivity;
import com.fensalix.myopencourses.activity.Error;
import com.fensalix.myopencourses.activity.HelpScreenActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The help screens (from the Home and Bookmarks menus) and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest extends Host {

	/**
	 * Captured when JUnit builds the test instance, before any test body runs.
	 */
	private final Thread.UncaughtExceptionHandler mCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
	}

	@Test
	public void helpFromHomeAnswersHelpScreenActOnOkAndFromBookmarksClosesOnBack() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		chooseHelp(home);
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(500, asked.requestCode);
		assertEquals("HomeScreen", asked.intent.getStringExtra("Screen"));
		HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, asked.intent).setup().get();
		// The screen named in the Screen extra chooses the background, checked by the resource it
		// was created from.
		assertEquals(R.drawable.home_guide_screen, shadowOf(help.findViewById(R.id.HelpLay).getBackground()).getCreatedFromResId());
		help.findViewById(R.id.HelpS_Ok_But).performClick();
		assertTrue(help.isFinishing());
		// Ok returns the same number, 500, as its result code.
		assertEquals(500, shadowOf(help).getResultCode());

		home.findViewById(R.id.BookmarkTxt).performClick();
		BookmarkActivity marks = next(home, BookmarkActivity.class);
		chooseHelp(marks);
		help = next(marks, HelpScreenActivity.class);
		assertEquals(R.drawable.bookmark_guide_screen, shadowOf(help.findViewById(R.id.HelpLay).getBackground()).getCreatedFromResId());
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void crashAfterStartShowsTheReportAndOkGoesHome() throws Exception {
		Robolectric.buildActivity(SplashScreenActivity.class).create();
		// Thrown on a thread of its own so that it reaches the default handler instead of failing
		// the test; join lets the handler finish before the checks.
		Thread task = new Thread(() -> {
			throw new IllegalStateException("Broken lecture list");
		});
		task.start();
		task.join();
		// Under Robolectric, killing the process is only recorded, so the test carries on and
		// reads the started report.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		Application app = RuntimeEnvironment.getApplication();
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(Error.class.getName(), report.getComponent().getClassName());
		Error error = Robolectric.buildActivity(Error.class, report).setup().get();
		String shown = texts(error.getWindow().getDecorView());
		// The shown text is also the assertion's message, so a failure prints what the screen
		// held.
		assertTrue(shown, shown.startsWith("Crash Report: \n\njava.lang.IllegalStateException: Broken lecture list\n"));
		error.findViewById(R.id.okBT).performClick();
		assertTrue(error.isFinishing());
		// Ok on the report queues Home; next fails if any other screen was asked for.
		next(error, HomeActivityNew.class);
	}

	/** Opens the action bar's profile menu and taps Help, its last row when signed out. */
	private static void chooseHelp(Activity screen) {
		screen.findViewById(R.id.ABar_Profile).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.Prof_D_List);
		// Signed out, the menu has two rows, and Help is the one at index 1.
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("Help", menu.getAdapter().getItem(1));
		shadowOf(menu).performItemClick(1);
	}
}
