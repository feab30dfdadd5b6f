/*
 * Command-line entry point that starts or stops an adaptor on the engine's MBean server through
 * HtmlAdaptorProxy. It picks the action from the first argument, compared without regard to case.
 * Each action opens a connection, invokes the proxy, and disconnects in a finally block.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.agent.EngineConnection;
import com.sun.jdmk.comm.RemoteMBeanServer;

public class HttpConnectorController {

	public static void main(String[] args) {
		HttpConnectorController controller = new HttpConnectorController();
		if(args == null || args.length < 1){
			controller.displayUsage();
		} else if(args[0].equalsIgnoreCase("start")){
			controller.start();
		} else if(args[0].equalsIgnoreCase("stop")){
			controller.stop();
		} else {
			controller.displayUsage();
		}
	}

	private void displayUsage() {
		System.out.println("Usage: Arugment should be either start or stop ");
		// Exits with status 0 even when the argument is missing or unknown.
		System.exit(0);
	}

	public void start() {
		try {
			System.out.println("Starting Http Connector ...");
			HtmlAdaptorProxy htmlProxy = null;
			// The connection is made outside the inner try, so a failure to connect skips
			// disconnect and goes straight to the outer catch.
			RemoteMBeanServer remoteServer = (new EngineConnection()).getConnection();
			try {
				htmlProxy = new HtmlAdaptorProxy(remoteServer);
				htmlProxy.startAdaptor();
			} finally {
				// Disconnecting in finally releases the connection even when the invoke throws.
				// That exception then reaches the outer catch, and the success line is not
				// printed.
				remoteServer.disconnect();
			}
			System.out.println("Http Connector started.");
		} 
		catch (Exception e) {
			System.out.println("Error occurred while starting Http Connector ...");
			e.printStackTrace();
		}

	}
	
	public void stop() {
		try {
			System.out.println("Stopping Http Connector ...");
			HtmlAdaptorProxy htmlProxy = null;
			// Uses the same connect, invoke, disconnect order as start, but calls stopAdaptor.
			RemoteMBeanServer remoteServer = (new EngineConnection()).getConnection();
			try {
				htmlProxy = new HtmlAdaptorProxy(remoteServer);
				htmlProxy.stopAdaptor();
			} finally {
				remoteServer.disconnect();
			}
			System.out.println("Http Connector stopped.");
		} 
		catch (Exception e) {
			System.out.println("Error occurred while stopping Http Connector...");
			e.printStackTrace();
		}
	}
}
