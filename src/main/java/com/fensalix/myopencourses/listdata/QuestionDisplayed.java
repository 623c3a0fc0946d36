/*
 * Holds what one displayed question row needs: the question title, subject name, a linked
 * resource's title and URL, up to two professor and institute name pairs with a separate count,
 * the resource slug and whether it is a video.
 */
package com.fensalix.myopencourses.listdata;

public class QuestionDisplayed {
	
	/**
	 * Fields are package-private, so code in this package can read or write them without the
	 * accessors below.
	 */
	String QTitle;
	String subjectName;
	String resourceTitle;
	String resourceUrl;
	String profName1;
	String instituteName1;
	String profName2;
	String instituteName2;
	/**
	 * Set on its own; nothing here ties it to how many professor and institute pairs are filled
	 * in.
	 */
	int profCount;
	String slug;
	boolean isVideo;
	
	public String getQTitle() {
		return QTitle;
	}
	public void setQTitle(String qTitle) {
		QTitle = qTitle;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getResourceTitle() {
		return resourceTitle;
	}
	public void setResourceTitle(String resourceTitle) {
		this.resourceTitle = resourceTitle;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public String getProfName1() {
		return profName1;
	}
	public void setProfName1(String profName1) {
		this.profName1 = profName1;
	}
	public String getInstituteName1() {
		return instituteName1;
	}
	public void setInstituteName1(String instituteName1) {
		this.instituteName1 = instituteName1;
	}
	public String getProfName2() {
		return profName2;
	}
	public void setProfName2(String profName2) {
		this.profName2 = profName2;
	}
	public String getInstituteName2() {
		return instituteName2;
	}
	public void setInstituteName2(String instituteName2) {
		this.instituteName2 = instituteName2;
	}
	public int getProfCount() {
		return profCount;
	}
	public void setProfCount(int profCount) {
		this.profCount = profCount;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public String getSlug() {
		return slug;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
}
