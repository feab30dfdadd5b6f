/*
 * Keeps this event processor connected to a Cognos server from a background timer thread, and
 * configures the local server when that is the one used. The task retries connectToCognos every 60
 * seconds until it succeeds, then checks once a minute. A failed ping drops the connector and
 * restarts the retries, an expired login triggers a fresh logon, and otherwise the server's
 * database row is refreshed as a heartbeat. Each attempt holds a database lock keyed by processor
 * id and tries the server recorded as active first. It then falls back to the local server, which
 * gets data source, model, tuning, workspaces, roles and deployments.
 */
package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.profiler.task.MeasuredTimerTask;
import com.ibm.tenx.app.admin.config.model.Property;
import com.ibm.tenx.db.ObjectQuery;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.archive.CognosDeploymentManager;
import com.obbenor.scc.agent.services.cognos.datasources.CognosDataSourceandModelFactory;
import com.obbenor.scc.agent.services.cognos.datasources.DataSourceforCognosReports;
import com.obbenor.scc.agent.services.cognos.metadatamodels.MetadataModel;
import com.obbenor.scc.agent.services.cognos.tuning.CognosServerTuning;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceCreator;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceRoleManager;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceSCCUserManager;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * One instance owns one timer thread, and runMeasured's loops never exit on their own. So, unless
 * a Throwable escapes, that single run does all the connecting and monitoring for the life of the
 * process.
 */
public class CognosConnectionTask {
	private CognosConnector cognosConnector;
	private CognosReportService serviceHandler;
	
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private Timer timer;
	/**
	 * The same interval is used between failed connection attempts and between health checks, and
	 * it is divided by 1000 for the log message.
	 */
	public static final int SLEEP_INTERVAL = 60*1000; //60 seconds
	/**
	 * This is only the threshold for the one-time failure event, not a cap: the retry loop keeps
	 * going after it is reached.
	 */
	private int MAX_RETRIES = 30; 
	/**
	 * Key of the shared database property that stores the id of the event processor holding the
	 * connection lock; an empty value means the lock is free.
	 */
	public static final String COGNOS_CONN_LOCK = "COGNOS_CONN_LOCK";
	
	/**
	 * Set in initDataSource only after a data source was created successfully, so it stays null
	 * until then.
	 */
	private MetadataModel modelHandler = null;

	/**
	 * The first run starts after millis and is due again every millis, but runMeasured keeps the
	 * thread until a Throwable escapes. serviceHandler is not set here, so setServiceHandler has
	 * to be called before millis elapse; otherwise the task's first use of it throws, and that run
	 * is logged and ended.
	 */
	public CognosConnectionTask(CognosConnector connect, long millis) {
		setConnection(connect);
    	timer = new Timer("CognosConnectionTimer"); 
        timer.schedule(new CognosConnectionTimerTask(), millis, millis);
	}
	
	/**
	 * Counts connection attempts in the current outage; it is reset to 0 when a ping fails and is
	 * printed in connectToCognos's error log. Only the timer thread changes it.
	 */
	private int attemptTimes = 0;
	/**
	 * Runs on the timer thread in two nested phases: a retry loop until connected, then a
	 * monitoring loop until a ping fails, after which the outer loop starts retrying again.
	 */
	class CognosConnectionTimerTask extends MeasuredTimerTask {

