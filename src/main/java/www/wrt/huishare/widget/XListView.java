package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * ListView with a pull-down header that asks for a refresh and a "load more" footer.
 * Pulling the list down from its top opens the header; letting go once it is tall enough calls
 * IXListViewListener.onRefresh and keeps the header open until stopRefresh. Tapping the footer calls
 * onLoadMore, and the footer shows "loading" until stopLoadMore. The header is list position 0, so
 * item positions start at 1.
 */
public class XListView extends ListView {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterView;
	private TextView mFooterHint;
	private boolean mFooterAdded;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mPulling;
	private float mLastY = -1;
	private int mTriggerHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.widget_xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.widget_xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.widget_xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.widget_xlistview_header_time);
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.widget_xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.widget_xlistview_footer_hint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			mHeaderHint.setText(R.string.widget_xlistview_header_normal);
		}
	}

	/** Puts the footer back to "load more" after a load. */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText(R.string.widget_xlistview_footer_normal);
		}
	}

	/** Text of the header's "last updated" line. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.widget_xlistview_header_time, time));
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mTriggerHeight);
		mHeaderHint.setText(R.string.widget_xlistview_header_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.widget_xlistview_footer_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || getHeaderHeight() > 0)) {
				mPulling = true;
				int height = Math.max(0, getHeaderHeight() + (int) (deltaY / 2));
				setHeaderHeight(height);
				mHeaderHint.setText(height >= mTriggerHeight ? R.string.widget_xlistview_header_ready
						: R.string.widget_xlistview_header_normal);
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderHeight() >= mTriggerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					mHeaderHint.setText(R.string.widget_xlistview_header_normal);
				}
				// The list saw no move, so it must not take this release for a tap on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
