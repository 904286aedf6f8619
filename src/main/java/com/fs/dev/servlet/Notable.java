/*
 * Mutable holder pairing a section name with a tables string, both null until set by the
 * constructor or the setters.
 */
package com.fs.dev.servlet;

public class Notable{

	private String section=null;
	private String tables=null;

	public Notable(String section,String tables){
	  this.section=section;
	  this.tables=tables;
	}

	public String getSection(){
	  return this.section;
	}

	public String getTables(){
	  return this.tables;
	}

	public void setSection(String section){
	  this.section=section;
	}

	public void setTables(String tables){
	  this.tables=tables;
	}

}
