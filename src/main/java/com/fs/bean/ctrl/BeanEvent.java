package com.fs.bean.ctrl;

import com.fs.interfaces.VersionInterface;

import java.util.EventObject;

/**
 * this class represents an event with a source and an identifier
 * 
 * @version $Revision: 1.2 $
 */

public class BeanEvent extends EventObject implements VersionInterface {

	/**
	 * identifier
	 */
	private String id = null;

	/**
	 * constructor
	 * 
	 * @param cause cause with data
	 * @param name name
	 */
	public BeanEvent(Object cause, String name) {
		// EventObject rejects a null source with IllegalArgumentException, so a cause must always
		// be given; the name may be null.
		super(cause);
		id = name;
	}

	/**
	 * returns the version information of sources
	 * 
	 * @return version information of sources
	 */
	@Override
	public String fetchVersion() {
		return BeanEvent.class + "=" + "$Revision: 1.2 $\n";
	}

	/**
	 * returns the identifier
	 * 
	 * @return identifier
	 */
	public String getId() {
		return id;
	}
}
