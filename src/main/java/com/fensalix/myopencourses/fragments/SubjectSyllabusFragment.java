/*
 * Shows a subject's syllabus: the coordinator's name and institute as underlined text, three
 * WebViews for details, references and prerequisites, and the coordinator's photo. The syllabus is
 * passed through newInstance. The coordinator, institute and photo come from
 * SubjectScreenFragment's statics, so setdata shows whatever those statics hold when onCreateView
 * runs. Tapping the coordinator opens StudentProfesProfileActivity with the first creator's slug.
 * Tapping the download icon builds a PDF URL from the syllabus's subject id and passes it to
 * DownloadFileSysService. Both actions check for a connected network first and otherwise show a
 * network-failure dialog that only dismisses.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.Constants;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.data.Syllabus;
import com.fensalix.myopencourses.lazyloading.ImageLoader;
import com.fensalix.myopencourses.network.DownloadFileSysService;

import java.net.URI;

public final class SubjectSyllabusFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreate restores it.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	private boolean showlog = true;
	private View view;

	private TextView mInstitutName;
	private TextView mCoordinatorName;
	private WebView mCourseDetailsWV;
	private WebView mCourseRefWV;
	private WebView mCoursePrereqWV;
	private ImageView mThumb;

	/**
	 * Kept as a field so TextClick can show the same name in its toast.
	 */
	private String mCoordName;

	/**
	 * Set by newInstance for this instance alone; onDestroy nulls only this one's.
	 */
	Syllabus mSyllabus;

	public static SubjectSyllabusFragment newInstance(Syllabus syllabus) {

		SubjectSyllabusFragment fragment = new SubjectSyllabusFragment();
		fragment.mSyllabus = syllabus;
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("onCreate", "RecentQFragment");
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.subject_syllabus, container, false);

		mInstitutName = (TextView) view
				.findViewById(R.id.SSyll_Coordinator_From);
		mCoordinatorName = (TextView) view
				.findViewById(R.id.SSyll_Coordinator_name);
		mCoordinatorName.setOnClickListener(this);
		// The institute view gets this listener, but onClick has no case for its id, so a tap on
		// it reaches the default branch and does nothing.
		mInstitutName.setOnClickListener(this);
		mCourseDetailsWV = (WebView) view
				.findViewById(R.id.SSyll_Course_Detail_WebV);
		mCourseRefWV = (WebView) view.findViewById(R.id.SSyll_Course_Ref_WebV);
		mCoursePrereqWV = (WebView) view
				.findViewById(R.id.SSyll_Course_pre_WebV);

		mThumb = (ImageView) view.findViewById(R.id.SSyll_Thumb);

		ImageView downloadSyll = (ImageView) view
				.findViewById(R.id.SSyll_Download);
		downloadSyll.setOnClickListener(this);
		setdata();

		return view;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public void onDestroy() {
		mSyllabus = null;
		super.onDestroy();

	}

	private void setdata() {

		// Starts empty so a missing first creator name gives empty underline tags instead of the
		// text "null".
		mCoordName = "";

		if (SubjectScreenFragment.mProfName1 != null) {
			mCoordName = SubjectScreenFragment.mProfName1;
		}

		String insName = "";
		if (SubjectScreenFragment.currentSubject != null) {
			insName = SubjectScreenFragment.currentSubject.getInstitute();
		}

		// Wrapped in <u> tags so Html.fromHtml underlines the name.
		String coord = "<u>" + mCoordName + "</u>";
		mCoordinatorName.setText(Html.fromHtml(coord));
		mCoordinatorName.setTypeface(Typeface.DEFAULT);

		insName = "<u>" + insName + "</u>";
		mInstitutName.setText(Html.fromHtml(insName));
		// Made visible in every case, even when the institute string is empty.
		mInstitutName.setVisibility(View.VISIBLE);

		if (mSyllabus != null) {
			// The WebViews get the HTML as it came, markup and all. loadDataWithBaseURL takes it
			// unencoded, so a "%" or "#" in it shows as itself.
			String detailString = mSyllabus.getDetails();
			String refString = mSyllabus
					.getTextreference();
			String preString = mSyllabus
					.getPrerequisites();
			mCourseDetailsWV.loadDataWithBaseURL(null, detailString, "text/html",
					"UTF-8", null);
			mCourseRefWV.loadDataWithBaseURL(null, refString, "text/html", "UTF-8", null);
			mCoursePrereqWV
					.loadDataWithBaseURL(null, preString, "text/html", "UTF-8", null);

		} else {
			// Without a syllabus, each of the three WebViews shows the same placeholder text.
			mCourseDetailsWV.loadData("No Data Available", "text/html", "UTF-8");
			mCourseRefWV.loadData("No Data Available", "text/html", "UTF-8");
			mCoursePrereqWV.loadData("No Data Available", "text/html", "UTF-8");
		}

		if (SubjectScreenFragment.mProfImageUrl1 != null) {
			Log.v("Photo ", "URL:" + SubjectScreenFragment.mProfImageUrl1);
			String str = SubjectScreenFragment.mProfImageUrl1;
			LOGV("Photo ", "URL:" + str);
			URI uri = null;
			try {
				// The three-argument URI constructor puts the scheme before the joined host and
				// path and percent-quotes characters that are illegal there. For example, a path
				// "a b.jpg" becomes "a%20b.jpg".
				uri = new URI("http", Constants.profImageHost + str,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LOGV("Photo ", "new URL=" + uri.toString());
			try {
				ImageLoader mImageLoader;
				// A new ImageLoader is made for each setdata call and loads the image into mThumb
				// from the quoted URL.
				mImageLoader = new ImageLoader(getActivity());
				mImageLoader.DisplayImage(uri.toString(), mThumb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	protected void LOGV(String cls, String text) {
		if (showlog == true) {
			Log.v(cls, text);
		}
	}

	protected void networkInfoDialog() {
		try {
			final AlertDialog d = new AlertDialog.Builder(getActivity())
					.create();
			d.getWindow().getAttributes().dimAmount = 0.0f;
			d.setTitle(getResources().getString(R.string.networl_fail));

			d.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface arg0,
								final int arg1) {
							d.dismiss();
						}
					});
			d.setCanceledOnTouchOutside(false);
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.SSyll_Coordinator_name:
			TextClick();

			break;

		case R.id.SSyll_Download:
			int currentApiVersion = Build.VERSION.SDK_INT;

			// Devices below Gingerbread get only the toast in the else branch and start no
			// download.
			if (currentApiVersion >= Build.VERSION_CODES.GINGERBREAD) {
				try {
					final ConnectivityManager conMgr = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					final NetworkInfo activeNetwork = conMgr
							.getActiveNetworkInfo();
					if (activeNetwork != null
							&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {

						// The URL is the syllabus_url_part resource, then the syllabus's subject
						// id, then ".pdf". For example, id 42 gives "<part>42.pdf".
						String url = getResources().getString(
								R.string.syllabus_url_part)
								+ mSyllabus.getSubjectId() + ".pdf";
						// Needs both currentSubject and mSyllabus. A null in either throws, and
						// the catch below shows the network dialog.
						String subjecName = SubjectScreenFragment.currentSubject.getName();
						DownloadFileSysService mDownObj = new DownloadFileSysService();
						// The array holds the app name first and then the subject's name.
						String[] nameSubArr = new String[2];
						nameSubArr[0] = getResources().getString(
								R.string.app_name);
						nameSubArr[1] = subjecName;
						// Without mounted media nothing downloads, and the toast says so.
						Toast.makeText(getActivity(), mDownObj.isMediaMounted() ? "Starting download..."
								: "No SD card to download to...", Toast.LENGTH_SHORT).show();
						if (mDownObj.isMediaMounted()) {
							mDownObj.startDownload(getActivity(), url, "",
									nameSubArr);
						}

					} else {
						networkInfoDialog();

					}
				} catch (Exception e) {

					e.printStackTrace();
					networkInfoDialog();
				}

			} else {
				Toast.makeText(getActivity(),
						"Downloading Not Supported on Android 2.2 & below...",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends mProfSlug1 as the "slug" extra. That value is whatever SubjectScreenFragment's statics
	 * last held, and null if no creator has been parsed.
	 */
	private void TextClick() {
		try {
			final ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				Intent ProfProfile = new Intent(getActivity(),
						StudentProfesProfileActivity.class);

				ProfProfile.putExtra("slug",
						SubjectScreenFragment.mProfSlug1);

				startActivity(ProfProfile);
				// The toast with the coordinator's name is shown after the profile activity has
				// been started.
				Toast.makeText(getActivity(), mCoordName, Toast.LENGTH_SHORT)
						.show();

			} else {
				networkInfoDialog();

			}
		} catch (Exception e) {
			e.printStackTrace();
			networkInfoDialog();
		}

	}

}
