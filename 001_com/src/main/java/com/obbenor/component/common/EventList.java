/*
 * Maps numeric event codes to description text and SNMP OID strings through two lists indexed by
 * the code. Both lists are filled once, in static initializers, when the class loads.
 * getEventTypeDesc and getOidForEvent read the slot for a code directly, and isProcessRelatedEvent
 * tests whether a code is in the process group. The int constants, their string forms and the list
 * positions must stay aligned, with slot n holding the entry for code n.
 */
package com.obbenor.component.common;

import java.util.ArrayList;

public class EventList {
    
    /**
     * Codes 1 to 17 double as list indexes, and 0 is unused, with a null slot in each list.
     */
    public final static int PROCESS_STEP_START = 1;
    public final static int PROCESS_STEP_END = 2;
    public final static int PROCESS_STARTED = 3;
    public final static int PROCESS_ENDED = 4;
    public final static int NODE_STATUS = 5;
    public final static int SLA = 6;
    public final static int NODE_SHUTDOWN_STARTED = 7;
    public final static int NODE_SHUTDOWN = 8;
    public final static int PROCESS_STATUS = 9;
    public final static int NODE_LICENSE = 10;
    public final static int NODE_ERROR = 11;
    public final static int NODE_COMMAND = 12;
    public final static int CONNECTION_STARTED = 13;
    public final static int CONNECTION_SHUTDOWN_STARTED = 14;
    public final static int CC_STATUS = 15;
    public final static int PROCESS_QUEUE = 16; 
    public final static int PROCESS_INTERRUPTED = 17;
    /**
     * NUM_EVENTS is one past the highest index, 17, so it equals the size of both lists, 18.
     */
    public final static int NUM_EVENTS = 18;
    /**
     * This value lies outside the range the lists cover, so getEventTypeDesc(66) and
     * getOidForEvent(66) throw IndexOutOfBoundsException.
     */
    public final static int SLA_SUPPRESSED = 66;

    /**
     * These string forms feed formatMessage and must equal the decimal text of the matching int
     * constant.
     */
    public final static String STR_PROCESS_STEP_START = "1";
    public final static String STR_PROCESS_STEP_END = "2";
    public final static String STR_PROCESS_STARTED = "3";
    public final static String STR_PROCESS_ENDED = "4";
    public final static String STR_NODE_STATUS = "5";
    public final static String STR_SLA = "6";
    public final static String STR_NODE_SHUTDOWN_STARTED = "7";
    public final static String STR_NODE_SHUTDOWN = "8";
    public final static String STR_PROCESS_STATUS = "9";
    public final static String STR_NODE_LICENSE = "10";
    public final static String STR_NODE_ERROR = "11";
    public final static String STR_NODE_COMMAND = "12";
    public final static String STR_CONNECTION_STARTED = "13";
    public final static String STR_CONNECTION_SHUTDOWN_STARTED = "14"; 
    public final static String STR_CC_STATUS = "15"; 
    public final static String STR_PROCESS_QUEUE = "16";
    /**
     * Deriving these with String.valueOf gives "17" and "66" and keeps them in step with their int
     * constants.
     */
    public final static String STR_PROCESS_INTERRUPTED = String.valueOf(PROCESS_INTERRUPTED);
    public final static String STR_SLA_SUPPRESSED = String.valueOf(SLA_SUPPRESSED);

    /**
     * Each slot holds whatever EventTypeUtil.formatMessage returns for the code's string form.
     */
    public static final ArrayList eventList = new ArrayList();
    static {
        
    // The null placeholder makes each later add land at the index equal to its code. add(index, e)
    // needs index no greater than the current size, so without this line add(1, ...) on the empty
    // list would throw.
    eventList.add(0, null);
    eventList.add(1, EventTypeUtil.formatMessage(STR_PROCESS_STEP_START));
    eventList.add(2, EventTypeUtil.formatMessage(STR_PROCESS_STEP_END));
    eventList.add(3, EventTypeUtil.formatMessage(STR_PROCESS_STARTED));
    eventList.add(4, EventTypeUtil.formatMessage(STR_PROCESS_ENDED));
    eventList.add(5, EventTypeUtil.formatMessage(STR_NODE_STATUS));
    eventList.add(6, EventTypeUtil.formatMessage(STR_SLA));
    eventList.add(7, EventTypeUtil.formatMessage(STR_NODE_SHUTDOWN_STARTED));
    eventList.add(8, EventTypeUtil.formatMessage(STR_NODE_SHUTDOWN));
    eventList.add(9, EventTypeUtil.formatMessage(STR_PROCESS_STATUS));
    eventList.add(10, EventTypeUtil.formatMessage(STR_NODE_LICENSE));
    eventList.add(11, EventTypeUtil.formatMessage(STR_NODE_ERROR));
    eventList.add(12, EventTypeUtil.formatMessage(STR_NODE_COMMAND));
    eventList.add(13, EventTypeUtil.formatMessage(STR_CONNECTION_STARTED));
    eventList.add(14, EventTypeUtil.formatMessage(STR_CONNECTION_SHUTDOWN_STARTED));
    eventList.add(15, EventTypeUtil.formatMessage(STR_CC_STATUS));
    eventList.add(16, EventTypeUtil.formatMessage(STR_PROCESS_QUEUE));
    // A new code needs an add here and in snmpOidList at the same index.
    eventList.add(17, EventTypeUtil.formatMessage(STR_PROCESS_INTERRUPTED));
    }

