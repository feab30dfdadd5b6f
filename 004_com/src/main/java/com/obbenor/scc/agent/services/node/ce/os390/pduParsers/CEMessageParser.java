package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.UtcOffsetConverter;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpValue;

import java.util.Date;
import java.util.TimeZone;

/**
 * CEMessageParser has the ability to parse SNMP PDUs originating
 *   from CE (not all messages have a single parser)
 *
 * @see com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic
 **/
public abstract class CEMessageParser {

    private Logger logger = Logger.Factory.getLogger(CEMessageParser.class);
    private UtcOffsetConverter utcOffsetConverter = new UtcOffsetConverter();

    /**
     * This method is the template method for all parsers, and
     * is expected to be invoked to prepare the statistic
     * for further tailoring once called.
     *
     * @return CEStatistic
     */
    protected CEStatistic initializeStatistic(PduVariablesMap pduMap, TimeZone tz) throws InvalidPDUException {
        CEStatistic ceStatistic = new CEStatistic();

        // get the agent name first
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        // A missing agent is raised as a RuntimeException, not InvalidPDUException, so it is not
        // handled as a bad PDU.
        if (agent == null) {
            throw new RuntimeException(
                new EngineMessage("CNCE038E").getMessage());
        }
        // we specify the agent name instead of a node id
        ceStatistic.ccName = agent.getName();
        // Every statistic built here gets sequence number 0.
        ceStatistic.seqNum = 0;

        SnmpValue nodeId = pduMap.get("NodeId");
        // NodeId is mandatory; a PDU without it is rejected with CNCE040E naming NODE_ID.
        this.assertNotNull(nodeId, "NODE_ID");
        ceStatistic.nodeId = nodeId.toString();

        SnmpValue nodeType = pduMap.get("NodeType");
        if (nodeType != null) {
            ceStatistic.nodeType = nodeType.toString();
        }

        // The trap-sent time is mandatory; a PDU without it is rejected with CNCE039E.
        Date ceDateTimeTrapSentDate = extractCeDateTimeTrapSent(pduMap, tz);
        if (ceDateTimeTrapSentDate == null) {
            throw new InvalidPDUException(
                new EngineMessage("CNCE039E"));
        }

        ceStatistic.logDateTime = ceDateTimeTrapSentDate;
        ceStatistic.recordCategory = categoryString();
        // recordIdString may throw InvalidPDUException, which abandons the partly built statistic.
        ceStatistic.recordId = recordIdString(pduMap);
        ceStatistic.msgId = getMessageID();
        // msgId must be set first because the short text is looked up by it.
        ceStatistic.msgShortTxt = new EngineMessage(ceStatistic.msgId).getMessage();

        SnmpValue bid = pduMap.get("BID");
        if (bid != null) {
            ceStatistic.batchId = bid.toString();
        }

        SnmpValue bno = pduMap.get("BNO");
        if (bno != null) {
            // "010" and " 10" become "10", but any non-numeric value becomes null, so batchNumber
            // is cleared instead of keeping the raw text.
            ceStatistic.batchNumber = stripLeadingZeros(bno.toString());
        }

        SnmpValue ID = pduMap.get("ID");
        if (ID != null) {
            ceStatistic.mailboxId = ID.toString();
        }

        SnmpValue failcode = pduMap.get("FC");
        if (failcode != null) {
            // Numeric codes are normalised, so "007" becomes "7". Non-numeric codes such as "E"
            // are kept as given and logged as a warning.
            String failcodeString = failcode.toString();
            // Strip off any leading zeros, and convert to a number.
            // The failcode may also be a non-numeric string.
            if (!failcodeString.equals("&FAILCODE")) {
                try {
                    int code = Integer.parseInt(failcodeString);
                    ceStatistic.status = Integer.toString(code);
                } catch (NumberFormatException e) {
                    ceStatistic.status = failcodeString;
                    logger.warn(
                        "PDU received with a failcode that could not be converted to an integer.  Failcode = " +
                        failcodeString);
                }
            }
        }
        // Start and stop are both set to the trap-sent time, so a single PDU records a zero-length
        // interval. Each call reparses the value and returns its own Date.
        ceStatistic.startTime = extractCeDateTimeTrapSent(pduMap, tz);
        ceStatistic.stopTime = extractCeDateTimeTrapSent(pduMap, tz);

        SnmpValue timeTick = pduMap.get("TimeTicks");
        if (timeTick != null) {
            ceStatistic.timeUp = timeTick.toString();
        }

        ceStatistic.oid = pduMap.getMessageOID().toString();

        SnmpValue ceJobName = pduMap.get("ceJobName");
        if (ceJobName != null) {
            ceStatistic.jobName = ceJobName.toString();
        }

        SnmpValue ceJobId = pduMap.get("ceJobId");
        if (ceJobId != null) {
            ceStatistic.jobId = ceJobId.toString();
        }

        SnmpValue ceApplAgentType = pduMap.get("ceApplAgentType");
        if (ceApplAgentType != null) {
            ceStatistic.applAgentType = ceApplAgentType.toString();
        }

        SnmpValue ceRuleMemberName = pduMap.get("ceRuleMemberName");
        if (ceRuleMemberName != null) {
            ceStatistic.ruleMemberName = ceRuleMemberName.toString();
        }

        SnmpValue ceRelativeSelectStmt = pduMap.get("ceRelativeSelectStmt");
        if (ceRelativeSelectStmt != null) {
            ceStatistic.relativeSelectStmt = ceRelativeSelectStmt.toString();
        }

        SnmpValue ceRuleName = pduMap.get("ceRuleName");
        if (ceRuleName != null) {
            ceStatistic.ruleName = ceRuleName.toString();
        }

        SnmpValue LINE = pduMap.get("LINE");
        if (LINE != null) {
            ceStatistic.lineName = LINE.toString();
        }

        // When both LINE and RMT are present, RMT overwrites lineName.
        SnmpValue RMT = pduMap.get("RMT");
        if (RMT != null) {
            ceStatistic.lineName = RMT.toString();
        }
        return ceStatistic;
    }

