package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatisticConsumer;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatsLogRecord;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticConsumer;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Timestamp;
import java.util.List;

/**
 * Statistics queries are delegated to a new CEStatsLogRecord on each call. Process control
 * operations always throw NodeServiceException.
 */
public abstract class CENodeService extends NodeService implements
        CENodeServiceMBean {
    /**
     * Node name.
     */
    protected String nodeName;

    /**
     * This is taken from the default DAO factory when the service is constructed.
     */
    private CEStatisticesDAO ceStatisticesDAO = DaoFactory
            .getDefaultDaoFactory().getCEStatisticesDAO();

    /**
     * DataLoader that is used to process statistics from CE system
     */
    protected StatisticConsumer statsConsumer;

    public CEStatisticesDAO getCEStatisticesDAO() {
        return ceStatisticesDAO;
    }

    /**
     * Get the name of this node
     * @return String Node name
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Get the type of this node
     * @return int Node type
     */
    public int getNodeType() {
        // Every CE node reports type 2. Subclasses do not override this here.
        return 2;
    }

    public List getStats(String batchName, String batchNumber, int recordsToReturn)
            throws NodeServiceException {

        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebug()) {
            logger.debug("getStats called; batchName: " + batchName
                    + " batchNumber: " + batchNumber + " recordsToReturn: "
                    + recordsToReturn);
        }

        // A new record reader is built for every call, so no query state is shared between calls.
        CEStatsLogRecord statsProcessor = new CEStatsLogRecord(this);
        return statsProcessor.getStats(batchName, batchNumber, recordsToReturn);
    }

    public List getStats(String batchName, String batchNumber, String remoteNode,
            int recordsToReturn) throws NodeServiceException {
        if (logger.isDebug()) {
            logger.debug("getStats called; batchName: " + batchName
                    + " batchNumber: " + batchNumber + " remoteNode: " + remoteNode
                    + " recordsToReturn: " + recordsToReturn);
        }

        CEStatsLogRecord statsProcessor = new CEStatsLogRecord(this);
        return statsProcessor.getStats(batchName, batchNumber, remoteNode, recordsToReturn);
    }

    /**
     * The time range is passed through unchanged. Null handling is left to CEStatsLogRecord.
     */
    public List getStats(String batchName, String batchNumber, Timestamp fromTime,
            Timestamp toTime) throws NodeServiceException {
        if (logger.isDebug()) {
            logger.debug("getStats called; batchName: " + batchName
                    + " batchNumber: " + batchNumber + " fromTime: " + fromTime
                    + " toTime: " + toTime);
        }

        CEStatsLogRecord statsProcessor = new CEStatsLogRecord(this);
        return statsProcessor.getStats(batchName, batchNumber, fromTime, toTime);
    }

    /**
     * A CEStatisticConsumer is created on first use unless setStatsConsumer supplied one earlier.
     */
    public StatisticConsumer getStatsConsumer() {
        if (this.statsConsumer == null) {
            this.statsConsumer = new CEStatisticConsumer();
        }
	return this.statsConsumer;
    }
    
    public void setStatsConsumer(StatisticConsumer sConsumer) {
        this.statsConsumer = sConsumer;
    }

    /**
     * Remove a transmission before processing completes. Not supported.
     * 
     * @param event
     *            notification identifying the process
     * @param options
     *            String description of how to cancel
     * @throws NodeServiceException
     *             always, as the node cannot cancel transmissions
     */
    public void deleteProcess(SCCNotification event, String options)
            throws NodeServiceException {
        // The same message is used for every unsupported process operation in this class.
        throw new NodeServiceException(new EngineMessage("CNCE024E"));
    }

    /**
     * Modify process parameters for a transmission. Not supported.
     * 
     * @param event
     *            notification identifying the process
     * @param options
     *            String description of how to change transmission
     * @throws NodeServiceException
     *             always, as the node cannot change transmissions
     */
    public void changeProcess(SCCNotification event, String options)
            throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNCE024E"));
    }

    /**
     * Execute a node command. Not supported.
     * 
     * @param nodeCommand
     *            Command to execute
     * @param wait
     *            Is it okay to wait for a reply?
     * @throws NodeServiceException
     *             always, as the node cannot execute commands
     */
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait)
            throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNCE024E"));
    }

    /**
     * Suspend transmission for processing. Not supported.
     * 
     * @param event
     *            notification identifying the process
     * @param options
     *            String description of how to suspend transmission
     * @throws NodeServiceException
     *             always, as the node cannot suspend transmissions
     */
    public void suspendProcess(SCCNotification event, String options)
            throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CNCE024E"));
    }

    /**
     * @return a new, empty process snapshot
     */
    public ProcessSnapshot getProcessSnapshot() {
        // The snapshot is always empty. It holds no live process data.
        return new ProcessSnapshot();
    }

    /**
     * Returns the current server license without reloading it.
     */
    public ServerLicense refreshServerLicense() {
        // Returns the license already held and does not reload it.
        return getServerLicense();
    }

}
