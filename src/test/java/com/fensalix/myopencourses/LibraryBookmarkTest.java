/*
 * Follows bookmarks end to end against the server. bookmark() opens two rows of Home's recent list
 * and bookmarks each one. BookmarkActivity must then list them in order and offer downloads whose
 * DownloadManager requests point at files the server really serves. It must also open the video
 * page and remove rows by long-press through delete() until the empty state shows. Toasts are
 * always read as the latest one, so each toast check comes straight after the click that should
 * raise it.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.BookmarkActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Bookmarks from the home screen: a video and a document are bookmarked from their pages, then
 * the Bookmarks screen lists, downloads, opens and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryBookmarkTest extends Host {

	@Test
	public void bookmarkFromPagesThenListDownloadOpenAndDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		View root = home.getWindow().getDecorView();
		waitUntil(() -> texts(root).contains("Binary Search Trees"));
		// Clicks go to the inner ListView of Home's pull-to-refresh list.
		ListView recent = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Row 1 opens a video and row 3 a document, as the play overlay on the Bookmarks screen
		// later confirms.
		bookmark(home, recent, 1, "Binary Search Trees");
		bookmark(home, recent, 3, "Lecture Notes: Linear Structures");

		home.findViewById(R.id.BookmarkTxt).performClick();
		BookmarkActivity marks = next(home, BookmarkActivity.class);
		ListView list = (ListView) marks.findViewById(R.id.HS_Q_List);
		// The wait is for two row views rather than for the adapter count, because the rows
		// themselves are read next.
		waitUntil(() -> list.getChildCount() == 2);
		View video = list.getChildAt(0), document = list.getChildAt(1);
		assertEquals("Binary Search Trees\nLecture Notes: Linear Structures\n", texts(list));
		// The video's thumbnail loads in the background; the play overlay is VISIBLE on the video
		// row and INVISIBLE, not GONE, on the document row.
		waitUntil(() -> ((ImageView) video.findViewById(R.id.LLI_thumb)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, video.findViewById(R.id.LLI_play_thumb).getVisibility());
		assertEquals(View.INVISIBLE, document.findViewById(R.id.LLI_play_thumb).getVisibility());

		// Mp4 from mirror 1, flv from mirror 2, then the document: each request names a file the server has.
		for (int item : new int[] { 0, 3 }) {
			// Each video download click opens a choice dialog, and choices 0 and 3 produce the
			// first two requests; the document's button enqueues directly, with no choice.
			video.findViewById(R.id.LLI_Download_but).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		document.findViewById(R.id.LLI_Download_but).performClick();
		DownloadManager dm = (DownloadManager) marks.getSystemService(Context.DOWNLOAD_SERVICE);
		String[] urls = { "/files/video/mp4/101/ds-lecture-03.mp4",
				"/files/mirror2/flv?subjectId=101&filename=ds-lecture-03.flv&subjectName=Introduction%20to%20Data%20Structures",
				"/files/downloads/101/linear-structures-notes.pdf" };
		String[] files = { "101/ds-lecture-03.mp4", "101/ds-lecture-03.flv", "101/linear-structures-notes.pdf" };
		assertEquals(3, shadowOf(dm).getRequestCount());
		for (int i = 0; i < 3; i++) {
			DownloadManager.Request request = shadowOf(dm).getRequest(i);
			assertEquals("http://localhost:8642" + urls[i], shadowOf(request).getUri().toString());
			assertTrue(shadowOf(request).getDestination().getPath().endsWith("/My Open Courses/" + files[i]));
			// Each URL is also fetched from the server and must answer 200, so the requests name
			// real files and not just well-formed paths.
			assertEquals(200, ((HttpURLConnection) new URL("http://localhost:8642" + urls[i]).openConnection()).getResponseCode());
		}

		// Tapping the main layout of a bookmark row opens its page.
		video.findViewById(R.id.LLI_mainLay).performClick();
		VideoDetailsActivity opened = next(marks, VideoDetailsActivity.class);
		waitUntil(() -> "Binary Search Trees".equals(((TextView) opened.findViewById(R.id.Vid_QA_VidTitle)).getText().toString()));

		// Kept from before the first delete, to compare with the list after the reload.
		ListAdapter shown = list.getAdapter();
		delete(list, 0);
		waitUntil(() -> texts(list).equals("Lecture Notes: Linear Structures\n"));
		// The reload fills a new list: the adapter on screen kept its rows until the new one came.
		assertEquals(2, shown.getCount());
		delete(list, 0);
		// Deleting the last row hides the list and raises a toast, while the empty view shows its
		// own, differently worded text.
		waitUntil(() -> list.getVisibility() == View.GONE);
		assertEquals("No Bookmarks Yet..", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(marks.findViewById(R.id.HS_EmptyText)).startsWith("No bookmarks yet."));
	}

	/** Opens home's row on its page and taps Bookmark twice: added once, then already there. */
	private static void bookmark(HomeActivityNew home, ListView recent, int row, String title) {
		shadowOf(recent).performItemClick(row);
		VideoDetailsActivity page = next(home, VideoDetailsActivity.class);
		TextView shown = (TextView) page.findViewById(R.id.Vid_QA_VidTitle);
		// The page fills its title in the background, and the Bookmark button is used only once
		// the right title shows.
		waitUntil(() -> title.equals(shown.getText().toString()));
		View button = page.findViewById(R.id.Vid_QA_Bookmark_But);
		button.performClick();
		// The first click is waited for because its toast arrives later; the second must answer at
		// once with a different text.
		waitUntil(() -> "BookMark Added successfully".equals(ShadowToast.getTextOfLatestToast()));
		button.performClick();
		assertEquals("Already bookmarked", ShadowToast.getTextOfLatestToast());
		// Back returns to Home, so the next row click starts from it.
		page.onBackPressed();
	}

	/** Long-presses a row and confirms Delete. */
	private static void delete(ListView list, int row) {
		// The long-press goes to the row's LLI_mainLay view, which opens the confirmation dialog.
		list.getChildAt(row).findViewById(R.id.LLI_mainLay).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this item from bookmarks?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