    /**
     * Returns null both for null input and for unparseable text. For example, "-007" gives "-7"
     * and " 7" gives "7".
     */
    private String stripLeadingZeros(String numericString) {
        if (numericString == null) {
            return null;
        }
        try {
            return new Integer(numericString.trim()).toString();
        } catch (NumberFormatException ex) {}
        return null;
    }

    /**
     * The name is passed into the CNCE040E message so the error reports which variable was
     * missing.
     */
    protected void assertNotNull(SnmpValue value, String name)
        throws InvalidPDUException {
        if (value == null) {
            throw new InvalidPDUException(
                new EngineMessage("CNCE040E", name));
        }
    }

    /**
     * Returns null when the PDU carries no ceDateTimeTrapSent; callers decide whether that is
     * fatal.
     */
    protected Date extractCeDateTimeTrapSent(PduVariablesMap pduMap, TimeZone tz)
        throws InvalidPDUException {
        Date result = null;
        SnmpValue ceDateTimeTrapSent = pduMap.get("ceDateTimeTrapSent");
        if (ceDateTimeTrapSent != null) {
            String dateTimeStr = ceDateTimeTrapSent.toString();
            result = utcOffsetConverter.parseDateTimeTrapSent(dateTimeStr,
                    tz);
        }
        return result;
    }

    /**
     * This method returns a string representation of the record ID for
     * this statistic.
     *
     * @param pduMap The SNMP PDU produced by CONNECT:Enterprise
     * @return String
     */
    protected abstract String recordIdString(PduVariablesMap pduMap)
        throws InvalidPDUException;

    /**
     * This method returns a 2-character representation of the record category for
     * this statistic.
     *
     * @return String
     */
    protected abstract String categoryString();

    /**
     * The returned ID is stored as msgId and is also the key for the statistic's short message
     * text.
     */
    protected abstract String getMessageID();

}
