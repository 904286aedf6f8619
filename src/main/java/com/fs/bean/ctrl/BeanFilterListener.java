package com.fs.bean.ctrl;

import java.io.Serializable;

/**
 * this class represents the interface for a filter for a grid
 */

public interface BeanFilterListener extends Serializable {

	/**
	 * returns the beautified event source as string
	 * 
	 * @param evt event with source
	 * @return beautified event source as string
	 */
	public String filterBean(BeanEvent evt);
}
