/*
 * Collects, once per class load, the resource keys the client screens need, and turns them into a
 * key-to-text map on request. The first static initializer fills GUI_PROP_KEYS with literal keys
 * and GUI_MSG_KEYS with message keys. The second builds one tag-name list per view and uses
 * addAllItemsToList to append each tag, joined to a help prefix, onto GUI_PROP_KEYS.
 * getClientPropertiesMap then resolves every key through the shared ResourcesFactory rf, falling
 * back to the help string when a lookup returns the key itself. The static parts must run in their
 * textual order, because the second block appends to the list the first one created and filled.
 */
package com.obbenor.scc.client.web.server.util;

import com.obbenor.scc.client.gui.util.CCHelpUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.web.client.data.CCWConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static fields, static initializers and static methods, so it is used through its static
 * members, and every caller in the same class loader shares the same lists.
 */
public class SCCWebClientPropertiesUtils implements CCWConstants {	
	
	/**
	 * The one resource source used by getClientPropertiesMap on every call. It is assigned before
	 * either static block runs, because Java initializes static fields and static blocks in
	 * textual order.
	 */
	public static ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Keys resolved through rf.getString. The list holds the literal keys from the first static
	 * block, followed by the prefixed help keys the second block appends, so it is complete only
	 * once both blocks have finished. It is raw, public and mutable: any String added later is
	 * also resolved by getClientPropertiesMap, and a non-String element would make that method's
	 * cast throw ClassCastException.
	 */
	public static List GUI_PROP_KEYS = new ArrayList();
	/**
	 * Keys resolved through rf.getMessageString instead of rf.getString, so a key whose text comes
	 * from the message lookup belongs here and not in GUI_PROP_KEYS. This list is resolved after
	 * GUI_PROP_KEYS, so a key present in both lists ends up with the message lookup's value.
	 */
	public static List GUI_MSG_KEYS = new ArrayList();

