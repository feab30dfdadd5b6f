/*
 * Scans stored node configuration for PEM certificate text and broadcasts a notification for each
 * config object whose earliest-expiring certificate falls inside a per-server warning window.
 * perform waits until the agent reports all node services started, then runs the same check twice:
 * object type 8 with the trusted.cert keys and message CCFG229I, then type 7 with the cert keys
 * and CCFG230I. For each server, the warning window and the node type come from MBean operations
 * on that server's node service. Certificate text is cut at its BEGIN/END markers and parsed with
 * the standard X.509 CertificateFactory. A parse failure is logged and skips only that object.
 */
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

public class CertExpiryCheckTask extends Task {
   private static final String CERT_START = "-----BEGIN CERTIFICATE-----";
   private static final int CERT_START_LEN = CERT_START.length();
   private static final String CERT_END = "-----END CERTIFICATE-----";
   private static final int CERT_END_LEN = CERT_END.length();
   
   private static final long MILLISECONDS_PER_DAY = 24*60*60*1000L;
   
   /**
    * Static, and reassigned by every constructor call, so all instances log through whichever
    * logger was assigned last.
    */
   private static Logger logger;
   
   
   
   /**
    * With a null service, logging falls back to the logger obtained for the NodeConfigService
    * class.
    */
   public CertExpiryCheckTask(NodeConfigService nodeConfigService) {
      super(nodeConfigService);
      if (nodeConfigService != null) {
         logger = nodeConfigService.getLogger();
      } else {
         logger = Logger.Factory.getLogger(NodeConfigService.class);
      }
   }
   
   /**
    * Main driver of the task
    */
   public void perform() throws Throwable {
      logger.debug("*********** CertExpiryCheckTask running ***********");
      // Before we begin, we must make sure that all of the Node MBeans are available for querying
      while (!SCCAgent.getInstance().isAllNodeServicesStarted()) {
         try {
            logger.debug("CertExpiryCheckTask waiting until all node services have started before beginning...");
            Thread.sleep(60000);
         } catch (InterruptedException e) {
            // Nothing to do . . . just proceed
         }
      }
      // Trusted certificates (type 8) are checked before node certificates (type 7); each call
      // covers every server that the service lists for that type.
      checkForExpiringCerts(8, "trusted.cert.label", "trusted.cert.data", "CCFG229I");
      checkForExpiringCerts(7, "cert.label", "cert.data", "CCFG230I");
      logger.debug("*********** CertExpiryCheckTask complete ***********");
   }
   
