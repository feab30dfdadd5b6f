package com.obbenor.scc.agent.services.pmslc.monitors;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.RecoveryInformation;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.monitor.FilenameCalendarMetaMonitor;
import com.obbenor.component.slc.monitor.SlcCalendarMonitor;
import com.obbenor.component.slc.monitor.SlcMonitor;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Calendar meta monitor for filename SLCs. It rebuilds anonymous monitors from the recovery
 * records after a restart.
 */
public class SccFilenameCalendarMetaMonitor
        extends FilenameCalendarMetaMonitor {
    private static final Logger logger = Logger.Factory.getLogger(SccFilenameCalendarMetaMonitor.class);

    public SccFilenameCalendarMetaMonitor(SlcContext slcContext, String id,

                                          SLC slc, long referenceTime, String moduleName) throws SlcException {
        super(slcContext, id, slc, referenceTime, moduleName);
    }

    protected void restartWildcardAnonymousMonitors(SlcCalendarMonitor anonymousMonitor, Date windowStart) throws SlcException {
		/*
		Retrieve all monitor recovery records from the database. If there are none,
		the monitor is persisted; otherwise each recorded process is moved to the
		procId map and resumed.
	    */

        if (logger.isDebug()) {
            logger.debug("Initiating recovery for Wildcard SLC: " + id);
        }


        RecoveryService rs = getSlcContext().getRecoveryService();
        List recoveryBeans = rs.getAllRecoveryInfo(anonymousMonitor);
        if (recoveryBeans.isEmpty()) {
            // There are no monitor(s) recovery records persisted in the database
            // start a new monitor and continue as usual

            getSlcContext().getRecoveryService().persistMonitor(
                    anonymousMonitor);

        } else {
            // Previous slc recovery records exist in the database. Restart the slcs.

            Iterator rbIter = recoveryBeans.iterator();
            while (rbIter.hasNext()) {
                SlcRecoveryBean recoveryBean = (SlcRecoveryBean) rbIter.next();

                String encodedProcInfo = recoveryBean.getProcData();
                ProcInfo procInfo = new ProcInfo();
                try {
                    // If any record's process data cannot be decoded, the whole recovery stops
                    // with SlcException, and records later in the list are not processed.
                    procInfo.decodeProcessInformation(encodedProcInfo);
                } catch (IOException ex) {
                    throw new SlcException(ex);
                }

                // !!!! The following call sets the monitorId !!!!
                anonymousMonitor.setMonitorId(recoveryBean.getMonitorId());
                // One anonymous monitor is reused for every record. Its monitor id is overwritten
                // on each pass, so each transition sees the id of the current record only.
                String procIdKey = recoveryBean.getProcessIdKey();
                // A record with a null or blank key still changes the monitor id, but it is
                // neither transitioned nor counted.
                if (procIdKey != null && procIdKey.trim().length() > 0) {
                    if (logger.isDebug()) {
                        logger.debug("Transitioning wildcard monitor to procId Map with key: " + procIdKey);
                    }
                    SlcMonitor slcMonitor = transitionMonitorToProcIdMap(anonymousMonitor, procIdKey, procInfo);
                    // Start and end times go on the monitor returned by the transition, not on the
                    // anonymous one.
                    slcMonitor.setProcStartTime(recoveryBean.getProcStartTime());
                    slcMonitor.setProcEndTime(recoveryBean.getProcEndTime());

                    slcMonitor.handleRecoveryFirstPseudoEvent();
                    // Counts only the records that were moved to the procId map.
                    recoveredMonitors++;
                }

            }
        }
    }

    /**
     * Standard SLCs resume from the earliest recovery record only; this method does not read any
     * other records.
     */
    protected void restartStandardAnonymousMonitors(SlcCalendarMonitor anonymousMonitor,
                                                    Date windowStart) throws SlcException {
		/*
		Retrieve the earliest monitor recovery record from the database. If there is none,
		the monitor is persisted; otherwise the monitor is restored from the record and,
		when a process id key is present, moved to the procId map and resumed.
	    */
        boolean transitionToProcIdMap = false;

        if (logger.isDebug()) {
            logger.debug("Initiating recovery for Standard SLC: " + getId());
        }

        RecoveryService rs = getSlcContext().getRecoveryService();
        RecoveryInformation recoveryInfo =
                rs.getEarliestRecoveryInfo(anonymousMonitor);
        if (recoveryInfo == null) {
            // There are no monitor(s) recovery records persisted in the database
            // start a new monitor and continue as usual
            getSlcContext().getRecoveryService().persistMonitor(anonymousMonitor);

        } else {
            // Previous slc recovery records exist in the database. Restart the slc.
            SlcRecoveryBean recoveryBean = (SlcRecoveryBean) recoveryInfo;
            if (logger.isDebug()) {
                logger.debug("Found firing(s) for slcInstanceId: " + recoveryBean.getMonitorId());
            }

            // The anonymous monitor is fully restored before the key check, so it carries the
            // recorded id, key, times and process info even when the key is blank.
            anonymousMonitor.setMonitorId(recoveryBean.getMonitorId());
            anonymousMonitor.setProcIdMonitorKey(recoveryBean.getProcessIdKey());
            anonymousMonitor.setProcStartTime(recoveryBean.getProcStartTime());
            anonymousMonitor.setProcEndTime(recoveryBean.getProcEndTime());

            String encodedProcInfo = recoveryBean.getProcData();
            ProcInfo procInfo = new ProcInfo();
            try {
                procInfo.decodeProcessInformation(encodedProcInfo);

            } catch (IOException ex) {
                throw new SlcException(ex);
            }
            anonymousMonitor.setProcInfo(procInfo);

            String procIdKey = recoveryBean.getProcessIdKey();
            if (procIdKey != null && procIdKey.trim().length() > 0) {
                if (logger.isDebug()) {
                    logger.debug("Transitioning standard monitor to procId Map with key: " + procIdKey);
                }
                SlcMonitor slcMonitor = transitionMonitorToProcIdMap(anonymousMonitor, procIdKey, procInfo);
                // Only a transitioned monitor gets the recovery pseudo-event. Unlike the wildcard
                // path, recoveredMonitors is not incremented here.
                slcMonitor.handleRecoveryFirstPseudoEvent();
            }
        }
    }
}
