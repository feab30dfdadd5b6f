package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.scc.agent.SCCAgentContext;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.Notification;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/** This Rule engine is exactly the same as the default RuleEngine except that it
 *  has the ability to 'timeout' a rule being evaluated.  The timeout values are
 *  associated with the linked rule within its definition.
 */
public class LinkedRuleEngine extends RuleEngine implements LinkedRuleEngineMBean {

    public Logger logger = Logger.Factory.getLogger(LinkedRuleEngine.class);

    /**
     * Maps rule id to its timeout job so that deleting the rule can cancel the job. Re-adding an
     * id replaces the entry.
     */
    Map<String,JobDetail> monitorMap = Collections.synchronizedMap(new HashMap<String,JobDetail>());
    private Scheduler scheduler;
    private RuleEngine parentRuleEngine;

    public LinkedRuleEngine() {
    }

    public LinkedRuleEngine(String name)  {
      super(name);
    }

    /**
     * A scheduler failure is only logged; the scheduler stays null and cancelJob then returns
     * false.
     */
    protected void initDefault() {
        this.ruleEngineHelper = new LinkedRuleEngineHelper();
        initializeRuleSessionPool();
        try {
            initScheduler();
        } catch (SchedulerException e) {
            logger.error("Error trying to initialize scheduler", e);
        }
    }

