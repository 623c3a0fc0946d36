/*
 * Shows one user's profile: name, institute, role, photo, and a single list of the questions and
 * answers they posted. onCreateView checks connectivity and starts ProfileTask, which fetches
 * "/profile/<slug>.json" off the UI thread and passes it to parseUserData to fill mUser,
 * instituteName, mProfileQnAList and mProfileAnsList. Back on the UI thread, onPostExecute calls
 * setProfileViews and binds MyExpandableListAdapter, which reads those same fields. Tapping a
 * row's title hands that row's resource slug and video flag back to the calling activity as a
 * result and closes it.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.Constants;
import com.fensalix.myopencourses.data.UserInfo;
import com.fensalix.myopencourses.json.ParseJson;
import com.fensalix.myopencourses.lazyloading.ImageLoader;
import com.fensalix.myopencourses.listdata.ProfileAnswer;
import com.fensalix.myopencourses.listdata.ProfileQuestion;
import com.fensalix.myopencourses.network.ConnectServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, but its onClick is empty; row taps are handled by listeners the
 * adapter attaches to each title.
 */
public class StudentProfesProfileFragment extends Fragment implements
		View.OnClickListener {

	private View view;

	private TextView mProfName;
	private TextView mProfInstit;
	private TextView mProfCoordinator;
	private TextView mQAskedCount;
	private TextView mQAnsCount;
	private ImageView mThumb;

	/**
	 * Made visible only when both lists come back empty; otherwise it is hidden and the list is
	 * bound.
	 */
	private TextView empty_text;

	private ExpandableListView mExList1;

	private MyExpandableListAdapter mAdapter;

	private String TAG = "StudentProfesProfileFragment";
	/**
	 * When false, LOGV drops its messages; direct Log.v calls elsewhere still log.
	 */
	private boolean showlog = true;

	/**
	 * Written by parseUserData on the worker thread and read on the UI thread only after
	 * onPostExecute. If the top-level JSON, "userData" or "User" cannot be read, both lists stay
	 * null. The size checks in onPostExecute then throw into their empty catch, so the adapter is
	 * never bound.
	 */
	List<ProfileQuestion> mProfileQnAList;
	List<ProfileAnswer> mProfileAnsList;
	UserInfo mUser;
	String instituteName;

	// Strings
	private final String USER_DATA = "userData";
	/**
	 * JSON keys of the expected response:
	 * {"userData":{"User":{...},"Institute":{"name":...}},"questionData":[...],"answerData":[...]}.
	 * ADMIN through MENTOR are the role labels returned by getRoleName.
	 */
	private final String USER = "User";
	private final String INSTITUTE = "Institute";
	private final String NAME = "name";
	private final String ADMIN = "Admin";
	private final String STUDENT = "Student";
	private final String CREATOR = "Creator";
	private final String MENTOR = "Mentor";
	private final String QUESTION_DATA = "questionData";
	private final String ANSWER_DATA = "answerData";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.student_prof_profile_sreen, container,
				false);
		initLayParams(view);

		// Checking Network connection
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			// The profile is only requested when an active network reports CONNECTED. With no
			// network, or if any exception is thrown here, a mode-0 dialog is shown, and its OK
			// button closes the activity.
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				ProfileTask mProfileTask = new ProfileTask();
				// The slug comes from the hosting activity's intent extra "slug". If it is
				// missing, Java string concatenation builds the path "/profile/null.json".
				mProfileTask.setSlug(getActivity().getIntent().getStringExtra(
						"slug"));
				mProfileTask.execute((Void[]) null);
			} else {
				networkInfoDialog(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkInfoDialog(0);
		}

		return view;
	}

	/**
	 * Finds the header views and the list, and creates the adapter. The adapter is attached only
	 * in onPostExecute, once the lists exist.
	 */
	private void initLayParams(View rootView) {
		mExList1 = (ExpandableListView) rootView
				.findViewById(R.id.ProfPS_ExpandList1);

		mAdapter = new MyExpandableListAdapter();

		mProfName = (TextView) rootView.findViewById(R.id.ProfPS_Name);
		mProfInstit = (TextView) rootView.findViewById(R.id.ProfPS_Institut);
		mProfCoordinator = (TextView) rootView
				.findViewById(R.id.ProfPS_Administrate);

		mThumb = (ImageView) rootView.findViewById(R.id.ProfPS_Thumb);
		empty_text = (TextView) rootView.findViewById(R.id.ProfPS_empty_text);
		mQAskedCount = (TextView) rootView.findViewById(R.id.ProfPS_QaskedCount);
		mQAnsCount = (TextView) rootView.findViewById(R.id.ProfPS_QAnsCount);

	}

	class ProfileTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Created in onPreExecute, so it is non-null by the time onPostExecute checks it.
		 */
		private ProgressDialog mProgressDialog;
		private String mSlug = "";

		public void setSlug(String slug) {
			mSlug = slug;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = "/profile/";
			// Builds the request path from the slug, e.g. slug "abc" gives "/profile/abc.json".
			String result = ConnectServer.postRequest(null, url + mSlug
					+ ".json");

			LOGV(TAG, "result" + result);
			// Parsing runs here on the worker thread, so all profile fields are set before
			// onPostExecute reads them.
			parseUserData(result);

			LOGV(TAG, "finish");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			// Wrapped separately so that a failure filling the header (e.g. mUser null) does not
			// stop the list from being bound.
			try {
				setProfileViews();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// All three non-empty cases do the same thing. The list stays unbound and the
				// empty text shows only when both lists have zero items.
				if (mProfileAnsList.size() == 0
						&& mProfileQnAList.size() == 0) {
					empty_text.setVisibility(View.VISIBLE);
				} else if (mProfileAnsList.size() == 0
						&& mProfileQnAList.size() != 0) {
					empty_text.setVisibility(View.GONE);
					mExList1.setAdapter(mAdapter);
				} else if (mProfileAnsList.size() != 0
						&& mProfileQnAList.size() == 0) {
					empty_text.setVisibility(View.GONE);
					mExList1.setAdapter(mAdapter);
				} else {
					empty_text.setVisibility(View.GONE);

					mExList1.setAdapter(mAdapter);
				}
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(getActivity(), null, null);
			mProgressDialog.setContentView(R.layout.progress_dialog_2);
			// Cancelling only dismisses the dialog; the task keeps running and onPostExecute still
			// fills the screen.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * Must run after parseUserData. Counts are list sizes, e.g. 3 questions and 2 answers show "3"
	 * and "2".
	 */
	public void setProfileViews() {
		LOGV(TAG, "name = " + mUser.getName());
		LOGV(TAG, "institute = " + instituteName);
		LOGV(TAG, "roleId = " + mUser.getRoleId());
		LOGV(TAG, "roleName = " + getRoleName(mUser.getRoleId()));

		mProfName.setText(mUser.getName());
		mProfInstit.setText(instituteName);
		mProfCoordinator.setText(getRoleName(mUser.getRoleId()));
		mQAskedCount.setText(String.valueOf(mProfileQnAList.size()));
		mQAnsCount.setText(String.valueOf(mProfileAnsList.size()));

		// Profile Thumb
		String profileUrlPart = mUser.getProfileImageUrl();
		LOGV("Photo ", "URL:" + profileUrlPart);
		URI uri = null;
		String host;
		// Creators' photos are served from Constants.profImageHost; every other role uses
		// Constants.host plus Constants.thumbNailPath. The image path from the user record is
		// appended to the chosen host.
		if (mUser.getRoleId() == Constants.ROLE_CREATOR)
			host = Constants.profImageHost;
		else
			host = Constants.host + Constants.thumbNailPath;

		try {
			// Builds the URI from Constants.scheme and host+path as the scheme-specific part, with
			// no fragment. If this throws, uri stays null, and the toString call below throws to
			// onPostExecute's catch.
			uri = new URI(Constants.scheme, host + profileUrlPart, null);

		} catch (URIException e) {
			e.printStackTrace();
		}

		LOGV("Photo ", "new URL=" + uri.toString());
		try {
			// A new ImageLoader is made on each call and loads the photo into mThumb.
			ImageLoader mImageLoader = new ImageLoader(getActivity());
			mImageLoader.DisplayImage(uri.toString(), mThumb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nested try blocks keep partial data. A missing institute leaves instituteName as it was, and
	 * a bad array element skips only that element. Each list is created before its array is read,
	 * so a missing "questionData" or "answerData" yields an empty list rather than null.
	 */
	public void parseUserData(String jsonString) {
		JSONObject mMainObj;
		try {
			mMainObj = new JSONObject(jsonString);

			JSONObject mUserDataJObj = mMainObj
					.getJSONObject(USER_DATA);

			JSONObject mUserObj = mUserDataJObj.getJSONObject(USER);

			mUser = ParseJson.parseUserInfo(mUserObj);

			try {
				JSONObject mInstituteObj = mUserDataJObj
						.getJSONObject(INSTITUTE);
				instituteName = mInstituteObj.getString(NAME);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			
			try {
				mProfileQnAList = new ArrayList<ProfileQuestion>();

				JSONArray mQuestionsJArr = mMainObj
						.getJSONArray(QUESTION_DATA);

				for (int index = 0; index < mQuestionsJArr.length(); index++) {
					try {
						JSONObject mQuestJObj = mQuestionsJArr
								.getJSONObject(index);
						ProfileQuestion mProfileQuestion = ParseJson.parseProfileQuestion(mQuestJObj);
						mProfileQnAList.add(mProfileQuestion);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.v(TAG,
						"mProfileQnAList size:" + mProfileQnAList.size());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				mProfileAnsList = new ArrayList<ProfileAnswer>();

				JSONArray mAnswersJArr = mMainObj.getJSONArray(ANSWER_DATA);

				// This loop catches any Exception per element, while the question loop catches
				// only JSONException.
				for (int index = 0; index < mAnswersJArr.length(); index++) {
					try {
						JSONObject mAnswerJObj = mAnswersJArr
								.getJSONObject(index);
						ProfileAnswer mProfileAnswer = ParseJson.parseProfileAnswer(mAnswerJObj);
						mProfileAnsList.add(mProfileAnswer);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.v(TAG,
						"mProfileAnsList size:" + mProfileAnsList.size());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps role ids 1 to Admin, 2 to Student, 3 to Creator and 4 to Mentor. Any other id returns
	 * "", which leaves the role line blank.
	 */
	private String getRoleName(int roleId) {
		String roleName = "";
		switch (roleId) {
		case 1:
			roleName = ADMIN;
			break;
		case 3:
			roleName = CREATOR;
			break;
		case 4:
			roleName = MENTOR;
			break;
		case 2:
			roleName = STUDENT;
			break;
		default:

		}
		return roleName;
	}

	/**
	 * SimpleDateFormat instances are not thread-safe. They are shared fields, used only from the
	 * adapter on the UI thread, and follow the device's default locale.
	 */
	SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * Reads a year-month-day string and returns it as day, short month name and year. parse reads
	 * from the start of the string, so trailing text such as a time is ignored. On failure it
	 * returns null, and getGroup then shows the word "null" in the label.
	 */
	private String getFormattedDate(String dtStart) {
		String datetime = null;
		try {
			Date date = inputDateFormat.parse(dtStart);
			System.out.println(date);
			datetime = displayDateFormat.format(date);
			Log.v(TAG, "date5 chk:" + datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	// Network Connection Info Dialog
	protected void networkInfoDialog(final int mode) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(
					getActivity()).create();

			alertDialog.getWindow().getAttributes().dimAmount = 0;
			alertDialog
					.setTitle(getResources().getString(R.string.networl_fail));

			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mode == 0) {
								getActivity().finish();
							} else {
								alertDialog.dismiss();
							}
						}
					});

			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Expandable List Adapter
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Only answer groups report a child, so in practice this is reached through the offset
			// branch.
			if (groupPosition < mProfileQnAList.size())
				return mProfileAnsList.get(groupPosition).getAnswerDesc();
			else
				return mProfileAnsList.get(
						groupPosition - mProfileQnAList.size())
						.getAnswerDesc();

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Only answer groups have a child
			if (groupPosition >= mProfileQnAList.size())
				return 1;
			else
				return 0;

		}

		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Reuses the recycled row when given one; otherwise it inflates the child layout
			// without a parent.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.q_a_child_item_norm,
						null);
			}

			TextView tvAns = (TextView) convertView.findViewById(R.id.QA_Child_Ans);

			// The answer text is treated as HTML, so markup from the server is rendered rather
			// than shown literally.
			CharSequence answerText = Html.fromHtml(getChild(groupPosition,
					childPosition).toString());

			tvAns.setText(answerText);

			TextView tvAnsBy = (TextView) convertView.findViewById(R.id.QA_Child_By);
			// The shared child layout also has author and thumbnail views, which this screen
			// hides.
			tvAnsBy.setVisibility(View.GONE);

			ImageView mThumb = (ImageView) convertView
					.findViewById(R.id.QA_Child_Thumb);
			mThumb.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {

			String s;

			// Returns an HTML string: the title, then the formatted creation date in a grey font
			// tag. getGroupView renders it with Html.fromHtml.
			if (groupPosition < mProfileQnAList.size()) {

				String dtStart = mProfileQnAList.get(groupPosition)
						.getQuestionCreated();

				s = mProfileQnAList.get(groupPosition).getQuestionTitle()
						+ "  <font size=\"12\" color=\"#888888\" >"
						+ getFormattedDate(dtStart) + "</font>";
			} else {

				String dtStart = mProfileAnsList.get(
						groupPosition - mProfileQnAList.size())
						.getQuestionCreated();

				s = mProfileAnsList
						.get(groupPosition - mProfileQnAList.size())
						.getQuestionTitle()
						+ "  <font size=\"12\" color=\"#888888\" >"
						+ getFormattedDate(dtStart) + "</font>";

			}

			return s;

		}

		@Override
		public int getGroupCount() {
			return mProfileQnAList.size() + mProfileAnsList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, which hasStableIds declares stable while the lists do not
			// change after binding.
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.q_a_group_item,
						null);
			}

			RelativeLayout mRelLay = (RelativeLayout) convertView
					.findViewById(R.id.QA_grp_Rl);
			mRelLay.setPadding(0, 0, 0, 10);

			// Expands every group as it is drawn, so each answer's text shows under its title
			// without a tap. Question groups have no children, so expanding them shows nothing.
			mExList1.expandGroup(groupPosition);

			TextView tvQTitle = (TextView) convertView.findViewById(R.id.QA_grp_Q);
			tvQTitle.setGravity(Gravity.CENTER_VERTICAL);

			tvQTitle.setText(Html.fromHtml(getGroup(groupPosition).toString()));
			tvQTitle.setClickable(true);
			// groupPosition is final so this listener can pick the matching question or answer
			// after the row is drawn.
			tvQTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity()
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr
								.getActiveNetworkInfo();
						// Without a connection, a mode-1 dialog is shown and the user stays on
						// this screen.
						if (activeNetwork != null
								&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {

							Bundle bundle = new Bundle();
							if (groupPosition < mProfileQnAList.size()) {
								bundle.putString("Slug", mProfileQnAList
												.get(groupPosition)
												.getResourceSlug());
								Log.v(TAG,
										"Slug mProfileQnAList: "
												+ mProfileQnAList.get(
														groupPosition)
														.getResourceSlug());
								bundle.putBoolean(
										"isvideo",
										mProfileQnAList.get(groupPosition)
												.isVideo());
							} else {
								bundle.putString("Slug", mProfileAnsList
												.get(groupPosition
														- mProfileQnAList
																.size())
												.getResourceSlug());
								Log.v(TAG,
										"Slug mProfileAnsList: "
												+ mProfileAnsList
														.get(groupPosition
																- mProfileQnAList
																		.size())
														.getResourceSlug());
								bundle.putBoolean(
										"isvideo",
										mProfileAnsList
												.get(groupPosition
														- mProfileQnAList
																.size())
												.isVideo());
							}

							Intent mIntent = new Intent();
							mIntent.putExtras(bundle);

							// Returns "Slug" and "isvideo" with result code
							// VideoDetailsScreenFragment.PROFILE_ACTIVITY. The caller receives
							// them in its activity-result callback after finish.
							getActivity()
									.setResult(
											VideoDetailsScreenFragment.PROFILE_ACTIVITY,
											mIntent);
							getActivity().finish();

						} else {
							networkInfoDialog(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						networkInfoDialog(1);
					}

				}
			});

			// The shared group layout also carries description, author, institute, thumbnail and
			// button views; here only the title stays visible.
			TextView tvQDesc = (TextView) convertView
					.findViewById(R.id.QA_grp_Q_descr);
			tvQDesc.setMinLines(2);
			tvQDesc.setVisibility(View.GONE);

			TextView tvByName = (TextView) convertView.findViewById(R.id.QA_grp_By);
			tvByName.setVisibility(View.GONE);

			TextView tvFromInstitute = (TextView) convertView
					.findViewById(R.id.QA_grp_From);
			tvFromInstitute.setVisibility(View.GONE);

			ImageView mThumb = (ImageView) convertView
					.findViewById(R.id.QA_grp_thumb);
			mThumb.setVisibility(View.GONE);

			Button mBtnFollow = (Button) convertView
					.findViewById(R.id.QA_grp_Follow_But);
			mBtnFollow.setVisibility(View.GONE);

			Button mBtnAns = (Button) convertView.findViewById(R.id.QA_grp_Ans_But);
			mBtnAns.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Reports every child as selectable; no child click listener is set in this class.
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * Logs through Log.v only while showlog is true.
	 */
	protected void LOGV(String className, String text) {
		if (showlog)
			Log.v(className, text);
	}

	@Override
	public void onClick(View v) {
	}
}
