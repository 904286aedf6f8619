/*
 * Sends HTTP DELETE requests by supplying a DeleteMethod and overriding post so parameters travel
 * as a form-encoded query string rather than a body. main turns command-line options into
 * settings, parameters and headers on one instance, runs the request and can write the reply to a
 * file. A reply that isResponseSuccess rejects surfaces as a URLException carrying the body,
 * status, reason and URL.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

public class URLDeleter extends URLHandler{

	public URLDeleter(){
		super();
	}
	public URLDeleter(String url){
		this.setURL(url);
	}
	/**
	 * With no arguments only usage is printed. -code adds one accepted status, defaulting to 200,
	 * and -user is sent as a 'user' parameter. Each -pr or -hd must be followed by name=value; a
	 * value without '=' or with nothing before it is skipped, and the value part may itself
	 * contain '='. When -param or -data is given, that string goes to the inherited two-argument
	 * post instead of the collected parameters.
	 */
	public static void main(String[] args) {

		try{
			if(args.length > 0){
				String params = Arguments.getString(args, null,"-param", "-data");
				String saveas = Arguments.getString(args,null,"-s");
				URLDeleter handler = new URLDeleter();
				handler.readArguments(args);
				handler.addAcceptResponseCodes(Arguments.getInteger(args, HttpStatus.SC_OK,"-code"));
				String user = Arguments.getString(args, null,"-user");
				if(user != null)handler.addParameter("user", user);
				int argCount = args.length;
				for(int i = 0 ; i < argCount ; i ++){
					String para = args[i];
					if(para.equalsIgnoreCase("-pr") && args.length > (i + 1)){//Handle parameters
			           String paramName = args[i + 1]; int idx = paramName.indexOf('=');
			           if(idx > 0){
			        	   String name = paramName.substring(0,idx);String value = paramName.substring(idx + 1);
			        	   handler.addParameter(name, value);
			           }
			        }else if(para.equalsIgnoreCase("-hd") && args.length > (i + 1)){//Handle header parameters
			        	String paramName = args[i + 1]; int idx = paramName.indexOf('=');
			        	if(idx > 0){
			        		String name = paramName.substring(0,idx);String value = paramName.substring(idx + 1);
			        		handler.addHeader(name, value);
			        	}
			        }
				}
				String result = null;
		        if(params != null){
		        	Console.out.println("params = " + params);
		        	result = handler.post(handler.getURL(),params);
		        }else{
		        	result = handler.post();
		        }
				Console.out.println("result = " + result);
				if(result != null && saveas != null){
					try{
						handler.save(saveas,result);
					}catch(Exception ex){
						Console.out.print(ex);
					}
				}
			}else{
				URLDeleter.usage();
			}
		}catch(Exception ex){
			Console.out.print(ex);
		}
    }
    public static void usage(){
        Console.out.println("USAGE : " + URLDeleter.class);
        Console.out.println("\t-url execute url");
        Console.out.println("\t-user user id");
        Console.out.println("\t-enc encoding default UTF-8");
        Console.out.println("\t-type content type");
        Console.out.println("\t-pr parameter in format name=value");
        Console.out.println("\t-hd header in format name=value");
        Console.out.println("\t-s save as file name");
	}
	@Override
	protected HttpMethodBase getHttpMethod(String url) {
		return new DeleteMethod(url);
	}

	@Override
	public String post(String curURL,NameValuePair... paramValues) throws Exception {
		if(curURL == null || curURL.trim().length() <= 0)return null;
		if((paramValues == null || paramValues.length <= 0) && !(this.params.isEmpty())){
			paramValues = new NameValuePair[this.params.size()];
			this.params.toArray(paramValues);
		}

		//Start time of the request
		long t1 = System.currentTimeMillis();
		Trace.info(this, "post : " + curURL + " : " + (new Date()));
		this.defaultAuthenticate();
		HttpClient client = this.getHttpClient();
		HttpMethodBase post = this.getHttpMethod(curURL);
		this.assignHeaders(post);

		// Pairs are form-encoded with getEncoding() and set as the query string, for example id=7
		// and x=1 become 'id=7&x=1'; with no pairs the URL is sent as given.
		int len = (paramValues == null || paramValues.length <= 0 ? 0 : paramValues.length);
		if(len > 0){
			// send the parameters as an encoded query string
			String datas = EncodingUtil.formUrlEncode(paramValues,this.getEncoding());
	        post.setQueryString(datas);
		}

		//Display the headers
		this.printHeaders(post);
		//Execute and get response
		int response = client.executeMethod(post);
		// The elapsed time covers authentication, client setup and the round trip, since t1 was
		// taken before them.
		long t2 = System.currentTimeMillis();
		Trace.info(this,"response code = " + response + ", time = " + (t2 - t1) + " msecs.");
		// On rejection the body is still read, so the caller gets the server's reply text as the
		// exception message.
		if(!isResponseSuccess(response)){
			Trace.info(this,"submit failure : " + post.getStatusLine());
			throw new URLException(post.getResponseBodyAsString(),post.getStatusLine().getStatusCode(),post.getStatusLine().getReasonPhrase(),curURL);
		}
		return post.getResponseBodyAsString();
	}
}
