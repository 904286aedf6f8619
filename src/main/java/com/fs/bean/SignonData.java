package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Signon data used in sign on to the application. result will be signon user data  and sql default table name is tus.
 *
 */
public class SignonData extends BeanData {

	/**
	 * fetches data from the resultset to the prepared structure before.
	 * @param res resultset
	 * @throws SQLException exception in sql operations
	 * @see BeanData#fetchResult(ResultSet)
	 */
	public void fetchResult(ResultSet res) throws SQLException{
		// Base fields are fetched first. The result set must hold every column read below,
		// including useresurname and usertsurname, or getString throws SQLException.
		super.fetchResult(res);
		setUserid(res.getString("userid"));
		setUserename(res.getString("userename"));
		setUsertname(res.getString("usertname"));
		setUserpassword(res.getString("userpassword"));
		setUserbranch(res.getString("userbranch"));
		setEmail(res.getString("email"));
		// The names set above are replaced here by name, two spaces and surname, with null parts
		// taken as empty. "Ann" with null gives "Ann  ", and two nulls give two spaces.
		String val1=res.getString("userename");
		if(val1==null){
			val1="";
		}
		String val2=res.getString("useresurname");
		if(val2==null){
			val2="";
		}
		String val3=res.getString("usertname");
		if(val3==null){
			val3="";
		}
		String val4=res.getString("usertsurname");
		if(val4==null){
			val4="";
		}
		setUserename(val1+"  "+val2);
		setUsertname(val3+"  "+val4);
		// Flags are stored as the query returns them, without parsing.
		setAuthlevel(res.getString("authlevel"));
		setAdminflag(res.getString("adminflag"));
		setActiveflag(res.getString("activeflag"));
		setLockflag(res.getString("lockflag"));
	}

	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		RCSVersion+=SignonData.class+"=$Revision: 1.2 $\n";
		return RCSVersion;
	}

	/**
	 * Returns the value of  ActiveFlag.
	 */
	public String getActiveflag() {
		return getString("activeflag");
	}

	/**
	 * Returns the value of  AdminFlag.
	 */
	public String getAdminflag() {
		return getString("adminflag");
	}

	/**
	 * Returns the value of  AuthLevel.
	 */
	public String getAuthlevel() {
		return getString("authlevel");
	}

	/**
	 * Returns the value of  Email.
	 */
	public String getEmail() {
		return getString("email");
	}

	/**
	 * Returns the value of  Groups.
	 */
	public String getGroups() {
		return getString("groups");
	}

	/**
	 * Returns the value of  LockFlag.
	 */
	public String getLockflag() {
		return getString("lockflag");
	}

	/**
	 * Returns the value of  LogonDate.
	 */
	public Date getLogondate() {
		// logondate is not set by fetchResult or retrieve; only obtain or setLogondate fill it.
		return getDate("logondate");
	}

	/**
	 * Returns the value of  Products.
	 */
	public String getProducts() {
		return getString("products");
	}

	/**
	 * Returns the value of  Projects.
	 */
	public String getProjects() {
		return getString("projects");
	}

	/**
	 * Returns the value of  UserBranch.
	 */
	public String getUserbranch() {
		return getString("userbranch");
	}

	/**
	 * Returns the value of  UserEname.
	 */
	public String getUserename() {
		return getString("userename");
	}

	/**
	 * Returns the value of  UserId.
	 */
	public String getUserid() {
		return getString("userid");
	}

	/**
	 * Returns the value of  UserPassword.
	 */
	public String getUserpassword() {
		return getString("userpassword");
	}

	/**
	 * Returns the value of  UserTname.
	 */
	public String getUsertname() {
		return getString("usertname");
	}

	/**
	 * Initilize the bean function, called by constructor after reference and schema added to the maps.
	 * used for adding maps dynamically to the contructor.eks.
	 */
	protected void initialize(){
		// Declares the column types for table tus. The second argument of map is the field name
		// paired with each member, and obtain looks fields up through mapper(member), e.g. userid
		// with "user" and userename with "name".
		super.initialize();
		setTable("tus");
		addSchema("userid",Types.VARCHAR);
		addSchema("userename",Types.VARCHAR);
		addSchema("userpassword",Types.VARCHAR);
		addSchema("userbranch",Types.VARCHAR);
		map("userename","name");
		map("userid","user");
		map("userpassword","password");
		map("userbranch","branch");
		map("logondate","logondate");
		addSchema("groups",Types.VARCHAR);
		addSchema("authlevel",Types.VARCHAR);
		addSchema("adminflag",Types.VARCHAR);
		addSchema("activeflag",Types.VARCHAR);
		addSchema("lockflag",Types.VARCHAR);
		addSchema("products",Types.VARCHAR);
		addSchema("projects",Types.VARCHAR);
		map("groups","groups");
		map("authlevel","authlevel");
		map("adminflag","adminflag");
		map("activeflag","activeflag");
		map("lockflag","lockflag");
		map("products","products");
		map("projects","projects");
		addSchema("email",Types.VARCHAR);
		map("email","email");
	}

	/**
	 * A null item goes straight to super.obtain. Otherwise every field is read first, so
	 * super.obtain runs with these members already set.
	 */
	public boolean obtain(BeanSchemaInterface item)throws Exception{
		if(item==null){
			return super.obtain(item);
		}
		setUserid((item.getFieldByName(mapper("userid"))).asString());
		setUserename((item.getFieldByName(mapper("userename"))).asString());
		setUsertname((item.getFieldByName(mapper("usertname"))).asString());
		setUserpassword((item.getFieldByName(mapper("userpassword"))).asString());
		setUserbranch((item.getFieldByName(mapper("userbranch"))).asString());
		setEmail((item.getFieldByName(mapper("email"))).asString());
		setLogondate((item.getFieldByName(mapper("logondate"))).asDate());
		return super.obtain(item);
	}

	/**
	 * retrieves the user record with its groups, products and projects from the database.
	 * @return count of affected records.
	 */
	public int retrieve(Connection conn)throws Exception{
		// Looks the user up by userid. Only the first matching row is fetched, so the result is 0
		// or 1. With no match, groups, products and projects are left as they were.
		KnSQL sql=new KnSQL(this);
		sql.append("select * from tus where ");
		sql.append("userid=?userid ");
		sql.setParameter("userid",getUserid());
		int totalRows=0;
		ResultSet res=sql.executeQuery(conn);
		if(res.next()){
			totalRows++;
			fetchResult(res);
		}
		// The result set is closed before the statement is reused for the next query.
		close(res);
		if(totalRows>0){
			StringBuilder buf=new StringBuilder();
			sql.clear();
			sql.append("select * from tusg where userid = ?userid ");
			sql.setParameter("userid",getUserid());
			res=sql.executeQuery(conn);
			String tmp=null;
			// Group ids are joined with commas and null or blank ones are skipped: "G1", "", "G2"
			// give "G1,G2".
			while(res.next()){
				tmp=res.getString("groupid");
				if(tmp!=null && tmp.trim().length()>0){
					if(buf.toString().length()>0){
						buf.append(",");
					}
					buf.append(tmp);
				}
			}
			close(res);
			setGroups(buf.toString());
			buf=new StringBuilder();
			StringBuilder abuf=new StringBuilder();
			sql.clear();
			sql.append("select tpr.product,tpr.url from tpr,tusp ");
			sql.append("where tpr.product=tusp.product ");
			sql.append("and tusp.userid = ?userid ");
			sql.setParameter("userid",getUserid());
			res=sql.executeQuery(conn);
			// The url and product lists are filtered separately, so their positions can differ.
			// Rows (P1,u1) and (P2, blank url) give products "u1" and projects "P1,P2".
			while(res.next()){
				tmp=res.getString("url");
				if(tmp!=null && tmp.trim().length()>0){
					if(buf.toString().length()>0){
						buf.append(",");
					}
					buf.append(tmp);
				}
				tmp=res.getString("product");
				if(tmp!=null && tmp.trim().length()>0){
					if(abuf.toString().length()>0){
						abuf.append(",");
					}
					abuf.append(tmp);
				}
			}
			// products receives the url list and projects receives the product codes.
			setProducts(buf.toString());
			setProjects(abuf.toString());
			close(res);
			return totalRows;
		}
		return totalRows;
	}

	/**
	 * Sets the value of Activeflag.
	 */
	public void setActiveflag(String activeflagValue) {
		setMember("activeflag",activeflagValue);
	}

	/**
	 * Sets the value of Adminflag.
	 */
	public void setAdminflag(String adminflagValue) {
		setMember("adminflag",adminflagValue);
	}

	/**
	 * Sets the value of Authlevel.
	 */
	public void setAuthlevel(String authlevelValue) {
		setMember("authlevel",authlevelValue);
	}

	/**
	 * Sets the value of Email.
	 */
	public void setEmail(String emailValue) {
		setMember("email",emailValue);
	}

	/**
	 * Sets the value of Groups.
	 */
	public void setGroups(String groupsValue) {
		setMember("groups",groupsValue);
	}

	/**
	 * Sets the value of Lockflag.
	 */
	public void setLockflag(String lockflagValue) {
		setMember("lockflag",lockflagValue);
	}

	/**
	 * Sets the value of Logondate.
	 */
	public void setLogondate(Date logondateValue) {
		setMember("logondate",logondateValue);
	}

	/**
	 * Sets the value of Products.
	 */
	public void setProducts(String productsValue) {
		setMember("products",productsValue);
	}

	/**
	 * Sets the value of Projects.
	 */
	public void setProjects(String projectsValue) {
		setMember("projects",projectsValue);
	}

	/**
	 * Sets the value of Userbranch.
	 */
	public void setUserbranch(String userbranchValue) {
		setMember("userbranch",userbranchValue);
	}

	/**
	 * Sets the value of Userename.
	 */
	public void setUserename(String usernameValue) {
		setMember("userename",usernameValue);
	}

	/**
	 * Sets the value of Userid.
	 */
	public void setUserid(String useridValue) {
		setMember("userid",useridValue);
	}

	/**
	 * Sets the value of Userpassword.
	 */
	public void setUserpassword(String userpasswordValue) {
		setMember("userpassword",userpasswordValue);
	}

	/**
	 * Sets the value of Usertname.
	 */
	public void setUsertname(String usernameValue) {
		setMember("usertname",usernameValue);
	}

	/**
	 * Without arguments only the usage is printed. Defaults are program signon, user tso and
	 * action retrieve. -tran sends the bean through TheTransportor; otherwise init and retrieve
	 * run on a new connection for the -ms section.
	 */
	public static void main(String args[]){
		try{
			String FsSection=null;
			String FsUser=null;
			String FsProgram=null;
			String FsAction=null;
			boolean trans=false;
			if(args.length>0){
				trans=Arguments.getBoolean(args,false,new String[]{"-tran"});
				GlobalBean globalRef=new GlobalBean();
				FsProgram=Arguments.getString(args,"signon","-p");
				FsUser=Arguments.getString(args,"tso","-u");
				FsAction=Arguments.getString(args,"retrieve","-act");
				FsSection=Arguments.getString(args,null,"-ms");
				globalRef.setFsProg(FsProgram);
				globalRef.setFsVar("fsUser",FsUser);
				globalRef.setFsAction(FsAction);
				globalRef.setFsSection(FsSection);
				SignonData dat=new SignonData();
				dat.setUserid(globalRef.getFsUser());
				long st1=System.currentTimeMillis();
				if(trans){
					TheTransportor.transport(globalRef,dat);
					long st2=System.currentTimeMillis();
					int rows=dat.effectedTransactions();
					Console.out.println("effected "+rows+" rows. response time "+(st2-st1)+" msecs.");
				}
				else{
					dat.init(globalRef);
					Connection conn=TreeData.getNewConnection(globalRef.getFsSection(),false);
					int rows=dat.retrieve(conn);
					long st2=System.currentTimeMillis();
					Console.out.println("effected "+rows+" rows. response time "+(st2-st1)+" msecs.");
				}
				Console.out.println(dat);
			}
			else{
				Console.out.println("USAGE : "+SignonData.class);
				Console.out.println("\t-ms main section via global_config.xml");
				Console.out.println("\t-u user id");
				Console.out.println("\t-p program id");
			}
		}
		catch(SQLException ex){
			Console.out.print(ex);
			Console.out.println("ERROR CODE = "+ex.getErrorCode());
		}
		catch(Exception ex){
			Console.out.print(ex);
		}
	}
}
