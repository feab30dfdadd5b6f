/*
 * Sends an incoming SCC notification as an SNMP trap to each peer in the agent's trap peer list,
 * using the agent's shared SNMP adaptor server. For every peer it picks a v1 or v2 trap from the
 * peer's protocol version. A failure on one peer is logged and the loop moves on to the next. Any
 * other kind of notification only produces a warning.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.NetworkUtil;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpIpAddress;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpPeer;

import javax.management.Notification;

public class SnmpTrapAction implements SCCAction {
	private static final Logger logger = Logger.Factory.getLogger(SnmpTrapAction.class);

	private String actionId;

	public SnmpTrapAction(String id) {
		actionId = id;
	}

	public void execute(Notification notification) {
		SCCNotification sccNotif = null;
		if (notification instanceof SCCNotification) {
			sccNotif = (SCCNotification) notification;

			SnmpOid eventTypeOid = sccNotif.getEventTypeOid();
			SnmpVarBindList varBindList = sccNotif.getSnmpVarBindList();

			SnmpAdaptorWrapper snmpWrapper = SCCAgentContext.getSnmpAdaptorWrapper();

			//Iterate through the snmpTrapPeerList and send trap messages.
			SnmpPeer snmpPeer = null;
			// The size is read once, but the list is fetched again from the wrapper on each pass
			// and on each retry.
			int size = snmpWrapper.getSnmpTrapPeerList().size();
			for(int i=0; i< size; i++) {
				snmpPeer = (SnmpPeer)snmpWrapper.getSnmpTrapPeerList().get(i);
				if(null == snmpPeer) {
					//if null, then keep trying for next 10 times
					logger.error(new EngineMessage("CRUL062E"));
					// A null entry is read again at the same index. If it stays null, get runs 11
					// times, retryLimit reaches 11, the loop breaks and the peer is skipped. If
					// the 11th read finds a peer, the limit message is still logged, but that peer
					// is used.
					int retryLimit = 0;
					while(null == snmpPeer) {
						snmpPeer = (SnmpPeer)snmpWrapper.getSnmpTrapPeerList().get(i);
						if (++retryLimit > 10) {
							logger.error(new EngineMessage("CRUL063E", Integer.toString(retryLimit)));
							break;
						}
					}
					if(null == snmpPeer && retryLimit > 10) {
						continue;  //go to next peer
					}
				}

				// The try covers a single peer, and catching Throwable keeps one failed send from
				// stopping the traps to the remaining peers.
				try {
					// The server is looked up again for every peer. When it is missing, only an
					// error is logged for that peer and no trap is sent.
					SnmpAdaptorServer snmpServer = snmpWrapper.getSnmpAdaptorServer();
					if (null == snmpServer) {
						logger.error(new EngineMessage("CRUL035E"));
					} else {
						// protocol version 0 is SNMP v1
						if ((snmpPeer.getParams() != null) && (snmpPeer.getParams().getProtocolVersion() == 0)) {
							// A v1 trap carries the local host IP as the agent address, the fixed
							// trap codes 6 and 2, and a timestamp of one tick.
							snmpServer.snmpV1Trap(snmpPeer, new SnmpIpAddress(NetworkUtil.getLocalHostIpAddress()), eventTypeOid, 6, 2, varBindList, new SnmpTimeticks(1)); // Hardcode all parameters.
						} else {
							// A peer with no params, or with any version other than 0, gets a v2
							// trap.
							snmpServer.snmpV2Trap(snmpPeer, eventTypeOid, varBindList, new SnmpTimeticks(1));
						}
					}
				} catch (Throwable t) {
					logger.error(new EngineMessage("CRUL036E", snmpPeer.toString()), t);
				}
			}
		} else {
			logger.warn("Event is not a IBM Control Center event ");
		}
	}

	public String getID() {
		return actionId;
	}

	/**
	 * Defaults to true. The flag is only stored and returned here; execute does not read it.
	 */
	private boolean enabled = true;

	public void setEnabled(boolean val) {
		enabled = val;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getType() {
		return "trapFlag";
	}
}
