// Stand-in for the Connect:Direct SDK's SCIConnectionInfo (com.obbenor.cd.sdk, the maker's): the
// sign-on a Node makes (host, user, password, protocol, application id); after sign-on it holds
// what the node told about itself.
package com.obbenor.cd.sdk;

public class SCIConnectionInfo extends ConnectionInformation {
	final String host;
	final String userid;
	final char[] password;
	final String protocol;
	final char[] appId;

	public SCIConnectionInfo(String host, String userid, char[] password, String protocol, char[] appId) {
		this.host = host;
		this.userid = userid;
		this.password = password == null ? new char[0] : password;
		this.protocol = protocol;
		this.appId = appId;
	}
}
