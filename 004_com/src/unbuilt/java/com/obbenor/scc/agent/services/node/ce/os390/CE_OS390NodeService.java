/*
 * Runs the agent side of an OS/390 CE node. startService parses the node XML, loads timing
 * settings and builds an SNMP trap receiver that hands parsed traps back to this object.
 * startTasks then starts the receiver and schedules the reaping and heartbeat validation tasks, so
 * startService must run first. Traps go through addPduMap, which tracks job id and node name and
 * dispatches to a processor; heartbeats go through heartBeatDetected, which checks the license.
 * All status changes pass through the synchronized setState state machine.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.SCCAgentContext;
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
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.management.snmp.SnmpString;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/**
 * Implements PduMapReceiver so the trap processor can deliver each parsed trap to addPduMap.
 */
public class CE_OS390NodeService extends CENodeService implements PduMapReceiver
{
	/**
	 * Created in startService and set to null by stopService or stopTasks; startTasks dereferences
	 * it without a null check.
	 */
	private CESnmpTrapReceivingService trapReceivingService;
    /**
     * Built in startService; addPduMap relies on it being set.
     */
    protected CEPduProcessorLUT  pduLUT;
	private HeartbeatLog heartbeatLog;
	private HeartbeatValidationTask heartbeatValidationTask;
	private PduReapingTask reapingTask;
	
	// service configuration parameters  (from CE_OS390NodeServiceConstants)
	private int 		heartbeatLogSize = CE_OS390NodeServiceConstants.HEART_BEAT_LOG_SIZE;
	private int 		heartbeatExpiredSec = CE_OS390NodeServiceConstants.HEART_BEAT_EXPIRED_SEC; 
	private int 		heartbeatValidationTaskPeriodSec = CE_OS390NodeServiceConstants.HEART_BEAT_VALIDATION_TASK_PERIOD_SEC;
	private int 		reapingTaskPeriodSec = CE_OS390NodeServiceConstants.REAPING_TASK_PERIOD_SEC;
	private int 		expiredPduThresholdSec = CE_OS390NodeServiceConstants.EXPIRED_PDU_THRESHOLD_SEC;
	/**
	 * Set from the heartbeat expiry value in initializeState, then capped at the maximum.
	 */
	private int 		shunnedNodeTimeoutSec = CE_OS390NodeServiceConstants.SHUNNED_NODE_TIMEOUT_SEC;
	
	// cached node values
	private String ceHostAddress;
	private String ceNodeVersion;
	private String ceJobID;
	/**
	 * Milliseconds since the epoch; 0 until a trap arrives.
	 */
	private long   lastPduArrival;	// time of last received trap 
	private long   lastHeartbeatArrival;  //  time of last received heartbeat
	
	
	public CE_OS390NodeService()
	{
		super();
		// Sized from the field's default before initializeState runs; reassigning heartbeatLogSize
		// later does not resize this log.
		heartbeatLog = new HeartbeatLog(heartbeatLogSize);
		// Left null so checkNodeName takes the name from the first trap that carries ceJobName.
		nodeName = null;
	}
	
	/**
	 * Return the XML description of this node.
	 */
	@Override
	public String getProperties() throws NodeServiceException
	{
		// Assumes startService has set na to a CE_OS390NodeAttributes.
		CE_OS390NodeAttributes os390NA = (CE_OS390NodeAttributes)na;
		CE_OS390NodeProperties nodeProperties = new CE_OS390NodeProperties(this, os390NA);
		String nodePropertiesXML = nodeProperties.getProperties();
		
		return nodePropertiesXML;
	}
	
    @Override
    public Date getLastPollDateTime()
    {
    	return this.lastPollDateTime;
    }
    
