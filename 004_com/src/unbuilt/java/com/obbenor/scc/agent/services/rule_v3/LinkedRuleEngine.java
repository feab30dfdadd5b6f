/*
 * Runs linked rules on a rule engine whose tables are kept by LinkedRuleEngineHelper, and gives
 * each enabled linked rule a one-shot Quartz timer. If the timer fires while the rule is still
 * present, LinkedRuleTimerJob runs the rule's non-resolution action and then deletes the rule.
 * Deleting a rule through this engine, from any caller, also cancels its pending job. monitorMap
 * links each rule ID to its scheduled JobDetail so cancellation can find the job, and the parent
 * engine set through the MBean supplies the actions the job runs.
 */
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

import javax.management.Notification;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * <p>Title: SCC</p>
 * <p>Description: Linked Rule Engine class </p>
 */

public class LinkedRuleEngine extends RuleEngine implements LinkedRuleEngineMBean {

    public Logger logger = Logger.Factory.getLogger(LinkedRuleEngine.class);
    /**
     * Synchronized because addRule fills it on the caller's thread, while the timer job removes
     * entries from a scheduler thread through deleteRule and cancelJob.
     */
    Map<String, JobDetail> monitorMap = Collections.synchronizedMap(new HashMap<String, JobDetail>());
    /**
     * Stays null when initScheduler fails; addRule then logs instead of scheduling, and cancelJob
     * returns early.
     */
    private Scheduler scheduler;

    public LinkedRuleEngine() {
    }

    public LinkedRuleEngine(String name) {
        super(name);
    }


    /**
     * Installs the helper, then sets up the session pool, then the scheduler. A scheduler failure
     * is only logged, so the engine still evaluates rules without timers.
     */
    protected void initDefault() {

        this.ruleEngineHelper = new LinkedRuleEngineHelper();

        initializeRuleSessionPool();

        // Now, initialize the scheduler:
        try {
            initScheduler();
        } catch (SchedulerException e) {
            logger.error("Error trying to initialize scheduler", e);
        }

    }

    /*
     * Initializes the scheduler.
     */
    private void initScheduler() throws SchedulerException {
        // Uses the default StdSchedulerFactory configuration. start must be called or no trigger
        // would fire.
        try {
            SchedulerFactory schedulerFactory = new StdSchedulerFactory();
            scheduler = schedulerFactory.getScheduler();
            scheduler.start();
        } catch (SchedulerException ex) {
            throw new SchedulerException(ex);
        }
    }


    public void addRule(Rule rule, Notification event, EventRouterMBean router) throws RuleException {
        // A disabled rule is neither added nor timed.
        if (rule.isEnabled()) {
            super.addRule(rule);
            if (rule instanceof SCCLinkedRule) {
                int minutes;
                SCCLinkedRule linkedRule = (SCCLinkedRule) rule;
                String timeout = linkedRule.getTimeout();
                // Timeout is in minutes, 60 when unset; e.g. "15" added at 10:00 fires at 10:15. A
                // non-numeric value is logged and also gets 60.
                try {
                    minutes = (timeout != null) ? Integer.parseInt(timeout) : 60;
                } catch (NumberFormatException e) {
                    logger.warn("Invalid linked rule timeout '" + timeout + "', using 60 minutes for rule: " + linkedRule.getID());
                    minutes = 60;
                }
                GregorianCalendar gcal = new GregorianCalendar();
                // The trigger and the job are both named by the rule ID in group "linkedRule", the
                // same name and group cancelJob later passes to deleteJob.
                String triggerName = linkedRule.getID();
                String triggerGroup = "linkedRule";

                Calendar ecal = new GregorianCalendar();
                // The trigger below has no end time, so this start time alone decides when the job
                // runs.
                ecal.add(Calendar.MINUTE, minutes);
                // All these events are non-recurring right now:
                SimpleTrigger trigger = new SimpleTrigger(triggerName, triggerGroup, ecal.getTime(), null, 0, 0L);

                try {
                    // The job runs on a scheduler thread, so everything it needs travels in its
                    // job data map: rule ID, original event, router, DVG name and both engines.
                    JobDetail jobDetail = new JobDetail(linkedRule.getID(), "linkedRule", LinkedRuleTimerJob.class);
                    JobDataMap jdm = jobDetail.getJobDataMap();
                    jdm.put("ruleId", linkedRule.getID());
                    jdm.put("event", event);
                    jdm.put("router", router);
                    jdm.put("dvgName", this.getDvgName());
                    // The timer job asks this engine for the non-resolution action. When no parent
                    // is set, the agent's rule service is used instead.
                    if (this.getParentRuleEngine() != null) {
                        jdm.put("ruleengine", this.getParentRuleEngine());
                    } else {
                        logger.warn("Parent Rule Engine was not set for this Linked Rule engine : " + this.getName());
                        jdm.put("ruleengine", SCCAgentContext.getRuleService());
                    }
                    jdm.put("linkedruleengine", this);
                    if (scheduler == null) {
                        throw new SchedulerException("Scheduler not initialized; linked rule job not scheduled");
                    }
                    // Recorded before scheduling. If scheduling throws, the error is logged and
                    // addRule still returns normally with the rule in place.
                    monitorMap.put(linkedRule.getID(), jobDetail);
                    scheduler.scheduleJob(jobDetail, trigger);
                } catch (SchedulerException e) {
                    logger.error("Exception trying to add linked rule job", e);
                }
            }

        }
    }


