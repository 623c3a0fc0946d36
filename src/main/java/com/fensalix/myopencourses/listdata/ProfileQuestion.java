/*
 * Setter-filled holder in which no value is checked. Fields never set stay null, 0 or false.
 */
package com.fensalix.myopencourses.listdata;

/**
 * A question asked by the user of a profile, with the video or download it was asked on.
 */
public class ProfileQuestion {

	String questionTitle;
	String questionCreated;
	/**
	 * questionId, resourceId and type can be set but have no getters, so only this package can
	 * read them.
	 */
	String questionId;
	String resourceId;
	String resourceSlug;
	/**
	 * Kept separately from isVideo, with nothing tying the two together.
	 */
	int type;
	boolean isVideo;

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
}
