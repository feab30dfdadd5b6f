package com.obbenor.scc.agent.services.seas;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.ServiceConstants;
import com.obbenor.scc.common.SeasServiceException;

/**
 * The SEAS service's settings, read from its configuration XML: the primary and alternate SEAS
 * host and port, whether the connection is secure, and the SEAS profile to authenticate with.
 */
public class SeasServiceAttr implements ServiceConstants {

	private final String serviceConfiguration;
	private final String serviceId;
	private final String primaryAddress;
	private final Integer primaryPort;
	private final String alternateAddress;
	private final Integer alternatePort;
	private final boolean secureConnection;
	private final String seasProfileName;

	public SeasServiceAttr(String xml) throws SeasServiceException {
		if (xml == null) {
			throw new SeasServiceException("No SEAS service configuration");
		}
		serviceConfiguration = xml;
		serviceId = XMLUtil.extractElement("serviceId", xml);
		primaryAddress = XMLUtil.extractElement(SEAS_PRIMARY_ADDRESS, xml);
		primaryPort = toPort(XMLUtil.extractElement(SEAS_PRIMARY_PORT, xml));
		alternateAddress = XMLUtil.extractElement(SEAS_ALTERNATE_ADDRESS, xml);
		alternatePort = toPort(XMLUtil.extractElement(SEAS_ALTERNATE_PORT, xml));
		secureConnection = Boolean.parseBoolean(XMLUtil.extractElement(SEAS_SECURE_CONNECTION, xml));
		seasProfileName = XMLUtil.extractElement(SEAS_PROFILE_NAME, xml);
	}

	private static Integer toPort(String port) throws SeasServiceException {
		if (port == null || port.trim().length() == 0) {
			return null;
		}
		try {
			return Integer.valueOf(port.trim());
		} catch (NumberFormatException e) {
			throw new SeasServiceException("Invalid SEAS port: " + port);
		}
	}

	public String getServiceConfiguration() {
		return serviceConfiguration;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getPrimaryAddress() {
		return primaryAddress;
	}

	public Integer getPrimaryPort() {
		return primaryPort;
	}

	public String getAlternateAddress() {
		return alternateAddress;
	}

	public Integer getAlternatePort() {
		return alternatePort;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public String getSEASProfileName() {
		return seasProfileName;
	}
}
