/*
 * Holds the settings of a workflow SLC group and renders them as an XML definition. Setters fill
 * the fields, and generateXML turns them into a workflowSlcGroup element, with milestones added
 * through each MilestoneDomainObject's own buildElementTree. getGroupDef and toString turn that
 * element into a string. setMilestones also rebuilds the serverGroups and servers sets from each
 * milestone's match criteria, so those sets always reflect the most recent milestone list passed
 * in.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;

public class WorkflowDomainObject {

	private static final Logger logger = Logger.Factory.getLogger(WorkflowDomainObject.class);
	
	protected int concurrenceCount;

	protected List milestones;
	
	protected boolean relativeMilestoneSchedules;

	/**
	 * Kept in milliseconds; getMonWindowPaddingEnd and the XML report it in whole hours.
	 */
	protected long monWindowPaddingEndMS;

	protected String jeopardyMessageListName;

	protected String fireOnceMessageListName;
	
	protected boolean suppressMilestoneMessages;
	
	protected String name;
	
	protected String description;

	protected List schedules;
	
	protected List visibilityGroups;

	protected boolean generateMissing;

	/**
	 * Kept in milliseconds like the end padding, and reported the same way in whole hours.
	 */
	protected long monWindowPaddingStartMS;

	protected boolean enabled;
	
	protected boolean simpleSlc;

	/**
	 * Derived only by setServerGroupsAndServers from the milestones' serverGroup properties, never
	 * set directly.
	 */
	protected Set serverGroups;

	/**
	 * Holds the nodeId properties of the milestones as WildcardProperty objects, rebuilt whenever
	 * the milestones are set.
	 */
	protected Set servers;

	protected String correlatorSource;

	/**
	 * Routes every argument through its setter, so setMilestones also fills serverGroups and
	 * servers here.
	 */
	public WorkflowDomainObject(String name
							, String description
							, List schedules
							, int concurrenceCount 
							, List milestones 
							, boolean relativeMilestoneSchedules
							, boolean generateMissing
							, long monWindowPaddingStartMS
							, long monWindowPaddingEndMS 
							, String jeopardy 
							, String fireOnce 
							, boolean suppressMilestoneMessages
							, boolean enabled
							, boolean simpleSlc
							, String correlatorSource
							, List visibilityGroups
						) {
		setName(name);
		setDescription(description);
		setSchedules(schedules);
		setVisibilityGroups(visibilityGroups);
		setConcurrenceCount(concurrenceCount);
		setMilestones(milestones);
		setRelativeMilestoneSchedules(relativeMilestoneSchedules);
		setGenerateMissing(generateMissing);
		setMonWindowPaddingStartMS(monWindowPaddingStartMS);
		setMonWindowPaddingEndMS(monWindowPaddingEndMS);
		setJeopardyMessageListName(jeopardy);
		setFireOnceMessageListName(fireOnce);
		setSuppressMilestoneMessages(suppressMilestoneMessages);
		setEnabled(enabled);
		setSimpleSlc(simpleSlc);
		setCorrelatorSource(correlatorSource);
	}
	
	/**
	 * Leaves serverGroups and servers null until setMilestones is called, so their getters return
	 * null before then.
	 */
	public WorkflowDomainObject() {	}
	
	public void setSuppressMilestoneMessages(boolean suppress) {
		this.suppressMilestoneMessages = suppress;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isSuppressMilestoneMessages() {
		return this.suppressMilestoneMessages;
	}

	/**
	 * Returns the field itself, so changes a caller makes show up in this object until the next
	 * setMilestones call replaces the set.
	 */
	public Set getServerGroups() {
		return this.serverGroups;
	}

	public Set getServers() {
		return this.servers;
	}

	/**
	 * Integer division truncates to whole hours: 5400000 ms (90 minutes) gives 1, and anything
	 * under 3600000 gives 0.
	 */
	public int getMonWindowPaddingStart() {
		return (int) (monWindowPaddingStartMS / 3600000L);
	}

	public long getMonWindowPaddingStartMS() {
		return this.monWindowPaddingStartMS;
	}

	public int getMonWindowPaddingEnd() {
		return (int) (monWindowPaddingEndMS / 3600000L);
	}

	public long getMonWindowPaddingEndMS() {
		return this.monWindowPaddingEndMS;
	}

	public String getFireOnceMessageListName() {
		return this.fireOnceMessageListName;
	}

	public String getJeopardyMessageListName() {
		return jeopardyMessageListName;
	}

	public List getMilestones() {
		return this.milestones;
	}

	public boolean isRelativeMilestoneSchedules() {
		return this.relativeMilestoneSchedules;
	}

	public int getConcurrenceCount() {
		return this.concurrenceCount;
	}

	/**
	 * Wraps the root from generateXML in a JDOM Document so XMLUtil can serialize it; any
	 * ComponentException from XMLUtil passes to the caller.
	 */
	public String getGroupDef() throws ComponentException {
		Element root = generateXML();
		Document doc = new Document(root);
		String description = XMLUtil.buildString(doc);
		return description;
	}

	/**
	 * Builds a new element tree on each call, with children in a fixed order and booleans written
	 * as the text "true" or "false".
	 */
	public Element generateXML() {
		Element root = new Element("workflowSlcGroup");
		Element child = new Element("id");
		child.addContent(this.name);
		root.addContent(child);

		child = new Element("desc");
		child.addContent(this.description);
		root.addContent(child);

		child = new Element("enabled");
		child.addContent(this.enabled ? "true" : "false");
		root.addContent(child);

		// The element is built either way but attached only when simpleSlc is true, so the output
		// leaves it out when the flag is false.
		child = new Element("simpleSlc");
		child.addContent(this.simpleSlc ? "true" : "false");
		if(simpleSlc)
			root.addContent(child);

		child = new Element("correlatorSource");
		child.addContent(this.correlatorSource);		
		root.addContent(child);

		// XMLUtil builds the container element from the schedules list, passing "schedule" as the
		// name for the per-entry children.
		child = XMLUtil.buildTree("schedules", "schedule", this.schedules);
		root.addContent(child);

		child = XMLUtil.buildTree("visibilityGroups", "visibilityGroup",
				this.visibilityGroups);
		root.addContent(child);

		child = new Element("missingEvent");
		child.addContent(this.generateMissing ? "true" : "false");
		root.addContent(child);

		child = new Element("suppressMilestoneMessages");
		child.addContent(this.suppressMilestoneMessages ? "true" : "false");
		root.addContent(child);

		child = new Element("monitorToleranceStart");
		// Uses the same truncating hour conversion as getMonWindowPaddingStart, so 7200000 ms is
		// written as "2".
		int monWindowPaddingHours = (int) (this.monWindowPaddingStartMS / 3600000L);
		child.addContent(String.valueOf(monWindowPaddingHours));
		root.addContent(child);

		child = new Element("monitorToleranceEnd");
		monWindowPaddingHours = (int) (this.monWindowPaddingEndMS / 3600000L);
		child.addContent(String.valueOf(monWindowPaddingHours));
		root.addContent(child);

		child = new Element("jeopardyList");
		child.addContent(this.jeopardyMessageListName);
		root.addContent(child);

		child = new Element("fireOnceList");
		child.addContent(this.fireOnceMessageListName);
		root.addContent(child);

		child = new Element("concurrenceCount");
		child.addContent(String.valueOf(this.concurrenceCount));
		root.addContent(child);

		child = new Element("relativeMilestoneSchedules");
		child.addContent(this.relativeMilestoneSchedules ? "true" : "false");
		root.addContent(child);

		// The milestones element is always written, and stays empty when the milestone list is
		// null.
		Element milestonesRoot = new Element("milestones");
		root.addContent(milestonesRoot);
		List workflowMilestones = getMilestones();
		if (workflowMilestones != null) {
			Iterator milestoneIter = workflowMilestones.iterator();
			while (milestoneIter.hasNext()) {
				// Every list entry must be a MilestoneDomainObject; any other type makes this cast
				// throw ClassCastException.
				MilestoneDomainObject milestone = (MilestoneDomainObject) milestoneIter.next();
				Element milestoneRoot = milestone.buildElementTree();
				milestonesRoot.addContent(milestoneRoot);
			}
		}
		return root;
	}

	/**
	 * Returns the full XML definition, or the exception's text if serializing fails, so toString
	 * itself never throws ComponentException.
	 */
	public String toString() {
		try {
			return getGroupDef();
		} catch (ComponentException ex) {
			return ex.toString();
		}
	}

	public void setConcurrenceCount(int concurrenceCount) {
		this.concurrenceCount = concurrenceCount;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFireOnceMessageListName(String fireOnceMessageListName) {
		this.fireOnceMessageListName = fireOnceMessageListName;
	}

	public void setJeopardyMessageListName(String jeopardyMessageListName) {
		this.jeopardyMessageListName = jeopardyMessageListName;
	}

	public boolean isGenerateMissing() {
		return this.generateMissing;
	}

	public void setGenerateMissing(boolean generateMissing) {
		this.generateMissing = generateMissing;
	}

	/**
	 * Storing the list and rebuilding the derived sets together keeps serverGroups and servers in
	 * step with the milestones.
	 */
	public void setMilestones(List milestones) {
		this.milestones = milestones;
		setServerGroupsAndServers(milestones);
	}

	/**
	 * Starts from fresh empty sets, so a null list or milestones without match criteria leave both
	 * sets empty rather than stale.
	 */
	private void setServerGroupsAndServers(List milestones) {
		this.serverGroups = new HashSet();
		this.servers = new HashSet();
		if (milestones != null) {
			Iterator milestoneIter = milestones.iterator();
			while (milestoneIter.hasNext()) {
				MilestoneDomainObject ms = (MilestoneDomainObject) milestoneIter.next();
				SlcPropertyCollection properties = ms.getMatchCriteria();
				if (properties != null) {
					addServerGroups(properties.getProperty("serverGroup"));
					addServer(properties.getProperty("nodeId"));
				}
			}
		}
	}

	private void addServerGroups(SlcProperty serverGroupProperty) {
		if (serverGroupProperty != null) {
			String serverGroupList = serverGroupProperty.valueAsString();
			if (serverGroupList != null) {
				// Splits on bare commas with no trimming, so "a,b" yields "a" and "b" but "a, b"
				// yields "a" and " b"; repeated names collapse in the set.
				String[] theServers = serverGroupList.split(",");
				this.serverGroups.addAll(new ArrayList(Arrays.asList(theServers)));
			}
		}
	}

	private void addServer(SlcProperty serverProperty) {
		if (serverProperty != null) {
			// The nodeId property must be a WildcardProperty, or this cast throws
			// ClassCastException while the milestones are being set.
			WildcardProperty wcProperty = (WildcardProperty) serverProperty;
			this.servers.add(wcProperty);
		}
	}

	public void setMonWindowPaddingEndMS(long monWindowPaddingEndMS) {
		this.monWindowPaddingEndMS = monWindowPaddingEndMS;
	}

	public void setMonWindowPaddingStartMS(long monWindowPaddingStartMS) {
		this.monWindowPaddingStartMS = monWindowPaddingStartMS;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRelativeMilestoneSchedules(boolean relativeMilestoneSchedules) {
		this.relativeMilestoneSchedules = relativeMilestoneSchedules;
	}

	public List getSchedules() {
		return this.schedules;
	}

	public void setSchedules(List schedules) {
		this.schedules = schedules;
	}

	public List getVisibilityGroups() {
		return this.visibilityGroups;
	}

	public void setVisibilityGroups(List visibilityGroups) {
		this.visibilityGroups = visibilityGroups;
	}
	
	public String getCorrelatorSource() {
		return this.correlatorSource;
	}

	public void setCorrelatorSource(String correlatorSource) {
		this.correlatorSource = correlatorSource;
	}

	public boolean isSimpleSlc() {
		return simpleSlc;
	}

	public void setSimpleSlc(boolean simpleSlc) {
		this.simpleSlc = simpleSlc;
	}
}
