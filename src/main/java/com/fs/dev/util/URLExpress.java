package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared request settings: URL, content type, request and file encodings, basic and header
 * authorization, proxy, and accepted status codes.
 */
public class URLExpress {

	/**
	 * Public, static and not final, so reassigning it changes the fallback code for every
	 * instance.
	 */
	public static int SC_OK = 200;

	private String contentType = "application/x-www-form-urlencoded";
	private String url         = null;
	// proxy options
	private ProxyConfig proxy = null;
	private String encoding	   = "UTF-8";
	private String  basicUser      = null;
	private String  basicPassword  = null;
	private String  fileEncoding   = "UTF-8";
	private String authorization = null;
	// 支援判斷 response code 是否成功
	private List<Integer> acceptResponseCodes = null;
	private Charset charSet = Charset.defaultCharset();

	public URLExpress(){
		super();
	}
	/**
	 * add OK response code
	 * @param statusCode add int type
	 */
	public void addAcceptResponseCodes(final int statusCode){
		// Created on first use. Duplicates are kept, which does not affect matching.
		if(acceptResponseCodes == null)acceptResponseCodes = new ArrayList<Integer>();
		acceptResponseCodes.add(statusCode);
	}
	/**
	 * @return the acceptResponseCodes
	 */
	public List<Integer> getAcceptResponseCodes() {
		// Returns the live list, so changes to it alter isResponseSuccess.
		return acceptResponseCodes;
	}
	/**
	 * @return the authorization
	 */
	public String getAuthorization() {
		return authorization;
	}
	/**
	 * @return the basicPassword
	 */
	public String getBasicPassword() {
		return basicPassword;
	}
	/**
	 * @return the basicUser
	 */
	public String getBasicUser() {
		return basicUser;
	}
	/**
	 * @return the charSet
	 */
	public Charset getCharSet() {
		return charSet;
	}
	public String getContentType(){
		return this.contentType;
	}
	public String getEncoding() {
		return encoding;
	}
    // 檔案編碼,輸出 File 時使用
	public String getFileEncoding() {
		return fileEncoding;
	}
    /**
     * @return the proxy
     */
    public ProxyConfig getProxy() {
        return proxy;
    }
    /**
     * @return the proxyHost
     */
    public String getProxyHost() {
        // With no proxy set, the proxy getters give null, or 0 for the port.
        return this.getProxy() == null ? null : this.getProxy().getHost();
    }
    /**
     * @return the proxyPassword
     */
    public String getProxyPassword() {
        return this.getProxy() == null ? null : this.getProxy().getPassword();
    }
    /**
     * @return the proxyPort
     */
    public int getProxyPort() {
        return this.getProxy() == null ? 0 : this.getProxy().getPort();
    }
    /**
     * @return the proxyUser
     */
    public String getProxyUser() {
        return this.getProxy() == null ? null : this.getProxy().getUser();
    }
    public String getURL() {
		return url;
	}
	/**
	 * check the rcv response code is success
	 * @param rcvCode rcv code
	 * @return true if success false others
	 */
	public boolean isResponseSuccess(final int rcvCode){
		final List<Integer> acceptCodes = this.getAcceptResponseCodes();
		if(acceptCodes != null){
			for(final Integer acceptedCode : acceptCodes){
				// acceptedCode is unboxed, so values are compared, not Integer references.
				if(acceptedCode != null && acceptedCode == rcvCode)return true;
			}
		}
		// otherwise fall back to the 200 code
		if(rcvCode == SC_OK)return true;
		return false;
	}
	/**
	 * read all arguments
	 * @param args arguments from command line
	 */
	public void readArguments(String[] args){
		// Each flag defaults to the current value, so absent flags keep earlier settings. The
		// proxy setters always create a ProxyConfig, so getProxy() is non-null afterwards even
		// with no proxy flags.
		if(args != null && args.length > 0){
			this.setURL(Arguments.getString(args, this.getURL(), "-url"));
			this.setEncoding(Arguments.getString(args, this.getEncoding(), "-enc"));
			this.setContentType(Arguments.getString(args, this.getContentType(), "-type"));
			this.setBasicUser(Arguments.getString(args, this.getBasicUser(), "-bu"));
			this.setBasicPassword(Arguments.getString(args, this.getBasicPassword(), "-bp"));
			this.setAuthorization(Arguments.getString(args, this.getAuthorization(), "-auth"));
			//Proxy
	        this.setProxyHost(Arguments.getString(args, this.getProxyHost(), "-hx"));
	        this.setProxyPort(Arguments.getInteger(args, this.getProxyPort(), "-px"));
	        this.setProxyUser(Arguments.getString(args, this.getProxyUser(), "-xu"));
	        this.setProxyPassword(Arguments.getString(args, this.getProxyPassword(), "-xp"));
		}
	}
    // 採用傳入檔名方法,以指定檔案編碼
	public void save(String filename,String buffer) throws Exception{
		Trace.info(this,"save : " + filename);
		// A blank name writes nothing. An existing file is overwritten using fileEncoding, not
		// encoding, and both streams close on exit. A null buffer makes write throw.
		if(filename != null && filename.trim().length() > 0){
			try(FileOutputStream fos = new FileOutputStream(filename);
				OutputStreamWriter fout = new OutputStreamWriter(fos,getFileEncoding())){
				fout.write(buffer);
			}
		}
	}
	/**
	 * accept OK response code
	 * @param statusCodes accept response code
	 */
	public void setAcceptResponseCodes(final List<Integer> statusCodes){
		// Kept as given, not copied. Null leaves only 200 accepted.
		this.acceptResponseCodes = statusCodes;
	}
	/**
	 * @param authorization the authorization to set
	 */
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}
	/**
	 * @param basicPassword the basicPassword to set
	 */
	public void setBasicPassword(String basicPassword) {
		this.basicPassword = basicPassword;
	}
	/**
	 * @param basicUser the basicUser to set
	 */
	public void setBasicUser(String basicUser) {
		this.basicUser = basicUser;
	}
	/**
	 * @param charSet change/set new/define charset
	 */
	public void setCharSet(Charset charSet) {
		this.charSet = charSet;
	}
	public void setContentType(String contentType){
		this.contentType = contentType;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
    // 檔案編碼,輸出 File 時使用
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}
    /**
     * @param proxy the proxy to set
     */
    public void setProxy(ProxyConfig proxy) {
        this.proxy = proxy;
    }
    /**
     * @param proxyHost the proxyHost to set
     */
    public void setProxyHost(String proxyHost) {
    	// Each proxy setter creates the config on demand, so they may be called in any order.
    	if(this.proxy == null)this.proxy = new ProxyConfig();
        this.proxy.setHost(proxyHost);
    }
    /**
     * @param proxyPassword the proxyPassword to set
     */
    public void setProxyPassword(String proxyPassword) {
    	if(this.proxy == null)this.proxy = new ProxyConfig();
    	this.proxy.setPassword(proxyPassword);
    }
    /**
     * @param proxyPort the proxyPort to set
     */
    public void setProxyPort(int proxyPort) {
    	if(this.proxy == null)this.proxy = new ProxyConfig();
        this.proxy.setPort(proxyPort);
    }
    /**
     * @param proxyUser the proxyUser to set
     */
    public void setProxyUser(String proxyUser) {
    	if(this.proxy == null)this.proxy = new ProxyConfig();
        this.proxy.setUser(proxyUser);
    }
    public void setURL(String url){
        this.url = url;
    }
}
