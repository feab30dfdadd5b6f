package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.agent.services.node.ce.ConfigurationException;
import com.obbenor.scc.agent.services.node.ce.os390.pduProcessing.CEPduProcessor;
import com.obbenor.scc.agent.services.node.ce.os390.pduProcessing.CEPduProcessorLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.CESnmpTrapReceivingService;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.SnmpStartupException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.TrapProcessor;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.management.snmp.SnmpString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/**
 * Node service for a Connect:Enterprise OS/390 node, which reports through SNMP traps. It
 * registers itself as the PduMapReceiver, so every processed trap reaches addPduMap, and every
 * status change goes through the setState state machine.
 */
public class CE_OS390NodeService extends CENodeService implements PduMapReceiver {
	
	 private static final String CE_V01R05M00 = "CE-V01R05M00";
	
    private CESnmpTrapReceivingService trapReceivingService;
    protected CEPduProcessorLUT pduLUT;

    private HeartbeatLog heartbeatLog;

	private HeartbeatValidationTask heartbeatValidationTask;
	private PduReapingTask reapingTask;
	
	// These properties are set in initializeState at startService time, and
	// re-used as needed.
	private int heartbeatLogSize = 10;					// in heartbeats
	/**
	 * These defaults apply until initializeState runs. Each startService overwrites the heartbeat
	 * expiry and shunned timeout from the node attributes. The last three periods keep their
	 * current values whenever the global attributes cannot be read.
	 */
	private int heartbeatExpiredSec	= 15 * 60;			// in seconds
	private int heartbeatValidationTaskPeriodSec = 1 * 60;
	private int reapingTaskPeriodSec = 5 * 60; 			// in seconds
	private int expiredPduThresholdSec = 7 * 24 * 60 * 60;  // in seconds. Reap PDUs after 1 week
	private int shunnedNodeTimeoutSec = 5 * 60;
	private String ceHostAddress;
	private String ceNodeVersion;
	private String ceJobID;
	private long lastPduArrival;
	private long lastHeartbeatArrival;
	
    public CE_OS390NodeService( ) {
    	super();
        // The log is sized from the field initializer (10) before initializeState runs. Resetting
        // heartbeatLogSize later does not resize this log.
        this.heartbeatLog = new HeartbeatLog(heartbeatLogSize);
        this.nodeName = null;
    }
    

    public String getProperties() throws NodeServiceException {
        CE_OS390NodeAttributes os390NA = (CE_OS390NodeAttributes) this.na;
        CE_OS390NodeProperties nodeProperties = new CE_OS390NodeProperties(this,  os390NA);
        String nodePropertiesXML = nodeProperties.getProperties();
        return nodePropertiesXML;
    }

    public Date getLastPollDateTime() {
    	return this.lastPollDateTime;
    }
    
    public int getExpiredPduThresholdSec() {
    	return this.expiredPduThresholdSec;
    }
    
    public String getServerAddress( CE_OS390NodeAttributes ceNodeAttributes ) throws UnknownHostException {
        String listenerHostname = ceNodeAttributes.getListenerHostName();
        
    	if ((null == listenerHostname) || (listenerHostname.length() < 1)) {
    		logger.warn( new EngineMessage( "CNCE103I" ) );
    		listenerHostname = "0.0.0.0";
    	}
        
    	return listenerHostname;
    }
    
    /**
     * The factor must be at least 1. For example, a 300 s timeout with factor 2 gives 600000 ms.
     * The product is computed in int before widening, so with the 3600 s cap it stays in range
     * only for factors up to 596.
     */
    public long getShunnedNodeTimeoutMS(int factor) {
    	if (factor < 1) {
            throw new RuntimeException( new EngineMessage( "CNCE025E" ).getMessage() );
    	}
    	return this.shunnedNodeTimeoutSec * 1000 * factor;
    }

    public String getNodeOSType() {
        return "OS390";
    }

