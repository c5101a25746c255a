// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the served AAR needs native
// code that cannot run under Robolectric): a BitmapDrawable holding the resource decoded with
// BitmapFactory (for a GIF, its first frame). It does not animate; setLoopCount is only recorded.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	private int loopCount;

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		super(res, decode(res, id));
	}

	private static Bitmap decode(Resources res, int id) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		if (bitmap == null) {
			throw new IOException("Cannot decode resource " + id);
		}
		return bitmap;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}
}
