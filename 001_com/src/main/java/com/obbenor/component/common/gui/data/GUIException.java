package com.obbenor.component.common.gui.data;

import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.text.MessageFormat;

/**
 * An error shown to the console's user. Its key is a message tag of the resources (or a message
 * itself), its arguments fill the message, and its tag name names the field in error.
 */
public class GUIException extends Exception {
    private String key;
    private String msg;
    private String tagName;
    private Object[] args = new Object[0];

    public GUIException() {
        super();
    }

    public GUIException(String key) {
        super(key);
        this.key = key;
    }

    public GUIException(String key, Throwable cause) {
        super(key, cause);
        this.key = key;
    }

    public GUIException(String key, Object... args) {
        super(key);
        this.key = key;
        this.args = (args == null) ? new Object[0] : args;
    }

    /**
     * Makes an exception whose message is already written out.
     */
    public static GUIException create(String msg) {
        GUIException ex = new GUIException(msg);
        ex.setMsg(msg);
        return ex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * The written message, else the message of the key with the arguments filled in, else the key.
     */
    @Override
    public String getMessage() {
        if (msg != null || key == null) {
            return (msg != null) ? msg : super.getMessage();
        }
        String text = ResourcesFactory.getInstance().getMessageString(key);
        return (args.length == 0) ? text : MessageFormat.format(text, args);
    }
}
