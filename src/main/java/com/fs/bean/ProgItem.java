/*
 * Holds one entry read from an XML element: the constructor copies the element's id, action,
 * itemname and text attributes into fields and turns its insert, update, delete and retrieve
 * attributes into permission flags through parseAttribute. The caller supplies the parent XML name
 * and a sequence number. Setters can override any value afterwards, and toString prints the title
 * plus, only for entries with a non-blank progid, the four flags.
 */
package com.fs.bean;

import org.w3c.dom.Element;

/**
 * contains xml item having an reference key.
 */
public class ProgItem {

	private String action=null;
	private String progid=null;
	private String title=null;
	private String id=null;
	private String parent=null;
	private int seqno=0;
	/**
	 * All four flags start true and the constructor overwrites them from the element's attributes.
	 */
	private boolean insertflag=true;
	private boolean updateflag=true;
	private boolean deleteflag=true;
	private boolean retrieveflag=true;

	public ProgItem(String xml,int no,Element elem) {
		super();
		parent=xml;
		seqno=no;
		// DOM getAttribute returns an empty string, not null, for a missing attribute, so these
		// fields are "" when absent.
		id=elem.getAttribute("id");
		action=elem.getAttribute("action");
		progid=elem.getAttribute("itemname");
		title=elem.getAttribute("text");
		String sXml=null;
		// A missing flag attribute arrives as "" and parseAttribute turns it into true, so
		// operations are allowed unless explicitly disabled.
		sXml=elem.getAttribute("insert");
		insertflag=parseAttribute(sXml);
		sXml=elem.getAttribute("update");
		updateflag=parseAttribute(sXml);
		sXml=elem.getAttribute("delete");
		deleteflag=parseAttribute(sXml);
		sXml=elem.getAttribute("retrieve");
		retrieveflag=parseAttribute(sXml);
	}
	/**
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return parent
	 */
	public String getParent() {
		return parent;
	}

	/**
	 * @return progid
	 */
	public String getProgid() {
		return progid;
	}

	/**
	 * @return sequance no
	 */
	public int getSeqno() {
		return seqno;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return deleteflag
	 */
	public boolean isDeleteflag() {
		return deleteflag;
	}

	/**
	 * @return insertflag
	 */
	public boolean isInsertflag() {
		return insertflag;
	}

	/**
	 * @return retrieveflag
	 */
	public boolean isRetrieveflag() {
		return retrieveflag;
	}

	/**
	 * @return updateflag
	 */
	public boolean isUpdateflag() {
		return updateflag;
	}

	/**
	 * Only "false" in any letter case or exactly "0" yields false; null, "", "no" or "1" all yield
	 * true, e.g. "FALSE" gives false and "no" gives true.
	 */
	public boolean parseAttribute(String attr){
		if(attr!=null){
			if(attr.equalsIgnoreCase("false") || attr.equals("0")){
				return false;
			}
		}
		return true;
	}

	/**
	 * @param string
	 */
	public void setAction(String string) {
		action = string;
	}

	/**
	 * @param b
	 */
	public void setDeleteflag(boolean b) {
		deleteflag = b;
	}

	/**
	 * @param string
	 */
	public void setId(String string) {
		id = string;
	}

	/**
	 * @param b
	 */
	public void setInsertflag(boolean b) {
		insertflag = b;
	}

	/**
	 * @param string
	 */
	public void setParent(String string) {
		parent = string;
	}

	/**
	 * @param string
	 */
	public void setProgid(String string) {
		progid = string;
	}

	/**
	 * @param b
	 */
	public void setRetrieveflag(boolean b) {
		retrieveflag = b;
	}

	/**
	 * @param i
	 */
	public void setSeqno(int i) {
		seqno = i;
	}

	/**
	 * @param string
	 */
	public void setTitle(String string) {
		title = string;
	}

	/**
	 * @param b
	 */
	public void setUpdateflag(boolean b) {
		updateflag = b;
	}

	public String toString(){
		StringBuilder buf=new StringBuilder();
		buf.append("title="+title);
		// A blank progid such as "  " prints only the title, e.g. "title=Home", with no flags.
		if(progid!=null && progid.trim().length()>0){
			buf.append(",progid="+progid);
			buf.append(",insert="+insertflag);
			buf.append(",update="+updateflag);
			buf.append(",delete="+deleteflag);
			buf.append(",retrieve="+retrieveflag);
		}
		return buf.toString();
	}
}
