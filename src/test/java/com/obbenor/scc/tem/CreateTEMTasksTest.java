package com.obbenor.scc.tem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tem.standin.StandInTEMServer;

class CreateTEMTasksTest {

	/** Runs the utility in its own JVM: the trust store it sets is JVM-wide. */
	private static String run(Path dir, StandInTEMServer tem, File trustStore, String password) throws Exception {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("conf/resources/TEMTask.properties")) {
			props.load(in);
		}
		props.setProperty("temPort", String.valueOf(tem.getPort()));
		props.setProperty("temPassword", password);
		props.setProperty("trustStorePathname", trustStore.getPath());
		File file = dir.resolve(password + ".properties").toFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DpropertiesPathname=" + file,
				"-cp", System.getProperty("java.class.path"), CreateTEMTasks.class.getName()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@Test
	void addsTheListedTasksWithTheirFilesAndIsRefusedAWrongPassword(@TempDir Path dir) throws Exception {
		File trustStore = dir.resolve("truststore.jks").toFile();
		StandInTEMServer tem = new StandInTEMServer("temadmin", "temadmin1", trustStore, "changeit");
		tem.start();
		try {
			String out = run(dir, tem, trustStore, "temadmin1");
			assertTrue(out.contains("File uploaded successfully.") && out.contains("Task added successfully - id = 2"), out);

			String refused = run(dir, tem, trustStore, "wrong");
			assertTrue(refused.contains("401") && !refused.contains("Task added successfully"), refused);
		} finally {
			tem.stop();
		}
	}
}
