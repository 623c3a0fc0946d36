/*
 * Checks where subject downloads are saved and what the download notification offers. The first
 * test reaches a subject through HomeActivityNew.mCoursesList, a static list read straight off the
 * class. It starts a document download and a syllabus download, marks the first request as done,
 * then sends ACTION_NOTIFICATION_CLICKED to the application. DownloadStatusActivity must then list
 * only the unfinished request and cancel it. The second test calls
 * DownloadFileSysService.startDownload directly with unusable input, and with a folder path given
 * as several names.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fensalix.myopencourses.activity.DownloadStatusActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.network.DownloadFileSysService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A subject's document and syllabus downloads, from the home screen's sidebar, and the download
 * notification that lists what is not done yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloadTest extends Host {

	@Test
	public void subjectDocumentAndSyllabusDownloadThenNotificationOffersToCancelTheUnfinished() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// Position 5 is the discipline whose first subject is Introduction to Data Structures, as
		// the destinations below show.
		shadowOf(HomeActivityNew.mCoursesList).performItemClick(5);
		// The subject list may not exist until the click's work lands, so the wait is first for
		// the view and then for a non-empty adapter.
		waitUntil(() -> home.findViewById(R.id.CourseSub_list) != null);
		ListView subjects = (ListView) home.findViewById(R.id.CourseSub_list);
		waitUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0);
		shadowOf(subjects).performItemClick(0);
		SubjectActivity subject = next(home, SubjectActivity.class);
		View root = subject.getWindow().getDecorView();
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager1);
		waitUntil(() -> pager.getAdapter() != null);
		pager.setCurrentItem(1);
		waitUntil(() -> texts(root).contains("Lecture Notes: Linear Structures"));
		// findViewById returns the first view with this id in the tree, here the thumbnail of the
		// first document row.
		root.findViewById(R.id.SDocItemThumb).performClick();
		pager.setCurrentItem(2);
		// The syllabus page exists only after the pager has created it, so the wait is for its
		// download button.
		waitUntil(() -> root.findViewById(R.id.SSyll_Download) != null);
		root.findViewById(R.id.SSyll_Download).performClick();

		DownloadManager dm = (DownloadManager) subject.getSystemService(Context.DOWNLOAD_SERVICE);
		String[] urls = { "/files/downloads/101/linear-structures-notes.pdf", "/files/syllabus/101.pdf" };
		String[] files = { "linear-structures-notes.pdf", "101.pdf" };
		assertEquals(2, shadowOf(dm).getRequestCount());
		for (int i = 0; i < 2; i++) {
			DownloadManager.Request request = shadowOf(dm).getRequest(i);
			assertEquals("http://localhost:8642" + urls[i], shadowOf(request).getUri().toString());
			// Files are saved under My Open Courses/<subject name>/, with the file name taken from
			// the last segment of the URL.
			assertEquals(new File(Environment.getExternalStorageDirectory(), "My Open Courses/Introduction to Data Structures/" + files[i]),
					new File(shadowOf(request).getDestination().getPath()));
			assertEquals(200, ((HttpURLConnection) new URL("http://localhost:8642" + urls[i]).openConnection()).getResponseCode());
		}

		// The document has arrived, the syllabus has not: the notification click offers only the syllabus.
		shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		waitUntil(() -> true);
		Intent status = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadStatusActivity.class.getName(), status.getComponent().getClassName());
		// The extra carries only the unfinished ids; request 1 reading null after the cancel ties
		// id 1 to the syllabus request.
		assertArrayEquals(new long[] { 1 }, status.getLongArrayExtra("id"));
		DownloadStatusActivity offer = Robolectric.buildActivity(DownloadStatusActivity.class, status).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// One row, selected by clicking it and then confirmed with the positive button.
		assertEquals(1, dialog.getListView().getCount());
		shadowOf(dialog.getListView()).performItemClick(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity finishes once the cancel has run, and only then is the request checked as
		// removed.
		waitUntil(() -> offer.isFinishing());
		assertNull(shadowOf(dm).getRequest(1));
	}

	@Test
	public void urlThatCannotFormARequestEnqueuesNothingAndFoldersNestInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadFileSysService downloads = new DownloadFileSysService();
		downloads.startDownload(context, "", "notes.pdf", "My Open Courses");
		downloads.startDownload(context, "ftp://localhost:8642/files/syllabus/101.pdf", "", "My Open Courses");
		// An empty URL and an ftp URL both enqueue nothing, and neither call throws.
		assertEquals(0, shadowOf(dm).getRequestCount());
		// Folder names after the first nest in order, giving My Open Courses/Linear Algebra; an
		// empty file name falls back to the last segment of the URL, 101.pdf.
		downloads.startDownload(context, "http://localhost:8642/files/syllabus/101.pdf", "", "My Open Courses", "Linear Algebra");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "My Open Courses/Linear Algebra/101.pdf"),
				new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath()));
	}
}
