/*
 * Maps an slaGroup XML element onto fields through JAXB annotations. Each list is held under a
 * wrapper element, such as nodes, that contains repeated node children. getMatchingProperties
 * joins server groups, nodes, processes, file names, submitters and remote nodes into one quoted
 * key=value string. toString writes the group as a report row of quoted id, visibility groups,
 * enabled and the two monitor tolerances, followed by four empty columns. Both methods rely on
 * SlcGroupReportDataUtil.insertSeperators to place commas between entries and a semicolon after
 * each list's last entry.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "slaGroup")
public class StandardSlcGroupReportData {
	
	@XmlElement
	String id;
	@XmlElement
	String name;
	@XmlElement
	String desc;
	@XmlElement
	String enabled;
	@XmlElement
	String missingEvent;
	@XmlElement
	String monitorToleranceStart;
	@XmlElement
	String monitorToleranceEnd;
	@XmlElementWrapper(name = "nodes")
	@XmlElement(name = "node")
	List<String> nodes;
	@XmlElementWrapper(name = "processes")
	@XmlElement(name = "process")
	List<String> processes;
	@XmlElementWrapper(name = "fileNames")
	@XmlElement(name = "fileName")
	List<String> fileNames;
	@XmlElementWrapper(name = "submitters")
	@XmlElement(name = "submitter")
	List<String> submitters;
	@XmlElementWrapper(name = "serverGroups")
	@XmlElement(name = "serverGroup")
	List<String> serverGroups;
	@XmlElementWrapper(name = "remoteNodes")
	@XmlElement(name = "remoteNode")
	List<String> remoteNodes;
	@XmlElementWrapper(name = "schedules")
	@XmlElement(name = "schedule")
	List<String> schedules;
	@XmlElementWrapper(name = "visibilityGroups")
	@XmlElement(name = "visibilityGroup")
	List<String> visibilityGroups;
	
	
	
	public List<String> getServerGroups() {
		return serverGroups;
	}
	public List<String> getRemoteNodes() {
		return remoteNodes;
	}
	public List<String> getSchedules() {
		return schedules;
	}
	/**
	 * Returns the raw list as bound from XML; the private getVisibilityGroups below formats it
	 * into one delimited string.
	 */
	public List<String> getVisibilityGroupsXML() {
		return visibilityGroups;
	}
	public List<String> getProcesses() {
		return processes;
	}
	public List<String> getFileNames() {
		return fileNames;
	}
	public List<String> getSubmitters() {
		return submitters;
	}
	public List<String> getNodes() {
		return nodes;
	}
	public String getId() { return SlcGroupReportDataUtil.returnEmptyStringifNull(id); }
	public String getName() { return SlcGroupReportDataUtil.returnEmptyStringifNull(name); }
	public String getDesc() { return desc; }
	public String getEnabled() { return SlcGroupReportDataUtil.returnEmptyStringifNull(enabled); }
	
	public StandardSlcGroupReportData() {}
	
	/**
	 * Builds a quoted string of all matching properties
	 * @return matchingProperties
	 */
	public String getMatchingProperties() {
		// Lists are written in a fixed order, server groups first and remote nodes last, and each
		// is skipped when null or empty. Example: serverGroups [g1, g2] and nodes [n1] give
		// "serverGroup=g1,serverGroup=g2;nodeId=n1;". With every list empty, the result is just
		// two quote marks.
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		List<String> serverGroups = getServerGroups();
		if (serverGroups != null && !serverGroups.isEmpty()) {
			for (int i = 0; i < serverGroups.size(); i ++) {
				sb.append("serverGroup").append("=").append(serverGroups.get(i));
				// Adds a comma after each entry except the last, which gets a semicolon, so every
				// list closes with a semicolon that splits it from the next key.
				SlcGroupReportDataUtil.insertSeperators(sb, serverGroups, i);
			}
		}
		
		List<String> nodes = getNodes();
		if (nodes != null && !nodes.isEmpty()) {
			for (int i = 0; i < nodes.size(); i++) {
				sb.append("nodeId").append("=").append(nodes.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb, nodes, i);

			}
		}
		
		List<String> processes = getProcesses();
		if (processes != null && !processes.isEmpty()) {
			for (int i = 0; i < processes.size(); i++) {
				sb.append("processId").append("=").append(processes.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb, processes, i);

			}
		}
		
		List<String> fileNames = getFileNames();
		if (fileNames != null && !fileNames.isEmpty()) {
			for (int i = 0; i < fileNames.size(); i++) {
				sb.append("fileName").append("=").append(fileNames.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb, fileNames, i);
			}
		}
		
		List<String> submitters = getSubmitters();
		if (submitters != null && !submitters.isEmpty()) {
			for (int i = 0; i < submitters.size(); i++) {
				sb.append("submitter").append("=").append(submitters.get(i));
				SlcGroupReportDataUtil.insertSeperators(sb, submitters, i);
			}
		}
		
		List<String> remoteNodes = getRemoteNodes();
		if (remoteNodes != null && !remoteNodes.isEmpty()) {
			for (int i = 0; i < remoteNodes.size(); i++) {
				sb.append("remoteNode").append("=").append(remoteNodes.get(i));
				 SlcGroupReportDataUtil.insertSeperators(sb, remoteNodes, i);
			}
		}
		 sb.append("\"");
		return sb.toString();
	}
	
	/**
	 * Returns an empty string when there are no visibility groups, which leaves that report column
	 * as an empty quoted field; the list [a, b] becomes a,b; .
	 */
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
	/**
	 * @return Comma delim string for reporting
	 */
	@Override
	public String toString() {
			StringBuffer sb = new StringBuffer();

			//Id
			sb.append("\"");
			// Each value ends with the closing quote, comma and opening quote of the next column,
			// so only the very first quote and the last closing quote are appended on their own.
			sb.append(id).append("\",\"");
			
			//Visibility Group List
			sb.append(getVisibilityGroups()).append("\",\"");
			
			sb.append(enabled).append("\",\"");
			sb.append(monitorToleranceStart).append("\",\"");
			sb.append(monitorToleranceEnd).append("\"").append(",");
			
			//Empty columns
			sb.append(",");
			sb.append(",");
			sb.append(",");
			sb.append(",");

			return sb.toString();
	}
}
