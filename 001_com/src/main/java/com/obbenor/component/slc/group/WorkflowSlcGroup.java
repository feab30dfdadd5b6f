/*
 * Holds a workflow SLC group: its milestones, concurrence count, monitor-window padding,
 * message-list names and flags. It is built either from explicit values or from a
 * WorkflowDomainObject, and is turned back into a domain object for group definitions, XML and
 * reports. initSlcSet builds the WorkflowSet, adding one WorkflowSlc per schedule name the
 * SlcContext resolves, each named and keyed from getKey; activate, delete, deleteSchedule and
 * getSet all need that set to exist first. activate and delete attach or detach the group from its
 * schedules and from the fire-once and jeopardy message lists, then activate or deactivate the
 * set. Whenever the milestone list is assigned, each milestone is linked back to this group as its
 * parent.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcGroupReportDataUtil;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.CalendarTimeRange;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class WorkflowSlcGroup extends SlcGroup {

	private static final Logger logger = Logger.Factory.getLogger(WorkflowSlcGroup.class);
	/**
	 * Named service logger used only for debug tracing of built SLC names; the class logger above
	 * reports unresolved schedules.
	 */
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

	protected int concurrenceCount;
	protected List milestones; // can be null any time

	/**
	 * False means absolute milestone schedules; isAbsoluteMilestoneSchedules returns the negation.
	 */
	protected boolean relativeMilestoneSchedules;

	/**
	 * Names are looked up in the SlcContext or the SlcEngine; a null name means no list, and the
	 * add, remove and verify steps skip it.
	 */
	protected String jeopardyMessageListName;
	protected String fireOnceMessageListName;
	protected boolean suppressMilestoneMessages;
	protected String correlatorSource;

	/**
	 * Stays null until initSlcSet or setWfSet assigns it, and every method that uses the set
	 * depends on that.
	 */
	WorkflowSet workflowSet;
	/**
	 * Not copied by update, so it keeps the value given at construction.
	 */
	protected boolean simpleSlc;

	public WorkflowSlcGroup(String name,
			String description,
			List schedules,
			int concurrenceCount,
			List milestones,
			boolean relativeMilestoneSchedules,
			boolean generateMissing,
			long monWindowPaddingStartMS,
			long monWindowPaddingEndMS,
			String jeopardy,
			String fireOnce, 
			boolean suppressMilestoneMessages, 
			boolean enabled,
			boolean simpleSlc,
			String correlatorSource,
			SlcContext slcContext,  List visibilityGroups ) throws SlcException {
		
		// The module name passed to the base class is fixed to "workflowModule" for this group
		// type.
		super (name, description, enabled, schedules, monWindowPaddingStartMS, monWindowPaddingEndMS, generateMissing, slcContext, "workflowModule", visibilityGroups);	
		
		
		this.milestones = milestones;
		this.concurrenceCount = concurrenceCount;
		this.relativeMilestoneSchedules = relativeMilestoneSchedules;
		this.monWindowPaddingEndMS = monWindowPaddingEndMS;
		this.jeopardyMessageListName = jeopardy;
		this.fireOnceMessageListName = fireOnce;
		this.suppressMilestoneMessages = suppressMilestoneMessages;
		this.correlatorSource = correlatorSource;
		this.simpleSlc = simpleSlc;
		// Must run after milestones is set, so each milestone receives this group as its parent.
		assignMilestones();
	}
	
	public WorkflowSlcGroup(WorkflowDomainObject workflowSlcGroup, SlcContext slcContext) throws SlcException {
		super (workflowSlcGroup.getName(), 
				workflowSlcGroup.getDescription(),
				workflowSlcGroup.isEnabled(),
				workflowSlcGroup.getSchedules(), 
				workflowSlcGroup.getMonWindowPaddingStartMS(), 
				workflowSlcGroup.getMonWindowPaddingEndMS(),
				workflowSlcGroup.isGenerateMissing(), 
				slcContext,
				"workflowModule", 
				workflowSlcGroup.getVisibilityGroups()
				);
		// generateMilestones returns an empty list for null input, so this constructor never
		// leaves milestones null.
		this.milestones = generateMilestones(workflowSlcGroup.getMilestones());
		this.concurrenceCount = workflowSlcGroup.getConcurrenceCount();
		this.relativeMilestoneSchedules = workflowSlcGroup.isRelativeMilestoneSchedules();
		this.monWindowPaddingEndMS = workflowSlcGroup.getMonWindowPaddingEndMS();
		this.jeopardyMessageListName = workflowSlcGroup.getJeopardyMessageListName();
		this.fireOnceMessageListName = workflowSlcGroup.getFireOnceMessageListName();
		this.suppressMilestoneMessages = workflowSlcGroup.isSuppressMilestoneMessages();
		this.correlatorSource = workflowSlcGroup.getCorrelatorSource();
		this.simpleSlc = workflowSlcGroup.isSimpleSlc();
		assignMilestones();
	}

	/**
	 * Wraps each MilestoneDomainObject in a new Milestone, keeping list order; a null list yields
	 * an empty list, and any other element type fails the cast with ClassCastException.
	 */
	private List generateMilestones(List workflowMilestones) {
		List domainObjects = new ArrayList();
		if (workflowMilestones != null) {
			Iterator iter = workflowMilestones.iterator();
			while (iter.hasNext()) {
				MilestoneDomainObject ms = (MilestoneDomainObject) iter.next();
				domainObjects.add(new Milestone(ms));
			}
		}
		return domainObjects;
	}

	/*
	 * Links each milestone back to this group; called from the constructors
	 * once the milestones have been set.
	 */
	private void assignMilestones() {
		// A null list, which the first constructor can store, is skipped.
		if (getMilestones() != null) {
			Iterator msIter = getMilestones().iterator();
			while (msIter.hasNext()) {
				Milestone ms = (Milestone) msIter.next();
				ms.setParentWorkflowGroup(this);
			}
		}
	}
	
	/**
	 * Requires workflowSet to have been assigned by initSlcSet or setWfSet.
	 */
	public Set getSet() {
		return workflowSet.getSetMembers();
	}

	public void setWfSet(WorkflowSet workflowSet) {
		this.workflowSet = workflowSet;
	}

	public WorkflowSet getWfSet() {
		return workflowSet;
	}

	/**
	 * The fire-once list is registered before the jeopardy list; if the jeopardy lookup throws,
	 * the fire-once registration already made stays in place.
	 */
	protected void addGroupToMessageLists() {
		// what todo if an exception occurs?
		MessageList fireOnceMessageList = getMessageList(getFireOnceMessageListName());
		if (fireOnceMessageList != null) {
			fireOnceMessageList.addGroup(this);
		}

		MessageList jeopardyMessageList = getMessageList(getJeopardyMessageListName());
		if (jeopardyMessageList != null) {
			jeopardyMessageList.addGroup(this);
		}
	}

	protected void removeGroupFromMessageLists() {
		// what todo if an exception occurs?
		MessageList fireOnceMessageList = getMessageList(getFireOnceMessageListName());
		if (fireOnceMessageList != null) {
			fireOnceMessageList.removeGroup(this);
		}

		MessageList jeopardyMessageList = getMessageList(getJeopardyMessageListName());
		if (jeopardyMessageList != null) {
			jeopardyMessageList.removeGroup(this);
		}
	}

	/**
	 * Returns null only for a null name; a name the SlcContext cannot resolve throws an unchecked
	 * RuntimeException rather than SlcException.
	 */
	private MessageList getMessageList(String messageListName) {
		if (messageListName != null) {
			MessageList ml = slcContext.lookupMessageList(messageListName);
			if (ml == null) 
				throw new RuntimeException("Can't find messageList named: "+messageListName);
			return ml;
			}
		return null;
	}

	public void deleteSchedule(SlcSchedule schedule) throws SlcException {
		workflowSet.deleteWorkflowsWithSchedule(schedule);
	}

	/**
	 * Matching is driven only by the given SLC's properties, wrapped in a new
	 * SlcPropertyCollection on each call.
	 */
	public EventMatcher buildEventMatcher(SLC slc) {
		SlcPropertyCollection properties = new SlcPropertyCollection(slc.getProperties());
		return new MilestoneEventMatcher(properties);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSimpleSlc() {
		return simpleSlc;
	}

	public boolean isSuppressMilestoneMessages() {
		return suppressMilestoneMessages;
	}

	/**
	 * Returns nothing and signals failure by throwing SlcException on the first problem: the base
	 * fields are checked first, then that at least one milestone exists (CSLC001E), then each
	 * milestone in list order.
	 */
	public void isValid() throws SlcException {
		super.validate();

		if (milestones == null || milestones.size() == 0) {
			ComponentMessage msg = new ComponentMessage("CSLC001E", "milestone", name);
			throw new SlcException(msg);
		}

		Iterator itor = milestones.iterator();
		while (itor.hasNext()) {
			Milestone ms = (Milestone) itor.next();
			ms.isValid();
		}
	}

	public String getFireOnceMessageListName() {
		return fireOnceMessageListName;
	}

	public String getJeopardyMessageListName() {
		return jeopardyMessageListName;
	}

	public List getMilestones() {
		return milestones;
	}

	public boolean isRelativeMilestoneSchedules() {
		return relativeMilestoneSchedules;
	}

	public boolean isAbsoluteMilestoneSchedules() {
		return !relativeMilestoneSchedules;
	}

	public int getConcurrenceCount() {
		return concurrenceCount;
	}

	/**
	 * Order is schedules, then message lists, then the set activated with the SlcContext; an
	 * exception at any step leaves the earlier registrations in place.
	 */
	public void activate() throws SlcException {
		addGroupToSchedules();
		addGroupToMessageLists();
		workflowSet.activate(slcContext);
	}

	/**
	 * Mirrors activate in the same order, ending with every workflow in the set deactivated.
	 */
	public void delete() throws SlcException {
		removeGroupFromSchedules();
		removeGroupFromMessageLists();
		workflowSet.deactivateAll();
	}

	/**
	 * Inverse of the domain-object constructor: milestones are converted back through
	 * getDomainObject, and the base class's missing-notification flag fills the generateMissing
	 * position.
	 */
	private WorkflowDomainObject getDomainObject() {
		WorkflowDomainObject workflow = new WorkflowDomainObject(
				name, 
				description, 
				schedules, 
				concurrenceCount,
				generateMilestoneDomainObjectList(milestones),
				relativeMilestoneSchedules, 
				missingNotificationGenerated, 
				monWindowPaddingStartMS, 
				monWindowPaddingEndMS,
				jeopardyMessageListName, 
				fireOnceMessageListName, 
				suppressMilestoneMessages, 
				enabled, 
				simpleSlc, 
				correlatorSource,
				visibilityGroups
				);

		return workflow;
	}

	/**
	 * A ComponentException raised while building the definition is rethrown wrapped in
	 * SlcException.
	 */
	public String getGroupDef() throws SlcException {
		try {
			WorkflowDomainObject workflow = getDomainObject();
			return workflow.getGroupDef();
		} 
		catch (ComponentException ex) {
			throw new SlcException(ex); // wrap in SlcException
		}
	}

	/**
	 * Same shape as generateMilestones in the other direction; a null list yields an empty list.
	 */
	private List generateMilestoneDomainObjectList(List workflowMilestones) {
		List domainObjects = new ArrayList();
		if (workflowMilestones != null) {
			Iterator iter = workflowMilestones.iterator();
			while (iter.hasNext()) {
				Milestone ms = (Milestone) iter.next();
				domainObjects.add(ms.getDomainObject());
			}
		}
		return domainObjects;
	}
	
	/**
	 * Replaces any existing set with a fresh one; call this before activate, which uses the set.
	 */
	public void initSlcSet() throws SlcException {
		workflowSet = new WorkflowSet(this);
		initWorkflowSet(workflowSet);
	}

	/**
	 * Each entry in schedules is a schedule name; names the SlcContext cannot resolve are logged
	 * and skipped, so the set gets one workflow per resolved schedule, and none if nothing
	 * resolves.
	 */
	protected void initWorkflowSet(WorkflowSet wfSet) throws SlcException {
		Iterator schedulesIter = schedules.iterator();
		while (schedulesIter.hasNext()) {
			String schedName = (String)schedulesIter.next();
			SlcSchedule schedule = slcContext.lookupSchedule(schedName);

			if (schedule != null) {
				buildSet(wfSet,schedule);
			}
			else {
				logger.error("SLC Group " + name + " is unable to locate schedule with name: " + schedName);
			}
		}
	}
	
	private void buildSet(WorkflowSet wfSet, SlcSchedule schedule) throws SlcException {
		String key = this.getKey(schedule.getName());
		// String.hashCode can be negative, so the last part of the name may carry a minus sign.
		int code = key.hashCode();
		String keyCode = Integer.toString(code);

		StringBuffer slcNameSB = new StringBuffer();
		// <group name>.<schedule name>.<key hash code>
		slcNameSB.append(this.getName());
		slcNameSB.append(".");
		slcNameSB.append(schedule.getName());
		slcNameSB.append(".");
		slcNameSB.append(keyCode); // decimal hash code of key

		String slcName = slcNameSB.toString();
		// The workflow receives the full key; only the SLC name uses its hash.
		WorkflowSlc workflow = new WorkflowSlc(slcName, schedule, key, this.getCorrelatorSource());
		
		if (slcLogger.isDebug()) {
			slcLogger.debug("WorkflowSlcGroup.buildSet() for " + slcName);
		}
		
		wfSet.add(workflow);
	}

	/**
	 * Return a key built from the group name and WF properties
	 * which are:
	 * 1. schedule name
	 * 2. suppressMilestoneMessages
	 * 3. missing alerts
	 * 4. concurrence
	 * 5. Fire Once Queue
	 * 6. Jeopardy Queue
	 * 7. monitorToleranceStart
	 * 8. monitorToleranceEnd
	 * 9. relative milestones
	 * 10. correlator source
	 * 11..N milestones
	 */
	public String getKey(String scheduleName) {
		// Each part is written as label(value) and joined by dots, and a null name prints as
		// "null" through string concatenation. For example, group G, schedule S, suppress false
		// and count 1 start "G.sched(S).suppress(false)...count(1)". Any change to a listed
		// attribute or milestone gives a different key, and so a different SLC name in buildSet.
		StringBuffer keyBuffer = new StringBuffer("");

		// 1. add the profile's schedule name
		keyBuffer.append(this.getName());
		keyBuffer.append(".");
		keyBuffer.append("sched(" + scheduleName + ")");

		// 2. Add attribute "suppressMilestoneMessages"
		keyBuffer.append(".");
		keyBuffer.append("suppress(" + this.isSuppressMilestoneMessages() + ")");

		// 3. Add attribute "generateMissingNotification"
		keyBuffer.append(".");
		keyBuffer.append("missing(" + this.isMissingNotificationGenerated() + ")");

		// 4. concurrence Count
		keyBuffer.append(".");
		keyBuffer.append("count(" + this.getConcurrenceCount() + ")");

		// 5. Fire Once Queue
		keyBuffer.append(".");
		keyBuffer.append("fireOnceMlName(" + this.getFireOnceMessageListName() + ")");

		// 6. Jeopardy Queue
		keyBuffer.append(".");
		keyBuffer.append("jeopardyMlName(" + this.getJeopardyMessageListName() + ")");

		// 7.  monitorToleranceStart
		keyBuffer.append(".");
		keyBuffer.append("startPad(" + this.getMonWindowPaddingStart() + ")");

		// 8. monitorToleranceEnd
		keyBuffer.append(".");
		keyBuffer.append("endPad(" + this.getMonWindowPaddingEnd() + ")");

		// 9. relative milestones
		keyBuffer.append(".");
		keyBuffer.append("relMSScheds(" + this.isRelativeMilestoneSchedules() + ")");
		
		// 10. correlationSource
		keyBuffer.append(".");
		keyBuffer.append("correlator(" + this.getCorrelatorSource() + ")");

		// 11..N Append all milestones
		List workflowMilestones = this.getMilestones();
		Iterator iter = workflowMilestones.iterator();

		while (iter.hasNext()) {
			Milestone milestone = (Milestone) iter.next();
			keyBuffer.append(".");
			keyBuffer.append(milestone.getKey());
		}

		return keyBuffer.toString();
	}

	/**
	 * Registration itself is done by the engine's internal method; the same holds for
	 * removeOnEngine and updateOnEngine.
	 */
	public void installOnEngine(SlcEngine engine) throws SlcException {
		engine.addSlcGroupInternal(this);
	}

	/**
	 * Both message-list names are checked against the engine before loading, so an unknown list
	 * stops the load with CSLC208E; null names pass.
	 */
	public void loadInEngine(SlcEngine engine) throws SlcException {
		verifyMessageListExists(engine, getJeopardyMessageListName());
		verifyMessageListExists(engine, getFireOnceMessageListName());
		engine.loadSlcGroupInternal(this);
	}

	/**
	 * Returns null for a null name and the list for a known name, and throws SlcException CSLC208E
	 * for an unknown one.
	 */
	private MessageList verifyMessageListExists(SlcEngine engine, String messageListName) throws SlcException {
		MessageList ml = null;
		if (messageListName != null) {
			ml = engine.getMessageList(messageListName);
			if (ml == null)
				throw new SlcException(new ComponentMessage("CSLC208E", messageListName));
		}
		return ml;
	}

	public void removeOnEngine(SlcEngine engine) throws SlcException {
		engine.removeSlcGroupInternal(this);
	}

	/**
	 * The group is detached from its schedules and message lists while the old names are still in
	 * the fields. It is then re-attached under the new names, so this order must stay. The name,
	 * simpleSlc and the workflow set are not copied. The milestone list is shared with newGroup,
	 * and assignMilestones links its milestones to this group.
	 */
	public void update(SlcGroup slcGroup) throws SlcException {
		// Both argument checks run before anything is detached, so on these errors the group stays
		// registered as before.
		if (slcGroup == null) throw new SlcException("Given SLC Group is null");
		if (! (slcGroup instanceof WorkflowSlcGroup)) throw new SlcException("Given SLC Group not a WorkflowSlcGroup. Was: "+slcGroup.getClass());
		WorkflowSlcGroup newGroup = (WorkflowSlcGroup)  slcGroup;
		removeGroupFromSchedules();
		removeGroupFromMessageLists();
		description = newGroup.getDescription();
		schedules = newGroup.getSchedules();
		concurrenceCount = newGroup.getConcurrenceCount();
		milestones = newGroup.getMilestones();
		assignMilestones();
		relativeMilestoneSchedules = newGroup.isRelativeMilestoneSchedules();
		missingNotificationGenerated = newGroup.isMissingNotificationGenerated();
		monWindowPaddingStartMS = newGroup.getMonWindowPaddingStartMS();
		monWindowPaddingEndMS = newGroup.getMonWindowPaddingEndMS();
		fireOnceMessageListName = newGroup.getFireOnceMessageListName();
		jeopardyMessageListName = newGroup.getJeopardyMessageListName();
		suppressMilestoneMessages = newGroup.isSuppressMilestoneMessages();
		correlatorSource = newGroup.getCorrelatorSource();
		visibilityGroups = newGroup.getVisibilityGroups();
		enabled = newGroup.isEnabled();
		addGroupToSchedules();
		addGroupToMessageLists();
	}
	
	public void updateOnEngine(SlcEngine engine) throws SlcException {
		engine.updateSlcGroupInternal(this);
	}

	/**
	 * After the group's own XML, appends one schedule element per resolvable schedule name;
	 * unresolved names are logged and left out.
	 */
	public Element generateXML() {
	
		
		WorkflowDomainObject workflow = getDomainObject();
		Element slcGroupElem = workflow.generateXML();
			
		Iterator schedulesIter = schedules.iterator();
		while (schedulesIter.hasNext()) {
			String schedName = (String)schedulesIter.next();
			SlcSchedule schedule = slcContext.lookupSchedule(schedName);

			if (schedule != null) {
				Element scheduleElem = schedule.generateXML();
				slcGroupElem.addContent(scheduleElem);
			}
			else {
				logger.error("SLC Group " + name + " is unable to locate schedule with name: " + schedName);
			}
		}
		
		return slcGroupElem;
	}

	public String getCorrelatorSource() {
		return correlatorSource;
	}

	public void setCorrelatorSource(String correlatorSource) {
		this.correlatorSource = correlatorSource;
	}
	
	/**
	 * Only the first milestone is changed, so the list must hold at least one. For a
	 * CalendarSchedule, each pair of HH:mm strings becomes a range from 00:00 lasting their
	 * difference, and a pair with a null side leaves that range null. Any other schedule is cast
	 * to DurationSchedule and given a copy with the new min and max, but only when both are
	 * supplied.
	 */
	public void updateSimpleSlcMilestone(SlcSchedule schedule,
			String nsrS, String nsrE, String nerS, String nerE, 
			String dMin, String dMax) throws SlcException {
		try {
			Milestone ms = (Milestone) this.milestones.get(0);
			if (schedule instanceof CalendarSchedule) {
				CalendarTimeRange ctrMsNsr = null;
				if (nsrS != null && nsrE != null) {
					DateFormat df = new SimpleDateFormat("HH:mm");
					Date nsrStart = df.parse(nsrS);
					Date nsrEnd = df.parse(nsrE);
					// For example, nsrS 22:00 and nsrE 01:30 give -73,800,000 ms, which
					// formatTimeDiff wraps by one day to " 3:30".
					long nsrDiff = nsrEnd.getTime() - nsrStart.getTime();
					ctrMsNsr = new CalendarTimeRange("00:00", formatTimeDiff(nsrDiff));
				}

				CalendarTimeRange ctrMsNer = null;
				if (nerS != null && nerE != null) {
					DateFormat df = new SimpleDateFormat("HH:mm");
					Date nerStart = df.parse(nerS);
					Date nerEnd = df.parse(nerE);
					long nerDiff = nerEnd.getTime() - nerStart.getTime();
					ctrMsNer = new CalendarTimeRange("00:00", formatTimeDiff(nerDiff));
				}

				// Replaces the whole scheduled time, so a range that was not supplied is cleared
				// to null rather than kept.
				ms.milestone.setScheduledTime(new TimeBounds(ctrMsNsr, ctrMsNer));

			}
			else {
				if (dMin != null && dMax != null) {
					ms.milestone.setScheduledDuration(new DurationSchedule(
							((DurationSchedule) schedule).getName(),
							((DurationSchedule)schedule).getDescription(),
							((DurationSchedule)schedule).isEnabled(),
							dMin, dMax, 
							((DurationSchedule)schedule).isPublic(),
							((DurationSchedule)schedule).isSimpleSlc()));
				}
			} 
		}
		catch (ParseException pe) {
			// Unparseable HH:mm text surfaces as SlcException carrying the parser's message.
			throw new SlcException(pe.getLocalizedMessage());
		}

	}
	
	/**
	 * Converts milliseconds to H:MM and adds one day when the value is negative; leftover seconds
	 * are truncated, hours are space-padded to width two and minutes zero-padded. So 12,600,000 ms
	 * gives " 3:30", and 45,000,000 ms gives "12:30".
	 */
	private String formatTimeDiff(long timeDifference) {
		
		long timeInSeconds = timeDifference / 1000;
		if (timeInSeconds < 0) {
			timeInSeconds += 24*3600;
		}
		long hours, minutes;

		hours = timeInSeconds / 3600;
		timeInSeconds = timeInSeconds - (hours * 3600);
		minutes = timeInSeconds / 60;

		String diff = String.format("%2d", hours) + ":" + String.format("%02d", minutes);
		return diff;
	}
	
	/**
	 * Produces a CSV row that ends with a trailing comma: name, first visibility group or an empty
	 * field, enabled, start and end padding in whole hours, concurrence count, then the
	 * missing-notification, suppress and relative flags.
	 */
	public String toReportString() {
		// name, first visibility group, enabled, padding hours, concurrence count and flags
		StringBuffer sb = new StringBuffer();
		sb.append(this.name).append(",");

		List<String> visiblityGroups = this.getVisibilityGroups();
		if(visiblityGroups != null && !visibilityGroups.isEmpty()){
			sb.append(visiblityGroups.get(0)).append(",");
		} else {
			sb.append(",");
		}
		sb.append(this.enabled).append(",");
		
		// Integer division truncates, so 5,400,000 ms (1.5 hours) reports as 1.
		int monWindowPaddingHours = (int) (this.monWindowPaddingStartMS / (long) (60*60*1000));
		String monitorToleranceStart = String.valueOf(monWindowPaddingHours);
		sb.append(monitorToleranceStart).append(",");
		
		monWindowPaddingHours = (int) (this.monWindowPaddingEndMS / (long) (60*60*1000));
		String monitorToleranceEnd = String.valueOf(monWindowPaddingHours);
		sb.append(monitorToleranceEnd).append(",");
		
		sb.append(this.getConcurrenceCount()).append(",");
		sb.append(this.missingNotificationGenerated).append(",");
		sb.append(this.suppressMilestoneMessages).append(",");
		sb.append(this.relativeMilestoneSchedules).append(",");

		return sb.toString();
	}
	
	/**
	 * The group itself reports no matching properties; matching criteria come per milestone from
	 * getMSMatchingProperties.
	 */
	public String getMatchingProperties() {
		return "";
	}
	
	/**
	 * Gives one CSV row per milestone, in list order; a null or empty milestone list gives an
	 * empty result.
	 */
	public List<String> getMSMatchingProperties() {
		// "Milestone Name,Nsr Start,Nsr End,Ner Start,Ner End,Duration Min,Duration Max,Matching Properties"
		List<String> mileStoneCSVData = new ArrayList<String>();

		if (this.milestones != null && milestones.size() > 0) {
			for (int i=0; i < milestones.size(); i++) {
				StringBuffer msb = new StringBuffer();
				Milestone milestone = (Milestone)milestones.get(i);

				// Name
				msb.append(milestone.getName()).append(",");

				TimeBounds scheduledTime = milestone.getScheduledTime();
				if (scheduledTime != null) {
					CalendarTimeRange nsr = scheduledTime.getNsr();
					if (nsr != null) {
						msb.append(nsr.getRangeStart()).append(",");
						msb.append(nsr.getRangeEnd()).append(",");
					}
					else {
						// Empty fields keep the column positions fixed when a range is absent.
						msb.append(",").append(",");
					}
					CalendarTimeRange ner = scheduledTime.getNer();
					if (ner != null) {
						msb.append(ner.getRangeStart()).append(",");
						msb.append(ner.getRangeEnd()).append(",");
					}
					else {
						msb.append(",").append(",");
					}
				}
				else {
					// NSR & NER
					msb.append(",").append(",")
					.append(",").append(",");
				}

				DurationSchedule scheduledDuration = milestone.getScheduledDuration();
				if (scheduledDuration != null) {
					String dMin = scheduledDuration.getDMin();
					String dMax = scheduledDuration.getDMax();
					msb.append(dMin).append(",");
					msb.append(dMax).append(",");
				}
				else {
					msb.append(",").append(",");
				}

				// Every milestone must have non-null match criteria here.
				SlcPropertyCollection matchCriteria = milestone.getMatchCriteria();
				List<WildcardProperty> milProps = matchCriteria.getProperties();

				// All properties form one quoted field, each written as name, operator text and
				// value followed by a semicolon, so property a with value x gives a, the operator
				// text, x and ";".
				msb.append("\"");
				for (WildcardProperty property : milProps) {
					String name = property.getName();
					String value = property.valueAsString();
					String operator = SlcGroupReportDataUtil.getRegExorWildCardString(property.isRegex ? "true" : "false");
					msb.append(name).append("");
					msb.append(operator).append("");
					msb.append(value);
					msb.append(";");
				}
				msb.append("\"");

				mileStoneCSVData.add(msb.toString());
			}
		}

		return mileStoneCSVData;
	}


}
