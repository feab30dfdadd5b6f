/*
 * Defines a fixed set of PDU kinds as shared constants, each identified by a message ID paired
 * with a one-character function code. The private constructor means only the instances declared
 * here exist. lookup scans them and returns the matching constant, so callers can compare results
 * by identity. One function code can appear under several message IDs, for example '3' under 1, 2,
 * 5 and 6, so both parts of the pair are needed to tell kinds apart.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduRecords;

public class CE_OS390_PDU {

    public final Long MessageID;

    public final Character FunctionCode;

    private CE_OS390_PDU(Long messageID, Character functionCode) {
        super();
        MessageID = messageID;
        FunctionCode = functionCode;
    }

    /**
     * Linear scan that compares with equals on the candidate's fields. For example, (5, '3')
     * returns RCRequestNewPDU and (7, '3') returns null. A null argument never matches and also
     * yields null. The ID must be a Long, because Long.equals is false for an Integer 5.
     */
    public static CE_OS390_PDU lookup(Long messageID, Character functionCode) {
        for (int idx = 0; idx < PDUS.length; idx++) {
            CE_OS390_PDU candidate = PDUS[idx];
            if (candidate.MessageID.equals(messageID) && candidate.FunctionCode.equals(functionCode)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Each New and Update pair shares a function code and differs only in message ID: 1 versus 2
     * for these, and 5 versus 6 for the RC constants below.
     */
    public final static CE_OS390_PDU ACSendNewPDU = new CE_OS390_PDU(new Long(1), new Character('3'));

    public final static CE_OS390_PDU ACSendUpdatePDU = new CE_OS390_PDU(new Long(2), new Character('3'));

    public final static CE_OS390_PDU ACRecNewPDU = new CE_OS390_PDU(new Long(1), new Character('1'));

    public final static CE_OS390_PDU ACRecUpdatePDU = new CE_OS390_PDU(new Long(2), new Character('1'));

    public final static CE_OS390_PDU RCAddNewPDU = new CE_OS390_PDU(new Long(5), new Character('1'));

    public final static CE_OS390_PDU RCAddUpdatePDU = new CE_OS390_PDU(new Long(6), new Character('1'));

    public final static CE_OS390_PDU RCRequestNewPDU = new CE_OS390_PDU(new Long(5), new Character('3'));

    public final static CE_OS390_PDU RCRequestUpdatePDU = new CE_OS390_PDU(new Long(6), new Character('3'));

    public final static CE_OS390_PDU RCNoAddNewPDU = new CE_OS390_PDU(new Long(5), new Character('2'));

    public final static CE_OS390_PDU RCNoAddUpdatePDU = new CE_OS390_PDU(new Long(6), new Character('2'));

    public final static CE_OS390_PDU RCDirNewPDU = new CE_OS390_PDU(new Long(5), new Character('4'));

    public final static CE_OS390_PDU RCDirUpdatePDU = new CE_OS390_PDU(new Long(6), new Character('4'));

    public final static CE_OS390_PDU RCDelNewPDU = new CE_OS390_PDU(new Long(5), new Character('5'));

    public final static CE_OS390_PDU RCDelUpdatePDU = new CE_OS390_PDU(new Long(6), new Character('5'));

    /**
     * Signon, connect and disconnect exist only under ID 5 here and ID 1 for the AC constants,
     * with no Update variant.
     */
    public final static CE_OS390_PDU RCSignonPDU = new CE_OS390_PDU(new Long(5), new Character('8'));

    public final static CE_OS390_PDU RCConnectPDU = new CE_OS390_PDU(new Long(5), new Character('C'));

    public final static CE_OS390_PDU RCDisconnectPDU = new CE_OS390_PDU(new Long(5), new Character('D'));

    public final static CE_OS390_PDU ACSignonPDU = new CE_OS390_PDU(new Long(1), new Character('8'));

    public final static CE_OS390_PDU ACConnectPDU = new CE_OS390_PDU(new Long(1), new Character('C'));

    public final static CE_OS390_PDU ACDisconnectPDU = new CE_OS390_PDU(new Long(1), new Character('D'));

    public final static CE_OS390_PDU ACSessionStartPDU = new CE_OS390_PDU(new Long(1), new Character('S'));

    public final static CE_OS390_PDU ACSessionEndPDU = new CE_OS390_PDU(new Long(1), new Character('E'));

    public final static CE_OS390_PDU ACULogPDU = new CE_OS390_PDU(new Long(1), new Character('U'));

    /**
     * The only constant with ID 8888. Its function code '0' appears in neither function-code
     * table.
     */
    public final static CE_OS390_PDU HeartbeatPDU = new CE_OS390_PDU(new Long(8888), new Character('0'));

    /**
     * A constant is found by lookup only if it is listed here. This array must stay below the
     * constants: static fields initialize in textual order, so placed earlier it would hold nulls
     * and lookup would throw NullPointerException.
     */
    private static final CE_OS390_PDU[] PDUS = { CE_OS390_PDU.ACSendNewPDU, CE_OS390_PDU.ACSendUpdatePDU,
            CE_OS390_PDU.ACRecNewPDU, CE_OS390_PDU.ACRecUpdatePDU, CE_OS390_PDU.RCAddNewPDU, CE_OS390_PDU.RCAddUpdatePDU,
            CE_OS390_PDU.RCRequestNewPDU, CE_OS390_PDU.RCRequestUpdatePDU, CE_OS390_PDU.RCNoAddNewPDU,
            CE_OS390_PDU.RCNoAddUpdatePDU, CE_OS390_PDU.RCDirNewPDU, CE_OS390_PDU.RCDirUpdatePDU,
            CE_OS390_PDU.RCDelNewPDU, CE_OS390_PDU.RCDelUpdatePDU, CE_OS390_PDU.ACSignonPDU, CE_OS390_PDU.ACConnectPDU,
            CE_OS390_PDU.ACDisconnectPDU, CE_OS390_PDU.ACSessionStartPDU, CE_OS390_PDU.ACSessionEndPDU,
            CE_OS390_PDU.ACULogPDU, CE_OS390_PDU.RCSignonPDU, CE_OS390_PDU.RCConnectPDU, CE_OS390_PDU.RCDisconnectPDU,
            CE_OS390_PDU.HeartbeatPDU };
}
