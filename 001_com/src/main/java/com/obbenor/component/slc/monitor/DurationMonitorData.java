/*
 * Monitor data record that adds the minimum and maximum durations to the base monitor fields.
 */
package com.obbenor.component.slc.monitor;

import java.util.Date;

public class DurationMonitorData extends MonitorData
{
	public Long dMin = null;
	public Long dMax = null;

    public DurationMonitorData(String id, Long instanceId, String anonMapKey, 
                               String procIdKey, String monClass, Date windowStart, Date windowEnd, 
                               long dMin, long dMax,String matcher)
    {
        super(id, instanceId, anonMapKey, procIdKey, monClass, windowStart, windowEnd,matcher);
    
        // The primitive arguments are boxed, so after this constructor neither field is null even
        // though both default to null.
        this.dMin = new Long(dMin);
        this.dMax = new Long(dMax);
    }

}
