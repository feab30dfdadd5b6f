/*
 * Holds fixed, ordered lists of attribute ids, grouped by the prefix in their names (cd, ce, gis,
 * ftp) and by property section such as connection, settings, license and status. It also has
 * helpers to open the documentation page and to classify a node into a finer kind string. The
 * lists are public static and filled by static initializers in textual order when the class is
 * first loaded, so any reader sees them complete. getNodeType derives its result only from the
 * node's type and a few of its attributes.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;

public class SCCWebClientPropertiesUtil implements CCWConstants {
	
	public static final String HELP_BASE_URL = "./help/index.html";
	public static final String HELP_CONTEXT = "SterlingControlCenterHelp";
	
	/**
	 * General section ids for cd. The final keyword fixes only the reference: one list exists per
	 * field, so an add or remove by any caller changes what every later reader sees. Ids keep
	 * their insertion order.
	 */
	public final static ArrayList cdGeneralValueIds;

	static {
		cdGeneralValueIds = new ArrayList();
		cdGeneralValueIds.add("_typeName");
		cdGeneralValueIds.add("serviceId");
		cdGeneralValueIds.add("desc");
		cdGeneralValueIds.add("systemOS");
		cdGeneralValueIds.add("systemVersion");
		cdGeneralValueIds.add("_message");
	};
	
	/**
	 * Connection ids for cd; hostName recurs in the snmp, ceUNIX, gis and ftp connection lists,
	 * and apiPort and sourcePort recur in the ceUNIX and ftp lists.
	 */
	public final static ArrayList cdConnectionValueIds;
	
	static {
		cdConnectionValueIds = new ArrayList();
		cdConnectionValueIds.add("hostName");
		cdConnectionValueIds.add("apiPort");
		cdConnectionValueIds.add("sourcePort");
		cdConnectionValueIds.add("protocol");
		cdConnectionValueIds.add("skipProcessStepInfo");
		cdConnectionValueIds.add("userId");
	};

	/**
	 * Settings ids for cd; advancedButton ends the list and is the one id left out of
	 * cdSettingsSummaryValueIds.
	 */
	public final static ArrayList cdSettingsValueIds;
	
	static {
		cdSettingsValueIds = new ArrayList();
		cdSettingsValueIds.add("pollingRate");
		cdSettingsValueIds.add("serverTimeZoneId");
		cdSettingsValueIds.add("ignoreServerProvidedTZ");
		cdSettingsValueIds.add("licenseExpiryWarning");
		cdSettingsValueIds.add("advancedButton");
	};

	
	/**
	 * These five ids are the ones cdSettingsSummaryValueIds appends after the plain settings.
	 */
	public final static ArrayList cdAdvancedSettingsValueIds;
	
	static {
		cdAdvancedSettingsValueIds = new ArrayList();
		cdAdvancedSettingsValueIds.add("graphicalSystemSettings");
		cdAdvancedSettingsValueIds.add("applyMetadataRules");
		cdAdvancedSettingsValueIds.add("maxCompletedProcs");
		cdAdvancedSettingsValueIds.add("connectionTimeout");
		cdAdvancedSettingsValueIds.add("tracingEnabled");
	};
	
	public final static ArrayList cdContactValueIds;

	static {
		cdContactValueIds = new ArrayList();
		cdContactValueIds.add("contactName");
		cdContactValueIds.add("contactPhone");
		cdContactValueIds.add("contactEMail");
		cdContactValueIds.add("contact");
	};
	
	
	/**
	 * License ids for cd; systemOS is also in cdGeneralValueIds, so code reading both lists sees
	 * it twice.
	 */
	public final static ArrayList cdServerLicenseValueIds;
	
	static {
		cdServerLicenseValueIds = new ArrayList();
		cdServerLicenseValueIds.add("custName");
		cdServerLicenseValueIds.add("product");
		cdServerLicenseValueIds.add("systemOS");
		cdServerLicenseValueIds.add("_licenseExpiryDate");
		cdServerLicenseValueIds.add("license");
		cdServerLicenseValueIds.add("lastRead");
	};
	
	/**
	 * Status ids for cd; compared with ceOS390ServerStatusValueIds it has processes and
	 * maxCProcesses instead of _sessionsAccts.
	 */
	public final static ArrayList cdServerStatusValueIds;
	
	static {
		cdServerStatusValueIds = new ArrayList();
		cdServerStatusValueIds.add("processes");
		cdServerStatusValueIds.add("alerts");
		cdServerStatusValueIds.add("serverVersion");
		cdServerStatusValueIds.add("licenseType");
		cdServerStatusValueIds.add("maxCProcesses");
		cdServerStatusValueIds.add("lastPollDateTime");
		cdServerStatusValueIds.add("savedDateTime");
	}
	
	/**
	 * Equals cdSettingsValueIds without advancedButton, followed by all of
	 * cdAdvancedSettingsValueIds in the same order: nine ids. The lists are built separately, so a
	 * change to one is not carried into this one.
	 */
	public final static ArrayList cdSettingsSummaryValueIds;
	
	static {
		cdSettingsSummaryValueIds = new ArrayList();
		cdSettingsSummaryValueIds.add("pollingRate");
		cdSettingsSummaryValueIds.add("serverTimeZoneId");
		cdSettingsSummaryValueIds.add("ignoreServerProvidedTZ");
		cdSettingsSummaryValueIds.add("licenseExpiryWarning");
		cdSettingsSummaryValueIds.add("graphicalSystemSettings");
		cdSettingsSummaryValueIds.add("applyMetadataRules");
		cdSettingsSummaryValueIds.add("maxCompletedProcs");
		cdSettingsSummaryValueIds.add("connectionTimeout");
		cdSettingsSummaryValueIds.add("tracingEnabled");
	};

	/**
	 * Connection ids named for snmp: the host name plus a listener host name and listener port.
	 */
	public final static ArrayList cdSnmpConnectionValueIds;
	
	static {
		cdSnmpConnectionValueIds = new ArrayList();
		cdSnmpConnectionValueIds.add("hostName");
		cdSnmpConnectionValueIds.add("listenerHostName");
		cdSnmpConnectionValueIds.add("listenerPort");
		
	};
	
	/**
	 * OS400 connection ids; getNodeType returns CD_OS400 for a CD node with a non-empty
	 * dbOS400Name, an attribute that is not itself in this list.
	 */
	public final static ArrayList cdOS400ConnectionValueIds;
	
	static {
		cdOS400ConnectionValueIds = new ArrayList();
		cdOS400ConnectionValueIds.add("dbOS400Host");
		cdOS400ConnectionValueIds.add("dbOS400Library");
		cdOS400ConnectionValueIds.add("userId");
	};
	
	
	/**
	 * Settings ids for ceOS390; heartbeatExpiredSec takes the place of pollingRate, and the same
	 * attribute is what getNodeType uses to choose OS390 over UNIX when osType is absent.
	 */
	public final static ArrayList ceOS390SettingsValueIds;
	
	static {
		ceOS390SettingsValueIds = new ArrayList();
		ceOS390SettingsValueIds.add("heartbeatExpiredSec");
		ceOS390SettingsValueIds.add("serverTimeZoneId");
		ceOS390SettingsValueIds.add("licenseExpiryWarning");
		ceOS390SettingsValueIds.add("advancedButton");
	};
	
	
	/**
	 * Equals ceOS390SettingsValueIds without advancedButton, followed by
	 * ceOS390AdvancedSettingsValueIds: seven ids.
	 */
	public final static ArrayList ceOS390SettingsSummaryValueIds;
	
	static {
		ceOS390SettingsSummaryValueIds = new ArrayList();
		ceOS390SettingsSummaryValueIds.add("heartbeatExpiredSec");
		ceOS390SettingsSummaryValueIds.add("serverTimeZoneId");
		ceOS390SettingsSummaryValueIds.add("licenseExpiryWarning");
		ceOS390SettingsSummaryValueIds.add("graphicalSystemSettings");
		ceOS390SettingsSummaryValueIds.add("applyMetadataRules");
		ceOS390SettingsSummaryValueIds.add("maxCompletedProcs");
		ceOS390SettingsSummaryValueIds.add("tracingEnabled");
	};
	
	/**
	 * Unlike cdAdvancedSettingsValueIds, this list has no connectionTimeout.
	 */
	public final static ArrayList ceOS390AdvancedSettingsValueIds;
	
	static {
		ceOS390AdvancedSettingsValueIds = new ArrayList();
		ceOS390AdvancedSettingsValueIds.add("graphicalSystemSettings");
		ceOS390AdvancedSettingsValueIds.add("applyMetadataRules");
		ceOS390AdvancedSettingsValueIds.add("maxCompletedProcs");
		ceOS390AdvancedSettingsValueIds.add("tracingEnabled");
	};
	
	public final static ArrayList ceOS390ServerStatusValueIds;
	
	static {
		ceOS390ServerStatusValueIds = new ArrayList();
		ceOS390ServerStatusValueIds.add("alerts");
		ceOS390ServerStatusValueIds.add("serverVersion");
		ceOS390ServerStatusValueIds.add("licenseType");
		ceOS390ServerStatusValueIds.add("_sessionsAccts");
		ceOS390ServerStatusValueIds.add("lastPollDateTime");
		ceOS390ServerStatusValueIds.add("savedDateTime");
	};
	
	/**
	 * Same shape as ceOS390SettingsValueIds, with pollingRate first instead of
	 * heartbeatExpiredSec.
	 */
	public final static ArrayList ceUNIXSettingsValueIds;
	
	static {
		ceUNIXSettingsValueIds = new ArrayList();
		ceUNIXSettingsValueIds.add("pollingRate");
		ceUNIXSettingsValueIds.add("serverTimeZoneId");
		ceUNIXSettingsValueIds.add("licenseExpiryWarning");
		ceUNIXSettingsValueIds.add("advancedButton");
	};

	/**
	 * Summary for ceUNIX: its three plain settings followed by the four advanced ids also used for
	 * ceOS390, seven in all.
	 */
	public final static ArrayList ceUNIXSettingsSummaryValueIds;
	
	static {
		ceUNIXSettingsSummaryValueIds = new ArrayList();
		ceUNIXSettingsSummaryValueIds.add("pollingRate");
		ceUNIXSettingsSummaryValueIds.add("serverTimeZoneId");
		ceUNIXSettingsSummaryValueIds.add("licenseExpiryWarning");
		ceUNIXSettingsSummaryValueIds.add("graphicalSystemSettings");
		ceUNIXSettingsSummaryValueIds.add("applyMetadataRules");
		ceUNIXSettingsSummaryValueIds.add("maxCompletedProcs");
		ceUNIXSettingsSummaryValueIds.add("tracingEnabled");
	};
	
	/**
	 * ceUNIX connection ids; accountList is the only entry not in cdConnectionValueIds, and
	 * protocol is absent.
	 */
	public final static ArrayList ceUNIXConnectionValueIds;
	
	static {
		ceUNIXConnectionValueIds = new ArrayList();
		ceUNIXConnectionValueIds.add("hostName");
		ceUNIXConnectionValueIds.add("apiPort");
		ceUNIXConnectionValueIds.add("sourcePort");
		ceUNIXConnectionValueIds.add("accountList");
		ceUNIXConnectionValueIds.add("userId");
	};
	
	/**
	 * Ten license management ids, kept in one list not tied by name to a node kind.
	 */
	public final static ArrayList licenseManagementDetailsValueIds ;
	
	static {
        licenseManagementDetailsValueIds = new ArrayList();
		licenseManagementDetailsValueIds.add("licenseId");
		licenseManagementDetailsValueIds.add("licenseVersion");
        licenseManagementDetailsValueIds.add("lastLicensePushAttempt");
        licenseManagementDetailsValueIds.add("lastLicensePushRC");
        licenseManagementDetailsValueIds.add("lastLicenseIdSuccessfullyPushed");
        licenseManagementDetailsValueIds.add("lastLicenseVersionSuccessfullyPushed");
        licenseManagementDetailsValueIds.add("lastLicenseSuccessfulPush");
        licenseManagementDetailsValueIds.add("licenseEnabled");
        licenseManagementDetailsValueIds.add("_licenseServerMatch");
		licenseManagementDetailsValueIds.add("licenseMgmtSupported");
	}
	
	/**
	 * GIS connection ids: gisNodeType first, then host, port, dashboardPort, protocol and user.
	 */
	public final static ArrayList gisConnectionValueIds;
	
	static {
		gisConnectionValueIds = new ArrayList();
		gisConnectionValueIds.add("gisNodeType");
		gisConnectionValueIds.add("hostName");
		gisConnectionValueIds.add("port");
		gisConnectionValueIds.add("dashboardPort");
		gisConnectionValueIds.add("protocol");
		gisConnectionValueIds.add("userId");
	};
	
	/**
	 * Same six ids in the same order as gisConnectionValueIds, held in a separate list so changing
	 * one leaves the other as it is.
	 */
	public final static ArrayList gisConnectionSummaryValueIds;
	
	static {
		gisConnectionSummaryValueIds = new ArrayList();
		gisConnectionSummaryValueIds.add("gisNodeType");
		gisConnectionSummaryValueIds.add("hostName");
		gisConnectionSummaryValueIds.add("port");
		gisConnectionSummaryValueIds.add("dashboardPort");
		gisConnectionSummaryValueIds.add("protocol");
		gisConnectionSummaryValueIds.add("userId");
	};
	
	/**
	 * GIS settings, eight ids ending in advancedButton; statusPollingRate and monitorBPs appear
	 * only in the two gis settings lists.
	 */
	public final static ArrayList gisSettingsValueIds;
	
	static {
		gisSettingsValueIds = new ArrayList();
		gisSettingsValueIds.add("pollingRate");
		gisSettingsValueIds.add("statusPollingRate");
		gisSettingsValueIds.add("serverTimeZoneId");
		gisSettingsValueIds.add("ignoreServerProvidedTZ");
		gisSettingsValueIds.add("licenseExpiryWarning");
		gisSettingsValueIds.add("monitorBPs");
		gisSettingsValueIds.add("protocolList");
		gisSettingsValueIds.add("advancedButton");
	};
	
	/**
	 * Thirteen ids: the gis settings without advancedButton, with excludedBPs inserted after
	 * monitorBPs, followed by the five cd advanced ids; excludedBPs has no counterpart in
	 * gisSettingsValueIds.
	 */
	public final static ArrayList gisSettingsSummaryValueIds;
	
	static {
		gisSettingsSummaryValueIds = new ArrayList();
		gisSettingsSummaryValueIds.add("pollingRate");
		gisSettingsSummaryValueIds.add("statusPollingRate");
		gisSettingsSummaryValueIds.add("serverTimeZoneId");
		gisSettingsSummaryValueIds.add("ignoreServerProvidedTZ");
		gisSettingsSummaryValueIds.add("licenseExpiryWarning");
		gisSettingsSummaryValueIds.add("monitorBPs");
		gisSettingsSummaryValueIds.add("excludedBPs");
		gisSettingsSummaryValueIds.add("protocolList");
		gisSettingsSummaryValueIds.add("graphicalSystemSettings");
		gisSettingsSummaryValueIds.add("applyMetadataRules");
		gisSettingsSummaryValueIds.add("maxCompletedProcs");
		gisSettingsSummaryValueIds.add("connectionTimeout");
		gisSettingsSummaryValueIds.add("tracingEnabled");
	};
	
	
	/**
	 * GIS license ids; shares _licenseExpiryDate and lastRead with cdServerLicenseValueIds.
	 */
	public final static ArrayList gisServerLicenseValueIds;
	
	static {
		gisServerLicenseValueIds = new ArrayList();
		gisServerLicenseValueIds.add("_licenseExpiryDate");
		gisServerLicenseValueIds.add("lastRead");
		gisServerLicenseValueIds.add("sciext");
		gisServerLicenseValueIds.add("licenses");
	};
	
	
	/**
	 * GIS status ids; location is the one entry not in cdServerStatusValueIds, and processes is
	 * left out.
	 */
	public final static ArrayList gisServerStatusValueIds;
	
	static {
		gisServerStatusValueIds = new ArrayList();
		gisServerStatusValueIds.add("alerts");
		gisServerStatusValueIds.add("serverVersion");
		gisServerStatusValueIds.add("licenseType");
		gisServerStatusValueIds.add("location");
		gisServerStatusValueIds.add("maxCProcesses");
		gisServerStatusValueIds.add("lastPollDateTime");
		gisServerStatusValueIds.add("savedDateTime");

	}
	
	
	/**
	 * Seven ids describing one component license entry.
	 */
	public final static ArrayList gisComponentLicenseIds;
	static {
		gisComponentLicenseIds = new ArrayList();
		
		gisComponentLicenseIds.add("productVersion");
		gisComponentLicenseIds.add("component");
		gisComponentLicenseIds.add("productId");
		gisComponentLicenseIds.add("IP");
		gisComponentLicenseIds.add("startDate");
		gisComponentLicenseIds.add("endDate");
		gisComponentLicenseIds.add("ver");
	}

	/**
	 * FTP connection ids: the host and two ports as in the cd list, plus the listener host and
	 * port as in the snmp list.
	 */
	public final static ArrayList ftpConnectionValueIds;
	static {
		ftpConnectionValueIds = new ArrayList();
		ftpConnectionValueIds.add("hostName");
		ftpConnectionValueIds.add("apiPort");
		ftpConnectionValueIds.add("sourcePort");
		ftpConnectionValueIds.add("listenerHostName");
		ftpConnectionValueIds.add("listenerPort");
	}

	/**
	 * Includes logFilename, the attribute whose non-blank value makes getNodeType return
	 * FTP_XFERLOG.
	 */
	public final static ArrayList ftpXferlogConnectionValueIds;
	static {
		ftpXferlogConnectionValueIds = new ArrayList();
		ftpXferlogConnectionValueIds.add("hostName");
		ftpXferlogConnectionValueIds.add("apiPort");
		ftpXferlogConnectionValueIds.add("sourcePort");
		ftpXferlogConnectionValueIds.add("logFilename");
		ftpXferlogConnectionValueIds.add("agentAddr");
		ftpXferlogConnectionValueIds.add("agentPort");
	}
	
	/**
	 * FTP settings hold only pollingRate, serverTimeZoneId and advancedButton.
	 */
	public final static ArrayList ftpSettingsValueIds;
	static {
		ftpSettingsValueIds = new ArrayList();
		ftpSettingsValueIds.add("pollingRate");
		ftpSettingsValueIds.add("serverTimeZoneId");
		ftpSettingsValueIds.add("advancedButton");
	}
	
	/**
	 * FTP summary: the two plain settings followed by the five cd advanced ids.
	 */
	public final static ArrayList ftpSettingsSummaryValueIds;
	static {
		ftpSettingsSummaryValueIds = new ArrayList();
		ftpSettingsSummaryValueIds.add("pollingRate");
		ftpSettingsSummaryValueIds.add("serverTimeZoneId");
		ftpSettingsSummaryValueIds.add("graphicalSystemSettings");
		ftpSettingsSummaryValueIds.add("applyMetadataRules");
		ftpSettingsSummaryValueIds.add("maxCompletedProcs");
		ftpSettingsSummaryValueIds.add("connectionTimeout");
		ftpSettingsSummaryValueIds.add("tracingEnabled");
	}
	
	/**
	 * FTP status ids; welcomeMessage appears in no other list.
	 */
	public final static ArrayList ftpServerStatusValueIds;
	static {
		ftpServerStatusValueIds = new ArrayList();
		ftpServerStatusValueIds.add("welcomeMessage");
		ftpServerStatusValueIds.add("alerts");
		ftpServerStatusValueIds.add("lastPollDateTime");
		ftpServerStatusValueIds.add("savedDateTime");
	}
	
	/**
	 * Opens the documentation page built by getHelpURL in a new browser window through
	 * Window.open.
	 */
	public static void displayHelp(String helpTopic) {
		String helpUrlString = SCCWebClientPropertiesUtil.getHelpURL();
		
		Window.open(helpUrlString, "", "");
	}

	
    /**
     * Builds the page address from the GWT module base URL: everything from the first "/webclient"
     * onward is cut, then "/documentation.html" is added. For a base of ".../app/webclient/" the
     * result is ".../app/documentation.html"; when "/webclient" is absent, the suffix goes after
     * the whole base.
     */
    private static String getHelpURL() {
    	String baseURL = GWT.getModuleBaseURL();
		int index = baseURL.indexOf("/webclient");
		if (index >= 0) {
			baseURL = baseURL.substring(0,index);
		}
		return baseURL+"/documentation.html";
	}    	
    
    
    
    /**
     * Maps a node to a kind string from its type and attributes; a null node, or any type other
     * than CD, CE, GIS or FTP, gives the empty result. getType must not return null for a non-null
     * node, since equals is called on it.
     */
    public static String getNodeType(CCWNode node)
    {
    	String nodeType = "";
    	if (node != null)
    	{
    		String type = node.getType();
    		// For CD, an osType of SELECT wins over dbOS400Name, so a node with both gives SELECT;
    		// otherwise a non-empty dbOS400Name gives CD_OS400, and anything else gives CD.
    		if (type.equals("CD"))
    		{
    			String osType = node.getAttribute("osType");
    			String dbName = node.getAttribute("dbOS400Name");
    			if (osType != null && osType.equals("SELECT"))
    				nodeType = "SELECT";
    			else if (dbName != null && dbName.length() > 0)
    				nodeType = "CD_OS400";
    			else
    				nodeType = "CD";
    		}
    		else if (type.equals("CE"))
    		{
    			String osType;
    			String heartBeatExpired = node.getAttribute("heartbeatExpiredSec");
    			osType = node.getAttribute("osType");
    			// Without an osType, the presence of heartbeatExpiredSec, whatever its value,
    			// means OS390, and its absence means UNIX.
    			if (osType == null)
    			{
    				osType = (heartBeatExpired != null) ? "OS390" : "UNIX";
    			}

				// The test ignores case: an osType of "unix" gives CE_UNIX, while "OS390" or any
				// other value gives CE_OS390.
				if (osType.equalsIgnoreCase("UNIX"))
					nodeType = "CE_UNIX";
				else
					nodeType = "CE_OS390";
    		}
    		else if (type.equals("GIS"))
    		{
    			nodeType = "GIS";
    		}
    		else if (type.equals("FTP"))
    		{
    			// A missing or whitespace-only logFilename, such as " ", gives FTP; any other
    			// value gives FTP_XFERLOG.
    			String logfile = node.getAttribute("logFilename");
    			if ( logfile == null || logfile.trim().length() == 0 )
    				nodeType = "FTP";
    			else
    				nodeType = "FTP_XFERLOG";
    		}
    	}
    	
    	return nodeType;
    }

}
