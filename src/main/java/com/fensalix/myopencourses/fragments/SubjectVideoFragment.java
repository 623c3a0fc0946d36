/*
 * Shows one subject's videos in a pull-to-refresh list and opens the chosen video's details
 * screen. newInstance gives the fragment its own copy of the video list. onCreateView either binds
 * that list through SubjectVideoListAdapter or, when it is null or empty, hides the list and shows
 * a no-videos message. Tapping a row first checks for an active connection and falls back to
 * networkInfoDialog when there is none or the launch throws. Pulling down restarts SubjectActivity
 * for the slug held in SubjectScreenFragment.slug and finishes the current activity, so a refresh
 * rebuilds the whole screen.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.SubjectActivity;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.adapter.SubjectVideoListAdapter;
import com.fensalix.myopencourses.data.Video;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public final class SubjectVideoFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Bundle key under which mContent survives recreation; onCreate restores it only when the
	 * saved bundle contains this key, otherwise "???" stays.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Set only through newInstance; an instance made any other way starts with null and shows the
	 * no-videos message.
	 */
	ArrayList<Video> mVideoList ;
	/**
	 * Intent extra keys: IS_VIDEO and VIDEO_SLUG are sent to VideoDetailsActivity, and VIDEO_SLUG
	 * also carries the slug to SubjectActivity on refresh.
	 */
	public static final String IS_VIDEO = "isvideo"; 
	public static final String VIDEO_SLUG ="slug";
	public static final String VIDEO_TITLE = "VideoTitle";
	public static final String VIDEO_SUB_NAME = "subjectName";
	public static final String VIDEO_BY = "videoBy";
	public static final String VIDEO_FROM = "videoFrom";
	
	private boolean showlog = true;
	/**
	 * Writes a verbose log line only while showlog is true.
	 */
	protected void LOGV(String tag , String msg){
		if(showlog) Log.v(tag, msg);
	}
	private TextView mEmptyText;
	
	private View view;
	public static SubjectVideoFragment newInstance(ArrayList<Video> videoList) {
		SubjectVideoFragment fragment = new SubjectVideoFragment();
		// Each instance keeps its own copy, so clearing it in onDestroy leaves the caller's list and
		// any other instance's alone.
		fragment.mVideoList = videoList != null ? new ArrayList<Video>(videoList) : null;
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

		view = inflater.inflate(R.layout.homescreen_quest_lay_new,
				container, false);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		
		mEmptyText = (TextView)view.findViewById(R.id.HS_EmptyText);
		
		// The adapter is built even for a null list but is attached only in the non-empty branch
		// below.
		SubjectVideoListAdapter adapter = new SubjectVideoListAdapter(getActivity(),
				R.layout.subject_video_list_item, mVideoList);
		
		// Both null and zero-size lists take the else branch, which swaps the list for the message
		// text.
		if (mVideoList != null && mVideoList.size()!=0) {
			
			mPullRefreshListView.setAdapter(adapter);
		}else{
			mEmptyText.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResources().getString(R.string.No_videos));
			mPullRefreshListView.setVisibility(View.GONE);
		}

		// Pulling to refresh relaunches the subject screen for the current slug
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						// Reads the shared static slug before clearing it below; clearing it
						// afterwards means the next screen must set it again.
						Intent launch = new Intent(getActivity(), SubjectActivity.class);
						launch.putExtra(SubjectVideoFragment.VIDEO_SLUG,
								SubjectScreenFragment.slug);
						startActivity(launch);
						SubjectScreenFragment.slug = null;
						// Finishing the current activity keeps the old screen from staying under
						// the freshly started one.
						getActivity().finish();
					}
				});

		return view;
	}

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }
	
	@Override
	public void onDestroy() {
		if (mVideoList != null) {
			// This clears this instance's own copy only.
			mVideoList.clear();
		}
		super.onDestroy();
		
	}

	/**
	 * An action of 0 finishes the host activity on OK, and any other value only dismisses the
	 * dialog; every call in this class passes 1.
	 */
	protected void networkInfoDialog(int action) {
		try{
		AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(getActivity()).create();
		// A dim amount of 0 leaves the content behind the dialog undimmed.
		alertDialog.getWindow().getAttributes().dimAmount = 0;
		alertDialog.setTitle(getResources().getString(R.string.networl_fail));

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (action == 0) {
							getActivity().finish();

						} else {
							alertDialog.dismiss();
						}
					}
				});
		// Touching outside does not close it, so the user has to press OK.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			// Only a network in the CONNECTED state counts; a missing or still-connecting network
			// shows the dialog instead.
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				
				Intent launch = new Intent(getActivity(), VideoDetailsActivity.class);
				// Position 1 maps to element 0 because the list view counts one row ahead of the
				// first video.
				launch.putExtra(VIDEO_SLUG ,mVideoList.get(position-1).getSlug());
				launch.putExtra(IS_VIDEO,true);
				startActivity(launch);

			} else {
				networkInfoDialog(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a bad index, ends in the same network-failure dialog.
			networkInfoDialog(1);
		}
		
	}
}
