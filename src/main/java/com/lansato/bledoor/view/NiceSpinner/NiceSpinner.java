/*
 * Combines a TextView with a ListPopupWindow anchored under it. A tap opens the list only when
 * there are items, and picking a row or loading data goes through select, which sets the text and
 * informs the listener. Items are read from the list handed to attachDataSource.
 */
package com.lansato.bledoor.view.NiceSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A text field that drops down a list of choices when tapped; the chosen text is shown and the
 * OnItemSelectedListener told. attachDataSource selects the first choice.
 */
public class NiceSpinner extends TextView {

	private final ListPopupWindow popup;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private List<String> items;

	public NiceSpinner(Context context) {
		this(context, null);
	}

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		// Modal, so the popup takes touches until it is closed.
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
				popup.dismiss();
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (items != null && !items.isEmpty()) {
					popup.show();
				}
			}
		});
	}

	public void attachDataSource(List<String> dataset) {
		items = dataset;
		// The list is kept by reference. If it changes afterwards, select may read entries that no
		// longer match the rows on screen.
		popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, dataset));
		// With an empty list the old text stays and the listener is not called.
		if (!dataset.isEmpty()) {
			select(0);
		}
	}

	private void select(int position) {
		setText(items.get(position));
		if (onItemSelectedListener != null) {
			// The listener gets null as the AdapterView and the position as both position and id.
			onItemSelectedListener.onItemSelected(null, this, position, position);
		}
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}
}
