package com.fs.bean.util;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads messages from the smart_message.xml file. <br/>
 * 
 */
public class MessageConfig {
	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @return message text
	 */
	public static String getMessage(HttpServletRequest request, String errorCode) {
		return getMessage(request, errorCode, null);
	}

	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @return message text
	 */
	public static String getMessage(HttpServletRequest request, String errorCode, String defaultValue) {
		return getMessage(request, errorCode, defaultValue, null);
	}

	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @param defaultLanguage  : default language
	 * @return message text
	 */
	public static String getMessage(HttpServletRequest request, String errorCode, String defaultValue, String defaultLanguage) {
		// The language is resolved in this order: the explicit argument, then the request
		// attribute "default_language", then the same session attribute, then "EN". Callers pass
		// null to use the per-request or per-session setting.
		String fslang = defaultLanguage;
		if(fslang == null && request !=null) {
		   	fslang = (String)request.getAttribute("default_language");
		   	if(fslang == null)
		   		fslang = (String)request.getSession().getAttribute("default_language");
		}
		 
		if (fslang == null)
			fslang = "EN";

		// With errorCode "E100" and language "TH" this gives /root/msg[@code="E100"]/TH, so the
		// file keeps one child element per language under each msg.
		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(request, xpath, defaultValue);
	}
  

	/**
	 * Get Message information
	 * 
	 * @param inputStream      InputStream of smart_message.xml file
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @return message text
	 */
	public static String getMessage(InputStream inputStream, String errorCode, String defaultValue) {
		// This overload ignores any request or session language and always looks up the "EN"
		// element.
		String fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(inputStream, xpath, defaultValue);
	}

	/**
	 * Get Message information
	 * 
	 * @param inputStream      InputStream of smart_message.xml file
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @param defaultLanguage  : default language
	 * @return message text
	 */
	public static String getMessage(InputStream inputStream, String errorCode, String defaultValue, String defaultLanguage) {
		String fslang = defaultLanguage;

		if (fslang == null)
			fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(inputStream, xpath, defaultValue);
	}
	 
	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @return message text
	 */
	public static String getMessage(javax.servlet.http.HttpServletRequest request, String errorCode) {
		return getMessage(request, errorCode, null);
	}
	
	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @return message text
	 */
	public static String getMessage(javax.servlet.http.HttpServletRequest request, String errorCode, String defaultValue) {
		return getMessage(request, errorCode, defaultValue, null);
	}
	
	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @param defaultLanguage  : default language
	 * @return message text
	 */
	public static String getMessage(javax.servlet.http.HttpServletRequest request, String errorCode, String defaultValue, String defaultLanguage) {
		// This overload and the other javax.servlet ones repeat the jakarta.servlet versions so
		// callers on either servlet API share one lookup.
		String fslang = defaultLanguage;
		
		if(fslang == null && request != null) {
			   	fslang = (String)request.getAttribute("default_language");
			   	if(fslang == null)
			   		fslang = (String)request.getSession().getAttribute("default_language");
		}
		
		if (fslang == null)
			fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(request, xpath, defaultValue);
	}

	 
	/**
	 * Get Message information
	 * 
	 * @param filename     filename of xml document
	 * @param errorCode    : error code
	 * @param defaultValue : default message
	 * @return message text
	 */
	public static String getMessage(String filename, String errorCode, String defaultValue) {
		// This overload always looks up "EN". Use the four-argument form to choose a language.
		String fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(filename, xpath, defaultValue);
	}

	/**
	 * Get Message information
	 * 
	 * @param filename     filename of xml document
	 * @param errorCode    : error code
	 * @param defaultValue : default message
	 * @param defaultLanguage   : default language
	 * @return message text
	 */
	public static String getMessage(String filename, String errorCode, String defaultValue, String defaultLanguage) {
		String fslang = defaultLanguage;

		if (fslang == null)
			fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(filename, xpath, defaultValue);
	}

	/**
         * Get Message information
         * 
         * @param request       Servlet Request
         * @param errorCode     error code
         * @param defaultValue  default value if not found
	 * @return message text
	 */
	public static String getMessageInfo(HttpServletRequest request, int errorCode, String defaultValue) {
		return getMessageInfo(request, errorCode, defaultValue, null);
	}

	/**
	 * Get Message information
	 * 
	 * @param request          HttpServlet Request
	 * @param errorCode        : error code
	 * @param defaultValue     : default message
	 * @param fslang           : language
	 * @return message text
	 */
	public static String getMessageInfo(HttpServletRequest request, int errorCode, String defaultValue, String fslang) {
		// The same resolution order as getMessage applies. fslang is reassigned in place because
		// it is a parameter.
		if(fslang == null && request != null) {
		   	fslang = (String)request.getAttribute("default_language");
		   	if(fslang == null)
		   		fslang = (String)request.getSession().getAttribute("default_language");
		}

		if (fslang == null)
			fslang = "EN";

		// The int code is written in decimal, so 404 matches @code="404" and not a zero-padded
		// form such as "0404".
		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(request, xpath, defaultValue);
	}

