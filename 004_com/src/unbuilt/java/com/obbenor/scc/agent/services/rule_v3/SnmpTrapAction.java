/*
 * Sends the event carried by an SCCNotification as an SNMP trap to every peer in the agent's trap
 * peer list. For each peer it chooses a v1 or v2 trap from that peer's protocol version. The peer
 * list and the adaptor server both come from the SnmpAdaptorWrapper held by SCCAgentContext. Other
 * notification types are only logged as a warning. The enabled flag is stored and reported here,
 * but execute does not consult it.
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

/**
 * 
 *         This class implements the SNMP trap action
 */
public class SnmpTrapAction implements SCCAction {

    private static final Logger logger = Logger.Factory.getLogger(SnmpTrapAction.class);

    private String actionId;

    public SnmpTrapAction(String id) {
        actionId = id;
    }

    /**
     * This method executes the operations necessary to send an SNMP trap
     * 
     * @param notification -
     *            SCCNotification to be sent
     */
    public void execute(Notification notification) {
        SCCNotification sccNotif = null;
        if (notification instanceof SCCNotification) {
            sccNotif = (SCCNotification) notification;
            SnmpOid eventTypeOid = sccNotif.getEventTypeOid();
            SnmpVarBindList varBindList = sccNotif.getSnmpVarBindList();
            SnmpAdaptorWrapper snmpWrapper = SCCAgentContext.getSnmpAdaptorWrapper();

            // The size is read once, but each peer is fetched by index anew, so the list must not
            // shrink during the loop.
            int size = snmpWrapper.getSnmpTrapPeerList().size();
            for (int i = 0; i < size; i++) {
                SnmpPeer snmpPeer = (SnmpPeer) snmpWrapper.getSnmpTrapPeerList().get(i);
                if (null == snmpPeer) {
                    logger.error(new EngineMessage("CRUL062E")); //$NON-NLS-1$
                    int retryLimit = 0;
                    // Re-reads the same slot until it holds a peer. After eleven re-reads the
                    // counter reaches 11, which logs CRUL063E and stops the retries.
                    while (null == snmpPeer) {
                        snmpPeer = (SnmpPeer) snmpWrapper.getSnmpTrapPeerList().get(i);
                        if (++retryLimit > 10) {
                            logger.error(new EngineMessage("CRUL063E", Integer.toString(retryLimit))); //$NON-NLS-1$
                            break;
                        }
                    }
                    // A slot that is still empty after the retries is skipped, so the remaining
                    // peers are still served.
                    if (null == snmpPeer && retryLimit > 10) {
                        continue;
                    }
                }
                try {
                    SnmpAdaptorServer snmpServer = snmpWrapper.getSnmpAdaptorServer();
                    if (null == snmpServer) {
                        logger.error(new EngineMessage("CRUL035E")); //$NON-NLS-1$
                    } else {
                        // protocol version 0 is SNMP v1
                        if ((null != snmpPeer.getParams())
                                && (0 == snmpPeer.getParams().getProtocolVersion())) {
                            // Generic trap 6 is the SNMP v1 enterprise-specific type. This host's
                            // IP is sent as the agent address, with a fixed timestamp of one tick.
                            snmpServer.snmpV1Trap(snmpPeer, new SnmpIpAddress(NetworkUtil.getLocalHostIpAddress()),
                                    eventTypeOid, 6,
                                    2, varBindList,
                                    new SnmpTimeticks(1));
                        } else {
                            // Any protocol version other than 0, or a peer without params, gets a
                            // v2 trap.
                            snmpServer.snmpV2Trap(snmpPeer, eventTypeOid, varBindList, new SnmpTimeticks(
                                    1));
                        }
                    }
                } catch (Throwable t) {
                    // A failure for one peer is logged, and the loop moves on to the next peer.
                    logger.error(new EngineMessage("CRUL036E", snmpPeer.toString()), t); //$NON-NLS-1$
                }
            }
        } else {
            logger.warn("Event is not a Sterling Control Center event "); //$NON-NLS-1$
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.rule_v3.SCCAction#getID()
     */
    public String getID() {
        return actionId;
    }

    /**
     * Set through setEnabled but never read by execute, so any enabled check is left to the
     * caller.
     */
    private boolean enabled = true;

    @Override
    public void setEnabled(boolean val) {
        this.enabled = val;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getType() {
        return "trapFlag"; //$NON-NLS-1$
    }
}
