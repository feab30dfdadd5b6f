/*
 * Scans stored node-configuration versions for PEM certificates that expire within each server's
 * warning window, and broadcasts a notification for each one found. perform waits until all node
 * services have started, then runs checkForExpiringCerts for object type 8 with the trusted-cert
 * keys and for type 7 with the cert keys. For each server holding a version of that type, it reads
 * each config object's label and data parameters, parses the data with getCerts and takes the
 * earliest notAfter date. That date is compared with now plus the server's warning days, which
 * getCertificateExpiry fetches through the MBean server; getNodeType fetches the notification's
 * node type the same way.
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

public class CertExpiryCheckTask extends Task
{

  /**
   * PEM boundary markers; getCerts copies each block from the start marker through the end marker.
   */
  private final static String      CERT_START         = "-----BEGIN CERTIFICATE-----";

  private final static int         CERT_START_LEN     = CERT_START.length();

  private final static String      CERT_END           = "-----END CERTIFICATE-----";

  private final static int         CERT_END_LEN       = CERT_END.length();

  /**
   * 1000 * 60 * 60 * 24 = 86,400,000, which fits in int, so the int multiplication does not
   * overflow before widening to long.
   */
  private final static long        MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;

  /**
   * Static and reassigned by every constructor call, so all instances log through the logger of
   * the most recently constructed task.
   */
  private static Logger            logger;

  public CertExpiryCheckTask(NodeConfigService nodeConfigService)
  {
    super(nodeConfigService);
    // With no service, fall back to a logger keyed on the NodeConfigService class.
    if (nodeConfigService != null)
      logger = nodeConfigService.getLogger();
    else
      logger = Logger.Factory.getLogger(NodeConfigService.class);
  }

  @Override
  public void perform() throws Throwable
  {

    logger.debug("*********** CertExpiryCheckTask running ***********");

    // Polls once a minute; an interrupt is swallowed, so the loop keeps waiting rather than ending
    // the task.
    while (!SCCAgent.getInstance().isAllNodeServicesStarted()) {
      try {
        logger.debug("CertExpiryCheckTask waiting until all node services have started before beginning...");
        Thread.sleep(60 * 1000);
      } catch (InterruptedException e) {
         // do nothing
      }
    }

    // Trusted certificates are checked first, then the node's own certificates, each with its own
    // message ID.
    checkForExpiringCerts(8, "trusted.cert.label", "trusted.cert.data", "CCFG229I");
    checkForExpiringCerts(7, "cert.label", "cert.data", "CCFG230I");
  }
  
  private void checkForExpiringCerts(int objectType, 
                                     String nameKey,
                                     String dataKey, 
                                     String messageID)
  {
    logger.debug("CheckForExpiringCerts(" + objectType + ", " + nameKey + ", " + dataKey + ", " + messageID + ")");
    
    NodeConfigService nodeConfigService = getNodeConfigService();
    Calendar cal = Calendar.getInstance();
    List<String> servers = nodeConfigService.getServers(objectType);
    logger.debug("Servers that may have this type of cert: " + servers);
    for (String server : servers) {
      logger.debug("Working on server: " + server);
      Version version = nodeConfigService.getVersion(server, objectType);
      logger.debug("Version = " + version);
      if (version != null) {
        // find the server-specific days until expiry warning
        int daysUntilExpiryWarning = getCertificateExpiry(server);
        logger.debug("Days Until Expiry Warning = " + daysUntilExpiryWarning);
        
        // The same Calendar is reused for every server, so it is reset to now before the server's
        // warning days are added; e.g. a warning of 30 days makes the threshold 30 days from now.
        cal.setTime(new Date());
        cal.add(Calendar.DATE, daysUntilExpiryWarning);
        Date initiateCertExpiryNotificationTime = cal.getTime();
        logger.debug("Initiate Certificate Expiry Notification time = " + initiateCertExpiryNotificationTime);
        
        List<ConfigObject> configObjects = version.getObjects();
        logger.debug("ConfigObjects = " + configObjects);

        for (ConfigObject configObject : configObjects) {

          // find the certificate name and data
          String label = null;
          String certText = null;
          List<Parameter> values = configObject.getParms();
          // If a key appears more than once, the last matching parameter wins.
          for (Parameter value : values) {
            if (nameKey.equals(value.getName()))
              label = value.getValue();
            if (dataKey.equals(value.getName()))
              certText = value.getValue();
          }
          logger.debug("Certificate name = " + label);
          logger.debug("Certificate text = " + certText);
          // Objects without data are skipped; an object with data but no label still proceeds and
          // passes a null label into the message.
          if (certText == null)
            continue; // no certificate data in this config object
          
          try {
            Date earliestExpiry = null; // this will contain the soonest
                                        // expiration date of all the certs found
                                        // in the certificate text
  
            // From the certificate text, extract all contained certificates
            List<X509Certificate> certs = getCerts(certText);
            // A data value may hold a chain of several certificates; only the one that expires
            // soonest decides the warning.
            for (X509Certificate cert : certs) {
              Date notAfter = cert.getNotAfter();
              if (earliestExpiry == null)
                earliestExpiry = notAfter; // this should be the first cert found
                                           // in the cert text
              else if (notAfter.before(earliestExpiry))
                earliestExpiry = notAfter; // we found another one that expires
                                           // sooner
              logger.debug("Certificate found in text expires on " + notAfter + ", current earliest expiry is " + earliestExpiry);
            }
            // earliestExpiry stays null when the text held no complete certificate block, so
            // nothing is sent.
            if (earliestExpiry != null && earliestExpiry.before(initiateCertExpiryNotificationTime)) {
              // send notification
              long expiryNumberOfMilliseconds = earliestExpiry.getTime() - System.currentTimeMillis();
              // Integer division truncates toward zero: 36 hours left gives 1 day, 10 hours gives
              // 0, and an already expired cert at -30 hours gives -1, which the floor below turns
              // into 0.
              long daysLeft = expiryNumberOfMilliseconds / MILLISECONDS_PER_DAY;
              if (daysLeft < 1)
                daysLeft = 0; // set the floor to 0.
              SCCNotification notif = new SCCNotification(this);
              EngineMessage msg = new EngineMessage(messageID, server, label, earliestExpiry.toString(), Long.toString(daysLeft));

              notif.setDateTime();
              notif.setEventType("5");
              notif.setShortText(msg.getMessage());
              notif.setMsgId(messageID);
              notif.setNodeId(server);
              notif.setNodeType(getNodeType(server));
              notif.setDaysBeforeExpiry(Long.toString(daysLeft));

              logger.debug("Certificate expires in " + expiryNumberOfMilliseconds / MILLISECONDS_PER_DAY + " days so broadcasting: " + notif.toXml());
              nodeConfigService.broadcastNotificaton(notif);
            }
          } catch (CertificateException e) {
            // A parse failure skips only this config object; the remaining objects and servers are
            // still checked.
            logger.error("Exception parsing certificate.  Expiration date indeterminable.  ServerID: " + server + "  Name: " + nameKey + "  Error: " + e.getMessage());
          }
        }
      }
    }
  }

  private List<X509Certificate> getCerts(String certText) throws CertificateException
  {

    List<X509Certificate> certificates = new ArrayList<X509Certificate>();

    StringBuilder sb = new StringBuilder("");
    // Extract Certificates from certificate text.
    while (certText.length() > (CERT_START_LEN + CERT_END_LEN)) {
      int start = certText.indexOf(CERT_START);
      int end = certText.indexOf(CERT_END);

      if (start >= 0 && end >= 0) {
        end += CERT_END_LEN;
        sb.append(certText.substring(start, end)).append(Util.LINE_SEP);
        certText = certText.substring(end);
      }
      else
        break; // no further complete certificate in the remaining text
    }

    CertificateFactory cf = CertificateFactory.getInstance("X.509"); // create cert factory

    // Converts the text to bytes with the platform default charset; PEM text is ASCII, so the byte
    // values do not depend on it.
    ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes()); // load InputStream with generated cert text

    @SuppressWarnings("unchecked")
    Collection<X509Certificate> certs = (Collection<X509Certificate>) cf.generateCertificates(is); // generate certificates

    certificates.addAll(certs); // add the certificates to the list of certificates

    return certificates;
  }

  private int getCertificateExpiry(String nodeID)
  {
    int days;
    // The ObjectName is null when there is no agent; the invoke below then fails and the catch
    // supplies the fallback.
    ObjectName nodeService = SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
    try {
      Integer expiryDays = (Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getCertificateExpiry", null, null);
      days = expiryDays.intValue();
    } catch (Exception e) {
      // On any failure, use the agent-wide warning days, or 60 when no agent exists.
      days = (SCCAgentContext.getSCCAgent() == null) ? 60 : SCCAgentContext.getSCCAgent().getCertificateExpiry();

      logger.error("Error invoking getCertificateExpiry() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage());
    }
    return days;
  }
  
  private String getNodeType(String nodeID)
  {
    // Stays 0 if the MBean call fails, so the notification then reports node type "0".
    int nodeType = 0;
    ObjectName nodeService = SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
    try {
      Integer type = (Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getNodeType", null, null);
      nodeType = type.intValue();
    } catch (Exception e) {

      logger.error("Error invoking getNodeType() on " + (nodeService != null ? nodeService.toString() : nodeID) + "  Error: " + e.getMessage());
    }
    return Integer.toString(nodeType);
  }
}
