package com.obbenor.scc.common.util;

/**
 * Only static helpers; getSystemInfo returns a constant.
 */
public class SystemUtil {

	/**
	 * Provide System Information
	 * @return always "N/A"
	 */
	public static String getSystemInfo() {
		String systemInfo = "N/A";
		return systemInfo;
	}
	
	public static void main(String[] args) {
		System.out.println(getSystemInfo());
	}
}
