/*
 * Builds filename duration monitors for one SLC from its duration schedule and event matcher.
 * constructMonitor makes the anonymous monitor, adds it to the initial event waiters and registers
 * it with the module without starting it. constructNthWCMonitor makes a monitor the same way but
 * starts it and skips both registrations; DurationMetaMonitor uses it on the wildcard path, where
 * it goes into the proc-id map.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;
import com.obbenor.component.slc.schedule.DurationSchedule;

public class FilenameDurationMetaMonitor extends DurationMetaMonitor
{
    private static final Logger logger = Logger.Factory.getLogger(FilenameDurationMetaMonitor.class);

    public FilenameDurationMetaMonitor(SlcContext slcContext, String id, SLC slc, String moduleName) throws SlcException
    {
        super(slcContext, id, slc, moduleName);
    }


    /**
     * Construct anonymous SlcDurationMonitor and attach to Meta Monitor.
     * 
     * @throws SlcException 
     */
    protected SlcDurationMonitor constructMonitor() throws SlcException

    {
    		if (logger.isDebug()) logger.debug("Creating the anonymous monitor: " + this.id);

        SLC slc = (SLC) baseSlc;
        DurationSchedule sched = (DurationSchedule) slc.getSchedule();
        DurationMonitoringWindow mw = new DurationMonitoringWindow(sched);
		EventMatcher matcher= slc.buildEventMatcher();

        SlcContext ctx = getSlcContext();
        SlcDurationMonitor anonymousMonitor = new FilenameDurationMonitor(ctx, this,this.id, mw, slc,matcher);
        // Registration here is what lets the new anonymous monitor receive first events; it is not
        // started in this method.
        initialEventWaitersAdd(anonymousMonitor);
        Module module = slc.getGroup().getModule();
        module.addMonitor(anonymousMonitor);
		return anonymousMonitor;
    }

	protected SlcDurationMonitor constructNthWCMonitor() throws SlcException
	{
		SLC slc = (SLC) baseSlc;
	    DurationSchedule sched = (DurationSchedule) slc.getSchedule();
	    DurationMonitoringWindow mw = new DurationMonitoringWindow(sched);
		EventMatcher matcher= slc.buildEventMatcher();

	    SlcContext ctx = getSlcContext();
	    SlcDurationMonitor mon = new FilenameDurationMonitor(ctx, this,this.id, mw, slc,matcher);
	    // Started at once because it receives the first event right after being moved into the
	    // proc-id map.
	    mon.startMonitoring();
	    return mon;
	}

}
