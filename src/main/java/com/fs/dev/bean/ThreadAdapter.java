package com.fs.dev.bean;

import com.fs.interfaces.DisposeInterface;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;

import java.io.Serializable;

/**
 * Thread with a relation key. Thread is not serializable, so deserializing restores only the key,
 * and the thread state comes from Thread's no-arg constructor.
 */
public class ThreadAdapter extends Thread implements DisposeInterface, ResettleRelatableInterface, Serializable{
	//-------------private--
	private String relatable=null;

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(){
		super();
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(Runnable target){
		super(target);
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(Runnable target, String name){
		super(target, name);
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(String name){
		super(name);
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(ThreadGroup group, Runnable target){
		super(group, target);
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(ThreadGroup group, Runnable target, String name){
		super(group, target, name);
	}

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThreadAdapter(ThreadGroup group, String name){
		super(group, name);
	}

	/**
	 *<blockquote><pre>
	 *  Finalize
	 *</pre></blockquote>
	 */
	@Override
	protected void finalize() throws Throwable{
		// dispose only clears the key and does not stop or interrupt the thread.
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
	 *  Get relatable.
	 *</pre></blockquote>
	 *	@return relatable
	 */
	@Override
	public String getRelatable(){
		return relatable;
	}

	/**
	 *<blockquote><pre>
	 *  Set relatable.
	 *</pre></blockquote>
	 *	@param relatable-object
	 */
	@Override
	public void setRelatable(RelatableInterface relatable){
		if(relatable==null){
			return;
		}
		// getName here is Thread.getName, so another ThreadAdapter with no key passes on its
		// thread name rather than its class name.
		setRelatable(relatable.getRelatable()==null?relatable.getName():relatable.getRelatable());
	}

	/**
	 *<blockquote><pre>
	 *  Set relatable key object.
	 *</pre></blockquote>
	 *	@param relatable
	 */
	@Override
	public void setRelatable(String relatable){
		// Unlike the object overload, null is stored, so passing null clears the key.
		this.relatable=relatable;
	}
}
