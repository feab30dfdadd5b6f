package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.WildcardSlc;
import com.obbenor.component.slc.module.Module;

import java.util.Collection;

/**
 * A MetaMonitor for Pub SLCs.  Additional attributes and
 * capabilities are added to this class that wouldn't apply for a Sub SLC.
 */
public abstract class SlcMetaMonitor extends MetaMonitor {

    private static final Logger logger = Logger.Factory.getLogger(SlcMetaMonitor.class);

    public SlcMetaMonitor(SlcContext slcContext, String id, BaseSLC baseSlc,
        String moduleName) {
        super(slcContext, id, baseSlc, moduleName);
    }

    protected abstract SlcMonitor handleMonitorMoveEtc(SlcMonitor mon, String procIdKey, SlcMonitor newMon, ProcInfo deletedProcInfo);

    public boolean isWildcard(BaseSLC slc) {
        // Wildcard status is decided by type alone.
        return slc instanceof WildcardSlc;
    }

    public abstract boolean atConcurrenceCount();

    public int getConcurrenceCount() {
        // Read from the group configuration on every call.
        return baseSlc.getGroup().getConcurrenceCount();
    }

    protected abstract ProcInfo buildProcessInfo(EventNotification event);

    /**
     * Adds the monitor to the procIdMonitors and attaches it to its process.
     *
     * @param mon
     * @param procIdKey
     */
    public void moveMonitorToProcIdMap(SlcMonitor mon, String procIdKey, ProcInfo procInfo) {

        if (logger.isDebug()) { logger.debug("Moving Clone monitor to procIdMap: " + mon.getAnonymousMonitorKey() + " -> " + procIdKey); }
        mon.setProcIdMonitorKey(procIdKey); // remember for later
        mon.setProcInfo(procInfo);
        procIdMonitorsAdd(mon);

        // Attach this Monitor to its associated process
        Module module = getSlcContext().lookupModule(moduleName);
        module.attachMonitorToProcess(procIdKey, mon);
    }

    protected abstract SlcMonitor transitionMonitorToProcIdMap(SlcMonitor mon, String procIdKey, ProcInfo procInfo) throws SlcException;

    /**
     * The monitor must be on the anonymousMonitors Collection.
     *
     * @param mon
     * @param procIdKey
     */
    protected void transitionMonitorToProcIdMap(SlcMonitor mon, String procIdKey) throws SlcException {

        if (logger.isDebug()) { logger.debug("Transitioning Anonymous monitor to procIdMap: " + mon.getAnonymousMonitorKey() + " -> " + procIdKey); }

        mon.setProcIdMonitorKey(procIdKey); // remember for later

        // Remove from anonymousMonitors collection
        Collection anonMonitors = mon.getHome();
        boolean removed = anonMonitors.remove(mon);
        if (!removed) {
            throw new SlcException("Anonymous Monitor not found in its current 'home'");
        }

        // Remove from the initial event waiters
        removed = initialEventWaitersRemove(mon);
        if (!removed) {
            throw new SlcException("Anonymous Monitor not found in MetaMonitor's IEWList");
        }

        // Place in procIdMonitors Map
        procIdMonitorsAdd(mon);

        // Attach this Monitor to the associated process
        Module module  = getSlcContext().lookupModule(moduleName);
        if (module == null) {
            throw new SlcException("Unable to lookup module with name: " + moduleName);
        }
        module.attachMonitorToProcess(procIdKey, mon);
    }
}
