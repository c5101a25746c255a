/*
 * Models rules as a list, each rule with an id and nested, field-only condition classes.
 */
package com.lansato.sip.xcap;

import java.util.ArrayList;

public class Presrules {
	
	ArrayList<Rule> ruleArrayList = new ArrayList<>();
	
	public class Rule{
		String id;
		
		public class Conditions{
			public class Identity{
				public class One{
					String id;
				}
			}
		}
	}
}