    public String getNodeVersion() {
    	return this.ceNodeVersion;
    }

    
    /**
     * Order matters here. na must be set before tracing and super.startService use it.
     * initializeState must run before the trap service reads the same attributes.
     */
    protected void startService(String serviceDef) throws Exception {
    	CE_OS390NodeAttributes ceNodeAttributes = parseConfigXML(serviceDef);
        this.na = ceNodeAttributes;
        
        initTracing();
        
        heartbeatLog.setLogger(getLogger());
        
        logger.info(new EngineMessage("CNCE105I", getServiceId()));
        super.startService(serviceDef);

        initializeState(ceNodeAttributes);
                
        // Establish the trap processing infrastructure, and identify a PduMapReceiver
        // for processing any traps that are properly processed. The PduMapReceiver 
        // would be 'this'
        this.pduLUT = new CEPduProcessorLUT();
        // The field is assigned before initialize, so it stays non-null even when initialize
        // throws ConfigurationException.
        this.trapReceivingService = new CESnmpTrapReceivingService();
        try {
            TrapProcessor trapProcessor = this.trapReceivingService.initialize(ceNodeAttributes);
            trapProcessor.setPduMapReceiver( this );

            // Set the NodeStatus to NEVER CONTACTED
            setNodeStatus(NodeStatus.NEVER_CONTACTED, new EngineMessage(0, "CCNS041I", getNodeId()));
        } catch (ConfigurationException e) {
            // setState moves to SHUNNED only from NEVER_CONTACTED, UP, READY or DOWN. In this
            // branch the NEVER_CONTACTED status is not set.
            setState(CE_OS390Token.STARTUP_ERROR, 
            	new EngineMessage(1, "CNCE001E", 
            			ceNodeAttributes.getListenerHostName(), 
            			ceNodeAttributes.getListenerPort()+""));
        }
        // The system server group is updated only when access control exists and a service type is
        // known.
        if (AccessControl.getInstance()!=null && serviceType!=null) {
            AccessControl.getInstance().updateSystemServerGroup(serviceType);
        }
    }

    protected void stopService() {
       	logger.info(new EngineMessage("CNCE106I", getServiceId()));
       	super.stopService();
       	// Clearing the field makes a later startTasks report STARTUP_ERROR instead of restarting a
       	// stopped receiver.
       	if (this.trapReceivingService!=null) {
       	    this.trapReceivingService.stop();
       	}
       	this.trapReceivingService = null;
    }
    
	/**
	 * Stopping the connect:Enterprise OS/390 node is not supported; this does nothing.
	 */
	public void stopNode( String options ) throws NodeServiceException {
	}
	
	
	//
	// Configuration
	//
	
	/**
	 * Parse the configuration XML and convert it into a valid CE_OS390NodeAttributes object.
	 * @param serviceDef the XML
	 * @return a valid CE_OS390NodeAttributes object - never null
	 * @throws ConfigurationException if no XML service is available, or the CE_OS390NodeAttributes
	 *  object cannot be converted from XML to an object.
	 */
	private CE_OS390NodeAttributes parseConfigXML(String serviceDef)
	throws ConfigurationException, XMLMarshalException {
		
		XMLService xmlService = SCCAgentContext.getXmlService();
	    if (xmlService==null) {
	    	throw new ConfigurationException( new EngineMessage("CNCE026E") );
	    }

	    CE_OS390NodeAttributes results = (CE_OS390NodeAttributes) 
	    		xmlService.unmarshalService(serviceDef, CE_OS390NodeAttributes.class);

	    if (null == results) {
	        throw new ConfigurationException( new EngineMessage("CNCE027E", serviceDef ) );
	    }
	    
	    if (results.getTimeZoneId()!=null) {
	        // This sets the systemid of the timezoneid
	        results.setTimeZoneId(results.getTimeZoneId());
	    }
	    
	    return results;
	}


