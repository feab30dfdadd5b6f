/*
 * Builds the Node Discovery inactive Netmap entries report for the selected servers as of a chosen
 * date. generateCSVData collects server names and the Date/Time criterion, turns the date text
 * into a Date in its stated time zone, maps the names to node ids through tierBehavior and fetches
 * the CSV for those ids and that date. buildParamMap reports the same server names, so it must run
 * after generateCSVData. generateCognosQuery reuses the CSV, sends it to the engine and selects
 * SERVER and INACTIVE_NODES from the returned table.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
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
 * Implementation to get data for the Node Discovery Inactive Netmap Entries Report
 */
public class NodeDiscoveryInactiveNetmapReportData extends CCReportData 
{

	/**
	 * Filled by generateCSVData and read by buildParamMap, so servers appear in the parameters
	 * only after data generation. Each run clears it first.
	 */
	ArrayList selnodeslist = new ArrayList();
	
    // Query components
    private String query = "SELECT " 
    	+  "SERVER, INACTIVE_NODES FROM ";
    

    @Override
    public String getJustFName() {
        return "NDInactiveNetmapEntires.jrxml"; 
    }

    @Override
    public String generateCSVData(Map values) throws CCException {
    	
    	ArrayList expnodes = tierBehavior.getExplorerNodeList();
    	ArrayList disnodes = tierBehavior.getDiscoveredNodeList();
    	ArrayList mynodes  = tierBehavior.getMyNodeList();
    	String [] selnodes = new String[0];
    	String dateStr = "";
    	// Kept as the current time when the date text cannot be parsed.
    	Date date = new Date();

        Collection vals = values.values();
        Iterator it = vals.iterator();
        ArrayList criteriaList =  new ArrayList();
        // Cleared so servers from an earlier run carry neither into this one nor into
        // buildParamMap.
        selnodeslist.clear();
        while (it.hasNext()) {
        	Object o = it.next();
        	if (o instanceof List) 
        		criteriaList.add (o);
        }

        for(int i=0;i<criteriaList.size();i++) {
        	if (((List)criteriaList.get(i)).get(0).toString().equals("Servers")) {
        		selnodes = ((String)((List)criteriaList.get(i)) .get(2)).split("\\|");
        		for (int j = 0; j < selnodes.length; j++) {
        			selnodeslist.add(selnodes[j]);
        		}
        	}
        	// Index 2 of the Date/Time entry holds text whose last space-separated word is a time
        	// zone id.
        	if (((List)criteriaList.get(i)).get(0).toString().equals("Date/Time")) {
        		dateStr = (String)((List)criteriaList.get(i)).get(2);
        	}
        }
		selnodes = (String[])selnodeslist.toArray(new String[0]);
		
		String[] dateTimeValues = dateStr.split(" ");
		// E.g. "Today 08:30 UTC" gives "UTC"; an id CCTimeZones does not return a zone for falls
		// back to UTC.
		String tzId = dateTimeValues[dateTimeValues.length - 1];
		TimeZone tz = CCTimeZones.getTimeZone(tzId);
		if (tz == null)
		    tz = CCTimeZones.getTimeZone("UTC");

		// Both inherited formatters are set to the chosen zone so parsed dates are read in it; the
		// zone stays set on those shared formatters after this call.
		tzwsdf.setTimeZone(tz);
		cdf.setTimeZone(tz);
		
		// Relative dates are built on a Calendar in that zone; the second word is H:M or H:M:S,
		// and missing seconds count as 0. E.g. "Yesterday 08:30 UTC" moves back one day and sets
		// 08:30:00.
		if (dateStr.indexOf("Today") != -1 || dateStr.indexOf("Yesterday") != -1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(tz);

			if (dateStr.indexOf("Today") != -1) {
				String[] strs = dateStr.split(" ");
				String[] times = strs[1].split(":");
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
				cal.set(Calendar.SECOND, Integer.parseInt(times.length < 3 ? "0" : times[2]));
				date = cal.getTime();
			} else {
				String[] strs = dateStr.split(" ");
				String[] times = strs[1].split(":");
				cal.add(Calendar.DATE, -1);
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
				cal.set(Calendar.SECOND, Integer.parseInt(times.length < 3 ? "0" : times[2]));
				date = cal.getTime();
			}
		} else {
		    try {
		        // Absolute dates are tried first with the time-bearing format, then with the
		        // date-only one.
		        date = tzwsdf.parse(dateStr);
		    } catch (ParseException pe) {
		        // If parse with time fails, fall back to no time stamp format
		        try {
		            date = cdf.parse(dateStr);
		        } catch (ParseException ignore) {
		            // date stays the current time
		        }

		    }
		}
		// The selected names become node ids, which the CSV fetch receives together with the
		// computed date.
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports (expnodes, disnodes, mynodes, selnodes, "E");
    	String data = tierBehavior.query2csvgetInactiveNetmapEntriesReport (nodeids, date);
		return data;
    }

    private ArrayList getNodeIdsForNodeDiscoveryInactiveNetmapReportData(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
    	ArrayList nodeids = new ArrayList();

    	for (int i=0; i<selnodes.length; i++) {
    		for (int j=0; j<expnodes.size(); j++) {
    			String selNode = selnodes[i];
    			CCNodeObject ccno = (CCNodeObject)expnodes.get(j);
    			String name = ccno.getKey();
    			if (selnodes[i].equals(((CCNodeObject)expnodes.get(j)).getKey())) {
    				nodeids.add(new Long(((CCNodeObject)expnodes.get(j)).getId()));
    				break;
    			}
    		}
    		for (int j=0; j<disnodes.size(); j++) {
    			if (selnodes[i].equals(((CCNodeObject)disnodes.get(j)).getKey())) {
    				nodeids.add(new Long(((CCNodeObject)disnodes.get(j)).getId()));
    				break;
    			}
    		}
    		for (int j=0; j<mynodes.size(); j++) {
    			if (selnodes[i].equals(((CCNodeObject)mynodes.get(j)).getKey())) {
    				nodeids.add(new Long(((CCNodeObject)mynodes.get(j)).getId()));
    				break;
    			}
    		}
    	}
    	
    	return nodeids;
    	
    }

    @Override
    public Map buildParamMap(Map values) {
        
        // build the parameters here for later use in the jrxml
        
        StringBuffer selectedServers = new StringBuffer();
        // Joins names with ", ", e.g. [A, B] gives "A, B"; before any generateCSVData run the
        // string is empty.
        for (int i = 0; i < selnodeslist.size(); i++) {
        	selectedServers.append(selnodeslist.get(i).toString());
        	if (i < selnodeslist.size()-1)
        		selectedServers.append(", ");
        }
        
        Map result = new HashMap();
        
        result.put("servers", selectedServers.toString());
        result.put("criteria",getCriteriaString(values));
        
        return result;

    }

    @Override
    public void initialize() {
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "NDInactiveNetmapEntries.xml";
    }

    @Override
    public String generateCognosQuery(Map values) {
        String reportType = (String) values.get("reporttype");        

        // Any CCException from the CSV path is printed and rethrown unchecked.
        try {
            String csvData = generateCSVData(values);
            ControlCenterProxy proxy = ControlCenterProxy.getInstance();
            IControlCenterAgent agent = proxy.getAgent();
            setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(
                    reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // With no table name from the engine, the report type is used as the table name.
        if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        return query + getTableNameReturnedbyEngine();

    }
}
