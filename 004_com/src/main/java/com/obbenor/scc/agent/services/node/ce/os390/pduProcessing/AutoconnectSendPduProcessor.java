/*
 * Pairs the send new and update PDUs: it installs an AutoConnectSendParser and supplies the
 * partner-OID and update-detection hooks that CEPairedPduProcessor.addPduMap uses to match the two
 * halves in its table.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectSendParser;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

public class AutoconnectSendPduProcessor extends CEPairedPduProcessor {
  private Logger                   logger      = Logger.Factory.getLogger(AutoconnectSendPduProcessor.class);

  AutoconnectSendPduProcessor() {
    super();
  	messageParser = new AutoConnectSendParser();
  }

  /**
   * Swaps ACSendNewPDU and ACSendUpdatePDU, so a send update arriving first is stored and later
   * found under the key built from the new PDU's inverse; any other OID throws CNCE041E.
   */
  Long getInverseOid(Long oid) throws InvalidPDUException {
    assert oid != null;

    if (oid.equals(CE_OS390_PDU.ACSendNewPDU.MessageID)) {
      return CE_OS390_PDU.ACSendUpdatePDU.MessageID;
    }
    else if (oid.equals(CE_OS390_PDU.ACSendUpdatePDU.MessageID)) {
      return CE_OS390_PDU.ACSendNewPDU.MessageID;
    }
    else {
      throw new InvalidPDUException(new EngineMessage("CNCE041E", oid.toString()));
    }
  }

  @Override
  boolean isUpdatePDU(PduVariablesMap pduMap) throws InvalidPDUException {
    assert pduMap != null;
    return pduMap.getMessageOID().equals(CE_OS390_PDU.ACSendUpdatePDU.MessageID);
  }
}
