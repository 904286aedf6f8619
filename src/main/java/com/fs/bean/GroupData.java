/*
 * Replaces a group's program permissions in table tgp and records audit entries for a menu tree.
 * insert first calls delete, which drops the group's saved document and its tgp rows. It then
 * parses xmltext, flattens its item elements into a map keyed by program id with the permission
 * flags OR-merged, and writes one tgp row per id. It also saves the parsed document under the
 * group name. If contents is set, it is parsed into an ordered list that also keeps title-only
 * nodes, and one audit record is written per node. getMap/initElement build the keyed map, and
 * getList/initList build the ordered list.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.DBAuditLogger;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.dom.DOMSaver;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GroupData extends BeanData {

	
	/**
	 * Clears the saved document for the group, then every tgp row with this groupid, and returns
	 * only the SQL row count. insert calls this first, so the rows it writes replace the old set
	 * instead of adding to it.
	 */
	public int delete(Connection connection) throws Exception {
		DOMSaver saver = new DOMSaver();
		saver.setRelatable(this);
		saver.deleteDocument(getGroup(),connection);
		KnSQL sql = new KnSQL(this);
		sql.append("delete from tgp where ");
		sql.append("groupid=?groupid ");
		sql.setParameter("groupid", getGroup());
		return sql.executeUpdate(connection);
	}
	

	
	/**
	 * Adds this class's revision tag to the text built by the parent chain, one line per class.
	 */
	public String fetchVersion() {
		StringBuilder buf = new StringBuilder(String.valueOf(super.fetchVersion()));
		buf.append(GroupData.class).append("=$Revision: 1.5 $\n");
		return buf.toString();
	}

	
	public String getContents() {
		return getString("contents");
	}

	
	public String getGroup() {
		return getString("group");
	}
	
	/**
	 * Flattens an element tree in document order: the root first, then each descendant through
	 * initList. An element is kept when its program id is non-blank, or, with synnode true, when
	 * its title is non-blank. A dropped element still has its children visited. A null element
	 * gives an empty list. The root gets a null parent id and position 0.
	 */
	protected List getList(Element element,boolean synnode) {
		List result = new ArrayList();
		if (element == null) return result;
		ProgItem data0 = new ProgItem(null,0,element);
		boolean iflag = ((data0.getProgid() != null)&&(data0.getProgid().trim().length() > 0));
		if (synnode) iflag = iflag || ((data0.getTitle() != null)&&(data0.getTitle().trim().length() > 0));
		if (iflag) result.add(data0);
		// Only child elements named item are counted, so text nodes and other tags leave no gaps
		// in the numbering.
		int seqno = 0;
		NodeList nodes = element.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("item")) {
				Element elm = (Element)child;
				initList(data0.getId(),seqno++,elm,result,synnode);
			}
		}
		return result;
	}

	/**
	 * Same walk as getList, but it fills a TreeMap keyed by program id. Each id appears once, and
	 * iteration, and so the row order in insert, is sorted by id. Because the map starts empty,
	 * the root can never find an earlier entry to merge with.
	 */
	protected Map getMap(Element element) {
		Map result = new TreeMap();
		if (element == null) return result;
		ProgItem data0 = new ProgItem(null,0,element);
		boolean iflag = ((data0.getProgid() != null)&&(data0.getProgid().trim().length() > 0));
		if (iflag) {
			ProgItem data = (ProgItem) result.get(data0.getProgid());
			if (data != null) {
				data0.setInsertflag(data0.isInsertflag()||data.isInsertflag());
				data0.setUpdateflag(data0.isUpdateflag()||data.isUpdateflag());
				data0.setDeleteflag(data0.isDeleteflag()||data.isDeleteflag());
				data0.setRetrieveflag(data0.isRetrieveflag()||data.isRetrieveflag());
			}
			result.remove(data0.getProgid());
			result.put(data0.getProgid(),data0);
		}
		int seqno = 0;
		NodeList nodes = element.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("item")) {
				Element elm = (Element)child;
				initElement(data0.getId(),seqno++,elm,result);
			}
		}
		return result;
	}
	
	
	public String getXmltext() {
		return getString("xmltext");
	}
	
	/**
	 * Recursive step for getMap: builds an item with parent id pid and position seqno, stores it
	 * under its program id, then numbers its item children from 0 and recurses. The newer item
	 * replaces the stored one, so its id, position and title win, while the flags are OR-ed. For
	 * example, an earlier occurrence with only the update flag plus a later one with only the
	 * delete flag gives one entry with both flags set.
	 */
	protected void initElement(String pid, int seqno, Element item,Map list) {		
		ProgItem data0 = new ProgItem(pid,seqno,item);
		boolean iflag = ((data0.getProgid() != null)&&(data0.getProgid().trim().length() > 0));
		if (iflag) {
			// merge permission flags with an earlier entry for the same program
			ProgItem data = (ProgItem) list.get(data0.getProgid());
			if (data != null) {
				data0.setInsertflag(data0.isInsertflag()||data.isInsertflag());
				data0.setUpdateflag(data0.isUpdateflag()||data.isUpdateflag());
				data0.setDeleteflag(data0.isDeleteflag()||data.isDeleteflag());
				data0.setRetrieveflag(data0.isRetrieveflag()||data.isRetrieveflag());
			}
			list.remove(data0.getProgid());
			list.put(data0.getProgid(),data0);
		}
		int seqno1 = 0;
		NodeList nodes = item.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("item")) {
				Element elm = (Element)child;
				initElement(data0.getId(),seqno1++,elm,list);
			}
		}
	}
	
	
	/**
	 * Binds the bean to table tgp and declares group, xmltext and contents as VARCHAR fields. Each
	 * one is mapped under its own name, which is what obtain looks up.
	 */
	protected void initialize() {
		super.initialize();
		setTable("tgp");
		addSchema("group",Types.VARCHAR);
		addSchema("xmltext",Types.VARCHAR);
		map("group","group");
		map("xmltext","xmltext");
		addSchema("contents",Types.VARCHAR);
		map("contents","contents");
	}

	/**
	 * Recursive step for getList. It adds an item before its descendants (pre-order) and passes
	 * its own id as the parent id of its item children, numbered from 0. Unlike initElement it
	 * keeps duplicates of the same program id.
	 */
	protected void initList(String pid, int seqno, Element item,List list,boolean synnode) {		
		ProgItem data0 = new ProgItem(pid,seqno,item);
		boolean iflag = ((data0.getProgid() != null)&&(data0.getProgid().trim().length() > 0));
		if (synnode) iflag = iflag || ((data0.getTitle() != null)&&(data0.getTitle().trim().length() > 0));
		if (iflag) list.add(data0);
		int seqno1 = 0;
		NodeList nodes = item.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("item")) {
				Element elm = (Element)child;
				initList(data0.getId(),seqno1++,elm,list,synnode);
			}
		}
	}

	
	/**
	 * Returns a sum: rows removed by delete, plus tgp rows inserted, plus the audit logger's
	 * results. A blank xmltext or contents skips that part, so with both blank only the delete
	 * runs. A parse error is thrown after the delete has already happened.
	 */
	public int insert(Connection connection) throws Exception {
		KnSQL sql = new KnSQL(this);
		sql.append("insert into tgp(groupid,progid,insertflag,updateflag,deleteflag,retrieveflag) ");
		sql.append("values(?groupid,?progid,?insertflag,?updateflag,?deleteflag,?retrieveflag)");
		// One statement is reused for every row; groupid is fixed here, and progid and the four
		// flags are rebound for each program.
		sql.setParameter("groupid", getGroup());
		int lines = delete(connection);
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		if ((getXmltext() != null)&&(getXmltext().trim().length() > 0)) {
			dbf = DOMReader.getDocumentBuilderFactory();
			dbf.setNamespaceAware(true);
			try {
				// External general and parameter entities are disabled on the factory before the
				// parser is built; any failure here is rethrown as SAXException.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				db = dbf.newDocumentBuilder();
			} catch (Exception e) {
				throw new SAXException("Error creating document builder", e);
			}
			StringBuilder buf = new StringBuilder();
			// An XML declaration is prepended to the text, so xmltext must be a bare root element
			// without a declaration of its own.
			buf.append("<?xml version=\"1.0\" encoding=\"windows-874\"?>");
			buf.append(getXmltext());
			InputSource is = new InputSource(new StringReader(buf.toString()));
			Document doc = db.parse(is);
			Element element = doc.getDocumentElement();
			Map data = getMap(element);
			// Each program becomes one row, with each of the four flags written as "1" or "0".
			if (!data.isEmpty()) {				
				Iterator iter = data.keySet().iterator();
				while(iter.hasNext()) {
					String key = (String) iter.next();
					ProgItem item = (ProgItem) data.get(key);
					if (item != null) {						
						sql.setParameter("progid",item.getProgid());
						sql.setParameter("insertflag",(item.isInsertflag()? "1" : "0"));
						sql.setParameter("updateflag",(item.isUpdateflag()? "1" : "0"));
						sql.setParameter("deleteflag",(item.isDeleteflag()? "1" : "0"));
						sql.setParameter("retrieveflag",(item.isRetrieveflag()? "1" : "0"));
						lines += sql.executeUpdate(connection);
					}
				}				
			}
			// The parsed permission tree is stored under the group name; the old copy is cleared
			// just before saving.
			DOMSaver saver = new DOMSaver(this);
			saver.deleteDocument(getGroup(), connection);
			saver.saveDocument(getGroup(), doc, connection);
		}
		if ((getContents() != null)&&(getContents().trim().length() > 0)) {
			// A factory is built here only when xmltext was blank; otherwise the parser from the
			// xmltext step is reused.
			if (dbf == null) {
				dbf = DOMReader.getDocumentBuilderFactory();
				dbf.setNamespaceAware(true);
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					db = dbf.newDocumentBuilder();
				} catch (Exception e) {
					throw new SAXException("Error creating document builder", e);
				}
			}
			StringBuilder buf = new StringBuilder();
			buf.append("<?xml version=\"1.0\" encoding=\"windows-874\"?>");
			buf.append(getContents());
			InputSource is = new InputSource(new StringReader(buf.toString()));
			Document doc = db.parse(is);
			Element element = doc.getDocumentElement();
			// synnode is true, so title-only nodes such as menu folders are logged as well as
			// programs.
			List list = getList(element,true);
			Console.out.println(list);
			if (!list.isEmpty()) {
				// Every audit record in one call shares this timestamp and is numbered 1, 2, 3 in
				// list order. A single logger is reused, and its fields are overwritten for each
				// item.
				long currentTime = System.currentTimeMillis();
				int seqno = 0;
				DBAuditLogger loger = new DBAuditLogger();
				loger.setRelatable(this);
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					ProgItem item = (ProgItem)iter.next();
					if (item != null) {
						String action = item.getAction();
						loger.setOwner(global.getFsUser());
						loger.setProcess(global.getFsProg());						
						loger.setAction(action);
						StringBuilder buf1 = new StringBuilder();
						buf1.append("group=").append(getGroup());
						buf1.append(",").append(item.toString());
						// Content is "group=<group>," followed by the item's text form; owner and
						// process come from the GlobalBean given to init.
						loger.setContent(buf1.toString());
						loger.setTime(currentTime);
						loger.setLogging(false);
						seqno++;
						loger.setSeqno(seqno);
						lines += loger.execute(connection);																				
					}
				}
				return lines;
			}
		}
		return lines;
	}

	
	/**
	 * With a null bean it defers to the parent. Otherwise it copies group, xmltext and contents by
	 * their mapped names before the parent runs.
	 */
	public boolean obtain(BeanSchemaInterface bean) throws Exception {
		if (bean == null) return super.obtain(bean);
		setGroup(bean.getFieldByName(mapper("group")).asString());
		setXmltext(bean.getFieldByName(mapper("xmltext")).asString());
		setContents(bean.getFieldByName(mapper("contents")).asString());
		return super.obtain(bean);
	}


	public void setContents(String newContents) {
		setMember("contents",newContents);
	}


	public void setGroup(String newGroup) {
		setMember("group", newGroup);
	}

	
	public void setXmltext(String newXmltext) {
		setMember("xmltext",newXmltext);
	}
    
	/**
	 * Builds a four-level item tree in which two leaves share an id and each leaf carries
	 * permission attributes. It sets group TSOTEST with only contents, then calls insert on a
	 * connection. So the group's rows are deleted and only audit records are written.
	 */
	public static void main(String[] args) {
		try {
			// create xml document...
			
			StringBuilder buf = new StringBuilder();
			buf.append("<item action=\"A\" id=\"i00\" text=\"TESTER Programs Listing\">\n");
			buf.append("\t<item action=\"A\" text=\"MenuTree\" id=\"i0\">\n");
			buf.append("\t\t<item action=\"A\" text=\"Sample Program\" id=\"i0_0\">\n");
			buf.append("\t\t\t<item action=\"A\" text=\"TFS001\" id=\"i0_0_1\" itemname=\"tfs001\" insert=\"false\" update=\"false\" delete=\"false\" retrieve=\"false\"></item>\n");
			buf.append("\t\t\t<item action=\"A\" text=\"TFS002\" id=\"i0_0_1\" itemname=\"tfs002\" insert=\"false\" update=\"false\" delete=\"false\" retrieve=\"false\"></item>\n");
			buf.append("\t\t\t<item action=\"A\" text=\"TFS003\" id=\"i0_0_2\" itemname=\"tfs003\" insert=\"false\" update=\"true\" delete=\"true\" retrieve=\"true\"></item>\n");
			buf.append("\t\t\t<item action=\"A\" text=\"TFS004\" id=\"i0_0_3\" itemname=\"tfs004\" insert=\"false\" update=\"true\" delete=\"true\" retrieve=\"true\"></item>\n");
			buf.append("\t\t</item>\n");
			buf.append("\t</item>\n");
			buf.append("</item>");
			Console.out.println(buf);
			GroupData dat0 = new GroupData();
			GlobalBean global = new GlobalBean();
			global.setFsProg("tso001");
			global.setFsVar("fsUser","tso");
			dat0.init(global);
			dat0.setGroup("TSOTEST");			
			dat0.setContents(buf.toString());
			Connection conn = DBConnection.getConnection();
			int rows = dat0.insert(conn);
			Console.out.println(new StringBuilder().append("effected ").append(rows).append(" rows.").toString());
		} catch (Exception e) {
			Console.out.print(e);
		}
	}
	

}
