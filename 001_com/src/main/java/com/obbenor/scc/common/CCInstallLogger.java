/*
 * Appends installer log lines to a file in the user's home directory. The static initializer runs
 * once when the class loads: it prints the path and overwrites the file with a header line. log
 * then appends each message with a line separator, and prints any failure instead of throwing it.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.FileUtil;

import java.io.File;

public class CCInstallLogger {

	
	private static CCInstallLogger logger = null;
	private static File logFile ;
	static {

		// logger is still null during class initialization, so this block always runs, once.
		if (logger == null) {
			logger = new CCInstallLogger();
			String filePath = System.getProperty("user.home");
			filePath = filePath + File.separator + "IBMCCenterInstall.log";
			System.out.println(filePath);
			logFile = new File(filePath);
			try {
				FileUtil.writeToFile(logFile, "Control Center Installer Log file", false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private CCInstallLogger() {

	}

	public static void log(String s) {
		try {
			FileUtil.writeToFile(logFile, s + com.obbenor.component.common.Constants.LINE_SEP, true);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
	public static void main(String[] args) {
	log("test");
	}

}
