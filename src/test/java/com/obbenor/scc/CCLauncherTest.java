package com.obbenor.scc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CCLauncherTest {

	@Test
	void startsAClassFromAFolderNamedInClasspathProperties(@TempDir Path dir) throws Exception {
		Path classes = Files.createDirectories(dir.resolve("classes"));
		Path source = Files.writeString(dir.resolve("Hello.java"),
				"public class Hello { public static void main(String[] a) { System.out.println(\"hello \" + a[0]); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
		// the launcher's folder, already on the JVM's class path, as an installation names it
		Files.writeString(dir.resolve("classpath.properties"), "dirs=classes\n");

		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"classes" + File.pathSeparator + System.getProperty("java.class.path"), CCLauncher.class.getName(),
				"Hello", "world").directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("hello world"), out);
	}
}
