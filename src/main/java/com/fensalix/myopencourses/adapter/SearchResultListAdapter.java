/*
 * Binds search result items to list rows, reusing convertView when one is given and inflating a
 * new row otherwise. Each row shows the course, subject, title and description, and shows a
 * subject icon only for subject items.
 */
package com.fensalix.myopencourses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.listdata.SearchListItem;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {

	Context mContext;

	List<SearchListItem> items;

	public SearchResultListAdapter(Context context, int textViewResourceId,
			List<SearchListItem> mList) {
		mContext = context;
		this.items = mList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row keeps its old contents, so every field below is set again on each call to
		// avoid stale values from an earlier position.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.search_result_list_item, null);

		}

		ImageView Is_SubOrvid = (ImageView) view
				.findViewById(R.id.SRL_Is_SubOrvid);

		// The icon is set VISIBLE again for subjects because a reused row may still carry GONE
		// from a non-subject item.
		if (items.get(position).isSubject()) {
			Is_SubOrvid.setBackgroundResource(R.drawable.subject);
			Is_SubOrvid.setVisibility(View.VISIBLE);
		} else {
			Is_SubOrvid.setVisibility(View.GONE);
		}

		TextView mCourseName = (TextView) view.findViewById(R.id.SRL_courseName);
		mCourseName.setText(items.get(position).getCourseName());

		TextView mSubname = (TextView) view.findViewById(R.id.SRL_subName);
		mSubname.setText(items.get(position).getSubjectName());

		TextView mVidTitle = (TextView) view.findViewById(R.id.SRL_vidTitle);
		mVidTitle.setText(items.get(position).getTitle());

		TextView mVidDescp = (TextView) view.findViewById(R.id.SRL_vidDescr);
		mVidDescp.setText(items.get(position).getDescription());

		return view;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of throwing.
		int ret = 0;
		try {
			ret = items.size();
		} catch (Exception ex) {

		}
		return ret;

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