		@Override
		public void runMeasured() {
			try {
				// Reconnect whenever the current Cognos instance becomes unavailable
				while (true) {
					// Retry phase: each pass counts one attempt and either leaves on success or
					// sleeps a full interval before trying again.
					while (true) {
						attemptTimes++;
						if (connectToCognos()) {
							break;
						}
						// The failure event fires once per outage, on the attempt where attemptTimes
						// reaches MAX_RETRIES - 1 (29), whether that attempt threw or returned false.
						// With 60-second sleeps this is at least 28 minutes after the first attempt.
						// Retries continue past it.
						if (attemptTimes == MAX_RETRIES - 1) {
							CognosReportService.generateCognosConnectionFailureEvent(MAX_RETRIES);
						}
						logger.info("Cannot connect to any COGNOS instance, sleep 60 seconds and retry.");
						Thread.sleep(SLEEP_INTERVAL);
					}
					
					//Connection Succeed
					serviceHandler.setState(3);
					logger.info("Cognos Report Server is ready to use!");
					// Monitoring phase: the first check happens one full interval after
					// connecting, not straight away.
					while (true) {
						Thread.sleep(SLEEP_INTERVAL);
						logger.info("Periodically connect to: " + cognosConnector.CM_URL);
						// A null ping result is the only outage signal. It resets the state and
						// the attempt counter, and nulls the connector so the next connectToCognos
						// builds a fresh one instead of reusing the broken one.
						if (cognosConnector.pingCognosServer() == null) {
							serviceHandler.setState(0);
							attemptTimes = 0;
							logger.info(cognosConnector.CM_URL + " is not available. Begin to connect to other COGNOS Instance.");
							cognosConnector = null;
							break;
						}
						
						boolean reloginRequired = false;
						// An expired login is not treated as an outage. The connection is kept,
						// and connectToCognos(true) logs in again while skipping the local
						// configuration step. A failed re-login is only logged, and monitoring
						// carries on.
						boolean loginExpired = testIfCognosLoginExpired();
						if (loginExpired) {
							reloginRequired = true;
							if (connectToCognos(reloginRequired)) {
								logger.info("ICC login to Cognos had expired, so we logged in again.");
							}
							else {
								logger.error("ICC login to Cognos had expired, but our attempts at logging in again failed.");
							}						
						}

						// Runs on every healthy check and rewrites the Cognos server row with
						// ACTIVE_STARTED and a new check-in time, which is what other processors
						// read as liveness. Passing false leaves the stored web address untouched.
						markCurrentCognosActive(false);
						logger.info(cognosConnector.CM_URL + " is still available. Sleep " + SLEEP_INTERVAL/1000 + " seconds and recheck."); 
					}
				}
			} catch (Throwable e) {
				logger.info("Unexpected Exception: " + e.getMessage());
				logger.error(e);
			}
		}
	}
	
	/**
	 * Sends a small role query to the content manager and treats only a fault whose SOAP body text
	 * contains CM-CAM-4005 as an expired login. A successful query, any other fault, a fault
	 * without headers, or a plain RemoteException all give false, so connection problems are left
	 * to the ping check.
	 */
	private boolean testIfCognosLoginExpired() {
		boolean loginExpired = false;
		PropEnum props[] =
		{
			PropEnum.searchPath, PropEnum.defaultName
		};		
		
		try {
			logger.debug("Starting test query to Cognos to see if login is still valid.");
			// The query result is discarded; the call is made only to see whether and how it
			// fails.
			cognosConnector.getCMService().query(	new SearchPathMultipleObject("CAMID(\"SCC_Cognos:\")/role"), props, new Sort[0], new QueryOptions());
		}
		catch (AxisFault af) {
			logger.debug("Got error while querying Cognos to test if login is still valid. Error: "+af.getMessage());
			List headersList = af.getHeaders();
			if (headersList != null && headersList.size() > 0) {
				Iterator iter = headersList.iterator();
				while(iter.hasNext()){
					Object header = iter.next();
					if(header instanceof SOAPHeaderElement) {
						SOAPHeaderElement she = (SOAPHeaderElement)header;
						SOAPEnvelope se = she.getEnvelope();
						
						try {
							SOAPBody sb = (SOAPBody)se.getBody();
							String errorCode = sb.toString();
							// The whole body is rendered as text and searched, so the check
							// depends on the message wording appearing in that text rather than on
							// a parsed fault code.
							if (errorCode.indexOf("CM-CAM-4005 Unable to authenticate") >= 0) {
								logger.info("Checking to see if login is still valid and got error CM-CAM-4005 Unable to authenticate");
								loginExpired = true;
							}
							else {
								logger.info("Checking to see if login is still valid and got error "+errorCode);
							}
						} catch (SOAPException e) {
							logger.error("Got SOAP exception while checking to see if login is still valid.  Error: "+e.getMessage());
						}
					}
				}
			}
		}
		catch (RemoteException remoteEx) {
			logger.debug("Got Remote Exception while querying Cognos to test if login is still valid. Error: "+remoteEx.getMessage());
		}		
		
		return loginExpired;
	}
	
