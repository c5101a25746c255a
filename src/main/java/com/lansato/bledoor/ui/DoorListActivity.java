/*
 * Turns the door list passed in the starting intent into one text row per door and shows the rows
 * in a plain list built in code, with no layout file.
 */
package com.lansato.bledoor.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansato.bledoor.ui.adapter.item.AuthDoorItem;

import java.util.ArrayList;

/**
 * 门禁列表：the doors of one authorisation (extra "authDoorItems"), each with its state and the
 * opens left.
 */
public class DoorListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("门禁列表");
		ArrayList<AuthDoorItem> doors = getIntent().getParcelableArrayListExtra("authDoorItems");
		ArrayList<String> rows = new ArrayList<String>();
		// A missing extra leaves rows empty, so the screen shows an empty list instead of failing.
		if (doors != null) {
			for (AuthDoorItem door : doors) {
				// An open count of -1 reads as unlimited; any other value is shown as a number, so
				// a valid door with 3 opens left shows "有效  剩余次数：3" under its name.
				String openNum = door.getOpenNum() == -1 ? "不限次数" : "剩余次数：" + door.getOpenNum();
				rows.add(door.getName() + "\n" + (door.isBooEffective() ? "有效" : "无效") + "  " + openNum);
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
