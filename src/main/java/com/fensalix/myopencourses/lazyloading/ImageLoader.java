/*
 * DisplayImage records which url each view wants, serves a cached bitmap at once, and otherwise
 * clears the view and starts a LoadTask on the thread pool, so several pictures load in parallel.
 * The task downloads the whole body and decodes it scaled down. It then caches the picture by url
 * and sets it in onPostExecute only if the view still wants that url.
 */
package com.fensalix.myopencourses.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from the web into ImageViews off the main thread. Decoded pictures are kept in a
 * memory cache shared by all loaders, so a list row that is bound again shows its picture at once.
 * While a picture is fetched the view shows none, so its layout's background shows, and a failed
 * load leaves it so.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * Capacity is counted in bytes through sizeOf, 8 MiB in all, and is shared by every
	 * ImageLoader. The least recently used bitmaps are dropped first.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// The last url asked for each view: list rows are recycled, and a late picture must not land
	// on a row that now shows something else.
	private static final Map<ImageView, String> sWanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Pixels per density-independent pixel. It turns the 64 or 320 size targets into pixels.
	 */
	private final float mDensity;
	private boolean mUserPhoto;

	public ImageLoader(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * User photos are small thumbnails, so they are decoded at a smaller size.
	 */
	public void setUserPhoto(boolean userPhoto) {
		mUserPhoto = userPhoto;
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Recorded before the cache check, so a task started earlier for this view ignores its
		// result.
		sWanted.put(imageView, url);
		Bitmap mBitmap = sCache.get(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
			return;
		}
		imageView.setImageDrawable(null);
		// Example: on a screen of density 2.0, a normal picture gets 640 px and a user photo 128
		// px. The cache key is the url alone, so a url decoded at one size is reused at the other.
		int maxSize = (int) ((mUserPhoto ? 64 : 320) * mDensity);
		// No request is shared, so two calls for the same uncached url download it twice.
		new LoadTask(url, imageView, maxSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		final String mUrl;
		final ImageView mView;
		final int mMaxSize;

		LoadTask(String url, ImageView view, int maxSize) {
			mUrl = url;
			mView = view;
			mMaxSize = maxSize;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.v(TAG, "HTTP " + conn.getResponseCode() + " for " + mUrl);
					return null;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
					bytes.write(buffer, 0, count);
				in.close();
				conn.disconnect();
				byte[] data = bytes.toByteArray();

				// Read the size first, then decode at the largest power-of-two step down that
				// still covers mMaxSize.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// Bounds of zero or less mean the bytes are not a decodable picture.
				if (opts.outWidth <= 0 || opts.outHeight <= 0)
					return null;
				int sample = 1;
				// Example: a 2000x1500 image with mMaxSize 640 first tries sample 2, giving
				// 1000x750, which is at least 640 on both sides, so it is accepted. Sample 4 gives
				// 500x375, which is too small, so the image is decoded at 1000x750.
				while (opts.outWidth / (sample * 2) >= mMaxSize
						&& opts.outHeight / (sample * 2) >= mMaxSize)
					sample *= 2;
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				if (mBitmap != null)
					sCache.put(mUrl, mBitmap);
				return mBitmap;
			} catch (Exception e) {
				Log.v(TAG, "cannot load " + mUrl + ": " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the view empty.
			if (result != null && mUrl.equals(sWanted.get(mView)))
				mView.setImageBitmap(result);
		}
	}
}
