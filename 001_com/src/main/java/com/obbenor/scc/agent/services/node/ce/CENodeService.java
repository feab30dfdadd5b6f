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
 * CE nodes support statistics queries only. Every process-control operation below is rejected with
 * CNCE024E.
 */
public abstract class CENodeService extends NodeService implements CENodeServiceMBean
{
    /** The node name to be monitored by this instance of this service. */
    protected String nodeName;

    // DAO Layer declaration
    private CEStatisticesDAO ceStatisticesDAO = DaoFactory.getDefaultDaoFactory().getCEStatisticesDAO(this);
    public CEStatisticesDAO getCEStatisticesDAO() {
    	return ceStatisticesDAO;
    }
    
    /**
     * Returns the name of the node concerning this instance of the service.
     * 
     * @return The node name.
     */
    @Override
    public String getNodeName() {
        return this.nodeName;
    }

    /**
     * Returns the type of node concerning this instance of the service.
     * 
     * @return The node type.
     */
    @Override
    public int getNodeType() {
        // Fixed node-type code, the same for every CE service instance.
        return 2;
    }

    /**
     * This method retrieves process statistics.
     * 
     * @param batchName aBatchName
     * @param batchNumber aBatchNumber
     * @param recordsToReturn aRecordsToReturn
     * @return the statistics list
     * @throws NodeServiceException if an error occurs
     */
    @Override
    public List getStats(String batchName, String batchNumber, int recordsToReturn) throws NodeServiceException {
	    if (logger.isDebug())
	        logger.debug("getStats called; batchName: " + batchName +
	            " batchNumber: " + batchNumber + " recordsToReturn: " + recordsToReturn);
	    
	    // A new record processor per call, so no query state carries over between requests. The
	    // same holds for the overloads below.
	    CEStatsLogRecord statsProcessor =
	        new CEStatsLogRecord(this);

	    return statsProcessor.getStats(batchName, batchNumber, recordsToReturn);
    }
      
    /**
     * This method retrieves process statistics.
     * 
     * @param batchName aBatchName
     * @param batchNumber aBatchNumber
     * @param remoteNode aRemoteNode
     * @param recordsToReturn aRecordsToReturn
     * @return the statistics list
     * @throws NodeServiceException if an error occurs
     */
    @Override
    public List getStats(String batchName, String batchNumber, String remoteNode,
        int recordsToReturn) throws NodeServiceException {
	    if (logger.isDebug())
	        logger.debug("getStats called; batchName: " + batchName + " batchNumber: " +
	            batchNumber + " remoteNode: " + remoteNode + " recordsToReturn: " + recordsToReturn);

	    CEStatsLogRecord statsProcessor = new CEStatsLogRecord(this);

	    return statsProcessor.getStats(batchName, batchNumber, remoteNode, recordsToReturn);
    }
    
    /**
     * This method retrieves process statistics.
     * 
     * @param batchName aBatchName
     * @param batchNumber aBatchNumber
     * @param fromTime aFromTime
     * @param toTime aToTime
     * @return the statistics list
     * @throws NodeServiceException if an error occurs
     */
    @Override
    public List getStats(String batchName, String batchNumber, Timestamp fromTime,
        Timestamp toTime) throws NodeServiceException {
	    if (logger.isDebug())
	        logger.debug("getStats called; batchName: " + batchName +
	            " batchNumber: " + batchNumber + " fromTime: " + fromTime + " toTime: " + toTime);

	    CEStatsLogRecord statsProcessor =
	        new CEStatsLogRecord(this);

	    return statsProcessor.getStats(batchName, batchNumber, fromTime, toTime);
    }

    /**
     * Accessor for statsConsumer member
     */
    public StatisticConsumer getStatsConsumer()   {
    	// Created lazily on first access, without locking.
    	if ( null == statsConsumer ) {
    		statsConsumer = new CEStatisticConsumer();
    	}
        return statsConsumer;
    }
    
    /**
     * Mutator for statsConsumer member
     */
    public void setStatsConsumer(StatisticConsumer consumer )   {
    	// Setting null makes the next getStatsConsumer call create a new CEStatisticConsumer.
    	this.statsConsumer = consumer;
    }

    protected StatisticConsumer statsConsumer;

	@Override
	public void deleteProcess(SCCNotification event, String options)
			throws NodeServiceException {
		// Always throws; the same holds for changeProcess, suspendProcess and executeNodeCommand.
		throw new NodeServiceException (new EngineMessage("CNCE024E"));		
	}

	@Override
	public void changeProcess(SCCNotification event, String options)
			throws NodeServiceException {
		throw new NodeServiceException (new EngineMessage("CNCE024E"));		
	}

	@Override
	public List<Object> executeNodeCommand(String nodeCommand, boolean wait)
			throws NodeServiceException {
		throw new NodeServiceException (new EngineMessage("CNCE024E"));		
	}

	@Override
	public void changeProcess(SCCNotification event, String options,
			String userId) throws NodeServiceException {
		throw new NodeServiceException (new EngineMessage("CNCE024E"));		
	}

	@Override
	public void suspendProcess(SCCNotification event, String options)
			throws NodeServiceException {
		throw new NodeServiceException (new EngineMessage("CNCE024E"));		
	}
	
	@Override
	public ProcessSnapshot getProcessSnapshot() {
		// Always an empty snapshot for CE nodes.
		return new ProcessSnapshot();
	}
	
	@Override
	public ServerLicense refreshServerLicense() {
		// Delegates to getServerLicense; this class adds no separate refresh step.
		return getServerLicense();
	}

}
