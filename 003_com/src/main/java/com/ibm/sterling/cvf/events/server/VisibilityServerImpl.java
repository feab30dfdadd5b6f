/*
 * Implements VisibilityServer by handing work to two collaborators: a CommonServices object that
 * init creates, and a VisibilityCommon publisher that connect builds from Properties. connect
 * reads JMS_PROVIDER and then takes one of two routes. With no provider or ANY_MQ, the whole
 * property set goes to VisibilityAnyMQ. Otherwise it tries the comma-separated HOST and PORT pairs
 * in order until a producer starts. send, disconnect and the retry accessors all act on the
 * publisher from the latest connect, so connect must come first.
 */
package com.ibm.sterling.cvf.events.server;

import com.ibm.sterling.cvf.common.services.CommonServices;
import com.ibm.sterling.cvf.common.services.CommonServicesImpl;
import com.ibm.sterling.cvf.common.util.security.password.InvalidPasswordDecodingException;
import com.ibm.sterling.cvf.common.util.security.password.UnsupportedCryptoAlgorithmException;
import com.ibm.sterling.cvf.events.common.VisibilityActiveMQ;
import com.ibm.sterling.cvf.events.common.VisibilityAnyMQ;
import com.ibm.sterling.cvf.events.common.VisibilityCommon;
import com.ibm.sterling.cvf.events.common.VisibilityIBMMQ;
import com.ibm.sterling.cvf.events.common.VisibilitySIBus;

import java.io.IOException;
import java.util.Properties;

public class VisibilityServerImpl implements VisibilityServer {
	/**
	 * Replaced on each connect call. If every host fails, it still holds the last publisher that
	 * was built.
	 */
	private VisibilityCommon visibility;
	/**
	 * Assigned only in init, so ping and getProperties need init to have run first.
	 */
	private CommonServices services;

	@Override
	public String ping(String message) {
		return services.getMessage()+": "+message;
	}

	@Override
	public Properties getProperties(String pathname)
			throws IOException, IllegalArgumentException, InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException {
		return services.getProperties(pathname);
	}

	@Override
	public void connect(Properties props) throws Exception {
		// Passed false, unlike TOPIC_NAME. A null result is routed the same way as ANY_MQ.
		String mqProvider = VisibilityCommon.getString(props, "JMS_PROVIDER", false);
		String topicName = VisibilityCommon.getString(props, "TOPIC_NAME", true);
		if (mqProvider == null || mqProvider.equals("ANY_MQ")) {
			// This branch reads no HOST or PORT, has no failover loop, and lets any exception from
			// establishProducer propagate unchanged.
			visibility = new VisibilityAnyMQ(topicName, props);
			setVisibilityRetries(props);			
			visibility.establishProducer();
			System.out.println("Connected to the JMS provider: " + mqProvider);
		} else {
			String hosts = VisibilityCommon.getString(props, "HOST", true);
			String[] hostArray = hosts.split(",");
			String ports = VisibilityCommon.getString(props, "PORT", true);
			String[] portArray = ports.split(",");
			String userID = VisibilityCommon.getString(props, "USER_NAME", false);
			// PASSWORD is requested with a true flag only when a USER_NAME value was found.
			String password = VisibilityCommon.getString(props, "PASSWORD", userID != null);
			String host = "";
			int port = 0;
			boolean gotConnection = false;
			// Try each host in turn until a producer can be established
			for (int attempt=0; attempt < hostArray.length && !gotConnection; ) {
				host = hostArray[attempt];
				// Ports are paired to hosts by position, and the last port is reused once ports
				// run out. For example, HOST "a,b,c" with PORT "1414,1415" gives a:1414, b:1415
				// and c:1415. Only the port is trimmed, so spaces after a comma stay in the host
				// name.
				port = Integer.parseInt(portArray[Math.min(attempt, portArray.length - 1)].trim());
				// Incremented before the try block so that the catch can tell whether this was the
				// last host.
				attempt++;
				if (mqProvider.equals("ACTIVE_MQ")) {
					visibility = new VisibilityActiveMQ(topicName, host, port, userID, password);
				} else if (mqProvider.equals("IBM_MQ")) {
					String channel = VisibilityCommon.getString(props, "CHANNEL", true);
					String queueManager = VisibilityCommon.getString(props, "QUEUE_MANAGER", true);
					visibility = new VisibilityIBMMQ(topicName, host, port, userID, password, channel, queueManager);
				} else if (mqProvider.equals("SI_BUS")) {
					String busName = VisibilityCommon.getString(props, "BUS_NAME", true);
					String targetTransportChain = VisibilityCommon.getString(props, "TARGET_TRANSPORT_CHAIN", false);
					visibility = new VisibilitySIBus(topicName, host, port, userID, password, busName, targetTransportChain);
				} else {	
					// Thrown outside the try block, so an unknown provider fails on the first pass
					// without trying another host.
					throw new IllegalArgumentException("Unsupported value specified for JMS_PROVIDER: "+mqProvider);
				}
				try {
					// Run on each new publisher because each attempt builds a fresh object that
					// starts with its own defaults.
					setVisibilityRetries(props);			
					visibility.establishProducer();
					gotConnection = true;
					System.out.println("Connected to the JMS provider: " + mqProvider);
				} catch (Exception e) {
					// A failure on a non-last host is dropped and the loop moves on. Only the last
					// host's exception reaches the caller.
					if (attempt >= hostArray.length) {
						throw e;
					}
				}
			}
		}		
	}
	
	/**
	 * Copies RETRIES, RETRY_WAIT and TIME_TO_LIVE onto the current publisher. A result of -1 from
	 * getInt leaves that setting as the publisher already has it.
	 */
	private void setVisibilityRetries(Properties props) {
		// Override the default number
		int number = VisibilityCommon.getInt(props, "RETRIES");
		if (number != -1) {
			visibility.setRetries(number);			
		}
		// Override the default wait time
		number = VisibilityCommon.getInt(props, "RETRY_WAIT");
		if (number != -1) {
			visibility.setRetryWait(number);			
		}
		// Override the default time to live
		number = VisibilityCommon.getInt(props, "TIME_TO_LIVE");
		if (number != -1) {
			visibility.setTimeToLive(number);			
		}		
	}

	/**
	 * This and the other accessors below go to the current publisher. A later connect replaces
	 * that publisher, so values set here are not carried over.
	 */
	@Override
	public void setRetries(int retries) {
		visibility.setRetries(retries);
	}

	@Override
	public int getRetries() {
		return visibility.getRetries();
	}

	@Override
	public void setRetryWait(int retryWait) {
		visibility.setRetryWait(retryWait);
	}

	@Override
	public int getRetryWait() {
		return visibility.getRetryWait();
	}

	@Override
	public void setTimeToLive(int timeToLive) {
		visibility.setTimeToLive(timeToLive);
	}

	@Override
	public int getTimeToLive() {
		return visibility.getTimeToLive();
	}

	@Override
	public void send(String msg) throws Exception {
		visibility.publish(msg);		
	}

	@Override
	public void disconnect() {
		visibility.stopProducer();
	}

	/**
	 * Prints a banner, then creates the CommonServices that ping and getProperties depend on.
	 */
	public void init() {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>> VisibilityServerImpl.init() called. <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>======================================<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		services = new CommonServicesImpl();
	}
}
