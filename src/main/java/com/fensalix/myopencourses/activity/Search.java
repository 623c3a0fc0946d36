/*
 * Each startSearch call runs one SearchTask. The task posts the keyword to /search.json in the
 * background and turns every element of the reply's results array into a SearchListItem.
 * onPostExecute then passes the list to whatever listener is set at that moment. Because the
 * listener is read only on the main thread after the request ends, it may be set or swapped after
 * the search has started. With no listener set, the result is dropped.
 */
package com.fensalix.myopencourses.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.fensalix.myopencourses.listdata.SearchListItem;
import com.fensalix.myopencourses.network.ConnectServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches subjects, videos and documents on the server and hands the results to the listener on
 * the main thread: an empty list when nothing matched, null when the request failed.
 */
public class Search {

	private static final String TAG = "Search";

	public interface ISearchResult {
		void searchFinished(List<SearchListItem> mList);
	}

	private ISearchResult mListener;

	public void setListener(ISearchResult listener) {
		mListener = listener;
	}

	/**
	 * Nothing cancels an earlier task, so several quick calls each end in their own searchFinished
	 * call.
	 */
	public void startSearch(String query) {
		new SearchTask().execute(query);
	}

	class SearchTask extends AsyncTask<String, Void, List<SearchListItem>> {

		@Override
		protected List<SearchListItem> doInBackground(String... params) {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>(1);
			mParams.add(new BasicNameValuePair("keyword", params[0]));
			String result = ConnectServer.postRequest(mParams, "/search.json");
			Log.v(TAG, "result" + result);
			// An empty body (request failed) or a body without "results" gives null.
			try {
				JSONArray mResults = new JSONObject(result).getJSONArray("results");
				List<SearchListItem> mList = new ArrayList<SearchListItem>();
				for (int i = 0; i < mResults.length(); i++) {
					JSONObject mObj = mResults.getJSONObject(i);
					SearchListItem mItem = new SearchListItem();
					// optString and optBoolean give an empty string or false for a missing key, so
					// an element lacking fields still yields an item instead of failing the whole
					// search.
					mItem.setCourseName(mObj.optString("courseName"));
					mItem.setSubjectName(mObj.optString("subjectName"));
					mItem.setTitle(mObj.optString("title"));
					mItem.setDescription(mObj.optString("description"));
					mItem.setSlug(mObj.optString("slug"));
					mItem.setIsSubject(mObj.optBoolean("isSubject"));
					mItem.setVideo(mObj.optBoolean("isVideo"));
					mList.add(mItem);
				}
				return mList;
			} catch (JSONException e) {
				Log.v(TAG, "bad search result: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<SearchListItem> result) {
			if (mListener != null)
				mListener.searchFinished(result);
		}
	}
}
