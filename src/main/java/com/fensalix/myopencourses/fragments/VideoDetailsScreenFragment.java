/*
 * Shows one lecture video or downloadable PDF together with its questions and answers, and lets
 * the user play, bookmark, share, navigate and post. onCreateView starts GetQnATask, which fetches
 * the item's JSON by slug off the UI thread. parseVideoQnA or parseDownloadQnA then fill the
 * fragment's fields (current item, names, description, question list, neighbour slugs), and
 * onPostExecute binds those fields to the views. Nearly every button reads those fields, so
 * onClick acts only once mTask has FINISHED, and each reload replaces mTask. Posting a question,
 * answer or follow reads login state from shared preferences, goes through a sign-in activity when
 * needed and resumes in onActivityResult; a successful post reloads the item.
 */
package com.fensalix.myopencourses.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.Constants;
import com.fensalix.myopencourses.activity.FacebookVideoPostActivity;
import com.fensalix.myopencourses.activity.GooglePlusVideoPostActivity;
import com.fensalix.myopencourses.activity.LinkedInLoginActivity;
import com.fensalix.myopencourses.activity.SignInDialogActivity;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.TwitterVideoPostActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.data.Answer;
import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Question;
import com.fensalix.myopencourses.data.Subject;
import com.fensalix.myopencourses.data.UserInfo;
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.database.LibraryDB;
import com.fensalix.myopencourses.json.ParseJson;
import com.fensalix.myopencourses.lazyloading.ImageLoader;
import com.fensalix.myopencourses.listdata.UserQuestion;
import com.fensalix.myopencourses.listdata.UserQuestion.UserAnswer;
import com.fensalix.myopencourses.network.ConnectServer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own buttons and as the item listener for the share
 * list, so one onClick dispatches on view id and one onItemClick dispatches on list position.
 */
public class VideoDetailsScreenFragment extends Fragment implements OnClickListener, OnItemClickListener {

	/**
	 * Request codes passed to startActivityForResult. onActivityResult uses them to decide whether
	 * to resume a question post (100), an answer post (200) or a follow (300), or to reload after
	 * a profile screen (400).
	 */
	public static int SIGN_IN_REQUEST_CODE_Q = 100;
	public static int SIGN_IN_REQUEST_CODE_A = 200;
	public static int SIGN_IN_REQUEST_CODE_FOLLOW = 300;
	public static int PROFILE_ACTIVITY = 400;
	/**
	 * Set by GetQnATask.onPostExecute after each load and held statically, so they outlive this
	 * instance. sendEmail reads videoName and videoURL from here, and thubnailURL is written only
	 * for videos.
	 */
	public static String videoDescription;
	public static String videoName;
	public static String videoURL;
	public static String thubnailURL;

	/**
	 * Gates LOGV; verbose logging stays on while this is true.
	 */
	private boolean showLog = true;
	/**
	 * Root of the inflated layout, kept so that onPostExecute can look up the play overlay after
	 * the load.
	 */
	private View view;
	private ImageView mVideoThumb;
	private View mVideoShare;
	private TextView mVidTitle;
	private TextView mVidBy;
	private Button mNext;
	private Button mPrevious;
	private TextView mVidDescr;
	private Button mBookmarkBtn;
	private Button mViewQandA;
	private Button mFacebookBtn;
	private Button mtwitterBtn;
	private Button mGPlusBtn;
	private Button mLinkedInBtn;
	private Button mEmailBtn;

	/**
	 * mSlug and mIsVideo describe the item being shown. GetQnATask's setters write them before
	 * execute, and the request URL, parser choice, bookmark path and post type all branch on
	 * mIsVideo.
	 */
	String mSlug = null;
	private boolean mIsVideo;
	/**
	 * A load fills only the one of currentVideo and currentDownload that matches mIsVideo, so code
	 * must read the one selected by that flag.
	 */
	Video currentVideo;
	Download currentDownload;
	Subject currentSubject;
	/**
	 * Rebuilt from scratch by each parse. It stays null if parsing fails before the questions
	 * array is reached, and then the Q&A button does nothing.
	 */
	ArrayList<UserQuestion> mQuestions;
	/**
	 * The current page load. Every guarded button checks that it has FINISHED, and a reload from
	 * navigation, a profile return or a successful post replaces it with a new task.
	 */
	GetQnATask mTask;

	/**
	 * JSON keys. A load response holds a top-level video or download object (the item, its Subject
	 * and a Creator array), a questionsAll array of Question/User/Answer entries, and an optional
	 * navigation object with prev and next.
	 */
	private final String QUESTION = "Question";
	private final String ANSWER = "Answer";
	private final String USER = "User";
	private final String QUESTIONS = "questionsAll";
	private final String COUNT = "count";
	private final String VIDEO_NAV = "videoNavigation";
	private final String DOWNLOAD_NAV = "downloadNavigation";
	private final String NAV_PREV = "prev";
	private final String NAV_NEXT = "next";
	private final String VIDEO = "Video";
	private final String VIDEO_SM = "video";
	private final String SLUG = "slug";
	private final String CREATOR = "Creator";
	private final String NAME = "name";
	private final String INSTITUTE = "institute";
	private final String SUBJECT = "Subject";
	private final String DOWNLOAD_MAIN = "download";
	private final String DOWNLOAD_OBJ = "Download";
	private final String UNIQUE_NAME = "unique_name";
	private ExpandableListView ExList1;
	private QAExpandableListAdapter mAdapter;
	private Dialog mShowShareDialog;
	private ListView mShareList;
	private Dialog mAskQuestionDlg;
	private Dialog mAnswerDlg;
	/**
	 * Neighbour slugs read from the navigation object; a null slug hides the matching Prev or Next
	 * button.
	 */
	String prevVideoSlug = null;
	String nextVideoSlug = null;
	String title;
	String description;
	String subjectId;
	String filemp4;
	String pdfUrl;
	/**
	 * Filled from the first and second creator. They keep their old values when a new response
	 * lacks a name.
	 */
	String profName1 = "";
	String profName2 = "";
	String institute = "";
	String profileSlug;
	private Dialog mViewQuestionsDialog;
	private WriteDatabaseTask mDatabaseTask;
	private String TAG = "VideoDetailsScreenFragment";

	private RelativeLayout lowestLayout;

	/**
	 * Form input is stored in fields rather than locals, so that after a sign-in round trip
	 * postQnAAfterLogin can post what the user typed.
	 */
	String questionTitle = "";
	String questionDescription = "";

	String answerTitle = "";
	String questionId = "";
	/**
	 * Name of the SharedPreferences file that holds login state: is_user_login, is_social_login,
	 * user_from, username, password and social_id.
	 */
	private String PREFS = "moccv";
	/**
	 * Index of the question to follow once sign-in completes; -1 means no follow is pending.
	 */
	int followQIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated and wired before the load starts, because GetQnATask.onPostExecute
		// writes to these views.
		view = inflater.inflate(R.layout.video_and_qa_activity, container, false);
		mVideoThumb = (ImageView) view.findViewById(R.id.Vid_QA_Thumb);
		mVideoThumb.setOnClickListener(this);
		mVideoShare = view.findViewById(R.id.Vid_QA_Share);
		mVideoShare.setOnClickListener(this);
		// The in-layout share view is hidden; sharing is reached through the activity's share
		// button, which ShareButClick wires up.
		mVideoShare.setVisibility(View.GONE);

