/*
 * Shared constants for the REST monitoring service: maps from numeric codes to icon names, XML
 * element names for icons, result limits, and string codes for alert types, alert scopes,
 * severities and check results. The three maps are filled once in static blocks when the class
 * loads and are read through their public fields, so entries put here are seen by every caller.
 */
package com.obbenor.scc.agent.services.rest;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for defining the Icons for corresponding conditions.
 */
public class RestClientServiceConstants
{
    private static final String icon_CC = "cc_16.gif";
    private static final String icon_CD = "cd_16.gif";
    private static final String icon_CX = "cx_16.gif";
    private static final String icon_ADHOC = "adhoc_16.gif";
    private static final String icon_CE = "ce_16.gif";
    private static final String icon_FTP = "ftp_16.gif";
    private static final String icon_GIS = "gis_16.gif";
    private static final String icon_MQMFT = "mqmft_16.gif";
    private static final String icon_SSP = "ssp_16.gif";

    

    /**
     * Keys 0 to 3. Keys 1 to 3 run high, medium and low, the same order as HIGH_SEVERITY_VALUE,
     * MEDIUM_SEVERITY_VALUE and LOW_SEVERITY_VALUE below.
     */
    public static Map<Integer, String> ruleAlertIcons = new HashMap<Integer, String>();
    static
    {
        ruleAlertIcons.put(0, "zero_handled.gif");
        ruleAlertIcons.put(1, "process_high_16.gif");
        ruleAlertIcons.put(2, "process_medium_16.gif");
        ruleAlertIcons.put(3, "process_low_16.gif");
    }

    public static Map<Integer, String> slcAlertIcons = new HashMap<Integer, String>();
    static
    {
        slcAlertIcons.put(0, "sla_sev0_16");
        slcAlertIcons.put(1, "sla_sev1_16");
        slcAlertIcons.put(2, "sla_sev2_16");
        slcAlertIcons.put(3, "sla_sev3_16");
    }

    /**
     * Nine distinct keys, 0 to 8, each mapped to one of the file names also held in the private
     * icon_ fields; the put order has no effect on a HashMap.
     */
    public static Map<Integer, String> nodeTypeIcons = new HashMap<Integer, String>();
    static
    {
        nodeTypeIcons.put(0, "cc_16.gif");
        nodeTypeIcons.put(1, "cd_16.gif");
        nodeTypeIcons.put(5, "cx_16.gif"); 
        nodeTypeIcons.put(6, "adhoc_16.gif");       
        nodeTypeIcons.put(2, "ce_16.gif");
        nodeTypeIcons.put(4, "ftp_16.gif");
        nodeTypeIcons.put(3, "gis_16.gif");
        nodeTypeIcons.put(7, "mqmft_16.gif");
        nodeTypeIcons.put(8, "ssp_16.gif");
        
    }
    
    // Node Type Icon
    public static final String NODE_ICON_ELEMENT = "nodeIcon";
    // Active/Handled Alert Icons
    public static final String ALERT_ICON_ELEMENT = "alertIcon";

    public static final String SLA_ICON_ELEMENT = "slaIcon";

    // Maximum number of completed processes
    public static final int MAX_COMPLETED_PROCS = 1000;
    // Maximum number of queued processes
    public static final int MAX_QUEUED_PROCS = 1000;
    // Maximum number of alerts, defaulted to 1000
    public static int MAX_ALERTS = 1000;
    
    public static final String ALERT_TYPE_HANDLED = "2";
    public static final String ALERT_TYPE_ACTIVE = "1";
    /**
     * The scope codes "1" and "2" share their values with ALERT_TYPE_ACTIVE and
     * ALERT_TYPE_HANDLED, so compare them only against a field of the same kind.
     */
    public static final String ALERTS_FOR_SERVER = "1";
    public static final String ALERTS_FOR_GROUP = "2";
    public static final String ALERTS_FOR_ALL = "3";

    public static final String HIGH_SEVERITY = "HIGH";
    public static final String LOW_SEVERITY = "LOW";
    public static final String MEDIUM_SEVERITY = "MEDIUM";

    public static final String HIGH_SEVERITY_VALUE = "1";
    public static final String MEDIUM_SEVERITY_VALUE = "2";
    public static final String LOW_SEVERITY_VALUE = "3";
    
    public static final String MORE_ACTIVE_ALERTS = "moreActiveAlerts";
    
    /**
     * These strings match the HTTP status codes 400, 200 and 403.
     */
    public static final String IS_NOT_EXISTING = "400";
    public static final String IS_VALID = "200";
    public static final String IS_NOT_VALID_FOR_USER = "403";
    
    public static final String SERVER_IS_NOT_CONFIGURED = "SERVER_IS_NOT_CONFIGURED";
    
    
}
