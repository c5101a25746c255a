/*
 * Turns each list entry into a text row; textOf supplies the label, so subclasses reuse the row
 * logic for other entry types. Selection lives only in selectedPos: setSelectedPosition redraws at
 * once, while setSelectedPositionNoNotify leaves the change for the next refresh.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.CategoriesInfoModel;

/**
 * 一级分类文字列表（左侧）：每行一个分类名，按位置配图标，选中行高亮。设置了 OnItemClickListener
 * 时由行自己响应点击并回调；未设置时点击交给 ListView 的 OnItemClickListener。
 */
public class TextAdapter2 extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<?> mListData;
	private int normalBackground;
	private int[] imgs;
	private float textSize;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * Leaves normalBackground at 0 and imgs null, so rows get a white background and no icon;
	 * subclasses whose entries are not CategoriesInfoModel use this constructor.
	 */
	protected TextAdapter2(Context context, List<?> listData) {
		mContext = context;
		mListData = listData;
	}

	public TextAdapter2(Context context, List<CategoriesInfoModel> listData, int normalBackground, int[] imgs) {
		this(context, (List<?>) listData);
		this.normalBackground = normalBackground;
		this.imgs = imgs;
	}

	/** The text shown for one entry of the list. */
	protected String textOf(Object item) {
		// Assumes every entry is a CategoriesInfoModel; a subclass holding another type must
		// override this, or the cast throws ClassCastException.
		return ((CategoriesInfoModel) item).getCategory_name();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_menu, null);
		}
		TextView view = (TextView) convertView.findViewById(R.id.tv_text);
		view.setText(textOf(mListData.get(position)));
		if (textSize > 0) {
			view.setTextSize(textSize);
		}
		// Icons pair with rows by index. With three icons, row 3 onward gets 0, which also clears
		// any icon a recycled row still shows.
		int icon = imgs != null && position < imgs.length ? imgs[position] : 0;
		view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		if (position == selectedPos) {
			convertView.setBackgroundResource(R.drawable.gray);
		} else if (normalBackground != 0) {
			convertView.setBackgroundResource(normalBackground);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		if (mOnItemClickListener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(v, position);
				}
			});
		} else {
			// setOnClickListener makes a view clickable even when passed null, so clickable is
			// reset here and the ListView's own item click can fire.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}
}
