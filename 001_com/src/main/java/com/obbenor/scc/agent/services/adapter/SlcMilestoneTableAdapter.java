/*
 * Converts an SLC milestone domain object into a new SLCMilestone entity with its match-criteria
 * properties. SimpleSlcTableAdapter calls toTenxEntity while it rebuilds an SLC's milestones. The
 * conversion runs between Tenx.setUp and tearDown, and the shared instance is created lazily by
 * getInstance.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.model.SLCMilestone;
import com.ibm.cc.model.SLCMilestoneProperty;
import com.obbenor.component.slc.group.MilestoneDomainObject;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;
import com.obbenor.scc.common.SCCException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SlcMilestoneTableAdapter extends AbstractEntityTableAdapter<MilestoneDomainObject, SLCMilestone> {

	Logger logger = Logger.getLogger(SlcMilestoneTableAdapter.class.getName());

	public static SlcMilestoneTableAdapter instance;

	private SlcMilestoneTableAdapter() {
	}

    /**
     * Later calls return the first instance created.
     */
    public static SlcMilestoneTableAdapter getInstance() {
        if (instance == null) {
          instance = new SlcMilestoneTableAdapter();
        }
        return instance;
    }
	
    /**
     * Builds a fresh entity on every call; linking it to an SLC is left to the caller.
     */
    public SLCMilestone toTenxEntity(MilestoneDomainObject domainObject) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			SLCMilestone slcMilestone = SLCMilestone.newInstance();
			slcMilestone.setCorrelatorSource(domainObject.getCorrelatorSource());
			slcMilestone.setDescription(domainObject.getDescription());
			
			// Min and max durations are copied only when the milestone has a scheduled duration.
			DurationSchedule ds = domainObject.getScheduledDuration();
			if (ds != null) {
				slcMilestone.setMaxDuration(ds.getDMax());
				slcMilestone.setMinDuration(ds.getDMin());
			}
			slcMilestone.setName(domainObject.getName());
			
			// Only one range is stored: the normal end range when present, otherwise the normal
			// start range.
			TimeBounds bounds = domainObject.getScheduledTime();
			if(bounds != null) {
				if(bounds.getNer() != null){
					slcMilestone.setNormalEndRangeStartTime(bounds.getNer().getRangeStart());
					slcMilestone.setNormalEndRangeEndTime(bounds.getNer().getRangeEnd());
				}
				else {
					slcMilestone.setNormalStartRangeStartTime(bounds.getNsr().getRangeStart());
					slcMilestone.setNormalStartRangeEndTime(bounds.getNsr().getRangeEnd());
				}
			}
			
			// A LinkedHashSet keeps the properties in match-criteria order.
			Set<SLCMilestoneProperty> slcMilestonePropertiesSet = new LinkedHashSet<SLCMilestoneProperty>();
			SlcPropertyCollection sccMilestoneProperties = domainObject.getMatchCriteria();
			if(sccMilestoneProperties != null) {
				List properties = sccMilestoneProperties.getProperties();
				for(int i = 0; i < properties.size(); i++) {
					Object property = properties.get(i);
					SLCMilestoneProperty slcMilestoneProperty = SLCMilestoneProperty.newInstance();
					// Wildcard properties keep their own regex flag; any other entry is cast to
					// SlcProperty and stored with regex false.
					if(property instanceof WildcardProperty) {
						slcMilestoneProperty.setName(((WildcardProperty)property).getName());
						slcMilestoneProperty.setValue(((WildcardProperty)property).valueAsString());
						slcMilestoneProperty.setIsRegex(((WildcardProperty)property).isRegex());
						slcMilestonePropertiesSet.add(slcMilestoneProperty);
					}
					else {
						SlcProperty slcProperty = (SlcProperty)property;
						slcMilestoneProperty.setName(slcProperty.getName());
						slcMilestoneProperty.setValue(slcProperty.valueAsString());
						slcMilestoneProperty.setIsRegex(false);
						slcMilestonePropertiesSet.add(slcMilestoneProperty);
					}
				}
				
			}
			slcMilestone.setMilestoneProperties(slcMilestonePropertiesSet);
			return slcMilestone;
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}    	
    }
    
	@Override
	public List<MilestoneDomainObject> findAll() {
		return null;
	}

	@Override
	public SLCMilestone findByName(String entityId) {
		return null;
	}

	@Override
	public SLCMilestone create(MilestoneDomainObject sccObject)
			throws SCCException {
		return null;
	}

	@Override
	public SLCMilestone update(MilestoneDomainObject sccObject)
			throws SCCException {
		return null;
	}

	@Override
	public void delete(String objectId) {
	}
}
