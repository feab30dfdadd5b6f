/*
 * Turns statistic PDUs from Select and Select Plex servers into CDStatistic records and keeps the
 * node's view of running processes current. getKQV reads the local node name, time zone and
 * license values off the PDU. It then rewrites the PDU's variables into a pipe-delimited KQV
 * string through the static name table, parses that into a CDStatistic, and broadcasts a process
 * status notification for it. PSTR and PRED records add and remove entries in processQueue, and
 * after each change its size and contents are pushed to the node service. processPDU forwards a
 * record to the base class's processStatRecord.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.ConnectionInformation;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService;
import com.obbenor.scc.agent.services.node.cd.select.PduVariablesMap;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.sun.management.snmp.SnmpValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * StatisticsHandler for Select and Select Plex Servers
 * 
 */
public class CD_SelectStatisticsHandler extends StatisticsHandler {
    private static final String COMMA = ",";

    /**
     * Shared by every instance and filled once by the static block. PDU variables with no entry
     * here, or an empty one, are not copied into the KQV string. Two PDU names can share one key,
     * such as c_member and c_targetMember both mapping to MEMB.
     */
    private static Properties oidKQVTable = new Properties();

    /**
     * Only ever set to the current size of processQueue after a PSTR or PRED record.
     */
    private int concurrentProcesses = 0;

    /**
     * The same node service given to the base class; getKQV casts it to CD_SelectNodeService when
     * the PDU names a local node.
     */
    private CDNodeService cdns = null;

    /**
     * Processes seen starting but not yet ended, keyed by generateKey, e.g. "PAYROLL,12,NODEB". A
     * second PSTR with the same key replaces the first entry instead of adding one.
     */
    private Map<String, CDStatistic> processQueue = new HashMap<String, CDStatistic>();

    static {
        // Maps PDU variable names to KQV keys
        oidKQVTable.setProperty("c_recordsWritten", "DRCW");
        oidKQVTable.setProperty("c_bytesWritten", "DBYW");
        oidKQVTable.setProperty("c_rusSent", "SRUX");
        oidKQVTable.setProperty("c_bytesSent", "SBYX");
        oidKQVTable.setProperty("c_recordsRead", "SRCR");
        oidKQVTable.setProperty("c_bytesRead", "SBYR");
        oidKQVTable.setProperty("c_sysopts", "SOPT");
        oidKQVTable.setProperty("c_aliasMember", "MEMA");
        oidKQVTable.setProperty("c_targetMember", "MEMB");
        oidKQVTable.setProperty("c_sourceMember", "SMEM");
        oidKQVTable.setProperty("c_member", "MEMB");
        oidKQVTable.setProperty("c_destDisp3", "DDS3");
        oidKQVTable.setProperty("c_destDisp2", "DDS2");
        oidKQVTable.setProperty("c_destDisp1", "DDS1");
        oidKQVTable.setProperty("c_destFile", "DFIL");
        oidKQVTable.setProperty("c_srcDisp3", "SDS3");
        oidKQVTable.setProperty("c_srcDisp2", "SDS2");
        oidKQVTable.setProperty("c_srcDisp1", "SDS1");
        oidKQVTable.setProperty("c_srcFile", "SFIL");
        oidKQVTable.setProperty("c_debug", "DBUG");
        oidKQVTable.setProperty("c_snodePlexClass", "SPLX");
        oidKQVTable.setProperty("c_pnodePlexClass", "PPLX");
        oidKQVTable.setProperty("c_status", "STAT");
        oidKQVTable.setProperty("c_restart", "RSTR");
        oidKQVTable.setProperty("c_queued", "QUEU");
        oidKQVTable.setProperty("c_fromNode", "FROM");
        oidKQVTable.setProperty("c_localNode", "LNOD");
        oidKQVTable.setProperty("c_schedDateTime", "SCHD");
        oidKQVTable.setProperty("c_subDateTime", "SCHD");
        oidKQVTable.setProperty("c_translation", "XLAT");
        oidKQVTable.setProperty("c_mergeSign", "MCSI");
        oidKQVTable.setProperty("c_class", "CLAS");
        oidKQVTable.setProperty("c_stdCompression", "SCMP");
        oidKQVTable.setProperty("c_linkFail", "LKFL");
        oidKQVTable.setProperty("c_checkpoint", "CKPT");
        oidKQVTable.setProperty("c_extendedCompression", "ECMP");
        oidKQVTable.setProperty("c_execPriority", "EPRT");
        oidKQVTable.setProperty("c_priority", "PRTY");
        oidKQVTable.setProperty("c_retain", "RETN");
        oidKQVTable.setProperty("c_timezoneDiff", "TZDI");
        oidKQVTable.setProperty("c_snode", "SNOD");
        oidKQVTable.setProperty("c_pnode", "PNOD");
        oidKQVTable.setProperty("c_submitterNode", "SBND");
        oidKQVTable.setProperty("c_feedback", "FDBK");
        oidKQVTable.setProperty("c_functionInfo", "FUNC");
        oidKQVTable.setProperty("c_stopTime", "STPT");
        oidKQVTable.setProperty("c_startTime", "STRT");
        oidKQVTable.setProperty("c_serverName", "SRVR");
        oidKQVTable.setProperty("c_prevSignVer", "PSIN");
        oidKQVTable.setProperty("c_submitter", "SBID");
        oidKQVTable.setProperty("c_stepName", "SNAM");
        oidKQVTable.setProperty("c_procName", "PNAM");
        oidKQVTable.setProperty("c_procId", "PNUM");
        oidKQVTable.setProperty("c_returnCode", "CCOD");
        oidKQVTable.setProperty("c_msgId", "MSGI");
        oidKQVTable.setProperty("c_nodeId", "");
        oidKQVTable.setProperty("c_recId", "RCID");
        oidKQVTable.setProperty("c_dateTime", "STDL");
        oidKQVTable.setProperty("c_surSignVer", "CSIN");
        oidKQVTable.setProperty("c_snodeSign", "SCSI");
        oidKQVTable.setProperty("c_pnodeSign", "PCSI");
        oidKQVTable.setProperty("c_shortMsg", "MSST");
        oidKQVTable.setProperty("c_mergeEA", "MPEA");
        oidKQVTable.setProperty("c_cbEncAlg", "CBEA");
        oidKQVTable.setProperty("c_snodeEncData", "SPEA");
        oidKQVTable.setProperty("c_snodeEncList", "SEAL");
        oidKQVTable.setProperty("c_pnodeEncData", "PPEA");
        oidKQVTable.setProperty("c_pnodeEncList", "PEAL");
        oidKQVTable.setProperty("c_secEnabled", "CSPE");
        oidKQVTable.setProperty("c_hold", "HOLD");
        oidKQVTable.setProperty("c_snodeAcct", "SACT");
        oidKQVTable.setProperty("c_pnodeAcct", "PACT");
        oidKQVTable.setProperty("c_otherMsgId", "OMSG");
        oidKQVTable.setProperty("c_otherCC", "OCCD");
        oidKQVTable.setProperty("c_localMsgId", "LMSG");
        oidKQVTable.setProperty("c_localCC", "LCCD");
        oidKQVTable.setProperty("c_ruSize", "RUSZ");
        oidKQVTable.setProperty("c_rusReceived", "DRUX");
        oidKQVTable.setProperty("c_bytesReceived", "DBYX");
    }

