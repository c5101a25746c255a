/*
 * Reuses the whole ImageShowActivity viewer, but reads the addresses from a String array extra and
 * the start page from an int extra, which the base class clamps.
 */
package www.wrt.huishare.photoview;

import java.util.ArrayList;
import java.util.Arrays;

import www.wrt.huishare.imageswitcher.ImageShowActivity;

/**
 * 图片浏览：extra image_urls（String[]）从第 image_index 张开始翻看，与 ImageShowActivity 相同。
 */
public class ImagePagerActivity extends ImageShowActivity {

	@Override
	protected ArrayList<String> getUrls() {
		String[] urls = getIntent().getStringArrayExtra("image_urls");
		return urls == null ? null : new ArrayList<String>(Arrays.asList(urls));
	}

	@Override
	protected int getStartIndex() {
		return getIntent().getIntExtra("image_index", 0);
	}
}
