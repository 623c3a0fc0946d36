/*
 * Loads the home screen once the view is built. It checks for a connected network, then runs
 * HomeData, which fetches "/homepost.json" through ConnectServer on a background thread and parses
 * it with parseHomeData into two question lists and a Statistics object. On the UI thread, the
 * task writes the counts into static fields of HomeActivityNew and gives both lists to a
 * HomeScreenFragmentAdapter, shown in the pager under a title indicator. With no connection, or on
 * any error while starting, a dialog appears whose OK finishes the host activity.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.HomeActivityNew;
import com.fensalix.myopencourses.adapter.HomeScreenFragmentAdapter;
import com.fensalix.myopencourses.data.Question;
import com.fensalix.myopencourses.data.Statistics;
import com.fensalix.myopencourses.json.ParseJson;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;
import com.fensalix.myopencourses.network.ConnectServer;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragment extends Fragment {

	
	  /**
	   * Keys into the JSON response; QUESTION names the nested question object inside each list
	   * entry.
	   */
	  public static final String VIDEO = "Video";
      public static final String QUESTION = "Question";
      public static final String CREATOR = "Creator";
      
	    /**
	     * Keys of the arrays at the top level of the home response. parseHomeData requires all
	     * three, so a missing one throws JSONException and stops the parse.
	     */
	    public static final String MOST_RECENT = "recentQuestionsPost";
		public static final String MOST_FOLL = "mostFollowedQuestionsPost";
		public static final String RECENT_ANS = "recentAnswersPost";
	
		/**
		 * Filled by parseHomeData on the background thread and read in onPostExecute on the UI
		 * thread; AsyncTask finishes doInBackground before onPostExecute runs.
		 */
		ArrayList<QuestionDisplayed> mRecentQuestionList;
		ArrayList<QuestionDisplayed> mMostFollQuestionList;
		
		Statistics mStatistics;
		
	final String HOME_COUNT = "homeCounts";
	
	
	public static final String TAG="HomeActivity";
	
	 private View view;
	 /**
	  * Kept so onDestroy can cancel the load and close its progress dialog.
	  */
	 private HomeData mTask;
	 private boolean showlog = true;
	  
 	ViewPager mPager;
 	PageIndicator mIndicator;
	  
    private static final String[] CONTENT = new String[] { "Recently Asked", "Most Followed" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.homscreen_fragment, container, false);
		 
		 mPager = (ViewPager)view.findViewById(R.id.pager);
			 
		 mIndicator = (TitlePageIndicator)view.findViewById(R.id.indicator);
		 
		try
		{
			// getActiveNetworkInfo returns null when there is no default network, and a network
			// can exist without being CONNECTED. Both cases end in the mode-0 dialog, whose OK
			// closes the activity instead of leaving an unfilled pager.
			ConnectivityManager conMgr = (ConnectivityManager)
					getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if(activeNetwork != null)
				{
				      	if (activeNetwork.getState() == NetworkInfo.State.CONNECTED)
				      	{
				      		mTask = new HomeData();
				      		mTask.execute((Void)null);
				      	} 
				      	else 
				      	{
				      		networkInfoDialog(0);
				      	}
				}
				else {
					networkInfoDialog(0);
				}
		}
		catch(Exception e)
		{
							e.printStackTrace();
							networkInfoDialog(0);								
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		
		try
		{
			if(mTask!=null)
			{
			// cancel(true) also interrupts the background thread if doInBackground is still
			// waiting on the request.
			mTask.cancel(true);
			// a cancelled task never reaches onPostExecute, so its dialog is closed here
			mTask.mProgress.dismiss();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Runs the single load. onPreExecute shows the progress dialog, doInBackground downloads and
	 * parses, and onPostExecute closes the dialog and fills the screen.
	 */
	class HomeData extends AsyncTask<Void, Void, String> {

		private Dialog mProgress;

		@Override
		protected void onPreExecute() {
			mProgress = ProgressDialog.show(getActivity(), null, null);
			mProgress.setContentView(R.layout.progress_dialog_2);
			// Back closes this dialog without cancelling the task, so the load still finishes and
			// fills the pager.
			mProgress.setCancelable(true);
			mProgress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// Parsing also happens here, keeping JSON work off the UI thread; onPostExecute reads
			// the parsed fields, not the returned string.
			String result = ConnectServer.postRequest(null, "/homepost.json");
			
			parseHomeData(result);
			return result;
		}
		

        @Override
        protected void onCancelled() {

                cancel(true);
                super.onCancelled();
        }
        
		@Override
		protected void onPostExecute(String result) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// The screen may be left before the load ends; a detached fragment has no activity.
			if (getActivity() == null)
				return;
			try
			{
				// If mStatistics is still null because parsing stopped early, this call throws,
				// and the catch below shows a network error instead of filling the pager.
				HomeActivityNew.mStatSubCount.setText(mStatistics.getSubjects());
				HomeActivityNew.mStatVidCount.setText(mStatistics.getVideos());
				HomeActivityNew.mStatQueCount.setText(mStatistics.getQuestions());
				HomeActivityNew.mStatUserCount.setText(mStatistics.getUsers());
				
				  HomeScreenFragmentAdapter mAdapter = new HomeScreenFragmentAdapter(
							getFragmentManager(), mRecentQuestionList, mMostFollQuestionList);
					mPager.setAdapter(mAdapter);
					mIndicator.setViewPager(mPager);
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	//parse the home page data into the question lists and statistics
	protected void parseHomeData(String json)
	{
		// Reads the recent array, the most-followed array, the answers key and the counts object
		// in that order. A JSONException at any key ends the parse and leaves the later fields as
		// they were. For example, a response without mostFollowedQuestionsPost gives a new recent
		// list but no new most-followed list or statistics.
		try {
			
			LOGV(TAG, "jsoooneeeeee:"+json);
			
			JSONObject mMainObj = new JSONObject(json);
			
			/**Most recent questions*/
			JSONArray mMostRecentArray = mMainObj.getJSONArray(MOST_RECENT);
			mRecentQuestionList = new ArrayList<QuestionDisplayed>();
			for(int index=0;index<mMostRecentArray.length();index++)
			{
				// Each entry holds its question under the Question key. That nested object gives
				// the type and the title, while the whole entry goes to the video or PDF parser.
				JSONObject mObject = mMostRecentArray.getJSONObject(index);
				JSONObject mQuestionObj = mObject.getJSONObject(QUESTION);
				Question mQuestion = ParseJson.parseQuestion(mQuestionObj);
                QuestionDisplayed mQuesObj = null;
               
                Log.v(TAG, "Q resourceId:"+mQuestion.getResourceId());
                Log.v(TAG, "Q ti:"+mQuestion.getTitle().toString());
                Log.v(TAG, "Q Question.TYPE_VIDEO:"+Question.TYPE_VIDEO);
                
                Log.v(TAG, "Q TYPE_PDF:"+Question.TYPE_PDF);
               
                // The type picks the parser and sets the flag later read through isVideo().
                if(mQuestion.getType()==Question.TYPE_VIDEO)
                {
                	mQuesObj = ParseJson.parseVideoQuestion(mObject);
                	mQuesObj.setVideo(true);
                }
                else if(mQuestion.getType()==Question.TYPE_PDF){
       
                	mQuesObj =  ParseJson.parsePDfQuestion(mObject);
                	mQuesObj.setVideo(false);
                }
                // The shown title comes from the nested question object, not from the entry parsed
                // just above.
                mQuesObj.setQTitle(mQuestion.getTitle().toString());
				mRecentQuestionList.add(mQuesObj);
				
				}
			/** Most Followed Questions*/
			JSONArray mMostFollArray = mMainObj.getJSONArray(MOST_FOLL);
			mMostFollQuestionList = new ArrayList<QuestionDisplayed>();
			for(int index=0;index<mMostFollArray.length();index++)
			{
				JSONObject mObject = mMostFollArray.getJSONObject(index);
				
				JSONObject mQuestionObj = mObject.getJSONObject(QUESTION);
				Question mQuestion = ParseJson.parseQuestion(mQuestionObj);
	                QuestionDisplayed mQuesObj = null;
	               
	                if(mQuestion.getType()==Question.TYPE_VIDEO)
	                {
	                	mQuesObj = ParseJson.parseVideoQuestion(mObject);
	                	mQuesObj.setVideo(true);
	                }
	                else if(mQuestion.getType()==Question.TYPE_PDF){
	       
	                	mQuesObj =  ParseJson.parsePDfQuestion(mObject);
	                	mQuesObj.setVideo(false);
	                }
	                mQuesObj.setQTitle(mQuestion.getTitle().toString());
					mMostFollQuestionList.add(mQuesObj);
					
				
			}
		
			// recent answers are not used, but the key must be present
			mMainObj.getJSONArray(RECENT_ANS);
			
			
			JSONObject mStatObj = mMainObj.getJSONObject(HOME_COUNT);
				   mStatistics = ParseJson.parseStatistics(mStatObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
		protected void LOGV(String tag, String message) {
		if(showlog)
		Log.v(tag, message);
		}
	 
	   // show dialog if network fails
	 protected void networkInfoDialog(final int mode ) {

			// Builds an undimmed alert with the network-failure title and one OK button. Mode 0
			// makes OK finish the host activity; any other mode only dismisses the dialog. A touch
			// outside doesn't close it, and an exception while building or showing it is only
			// printed, so no dialog appears in that case.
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
}
