/*
 * Shows the user's bookmarked videos and PDF downloads in one list, loaded from LibraryDB by a
 * background task. onCreateView starts LibData. Its background step, getBookmarks, fills
 * mVideosList, mDownloadsList and the combined mRecentBookmarksList with videos first and
 * downloads after. Its UI step then attaches an ItemAdapter or shows the empty message. Each row
 * maps its position back into one of the two lists by comparing it with mVideosList.size(), so
 * every click, download and delete handler depends on that order. Tapping a row opens
 * VideoDetailsActivity when a network is connected, the download button starts a PDF download or
 * offers six video formats, and a long press deletes the bookmark and reloads the list.
 */
package com.fensalix.myopencourses.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.VideoDetailsActivity;
import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.database.LibraryDB;
import com.fensalix.myopencourses.lazyloading.ImageLoader;
import com.fensalix.myopencourses.network.DownloadFileSysService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkScreenFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private boolean showlog = true;
	private ListView mBookmarkListView;
	/**
	 * Filled by getBookmarks; together with mVideosList it is what row positions past the video
	 * rows index into.
	 */
	List<Download> mDownloadsList;
	/**
	 * Its size is the boundary that splits row positions: rows below it are videos, the rest are
	 * downloads.
	 */
	List<Video> mVideosList;
	/**
	 * Root view kept so onPostExecute can find the empty-text view after the load ends.
	 */
	private View view;
	/**
	 * Holds videos followed by downloads; each load builds it as a new list.
	 */
	List<Object> mRecentBookmarksList = new ArrayList<Object>();
	private String TAG = "BookmarkScreenFragment";
	/**
	 * Query parameter names used by the three mirror-2 URL builders.
	 */
	private final String SUBJECT_ID = "subjectId";
	private final String FILENAME = "filename";
	private final String SUB_NAME = "subjectName";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homescreen_quest_lay, container,false);
		mBookmarkListView=(ListView) view.findViewById(R.id.HS_Q_List);
		mBookmarkListView.setOnItemClickListener(this);
		// Loading runs off the UI thread; the list has no adapter until onPostExecute runs.
		new LibData().execute((Void[]) null);
		return view;
	}
	/**
	 * Runs on LibData's worker thread. Videos are added before downloads, so position p below
	 * mVideosList.size() is a video and any later position is download p - mVideosList.size(). For
	 * example, 3 videos and 2 downloads give video rows 0-2 and download rows 3-4.
	 */
	private void getBookmarks() {
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB =mLibraryDB.openForReading();
		// These fields are replaced just below. The combined list is a new one, so the list the
		// current adapter holds stays whole until onPostExecute attaches the new one.
		if(mDownloadsList!=null)
			mDownloadsList.clear();
		if(mVideosList!=null)
			mVideosList.clear();
		mRecentBookmarksList = new ArrayList<Object>();
		mDownloadsList = mLibraryDB.getAllDownloads();
		mVideosList = mLibraryDB.getAllVideos();
		for(int i=0;i<mVideosList.size();i++){
			mRecentBookmarksList.add(mVideosList.get(i));
		}
		for(int i=0;i<mDownloadsList.size();i++){
			mRecentBookmarksList.add(mDownloadsList.get(i));
		}
		try {
			Log.v(TAG,"mRecentBookmarksList::"+ mRecentBookmarksList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an empty list get(0) throws; the exception is caught and printed so the load carries
		// on.
		try {
			Log.v(TAG,"mRecentBookmarksList::"+ mRecentBookmarksList.get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLibraryDB.close();
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the fields are
	 * filled before any view reads them. A new instance is started for each load, since an
	 * AsyncTask runs only once.
	 */
	class LibData extends AsyncTask<Void, Void, String> {
		private TextView mEmptyText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			getBookmarks();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The screen may be left before the load ends; a detached fragment has no resources.
			if (getActivity() == null)
				return;
			mEmptyText = (TextView) view.findViewById(R.id.HS_EmptyText);
			ItemAdapter adapter1 = new ItemAdapter(getActivity(),
					R.layout.bookmark_list_item, mRecentBookmarksList);
			if (mRecentBookmarksList != null) {
				// An empty result hides the list and shows the No_bookmarks text instead of
				// attaching an adapter.
				if (mRecentBookmarksList.size() != 0) {
					mBookmarkListView.setAdapter(adapter1);
				} else {
					mEmptyText.setVisibility(View.VISIBLE);
					mEmptyText.setText(getResources().getString(R.string.No_bookmarks));
					mBookmarkListView.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "No Bookmarks Yet..", Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				mEmptyText.setVisibility(View.VISIBLE);
				mEmptyText.setText(getResources().getString(R.string.No_bookmarks));
				mBookmarkListView.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "No Bookmarks Yet..", Toast.LENGTH_SHORT)
				.show();
			}

			super.onPostExecute(result);
		}

	}
	/**
	 * Opens a readable database for this single lookup and closes it before returning; it is
	 * called from the format dialog on the UI thread.
	 */
	private String getSubjectNameById (int subId) {
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB =mLibraryDB.openForReading();
		String name = mLibraryDB.getSubjectNameById(subId);
		mLibraryDB.close();
		return name;
	}
	/**
	 * Holds the list object it was given, not a copy.
	 */
	private class ItemAdapter extends BaseAdapter {
		List<Object> List;
		public ItemAdapter(Context context, int textViewResourceId,
				List<Object> mRecentBookmarksList) {
			List = mRecentBookmarksList;
	
		}

		@Override
		public int getCount() {
			// A null list makes size() throw; the catch leaves the count at 0, so the ListView
			// shows no rows.
			int i = 0;
			try {
				i = List.size();
			} catch (Exception e) {

			}

			return i;
		}

		/**
		 * Rows are built straight from List in getView, so no item or id is supplied here.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners capture its current position.
			final View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_item, null);

			RelativeLayout mItemLay=(RelativeLayout) retval.findViewById(R.id.LLI_mainLay);
			mItemLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ConnectivityManager conMgr = (ConnectivityManager) getActivity()
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr
								.getActiveNetworkInfo();
						// Details open only when the active network is connected. No network, or
						// any exception while checking or launching, shows the network failure
						// dialog instead.
						if (activeNetwork != null
								&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
							 // Positions past the last video index are downloads; the cast follows
							 // the videos-then-downloads order built by getBookmarks.
							 if ((position>mVideosList.size()-1)) {
								Download mDownload = (Download) List.get(position);
								Intent launch = new Intent(BookmarkScreenFragment.this.getActivity(),VideoDetailsActivity.class);
								launch.putExtra("slug", mDownload.getSlug());
								launch.putExtra("isvideo", mDownload.isVideo());
								startActivity(launch);
							} else {
									Video mVideo = (Video) List.get(position);
									Intent launch = new Intent(BookmarkScreenFragment.this.getActivity(),VideoDetailsActivity.class);
									launch.putExtra("slug", mVideo.getSlug());
									launch.putExtra("isvideo", mVideo.isVideo());
									startActivity(launch);
								}
							
						} else {
							networkInfoDialog(1);
						}
					} catch (Exception e) {

						e.printStackTrace();
						networkInfoDialog(1);
					}
				}
			});
			mItemLay.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so a plain click is not also
					// delivered.
					showBookmarkDeleteConfirmDialog(position);
					return true;
				}
			});
			TextView title = (TextView) retval.findViewById(R.id.LLI_Title);
			if ((position>mVideosList.size()-1)) {
				try {
					Download mDownload = (Download) List.get(position);
					title.setText(mDownload.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Video mVideo = (Video) List.get(position);
					title.setText(mVideo.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/* YouTube thumbnail for videos, PDF logo for downloads */

			ImageView mPlayThumb = (ImageView) retval.findViewById(R.id.LLI_play_thumb);
			ImageView mThumb = (ImageView) retval.findViewById(R.id.LLI_thumb);
			
			if ((position<=mVideosList.size()-1)) {
				mPlayThumb.setVisibility(View.VISIBLE);
				Video mVideo =(Video) List.get(position);
				try {

					String urlForThumb = System.getProperty("youtube.img.url", "http://img.youtube.com") + "/vi/"
							+ mVideo.getYoutubeId() + "/0.jpg";
					try {
						ImageLoader imgLoader = new ImageLoader(
								getActivity());

						imgLoader.DisplayImage(urlForThumb, mThumb);
					} catch (Exception e) {
						Log.e("ItemsAdapter", "ImageLoader: errr");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Download rows get the static PDF logo and hide the play overlay.
				mThumb.setImageDrawable(getResources().getDrawable(R.drawable.adobe_pdf_logo));
				mPlayThumb.setVisibility(View.INVISIBLE);
			}

			ImageView mdowmload = (ImageView) retval.findViewById(R.id.LLI_Download_but);
			mdowmload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Downloads need API level 9 or higher; older devices only get a toast.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

						try {

							ConnectivityManager conMgr = (ConnectivityManager) getActivity()
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetwork = conMgr
									.getActiveNetworkInfo();
							if (activeNetwork != null
									&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
								if ((position>mVideosList.size()-1)) {
									Toast.makeText(getActivity(),"Starting download...", Toast.LENGTH_SHORT).show();
									 downloadPdf(position);
								} else {
									// Video rows first pick a format and mirror; the six labels
									// line up with the six cases in showVideoSelectorDlg.
									String[] downloadOptions=getVideoDownloadList(position);
									 showVideoSelectorDlg(downloadOptions,mVideosList.get(position));
								}
							} else {
								networkInfoDialog(1);

							}
						} catch (Exception e) {
							e.printStackTrace();
							networkInfoDialog(1);

						}
					} else {
						Toast.makeText(getActivity(),"Downloading Not Supported on Android 2.2 & below...", Toast.LENGTH_SHORT).show();

					}

				}
			});
	
			return retval;
		}
	}
	/**
	 * position is a row in the combined list, and subtracting mVideosList.size() turns it into an
	 * index into mDownloadsList; with 3 videos, row 4 is download 1. The URL is download_url_part,
	 * then the subject id, "/" and the stored url. The file goes under a folder named after the
	 * app, then a folder named after the subject id.
	 */
	private void downloadPdf(int position) {
		position= position - mVideosList.size();
		String url =mDownloadsList.get(position).getUrl();
		  url = getResources().getString(R.string.download_url_part) + mDownloadsList.get(position).getSubjectId()+"/" + url ;
		  LOGV(TAG, "url ="+url);
		String subjectDir = ""+mDownloadsList.get(position).getSubjectId();
		DownloadFileSysService mDownObj = new DownloadFileSysService();
		String[] dirArr = { getResources().getString(R.string.app_name),subjectDir };
		if (mDownObj.isMediaMounted())
			mDownObj.startDownload(getActivity(), url, "", dirArr);
	}
	
	

	/**
	 * Uses isVideo to choose between the video and download delete calls, and returns what that
	 * call returns, which is logged as the row count.
	 */
	private int deleteBookmarkFromDb(boolean isVideo, int id) {
		LOGV(TAG, "deleteBookmarkFromDb isVideo = " + isVideo +"| id="+ id);
		LibraryDB mLibraryDB = new LibraryDB(getActivity());
		mLibraryDB = mLibraryDB.openForWriting();
		int i;
		if ( isVideo ) {
			i = mLibraryDB.deleteVideoById(id);
		} else {
			i = mLibraryDB.deleteDownloadById(id);
		}
		mLibraryDB.close();
		LOGV(TAG, "no of rows deleted="+ i);
		return i;
	}
	
	private String[] getVideoDownloadList(int position) {
		// The index order is fixed: 0-1 Mp4, 2-3 Flv, 4-5 3gp, with even indices for mirror 1 and
		// odd for mirror 2. showVideoSelectorDlg switches on these same indices.
		String[] downloadOptions = new String[6];
		// position must be a video row, below mVideosList.size().
		Video mVideo = mVideosList.get(position);
		downloadOptions[0] = "Mp4 (" + mVideo.getSizeMp4() + " MB) Mirror 1";
		downloadOptions[1] = "Mp4 (" + mVideo.getSizeMp4() + " MB) Mirror 2";
		downloadOptions[2] = "Flv (" + mVideo.getSizeFlv() + " MB) Mirror 1";
		downloadOptions[3] = "Flv (" + mVideo.getSizeFlv() + " MB) Mirror 2";
		downloadOptions[4] = "3gp (" + mVideo.getSize3gp() + " MB) Mirror 1";
		downloadOptions[5] = "3gp (" + mVideo.getSize3gp() + " MB) Mirror 2";
		return downloadOptions;
	}
	private void showVideoSelectorDlg(String[] downloadOptions,final Video mVideo) {
	
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
		mAlertDialog.setTitle("Select video format to download");
		mAlertDialog.setItems(downloadOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		
	    		String url = "", title="";
				// The mirror 2 cases also read the subject name from the database, because it is
				// sent as a query parameter.
				switch (which) {
				case 0:
					url = getMp4UrlMirror1(""+mVideo.getSubjectId(), mVideo.getFileMp4());
					title = mVideo.getFileMp4();
					break;
				case 1:
					url = getMp4UrlMirror2( ""+mVideo.getSubjectId(), mVideo.getFileMp4(), getSubjectNameById(mVideo.getSubjectId()));
					title = mVideo.getFileMp4();
					break;
				case 2:
					url = getFlvUrlMirror1(""+mVideo.getSubjectId(), mVideo.getFileFlv());
					title = mVideo.getFileFlv();
					break;
				case 3:
					url = getFlvUrlMirror2( ""+mVideo.getSubjectId(), mVideo.getFileFlv(), getSubjectNameById(mVideo.getSubjectId()));
					title = mVideo.getFileFlv();
					break;
				case 4:
					url = get3gpUrlMirror1(""+mVideo.getSubjectId(), mVideo.getFile3gp());
					title = mVideo.getFile3gp();
					break;
				case 5:
					url = get3gpUrlMirror2(""+mVideo.getSubjectId(), mVideo.getFile3gp(), getSubjectNameById(mVideo.getSubjectId()));
					title = mVideo.getFile3gp();
					break;
				}
				// url stays empty only when which matches none of the cases.
				if (url.equalsIgnoreCase(""))
					Toast.makeText(getActivity(), "This download is currently not available", Toast.LENGTH_SHORT).show();
				
				else {
					Toast.makeText(getActivity(), "Starting download...", Toast.LENGTH_SHORT).show();
		
					String subjectDir = ""+mVideo.getSubjectId();
	
					DownloadFileSysService mDownObj = new DownloadFileSysService();
					// Files are stored under a folder named after the app, then a folder named
					// after the subject id.
					final String[] dirArr = { getResources().getString(R.string.app_name),subjectDir };
	
						LOGV(TAG, "url=" + url);
					
					// The download starts only when external media is mounted; otherwise nothing
					// is downloaded, though "Starting download..." was already shown.
					if (mDownObj.isMediaMounted())
						mDownObj.startDownload(getActivity(), url, title, dirArr);
					
				}
			}
		});
		mAlertDialog.show();
	
	}
	/**
	 * Only Delete acts; Cancel just lets the dialog close.
	 */
	private void showBookmarkDeleteConfirmDialog(final int position) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
		mAlertDialog.setTitle("Remove this item from bookmarks?");
		mAlertDialog.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bookmarkItemLongClick(position);
			}
		});
		mAlertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		mAlertDialog.show();
	}
	/**
	 * Mirror 1 URLs are path based: base, separator, subject id, separator, file name. For
	 * example, subject 7 and lec1.mp4 give base/7/lec1.mp4 on Android, where the separator is "/".
	 * The file name is not encoded.
	 */
	protected String getMp4UrlMirror1(String subId, String fileMp4) {
		String filePath = getResources().getString(R.string.video_mp4_url_part_m1) + File.separator + subId + File.separator + fileMp4;
		return filePath;
	}
	protected String getFlvUrlMirror1(String subId, String fileFlv) {
		String filePath = getResources().getString(R.string.video_flv_url_part_m1) + File.separator + subId + File.separator + fileFlv;
		return filePath;
	}
	protected String get3gpUrlMirror1(String subId, String file3gp) {
		String filePath = getResources().getString(R.string.video_3gp_url_part_m1) + File.separator + subId + File.separator + file3gp;
		return filePath;
	}
	/**
	 * Mirror 2 URLs pass everything as query parameters, with the file and subject names passed
	 * through Uri.encode. For example, subId 7, file "a b.mp4" and name Math give
	 * base?subjectId=7&filename=a%20b.mp4&subjectName=Math.
	 */
	protected String getMp4UrlMirror2(String subId, String fileMp4, String subName) {
		String filePath = getResources().getString(R.string.video_mp4_url_part_m2) + "?" +SUBJECT_ID+"="+subId+"&"+FILENAME+"="+ Uri.encode(fileMp4)+"&"+SUB_NAME+"="+Uri.encode(subName);
		return filePath;
	}
	protected String getFlvUrlMirror2(String subId, String filFlv, String subName ) {
		String filePath = getResources().getString(R.string.video_flv_url_part_m2) + "?" +SUBJECT_ID+"="+subId+"&"+FILENAME+"="+ Uri.encode(filFlv)+"&"+SUB_NAME+"="+Uri.encode(subName);
		return filePath;
	}
	protected String get3gpUrlMirror2(String subId, String file3gp, String subName) {
		String filePath = getResources().getString(R.string.video_3gp_url_part_m2) + "?" +SUBJECT_ID+"="+subId+"&"+FILENAME+"="+ Uri.encode(file3gp)+"&"+SUB_NAME+"="+Uri.encode(subName);
		return filePath;
	}
	/**
	 * Turns the combined-list position into the id of a video or download, deletes that bookmark,
	 * then starts a fresh LibData load that rebuilds the lists and attaches a new adapter.
	 */
	private boolean bookmarkItemLongClick(int position) {
		boolean isVideo ;
		int id ;
		if ((position > mVideosList.size() - 1)) {
			//downloads
			isVideo = false;
			position = position - mVideosList.size();
			id = mDownloadsList.get(position).getId();
		} else {
			//videos
			isVideo = true;
			id = mVideosList.get(position).getId();
		}
		deleteBookmarkFromDb(isVideo, id);
		new LibData().execute((Void[]) null);
		return true;	
	}
	/**
	 * Row taps are handled by the listener that getView sets on each row's layout, so this body
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long item) {
		
	}
	protected void networkInfoDialog(int i) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(
					getActivity()).create();
			// A dim amount of 0 leaves the screen behind the dialog undimmed.
			alertDialog.getWindow().getAttributes().dimAmount = 0.0f;
			alertDialog
					.setTitle(getResources().getString(R.string.networl_fail));

			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			// Touching outside does not close the dialog; the OK button dismisses it.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes verbose logs only while showlog is true.
	 */
	protected void LOGV(String tag, String msg) {
		if (showlog)
			Log.v(tag, msg);
	}
}
