/*
 * Builds SLC message lists, groups and schedules from XML text, returning Scc variants that add
 * roles, server groups and visibility groups to what the inherited builder produces. buildSlcGroup
 * picks the group kind from the document's root element and hands the trimmed XML to the matching
 * builder, which parses the text again into its own Document and CachedXPathHelper. Workflow
 * groups and message lists are first built by the parent class and then rewrapped, while standard
 * groups, wildcard groups and both schedule kinds are read field by field here. The inherited
 * slcContext must be set for calendar schedules.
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
 * These methods override the parent's build methods, so a caller holding an XmlSlcComponentBuilder
 * reference gets the Scc objects through normal dispatch.
 */
public class SccXmlSlcComponentBuilder extends XmlSlcComponentBuilder
    implements SccSlcComponentBuilder, SccSlcComponentXmlConstants
{
    public SccXmlSlcComponentBuilder(SlcContext slcContext) throws SlcException
    {
        super(slcContext);
    }

    // message list with <roles>
    public MessageList buildMessageList(String messageListDefXml) throws ComponentException
    {

        // Trimming first matters because whitespace before an XML declaration makes the document
        // ill-formed; the trimmed text is also what the parent parses, so both readings see the
        // same input.
        messageListDefXml = messageListDefXml.trim();
        Document messageListDefDoc = XMLUtil.getDocument(messageListDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(messageListDefDoc);

        // The parent builds the list from the same text, so the XML is parsed twice: once there,
        // and once above only to read the roles.
        MessageList messageList = super.buildMessageList(messageListDefXml);

        // The text of the role elements under /messageList/roles is collected as the role names.
        List roles = xpathHelper.getListStringValues("/messageList/roles/role");

        // The parent-built list and the roles are combined into the returned SccMessageList.
        SccMessageList sccMessageList = new SccMessageList(messageList, roles);

        return sccMessageList;
    }


    public SlcGroup buildSlcGroup(String groupDefXml)
           throws IOException, ParseException, SlcException, ComponentException
    {
        // Trimming before the root check keeps leading whitespace out of both this parse and the
        // one each branch performs again on the same string.
        groupDefXml = groupDefXml.trim();
        
        Document doc = XMLUtil.getDocument(groupDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        // An XML document has one root element, so at most one of these three tests can hold; the
        // order of the checks does not change the result.
        if (xpathHelper.isNode("/slaGroup", doc))
        {
            return getStandardSlcGroup(groupDefXml);
        }
        else if (xpathHelper.isNode("/slaWCGroup", doc))
        {
            return getWildcardSlcGroup(groupDefXml);
        }
        else if (xpathHelper.isNode("/workflowSlcGroup", doc))
        {
            return getSccWorkflowSlcGroup(groupDefXml);
        }
        else
        {
            // Any other root, such as a calendarSchedule, ends here with CSLC134E carrying the
            // full XML text.
            throw new SlcException(new ComponentMessage(
                "CSLC134E", groupDefXml));
        }
    }

    protected SlcGroup getSccWorkflowSlcGroup(String groupDefXml)
        throws IOException, ParseException, ComponentException
    {
        // The parent reads the whole workflow definition; this method only swaps the milestones
        // for SccMilestone wrappers and copies the group's other settings into an
        // SccWorkflowSlcGroup.
        WorkflowSlcGroup group = getWorkflowSlcGroup(groupDefXml);

        List sccMilestones = new ArrayList();
        // Milestones are wrapped one by one in iteration order, so the new list has the same size
        // and order as the parent's.
        for (Iterator msIter = group.getMilestones().iterator(); msIter.hasNext();)
        {
            Milestone milestone = (Milestone)msIter.next();
            sccMilestones.add(new SccMilestone(milestone));
        }

        return new SccWorkflowSlcGroup(group.getName(), group.getDescription(),
            group.getSchedules(), group.getConcurrenceCount(), sccMilestones,
            group.isRelativeMilestoneSchedules(), group.isMissingNotificationGenerated(),
            group.getMonWindowPaddingStartMS(), group.getMonWindowPaddingEndMS(),
            group.getJeopardyMessageListName(), group.getFireOnceMessageListName(),
            group.isSuppressMilestoneMessages(), group.isEnabled(), group.isSimpleSlc(),
            group.getCorrelatorSource(), group.getSlcContext(), group.getVisibilityGroups());
    }

    protected SlcGroup getStandardSlcGroup(String groupDefXml)
           throws IOException, ParseException, SlcException, ComponentException
    {
        Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);

        String name = xpathHelper.getStringVal("/slaGroup/id");

        String desc = xpathHelper.getStringVal("/slaGroup/desc");

        boolean enabled = getBooleanValue("/slaGroup/enabled", groupDefDoc, xpathHelper);

        List properties = new ArrayList();
        // All five match properties are added even when their element lists are empty, in the
        // fixed order nodeId, processName, destFile, submitterId, remoteNode.
        List values = xpathHelper.getListStringValues("/slaGroup/nodes/node");
        properties.add(new SlcProperty("nodeId",values));
        
        List values1 = xpathHelper.getListStringValues("/slaGroup/processes/process");
        properties.add(new SlcProperty("processName",values1));

        //always add the destFile into the list of properties
        boolean isFilenameSLC = false;
        List values2 = xpathHelper.getListStringValues("/slaGroup/fileNames/fileName");
        // A destFile list with at least one entry makes this a filename SLC; for example, one
        // fileName element selects filenameModule, while none, or a null list, selects
        // processModule.
        if ( values2 != null && values2.size() > 0 )
        {
            isFilenameSLC = true;
        }
        properties.add( new SlcProperty("destFile",values2) );

        String moduleName = isFilenameSLC ? "filenameModule" : "processModule";

        List values3 = xpathHelper.getListStringValues("/slaGroup/submitters/submitter");
        properties.add(new SlcProperty("submitterId",values3));
        
        List values4 = xpathHelper.getListStringValues("/slaGroup/remoteNodes/remoteNode");
        properties.add(new SlcProperty("remoteNode",values4));


        // Schedules and server groups are kept as names only; the group receives these strings,
        // not built schedule objects.
        List scheduleNames = xpathHelper.getListStringValues("/slaGroup/schedules/schedule");

        List serverGroups = xpathHelper.getListStringValues("/slaGroup/serverGroups/serverGroup");

        /** @todo Not sure that this should be empty if it is not specified */
        List visibilityGroups = xpathHelper.getListStringValues("/slaGroup/visibilityGroups/visibilityGroup");
        // if "missingEvent" is not specified default to true
        boolean missingEvents;
        // An absent missingEvent element means true; when it is present, its text is read with
        // getBooleanValue, so <missingEvent>false</missingEvent> yields false.
        if(!xpathHelper.isNode("/slaGroup/missingEvent",groupDefDoc))
            missingEvents=true;
        else
        {
            missingEvents = getBooleanValue("/slaGroup/missingEvent", groupDefDoc, xpathHelper);
        }
        // Both tolerances are read through the inherited getMonTolerance, using the group's root
        // path plus the element name.
        long monToleranceStartMS = getMonTolerance( xpathHelper, "/slaGroup/", "monitorToleranceStart" );
        long monToleranceEndMS = getMonTolerance( xpathHelper, "/slaGroup/", "monitorToleranceEnd" );

        // Unlike the wildcard group, the standard group gets no concurrence count.
        SlcGroup group = new SccStandardSlcGroup(name, desc, enabled, scheduleNames,
             monToleranceStartMS, monToleranceEndMS, missingEvents,
             slcContext, moduleName, serverGroups, properties, visibilityGroups
        );
        return group;
    }

    protected SlcGroup getWildcardSlcGroup(String groupDefXml)
           throws IOException, ParseException, SlcException, ComponentException
    {
        Document groupDefDoc = XMLUtil.getDocument(groupDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(groupDefDoc);

        String name = xpathHelper.getStringVal("/slaWCGroup/id");

        String desc = xpathHelper.getStringVal("/slaWCGroup/desc");

        boolean enabled = getBooleanValue("/slaWCGroup/enabled", groupDefDoc, xpathHelper);

        List properties = new ArrayList();
        
        // Each wildcard property is added only when its element exists, and its companion Regex
        // element is read with getBooleanValue and passed as the property's regex flag.
        String value = xpathHelper.getStringVal("/slaWCGroup/node");
        if (value != null)
        {
            boolean regex = getBooleanValue("/slaWCGroup/nodeRegex", groupDefDoc, xpathHelper);
            properties.add(new WildcardProperty("nodeId", value, regex));
        }

        String value1 = xpathHelper.getStringVal("/slaWCGroup/process");
        if (value1 != null)
        {
            boolean regex = getBooleanValue("/slaWCGroup/processRegex", groupDefDoc, xpathHelper);
            properties.add(new WildcardProperty("processName", value1, regex));
        }

        //add the destFile as a property only when a file name is given
        boolean isFilenameSLC = false;
        String value2 = xpathHelper.getStringVal("/slaWCGroup/fileName");
        // fileName alone must also be non-blank after trimming: a value of three spaces adds no
        // destFile property and leaves moduleName as processModule.
        if (value2 != null && value2.trim().length() > 0 )
        {
            isFilenameSLC = true;
            boolean regex = getBooleanValue("/slaWCGroup/fileNameRegex", groupDefDoc, xpathHelper);
            properties.add(new WildcardProperty("destFile", value2, regex));
        }

        String moduleName = isFilenameSLC ? "filenameModule" : "processModule";

        String value3 = xpathHelper.getStringVal("/slaWCGroup/submitter");
        if (value3 != null)
        {
            boolean regex = getBooleanValue("/slaWCGroup/submitterRegex", groupDefDoc, xpathHelper);
            properties.add(new WildcardProperty("submitterId", value3, regex));
        }
        
        String value4 = xpathHelper.getStringVal("/slaWCGroup/remoteNode");
        if (value4 != null)
        {
            boolean regex = getBooleanValue("/slaWCGroup/remoteNodeRegex", groupDefDoc, xpathHelper);
            properties.add(new WildcardProperty("remoteNode", value4, regex));
        }

        List scheduleNames = xpathHelper.getListStringValues("/slaWCGroup/schedules/schedule");

        List serverGroups = xpathHelper.getListStringValues("/slaWCGroup/serverGroups/serverGroup");

        /** @todo Not sure that this should be empty if it is not specified */
        List visibilityGroups = xpathHelper.getListStringValues("/slaWCGroup/visibilityGroups/visibilityGroup");

        boolean missingEvents;
        if(!xpathHelper.isNode("/slaWCGroup/missingEvent",groupDefDoc))
        {
            missingEvents = true;
        }else
        {
            missingEvents = getBooleanValue("/slaWCGroup/missingEvent", groupDefDoc, xpathHelper);
        }
        long monToleranceStartMS = getMonTolerance( xpathHelper, "/slaWCGroup/", "monitorToleranceStart" );
        long monToleranceEndMS = getMonTolerance( xpathHelper, "/slaWCGroup/", "monitorToleranceEnd" );

        // Only the wildcard group reads a concurrence count, through the inherited
        // getConcurrenceCount.
        int concurrenceCount = getConcurrenceCount( "/slaWCGroup/", xpathHelper );

        SlcGroup group =  new SccWildcardSlcGroup(name, desc, enabled, scheduleNames,
                monToleranceStartMS, monToleranceEndMS, concurrenceCount, missingEvents,
                slcContext, moduleName, serverGroups, properties, visibilityGroups
        );
        return group;
    }

    /** Builds a calendar schedule, including its <roles>. */
    protected CalendarSchedule buildCalendarSchedule(String scheduleDefXml)
        throws IOException, ParseException, SlcException, ComponentException
    {
        // The context check comes before any parsing, so a builder made without a context fails
        // with this message before reading the XML.
        if (slcContext == null) {
            throw new SlcException("XmlSlcComponentBuilder must be initialized with a SlcContext " +
                    "when building CalendarSchedule");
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

        // Default to true if no vistype defined
        String vistype = xpathHelper.getStringVal("/calendarSchedule/vistype");
        // A missing vistype counts as public; otherwise only the exact, case-sensitive text public
        // does, so Public or private both give false.
        boolean isPublic = true;
        if (vistype != null)
            isPublic = vistype.equals("public");

        // If there is no timeZone defined, then throw an exception.
        String tzId = xpathHelper.getStringVal("/calendarSchedule/timeZone");
        // timeZone is required; without it the schedule is rejected before any time zone lookup or
        // number parsing.
        if (tzId == null)
            throw new SlcException("Invalid SLC Defination: Missing 'timeZone' element.");

        TimeZone tz = CCTimeZones.getTimeZone(tzId);

        int dayDelta = 0;
        // A missing or empty ner/day keeps a delta of 0; any other text goes to Integer.parseInt,
        // so "1" gives 1 and "x" throws NumberFormatException out of this method.
        if (null != nerDayDelta && !nerDayDelta.equals(""))
            dayDelta = Integer.parseInt(nerDayDelta);

        List roles = xpathHelper.getListStringValues("/calendarSchedule/roles/role");

        // simpleSlc is read with getBooleanValue like enabled; what an absent element yields
        // depends on that inherited method.
        boolean isSimpleSlc = getBooleanValue("/calendarSchedule/simpleSlc", schedDefDoc, xpathHelper);

        // The start and end times are handed on as raw strings; their format is not checked here.
        return new SccCalendarSchedule(name, desc, roles, enabled, nsrS, nsrE, nerS, nerE, calName, tz
            , dayDelta, slcContext, isPublic, isSimpleSlc);
    }

    /**
     * Unlike the calendar builder, this needs no slcContext and no timeZone, and dMin and dMax
     * stay raw strings.
     */
    protected DurationSchedule buildDurationSchedule(String scheduleDefXml)
        throws IOException, ParseException, SlcException, ComponentException
    {
        Document schedDefDoc = null;
        CachedXPathHelper xpathHelper = null;
        schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
        xpathHelper = new CachedXPathHelper(schedDefDoc);
        String name = xpathHelper.getStringVal("/durationSchedule/id");

        String desc = xpathHelper.getStringVal("/durationSchedule/desc");

        boolean enabled = getBooleanValue("/durationSchedule/enabled", schedDefDoc, xpathHelper);

        String dMin = xpathHelper.getStringVal("/durationSchedule/dMin");

        String dMax = xpathHelper.getStringVal("/durationSchedule/dMax");

        // Default to true if no vistype defined
        String vistype = xpathHelper.getStringVal("/durationSchedule/vistype");
        boolean isPublic = true;
        // This follows the same visibility rule as calendar schedules: absent means public,
        // otherwise only the exact text public does.
        if (vistype != null)
            isPublic = vistype.equals("public");

        List roles = xpathHelper.getListStringValues("/durationSchedule/roles/role");

        boolean isSimpleSlc = getBooleanValue("/durationSchedule/simpleSlc", schedDefDoc, xpathHelper);

        return new SccDurationSchedule(name, desc, roles, enabled, dMin, dMax, isPublic, isSimpleSlc);
    }
}
