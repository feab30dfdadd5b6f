/*
 * Runs the configuration entry step. It prints a version banner with the system-requirements text,
 * runs ConfigMgr's install check and then, only when no arguments are given, refuses to continue
 * if the engine, web app server or report server port of this install is in use. It then requires
 * a configured hostname/IP and passes the arguments on to ACConfigurator. Every failed check ends
 * the JVM with System.exit(-1) instead of throwing, so a caller never regains control after a
 * failure. The port settings come from InstallationInfo and are probed with Util.isPortInUse.
 */
package com.ibm.admincenter;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.CCInstallStatus;

import java.sql.Connection;

public class Installer
{
	private static final Logger logger = Logger.Factory.getLogger("Install");

    public static final String LINE_SEP = com.obbenor.scc.common.Constants.LINE_SEP;
    
    /**
     * Static and so shared by the whole process; in this class only the two accessors below read
     * or write it.
     */
    private static boolean installAnywhereRunning = false;
    
    public static boolean isInstallAnywhereRunning()
    {
    	return installAnywhereRunning;
    }

    public static void setInstallAnywhereRunning(boolean bRunning)
    {
    	installAnywhereRunning = bRunning;
    }
	
	   public static String SYSTEM_REQ_URL;
	   
	   /**
	    * Runs when the class loads, so the ConfigMgr singleton is created before SYSTEM_REQ_URL is
	    * built and before any Installer method runs.
	    */
	   static
	   {
		   ConfigMgr.getInstance();	   
		   SYSTEM_REQ_URL = "For detailed "+Version.PRODUCT_NAME+" system requirements, go to the following URL: "+com.obbenor.scc.common.Constants.LINE_SEP+
		   "http://support.example/docview.wss?uid=swg27036103";
	   }

	   /**
	    * Package-private and non-final: the printed texts can be reassigned from the same package
	    * before the checks run.
	    */
	   static String MSG_SOMETHING_RUNNING = "'config' cannot be run while one or more processes are running from this installed location...";
	   static String MSG_STOP_ALL_PROCS = "Stop all Admin Center related processes for this install location and run 'config' again...";
	   static String MSG_ENGINE_RUNNING = "Admin Center configuration cannot be done while engine is running...";
	   static String MSG_EVENT_PROCESSORS_ACTIVE = "Admin Center configuration cannot be done while one or more event processors are active...";
	   static String MSG_APP_SERVER_RUNNING = "Admin Center configuration cannot be done while Web App Server is running...";
	   static String MSG_RPT_SERVER_RUNNING = "Admin Center configuration cannot be done while Report Server is running...";
	   static String MSG_PROCESS_PORT = "Port in use : ";

	
	public Installer()
	{
		
	}
	
    /**
     * Steps run in a fixed order: banner, install check, the optional running-process checks,
     * hostname check, then ACConfigurator. Any exit along the way prevents the later steps.
     */
    public void install( String[] newArgs ) 
    {
		String dsrMsg = Version.PRODUCT_NAME+" "+ "Version : "+Version.getFullVersion();
		
		dsrMsg += com.obbenor.scc.common.Constants.LINE_SEP;
		dsrMsg += SYSTEM_REQ_URL;
		
		InstallUtil.displayTitle2(dsrMsg);
		logger.info(dsrMsg);

		
		ConfigMgr.getInstance().checkCognosInstall();	
		
		// Even a single argument skips all three running-process checks; a null array is treated
		// the same as an empty one.
		if ((newArgs == null) || (newArgs.length == 0))
			checkIfAnythingRunning();
		
		// Setting SKIP_HOSTNAME_CHECK to any value, even an empty string, bypasses this guard.
		if ( (!ConfigMgr.isHostnameIPConfigured()) && ( System.getProperty("SKIP_HOSTNAME_CHECK") == null ))
		{
			ConfigMgr.displayHostnameIPInfo();
			
			System.out.println("Terminating the application startup...");
			System.out.println("Check hostname/ip address of this server...");
			System.exit(-1);
		}
		
		ACConfigurator sccConfig = new ACConfigurator();
		sccConfig.install(newArgs);	        

    }
    
    /**
     * Engine, then web app server, then report server; each check may exit the JVM, so a busy
     * engine port means the later two are never probed.
     */
    public void checkIfAnythingRunning()
    {
    	  checkIfEngineIsRunning();
    	  checkIfWebAppServerIsRunning();
    	  checkIfReportServerIsRunning();
    }
    
    public void checkIfEventProcessorsAreActive()
    {
    	checkIfEventProcessorsAreActive(MSG_EVENT_PROCESSORS_ACTIVE);
    }
    
