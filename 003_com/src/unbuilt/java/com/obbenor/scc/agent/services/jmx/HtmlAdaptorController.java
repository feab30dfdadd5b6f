package com.obbenor.scc.agent.services.jmx;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineConnection;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCOperationContext;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.sql.SQLException;

/**
 * Command-line tool that starts or stops the HTML adaptor inside a running engine through a remote
 * MBean connection. start() always ends the JVM with System.exit, but stop() returns normally on success.
 */
public class HtmlAdaptorController {
	
	private static SCCConnectionManager tenxConnectionManager = null;
	
	public static void main(String[] args) {
		
	
		// The user key is requested only when one is installed, its digest exists and the
		// root.pass.user.key property is unset. A failed check exits with -1 before any connection
		// is opened.
		if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)) {
			// User Key is configured.
			if ( RootPassMgr.isExistsUserKeyDigest() ) {
				// User Key is not provided via System property
				if (System.getProperty("root.pass.user.key") == null ) {
					System.out.println("Currently User Key is configured. Provide current User Key to proceed further...");
					ConfigMgr cm = ConfigMgr.getInstance();
					try {
						cm.checkVerifyUserKey();
					} catch (AclException e) {
						System.out.println("checkVerifyUserKey() AclException....." + e.getMessage());
						e.printStackTrace();
						System.exit(-1);
					}
				}
			}
			
		}
		
		// This runs before the arguments are examined, so it happens even when only the usage text
		// will be printed.
		HtmlAdaptorController.setupTenxConnectionManager(1);

		HtmlAdaptorController controller = new HtmlAdaptorController();
		// A missing or unrecognised argument prints usage and exits with -1. The command match
		// ignores case.
		if (args == null || args.length < 1) {
			controller.displayUsage();
		}
		else {
			if (args[0].equalsIgnoreCase("start"))
				controller.start();
			else if (args[0].equalsIgnoreCase("stop"))
				controller.stop();
			else
				controller.displayUsage();
		}
	}
	
	private void displayUsage()
	{
		System.out.println("Usage: Arugment should be either start or stop ");
		System.exit(-1);
	}
  
   public void start()
   {
	   try{
		  System.out.println("Starting Html Adaptor ...");
		  HtmlAdaptorProxy htmlProxy = null;	
		  
		  // get a connection to MBeanServer
		  RemoteMBeanServer remoteServer = new EngineConnection().getConnection();
		  htmlProxy = new HtmlAdaptorProxy(remoteServer);
		  
		  // set authoriazation context info
		  SCCOperationContext context = (SCCOperationContext) remoteServer.getOperationContext();
		  // The credentials from the connection's operation context are forwarded before
		  // startAdaptor. Without this step, the wrapper has no AuthInfo and returns CHTM004E
		  // instead of starting.
		  htmlProxy.setAuthInfo(context.getUser(), context.getPw());
			
		  // start html adaptor
		  String msg = (String) htmlProxy.startAdaptor();
		  
		  // close connection
		  remoteServer.disconnect();
		  
		  System.out.println(msg);
		  System.exit(0);
	   }catch(Exception e)
	   {
		  System.out.println("Error occurred while starting Html Adaptor...");	
		  e.printStackTrace();
          System.exit( -1 );
	   }
   }
   
   
   /**
    * Failures here print a stack trace and end the process with exit status -1.
    */
   public void stop()
   {
	   try{
		  System.out.println("Stopping Html Adaptor ...");
		  HtmlAdaptorProxy htmlProxy = null;
		  
		  // get a connection to MBean
		  RemoteMBeanServer remoteServer = new EngineConnection().getConnection();
		  htmlProxy = new HtmlAdaptorProxy(remoteServer);
		  
		  // stop html adaptor
		  htmlProxy.stopAdaptor();
		  
		  // close connection
		  remoteServer.disconnect();
		  
		  System.out.println("Html Adaptor stopped.");
	   }catch(Exception e )
	   {
		   System.out.println("Error occurred while stopping Html Adaptor...");
		   e.printStackTrace();
		   System.exit( -1 );
	   }
   }
   
   /**
    * The new manager is stored in the static field every time, but TenxRuntime receives it only
    * when the runtime is not yet initialized. A SQLException is rethrown unchecked and ends main.
    */
   private static void setupTenxConnectionManager(int maxConnections) {
		try {
			// Setup the Tenant ConnectionManagement
			tenxConnectionManager = new SCCConnectionManager(maxConnections);
			// Verify the tenx runtime has not already been initialized.
			// seperate jvms will not have been initialized
			if (!TenxRuntime.isInitialized()) {
				TenxRuntime.setConnectionManager(tenxConnectionManager);
			} 
		} catch (SQLException e) {
			throw new BaseRuntimeException(e);
		}
	}

}
