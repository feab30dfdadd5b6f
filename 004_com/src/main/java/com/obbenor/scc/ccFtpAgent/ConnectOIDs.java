/*
 * Keeps a static, two-way mapping between field names and SNMP object identifiers, along with
 * string constants for event and field OIDs under a shared prefix. The two Properties tables start
 * empty and are filled only by buildTables, which writes each pair into both tables, so getOID and
 * getField act as inverses for every pair added once. The varList array pairs names with OIDs as
 * SnmpOidRecord entries, but nothing shown here copies it into the tables. Callers must run
 * buildTables before doing lookups, or getOID and getField return null. The class holds only
 * static state and cannot be instantiated from outside.
 */
package com.obbenor.scc.ccFtpAgent;

import java.util.Properties;

/**
 * A collection of Connect:Direct Event OIDs and fields
 * 
 *
 */
public class ConnectOIDs {

	/**
	 * Maps field name to OID. buildTables is its only writer, so its keys and values are always
	 * Strings, and getProperty therefore never skips an entry for being a non-String.
	 */
	private static Properties oidTable					= new Properties();
	/**
	 * Reverse of oidTable, mapping OID to field name. If a field is registered again with a new
	 * OID, its oidTable entry is replaced, but the old OID stays here still pointing at that
	 * field, so the two tables can then differ in size.
	 */
	private static Properties fieldTable				= new Properties();

	/**
	 * Common prefix of the event and field OIDs below. CONNECT_OID and CONNECT_FIELD repeat it as
	 * literal text rather than concatenating it.
	 */
	public static final String CONNECT_MIB					= "1.3.6.1.4.1.1733.6.1.";
	/**
	 * Event OID prefix. Its trailing dot lets each constant below append only the event number, so
	 * PROCESS_STEP_STARTED becomes 1.3.6.1.4.1.1733.6.1.62.1.
	 */
	public static final String CONNECT_OID					= "1.3.6.1.4.1.1733.6.1.62.";
	/**
	 * Field OID prefix used by the c_ entries of varList. It also ends in a dot, so
	 * CONNECT_FIELD+"59" yields 1.3.6.1.4.1.1733.6.1.63.59.
	 */
	public static final String CONNECT_FIELD				= "1.3.6.1.4.1.1733.6.1.63.";

	/**
	 * Event numbers run from 1 through 16 with no gaps. Each constant is a complete OID string,
	 * built once when the class is initialised.
	 */
	public static final String PROCESS_STEP_STARTED 		= CONNECT_OID + "1";
	public static final String PROCESS_STEP_ENDED			= CONNECT_OID + "2";
	public static final String PROCESS_STARTED				= CONNECT_OID + "3";
	public static final String PROCESS_ENDED 				= CONNECT_OID + "4";
	public static final String SERVER_STATUS 				= CONNECT_OID + "5";
	public static final String SLC 							= CONNECT_OID + "6";
	public static final String SERVER_SHUTDOWN_STARTED		= CONNECT_OID + "7";
	public static final String SERVER_SHUTDOWN				= CONNECT_OID + "8";
	public static final String PROCESS_STATUS				= CONNECT_OID + "9";
	public static final String SERVER_LICENSE 				= CONNECT_OID + "10";
	public static final String SERVER_ERROR					= CONNECT_OID + "11";
	public static final String SERVER_COMMAND				= CONNECT_OID + "12";
	public static final String CONNECTION_STARTED			= CONNECT_OID + "13";
	public static final String CONNECTION_SHUTDOWN_STARTED	= CONNECT_OID + "14";
	public static final String CONTROL_CENTER_STATUS		= CONNECT_OID + "15";
	public static final String PROCESS_QUEUE				= CONNECT_OID + "16";

	public static final String CD_SELECT					= "SELECT";
	public static final String CD_EXPRESS					= "EXPRESS";
	public static final String CD_FILEAGENT					= "FILEAGENT";
	public static final String CD_FTPPLUS					= "FTPPLUS";

