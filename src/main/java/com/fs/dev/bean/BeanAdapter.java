package com.fs.dev.bean;

import com.fs.interfaces.DisposeInterface;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;

import java.io.Serializable;

/**
 * Holds a relation key taken either as plain text or from another relatable object. Only the key
 * string is kept, so serialization copies just that text.
 */
public class BeanAdapter implements DisposeInterface, ResettleRelatableInterface, Serializable{
	//-------------private--
	private String relatable=null;

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public BeanAdapter(){
		super();
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 *	@param relatable-object
	 */
	public BeanAdapter(RelatableInterface relatable){
		this();
		setRelatable(relatable);
	}

	/**
	 *<blockquote><pre>
	 *  Finalize
	 *</pre></blockquote>
	 */
	@Override
	protected void finalize() throws Throwable{
		dispose();
		super.finalize();
	}

	/**
	 *<blockquote><pre>
	 *  Disposing
	 *</pre></blockquote>
	 */
	@Override
	public void dispose(){
		relatable=null;
	}

	/**
	 *<blockquote><pre>
	 *  Get name of this class.
	 *</pre></blockquote>
	 *	@return name
	 */
	@Override
	public String getName(){
		return getClass().getName();
	}

	/**
	 *<blockquote><pre>
	 *  Get relatable.
	 *</pre></blockquote>
	 *	@return relatable
	 */
	@Override
	public String getRelatable(){
		return this.relatable;
	}

	/**
	 *<blockquote><pre>
	 *  Set relatable.
	 *</pre></blockquote>
	 *	@param relatable-object
	 */
	@Override
	public void setRelatable(RelatableInterface relatable){
		// A null source is ignored, and any key already set is kept.
		if(relatable==null){
			return;
		}
		// When the source has no key of its own, its name is used instead. For another
		// BeanAdapter, that name is its class name.
		setRelatable(relatable.getRelatable()==null?relatable.getName():relatable.getRelatable());
	}

	/**
	 *<blockquote><pre>
	 *  Set relatable.
	 *</pre></blockquote>
	 *	@param relatable key
	 */
	@Override
	public void setRelatable(String relatable){
		// Null is ignored, so dispose is the only way to clear the key.
		if(relatable==null){
			return;
		}
		this.relatable=relatable;
	}
}
