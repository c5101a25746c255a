package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close on a tap, the rows of a just-opened group fading
 * in. Its adapter (AnimatedExpandableListAdapter) supplies the rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context) {
		super(context);
		init();
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				if (getExpandableListAdapter() instanceof AnimatedExpandableListAdapter) {
					((AnimatedExpandableListAdapter) getExpandableListAdapter()).animatedGroup = groupPosition;
				}
			}
		});
	}

	/**
	 * Adapter for AnimatedExpandableListView: subclasses give the child rows through
	 * getRealChildView/getRealChildrenCount; rows of the group just opened fade in once.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatedGroup) {
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(250);
				view.startAnimation(fadeIn);
				if (isLastChild) {
					animatedGroup = -1;
				}
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
