/*
 * Inflates a keypad layout into this frame and turns key taps into edits of a single number field.
 * Digit keys append their view tag text, delete removes the last character, and a long press on
 * delete vibrates and clears the field. The call and add keys pass the current text to their
 * registered listeners only when it is non-empty; the call-rule view notifies its listener without
 * any text. Listeners are set after construction and may stay null, and each dispatch checks for
 * null first. getCallNumber and setCallNumber let outside code read and replace the same field.
 */
package com.lansato.sip.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lansato.sip.util.Util;

import www.wrt.huishare.R;

public class DialerView extends FrameLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {
	/**
	 * The single source of the dialed number: every key action, the paste dialog and setCallNumber
	 * edit this field, and the call and add callbacks read it.
	 */
	private EditText numberEditText;
	private LinearLayout call;
	private LinearLayout delete;
	private LinearLayout add;
	private LinearLayout button0;
	private LinearLayout button1;
	private LinearLayout button2;
	private LinearLayout button3;
	private LinearLayout button4;
	private LinearLayout button5;
	private LinearLayout button6;
	private LinearLayout button7;
	private LinearLayout button8;
	private LinearLayout button9;
	private LinearLayout button10;
	private LinearLayout button11;
	private View callRuleView;
	private OnCallButtonClickListener onCallButtonClickListener;
	private OnLeftFunctionButtonClickListener onLeftFunctionButtonClickListener;
	private OnCallRuleClickListener onCallRuleClickListener;
	/**
	 * Touch positions recorded by onTouch for keys 2 to 9, in the touched key's own coordinates;
	 * they start at zero until the first touch.
	 */
	private float old_x = 0, old_y = 0, new_x = 0, new_y = 0;

	public DialerView(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated with this view as parent and attached, so the findViewById calls
		// below search its children; looking them up before inflating would return null.
		super(context, attrs, defStyle);
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialer_cloud, this, true);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		call = (LinearLayout) findViewById(R.id.call);
		delete = (LinearLayout) findViewById(R.id.delete);
		add = (LinearLayout) findViewById(R.id.add);
		button0 = (LinearLayout) findViewById(R.id.no0);
		button1 = (LinearLayout) findViewById(R.id.no1);
		button2 = (LinearLayout) findViewById(R.id.no2);
		button3 = (LinearLayout) findViewById(R.id.no3);
		button4 = (LinearLayout) findViewById(R.id.no4);
		button5 = (LinearLayout) findViewById(R.id.no5);
		button6 = (LinearLayout) findViewById(R.id.no6);
		button7 = (LinearLayout) findViewById(R.id.no7);
		button8 = (LinearLayout) findViewById(R.id.no8);
		button9 = (LinearLayout) findViewById(R.id.no9);
		button10 = (LinearLayout) findViewById(R.id.no10);
		button11 = (LinearLayout) findViewById(R.id.no11);
		callRuleView = findViewById(R.id.call_rule);
		// This view is the single click listener for all keys, and onClick tells them apart by
		// view id.
		call.setOnClickListener(this);
		delete.setOnClickListener(this);
		add.setOnClickListener(this);
		button0.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button10.setOnClickListener(this);
		button11.setOnClickListener(this);
		callRuleView.setOnClickListener(this);
		// 手势滑动
		button2.setOnTouchListener(this);
		button3.setOnTouchListener(this);
		button4.setOnTouchListener(this);
		button5.setOnTouchListener(this);
		button6.setOnTouchListener(this);
		button7.setOnTouchListener(this);
		button8.setOnTouchListener(this);
		button9.setOnTouchListener(this);

		// Long presses are handled for only two views: delete clears the field, and the field
		// itself offers a paste dialog.
		delete.setOnLongClickListener(this);
		numberEditText.setOnLongClickListener(this);
		numberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Delegates with a null attribute set and defStyle 0, so all the inflation and wiring happens
	 * in the three-argument constructor.
	 */
	public DialerView(Context context) {
		this(context, null, 0);
	}

	public DialerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Replaces any earlier listener; passing null makes the call key do nothing.
	 */
	public void setOnCallButtonClickListener(OnCallButtonClickListener onCallButtonClickListener) {
		this.onCallButtonClickListener = onCallButtonClickListener;
	}

