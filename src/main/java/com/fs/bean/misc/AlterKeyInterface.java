package com.fs.bean.misc;

import java.io.Serializable;

/**
 * Hook that returns an altered key for the key and dialect carried by an AlterEvent.
 */
public interface AlterKeyInterface extends Serializable {
	/**
	*   Returns the altered key for the given event.
	*/
	public String alterKey(AlterEvent event);
}
