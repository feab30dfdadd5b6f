package com.obbenor.scc.agent.services.rule_v3.ruleService;

import java.io.Serializable;

/**
 * Counts one server's open alerts by severity: high (alert1 actions), medium (alert2) and low
 * (alert3).
 */
public class AlertsCounter implements Serializable {

    private static final long serialVersionUID = 1L;

    private int high;
    private int medium;
    private int low;

    public void incrementHigh() {
        high++;
    }

    public void incrementMedium() {
        medium++;
    }

    public void incrementLow() {
        low++;
    }

    public boolean hasAnyAlert() {
        return high + medium + low > 0;
    }

    /** The counts as the web client shows them, such as "High: 2, Medium: 0, Low: 1". */
    public String getStatusMsg() {
        return "High: " + high + ", Medium: " + medium + ", Low: " + low;
    }
}
