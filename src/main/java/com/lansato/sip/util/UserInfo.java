/*
 * Holds a username and a domain as two public, unchecked string fields.
 */
package com.lansato.sip.util;

public class UserInfo {
	public String username;
	public String domain;
}
