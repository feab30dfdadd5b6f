/*
 * Runs as an agent service that registers itself with the shared agent context when built, then
 * reads its XML configuration when started. startService runs the parent startup first and then
 * parses a service id, a type, an hour and a month count. Parse failures are only logged, so
 * fields not yet set keep their earlier values, which is zero for both numbers on a fresh
 * instance. The two numbers are read through the management interface getters.
 */
package com.ibm.admincenter.license;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import org.w3c.dom.Document;

public class LicenseDataCollectorService extends AbstractServiceImpl implements
		LicenseDataCollectorServiceMBean, ConfigurationChangedListener {

	static final Logger logger = LogManager
			.getLogger(LicenseDataCollectorService.class);
	private String serviceId = null;
	private String serviceType = null;
	private int summarizeAfterCalendarMonths;
	private int utcHour;

	/**
	 * The registration happens here, before any configuration has been read.
	 */
	public LicenseDataCollectorService() {
		SCCAgentContext.setLicenseDataCollectorService(this);
	}

	/**
	 * A missing or blank value yields the default, while text such as "abc" raises CCFG003E with
	 * the key and the XML.
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String xml,
			String key, int defaultValue) throws ConfigServiceException {
		int value = defaultValue;
		String s = xpathHelper.getStringVal(key);

		if (s == null || 0 == s.trim().length()) {
			return value;
		}

		try {
			value = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new ConfigServiceException(
					new EngineMessage("CCFG003E", key, xml));
		}

		return value;
	}

	@Override
	public String getName() {
		return "LicenseDataCollectorService";
	}

	@Override
	public String getServiceId() {
		// Returns a fixed id, not the serviceId value read from the configuration.
		return "LicenseDataCollectorService";
	}

	/**
	 * A missing value returns the default, or fails with CCFG001E when the default is null.
	 * Present but blank text always fails with CCFG003E, even when a default exists.
	 */
	private String getStringValue(CachedXPathHelper xpathHelper, String xml,
			String key, String defaultValue) throws ConfigServiceException {
		String string = xpathHelper.getStringVal(key);

		if (string == null) {
			if (defaultValue == null) {
				throw new ConfigServiceException(
						new EngineMessage("CCFG001E", key, xml));
			} else {
				return defaultValue;
			}
		} else if (0 == string.trim().length()) {
			throw new ConfigServiceException(
					new EngineMessage("CCFG003E", key, xml));
		}

		return string;
	}

	@Override
	public int getSummarizeAfterCalendarMonths() {
		return summarizeAfterCalendarMonths;
	}

	@Override
	public int getUtcHour() {
		return utcHour;
	}

	@Override
	public void onConfigurationChanged(ClusterEvent e) {

	}

	private void parseConfigXML(String xml) throws ConfigServiceException {
		Document configuration = null;
		// A parse exception and a null document both become a ConfigServiceException, and the null
		// case uses code CCFG002E.
		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new ConfigServiceException(ex);
		}
		if (null == configuration) {
			throw new ConfigServiceException(
					new EngineMessage("CCFG002E", xml));
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		// A null default makes both serviceId and serviceType required elements.
		serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		serviceType = getStringValue(xpathHelper, xml, "/service/serviceType",
				null);
		// When the elements are absent or blank, the hour is 1 and the month count is 3.
		utcHour = getIntValue(xpathHelper, xml, "/service/utcHour", 1);
		summarizeAfterCalendarMonths = getIntValue(xpathHelper, xml,
				"/service/summarizeAfterCalendarMonths", 3);

	}

	@Override
	public void startService(String xml) throws Exception {
		super.startService(xml);
		try {
			// An exception here is only logged, so startup goes on with unset or partly set
			// fields.
			parseConfigXML(xml);
		} catch (Exception e) {
			logger.error("Error while initializing LicenseDataCollectorService ");
			logger.error(e.getMessage());
		}

	}
}
