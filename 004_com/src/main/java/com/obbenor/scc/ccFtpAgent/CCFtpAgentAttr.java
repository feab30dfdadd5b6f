package com.obbenor.scc.ccFtpAgent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;

import java.io.File;

public class CCFtpAgentAttr
{
	public static final Logger logger = Logger.Factory.getLogger(CCFtpAgentAttr.class);

	public static final String ENGINE_HOST_NAME = "engineHostName";
	public static final String ENGINE_SERVICE_PORT = "engineServicePort";
	public static final String SOURCE_PORT = "sourcePort";
	/**
	 * A relative path, resolved against the process working directory.
	 */
	public static final String DEFAULT_CONFIG_FILENAME = "../conf/agent.xml";
	/**
	 * System property name, set as -DftpAgent.configuration=<path>, that overrides
	 * DEFAULT_CONFIG_FILENAME.
	 */
	public static final String CONFIG_FILENAME_PROPERTY = "ftpAgent.configuration";
	
	/**
	* The complete Agent configuration data, as an XML string.
	*/
	private String configXML;

	/**
	* The DNS or IP address name of the engine, as read from the Agent
	* configuration data.
	*/
	private String engineHostName;

	/**
	* The listening port number on the engine for connections from the agent,
	* as read from the Agent configuration data.
	*/
	private int engineServicePort;

	/**
	* Configured range of ports to be used as the source of outbound
	* connections.
	*/
	private PortRange sourcePort;
	
	/**
	 * Throws if the file is missing, unreadable or blank, or if a required element is missing or
	 * invalid.
	 */
	public CCFtpAgentAttr() throws Exception
	{
		this.configXML = readConfigFile();
		parseConfigXml();
	}

	public CCFtpAgentAttr(String configXML) throws Exception
	{
		this.configXML = configXML;
		parseConfigXml();
	}

	/**
	* Parse all of the pertinent configuration values from the supplied
	* configuration data.
	*/
	private void parseConfigXml() throws Exception
	{
		// Required elements are checked first; the first failure aborts construction. Error
		// messages include the whole configuration text.
		setEngineHostName();
		setEngineServicePort();
		setSourcePort();
	}

	/**
	* Read the Agent configuration information from the appropriate
	* configuration file.
	*
	* @return The contents of the configuration file
	*/
	private String readConfigFile() throws Exception
	{
		StringBuffer serviceXML = new StringBuffer();

		String configFileName = System.getProperty(CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY);
		// A blank or whitespace-only property counts as unset and falls back to the default path.
		if ( (null==configFileName) || (0==configFileName.trim().length()) )
		{
			logger.warn("CCFtpAgentAttr.readConfigFile() found no value for the property named: " + CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY);
			configFileName = CCFtpAgentAttr.DEFAULT_CONFIG_FILENAME;
		}

		if (logger.isDebug())
		{
			logger.debug("CCFtpAgentAttr.readConfigFile() to read from " + configFileName);
		}

		File configFile = new File(configFileName);
		if (! configFile.exists())
		{
			throw new Exception("Configuration file does not exist: " + configFileName);
		}

		try
		{
			serviceXML = FileUtil.readFile(configFile);
		}
		catch (Exception ex)
		{
			// Only the message of the read error is kept; the original exception is not attached
			// as the cause.
			throw new Exception("Error reading configuration file " + configFileName + ": " + ex.getMessage());
		}

		// A file holding only whitespace is rejected the same way as an empty one.
		if ( (null==serviceXML) || (serviceXML.toString().trim().equals("")) )
		{
			throw new Exception("Configuration file contains no data: " + configFileName);
		}

		return(serviceXML.toString());
	}

	/**
	* Retrieve the complete Agent service configuration information.
	*
	* @return All configuration information, as an XML string
	*/
	public String getServiceConfiguration()
	{
		return this.configXML;
	}

//
// Getter and setter methods for various configuration values
//
	/**
	* Retrieve the listening host name for the engine, used to establish
	* connections from the agent.
	*
	* @return The host name
	*/
	public String getEngineHostName()
	{
		return this.engineHostName;
	}

	/**
	* Set the value for the host name of the engine, used as the destination
	* for connections to the engine.
	*/
	private void setEngineHostName() throws Exception
	{
		this.engineHostName = XMLUtil.extractElement(CCFtpAgentAttr.ENGINE_HOST_NAME, this.configXML);
		if (null == this.engineHostName)
		{
			throw new Exception(CCFtpAgentAttr.ENGINE_HOST_NAME + " element not found in configuration data: " + this.configXML);
		}
		// Stored trimmed, so a whitespace-only element is reported as having no value.
		this.engineHostName = this.engineHostName.trim();
		if (0 == this.engineHostName.length())
		{
			throw new Exception(CCFtpAgentAttr.ENGINE_HOST_NAME + " has no value in configuration data: " + this.configXML);
		}
	}

	/**
	* Retrieve the listening IP port number for the engine, used to establish
	* connections from the agent.
	*
	* @return The IP port number
	*/
	public int getEngineServicePort()
	{
		return this.engineServicePort;
	}

	/**
	* Set the value for the IP port number of the engine listening port, used
	* as the destination for connections to the engine side.
	*/
	private void setEngineServicePort() throws Exception
	{
		String s = XMLUtil.extractElement(CCFtpAgentAttr.ENGINE_SERVICE_PORT, this.configXML);
		if (null == s)
		{
			throw new Exception(CCFtpAgentAttr.ENGINE_SERVICE_PORT + " element not found in configuration data: " + this.configXML);
		}
		if (0 == s.trim().length())
		{
			throw new Exception(CCFtpAgentAttr.ENGINE_SERVICE_PORT + " has no value in configuration data: " + this.configXML);
		}
		try
		{
			// Surrounding whitespace is allowed: " 8443 " parses to 8443, while "84a" fails.
			this.engineServicePort = Integer.parseInt(s.trim());
		}
		catch (NumberFormatException ex)
		{
			throw new Exception(CCFtpAgentAttr.ENGINE_SERVICE_PORT + " has invalid value specified: " + this.configXML);
		}
	}

	/**
	* Retrieve the configured range of IP port numbers to be used as the
	* source of outbound connections.
	*
	* @return The configured range of IP port numbers
	*/
	public PortRange getSourcePort()
	{
		return this.sourcePort;
	}

	// This next one is the only one whose config element is optional
	/**
	* Set the range of configured IP port numbers to be used as the source of
	* connections established by the agent.
	*/
	private void setSourcePort() throws Exception
	{
		String s = XMLUtil.extractElement(CCFtpAgentAttr.SOURCE_PORT, this.configXML);
		// An absent or blank element leaves sourcePort null, and getSourcePort returns null.
		if ( (null == s) || (0 == s.trim().length()) )
		{
			this.sourcePort = null;
		}
		else
		{
			try
			{
				// Only IllegalArgumentException from PortRange is rewrapped with the element name;
				// other exceptions propagate unchanged.
				this.sourcePort = new PortRange(s);
			}
			catch (IllegalArgumentException ex)
			{
				throw new Exception(CCFtpAgentAttr.SOURCE_PORT + " has invalid value specified - " + ex.getMessage() + ": " + this.configXML);
			}
		}
	}
}
