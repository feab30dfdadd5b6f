/*
 * Drives the filter-criteria step of the report wizard: it moves a shared value map into and out
 * of the "filter" parameter table, and checks that map. Each criterion is a three-element list
 * (label, operator, value) stored under a key such as "date-Greater than". setValues adds default
 * criteria for the chosen report type, then pushes the map into the table. getValues reads the
 * table back and records every list-valued key in addXmltags. validate relies on that record and
 * on the map to check server or node selection, per-type rules and forbidden quote characters;
 * init must run first because it binds paramTable.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class ReportsCriteriaSubPanel extends SubPanel
{
	/**
	 * Default date criterion that setValues rebuilds for each report. It is copied into the value
	 * map only when it ends up with exactly three entries.
	 */
	protected List defaultDateCriteria = new ArrayList();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * The user is read once, when the panel is built; its restricted flag decides whether validate
	 * demands a server or node criterion.
	 */
	protected CCUser user = cc.getUser();

	// indices into a criteria list (key, operator, value)
	public static final int CRITERIA_KEY = 0;
	public static final int CRITERIA_OPERATOR = 1;
	public static final int CRITERIA_VALUE = 2;
	/**
	 * Set only by init, and only when the "filter" component is a scroll pane; otherwise it stays
	 * null and validate skips validateCriteria.
	 */
	protected CCJParamTable paramTable;
	/**
	 * @param manager
	 */
	public ReportsCriteriaSubPanel(PanelManager manager)
	{
		super(manager, "filterpanel"); //NLS-1

		// Starts empty, so validate rejects the step until getValues has recorded at least one
		// list-valued key.
		addXmltags = new String[] {};
	}
	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#init()
	 */
	public void init()
	{
		super.init();
		
		
		CCScrollPane scroll = (CCScrollPane) panel
				.getComponentByName("filter"); //NLS-1
		// The instanceof test is also false for null, so a missing "filter" component leaves
		// paramTable unset instead of throwing.
		if (scroll instanceof JScrollPane) {
			((CCJParamTable) scroll.getComp())
			.setDialog(manager.getDialog());
			paramTable = (CCJParamTable) scroll.getComp();
		}
		if (scroll instanceof JScrollPane) {
			// Installs the dynamic operations from AuditLogUtils on the table.
			Map dynamicOptions = AuditLogUtils.getDynamicOperations();
			paramTable.setDynamicOptions(dynamicOptions);
		}

		// default date criteria
		defaultDateCriteria.add("Date/Time"); //NLS-1
		defaultDateCriteria.add("Greater than"); //NLS-1
		defaultDateCriteria.add("Today 0:00"); //NLS-1

	}
	public void getValues(Map values)
	{
		// The table contents are copied into values first, so the scan below sees what the user
		// entered.
		getComponentValue("filter", values); //NLS-1
		
		CCScrollPane scroll = (CCScrollPane) panel
				.getComponentByName("filter"); //NLS-1
			CCJParamTable table = null;
			if (scroll instanceof JScrollPane) {
				table = (CCJParamTable) scroll.getComp();
			}	
	// Uses the paramTable bound in init, not the local table found above.
	if(panel.isReadOnly())
	paramTable.setEnabled(false);
	
		if (table != null) {
			ParamTableModel ptm = (ParamTableModel) table.getModel();
			ptm.getKeywords();
			ArrayList list = new ArrayList();
			Set keys = values.keySet();
			Iterator keyit = keys.iterator();
			// Every key whose value is a List becomes a tag. For example, {"date-Greater than":
			// [three items], "reporttype": "alerts"} gives addXmltags = ["date-Greater than"],
			// because plain string entries are left out.
			while (keyit.hasNext()) {
				Object key = keyit.next();
				if (values.get(key) instanceof List)
					list.add(key.toString());
			}
			addXmltags = (String[]) list.toArray(new String[0]);
		}
	}

	public void setValues(Map values)
	{
		
		String reportType = ((String) values.get("reporttypevalue"));
		// reportId is dereferenced at once by startsWith, so the map must hold a "reporttype"
		// string. Ids beginning with "db" skip every default below.
		String reportId = ((String) values.get("reporttype"));
		
		defaultDateCriteria.clear();
		
		if (!reportId.startsWith("db")) {
			// Picks the date label. "alerts" gets "Alert Date/Time". Ids starting GIS, FAPS, SFG,
			// CX or FTP, or whose first two letters are "AD" in any case (e.g. "adhocEvents"), get
			// "Event Date/Time". The audit log and config-change reports get "Date Time", and all
			// others get "Date/Time".
			if (reportId != null && reportId.equals("alerts")) {
				defaultDateCriteria.add("Alert Date/Time"); //NLS-1
			} 
			else if (reportId != null 
					&& (reportId.toUpperCase().startsWith("GIS")
					|| reportId.toUpperCase().startsWith("FAPS")
					|| reportId.toUpperCase().startsWith("SFG")
					|| reportId.toUpperCase().startsWith("CX")
					|| reportId.toUpperCase().substring(0, 2).equalsIgnoreCase("ADHOC".substring(0, 2))
					|| reportId.toUpperCase().startsWith("FTP"))) {
				defaultDateCriteria.add("Event Date/Time"); 
			}
			else if (reportId != null && reportId.equals("auditlog")) {
				defaultDateCriteria.add("Date Time");
			} else if (reportId != null && (reportId.equals("sspConfigChanges")
					|| reportId.equals("cdConfigChanges")
					|| reportId.equals("sccConfigChanges")))
				defaultDateCriteria.add("Date Time"); // no /
			else
				defaultDateCriteria.add("Date/Time");
			defaultDateCriteria.add("Greater than"); //NLS-1
			// For this report the value is midnight on the same day one month back, formatted
			// MM/dd/yyyy and followed by the preferred time zone id.
			if (reportId != null && reportId.equals("ndinactivenetmap")) { //defaults to 1 month
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
				cal.add(Calendar.MONTH, -1);
				defaultDateCriteria.add(df1.format(cal.getTime()) + " 0:00 " + CCTimeZones.getPrefTimeZoneId());
			} else { 
				// "status" gets no value, so the list stays at two entries and the size check
				// below never adds a default date for it.
				if (reportId != null && !reportId.equals("status"))
					defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId()); //NLS-1
			}
			
			
			
			// True when any tag name configured for this report type under
			// "<reporttype>.param.tagNames" contains "date", ignoring case.
			boolean hasDateKeyword = false;
			String [] allTagList =  rf.getStrings(((String)values.get("reporttype"))+".param.tagNames", new String[0]);
			for ( int i = 0; i < allTagList.length; i++ ) {
				if ( allTagList[i].toLowerCase().indexOf("date") != -1) {
					hasDateKeyword = true; 
					break;
				}
			}
			
			// True when the map already has a key containing "date". For ArrayList values, the
			// third element gets " UTC" appended unless its last space-separated token is a known
			// time zone, so "Today 0:00" becomes "Today 0:00 UTC". Blank values are left
			// unchanged.
			boolean hasDateTime = false;
			Set keys = values.keySet();
			Iterator keyIt = keys.iterator();
			while (keyIt.hasNext()) {
				Object o = keyIt.next();

				if(o.toString().toLowerCase().indexOf("date") != -1) {
					hasDateTime = true;
					ArrayList dateList = null;
					if (values.get(o.toString()) instanceof ArrayList) {
						dateList = (ArrayList) values.get(o.toString());
						
						String datetime = (String) dateList.get(2);
						String[] datetimes = datetime.split(" ");
						// add UTC to Date if there is no time zone at the end of the datetime
						if (datetime.trim().length() > 0 && CCTimeZones.getTimeZone(datetimes[datetimes.length-1]) == null) {
							datetime = datetime + " " + "UTC";
							dateList.set(2, datetime);
							values.put(o.toString(), dateList);
						}
						
					}
					
				}
			}
			
			
			if ( !reportId.equals("dber") && !reportId.equals("dbcd") && !reportId.equals("dbce") ) { // do not ask for date criteria for DB reports
				// Adds the default only when no date criterion exists yet, the report supports
				// one, and the default is complete. Each entry is a clone, so the map never shares
				// the list that the next setValues clears.
				if ( !hasDateTime && hasDateKeyword &&  defaultDateCriteria.size() == 3 ) // if report has virtual date as criteria
				{
					if (reportId.equals("auditlog")) {
						// The audit log and config-change reports key their default date under
						// LOG_DATE_TIME rather than date.
						values.put("LOG_DATE_TIME-Greater than", ((ArrayList)((ArrayList) defaultDateCriteria).clone()));
					}
					else if (reportId.equals("sspConfigChanges")
							|| reportId.equals("cdConfigChanges")
							|| reportId.equals("sccConfigChanges")) {
						values.put("LOG_DATE_TIME-Greater than", ((ArrayList) ((ArrayList) defaultDateCriteria).clone()));
					} else {
						values.put("date-Greater than", ((ArrayList) ((ArrayList) defaultDateCriteria).clone()));
					}
					// Alerts also get an upper bound at the end of today.
					if (reportId.equals("alerts")) {
						List<String> dateCriteria = new ArrayList<String>();
						dateCriteria.add("Alert Date/Time"); //NLS-1
						dateCriteria.add("Less than"); //NLS-1
						dateCriteria.add("Today 23:59 " + CCTimeZones.getPrefTimeZoneId()); //NLS-1
						values.put("date-Less than", ((ArrayList)((ArrayList) dateCriteria).clone())); //NLS-1
					}
				} else if ( !hasDateKeyword )
				{
					// Reports without a date tag drop any date criteria carried over in the map.
					values.remove("date-Greater than");
					values.remove("date-Less than");
					values.remove("LOG_DATE_TIME-Greater than");
				}

				// add default start month and end month for monthly file transfer report
				if (reportId.equals("monFileTrans") && !values.containsKey("endmonth-Equals") && !values.containsKey("startmonth-Equals")) {
					Calendar cal = Calendar.getInstance();
					String timeZoneId = CCTimeZones.getPrefTimeZoneId();
			    	cal.setTimeZone(CCTimeZones.getTimeZone(timeZoneId));
					int currentMonth = cal.get(Calendar.MONTH) + 1;
					String currentMonthLabel = ((currentMonth < 10) ? "0" : "") + currentMonth; //NLS-1
			    	List<String> startCriteria = new ArrayList<String>();
			    	startCriteria.add("Starting Month"); //NLS-1
			    	startCriteria.add("Equals"); //NLS-1
			    	startCriteria.add(currentMonthLabel);
			    	values.put("startmonth-Equals", startCriteria); //NLS-1
			    	List<String> endCriteria = new ArrayList<String>();
			    	endCriteria.add("Ending Month"); //NLS-1
			    	endCriteria.add("Equals"); //NLS-1
			    	endCriteria.add(currentMonthLabel);
			    	values.put("endmonth-Equals", endCriteria); //NLS-1
				}
				// Each helper adds its criterion only if it is absent, so user-entered values
				// survive.
				if(reportId.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
					// default parameters for HighWaterMark: Limit=0, MaxProcDuration=server config value
					putLimitCriteriaValue (values);
					putMaxProcCriteriaValue(values);
				}
			}
		}	
			
		// Defaults are added before the map reaches the table, so they appear as rows. The title
		// and icon come from "_typeName" and "_type".
		setComponentValue("filter", values); //NLS-1
		// sets icon and title based on selected report
		String id = (String) values.get("_typeName");
		String icon = (String) values.get("_type");
		this.setIconAndLabel(id, icon);

	}

	public void validate(Map values) throws CCException
	{
		// The checks run in order: empty selection, restricted-user servers, report-specific
		// rules, quote characters, then the table's own validation. The first failure throws with
		// tag "filter".
		if (addXmltags == null || addXmltags.length == 0) {
			// no criteria selected
			CCException ccEx = new CCException("msg.RequiredField", rf.getMessageString("tagName.filter")); //NLS-1	
			ccEx.setTagName("filter"); //NLS-1	
			throw ccEx;
		}
		else if (user.isRestricted()) {
			//check for at least one server or node
			boolean hasServers = false;
			// A restricted user needs a non-empty value under a tag containing "server" or
			// "nodes". The three config-change reports are exempt from this.
			for (int i=0; i<addXmltags.length; i++) {
				if ((addXmltags[i].indexOf("server") != -1) || (addXmltags[i].indexOf("nodes") != -1)) { //NLS-1
					Object o = getCriteriaValue(addXmltags[i], values);
					if (o != null && o.toString().length() > 0) {
						hasServers = true;
						break;
					}
				}
			}
			if (values.get("reporttype").equals("sspConfigChanges") || values.get("reporttype").equals("sccConfigChanges") || values.get("reporttype").equals("cdConfigChanges")) {
				hasServers = true;
			}
			if (!hasServers) {
				CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter")); //NLS-1	
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			}
		}

		String reportType = (String) values.get("reporttype"); //NLS-1

		if (reportType.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
			// Report specific validations.
			// Check that at least one server is selected
			boolean hasServers = false;
			// The limit and maxprocduration values are collected by substring match on every key,
			// so any key containing "limit" supplies the limit.
			Map val = new HashMap();
			Iterator iter = values.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				if (key.toString().indexOf("server") != -1) { //NLS-1
					Object o = getCriteriaValue(key, values);
					if (o != null && (o.toString().length() > 0)) {
						hasServers = true;
					}
				}
				if (key.toString().indexOf("limit") != -1) { //NLS-1
					val.put("limit", getCriteriaValue(key, values));
				}
				if (key.toString().indexOf("maxprocduration") != -1) { //NLS-1
					val.put("maxprocduration", getCriteriaValue(key, values));
				}
			}
			if (!hasServers) {
				CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter")); //NLS-1	
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			}
			// Check that limit is an integer >= 0 ; maxprocduration > 0 ; enddate - startdate >= maxprocduration
			Validator v = new Validator(val);
			v.checkRequired("limit"); //NLS-1
			v.checkNumber("limit", 0, Integer.MAX_VALUE); //NLS-1
			v.checkRequired("maxprocduration"); //NLS-1
			v.checkTime("maxprocduration"); //NLS-1
			
			// Converts "H:MM" to seconds. For example "2:30" gives 2*3600 + 30*60 = 9000 s, or
			// 9,000,000 ms, and "5" gives 18000 s.
			String[] parts = ((String)val.get("maxprocduration")).split(":"); //NLS-1
			if (parts == null || parts.length == 0 || parts[0] == null) {
				throw CCException.create("msg.nomaxprocduration"); //NLS-1
			}
			long maxdur = Integer.parseInt(parts[0]) * 60L * 60 +
			(parts.length == 2 ? Integer.parseInt(parts[1]) * 60 : 0);
			long maxprocmillis = maxdur * 1000;
			Date[] dates = HighWatermarkReportData.getDates(values);
			if (dates == null || dates[0] == null) {
				throw CCException.create(rf.getMessageString("msg.invalidDatesStEnd")); //NLS-1
			} else {
				// A missing end date counts as now. The start-to-end span must be at least the
				// maximum process duration.
				if (dates[1] == null) {
					dates[1] = new Date();
				}
				long time = dates[1].getTime() - dates[0].getTime();
				if (maxprocmillis > time) {
					throw CCException.create(rf.getMessageString("msg.invalidDatesStEndMaxproc")); //NLS-1
				}
			}
			// Returning here skips the quote-character check and paramTable.validateCriteria for
			// high-watermark reports.
			return;
			
		} else if (reportType.startsWith(ReportsWizard.TYPE_FTPREPORTS)) {
			// Report specific validations.
			// Check that at least one server is selected
			boolean hasServers = false;
			boolean multipleServers = false;
			Map val = new HashMap();
			Iterator iter = values.keySet().iterator();
			// The loop stops at the first non-empty server value.
			while (iter.hasNext() && !hasServers) {
				Object key = iter.next();
				if (key.toString().indexOf("server") != -1) { //NLS-1
					Object o = getCriteriaValue(key, values);
					if (o != null && (o.toString().length() > 0)) {
						hasServers = true;			
						if (o.toString().indexOf("|") > -1) {
							multipleServers = true;
						}
					}
				}
			}
			if (!hasServers) {
				CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter")); //NLS-1	
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			} 
		} else if (reportType.startsWith(ReportsWizard.TYPE_GISREPORTS)) {
			// Report specific validations.
			// Check that at least one server is selected
			boolean hasServers = false;
			boolean multipleServers = false;
			Map val = new HashMap();
			Iterator iter = values.keySet().iterator();
			while (iter.hasNext() && !hasServers) {
				Object key = iter.next();
				if (key.toString().indexOf("server") != -1) { //NLS-1
					Object o = getCriteriaValue(key, values);
					if (o != null && (o.toString().length() > 0)) {
						hasServers = true;			
						// A "|" in the server value means more than one server, which GIS reports
						// reject because they need exactly one.
						if (o.toString().indexOf("|") > -1) {
							multipleServers = true;
						}
					}
				}
			}
			if (!hasServers) {
				CCException ex = new CCException("msg.noOneServerSelected", rf.getMessageString("tagName.filter")); //NLS-1	
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			} 
			if (multipleServers) {
				CCException ex = new CCException("msg.multipleServerSelected", rf.getMessageString("tagName.filter")); //NLS-1
				ex.setTagName("filter"); //NLS-1
				throw ex;
			}
		} else if (reportType.startsWith(ReportsWizard.TYPE_NDREPORTS)) {
			// Report specific validations.
			// Check that at least one node is selected
			boolean hasServers = false;
			Map val = new HashMap();
			Iterator iter = values.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				// Only keys containing "nodes-Explorer" or "explorer-" count as a node selection.
				if (key.toString().indexOf("nodes-Explorer") != -1 || key.toString().indexOf("explorer-") != -1) { //NLS-1
					Object o = getCriteriaValue(key, values);
					if (o != null && (o.toString().length() > 0)) {
						hasServers = true;
					}
				}
			}
			if (!hasServers) {
				CCException ex = new CCException("msg.noExplorerNodeSelected", rf.getMessageString("tagName.filter")); //NLS-1	
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			} 

		}
		// check for invalid characters (these characters cause the Filter Criteria to display incorrectly)
		Iterator iter = values.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object o = getCriteriaValue(key, values);
			if (o == null) { 
				continue; 
			}
			String invalidChars = getInvalidChars(o.toString(), "'`\"");  
			if (invalidChars.length() > 0) {
				Object critKey = getCriteriaKey(key, values);
				if (critKey == null) {
					critKey = "";
				}
				CCException ex = new CCException("msg.InvalidCharacters", new String[] {critKey.toString(), invalidChars}); //NLS-1
				ex.setTagName("filter"); //NLS-1	
				throw ex;
			}
		}
		
		if (paramTable != null) 
			paramTable.validateCriteria();
	}
	public Object getCriteriaValue(Object key, Map m) {
		return getCriteriaByIndex(key, m, CRITERIA_VALUE);
	}
	public Object getCriteriaKey(Object key, Map m) {
		return getCriteriaByIndex(key, m, CRITERIA_KEY);
	}
	/**
	 * Only three-element lists count as criteria. Anything else yields null, so callers skip
	 * entries such as the report type string.
	 */
	public Object getCriteriaByIndex(Object key, Map m, int i) {
		Object c = m.get(key);
		if (c instanceof List && ((List) c).size() == 3) { //NLS-1
			return ((List) c).get(i);
		} else {
			return null;
		}
	}
	public void putLimitCriteriaValue(Map m) {
		if (!m.containsKey("limit-Equals")) { //NLS-1
			ArrayList l = new ArrayList();
			// The limit defaults to 0.
			l.add("Limit"); l.add("Equals"); l.add("0"); //NLS-1-2-3
			m.put("limit-Equals", l); //NLS-1
		}
	}
	public void putMaxProcCriteriaValue(Map m) {
		if (!m.containsKey("maxprocduration-Equals")) { //NLS-1
			try {
				// The server value is in milliseconds: 9,000,000 gives 9000 s, which is hrs 2 and
				// mins 30. A null result or any exception leaves the criterion out of the map.
				Object o = ControlCenterProxy.getInstance().getAgent().getHighWaterMarkReportMaxProcDuration();
				if (o != null) {
					long ol = (Long.parseLong(o.toString()))/1000; 
					int hrs = (int) (ol/3600); int mins = (int) ol % 3600 / 60;
					ArrayList l = new ArrayList();
					l.add("Max Process Duration"); l.add("Equals"); l.add(CCFormatUtil.formatHoursAndMinutes(hrs, mins));
					m.put("maxprocduration-Equals", l); //NLS-1
				}
			} catch (Exception e ) {}
		}
	}
	/**
	 * Returns each character of s that appears in cn, in order and with repeats. For example,
	 * "a'b'" checked against the quote set gives "''", and an empty result means the value passes.
	 */
	public static String getInvalidChars(String s, String cn) { 
		// check if any character in s is in cn
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			if (cn.indexOf(s.substring(i,i+1)) > -1) {
				sb.append(s.substring(i,i+1));
			}
		}
		return sb.toString();
	}
}
