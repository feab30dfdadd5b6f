/*
 * Routes each incoming PDU to the processor for its record: CE_OS390_PDU.lookup picks a record
 * from the message OID and function key, and a table filled once in the constructor maps that
 * record to a processor instance. Paired kinds register one instance under both the new and the
 * update record, so both halves reach the same pending-PDU table, while single kinds register one
 * record each. reapOldPdus walks the distinct instances and expires unpaired PDUs held by the
 * paired ones. The instances live as long as this object, so their buffered halves are shared by
 * every caller of it.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_PDU;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The CEPduProcessorLUT translates messages (PduVariablesMap) into the CEPduProcessor that handles them.
 */

public class CEPduProcessorLUT implements PduProcessorLUT {
  private Logger logger = Logger.Factory.getLogger(CEPduProcessorLUT.class);

  /** The Lookup Table which maps the PDU record of a message to a CEPduProcessor */
  private Map processorLUT = new HashMap();

  /**
   * The table is filled here because lookupProcessor reads it with no lazy setup; each new
   * instance creates fresh processors with empty pending tables.
   */
  public CEPduProcessorLUT() {
    initialize();
  }

  /**
   * Replaces only this table's logger; the processors take their own logger from the node service
   * in addPduMap.
   */
  public void setLogger( Logger newLogger ){
  	logger = newLogger;
  }

  /**
   * Lookup the PduVariablesMap and return a CEPduProcessor which will process
   * it.
   * 
   * @param pduMap
   *          The PduVariablesMap to process
   * @return The associated CEPduProcessor
   * @throws InvalidPDUException
   *           The PduVariablesMap was an invalid PDU
   */
  public CEPduProcessor lookupProcessor(PduVariablesMap pduMap)
      throws InvalidPDUException {
    Long messageOID = pduMap.getMessageOID();
    Character functionKey = pduMap.getFunctionKey();

    // Two-step lookup: an OID and function key pair with no record throws CNCE043E, while a known
    // record that initialize never registered throws CNCE044E at the check below; both messages
    // carry the OID and key.
    CE_OS390_PDU pduRecord = CE_OS390_PDU.lookup(messageOID, functionKey);
    if (pduRecord == null) {
    	EngineMessage em = new EngineMessage( "CNCE043E", messageOID.toString(), functionKey.toString());
    	throw new InvalidPDUException( em );
    }
    CEPduProcessor pduProcessor = (CEPduProcessor)processorLUT.get(pduRecord);
    if (pduProcessor == null) {
      EngineMessage em = new EngineMessage( "CNCE044E", messageOID.toString(), functionKey.toString());
      throw new InvalidPDUException( em );
    }

    return pduProcessor;
  }
  /** Go through all the paired PDU processors and reap any old PDUs that were collected but not paired.
   * 
   * @param expiredThresholdMS passed to each paired processor's reapOldPDUs. 
   */
  public void reapOldPdus(long expiredThresholdMS){
  	// Copying the values into a HashSet drops the duplicate entries, since each paired processor
  	// sits in the map under both its new and update records; this way each instance is reaped once
  	// per call.
  	Collection values = new HashSet(processorLUT.values());
  	Iterator valuesIter = values.iterator();
  	while( valuesIter.hasNext() ){
  		CEPduProcessor pduProcessor = (CEPduProcessor)valuesIter.next();
  		// Single-message processors buffer nothing between calls, so only paired processors have
  		// anything to reap.
  		if( pduProcessor instanceof CEPairedPduProcessor ){
  			CEPairedPduProcessor pairedProcessor = (CEPairedPduProcessor)pduProcessor;
  			pairedProcessor.reapOldPDUs(expiredThresholdMS);
  		}
  	}
  }
  
  /** Create the lookup table for all the messages */
  private void initialize() {
    // One instance must serve both records of a pair because matching happens inside that
    // instance's own pduLUT; separate instances for new and update would leave every half
    // unmatched until reaped or, for updates, until the 500 ms notification fires.
    CEPduProcessor processor;

    processor = new AutoconnectSendPduProcessor();
    processorLUT.put( CE_OS390_PDU.ACSendNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.ACSendUpdatePDU, processor);
    
    processor = new AutoconnectReceivePduProcessor();
    processorLUT.put( CE_OS390_PDU.ACRecNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.ACRecUpdatePDU, processor);

    processor = new RemoteconnectAddPduProcessor();
    processorLUT.put( CE_OS390_PDU.RCAddNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.RCAddUpdatePDU, processor);

    processor = new RemoteconnectRequestPduProcessor();
    processorLUT.put( CE_OS390_PDU.RCRequestNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.RCRequestUpdatePDU, processor);

    processor = new RemoteConnectNoaddPduProcessor();
    processorLUT.put( CE_OS390_PDU.RCNoAddNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.RCNoAddUpdatePDU, processor);
    
    processor = new RemoteConnectDirPduProcessor();
    processorLUT.put( CE_OS390_PDU.RCDirNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.RCDirUpdatePDU, processor);    

    processor = new RemoteConnectDelPduProcessor();
    processorLUT.put( CE_OS390_PDU.RCDelNewPDU, processor);
    processorLUT.put( CE_OS390_PDU.RCDelUpdatePDU, processor);       
    
    processor = new RemoteConnectSignonPduProcessor();  
   	processorLUT.put(CE_OS390_PDU.RCSignonPDU, processor);
    
    processor = new AutoConnectSignonPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACSignonPDU, processor);
    
    processor = new RemoteConnectConnectPduProcessor();  
    processorLUT.put(CE_OS390_PDU.RCConnectPDU, processor);
  
    processor = new AutoConnectConnectPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACConnectPDU, processor);
    
    processor = new RemoteConnectDisconnectPduProcessor();  
   	processorLUT.put(CE_OS390_PDU.RCDisconnectPDU, processor);
    
    processor = new AutoConnectDisconnectPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACDisconnectPDU, processor);
    
    processor = new AutoConnectSessionStartPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACSessionStartPDU, processor);    
      
    processor = new AutoConnectSessionEndPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACSessionEndPDU, processor);    
    
    processor = new AutoConnectULogPduProcessor();    
    processorLUT.put(CE_OS390_PDU.ACULogPDU, processor);    
    
    processor = new HeartbeatPduProcessor();    
    processorLUT.put( CE_OS390_PDU.HeartbeatPDU, processor );
  }

}
