/*
 * Manages the anonymous and per-process duration monitors for one SLC, with subclasses supplying
 * how monitors are built. Construction and reActivate create one anonymous monitor through
 * constructMonitor, unless the SLC is disabled. A child monitor's first event moves a monitor into
 * the proc-id map before that event is handed on. Wildcard SLCs swap in a freshly built monitor,
 * while other SLCs move the child itself and build a replacement anonymous monitor.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;

public abstract class DurationMetaMonitor extends SlcMetaMonitor
{
    private static final Logger logger = Logger.Factory.getLogger(DurationMetaMonitor.class);

    public DurationMetaMonitor(SlcContext slcContext, String id, SLC slc, String moduleName) throws SlcException
    {
        super(slcContext, id, slc, moduleName);
        createAnonymousMonitor();
    }

    /**
     * For wildcard SLCs the monitor that receives the first event is the newly built one returned
     * by transitionMonitorToProcIdMap, not the childMon passed in; the ProcInfo built from the
     * event travels with it into the proc-id map.
     */
    public synchronized void handleMonitorsFirstEvent(SlcMonitor childMon, EventNotification event, String procIdKey) throws SlcException
    {
        SLC slc = (SLC) baseSlc;
        if (isWildcard(slc))
        {
            ProcInfo procInfo = buildProcessInfo(event);
         	childMon = transitionMonitorToProcIdMap(childMon, procIdKey, procInfo);
        } 
        else
        {
        	childMon = transitionMonitorToProcIdMap(childMon, procIdKey,null);
        }
        childMon.handleFirstEvent(event);
    }


    /**
     * Create the anonymous SlcDurationMonitor object.
     * 
     * @throws SlcException
     */
    protected void createAnonymousMonitor() throws SlcException
    {
        // A disabled SLC gets no anonymous monitor, and performRestartChecks is then not called
        // either.
        SLC slc = (SLC) baseSlc;
        if (!slc.isEnabled())
        {
            return;
        }

        SlcDurationMonitor anonymousMonitor = constructMonitor();

        performRestartChecks(anonymousMonitor);
    }
    /**
     * True once concrete monitors reach or exceed the concurrence count; with a count of 2, 2
     * concrete monitors gives true and 1 gives false.
     */
    public boolean atConcurrenceCount()
    {
    		int concurrenceCount= getConcurrenceCount();
    	int concreteMonitors=getConcreteMonitorCount();
    	return (concreteMonitors >=concurrenceCount);
    }

    protected ProcInfo buildProcessInfo(EventNotification event)
    {
        return new ProcInfo(event);
    }
    public SlcContext getSlcContext()
    {
        return this.slcContext;
    }
    /**
     * Returns the monitor that now lives in the proc-id map: the new wildcard monitor, or the
     * original mon on the non-wildcard path.
     */
    protected SlcMonitor transitionMonitorToProcIdMap(SlcMonitor mon, String procIdKey,ProcInfo procInfo) throws SlcException
    {
    	
        SLC slc = (SLC) baseSlc;
     if (isWildcard(slc))
       { 
    	
        SlcMonitor dmon = constructNthWCMonitor();
  		return handleMonitorMoveEtc(dmon, procIdKey, mon, procInfo);
        }
        super.transitionMonitorToProcIdMap(mon, procIdKey);
        // The returned monitor is not kept here; the call is made so that a fresh anonymous
        // monitor takes the place of the one just moved.
        constructMonitor();
     
        return mon;
    }     

    protected abstract SlcDurationMonitor constructMonitor() throws SlcException;
    /**
     * Hook run after the anonymous monitor is built; by default it does nothing.
     */
    protected void performRestartChecks(SlcDurationMonitor anonymousMonitor) throws SlcException
    {
    	;
    }

    /**
     * All three arguments are ignored; reactivation only builds a new anonymous monitor.
     */
    protected synchronized void reActivate(boolean anonMon, boolean procIdMon, long referenceTime) throws SlcException
    {
        createAnonymousMonitor();
    }
    
    protected abstract SlcDurationMonitor constructNthWCMonitor() throws SlcException;

	/**
	 * Swaps monitor ids so the proc-id monitor keeps the original id: with origMon 7 and newMon
	 * 12, newMon becomes 7 in the proc-id map and origMon returns to the anonymous set as 12.
	 * origMon is removed while it still holds its old id and re-added only after taking the new
	 * one.
	 */
	@Override
	protected SlcMonitor handleMonitorMoveEtc(SlcMonitor newMon, String procIdKey,
			SlcMonitor origMon, ProcInfo procInfo)
	{
    	long newMonMonitorId=newMon.getMonitorId();
    	newMon.setMonitorId(origMon.getMonitorId());
    	moveMonitorToProcIdMap(newMon, procIdKey,procInfo);
    	removeAnonymousMonitor(origMon);
    	origMon.setMonitorId(newMonMonitorId);
    	addAnonymousMonitor(origMon);
    	return newMon;
    }

}
