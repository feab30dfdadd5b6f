/*
 * Contract for turning an FTP server trap into a list of node notifications, with "0" as the
 * success return code.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;

public interface TrapHandler 
{
	String GOOD_RETURN_CODE = "0"; 

	public ArrayList handleTrap(NodeService nodeService, FtpServerTrap ftpTrap) throws NodeServiceException;


	
}
