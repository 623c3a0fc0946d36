/*
 * Setter-filled holder for one subject row. Counts default to 0 and texts to null until set.
 */
package com.fensalix.myopencourses.listdata;

/**
 * One row of a discipline's subject list, with up to two professors. Fields of a second
 * professor that is absent stay null.
 */
public class SubjectListItem {

	/**
	 * subjectId, downloadCount, photoUrl1 and photoUrl2 have setters but no getters, so only code
	 * in this package can read them.
	 */
	int subjectId;
	String subjectName;
	String slug;
	/**
	 * These are plain ints with no bound checked, and whatever the caller passes is kept.
	 */
	int videoCount;
	int downloadCount;
	int syllabusCount;
	/**
	 * Each getter and setter touches a single field, so filling a professor means calling each of
	 * that professor's setters. Nothing sets a group at once.
	 */
	String profName1, institute1, photoUrl1, profSlug1;
	String profName2, institute2, photoUrl2, profSlug2;

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSlug() {
		return slug;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public int getSyllabusCount() {
		return syllabusCount;
	}
	public void setSyllabusCount(int syllabusCount) {
		this.syllabusCount = syllabusCount;
	}
	public String getProfName1() {
		return profName1;
	}
	public void setProfName1(String profName1) {
		this.profName1 = profName1;
	}
	public String getInstitute1() {
		return institute1;
	}
	public void setInstitute1(String institute1) {
		this.institute1 = institute1;
	}
	public void setPhotoUrl1(String photoUrl1) {
		this.photoUrl1 = photoUrl1;
	}
	public String getProfSlug1() {
		return profSlug1;
	}
	public void setProfSlug1(String profSlug1) {
		this.profSlug1 = profSlug1;
	}
	public String getProfName2() {
		return profName2;
	}
	public void setProfName2(String profName2) {
		this.profName2 = profName2;
	}
	public String getInstitute2() {
		return institute2;
	}
	public void setInstitute2(String institute2) {
		this.institute2 = institute2;
	}
	public void setPhotoUrl2(String photoUrl2) {
		this.photoUrl2 = photoUrl2;
	}
	public String getProfSlug2() {
		return profSlug2;
	}
	public void setProfSlug2(String profSlug2) {
		this.profSlug2 = profSlug2;
	}
}
