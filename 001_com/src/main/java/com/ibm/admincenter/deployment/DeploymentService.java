/*
 * Reads the service XML into polling intervals, batch and threshold settings, then starts three
 * monitor threads that read those settings back through SCCAgentContext. The constructor registers
 * the instance in SCCAgentContext, and startService parses before it starts the threads, so the
 * threads see parsed values. A parse or start failure is only logged, so the service still reports
 * started but no monitor runs.
 */
package com.ibm.admincenter.deployment;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import org.w3c.dom.Document;

public class DeploymentService extends AbstractServiceImpl implements DeploymentServiceMBean,
		ConfigurationChangedListener {

	private static final String DEPLOYMENT_SERVICE = "DeploymentService";

	private static final Logger logger = Logger.Factory.getLogger(DEPLOYMENT_SERVICE);

	private String serviceId = null;

	private String serviceType = null;

	private int batchSize;

	private int failurePercentage;

	private int osaEventPollingInterval;
	/**
	 * DeploymentJobMonitor treats this as seconds and multiplies it by 1000 before each sleep, so
	 * the default 60 gives a 60000 ms pause between polls.
	 */
	private int deploymentJobPollingInterval;
	private int lastOSAPollingInterval;
	private int agentRestCallMaxNumberOfTime;
	private int agentRestCallTimeIntervwal;
	private int lastOSARecivedTimeDifferenceToMarkJobFailed;

	public static String SERVICE_DEF_FILE_NAME = "DeploymentService.xml";

	/**
	 * Registering here lets the monitor threads reach the getters through
	 * SCCAgentContext.getDeploymentService(); every int setting stays 0 until parseConfigXML runs.
	 */
	public DeploymentService() {
		SCCAgentContext.setDeploymentService(this);
	}

	@Override
	public void startService(String xml) throws Exception {
		// The base class starts first; if parseConfigXML throws, the exception is logged here and
		// startScheduler is skipped.
		super.startService(xml);
		try {
			parseConfigXML(xml);
			startScheduler();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void startScheduler() {

		try {

			/** call Deployment Job Monitor thread */
			DeploymentJobMonitor deploymentJobMonitor = new DeploymentJobMonitor();
			deploymentJobMonitor.setName("DeploymentJobMonitor");
			deploymentJobMonitor.start();
			// Waits SECONDS_TO_MILISECONDS, a 1000 ms pause, after the job monitor starts and
			// before the other two monitors start.
			Thread.sleep(DeploymentServiceConstant.SECONDS_TO_MILISECONDS);

			/* Calling OSA Unprocessed Event Monitor thread */
			OSAUnprocessedEventMonitor oSAUnprocessedEventMonitor = new OSAUnprocessedEventMonitor();
			oSAUnprocessedEventMonitor.setName("OSAUnprocessedEventMonitor");
			oSAUnprocessedEventMonitor.start();

			/* Calling Job OSA Monitor thread */
			JobOSAMonitor jobOSAMonitor = new JobOSAMonitor();
			jobOSAMonitor.setName("JobOSAMonitor");
			jobOSAMonitor.start();

		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Empty, so the settings are read only once, in startService.
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {

	}

	@Override
	public String getName() {
		return DEPLOYMENT_SERVICE;
	}

	@Override
	public String getServiceId() {
		// Until parsing succeeds this falls back to the service name; a successful parse always
		// sets a non-null serviceId.
		return (serviceId != null) ? serviceId : DEPLOYMENT_SERVICE;
	}

	private void parseConfigXML(String xml) throws ConfigServiceException {
		Document configuration = null;

		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			logger.error(ex);
			throw new ConfigServiceException(ex);
		}
		if (null == configuration) {
			throw new ConfigServiceException(new EngineMessage("CCFG002E", xml));
		}

		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		// serviceId and serviceType pass a null default, so a missing element throws CCFG001E and
		// aborts the rest of the parse, while a missing int setting takes its default. Fields are
		// assigned in this order, so a failure leaves only the earlier ones set.
		this.serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		this.serviceType = getStringValue(xpathHelper, xml, "/service/serviceType", null);
		this.batchSize = getIntValue(xpathHelper, xml, "/service/batchSize", 10);
		this.failurePercentage = getIntValue(xpathHelper, xml, "/service/failurePercentage", 40);
		this.osaEventPollingInterval = getIntValue(xpathHelper, xml, "/service/osaEventPollingInterval", 60);
		this.deploymentJobPollingInterval = getIntValue(xpathHelper, xml, "/service/deploymentJobPollingInterval", 60);
		this.lastOSAPollingInterval = getIntValue(xpathHelper, xml, "/service/lastOSAPollingIntervalInSec", 60);
		this.agentRestCallMaxNumberOfTime = getIntValue(xpathHelper, xml, "/service/AgentRestCallMaxNumberOfTime", 3);
		this.agentRestCallTimeIntervwal = getIntValue(xpathHelper, xml, "/service/timeBeforeNextRestCallInSec", 60);
		// Read from an element whose name differs from the field; the default is 600.
		this.lastOSARecivedTimeDifferenceToMarkJobFailed = getIntValue(xpathHelper, xml,
				"/service/lastOSARecivedTimeDifferenceInSecToMarkJobFailed", 600);

	}

	private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue)
			throws ConfigServiceException {
		String string = xpathHelper.getStringVal(key);
		// A missing element gives the default, or CCFG001E when the default is null.
		if (string == null) {
			if (defaultValue == null) {
				throw new ConfigServiceException(new EngineMessage("CCFG001E", key, xml));
			}
			return defaultValue;
		}

		// Whitespace-only text throws CCFG003E even when a default exists; other text is returned
		// untrimmed.
		if (0 == string.trim().length()) {
			throw new ConfigServiceException(new EngineMessage("CCFG003E", key, xml));
		}

		return string;
	}

	private int getIntValue(CachedXPathHelper xpathHelper, String xml, String key, int defaultValue)
			throws ConfigServiceException {
		int value = defaultValue;

		String text = xpathHelper.getStringVal(key);

		// Missing or blank text keeps the default. The text is not trimmed before parsing, so "
		// 30" makes Integer.parseInt fail and throws CCFG003E.
		if (text != null && 0 != text.trim().length()) {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				throw new ConfigServiceException(new EngineMessage("CCFG003E", key, xml));
			}
		}
		return value;
	}

	@Override
	public int getOSAEventPollingInterval() {
		return this.osaEventPollingInterval;
	}

	@Override
	public int getLastOSAPollingInterval() {
		return this.lastOSAPollingInterval;
	}

	@Override
	public int getBatchSize() {
		return batchSize;
	}

	@Override
	public int getFailurePercentage() {
		return this.failurePercentage;
	}

	@Override
	public int getDeploymentJobPollingInterval() {
		return deploymentJobPollingInterval;
	}

	@Override
	public int getAgentRestCallMaxNumberOfTime() {
		return this.agentRestCallMaxNumberOfTime;
	}

	@Override
	public int getAgentRestCallTimeInterval() {
		// Backed by the field filled from /service/timeBeforeNextRestCallInSec, default 60.
		return this.agentRestCallTimeIntervwal;
	}

	@Override
	public int getLastOSARecivedTimeDifferenceToMarkJobFailed() {
		return this.lastOSARecivedTimeDifferenceToMarkJobFailed;
	}

	@Override
	protected void stopService() {
		super.stopService();
	}

}
