package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpPduTrap;
import com.sun.management.snmp.SnmpScopedPduRequest;
import com.sun.management.snmp.manager.SnmpTrapListener;

/**
 * Only SNMPv2 traps are accepted and queued on the File Agent service; v1 and v3 traps are
 * rejected.
 */
public class FileAgentTrapListener implements SnmpTrapListener
{
	private Logger logger;
    FileAgentService fileAgentService;
    
	public FileAgentTrapListener(FileAgentService fileAgentService)
	{
		this.fileAgentService = fileAgentService;
		this.logger = fileAgentService.getLogger();
	}

	/**
	 * This receiver method handles an SNMP Version 2 trap message by queueing
	 * it on the File Agent service for processing.
	 * 
	 * @param pdu	SNMPv2 trap packet data unit
	 */
	public void processSnmpTrapV2(SnmpPduRequest pdu)
	{
		// The guard skips building the trap text when debug is off.
		if(logger.isDebug())
		{
			logger.debug("Received V2 PDU " + TrapUtil.getTrapText(pdu));
		}

		// Queue the trap for processing by the service
		fileAgentService.queueNewTrap(pdu);
	}

	/**
	 * This receiver method handles an SNMP Version 1 trap message. The Node Agent 
	 * does not support this type of trap.
	 * 
	 * @param trap	SNMPv1 trap packet data unit
	 */
	public void processSnmpTrapV1(SnmpPduTrap trap)
	{
		// The exception goes back to whoever called the listener; the trap is never queued.
		String msg = new EngineMessage("CCFA019E", TrapUtil.getTrapText(trap)).getMessage();
        throw new UnsupportedOperationException(msg);
	}

	/**
	 * This receiver method handles an SNMP Version 3 trap message. The Node Agent 
	 * does not support this type of trap.
	 * 
	 * @param scopedPdu	SNMPv3 trap packet data unit
	 */
	public void processSnmpTrapV3(SnmpScopedPduRequest scopedPdu)
	{
		String msg = new EngineMessage("CCFA020E", TrapUtil.getTrapText(scopedPdu)).getMessage();
        throw new UnsupportedOperationException(msg);
	}
}