	/**
	 * Holds name, OID and type triples, all of type "S". The c_ entries sit under CONNECT_FIELD,
	 * while the later entries use literal OIDs under other branches. Some names share a final arc
	 * across branches, such as c_submitter ending in 63.9 and submitter ending in 61.9, so the
	 * full OID string, not its last number, identifies an entry. Entries are not in numeric OID
	 * order.
	 */
	static SnmpOidRecord[] varList = {
			new SnmpOidRecord("c_recordsWritten",	CONNECT_FIELD+"59", "S"),
			new SnmpOidRecord("c_bytesWritten", 	CONNECT_FIELD+"58", "S"),
			new SnmpOidRecord("c_rusSent",			CONNECT_FIELD+"57", "S"),
			new SnmpOidRecord("c_bytesSent", 		CONNECT_FIELD+"56", "S"),
			new SnmpOidRecord("c_recordsRead",		CONNECT_FIELD+"55", "S"),
			new SnmpOidRecord("c_bytesRead", 		CONNECT_FIELD+"54", "S"),
			new SnmpOidRecord("c_sysopts",			CONNECT_FIELD+"53", "S"),
			new SnmpOidRecord("c_aliasMember",		CONNECT_FIELD+"52", "S"),
			new SnmpOidRecord("c_targetMember",		CONNECT_FIELD+"51", "S"),
			new SnmpOidRecord("c_sourceMember", 	CONNECT_FIELD+"50", "S"),
			new SnmpOidRecord("c_member", 			CONNECT_FIELD+"49", "S"),
			new SnmpOidRecord("c_destDisp3", 		CONNECT_FIELD+"48", "S"),
			new SnmpOidRecord("c_destDisp2", 		CONNECT_FIELD+"47", "S"),
			new SnmpOidRecord("c_destDisp1", 		CONNECT_FIELD+"46", "S"),
			new SnmpOidRecord("c_destFile", 		CONNECT_FIELD+"45", "S"),
			new SnmpOidRecord("c_srcDisp3", 		CONNECT_FIELD+"44", "S"),
			new SnmpOidRecord("c_srcDisp2", 		CONNECT_FIELD+"43", "S"),
			new SnmpOidRecord("c_srcDisp1", 		CONNECT_FIELD+"42", "S"),
			new SnmpOidRecord("c_srcFile", 			CONNECT_FIELD+"41", "S"),
			new SnmpOidRecord("c_debug", 			CONNECT_FIELD+"40", "S"),
			new SnmpOidRecord("c_snodePlexClass",	CONNECT_FIELD+"39", "S"),
			new SnmpOidRecord("c_pnodePlexClass",	CONNECT_FIELD+"38", "S"),
			new SnmpOidRecord("c_status", 			CONNECT_FIELD+"37", "S"),
			new SnmpOidRecord("c_restart", 			CONNECT_FIELD+"36", "S"),
			new SnmpOidRecord("c_queued", 			CONNECT_FIELD+"35", "S"),
			new SnmpOidRecord("c_fromNode",			CONNECT_FIELD+"34", "S"),
			new SnmpOidRecord("c_localNode", 		CONNECT_FIELD+"33", "S"),
			new SnmpOidRecord("c_schedDateTime", 	CONNECT_FIELD+"32", "S"),
			new SnmpOidRecord("c_subDateTime", 		CONNECT_FIELD+"31", "S"),
			new SnmpOidRecord("c_translation", 		CONNECT_FIELD+"30", "S"),
			new SnmpOidRecord("c_mergeSign",		CONNECT_FIELD+"92", "S"),
			new SnmpOidRecord("c_stdCompression",	CONNECT_FIELD+"91", "S"),
			new SnmpOidRecord("c_class",			CONNECT_FIELD+"90", "S"),
			new SnmpOidRecord("c_linkFail", 		CONNECT_FIELD+"29", "S"),
			new SnmpOidRecord("c_checkpoint", 		CONNECT_FIELD+"28", "S"),
			new SnmpOidRecord("c_extendedCompression", CONNECT_FIELD+"27", "S"),
			new SnmpOidRecord("c_execPriority",		CONNECT_FIELD+"26", "S"),
			new SnmpOidRecord("c_priority", 		CONNECT_FIELD+"25", "S"),
			new SnmpOidRecord("c_retain", 			CONNECT_FIELD+"24", "S"),
			new SnmpOidRecord("c_timezoneDiff", 	CONNECT_FIELD+"89", "S"),
			new SnmpOidRecord("c_snode", 			CONNECT_FIELD+"23", "S"),
			new SnmpOidRecord("c_connectType",		CONNECT_FIELD+"88", "S"),
			new SnmpOidRecord("c_pnode", 			CONNECT_FIELD+"22", "S"),
			new SnmpOidRecord("c_license",			CONNECT_FIELD+"87", "S"),
			new SnmpOidRecord("c_submitNode", 		CONNECT_FIELD+"21", "S"),
			new SnmpOidRecord("c_submitterNode",	CONNECT_FIELD+"86", "S"),
			new SnmpOidRecord("c_feedback", 		CONNECT_FIELD+"20", "S"),
			new SnmpOidRecord("c_seqNum",			CONNECT_FIELD+"85", "S"),
			new SnmpOidRecord("c_functionInfo",		CONNECT_FIELD+"84", "S"),
			new SnmpOidRecord("c_stopTime",			CONNECT_FIELD+"83", "S"),
			new SnmpOidRecord("c_startTime",		CONNECT_FIELD+"82", "S"),
			new SnmpOidRecord("c_serverName",		CONNECT_FIELD+"81", "S"),
			new SnmpOidRecord("c_prevSignVer",		CONNECT_FIELD+"80", "S"),
			new SnmpOidRecord("c_submitter", 		CONNECT_FIELD+"9", "S"),
			new SnmpOidRecord("c_stepName", 		CONNECT_FIELD+"8", "S"),
			new SnmpOidRecord("c_procName", 		CONNECT_FIELD+"7", "S"),
			new SnmpOidRecord("c_procId", 			CONNECT_FIELD+"6", "S"),
			new SnmpOidRecord("c_returnCode", 		CONNECT_FIELD+"5", "S"),
			new SnmpOidRecord("c_msgId", 			CONNECT_FIELD+"4", "S"),
			new SnmpOidRecord("c_nodeType", 		CONNECT_FIELD+"3", "S"),
			new SnmpOidRecord("c_nodeId", 			CONNECT_FIELD+"2", "S"),
			new SnmpOidRecord("c_eventId", 			CONNECT_FIELD+"1", "S"),
			new SnmpOidRecord("c_recId", 			CONNECT_FIELD+"19", "S"),
			new SnmpOidRecord("c_recCat", 			CONNECT_FIELD+"18", "S"),
			new SnmpOidRecord("c_origId", 			CONNECT_FIELD+"17", "S"),
			new SnmpOidRecord("c_actionId", 		CONNECT_FIELD+"16", "S"),
			new SnmpOidRecord("c_ruleId", 			CONNECT_FIELD+"15", "S"),
			new SnmpOidRecord("c_dateTime", 		CONNECT_FIELD+"14", "S"),
			new SnmpOidRecord("c_surSignVer",		CONNECT_FIELD+"79", "S"),
			new SnmpOidRecord("c_percent", 			CONNECT_FIELD+"13", "S"),
			new SnmpOidRecord("c_snodeSign",		CONNECT_FIELD+"78", "S"),
			new SnmpOidRecord("c_fileSize", 		CONNECT_FIELD+"12", "S"),
			new SnmpOidRecord("c_pnodeSign",		CONNECT_FIELD+"77", "S"),
			new SnmpOidRecord("c_shortMsg", 		CONNECT_FIELD+"11", "S"),
			new SnmpOidRecord("c_mergeEA",			CONNECT_FIELD+"76", "S"),
			new SnmpOidRecord("c_remoteNode", 		CONNECT_FIELD+"10", "S"),
			new SnmpOidRecord("c_cbEncAlg",			CONNECT_FIELD+"75", "S"),
			new SnmpOidRecord("c_snodeEncData",		CONNECT_FIELD+"74", "S"),
			new SnmpOidRecord("c_snodeEncList",		CONNECT_FIELD+"73", "S"),
			new SnmpOidRecord("c_pnodeEncData",		CONNECT_FIELD+"72", "S"),
			new SnmpOidRecord("c_pnodeEncList",		CONNECT_FIELD+"71", "S"),
			new SnmpOidRecord("c_secEnabled",		CONNECT_FIELD+"70", "S"),
			new SnmpOidRecord("c_hold",				CONNECT_FIELD+"69", "S"),
			new SnmpOidRecord("c_snodeAcct",		CONNECT_FIELD+"68", "S"),
			new SnmpOidRecord("c_pnodeAcct",		CONNECT_FIELD+"67", "S"),
			new SnmpOidRecord("c_otherMsgId",		CONNECT_FIELD+"66", "S"),
			new SnmpOidRecord("c_otherCC",			CONNECT_FIELD+"65", "S"),
			new SnmpOidRecord("c_localMsgId",		CONNECT_FIELD+"64", "S"),
			new SnmpOidRecord("c_localCC",			CONNECT_FIELD+"63", "S"),
			new SnmpOidRecord("c_ruSize",			CONNECT_FIELD+"62", "S"),
			new SnmpOidRecord("c_rusReceived",		CONNECT_FIELD+"61", "S"),
			new SnmpOidRecord("c_bytesReceived",	CONNECT_FIELD+"60", "S"),
			new SnmpOidRecord("submitter", 			"1.3.6.1.4.1.1733.5.1.61.9", "S"),
			new SnmpOidRecord("origId", 			"1.3.6.1.4.1.1733.5.1.61.17", "S"),
			new SnmpOidRecord("stepName", 			"1.3.6.1.4.1.1733.5.1.61.8", "S"),
			new SnmpOidRecord("actionId", 			"1.3.6.1.4.1.1733.5.1.61.16", "S"),
			new SnmpOidRecord("procName", 			"1.3.6.1.4.1.1733.5.1.61.7", "S"),
			new SnmpOidRecord("procId", 			"1.3.6.1.4.1.1733.5.1.61.6", "S"),
			new SnmpOidRecord("ruleId", 			"1.3.6.1.4.1.1733.5.1.61.15", "S"),
			new SnmpOidRecord("returnCode", 		"1.3.6.1.4.1.1733.5.1.61.5", "S"),
			new SnmpOidRecord("dateTime", 			"1.3.6.1.4.1.1733.5.1.61.14", "S"),
			new SnmpOidRecord("msgId", 				"1.3.6.1.4.1.1733.5.1.61.4", "S"),
			new SnmpOidRecord("percent", 			"1.3.6.1.4.1.1733.5.1.61.13", "S"),
			new SnmpOidRecord("nodeType", 			"1.3.6.1.4.1.1733.5.1.61.3", "S"),
			new SnmpOidRecord("fileSize", 			"1.3.6.1.4.1.1733.5.1.61.12", "S"),
			new SnmpOidRecord("nodeId", 			"1.3.6.1.4.1.1733.5.1.61.2", "S"),
			new SnmpOidRecord("shortMsg", 			"1.3.6.1.4.1.1733.5.1.61.11", "S"),
			new SnmpOidRecord("remoteNode", 		"1.3.6.1.4.1.1733.5.1.61.10", "S"),
			new SnmpOidRecord("eventId", 			"1.3.6.1.4.1.1733.5.1.61.1", "S"),
			new SnmpOidRecord("ceRelativeSelectStmt", "1.3.6.1.4.1.1733.4.5.9", "S"),
			new SnmpOidRecord("ceRuleMemberName", "1.3.6.1.4.1.1733.4.5.8", "S"),
			new SnmpOidRecord("ceApplAgentType", "1.3.6.1.4.1.1733.4.5.7", "S"),
			new SnmpOidRecord("ceJobId", 			"1.3.6.1.4.1.1733.4.5.6", "S"),
			new SnmpOidRecord("ceJobName", 			"1.3.6.1.4.1.1733.4.5.5", "S"),
			new SnmpOidRecord("ceMVSsystemName", 	"1.3.6.1.4.1.1733.4.5.4", "S"),
			new SnmpOidRecord("ceDateTimeTrapSent", "1.3.6.1.4.1.1733.4.5.3", "S"),
			new SnmpOidRecord("ceVersion", 			"1.3.6.1.4.1.1733.4.5.12", "S"),
			new SnmpOidRecord("ceSNMPTRAPtext", 	"1.3.6.1.4.1.1733.4.5.11", "S"),
			new SnmpOidRecord("ceRuleName", 		"1.3.6.1.4.1.1733.4.5.10", "S"),
			new SnmpOidRecord("trapMessage", 		"1.3.6.1.4.1.1733.3.5", "S")
		};

