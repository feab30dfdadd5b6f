package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Node Discovery Missing Netmap Report
 */
public class NodeDiscoveryMissingNetmapReportData extends CCReportData
{
	
	/**
	 * Filled by generateCSVData with the selected servers of the current call.
	 */
	ArrayList selnodeslist = new ArrayList();
	
	@Override
	public String getJustFName() {
		return "NDMissingNetmapEntires.jrxml";
	}

	/**
	 * Returns the missing netmap entries CSV for the node ids that match the selected servers.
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

		Collection vals = values.values();
		Iterator it = vals.iterator();
		ArrayList criteriaList = new ArrayList();
		Object o = null;
		while(it.hasNext()){
			o = it.next();
			if(o instanceof List){
				criteriaList.add(o);
			}
		}
		// parse the criteria to get the string of selected nodes 
		selnodeslist.clear();
		for(int i=0;i<criteriaList.size();i++){
			if(((List)criteriaList.get(i)).get(0).toString().equals("Servers")){ 					
				// The Servers value is pipe-separated at index 2; "A|B" gives A and B.
				selnodes = ((String)((List)criteriaList.get(i)).get(2)).split("\\|");				
				for(int j=0;j<selnodes.length;j++){
					selnodeslist.add(selnodes[j]);
				}
			}				
		}		
		selnodes = (String[]) (String[])selnodeslist.toArray(new String[0]);
		
		ArrayList nodeids = tierBehavior.getNodeIdsForNodeDiscoveryReports(expnodes, disnodes, mynodes, selnodes);
		String data = tierBehavior.query2csvgetMissingNetmapEntriesReport(nodeids);
		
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
	private ArrayList getNodeIdsForNodeDiscoveryMissingNetmapReportData(ArrayList expnodes,
			ArrayList disnodes, ArrayList mynodes, String[] selnodes) {
		
		// The first match in each of the three lists is added. Keys without a match add nothing.
		ArrayList nodeids = new ArrayList();

		for(int i=0;i<selnodes.length;i++){
			for(int j=0;j<expnodes.size();j++){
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
