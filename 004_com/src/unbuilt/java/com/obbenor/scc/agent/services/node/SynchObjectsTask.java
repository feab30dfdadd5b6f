/*
 * Runs a recurring per-node job that asks the node config service to synchronize versions at a
 * configured time of day, then reschedules itself. perform compares the setting this task was
 * created with against the node's current setting, runs the sync only when neither is NEVER, and
 * then schedules a new task carrying the current setting. getDelay turns an HH:mm string into
 * milliseconds until its next occurrence, falling back to a ten-minute recheck for NEVER or input
 * it cannot parse.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.common.ConfigServiceException;

import java.util.Calendar;

public class SynchObjectsTask extends Task {
    private static final long MILLIS_IN_A_MINUTE = 60000L;
    private static final long MILLIS_IN_A_DAY = 86400000L;
    private static final long RECHECK_MINUTES = 10L;
    private static final long RECHECK_MILLIS = 600000L;
    /**
     * Setting in force when this task was scheduled; because perform also checks it, a switch from
     * NEVER to a real time only schedules on the first run, and the sync itself happens on the run
     * after.
     */
    private String lastSynchObjectTime = null;

    public SynchObjectsTask(NodeService nodeService, String synchObjectTime) {
        super(nodeService);
        this.lastSynchObjectTime = synchObjectTime;
        debug("SynchObjectsTask constructed for " + nodeService.getNodeId() + "  with lastSynchObjectTime=" + synchObjectTime);
    }

    @Override
    public void perform(NodeService nodeService) {
        String currentSynchObjectTime = nodeService.getSynchObjectTime();
        String nodeID = nodeService.getNodeId();
        debug("SynchObjectsTask.perform() entered.  nodeID=" + nodeID + "  currentSynchObjectTime=" + currentSynchObjectTime + "  lastSynchObjectTime=" + this.lastSynchObjectTime);
        
        // Both settings must be something other than NEVER, so turning the setting to NEVER
        // suppresses the sync on the very next run even if the task was already scheduled.
        if (("NEVER".equals(lastSynchObjectTime) != true) && ("NEVER".equals(currentSynchObjectTime) != true)) {
            NodeConfigServiceMBean service = SCCAgentContext.getNodeConfigService();
            try {
                debug("Initiating NodeConfigService.synchVersions(" + nodeID + ")");
                service.synchVersions(nodeID);
            } catch (ConfigServiceException cse) {
                // A failed sync is only logged; execution continues to the rescheduling below, so
                // the task keeps running.
                debug("Error initiating synchVersions() for server " + nodeID + ": " + cse.toString());
                logger.error("Error initiating synchVersions() for server " + nodeID, cse);
            }
        } else {
            debug("Found synchronize objects time is NEVER so not doing anything for " + nodeID);
        }

        //schedule the next run
        Task newTask = new SynchObjectsTask(nodeService, currentSynchObjectTime);
        long delay = getDelay(logger, currentSynchObjectTime, nodeID);
        debug("Scheduling a new SynchObjectsTask to run in " + (delay/MILLIS_IN_A_MINUTE) +
                " minutes for " + nodeID + "  (delay in millis = " + delay + ")");
        nodeService.scheduleTask(newTask, delay);
    }

    /**
     *
     * @param logger logger for errors
     * @param synchObjectTime time of day as HH:mm, or NEVER
     * @param nodeID id of the node, used in messages
     * @return the number of milliseconds to wait before attempting next run
     */
    public static long getDelay(Logger logger, String synchObjectTime, String nodeID) {
        debug("getDelay() invoked for " + nodeID + " with synchObjectTime=" + synchObjectTime);
        long delay;
        // NEVER is matched exactly and case-sensitively; any other spelling falls through to the
        // HH:mm parsing.
        if ("NEVER".equals(synchObjectTime)) {
            //checking the synchronize objects time again 10 minutes later
            delay = RECHECK_MILLIS;
        } else {
            // An empty string splits into one element and takes the else branch; "a:41" splits
            // into two but fails in parseInt and is caught below.
            String[] values = synchObjectTime.split(":");
            if (values.length == 2) {
                try {
                    //Determine how long has passed since midnight.
                    Calendar cal = Calendar.getInstance();
                    // Clearing the time fields leaves today's midnight in the default time zone,
                    // so the subtraction below gives time elapsed since then.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long millisSinceMidnight = System.currentTimeMillis() - cal.getTimeInMillis();
                    debug("  millisSinceMidnight=" + millisSinceMidnight);

                    //Determine the run time in millis after midnight.  If this is not after what has already passed
                    //since midnight we need to set it to tomorrow's run (i.e. add 24 hours)
                    long runTime = ((Integer.parseInt(values[0]) * 60) + Integer.parseInt(values[1])) * MILLIS_IN_A_MINUTE;
                    debug("  runTime=" + runTime);
                    delay = runTime - millisSinceMidnight;
                    debug("  delay=" + delay);
                    // A delay of exactly zero is also pushed to tomorrow, so a run landing at the
                    // configured minute does not schedule itself again immediately.
                    if (delay <= 0) {
                        //set earliest run to tomorrow.
                        delay = delay + MILLIS_IN_A_DAY;
                        debug("  delay was negative so changed to " + delay);
                    }

                } catch (Exception e) {
                    //could be error parsing values, rechecking the schedule after 10 minutes.
                    delay = RECHECK_MILLIS;
                    logger.error("Exception occurred determining delay before next SynchObjectsTask runs for server: " + nodeID +
                            "  Synchronize Object Time: " + synchObjectTime, e);
                    debug("Exception occurred determining delay before next SynchObjectsTask runs for server: " + nodeID +
                            "  Synchronize Object Time: " + synchObjectTime + "  Exception: " + e.toString());                    
                }
            } else {
                //rechecking SynchObjectTime schedule after 10 minutes.
                delay = RECHECK_MILLIS;
                logger.error("Unable to calculate delay before next SynchObjectsTask runs for server: " + nodeID +
                        "  Synchronize Object Time: " + synchObjectTime);
                debug("Unable to calculate delay before next SynchObjectsTask runs for server: " + nodeID +
                        "  Synchronize Object Time: " + synchObjectTime);                
            }
        }

        debug("  returning " + delay);
        return delay;
    }

    /**
     * Empty body, so every debug message built in this class is discarded.
     */
    protected static void debug(String s) {
    }

    //simple main for testing
    public static void main(String[] args) {
        test("NEVER");
        test("");        
        test("13:38");
        test("13:39");
        test("13:40");
        test("13:41");
        test("a:41");
    }

    private static void test(String time) {
        Logger logger = Logger.Factory.getLogger("Test");
        // Dividing by MILLIS_IN_A_MINUTE truncates, so delays shorter than a minute print as 0
        // minutes.
        System.out.println("Given " + time + ", delay = " + getDelay(logger, time, "TestNode")/MILLIS_IN_A_MINUTE + " minutes");
    }
}
