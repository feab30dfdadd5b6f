package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;

import java.text.MessageFormat;

/**
 * The util class for logging in report jasper
 * 
 * 
 */
public class ReportLogUtil {
	/** A constant for getting the report name */
	private static final String REPORT_NAME = "ReportName";
	/** the log object */
	private Logger logger = null;
	/** The class name shown in each log message */
	private String target = null;;

	/**
	 * Constructor method for creating a instance,which will log message at
	 * level info and debug
	 * 
	 * @param logger
	 *            The logger to write to
	 * @param className
	 *            The class name that method located
	 */
	public ReportLogUtil(Logger logger, String className) {
		this.logger = logger;
		this.target = className;
	}

	/**
	 * create an instance that writes log only when debug level is enabled
	 * 
	 * @return the debug instance
	 */
	public ReportLogUtil debug() {
		// The copy shares logger and target, and only its printLog is gated, so start, end and
		// print through it log only while debug is enabled.
		return new ReportLogUtil(logger, target) {
			@Override
			protected void printLog(String msg) {
				if (logger.isDebug()) {
					super.printLog(msg);
				}
			}
		};
	}

	/**
	 * Print the log for the starting of the method
	 * 
	 * @param method
	 *            the method name
	 * @return the start time in milliseconds
	 */
	public long start(String method) {
		return start(method, null);
	}

	/**
	 * Print the log for the starting of the method with extra information
	 * 
	 * @param method
	 *            the method name
	 * @return the start time in milliseconds
	 */
	public long start(String method, String message) {
		printLog(generateMessage("start", method, message));
		// The time is taken after the start line is logged, so the logging itself is not counted
		// in the cost.
		return System.currentTimeMillis();
	}

	/**
	 * Print the log for end of the method with the elapsed time
	 * 
	 * @param startMillis
	 *            the start time
	 * @param method
	 *            the method name
	 */
	public void end(long startMillis, String method) {
		end(startMillis, method, null);
	}

	/**
	 * Print the log for end of the method
	 * 
	 * @param method
	 *            the method name
	 */
	public void end(String method) {
		// 0 is the no-timing marker in end, so this overload and the next print no cost.
		end(0, method, null);
	}

	/**
	 * Print the log for end of the method with some additional information
	 * 
	 * @param method
	 *            the method name
	 */
	public void end(String method, String message) {
		end(0, method, message);
	}

	/**
	 * Print the log for end of the method
	 * 
	 * @param startMillis
	 *            the start time
	 * @param method
	 *            method name
	 * @param message
	 *            message
	 */
	public void end(long startMillis, String method, String message) {
		String msg = generateMessage("end", method, message);
		// A real start time of 0 is treated as no start time. Starting at t and ending at t + 1500
		// appends "the cost is 1500 ms".
		if (0 == startMillis) {
			printLog(msg);
		} else {
			long cost = System.currentTimeMillis() - startMillis;
			printLog(msg + "the cost is " + cost + " ms\n");
		}
	}

	/**
	 * Print one line message
	 * 
	 * @param method
	 *            the method name
	 * @param message
	 *            the message
	 */
	public void print(String method, String message) {
		String pattern = "{0}: method {1}\n ";
		// Nothing is logged when message is null.
		if (null != message) {
			pattern += " message: {2}\n";
			printLog(MessageFormat.format(pattern, target, method, message));
		}
	}

	/**
	 * Print two line message
	 * 
	 * @param method
	 *            the method name
	 * @param parameter
	 *            the field name
	 * @param value
	 *            the value of the field
	 */
	public void print(String method, String parameter, String value) {
		String pattern = "{0}: method {1} \n";
		// Nothing is logged when parameter is null; a null value is still printed.
		if (null != parameter) {
			pattern += "name: {2}\nvalue is: {3}\n";
			printLog(MessageFormat.format(pattern, target, method, parameter,
					value));
		}
	}

	/**
	 * get message from parameter
	 * 
	 * @param flag
	 *            the flag for starting or ending of the method
	 * @param method
	 *            the method name
	 * @param message
	 *            the extra messgae to write
	 * @return a message for the log
	 */
	private String generateMessage(String flag, String method, String message) {
		// Target "T", method "run" and flag "start" give "T: method run start\n", with a message
		// added after the flag. The values are arguments, not pattern, so braces in them are not
		// parsed.
		String pattern = "{0}: method {1} {2}\n";
		if (null != message) {
			pattern = "{0}: method {1} {2} {3}\n";
			return MessageFormat.format(pattern, target, method, flag, message);
		}
		return MessageFormat.format(pattern, target, method, flag);
	}

	/**
	 * Print message to default result
	 * 
	 * @param msg
	 *            the message to write to result
	 */
	protected void printLog(String msg) {
		// With info disabled the message still goes to debug, so it is lost only if the logger
		// drops debug too.
		if (logger.isInfo()) {
			logger.info(msg);
		} else {
			logger.debug(msg);
		}
	}

	/**
	 * The main method for testing the jasper
	 * 
	 */
	public static void main(String[] args) throws InterruptedException {
		// The logger name comes from the ReportName system property.
		String name = System.getProperty(REPORT_NAME);
		Logger logger = Logger.Factory.getLogger(name);
		ReportLogUtil util = new ReportLogUtil(logger, "TestTaget");
		long startTime = util.start("test");
		Thread.sleep(1000l);
		util.end(startTime, "test");

		startTime = util.start("testMethod", "Cognos part");

		Thread.sleep(2000l);
		util.print("test method", "hello message");
		util.print("test method1", "testParam", "test value");

		util.end(startTime, "testMethod", "Cognos part");

		logger.setLogLevel("DEBUG");
		util.printLog("normal info");
		util.debug().printLog("debug info");

		logger.setLogLevel("INFO");
		util.printLog("changed to info normal info");
		util.debug().printLog("changed to info debug info");
	}

}
