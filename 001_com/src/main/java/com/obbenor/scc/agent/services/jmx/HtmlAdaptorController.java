package com.obbenor.scc.agent.services.jmx;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.EngineConnection;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.sql.SQLException;

/**
 * 
 * This class is responsible for starting/stopping the html adaptor runnning inside
 * the engine. In order to start html adaptor,this class connects to the engine and
 * invokes the startAdaptor() method on the html adaptor proxy. This controller
 * is invoked from command line.
 */
public class HtmlAdaptorController {

	private static SCCConnectionManager tenxConnectionManager = null;
	
   /**
	 * main() function.
	 * 
	 * @params args[] Expecting either start or stop as parameters
	 */
	public static void main (String args[]) {
		
		// Uses one connection. It is handed to TenxRuntime only if the runtime is not yet
		// initialized, and a SQLException aborts main before arguments are read.
		setupTenxConnectionManager(1);
		
		HtmlAdaptorController controller = new HtmlAdaptorController();

		// The first argument is matched case-insensitively; extra arguments are ignored.
		if (null != args && args.length >= 1) {
			if (args[0].equalsIgnoreCase("start")) {
				controller.start();
			} 
			else if (args[0].equalsIgnoreCase("stop")) {
				controller.stop();
			}
			else {
				controller.displayUsage();
			}
		}
		else 		{
			controller.displayUsage();
		}
    }

	/*
	 * Method to show the usage information
	 */
	private void displayUsage() {
		System.out.println("Usage: Arugment should be either start or stop ");
		// Exits with status 0 even when the arguments were wrong.
		System.exit(0);
	}

	/*
	 * Method to start the html adaptor
	 */
	public void start() {
		
		// Errors are printed, not rethrown, so main returns normally after a failed start.
		try {
			System.out.println("Starting Html Adaptor ...");
    		HtmlAdaptorProxy htmlProxy = null;
        	RemoteMBeanServer remoteServer=new EngineConnection().getConnection();
			try {
			htmlProxy = new HtmlAdaptorProxy(remoteServer);			
			htmlProxy.startAdaptor();
			} finally {
        	remoteServer.disconnect();
			}
			System.out.println("Html Adaptor started.");		
		} catch (Exception e) {
			System.out.println("Error occurred while starting Html Adaptor...");
			e.printStackTrace();
		}
	}

    /*
	 * Method to stop the html adaptor
	 */
	public void stop() {
		try {
			System.out.println("Stopping Html Adaptor ...");
    		HtmlAdaptorProxy htmlProxy = null;
        	RemoteMBeanServer remoteServer=new EngineConnection().getConnection();
			try {
			htmlProxy = new HtmlAdaptorProxy(remoteServer);
			htmlProxy.stopAdaptor();
			} finally {
        	remoteServer.disconnect();
			}
			System.out.println("Html Adaptor stopped.");		
		} catch (Exception e) {
			System.out.println("Error occurred while stopping Html Adaptor...");
			e.printStackTrace();
		}		
	}
	
	
	private static void setupTenxConnectionManager(int connCount) {
		try {
			tenxConnectionManager = new SCCConnectionManager(connCount);
			if (!TenxRuntime.isInitialized()) {
				TenxRuntime.setConnectionManager(tenxConnectionManager);
			}
		} catch (SQLException e) {
			throw new BaseRuntimeException(e);
		}
	}
}
