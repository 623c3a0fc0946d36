/*
 * Holds six site totals as plain strings, each with a getter and a setter, with no Builder and no
 * parsing.
 */
package com.fensalix.myopencourses.data;

public class Statistics {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs; a setter given null stores null.
	 */
	String disciplines = "";
	String subjects = "";
	String videos = "";
	String downloads = "";
	String questions = "";
	String users = "";
	
	public String getDisciplines() {
		return disciplines;
	}
	public void setDisciplines(String disciplines) {
		this.disciplines = disciplines;
	}
	
	public String getSubjects() {
		return subjects;
	}
	
	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}
	
	public String getVideos() {
		return videos;
	}
	
	public void setVideos(String videos) {
		this.videos = videos;
	}
	
	public String getDownloads() {
		return downloads;
	}
	
	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}
	
	public String getQuestions() {
		return questions;
	}
	
	public void setQuestions(String questions) {
		this.questions = questions;
	}
	
	public String getUsers() {
		return users;
	}
	
	public void setUsers(String users) {
		this.users = users;
	}
}
