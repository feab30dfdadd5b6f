package com.obbenor.scc.agent.services.node.cd.select;

/**
 * The C:D Select PDU supports constant values for operations and mutual exclusivity.
 */
public class CD_SelectPDU {
    //------------------------------------------------------------------------
    public final Long MessageID;

    //------------------------------------------------------------------------ Construction
    private CD_SelectPDU(Long messageID) {
        // The constructor is private, so the only instances are the constants declared below.
        MessageID = messageID;
    }

    //------------------------------------------------------------------------ Helper functions
    public static CD_SelectPDU lookup(Long messageID) {
        // PDUS is declared after the constants, so they are initialized before the array is built.
        // Moving it above them would leave null entries. An unknown or null ID returns null.
        for (int idx = 0; idx < PDUS.length; idx++) {
            CD_SelectPDU candidate = PDUS[idx];
            // equals is needed because each constant holds its own boxed Long created with new.
            if (candidate.MessageID.equals(messageID)) {
                return candidate;
            }
        }

        return null;
    }

    // SNMP Traps for C:D Select

    /** Process Step Started PDU */
    public static final CD_SelectPDU ProcessStepStartedPDU = new CD_SelectPDU(new Long(1));
    /** Process Step Ended PDU */
    public static final CD_SelectPDU ProcessStepEndedPDU = new CD_SelectPDU(new Long(2));
    /** Process Started PDU */
    public static final CD_SelectPDU ProcessStartedPDU = new CD_SelectPDU(new Long(3));
    /** Process Ended PDU */
    public static final CD_SelectPDU ProcessEndedPDU = new CD_SelectPDU(new Long(4));
    /** Server Status PDU */
    public static final CD_SelectPDU ServerStatusPDU = new CD_SelectPDU(new Long(5));
    /** Statistics Logging Component PDU (a subset of Server Status) */
    public static final CD_SelectPDU SLCPDU = new CD_SelectPDU(new Long(6));
    /** Server Shutdown Started PDU */
    public static final CD_SelectPDU ServerShutdownStartedPDU = new CD_SelectPDU(new Long(7));
    /** Server Shutdown PDU */
    public static final CD_SelectPDU ServerShutdownPDU = new CD_SelectPDU(new Long(8));
    /** Process Status PDU */
    public static final CD_SelectPDU ProcessStatusPDU = new CD_SelectPDU(new Long(9));

    /** Server License PDU */
    public static final CD_SelectPDU ServerLicensePDU = new CD_SelectPDU(new Long(10));
    /** Error PDU */
    public static final CD_SelectPDU ServerErrorPDU = new CD_SelectPDU(new Long(11));
    /** Server Command PDU */
    public static final CD_SelectPDU ServerCommandPDU = new CD_SelectPDU(new Long(12));
    /** Connection Started PDU */
    public static final CD_SelectPDU ConnectionStartedPDU = new CD_SelectPDU(new Long(13));
    /** Connection Shutdown Started PDU */
    public static final CD_SelectPDU ConnectionShutdownStartedPDU = new CD_SelectPDU(new Long(14));
    /** Control Center Status PDU */
    public static final CD_SelectPDU ControlCenterStatusPDU = new CD_SelectPDU(new Long(15));
    /** Process Queue PDU */
    public static final CD_SelectPDU ProcessQueuePDU = new CD_SelectPDU(new Long(16));

    //------------------------------------------------------------------------
    private static final CD_SelectPDU[] PDUS = {
        ProcessStepStartedPDU, ProcessStepEndedPDU, ProcessStartedPDU, ProcessEndedPDU,
        ServerStatusPDU, SLCPDU, ServerShutdownStartedPDU, ServerShutdownPDU, ProcessStatusPDU,
        ServerLicensePDU, ServerErrorPDU, ServerCommandPDU, ConnectionStartedPDU, ConnectionShutdownStartedPDU,
        ControlCenterStatusPDU, ProcessQueuePDU
    };
}
