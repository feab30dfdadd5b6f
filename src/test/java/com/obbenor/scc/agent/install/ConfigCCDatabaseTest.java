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
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
		// configCC's Y run again: the events tables are dropped and the type data added again, its seed rows stay once
		dbInit.doDbInit();
		try (Connection c = DriverManager.getConnection(URL.substring(0, URL.lastIndexOf('/') + 1) + DB, USER, PASSWORD); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*), COUNT(DISTINCT EVENT_STATUS_FROM_OSA) FROM CC_EVENT_STATUS_TYPES")) {
			rs.next();
			assertEquals(rs.getInt(2), rs.getInt(1));
		}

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

	@Test
	void configCCLogsItsArgumentsWithoutThePasswords() {
		SCCConfigurator configCC = new SCCConfigurator();
		java.io.StringWriter log = new java.io.StringWriter();
		org.apache.log4j.Logger.getLogger("Config").addAppender(new org.apache.log4j.WriterAppender(new org.apache.log4j.SimpleLayout(), log));
		String[] args = new String[68];
		for (int i = 0; i < args.length; i++) args[i] = "value" + i;
		// the database, staging database, e-mail, Cognos database, user key, JMS, key store and trust store passwords
		for (int i : new int[] { 5, 21, 28, 35, 39, 52, 64, 66 }) args[i] = "secret" + i;
		configCC.logParms(args);
		assertTrue(log.toString().contains("args[51] = value51"), log.toString());
		assertFalse(log.toString().contains("secret"), log.toString());
	}

	/**
	 * configCC run again in the same install: first with a wrong password, then with the right one, then after the
	 * database user's password changed. Each later run starts with the previous run's JDBCService.xml, which ConfigMgr
	 * opens once the database is initialized (a wrong password gets that far where the OS user has a password-less
	 * database login, root here: the loopback retry), and connects with its own answers once its database step wrote them.
	 */
	@Test
	void configCCRunAgainConnectsWithItsOwnAnswers(@TempDir Path again) throws Exception {
		String db = "cc_i60b_configcc_again";
		// the README's install folder
		try (Stream<Path> files = Files.walk(Paths.get("conf"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = again.resolve(p.toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to);
			}
		}
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.delete(again.resolve("conf/services/jmx").resolve(agentSeed));
		for (String folder : ("bin log conf/services/nodes conf/calendars conf/rules conf/actions conf/slcs/groups conf/slcs/schedules conf/reports/groups"
				+ " conf/reports/criteria conf/reports/schedules conf/dataVisibilityGroups conf/servergroups conf/profiles conf/metadataActions"
				+ " conf/metadataRules conf/ruleSchedules conf/security").split(" ")) {
			Files.createDirectories(again.resolve(folder));
		}
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("CREATE USER IF NOT EXISTS '" + db + "'@'%' IDENTIFIED BY 'right1'");
			s.execute("ALTER USER '" + db + "'@'%' IDENTIFIED BY 'right1'");
			s.execute("GRANT ALL ON " + db + ".* TO '" + db + "'@'%'");
		}
		try {
			String wrong = configCC(again, db, "wrong");
			assertFalse(wrong.contains("configuration is complete"), wrong);
			String right = configCC(again, db, "right1");
			assertTrue(right.startsWith("0 ") && right.contains("The IBM Control Center event processor (engine) configuration is complete."), right);
			try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
				s.execute("ALTER USER '" + db + "'@'%' IDENTIFIED BY 'right2'");
			}
			String changed = configCC(again, db, "right2");
			assertTrue(changed.startsWith("0 ") && changed.contains("configuration is complete"), changed);
			try (Connection c = DriverManager.getConnection(URL.substring(0, URL.lastIndexOf('/') + 1) + db, USER, PASSWORD);
					Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM CC_SERVER WHERE DISPLAY_NAME = 'CC1'")) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		} finally {
			try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
				s.execute("DROP DATABASE IF EXISTS " + db);
				s.execute("DROP USER IF EXISTS '" + db + "'@'%'");
			}
		}
	}

	/** configCC's run from the install's bin with the README's answers (free ports): its exit code, then its output. */
	private static String configCC(Path install, String db, String password) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp", System.getProperty("java.class.path"),
				Installer.class.getName(), "CC1", "MySQL", host, port, db, password, db, "", "Y",
				Stream.of(System.getProperty("java.class.path").split(File.pathSeparator)).filter(e -> e.contains("mysql-connector")).findFirst().orElseThrow(),
				"N", String.valueOf(freePort()), String.valueOf(freePort()), "localhost", "N", "N"));
		Process configCC = new ProcessBuilder(command).directory(install.resolve("bin").toFile()).redirectErrorStream(true).start();
		String output = new String(configCC.getInputStream().readAllBytes());
		return configCC.waitFor() + " " + output;
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
