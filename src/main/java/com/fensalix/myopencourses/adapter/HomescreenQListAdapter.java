/*
 * Binds a list of displayed questions to list rows, inflating a fresh row on each call and filling
 * its titles and thumbnail. For a video item, the thumbnail URL is the youtube.img.url system
 * property (or a default host), then "/vi/", the item's resource URL and "/0.jpg", loaded through
 * ImageLoader. Other items show a fixed PDF logo with the play overlay hidden.
 */
package com.fensalix.myopencourses.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.lazyloading.ImageLoader;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;

import java.util.ArrayList;

public class HomescreenQListAdapter extends BaseAdapter {
	private String TAG = "HomescreenQListItemAdapter";
	ArrayList<QuestionDisplayed> List;
	Context mContext;

	public HomescreenQListAdapter(Context context, int textViewResourceId,
			ArrayList<QuestionDisplayed> mRecentQuestionListNew) {
		// The caller's list is held by reference, so later changes to it are seen on the next
		// getCount or getView.
		this.List = mRecentQuestionListNew;
		mContext = context;
	}

	public int getCount() {
		// A null list makes size() throw, and the empty catch turns that into a count of zero, so
		// no rows are shown.
		int ret = 0;
		try {
			ret = List.size();
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * Returns null and an id of 0 for every position, so the adapter cannot be used to look items
	 * up.
	 */
	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parentView) {

		View retval = null;

		View view = null;
		LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		// convertView is ignored, so every call inflates a new row even when a recycled one is
		// offered.
		view = inflater.inflate(R.layout.homescreen_quest_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.qi_main_title);
		title.setText(List.get(position).getResourceTitle());
		TextView video_type = (TextView) view.findViewById(R.id.qi_video_type);
		video_type.setText(List.get(position).getQTitle());

		// The "By" and "From" lines get text but are then set GONE, so they take no space in the
		// row.
		TextView by = (TextView) view.findViewById(R.id.qi_video_by);
		by.setText("By: " + List.get(position).getProfName1());
		by.setVisibility(View.GONE);

		TextView from = (TextView) view.findViewById(R.id.qi_video_From);
		from.setText("From: " + List.get(position).getResourceTitle());
		from.setVisibility(View.GONE);

		ImageView play_thumb = (ImageView) view
				.findViewById(R.id.qi_play_thumb);
		ImageView mThumb = (ImageView) view.findViewById(R.id.qi_thumb);
		Log.v(TAG, "MiddleFrag isVideo :" + List.get(position).isVideo());
		if (List.get(position).isVideo()) {
			try {
				// The resource URL is used as the id segment of the path. For example, an id of
				// abc gives host + "/vi/abc/0.jpg".
				String urlForThumb = System.getProperty("youtube.img.url", "http://img.youtube.com") + "/vi/"
						+ List.get(position).getResourceUrl() + "/0.jpg";

				try {
					// A new ImageLoader is created for each row. Any failure is only logged, and
					// the thumb keeps its layout default.
					ImageLoader imgLoader = new ImageLoader(mContext);
					imgLoader.DisplayImage(urlForThumb, mThumb);
				} catch (Exception ex) {
					Log.e("ItemsAdapter", "ImageLoader: errr");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// INVISIBLE hides the play icon but keeps its space in the row.
			play_thumb.setVisibility(View.INVISIBLE);
			mThumb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.adobe_pdf_logo));
		}

		retval = view;
		return retval;
	}

}
