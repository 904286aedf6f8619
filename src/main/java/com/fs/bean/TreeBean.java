package com.fs.bean;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Types;

/**
 * TreeBean, xml structure with categories
 */
public class TreeBean extends BeanSchema{
	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		RCSVersion+=TreeBean.class+"=$Revision: 1.0 $\n";
		return RCSVersion;
	}

	/**
	 * Returns the value of  Categories.
	 */
	public String getCategories() {
		return getMember("categories");
	}

	/**
	 * Returns the value of  Title.
	 */
	public String getTitle() {
		return getMember("title");
	}

	/**
	 * Returns the value of  Xml.
	 */
	public String getXml() {
		return getMember("xml");
	}

	/**
	 * Initilize the bean function, called by constructor after reference and schema added to the maps.
	 * used for adding maps dynamically to the contructor.eks.
	 */
	protected void initialize(){
		// Declares only the three members. Unlike TreeData, no table or field mapping is set here.
		super.initialize();
		addSchema("categories",Types.VARCHAR,"Categories");
		addSchema("xml",Types.VARCHAR,"XML");
		addSchema("title",Types.VARCHAR,"Title");
	}

	/**
	 * The action is always retrieve and categories default to TSOTEST, and the built tree xml is
	 * printed. System.exit(0) also runs after the catch, so the exit status is 0 even when
	 * transport throws.
	 */
	public static void main(String[] args) {
		try{
			if(args.length>0){
				GlobalBean fsGlobalBean=new GlobalBean();
				fsGlobalBean.setFsProg(Arguments.getString(args,"tso001","-p"));
				fsGlobalBean.setFsVar("fsUser",Arguments.getString(args,"tso","-u"));
				fsGlobalBean.setFsAction("retrieve");
				TreeBean bean=new TreeBean();
				bean.setCategories(Arguments.getString(args,"TSOTEST","-c"));
				TheTransportor.transport(fsGlobalBean,bean);
				int rows=bean.effectedTransactions();
				Console.out.println("effected "+rows+" rows.");
				Console.out.println(bean.getXml());
			}
			else{
				Console.out.println("USAGE : "+TreeData.class);
				Console.out.println("\t-c categories name ex. CATALOG1,CATALOG2");
				Console.out.println("\t-u user id");
				Console.out.println("\t-p program id");
			}
		}
		catch(Exception ex){
			Console.out.print(ex);
		}
		System.exit(0);
	}

	/**
	 * Sets the value of Categories.
	 */
	public void setCategories(String categoriesValue) {
		setMember("categories",categoriesValue);
	}

	/**
	 * Sets the value of Title.
	 */
	public void setTitle(String titleValue) {
		setMember("title",titleValue);
	}

	/**
	 * Sets the value of Xml.
	 */
	public void setXml(String xmlValue) {
		setMember("xml",xmlValue);
	}

}
