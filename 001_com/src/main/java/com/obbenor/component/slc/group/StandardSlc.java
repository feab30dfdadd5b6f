package com.obbenor.component.slc.group;

import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.List;

/**
 * An SLC built from a single value per property, created by StandardSlcGroup.buildSet.
 */
public class StandardSlc extends SLC {
	
    public StandardSlc(String id, SlcSchedule schedule, List
        properties) {
             super(id, schedule, properties, null);
    }
    
    public StandardSlc(SLC other) {
             super(other);
    }

	/**
	 * Make a duplicate of this SLC, with all information in all of the member
	 * variables contained in the new one as well.
	 * 
	 * @return a clone of this SLC
	 */
	public Object clone() {
		StandardSlc s = new StandardSlc(this);
		return s;
	}

}
