package com.fs.bean;

import com.fs.interfaces.VersionInterface;

import java.util.List;
import java.util.Map;

/**
 * Bean exception throwed by session control
 */
public class SessionException extends BeanException implements VersionInterface {

	/**
	 * generate bean exception
	 * @param msg error message
	 */
	public SessionException(String msg) {
		super(msg);
	}

	/**
	 * generate bean exception based on the error code
	 * @param msg error message
	 * @param errorno error code
	 */
	public SessionException(String msg,int errorno) {
		super(msg, errorno);
	}

	/**
	 * generate java bean exception based on the error code and generated arguments
	 * @param msg error message template
	 * @param errorno error code
	 * @param args arguments
	 */
	public SessionException(String msg,int errorno,String[] args) {
		super(msg, errorno, args);
	}

	/**
	 * generate bean exception
	 * @param msg error message
	 * @param state database state
	 * @param errorno error code
	 */
	public SessionException(String msg,String state, int errorno) {
		super(msg, state, errorno);
	}

	/**
	 * generate bean exception
	 * @param msg error message
	 * @param state database state
	 * @param errorno error code
	 * @param args arguments
	 */
	public SessionException(String msg,String state, int errorno,String[] args) {
		super(msg, state, errorno, args);
	}

	/**
	 * generate bean exception
	 * @param msg
	 * @param state
	 * @param errorno error code
	 * @param locale std locale of the specific laguage
	 * @param args arguments
	 */
	public SessionException(String msg,String state, int errorno,String locale,String[] args) {
		super(msg,state,errorno,locale,args);
	}

	/**
	 * Builds a SessionException from a map with the keys "msg" and "errno", both read as strings.
	 * A null map or a missing key falls back to the general message and code -3000. args stays
	 * null unless createArguments returns a list.
	 */
	public static BeanException createException(String state,Map hash){
		String msg=null;
		String scode=null;
		int code=-3000;
		String[] args=null;
		if(hash!=null){
			msg=(String)hash.get("msg");
			if(msg==null){
				msg="General protection error occured";
			}
			scode=(String)hash.get("errno");
			if(scode==null){
				scode="-3000";
			}
			// There is no fallback here: "-3001" becomes -3001, but a non-numeric errno throws
			// NumberFormatException.
			code=Integer.parseInt(scode);
			List vec=createArguments(hash);
			if(vec!=null){
				args=new String[vec.size()];
				vec.toArray(args);
			}
		}
		else{
			msg="General protection error occured";
			code=-3000;
		}
		return new SessionException(msg,state,code,args);
	}

	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		// Appends to the superclass text. Class.toString gives a line like "class
		// com.fs.bean.SessionException=$Revision: 1.0 $".
		RCSVersion+=SessionException.class+"=$Revision: 1.0 $\n";
		return RCSVersion;
	}
}
