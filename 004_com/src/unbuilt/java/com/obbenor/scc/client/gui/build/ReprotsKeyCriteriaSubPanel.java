/*
 * Edits the key criteria of a report in a wizard. A parameter table under the component "filter"
 * holds rows of keyword, operation and value, and each row is stored in the values map as a
 * three-element list. setValues loads the table, appends UTC to date values that lack a known time
 * zone, and adds a default "Greater than Today 0:00" date row when none was passed in. getValues
 * reads the table back and rebuilds addXmltags from the list-valued keys. validate then uses those
 * keys: some criterion must exist, restricted users need a server criterion, and the high
 * watermark, GIS and FTP report types add their own server, limit and duration rules.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class ReprotsKeyCriteriaSubPanel extends SubPanel {
	protected  List defaultDateCriteria = new ArrayList(); // Defaults to DATE_TIME Greater than Today 0:00
	/**
	*  Validate a reports Selection Key Criteria  panel with a key and criteria (operation and value).
	*  when a keyword is added to the key list box, a record with an operation and a value
	*  is added to the criteria table.
	*/
	protected ControlCenterProxy cc;
	protected CCUser user;
	
	public ReprotsKeyCriteriaSubPanel(PanelManager manager) {
		super(manager, "keyfilterpanel");
		// The proxy and its current user are fetched once at construction; validate later asks
		// this user whether it is restricted.
		cc = ControlCenterProxy.getInstance();
		user = cc.getUser();
		// No criterion keys are known until getValues collects them from the table, so validate
		// throws the required-field error if it runs before getValues has found any.
		addXmltags = new String[] {};

	}

	public void init() {
		super.init();
		// The table is reached through its scroll pane; the instanceof test also skips this step
		// when no "filter" component exists, since it is false for null.
		CCScrollPane cols = (CCScrollPane) panel.getComponentByName("filter");
		if (cols instanceof JScrollPane) {
			CCJParamTable paramTable = (CCJParamTable) cols.getComp();
			paramTable.setDialog(manager.getDialog());
		}
		// The entries are in the order keyword, operation, value, the same shape getCriteriaValue
		// reads; setValues adds the default row only while the list still holds exactly these
		// three entries.
		defaultDateCriteria.add("DATE_TIME"); // default date keyword for reports
		defaultDateCriteria.add("Greater than"); // default operation
		defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId()); // default value
	}

	public void setValues(Map values) {
		// The table is filled here from the incoming map and again at the end, after date values
		// are given a zone and a default date row may have been added.
		setComponentValue("filter", values); // sets value in the ParamTableModel
		boolean hasDateTime = false;
		Set keys = values.keySet();
		for (Iterator keyIt = keys.iterator(); keyIt.hasNext();) {
			Object o = keyIt.next();
			// Any key whose text contains DATE counts as an existing date criterion, even when its
			// value is not a list and so is not adjusted.
			if(o.toString().indexOf("DATE") != -1){ //check if there is any DateTime key criteria
				hasDateTime = true;
				//If the DATE_TIME filter value does not have a timezone appended,
				//set it to UTC
				ArrayList dateList = null;
				if(values.get(o.toString()) instanceof ArrayList) {
					dateList = (ArrayList)values.get(o.toString());
					// Element 2 is the value, and its last space-separated word is tested as a
					// time zone id. For example, "Today 0:00" ends in "0:00", which is not a zone,
					// so it becomes "Today 0:00 UTC"; a blank value is left as it is.
					String datetime = (String)dateList.get(2);
					String[] datetimes = datetime.split(" ");
					if(datetime.trim().length()>0 && (CCTimeZones.getTimeZone(datetimes[datetimes.length-1])) == null) {
						datetime += " UTC";
						dateList.set(2, datetime);
						values.put(o.toString(), dateList);
					}						
				} 
			}
		}

		String dateKeyword = "";
		boolean hasDateKeyword = false;
		CCScrollPane cols = (CCScrollPane) panel.getComponentByName("filter");
		if (cols instanceof JScrollPane) {
			Object to = (CCJParamTable) cols.getComp();
			if (to instanceof CCJParamTable) {
				CCJParamTable t = (CCJParamTable) to;
				ParamTableModel m = (ParamTableModel) t.getModel();
				String keywords[] = m.getKeywords();
				for (int i = 0; i < keywords.length; i++) {
					String k = keywords[i];
					// The first table keyword containing DATE becomes the keyword of the default
					// row, so a table whose date column has another name than DATE_TIME still gets
					// a matching default.
					if (k.indexOf("DATE") !=-1){
						dateKeyword = k; // record date column keyword to set the default criteria if date criteria not set in values
						defaultDateCriteria.set(0, dateKeyword); // set key word in case it is different from DATE_TIME.
						hasDateKeyword = true;
						break;
					}
				}
			}
			((CCJParamTable) cols.getComp()).setDialog(manager.getDialog());
		}

		if(!hasDateTime && hasDateKeyword && defaultDateCriteria.size()==3){ //No DateTime criteria inherited, so use a default one
			// The key joins keyword and operation, e.g. "DATE_TIME-Greater than". A cloned list
			// goes in, so later edits to the row do not change defaultDateCriteria itself.
			values.put(dateKeyword+"-Greater than", (ArrayList) ((ArrayList)defaultDateCriteria).clone());
		}
		else if(!hasDateKeyword){
			values.remove(dateKeyword+"-Greater than"); //remove a leftover default date criteria
		}
		setComponentValue("filter", values); //Refresh the filter
		// The icon and label come from the report type entries of the same map.
		String id = (String) values.get("_typeName");
		String icon = (String) values.get("_type");
		setIconAndLabel(id, icon);
	}

	public void getValues(Map values) {
		// Table rows are copied into values first. The loop then treats every key whose value is a
		// List as a criterion, whatever wrote it into the map.
		getComponentValue("filter", values);
		CCScrollPane cols = (CCScrollPane) panel.getComponentByName("filter");
		CCJParamTable table = null;
		if (cols instanceof JScrollPane) {
			table = (CCJParamTable) cols.getComp();
		}
		if (table != null) {
			ParamTableModel m = (ParamTableModel) table.getModel();
			String keywords[] = m.getKeywords();
			ArrayList list = new ArrayList();
			Set keys = values.keySet();
			for (Iterator keyit = keys.iterator(); keyit.hasNext();) {
				Object key = keyit.next();
				if (values.get(key) instanceof java.util.List) { // Keys values may be lists
					list.add(key.toString());
				}
			}
			// addXmltags is replaced only when the table is found; otherwise the keys from an
			// earlier call remain.
			addXmltags = (String[]) list.toArray(new String[0]);
		}
	}

	public void validate(Map values) throws CCException {
		// An empty key list means no criterion was entered, and the error carries the filter tag
		// name.
		if (addXmltags == null || addXmltags.length == 0) {
			CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.filter"));
			ex.setTagName("filter");
			throw ex;

		} else {
			//if user is restricted, it must have server criteria defined
			if (user.isRestricted()) {
				// A restricted user passes only if some criterion key contains server, nodes or
				// NODE_ID; only the key names are tested here, not their values.
				boolean hasServers = false;
				for (int i = 0; i < addXmltags.length; i++) {
					if (addXmltags[i].indexOf("server") != -1 
							|| addXmltags[i].indexOf("nodes") !=-1 || addXmltags[i].indexOf("NODE_ID") !=-1) {
						hasServers = true;
						break;
					}
				}
				if (!hasServers) {
					CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
					ex.setTagName("filter");
					throw ex;
				}
			}
			String reportType = (String) values.get("reporttype");
			//Validate DataTransfer(High Watermark) Report requirements
			if (reportType.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
				// Unlike the restricted-user check, a server criterion must also have a non-empty
				// value here. The limit and maxprocduration values are gathered into a separate
				// map, so the Validator sees only those two.
				boolean hasServers = false;
				
				Map val = new HashMap();
				
				Iterator iter = values.keySet().iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					if (key.toString().indexOf("server") != -1) {
						Object o = getCriteriaValue(key, values);
						if (o != null && o.toString().length() > 0) {
							hasServers = true;
						}
					}
					if (key.toString().indexOf("limit") != -1) {
						val.put("limit", getCriteriaValue(key, values));
					}
					if (key.toString().indexOf("maxprocduration") != -1) {
						val.put("maxprocduration", getCriteriaValue(key, values));
					}
				}
	
				if (!hasServers) {
					CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
					ex.setTagName("filter");
					throw ex;
				}
				
				Validator v = new Validator (val);
				v.checkRequired("limit");
				v.checkRequired("maxprocduration");
				v.checkTime("maxprocduration");
				// maxprocduration is read as hours, or as hours:minutes when it has two parts. For
				// example, "2:30" gives 2*3600 + 30*60 = 9000 seconds, which is 9,000,000 ms.
				String[] parts = ((String)val.get("maxprocduration")).split(":");
				if(parts!=null && parts.length!=0 && parts[0]!=null){
					int maxdur = Integer.parseInt(parts[0])*3600 + (parts.length==2? Integer.parseInt(parts[1])*60: 0) ;
					long maxprocmillis = maxdur*1000;
					// The duration must fit between the report's start and end dates. A missing
					// end date counts as now, and a missing start date throws. For example, a
					// start two hours before now with no end gives 7,200,000 ms, so "2:30" is
					// rejected.
					Date[] dates = HighWatermarkReportData.getDates(values);
					if(dates!=null && dates[0]!=null){
						//check maxprocduration < (dateEnd - dateStart)
						if(dates[1]==null)
							dates[1]=new Date();
						long time = dates[1].getTime()-dates[0].getTime();
						if(maxprocmillis>time)
							throw CCException.create(this.rf.getMessageString("msg.invalidDatesStEndMaxproc"));
	
					}else{
						throw CCException.create( this.rf.getMessageString("msg.invalidDatesStEnd") );
					}
					
				}else{
					throw CCException.create("msg.nomaxprocduration");
				}
			}
			else if (reportType.startsWith(ReportsWizard.TYPE_GISREPORTS)){
				// GIS reports must specify exactly one server
				boolean hasServers = false;
				boolean multipleServers = false;
				Map val = new HashMap();
				Iterator iter = values.keySet().iterator();
				// The loop stops at the first server key with a non-empty value, so only that
				// value is tested for a separator: "a|b" fails as multiple servers, while "a"
				// passes.
				while (iter.hasNext() && !hasServers) {
					Object key = iter.next();
					if (key.toString().indexOf("server") != -1) {
						Object o = getCriteriaValue(key, values);
						if (o != null && o.toString().length() > 0) {
							hasServers = true;
							//a | separates more than one server
							if (o.toString().indexOf("|") > -1) {
								multipleServers = true;
							}
						}
					} 
				}
								
				if (!hasServers) { 		
					CCException ex = new CCException("msg.noOneServerSelected", rf.getMessageString("tagName.filter"));
					ex.setTagName("filter");
					throw ex;
				}
				else if (multipleServers) 		
				{
					CCException ex = new CCException("msg.multipleServerSelected", rf.getMessageString("tagName.filter"));
					ex.setTagName("filter");
					throw ex;
				}

			}
			else if (reportType.startsWith(ReportsWizard.TYPE_FTPREPORTS)){
				// FTP reports must specify at least one server
				boolean hasServers = false;
				boolean multipleServers = false;
				Map val = new HashMap();
				Iterator iter = values.keySet().iterator();
				// This is the same scan as for GIS reports, but only the presence of a non-empty
				// server value decides; a | in the value is accepted.
				while (iter.hasNext() && !hasServers) {
					Object key = iter.next();
					if (key.toString().indexOf("server") != -1) {
						Object o = getCriteriaValue(key, values);
						if (o != null && o.toString().length() > 0) {
							hasServers = true;
							if (o.toString().indexOf("|") > -1) {
								multipleServers = true;
							}
						}
					} 
				}
								
				if (!hasServers) { 		
					CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
					ex.setTagName("filter");
					throw ex;
				}

			}
		}
	}

	/**
	 * Criteria are stored as [keyword, operation, value] lists, as in defaultDateCriteria. The
	 * value at index 2 is returned, and null is returned for a missing key, a non-list or a list
	 * of any other size.
	 */
	public Object getCriteriaValue(Object key, Map m) {
		Object c = m.get(key);
		if (c instanceof List && ((List) c).size() == 3) {
			return ((List) c).get(2);
		}
		return null;
	}
}