    public CD_SelectStatisticsHandler(CDNodeService cd) {
        super(cd);
        cdns = cd;
    }
    
    /**
     * @return an empty command
     */
    @Override
    String getSelStatCommand() {
        return "";
    }
    

    /**
     * Passes a statistic record to the base class for processing.
     *
     */
    public void processPDU(CDStatistic cds, long seqNum) throws NodeServiceException {
        super.processStatRecord(cds, seqNum);
    }

    /**
     * Returns the parsed statistic, or null when a license is present but the node has no slot, or
     * when the built text cannot be parsed. Every parsed record, whatever its record id, is
     * broadcast as an EXEC-queue status notification with event type 9 before it is returned.
     */
    public CDStatistic getKQV(PduVariablesMap pduMap) {
        //Store off Node Name
        SnmpValue localNode = pduMap.get("c_localNode");
        if (localNode != null) {
            // Precondition: when c_localNode is present, the service passed to the constructor
            // must be a CD_SelectNodeService, or this cast throws ClassCastException.
            CD_SelectNodeService temp = (CD_SelectNodeService)cdns;
            temp.setNodeName(localNode.toString());
        }

        // get tz value from statistics record and put it to NodeService
        if (!cd.cdNode.getNodeAttributes().isIgnoreServerProvidedTZ()) {
            SnmpValue tzValue = pduMap.get("c_timezoneDiff");
            String tz = null;
            if (tzValue != null) {
                tz = tzValue.toString();
            }
            if (tz != null && !tz.equals("")) {
                // The value must be a plain integer string; e.g. "-18000" sets a delta of -18000.
                // Anything else makes parseInt throw NumberFormatException, which this method does
                // not catch.
                int i = Integer.parseInt(tz);
                cd.setUtcDeltaSecs(i);
            }
        }        

        //Get license info off of statistics trap and add to cd if isn't already the same
        SnmpValue licValue = pduMap.get("c_license");
        String lic = null;
        if (licValue != null) {
            lic = licValue.toString();
        }
        // Only a non-empty license value triggers the license update and the slot check; without
        // one, the statistic is built whether or not a slot exists.
        if(lic!=null && !lic.equals("")) {
            ConnectServerLicense sl = new ConnectServerLicense();
            sl.setRawKey(lic,"SELECT");
            ConnectServerLicense slold = (ConnectServerLicense)cd.getServerLicense();
            // The stored license is replaced only when none exists yet or isSameLicense reports a
            // difference, so repeated identical traps leave it as it is.
            if(slold == null || !slold.isSameLicense(sl)) {
                cd.setServerLicense(sl);
            }
            
            // Without a slot the statistic is dropped
            if(null == cd.getSlot()) {
                return null;
            }
        }
       
        Set keys = pduMap.keys();
        Iterator it = keys.iterator();
        // For a PDU carrying c_procName P1 and c_procId 7, the built text is
        // BEGN=STRS|PNAM=P1|PNUM=7|END =STRS|, with the pairs in the iteration order of
        // pduMap.keys().
        StringBuffer sb = new StringBuffer("BEGN=STRS|");

        while (it.hasNext()) {
            String key = (String) it.next();
            String kqv = oidKQVTable.getProperty(key);
            // c_license has no table entry, so the license value never appears in the KQV string.
            if (kqv != null && !kqv.equals("")) {
                String value = pduMap.get(key).toString();
                sb.append(kqv);
                sb.append("=");
                sb.append(value);
                sb.append("|");
            }
        }

        // The terminator is written exactly as shown, including the space inside its key.
        sb.append("END =STRS|");

        try {
            // This parse and the CDStatistic built from it can both throw KQVException, which ends
            // in the null return below. The delta passed on is getUtcDelta() / 1000 in integer
            // division, so 1500 gives 1.
            KQVString kqvs = new KQVString(sb.toString());
            // Make a CDStatistic from the KQV data.
            CDStatistic cds = new CDStatistic(kqvs, cd.getUtcDelta() / 1000);

            // Trace: PSTR for A, then PSTR for B, then PRED for A leaves one entry, so the node is
            // told 1. Other record ids leave processQueue and the node's queued activity
            // untouched.
            if (cds.getRecId().equals("PSTR")) {
                // The value set is the number of processes tracked in processQueue.
                removeSameProc(cds); // don't assume previous PSTR got flushed
                                        // by previous PRED
                addNewProc(cds);
                concurrentProcesses = processQueue.size();
                // The value passed is the current count, so it goes down again after a PRED.
                cd.setMaxConcurrentProcesses(concurrentProcesses);
                updateQueuedActivityData();
            } else if (cds.getRecId().equals("PRED")) {
                removeSameProc(cds);
                concurrentProcesses = processQueue.size();
                cd.setMaxConcurrentProcesses(concurrentProcesses);
                updateQueuedActivityData();
            }

            // The CDProcess is built from the KQV data alone, with no connection information.
            ConnectionInformation c = null;
            CDProcess cdp = new CDProcess(c, kqvs);
            CDProcessStatusNotification cdpsn = new CDProcessStatusNotification(cdns, cdp);
            cdpsn.setEventType("9");
            cdpsn.setProcessQueue("EXEC");
            cdns.broadcast(cdpsn);

            return cds;
        } catch (KQVException ex) {
            // The KQV data could not be turned into a statistic.
        }
        return null;
    }

