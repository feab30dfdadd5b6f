// Stand-in for the com.ibm.saas framework's Row (not served by any registry): one row of a query result
// held in memory, read by column index from 0.
package com.ibm.saas.db.jdbc;

public class Row {

    private final Object[] values;

    Row(Object[] values) {
        this.values = values;
    }

    public Object get(int column) {
        return values[column];
    }

    /** The column as a long; 0 when it is SQL NULL, as JDBC does. */
    public long getLong(int column) {
        Object v = values[column];
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    public int getInt(int column) {
        return (int) getLong(column);
    }

    public String getString(int column) {
        Object v = values[column];
        return v == null ? null : v.toString();
    }
}
