/*
 * Turns a single remote connect connect trap into one statistics record. produceStatistic adds no
 * fields of its own and returns the record built by the inherited single-trap initializer. This
 * class supplies the hooks for that record: the record id looked up in the function code table,
 * the category and the message id.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_FunctionCodeLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimeZone;

/**
 * parser for the remote connect connect alert
 * 
 *
 */
public class RemoteConnectConnectParser extends CESingleMessageParser {

    @Override
    public CEStatistic produceStatistic(PduVariablesMap pduMap, TimeZone tz) throws InvalidPDUException {
        // initializeStatistic generates all of the values from this message alone.
        CEStatistic result = super.initializeStatistic(pduMap, tz);

        return result;
    }

    @Override
    protected String recordIdString(PduVariablesMap pduMap) throws InvalidPDUException {
        Character functionKey = pduMap.getFunctionKey();
        // convert function key code to string
        CE_OS390_FunctionCodeLUT fcLUT = CE_OS390_FunctionCodeLUT.getSingleton();
        // A null lookup means the table has no text for this key, so the trap is rejected with
        // InvalidPDUException instead of yielding a record without an id.
        String functionDesc = fcLUT.lookupRemoteConnectFC(functionKey);
        if (functionDesc == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE036E", functionKey.toString()));
        }

        return functionDesc;
    }

    @Override
    protected String categoryString() {
        return "RC";
    }

    @Override
    protected String getMessageID() {
        return "CNCE009I";
    }
}
