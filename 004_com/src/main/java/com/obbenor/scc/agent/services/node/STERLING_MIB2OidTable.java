/*
 * Builds a named SNMP OID table, "STERLING_MIB2", that maps 120 variable names to their dotted
 * OIDs for the SNMP toolkit's name and OID lookups. One static array holds every record, and each
 * new instance hands that same array to the inherited loader while it is being built. The records
 * fall into four OID branches: 92 names prefixed "c_", 17 unprefixed names, 10 names prefixed "ce"
 * and one trap message entry.
 */
package com.obbenor.scc.agent.services.node;

import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpOidTableSupport;

import java.io.Serializable;

/**
 * The inherited table support class holds the loaded records and does the lookups; this subclass
 * only supplies the table name and the record list.
 */
public class STERLING_MIB2OidTable extends SnmpOidTableSupport implements Serializable {

	public STERLING_MIB2OidTable() {
	    // Java requires the super constructor to run first, so the table is named before any
	    // record is loaded into it.
	    super("STERLING_MIB2");        
	    // Loads every entry from the shared static array. Static initialisation has built the
	    // array before any constructor can run, so every instance loads the same record objects.
	    loadMib(varList);
	}
    /**
     * Each record holds a variable name, a dotted OID and a type code, and every entry here uses
     * the type code "S". Entries are not in OID order. For example, c_mergeSign (.63.92) sits
     * between c_translation (.63.30) and c_linkFail (.63.29), so a new entry may go anywhere, but
     * its OID should not repeat one already listed. The "c_" names use last arcs 1 to 92 under
     * .6.1.63, each arc once. Each of the 17 unprefixed names under .5.1.61 reuses the last arc of
     * its "c_" twin: submitter is .61.9 while c_submitter is .63.9, and eventId is .61.1 while
     * c_eventId is .63.1. The "ce" names use arcs 3 to 12 under .4.5, and trapMessage is the only
     * entry at .3.5. The field is package-visible and can be reassigned, and a change reaches only
     * tables constructed after it.
     */
    static  SnmpOidRecord varList[] = {
        new SnmpOidRecord("c_recordsWritten", "1.3.6.1.4.1.1733.6.1.63.59" , "S"),
        new SnmpOidRecord("c_bytesWritten", "1.3.6.1.4.1.1733.6.1.63.58" , "S"),
        new SnmpOidRecord("c_rusSent", "1.3.6.1.4.1.1733.6.1.63.57" , "S"),
        new SnmpOidRecord("c_bytesSent", "1.3.6.1.4.1.1733.6.1.63.56" , "S"),
        new SnmpOidRecord("c_recordsRead", "1.3.6.1.4.1.1733.6.1.63.55" , "S"),
        new SnmpOidRecord("c_bytesRead", "1.3.6.1.4.1.1733.6.1.63.54" , "S"),
        new SnmpOidRecord("c_sysopts", "1.3.6.1.4.1.1733.6.1.63.53" , "S"),
        new SnmpOidRecord("c_aliasMember", "1.3.6.1.4.1.1733.6.1.63.52" , "S"),
        new SnmpOidRecord("c_targetMember", "1.3.6.1.4.1.1733.6.1.63.51" , "S"),
        new SnmpOidRecord("c_sourceMember", "1.3.6.1.4.1.1733.6.1.63.50" , "S"),
        new SnmpOidRecord("c_member", "1.3.6.1.4.1.1733.6.1.63.49" , "S"),
        new SnmpOidRecord("c_destDisp3", "1.3.6.1.4.1.1733.6.1.63.48" , "S"),
        new SnmpOidRecord("c_destDisp2", "1.3.6.1.4.1.1733.6.1.63.47" , "S"),
        new SnmpOidRecord("c_destDisp1", "1.3.6.1.4.1.1733.6.1.63.46" , "S"),
        new SnmpOidRecord("c_destFile", "1.3.6.1.4.1.1733.6.1.63.45" , "S"),
        new SnmpOidRecord("c_srcDisp3", "1.3.6.1.4.1.1733.6.1.63.44" , "S"),
        new SnmpOidRecord("c_srcDisp2", "1.3.6.1.4.1.1733.6.1.63.43" , "S"),
        new SnmpOidRecord("c_srcDisp1", "1.3.6.1.4.1.1733.6.1.63.42" , "S"),
        new SnmpOidRecord("c_srcFile", "1.3.6.1.4.1.1733.6.1.63.41" , "S"),
        new SnmpOidRecord("c_debug", "1.3.6.1.4.1.1733.6.1.63.40" , "S"),
        new SnmpOidRecord("c_snodePlexClass", "1.3.6.1.4.1.1733.6.1.63.39" , "S"),
        new SnmpOidRecord("c_pnodePlexClass", "1.3.6.1.4.1.1733.6.1.63.38" , "S"),
        new SnmpOidRecord("c_status", "1.3.6.1.4.1.1733.6.1.63.37" , "S"),
        new SnmpOidRecord("c_restart", "1.3.6.1.4.1.1733.6.1.63.36" , "S"),
        new SnmpOidRecord("c_queued", "1.3.6.1.4.1.1733.6.1.63.35" , "S"),
        new SnmpOidRecord("c_fromNode", "1.3.6.1.4.1.1733.6.1.63.34" , "S"),
        new SnmpOidRecord("c_localNode", "1.3.6.1.4.1.1733.6.1.63.33" , "S"),
        new SnmpOidRecord("c_schedDateTime", "1.3.6.1.4.1.1733.6.1.63.32" , "S"),
        new SnmpOidRecord("c_subDateTime", "1.3.6.1.4.1.1733.6.1.63.31" , "S"),
        new SnmpOidRecord("c_translation", "1.3.6.1.4.1.1733.6.1.63.30" , "S"),
        new SnmpOidRecord("c_mergeSign", "1.3.6.1.4.1.1733.6.1.63.92" , "S"),
        new SnmpOidRecord("c_stdCompression", "1.3.6.1.4.1.1733.6.1.63.91" , "S"),
        new SnmpOidRecord("c_class", "1.3.6.1.4.1.1733.6.1.63.90" , "S"),
        new SnmpOidRecord("c_linkFail", "1.3.6.1.4.1.1733.6.1.63.29" , "S"),
        new SnmpOidRecord("c_checkpoint", "1.3.6.1.4.1.1733.6.1.63.28" , "S"),
        new SnmpOidRecord("c_extendedCompression", "1.3.6.1.4.1.1733.6.1.63.27" , "S"),
        new SnmpOidRecord("c_execPriority", "1.3.6.1.4.1.1733.6.1.63.26" , "S"),
        new SnmpOidRecord("c_priority", "1.3.6.1.4.1.1733.6.1.63.25" , "S"),
        new SnmpOidRecord("c_retain", "1.3.6.1.4.1.1733.6.1.63.24" , "S"),
        new SnmpOidRecord("c_timezoneDiff", "1.3.6.1.4.1.1733.6.1.63.89" , "S"),
        new SnmpOidRecord("c_snode", "1.3.6.1.4.1.1733.6.1.63.23" , "S"),
        new SnmpOidRecord("c_connectType", "1.3.6.1.4.1.1733.6.1.63.88" , "S"),
        new SnmpOidRecord("c_pnode", "1.3.6.1.4.1.1733.6.1.63.22" , "S"),
        new SnmpOidRecord("c_license", "1.3.6.1.4.1.1733.6.1.63.87" , "S"),
        new SnmpOidRecord("c_submitNode", "1.3.6.1.4.1.1733.6.1.63.21" , "S"),
        new SnmpOidRecord("c_submitterNode", "1.3.6.1.4.1.1733.6.1.63.86" , "S"),
        new SnmpOidRecord("c_feedback", "1.3.6.1.4.1.1733.6.1.63.20" , "S"),
        new SnmpOidRecord("c_seqNum", "1.3.6.1.4.1.1733.6.1.63.85" , "S"),
        new SnmpOidRecord("c_functionInfo", "1.3.6.1.4.1.1733.6.1.63.84" , "S"),
        new SnmpOidRecord("c_stopTime", "1.3.6.1.4.1.1733.6.1.63.83" , "S"),
        new SnmpOidRecord("c_startTime", "1.3.6.1.4.1.1733.6.1.63.82" , "S"),
        new SnmpOidRecord("c_serverName", "1.3.6.1.4.1.1733.6.1.63.81" , "S"),
        new SnmpOidRecord("c_prevSignVer", "1.3.6.1.4.1.1733.6.1.63.80" , "S"),
        new SnmpOidRecord("c_submitter", "1.3.6.1.4.1.1733.6.1.63.9" , "S"),
        new SnmpOidRecord("c_stepName", "1.3.6.1.4.1.1733.6.1.63.8" , "S"),
        new SnmpOidRecord("c_procName", "1.3.6.1.4.1.1733.6.1.63.7" , "S"),
        new SnmpOidRecord("c_procId", "1.3.6.1.4.1.1733.6.1.63.6" , "S"),
        new SnmpOidRecord("c_returnCode", "1.3.6.1.4.1.1733.6.1.63.5" , "S"),
        new SnmpOidRecord("c_msgId", "1.3.6.1.4.1.1733.6.1.63.4" , "S"),
        new SnmpOidRecord("c_nodeType", "1.3.6.1.4.1.1733.6.1.63.3" , "S"),
        new SnmpOidRecord("c_nodeId", "1.3.6.1.4.1.1733.6.1.63.2" , "S"),
        new SnmpOidRecord("c_eventId", "1.3.6.1.4.1.1733.6.1.63.1" , "S"),
        new SnmpOidRecord("c_recId", "1.3.6.1.4.1.1733.6.1.63.19" , "S"),
        new SnmpOidRecord("c_recCat", "1.3.6.1.4.1.1733.6.1.63.18" , "S"),
        new SnmpOidRecord("c_origId", "1.3.6.1.4.1.1733.6.1.63.17" , "S"),
        new SnmpOidRecord("c_actionId", "1.3.6.1.4.1.1733.6.1.63.16" , "S"),
        new SnmpOidRecord("c_ruleId", "1.3.6.1.4.1.1733.6.1.63.15" , "S"),
        new SnmpOidRecord("c_dateTime", "1.3.6.1.4.1.1733.6.1.63.14" , "S"),
        new SnmpOidRecord("c_surSignVer", "1.3.6.1.4.1.1733.6.1.63.79" , "S"),
        new SnmpOidRecord("c_percent", "1.3.6.1.4.1.1733.6.1.63.13" , "S"),
        new SnmpOidRecord("c_snodeSign", "1.3.6.1.4.1.1733.6.1.63.78" , "S"),
        new SnmpOidRecord("c_fileSize", "1.3.6.1.4.1.1733.6.1.63.12" , "S"),
        new SnmpOidRecord("c_pnodeSign", "1.3.6.1.4.1.1733.6.1.63.77" , "S"),
        new SnmpOidRecord("c_shortMsg", "1.3.6.1.4.1.1733.6.1.63.11" , "S"),
        new SnmpOidRecord("c_mergeEA", "1.3.6.1.4.1.1733.6.1.63.76" , "S"),
        new SnmpOidRecord("c_remoteNode", "1.3.6.1.4.1.1733.6.1.63.10" , "S"),
        new SnmpOidRecord("c_cbEncAlg", "1.3.6.1.4.1.1733.6.1.63.75" , "S"),
        new SnmpOidRecord("c_snodeEncData", "1.3.6.1.4.1.1733.6.1.63.74" , "S"),
        new SnmpOidRecord("c_snodeEncList", "1.3.6.1.4.1.1733.6.1.63.73" , "S"),
        new SnmpOidRecord("c_pnodeEncData", "1.3.6.1.4.1.1733.6.1.63.72" , "S"),
        new SnmpOidRecord("c_pnodeEncList", "1.3.6.1.4.1.1733.6.1.63.71" , "S"),
        new SnmpOidRecord("c_secEnabled", "1.3.6.1.4.1.1733.6.1.63.70" , "S"),
        new SnmpOidRecord("c_hold", "1.3.6.1.4.1.1733.6.1.63.69" , "S"),
        new SnmpOidRecord("c_snodeAcct", "1.3.6.1.4.1.1733.6.1.63.68" , "S"),
        new SnmpOidRecord("c_pnodeAcct", "1.3.6.1.4.1.1733.6.1.63.67" , "S"),
        new SnmpOidRecord("c_otherMsgId", "1.3.6.1.4.1.1733.6.1.63.66" , "S"),
        new SnmpOidRecord("c_otherCC", "1.3.6.1.4.1.1733.6.1.63.65" , "S"),
        new SnmpOidRecord("c_localMsgId", "1.3.6.1.4.1.1733.6.1.63.64" , "S"),
        new SnmpOidRecord("c_localCC", "1.3.6.1.4.1.1733.6.1.63.63" , "S"),
        new SnmpOidRecord("c_ruSize", "1.3.6.1.4.1.1733.6.1.63.62" , "S"),
        new SnmpOidRecord("c_rusReceived", "1.3.6.1.4.1.1733.6.1.63.61" , "S"),
        new SnmpOidRecord("c_bytesReceived", "1.3.6.1.4.1.1733.6.1.63.60" , "S"),
        new SnmpOidRecord("submitter", "1.3.6.1.4.1.1733.5.1.61.9" , "S"),
        new SnmpOidRecord("origId", "1.3.6.1.4.1.1733.5.1.61.17" , "S"),
        new SnmpOidRecord("stepName", "1.3.6.1.4.1.1733.5.1.61.8" , "S"),
        new SnmpOidRecord("actionId", "1.3.6.1.4.1.1733.5.1.61.16" , "S"),
        new SnmpOidRecord("procName", "1.3.6.1.4.1.1733.5.1.61.7" , "S"),
        new SnmpOidRecord("procId", "1.3.6.1.4.1.1733.5.1.61.6" , "S"),
        new SnmpOidRecord("ruleId", "1.3.6.1.4.1.1733.5.1.61.15" , "S"),
        new SnmpOidRecord("returnCode", "1.3.6.1.4.1.1733.5.1.61.5" , "S"),
        new SnmpOidRecord("dateTime", "1.3.6.1.4.1.1733.5.1.61.14" , "S"),
        new SnmpOidRecord("msgId", "1.3.6.1.4.1.1733.5.1.61.4" , "S"),
        new SnmpOidRecord("percent", "1.3.6.1.4.1.1733.5.1.61.13" , "S"),
        new SnmpOidRecord("nodeType", "1.3.6.1.4.1.1733.5.1.61.3" , "S"),
        new SnmpOidRecord("fileSize", "1.3.6.1.4.1.1733.5.1.61.12" , "S"),
        new SnmpOidRecord("nodeId", "1.3.6.1.4.1.1733.5.1.61.2" , "S"),
        new SnmpOidRecord("shortMsg", "1.3.6.1.4.1.1733.5.1.61.11" , "S"),
        new SnmpOidRecord("remoteNode", "1.3.6.1.4.1.1733.5.1.61.10" , "S"),
        new SnmpOidRecord("eventId", "1.3.6.1.4.1.1733.5.1.61.1" , "S"),
        new SnmpOidRecord("ceRelativeSelectStmt", "1.3.6.1.4.1.1733.4.5.9" , "S"),
        new SnmpOidRecord("ceRuleMemberName", "1.3.6.1.4.1.1733.4.5.8" , "S"),
        new SnmpOidRecord("ceApplAgentType", "1.3.6.1.4.1.1733.4.5.7" , "S"),
        new SnmpOidRecord("ceJobId", "1.3.6.1.4.1.1733.4.5.6" , "S"),
        new SnmpOidRecord("ceJobName", "1.3.6.1.4.1.1733.4.5.5" , "S"),
        new SnmpOidRecord("ceMVSsystemName", "1.3.6.1.4.1.1733.4.5.4" , "S"),
        new SnmpOidRecord("ceDateTimeTrapSent", "1.3.6.1.4.1.1733.4.5.3" , "S"),
        new SnmpOidRecord("ceVersion", "1.3.6.1.4.1.1733.4.5.12" , "S"),
        new SnmpOidRecord("ceSNMPTRAPtext", "1.3.6.1.4.1.1733.4.5.11" , "S"),
        new SnmpOidRecord("ceRuleName", "1.3.6.1.4.1.1733.4.5.10" , "S"),
        new SnmpOidRecord("trapMessage", "1.3.6.1.4.1.1733.3.5" , "S")
    };
 
}
