/*
 * Checks the failure paths of the browsing screens. With the test server stopped, home, a
 * discipline list, a subject, a video and search each end in a "Network Error" toast or an empty
 * state. With no active network, home shows a dialog whose button closes it. ShadowToast.reset
 * between steps makes each wait see only the toast of the current step.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the browsing screens do when the server doesn't answer or there is no network. */
@RunWith(RobolectricTestRunner.class)
public class BrowseErrorsTest extends Host {

	@Test
	public void aServerThatDoesNotAnswerGivesNetworkError() {
		// The server is stopped while connectivity still reports a network, so requests fail and
		// the toast path runs rather than the no-network dialog.
		mServer.stop();
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		// The stats are left empty instead of showing stale or zero values.
		assertEquals("", ((TextView) home.findViewById(R.id.Stat_QueCount)).getText().toString());

		ShadowToast.reset();
		home.findViewById(R.id.ABar_More).performClick();
		shadowOf((ListView) home.findViewById(R.id.sidebar_list)).performItemClick(14);
		waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
		// A failed discipline load leaves the subject list INVISIBLE.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.CourseSub_list).getVisibility());

		// A subject or a video that can't be fetched closes its screen.
		ShadowToast.reset();
		// The subject screen is built directly with a slug, so no list click is needed to reach
		// it.
		SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
				new Intent(home, SubjectActivity.class).putExtra("slug", "classical-mechanics")).setup().get();
		waitUntil(() -> subject.isFinishing());
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, new Intent(home,
				VideoDetailsActivity.class).putExtra("slug", "determinants").putExtra("isvideo", true)).setup().get();
		waitUntil(() -> video.isFinishing());
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());

		// A failed search shows the empty message without a count.
		Dialog search = BrowseSearchTest.search(home, R.id.ABar_Search, "linear");
		assertEquals(View.VISIBLE, search.findViewById(R.id.Search_D_empty).getVisibility());
		// The count is hidden (GONE), not shown as zero.
		assertEquals(View.GONE, search.findViewById(R.id.Search_D_TextCount).getVisibility());
	}

	@Test
	public void withoutANetworkTheDialogShowsAndOkClosesHome() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before home is built, because the check runs during setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error: please check your connection", shadowOf(dialog).getTitle().toString());
		// Home waits for the neutral button; that click finishes it, which the test waits for
		// rather than checking at once.
		assertFalse(home.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> home.isFinishing());
	}
}
