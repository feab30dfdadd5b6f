/*
 * Parses a service XML definition. listenerHostName is read and stored without any check, while
 * listenerPort must be present, non-empty and an integer, or an exception is thrown.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.SCCException;

public class FtpSnmpNodeAttributes extends FtpNodeAttributes {
	public FtpSnmpNodeAttributes() {
		
	}
	
	public FtpSnmpNodeAttributes(String xml) throws SCCException {
        super(xml);
        
        String s = xpathHelper.getStringVal("/service/listenerHostName");
        setSnmpListenerHost(s);
        s = xpathHelper.getStringVal("/service/listenerPort");
        if (s == null) {
        	throwMissingElementException("/service/listenerPort");
        } else {
        	throwExceptionIfEmpty("/service/listenerPort", s);
        	try {
            	this.setSnmpListenerPort(Integer.parseInt(s));
        	} catch (NumberFormatException e) {
        		throwInvalidElementException("/service/listenerPort", e);
        	}
        }
        
	}	
}
