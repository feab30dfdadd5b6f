/*
 * Supplies the Users and Roles report, whose CSV text comes from tierBehavior for the time zone ID
 * in the user's date-time preference; the report values are ignored.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Map;
import java.util.TimeZone;

/**
 * UserReportData is the jrxml data provider for 
 * the report Users and Roles
 */
public class UserReportData extends CCReportData {
    public String getJustFName() {
        return "UsersAndRolesReport.jrxml";
    }

    public String generateCSVData(Map values) throws CCException {
        
        TimeZone tz = DateTimePreference.getInstance().getTimeZone();
        String result = tierBehavior.getUserReport(tz.getID());

        // A null result means the data could not be fetched, and it is raised as a CCException
        // instead of producing an empty report.
        if (result == null) {
            String msg = "Error when getting user report data.";
            throw new CCException(msg);
        }
        return result;
    }

    public void initialize() {
    }
}
