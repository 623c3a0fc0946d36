/*
 * Every field has a setter and none has a getter, so the values can be read only by code in this
 * package. Unset fields stay null or 0.
 */
package com.fensalix.myopencourses.listdata;

/**
 * One entry of the home screen's recent answers: who answered, on which question and subject.
 */
public class RecentAnswer {

	String userName;
	String subjectName;
	String profileUrl;
	int questionId;
	int questionType;
	int roleId;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
}
