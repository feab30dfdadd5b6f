package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.sun.management.snmp.SnmpPdu;
import com.sun.management.snmp.SnmpValue;

import java.util.Date;
import java.util.Map;

/**
 * Read-only view of one SNMP trap from a file agent. getTrap returns the raw PDU, and
 * getTrapKeyValues returns its values by key.
 */
public interface FileAgentTrap {

	/**
	 * Same Long form as the TZDI kept on FileAgentNode.
	 */
	public Long getTzdi();

	public Date getDateTime();

	/**
	 * Returns the SCC process number
	 */
	public String getProcessNumber();

	/**
	 * Returns the name of the node that will perform the given connect type, like the &quot;Name of Node&quot; field
	 * found when submitting or examining a process's details.
	 */
	public String getNodeName();

	/**
	 * Returns the rule name that fired
	 */
	public String getRuleName();

	/**
	 * Returns the name of the Connect:Direct process that matches the trap. The process name is the same as the &quot;
	 * Name &quot; field found when submitting or examining a process's details.
	 */
	public String getProcessName();

	public String getSourceFileName();

	public String getSubmitter();

	/**
	 * Returns the status code from the server
	 */
	public String getReturnCode();

	public String getRecId();

	public Map<String, SnmpValue> getTrapKeyValues();

	public SnmpPdu getTrap();

	/**
	 * Returns the SNMP messageId
	 */
	public String getMessageId();

	/**
	 * Returns the connect type for this trap
	 */
	public String getConnectType();

	/**
	 * Returns the server ID
	 */
	public String getServerID();

	public String getFileAgentName();

	/**
	 * Redeclared only to make it part of the contract. Every object already has a toString.
	 */
	@Override
	public String toString();
}
