package com.obbenor.scc.agent.services.node.mq.mqmft;

import java.io.Serializable;

/**
 * Class to hold properties for MQMFT monitored listMQMFTProgress jobs.
 */
class MQMFTProgressHolder implements Serializable {

    private static final long serialVersionUID = 8900164669614578993L;
    /**
     * These defaults are overwritten by the constructor, so a null argument stays null.
     */
    private String jobName = "";
    private String origNode = "";
    private String submitter = "";
    private String date = "";

    /**
     * Constructor.
     * 
     * @param jName Job name
     * @param oNode Originating node
     * @param sub   Submitter
     * @param dt    Date submitted
     */
    public MQMFTProgressHolder(String jName, String oNode, String sub, String dt) {
        jobName = jName;
        origNode = oNode;
        submitter = sub;
        date = dt;
    }

    /**
     * Submission date as text, fixed after construction because it has no setter.
     */
    public String getDate() {
        return date;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getOrigNode() {
        return origNode;
    }

    public void setOrigNode(String origNode) {
        this.origNode = origNode;
    }

    public String getSubmitter() {
        return submitter;
    }

    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }

}
