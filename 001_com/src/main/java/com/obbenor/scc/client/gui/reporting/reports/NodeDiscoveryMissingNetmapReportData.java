/*
 * Builds the Node Discovery missing Netmap entries report: generateCSVData gathers the selected
 * server names from the criteria, maps them to node ids using the explorer, discovered and own
 * node lists from tierBehavior, and asks tierBehavior for the missing-entries CSV.
 * generateCognosQuery sends that CSV to the engine and selects SERVER and MISSING_NODES from the
 * table named in the reply, or from the report type when none is named.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation to get data for the Node Discovery Missing Netmap Entries Report
 */
public class NodeDiscoveryMissingNetmapReportData extends CCReportData 
{

	/**
	 * Filled by generateCSVData with the selected servers of the current run.
	 */
	ArrayList selnodeslist = new ArrayList();
	
    // Query components
    private String query = "SELECT " 
    	+  "SERVER, MISSING_NODES FROM ";

    @Override
    public String getJustFName() {
        return "NDMissingNetmapEntires.jrxml"; 
    }

    @Override
    public String generateCSVData(Map values) throws CCException {
    	
    	ArrayList expnodes = tierBehavior.getExplorerNodeList();
    	ArrayList disnodes = tierBehavior.getDiscoveredNodeList();
    	ArrayList mynodes  = tierBehavior.getMyNodeList();
    	// Stays empty without a Servers criterion, so no names reach the id lookup.
    	String [] selnodes = new String[0];

        Collection vals = values.values();
        ArrayList criteriaList =  new ArrayList();
        // Emptied at the start of each run so only this run's servers are kept.
        selnodeslist.clear();
        Iterator it = vals.iterator();
        // Only List values are criteria entries; index 0 is the label and index 2 the value.
        while (it.hasNext()) {
        	Object o = it.next();
        	if (o instanceof List) 
        		criteriaList.add (o);
        }

        for(int i=0;i<criteriaList.size();i++) {
        	if (((List)criteriaList.get(i)).get(0).toString().equals("Servers")) {
        		// The value is '|' separated, e.g. "A|B" yields A and B; names from several
        		// Servers entries are combined.
        		selnodes = ((String)((List)criteriaList.get(i)) .get(2)).split("\\|");
        		for (int j = 0; j < selnodes.length; j++) {
        			selnodeslist.add(selnodes[j]);
        		}
        	}
        }
		selnodes = (String[])selnodeslist.toArray(new String[0]);
		// Matches the selected names against the three node lists to get ids for the CSV fetch,
		// passing "E" as given.
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports (expnodes, disnodes, mynodes, selnodes, "E");
    	String data = tierBehavior.query2csvgetMissingNetmapEntriesReport (nodeids);
		return data;
    }

    private ArrayList getNodeIdsForNodeDiscoveryMissingNetmapReportData(ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
    	ArrayList nodeids = new ArrayList();

    	for (int i=0; i<selnodes.length; i++) {
    		for (int j=0; j<expnodes.size(); j++) {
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
    public void initialize() {
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "NDMissingNetmapEntires.xml";
    }

    @Override
    public String generateCognosQuery(Map values) {
        String reportType = (String) values.get("reporttype");        

        try {
            // A CCException here is printed and rethrown as a RuntimeException because this
            // override declares no checked exception.
            String csvData = generateCSVData(values);
            ControlCenterProxy proxy = ControlCenterProxy.getInstance();
            IControlCenterAgent agent = proxy.getAgent();
            setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(
                    reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Falls back to the report type as table name when the engine returns none.
        if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        // No ordering clause is added to the select.
        return query + getTableNameReturnedbyEngine();

    }
}
