/*
 * Builds SLC message lists, groups and schedules from XML definition strings, extending the base
 * builder so the results are SCC-specific types. Each builder trims or parses the XML into a DOM
 * and reads values through a CachedXPathHelper. buildSlcGroup picks the group kind from the root
 * element and hands the original string to the matching builder, which parses it again. Standard
 * and wildcard groups turn node, process, destination file, submitter and remote node criteria
 * into properties, and choose "filenameModule" when a file name is given and "processModule"
 * otherwise. Calendar and duration schedules also read roles, a visibility type and a simple-SLC
 * flag.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.XmlSlcComponentBuilder;
import com.obbenor.component.slc.group.Milestone;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.group.SccMilestone;
import com.obbenor.scc.agent.services.pmslc.group.SccStandardSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWildcardSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWorkflowSlcGroup;
import com.obbenor.scc.common.CCTimeZones;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;

/**
 * @see com.obbenor.component.slc.XmlSlcComponentBuilder
 */
public class SccXmlSlcComponentBuilder extends XmlSlcComponentBuilder implements SccSlcComponentBuilder, SccSlcComponentXmlConstants {

	public SccXmlSlcComponentBuilder(SlcContext slcContext) throws SlcException {
		super(slcContext);
	}
	
    @Override
    public MessageList buildMessageList(String messageListDefXml) throws ComponentException {
    	
		// First trim off newlines, spaces, and tabs	
    	messageListDefXml = messageListDefXml.trim();
		Document messageListDefDoc = XMLUtil.getDocument(messageListDefXml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(messageListDefDoc);
		
		// The base builder parses the same XML again on its own; this method only adds the roles
		// read from /messageList/roles/role and wraps the base result in SccMessageList.
		MessageList messageList = super.buildMessageList(messageListDefXml);
		
		// The following is specific to SCC MessageList which has roles
		
		List roles = xpathHelper.getListStringValues("/messageList/roles/role");
		
		SccMessageList sccMessageList = new SccMessageList(messageList, roles);
		return sccMessageList;
    }
	
	
	 @Override
	 public SlcGroup buildSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException {

		// First trim off newlines, spaces, and tabs	
		groupDefXml = groupDefXml.trim();
		Document doc = XMLUtil.getDocument(groupDefXml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
				
	    // Each branch tests the root element name only; the chosen builder reparses the string and
	    // reads every field under that root.
	    if (xpathHelper.isNode("/slaGroup", doc) ) {
	        // We have a standard SlcGroup
	        return getStandardSlcGroup(groupDefXml);
	    }
	    else if (xpathHelper.isNode("/slaWCGroup", doc) ) {
	        // We have a WildcardSlcGroup
	    	return getWildcardSlcGroup(groupDefXml);
	    }
		else if (xpathHelper.isNode("/workflowSlcGroup", doc) ) {
			// We have a WorkflowSlcGroup, built with SCC milestones
			return getSccWorkflowSlcGroup(groupDefXml);
		}
	    else { 
	    	// Any other root element is rejected with CSLC134E, and the message includes the full
	    	// trimmed definition.
	    	throw new SlcException(new ComponentMessage("CSLC134E", groupDefXml));
	    }
	 }
	 
	 /**
	  * Relies on the base getWorkflowSlcGroup to read the workflow XML, then wraps each milestone
	  * in SccMilestone in its original order and copies every other attribute unchanged into an
	  * SccWorkflowSlcGroup.
	  */
	 protected SlcGroup getSccWorkflowSlcGroup(String groupDefXml) throws IOException, ParseException, ComponentException {
	 
		 WorkflowSlcGroup group = getWorkflowSlcGroup(groupDefXml);
		
		 List sccMilestones = new ArrayList();
		 Iterator msIter = group.getMilestones().iterator();
		 while (msIter.hasNext()) {
			 Milestone milestone = (Milestone) msIter.next();
			 sccMilestones.add(new SccMilestone(milestone));
		 }
		
		return new SccWorkflowSlcGroup(group.getName(), group.getDescription(),
				group.getSchedules(), group.getConcurrenceCount(),
				sccMilestones, group.isRelativeMilestoneSchedules(), group.isMissingNotificationGenerated(), 
				group.getMonWindowPaddingStartMS(), group.getMonWindowPaddingEndMS(), 
				group.getJeopardyMessageListName(), group.getFireOnceMessageListName(), 
				group.isSuppressMilestoneMessages(), group.isEnabled(), group.isSimpleSlc(), 
				group.getCorrelatorSource(), group.getSlcContext(), group.getVisibilityGroups());
	 }
	 
    protected SlcGroup getStandardSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException {

    	Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);
        
        String name = xpathHelper.getStringVal("/slaGroup/id");
        String desc = xpathHelper.getStringVal("/slaGroup/desc");                        
        boolean enabled = getBooleanValue("/slaGroup/enabled", groupDefDoc, xpathHelper);        
        
        List properties = new ArrayList();
        
        // Nodes count as found only when the node list is non-null and non-empty; this flag feeds
        // the check below that requires nodes or server groups.
        boolean nodeFound = true;
        List nodeIds = xpathHelper.getListStringValues("/slaGroup/nodes/node");
        if (nodeIds == null || nodeIds.size() == 0) {
        	nodeFound = false;
        }
        
        // The following are our business "nodeId" properties
        properties.add(new SlcProperty("nodeId",  nodeIds));
        
        List processNames = xpathHelper.getListStringValues("/slaGroup/processes/process");
        // The following are our business "processName" properties
        properties.add(new SlcProperty("processName",  processNames));
        
		// Check to see if we should use the "processModule" default or the "filenameModule" default
		// This is based on if any destination filenames have been specified
		boolean isFilenameSLC = false;
		List fileNames = xpathHelper.getListStringValues("/slaGroup/fileNames/fileName");
		if (fileNames != null && fileNames.size() > 0) {
			isFilenameSLC = true;
		}
		// The following are our business "destFile" properties
		properties.add(new SlcProperty("destFile",  fileNames));
		// For example, a group with one fileName element uses "filenameModule", and a group with
		// only nodes and processes uses "processModule".
		String moduleName = isFilenameSLC ? "filenameModule" : "processModule";
		
		
		// Get scc business properties
		List submitterIds = xpathHelper.getListStringValues("/slaGroup/submitters/submitter");
		properties.add(new SlcProperty("submitterId",  submitterIds));
		
		// Get remote node
		List remoteNodes = xpathHelper.getListStringValues("/slaGroup/remoteNodes/remoteNode");
		properties.add(new SlcProperty("remoteNode", remoteNodes));
        
    	List scheduleNames = xpathHelper.getListStringValues("/slaGroup/schedules/schedule");
    	List serverGroups = xpathHelper.getListStringValues("/slaGroup/serverGroups/serverGroup");   	    	
		
		// Either server groups or nodes must be given
        if ((serverGroups == null && !nodeFound) || (serverGroups != null && serverGroups.size() == 0 && !nodeFound)) {
        	// The message carries the group name and the login ID taken from the agent's access
        	// control MBean.
        	throw new SlcException(new ComponentMessage("CSLC247E", name, SCCAgentContext.getAccessControlMBean().getLoginID()));
        }
    	
    	
    	List visibilityGroups = xpathHelper.getListStringValues("/slaGroup/visibilityGroups/visibilityGroup");
    	
    	// Default to true when unresolvable
    	boolean missingEvents;
    	// A missing missingEvent element means true; when the element is present its boolean value
    	// is used.
    	if (!xpathHelper.isNode("/slaGroup/missingEvent", groupDefDoc))
    		missingEvents = true;
    	else
    		missingEvents = getBooleanValue("/slaGroup/missingEvent", groupDefDoc, xpathHelper);

    	// Both tolerances are read under the /slaGroup/ prefix by element name and passed to the
    	// group as millisecond values.
    	long monToleranceStartMS = getMonTolerance(xpathHelper, "/slaGroup/", "monitorToleranceStart");
    	long monToleranceEndMS = getMonTolerance(xpathHelper, "/slaGroup/", "monitorToleranceEnd");
    	
    	SlcGroup group = new SccStandardSlcGroup(name, desc, enabled, scheduleNames,
    			monToleranceStartMS, monToleranceEndMS, missingEvents, slcContext, 
    			moduleName, serverGroups, properties, visibilityGroups);
    		
    	// TODO should probably check here to make sure the group isn't a empty group with all schedules removed

    	return group;
	}
    
    
    /**
     * Unlike the standard group, each criterion here is a single value, not a list. It becomes a
     * WildcardProperty only when present, and its regex flag comes from the matching "...Regex"
     * sibling element.
     */
    protected SlcGroup getWildcardSlcGroup(String groupDefXml) throws IOException, ParseException, SlcException, ComponentException {
    	
    	Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);
        
    	String name = xpathHelper.getStringVal("/slaWCGroup/id");
    	String desc = xpathHelper.getStringVal("/slaWCGroup/desc");
    	boolean enabled = getBooleanValue("/slaWCGroup/enabled", groupDefDoc, xpathHelper);
    	
        List properties = new ArrayList();
    	    	    	
    	String node = xpathHelper.getStringVal("/slaWCGroup/node");
    	if (node != null) {
    		boolean regex = getBooleanValue("/slaWCGroup/nodeRegex", groupDefDoc, xpathHelper);    		
    		// Property for the standard node property "nodeId"
    		properties.add(new WildcardProperty("nodeId", node, regex));
    	}
    	
    	String process = xpathHelper.getStringVal("/slaWCGroup/process");
    	if (process != null) {
    		boolean regex = getBooleanValue("/slaWCGroup/processRegex", groupDefDoc, xpathHelper);    		
    		// Property for the standard node property "processName"
    		properties.add(new WildcardProperty("processName", process, regex));
    	}

    	// Check to see if we should use the "processModule" default or the "filenameModule" default
    	// This is based on if any destination filenames have been specified
    	boolean isFilenameSLC = false;
    	
    	String fileName = xpathHelper.getStringVal("/slaWCGroup/fileName");    	
    	// The file name must also be non-blank, unlike the other criteria, which only need to be
    	// non-null. A fileName of "  " adds no destFile property and leaves the module as
    	// "processModule".
    	if (fileName != null && fileName.trim().length() > 0) {    		
    		isFilenameSLC = true;
    		boolean regex = getBooleanValue("/slaWCGroup/fileNameRegex", groupDefDoc, xpathHelper);    		
    		// Property for the standard node property "destFile"
    		// TODO: Should this be hardcoded? Maybe configurable, in case users change their module config
    		properties.add(new WildcardProperty("destFile", fileName, regex));
    	}
    	String moduleName = isFilenameSLC ? "filenameModule" : "processModule";
    	
        
    	// Get scc business properties
    	String submitter = xpathHelper.getStringVal("/slaWCGroup/submitter");
    	if (submitter != null) {
    		boolean regex = getBooleanValue("/slaWCGroup/submitterRegex", groupDefDoc, xpathHelper);    		
    		// Property for the standard node property "submitterId"
    		properties.add(new WildcardProperty("submitterId", submitter, regex));
    	}
    	
    	// Get remote node
    	String remoteNode = xpathHelper.getStringVal("/slaWCGroup/remoteNode");
    	if (remoteNode != null) {
    		boolean regex = getBooleanValue("/slaWCGroup/remoteNodeRegex", groupDefDoc, xpathHelper);    		
    		// Property for the standard node property "remoteNode"
    		properties.add(new WildcardProperty("remoteNode", remoteNode, regex));
    	}
    	
    	// Read the different properties
    	List scheduleNames = xpathHelper.getListStringValues("/slaWCGroup/schedules/schedule");
    	List serverGroups = xpathHelper.getListStringValues("/slaWCGroup/serverGroups/serverGroup");    	
    	List visibilityGroups = xpathHelper.getListStringValues("/slaWCGroup/visibilityGroups/visibilityGroup");
    	
    	// Default to true when unresolvable
    	boolean missingEvents;
    	if (!xpathHelper.isNode("/slaWCGroup/missingEvent", groupDefDoc))
    		missingEvents = true;
    	else
    		missingEvents = getBooleanValue("/slaWCGroup/missingEvent", groupDefDoc, xpathHelper);
    	
    	long monToleranceStartMS = getMonTolerance(xpathHelper, "/slaWCGroup/", "monitorToleranceStart");
    	long monToleranceEndMS = getMonTolerance(xpathHelper, "/slaWCGroup/", "monitorToleranceEnd");
    	// Only wildcard groups read a concurrence count; the standard group builder does not.
    	int concurrenceCount = getConcurrenceCount("/slaWCGroup/", xpathHelper);  	

    	SlcGroup group = new SccWildcardSlcGroup(name, desc, enabled, scheduleNames,
				monToleranceStartMS, monToleranceEndMS, concurrenceCount, missingEvents, slcContext, 
				moduleName, serverGroups, properties, visibilityGroups);
    	
		// TODO should probably check here to make sure the group isn't a empty group with all schedules removed
    	
    	return group;		
    }
    
    
    protected CalendarSchedule buildCalendarSchedule(String scheduleDefXml) throws IOException, ParseException, SlcException, ComponentException {

    	// The context is checked before any parsing because it is passed into the resulting
    	// SccCalendarSchedule.
    	if (slcContext == null) {
        	throw new SlcException("XmlSlcComponentBuilder must be initialized with a SlcContext when building CalendarSchedule");
        }
    	
    	Document schedDefDoc = null;
        CachedXPathHelper xpathHelper = null;       
        
        schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
        xpathHelper = new CachedXPathHelper(schedDefDoc);
        
        String name = xpathHelper.getStringVal("/calendarSchedule/id");
        String desc = xpathHelper.getStringVal("/calendarSchedule/desc");
        boolean enabled = getBooleanValue("/calendarSchedule/enabled", schedDefDoc, xpathHelper);
        String nsrS = xpathHelper.getStringVal("/calendarSchedule/nsr/start");
        String nsrE = xpathHelper.getStringVal("/calendarSchedule/nsr/end");
        String nerDayDelta = xpathHelper.getStringVal("/calendarSchedule/ner/day");
        String nerS = xpathHelper.getStringVal("/calendarSchedule/ner/start");
        String nerE = xpathHelper.getStringVal("/calendarSchedule/ner/end");
        String calName = xpathHelper.getStringVal("/calendarSchedule/calendarId");
        String vistype = xpathHelper.getStringVal("/calendarSchedule/vistype");
        
        // Default visibility is public
        boolean isPublic = true;
        if (vistype != null) {
        	// Any vistype value other than exactly "public", including a different case, makes the
        	// schedule non-public; only a missing vistype keeps the default.
        	isPublic = (vistype.equals("public"));
        }
        
        String tzId = xpathHelper.getStringVal("/calendarSchedule/timeZone");
        
        // The time zone is the only required field here; a missing timeZone element fails with an
        // SlcException before any other value is used.
        if (tzId == null) {
            throw new SlcException("Invalid SLC Defination: Missing 'timeZone' element.");
        }
        
        TimeZone tz = CCTimeZones.getTimeZone(tzId);           
        
        int dayDelta = 0;
        // A missing or empty day value leaves the delta at 0, and "1" gives 1. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException, which is not caught here.
        if (null != nerDayDelta && !nerDayDelta.equals(""))
            dayDelta = Integer.parseInt(nerDayDelta);
        
        List roles = xpathHelper.getListStringValues("/calendarSchedule/roles/role");
        
    	boolean isSimpleSlc = getBooleanValue("/calendarSchedule/simpleSlc", schedDefDoc, xpathHelper);
    	
        return new SccCalendarSchedule(name, desc, roles, enabled, nsrS, nsrE, nerS, nerE, calName, tz, dayDelta, slcContext, isPublic, isSimpleSlc);            
    }
    
    
    /**
     * Unlike the calendar builder, this does not check slcContext or require a time zone. The dMin
     * and dMax values are passed through as raw strings, and visibility follows the same "public"
     * rule as calendar schedules.
     */
    protected DurationSchedule buildDurationSchedule(String scheduleDefXml) throws IOException, ParseException, SlcException, ComponentException {
    	
    	Document schedDefDoc = null;
        CachedXPathHelper xpathHelper = null;       
        
        schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
        xpathHelper = new CachedXPathHelper(schedDefDoc);
        
        String name = xpathHelper.getStringVal("/durationSchedule/id");
        String desc = xpathHelper.getStringVal("/durationSchedule/desc");
        boolean enabled = getBooleanValue("/durationSchedule/enabled", schedDefDoc, xpathHelper);
        String dMin = xpathHelper.getStringVal("/durationSchedule/dMin");
        String dMax = xpathHelper.getStringVal("/durationSchedule/dMax");
        String vistype = xpathHelper.getStringVal("/durationSchedule/vistype");
        
        // Default visibility is public
        boolean isPublic = true;
        if (vistype != null) {
        	isPublic = (vistype.equals("public"));
        }
        List roles = xpathHelper.getListStringValues("/durationSchedule/roles/role");
        
    	boolean isSimpleSlc = getBooleanValue("/durationSchedule/simpleSlc", schedDefDoc, xpathHelper);
    	
    	return new SccDurationSchedule(name, desc, roles, enabled, dMin, dMax, isPublic, isSimpleSlc);
    }   
}
