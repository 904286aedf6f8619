package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.gener.ComposeInterface;
import com.fs.bean.gener.ConvertInterface;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBCounter;
import com.fs.bean.misc.DBLog;
import com.fs.bean.misc.EnquiryStatement;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.misc.KnEnquiry;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.QueryFactory;
import com.fs.bean.misc.Trace;
import com.fs.bean.misc.TraceInterface;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.Pager;
import com.fs.interfaces.RelatableInterface;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BeanData extends BeanDataProcess implements BeanDataInterface, TraceInterface {

	/** ouputs a a document type including document header and schema */
	public static final int XML_SCHEMA = 0x01;

	/** ouputs a a document type including document data */
	public static final int XML_DATAS = 0x02;

	/** ouputs a elements including document data */
	public static final int XML_ELEMENTS = 0x04;

	/** ouputs a a document type only */
	public static final int XML_MASTERS = 0x08;

	private String accessor = null;

	private String enquiryfilters = null;

	/** neighbor data objects bound to this object at runtime */
	private ArrayList<BeanDataInterface> neighbors = null;

	/** elements list of db records retrieved on the database */
	protected Vector<BeanData> beanlist = null;

	/** just really to hold the gui actions */
	protected GlobalBean global = null;

	/** list of objects obtained from the bean schema */
	protected ArrayList<Object> list = null;

	/** holds the alias to actual field on database table */
	protected HashMap<String,String> maphat = new HashMap<>();

	/** elements list of views record retrieved on the database */
	protected ArrayList<BeanData> masterlist = null;

	/** basic constructor */
	public BeanData()	{
		this(null,null);
	}

	/**
	 * Constructs a BeanData object with custom beandata schema and pre-loaded
	 * elements at runtime.
	 *
	 * @param	beanschema	a BeanSchema data pre-loaded with custom elements
	 *						and bean(s).
	 */
	public BeanData(BeanSchema beanschema)	{
		this(null,beanschema);
	}

	/**
	 * Constructs a BeanData object with parent interface.
	 *
	 * @param	parent		a parent reference being refer by this object.
	 */
	public BeanData(RelatableInterface parent)	{
		this(parent,null);
	}

	/**
	 * Constructs a BeanData object with parent interface and custom
	 * beandata schema at runtime.
	 *
	 * @param	parent		a parent reference being refer by this object.
	 * @param	beanschema	a BeanSchema data pre-loaded with custom elements
	 *						and bean(s) - dependents on design.
	 */
	public BeanData(RelatableInterface parent,BeanSchema beanschema)	{
		// initialize runs inside the super constructor chain. A subclass override therefore runs
		// before that subclass's own field initializers.
		super(parent);
		initialize();
		try {
			// A schema failure is swallowed. The object is still built, but its schema list and
			// action are not loaded.
			if (beanschema != null)
				obtain(beanschema);	// pre-loaded schema with bean
		} catch (Exception t)	{
		}

	}

	/** enumerates and returns a map with key field from an elements vector */
	Map enumerate(List<BeanData> vector,String[] keys)	{
		Map result = null;

		// Returns null, not an empty map, when there are no keys or no list.
		if (keys == null || keys.length <= 0 || vector == null)
			return null;

		result = new HashMap();
		for (BeanData ds : vector) {
			if (ds == null)
				continue;
			StringBuilder keybuf = null;
			for (String k : keys) {
				if (k == null || k.trim().length() <= 0) continue;
				if (keybuf == null) keybuf = new StringBuilder();
				keybuf.append(ds.getMember(k));
			}

			if (keybuf == null)
				continue;
			result.put(keybuf.toString(),ds);
		}

		return result;
	}

	/** returns prepare-statement interface for executing enquiry */
	EnquiryStatement getEnquiryStatementInterface(Class clazz,String section,Connection conn) throws Exception {
		EnquiryStatement posav = null;
		String prefix = clazz.getName().concat(".").concat(section);
		String provider = GlobalConfig.getDataSource(conn); // sql provider dialect

		posav = (EnquiryStatement)fetchQuery(
			clazz.getName(),
			provider,
			section
			);

		if (posav != null) return posav;

		QueryFactory factory = new QueryFactory(this);
		posav = factory.getEnquiryStatementInterface(
			provider == null ? prefix : prefix.concat(".").concat(provider),
			prefix
			);

		// Only KnSQL statements are told the provider dialect.
		if (posav instanceof KnSQL)
			((KnSQL)posav).setDialect(provider);

		return posav;
	}

	/** tells the array object is empty or not */
	private boolean isEmptyArrays(Vector[] arrays)	{
		if (arrays == null)
			return true;

		for (int i=0; i<arrays.length; i++) {
			if (arrays[i] == null || arrays[i].isEmpty())
				continue;
			return false;
		}
		return true;
	}

	/** sets the alternate key with a custom key to connection */
	protected void alternateWith(Connection conn)	{
		if (conn == null)
			return;

		if (conn instanceof ConnectionAdapter)
			((ConnectionAdapter)conn).setAlterKeyInterface(this);
	}

	/**
	 * execute enquiry statement with an associated connection, and returns
	 * collection vector object with class associated with the object.
	 */
	@SuppressWarnings("unchecked")
	protected Collection<BeanData> executeEnquiry(Connection conn,Class<? extends BeanData> clazz,ExecuteStatement prep) throws Exception {
		removeAlls();

		BeanData data = null;
		ResultSet rs = prep.executeQuery(conn);
		try {
			while(rs.next()) {
				// clazz needs an accessible no-arg constructor; each row gets a fresh instance.
				data = clazz.newInstance();	// same vector type above
				// A row class that builds no columns of its own borrows this object's meta as a
				// shared reference. It gets its own copy of the alias map, so later map or unmap
				// calls on one row do not reach the others.
				if (data.meta.getColumnCount() <= 0) {
					data.meta = meta;
					data.maphat = maphat == null ? null : new HashMap<>(maphat);
				}
				data.fetchResult(rs);
				add(data);
			}
		} finally {
			// The result set is closed even when fetchResult throws partway; rows already added
			// stay in beanlist.
			if (rs != null)
				rs.close();
		}

		// Returns the live beanlist, not a copy.
		return (Collection<BeanData>)beanlist;
	}

	/**
	 * Collection fields are copied on clone, so disposing one object does not empty another's
	 * collections.
	 */
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/** returns this neighbor by a given matching class name */
	@SuppressWarnings("unchecked")
	protected BeanDataInterface getNeighborByClassName(String classname)	{
		BeanDataInterface result = null;
		BeanDataInterface data = null;
		Iterator iterator = null;

		if (neighbors == null || classname == null)
			return null;

		if (!neighbors.isEmpty()) {
			iterator = neighbors.iterator();
			while(iterator.hasNext()) {
				data = (BeanDataInterface)iterator.next();
				if (data != null) {
					if (classname.equalsIgnoreCase(data.getClass().getName())) {
						result = data;
						break;
					}
				}
			}
		}

		return result;
	}

	/** returns this neighbor by a given matching table name */
	protected BeanDataInterface getNeighborByTableName(String tname)	{
		BeanDataInterface result = null;
		BeanDataInterface data = null;
		Iterator iterator = null;

		if (neighbors == null || tname == null)
			return null;

		if (!neighbors.isEmpty()) {
			iterator = neighbors.iterator();
			while(iterator.hasNext()) {
				data = (BeanDataInterface)iterator.next();
				if (data != null) {
					if (tname.equalsIgnoreCase(data.getTableName())) {
						result = data;
						break;
					}
				}
			}
		}

		return result;
	}

	/** returns array object of beanDataInterface objects */
	protected BeanDataInterface[] getNeighbors()	{
		if (neighbors == null)
			return null;

		BeanDataInterface[] result = null;
		if (!neighbors.isEmpty()) {
			result = new BeanDataInterface[neighbors.size()];
			neighbors.toArray(result);
		}

		return result;
	}

	/**
	 * Hook for subclasses; runs before any schema is obtained.
	 */
	protected void initialize()	{
	}

	/** sets schema name with a custom alias name */
	protected void map(String as,String to)	{

		if (as == null || to == null)
			return;
		// primarily use standard lower case for all keys
		maphat.put(as.toLowerCase(),to.toLowerCase());
	}

	/** returns a mapped of this name */
	protected String mapper(String name)	{
		if (name == null) return null;
		return maphat.get(name.toLowerCase()); // standard lower case for all keys
	}

	/** removes mapped pricked fields past by a custom designer */
	protected void unmap(String as)	{
		if (as != null && maphat != null)
			maphat.remove(as.toLowerCase());
	}

	/** writes output stream childlists of ComposeInterface instances */
	protected void xmlDataChilds(String tag,List<BeanData> vector,StringBuilder buf) {
		buf.append("<").append(tag).append(">");
			buf.append(xmlData()); // by table name written at the first occurence
		if (vector != null) {
			for (BeanData v : vector) {
				if (v == null) continue;
				v.xmlDataChilds(tag,v.childLists(),buf);
			}
		}
		buf.append("</").append(tag).append(">");
	}

	/** writes output stream practically removed composite interfaces */
	protected void xmlDataMasters(String tag,List<BeanData> vector,StringBuilder buf) {
		buf.append("<").append(tag).append(">");
			buf.append(xmlData()); // by table name written at the first occurence
		if (vector != null) {
			for (BeanData v : vector) {
				if (v == null) continue;
				v.xmlDataMasters(tag,v.masterLists(),buf);
			}
		}
		buf.append("</").append(tag).append(">");
	}

	/** adds a regular compose interface object */
	public void add(BeanData instance)	{
		if (beanlist == null)
			beanlist = new Vector();
		beanlist.add(instance);
	}

	/** adds multiple compose interface objects wrapped by collection object */
	public void addAll(List<BeanData> vector)	{
		if (vector == null)
			return;
		if (beanlist == null)
			beanlist = new Vector();
		beanlist.addAll(vector);
	}

	/** record dependents result on database */
	public void affectRecords(int records)	{

		super.affectRecords(records);
		if (global != null)	// bridging record identifier for this object
			global.affectRecords(records);

	}

	/** returns enumerator interface instance of subclass */
	@SuppressWarnings("unchecked")
	public Enumeration<BeanData> childElements() throws Exception {
		if (beanlist == null) {
			return null;
		} else {
			// asoc control enumerator
			return (Enumeration<BeanData>)beanlist.elements();
		}
	}

	/** returns an iterator interface instance of subclass */
	@SuppressWarnings("unchecked")
	public Iterator<BeanData> childIterator() throws Exception {
		if (beanlist == null) {
			return null;
		} else {
			// asoc control iterator
			return (Iterator<BeanData>)beanlist.iterator();
		}
	}

	/** returns list of instance available on this object on a vector object */
	public List<BeanData> childLists()	{
		return (List<BeanData>)beanlist;
	}

	/** returns an iterator interface instance of subclass */
	@SuppressWarnings("unchecked")
	public Iterator<BeanData> childrens() throws Exception {
		if (beanlist == null) {
			return null;
		} else {
			// asoc control iterator
			return (Iterator<BeanData>)beanlist.iterator();
		}
	}

	/** returns enumerator interface instance of subclass */
	@SuppressWarnings("unchecked")
	public Enumeration<BeanData> childs() throws Exception {
		if (beanlist == null) {
			return null;
		} else {
			// asoc control enumerator
			return (Enumeration<BeanData>)beanlist.elements();
		}
	}

	/** clears the entire data object - just called before dispose */
	@SuppressWarnings("unchecked")
	public void clear() {
		super.clear();	// call to super-class

		if (list != null)
			list.clear();
		if (beanlist != null)
			beanlist.clear();
		if (masterlist != null)
			masterlist.clear();
		if (neighbors != null)
			neighbors.clear();
		if (maphat != null)
			maphat.clear();

		list = null;
		beanlist = null;
		masterlist = null;
		neighbors = null;
		global = null;
	}

	/** returns a clone of the instantiated object wrapper */
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		BeanData clones = (BeanData)super.clone();	// call to super-class

		// set global-bean object clone for this {one-to-one} keyhats
		if (global != null)
			clones.global = (GlobalBean)global.clone();
		if (maphat != null)
			clones.maphat = (HashMap)maphat.clone();
		// be careful for any related recursions !!!
		if (list != null)
			clones.list = (ArrayList)list.clone();
		if (beanlist != null)
			clones.beanlist = (Vector)beanlist.clone();
		if (masterlist != null)
			clones.masterlist = (ArrayList)masterlist.clone();
		if (keys != null)
			clones.keys = (HashMap)keys.clone();
		clones.meta = (BeanMetaData)meta.clone();

		return clones;
	}

	/** bridging collecting class */
	@SuppressWarnings("unchecked")
	public Class<? extends BeanData> collectClass()	{
		return (Class<? extends BeanData>)getClass();
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(Connection conn) throws Exception {
		return createEnquiry(conn,"*");
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(
		Connection conn,
		Class<? extends BeanData> clazz
		) throws Exception {
		return createEnquiry(conn,clazz,"*");
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(
		Connection conn,
		Class<? extends BeanData> clazz,
		String fields
		) throws Exception {
		// The filters default to the stored enquiry filters and, further down, the section
		// defaults to "enquiry" and the table to getTable().
		return createEnquiry(conn,clazz,fields,getEnquiryFilters());
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(
		Connection conn,
		Class<? extends BeanData> clazz,
		String fields,
		String filters
		) throws Exception {
		return createEnquiry("enquiry",conn,clazz,fields,filters);
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(Connection conn,String fields) throws Exception {
		return createEnquiry(conn,collectClass(),fields);
	}

	/** creates enquiry statement instance with parsing technique */
	public EnquiryStatement createEnquiry(Connection conn,String fields,String filters) throws Exception {
		return createEnquiry(conn,collectClass(),fields,filters);
	}

	/** parses a custom query */
	public EnquiryStatement createEnquiry(
		String section,
		Connection conn,
		Class<? extends BeanData> clazz
		) throws Exception {
		return createEnquiry(section,conn,clazz,"*");
	}

	/** parses a custom query */
	public EnquiryStatement createEnquiry(
		String section,
		Connection conn,
		Class<? extends BeanData> clazz,
		String fields
		) throws Exception {
		return createEnquiry(section,conn,clazz,fields,getEnquiryFilters());
	}

	/** parses a custom query */
	public EnquiryStatement createEnquiry(
		String section,
		Connection conn,
		Class<? extends BeanData> clazz,
		String fields,
		String filters
		) throws Exception {
		return createEnquiry(
			section,
			conn,
			clazz,
			fields,
			filters,
			getTable()
			);
	}

	/** parses a custom query */
	public EnquiryStatement createEnquiry(
		String section,
		Connection conn,
		Class<? extends BeanData> clazz,
		String fields,
		String filters,
		String table
		) throws Exception {
		// custom prepared indirections - change this constructor insteadly
		// by sub-classing and overridable - mapping with clazz used above ..
		String alias = "";
		String name = null;
		KnEnquiry sql = null;
		ResultSetMetaData metas = getMetaData();
		int isz = 0;
		String label = null;

		final EnquiryStatement enuiry = getEnquiryStatementInterface(
			getClass(),
			section,
			conn
			);

		if (enuiry != null) {
			enuiry.bind(new KnEnquiry(this){
			// Execution is routed back through this object with the configured statement, so rows
			// are collected into clazz and into this object's beanlist.
			public Collection<BeanData> executeEnquiry(Connection conn) throws Exception {
				return BeanData.this.executeEnquiry(conn,clazz,(ExecuteStatement)enuiry);
			}
			});
			// Every non-calculated column is bound as a named parameter from the current member
			// value. The configured text decides which of these it actually uses.
			isz = metas.getColumnCount();
			for (int i=0; i < isz; i++) {
				name = metas.getColumnName(i+1);
				// When the data is labeled, a non-blank column label that differs from the column
				// name replaces the name. Member lookup and the parameter both use the label.
				if (isDataLabeled()) {
					label = metas.getColumnLabel(i+1);
					if (label != null && label.trim().length() > 0 && !name.equals(label))
						name = label;
				}
				if (isCalField(name)) continue;
				enuiry.setParameter(name,getMember(name));
			}
		return (EnquiryStatement)createStatement(enuiry,section);
		}

		name = "";

		sql = new KnEnquiry(this){
		public Collection<BeanData> executeEnquiry(Connection conn) throws Exception {
			return BeanData.this.executeEnquiry(conn,clazz,(ExecuteStatement)this);
		}
		};

		sql.append("select ");
		// Only a null or blank fields value expands to the column list. The "*" passed by the
		// shorter overloads is not blank, so it is written verbatim.
		if (fields == null || "".equals(fields.trim())) {
			isz = metas.getColumnCount();
			for (int i=0; i < isz; i++) {
				alias = metas.getColumnName(i+1);
				if (isDataLabeled()) {
					label = metas.getColumnLabel(i+1);
					if (label != null && label.trim().length() > 0 && !alias.equals(label))
						alias = label;
				}
				if (isCalField(alias)) continue;
				// name serves as the separator here: empty before the first column and "," after
				// it.
				sql.append(name);	// separator
				sql.append(alias);
				name = ",";
				sql.setParameter(alias,getMember(alias));
			}
		} else {
			sql.append(fields);
			isz = metas.getColumnCount();
			for (int i=0; i < isz; i++) {
				alias = metas.getColumnName(i+1);
				if (isDataLabeled()) {
					label = metas.getColumnLabel(i+1);
					if (label != null && label.trim().length() > 0 && !alias.equals(label))
						alias = label;
				}
				if (isCalField(alias)) continue;
				sql.setParameter(alias,getMember(alias));
			}
		}
		sql.append(" from ");
		sql.append(table);
		// Filters are appended directly after the table name with no space added, so they must
		// start with their own leading space, for example " where ...".
		sql.append(filters == null ? "" : filters);

		// The built text still passes through fetchQuery for this section and connection before it
		// becomes a statement.
		return (EnquiryStatement)createStatement(fetchQuery(
			section,
			conn,
			sql
			),section);
	}

	/** parses a custom query, mainly used on dynamic section tag */
	public EnquiryStatement createEnquiry(
		String section,
		Connection conn,
		String fields,
		String filters
		) throws Exception {
		return createEnquiry(section,conn,collectClass(),fields,filters);
	}

	/** deletes an object at instance object */
	public void delete(BeanData data)	{
		if (masterlist == null)
			return;
		masterlist.remove(data);
	}

	/** destroys forcefully all objeccts on the storage */
	public void deleteAlls()	{
		if (masterlist == null)
			return;
		masterlist.clear();
	}

	/** deletes an object at instance object */
	public void deleteAt(int index)	{
		if (masterlist == null)
			return;
		// An out-of-range index is ignored instead of throwing.
		if (index < 0 || index >= masterlist.size())
			return;
		masterlist.remove(index);
	}

	/** designs keyhat aliasing */
	public void designMap(Map<String,String> objAry)	{
		if (objAry == null)
			return;

		String key = "";
		String item = "";
		Iterator<String> iterator = objAry.keySet().iterator();
		while(iterator.hasNext()) {
			key = iterator.next();
			item = objAry.get(key);
			map(key,item);
		}
	}

	/** disposes anything on this class object */
	public void dispose() {
		if (neighbors != null)
			neighbors.clear();
		if (beanlist != null)
			beanlist.clear();
		if (list != null)
			list.clear();
		if (masterlist != null)
			masterlist.clear();
		if (maphat != null)
			maphat.clear();
		global = null;
		maphat = null;
		list = null;
		beanlist = null;
		masterlist = null;
		neighbors = null;
		accessor = null;
		enquiryfilters = null;

		super.dispose();	// call to super-class
	}

	/** returns enumerator object */
	@Override
	public Enumeration<Map<String,String>> elements() throws Exception {
		List<Map<String,String>> vector = listElements();
		return vector == null ? null : Collections.enumeration(vector);
	}

	/** enumerates elements and returns a map with key field from a map */
	public Map enumerateElements(String[] keys)	{
		return enumerate(beanlist,keys);
	}

	/** enumerates masters and returns a map with key field from a map */
	public Map enumerateMasters(String[] keys)	{
		return enumerate(masterlist,keys);
	}

	/** execute gui-procedures to act with relational database */
	public int execute(Connection conn) throws Exception {
		int r = 0;
		if (global != null)	{
			alternateWith(conn);
			Trace.debug(this,"action : " + global.getFsAction());
			switch(global.parseAction()) {
				case 2550:
				case 2551:
				case 2569:
				case 2576:
					Trace.debug(this,"inserting ....");
					r = insert(conn);
					break;
				case 2552:
				case 2561:
					Trace.debug(this,"updating ....");
					r = update(conn);
					break;
				case 2553:
				case 2562:
					Trace.debug(this,"deleting ....");
					r = delete(conn);
					break;
				case 2554:
				case 2558:
				case 2564:
				case 2575:
					Trace.debug(this,"retrieving ....");
					r = retrieve(conn);
					break;
				case 2556:
					Trace.debug(this,"verifying ....");
					r = verify(conn);
					break;
				case 2557:
					Trace.debug(this,"collecting ....");
					r = collect(conn);
					break;
				default:
					Trace.debug(this,"processing ....");
					// let's check the action code and last condition
					r = process(conn,global.getFsAction());
			}
		}
		return r;
	}

	/** execute gui-procedures to act with relational database */
	public int execute(
		Connection conn,
		Connection cti,
		Connection gconn,
		Map<String,Object> context
		) throws Exception {
		int r = 0;

		if (global != null)	{
			// setting alternate access on last position
			alternateWith(conn);
			alternateWith(cti);
			alternateWith(gconn);

			Trace.debug(this,"action : " + global.getFsAction());
			switch(global.parseAction()) {
				case 2550:
				case 2551:
				case 2569:
				case 2576:
					Trace.debug(this,"inserting ....");
					r = insert(conn,cti,gconn,context);
					break;
				case 2552:
				case 2561:
					Trace.debug(this,"updating ....");
					r = update(conn,cti,gconn,context);
					break;
				case 2553:
				case 2562:
					Trace.debug(this,"deleting ....");
					r = delete(conn,cti,gconn,context);
					break;
				case 2554:
				case 2558:
				case 2564:
				case 2575:
					Trace.debug(this,"retrieving ....");
					r = retrieve(conn,cti,gconn,context);
					break;
				case 2556:
					Trace.debug(this,"verifying ....");
					r = verify(conn,cti,gconn,context);
					break;
				case 2557:
					Trace.debug(this,"collecting ....");
					r = collect(conn,cti,gconn,context);
					break;
				default:
					Trace.debug(this,"processing ....");
					r = process(conn,cti,gconn,context,global.getFsAction());
			}
		}
		return r;
	}

	/** populates parent version of this implementation */
	public String fetchVersion()	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.fetchVersion());
		sb.append(BeanData.class);
		sb.append("=$Revision: 1.22 $\n");
		return sb.toString();
	}

	/** returns an appropriate compose interface instance */
	public BeanData getBeanAt(int index)	{
		if (beanlist == null)
			return null;

		if (index < 0 || index >= beanlist.size())
			return null;

		return beanlist.get(index);
	}

	/** returns filters query for enquiry statement */
	public String getEnquiryFilters()	{
		return enquiryfilters;
	}

	/** returns global-bean instance associated with this object */
	public GlobalBean getGlobal()	{
		// With no global, a new GlobalBean is returned each time and never stored, so changes made
		// to it are lost.
		if (global == null) return new GlobalBean();
		return global;
	}

	/** identifies this object interface with a custom version */
	public String getIdentifier()	{
		if (global != null && global.getFsSection() != null && global.getFsSection().trim().length() > 0)
			return global.getFsSection().concat("_UNICODE");
		return super.getIdentifier();	// call to super-class
	}

	/** traces this data object to specific trace text */
	public String getInfo()	{
		return accessor == null ? "" : accessor; 
	}

	/** assigns gui-trans-processor object for associating with parameters passed */
	public void init(GlobalBean global)	{
		// Stores the caller's bean itself, not a copy, and switches off its throwable flag. The
		// user becomes the trace text returned by getInfo.
		this.global = global;
		if (this.global != null)	{
			global.setThrowable(false);
			accessor = global.getFsUser();
		}
	}

	/**
	 * Iterates over a copy, so changing list meanwhile does not disturb the iteration. The result
	 * is null when there is no list.
	 */
	public Iterator<Object> iterator() throws Exception {
		// returns an iterator over a copy of the list
		if (list != null) {
			ArrayList<Object> vector = new ArrayList<Object>();
			int isz = list.size();
			for(int i=0; i<isz; i++)
				vector.add((Object)list.get(i));
			return vector.iterator();
		}
		return null;
	}

	/** returns list object of this object */
	public List<Object> list()	{
		if (list == null)
			list = new ArrayList<Object>();
		return list;
	}

	/** returns vector list contains several map objects of managed fields */
	public List<Map<String,String>> listElements() throws Exception {
		if (beanlist == null)
			return null;

		BeanData data = null;
		ArrayList<Map<String,String>> vector = new ArrayList<Map<String,String>>();
		// asoc control enumerator
		int isz = beanlist.size();
		for (int i=0; i < isz; i++) {
			data = beanlist.get(i);
			if (data != null)
				vector.add(data.members());
		}

		return vector;
	}

	/** records logging affected by this member */
	public int logging(Connection conn,String mode) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			BeanUtility.getCurrentTimestamp()
			);
	}

	/** records logging affected by this member with max instantiated object */
	public int logging(Connection conn,String mode,DBCounter childs) throws Exception {

		// The log table name is the alias, then "l", then the table name. Alias "x" and table
		// "cust" give "xlcust"; with no alias it is "lcust". global must not be null here.
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			BeanUtility.getCurrentTimestamp(),
			childs
			);
	}

	/** records logging affected by this member with specific logging time */
	public int logging(Connection conn,String mode,Timestamp logtime) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			logtime
			);
	}

	/** records logging affected by this member with specific logging time and sequence counter */
	public int logging(Connection conn,String mode,Timestamp logtime,DBCounter sequence) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			logtime,
			sequence
			);
	}

	/** records logging affected by this member with specific logging time, sequence counter and transactions */
	public int logging(Connection conn,String mode,Timestamp logtime,DBCounter sequence,Vector[] afields,Vector[] bfields) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			logtime,
			sequence,
			afields,
			bfields
			);
	}

	/** records logging affected by this member with specific logging time and transactions */
	public int logging(Connection conn,String mode,Timestamp logtime,Vector[] afields,Vector[] bfields) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			getAlias() == null ?
				"".concat("l").concat(getTableName()) :
				getAlias().concat("l").concat(getTableName()),
			global.getFsProg(),
			logtime,
			null,
			afields,
			bfields
			);
	}

	/** records logging affected by this member */
	public int logging(Connection conn,String mode,String table,String progid,Timestamp logtime) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			table,
			progid,
			logtime,
			null
			);
	}

	/** records logging affected by this member */
	public int logging(Connection conn,String mode,String table,String progid,Timestamp logtime,DBCounter child) throws Exception {
		// this method is implemented specially for logging purposes since
		// we will be wrote a logs on basic transaction of this bean-data object !
		return logging(
			conn,
			mode,
			table,
			progid,
			logtime,
			child,
			null
			);
	}

	/** records logging affected by this member with updated records */