	public int getExpiredPduThresholdSec()
	{
		return expiredPduThresholdSec;
	}
	
	
    public String getServerAddress( CE_OS390NodeAttributes ceNodeAttributes )
	   throws UnknownHostException
	{
    	// get listenerHostname from attributes, if available
    	String listenerHostname = ceNodeAttributes.getListenerHostName();
    	// A null or empty listenerHostName falls back to the local host name; UnknownHostException
    	// propagates if that cannot be resolved.
    	if (   listenerHostname == null
    		|| listenerHostname.length() < 1 )
    	{
    		logger.warn(new EngineMessage("CNCE103I") );
    		listenerHostname = InetAddress.getLocalHost().getHostName();
    	}
    	
    	return listenerHostname;
	}
    
    
	public long getShunnedNodeTimeoutMS(int factor)
	{
		if (factor < 1)
		{
			throw new RuntimeException(new EngineMessage("CNCE025E").getMessage());
		}
		
		// Computed in int, then widened. Example: 300 s, factor 2 → 600000 ms. A factor below 1
		// throws instead.
		return ( shunnedNodeTimeoutSec * 1000 * factor);
	}
	
    @Override
    public String getNodeOSType()
    {
    	return "OS390";
    }

	public String getNodeVersion()
    {
    	return ceNodeVersion;
    }
    
    /**
     * Initializes the node service, its configuration and the SNMP trap receiver.
     */
    @Override
    protected void startService(String serviceDef) throws Exception
    {
    	// Parsed first so that na is in place before anything reads it.
    	CE_OS390NodeAttributes ceNodeAttributes = parseConfigXML(serviceDef);
    	na = ceNodeAttributes;

        initTracing();
        // Tracing is initialized before its logger is handed to the heartbeat log.
        heartbeatLog.setLogger(getLogger());
        
        logger.info(new EngineMessage("CNCE105I", getServiceId() ));
        super.startService(serviceDef);
        
        // Runs after super.startService, so the node attributes decide the timing fields.
        initializeState(ceNodeAttributes);
        
        pduLUT = new CEPduProcessorLUT();
        trapReceivingService = new CESnmpTrapReceivingService();
        // Writes the resolved listener host back into the attributes, so the trap receiver is
        // initialized with a concrete host name.
        ceNodeAttributes.setListenerHostName ( getServerAddress(ceNodeAttributes )) ;
        
        TrapProcessor  trapProcessor = trapReceivingService.initialize(ceNodeAttributes);
        // From here on, received traps arrive in addPduMap.
        trapProcessor.setPduMapReceiver(this);
    }

    /**
     * Stop the service.
     */
    @Override
    protected void stopService()
    {
      logger.info(new EngineMessage("CNCE106I", getServiceId() ));
      super.stopService();
      // The null check makes stopping harmless after stopTasks has already cleared the receiver.
      if (trapReceivingService != null)
      {
    	  trapReceivingService.stop();
      }
      trapReceivingService = null;
    }

    @Override
    public void stopNode(String options)  throws NodeServiceException
    {
    	return;
    }

    
    private CE_OS390NodeAttributes parseConfigXML(String serviceDef) throws ConfigurationException, XMLMarshalException
    {
    	// Parse the xml doc into a node attributes object
    	XMLService xmlService = SCCAgentContext.getXmlService();
    	if (xmlService == null)
    	{
    		// No XML service means no configuration can be parsed, so startup fails.
    		throw new ConfigurationException(new EngineMessage("CNCE026E"));
    	}

    	CE_OS390NodeAttributes results = (CE_OS390NodeAttributes ) xmlService.unmarshalService(serviceDef, CE_OS390NodeAttributes.class);
    	if (results == null) 
    	{
    		throw new ConfigurationException(new EngineMessage("CNCE027E", serviceDef));
    	}

    	if (results.getTimeZoneId() != null)
    	{
    		results.setTimeZoneId(results.getTimeZoneId());
    	}
    	
    	return results;
    }
   
