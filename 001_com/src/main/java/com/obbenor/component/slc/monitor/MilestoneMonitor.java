/*
 * Contract for a workflow milestone's monitor: lifecycle calls, progress queries, parent lookup
 * and XML output. MilestoneManager starts, deactivates and queries its monitors only through these
 * methods.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;

import org.jdom2.Element;

/**
 * A monitor of a Workflow Milestone
 *
 */
public interface MilestoneMonitor {

    public String getActivityType();

    public WorkflowMonitor getParentWorklow();

    public void deactivate() throws SlcException; 

    public long getMonitorId();


    public String getMilestoneName();

    public boolean isFinishedMonitoring();

    public boolean hasStartedMonitoring();

    public void startMonitoring(long eventTime) throws SlcException;

    public void startMonitoring() throws SlcException;

    public Element produceXml();
}