    /**
     * Removing a key that isn't tracked, such as a PRED with no matching PSTR, does nothing.
     */
    private void removeSameProc(CDStatistic cds) {
        processQueue.remove(generateKey(cds));
    }

    private void addNewProc(CDStatistic cds) {
        processQueue.put(generateKey(cds), cds);
    }

    /**
     * Builds a fresh ProcessQueueData from every tracked process on each call and replaces the
     * node's queued activity with it, so entries removed from processQueue drop out of the next
     * snapshot.
     */
    private void updateQueuedActivityData() {
        ProcessQueueData processQueueData = new ProcessQueueData (cd.getNodeId(), cd.getNodeType(),
                                                    cd.getMaxProcessQueueEventSize(), logger);

        for (CDStatistic cds : processQueue.values()) {
            ProcessInfoCd procInfo = new ProcessInfoCd();
            procInfo.setId(Integer.toString(cds.getProcessNumber()));
            procInfo.setName(cds.getProcessName());
            procInfo.setQueue("EXEC");
            // Remote node and queue are fixed values for every entry; the submitter falls back to
            // Unknown when it is null or empty.
            procInfo.setRemoteNode("Unknown");
            procInfo.setOrigNode(cds.getSubmitNode());
            String submitter = cds.getSubmitter();
            if (submitter != null && submitter.length() != 0)
                procInfo.setSubmitter(cds.getSubmitter());
            else
                procInfo.setSubmitter("Unknown");
            procInfo.setStepName(cds.getStepName());
            procInfo.setSourceFile(cds.getSourceFile());
            procInfo.setDestFile(cds.getDestinationFile());
            procInfo.setBP(false);
            procInfo.setNodeType(NodeTypesCatalog.CD_STR);
            
            processQueueData.update(procInfo);
        }
        cd.setQueuedActivity(processQueueData);
    }

    /**
     * Joins process name, process number and SNODE with commas, e.g. PAYROLL,12,NODEB. A PSTR and
     * a PRED for one process must agree on all three to match.
     */
    private String generateKey(CDStatistic cds) {
        StringBuffer key = new StringBuffer();
        key.append(cds.getProcessName());
        key.append(COMMA);
        key.append(cds.getProcessNumber());
        key.append(COMMA);
        key.append(cds.getSNode());
        return key.toString();
    }
}
