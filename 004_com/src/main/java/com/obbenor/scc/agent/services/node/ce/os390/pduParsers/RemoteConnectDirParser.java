/*
 * Produces one statistics record for a remote connect directory activity from its start and end
 * traps. Everything comes from the inherited paired initializer. The end trap gives the common
 * fields, and the start trap gives the record id and the start time from when it was sent. No
 * trap-specific variables are copied.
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
 * parser for the remote connect directory alert
 * 
 *
 */
public class RemoteConnectDirParser extends CEPairedMessageParser {
    private Logger logger = Logger.Factory.getLogger(RemoteConnectDirParser.class);

    @Override
    public CEStatistic produceStatistic(PduVariablesMap startPduMap, PduVariablesMap endPduMap, TimeZone tz) throws InvalidPDUException {
        assert (startPduMap != null && endPduMap != null);

        // The record id is resolved from the start trap's function key through recordIdString
        // below, so both traps must be present and the start key must be known to the table.
        CEStatistic ceStatistic = initializeStatistic(startPduMap, endPduMap, tz);

        return ceStatistic;
    }

    @Override
    protected String recordIdString(PduVariablesMap pduMap) throws InvalidPDUException {
        Character functionKey = pduMap.getFunctionKey();
        // convert function key code to string
        CE_OS390_FunctionCodeLUT fcLUT = CE_OS390_FunctionCodeLUT.getSingleton();
        // Unmapped keys return null and are rejected rather than stored as an empty id.
        String functionDesc = fcLUT.lookupRemoteConnectFC(functionKey);
        if (functionDesc == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE036E", functionKey.toString()));
        }

        return functionDesc;
    }

    @Override
    protected String getMessageID() {
        return "CNCE006I";
    }

    @Override
    protected String categoryString() {
        return "RC";
    }
}
