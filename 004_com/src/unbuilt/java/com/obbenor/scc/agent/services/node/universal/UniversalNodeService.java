/*
 * Node service for universal nodes. startService parses the configuration XML into
 * UniversalNodeAttributes and builds an Agent from them, and signOn, signOff and the node name and
 * OS getters all go through that agent, so startService must succeed first. startTasks schedules
 * three recurring tasks: process selection at the configured poll rate, statistics at 1000 ms and
 * the server license at one hour. signOn and signOff share the node status: connection failures
 * move the node to SHUNNED or DOWN, while NEVER_CONTACTED is kept.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.List;

import javax.security.auth.login.FailedLoginException;

/* Inheritance Hierarchy:

                             NodeService
                                  ^
                                  |
                                  |
                      UniversalNodeService


     Calls to the agent are made from tasks that synchronize
     on the node service object.

 */
public class UniversalNodeService extends NodeService implements
        NodeServiceMBean {

    private static final Logger logger = Logger.Factory.getLogger(UniversalNodeService.class);
    /**
     * Null until startService succeeds.
     */
    protected Agent agent;

    public UniversalNodeService() {

    }

    @Override
    public void initService(String dir, String configFile) throws Exception {
    }

    @Override
    public void startService(String xml) throws Exception {
        super.startService(xml);
        try {
            // The attributes go into the inherited field na before the agent is built from them.
            // Any Throwable, Errors included, destroys the service and is rethrown wrapped as
            // CNCD005E.
            na = parseConfigXML(xml);
            agent = new Agent(na);
        } catch (Throwable e) {
            destroyService();
            throw new NodeServiceException(new EngineMessage("CNCD005E"), e);
        }
    }

    /**
     * A missing key with no default throws CNCD001E. A value that is present but blank, such as "
     * ", throws CNCD003E even when a default exists. Any other value is returned untrimmed.
     */
    private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue) throws NodeServiceException {
        String string = xpathHelper.getStringVal(key);

        if (string == null) {
            if (defaultValue == null) {
                throw new NodeServiceException(new EngineMessage("CNCD001E", key, xml));
            }
            return defaultValue;
        }

        if (0 == string.trim().length()) {
            throw new NodeServiceException(new EngineMessage("CNCD003E", key, xml));
        }

        return string;
    }

    private NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
        NodeAttributes nodeAttrs = new UniversalNodeAttributes(xml);
        return nodeAttrs;
    }

    @Override
    public synchronized void startTasks() {
        super.startTasks();

        scheduleTask(new SelectProcessTask(this),
                0, na.getPollRateMillis());
        scheduleTask(new SelectStatisticsTask(this),
                0, 1000);
        // 1000 * 60 * 60 is 3,600,000 ms, one hour, passed as both timing arguments, whereas the
        // other two tasks pass 0 first.
        scheduleTask(new SetServerLicenseTask(this),
                1000 * 60 * 60, 1000 * 60 * 60);
    }

    @Override
    public List getStats(String processName, String processNumber, int number)
            throws NodeServiceException {
        throw new UnsupportedOperationException(
                "Method getStats() not yet implemented.");
    }

    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    public String getNodeName() {
        return agent.getNodeName();
    }

    @Override
    public String getNodeOSType() {
        return agent.getOSType();

    }

    @Override
    public List getStats(String processName, String processNumber, String remoteNode, int number)
            throws NodeServiceException {
        throw new UnsupportedOperationException(
                "Method getStats() not yet implemented.");
    }

    public String getHostName() {
        return na.getHostName();
    }

    public String getApiPort() {
        return na.getApiPort();
    }

    public String getSourcePort() {
        return na.getSourcePort();
    }

    public String getUserId() {
        return na.getUserId();
    }

    public char[] getPassword() {
        return na.getPassword();
    }

    @Override
    public String getProperties() throws NodeServiceException {
        return new UniversalNodeProperties(this).getProperties();
    }

    /**
     * Runs the license task once and blocks for at most 30,000 ms, then returns whatever license
     * is stored, which may be stale or null if the task has not finished.
     */
    @Override
    public ServerLicense refreshServerLicense() {
        Task licenseTask = new SetServerLicenseTask(this);

        // The monitor is taken before scheduling because wait needs it, and a notify on
        // licenseTask can only land once wait has released it, so no wake-up is lost.
        synchronized (licenseTask) {
            scheduleTask(licenseTask, 0);
            try {
                licenseTask.wait(1000 * 30);  //30 seconds
            } catch (InterruptedException ex) {
				//Retrieving the saved server license after the update attempt failed
				//the saved license may have been updated by another thread, or may
				//still be null if a success never occurred.
            }
        }

        ServerLicense license = getServerLicense();
        return license;
    }

    @Override
    public void signOn() throws NodeServiceException, FailedLoginException {
        // A node that is already READY skips the connection, so tasks can call this before every
        // run.
        if (!isNodeStatus(NodeStatus.READY)) {
            try {
                metrics.startSignOn();

                // If connect returns false, the slot size and license stay unchanged and no
                // exception is raised.
                if (agent.connect()) {
                    setSlotSize(agent.getSlotSize());

                    ServerLicense license = agent.getLicense();
                    setServerLicense(license);
                    // A node already SHUNNED is refused with CCNS007E even after a good connect;
                    // the handler below keeps it SHUNNED.
                    if (getNodeStatus().equals(NodeStatus.SHUNNED)) {
                        throw new FailedLoginException(MessageUtil.formatMessage("CCNS007E"));
                    }
                }
                metrics.endSignOn();
            } catch (FailedLoginException badLogin) {
                //set Shunned Status for node
                //do not perform signOff
                setNodeStatus(NodeStatus.SHUNNED);
                throw badLogin;

            } catch (NodeServiceException ne) {
                // Keeping NEVER_CONTACTED means a node that was never reached is not reported as
                // DOWN. On every exception path endSignOn is skipped.
                if (!isNodeStatus(NodeStatus.NEVER_CONTACTED)) {
                    // then set Down Status
                    setNodeStatus(NodeStatus.DOWN);
                }
                throw ne;
            } catch (Exception e) {
                // Any other failure is logged and rethrown under the same CNCD021E message with
                // the node id.
                logger.error(new EngineMessage("CNCD021E", getNodeId()), e);
                if (!isNodeStatus(NodeStatus.NEVER_CONTACTED)) {
                    setNodeStatus(NodeStatus.DOWN);
                }
                throw new NodeServiceException(new EngineMessage("CNCD021E", getNodeId()), e);
            }
        }
    }

    @Override
    public void signOff() {
        // Disconnects every time, whatever the current status.
        metrics.startSignOff();
        agent.disconnect();
        metrics.endSignOff();

        // SHUNNED and NEVER_CONTACTED survive a sign-off, and every other status becomes DOWN.
        if (!isNodeStatus(NodeStatus.NEVER_CONTACTED) && !isNodeStatus(NodeStatus.SHUNNED)) {
            setNodeStatus(NodeStatus.DOWN);
        }
    }

    @Override
    public void stopNode(String options) throws NodeServiceException {
    }

    @Override
    public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
    }

    @Override
    public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
    }

    @Override
    public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
    }

    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
        return null;
    }
}
