package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;
import com.obbenor.component.slc.schedule.DurationSchedule;

/**
 * The meta monitor is used to configure the anonymous monitors which will be used
 * to monitor the service level contract.
 */
public class ProcessDurationMetaMonitor extends DurationMetaMonitor {

    private static final Logger logger =
        Logger.Factory.getLogger(ProcessDurationMetaMonitor.class);

    /**
     * Constructs a new ProcessDurationMetaMonitor object.
     *
     * @param slcContext the SLC context
     * @param id the monitor id
     * @param slc the SLC being monitored
     * @param moduleName the module name
     *
     * @throws SlcException if the super constructor fails
     */
    public ProcessDurationMetaMonitor(SlcContext slcContext, String id,
                                      SLC slc, String moduleName)
                               throws SlcException {
        super(slcContext, id, slc, moduleName);
    }

    /**
     * Constructs the initial monitor and adds it to the module.
     *
     * @return an anonymous monitor.
     *
     * @throws SlcException if the monitor could not be created
     */
    protected SlcDurationMonitor constructMonitor() throws SlcException {

        if (logger.isDebug()) {
            logger.debug("Creating the anonymous monitor: " + id);
        }

    	// baseSlc must be an SLC and its schedule a DurationSchedule, or the casts throw.
    	SLC slc = (SLC)baseSlc;
        DurationSchedule sched = (DurationSchedule)slc.getSchedule();

        // Each duration monitor gets a new window built from the schedule. Calendar wildcard
        // monitors, by contrast, share one window.
        DurationMonitoringWindow mw = new DurationMonitoringWindow(sched);
        EventMatcher matcher = slc.buildEventMatcher();
        SlcContext  ctx = getSlcContext();
        SlcDurationMonitor anonymousMonitor = 
          new ProcessDurationMonitor(ctx, this, id, mw, slc, matcher);
        // The initial monitor is registered as a waiter and added to the module, but it is not
        // started here.
        initialEventWaitersAdd(anonymousMonitor);

        Module module = slc.getGroup().getModule();
        module.addMonitor(anonymousMonitor);

        return anonymousMonitor;
    }

    /**
     * Constructs and starts the nth wildcard monitor.
     *
     * @return an anonymous monitor.
     *
     * @throws SlcException if the monitor could not be started
     */
    protected SlcDurationMonitor constructNthWCMonitor()
                                                throws SlcException {

    	SLC slc = (SLC)baseSlc;
        DurationSchedule sched = (DurationSchedule)slc.getSchedule();

        // Builds a fresh window, as in constructMonitor.
        DurationMonitoringWindow mw = new DurationMonitoringWindow(sched);
        EventMatcher matcher = slc.buildEventMatcher();
        SlcContext ctx = getSlcContext();
        // The nth wildcard monitor is started here, but it is neither added to the module nor
        // registered as an initial waiter.
        SlcDurationMonitor mon = new ProcessDurationMonitor(ctx,
                                        this, id, mw, slc,matcher);

        mon.startMonitoring();

        return mon;
    }

}
