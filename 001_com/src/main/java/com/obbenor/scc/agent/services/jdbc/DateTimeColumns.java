package com.obbenor.scc.agent.services.jdbc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Names the report columns that hold a point in time: the date-time text columns of events and
 * statistics, which the reports show in the user's time zone, and the columns that the engine
 * writes as epoch milliseconds, which the reports turn into date-time text.
 */
public class DateTimeColumns {

    private static final Set<String> DATE_TIME_COLUMNS = new HashSet<String>(Arrays.asList(
            "DATE_TIME", "LOG_DATE_TIME", "START_TIME", "STOP_TIME", "END_TIME"));

    private static final Set<String> TIME_IN_MILLIS_COLUMNS = new HashSet<String>(Arrays.asList(
            "ALERT_UPD_TIME"));

    private DateTimeColumns() {
    }

    /**
     * Whether the column, with or without a table qualifier, in any case, is a date-time column.
     */
    public static boolean contains(String columnName) {
        return DATE_TIME_COLUMNS.contains(baseName(columnName));
    }

    public static boolean isATimeInMillisColumn(String columnName) {
        return TIME_IN_MILLIS_COLUMNS.contains(baseName(columnName));
    }

    private static String baseName(String columnName) {
        if (columnName == null) {
            return null;
        }
        return columnName.substring(columnName.lastIndexOf('.') + 1).toUpperCase();
    }
}
