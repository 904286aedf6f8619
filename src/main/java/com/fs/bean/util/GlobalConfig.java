package com.fs.bean.util;

import com.fs.bean.misc.ConnectionAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * <pre>
 * Global configuration helpers: data source dialect, time zone, encoding and request handling.
 * </pre>
 */
public class GlobalConfig extends GlobalHandler implements Serializable {

	/**
	 * the default encoding of configuration files and request body
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * <pre>
	 * Get the encoding of configuration files.
	 * </pre>
	 * 
	 * @return the encoding.
	 */
	public static String getEncoding() {
		return ENCODING;
	}

	/**
	 * <pre>
	 * Get the dialect name of the database behind the connection,
	 * e.g. mysql, oracle, sqlserver, db2, informix, hsql, crate.
	 * </pre>
	 * 
	 * @param connection
	 *            the connection.
	 * 
	 * @return the dialect name or null if unknown.
	 */
	public static String getDataSource(Connection connection) {
		if (connection == null)
			return null;
		String url = null;
		try {
			DatabaseMetaData meta = connection.getMetaData();
			if (meta != null)
				url = meta.getURL();
		} catch (Exception ex) {
		}
		if (url == null && connection instanceof ConnectionAdapter) {
			ConnectionAdapter adapter = (ConnectionAdapter) connection;
			if (adapter.getProperties() != null)
				url = adapter.getProperties().getProperty("url");
		}
		if (url == null)
			return null;
		String name = url.toLowerCase();
		if (name.startsWith("jdbc:"))
			name = name.substring(5);
		if (name.startsWith("mysql") || name.startsWith("mariadb"))
			return "mysql";
		if (name.startsWith("oracle"))
			return "oracle";
		if (name.startsWith("sqlserver") || name.startsWith("jtds:sqlserver") || name.startsWith("microsoft:sqlserver"))
			return "sqlserver";
		if (name.startsWith("db2") || name.startsWith("as400"))
			return "db2";
		if (name.startsWith("informix"))
			return "informix";
		if (name.startsWith("hsqldb"))
			return "hsql";
		if (name.startsWith("crate"))
			return "crate";
		int index = name.indexOf(':');
		return index > 0 ? name.substring(0, index) : name;
	}

	/**
	 * <pre>
	 * Get the time zone id of the data behind the connection,
	 * tag &lt;SECTION&gt;_TIME_ZONE_ID or else TIME_ZONE_ID from global_config.xml.
	 * </pre>
	 * 
	 * @param connection
	 *            the connection.
	 * 
	 * @return the time zone id or null if not specified.
	 */
	public static String getDataTimeZone(Connection connection) {
		Object result = null;
		if (connection instanceof ConnectionAdapter) {
			String section = ((ConnectionAdapter) connection).getSection();
			if (section != null && section.trim().length() > 0) {
				if (!section.endsWith("_"))
					section = section + "_";
				result = GlobalVariable.getVariable(section + "TIME_ZONE_ID");
			}
		}
		if (result == null || result.toString().trim().length() <= 0)
			result = GlobalVariable.getVariable("TIME_ZONE_ID");
		if (result == null || result.toString().trim().length() <= 0)
			return null;
		return result.toString().trim();
	}

	/**
	 * <pre>
	 * Check whether the connection is CrateDB.
	 * </pre>
	 * 
	 * @param connection
	 *            the connection.
	 * 
	 * @return true if crate.
	 */
	public static boolean isCRATE(Connection connection) {
		return "crate".equalsIgnoreCase(getDataSource(connection));
	}

	/**
	 * <pre>
	 * Get the remote address of the request.
	 * </pre>
	 * 
	 * @param request
	 *            the request.
	 * 
	 * @return the address.
	 */
	public static String getRemoteAddress(jakarta.servlet.http.HttpServletRequest request) {
		if (request == null)
			return null;
		return request.getRemoteAddr();
	}

	/**
	 * <pre>
	 * Get the remote address of the request.
	 * </pre>
	 * 
	 * @param request
	 *            the request.
	 * 
	 * @return the address.
	 */
	public static String getClientAddress(javax.servlet.http.HttpServletRequest request) {
		if (request == null)
			return null;
		return request.getRemoteAddr();
	}

	/**
	 * <pre>
	 * Check whether the request is multipart content.
	 * </pre>
	 * 
	 * @param request
	 *            the request.
	 * 
	 * @return true if multipart.
	 */
	public static boolean isMultiPart(jakarta.servlet.http.HttpServletRequest request) {
		if (request == null)
			return false;
		return isMultiPart(request.getContentType());
	}

	/**
	 * <pre>
	 * Check whether the request is multipart content.
	 * </pre>
	 * 
	 * @param request
	 *            the request.
	 * 
	 * @return true if multipart.
	 */
	public static boolean isMultiPart(javax.servlet.http.HttpServletRequest request) {
		if (request == null)
			return false;
		return isMultiPart(request.getContentType());
	}

	private static boolean isMultiPart(String contentType) {
		return contentType != null && contentType.toLowerCase().startsWith("multipart/");
	}

	/**
	 * <pre>
	 * Read the whole input stream as text.
	 * </pre>
	 * 
	 * @param is
	 *            the input stream.
	 * 
	 * @return the text.
	 * 
	 * @throws IOException
	 */
	public static String readInputStream(InputStream is) throws IOException {
		if (is == null)
			return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		return bout.toString(getEncoding());
	}

	// -----------------------------------------------------------------------------

	/*
	 * @see com.fs.bean.util.GlobalHandler#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(GlobalConfig.class).append("=$Revision: 1.0 $\n");
		return result.toString();
	}
}
