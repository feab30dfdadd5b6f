package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.action.EMailServiceConfigGenerator;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfigGenerator;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.security.provider.SCIUtil;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's start: its configuration check, and its services started as main starts them after the licence check. */
class EngineStartTest {

	@Test
	void missingConfigDirIsReported() throws Exception {
		// main ends with System.exit, so it runs in a JVM of its own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), SCCAgent.class.getName()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertNotEquals(0, engine.waitFor());
		assertTrue(output.contains("An error occurred while starting the engine ...") && output.contains("Please specify the CONFIG_DIR parameter..."), output);
	}

	@Test
	void jdbcAndRuleServicesStartOnTheShippedConfiguration(@TempDir Path conf) throws Exception {
		// The engine reads CONFIG_DIR once a JVM, so its start runs in a JVM of its own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddb.url=" + System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				"-Ddb.user=" + System.getProperty("db.user", "root"), "-Ddb.password=" + System.getProperty("db.password", ""),
				EngineStartTest.class.getName(), conf.toString(), Paths.get("conf").toAbsolutePath().toString())
				.directory(conf.toFile()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertEquals(0, engine.waitFor(), output);
		assertTrue(output.contains("System:Name=JDBCService,Type=JDBC Started") && output.contains("System:Name=RuleService,Type=Rule Started"), output);
		assertTrue(output.contains("sign-on admin/admin true, admin/wrong false"), output);
	}

	/** Starts the system services on a copy in args[0] of conf/ (args[1]) and prints each one's state. */
	public static void main(String[] args) throws Exception {
		Path conf = Paths.get(args[0]).resolve("conf"); // the product names its configuration folder conf
		Path shipped = Paths.get(args[1]);
		String db = "cc_engine_start_test";
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = conf.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// the folders that the product's installer creates empty (README, "Configure (configCC)")
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		System.setProperty("CONFIG_DIR", conf.toString());
		System.setProperty("DB_SCRIPTS_DIR", conf.resolve("db").toString());
		String url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String user = System.getProperty("db.user", "root");
		String password = System.getProperty("db.password", "");
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("USE " + db);
			for (String script : new String[] {"create_tables.sql", "create_configCC_tables.sql"}) {
				for (String line : Files.readAllLines(conf.resolve("db").resolve(script))) {
					if (!line.isBlank() && !line.startsWith("--")) {
						s.execute(line);
					}
				}
			}
		}
		// What configCC writes: the root pass, the JDBC driver selection and the JDBC service with the password encrypted.
		RootPassInstaller.main(new String[0]);
		JdbcDriverConfig drivers = new JdbcDriverConfig(conf.resolve("services/system/JdbcDriverConfig.xml").toString());
		drivers.addFile(Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
		drivers.setDbType("MySQL");
		drivers.save();
		String dbUrl = url.substring(0, url.lastIndexOf('/') + 1) + db;
		Files.writeString(conf.resolve("services/system/JDBCService.xml"), JdbcServiceConfigGenerator.getConfig("MySQL", "JDBCService", 1, 5,
				"127.0.0.1", "3306", "com.mysql.cj.jdbc.Driver", dbUrl, db, SCIUtil.encode(PasswordHelper.encryptPassword(password.getBytes())), user));

		try {
			// main, up to its licence check
			TenxRuntime.setConnectionManager(new SCCConnectionManager(5));
			Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "CCTEST", 30000L, true));
			// behind it: the agent, and its start of the system services
			new SCCAgent();
			// configCC's pre-defined admin and JMS users, and the service XMLs that the engine generates at its start
			new DefaultUserInstaller().encryptDefaultUser();
			new DefaultJMSUserInstaller().encryptDefaultJMSUser();
			EMailServiceConfigGenerator.generate();
			SchedulerServiceConfigGenerator.generate();
			CognosReportServiceConfigGenerator.generate();
			ServiceController controller = new ServiceController(SCCAgent.MBEAN_SERVER, conf.toString());
			controller.loadServices(conf.resolve("services/system").toString(), "System:");
			controller.startJDBCServices();
			controller.startServices();

			for (ObjectName name : new ObjectName[] {ServiceController.buildServiceObjectName("System:", "JDBCService", "JDBC"),
					ServiceController.buildServiceObjectName("System:", "RuleService", "Rule")}) {
				System.out.println(name + " " + SCCAgent.MBEAN_SERVER.getAttribute(name, "StateString"));
			}
			// sign-on through the access-control service, as the JMX connectors ask it
			AccessControl acl = AccessControl.getInstance();
			System.out.println("sign-on admin/admin " + acl.authenticate("admin", "admin") + ", admin/wrong " + acl.authenticate("admin", "wrong"));
			// the started services keep threads running
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}
}
