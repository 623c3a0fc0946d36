/*
 * Binds a subject's videos to list rows, inflating a new row on each call and showing the name and
 * a thumbnail. For a video item, the thumbnail URL is the youtube.img.url system property (or a
 * default host), then "/vi/", the YouTube id and "/0.jpg", loaded through ImageLoader. Other items
 * show the PDF logo.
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
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.lazyloading.ImageLoader;

import java.util.ArrayList;

public class SubjectVideoListAdapter extends BaseAdapter {
	private String TAG = "SubjectVideoListAdapter";
	ArrayList<Video> List;

	Context mContext;

	public SubjectVideoListAdapter(Context context, int textViewResourceId,
			ArrayList<Video> mVideoList) {
		this.List = mVideoList;
		mContext = context;
	}

	public int getCount() {
		// A null list makes size() throw, and the empty catch reports zero rows.
		int ret = 0;
		try {
			ret = List.size();
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * Returns null and an id of 0 for every position.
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
		// convertView is ignored, so each call inflates a new layout.
		view = inflater.inflate(R.layout.subject_video_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.SubjectVideo_Title);
		title.setText(List.get(position).getName());

		ImageView play_thumb = (ImageView) view
				.findViewById(R.id.SubjectVideo_play_thumb);
		ImageView mThumb = (ImageView) view.findViewById(R.id.SubjectVideo_thumb);

		Log.v(TAG, "MiddleFrag isVideo :" + List.get(position).isVideo());
		if (List.get(position).isVideo()) {
			try {
				// For example, YouTube id xyz gives host + "/vi/xyz/0.jpg".
				String urlForThumb = System.getProperty("youtube.img.url", "http://img.youtube.com") + "/vi/"
						+ List.get(position).getYoutubeId() + "/0.jpg";
				try {
					// Loader failures are only logged, and the row is still returned with the
					// thumb unchanged.
					ImageLoader imgLoader = new ImageLoader(mContext);
					imgLoader.DisplayImage(urlForThumb, mThumb);
				} catch (Exception ex) {
					Log.e("ItemsAdapter", "ImageLoader: errr");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Unlike the home-screen list, the play overlay is left visible for non-video items
			// here.
			mThumb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.adobe_pdf_logo));
		}

		retval = view;
		return retval;
	}

}
