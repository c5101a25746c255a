package www.wrt.huishare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one picture URL off the main thread and hands it to the callback on the main thread
 * as a BitmapDrawable. Nothing is delivered when the URL is empty or the download fails.
 */
public class DownLoadImage {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;

	public interface ImageCallback {
		void getDrawable(Drawable draw);
	}

	public DownLoadImage(String url) {
		this.url = url;
	}

	public void loadImage(final ImageCallback callback) {
		if (Util.isEmpty(url)) {
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.getDrawable(new BitmapDrawable(null, bitmap));
					}
				});
			}
		});
	}

	/** Blocking download and decode of a picture (through the JVM/system proxy); null on failure. */
	private static Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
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
}
