/*
 * Builds an EVENTS query whose SELECT list comes from the columns entry of the values map,
 * followed by criteria qualified with the EVENTS table name instead of a short alias.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Map;

public class DBEventsReport extends DBReportData {

    public DBEventsReport() {
    }

    public String getQuery(Map values) {
        String criteria = getCriteria(values, "EVENTS" + ".");
        String resultQuery = buildQuery(values) + criteria;
        return resultQuery;
    }

	private String buildQuery(Map values) {
        String sel = "SELECT ";

        StringBuffer sb = new StringBuffer("SELECT ");
        Object co = values.get("columns");
        // Names in NEED_QUAL_ELEMENTS are written as EVENTS.name. Example: [X, Y], where only X
        // needs it, gives "SELECT EVENTS.X, Y". Without an Object[] under columns no column is
        // listed.
        if (co instanceof Object[]) {
        	Object [] c = (Object[]) co;
        	for (int i=0;i<c.length;i++) {
        		if (NEED_QUAL_ELEMENTS.contains(c[i])) {
        			sb.append("EVENTS" + ".").append(c[i]);
        		}
        		else {
        			sb.append(c[i]);
        		}
        		if (i<c.length-1)
        			sb.append(", ");
        	}
        }
        if (usedDvgInFilter) {
            // With a DVG filter, EVENTS_EXT is joined on EVENT_ID, and the clause ends in AND so
            // the criteria follow.
            sb.append(" FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND ");
        }
        else {
            sb.append(" FROM EVENTS WHERE ");
        }
		return sb.toString();
	}

	public String getJustFName() {
		return null;
	}
}
