/*
 * CCException raised for communication failures, carrying only a message.
 */
package com.obbenor.scc.client.proxy;

public class CCCommunicationException extends CCException
{
    public CCCommunicationException(String msg)
    {
        super(msg);
    }
}
