/*
 * Maps an slaWCGroup XML element onto fields through JAXB field access. Each matching criterion
 * (node, process, file name, submitter, remote node) is one pattern plus a flag string that says
 * whether the pattern is a regular expression. getMatchingProperties turns the server groups, and
 * whichever criteria are present, into one quoted string. toString writes a report row of quoted
 * id, visibility groups, enabled, the two monitor tolerances and the concurrence count, followed
 * by four empty columns. Every single-value getter except getDesc replaces null with an empty
 * string through SlcGroupReportDataUtil.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element order and must list every bound field, including the three
 * wrapped lists; a field missing from it makes JAXB reject the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { 
		"id",
		"name",
		"desc",
		"enabled",
		"node",
		"nodeRegex",
		"process",
		"processRegex",
		"fileName",
		"fileNameRegex",
		"submitter",
		"submitterRegex",
		"remoteNode",
		"remoteNodeRegex",
		"missingEvent",
		"monitorToleranceStart",
		"monitorToleranceEnd",
		"concurrenceCount", 
		"schedules",
		"serverGroups",
		"visibilityGroups" })
@XmlRootElement(name = "slaWCGroup")
public class WildcardSlcGroupReportData  {

	protected String id;
	protected String name;
	protected String desc;
	protected String enabled;
	protected String node;
	protected String nodeRegex;
	protected String process;
	protected String processRegex;
	protected String fileName;
	protected String fileNameRegex;
	protected String submitter;
	protected String submitterRegex;
	protected String remoteNode;
	protected String remoteNodeRegex;
	protected String missingEvent;
	protected String monitorToleranceStart;
	protected String monitorToleranceEnd;
	protected String concurrenceCount;
	@XmlElementWrapper(name = "schedules")
	@XmlElement(name = "schedule")
	protected List<String> schedules;
	@XmlElementWrapper(name = "serverGroups")
	@XmlElement(name = "serverGroup")
	protected List<String> serverGroups;
	@XmlElementWrapper(name = "visibilityGroups")
	@XmlElement(name = "visibilityGroup")
	protected List<String> visibilityGroups;

	public List<String> getServerGroups() {
		return serverGroups;
	}
	public List<String> getVisibilityGroupsXML() {
		return visibilityGroups;
	}
	
	public String getId() { return SlcGroupReportDataUtil.returnEmptyStringifNull(id); }
	public String getName() { return SlcGroupReportDataUtil.returnEmptyStringifNull(name); }
	public String getDesc() { return desc; }
	public String getEnabled() { return SlcGroupReportDataUtil.returnEmptyStringifNull(enabled); }

	public String getNode() { return SlcGroupReportDataUtil.returnEmptyStringifNull(node); }
	public String getNodeRegex() { return SlcGroupReportDataUtil.returnEmptyStringifNull(nodeRegex); }
	
	public String getProcess() { return SlcGroupReportDataUtil.returnEmptyStringifNull(process); }
	public String getProcessRegex() { return SlcGroupReportDataUtil.returnEmptyStringifNull(processRegex); }
	
	public String getFileName() { return SlcGroupReportDataUtil.returnEmptyStringifNull(fileName); }
	public String getFileNameRegex() { return SlcGroupReportDataUtil.returnEmptyStringifNull(fileNameRegex); }
	
	public String getSubmitter() { return SlcGroupReportDataUtil.returnEmptyStringifNull(submitter); }
	public String getSubmitterRegex() { return SlcGroupReportDataUtil.returnEmptyStringifNull(submitterRegex); }
	
	public String getRemoteNode() { return SlcGroupReportDataUtil.returnEmptyStringifNull(remoteNode); }
	public String getRemoteNodeRegex() { return SlcGroupReportDataUtil.returnEmptyStringifNull(remoteNodeRegex); }
	
	public String getMissingEvent() { return SlcGroupReportDataUtil.returnEmptyStringifNull(missingEvent); }
	public String getMonitorToleranceStart() { return SlcGroupReportDataUtil.returnEmptyStringifNull(monitorToleranceStart); }
	public String getMonitorToleranceEnd() { return SlcGroupReportDataUtil.returnEmptyStringifNull(monitorToleranceEnd); }
	public String getConcurrenceCount() { return SlcGroupReportDataUtil.returnEmptyStringifNull(concurrenceCount); }
	public List<String> getSchedules() {return schedules;}
	
	public WildcardSlcGroupReportData() {}
	
	/**
	 * Builds a quoted string of all matching properties
	 * @return matchingProperties
	 */
	public String getMatchingProperties() { 
		StringBuffer sb = new StringBuffer();	
		sb.append("\"");
		// Server groups are written as serverGroup, a space, then the name, with commas between
		// entries and a semicolon after the last; for example, [g1, g2] gives serverGroup
		// g1,serverGroup g2;.
		List<String> serverGroups = getServerGroups();
		if (serverGroups != null && !serverGroups.isEmpty()) {
			for (int i = 0; i < serverGroups.size(); i ++) {
				sb.append("serverGroup").append(" ").append(serverGroups.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb,serverGroups, i);
			}
		}
		
		// Each criterion is written only when its pattern field is non-null. Its label is followed
		// by the text from getRegExorWildCardString, which is RegEx only when the flag equals true
		// in any letter case, and Wildcard otherwise, including for a null flag. Example: process
		// ftp* with processRegex null gives "processName  Wildcard ftp*;", with two spaces,
		// because that function pads its word with spaces.
		if (node != null) {
			sb.append("nodeId ").append(SlcGroupReportDataUtil.getRegExorWildCardString(getNodeRegex())).append(getNode()).append(";"); 
		}
		if (process != null) {
			sb.append("processName ").append(SlcGroupReportDataUtil.getRegExorWildCardString(getProcessRegex())).append(getProcess()).append(";");
		}
		if (fileName != null) {
			sb.append("destFile ").append(SlcGroupReportDataUtil.getRegExorWildCardString(getFileNameRegex())).append(getFileName()).append(";"); 
		}
		if (submitter != null) { 
			sb.append("submitterId ").append(SlcGroupReportDataUtil.getRegExorWildCardString(getSubmitterRegex())).append(getSubmitter()).append(";"); 
		}
		// The remote-node clause is the last one written and gets no trailing semicolon before the
		// closing quote.
		if (remoteNode != null) {
			sb.append("remoteNode ").append(SlcGroupReportDataUtil.getRegExorWildCardString(getRemoteNodeRegex())).append(getRemoteNode());
		}
		sb.append("\"");
		return sb.toString();
	}
	
	
	// Joins the visibility groups with commas and ends them with a semicolon, so [a, b] gives a,b;
	// and a null or empty list gives an empty string.
	private String getVisibilityGroups() {
		StringBuffer sb = new StringBuffer();
		List<String> visibilityGroups = getVisibilityGroupsXML();
		if (visibilityGroups != null && !visibilityGroups.isEmpty()) {
			for (int i = 0; i < visibilityGroups.size(); i++) {
				sb.append(visibilityGroups.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb,visibilityGroups, i);

			}
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		//Id
		sb.append("\"");
		// Each value ends with the closing quote, comma and opening quote of the next column, so
		// the row holds six quoted fields.
		sb.append(id).append("\",\"");
		
		//Visibility Group List
		sb.append(getVisibilityGroups()).append("\",\"");
		
		sb.append(enabled).append("\",\"");
		sb.append(monitorToleranceStart).append("\",\"");
		sb.append(monitorToleranceEnd).append("\",\"");	
		// The concurrence count is read through its getter, which turns null into an empty string.
		sb.append(getConcurrenceCount()).append("\"").append(",");
		
		//Empty columns
		sb.append(",");
		sb.append(",");
		sb.append(",");
		sb.append(",");
		
		return sb.toString();
	}


}
