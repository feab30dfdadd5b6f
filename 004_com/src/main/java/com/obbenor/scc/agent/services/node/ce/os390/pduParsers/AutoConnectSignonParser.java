/*
 * Converts one auto-connect PDU into a CEStatistic with category "AC" and message ID CNCE208I. The
 * statistic comes straight from initializeStatistic, which in CEMessageParser reads the shared
 * varbinds and calls this class's recordIdString, categoryString and getMessageID to label the
 * record.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_FunctionCodeLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimeZone;

public class AutoConnectSignonParser extends CESingleMessageParser {

    public AutoConnectSignonParser() {
    }

    @Override
    public CEStatistic produceStatistic(PduVariablesMap pduMap, TimeZone tz) throws InvalidPDUException {
        CEStatistic result = super.initializeStatistic(pduMap, tz);
        return result;
    }


    /**
     * This method returns a string representation of the record ID for
     * this statistic.
     *
     * @param pduMap  The SNMP PDU produced by CONNECT:Enterprise
     * @return String
     */
    protected String recordIdString(PduVariablesMap pduMap)
        throws InvalidPDUException {

        // The PDU's function key picks the record ID from the shared auto-connect function-code
        // table.
        Character functionKey = pduMap.getFunctionKey();
        CE_OS390_FunctionCodeLUT fcLUT = CE_OS390_FunctionCodeLUT.getSingleton();
        String functionDesc = fcLUT.lookupAutoConnectFC(functionKey);

        // Unmapped keys throw CNCE036E carrying the key, so the PDU yields no statistic.
        if (functionDesc == null) {
            throw new InvalidPDUException(
                new EngineMessage("CNCE036E", functionKey.toString()));
        }
        return functionDesc;
    }


    /**
     * Written to recordCategory by CEMessageParser.
     */
    protected String categoryString() {
        return "AC";
    }

    protected String getMessageID() {
        return "CNCE208I";
    }

}
