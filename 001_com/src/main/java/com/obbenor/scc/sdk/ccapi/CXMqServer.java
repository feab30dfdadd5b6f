package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;

/**
 * A CX MQ Server
 */
public class CXMqServer 
extends MqServer
{
	
	// =============================== Properties
	// =============================== Properties

	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.mq.cx.CxMQNodeService";


	// =============================== Constructors
	// =============================== Constructors

	public CXMqServer(String ID, IBMMqConnection mqConnection)
	{
		// The MQ connection and everything it carries is held and validated by MqServer; this
		// class only fixes the type and service class.
		super(ID, mqConnection);
		this.serverType = ServerType.CONNECT_EXPRESS;
		this.serviceClass = SERVICE_CLASS;
		
	}


	// =============================== Static Support Routines
	// =============================== Static Support Routines

	protected static CXMqServer getInstanceXML(String xml)
	throws Exception
	{
	    String ID = XMLUtil.extractElement("serviceId", xml);
	    // The cast assumes createMqConnection returns an IBMMqConnection for this XML. Any other
	    // connection type throws ClassCastException here.
	    CXMqServer server = new CXMqServer(ID, (IBMMqConnection)MqServer.createMqConnection(xml));
		
		server.initAttributes(xml);
	    return server;
	}


	// ================================== Overriding Protected Member Functions
	// ================================== Overriding Protected Member Functions

	/*
	 * Initialize ALL the member variables from input XML.
	 * 
	 * Typically overloading methods will call super.initAttributes(xml)
	 * and will do their own parsing
	 * afterwards to initialize/set additional local variables.
	 * 
	 * Constructors initialization do the bare minimum set up (i.e. ID)
	 * then rely on this routine to fully initialize the object
	 */
	@Override
	protected void initAttributes(String xml)
	throws Exception
	{
		// This class has no fields of its own; all parsing happens in MqServer.
		super.initAttributes(xml);
	}


	// =============================== Base Method Overrides
	// =============================== Base Method Overrides

	/*
	 * Overloading methods should always first call their superclass
	 * in order to compare their superclass chain lineage
	 * or any 'shallow' objects/arrays. See below
	 */

	@Override
	public boolean equals(Object o)
	{
		// Equality adds only the exact-type check on top of MqServer's comparison.
		if(o == this) return true;
		if(!(o instanceof CXMqServer)) return false;
		CXMqServer other = (CXMqServer)o;
		if(!super.equals(other)) return false; // Superclass equality check
		
		return true;
	}
	
}
