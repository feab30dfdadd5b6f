/*
 * Converts workflow SLC groups between the client CCWorkflowSlcGroup form and
 * WorkflowDomainObject. buildXML copies group attributes into a domain object and asks it for the
 * group definition XML. buildMilestoneDomainObjects and buildPropertyList turn each milestone's
 * attributes into durations, time bounds and wildcard match criteria. update goes the other way,
 * adding milestones built from a domain object to a group. Match criteria travel as attributes
 * keyed "name-relation" whose value is a three-element list of display name, relation and value:
 * update writes them, and buildPropertyList reads back the relation and value.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.MilestoneDomainObject;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.group.WorkflowDomainObject;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCWorkflowSlcUtil {

	private static final Logger logger = Logger.Factory.getLogger(CCWorkflowSlcUtil.class);

	/**
	 * Returns null for a null group and otherwise the domain object's XML; a ComponentException
	 * from XML generation becomes a CCException carrying its text.
	 */
	public static String buildXML(CCWorkflowSlcGroup ccWF) throws CCException {
		String xml = null;

		if (null == ccWF) {
			return xml;
		}
		
		WorkflowDomainObject wfDO = new WorkflowDomainObject();

		//set the top level parameters
		wfDO.setName(ccWF.getName());
		wfDO.setDescription(ccWF.getDescription());

		wfDO.setEnabled(ccWF.getBooleanAttribute("enabled"));
		wfDO.setGenerateMissing(ccWF.getBooleanAttribute("missingEvent"));
		
		//setup the schedules
		ArrayList aList = new ArrayList(); 
		String[] schedules = ccWF.getAttributeArray("schedules","schedule");
		for (int i = 0; i < schedules.length; i++) {
			aList.add(schedules[i]);
		}
		wfDO.setSchedules(aList);
		
		ArrayList vList = new ArrayList();
		String[] visibilityGroups = ccWF.getAttributeArray("visibilityGroups","visibilityGroup");
		for (int i = 0; i < visibilityGroups.length; i++) {
			vList.add(visibilityGroups[i]);
		}
		wfDO.setVisibilityGroups(vList);

		// Hours to milliseconds: 2 hours gives 2*60*60*1000 = 7,200,000. The product is computed
		// as an int before widening to long, so the hour count must stay below 597 for it to fit.
		long toleranceStartInMillis = ccWF.getIntAttribute("monitorToleranceStart") * 60 * 60 * 1000; 
		wfDO.setMonWindowPaddingStartMS(toleranceStartInMillis);

		long toleranceEndInMillis = ccWF.getIntAttribute("monitorToleranceEnd") * 60 * 60 * 1000; 
		wfDO.setMonWindowPaddingEndMS(toleranceEndInMillis);
		
		//set the lists
		wfDO.setFireOnceMessageListName(ccWF.getAttribute("fireOnceList"));
		wfDO.setJeopardyMessageListName(ccWF.getAttribute("jeopardyList"));

		//set the concurrence count
		int count = Integer.parseInt(ccWF.getAttribute("concurrenceCount"));
		wfDO.setConcurrenceCount(count);
		
		String correlator = ccWF.getAttribute("correlatorSource");
		wfDO.setCorrelatorSource(correlator);
		
		wfDO.setRelativeMilestoneSchedules(ccWF.getBooleanAttribute("relativeMilestoneSchedules"));
		wfDO.setSuppressMilestoneMessages(ccWF.getBooleanAttribute("suppressMilestoneMessages"));
		
		// Side effect on the group: a false "simpleSlc" is removed from its attributes, and the
		// domain flag is set only when the value is true.
		if (!ccWF.getBooleanAttribute("simpleSlc")) {
			ccWF.removeAttribute("simpleSlc");
		}
		if (ccWF.getBooleanAttribute("simpleSlc")) {
			wfDO.setSimpleSlc(ccWF.getBooleanAttribute("simpleSlc"));
		}
		
		//process the milestone info for this workflow, CCWorkflowMilestone has to be converted
		//to a MilestoneDomainObject used by WorkflowDomainObject
		List ccMilestonesList = ccWF.getMilestonesList().getList();
		List msDOList = buildMilestoneDomainObjects(ccMilestonesList);
		wfDO.setMilestones(msDOList);
		
		try {
			xml = wfDO.getGroupDef();
		} catch (ComponentException ex) {
			throw new CCException(ex.toString());
		}
		
		return xml;
	}
	
	
	/**
	 * Every list entry must be a CCWorkflowMilestone, or the cast fails. Each entry yields one
	 * domain object, in the same order.
	 */
	private static List buildMilestoneDomainObjects( List milestonesList) throws CCException {
		
		List msDOList = new ArrayList();
		for(int i = 0; i < milestonesList.size(); i++) {
			CCWorkflowMilestone ccMS = (CCWorkflowMilestone)milestonesList.get(i);
			MilestoneDomainObject msDO = new MilestoneDomainObject();
			
			msDO.setName(ccMS.getName());
			msDO.setDescription(ccMS.getDescription());
			msDO.setCorrelatorSource(ccMS.getAttribute("correlatorSource"));

			try {
			String dMin = ccMS.getAttribute("dMin");
			String dMax = ccMS.getAttribute("dMax");
			// A duration is attached only when both dMin and dMax are present; either one alone is
			// ignored.
			if ((dMin != null) && (dMax != null)) {
				DurationSchedule durSched = new DurationSchedule("", "", true, dMin, dMax, true, false);
				msDO.setScheduledDuration(durSched);
			}
			} catch (SlcException ex) {
				throw new CCException(ex.getMessage());
			}
			
			//build the schedule property list for this ms and add it
			List propertiesList = new ArrayList();
			// All milestone attributes are passed in, but buildPropertyList keeps only the
			// list-valued ones as match criteria.
			Map values = ccMS.getAttributes();
			buildPropertyList(propertiesList, values);
	        SlcPropertyCollection matchCriteria = new SlcPropertyCollection(propertiesList);

	        msDO.setMatchCriteria(matchCriteria);
	        
	        //build the ns and ne schedules for monitoring this ms and add it
	        String nsrStartVal = null;
	        String nsrEndVal = null;
	        String nerStartVal = null;
	        String nerEndVal = null;

	        if (ccMS.getAttribute("nsrStart") != null) {
	        	nsrStartVal = ccMS.getAttribute("nsrStart").trim();
	        }

	        if (ccMS.getAttribute("nsrEnd") != null) {
	        	nsrEndVal = ccMS.getAttribute("nsrEnd").trim();
	        }
	        
	        if (ccMS.getAttribute("nerStart") != null) {
	        	nerStartVal = ccMS.getAttribute("nerStart").trim();
	        }

	        if (ccMS.getAttribute("nerEnd") != null) {
	        	nerEndVal = ccMS.getAttribute("nerEnd").trim();
	        }
	        
	        try {
				// Time bounds need at least one complete pair after trimming. For example,
				// nsrStart "a" with nsrEnd "  " trims to an empty end, so that pair does not
				// count. Without a full nerStart/nerEnd pair, no scheduled time is set.
				if ( (nsrStartVal != null && nsrStartVal.length() > 0 && nsrEndVal != null && nsrEndVal.length() > 0) || 
						(nerStartVal != null && nerStartVal.length() > 0 && nerEndVal != null && nerEndVal.length() > 0)) {
				        TimeBounds scheduledTime = new TimeBounds(nsrStartVal, nsrEndVal, nerStartVal, nerEndVal);
				        msDO.setScheduledTime(scheduledTime);
				}
	        	
	        } catch (ComponentException ex) {
				throw new CCException(ex.getMessage());
			}

	        msDOList.add(msDO);
		}

		return msDOList;
	}


	/**
	 * Only list-valued entries become properties, so plain string attributes such as "id" are
	 * skipped. A null propertiesList still builds and validates each property, but discards it.
	 */
	public static void buildPropertyList(List propertiesList, Map values) throws CCException {
		
        Set keys = values.keySet();
        Iterator keyit = keys.iterator();

        while (keyit.hasNext()) { 
        	Object key = keyit.next();
            if (values.get(key) instanceof List) {
                // This is a WildcardProperty
                List propertyValueList = (List) values.get(key);
                // The property name is the key up to the first "-": "host-Wild Card" gives "host".
                // A name that itself contains "-" would be cut short.
                String propName = key.toString().split("-")[0];;
                String propValue = (String) propertyValueList.get(2);
                // 0 - paramName; 1 - paramRelation; 2 - paramValue
                boolean isRegex = false;
                // Only a relation containing "RegEx" makes the pattern a regex; "Wild Card" and
                // "Matches" give plain wildcards.
                if (((String)propertyValueList.get(1)).indexOf("RegEx") >= 0) {
                    isRegex = true;
                }

                try {
					WildcardProperty wcProperty = new WildcardProperty(propName, propValue, isRegex);
					if (null != propertiesList) {
						propertiesList.add(wcProperty);
					}
				} catch (SlcException ex) {
					throw new CCException(ex.getMessage());
				}
            }
        }		
	}
	

	/**
	 * Adds the milestones of the domain object to the given group and copies
	 * its servers and server groups.
	 */
	public static CCWorkflowSlcGroup update(ResourcesFactory rf, CCWorkflowSlcGroup ccWF, WorkflowDomainObject wfDO) {
		// The table model is used only for its lookup map from property names to display labels.
		ParamTableModel paramTableModel = new ParamTableModel(rf, "addWorkflowMilestone", new ArrayList());
		List msDOList = wfDO.getMilestones();
		for(int i = 0; i < msDOList.size(); i++) {
			MilestoneDomainObject msDO = (MilestoneDomainObject)msDOList.get(i);
			CCWorkflowMilestone ccMS = new CCWorkflowMilestone(new HashMap());
			ccMS.setAttribute("id", msDO.getName());
			ccMS.setAttribute("desc",msDO.getDescription());
			ccMS.setAttribute("correlatorSource", msDO.getCorrelatorSource());

			//process match criteria
			SlcPropertyCollection matchCriteria = msDO.getMatchCriteria();
			if (null != matchCriteria) {
				List properties = matchCriteria.getProperties();
				Iterator itor = properties.iterator();
				while (itor.hasNext()) {
				    WildcardProperty p = (WildcardProperty) itor.next();
				    // Put the right "relationship" for this property, for serverGroup it is
				    // a fixed string "Matches"
				    String matchType = null;
				    // A serverGroup property always gets the relation "Matches", so its regex flag
				    // is not carried into the attribute key.
				    if (null != p.getName() && p.getName().equals("serverGroup")) {
				        matchType = "Matches";
				    } else {
				        matchType = p.isRegex() ? "RegEx" : "Wild Card";
				    }
				    // For example, a regex property "host" becomes key "host-RegEx" with list
				    // [label, "RegEx", value]. These are the positions that buildPropertyList
				    // reads back.
				    String key = p.getName() + "-" + matchType;
				    List valueList = new ArrayList();
					String displayName = (String) paramTableModel.getLookupLabelName().get(p.getName());
					// A missing label is logged, and the raw property name is shown instead.
					if (displayName == null) {
						logger.error("The property name " + p.getName() + " is has a null display string. Using property name in its place");
						displayName = p.getName();
					}					
					valueList.add(displayName);
					valueList.add(matchType);
					String value = p.valueAsString();
					valueList.add(value);
					ccMS.getAttributes().put(key, valueList);
				    
				}
			}
			
			//process normal start/end time bounds
			if (null != msDO.getScheduledTime()) {
				TimeBounds timeBounds = msDO.getScheduledTime(); 
				if(null != timeBounds) { 
					if (timeBounds.getNsr() != null) {
					    ccMS.setAttribute("nsrStart", timeBounds.getNsr().getRangeStart());
					    ccMS.setAttribute("nsrEnd", timeBounds.getNsr().getRangeEnd());
					}
					if (timeBounds.getNer() != null) {
					    ccMS.setAttribute("nerStart", timeBounds.getNer().getRangeStart());
					    ccMS.setAttribute("nerEnd", timeBounds.getNer().getRangeEnd());
					}
				}	    							
			}
			
			//process schedule duration
			if(null != msDO.getScheduledDuration()) {
				ccMS.setAttribute("dMin", msDO.getScheduledDuration().getDMin());
				ccMS.setAttribute("dMax", msDO.getScheduledDuration().getDMax());
			}
			// Throws if the group already contains an equal milestone, leaving earlier milestones
			// added and servers not yet copied.
			ccWF.addWorkflowMilestone(ccMS);
		}
		// Replaces, rather than merges, the group's server and server-group sets with the domain
		// object's.
		ccWF.setServerGroups(wfDO.getServerGroups());
		ccWF.setServers(wfDO.getServers());
		return ccWF;
	}

}
