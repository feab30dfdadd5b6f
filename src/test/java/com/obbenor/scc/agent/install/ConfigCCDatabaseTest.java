package com.obbenor.scc.agent.install;

import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.DBConn;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverInstaller;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.SCCException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** configCC's database steps (JDBC driver, connection parameters, root pass phrase, DB init, table check) on MariaDB. */
class ConfigCCDatabaseTest {

	static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	static final String USER = System.getProperty("db.user", "root");
	static final String PASSWORD = System.getProperty("db.password", "");
	static final String DB = "cc_configcc_test";

	@TempDir
	static Path install;
	static String host;
	static String port;

	@BeforeAll
	static void configDir() throws Exception {
		URI u = URI.create(URL.substring("jdbc:".length()));
		host = u.getHost();
		port = String.valueOf(u.getPort() < 0 ? 3306 : u.getPort());
		Path conf = install.resolve("conf");
		try (Stream<Path> files = Files.walk(Paths.get("conf"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = conf.resolve(Paths.get("conf").relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		System.setProperty("CONFIG_DIR", conf.toString());
		System.setProperty("DB_SCRIPTS_DIR", new File("conf/db").getAbsolutePath());
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		// configCC's first steps: the service files, then the JDBC driver (from the class path)
		String driverJar = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(e -> e.contains("mysql-connector")).findFirst().orElseThrow();
		ServicesConfigGenerator.preJdbcGenerateConfigFiles();
		new JdbcDriverInstaller().install(new String[] { driverJar, JDBCConstants.MY_SQL });
	}

	@Test
	void databaseStepCreatesTheEngineTables() throws Exception {
		new RootPassInstaller().install();
		new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false)
				.config(new String[] { host, port, USER, PASSWORD, DB, "Y", JDBCConstants.MY_SQL, null, null, "N", null });
		DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
		dbInit.checkDirectory();
		dbInit.doDbInit();
		new DBChecker(JDBCServiceUtil.getInstance(JDBCConstants.JDBC_CONFIG_FILE)).checkTables();

		List<String> tables = Files.readAllLines(Paths.get("conf/db/table_list.txt"));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); PreparedStatement s = c.prepareStatement(
				"SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND UPPER(TABLE_NAME) = ?")) {
			for (String t : List.of(tables.get(0), tables.get(tables.size() / 2), tables.get(tables.size() - 1))) {
				s.setString(1, DB);
				s.setString(2, t.trim().toUpperCase());
				try (ResultSet rs = s.executeQuery()) {
					rs.next();
					assertTrue(rs.getInt(1) == 1, t + " missing");
				}
			}
		}

		// the check reads MariaDB's own catalog: without the event serial number sequence it stops the start
		try (Connection c = DriverManager.getConnection(URL.substring(0, URL.lastIndexOf('/') + 1) + DB, USER, PASSWORD);
				Statement s = c.createStatement()) {
			s.execute("DROP SEQUENCE EVENT_SERIAL_NUM_SEQ");
		}
		assertThrows(SCCException.class, () -> new DBChecker(JDBCServiceUtil.getInstance(JDBCConstants.JDBC_CONFIG_FILE)).checkTables());
	}

	@Test
	void wrongPasswordIsReported() {
		// On a loopback host DBConn retries with the URL alone, which the driver signs on as the OS user:
		// that user must have no database account here.
		String osUser = System.getProperty("user.name");
		System.setProperty("user.name", "cc_no_such_user");
		try {
			DBConn conn = new DBConn(JDBCConstants.MY_SQL, host, port, USER, PASSWORD + "-wrong", DB, null, null);
			assertFalse(conn.isValid());
			// Access denied: 1045, or 1698 where the server refuses the retry's account without a password.
			assertTrue(conn.getErrorDetails().matches("(?s).*SQL Error Code = (1045|1698).*"), conn.getErrorDetails());
		} finally {
			System.setProperty("user.name", osUser);
		}
	}
}