	/*
	 * Determines whose Cognos server is used and performs some configuration 
	 * @return true successfully connect to the cognos server
	 * @return false unable to connect to the the cognos server
	 */
	private boolean connectToCognos() throws Exception {
		// Used by the retry loop; false means a successful local connection is followed by the
		// full configuration step.
		return connectToCognos(false);
	}
	
	/**
	 * Order matters: take the cross-processor lock, make sure a connector exists, try the server
	 * recorded as active, and only then fall back to the local server. A successful connection to
	 * the recorded active server returns true at once, without any configuration. Configuration
	 * runs only after a local connection and only when relogin is false. Exceptions become false,
	 * and the lock is released in every case.
	 */
	private boolean connectToCognos(boolean relogin) throws Exception {
		try {
		    // Returning false here still runs the finally block, but releaseCognosLock clears the
		    // property only when it holds this processor's id, so another holder's lock is kept.
		    if (!acquireCognosLock()) {
		    	return false;
		    }

			/*
			 * Step 1: create the connection if there is none yet
			 */
			if(cognosConnector == null)
			{
			  logger.info("Creating a new connection to the local Cognos BI Server.");
			  cognosConnector = new CognosConnector();
			}

			/*
			 * Step 2: try to log in to the Active Cognos Server from CCMaster
			 */
			logger.info("Try to log on to the Active Cognos BI server now.");
			if (connectToActiveCognosServer()) {
				return true;
			}

			/*
			 * Step 3: try to create/login to the local Cognos
			 */
			if (!connectToLocalCognosServer()) {
				return false;
			}
				
		    // Step 4: reset the datasource, tune Cognos
		    if (!relogin) {
		    	logger.info("STARTED: Configuration of Cognos BI server");
		    	
		    	// An exception from an unguarded step in initDataSource or initLocalCognos skips
		    	// markCurrentCognosActive(true) and makes this attempt return false, so the next
		    	// retry runs the whole configuration again.
		    	initDataSource();
		      
		    	// initialize workspaces and prepare package for immediate use
		    	initLocalCognos();
	      
		    	// Marking with isLocal true also stores this installation's web start address in
		    	// the server row.
		    	markCurrentCognosActive(true);
		    	logger.info("FINISHED: Configuration of Cognos BI server");
		    }
		} catch (Exception ex) {
			logger.error("Attempt " + attemptTimes + ": Error on logging to the local Cognos BI server: " + ex);
			// The failure event is raised by the retry loop in runMeasured.
			return false;
		} finally {
		    // Notify the other EP cognos is ready
			releaseCognosLock();
		}
		
		return true;

	}
	
	/*
	 * Checks whether the local dispatcher is the active content manager
	 */
	public boolean localCognosInActiveMode() {
		boolean result = false;
		
		String localDispatcherHostname = CognosURLBuilder.getLocalDispatcherHostName();
		if (localDispatcherHostname == null || localDispatcherHostname.length() == 0) {
			result = false;
		}
		else {
			int localDispatcherPort = CognosURLBuilder.getLocalDispatcherPort();
			String localUrl = localDispatcherHostname +":"+ Integer.toString (localDispatcherPort);
			try {
				result = cognosConnector.getCMService().getActiveContentManager().contains(localUrl.toLowerCase());
				logger.info("Local Dispatcher: "+localUrl);
				logger.info("Active Dispatcher: "+ cognosConnector.getCMService().getActiveContentManager());
			} catch (Exception cause) {
				logger.error(cause);
			}
		}
		
		return result;
	}
	
