package com.lansato.sip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Title bar of the intercom screens (layout title_bar_cloud): a back button on the left, the
 * title (with an optional small line under it, getSpTextView) or a row of three tabs in the
 * middle, and on the right a button (a plus sign until changed) or a text action. The selected tab
 * is the disabled one.
 */
public class TitleBarView extends RelativeLayout {
    private Button btnLeft;
    private TextView tvTitle;
    private TextView spTextView;
    private View tabs;
    private Button titleLeft;
    private Button titleMiddle;
    private Button titleRight;
    private Button btnRight;
    private TextView txtRight;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar_cloud, this, true);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setBackgroundColor(getResources().getColor(R.color.sip_title_dark));
        btnLeft = (Button) findViewById(R.id.title_btn_left);
        tvTitle = (TextView) findViewById(R.id.title_txt);
        spTextView = (TextView) findViewById(R.id.title_sp);
        tabs = findViewById(R.id.title_tabs);
        titleLeft = (Button) findViewById(R.id.title_left);
        titleMiddle = (Button) findViewById(R.id.title_middle);
        titleRight = (Button) findViewById(R.id.title_right);
        btnRight = (Button) findViewById(R.id.title_btn_right);
        txtRight = (TextView) findViewById(R.id.title_txt_right);
    }

    /**
     * Visibilities (View.VISIBLE/GONE...) of the back button, the title text, the three tabs and
     * the right button.
     */
    public void setCommonTitle(int leftVisibility, int titleVisibility, int tabsVisibility, int rightVisibility) {
        btnLeft.setVisibility(leftVisibility);
        tvTitle.setVisibility(titleVisibility);
        tabs.setVisibility(tabsVisibility);
        btnRight.setVisibility(rightVisibility);
    }

    public void setBackgroundBlue() {
        setBackgroundColor(getResources().getColor(R.color.sip_title_blue));
    }

    public void setTitleText(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleLeft(int resId) {
        titleLeft.setText(resId);
    }

    public void setTitleMiddle(int resId) {
        titleMiddle.setText(resId);
    }

    public void setTitleRight(int resId) {
        titleRight.setText(resId);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    public void setTxtRightVisible(int visibility) {
        txtRight.setVisibility(visibility);
    }

    public Button getTitleLeft() {
        return titleLeft;
    }

    public Button getTitleMiddle() {
        return titleMiddle;
    }

    public Button getTitleRight() {
        return titleRight;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public TextView getTxtRight() {
        return txtRight;
    }

    public TextView getSpTextView() {
        return spTextView;
    }
}
