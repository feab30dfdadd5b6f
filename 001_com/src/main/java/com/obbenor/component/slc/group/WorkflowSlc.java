/*
 * Represents one workflow SLC, identified by its base SLC identity plus a key, and clone copies it
 * together with its set and key. Its enabled state, missing-notification flag and group all come
 * from the set it belongs to.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.SlcSchedule;

public class WorkflowSlc extends BaseSLC { 
	
	String key;
	
	public WorkflowSlc(String id, SlcSchedule schedule, String key, String correlatorSource) {
		super(id, schedule, correlatorSource);
		this.key = key;
	}
	
	public WorkflowSlc(WorkflowSlc other) {
		super(other);
		this.slcSet = other.slcSet;
		this.key = other.key;
	}
	
	public Object clone() {
		WorkflowSlc result = new WorkflowSlc(this);
		return result;
	}
	
	/**
	 * Two workflows are equal only if the base equality holds and their keys are equal; this is
	 * the test WorkflowSet uses for matching and uniqueness.
	 */
	public boolean equals(Object obj) {
		boolean same = super.equals(obj);
		if ( same ) {
			same = key.equals(((WorkflowSlc)obj).key);
		}
		
		return(same);
	}

	public void setSlcSet(SlcCollection slcSet) {
		super.setSlcSet(slcSet);
	}
	
	/**
	 * Enabled only when both the containing set and the schedule are enabled, so an SLC must be in
	 * a set before this is called.
	 */
	public boolean isEnabled() {
		return slcSet.isEnabled() && schedule.isEnabled();
	}
	
	public boolean isMissingNotificationGenerated() {
		return (slcSet.getSlcGroup().isMissingNotificationGenerated());
	}

	public EventMatcher buildEventMatcher() throws SlcException {
		return null;
	}

	public String toHtmlString() {
		StringBuffer temp = new StringBuffer();
		temp.append("<BR> WorkflowSlc: " + id);
		temp.append("<BR>");
		return(temp.toString());
	}

	public SlcGroup getGroup() {
		return slcSet.getSlcGroup();
	}

}
