package com.ibm.admincenter.deployment.entity;

import com.obbenor.component.common.logging.Logger;

import java.time.LocalDateTime;

/**
 * A DEPLOYMENT_JOB row as the job monitor reads it: the job id, its scheduled date and time in
 * UTC, the correlation id sent to the agents and the id of the package to deploy.
 */
public class DeploymentJob {

    private Long jobId;
    private LocalDateTime scheduledDateTime;
    private String correlationID;
    private Integer cdPackageID;

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public LocalDateTime getScheduledDateTime() {
        return scheduledDateTime;
    }

    public void setScheduledDateTime(LocalDateTime scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public String getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public Integer getCdPackageID() {
        return cdPackageID;
    }

    public void setCdPackageID(Integer cdPackageID) {
        this.cdPackageID = cdPackageID;
    }

    /**
     * The job's own logger, a child of the deployment service's logger named after the job id,
     * so it writes where the service's log goes.
     */
    public Logger getLogger() {
        return Logger.Factory.getLogger("DeploymentService." + jobId);
    }
}
