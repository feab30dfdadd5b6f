/*
 * Builds a GWT editor for search and filter criteria: a three-column table where each row has a
 * key drop-down, an operator drop-down and a value widget, with image buttons below it that append
 * or drop rows. Static parallel lists are filled once at class load from the shared properties
 * instance. They supply each panel type's key tags with their localized labels, plus tag sets that
 * decide which operator list and which value widget a key gets. That widget is a text box, a
 * true/false drop-down, or a button that opens a server, alert or date picker dialog. The
 * constructor stores the panel type, server type and any prefilled criteria, chooses the integer
 * key set, and builds rows through addCriteriaRowToTable, which also attaches each row's change
 * listeners. getSelectedCriteria later reads the rows back into key, operator and value lists of
 * the same shape the constructor accepts.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class displays the tabular layout for the user to specify search criteria.
 */
public class SCCWebClientParamPanel extends VerticalPanel implements WebClientTaskConstants
{
	// Client properties.
    public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    
    // Define constants
    public static final String ADD_ROW_LABEL = cp.getLabel("ADD_ROW_LABEL");
    /**
     * Used with ADD_ROW_LABEL as the hover titles of the remove and add row images built in
     * buildPanel.
     */
    public static final String REMOVE_ROW_LABEL = cp.getLabel("REMOVE_ROW_LABEL");
    /**
     * The raw picklist delimiter label, without the escaping that DELIM adds.
     */
    public static final String PICKLIST_DELIM_ALT = cp.getLabel("PICKLIST_DELIM");
    /**
     * String.split takes a regular expression, so the delimiter is prefixed with a backslash to
     * match it literally; the picklist click handler splits a button's stored string with it to
     * recover the ids selected earlier.
     */
    public static final String DELIM = "\\" + cp.getLabel("PICKLIST_DELIM");
    /**
     * Used as image URLs by the GWT Image widgets for the add and remove row controls.
     */
    public static final String BUTTON_ADD_FILE = "btn_add.gif";
    public static final String BUTTON_REMOVE_FILE = "btn_remove.gif";
    /**
     * These localized texts serve as both the shown item and its value in the boolean drop-down,
     * so a boolean criterion carries the label text as its value, and getBooleanListBox compares
     * against FALSE_LABEL when preselecting.
     */
    public static final String TRUE_LABEL = cp.getLabel("true");
    public static final String FALSE_LABEL = cp.getLabel("false");
    // Value types
    public static final int TEXT_VALUE_TYPE = 0;
    /**
     * addCriteriaRowToTable treats this value and the bare types 1 to 4 as button types;
     * getValueType itself returns 1 for server keys.
     */
    public static final int SERVER_VALUE_TYPE = 100;
    /**
     * getValueType returns this for keys in booleanTagNames, which leads to a true/false drop-down
     * as the value widget.
     */
    public static final int BOOLEAN_VALUE_TYPE = 101;
    // Other constants
    public static final int NUM_CHARS_TO_DISPLAY = 15;
    /**
     * Blank rows shown when no criteria are passed in; the remove button also uses it so that at
     * least one data row stays below the header.
     */
    public static final int NUM_DEFAULT_ROWS = 3;
    
    // Create lists of values
    public static final ArrayList headerLabels = new ArrayList();
    /**
     * Each TagNames list pairs by index with the LabelNames list after it: getKeyList adds item i
     * with label i and tag i as its value, so both lists must keep the same length and order, and
     * the blank tag at index 0 lets a new row start with no key.
     */
    public static final ArrayList cdStringTagNames; 
    public static final ArrayList cdStringLabelNames;
    public static final ArrayList ceStringTagNames; 
    public static final ArrayList ceStringLabelNames;
    public static final ArrayList gisStringTagNames; 
    public static final ArrayList gisStringLabelNames;
    public static final ArrayList ftpStringTagNames; 
    public static final ArrayList ftpStringLabelNames;
    public static final ArrayList anyServerStringTagNames; 
    public static final ArrayList anyServerStringLabelNames;
    public static final ArrayList queuedFilterStringTagNames; 
    public static final ArrayList queuedFilterStringLabelNames;
    public static final ArrayList completedFilterStringTagNames; 
    public static final ArrayList completedFilterStringLabelNames;
    public static final ArrayList activeAlertsFilterStringTagNames; 
    public static final ArrayList activeAlertsFilterStringLabelNames;
    public static final ArrayList ceDaemonFilterStringTagNames; 
    public static final ArrayList ceDaemonFilterStringLabelNames;
    public static final ArrayList gisAdapterFilterStringTagNames; 
    public static final ArrayList gisAdapterFilterStringLabelNames;
    public static final ArrayList serverListFilterStringTagNames; 
    public static final ArrayList serverListFilterStringLabelNames;
    public static final ArrayList reportListFilterStringTagNames; 
    public static final ArrayList reportListFilterStringLabelNames;
    /**
     * Keys listed here get integer operators; getTagNames points intTagNames at either the default
     * set or the wider filter set, depending on the panel type.
     */
    public static final ArrayList intDefaultTagNames;
    public static final ArrayList intFilterTagNames;
    /**
     * Keys here get date operators and a date picker button as their value widget.
     */
    public static final ArrayList dateTagNames;
    /**
     * Keys here get the server operator and a server picklist button, but only on panel types 5
     * and 11; on other panels they fall through to the later checks.
     */
    public static final ArrayList serverTagNames;
    public static final ArrayList visibilityGroupTagNames;
    /**
     * Keys here get the alert operator and an alert severity picklist button.
     */
    public static final ArrayList alertTagNames;
    /**
     * Keys here get the boolean operators and a true/false drop-down.
     */
    public static final ArrayList booleanTagNames;
    /**
     * Operator lists hold localized label texts, and getOperatorList uses each text as both the
     * item label and its value, so the operator that getSelectedCriteria returns is this text.
     */
    public static final ArrayList stringOperationTagNames;
    public static final ArrayList intOperationTagNames;
    public static final ArrayList dateOperationTagNames;
    public static final ArrayList serverOperationTagNames;
    public static final ArrayList alertOperationTagNames;
    /**
     * Severity ids and labels are parallel by index and are passed together to the alert picklist
     * dialog.
     */
    public static final ArrayList alertSeverityIds;
    public static final ArrayList alertSeverityLabels;
    public static final ArrayList booleanOperationTagNames;
    
