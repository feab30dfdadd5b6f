/*
 * Prints messages to standard output only if the DEBUG_WEBUI system property exists when the class
 * loads; any value enables it.
 */
package com.obbenor.scc.web.rest.service;

import java.util.logging.Logger;

public class ProfilerUtil {
	static String className = ProfilerUtil.class.getName();
	static Logger logger = Logger.getLogger(className);

	public static boolean debugEnabled = false;
	static {
		if (System.getProperty("DEBUG_WEBUI") != null)
			debugEnabled = true;
	}

	public static void p(String message) {
		if (debugEnabled) {
			System.out.println(message);
		}
	}
}
