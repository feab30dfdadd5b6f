package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;

import java.util.Date;
import java.util.TimeZone;

/**
 * base class for parsers for messages that are parsed into one statistics record
 * (since they start and end)
 *
 */
public abstract class CEPairedMessageParser extends CEMessageParser {

    /**
     * Private, so each subclass that logs declares its own logger field.
     */
    private Logger logger = Logger.Factory.getLogger(CEPairedMessageParser.class);

    /**
     * turn two parsed messages into one statistics record
     * 
     * @param startPduMap - PduVariablesMap of activity start
     * @param endPduMap - PduVariablesMap of activity end
     * @param tz - TimeZone for the CE node
     * @return statisticsRecord 
     * @throws InvalidPDUException
     */
    public abstract CEStatistic produceStatistic(PduVariablesMap startPduMap,
                                                 PduVariablesMap endPduMap,
                                                 TimeZone tz) throws InvalidPDUException;

    /**
     * construct the default portions of the statisticsRecord used in almost all of the parsers based on the end trap,
     * taking the record id and start time from the start trap
     * 
     * @param startPduMap - PduVariablesMap of activity start
     * @param endPduMap - PduVariablesMap of activity end
     * @param tz - TimeZone for the CE node
     * @return partial statisticsRecord
     * @throws InvalidPDUException 
     */
    protected CEStatistic initializeStatistic(PduVariablesMap startPduMap,
                                              PduVariablesMap endPduMap,
                                              TimeZone tz) throws InvalidPDUException {
        // The base fills the record from the end trap first, and the next two lines then overwrite
        // the record id and start time from the start trap. Calling super after them would discard
        // both values, so this order must stay.
        CEStatistic ceStatistic = super.initializeStatistic(endPduMap, tz);
        // recordIdString is the subclass override, applied here to the start trap rather than the
        // end trap.
        ceStatistic.recordId = recordIdString(startPduMap);
        // for PairedMessages, the start time is when the start trap was sent
        Date startTime = extractCeDateTimeTrapSent(startPduMap, tz);
        // With this, the start time comes from the start trap and every other base field comes
        // from the end trap.
        ceStatistic.startTime = startTime;

        return ceStatistic;
    }
}
