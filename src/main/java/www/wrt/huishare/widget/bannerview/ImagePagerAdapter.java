package www.wrt.huishare.widget.bannerview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import www.wrt.huishare.children.UrlForAdvertisingActivity;

/**
 * Banner adapter for ViewFlow: one picture per ad (imageIdList holds the picture addresses). Tapping
 * a picture opens its ad page (urlList) in UrlForAdvertisingActivity under the ad's title (titleList).
 * With setInfiniteLoop(true) the positions run on without end and wrap round the ads.
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageIdList;
	private List<String> urlList;
	private List<String> titleList;
	/** The ads' ids, in picture order (kept with the ads; the pages opened do not need them). */
	private String[] adids;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<String> imageIdList, List<String> urlList,
			List<String> titleList, String[] adids) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.urlList = urlList;
		this.titleList = titleList;
		this.adids = adids;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private int getSize() {
		return imageIdList == null ? 0 : imageIdList.size();
	}

	/** Ad index for a position. */
	private int getPosition(int position) {
		return isInfiniteLoop ? position % getSize() : position;
	}

	@Override
	public int getCount() {
		int size = getSize();
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
	}

	@Override
	public Object getItem(int position) {
		return imageIdList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final int index = getPosition(position);
		ImageLoader.getInstance().displayImage(imageIdList.get(index), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", index < urlList.size() ? urlList.get(index) : null);
				intent.putExtra("title", index < titleList.size() ? titleList.get(index) : null);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
