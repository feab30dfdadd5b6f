package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;

import java.util.TimeZone;

/**
 * base class for parsers for messages that are parsed into one statistics record
 * 
 *
 */
public abstract class CESingleMessageParser extends CEMessageParser {

    /**
     * turn one parsed message into one statistics record
     * 
     * @param pduMap - PduVariablesMap of the message
     * @param tz - CE node's TimeZone
     * @return statisticsRecord
     * @throws InvalidPDUException 
     */
    public abstract CEStatistic produceStatistic(PduVariablesMap pduMap,
                                                 TimeZone tz) throws InvalidPDUException;
}
