/*
 * CCException raised for connection failures, carrying only a message.
 */
package com.obbenor.scc.client.proxy;

public class CCConnectionException extends CCException
{
    public CCConnectionException(String msg)
    {
        super(msg);
    }
     
}
