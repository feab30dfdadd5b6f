/*
 * Builds one statistics record for a remote connect noadd activity from its start and end traps.
 * produceStatistic only calls the inherited paired initializer. That initializer fills the common
 * fields from the end trap, takes the record id from the start trap through recordIdString and
 * takes the start time from when the start trap was sent. recordIdString maps the trap's function
 * key to text through the shared function code table and rejects keys the table does not hold.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_FunctionCodeLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimeZone;

/**
 * parser for the remote connect noadd alert
 * 
 *
 */
public class RemoteConnectNoaddParser extends CEPairedMessageParser {
    private Logger logger = Logger.Factory.getLogger(RemoteConnectNoaddParser.class);

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEPairedMessageParser#produceStatistic(com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap, java.util.TimeZone)
     */
    @Override
    public CEStatistic produceStatistic(PduVariablesMap startPduMap, PduVariablesMap endPduMap, TimeZone tz) throws InvalidPDUException {
        // This check runs only when the JVM has assertions enabled.
        assert (startPduMap != null && endPduMap != null);

        // Unlike the add and request parsers, nothing beyond the initialized fields is read from
        // the end trap, so the record carries no byte count or file names of its own.
        CEStatistic ceStatistic = initializeStatistic(startPduMap, endPduMap, tz);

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
        // A null lookup means the key is unknown; the trap is then treated as invalid so no record
        // is produced with a missing id.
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
        return "CNCE004I";
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEMessageParser#categoryString()
     */
    @Override
    protected String categoryString() {
        return "RC";
    }
}
