package com.obbenor.scc.web.rest;

/**
 * This is exception class will be thrown by business classes when exceptional
 * conditions are found.
 */
public class CCWebAppException extends RuntimeException {
    private static final long serialVersionUID = -843703003197943228L;

    /**
     * -1 means no status was chosen, so whoever renders the error must pick one.
     */
    public static final int DEFAULT_HTTP_STATUS_CODE = -1;
    private int httpStatusCode = DEFAULT_HTTP_STATUS_CODE;
    //default msgId and fullMsg initalized to 'null'
    private String msgId = null;
    private String fullMsg = null;

    /**
     * Constructor for the exception.
     * 
     * @param message
     *            the detail message.
     */
    public CCWebAppException(String message) {
        // Status, message id and full message start unset and can only be filled in through the
        // setters.
        super(message);
    }
    
    /**
     * Renders a throwable and its stack trace as text, one frame per line.
     * 
     * @param t the throwable, may be null
     * @return the text, or an empty string if t is null
     */
    public static String stackTraceToString(Throwable t) {
        String stackTrace = "";
        // A null throwable yields an empty string.
        if(t != null) {
            StringBuffer stackTraceBuffer = new StringBuffer();
            stackTraceBuffer.append(t.toString());
            stackTraceBuffer.append("\n");
            stackTraceBuffer.append("Stack Trace:");
            stackTraceBuffer.append("\n");
            StackTraceElement [] trace = t.getStackTrace();
            // Only this throwable's own frames are written; causes and suppressed exceptions are
            // omitted.
            for(int i=0; i<trace.length; i++) {
                stackTraceBuffer.append(trace[i].toString());
                stackTraceBuffer.append("\n");                
            }    
            stackTrace = stackTraceBuffer.toString();
        }
        return stackTrace;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Takes any int without range checking.
     */
    public void setHttpStatusCode(int httpStatus) {
        this.httpStatusCode = httpStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFullMsg() {
        return fullMsg;
    }

    public void setFullMsg(String fullMsg) {
        this.fullMsg = fullMsg;
    }    
}
