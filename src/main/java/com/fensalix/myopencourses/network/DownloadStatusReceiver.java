/*
 * Handles a tap on a download notification by gathering downloads that have not succeeded and
 * opening DownloadStatusActivity with them. onReceive gets a cursor of failed, paused, pending and
 * running downloads from getDownloadsList. It keeps the rows that have a local file name and
 * collects their ids and names into two index-aligned lists. startMyActivity passes those lists as
 * parallel extras, "id" as a long array unboxed by toPrimitives and "title" as a string array.
 */
package com.fensalix.myopencourses.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.fensalix.myopencourses.activity.DownloadStatusActivity;

import java.util.ArrayList;

public class DownloadStatusReceiver extends BroadcastReceiver {

	final String TAG = "DownloadStatusReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Any other broadcast action is ignored.
		if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			Cursor mCursor = getDownloadsList(context);
			ArrayList<Long> ids = new ArrayList<Long>();
			ArrayList<String> names = new ArrayList<String>();
			if (mCursor.moveToFirst()) {
				do{
					// Skips successful rows; the query's status filter already leaves them out.
					if (mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
									!= DownloadManager.STATUS_SUCCESSFUL) {
						String nameItem = mCursor.getString(mCursor
								.getColumnIndex((DownloadManager.COLUMN_LOCAL_FILENAME)));
						// A row without a local file name is dropped together with its id, which
						// keeps index i of both lists on the same download.
						if(nameItem != null && !nameItem.isEmpty()){
							names.add(nameItem);
							Long idItem = mCursor.getLong(mCursor.getColumnIndex(DownloadManager.COLUMN_ID));
							ids.add(idItem);
						}
					}
				}while(mCursor.moveToNext());
			}
			mCursor.close();

			// When nothing qualifies, no activity is started.
			if(names.size()>0){
				for(int i=0; i< names.size();i++){
					Log.v(TAG, " index ="+i+"| id="+ids.get(i) +"| name="+ names.get(i));
				}
				startMyActivity(context, ids, names);
			}
		}
	}
	
	private void startMyActivity(Context mContext, ArrayList<Long> ids,
			ArrayList<String> names) {
		Intent statusIntent = new Intent(mContext, DownloadStatusActivity.class);
		statusIntent.putExtra("id", toPrimitives(ids.toArray(new Long[ids.size()])));
		statusIntent.putExtra("title", names.toArray(new String[names.size()]));
		// Starting an activity from a receiver's context needs a new task.
		statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(statusIntent);
	}

	private Cursor getDownloadsList(Context context) {
		
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();

		Cursor mCursor = null;
		// The query was just constructed, so this branch always runs.
		if (query != null) {
			// The status flags are combined with bitwise OR, so a row matching any one of them is
			// returned.
			query.setFilterByStatus(DownloadManager.STATUS_FAILED
					| DownloadManager.STATUS_PAUSED
					| DownloadManager.STATUS_PENDING
					| DownloadManager.STATUS_RUNNING
					);
			mCursor = downloadManager.query(query);
		}
		return mCursor;
	}

	
	/**
	 * Unboxes each element in order and returns an empty array for no arguments; a null element
	 * throws NullPointerException during unboxing.
	 */
	public static long[] toPrimitives(Long... objects){
		
		long[] primitives = new long[objects.length];
		for (int i = 0; i < objects.length; i++) {
			primitives[i] = objects[i];
		}
	    return primitives;
	}
	
}
