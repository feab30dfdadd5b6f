/*
 * An IBM MQ connection that fixes port 1414, the topic, channel, queue manager and user ID; only
 * the host, subscriber and password vary.
 */
package com.obbenor.scc.sdk.ccapi;

public class QuickFileMqConnection extends IBMMqConnection {
	
	public QuickFileMqConnection(String serverAddress, String subscriber, char[] password){
		super(serverAddress, 1414, "QUICKFILE.EVENT", subscriber, "SYSTEM.ADMIN.SVRCONN","QM.QUICKFILE");
		setMqProvider(MqProvider.IBM_MQ);
		setUserID("eventmon");
		setPassword(password);
	}

}
