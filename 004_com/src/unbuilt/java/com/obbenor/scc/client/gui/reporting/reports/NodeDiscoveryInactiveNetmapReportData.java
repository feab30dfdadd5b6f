/*
 * Builds the CSV data for an inactive netmap entries report from two user criteria: a server list
 * and a date/time. generateCSVData scans the List values of the criteria map, where each list
 * holds a label at index 0 and a value at index 2. It picks the time zone from the last word of
 * the date string and parses that string either as an absolute date or as "Today"/"Yesterday"
 * followed by a time. It then asks tierBehavior for the ids of the selected nodes and for the
 * report rows. The selnodeslist field is shared with buildParamMap, which lists the servers found
 * by the most recent generateCSVData call.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.common.CCTimeZones;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Node Discovery Inactive Netmap Report
 */
public class NodeDiscoveryInactiveNetmapReportData extends CCReportData
{
	/**
	 * Filled by generateCSVData and read by buildParamMap. It is cleared at the start of each
	 * call to generateCSVData, so it holds only the servers of the latest run.
	 */
	ArrayList selnodeslist = new ArrayList();
	
	@Override
	public String getJustFName()
	{
		return "NDInactiveNetmapEntires.jrxml";
	}

	@Override
	public String generateCSVData(Map values) throws CCException
	{
		// Get list of all explorer, discovered, and my nodes.
		// Filter the list of nodes under Protocol by Server that are selected by the end user.
		// Parse the selected date to generate the query.
		
		// get the list of nodes
		ArrayList expnodes = tierBehavior.getExplorerNodeList();
		ArrayList disnodes = tierBehavior.getDiscoveredNodeList();
		ArrayList mynodes = tierBehavior.getMyNodeList();
		String[] selnodes = new String[0];
		String dateStr = "";
		
		// The date stays at the current time if neither formatter can parse the string.
		Date date = new Date();

		Collection vals = values.values();
		Iterator it = vals.iterator();
		ArrayList criteriaList = new ArrayList();
		Object o = null;
		selnodeslist.clear();
		while(it.hasNext()){
			o = it.next();
			// Only List values count as criteria; any other map values are skipped.
			if(o instanceof List){
				criteriaList.add(o);
			}
		}
		// parse the criteria to get the string of selected nodes 
		for(int i=0;i<criteriaList.size();i++){
			if(((List)criteriaList.get(i)).get(0).toString().equals("Servers")){ 					
				// The value is pipe-separated, so "A|B" adds A and B; several Servers entries all
				// add to the list.
				selnodes = ((String)((List)criteriaList.get(i)).get(2)).split("\\|");				
				for(int j=0;j<selnodes.length;j++){
					selnodeslist.add(selnodes[j]);
				}
			}
			if(((List)criteriaList.get(i)).get(0).toString().equals("Date/Time")){
				dateStr = (String)((List)criteriaList.get(i)).get(2);				
			}
		}
		selnodes = (String[]) (String[])selnodeslist.toArray(new String[0]);
		String[] dateTimeValues = dateStr.split(" ");
		// Example: for "Today 08:30 UTC" the id is "UTC"; if CCTimeZones finds no zone for the id,
		// UTC is used.
		String tzId = dateTimeValues[dateTimeValues.length-1];
		java.util.TimeZone tz = CCTimeZones.getTimeZone(tzId);
		if(tz==null)
		{
			tz = CCTimeZones.getTimeZone("UTC");
		}
		// Both formatters get the zone before parsing, so an absolute date is read in that zone.
		this.tzwsdf.setTimeZone(tz);
		this.cdf.setTimeZone(tz);
		if(dateStr.indexOf("Today")==-1 && dateStr.indexOf("Yesterday")==-1){
			try{
				// tzwsdf is tried first, with cdf as the fallback.
				date = this.tzwsdf.parse(dateStr);
			}catch(ParseException spe){
				try{
					date = this.cdf.parse(dateStr);
				}catch(ParseException notime){
					
				}
			}
		}else{
			
			// The calendar starts at the current moment in the zone, and only the day and the
			// clock fields are changed.
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(tz);
			if(dateStr.indexOf("Today")!=-1){
				String[] strs = dateStr.split(" ");
				// The second word holds "HH:mm" or "HH:mm:ss"; seconds default to 0 when missing.
				String[] times = strs[1].split(":");
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
				cal.set(Calendar.SECOND, Integer.parseInt((times.length<3?"0":times[2])));					
				date = cal.getTime();
			}else{
				String[] strs = dateStr.split(" ");
				String[] times = strs[1].split(":");
				// For Yesterday the calendar moves back one day before the time is set.
				cal.add(Calendar.DATE, -1);
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
				cal.set(Calendar.SECOND, Integer.parseInt((times.length<3?"0":times[2])));					
				date = cal.getTime();
			}
		}
		
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes);
		String data = tierBehavior.query2csvgetInactiveNetmapEntriesReport(nodeids, date);
		
		return data;
	}
    
	/**
	 * Generates list of selected nodeIds.
	 * 
	 * @param expnodes
	 * @param disnodes
	 * @param mynodes
	 * @param selnodes
	 * @return nodeids
	 */
	private ArrayList getNodeIdsForNodeDiscoveryInactiveNetmapReportData(ArrayList expnodes,
			ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
		
		ArrayList nodeids = new ArrayList();

		// For each selected key, the first matching node in each of the three lists adds its id,
		// so one key can give up to three ids, in selection order.
		for(int i=0;i<selnodes.length;i++){
			for(int j=0;j<expnodes.size();j++){
				String selNode = selnodes[i];
				CCNodeObject ccno = (CCNodeObject)expnodes.get(j);
				String x = ccno.getKey();
				if(selnodes[i].equals(((CCNodeObject)expnodes.get(j)).getKey())){					
					nodeids.add(new Long(((CCNodeObject)expnodes.get(j)).getId()));
					break;
				}
			}
			for(int j=0;j<disnodes.size();j++){
				if(selnodes[i].equals(((CCNodeObject)disnodes.get(j)).getKey())){					
					nodeids.add(new Long(((CCNodeObject)disnodes.get(j)).getId()));
					break;
				}
			}
			for(int j=0;j<mynodes.size();j++){
				if(selnodes[i].equals(((CCNodeObject)mynodes.get(j)).getKey())){					
					nodeids.add(new Long(((CCNodeObject)mynodes.get(j)).getId()));
					break;
				}
			}
		}				
		return nodeids;
	}

	@Override
	public void initialize()
	{
		
	}
	
	@Override
	public java.util.Map buildParamMap(java.util.Map values)
	{
		StringBuffer selectedServers = new StringBuffer();
		// The servers are joined with ", ", e.g. [A, B] gives "A, B"; the result is empty before
		// any generateCSVData call.
		for(int i=0;i<selnodeslist.size();i++){
			selectedServers.append(selnodeslist.get(i).toString());
			if(i<(selnodeslist.size()-1)){
				selectedServers.append(", ");
			}
		}
		java.util.Map result = new HashMap();
		result.put("servers", selectedServers.toString());
		result.put("criteria", getCriteriaString(values));
		return result;
	}
}
