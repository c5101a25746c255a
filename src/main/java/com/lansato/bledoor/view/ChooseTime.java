/*
 * Builds the date-time picker by hand: a white vertical layout with the two buttons on top and
 * five WheelViews below, each filled from a numbered adapter and set to the matching field of the
 * start time. A shared listener on the year and month wheels rebuilds the day wheel so its length
 * fits the chosen month. Wheel indexes become a Calendar again only when 确定 is pressed, and both
 * buttons close the popup.
 */
package com.lansato.bledoor.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lansato.bledoor.widget.OnWheelChangedListener;
import com.lansato.bledoor.widget.WheelAdapter;
import com.lansato.bledoor.widget.WheelView;

import java.util.Calendar;

/**
 * Bottom popup with year/month/day/hour/minute wheels, starting at the given time (ms). 确定
 * broadcasts ACTION_SETTING_TIME with the chosen time (ms) in "set_time". Holds its PopupWindow
 * rather than being one: PopupWindow's hidden showAtLocation(IBinder, ...) would make the callers'
 * showAtLocation(findViewById(...), ...) ambiguous.
 */
public class ChooseTime {

	/**
	 * The year wheel shows START_YEAR plus YEARS items, 2016 to 2045; a start time before 2016
	 * opens at index 0.
	 */
	private static final int START_YEAR = 2016;
	private static final int YEARS = 30;
	private final Activity activity;
	private final PopupWindow popup;
	private final WheelView year, month, day, hour, minute;

	public ChooseTime(Activity activity, long time) {
		this.activity = activity;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(button("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button("确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		LinearLayout wheels = new LinearLayout(activity);
		wheels.setGravity(Gravity.CENTER);
		root.addView(wheels);
		year = wheel(wheels, START_YEAR, YEARS, "年", Math.max(calendar.get(Calendar.YEAR), START_YEAR) - START_YEAR);
		// Calendar.MONTH counts from 0, so it is already the wheel index, and first=1 labels index
		// 0 as "01".
		month = wheel(wheels, 1, 12, "月", calendar.get(Calendar.MONTH));
		// Day count is the real length of the start month (29 items for February 2020), and the
		// index is the day minus one.
		day = wheel(wheels, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日", calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Hour and minute wheels start at 0, so their index equals the value.
		hour = wheel(wheels, 0, 24, "时", calendar.get(Calendar.HOUR_OF_DAY));
		minute = wheel(wheels, 0, 60, "分", calendar.get(Calendar.MINUTE));
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				// Clearing first and setting day 1 keeps the current time and a day such as 31
				// from rolling the date into the next month before getActualMaximum runs.
				c.clear();
				c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
				// WheelView.setAdapter keeps the selected day but limits it to the new last index,
				// so day 31 becomes 28 when February 2019 is chosen.
				day.setAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
			}
		};
		// addChangingListener replaces any listener set before it, so each wheel has only this
		// one.
		year.addChangingListener(monthChanged);
		month.addChangingListener(monthChanged);
		popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	private Button button(String text, final boolean ok) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button sends the broadcast; cancel just closes the popup.
				if (ok) {
					Calendar c = Calendar.getInstance();
					// Clearing sets seconds and milliseconds to zero. For example, year index 4,
					// month 2, day index 9, hour 8 and minute 30 give 2020-03-10 08:30:00.000
					// local time.
					c.clear();
					c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
							hour.getCurrentItem(), minute.getCurrentItem());
					// Receivers get the result by registering for this action string and reading
					// the long extra.
					Intent intent = new Intent("com.lansato.bledoor.broadcast.ACTION_SETTING_TIME");
					intent.putExtra("set_time", c.getTimeInMillis());
					activity.sendBroadcast(intent);
				}
				popup.dismiss();
			}
		});
		return button;
	}

	private WheelView wheel(LinearLayout parent, int first, int count, String unit, int current) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(numbers(first, count, unit));
		wheel.setCurrentItem(current);
		parent.addView(wheel);
		return wheel;
	}

	private static WheelAdapter numbers(final int first, final int count, final String unit) {
		return new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return count;
			}

			@Override
			public String getItem(int index) {
				// Labels are zero-padded to two digits and followed by the unit, so first=1 at
				// index 2 gives "03月" and the year wheel shows "2016年".
				return String.format("%02d", first + index) + unit;
			}

			@Override
			public int getMaximumLength() {
				return 6;
			}
		};
	}
}
