/*
 * Base for timer-scheduled work. run times each execution with a metric named after the concrete
 * class, calls perform, and logs anything it throws under message CCFG004E. A task built with a
 * deployment job logs through that job's logger; otherwise it uses the shared DeploymentService
 * logger.
 */
package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.DeploymentJob;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.TaskLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.TimerTask;

/**
 * A base for a executable task.
 */
public abstract class Task extends TimerTask {

  protected Logger logger = Logger.Factory.getLogger("DeploymentService");
  DeploymentJob deploymentJob = null;

  public Task(DeploymentJob deploymentJob) {
    this.deploymentJob = deploymentJob;
    if (deploymentJob != null) {
      logger = deploymentJob.getLogger();
    }
  }

  /** Constructor without a deployment job. */
  public Task() {
  }

  /** Perform the task. */
  @Override
  public void run() {
    String taskName = getClass().getName();
    OperationMetric metric = TaskLogger.initializeTaskMetric(taskName);

    try {

      perform();
    } catch (Throwable t) {
      EngineMessage msg = new EngineMessage("CCFG004E");
      logger.error(msg, t);
    } finally {
      TaskLogger.logTaskMetric(metric);

    }
  }

  /**
   * Perform the task.
   * 
   * @throws Throwable Any uncaught exception including Errors.
   */
  public abstract void perform() throws Throwable;

  public DeploymentJob getDeploymentJob() {
    return deploymentJob;
  }

}
