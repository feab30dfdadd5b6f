/*
 * Wraps a report bean so that its value map serves as this object's attributes, and answers access
 * questions against those values. hasAllGroups and hasAllNodes read criteria from list-valued
 * attributes and check that a user holds every server group or server that the criteria name.
 * getSplitter and getNodeNames turn the stored delimited strings into id lists. getReferences
 * scans the proxy's scheduled reports for ones that name this report.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCReportObject extends CCObject 
{
	public CCReportBean bean;
	
	public CCReportObject(CCReportBean bean)
	{
		// The bean's value map becomes the attribute map that hasAllGroups and hasAllNodes read,
		// and the bean then takes the id that CCObject assigned, so both carry the same id.
		super(null, bean.getValues());
		this.bean = bean;
		bean.setId(getId());
	}

	public Map getReportValues()
	{
		return bean.getValues();
	}
	
	public CCReportBean getBean()
	{
		return bean;
	}
	
	public void setBean(CCReportBean bean)
	{
		this.bean = bean;
	}
	
	/**
	 * A criterion is a list attribute of exactly three elements, with the column name at index 0
	 * and a string value at index 2. Only "Server Groups" values are checked here. If no groups
	 * are listed, the result is true.
	 */
	public boolean hasAllGroups(CCUser user) {
		boolean hasNode = true;
		Collection vals = attributes.values();
		Iterator it =vals.iterator();
		ArrayList criteriaList = new ArrayList();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof List) 
				criteriaList.add(o);
		}
		String servers[] = new String[0];
		String[] groups = new String[0];
		for (int i = 0; i < criteriaList.size(); i++) {
			List data = (List) criteriaList.get(i);
			if (data.size() == 3) {
				String column = (String) data.get(0);
				if ((column.equals("Servers")) && (data.get(2) instanceof String)) {
					String splitter = getSplitter( (String)data.get(2) );
					servers = ((String)data.get(2)).split(splitter);
				} else if (column.equals("Server Groups") && (data.get(2) instanceof String)) {
					String splitter = getSplitter( (String)data.get(2) );						
					groups = ((String)data.get(2)).split(splitter);
				}
			}
		}
		String[] neededNodeIds = groups;
		String[] haveNodeIds = user.getServerGroupIds();
		// hasNode is reset to false for each needed id and set back to true on a match, so the
		// outer loop stops at the first id the user lacks.
		for (int i = 0; i < neededNodeIds.length && hasNode; i++) {
			hasNode = false;
			for (int j = 0; j < haveNodeIds.length && !hasNode; j++) {
				if (neededNodeIds[i].equals(haveNodeIds[j])) {
					hasNode = true;
				}
			}
		}
		return hasNode; 
	}
	
	/** Returns the regex delimiter ("," or "|") used in the given server list value. */
	private String getSplitter( String serversVal) {
		// The comma test runs last, so a value holding both delimiters splits on ",". "|" must be
		// escaped because split takes a regex, so "a|b" becomes [a, b].
		String splitter = "|";
		if (serversVal.indexOf("|") >= 0) {
			splitter = "|";
		} 
		if (serversVal.indexOf(",") >= 0) {
			splitter = ",";
		}
		if (splitter.equals("|")) {
			splitter = "\\|";
		}
		return splitter;
	}			
	
	/**
	 * Accepts "NODE_ID" as a server column. The needed ids are the listed servers plus the nodes
	 * of the listed groups. For example, Servers "s1,s2" and group g1 holding node s3 require the
	 * user to have s1, s2 and s3.
	 */
	public boolean hasAllNodes(CCUser user) {
		boolean hasNode = true;
		Collection vals = attributes.values();
		Iterator it =vals.iterator();
		ArrayList criteriaList = new ArrayList();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof List) 
				criteriaList.add(o);
		}
		String servers[] = new String[0];
		String[] groups = new String[0];
		for (int i = 0; i < criteriaList.size(); i++) {
			List data = (List) criteriaList.get(i);
			if (data.size() == 3) {
				String column = (String) data.get(0);
				if ((column.equals("Servers") || column.equals("NODE_ID")) && (data.get(2) instanceof String)) {
					String splitter = getSplitter( (String)data.get(2) );
					servers = ((String)data.get(2)).split(splitter);
				} else if (column.equals("Server Groups") && (data.get(2) instanceof String)) {
					String splitter = getSplitter( (String)data.get(2) );
					groups = ((String)data.get(2)).split(splitter);
				}
			}
		}
		String nodeNamesVal = getNodeNames(servers, groups);
		String splitter = getSplitter( nodeNamesVal );
		// "".split would return one empty element, which would demand that the user hold an empty
		// id.
		String[] neededNodeIds = nodeNamesVal.length() == 0 ? new String[0] : nodeNamesVal.split(splitter);
		String[] haveNodeIds = user.getServerIds();
		for (int i = 0; i < neededNodeIds.length && hasNode; i++) {
			hasNode = false;
			for (int j = 0; j < haveNodeIds.length && !hasNode; j++) {
				if (neededNodeIds[i].equals(haveNodeIds[j])) {
					hasNode = true;
				}
			}
		}
		return hasNode;
	}
	
	/**
	 * The set merges duplicate ids from groups and servers, and its iteration order is
	 * unspecified. Each id is followed by a comma. Split drops the trailing empty piece, so it
	 * adds no extra id.
	 */
	protected String getNodeNames(String[] servers, String[] groups) {
		StringBuffer buff = new StringBuffer();
		Set nodeNames = new HashSet();
		int grpNum;
		String grpName = null;
		for (grpNum=0; grpNum<groups.length; grpNum++) {
			try {
				grpName = groups[grpNum];
				CCGroup group = ControlCenterProxy.getInstance().getGroup(grpName);
				if (group!=null) {
					CCNode[] nodes = group.getNodes();
					for (int i=0; i<nodes.length; i++)
						nodeNames.add(nodes[i].getId());
				}
			}
			catch (Exception ex) {
				// Ends group collection, but nodes already gathered are kept and the servers are
				// still added.
				break;
			}
		}
		int nodeIndex;
		String nodeName = null;
		for (nodeIndex=0; nodeIndex<servers.length; nodeIndex++) {
			nodeName = servers[nodeIndex];
			nodeNames.add(nodeName);
		}
		if (!nodeNames.isEmpty())
		{
			Iterator iter = nodeNames.iterator();
			while (iter.hasNext()) { 
				if (iter.hasNext())
					buff.append(iter.next().toString()).append(","); 
			}
		}
		return buff.toString();
	}	

	/**
	 * Each scheduled report whose report list contains this id is added once per matching entry,
	 * joined by ", ". The result is empty when no report matches.
	 */
	public String getReferences()
	{
		StringBuffer str = new StringBuffer("");
		ArrayList schreports = ControlCenterProxy.getInstance().getScheduledReportList().getChildren();
		
		for (int i=0; i < schreports.size(); i++)
		{
			
			CCScheduledReport sr = (CCScheduledReport) schreports.get(i);
			
			
			String[] els = sr.getReports();
			if (els!=null)
			{
				for (int j=0; j < els.length; j++)
				{
					if (els[j].equals(getId()))
					{
						if (str.length() > 0)
						{
							str.append(", ");
						}
						
						str.append(((CCScheduledReport) schreports.get(i)).getId());
					}
				}
			}
		}
		return str.toString();
	}	

	public boolean hasPermission(String roleId) {		
		return true;
	}
}
