/*
 * Holds named lists. Each list keeps entries (one URI each) and display names in two separate
 * public lists that this code does not link.
 */
package com.lansato.sip.xcap;

import java.util.ArrayList;

public class Resource_lists {
	
	public ArrayList<List> listArrayList = new ArrayList<>();
	
	public class List{
		public String name;
		public ArrayList<Entry> entryArrayList = new ArrayList<>();
		public ArrayList<String> displayNameArrayList = new ArrayList<>();
		
		public class Entry{
			public String uri;
		}
	}
}
