/*
 * Draws the 27 index characters ("#" then A to Z) in equal vertical cells and maps a touch to one
 * of them. On a press or drag, the touched character is shown in the overlay that init found. If
 * the map set through setAlphaIndexer has a row for that character, the list set through
 * setListView jumps to it. Any other action hides the overlay. The list, the map and the overlay
 * are each optional, and any step whose piece is null is skipped.
 */
package com.lansato.sip.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import www.wrt.huishare.R;

/**
 * Vertical "#A…Z" index beside the contacts list: touching a letter scrolls the list to the first
 * row of that letter (the index comes from the adapter) and shows the letter in the overlay view
 * fast_position when the page has one.
 */
public class QuickAlphabeticBar extends View {
    /**
     * This one string fixes both the drawing order and the touch mapping, so alphaIndexer keys
     * must be these one-character strings.
     */
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private ListView listView;
    private TextView overlay;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Finds the letter overlay (fast_position) in the page's root view, if it has one. */
    public void init(View rootView) {
        overlay = (TextView) rootView.findViewById(R.id.fast_position);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each character gets an equal share of the height; a 540 px bar gives 20 px cells, so the
        // text size is the smaller of 16 px and 80% of the width.
        float cell = (float) getHeight() / LETTERS.length();
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits at 0.8 of the cell, so each glyph stays inside its own cell rather
            // than dropping into the next.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 270 on a 540 px bar gives 270 / 540 * 27 = 13.5, which truncates to 13,
        // which is "M".
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        // Clamped because a drag can leave the bar, which gives an index below 0 or above 26.
        String letter = String.valueOf(LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, index))));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (overlay != null) {
                    overlay.setText(letter);
                    overlay.setVisibility(VISIBLE);
                }
                Integer position = alphaIndexer == null ? null : alphaIndexer.get(letter);
                if (position != null && listView != null) {
                    // Header rows come before the adapter's first row, so the adapter position is
                    // shifted by their count.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
                // Returning true keeps the MOVE and UP events coming to this view.
                return true;
            default:
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                return true;
        }
    }
}
