/*
 * Command-line entry point that starts or stops the HTML adaptor on the engine's MBean server
 * through HtmlAdaptorProxy. It picks the action from the first argument, compared without regard
 * to case, and prints usage for anything else. Each action opens a connection, invokes the proxy,
 * and disconnects in a finally block.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.agent.EngineConnection;
import com.sun.jdmk.comm.RemoteMBeanServer;

public class HtmlAdaptorController {

	public static void main(String[] args) {
		HtmlAdaptorController controller = new HtmlAdaptorController();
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
			System.out.println("Starting Html Adaptor ...");
			HtmlAdaptorProxy htmlProxy = null;
			// The connection is made outside the inner try, so a failure to connect skips
			// disconnect and goes to the outer catch.
			RemoteMBeanServer remoteServer = (new EngineConnection()).getConnection();
			try {
				htmlProxy = new HtmlAdaptorProxy(remoteServer);
				htmlProxy.startAdaptor();
			} finally {
				// Disconnect runs even if the invoke throws. The error then reaches the outer
				// catch, and the success line is not printed.
				remoteServer.disconnect();
			}
			System.out.println("Html Adaptor started.");
		} 
		catch (Exception e) {
			System.out.println("Error occurred while starting Html Adaptor...");
			e.printStackTrace();
		}

	}
	
	public void stop() {
		try {
			System.out.println("Stopping Html Adaptor ...");
			HtmlAdaptorProxy htmlProxy = null;
			// Follows the same connect, invoke, disconnect order as start.
			RemoteMBeanServer remoteServer = (new EngineConnection()).getConnection();
			try {
				htmlProxy = new HtmlAdaptorProxy(remoteServer);
				htmlProxy.stopAdaptor();
			} finally {
				remoteServer.disconnect();
			}
			System.out.println("Html Adaptor stopped.");
		} 
		catch (Exception e) {
			System.out.println("Error occurred while stopping Html Adaptor...");
			e.printStackTrace();
		}
	}
}
