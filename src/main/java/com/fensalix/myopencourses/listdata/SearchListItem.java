/*
 * Holds one search result: course and subject names, a resource's slug, title and description, and
 * two separate flags marking it as a subject or a video.
 */
package com.fensalix.myopencourses.listdata;

public class SearchListItem {
	
	String courseName;
	String resSlug;
	String resTitle;
	String resDescription;
	String subjectName;
	/**
	 * Both flags can be true at once, since nothing here makes them exclusive.
	 */
	boolean isSubject;
	boolean isVideo;
	
	/**
	 * The slug accessors work on resSlug, and the title and description accessors likewise map to
	 * resTitle and resDescription.
	 */
	public String getSlug() {
		return resSlug;
	}
	public void setSlug(String slug) {
		this.resSlug = slug;
	}
	
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getTitle() {
		return resTitle;
	}
	public void setTitle(String title) {
		this.resTitle = title;
	}
	public String getDescription() {
		return resDescription;
	}
	public void setDescription(String description) {
		this.resDescription = description;
	}
	public boolean isSubject() {
		return isSubject;
	}
	public void setIsSubject(boolean isSubject) {
		this.isSubject = isSubject;
	}

}