    /**
     * If no database connection can be obtained, it logs a warning and returns, which treats the
     * event processors as inactive. With one or more active, it prints msg and exits with -1. The
     * no-argument overload passes MSG_EVENT_PROCESSORS_ACTIVE, so the extra "Exiting configuration
     * process" line appears only when a caller passes null.
     */
    public void checkIfEventProcessorsAreActive(String msg)
    {
    	CCNameConfigurator configurator = new CCNameConfigurator();
        CCInstallStatus ccis = new CCInstallStatus();
        
        Connection conn = null;
        
        try
        {
        	conn = JDBCService.getInstance().getConnection();
        }
        catch(Throwable e)
        {
        	logger.error("WARNING ONLY: Unable to get connection to the database. Msg : " + e.getMessage());
        }

        // return if connection is null:
        if ( conn == null )
        	return;

        int numOfActiveEPs = configurator.getRunningEPs( conn, ccis, JDBCService.getInstance().getDbName() );
        // The connection goes back to the service before the count is tested, so it is returned
        // even on the exit path.
        JDBCService.getInstance().releaseConnection( conn );
        
        if( numOfActiveEPs > 0 )
        {
        	// Signal the failure through the process exit code
        	if ( msg != null )
        	{
        		System.out.println(msg);
        	}
        	else
        	{
        		System.out.println(MSG_EVENT_PROCESSORS_ACTIVE);
        		System.out.println("Exiting configuration process");
        	}
  
        	
        	System.exit(-1);
        }    	
    }
    
    
    /**
     * Returns false when no connection can be had. Otherwise the result comes entirely from
     * DB_Config, because the initial true is always overwritten.
     */
    public boolean anyEngineStartedSuccessfullyOnce()
    {
        boolean anyEngineStarted = true;

    	DB_Config dbConfig = new DB_Config( JDBCConstants.JDBC_CONFIG_FILE, false);

        Connection conn = null;
        
        try
        {
        	conn = JDBCService.getInstance().getConnection();
        }
        catch(Throwable e)
        {
        	logger.error("WARNING ONLY: Unable to get connection to the database. Msg : " + e.getMessage());
        }
        
        if ( conn == null )
        {
        	System.out.println("Unable to connect connection to database...");
        	return false;
        }
        
        // The query is told whether the default pool's database type is MSSQL.
        boolean isMSSQL = JDBCUtil.isMSSQL(JDBCService.getInstance().getDefaultPoolDBType());
        
        anyEngineStarted = dbConfig.anyEngineHasBeenStartedSuccessfully(conn, isMSSQL);

        return anyEngineStarted;    	
    }

