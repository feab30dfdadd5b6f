/*
 * Keeps a polling session with one Unix node. startService parses the configuration XML into node
 * attributes (na), builds the connection from them and starts polling; startTasks then schedules
 * three statistics tasks, a daemon-status task and an hourly license task, each given this
 * service. signOn first connects, then logs in, moving the node status to UP and READY, or to
 * NEVER_CONTACTED, DOWN or SHUNNED when a step fails. Most getters hand off to the connection
 * object, so they need startService to have run. The checkpoint and daemon status map are kept
 * here and reached by callers through public accessors.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

public class CEUnixNodeService extends CENodeService {
    /**
     * Only getDaemonStatus uses this name; the daemon-status task scheduled in startTasks is given
     * its own literal "all".
     */
    private static String DAEMON_NAME="all";
    private CEUnixNodeConnection   ceNodeC;
    boolean    stopService = false;
    private CECheckPoint    checkPoint = null;
    /**
     * Cleared on each new signOn, and again when a connect fails on a node that was already
     * contacted. setCEDaemonStatusMap can replace it entirely.
     */
    private Map daemonStatusMap = new HashMap();

    public CEUnixNodeService() {
        logger = Logger.Factory.getLogger(CEUnixNodeService.class);
    }
    /**
     * stop the node service
     */
    @Override
    public void stopNode(String reason) throws NodeServiceException {
        super.stopService();
    }
    /**
     * sign off from the node
     */
    @Override
    public void signOff() {
        metrics.timeForSelProc=0;
        metrics.startSignOff();

        ceNodeC.signOff();
        metrics.endSignOff();
        logger.debug(": >>>> SignOff performed.");

    }
    /**
     * SignOn to the Node
     * Connect to a Node
     * Login to a Node
     * @throws NodeServiceException
     * @throws FailedLoginException
     */
    @Override
    public void signOn() throws NodeServiceException, FailedLoginException {
    	// A non-null communication handler counts as a live session, so this call does nothing. A
    	// real reconnect needs signOff first, which is what the license task does.
    	if (null != ceNodeC.getCommunicationHandler()) {
    		logger.debug(": >>>> Signon requested, but already signed on.");
    		return;
    	}
    	daemonStatusMap.clear();
        try {
            ceNodeC.connect();
            this.setNodeStatus(NodeStatus.UP);
        } catch (NodeServiceException ex) {
            // A node still NEVER_CONTACTED keeps that status. Any other status, DOWN included,
            // becomes DOWN and its daemon statuses are dropped. For example, a READY node whose
            // connect fails goes DOWN.
            if (!this.getNodeStatus().equals(NodeStatus.DOWN) && this.getNodeStatus().equals(NodeStatus.NEVER_CONTACTED)) {
                this.setNodeStatus(NodeStatus.NEVER_CONTACTED);
            } else {
                this.setNodeStatus(NodeStatus.DOWN);
                this.getCEDaemonStatusMap().clear();
            }
            setNodeMessage(ex.getMsg());

            // The status and message are recorded first, so the failure is visible on the node
            // even though the caller also gets the exception.
            throw ex;
        }
        try {
            metrics.startSignOn();
            ceNodeC.signOn();
            metrics.endSignOn();
            this.setNodeStatus(NodeStatus.READY);
        } catch (FailedLoginException ex) {
            this.setNodeStatus(NodeStatus.SHUNNED);
            throw ex;
        } catch (NodeServiceException ex) {
            this.setNodeStatus(NodeStatus.SHUNNED);
            throw ex;
        }        
    }

    @Override
    public String getProperties() throws NodeServiceException {
        try {
            // na must already hold the CEUnixNodeAttributes parsed by startService. Any failure
            // here, the cast included, is wrapped as CNCE076E.
            CEUnixNodeProperties   nodeProperties = new CEUnixNodeProperties(this, (CEUnixNodeAttributes) na);
            String nodePropertiesXML = nodeProperties.getProperties();
            return nodePropertiesXML;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new NodeServiceException(new EngineMessage("CNCE076E"), ex);
        }
    }

    /**
     *  Get the browser URL from the node attributes
     */
    public URL getUrl(String key) {
        URL    url = null;
        try {
        	String x = na.getBrowserUrl();
        	// A missing browser URL returns null without logging. A malformed one is logged and
        	// also gives null.
        	if (x == null) {
        		return url;
        	}
            url = new URL(na.getBrowserUrl());
        } catch (Exception ex) {
            logger.error(this.getNodeId() + ": Unable to generate URL", ex);
        }
        return url;
    }

    /*
    Used to stop polling
    */
    @Override
    public void pause(Boolean user) {
        super.pause(user);
        this.pollingEnd();
    }
    /*
    Used to start polling
    */
    @Override
    public void resume(Boolean fromWherePaused) {
        super.resume(fromWherePaused);
        this.pollingStart();
    }


    @Override
    public void startService(String xml) throws Exception {
        super.startService(xml);
        this.stopService=false;

        try {
            // na has to be set before the connection is built, because the connection is
            // constructed from it.
            na = parseConfigXML(xml);
            this.initTracing();
            na.setServiceClass("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");
            ceNodeC = new CEUnixNodeConnection(na, this);

            this.pollingStart();
        } catch (Throwable e) {
            // Any Throwable, including Errors, tears the service down and is reported as CNCE076E.
            this.destroyService();
            throw new NodeServiceException(new EngineMessage("CNCE076E"), e);
        }
    }

    /*
     *  stop the polling
     */
    @Override
    protected void stopService() {
        // Polling is ended before the parent shuts the service down.
        this.pollingEnd();
        super.stopService();
    }

    /*
     *Parse config xml.
     */
    private CEUnixNodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
        CEUnixNodeAttributes nodeAttrs = new CEUnixNodeAttributes(xml);
        return nodeAttrs;

    }
    /**
     * start the poll task
     */
    @Override
    public synchronized void startTasks() {
        super.startTasks();
        logger.debug("start tasks called");
        // Each start creates a new checkpoint. getCheckPoint and getDaemonStatus fail with
        // NullPointerException until this has run.
        checkPoint = new CECheckPoint(this);
        try {
        	// The initial delays 0, 10, 20 and 30 stagger the four tasks so they do not fire
        	// together. Each then repeats at the node's poll rate.
        	scheduleTask(new CEUnixSelectStatisticsTask(this, "rcd"), 0, this.getPollRateInMillis());
        	scheduleTask(new CEUnixSelectStatisticsTask(this, "acd"), 10, this.getPollRateInMillis());
        	scheduleTask(new CEUnixSelectStatisticsTask(this, "off"), 20, this.getPollRateInMillis());
        	scheduleTask(new CEUnixDaemonStatusTask(this, "all"), 30, this.getPollRateInMillis());

        } catch (Exception ex) {
        	ex.printStackTrace();

        }
        // 1000*60*60 = 3,600,000 ms, so the license task first runs after one hour and then
        // hourly. It sits outside the try, so it is still scheduled if an earlier scheduleTask
        // threw.
        scheduleTask(new CEUnixSelectLicenseTask(this), 1000*60*60L, 1000*60*60L);

        return;
    }
    @Override
    public synchronized void stopTasks() {
        super.stopTasks();
        // Only a status outside NEVER_CONTACTED, SHUNNED and DOWN, such as READY, is reset to
        // NEVER_CONTACTED. A failure status is kept, so its cause stays visible.
        if (!(this.getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || 
                this.getNodeStatus().equals(NodeStatus.SHUNNED) ||
                this.getNodeStatus().equals(NodeStatus.DOWN) )) {
            this.setNodeStatus(NodeStatus.NEVER_CONTACTED);

        }
    }

    @Override
	public long getPollRateInMillis() {
		return na.getPollRateMillis();
	}

    @Override
    public ServerLicense refreshServerLicense(){
        CEUnixSelectLicenseTask licenseTask = new CEUnixSelectLicenseTask(this);
        // The lock is held from scheduling until wait releases it. The task's notify runs inside
        // its own synchronized block, so it cannot happen before this thread is waiting. After at
        // most 30,000 ms, or an interrupt, the license currently held is returned either way.
        synchronized (licenseTask) {
            scheduleTask(licenseTask, 0L);
            try {
                licenseTask.wait(30000L);
            } catch (InterruptedException ex) {
            }

        }
        return this.getServerLicense();
    }

    @Override
    public String getNodeOSType() {
        return ceNodeC.getOSType();
    }
    public String getNodeVersion() {
        return ceNodeC.getBuild();
    }
    public String getHostName() {
        return ceNodeC.getNodeName();
    }
    public String getAccountList() {
        return ceNodeC.getAccountList();
    }
    public String getApiPort() {
        return ceNodeC.getApiPort();
    }
    public String getUserId() {
        return ceNodeC.getUserId();
    }

    @Override
    public int getPollRate() {
        return this.na.getPollingRate();
    }

    public char[] getPassword() {
        return ceNodeC.getPassword();
    }

    public String getStatistics(String request) {
        return ceNodeC.getStatistics(request);
    }

    public String getSessionId(){
        return ceNodeC.getSessionId();
    }
    
    public CECheckPoint getCheckPoint() {
    	// Returns what getClone gives, cast to CECheckPoint. Changes made by the caller are stored
    	// only by passing the result to setCheckPoint.
    	return  (CECheckPoint)checkPoint.getClone();
    }
    
    public void setCheckPoint(CECheckPoint cp) {
    	// The new checkpoint replaces the old one even when save fails, because that failure is
    	// only logged.
    	this.checkPoint = cp;
    	try {
			checkPoint.save();
		} catch (NodeServiceException ex) {
			logger.error(this.getNodeId() + ": Unable to save checkpoint", ex);
		}
    }
    
    public CommunicationHandler getCommunicationHandler() {
		return ceNodeC.getCommunicationHandler();
	}

    public void setOurNodeStatus(NodeStatus x) {
    	this.setNodeStatus(x);
    }


    public String getSourcePort() {
    	return this.na.getSourcePort();
    }
    /**
     * set node's connection object
     * change the connection to the provided one
     *
     * @param nc CEUnixNodeConnection
     */
    public void setNodeConnection(CEUnixNodeConnection nc) {
    	ceNodeC = nc;
    }
    /**
     * Replace the daemon status map
     * @param daemonStatusMap
     */
	public void setCEDaemonStatusMap(Map daemonStatusMap) {		
		this.daemonStatusMap = daemonStatusMap;
	}

	@Override
	public Map getCEDaemonStatusMap(){
		return daemonStatusMap;
	}

	public void getDaemonStatus(){
		// Queries daemon status for DAEMON_NAME, passing a copy of the current checkpoint.
		CEUnixDaemonStatus ceDaemonStatus = new CEUnixDaemonStatus( this, DAEMON_NAME);
		ceDaemonStatus.doGetCEDaemonStatus(this.getCheckPoint());
		
	}

}
