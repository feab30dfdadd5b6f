/*
 * Counts alert notifications by severity 1, 2 and 3 for one hour value, which is fixed at
 * construction. increment classifies each notification for a given name, and toString renders the
 * totals.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.common.SCCNotification;

import java.io.Serializable;

public class AlertCounts implements Serializable {
    private static final long serialVersionUID = -8659004480510768975L;
    private int sev1 = 0;
    private int sev2 = 0;
    private int sev3 = 0;
    /**
     * Set only through the constructor; there is no setter.
     */
    private int hour = 0;
    
    public AlertCounts(int hour) {
        this.hour = hour;
    }
    
    /**
     * A notification is counted only if it reports an alert for dvgName. Severity is compared as a
     * string, so a null or any other value is skipped without error; for example, "2" raises sev2
     * from 0 to 1.
     */
    public void increment(String dvgName, SCCNotification notif) {
        if(notif.isAlert(dvgName)) {
            String severity = notif.getServerity(dvgName);
            if("1".equals(severity)) {
                ++sev1;
            } else if("2".equals(severity)) {
                ++sev2;
            } else if("3".equals(severity)) {
                ++sev3;
            }
        }
    }
    
    /**
     * @return the hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * @return the sev1
     */
    public int getSev1() {
        return sev1;
    }

    /**
     * @return the sev2
     */
    public int getSev2() {
        return sev2;
    }

    /**
     * @return the sev3
     */
    public int getSev3() {
        return sev3;
    }

    @Override
    public String toString() {
        // For example, hour 5 with counts 2, 0 and 1 gives "hour 5: sev1 - 2  sev2 - 0  sev3 - 1".
        return "hour " + hour + ": sev1 - " + sev1 + "  sev2 - " + sev2 + "  sev3 - " + sev3;
    }
}
