/*
 * Robolectric tests of the share menu on a video page. share taps the share button and picks a row
 * of the menu's list: 0 Facebook, 1 Twitter, 2 LinkedIn, 3 Google+, 4 e-mail. Each share is
 * checked by the intent it starts or by the result dialog of the posting activity. The Facebook
 * post is also read back from the feed through HomeActivityNew.facebookClient, which is why the
 * home screen is set up first.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountQuestionsTest.page;
import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSocialSignInTest.linkedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.fensalix.myopencourses.activity.FacebookVideoPostActivity;
import com.fensalix.myopencourses.activity.GooglePlusVideoPostActivity;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.TwitterVideoPostActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.fragments.GooglePlusErrorDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a video from its page by e-mail, Facebook, Twitter, LinkedIn and Google+. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareTest extends Host {

	/**
	 * The video's public link, which every share is expected to carry.
	 */
	private static final String LINK = "http://courses.example/video/arrays-and-linked-lists";

	@Test
	public void aVideoIsSharedByEmailFacebookTwitterLinkedInAndGooglePlus() throws Exception {
		Robolectric.buildActivity(HomeActivityNew.class).setup(); // the program's start makes the Facebook client
		VideoDetailsActivity video = page("arrays-and-linked-lists", true);
		share(video, 4);
		// E-mail goes through a chooser. Its wrapped SEND intent carries the title as subject and
		// the link as text.
		Intent mail = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " message/rfc822 Arrays and Linked Lists " + LINK, mail.getAction() + " "
				+ mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));

		share(video, 0);
		next(video, FacebookVideoPostActivity.class);
		assertEquals("Post Video Successfull\n", answer());
		// The feed's first entry is the post just made, with the video's title, description and
		// link.
		JSONObject wall = new JSONObject(HomeActivityNew.facebookClient.request("me/feed", null, "GET")).getJSONArray("data").getJSONObject(0);
		assertEquals("Arrays and Linked Lists: How arrays and linked lists store data and what each operation costs. " + LINK,
				wall.getString("name") + ": " + wall.getString("description") + " " + wall.getString("link"));
		share(video, 1);
		next(video, TwitterVideoPostActivity.class);
		assertEquals("Post Video Successfull\n", answer());
		share(video, 2);
		// linkedIn from AccountSocialSignInTest runs on the video page before the share's result
		// dialog is read.
		linkedIn(video);
		assertEquals("Share video Successfull\n", answer());

		share(video, 3);
		GooglePlusVideoPostActivity google = next(video, GooglePlusVideoPostActivity.class);
		// Without the Google+ app installed, the activity shows its error dialog fragment. After
		// the package is installed, the same row starts a SEND intent aimed at that package.
		assertTrue(google.getSupportFragmentManager().findFragmentByTag("errorDialog") instanceof GooglePlusErrorDialogFragment);
		assertEquals("The Google+ app is not installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		shadowOf(video.getPackageManager()).installPackage(plus);
		share(video, 3);
		next(video, GooglePlusVideoPostActivity.class);
		Intent post = shadowOf(video).getNextStartedActivity();
		assertEquals("com.google.android.apps.plus " + Intent.ACTION_SEND + " Arrays and Linked Lists " + LINK,
				post.getPackage() + " " + post.getAction() + " " + post.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aLinkedInShareThatNoHostAnswersFails() {
		VideoDetailsActivity video = page("arrays-and-linked-lists", true);
		// With the server stopped, a LinkedIn share ends in the network failure dialog.
		mServer.stop();
		share(video, 2);
		linkedIn(video);
		assertEquals("Post Failed\nPlease Check Network.\n", answer());
	}

	/** Taps the page's share button, then a row of the share menu. */
	private static void share(VideoDetailsActivity video, int row) {
		video.findViewById(R.id.ABar_Shrare).performClick();
		// The share list lives in the latest dialog. Row indices follow the order used in the
		// tests above.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ShareList)).performItemClick(row);
	}
}
