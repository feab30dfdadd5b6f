package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.Constants;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * A PreparedStatement that runs nothing: the DAOs bind an operation's values to it with the same
 * code that binds them to the real statement, and log getValueStatementAndPositionValuePairs()
 * when the operation fails.
 */
public class DebuggablePreparedStatement implements PreparedStatement {

    private final String sql;

    /**
     * Bound values by parameter position (1-based); a null value stands for SQL NULL.
     */
    private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

    public DebuggablePreparedStatement(String sql) {
        this.sql = sql;
    }

    /**
     * The SQL with each ? replaced by its bound value (strings quoted, NULL for null, ? for an
     * unbound position), then the position=value pairs, e.g. "UPDATE T SET A = 'x' WHERE B = 5"
     * and "[1='x', 2=5]".
     */
    public String getValueStatementAndPositionValuePairs() {
        StringBuilder statement = new StringBuilder();
        StringBuilder pairs = new StringBuilder("[");
        int position = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c != '?') {
                statement.append(c);
                continue;
            }
            position++;
            if (values.containsKey(position)) {
                String value = toSqlText(values.get(position));
                statement.append(value);
                if (pairs.length() > 1) {
                    pairs.append(", ");
                }
                pairs.append(position).append('=').append(value);
            } else {
                statement.append('?');
            }
        }
        pairs.append(']');
        return statement + Constants.LINE_SEP + pairs;
    }

    private static String toSqlText(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "'" + value + "'";
    }

    @Override
    public void setArray(int p0, Array p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setAsciiStream(int p0, InputStream p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setAsciiStream(int p0, InputStream p1, int p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setAsciiStream(int p0, InputStream p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBigDecimal(int p0, BigDecimal p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBinaryStream(int p0, InputStream p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBinaryStream(int p0, InputStream p1, int p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBinaryStream(int p0, InputStream p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBlob(int p0, InputStream p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBlob(int p0, Blob p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBlob(int p0, InputStream p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBoolean(int p0, boolean p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setByte(int p0, byte p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setBytes(int p0, byte[] p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setCharacterStream(int p0, Reader p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setCharacterStream(int p0, Reader p1, int p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setClob(int p0, Reader p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setClob(int p0, Clob p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setClob(int p0, Reader p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setCursorName(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setDate(int p0, Date p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setDate(int p0, Date p1, Calendar p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setDouble(int p0, double p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setEscapeProcessing(boolean p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setFetchDirection(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setFetchSize(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setFloat(int p0, float p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setInt(int p0, int p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setLong(int p0, long p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setMaxFieldSize(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setMaxRows(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setNCharacterStream(int p0, Reader p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNClob(int p0, Reader p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNClob(int p0, NClob p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNClob(int p0, Reader p1, long p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNString(int p0, String p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setNull(int p0, int p1) throws SQLException {
        values.put(p0, null);
    }

    @Override
    public void setNull(int p0, int p1, String p2) throws SQLException {
        values.put(p0, null);
    }

    @Override
    public void setObject(int p0, Object p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setObject(int p0, Object p1, int p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setObject(int p0, Object p1, int p2, int p3) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setPoolable(boolean p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setQueryTimeout(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void setRef(int p0, Ref p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setRowId(int p0, RowId p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setSQLXML(int p0, SQLXML p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setShort(int p0, short p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setString(int p0, String p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setTime(int p0, Time p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setTime(int p0, Time p1, Calendar p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setTimestamp(int p0, Timestamp p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setTimestamp(int p0, Timestamp p1, Calendar p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setURL(int p0, URL p1) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void setUnicodeStream(int p0, InputStream p1, int p2) throws SQLException {
        values.put(p0, p1);
    }

    @Override
    public void addBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void addBatch(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void cancel() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void clearBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void clearParameters() throws SQLException {
        values.clear();
    }

    @Override
    public void clearWarnings() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public void close() throws SQLException {
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean execute() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean execute(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean execute(String p0, int p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean execute(String p0, int[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean execute(String p0, String[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ResultSet executeQuery(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int executeUpdate() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int executeUpdate(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int executeUpdate(String p0, int p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int executeUpdate(String p0, int[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int executeUpdate(String p0, String[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public Connection getConnection() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getFetchDirection() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getFetchSize() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getMaxRows() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean getMoreResults(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getResultSetType() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public int getUpdateCount() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean isClosed() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean isPoolable() throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }

    @Override
    public <T> T unwrap(Class<T> p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("A debug statement only keeps its values");
    }
}
