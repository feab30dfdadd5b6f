/*
 * Typesafe set of named events passed to the node service's state handling, covering trap and
 * heartbeat arrival, their timeouts, license acceptance or rejection, and startup errors. The
 * private constructor stops other classes from creating tokens with new, and toString returns the
 * readable name.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import java.io.Serializable;

public class CD_SelectToken implements Serializable {
	public static final CD_SelectToken PDU_ARRIVAL = new CD_SelectToken("Trap Arrival");
	public static final CD_SelectToken PDU_ARRIVAL_TIMEOUT = new CD_SelectToken("Trap Arrival Timeout");
	public static final CD_SelectToken HB_PDU_ARRIVAL = new CD_SelectToken("Heartbeat Trap Arrival");
	public static final CD_SelectToken HB_ARRIVAL_TIMEOUT = new CD_SelectToken("Heartbeat Arrival Timeout");
	public static final CD_SelectToken LICENSE_ACCEPTED = new CD_SelectToken("License Accepted");
	public static final CD_SelectToken LICENSE_REJECTED = new CD_SelectToken("License Rejected");
	public static final CD_SelectToken STARTUP_ERROR = new CD_SelectToken("Node Startup Error");

	private String name;

	private CD_SelectToken(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
