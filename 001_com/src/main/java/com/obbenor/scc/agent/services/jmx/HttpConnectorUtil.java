package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

import java.sql.Connection;

public class HttpConnectorUtil  {
	
	private static final Logger logger = Logger.Factory.getLogger(HttpConnectorUtil.class);
	
	/**
	 * Checks whether a specified port is in use.
	 * 
	 * @param lPortValue Port to check
	 * @return boolean
	 */
	public static boolean checkIfPortIsAlreadyInUse(String lPortValue){ 
		// Non-numeric, zero or negative input counts as not in use; only ports above zero are
		// probed.
		boolean portInUse = false;
		int iPort = 0;
		try{
			iPort = Integer.parseInt(lPortValue);
		}
		catch (Exception e){
			/* Do nothing iPort is already initialized to 0 */
		}
		if (iPort > 0){
			portInUse = Util.isPortInUse(iPort);
		}
		return portInUse;
	}	
	
	/**
	 * Checks whether a specified port has already been configured.
	 * 
	 * @param lPortValue Port to check
	 * @return boolean
	 */
	public static boolean checkDuplicate(String lPortValue){
		// Any failure, including getting a connection, logs a warning and reports no duplicate.
		// The connection is returned in finally.
		boolean isDuplicate = false;
		Connection conn = null;
		try { 			
			conn = JDBCService.getInstance().getConnection(); 			
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			CCNameConfigurator ccnc = new CCNameConfigurator();
			// Compares against the non-secure ports recorded for the default host name and this
			// config directory.
			isDuplicate = ccnc.isNonSecurePortDup(conn, ccnc.getDefaultHostName(), location, lPortValue);
		} catch (Throwable t) { 
			logger.warn("Unable to check duplicate port usage", t); 
		} finally { 
			if (conn != null) { 
				JDBCService.getInstance().freeConnection(conn);
			}
		}
		return isDuplicate;
	}

	public static void main(String[] args) {

	}

}
