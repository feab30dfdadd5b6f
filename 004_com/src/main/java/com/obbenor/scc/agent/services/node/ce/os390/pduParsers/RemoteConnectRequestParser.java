/*
 * Builds one statistics record for a remote connect request activity from its start and end traps.
 * The inherited paired initializer supplies the common fields from the end trap and the record id
 * and start time from the start trap. The optional BYTE, BID and ID variables of the end trap then
 * go into bytesRead, srcFile and destFile. BID and ID fill the opposite file fields from those in
 * the add parser.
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
 * parser for the remote connect request alert
 * 
 */
public class RemoteConnectRequestParser extends CEPairedMessageParser {
    private Logger logger = Logger.Factory.getLogger(RemoteConnectRequestParser.class);

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEPairedMessageParser#produceStatistic(com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, java.util.TimeZone)
     */
    @Override
    public CEStatistic produceStatistic(PduVariablesMap startPduMap, PduVariablesMap endPduMap, TimeZone tz) throws InvalidPDUException {
        assert (startPduMap != null && endPduMap != null);

        // Runs before the optional fields so they are written into the record it creates; an
        // InvalidPDUException from it stops the call before BYTE is parsed.
        CEStatistic ceStatistic = initializeStatistic(startPduMap, endPduMap, tz);
        // Mailbox Read
        SnmpValue bytesRead = endPduMap.get("BYTE");
        if (bytesRead != null) {
            try {
                // The text is parsed as a decimal int: "512" gives 512, while "5k" or a value
                // beyond Integer.MAX_VALUE throws NumberFormatException.
                ceStatistic.bytesRead = new Integer(bytesRead.toString());
            } catch (NumberFormatException ex) {
                // The rejected text is kept in the message so the bad value can be seen.
                throw new InvalidPDUException(new EngineMessage("CNCE037E", bytesRead.toString()));
            }
        }
        // BATCH
        SnmpValue batchID = endPduMap.get("BID");
        // A missing BID or ID leaves the matching file field as the initializer set it.
        if (batchID != null) {
            ceStatistic.srcFile = batchID.toString();
        }
        // MAILBOX
        SnmpValue mailboxID = endPduMap.get("ID");
        if (mailboxID != null) {
            ceStatistic.destFile = mailboxID.toString();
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
        // Returns null for a key the table does not map, which is reported as an invalid trap.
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
        return "CNCE005I";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEMessageParser#categoryString()
     */
    @Override
    protected String categoryString() {
        return "RC";
    }
}
