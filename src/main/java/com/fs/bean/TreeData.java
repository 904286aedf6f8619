package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dom.DOMSaver;
import com.fs.dom.DOMWriter;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Types;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tree data bean. result will be tree source as xml.
 */

public class TreeData extends BeanData{

	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		RCSVersion+=TreeData.class+"=$Revision: 1.1 $\n";
		return RCSVersion;
	}

	/**
	 * Returns the value of  Categories.
	 */
	public String getCategories() {
		return getString("categories");
	}

	/**
	 * Returns the value of  Title.
	 */
	public String getTitle() {
		return getString("title");
	}

	/**
	 * Returns the value of  Xml.
	 */
	public String getXml() {
		return getString("xml");
	}

	/**
	 * Initilize the bean function, called by constructor after reference and schema added to the maps.
	 * used for adding maps dynamically to the contructor.eks.
	 */
	protected void initialize(){
		super.initialize();
		// Table xml. The three members map to fields of the same names.
		setTable("xml");
		addSchema("categories",Types.VARCHAR);
		addSchema("xml",Types.VARCHAR);
		addSchema("title",Types.VARCHAR);
		map("categories","categories");
		map("xml","xml");
		map("title","title");
	}

	/**
	 * Without arguments only the usage is printed. Categories default to TSOTEST, and the document
	 * count and the xml are printed.
	 */
	public static void main(String[] args) {
		try{
			if(args.length>0){
				GlobalBean gb=new GlobalBean();
				gb.setFsProg(Arguments.getString(args,"tso001","-p"));
				gb.setFsVar("fsUser",Arguments.getString(args,"tso","-u"));
				TreeData dat=new TreeData();
				dat.init(gb);
				dat.setCategories(Arguments.getString(args,"TSOTEST","-c"));
				Connection conn=getNewConnection(gb.getFsSection(),false);
				int rows=dat.retrieve(conn);
				Console.out.println("effected "+rows+" rows.");
				Console.out.println(dat.getXml());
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
	}

	public boolean obtain(BeanSchemaInterface item)throws Exception{
		if(item==null){
			return super.obtain(item);
		}
		setCategories((item.getFieldByName(mapper("categories"))).asString());
		setXml((item.getFieldByName(mapper("xml"))).asString());
		setTitle((item.getFieldByName(mapper("title"))).asString());
		return super.obtain(item);
	}

	/**
	 * builds the tree xml from the documents of the categories and of the current user.
	 * @return count of loaded documents.
	 */
	public int retrieve(Connection conn)throws Exception{
		// Blank categories return 0 without touching xml. Otherwise the output is one item root
		// with id 0 and the given title, default "Programs". It holds each loaded document in
		// category order, then the current user's document.
		String categories=getCategories();
		if(categories==null || categories.trim().length()<=0){
			return 0;
		}
		int total=0;
		String title=(getTitle()==null || getTitle().trim().equals(""))?"Programs":getTitle();
		StringWriter out=new StringWriter();
		out.write("<?xml version=\""+"1.0"+"\" encoding=\""+GlobalVariable.getEncoding()+"\"?>\n");
		out.write("<item id=\"0\" text=\""+title+"\">\n");
		DOMWriter writer=new DOMWriter(this);
		DOMSaver saver=new DOMSaver(this);
		// Tokens are not trimmed: "A, B" loads "A" and " B".
		StringTokenizer token=new StringTokenizer(categories,",");
		Document doc;
		while(token.hasMoreTokens()){
			String item=token.nextToken();
			if(item.length()>0){
				doc=saver.loadDocument(item,conn);
				if(doc!=null){
					// Only documents with child nodes are counted, but every loaded document is
					// written.
					if(doc.getChildNodes().getLength()>0){
						total++;
					}
					Element root=doc.getDocumentElement();
					if(root!=null){
						String group=root.getAttribute("group");
						// getAttribute gives an empty string when group is absent. The root is
						// then tagged with its category name, e.g. group="CATALOG1".
						if(group==null || group.trim().length()<=0){
							root.setAttribute("group",item);
						}
					}
					writer.writeContent(doc,out);
				}
			}
		}
		// The user's document is appended last, is not counted if empty, and is not tagged with a
		// group.
		if(global.getFsUser()!=null && global.getFsUser().trim().length()>0){
			doc=saver.loadDocument(global.getFsUser(),conn);
			if(doc!=null){
				if(doc.getChildNodes().getLength()>0){
					total++;
				}
				writer.writeContent(doc,out);
			}
		}
		out.write("</item>\n");
		setXml(out.toString());
		return total;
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
