// Stand-in for the Connect:Direct SDK's Version (com.obbenor.cd.sdk, the maker's): names the SDK
// build, here the stand-in's.
package com.obbenor.cd.sdk;

public class Version {
	public static String getBuildInfo() {
		return "Connect:Direct SDK stand-in 1.0";
	}
}
