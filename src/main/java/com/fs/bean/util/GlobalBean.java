package com.fs.bean.util;

import com.fs.bean.BeanException;
import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.Trace;
import com.fs.bean.rmi.BeanRemoteException;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.PermissionInterface;
import com.fs.interfaces.RelatableInterface;
import com.fs.dev.upload.jakarta.SmartUpload;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspWriter;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.fileupload.FileItem;

/**
 * Holds the per-request "fs" variables in fshat, keyed by name. Most values are Strings, but
 * fsPermission holds a PermissionBean and fsException may hold a Boolean from setThrowable, so raw
 * access through getParameterMap sees mixed value types. setFsVar with a null value removes the
 * key rather than storing null, which is why several getters fall back to defaults such as "0" or
 * "-1". Request parameters reach fshat only through the obtain and obtainFrom variants, and only
 * for names listed in FIELDS. clone gives the copy its own shallow copy of fshat, but the copy
 * shares the requestHeaders and requestParameters maps with the original. After dispose, fshat is
 * null and every getFsVar call throws a NullPointerException. The action codes run from 2550 to
 * 2582, and parseAction also accepts them as numeric strings, so a new code must not reuse an
 * existing number.
 */
public class GlobalBean extends VersionAdapter implements Cloneable, Serializable {

	/** The UNKNOWN_ACTION for request mode. */
	public static final int UNKNOWN_ACTION = 2550;

	/** The INSERT_ACTION for request mode. */
	public static final int INSERT_ACTION = 2551;

	/** The UPDATE_ACTION for request mode. */
	public static final int UPDATE_ACTION = 2552;

	/** The DELETE_ACTION for request mode. */
	public static final int DELETE_ACTION = 2553;

	/** The RETRIEVE_ACTION for request mode. */
	public static final int RETRIEVE_ACTION = 2554;

	/** The VIEW_ACTION for request mode. */
	public static final int VIEW_ACTION = 2555;

	/** The VERIFY_ACTION for request mode. */
	public static final int VERIFY_ACTION = 2556;

	/** The COLLECT_ACTION for request mode. */
	public static final int COLLECT_ACTION = 2557;

	/** The QUERY_ACTION for request mode. */
	public static final int QUERY_ACTION = 2558;

	/** The SHOW_ACTION for request mode. */
	public static final int SHOW_ACTION = 2559;

	/** The DISPLAY_ACTION for request mode. */
	public static final int DISPLAY_ACTION = 2560;

	/** The EDIT_ACTION for request mode. */
	public static final int EDIT_ACTION = 2561;

	/** The ERASE_ACTION for request mode. */
	public static final int ERASE_ACTION = 2562;

	/** The ADD_ACTION for request mode. */
	public static final int ADD_ACTION = 2563;

	/** The INQUIRY_ACTION for request mode. */
	public static final int INQUIRY_ACTION = 2564;

	/** The CHAPTER_ACTION for request mode. */
	public static final int CHAPTER_ACTION = 2565;

	/** The RESUME_ACTION for request mode. */
	public static final int RESUME_ACTION = 2566;

	/** The HOME_ACTION for request mode. */
	public static final int HOME_ACTION = 2567;

	/** The ENTRY_ACTION for request mode. */
	public static final int ENTRY_ACTION = 2568;

	/** The ENTER_ACTION for request mode. */
	public static final int ENTER_ACTION = 2569;

	/** The CANCEL_ACTION for request mode. */
	public static final int CANCEL_ACTION = 2570;

	/** The RETURN_ACTION for request mode. */
	public static final int RETURN_ACTION = 2571;

	/** The USER_DEFINED_ACTION for request mode. */
	public static final int USER_DEFINED_ACTION = 2572;

	/** The REMOVE_ACTION for request mode. */
	public static final int REMOVE_ACTION = 2573;

	/** The RESET_ACTION for request mode. */
	public static final int RESET_ACTION = 2574;

	/** The ENQUIRY_ACTION for request mode. */
	public static final int ENQUIRY_ACTION = 2575;

	/** The ENTRANCE_ACTION for request mode. */
	public static final int ENTRANCE_ACTION = 2576;

	/** The SORTING_ACTION for request mode. */
	public static final int SORTING_ACTION = 2577;

	/** The PAGING_ACTION for request mode. */
	public static final int PAGING_ACTION = 2578;

	/** The IMPORT_ACTION for request mode. */
	public static final int IMPORT_ACTION = 2579;

	/** The EXPORT_ACTION for request mode. */
	public static final int EXPORT_ACTION = 2580;

	/** The LAUNCH_ACTION for request mode. */
	public static final int LAUNCH_ACTION = 2581;

	/** The KEYEXIT_ACTION for request mode. */
	public static final int KEYEXIT_ACTION = 2582;

	/** The INSERT_MODE for request mode. */
	public static final String INSERT_MODE = "insert";

	/** The UPDATE_MODE for request mode. */
	public static final String UPDATE_MODE = "update";

	/** The DELETE_MODE for request deletion. */
	public static final String DELETE_MODE = "delete";

	/** The RETRIEVE_MODE for request data. */
	public static final String RETRIEVE_MODE = "retrieve";

	/** The VERIFY_MODE for special request. */
	public static final String VERIFY_MODE = "verify";

	/** The COLLECT_MODE for request list. */
	public static final String COLLECT_MODE = "collect";

	/** The QUERY_MODE for advanced request data. */
	public static final String QUERY_MODE = "query";

	/** The VIEW_MODE for special view for list summary. */
	public static final String VIEW_MODE = "view";

	/** The SHOW_MODE for special show for list summary. */
	public static final String SHOW_MODE = "show";

	/** The DISPLAY_MODE for special display for list summary. */
	public static final String DISPLAY_MODE = "display";

	/** The EDIT_MODE for special active edit. */
	public static final String EDIT_MODE = "edit";

	/** The ERASE_MODE for the deletion of data that already check. */
	public static final String ERASE_MODE = "erase";

	/** The ADD_MODE for special active add data. */
	public static final String ADD_MODE = "add";

	/** The INQUIRY_MODE for data inquiry for list detail. */
	public static final String INQUIRY_MODE = "inquiry";

	/** The CHAPTER_MODE for list chapter / paging. */
	public static final String CHAPTER_MODE = "chapter";

	/** The RESUME_MODE for change the mode from insert/update to retrieve and so forth. */
	public static final String RESUME_MODE = "resume";

	/** The HOME_MODE for the first time entry request. */
	public static final String HOME_MODE = "home";

	/** The ENTRY_MODE for the first time entry data program. */
	public static final String ENTRY_MODE = "entry";

	/** The ENTER_MODE for the first time actively entry data. */
	public static final String ENTER_MODE = "enter";

	/** The CANCEL_MODE for the inactive entry data program. */
	public static final String CANCEL_MODE = "cancel";

	/** The RETURN_MODE for the request return to other data program. */
	public static final String RETURN_MODE = "return";

	/** The USER_DEFINED_MODE for the specialization of special user defined mode. */
	public static final String USER_DEFINED_MODE = "user_defined";

	/** The REMOVE_MODE for request removal. */
	public static final String REMOVE_MODE = "remove";

	/** The RESET_MODE for reset request data. */
	public static final String RESET_MODE = "reset";

	/** The ENQUIRY_MODE for special retrieve for list summary. */
	public static final String ENQUIRY_MODE = "enquiry";

	/** The ENTRANCE_MODE for first time active entry request data. */
	public static final String ENTRANCE_MODE = "entrance";

	/** The SORTING_MODE for list sorting. */
	public static final String SORTING_MODE = "sorting";

	/** The PAGING_MODE for list paging. */
	public static final String PAGING_MODE = "paging";

	/** The IMPORT_MODE for data program import data. */
	public static final String IMPORT_MODE = "import";

	/** The EXPORT_MODE for data program export data. */
	public static final String EXPORT_MODE = "export";

	/** The LAUNCH_MODE for special launch action. */
	public static final String LAUNCH_MODE = "launch";

	/** The RETRIEVE_TO_LIST_MODE for special retrieve data to list object. */
	public static final String RETRIEVE_TO_LIST_MODE = "retrievetolist";

	/** The KEYEXIT_MODE for special key exit mode. */
	public static final String KEYEXIT_MODE = "keyexit";

	/** The VALIDATE_MODE for special validate mode. */
	public static final String VALIDATE_MODE = "validate";

	/** The EXECUTE_MODE for special execute mode. */
	public static final String EXECUTE_MODE = "execute";

	/** The KN_FROM_BRANCH for begin from branch. */
	public static final String KN_FROM_BRANCH = "00";

	/** The KN_TO_BRANCH for end to branch. */
	public static final String KN_TO_BRANCH = "99";

	/** The FIELDS for valid parameters or variables. */
	private static final String[] FIELDS = { "fsAction", "fsChapter", "fsLimit", "fsMessage", "fsMode", "fsNumber",
	                                         "fsPage", "fsProg", "fsTarget", "fsSuccess", "fsException", "fsXml", "fsXmldata",
	                                         "fsAjax", "fsJson", "fsJsondata", "fsJsonArray", "fsErrorcode", "fsLanguage", "fsRowid",
	                                         "fsPeriodical", "fsLoading", "fsDatatype", "fsIgnore", "fsSorter", "fsColumn", "fsAscending",
	                                         "fsGroup", "fsBrand", "fsBrands", "fsBranch", "fsBranches", "fsProggroup", "fsOrder",
	                                         "fsState" };

	/** The fshat for global data container. */
	private HashMap fshat = new HashMap();

	/** The xmlPreserved for parsing Fs Variable to XML. */
	private boolean xmlPreserved = false;

	/** The isolateTransactions for isolating the transactions. */
	private boolean isolateTransactions = false;

	/** The cancelValidation for being canceled from the transaction. */
	private boolean cancelValidation = false;

	/** The effectedRecords for the number of effected records. */
	private int effectedRecords = 0;

	/** The requestHeaders for containing all of the headers from the request. */
	private Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

	/** The requestParameters for containing all of the parameters from the request. */
	private Map<String, String> requestParameters = new LinkedHashMap<String, String>();

	/** The rawParameters for preserved the information that not parse as parameters. */
	private String rawParameters = null;

	/**
	 * To initial the object for GlobalBean.
	 */
	public GlobalBean() {}

	/**
	 * To initial the object for GlobalBean.
	 *
	 * @param table is RelatableInterface
	 */
	public GlobalBean(RelatableInterface table) {
		// the parameter for super class.
		super();

		// to set relatable interface
		setRelatable(table);
	}

	/**
	 * To check whether the mode has buffer information in the response
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean bufferMode(int mode) {
		// To check if the mode is view mode.
		if (mode == VIEW_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is show mode.
		if (mode == SHOW_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is display mode.
		if (mode == DISPLAY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is add mode.
		if (mode == ADD_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is entry mode.
		if (mode == ENTRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is chapter mode.
		if (mode == CHAPTER_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is resume mode.
		if (mode == RESUME_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is home mode.
		if (mode == HOME_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is cancel mode.
		if (mode == CANCEL_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is return mode.
		if (mode == RETURN_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is remove mode.
		if (mode == REMOVE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is sorting mode.
		if (mode == SORTING_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is paging mode.
		if (mode == PAGING_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To build response status to writer, response and status code.
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public static void buildResponseStatus(JspWriter writer, HttpServletResponse response, int errorCode, String errorMessage) {
		// To check if error configuration has special error code
		Object responseErrorCode = GlobalVariable.getVariable("RESPONSE_ERROR_CODE");

		// To check if response error code is available
		if (responseErrorCode != null && responseErrorCode.toString().length() > 0) {
			// A configured RESPONSE_ERROR_CODE replaces the caller's code for every response. A
			// value that does not parse as an integer leaves the caller's code in place. The
			// override happens before the 401 mapping below, so a configured code of -4010 also
			// becomes 401.
			try {
				// the response error code
				errorCode = Integer.parseInt(responseErrorCode.toString());
			} catch(Exception ex) {
				// to keep the given error code
			}
		}

		// to check if the unicode parameter
		Object unicode = GlobalVariable.getVariable("RESPONSE_ERROR_UNICODE");

		// To check if the unicode is true
		if (unicode != null && "true".equalsIgnoreCase(unicode.toString())) {
			// to convert error message to encode UTF-8.
			errorMessage = UnicodeUtility.encodeUTF8(errorMessage);
		}

		// Check the writer is available
		if (writer != null) {
			// The writer is cleared first so the error text replaces any page output still in its
			// buffer. clear() fails once the buffer has been flushed. That failure is swallowed,
			// so the status is still set below.
			try {
				// to reset the writer ( the previous message
				writer.clear();

				// the writer message
				writer.println(errorMessage);
			} catch (Exception ex) {
				// to ignore the writer error
			}
		}

		// to check if the response is available
		if (response != null) {
			// check the error code
			if (errorCode == -4010 || errorCode == -4011 || errorCode == -4013 || errorCode == -4014 || errorCode == -4015) {
				// the error code
				errorCode = 401;
			}

			// to check the reset std
			Object reset = GlobalVariable.getVariable("RESPONSE_ERROR_RESET");

			// to check if to reset the response
			if (reset != null && "true".equalsIgnoreCase(reset.toString())) {
				// the response
				response.reset();
			}

			// the response status
			response.setStatus(errorCode);
		}
	}

	/**
	 * To build response status to writer, response and status code.
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public static void buildResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletResponse response, int errorCode, String errorMessage) {
		// To check if error configuration has special error code
		Object responseErrorCode = GlobalVariable.getVariable("RESPONSE_ERROR_CODE");

		// To check if response error code is available
		if (responseErrorCode != null && responseErrorCode.toString().length() > 0) {
			// A configured RESPONSE_ERROR_CODE replaces the caller's code. An unparsable value
			// leaves the caller's code unchanged. This overload maps -4010, -4011, -4013 and -4014
			// to 401, while the jakarta overload also maps -4015.
			try {
				// the response error code
				errorCode = Integer.parseInt(responseErrorCode.toString());
			} catch(Exception ex) {
				// to keep the given error code
			}
		}

		// to check if the unicode parameter
		Object unicode = GlobalVariable.getVariable("RESPONSE_ERROR_UNICODE");

		// To check if the unicode is true
		if (unicode != null && "true".equalsIgnoreCase(unicode.toString())) {
			// to convert error message to encode UTF-8.
			errorMessage = UnicodeUtility.encodeUTF8(errorMessage);
		}

		// Check the writer is available
		if (writer != null) {
			// The writer is cleared so only the error text is sent. A failure to clear or write is
			// swallowed, so the status is still applied.
			try {
				// to reset the writer ( the previous message
				writer.clear();

				// the writer message
				writer.println(errorMessage);
			} catch (Exception ex) {
				// to ignore the writer error
			}
		}

		// to check if the response is available
		if (response != null) {
			// check the error code
			if (errorCode == -4014 || errorCode == -4013 || errorCode == -4011 || errorCode == -4010) {
				// the error code
				errorCode = 401;
			}

			// to check the reset std
			Object reset = GlobalVariable.getVariable("RESPONSE_ERROR_RESET");

			// to check if to reset the response
			if (reset != null && "true".equalsIgnoreCase(reset.toString())) {
				// the response
				response.reset();
			}

			// the response status
			response.setStatus(errorCode);
		}
	}

	/**
	 * To check whether the mode has the information of changeable
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean changeMode(int mode) {
		// To check if the mode is home mode.
		if (mode == HOME_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is cancel mode.
		if (mode == CANCEL_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To create the message regard to JSON message parse string
	 *
	 * @param errorcode is int
	 * @param errormsg is String
	 * @param errorstates is String
	 *
	 * @return String
	 */
	public static String createJSONMessage(int errorcode, String errormsg, String errorstates) {
		// A null or blank state becomes an empty string. Otherwise the untrimmed state passes
		// through JSONUtility.parseJSONString before it is placed inside quotes.
		errorstates = errorstates != null && errorstates.trim().length() != 0 ? JSONUtility
		                                                                             .parseJSONString(errorstates) : "";
		// A null or blank message becomes an empty string, so the "text" member is never the word
		// null.
		errormsg = errormsg != null && errormsg.trim().length() != 0 ? JSONUtility.parseJSONString(errormsg) : "";

		// The code is written as a JSON string, not a number. The result has the shape
		// {"status":"<code>", "state":"<state>", "text":"<message>"}.
		return "{\"status\":\"" + errorcode + "\", \"state\":\"" + errorstates + "\", \"text\":\"" + errormsg + "\"}";
	}

