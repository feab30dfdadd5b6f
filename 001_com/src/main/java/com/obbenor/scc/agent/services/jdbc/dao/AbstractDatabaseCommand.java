package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.component.common.logging.Logger;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base for commands built from SQL with ? placeholders and a positional value list. A null value
 * in the where clause is written into the SQL as IS NULL instead of being bound.
 */
public abstract class AbstractDatabaseCommand extends JdbcDbOperation {

    private List conjunctions = new ArrayList();

    private List ops = new ArrayList();

    private String sql;

    private List values = new ArrayList();

    private List nullsInSql = new ArrayList();

    public AbstractDatabaseCommand() {
    }

    /**
     * The caller's list is kept, not copied, so later changes to it show up at the next prepare.
     */
    public AbstractDatabaseCommand(String _sql, List _values) {
        sql = _sql;
        values = _values;

        ops.add("<");
        ops.add(">");
        ops.add("<=");
        ops.add(">=");
    }

    protected Logger getLogger() {
        return Logger.Factory.getLogger(getClass().getName());
    }

    // utility methods
    protected Date toDate(java.util.Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    protected Time toTime(java.util.Date date) {
        return date == null ? null : new Time(date.getTime());
    }

    /**
     * Close failures are swallowed so that cleanup in a finally block cannot hide the exception
     * that caused it.
     */
    protected void close(Connection con) {
        if (con != null) {
            try {
                con.close();
            }
            catch (SQLException e) {
                // ignore
            }
        }
    }

    protected void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {
                // ignore
            }
        }
    }

    protected void close(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                // ignore
            }
        }
    }

    /**
     * A driver that rejects the limit is ignored, so the statement may run without a row cap.
     */
    protected void setMaxRows(Statement stmt, int maxRows) {
        if (stmt != null) {
            try {
                stmt.setMaxRows(maxRows);
            }
            catch (SQLException e) {
                // ignore
            }
        }
    }

    @Override
    public String getExecuteUpdateSql() {
        return sql;
    }

    @Override
    public String getExecuteQuerySql() {
        return sql;
    }

    /**
     * Create the prepared statement with appropriate settings - the caller needs to close.
     */
    protected PreparedStatement prepareStatement(Connection connection) throws Exception {
        return prepareStatement(connection,
                                ResultSet.TYPE_FORWARD_ONLY,
                                ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Without a "where", every ? counts as before the where clause. paramIndex is 1 plus
     * the count of ? before the where, i.e. the first bind slot inside the where clause.
     */
    protected PreparedStatement prepareStatement(Connection connection,
                                                 int resultSetType,
                                                 int resultSetConcurrency) throws Exception {
        String s = evaluateWhereClause1();
        // get the index of 'where' in the lowercase sql as it may be a mix of upper
        // and lower case
        // for all the others of the statements as it could contain "...order by
        // thetime..."
        // for the one final statement we can have as part of the where clause
        // something like "where rownum < 1000)" so use lastIndexOf to get the real
        // 'where'
        String stemp = sql.toLowerCase();
        int w_oracle = stemp.lastIndexOf(") where rownum");

        if (w_oracle > -1) {
            stemp = stemp.substring(0, w_oracle);
        }

        int w = stemp.lastIndexOf("where");
        if (w == -1) {
            w = sql.length();
        }
        String sql1 = sql.substring(0, w);

        // count of substring before where clause
        char[] carray = sql1.toCharArray();
        int paramIndex = 1;
        for (int i = 0; i < carray.length; i++) {
            char c = carray[i];
            if (c == '?') {
                paramIndex++;
            }
        }

        String where = sql.substring(w);

        // count of substring in where clause
        char[] carray1 = where.toCharArray();
        int whereParams = 1;
        List wParamsList = new ArrayList();
        for (int i = 0; i < carray1.length; i++) {
            char c = carray1[i];
            if (c == '?') {
                wParamsList.add(new Integer(whereParams)); // add param indexes in where
                                                           // clause
                whereParams++;
            }
        }

        int p = 1;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        pstmt = connection.prepareStatement(s, resultSetType, resultSetConcurrency);

        // get param indexes where clause parameter type is null
        // compare with whereParams

        List skipList = new ArrayList();
        for (int i = 0; i < wParamsList.size(); i++) {

        }

        for (int i = 0; i < values.size(); i++) {
            Object o = values.get(i);

            // A null in the where clause was replaced by IS NULL, so its ? no longer exists and p
            // stays put. Example: "update t set a = ? where b = ? and c = ?" with values ["x",
            // null, 5] binds "x" to 1 and 5 to 2.
            if ((o == null) && nullsInSql.contains(new Integer(i))) {
                skipList.add(new Integer(p));

                // p is not incremented here
            }
            else if (o instanceof String) {
                pstmt.setString(p, o.toString());
                p++; // move to next iter
            }
            else if (o instanceof Integer) {
                pstmt.setInt(p, Integer.parseInt(o.toString()));
                p++; // move to next iter
            }
            else if (o instanceof Long) {
                pstmt.setLong(p, Long.parseLong(o.toString()));
                p++; // move to next iter
            }
            else if (o instanceof Boolean) {
                pstmt.setBoolean(p, ((Boolean) o).booleanValue());
                p++; // move to next iter
            }
            else if (o instanceof Timestamp) {
                // this accounts for date field retrieved from the db...it gets
                // converted to Timestamp
                pstmt.setTimestamp(p, (Timestamp) o);
                p++; // move to next iter
            }
            else {
                // A null that was not rewritten reaches here and is bound as SQL NULL.
                if (o != null) {
                    pstmt.setObject(p, o);
                }
                else {
                    pstmt.setNull(p, Types.NULL);
                }

                p++; // move to next iter
            }

        }// end for

        return pstmt;
    }

    /**
     * Rebuilds the where clause from space-separated "column op ?" tokens. Example: "where a = ?
     * and b = ?" with values [1, null] gives "WHERE a = ? and b IS NULL". Tokens without spaces,
     * such as "a=?", are not recognized.
     */
    protected String evaluateWhereClause() throws Exception {
        if ((sql == null) || (sql.length() == 0)) {
            return "";
        }
        String sql1 = "";
        String where = "";
        String sql2 = "";
        conjunctions.clear();

        // get the index of 'where' in the lowercase sql as it may be a mix of upper
        // and lower case
        // for all the others of the statements as it could contain "...order by
        // thetime..."
        // for the one final statement we can have as part of the where clause
        // something like "where rownum < 1000)" so use lastIndexOf to get the real
        // 'where'
        String stemp = sql.toLowerCase();
        int w_oracle = stemp.lastIndexOf(") where rownum");

        if (w_oracle > -1) {
            stemp = stemp.substring(0, w_oracle);
        }

        int i = stemp.lastIndexOf("where");
        int j = sql.lastIndexOf("?");

        // part of sql statement without where clause
        sql1 = sql.substring(0, i);

        // get resultant original where clause
        if (sql.length() > j) {
            where = sql.substring(i, j + 1);
        }

        // rest of the statement if there is any
        if (sql.length() > j + 1) {
            // Skips the last ? and the one character after it, which is expected to be a space.
            sql2 = sql.substring(j + 2);
        }

        // count of parameters in the whole statement
        char[] carray = sql.toCharArray();
        int paramIndex = 0;
        for (int z = 0; z < carray.length; z++) {
            char c = carray[z];
            if (c == '?') {
                paramIndex++;
            }
        }

        // count of parameters before where clause
        char[] scarray = sql1.toCharArray();
        int preWhereIndex = 0;
        for (int z = 0; z < scarray.length; z++) {
            char c = scarray[z];
            if (c == '?') {
                preWhereIndex++;
            }
        }

        // Every ? in the whole statement, including those before the where, needs exactly one
        // value.
        if (values.size() != paramIndex) { // insufficient count
            throw new RuntimeException("Insufficient number of values provided");
        }

        if ((where == null) || (where.trim().length() == 0)) {
            return sql;
        }

        String s = " ";
        String ISNULL = "IS NULL";
        HashMap paramMap = new HashMap();
        StringBuffer sb = new StringBuffer("WHERE ");

        StringTokenizer st = new StringTokenizer(where, " ");
        List temp = new ArrayList();
        List keys = new ArrayList();

        while (st.hasMoreTokens()) {
            temp.add(st.nextToken());
        }

        // get logical operators, their index
        for (int k = 0; k < temp.size(); k++) {
            Object o = temp.get(k);

            if ((o == null)) {
                continue;
            }

            if (o.toString().equals("=") || o.toString().equals(">")
                || o.toString().equals("<") || o.toString().equals("<=")
                || o.toString().equals(">=")) {

                // var equals param
                if ((k != 0) && ((k + 1) < temp.size())) {
                    if (paramMap.containsKey(temp.get(k - 1))) {
                        // A repeated column gets a "#k" suffix so both conditions survive in the
                        // map. "a >= ? and a <= ?" gives keys "a" and "a#6"; the suffix is
                        // stripped when the clause is written.
                        String x = temp.get(k - 1).toString() + "#" + k;
                        paramMap.put(x, o + " " + temp.get(k + 1));
                        keys.add(x);
                    }
                    else {
                        paramMap.put(temp.get(k - 1), o + " " + temp.get(k + 1));
                        keys.add(temp.get(k - 1));
                    }
                }

                // The token two past the operator, after the ?, is taken as the conjunction, and k
                // skips over it.
                if ((k != 0) && ((k + 2) < temp.size())) {
                    conjunctions.add(temp.get(k + 2));
                    k++; // add 1 for temp.get(k+2);
                    k++; // add 1 for next loop iter
                }
                else {
                    k++; // add 1 for next loop iter
                }

            }// end if

        }// end for temp.get

        // conditions whose value is null become "IS NULL"
        int n = preWhereIndex;
        // Keys are in clause order and each consumes one value, starting after the values used
        // before the where.
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();

            if (values.get(n) == null) {
                paramMap.put(key, "IS NULL");
            }

            n++;
        }

        int m = 0;

        for (Iterator iter1 = keys.iterator(); iter1.hasNext(); ) {
            Object key = iter1.next();

            String k = key.toString();
            int si = k.indexOf("#");
            if (si != -1) {
                k = k.substring(0, si);
            }

            sb.append(k);
            sb.append(" ");
            sb.append(paramMap.get(key));
            // conjunction following this condition, if any
            if (m < conjunctions.size()) {
                sb.append(" ");
                sb.append(conjunctions.get(m).toString());
                sb.append(" ");
            }

            m++;
        }

        return sql1 + " " + sb.toString() + " " + sql2;
    }

    /**
     * Rewrites only the conditions whose value is null, in place, and keeps the rest of the clause
     * text.
     */
    protected String evaluateWhereClause1() throws Exception {
        nullsInSql.clear();

        if ((sql == null) || (sql.length() == 0)) {
            return "";
        }

        if (sql.lastIndexOf("?") == -1) {
            return sql;
        }

        String sql1 = "";
        String where = "";
        String sql2 = "";

        // get the index of 'where' in the lowercase sql as it may be a mix of upper
        // and lower case
        // for all the others of the statements as it could contain "...order by
        // thetime..."
        // for the one final statement we can have as part of the where clause
        // something like "where rownum < 1000)" so use lastIndexOf to get the real
        // 'where'
        String stemp = sql.toLowerCase();
        int w_oracle = stemp.lastIndexOf(") where rownum");

        if (w_oracle > -1) {
            stemp = stemp.substring(0, w_oracle);
        }

        int i = stemp.lastIndexOf("where");
        if (i == -1) {
            return sql;
        }
        int j = sql.lastIndexOf("?");

        // part of sql statement without where clause
        sql1 = sql.substring(0, i);

        // get resultant original where clause
        if (sql.length() > j) {
            where = sql.substring(i, j + 1);
        }

        // rest of the statement if there is any
        if (sql.length() > j + 1) {
            sql2 = sql.substring(j + 1);
        }

        String q = "?";
        List l = new ArrayList();
        int k = where.indexOf(q);
        int paramsCount = 0;
        if (k > -1) {
            paramsCount = 1;
            l.add(new Integer(k));

            while (k < where.length()) {
                k = where.indexOf(q, k + 1);
                if (k == -1) {
                    break;
                }

                l.add(new Integer(k));
                paramsCount++;
            }
        }

        int z = sql.indexOf(q);
        int allParamsCount = 0;
        if (z > -1) {
            allParamsCount = 1;

            while (z < sql.length()) {
                z = sql.indexOf(q, z + 1);
                if (z == -1) {
                    break;
                }

                allParamsCount++;
            }
        }

        if ((values == null) || (values.size() != allParamsCount)) {
            throw new RuntimeException("Insufficient number of values provided");
        }

        StringBuffer sb = new StringBuffer(where);

        int offset = 0;
        boolean nullAdded = false;

        for (int m = 0; m < l.size(); m++) {
            Object o = null;
            // Where-clause values are the last ones in the list. With 3 ? in total and 2 in the
            // where, they are values[1] and values[2].
            if (allParamsCount > paramsCount) {
                o = values.get((allParamsCount - paramsCount) + m);
            }
            else {
                o = values.get(m);
            }

            if (o == null) {
                if (m < l.size()) {
                    Object loc = l.get(m);

                    if (loc instanceof Integer) {

                        int loci = ((Integer) loc).intValue();
                        loci += offset;

                        String ss = sb.toString().substring(0, loci);
                        // The = counts only if it lies more than 2 characters past the last < or
                        // >. That way "<=" and ">=" are cut from their first character.
                        int le = ss.lastIndexOf(">");
                        le = Math.max(le, ss.lastIndexOf("<"));

                        if (ss.lastIndexOf("=") > le + 2) {
                            le = Math.max(le, ss.lastIndexOf("="));

                        }

                        // if can't get the location of <,> or =
                        // or its too far from the ?, ignore
                        if ((le > -1) && (loci - le < 10)) {
                            sb.replace(le, loci + 1, "");
                            sb.insert(le, "IS NULL");
                            nullsInSql.add(new Integer(allParamsCount - paramsCount + m));

                            // The replaced span becomes 7 characters, so later ? positions shift.
                            // "= ?" (3 characters) adds 4 to offset and "<= ?" adds 3.
                            offset += 7 - (loci + 1 - le);
                            nullAdded = true;
                        }
                    }
                }
            }
            else {
                nullAdded = false;
            }
        }

        return sql1 + sb.toString() + sql2;
    }
}
