package com.fs.bean.menu;

/**
 * MenuException is exception class of menu
 */
public class MenuException extends Exception {
	/**
	 * construct a menu exception with message
	 */
	public MenuException(String msg) {
		// Only a message is kept; no cause is chained.
		super(msg);
	}
}
