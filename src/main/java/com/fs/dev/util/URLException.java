/*
 * Checked exception for a rejected HTTP reply: the message holds the response body, with status
 * code, reason phrase and URL kept for callers.
 */
package com.fs.dev.util;

public class URLException extends Exception{
	
	private int    	status  = 0;
	private String 	reason = null;
	private String 	url = null;
	public URLException(String message,int status,String reason,String url){
		super(message);
		this.status = status;
		this.reason = reason;
		this.url = url;
	}
	public int getStatusCode(){
		return this.status;
	}
	public String getReason(){
		return this.reason;
	}
	public String getUrl(){
		return this.url;
	}
}
