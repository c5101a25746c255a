package www.wrt.huishare.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Sort choices for the VIP goods lists, shown under the "排序" tab of VipGoodsListTabView. Tapping a
 * choice makes it the shown text and reports it to the OnSelectListener with the "sort" value it
 * stands for.
 */
public class VipGoodRight extends LinearLayout implements ViewBaseAction {

	/** Called with the chosen "sort" value and its label. */
	public interface OnSelectListener {
		public void getValue(String sortValue, String showText);
	}

	private OnSelectListener mOnSelectListener;
	private String showText;

	public VipGoodRight(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		final String[] names = getResources().getStringArray(R.array.widget_vip_sort_names);
		final String[] values = getResources().getStringArray(R.array.widget_vip_sort_values);
		showText = names[0];
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			TextView item = new TextView(context);
			item.setText(names[i]);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showText = names[index];
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(values[index], names[index]);
					}
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/** Label of the current choice. */
	public String getShowText() {
		return showText;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
