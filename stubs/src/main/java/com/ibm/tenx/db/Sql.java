// Part of the tenx persistence stand-in (IBM framework, not served by any registry): runs parameterised
// SQL through the connection manager that TenxRuntime was given.
package com.ibm.tenx.db;

import com.ibm.tenx.app.TenxRuntime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Sql {

	private Sql() {
	}

	public static Connection connect() throws SQLException {
		if (!TenxRuntime.isInitialized()) {
			throw new PersistenceException("TenxRuntime has no connection manager");
		}
		return TenxRuntime.getConnectionManager().getConnection();
	}

	static PreparedStatement prepare(Connection c, String sql, List<Object> params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}

	/** The rows of a query, each a map from upper-case column label to value. */
	public static List<Map<String, Object>> query(String sql, List<Object> params) {
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new PersistenceException(sql, e);
		}
	}

	/** Runs an INSERT, UPDATE or DELETE on its own connection; gives the number of rows changed. */
	public static int update(String sql, List<Object> params) {
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(sql, e);
		}
	}

	public static Object queryValue(String sql, List<Object> params) {
		List<Map<String, Object>> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}
}
