/*
 * A BeanException subtype with the same set of constructors, each passing its arguments unchanged
 * to the matching BeanException constructor, so callers can catch it apart from other bean errors
 * while keeping message, state, error code, language and arguments.
 */
package com.fs.bean;

public class AbandonException extends com.fs.bean.BeanException {
    
    public AbandonException(BeanException e) {
        // Copies e's message, state, error code, language and arguments; msg here is e's
        // already-built message, not the text e was first given, and it runs through the same
        // BeanException constructor again.
        super(e.getMessage(),e.getState(), e.getErrorCode(),e.getLanguage(),e.getArguments());
    }
    
    public AbandonException(String msg) {
        super(msg);
    }

    public AbandonException(String msg, String language) {
        super(msg, language);
    }

    public AbandonException(String msg, int errorCode) {
        super(msg, errorCode);
    }
    
    public AbandonException(String msg, int errorCode, String language) {
        super(msg, errorCode, language);
    }

    public AbandonException(String msg, int errorCode, String[] arguments) {
        super(msg,errorCode,arguments);
    }
    
    public AbandonException(String msg, int errorCode, String language, String[] arguments) {
        super(msg,errorCode,language,arguments);
    }
    
    public AbandonException(String msg, String state, int errorCode) {
        super(msg,state,errorCode);
    }
    
    public AbandonException(String msg, String state, int errorCode, String language) {
        super(msg,state,errorCode,language);
    }
    
    public AbandonException(String msg, String state, int errorCode, String[] arguments) {
        super(msg,state,errorCode,arguments);
    }
    
    public AbandonException(String msg, String state, int errorCode, String language, String[] arguments) {
        super(msg,state,errorCode,language,arguments);
    }
    
    /**
     * Returns the lines from BeanException down, its one revision line followed by this class's
     * own line.
     */
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AbandonException.class).append("=$Revision: ").append("FS-20190620-094900")
        .append(" $\n");
        return buf.toString();
    }
}
