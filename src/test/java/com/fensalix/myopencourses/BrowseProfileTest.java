/*
 * Starts from a question on home's Recently Asked tab and opens the questioner's profile from the
 * Q&A dialog. It checks the questions and answers listed there, then taps one to send the details
 * screen to that question's page. Profiles are started for a result, so the test hands the
 * profile's result back with receiveResult, matched to the same intent. The creator's by-line and
 * an answerer's name also start profiles by slug.
 */
package com.fensalix.myopencourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Profiles of questioners, answerers and creators; a tap on a question returns to its page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseProfileTest extends Host {

	@Test
	public void questionersProfileListsHerQuestionsAndAnswersAndATapReturnsToThatPage() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains("Why do unbalanced trees get slow?"));
		PullToRefreshListView recent = (PullToRefreshListView) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.pull_refresh_list);
		// Row 3: the question on the lecture notes.
		shadowOf(recent.getRefreshableView()).performItemClick(3);
		VideoDetailsActivity details = next(home, VideoDetailsActivity.class);
		View page = details.getWindow().getDecorView();
		waitUntil(() -> texts(page).contains("Lecture Notes: Linear Structures"));

		details.findViewById(R.id.Vid_QA_Show_QA).performClick();
		// The dialog's rows appear only after a load, so the wait comes before the click on the
		// questioner's name.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.QA_grp_Name_lay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.QA_grp_Name_lay).performClick();
		// The profile is started for a result, and this intent is kept because receiveResult needs
		// it to return the profile's answer.
		Intent asked = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("meera-mentor", asked.getStringExtra("slug"));
		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class, asked).setup().get();
		View root = profile.getWindow().getDecorView();
		// The answer text is the last thing listed, so its presence means the whole profile has
		// loaded.
		waitUntil(() -> texts(root).contains("Finding the place"));
		assertTrue(texts(root).contains("Meera Mentor\nLakeside University\nMentor\n"
				+ "Questions asked: \n1\nAnswers: \n1\n"
				+ "Is there a typo on page 3 of the notes? 06 Mar 2013\n"
				+ "Why is insertion in a linked list constant time? 04 Mar 2013\n"
				+ "Finding the place is still linear; the insert itself is constant.\n"));

		// Her answer was on a video: the details screen turns to it.
		clickQuestion(profile, "Why is insertion in a linked list constant time?");
		// Tapping a question finishes the profile with a result; the details screen acts on it
		// only once receiveResult delivers it.
		assertTrue(profile.isFinishing());
		shadowOf(details).receiveResult(asked, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		waitUntil(() -> texts(page).contains("Arrays and Linked Lists"));

		// The creator's by-line and an answerer open their profiles too.
		details.findViewById(R.id.Vid_QA_Vid_By).performClick();
		assertEquals("anita-rao", shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("slug"));
		details.findViewById(R.id.Vid_QA_Show_QA).performClick();
		Dialog qa = ShadowDialog.getLatestDialog();
		// A click on the group row expands it, and only then does the answer's name layout exist.
		waitUntil(() -> qa.findViewById(R.id.QA_grp_Rl) != null);
		qa.findViewById(R.id.QA_grp_Rl).performClick();
		waitUntil(() -> qa.findViewById(R.id.QA_Child_Name_Lay) != null);
		qa.findViewById(R.id.QA_Child_Name_Lay).performClick();
		// The newest answer shows first.
		assertEquals("meera-mentor", shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("slug"));
	}

	private static void clickQuestion(StudentProfesProfileActivity profile, String title) {
		ViewGroup list = (ViewGroup) profile.findViewById(R.id.ProfPS_ExpandList1);
		// Child rows have no QA_grp_Q and are skipped. startsWith allows for the date that follows
		// the title, and an AssertionError naming the title fails the test when no row matches.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView q = (TextView) list.getChildAt(i).findViewById(R.id.QA_grp_Q);
			if (q != null && q.getText().toString().startsWith(title)) {
				q.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
