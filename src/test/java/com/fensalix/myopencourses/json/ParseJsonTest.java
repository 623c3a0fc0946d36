/*
 * Feeds ParseJson's readers small hand-built JSON objects and pins down how each one copes with
 * input that does not match what it expects. Mistyped fields keep their defaults, and the video
 * reader keeps a partial item where the document reader gives null. The two profile readers look
 * for the linked resource in different places.
 */
package com.fensalix.myopencourses.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fensalix.myopencourses.data.Question;
import com.fensalix.myopencourses.data.Subject;
import com.fensalix.myopencourses.listdata.ProfileAnswer;
import com.fensalix.myopencourses.listdata.ProfileQuestion;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	@Test
	public void questionKeepsDefaultsForMistypedFieldsAndAnswerIsRead() throws Exception {
		// id arrives as the string "12" yet comes out as 12, while user_id "abc" is no number.
		// Parsing still goes on, and the missing description comes back as an empty string rather
		// than null.
		Question q = ParseJson.parseQuestion(new JSONObject(
				"{\"id\":\"12\",\"user_id\":\"abc\",\"title\":\"Why?\",\"type\":1}"));
		assertEquals(12, q.getId());
		assertEquals("Why?", q.getTitle());
		assertEquals(1, q.getType());
		assertEquals("", q.getDescription());
		assertEquals("<p>Because</p>", ParseJson.parseAnswer(new JSONObject(
				"{\"id\":5,\"answer\":\"<p>Because</p>\"}")).getAnswer());
	}

	@Test
	public void documentQuestionFailsWholeWhereVideoQuestionKeepsWhatItRead() throws Exception {
		// One item feeds both readers. Its second Creator entry has no User object.
		String item = "{\"subjectName\":\"Signals\",\"Video\":{\"name\":\"L1\",\"slug\":\"l1\"},"
				+ "\"Download\":{\"description\":\"Notes\",\"slug\":\"n1\"},"
				+ "\"Creator\":[{\"User\":{\"name\":\"Prof A\"}},{\"NoUser\":{}}]}";
		QuestionDisplayed video = ParseJson.parseVideoQuestion(new JSONObject(item));
		assertEquals("l1", video.getSlug());
		assertEquals("Prof A", video.getProfName1());
		// There are two Creator entries but a count of 1, because the entry without a User is
		// skipped.
		assertEquals(1, video.getProfCount());
		// The same item makes the document reader give null as a whole rather than a partly filled
		// object.
		assertNull(ParseJson.parsePDfQuestion(new JSONObject(item)));
	}

	@Test
	public void subjectIsReadWithItsCounts() throws Exception {
		Subject s = ParseJson.parseSubject(new JSONObject(
				"{\"name\":\"Signals\",\"slug\":\"signals\",\"VideoCount\":3}"));
		assertEquals("Signals", s.getName());
		assertEquals("signals", s.getSlug());
		assertEquals(3, s.getVideoCount());
	}

	@Test
	public void profileFindsTheResourceBesideQuestionsAndInsideAnswers() throws Exception {
		// For a question, the resource sits beside the Question object at the top level.
		ProfileQuestion question = ParseJson.parseProfileQuestion(new JSONObject(
				"{\"Question\":{\"title\":\"Q\",\"type\":0},\"Video\":{\"id\":4,\"slug\":\"l4\"}}"));
		assertEquals("l4", question.getResourceSlug());
		// For an answer, the resource sits inside the Question object instead.
		ProfileAnswer answer = ParseJson.parseProfileAnswer(new JSONObject(
				"{\"Question\":{\"title\":\"Q\",\"type\":1,\"Download\":{\"id\":9,\"slug\":\"d9\"}},"
				+ "\"Answer\":{\"id\":2,\"answer\":\"A\"}}"));
		assertEquals("d9", answer.getResourceSlug());
		assertEquals("A", answer.getAnswerDesc());
		// With no resource anywhere, the title is still read but the answer text stays empty, even
		// though an Answer is present.
		ProfileAnswer orphan = ParseJson.parseProfileAnswer(new JSONObject(
				"{\"Question\":{\"title\":\"Q\",\"type\":0},\"Answer\":{\"id\":2,\"answer\":\"A\"}}"));
		assertEquals("Q", orphan.getQuestionTitle());
		assertEquals("", orphan.getAnswerDesc());
	}
}
