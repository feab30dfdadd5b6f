/*
 * Declares addPduMap, the single call through which a node service hands one parsed PDU variable
 * map to a processor; an implementation may reject the map with InvalidPDUException or
 * StatisticProcessingException.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;

public interface PduProcessor {
	
	public void addPduMap(NodeService nodeService, PduVariablesMap pdu) throws InvalidPDUException, StatisticProcessingException;
}
