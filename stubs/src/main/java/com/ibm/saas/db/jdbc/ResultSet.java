// Stand-in for the com.ibm.saas framework's ResultSet (not served by any registry): the rows of a query,
// read fully from a java.sql.ResultSet so that the statement can be closed at once.
package com.ibm.saas.db.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultSet implements Iterable<Row> {

    private final List<Row> rows = new ArrayList<Row>();

    ResultSet(java.sql.ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        while (rs.next()) {
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                values[i] = rs.getObject(i + 1);
            }
            rows.add(new Row(values));
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public Row getRow(int index) {
        return rows.get(index);
    }

    public Iterator<Row> iterator() {
        return rows.iterator();
    }
}