	static{
		// Keys are kept in insertion order and may repeat, since nothing in this block checks for
		// duplicates. getClientPropertiesMap keeps one map entry per key, so a label missing from
		// these lists is also missing from the map, while a repeated key only costs an extra
		// lookup.
		GUI_PROP_KEYS.add("rowNum");
		GUI_PROP_KEYS.add( "alertIcon");
		GUI_PROP_KEYS.add( "nodeTypeIcon");
		GUI_PROP_KEYS.add( "slaIcon");
		GUI_PROP_KEYS.add( "actionId");
		GUI_PROP_KEYS.add( "alert");
		GUI_PROP_KEYS.add( "alerts");
		GUI_PROP_KEYS.add( "adapterstatus");
		GUI_PROP_KEYS.add( "dateTime");
		GUI_PROP_KEYS.add( "desc");
		GUI_PROP_KEYS.add( "destFile");
		GUI_PROP_KEYS.add( "enabled");
		GUI_PROP_KEYS.add( "eventId");
		GUI_PROP_KEYS.add( "_eventName");
		GUI_PROP_KEYS.add( "eventType");
		GUI_PROP_KEYS.add( "_execProcesses");
		GUI_PROP_KEYS.add( "executingProcs");
		GUI_PROP_KEYS.add( "fileSize");
		GUI_PROP_KEYS.add( "_highAlerts");
		GUI_PROP_KEYS.add( "isBP");
		GUI_PROP_KEYS.add( "_lastSystemMessage");
		GUI_PROP_KEYS.add( "license");
		GUI_PROP_KEYS.add( "licenseExpiryWarning");
		GUI_PROP_KEYS.add( "_licenseExpiryDate");
		GUI_PROP_KEYS.add( "localNode");
		GUI_PROP_KEYS.add( "_lowAlerts");
		GUI_PROP_KEYS.add( "maxExecutingProcs");
		GUI_PROP_KEYS.add( "_mediumAlerts");
		GUI_PROP_KEYS.add( "mepLastOccurrence");
		GUI_PROP_KEYS.add( "mepOccurrences");
		GUI_PROP_KEYS.add( "_message");
		GUI_PROP_KEYS.add( "messageId");
		GUI_PROP_KEYS.add( "messageText");
		GUI_PROP_KEYS.add( "nodeName");
		GUI_PROP_KEYS.add("node");
		GUI_PROP_KEYS.add( "nodeId");
		GUI_PROP_KEYS.add( "nodeType");
		GUI_PROP_KEYS.add( "nodeTypeName");
		GUI_PROP_KEYS.add( "nonExecutingProcs");
		GUI_PROP_KEYS.add( "_nonExecProcesses");
		GUI_PROP_KEYS.add( "origNode");
		GUI_PROP_KEYS.add( "processes");
		GUI_PROP_KEYS.add( "processName");
		GUI_PROP_KEYS.add( "processId");
		GUI_PROP_KEYS.add( "processQueue");
		GUI_PROP_KEYS.add( "protocol");
		GUI_PROP_KEYS.add( "recordId");
		GUI_PROP_KEYS.add( "remoteNode");
		GUI_PROP_KEYS.add( "reporttypevalue");
		GUI_PROP_KEYS.add( "returnCode");
		GUI_PROP_KEYS.add( "ruleId");
		GUI_PROP_KEYS.add( "_seqNum");
		GUI_PROP_KEYS.add( "serviceId");
		GUI_PROP_KEYS.add( "servicename");
		GUI_PROP_KEYS.add( "_sessionsAccts");
		GUI_PROP_KEYS.add( "shortText");
		GUI_PROP_KEYS.add( "sourceFile");
		GUI_PROP_KEYS.add( "stepName");
		GUI_PROP_KEYS.add( "submitterId");
		GUI_PROP_KEYS.add( "systemVersion");
		GUI_PROP_KEYS.add("securePlusEnabledStatus");		
		GUI_PROP_KEYS.add( "_watermarkDate");
		GUI_PROP_KEYS.add( "_watermarkHigh");
		GUI_PROP_KEYS.add( "_watermarkNumber");
		
		// These keys go through the same getString-then-help lookup as the field keys above; the
		// grouping by blank lines has no effect on the result.
		GUI_PROP_KEYS.add( "hostName");
		GUI_PROP_KEYS.add( "apiPort");
		GUI_PROP_KEYS.add( "pollingRate");
		// Same key as the line before; its map entry replaces the earlier one for that key, so it
		// adds a lookup but no new entry.
		GUI_PROP_KEYS.add( "pollingRate");
																	
		GUI_PROP_KEYS.add( "connectionTimeout");
		GUI_PROP_KEYS.add( "serverTimeZoneId");
		GUI_PROP_KEYS.add( "osType");			
		// This key and the next already appear earlier in this block, so they add lookups only.
		GUI_PROP_KEYS.add( "_licenseExpiryDate");
		GUI_PROP_KEYS.add( "licenseExpiryWarning");
		
		GUI_PROP_KEYS.add( "listenerHostName");
		GUI_PROP_KEYS.add( "listenerPort");
		GUI_PROP_KEYS.add( "heartbeatExpiredSec");
		
		// From here the keys switch to upper-case names. They are still plain GUI_PROP_KEYS
		// entries, resolved exactly like the lower-case ones.
		GUI_PROP_KEYS.add("ADAPTER_NAME");
		GUI_PROP_KEYS.add("ADAPTER_TYPE");
		GUI_PROP_KEYS.add("APPL_AGENT_TYPE");
		GUI_PROP_KEYS.add("BATCH_ID");
		GUI_PROP_KEYS.add("BATCH_NUMBER");
		GUI_PROP_KEYS.add("BINARY_TRANSFER");
		GUI_PROP_KEYS.add("BYTES_READ");
		GUI_PROP_KEYS.add("BYTES_RECEIVED");
		GUI_PROP_KEYS.add("BYTES_SENT");
		GUI_PROP_KEYS.add("BYTES_WRITTEN");
		GUI_PROP_KEYS.add("CC_NAME");
		GUI_PROP_KEYS.add("CHECK_POINT");
		GUI_PROP_KEYS.add("COND_CODE");
		GUI_PROP_KEYS.add("DEST_FILE");
		GUI_PROP_KEYS.add("DEST_DISP_1");
		GUI_PROP_KEYS.add("DEST_DISP_2");
		GUI_PROP_KEYS.add("DEST_DISP_3");
		GUI_PROP_KEYS.add("DEST_DISP_4");
		GUI_PROP_KEYS.add("DOC_ID");
		GUI_PROP_KEYS.add("END_WF_ID");
		GUI_PROP_KEYS.add("EVENT_ID");
		GUI_PROP_KEYS.add("EVENT_TYPE");
		GUI_PROP_KEYS.add("EXT_COMPRESSION");
		GUI_PROP_KEYS.add("FILE_SIZE");
		GUI_PROP_KEYS.add("FROM_NODE");
		GUI_PROP_KEYS.add("JOB_ID");
		GUI_PROP_KEYS.add("JOB_NAME");
		GUI_PROP_KEYS.add("LINE_NAME");
		GUI_PROP_KEYS.add("LINK_FAIL");
		
		GUI_PROP_KEYS.add("GUI_PROP_KEYS");

		GUI_PROP_KEYS.add("LIST_NAME");
		GUI_PROP_KEYS.add("LOCAL_COND_CODE");
		GUI_PROP_KEYS.add("LOCAL_MSG_ID");
		GUI_PROP_KEYS.add("LOCAL_NODE");
		GUI_PROP_KEYS.add("LOG_DATE_TIME");
		GUI_PROP_KEYS.add("MAILBOX_FLAGS");
		GUI_PROP_KEYS.add("MAILBOX_ID");
		GUI_PROP_KEYS.add("MSG_ID");
		GUI_PROP_KEYS.add("MSG_SHORT_TXT");
		GUI_PROP_KEYS.add("NODE_ID");
		GUI_PROP_KEYS.add("NODE_NAME");
		GUI_PROP_KEYS.add("NODE_TYPE");
		GUI_PROP_KEYS.add("OID");
		GUI_PROP_KEYS.add("OTHER_COND_CODE");	
		GUI_PROP_KEYS.add("OTHER_MSG_ID");

		GUI_PROP_KEYS.add("PNODE");
		GUI_PROP_KEYS.add("PROC_NAME");
		GUI_PROP_KEYS.add("PROC_NUMBER");
		GUI_PROP_KEYS.add("PROTOCOL");
		GUI_PROP_KEYS.add("PS_INSTANCE");
		GUI_PROP_KEYS.add("RECIPIENT_MAILBOX_ID");
		GUI_PROP_KEYS.add("RECORD_CATEGORY");
		GUI_PROP_KEYS.add("RECORD_ID");
		GUI_PROP_KEYS.add("RECORDS_READ");
		GUI_PROP_KEYS.add("RECORDS_WRITTEN");
		GUI_PROP_KEYS.add("REMOTE_NAME");
		GUI_PROP_KEYS.add("RESTART");
		GUI_PROP_KEYS.add("RETURN_CODE");
		GUI_PROP_KEYS.add("RULE_MEMBER_NAME");
		GUI_PROP_KEYS.add("RUS_RECEIVED");
		GUI_PROP_KEYS.add("RUS_SENT");
		GUI_PROP_KEYS.add("RU_SIZE");
		GUI_PROP_KEYS.add("SEQ_NUM");
		GUI_PROP_KEYS.add("SECURE");

		GUI_PROP_KEYS.add("SNODE");
		GUI_PROP_KEYS.add("SRC_DISP_1");
		GUI_PROP_KEYS.add("SRC_DISP_2");
		GUI_PROP_KEYS.add("SRC_DISP_3");
		GUI_PROP_KEYS.add("SRC_DISP_4");
		GUI_PROP_KEYS.add("SRC_FILE");
		GUI_PROP_KEYS.add("START_TIME");
		GUI_PROP_KEYS.add("STAT_DATE_TIME");
		GUI_PROP_KEYS.add("START_WF_ID");
		GUI_PROP_KEYS.add("STATUS");
		GUI_PROP_KEYS.add("STD_COMPRESSION");
		GUI_PROP_KEYS.add("STEP_NAME");
		GUI_PROP_KEYS.add("STOP_TIME");
		// This and the next line are two different strings, so each gets its own lookup and its
		// own map entry.
		GUI_PROP_KEYS.add("SUBMITER");	
		GUI_PROP_KEYS.add("SUBMITTER");
		GUI_PROP_KEYS.add("SUBMIT_NODE");
		GUI_PROP_KEYS.add("TIME_UP");
		GUI_PROP_KEYS.add("TRANSLATION");
		GUI_PROP_KEYS.add("USER_DATA_1");
		GUI_PROP_KEYS.add("USER_DATA_2");
		GUI_PROP_KEYS.add("USER_DATA_3");
		GUI_PROP_KEYS.add("USER_DATA_4");

		GUI_PROP_KEYS.add("type");
		GUI_PROP_KEYS.add("ADD_ROW_LABEL");
		GUI_PROP_KEYS.add("REMOVE_ROW_LABEL");
		GUI_PROP_KEYS.add("label.maxrows");
		GUI_PROP_KEYS.add("label.useStagingDb");
		GUI_PROP_KEYS.add("label.detail");
		GUI_PROP_KEYS.add("label.summary");
		GUI_PROP_KEYS.add("INVALID_MAX_RECORDS_MSG");
		GUI_PROP_KEYS.add("SELECT_SERVER_MSG");		
		GUI_PROP_KEYS.add("label.history");
		GUI_PROP_KEYS.add("label.process");
		GUI_PROP_KEYS.add("label.stats");
		GUI_PROP_KEYS.add("button.ok");
		GUI_PROP_KEYS.add("button.close");
		GUI_PROP_KEYS.add("button.cancel");
		GUI_PROP_KEYS.add("button.help");
		GUI_PROP_KEYS.add("equalsid");
		GUI_PROP_KEYS.add("key");
		GUI_PROP_KEYS.add("OPERATOR");
		GUI_PROP_KEYS.add("properties.column.value");
		GUI_PROP_KEYS.add("PICKLIST_DELIM");
		GUI_PROP_KEYS.add("COLON");		
		GUI_PROP_KEYS.add("SERVER");
		GUI_PROP_KEYS.add("date.clabel");
		// SUBMITTER and NODE_TYPE were already added among the upper-case keys above, so these
		// repeats collapse into the existing map entries.
		GUI_PROP_KEYS.add("SUBMITTER");
		GUI_PROP_KEYS.add("NODE_TYPE");
		GUI_PROP_KEYS.add("GIS_ADAPTER_NAME");
		// Repeats the key on the previous line.
		GUI_PROP_KEYS.add("GIS_ADAPTER_NAME");
		GUI_PROP_KEYS.add("GIS_ADAPTER");
		GUI_PROP_KEYS.add("matchesid");
		GUI_PROP_KEYS.add("DOESNT_MATCH");
		GUI_PROP_KEYS.add("contains");
		GUI_PROP_KEYS.add("DOESNT_CONTAIN");
		GUI_PROP_KEYS.add("wildcard");
		// equalsid is also added earlier in this block; the map keeps a single entry for it.
		GUI_PROP_KEYS.add("equalsid");
		GUI_PROP_KEYS.add("NOT_EQUAL_TO");
		GUI_PROP_KEYS.add("IS_LESS_THAN");
		GUI_PROP_KEYS.add("IS_GREATER_THAN");
		GUI_PROP_KEYS.add("IS_GREATER_THAN_EQUAL");
		GUI_PROP_KEYS.add("IS_LESS_THAN_EQUAL");
		GUI_PROP_KEYS.add("LESS_THAN");
		GUI_PROP_KEYS.add("GREATER_THAN");
		// Dotted keys are passed to rf.getString unchanged; this class gives the dots no meaning
		// of its own.
		GUI_PROP_KEYS.add("serverproperties.title");
		GUI_PROP_KEYS.add("serverproperties.general.title");
		GUI_PROP_KEYS.add("serverproperties.connection.title");
		GUI_PROP_KEYS.add("serverproperties.cdSettings.title");
		GUI_PROP_KEYS.add("serverproperties.contact.title");
		GUI_PROP_KEYS.add("serverproperties.license.title");
		GUI_PROP_KEYS.add("serverproperties.health.title");
		GUI_PROP_KEYS.add("serverproperties.serverProperties.title");
		GUI_PROP_KEYS.add("serverproperties.confirm.title");
		GUI_PROP_KEYS.add("serverproperties.snmpConnection.title");
		GUI_PROP_KEYS.add("dash");
		GUI_PROP_KEYS.add("name");
		GUI_PROP_KEYS.add("desc.label");
		GUI_PROP_KEYS.add("operatingSystem");
		
		//gis serverpropert lables
		GUI_PROP_KEYS.add("serverproperties.general.labels.sysver.text");
		GUI_PROP_KEYS.add("serverproperties.gisSettings.controls.bpList.blabel");
		GUI_PROP_KEYS.add("gisNodeType.label");
		GUI_PROP_KEYS.add("gisNodeType.single.label");
		GUI_PROP_KEYS.add("gisNodeType.notsingle.label");
		GUI_PROP_KEYS.add("table.gisProtocolTable.columnHeading.id");
		GUI_PROP_KEYS.add("SERVER_ADDRESS");
		GUI_PROP_KEYS.add("API_PORT");
		GUI_PROP_KEYS.add("sourcePort.label");
		GUI_PROP_KEYS.add("DO_NOT_COLLECT_STATS");
		GUI_PROP_KEYS.add("USER_ID");
		GUI_PROP_KEYS.add("listenerHostName.label");
		GUI_PROP_KEYS.add("SNMP_LISTENER_PORT_NUM");
		GUI_PROP_KEYS.add("OS400_HOSTNAME");
		GUI_PROP_KEYS.add("LIBRARY_NAME");
		GUI_PROP_KEYS.add("accountList.label");
		GUI_PROP_KEYS.add("wsPort.label");
		GUI_PROP_KEYS.add("serverproperties.gisConnection.labels.protocol.text");
		GUI_PROP_KEYS.add("serverproperties.gisConnection.labels.dashboardport.text");
		GUI_PROP_KEYS.add("serverproperties.gisSettings.labels.monitorBPs.text");
		GUI_PROP_KEYS.add("PROTOCOLS_TO_MONITOR");
		GUI_PROP_KEYS.add("excludedBPs.label");
		GUI_PROP_KEYS.add("pollingRate.label");
		GUI_PROP_KEYS.add("timeZone.label");
		GUI_PROP_KEYS.add("ignoreServerProvidedTZ.label");
		GUI_PROP_KEYS.add("licenseExpiryWarning.label");
	    GUI_PROP_KEYS.add("serverproperties.cdSettings.controls._advancedSettingsButton.blabel");
	    GUI_PROP_KEYS.add("GRAPH_MAX_EXPECTED");
	    GUI_PROP_KEYS.add("serverproperties.cdAdvancedSettings.controls.applyMetadataRules.clabel");
	    GUI_PROP_KEYS.add("serverproperties.cdAdvancedSettings.labels.maxCompletedProcs.text");
	    GUI_PROP_KEYS.add("CONN_TIMEOUT");
	    GUI_PROP_KEYS.add("ADAPTER_STATUS_REST_TIME");
		GUI_PROP_KEYS.add("heartbeatExpiredSec.label");
		
		GUI_PROP_KEYS.add("contactPhone.label");	
		GUI_PROP_KEYS.add("contactEMail.label");
		GUI_PROP_KEYS.add("comments.label");


		//For Login Dialog

		GUI_PROP_KEYS.add("LOGIN_TO_CC");
		GUI_PROP_KEYS.add("USER"); // user
		GUI_PROP_KEYS.add("PASSWORD"); // password
		GUI_PROP_KEYS.add("LOG_IN");
		GUI_PROP_KEYS.add("LOGIN_PROGRESS");
		GUI_PROP_KEYS.add("PLEASE_WAIT");
		GUI_PROP_KEYS.add("openParam");
		GUI_PROP_KEYS.add("closeParam");
		//Added for GIS
		GUI_PROP_KEYS.add("serverproperties.gislicense.controls.rawkey.blabel");
		GUI_PROP_KEYS.add("rawKey");
		GUI_PROP_KEYS.add("serverproperties.license.labels.custname.text");
		GUI_PROP_KEYS.add("serverproperties.license.labels.product.text");
		GUI_PROP_KEYS.add("serverproperties.license.labels.opsys.text");
		GUI_PROP_KEYS.add("serverproperties.license.labels.expdate.text");
		GUI_PROP_KEYS.add("serverproperties.license.labels.licensekey.text");
		GUI_PROP_KEYS.add("serverproperties.license.labels.lastread.text");
		GUI_PROP_KEYS.add("serverproperties.gislicense.labels.sciext.text");
		GUI_PROP_KEYS.add("serverproperties.gislicense.controls.licenseLabel.text");
		GUI_PROP_KEYS.add("table.licenseext.columnHeading.value");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.rowNum");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.ver");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.productVersion");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.component");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.productId");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.IP");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.startDate");
		GUI_PROP_KEYS.add("table.gislicenses.columnHeading.endDate");
		GUI_PROP_KEYS.add("serverproperties.license.controls.licensedetail.blabel");
		GUI_PROP_KEYS.add("licensekeydetails.title");

		// cd license validation messages
		GUI_PROP_KEYS.add("licenseId");
		GUI_PROP_KEYS.add("licenseVersion");
	
		GUI_PROP_KEYS.add("lastLicensePushAttempt");
		GUI_PROP_KEYS.add("lastLicensePushRC");
		GUI_PROP_KEYS.add("lastLicenseIdSuccessfullyPushed");
		GUI_PROP_KEYS.add("lastLicenseVersionSuccessfullyPushed");
		GUI_PROP_KEYS.add("lastLicenseSuccessfulPush");
		GUI_PROP_KEYS.add("licenseEnabled");
		GUI_PROP_KEYS.add("_licenseServerMatch");
		GUI_PROP_KEYS.add("licenseMgmtSupported");	
		
		GUI_PROP_KEYS.add("serverproperties.health.labels.processes.text");
		GUI_PROP_KEYS.add("serverproperties.health.labels.alerts.text");
		GUI_PROP_KEYS.add("serverproperties.ftphealth.labels.alerts.text");
		GUI_PROP_KEYS.add("serverproperties.health.labels.serverVersion.text");
		GUI_PROP_KEYS.add("serverproperties.health.labels.license.text");
		
		GUI_PROP_KEYS.add("serverproperties.health.labels.maxCProcesses.text");		
		GUI_PROP_KEYS.add("serverproperties.cehealth.labels.maxCProcesses.text");
		GUI_PROP_KEYS.add("serverproperties.gishealth.labels.location.text");
		GUI_PROP_KEYS.add("welcomeMessage.label");
		GUI_PROP_KEYS.add("properties.column.field");
		// properties.column.value and, on the next line, licenseMgmtSupported each appear earlier
		// in this block, so they add no new entries.
		GUI_PROP_KEYS.add("properties.column.value");
		GUI_PROP_KEYS.add("licenseMgmtSupported");																				
		GUI_PROP_KEYS.add("maxconcurrentprocesses");
		GUI_PROP_KEYS.add("LOGOUT");
		GUI_PROP_KEYS.add("label.listing.event");
		GUI_PROP_KEYS.add("label.listing.queuedProcessViewer");
		GUI_PROP_KEYS.add("label.listing.completedProcessViewer");
						
		// Repeats the serverproperties.title key added with the other dialog titles.
		GUI_PROP_KEYS.add("serverproperties.title");
		
		GUI_PROP_KEYS.add("HANDLE_ALERT");
		GUI_PROP_KEYS.add("ALERT_COMMENTS");
		GUI_PROP_KEYS.add("addComment");
		GUI_PROP_KEYS.add("handleAlerts");		
		GUI_PROP_KEYS.add("action.controlcenterAbout.name");				
		GUI_PROP_KEYS.add("manage");
		GUI_PROP_KEYS.add("mainwin.menulabel.file");
		GUI_PROP_KEYS.add("mainwin.menulabel.node");
		GUI_PROP_KEYS.add("TOOLS_MENU");
		GUI_PROP_KEYS.add("servers.clabel");
		GUI_PROP_KEYS.add("label.listing.groups");
		GUI_PROP_KEYS.add("monitored.list");
		GUI_PROP_KEYS.add("notmonitored.list");
		GUI_PROP_KEYS.add("action.activeAlertsMonitor.name");
		GUI_PROP_KEYS.add("action.handledAlertsMonitor.name");
		GUI_PROP_KEYS.add("action.queuedProcessViewer.name");
		GUI_PROP_KEYS.add("action.completedProcessViewer.name");		
		GUI_PROP_KEYS.add("action.historyProcess.name");
		GUI_PROP_KEYS.add("action.historyStats.name");
		GUI_PROP_KEYS.add("action.processProperties.name");
		GUI_PROP_KEYS.add("action.alertProperties.name");
		GUI_PROP_KEYS.add("action.gisAdapterListing.name");
		GUI_PROP_KEYS.add("action.perimeterPropsAction.name");
		GUI_PROP_KEYS.add("action.adapterConfAction.name");
		GUI_PROP_KEYS.add("action.adapterPropsAction.name");
		GUI_PROP_KEYS.add("action.ceDaemonListing.name");		
		GUI_PROP_KEYS.add("action.healthMonitor.name");
		GUI_PROP_KEYS.add("action.pauseNode.name");
		GUI_PROP_KEYS.add("action.resumeNode.name");
		GUI_PROP_KEYS.add("action.serverListView.name");
		GUI_PROP_KEYS.add("action.serverGroupView.name");	
		GUI_PROP_KEYS.add("action.reports.name");
		GUI_PROP_KEYS.add("reportsViewer.title");
		GUI_PROP_KEYS.add("VERSION_LBL");
		GUI_PROP_KEYS.add("CONFIRM_LOGOUT");
		GUI_PROP_KEYS.add("LOGGED_OUT_SUCCESSFULLY");
		GUI_PROP_KEYS.add("LOGGED_OUT");
		
		GUI_PROP_KEYS.add("UPDATING_MONITOR");
		GUI_PROP_KEYS.add("MONITOR_UPDATE");
		
		//For Process Property Dlg
 			GUI_PROP_KEYS.add("statisticsProperties.title");
			GUI_PROP_KEYS.add("processProperties.title");
			GUI_PROP_KEYS.add("SERVERS_AND_GROUPS");
			GUI_PROP_KEYS.add("busprocsel.title");		
		
		//Alert Comments(Notes)
	 		GUI_PROP_KEYS.add("alertcommentsproperties.newcomment.title");
	 		GUI_PROP_KEYS.add("alertcommentsproperties.commenthistory.title");
	 		GUI_PROP_KEYS.add("alertcommentsproperties.newcomment.controls.commentLabel.text");
	 		GUI_PROP_KEYS.add("alertcommentsproperties.newcomment.labels.user.text");
	 		GUI_PROP_KEYS.add("action.deleteAction.name");
	 		GUI_PROP_KEYS.add("action.alertCommentsAction.name");
	 		GUI_PROP_KEYS.add("alertcommentsproperties.handle.title");
	 		GUI_PROP_KEYS.add("alertcommentsproperties.title");
	 		GUI_PROP_KEYS.add("table.commentstable.columnHeading.time");
	 		GUI_PROP_KEYS.add("table.commentstable.columnHeading.userId");
	 		GUI_PROP_KEYS.add("table.commentstable.columnHeading.comment");
	 		GUI_PROP_KEYS.add("ADD_COMMENTS_ERROR_MSG");
	 		GUI_PROP_KEYS.add("HANDLE_CHECKED");
	 		// PLEASE_WAIT is also added with the login keys, so this repeat adds no entry.
	 		GUI_PROP_KEYS.add("PLEASE_WAIT");
	 		GUI_PROP_KEYS.add("CHECKBOX_ERROR_MSG");
	 		GUI_PROP_KEYS.add("INVALID_COMMENT_LENGTH_MSG");
		
			
	 //GIS Adapter Messages
			GUI_PROP_KEYS.add("activestatus");
			GUI_PROP_KEYS.add("_adapterstatus");
			GUI_PROP_KEYS.add("displayname");
			GUI_PROP_KEYS.add("parent");
			GUI_PROP_KEYS.add("perimeterserver");
			GUI_PROP_KEYS.add("perimeterstate");



		//Adapter Status Messages
			GUI_PROP_KEYS.add("running");
			GUI_PROP_KEYS.add("startingup");
			GUI_PROP_KEYS.add("shuttingdown");
			GUI_PROP_KEYS.add("shutdown");
			GUI_PROP_KEYS.add("stopped");
			GUI_PROP_KEYS.add("couldntstart");
			GUI_PROP_KEYS.add("couldntstop");
			GUI_PROP_KEYS.add("disconnected");

		//CE Daemons Messages
			GUI_PROP_KEYS.add("name");
			GUI_PROP_KEYS.add("type");
			GUI_PROP_KEYS.add("host"); 
			GUI_PROP_KEYS.add("pid");
			GUI_PROP_KEYS.add("originator");
			GUI_PROP_KEYS.add("resource");
			GUI_PROP_KEYS.add("sid");
			GUI_PROP_KEYS.add("state");
			// dash is already in the list from the server-property title keys.
			GUI_PROP_KEYS.add("dash");	
			GUI_PROP_KEYS.add("idle");	
			
		
			GUI_PROP_KEYS.add("id");
			GUI_PROP_KEYS.add("pathId");
			GUI_PROP_KEYS.add("nodeAlias");

			
		//Table Headers	 
			GUI_PROP_KEYS.add("table.ceDaemonList.title");
			GUI_PROP_KEYS.add("table.adapterList.title");
			GUI_PROP_KEYS.add("handledalertview");
			GUI_PROP_KEYS.add("healthmonitor.title");
			GUI_PROP_KEYS.add("alertview");
			GUI_PROP_KEYS.add("queuedProcessViewer.title");
			GUI_PROP_KEYS.add("completedProcessViewer.title");		
			GUI_PROP_KEYS.add("serverlist.title");
			GUI_PROP_KEYS.add("servergrouplist.title");
			GUI_PROP_KEYS.add("licensed");
			GUI_PROP_KEYS.add("adapterstatusmsg");
			GUI_PROP_KEYS.add("systemservice");
			
			
			GUI_PROP_KEYS.add("targetenv");
			GUI_PROP_KEYS.add("psname");
			GUI_PROP_KEYS.add("psenabled");
			GUI_PROP_KEYS.add("pslc");	
			GUI_PROP_KEYS.add("pshost");  
			GUI_PROP_KEYS.add("psconnected");
			GUI_PROP_KEYS.add("psnode");
			GUI_PROP_KEYS.add("psport");
			// psenabled repeats the key added a few lines earlier.
			GUI_PROP_KEYS.add("psenabled");
			
			GUI_PROP_KEYS.add("seqNum");
			GUI_PROP_KEYS.add("actionsFlag");
			// the flags of an alert, which its properties show
			GUI_PROP_KEYS.add("activeAlert");
			GUI_PROP_KEYS.add("eMailFlag");
			GUI_PROP_KEYS.add("slaFlag");
			GUI_PROP_KEYS.add("trapFlag");
			GUI_PROP_KEYS.add("userOpFlag");
			GUI_PROP_KEYS.add("xfer");
			GUI_PROP_KEYS.add("hasComment");
			
		//TITLE BAR
            GUI_PROP_KEYS.add("servers.list"); 	 
            GUI_PROP_KEYS.add("selserver.list");
            GUI_PROP_KEYS.add("serversel.title");
            GUI_PROP_KEYS.add("SELECT_SERVER");
		
		//date selection properties
			GUI_PROP_KEYS.add("dateselection2.labels.timeZone.text");
			GUI_PROP_KEYS.add("dateselection2.controls.relHourLabel.text");
			GUI_PROP_KEYS.add("dateselection2.controls.relMinuteLabel.text");
			GUI_PROP_KEYS.add("dateselection2.controls.relSecondsLabel.text");
			GUI_PROP_KEYS.add("dateselection2.title");
			GUI_PROP_KEYS.add("dateselection2.controls.relative.rlabel");
			GUI_PROP_KEYS.add("dateselection2.controls.absolute.rlabel");
			GUI_PROP_KEYS.add("relative.range.options");
			GUI_PROP_KEYS.add("relative.range.options.ids");
			GUI_PROP_KEYS.add("relative.single.options");
			GUI_PROP_KEYS.add("relative.single.options.ids");
			GUI_PROP_KEYS.add("datesel.title");
			GUI_PROP_KEYS.add("filterdateselection.selectDate.label");
			GUI_PROP_KEYS.add("LAST");
			GUI_PROP_KEYS.add("INVALID_INT_VAL_MSG");
			GUI_PROP_KEYS.add("WINDOW_CLOSE_MSG");
			
		// Process actions
			GUI_PROP_KEYS.add("DELETE_PROCESS");
			GUI_PROP_KEYS.add("SUSPEND_PROCESS");
			GUI_PROP_KEYS.add("RELEASE_PROCESS");
			// running is also added with the adapter status keys, so the map keeps one entry for
			// it.
			GUI_PROP_KEYS.add("running");
			GUI_PROP_KEYS.add("HELD");
			GUI_PROP_KEYS.add("action.deleteProcess.name");
			GUI_PROP_KEYS.add("action.suspendProcess.name");
			GUI_PROP_KEYS.add("action.releaseProcess.name");
			GUI_PROP_KEYS.add("PROCESS");
			GUI_PROP_KEYS.add("WILL_BE_DELETED");
			GUI_PROP_KEYS.add("WILL_BE_RELEASED");			
			GUI_PROP_KEYS.add("WILL_BE_SUSPENDED");
			
			
		//User data fields
			GUI_PROP_KEYS.add("_nodeTypeName");
			GUI_PROP_KEYS.add("bytesXferred");
			GUI_PROP_KEYS.add("percentComplete");
			GUI_PROP_KEYS.add("userData1");
			GUI_PROP_KEYS.add("userData2");
			GUI_PROP_KEYS.add("userData3");
			GUI_PROP_KEYS.add("userData4");
			
			GUI_PROP_KEYS.add("label.filter");
			GUI_PROP_KEYS.add("processViewer.title");
			GUI_PROP_KEYS.add("label.listing.event");
			GUI_PROP_KEYS.add("label.listing.gisServices");
			GUI_PROP_KEYS.add("label.listing.ceDaemonListing");
			
			// Each of the four numbered labels and four numbered ids is a separate key with its
			// own lookup.
			GUI_PROP_KEYS.add("ALERT_0_LABEL");
			GUI_PROP_KEYS.add("ALERT_1_LABEL");
			GUI_PROP_KEYS.add("ALERT_2_LABEL");
			GUI_PROP_KEYS.add("ALERT_3_LABEL");
			GUI_PROP_KEYS.add("ALERT_0_ID");
			GUI_PROP_KEYS.add("ALERT_1_ID");
			GUI_PROP_KEYS.add("ALERT_2_ID");
			GUI_PROP_KEYS.add("ALERT_3_ID");
			GUI_PROP_KEYS.add("severitysel.title");
			GUI_PROP_KEYS.add("alertsev.list");
			GUI_PROP_KEYS.add("alertsevsel.list");
			GUI_PROP_KEYS.add("slcId");
			GUI_PROP_KEYS.add("fromNode");
			// SERVER is already present from the operator keys above.
			GUI_PROP_KEYS.add("SERVER");
			GUI_PROP_KEYS.add("PROC_ID");
					
			
		//Widget Messages
			GUI_PROP_KEYS.add("true");
			// "true" and "false" are ordinary key strings looked up like any other, not boolean
			// values.
			GUI_PROP_KEYS.add("false");
			GUI_PROP_KEYS.add("first");
			GUI_PROP_KEYS.add("previous");
			GUI_PROP_KEYS.add("next");
			GUI_PROP_KEYS.add("last");
			GUI_PROP_KEYS.add("page");
			GUI_PROP_KEYS.add("of");
			GUI_PROP_KEYS.add("clearFilter");
			GUI_PROP_KEYS.add("refresh");
			
			//Reports
			GUI_PROP_KEYS.add("bttnlabel.runreport");
			
			//get date
			GUI_PROP_KEYS.add("GETTING_DATE_MSG");
			
		// Copyright Info for About Dialog 
			GUI_PROP_KEYS.add("aboutBox.text.copyright");
			GUI_PROP_KEYS.add("aboutBox.text.title.copyright");
			GUI_PROP_KEYS.add("aboutBox.text.title.copyright2");
			GUI_PROP_KEYS.add("aboutBox.text.obbeNorInc");
			
			// Each numbered line is its own key; adding another line of text means adding its key
			// here as well.
			GUI_PROP_KEYS.add("aboutBox.copyright.line1");
			GUI_PROP_KEYS.add("aboutBox.copyright.line2");
			GUI_PROP_KEYS.add("aboutBox.copyright.line3");
			GUI_PROP_KEYS.add("aboutBox.copyright.line4");
			GUI_PROP_KEYS.add("aboutBox.copyright.line5");
			GUI_PROP_KEYS.add("aboutBox.copyright.line6");
			GUI_PROP_KEYS.add("aboutBox.copyright.line7");
			GUI_PROP_KEYS.add("aboutBox.copyright.line8");
			GUI_PROP_KEYS.add("aboutBox.copyright.line9");
			GUI_PROP_KEYS.add("aboutBox.copyright.line10");
			GUI_PROP_KEYS.add("aboutBox.copyright.line11");
			GUI_PROP_KEYS.add("aboutBox.copyright.line12");
			GUI_PROP_KEYS.add("aboutBox.copyright.line13");
			GUI_PROP_KEYS.add("aboutBox.copyright.line14");
			GUI_PROP_KEYS.add("aboutBox.copyright.line15");
			GUI_PROP_KEYS.add("aboutBox.copyright.line16");
			GUI_PROP_KEYS.add("aboutBox.copyright.line17");
			GUI_PROP_KEYS.add("aboutBox.copyright.line18");
			GUI_PROP_KEYS.add("aboutBox.copyright.line19");
			GUI_PROP_KEYS.add("aboutBox.copyright.line20");
			GUI_PROP_KEYS.add("aboutBox.copyright.line21");
			GUI_PROP_KEYS.add("aboutBox.copyright.line22");
			GUI_PROP_KEYS.add("aboutBox.copyright.line23");			
			
			GUI_PROP_KEYS.add("aboutBox.text.controlCenter");
			// The key on this line and the next repeat keys added at the start of this section.
			GUI_PROP_KEYS.add("aboutBox.text.copyright");
			GUI_PROP_KEYS.add("aboutBox.text.obbeNorInc");
			
			//CCWebclient tabs
			GUI_PROP_KEYS.add("copyRightLinkText");		
			GUI_PROP_KEYS.add("ccCopyRightTitle");
			GUI_PROP_KEYS.add("statisticsViewer.title");
			GUI_PROP_KEYS.add("procHistoryViewer.title");
																																											
		//Client Configuration options
		
			GUI_PROP_KEYS.add("logFilename");	
			GUI_PROP_KEYS.add("agentAddr");
			GUI_PROP_KEYS.add("agentPort");		
			GUI_PROP_KEYS.add("guipreferences.arpreferences.title");
			// USER is also added with the login keys.
			GUI_PROP_KEYS.add("USER");
			GUI_PROP_KEYS.add("userLabel");				
			GUI_PROP_KEYS.add("tracing");
			
			//Server Properties
			
			GUI_PROP_KEYS.add("serverproperties.health.labels.lastPollDateTime.text");
			GUI_PROP_KEYS.add("serverproperties.health.labels.savedDateTime.text");
			GUI_PROP_KEYS.add("serverproperties.ftphealth.labels.welcomeMessage.text");
			
			
			//Auto Refresh Options
			
			GUI_PROP_KEYS.add("autoRefreshSetting");
			GUI_PROP_KEYS.add("refreshInterval");	
			
			GUI_PROP_KEYS.add("valueMustBeGreaterThan");
			GUI_PROP_KEYS.add("invalidValue");
			
			GUI_PROP_KEYS.add("LOADING_DATA");
			
			//Connection properties
			GUI_PROP_KEYS.add("UNABLE_TO_CONNECT");
			GUI_PROP_KEYS.add("CONNECTION_ERROR");
			
			GUI_PROP_KEYS.add("pauseNode.title");	
			GUI_PROP_KEYS.add("resumeNode.title");
			GUI_PROP_KEYS.add("resumeNode.option1");
			GUI_PROP_KEYS.add("resumeNode.option2");
			GUI_PROP_KEYS.add("resumeNode.option1snmp");
			GUI_PROP_KEYS.add("resumeNode.warning");
			
			
			//Populatin the keys for resource bundle messages
			GUI_MSG_KEYS.add("msg.pause.warning");
			// GUI_MSG_KEYS gets only the four keys in this group: this one, the line before it and
			// the next two. All other keys in the block go to GUI_PROP_KEYS and use getString.
			GUI_MSG_KEYS.add("msg.snmppause.warning");
			GUI_MSG_KEYS.add("msg.reportRunning");
			GUI_MSG_KEYS.add("msg.permissionDenied.manageServers");

							
		}

		/**
		 * Each tag-name list starts with an empty string, which addAllItemsToList turns into a key
		 * equal to the bare prefix. The first three lists are created here at declaration. The
		 * other six are blank static finals, which the static block below must assign exactly
		 * once, as Java requires. final fixes only the reference, so the contents can still be
		 * added to.
		 */
		public static final ArrayList activeAlertsFilterStringTagNames = new ArrayList();
		public static final ArrayList ceDaemonFilterStringTagNames = new ArrayList();
		public static final ArrayList ftpStringTagNames = new ArrayList();
		public static final ArrayList gisStringTagNames ;
		public static final ArrayList ceStringTagNames;
		public static final ArrayList cdStringTagNames;
		public static final ArrayList queuedFilterStringTagNames;
		public static final ArrayList gisAdapterFilterStringTagNames;
		public static final ArrayList completedFilterStringTagNames;
		
		static{
			// This block must run after the first one, because the addAllItemsToList calls at its
			// end append to GUI_PROP_KEYS. Each list must also be filled before those calls, or
			// its tags would not be copied into help keys.
			activeAlertsFilterStringTagNames.add("");
			activeAlertsFilterStringTagNames.add("alert");
			activeAlertsFilterStringTagNames.add("nodeId");
			activeAlertsFilterStringTagNames.add("dateTime");
			activeAlertsFilterStringTagNames.add("ruleId");
			activeAlertsFilterStringTagNames.add("processName");
			activeAlertsFilterStringTagNames.add("processId");
			activeAlertsFilterStringTagNames.add("_eventName");
			activeAlertsFilterStringTagNames.add("shortText");
			activeAlertsFilterStringTagNames.add("messageId");
			activeAlertsFilterStringTagNames.add("_message");
			activeAlertsFilterStringTagNames.add("returnCode");
			activeAlertsFilterStringTagNames.add("stepName");
			activeAlertsFilterStringTagNames.add("submitterId");
			activeAlertsFilterStringTagNames.add("remoteNode");
			activeAlertsFilterStringTagNames.add("percentComplete");
			activeAlertsFilterStringTagNames.add("slcId");
			activeAlertsFilterStringTagNames.add("sourceFile");
			activeAlertsFilterStringTagNames.add("destFile");
			activeAlertsFilterStringTagNames.add("fromNode");
			activeAlertsFilterStringTagNames.add("userData1");
			activeAlertsFilterStringTagNames.add("userData2");
			activeAlertsFilterStringTagNames.add("userData3");
			activeAlertsFilterStringTagNames.add("userData4");
			

			// sixteen entries. The gis, ce and cd lists below are defined relative to this one.
			ftpStringTagNames.add("");
			ftpStringTagNames.add("nodeId");
			ftpStringTagNames.add("date");
			ftpStringTagNames.add("processName");
			ftpStringTagNames.add("processId");
			ftpStringTagNames.add("submitterId");
			ftpStringTagNames.add("returnCode");
			ftpStringTagNames.add("_message");
			ftpStringTagNames.add("_nodeTypeName");
			ftpStringTagNames.add("messageId");
			ftpStringTagNames.add("shortText");
			ftpStringTagNames.add("remoteNode");
			ftpStringTagNames.add("fileSize");
			ftpStringTagNames.add("sourceFile");
			ftpStringTagNames.add("destFile");
			ftpStringTagNames.add("origNode");
			
						
			// Holds the same sixteen entries as ftpStringTagNames, in the same order, plus three
			// SESSION.-prefixed tags at the end, nineteen in all.
			gisStringTagNames = new ArrayList();
			gisStringTagNames.add("");
			gisStringTagNames.add("nodeId");
			gisStringTagNames.add("date");
			gisStringTagNames.add("processName");
			gisStringTagNames.add("processId");
			gisStringTagNames.add("submitterId");
			gisStringTagNames.add("returnCode");
			gisStringTagNames.add("_message");
			gisStringTagNames.add("_nodeTypeName");
			gisStringTagNames.add("messageId");
			gisStringTagNames.add("shortText");
			gisStringTagNames.add("remoteNode");
			gisStringTagNames.add("fileSize");
			gisStringTagNames.add("sourceFile");
			gisStringTagNames.add("destFile");
			gisStringTagNames.add("origNode");
			gisStringTagNames.add("SESSION.ADAPTER_NAME");
			gisStringTagNames.add("SESSION.ADAPTER_TYPE");
			gisStringTagNames.add("SESSION.PROTOCOL");
			
			// Equals ftpStringTagNames without submitterId, returnCode, fileSize and origNode,
			// leaving twelve entries.
			ceStringTagNames = new ArrayList();
			ceStringTagNames.add("");
			ceStringTagNames.add("nodeId");
			ceStringTagNames.add("date");
			ceStringTagNames.add("processName");
			ceStringTagNames.add("processId");
			ceStringTagNames.add("_message");
			ceStringTagNames.add("_nodeTypeName");
			ceStringTagNames.add("messageId");
			ceStringTagNames.add("shortText");
			ceStringTagNames.add("remoteNode");
			ceStringTagNames.add("sourceFile");
			ceStringTagNames.add("destFile");
			
			
			// Equals ftpStringTagNames without fileSize and origNode, leaving fourteen entries.
			cdStringTagNames = new ArrayList();
			
			cdStringTagNames.add("");
			cdStringTagNames.add("nodeId");
			cdStringTagNames.add("date");
			cdStringTagNames.add("processName");
			cdStringTagNames.add("processId");
			cdStringTagNames.add("submitterId");
			cdStringTagNames.add("returnCode");
			cdStringTagNames.add("_message");
			cdStringTagNames.add("_nodeTypeName");
			cdStringTagNames.add("messageId");
			cdStringTagNames.add("shortText");
			cdStringTagNames.add("remoteNode");
			cdStringTagNames.add("sourceFile");
			cdStringTagNames.add("destFile");
			
						
			// Twenty-six entries. These include the three SESSION.-prefixed tags and four userData
			// fields, which the cd, ce and ftp lists lack.
			queuedFilterStringTagNames = new ArrayList();
			queuedFilterStringTagNames.add("");
			queuedFilterStringTagNames.add("processName");
			queuedFilterStringTagNames.add("processId");
			queuedFilterStringTagNames.add("processQueue");
			queuedFilterStringTagNames.add("submitterId");
			queuedFilterStringTagNames.add("stepName");
			queuedFilterStringTagNames.add("_message");
			queuedFilterStringTagNames.add("_nodeTypeName");
			queuedFilterStringTagNames.add("messageId");
			queuedFilterStringTagNames.add("shortText");
			queuedFilterStringTagNames.add("returnCode");
			queuedFilterStringTagNames.add("remoteNode");
			queuedFilterStringTagNames.add("fileSize");
			queuedFilterStringTagNames.add("percentComplete");
			queuedFilterStringTagNames.add("sourceFile");
			queuedFilterStringTagNames.add("destFile");
			queuedFilterStringTagNames.add("origNode");
			queuedFilterStringTagNames.add("localNode");
			queuedFilterStringTagNames.add("bytesXferred");
			queuedFilterStringTagNames.add("SESSION.ADAPTER_NAME");
			queuedFilterStringTagNames.add("SESSION.ADAPTER_TYPE");
			queuedFilterStringTagNames.add("SESSION.PROTOCOL");
			queuedFilterStringTagNames.add("userData1");
			queuedFilterStringTagNames.add("userData2");
			queuedFilterStringTagNames.add("userData3");
			queuedFilterStringTagNames.add("userData4");
			
						
			// Every non-empty tag here is also added as a plain key in the first block, so each of
			// these fields gets both a plain key and help keys.
			gisAdapterFilterStringTagNames = new ArrayList();
			gisAdapterFilterStringTagNames.add("");
			gisAdapterFilterStringTagNames.add("enabled");
			gisAdapterFilterStringTagNames.add("_adapterstatus");
			gisAdapterFilterStringTagNames.add("displayname");
			gisAdapterFilterStringTagNames.add("parent");
			gisAdapterFilterStringTagNames.add("perimeterserver");
			gisAdapterFilterStringTagNames.add("perimeterstate");
			gisAdapterFilterStringTagNames.add("servicename");
			gisAdapterFilterStringTagNames.add("protocol");
			gisAdapterFilterStringTagNames.add("systemservice");
			gisAdapterFilterStringTagNames.add("licensed");
			gisAdapterFilterStringTagNames.add("adapterstatusmsg");
		 
     		
			// The eight non-empty tags match the daemon keys added to GUI_PROP_KEYS in the first
			// block.
			ceDaemonFilterStringTagNames.add("");
			ceDaemonFilterStringTagNames.add("name");
			ceDaemonFilterStringTagNames.add("type");
			ceDaemonFilterStringTagNames.add("host");
			ceDaemonFilterStringTagNames.add("pid");
			ceDaemonFilterStringTagNames.add("originator");
			ceDaemonFilterStringTagNames.add("resource");
			ceDaemonFilterStringTagNames.add("sid");
			ceDaemonFilterStringTagNames.add("state");	
			

			// Twenty-four entries, the same count as activeAlertsFilterStringTagNames, with a
			// different set and order.
			completedFilterStringTagNames = new ArrayList();
			completedFilterStringTagNames.add("");
			completedFilterStringTagNames.add("processName");
			completedFilterStringTagNames.add("processId");
			completedFilterStringTagNames.add("submitterId");
			completedFilterStringTagNames.add("_message");
			completedFilterStringTagNames.add("_nodeTypeName");
			completedFilterStringTagNames.add("messageId");
			completedFilterStringTagNames.add("shortText");
			completedFilterStringTagNames.add("returnCode");
			completedFilterStringTagNames.add("dateTime");
			completedFilterStringTagNames.add("remoteNode");
			completedFilterStringTagNames.add("fileSize");
			completedFilterStringTagNames.add("percentComplete");
			completedFilterStringTagNames.add("sourceFile");
			completedFilterStringTagNames.add("destFile");
			completedFilterStringTagNames.add("origNode");
			completedFilterStringTagNames.add("localNode");
			completedFilterStringTagNames.add("SESSION.ADAPTER_NAME");
			completedFilterStringTagNames.add("SESSION.ADAPTER_TYPE");
			completedFilterStringTagNames.add("SESSION.PROTOCOL");
			completedFilterStringTagNames.add("userData1");
			completedFilterStringTagNames.add("userData2");
			completedFilterStringTagNames.add("userData3");
			completedFilterStringTagNames.add("userData4");
			
			// Each call prefixes every tag of one list with HELP_PREFIX, a view name and
			// HELP_SEPARATOR, and appends the result to GUI_PROP_KEYS. For the tag "alert" the key
			// is HELP_PREFIX + "event" + HELP_SEPARATOR + "alert", and the leading "" yields
			// HELP_PREFIX + "event" + HELP_SEPARATOR by itself. Together the calls below append
			// 312 strings: 156 from the first nine, 95 from the next five and 61 from the last
			// four.
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"event"+CCHelpUtil.HELP_SEPARATOR , activeAlertsFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"daemonStatus"+CCHelpUtil.HELP_SEPARATOR , ceDaemonFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"completedProcessViewer"+CCHelpUtil.HELP_SEPARATOR , completedFilterStringTagNames, GUI_PROP_KEYS);			
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"adapterStatus"+CCHelpUtil.HELP_SEPARATOR , gisAdapterFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"queuedProcessViewer"+CCHelpUtil.HELP_SEPARATOR , queuedFilterStringTagNames, GUI_PROP_KEYS);
			// The history lists end their prefix with a literal dot instead of HELP_SEPARATOR, so
			// their keys take the form HELP_PREFIX + "historyProcessCD." + tag.
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessCD.", cdStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessCE.", ceStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessGIS.", gisStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessFTP.", ftpStringTagNames, GUI_PROP_KEYS);	
			// These five calls use HELP_PREFIX alone, so the same tag from different lists
			// produces the same key. processName, for one, comes from three of them, and the empty
			// first entry of each list adds HELP_PREFIX by itself five times.
			addAllItemsToList(CCHelpUtil.HELP_PREFIX, activeAlertsFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX, ceDaemonFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX, completedFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX, gisAdapterFilterStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX, queuedFilterStringTagNames, GUI_PROP_KEYS);			
			// Same arguments as the four history calls above, so each of those 61 keys appears
			// twice in GUI_PROP_KEYS; the map still ends with one entry per key.
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessCD.", cdStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessCE.", ceStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessGIS.", gisStringTagNames, GUI_PROP_KEYS);
			addAllItemsToList(CCHelpUtil.HELP_PREFIX+"historyProcessFTP.", ftpStringTagNames, GUI_PROP_KEYS);	
				
		}
		
		
		/**
		 * Builds a map on each call by resolving every key in GUI_PROP_KEYS, then every key in
		 * GUI_MSG_KEYS, through rf. A lookup whose result equals its own key is treated as
		 * unresolved and replaced by rf.getHelpString(key), whatever that returns. A repeated key
		 * is looked up again, and its put replaces the earlier value. The raw HashMap does not
		 * keep the lists' order.
		 */
		public static HashMap getClientPropertiesMap(){
			
			 // A new map per call, so a caller that changes the returned map does not change the
			 // shared key lists.
			 HashMap map = new HashMap();
			 String key = null;
			 String value = null;
			 
			 // Iterates in insertion order: literal keys first, then the prefixed help keys the
			 // second static block appended.
			 Iterator iter = GUI_PROP_KEYS.iterator();
			 while(iter.hasNext()){
				 key = (String) iter.next();
				 // The result must be non-null, since equals is called on it next. Example: if
				 // rf.getString("button.ok") returns "button.ok" unchanged, the map stores
				 // rf.getHelpString("button.ok") instead; any other result is stored as returned.
				 value = rf.getString(key);
				 if(value.equals(key))
					 value = rf.getHelpString(key);
				 // put replaces any value already stored under this key, which is how repeated
				 // list entries collapse into one.
				 map.put(key,value);
			 }
			 
			 // Message keys are resolved second, with the same help fallback, so their values
			 // override any same-named entry from the property loop.
			 Iterator iter1 = GUI_MSG_KEYS.iterator();
			 while(iter1.hasNext()){
				 key = (String) iter1.next();
				 // Uses the message lookup instead of getString; as above, the result must be
				 // non-null for the equals check that follows.
				 value = rf.getMessageString(key);
				 if(value.equals(key))
					 value = rf.getHelpString(key);
				 map.put(key,value);
			 }
			 return map;	 
		}
	
		/**
		 * Appends prefix + element for each element of list to listToUpdate, in list order, and
		 * leaves list itself unchanged. It does not check for duplicates, so calling it twice with
		 * the same arguments appends every key twice. Each element must be a String, or the cast
		 * throws ClassCastException, and a null prefix would be joined as the text "null".
		 */
		public static void  addAllItemsToList(String prefix, List list, List listToUpdate){
			
			Iterator iter = list.iterator();
			String element;
			while(iter.hasNext()){
				element = (String)iter.next();
				// Concatenation builds a new key string each time; with the element "" the
				// appended key is the prefix alone.
				listToUpdate.add(prefix+element);
			}
			
		}
									
}
