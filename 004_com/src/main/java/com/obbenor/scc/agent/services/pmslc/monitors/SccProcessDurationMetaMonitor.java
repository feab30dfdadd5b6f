/*
 * Rebuilds process duration monitors from the recovery records stored for the anonymous monitor.
 * For each record, createRestartMonitor makes a fresh monitor carrying the persisted id and
 * process times. performRestartChecks then restores its monitoring window and timers, decodes the
 * saved process data, and places the monitor in the procId map before sending the first recovery
 * pseudo event. An empty record list leaves everything unchanged.
 */
package com.obbenor.scc.agent.services.pmslc.monitors;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.ProcessDurationMetaMonitor;
import com.obbenor.component.slc.monitor.SlcDurationMonitor;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SccProcessDurationMetaMonitor extends ProcessDurationMetaMonitor {

    private static final Logger logger = Logger.Factory.getLogger(SccProcessDurationMetaMonitor.class);

    public SccProcessDurationMetaMonitor(SlcContext slcContext, String id,

                                         SLC slc, long referenceTime, String moduleName) throws SlcException {
        super(slcContext, id, slc, moduleName);
    }

    protected void performRestartChecks(SlcDurationMonitor anonymousMonitor) throws SlcException {
        /**
         * Wildcard SLC's can contain multiple proc-ids in either proc-start-hit state or
         * proc-end-missing state. For each proc-id, re-create a new monitor with the
         * persisted start time from the recovery table. The monitor will calculate
         * the end-of-monitoring window (for missing) or calculate the end-of-monitoring
         * timer (for missing end).
         */
        RecoveryService recoveryService = getSlcContext().getRecoveryService();
        List crashedMonitorInfo = recoveryService.getAllRecoveryInfo(anonymousMonitor);
        Iterator crashedMonIter = crashedMonitorInfo.iterator();
        while (crashedMonIter.hasNext()) {
            SlcRecoveryBean monInfo = (SlcRecoveryBean) crashedMonIter.next();
            // The start and end checks below rely on the times copied in createRestartMonitor, so
            // that call has to come first.
            SlcDurationMonitor procMon = createRestartMonitor(monInfo);
            if (procMon.isStartEventReceived()) {
                // The window is based on the persisted start time. Running timers are restarted
                // only when no end event was recorded, while the expiry timer is scheduled for any
                // process that had started.
                procMon.calculateMonitoringWindow(procMon.getProcStartTime());
                if (!procMon.isEndEventReceived()) {
                    procMon.startTimers();
                }//endif
                procMon.scheduleExpiryTimer();
            }

            //reconstruct the procInfo object before move to procId map
            ProcInfo procInfo = new ProcInfo();
            try {
                procInfo.decodeProcessInformation(monInfo.getProcData());
            } catch (IOException ex) {
                // A decode failure aborts the remaining records; monitors restored before it stay
                // in the procId map.
                throw new SlcException("Unable to decode process information from SlcRecoveryBean", ex);
            }

            // Moving to the map comes after the timers are armed, and the pseudo event fires only
            // once the monitor is registered under its key.
            moveMonitorToProcIdMap(procMon, monInfo.getProcessIdKey(), procInfo);
            procMon.handleRecoveryFirstPseudoEvent();
        }
    }

    private SlcDurationMonitor createRestartMonitor(SlcRecoveryBean monInfo) throws SlcException {
        SLC slc = (SLC) baseSlc;

        // Wildcard SLCs receive an extra per-record monitor from constructNthWCMonitor, and
        // standard SLCs a single one from constructMonitor.
        SlcDurationMonitor monitor = isWildcard(slc) ?
                constructNthWCMonitor() :
                constructMonitor();

        monitor.setMonitorId(monInfo.getMonitorId());
        monitor.setProcStartTime(monInfo.getProcStartTime());
        monitor.setProcEndTime(monInfo.getProcEndTime());
        return monitor;
    }
}
