/*
 * Event type codes as int constants with matching string forms, plus two lists indexed by code:
 * eventList holds a formatted description per code and snmpOidList a dotted identifier made by
 * appending the code to OID_PREFIX. Both lists are filled once in the static initializer, with
 * index 0 as a null placeholder and codes 1 to 17 after it. SLA_SUPPRESSED has no list slot, so
 * the two lookup methods special-case it. Two predicates sort codes into process-related and
 * SLA-related groups.
 */
package com.obbenor.component.common;

import java.util.ArrayList;

public class EventList {

    public static final int PROCESS_STEP_START = 1;
    public static final int PROCESS_STEP_END = 2;
    public static final int PROCESS_STARTED = 3;
    public static final int PROCESS_ENDED = 4;
    public static final int NODE_STATUS = 5;
    public static final int SLA = 6;
    public static final int NODE_SHUTDOWN_STARTED = 7;
    public static final int NODE_SHUTDOWN = 8;
    public static final int PROCESS_STATUS = 9;
    public static final int NODE_LICENSE = 10;
    public static final int NODE_ERROR = 11;
    public static final int NODE_COMMAND = 12;
    public static final int CONNECTION_STARTED = 13;
    public static final int CONNECTION_SHUTDOWN_STARTED = 14;
    public static final int CC_STATUS = 15;
    public static final int PROCESS_QUEUE = 16;
    public static final int PROCESS_INTERRUPTED = 17;
    /**
     * One past the last listed code (17), which equals the list size of 18 counting the null slot
     * at index 0.
     */
    public static final int NUM_EVENTS = 18;

    /**
     * These codes lie outside 1 to 17 and have no list slot; only SLA_SUPPRESSED is special-cased
     * by the lookups, so passing HEART_BEAT (99) or AUDIT_EVENT (100) to them throws
     * IndexOutOfBoundsException.
     */
    public static final int SLA_SUPPRESSED = 66;
    public static final int HEART_BEAT = 99;
    public static final int AUDIT_EVENT = 100;

    public static final String STR_PROCESS_STEP_START = "1";
    public static final String STR_PROCESS_STEP_END = "2";
    public static final String STR_PROCESS_STARTED = "3";
    public static final String STR_PROCESS_ENDED = "4";
    public static final String STR_NODE_STATUS = "5";
    public static final String STR_SLA = "6";
    public static final String STR_NODE_SHUTDOWN_STARTED = "7";
    public static final String STR_NODE_SHUTDOWN = "8";
    public static final String STR_PROCESS_STATUS = "9";
    public static final String STR_NODE_LICENSE = "10";
    public static final String STR_NODE_ERROR = "11";
    public static final String STR_NODE_COMMAND = "12";
    public static final String STR_CONNECTION_STARTED = "13";
    public static final String STR_CONNECTION_SHUTDOWN_STARTED = "14";
    public static final String STR_CC_STATUS = "15";
    public static final String STR_PROCESS_QUEUE = "16";
    /**
     * Built from the int, giving "17"; the strings above are literals that must match their ints
     * by hand.
     */
    public static final String STR_PROCESS_INTERRUPTED = String.valueOf(PROCESS_INTERRUPTED);

    public static final String STR_SLA_SUPPRESSED = String.valueOf(SLA_SUPPRESSED);

    /**
     * Public mutable lists whose index equals the event code.
     */
    public static final ArrayList eventList = new ArrayList();
    public static final ArrayList snmpOidList;
    public static final String OID_PREFIX = "1.3.6.1.4.1.1733.5.1.60.";