	/*
	 * To log on the local Cognos Server
	 */
	private boolean connectToLocalCognosServer() throws Exception {
	  // Always passes false, so the success log reports a first connection rather than a re-login.
	  return connectToLocalCognosServer(false);
	}
	
	/*
	 * To log on the local Cognos Server
	 */
	private boolean connectToLocalCognosServer(boolean relogin) throws Exception {
		boolean isConnected = false;
		logger.info("Attempting to connect to the local Cognos BI Server");
		// The builder is switched to local mode before connecting, mirroring
		// connectToActiveCognosServer, which sets it to false along with the active host and port.
		CognosURLBuilder.setConnectedToLocalCognos(true);
		if ( cognosConnector.connectToCognosServer() != null ) {
			isConnected = true;
		}
		if ( isConnected) {
			cognosConnector.setConnectedToLocalCognos(true);
			serviceHandler.setConnection(cognosConnector); // Cognos Bus becomes available on each new, successful connection
			if ( serviceHandler.logontoCognosServer(cognosConnector) &&
		    		localCognosInActiveMode()) {
		    	CognosWorkspaceCreator.init(cognosConnector);
		    	CognosWorkspaceRoleManager.init(cognosConnector);
		    	CognosWorkspaceSCCUserManager.init(cognosConnector, true);
		    	
			    if (relogin) {
			    	logger.info("Successfully reconnected and logged in again to the local Cognos BI Server");
			    } else { 
			    	logger.info("Successfully connected to the local Cognos BI Server");
			    	logger.info("Wait for ICC to configure the local Cognos BI Server before attempting to use Cognos Reports");
			    }
			    return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/*
	 * To log on the Active Cognos Server online
	 */
	private boolean connectToActiveCognosServer() {
		Server cognosServer = getActiveCognosFromDB();
		if ( cognosServer != null) {
			String hostName = cognosServer.getHostName();
			if (hostName == null) {
				hostName = cognosServer.getSecureHostName();
			}
			Integer port = cognosServer.getPort();
			if (port == null) {
				port = cognosServer.getSecurePort();
			}

			try {
				CognosURLBuilder.setActiveCognosInfo(hostName, port);
				CognosURLBuilder.setConnectedToLocalCognos(false);
				if( cognosConnector.connectToCognosServer() == null ) {
					// Can't connect to the server, mark it inactive
					markActiveCognosToNotActive(cognosServer);
					return false;
				}
				else {
					cognosConnector.setConnectedToLocalCognos(false);
					serviceHandler.setConnection(cognosConnector); // Cognos Bus becomes available on each new, successful connection
					if (!serviceHandler.logontoCognosServer(cognosConnector)) {
						return false;
					}
			    	CognosWorkspaceCreator.init(cognosConnector);
			    	CognosWorkspaceRoleManager.init(cognosConnector);
			    	CognosWorkspaceSCCUserManager.init(cognosConnector, true);
					// The e-mail helper only receives the new connection while the e-mail service
					// is running.
					if(SCCAgentContext.getEmailService().isStarted()) {
						CognosEMailHelper.getInstance().setConnection(cognosConnector);
					}					
					logger.info("Successfully connected to the Active Cognos BI Server: "+ hostName + ":"+ port);
					return true;
				}
				
			} catch (Exception ex) {
				logger.error("Error on logging to the Active Cognos BI server: " + hostName + ":"+ port + "\n" + ex);
				markActiveCognosToNotActive(cognosServer);
				return false;
			}
		}
		else {
			return false;
		}

	}
	
	/*
	 * The Active Cognos server should be ACTIVE_STARTED in DB
	 * Just in case that there are 2 Cognos servers, pick up the first one
	 */
	private Server getActiveCognosFromDB() {
		Tenx.setUp();
		try {
			ObjectQuery<Server> query = Server.select().where(Server.TYPE.isEqualTo(66));
			query.setApplyRowLevelSecurity(false); // Disable RLS
			List<Server>  serverList = query.execute();
			logger.info("Found " + serverList.size() + " Cognos BI Servers");
			if(serverList.size() > 0) {
				Server cognosServer = serverList.get(0);
				if (cognosServer.isStatusActiveStarted()) {
					logger.info("Active Cognos BI Server found:  Server ID: " + cognosServer.getKey() + " Server Location: " + cognosServer.getLocation() + " Server Status: " + cognosServer.getStatus()+ " Last Checkin: " + cognosServer.getLastCheckin());
					return cognosServer;
				}
				else {
					logger.info("Cognos BI Server found but its status is not UP: Server ID: " + cognosServer.getKey() + " Server Location: " + cognosServer.getLocation() + " Server Status: " + cognosServer.getStatus()+ " Last Checkin: " + cognosServer.getLastCheckin());
				}
			}
			logger.info("No Active Cognos BI Server found in DB");
			return null;
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * This processor's server id as text is exactly what the lock property stores and is compared
	 * against.
	 */
	public static String getCurrentEPId() {
        Tenx.setUp();
        try {
            int serverId = Server.getManager().getServerId();
            return String.valueOf(serverId);
        } finally {
            Tenx.tearDown();
        }
	}
	
	/**
	 * An empty lock is claimed at once, and a lock already holding this processor's id is
	 * rewritten and kept. Another holder's lock is taken over only when that holder is down or
	 * overdue on check-in and this processor's controller is active. For example, with 7 stored
	 * and current id 12, processor 12 takes over from an overdue server 7 only if its controller
	 * is active. Otherwise it returns false and the caller retries next interval.
	 */
	public static boolean acquireCognosLock() {
        Tenx.setUp();
        try {
            
		    String currentEPId = getCurrentEPId();
		    String occupiedBy = Property.getStringValue(COGNOS_CONN_LOCK, "");
		    
		    Server currentEP = Server.findByKey(currentEPId);
		    logger.info("Current Event Processor: "+  currentEP.getName() + " is trying to get the cognos lock.");
		    if (occupiedBy != null && !occupiedBy.equals("")) {
		    	if (occupiedBy.equals(currentEPId)) {
		    		Property.setStringValue(COGNOS_CONN_LOCK, currentEPId);
					logger.info("The Event Processor: " + currentEP.getName() + " has acquired the lock.");
					return true;
		    	}
		    	else {
		    		Server lockOwner =  Server.findByKey(occupiedBy);
		    		logger.info("Another Event Processor: "+  lockOwner.getName() +" is holding the lock.");
			    	if (lockOwner.isDownOrCheckinOverdue()) {
			    		logger.info("But " + lockOwner.getName() +" is Down or CheckInOverdue.");
			    		if (Controller.getInstance().isActive()) {
			    			logger.info("Current Event Processor: "+  currentEP.getName() + " is CEP.");
			    			logger.info("So "+  currentEP.getName() + " will get the lock.");
			    			Property.setStringValue(COGNOS_CONN_LOCK, currentEPId);
							logger.info("The Event Processor: " + currentEP.getName() + " has acquired the lock.");
							return true;
			    		}
			    		else {
			    			logger.info("Current Event Processor is not CEP, wait CEP to take the lock back");
			    			return false;
			    		}
			    	} 
			    	else {
						return false;
			    	}
		    	}
		    }
		    else {
		    	Property.setStringValue(COGNOS_CONN_LOCK, currentEPId);
				logger.info("The Event Processor: " + currentEP.getName() + " has acquired the lock.");
				return true;
		    }
        } finally {
            Tenx.tearDown();
        }
	}
	
	/**
	 * Clears the property to empty only when it holds this processor's id; an empty lock or
	 * another processor's id is only logged. connectToCognos calls this after every attempt, so
	 * the lock is held for just one connect-and-configure pass.
	 */
	public static void releaseCognosLock() {
        Tenx.setUp();
        try {
            
		    String currentEPId = getCurrentEPId();
		    String occupiedBy = Property.getStringValue(COGNOS_CONN_LOCK, "");
		    if (occupiedBy == null || occupiedBy.length() == 0) {
		    	logger.info("No cognos lock information exists in DB");
		    }
		    else {
		    	if ( occupiedBy != null && occupiedBy.equals(currentEPId)) {
		    		Property.setStringValue(COGNOS_CONN_LOCK, "");
		    		logger.info("The Event Processor: "+  Server.findByKey(currentEPId).getName() +" has release the lock.");
		    	}
		    	else {
		    		logger.info("Trying to release the lock, but another Event Processor: "+  Server.findByKey(occupiedBy).getName() +" is holding the lock. So just ignore the release lock request.");
		    	}
		    }
		    
        } finally {
            Tenx.tearDown();
        }
	}
	
	/*
	 * To mark the current Cognos server to ACTIVE_STARTED
	 */
	private void markCurrentCognosActive(boolean isLocal) {
        Tenx.setUp();
        try {
	    	ObjectQuery<Server> query = Server.select().where(Server.TYPE.isEqualTo(66));
	    	query.setApplyRowLevelSecurity(false); // Disable RLS
	    	List<Server>  serverList = query.execute();
	    	Server cognosServer = null;
	    	if ( serverList != null && serverList.size() > 0 ) {
	    		//Just in case that there are 2 Cognos servers, get the first one
	    		cognosServer = serverList.get(0);
	    	}
	    	else {
                cognosServer = Server.newInstance();
                cognosServer.setCreationDate(new Date());
                NodeType cognosType = NodeType.findByKey(Integer.valueOf(66));
                cognosServer.setType(cognosType);
                cognosServer.setName(cognosType.getCode());
	    	}
	    	
	    	if ( InstallationInfo.isTrue( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED )) {
				cognosServer.setHostName(null);
				cognosServer.setPort(null);
				cognosServer.setSecureHostName(CognosURLBuilder.getDispatcherHostName());
				cognosServer.setSecurePort(Integer.parseInt(CognosURLBuilder.getDispathcerPort()));
	    	}
	    	else {
	    		cognosServer.setHostName(CognosURLBuilder.getDispatcherHostName());
	    		cognosServer.setPort(Integer.parseInt(CognosURLBuilder.getDispathcerPort()));
				cognosServer.setSecureHostName(null);
				cognosServer.setSecurePort(null);
	       	}

	    	cognosServer.setLastCheckin(new Date());
	    	cognosServer.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
	    	cognosServer.setLocation(CognosURLBuilder.buildURL());
	    	if (isLocal) {
	    		String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
	    		String protocal = "http://";
	    		if(port.equals("0")) {
	    			port = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
	    			protocal = "https://";
	    		}
	    		cognosServer.setProperties(protocal + InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME) +":"+ port);
	    	}
	    	cognosServer.commit();
	    	logger.info("The COGNOS instance: "+ cognosServer.getLocation() +" is marked as active. Server ID: "+  cognosServer.getKey());
	    
        } finally {
            Tenx.tearDown();
        }
	}

	/*
	 * When the Active Cognos Server become not connectable, 
	 * set it to DOWN in the DB
	 */
	private void markActiveCognosToNotActive(Server activeCognosServer) {
        Tenx.setUp();
        try {
	    	ObjectQuery<Server> query = Server.select().where(Server.TYPE.isEqualTo(66));
	    	query.setApplyRowLevelSecurity(false); // Disable RLS
	    	List<Server>  serverList = query.execute();
	    	Server cognosServer = null;
	    	if ( serverList != null && serverList.size() > 0 ) {
	    		//Just in case that there are 2 Cognos servers, get the first one
	    		cognosServer = serverList.get(0);
	    		if ( cognosServer.getLocation().equals(activeCognosServer.getLocation())) {
			    	cognosServer.setLastCheckin(new Date());
			    	cognosServer.setStatus(com.ibm.cc.model.generated.Server.Status.DOWN);
			    	cognosServer.commit();
			    	logger.info("The COGNOS instance: "+ cognosServer.getLocation() +" is marked as inactive.");
	    		}
	    		else {
		    		logger.info("The inactive cognos is no longer exist in DB, will not mark the current cognos in DB as inactive");
	    		}
	    	}
        } finally {
            Tenx.tearDown();
        }
	}

	/*
	 * To set the SOAP Connection (Axis, reference to cognoConnector) to DataSourceforCognosReports  
	 * and create the DataSource
	 */
	private void initDataSource() {
		DataSourceforCognosReports dataSourceHandler = CognosDataSourceandModelFactory.getCognosDataSourceConnectionHandler();
		dataSourceHandler.setConnection(cognosConnector);
		if (dataSourceHandler.createDataSource()) {
			modelHandler = CognosDataSourceandModelFactory.getMetadataModelHandler();
			modelHandler.setConnection(cognosConnector);
			try
		    {
			  if (cognosConnector.isConnectedToLocalCognos()) {
			    modelHandler.createAndPublishModel();
			  }
		    } catch(Exception cause) {
		      logger.error(cause);
		    }
		}
	}
	
	/*
	 * 1. Cognos Server Tuning
	 * 2. Creates or resets workspaces for each SCC user
	 * 3. Prepares the SCCArchive workspace package for immediate use
	 */
	private void initLocalCognos() {
		// 1.
		new CognosServerTuning(cognosConnector).tune();
        // 2.
		CognosWorkspaceSCCUserManager.init(cognosConnector, true);
		// 3.
	    getWorkspaceHandler(cognosConnector).preparePackage();
		logger.info("Successfully initialized the Cognos Workspace Package SCCArchive");
		
		// 4. create workspace roles
        try {
            getWorkspaceRoleManager(cognosConnector).createNewRoles();
            logger.info("FINISHED: Initialization of the Cognos Workspace Roles");
        } catch (Exception ex) {
            logger.error("Error on configuring Cognos Workspace roles: " +ex );
        }
        
        // 5. Assign SCC User to Cognos Workspace Roles
        try {
        	long startTime = System.currentTimeMillis();
            logger.info("STARTED: Mapping SCC roles to Cognos Workspace Roles");
            getWorkspaceSCCUserManager().configureCognosRoleMembers();
            logger.info("FINISHED: Mapping SCC roles to Cognos Workspace Roles");
        	long endTime = System.currentTimeMillis();
        	logger.debug("It took " + (endTime - startTime) + " ms to map SCC roles to Cognos workspace Roles");
        } catch (Exception ex) {
            logger.error("Error on mapping SCC roles to Cognos Workspace roles: " +ex );
        }
        
        // 6. secure Cognos Inbuilt Roles
        try {
            getWorkspaceRoleManager(cognosConnector).secureCognosInbuiltRoles();
            logger.info("FINISHED: Securing of the Cognos Groups and Roles");
        } catch (Exception ex) {
            logger.error("Error on Securing Cognos Workspace roles: " +ex );
        }
        
        // 7. Prepare workspaces
        try {
        	getWorkspaceHandler(cognosConnector).prepareWorkspacesAtEngineStartup();
            logger.info("FINISHED: Preparing workspaces for SCC users and roles");
        } catch (Exception ex) {
            logger.error("Error on preparing workspaces for SCC users and roles: " +ex );
        }
        
        // Prepare the deployed Archives
        new CognosDeploymentManager(cognosConnector).prepareDeployments();
        
        // Prepare EMail task with new Cognos connection
    	if(SCCAgentContext.getEmailService().isStarted()) {
    		CognosEMailHelper.getInstance().setConnection(cognosConnector);
    	}
        
        // Runs last, after all the configuration above has been applied.
        restartQueryServiceWhenUsingSecuredOracleDB();
	}
		
	/*
	 * Restart the query service after configuring Oracle based DBMS if an 
	 * SSL Connection to the Cognos has been configured.
	 */
	private void restartQueryServiceWhenUsingSecuredOracleDB() {
	    
	    String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
	    // If a secure connection is configured with Oracle
	    if ( InstallationInfo.isTrue( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED )
		    && JdbcConfiguration.isOracle(dbType)) {
	       logger.info( "A secure connection to Cognos has been configured with Oracle.");
	       logger.info( "Checking Cognos Business Intelligence Server Query Service on OS " + System.getProperty("os.name"));
	       
	       if ( System.getProperty("os.name").indexOf("Windows 7") < 0) {
	           String searchPath = getQueryServicePathURL();
	           SearchPathSingleObject myDispSearchPath  = new SearchPathSingleObject(searchPath);
	           try
	           {
	               try
	               {
	                 getCognosConnector().getDispatcherService().stopService(myDispSearchPath, true);
	                 logger.info("Successfully stopped Cognos Business Intelligence Server Query Service ");
	               } catch (Throwable cause) {
	                 logger.error("Failed to stop the Query Service on Cognos Business Intelligence Server  " + cause);
	               }
	               try {
	                 // Fixed 10 000 ms pause between stop and start; an interrupt only cuts it
	                 // short.
	                 Thread.sleep(10000);
	               } catch (InterruptedException ex) {
	                 //ignore
	               }
	               try
	               {
	                 getCognosConnector().getDispatcherService().startService(myDispSearchPath);
	                 logger.info("Successfully started Cognos Business Intelligence Server Query Service ");
	               } catch (Throwable cause) {
	                 logger.error("Failed to start the Query Service on Cognos Business Intelligence Server " + cause);
	               }
	           } catch(Throwable ex) {
	                logger.info("Failed to restart Cognos Business Intelligence Server Query Service" + ex);
	           }
	       } 
	       else {
	           logger.info("Skipping restart of Cognos Query Service on Windows 7.");
	       }
	    }
	}
	
	private static String getDispatcherPathURL() {
		String protocol = "http";
		if ( InstallationInfo.isTrue( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED )) {
			protocol = "https";
		}
	    String dispatcherURL = "/configuration/dispatcher[@name='"+protocol+":" + "//" + CognosURLBuilder.getDispatcherHostName().toLowerCase() + 
	    ":" + CognosURLBuilder.getDispathcerPort() + "/p2pd'" + "]";
	    return dispatcherURL;
	}
	
	private static String getQueryServicePathURL() {
		// Appends the query service node to the dispatcher path; the result is the path passed to
		// both stopService and startService.
		String queryServiceURL = getDispatcherPathURL() + "/queryService[@name='QueryService']";
		return queryServiceURL;
	}
	
	
	/*
	 * Getter & Setter
	 */
	public CognosConnector getCognosConnector() {
		return cognosConnector;
	}

	public void setConnection(CognosConnector connect) {
		// The timer thread also replaces this field, nulling it on an outage and creating a new
		// connector in connectToCognos.
		cognosConnector = connect;
	}
	
	public void setServiceHandler(CognosReportService svc){
		// Has to be set before the timer's first run, since every connection path and state change
		// goes through this handler without a null check.
		serviceHandler = svc;
	}
	
	public CognosReportService getServiceHandler() {
		return serviceHandler;
	}
	
	public CognosWorkspaceCreator getWorkspaceHandler(CognosConnector cognosConnector) {
	    // The parameter shadows the field, so the instance is looked up for the connector passed
	    // in.
	    return CognosWorkspaceCreator.getInstance(cognosConnector);
	}

	public CognosWorkspaceRoleManager getWorkspaceRoleManager(CognosConnector cognosConnector) {
	    return CognosWorkspaceRoleManager.getInstance(cognosConnector);
	}

	public CognosWorkspaceSCCUserManager getWorkspaceSCCUserManager() {
	    return CognosWorkspaceSCCUserManager.getInstance();
	}
}