    public Rule deleteRule(String id) throws RuleException {
        // The rule is removed first. A failure to cancel its job is logged, and the removed rule
        // is still returned. When the timer job itself calls this, cancelling clears its own
        // monitorMap entry.
        Rule r = super.deleteRule(id);
        try {
            cancelJob(id);
        } catch (SchedulerException e) {
            logger.error("Got Exception when trying to cancel Linked Rule job id:" + id, e);
        }
        return r;
    }

    public Rule deleteAllRules(String id) throws RuleException {  // really removes all Rules that are linked to the mainRule associated with the id param.
        Rule r = null;
        // Returns the last rule deleted in the inner map's iteration order, or null when the main
        // rule has no inner map. The parameter is reused as the loop variable, and the emptied
        // inner map stays under the main rule ID.
        Map linkedRulesMap = (Map) ((LinkedRuleEngineHelper) ruleEngineHelper).getLinkedRulesByMainRule().get(id);
        if (linkedRulesMap != null) {
            Iterator it = linkedRulesMap.keySet().iterator();
            while (it.hasNext()) {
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
            linkedRulesMap.clear();  // just empty out this map
        }
        return r;
    }


    /**
     * Cancel the Linked Rule Job
     *
     * @param ruleId
     * @throws SchedulerException
     */
    public void cancelJob(String ruleId) throws SchedulerException {
        if (scheduler == null) {  // only log for now.  Try to keep engine working.
            logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() found null scheduler"));
            return;
        }
        if (monitorMap == null) {  // only log for now.  Try to keep engine working.
            logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() found null monitorMap"));
            return;
        }
        // A rule with no recorded job, such as one never scheduled or already cancelled, only logs
        // a warning with a stack trace.
        JobDetail jobDetail = (JobDetail) monitorMap.get(ruleId);
        if (jobDetail == null) {  // only log for now.  Try to keep engine working.
            logger.warn(Util.stackTrace("UhOh, LinkedRuleEngine.cancelJob() did not get back a jobDetail from the monitorMap"));
            return;
        }
        // The job leaves the scheduler before its entry leaves monitorMap; if deleteJob throws,
        // the entry stays.
        scheduler.deleteJob(jobDetail.getName(), jobDetail.getGroup());
        monitorMap.remove(ruleId);
    }


    /**
     * Reads the count the helper cached at its last execution-set rebuild.
     */
    public long getEnabledRulesCount() {
        return this.ruleEngineHelper.getRulesCount();
    }

    /**
     * Null until setParentRuleEngine is called; addRule then falls back to the agent's rule
     * service.
     */
    private RuleEngine parentRuleEngine = null;


    public RuleEngine getParentRuleEngine() {
        return parentRuleEngine;
    }

    public void setParentRuleEngine(RuleEngine parentEngine) {
        this.parentRuleEngine = parentEngine;
    }

}
