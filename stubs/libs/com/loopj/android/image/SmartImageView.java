// Stand-in for SmartImageView (com.loopj.android.image): an ImageView that loads an image URL.
// setImageUrl shows the loading resource, fetches the URL off the main thread (HttpURLConnection via
// url.openConnection(), so the JVM proxy settings apply; BitmapFactory to decode), keeps decoded images
// in a small memory cache, and sets the bitmap on the main thread, or the fallback resource when the
// URL is empty or the load fails. A result is dropped if the view was given another URL meanwhile
// (recycled list rows).
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartImageView extends ImageView {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SmartImageView");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
		currentUrl = url;
		if (TextUtils.isEmpty(url)) {
			if (fallbackResource != null) {
				setImageResource(fallbackResource);
			}
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					CACHE.put(url, bitmap);
				}
				main().post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(currentUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Handler main() {
		return new Handler(Looper.getMainLooper());
	}
}
