/*
 * Exercises the update check in DownloadService, run by runUpdateCheck, which returns the activity
 * the service started, if any. The first test uses Host's CourseServer together with the splash
 * screen. The second stops that server and binds a bare HttpServer on the same port. It answers
 * /img/update.xml with whatever xml[0] holds, /img/gone.apk with 404, and every other path with
 * the text apk. The third points the connectivity.url system property at a path that does not
 * exist, and no install may follow.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.fensalix.myopencourses.activity.SplashScreenActivity;
import com.fensalix.myopencourses.service.AccountService;
import com.fensalix.myopencourses.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check: the splash starts DownloadService, which reads the update XML from the
 * server, compares its version with the installed package (versionCode 1), downloads the APK
 * and asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest extends Host {

	private final Thread.UncaughtExceptionHandler mCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Where the downloaded APK is expected; after each failed check it must not exist.
	 */
	private final File mApk = new File(Environment.getExternalStorageDirectory(), "myopencourses.apk");

	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
	}

	@Test
	public void splashStartsUpdateCheckWhichDownloadsAndInstallsTheNewerApk() throws Exception {
		Robolectric.buildActivity(SplashScreenActivity.class).create();
		// The splash starts AccountService first and DownloadService second; each
		// getNextStartedService call consumes one of them.
		assertEquals(AccountService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		Intent check = shadowOf(mApp).getNextStartedService();
		assertEquals(DownloadService.class.getName(), check.getComponent().getClassName());

		Intent install = runUpdateCheck(check);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(mApk, new File(install.getData().getPath()));
		// The downloaded file must be the archive the server offers, and its manifest names
		// Version: 2.
		try (ZipFile apk = new ZipFile(mApk)) {
			String manifest = new String(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")).readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(true, manifest.contains("Version: 2"));
		}
	}

	@Test
	public void emptyBadOrNotNewerUpdateXmlInstallsNothingWhileVersionStarAlwaysInstalls() throws Exception {
		// Host's server is stopped first because the replacement binds the same port.
		mServer.stop();
		// A one-element array, so that the handler lambda sees each new answer set by the loop.
		String[] xml = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean isXml = path.equals("/img/update.xml");
			byte[] body = (isXml ? xml[0] : "apk").getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, which is needed for the empty
			// answer, because 0 would mean chunked.
			exchange.sendResponseHeaders(path.equals("/img/gone.apk") ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// None of these may install: an empty body, cut-off XML, no result, version 1, which
			// is not newer, a version that is not a number, and version * whose APK answers 404.
			String[] nothing = { "", "<results><result><version>", "<results/>",
					"<results><result><version>1</version><name>com.fensalix.myopencourses</name><apk>myopencourses.apk</apk></result></results>",
					"<results><result><version>two</version><name>com.fensalix.myopencourses</name><apk>myopencourses.apk</apk></result></results>",
					"<results><result><version>*</version><apk>gone.apk</apk></result></results>" };
			for (String answer : nothing) {
				xml[0] = answer;
				assertNull(answer, runUpdateCheck(new Intent(mApp, DownloadService.class)));
				assertFalse(answer, mApk.exists());
			}
			// Version * installs even without a name element, as long as the APK is served.
			xml[0] = "<results><result><version>*</version><apk>myopencourses.apk</apk></result></results>";
			assertEquals(mApk, new File(runUpdateCheck(new Intent(mApp, DownloadService.class)).getData().getPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void checkHostNotAnswering200EndsTheCheckWithoutUpdate() {
		// The original value is restored in finally, so later tests see it unchanged.
		String probe = System.getProperty("connectivity.url");
		System.setProperty("connectivity.url", probe + "/nothing");
		try {
			assertNull(runUpdateCheck(new Intent(mApp, DownloadService.class)));
		} finally {
			System.setProperty("connectivity.url", probe);
		}
	}

	/** Runs the service on its own thread until it stops itself; the install intent, if any. */
	private Intent runUpdateCheck(Intent intent) {
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		// The controller's create() only runs onCreate, so the start command is delivered by hand;
		// the service then works on its own thread.
		service.onStartCommand(intent, 0, 1);
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		// Null when the check started no activity, which is how the failing cases show.
		return shadowOf(mApp).getNextStartedActivity();
	}
}
