package com.lansato.sip.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A field holding a date and time as "yyyy-MM-dd HH:mm:ss". It is not typed into: a tap opens a
 * date picker and then a time picker, and the choice is shown through onDateSet.
 */
public class EditTextWithDate extends EditText implements View.OnClickListener {
    private final Calendar calendar = Calendar.getInstance();

    public EditTextWithDate(Context context) {
        this(context, null);
    }

    public EditTextWithDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setOnClickListener(this);
    }

    /** Shows date, second precision included. */
    public void onDateSet(Date date) {
        calendar.setTime(date);
        setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(year, month, day, hour, minute, 0);
                        EditTextWithDate.this.onDateSet(calendar.getTime());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