	/**
	 * To create the response JSON message
	 *
	 * @param errorCode is int
	 * @param errorMessage is String
	 * @param errorState is String
	 *
	 * @return String
	 */
	public static String createResponseJSONMessage(int errorCode, String errorMessage, String errorState) {
		// to check the json error for the error
		Object jsonError = GlobalVariable.getVariable("RESPONSE_ERROR_JSON");

		// to check if not json data error
		if (jsonError == null || !"false".equalsIgnoreCase(jsonError.toString())) {
			// the error message
			errorMessage = GlobalBean.createJSONMessage(errorCode, errorMessage, errorState);
		}

		// to return error message
		return errorMessage;
	}

	/**
	 * To check whether the mode has performed the information of deleting
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean deleteMode(int mode) {
		// To check if the mode is delete mode.
		if (mode == DELETE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is erase mode.
		if (mode == ERASE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is remove mode.
		if (mode == REMOVE_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To get the request address
	 *
	 * @param request is HttpServletRequest
	 *
	 * @return String
	 */
	public static String getClientAddress(HttpServletRequest request) {
		// The jakarta overload uses GlobalConfig.getRemoteAddress, while the javax overload uses
		// GlobalConfig.getClientAddress. scrapeRequestInfo overrides either result with a
		// non-blank X-FORWARDED-FOR header, stored verbatim.
		return GlobalConfig.getRemoteAddress(request);
	}

	/**
	 * To get the request address
	 *
	 * @param request is HttpServletRequest
	 *
	 * @return String
	 */
	public static String getClientAddress(javax.servlet.http.HttpServletRequest request) {
		// The javax overload uses GlobalConfig.getClientAddress. The jakarta overload calls a
		// different GlobalConfig method.
		return GlobalConfig.getClientAddress(request);
	}

	/**
	 * To check whether the mode has data inserted to the database
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean insertMode(int mode) {
		// To check if the mode is insert mode.
		if (mode == INSERT_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is add mode.
		if (mode == ADD_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is entry mode.
		if (mode == ENTRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is enter mode.
		if (mode == ENTER_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is entrance mode.
		if (mode == ENTRANCE_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To check whether the mode is a key mode
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean keyMode(int mode) {
		// To check if the mode is unknown mode.
		if (mode == UNKNOWN_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is insert mode.
		if (mode == INSERT_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is retrieve mode.
		if (mode == RETRIEVE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is query mode.
		if (mode == QUERY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is add mode.
		if (mode == ADD_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is entry mode.
		if (mode == ENTRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is enter mode.
		if (mode == ENTER_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is inquiry mode.
		if (mode == INQUIRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is display mode.
		if (mode == DISPLAY_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * The main method for GlobalBean program.
	 *
	 * @param args is String[]
	 */
	public static void main(String[] args) {
		// This command-line entry does nothing without arguments. With arguments it sets fsUser
		// and fsProg and prints the permission, which getPermission returns as null when fetching
		// fails.
		try {
			// the bean
			GlobalBean bean = new GlobalBean();

			// to check args
			if (args.length > 0) {
				// the user
				bean.setFsVar("fsUser", Arguments.getString(args, null, "-u", "-user"));

				// the program id
				bean.setFsVar("fsProg", Arguments.getString(args, "sfte004", "-pid"));

				// the permission
				Console.out.println(bean.getPermission());
			}
		} catch (Exception ex) {
			// to print the error
			Console.out.print(ex);
		}
	}

	/**
	 * To return the request mode
	 *
	 * @param mode is String
	 *
	 * @return int
	 */
	public static int parseAction(String mode) {
		// to check mode
		if (mode == null || mode.trim().length() <= 0) {
			// to return unknown mode
			return UNKNOWN_ACTION;
		}

		// To check if the mode is insert mode.
		if (mode.equalsIgnoreCase(INSERT_MODE)) {
			// to return insert_action
			return INSERT_ACTION;
		}

		// To check if the mode is update mode.
		if (mode.equalsIgnoreCase(UPDATE_MODE)) {
			// to return update_action
			return UPDATE_ACTION;
		}

		// To check if the mode is delete mode.
		if (mode.equalsIgnoreCase(DELETE_MODE)) {
			// to return delete_action
			return DELETE_ACTION;
		}

		// To check if the mode is retrieve mode.
		if (mode.equalsIgnoreCase(RETRIEVE_MODE)) {
			// to return retrieve action
			return RETRIEVE_ACTION;
		}

		// To check if the mode is verify mode.
		if (mode.equalsIgnoreCase(VERIFY_MODE)) {
			// to return verify action
			return VERIFY_ACTION;
		}

		// To check if the mode is collect mode.
		if (mode.equalsIgnoreCase(COLLECT_MODE)) {
			// to return collect action
			return COLLECT_ACTION;
		}

		// To check if the mode is query mode.
		if (mode.equalsIgnoreCase(QUERY_MODE)) {
			// to return query action
			return QUERY_ACTION;
		}

		// To check if the mode is view mode.
		if (mode.equalsIgnoreCase(VIEW_MODE)) {
			// to return view action
			return VIEW_ACTION;
		}

		// To check if the mode is show mode.
		if (mode.equalsIgnoreCase(SHOW_MODE)) {
			// to return show action
			return SHOW_ACTION;
		}

		// to check if the mode is edit mode.
		if (mode.equalsIgnoreCase(EDIT_MODE)) {
			// to return edit action
			return EDIT_ACTION;
		}

		// to check if the mode is erase mode.
		if (mode.equalsIgnoreCase(ERASE_MODE)) {
			// to return erase action
			return ERASE_ACTION;
		}

		// to check if the mode is add mode.
		if (mode.equalsIgnoreCase(ADD_MODE)) {
			// to return add action
			return ADD_ACTION;
		}

		// to check if the mode is inquiry mode.
		if (mode.equalsIgnoreCase(INQUIRY_MODE)) {
			// to return inquiry action
			return INQUIRY_ACTION;
		}

		// to check if the mode is diplay mode.
		if (mode.equalsIgnoreCase(DISPLAY_MODE)) {
			// to return display action
			return DISPLAY_ACTION;
		}

		// to check if the mode is chapter mode.
		if (mode.equalsIgnoreCase(CHAPTER_MODE)) {
			// to return chapter action
			return CHAPTER_ACTION;
		}

		// to check if the mode is resume mode.
		if (mode.equalsIgnoreCase(RESUME_MODE)) {
			// to return resume action
			return RESUME_ACTION;
		}

		// to check if the mode is home mode.
		if (mode.equalsIgnoreCase(HOME_MODE)) {
			// to return home action
			return HOME_ACTION;
		}

		// to check if the mode is entry mode.
		if (mode.equalsIgnoreCase(ENTRY_MODE)) {
			// to return entry action
			return ENTRY_ACTION;
		}

		// to check if the mode is enter mode.
		if (mode.equalsIgnoreCase(ENTER_MODE)) {
			// to return enter action
			return ENTER_ACTION;
		}

		// to check if the mode is cancel mode.
		if (mode.equalsIgnoreCase(CANCEL_MODE)) {
			// to return cancel action
			return CANCEL_ACTION;
		}

		// to check if the mode is return mode.
		if (mode.equalsIgnoreCase(RETURN_MODE)) {
			// to return return action
			return RETURN_ACTION;
		}

		// to check if the mode is user defined mode.
		if (mode.equalsIgnoreCase(USER_DEFINED_MODE)) {
			// to return user defined action
			return USER_DEFINED_ACTION;
		}

		// to check if the mode is remove mode.
		if (mode.equalsIgnoreCase(REMOVE_MODE)) {
			// to return remove action
			return REMOVE_ACTION;
		}

		// to check if the mode is reset mode.
		if (mode.equalsIgnoreCase(RESET_MODE)) {
			// to return reset action
			return RESET_ACTION;
		}

		// to check if the mode is enquiry mode.
		if (mode.equalsIgnoreCase(ENQUIRY_MODE)) {
			// to return enquiry action
			return ENQUIRY_ACTION;
		}

		// to check if the mode is entrance mode.
		if (mode.equalsIgnoreCase(ENTRANCE_MODE)) {
			// to return entrance action
			return ENTRANCE_ACTION;
		}

		// to check if the mode is sorting mode.
		if (mode.equalsIgnoreCase(SORTING_MODE)) {
			// to return sorting action
			return SORTING_ACTION;
		}

		// to check if the mode is paging mode.
		if (mode.equalsIgnoreCase(PAGING_MODE)) {
			// to return paging action
			return PAGING_ACTION;
		}

		// to check if the mode is import mode.
		if (mode.equalsIgnoreCase(IMPORT_MODE)) {
			// to return import action
			return IMPORT_ACTION;
		}

		// to check if the mode is export mode.
		if (mode.equalsIgnoreCase(EXPORT_MODE)) {
			// to return export action
			return EXPORT_ACTION;
		}

		// to check if the mode is launch mode.
		if (mode.equalsIgnoreCase(LAUNCH_MODE)) {
			// to return launch action
			return LAUNCH_ACTION;
		}

		// to check if the mode is keyexit mode.
		if (mode.equalsIgnoreCase(KEYEXIT_MODE)) {
			// to return keyexit action
			return KEYEXIT_ACTION;
		}

		// To check if the mode is a number string.
		try {
			// to return the mode integer value
			return Integer.parseInt(mode);
		} catch (Exception ex) {
			// to return user defined action
			return USER_DEFINED_ACTION;
		}
	}

