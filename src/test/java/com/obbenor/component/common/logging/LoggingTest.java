package com.obbenor.component.common.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingTest {

	@Test
	void lineWrittenThroughFactoryLoggerReachesLog4jFileAndLevelFilters(@TempDir Path dir) throws Exception {
		File logFile = dir.resolve("engine.log").toFile();
		Properties props = new Properties();
		props.setProperty("log4j.rootLogger", "INFO, F");
		props.setProperty("log4j.appender.F", "org.apache.log4j.FileAppender");
		props.setProperty("log4j.appender.F.File", logFile.getAbsolutePath());
		props.setProperty("log4j.appender.F.layout", "org.apache.log4j.PatternLayout");
		props.setProperty("log4j.appender.F.layout.ConversionPattern", "%p %c %M - %m%n");
		LogManager.init(LogManager.LOG4J, props);

		Logger logger = Logger.Factory.getLogger(LoggingTest.class);
		logger.info("node CD1 is up");
		logger.debug("not at this level");

		String text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
		// %M names the method that logged, found through the logger's class name
		assertTrue(text.contains("INFO " + LoggingTest.class.getName() + " lineWrittenThroughFactoryLoggerReachesLog4jFileAndLevelFilters - node CD1 is up"), text);
		assertFalse(text.contains("not at this level"), text);
	}
}
