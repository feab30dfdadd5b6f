/*
 * Builds the select statistics command for an OS390 node, dropping record ids the node rejects.
 * getSelStatCommand takes the base id list from the node's skip-step setting and removes PT when
 * the node version is 1500. It then probes the whole list with a one-record query limited to a
 * single instant in 1984. If that probe is rejected, each id is probed alone and the rejected ones
 * are removed. The working list is held in recordIDs and rewritten in place by the remove and
 * fix-up helpers.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.node.NodeAttributes;

import java.util.Calendar;

/**
 * Customizations needed to work with OS390 node; used when polling Stat
 */
public class OS390StatisticsHandler extends StatisticsHandler {

    private String recordIDs = "";
    
    private static final String REGEX = ",+";
    private static final String INVALID_RECORD_ID_MSGID = "SCBP076I";
    private static final String COMMA = ",";
    private static final String PT = "PT";
    private static final String VERSION_1500 = "1500";
    private static final String EMPTY_STRING = "";

    OS390StatisticsHandler(CDNodeService cd) {
        super(cd);
    }

    // overrides super
    @Override
    String getSelStatCommand() {

        NodeConnection nc = cd.getNodeConnection();
        NodeAttributes nodeAttributes = nc.getNodeAttributes();
        recordIDs = nodeAttributes.isSkipProcessStepInfo() ? CDNodeService.recordIdsOS390NoStep : CDNodeService.recordIdsOS390;

        // Special case re: PT
        if (cd.getNodeVersion().equals(VERSION_1500)) {
            // Removing an id leaves a doubled or edge comma, which the following fix-up clears.
            removeRecordIdFromList(PT);
            fixUpRecordIdList();
        }

        // Validate record id selections
        if (!isRecordIdOkay(recordIDs)) {
            // The whole shebang not okay?  Isolate one item at a time.
            String[] recIds = recordIDs.split(COMMA);
            // The ids come from the split taken before any removal, so removing one does not
            // change this loop.
            for (int i = 0; i < recIds.length; i++) {
                if (!isRecordIdOkay(recIds[i])) {
                    removeRecordIdFromList(recIds[i]);
                }
            }
            fixUpRecordIdList();
        }

        return buildSelStatCommand(recordIDs, cd.getRecordLimit());
    }

    private String buildSelStatCommand(String recordIds, int limit) {
        return new StringBuilder().append("select statistics recids=\"").append(recordIds).append("\"")
                                  .append(" limit=")
                                  .append(limit).toString();
    }

    private boolean isRecordIdOkay(String recordId) {
        // Create a date in 1984
        calendar.set(Calendar.YEAR, 1984);
        String aLongTimeAgo = cd.formatDate(calendar.getTime());
        StringBuffer cmd = new StringBuffer(buildSelStatCommand(recordId, 1));
        cmd.append(" startt=(");
        cmd.append(aLongTimeAgo);
        cmd.append(")");
        cmd.append(" stopt=(");
        cmd.append(aLongTimeAgo);
        cmd.append(")");

        // The results are read to the end so that a rejection raised while iterating is also
        // caught.
        try {
            Results results = new JaiResults(cd, cmd.toString());
            while (null != results && results.hasNext()) {
                results.next();
            }
        } catch (Exception e) {
            String msg = Util.extractExceptionText(e);
            // Only this message marks the id invalid; other failures and clean runs leave it in
            // place.
            if (0 <= msg.indexOf(INVALID_RECORD_ID_MSGID)) {
                return false;
            }
        }
    
        return true;
    }

    private void removeRecordIdFromList(String recordId) {
        recordIDs = recordIDs.replaceAll(recordId, EMPTY_STRING);
    }

    private void fixUpRecordIdList() {
        // Collapses runs of commas and trims a leading or trailing one, so ",A,,B," becomes "A,B".
        recordIDs = recordIDs.replaceAll(REGEX, COMMA);
        if (recordIDs.startsWith(COMMA))
            recordIDs = recordIDs.substring(1);
        if (recordIDs.endsWith(COMMA))
            recordIDs = recordIDs.substring(0, recordIDs.length()-1);
    }
}
