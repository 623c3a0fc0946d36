/*
 * Holds the server base URLs and the role ids. The two URL prefixes can be overridden through the
 * system properties courseportal.url and syllabus.img.url, and the host strings are derived from
 * them.
 */
package com.fensalix.myopencourses.activity;

public class Constants {
	public static String urlPrefix=System.getProperty("courseportal.url", "http://www.courseportal.example");
	public static String profImagePrefix=System.getProperty("syllabus.img.url", "http://nptel.iitm.ac.in/syllabus/");
	public static String profImageHost=profImagePrefix.substring(profImagePrefix.indexOf("//"));
	public static String scheme="http";
	public static String host=urlPrefix.substring(urlPrefix.indexOf("//"));
	public static String thumbNailPath= "/img/profile_pics/thumb/";
	

	public static final String update_url = urlPrefix + "/img/";
	
	public static int ROLE_STUDENT = 2;
	public static int ROLE_CREATOR = 3;
	public static int ROLE_MENTOR  = 4;
}
