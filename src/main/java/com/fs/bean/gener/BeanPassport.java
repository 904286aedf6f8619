package com.fs.bean.gener;

import java.io.Serializable;
import java.util.List;

/**
 * A passport describing the method executed, its result, the returned
 * message and the fetched datas.
 */
public class BeanPassport implements Serializable {
	private String method = null;
	private boolean result = false;
	private String message = null;
	/**
	 * Marked transient, so the fetched data is not serialized. A deserialized passport returns
	 * null from getDatas.
	 */
	private transient List datas = null;

	/**
	 * 
	 * @param method
	 *            the current command executed
	 * @param result
	 *            the resultant of the command execution
	 * @param message
	 *            the message returned from the process
	 * @param datas
	 *            the datas to be obtained
	 */
	public BeanPassport(String method, boolean result, String message,
			List datas) {
		super();
		this.method = method;
		this.result = result;
		this.message = message;
		// The list is stored as given, not copied, so later changes made by the caller show
		// through getDatas.
		this.datas = datas;
	}

	/**
	 * Sets the new fetched datas.
	 * 
	 * @param datas
	 *            the datas to set
	 */
	protected void setDatas(List datas) {
		// The setters are protected, so only subclasses and classes in this package can change a
		// passport after it is built.
		this.datas = datas;
	}

	/**
	 * Sets the current message.
	 * 
	 * @param message
	 *            the new message
	 */
	protected void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Sets the method executed.
	 * 
	 * @param method
	 *            the method
	 */
	protected void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Sets the result of execution.
	 * 
	 * @param result
	 *            the result
	 */
	protected void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * Gets the new fetched datas
	 * 
	 * @return the datas
	 */
	public List getDatas() {
		return this.datas;
	}

	/**
	 * Gets the current message returned from the process.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Gets the method executed.
	 * 
	 * @return the method
	 */
	public String getMethod() {
		return this.method;
	}

	/**
	 * Gets the result.
	 * 
	 * @return the result
	 */
	public boolean isResult() {
		return this.result;
	}

	/**
	 * Retrieves the detailed information of this passport.
	 * 
	 * @return the detailed information of this passport
	 */
	@Override
	public String toString() {
		// Starts from Object.toString, which gives the class name and hash, and adds the list's
		// own toString.
		StringBuilder b = new StringBuilder(super.toString());
		b.append("{").append("method=").append(this.method).append(",result=")
				.append(this.result).append(",message=").append(this.message)
				.append(",datas=").append(this.datas).append("}");
		return b.toString();
	}
}
