/*
 * Converts org.json objects into the app's data models (Question, Video, UserInfo, Subject,
 * Download, Syllabus, Answer, Statistics) and into list-row objects for display and profile
 * screens. Each static method reads a fixed set of keys from one JSONObject. A missing or
 * unreadable integer falls back to -1, a string to "", and the single boolean to false; the values
 * then go to a builder or to setters. Most keys sit in their own try, so one bad value keeps its
 * default while the rest still parse. The methods share no state except the log tag, and
 * parseProfileAnswer hands its nested answer object to parseAnswer.
 */
package com.fensalix.myopencourses.json;

import android.util.Log;

import com.fensalix.myopencourses.data.Answer;
import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Question;
import com.fensalix.myopencourses.data.Statistics;
import com.fensalix.myopencourses.data.Subject;
import com.fensalix.myopencourses.data.Syllabus;
import com.fensalix.myopencourses.data.UserInfo;
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.listdata.ProfileAnswer;
import com.fensalix.myopencourses.listdata.ProfileQuestion;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;
import com.fensalix.myopencourses.listdata.RecentAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {
	
	/**
	 * Log tag; parseStatistics is the only method here that logs with it.
	 */
	static String TAG = "ParseJson";
	
	/**
	 * Returns a Question from the fields present in mQuestionObj. The outer catch returns null
	 * when something outside the per-key tries throws, such as a null argument or a failure inside
	 * the builder.
	 */
	public static Question parseQuestion(JSONObject mQuestionObj){
		
		try{
			int 	id, user_id, resource_id,type;
			
			String	description, title, created, modified;
			
			int follower_count;

			// -1 marks an integer key that was absent or could not be read as an int, which keeps
			// it distinct from a real 0.
			id = user_id = resource_id = type = follower_count = -1;
			description = title = created = modified = "";
	
			
			// has() skips absent keys without throwing. The empty catch covers a key that is
			// present but unreadable, so "id": "abc" leaves id at -1 and parsing goes on with
			// "user_id".
			try{
				if(mQuestionObj.has("id"))
					id  = mQuestionObj.getInt("id");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("user_id"))
					user_id  = mQuestionObj.getInt("user_id");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("resource_id"))
					resource_id  = mQuestionObj.getInt("resource_id");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("description"))
					description  = mQuestionObj.getString("description");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("title"))
					title  = mQuestionObj.getString("title");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("created"))
					created  = mQuestionObj.getString("created");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("modified"))
					modified  = mQuestionObj.getString("modified");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("type"))
					type  = mQuestionObj.getInt("type");
			}catch(JSONException e){}
			try{
				if(mQuestionObj.has("follower_count"))
					follower_count  = mQuestionObj.getInt("follower_count");
			}catch(JSONException e){}
			
			// Every default goes to the builder explicitly, so a missing key comes out as -1 or ""
			// on the Question rather than being omitted.
			Question mQuestion = new Question.Builder().withId(id)
													   .withUserId(user_id)
													   .withResourceId(resource_id)
													   .withDescription(description)
													   .withTitle(title)
													   .withCreated(created)
													   .withModified(modified)
													   .withType(type)
													   .withFollowerCount(follower_count)
													   .build();
			return mQuestion;
			
			
		}catch(Exception e){
			// Callers get null here and must check for it before use.
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds a Video from a flat object holding file names and sizes for three formats plus ids,
	 * ordering and timestamps. Like parseQuestion, each key is guarded on its own, and only a
	 * failure outside those guards makes it return null.
	 */
	public static Video parseVideo(JSONObject mVideoObj){
		
		try{
			int    id, subject_id, lecture_id;
			// JSON keys that start with a digit ("3gp_file", "3gp_file_size") are stored in
			// variables with a leading underscore, since a Java identifier cannot begin with a
			// digit.
			String name, videoId, youtubeId, mp4_file, flv_file, _3gp_file;
			int    mp4_size, flv_size, _3gp_size, sequence;
			int    creator_id;
			String slug, description;
			int    module_id, download_count;
			String duration, created, modified;
			
			// Integer fields start at -1 and text fields start at "" before any key is read.
			id = subject_id = lecture_id = 	-1;
			name = videoId = youtubeId = mp4_file = flv_file = _3gp_file = "";
			mp4_size = flv_size = _3gp_size = sequence = -1;
			creator_id = module_id = download_count = -1;
			duration = created = modified = slug = description = "";
	
			
			try{
				if(mVideoObj.has("id"))
					id  = mVideoObj.getInt("id");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("subject_id"))
					subject_id  = mVideoObj.getInt("subject_id");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("lecture_id"))
					lecture_id  = mVideoObj.getInt("lecture_id");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("name"))
					name  = mVideoObj.getString("name");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("videoId"))
					videoId  = mVideoObj.getString("videoId");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("youtubeId"))
					youtubeId  = mVideoObj.getString("youtubeId");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("mp4_file"))
					mp4_file  = mVideoObj.getString("mp4_file");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("flv_file"))
					flv_file  = mVideoObj.getString("flv_file");
			}catch(JSONException e){}
			// The JSON key "3gp_file" maps to the variable _3gp_file.
			try{
				if(mVideoObj.has("3gp_file"))
					_3gp_file  = mVideoObj.getString("3gp_file");
			}catch(JSONException e){}
			// The JSON keys carry a "_file_size" suffix, but they land in the shorter mp4_size,
			// flv_size and _3gp_size variables, read as ints.
			try{
				if(mVideoObj.has("mp4_file_size"))
					mp4_size  = mVideoObj.getInt("mp4_file_size");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("flv_file_size"))
					flv_size  = mVideoObj.getInt("flv_file_size");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("3gp_file_size"))
					_3gp_size  = mVideoObj.getInt("3gp_file_size");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("sequence"))
					sequence  = mVideoObj.getInt("sequence");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("creator_id"))
					creator_id  = mVideoObj.getInt("creator_id");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("slug"))
					slug  = mVideoObj.getString("slug");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("description"))
					description  = mVideoObj.getString("description");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("module_id"))
					module_id  = mVideoObj.getInt("module_id");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("download_count"))
					download_count  = mVideoObj.getInt("download_count");
			}catch(JSONException e){}
			// The duration is kept as the raw string and is not converted to a number of seconds.
			try{
				if(mVideoObj.has("duration"))
					duration  = mVideoObj.getString("duration");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("created"))
					created  = mVideoObj.getString("created");
			}catch(JSONException e){}
			try{
				if(mVideoObj.has("modified"))
					modified  = mVideoObj.getString("modified");
			}catch(JSONException e){}
			// A partial object still builds, with missing fields left at their defaults.
			Video mVideo = new Video.Builder().withId(id)
											  .withSubjectId(subject_id)
											  .withLectureId(lecture_id)
											  .withName(name)
											  .withVideoId(videoId)
											  .withYoutubeId(youtubeId)
											  .withFileMp4(mp4_file)
											  .withFileFlv(flv_file)
											  .withFile3gp(_3gp_file)
											  .withSizeMp4(mp4_size)
											  .withSizeFlv(flv_size)
											  .withSize3gp(_3gp_size)
											  .withSequence(sequence)
											  .withCreatorId(creator_id)
											  .withSlug(slug)
											  .withDescription(description)
											  .withLectureId(lecture_id)
											  .withModuleId(module_id)
											  .withDownloadCount(download_count)
											  .withDuration(duration)
											  .withCreated(created)
											  .withModified(modified)
											  .build();
		
			return mVideo;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
		
	/**
	 * Builds a UserInfo. Some JSON key names differ from the local names: "social_id" fills
	 * users_social_id and "profile_image" fills profile_image_url.
	 */
	public static UserInfo parseUserInfo(JSONObject mUserInfoObj){
		try{	
		
			int    id, role_id, institute_id, user_from;
			String name, users_social_id;
			int    daily_digest;
			String profile_image_url, unique_name, institute_name;

			// Integer fields default to -1 and text fields to "", the same convention the other
			// parsers use.
			id = role_id = institute_id = user_from = -1;
			daily_digest = -1;
			name = users_social_id = profile_image_url = "";
			unique_name = institute_name = "";

			try{
				if(mUserInfoObj.has("id"))
					id  = mUserInfoObj.getInt("id");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("role_id"))
					role_id  = mUserInfoObj.getInt("role_id");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("institute_id"))
					institute_id  = mUserInfoObj.getInt("institute_id");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("user_from"))
					user_from  = mUserInfoObj.getInt("user_from");
			}catch(JSONException e){}
			
			// The key is "social_id" even though the variable is users_social_id.
			try{
				if(mUserInfoObj.has("social_id"))
					users_social_id  = mUserInfoObj.getString("social_id");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("daily_digest"))
					daily_digest  = mUserInfoObj.getInt("daily_digest");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("name"))
					name  = mUserInfoObj.getString("name");
			}catch(JSONException e){}
			
			try{
				// The key is "profile_image", and its value is stored unchanged as the image URL
				// string.
				if(mUserInfoObj.has("profile_image"))
					profile_image_url  = mUserInfoObj.getString("profile_image");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("unique_name"))
					unique_name  = mUserInfoObj.getString("unique_name");
			}catch(JSONException e){}
			
			try{
				if(mUserInfoObj.has("institute_name"))
					institute_name  = mUserInfoObj.getString("institute_name");
			}catch(JSONException e){}
			
			// The builder receives all ten values, defaults included.
			UserInfo mUserInfo = new UserInfo.Builder().withId(id)
													   .withRoleId(role_id)
													   .withInstituteId(institute_id)
													   .withUserFrom(user_from)
													   .withSocialId(users_social_id)
													   .withDailyDigest(daily_digest)
													   .withName(name)
													   .withProfileImageUrl(profile_image_url)
													   .withUniqueName(unique_name)
													   .withInstitueName(institute_name)
													   .build();
		
			return mUserInfo;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds the display row for a question on a video. The subject and institute names come from
	 * the top level, the title, YouTube id and slug come from the nested "Video" object, and up to
	 * two professor names come from the "Creator" array. Each section prints its stack trace on
	 * failure instead of silently ignoring it.
	 */
	public static QuestionDisplayed parseVideoQuestion(JSONObject vidQuestionObj){
		
		try{
			String subjectName, resourceTitle, resourceUrl, slug;
			String profName1, instituteName1;
			String profName2, instituteName2;
			
			subjectName = resourceTitle = resourceUrl = "";
			profName1 =  instituteName1 = "";
			profName2 = instituteName2 = "";
			slug = "";
			
			// profCount records how many creator entries were taken (0, 1 or 2). It is set even
			// when an entry's User has no "name", in which case the name stays "".
			int profCount = 0;

			try{
				if(vidQuestionObj.has("subjectName"))
					subjectName  = vidQuestionObj.getString("subjectName");
			}catch(JSONException e){e.printStackTrace();}
			

			try{
				if(vidQuestionObj.has("instituteName"))
					instituteName1 = vidQuestionObj.getString("instituteName");
			}catch(JSONException e){e.printStackTrace();}
		
			
			try{
				// All three reads share one try. If "Video" is not an object, none of them is set.
				// If a read fails partway, the later reads in the block are skipped, while the
				// earlier assignments are kept.
				if(vidQuestionObj.has("Video")){
					
					JSONObject mVideo = vidQuestionObj.getJSONObject("Video");
					if(mVideo.has("name"))
						resourceTitle = mVideo.getString("name");
					// resourceUrl receives the raw youtubeId value unchanged, not a full address.
					if(mVideo.has("youtubeId"))
						resourceUrl = mVideo.getString("youtubeId");
					if(mVideo.has("slug"))
						slug = mVideo.getString("slug");
				}
			}catch(JSONException e){e.printStackTrace();}
			
			
			// Each section has its own catch, so a malformed "Video" or "Creator" value affects
			// only its own fields and the object is still returned.
			try{
				if(vidQuestionObj.has("Creator")){
					
					JSONArray mArray = vidQuestionObj.getJSONArray("Creator");
					// Only the first two entries are used. An array of three creators gives
					// profCount 2 and ignores the third, and an empty array leaves profCount at 0.
					if(mArray.length()>0){
						JSONObject mCreator = mArray.getJSONObject(0);
						// If entry 0 has no "User" object, the exception leaves this block, so
						// entry 1 is never read and profCount stays 0.
						JSONObject mUser = mCreator.getJSONObject("User");
						if(mUser.has("name")){
							profName1=mUser.getString("name");
						}
						profCount=1;
					}
					if(mArray.length()>1){
						JSONObject mCreator = mArray.getJSONObject(1);
						JSONObject mUser = mCreator.getJSONObject("User");
						if(mUser.has("name")){
							profName2=mUser.getString("name");
						}
						profCount=2;
					}
				}
			}catch(JSONException e){e.printStackTrace();}
			
			// The row is built even when one or more of the sections above failed, so the method
			// returns null only from the outer catch.
			QuestionDisplayed mData = new QuestionDisplayed();
			mData.setInstituteName1(instituteName1);
			mData.setInstituteName2(instituteName2);
			mData.setProfCount(profCount);
			mData.setProfName1(profName1);
			mData.setProfName2(profName2);
			mData.setResourceTitle(resourceTitle);
			mData.setResourceUrl(resourceUrl);
			mData.setSubjectName(subjectName);
			mData.setSlug(slug);
			
			return mData;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the display row for a question on a downloadable document. The "Download" object's
	 * description becomes the title and its url becomes the resource URL. One try covers every
	 * read here, so any JSONException, for example "Download" not being an object, discards
	 * everything and the method returns null.
	 */
	public static QuestionDisplayed parsePDfQuestion(JSONObject pdfQuestionObj){
		
		String subjectName, resourceTitle, resourceUrl,slug ;
		
		subjectName = resourceTitle = resourceUrl = "";
		slug = "";
		
		String profName1, instituteName1;
		String profName2, instituteName2;
		
		profName1 =  instituteName1 = "";
		profName2 = instituteName2 = "";
		
		int profCount = 0;
		
		// mData stays null unless execution reaches the setters without a JSONException.
		QuestionDisplayed mData = null;
		
		try{

			if(pdfQuestionObj.has("subjectName"))
				subjectName  = pdfQuestionObj.getString("subjectName");

			if(pdfQuestionObj.has("instituteName"))
				instituteName1 = pdfQuestionObj.getString("instituteName");

			if(pdfQuestionObj.has("Download")){
				
				JSONObject mDownload = pdfQuestionObj.getJSONObject("Download");
				if(mDownload.has("description"))
					resourceTitle = mDownload.getString("description");
				if(mDownload.has("url"))
					resourceUrl = mDownload.getString("url");
				if(mDownload.has("slug"))
					slug = mDownload.getString("slug");
			}
			
			// The creator handling matches parseVideoQuestion: at most two entries are read, and
			// profCount ends at 0, 1 or 2.
			if(pdfQuestionObj.has("Creator")){
				JSONArray mArray = pdfQuestionObj.getJSONArray("Creator");
				
				if(mArray.length()>0){
					// A first entry without a "User" object throws here, and that throw aborts the
					// whole row rather than only the creator names.
					JSONObject JCreator1 = mArray.getJSONObject(0);
					JSONObject JUser1 = JCreator1.getJSONObject("User");
					
					if(JUser1.has("name")){
						profName1 = JUser1.getString("name");
					}
					profCount = 1;
				}
				
				if(mArray.length()>1){
					JSONObject JCreator2 = mArray.getJSONObject(1);
					JSONObject JUser2 = JCreator2.getJSONObject("User");
					
					if(JUser2.has("name")){						
						profName2 = JUser2.getString("name");
					}
					profCount = 2;
				}
			}
			
			
			mData = new QuestionDisplayed();
		
			mData.setInstituteName1(instituteName1);
			mData.setInstituteName2(instituteName2);
			mData.setProfCount(profCount);
			mData.setProfName1(profName1);
			mData.setProfName2(profName2);
			mData.setResourceTitle(resourceTitle);
			mData.setResourceUrl(resourceUrl);
			mData.setSubjectName(subjectName);
			mData.setSlug(slug);
		
		}catch(JSONException e){ e.printStackTrace(); }
		
		
		// The method returns null on a JSON error, or else the filled row.
		return mData;
	}
	
	/**
	 * Builds a RecentAnswer row. The keys are camelCase, except "name", which fills userName.
	 */
	public static RecentAnswer parseRecentAnswer(JSONObject recAnsObj){
		
		try{
			String userName, subjectName, profileUrl;
			int questionType, roleId, questionId;
			// questionId starts at -1, so a row from an object without "questionId" carries -1.
			questionId = -1;
			
			userName = subjectName = profileUrl = "";
			
			// roleId and questionType also default to -1 when their keys are absent or unreadable.
			questionType = roleId  = -1;
			
			try{
				if(recAnsObj.has("questionId"))
					questionId  = recAnsObj.getInt("questionId");
			}catch(JSONException e){}

			try{
				if(recAnsObj.has("name"))
					userName  = recAnsObj.getString("name");
			}catch(JSONException e){}
			
			try{
				if(recAnsObj.has("roleId"))
					roleId  = recAnsObj.getInt("roleId");
			}catch(JSONException e){}

			try{
				if(recAnsObj.has("questionType"))
					questionType  = recAnsObj.getInt("questionType");
			}catch(JSONException e){}
			
			try{
				if(recAnsObj.has("profileUrl"))
					profileUrl  = recAnsObj.getString("profileUrl");
			}catch(JSONException e){}
			
			try{
				if(recAnsObj.has("subjectName"))
					subjectName  = recAnsObj.getString("subjectName");
			}catch(JSONException e){}
			
			// The row is filled with setters rather than a builder, and any missing field keeps
			// its default.
			RecentAnswer answer = new RecentAnswer();
			
			answer.setProfileUrl(profileUrl);
			answer.setQuestionId(questionId);
			answer.setQuestionType(questionType);
			answer.setRoleId(roleId);
			answer.setSubjectName(subjectName);
			answer.setUserName(userName);
			
			return answer;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds a Subject from its id, name, syllabus text and PDF, content flags and counts. The
	 * has_* flags are read as ints and default to -1, while "hasSyllabus" is read as a real
	 * boolean that defaults to false.
	 */
	public static Subject parseSubject(JSONObject subjectJObj){
		
		try{

			int id, discipline_id;
			String name;
			int content_type;
			String contents;
			int status;
			String institute, slug;
			// hasSyllabus is the only boolean any parser here reads. Its default of false replaces
			// the -1 used for the other flags.
			boolean hasSyllabus;
			
			String syllabusPdf, syllabusHtml;
			String description;
			int hasSyllabusPdf, hasDownload, hasVideo, hasHtml;
			int tarSize, instituteId, videoCount, downloadCount;

			// -1 stands for "not given" for every integer field, including the has_* flags.
			id = discipline_id = 	-1;
			name = "";
			content_type = -1;
			contents = "";
			status = -1;
			institute = slug = "";
			hasSyllabus = false;
			
			syllabusPdf = syllabusHtml = "";
			description = "";
			// The has_* flags and the counts start at -1, so a subject whose object lacks, for
			// example, "has_video" reports -1 rather than 0.
			hasSyllabusPdf = hasDownload = hasVideo = hasHtml  = -1;
			tarSize = instituteId = videoCount = downloadCount = -1;
				
			try{
				if(subjectJObj.has("id"))
					id  = subjectJObj.getInt("id");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("discipline_id"))
					discipline_id  = subjectJObj.getInt("discipline_id");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("name"))
					name  = subjectJObj.getString("name");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("syllabus_pdf"))
					syllabusPdf  = subjectJObj.getString("syllabus_pdf");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("content_type"))
					content_type  = subjectJObj.getInt("content_type");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("contents"))
					contents  = subjectJObj.getString("contents");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("syllabus_html"))
					syllabusHtml  = subjectJObj.getString("syllabus_html");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("description"))
					description  = subjectJObj.getString("description");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("status"))
					status  = subjectJObj.getInt("status");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("institute"))
					institute  = subjectJObj.getString("institute");
			}catch(JSONException e){}
			// These flags come from snake_case "has_*" keys and are read with getInt, unlike the
			// camelCase "hasSyllabus".
			try{
				if(subjectJObj.has("has_syllabus_pdf"))
					hasSyllabusPdf  = subjectJObj.getInt("has_syllabus_pdf");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("has_download"))
					hasDownload  = subjectJObj.getInt("has_download");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("has_video"))
					hasVideo  = subjectJObj.getInt("has_video");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("has_html"))
					hasHtml  = subjectJObj.getInt("has_html");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("tar_size"))
					tarSize  = subjectJObj.getInt("tar_size");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("institute_id"))
					instituteId  = subjectJObj.getInt("institute_id");
			}catch(JSONException e){}
			// These keys are capitalised ("VideoCount", "DownloadCount"), and JSONObject keys are
			// case-sensitive, so "videoCount" would not match.
			try{
				if(subjectJObj.has("VideoCount"))
					videoCount  = subjectJObj.getInt("VideoCount");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("DownloadCount"))
					downloadCount  = subjectJObj.getInt("DownloadCount");
			}catch(JSONException e){}
			try{
				if(subjectJObj.has("slug"))
					slug  = subjectJObj.getString("slug");
			}catch(JSONException e){}
			// "hasSyllabus" is a separate key from "has_syllabus_pdf"; the first feeds the boolean
			// and the second the int flag.
			try{
				if(subjectJObj.has("hasSyllabus"))
					hasSyllabus  = subjectJObj.getBoolean("hasSyllabus");
			}catch(JSONException e){}

					
			// The builder gets both the boolean hasSyllabus and the int hasSyllabusPdf.
			Subject mSubject = new Subject.Builder().withContents(contents)
													.withContentType(content_type)
													.withDescription(description)
													.withDisciplineId(discipline_id)
													.withDownloadCount(downloadCount)
													.withHasDownload(hasDownload)
													.withHasHtml(hasHtml)
													.withHasSyllabusPdf(hasSyllabusPdf)
													.withHasVideo(hasVideo)
													.withId(id)
													.withInstitute(institute)
													.withInstituteId(instituteId)
													.withName(name)
													.withHasSyllabus(hasSyllabus)
													.withSlug(slug)
													.withStatus(status)
													.withSyllabusHtml(syllabusHtml)
													.withSyllabusPdf(syllabusPdf)
													.withTarSize(tarSize)
													.withVideoCount(videoCount)
													.build();
		
			return mSubject;
		}catch(Exception e){
			
			e.printStackTrace();
			return null;
			
		}
	}
	
	
	/**
	 * Builds a Download. Unlike the parsers above, the per-key reads sit outside any enclosing
	 * try, so a null argument throws a NullPointerException out of the first has() call instead of
	 * returning null.
	 */
	public static Download parseDownload(JSONObject downloadJObj){
		
		int id, subject_id, module_id, download_type, download_count;
		int downloadId;
		String link_name, description, url, slug;
		String download_size, created, modified;
		
		// Each integer field defaults to -1 and each string to "".
		id = 			-1;
		subject_id =    -1;
		module_id = 	-1;
		download_type = -1;
		download_count  = -1;
		downloadId = -1;
		link_name = "";
		description = "";
		url = "";
		slug = "";
		// download_size is kept as a string here, while parseVideo reads its file sizes as ints.
		download_size = "";
		created = "";
		modified = "";
		
		try{
			if(downloadJObj.has("id"))
				id  = downloadJObj.getInt("id");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("subject_id"))
				subject_id  = downloadJObj.getInt("subject_id");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("module_id"))
				module_id  = downloadJObj.getInt("module_id");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("download_type"))
				download_type  = downloadJObj.getInt("download_type");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("download_count"))
				download_count  = downloadJObj.getInt("download_count");
		}catch(JSONException e){}
		// "downloadId" is read separately from "id", and both go to the builder.
		try{
			if(downloadJObj.has("downloadId"))
				downloadId  = downloadJObj.getInt("downloadId");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("link_name"))
				link_name  = downloadJObj.getString("link_name");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("description"))
				description  = downloadJObj.getString("description");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("url"))
				url  = downloadJObj.getString("url");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("download_size"))
				download_size  = downloadJObj.getString("download_size");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("created"))
				created  = downloadJObj.getString("created");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("modified"))
				modified  = downloadJObj.getString("modified");
		}catch(JSONException e){}
		try{
			if(downloadJObj.has("slug"))
				slug  = downloadJObj.getString("slug");
		}catch(JSONException e){}

		// Only the build is guarded, so null comes back only when the builder throws.
		try{
			Download mDownload = new Download.Builder().withCreated(created)
													   .withDescription(description)
													   .withDownloadCount(download_count)
													   .withDownloadId(downloadId)
													   .withDownloadSize(download_size)
													   .withDownloadType(download_type)
													   .withId(id)
													   .withLinkName(link_name)
													   .withModified(modified)
													   .withModuleId(module_id)
													   .withSubjectId(subject_id)
													   .withUrl(url)
													   .withSlug(slug)
													   .build();

			
			return mDownload;
		
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds a Syllabus from two integer ids and seven text fields. The structure matches
	 * parseDownload: guarded per-key reads followed by a guarded build.
	 */
	public static Syllabus parseSyllabus(JSONObject syllabusJObj){
		
		int id, subject_id;
		String prerequisites, textreference, hyperlinks;
		String additional, details, created, modified;
		
		// The two ids default to -1 and the seven text fields to "".
		id =			-1;
		subject_id =	-1;
		prerequisites = "";
		textreference = "";
		hyperlinks = "";
		additional = "";
		details  = "";
		created = "";
		modified = "";
		
		
		try{
			if(syllabusJObj.has("id"))
				id  = syllabusJObj.getInt("id");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("subject_id"))
				subject_id  = syllabusJObj.getInt("subject_id");
		}catch(JSONException e){}

		try{
			if(syllabusJObj.has("prerequisites"))
				prerequisites  = syllabusJObj.getString("prerequisites");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("textreference"))
				textreference  = syllabusJObj.getString("textreference");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("hyperlinks"))
				hyperlinks  = syllabusJObj.getString("hyperlinks");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("additional"))
				additional  = syllabusJObj.getString("additional");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("details"))
				details  = syllabusJObj.getString("details");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("created"))
				created  = syllabusJObj.getString("created");
		}catch(JSONException e){}
		
		try{
			if(syllabusJObj.has("modified"))
				modified  = syllabusJObj.getString("modified");
		}catch(JSONException e){}
	
		// The method returns null only if building fails; otherwise a Syllabus is returned with
		// any missing fields left at their defaults.
		try{
			Syllabus mSyllabus = new Syllabus.Builder().withAdditional(additional)
														  .withCreated(created)
														  .withDetails(details)
														  .withHyperlinks(hyperlinks)
														  .withId(id)
														  .withModified(modified)
														  .withPrerequisites(prerequisites)
														  .withSubjectId(subject_id)
														  .withTextreference(textreference)
														  .build();
			
			return mSyllabus;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds an Answer from three ids and three strings. parseProfileAnswer also calls it for the
	 * nested "Answer" object and reads created, answer and id from its result.
	 */
	public static Answer parseAnswer(JSONObject mAnswerJObj){
		
		int id, user_id, question_id;
		String answer, created, modified;
		
		// Ids start at -1, so an answer missing "id" reaches parseProfileAnswer as -1.
		id = user_id = question_id = -1;
		answer = created = modified = "";
		
		
		try{
			if(mAnswerJObj.has("id"))
				id  = mAnswerJObj.getInt("id");
		}catch(JSONException e){}
		try{
			if(mAnswerJObj.has("user_id"))
				user_id  = mAnswerJObj.getInt("user_id");
		}catch(JSONException e){}
		try{
			if(mAnswerJObj.has("question_id"))
				question_id  = mAnswerJObj.getInt("question_id");
		}catch(JSONException e){}
		try{
			if(mAnswerJObj.has("answer"))
				answer  = mAnswerJObj.getString("answer");
		}catch(JSONException e){}
		try{
			if(mAnswerJObj.has("created"))
				created  = mAnswerJObj.getString("created");
		}catch(JSONException e){}
		try{
			if(mAnswerJObj.has("modified"))
				modified  = mAnswerJObj.getString("modified");
		}catch(JSONException e){}
		
		// The method returns null only if the builder throws.
		try{
			Answer mAnswer = new Answer.Builder().withId(id)
												 .withQuestionId(question_id)
												 .withUserId(user_id)
												 .withAnswer(answer)
												 .withCreated(created)
												 .withModified(modified)
												 .build();
		
			return mAnswer;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds Statistics from six site-wide totals, each kept as a string with "" as its default.
	 * There is no outer catch, and the result is always a new object, never null.
	 */
	public static Statistics parseStatistics(JSONObject mStatObj){
		
		String users, disciplines, subjects, videos, downloads, questions;
		
		users = disciplines = subjects = videos = downloads = questions = "";
		
		try{
			if(mStatObj.has("disciplines"))
				disciplines = mStatObj.getString("disciplines");
		}catch(JSONException e){e.printStackTrace();}
		try{
			if(mStatObj.has("subjects"))
				subjects = mStatObj.getString("subjects");
		}catch(JSONException e){e.printStackTrace();}
		try{
			if(mStatObj.has("videos"))
				videos = mStatObj.getString("videos");
		}catch(JSONException e){e.printStackTrace();}
		try{
			if(mStatObj.has("downloads"))
				downloads = mStatObj.getString("downloads");
		}catch(JSONException e){e.printStackTrace();}
		try{
			if(mStatObj.has("questions"))
				questions = mStatObj.getString("questions");
		}catch(JSONException e){e.printStackTrace();}
		try{
			if(mStatObj.has("users"))
				users = mStatObj.getString("users");
		}catch(JSONException e){e.printStackTrace();}
		
		// The object is filled with setters after all six reads, whether or not they succeeded.
		Statistics mStatistics = new Statistics();
		mStatistics.setDisciplines(disciplines);
		mStatistics.setDownloads(downloads);
		mStatistics.setQuestions(questions);
		mStatistics.setSubjects(subjects);
		mStatistics.setUsers(users);
		mStatistics.setVideos(videos);
		// The log line prints at verbose level. The label "d" appears twice: the first stands for
		// disciplines and the second for downloads.
		Log.v(TAG, "d="+disciplines+"| s="+subjects+"| v="+videos+"| d="+downloads+"| q="+questions+"|u="+users);
		
		return mStatistics;
	}
	
	/**
	 * Builds a ProfileQuestion from a "Question" object plus one resource object at the top level,
	 * either "Video" or "Download" depending on the question type. All ids are kept as strings. A
	 * missing "Question" object throws into the outer catch, so every field stays at its default
	 * and the row reports type -1 and not a video.
	 */
	public static ProfileQuestion parseProfileQuestion(JSONObject profileQuestionJObj){
		
		String questionTitle, questionCreated, questionId, resourceId, resourceSlug;
		int type;
		
		questionTitle = questionCreated = questionId = resourceId = resourceSlug = "";
		type = -1;
		
		try{
		
			// This is the only read that is not guarded by a check. Its failure skips every field
			// below.
			JSONObject mQuestionJObj = profileQuestionJObj.getJSONObject("Question");
			try{
				if(mQuestionJObj.has("title"))
					questionTitle = mQuestionJObj.getString("title");
			}catch(JSONException e){e.printStackTrace();}
			try{
				if(mQuestionJObj.has("created"))
					questionCreated = mQuestionJObj.getString("created");
			}catch(JSONException e){e.printStackTrace();}
			try{
				// The id is read with getString, so it stays text here, whereas parseQuestion
				// reads it as an int.
				if(mQuestionJObj.has("id"))
					questionId = mQuestionJObj.getString("id");
			}catch(JSONException e){e.printStackTrace();}
			try{
				if(mQuestionJObj.has("type"))
					type = mQuestionJObj.getInt("type");
			}catch(JSONException e){e.printStackTrace();}
			
			// Only a type equal to Question.TYPE_VIDEO selects "Video". Every other value,
			// including the default -1, selects "Download".
			if(type==Question.TYPE_VIDEO){
				
				// If the selected resource object is missing, the exception jumps to the outer
				// catch. The question fields already read are kept, and resourceId and
				// resourceSlug stay "".
				JSONObject mVideoJObj = profileQuestionJObj.getJSONObject("Video");
				try{
					if(mVideoJObj.has("id"))
						resourceId = mVideoJObj.getString("id");
				}catch(JSONException e){e.printStackTrace();}
				try{
					if(mVideoJObj.has("slug"))
						resourceSlug = mVideoJObj.getString("slug");
				}catch(JSONException e){e.printStackTrace();}
				
			}
			else {
				
				JSONObject mDownloadJObj = profileQuestionJObj.getJSONObject("Download");
				try{
					if(mDownloadJObj.has("id"))
						resourceId = mDownloadJObj.getString("id");
				}catch(JSONException e){e.printStackTrace();}
				try{
					if(mDownloadJObj.has("slug"))
						resourceSlug = mDownloadJObj.getString("slug");
				}catch(JSONException e){e.printStackTrace();}
				
			}
			
		}catch(JSONException e){ e.printStackTrace(); }
		
		// The row is built on every path, so callers never receive null from this method.
		ProfileQuestion mProfileQuestion = new ProfileQuestion();
		mProfileQuestion.setQuestionCreated(questionCreated);
		mProfileQuestion.setQuestionId(questionId);
		mProfileQuestion.setQuestionTitle(questionTitle);
		mProfileQuestion.setResourceId(resourceId);
		mProfileQuestion.setResourceSlug(resourceSlug);
		mProfileQuestion.setType(type);
		// The video flag comes from the same TYPE_VIDEO comparison that chose the resource object
		// above.
		if(type == Question.TYPE_VIDEO)
			mProfileQuestion.setVideo(true);
		else
			mProfileQuestion.setVideo(false);
		
		return mProfileQuestion;
	}

	/**
	 * Builds a ProfileAnswer from a "Question" object and an "Answer" object. In contrast to
	 * parseProfileQuestion, the "Video" or "Download" object is looked up inside "Question" rather
	 * than at the top level. The answer itself is parsed by parseAnswer.
	 */
	public static ProfileAnswer parseProfileAnswer(JSONObject profileAnswerJObj){
		String questionTitle, questionCreated, questionId, resourceId, resourceSlug;
		String answerCreated, answerId, answerDesc;
		int type;
		
		
		// All values are strings except type, which starts at -1.
		questionTitle = questionCreated = questionId = resourceId = resourceSlug = "";
		answerCreated = answerId = answerDesc = "";
		type = -1;
		
		try{
			JSONObject mQuestionJObj = profileAnswerJObj.getJSONObject("Question");

			try{
				if(mQuestionJObj.has("title"))
					questionTitle = mQuestionJObj.getString("title");
			}catch(JSONException e){e.printStackTrace();}
			try{
				if(mQuestionJObj.has("created"))
					questionCreated = mQuestionJObj.getString("created");
			}catch(JSONException e){e.printStackTrace();}
			try{
				if(mQuestionJObj.has("id"))
					questionId = mQuestionJObj.getString("id");
			}catch(JSONException e){e.printStackTrace();}
			try{
				if(mQuestionJObj.has("type"))
					type = mQuestionJObj.getInt("type");
			}catch(JSONException e){e.printStackTrace();}
			
			// As in parseProfileQuestion, any type other than TYPE_VIDEO, including -1, takes the
			// Download branch.
			if(type==Question.TYPE_VIDEO){
				
				// The resource object is nested inside the Question object here, and a missing one
				// sends control to the outer catch, which skips the answer fields too.
				JSONObject mVideoJObj = mQuestionJObj.getJSONObject("Video");
				try{
					if(mVideoJObj.has("id"))
						resourceId = mVideoJObj.getString("id");
				}catch(JSONException e){e.printStackTrace();}
				try{
					if(mVideoJObj.has("slug"))
						resourceSlug = mVideoJObj.getString("slug");
				}catch(JSONException e){e.printStackTrace();}
				
			} else {
				
				JSONObject mDownloadJObj = mQuestionJObj.getJSONObject("Download");
				try{
					if(mDownloadJObj.has("id"))
						resourceId = mDownloadJObj.getString("id");
				}catch(JSONException e){e.printStackTrace();}
				try{
					if(mDownloadJObj.has("slug"))
						resourceSlug = mDownloadJObj.getString("slug");
				}catch(JSONException e){e.printStackTrace();}
				
			}
			
			// A missing "Answer" object throws into the outer catch, which keeps the question and
			// resource fields but leaves all three answer fields "".
			JSONObject mAnswerJObj = profileAnswerJObj.getJSONObject("Answer");
			Answer mAnswer = parseAnswer(mAnswerJObj);
			answerCreated = mAnswer.getCreated();
			answerDesc = mAnswer.getAnswer();
			// The int id is converted to text by concatenation: an id of 17 becomes "17", and an
			// answer without "id" becomes "-1".
			answerId = ""+mAnswer.getId();
			
		}catch(JSONException e){ e.printStackTrace(); }
		
		// The row is always built from whatever was read before any failure.
		ProfileAnswer mProfileAnswer = new ProfileAnswer();
		mProfileAnswer.setQuestionCreated(questionCreated);
		mProfileAnswer.setQuestionId(questionId);
		mProfileAnswer.setQuestionTitle(questionTitle);
		mProfileAnswer.setResourceId(resourceId);
		mProfileAnswer.setResourceSlug(resourceSlug);
		mProfileAnswer.setType(type);
		mProfileAnswer.setAnswerCreated(answerCreated);
		mProfileAnswer.setAnswerDesc(answerDesc);
		mProfileAnswer.setAnswerId(answerId);
		
		// isVideo is true only when the type equals Question.TYPE_VIDEO, so a row whose type was
		// never read reports false.
		if(type == Question.TYPE_VIDEO)
			mProfileAnswer.setVideo(true);
		else
			mProfileAnswer.setVideo(false);
		
		return mProfileAnswer;
	}
	
}
