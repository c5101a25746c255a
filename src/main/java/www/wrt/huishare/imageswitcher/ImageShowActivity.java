/*
 * Shows a list of picture addresses one per page in a ViewPager, each page a new TouchImageView
 * filled through one ImageLoader. onCreate reads the list through getUrls and the start page
 * through getStartIndex, which subclasses override, then clamps the start page and writes the
 * "n/total" caption with the optional name. The adapter tells ImageShowViewPager which page is
 * current so it can choose between paging and panning.
 */
package www.wrt.huishare.imageswitcher;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.imagecache.ImageLoader;

/**
 * 查看大图：extra infos 为图片地址列表，infostr 为对应的名称（可无），从第一张开始左右翻看，可缩放；
 * 单击图片关闭。
 */
public class ImageShowActivity extends BaseActivity {

	private ImageShowViewPager vp_image;
	private TextView tv_image_index;
	private ArrayList<String> urls;
	private ArrayList<String> names;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_image_show);
		urls = getUrls();
		// A missing extra becomes an empty list, so getCount and the caption never see null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		names = getIntent().getStringArrayListExtra("infostr");
		imageLoader = new ImageLoader(this);
		tv_image_index = (TextView) findViewById(R.id.tv_image_index);
		vp_image = (ImageShowViewPager) findViewById(R.id.vp_image);
		vp_image.setAdapter(new ImageAdapter());
		vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Clamps the start into 0..size-1: with 5 pictures a start of 9 becomes 4, and with no
		// pictures min gives -1, which max lifts back to 0.
		int index = Math.max(0, Math.min(getStartIndex(), urls.size() - 1));
		vp_image.setCurrentItem(index);
		showIndex(index);
	}

	/** 要显示的图片地址 */
	protected ArrayList<String> getUrls() {
		return getIntent().getStringArrayListExtra("infos");
	}

	/** 先显示第几张 */
	protected int getStartIndex() {
		return 0;
	}

	private void showIndex(int position) {
		// Position is zero-based, so page 2 of 3 pictures reads "3/3".
		String text = (position + 1) + "/" + urls.size();
		// The names list may be missing, shorter than urls, or hold null entries; each case just
		// leaves the name off.
		if (names != null && position < names.size() && names.get(position) != null) {
			text += "  " + names.get(position);
		}
		tv_image_index.setText(text);
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView image = new TouchImageView(ImageShowActivity.this);
			// Tapping a page closes the viewer, because TouchImageView turns a confirmed single
			// tap into performClick.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageLoader.DisplayImage(urls.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// ImageShowViewPager 按当前图片决定翻页还是拖动
			vp_image.mCurrentView = (TouchImageView) object;
		}
	}
}
