/*
 * Sends an XML report request through a CommunicationHandler and returns the response text,
 * logging both at debug level; any exception is logged and gives null.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;

public class CEUnixUtils  {
	
	public static String sendRequest(String reportRequestXML, CommunicationHandler comH, Logger log) {
        // send to server
        String reportResponseXML = null;
        try {
        	log.debug("Report request:"+reportRequestXML);
            reportResponseXML = comH.sendXMLRequest(reportRequestXML);
        	log.debug("Report response= "+ reportResponseXML);
        } catch(Exception ex) {
        	log.error("Exception response from C:E UNIX server:\n"+reportResponseXML+"\n exception:\n"+ex);
        }
 		// A null result makes doSelectStats mark the node DOWN and drop its handler.
 		return reportResponseXML;
	}

}
