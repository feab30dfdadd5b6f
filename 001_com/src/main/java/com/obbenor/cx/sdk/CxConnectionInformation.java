/*
 * Holds the details of one connection: address, port, protocol, user id, node name, OS type and
 * node version. Only code in this package can create it or set most fields. Callers outside the
 * package can read every field but change only the node name.
 */
package com.obbenor.cx.sdk;

public class CxConnectionInformation
{
	/**
	 * Each field stays null, or 0 for the port, until its package-private setter is called.
	 */
	private String _address = null;
	private int _port = 0;
	private String _protocol = null;
	private String _userid = null;
	private String _nodeName = null;
	private String _OSType = null;
	private String _nodeVersion = null;

	/**
	 * This constructor is package-private, so instances are created only within
	 * com.obbenor.cx.sdk.
	 */
	CxConnectionInformation()
	{
	}

	public String getAddress()
	{
		return _address;
	}

	public int getPort()
	{
		return _port;
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public String getUserid()
	{
		return _userid;
	}

	public String getNodeName()
	{
		return _nodeName;
	}

	public String getOSType()
	{
		return _OSType;
	}

	public String getNodeVersion()
	{
		return _nodeVersion;
	}

	public void setNodeName(String nodeName)
	{
		_nodeName = nodeName;
	}

	void setAddress(String address)
	{
		_address = address;
	}

	void setPort(int port)
	{
		_port = port;
	}

	void setProtocol(String protocol)
	{
		_protocol = protocol;
	}

	void setUserid(String userid)
	{
		_userid = userid;
	}

	void setOSType(String osType)
	{
		_OSType = osType;
	}

	void setNodeVersion(String nodeVersion)
	{
		_nodeVersion = nodeVersion;
	}

	/**
	 * Returns the same notice text that CxCopyright.IBM_COPYRIGHT holds.
	 */
	static String copyright()
	{
		return "\n\n"
				+ "Licensed Materials - Property of IBM.\n"
				+ "IBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights, Use - duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	}
}
