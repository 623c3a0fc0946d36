/*
 * Shows a subject's downloadable documents in a pull-to-refresh list and opens a document's
 * details screen when a row is tapped. newInstance gives the fragment its list, and onCreateView
 * attaches an adapter over it or, for a null or empty list, hides the list and shows the empty
 * text. A tap first checks the active network, then either starts VideoDetailsActivity with the
 * document's slug and isvideo set to false or shows the network-failure dialog. Pulling to refresh
 * reads SubjectScreenFragment's static slug, restarts SubjectActivity with it, clears that static
 * and finishes the current activity.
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
import com.fensalix.myopencourses.adapter.SubjectDocumentAdapter;
import com.fensalix.myopencourses.data.Download;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public final class SubjectDocumentFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreate reads it back.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	private String mContent = "???";
	/**
	 * Gates LOGV; when false, LOGV writes nothing.
	 */
	private boolean showlog = true;
	private View view;

	private PullToRefreshListView mPullRefreshListView;
	private TextView mEmptyText;

	/**
	 * Each instance holds its own copy of the list given to newInstance, so the clear in onDestroy
	 * leaves the caller's list and any other instance's alone.
	 */
	ArrayList<Download> mDownloadsList;

	/**
	 * A null argument stays null rather than becoming an empty list, and onCreateView shows the
	 * same empty text for both.
	 */
	public static SubjectDocumentFragment newInstance(
			ArrayList<Download> downloads) {

		SubjectDocumentFragment fragment = new SubjectDocumentFragment();
		fragment.mDownloadsList = downloads != null ? new ArrayList<Download>(downloads) : null;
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

		view = inflater.inflate(R.layout.subject_doc_list, container, false);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mEmptyText = (TextView) view.findViewById(R.id.HS_EmptyText);

		// The adapter is built in every case but attached only when the list has at least one
		// entry.
		SubjectDocumentAdapter mAdapter = new SubjectDocumentAdapter(
				getActivity(), R.layout.subject_document_item, mDownloadsList);
		// A null list and an empty list give the same result: the empty text is visible and the
		// list view is GONE.
		if (mDownloadsList != null) {
			if (mDownloadsList.size() != 0) {
				mPullRefreshListView.setAdapter(mAdapter);
			} else {
				// empty

				mEmptyText.setVisibility(View.VISIBLE);
				mEmptyText.setText(getResources().getString(R.string.No_docs));
				mPullRefreshListView.setVisibility(View.GONE);
			}
		} else {
			mEmptyText.setVisibility(View.VISIBLE);
			mEmptyText.setText(getResources().getString(R.string.No_docs));
			mPullRefreshListView.setVisibility(View.GONE);
		}

		// Pull to refresh relaunches the subject screen for the same slug
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The slug is put into the intent before the static is set to null, so
						// this order must be kept. finish() then closes this screen, and the
						// relaunched one takes its place.
						Intent launch = new Intent(getActivity(),
								SubjectActivity.class);
						launch.putExtra("slug",
								SubjectScreenFragment.slug);
						startActivity(launch);
						SubjectScreenFragment.slug = null;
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
		// Clears only this instance's copy, and the null check covers an instance made with a null
		// list.
		if (mDownloadsList != null) {
			mDownloadsList.clear();
		}

		super.onDestroy();

	}

	/**
	 * With mode 0, OK finishes the activity. Any other value only dismisses the dialog.
	 */
	protected void networkInfoDialog(final int mode) {
		try {
			final AlertDialog d = new AlertDialog.Builder(getActivity())
					.create();
			// A dim amount of 0 leaves the screen behind the dialog undimmed.
			d.getWindow().getAttributes().dimAmount = 0.0f;
			d.setTitle(getResources().getString(R.string.networl_fail));

			d.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface arg0,
								final int arg1) {

							if (mode == 0) {
								getActivity().finish();

							} else {
								d.dismiss();
							}

						}
					});
			// A touch outside the dialog does not close it, so it closes through OK.
			d.setCanceledOnTouchOutside(false);
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void LOGV(String cls, String text) {
		if (showlog == true) {
			Log.v(cls, text);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			final ConnectivityManager conMgr = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			// Only CONNECTED counts. No active network, or a network still connecting, leads to
			// the dialog.
			if (activeNetwork != null
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {

				Intent intent = new Intent(getActivity(),
						VideoDetailsActivity.class);

				// list position is offset by one for the pull-to-refresh header
				intent.putExtra("slug", mDownloadsList.get(position - 1)
						.getSlug());
				intent.putExtra("isvideo", false);
				startActivity(intent);

			} else {
				// Mode 1 only dismisses the dialog, so the list stays open.
				networkInfoDialog(1);

			}
		} catch (Exception e) {

			// Any failure in the block also ends in the dialog, including a list index out of
			// range. For example, position 0 reads get(-1).
			e.printStackTrace();
			networkInfoDialog(1);
		}

	}

}
