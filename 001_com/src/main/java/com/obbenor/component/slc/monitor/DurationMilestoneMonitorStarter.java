/*
 * Milestone starter for duration monitors that, when given a start time, hands control back to the
 * parent SLC monitor's own start routine.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;

public class DurationMilestoneMonitorStarter implements MilestoneMonitorStarter { 

    protected WorkflowMonitor wfMonitor; 
	protected SlcMonitor parentSlcMonitor;
   
    public DurationMilestoneMonitorStarter(WorkflowMonitor wfMonitor, SlcMonitor slcMonitor) { 
        this.wfMonitor = wfMonitor; 
        this.parentSlcMonitor = slcMonitor; 
    } 

    /**
     * The no-argument form always throws; callers must use the timed form.
     */
    public void startMonitoring() throws SlcException { 
        throw new UnsupportedOperationException("startMonitoring() unsupported"); 
    } 


    /**
     * The start time is ignored.
     */
    public void startMonitoring(long monitoringStartTime) throws SlcException { 
        parentSlcMonitor.superStartMonitoring(); 
		 
    } 


}
