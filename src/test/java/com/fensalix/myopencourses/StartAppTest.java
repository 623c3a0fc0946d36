/*
 * Drives the launch path by hand under Robolectric. A Google account is put on the device, the
 * splash is set up, and the service intent it queued is run as AccountService. The test then waits
 * in turn for the server to record the account, for the splash to finish and for the home screen
 * to show a question title. Last, it draws the window into a PNG.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SplashScreenActivity;
import com.fensalix.myopencourses.service.AccountService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as the README's start command runs it: the splash, AccountService, then
 * the home screen fed by the stand-in server. Prints the screen's texts and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends Host {

	@Test
	public void splashRunsAccountServiceThenHomeShowsTheServersQuestions() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// This must come before the splash is built, so the account is already on the device when
		// AccountService runs and reports it to the server.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("sam.student@example.com", "com.google"));
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

		// Robolectric does not run started services itself, so the test takes the intent the
		// splash queued and creates and starts AccountService with it.
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(AccountService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AccountService.class, service).create().startCommand(0, 1);
		waitUntil(() -> mServer.deviceAccounts().contains("sam.student@example.com"));

		waitUntil(() -> splash.isFinishing());
		HomeActivityNew home = next(splash, HomeActivityNew.class);
		View root = home.getWindow().getDecorView();
		waitUntil(() -> texts(root).contains("Arrays and Linked Lists"));
		String texts = texts(root);
		System.out.println(texts);
		// mStatQueCount is a static view of HomeActivityNew, so this reads what the most recent
		// home screen set.
		assertEquals("4", HomeActivityNew.mStatQueCount.getText().toString());

		// The bitmap uses the laid-out size of the window, and a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// This puts back the default handler saved at the start, after the app's code has run.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
}
