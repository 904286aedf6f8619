/*
 * Carries an action string and a section string with the event source, so that TriggerManager can
 * pass them to each TriggerListener.
 */
package com.fs.bean.ctrl;

import java.util.EventObject;

public class TriggerEvent extends EventObject {
	private String action = null;
	private String section = null;
	public TriggerEvent(Object source, String action, String section) {
		super(source);
		this.action = action;
		this.section = section;
	}
	public String getAction() {
		return action;
	}
	public String getSection() {
		return section;
	}
}
