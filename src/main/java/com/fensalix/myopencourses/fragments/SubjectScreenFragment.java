/*
 * Loads one subject's materials from the server and shows them in a titled pager. onCreateView
 * takes the slug from the activity's intent and starts VideoListTask. The task shows a progress
 * dialog, fetches and parses "/subject/<slug>.json" off the main thread, then sets the course and
 * subject titles and gives the parsed videos, downloads and syllabus to a
 * SubjectScreenFragmentAdapter for the pager and its indicator. Parsing writes both instance
 * fields and public statics that other fragments read, such as currentSubject and the first
 * creator's name, image and slug. If the titles or pager cannot be set, a "Network Error" toast is
 * shown and the activity finishes.
 */
package com.fensalix.myopencourses.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.adapter.SubjectScreenFragmentAdapter;
import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Subject;
import com.fensalix.myopencourses.data.Syllabus;
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.json.ParseJson;
import com.fensalix.myopencourses.network.ConnectServer;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectScreenFragment extends Fragment {
	/**
	 * Shared by every fragment in the process. onCreateView sets it from the intent, and
	 * SubjectDocumentFragment reads it on refresh and then sets it to null.
	 */
	public static String slug;

	/**
	 * Page titles used by GoogleMusicAdapter, which wraps positions with a modulo over this
	 * array's three entries.
	 */
	private static final String[] CONTENT = new String[] { "Videos",
			"Documents", "Syllabus" };

	ViewPager mPager;
	PageIndicator mIndicator;

	private ViewPager pager;
	private TabPageIndicator indicator;
	private TextView mCourseName, mSubName;
	private View view;

	private static final String TAG = "SubjectScreenFragment";

	private static final String SUB_CONTENT = "subjectContent";

	private static final String SUB_SYLL = "SubjectSyllabus";

	private static final String SYLLABUS = "Syllabus";

	private static final String SUB_VIDEOS = "SubjectVideos";

	private static final String VIDEO = "Video";

	private static final String SUB_DOWN = "SubjectDownloads";

	private static final String DOWNLOAD = "Download";

	private boolean showLog = true;

	/**
	 * These statics are written by parseSubjectMaterialsData and, except mDisciplineName, keep
	 * their old values unless overwritten. For example, after a subject with two creators, a
	 * subject with one creator still leaves the second creator's name, image and slug set.
	 */
	public static String mDisciplineName;
	public static String mProfName1, mProfName2;
	public static String mProfImageUrl1, mProfImageUrl2;
	public static String mProfSlug1, mProfSlug2;

	public static Subject currentSubject;

	ArrayList<Download> mDownloadsList;
	ArrayList<Video> mVideoList;

	Syllabus mSyllabus;

	/**
	 * AsyncTask allows one execute per instance, and onCreateView performs that single execute for
	 * this fragment.
	 */
	VideoListTask mListTask = new VideoListTask();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.subjectscreen_fragment, container,
				false);

		mPager = (ViewPager) view.findViewById(R.id.pager1);

		mIndicator = (TitlePageIndicator) view.findViewById(R.id.indicator1);

		mCourseName = (TextView) view.findViewById(R.id.SubScr_Course_Title);
		mSubName = (TextView) view.findViewById(R.id.SubScr_Sub_Title);

		// Reads the "slug" extra of the hosting activity's intent, the same extra
		// SubjectDocumentFragment sets when it relaunches SubjectActivity.
		slug = getActivity().getIntent().getStringExtra("slug");

		// The task keeps its own copy of the slug, so later changes to the static do not change
		// the request already started.
		mListTask.setSlug(slug);
		mListTask.execute((Void[]) null);

		return view;

	}

	/**
	 * An inner class, so it reads and writes the enclosing fragment's views, lists, syllabus and
	 * the statics that parsing fills.
	 */
	class VideoListTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mProgress;
		private SubjectScreenFragmentAdapter mAdapter;

		String slug = null;

		@Override
		protected void onPreExecute() {
			// Shown with no title or message, then given a custom layout. Because it is
			// cancelable, the user can close it with back before the task ends.
			mProgress = ProgressDialog.show(getActivity(), null, null);
			mProgress.setContentView(R.layout.progress_dialog_2);
			mProgress.setCancelable(true);
			mProgress.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The slug is joined into the path as is. For example, slug "abc" gives
			// "/subject/abc.json", and a null slug gives "/subject/null.json".
			String method = "/subject/" + slug + ".json";
			String result = ConnectServer.postRequest(null, method);
			Log.v(TAG, "result" + result);
			// Runs on the background thread. The fields it fills are read in onPostExecute, which
			// AsyncTask runs on the main thread after this method returns.
			parseSubjectMaterialsData(result);
			Log.v(TAG, "finish");

			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			cancel(true);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {

			// Checked because the user may already have closed the cancelable dialog.
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}

			try {
				// Html.fromHtml renders any markup in the discipline name instead of showing the
				// tags.
				mCourseName.setText(Html.fromHtml(mDisciplineName));
				Log.v(TAG, "CourseName1:" + mDisciplineName);
				// currentSubject is still null if the "Subject" object was missing, and the
				// exception goes to the catch below.
				mSubName.setText(currentSubject.getName());

				// The lists and syllabus are passed as parsing left them. Each is null if its
				// section never parsed for this fragment.
				mAdapter = new SubjectScreenFragmentAdapter(
						getFragmentManager(), mVideoList, mDownloadsList,
						mSyllabus);

				mPager.setAdapter(mAdapter);

				mIndicator.setViewPager(mPager);
			} catch (Exception e) {
				// Any failure while setting the titles or pager counts as a network error here,
				// and the whole activity closes.
				e.printStackTrace();
				Toast.makeText(getActivity(), "Network Error",
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

			super.onPostExecute(result);

		}

		public void setSlug(String slug) {

			this.slug = slug;

		}

	}

	@Override
	public void onDestroy() {
		// After cancel, onPostExecute is not run, so a destroyed fragment's views are not touched
		// and the progress dialog is dismissed here instead.
		mListTask.cancel(true);
		if (mListTask.mProgress != null && mListTask.mProgress.isShowing())
			mListTask.mProgress.dismiss();
		super.onDestroy();
	}

	/**
	 * Subject, Creator and Discipline.name are required, and a missing one skips everything after
	 * it. For example, without Creator, mDisciplineName stays null and the screen closes with
	 * "Network Error". Videos, downloads and syllabus are each optional and are caught separately.
	 */
	public void parseSubjectMaterialsData(String result) {

		// Cleared first because the field is static. Otherwise a parse that stops early would keep
		// the previous subject's discipline name, and the screen would not take the error path.
		mDisciplineName = null;
		try {
			// Any JSONException from the outer structure goes to the final catch. This includes
			// invalid JSON, a missing subjectContent or Subject, a missing Creator field, or a
			// missing Discipline name.
			JSONObject mMainObj = new JSONObject(result);

			JSONObject mSubjectObj = mMainObj.getJSONObject(SUB_CONTENT);

			JSONObject mSubjectJObj = mSubjectObj.getJSONObject("Subject");

			// Set before the optional sections, so it is present even when a later required field
			// fails.
			currentSubject = ParseJson.parseSubject(mSubjectJObj);

			try {
				// getJSONArray throws JSONException when the key is absent, which is logged as not
				// present. mVideoList then keeps whatever it held before.
				JSONArray mVideoArr = mSubjectObj.getJSONArray(SUB_VIDEOS);
				parseVideoArray(mVideoArr);
				Log.v("s", "videoklklklkklklklklklk:::::::" + mVideoList);
			} catch (final JSONException e) {
				LOGV("SubjectScreenFragment", " videos not present");
			} catch (final Exception e) {
				e.printStackTrace();
			}

			try {
				JSONArray mDownloadArr = mSubjectObj.getJSONArray(SUB_DOWN);
				parseDownloadsArray(mDownloadArr);
				Log.v("s", "mDownloadsListklklklkklklklklklk:::::::"
						+ mDownloadsList);

			} catch (final JSONException e) {
				LOGV("SubjectScreenFragment", " downloads not present");
			} catch (final Exception e) {
				e.printStackTrace();
			}

			try {
				JSONObject mSyllabusObj = mSubjectObj
						.getJSONObject(SUB_SYLL);
				// The syllabus sits two levels down, under SubjectSyllabus and then Syllabus.
				mSyllabusObj = mSyllabusObj.getJSONObject(SYLLABUS);
				mSyllabus = ParseJson.parseSyllabus(mSyllabusObj);
				Log.d(TAG, " done");

			} catch (final JSONException e) {
				e.printStackTrace();
			}

			// Read after the optional sections, so a missing Creator still leaves the videos,
			// downloads and syllabus parsed.
			final JSONArray mCreatorArr = mSubjectObj.getJSONArray("Creator");

			// Only the first two creators are read. For example, with three creators the third is
			// ignored.
			if (mCreatorArr.length() > 0) {
				final JSONObject mUserObj = mCreatorArr.getJSONObject(0)
						.getJSONObject("User");
				// getString throws when a field is missing. A creator without "unique_name"
				// therefore skips the rest, including the discipline name.
				mProfName1 = mUserObj.getString("name");
				mProfImageUrl1 = mUserObj.getString("profile_image");
				mProfSlug1 = mUserObj.getString("unique_name");
			}
			if (mCreatorArr.length() > 1) {
				final JSONObject mUserObj = mCreatorArr.getJSONObject(1)
						.getJSONObject("User");
				mProfName2 = mUserObj.getString("name");
				mProfImageUrl2 = mUserObj.getString("profile_image");
				mProfSlug2 = mUserObj.getString("unique_name");
			}
			mDisciplineName = mSubjectObj.getJSONObject("Discipline").getString(
					"name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new list on each call and skips each entry that fails on its own. For example, with
	 * three entries where the second has no "Video" object, the list holds the first and third in
	 * order.
	 */
	protected void parseVideoArray(JSONArray mVideoArr) {

		mVideoList = new ArrayList<Video>();

		for (int index = 0; index < mVideoArr.length(); index++) {
			try {
				JSONObject mVideoJobj = mVideoArr.getJSONObject(index)
						.getJSONObject(VIDEO);
				Video mVideo = ParseJson.parseVideo(mVideoJobj);
				mVideoList.add(mVideo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Works like parseVideoArray, but for "Download" objects: a new list, with failing entries
	 * skipped one by one.
	 */
	protected void parseDownloadsArray(JSONArray mDownloadArr) {

		mDownloadsList = new ArrayList<Download>();

		for (int index = 0; index < mDownloadArr.length(); index++) {
			try {
				JSONObject mDownloadJobj = mDownloadArr.getJSONObject(index)
						.getJSONObject(DOWNLOAD);
				Download mDownload = ParseJson.parseDownload(mDownloadJobj);
				mDownloadsList.add(mDownload);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns three pages whose titles come from CONTENT in upper case, and builds each page with
	 * TestFragment.newInstance from that entry.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TestFragment.newInstance(CONTENT[position % CONTENT.length]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Writes only while showLog is true.
	 */
	protected void LOGV(String cls, String text) {
		if (showLog == true) {
			Log.v(cls, text);
		}
	}

}
