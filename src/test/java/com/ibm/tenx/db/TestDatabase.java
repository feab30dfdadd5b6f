package com.ibm.tenx.db;

import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/** Test fixture: the MariaDB test database behind TenxRuntime, with the tables of some entities. */
public final class TestDatabase {

	private TestDatabase() {
	}

	public static void setUp(EntityDefinition... definitions) throws SQLException {
		if (!TenxRuntime.isInitialized()) {
			TenxRuntime.setConnectionManager(new SimpleConnectionManager("com.mysql.cj.jdbc.Driver",
					System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"), System.getProperty("db.user", "root"),
					System.getProperty("db.password", ""), 5));
		}
		try (Connection c = Sql.connect(); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS CC_SEQUENCE (SEQUENCE_NAME VARCHAR(255) PRIMARY KEY, NEXT_VALUE BIGINT)");
			for (EntityDefinition d : definitions) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(d.getTableName()).append(" (");
				for (Attribute a : d.getAttributes()) {
					sql.append(a.getColumnName()).append(' ').append(sqlType(a, a == d.getKeyAttribute())).append(", ");
				}
				s.execute(sql.append("PRIMARY KEY (").append(d.getKeyAttribute().getColumnName()).append("))").toString());
			}
		}
	}

	private static String sqlType(Attribute a, boolean key) {
		Class<?> t = a.isReference() ? Entity.definitionOf(a.getType()).getKeyAttribute().getType() : a.getType();
		if (t == Long.class) {
			return "BIGINT";
		}
		if (t == Integer.class || t == Boolean.class) {
			return "INT";
		}
		if (t == java.util.Date.class) {
			return "DATETIME(3)";
		}
		if (t == java.math.BigDecimal.class) {
			return "DECIMAL(20,4)";
		}
		return key || a.isReference() ? "VARCHAR(255)" : "TEXT";
	}
}
