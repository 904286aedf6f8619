/*
 * Hashtable whose toString hides the values of sensitive keys. isReserveWord decides sensitivity
 * from the unprinted.password system property, else the UNPRINTED_PASSWORDS environment variable,
 * plus a built-in list of password names. parseReserveWord swaps a sensitive value for a marker,
 * and both are static so other code can mask values the same way.
 */
package com.fs.bean.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 增加parseReserveWord功能
 * @param <K>
 * @param <V>
 */
public class THashtable<K, V> extends Hashtable<K, V>{
	public THashtable(){
		super();
	}
	
	public THashtable(int initialCapacity){
		super(initialCapacity);
	}
	
	public THashtable(int initialCapacity, float loadFactor){
		super(initialCapacity, loadFactor);
	}
	
	/**
	 * Matched ignoring case against the key's lowercased text.
	 */
	protected static final String[] RESERVE_WORDS = {"password","fspassword","userpassword","securepassword"};	
	
	/**
	 * 指定不能接触到的关字
	 * @param keyObject
	 * @return
	 */
	public static boolean isReserveWord(Object keyObject){
		if(keyObject == null) return false;
		String key = keyObject.toString().toLowerCase();
		if(key.length() <= 0) return false;
		//可以通过命令行参数获得
		//程序启动运行时使用 -Dunprinted.password=aws_secret_key2,SMTP_SMTP,SMTP_POP
		//或者直接在docker里使用 UNPRINTED_PASSWORDS 环境变量
		String[] reserves = null;
		// The environment variable is read only when the system property is absent; the value is
		// split on commas and empty entries are ignored.
		Object words = System.getProperty("unprinted.password");
		if(words == null) words = System.getenv("UNPRINTED_PASSWORDS");
		if(words != null){
			reserves = words.toString().split(",");
		}
		if(reserves != null){
			for(var str : reserves){
				if(str != null && str.length() > 0){
					if(str.equalsIgnoreCase(key)) return true;					
				}
			}
			// With API_KEY configured, "api_key" and "_api_key" match, but "my_api_key" does not.
			for(var str : reserves){
				//额外支持下API_KEY
				if(str != null && str.length() > 0){
					if(key.equalsIgnoreCase("_".concat(str))) return true;					
				}
			}
		}
		//正常情况
		for(var str : RESERVE_WORDS){
			if(str.equalsIgnoreCase(key)) return true; 
		}
		// For built-in names containment is enough: "smtp_password" contains "_password" and is
		// masked.
		for(var str: RESERVE_WORDS){
			//额外支持下API_KEY
			if(key.indexOf("_".concat(str)) >= 0) return true;
		}
		return false;
	}//end of isReserveWord()
	
	/**
	 * 如果是敏感字，则输出unprinted代替原值
	 * @param key
	 * @param value
	 * @return
	 */
	public static Object parseReserveWord(Object key, Object value){
		if(isReserveWord(key)){
			// A null value prints as "null", so output still shows whether a value was present.
			return value == null ? "null" : "unprinted";
		}
		return value;
	}//end of parseReserveWord()
		
	/**
	 * 增加输出功能
	 */
	@Override
	public synchronized String toString() {
		int max = size() - 1;
		StringBuilder buf = new StringBuilder();
		Iterator<Map.Entry<K, V>> it = entrySet().iterator();

		buf.append("{");
		for (int i = 0; i <= max; i++) {
			Map.Entry<K, V> e = it.next();
			K key = e.getKey();
			V value = e.getValue();
			// A value or key that is this table itself prints as "(this Map)" instead of
			// recursing; all other values pass through parseReserveWord, and exactly size()
			// entries are read under the table's lock.
			String valueStr = (value == this ? "(this Map)" : String.valueOf(parseReserveWord(key, value)));
			String keyStr = (key == this ? "(this Map)" : String.valueOf(key));
			buf.append(keyStr).append("=").append(valueStr);
			if (i < max)
				buf.append(", ");
		}
		buf.append("}");
		return buf.toString();
	}//end of toString()
	
}//end of THashtable
