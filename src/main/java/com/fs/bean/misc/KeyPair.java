package com.fs.bean.misc;

import java.io.Serializable;

/**
 * Holds a key together with a value assigned later.
 */
public class KeyPair<K, V> implements Serializable
{
	private K key = null;
	private V value = null;

	public KeyPair(K key)
	{
		this.key = key;
	}

	public K getKey()
	{
		return(key);
	}

	public V getValue()
	{
		return(value);
	}

	public void setValue(V value)
	{
		this.value = value;
	}

	public String toString()
	{
		return("key=" + key + ", value=" + value);
	}
}