	/**
	 * Get Message information
	 * 
	 * @param request      HttpServlet Request
	 * @param xpath        XPath expression
	 * @param defaultValue Default Value if not found
	 * @return message text
	 */
	public static String getMessageInfo(HttpServletRequest request, String xpath, String defaultValue) {
		// A null request returns defaultValue as given, which may be null. The other paths turn a
		// null default into "".
		if(request == null)
		  return defaultValue;
		// The message file is always <webapp root>/xml/smart_message.xml. getRealPath("") depends
		// on the container exposing the webapp as a directory.
		String filename = request.getSession().getServletContext().getRealPath("") + File.separator + "xml"
				+ File.separator + "smart_message.xml";
		return getMessageInfo(filename,xpath,defaultValue);
	}

	/**
	 * Get Message information
	 * 
	 * @param inputStream  the smart_message.xml input stream
	 * @param xpath        XPath expression
	 * @param defaultValue Default Value if not found
	 * @return message text
	 */
	public static String getMessageInfo(InputStream inputStream, String xpath, String defaultValue) {
		// A null stream returns defaultValue unchanged, so this path can return null.
		if(inputStream == null)
		       return defaultValue;
		String result = null;
		try {
			XMLProperties xp = new XMLProperties(inputStream);
			result = xp.getNodeProperty(xpath);
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		// Every path past this point returns a non-null value: the text found, else defaultValue,
		// else "".
		if (result == null) {
			if (defaultValue == null)
				result = "";
			else
				result = defaultValue;
		}
		return result;
	}

	/**
         * Get Message information
         * 
         * @param request       Servlet Request
         * @param errorCode     error code
         * @param defaultValue  default value if not found
	 * @return message text
	 */
	public static String getMessageInfo(javax.servlet.http.HttpServletRequest request, int errorCode, String defaultValue) {
		return getMessageInfo(request, errorCode, defaultValue, null);
	}

	/**
         * Get Message information
         * 
         * @param request       Servlet Request
         * @param errorCode     error code
         * @param defaultValue  default value if not found
         * @param fslang        language
	 * @return message text
	 */
	public static String getMessageInfo(javax.servlet.http.HttpServletRequest request, int errorCode, String defaultValue,String fslang) {
		if(fslang == null && request != null) {
		   	fslang = (String)request.getAttribute("default_language");
		   	if(fslang == null)
		   		fslang = (String)request.getSession().getAttribute("default_language");
		}
		
		if (fslang == null)
			fslang = "EN";

		String xpath = "/root/msg[@code=" + '"' + errorCode + '"' + "]/" + fslang;
		return getMessageInfo(request, xpath, defaultValue);
	}

	/**
	 * Get Message information
	 * 
	 * @param request      HttpServlet Request
	 * @param xpath        XPath expression
	 * @param defaultValue Default Value if not found
	 * @return message text
	 */
	public static String getMessageInfo(javax.servlet.http.HttpServletRequest request, String xpath, String defaultValue) {
		if(request == null)
		  return defaultValue;
		String filename = request.getSession().getServletContext().getRealPath("") + File.separator + "xml"
				+ File.separator + "smart_message.xml";
		return getMessageInfo(filename,xpath,defaultValue);
	}
	
	/**
	 * Get Message information
	 * 
	 * @param filename     filename of smart_message.xml file
	 * @param xpath        XPath expression
	 * @param defaultValue Default Value if not found
	 * @return message text
	 */
	public static String getMessageInfo(String filename, String xpath, String defaultValue) {
		try {
			// A missing or unreadable file throws here and falls through to the default below.
			return getMessageInfo(new FileInputStream(filename),xpath,defaultValue);
		} catch (Exception ex) {
			Console.out.print(ex);
		}
               // The same null-to-"" rule as the stream overload applies, so file-based lookups
               // never return null.
               return defaultValue==null?"":defaultValue;
	}

	public static void main(String args[]) {
		try {
			String file = Arguments.getString(args,"smart_message.xml", "-f");
			String lang = Arguments.getString(args,"EN", "-lang");
			String key = Arguments.getString(args,null, "-key");
			// -key is the only required option. Without it only the usage text is printed.
			if (key != null)
				Console.out.println(key + " = " + getMessage(file, key, null, lang));
			else {
				Console.out.println("USAGE : " + MessageConfig.class);
				Console.out.println("\t-f smart_message.xml file name");
				Console.out.println("\t-key error code");
				Console.out.println("\t-lang language");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}
}
