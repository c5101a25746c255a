/*
 * Holds a width and a height as two public int fields, unvalidated.
 */
package com.lansato.sip.util;

public class WidthHeight {
	public int width;
	public int height;
}
