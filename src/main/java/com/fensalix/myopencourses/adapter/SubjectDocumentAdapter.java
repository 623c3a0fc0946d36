/*
 * Lists a subject's downloadable documents, showing each name and starting a download when the
 * row's thumbnail is tapped. The tap needs Gingerbread or later and an active connected network.
 * It then builds the download URL from a string resource, the item's subject id and its url, and
 * passes it to DownloadFileSysService with the app name and the current subject name. No network,
 * or any exception, brings up networkInfoDialog. The context must be an Activity, because
 * inflation casts it.
 */
package com.fensalix.myopencourses.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.fragments.SubjectScreenFragment;
import com.fensalix.myopencourses.network.DownloadFileSysService;

import java.util.ArrayList;

public class SubjectDocumentAdapter extends BaseAdapter {

	ArrayList<Download> List;
	Context mcContext;

	public SubjectDocumentAdapter(Context context, int textViewResourceId,
			ArrayList<Download> mDownloadsList) {
		this.List = mDownloadsList;
		mcContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			// The context is cast to Activity for its inflater, so a non-Activity context throws
			// ClassCastException here.
			LayoutInflater vi = ((Activity) mcContext)
					.getLayoutInflater();
			view = vi.inflate(R.layout.subject_document_item, null);

		}

		TextView mDocTitle = (TextView) view.findViewById(R.id.SDocItem_text);
		mDocTitle.setText(List.get(position).getName());

		ImageView mThumb = (ImageView) view.findViewById(R.id.SDocItemThumb);

		// A new listener is attached on every bind and replaces the one left on a recycled row, so
		// the captured position always matches the row shown.
		mThumb.setOnClickListener(new View.OnClickListener() {
			private String TAG;

			@Override
			public void onClick(View v) {
				// Below API 9 only a toast is shown and nothing downloads.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) mcContext
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = conMgr
								.getActiveNetworkInfo();

						// Only an active network in the CONNECTED state goes on. No network, or
						// any other state, shows the dialog in mode 1, whose OK only dismisses it.
						if (networkInfo != null
								&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {

							String url = List.get(position).getUrl();
							// Example: subject id 42 and url notes.pdf give the download_url_part
							// string followed by "42/notes.pdf".
							url = mcContext
									.getString(R.string.download_url_part)
									+ List.get(position).getSubjectId()
									+ "/"
									+ url;
							String fName = List.get(position).getName();
							Log.v(TAG, "url =" + url);
							// The subject name comes from the static current subject in
							// SubjectScreenFragment, not from the item, so that field must be set
							// before a tap.
							String subjectName = SubjectScreenFragment.currentSubject
									.getName();
							DownloadFileSysService mDownObj = new DownloadFileSysService();
							// Passed to startDownload as dirNames, with the app name first and the
							// subject name second.
							String[] dirNames = new String[2];
							dirNames[0] = mcContext
									.getString(R.string.app_name);
							dirNames[1] = subjectName;
							// Without mounted media nothing downloads, and the toast says so.
							Toast.makeText(mcContext, mDownObj.isMediaMounted() ? "Starting download..."
									: "No SD card to download to...", Toast.LENGTH_SHORT).show();

							if (mDownObj.isMediaMounted()) {
								mDownObj.startDownload(mcContext, url, "",
										dirNames);
							}
						} else {
							networkInfoDialog(1);
						}
					} catch (Exception ex) {
						// Any exception on the download path is printed and then reported with the
						// same dialog as a missing network.
						ex.printStackTrace();
						networkInfoDialog(1);
					}
				} else {
					Toast.makeText(mcContext,
							"Downloading Not Supported on Android 2.2 & below...",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		return view;
	}

	@Override
	public int getCount() {

		int ret = 0;
		try {
			ret = List.size();
		} catch (Exception ex) {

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

	/**
	 * With mode 0, OK finishes the Activity; any other value only dismisses the dialog.
	 */
	protected void networkInfoDialog(final int mode) {

		// Builds an undimmed dialog titled with the network-failure string and a neutral OK
		// button. Touching outside does not close it.
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(mcContext)
					.create();
			alertDialog.getWindow().getAttributes().dimAmount = 0.0f;
			alertDialog.setTitle(mcContext.getResources().getString(
					R.string.networl_fail));
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mode == 0) {
								((Activity) mcContext).finish();
							} else {
								alertDialog.dismiss();
							}
						}
					});

			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} catch (Exception ex) {
			// Failing to build or show the dialog is printed and otherwise ignored.
			ex.printStackTrace();
		}
	}
}
