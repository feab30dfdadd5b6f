/*
 * Stand-in for the IBM MQ classes for JMS (the IBM MQ client), a package of the product's maker that
 * is not fetched here. The client trace: the JMS client under the stand-in is ActiveMQ's, so switching
 * the trace on writes ActiveMQ's client log (log4j logger org.apache.activemq, at DEBUG) to the trace
 * file, rolled over at the size limit into as many files as the file count allows.
 */
package com.ibm.msg.client.services;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class Trace {

	private static final Logger CLIENT = Logger.getLogger("org.apache.activemq");

	private static int limit = 20000000;
	private static int fileCount = 1;
	private static String filename = "mqjms.trc";
	private static RollingFileAppender appender;

	private Trace() {
	}

	/** Size of a trace file in bytes. */
	public static synchronized void setTraceLimit(int bytes) {
		limit = bytes;
	}

	public static synchronized void setTraceFileCount(int count) {
		fileCount = count;
	}

	public static synchronized void setTraceFilename(String name) {
		filename = name;
	}

	public static synchronized void setOn() {
		RollingFileAppender file = new RollingFileAppender();
		file.setName("mqjms trace");
		file.setFile(filename);
		file.setMaximumFileSize(limit);
		file.setMaxBackupIndex(Math.max(fileCount - 1, 0));
		file.setLayout(new PatternLayout("%d{ISO8601} [%t] %-5p %c - %m%n"));
		file.activateOptions();
		if (appender != null) {
			CLIENT.removeAppender(appender);
			appender.close();
		}
		appender = file;
		CLIENT.addAppender(file);
		CLIENT.setLevel(Level.DEBUG);
	}
}
