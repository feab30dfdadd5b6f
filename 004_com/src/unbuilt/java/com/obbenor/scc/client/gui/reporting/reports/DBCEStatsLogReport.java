/*
 * Builds a CE_STATS_LOG query whose SELECT list comes from the columns entry of the values map,
 * followed by the inherited criteria qualified with the cel alias.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Map;

public class DBCEStatsLogReport extends DBReportData {

    static String DB_TABLE_ALIAS = "cel.";

    public String getQuery(Map values) {
        String criteria = getCriteria(values, DB_TABLE_ALIAS);
        String resultQuery = buildQuery(values, usedDvgInFilter) + criteria;
        return resultQuery;
    }

	private String buildQuery(Map values, boolean usedDvgInFilter) {
        String sel = "SELECT ";

        StringBuffer sb = new StringBuffer("SELECT ");
        Object co = values.get("columns");
        // Names in NEED_QUAL_ELEMENTS get the cel. prefix. Example: [X, Y], where only X needs it,
        // gives "SELECT cel.X, Y". A missing or non-array entry leaves a bare "SELECT " before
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
            sb.append(" FROM CE_STATS_LOG cel, EVENTS_EXT ex WHERE cel.EVENT_ID = ex.EVENT_ID AND ");
        }
        else {
            sb.append(" FROM CE_STATS_LOG cel WHERE ");
        }
		return sb.toString();
	}

	public String getJustFName() {
		return null;
	}

}