	/**
	 * Retrieve the global attributes of the CE_OS390 node service, from the files table
	 * or else from the configuration file, which is then migrated into the files table.
	 * @return the CE_OS390NodeGlobalAttributes read from the configuration
	 * @throws ConfigurationException if the file cannot be found or cannot be unmarshalled
	 */
	private CE_OS390NodeGlobalAttributes retrieveGlobalAttrs()
	throws ConfigurationException {
		// The files table takes precedence. The .conf file in the config directory is read only
		// when the table has no entry for it.
		XMLService xmlService = SCCAgentContext.getXmlService();
		
	    String configFilename = null;
		String xml;
	    if (null!=(xml=FilesTableAdapter.getInstance().findContentByPathAndName(getConfigDir(), "ceNodeServiceGlobalAttributes.conf"))) {
	        try {
	            CE_OS390NodeGlobalAttributes result = (CE_OS390NodeGlobalAttributes) xmlService.unmarshal( xml );
	            return result;
	        } catch (XMLMarshalException ex) {
	            throw new ConfigurationException( new EngineMessage("CNCE030E").getMessage(), ex );
	        }
	    } else {
	        configFilename = getConfigDir() + Constants.FILE_SEP + "ceNodeServiceGlobalAttributes.conf";
	        try {
	            InputStream gais = new FileInputStream(configFilename);
	            CE_OS390NodeGlobalAttributes result;
	            try {
	                result = (CE_OS390NodeGlobalAttributes) xmlService.unmarshal( gais );
	            } finally {
	                try {
	                    gais.close();
	                } catch (IOException closeEx) {
	                    // nothing more can be done with the stream here
	                }
	            }
	            // Migration happens only after the file has unmarshalled. A file that fails to
	            // parse is left where it is.
	            migrateToFileTable(configFilename);
	            return result;
	        } catch (FileNotFoundException ex) {
	            throw new ConfigurationException( new EngineMessage("CNCE029E").getMessage(), ex );
	        } catch (XMLMarshalException ex) {
	            throw new ConfigurationException( new EngineMessage("CNCE030E").getMessage(), ex );
	        }
	    }
	}
	
    private void migrateToFileTable(String configFilename) {
        File file = new File(configFilename);
        if (file.exists()) {
            StringBuffer sbufData = new StringBuffer();
            try {
              sbufData = FileUtil.readFile(file);
            	CCFile configFile = new CCFileImpl(getConfigDir(), "ceNodeServiceGlobalAttributes.conf", sbufData.toString());
                FilesTableAdapter.getInstance().create(configFile);
            } catch (SCCException e) {
              logger.error("CE_OS390NodeService Unable to migrate ceNodeServiceGlobalAttributes.conf to CCFiles. Error: "+e);
            } catch (IOException e1) {
              logger.error("CE_OS390NodeService Unable to migrate ceNodeServiceGlobalAttributes.conf to CCFiles. Error: "+e1);
            }
            // This runs after both catch blocks, so the file is moved to imported whether or not
            // the table insert succeeded.
            AbstractEntityTableAdapter.moveToImported(new File(getConfigDir() + Constants.FILE_SEP + "ceNodeServiceGlobalAttributes.conf"));
        }
    }
	
	/**
	 * Dump an entry to our output log showing the parameters from the external configuration files.
	 */
	private void logNodeConfiguration() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Node Configuration for CE OS/390 Node '" + getServiceId() + "'");
        sb.append("; Heartbeat Log Size (heartbeatLogSize): " + this.heartbeatLogSize);
        sb.append("; Heartbeat Expired Sec (heartbeatExpiredSec): " + this.heartbeatExpiredSec);
        sb.append("; Shunned Node Timeout Sec (shunnedNodeTimeoutSec): " + this.shunnedNodeTimeoutSec);
        
        sb.append("; Heartbeat Validation Task Period Sec (heartbeatValidationTaskPeriodSec): " + this.heartbeatValidationTaskPeriodSec);
        sb.append("; Reaping Task Period Sec (reapingTaskPeriodSec): " + this.reapingTaskPeriodSec);
        sb.append("; Expired PDU Threshold Sec (expiredPduThresholdSec): " + this.expiredPduThresholdSec);
        
        sb.append("; CE Host Address (ceHostAddress): " +this.ceHostAddress);