	public void setOnLeftFunctionButtonClickListener(
			OnLeftFunctionButtonClickListener onLeftFunctionButtonClickListener) {
		this.onLeftFunctionButtonClickListener = onLeftFunctionButtonClickListener;
	}

	public void setOnCallRuleClickListener(
			OnCallRuleClickListener onCallRuleClickListener) {
		this.onCallRuleClickListener = onCallRuleClickListener;
	}

	@Override
	public void onClick(View v) {
		// Keys no0 to no11 share one action: the appended text comes from the view's tag set in
		// the layout, not from its id, so a key without a tag throws NullPointerException at
		// toString.
		switch (v.getId()) {
		case R.id.no0:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no1:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no2:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no3:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no4:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no5:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no6:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no7:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no8:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no9:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no10:
			checkNumber(v.getTag().toString());
			break;
		case R.id.no11:
			checkNumber(v.getTag().toString());
			break;
		case R.id.call:
			// With an empty field no callback runs; for example, text "" has length 0, so tapping
			// call does nothing even when a listener is set.
			if (onCallButtonClickListener != null
					&& numberEditText.getText().length() > 0) {
				onCallButtonClickListener.onClick(v, numberEditText.getText()
						.toString());
			}
			break;
		case R.id.delete:
			deleteNumber();
			break;
		case R.id.add:
			if (onLeftFunctionButtonClickListener != null
					&& numberEditText.getText().length() > 0) {
				onLeftFunctionButtonClickListener.onClick(v, numberEditText
						.getText().toString());
			}
			break;
		case R.id.call_rule:
			// Unlike call and add, this view's callback does not depend on the field's content.
			if (onCallRuleClickListener != null) {
				onCallRuleClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			deleteAll(v.getContext());
			break;
		case R.id.numberEditText:
			// Shows a dialog with a single paste item; choosing it appends whatever Util.paste
			// returns to the end of the field and ignores a null result.
			new AlertDialog.Builder(getContext()).setItems(
					new String[] { "粘贴" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 粘贴
							String str = Util.paste(getContext());
							if (str != null) {
								numberEditText.append(str);
							}
						}
					}).create().show();
			break;
		default:
			break;
		}
		// Returns false for every view, so the long click is reported as not handled.
		return false;
	}

	/**
	 * append always adds to the end of the text, wherever the cursor is.
	 */
	private void checkNumber(String currentNumber) {
		numberEditText.append(currentNumber);
	}

	/**
	 * Rebuilds the text without its last character: "1234" is cleared and "123" is appended. An
	 * empty field is left as it is.
	 */
	private void deleteNumber() {
		String number = numberEditText.getText().toString();
		if (number.length() > 0) {
			numberEditText.getText().clear();
			numberEditText.append(number.substring(0, number.length() - 1));
		}
	}

	private void deleteAll(Context context) {
		// 得到震动服务
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 ms as feedback, then empties the field.
		vibrator.vibrate(200);
		numberEditText.setText("");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stores the position on press and on release; all other actions, including moves, are
		// ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			old_x = event.getX();
			old_y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			new_x = event.getX();
			new_y = event.getY();
			break;
		}
		// Returning false leaves the event unconsumed, so the same tap still reaches onClick and
		// appends the digit.
		return false;
	}

	public String getCallNumber() {
		return numberEditText.getText().toString();
	}

	public void setCallNumber(String number) {
		// A null argument is ignored and keeps the current text, while an empty string clears the
		// field.
		if (number != null) {
			numberEditText.getText().clear();
			numberEditText.append(number);
		}
	}

	/**
	 * Receives the clicked view and the field's non-empty text when the call key is tapped.
	 */
	public static interface OnCallButtonClickListener {
		public void onClick(View v, String phone);
	}

	/**
	 * Receives the add key's view and the field's non-empty text.
	 */
	public static interface OnLeftFunctionButtonClickListener {
		public void onClick(View v, String phone);
	}

	public static interface OnCallRuleClickListener {
		public void onClick(View v);
	}
}
