/*
 * Loads active alerts into the CC_ALERT table when run as a thread. It does this one DVG at a time
 * through SCCNotificationDAO, then asks AlertDAO to add unknown messages. Insert limits sit in
 * static fields, so every instance shares them. The config-reading constructor overwrites them,
 * and the getters clamp them to fixed ranges before use. run fixes the order: active alerts first,
 * then unknown messages.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.alert.AlertDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

@Deprecated
public class AlertsUtil extends Thread {

    private static Logger logger = Logger.Factory.getLogger(AlertsUtil.class);


    /**
     * These defaults hold until an instance is built with a CachedXPathHelper; such a build
     * replaces all three fields for every caller.
     */
    protected static Integer CC_ALERT_INSERT_BATCH_SIZE = 0;
    protected static Integer CC_ALERTS_FROM_EVENTS = 100000;
    protected static Integer CC_ALERTS_FROM_DVG = 10000;

    private static int MIN_VALUE = 0;

    public static final String MSG_ID_NULL = "Not Available";

    public static final String UNKNOWN = "UNKNOWN";
    public static final String NULL_VALUE = "NULL";

    public AlertsUtil() {
        super();
    }


    public AlertsUtil(CachedXPathHelper cachedXPathHelper) {

        // When a key is missing, getInteger returns null and the field takes its default. No range
        // check happens here; the getters clamp later.
        Integer ccAlertBatchSizeInt = cachedXPathHelper.getInteger("/service/ccAlertInsertBatchSize");
        CC_ALERT_INSERT_BATCH_SIZE = ccAlertBatchSizeInt != null ? ccAlertBatchSizeInt.intValue() : 0;

        Integer maxCCAlertsFromEventsInt = cachedXPathHelper.getInteger("/service/maxCCAlertsFromEvents");
        CC_ALERTS_FROM_EVENTS = maxCCAlertsFromEventsInt != null ? maxCCAlertsFromEventsInt.intValue() : 100000;

        Integer maxCCAlertsFromDVGInt = cachedXPathHelper.getInteger("/service/maxCCAlertsFromDVG");
        CC_ALERTS_FROM_DVG = maxCCAlertsFromDVGInt != null ? maxCCAlertsFromDVGInt.intValue() : 10000;
    }


    /**
     * Clamps to 0..5000, so a configured 8000 gives 5000 and -3 gives 0. A result of 0 makes
     * loadActiveAlerts insert row by row instead of in batches.
     */
    public static int getCCAlertBatchSize() {
        return handleParam(CC_ALERT_INSERT_BATCH_SIZE, MIN_VALUE, 5000);
    }

    public static int getMaxCCAlertsFromEvents() {
        return handleParam(CC_ALERTS_FROM_EVENTS, MIN_VALUE, 100000);
    }

    public static int getMaxCCAlertsFromDVG() {
        return handleParam(CC_ALERTS_FROM_DVG, MIN_VALUE, 10000);
    }

    /**
     * The max check runs first, so a value above the max never reaches the min check. For example,
     * 150000 against max 100000 returns 100000.
     */
    private static Integer handleParam(Integer param, int minParam, int maxParam) {
        if (param > maxParam) {
            return maxParam;
        } else if (param < minParam) {
            return minParam;
        } else {
            return param;
        }
    }

    /**
     * A failed truncate is logged and printed, not rethrown, so callers cannot tell it failed.
     */
    public static void clearCCAlertTable() {

        SCCNotificationDAO sccNotificationJdbcDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
        try {
            logger.info("Start truncating the active alerts in CC_ALERT table");
            sccNotificationJdbcDAO.clearTable("CC_ALERT");
            logger.info("CC_ALERT table is empty now");
        } catch (Exception e) {
            logger.error("CC_ALERT table cannot be cleared. " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void loadActiveAlerts() {

        try {

            SCCNotificationDAO sccNotificationJdbcDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

            if (getCCAlertBatchSize() > 0) {
                logger.info("CC_Alert insert batch size is: " + CC_ALERT_INSERT_BATCH_SIZE);
            }
            logger.info("Get max active alerts " + CC_ALERTS_FROM_EVENTS + " from EVENTS table");
            logger.info("Get max active alerts " + CC_ALERTS_FROM_DVG + " from each DVG in EVENTS_EXT table");


            logger.info("Start loading active alerts");

            logger.info("Start getting all the DVGs in current EVENT_EXT table");
            List<String> dvgs = sccNotificationJdbcDAO.getDVGsFromEventsExt();
            logger.info("DVGs are: " + dvgs);

            //No DVG is defined - nodes that are not in a node group
            dvgs.add(null);
            // The DVGs run in list order, with the appended null last for ungrouped nodes. The add
            // needs the DAO to return a mutable list. Batch or single-row insert is chosen again
            // for each DVG.
            for (String dvg : dvgs) {
                logger.info("Starting loading active alerts of dvg " + dvg);
                if (getCCAlertBatchSize() > 0) {
                    sccNotificationJdbcDAO.insertCCAlertsBatch(dvg);
                } else {
                    sccNotificationJdbcDAO.insertCCAlert(dvg);
                }
                logger.info("Finish loading active alerts of dvg " + dvg);
            }

        } catch (Exception e) {
            // Any exception ends the loop, so DVGs after the failing one are not loaded.
            logger.error("Cannot load the active alerts into CC_AlERT table", e);
            logger.error(e);
        }
    }


    /**
     * Returns true only for a null node type or the exact, case-sensitive string "UNKNOWN". A null
     * notif throws.
     */
    public static boolean isNodeTypeUnknown(SCCNotification notif) {
        if (notif.getNodeType() == null) {
            return true;
        } else if (notif.getNodeType().equals(UNKNOWN)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void run() {
        try {

            // Durations are logged in whole seconds through integer division, so 2999 ms logs as
            // 2.
            long startTime = System.currentTimeMillis();
            loadActiveAlerts();
            long endTime = System.currentTimeMillis();
            logger.info("load Active Alerts total time in seconds is " + (endTime - startTime) / 1000);


            startTime = System.currentTimeMillis();
            AlertDAO alertDao = DaoFactory.getDefaultDaoFactory().getAlertDAO();
            // loadActiveAlerts catches its own exceptions, so this step still runs after a failed
            // load.
            alertDao.addUnknownMessages();
            endTime = System.currentTimeMillis();
            logger.info("load new server messages -  total time in seconds is " + (endTime - startTime) / 1000);


        } catch (Throwable t) {
            // Catching Throwable keeps any error from either step from escaping run uncaught; it
            // is only logged.
            logger.error("Error while loading active alerts", t);
        }

    }
}
