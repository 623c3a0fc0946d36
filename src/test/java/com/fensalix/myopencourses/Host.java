/*
 * Base class for the Robolectric tests: a CourseServer on port 8642 is started before each test
 * and stopped after it. Static helpers follow started intents, run the main looper and read
 * visible text. They are used together: a click queues an intent or background work, waitUntil
 * runs the looper until a condition holds, and next builds the activity that the queued intent
 * names.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import courseserver.CourseServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Plays the host's part in the tests: runs the stand-in server (fresh for each test), starts the
 * activity the app asks for and lets the main looper run until the app's background work has
 * landed.
 */
public abstract class Host {

	/**
	 * Protected so that a test can stop it and bind a server of its own to the same port.
	 */
	protected CourseServer mServer;

	@Before
	public void startServer() {
		mServer = CourseServer.start(8642);
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Starts the activity that from last asked for, checking that it is of class cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the oldest start request not yet consumed, so a class mismatch fails here instead
		// of building the wrong screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until done holds, failing after 20 s. */
	public static void waitUntil(BooleanSupplier done) {
		// Polls every 20 ms against a 20 second deadline, and checks the condition once more after
		// each looper run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing and without checking the condition
				// again.
				return;
			}
		}
	}

	/** The texts of the shown TextViews under view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that is not VISIBLE contributes nothing, and neither do its children, so GONE
		// lists and INVISIBLE overlays drop out; empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
