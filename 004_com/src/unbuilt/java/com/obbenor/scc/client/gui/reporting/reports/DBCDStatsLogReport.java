/*
 * Builds a CD_STATS_LOG query whose SELECT list comes from the columns entry of the values map,
 * followed by the inherited criteria qualified with the cdl alias.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Map;

public class DBCDStatsLogReport extends DBReportData {

    static String DB_TABLE_ALIAS = "cdl.";

    public String getQuery(Map values) {
        String criteria = getCriteria(values, DB_TABLE_ALIAS);
        String resultQuery = buildQuery(values, usedDvgInFilter) + criteria;
        return resultQuery;
    }

	private String buildQuery(Map values, boolean usedDvgInFilter) {
        String sel = "SELECT ";

        StringBuffer sb = new StringBuffer("SELECT ");
        Object co = values.get("columns");
        // Names in NEED_QUAL_ELEMENTS get the cdl. prefix. Example: [X, Y], where only X needs it,
        // gives "SELECT cdl.X, Y". A missing or non-array entry leaves a bare "SELECT " before
        // FROM.
        if (co instanceof Object[]) {
        	Object [] c = (Object[]) co;
        	for (int i=0;i<c.length;i++) {
        		if (NEED_QUAL_ELEMENTS.contains(c[i])) {
        			sb.append(DB_TABLE_ALIAS + c[i]);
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
            sb.append(" FROM CD_STATS_LOG cdl, EVENTS_EXT ex WHERE cdl.EVENT_ID = ex.EVENT_ID AND ");
        }
        else {
            sb.append(" FROM CD_STATS_LOG cdl WHERE ");
        }
		return sb.toString();
	}

	public String getJustFName() {
		return null;
	}

}
