/*
 * Builds a select proc command from optional filters and runs it on one node through the Control
 * Center agent. Callers set the process number, snode, queue and user filters first. They then
 * call selectProcessList for the raw results, or selectProcess or selectProcesses for the
 * KQVString of the first or of every returned CDProcess. Empty filters are left out of the
 * command.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;

public class CddSelectProcess {
	
	private CCNode _ccNode = null;
	
	private String _users = "";
	private String _procNumber = "";
	private String _snode = "";
	private String _queue = "";
	
	/**
	 * Takes only the node from the connection; a null connection throws a CCException.
	 */
	CddSelectProcess(CddConnection conn) throws CCException {
		if (conn == null)
			throw new CCException("CddSElectStats: Input CddConnection is null");

		_ccNode = conn.getCCNode();
				
	}
	
	/**
	 * Returns the KQVString of the first process the command returns, or null when none is
	 * returned.
	 */
	public KQVString selectProcess() throws CCException {
		
		KQVString kqv = null;
		CDProcess[] cdProcess = null;
		
		ArrayList<?> processList = selectProcessList();
		if(processList.size() > 0) {
	        cdProcess = processList.toArray(new CDProcess[0]);
			kqv = cdProcess[0].kqv;
		}

		return kqv;
	}
	
	/**
	 * Returns an empty list rather than null when no process matches.
	 */
	public ArrayList<KQVString>selectProcesses() throws CCException {
		ArrayList<KQVString> list = new ArrayList<KQVString>();
		
		CDProcess[] cdProcess = null;
		
		ArrayList<?> processList = selectProcessList();		
		if(!(processList.isEmpty())) {
	        cdProcess = processList.toArray(new CDProcess[0]);
	        for(int i = 0; i < processList.size(); ++i) {
	    		list.add(cdProcess[i].kqv);
	        }
		}
				
		return list;
		
	}
			
	/**
	 * For example, with procNumber 12 and queue set to wait, the command becomes 'select proc
	 * pnum=12 queue=wait'.
	 */
	public ArrayList<?> selectProcessList() throws CCException {
		
		StringBuilder selProcCmd = new StringBuilder();
		selProcCmd.append("select proc");
		
		if (this.getProcNumber().length() > 0) { 
			selProcCmd.append(" pnum=");
			selProcCmd.append(this.getProcNumber());
		}
		
		if (this.getSnode().length() > 0) { 
			selProcCmd.append(" snode=");
			selProcCmd.append(this.getSnode());
		}

		if (this.getQueue().length() > 0) { 
			selProcCmd.append(" queue=");
			selProcCmd.append(this.getQueue());
		}
		
		// The submitter clause pairs each user with this node's ID.
		if (this.getUsers().length() > 0) {
			selProcCmd.append(" ");
			selProcCmd.append(getSubmitterString(this.getUsers(), this.getCCNode().getId()));
		}

		ArrayList<?> processList = (ArrayList<?>) ControlCenterProxy.getAgent().executeNodeCommand(getCCNode(), selProcCmd.toString());
		
		return processList;
	}
	
	public void setUsers(String users) {
		_users = users;
	}
	
	public String getUsers() {
		return _users;
	}

	public void setProcNumber(String num) {
		_procNumber = num;
	}
	
	public String getProcNumber() {
		return _procNumber;
	}

	public void setSnode(String node) {
		_snode = node;
	}

	public String getSnode() {
		return _snode;
	}
	
	public void setQueue(String queue) {
		_queue = queue;
	}
	
	
	public String getQueue() {
		return _queue;
	}

	
	private CCNode getCCNode() {
		return _ccNode;
	}
	
	/**
	 * Splits users at commas and pairs each user with server. For example, users 'a,b' and server
	 * S produce ' submitter=((S,a),(S,b))', while a single user 'a' produces ' submitter=(S,a)'.
	 */
	private String getSubmitterString(String users, String server) {
		// submitter=(server,user) or submitter=((server,user1),(server,user2))
		if (users.length() == 0)
			return "";
		StringBuilder submitter = new StringBuilder();
		String oneUser = "";
		String workStr = users;
		boolean multipleUsers = false;
		if (users.indexOf(',') > 0)  
			multipleUsers = true;
		submitter.append(" submitter=(");
		if (multipleUsers)
			submitter.append("(");
		submitter.append(server);
		submitter.append(",");
		int startIndex = 0;
		int endIndex2 = 0;
		do {
			if (workStr.indexOf(',') > 0) {// more than one user
				int endIndex1 = workStr.indexOf(',');
				oneUser = workStr.substring(startIndex, endIndex1);
				submitter.append(oneUser);
				// Closes the current pair and opens the next one before the remaining users are
				// processed.
				submitter.append("),(");
				submitter.append(server);
				submitter.append(",");
				users = workStr;
				workStr = users.substring(endIndex1 + 1);
			} else {
				oneUser = workStr;
				submitter.append(oneUser);			
				submitter.append(")");
				workStr = "";
			}								
		} while (workStr.length() > 0);
		if (multipleUsers)
			submitter.append(")");

		return submitter.toString();
		
	}

}
