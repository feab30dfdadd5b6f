/*
 * Extends StandardSlcGroup with a list of server groups whose member servers are folded into the
 * nodeId property when the SLC set is built. initSlcSet asks the access control MBean for the
 * servers of the listed groups, merges them with any nodes already assigned, and passes the merged
 * properties to initStandardSlcSet. getGroupDef serializes the group, including server groups,
 * visibility groups and tolerance windows, into an slaGroup XML string. update sends that string
 * to the manager MBean. validate also requires a processName or destFile property.
 */
package com.obbenor.scc.agent.services.pmslc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.XmlSlcComponentBuilder;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.SlcSet;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.SccSlcManagerMBean;
import com.obbenor.scc.agent.services.pmslc.SccXmlSlcComponentBuilder;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Document;
import org.jdom2.Element;

public class SccStandardSlcGroup 
	extends StandardSlcGroup
	implements SccSlcGroup {

	List serverGroups;

	/**
	 * Constructor for this class.
	 * @param name
	 * @param description
	 * @param enabled
	 * @param schedules
	 * @param monWindowStartMS
	 * @param monWindowEndMS
	 * @param generateMissing
	 * @param slcContext
	 * @param moduleName
	 * @param serverGroups
	 * @param properties
	 * @param visibilityGroups
	 * @throws SlcException
	 */
	public SccStandardSlcGroup(String name, 
										String description, 
										boolean enabled,
										List schedules, 
										long monWindowStartMS, 
										long monWindowEndMS,
										boolean generateMissing,
										SlcContext slcContext,
										String moduleName,
										List serverGroups, 
										List properties,
										List visibilityGroups) 
										throws SlcException {
		super(name, 
			  description, 
			  enabled,
			  schedules, 
			  monWindowStartMS, 
			  monWindowEndMS, 
			  generateMissing,
			  slcContext,
			  moduleName,
			  properties,
			  visibilityGroups);
		// The caller's list is stored by reference, not copied.
		this.serverGroups = serverGroups;
	}

	public SccStandardSlcGroup(SccStandardSlcGroup og)
			throws SlcException {
		super(og);
		// getServerGroups returns a fresh ArrayList, so the copy does not share its list with the
		// original.
		this.serverGroups = og.getServerGroups();
	}

	public void initSlcSet() throws SlcException {
		// A new SlcSet replaces any previous one, and the merged properties rather than the stored
		// ones feed it, so server group membership is resolved again each time this runs.
		slcSet = new SlcSet(this);
		SlcPropertyCollection candidateProperties = mergeServerGroups();
		initStandardSlcSet(slcSet, candidateProperties);
	}
	
	public void update(SlcGroup slcGroup) 
		throws SlcException {
		// The null and type checks come before super.update, so the cast below cannot fail and an
		// unusable argument is rejected before the base state is touched.
		if(slcGroup == null)
			throw new SlcException("Given SLC Group was null");
		if( !(slcGroup instanceof SccStandardSlcGroup))
			throw new SlcException("Given SLC Group not a SccStandardSlcGroup. Was: " + slcGroup.getClass());
		super.update(slcGroup);
		SccStandardSlcGroup newGroup = (SccStandardSlcGroup) slcGroup;
		// Takes a copy of the new group's server group list.
		this.serverGroups = newGroup.getServerGroups();
	}

	
	public void validate() throws SlcException {
		super.validate();
		// super.validate runs first; after it, at least one of processName or destFile must be
		// present, otherwise CSLC001E is raised with the group name.
		if (! ((properties.containsProperty("processName")) ||
		       (properties.containsProperty("destFile"))))
		{
			// Properties must contain one of them.
			ComponentMessage msg = new ComponentMessage("CSLC001E",
					"process/fileName",
					name);
			throw new SlcException(msg);
		}
	}
	
	private List getServerGroupServers(List serverGroupList) {
		AccessControlMBean acMBean = SCCAgentContext.getAccessControlMBean();
		List sgNodes = acMBean.getServersForServerGroups(serverGroupList);
		return sgNodes;
	}
	
	private boolean isServersAssigned(SlcPropertyCollection candidateProperties) {
		SlcProperty slcProperty = candidateProperties
				.getProperty("nodeId");
		if ((slcProperty != null) && (((List) slcProperty.value).size() >= 1)) {
			return true;
		}
		
		return false;
	}
	
	private SlcPropertyCollection mergeServerGroups() {
		AccessControlMBean acMBean = SCCAgentContext.getAccessControlMBean();
		// Servers are resolved from the server groups at call time through the access control
		// MBean.
		List sgNodes = acMBean.getServersForServerGroups(serverGroups);
		// The result is a new SlcPropertyCollection built from properties, and the nodeId changes
		// below are made on that result.
		SlcPropertyCollection result = new SlcPropertyCollection(properties);
		if (sgNodes.size() > 0) {
			// if service group has servers merge them with the nodes from the groups
			// if already assigned.
			SlcProperty slcProperty = result.getProperty("nodeId");
			if (slcProperty != null) {
				// The TreeSet sorts and removes duplicates: group servers [B, A] with assigned
				// nodes [A, C] give [A, B, C].
				Set combinedServers = new TreeSet(sgNodes);
				combinedServers.addAll((List) slcProperty.value);
				// Arrays.asList gives a fixed-size list, so add or remove calls on this nodeId
				// value would throw.
				List combinedServersList = Arrays.asList(combinedServers.toArray());
				SlcProperty newProperty = new SlcProperty("nodeId", combinedServersList);
				result.replaceProperty(newProperty);
			} else {
				// With no assigned nodes, the group servers become the nodeId value exactly as the
				// MBean returned them.
				result.addProperty(new SlcProperty("nodeId", sgNodes));
			}
		} 
		// If the groups have no servers, the result keeps the original nodeId value.
		return result;
	}
	
	public List getServerGroups() {
		return new ArrayList(serverGroups);
	}

	public List getServers() {
		SlcProperty slcProperty = properties.getProperty("nodeId");
		if (slcProperty != null) {
			// Returns a copy, or null when there is no nodeId property.
			return new ArrayList((List)slcProperty.value);
		}
		return null;
	}

	public boolean usesServer(String serverId) {
		SlcProperty slcProperty = properties.getProperty("nodeId");
		if (slcProperty != null) {
			return ((List)slcProperty.value).contains(serverId);
		}
		
		return false;
	}

	public void removeServer(String serverId) {
		SlcProperty slcProperty = properties.getProperty("nodeId");
		// Removes the server from the nodeId value list in place, so the change lands in the
		// group's stored properties.
		if (slcProperty != null) {
			((List)slcProperty.value).remove(serverId);
		}
	}

	public boolean usesServerGroup(String serverGroupId) {
		if ((serverGroups != null) && (serverGroups.contains(serverGroupId))) {
			return true;
		}
		return false;
	}
	
	public boolean usesServerGroupInHierarchy(String serverGroupId) {
		if(serverGroups != null) {
			if(serverGroups.contains(serverGroupId))
				return true;
			else {
				return ServerGroupMgr.getInstance().hasNestedReference(
						serverGroups, serverGroupId);			
			}
		}
		return false;
	}
	
	public boolean removeServerGroup(String serverGroupId) {
		// Returns whether the ID was present; only its first occurrence is removed.
		return serverGroups.remove(serverGroupId);
	}

	/**
	 * Create the XML definition of this group.
	 * 
	 * @return XML definition of this group
	 */
	public String getGroupDef() 
		throws SlcException {
		Element root = new Element("slaGroup");
		Document doc = new Document(root);
		Element child = null;
		
		child = new Element("id");
		// Both id and name are written from the group name.
		child.addContent(name);
		root.addContent(child);
		child = new Element("name");
		child.addContent(name);
		root.addContent(child);
		child = new Element("desc");
		child.addContent(description);
		root.addContent(child);
		child = new Element("enabled");
		child.addContent(enabled ? "true" : "false");
		root.addContent(child);

		SlcPropertyCollection propCollection = getProperties();
		
		SlcProperty slcProperty = propCollection.getProperty("nodeId");
		// Each filter property becomes a container element with one child per value, built by
		// SccXmlSlcComponentBuilder, in the fixed order nodes, processes, fileNames, submitters,
		// remoteNodes.
		child = SccXmlSlcComponentBuilder.buildTree("nodes", "node", slcProperty);
		root.addContent(child);
		SlcProperty slcProperty1 = propCollection.getProperty("processName");
		child = SccXmlSlcComponentBuilder.buildTree("processes", "process", slcProperty1);
		root.addContent(child);
		SlcProperty slcProperty2 = propCollection.getProperty("destFile");
		child = SccXmlSlcComponentBuilder.buildTree("fileNames", "fileName", slcProperty2);
		root.addContent(child);
		SlcProperty slcProperty3 = propCollection.getProperty("submitterId");
		child = SccXmlSlcComponentBuilder.buildTree("submitters", "submitter", slcProperty3);
		root.addContent(child);
		SlcProperty slcProperty4 = propCollection.getProperty("remoteNode");
		child = SccXmlSlcComponentBuilder.buildTree("remoteNodes", "remoteNode", slcProperty4);
		root.addContent(child);

		
		child = XMLUtil.buildTree("schedules", "schedule", 
					schedules);
		root.addContent(child);
		child = XMLUtil.buildTree("serverGroups", "serverGroup", serverGroups);
		root.addContent(child);
		child = XMLUtil.buildTree("visibilityGroups", "visibilityGroup", 
				visibilityGroups);
		root.addContent(child);
		child = new Element("missingEvent");
		child.addContent(
				missingNotificationGenerated ? "true" : "false");
		root.addContent(child);
		child = new Element("monitorToleranceStart");
		// padding is stored in milliseconds, written in hours
		int monWindowPaddingHours = (int) (this.monWindowPaddingStartMS / 3600000L);
		
		child.addContent(String.valueOf(monWindowPaddingHours));
		root.addContent(child);
		child = new Element("monitorToleranceEnd");
		monWindowPaddingHours = (int) (this.monWindowPaddingEndMS / 3600000L);
		child.addContent(String.valueOf(monWindowPaddingHours));
		root.addContent(child);
		return XmlSlcComponentBuilder.buildString(doc);
	}

	public void update(SccSlcManagerMBean serverMBean, boolean checkAuth)
			throws SlcException {
		// The XML is built first, so an SlcException from getGroupDef stops the update before the
		// MBean is called.
		serverMBean.updateSlcGroup(getGroupDef(), checkAuth);
	}
}
