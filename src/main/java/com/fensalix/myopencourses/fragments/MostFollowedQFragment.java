/*
 * Shows the most-followed questions passed to newInstance in a pull-to-refresh list, or a
 * no-questions text when that list is null or empty. Tapping a row checks the network and opens
 * VideoDetailsActivity for that question's slug, adding the title for videos; with no connection,
 * a dismiss-only alert appears. Pulling to refresh starts a new HomeActivityNew and finishes the
 * current one. The list lives only in a field set by newInstance, so an instance built any other
 * way, as on system recreation, has a null list and shows the empty text.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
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
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.adapter.HomescreenQListAdapter;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public final class MostFollowedQFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Stores the caller's list by reference in the field; nothing goes into the arguments bundle.
	 */
	public static MostFollowedQFragment newInstance(ArrayList<QuestionDisplayed> mostfollowedQuestionList) {
		final MostFollowedQFragment fragment = new MostFollowedQFragment();
		fragment.mMostFollQuestionList=mostfollowedQuestionList;	
		return fragment;
	}
	
	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreate restores it.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	
	private String mContent = "???";
	private PullToRefreshListView mPullRefreshListView;
	private TextView mEmptyText;
	private View view;

	private boolean showlog = true;
	private String TAG = "MostFollowedQFragment";
	
	/**
	 * Null means no list was given; onCreateView then shows the empty text and sets no adapter.
	 */
	ArrayList<QuestionDisplayed> mMostFollQuestionList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("onCreate", "MostFollowedQFragment");
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homescreen_quest_lay_new, container, false);
		
		mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		
		// Built even for a null or empty list, but attached only when the list has rows.
		HomescreenQListAdapter adapter1 = new HomescreenQListAdapter(getActivity(), R.layout.homescreen_quest_list_item, mMostFollQuestionList);
		
		mEmptyText = (TextView) view.findViewById(R.id.HS_EmptyText);
     
     // Null and empty get the same message; for example, a list of size 0 makes HS_EmptyText
     // visible.
     if(mMostFollQuestionList!=null)
     {
      	if(mMostFollQuestionList.size()!=0)
      	{
      		 mPullRefreshListView.setAdapter(adapter1);
      	}
      	else
      	{
      		
      		mEmptyText.setVisibility(View.VISIBLE);
				mEmptyText.setText(getResources().getString(
						R.string.No_followedQavilable));
      	}
      		
     }
     else{
     	
     		mEmptyText.setVisibility(View.VISIBLE);
					mEmptyText.setText(getResources().getString(
							R.string.No_followedQavilable));
     		
     }
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// refresh by relaunching the home screen
				Intent relaunch = new Intent(getActivity(), HomeActivityNew.class);
				// Finishing the current activity keeps Back from returning to the old list.
				startActivity(relaunch);
			    getActivity().finish();
			}
		});
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	
	
	@Override
	public void onDestroy() {
		if(mMostFollQuestionList!=null)
		{
			mMostFollQuestionList = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Mode 0 makes OK finish the host activity, and any other mode only dismisses the dialog. Taps
	 * here always pass 1, so a failed tap leaves the list on screen. Errors while building the
	 * dialog are only printed.
	 */
	protected void networkInfoDialog(final int mode ) {

		try
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	        alertDialog.getWindow().getAttributes().dimAmount = (float) 0.0;
			// Setting Dialog Title
	        alertDialog.setTitle(getResources().getString(R.string.networl_fail));
	        
	        // Setting OK Button
	        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        		
	        		if(mode==0)
	        		{
	        			getActivity().finish();
	        		}
	        		else
	        		{
	        				alertDialog.dismiss();
	        		}
	        }
	        });

	       
	        alertDialog.setCanceledOnTouchOutside(false);
	        alertDialog.show();
	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
     }
	
	protected void LOGV(String tag, String message) {
		if(showlog)
		Log.v(tag, message);
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		try
		{
			// Checked on each tap, because the connection may have changed since the list loaded.
			ConnectivityManager conMgr = (ConnectivityManager)
					getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if(activeNetwork != null)
				{
				      	if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) 
				      	{
				      		// position is offset by one for the pull-to-refresh header
				      		if(mMostFollQuestionList.get(position-1).isVideo())
							{
								// For the first question row the position is 1, so index 0 is
								// read. Video entries also pass their resource title as
								// VideoTitle.
								Intent launch = new Intent(getActivity(), VideoDetailsActivity.class); 
								
								launch.putExtra("slug", mMostFollQuestionList.get(position-1).getSlug());
								launch.putExtra("VideoTitle", mMostFollQuestionList.get(position-1).getResourceTitle()); 
								launch.putExtra("isvideo", true);
						   		startActivity(launch);

							}
							else
							{
								// Non-video entries open the same activity with isvideo false and
								// no title extra.
								LOGV(TAG, "MostFollowedQuestionsClickLis");
								Intent launch = new Intent(getActivity(), VideoDetailsActivity.class); 
								launch.putExtra("slug", mMostFollQuestionList.get(position-1).getSlug());
								launch.putExtra("isvideo", false); 
						   		startActivity(launch);
							}
				      		
				      	} 
				      	else 
				      	{
				      		networkInfoDialog(1);
				      	}
				}
				else {
					networkInfoDialog(1);
				}
		}
		catch(Exception e)
		{
							// Any exception in this path, including one from the list lookup, ends
							// in the same mode-1 dialog as a missing network.
							e.printStackTrace();
							networkInfoDialog(1);
		}
	}
	
}