		// Relies on VideoDetailsActivity.mShareBut already being set when the fragment's view is
		// built.
		ShareButClick();
		mVidTitle = (TextView) view.findViewById(R.id.Vid_QA_VidTitle);
		mVidBy = (TextView) view.findViewById(R.id.Vid_QA_Vid_By);
		mVidBy.setOnClickListener(this);
		mNext = (Button) view.findViewById(R.id.Vid_QA_Next);
		mNext.setOnClickListener(this);
		mPrevious = (Button) view.findViewById(R.id.Vid_QA_Prev);
		mPrevious.setOnClickListener(this);
		mVidDescr = (TextView) view.findViewById(R.id.Vid_QA_VidDescription);
		mBookmarkBtn = (Button) view.findViewById(R.id.Vid_QA_Bookmark_But);
		mBookmarkBtn.setOnClickListener(this);
		mViewQandA = (Button) view.findViewById(R.id.Vid_QA_Show_QA);
		mViewQandA.setOnClickListener(this);
		Button mAskQuestion = (Button) view.findViewById(R.id.Vid_QA_Post_Q_But);
		mAskQuestion.setOnClickListener(this);
		try {
			// The item is loaded only when the active network reports CONNECTED. With no network,
			// or if the check throws, mode 0 shows a dialog whose OK button finishes the activity;
			// mTask then stays null.
			ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					mTask = new GetQnATask();
					// The slug and type come from the activity's launch intent, and isvideo
					// defaults to true when the extra is absent.
					mTask.setSlug(getActivity().getIntent().getStringExtra("slug"));
					mTask.setVideo(getActivity().getIntent().getBooleanExtra("isvideo", true));
					mTask.execute((Void) null);
				} else {
					networkInfoDialog(0);
				}
			} else {
				networkInfoDialog(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkInfoDialog(0);
		}
		// Swipes on the main layout are detected, but the detector's callbacks only log.
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(getActivity());

		lowestLayout = (RelativeLayout) view.findViewById(R.id.MainLay1);

		lowestLayout.setOnTouchListener(activitySwipeDetector);
		return view;
	}

	/**
	 * Classifies a touch as a swipe when the pointer moves more than MIN_DISTANCE pixels on one
	 * axis between ACTION_DOWN and ACTION_UP. The horizontal axis is tested first.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {
		static final String logTag = "ActivitySwipeDetector";
		private Context mcContext;
		/**
		 * Threshold in pixels, compared with the absolute difference using greater-than, so a move
		 * of exactly 100 does not count.
		 */
		static final int MIN_DISTANCE = 100;
		private float downX, downY, upX, upY;

		public ActivitySwipeDetector(Context pContext) {
			this.mcContext = pContext;
		}

		public void onRightToLeftSwipe() {
			Log.i(logTag, "RightToLeftSwipe!");
		}

		public void onLeftToRightSwipe() {
			Log.i(logTag, "LeftToRightSwipe!");
		}

		public void onTopToBottomSwipe() {
			Log.i(logTag, "onTopToBottomSwipe!");
		}

		public void onBottomToTopSwipe() {
			Log.i(logTag, "onBottomToTopSwipe!");
		}

		/**
		 * Example: down at x=300 and up at x=150 give deltaX=150, which exceeds 100 and is
		 * positive, so onRightToLeftSwipe runs and handled stays true. A move of 40 horizontally
		 * and 30 vertically logs twice and returns false, leaving the touch unconsumed.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// Each callback is followed by break, so at most one swipe fires per gesture, and
				// a horizontal swipe skips the vertical check.
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					if (deltaX < 0) {
						this.onLeftToRightSwipe();
						break;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe();
						break;
					}
				} else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				}
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					if (deltaY < 0) {
						this.onTopToBottomSwipe();
						break;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						break;
					}
				} else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
					// Only the case where neither axis passes the threshold returns false for
					// ACTION_UP.
					handled = false;
				}
				break;
			}
			default:
				handled = false;
				break;
			}
			return handled;
		}
	}

	/**
	 * The activity's share button opens the share dialog only after the load has finished, because
	 * sendEmail reads the static name and URL that the load sets. While loading it shows a wait
	 * toast, and with no task at all it does nothing.
	 */
	private void ShareButClick() {
		VideoDetailsActivity.mShareBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTask != null) {
					Status mStatus = mTask.getStatus();
					if (mStatus == Status.FINISHED) {
						ShowShareDialog();
					} else {
						Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Cancels an unfinished load, so AsyncTask calls onCancelled instead of onPostExecute and the
	 * views of a destroyed fragment are not touched. cancel(true) also interrupts the background
	 * thread.
	 */
	@Override
	public void onDestroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Fetches and parses one item in the background and binds the results in onPostExecute. An
	 * AsyncTask runs only once, so every load creates a new instance.
	 */
	class GetQnATask extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "GetQnATask";
		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			// Back dismisses only the progress dialog. No cancel listener is attached, so the
			// request continues and onPostExecute still binds the result.
			mProgress = ProgressDialog.show(getActivity(), null, null);
			mProgress.setContentView(R.layout.progress_dialog_2);
			mProgress.setCancelable(true);
			mProgress.show();
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			LOGV(TAG, "isVideo" + mIsVideo);
			String url;
			// Example: slug intro for a video builds /video/intro.json, and for a download
			// /download/intro.json. The request is sent with a null parameter list.
			if (mIsVideo) {
				url = "/video/";
			} else {
				url = "/download/";
			}
			String result = ConnectServer.postRequest(null, url + mSlug + ".json");

			LOGV(TAG, "result" + result);
			// Parsing runs here on the background thread and writes the fragment's fields.
			// AsyncTask makes those writes visible to onPostExecute on the UI thread.
			if (mIsVideo) {
				parseVideoQnA(result);
			} else {
				parseDownloadQnA(result);
			}
			LOGV(TAG, "finish");

			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			cancel(true);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgress.isShowing())
				mProgress.dismiss();
			// Set up the UI elements using the extracted data
			if (prevVideoSlug == null) {
				mPrevious.setVisibility(View.INVISIBLE);
			} else {
				mPrevious.setVisibility(View.VISIBLE);
			}

			LOGV(TAG, " slug prevVideoSlug: " + prevVideoSlug);
			if (nextVideoSlug == null) {
				mNext.setVisibility(View.INVISIBLE);
			} else {
				mNext.setVisibility(View.VISIBLE);
			}
			LOGV(TAG, " slug nextVideoSlug: " + nextVideoSlug);

			try {
				mVidTitle.setText(title);
				// Underlined grey by-line with the first creator and the institute. It is
				// clickable and opens that creator's profile through onClick.
				String byLine = "<u><font color=\"#999999\">" + profName1 + ", " + institute + "</font></u>";
				mVidBy.setText(Html.fromHtml(byLine));
				mVidBy.setClickable(true);
				// Page URL stored for sharing. A failure anywhere in this block uses mode 1, which
				// only dismisses the alert and keeps the screen open.
				VideoDetailsScreenFragment.videoURL = "http://courses.example/video/" + mSlug;
				Log.i(TAG, "Video url==" + VideoDetailsScreenFragment.videoURL);
				VideoDetailsScreenFragment.videoName = title;
				VideoDetailsScreenFragment.videoDescription = description;
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}
			ImageView mPlayThumb = (ImageView) view.findViewById(R.id.Vid_QA_Play_Thumb);

			try {
				if (mIsVideo) {

					if (currentVideo != null) {

						mPlayThumb.setVisibility(View.VISIBLE);
						try {
							// The thumbnail host can be overridden with the youtube.img.url system
							// property, otherwise the default host is used, followed by /vi/, the
							// YouTube id and /0.jpg. Example: id abc gives <host>/vi/abc/0.jpg.
							String urlForThumb = System.getProperty("youtube.img.url", "http://img.youtube.com") + "/vi/" + currentVideo.getYoutubeId() + "/0.jpg";
							VideoDetailsScreenFragment.thubnailURL = urlForThumb;
							try {
								ImageLoader imgLoader = new ImageLoader(getActivity());

								imgLoader.DisplayImage(urlForThumb, mVideoThumb);
							} catch (Exception e) {
								Log.e("ItemsAdapter", "ImageLoader: errr");
							}

							// Bookmark state is read from the local library database on the UI
							// thread and shown as either the pressed or the normal icon.
							if (isVideoBookmarked()) {
								mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark_onpress);
							} else {
								mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A null currentVideo means the video parse did not complete, so a toast
						// is shown and the screen is closed.
						Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				} else {
					// Downloads show a fixed PDF logo instead of a fetched thumbnail, and the play
					// overlay is hidden.
					mVideoThumb.setImageDrawable(getResources().getDrawable(R.drawable.adobe_pdf_logo));
					mPlayThumb.setVisibility(View.INVISIBLE);
					try {
						if (isDownloadBookmarked()) {
							mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark_onpress);
						} else {
							mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If the bookmark lookup throws, the pressed icon is shown.
						mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark_onpress);
					}

				}
			} catch (Resources.NotFoundException e1) {
				Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
				e1.printStackTrace();
				getActivity().finish();
			}
			// A JSON null can arrive as the literal text null. That text, a null field and an
			// empty description all fall back to the no_description string at text size 16.
			if (description != null) {
				if (description.equals("null")) {
					mVidDescr.setText(getResources().getString(R.string.no_description));
					mVidDescr.setTextSize(16);
				} else {
					mVidDescr.setText(description);
					mVidDescr.setTypeface(Typeface.DEFAULT);
				}
			} else {
				mVidDescr.setText(getResources().getString(R.string.no_description));
				mVidDescr.setTextSize(16);
			}
			if (mVidDescr.length() == 0) {
				mVidDescr.setText(getResources().getString(R.string.no_description));
				mVidDescr.setTextSize(16);
			}
			super.onPostExecute(result);
		}

		/**
		 * The setters write the outer fragment's fields, not fields of the task, so they also
		 * change the item that every later action works on.
		 */
		public void setSlug(String str) {
			mSlug = str;
		}

		public void setVideo(boolean isVideo) {
			mIsVideo = isVideo;
		}
	}

	/**
	 * Reads a video response into the fragment's fields. A JSONException in the item, subject or
	 * creator section ends the whole parse, leaving the questions and navigation from any earlier
	 * load in place; a bad entry inside the questions array skips only that entry.
	 */
	protected void parseVideoQnA(String str) {
		try {
			JSONObject mMainObj = new JSONObject(str);
			JSONObject mVideoMainObj = mMainObj.getJSONObject(VIDEO_SM);
			// parse video data;

			JSONObject mVideoObj = mVideoMainObj.getJSONObject(VIDEO);
			currentVideo = ParseJson.parseVideo(mVideoObj);
			LOGV(TAG, " name = " + currentVideo.getName());

			// The institute is read from the Subject object, and the same object is parsed into
			// currentSubject below.
			institute = mVideoMainObj.getJSONObject(SUBJECT).getString(INSTITUTE);
			LOGV(TAG, " institute = " + institute);

			// Kept as a string because it is only concatenated into media URLs.
			subjectId = "" + currentVideo.getSubjectId();
			LOGV(TAG, " subjectId" + subjectId);

			filemp4 = currentVideo.getFileMp4();
			LOGV(TAG, " filemp4 = " + filemp4);

			title = currentVideo.getName();
			description = currentVideo.getDescription();

			JSONObject mSubjectJobj = mVideoMainObj.getJSONObject(SUBJECT);
			currentSubject = ParseJson.parseSubject(mSubjectJobj);

			// Creator is an array of entries, each with a nested User. The first entry supplies
			// the display name and the profile slug used by the by-line click.
			JSONArray mCreatorArr = mVideoMainObj.getJSONArray(CREATOR);
			if (mCreatorArr.length() > 0) {
				JSONObject userObj = mCreatorArr.getJSONObject(0).getJSONObject(USER);
				if (userObj.has(NAME)) {
					profName1 = userObj.getString(NAME);
				}
				LOGV(TAG, " profName = " + profName1);
				if (userObj.has(UNIQUE_NAME))
					profileSlug = userObj.getString(UNIQUE_NAME);
			}
			if (mCreatorArr.length() > 1) {
				// The second creator's name is read from the array element itself, not from a
				// nested User object.
				JSONObject userObj = mCreatorArr.getJSONObject(1);
				if (userObj.has(NAME)) {
					profName2 = userObj.getString(NAME);
				}
			}
			JSONArray mQuestionsArr = mMainObj.getJSONArray(QUESTIONS);
			mQuestions = new ArrayList<UserQuestion>();
			for (int index = 0; index < mQuestionsArr.length(); index++) {
				// Each question is parsed inside its own try, so one malformed entry is dropped
				// and the rest still load.
				try {
					JSONObject mQnAItem = mQuestionsArr.getJSONObject(index);
					JSONObject questionJObj = mQnAItem.getJSONObject(QUESTION);
					UserQuestion mUserQuestion = new UserQuestion();
					Question mQuestion = ParseJson.parseQuestion(questionJObj);
					mUserQuestion.setQuestion(mQuestion);
					JSONObject userJObj = mQnAItem.getJSONObject(USER);
					UserInfo mQuestionerInfo = ParseJson.parseUserInfo(userJObj);
					mUserQuestion.setQuestionerInfo(mQuestionerInfo);
					if (mQnAItem.has(ANSWER)) {
						JSONObject mAnswerJSONObj = mQnAItem.getJSONObject(ANSWER);
						// Answers form an object keyed by index strings, plus a count. Keys are
						// visited from count-1 down to 0 and missing keys are skipped. Example:
						// count 3 with keys 0 and 2 adds answer 2 first, then answer 0.
						int length = mAnswerJSONObj.getInt(COUNT);
						Log.v(TAG, "Ans no Vid: out of for loop, length: " + length);
						for (int no = length - 1; no >= 0; no--) {
							String noStr = "" + no;
							if (mAnswerJSONObj.has(noStr)) {
								JSONObject mAnswerItem = mAnswerJSONObj.getJSONObject(noStr);
								JSONObject mAnswerObj = mAnswerItem.getJSONObject(ANSWER);
								UserAnswer mUserAnswer = mUserQuestion.new UserAnswer();
								Answer mAnswer = ParseJson.parseAnswer(mAnswerObj);
								mUserAnswer.setAnswer(mAnswer);
								UserInfo mAnswererInfo = ParseJson.parseUserInfo(mAnswerItem.getJSONObject(USER));
								mUserAnswer.setAnswererInfo(mAnswererInfo);
								mUserQuestion.setUserAnswer(mUserAnswer);
								Log.v(TAG, "Ans no: " + no + ", " + android.text.Html.fromHtml(mUserAnswer.getAnswer().getAnswer().toString()));
							}
						}
					}
					mQuestions.add(mUserQuestion);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Both slugs are reset to null before the lookup, so a missing prev or next entry
			// leaves null and hides that button. When the navigation object itself is absent, the
			// slugs keep their values from the previous load.
			if (mMainObj.has(VIDEO_NAV)) {
				JSONObject videoNavJobj = mMainObj.getJSONObject(VIDEO_NAV);

				try {
					prevVideoSlug = null;
					JSONObject prevObj = videoNavJobj.getJSONObject(NAV_PREV);
					prevVideoSlug = prevObj.getJSONObject(VIDEO).getString(SLUG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					nextVideoSlug = null;
					JSONObject nextObj = videoNavJobj.getJSONObject(NAV_NEXT);
					nextVideoSlug = nextObj.getJSONObject(VIDEO).getString(SLUG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as parseVideoQnA but for a download response, which differs in shape
	 * in two ways. Creators sit under a top-level subjectCreators object, and navigation entries
	 * nest the slug under Download instead of Video.
	 */
	protected void parseDownloadQnA(String str) {
		try {
			JSONObject mMainObj = new JSONObject(str);
			JSONObject mDownloadMainObj = mMainObj.getJSONObject(DOWNLOAD_MAIN);

			// parse download data;
			currentDownload = ParseJson.parseDownload(mDownloadMainObj.getJSONObject(DOWNLOAD_OBJ));
			LOGV(TAG, " name = " + currentDownload.getName());

			institute = mDownloadMainObj.getJSONObject(SUBJECT).getString(INSTITUTE);
			LOGV(TAG, " institute = " + institute);

			subjectId = "" + currentDownload.getSubjectId();
			LOGV(TAG, " subjectId" + subjectId);

			// This file name is what onClick later appends to build the document viewer URL.
			pdfUrl = currentDownload.getUrl();
			LOGV(TAG, " pdfUrl = " + pdfUrl);

			title = currentDownload.getName();
			description = currentDownload.getDescription();

			JSONObject mcreatorObj = mMainObj.getJSONObject("subjectCreators");
			JSONArray mCreatorArr = mcreatorObj.getJSONArray(CREATOR);

			if (mCreatorArr.length() > 0) {
				JSONObject userObj = mCreatorArr.getJSONObject(0).getJSONObject(USER);
				if (userObj.has(NAME)) {
					profName1 = userObj.getString(NAME);
				}
				LOGV(TAG, " profName = " + profName1);
				if (userObj.has(UNIQUE_NAME))
					profileSlug = userObj.getString(UNIQUE_NAME);
			}
			if (mCreatorArr.length() > 1) {
				JSONObject userObj = mCreatorArr.getJSONObject(1);
				if (userObj.has(NAME)) {
					profName2 = userObj.getString(NAME);
				}
			}

			// Here the subject is parsed after the creators, so a missing subjectCreators object
			// also leaves currentSubject from any earlier load.
			JSONObject mSubjectJobj = mDownloadMainObj.getJSONObject(SUBJECT);
			currentSubject = ParseJson.parseSubject(mSubjectJobj);

			JSONArray mQuestionsArr = mMainObj.getJSONArray(QUESTIONS);
			mQuestions = new ArrayList<UserQuestion>();
			for (int index = 0; index < mQuestionsArr.length(); index++) {
				try {
					JSONObject mQnAItem = mQuestionsArr.getJSONObject(index);
					JSONObject questionJObj = mQnAItem.getJSONObject(QUESTION);
					UserQuestion mUserQuestion = new UserQuestion();
					Question mQuestion = ParseJson.parseQuestion(questionJObj);
					mUserQuestion.setQuestion(mQuestion);
					JSONObject userJObj = mQnAItem.getJSONObject(USER);
					UserInfo mQuestionerInfo = ParseJson.parseUserInfo(userJObj);
					mUserQuestion.setQuestionerInfo(mQuestionerInfo);
					Log.v(TAG, "Ans no: out has(ANSWER)");
					if (mQnAItem.has(ANSWER)) {
						JSONObject mAnswerJSONObj = mQnAItem.getJSONObject(ANSWER);
						int length = mAnswerJSONObj.getInt(COUNT);
						Log.v(TAG, "Ans no: out for loop");
						for (int no = length - 1; no >= 0; no--) {
							String noStr = "" + no;
							if (mAnswerJSONObj.has(noStr)) {
								JSONObject mAnswerItem = mAnswerJSONObj.getJSONObject(noStr);
								JSONObject mAnswerObj = mAnswerItem.getJSONObject(ANSWER);
								UserAnswer mUserAnswer = mUserQuestion.new UserAnswer();
								Answer mAnswer = ParseJson.parseAnswer(mAnswerObj);
								mUserAnswer.setAnswer(mAnswer);
								UserInfo mAnswererInfo = ParseJson.parseUserInfo(mAnswerItem.getJSONObject(USER));
								mUserAnswer.setAnswererInfo(mAnswererInfo);
								mUserQuestion.setUserAnswer(mUserAnswer);
							}
						}
					}
					mQuestions.add(mUserQuestion);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (mMainObj.has(DOWNLOAD_NAV)) {
				JSONObject videoNavJobj = mMainObj.getJSONObject(DOWNLOAD_NAV);

				try {
					prevVideoSlug = null;
					JSONObject prevObj = videoNavJobj.getJSONObject(NAV_PREV);
					JSONObject downloadObj = prevObj.getJSONObject(DOWNLOAD_OBJ);
					prevVideoSlug = downloadObj.getString(SLUG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					nextVideoSlug = null;
					JSONObject nextObj = videoNavJobj.getJSONObject(NAV_NEXT);
					JSONObject downloadObj = nextObj.getJSONObject(DOWNLOAD_OBJ);
					nextVideoSlug = downloadObj.getString(SLUG);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the current item to the library off the UI thread. The icon is set to pressed before
	 * the write and reverted if the insert returns -1.
	 */
	class WriteDatabaseTask extends AsyncTask<Void, Long, Long> {
		@Override
		protected void onPreExecute() {
			mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark_onpress);
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Void... params) {
			// The subject row is written only when the item insert succeeded, so this path never
			// stores a subject without also storing the item.
			Long id = addBookmark();
			if (id != -1) {
				addSubjectToDB();
			}
			return id;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result == -1) {
				// failed add to bookmark
				Toast.makeText(getActivity(), "Failed to add record", Toast.LENGTH_SHORT).show();
				mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark);
			} else {
				// success add to bookmark
				Toast.makeText(getActivity(), "BookMark Added successfully", Toast.LENGTH_SHORT).show();
				mBookmarkBtn.setBackgroundResource(R.drawable.add_to_bookmark_onpress);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Inserts every field of the current video or download, chosen by mIsVideo, into a library
	 * database that is opened for writing and closed within this call. The insert result is
	 * returned unchanged, and WriteDatabaseTask treats -1 as failure.
	 */
	private Long addBookmark() {
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB = mLibraryDB.openForWriting();
		long id;
		if (mIsVideo) {
			id = mLibraryDB.insertVideo(currentVideo.getName(), currentVideo.getSlug(), currentVideo.getId(), currentVideo.getSubjectId(), currentVideo.getVideoId(),
					currentVideo.getModuleId(), currentVideo.getLectureId(), currentVideo.getDescription(), currentVideo.getYoutubeId(), currentVideo.getFileMp4(),
					currentVideo.getFileFlv(), currentVideo.getFile3gp(), currentVideo.getSizeMp4(), currentVideo.getSizeFlv(), currentVideo.getSize3gp(),
					currentVideo.getSequence(), currentVideo.getCreatorId(), currentVideo.getDownloadCount(), currentVideo.getDuration(), currentVideo.getCreated(),
					currentVideo.getModified());

		} else {
			id = mLibraryDB.insertDownload(currentDownload.getName(), currentDownload.getSlug(), currentDownload.getSubjectId(), currentDownload.getId(),
					currentDownload.getDownloadId(), currentDownload.getModuleId(), currentDownload.getDescription(), currentDownload.getUrl(),
					currentDownload.getDownloadSize(), currentDownload.getDownloadType(), currentDownload.getDownloadCount(), currentDownload.getCreated(),
					currentDownload.getModified());
		}

		mLibraryDB.close();

		return id;
	}

	/**
	 * Adds the subject of the current item only once: when the subject is already present, nothing
	 * is written and -1 is returned. The row also stores profName1 and institute from the latest
	 * parse, and WriteDatabaseTask ignores the return value.
	 */
	private Long addSubjectToDB() {
		int subjectId;
		if (mIsVideo) {
			subjectId = currentVideo.getSubjectId();
		} else {
			subjectId = currentDownload.getSubjectId();
		}
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB = mLibraryDB.openForWriting();
		if (!mLibraryDB.isSubjectPresent(subjectId)) {
			long id = mLibraryDB.insertSubject(currentSubject.getName(), currentSubject.getSlug(), subjectId, currentSubject.getDisciplineId(), profName1, institute);
			mLibraryDB.close();
			return id;
		} else {
			mLibraryDB.close();
			return (long) -1;
		}
	}

	/**
	 * Looks the video up by its id in a database opened for reading just for this query. Requires
	 * currentVideo to be loaded.
	 */
	private boolean isVideoBookmarked() {
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB = mLibraryDB.openForReading();
		boolean result = mLibraryDB.isVideoBookmarked(currentVideo.getId());
		mLibraryDB.close();
		return result;
	}

	/**
	 * Same lookup for the current download, by its id.
	 */
	private boolean isDownloadBookmarked() {
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB = mLibraryDB.openForReading();
		LOGV(TAG, "is dl present =" + currentDownload.getId());
		boolean result = mLibraryDB.isDownloadBookmarked(currentDownload.getId());
		mLibraryDB.close();
		return result;
	}

	/**
	 * Verbose log that is written only while showLog is true.
	 */
	protected void LOGV(String tag, String string) {
		if (showLog) {
			Log.v(tag, string);
		}
	}

	/**
	 * Shows a network-failure alert. Mode 0 finishes the host activity on OK and is used where the
	 * screen cannot work without data; any other mode only dismisses the alert and is used for
	 * share and binding failures. Errors while building the alert, such as a detached fragment,
	 * are printed and swallowed.
	 */
	protected void networkInfoDialog(final int mode) {
		// Create the dialog

		final AlertDialog alertDialog;
		try {
			alertDialog = new AlertDialog.Builder(getActivity()).create();

			// A dim amount of zero leaves the screen behind the alert undimmed.
			alertDialog.getWindow().getAttributes().dimAmount = 0f;

			// Setting Dialog Title

			alertDialog.setTitle(getResources().getString(R.string.networl_fail));

			// Setting OK Button

			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mode == 0) {
						getActivity().finish();
					} else {
						alertDialog.dismiss();
					}
				}
			});
			// Showing Alert Message

			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Dispatches on view id. Every action except the PDF path of the thumbnail waits for mTask to
	 * be FINISHED, because it reads data from the last load. While loading, a wait toast is shown;
	 * when mTask is null (no network at start), the buttons do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Vid_QA_Share:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					ShowShareDialog();
				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.Vid_QA_Thumb:
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						// For a video, the user chooses between the built-in player (through a
						// format dialog) and the YouTube app, reached through its vnd.youtube
						// scheme and the video's YouTube id.
						if (mIsVideo) {
							if (mTask != null) {
								Status mStatus = mTask.getStatus();
								if (mStatus == Status.FINISHED) {
									String[] videoPlayOption = { "Video Player", "YouTube" };
									AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
									mAlertDialog.setTitle("Select video play option");
									mAlertDialog.setItems(videoPlayOption, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											String url = "";

											switch (which) {
											case 0:
												showFormatOptionDialog();
												break;
											case 1:
												Intent mintent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + currentVideo.getYoutubeId()));
												startActivity(mintent);
												break;
											}
											LOGV(TAG, " url =" + url);

										}
									});
									LOGV(TAG, "alert dialog initilised");
									mAlertDialog.show();

								} else {
									Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// pdf
							Toast.makeText(getActivity(), "Pdf To View...", Toast.LENGTH_LONG).show();
							// Builds the prefix, the subject id, '/' and the file name, then
							// passes that URL-encoded to an online document viewer opened with
							// ACTION_VIEW. Example: subject 12 and file notes.pdf give
							// <prefix>12/notes.pdf.
							String urlPrefix = getResources().getString(R.string.download_url_part);
							String url = urlPrefix + currentDownload.getSubjectId() + File.separatorChar + currentDownload.getUrl();
							Intent newintent = new Intent(Intent.ACTION_VIEW);
							String url1 = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
							try {
								Intent app_free = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
								startActivity(app_free);
							} catch (Exception e) {
								Toast.makeText(getActivity(), "Unable To Open This File", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						networkInfoDialog(0);
					}
				} else {
					networkInfoDialog(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(0);
			}
			break;
		case R.id.Vid_QA_Bookmark_But:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					try {
						// Any exception from the bookmark path closes the screen.
						bookMarkBtnClick();
					} catch (Exception e) {
						getActivity().finish();
					}
				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.Vid_QA_Next:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null) {
							if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								// Next keeps the current item type and loads the neighbour in a
								// fresh task. The button is visible only when nextVideoSlug is
								// non-null.
								mTask = new GetQnATask();
								mTask.setSlug(nextVideoSlug);
								mTask.setVideo(mIsVideo);
								mTask.execute((Void) null);
							} else {
								networkInfoDialog(0);
							}
						} else {
							networkInfoDialog(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(0);
					}
				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.Vid_QA_Prev:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null) {
							if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								// Mirror of Next that loads prevVideoSlug instead.
								mTask = new GetQnATask();
								mTask.setSlug(prevVideoSlug);
								mTask.setVideo(mIsVideo);
								mTask.execute((Void) null);
							} else {
								networkInfoDialog(0);
							}
						} else {
							networkInfoDialog(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(0);
					}
				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.Vid_QA_Post_Q_But:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					// The question form posts against the item from the last load, so it also
					// waits for that load.
					AskQuestionDialog();

				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.Vid_QA_Show_QA:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					// mQuestions is null when the questions array was never parsed, and then this
					// button does nothing.
					if (mQuestions != null) {
						if (mQuestions.size() != 0) {
							ViewQuestionsDialog();
						} else {
							Toast.makeText(getActivity(), "No Questions To Display...", Toast.LENGTH_LONG).show();
						}
					}

				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.Vid_QA_Vid_By:
			if (mTask != null) {
				Status mStatus = mTask.getStatus();
				if (mStatus == Status.FINISHED) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null) {
							if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								// Opens the first creator's profile for a result. On return,
								// onActivityResult may load another item that the profile screen
								// hands back.
								Intent ProfProfile = new Intent(getActivity(), StudentProfesProfileActivity.class);
								ProfProfile.putExtra("slug", profileSlug);
								startActivityForResult(ProfProfile, PROFILE_ACTIVITY);

							} else {
								networkInfoDialog(0);
							}
						} else {
							networkInfoDialog(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(0);
					}
				} else {
					Toast.makeText(getActivity(), "Retreiving video data please wait...", Toast.LENGTH_LONG).show();
				}
			}

		}
		return;
	}

	protected void showFormatOptionDialog() {
		String[] videoType = { "Mp4 (High)", "3gp (Low)" };

		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
		mAlertDialog.setTitle("Select video format");
		mAlertDialog.setItems(videoType, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url = "";
				switch (which) {
				case 0:
					url = getMp4UrlMirror1();
					break;
				case 1:
					url = get3gpUrlMirror1();
					break;

				}
				LOGV(TAG, " url =" + url);
				Intent openFile = new Intent(Intent.ACTION_VIEW);
				openFile.setDataAndType(Uri.parse(url), "video/*");
				startActivity(openFile);
			}
		});
		LOGV(TAG, "alert dialog initilised");
		mAlertDialog.show();

	}

	/**
	 * Minimal adapter over a string array for the share list. The layout id argument is not
	 * stored, and getItem returns the position itself.
	 */
	public class CourseAdapter extends BaseAdapter {
		String[] List;
		Context mcContext;

		public CourseAdapter(Context context, int textViewResourceId, String[] shareOptions) {
			List = shareOptions;
			mcContext = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Rows are recycled through convertView, and a new row is inflated only when none is
			// passed in.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.course_list_item, null);
			}
			TextView mTitle = (TextView) view.findViewById(R.id.course_item);
			mTitle.setText(List[position]);
			return view;
		}

		/**
		 * A null array is caught and counted as zero rows.
		 */
		public int getCount() {
			int i = 0;
			try {
				i = List.length;
			} catch (Exception e) {
			}
			return i;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * The order of shareOptions must match the position cases in onItemClick, which launches the
	 * activity for each label, with Email last at position 4.
	 */
	private void ShowShareDialog() {
		String[] shareOptions = { "Facebook", "Twitter", "LinkedIn", "Google+", "Email" };
		mShowShareDialog = new Dialog(getActivity());
		mShowShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mShowShareDialog.setContentView(R.layout.video_share_option_dialog);
		mShowShareDialog.setCancelable(true);
		mShareList = (ListView) mShowShareDialog.findViewById(R.id.ShareList);
		mShareList.setAdapter(new CourseAdapter(getActivity(), R.layout.course_list_item, shareOptions));
		mShareList.setOnItemClickListener(this);
		mShowShareDialog.show();
	}

	/**
	 * Uses the message/rfc822 type so that the chooser offers mail apps, with the video name as
	 * subject and the page URL as body, both taken from the static fields set by the last load. If
	 * no app handles the intent, a toast is shown instead.
	 */
	private void sendEmail() {
		// email
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "username@example.com" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, VideoDetailsScreenFragment.videoName);
		i.putExtra(android.content.Intent.EXTRA_TEXT, VideoDetailsScreenFragment.videoURL);

		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resumes actions that were interrupted by sign-in. A non-OK result still proceeds when
	 * preferences report is_user_login as true; otherwise a failure toast names the action that
	 * could not be done.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v(TAG, ":: onActivityResult resultCode:" + resultCode);
		if (requestCode == SIGN_IN_REQUEST_CODE_Q || requestCode == SIGN_IN_REQUEST_CODE_A) {
			Log.v(TAG, "::postQnAAfterLogin:");
			if (resultCode == Activity.RESULT_OK) {

				postQnAAfterLogin(requestCode);
			} else {
				SharedPreferences mPref = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				Log.v(TAG, ":: onActivityResult Login1:" + mPref.getBoolean("is_user_login", false));
				if (mPref.getBoolean("is_user_login", false)) {
					postQnAAfterLogin(requestCode);
				} else {
					LOGV(TAG, "onActivityResult user not logged in.");
					String useCase;
					if (requestCode == SIGN_IN_REQUEST_CODE_Q) {
						useCase = "add";
					} else {
						useCase = "answer";
					}
					Toast.makeText(getActivity(), "Login Failed. Unable to " + useCase + " question.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == SIGN_IN_REQUEST_CODE_FOLLOW) {
			if (resultCode == Activity.RESULT_OK) {
				if (followQIndex != -1) {
					// followQIndex was set by followQuestion just before sign-in started, so the
					// same question is followed.
					followQuestion(followQIndex);
				}
			} else {
				SharedPreferences mPref = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				Log.v(TAG, ":: onActivityResult Login2:" + mPref.getBoolean("is_user_login", false));
				if (mPref.getBoolean("is_user_login", false)) {
					if (followQIndex != -1) {
						followQuestion(followQIndex);
					}
				} else {
					LOGV(TAG, "onActivityResult user not logged in.");
					Toast.makeText(getActivity(), "Login Failed. Unable to Follow question.", Toast.LENGTH_SHORT).show();
				}
			}
		} else

		if (requestCode == PROFILE_ACTIVITY) {
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						Bundle extras = intent.getExtras();
						Log.v(TAG, "Slug mProfileAnsList: " + extras.getString("Slug"));
						mTask = new GetQnATask();
						mTask.setSlug(extras.getString("Slug"));
						mTask.setVideo(extras.getBoolean("isvideo"));
						mTask.execute((Void) null);
					} else {
						networkInfoDialog(0);
					}
				} else {
					networkInfoDialog(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Passed on to super after handling, for every request code.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * The adapter holds the same list object as mQuestions. A reload assigns a new list, so it
	 * does not change a dialog that is already open.
	 */
	public void ViewQuestionsDialog() {
		mViewQuestionsDialog = new Dialog(getActivity());
		mViewQuestionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mViewQuestionsDialog.setContentView(R.layout.view_questions_dialog);
		mViewQuestionsDialog.setCancelable(true);
		ExList1 = (ExpandableListView) mViewQuestionsDialog.findViewById(R.id.Vid_QA_ExpandList1);
		mAdapter = new QAExpandableListAdapter(getActivity(), mQuestions);
		ExList1.setAdapter(mAdapter);
		mViewQuestionsDialog.show();
	}

	/**
	 * Groups are the questions and children are their answers. Row clicks reach the authors'
	 * profiles, and each group row has follow and answer buttons.
	 */
	public class QAExpandableListAdapter extends BaseExpandableListAdapter {
		private String TAG = "QAExpandableListAdapter";
		Context mcContext;
		ArrayList<UserQuestion> mQuest_groups;

		public QAExpandableListAdapter(Context mcontext, ArrayList<UserQuestion> mQuestions) {
			this.mQuest_groups = mQuestions;
			mcContext = mcontext;
		}

		// Return the answer at the given child position of the given question.
		@Override
		public Answer getChild(int groupPosition, int childPosition) {
			// Answers are fetched by child index from the owning UserQuestion, in the order the
			// parse added them.
			return mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswer();
		}

		// CAN IGNORE, standard implementation.
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// This counts how many answers are in the assigned answerList under
		// Question.
		@Override
		public int getChildrenCount(int groupPosition) {
			return mQuest_groups.get(groupPosition).getUserAnswersListSize();
		}

		// CAN IGNORE, standard implementation.
		public TextView getGenericView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(this.mcContext);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LOGV(TAG, "Child ChildrenCount:" + getChildrenCount(groupPosition));
			LOGV(TAG, "Child childPosition:" + childPosition);
			// Only the answer row layout is inflated when no row is recycled; the listeners and
			// texts are reset on every call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.q_a_child_item_norm, null);
			}
			LinearLayout mNamelay = (LinearLayout) convertView.findViewById(R.id.QA_Child_Name_Lay);
			mNamelay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) mcContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null) {
							if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								Toast.makeText(mcContext, mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo().getName(),
										Toast.LENGTH_SHORT).show();
								Intent ProfProfile = new Intent(mcContext, StudentProfesProfileActivity.class);
								ProfProfile.putExtra("slug", mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo()
										.getUniqueName());
								// Started from the fragment, so the result returns to this
								// fragment's onActivityResult with PROFILE_ACTIVITY. The question
								// list is closed first.
								startActivityForResult(ProfProfile, PROFILE_ACTIVITY);
								mViewQuestionsDialog.dismiss();
							} else {
								networkInfoDialog(0);
							}
						} else {
							networkInfoDialog(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(0);
					}
				}
			});

			// Retrieve the string from the correct [super element in
			// list][child element in list]
			TextView tvAns = (TextView) convertView.findViewById(R.id.QA_Child_Ans);
			// Answer bodies are stored as HTML and rendered with Html.fromHtml.
			CharSequence answerText = Html.fromHtml(getChild(groupPosition, childPosition).getAnswer().toString());
			tvAns.setClickable(false);
			tvAns.setText(answerText);

			TextView tvAnsBy = (TextView) convertView.findViewById(R.id.QA_Child_By);
			tvAnsBy.setText(Html.fromHtml("<u><font color=\"#0000FF\">"
					+ mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo().getName() + ", "
					+ mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo().getInstituteName() + "</font></u>"));
			ImageView mThumb = (ImageView) convertView.findViewById(R.id.QA_Child_Thumb);

			LOGV(TAG, "Photo URL chld:" + mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo().getProfileImageUrl());

			String profileUrlPart = mQuest_groups.get(groupPosition).getUserAnswer(childPosition).getAnswererInfo().getProfileImageUrl();

			LOGV(TAG, "Photo URL chld:" + profileUrlPart);
			String finalImageurl = profileUrlPart;

			// Profile image paths that do not already start with Constants.scheme are made
			// absolute. The three-argument URI constructor joins the scheme, a colon and host +
			// thumbnail path + the part, quoting illegal characters such as spaces. If it throws,
			// the raw part is used.
			if (!profileUrlPart.startsWith(Constants.scheme)) {
				try {
					URI finalURI = new URI(Constants.scheme, Constants.host + Constants.thumbNailPath + profileUrlPart, null);
					finalImageurl = finalURI.toString();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				finalImageurl = profileUrlPart;
			}
			LOGV(TAG, "Photo new URL chld=" + finalImageurl);

			try {
				ImageLoader mImageLoader = new ImageLoader(mcContext);
				mImageLoader.setUserPhoto(true);
				mImageLoader.DisplayImage(finalImageurl, mThumb);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

		@Override
		public Question getGroup(int groupPosition) {
			return mQuest_groups.get(groupPosition).getQuestion();
		}

		@Override
		public int getGroupCount() {
			return mQuest_groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mcContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.q_a_group_item, null);
			}

			RelativeLayout MainLay = (RelativeLayout) convertView.findViewById(R.id.QA_grp_Rl);
			// Clicking the group row toggles expansion by hand through ExList1, which
			// ViewQuestionsDialog assigned.
			MainLay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ExList1.isGroupExpanded(groupPosition)) {
						ExList1.collapseGroup(groupPosition);
					} else
						ExList1.expandGroup(groupPosition);
				}
			});

			TextView tvQTitle = (TextView) convertView.findViewById(R.id.QA_grp_Q);
			// Question titles and descriptions are stored as HTML; a failure rendering the
			// description leaves that text unchanged.
			tvQTitle.setText(Html.fromHtml(getGroup(groupPosition).getTitle().toString()));
			tvQTitle.setClickable(false);

			try {
				TextView tvQDesc = (TextView) convertView.findViewById(R.id.QA_grp_Q_descr);
				tvQDesc.setText(Html.fromHtml(getGroup(groupPosition).getDescription().toString()));
				tvQDesc.setClickable(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			LinearLayout QA_grp_Name_lay = (LinearLayout) convertView.findViewById(R.id.QA_grp_Name_lay);
			QA_grp_Name_lay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null) {
							if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								Intent ProfProfile = new Intent(mcContext, StudentProfesProfileActivity.class);
								ProfProfile.putExtra("slug", mQuest_groups.get(groupPosition).getQuestionerInfo().getUniqueName());
								startActivityForResult(ProfProfile, PROFILE_ACTIVITY);
								mViewQuestionsDialog.dismiss();
							} else {
								networkInfoDialog(0);
							}
						} else {
							networkInfoDialog(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(0);
					}
				}

			});
			TextView tvQbY = (TextView) convertView.findViewById(R.id.QA_grp_By);

			LOGV(TAG, "Insti Name :" + mQuest_groups.get(groupPosition).getQuestionerInfo().getInstituteName());

			// An institute stored as the literal text null shows only the name, without link
			// styling.
			if (!mQuest_groups.get(groupPosition).getQuestionerInfo().getInstituteName().equals("null")) {
				tvQbY.setText(Html.fromHtml("<u><font color=\"#0000FF\">" + mQuest_groups.get(groupPosition).getQuestionerInfo().getName() + ", "
						+ mQuest_groups.get(groupPosition).getQuestionerInfo().getInstituteName() + "</font></u>"));
			} else {
				tvQbY.setText(mQuest_groups.get(groupPosition).getQuestionerInfo().getName());
			}

			TextView tvQfROM = (TextView) convertView.findViewById(R.id.QA_grp_From);
			tvQfROM.setText(mQuest_groups.get(groupPosition).getQuestionerInfo().getName());

			try {
				ImageView mThumb = (ImageView) convertView.findViewById(R.id.QA_grp_thumb);

				LOGV(TAG, "Photo URL:" + mQuest_groups.get(groupPosition).getQuestionerInfo().getProfileImageUrl());

				String profileUrlPart = mQuest_groups.get(groupPosition).getQuestionerInfo().getProfileImageUrl();

				LOGV(TAG, "Photo URL:" + profileUrlPart);

				String finalImageurl = profileUrlPart;

				// Same absolute-URL rule as for answer rows.
				if (!profileUrlPart.startsWith(Constants.scheme)) {
					try {
						URI finalURI = new URI(Constants.scheme, Constants.host + Constants.thumbNailPath + profileUrlPart, null);
						finalImageurl = finalURI.toString();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					finalImageurl = profileUrlPart;
				}
				LOGV(TAG, "Photo new URL chld=" + finalImageurl);

				try {
					ImageLoader mImageLoader = new ImageLoader(mcContext);
					mImageLoader.setUserPhoto(true);
					mImageLoader.DisplayImage(finalImageurl, mThumb);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Button mFollow = (Button) convertView.findViewById(R.id.QA_grp_Follow_But);

			// Follow acts on the group's index into mQuestions, while the answer button opens a
			// form bound to the group's Question.
			mFollow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					followQuestion(groupPosition);
				}
			});

			Button mAns = (Button) convertView.findViewById(R.id.QA_grp_Ans_But);

			mAns.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AnswerQuestionDialog(getGroup(groupPosition));
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are positions, so they match only while the list behind the open dialog is
		 * unchanged.
		 */
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * Follows the question at groupPosition. Without a login it stores the index in followQIndex
	 * and opens sign-in, and onActivityResult calls back here. With a login it posts credentials,
	 * type (0 video, 1 download), the question id and this item's title and description. The
	 * user_from preference must hold an integer, because Integer.parseInt is applied to it.
	 */
	private void followQuestion(int groupPosition) {
		String password = "";
		String socialId = "";
		String resourceId = mQuestions.get(groupPosition).getQuestion().getId() + "";
		String type;
		if (mIsVideo) {
			type = "0";
		} else {
			type = "1";
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		SharedPreferences mPref = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

		if (!mPref.getBoolean("is_user_login", false)) {
			// user is not logged in. So take user to sign in.
			Intent mSignInDialogActivity = new Intent(getActivity(), SignInDialogActivity.class);
			followQIndex = groupPosition;
			startActivityForResult(mSignInDialogActivity, SIGN_IN_REQUEST_CODE_FOLLOW);
			LOGV(TAG, "Sign In Dialog Activity Launched.");
		} else {

			if (VideoDetailsActivity.IS_SOCIAL_LOGIN == null) {
				LOGV(TAG, "IS_SOCIAL_LOGIN is null");
			}
			Boolean isSocialLogin = mPref.getBoolean("is_social_login", false);
			Integer userFromInt = Integer.parseInt(mPref.getString("user_from", ""));
			LOGV(TAG, "User from int = " + userFromInt);

			String userFrom;
			String username;
			// Non-social logins send the stored password with user_from 1, and social logins send
			// the social id with user_from 2. The credential that does not apply stays empty, and
			// userFromInt is forced to match so the task picks the right endpoint.
			if (!isSocialLogin) {
				userFrom = "1";
				username = mPref.getString("username", "");
				password = mPref.getString("password", "");
				userFromInt = 1;

			} else {
				userFrom = "2";
				socialId = mPref.getString("social_id", "");
				username = mPref.getString("username", "");
				userFromInt = 2;
			}

			postParams.add(new BasicNameValuePair("username", username));
			postParams.add(new BasicNameValuePair("password", password));
			postParams.add(new BasicNameValuePair("user_from", userFrom));
			postParams.add(new BasicNameValuePair("social_id", socialId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.TYPE, type));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.RESOURCE_ID, resourceId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.TITLE, title));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.DESCRIPTION, description));

			// This local variable shadows the fragment's mTask field, so the page-load guard is
			// not affected.
			FollowQuestionTask mTask = new FollowQuestionTask();
			mTask.setPostParameters(postParams);
			mTask.setUserFrom(userFromInt);
			mTask.execute((Void) null);
		}

	}

	/**
	 * Posts a follow request and reduces the JSON reply to {status, message}. A null result means
	 * the reply could not be parsed.
	 */
	class FollowQuestionTask extends AsyncTask<Void, Void, String[]> {

		private List<NameValuePair> postParameters;
		private Integer userFrom;
		private ProgressDialog mProgressDialog;

		public void setPostParameters(List<NameValuePair> postParams) {
			postParameters = postParams;

		}

		public void setUserFrom(Integer uFrom) {
			this.userFrom = uFrom;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String slug;
			// setUserFrom must be called before execute, because comparing the Integer with 1
			// unboxes it. The value 1 selects the password endpoint and any other value the social
			// one.
			if (this.userFrom == 1) {
				slug = "/users/followpost.json";
			} else {
				slug = "/users/followpostsocial.json";
			}
			final String result = ConnectServer.postRequest(postParameters, slug);
			LOGV(TAG, "result" + result);
			String[] proInfo = null;
			try {
				JSONObject mJsonObject = new JSONObject(result);
				int status = mJsonObject.getInt(VideoDetailsActivity.STATUS);
				String message = mJsonObject.getString(VideoDetailsActivity.MESSAGE);
				proInfo = new String[] { "" + status, message };
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return proInfo;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The progress dialog was created in onPreExecute, which always runs before this.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result == null) {

				Toast.makeText(getActivity(), getResources().getText(R.string.cannot_follow_question), Toast.LENGTH_LONG).show();

			} else {
				// The status is compared as text with constants on VideoDetailsActivity. Success
				// shows the server's message, the already-followed code shows its own string, and
				// anything else shows the generic failure.
				if (result[0].equalsIgnoreCase(VideoDetailsActivity.STATUS_OK)) {
					// Successfully followed

					if (mAskQuestionDlg != null && mAskQuestionDlg.isShowing()) {
						mAskQuestionDlg.dismiss();
					}
					if (mAnswerDlg != null && mAnswerDlg.isShowing()) {
						mAnswerDlg.dismiss();
					}
					Toast.makeText(getActivity(), result[1], Toast.LENGTH_LONG).show();
				} else if (result[0].equalsIgnoreCase(VideoDetailsActivity.ALL_READY_FOLLOWED)) {
					Toast.makeText(getActivity(), getResources().getText(R.string.already_follow_question), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), getResources().getText(R.string.cannot_follow_question), Toast.LENGTH_LONG).show();
				}

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle(getResources().getText(R.string.add_follow_progress_title));
			mProgressDialog.show();
			super.onPreExecute();

		}
	}

	/**
	 * Replays the post that was waiting for sign-in, using the text the dialogs stored in the
	 * fields.
	 */
	protected void postQnAAfterLogin(int requestCode) {
		if (requestCode == SIGN_IN_REQUEST_CODE_Q) {
			askQuestion(questionTitle, questionDescription);
		} else if (requestCode == SIGN_IN_REQUEST_CODE_A) {
			answerQuestion(answerTitle, questionId);
		}
	}

	/**
	 * Submit stores the typed title and description in fields first, then checks that both are
	 * non-empty (whitespace counts as text) before posting. The form stays open until
	 * PostQuestionTask succeeds.
	 */
	private void AskQuestionDialog() {
		mAskQuestionDlg = new Dialog(getActivity());
		mAskQuestionDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAskQuestionDlg.setContentView(R.layout.ask_question_dialog);
		mAskQuestionDlg.setCancelable(true);

		final EditText mTitleET = (EditText) mAskQuestionDlg.findViewById(R.id.AskQ_D_Title_editt);
		final EditText mDescripET = (EditText) mAskQuestionDlg.findViewById(R.id.AskQ_D_Descri_editt);
		mAskQuestionDlg.show();
		Button msubmit_but = (Button) mAskQuestionDlg.findViewById(R.id.AskQ_D_Submit_but);
		msubmit_but.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				questionTitle = mTitleET.getEditableText().toString();
				questionDescription = mDescripET.getEditableText().toString();
				if (questionTitle.equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Please enter question title", Toast.LENGTH_LONG).show();
				} else {
					if (questionDescription.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Please enter question description", Toast.LENGTH_LONG).show();
					} else {
						askQuestion(questionTitle, questionDescription);
					}
				}
			}
		});
		Button mcancel_but = (Button) mAskQuestionDlg.findViewById(R.id.AskQ_D_Cancel_but);
		mcancel_but.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAskQuestionDlg.dismiss();
			}
		});
	}

	/**
	 * Shows the question title as HTML and posts the typed answer for that question's id.
	 * questionId and answerTitle are kept in fields so they survive a sign-in round trip.
	 */
	private void AnswerQuestionDialog(final Question userQuestion) {
		mAnswerDlg = new Dialog(getActivity());
		mAnswerDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAnswerDlg.setContentView(R.layout.ans_question_dialog);
		mAnswerDlg.setCancelable(true);
		final TextView mQestTxt = (TextView) mAnswerDlg.findViewById(R.id.QA_grp_Q);
		mQestTxt.setText(Html.fromHtml(userQuestion.getTitle()));
		mQestTxt.setClickable(false);

		final EditText mTitleET = (EditText) mAnswerDlg.findViewById(R.id.AnsQ_D_QTitle_editt);
		mAnswerDlg.show();
		Button msubmit_but = (Button) mAnswerDlg.findViewById(R.id.AnsQ_D_Submit_but);
		msubmit_but.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				answerTitle = mTitleET.getEditableText().toString();
				questionId = userQuestion.getId() + "";
				if (answerTitle.equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Please enter question answer", Toast.LENGTH_LONG).show();
				} else {
					answerQuestion(answerTitle, questionId);
				}

			}
		});
		Button mcancel_but = (Button) mAnswerDlg.findViewById(R.id.AnsQ_D_Cancel_but);
		mcancel_but.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAnswerDlg.dismiss();
			}
		});
	}

	/**
	 * Unlike askQuestion, this is not tied to the current item: only the question id and the
	 * answer text are sent. For social logins, user_from is sent as the stored value, and the same
	 * value picks the endpoint, so any value other than 1 goes to the social one; for example, a
	 * stored 3 sends user_from 3.
	 */
	protected void answerQuestion(String answerTitle, String questionId) {
		String password = "";
		String socialId = "";
		SharedPreferences mPref = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Log.v("mPref", "::USe::" + mPref.getString("username", ""));
		Log.v("mPref", "::SOI::" + mPref.getString("social_id", ""));

		if (!mPref.getBoolean("is_user_login", false)) {
			// user is not logged in. So take user to sign in.
			Intent mSignInDialogActivity = new Intent(getActivity(), SignInDialogActivity.class);
			// The static IS_POST_QUE_TWITTER flag on VideoDetailsActivity is cleared here, and
			// askQuestion sets it, before sign-in starts.
			VideoDetailsActivity.IS_POST_QUE_TWITTER = false;
			mSignInDialogActivity.putExtra("isPostQAnswer", true);
			startActivityForResult(mSignInDialogActivity, SIGN_IN_REQUEST_CODE_A);
			LOGV(TAG, "Sign In Dialog Activity Launched.");

		} else {

			Boolean isSocialLogin = mPref.getBoolean("is_social_login", false);
			Integer userFromInt = Integer.parseInt(mPref.getString("user_from", ""));
			LOGV(TAG, "::User from int = " + userFromInt);
			Log.v("mPref", "::User from::" + userFromInt);

			String userFrom;
			String username;
			if (!isSocialLogin) {
				userFrom = "1";
				username = mPref.getString("username", "");
				password = mPref.getString("password", "");
				userFromInt = 1;

			} else {
				userFrom = "" + userFromInt;
				socialId = mPref.getString("social_id", "");
				username = mPref.getString("username", "");
			}

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("username", username));
			postParams.add(new BasicNameValuePair("password", password));
			postParams.add(new BasicNameValuePair("user_from", userFrom));
			postParams.add(new BasicNameValuePair("social_id", socialId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.QUESTION_ID, questionId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.ANSWER_DESC, answerTitle));

			PostAnswerTask mTask = new PostAnswerTask();
			mTask.setPostParameters(postParams);
			mTask.setUserFrom(userFromInt);
			mTask.execute((Void) null);
		}

	}

	/**
	 * Posts a new question about the current item, identified by its id and type (0 video, 1
	 * download). Without a login it opens sign-in with request code 100, and the text waits in
	 * questionTitle and questionDescription.
	 */
	protected void askQuestion(String questionTitle, String questionDescription) {
		String password = "";
		String socialId = "";
		String resourceId;
		String type;
		if (mIsVideo) {
			resourceId = currentVideo.getId() + "";
			type = "0";
		} else {
			resourceId = currentDownload.getId() + "";
			type = "1";
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		SharedPreferences mPref = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!mPref.getBoolean("is_user_login", false)) {
			// user is not logged in. So take user to sign in.
			Intent mSignInDialogActivity = new Intent(getActivity(), SignInDialogActivity.class);
			VideoDetailsActivity.IS_POST_QUE_TWITTER = true;
			mSignInDialogActivity.putExtra("isPostQAnswer", true);
			startActivityForResult(mSignInDialogActivity, SIGN_IN_REQUEST_CODE_Q);
			LOGV(TAG, "Sign In Dialog Activity Launched.");

		} else {

			if (VideoDetailsActivity.IS_SOCIAL_LOGIN == null) {
				LOGV(TAG, "IS_SOCIAL_LOGIN is null");
			}
			Boolean isSocialLogin = mPref.getBoolean("is_social_login", false);
			Integer userFromInt = Integer.parseInt(mPref.getString("user_from", ""));
			LOGV(TAG, "User from int = " + userFromInt);

			String userFrom;
			String username;
			if (!isSocialLogin) {
				userFrom = "1";
				username = mPref.getString("username", "");
				password = mPref.getString("password", "");
				userFromInt = 1;

			} else {
				// The social branch sends the stored user_from value as is, as answerQuestion
				// does.
				userFrom = "" + userFromInt;
				socialId = mPref.getString("social_id", "");
				username = mPref.getString("username", "");
			}

			postParams.add(new BasicNameValuePair("username", username));
			postParams.add(new BasicNameValuePair("password", password));
			postParams.add(new BasicNameValuePair("user_from", userFrom));
			postParams.add(new BasicNameValuePair("social_id", socialId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.TYPE, type));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.RESOURCE_ID, resourceId));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.TITLE, questionTitle));
			postParams.add(new BasicNameValuePair(VideoDetailsActivity.DESCRIPTION, questionDescription));

			PostQuestionTask mTask = new PostQuestionTask();
			mTask.setPostParameters(postParams);
			mTask.setUserFrom(userFromInt);
			mTask.execute((Void) null);
		}

	}

	/**
	 * On success it closes any open question or answer form and reloads the current item in a new
	 * GetQnATask. That task is assigned to the fragment's mTask, so the question list and the
	 * button guards follow the reload.
	 */
	class PostQuestionTask extends AsyncTask<Void, Void, String[]> {

		private List<NameValuePair> postParameters;
		private Integer userFrom;
		private ProgressDialog mProgressDialog;

		public void setPostParameters(List<NameValuePair> postParams) {
			postParameters = postParams;

		}

		public void setUserFrom(Integer uFrom) {
			this.userFrom = uFrom;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String slug;
			// As in FollowQuestionTask, the value 1 selects the password endpoint and anything
			// else the social one.
			if (this.userFrom == 1) {
				slug = "/addquestionpost.json";
			} else {
				slug = "/addquestionpostsocial.json";
			}
			final String result = ConnectServer.postRequest(postParameters, slug);
			LOGV(TAG, "result" + result);
			String[] proInfo = null;
			try {
				JSONObject mJsonObject = new JSONObject(result);
				int status = mJsonObject.getInt(VideoDetailsActivity.STATUS);
				String message = mJsonObject.getString(VideoDetailsActivity.MESSAGE);
				proInfo = new String[] { "" + status, message };
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return proInfo;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result == null) {

				Toast.makeText(getActivity(), getResources().getText(R.string.cannot_add_question), Toast.LENGTH_LONG).show();

			} else {
				if (result[0].equalsIgnoreCase(VideoDetailsActivity.STATUS_OK)) {
					// Successfully added

					if (mAskQuestionDlg != null && mAskQuestionDlg.isShowing()) {
						mAskQuestionDlg.dismiss();
					}
					if (mAnswerDlg != null && mAnswerDlg.isShowing()) {
						mAnswerDlg.dismiss();
					}
					Toast.makeText(getActivity(), result[1], Toast.LENGTH_LONG).show();
					mTask = new GetQnATask();
					mTask.setSlug(mSlug);
					mTask.setVideo(mIsVideo);
					mTask.execute((Void) null);
				} else {
					Toast.makeText(getActivity(), getResources().getText(R.string.cannot_add_question), Toast.LENGTH_LONG).show();
				}

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle(getResources().getText(R.string.add_question_progress_title));
			mProgressDialog.show();
			super.onPreExecute();

		}
	}

	/**
	 * On success it dismisses the answer form and the question list dialog, both of which exist
	 * because the answer form is only opened from that list, and then reloads the item.
	 */
	class PostAnswerTask extends AsyncTask<Void, Void, String[]> {

		private List<NameValuePair> postParameters;
		private Integer userFrom;
		private ProgressDialog mProgressDialog;

		public void setPostParameters(List<NameValuePair> postParams) {
			postParameters = postParams;

		}

		public void setUserFrom(Integer uFrom) {
			this.userFrom = uFrom;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String slug;
			if (this.userFrom == 1) {
				slug = "/addanswerpost.json";
			} else {
				slug = "/addanswerpostsocial.json";
			}
			final String result = ConnectServer.postRequest(postParameters, slug);
			LOGV(TAG, "result" + result);
			String[] proInfo = null;
			try {
				JSONObject mJsonObject = new JSONObject(result);
				int status = mJsonObject.getInt(VideoDetailsActivity.STATUS);
				String message = mJsonObject.getString(VideoDetailsActivity.MESSAGE);
				proInfo = new String[] { "" + status, message };
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return proInfo;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result == null) {

				Toast.makeText(getActivity(), getResources().getText(R.string.cannot_add_answer), Toast.LENGTH_LONG).show();

			} else {
				if (result[0].equalsIgnoreCase(VideoDetailsActivity.STATUS_OK)) {
					// Successfully added
					mAnswerDlg.dismiss();

					Toast.makeText(getActivity(), result[1], Toast.LENGTH_LONG).show();
					mViewQuestionsDialog.dismiss();
					mTask = new GetQnATask();
					mTask.setSlug(mSlug);
					mTask.setVideo(mIsVideo);
					mTask.execute((Void) null);
				} else {

					Toast.makeText(getActivity(), getResources().getText(R.string.cannot_add_answer), Toast.LENGTH_LONG).show();
				}

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle(getResources().getText(R.string.add_answer_progress_title));
			mProgressDialog.show();
			super.onPreExecute();

		}
	}

	/**
	 * Positions follow shareOptions in ShowShareDialog. Each target needs a connected network;
	 * failures use mode 1 so the screen stays open, and the share dialog is dismissed in every
	 * case.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg2) {
		case 0:
			// facebook
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						Intent FacebookPostVideo = new Intent(getActivity(), FacebookVideoPostActivity.class);
						startActivity(FacebookPostVideo);
					} else {
						networkInfoDialog(1);
					}
				} else {
					networkInfoDialog(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}
			mShowShareDialog.dismiss();
			break;
		case 1:
			// twitter
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						Intent TwitterPostVideo = new Intent(getActivity(), TwitterVideoPostActivity.class);
						TwitterPostVideo.putExtra("is_video_share", true);
						startActivity(TwitterPostVideo);
					} else {
						networkInfoDialog(1);
					}
				} else {
					networkInfoDialog(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}

			mShowShareDialog.dismiss();
			break;
		case 2:
			// LinkedIn
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						Intent LinkedInPostVideo = new Intent(getActivity(), LinkedInLoginActivity.class);
						LinkedInPostVideo.putExtra("video_share", true);
						startActivity(LinkedInPostVideo);
					} else {
						networkInfoDialog(1);
					}
				} else {
					networkInfoDialog(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}

			mShowShareDialog.dismiss();
			break;

		case 3:
			// gplus
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						Intent GooglePlusPostVideo = new Intent(getActivity(), GooglePlusVideoPostActivity.class);
						startActivity(GooglePlusPostVideo);
					} else {
						networkInfoDialog(1);
					}
				} else {
					networkInfoDialog(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}

			mShowShareDialog.dismiss();
			break;

		case 4:
			try {

				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						sendEmail();
					} else {
						networkInfoDialog(1);
					}
				} else {
					networkInfoDialog(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				networkInfoDialog(1);
			}

			mShowShareDialog.dismiss();
			break;
		}
	}

	/**
	 * Joins the MP4 resource prefix, subjectId and the file name with '/'; for example, subjectId
	 * 7 and lecture.mp4 give <prefix>/7/lecture.mp4. A loaded video is needed, because subjectId
	 * and currentVideo come from the last parse.
	 */
	protected String getMp4UrlMirror1() {
		StringBuilder url = new StringBuilder();
		url.append(getResources().getString(R.string.video_mp4_url_part_m1));
		url.append(File.separator);
		url.append(subjectId);
		url.append(File.separator);
		url.append(currentVideo.getFileMp4());
		return url.toString();
	}

	/**
	 * Same layout, using the FLV prefix and the FLV file name.
	 */
	protected String getFlvUrlMirror1() {
		StringBuilder url = new StringBuilder();
		url.append(getResources().getString(R.string.video_flv_url_part_m1));
		url.append(File.separator);
		url.append(subjectId);
		url.append(File.separator);
		url.append(currentVideo.getFileFlv());
		return url.toString();
	}

	/**
	 * Same layout, using the 3GP prefix and the 3GP file name, which the low-quality option plays.
	 */
	protected String get3gpUrlMirror1() {
		StringBuilder url = new StringBuilder();
		url.append(getResources().getString(R.string.video_3gp_url_part_m1));
		url.append(File.separator);
		url.append(subjectId);
		url.append(File.separator);
		url.append(currentVideo.getFile3gp());
		return url.toString();
	}

	/**
	 * Checks the database on the UI thread first and starts a write only when the item is not yet
	 * bookmarked. An AsyncTask runs only once, so each write creates a fresh WriteDatabaseTask,
	 * and a write that is still RUNNING blocks a new one.
	 */
	private void bookMarkBtnClick() {

		boolean isBookmarked = false;
		if (mIsVideo) {
			if (isVideoBookmarked())
				isBookmarked = true;
		} else {
			if (isDownloadBookmarked())
				isBookmarked = true;
		}

		if (!isBookmarked) {

			Toast.makeText(getActivity(), "Adding to bookmarks", Toast.LENGTH_SHORT).show();
			// On the first click the new task is PENDING, so the RUNNING check passes and the task
			// is replaced by the one that actually runs.
			if (mDatabaseTask == null)
				mDatabaseTask = new WriteDatabaseTask();
			if (mDatabaseTask.getStatus() == Status.RUNNING) {
				Toast.makeText(getActivity(), "Unable to add to bookmarks. Please try again later", Toast.LENGTH_SHORT).show();
			} else {
				mDatabaseTask = new WriteDatabaseTask();
				mDatabaseTask.execute((Void) null);
			}
		} else {
			Toast.makeText(getActivity(), "Already bookmarked", Toast.LENGTH_SHORT).show();
		}

	}
}
