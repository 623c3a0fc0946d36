/*
 * Opens the details screen through a Recently Asked row on home and checks the details it loads
 * from the test server. It covers Prev and Next, which walk through the items of the same subject,
 * and the pictures in the Q&A list. It also checks what a tap on the thumbnail starts: the app's
 * own player for an mp4, or a web viewer for a document. Every click is followed by waitUntil
 * because each step loads over the network.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.videoeplayer.MyVideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Video and document details: title, by-line, description, people's pictures, Prev and Next, playing and opening. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDetailsTest extends Host {

	@Test
	public void videoStepsThroughItsSubjectAndPlaysInTheAppsPlayer() {
		// Recently Asked row 1: a question on the subject's last video.
		VideoDetailsActivity details = open(1, "Binary Search Trees");
		assertEquals("Anita Rao, Northfield Institute of Technology", text(details, R.id.Vid_QA_Vid_By));
		assertEquals("Search, insert and delete in a binary search tree.", text(details, R.id.Vid_QA_VidDescription));
		// On a subject's last video Next is INVISIBLE, and on its first item Prev is.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.Vid_QA_Next).getVisibility());
		details.findViewById(R.id.Vid_QA_Prev).performClick();
		// Each Prev loads the item before and replaces the title in place, without starting a new
		// screen.
		waitUntil(() -> text(details, R.id.Vid_QA_VidTitle).equals("Stacks and Queues"));
		details.findViewById(R.id.Vid_QA_Prev).performClick();
		waitUntil(() -> text(details, R.id.Vid_QA_VidTitle).equals("Arrays and Linked Lists"));
		// Its Q&A, newest answer first: Meera Mentor (no picture), then Anita Rao. A row bound again
		// for Meera must not keep Anita's picture.
		ExpandableListView qa = AccountQuestionsTest.openQa(details);
		// Child 1 is the older answer, whose author has a picture; the image arrives
		// asynchronously, hence the wait for a BitmapDrawable.
		View row = qa.getExpandableListAdapter().getChildView(0, 1, true, null, qa);
		ImageView thumb = (ImageView) row.findViewById(R.id.QA_Child_Thumb);
		waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
		// Binding the same view again as child 0, whose author has no picture, must clear the
		// image so a recycled row shows no stale picture.
		qa.getExpandableListAdapter().getChildView(0, 0, false, row, qa);
		assertNull(thumb.getDrawable());
		ShadowDialog.getLatestDialog().dismiss();
		// After two Prev steps the first video is shown, so only Next is visible.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.Vid_QA_Prev).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.Vid_QA_Next).getVisibility());

		// The thumbnail shows a player choice and then a format choice, and item 0 is picked in
		// each.
		details.findViewById(R.id.Vid_QA_Thumb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Video Player
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Mp4
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals("http://localhost:8642/files/video/mp4/101/ds-lecture-01.mp4", play.getDataString());
		// Resolving with MATCH_DEFAULT_ONLY checks through the manifest that an http video intent
		// lands in MyVideoPlayerActivity.
		ResolveInfo handler = details.getPackageManager().resolveActivity(play, PackageManager.MATCH_DEFAULT_ONLY);
		assertNotNull("the player's intent-filter must take http video URLs", handler);
		assertEquals(MyVideoPlayerActivity.class.getName(), handler.activityInfo.name);
		MyVideoPlayerActivity player = Robolectric.buildActivity(MyVideoPlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.video);
		// The player passes the intent's URL to its VideoView unchanged.
		assertEquals(play.getDataString(), shadowOf(video).getVideoURIString());
		// One button toggles between play and pause.
		player.findViewById(R.id.btn_play_pause).performClick();
		assertTrue(video.isPlaying());
		player.findViewById(R.id.btn_play_pause).performClick();
		assertFalse(video.isPlaying());
		// The volume keys are left to the system.
		assertTrue(video.hasFocus());
		// A false return means the player did not consume volume up, even with the video focused.
		assertFalse(player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void documentStepsToTheNextAndOpensInTheViewer() {
		// Recently Asked row 3: a question on the subject's first document.
		VideoDetailsActivity details = open(3, "Lecture Notes: Linear Structures");
		assertEquals("Notes on arrays, lists, stacks and queues", text(details, R.id.Vid_QA_VidDescription));
		assertEquals(View.INVISIBLE, details.findViewById(R.id.Vid_QA_Prev).getVisibility());
		// Next from the first document moves to the second, which is the last, so Next then hides.
		details.findViewById(R.id.Vid_QA_Next).performClick();
		waitUntil(() -> text(details, R.id.Vid_QA_VidTitle).equals("Problem Set 1"));
		assertEquals("Anita Rao, Northfield Institute of Technology", text(details, R.id.Vid_QA_Vid_By));
		assertEquals(View.INVISIBLE, details.findViewById(R.id.Vid_QA_Next).getVisibility());

		details.findViewById(R.id.Vid_QA_Thumb).performClick();
		// A document opens as a Google Docs viewer URL, with the file's URL percent-encoded as its
		// url parameter.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http%3A%2F%2Flocalhost%3A8642%2Ffiles%2Fdownloads%2F101%2Fds-problem-set-1.pdf",
				shadowOf(details).getNextStartedActivity().getDataString());
	}

	/** Home, then a row of the Recently Asked tab. */
	private static VideoDetailsActivity open(int row, String title) {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains("Why do unbalanced trees get slow?"));
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so position 0 is the Recently Asked tab.
		PullToRefreshListView recent = (PullToRefreshListView) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.pull_refresh_list);
		// The pull list has a header at position 0, so row numbers start at 1.
		shadowOf(recent.getRefreshableView()).performItemClick(row);
		VideoDetailsActivity details = next(home, VideoDetailsActivity.class);
		// Waiting for the exact title confirms both that the right item opened and that loading
		// finished.
		waitUntil(() -> text(details, R.id.Vid_QA_VidTitle).equals(title));
		return details;
	}

	private static String text(VideoDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}
}
