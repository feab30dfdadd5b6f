/*
 * Publishes this JVM's system properties to the stored properties of this server whenever they
 * change. A daemon thread checks about once a minute and compares the current system properties
 * with the last set it stored. When anything differs, it writes a copy with the keystore,
 * truststore and root key password entries masked and BuildVersion added. The baseline is updated
 * only after a successful write, so a failed write is tried again on the next pass.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerProperty;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.Version;

import java.util.Properties;

public class EnvironmentMonitor extends Thread
{

	private static final Logger s_log = LogManager.getLogger(EnvironmentMonitor.class);
	private static final long s_pollingInterval = 60L * 1000L;
	private static EnvironmentMonitor instance;
	private static final String MASKED_VALUE = "*****";
	
	private Properties _lastProps = new Properties();
	
	
	/**
	 * Created on the first call and not started here. The caller must call start() exactly once,
	 * as Controller's constructor does; a second start() throws IllegalThreadStateException.
	 */
	public static EnvironmentMonitor getInstance()
	{
		if (instance == null)
			instance = new EnvironmentMonitor();
		return instance;
	}
	
	
	private EnvironmentMonitor()
	{
		super("EnvironmentMonitor");
		setDaemon(true);
	}
	
	
	public void run()
	{
		// Check periodically for environment changes
		while (true)
		{
			try
			{
				syncProperties();
				  synchronized (this)
				  {
					  try
					  {
						  // An interrupt, or a notify on this instance, ends the wait early and
						  // triggers an immediate check.
						  wait(s_pollingInterval);
					  }
					  catch (InterruptedException e)
					  {
					  }
				  }
			  
			    
			}
			catch (Throwable t)
			{
				s_log.error("Exception occurred in EnvironmentMonitor.run() - " + t.getMessage() + ", the thread is still running", t);
				// Catch Throwable, so the thread doesn't die and cause a full restart of the system.
				// The next pass still waits the polling interval.
				synchronized (this)
				{
					try
					{
						wait(s_pollingInterval);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}
	}

	private void syncProperties()
	{
		Properties sysProps = System.getProperties();
		
		if( ServerProperty.anyPropertyChanged(_lastProps, sysProps) )
		{
			// Masking a clone leaves the live system properties untouched. The three keys are set
			// to the mask even when they are absent.
			Properties copyProps = (Properties) sysProps.clone();
			copyProps.setProperty( "javax.net.ssl.keyStorePassword", MASKED_VALUE);
			copyProps.setProperty( "javax.net.ssl.trustStorePassword", MASKED_VALUE);
			copyProps.setProperty( "root.pass.user.key", MASKED_VALUE);
			copyProps.setProperty( "BuildVersion", Version.getFullVersion());
			
			Tenx.setUp();
			try
			{
				long serverId = Server.getManager().getServerId();
				ServerProperty.updateJREProperties( serverId, copyProps);
				// The baseline holds the unmasked properties, matching what the next pass reads
				// from System.getProperties().
				_lastProps = (Properties)sysProps.clone();
			}
			catch(Exception e)
			{
				s_log.error("Cannot synchronize properties for event processor: " + e.getMessage(), e);
			}
			finally
			{
				Tenx.tearDown();
			}
		}
	}
	
}
