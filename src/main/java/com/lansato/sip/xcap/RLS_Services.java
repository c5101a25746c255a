/*
 * Declares an empty outer class with one empty inner class named service.
 */
package com.lansato.sip.xcap;

public class RLS_Services {
	public class service{}
}
