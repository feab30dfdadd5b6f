/*
 * Wraps a client-proxy failure whose user-facing text is resolved from a message key through
 * ClientMessage when the exception is built, while the raw key is still passed to the superclass.
 * getMessage returns that resolved text instead of the key. The static create factories skip the
 * lookup and store the given text as the message directly, with an optional full message. tagName
 * and fullMsg are extra fields that callers set and read after construction. stackTraceToString
 * formats any throwable as text.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.i18n.ClientMessage;

public class CCException extends Exception
{

    public static CCException create( String msg)
    {
        // An empty key makes the constructor skip the ClientMessage lookup, so the text given to
        // create is stored verbatim instead of being treated as a key.
        CCException ex = new CCException("");
        ex.msg = msg;
        return ex;

    }

    public static CCException create( String msg, String fullMsg)
    {
        CCException ex = new CCException("");
        ex.msg = msg;
        ex.fullMsg = fullMsg;
        return ex;
    }

    public static String stackTraceToString( Throwable t)
    {

        // A null throwable yields an empty string. Otherwise the output is the throwable's
        // toString line, a "Stack Trace:" header, and then one line per frame.
        String stackTrace = "";
        if (t != null)
        {
            StringBuffer stackTraceBuffer = new StringBuffer();
            stackTraceBuffer.append(t.toString());
            stackTraceBuffer.append("\n");
            stackTraceBuffer.append("Stack Trace:");
            stackTraceBuffer.append("\n");
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < trace.length; ++i)
            {
                stackTraceBuffer.append(trace[i].toString());
                stackTraceBuffer.append("\n");
            }
            stackTrace = stackTraceBuffer.toString();
        }
        return stackTrace;
    }

    String msg;

    String tagName;
    String fullMsg;

    public CCException( String key)
    {

        super(key);
        // An empty key leaves msg empty instead of looking it up. The key must be non-null,
        // because equals is called on it.
        msg = !key.equals("")?(new ClientMessage(key)).getMessage():"";
        this.tagName = null;
    }

    public CCException( String key, Throwable t)
    {
        super(key, t);
        msg = !key.equals("")?(new ClientMessage(key)).getMessage():"";
        this.tagName = null;
    }

    public CCException( String key, String param1)
    {
        super(key);
        // Unlike the first two constructors, the parameterised ones always look the key up, even
        // when it is empty.
        msg = (new ClientMessage(key, param1)).getMessage();
        this.tagName = null;
    }

    public CCException( String key, String param1, String param2)
    {
        super(key);
        msg = (new ClientMessage(key, param1, param2)).getMessage();
        this.tagName = null;
    }

    public CCException( String key, String param1, String param2, String param3)
    {
        super(key);
        msg = (new ClientMessage(key, param1, param2, param3)).getMessage();
        this.tagName = null;
    }

    public CCException( String key, String param1, String param2, String param3, String param4)
    {
        super(key);
        msg = (new ClientMessage(key, param1, param2, param3, param4)).getMessage();
        this.tagName = null;
    }

    public CCException( String key, String[] params)
    {
        super(key);
        msg = (new ClientMessage(key, params)).getMessage();
        this.tagName = null;
    }

    /**
     * Returns the resolved text rather than the key passed to super. Throwable.toString builds its
     * text through getMessage, so it shows the resolved text too.
     */
    public String getMessage()
    {
        return msg;
    }
    public void setTagName( String tagName)
    {
        this.tagName = tagName;

    }

    public String getTagName()
    {
        return tagName;
    }

    public String getFullMsg()
    {
        return fullMsg;
    }

    public void setFullMsg( String fullMsg)
    {
        this.fullMsg = fullMsg;
    }
}