public int logging(Connection conn,String mode,String table,String progid,Timestamp logtime,DBCounter child,Vector updateFields) throws Exception {
	// this method is implemented specially for logging purposes since
	// we will be wrote a logs on basic transaction of this bean-data object !

	if (conn == null)
		return 0;

	// A null connection or mode returns 0 with nothing logged. Every other path returns 1 whatever
	// the logger did.
	if (mode == null)
		return 0;

	if (progid == null) {
		// The default program id is the simple class name, for example "com.fs.x.Foo" gives "Foo".
		String name = getClass().getName();
		int idx = name.lastIndexOf('.');
		progid = idx > 0 ? name.substring(idx+1) : name;
	}

	Vector[] arecs = null;
	Vector[] brecs = null;
	String[] afields = null;
	Date logondate = null;
	BeanUtility util = new BeanUtility();

	// global must be set through init; its date, user and branch are read here. An unparsable or
	// missing date falls back to today's date.
	logondate = util.parseSQLDate(global.getFsDate());

	if (logondate == null)
		logondate = BeanUtility.getCurrentDate();

	if (logtime == null)
		logtime = BeanUtility.getCurrentTimestamp();

	DBLog logger = new DBLog(this,conn,global.getFsUser(),global.getFsBranch());
	// Modes match exactly and by case: "A", "U" and "D". Any other non-null mode logs nothing but
	// still returns 1.
	if("A".equals(mode)) {
		arecs = new Vector[1];
		arecs[0] = new Vector();
		afields = fetchSchema(arecs[0]);
		logger.execute(
			table,
			progid,
			logondate,
			"A",
			afields,
			arecs,
			logtime,
			child);
	} else if ("U".equals(mode)) {
		brecs = new Vector[1];
		brecs[0] = new Vector();
		// The field names for the "U" entry come from this object's schema, and the same call
		// fills brecs with its current values.
		afields = fetchSchema(brecs[0]);
		arecs = new Vector[1];
		// Without explicit update values, a clone is reloaded from the database so this object's
		// own members stay untouched. All three connection slots get the same connection. arecs
		// then carries the stored row and brecs carries this object's values.
		if (updateFields == null) {
			updateFields = new Vector();
			// reloads the stored record to capture its current values
			BeanData dat = (BeanData)clone();
			dat.retrieve(conn,conn,conn,null);
			dat.fetchSchema(updateFields);
		}
		arecs[0] = updateFields;
		logger.execute(
			table,
			progid,
			logondate,
			"U",
			afields,
			arecs,
			brecs,
			logtime,
			child);
	} else if ("D".equals(mode)) {
		arecs = new Vector[1];
		arecs[0] = new Vector();
		afields = fetchSchema(arecs[0]);
		logger.execute(
			table,
			progid,
			logondate,
			"D",
			afields,
			arecs,
			logtime,
			child);
	}
	return 1;
}

	/** records logging affected by this member with specific logging time and transactions */
	public int logging(Connection conn,String mode,String table,String progid,Timestamp logtime,DBCounter child,Vector[] added,Vector[] updated) throws Exception {
	// this method is implemented specially for logging purposes since
	// we will be wrote a logs on basic transaction of this bean-data object !

	if (conn == null)
		return 0;

	if (mode == null)
		return 0;

	if (progid == null) {
		String name = getClass().getName();
		int idx = name.lastIndexOf('.');
		progid = idx > 0 ? name.substring(idx+1) : name;
	}

	Vector[] arecs = null;
	Vector[] brecs = null;
	String[] afields = null;
	Date logondate = null;
	BeanUtility util = new BeanUtility();

	// The log date comes from the system date first, then the session date, then today.
	logondate = util.parseSQLDate(global.getFsSystemdate());

	if (logondate == null)
		logondate = util.parseSQLDate(global.getFsDate());

	if (logondate == null)
		logondate = BeanUtility.getCurrentDate();

	if (logtime == null)
		logtime = BeanUtility.getCurrentTimestamp();

	DBLog logger = new DBLog(this,conn,global.getFsUser(),global.getFsBranch());
	// set default value to child
	if (child == null)
		child = new DBCounter(-1);
	// The first fetchSchema call only supplies the field names. Each logged record is replaced by
	// an entry of added or updated.
	if("A".equals(mode)) {
		arecs = new Vector[1];
		arecs[0] = new Vector();
		afields = fetchSchema(arecs[0]);

		// The logger flags must be set before the loop. "A" and the added part of "U" open a new
		// transaction; the updated part of "U" and "D" do not.
		if (!isEmptyArrays(added)) {
			logger.setAllowAction(true);
			logger.setNewTransaction(true);
			// isEmptyArrays only rejects arrays whose slots are all null or empty. Individual null
			// or empty slots are still passed to the logger.
			for (int i=0; i < added.length; i++) {
				arecs[0] = added[i];
				logger.execute(
					table,
					progid,
					logondate,
					"A",
					afields,
					arecs,
					logtime,
					child);
			}
		}
		return 1;
	} else if ("U".equals(mode)) {
		brecs = new Vector[1];
		brecs[0] = new Vector();
		afields = fetchSchema(brecs[0]);

		if (!isEmptyArrays(added)) {
			logger.setAllowAction(true);
			logger.setNewTransaction(true);
			for (int i=0; i < added.length; i++) {
				brecs[0] = added[i];
				logger.execute(
					table,
					progid,
					logondate,
					"U",
					afields,
					brecs,
					logtime,
					child);
			}
		}

		arecs = new Vector[1];

		// In "U" mode the added entries are logged first and the updated entries second, and both
		// use the field names from this object's schema.
		if (!isEmptyArrays(updated)) {
			logger.setAllowAction(true);
			logger.setNewTransaction(false);
			for (int i=0; i < updated.length; i++) {
				arecs[0] = updated[i];
				logger.execute(
					table,
					progid,
					logondate,
					"U",
					afields,
					arecs,
					logtime,
					child);
			}
			return 1;
		}
	} else if ("D".equals(mode)) {
		arecs = new Vector[1];
		arecs[0] = new Vector();
		afields = fetchSchema(arecs[0]);

		if (!isEmptyArrays(added)) {
			logger.setAllowAction(true);
			logger.setNewTransaction(false);
			for (int i=0; i < added.length; i++) {
				arecs[0] = added[i];
				logger.execute(
					table,
					progid,
					logondate,
					"D",
					afields,
					arecs,
					logtime,
					child);
			}
			return 1;
		}
	}
	return 1;
}

	/** maps for full-keyhat order */
	public Map<String,String> mappers() {
		// Returns the live alias map, which is null after dispose.
		return maphat;
	}

	/** returns enumerator object */
	@SuppressWarnings("unchecked")
	public Enumeration<BeanData> masterElements() throws Exception {
		if (masterlist == null)
			return null;
		Enumeration elements = Collections.enumeration(masterlist);
		return (Enumeration<BeanData>)elements;
	}

	/** returns an iterator interface instance of subclass */
	@SuppressWarnings("unchecked")
	public Iterator<BeanData> masterIterator() throws Exception {
		if (masterlist == null) {
			return null;
		} else {
			// asoc control iterator
			return (Iterator<BeanData>)masterlist.iterator();
		}
	}

	/** returns list of instance available on this object on a vector object */
	public List<BeanData> masterLists()	{
		return (List<BeanData>)masterlist;
	}

	/** returns vector list contains several map objects of managed fields */
	public Enumeration<Map<String,String>> masters() throws Exception {
		if (masterlist == null)
			return null;

		BeanData ds = null;
		ArrayList<Map<String,String>> vector = new ArrayList<Map<String,String>>();
		// asoc control enumerator
		int isz = masterlist.size();
		for (int i=0; i < isz; i++) {
			ds = masterlist.get(i);
			if (ds != null)
				vector.add(ds.members());
		}

		return Collections.enumeration(vector);
	}

	/** returns an appropriate element instance */
	public Map<String,String> members() throws Exception {
		// by default, we will be used mapping quality
		// since this object built-in in that nature ?
		return members(true);
	}

	/** returns an appropriate element instance */
	public Map<String,String> members(boolean changefield) throws Exception {
		Map<String,String> map = new HashMap<String,String>();
		String key = "";
		String change = "";
		Object object = null;
		Iterator<String> iterator = datahat.keySet().iterator();
		while(iterator.hasNext()) {
			key = iterator.next();
			object = getMember(key);
			if (changefield) {
				change = mapper(key);
				if (change != null)
					map.put(change,fireFilter(object,key));
			} else {
				map.put(key,fireFilter(object,key));
			}
		}
		return map;
	}

	/** binds this object to be aware neighborhood at runtime */
	public void neighbors(BeanDataInterface neighbor)	{
		if (neighbor == null)
			return;

		if (neighbors == null)
			neighbors = new ArrayList<BeanDataInterface>();

		if (neighbors.contains(neighbor))
			return;

		neighbors.add(neighbor);
	}

	/**
	 * assign this object with pre-loaded member with a beanschema object
	 * intance @no run-time design.
	 */
	public boolean obtain(BeanSchemaInterface beanschema) throws Exception {

		if (beanschema != null) {
			// design action type - based for mantain list of action
			beanschema.obtain(getGlobal(),true);
			setAction(beanschema.getAction());
			// provide this schemas is a documents provider
			// and response via runtime data ...
			beanschema.identify(getIdentifier());	// asoc key for hashing

			if (beanschema.list() != null) {
				if (list == null)
					list = new ArrayList<Object>();
				list.addAll(beanschema.list());
			}
		}
		return true;
	}

	/**
	 * assign this elements object with pre-loaded member with a beanschema
	 * object intance @no run-time design.
	 *
	 * @param	elements		enumerator containing objects intance of beanSchemaInterface interface.
	 * @param	collector		data class intance used to ascertain list collector.
	 *
	 * @return					list of bean-data-interface containing valid reference object.
	 */
	public List<BeanDataInterface> obtainElements(
		Enumeration<BeanSchemaInterface> elements,
		Class<? extends BeanData> collector
		)
		throws Exception {

		if (elements == null)
			return null;

		if (collector == null)
			return null;

		ArrayList<BeanDataInterface> v = null;
		BeanSchemaInterface bs = null;
		BeanDataInterface bd = null;

		v = new ArrayList<BeanDataInterface>();

		while(elements.hasMoreElements()) {
			bs = elements.nextElement();
			// The enumeration is typed, so this test only filters out null entries.
			if (bs instanceof BeanSchemaInterface) {
				bd = collector.newInstance();
				bd.obtain(bs);	// pre loaded element with bean
				v.add(bd);		// add to list container
			}
		}

		return v;
	}

	/**
	 * assign this elements object with pre-loaded member with a beanschema
	 * object intance @no run-time design.
	 *
	 * @param	elements		iterator containing objects intance of beanSchemaInterface interface.
	 * @param	collector		data class intance used to ascertain list collector.
	 *
	 * @return					list of bean-data-interface containing valid reference object.
	 */
	public List<BeanDataInterface> obtainElements(
		Iterator<BeanSchemaInterface> elements,
		Class<? extends BeanData> collector
		) throws Exception	{
		// Drains the iterator in one pass; it cannot be reused afterwards.
		Vector<BeanSchemaInterface> v = null;

		if (elements == null)
			return null;

		if (collector == null)
			return null;

		v = new Vector<BeanSchemaInterface>();

		while(elements.hasNext()) {
			v.add(elements.next());
		}

		return obtainElements(Collections.enumeration(v),collector);
	}

	/**
	 * add data on masterlist for storage - will be wrote into database
	 * when executed based procedures has been called.
	 */
	public void put(BeanData instance)	{
		if (masterlist == null)
			masterlist = new ArrayList<BeanData>();
		masterlist.add(instance);
	}

	/** put on a multiple master fields on a storage list */
	public void putAll(List<BeanData> vector)	{
		if (vector == null)
			return;
		if (masterlist == null)
			masterlist = new ArrayList<BeanData>();
		masterlist.addAll(vector);
	}

	/** removes an element on vector object list */
	public void remove(BeanData instance)	{
		if (beanlist == null)
			return;
		beanlist.remove(instance);
	}

	/** destroys forcefully all objects on the storage */
	public void removeAlls()	{
		if (beanlist == null)
			return;
		beanlist.clear();
		affectRecords(0);
	}

	/** removes an element on specified index on vector object list */
	public void removeAt(int index)	{
		if (beanlist == null)
			return;
		if (index < 0 || index >= beanlist.size())
			return;
		beanlist.remove(index);
	}

	/** reset mapping */
	public void resetMap()	{
		maphat.clear();
	}

	/** sets filters query for enquiry statement */
	public void setEnquiryFilters(String filters)	{
		enquiryfilters = filters;
	}

	/** returns a size of this vector array of object containing any data */
	public int size()	{
		if (beanlist != null)
			return beanlist.size();
		return 0;
	}

	/** returns elements object set contained managed field */
	public String toJSON()	{
		return toJSON(getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSON(int transformer)	{
		// 15 selects every part in toJSON.
		return toJSON(transformer,15);
	}

	/** returns elements object set contained managed field */
	public String toJSON(int transformer,int output)	{
		int alls = 15;
		String memi = "";
		StringBuilder sb = new StringBuilder("{");

		if (output == 2 ||
			output == 3 ||
			output == 6 ||
			output == 10 ||
			output == alls) {
			sb.append(jsonData(false,transformer));
			memi = ",";
		}

		if (
			(
			output == 4 ||
			output == 5 || 
			output == 6 ||
			output == 12 ||
			output == alls
			) && (beanlist != null && !beanlist.isEmpty())
			) {
			sb.append(memi);
			sb.append(toJSONData(getTag(),false,beanlist,transformer,null));
			memi = ",";
		}

		if (
			(
			output == 8 ||
			output == 9 ||
			output == 10 ||
			output == 12 ||
			output == alls
			) && (masterlist != null && !masterlist.isEmpty())
			) {
			sb.append(memi);
			sb.append(toJSONData(getTag(),false,masterlist,transformer,null));
		}

		sb.append("}\n");

		return sb.toString();
	}

	/** returns elements object set contained managed field */
	public String toJSONArray()	{
		return toJSONArray(getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(int transformer)	{
		return toJSONArray(transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(int transformer,String[] formats)	{
		return toJSONArray(getTag(),beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag)	{
		return toJSONArray(tag,getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag,boolean declare)	{
		return toJSONArray(tag,declare,beanlist,getDefaultConverter(),null);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(
		String tag,
		boolean declare,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONArray(tag,null,declare,collection,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag,boolean declare,String[] formats)	{
		return toJSONArray(tag,declare,beanlist,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag,int transformer)	{
		return toJSONArray(tag,transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag,int transformer,String[] formats)	{
		return toJSONArray(tag,beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(
		String tag,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONArray(tag,true,collection,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(
		String tag,
		String arrayTag,
		boolean declare,
		String[] formats
		) {

		return toJSONArray(
			tag,
			arrayTag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String tag,String[] formats)	{
		return toJSONArray(tag,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArray(String[] formats)	{
		return toJSONArray(getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block)	{
		return toJSONArrayWithLimit(partial,block,getDefaultConverter(),null);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block,int transformer,String[] formats)	{
		return toJSONArrayWithLimit(partial,block,getTag(),beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block,String tag)	{
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block,String tag,boolean declare)	{
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(
		int partial,
		int block,
		String tag,
		boolean declare,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			null,
			declare,
			collection,
			transformer,
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(
		int partial,
		int block,
		String tag,
		boolean declare,
		String[] formats
		) {
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block,String tag,int transformer)	{
		return toJSONArrayWithLimit(partial,block,tag,transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(
		int partial,
		int block,
		String tag,
		int transformer,
		String[] formats
		) {
		return toJSONArrayWithLimit(partial,block,tag,beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(
		int partial,
		int block,
		String tag,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			true,
			collection,
			transformer,
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(
		int partial,
		int block,
		String tag,
		String arrayTag,
		boolean declare,
		String[] formats
		) {
		return toJSONArrayWithLimit(
			partial,
			block,
			tag,
			arrayTag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONArrayWithLimit(int partial,int block,String tag,String[] formats)	{
		return toJSONArrayWithLimit(partial,block,tag,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONData()	{
		return toJSONData(getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONData(boolean declare,boolean tagless)	{
		return toJSONData(
			getTag(),
			declare,
			tagless,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(int transformer)	{
		return toJSONData(transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(int transformer,String[] formats)	{
		return toJSONData(getTag(),beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag)	{
		return toJSONData(tag,getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag,boolean declare)	{
		return toJSONData(
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag,boolean declare,boolean tagless)	{
		return toJSONData(
			tag,
			declare,
			tagless,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(
		String tag,
		boolean declare,
		boolean tagless,
		String[] formats
		) {
		return toJSONData(
			tag,
			declare,
			tagless,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(
		String tag,
		boolean declare,
		String[] formats
		) {
		return toJSONData(
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag,int transformer)	{
		return toJSONData(tag,transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag,int transformer,String[] formats)	{
		return toJSONData(tag,beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String[] formats)	{
		return toJSONData(getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONData(String tag,String[] formats)	{
		return toJSONData(tag,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray()	{
		return toJSONDataArray(getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(int transformer)	{
		return toJSONDataArray(transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(int transformer,String[] formats)	{
		return toJSONDataArray(getTag(),beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag)	{
		return toJSONDataArray(tag,getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag,boolean declare)	{
		return toJSONDataArray(tag,declare,beanlist,getDefaultConverter(),null);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(
		String tag,
		boolean declare,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONDataArray(tag,null,declare,collection,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag,boolean declare,String[] formats)	{
		return toJSONDataArray(tag,declare,beanlist,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag,int transformer)	{
		return toJSONDataArray(tag,transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag,int transformer,String[] formats)	{
		return toJSONDataArray(tag,beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(
		String tag,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONDataArray(tag,true,collection,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(
		String tag,
		String arrayTag,
		boolean declare,
		String[] formats
		) {
		return toJSONDataArray(tag,arrayTag,declare,beanlist,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String tag,String[] formats)	{
		return toJSONDataArray(tag,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArray(String[] formats)	{
		return toJSONDataArray(getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(int partial,int block)	{
		return toJSONDataArrayWithLimit(partial,block,getDefaultConverter(),null);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(int partial,int block,int transformer,String[] formats)	{
		return toJSONDataArrayWithLimit(partial,block,getTag(),beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(int partial,int block,String tag)	{
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(int partial,int block,String tag,boolean declare)	{
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		boolean declare,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			null,
			declare,
			collection,
			transformer,
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		boolean declare,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(int partial,int block,String tag,int transformer)	{
		return toJSONDataArrayWithLimit(partial,block,tag,transformer,(String[])null);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		int transformer,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(partial,block,tag,beanlist,transformer,formats);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		Collection<BeanData> collection,
		int transformer,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			true,
			collection,
			transformer,
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		String arrayTag,
		boolean declare,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			arrayTag,
			declare,
			beanlist,
			getDefaultConverter(),
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toJSONDataArrayWithLimit(
		int partial,
		int block,
		String tag,
		String[] formats
		) {
		return toJSONDataArrayWithLimit(
			partial,
			block,
			tag,
			getDefaultConverter(),
			formats
			);
	}

	/**
	 * Returns as Xml-data string object in "contents" tag set with custom
	 * children and master xml-write out. The method should be called from any
	 * runtime driver subclass that implement BeanDataInterface.
	 *
	 * @return		String object that contains xml element objects.
	 */
	public String toXML()	{

		StringBuilder sb = new StringBuilder();

		sb.append("<contents");
		if (getTable() != null) {
			sb.append(" table=\"");
			sb.append(getTable());
			sb.append("\"");
		}
		sb.append(">");
		sb.append(meta.toXML());
		// current common data fields
		sb.append(super.toXML());

		sb.append("</contents>");

		return sb.toString();
	}

	/** return elements xml document type */
	public String toXMLDatas() {
		return toXMLDatas(getRootTag());
	}

	/** returns elements xml document type */
	public String toXMLDatas(String tag)	{
		return toXMLDatas(null,tag);
	}

	/** returns elements xml document type */
	public String toXMLDatas(String root,String tag)	{
		final String lines = "\n";
		StringBuilder sb = new StringBuilder();

		if (root != null && root.trim().length() > 0) {
			sb.append("<");
			sb.append(root);
			sb.append(">");
			sb.append(lines);
		}

		BeanDataControl bdc = null;
		if (beanlist != null) {
			int lenx = beanlist.size();
			for (int i=0; i<lenx; i++) {
				bdc = (BeanDataControl)beanlist.get(i);
				if (bdc == null) continue;
				sb.append(bdc.toXMLData(tag));
				sb.append(lines);
			}
		}

		if (root != null && root.trim().length() > 0) {
			sb.append("</");
			sb.append(root);
			sb.append(">");
			sb.append(lines);
		}

		return sb.toString();
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block)	{
		return toXMLDatasWithLimit(partial,block,getDefaultConverter());
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,int xf)	{
		return toXMLDatasWithLimit(partial,block,xf,null);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,int xf,String[] formats)	{
		return toXMLDataWithLimit(partial,block,beanlist,getRootTag(),null,xf,null,formats);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,String tag)	{
		return toXMLDataWithLimit(
			partial,
			block,
			beanlist,
			tag,
			null,
			getDefaultConverter(),
			null,
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String tag,
		int xf,
		String header
		) {
		return toXMLDatasWithLimit(
			partial,
			block,
			getRootTag(),
			tag,
			xf,
			header,
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String tag,
		String header
		) {
		return toXMLDatasWithLimit(
			partial,
			block,
			tag,
			getDefaultConverter(),
			header
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		int xf,
		String header,
		String[] formats
		) {
		return toXMLDataWithLimit(partial,block,beanlist,root,tag,xf,header,formats);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		int xf,
		String header,
		String[] formats,
		ComposeInterface cif
		) {
		return toXMLDataWithLimit(
			partial,
			block,
			beanlist,
			root,
			tag,
			xf,
			header,formats,
			cif
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		int xf,
		String header,
		String[] formats,
		ComposeInterface cif,
		ConvertInterface xi
		) {
		return toXMLDataWithLimit(
			partial,
			block,
			beanlist,
			root,
			tag,
			xf,
			header,
			formats,
			cif,
			xi
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		int xf,
		String header,
		String[] formats,
		ConvertInterface xi
		) {
		return toXMLDataWithLimit(partial,block,beanlist,root,tag,xf,header,formats,null,xi);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		int xf,
		String header,
		String[] formats,
		String leading,
		String trailing
		) {
		return toXMLDataWithLimit(partial,block,beanlist,root,tag,xf,header,formats,leading,trailing);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		String header
		) {
		return toXMLDatasWithLimit(
			partial,
			block,
			root,
			tag,
			getDefaultConverter(),
			header,
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		String header,
		String[] formats
		) {
		return toXMLDatasWithLimit(
			partial,
			block,
			root,
			tag,
			getDefaultConverter(),
			header,
			formats
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		String header,
		String[] formats,
		boolean autonumber
		) {

		// With autonumber on, an empty element is passed as the leading text: "<cell />" by
		// default, or "<td />" when the header is "td".
		String empty = header == null ? "<cell />" : new StringBuilder("<").append(header).append(" />").toString();
		return toXMLDatasWithLimit(
			partial,
			block,
			root,
			tag,
			getDefaultConverter(),
			header,
			formats,
			autonumber ? empty : null, // autonumber - append
			null
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		String header,
		String[] formats,
		boolean autonumber,
		String leading
		) {

		String xl = leading == null ? "" : leading;
		// The leading text follows the empty element, so leading "x" gives "<cell />x".
		String empty = header == null ? new StringBuilder("<cell />").append(xl).toString() : new StringBuilder("<").append(header).append(" />").append(xl).toString();

		return toXMLDatasWithLimit(partial,block,root,tag,getDefaultConverter(),header,formats,
			autonumber ? empty : null, // autonumber - append
			null // trailing
			);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(
		int partial,
		int block,
		String root,
		String tag,
		String header,
		String[] formats,
		String leading
		) {
		return toXMLDatasWithLimit(partial,block,root,tag,getDefaultConverter(),header,formats,leading,null);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,String tag,String header,String[] formats)	{
		return toXMLDatasWithLimit(partial,block,getRootTag(),tag,getDefaultConverter(),header,formats);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,String tag,String[] formats)	{
		return toXMLDatasWithLimit(partial,block,getRootTag(),tag,getDefaultConverter(),null,formats);
	}

	/** returns elements object set contained managed field */
	public String toXMLDatasWithLimit(int partial,int block,String[] formats)	{
		return toXMLDatasWithLimit(partial,block,getDefaultConverter(),formats);
	}

	/** returns elements object set contained managed field associated to a pager instance */
	public String toXMLDatasWithLimit(Pager results)	{
		if (results == null)
			return "";

		// The pager's page goes in as partial and its chapter as block.
		return toXMLDatasWithLimit(results.getPage(),results.getChapter(),getDefaultConverter());
	}

	/** returns elements object set contained managed field associated to a pager instance */
	public String toXMLDatasWithLimit(
		Pager results,
		String root,
		String tag,
		String[] formats
		) {
		if (results == null)
			return "";

		return toXMLDatasWithLimit(results.getPage(),results.getChapter(),root,tag,getDefaultConverter(),null,formats);
	}

	/** returns elements object set contained managed field */
	public BeanTransport transport(GlobalBean global) throws Exception {

		return TheTransportor.transport(global,this);
	}

	/** validate anything before excute on deinsidable and persistable sub-class */
	public boolean validate(Connection conn) throws Exception {
		boolean r = true;
		if (global != null)	{
			alternateWith(conn);
			Trace.debug(this,"validate action : ".concat(global.getFsAction()));
			switch(global.parseAction()) {
				case 2550:
				case 2551:
				case 2569:
					r = validateInsert(conn);
					break;
				case 2552:
				case 2561:
					r = validateUpdate(conn);
					break;
				case 2553:
				case 2562:
					r = validateDelete(conn);
					break;
			}
		}
		return r;
	}

	/** validate anything before excute on deinsidable and persistable sub-class */
	public boolean validate(
		Connection conn,
		Connection cti,
		Connection gconn,
		Map<String,Object> context
		) throws Exception {
		boolean r = true;
		if (global != null)	{
			alternateWith(conn);
			alternateWith(cti);
			alternateWith(gconn);
			Trace.debug(this,"validate action : " + global.getFsAction());
			switch(global.parseAction()) {
				case 2550:
				case 2551:
				case 2569:
					r = validateInsert(conn,cti,gconn,context);
					break;
				case 2552:
				case 2561:
					r = validateUpdate(conn,cti,gconn,context);
					break;
				case 2553:
				case 2562:
					r = validateDelete(conn,cti,gconn,context);
					break;
			}
		}
		return r;
	}

	/** writes output stream childlists */
	public void xmlDataChilds(String tag,StringBuilder sb)	{
		xmlDataChilds(tag,childLists(),sb);
	}

	/** writes output stream masterlists */
	public void xmlDataMasters(String tag,StringBuilder sb)	{
		xmlDataMasters(tag,masterLists(),sb);
	}

}
