/*
 * Reads a view's content description as a JSON object of size rules and writes the results into
 * its layout params, padding, minimum sizes or text settings. Each value is a percentage of the
 * screen width or height with an optional pixel offset, such as "50%W" or "10%H-8". Views without
 * a description are left untouched. The first unmatched value stops processing and is only logged;
 * changes already made stay, and setLayoutParams is skipped.
 */
package com.valdadex.plugin.widget;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdadex.plugin.utils.Tracker;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 视图尺寸调整器
 * 
 */
final class ViewSizer {

	// single size patter
	private static final String s1 = "([-]?[0-9\\.]+)%([WH])([\\+\\-][0-9]+)?";

	/**
	 * 重新计算尺寸
	 * 
	 * @param view
	 * @param sw
	 * @param sh
	 */
	public static void resize(View view, int sw, int sh) {
		String desc = (String) view.getContentDescription();
		if (desc != null) {
			try {
				JSONObject o = new JSONObject(desc);
				Iterator<String> keys = o.keys();
				// A ClassCastException here, when the params are not margin params, is caught
				// below and only logged.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
						.getLayoutParams();
				if (lp == null) {
					// Fresh wrap-content params are used when the view has none yet.
					lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.MarginLayoutParams.WRAP_CONTENT,
							ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				}
				while (keys.hasNext()) {
					float dp;
					String key = keys.next();
					String val = o.getString(key);

					Matcher m1 = Pattern.compile(s1).matcher(val);
					// find, not a full match, so extra text around the match is ignored. "50%W"
					// with sw 1080 gives 540; "10%H-8" with sh 1920 gives 184.
					if (m1.find()) {
						dp = Float.parseFloat(m1.group(1));
						int offset = (m1.group(3) == null) ? 0 : Integer
								.parseInt(m1.group(3));
						if ("W".equals(m1.group(2))) {
							dp = sw * dp / 100f + offset;
						} else if ("H".equals(m1.group(2))) {
							dp = sh * dp / 100f + offset;
						} else {
							throw new Exception("Invalid size params!");
						}
					} else {
						throw new Exception("Invalid size params!");
					}

					// Unknown keys, and the text keys on views that are not TextViews, are parsed
					// but otherwise ignored.
					if ("w".equals(key)) {
						// The int cast truncates fractional pixels toward zero.
						lp.width = (int) dp;
					} else if ("h".equals(key)) {
						lp.height = (int) dp;
					} else if ("t".equals(key)) {
						lp.topMargin = (int) dp;
					} else if ("b".equals(key)) {
						lp.bottomMargin = (int) dp;
					} else if ("l".equals(key)) {
						lp.leftMargin = (int) dp;
					} else if ("r".equals(key)) {
						lp.rightMargin = (int) dp;
					} else if ("minW".equals(key)) {
						view.setMinimumWidth((int) dp);
					} else if ("minH".equals(key)) {
						view.setMinimumHeight((int) dp);
					} else if ("size".equals(key) && view instanceof TextView) {
						((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
					} else if ("maxW".equals(key) && view instanceof TextView) {
						((TextView) view).setMaxWidth((int) dp);
					} else if ("maxH".equals(key) && view instanceof TextView) {
						((TextView) view).setMaxHeight((int) dp);
					} else if ("pl".equals(key)){
						// Each padding key reads all four current paddings and replaces one, so
						// the keys can appear in any order.
						int[] p = ViewSizer.getPadding(view);
						p[0] = (int)dp;
						ViewSizer.setPaddingArray(view, p);
					} else if ("pt".equals(key)){
						int[] p = ViewSizer.getPadding(view);
						p[1] = (int)dp;
						ViewSizer.setPaddingArray(view, p);
					} else if ("pr".equals(key)){
						int[] p = ViewSizer.getPadding(view);
						p[2] = (int)dp;
						ViewSizer.setPaddingArray(view, p);
					} else if ("pb".equals(key)){
						int[] p = ViewSizer.getPadding(view);
						p[3] = (int)dp;
						ViewSizer.setPaddingArray(view, p);
					}
				}
				// The params are applied once, after every key has been processed.
				view.setLayoutParams(lp);
			} catch (Exception e) {
				Tracker.debug("Resize failed: "
						+ view.getContentDescription());
			}
		}
	}
	
	private static int[] getPadding(View view){
		return new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
	}
	
	private static void setPaddingArray(View view, int[] p){
		view.setPadding(p[0], p[1], p[2], p[3]);
	}
}