	/**
	 * To parse a String value to a boolean value
	 *
	 * @param value is String
	 *
	 * @return boolean
	 */
	public static boolean parseBoolean(String value) {
		// To check if the value is available
		if (value != null && value.trim().length() > 0) {
			// Boolean.parseBoolean does not throw, and it does not trim. Only "true" in any letter
			// case gives true, so " true" with a leading space gives false.
			try {
				// Parse the value to boolean
				return Boolean.parseBoolean(value);
			} catch (Exception e) {
				// to return false
				return false;
			}
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To parse a String value to a int value
	 *
	 * @param value is String
	 *
	 * @return int
	 */
	public static int parseInt(String value) {
		// To parse the value
		return parseInt(value, 0);
	}

	/**
	 * To parse a String value to a int value
	 *
	 * @param value is String
	 * @param defaultValue is int
	 *
	 * @return int
	 */
	public static int parseInt(String value, int defaultValue) {
		// To check if the value is available
		if (value != null && value.trim().length() > 0) {
			// The value is not trimmed before parsing, so " 5" returns the default. Values outside
			// the int range also return the default.
			try {
				// Parse the value to int
				return Integer.parseInt(value);
			} catch (Exception e) {
				// to return default value
				return defaultValue;
			}
		} else {
			// to return default value
			return defaultValue;
		}
	}

	/**
	 * To parse the order is invert
	 *
	 * @param order is String
	 *
	 * @return String
	 */
	public static String parseInvertOrder(String order) {
		// Check if the order is setup
		if (order != null && order.trim().length() > 0) {
			// to invert the order
			return "ASC".equalsIgnoreCase(order) ? "DESC" : "ASC";
		} else {
			// the default order
			return "ASC";
		}
	}

	/**
	 * To check whether the modes have the information of refreshable
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean refreshMode(int mode) {
		// To check if the mode is insert mode.
		if (mode == INSERT_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is update mode.
		if (mode == UPDATE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is delete mode.
		if (mode == DELETE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is edit mode.
		if (mode == EDIT_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is erase mode.
		if (mode == ERASE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is resume mode.
		if (mode == RESUME_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To check whether the mode has the information of resumable
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean resumeMode(int mode) {
		// To check if the mode is resume mode.
		if (mode == RESUME_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is home mode.
		if (mode == HOME_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To check whether the mode has the information of retrievable
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean retrieveMode(int mode) {
		// To check if the mode is retrieve mode.
		if (mode == RETRIEVE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is collect mode.
		if (mode == COLLECT_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is query mode.
		if (mode == QUERY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is inquiry mode.
		if (mode == INQUIRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is enquiry mode.
		if (mode == ENQUIRY_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To check whether the mode has the information of updating
	 *
	 * @param mode is int
	 *
	 * @return boolean
	 */
	public static boolean updateMode(int mode) {
		// To check if the mode is view mode.
		if (mode == VIEW_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is show mode.
		if (mode == SHOW_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is display mode.
		if (mode == DISPLAY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is add mode.
		if (mode == ADD_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is entry mode.
		if (mode == ENTRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is retrieve mode.
		if (mode == RETRIEVE_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is query mode.
		if (mode == QUERY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is inquiry mode.
		if (mode == INQUIRY_ACTION) {
			// to return true
			return true;
		}

		// To check if the mode is keyexit.
		if (mode == KEYEXIT_ACTION) {
			// to return true
			return true;
		}

		// to return false
		return false;
	}

	/**
	 * To scrape request information to GlobalBean.
	 *
	 * @param request is HttpServletRequest
	 */
	private void scrapeRequestInfo(HttpServletRequest request) {
		// to set request path
		setFsVar("fsPath", request.getRequestURI());

		// to set the client address
		setFsVar("fsAddress", getClientAddress(request));

		// to get x forward for ip address
		String ipAddress = request.getHeader("X-FORWARDED-FOR");

		// to check if the ipaddress is available
		if (ipAddress != null && ipAddress.trim().length() > 0) {
			// to use the forwarded address
			setFsVar("fsAddress", ipAddress);
		}
	}

	/**
	 * To scrape request information to GlobalBean.
	 *
	 * @param request is HttpServletRequest
	 */
	private void scrapeRequestInfo(javax.servlet.http.HttpServletRequest request) {
		// to set request path
		setFsVar("fsPath", request.getRequestURI());

		// to set the client address
		setFsVar("fsAddress", getClientAddress(request));

		// to get x forward for ip address
		String ipAddress = request.getHeader("X-FORWARDED-FOR");

		// to check if the ipaddress is available
		if (ipAddress != null && ipAddress.trim().length() > 0) {
			// to use the forwarded address
			setFsVar("fsAddress", ipAddress);
		}
	}

	/**
	 * To release the bean object from memory
	 */
	@Override
	protected void finalize() throws Throwable {
		// to dispose the object
		dispose();

		// to call the super finalize method
		super.finalize();
	}

	/**
	 * To join the lines of the message into one line
	 *
	 * @param message is String
	 *
	 * @return String
	 */
	protected String parseMessage(String message) {
		// Check the message parameter
		if (message != null && message.indexOf("\n") >= 0) {
			// the string buffer for parsing the message
			StringBuilder buf = new StringBuilder();

			// the tokenizer for the lines of the message
			StringTokenizer token = new StringTokenizer(message, "\n");

			// loop
			while (token.hasMoreTokens()) {
				// the line marker
				buf.append(token.nextToken());
			}

			// to return message
			return buf.toString();
		} else {
			// to return message
			return message;
		}
	}

	/**
	 * To adjust the page of following changes or actions
	 *
	 * @param pager is Pager
	 */
	public void adjustPage(Pager pager) {
		// To check if pager is created
		if (pager != null && pager.getRows() > 0) {
			// the sizing
			int fsSizing = pager.getRows();

			// the limitations
			int chapter = parseFsChapter();

			// To check if the limitation is greater than zero
			if (chapter > 0 && fsSizing > 0) {
				// the page
				int page = parseFsPage();

				// the module
				int mod = fsSizing % chapter;

				// to check if the mod is zero
				if (mod == 0) {
					// the number of pages
					int numOfPages = fsSizing / chapter;

					// to check if the page is greater than the number of page
					if (page > numOfPages) {
						// the data page
						page = numOfPages;

						// to set fs page
						setFsPage(String.valueOf(page));
					}
				}
			}
		}
	}

	/**
	 * To affect records of database operations
	 *
	 * @param bean is BeanDataInterface
	 */
	public void affectRecords(BeanDataInterface bean) {
		// To check if the bean is available
		if (bean == null) {
			// to return immediately
			return;
		}

		// the records
		int records = bean.effectedRecords();

		// To check if the effected records
		if (records <= 0) {
			// the record size
			records = bean.size();
		}

		// TO affect the number of records
		affectRecords(records);
	}

	/**
	 * To affect records of database operations
	 *
	 * @param bean is BeanSchemaInterface
	 */
	public void affectRecords(BeanSchemaInterface bean) {
		// To check if the bean is available
		if (bean == null) {
			// to return immediately
			return;
		}

		// the records
		int records = bean.effectedRecords();

		// To check if the effected records
		if (records <= 0) {
			// the record size
			records = bean.size();
		}

		// TO affect the number of records
		affectRecords(records);
	}

	/**
	 * To affect records of database operations
	 *
	 * @param records is int
	 */
	public void affectRecords(int records) {
		// to affect records
		effectedRecords = records;
	}

	/**
	 * To store request's parameter map to parameters
	 *
	 * @param map is Map
	 */
	@SuppressWarnings("rawtypes")
	public void assignParameters(Map map) {
		// to check the map
		if (map == null) {
			// to return immediately
			return;
		}

		// to put all of the requestors map to request map
		requestParameters.putAll(map);
	}

	/**
	 * To create running this the request session page
	 *
	 * @param request is HttpServletRequest
	 * @param naming is String
	 */
	public void attainPage(HttpServletRequest request, String naming) {
		// To check if the naming is created
		if (naming == null) {
			// to return immediately
			return;
		}

		// Create the bean attainment for storing the bean object
		request.getSession().setAttribute(naming, this);
	}

	/**
	 * To create running this the request session page
	 *
	 * @param request is HttpServletRequest
	 * @param naming is String
	 */
	public void attainPage(javax.servlet.http.HttpServletRequest request, String naming) {
		// To check if the naming is created
		if (naming == null) {
			// to return immediately
			return;
		}

		// Create the bean attainment for storing the bean object
		request.getSession().setAttribute(naming, this);
	}

	/**
	 * To check whether the mode has buffer information in the response
	 *
	 * @return boolean
	 */
	public boolean bufferMode() {
		// To check if the mode has buffer information.
		return bufferMode(parseAction());
	}

	/**
	 * To check whether the mode has the information of changeable
	 *
	 * @return boolean
	 */
	public boolean changeMode() {
		// To check if the mode is changeable.
		return changeMode(parseAction());
	}

	/**
	 * To return a clone instance of this bean
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// the object
		GlobalBean copy = (GlobalBean) super.clone();

		// the fs variables
		copy.fshat = (HashMap) this.fshat.clone();

		// to return object
		return copy;
	}

	/**
	 * To create GlobalBean message of the alert informations
	 *
	 * @return String
	 */
	public String createAlertInfo() {
		// To create alert message of this bean object
		return PageUtility.createAlertInfo(this);
	}

	/**
	 * To create GlobalBean message of the alert informations
	 *
	 * @return String
	 */
	public String createAlertMessage() {
		// To create alert message of this bean object
		return PageUtility.createAlertMessage(this);
	}

	/**
	 * To create GlobalBean message of the error information
	 *
	 * @return String
	 */
	public String createErrorInfo() {
		// To create error message of this bean object
		return PageUtility.createErrorInfo(this);
	}

	/**
	 * To create the exception message of exception informations
	 *
	 * @param underbanner is boolean
	 *
	 * @return String
	 */
	public String createExceptionMessage(boolean underbanner) {
		// To create exception message of this bean object
		return PageUtility.createExceptionMessage(this, underbanner);
	}

	/**
	 * To create pager relates to bean chapter and page
	 *
	 * @return Pager
	 */
	public Pager createPager() {
		// the pager for paging
		return new Pager(parseFsChapter(), parseFsPage());
	}

	/**
	 * To creating the paging for the advanced web application
	 *
	 * @param fsRows is int
	 *
	 * @return String
	 */
	public String createPaging(int fsRows) {
		// To create the paging for the advanced web application
		return createPaging("submitChapter", "fschapterform", fsRows);
	}

	/**
	 * To creating the paging for the advanced web application
	 *
	 * @param fsRows is int
	 * @param jsFunction is String
	 *
	 * @return String
	 */
	public String createPaging(int fsRows, String jsFunction) {
		// To create the paging for the advanced web application
		return createPaging(jsFunction, "fschapterform", fsRows);
	}

	/**
	 * To creating the paging for the advanced web application
	 *
	 * @param pager is Pager
	 *
	 * @return String
	 */
	public String createPaging(Pager pager) {
		// To create paging for this bean object
		return createPaging(pager == null ? 0 : pager.getRows());
	}

	/**
	 * To creating the paging for the advanced web application
	 *
	 * @param jsFunction is String
	 * @param jsForm is String
	 * @param fsRows is int
	 *
	 * @return String
	 */
	public String createPaging(String jsFunction, String jsForm, int fsRows) {
		// To create paging for this bean object
		return PageUtility.createPaging(jsFunction, jsForm, this, fsRows);
	}

	/**
	 * To creating the paging for the advanced web application
	 *
	 * @param jsFunction is String
	 * @param jsForm is String
	 * @param pager is Pager
	 *
	 * @return String
	 */
	public String createPaging(String jsFunction, String jsForm, Pager pager) {
		// To create paging for this bean object
		return createPaging(jsFunction, jsForm, pager == null ? 0 : pager.getRows());
	}

	/**
	 * To creating the records offset/number for the result set in the request
	 *
	 * @param request is HttpServletRequest
	 * @param variableName is String
	 */
	public void createRecordsOffset(HttpServletRequest request, String variableName) {
		// to set at recordsOffset
		request.setAttribute(variableName, recordsOffset());
	}

	/**
	 * To creating the records offset/number for the result set in the request
	 *
	 * @param request is HttpServletRequest
	 * @param variableName is String
	 */
	public void createRecordsOffset(javax.servlet.http.HttpServletRequest request, String variableName) {
		// to set at recordsOffset
		request.setAttribute(variableName, recordsOffset());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 */
	public void createResponseStatus(JspWriter writer, HttpServletRequest request, HttpServletResponse response) {
		// the default error code is invoked
		createResponseStatus(writer, request, response, parseErrorcode(), getFsMessage());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public void createResponseStatus(JspWriter writer, HttpServletRequest request, HttpServletResponse response, int errorCode, String errorMessage) {
		// the default error code is invoked
		createResponseStatus(writer, request, response, errorCode, errorMessage, getFsState());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 * @param errorState is String
	 */
	public void createResponseStatus(JspWriter writer, HttpServletRequest request, HttpServletResponse response, int errorCode, String errorMessage, String errorState) {
		// To check if the error is exists in the message configure.
		String message = MessageConfig.getMessage(request, String.valueOf(errorCode));

		// To check if the message is available
		if (message != null && message.trim().length() > 0) {
			// Text configured for this code replaces the caller's message before JSON wrapping.
			// The lookup key is the decimal string of the code, for example "1029".
			errorMessage = message;
		}

		// the message
		errorMessage = createResponseJSONMessage(errorCode, errorMessage, errorState);

		// to build the response
		buildResponseStatus(writer, response, errorCode, errorMessage);
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 */
	public void createResponseStatus(JspWriter writer, HttpServletResponse response) {
		// the default error code is invoked
		createResponseStatus(writer, response, parseErrorcode(), getFsMessage());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public void createResponseStatus(JspWriter writer, HttpServletResponse response, int errorCode, String errorMessage) {
		// the default error code is invoked
		createResponseStatus(writer, response, errorCode, errorMessage, getFsState());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 * @param errorState is String
	 */
	public void createResponseStatus(JspWriter writer, HttpServletResponse response, int errorCode, String errorMessage, String errorState) {
		// the message
		errorMessage = createResponseJSONMessage(errorCode, errorMessage, errorState);

		// to build the response
		buildResponseStatus(writer, response, errorCode, errorMessage);
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
		// the default error code is invoked
		createResponseStatus(writer, request, response, parseErrorcode(), getFsMessage());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, int errorCode, String errorMessage) {
		// the default error code is invoked
		createResponseStatus(writer, request, response, errorCode, errorMessage, getFsState());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param request is HttpServletRequest
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 * @param errorState is String
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, int errorCode, String errorMessage, String errorState) {
		// To check if the error is exists in the message configure.
		String message = MessageConfig.getMessage(request, String.valueOf(errorCode));

		// To check if the message is available
		if (message != null && message.trim().length() > 0) {
			// Configured text for the code, looked up as its decimal string, takes precedence over
			// the caller's message.
			errorMessage = message;
		}

		// the message
		errorMessage = createResponseJSONMessage(errorCode, errorMessage, errorState);

		// to build the response
		buildResponseStatus(writer, response, errorCode, errorMessage);
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletResponse response) {
		// the default error code is invoked
		createResponseStatus(writer, response, parseErrorcode(), getFsMessage());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletResponse response, int errorCode, String errorMessage) {
		// the default error code is invoked
		createResponseStatus(writer, response, errorCode, errorMessage, getFsState());
	}

	/**
	 * To create error code to HttpServletResponse ( status)
	 *
	 * @param writer is JspWriter
	 * @param response is HttpServletResponse
	 * @param errorCode is int
	 * @param errorMessage is String
	 * @param errorState is String
	 */
	public void createResponseStatus(javax.servlet.jsp.JspWriter writer, javax.servlet.http.HttpServletResponse response, int errorCode, String errorMessage, String errorState) {
		// the message
		errorMessage = createResponseJSONMessage(errorCode, errorMessage, errorState);

		// to build the response
		buildResponseStatus(writer, response, errorCode, errorMessage);
	}

	/**
	 * To check whether the mode has performed the information of deleting
	 *
	 * @return boolean
	 */
	public boolean deleteMode() {
		// To check if the mode is delete mode.
		return deleteMode(parseAction());
	}

	/**
	 * To dispose the GlobalBean bean from memory
	 */
	@Override
	public void dispose() {
		// To dispose the content of this bean object
		if (fshat != null) {
			// to clear content
			fshat.clear();
		}

		// to dispose the content of variables
		fshat = null;

		// to dispose the super class
		super.dispose();
	}

	/**
	 * To return effected record objects of this bean data
	 */
	public int effectedRecords() {
		// To return effected record.
		return effectedRecords;
	}

	/**
	 * To ensure the fs order is set
	 */
	public void ensureOrder() {
		// To check if the fs order is available.
		String fsOrder = getFsOrder();

		// To check if the fs order is available
		if (fsOrder == null || fsOrder.trim().length() == 0) {
			// The order is ascending
			setFsOrder("");
		}
	}

	/**
	 * To fetcher the data definition of this global bean
	 */
	@Override
	public String fetchDefinition() {
		// the buffer definition
		StringBuilder buffer = new StringBuilder();

		// to create the version
		buffer.append(GlobalBean.class + "\n");

		// FS-20111005-145454
		buffer.append("FS-20111005-145454 : fixed parse error code by return absolute integer value\n");

		// FS-20170919-134000
		buffer.append("FS-20170919-134000 : Add method getParameterMap.\n");

		// definition
		return super.fetchDefinition() + buffer.toString();
	}

	/**
	 * To fetcher version of the main class
	 */
	@Override
	public String fetchVersion() {
		// to return the class name
		return super.fetchVersion() + GlobalBean.class + "=$Revision: FS-20170919-134000 $\n";
	}

	/**
	 * To get the fs action
	 */
	public String getFsAction() {
		// To return fs action
		return getFsVar("fsAction");
	}

	/**
	 * To get the fs address
	 */
	public String getFsAddress() {
		// To return fs address
		return getFsVar("fsAddress");
	}

	/**
	 * To get the fs agents
	 */
	public String getFsAgents() {
		// To return fs agents
		return getFsVar("fsAgents");
	}

	/**
	 * To get the fs ajax
	 */
	public String getFsAjax() {
		// To return fs ajax
		return getFsVar("fsAjax");
	}

	/**
	 * To get the fs ascending
	 */
	public String getFsAscending() {
		// To return fs ascending
		return getFsVar("fsAscending");
	}

	/**
	 * To get the fs Authorized level
	 */
	public int getFsAuthlevel() {
		// To return fs authorized level
		return parseInt(getFsVar("fsAuthlevel"), 0);
	}

	/**
	 * To get the fs branch
	 */
	public String getFsBranch() {
		// To return fs branch
		return getFsVar("fsBranch");
	}

	/**
	 * To get the fs branches
	 */
	public String getFsBranches() {
		// To return fs branches
		return getFsVar("fsBranches");
	}

	/**
	 * To get the fs brand
	 */
	public String getFsBrand() {
		// To return fs brand
		return getFsVar("fsBrand");
	}

	/**
	 * To get the fs brands
	 */
	public String getFsBrands() {
		// To return fs brands
		return getFsVar("fsBrands");
	}

	/**
	 * To get the fs center
	 */
	public String getFsCenter() {
		// To return fs center
		return getFsVar("fsCenter");
	}

	/**
	 * To get the fs center isolation
	 */
	public String getFsCenterIsolation() {
		// the isolation
		String result = getFsVar("fsCenterIsolation");
		// "-1" is the same default that parseFsCenterIsolation uses, so the String and int views
		// of an unset value agree.
		result = result == null ? "-1" : result;

		// To return fs center isolation
		return result;
	}

	/**
	 * To get the fs center section
	 */
	public String getFsCenterSection() {
		// To return fs center section
		return getFsVar("fsCenterSection");
	}

	/**
	 * To get the fs chapter
	 */
	public String getFsChapter() {
		// the limitation
		String result = getFsVar("fsChapter");
		// "0" matches parseFsChapter's default. A chapter of 0 disables paging in hasPaging,
		// nextChapter and getPageOffset.
		result = result == null ? "0" : result;

		// To return fs chapter
		return result;
	}

	/**
	 * To get the fs column
	 */
	public String getFsColumn() {
		// the column
		String result = getFsVar("fsColumn");
		// "-1" matches parseFsColumn's default for an unset column.
		result = result == null ? "-1" : result;

		// To return fs column
		return result;
	}

	/**
	 * To get the fs data type
	 */
	public String getFsDatatype() {
		// To return fs datatype
		return getFsVar("fsDatatype");
	}

	/**
	 * To get the fs date
	 */
	public String getFsDate() {
		// To return fs date
		return getFsVar("fsDate");
	}

	/**
	 * To get the fs division
	 */
	public String getFsDivision() {
		// To return fs division
		return getFsVar("fsDivision");
	}

	/**
	 * To get the fs error code
	 */
	public String getFsErrorcode() {
		// the error code from bean
		String result = getFsVar("fsErrorcode");
		// "0" matches parseFsErrorcode's default. This is the raw stored code, without the
		// adjustment that parseErrorcode applies.
		result = result == null ? "0" : result;

		// To return fs errorcode
		return result;
	}

	/**
	 * To get the from branch
	 */
	public String getFsFrombranch() {
		// To get the from branch from Fs variable
		String result = getFsVar("fsFrombranch");

		// To check if the result is available
		if (result == null) {
			// to get permission
			PermissionInterface permit = getPermission();

			// to check the permission
			if (permit != null && !permit.canAlls()) {
				// To return fs branch
				return getFsBranch();
			} else {
				// to return get the from branch
				return GlobalBean.KN_FROM_BRANCH;
			}
		} else {
			// to return from branch
			return result;
		}
	}

	/**
	 * To get the fs global isolation
	 */
	public int getFsGlobalIsolation() {
		// To return fs global isolation
		return parseInt(getFsVar("fsGlobalIsolation"), -1);
	}

	/**
	 * To get the fs global section
	 */
	public String getFsGlobalSection() {
		// To return fs global section
		return getFsVar("fsGlobalSection");
	}

	/**
	 * To get the fs group
	 */
	public String getFsGroup() {
		// To return fs group
		return getFsVar("fsGroup");
	}

	/**
	 * To get the fs head branch
	 */
	public String getFsHeadBranch() {
		// To return fs head branch
		return getFsVar("fsHeadBranch");
	}

	/**
	 * To get the fs head site
	 */
	public String getFsHeadSite() {
		// To return fs head site
		return getFsVar("fsHeadSite");
	}

	/**
	 * To get the fs information
	 */
	public String getFsInformation() {
		// To get the fs Information
		String fsInfo = getFsVar("fsInfo");

		// to change null fs information to blank
		if (fsInfo == null) {
			// A missing value becomes an empty string, so BeanUtility.nativeToUnicode is never
			// given null.
			fsInfo = "";
		}

		// To convert native to unicode
		return BeanUtility.nativeToUnicode(fsInfo);
	}

	/**
	 * To get the fs isolation
	 */
	public String getFsIsolation() {
		// the isolation
		String result = getFsVar("fsIsolation");
		// "-1" matches parseFsIsolation's default.
		result = result == null ? "-1" : result;

		// To return fs isolation
		return result;
	}

	/**
	 * To get the fs json
	 */
	public String getFsJson() {
		// To return fs json
		return getFsVar("fsJson");
	}

	/**
	 * To get the fs jsonarray
	 */
	public String getFsJsonarray() {
		// To return fs jsonarray
		return getFsVar("fsJsonarray");
	}

	/**
	 * To get the fs jsondata
	 */
	public String getFsJsondata() {
		// To return fs jsondata
		return getFsVar("fsJsondata");
	}

	/**
	 * To get the fs key
	 */
	public String getFsKey() {
		// To return fs key
		return getFsVar("fsKey");
	}

	/**
	 * To get the fs language
	 */
	public String getFsLanguage() {
		// To return fs language
		return getFsVar("fsLanguage");
	}

	/**
	 * To get the fs limit
	 */
	public String getFsLimit() {
		// the limitation
		String result = getFsVar("fsLimit");
		// "0" matches parseFsLimit's default.
		result = result == null ? "0" : result;

		// To return fs limitation
		return result;
	}

	/**
	 * To get the fs loading
	 */
	public String getFsLoading() {
		// To return fs loading
		return getFsVar("fsLoading");
	}

	/**
	 * To get the fs message
	 */
	public String getFsMessage() {
		// To get the fs message
		String fsMessage = getFsVar("fsMessage");

		// to change null fs message to blank
		if (fsMessage == null) {
			// A missing message becomes an empty string before conversion. The
			// createResponseStatus overloads that take no message use this value.
			fsMessage = "";
		}

		// To convert native to unicode
		return BeanUtility.nativeToUnicode(fsMessage);
	}

	/**
	 * To get the fs mode
	 */
	public String getFsMode() {
		// the mode
		String result = getFsVar("fsMode");

		// to check the result
		if (result == null) {
			// A missing mode gives an empty string, so isMode and reviseMode can compare it
			// without a null check.
			return "";
		} else {
			// the mode
			return result;
		}
	}

	/**
	 * To get the fs network ip
	 */
	public String getFsNetwork() {
		// To return fs network
		return getFsVar("network");
	}

	/**
	 * To get the fs number
	 */
	public String getFsNumber() {
		// the number
		String result = getFsVar("fsNumber");
		// "-1" matches parseFsNumber's default.
		result = result == null ? "-1" : result;

		// To return fs number
		return result;
	}

	/**
	 * To get the fs order
	 */
	public String getFsOrder() {
		// To return fs order
		return getFsVar("fsOrder");
	}

	/**
	 * To get the fs page
	 */
	public String getFsPage() {
		// the page
		String result = getFsVar("fsPage");
		// "0" matches parseFsPage's default. Page 0 is paged as the first page.
		result = result == null ? "0" : result;

		// To return fs page
		return result;
	}

	/**
	 * To get the fs party
	 */
	public String getFsParty() {
		// To return fs party
		return getFsVar("fsParty");
	}

	/**
	 * To get the fs passport key
	 */
	public String getFsPassport() {
		// To get the fs passport
		return getFsVar("fsPassport");
	}

	/**
	 * To get the fs path
	 */
	public String getFsPath() {
		// To return fs path
		return getFsVar("fsPath");
	}

	/**
	 * To get fs periodical data
	 */
	public String getFsPeriodical() {
		// To return fs periodical
		return getFsVar("fsPeriodical");
	}

	/**
	 * To get the fs position
	 */
	public String getFsPosition() {
		// To return fs position
		return getFsVar("fsPosition");
	}

	/**
	 * To get the fs private ip
	 */
	public String getFsPrivate() {
		// To return fs private
		return getFsVar("privateip");
	}

	/**
	 * To get the fs program id
	 */
	public String getFsProg() {
		// To return fs program id
		return getFsVar("fsProg");
	}

	/**
	 * To get the fs program group
	 */
	public String getFsProggroup() {
		// To return fs program group
		return getFsVar("fsProggroup");
	}

	/**
	 * To get the fs roles
	 */
	public String getFsRoles() {
		// To return fs roles
		return getFsVar("fsRoles");
	}

	/**
	 * To get the fs row id
	 */
	public String getFsRowid() {
		// To return fs rowid
		return getFsVar("fsRowid");
	}

	/**
	 * To get the fs section
	 */
	public String getFsSection() {
		// To return fs section
		return getFsVar("fsSection");
	}

	/**
	 * To get the fs session id
	 */
	public String getFsSessionid() {
		// To return fs session id
		return getFsVar("sessionid");
	}

	/**
	 * To get the fs site
	 */
	public String getFsSite() {
		// To return fs site
		return getFsVar("fsSite");
	}

	/**
	 * To get the fs sites
	 */
	public String getFsSites() {
		// To return fs sites
		return getFsVar("fsSites");
	}

	/**
	 * To get the fs sorter
	 */
	public String getFsSorter() {
		// To return fs sorter
		return getFsVar("fsSorter");
	}

	/**
	 * To get the fs state
	 */
	public String getFsState() {
		// To get the fs state
		String result = getFsVar("fsState");

		// To check the result
		if (result == null) {
			// A missing state gives an empty string. It is the default errorState in
			// createResponseStatus, so the JSON "state" member is empty rather than absent.
			return "";
		} else {
			// to return the state
			return result;
		}
	}

	/**
	 * To get the fs supervisor id
	 */
	public String getFsSupervisor() {
		// To return fs supervisor
		return getFsVar("fsSupervisor");
	}

	/**
	 * To get the fs sync os
	 */
	public String getFsSyncos() {
		// To return fs sync os
		return getFsVar("fsSyncos");
	}

	/**
	 * To get the fs system data
	 */
	public String getFsSystem() {
		// To return fs system
		return getFsVar("fsSystem");
	}

	/**
	 * To get the fs system date
	 */
	public String getFsSystemdate() {
		// To return fs system date
		return getFsVar("fsSystemDate");
	}

	/**
	 * To get the target web page
	 */
	public String getFsTarget() {
		// To get the fs target for the new advanced page to the directory web application
		String result = getFsVar("fsTarget");

		// To check if the result is available
		if (result == null) {
			// A missing target gives an empty string. hasTarget reads the raw value instead and
			// also treats a blank value as absent.
			return "";
		} else {
			// To return fs target
			return result;
		}
	}

	/**
	 * To get the to branch
	 */
	public String getFsTobranch() {
		// To get the to branch from Fs variable
		String result = getFsVar("fsTobranch");

		// To check if the result is available
		if (result == null) {
			// to get permission
			PermissionInterface permit = getPermission();

			// to check the permission
			if (permit != null && !permit.canAlls()) {
				// To return fs branch
				return getFsBranch();
			} else {
				// to return the to branch
				return GlobalBean.KN_TO_BRANCH;
			}
		} else {
			// to return to branch
			return result;
		}
	}

	/**
	 * To get the fs user
	 */
	public String getFsUser() {
		// To return fs user
		return getFsVar("fsUser");
	}

	/**
	 * To get the fs username
	 */
	public String getFsUsername() {
		// To return fs username
		return getFsVar("fsUserNaming");
	}

	/**
	 * To get the fs variable
	 */
	public String getFsVar(String name) {
		// To return fs variable
		return getFsVar(name, isPreservedXML());
	}

	/**
	 * To get the fs variable
	 */
	public String getFsVar(String name, boolean xmlPreserved) {
		// to check name
		if (name == null) {
			// A null name returns null without a lookup, because setFsVar never stores a null key.
			return null;
		}

		// To return fs variable
		String result = (String) fshat.get(name);

		// to check the preserved XML
		if (!xmlPreserved) {
			// To return fs variable
			return result;
		}

		// to check the result
		if (result != null) {
			// to preserve XML
			return BeanUtility.preserveXML(result);
		} else {
			// To return fs variable
			return result;
		}
	}

	/**
	 * To get the fs xml
	 */
	public String getFsXml() {
		// To return fs xml
		return getFsVar("fsXml");
	}

	/**
	 * To get the fs xml data
	 */
	public String getFsXmldata() {
		// To return fs xmldata
		return getFsVar("fsXmldata");
	}

	/**
	 * To get the name of relatable table
	 */
	@Override
	public String getName() {
		// To get the name
		return getFsUser();
	}

	/**
	 * To get the native fs message
	 *
	 * @return String
	 */
	public String getNativeMessage() {
		// To get the fs message
		String fsMessage = getFsVar("fsMessage");

		// to change null fs message to blank
		if (fsMessage == null) {
			// Unlike getFsMessage, the text is returned without native-to-unicode conversion.
			fsMessage = "";
		}

		// To return the message as it is
		return fsMessage;
	}

	/**
	 * To get page offset object
	 */
	public PageOffset getPageOffset() {
		// Parse the page and chapter variable
		int page = parseFsPage(); // the page
		// A chapter of 0 means no page size. There is then no clamping, and the offset is 0 for
		// any page, because (page - 1) * 0 = 0.
		int chapter = parseFsChapter(); // the limitation
		// This value comes from affectRecords. While it is 0, the page is never clamped, so an
		// fsPage beyond the data gives an offset past the last record.
		int totalRows = effectedRecords(); // the records

		// To check if page or chapter is available
		if (totalRows > 0 && chapter > 0) {
			// the total pages
			int totalPages = 0;

			// check no more record in the limitation
			for (int i = 0; i < totalRows; i += chapter) {
				// page increase
				totalPages++;
			}

			// to check if the page is greater than the total pages
			if (page > totalPages) {
				// the page
				page = totalPages;

				// the page
				setFsPage(page);
			}
		}

		// the offset
		int offset = 0;

		// The offset
		if (page > 0) {
			// Pages 0 and 1 both give offset 0. Example: 25 records with chapter 10 gives 3 pages
			// from the loop above, starting at offsets 0, 10 and 20. An fsPage of 5 is clamped to
			// 3 and written back into fsPage, so the offset is (3 - 1) * 10 = 20.
			offset = (page - 1) * chapter;
		}

		// to return page offset object
		return new PageOffset(page, offset, chapter);
	}

	/**
	 * To get the parameter map from the bean global variable
	 *
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	public Map getParameterMap() {
		// to return parameter map
		return fshat;
	}

	/**
	 * To get the permission of relatable table
	 */
	public PermissionBean getPermission() {
		// to permission from the name space
		PermissionBean permit = (PermissionBean) fshat.get("fsPermission");

		// to check the permit is available
		if (permit == null || permit.isEmpty()) {
			// A failure to fetch the permission is logged, and null is returned instead of an
			// exception. A fetched permission is cached in fshat, so it is fetched again only
			// while it is missing or empty. The Connection overload below lets the exception
			// propagate and does not pass fsSection.
			try {
				// the all permission
				permit = AccessorBean.fetchPermission(getFsSection(), getFsUser(), getFsProg(), getFsGroup());

				// To store permission state.
				setPermission(permit);
			} catch(Exception ex) {
				// The logger for getting permission.
				Trace.error(this, ex);
			}
		}

		// To return permission
		return permit;
	}

	/**
	 * To get the permission of relatable table
	 */
	public PermissionBean getPermission(Connection connection) throws Exception {
		// to permission from the name space
		PermissionBean permit = (PermissionBean) fshat.get("fsPermission");

		// to check the permit is available
		if (permit == null || permit.isEmpty()) {
			// the all permission
			permit = AccessorBean.fetchPermission(connection, getFsUser(), getFsProg(), getFsGroup());

			// To store permission state.
			setPermission(permit);
		}

		// To return permission
		return permit;
	}

	/**
	 * To getting raw parameters or raw body data.
	 *
	 * @return String
	 */
	public String getRawParameters() {
		// to return raw parameters
		return rawParameters;
	}

	/**
	 * To get relatable interface object
	 */
	@Override
	public String getRelatable() {
		// To return the relatable table of this abstract class
		return super.getRelatable() == null ? getFsUser() == null ? super.getName() : getFsUser() : super.getRelatable();
	}

	/**
	 * To get request headers
	 *
	 * @return Map
	 */
	public Map<String, String> getRequestHeaders() {
		// to return request headers
		return requestHeaders;
	}

	/**
	 * To get request parameters
	 *
	 * @return Map
	 */
	public Map<String, String> getRequestParameters() {
		// to return request parameters
		return requestParameters;
	}

	/**
	 * To check if paging is needed for this bean object
	 *
	 * @param fsRows is int
	 *
	 * @return boolean
	 */
	public boolean hasPaging(int fsRows) {
		// The limitation
		int chapter = parseFsChapter(); // the limitation of this bean object

		// To check if the limitation is zero
		if (chapter <= 0 || fsRows <= chapter) {
			// to return false
			return false;
		}

		// to return true
		return true;
	}

	/**
	 * To check if paging is needed for this bean object
	 *
	 * @param pager is Pager
	 *
	 * @return boolean
	 */
	public boolean hasPaging(Pager pager) {
		// To check paging for this bean object
		return hasPaging(pager == null ? 0 : pager.getRows());
	}

	/**
	 * To check if the target is available or not
	 *
	 * @return boolean
	 */
	public boolean hasTarget() {
		// To get the fs target for the new advanced page to the directory web application
		String value = getFsVar("fsTarget");

		// To check if the value is available
		if (value != null && value.trim().length() > 0) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check whether the mode has the information of the add of data
	 *
	 * @return boolean
	 */
	public boolean insertMode() {
		// To check if the mode is insert mode.
		return insertMode(parseAction());
	}

	/**
	 * To get the invert order
	 *
	 * @return String
	 */
	public String invertOrder() {
		// To parse invert order.
		return parseInvertOrder(getFsOrder());
	}

	/**
	 * To check if the record is ajax or not
	 *
	 * @return boolean
	 */
	public boolean isAjax() {
		// To check if the data is ajax or not.
		return parseBoolean(getFsVar("fsAjax"));
	}

	/**
	 * To check whether the mode is allowable to do the actions
	 *
	 * @return boolean
	 */
	public boolean isAllowable(AccessorBean bean) throws Exception {
		// The action is taken from fsAction through parseAction. A missing or blank fsAction
		// becomes UNKNOWN_ACTION and is checked as an insert below. A word that matches no mode
		// becomes USER_DEFINED_ACTION. A numeric string is used as the action number itself, so
		// "2553" is checked as DELETE_ACTION.
		return isAllowable(bean, parseAction());
	}

	/**
	 * To check whether the mode is allowable to do the actions
	 *
	 * @return boolean
	 */
	public boolean isAllowable(AccessorBean bean, int mode) throws Exception {
		// To check the accessor bean.
		if (bean != null) {
			// This log line runs before the switch for every action, including actions that need
			// no permission. It calls bean.getPermission once more only so it can print the
			// result.
			Trace.info(bean, "user=" + bean.getFsUser() + ", prog=" + getFsProg() + ", action=" + getFsAction() + ", permit=" + bean.getPermission(getFsProg(), getFsGroup()));

			// To do the switch mode.
			switch (mode) {
			// Insert-like actions require insert permission, and so does UNKNOWN_ACTION. The
			// per-program permission decides when fsProg is set and the accessor returns one for
			// fsProg and fsGroup. Otherwise the accessor's own flag decides. Every case below
			// repeats this two-level pattern.
			case INSERT_ACTION:
			case UNKNOWN_ACTION:
			case ADD_ACTION:
			case ENTRY_ACTION:
			case ENTER_ACTION:
			case ENTRANCE_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canInsert()) {
							// A refusal throws instead of returning false, so the return after
							// this check always yields true. Callers must catch BeanException to
							// learn that an action was refused. The codes run from -9001 for
							// insert to -9007 for launch.
							throw new BeanException("Insert permisssion is not allow", -9001);
						}

						// to insert permission
						return permit.canInsert();
					}
				}

				// to check the permission
				if (!bean.canInsert()) {
					// This is reached when fsProg is null or when the accessor has no permission
					// entry for this program and group.
					throw new BeanException("Insert permisssion is not allow", -9001);
				}

				// to insert permission
				return bean.canInsert();
			// UPDATE and EDIT share the update check. Both fail with -9002, whether the program
			// permission or the accessor refused them.
			case UPDATE_ACTION:
			case EDIT_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canUpdate()) {
							throw new BeanException("Update permission is not allow", -9002);
						}

						// to update permission
						return permit.canUpdate();
					}
				}

				// to check the permission
				if (!bean.canUpdate()) {
					throw new BeanException("Update permission is not allow", -9002);
				}

				// to update permission
				return bean.canUpdate();
			// DELETE and ERASE share the delete check and fail with -9003. REMOVE_ACTION is not
			// listed here, so it reaches the default branch.
			case DELETE_ACTION:
			case ERASE_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canDelete()) {
							throw new BeanException("Delete permission is not allow", -9003);
						}

						// to delete permission
						return permit.canDelete();
					}
				}

				// to check the permission
				if (!bean.canDelete()) {
					throw new BeanException("Delete permission is not allow", -9003);
				}

				// to delete permission
				return bean.canDelete();
			// All five retrieval-style actions share the retrieve check and fail with -9004.
			case RETRIEVE_ACTION:
			case COLLECT_ACTION:
			case QUERY_ACTION:
			case INQUIRY_ACTION:
			case ENQUIRY_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canRetrieve()) {
							throw new BeanException("Retrieve permission is not allow", -9004);
						}

						// to retrieve permission
						return permit.canRetrieve();
					}
				}

				// to check the permission
				if (!bean.canRetrieve()) {
					throw new BeanException("Retrieve permission is not allow", -9004);
				}

				// to retrieve permission
				return bean.canRetrieve();
			// Only IMPORT_ACTION, parsed from fsAction, reaches this check. isImportMode looks at
			// fsMode instead and is not consulted here.
			case IMPORT_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canImport()) {
							throw new BeanException("Import permission is not allow", -9005);
						}

						// to import permission
						return permit.canImport();
					}
				}

				// to check the permission
				if (!bean.canImport()) {
					throw new BeanException("Import permission is not allow", -9005);
				}

				// to import permission
				return bean.canImport();
			// Only EXPORT_ACTION reaches this check. It fails with -9006.
			case EXPORT_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canExport()) {
							throw new BeanException("Export permission is not allow", -9006);
						}

						// to export permission
						return permit.canExport();
					}
				}

				// to check the permission
				if (!bean.canExport()) {
					throw new BeanException("Export permission is not allow", -9006);
				}

				// to export permission
				return bean.canExport();
			// Only LAUNCH_ACTION reaches this check. It fails with -9007.
			case LAUNCH_ACTION:
				// To check the program id is available
				if (getFsProg() != null) {
					// to get permission
					PermissionBean permit = bean.getPermission(getFsProg(), getFsGroup());

					// to check the permission
					if (permit != null) {
						// To check the permission
						if (!permit.canLaunch()) {
							throw new BeanException("Launch permission is not allow", -9007);
						}

						// to launch permission
						return permit.canLaunch();
					}
				}

				// to check the permission
				if (!bean.canLaunch()) {
					throw new BeanException("Launch permission is not allow", -9007);
				}

				// to launch permission
				return bean.canLaunch();
			// Every other action is allowed with no permission check. This covers VIEW, SHOW,
			// HOME, CANCEL, USER_DEFINED, REMOVE and any numeric value outside the listed
			// constants. A null accessor bean is also allowed, by the return after the switch.
			default:
				break;
			}
		}

		// to return true
		return true;
	}

	/**
	 * To check whether the mode is allowable to do the actions
	 *
	 * @return boolean
	 */
	public boolean isAllowable(AccessorBean bean, String mode) throws Exception {
		// To check if the mode is allowable or not.
		return isAllowable(bean, parseAction(mode));
	}

	/**
	 * To check if the order is ascending or not
	 *
	 * @return boolean
	 */
	public boolean isAscending() {
		// To check if the order is ascending or not
		return parseBoolean(getFsVar("fsAscending"));
	}

	/**
	 * To check if validation is cancel or not
	 *
	 * @return boolean
	 */
	public boolean isCancelValidation() {
		// Only setCancelValidation changes this flag, and no method here acts on it.
		return cancelValidation;
	}

	/**
	 * To check whether the action is create or not
	 *
	 * @return boolean
	 */
	public boolean isCreateAction() {
		// the action
		int fsaction = parseAction();

		// to check
		if (fsaction == ADD_ACTION || fsaction == INSERT_ACTION || fsaction == ENTER_ACTION || fsaction == ENTRY_ACTION || fsaction == ENTRANCE_ACTION) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check whether the action is delete or not
	 *
	 * @return boolean
	 */
	public boolean isDeleteAction() {
		// the action
		int fsaction = parseAction();

		// to check
		if (fsaction == DELETE_ACTION || fsaction == ERASE_ACTION) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the throwable come with exceptions.
	 *
	 * @return boolean
	 */
	public boolean isException() {
		// to check Fs variable, which may also be set as text from the request
		Object fsException = fshat.get("fsException");

		// to check fs exception
		if (fsException instanceof Boolean) {
			// to return fs exception
			return ((Boolean) fsException).booleanValue();
		} else if (fsException != null) {
			// to parse the text value
			return parseBoolean(fsException.toString());
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if export mode
	 *
	 * @return boolean
	 */
	public boolean isExportMode() {
		// To check if export mode
		return isMode("EXPORT");
	}

	/**
	 * To check if the fs is ignore
	 *
	 * @return boolean
	 */
	public boolean isIgnore() {
		// To check if the fs is ignored.
		return parseBoolean(getFsVar("fsIgnore"));
	}

	/**
	 * To check if import mode
	 *
	 * @return boolean
	 */
	public boolean isImportMode() {
		// To check if import mode
		return isMode("IMPORT");
	}

	/**
	 * To check if the transaction is isolated or not.
	 *
	 * @return boolean
	 */
	public boolean isIsolateTransactions() {
		// Only setIsolateTransactions changes this flag, and no method here acts on it.
		return isolateTransactions;
	}

	/**
	 * To check if the fs json is true
	 *
	 * @return boolean
	 */
	public boolean isJson() {
		// To check if the data is json.
		if (parseBoolean(getFsVar("fsJson")) || "json".equalsIgnoreCase(getFsDatatype())) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the fs jsonarray is true
	 *
	 * @return boolean
	 */
	public boolean isJsonarray() {
		// To check if the data is json array.
		if (parseBoolean(getFsVar("fsJsonarray")) || "jsonarray".equalsIgnoreCase(getFsDatatype())) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the record is json data or not
	 *
	 * @return boolean
	 */
	public boolean isJsondata() {
		// To check if the data is json data.
		if (parseBoolean(getFsVar("fsJsondata")) || "jsondata".equalsIgnoreCase(getFsDatatype())) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the fs loading is true
	 *
	 * @return boolean
	 */
	public boolean isLoading() {
		// To check if the data is loading.
		return parseBoolean(getFsVar("fsLoading"));
	}

	/**
	 * To check if the mode is one of the given modes.
	 *
	 * @return boolean
	 */
	public boolean isMode(String... verifyModes) {
		// the mode
		String mode = getFsMode();

		// To check the verifyModes
		if (verifyModes != null) {
			// to loop verifyModes array
			for (String verifymode : verifyModes) {
				// The comparison ignores case, so isExportMode matches an fsMode of "export".
				// getFsMode never returns null, so a blank mode matches only an empty string
				// entry.
				if (verifymode.equalsIgnoreCase(mode)) {
					return true;
				}
			}

			// None of the given modes matched. An empty array also ends here.
			return false;
		} else {
			// A null array matches nothing.
			return false;
		}
	}

	/**
	 * To check if the fs periodical is set
	 *
	 * @return boolean
	 */
	public boolean isPeroidical() {
		// To check if the data is periodical.
		String fsperiodical = getFsVar("fsPeriodical");

		// to check periodical
		if (fsperiodical != null && fsperiodical.trim().length() > 0) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the xml is preserved or not
	 *
	 * @return boolean
	 */
	public boolean isPreservedXML() {
		// getFsVar(String) reads this flag, so turning it on changes what every String getter
		// returns, passing each non-null value through BeanUtility.preserveXML.
		return xmlPreserved;
	}

	/**
	 * To check if the action is retrieve request or not
	 *
	 * @return boolean
	 */
	public boolean isRetrieveAction() {
		// the action
		int fsaction = parseAction();

		// to check
		if (fsaction == RETRIEVE_ACTION || fsaction == QUERY_ACTION || fsaction == INQUIRY_ACTION || fsaction == ENQUIRY_ACTION || fsaction == COLLECT_ACTION) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the record is success or not
	 *
	 * @return boolean
	 */
	public boolean isSuccess() {
		// To check if the data is success.
		return parseBoolean(getFsVar("fsSuccess"));
	}

	/**
	 * To check whether the action is update or not
	 *
	 * @return boolean
	 */
	public boolean isUpdateAction() {
		// the action
		int fsaction = parseAction();

		// to check
		if (fsaction == EDIT_ACTION || fsaction == UPDATE_ACTION) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the fs xml is true
	 *
	 * @return boolean
	 */
	public boolean isXml() {
		// To check if the data is xml.
		if (parseBoolean(getFsVar("fsXml")) || "xml".equalsIgnoreCase(getFsDatatype())) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check if the record is xmldata or not
	 *
	 * @return boolean
	 */
	public boolean isXmldata() {
		// To check if the data is xml data.
		if (parseBoolean(getFsVar("fsXmldata")) || "xmldata".equalsIgnoreCase(getFsDatatype())) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check whether the mode has the information of key modes
	 *
	 * @return boolean
	 */
	public boolean keyMode() {
		// To check if the mode is key mode.
		return keyMode(parseAction());
	}

	/**
	 * To check whether the current row is parsed into the chapter
	 *
	 * @return boolean
	 */
	public boolean nextChapter(int fsRows) {
		// To check the next chapter
		return nextChapter(fsRows, 0);
	}

	/**
	 * To check whether the current row is parsed into the chapter
	 *
	 * @return boolean
	 */
	public boolean nextChapter(int fsRows, int fsSizing) {
		// the number of rows
		int chapter = parseFsChapter();

		// To check the chapter
		if (chapter > 0) {
			// the page
			int page = parseFsPage();

			// To Check the fs sizing
			if (fsSizing > 0) {
				// the module
				int mod = fsSizing % chapter;

				// to check if the mod is zero
				if (mod == 0) {
					// the number of pages
					int numOfPages = fsSizing / chapter;

					// to check if the page is greater than the number of page
					if (page > numOfPages) {
						// the data page
						page--;
					}
				}
			}

			// the minimum row
			int fsMinRow = (page - 1) * chapter;

			// the maximum row
			int fsMaxRow = page * chapter;

			// the maximum row
			if (fsMaxRow <= 0) {
				// Page 0 or below gives an upper bound of 0 or less, so the bound is widened to
				// one chapter, and page 0 shows the first chapter. Example with chapter 10: page 2
				// keeps rows 11 to 20 (returns false) and returns true for all other rows, while
				// page 0 keeps rows up to 10. When fsSizing is an exact multiple of chapter, a
				// page past the end is stepped back by one. For example, 20 rows with chapter 10
				// and page 3 is treated as page 2.
				fsMaxRow = chapter;
			}

			// To check the fs rows parameter
			if (fsRows <= fsMinRow || fsRows > fsMaxRow) {
				// to return true
				return true;
			}
		}

		// To check the current row index
		return false;
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(AccessorBean bean) {
		// Check if the bean is available
		if (bean == null) {
			// to return immediately
			return;
		}

		// enumeration
		Enumeration els = bean.fshat.keys();

		// loop for enumeration of element
		while (els.hasMoreElements()) {
			// the element
			String key = (String) els.nextElement();

			// to get the object
			Object value = bean.fshat.get(key);

			// To insert the variable
			fshat.put(key, value);
		}

		// To store permission state.
		setPermission(bean.getPermission(getFsProg(), getFsGroup()));
	}

	/**
	 * To obtain relatable bean table from the uploader
	 */
	public void obtain(SmartUpload uploader) {
		// To obtain from the uploader
		obtainFrom(uploader);
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(HttpServletRequest request) {
		// To check HttpServletRequest
		obtainFrom(request);
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(HttpSession session) {
		// To check session
		if (session == null) {
			// to return immediately
			return;
		}

		// the language
		String lang = (String) session.getAttribute("default_language");

		// to check the fs language
		if (lang != null) {
			// The session's "default_language" overwrites any fsLanguage already set. In
			// obtaining, a later copy from an accessor that holds fsLanguage replaces it again.
			setFsLanguage(lang);
		}
	}

	/**
	 * To obtain relatable bean table from the uploaded request attachment
	 */
	public void obtain(List<FileItem> items) {
		// To check request
		if (items == null) {
			// to return immediately
			return;
		}

		// the parameters and values from the request
		for (FileItem item : items) {
			// to check if the item is common field
			if (item.isFormField()) {
				// parameter name
				String parameterName = item.getFieldName();

				// check parameter
				for (String key : FIELDS) {
					// To check if the parameter name is equal
					if (parameterName.equals(key)) {
						// To set object variable
						setFsVar(key, item.getString());

						// A field that appears more than once is set once per occurrence, so the
						// last form value wins. Non-form items, meaning uploaded files, are never
						// copied.
						break; // to break loop
					}
				}
			}
		}
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(@SuppressWarnings("rawtypes") Map map) {
		// To check map
		if (map == null) {
			// to return immediately
			return;
		}

		// enumeration
		Iterator els = map.keySet().iterator();

		// loop for enumeration of element
		while (els.hasNext()) {
			// the element
			Object name = els.next();

			// To check the parameter
			for (int i = 0; i < FIELDS.length; i++) {
				// key
				String key = name.toString();

				// To check if the parameter name is equal
				if (key.equals(FIELDS[i])) {
					// setting variable to global bean object
					Object value = map.get(key);

					// To set object variable
					setFsVar(name.toString(), value == null ? null : value.toString());

					// To break loop if the parameter is done
					break;
				}
			}
		}
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(javax.servlet.http.HttpServletRequest request) {
		// To check HttpServletRequest
		obtainFrom(request);
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(javax.servlet.http.HttpSession session) {
		// To check session
		if (session == null) {
			// to return immediately
			return;
		}

		// the language
		String lang = (String) session.getAttribute("default_language");

		// to check the fs language
		if (lang != null) {
			// The session language overwrites fsLanguage. An accessor copied afterwards may
			// replace it.
			setFsLanguage(lang);
		}
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtain(Pager pager) {
		// To check the pager
		if (pager != null) {
			// to setup chapter into fs chapter
			setFsChapter(String.valueOf(pager.getChapter()));

			// to set the limitation into fs limit
			setFsLimit(String.valueOf(pager.getLimit()));
		}
	}

	/**
	 * To obtain accessor
	 */
	public void obtainAccessor(HttpServletRequest request) {
		// To check request
		if (request != null) {
			// accessor
			Object accessor = request.getSession().getAttribute("fsAccessor");

			// To obtain request
			if (accessor instanceof AccessorBean) {
				// The request's getSession() creates a session when none exists. An attribute of
				// any other type is ignored. When the accessor is used, all of its variables are
				// copied over this bean's, and fsPermission is replaced.
				obtain((AccessorBean) accessor);
			}
		}
	}

	/**
	 * To obtain accessor
	 */
	public void obtainAccessor(javax.servlet.http.HttpServletRequest request) {
		// To check request
		if (request != null) {
			// accessor
			Object accessor = request.getSession().getAttribute("fsAccessor");

			// To obtain request
			if (accessor instanceof AccessorBean) {
				// getSession() creates a session when none exists. Only an AccessorBean stored as
				// "fsAccessor" is used. Its variables overwrite this bean's, and its permission
				// for fsProg and fsGroup replaces fsPermission.
				obtain((AccessorBean) accessor);
			}
		}
	}

	/**
	 * To obtain relatable bean table from the uploader parameters
	 */
	public void obtainFrom(SmartUpload uploader) {
		// To check request
		if (uploader == null) {
			// to return immediately
			return;
		}

		// enumeration
		Enumeration els = uploader.getRequest().getParameterNames();

		// loop for enumeration of element
		while (els.hasMoreElements()) {
			// the parameter name
			String name = (String) els.nextElement();

			// check parameter
			for (int i = 0; i < FIELDS.length; i++) {
				// To check if the parameter name is equal
				if (name.equals(FIELDS[i])) {
					// To set object variable
					setFsVar(name, uploader.getRequest().getParameter(name));

					// To break loop if the parameter is done
					break;
				}
			}
		}
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtainFrom(HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// enumeration
		Enumeration els = request.getParameterNames();

		// loop for enumeration of element
		while (els.hasMoreElements()) {
			// the parameter name
			String name = (String) els.nextElement();

			// check parameter
			for (int i = 0; i < FIELDS.length; i++) {
				// To check if the parameter name is equal
				if (name.equals(FIELDS[i])) {
					// To set object variable
					setFsVar(name, request.getParameter(name));

					// To break loop if the parameter is done
					break;
				}
			}
		}
	}

	/**
	 * To obtain relatable bean table
	 */
	public void obtainFrom(javax.servlet.http.HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// enumeration
		Enumeration els = request.getParameterNames();

		// loop for enumeration of element
		while (els.hasMoreElements()) {
			// the parameter name
			String name = (String) els.nextElement();

			// check parameter
			for (int i = 0; i < FIELDS.length; i++) {
				// To check if the parameter name is equal
				if (name.equals(FIELDS[i])) {
					// To set object variable
					setFsVar(name, request.getParameter(name));

					// To break loop if the parameter is done
					break;
				}
			}
		}
	}

	/**
	 * To retrieve relatable bean table
	 */
	public void obtaining(HttpServletRequest request) {
		// obtain accessor
		obtainAccessor(request);

		// To retrieve relatable bean table
		obtaining(request, null, null);
	}

	/**
	 * To retrieve relatable bean table
	 *
	 * @param request is HttpServletRequest
	 * @param accessor is AccessorBean
	 */
	public void obtaining(HttpServletRequest request, AccessorBean accessor) {
		// To retrieve relatable bean table
		obtaining(request, accessor, null);
	}

	/**
	 * To retrieve relatable bean table
	 *
	 * @param request is HttpServletRequest
	 * @param accessor is AccessorBean
	 * @param pager is Pager
	 */
	public void obtaining(HttpServletRequest request, AccessorBean accessor, Pager pager) {
		// init session
		if (request != null) {
			// getSession() creates a session when none exists. The steps run in a fixed order: the
			// session language, then the accessor's variables (which may overwrite it), then the
			// pager's chapter and limit. This method never copies request parameters into fshat;
			// only scrape reads them, into requestParameters.
			obtain(request.getSession());
		}

		// To obtain accessor
		obtain(accessor);

		// To obtain pager and scrape request
		obtain(pager);
		// scrape runs last, so fsPath and fsAddress come from this request even if the accessor's
		// copied variables held older values.
		scrape(request);
	}

	/**
	 * To retrieve relatable bean table
	 */
	public void obtaining(javax.servlet.http.HttpServletRequest request) {
		// obtain accessor
		obtainAccessor(request);

		// To retrieve relatable bean table
		obtaining(request, null, null);
	}

	/**
	 * To retrieve relatable bean table
	 *
	 * @param request is HttpServletRequest
	 * @param accessor is AccessorBean
	 */
	public void obtaining(javax.servlet.http.HttpServletRequest request, AccessorBean accessor) {
		// To retrieve relatable bean table
		obtaining(request, accessor, null);
	}

	/**
	 * To retrieve relatable bean table
	 *
	 * @param request is HttpServletRequest
	 * @param accessor is AccessorBean
	 * @param pager is Pager
	 */
	public void obtaining(javax.servlet.http.HttpServletRequest request, AccessorBean accessor, Pager pager) {
		// init session
		if (request != null) {
			// getSession() creates a session when none exists. The order matters: session language
			// first, then accessor variables, then pager values. Request parameters are not copied
			// into fshat here.
			obtain(request.getSession());
		}

		// To obtain accessor
		obtain(accessor);

		// To obtain pager and scrape request
		obtain(pager);
		// scrape runs last, so the path and address taken from the request replace any copied from
		// the accessor.
		scrape(request);
	}

	/**
	 * To obtain page
	 */
	public void obtainPage(GlobalBean bean) {
		// To check bean
		if (bean == null) {
			// to return immediately
			return;
		}

		// To obtain fs page
		setFsPage(bean.getFsPage());
	}

	/**
	 * To obtain page
	 */
	public void obtainPage(HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// the parameter page
		try {
			// A missing or non-numeric fsPage is stored as "0", not removed. The paging code
			// treats page 0 like the first page.
			setFsPage(String.valueOf(parseInt(request.getParameter("fsPage"))));
		} catch (Exception e) {
			// to ignore the page parameter
		}
	}

	/**
	 * To obtain page
	 */
	public void obtainPage(HttpServletRequest request, String naming) {
		// To check if parameter is available
		if (request == null || naming == null) {
			// to return immediately
			return;
		}

		// the global bean
		GlobalBean bean = (GlobalBean) request.getAttribute(naming);

		// setting the bean
		if (bean == null) {
			// the bean page
			bean = (GlobalBean) request.getSession().getAttribute(naming);
		}

		// to obtain page
		obtainPage(bean);
	}

	/**
	 * To obtain page
	 */
	public void obtainPage(javax.servlet.http.HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// the parameter page
		try {
			// A missing or non-numeric fsPage is stored as "0", which recordsOffset and
			// getPageOffset treat as offset 0.
			setFsPage(String.valueOf(parseInt(request.getParameter("fsPage"))));
		} catch (Exception e) {
			// to ignore the page parameter
		}
	}

	/**
	 * To obtain page
	 */
	public void obtainPage(javax.servlet.http.HttpServletRequest request, String naming) {
		// To check if parameter is available
		if (request == null || naming == null) {
			// to return immediately
			return;
		}

		// the global bean
		GlobalBean bean = (GlobalBean) request.getAttribute(naming);

		// setting the bean
		if (bean == null) {
			// the bean page
			bean = (GlobalBean) request.getSession().getAttribute(naming);
		}

		// to obtain page
		obtainPage(bean);
	}

	/**
	 * To return the request mode
	 *
	 * @return int
	 */
	public int parseAction() {
		// To return the request mode
		return parseAction(getFsAction());
	}

	/**
	 * To return fs error code in integer value
	 *
	 * @return int
	 */
	public int parseErrorcode() {
		// To get the errorcode variable
		int errorcode = parseInt(getFsVar("fsErrorcode"), 0);

		// to check errorcode
		if (errorcode > 0 && errorcode < 1024) {
			// the base code
			errorcode += 1024;
		}

		// the absolute integer value
		return Math.abs(errorcode);
	}

	/**
	 * To return fs error code in integer value
	 *
	 * @return int
	 */
	public int parseExactlyErrorcode() {
		// To get the errorcode variable
		int errorcode = parseInt(getFsVar("fsErrorcode"), 0);

		// to check errorcode
		if (errorcode > 0 && errorcode < 1024) {
			// the base code
			errorcode += 1024;
		}

		// the absolute integer value
		return Math.abs(errorcode);
	}

	/**
	 * To parse fs center isolation to int
	 *
	 * @return int
	 */
	public int parseFsCenterIsolation() {
		// To return fs center isolation
		return parseInt(this.getFsVar("fsCenterIsolation"), -1);
	}

	/**
	 * To parse fs chapter to int
	 *
	 * @return int
	 */
	public int parseFsChapter() {
		// To return fs chapter
		return parseInt(getFsVar("fsChapter"), 0);
	}

	/**
	 * To parse fs column from the string to int
	 *
	 * @return int
	 */
	public int parseFsColumn() {
		// -1 means no column was set or the stored value is not an integer.
		return parseInt(this.getFsVar("fsColumn"), -1);
	}

	/**
	 * To parse fs error code from string to integer
	 *
	 * @return int
	 */
	public int parseFsErrorcode() {
		// To parse fs error code
		return parseInt(getFsVar("fsErrorcode"), 0);
	}

	/**
	 * To parse fs isolation to int
	 *
	 * @return int
	 */
	public int parseFsIsolation() {
		// To return fs isolation
		return parseInt(this.getFsVar("fsIsolation"), -1);
	}

	/**
	 * To parse fs limit to int
	 *
	 * @return int
	 */
	public int parseFsLimit() {
		// To return fs limit
		return parseInt(getFsVar("fsLimit"), 0);
	}

	/**
	 * To parse fs number from the string to int
	 *
	 * @return int
	 */
	public int parseFsNumber() {
		// -1 means no number was set or the stored value is not an integer.
		return parseInt(this.getFsVar("fsNumber"), -1);
	}

	/**
	 * To parse fs page to int
	 *
	 * @return int
	 */
	public int parseFsPage() {
		// To return fs page
		return parseInt(getFsVar("fsPage"), 0);
	}

	/**
	 * To get the native fs message
	 *
	 * @return String
	 */
	public String parseNativeMessage() {
		// To get the fs message
		String fsMessage = getFsVar("fsMessage");

		// to change null fs message to blank
		if (fsMessage == null) {
			// This is the reverse conversion of getFsMessage: unicode to native. A missing message
			// becomes an empty string first.
			fsMessage = "";
		}

		// To convert unicode to native
		return BeanUtility.unicodeToNative(fsMessage);
	}

	/**
	 * To parse the order by option
	 *
	 * @return String
	 */
	public String parseOrderBy() {
		// A null mapper means the sorter is accepted only when it passes the character pattern in
		// parseOrderBy(Map).
		return parseOrderBy(null);
	}

	/**
	 * To parse the order by option
	 *
	 * @return String
	 */
	public String parseOrderBy(Map<String, String> mapper) {
		// to check  Fs sorter
		String sorter = getFsSorter();

		// the order by option
		if (sorter != null && sorter.trim().length() > 0) {
			// whether the sorter comes from the mapper
			boolean mapped = false;

			// the order by field
			if (mapper != null) {
				// to loop the keyset of mapper
				for (String k : mapper.keySet()) {
					// the value
					String v = mapper.get(k);

					// to check the value
					if (v != null && v.equalsIgnoreCase(sorter)) {
						// the sorter
						sorter = k;
						// The mapper's keys are the column expressions and its values are the
						// names a client may send. The sorter is matched against the values
						// case-insensitively, and the first match in the map's iteration order
						// wins. A mapped key is used verbatim and skips the pattern check below.
						// Example: with {"t.cust_name" -> "name"} and fsSorter "Name", the clause
						// starts "ORDER BY t.cust_name".
						mapped = true;

						// to break the loop
						break;
					}
				}
			}

			// to reject a requested sorter that is not a plain column list
			if (!mapped && !sorter.matches("[\\w.,\\s]+")) {
				// An unmapped sorter may contain only word characters, dots, commas and
				// whitespace. "a.name, b.code" passes, but a sorter containing a semicolon, quote
				// or parenthesis yields null, the same result as having no sorter. fsOrder is
				// appended only when it trims to ASC or DESC, so "ORDER BY a.name DESC " keeps its
				// trailing space for concatenation.
				return null;
			}

			// the order by field
			StringBuilder buf = new StringBuilder("ORDER BY ");

			// the order of sequence
			String order = getFsOrder();

			// the order by field
			buf.append(sorter);

			// to check the order, only ASC or DESC is accepted
			if (order != null && ("ASC".equalsIgnoreCase(order.trim()) || "DESC".equalsIgnoreCase(order.trim()))) {
				// the order of sequence
				buf.append(" ").append(order);
			}

			// to append the option of order by
			buf.append(" ");

			// the order by option
			return buf.toString();
		} else {
			// no order by option
			return null;
		}
	}

	/**
	 * To parse fs rowid to int
	 *
	 * @return int
	 */
	public int parseRowid() {
		// To return the fs row id
		return parseInt(getFsVar("fsRowid"), -1);
	}

	/**
	 * To parse records number for paging to return with the row number
	 *
	 * @param rowno is long
	 *
	 * @return long
	 */
	public long recordsNumber(long rowno) {
		// Row numbers continue across pages. Page 3 with chapter 10 gives offset 20, so row 1 is
		// reported as 21. Pages 0 and 1 give offset 0.
		return rowno + recordsOffset();
	}

	/**
	 * To parse records offset for paging to return the position
	 *
	 * @return int
	 */
	public int recordsOffset() {
		// the page
		int page = parseFsPage() - 1;

		// the chapter number
		int chapter = parseFsChapter();

		// To check the page
		if (page > 0) {
			// the offset list
			return page * chapter;
		} else {
			// the offset list
			return 0;
		}
	}

	/**
	 * To check whether the mode has the information of refresh
	 *
	 * @return boolean
	 */
	public boolean refreshMode() {
		// To check if the mode is refresh mode.
		return refreshMode(parseAction());
	}

	/**
	 * To check whether the mode has the information of resumable
	 *
	 * @return boolean
	 */
	public boolean resumeMode() {
		// To check if the mode is resume mode.
		return resumeMode(parseAction());
	}

	/**
	 * To retain web page variable
	 */
	public void retain(HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// scrape information from the request
		scrapeRequestInfo(request);

		// To create unique id : session id
		setFsVar("sessionid", request.getSession().getId());

		// the user agent
		setFsVar("fsAgents", request.getHeader("User-Agent"));

		// To create unique id : network id
		setFsVar("network", request.getHeader("network"));

		// To create unique id : private ip id
		setFsVar("privateip", request.getHeader("privateip"));

		// the parameter network
		String network = PageUtility.getParameter(request, "network");

		// To create unique id : network id
		if (network != null && network.trim().length() > 0) {
			// to set network
			setFsVar("network", network);
		}

		// the parameter private ip
		String privateip = PageUtility.getParameter(request, "privateip");

		// To create unique id : private ip id
		if (privateip != null && privateip.trim().length() > 0) {
			// to set private ip
			setFsVar("privateip", privateip);
		}
	}

	/**
	 * To retain web page variable
	 */
	public void retain(javax.servlet.http.HttpServletRequest request) {
		// To check request
		if (request == null) {
			// to return immediately
			return;
		}

		// scrape information from the request
		scrapeRequestInfo(request);

		// To create unique id : session id
		setFsVar("sessionid", request.getSession().getId());

		// the user agent
		setFsVar("fsAgents", request.getHeader("User-Agent"));

		// To create unique id : network id
		setFsVar("network", request.getHeader("network"));

		// To create unique id : private ip id
		setFsVar("privateip", request.getHeader("privateip"));

		// the parameter network
		String network = PageUtility.getParameter(request, "network");

		// To create unique id : network id
		if (network != null && network.trim().length() > 0) {
			// to set network
			setFsVar("network", network);
		}

		// the parameter private ip
		String privateip = PageUtility.getParameter(request, "privateip");

		// To create unique id : private ip id
		if (privateip != null && privateip.trim().length() > 0) {
			// to set private ip
			setFsVar("privateip", privateip);
		}
	}

	/**
	 * To check whether the mode has the information of retrievable
	 *
	 * @return boolean
	 */
	public boolean retrieveMode() {
		// To check if the mode is retrieve mode.
		return retrieveMode(parseAction());
	}

	/**
	 * To revise the mode of the processing data
	 */
	public void reviseMode() {
		// To check if the Fs mode is available for this mode
		if (getFsMode() != null && getFsMode().trim().length() > 0) {
			// setting the fs mode
			setFsAction(getFsMode());
		}
	}

	/**
	 * To scrape user's information to the bean object for creating an informative log
	 *
	 * @param request is HttpServletRequest
	 */
	public void scrape(HttpServletRequest request) {
		// To check if request is available
		if (request == null) {
			// to return immediately
			return;
		}

		// scrape information from the request
		scrapeRequestInfo(request);

		// to clear request map
		requestHeaders.clear();
		// Both maps are cleared, so a reused bean holds only this request's headers and
		// parameters. rawParameters is not cleared here, so it keeps the body from an earlier
		// scrape unless this request has no parameters.
		requestParameters.clear();

		// the headers enumeration
		Enumeration<String> hns = request.getHeaderNames();

		// to check headers
		while (hns.hasMoreElements()) {
			// the key
			String key = hns.nextElement();

			// the value
			String value = request.getHeader(key);

			// the request headers
			requestHeaders.put(key, value);
		}

		// the parameters enumeration
		Enumeration<String> ens = request.getParameterNames();

		// to check parameters
		while (ens.hasMoreElements()) {
			// the key
			String key = ens.nextElement();

			// the parameter are duplicated
			String[] values = request.getParameterValues(key);

			// Repeated parameters are joined with commas, so a=1&a=2 is stored as "1,2". After
			// this loop, entries from a "formParameter" request attribute replace parameters with
			// the same name.
			if (values != null && values.length > 1) {
				// the value
				String value = String.join(",", values);

				// the request parameters
				requestParameters.put(key, value);
			} else {
				// the value
				String value = request.getParameter(key);

				// the request parameters
				requestParameters.put(key, value);
			}
		}

		// to get the map of parameters
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) request.getAttribute("formParameter");

		// to check the map
		if (map != null) {
			// to put all
			requestParameters.putAll(map);
		}

		// to check request parameters
		if (requestParameters.isEmpty() && !GlobalConfig.isMultiPart(request)) {
			// The body is read only when no parameter of any kind was found and the request is not
			// multipart. Reading it consumes the request input stream, so later code cannot read
			// the body again from the request. If the read fails, rawParameters keeps its previous
			// value.
			try {
				// input stream
				rawParameters = GlobalConfig.readInputStream(request.getInputStream());
			} catch (Exception ex) {
				// to ignore the unreadable body
			}
		}
	}

	/**
	 * To scrape user's information to the bean object for creating an informative log
	 *
	 * @param request is javax.servlet.http.HttpServletRequest
	 */
	public void scrape(javax.servlet.http.HttpServletRequest request) {
		// To check if request is available
		if (request == null) {
			// to return immediately
			return;
		}

		// scrape information from the request
		scrapeRequestInfo(request);

		// to clear request map
		requestHeaders.clear();
		// Both maps are cleared, so a reused bean holds only this request's headers and
		// parameters. rawParameters is not cleared here.
		requestParameters.clear();

		// the headers enumeration
		Enumeration<String> hns = request.getHeaderNames();

		// to check headers
		while (hns.hasMoreElements()) {
			// the key
			String key = hns.nextElement();

			// the value
			String value = request.getHeader(key);

			// the request headers
			requestHeaders.put(key, value);
		}

		// the parameters enumeration
		Enumeration<String> ens = request.getParameterNames();

		// to check parameters
		while (ens.hasMoreElements()) {
			// the key
			String key = ens.nextElement();

			// the parameter are duplicated
			String[] values = request.getParameterValues(key);

			// Repeated parameters are joined with commas, as in the jakarta overload, and
			// "formParameter" attribute entries override same-named parameters afterwards.
			if (values != null && values.length > 1) {
				// the value
				String value = String.join(",", values);

				// the request parameters
				requestParameters.put(key, value);
			} else {
				// the value
				String value = request.getParameter(key);

				// the request parameters
				requestParameters.put(key, value);
			}
		}

		// to get the map of parameters
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) request.getAttribute("formParameter");

		// to check the map
		if (map != null) {
			// to put all
			requestParameters.putAll(map);
		}

		// to check request parameters
		if (requestParameters.isEmpty() && !GlobalConfig.isMultiPart(request)) {
			// The body is read only when there are no parameters and the request is not multipart,
			// and reading it consumes the input stream. If the read fails, the previous
			// rawParameters stays.
			try {
				// input stream
				rawParameters = GlobalConfig.readInputStream(request.getInputStream());
			} catch (Exception ex) {
				// to ignore the unreadable body
			}
		}
	}

	/**
	 * To set cancel of validation
	 *
	 * @param cancel is boolean
	 */
	public void setCancelValidation(boolean cancel) {
		// No method in this class reads the flag other than isCancelValidation.
		cancelValidation = cancel;
	}

	/**
	 * To set the fs action
	 */
	public void setFsAction(String action) {
		// To set fs action
		setFsVar("fsAction", action);
	}

	/**
	 * To set the data is ajax
	 */
	public void setFsAjax(String ajax) {
		// To set fs ajax
		setFsVar("fsAjax", ajax);
	}

	/**
	 * To set fs ascending to data table
	 */
	public void setFsAscending(String ascending) {
		// To set fs ascending
		setFsVar("fsAscending", ascending);
	}

	/**
	 * To set the fs center isolation
	 */
	public void setFsCenterIsolation(int isolation) {
		// To set fs center isolation
		setFsVar("fsCenterIsolation", String.valueOf(isolation));
	}

	/**
	 * To set the fs center isolation
	 */
	public void setFsCenterIsolation(String isolation) {
		// To set fs center isolation
		setFsVar("fsCenterIsolation", isolation);
	}

	/**
	 * To set fs center section to data table
	 */
	public void setFsCenterSection(String section) {
		// To set fs center section
		setFsVar("fsCenterSection", section);
	}

	/**
	 * To set the fs chapter
	 */
	public void setFsChapter(int chapter) {
		// To set the fs chapter
		setFsVar("fsChapter", String.valueOf(chapter));
	}

	/**
	 * To set the limitation
	 */
	public void setFsChapter(String limitation) {
		// To set the fs chapter
		setFsVar("fsChapter", limitation);
	}

	/**
	 * To set fs column
	 */
	public void setFsColumn(String column) {
		// A null column removes the key, so getFsColumn then returns "-1".
		setFsVar("fsColumn", column);
	}

	/**
	 * To set the dat is json, xmldata, jsondata
	 */
	public void setFsDatatype(String datatype) {
		// To set fs datatype
		setFsVar("fsDatatype", datatype);
	}

	/**
	 * To set the fs error code
	 */
	public void setFsErrorcode(int errorcode) {
		// To set fs error code
		setFsVar("fsErrorcode", String.valueOf(errorcode));
	}

	/**
	 * To set the fs error code
	 */
	public void setFsErrorcode(String errorcode) {
		// To set fs error code
		setFsVar("fsErrorcode", errorcode);
	}

	/**
	 * To set the fs global isolation
	 */
	public void setFsGlobalIsolation(int isolation) {
		// To set fs global isolation
		setFsVar("fsGlobalIsolation", String.valueOf(isolation));
	}

	/**
	 * To set fs global section to data table
	 */
	public void setFsGlobalSection(String section) {
		// To set fs global section
		setFsVar("fsGlobalSection", section);
	}

	/**
	 * To set fs group
	 */
	public void setFsGroup(String group) {
		// To set fs group
		setFsVar("fsGroup", group);
	}

	/**
	 * To set the fs information
	 */
	public void setFsInformation(String info) {
		// To set fs information
		setFsVar("fsInfo", info);
	}

	/**
	 * To set the fs isolation
	 */
	public void setFsIsolation(int isolation) {
		// To set fs isolation
		setFsVar("fsIsolation", String.valueOf(isolation));
	}

	/**
	 * To set the fs isolation
	 */
	public void setFsIsolation(String isolation) {
		// To set fs isolation
		setFsVar("fsIsolation", isolation);
	}

	/**
	 * To set the fs json
	 */
	public void setFsJson(String json) {
		// To set fs json
		setFsVar("fsJson", json);
	}

	/**
	 * To set the fs jsonarray
	 */
	public void setFsJsonarray(String json) {
		// To set fs jsonarray
		setFsVar("fsJsonarray", json);
	}

	/**
	 * To set the fs jsondata
	 */
	public void setFsJsondata(String json) {
		// To set fs jsondata
		setFsVar("fsJsondata", json);
	}

	/**
	 * To set fs key to data table
	 */
	public void setFsKey(String key) {
		// To set fs key
		setFsVar("fsKey", key);
	}

	/**
	 * To set the fs language
	 */
	public void setFsLanguage(String language) {
		// To set fs language
		setFsVar("fsLanguage", language);
	}

	/**
	 * To set the fs limit
	 */
	public void setFsLimit(int limit) {
		// To set the fs limit
		setFsVar("fsLimit", String.valueOf(limit));
	}

	/**
	 * To set the fs limit
	 */
	public void setFsLimit(String limit) {
		// To set the fs limit
		setFsVar("fsLimit", limit);
	}

	/**
	 * To set the data is loading
	 */
	public void setFsLoading(String loading) {
		// To set fs loading
		setFsVar("fsLoading", loading);
	}

	/**
	 * To set the fs message
	 */
	public void setFsMessage(String message) {
		// To set fs message
		setFsVar("fsMessage", message);
	}

	/**
	 * To set the fs mode
	 */
	public void setFsMode(String mode) {
		// To set fs mode
		setFsVar("fsMode", mode);
	}

	/**
	 * To set the fs network
	 */
	public void setFsNetwork(String network) {
		// To set fs network
		setFsVar("network", network);
	}

	/**
	 * To set the fs number
	 */
	public void setFsNumber(int number) {
		// To set the fs number
		setFsVar("fsNumber", String.valueOf(number));
	}

	/**
	 * To set the fs number
	 */
	public void setFsNumber(String number) {
		// To set the fs number
		setFsVar("fsNumber", number);
	}

	/**
	 * To set the fs order by
	 */
	public void setFsOrder(String order) {
		// To parse the order is invert
		order = parseInvertOrder(order);

		// To set the inverted order
		setFsVar("fsOrder", order);
	}

	/**
	 * To set the fs page
	 */
	public void setFsPage(int page) {
		// To set the fs page
		setFsVar("fsPage", String.valueOf(page));
	}

	/**
	 * To set the fs page
	 */
	public void setFsPage(String page) {
		// To set the fs page
		setFsVar("fsPage", page);
	}

	/**
	 * To set the fs party
	 */
	public void setFsParty(String party) {
		// To set fs party
		setFsVar("fsParty", party);
	}

	/**
	 * To set the fs passport
	 */
	public void setFsPassport(String passport) {
		// To set fs passport
		setFsVar("fsPassport", passport);
	}

	/**
	 * To set the fs periodical
	 */
	public void setFsPeriodical(String periodical) {
		// To set fs periodical
		setFsVar("fsPeriodical", periodical);
	}

	/**
	 * To set fs private to the relatable table
	 */
	public void setFsPrivate(String privateip) {
		// To set fs private
		setFsVar("privateip", privateip);
	}

	/**
	 * To set fs program id to data table
	 */
	public void setFsProg(String prog) {
		// To set fs program
		setFsVar("fsProg", prog);
	}

	/**
	 * To set fs program group to data table
	 */
	public void setFsProggroup(String proggroup) {
		// To set fs program group
		setFsVar("fsProggroup", proggroup);

		// the fs group
		setFsGroup(proggroup);
	}

	/**
	 * To set the fs rowid
	 */
	public void setFsRowid(String rowid) {
		// To set rowid
		setFsVar("fsRowid", rowid);
	}

	/**
	 * To set the fs section
	 */
	public void setFsSection(String section) {
		// A null section removes the key. The connection-less getPermission passes this value to
		// AccessorBean.fetchPermission.
		setFsVar("fsSection", section);
	}

	/**
	 * To set the fs session id
	 */
	public void setFsSessionid(String sessionid) {
		// To set fs session id
		setFsVar("sessionid", sessionid);
	}

	/**
	 * To set the fs sorter
	 */
	public void setFsSorter(String sorter) {
		// To set fs sorter
		setFsVar("fsSorter", sorter);
	}

	/**
	 * To set the fs state
	 */
	public void setFsState(String state) {
		// To set fs state
		setFsVar("fsState", state);
	}

	/**
	 * To set the fs system date
	 */
	public void setFsSystemdate(String systemdate) {
		// To set the fs system date
		setFsVar("fsSystemDate", systemdate);
	}

	/**
	 * To set the target web page
	 */
	public void setFsTarget(String target) {
		// To set the fst target web page
		setFsVar("fsTarget", target);
	}

	/**
	 * To setting up fs variable to new string token value
	 */
	public void setFsVar(String name, String value) {
		// To check name
		if (name == null) {
			// to return immediately
			return;
		}

		// To remove variables
		fshat.remove(name);

		// To check value
		if (value == null) {
			// to return immediate
			return;
		}

		// To setting up fs variable to new string token value
		fshat.put(name, value);
	}

	/**
	 * To set the fs xml
	 */
	public void setFsXml(String xml) {
		// To set fs xml
		setFsVar("fsXml", xml);
	}

	/**
	 * To set the fs xml data
	 */
	public void setFsXmldata(String xmldata) {
		// To set fs xmldata
		setFsVar("fsXmldata", xmldata);
	}

	/**
	 * To ignore exception
	 *
	 * @param ignore is boolean
	 */
	public void setIgnore(boolean ignore) {
		// To set ignore
		setFsVar("fsIgnore", String.valueOf(ignore));
	}

	/**
	 * To isolate transactions.
	 *
	 * @param isolated is boolean
	 */
	public void setIsolateTransactions(boolean isolated) {
		// No method in this class reads the flag other than isIsolateTransactions.
		isolateTransactions = isolated;
	}

	/**
	 * To set the permission of relatable table
	 */
	public void setPermission(PermissionBean permit) {
		// To remove fs permission
		fshat.remove("fsPermission");

		// to check the permission
		if (permit != null) {
			// To add new permission is available
			fshat.put("fsPermission", permit);
		}
	}

	/**
	 * To set xml preserved
	 *
	 * @param preserved is boolean
	 */
	public void setPreservedXML(boolean preserved) {
		// to preserved xml
		xmlPreserved = preserved;
	}

	/**
	 * To setting raw parameters for preserving the information that not parse as parameters.
	 *
	 * @param rawParameters is String
	 */
	public void setRawParameters(String rawParameters) {
		// to set raw parameter
		this.rawParameters = rawParameters;
	}

	/**
	 * To set the record is success or not
	 *
	 * @param success is boolean
	 */
	public void setSuccess(boolean success) {
		// To set the record is success or not
		setFsVar("fsSuccess", String.valueOf(success));
	}

	/**
	 * To set the throwable with exceptions.
	 *
	 * @param exception is boolean
	 */
	public void setThrowable(boolean exception) {
		// To add new attribute
		fshat.put("fsException", exception);
	}

	/**
	 * To set the throwable to exception information.
	 *
	 * @param thrower is Throwable
	 */
	public void setThrowable(Throwable thrower) {
		// To check thrower
		if (thrower != null) {
			// set exception is true
			setThrowable(true);

			// To check to handlling SQL exception
			if (thrower instanceof SQLException) {
				// the SQL exception
				SQLException ex = (SQLException) thrower;

				// the error message
				setFsState(ex.getSQLState());
				// The code is stored as a decimal string. parseErrorcode later adds 1024 to codes
				// from 1 to 1023 and drops the sign. For example, a vendor code of 5 is stored as
				// "5" but reported as 1029.
				setFsErrorcode(String.valueOf(ex.getErrorCode()));

				// this is SQL exception
				String errmsg = ErrorConfig.getError(String.valueOf(ex.getErrorCode()), ex.getMessage(), getFsLanguage());

				// to setting error code
				if (errmsg != null) {
					// the error messsage
					setFsMessage(errmsg);
					// This returns only when ErrorConfig has text for the code. Otherwise the
					// generic message at the end is used, while the SQL state and code set above
					// are kept.
					return;
				}
			} else if (thrower instanceof BeanException) { // to checking BeanException
				// the bean exception
				BeanException ex = (BeanException) thrower;

				// the error message
				setFsState(ex.getState());
				// BeanException supplies its own state, code and message. Its message is used
				// unchanged, with no ErrorConfig lookup and no joining of lines.
				setFsErrorcode(String.valueOf(ex.getErrorCode()));
				// Any line breaks in the message are kept, unlike the other branches, which pass
				// messages through parseMessage.
				setFsMessage(ex.getMessage());
				// Returning here keeps the exception's own message from being replaced by the
				// generic handling at the end.
				return;
			} else if (thrower instanceof BeanRemoteException) { // to checking BeanRemoteException
				// the bean remote exception
				BeanRemoteException bex = (BeanRemoteException) thrower;

				// the error message
				setFsState(bex.getDescription());
				// The remote exception's description becomes fsState, and its code is looked up in
				// ErrorConfig together with its arguments.
				setFsErrorcode(String.valueOf(bex.getCode()));

				// the configured error message
				String errmsg = ErrorConfig.getError(String.valueOf(bex.getCode()), bex.getMessage(), getFsLanguage(),
				                                     bex.getArguments());

				// to setting error code
				if (errmsg != null) {
					// the error messsage
					setFsMessage(errmsg);
				} else {
					// the error messsage
					setFsMessage(parseMessage(bex.getMessage()));
				}

				// Without this return, the generic handling below would replace the configured
				// message.
				return;
			} else if (thrower instanceof RemoteException && !(thrower instanceof ServerException && ((ServerException) thrower).detail instanceof BeanRemoteException)) { // to checking remote exception
				// the remote exception
				RemoteException ex = (RemoteException) thrower;

				// the remote exception
				if (ex.getCause() != null) {
					// ServerException extends RemoteException, which is why the condition above
					// excludes a ServerException whose detail is a BeanRemoteException. That case
					// is handled by the next branch. The cause's message is preferred here. No
					// state or code is set in this branch, so any earlier fsErrorcode and fsState
					// remain.
					setFsMessage(parseMessage(ex.getCause().getMessage()));
				} else {
					// Without a cause, the message is taken from the exception itself, with its
					// lines joined by parseMessage.
					setFsMessage(parseMessage(ex.getMessage()));
				}

				// Without this return, the generic handling at the end would overwrite the message
				// just set.
				return;
			} else if (thrower instanceof ServerException) { // to checking server exception
				// the server exception
				ServerException ex = (ServerException) thrower;

				// to check if the server detail is bean remote exception
				if (ex.detail instanceof BeanRemoteException) {
					// the bean remote exception
					BeanRemoteException bex = (BeanRemoteException) ex.detail;

					// the error message
					setFsState(bex.getDescription());
					// This branch is reached only when detail is a BeanRemoteException, because
					// every other ServerException was taken by the RemoteException branch above.
					// The cause's message is passed to ErrorConfig as the default text, but the
					// fallback below uses the exception's own message.
					setFsErrorcode(String.valueOf(bex.getCode()));

					// the configured error message
					String errmsg =
					    ErrorConfig.getError(String.valueOf(bex.getCode()), bex.getCause() != null ? bex.getCause().getMessage()
					                         : bex.getMessage(), getFsLanguage(), bex.getArguments());

					// to setting error code
					if (errmsg != null) {
						// the error messsage
						setFsMessage(errmsg);
					} else {
						// the error messsage
						setFsMessage(parseMessage(bex.getMessage()));
					}

					// Without this return, the generic message at the end would replace the one
					// just set.
					return;
				}
			}

			// the error message
			if (thrower.getMessage() != null && thrower.getMessage().trim().length() > 0) {
				// the error message
				setFsMessage(parseMessage(thrower.getMessage()));
			} else {
				// the error message
				setFsMessage(thrower.getClass().getName());
			}
		}
	}

	/**
	 * To return JSON string presentation to the session variable
	 *
	 * @return String
	 */
	public String toJSON() {
		// To return JSON string presentation to the session variable
		return toJSON("global");
	}

	/**
	 * To return JSON string presentation to the session variable
	 *
	 * @param objectName is String
	 *
	 * @return String
	 */
	public String toJSON(String objectName) {
		// To return the variables as JSON.
		return JSONUtility.parseJSON(fshat, objectName);
	}

	/**
	 * To return string presentation to the session variable
	 *
	 * @return String
	 */
	@Override
	public String toString() {
		// To return the variables as text.
		return super.toString() + fshat;
	}

	/**
	 * To return XML string presentation to the session variable
	 *
	 * @return String
	 */
	public String toXML() {
		// To return XML string presentation to the session variable
		return toXML("global");
	}

	/**
	 * To return XML string presentation to the session variable
	 *
	 * @param objectName is String
	 *
	 * @return String
	 */
	public String toXML(String objectName) {
		// To return the variables as XML.
		return XMLUtility.parseXML(fshat, objectName);
	}

	/**
	 * To return another global bean object for creating new events
	 *
	 * @param action is String
	 * @param message is String
	 *
	 * @return GlobalBean
	 */
	public GlobalBean transform(String action, String message) {
		// the global bean
		GlobalBean result = new GlobalBean();

		// To initial the object
		result.wrap(this);

		// to setup action
		result.setFsAction(action);
		// wrap copies every variable first, including fsPermission and the request maps, and only
		// action and message are replaced. A null message removes fsMessage, so getFsMessage on
		// the result returns an empty string.
		result.setFsMessage(message);

		// to return result
		return result;
	}

	/**
	 * To check whether the mode has the unknown mode
	 *
	 * @return boolean
	 */
	public boolean unknownMode() {
		// To check if the mode is unknown mode.
		if (parseAction() == GlobalBean.UNKNOWN_ACTION) {
			// to return true
			return true;
		} else {
			// to return false
			return false;
		}
	}

	/**
	 * To check whether the mode has the information of the updated data in the table
	 *
	 * @return boolean
	 */
	public boolean updateMode() {
		// To check if the mode is update mode.
		return updateMode(parseAction());
	}

	/**
	 * To wrap bean data from source bean object
	 *
	 * @param bean is GlobalBean
	 */
	public void wrap(GlobalBean bean) {
		// to check bean
		if (bean == null) {
			// to return immediately
			return;
		}

		// to put all attributes
		fshat.putAll(bean.fshat);

		// to put all request headers
		requestHeaders.putAll(bean.requestHeaders);

		// to put all request parameters
		requestParameters.putAll(bean.requestParameters);

		// to store raw parameters.
		rawParameters = bean.rawParameters;
	}

}
