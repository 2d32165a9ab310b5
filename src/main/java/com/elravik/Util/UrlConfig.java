/*
 * The fields are public and not final, so any code can reassign them at run time, and every later
 * read sees the new address.
 */
package com.elravik.Util;

/**
 * Default server addresses; the channel's order_url and standby_domain_name point them elsewhere.
 */
public final class UrlConfig {
	public static String ORDER_URL = "http://localhost/order";
	public static String SWITCH_URL = "http://localhost/switch";
}
