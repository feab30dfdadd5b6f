package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.CD_SelectStatisticsHandler;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.sun.management.snmp.SnmpValue;

/**
 * CD_SelectPduEventProcessor passes received event PDUs to the statistics handler and keeps the server license
 * up to date from server status PDUs.
 */
public class CD_SelectPduEventProcessor extends CD_SelectPduProcessor {
    /**
     * Replaced with the node service's logger on every addPduMap call.
     */
    protected Logger logger = Logger.Factory.getLogger(CD_SelectPduEventProcessor.class);

    /**
     * sequence and lastDate persist across calls and number events that share the same trimmed
     * timestamp.
     */
    long sequence = 0L;
    String lastDate = "";
    /**
     * Created on the first PDU and bound to the node service passed in that call.
     */
    CD_SelectStatisticsHandler sh = null;

    @Override
    public void addPduMap(CD_SelectNodeService nodeService, PduVariablesMap pduMap) throws NodeServiceException {

        logger = nodeService.getLogger();
        SnmpValue ld1 = pduMap.get("c_dateTime");
        String ld = null;
        if (ld1 != null) {
            ld = ld1.toAsn1String();
        }

        // Detect the event sequence - compare the event with the
        // last event.
        // If the event matches (time is exactly the same) bump up
        // the sequence number. If it doesn't, reset it to zero.

        if (ld != null) {
            ld = ld.toString();
            // Requires at least three characters. PDUs whose times differ only in the dropped
            // characters count as the same instant. Three such PDUs get sequence 0, 1, 2, and a
            // new time resets to 0.
            ld = ld.substring(0, ld.length() - 3); // Remove the last three characters from the time string.
            // With no c_dateTime the previous sequence is reused unchanged.
            if (lastDate.equals(ld)) {
                sequence += 1;
            } else {
                lastDate = ld;
                sequence = 0;
            }
        }

        // Pass the data back to the statistics handler for further
        // processing, and Publishing.

        if (null == sh) {
            sh = new CD_SelectStatisticsHandler(nodeService);
        }
        try {
            // Message ID 5 is ServerStatusPDU in CD_SelectPDU.
            if (pduMap.getMessageOID().intValue() == 5) {
                SnmpValue lic1 = pduMap.get("c_license");
                String lic = null;
                if (lic1 != null) {
                    lic = lic1.toString();
                }
                // A missing or empty license leaves the stored license unchanged.
                if (lic != null && !lic.equals("")) {
                    ConnectServerLicense sl = new ConnectServerLicense();
                    sl.setRawKey(lic, "SELECT");
                    ConnectServerLicense slold = (ConnectServerLicense) nodeService.getServerLicense();

                    // The stored license is replaced only when none exists or the key differs.
                    if (slold == null || !slold.isSameLicense(sl)) {
                        nodeService.setServerLicense(sl);
                    }
                }
                // Without a slot, a server status PDU goes no further to statistics.
                if (null == nodeService.getSlot()) {
                    return;
                }
            }
        } catch (InvalidPDUException ex) {
            // An InvalidPDUException here drops the PDU without statistics.
            return;
        }

        CDStatistic cds = sh.getKQV(pduMap);
        if (cds != null && cds.getRecId() != null) {
            // STATUS records are not passed on, and the last-record time is not advanced for them.
            if (!cds.getRecId().equals("STATUS")) {
                sh.processPDU(cds, sequence);
                try {
                    // Advanced only after processPDU. A MsgException is only logged, and the
                    // record still counts as processed.
                    nodeService.setDateTimeInLastRecordRetrieved(cds.getLogDateTime());
                } catch (MsgException e) {
                    logger.warn("Unable to get Log Date time from CDStatisitc record: " + e.getMessage());
                }
            }
        }
    }
}
