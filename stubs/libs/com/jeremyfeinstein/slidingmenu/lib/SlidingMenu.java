// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a working side menu.
// attachToActivity moves the activity's content view into this FrameLayout and puts this layout in its
// place. The menu view sits over the content on the LEFT or RIGHT edge, as wide as the screen less the
// behind offset; showMenu/showContent/toggle show and hide it. While it shows, a dimmed strip covers the
// rest of the content and a tap on it closes the menu. With TOUCHMODE_FULLSCREEN a horizontal swipe
// towards the menu side (not starting on an ignored view) opens it. The shadow is not drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final View dim;
	private final FrameLayout menuHolder;
	private final List<View> ignoredViews = new ArrayList<View>();
	private View menu;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private int shadowDrawableRes;
	private float downX, downY;
	private boolean swipeCandidate;

	public SlidingMenu(Context context) {
		super(context);
		dim = new View(context);
		dim.setVisibility(GONE);
		dim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		menuHolder = new FrameLayout(context);
		menuHolder.setClickable(true);
		menuHolder.setVisibility(GONE);
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
		setFadeDegree(0.33f);
	}

	public void setMode(int mode) {
		this.mode = mode;
		LayoutParams lp = (LayoutParams) menuHolder.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.END : Gravity.START;
		menuHolder.setLayoutParams(lp);
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Shadow width and drawable are only stored; unlike the library, no shadow is drawn.
	 */
	public void setShadowDrawable(int resId) {
		shadowDrawableRes = resId;
	}

	/** The width of content left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * Here the degree sets the dim strip's alpha (0.33 gives 52 of 255) rather than fading the
	 * menu as the library does.
	 */
	public void setFadeDegree(float degree) {
		dim.setBackgroundColor(Color.argb((int) (Math.max(0f, Math.min(1f, degree)) * 160), 0, 0, 0));
	}

	/**
	 * slideStyle is ignored, so SLIDING_WINDOW and SLIDING_CONTENT behave alike; the library wraps
	 * the window decor for SLIDING_WINDOW.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, menuHolder, false));
	}

	public void setMenu(View view) {
		menuHolder.removeAllViews();
		menu = view;
		menuHolder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menu;
	}

	public void addIgnoredView(View v) {
		if (v != null) {
			ignoredViews.add(v);
		}
	}

	/**
	 * Shows at once with no slide, and the menu overlays the content instead of pushing it aside
	 * as in the library.
	 */
	public void showMenu() {
		dim.setVisibility(VISIBLE);
		menuHolder.setVisibility(VISIBLE);
		menuHolder.bringToFront();
	}

	public void showContent() {
		dim.setVisibility(GONE);
		menuHolder.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuHolder.getVisibility() == VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) menuHolder.getLayoutParams();
		int menuWidth = Math.max(0, width - behindOffset);
		if (width > 0 && lp.width != menuWidth) {
			lp.width = menuWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Only TOUCHMODE_FULLSCREEN swipes open the menu; unlike the library, TOUCHMODE_MARGIN gives
	 * no edge swipe and no drag follows the finger.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN || isMenuShowing()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swipeCandidate = !onIgnoredView(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			boolean towardsMenu = mode == RIGHT ? dx < 0 : dx > 0;
			if (swipeCandidate && towardsMenu && Math.abs(dx) > slop * 2 && Math.abs(dx) > Math.abs(dy) * 2) {
				swipeCandidate = false;
				showMenu();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] self = new int[2];
		getLocationInWindow(self);
		int x = (int) ev.getX() + self[0];
		int y = (int) ev.getY() + self[1];
		for (View v : ignoredViews) {
			if (v.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
