package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The queue change record remover, run as a program from a folder that holds its C:/fix input folder. */
class RemoveQueueChangeRecordsTest {

	@TempDir
	Path dir;

	@Test
	void copiesEveryLineButTheQueueChangeRecordsAlsoAfterABlankLine() throws Exception {
		Files.createDirectories(dir.resolve("C:/fix"));
		Files.write(dir.resolve("C:/fix/node.txt"), "PROC 1\nQCEX 1\n\nPROC 2\nQCEX 2\nPROC 3\n".getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), RemoveQueueChangeRecords.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor(60, TimeUnit.SECONDS);
		assertEquals("PROC 1\n\nPROC 2\nPROC 3\n", Files.readString(dir.resolve("node.txt.new")), output);
	}
}
