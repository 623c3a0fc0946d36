/*
 * Robolectric tests of a page's Q&A: asking through a dialog, answering, following, and how
 * sign-in and a stopped server interrupt these. page builds VideoDetailsActivity from a slug and
 * the isvideo flag, then waits for the latest dialog to close. openQa taps the Q&A button and
 * takes the ExpandableListView from the dialog that opens. qa and group read rows from that list's
 * adapter, and settle waits for a toast plus any reload. Group indices depend on order: a newly
 * asked question becomes group 0 and pushes the others down.
 */
package com.fensalix.myopencourses;

import static com.fensalix.myopencourses.AccountSignInTest.answer;
import static com.fensalix.myopencourses.AccountSignInTest.signInDialog;
import static com.fensalix.myopencourses.AccountSignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fensalix.myopencourses.activity.FacebookLoginActvity;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking, answering and following questions on a video or document page. */
@RunWith(RobolectricTestRunner.class)
public class AccountQuestionsTest extends Host {

	@Test
	public void onAVideoPageASignedOutUserSignsInThenAsksAnswersAndFollows() {
		VideoDetailsActivity video = page("arrays-and-linked-lists", true);
		video.findViewById(R.id.Vid_QA_Post_Q_But).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// An empty title, then an empty description, each stop at a toast. The dialog stays open
		// for the next try.
		ask.findViewById(R.id.AskQ_D_Submit_but).performClick();
		assertEquals("Please enter question title", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.AskQ_D_Title_editt)).setText("Is a doubly linked list faster?");
		ask.findViewById(R.id.AskQ_D_Submit_but).performClick();
		assertEquals("Please enter question description", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.AskQ_D_Descri_editt)).setText("For deleting a known node.");
		ask.findViewById(R.id.AskQ_D_Submit_but).performClick();

		// A signed-out submit starts sign-in for result. peek leaves the intent queued so next can
		// still take it, and keeps it so the sign-in result can be routed back.
		Intent asked = shadowOf(video).peekNextStartedActivityForResult().intent;
		SignInDialogActivity signIn = next(video, SignInDialogActivity.class);
		type(signIn, "sam.student@example.com", "sam123");
		answer();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		// The sign-in activity's own result code and intent go back to the video page, which then
		// posts the waiting question.
		shadowOf(video).receiveResult(asked, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		settle("Your question has been posted");
		// The new question is group 0, with its title, description and asker's name in that order.
		assertTrue(qa(video).startsWith("Is a doubly linked list faster?\nFor deleting a known node.\nSam Student\n"));

		// The answer button on group 0 opens the reply dialog. An empty answer is refused with a
		// toast.
		group(video, 0).findViewById(R.id.QA_grp_Ans_But).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		reply.findViewById(R.id.AnsQ_D_Submit_but).performClick();
		assertEquals("Please enter question answer", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.AnsQ_D_QTitle_editt)).setText("Yes, no search for the previous node.");
		reply.findViewById(R.id.AnsQ_D_Submit_but).performClick();
		settle("Your answer has been posted");
		assertTrue(qa(video).contains("Yes, no search for the previous node.\nSam Student"));

		// Following uses group 1, the row below the new question. A second tap on the same row
		// gives the already-following toast.
		group(video, 1).findViewById(R.id.QA_grp_Follow_But).performClick();
		settle("You now follow this question");
		group(video, 1).findViewById(R.id.QA_grp_Follow_But).performClick();
		settle("You already follow this question.");

		StudentProfesProfileActivity profile = Robolectric.buildActivity(StudentProfesProfileActivity.class,
				new Intent().putExtra("slug", "sam-student")).setup().get();
		waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("Sam Student"));
		// The full page text is passed as the assertion message, so a failure prints what was
		// shown.
		String shown = texts(profile.getWindow().getDecorView());
		// The asker's profile shows the question and answer counts and lists the new question and
		// the new answer.
		assertTrue(shown, shown.contains("Questions asked: \n2\nAnswers: \n1\nIs a doubly linked list faster?")
				&& shown.contains("\nYes, no search for the previous node.\n"));
	}

	@Test
	public void onADocumentPageASocialUserAsksAndFollows() {
		// The social sign-in comes first, so asking and following need no sign-in detour. isvideo
		// false opens the document form of the same activity.
		SignInDialogActivity signIn = signInDialog();
		signIn.findViewById(R.id.SignD_facebook_but).performClick();
		next(signIn, FacebookLoginActvity.class);
		answer();
		VideoDetailsActivity document = page("linear-structures-notes", false);
		document.findViewById(R.id.Vid_QA_Post_Q_But).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.AskQ_D_Title_editt)).setText("Where is the answer key?");
		((EditText) ask.findViewById(R.id.AskQ_D_Descri_editt)).setText("For the exercises.");
		ask.findViewById(R.id.AskQ_D_Submit_but).performClick();
		settle("Your question has been posted");
		assertTrue(qa(document).startsWith("Where is the answer key?\nFor the exercises.\nFiona Facer\n"));
		group(document, 1).findViewById(R.id.QA_grp_Follow_But).performClick();
		settle("You now follow this question");
	}

	@Test
	public void aSignInLeftUndoneOrASilentServerLeavesThePageAsItWas() {
		VideoDetailsActivity video = page("binary-search-trees", true);
		// Signed out, a follow tap starts sign-in for result. Cancelling that sign-in gives the
		// login-failed toast and follows nothing.
		group(video, 0).findViewById(R.id.QA_grp_Follow_But).performClick();
		Intent follow = shadowOf(video).getNextStartedActivityForResult().intent;
		shadowOf(video).receiveResult(follow, Activity.RESULT_CANCELED, null);
		assertEquals("Login Failed. Unable to Follow question.", ShadowToast.getTextOfLatestToast());

		// A separately built sign-in dialog stores the account. The page stays open, and the next
		// taps act as this user.
		type(Robolectric.buildActivity(SignInDialogActivity.class).setup().get(), "meera.mentor@example.com", "meera123");
		answer();
		// With the server stopped, both posting a question and following end in their could-not
		// toasts.
		mServer.stop();
		video.findViewById(R.id.Vid_QA_Post_Q_But).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.AskQ_D_Title_editt)).setText("Why?");
		((EditText) ask.findViewById(R.id.AskQ_D_Descri_editt)).setText("Because.");
		ask.findViewById(R.id.AskQ_D_Submit_but).performClick();
		settle("Could not post your question. Please try again.");
		group(video, 0).findViewById(R.id.QA_grp_Follow_But).performClick();
		settle("Could not follow this question. Please try again.");
	}

	/** A video or document page, as a tap on it opens it, once its data has landed. */
	static VideoDetailsActivity page(String slug, boolean isVideo) {
		VideoDetailsActivity page = Robolectric.buildActivity(VideoDetailsActivity.class,
				new Intent().putExtra("slug", slug).putExtra("isvideo", isVideo)).setup().get();
		// getLatestDialog must not be null here, so the page is expected to show a dialog while it
		// loads.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return page;
	}

	/** Waits for the toast, then for the page's reload (if any) to land. */
	static void settle(String toast) {
		// Both conditions are needed. The toast can appear before the reload the action starts,
		// and reading the list too early would give the old rows.
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the page's Q&A and gives its questions with their answers as shown. */
	private static String qa(Activity page) {
		ExpandableListView list = openQa(page);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		StringBuilder out = new StringBuilder();
		// Each group's texts are followed by its children's texts. The last child is passed
		// isLastChild true, as the list itself would pass it.
		for (int g = 0; g < rows.getGroupCount(); g++) {
			out.append(texts(rows.getGroupView(g, true, null, list)));
			for (int c = 0; c < rows.getChildrenCount(g); c++)
				out.append(texts(rows.getChildView(g, c, c == rows.getChildrenCount(g) - 1, null, list)));
		}
		return out.toString();
	}

	/** Opens the page's Q&A and gives the row of question g. */
	private static View group(Activity page, int g) {
		ExpandableListView list = openQa(page);
		// With no convert view the adapter builds a new row for group g. Tapping that row's
		// buttons is how the tests act on a question.
		return list.getExpandableListAdapter().getGroupView(g, false, null, list);
	}

	static ExpandableListView openQa(Activity page) {
		// Every call taps the Q&A button again and reads the latest dialog, so it always sees the
		// current rows.
		page.findViewById(R.id.Vid_QA_Show_QA).performClick();
		return (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.Vid_QA_ExpandList1);
	}
}
