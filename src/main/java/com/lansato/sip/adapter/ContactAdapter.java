/*
 * Lists contacts grouped by the first letter of each contact's pinyin, with a letter header on the
 * first row of each group. An index from section letter to first row position is built in the
 * constructor and rebuilt on every notifyDataSetChanged. That index is handed to the
 * QuickAlphabeticBar so it can jump to a group. Grouping assumes the list is already ordered by
 * that letter; the adapter never sorts the contacts.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.ui.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.wrt.huishare.R;

public class ContactAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<MyContacts> myContactsList;
	/**
	 * Maps each section letter to the position of the first contact with that letter. Later
	 * contacts with the same letter do not overwrite it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Holds the distinct letters sorted as strings, so "#" comes before "A" to "Z".
	 */
	private String[] sections;
	private QuickAlphabeticBar quickAlphabeticBar;

	public ContactAdapter(Context context, ArrayList<MyContacts> myContactsList,QuickAlphabeticBar quickAlphabeticBar) {
		this.inflater = LayoutInflater.from(context);
		this.myContactsList = myContactsList;
		this.quickAlphabeticBar = quickAlphabeticBar;
		
		alphaIndexer = new HashMap<String, Integer>();

		// Example: pinyin "an", "bo", "bi" give A at 0 and B at 1. The second B is skipped by the
		// containsKey check.
		for (int i = 0; i < myContactsList.size(); i++) {
			
			String currentStr = getAlpha(myContactsList.get(i).getPinyin());
			if (!alphaIndexer.containsKey(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList);

		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		
		// The bar gets this map, and each rebuild hands it the new map object.
		quickAlphabeticBar.setAlphaIndexer(alphaIndexer);
	}
	
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < myContactsList.size(); i++) {
			
			String currentStr = getAlpha(myContactsList.get(i).getPinyin());
			if (!alphaIndexer.containsKey(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList);

		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		
		quickAlphabeticBar.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {

		return myContactsList.size();
	}

	@Override
	public Object getItem(int position) {

		return myContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contacts_item_cloud, null);
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.alpha = (TextView)convertView.findViewById(R.id.alpha);
			viewHolder.namTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.friend_state_Layout);
			viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.friend_number_Text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MyContacts itemMyContacts = myContactsList.get(position);
		viewHolder.namTextView.setText(itemMyContacts.getName());
		// numberTextView is filled from getDisplayname.
		viewHolder.numberTextView.setText(myContactsList.get(position).getDisplayname());
		
		String currentStr = getAlpha(itemMyContacts.getPinyin());
		String previewStr = "";
		
		int previewPosition = position - 1;
		if (previewPosition >= 0) {
			previewStr = getAlpha(myContactsList.get(previewPosition).getPinyin());
		}else {
			// A single space never equals getAlpha's result, which is a letter or "#", so row 0
			// always shows its header.
			previewStr = " ";
		}
		// Show the section letter header when the letter changes
		if (!previewStr.equals(currentStr)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(currentStr);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	// Section letter: the upper-cased first Latin letter, otherwise "#"
	private String getAlpha(String str) {
		String sortKey = "";
		String regex = "^[A-Za-z]+$";
		if (str == null) {
			sortKey = "#";
		} else {
			if (str.trim().length() == 0) {
				sortKey = "#";
			} else {
				// Only the first character after trimming counts. "  zhang" gives "Z", and "3a"
				// gives "#".
				char c = (str.trim().substring(0, 1).charAt(0));
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher((c + ""));
				if (matcher.matches()) {
					sortKey = (c + "").toUpperCase();
				} else {
					sortKey = "#";
				}
			}
		}
		return sortKey;
	}
	
	private static class ViewHolder{
		LinearLayout linearLayout;
		TextView alpha;
		TextView namTextView;
		LinearLayout stateLayout;
		TextView numberTextView;
	}
}
