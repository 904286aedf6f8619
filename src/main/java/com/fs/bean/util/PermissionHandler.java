/*
 * Makes PermissionBean's per-action setters public, each simply calling the protected parent
 * version, so callers outside the package can set permits by name. Its main method builds a sample
 * permission, writes it as XML, reloads that text into a new instance through loadXML's XML
 * fallback, and prints the copy as XML and JSON.
 */
package com.fs.bean.util;

import com.fs.dev.Console;

public class PermissionHandler extends PermissionBean {
	public PermissionHandler() {
		super();
	}

	public PermissionHandler(String program) {
		super(program);
	}

	public PermissionHandler(String program, String group) {
		super(program, group);
	}

	public static void main(String[] args) {
		try {
			PermissionBean p = new PermissionHandler("tso001");

			p.setAlls("true");
			p.setDelete("true");
			p.setExport("true");
			p.setGroup("ADMIN,TESTER");
			p.setImport("true");
			p.setInsert("true");
			p.setParameters("date=20120815&time=10:10:10");
			p.setRetrieve("true");
			p.setRole("ADMIN");
			p.setUpdate("true");
			p.setViewgroup("true");
			p.setViewhierarchy("true");

			String xml = p.toXML();

			Console.out.println(xml);

			PermissionBean b = new PermissionHandler();

			b.loadXML(xml);

			Console.out.println("===================");
			Console.out.println(b.toXML());
			Console.out.println(b.toJSON());
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 * This override and the ones below only widen access from protected to public. The behaviour
	 * is the same, including a null argument removing the action.
	 */
	@Override
	public void setAlls(String alls) {
		super.setAlls(alls);
	}

	@Override
	public void setDelete(String delete) {
		super.setDelete(delete);
	}

	@Override
	public void setExport(String action) {
		super.setExport(action);
	}

	@Override
	public void setImport(String action) {
		super.setImport(action);
	}

	@Override
	public void setInsert(String insert) {
		super.setInsert(insert);
	}

	@Override
	public void setLaunch(String launch) {
		super.setLaunch(launch);
	}

	@Override
	public void setRetrieve(String retrieve) {
		super.setRetrieve(retrieve);
	}

	@Override
	public void setUpdate(String update) {
		super.setUpdate(update);
	}

	@Override
	public void setViewgroup(String action) {
		super.setViewgroup(action);
	}

	@Override
	public void setViewhierarchy(String action) {
		super.setViewhierarchy(action);
	}
}
