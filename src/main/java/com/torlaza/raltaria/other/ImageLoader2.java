package com.torlaza.raltaria.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torlaza.raltaria.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from its address into an image view off the main thread. The view shows the
 * add-image icon until the picture arrives, and keeps it when the address is empty or fails.
 */
public class ImageLoader2 {

	public ImageLoader2(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.addimageicon);
		// The tag holds the latest address, so a late result for an earlier address is dropped.
		imageView.setTag(url);
		// An empty address keeps the icon and starts no download.
		if (url.equals(""))
			return;
		// The thread pool lets several rows load at once rather than one after another.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any failure yields null, which leaves the icon in place.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A recycled row may show another picture by now.
				if (bitmap != null && url.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
