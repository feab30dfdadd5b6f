package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.Version;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.management.ObjectName;

/**
 * Searches through all versions for trusted certs (type 8) and certs (type 7) looking for dates close to expiring. If it finds any, a warning message is sent in the node notification
 */
public class CertExpiryCheckTask extends Task {

	private static final String CERT_START = "-----BEGIN CERTIFICATE-----";
	private static final int CERT_START_LEN = CERT_START.length();

	private static final String CERT_END = "-----END CERTIFICATE-----";
	private static final int CERT_END_LEN = CERT_END.length();
	
	/**
	 * This is 86,400,000 ms, which fits in an int, so the product does not overflow.
	 */
	private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
	
	private static Logger logger;
	
	public CertExpiryCheckTask(NodeConfigService nodeConfigService){
		super(nodeConfigService);
		// We need the Logger.  The NodeConfigService has one, and preferable to use that one because then the logs contain info about the SCC Node on which we're running.
		if (nodeConfigService != null) {
			logger = nodeConfigService.getLogger();
		}
		else {
			logger = Logger.Factory.getLogger(NodeConfigService.class);
		}
	}


	@Override
	public void perform() throws Throwable {
		logger.debug("*********** CertExpiryCheckTask running ***********");
		// Only do this when all of the node services have started succesfully
		while(!SCCAgent.getInstance().isAllNodeServicesStarted()){
			try {
				logger.debug("CertExpiryCheckTask waiting until all node services have started before beginning...");
				Thread.sleep(1000 * 60); // 1 minute
			} catch(InterruptedException ie) {;} // Intentionally trap/ignore this
		}
		
		// Trusted certificates are checked before certificates. Each pass uses its own parameter
		// keys and message ID.
		checkForExpiringCerts(8, "trusted.cert.label", "trusted.cert.data", "CCFG229I");
		checkForExpiringCerts(7, "cert.label", "cert.data", "CCFG230I");
		
		logger.debug("*********** CertExpiryCheckTask complete ***********");
	}
	
	
	private void checkForExpiringCerts(int objectType, String nameKey, String dataKey, String messageID) {

		logger.debug("CheckForExpiringCerts(" + objectType + ", " + nameKey + ", " + dataKey + ", " + messageID + ")");
		
		// Get all servers that have objects of the given type
		NodeConfigService nodeConfigService = getNodeConfigService();
		Calendar cal = Calendar.getInstance();
		List<String> servers = nodeConfigService.getServers(objectType);
		logger.debug("Servers that may have this type of cert: " + servers);
		
		for (String server: servers){
			logger.debug("Working on server: " + server);
			String label = null; // Certificate name
			String certText = null; // Certificate text
			Version version = nodeConfigService.getVersion(server, objectType);
			logger.debug("Version = " + version);
			// Only need to do further processing if the node actually HAS a version with this type of certificate data
			if (version != null) {
				int daysUntilExpiryWarning = getCertificateExpiry(server); // Get days until expiry warning from the Node
				logger.debug("Days Until Expiry Warning = " + daysUntilExpiryWarning);
				// The threshold is recomputed for each server because each node supplies its own
				// warning window.
				cal.setTime(new Date());
				cal.add(Calendar.DATE, daysUntilExpiryWarning); // Add X days to the current date
				Date initiateCertExpiryNotificationTime = cal.getTime(); // This is when the warning will first be issued: current date + the number of days before expiry
				logger.debug("Initiate Certificate Expiry Notification time = " + initiateCertExpiryNotificationTime);
				List<ConfigObject> configObjects = version.getObjects();
				logger.debug("ConfigObjects = " + configObjects);
				for (ConfigObject configObject: configObjects) {
					// Reset for each object so a label or text from the previous object never
					// carries over. If a parameter name repeats, the last value wins.
					label = null;
					certText = null;
					List<Parameter> values = configObject.getParms();
					for (Parameter value: values) {
						if (nameKey.equals(value.getName())) {
							label = value.getValue();  // Get the label from the object
						}
						if (dataKey.equals(value.getName())) {
							certText = value.getValue();  // Get the certificate text from the object
						}						
					}
					logger.debug("Certificate name = " + label);
					logger.debug("Certificate text = " + certText);
					try {
						// One data value may hold several certificates. The warning is driven by
						// the one that expires soonest.
						Date earliestExpiry = null;
						// A null certText throws here and is caught and logged below, so one bad
						// object does not stop the remaining objects or servers.
						List<X509Certificate> certs = getCerts(certText);
						for (X509Certificate cert: certs) {
							Date notAfter = cert.getNotAfter();  // This is when the certificate will expire
							if (earliestExpiry == null) {
								earliestExpiry = notAfter;
							} else if (notAfter.before(earliestExpiry)) {
								earliestExpiry = notAfter;
							}
							logger.debug("Certificate found in text expires on " + notAfter + ", current earliest expiry is " + earliestExpiry);
						}
						// Warn when the soonest expiry falls before now plus the node's warning
						// window. For example, a 30-day window warns for anything expiring within
						// the next 30 days, including certificates that have already expired.
						if (earliestExpiry != null && earliestExpiry.before(initiateCertExpiryNotificationTime)) {
							long expiryNumberOfMilliseconds = earliestExpiry.getTime() - System.currentTimeMillis(); // Get the amount of time that the certificate will expire (in milliseconds)
							// Integer division truncates, so 36 hours left gives 1 day and 20
							// hours gives 0. An expiry that has already passed gives a negative
							// count, which is clamped to 0 below.
							long daysLeft = expiryNumberOfMilliseconds/MILLISECONDS_PER_DAY;
							if(daysLeft<1){
								daysLeft=0;
							}
							// Issue the warning
							SCCNotification notif = new SCCNotification(this);
							EngineMessage msg = new EngineMessage(messageID, server, label, earliestExpiry.toString(), Long.toString(daysLeft));
							notif.setDateTime();
							notif.setEventType("5");
							notif.setShortText(msg.getMessage());
							notif.setMsgId(messageID);
							notif.setNodeId(server);
							notif.setNodeType(getNodeType(server));
							notif.setDaysBeforeExpiry(Long.toString(daysLeft)); // Number of days left until the certificate expires
							logger.debug("Certificate expires in " + expiryNumberOfMilliseconds/MILLISECONDS_PER_DAY + " days so broadcasting: " + notif.toXml());
							nodeConfigService.broadcastNotificaton(notif);
						}
					} catch (Exception e) {
						logger.error("Exception parsing certificate.  Expiration date indeterminable.  ServerID: " + server + "  Name: " + nameKey + "  Certificate name: " + label + "  Certificate text = |" + certText + "|  Error: " + e.getMessage());
					}
				} // for (all ConfigObjects)
			}
		} // for (all servers)
	}
	
	
	private List<X509Certificate> getCerts(String certText) throws CertificateException {
		List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		// Parse the certificate text to get all certificates
		StringBuilder sb = new StringBuilder("");
		int start, end;
		// Each pass cuts out one BEGIN/END block and keeps the rest of the text. Once what is left
		// is no longer than both markers together, it cannot hold another block. Text outside the
		// markers is dropped.
		while (certText.length() > CERT_START_LEN + CERT_END_LEN) {
			start = certText.indexOf(CERT_START);
			int endIndex = certText.indexOf(CERT_END);
			if(start < 0 || endIndex < 0) {
				break;
			}
			end = endIndex + CERT_END_LEN;
			// Blocks are joined again with a line separator, so the factory reads them as one
			// stream of concatenated PEM certificates.
			sb.append(certText.substring(start, end)).append(Util.LINE_SEP);
			certText = certText.substring(end);
		}

		// Read each certificate from the certificate text and put it in a list
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes());
		@SuppressWarnings("unchecked")
		Collection<X509Certificate> certs = (Collection<X509Certificate>) cf.generateCertificates(is);
		certificates.addAll(certs);
		return certificates;
	}
	
	
	/**
	 * Asks the node over JMX for its warning window in days. On any failure, including a null
	 * object name when there is no agent, it falls back to the agent's remembered value, or to 60
	 * when there is no agent.
	 */
	private int getCertificateExpiry(String nodeID) {
		ObjectName nodeService = SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
		int days;
		try {
			// Try to invoke the API on the Node
			days = ((Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getCertificateExpiry", null, null)).intValue();
		} catch (Exception e) {
			// Couldn't talk to the Node.  Get the remembered value (60 if there is no agent)
			days = SCCAgentContext.getSCCAgent() == null ? 60 : SCCAgentContext.getSCCAgent().getCertificateExpiry();
			logger.error("Error invoking getCertificateExpiry() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage() );
		}
		return days;
	}


	/**
	 * Returns the node type as a string for the notification. Any failure to invoke yields "0".
	 */
	private String getNodeType(String nodeID) {
		int nodeType = 0;
		ObjectName nodeService = SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
		try {
			nodeType = ((Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getNodeType", null, null)).intValue();
		} catch (Exception e) {
			logger.error("Error invoking getNodeType() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage());
		}
		return Integer.toString(nodeType);
	}

}
