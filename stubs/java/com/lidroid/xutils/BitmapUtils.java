/*
 * Stand-in for xUtils 2's BitmapUtils (the library is not served): loads a picture off the main
 * thread and shows it, or the configured failure image when it cannot be loaded.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private int loadFailedImage;
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		options.inPreferredConfig = config;
	}

	public void display(final ImageView view, final String url) {
		// Starts one new thread per call and keeps no cache, unlike xUtils, which caches bitmaps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				view.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							view.setImageBitmap(loaded);
						} else if (loadFailedImage != 0) {
							view.setImageResource(loadFailedImage);
						}
					}
				});
			}
		}).start();
	}
}
