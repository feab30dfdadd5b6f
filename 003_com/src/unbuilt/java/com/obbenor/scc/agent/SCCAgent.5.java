/*
 * Guards engine startup and shutdown for an agent that keeps its state in a shared database. At
 * startup a lock row in CCC_INFO records which host and port owns the database, and a second
 * engine is refused. Adapter protocol data is read from a gis.conf held in the files table; a copy
 * found only on disk is moved into the table first. Shutdown cancels the stats timer, stops
 * optional companion servers, broadcasts a shutdown event and then tears down each service domain.
 * At exit the config folder is zipped once, and keystores can be checked for expired,
 * not-yet-valid or soon-to-expire certificates, with the results logged and broadcast.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.scc.common.util.NetworkUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the agent's root service and also takes part as node service monitor,
 * configuration-change listener and server-reassignment listener.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
        ConfigurationChangedListener, ServerReassignedListener {

	/**
	 * loggerName is not declared here and comes from the inherited type; most startup and shutdown
	 * messages go both to this logger and to startupLogger.
	 */
	protected static Logger logger = Logger.Factory.getLogger(loggerName);
	protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
	/**
	 * Drives the node services domain, which destroyService stops and destroys after the system
	 * and JMX domains.
	 */
	public static NodeServiceController nodeServiceController;

	protected static ServiceController serviceController;
	protected ConfigMgr configMgr;

	/**
	 * Static, so conf.zip is refreshed at most once per JVM even if backupConfFolder is reached
	 * from more than one path.
	 */
	public static boolean configFolderBackupDone = false;
	private static String NEW_LINE = System.getProperty("line.separator");
	
	/**
	 * Named timer thread for stats updates; stopService cancels it, and a cancelled Timer cannot
	 * be scheduled again.
	 */
	private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");
	
	/**
     * This method checks if another Engine or some other Application is using the database. Only one ICC engine can be
     * running against one database 
     */
    private void isDBUsedByAnotherEngine() {

        // Check if external database is being used by another application, if yes, fails with a message
        // we will be using the CCC_INFO table to store the host,port info
        final String ENGINE_LOCK = "ENGINE_LOCK";
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        // The lock row is keyed by VERSION_NUMBER = ENGINE_LOCK, and its LAST_MODIFIED column is
        // reused to hold the owner as "host;port".
        String sql = "SELECT * FROM CCC_INFO WHERE VERSION_NUMBER = \'" + ENGINE_LOCK + "\'";
        String engineHost = NetworkUtil.getLocalHostname(); // engine host
        // A missing hostname becomes the text "null", so both the stored value and the later
        // comparison still have a string to work with.
        if (engineHost == null) {
            engineHost = "null";
        }
        EngineConnection engineConnection = new EngineConnection();
        // Concatenation turns the int port into text so it can be compared with the port part of
        // the stored value, e.g. host srv1 and port 58080 give "srv1;58080".
        String enginePort = engineConnection.getConnectorPort()+""; // engine port

        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            String hostName = null;
            String port = null;
            // Counts every matching row but parses only the first one, so any error message names
            // the first recorded owner.
            int rowCount = 0;
            if (rs != null) {
                while (rs.next()) {
                    rowCount++;
                    if (rowCount <= 1) {
                        String temp = rs.getString("LAST_MODIFIED"); // host+port is stored in this column
                        if (temp != null) {
                            // The first field of the split is the host and the second is the port.
                            String[] vals = temp.split(";");
                            hostName = vals[0];
                            port = vals[1];
                        }
                    }
                }
            }
            // With no lock row, this engine takes the lock by inserting its own host and port.
            if (rowCount == 0) { // No row found, then insert new row and return
                String insertSql = "INSERT INTO CCC_INFO(VERSION_NUMBER, LAST_MODIFIED) VALUES (\'" + ENGINE_LOCK
                        + "\',\'" + (engineHost + ";" + enginePort) + "\')";
                Statement insertStmt = con.createStatement();
                try {
                    insertStmt.executeUpdate(insertSql);
                } finally {
                    insertStmt.close();
                }
            } else if(rowCount == 1){            	
            	// Host is compared without case and port exactly; a difference in either throws,
            	// which stops startup with the clear-lock hint.
            	if (!engineHost.equalsIgnoreCase(hostName) || !enginePort.equals(port)) {
                	logger.error("It is not the same engine ...");
                	throw new RuntimeException(
                			"Another IBM Control Center engine is already using this database and the database is locked by the engine running on host "+hostName+" and port "+port+". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
                } else {
                	logger.info("It is the same engine starting again...");
                }
            } else if(rowCount > 1) {
            	throw new RuntimeException(
            			"Another IBM Control Center engine is already using this database and the database is locked by the engine running on host "+hostName+" and port "+port+". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {

                }
            }
            // The connection goes back to the pool through freeConnection rather than being closed
            // here.
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {

                }
            }
        }
    }
    
	/**
	 * Fills two maps owned by the caller: m maps each protocol to a list of adapter types, and the
	 * lookup map maps each type to a comma-separated string of protocols. For example, entries
	 * (P1, A) and (P2, A) give m {P1:[A], P2:[A]} and lookup {A:"P1, P2"}. IO or XML errors print
	 * a stack trace and can leave the maps partly filled.
	 */
	protected void prepareAdapterTypeInfo(Map m, Map adapterTypeProtocolLookupMap) {
		final String GIS_CONF = "gis.conf";
		try {
			// The database copy of gis.conf is preferred; the file system is read only when the
			// database has none.
			String xmlFromDB = FilesTableAdapter.getInstance().findContentByPathAndName(
					configMgr.getNodeServicesDirectoryName(), GIS_CONF);
			Files fileAddedToDB = null;
			String xmlFromFile = null;
			if (null == xmlFromDB) {// check in file system and migrate into DB
				File gis = getGISInfoFile();
				if (gis.exists()) {
					StringBuffer sb = FileUtil.readFile(gis);
					xmlFromFile = sb.toString();
					if (xmlFromFile != null) {
						CCFile configFile = new CCFileImpl(configMgr.getNodeServicesDirectoryName(), GIS_CONF,
								xmlFromFile);
						try {
							fileAddedToDB = FilesTableAdapter.getInstance().create(configFile);
						} catch (SCCException e) {
							e.printStackTrace();
						}
					}
				}
			}

			File gisConfFile = new File(configMgr.getNodeServicesDirectoryName() + NodeServiceConstants.FILE_SEP
					+ GIS_CONF);
			// After a successful migration the disk file is moved aside. When the database already
			// had the content, the disk copy is deleted so the two cannot drift apart.
			if (fileAddedToDB != null) {// move gis.conf out of the way after migrating to DB
				AbstractEntityTableAdapter.moveToImported(gisConfFile);
			} else if (xmlFromDB != null) {
				logger.info(GIS_CONF + " already exists in DB and so removing from file system...");
				gisConfFile.delete();
			}
			
			String xml = null;
			// Database content wins; otherwise the disk content is used, and with neither nothing
			// is parsed.
			xml = (xmlFromDB == null) ? xmlFromFile : xmlFromDB;

			if (xml != null) {
				Document gisconf = XMLUtil.getDocument(xml);
				CachedXPathHelper xpathh = new CachedXPathHelper(gisconf);
				// Each adapter element supplies a protocol child and a type child.
				NodeList l = xpathh.getNodeList("/gisInfo/adapterList/adapter", gisconf);
				for (int i = 0; i < l.getLength(); i++) {
					Node node = l.item(i);
					CachedXPathHelper xpath = new CachedXPathHelper(node);
					String p = xpath.getStringVal("protocol");
					String adapter = xpath.getStringVal("type");
					// The same type listed twice under one protocol is added to that protocol's
					// list twice.
					if (m.containsKey(p)) {
						List adapters = (List) m.get(p);
						adapters.add(adapter);
					} else {
						List adapters = new ArrayList();
						adapters.add(adapter);
						m.put(p, adapters);
					}
					// A type seen under a further protocol has that protocol appended after ", ".
					if (!adapterTypeProtocolLookupMap.containsKey(adapter)) {
						adapterTypeProtocolLookupMap.put(adapter, p);
					} else {
						String ep = (String) adapterTypeProtocolLookupMap.get(adapter);
						String newp = ep + ", " + p;
						adapterTypeProtocolLookupMap.put(adapter, newp);
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ComponentException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Shutdown order: resolve the user for the shutdown message, cancel the stats timer, log the
	 * message, stop the companion servers, broadcast the event, then pause.
	 */
	@Override
	protected void stopService() {
		String engineUser = System.getProperty("user.name");
		// Falls back to "unknown" when the user.name property is missing.
		String userID = (engineUser == null) ? "unknown" : engineUser;
		try {
			// A login ID from the context checker, when present, replaces the OS user; a failure
			// here is logged and shutdown carries on.
			if (SCCAgentContext.getSccContextChecker() != null) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (userID == null) {
					userID = (engineUser == null) ? "unknown" : engineUser;
				}
			}
		} catch (Exception e) {
			logger.error(e);
			startupLogger.error(e);
		}
		statusUpdateTimer.cancel();		//Cancelling the stats updater timer task
		EngineMessage msg = new EngineMessage("CCTR083E", userID);
		logger.error(msg);
		startupLogger.error(msg);
		System.out.println(msg.getMessage());
		boolean isAutoStopWLP = true;
		// When the auto-stop property is absent, the web app server is stopped by default; only an
		// explicit value is read through isTrue.
		if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
			isAutoStopWLP = true;
		} else {
			isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
		}
		if (isAutoStopWLP) {
			try {
				System.out.println("Stopping Web App Server ....");
				// This stopper thread is started but not joined, so shutdown goes on while it
				// runs.
				WLPStopper stopper = new WLPStopper();
				stopper.start();
			} catch (Throwable e) {
				logger.warn("Error while stopping Web App Server ..." + e.getMessage());
			}
		} else {
			System.out.println("Web App Server is not stopped(since Auto Stop is set to false) ...");
		}
		// The second server is stopped only when both its installed and configured flags are done.
		// Its stopper thread is joined, so shutdown waits for it.
		if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
			if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
				try {
					System.out.println("Stopping Cognos Web App Server ....");
					CognosStopper stopper = new CognosStopper();
					stopper.start();
					stopper.join();
				} catch (Throwable e) {
					logger.warn("Error while stopping Cognos Web App Server ..." + e.getMessage());
				}
			} else {
				logger.info("Cognos has not been configured... nothing to stop");
			}
		} else {
			logger.info("Cognos has not been installed... nothing to stop");
		}
		// The shutdown message is broadcast with the agent's name and instance as source.
		ServiceUtil.broadcastEvent(this, 5, msg, "ControlCenter", "shutdown", 
				SCCAgent.getInstance().getName(), SCCAgent.getInstance());

		try {
			// Pauses five seconds after the broadcast before returning; an interrupt only prints
			// its trace.
			Thread.sleep(5000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs and prints an events-per-second estimate. Each timing query is capped at 100 rows, and
	 * its loop keeps the last row read.
	 */
	private void printProcessingRate() {
		final String START_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY EVENT_ID";
		final String END_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
		final String COUNT_SEL = "SELECT COUNT(*) FROM EVENTS";
		final int max_rows = 100;

		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();

			PreparedStatement ps = con.prepareStatement(START_SEL);
			ps.setMaxRows(max_rows);
			ResultSet rs = ps.executeQuery();
			long startTime = 0;
			if (rs != null) {
				while (rs.next()) {
					// Leaves the ACTIONS_COMPLETED of the 100th row by EVENT_ID, or of the last
					// row if there are fewer.
					startTime = rs.getLong(1);
				}
			}
			rs.close();
			rs = null;
			logger.info("Start Time =" + startTime);
			ps = con.prepareStatement(END_SEL);
			ps.setMaxRows(max_rows);
			rs = ps.executeQuery();
			long endTime = 0;
			if (rs != null) {
				while (rs.next()) {
					// The newest-first query leaves endTime as the 100th-newest value, so the two
					// 100-row windows are skipped.
					endTime = rs.getLong(1);
				}
			}
			rs.close();
			rs = null;
			logger.info("End Time =" + endTime);
			long totalTime = endTime - startTime;

			ps = con.prepareStatement(COUNT_SEL);
			rs = ps.executeQuery();
			int totalRows = 0;
			if (rs != null) {
				while (rs.next()) {
					totalRows = rs.getInt(1);
				}
			}
			rs.close();
			rs = null;

			// Removes the 200 rows of the two windows from the count, matching the span between
			// the two timings.
			totalRows = totalRows - (max_rows * 2);

			// The values are treated as milliseconds and truncated to whole seconds. Example:
			// 10,200 rows, start 1,000,000 and end 1,051,000 give 51 s, 10,000 rows and a rate of
			// about 196.08. A span under 1000 ms or 200 or fewer rows leaves the rate at 0.
			totalTime = totalTime / 1000;
			double processRate = 0;
			if (totalRows > 0 && totalTime > 0) {
				processRate = (double) (totalRows * 1.0) / (double) (totalTime * 1.0);
			}
			logger.info("Timings : totalTime = " + totalTime + " and totalRows = " + totalRows);
			System.out.println("Processing Rate = " + processRate);
			logger.info("Processing Rate = " + processRate);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

	/**
	 * Stops the basic service, then stops the system, JMX and node domains, then destroys them in
	 * the same order, and backs up conf last. The first exception skips every later step,
	 * including the backup.
	 */
	@Override
	public void destroyService() {
		try {
			stopBasicService();
			serviceController.stopServices(getSystemServicesDomainName());
			serviceController.stopServices(getJMXServicesDomainName());
			nodeServiceController.stopServices(getNodeServicesDomainName());
			serviceController.destroyServices(getSystemServicesDomainName());
			serviceController.destroyServices(getJMXServicesDomainName());
			nodeServiceController.destroyServices(getNodeServicesDomainName());
			backupConfFolder();
		} catch (Exception e) {
			logger.error(new EngineMessage("CCTR032E"), e);
			startupLogger.error(new EngineMessage("CCTR032E"), e);
		}
	}

	/**
	 * Paths are relative to the working directory. Any existing conf.zip is renamed to
	 * conf.zip.old, the config root is zipped into a new conf.zip, and the old copy is deleted
	 * only once the new one exists.
	 */
	public void backupConfFolder() {
		if (!configFolderBackupDone) {
			// refresh the zip file for the conf folder on exit
			try {
				String zippedFileName = "conf.zip";
				String oldZippedFileName = zippedFileName + ".old";
				File oldZippedFile = new File(oldZippedFileName);
				File zippedFile = new File(zippedFileName);
				if (zippedFile.exists()) {
					zippedFile.renameTo(oldZippedFile);
				}
				zippedFile = new File(zippedFileName);
				// Logs the rename only when conf.zip is gone afterwards.
				if (!zippedFile.exists()) {
					String info = "Successfully renamed the zip file";
					logger.info(info);
					startupLogger.info(info);
				}
				ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName);
				if (zippedFile.exists()) {
					String info = "Successfully created new zip file";
					logger.info(info);
					startupLogger.info(info);
					// on successful creation try deleting old file name
					// if deleting of old zip file is failed then that is not an issue as we have
					// created a new zip file
					try {
						// A failed delete of the old copy only warns, because the new zip is
						// already in place.
						oldZippedFile.delete();
					} catch (Throwable t) {
						String warn = "Warning: Could not remove old backup file." + t.getMessage();
						logger.warn(warn);
						startupLogger.warn(warn);
					}
				}
			} catch (Throwable t) {
				// exception occurred while zipping the conf folder so nothing to do here
				String warn = "Warning: Could not backup conf folder." + t.getMessage();
				logger.warn(warn);
				startupLogger.warn(warn);
			}
			// Set even after a failed backup, so there is no retry within the same process.
			configFolderBackupDone = true;
		}

	}
	
	/* Method to validate SSL keystore and truststore.
	 * Incase of any error during validation, warning messages will be logged only.
	 */
	private static void validateStore(String storeType, String storeFile, String storePass) {
		X509Certificate cert = null;
		// Builds one multi-line report that is logged as a single warning at the end, or earlier
		// if the store cannot be opened.
		StringBuffer certWarning = new StringBuffer();
		String message = "Validating " + storeType + " " + storeFile;
		certWarning.append(NEW_LINE + message);
		File keyStoreFile = new File(storeFile);

		boolean storeError = false;
		// A missing store file only adds a note to the report; nothing is broadcast.
		if (keyStoreFile.exists()) { // If the store file does not exist, validation is skipped.
			try {
				// Check if store file accessible with given password
				JKSUtil jksUtil = new JKSUtil();
				// The same password is passed as both the store password and the key password.
				boolean canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
				if (!canRead) {
					storeError = true;
					message = "Warning: Cannot access the " + storeType + "(" + storeFile + ") with the given password.";
					certWarning.append(NEW_LINE + message);
					InstallUtil.p(message);
				}
			} catch (Exception ex) {
				storeError = true;
				message = "Warning: Error encountered accessing the " + storeType + "(" + storeFile
						+ ") with the given password.";
				certWarning.append(NEW_LINE + message);
				InstallUtil.p(message);
			}

			// If store file cannot be accessed, exit and log warning.
			if (storeError) {
				logger.warn(certWarning.toString());
				return;
			}

			try {
				// Get keystore
				KeyStore destKS = loadKeystore(keyStoreFile, storePass, KeyStore.getDefaultType());
				Map<String, X509Certificate> expired = new HashMap<String, X509Certificate>();
				Map<String, X509Certificate> soonToExpire = new HashMap<String, X509Certificate>();
				Map<String, X509Certificate> notYetValid = new HashMap<String, X509Certificate>();

				// Load all aliases, check validity of each certificate
				Enumeration<String> enumeration = destKS.aliases();
				while (enumeration.hasMoreElements()) {
					String alias = (String) enumeration.nextElement();
					// Each alias's entry is cast to an X509 certificate.
					cert = (X509Certificate) destKS.getCertificate(alias);
					Date end = cert.getNotAfter();
					try {
						// checkValidity tests against the current time; expired and not-yet-valid
						// certificates are caught into their own maps.
						cert.checkValidity();
						// certificate is still valid. Check if it expires within 30 days.
						Calendar c = new GregorianCalendar();
						c.add(Calendar.DATE, 30);
						Date nowPlus30Days = c.getTime();
						// A certificate still valid but ending no later than 30 days from now
						// counts as soon to expire; the exact 30-day point counts too. One ending
						// in 10 days is listed, one ending in 31 days is not.
						if (!end.after(nowPlus30Days))
							soonToExpire.put(alias, cert);

					} catch (CertificateExpiredException cee) {
						expired.put(alias, cert);
					} catch (CertificateNotYetValidException cny) {
						notYetValid.put(alias, cert);
					}
				}

				// Log and broadcast warnings for expired, soon-to-expire and not-yet-valid
				// certificate(s).
				certWarning.append(NEW_LINE + "******************************** " + storeType
						+ " Validation **********************************************************");
				// Sections are appended in a fixed order: expired, not yet valid, then soon to
				// expire.
				if (!expired.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(expired, storeType, "CCTR143I"));
				}
				if (!notYetValid.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(notYetValid, storeType, "CCTR145I"));
				}
				if (!soonToExpire.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(soonToExpire, storeType, "CCTR144I"));
				}

				// The all-valid line is added only when all three maps are empty.
				if (expired.isEmpty() && notYetValid.isEmpty() && soonToExpire.isEmpty()) {
					certWarning.append(NEW_LINE + "All ICC certificates are valid");
				}
				certWarning.append(NEW_LINE
						+ "****************************************************************************************************************");

			} catch (Exception e1) {
				// A load or iteration failure adds a note, and the report is still logged below.
				message = "Cannot load the " + storeType + " (" + storeFile + ") with the given password.";
				certWarning.append(NEW_LINE + message);
				InstallUtil.p(message);
			}
		} else {
			certWarning.append(NEW_LINE + storeType + " file " + storeFile
					+ " does not exist. No further validation will be done.");
		}

		logger.warn(certWarning.toString());
	}
	
	// logAndBroadcastCertWarning method logs and broadcasts expired certificate or
	// soon to be expired certificate or certificate that is not yet valid.
	private static StringBuffer logAndBroadcastCertWarning(Map invalidCerts, String storeType, String msgId) {
		StringBuffer sb = new StringBuffer();
		String blankSpace = "        ";
		// The message id picks the header text; an id outside the three cases gets the generic
		// failed-validation header.
		switch (msgId) {
		case "CCTR143I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates have expired:");
			break;
		case "CCTR144I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates are going to expire within 30 days:");			
			break;
		case "CCTR145I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates are not yet valid:");			
			break;
		default: sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates failed validation:");
		}
					
		// For each entry, in HashMap order and not sorted, the certificate is broadcast with its
		// own message and then added as an alias line.
		Iterator ic = invalidCerts.entrySet().iterator();
		while (ic.hasNext()) {
			Map.Entry e = (Map.Entry) ic.next();
			X509Certificate cert = (X509Certificate) e.getValue();
			// The range joins the notBefore and notAfter dates in Date.toString form.
			String dateRange = cert.getNotBefore() + " to " + cert.getNotAfter();
			Message msg = new EngineMessage(msgId, storeType, (String) e.getKey(), dateRange);
			// Broadcast
			SCCAgent.broadcastCCStatusNotification(msg, cert);
			// Log
			sb.append(NEW_LINE + blankSpace + "Alias: " + (String) e.getKey() + ", Certificate Dates: " + dateRange);
		}
		return sb;
	}		

	// Gets keystore object using given keyStoreLocation
	private static KeyStore loadKeystore(File keyStoreLocation, String passphrase, String type) throws IOException {

		// The stream is opened before the try, so a missing or unreadable file throws IOException
		// to the caller rather than returning null.
		FileInputStream in = new FileInputStream(keyStoreLocation);
		try {
			KeyStore destKS = KeyStore.getInstance(type);
			destKS.load(in, passphrase.toCharArray());
			return destKS;
		} catch (Exception e) {
			String msg = "Error while initializing keystore " + keyStoreLocation + " " + e.toString();
			logger.error(msg, e);
			return null;
		} finally {
			// Closes the stream on both the success and the failure path.
			in.close();
		}
	}
}
