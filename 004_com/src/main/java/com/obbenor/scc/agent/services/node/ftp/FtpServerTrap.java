package com.obbenor.scc.agent.services.node.ftp;

import com.sun.management.snmp.SnmpPdu;

import java.util.Date;
import java.util.Map;

/**
 * One trap from an FTP server. Only the process number can be changed.
 */
public interface FtpServerTrap {
    public Date getTimeStamp();
    public Date getStartTime();
    public Date getStopTime();
    public Long getTZDI();
    public String getProcessNumber();
    public void setProcessNumber(String value);
    public String getOsType();
    
	// Node identifier
    public String getNodeName();

	// Process identifier
	public String getProcessName();
	
	/**
	 * Returns the "from" node name
	 */
	public String getFromNode();

	// Source file name
	public String getSourceFileName();

	/**
	 * Returns "Destination" FileName if destination file
	 */
	public String getDestFileName();

	// Content/File Size of data 
	public String getFileSize();

	// Transmitting / Receiving UserId
	public String getSubmitter();

	public String getReturnCode();

	public String getRecId();
	
	public boolean isInBound();
	public Map getTrapKeyValues();
	
	/**
	 * The SnmpPdu this trap was built around, exposed alongside the accessors.
	 */
	public SnmpPdu getTrap();
	
	public String getMessageId();

}

/* End of FtpServerTrap.java */
