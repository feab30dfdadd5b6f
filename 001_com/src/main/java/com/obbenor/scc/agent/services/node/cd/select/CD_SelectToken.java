/*
 * Defines a fixed set of named selection tokens as constants of this class, and toString gives
 * each token's readable label.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import java.io.Serializable;

public class CD_SelectToken implements Serializable {

	private static final long serialVersionUID = -5790901833660577341L;

	public static final CD_SelectToken PDU_ARRIVAL = new CD_SelectToken("Trap Arrival"); 

	public static final CD_SelectToken PDU_ARRIVAL_TIMEOUT = new CD_SelectToken("Trap Arrival Timeout"); 
	
	public static final CD_SelectToken HB_PDU_ARRIVAL = new CD_SelectToken("Heartbeat Trap Arrival"); 

	public static final CD_SelectToken HB_ARRIVAL_TIMEOUT = new CD_SelectToken("Heartbeat Arrival Timeout"); 

	public static final CD_SelectToken LICENSE_ACCEPTED = new CD_SelectToken("License Accepted"); 
	
	public static final CD_SelectToken LICENSE_REJECTED = new CD_SelectToken("License Rejected"); 
	
	public static final CD_SelectToken STARTUP_ERROR = new CD_SelectToken("Node Startup Error");

	
	private String name;
	
	/**
	 * Private, so the seven constants above are the only instances this class itself creates; each
	 * holds just the label that toString returns.
	 */
	private CD_SelectToken(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
