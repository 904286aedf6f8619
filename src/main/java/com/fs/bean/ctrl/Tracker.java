/*
 * Static entry points that hand a GlobalBean to a new Logger together with a style number: track
 * uses 1, trace 2 and tracking 3, and the remark variant uses style 1 plus the remark. Each call
 * reads the clock first. It then returns without logging if the bean is null or if the
 * AUDIT_LOGGING global variable equals "false", ignoring case. The open methods do nothing.
 */
package com.fs.bean.ctrl;

import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.util.Formater;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

public class Tracker extends VersionAdapter implements Serializable {
	private static Formater dateform = null;
	private Tracker() {}
	/**
	 * Creates the shared formatter on the first call and returns the same instance on later calls.
	 */
	static Formater getFormater() {
		if (dateform == null)
			dateform = new Formater("yyyy-MM-dd HH:mm:ss");
		return dateform;
	}
	public static void open() {
	}
	public static void open(String filename) {
	}
	public static void trace(GlobalBean bean) {
		track(bean, 2);
	}
	public static void track(GlobalBean bean) {
		track(bean, 1);
	}
	public static void track(GlobalBean bean, int style) {
		if (bean == null)
			return;
		long curtime = System.currentTimeMillis();
		Object audit = GlobalVariable.getVariable("AUDIT_LOGGING");
		if (audit != null && audit.toString().equalsIgnoreCase("false"))
			return;
		Logger logger = new Logger();
		logger.setCurrent(curtime);
		logger.log(bean, style);
	}
	public static void track(GlobalBean bean, String remark) {
		if (bean == null)
			return;
		long curtime = System.currentTimeMillis();
		Object audit = GlobalVariable.getVariable("AUDIT_LOGGING");
		if (audit != null && audit.toString().equalsIgnoreCase("false"))
			return;
		Logger logger = new Logger();
		logger.setCurrent(curtime);
		logger.setRemark(remark);
		logger.log(bean, 1);
	}
	public static void tracking(GlobalBean bean) {
		track(bean, 3);
	}
	public String fetchVersion() {
		return super.fetchVersion()
				+ Tracker.class
				+ "=$Revision: 1.2 $\n";
	}
}