    private void initScheduler() throws SchedulerException {
        try {
            // This engine gets its own in-memory Quartz scheduler, so pending timeouts are lost on
            // restart. It runs 10 threads, and a trigger late by more than 60000 ms (60 s) is
            // treated as misfired.
            Properties llRuleSchedProps = new Properties();
            llRuleSchedProps.put("org.quartz.scheduler.instanceName", "LinkedRuleQzSch");
            llRuleSchedProps.put("org.quartz.scheduler.rmi.export", "false");
            llRuleSchedProps.put("org.quartz.scheduler.rmi.proxy", "false");
            llRuleSchedProps.put("org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");
            llRuleSchedProps.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
            llRuleSchedProps.put("org.quartz.threadPool.threadCount", "10");
            llRuleSchedProps.put("org.quartz.threadPool.threadPriority", "5");
            llRuleSchedProps.put("org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread", "true");
            llRuleSchedProps.put("org.quartz.jobStore.misfireThreshold", "60000");
            llRuleSchedProps.put("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
            SchedulerFactory schedulerFactory = new StdSchedulerFactory(llRuleSchedProps);
            scheduler = schedulerFactory.getScheduler();
            scheduler.start();
        } catch (SchedulerException ex) {
            throw new SchedulerException(ex);
        }

    } // end of initScheduler()

    @Override
    public void addRule(Rule r, Notification event, EventRouterMBean router) throws RuleException {
        // Disabled rules are neither added nor timed.
        if (r.isEnabled()) {
            super.addRule(r);
            if (r instanceof SCCLinkedRule) {
                SCCLinkedRule linkedRule = (SCCLinkedRule) r;
                String timeout = linkedRule.getTimeout();
                // The timeout is in whole minutes, given as text, and null or a non-number means
                // 60. For example, "30" fires the job 30 minutes after the rule is added.
                int minutes = 60;
                try {
                    if (timeout != null) minutes = Integer.parseInt(timeout);
                } catch (NumberFormatException e) {
                    logger.warn("Invalid linked rule timeout '" + timeout + "', using 60 minutes for rule: " + linkedRule.getID());
                }

                // Schedule trigger with the timeout value. If it doesn't get deleted for whatever reason, it
                // will be scheduled to get executed after minutes
                Calendar ecal = new GregorianCalendar();
                ecal.add(Calendar.MINUTE, minutes);

                // This fires once at the computed time: no end time, repeat count 0, interval 0.
                // The trigger and the job share the key of rule id plus group "linkedRule".
                SimpleTriggerImpl impl = new SimpleTriggerImpl(linkedRule.getID(), "linkedRule", ecal.getTime(), null, 0, 0L);

                try {
                    JobDetail jobDetail = new JobDetailImpl(linkedRule.getID(), "linkedRule", LinkedRuleTimerJob.class);
                    //put any data that is needed for the job here -- just a Map to pass data to job
                    JobDataMap jdm = jobDetail.getJobDataMap();
                    jdm.put("ruleId", linkedRule.getID());
                    jdm.put("event",event);
                    jdm.put("router",router);
                    jdm.put("dvgName", this.getDvgName());
                    // The job reads these values back under the same keys. Without a parent
                    // engine, the agent's rule service is used so the job can still reach an
                    // engine.
                    if (this.getParentRuleEngine() != null) {
                        jdm.put("ruleengine", this.getParentRuleEngine());
                    } else {
                        logger.warn("Parent Rule Engine was not set for this Linked Rule engine : "+this.getName());
                        jdm.put("ruleengine", SCCAgentContext.getRuleService());
                        // If we don't pick default rule engine, there is no way to get the linked rule engine in the job.
                    }
                    jdm.put("linkedruleengine", this);
                    // The entry is recorded before scheduling, so cancelJob finds it even when
                    // scheduleJob fails.
                    monitorMap.put(linkedRule.getID(), jobDetail);
                    if (scheduler == null) {
                        logger.error("Scheduler is not available, linked rule timeout not scheduled for rule id:" + linkedRule.getID());
                    } else {
                        // A pending job for the same id belongs to the earlier rule and is replaced.
                        scheduler.deleteJob(jobDetail.getKey());
                        scheduler.scheduleJob(jobDetail, impl);
                    }
                } catch (SchedulerException e) {
                    logger.error("Exception trying to add linked rule job", e);
                }
            }
        }
    }

    @Override
    public Rule deleteRule(String id) throws RuleException {
        // Non-null only when both the rule and its timeout job were removed. The result is null
        // when no job was recorded or cancelling failed, though the rule is already deleted.
        Rule r = super.deleteRule(id);
        try {
            if (!cancelJob(id))
                r = null;
        } catch (SchedulerException e) {
            logger.error("Got Exception when trying to cancel Linked Rule job id:"+id, e);
            r = null;
        }
        return r;
    }

    public Rule deleteAllRules(String id) throws RuleException {
        Rule r = null;
        // The parameter names the main rule; the loop then reuses it for each linked rule id.
        // Cancel failures are logged and the loop goes on. The map is cleared afterwards, and the
        // last deleted rule is returned.
        Map linkedRulesMap = (Map) ((LinkedRuleEngineHelper) ruleEngineHelper).getLinkedRulesByMainRule().get(id);
        if (linkedRulesMap != null) {
            for (Iterator it = linkedRulesMap.keySet().iterator(); it.hasNext();) {
                id = (String) it.next();
                if (id != null) {
                    r = super.deleteRule(id);
                    try {
                        cancelJob(id);
                    } catch (SchedulerException e) {
                        logger.error("Scheduler Error in Linked Rule Engine", e);
                    }
                }
            }
            linkedRulesMap.clear();
        }
        return r;
    }

    public boolean cancelJob(String ruleId) throws SchedulerException
    { if (scheduler == null) {
        logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() found null scheduler"));
        return false;
    }
      if (monitorMap == null) {
        logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() found null monitorMap"));
        return false;
      }
      // No entry means the job was never scheduled or was already cancelled.
      JobDetailImpl jobDetail = (JobDetailImpl)monitorMap.get(ruleId);
      if( jobDetail == null) {
        logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() did not get back a jobDetail from the monitorMap"));
        return false;
      }
      scheduler.deleteJob(jobDetail.getKey());

      // True only when a map entry was actually removed.
      return (null != monitorMap.remove(ruleId));
    }

    // In the LinkedRuleEngine, the returned value is the actual number of rules in the
    // rule engine, including the rules pending timeout.
    @Override
    public long getEnabledRulesCount() {
        // Counts every rule still held, including those waiting for their timeout.
        return ruleEngineHelper.getRulesCount();
    }

    @Override
    public RuleEngine getParentRuleEngine() {
        return parentRuleEngine;
    }

    @Override
    public void setParentRuleEngine(RuleEngine parentEngine) {
        this.parentRuleEngine = parentEngine;
    }
}
