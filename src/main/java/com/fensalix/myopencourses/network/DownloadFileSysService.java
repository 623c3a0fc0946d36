/*
 * Queues a file download through the system DownloadManager into a folder under the external
 * storage root, and reports whether external storage is mounted. startDownload creates the nested
 * folders named in folders, picks a file name and enqueues the request. The system service then
 * performs the transfer, and its downloads are what DownloadStatusReceiver queries.
 */
package com.fensalix.myopencourses.network;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadFileSysService {

	
	private static final String TAG = "DownloadFileSysService";
	public void startDownload(Context context, String url,
			String fileName, String...folders) {
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request;
		// The Request constructor rejects URIs that are not http or https; any such failure
		// returns without enqueueing anything.
		try {
			request = new DownloadManager.Request(
					Uri.parse(url));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		File downloadDir = Environment.getExternalStorageDirectory();
		
		// Each folder nests inside the previous one, so "a", "b" gives root/a/b.
		for(String addDir : folders){
			downloadDir = new File(downloadDir.toString()+File.separator+addDir);
			if(!downloadDir.exists()){
				// mkdir creates a single level, which works here because the parent was made on
				// the previous pass; its result is not checked.
				downloadDir.mkdir();
			}
		}
		
		if(fileName.equalsIgnoreCase("")){
			fileName = url.substring(url.lastIndexOf("/"));
		}
		
		File loc = new File( downloadDir.toString() + File.separator + fileName);
		Log.v(TAG, "loc ="+loc.toString());
		request.setDestinationUri(Uri.fromFile(loc));
		// The returned download id is only logged, not kept.
		long enqueue = downloadManager.enqueue(request);
		Log.v(TAG, " download enqueued id = "+enqueue);
		
	}
	
	/**
	 * Checks if the external storage is available for read and write
	 */
public boolean isMediaMounted() {
	// A read-only mount reports a different state value, so it returns false.
	String state = Environment.getExternalStorageState();
	if (Environment.MEDIA_MOUNTED.equals(state)) {
	    // We can read and write the media
	    return true;
	} 
	else return false ;
}

}
