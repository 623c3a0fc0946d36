/*
 * Checks the header of a subject screen and its three ViewPager pages: Videos, Documents and
 * Syllabus. openSubject reaches each subject through Home's sidebar. page() finds a page by its
 * fragment tag, android:switcher:<pager id>:<position>, so it only works for pages the pager has
 * already created. That is why each setCurrentItem is followed by waitUntil(() -> true). Row
 * clicks go to the inner ListView of the pull-to-refresh list, and the slug and isvideo extras of
 * the started intent show what was opened. The third test keeps one subject's pages alive across
 * the whole life of a second SubjectActivity.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A subject: its header and the Videos, Documents and Syllabus tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSubjectTest extends Host {

	@Test
	public void subjectShowsHeaderAndTabsWhoseRowsOpenTheirPages() {
		// Computer science and engineering, first subject.
		SubjectActivity subject = openSubject(5, 0, "Binary Search Trees");
		assertEquals("Computer science and engineering", text(subject, R.id.SubScr_Course_Title));
		assertEquals("Introduction to Data Structures", text(subject, R.id.SubScr_Sub_Title));

		// Videos is page 0 and is created with the activity, so no turn is needed.
		PullToRefreshListView videos = list(subject, 0);
		assertEquals("Arrays and Linked Lists\nStacks and Queues\nBinary Search Trees\n", texts(videos));
		// Position 2 opens the second title, Stacks and Queues, so positions in the inner ListView
		// run one ahead of the rows shown; the documents click below follows the same offset.
		shadowOf(videos.getRefreshableView()).performItemClick(2);
		Intent video = shadowOf(subject).getNextStartedActivity();
		assertEquals("stacks-and-queues", video.getStringExtra("slug"));
		assertTrue(video.getBooleanExtra("isvideo", false));

		((ViewPager) subject.findViewById(R.id.pager1)).setCurrentItem(1);
		// A condition that is already true runs the main looper exactly once, which is enough for
		// the pager to create the page it was turned to.
		waitUntil(() -> true);
		PullToRefreshListView docs = list(subject, 1);
		assertEquals("Lecture Notes: Linear Structures\nProblem Set 1\n", texts(docs));
		shadowOf(docs.getRefreshableView()).performItemClick(2);
		Intent doc = shadowOf(subject).getNextStartedActivity();
		assertEquals("data-structures-problem-set-1", doc.getStringExtra("slug"));
		assertFalse(doc.getBooleanExtra("isvideo", true));

		((ViewPager) subject.findViewById(R.id.pager1)).setCurrentItem(2);
		waitUntil(() -> true);
		View syllabus = page(subject, 2);
		assertEquals("Anita Rao", ((TextView) syllabus.findViewById(R.id.SSyll_Coordinator_name)).getText().toString());
		assertEquals("Northfield Institute of Technology",
				((TextView) syllabus.findViewById(R.id.SSyll_Coordinator_From)).getText().toString());
		// The coordinator's thumbnail arrives in the background, so the wait ends only once a
		// bitmap has been set on it.
		waitUntil(() -> ((ImageView) syllabus.findViewById(R.id.SSyll_Thumb)).getDrawable() instanceof BitmapDrawable);
		// Tapping the coordinator's name queues their profile, identified by slug.
		syllabus.findViewById(R.id.SSyll_Coordinator_name).performClick();
		assertEquals("anita-rao", next(subject, StudentProfesProfileActivity.class).getIntent().getStringExtra("slug"));
	}

	@Test
	public void aSubjectWithoutVideosOrDocumentsSaysSo() {
		// Physics, second subject.
		SubjectActivity subject = openSubject(14, 1, "Quantum Mechanics");
		// Quantum Mechanics has neither videos nor documents, so each page shows its own empty
		// text.
		assertEquals("No videos for this subject.", ((TextView) page(subject, 0).findViewById(R.id.HS_EmptyText)).getText().toString());
		((ViewPager) subject.findViewById(R.id.pager1)).setCurrentItem(1);
		waitUntil(() -> true);
		assertEquals("No documents for this subject.", ((TextView) page(subject, 1).findViewById(R.id.HS_EmptyText)).getText().toString());
		// The documents list is hidden as well, not just left empty.
		assertEquals(View.GONE, list(subject, 1).getVisibility());
	}

	@Test
	public void aSecondSubjectOpenedAndLeftKeepsTheFirstSubjectsPagesAndShowsItsSyllabusMarkup() {
		// Storage is reported as mounted before any download button is clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SubjectActivity first = openSubject(5, 0, "Binary Search Trees");
		ViewPager pager = (ViewPager) first.findViewById(R.id.pager1);
		pager.setCurrentItem(2);
		waitUntil(() -> true);
		// Operating Systems opened over it, turned to its syllabus, then left with back.
		ActivityController<SubjectActivity> second = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("slug", "operating-systems")).setup();
		// Waits for the second subject's own content before turning its pager.
		waitUntil(() -> texts(second.get().getWindow().getDecorView()).contains("CPU Scheduling"));
		((ViewPager) second.get().findViewById(R.id.pager1)).setCurrentItem(2);
		waitUntil(() -> true);
		// The second subject's syllabus detail is HTML loaded into a WebView, found by either of
		// its load calls.
		assertTrue(html(page(second.get(), 2), R.id.SSyll_Course_Detail_WebV).contains("<b>CPU scheduling</b>"));
		// The first's syllabus, its videos and its documents stay its own, with the second open and after.
		page(first, 2).findViewById(R.id.SSyll_Download).performClick();
		second.pause().stop().destroy();
		page(first, 2).findViewById(R.id.SSyll_Download).performClick();
		DownloadManager dm = (DownloadManager) first.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(2, shadowOf(dm).getRequestCount());
		for (int i = 0; i < 2; i++)
			assertEquals("http://localhost:8642/files/syllabus/101.pdf", shadowOf(shadowOf(dm).getRequest(i)).getUri().toString());

		// Back on Videos, the first subject's lists must still open its own items, after the
		// second subject has come and gone.
		pager.setCurrentItem(0);
		waitUntil(() -> true);
		shadowOf(list(first, 0).getRefreshableView()).performItemClick(2);
		assertEquals("stacks-and-queues", shadowOf(first).getNextStartedActivity().getStringExtra("slug"));
		// The documents page is found without turning to it, because the pager keeps the page next
		// to the current one.
		shadowOf(list(first, 1).getRefreshableView()).performItemClick(2);
		assertEquals("data-structures-problem-set-1", shadowOf(first).getNextStartedActivity().getStringExtra("slug"));
	}

	/** Home, the sidebar's discipline row, then the subject row. */
	private SubjectActivity openSubject(int discipline, int row, String shown) {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		home.findViewById(R.id.ABar_More).performClick();
		// discipline is a position in the sidebar list; the subject list appears only after its
		// background load, hence the wait.
		shadowOf((ListView) home.findViewById(R.id.sidebar_list)).performItemClick(discipline);
		waitUntil(() -> home.findViewById(R.id.CourseSub_list).getVisibility() == View.VISIBLE);
		shadowOf((ListView) home.findViewById(R.id.CourseSub_list)).performItemClick(row);
		SubjectActivity subject = next(home, SubjectActivity.class);
		waitUntil(() -> texts(subject.getWindow().getDecorView()).contains(shown));
		return subject;
	}

	private static View page(SubjectActivity subject, int page) {
		// Returns the root view of the fragment the pager created for that position.
		return subject.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager1 + ":" + page).getView();
	}

	private static PullToRefreshListView list(SubjectActivity subject, int page) {
		return (PullToRefreshListView) page(subject, page).findViewById(R.id.pull_refresh_list);
	}

	/** The HTML a WebView on page was given, by either of its load calls. */
	private static String html(View page, int id) {
		ShadowWebView web = shadowOf((WebView) page.findViewById(id));
		// A load through loadDataWithBaseURL takes precedence; otherwise the data from the last
		// loadData call is used.
		return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data;
	}

	private static String text(SubjectActivity subject, int id) {
		return ((TextView) subject.findViewById(id)).getText().toString();
	}
}