    static {
        // add(index, value) with index equal to the current size appends, so the adds must run in
        // ascending code order; an index past the size throws, and one below it shifts later
        // entries off their codes.
        eventList.add(0, null);
        eventList.add(PROCESS_STEP_START, EventTypeUtil.formatMessage(STR_PROCESS_STEP_START));
        eventList.add(PROCESS_STEP_END, EventTypeUtil.formatMessage(STR_PROCESS_STEP_END));
        eventList.add(PROCESS_STARTED, EventTypeUtil.formatMessage(STR_PROCESS_STARTED));
        eventList.add(PROCESS_ENDED, EventTypeUtil.formatMessage(STR_PROCESS_ENDED));
        eventList.add(NODE_STATUS, EventTypeUtil.formatMessage(STR_NODE_STATUS));
        eventList.add(SLA, EventTypeUtil.formatMessage(STR_SLA));
        eventList.add(NODE_SHUTDOWN_STARTED, EventTypeUtil.formatMessage(STR_NODE_SHUTDOWN_STARTED));
        eventList.add(NODE_SHUTDOWN, EventTypeUtil.formatMessage(STR_NODE_SHUTDOWN));
        eventList.add(PROCESS_STATUS, EventTypeUtil.formatMessage(STR_PROCESS_STATUS));
        eventList.add(NODE_LICENSE, EventTypeUtil.formatMessage(STR_NODE_LICENSE));
        eventList.add(NODE_ERROR, EventTypeUtil.formatMessage(STR_NODE_ERROR));
        eventList.add(NODE_COMMAND, EventTypeUtil.formatMessage(STR_NODE_COMMAND));
        eventList.add(CONNECTION_STARTED, EventTypeUtil.formatMessage(STR_CONNECTION_STARTED));
        eventList.add(CONNECTION_SHUTDOWN_STARTED, EventTypeUtil.formatMessage(STR_CONNECTION_SHUTDOWN_STARTED));
        eventList.add(CC_STATUS, EventTypeUtil.formatMessage(STR_CC_STATUS));
        eventList.add(PROCESS_QUEUE, EventTypeUtil.formatMessage(STR_PROCESS_QUEUE));
        eventList.add(PROCESS_INTERRUPTED, EventTypeUtil.formatMessage(STR_PROCESS_INTERRUPTED));

        snmpOidList = new ArrayList();
        snmpOidList.add(0, null);
        // Int concatenation appends the decimal code, so PROCESS_STEP_START gives OID_PREFIX
        // followed by "1".
        snmpOidList.add(PROCESS_STEP_START, OID_PREFIX + PROCESS_STEP_START);
        snmpOidList.add(PROCESS_STEP_END, OID_PREFIX + PROCESS_STEP_END);
        snmpOidList.add(PROCESS_STARTED, OID_PREFIX + PROCESS_STARTED);
        snmpOidList.add(PROCESS_ENDED, OID_PREFIX + PROCESS_ENDED);
        snmpOidList.add(NODE_STATUS, OID_PREFIX + NODE_STATUS);
        snmpOidList.add(SLA, OID_PREFIX + SLA);
        snmpOidList.add(NODE_SHUTDOWN_STARTED, OID_PREFIX + NODE_SHUTDOWN_STARTED);
        snmpOidList.add(NODE_SHUTDOWN, OID_PREFIX + NODE_SHUTDOWN);
        snmpOidList.add(PROCESS_STATUS, OID_PREFIX + PROCESS_STATUS);
        snmpOidList.add(NODE_LICENSE, OID_PREFIX + NODE_LICENSE);
        snmpOidList.add(NODE_ERROR, OID_PREFIX + NODE_ERROR);
        snmpOidList.add(NODE_COMMAND, OID_PREFIX + NODE_COMMAND);
        snmpOidList.add(CONNECTION_STARTED, OID_PREFIX + CONNECTION_STARTED);
        snmpOidList.add(CONNECTION_SHUTDOWN_STARTED, OID_PREFIX + CONNECTION_SHUTDOWN_STARTED);
        snmpOidList.add(CC_STATUS, OID_PREFIX + CC_STATUS);
        snmpOidList.add(PROCESS_QUEUE, OID_PREFIX + PROCESS_QUEUE);
        snmpOidList.add(PROCESS_INTERRUPTED, OID_PREFIX + PROCESS_INTERRUPTED);
    }

    public EventList() {
    }

    public static String getEventTypeDesc(int i) {
        // SLA_SUPPRESSED (66) is formatted on every call instead of read from eventList; any other
        // code is a direct list read, and code 0 returns null.
        if (SLA_SUPPRESSED == i) {
            return EventTypeUtil.formatMessage(STR_SLA_SUPPRESSED);
        } else {
            return ((String) eventList.get(i));
        }
    }

    public static String getOidForEvent(int i) {
        if (SLA_SUPPRESSED == i) {
            // The literal repeats OID_PREFIX, so a change to that constant must be made here as
            // well.
            return "1.3.6.1.4.1.1733.5.1.60." + SLA_SUPPRESSED;
        } else {
            return (String) snmpOidList.get(i);
        }
    }

    public static boolean isProcessRelatedEvent(int eventType) {
        // Written as a negated conjunction, it is true exactly when the code is one of the nine
        // listed, including the two connection codes: CONNECTION_STARTED (13) gives true,
        // NODE_STATUS (5) gives false.
        return (eventType != PROCESS_STARTED && eventType != PROCESS_ENDED && eventType != PROCESS_STEP_START && eventType != PROCESS_STEP_END
                && eventType != PROCESS_STATUS && eventType != CONNECTION_STARTED && eventType != CONNECTION_SHUTDOWN_STARTED
                && eventType != PROCESS_INTERRUPTED && eventType != PROCESS_QUEUE) ? false : true;
    }

    public static boolean isSlcRelatedEvent(int eventType) {
        // True only for SLA (6) and SLA_SUPPRESSED (66).
        return (eventType == SLA || eventType == SLA_SUPPRESSED);
    }
}
