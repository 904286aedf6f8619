/*
 * Keeps one static list of TriggerListener objects and passes each fired TriggerEvent to them in
 * the order they were added. The list is created on the first add, and null or duplicate listeners
 * are ignored.
 */
package com.fs.bean.ctrl;

import java.util.ArrayList;

public class TriggerManager {
	private static ArrayList listeners = null;
	private TriggerManager() {
	}
	public static void addTriggerListener(TriggerListener listener) {
		if (listener == null)
			return;
		if (listeners == null)
			listeners = new ArrayList();
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}
	public static void firedTrigger(TriggerEvent event) {
		if (listeners == null)
			return;
		ArrayList aList = null;
		synchronized (listeners) {
			// The copy is taken under the lock, so listeners run without holding it and may add or
			// remove listeners without disturbing this loop.
			aList = (ArrayList) listeners.clone();
		}
		for (int i = 0; i < aList.size(); i++) {
			TriggerListener listener = (TriggerListener) aList.get(i);
			if (listener != null)
				listener.notifyTrigger(event);
		}
	}
	public static void removeTriggerListener(TriggerListener listener) {
		if (listeners == null)
			return;
		if (listener == null)
			return;
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	public static void removeTriggerListeners() {
		if (listeners == null)
			return;
		synchronized (listeners) {
			listeners.clear();
		}
	}
}
