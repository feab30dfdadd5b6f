/*
 * Installs a JDBC connection manager in the runtime, builds the stand-alone monitor, registers a
 * listener that prints configuration changed events, then keeps the main thread alive.
 */
package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.tenx.app.TenxRuntime;

import java.sql.SQLException;

/**
 * This is a test for the stand alone cluster event monitor.
 * 
 */
public class StandAloneTest
{
	private StandAloneTest()
	{
	}

	public static void main(String[] args)
	{
		// initialize the connection manager
		try
        {
	        // Set before building the monitor, because its constructor already queries the highest
	        // stored cluster event ID.
	        TenxRuntime.setConnectionManager(new MyConnectionManager());
        }
        catch (SQLException e)
        {
	        throw new BaseRuntimeException(e);
        }

		// Only one monitor may be built; a second construction throws.
		ClusterEventMonitor monitor = new StandAloneClusterEventMonitor();
		// Listeners are matched by interface, so this one gets only configuration changed events.
		monitor.addListener(new ConfigurationChangedListener()
		{
			public void onConfigurationChanged(ClusterEvent e)
            {
				System.out.println("ConfigurationChanged: " + e);
            }
		});
		
		// just sleep forever this way
		try
        {
	        // This loop ends only by interruption.
	        while (true)
            {
	            Thread.sleep(60000);
            }
        }
        catch (InterruptedException e)
        {
	        throw new BaseRuntimeException(e);
        }
	}

	private static final class MyConnectionManager extends SimpleConnectionManager
	{
		private MyConnectionManager() throws SQLException
		{
			super("com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://localhost\\sqlexpress:1433;databaseName=SCC", 
				"sa", "password", 10);
		}
	}
}
