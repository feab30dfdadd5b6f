/*
 * Pairs the receive new and update PDUs: it installs an AutoConnectRecvParser and supplies the two
 * hooks that CEPairedPduProcessor.addPduMap calls, one naming the partner OID to look up and one
 * deciding whether a lone PDU gets a timed notification.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectRecvParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

class AutoconnectReceivePduProcessor extends CEPairedPduProcessor{
	
  private Logger  logger      = Logger.Factory.getLogger(AutoconnectReceivePduProcessor.class);

  AutoconnectReceivePduProcessor(){
  	super();
  	messageParser = new AutoConnectRecvParser();
  }
  
	/**
	 * True only for ACRecUpdatePDU; for such a PDU left unpaired, the base class schedules a 500
	 * ms task that emits a statistic from the update alone if it is still pending.
	 */
	boolean isUpdatePDU(PduVariablesMap pduMap) throws InvalidPDUException{
		assert pduMap != null;
		return pduMap.getMessageOID().equals( CE_OS390_PDU.ACRecUpdatePDU.MessageID );
	}

	/**
	 * Maps each OID of the pair to the other, e.g. an ACRecNewPDU OID yields the ACRecUpdatePDU
	 * OID, so the key built from it names the partner; any other OID throws CNCE041E before the
	 * table is touched.
	 */
	Long getInverseOid(Long oid) throws InvalidPDUException{
		assert oid != null;
		if(oid.equals(CE_OS390_PDU.ACRecNewPDU.MessageID)){
			return CE_OS390_PDU.ACRecUpdatePDU.MessageID;
		} else if(oid.equals(CE_OS390_PDU.ACRecUpdatePDU.MessageID)){
			return CE_OS390_PDU.ACRecNewPDU.MessageID;
		} else{
			throw new InvalidPDUException(new EngineMessage("CNCE041E", oid.toString()));
		}
	}	
}