    // -------------------------------------------------------------------
    // Reads the global node attributes.
    // -------------------------------------------------------------------
    private CE_OS390NodeGlobalAttributes retrieveGlobalAttrs() throws ConfigurationException
    {
    	XMLService xmlService = SCCAgentContext.getXmlService();
    	// Path = config dir + file separator + globalAttributesFilename.
    	String configFilename = getConfigDir() + Constants.FILE_SEP + CE_OS390NodeServiceConstants.globalAttributesFilename;
    	try 
    	{
    		InputStream gais = new FileInputStream(configFilename);
    		try
    		{
    			CE_OS390NodeGlobalAttributes result = (CE_OS390NodeGlobalAttributes) xmlService.unmarshal(gais);
    			return result;
    		}
    		finally
    		{
    			try
    			{
    				gais.close();
    			}
    			catch (IOException ignored)
    			{
    			}
    		}
    	} 
    	catch (FileNotFoundException ex) 
    	{
    		// Both failure kinds become a ConfigurationException, which initializeState catches
    		// and logs.
    		throw new ConfigurationException( new EngineMessage("CNCE029E").getMessage(), ex );
    	} 
    	catch (XMLMarshalException ex) 
    	{
    		throw new ConfigurationException( new EngineMessage("CNCE030E").getMessage(), ex );
    	}
    }
   
    
    /**
     * Only called from initializeState when debug logging is on.
     */
    private void logNodeConfiguration()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("Node Configuration for CE OS/390 Node '"+this.getServiceId()+"'" );
    	sb.append("; Heartbeat Log Size (heartbeatLogSize): "+heartbeatLogSize);
    	sb.append("; Heartbeat Expired Sec (heartbeatExpiredSec): "+heartbeatExpiredSec);
    	sb.append("; Shunned Node Timeout Sec (shunnedNodeTimeoutSec): "+shunnedNodeTimeoutSec);
    	sb.append("; Heartbeat Validation Task Period Sec (heartbeatValidationTaskPeriodSec): "+heartbeatValidationTaskPeriodSec);
    	sb.append("; Reaping Task Period Sec (reapingTaskPeriodSec): "+reapingTaskPeriodSec);
    	sb.append("; Expired PDU Threshold Sec (expiredPduThresholdSec): "+expiredPduThresholdSec);
    	sb.append("; CE Host Address (ceHostAddress): "+ceHostAddress);
    	
