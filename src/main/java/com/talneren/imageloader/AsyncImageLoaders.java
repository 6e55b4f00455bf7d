/*
 * Runs as a background image task whose URL comes from the view's tag. The tag must therefore be
 * set to a String before execute is called with that view as the first argument.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.talneren.util.HttpClientUtil;

/**
 * Loads the image whose URL is the ImageView's tag in the background and sets it on the main
 * thread. A given cache is asked first and filled after a download.
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageLoader.ImageCache cache;
	/**
	 * imageView and url are written in doInBackground and read in onPostExecute, so each instance
	 * serves one execute call.
	 */
	private ImageView imageView;
	private String url;

	public AsyncImageLoaders(Context context, ImageLoader.ImageCache cache) {
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		url = (String) imageView.getTag();
		// When no cache is given, every call downloads the image.
		Bitmap bitmap = cache != null ? cache.getBitmap(url) : null;
		if (bitmap == null) {
			bitmap = HttpClientUtil.getBitmap(url);
			// A failed download returns null and is not cached, so the next load of the same URL
			// goes to the network again.
			if (bitmap != null && cache != null) {
				cache.putBitmap(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view may have been given another URL while this one was loading.
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
