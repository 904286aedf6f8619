package com.fs.bean;

import com.fs.bean.util.ErrorConfig;
import com.fs.interfaces.VersionInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exception object of internal system error.
 *
 */
public class BeanException extends Exception implements VersionInterface {
    
    /**
     * State of this exception.
     * 
     */
    final private String state;
    
    /**
     * Error code of this exception.
     * 
     */
    final private int errorCode;

    /**
     * Language used for translate errorCode to message. 
     */
    final private String language;

    /**
     * Arguments to describe variable of this exception.
     * 
     */
    final private String[] arguments;
    
    /**
     *  send error message/stack on internal system with errorCode(0) 
     *  using as (String,int) format.
     */
    public BeanException(String msg) {
        this(msg, 0);
    }
    
    /**
     *  send error message/stack on internal system with errorCode(0) 
     *  using as (String,int) format.
     */
    public BeanException(String msg, String language) {
        this(msg, 0, language);
    }
    
    /**
     *  send error message/stack on internal system with errorCode 
     *  using as (String,int) format.
     */
    public BeanException(String msg, int errorCode) {
        // The cast selects the language overload. A bare null would match both the String and the
        // String[] constructors.
        this(msg,errorCode,(String) null);
    }  
    
    /**
     *  send error message/stack on internal system with errorCode 
     *  using as (String,int) format.
     */
    public BeanException(String msg, int errorCode, String language) {
        this(msg,null,errorCode,language,null);
    }
     
    /**
     *  send error message/stack on internal system with errorCode 
     *  with a list of arguments of this exception.
     *
     */
    public BeanException(String msg, int errorCode, String[] arguments) {
        this(msg,null,errorCode,null,arguments);
    }
    
    /**
     *  send error message/stack on internal system with errorCode 
     *  with a list of arguments of this exception.
     *
     */
    public BeanException(String msg, int errorCode, String language, String[] arguments) {
        this(msg,null,errorCode,language,arguments);
    }    

    /**
     *  send error message/stack on internal system with errorCode 
     *  using as (String,String,int) format.
     */
    public BeanException(String msg, String state, int errorCode) {
        this(msg, state, errorCode, (String) null, null);
    }
    
    /**
     *  send error message/stack on internal system with errorCode 
     *  using as (String,String,int) format.
     */
    public BeanException(String msg, String state, int errorCode, String language) {
        this(msg, state, errorCode, language, null);
    }

    /**
     *  send error message/stack on internal system with errorCode 
     *   with a list of arguments of this exception.
     *
     */
    public BeanException(String msg, String state, int errorCode, String[] arguments) {
        this(msg, state, errorCode, null, arguments);
    }

    /**
     *  send error message/stack on internal system with errorCode 
     *   with a list of arguments of this exception.
     *
     */
    public BeanException(String msg, String state, int errorCode, String language, String[] arguments) {
        // Every constructor ends here. The message is resolved through ErrorConfig.getError with
        // the code as text, so errorCode -3000 is passed as "-3000". All four fields are final and
        // are set only in this constructor.
        super(ErrorConfig.getError(errorCode+"", msg, language, arguments));
        this.state = state;
        this.errorCode = errorCode;
        this.language = language;
        this.arguments = arguments;
    }    

    /**
     * Collects "args" first, then "args0", "args1" and so on up to the first missing index. For
     * example, args0, args1 and args3 yield only the first two. Returns null, not an empty list,
     * when none is present.
     */
    protected static List<String> createArguments(Map hash) {
        List<String> vector = null;
        String args = (String) hash.get("args");
        if (args != null) {
            vector = new ArrayList<>();
            vector.add(args);
        }
        int index = 0;
        args = (String) hash.get("args"+index);
        while (args != null) {
            if (vector == null) {
                vector = new ArrayList<>();
            }
            vector.add(args);
            index++;
            args = (String) hash.get("args"+index);
        }
        return vector;
    }
    
    /**
     *  create an exception without language.
     */
    public static BeanException createException(String reqline, Map hash) {
        return createException(reqline, null, hash);
    }
    
     /**
      * reqline becomes the state. A missing msg or errno falls back to "General protection error
      * occured" and -3000. A null map gives those same defaults with no arguments.
      */
     public static BeanException createException(String reqline, String language, Map hash) {
        BeanException ex;
        if (hash != null) {
            String msg;
            msg = (String) hash.get("msg");
            if (msg == null) {
                msg = "General protection error occured";
            }
            String errno;
            errno = (String) hash.get("errno");
            if (errno == null) {
                errno = "-3000";
            }
            // A non-numeric errno makes parseInt throw NumberFormatException, so no exception
            // object is returned.
            int errorcode = Integer.parseInt(errno);
            String[] arguments = null;
            List<String> vector = createArguments(hash);
            if (vector != null) {
                arguments = new String[vector.size()];
                vector.toArray(arguments);
            }
            ex = new BeanException(msg, reqline, errorcode, language, arguments);
        } else {
            ex = new BeanException("General protection error occured", reqline, -3000, language, null);
        }
        return ex;
    } //createException

    /**
     * The base of the fetchVersion chain: it does not call a parent version.
     */
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(BeanException.class).append("=$Revision: ").append("1.3")
        .append(" $\n");
        return buf.toString();
    }	
	
    /**
     * get arguments of this exception.
     * @return string array
     */
    public String[] getArguments() {
        return arguments;
    }
    
    /**
     * get error code.
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    /**
     * get state of this exception.
     * @return String
     */
    public String getState() {
        return state;
    }

    /**
     * get language used for compile this exception.
     *
     */
    public String getLanguage() {
        return language;
    }
    
    public String toString() {
        // Prints only the resolved message, without the class name. It falls back to the default
        // form when the message is null.
        return (getMessage() == null) ? super.toString() : getMessage();
    }
}
