/*
 * Detects a Quartz SchedulerException whose message contains "trigger will never fire"; any other
 * exception type, or a null message, yields false.
 */
package com.obbenor.component.common.util;

import org.quartz.SchedulerException;

public class ExceptionUtils {

	public static boolean isNeverFireSchedulerException(Exception e) {
		boolean exceptionFound = false;
		
		if (e instanceof SchedulerException) {
			String msg = e.getMessage();
			if (msg != null) {
				if (msg.contains("trigger will never fire")) {
					exceptionFound = true;
				}
			}
		}
		return exceptionFound;
	}
	
	
}
