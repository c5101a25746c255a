package www.wrt.huishare.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import www.wrt.huishare.R;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.Util;

/**
 * Shows a picture URL in an ImageView: from a small shared memory cache at once, otherwise the
 * loading picture while DownLoadImage fetches it off the main thread. A recycled ImageView only
 * gets the picture of the URL it was last asked to show; a missing URL shows the failure picture
 * (a failed download leaves the loading picture).
 */
public class ImageLoader {
	/** 所有实例共用的内存缓存，最多占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** 每个 ImageView 最后要显示的地址（只在主线程读写） */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		wanted.put(imageView, url);
		if (Util.isEmpty(url)) {
			imageView.setImageResource(R.drawable.img_failure);
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.img_loading);
		new DownLoadImage(url).loadImage(new DownLoadImage.ImageCallback() {
			@Override
			public void getDrawable(Drawable draw) {
				Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
				CACHE.put(url, bitmap);
				if (url.equals(wanted.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
