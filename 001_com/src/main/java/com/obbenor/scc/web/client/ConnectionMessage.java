package com.obbenor.scc.web.client;

/**
 * The outcome of connecting to the engine: success, else the HTTP status to answer with (e.g. 503
 * when the engine cannot be reached, 403 when the log on is refused), the message and the cause.
 */
public class ConnectionMessage {

    private boolean success;
    private int errorCode;
    private String message;
    private Object targetException;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTargetException(Object targetException) {
        this.targetException = targetException;
    }

}
