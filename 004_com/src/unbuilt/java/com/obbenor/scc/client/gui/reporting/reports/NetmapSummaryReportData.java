package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Netmap Summary Report
 */
public class NetmapSummaryReportData extends CCReportData
{

	@Override
	public String getJustFName()
	{
		return "NetmapConnectionSummaryReport.jrxml";
	}

	/**
	 * Collects the selected server keys from the criteria, maps them to node ids and returns the
	 * connection summary CSV.
	 */
	@Override
	public String generateCSVData(Map values) throws CCException
	{
		// Get list of all explorer, discovered, and my nodes.
		// Filter the list of nodes under Protocol by Server that are selected by the end user.
		
		// get the list of nodes
		ArrayList expnodes = tierBehavior.getExplorerNodeList();
		ArrayList disnodes = tierBehavior.getDiscoveredNodeList();
		ArrayList mynodes = tierBehavior.getMyNodeList();
		String[] selnodes = new String[0];
		ArrayList selnodeslist = new ArrayList();

		Collection vals = values.values();
		ArrayList criteriaList = new ArrayList();
		Iterator it = vals.iterator();
		Object o = null;
		while(it.hasNext()){
			o = it.next();
			// Only List values are criteria. Each holds its label at index 0 and its value at
			// index 2.
			if(o instanceof List){
				criteriaList.add(o);
			}
		}
		// parse the criteria to get the string of selected nodes 
		for(int i=0;i<criteriaList.size();i++){
			if(((List)criteriaList.get(i)).get(0).toString().equals("Servers")){ 					
				// Servers come pipe-separated; "A|B" gives A and B. The pipe is escaped because
				// split takes a regex.
				selnodes = ((String)((List)criteriaList.get(i)).get(2)).split("\\|");				
				for(int j=0;j<selnodes.length;j++){
					selnodeslist.add(selnodes[j]);
				}
			}				
		}		
		selnodes = (String[]) (String[])selnodeslist.toArray(new String[0]);
		
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes);
		String data = tierBehavior.query2csvgetConnectionsSummaryReport(nodeids);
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
	private ArrayList getNodeIdsForNetmapSummaryReport(ArrayList expnodes,
			ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
		
		// For each selected key, the first match in each of the three lists is added. A key found
		// in several lists yields several ids, and a key with no match yields none.
		ArrayList nodeids = new ArrayList();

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
}
