/*
 * Reads the log file line by line into one string, shows it in a monospaced, scrollable text view,
 * and then scrolls to the end once the view has been laid out.
 */
package com.lansato.bledoor.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 历史日志：the saved Bluetooth log (log.txt in the external cache folder, written by the door
 * screen), newest at the bottom.
 */
public class HistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("历史日志");
		final ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		textView.setTypeface(Typeface.MONOSPACE);
		textView.setText(readLog());
		scrollView.addView(textView);
		setContentView(scrollView);
		// Posting the scroll delays it until after layout, when the text's full height is known.
		// Calling fullScroll directly here would find nothing to scroll yet.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Returns the placeholder text when there is no external cache folder or no file. An
	 * IOException part way through keeps the lines read so far, and an empty file gives an empty
	 * string.
	 */
	private String readLog() {
		File dir = getExternalCacheDir();
		File file = dir == null ? null : new File(dir, "log.txt");
		if (file == null || !file.exists()) {
			return "暂无日志";
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line gets its newline back, because readLine strips it, so the text
					// always ends with a trailing newline.
					sb.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