    	logger.info(sb.toString()  );
    	
    }
    
    private void initializeState( CE_OS390NodeAttributes ceNodeAttributes )
    {
       	// Placeholder until checkNodeName reads ceVersion from a trap.
       	ceNodeVersion = "TBD";
    	ceJobID =  null;
    	// Zeroed arrival times with a null job id make the first trap register as a job change.
    	lastPduArrival = 0;
    	lastHeartbeatArrival = 0;
    	
    	heartbeatLogSize =CE_OS390NodeServiceConstants.HEART_BEAT_LOG_SIZE;
    	
    	// get service configuration values from the node attributes
    	heartbeatExpiredSec = ceNodeAttributes.getHeartbeatExpiredSec();
    	// The shunned timeout starts from the heartbeat expiry value. For example, 5400 is capped
    	// to 3600 with an info message.
    	shunnedNodeTimeoutSec = ceNodeAttributes.getHeartbeatExpiredSec();
    	
    	
    	if ( shunnedNodeTimeoutSec > CE_OS390NodeServiceConstants.MAX_HEART_BEAT_EXPIRED_SEC)
    	{
    		logger.info(new EngineMessage("CNCE107I", Integer.toString(CE_OS390NodeServiceConstants.MAX_HEART_BEAT_EXPIRED_SEC)) );
    		shunnedNodeTimeoutSec = CE_OS390NodeServiceConstants.MAX_HEART_BEAT_EXPIRED_SEC;
    	}
    	
    	// On a missing or unparsable global file, a warning is logged and the three task values
    	// keep their earlier values, the defaults on first start.
    	try
    	{
    		// get these values from global engine values
    		CE_OS390NodeGlobalAttributes globalAttributes = retrieveGlobalAttrs();
    		heartbeatValidationTaskPeriodSec = globalAttributes.getHeartbeatValidationTaskPeriodSec();
    		reapingTaskPeriodSec = globalAttributes.getReapingTaskPeriodSec();
    		expiredPduThresholdSec = globalAttributes.getExpiredPduThresholdSec();
    	}
    	catch (ConfigurationException ex)
    	{
    		logger.warn(ex.getMessage(), ex );
    	}
    	
    	ceHostAddress = ceNodeAttributes.getHostName();
    	
    	if ( logger.isDebug()  )
    	{
    		logNodeConfiguration();
    	}
    	
    }
    
    
    /**
     * Override so we can also start up a snmp trap listener,
     * the PDU reaping task and the heartbeat validation task
     */
    @Override
    public void startTasks()
    {
    	try
    	{
	    	// Started first; if it throws SnmpStartupException, super.startTasks and both task
	    	// schedules are skipped, and the node is moved by STARTUP_ERROR instead.
	    	trapReceivingService.start();
	    	super.startTasks();
	    	
	    	reapingTask = new PduReapingTask( this);
	    	// Computed in int, then widened. The default 300 s gives 300000 ms; the first run
	    	// waits one full period because the delay equals the period.
	    	long reapingTaskPeriodMS = reapingTaskPeriodSec * 1000;
	    	scheduleTask(reapingTask, reapingTaskPeriodMS, reapingTaskPeriodMS );
	    	
	    	long heartbeatValidationTaskPeriodMS = heartbeatValidationTaskPeriodSec * 1000;
	    	heartbeatValidationTask = new HeartbeatValidationTask( this );
	    	scheduleTask(heartbeatValidationTask, heartbeatValidationTaskPeriodMS, heartbeatValidationTaskPeriodMS );
    	}
    	catch ( SnmpStartupException e)
    	{
    		// "NA" is reported when no attributes were parsed.
    		String port = na == null ? "NA" : Integer.toString( ((CE_OS390NodeAttributes)na).getListenerPort() );
    		String hostname = na == null ? "NA" : ((CE_OS390NodeAttributes)na).getListenerHostName();
    		
    		Message errmsg = new EngineMessage(1, "CNCE001E", hostname, port );
    		// STARTUP_ERROR moves every known state except SHUNNED to SHUNNED.
    		setState( CE_OS390Token.STARTUP_ERROR, errmsg );  
    	}
    }


    /**
     * Stop the activity tasks.
     */
    @Override
    public void stopTasks()
    {
        if (trapReceivingService != null)
        {
        	trapReceivingService.stop();
        	// Cleared so that a later stopService does not stop it again.
        	trapReceivingService = null;
        }

        super.stopTasks();
    }

    @Override
    public void signOn() throws NodeServiceException, FailedLoginException
    {
        return;
    }

    @Override
    public void signOff()
    {
        return;
    }
	

	public CESnmpTrapReceivingService getTrapReceivingService() {
		return trapReceivingService;
	}

	public synchronized void setState(CE_OS390Token token)
	{
		// Convenience overload that passes no message.
		setState( token, null);
	}
	
	//
	// Based on the current state and the transition token provided, 
	// we decide what the state should change to 
	//
	public synchronized void setState( CE_OS390Token token, Message message) 
	{
		NodeStatus currentNodeStatus = getNodeStatus();
		if ( logger.isDebug() )
    	{
    		// Logged at info level, but only while debug is enabled.
    		logger.info("Setting new state with token "+token+" while in state "+currentNodeStatus);
    	}
		
		if ( currentNodeStatus == NodeStatus.NEVER_CONTACTED )
		{
			if ( token == CE_OS390Token.LICENSE_ACCEPTED ) 
			{
				setNodeStatus( NodeStatus.READY, message);
			} 
			else if ( token == CE_OS390Token.PDU_ARRIVAL ) 
			{
				// A trap before any license check makes the node UP, not READY.
				setNodeStatus( NodeStatus.UP, message);
			} 
			else if ( token == CE_OS390Token.LICENSE_REJECTED )  
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			} 
			else if(  token == CE_OS390Token.STARTUP_ERROR )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
		}
		
		else if  ( currentNodeStatus == NodeStatus.UP )
		{
			if ( token == CE_OS390Token.LICENSE_ACCEPTED )
			{
				setNodeStatus( NodeStatus.READY, message);
			} 
			else if ( token == CE_OS390Token.LICENSE_REJECTED )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
			else if( token == CE_OS390Token.PDU_ARRIVAL_TIMEOUT )
			{
				setNodeStatus( NodeStatus.DOWN, message);
			} 
			else if( token == CE_OS390Token.HB_ARRIVAL_TIMEOUT )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
			else if(  token == CE_OS390Token.STARTUP_ERROR )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
		}
		
		else if  ( currentNodeStatus == NodeStatus.READY )
		{
			if ( token == CE_OS390Token.LICENSE_REJECTED )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			} 
			else if ( token == CE_OS390Token.JOB_ID_CHANGED )
			{
				setNodeStatus( NodeStatus.UP, message);
			}
			else if( token == CE_OS390Token.PDU_ARRIVAL_TIMEOUT )
			{
				setNodeStatus( NodeStatus.DOWN, message);
			} 
			else if( token == CE_OS390Token.HB_ARRIVAL_TIMEOUT )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
			else if(  token == CE_OS390Token.STARTUP_ERROR )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
		}
		
		else if  ( currentNodeStatus == NodeStatus.DOWN )
		{
			if ( token == CE_OS390Token.LICENSE_REJECTED )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
			else if( token == CE_OS390Token.PDU_ARRIVAL )
			{
				// From DOWN, a trap restores READY directly rather than going through UP.
				setNodeStatus( NodeStatus.READY, message);
			} 
			else if ( token == CE_OS390Token.JOB_ID_CHANGED )
			{
				setNodeStatus( NodeStatus.UP, message);
			} 
			else if(  token == CE_OS390Token.STARTUP_ERROR )
			{
				setNodeStatus( NodeStatus.SHUNNED, message);
			}
		}
		
		// if we are shunned, we never transition
		else if  ( currentNodeStatus == NodeStatus.SHUNNED )
		{
		}
		
		else 
		{
			logger.error( new EngineMessage("CNCE031E", currentNodeStatus.toString() ));
		}
	}



	void setCEJobID( String ceJobID)
	{
		this.ceJobID = ceJobID;
	}
	
	void invalidateCEJobID()
	{
		ceJobID = null;
	}
	
	boolean isCEJobValid()
	{
		return ceJobID != null;
	}

	boolean areJobsIDsMatching( String ceJobID)
	{
		// False whenever no job id is cached, so the first trap always counts as a change.
		return (this.ceJobID  != null) && ( this.ceJobID.equals(ceJobID) );
	}
	
	
	/**
	 * Called for every trap received.
	 * Updates the arrival time and state, checks the job id and node name,
	 * and hands the PDU to the matching processor.
	 */
	@Override
	public void addPduMap(PduVariablesMap pduMap) throws InvalidPDUException, StatisticProcessingException
	{
		assert(pduLUT != null);
		
		// Stamped and PDU_ARRIVAL applied before the job check. On a first trap the node goes
		// NEVER_CONTACTED→UP, and the following JOB_ID_CHANGED is ignored in UP.
		lastPduArrival = System.currentTimeMillis();
		setState( CE_OS390Token.PDU_ARRIVAL);
		
		checkJobID( pduMap.getCeJobID());
		checkNodeName( pduMap );	// also sets the ce version number
		// The processor chosen from the lookup table does the per-trap work; its exceptions
		// propagate to the trap processor.
		CEPduProcessor pduProcessor =  pduLUT.lookupProcessor(pduMap);
		pduProcessor.addPduMap (this, pduMap);
		
	}

	/**
	 * Records a new job id when it differs from the cached one.
	 * @param jobID
	 * @throws InvalidPDUException
	 */
	private void checkJobID( String jobID) throws InvalidPDUException
	{
		// The unsynchronized check avoids locking when ids match; the second check under the lock
		// stops two threads from both applying the change.
		if ( !areJobsIDsMatching(jobID) )
		{
			 synchronized( this )
			 {
				// check again, another thread may have done the update in the interim
				if ( !areJobsIDsMatching(jobID))
				{
					ceJobID = jobID;
					lastPduArrival = System.currentTimeMillis();
					// Both arrival times restart at the job change, so the new job is not timed
					// out on the old job's stamps.
					lastHeartbeatArrival = lastPduArrival;
					
					setState( CE_OS390Token.JOB_ID_CHANGED );
				}
			 }
		}
	}

	
	/**
	 * Takes the node name and CE version from the PDU while no node name is set yet.
	 * 
	 * @param pduMap
	 * @throws InvalidPDUException
	 */
	private void checkNodeName( PduVariablesMap pduMap ) throws InvalidPDUException
	{
		// Only acts while no node name is set. If a trap lacks ceJobName, the next trap tries
		// again; once a name is set, later traps no longer update the version.
		if ( nodeName == null) 
		{
			synchronized(this)
			{
				// A value of another type under this key throws ClassCastException.
				SnmpString snmpString = (SnmpString)pduMap.get("ceJobName");
				if ( snmpString != null)
				{
					nodeName = snmpString.toString();
				}
				
				snmpString = (SnmpString)pduMap.get("ceVersion");
				if ( snmpString != null)
				{
					ceNodeVersion = snmpString.toString();
				}
			}
		}
	}
		
	
	// ----------------------------------------------------------------------- 
	//  Heart beat detected
	//
	// -----------------------------------------------------------------------
	public void heartBeatDetected ( PduVariablesMap pduMap)	 throws InvalidPDUException
	{
		lastHeartbeatArrival = System.currentTimeMillis();
		setLastPollDateTime ( new Date(lastHeartbeatArrival ));
		
		// The heartbeat is logged before the license check, so it stays logged even when
		// InvalidPDUException is thrown for missing license data.
		heartbeatLog.registerHeartbeat( pduMap );
        if(validateLicenseInformation(pduMap))
        	setState(CE_OS390Token.LICENSE_ACCEPTED);
        else
        	setState(CE_OS390Token.LICENSE_REJECTED);
	}
	
    /**
     * Returns true when the key matches the stored license. Otherwise the new license is stored,
     * and the result is false if the node is SHUNNED, true if a slot is assigned, else false.
     */
    private boolean validateLicenseInformation(PduVariablesMap pduMap)
    throws InvalidPDUException
	{
    	String licenseInfo = pduMap.getLicenceInformation();
    	if(licenseInfo==null)
        {
            throw new InvalidPDUException(new EngineMessage("CNCE032E"));
        }
    	
    	ConnectServerLicense serverLicense = new ConnectServerLicense();
        serverLicense.setRawKey(licenseInfo, "OS390");
        // A matching license is accepted without checking node status or slot.
        if(serverLicense.isSameLicense((ConnectServerLicense)getServerLicense()))        	
      	  return true;
        else
        {
      	  // The new license is stored before deciding, so the next heartbeat with the same key
      	  // takes the match branch above.
      	  setServerLicense(serverLicense);
      	  if(getNodeStatus().equals(NodeStatus.SHUNNED))
      		  return false;
      	  else if(getSlot() != null)
      	  {
            	return true;
      	  }
      	  else
      		  return false;
        }
	}
    
    
    // -----------------------------------------------------------------------
    //  Called periodically by the heartbeat validation task; marks the node
    //  as timed out when no trap arrived within the heartbeat expiry time.
    // -----------------------------------------------------------------------    
    synchronized void validateHeartbeatDelivered( )
    {
    	if ( logger.isDebug() )
    	{
    		logger.info(new EngineMessage("CNCE108I" ));
    	}
    	
    	// No timeout applies before the node has been contacted.
    	if (  getNodeStatus() == NodeStatus.NEVER_CONTACTED )
    	{
    		return;
    	}
    	
    	long currentTime = System.currentTimeMillis();
    	long pduArrivalDelta = currentTime - lastPduArrival;
    	long hbArrivalDelta = currentTime - lastHeartbeatArrival;
    	// Computed in int, then widened; the default 900 s gives 900000 ms. Only lastPduArrival,
    	// which addPduMap and checkJobID update, is compared.
    	long timeout =  heartbeatExpiredSec * 1000;
    	
    	// if we have time out
    	if ( pduArrivalDelta > timeout )
    	{
    		// Moves UP or READY to DOWN; in DOWN or SHUNNED the token is ignored, so repeated runs
    		// change nothing.
    		setState ( CE_OS390Token.PDU_ARRIVAL_TIMEOUT );
    	}
    	
    }

	public String getCeHostAddress() {
		return ceHostAddress;
	}
	
	public void setCeHostAddress(String ceHostAddress) {
		this.ceHostAddress = ceHostAddress;
	}

	
	public CEPduProcessorLUT getPduLUT() {
		return pduLUT;
	}
	
	public long getLastHeartbeatArrival() {
		return lastHeartbeatArrival;
	}
	
	@Override
	public Map getCEDaemonStatusMap(){		
		// Always null; callers must handle a missing map.
		return null;
	}
}