   /**
    * objectType selects which config objects are read, nameKey and dataKey are the parameter names
    * holding the label and the PEM text, and messageID picks both the message text and the
    * notification's message ID.
    */
   private void checkForExpiringCerts(int objectType, String nameKey, String dataKey, String messageID) {
      logger.debug("CheckForExpiringCerts(" + objectType + ", " + nameKey + ", " + dataKey + ", " + messageID + ")");
      NodeConfigService nodeConfigService = getNodeConfigService();
      // One Calendar is reused for every server; it is reset to the current time before each
      // server's window is added.
      Calendar cal = Calendar.getInstance();
      // Get the serverIDs which may have certificates
      List<String> servers = nodeConfigService.getServers(objectType);
      logger.debug("Servers that may have this type of cert: " + servers);
      for (String server : servers) {
         logger.debug("Working on server: " + server);
         Version version = nodeConfigService.getVersion(server, objectType);
         logger.debug("Version = " + version);
         // A server with no stored version for this object type is skipped entirely.
         if (version != null) {
            // Find out how many days ahead we should warn the user (Per server)
            int daysUntilExpiryWarning = getCertificateExpiry(server);
            logger.debug("Days Until Expiry Warning = " + daysUntilExpiryWarning);
            // Set the date we should warn 
            cal.setTime(new Date());
            // Example: with a 30-day window the threshold is now plus 30 days, and any object
            // whose earliest notAfter is before that threshold is reported.
            cal.add(Calendar.DATE, daysUntilExpiryWarning);
            // Are we within the warning window -> send notification
            Date initiateCertExpiryNotificationTime = cal.getTime();
            logger.debug("Initiate Certificate Expiry Notification time = " + initiateCertExpiryNotificationTime);
            List<ConfigObject> configObjects = version.getObjects();
            logger.debug("ConfigObjects = " + configObjects);
            for (ConfigObject configObject : configObjects) {
               String label = null;
               String certText = null;
               List<Parameter> values = configObject.getParms();
               // If a parameter name repeats, the last value wins; a missing key leaves label or
               // certText null.
               for (Parameter value : values) {
                  if (nameKey.equals(value.getName())) {
                     label = value.getValue();
                  }
                  if (dataKey.equals(value.getName())) {
                     certText = value.getValue();
                  }
               }
               logger.debug("Certificate name = " + label);
               logger.debug("Certificate text = " + certText);
               try {
                  // Find the earliest expiry date in the cert list
                  Date earliestExpiry = null;
                  List<X509Certificate> certs = getCerts(certText);
                  for (X509Certificate cert: certs) {
                     Date notAfter = cert.getNotAfter();
                     // Only the soonest notAfter across every certificate in the text is used, so
                     // a chain is reported by its first-expiring member.
                     if (earliestExpiry == null || notAfter.before(earliestExpiry)) {
                        earliestExpiry = notAfter;
                     }
                     logger.debug("Certificate found in text expires on " + notAfter + ", current earliest expiry is " + earliestExpiry);
                  }
                  if (earliestExpiry != null) {
                     if (earliestExpiry.before(initiateCertExpiryNotificationTime)) {

                        // The certificate will expire in warning window -> Broadcast
                        // Create the notification data object
                        long expiryNumberOfMilliseconds = earliestExpiry.getTime() - System.currentTimeMillis();
                        // Integer division truncates: 36 hours left gives 1 day. A certificate
                        // that has already expired gives a negative count, which is clamped to 0,
                        // so expired certificates are still reported.
                        long daysLeft = expiryNumberOfMilliseconds / MILLISECONDS_PER_DAY;
                        if(daysLeft < 1)
                        	daysLeft = 0;
                        SCCNotification notif = new SCCNotification(this);
                        EngineMessage msg = new EngineMessage(messageID, server, 
        						label, earliestExpiry.toString(),Long.toString(daysLeft));
                        notif.setDateTime();
                        notif.setEventType("5");
                        notif.setShortText(msg.getMessage());
        				notif.setMsgId(messageID);
        				notif.setNodeId(server);
        				// Each notification triggers a separate MBean call to look up the server's
        				// node type.
        				notif.setNodeType(getNodeType(server));
        				notif.setDaysBeforeExpiry(Long.toString(daysLeft));
                        // The logged day count is the raw division, so unlike daysLeft it can be
                        // negative.
                        logger.debug("Certificate expires in " + expiryNumberOfMilliseconds/MILLISECONDS_PER_DAY + " days so broadcasting: " + notif.toXml());
                        nodeConfigService.broadcastNotificaton(notif);
                     }
                  }
               } catch (CertificateException e) {
                  // The log names the parameter key rather than the certificate label, because the
                  // label may be null.
                  logger.error("Exception parsing certificate.  Expiration date indeterminable.  ServerID: " + server + "  Name: " + nameKey + "  Error: " + e.getMessage());
               }
            }
         }
      }
   }

   /**
    * Copies each block from a BEGIN marker through the next END marker, joined with line
    * separators, then parses the combined text in one pass. Text outside the markers is dropped.
    */
   private List<X509Certificate> getCerts(String certText) throws CertificateException {
      List<X509Certificate> certificates = new ArrayList<X509Certificate>();
      
      StringBuilder sb = new StringBuilder("");
      // Find the cert boundaries for browsing thru them
      int start, end;
      // The loop ends when the remaining text is no longer than the two markers combined, when
      // either marker is missing, or when the input is null; in each case, only the blocks
      // gathered so far are parsed.
      while (certText != null && certText.length() > (CERT_START_LEN + CERT_END_LEN)) {
         start = certText.indexOf(CERT_START);
         end = certText.indexOf(CERT_END);
         // Make sure we have both indexes
         if ((start < 0) || (end < 0))
            break;
         // The END marker's length is added so that the substring includes the marker itself and
         // the next search starts after it.
         end += CERT_END_LEN;
         // Grab the cert component in which we are interested
         sb.append(certText.substring(start, end)).append(Util.LINE_SEP);
         // Set the certText so we can get the next cert if there is one.
         certText = (certText.substring(end));         
      }

      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes());
      Collection<X509Certificate> certs = (Collection<X509Certificate>) cf.generateCertificates(is);
      certificates.addAll(certs);
      
      return certificates;
   }

   /**
    * Any exception from the invocation, including a result that is not an Integer or a null
    * result, falls back to the agent-wide default, or to 60 days when there is no agent.
    */
   private int getCertificateExpiry(String nodeID) {
      ObjectName nodeService = (SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID));
     int days;
     try {
        days = (Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getCertificateExpiry", null, null);
     } catch (Exception e) {
        days = (SCCAgentContext.getSCCAgent() == null ? 60 : SCCAgentContext.getSCCAgent().getCertificateExpiry());
        logger.error("Error invoking getCertificateExpiry() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage());
      }
      return days;
   }
   private String getNodeType(String nodeID) {
	   int nodeType=0;
	      ObjectName nodeService = (SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID));
	      try {
	    	  // On any failure the error is logged and "0" is returned.
	    	  nodeType = (Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getNodeType", null, null);
	    	  } catch (Exception e) {
	    		  logger.error("Error invoking getNodeType() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage());
	    		  }	   
	      return Integer.toString(nodeType);
   }
}
