/*
 * Plain holder filled field by field through setters. Nothing is checked, and fields never set
 * stay null, 0 or false.
 */
package com.fensalix.myopencourses.listdata;

/**
 * An answer given by the user of a profile, with its question and the video or download the
 * question was asked on.
 */
public class ProfileAnswer {

	String questionTitle;
	String questionCreated;
	/**
	 * questionId, resourceId, type, answerCreated and answerId have setters but no getters, so
	 * only code in this package can read them.
	 */
	String questionId;
	String resourceId;
	String resourceSlug;
	/**
	 * Stored apart from isVideo, and nothing here keeps the two consistent.
	 */
	int type;
	boolean isVideo;
	String answerCreated;
	String answerDesc;
	String answerId;

	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionCreated() {
		return questionCreated;
	}
	public void setQuestionCreated(String questionCreated) {
		this.questionCreated = questionCreated;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceSlug() {
		return resourceSlug;
	}
	public void setResourceSlug(String resourceSlug) {
		this.resourceSlug = resourceSlug;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public void setAnswerCreated(String answerCreated) {
		this.answerCreated = answerCreated;
	}
	public String getAnswerDesc() {
		return answerDesc;
	}
	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
}
