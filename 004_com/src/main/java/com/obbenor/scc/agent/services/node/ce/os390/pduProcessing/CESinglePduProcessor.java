/*
 * Base for PDUs that yield a statistic on their own: a subclass constructor sets messageParser,
 * addPduMap checks the service type, refreshes the UTC offset and the heartbeat state, and then
 * processPdu turns the PDU into a CEStatistic and hands it to the service's statistics consumer.
 * Nothing is buffered between calls.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CESingleMessageParser;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.common.i18n.EngineMessage;

public abstract class CESinglePduProcessor extends CEPduProcessor {
	  private Logger logger = Logger.Factory.getLogger(CESinglePduProcessor.class);
	
	  /**
	   * Stays null until a subclass constructor assigns it; getParser asserts that this has
	   * happened.
	   */
	  CESingleMessageParser messageParser;
	  
	  CESingleMessageParser getParser(){
	  	assert messageParser != null;
	  	return messageParser;
	  }	
	/**
	 * The offset is updated before the heartbeat test, so a PDU dropped for timeout still adjusts
	 * the service's delta. A service that is not a CE_OS390NodeService throws
	 * IllegalArgumentException with CNCE042E, after the logger has already been swapped.
	 */
	public void addPduMap(NodeService nodeService, PduVariablesMap pduMap) throws InvalidPDUException, StatisticProcessingException{
		logger = nodeService.getLogger();
		
		if( !(nodeService instanceof CE_OS390NodeService) ){
			String classname = nodeService.getClass().toString();
			String msg = new EngineMessage( "CNCE042E", classname).getMessage();
			throw new IllegalArgumentException( msg );			
		}
		CE_OS390NodeService ceNodeService = (CE_OS390NodeService)nodeService;
		if( !ceNodeService.isIgnoreServerProvidedTZ() ){
			int utcoffset = extractUTCOffset(pduMap);
			// -1 is what extractUTCOffset returns when ceDateTimeTrapSent is missing or its offset
			// cannot be parsed; the existing delta is then kept.
			if(utcoffset == -1){
				//we could not figure out the utcoffset - no change
			} else {
				ceNodeService.setUtcDeltaSecs( utcoffset );
			}
		}
	
		// True when the last heartbeat plus getShunnedNodeTimeoutMS(2) lies before now; the call
		// has then also set the service state to HB_ARRIVAL_TIMEOUT, and the PDU is dropped with
		// no statistic.
		if( testLicenseNotificationTimeout(ceNodeService) ){
			/* the statistic is dropped because the heartbeat timed out. */
			return;
		}		
		processPdu(ceNodeService, pduMap);
	}
	
	/**
	 * Unlike the paired processor, this method does not catch a StatisticProcessingException from
	 * the consumer, so it propagates out of addPduMap.
	 */
	protected void processPdu(CE_OS390NodeService ceNodeService, PduVariablesMap pduMap) throws InvalidPDUException, StatisticProcessingException{
		CEStatistic statistic = this.getParser().produceStatistic( pduMap, 
				ceNodeService.getTimeZone());			
		
		ceNodeService.getStatsConsumer().processStatRecord(statistic, ceNodeService);
	}	
}
