/*
 * Checks home's content from the test server: the four stats, and the two pager tabs, each a
 * PullToRefreshListView inside a pager fragment. It also checks rows that open the details screen
 * with slug and isvideo extras. A pull finishes home and starts a new one. The test then destroys
 * the old home late, and detaches and reattaches the HomeQFrag fragment, to check that neither
 * step empties or doubles the new lists. tab(), rows() and pull() reach into those fragment views.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home: the stats banner, the Recently Asked and Most Followed tabs, a row opening its page, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest extends Host {

	@Test
	public void homeShowsStatsAndBothTabsRowsOpenTheirPagesAndPullRefreshes() {
		ActivityController<HomeActivityNew> first = Robolectric.buildActivity(HomeActivityNew.class).setup();
		HomeActivityNew home = first.get();
		View root = home.getWindow().getDecorView();
		waitUntil(() -> texts(root).contains("Why do unbalanced trees get slow?"));
		// Subjects, videos, questions and users are joined with spaces so one assertion checks all
		// four stats.
		assertEquals("5 10 4 9", stat(home, R.id.Stat_SubCount) + " " + stat(home, R.id.Stat_VidCount) + " "
				+ stat(home, R.id.Stat_QueCount) + " " + stat(home, R.id.Stat_UserCount));

		PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
		assertEquals("Recently Asked Most Followed", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1));
		PullToRefreshListView recent = tab(home, 0), followed = tab(home, 1);
		assertEquals(4, rows(recent));
		assertEquals("Binary Search Trees\nWhy do unbalanced trees get slow?\n"
				+ "Eigenvalues and Eigenvectors\nHow do eigenvalues relate to the determinant?\n"
				+ "Notes on arrays, lists, stacks and queues\nIs there a typo on page 3 of the notes?\n"
				+ "Arrays and Linked Lists\nWhy is insertion in a linked list constant time?\n", texts(recent));
		// Most followed first: 3, 2 and 1 followers.
		assertEquals(3, rows(followed));
		// The tab is sorted by follower count, highest first.
		assertTrue(texts(followed).startsWith("Binary Search Trees\nWhy do unbalanced trees get slow?\n"
				+ "Arrays and Linked Lists\n"));

		// Row 3 of Recently Asked is a question on a document (the list's header is position 0).
		shadowOf(recent.getRefreshableView()).performItemClick(3);
		Intent doc = shadowOf(home).getNextStartedActivity();
		assertEquals("linear-structures-notes", doc.getStringExtra("slug"));
		// A document row sets isvideo false; the default of true means a missing extra also fails.
		assertFalse(doc.getBooleanExtra("isvideo", true));

		// Position 2 is the second question in Most Followed, since position 0 is the header.
		shadowOf(followed.getRefreshableView()).performItemClick(2);
		VideoDetailsActivity details = next(home, VideoDetailsActivity.class);
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("How arrays and linked lists store data"));
		assertEquals("Arrays and Linked Lists", ((TextView) details.findViewById(R.id.Vid_QA_VidTitle)).getText().toString());

		// A pull does not refresh in place: home finishes and starts another.
		pull(followed);
		assertTrue(home.isFinishing());
		HomeActivityNew again = next(home, HomeActivityNew.class);
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("Why do unbalanced trees get slow?"));
		// The old home ends after the new one loaded: the new tabs keep their rows, and a row opens.
		first.pause().stop().destroy();
		assertEquals(4, rows(tab(again, 0)));
		shadowOf(tab(again, 1).getRefreshableView()).performItemClick(2);
		assertEquals(VideoDetailsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// The home fragment's view made again reloads the lists without doubling them.
		FragmentManager fm = again.getSupportFragmentManager();
		Fragment frag = fm.findFragmentByTag("HomeQFrag");
		// Detaching and then attaching rebuilds the fragment's view while keeping the fragment.
		// executePendingTransactions runs each step at once, so the attach sees the detached
		// state.
		fm.beginTransaction().detach(frag).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(frag).commit();
		fm.executePendingTransactions();
		// The rebuilt pager gets its adapter only after a reload, so the row count is read after
		// that.
		waitUntil(() -> ((ViewPager) frag.getView().findViewById(R.id.pager)).getAdapter() != null);
		// Still 4 rows, not 8, so the reload replaces the list instead of appending to it.
		assertEquals(4, rows(tab(again, 0)));
	}

	private static String stat(HomeActivityNew home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static PullToRefreshListView tab(HomeActivityNew home, int page) {
		return (PullToRefreshListView) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.pull_refresh_list);
	}

	private static int rows(PullToRefreshListView list) {
		// The list's header makes the ListView wrap the adapter; unwrapping counts only the
		// question rows.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger drawn down the list from its top. */
	private static void pull(PullToRefreshListView list) {
		// All events share down time t, and event times advance with y, so the move is slow and
		// downward.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Starting from y 10, 40 moves of 20 pixels end at 800, a drag of 790 pixels.
		for (int y = 20; y <= 800; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 800, 0));
	}
}
