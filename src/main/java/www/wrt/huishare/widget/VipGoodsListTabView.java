package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of filter tabs over a goods list. Each tab has a drop-down view (given in setValue) that opens
 * under the row when the tab is tapped and closes on a second tap or onPressBack.
 */
public class VipGoodsListTabView extends LinearLayout {

	private final LinearLayout mTabRow;
	private final FrameLayout mPanel;
	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private int mShown = -1;

	public VipGoodsListTabView(Context context) {
		this(context, null);
	}

	public VipGoodsListTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabRow = new LinearLayout(context);
		addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPanel = new FrameLayout(context);
		mPanel.setVisibility(GONE);
		addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** One tab per text, with views.get(i) as its drop-down and photos[i] beside its title. */
	public void setValue(ArrayList<String> texts, ArrayList<View> views, int[] photos) {
		mTabRow.removeAllViews();
		mPanel.removeAllViews();
		mTabs.clear();
		mViews.clear();
		mShown = -1;
		mPanel.setVisibility(GONE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < texts.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mShown == index) {
						onPressBack();
					} else {
						showPanel(index);
					}
				}
			});
			mTabs.add(tab);
			mTabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (photos != null && i < photos.length) {
				setPhoto(photos[i], i);
			}
			if (i < views.size()) {
				View view = views.get(i);
				view.setVisibility(GONE);
				mViews.add(view);
				mPanel.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private void showPanel(int index) {
		onPressBack();
		if (index < mViews.size()) {
			View view = mViews.get(index);
			view.setVisibility(VISIBLE);
			mPanel.setVisibility(VISIBLE);
			mShown = index;
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).show();
			}
		}
	}

	/** Closes an open drop-down; true if one was open. */
	public boolean onPressBack() {
		if (mShown < 0) {
			return false;
		}
		View view = mViews.get(mShown);
		view.setVisibility(GONE);
		mPanel.setVisibility(GONE);
		mShown = -1;
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		return true;
	}

	/** Sets a tab's title; positions without a tab are ignored. */
	public void setTitle(String title, int position) {
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}

	/** A tab's title, or "" for positions without a tab. */
	public String getTitle(int position) {
		if (position >= 0 && position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	/** Shows the drawable resId at the right of a tab's title. */
	public void setPhoto(int resId, int position) {
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		}
	}
}
