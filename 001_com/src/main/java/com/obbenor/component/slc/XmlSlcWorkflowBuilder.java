/*
 * Builds a WorkflowDomainObject from workflow definition XML. buildWorkflowSlcGroup parses the
 * trimmed text once and reads the workflow-level values with XPath paths rooted at
 * /workflowSlcGroup. It passes the milestone elements to getMilestones, which checks each
 * milestone and turns it into a MilestoneDomainObject. Rule violations surface as SlcException
 * carrying a CSLC message code. The boolean, string, tolerance and property readers are inherited
 * from XmlBuilder, and the builder keeps no per-call state, so each call works on its own document
 * and helper.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.group.MilestoneDomainObject;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WorkflowDomainObject;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSlcWorkflowBuilder extends XmlBuilder  {

	private static final Logger logger = Logger.Factory
			.getLogger(XmlSlcWorkflowBuilder.class);

	public XmlSlcWorkflowBuilder() throws SlcException {
		return;
	}
	
	public WorkflowDomainObject buildWorkflowSlcGroup(String workflowDefXml)
			throws ComponentException, SlcException, ParseException, IOException {
		
		// Whitespace around the text is dropped before parsing, so the parser starts at the first
		// markup; a null argument fails here with NullPointerException.
		workflowDefXml = workflowDefXml.trim();
		
		Document workflowDefDoc = null;
		CachedXPathHelper xpathHelper = null;

		workflowDefDoc = XMLUtil.getDocument(workflowDefXml);
		xpathHelper = new CachedXPathHelper(workflowDefDoc);

		// workflow id
		String name = xpathHelper.getStringVal("/workflowSlcGroup/id");

		// workflow description
		String desc = xpathHelper.getStringVal("/workflowSlcGroup/desc");
		// The description is passed through StringUtil.unescapeHtml, so escaped entities in it
		// reach the workflow unescaped.
		desc = StringUtil.unescapeHtml(desc);

		// correlator source
		String correlatorSource = xpathHelper
				.getStringVal("/workflowSlcGroup/correlatorSource");			

		// list of schedule names
		List scheduleNames = xpathHelper
				.getListStringValues("/workflowSlcGroup/schedules/schedule");

		// list of visibility groups
		List visibilityGroups = xpathHelper.getListStringValues("/workflowSlcGroup/visibilityGroups/visibilityGroup");
		
		// concurrence count
		int concurrenceCount = getConcurrenceCount(xpathHelper);

		// milestone schedule relative
		boolean relativeMilestoneSchedules = getBooleanValue(
				"/workflowSlcGroup/relativeMilestoneSchedules", workflowDefDoc,
				xpathHelper);

		// missing events allowed
		boolean missingEvents;
		// missingEvent defaults to true when the element is absent; only when it is present is its
		// text parsed as a boolean.
		if (!xpathHelper.isNode("/workflowSlcGroup/missingEvent",
				workflowDefDoc)) {
			missingEvents = true;
		} else {
			missingEvents = getBooleanValue("/workflowSlcGroup/missingEvent",
					workflowDefDoc, xpathHelper);
		}

		// milestones
		List milestones = getMilestones(workflowDefDoc, correlatorSource);

		// monitorToleranceStart
		long monWindowPaddingStartMS = getMonTolerance(xpathHelper,
				"/workflowSlcGroup/", "monitorToleranceStart");

		// monitorToleranceEnd
		long monWindowPaddingEndMS = getMonTolerance(xpathHelper,
				"/workflowSlcGroup/", "monitorToleranceEnd");

		// jeopardy list
		String jeopardyListName = xpathHelper
				.getStringVal("/workflowSlcGroup/jeopardyList");

		// fire once list
		String fireOnceListName = xpathHelper
				.getStringVal("/workflowSlcGroup/fireOnceList");
		boolean enabled = getBooleanValue("/workflowSlcGroup/enabled",
				workflowDefDoc, xpathHelper);

		boolean simpleSlc = getBooleanValue("/workflowSlcGroup/simpleSlc",
				workflowDefDoc, xpathHelper);

		boolean suppress = getBooleanValue(
				"/workflowSlcGroup/suppressMilestoneMessages", workflowDefDoc,
				xpathHelper);

		// Argument order matters here: suppress comes before enabled and simpleSlc, and
		// correlatorSource and visibilityGroups come last.
		WorkflowDomainObject workflow = new WorkflowDomainObject(name, 
				desc, 
				scheduleNames, 
				concurrenceCount, 
				milestones, 
				relativeMilestoneSchedules, 
				missingEvents, 
				monWindowPaddingStartMS, 
				monWindowPaddingEndMS, 
				jeopardyListName, 
				fireOnceListName, 
				suppress, 
				enabled, 
				simpleSlc, 
				correlatorSource, 
				visibilityGroups);

		return workflow;

	}
	
	/**
	 * Walks the milestone elements in document order and returns one MilestoneDomainObject per
	 * element. It throws SlcException at the first milestone that has a missing or empty id
	 * (CSLC210E), a repeated id (CSLC211E), no match properties (CSLC212E), or neither a calendar
	 * nor a duration schedule (CSLC213E). After the loop it applies the correlator rule
	 * (CSLC246E).
	 */
	private List getMilestones(Document xmlDefDoc, String wfCorrelatorSource)
			throws SlcException {

		List result = new ArrayList();
		Set msNames = new HashSet();

		CachedXPathHelper xpathHelper = new CachedXPathHelper(xmlDefDoc);
		NodeList milestones = xpathHelper
				.getNodeList(
						"/workflowSlcGroup/milestones/milestone", xmlDefDoc);

		boolean oneMilestoneHasCorrelator = false;
		boolean oneMilestoneHasNoCorrelator = false;
		boolean isPublic = true;
		for (int idx = 0; idx < milestones.getLength(); idx++) {

			Node msNode = milestones.item(idx);

			// name
			Node msNameNode = xpathHelper.getNode("id", msNode);
			String msName = getString(msNameNode);
			if (msName == null || msName.length() == 0) {
				throw new SlcException(new ComponentMessage("CSLC210E",
						msName));
			}
			// HashSet.add returns false for an id already seen, so ids must differ by exact,
			// case-sensitive comparison; for ids a, b, a the third one throws CSLC211E.
			if (!msNames.add(msName)) {
				throw new SlcException(new ComponentMessage("CSLC211E",
						msName));
			}

			// desc
			Node msDescNode = xpathHelper.getNode("desc", msNode);
			String msDesc = getString(msDescNode);
			msDesc = StringUtil.unescapeHtml(msDesc);

			// correlator source
			Node msCorrelatorSourceNode = xpathHelper.getNode(
					"correlatorSource", msNode);
			String correlatorSource = getString(msCorrelatorSourceNode);
			// The two flags record whether any milestone has a correlator source and whether any
			// lacks one; when both are true the milestones mix the two.
			if (correlatorSource != null) {
				oneMilestoneHasCorrelator = true;
			} else {
				oneMilestoneHasNoCorrelator = true;
			}

			// properties
			NodeList properties = xpathHelper.getNodeList("properties/property",
					msNode);

			List propertiesList = null;
			if (properties != null) {
				propertiesList = getWcProperties(xpathHelper,
						properties);
			}

			// A milestone needs at least one match property, so a null node list, a null result
			// from getWcProperties or an empty result each end in CSLC212E.
			if ((properties == null) || (propertiesList == null)
					|| (propertiesList.size() == 0)) {
				throw new SlcException(new ComponentMessage(
						"CSLC212E", msName));
			}

			SlcPropertyCollection matchCriteria = new SlcPropertyCollection(
					propertiesList);

			// schedules
			TimeBounds scheduledTime = null;
			NodeList calendarScheduleNodes = xpathHelper.getNodeList(
					"calendarSchedule", msNode);
			// Only the first calendarSchedule child is used, and any further ones are ignored.
			if (calendarScheduleNodes != null
					&& calendarScheduleNodes.getLength() > 0) {
				Node calendarScheduleNode = calendarScheduleNodes.item(0);
				String nsrS = null;
				String nsrE = null;
				String nerS = null;
				String nerE = null;

				// nsr
				NodeList nsrNodes = xpathHelper.getNodeList("nsr",
						calendarScheduleNode);
				// nsr bounds are read only when exactly one nsr child exists; with none or
				// several, both stay null and TimeBounds receives nulls. The ner block below
				// follows the same rule.
				if (nsrNodes != null && nsrNodes.getLength() == 1) {
					Node nsrNode = nsrNodes.item(0);	
					nsrS = getString(xpathHelper.getNode("start",nsrNode));
					nsrE = getString(xpathHelper.getNode("end", nsrNode));
				}

				// ner
				NodeList nerNodes = xpathHelper.getNodeList("ner",
						calendarScheduleNode);
				if (nerNodes != null && nerNodes.getLength() == 1) {		
					Node nerNode = nerNodes.item(0);
					nerS = getString(xpathHelper.getNode("start", nerNode));
					nerE = getString(xpathHelper.getNode("end", nerNode));
				}
				// Any exception from the TimeBounds constructor is wrapped in SlcException, so
				// callers see a single exception type.
				try {
					scheduledTime = new TimeBounds(nsrS, nsrE, nerS, nerE);
				} catch (Exception ex) {
					throw new SlcException(ex);
				}
			}

			DurationSchedule scheduledDuration = null;
			NodeList durationScheduleNodes = xpathHelper.getNodeList(
					"durationSchedule", msNode);
			if (durationScheduleNodes != null
					&& durationScheduleNodes.getLength() > 0) {
				Node durationScheduleNode = durationScheduleNodes.item(0);
				String dMin = getString(xpathHelper.getNode("dMin", durationScheduleNode));	
				String dMax = getString(xpathHelper.getNode("dMax", durationScheduleNode));
				String vistype = getString(xpathHelper.getNode("vistype", durationScheduleNode));
				// isPublic is reset for each milestone so an earlier milestone's visibility does
				// not carry over. With no vistype the duration is public, and any value other than
				// exactly "public", compared case-sensitively, makes it non-public.
				isPublic = true;
				if(vistype != null) isPublic = vistype.equals("public");
				// The duration schedule is named after the milestone with .DUR appended, so
				// milestone ship gives ship.DUR.
				scheduledDuration = new DurationSchedule(msName + ".DUR",
						null, true, dMin, dMax, isPublic, false);
			}

			// A milestone may have a calendar schedule, a duration schedule or both, but not
			// neither.
			if (scheduledTime == null && scheduledDuration == null) {
				throw new SlcException(new ComponentMessage("CSLC213E",
						msName));

			}

			MilestoneDomainObject milestone = new MilestoneDomainObject(msName,
					msDesc, matchCriteria, scheduledTime, scheduledDuration,
					correlatorSource);

			result.add(milestone);

		}

		// without a workflow correlator, either all milestones or none of
		// them may have a correlator
		if (wfCorrelatorSource == null && oneMilestoneHasCorrelator
				&& oneMilestoneHasNoCorrelator) {

			throw new SlcException(new ComponentMessage("CSLC246E"));

		}

		return result;

	}
	
	/**
	 * Returns 1 when the value is null or empty. Text 3 gives 3, and non-numeric text makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	protected int getConcurrenceCount(CachedXPathHelper xpathHelper) {

	    int concurrenceCount = 1;

	    String count = xpathHelper.getStringVal("/workflowSlcGroup/concurrenceCount");

	    if (null != count && !count.equals("")) {
	        concurrenceCount = Integer.parseInt(count);
	    }

	    return concurrenceCount;

	}	
}