	/**
	 * Private so the class cannot be instantiated from outside; all of its state is static.
	 */
	private ConnectOIDs(){}

	/**
	 * Build the index tables for variable and field lookup
	 */
	static public void buildTables(String field, String oid) {
		// Both puts run on every call so that each table stays the inverse of the other. A null
		// field or oid makes this first put throw NullPointerException before either table
		// changes. Each Properties call locks only its own table, so a concurrent getField can
		// briefly see this entry before its reverse exists.
		oidTable.put(field, oid);
		// Duplicate OIDs behave the same way in reverse. The last field registered for an OID wins
		// here, while earlier fields keep their oidTable entries pointing at that OID.
		fieldTable.put(oid, field);
	}

	/**
	 * Lookup an OID given a field
	 * @param field
	 * @return		the OID, or null if the field is unknown
	 */
	static public String getOID(String field) {
		// Properties.getProperty would also consult a defaults table, but none is set here, so an
		// unknown field returns the explicit null default. A null field argument throws
		// NullPointerException rather than returning null.
		return oidTable.getProperty(field, null);
	}

	/**
	 * Lookup a field give an OID
	 * @param oid
	 * @return		the field, or null if the OID is unknown
	 */
	static public String getField(String oid) {
		// Performs the same lookup as getOID against the reverse table. For that reason
		// getField(getOID(f)) returns f for any field registered once with an OID that no other
		// field uses.
		return fieldTable.getProperty(oid, null);
	}

	/**
	 * Return a copy of the OID table.
	 * 
	 * @return		Properties objects containing all OID key/value pairs
	 */
	static public Properties getOidTable() {
		// Hashtable.clone copies the entry structure but shares the String keys and values.
		// Strings are immutable, so changes to the returned table cannot reach oidTable, and later
		// buildTables calls do not appear in it.
		return (Properties)oidTable.clone();
	}

	/**
	 * Return a copy of the Field table.
	 * 
	 * @return		Properties containing all key/value pairs.
	 */
	static public Properties getFieldTable() {
		// Behaves like getOidTable, returning a snapshot for the OID-to-field direction. Callers
		// wanting current data must call it again after buildTables.
		return (Properties)fieldTable.clone();
	}
}
