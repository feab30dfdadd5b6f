/*
 * Stores SLC monitor recovery beans in a database and serves them back after a restart, scoped to
 * this agent's name and one visibility group. On the write side, persistMonitor and updateMonitor
 * turn a monitor into a bean through SlcRecoverable and save it with the default DaoFactory's
 * SlcRecoveryBeanDAO. At startup, SccSlcEngine.initialize calls logAllRecoveryInfo,
 * logOldRecoveryInfo, deleteOldRecoveryInfo and then initializeCrashedMonitorsInfo, all with the
 * same time value. The last of these loads active beans into riMap, which getEarliestRecoveryInfo
 * and getAllRecoveryInfo then query by anonymous monitor key. DAO failures are wrapped in
 * SlcException, except in the two logging methods, which only log a warning.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.RecoveryInformation;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.monitor.DurationMetaMonitor;
import com.obbenor.component.slc.monitor.SlcMonitor;
import com.obbenor.component.slc.monitor.SlcRecoverable;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanDAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SccRecoveryService implements RecoveryService {

    private static final Logger logger = Logger.Factory
            .getLogger("SLCService");

    /**
     * Evaluated once, when the class is initialised, and shared by every instance; each query
     * except selectAll passes it to scope rows to this agent.
     */
    private static String ccName = SCCAgentContext.getSCCAgent().getName();

    /**
     * Volatile, so a thread calling getEarliestRecoveryInfo or getAllRecoveryInfo sees the map
     * that initializeCrashedMonitorsInfo swaps in, even though those readers are not synchronized.
     * It starts as an empty map.
     */
    volatile RecoveryInformationMap riMap = new RecoveryInformationMap();

    /**
     * Passed to every DAO call, so two services with different groups work on separate sets of
     * rows.
     */
    String visibilityGroup;

    public SccRecoveryService(String visibilityGroup) throws SlcException {
        this.visibilityGroup = visibilityGroup;
    }

    /**
     * Uses the global visibility group, matching the engine's two-argument constructor.
     */
    public SccRecoveryService() throws SlcException {
        this(SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbenor.component.slc.RecoveryService#deleteOldRecoveryInfo(long)
     */
    @Override
    public int deleteOldRecoveryInfo(long rangeStart) throws SlcException {
        // The engine passes the current time here, or Long.MAX_VALUE on a cold start. The DAO
        // decides what counts as old; this method returns its row count and wraps any failure.
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            int rowsRemoved = slcRecoveryBeanDAO.deleteOldRecoveryInfo(ccName,
                    rangeStart, this.visibilityGroup);
            return rowsRemoved;
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbenor.component.slc.RecoveryService#logAllRecoveryInfo()
     */
    @Override
    public void logAllRecoveryInfo() {
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Filters by visibility group only, not by ccName, so this lists more than the other
            // queries select.
            List list = slcRecoveryBeanDAO.selectAll(this.visibilityGroup);
            if (list != null) {
                logger.info("Total number of SLC Recovery Objects in the Database : "
                        + list.size());
                logger
                        .info("=========== SLC Recovery info for Visibility Group "
                                + this.visibilityGroup + " ==== start ===========");
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    // Entries that are not SlcRecoveryBean are skipped silently.
                    if (o instanceof SlcRecoveryBean) {
                        SlcRecoveryBean rb = (SlcRecoveryBean) o;
                        logger
                                .info("-----------------------------------------");
                        logger.info(rb.toDisplayString());
                    }
                }
                logger
                        .info("============================== SLC Recovery info ==== end ====================");
            }
        } catch (Throwable ex) {
            logger
                    .warn("Warning: Exception occurred while trying to log all the recover info");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbenor.component.slc.RecoveryService#initializeCrashedMonitorsInfo
     * (long)
     */
    @Override
    public synchronized void initializeCrashedMonitorsInfo(long rangeStart)
            throws SlcException {
        // A fresh map drops every entry from an earlier call. It is filled before it replaces
        // riMap, so lookups never see it half filled.
        RecoveryInformationMap newMap = new RecoveryInformationMap();

        // initialize crashed TimeMonitors
        List cL = this.getCrashedTimeMonitorsInfo(rangeStart);
        Iterator cmI = cL.iterator();
        SlcRecoveryBean tmBean;
        // The count is taken from the DAO list; the final log line reports riMap's size after the
        // swap instead.
        logger.info("Total Recovered SLC Monitors = " + cL.size());
        logger
                .info("------------- Recovered SLC Monitors info for Visibility Group "
                        + this.visibilityGroup + " -------- start ");

        while (cmI.hasNext()) {
            tmBean = (SlcRecoveryBean) cmI.next();

            logger.info("Recovered SLC Monitor = " + tmBean.toDisplayString());
            newMap.put(tmBean);
        }
        riMap = newMap;
        logger.info("------------- Recovered SLC Monitors info -------- end ");

        logger
                .info("Completed initializeCrashedMonitorsInfo with number of recovery beans: "
                        + riMap.size());
    }

    /**
     * Returns the DAO list unchanged for ccName, the group and rangeStart;
     * initializeCrashedMonitorsInfo iterates it without a null check.
     */
    public List getCrashedTimeMonitorsInfo(long rangeStart) throws SlcException {
        List result = null;
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            result = slcRecoveryBeanDAO.selectActiveMonitors(ccName, rangeStart,
                            this.visibilityGroup);
           return result;
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    /**
     * Looks up one row by monitor id, in contrast to the key-based in-memory lookups.
     */
    public SlcRecoveryBean getMonitorInfo(long monitorID) throws SlcException {
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            SlcRecoveryBean result = slcRecoveryBeanDAO.selectByMonitorId(ccName, monitorID,
                            this.visibilityGroup);

            if (logger.isDebug()) {
                logger.debug("SccRecoveryService.getMonitorInfo() for monitorID "
                        + monitorID + ", with visibilityGroup = "
                        + this.visibilityGroup + ", returning "
                        + (result == null ? result : result.toDisplayString()));
            }
            return result;
        } catch (Exception ex) {
            throw new SlcException(ex);
        }

    }

    /**
     * Runs the same query as getCrashedTimeMonitorsInfo; the monitor argument is used only for its
     * id in the debug output.
     */
    public List getCrashedDurationMonitorsInfo(DurationMetaMonitor monitor,
            long rangeStart) throws SlcException {
        List result = null;
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            result = slcRecoveryBeanDAO.selectActiveMonitors(ccName,
                            rangeStart, this.visibilityGroup);
            if (logger.isDebug()) {
                logger
                        .debug("SccRecoveryService.getCrashedDurationMonitorsInfo() for visibility group "
                                + this.visibilityGroup
                                + ", "
                                + monitor.getId()
                                + ", rangeStart=" + new Date(rangeStart));
                logger.debug("Recovery beans to be returned = " + result.size());
                Iterator itor = result.iterator();
                SlcRecoveryBean rb;
                while (itor.hasNext()) {
                    rb = (SlcRecoveryBean) itor.next();
                    logger.debug(rb);
                }
            }
            return result;
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbenor.component.slc.RecoveryService#persistMonitor(com.obbenor.component
     * .slc.monitor.SlcMonitor)
     */
    @Override
    public void persistMonitor(SlcMonitor monitor) throws SlcException {
    	// Convert to a SlcRecoveryBean. We cast to SlcRecoverable to get the
        // monitor's SlcRecoveryBean
        SlcRecoveryBean bean = ((SlcRecoverable) monitor).buildRecoveryBean();

        if (logger.isDebug()) {
            logger
                    .debug("SccRecoveryService.persistMonitor() for visibility group "
                            + this.visibilityGroup
                            + " - "
                            + monitor.getDescription());
            logger.debug(bean.toDisplayString());
        }
        // The DAO is fetched before the try, so an exception from the factory reaches the caller
        // without being wrapped in SlcException.
        SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory
                .getDefaultDaoFactory().getSlcRecoveryBeanDAO();

        try {
            // Insert first, then update: only an SQLException from store leads to the update call.
            // Any other exception from store, or any failure of update, is wrapped in
            // SlcException.
            try {
                // Attempt to store a new bean
                recoveryBeanDAO.store(bean, this.visibilityGroup);
            } catch (SQLException sqlex) {
                // If it fails, assume it already exists (an update)
                recoveryBeanDAO.update(bean, this.visibilityGroup);
            }
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    /**
     * Unlike persistMonitor, this never inserts, so it suits rows that already exist.
     */
    public void updateMonitor(SlcMonitor monitor) throws SlcException {
        // Convert to a SlcRecoveryBean. We cast to SlcRecoverable to get the
        // monitor's SlcRecoveryBean
        SlcRecoveryBean bean = ((SlcRecoverable) monitor)
                .buildRecoveryBean();
        if (logger.isDebug()) {
            logger.debug("SccRecoveryService.updateMonitor() for visibility group " + this.visibilityGroup + " - "
                            + monitor.getDescription());
            logger.debug(bean.toDisplayString());
        }
        try {
            SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            recoveryBeanDAO.update(bean, this.visibilityGroup);
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    @Override
    public RecoveryInformation getEarliestRecoveryInfo(SlcMonitor monitor)
            throws SlcException {
        // The anonymous key, not the monitor id, is what riMap is queried by; a null key is
        // rejected before the map is touched.
        String monitorKey = monitor.getAnonymousMonitorKey();
        if (monitorKey == null) {
            throw new SlcException("Null monitor key");
        }
        // Reads only the in-memory map filled by initializeCrashedMonitorsInfo, not the database,
        // so before that call it sees only the empty starting map.
        SlcRecoveryBean result = riMap.removeAndReturnFirst(monitorKey);
        return result;
    }

    @Override
    public List getAllRecoveryInfo(SlcMonitor monitor) throws SlcException {
        String monitorKey = monitor.getAnonymousMonitorKey();
        if (monitorKey == null) {
            throw new SlcException("Null monitor key");
        }
        // Uses the same key and map as getEarliestRecoveryInfo.
        List result = riMap.getAll(monitorKey);
        return result;
    }

    public void deleteRecoveryInfo(SlcMonitor monitor) throws SlcException {
        Long monId = new Long(monitor.getMonitorId());
        if (monId == null) {
            throw new SlcException("Null monitor id");
        }
        try {
            SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory
                .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Deletes by ccName, monitor id and group, so rows of other agents or groups with the
            // same id are left in place.
            recoveryBeanDAO.delete(ccName, monId.longValue(), this.visibilityGroup);
        } catch (Exception ex) {
            throw new SlcException(ex);
        }
    }

    @Override
    public List<SlcRecoveryBean> logOldRecoveryInfo(long monitorId) {
        // Filled as beans are logged, so if the DAO fails partway the caller gets the beans
        // collected so far; the result is never null.
        List<SlcRecoveryBean> oldRecoveryBeans = new ArrayList<SlcRecoveryBean>();
        try {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory
                    .getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            logger
                    .info("Listing all the OLD SLC Recovery info less than "
                            + monitorId + " for visibility group "
                            + this.visibilityGroup);
            // The engine passes a time here, not an id: currentTimeMillis normally, or
            // Long.MAX_VALUE on a cold start. The DAO receives it unchanged as the cut-off for old
            // rows.
            List list = slcRecoveryBeanDAO.listOldRecoveryInfo(ccName,
                    monitorId, this.visibilityGroup);
            if (list != null) {
                logger.info("Total number of OLD SLC Recovery Objects in the Database : "
                                + list.size());
                logger
                        .info("===================== Old SLC Recovery info === start =======================");
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof SlcRecoveryBean) {
                        SlcRecoveryBean rb = (SlcRecoveryBean) o;
                        // Added before the display lines are logged, so the returned list holds
                        // exactly the beans that were printed.
                        oldRecoveryBeans.add(rb);
                        logger
                                .info("-----------------------------------------");
                        logger.info(rb.toDisplayString());
                    }
                }
                logger
                        .info("===================== OLD SLC Recovery info ==== end =======================");
            }
        } catch (Throwable ex) {
            logger
                    .warn("Warning: Exception occurred while trying to log old SLC recover info");
        }
        return oldRecoveryBeans;
    }
}
