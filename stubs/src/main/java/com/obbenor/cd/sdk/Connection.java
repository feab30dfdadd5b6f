// Stand-in for the Connect:Direct SDK's Connection (com.obbenor.cd.sdk, the maker's): here only its
// reading of a node's time-zone difference.
package com.obbenor.cd.sdk;

public class Connection {
	/**
	 * The node's offset from GMT in seconds, from the TZDI value of its sign-on record, which the
	 * stand-in node gives in seconds east of GMT on every platform (US central time is -21600).
	 */
	public static int getGmtOffset(String osType, int tzdi) {
		return tzdi;
	}

	/**
	 * The offset from GMT in milliseconds, from a hexadecimal ("0x...") OS390 local-date-time offset
	 * in TOD clock units (4096 to the microsecond), or from decimal seconds on other platforms.
	 */
	public static int getGmtOffset(String osType, String offset) {
		String v = offset.trim();
		if ("OS390".equals(osType) && v.toLowerCase().startsWith("0x")) {
			long tod = Long.parseUnsignedLong(v.substring(2), 16);
			return (int) (tod / 4096 / 1000);
		}
		return Integer.parseInt(v) * 1000;
	}
}
