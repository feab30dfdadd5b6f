/*
 * Fixed set of tokens that drive CE_OS390NodeService.setState. The private constructor means only
 * these constants exist, and setState compares them by identity. toString returns the readable
 * name, which appears in setState's debug message.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import java.io.Serializable;

public class CE_OS390Token implements Serializable
{

	public static final CE_OS390Token PDU_ARRIVAL = new CE_OS390Token("Trap Arrival");
	public static final CE_OS390Token PDU_ARRIVAL_TIMEOUT = new CE_OS390Token("Trap Arrival Timeout");
	
	public static final CE_OS390Token HB_PDU_ARRIVAL  = new CE_OS390Token("Heartbeat Trap Arrival");
	public static final CE_OS390Token HB_ARRIVAL_TIMEOUT = new CE_OS390Token("Heartbeat Arrival Timeout");
	
	public static final CE_OS390Token JOB_ID_CHANGED     = new CE_OS390Token("Job ID Changed");
	
	public static final CE_OS390Token LICENSE_ACCEPTED = new CE_OS390Token("License Accepted");
	public static final CE_OS390Token LICENSE_REJECTED = new CE_OS390Token("License Rejected");
	

    public static final CE_OS390Token STARTUP_ERROR =  new CE_OS390Token("Node Startup Error");

    
	/**
	 * Returned by toString.
	 */
	private String name;

	/**
	 * Private, so no tokens beyond the constants can be created.
	 */
	private CE_OS390Token(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
