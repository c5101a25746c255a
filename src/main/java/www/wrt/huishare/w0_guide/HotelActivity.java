/*
 * Runs a hotel search form screen that takes a city, a keyword, check-in and leave dates, and one
 * choice from a price filter group and one from a star-rating filter group. onCreate inflates the
 * layout, reads an optional city passed in by the caller, and calls initviews, which binds every
 * clickable view to this activity as its single click listener. onClick dispatches on the view id:
 * the back button closes the screen, the date labels open pickers whose listeners write the chosen
 * date back to the label, and filter labels recolour their group. The query button validates the
 * two text fields and starts HotelListActivity with them.
 */
package www.wrt.huishare.w0_guide;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

/**
 * Acts as the one OnClickListener for every clickable view on the screen, so each click arrives in
 * onClick and is routed by the view's id.
 */
public class HotelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this same activity. It is set in onCreate before any listener can fire, and onClick
	 * uses it as the Context for dialogs, toasts, resources and finish().
	 */
	private HotelActivity context;
	private ImageButton iv_back;
	private ClearEditText et_address;
	private TextView tv_now_city;
	private ClearEditText et_keyword;
	private Button bt_query;
	/**
	 * Holds the date shown when a picker opens. initviews fills year, month and day once, and the
	 * pickers never write them back. Both pickers therefore open at the creation date, whatever
	 * the user picked before.
	 */
	private int year;
	private int month;
	private int day;
	private TextView tv_check_time;
	private TextView tv_leave_time;
	/**
	 * Holds the picked dates as "year-month-day" text. Each stays null until its picker reports a
	 * date, and nothing in this class reads them after that.
	 */
	private String check_date;
	private String leave_date;
	/**
	 * These eight labels form the price filter group, a one-of-eight choice. The choice is kept
	 * only in the labels' colours; no field records which one is selected.
	 */
	private TextView tv_buxian1;
	private TextView tv_150;
	private TextView tv_150_300;
	private TextView tv_301_450;
	private TextView tv_451_600;
	private TextView tv_601_800;
	private TextView tv_801_1000;
	private TextView tv_1000;
	/**
	 * These five labels form the star filter group, handled the same way as the price group but
	 * apart from it. A click in one group never changes the colours of the other.
	 */
	private TextView tv_buxian2;
	private TextView tv_1_2_xing;
	private TextView tv_3_xing;
	private TextView tv_4_xing;
	private TextView tv_5_xing;
	/**
	 * Holds the city passed in under the "city" extra, used only to fill the address field when
	 * tv_now_city is tapped.
	 */
	private String city;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initviews. Otherwise findViewById returns null and the
		// first setOnClickListener call throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_hotel2);
		context = this;
		// getStringExtra returns null when the caller sent no "city" extra, so city may be null.
		// The tv_now_city handler checks for this before use.
		city = getIntent().getStringExtra("city");
		initviews();
		// Adds this instance to the shared activityList in AppContext, so code outside this class
		// can reach the open screen.
		AppContext.activityList.add(this);

	}

	/**
	 * Looks up the views in at_hotel2 and sets this activity as the click listener for back,
	 * current city, query, the date labels and the price and star filters.
	 */
	private void initviews() {
		iv_back = (ImageButton)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_address = (ClearEditText)findViewById(R.id.et_address);
		tv_now_city = (TextView)findViewById(R.id.tv_now_city);
		tv_now_city.setOnClickListener(this);
		et_keyword = (ClearEditText)findViewById(R.id.et_keyword);
		bt_query = (Button)findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
		tv_check_time = bindLabel(R.id.tv_check_time);
		tv_leave_time = bindLabel(R.id.tv_leave_time);
		tv_buxian1 = bindLabel(R.id.tv_buxian1);
		tv_150 = bindLabel(R.id.tv_150);
		tv_150_300 = bindLabel(R.id.tv_150_300);
		tv_301_450 = bindLabel(R.id.tv_301_450);
		tv_451_600 = bindLabel(R.id.tv_451_600);
		tv_601_800 = bindLabel(R.id.tv_601_800);
		tv_801_1000 = bindLabel(R.id.tv_801_1000);
		tv_1000 = bindLabel(R.id.tv_1000);
		tv_buxian2 = bindLabel(R.id.tv_buxian2);
		tv_1_2_xing = bindLabel(R.id.tv_1_2_xing);
		tv_3_xing = bindLabel(R.id.tv_3_xing);
		tv_4_xing = bindLabel(R.id.tv_4_xing);
		tv_5_xing = bindLabel(R.id.tv_5_xing);
		// Calendar.MONTH is zero-based (0 is January), which is the form DatePickerDialog expects
		// for its initial month, so month is passed on without change.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Finds a view by id, registers this activity as its click listener and returns it cast to
	 * TextView. An id missing from at_hotel2 gives null, and the listener call then throws a
	 * NullPointerException.
	 */
	private TextView bindLabel(int id) {
		TextView tv = (TextView)findViewById(id);
		tv.setOnClickListener(this);
		return tv;
	}

	@Override
	public void onClick(View v) {
		
		// Any view not listed here, including et_address and et_keyword, falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			// Closes only this screen. The activity is not removed here from
			// AppContext.activityList.
			context.finish();
			break;

		case R.id.tv_check_time:

			// Opens the picker at year, month and day. The result arrives later through
			// Datelistener1, not as a return value, so tv_check_time changes only when the user
			// confirms.
			DatePickerDialog dpd1 = new DatePickerDialog(context, Datelistener1,
					year, month, day);
			dpd1.show();

			break;
		case R.id.tv_leave_time:
			// Opens the same kind of picker for the leave date. Nothing ties it to the check-in
			// date, so a leave date before the check-in date is accepted.
			DatePickerDialog dpd2 = new DatePickerDialog(context, Datelistener2,
					year, month, day);
			dpd2.show();
			break;
		// Selecting a price label gives it a theme_bar background with white text and resets the
		// other seven to a white background with theme_bar text. This leaves exactly one
		// highlighted label in the group, no matter which one was highlighted before.
		case R.id.tv_buxian1:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Each remaining price case repeats the same sixteen colour calls. Only the label that
		// gets the inverted colours changes, so a new price label must be added to every case.
		case R.id.tv_150:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(R.color.white));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_150_300 and resets the other seven price labels.
		case R.id.tv_150_300:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(R.color.white));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_301_450 and resets the other seven price labels.
		case R.id.tv_301_450:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(R.color.white));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_451_600 and resets the other seven price labels.
		case R.id.tv_451_600:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(R.color.white));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_601_800 and resets the other seven price labels.
		case R.id.tv_601_800:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(R.color.white));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_801_1000 and resets the other seven price labels.
		case R.id.tv_801_1000:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(R.color.white));
			tv_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_1000 and resets the other seven price labels.
		case R.id.tv_1000:
			tv_buxian1.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_150_300.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_301_450.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_451_600.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_601_800.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_801_1000.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1000.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));

			tv_buxian1.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_150_300.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_301_450.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_451_600.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_601_800.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_801_1000.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1000.setTextColor(context.getResources().getColor(R.color.white));
			break;
		// The star group uses the same swap as the price group across its five labels. Here
		// tv_buxian2 gets the theme_bar background and white text, and the four star labels are
		// reset.
		case R.id.tv_buxian2:
			tv_buxian2.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1_2_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_3_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_4_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_5_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian2.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_1_2_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_3_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_4_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_5_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_1_2_xing and resets the other four star labels.
		case R.id.tv_1_2_xing:
			tv_buxian2.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1_2_xing.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_3_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_4_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_5_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian2.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1_2_xing.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_3_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_4_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_5_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_3_xing and resets the other four star labels.
		case R.id.tv_3_xing:
			tv_buxian2.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1_2_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_3_xing.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_4_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_5_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian2.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1_2_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_3_xing.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_4_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_5_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_4_xing and resets the other four star labels.
		case R.id.tv_4_xing:
			tv_buxian2.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1_2_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_3_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_4_xing.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_5_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));

			tv_buxian2.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1_2_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_3_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_4_xing.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_5_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			break;
		// Highlights tv_5_xing and resets the other four star labels.
		case R.id.tv_5_xing:
			tv_buxian2.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_1_2_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_3_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_4_xing.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_5_xing.setBackgroundColor(context.getResources().getColor(
					R.color.theme_bar));

			tv_buxian2.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_1_2_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_3_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_4_xing.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			tv_5_xing.setTextColor(context.getResources().getColor(
					R.color.white));
			break;

		case R.id.bt_query:

			// Reads the raw text of both fields. What counts as empty is decided by Util.isEmpty
			// below, not here.
			String cityname = et_address.getText().toString();
			String keyword = et_keyword.getText().toString();
			
			// The city is checked before the keyword. With both fields empty, only the city prompt
			// is shown, and return leaves onClick without starting anything.
			if (Util.isEmpty(cityname)) {
				Util.Toast(context, "请输入入住城市");
				return;
			}
			if (Util.isEmpty(keyword)) {
				Util.Toast(context, "请输入关键词");
				return;
			}
			// The intent carries only the two text values, under the keys "cityname" and
			// "keyword". HotelListActivity must read those exact keys, and renaming either one
			// here breaks that link.
			Intent intent = new Intent();
			intent.setClass(this, HotelListActivity.class);
			intent.putExtra("cityname", cityname);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			break;
			// Copies the city received in onCreate into the address field. When it is null or
			// empty, a toast is shown and the field is left unchanged.
			case R.id.tv_now_city: 
				if(Util.isEmpty(city)){
					Util.Toast(context, "无法获取");
					return ;
				}else {
					// Appending "" turns city into a String. Because of the check above, this
					// branch only ever runs with a non-empty city.
					et_address.setText(city + "");
				}
				
				break;
		default:
			break;
		}
	}

	/**
	 * A field initializer runs when the instance is built, before onCreate. Both listeners already
	 * exist by the time any picker that uses them can be shown.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so one is added. For example, monthOfYear 2 with
			// dayOfMonth 5 gives "...-3-5", with no zero padding on month or day.
			tv_check_time.setText(myyear + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);

			// The same text is stored in check_date, so the label and the field always agree after
			// a pick.
			check_date = myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		}
	};

	/**
	 * Mirrors Datelistener1 for the leave date, writing to tv_leave_time and leave_date instead.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			tv_leave_time.setText(myyear + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
			// Like check_date, leave_date keeps the unpadded "year-month-day" form built on the
			// line above.
			leave_date = myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		}
	};

}
