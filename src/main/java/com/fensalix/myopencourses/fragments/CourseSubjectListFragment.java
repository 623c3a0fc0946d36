/*
 * Shows the subject list for one discipline. When its view is created, it checks the network and
 * starts SubjectListTask for the slug at the static index in disciplineArr. The task fetches
 * "/discipline/<slug>.json" off the main thread and fills mSubjectsList and mSubjectListItems
 * through parseSubjectsData. Its onPostExecute then binds those items to the ListView through
 * ItemsAdapter. Tapping a row opens SubjectActivity, and tapping a by-line opens a professor's
 * profile; each tap re-checks connectivity first and shows networkInfoDialog(1) when offline.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.StudentProfesProfileActivity;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.data.Subject;
import com.fensalix.myopencourses.json.ParseJson;
import com.fensalix.myopencourses.listdata.SubjectListItem;
import com.fensalix.myopencourses.network.ConnectServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSubjectListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "CourseSubjectListFragment";
	private static final boolean showLog = true;
	private ListView mCoursSubList;
	SubjectListTask mSubjectListTask;
	ArrayList<Subject> mSubjectsList;
	ArrayList<SubjectListItem> mSubjectListItems;
	ArrayAdapter<String> mAdapterSet;
	Context mContext;
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Static and public, so every instance shares one value. onResume copies it into the header
	 * each time the fragment resumes, so a new value shows on the next resume.
	 */
	public static String CourseName = "Not Avail";
	public static final String SUB_SLUG = "slug", SUB_NAME = "subjectName",
			SUB_COUNT = "subjectCount", SUB_VIDEO_COUNT = "subjectVideoCount",

			SUB_CORDIN_PHOTO_URL = "photoUrl", SUB_COORDINATOR1 = "subjectCoordinator1",
			SUB_COORDINATOR2 = "subjectCoordinator2",
			SUB_INSTIT = "subjectUniv";


	public static final String HAS_VIDEO = "has_video",
			HAS_SYLLABUS = "has_syllabus", HAS_DOWNLOAD = "has_download";
	public static final String DISCIPLINE = "discipline";
	/**
	 * Slugs that the static index selects from. getSubjectsList builds the request path from the
	 * chosen slug, for example index 10 gives "mathematics" and the path
	 * "/discipline/mathematics.json".
	 */
	String[] disciplineArr = {
			 "aerospace-engineering",
			 "biotechnology",
			 "chemical-engineering",
			 "chemistry-and-biochemistry",
			 "civil-engineering",
			 "computer-science-and-engineering",
			 "engineering-design",
			 "electrical-engineering",
			 "humanities-and-social-sciences",
			 "management",
			 "mathematics",
			 "mechanical-engineering",
			 "metallurgy-and-material-science",
			 "ocean-engineering",
			 "physics",
			 "textile-engineering",
			 "electronics-communication-engineering",
			 "nanotechnology",
			 "atmospheric-science",
			 "environmental-science",
			 "general",
			 "basic-courses-sem-1-and-2",
			 "mining-engineering",
			 "architecture",
			 "automobile-engineering" };
	/**
	 * Must be set to a valid position in disciplineArr before onCreateView runs. With the default
	 * -1, getSubjectsList throws and catches ArrayIndexOutOfBoundsException, so no task starts and
	 * the list stays hidden.
	 */
	public static int index = -1;
	View view;
	TextView mSubCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.course_subject_list, container, false);
		mContext = getActivity();
		// Runs after view is inflated, because initLayParams looks up its widgets inside view.
		initLayParams();

		try {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			// Only a CONNECTED network counts; a null or connecting network goes to the dialog.
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				getSubjectsList(index);
			} else {
				networkInfoDialog(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during the check is handled as offline. Mode 0 makes the dialog's OK
			// button finish the host activity.
			networkInfoDialog(0);
		}

		return view;
	}

	@Override
	public void onResume() {
		// Reads from the view created in onCreateView, so this depends on onCreateView having run
		// first.
		TextView mCourseName = (TextView) view.findViewById(R.id.CourseName);
		mCourseName.setText(CourseName);

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps onPostExecute from touching this fragment's views after it is
		// destroyed, so the progress dialog is dismissed here instead.
		if (mSubjectListTask != null) {
			mSubjectListTask.cancel(true);
			if (mSubjectListTask.mProgress != null && mSubjectListTask.mProgress.isShowing())
				mSubjectListTask.mProgress.dismiss();

		}
		super.onDestroy();
	}

	private void initLayParams() {
		mSubCount = (TextView) view.findViewById(R.id.SubjectCount);
		mCoursSubList = (ListView) view.findViewById(R.id.CourseSub_list);
		// Kept invisible until onPostExecute has at least one item to show.
		mCoursSubList.setVisibility(View.INVISIBLE);

		mCoursSubList.setOnItemClickListener(this);
	}

	protected void getSubjectsList(int index) {
		try {
			mSubjectListTask = new SubjectListTask();
			// An out-of-range index throws here, before execute, so no task or progress dialog is
			// started.
			mSubjectListTask.setSlug(disciplineArr[index]);
			mSubjectListTask.execute((Void[]) null);

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void parseSubjectsData(String jsonString) {
		// Created lazily and only ever appended to. A second parse in the same fragment adds every
		// subject again after the first set.
		if (mSubjectsList == null) {
			mSubjectsList = new ArrayList<Subject>();
		}
		if (mSubjectListItems == null) {
			mSubjectListItems = new ArrayList<SubjectListItem>();
		}
		try {
			JSONObject disciplineObj = new JSONObject(jsonString);
			JSONArray subjectJArray = disciplineObj.getJSONArray("subjects");

			// Builds one Subject and one matching SubjectListItem per array entry, so both lists
			// stay the same length and share positions.
			for (int index = 0; index < subjectJArray.length(); index++) {
				JSONObject subjectObj = subjectJArray.getJSONObject(index)
						.getJSONObject("Subject");
				Subject mSubject = ParseJson.parseSubject(subjectObj);
				mSubjectsList.add(mSubject);

				SubjectListItem mItem = new SubjectListItem();
				mItem.setSubjectId(mSubject.getId());
				mItem.setSubjectName(mSubject.getName());
				mItem.setVideoCount(mSubject.getVideoCount());
				mItem.setDownloadCount(mSubject.getDownloadCount());
				mItem.setSyllabusCount(mSubject.getHasSyllabusPdf());
				mItem.setSlug(mSubject.getSlug());

				// At most the first two creators are used: entry 0 fills the "1" fields and entry
				// 1 fills the "2" fields. Any further creators are ignored.
				JSONArray mCreatorArr = subjectObj.getJSONArray("Creator");

				if (mCreatorArr.length() > 0) {
					JSONObject mUserObj = mCreatorArr.getJSONObject(0)
							.getJSONObject("User");
					mItem.setProfName1(mUserObj.getString("name"));
					mItem.setInstitute1(mSubject.getInstitute());
					mItem.setPhotoUrl1(mUserObj.getString("profile_image"));
					mItem.setProfSlug1(mUserObj.getString("unique_name"));
				}

				if (mCreatorArr.length() > 1) {
					JSONObject mUserObj = mCreatorArr.getJSONObject(1)
							.getJSONObject("User");
					mItem.setProfName2(mUserObj.getString("name"));
					mItem.setInstitute2(mSubject.getInstitute());
					mItem.setPhotoUrl2(mUserObj.getString("profile_image"));
					mItem.setProfSlug2(mUserObj.getString("unique_name"));
				}

				mSubjectListItems.add(mItem);
			}

		} catch (JSONException e) {
			// A missing key stops the loop at that entry, and items added before it stay in the
			// lists.
			e.printStackTrace();
		}

	}

	/**
	 * Mode 0 makes OK finish the host activity, which is used when the initial load cannot start.
	 * Any other mode only dismisses the dialog, which is used for taps on an already loaded list.
	 */
	protected void networkInfoDialog(final int mode) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(
					getActivity()).create();
			// Zero dim leaves the screen behind the dialog undimmed.
			alertDialog.getWindow().getAttributes().dimAmount = 0.0f;
			alertDialog.setTitle(getResources()
					.getString(R.string.networl_fail));
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mode == 0) {

								getActivity().finish();
							} else {
								alertDialog.dismiss();
							}
						}
					});
			// Only the OK button can close the dialog this way, so the mode-0 finish is not
			// skipped by an outside touch.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads directly from the list it is given, which is the fragment's mSubjectListItems.
	 * Positions here therefore match the positions used by onItemClick and the by-line listeners.
	 */
	private class ItemsAdapter extends BaseAdapter {
		ArrayList<SubjectListItem> List;

		public ItemsAdapter(Context context, int textViewResourceId,
				ArrayList<SubjectListItem> mSubjectListItems) {
			this.List = mSubjectListItems;
		}

		@Override
		public int getCount() {
			// Reports 0 instead of failing if the list is null.
			int ret = 0;
			try {
				ret = List.size();
			} catch (Exception e) {
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;

			// Reuses a recycled row when one is given. For this reason, every field below is reset
			// on each call so no text from another subject is left behind.
			if (v == null) {
				LayoutInflater vi = getActivity().getLayoutInflater();
				v = vi.inflate(R.layout.course_sub_item, null);
			}

			TextView mTitle = (TextView) v.findViewById(R.id.CSI_Title);
			TextView mBy1 = (TextView) v.findViewById(R.id.CSI_By1);
			TextView mBy2 = (TextView) v.findViewById(R.id.CSI_By2);
			TextView mFrom1 = (TextView) v.findViewById(R.id.CSI_From1);
			TextView mFrom2 = (TextView) v.findViewById(R.id.CSI_From2);

			TextView mVidCount = (TextView) v.findViewById(R.id.CSI_vid_Count);
			TextView mSybCount = (TextView) v.findViewById(R.id.CSI_Syb_Count);

			mTitle.setText(List.get(position).getSubjectName());
			// The by-line is built as HTML so that Html.fromHtml can render it grey and
			// underlined, hinting that it can be tapped.
			String byLine1 = "<u><font color=\"#999999\">By: "
					+ List.get(position).getProfName1() + ", From: "
					+ List.get(position).getInstitute1() + "</font></u>";
			mBy1.setText( Html.fromHtml(byLine1));
			mBy1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(
							mContext,
							"By: " + List.get(position).getProfName1()
									+ ", From: "
									+ List.get(position).getInstitute1(), 1000).show();
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity()
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null
								&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
							startProfileActivity(mSubjectListItems.get(position).getProfSlug1());
						} else {
							networkInfoDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(1);
					}
				}
			});

			// Chooses between the two by-line forms. With a second name but no second institute,
			// only "By: <name>" is shown. With no second name, the text is cleared, so a recycled
			// row does not keep an earlier subject's second professor.
			if (List.get(position).getProfName2() != null) {
				if (List.get(position).getInstitute2() != null) {
					String byLine2 = "<u><font color=\"#777777\">By: "
							+ List.get(position).getProfName2() + ", From: "
							+ List.get(position).getInstitute2() + "</font></u>";
					mBy2.setText(Html.fromHtml(byLine2));
				} else {
					String byLine2 = "<u><font color=\"#777777\">By: "
							+ List.get(position).getProfName2() + "</font></u>";
					mBy2.setText(Html.fromHtml(byLine2));
				}

			} else
				mBy2.setText("");
			
			// Attached to every row whatever the second name is, and it uses the slug at the same
			// position as the first listener does.
			mBy2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "By: " + List.get(position).getProfName2(), Toast.LENGTH_SHORT)
							.show();
					// Open the second professor's profile
					try{
					ConnectivityManager conMgr = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
					if (activeNetwork != null
							&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
						startProfileActivity(mSubjectListItems.get(position).getProfSlug2());
					} else {
						networkInfoDialog(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					networkInfoDialog(1);
				}
				}
			});

			mFrom1.setText("From: " + List.get(position).getInstitute1());
			// Both "From" fields are filled but kept hidden, because the institute already appears
			// in the by-lines.
			mFrom1.setVisibility(View.GONE);
			if (List.get(position).getInstitute2() != null) {
				mFrom2.setText("From: " + List.get(position).getInstitute2());
			} else
				mFrom2.setText("");
			mFrom2.setVisibility(View.GONE);

			mVidCount.setText(String.valueOf(List.get(position)
					.getVideoCount()));
			mSybCount.setText(String.valueOf(List.get(position)
					.getSyllabusCount()));
			return v;
		}
	}

	/**
	 * The profile activity receives the professor's unique_name value from the JSON under the
	 * "slug" extra.
	 */
	void startProfileActivity(String slug) {
		LOGV(TAG, "starting profile activity for slug =" + slug);
		Intent ProfProfile = new Intent(getActivity(),
				StudentProfesProfileActivity.class);
		ProfProfile.putExtra("slug", slug);
		startActivity(ProfProfile);
	}

	/**
	 * Runs once per fragment: onCreateView creates and executes it, and onDestroy cancels it.
	 * mProgress is read from the outer class in onDestroy so the dialog can be dismissed there.
	 */
	class SubjectListTask extends AsyncTask<Void, Void, Void> {
		String TAG = "SubjectList";
		private ProgressDialog mProgress;
		String slug;

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the request and replaced with a custom layout. It
			// can be cancelled with back, which hides the dialog but does not stop the task.
			mProgress = ProgressDialog.show(getActivity(), null, null);
			mProgress.setContentView(R.layout.progress_dialog_2);
			mProgress.setCancelable(true);
			mProgress.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request path is built from the slug given by setSlug, so setSlug must be called
			// before execute.
			String result = ConnectServer.postRequest(null, "/discipline/" + slug
					+ ".json");

			Log.v(TAG, "result" + result);
			// Parsing fills the fragment's lists on the background thread. Views are touched only
			// later, in onPostExecute on the main thread.
			parseSubjectsData(result);
			Log.v(TAG, "finish");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (mProgress.isShowing())
					mProgress.dismiss();
				ItemsAdapter adapter1 = new ItemsAdapter(getActivity(),
						R.layout.course_sub_item, mSubjectListItems);
				// An empty result is reported as a network error, because a failed request or
				// parse leaves the list empty.
				if (mSubjectListItems.size() != 0) {
					mCoursSubList.setAdapter(adapter1);
					mCoursSubList.setVisibility(View.VISIBLE);
					mSubCount.setText("Subject (" + mSubjectListItems.size()
							+ ")");
					mSubCount.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any failure while binding the list, such as a missing activity or view, shows
				// the same toast.
				Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			cancel(true);
			super.onCancelled();
		}

		public void setSlug(String slug) {
			this.slug = slug;
		}
	}

	/**
	 * The clicked position indexes mSubjectListItems directly, which is the list the adapter
	 * shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				Intent launch = new Intent(getActivity(), SubjectActivity.class);
			launch.putExtra("slug", mSubjectListItems.get(position).getSlug());
			startActivity(launch);
			Log.v("xx", "rrrrrrrrrrrrrrrrrrrrr: " + CourseName);
			} else {
				networkInfoDialog(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkInfoDialog(1);
		}
	}

	/**
	 * Logs only while the compile-time flag showLog is true.
	 */
	private void LOGV(String TAG, String msg) {
		if (showLog) {
			Log.v(TAG, msg);
		}
	}
}
