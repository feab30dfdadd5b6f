package com.obbenor.scc.agent.controller;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerProperty;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgent;

import java.util.Properties;

/**
 * Singleton responsible for synchronizing JRE properties
 */
public class EnvironmentMonitor extends Thread{

	private static final Logger s_log = LogManager.getLogger(EnvironmentMonitor.class);

	private static final long s_pollingInterval = 60000;	
	private static EnvironmentMonitor instance = null;
    private static final String MASKED_VALUE = "*****";
	
	public static EnvironmentMonitor getInstance(){
        // Multi-thread concerns around creating a singleton will not be checked, because the
        // agent is practically single-threaded when initializing.
		if(instance==null){
			instance = new EnvironmentMonitor();
		}
		return instance;
	}
	
	private EnvironmentMonitor(){
		super("EnvironmentMonitor");
		// Daemon, so this thread does not keep the JVM alive.
		this.setDaemon(true);
	}
	
	@Override
	public void run(){
		while(true){
			try{
				if(isEngineShuttingDown()){
					break;
				}
				syncProperties();				
				
				// wait needs this object's monitor. A notify on the instance or an interrupt ends
				// the wait early, with no extra handling.
				synchronized (this) {
					try{
						this.wait(s_pollingInterval); // check again in 60 seconds
					} catch(InterruptedException e) {}	
				}
				
			}catch(Throwable t){
				// Any throwable condition can potentially keep the thread from going
				// on a wait as il prevent it from getting to the code above.
				// As such any kind of condition, including OutOfMemory,
				// StackOverflow, etc will keep this thread from going on a wait.
				// We log these conditions and wait for the polling interval before the next pass.
				s_log.error("Exception occurred in EnvironmentMonitor.run() - " + t.getMessage() + 
						", the thread is still running", t);
				synchronized (this) {
					try{
						this.wait(s_pollingInterval);
					} catch(InterruptedException e) {}
				}
			}
		}
	}
	
    private boolean isEngineShuttingDown(){
		SCCAgent sccAgent = SCCAgent.getInstance();
        return ((sccAgent!=null && sccAgent.isShuttingDown()));
	}	
	
	private Properties _lastProps = new Properties();
	private void syncProperties()
	{
		Properties sysProps = System.getProperties();
		// The comparison is against the system properties as of the last successful store, so a
		// failed store is retried on the next pass.
		if ( ServerProperty.anyPropertyChanged(_lastProps, sysProps ) )
		{
            // Make a copy to avoid unnecessarily changing one of the
            // SSL properties for the Engine itself
            Properties copyProps = (Properties) sysProps.clone();

            // Mask each of the sensitive properties in the copy since the
            // properties should never be stored unmasked
            copyProps.setProperty("javax.net.ssl.keyStorePassword", MASKED_VALUE);
            // The masked keys are set even when absent from the system properties, so the stored
            // copy always contains them.
            copyProps.setProperty("javax.net.ssl.trustStorePassword", MASKED_VALUE);
            copyProps.setProperty("root.pass.user.key", MASKED_VALUE);

            // Setting the build version property
            copyProps.setProperty("BuildVersion", Version.getFullVersion());

    	
			Tenx.setUp();
			try {
				long serverId = Server.getManager().getServerId();
				
                ServerProperty.updateJREProperties(serverId, copyProps);
				// The unmasked system properties are kept, because the next comparison is against
				// System.getProperties() and not the stored copy.
				_lastProps = (Properties) sysProps.clone();
			} catch (Exception e) {
				s_log.error("Cannot synchronize properties for event processor: " + e.getMessage(), e);
			} finally{
                // In the case where the backend throws an exception, we lose the update altogether and wait until the next
                // synchronization pass to update the data on the backend (_lastProps is not updated in the case of a
                // backend failure)
				Tenx.tearDown();
			}
		}
	}
}
