/*
 * Read-only view of one file agent SNMP trap, giving the raw PDU, its named variable values, and
 * fields such as process, rule, node, submitter and timestamp drawn from those values.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.sun.management.snmp.SnmpPdu;
import com.sun.management.snmp.SnmpValue;

import java.util.Date;
import java.util.Map;

public interface FileAgentTrap {
	/** time SNMP trap was initially obtained  */

	public abstract long getTimeObtained();

	/**
	 * In the shown implementation this is the trap's timezone difference in seconds, or null when
	 * it is absent or not numeric.
	 */
	public abstract Long getTzdi();

	public abstract Date getDateTime();

	public abstract String getProcessNumber();

	public abstract String getNodeName();

	public abstract String getRuleName();

	public abstract String getProcessName();

	public abstract String getSourceFileName();

	public abstract String getSubmitter();

	public abstract String getReturnCode();

	public abstract String getRecId();

	public abstract Map<String, SnmpValue> getTrapKeyValues();

	public abstract SnmpPdu getTrap();
	
	public String getMessageId();
	
	public String getConnectType();
	
	public String getServerID();
	
	public String getFileAgentName();
	
	public String toString();
	

}