        logger.info(sb.toString());
	    
	}

	//
	// State
	//
	
	private void initializeState(CE_OS390NodeAttributes ceNodeAttributes) {
		// Until checkNodeName reads ceVersion, getServerStatusDetails reports "OS390 TBD".
		this.ceNodeVersion = "TBD";	// will be set once the first PDU arrives
		this.ceJobID = null;
		this.lastPduArrival = 0;
		this.lastHeartbeatArrival = 0;
		
		// Set the HeartBeat Log size to its fixed default.
		this.heartbeatLogSize = 10;
		
		// Establish the Expired Heartbeat setting, in seconds.
		this.heartbeatExpiredSec = ceNodeAttributes.getHeartbeatExpiredSec();
		
		// Set the timeout on shunned nodes based on node configuration; cap it at one hour.
		this.shunnedNodeTimeoutSec = ceNodeAttributes.getHeartbeatExpiredSec();
		if (this.shunnedNodeTimeoutSec > 3600) {
			logger.info( new EngineMessage("CNCE107I",
					Integer.toString(3600)) );
			this.shunnedNodeTimeoutSec = 3600;
		}
		
		// Now read the ceNodeServiceGlobalAttributes settings and save them
		try {
			// On failure the three task settings keep their current values. That is the defaults
			// on first start, or the last values read if this instance was started before.
			CE_OS390NodeGlobalAttributes globalAttributes = retrieveGlobalAttrs();
			
			this.heartbeatValidationTaskPeriodSec = globalAttributes.getHeartbeatValidationTaskPeriodSec();
			this.reapingTaskPeriodSec = globalAttributes.getReapingTaskPeriodSec();
			this.expiredPduThresholdSec = globalAttributes.getExpiredPduThresholdSec();
			
		} catch ( ConfigurationException ex ) {
        	logger.warn( ex.getMessage(), ex );
        	
        	// need to continue with the default settings defined above.
		}
		
		this.ceHostAddress = ceNodeAttributes.getHostName();
	    // The configuration summary is written only when debug logging is on.
	    if (logger.isDebug()) {
	        logNodeConfiguration();
	    }
	}
	
	/**
	 * Establish a task for processing the Reaping of expired PDUs.
	 * Establish a task for validating the heartbeats received.
	 * 
	 */
	public void startTasks() {
		// The trap receiver is started before any periodic task. If there is no receiver, nothing
		// is scheduled and the node gets STARTUP_ERROR.
		try {
			if (this.trapReceivingService==null) {
	            throw new SnmpStartupException("Error on startup");
			}
            this.trapReceivingService.start();
    		super.startTasks();

	        // Establish the Reaping Task
	        // The Reaping Task operates on a configured Period
	        this.reapingTask = new PduReapingTask(this);
	        // Seconds are converted in int arithmetic; the default 300 s gives 300000 ms. The same
	        // value is passed for both timing arguments.
	        long reapingTaskPeriodMS = this.reapingTaskPeriodSec * 1000;
	        this.scheduleTask(this.reapingTask, reapingTaskPeriodMS, reapingTaskPeriodMS);

	        // Establish an event to verify heartbeats delivered
	        // Events - as defined by this class - is what leads this node to leaving the UP state
	        long heartbeatValidationTaskPeriodMS = this.heartbeatValidationTaskPeriodSec * 1000;  
	        this.heartbeatValidationTask = new HeartbeatValidationTask(this);
	        this.scheduleTask(this.heartbeatValidationTask, heartbeatValidationTaskPeriodMS, heartbeatValidationTaskPeriodMS);
		} catch (SnmpStartupException e) {
            // na is null when startService never assigned it, so "NA" is reported in the message.
            String port = na==null?"NA":Integer.toString(((CE_OS390NodeAttributes)na).getListenerPort());
            String hostname = na==null?"NA":((CE_OS390NodeAttributes)na).getListenerHostName();
            Message errmsg = new EngineMessage(1, "CNCE001E", hostname, port);
            setState(CE_OS390Token.STARTUP_ERROR, errmsg);
		}
	}
	
	
	/**
	 * Terminate the managed tasks associated with this Node 
	 */
	public void stopTasks() {
        // Both this method and stopService check for null, so they can run in either order without
        // stopping the receiver twice.
        if (this.trapReceivingService != null) {
            this.trapReceivingService.stop();
            this.trapReceivingService = null;
        }
        super.stopTasks();
	}

	
	/**
	 * Unsupported
	 */
	@Override
	public void signOn() throws NodeServiceException, FailedLoginException {
	}


	/**
	 * Unsupported
	 */
	@Override
	public void signOff() {
	}
	
	public CESnmpTrapReceivingService getTrapReceivingService() {
		return this.trapReceivingService;
	}

	
	/**
	 * Advance the Finite State Machine of the node status.
	 * 
	 * The SCC maintains the states of never contacted, up, down, ready, and shunned. The transitions
	 * between these states occur via events concerning incoming PDUs, heartbeat validation,
	 * license checks and startup errors.
	 * 
	 * The state of READY means a valid CE job is up and running, and the License is accepted.
	 * 
	 * @param token the event that occurred
	 */
	public synchronized void setState( final CE_OS390Token token ) {
		setState(token, null);
	}
	
	/**
	 * Any token and status pair not listed leaves the status unchanged. That covers HB_PDU_ARRIVAL
	 * in every status and PDU_ARRIVAL in UP or READY. message may be null when called through
	 * setState(token).
	 */
	public synchronized void setState( final CE_OS390Token token, final Message message ) {
		
		NodeStatus currentNodeStatus = getNodeStatus();

		if (logger.isDebug()) {
			logger.info("Setting new state with token " + token + " while in state " + currentNodeStatus);
		}
		
		if (currentNodeStatus == NodeStatus.NEVER_CONTACTED) {
			if (token == CE_OS390Token.LICENSE_ACCEPTED ) {
				setNodeStatus(NodeStatus.READY, message);

			} else if (token == CE_OS390Token.PDU_ARRIVAL ) {
				setNodeStatus(NodeStatus.UP, message);
			
			} else if (token == CE_OS390Token.LICENSE_REJECTED ) {
				setNodeStatus(NodeStatus.SHUNNED, message);
			
            } else if (token == CE_OS390Token.STARTUP_ERROR ) {
                setNodeStatus(NodeStatus.SHUNNED, message);
                    
            }
		
		} else if (currentNodeStatus == NodeStatus.UP ) {
			if (token == CE_OS390Token.LICENSE_ACCEPTED ) {
				setNodeStatus(NodeStatus.READY, message);

			} else if (token == CE_OS390Token.LICENSE_REJECTED ) {
				setNodeStatus(NodeStatus.SHUNNED, message);

			} else if (token == CE_OS390Token.PDU_ARRIVAL_TIMEOUT)  {
				setNodeStatus(NodeStatus.DOWN, message);
			
			} else if (token == CE_OS390Token.HB_ARRIVAL_TIMEOUT)  {
				setNodeStatus(NodeStatus.SHUNNED, message);

            } else if (token == CE_OS390Token.STARTUP_ERROR ) {
                setNodeStatus(NodeStatus.SHUNNED, message);
                    
            }
			
		} else if (currentNodeStatus == NodeStatus.READY) {
			if (token == CE_OS390Token.LICENSE_REJECTED ) {
				setNodeStatus(NodeStatus.SHUNNED, message);
			
			} else if (token == CE_OS390Token.JOB_ID_CHANGED)  {
				setNodeStatus(NodeStatus.UP, message);
				
			} else if (token == CE_OS390Token.PDU_ARRIVAL_TIMEOUT)  {
				setNodeStatus(NodeStatus.DOWN, message);
			
			} else if (token == CE_OS390Token.HB_ARRIVAL_TIMEOUT)  {
				setNodeStatus(NodeStatus.SHUNNED, message);
            
            } else if (token == CE_OS390Token.STARTUP_ERROR ) {
                setNodeStatus(NodeStatus.SHUNNED, message);
                    
            }
			
		} else if (currentNodeStatus == NodeStatus.DOWN) {
			if (token == CE_OS390Token.LICENSE_REJECTED ) {
				setNodeStatus(NodeStatus.SHUNNED, message);
			
			} else if (token == CE_OS390Token.PDU_ARRIVAL ) {
				setNodeStatus(NodeStatus.READY, message);
			
			} else if (token == CE_OS390Token.JOB_ID_CHANGED)  {
				setNodeStatus(NodeStatus.UP, message);
				
            } else if (token == CE_OS390Token.STARTUP_ERROR ) {
                setNodeStatus(NodeStatus.SHUNNED, message);
                    
			}
			
		} else if (currentNodeStatus == NodeStatus.SHUNNED) {
			// A shunned node does not change state here.

			
		} else {
			// According to all knowledge the state should not end up here.
            logger.error(new EngineMessage("CNCE031E", currentNodeStatus.toString() ));
		}		
	}
	
	
	void setCEJobID( String ceJobID ) {
		this.ceJobID = ceJobID;
	}
	
	void invalidateCEJobID( ) {
		this.ceJobID = null;
	}
	
	/**
	 * A null ceJobID means no CE job is currently known.
	 */
	boolean isCEJobValid() {
		return this.ceJobID != null;
	}
	
	/**
	 * False whenever the stored ID is null. A PDU without a job ID therefore never matches, so
	 * every such PDU goes through the job-change path.
	 */
	boolean areJobsIDsMatching(String jobID) {
		return ((this.ceJobID != null) && (this.ceJobID.equals(jobID)));
	}
	

	/**
	 * Retrieve PduMap objects as they arrive, and invoke the right processor to handle the
	 * PduMap. Processors are looked up based on the PduMap.
	 */
	public void addPduMap(PduVariablesMap pduMap) throws InvalidPDUException, StatisticProcessingException {
        // This assertion is only checked when assertions are enabled.
        assert this.pduLUT != null;

        // Any PDU arrival counts as a sign of life for this node.
        this.lastPduArrival = System.currentTimeMillis();
        // PDU_ARRIVAL is set before the job check. A first PDU goes NEVER_CONTACTED to UP, and
        // JOB_ID_CHANGED then has no effect in UP. From DOWN it goes to READY, then back to UP if
        // the job changed.
        setState(CE_OS390Token.PDU_ARRIVAL);
        
        checkJobID(pduMap.getCeJobID());
        checkNodeName(pduMap);
        
        // Adapter here to set the ceNodeVersion for this node
        NodeServiceTableAdapter ntblAdapter = NodeServiceTableAdapter.getInstance();
        // This runs after checkNodeName, so the first PDU carrying ceVersion stores the real
        // version rather than "TBD".
        ntblAdapter.setOSAndVersion(getName(), getNodeOSType(), getNodeVersion());
        
        CEPduProcessor pduProcessor = this.pduLUT.lookupProcessor(pduMap);
        pduProcessor.addPduMap(this, pduMap);
	}


	/**
	 * The first comparison avoids locking in the common case. The second, under the lock, ensures
	 * only one thread records a given change and fires JOB_ID_CHANGED.
	 */
	private void checkJobID(String jobID) throws InvalidPDUException  {
		if (!areJobsIDsMatching( jobID)) {
			synchronized (this) {
				// Verify jobIDs match, then
				// Set the ceJobID, and note the current date and time.
				// These terms are used in the HeartbeatValidationTask used
				// within this node.
				
				if (!areJobsIDsMatching( jobID)) {
					this.ceJobID = jobID;
					this.lastPduArrival = System.currentTimeMillis();
		            // Both arrival times restart at the job change, so the validation task
		            // measures from the new job.
		            this.lastHeartbeatArrival = this.lastPduArrival; 

		            setState(CE_OS390Token.JOB_ID_CHANGED);
				}
			}
		}
	}
	
	/**
	 * Name and version are read together only while nodeName is null. A PDU without ceJobName
	 * leaves both to be retried. Once the name is set, the version is never read again.
	 */
	private void checkNodeName(PduVariablesMap pduMap) throws InvalidPDUException  {
		if (this.nodeName == null) {
			synchronized (this) {
				// A value of a type other than SnmpString here throws ClassCastException.
				SnmpString snmpString = (SnmpString) pduMap.get("ceJobName");
				if (snmpString != null) {
				    this.nodeName = snmpString.toString();
				}
				
				snmpString = (SnmpString) pduMap.get("ceVersion");
				if (snmpString != null) {
					this.ceNodeVersion = snmpString.toString();
				}
			}
		}
	}
	
	/**
	 * Mark the latest Heartbeat arrival, and register it into the HeartbeatLog.
	 * Additionally, take this opportunity to validate licensing concerns, and update 
	 * the state of this node based upon the validity of the license.
	 * 
	 * @param pduMap the heartbeat PDU
	 * @throws InvalidPDUException if the PDU lacks the license information
	 */
	public void heartBeatDetected(PduVariablesMap pduMap) throws InvalidPDUException {
        // Save the details of this heartbeat at the proper times and in the proper format. 
        this.lastHeartbeatArrival = System.currentTimeMillis();
        
        // record the latest heartbeat
        setLastPollDateTime(new Date(this.lastHeartbeatArrival));
        
        // The heartbeat is recorded before the license check. A PDU that then fails with
        // InvalidPDUException still counts as a heartbeat.
        this.heartbeatLog.registerHeartbeat(pduMap);
        
        if (validateLicenseInformation(pduMap)) {
            setState(CE_OS390Token.LICENSE_ACCEPTED);
        	
        } else {
        	// The Version and Licensing information associated with the heartbeat PDU
        	// is not acceptable.
            setState(CE_OS390Token.LICENSE_REJECTED);
        }
	}
	
	
	/**
	 * Check to see if the node Version and
	 * Licensing information associated with the heartbeat PDU
	 * is acceptable. If so, return true to the caller.
	 * 
	 * @param pduMap the heartbeat PDU
	 * @return true if the license is acceptable
	 */
	private boolean validateLicenseInformation(PduVariablesMap pduMap) throws InvalidPDUException {
    	String versionInfo = pduMap.getVersionInformation();
    	
    	// A null version or CE-V01R05M00 is accepted without a license. Any other version must
    	// carry license information.
    	if ((null != versionInfo) && !versionInfo.equals(CE_V01R05M00)) {
    		
    		String licenseInfo = pduMap.getLicenceInformation();
    		if (licenseInfo == null) {
	            throw new InvalidPDUException( new EngineMessage( "CNCE032E" ) );
    		}
    		
    		ConnectServerLicense serverLicense = new ConnectServerLicense();
    		serverLicense.setRawKey(licenseInfo, "OS390");
    		
    		// An unchanged license is accepted even while SHUNNED, but setState makes no change
    		// from SHUNNED.
    		if (serverLicense.isSameLicense((ConnectServerLicense)getServerLicense())) {
    			// The License Information is the same as the node has seen before.
    			return true;
    			
    		} else {
    			
    			// Remember the currently known license.
    			setServerLicense(serverLicense);
    			
    			// The License Information is different than before; a shunned node stays
    			// rejected, otherwise it is accepted only if a slot is available.
    			if (getNodeStatus().equals(NodeStatus.SHUNNED)) {
    				return false;
    			} else {
    				return getSlot()!=null;
    			}
    		}
    		
    	} else {
    		// Without version information, or for version CE-V01R05M00, no license check is made.
    		return true;
    	}
	}
	

	/**
	 * Only the time since the last PDU of any kind decides the timeout. A node that is still
	 * sending PDUs is not marked DOWN by this task.
	 */
	synchronized void validateHeartbeatDelivered() {
		
		if (logger.isDebug()) {
			logger.info( new EngineMessage("CNCE108I") );
		}
		
		// When the state of a node is NEVER_CONTACTED it makes no sense to run this Task, and to
		// run the risk of the node going to a DOWN state.
		if (getNodeStatus() == NodeStatus.NEVER_CONTACTED) {
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		
		// How long has it been since any kind of PDU arrived, and how long since a heartbeat arrived?
		long pduArrivalDelta = currentTime - this.lastPduArrival;
		long hbArrivalDelta = currentTime - this.lastHeartbeatArrival;

		// For example, the default 900 s gives a timeout of 900000 ms. The PDU_ARRIVAL_TIMEOUT
		// token moves UP or READY to DOWN.
		long timeout = this.heartbeatExpiredSec *1000;
		// If it has been too long since the last PDU, then signal a PDU arrival timeout.
		if (pduArrivalDelta > timeout) {
			setState(CE_OS390Token.PDU_ARRIVAL_TIMEOUT);
		}
	}


	/**
	 * @return Returns the ceHostAddress.
	 */
	public String getCeHostAddress() {
		return this.ceHostAddress;
	}
	
	/**
	 * Set the IP Address of the Node.
	 * @param ceHostAddress
	 */
	public void setCeHostAddress(String ceHostAddress) {
        this.ceHostAddress = ceHostAddress;
	}


	/**
	 * @return Returns the pduLUT.
	 */
	public CEPduProcessorLUT getPduLUT() {
		return this.pduLUT;
	}


	/**
	 * @return Returns the lastHeartbeatArrival.
	 */
	public long getLastHeartbeatArrival() {
		return this.lastHeartbeatArrival;
	}



	/**
	 * CE daemon status is not available for this node type.
	 */
	public Map getCEDaemonStatusMap() {
		// Returns null, not an empty map. Callers must check for it.
		return null;
	}
	

	public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();
        // These entries are added only after the service has started, because na is assigned in
        // startService.
        if (isStarted()) {
        	details.put("systemOSAndVersion", getNodeOSType()+" "+getNodeVersion());
        	details.put("systemVersion", getNodeVersion());
            // This is the string form of the negation of isManaged.
            details.put("notManaged", (isManaged()?false:true)+"");
            details.put("managed", isManaged()+"");
            details.put("monitored", isMonitored()+"");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
        }
        return details;
	}
		


	@Override
	public Map getLatestCEDaemonStatusMap() {
		return null;
	}

}