    /**
     * Runs once at class load, after cp and headerLabels have been initialized, since static
     * initializers run in textual order.
     */
    static
    {
    	// Table header	
    	headerLabels.add(cp.getLabel("key"));
    	headerLabels.add(cp.getLabel("OPERATOR"));
    	headerLabels.add(cp.getLabel("properties.column.value"));

    	// CD string value tags	
        cdStringTagNames = new ArrayList(); 
        cdStringTagNames.add("");
        cdStringTagNames.add("nodeId");
        cdStringTagNames.add("date");
        cdStringTagNames.add("processName");
        cdStringTagNames.add("processId");
        cdStringTagNames.add("submitterId");
        cdStringTagNames.add("returnCode");
        cdStringTagNames.add("recordId");
        cdStringTagNames.add("_message");
        cdStringTagNames.add("_nodeTypeName");
        cdStringTagNames.add("messageId");
        cdStringTagNames.add("shortText");
        cdStringTagNames.add("remoteNode");
        cdStringTagNames.add("sourceFile");
        cdStringTagNames.add("destFile");
        // CD string value labels
        cdStringLabelNames = new ArrayList();
        cdStringLabelNames.add("");
        cdStringLabelNames.add(cp.getLabel("SERVER"));
        cdStringLabelNames.add(cp.getLabel("date.clabel"));
        cdStringLabelNames.add(cp.getLabel("processName"));
        cdStringLabelNames.add(cp.getLabel("processId"));
        cdStringLabelNames.add(cp.getLabel("SUBMITTER"));
        cdStringLabelNames.add(cp.getLabel("returnCode"));
        cdStringLabelNames.add(cp.getLabel("recordId"));
        cdStringLabelNames.add(cp.getLabel("_message"));
        cdStringLabelNames.add(cp.getLabel("NODE_TYPE"));
        cdStringLabelNames.add(cp.getLabel("messageId"));
        cdStringLabelNames.add(cp.getLabel("messageText"));
        cdStringLabelNames.add(cp.getLabel("remoteNode"));
        cdStringLabelNames.add(cp.getLabel("sourceFile"));
        cdStringLabelNames.add(cp.getLabel("destFile"));

    	// CE string value tags	
        ceStringTagNames = new ArrayList(); 
        ceStringTagNames.add("");
        ceStringTagNames.add("nodeId");
        ceStringTagNames.add("date");
        ceStringTagNames.add("processName");
        ceStringTagNames.add("processId");
        ceStringTagNames.add("recordId");
        ceStringTagNames.add("_message");
        ceStringTagNames.add("_nodeTypeName");
        ceStringTagNames.add("messageId");
        ceStringTagNames.add("shortText");
        ceStringTagNames.add("remoteNode");
        ceStringTagNames.add("sourceFile");
        ceStringTagNames.add("destFile");
        // CE string value labels
        ceStringLabelNames = new ArrayList();
        ceStringLabelNames.add("");
        ceStringLabelNames.add(cp.getLabel("SERVER"));
        ceStringLabelNames.add(cp.getLabel("date.clabel"));
        ceStringLabelNames.add(cp.getLabel("processName"));
        ceStringLabelNames.add(cp.getLabel("processId"));
        ceStringLabelNames.add(cp.getLabel("recordId"));
        ceStringLabelNames.add(cp.getLabel("_message"));
        ceStringLabelNames.add(cp.getLabel("NODE_TYPE"));
        ceStringLabelNames.add(cp.getLabel("messageId"));
        ceStringLabelNames.add(cp.getLabel("messageText"));
        ceStringLabelNames.add(cp.getLabel("remoteNode"));
        ceStringLabelNames.add(cp.getLabel("sourceFile"));
        ceStringLabelNames.add(cp.getLabel("destFile"));
        
    	// GIS string value tags	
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
        // GIS string value labels
        gisStringLabelNames = new ArrayList();
        gisStringLabelNames.add("");
        gisStringLabelNames.add(cp.getLabel("SERVER"));
        gisStringLabelNames.add(cp.getLabel("date.clabel"));
        gisStringLabelNames.add(cp.getLabel("processName"));
        gisStringLabelNames.add(cp.getLabel("processId"));
        gisStringLabelNames.add(cp.getLabel("SUBMITTER"));
        gisStringLabelNames.add(cp.getLabel("returnCode"));
        gisStringLabelNames.add(cp.getLabel("_message"));
        gisStringLabelNames.add(cp.getLabel("NODE_TYPE"));
        gisStringLabelNames.add(cp.getLabel("messageId"));
        gisStringLabelNames.add(cp.getLabel("messageText"));
        gisStringLabelNames.add(cp.getLabel("remoteNode"));
        gisStringLabelNames.add(cp.getLabel("fileSize"));
        gisStringLabelNames.add(cp.getLabel("sourceFile"));
        gisStringLabelNames.add(cp.getLabel("destFile"));
        gisStringLabelNames.add(cp.getLabel("origNode"));
        gisStringLabelNames.add(cp.getLabel("GIS_ADAPTER_NAME"));
        gisStringLabelNames.add(cp.getLabel("GIS_ADAPTER_TYPE"));
        gisStringLabelNames.add(cp.getLabel("GIS_SESSION_PROTOCOL"));
        
    	// FTP string value tags	
        ftpStringTagNames = new ArrayList(); 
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
        // FTP string value labels
        ftpStringLabelNames = new ArrayList();
        ftpStringLabelNames.add("");
        ftpStringLabelNames.add(cp.getLabel("SERVER"));
        ftpStringLabelNames.add(cp.getLabel("date.clabel"));
        ftpStringLabelNames.add(cp.getLabel("processName"));
        ftpStringLabelNames.add(cp.getLabel("processId"));
        ftpStringLabelNames.add(cp.getLabel("SUBMITTER"));
        ftpStringLabelNames.add(cp.getLabel("returnCode"));
        ftpStringLabelNames.add(cp.getLabel("_message"));
        ftpStringLabelNames.add(cp.getLabel("NODE_TYPE"));
        ftpStringLabelNames.add(cp.getLabel("messageId"));
        ftpStringLabelNames.add(cp.getLabel("messageText"));
        ftpStringLabelNames.add(cp.getLabel("remoteNode"));
        ftpStringLabelNames.add(cp.getLabel("fileSize"));
        ftpStringLabelNames.add(cp.getLabel("sourceFile"));
        ftpStringLabelNames.add(cp.getLabel("destFile"));
        ftpStringLabelNames.add(cp.getLabel("origNode"));
        
    	// Any server string value tags	
        anyServerStringTagNames = new ArrayList(); 
        anyServerStringTagNames.add("");
        anyServerStringTagNames.add("actionId");
        anyServerStringTagNames.add("alert");
        anyServerStringTagNames.add("date");
        anyServerStringTagNames.add("_message");
        anyServerStringTagNames.add("messageId");
        anyServerStringTagNames.add("shortText");
        anyServerStringTagNames.add("processName");
        anyServerStringTagNames.add("processId");
        anyServerStringTagNames.add("origNode");
        anyServerStringTagNames.add("remoteNode");
        anyServerStringTagNames.add("returnCode");
        anyServerStringTagNames.add("ruleId");
        anyServerStringTagNames.add("nodeId");
        anyServerStringTagNames.add("submitterId");
        // Any server string value labels
        anyServerStringLabelNames = new ArrayList();
        anyServerStringLabelNames.add("");
        anyServerStringLabelNames.add(cp.getLabel("actionId"));
        anyServerStringLabelNames.add(cp.getLabel("alert"));
        anyServerStringLabelNames.add(cp.getLabel("date.clabel"));
        anyServerStringLabelNames.add(cp.getLabel("_message"));
        anyServerStringLabelNames.add(cp.getLabel("messageId"));
        anyServerStringLabelNames.add(cp.getLabel("messageText"));
        anyServerStringLabelNames.add(cp.getLabel("processName"));
        anyServerStringLabelNames.add(cp.getLabel("processId"));
        anyServerStringLabelNames.add(cp.getLabel("origNode"));
        anyServerStringLabelNames.add(cp.getLabel("remoteNode"));
        anyServerStringLabelNames.add(cp.getLabel("returnCode"));
        anyServerStringLabelNames.add(cp.getLabel("ruleId"));
        anyServerStringLabelNames.add(cp.getLabel("SERVER"));
        anyServerStringLabelNames.add(cp.getLabel("SUBMITTER"));
        
        // Process Queued pane filters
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
        
        // Each label comes straight from its tag through cp.getLabel, which keeps this list
        // index-aligned with the tags by construction; the blank first tag is looked up as well.
        queuedFilterStringLabelNames = new ArrayList();
        Iterator iter = queuedFilterStringTagNames.iterator();
        while (iter.hasNext())
        {
        	String tagName = (String)iter.next();
            queuedFilterStringLabelNames.add(cp.getLabel(tagName));
        }
        
        // Completed process filters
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
        
        // Built the same tag-driven way as the queued labels, so the order always matches.
        completedFilterStringLabelNames = new ArrayList();
        Iterator iter1 = completedFilterStringTagNames.iterator();
        while (iter1.hasNext())
        {
        	String tagName = (String)iter1.next();
            completedFilterStringLabelNames.add(cp.getLabel(tagName));
        }
         
        // Active Alerts filters
        activeAlertsFilterStringTagNames = new ArrayList();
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
        
        
        // These labels are written out by hand, so their order must follow the tag list above
        // entry by entry; for example, alert is shown with the alertsev.list label.
        activeAlertsFilterStringLabelNames = new ArrayList();
        activeAlertsFilterStringLabelNames.add("");
        activeAlertsFilterStringLabelNames.add(cp.getLabel("alertsev.list"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("SERVER"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("dateTime"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("ruleId"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("PROC_NAME"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("PROC_ID"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("_eventName"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("MSG_SHORT_TXT"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("messageId"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("_message"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("returnCode"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("STEP_NAME"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("SUBMITTER"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("remoteNode"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("percentComplete"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("slcId"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("sourceFile"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("destFile"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("fromNode"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("userData1"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("userData2"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("userData3"));
        activeAlertsFilterStringLabelNames.add(cp.getLabel("userData4"));
        
        // CE Daemon filters
        ceDaemonFilterStringTagNames = new ArrayList();
        ceDaemonFilterStringTagNames.add("");
        ceDaemonFilterStringTagNames.add("name");
        ceDaemonFilterStringTagNames.add("type");
        ceDaemonFilterStringTagNames.add("host");
        ceDaemonFilterStringTagNames.add("pid");
        ceDaemonFilterStringTagNames.add("originator");
        ceDaemonFilterStringTagNames.add("resource");
        ceDaemonFilterStringTagNames.add("sid");
        ceDaemonFilterStringTagNames.add("state");
        ceDaemonFilterStringLabelNames = new ArrayList();
        Iterator iter2 = ceDaemonFilterStringTagNames.iterator();
        while (iter2.hasNext())
        {
        	String tagName = (String)iter2.next();
            ceDaemonFilterStringLabelNames.add(cp.getLabel(tagName));
        }
        
        // GIS adapter filters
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
        
        gisAdapterFilterStringLabelNames = new ArrayList();
        gisAdapterFilterStringLabelNames.add("");
        gisAdapterFilterStringLabelNames.add(cp.getLabel("activestatus"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("_adapterstatus"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("displayname"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("parent"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("perimeterserver"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("perimeterstate"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("servicename"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("protocol"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("systemservice"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("licensed"));
        gisAdapterFilterStringLabelNames.add(cp.getLabel("adapterstatusmsg"));
        // Server List filters
        serverListFilterStringTagNames = new ArrayList();
        serverListFilterStringTagNames.add("");
        serverListFilterStringTagNames.add("id");
        serverListFilterStringTagNames.add("hostName");
        serverListFilterStringTagNames.add("apiPort");
        serverListFilterStringTagNames.add("pollingRate");
        serverListFilterStringTagNames.add("protocol");
        serverListFilterStringTagNames.add("connectionTimeout");
        serverListFilterStringTagNames.add("serverTimeZoneId");
        serverListFilterStringTagNames.add("osType");
        serverListFilterStringTagNames.add("systemVersion");
        serverListFilterStringTagNames.add("securePlusEnabledStatus");
        serverListFilterStringTagNames.add("_licenseExpiryDate");
        serverListFilterStringTagNames.add("licenseExpiryWarning");
        serverListFilterStringTagNames.add("listenerHostName");
        serverListFilterStringTagNames.add("listenerPort");
        serverListFilterStringTagNames.add("heartbeatExpiredSec");
        
        serverListFilterStringLabelNames = new ArrayList();
        serverListFilterStringLabelNames.add("");
        serverListFilterStringLabelNames.add(cp.getLabel("id"));
        serverListFilterStringLabelNames.add(cp.getLabel("hostName"));
        serverListFilterStringLabelNames.add(cp.getLabel("apiPort"));
        serverListFilterStringLabelNames.add(cp.getLabel("pollingRate"));
        serverListFilterStringLabelNames.add(cp.getLabel("protocol"));
        serverListFilterStringLabelNames.add(cp.getLabel("connectionTimeout"));
        serverListFilterStringLabelNames.add(cp.getLabel("serverTimeZoneId"));
        serverListFilterStringLabelNames.add(cp.getLabel("osType"));
        serverListFilterStringLabelNames.add(cp.getLabel("systemVersion"));
        serverListFilterStringLabelNames.add(cp.getLabel("securePlusEnabledStatus"));
        serverListFilterStringLabelNames.add(cp.getLabel("_licenseExpiryDate"));
        serverListFilterStringLabelNames.add(cp.getLabel("licenseExpiryWarning"));
        serverListFilterStringLabelNames.add(cp.getLabel("listenerHostName"));
        serverListFilterStringLabelNames.add(cp.getLabel("listenerPort"));
        serverListFilterStringLabelNames.add(cp.getLabel("heartbeatExpiredSec"));
        
        // Report List filters
        reportListFilterStringTagNames = new ArrayList();
        reportListFilterStringTagNames.add("");
        reportListFilterStringTagNames.add("id");
        reportListFilterStringTagNames.add("reporttypevalue");
        reportListFilterStringTagNames.add("desc");
        
        reportListFilterStringLabelNames = new ArrayList();
        reportListFilterStringLabelNames.add("");
        reportListFilterStringLabelNames.add(cp.getLabel("id"));
        reportListFilterStringLabelNames.add(cp.getLabel("reporttypevalue"));
        reportListFilterStringLabelNames.add(cp.getLabel("desc"));
    
        // Integer type (defaults) tags - used for default history and API Search
        intDefaultTagNames = new ArrayList();
        intDefaultTagNames.add("returnCode");
        intDefaultTagNames.add("fileSize");
        
        // Integer type (filters) tags - used for filters
        intFilterTagNames = new ArrayList();
        intFilterTagNames.addAll(intDefaultTagNames);
        intFilterTagNames.add("bytesXferred");
        intFilterTagNames.add("processId");   
        intFilterTagNames.add("apiPort");    
        intFilterTagNames.add("pollingRate");        
        intFilterTagNames.add("connectionTimeout"); 
        intFilterTagNames.add("licenseExpiryWarning");
        intFilterTagNames.add("listenerPort");
        intFilterTagNames.add("heartbeatExpiredSec");
        
        // Date type tags
        dateTagNames = new ArrayList();
        // Both history's date key and the filters' dateTime key map to date widgets.
        dateTagNames.add("date");
        dateTagNames.add("dateTime");
        
        // Server type tags
        serverTagNames = new ArrayList();
        serverTagNames.add("nodeId");
        
        // Server visibility group tags
        visibilityGroupTagNames = new ArrayList();
        visibilityGroupTagNames.add("nodeId");
        
        // Alert type tags
        alertTagNames = new ArrayList();
        alertTagNames.add("alert");
        
        // Boolean type tags
        booleanTagNames = new ArrayList();
        booleanTagNames.add("enabled");
        
        // String operation tags and labels
        stringOperationTagNames = new ArrayList();
        // The blank first entry lets a row have no operator, and getSelectedCriteria then skips
        // that row.
        stringOperationTagNames.add("");
        stringOperationTagNames.add(cp.getLabel("matchesid"));
        stringOperationTagNames.add(cp.getLabel("DOESNT_MATCH"));
        stringOperationTagNames.add(cp.getLabel("contains"));
        stringOperationTagNames.add(cp.getLabel("DOESNT_CONTAIN"));
        stringOperationTagNames.add(cp.getLabel("wildcard"));
        
        // Integer operation tags and labels
        intOperationTagNames = new ArrayList();
        intOperationTagNames.add("");
        intOperationTagNames.add(cp.getLabel("equalsid"));
        intOperationTagNames.add(cp.getLabel("NOT_EQUAL_TO"));
        intOperationTagNames.add(cp.getLabel("IS_LESS_THAN"));
        intOperationTagNames.add(cp.getLabel("IS_GREATER_THAN"));
        intOperationTagNames.add(cp.getLabel("IS_GREATER_THAN_EQUAL"));
        intOperationTagNames.add(cp.getLabel("IS_LESS_THAN_EQUAL"));

        // Date operation tags and labels
        dateOperationTagNames = new ArrayList();
        // Dates offer equality and strict less or greater comparisons only.
        dateOperationTagNames.add("");
        dateOperationTagNames.add(cp.getLabel("equalsid"));
        dateOperationTagNames.add(cp.getLabel("LESS_THAN"));
        dateOperationTagNames.add(cp.getLabel("GREATER_THAN"));
        
        // Server operation tags and labels
        serverOperationTagNames = new ArrayList();
        // Server and alert keys offer only the blank entry and equality.
        serverOperationTagNames.add("");
        serverOperationTagNames.add(cp.getLabel("equalsid"));
        
        // Alert operation tags and labels
        alertOperationTagNames = new ArrayList();
        alertOperationTagNames.add("");
        alertOperationTagNames.add(cp.getLabel("equalsid"));
        
        // Alert severities
        alertSeverityIds = new ArrayList();
        // Ids and labels are read with the same ALERT_n_ key pattern that the alert click handler
        // uses to relabel stored ids.
        alertSeverityIds.add(cp.getLabel("ALERT_0_ID"));
        alertSeverityIds.add(cp.getLabel("ALERT_1_ID"));
        alertSeverityIds.add(cp.getLabel("ALERT_2_ID"));
        alertSeverityIds.add(cp.getLabel("ALERT_3_ID"));
        
        alertSeverityLabels = new ArrayList();
        alertSeverityLabels.add(cp.getLabel("ALERT_0_LABEL"));
        alertSeverityLabels.add(cp.getLabel("ALERT_1_LABEL"));
        alertSeverityLabels.add(cp.getLabel("ALERT_2_LABEL"));
        alertSeverityLabels.add(cp.getLabel("ALERT_3_LABEL"));
        
        // Boolean operation tags and labels
        booleanOperationTagNames = new ArrayList();
        booleanOperationTagNames.add("");
        booleanOperationTagNames.add(cp.getLabel("matchesid"));
        booleanOperationTagNames.add(cp.getLabel("DOESNT_MATCH"));
    }
    
    // 0->0 is CD
    // 0->1 is CE
    // 0->2 is GIS
    // 0->3 is FTP
    // 1 is Queued
    // 2 is Completed
    // 3 is Alerts (just first pane - Active Alerts)
    // 4 is Alerts (just second pane - Alerts by Severity tab)
    // 5 is history/API search
    // 6 is GIS Adapters
    // 7 is CE Daemons
    // 8 is the favorite panel
    // 9 is the Server List Admin panel
    // 10 is the Report List Admin panel
    // 11 is Any Server
    private List criteria;
    /**
     * Holds one header row followed by the criteria rows; each data row has the key list in column
     * 0, the operator list in column 1 and the value widget in column 2.
     */
    private SCCWebPropertiesTable table;
    /**
     * Chooses the key lists, the tooltips and the integer keys, and decides which keys get server
     * or date widgets; it is fixed after construction.
     */
    private int paramPanelType;
    /**
     * Compared with "CE", "GIS" and "FTP" in getKeyList on panel type 5, and used to look up the
     * server group for the picklist; it must be non-null on panel type 5.
     */
    private String serverType;
    /**
     * Replaced in the constructor by getTagNames before any row is built.
     */
    private List intTagNames = intDefaultTagNames;
    /**
     * Written as a side effect of getKeyList and read afterwards for key tooltips; it ends with a
     * dot, so help keys take the form prefix.tag.
     */
    private String toolTipPrefix;

    /**
     * Constructor that builds the panel.
     * 
     * @param sectionStyleName String style name of the header section.
     * @param valueStyleName String style name of the values.
     * @param serverType String type of server.
     * @param paramPanelType int type of panel.
     * @param criteria List search criteria.
     */
    public SCCWebClientParamPanel(String sectionStyleName, String valueStyleName, String serverType, int paramPanelType, List criteria)
    {
    	// The fields are set before getTagNames and buildPanel run, because both read them.
    	this.serverType = serverType;
    	this.paramPanelType = paramPanelType;
        this.criteria = criteria;
        
        // Must run before buildPanel, since the operator lists built for prefilled rows depend on
        // intTagNames.
        getTagNames();
        
        buildPanel(sectionStyleName, valueStyleName);
    }     
    
	/**
	 * This method builds the panel.
	 */    
    private void buildPanel(String sectionStyleName, String valueStyleName)
    {       
		// Build table		
		table = new SCCWebPropertiesTable(sectionStyleName, valueStyleName);
		// setupTableHeader fills the header row, so the row count read next is the index where
		// data rows begin.
		table.setBorderWidth(0);
		table.setupTableHeader(table, headerLabels, sectionStyleName);
		table.setStyleName("paramTable");
        // Data rows start at this index; with a one-row header it is 1.
        int row = table.getRowCount();
        
        // Each criterion is a list of key, operator and value, the same shape that
        // getSelectedCriteria returns, so saved criteria can be passed back in to rebuild the
        // table.
        if (criteria != null && criteria.size() != 0)
        {
        	for (int i = 0; i < criteria.size(); i++)
    		{
    			ArrayList crit = (ArrayList)criteria.get(i);
                // Key and operator are cast to String, while the value stays an Object because a
                // date criterion may be a map.
                addCriteriaRowToTable(i + row, (String)crit.get(0), (String)crit.get(1), crit.get(2));
    		}
            
            // One blank row is appended after the prefilled rows so the user can enter another
            // criterion directly.
            row = table.getRowCount();
            // Placed at the index just after the last prefilled row.
            addRowToTable(row);
        }
        else
        {
        	// Fill table with empty cells
            for (int i = 0; i < NUM_DEFAULT_ROWS; i++)
            {
                // When criteria are null or empty, three blank rows follow the header.
                addRowToTable(i + row);
            }        	
        }
        
        // Add row/remove row buttons        
        Image addRowImage = new Image(BUTTON_ADD_FILE);
        addRowImage.setTitle(ADD_ROW_LABEL);
        // Clicks on these images, not buttons, add or drop rows at the end of the table.
        addRowImage.addClickListener(getAddRowClickListener());
        addRowImage.setStyleName("selStats-Image");
        Image removeRowImage = new Image(BUTTON_REMOVE_FILE);
        removeRowImage.setTitle(REMOVE_ROW_LABEL);
        removeRowImage.addClickListener(getRemoveRowClickListener());
        removeRowImage.setStyleName("selStats-Image");
        
        HorizontalPanel addRowPanel = new HorizontalPanel();
        addRowPanel.setSpacing(5);
        addRowPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        addRowPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        addRowPanel.add(addRowImage);
        addRowPanel.add(removeRowImage);
        
        // VerticalPanel applies its current alignment to each widget as the widget is added, so
        // the table is centered and the button strip after it is left-aligned.
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        add(table);
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        add(addRowPanel);
    }
    
    //=============================================================================================
    
    /**
     * Determine tag names to show in the gui based on the panel type.
     */
	private void getTagNames()
	{		
        // Anything but history
		if (paramPanelType != 5)
		{
	        // Every panel type except history/API search (5) gets the longer integer filter key
	        // list.
	        intTagNames = intFilterTagNames;
		}
		
		else
		{
	        intTagNames = intDefaultTagNames;
		}
	}
    
    //=============================================================================================
    
    /**
     * This method returns a list of selected criteria.
     * 
     * @return List list of selected criteria.
     */
    public List getSelectedCriteria()
    {
    	// Date values come back as single strings here.
    	return getSelectedCriteria(true);
    }
    
    /**
     * This method returns a list of selected criteria.
     * 
     * @param makeServerCriteria boolean true to turn date values into a date string.
     * 
     * @return List list of selected criteria.
     */
    public List getSelectedCriteria(boolean makeServerCriteria)
    {
    	// Row 0 is the header, so reading starts at row 1.
    	List crit = new ArrayList();
        int rows = table.getRowCount();
        
        for (int i = 1; i < rows; i++)
        {
            // Columns 0 and 1 are expected to hold ListBoxes, as addCriteriaRowToTable places
            // them, with some item selected.
            ListBox keys = (ListBox)table.getWidget(i, 0);
            String key = keys.getValue(keys.getSelectedIndex());
            ListBox ops = (ListBox)table.getWidget(i, 1);
            String op = ops.getValue(ops.getSelectedIndex());
            Widget valueWidget = table.getWidget(i, 2);
            Object value = null;
            
            if (valueWidget instanceof SCCWebParamButton)
            {
            	// Server and alert buttons hold a String value, while date buttons hold a Map
            	// filled in by the date dialog.
            	value = ((SCCWebParamButton)valueWidget).getValue();

            	if (value instanceof Map)
            	{
            		Map valueMap = (Map)value;
            		// IS_ABS_SELECTED chooses between ABS_VALUE and REL_VALUE; any value other
            		// than "true", including a missing one, picks the relative value.
            		String isAbsSelectedStr = (String)valueMap.get("IS_ABS_SELECTED");
            		boolean isAbsoluteSelected = isAbsSelectedStr != null && isAbsSelectedStr.equals("true");
            		String tz = (String)valueMap.get("TZ");
            		
            		// Get value.
            		String absOrRelVal = null;
            		if (isAbsoluteSelected)
            		{
            			absOrRelVal = (String)valueMap.get("ABS_VALUE");
            		}
            		else
            		{
            			absOrRelVal = (String)valueMap.get("REL_VALUE");
            		}
            		
            		// Get time string...
            		String timeVal = "";
                    String hh = (String)valueMap.get("HH");
                    String mm = (String)valueMap.get("MM");
                    String ss = (String)valueMap.get("SS");
                    // The time is joined from the map's parts; for example, HH "08", MM "30" and
                    // SS "00" give 08:30:00.
                    timeVal = hh + ":" + mm + ":" + ss;
                    
                    // Now put everything together...
                    String date = absOrRelVal + " " + timeVal;
                    
                    // The zone is appended only when present, giving the value, a space and the
                    // time, then optionally a space and the zone.
                    if (tz != null)
                    {
                    	date = date + " " + tz;
                    }
                    
            		// The server gets the flat string; otherwise the map keeps its parts and gains
            		// a date entry, which getValueButton reads back as the button label when these
            		// criteria rebuild the table.
            		if (makeServerCriteria)
            		{
                        value = date;
            		}
            		
            		else
            		{
            			valueMap.put("date", date);
            		}
            	}
            }
            
            else if (valueWidget instanceof ListBox)
            {
                ListBox listBox = (ListBox)valueWidget;
                // Boolean rows yield the selected label text.
                value = (Object)listBox.getValue(listBox.getSelectedIndex());
            }
            else
            {
            	// Any other value widget is treated as a TextBox; an empty box yields an empty
            	// string, which still counts as a value in the check below.
            	value = ((TextBox)valueWidget).getText();
            }
            
            // Add tag, op and value to crit list
            if (key != null && key.length() > 0 && op != null && op.length() > 0 && value != null)
            {
	            // Rows with a blank key or a blank operator are dropped, but a row that has both
	            // and an empty text value is kept with an empty string as its value.
	            List list = new ArrayList();
	            list.add(key);
	            list.add(op);
	            list.add(value);
	            crit.add(list);
            }
        }
    	
    	return crit;
    }
    
    //=============================================================================================
    
    /**
     * This method trims text to display.
     * 
     * @param obj Object text.
     * @param numChars number of characters to display.
     * 
     * @return String text.
     */
    public static String trimTextToNumberOfCharacters(Object obj, int numChars)
    {
    	// Any input that is not a String, null included, gives an empty string.
    	String text = "";
    	
    	if (obj instanceof String)
    	{
	    	// With numChars 15, for example, a 20-character text becomes its first 15 characters
	    	// plus three dots, 18 characters in all; text of 15 characters or fewer is returned
	    	// unchanged.
	    	if (((String)obj).length() > numChars)
	    	{
	    		text = ((String)obj).substring(0, numChars) + "...";
	    	}
	    	else
	    	{
	    		text = (String)obj;
	    	}
    	}
    	
    	return text;
    }

    //=============================================================================================
    
    /**
     * This method adds an empty row to the table.
     *  
     * @param row int table row
     */
    private void addRowToTable(int row)
    {
        // With all three values null, the row gets a blank key, the string operators and an empty
        // text box.
        addCriteriaRowToTable(row, null, null, (String)null);
    }
    
    /**
     * This method adds a row to the table. If keyVal/opVal/valueVal
     * are not null, then this is a prepopulated row.
     *  
     * @param row int table row
     * @param keyVal String criteria key
     * @param opVal String criteria operator
     * @param valueVal Object criteria value
     */
    private void addCriteriaRowToTable(int row, String keyVal, String opVal, Object valueVal)
    {
    	// Key list
        ListBox key = getKeyList();
        // getKeyList also sets toolTipPrefix, which the tooltip call below relies on; a null key
        // leaves the blank first entry selected.
        setListBoxSelection(key, keyVal);
        if (keyVal != null && keyVal.length() > 0)
        {
        	// The help text key is the prefix plus the tag, for example
        	// queuedProcessViewer.processId on panel type 1.
        	key.setTitle(cp.getHelpText(toolTipPrefix + keyVal));
        }
        table.setWidget(row, 0, key);
        
        // Operator list
        ListBox op = getOperatorList(keyVal);
        // The operator list depends on the key, so it is built once the key is known.
        setListBoxSelection(op, opVal);
        table.setWidget(row, 1, op);
        
        // Default list for all rows
        int valueType = getValueType(keyVal);

        Widget value = null;
        
        // Types 1 to 4 get a button that opens a picker dialog when clicked.
        if (valueType == SERVER_VALUE_TYPE || valueType == 1 || 
        	valueType == 4 || valueType == 2 || valueType == 3)
        {
        	value = getValueButton(valueType, valueVal, op);
        }
        else if (valueType == BOOLEAN_VALUE_TYPE)
        {
        	// Boolean keys get a true/false drop-down preselected from the value.
        	value = getBooleanListBox(valueVal);
        }
        else
        {
        	// Everything else, including a null key, is free text.
        	value = new TextBox();
        }
        
        // A prefilled value is pushed into whichever widget was chosen above.
        if (valueVal != null)
        {
        	if (value instanceof TextBox)
        	{
        		((TextBox)value).setText((String)valueVal);
        	}
            
            else if (value instanceof SCCWebParamButton)
            {
                ((SCCWebParamButton)value).setValue(valueVal);
                ((SCCWebParamButton)value).setText(trimTextToNumberOfCharacters(((SCCWebParamButton)value).getText(), 
                																NUM_CHARS_TO_DISPLAY));
            }
            
            else if (value instanceof ListBox)
            {
                // selectItemInListBox returns the same list box, so reassigning it keeps value
                // pointing at the widget that is placed in the table.
                value = selectItemInListBox((ListBox)value, (String)valueVal);
            }
        }
        
        // The widget is placed after any prefill, so the table shows its final state.
        table.setWidget(row, 2, value);
        
        // Add change handlers for first and second column
        key.addChangeListener(getValueChangeListener(row, op, value));
        // Both listeners capture this row index and this value widget; rows are only ever appended
        // or removed at the end, so the index stays valid for as long as the row exists.
        op.addChangeListener(getOperatorChangeListener(key, row, value));
    }
    
    /**
     * This method sets the selected list box item.
     * 
     * @param listBox ListBox list box.
     * @param value String value (tag name) to select.
     */
    private void setListBoxSelection(ListBox listBox, String value)
    {
    	// A null value leaves the list's default selection untouched.
    	if (value != null)
    	{
	        int size = listBox.getItemCount();
	        for (int i = 0; i < size; i++)
	        {
	        	String item = listBox.getValue(i);
	        	// Matching is by item value (the tag), not by the visible label; the loop does not
	        	// stop at a match, so if values repeat, the last one wins.
	        	if (item.equals(value))
	        	{
	        		listBox.setSelectedIndex(i);
	        	}
	        }
    	}
    }

    /**
     * This method returns the key list.
     * 
     * @return ListBox key list.
     */
    private ListBox getKeyList()
    {
    	// These defaults apply to any panel type without its own branch below, and to type 5 with
    	// a server type other than CE, GIS or FTP.
    	ListBox listBox = new ListBox();
    	
    	ArrayList keyLabels = cdStringLabelNames;
    	ArrayList keyTags = cdStringTagNames;
    	toolTipPrefix = "historyProcessCD";
    	
        // History/API search chooses its key set by server type.
        if (paramPanelType == 5)
        {
        	if (serverType.equals("CE"))
        	{
        		keyLabels = ceStringLabelNames;
        		keyTags = ceStringTagNames;
        		toolTipPrefix = "historyProcessCE";
        	}
        	else if (serverType.equals("GIS"))
        	{
        		keyLabels = gisStringLabelNames;
        		keyTags = gisStringTagNames;
        		toolTipPrefix = "historyProcessGIS";
        	}
        	else if (serverType.equals("FTP"))
        	{
        		keyLabels = ftpStringLabelNames;
        		keyTags = ftpStringTagNames;
        		toolTipPrefix = "historyProcessFTP";
        	}
        }
        
        else if (paramPanelType == 1)
        {
        	keyLabels = queuedFilterStringLabelNames;
        	keyTags = queuedFilterStringTagNames;
        	toolTipPrefix = "queuedProcessViewer";
        }
        
        else if (paramPanelType == 2)
        {
        	keyLabels = completedFilterStringLabelNames;
        	keyTags = completedFilterStringTagNames;
        	toolTipPrefix = "completedProcessViewer";
        }
        
        else if (paramPanelType == 3)
        {
        	keyLabels = activeAlertsFilterStringLabelNames;
        	keyTags = activeAlertsFilterStringTagNames;
        	toolTipPrefix = "event";
        }
        
        else if (paramPanelType == 4)
        {
        	// Types 3 and 4 share the active alerts keys and the event tooltip prefix.
        	keyLabels = activeAlertsFilterStringLabelNames;
        	keyTags = activeAlertsFilterStringTagNames;
        	toolTipPrefix = "event";
        }
        
        else if (paramPanelType == 7)
        {
        	keyLabels = ceDaemonFilterStringLabelNames;
        	keyTags = ceDaemonFilterStringTagNames;
        	toolTipPrefix = "daemonStatus";
        }
        
        else if (paramPanelType == 6)
        {
        	keyLabels = gisAdapterFilterStringLabelNames;
        	keyTags = gisAdapterFilterStringTagNames;
        	toolTipPrefix = "adapterStatus";
        }
        
        else if (paramPanelType == 9)
        {
        	keyLabels = serverListFilterStringLabelNames;
        	keyTags = serverListFilterStringTagNames;
        	toolTipPrefix = "servers";
        }
        
        else if (paramPanelType == 10)
        {
        	keyLabels = reportListFilterStringLabelNames;
        	keyTags = reportListFilterStringTagNames;
        	toolTipPrefix = "reports";
        }
        
        else if (paramPanelType == 11)
        {
        	keyLabels = anyServerStringLabelNames;
        	keyTags = anyServerStringTagNames;
        	// Any Server reuses the completed process viewer tooltips.
        	toolTipPrefix = "completedProcessViewer";
        }

        // The trailing dot separates prefix and tag in help text keys.
        toolTipPrefix = toolTipPrefix + ".";
       
        // Add items   
        for (int i = 0; i < keyLabels.size(); i++)
        {
        	// Tags and labels are read at the same index, so the two lists must match in length.
        	String tag = (String)keyTags.get(i);
            listBox.addItem((String)keyLabels.get(i), tag);
            
            // Set the tooltip of each list item
            Element child = DOM.getChild(listBox.getElement(), i);
            // Child i of the list box element is the option just added at index i, so each option
            // gets its own hover text.
            DOM.setAttribute(child, "title", cp.getHelpText(toolTipPrefix + tag));
        }
        
        return listBox;
    }
    
    /**
     * This method returns an operator list.
     * 
     * @param key String key.
     * 
     * @return ListBox operator list.
     */
    private ListBox getOperatorList(String key)
    {
      	ListBox listBox = new ListBox();
        
    	// String operators are the default; the checks run in order, so a key found in more than
    	// one tag set takes the first match, and a null key matches none of them.
    	ArrayList ops = stringOperationTagNames;
      	
      	// Based on keyVal, return operation tags.
      	if (intTagNames.contains(key))
      	{
      		ops = intOperationTagNames;
      	}
      	else if (dateTagNames.contains(key))
      	{
      		ops = dateOperationTagNames;
      	}
      	else if (serverTagNames.contains(key) && (paramPanelType == 5 || paramPanelType == 11))
      	{
      		// nodeId gets the server operator only on panel types 5 and 11, in line with
      		// getValueType; on other panels it takes the string operators.
      		ops = serverOperationTagNames;
      	}
      	else if (alertTagNames.contains(key))
      	{
      		ops = alertOperationTagNames;
      	}
      	else if (booleanTagNames.contains(key))
      	{
      		ops = booleanOperationTagNames;
      	}
        
        // Add items        
        for (int i = 0; i < ops.size(); i++)
        {
            // Each operator text serves as both label and value, so the stored operator is the
            // localized text.
            listBox.addItem((String)ops.get(i), (String)ops.get(i));
        }      
        
        return listBox;
    }
    
    /**
     * This method returns the value type.
     * 
     * @param keyValue String key value.
     * 
     * @return int value type.
     */
    private int getValueType(String keyValue)
    {
        // Defaults to text, and a null key stays text.
        int valueType = TEXT_VALUE_TYPE;

        if (keyValue != null)
        {
            boolean exists = serverTagNames.contains(keyValue);
            
            // Server keys become type 1, the picklist button, only on these two panel types.
            if (exists && (paramPanelType == 5 || paramPanelType == 11))
            {
            	// We can only get the server list for API Search and any Server
                valueType = 1;
            }
            
            else if (dateTagNames.contains(keyValue))
            {
            	// Dates are type 2 on history/API search and type 3 elsewhere, and the click
            	// handler sets minDateSelectionType only for type 3; for example, date on panel 5
            	// gives 2 and dateTime on panel 2 gives 3.
            	if (paramPanelType == 5)
            	{
                    valueType = 2;
            	}
            	
            	else
            	{
                    valueType = 3;
            	}
            }
            
            else if (alertTagNames.contains(keyValue))
            {
                // Alert keys become type 4, the severity picklist.
                valueType = 4;
            }
            else if (booleanTagNames.contains(keyValue))
            {
            	valueType = BOOLEAN_VALUE_TYPE;
            }
        }
        
        return valueType;
    }

    /**
     * This method returns the value button.
     * 
     * @param type int type.
     * @param value Object value.
     * @param op ListBox operator list box.
     * 
     * @return Button button.
     */
    private Button getValueButton(int type, Object value, ListBox op)
    {
    	// The label stays null for any type not handled below.
    	String buttonLabel = null;
    	if (type == 1)
    	{
            // With no value, the label is a run of HTML non-breaking space entities; otherwise the
            // value string itself is the label.
            buttonLabel = (value == null ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : 
            							  (String)value);
    	}
    	
    	else if (type == 4)
    	{
    		// Alert values are labelled like server values: the stored id string is the label.
    		buttonLabel = (value == null ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : 
				  						   (String)value);
    	}
    	
    	else if (type == 2 || type == 3)
    	{
    		String labelVal = null;
    		// Only a HashMap carries a label, under the date key written by
    		// getSelectedCriteria(false); anything else, or a map without that key, gets a shorter
    		// run of space entities.
    		if (value instanceof HashMap)
    		{
    			labelVal = (String)((HashMap)value).get("date");
        	}
    		
    		buttonLabel = (labelVal == null ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : labelVal);
    	}
    	
        // The button keeps the raw value and is wired to a click handler for this type and this
        // row's operator list.
        return new SCCWebParamButton(value, buttonLabel, getValueClickListener(type, op));
    }
    
    /**
     * This method replaces the value in the selected row with the passed value.
     * 
     * @param row int current row.
     * @param type int value type.
     * @param value Object value.
     * @param op ListBox operator list box.
     */
    private void replaceValue(int row, int type, Object value, ListBox op)
    {
    	// Rebuilds the value cell from value using the same type rules as addCriteriaRowToTable;
    	// the operator listener calls it with a null value, so the new widget is empty.
    	if (type == 1 || type == 2 || type == 3 || type == 4)
        {
        	Button pickListButton = getValueButton(type, value, op);
        	table.setWidget(row, 2, pickListButton);
        }
        
    	else if (type == BOOLEAN_VALUE_TYPE)
    	{
    		table.setWidget(row, 2, getBooleanListBox(value));
    	}
        
        else
        {
        	table.setWidget(row, 2, new TextBox());
        }
    }
    
    /**
     * This method adds items to a list box.
     * 
     * @param listBox ListBox list box.
     * @param labels ArrayList list of labels.
     * @param values ArrayList list of values.
     */
    private void addItemsToListBox(ListBox listBox, ArrayList labels, ArrayList values)
    {
    	// Does nothing if any argument is null; values is read at the labels' positions, so it
    	// must be at least as long as labels.
    	if (listBox != null && labels != null && values != null)
    	{
	        for (int i = 0; i < labels.size(); i++)
	        {
	            listBox.addItem((String)labels.get(i), (String)values.get(i));
	        }
    	}
    }

    /**
     * This method returns all server objects for the panel's server type.
     * 
     * @return list of server objects.
     */
    private List getAllServerObjects()
    {
    	// Returns an empty list when no group matches serverType or when the group has no nodes.
    	List allObjects = new ArrayList();
    	
    	// Groups are looked up by the server type string in the client's typed group list.
    	CCWOrderedList typedGroups = SCCWebClient.getWebClient().getTypedGroupsList();
    	CCWGroup group = (CCWGroup)typedGroups.get(serverType);
    	if (group != null)
    	{
    	   	CCWNode[] nodes = group.getNodes();
    		
    		if (nodes != null)
    		{
    			for (int i = 0; i < nodes.length; i++)
    			{
    				// Only node ids go into the picklist.
    				allObjects.add(nodes[i].getId());
    			}
    		}
    	}
    	
    	return allObjects;
    }
    
    /**
     * This method returns all server objects of all server types.
     * 
     * @return list of server objects.
     */
    private List getAllServerObjectsAllTypes()
    {
    	List allObjects = new ArrayList();
    	
    	// Used for panel type 11, where the picklist covers every server type.
    	ArrayList allNodes = SCCWebClient.getWebClient().getAllNodes();
    	if (allNodes != null)
    	{
    		for (int i = 0; i < allNodes.size(); i++)
    		{
    			allObjects.add(((CCWNode)allNodes.get(i)).getId());
    		}
    	}
    	
    	return allObjects;
    }
    
    /**
     * This method returns a Boolean list box.
     * 
     * @param selectedValue Object selected value.
     * 
     * @return ListBox dropdown list box.
     */
    private ListBox getBooleanListBox(Object selectedValue)
    {
        ListBox listBox = new ListBox();
        // One visible item makes it a drop-down.
        listBox.setVisibleItemCount(1); // Dropdown
        listBox.addItem(TRUE_LABEL, TRUE_LABEL);
        listBox.addItem(FALSE_LABEL, FALSE_LABEL);
        // Only a string exactly equal to FALSE_LABEL selects false; any other value, null
        // included, leaves the first item, true, selected.
        if (selectedValue instanceof String && ((String)selectedValue).equals(FALSE_LABEL))
        {
        	listBox.setItemSelected(1, true);
        }
        return listBox;
    }

    /**
     * This method selects item in the list box.
     * 
     * @param listBox ListBox list box.
     * @param item String item to select.
     * 
     * @return ListBox selected list box.
     */
    private ListBox selectItemInListBox(ListBox listBox, String item)
    {
    	// A null list box or null item leaves the list as it is.
    	if (listBox != null && item != null)
    	{
	        int itemCnt = listBox.getItemCount();
	        for (int i = 0; i < itemCnt; i++)
	        {
	        	String value = listBox.getValue(i);
	        	if (item.equals(value))
	        	{
	        		// Setting i past the end stops the loop at the first match.
	        		listBox.setItemSelected(i, true);
	        		i = itemCnt;
	        	}
	        }
    	}
        // Returns the same instance so callers can assign it inline.
        return listBox;
    }
    
    //=============================================================================================
    // Listeners
    //=============================================================================================
    
    /**
     * This listener handles a key change.
     * 
     * @param row int row in table.
     * @param op ListBox operator list box.
     * @param value Widget contains value for the value table column.
     * 
     * @return ChangeListener listener.
     */
    private ChangeListener getValueChangeListener(final int row, final ListBox op, final Widget value) 
    {
        return new ChangeListener()
        {
            public void onChange(Widget sender)
            {
            	// sender is the key list whose selection changed; the clearing below uses the
            	// value widget captured when the row was created.
            	ListBox key = (ListBox)sender;
            	
                // Clear values
                if (value instanceof TextBox)
                {
                    ((TextBox)value).setText("");
                }
                else if (value instanceof SCCWebParamButton)
                {
                	// Replace the value button with a text box
                	table.setWidget(row, 2, new TextBox());
                }

                // The operator list is rebuilt in place with the same precedence as
                // getOperatorList, so the op reference held by this row's listeners and value
                // button stays valid.
                String keyValue = key.getValue(key.getSelectedIndex());
                if (keyValue != null)
                {
                	// Cleared first so the new operators replace the old ones rather than being
                	// appended to them.
                	op.clear();
                	
                	ArrayList opTagNames = null;
                	
                	if (intTagNames.contains(keyValue))
                	{
                		// Integer
                		opTagNames = intOperationTagNames;
                	}
                	else if (dateTagNames.contains(keyValue))
                	{
                		// Date
                		opTagNames = dateOperationTagNames;
                	}
                	else if (serverTagNames.contains(keyValue) && (paramPanelType == 5 || paramPanelType == 11))
                	{
                		// Server (only for API Search and Any Server)
                		opTagNames = serverOperationTagNames;
                	}
                	else if (alertTagNames.contains(keyValue))
                	{
                		// Alert
                		opTagNames = alertOperationTagNames;
                	}
                	else if (booleanTagNames.contains(keyValue))
                	{
                		// Boolean
                		opTagNames = booleanOperationTagNames;
                	}
                	else
                	{
                		// Everything else: String
                		opTagNames = stringOperationTagNames;
                	}
                	
                    // Change list
                    addItemsToListBox(op, opTagNames, opTagNames);                   

                    // The key's hover text follows the new selection, using toolTipPrefix, which
                    // every getKeyList call on this panel sets to the same value because the panel
                    // and server types never change.
                    key.setTitle(cp.getHelpText(toolTipPrefix + keyValue));
                }
            }
        };
    }
    
    /**
     * This listener handles an operator change.
     * 
     * @param key ListBox key list box.
     * @param row int row in table.
     * @param value Widget contains value for the value table column.
     * 
     * @return ChangeListener listener.
     */
    private ChangeListener getOperatorChangeListener(final ListBox key, final int row, final Widget value)
    {
        return new ChangeListener()
        {
            public void onChange(Widget sender)
            {
            	// sender is the operator list, but only the key's selection is read here.
            	ListBox op = (ListBox)sender;
            	
                // Clear values
                if (value instanceof TextBox)
                {
                    ((TextBox)value).setText("");
                }
                                
                // Any value already picked is dropped, since replaceValue builds a fresh widget
                // with a null value.
                String keyValue = key.getValue(key.getSelectedIndex());
                if (keyValue != null)
                {
                	int valueType = getValueType(keyValue);
                    // The value type comes from the key, not from the chosen operator, so the new
                    // widget matches the key's kind.
                    replaceValue(row, valueType, null, op);
                }
            }
        };
    }
    
    /**
     * This listener handles a value click.
     * 
     * @param type int value type.
     * @param op ListBox operator list box.
     * 
     * @return ClickListener listener.
     */
    private ClickListener getValueClickListener(final int type, final ListBox op)
    {
    	return new ClickListener()
    	{
            public void onClick(Widget sender)
            {
            	// Type 1 opens the server picklist.
            	if (type == 1)
            	{
		            // Get values for picklist
		            List allObjects = getAllServerObjects();
	            	// Any Server lists the ids of every server type instead of only serverType's
	            	// group.
	            	if (paramPanelType == 11)
	            	{
	            		allObjects = getAllServerObjectsAllTypes();
	            	}
	            	
		            List selectedValues = new ArrayList();
		            if (sender instanceof SCCWebParamButton)
		            {
		            	// The button's string holds the ids already chosen, joined by the picklist
		            	// delimiter; a null or empty string means nothing is preselected.
		            	String value = ((SCCWebParamButton)sender).getStringValue();
		            	if (value != null && value.length() > 0)
		            	{
		            		String[] values = value.split(DELIM);
		            		for (int i = 0; i < values.length; i++)
		            		{
		            			selectedValues.add(values[i]);
		            		}
		            	}
		            }
		
	                // No label lists are passed, so the server ids are shown as their own labels.
	                SCCWebPickListDialog dialog = new SCCWebPickListDialog(type, allObjects, selectedValues, sender, null, null);
	
	                SCCWebClientParamPanel dtPanel = SCCWebClientParamPanel.this;
	    	        // The popup is placed from this panel's page position; for example, left 100
	    	        // and width 400 give x 300, and top 200 and height 100 give y 150.
	    	        int frameLeft = dtPanel.getAbsoluteLeft() + dtPanel.getOffsetWidth() / 2;
	    	        int frameTop = dtPanel.getAbsoluteTop() - dtPanel.getOffsetHeight() / 2;
	    	        dialog.setPopupPosition(frameLeft, frameTop);
	                dialog.show();
            	}
            	
            	else if (type == 2 || type == 3)
            	{
            		// Types 2 and 3 open the date/time dialog, seeded with the row's current
            		// operator.
            		String operator = SCCWebDateTimeSelectionPanel.getSelectedValue(op);
            		
            		Map params = new HashMap();
            		
            		// Put current value, if one, in the map
            		Object senderValues = ((SCCWebParamButton)sender).getValue();
            		// A map from an earlier pick is copied in so the dialog starts from the
            		// previous choice; the cast expects sender to be a param button, which every
            		// button from getValueButton is.
            		if (senderValues instanceof Map)
            		{
            			params.putAll((Map)senderValues);
            		}
            		
            		// parentWidget and OP are always overwritten with the current button and
            		// operator.
            		params.put("parentWidget", sender);
            		params.put("OP", operator);
            		
            		// Get user's timezone, if necessary
            		if (params.get("TZ") == null)
            		{
	            		// When no zone was stored, the logged-in user's _prefTz attribute fills
	            		// TZ.
	            		String tz = SCCWebClient.getWebClient().getLoggedInUser().getAttribute("_prefTz");
	            		params.put("TZ", tz);
            		}
            		
            		if (type == 3)
            		{
            			// Only non-history date rows get minDateSelectionType set to "true".
            			params.put("minDateSelectionType", "true");
            		}
            		
            		// Show dialog
            		SCCWebDateTimeSelectionDialog dialog = new SCCWebDateTimeSelectionDialog(params);
                    
                    SCCWebClientParamPanel dtPanel = SCCWebClientParamPanel.this;
        	        int frameLeft = dtPanel.getAbsoluteLeft() + dtPanel.getOffsetWidth() / 2;
        	        int frameTop = dtPanel.getAbsoluteTop() - dtPanel.getOffsetHeight() / 2;
        	        dialog.setPopupPosition(frameLeft, frameTop);
                    dialog.show();
            	}
            	
            	else if (type == 4)
            	{
		            // Get values for picklist (Alert IDs first, severity labels second)
		            List allObjects = alertSeverityIds;
		            // Severity ids and labels are passed to the dialog as parallel lists.
		            List allObjectLabels = alertSeverityLabels;
		            
		            List selectedValues = new ArrayList();
		            List selectedValuesLabels = new ArrayList();
		            
		            if (sender instanceof SCCWebParamButton)
		            {
		            	String value = ((SCCWebParamButton)sender).getStringValue();
		            	if (value != null && value.length() > 0)
		            	{
		            		String[] values = value.split(DELIM);
		            		for (int i = 0; i < values.length; i++)
		            		{
		            			selectedValues.add(values[i]);
		            			// Each stored id is relabelled through the ALERT_<id>_LABEL key,
		            			// the same pattern used to build alertSeverityLabels, so the
		            			// selected labels line up with the full label list.
		            			selectedValuesLabels.add(cp.getLabel("ALERT_" + values[i] + "_LABEL"));
		            		}
		            	}
		            }
		
		            SCCWebPickListDialog dialog = new SCCWebPickListDialog(type, allObjects, selectedValues, sender, 
		            													   allObjectLabels, selectedValuesLabels);
		    	        
		            SCCWebClientParamPanel dtPanel = SCCWebClientParamPanel.this;
			        int frameLeft = dtPanel.getAbsoluteLeft() + dtPanel.getOffsetWidth() / 2;
			        int frameTop = dtPanel.getAbsoluteTop() - dtPanel.getOffsetHeight() / 2;
			        
			        dialog.setPopupPosition(frameLeft, frameTop);
			        dialog.show();
            	}
            }
    	};
    }
    
    /**
     * This listener handles an add row click.
     * 
     * @return ClickListener listener.
     */
    private ClickListener getAddRowClickListener()
    {
        return new ClickListener()
        {
            public void onClick(Widget sender)
            {
                // The row count equals the next free row index, so the blank row is appended at
                // the end.
                int row = table.getRowCount();
                addRowToTable(row);
            }
        };
    }
    
    /**
     * This listener handles a remove row click.
     * 
     * @return ClickListener listener.
     */
    private ClickListener getRemoveRowClickListener()
    {
        return new ClickListener()
        {
            public void onClick(Widget sender)
            {
                // The count includes the header row; header plus three rows gives 4, and the last
                // row, index 3, is removed, while header plus one row gives 2, which is not above
                // 2, so nothing is removed.
                int row = table.getRowCount();
                
                // Make sure there is at least one remaining row in the table
                if (row > (NUM_DEFAULT_ROWS - 1))
                {
                	table.removeRow(row - 1);
                }
            }
        };
    }
}
