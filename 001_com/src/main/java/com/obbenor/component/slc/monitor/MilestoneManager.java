/*
 * Holds the milestone monitors of one workflow in insertion order and applies lifecycle calls and
 * status queries across all of them. Each loop casts its entries to MilestoneMonitor, so anything
 * added through addMsMonitor must implement that interface or a ClassCastException follows. Start
 * and deactivate loops stop at the first monitor that throws SlcException, leaving later monitors
 * untouched.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MilestoneManager {

    private WorkflowMonitor workflowMonitor;
    private List milestoneMonitors;


    public MilestoneManager(WorkflowMonitor workflowMonitor) {
        this.workflowMonitor = workflowMonitor;
        milestoneMonitors = new ArrayList<MilestoneMonitor>();
    }



    protected void startMonitoring(long eventTime) throws SlcException {
        Iterator msIter = milestoneMonitors.iterator();

        while (msIter.hasNext()) {
            MilestoneMonitor msMonitor = (MilestoneMonitor) msIter.next();
            msMonitor.startMonitoring(eventTime);	
        }
    }



    protected void startMonitoring() throws SlcException {
        Iterator msIter = milestoneMonitors.iterator();

        while (msIter.hasNext()) {
            MilestoneMonitor msMonitor = (MilestoneMonitor) msIter.next();
            msMonitor.startMonitoring();
        }
    }



    public void deactivateMilestones() throws SlcException {
        Iterator msIter = milestoneMonitors.iterator();

        while( msIter.hasNext()) {
            MilestoneMonitor milestoneMonitor = (MilestoneMonitor) msIter.next();
            milestoneMonitor.deactivate();
        }
    }


    public void addMsMonitor(SlcMonitor msMonitor) {
        milestoneMonitors.add(msMonitor);
    }


    public List getMilestoneMonitors() {
        // Returns a new list with the same monitor references, so callers can add or remove
        // entries without changing this manager's list.
        return new ArrayList<MilestoneMonitor>(milestoneMonitors);
    }


    /**
     * True only when every monitor reports finished. With no milestones the loop never runs and
     * true is returned.
     */
    public boolean isFinishedMonitoring() {
        Iterator msIter = milestoneMonitors.iterator();

        while (msIter.hasNext()) {
            MilestoneMonitor msMonitor = (MilestoneMonitor) msIter.next();        
            if (!msMonitor.isFinishedMonitoring())
                return false;
        }

        return true;
    }



    public Collection getActiveMilestones() {
        Collection result = new ArrayList(); 
        Iterator msIter = milestoneMonitors.iterator();        

        while (msIter.hasNext()) {
            MilestoneMonitor msMonitor = (MilestoneMonitor) msIter.next();
            // Active means started but not finished. For example, a monitor with
            // hasStartedMonitoring true and isFinishedMonitoring false is included; one that has
            // also finished is not.
            if (msMonitor.hasStartedMonitoring() && !msMonitor.isFinishedMonitoring())
                result.add(msMonitor);                
        }

        return result;
    }


    public Collection getNotStartedMilestones() {
        Collection result = new ArrayList(); 
        Iterator msIter = milestoneMonitors.listIterator();        

        while (msIter.hasNext()) {
            MilestoneMonitor msMonitor = (MilestoneMonitor) msIter.next();
            if (!msMonitor.hasStartedMonitoring())
                result.add(msMonitor);                
        }

        return result; 
    }

}
