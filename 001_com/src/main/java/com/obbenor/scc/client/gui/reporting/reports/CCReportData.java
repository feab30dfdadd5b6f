/*
 * Acts as the common base for report data objects and as their factory. A static table maps
 * report-type strings to subclasses; lookupReportDataClass creates one through its no-argument
 * constructor, attaches the tier behavior (which also reads the staging flag), and only then calls
 * initialize. Subclasses supply template and Cognos specification names plus query and CSV data.
 * The shared helpers read the criteria map, whose criterion entries are three-element lists of
 * column, operator and value, to build server lists, criteria text and sort text.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.ReportsTierBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CCReportData {
	/**
	 * getNodeNames calls this behavior for every nonempty group name, so it has to be set before
	 * getSelectedServers sees a "Server Groups" criterion.
	 */
	public void setTierBehavior(ReportsTierBehavior tierBehavior) {
		this.tierBehavior = tierBehavior;
		// The staging setting, as the tier that runs the report reads it. If it throws CCException, the flag stays as it was.
		try { 
			isStagingOverridden = tierBehavior.isStagingOverriden();
		} catch (CCException e) {
		}
	}
	
	/**
	 * This class never assigns subReportName or parentIndex, so unless a subclass does, their
	 * getters return null and -1.
	 */
	protected String subReportName;
	protected int parentIndex = -1;
	
	protected boolean isNonDatabaseTypeReport = false;
	/**
	 * Holds the table name the tier returns for a report built from uploaded data;
	 * CDConfigChangesReportData sets it in getQuery and builds its SQL from it.
	 */
	protected String tableNameReturnedbyEngine = null;

	public abstract void initialize();
	public abstract String generateCognosQuery(Map values);
	public abstract String generateCSVData(Map values) throws CCException;

	/**
	 * Returns the file name, just the name.
	 */
	abstract public String getJustFName();
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();

	// Staging override flag as reported by the tier that runs the report.
	protected boolean isStagingOverridden = false;

	/**
	 * Joins the configured reports directory and the subclass file name with a slash, e.g. reports
	 * and CDConfigChangesReport.xml give reports/CDConfigChangesReport.xml.
	 */
	public String getTemplatePath() {
		ConfigMgr configMgr = ConfigMgr.getInstance(); 
		
		return(configMgr.getReportsDir() + "/" + getJustFName());
	}

	public String getCognosReportTemplatePath() {
		ConfigMgr configMgr = ConfigMgr.getInstance(); 
		
		return(configMgr.getCognosReportsDirectoryName() + "/" + getCognosReportSpecificationFileName() );
	}

	/**
	 * All formatters here are static, so every report object shares the same instances; df and
	 * utcdf use the same pattern.
	 */
	protected static String D2S_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";

	protected static String DATE_FORMAT_STRING = "MM/dd/yyyy H:mm";
	protected static String DATE_FORMAT_WITH_SECONDS_STRING = "MM/dd/yyyy H:mm:ss";
	
	protected static SimpleDateFormat df    = new SimpleDateFormat(D2S_FORMAT_STRING);
	protected static SimpleDateFormat tzdf  = new SimpleDateFormat(DATE_FORMAT_STRING);
	protected static SimpleDateFormat utcdf = new SimpleDateFormat(D2S_FORMAT_STRING);
	protected static SimpleDateFormat cdf   = new SimpleDateFormat(DATE_FORMAT_STRING);
	protected static SimpleDateFormat tzwsdf = new SimpleDateFormat(DATE_FORMAT_WITH_SECONDS_STRING);
	
	protected ReportsTierBehavior tierBehavior = null;
	
	public boolean isgroupSpecified = false;
	public boolean isserverSpecified = false;
	
	/**
	 * Throws CCException for an unknown report type or when the class can't be instantiated;
	 * otherwise each call returns a fresh instance.
	 */
	public static CCReportData lookupReportDataClass(String reportType, ReportsTierBehavior tierBehavior) throws CCException {
		Class reportClass = (Class) reportDataLUT.get(reportType);
		if (reportClass == null) {
			throw new CCException("Unable to locate report class for report type: " + reportType);
		}
		
		try {
			CCReportData reportData = (CCReportData) reportClass.newInstance();		
			// Must come before initialize so that subclass setup already sees the tier behavior
			// and staging flag.
			reportData.setTierBehavior(tierBehavior);
			reportData.initialize();					
			return(reportData);
		} catch (InstantiationException e) {
			throw new CCException("Unable to create instance of report " + reportClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new CCException("Unable to create instance of report " + reportClass.getName(), e);
		}
	}
	
	/**
	 * Filled once in the static block and wrapped read-only; the configuration-object types all
	 * map to ConfigObjectReportData, so one class serves each of them.
	 */
	final static Map reportDataLUT;
	public static String LINE_FEED = "\n";
	/**
	 * Event-type id to label, used by getCriteriaString when the operator contains "matches";
	 * comboIdMap serves the other operators.
	 */
	static HashMap idMap = new HashMap();
	static HashMap comboIdMap = new HashMap();

	static {
		Map temp = new HashMap();

		// Add mapping of report type to report data.
		temp.put("adud",       QuickFile_UsersDetailReportData.class);
		temp.put("adft",       QuickFile_FileTransferReportData.class);
		temp.put("dber",       DBEventsReport.class);
		temp.put("dbcd",       DBCDStatsLogReport.class);
		temp.put("dbce",       DBCEStatsLogReport.class);
		temp.put("cdps",       ConnectDirectProcessSummaryReportData.class);
		temp.put("cdpd",       ConnectDirectProcessDetailReportData.class);
		temp.put("cebs",       ConnectEnterpriseBatchSummaryReportData.class);		
		temp.put("cebd",       ConnectEnterpriseBatchDetailReportData.class);
		temp.put("cxpd",       ConnectExpressProcessDetailReportData.class);
		temp.put("cxps",       ConnectExpressProcessSummaryReportData.class);
		temp.put("mqmftft",    MQMFTFileTransferReportData.class);
		temp.put("gisps",      GISBusinessProcessSummaryReportData.class);
		temp.put("gispd",      GISBusinessProcessDetailReportData.class);
		temp.put("gisft",      GISFileTransferReportData.class);
		temp.put("ftpft",      FtpFileTransferReportData.class);
		temp.put("faps",       FileAgentProcessSubmitReportData.class);
		temp.put("alerts",     ControlCenterAlertsSummaryReportData.class);
		temp.put("usersroles", UserReportData.class);
		temp.put("license",    LicenseReportData.class);
		temp.put("status",     ServerStatusReportData.class);
		temp.put("highwatermark", HighWatermarkReportData.class);
		temp.put("monFileTrans", MonthlyFileTransferActivityReportData.class);
		temp.put("ndmissnetmap", NodeDiscoveryMissingNetmapReportData.class);
		temp.put("ndinactivenetmap",NodeDiscoveryInactiveNetmapReportData.class);
		temp.put("ndnetmapsumm", NetmapSummaryReportData.class);
		temp.put("ndtopology", NodeDiscoveryNetworkTopologyReportData.class);
		temp.put("slcSummary",   SlcSummaryJasperReportData.class);
		temp.put("auditlog",   AuditLogReportData.class);
		temp.put(CCReport.TYPE_NETMAP_NODE,       ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_NETMAP_MODE,       ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_NETMAP_COMMPATH,   ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_INITPARMS,         ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_SP_NODES,          ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_SP_KEYCERT,        ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_SP_TRUSTEDCERT,    ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_SP_CIPHERSUITES,   ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_USER_AUTH,         ConfigObjectReportData.class);
		temp.put(CCReport.TYPE_USER_PROXY,        ConfigObjectReportData.class);
		temp.put("serverInv",  ServerInventoryReportData.class);
		temp.put("sfgRouteProducer",  SFGRouteDetailProducerReportDatav2.class);
		temp.put("sfgRouteConsumer",  SFGRouteDetailConsumerReportData.class);
		temp.put("versions", ConfigVersionsReportData.class);
		temp.put("configchangesaudit", ConfigChangesAuditReport.class);
		temp.put("sspConfigChanges", SSPConfigChangesReportData.class);
		temp.put("cdConfigChanges", CDConfigChangesReportData.class);
		temp.put("sccConfigChanges", SCCConfigChangesReportData.class);

		reportDataLUT = Collections.unmodifiableMap(temp);

		// rf is initialized earlier in textual order, and static initializers run top to bottom,
		// so it is ready here.
		String[] sevs1 = rf.getStrings("eventType.options");
		String[] ids = rf.getStrings("eventType.ids");

		// Index 0 of each array is skipped; each later id pairs with the option at the same index,
		// so the options array must be at least as long as the ids array.
		for (int i = 1; i < ids.length; i++) 
			idMap.put(ids[i], sevs1[i]);
		
		String[] comboSevs1 = rf.getStrings("eventTypeCombo.options");
		String[] comboIds = rf.getStrings("eventTypeCombo.ids");

		for (int i = 1; i < comboIds.length; i++) 
			comboIdMap.put(comboIds[i], comboSevs1[i]);
	}

	/**
	 * Only three-element List values count. Example: ["Servers","Equals","A|B"] plus a group
	 * holding A and C yields A, B and C once each, in hash-set order. The two specified flags are
	 * set whenever their column appears, even if the value isn't a String, and this class never
	 * resets them.
	 */
	public List getSelectedServers(Map values) {
		Collection vals = values.values();
		Iterator it = vals.iterator();

		ArrayList criteriaList = new ArrayList();
		
		while (it.hasNext()) {
			Object o = it.next();

			if (o instanceof List)
				criteriaList.add(o);
		}


		List selectedServers = new ArrayList();
		List selectedGroups= new ArrayList();

		for (int i = 0; i < criteriaList.size(); i++) {
			List data = (List) criteriaList.get(i);

			if (data.size() == 3) {
				String column = (String) data.get(0);
				
				if (column.equals("Servers")) {
					isserverSpecified = true;
					
					if (data.get(2) instanceof String) {
                                                String oper = (String) data.get(1);
                                                
                                                // Any operator whose lower-cased text contains
                                                // "equals" qualifies; server values under other
                                                // operators are ignored, while group values below
                                                // are taken under any operator.
                                                if (oper != null && oper.toLowerCase().indexOf("equals") >= 0) {
						// The pipe is escaped because split takes a regular expression, where a
						// bare | would split between every character.
						String[] servers = ((String) data.get(2)).split("\\|");
						selectedServers.addAll(Arrays.asList(servers));
                                                }
					}
				}
				
				if (column.equals("Server Groups")) {
					isgroupSpecified = true;
					if (data.get(2) instanceof String) {
						String[] groups = ((String) data.get(2)).split("\\|");
						selectedGroups.addAll(Arrays.asList(groups));
					}
				}
			}
		}

		Set selectedNodes = getNodeNames(selectedServers, selectedGroups);

		return new ArrayList(selectedNodes);
	}

	/**
	 * Group members are added first and named servers after; the set drops duplicates, and null or
	 * empty group names are skipped.
	 */
	private Set getNodeNames(List servers, List groups) {

		Set nodeNames = new HashSet();

		for (Iterator it = groups.iterator(); it.hasNext(); ) {
			try {
				String grpName = (String)it.next();

				if (grpName != null && grpName.length() > 0)
					nodeNames.addAll(tierBehavior.getServerIdsForGroup(grpName));
			} catch (CCException ex) {
				// A CCException is passed on to the caller so that an incomplete server list is
				// never returned.
				throw new IllegalStateException("Unable to get server ids for group", ex);
			}
		}

		for (Iterator it = servers.iterator(); it.hasNext(); ) {
			String nodeName = (String)it.next();

			nodeNames.add(nodeName);
		}

		return(nodeNames);
	}

	/**
	 * Returns the Cognos report specification file name.
	 */
        public abstract String getCognosReportSpecificationFileName();
	
	/**
	 * @return the tableNameReturnedbyEngine
	 */
	public String getTableNameReturnedbyEngine() {
		return tableNameReturnedbyEngine;
	}
	
	/**
         * @param tableNameReturnedbyEngine the tableNameReturnedbyEngine to set
         */
	public void setTableNameReturnedbyEngine(String tableNameReturnedbyEngine) {
		this.tableNameReturnedbyEngine = tableNameReturnedbyEngine;
	}
	
    public Map buildParamMap(Map values) {
	HashMap result = new HashMap();
	
	result.put("criteria", getCriteriaString(values));
	result.put("sort", getSortString(values));

	return(result);
    }

    /**
     * Writes one line per ArrayList value of size three (other List types are skipped here, unlike
     * in getSelectedServers): column, four spaces, operator, four spaces, value, in the map's key
     * order. Returns "No Criteria" for a null or empty map or when no line was written.
     */
    public String getCriteriaString(Map values) {
	String s = "No Criteria";

	if (values == null || values.size() == 0)
	    return s;
	
	StringBuffer sb = new StringBuffer();

	for (Iterator iter = (values.keySet().iterator()); iter.hasNext(); ) {
	    Object e = iter.next();
	    Object val = values.get(e);
	    			
	    if (val instanceof ArrayList) {
		ArrayList l = (ArrayList) val;
		
		if (l.size() == 3) {
		    sb.append((l.get(0) != null) ? l.get(0).toString() : "");
		    sb.append("    ");
		    sb.append((l.get(1) != null) ? l.get(1).toString() : "");
		    sb.append("    ");
		    
                    // Event-type columns show labels instead of ids: each pipe-separated id is
                    // looked up and the labels rejoined with pipes, e.g. ["Event
                    // Type","Matches","1|2"] shows the idMap labels for 1 and 2.
                    if (l.get(0) != null && l.get(2) != null && (l.get(0).toString().contains("Event Type") || l.get(0).toString().contains("EVENT_TYPE"))){
                        Object o = l.get(2).toString();
                        StringBuffer value1 = new StringBuffer("");
                        if(o != null){
                            String[] sels = o.toString().split("\\|");
                            for(int j = 0; j < sels.length; j++){
                                if((l.get(1) != null) && l.get(1).toString().toLowerCase().contains("matches")){
                                    value1.append(idMap.get(sels[j].toString()));
                                }else{
                                    value1.append(comboIdMap.get(sels[j].toString()));
                                }
                                if(j < sels.length - 1){
                                    value1.append("|");
                                }
                            }
                        }
                    	sb.append((l.get(2) != null) ? value1.toString(): "");
                    }else{
                    sb.append((l.get(2) != null) ? l.get(2).toString(): "");
                    }
		   sb.append("\n");
		}
	    }
	}

	if (sb.length() > 0)
	    s = sb.toString();

	return s;
    }

    public void buildSubParamMap(Map values, String data) {
    }
    
    /**
     * Emits, for each name in "usercolumns", the text of values.get(name) on its own line.
     * "usercolumns" must be absent, a String[] or another Object[], whose elements become strings
     * through toString.
     */
    public String getSortString(Map values) {
        String s = "";

        if (values == null || values.size() == 0)
            return s;

        List userColumns = new ArrayList();
        
        Object o = values.get("usercolumns");
        
        String[] cols = null;
        
        if (o instanceof String[]) 
            cols = (String[]) values.get("usercolumns");
        else {
            Object[] obj = (Object[]) values.get("usercolumns");
            
            if (obj != null) {
                cols = new String[obj.length];
                
                for (int i = 0; i < obj.length; i++) {
                    cols[i] = obj[i].toString();
                }
            }
        }
        
        if (cols != null)
            userColumns = Arrays.asList(cols); 
        
        StringBuffer sb = new StringBuffer();
        
        if (cols != null)
            for (int i = 0; i < cols.length; i++) {                
                    // Every listed column must be a key with a non-null value, or this line throws
                    // NullPointerException.
                    sb.append(values.get(cols[i]).toString());
                    sb.append("\n");
                }

        if (sb.length() > 0)
            s = sb.toString();

        return s;
    }

    /**
     * Tests substring containment, not equality: list ["AB"] with val "XABY" gives true, with val
     * "A" false. A null val or null element never matches.
     */
    public static boolean containsVal(java.util.List list, Object val) {
        Iterator iterator = list.iterator();
        boolean contains = false;
        
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (val != null && object != null && val.toString().contains(object.toString())) {
                contains = true;
                break;
            }
        }
    
        return contains;
    }
    
    /**
     * The base version returns null, so callers get null unless the concrete class overrides it.
     */
    public String[] generateMultipleCSVData( Map values ) throws com.obbenor.scc.client.proxy.CCException {
        return (String [])null;
    }
    
    public String getSubReportName () {
        return( subReportName );
    }
    
    public int getParentIndex () {
        return( parentIndex );
    }
}
