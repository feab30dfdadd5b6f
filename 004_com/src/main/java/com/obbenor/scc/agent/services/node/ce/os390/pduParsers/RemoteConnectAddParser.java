/*
 * Builds one statistics record for a remote connect add activity from its start and end traps.
 * produceStatistic first lets the inherited paired initializer build the record. That initializer
 * takes the common fields from the end trap and the record id and start time from the start trap.
 * produceStatistic then copies the optional BYTE, ID and BID variables of the end trap into
 * bytesWritten, srcFile and destFile. recordIdString turns a trap's function key into its text
 * through the shared function code table.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_FunctionCodeLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpValue;

import java.util.TimeZone;

/**
 * parser for the remote connect add alert
 * 
 */
public class RemoteConnectAddParser extends CEPairedMessageParser {
    private Logger logger = Logger.Factory.getLogger(RemoteConnectAddParser.class);

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEPairedMessageParser#produceStatistic(com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, java.util.TimeZone)
     */
    @Override
    public CEStatistic produceStatistic(PduVariablesMap startPduMap, PduVariablesMap endPduMap, TimeZone tz) throws InvalidPDUException {
        logger.debug("produceStatistic");
        // Both maps are checked here only when the JVM runs with assertions enabled.
        assert (startPduMap != null && endPduMap != null);

        // Must run first: it creates the record the optional fields below are written into, and
        // its InvalidPDUException (for example an unknown function key on the start trap) ends the
        // call before any of them is read.
        CEStatistic ceStatistic = initializeStatistic(startPduMap, endPduMap, tz);
        // RC_SEND_DATA
        SnmpValue bytesWritten = endPduMap.get("BYTE");
        if (bytesWritten != null) {
            try {
                // The value's text is parsed as a decimal int, so "2048" gives 2048, while "12a"
                // or a count above Integer.MAX_VALUE throws NumberFormatException.
                ceStatistic.bytesWritten = new Integer(bytesWritten.toString());
            } catch (NumberFormatException ex) {
                // The raw text goes into the message so the rejected value can be seen.
                throw new InvalidPDUException(new EngineMessage("CNCE035E", bytesWritten.toString()));
            }
        }
        // MAILBOX
        SnmpValue mailboxID = endPduMap.get("ID");
        // When ID is absent, srcFile keeps whatever the initializer set.
        if (mailboxID != null) {
            ceStatistic.srcFile = mailboxID.toString();
        }    
        // BATCH
        SnmpValue batchID = endPduMap.get("BID");
        if (batchID != null) {
            ceStatistic.destFile = batchID.toString();
        }

        return ceStatistic;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEMessageParser#recordIdString(com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap)
     */
    @Override
    protected String recordIdString(PduVariablesMap pduMap) throws InvalidPDUException {
        Character functionKey = pduMap.getFunctionKey();
        // convert function key code to string
        CE_OS390_FunctionCodeLUT fcLUT = CE_OS390_FunctionCodeLUT.getSingleton();
        // A key the table does not map comes back as null and is treated as a malformed trap.
        String functionDesc = fcLUT.lookupRemoteConnectFC(functionKey);
        if (functionDesc == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE036E", functionKey.toString()));
        }

        return functionDesc;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEMessageParser#getMessageID()
     */
    @Override
    protected String getMessageID() {
        return "CNCE003I";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEMessageParser#categoryString()
     */
    @Override
    protected String categoryString() {
        return "RC";
    }
}