    /**
     * Probes only after the HTTP connector or secure HTTP step is recorded as done; otherwise it
     * prints nothing and returns.
     */
    private void checkIfEngineIsRunning()
    {
    	
    	if ((InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)) || (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED)))
    	{
    		try
    		{
    			String msg = null;
    			msg = "Checking status of Engine(Event Processor)...";
		    	System.out.println(msg);
		    	logger.info(msg);
		    	
		    	String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_PORT);
		    	String securePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_SECURE_PORT);

		    	int iPort = 0;
		    	
		    	// A null or non-numeric value makes parseInt throw; the empty catch leaves iPort
		    	// at 0, so that port is skipped. For example "abc" gives 0 and no probe.
		    	try {
		    		iPort = Integer.parseInt(port);		    		
		    	} catch (Exception e) {}
		    	
		    	// A value such as "-1" parses, but it fails iPort > 0 and is treated as not
		    	// configured.
		    	if ((port != null) && (port.trim().length() > 0) && (iPort > 0) )
		    	{
		    		if (Util.isPortInUse(iPort)) // Engine running
		    		{
		    			System.out.println(MSG_ENGINE_RUNNING);
		    			System.out.println(MSG_STOP_ALL_PROCS);
		    	    	System.out.println(MSG_PROCESS_PORT+iPort);
		        	
		    			System.exit(-1);
		    		}
		    	}

		    	// The secure port is tested on its own, so a busy plain port or a busy secure port
		    	// alone is enough to exit.
		    	if ((securePort != null) && (securePort.trim().length() > 0) )
		    	{
		    		
		    		int iSecurePort = 0;
		    		
		    		try {
		    			iSecurePort = Integer.parseInt(securePort);		    		
		    		} catch (Exception e) {}

		    		if ( (iSecurePort > 0) && (Util.isPortInUse(iSecurePort)) )  // Engine running
		    		{
		    			System.out.println(MSG_ENGINE_RUNNING);
		    			System.out.println(MSG_STOP_ALL_PROCS);
		    	    	System.out.println(MSG_PROCESS_PORT+iSecurePort);
		        	
		    			System.exit(-1);
		    		}
		    	}
		    	
		    	msg = "No Engine/Event Processor is running from this install...";
		    	System.out.println(msg);
		    	System.out.println();
    		}
    		catch(Throwable t)
    		{
    			String msg = "WARNING: Exception occurred while checking whether Event Processor(Engine) is running or not. Exception:"+t.getMessage();
		    	System.out.println(msg);
		    	logger.warn(t);
		    	t.printStackTrace();
    		}
    	}
    	
    }
    
    /**
     * Runs only when the web container step is done. The plain port is gated only by its parsed
     * value, so null or blank gives 0 and is skipped.
     */
    private void checkIfWebAppServerIsRunning()
    {
    	if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED))
    	{
    		
    		try
    		{
    			String msg = null;
    			msg = "Checking status of Web App Server...";
		    	System.out.println(msg);
		    	logger.info(msg);
		    	
		    	String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
		    	String securePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

		    	int iPort = 0;
		    	
		    	try {
		    		iPort = Integer.parseInt(port);		    		
		    	} catch (Exception e) {}
		    	
		    	if (iPort > 0 )
		    	{
		    		if (Util.isPortInUse(iPort)) // Web App Server running
		    		{
		    			System.out.println(MSG_APP_SERVER_RUNNING);
		    			System.out.println(MSG_STOP_ALL_PROCS);
		    	    	System.out.println(MSG_PROCESS_PORT+iPort);
		        	
		    			System.exit(-1);
		    		}
		    	}

		    	// As with the engine, a busy secure port alone ends the process.
		    	if ((securePort != null) && (securePort.trim().length() > 0) )
		    	{
		    		
		    		int iSecurePort = 0;
		    		
		    		try {
		    			iSecurePort = Integer.parseInt(securePort);		    		
		    		} catch (Exception e) {}

		    		if ( (iSecurePort > 0) && (Util.isPortInUse(iSecurePort)) )  // Web App Server running
		    		{
		    			System.out.println(MSG_APP_SERVER_RUNNING);
		    			System.out.println(MSG_STOP_ALL_PROCS);
		    	    	System.out.println(MSG_PROCESS_PORT+iSecurePort);
		        	
		    			System.exit(-1);
		    		}
		    	}
		    	
		    	msg = "No Web App Server is running from this install...";
		    	System.out.println(msg);
		    	System.out.println();
    		}
    		catch(Throwable t)
    		{
    			String msg = "WARNING: Exception occurred while checking whether Web App Server is running or not. Exception:"+t.getMessage();
		    	System.out.println(msg);
		    	logger.warn(t);
		    	t.printStackTrace();
    		}
    	}
    	
    }	

    /**
     * Runs only once report-server configuration is done, and probes only the dispatcher port;
     * there is no secure port here.
     */
    private void checkIfReportServerIsRunning()
    {
    	if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE))
    	{
    		
    		try
    		{
    			String msg = null;
    			msg = "Checking status of Reports Server(Cognos)...";
		    	System.out.println(msg);
		    	logger.info(msg);
		    	
		    	String port = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
		    	
		    	// A blank or missing dispatcher port skips the probe, but the "no server running"
		    	// line is still printed.
		    	if ((port != null) && (port.trim().length() > 0))
		    	{
			    	int iPort = 0;
			    	
			    	try {
			    		iPort = Integer.parseInt(port);		    		
			    	} catch (Exception e) {}
			    	
			    	if (iPort > 0 )
			    	{
			    		if (Util.isPortInUse(iPort)) // Report Server running
			    		{
			    			System.out.println(MSG_RPT_SERVER_RUNNING);
			    			System.out.println(MSG_STOP_ALL_PROCS);
			    	    	System.out.println(MSG_PROCESS_PORT+iPort);
			        	
			    			System.exit(-1);
			    		}
			    	}
		    	}		    	
		    	msg = "No Reports Server(Cognos) is running from this install...";
		    	System.out.println(msg);
		    	System.out.println();
    		}
    		catch(Throwable t)
    		{
    			String msg = "WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:"+t.getMessage();
		    	System.out.println(msg);
		    	logger.warn(t);
		    	t.printStackTrace();
    		}
    	}
    	
    }
    
	
	 /**
	  * A second entry point. Unlike Configurator.main, it does not set the product-code system
	  * property before installing.
	  */
	 public static void main( String[] newArgs ) 
	 {
		Installer installer = new Installer();
		
		installer.install( newArgs );
	
			// Exit explicitly so that no lingering thread keeps the process alive
			System.exit( 0 );
	 }


}
