package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.CEPairedMessageParser;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticConsumer;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * These are paired PDU processors.  An example of this would be a new/update pair.  The statistic is
 * generated once both PDUs of a pair have arrived.
 * 
 *  In order to handle these, this class stores the partial PDUs in a Lookup Table (LUT).  The table is localized within the instance of this object.
 */
public abstract class CEPairedPduProcessor extends CEPduProcessor{
	private Logger logger = Logger.Factory.getLogger(CEPairedPduProcessor.class);
	
	/**
	 * This table is per instance, so the new and update OIDs of a pair must map to the same
	 * processor instance, or the two halves never meet.
	 */
	PduLUT pduLUT = new PduLUT(this.getClass());
	
	/** To ensure consistency in how the pairing is matched for both the new and the update messages,
	 * each class that uses CEPairedPduProcessor needs to be able to indentify any update messages and the
	 * inverse key for the new message.
	 */
	CEPairedMessageParser messageParser;
	
	CEPairedPduProcessor(){}
	
	CEPairedMessageParser getParser(){
		assert messageParser != null;
		return messageParser;
	}
	/**
	 * The time zone offset is applied before the heartbeat check, so a PDU that is then dropped
	 * still updates the node's offset.
	 */
	public void addPduMap(NodeService nodeService, PduVariablesMap pduMap) throws InvalidPDUException{
		logger = nodeService.getLogger();
		
		if( !(nodeService instanceof CE_OS390NodeService) ){
			String classname = nodeService.getClass().toString();
			String msg = new EngineMessage( "CNCE042E", classname).getMessage();
			throw new IllegalArgumentException( msg );			
		}
		CE_OS390NodeService ceNodeService = (CE_OS390NodeService)nodeService;
		if( !ceNodeService.isIgnoreServerProvidedTZ() ){
			int utcoffset = extractUTCOffset(pduMap);
			if(utcoffset == -1){
				//we could not figure out the utcoffset - no change
			} else {
				ceNodeService.setUtcDeltaSecs( utcoffset );
			}
		}
	
		// When the heartbeat has timed out, the PDU is neither stored nor paired.
		if( testLicenseNotificationTimeout(ceNodeService) ){
			/* the statistic is dropped because the heartbeat timed out. */
			return;
		}		
    Long oid = pduMap.getMessageOID();
    Long inverseOid = getInverseOid(oid);
    String messageKey = pduMap.getMessageKey(); 
    // Pairing depends on buildKey(messageKey, inverseOid) giving the same string that
    // buildKey(pduMap) gave when the partner was stored.
    String inverseKey = pduLUT.buildKey(messageKey, inverseOid);
    
    // remove, not get, so that a matched partner cannot be paired a second time.
    PduVariablesMap inversePduMap = pduLUT.remove(inverseKey);
    
    if( inversePduMap == null ){
    	//no Inverse Pdu was found in the lookup table, so save this pdu for later
    	pduLUT.put(pduMap);
    	// Only update PDUs get a timed notification, so an update whose new PDU never arrives is
    	// still reported alone.
    	if( isUpdatePDU(pduMap) ){
    		registerForNotification( ceNodeService, pduLUT.buildKey(pduMap) );
    	}
    } else {
    	/* We removed inversePduMap from the lookup table, so pass both of them to the
    	 * parser to produce a statistic record.
    	 */
    	processPdu(pduMap, inversePduMap, ceNodeService);
    }		
	}
	
	abstract boolean isUpdatePDU(PduVariablesMap pduMap) throws InvalidPDUException;
	
	abstract Long getInverseOid(Long oid) throws InvalidPDUException;
	
	/**
	 * Runs after the scheduled delay. It emits an update that is still unpaired. If the partner
	 * arrived in the meantime, the entry is already gone and nothing happens.
	 */
	class UpdateNotificationTask extends Task{
		String messageKey;
		
		UpdateNotificationTask(CE_OS390NodeService nodeService, String messageKey){
			super(nodeService);
			this.messageKey = messageKey;
		}
		
		public void perform(NodeService nodeService){
			if( logger.isDebug() ){
				logger.debug( "UpdateNotificationTask.run for messag key "+messageKey );
			}
			
			if( !(nodeService instanceof CE_OS390NodeService) ){
				String classname = nodeService.getClass().toString();
				String msg = new EngineMessage( "CNCE042E", classname).getMessage();
				throw new IllegalArgumentException( msg );			
			}
			
			// Removing the entry here also stops a late partner from pairing with it afterwards.
			PduVariablesMap updateMap = pduLUT.remove(messageKey);
			if(updateMap != null){
				try{
					// Passing the same map twice yields a statistic from the update alone. A
					// non-update entry found under this key is dropped without output.
					if( isUpdatePDU(updateMap)){
						processPdu( updateMap, updateMap, (CE_OS390NodeService)nodeService );
					}
				} catch(InvalidPDUException ex){
					logger.error(ex.getMessage(), ex);
				}
			} //end if updateMap != null
		}
	}	
	
	

	protected void registerForNotification(CE_OS390NodeService ceNodeService, String messageKey){
		Task notTask = new UpdateNotificationTask(ceNodeService, messageKey);

		// An update still unpaired when this 500 delay expires is reported without its new PDU.
		ceNodeService.scheduleTask( notTask, 500L);		
	}
	
	protected void processPdu( PduVariablesMap pduMap, PduVariablesMap inversePduMap, CE_OS390NodeService nodeService ) throws InvalidPDUException{
		CEPairedMessageParser parser = getParser();
		/* This could either be a proper paired map, or just an unpaired update PDU passed twice.
		 * The map with the lower message OID is passed to the parser first.
		 */
		CEStatistic statistic = null;
		// The parser always receives the lower OID first, whatever the arrival order. When both
		// maps are the same map, the else branch runs.
		if( pduMap.getMessageOID() < inversePduMap.getMessageOID() ){
			statistic = parser.produceStatistic( pduMap,
				inversePduMap, nodeService.getTimeZone());			
		} else {
			statistic = parser.produceStatistic( inversePduMap,
				pduMap, nodeService.getTimeZone());								
		}
		
		StatisticConsumer consumer = nodeService.getStatsConsumer();
    if (logger.isDebug()) {
    	logger.debug(new EngineMessage("CNCE109I", nodeService.getServiceId()));          
    }	
    try {
      // Consumer failures are logged and not rethrown, so one bad statistic does not fail the
      // incoming PDU.
      consumer.processStatRecord(statistic, nodeService);
    }
    catch (StatisticProcessingException ex) {
      logger.error(ex.getMessage(), ex);
    }	
	}
	/**
	 * Take any old messages out of the Lookup table.  What was partial is now expired.
	 * @param expiredThresholdMS Any statistics older than expiredThresholdMS milliseconds are expired.
	 */
	public void reapOldPDUs(long expiredThresholdMS){
		pduLUT.reapOldPDUs(expiredThresholdMS);	
	}
	
}
