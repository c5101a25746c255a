package www.wrt.huishare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Html.ImageGetter for remote pictures in article HTML: each img gets a holder drawable at once
 * (the given placeholder, or empty); the picture is fetched by DownLoadImage, scaled to the
 * TextView's width at most, and the TextView is laid out again to show it.
 */
public class URLImageGetter implements Html.ImageGetter {
	private final TextView textView;
	private final Drawable placeholder;

	public URLImageGetter(Context context, TextView textView, Drawable placeholder) {
		this.textView = textView;
		this.placeholder = placeholder;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final HolderDrawable holder = new HolderDrawable();
		if (placeholder != null) {
			holder.setInner(placeholder, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
		}
		if (Util.isEmpty(source)) {
			return holder;
		}
		new DownLoadImage(source).loadImage(new DownLoadImage.ImageCallback() {
			@Override
			public void getDrawable(Drawable draw) {
				show(holder, draw);
			}
		});
		return holder;
	}

	private void show(HolderDrawable holder, Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		if (max > 0 && w > max) {
			h = h * max / w;
			w = max;
		}
		holder.setInner(d, w, h);
		// 重新设置文字，让 TextView 按新的图片尺寸重新排版
		textView.setText(textView.getText());
	}

	/** Stands in the text for one picture until (and after) it arrives. */
	private static class HolderDrawable extends BitmapDrawable {
		private Drawable inner;

		HolderDrawable() {
			super((android.content.res.Resources) null, (Bitmap) null);
		}

		void setInner(Drawable d, int w, int h) {
			inner = d;
			d.setBounds(0, 0, w, h);
			setBounds(0, 0, w, h);
		}

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) {
				inner.draw(canvas);
			}
		}
	}
}
