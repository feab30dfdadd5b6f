/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. The toolbox trace: while it is on, the stand-in's sign-on attempts (information), their
 * failures (error) and its JDBC connection attempts (jdbc) are written to standard output. There are
 * no data streams or diagnostics to trace.
 */
package com.ibm.as400.access;

import java.util.Date;

public class Trace {

	static final int INFORMATION = 0;
	static final int ERROR = 1;
	static final int JDBC = 2;
	static final int WARNING = 3;
	static final int DIAGNOSTIC = 4;
	static final int DATASTREAM = 5;

	private static volatile boolean on;
	private static final boolean[] categories = new boolean[6];

	private Trace() {
	}

	public static void setTraceOn(boolean traceOn) {
		on = traceOn;
	}

	public static void setTraceInformationOn(boolean traceOn) {
		categories[INFORMATION] = traceOn;
	}

	public static void setTraceErrorOn(boolean traceOn) {
		categories[ERROR] = traceOn;
	}

	public static void setTraceJDBCOn(boolean traceOn) {
		categories[JDBC] = traceOn;
	}

	public static void setTraceWarningOn(boolean traceOn) {
		categories[WARNING] = traceOn;
	}

	public static void setTraceDiagnosticOn(boolean traceOn) {
		categories[DIAGNOSTIC] = traceOn;
	}

	public static void setTraceDatastreamOn(boolean traceOn) {
		categories[DATASTREAM] = traceOn;
	}

	static void log(int category, String text) {
		if (on && categories[category]) {
			System.out.println(new Date() + " [" + Thread.currentThread().getName() + "] " + text);
		}
	}
}