    public static final ArrayList snmpOidList = new ArrayList();
    /**
     * Each OID is this prefix followed by the code's decimal text, so code 13 maps to the prefix
     * plus "13".
     */
    public static final String OID_PREFIX = "1.3.6.1.4.1.1733.5.1.60.";

    static {
    // The placeholder at index 0 serves the same purpose as in eventList: it keeps each OID at the
    // index of its code.
    snmpOidList.add(0, null);
    snmpOidList.add(1, OID_PREFIX + "1");    // STR_PROCESS_STEP_START = "1";
    snmpOidList.add(2, OID_PREFIX + "2");    // STR_PROCESS_STEP_END = "2";
    snmpOidList.add(3, OID_PREFIX + "3");    // STR_PROCESS_STARTED = "3";
    snmpOidList.add(4, OID_PREFIX + "4");    // STR_PROCESS_ENDED = "4";
    snmpOidList.add(5, OID_PREFIX + "5");    // STR_NODE_STATUS = "5";
    snmpOidList.add(6, OID_PREFIX + "6");    // STR_SLA = "6";
    snmpOidList.add(7, OID_PREFIX + "7");    // STR_NODE_SHUTDOWN_STARTED = "7";
    snmpOidList.add(8, OID_PREFIX + "8");    // STR_NODE_SHUTDOWN = "8";
    snmpOidList.add(9, OID_PREFIX + "9");    // STR_PROCESS_STATUS = "9";
    snmpOidList.add(10, OID_PREFIX + "10");    // STR_NODE_LICENSE = "10";
    snmpOidList.add(11, OID_PREFIX + "11");  // STR_NODE_ERROR = "11";
    snmpOidList.add(12, OID_PREFIX + "12");  // STR_NODE_COMMAND = "12";
    snmpOidList.add(13, OID_PREFIX + "13");  // STR_CONNECTION_STARTED = "13";
    snmpOidList.add(14, OID_PREFIX + "14");  // STR_CONNECTION_SHUTDOWN_STARTED = "14"; 
    snmpOidList.add(15, OID_PREFIX + "15");  // STR_CC_STATUS = "15"; 
    snmpOidList.add(16, OID_PREFIX + "16");  // STR_PROCESS_QUEUE = "16";
    snmpOidList.add(17, OID_PREFIX + "17");  // STR_PROCESS_INTERRUPTED
    }
    

  /**
   * Returns null for 0 and the formatted text for 1 to 17. Any other value, negative or above 17,
   * throws IndexOutOfBoundsException.
   */
  public static String getEventTypeDesc(int eventVal) {
    return (String)eventList.get(eventVal);
  }
  
  /**
   * Uses the same indexing and bounds as getEventTypeDesc.
   */
  public static String getOidForEvent(int eventVal) {
    return (String)snmpOidList.get(eventVal);
  }
  
  public static boolean isProcessRelatedEvent(int eventVal)
  {
    // Returns true only for codes 1, 2, 3, 4, 9 and 16. PROCESS_INTERRUPTED (17) and every node,
    // SLA and connection code give false.
    return (eventVal == PROCESS_STARTED ||
	    eventVal == PROCESS_ENDED ||
	    eventVal == PROCESS_STEP_START ||
	    eventVal == PROCESS_STEP_END ||
	    eventVal == PROCESS_STATUS ||
	    eventVal == PROCESS_QUEUE);
  }

}
