// Stand-in for the Connect:Direct SDK's PlatformFactory (com.obbenor.cd.sdk, the maker's): names
// the operating system of a node from the numeric OSTY value of its sign-on record.
package com.obbenor.cd.sdk;

public class PlatformFactory {
	private static final String[] OS_TYPES = { "Unknown", "Windows", "OS400", "UNIX", "Tandem", "OS390" };

	public static String getOSType(int osty) {
		return osty > 0 && osty < OS_TYPES.length ? OS_TYPES[osty] : OS_TYPES[0];
	}
}
