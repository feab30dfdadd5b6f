package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.scc.common.SCCNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Alerts (active or deleted) collected for one request, each marked with the visibility group it
 * was read under in its "dvgID" attribute. The limit is the number of alerts to read per group.
 */
public class AlertCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean activeAlerts;
    private final int limit;
    private final List<SCCNotification> alerts = new ArrayList<SCCNotification>();

    public AlertCache(boolean activeAlerts, int limit) {
        this.activeAlerts = activeAlerts;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void addAlert(SCCNotification alert, String dvg) {
        alert.setAttribute("dvgID", dvg);
        alerts.add(alert);
    }

    public List<SCCNotification> getAlerts() {
        return alerts;
    }

    public int size() {
        return alerts.size();
    }

    public List<String> getAlertStrings() {
        List<String> strings = new ArrayList<String>();
        for (SCCNotification alert : alerts) {
            strings.add(alert.toString());
        }
        return strings;
    }

    public ArrayList<String> getAlertXml() {
        ArrayList<String> xml = new ArrayList<String>();
        for (SCCNotification alert : alerts) {
            xml.add(alert.getEventXml());
        }
        return xml;
    }
}
