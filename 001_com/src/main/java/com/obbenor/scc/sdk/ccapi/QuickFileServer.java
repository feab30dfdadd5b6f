/*
 * A QUICK_FILE server that keeps all of its settings in MqServer and only fixes the service class.
 * Instances come from a QuickFileMqConnection or from XML; the XML path builds the connection
 * first and then reads the attributes.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;

public class QuickFileServer extends MqServer {

	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.mq.adhoc.AdhocNodeService";

	public QuickFileServer(String ID, QuickFileMqConnection mqConnection) {
		super(ID, (MqConnection) mqConnection);
		serverType = ServerType.QUICK_FILE;
		serviceClass = SERVICE_CLASS;
	}
	
	protected QuickFileServer(String ID, MqConnection mqConnection) {
        super(ID, mqConnection);
        serverType = ServerType.QUICK_FILE;
        serviceClass = SERVICE_CLASS;

	}

	/**
	 * The order matters: the constructor sets serviceClass, which the validating setters in
	 * initAttributes read.
	 */
	protected static QuickFileServer getInstanceXML(String xml) throws Exception {
		String ID = XMLUtil.extractElement("serviceId", xml);
		QuickFileServer server = new QuickFileServer(ID, createMqConnection(xml));
		server.initAttributes(xml);
		return server;
	}
	
	@Override
	protected void initAttributes(String xml) throws Exception {
		super.initAttributes(xml);
	}
	
	/**
	 * Requires the other object to be a QuickFileServer, then uses the MqServer comparison.
	 */
	@Override
	public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if(!(o instanceof QuickFileServer)) {
            return false;
        }
        QuickFileServer other = (QuickFileServer)o;
        if( !super.equals(other)) {
            return false;
        }
        return true;
	}
}
