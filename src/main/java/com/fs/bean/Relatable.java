package com.fs.bean;

import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;

/**
 * base class of the relatable
 */
public class Relatable implements ResettleRelatableInterface, Cloneable {

	private String relate=null;
	/**
	 * constructor of the self
	 */
	public Relatable() {
		super();
	}

	public Relatable(String name) {
		super();
		relate=name;
	}

	/**
	 * Shallow copy from Object.clone, so the relate string is shared with the copy.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

	/**
	 * @see RelatableInterface#getName()
	 */
	public String getName() {
		// Runtime class name, so a subclass reports its own name. setRelatable falls back to this
		// name.
		return this.getClass().getName();
	}
	/**
	 * @see com.fs.interfaces.ResettleRelatableInterface#getRelatable()
	 */
	public String getRelatable() {
		return relate;
	}

	/**
	 * takes the relatable of the given object, or its name when it has none
	 */
	public void setRelatable(RelatableInterface relatable) {
		if(relatable==null){
			return;
		}
		// A null argument leaves the current value unchanged.
		setRelatable(relatable.getRelatable()==null?relatable.getName():relatable.getRelatable());
	}

	/**
	 * sets the relatable name
	 */
	public void setRelatable(String strRelatable) {
		relate=strRelatable;
	}

}
