package com.obbenor.scc.agent.services.node;

/**
 * Class represents a queue to be monitored - queue name, whether it will be monitored, and queue
 * limit for warning generation
 *
 */
public class MonitoredQueueInfo {

    private String queueName;
    private int queueLimit;
    private boolean queueMonitored;

    /**
     * Null or blank names and negative limits are rejected. A limit of zero is accepted. The name
     * is stored trimmed, so " IN " becomes "IN".
     */
    public MonitoredQueueInfo(String aQueueName, int aQueueLimit, boolean aQueueMonitored) {

        if ((aQueueName == null) || (aQueueName.trim().length() == 0)) {
            throw new IllegalArgumentException("Queue Name not specified.");
        }

        if (aQueueLimit < 0) {
            throw new IllegalArgumentException("Invalid Queue limit specified.  Integer greater than or equal to zero required.");
        }

        this.queueName = aQueueName.trim();
        this.queueLimit = aQueueLimit;
        this.queueMonitored = aQueueMonitored;
    }

    public String toString() {

        return "Queue: " + this.queueName + "  Monitored - " + this.queueMonitored +
            "  Limit - " + this.queueLimit;

    }


    /**
     * Get the name of the queue
     *
     * @return the name of the queue
     */
    public String getQueueName() {
        // This is never null, blank or padded with whitespace, because only the constructor sets
        // it.
        return queueName;
    }

    /**
     * Get the limit beyond which a warning message will be generated for possible queue overflow
     *
     * @return the queue limit
     */
    public int getQueueLimit() {
        return queueLimit;
    }

    /**
     * Get whether the queue will be monitored
     *
     * @return whether monitored
     */
    public boolean isQueueMonitored() {
        return queueMonitored;
    }

    /**
     * Set the limit beyond which a warning message will be generated for possible queue overflow
     *
     * @param aLimit the queue limit
     */
    public void setQueueLimit(int aLimit) {
        queueLimit = aLimit;
    }

    /**
     * Set whether the queue will be monitored
     *
     * @param aMonitored whether monitored
     */
    public void setQueueMonitored(boolean aMonitored) {
        queueMonitored = aMonitored;
    }

}
