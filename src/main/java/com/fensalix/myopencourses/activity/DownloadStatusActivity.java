/*
 * Shows only a multi-choice dialog listing downloads, built from index-aligned id and title arrays
 * passed as intent extras. The ticked ids are collected, removed from DownloadManager when the
 * user confirms, and every way of leaving the dialog finishes the activity.
 */
package com.fensalix.myopencourses.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadStatusActivity extends Activity {
	
	public static final String TITLE = "title";
	public static final String DOWNLOAD_ID = "id";
	
	/**
	 * Static, but reset in every onCreate, so picks never carry over between launches.
	 */
	private static ArrayList<Long> cancelList;
	private static final String TAG = "DownloadStatusActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long[] id = getIntent().getLongArrayExtra(DOWNLOAD_ID);
		String[] title = getIntent().getStringArrayExtra(TITLE);
		cancelList = new ArrayList<Long>();
		showDeleteDialog(id, title);
		
	}
	
	private void showDeleteDialog( final long[] ids,
	String[] titles) {
		
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle("Do you want to cancel downloading any of these items ?");
		// Nothing starts ticked; index which selects both the title shown and ids[which], so the
		// two arrays must be the same length and in the same order.
		mAlertDialog.setMultiChoiceItems(titles, null, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if(isChecked){
					cancelList.add(ids[which]);
				} else {
					// Long.valueOf makes this remove(Object), which removes the id by value; a
					// primitive long would not match the remove(int) index overload.
					cancelList.remove(Long.valueOf(ids[which]));
				}
			}
		});
		mAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming with nothing ticked skips DownloadManager and just finishes.
				if(cancelList.size() > 0){
					cancelDownload(cancelList.toArray(new Long[cancelList.size()]));
				}
				finish();
			}
		});
		mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * remove returns how many downloads it removed, e.g. 0 when the download has already gone; the
	 * count is only logged.
	 */
	private void cancelDownload(Long[] longs) {
		DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		for(long id :  longs){
			int noRemoved = downloadManager.remove(id);
			Log.v(TAG," noRemoved = " + noRemoved);
		}
	}
}
