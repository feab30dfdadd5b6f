package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to maintain a LUT (Look Up Table) of PDUs that reaps old PDUs to prevent the
 * MAP from growing and ensures the freshness of the data.  It does this by storing
 * a PDU in a wrapper so that the timestamp that the PDU put into the LUT is also
 * maintained.
 * 
 *
 */
class PduLUT {

    private static final Logger logger = Logger.Factory.getLogger(PduLUT.class);

	/*
	 * MAP of the PduMap indexed by the key built from the message key and OID.
	 */
	private Map pduLUT = new HashMap();
	
	/*
	 * Just for logging at this point
	 */
	private Class pduClass;
	
	/**
	 * pduClass is used only to name the table in log lines.
	 */
	PduLUT(Class pduClass) {
		this.pduClass = pduClass;
	}
	
	/**
	 * Put a PDU Map into the LUT
	 * @param pduMap
	 */
	synchronized void put(PduVariablesMap pduMap)  throws InvalidPDUException {
		// A second PDU with the same message key and OID replaces the first and restarts its age.
		String key = buildKey(pduMap);
		Object value = new TimestampedPduMap(pduMap);
		pduLUT.put(key, value);
	}
	
	/**
	 * Try to get a PDU which matches the given LUT key.
	 * @param key
	 * @return  null if there is no PDU in the LUT matching the key
	 */
	synchronized PduVariablesMap get(String key) {
	    // Every value stored is a TimestampedPduMap, so the cast holds. An absent key gives null.
	    TimestampedPduMap tsMap = (TimestampedPduMap) pduLUT.get(key);
		return tsMap == null ? null : tsMap.pduMap;
	}
	
	/**
	 * Remove a PDU if it exists from the LUT
	 * @param key
	 * @return null if there was nothing to remove
	 */
	synchronized PduVariablesMap remove(String key) {
	    TimestampedPduMap tsMap = (TimestampedPduMap)pduLUT.remove(key);
		return tsMap == null ? null : tsMap.pduMap;
	}
	
	/**
	 * Reap old PDUs from the LUT if they have been there for longer the Threshold.
	 * 
	 * @param expiredThresholdMS Amount of time the PDU must be expired before it is removed.
	 */
	synchronized void reapOldPDUs(long expiredThresholdMS) {
		if (logger.isDebug()) {
			logger.debug( pduClass.getName() + " Reaping Old PDUs; Number of PDUs maintained: " +
					pduLUT.size());
		}
		
		//See if we can early return
		if (pduLUT.size() == 0) {
		    return;
		}
		
		// The clock is read once, so every entry in this pass is measured against the same
		// instant.
		final long currentTime = System.currentTimeMillis();
		Iterator iter = pduLUT.keySet().iterator();
		while (iter.hasNext()) {
		    String key = (String)iter.next();
		    TimestampedPduMap tsPduMap = (TimestampedPduMap) pduLUT.get(key);
            if ((currentTime - tsPduMap.tsRegistered) > expiredThresholdMS) {
				//log the unmatched record being dropped
            	if (logger.isDebug()) {
            		logger.debug(new EngineMessage("CNCE110I", key));
            	}
	            // Removing through the iterator keeps the iteration valid. Calling
	            // pduLUT.remove(key) inside this loop would throw ConcurrentModificationException.
	            iter.remove();
			} 
		}
		
	}
	
    /**
     * Create the LUT key from the map to use to check the LUT
     * 
     * Separated out so that the same code is use to generate the
     * key here and when doing the get() or remove()
     * 
     * @param map
     * @return the LUT key
     */
    String buildKey(PduVariablesMap map) throws InvalidPDUException {
        // get() and remove() must be given a key built by these same methods, or they will not
        // find the entry.
        return buildKey(map.getMessageKey(), map.getMessageOID());
    }

    /**
     * Create the LUT key from the messageKey and OID to use to check the LUT
     * Separated out so that the same code is use to generate the key here and
     * when doing the get() or remove()
     * 
     * @param messageKey
     * @param messageOid
     * @return the LUT key
     */
    String buildKey(String messageKey, Long messageOid) {
        // Message key "ABC" with OID 5 gives "ABC_5". A null part is written as the text "null",
        // as Java string concatenation does.
        String key = messageKey + '_' + messageOid;
        return key;
    }

	/**
	 * We wrap the PDU in a timestamp so that we know when it was inserted in the 
	 * LUT so that it can be periodically purged.
	 */
    private class TimestampedPduMap {
		private PduVariablesMap pduMap;
		private long tsRegistered;
		
		private TimestampedPduMap(PduVariablesMap pduMap) {
			this.pduMap = pduMap;
			// The age used by reapOldPDUs counts from this moment, which is when put() wrapped the
			// PDU.
			this.tsRegistered = System.currentTimeMillis();
		}
	}

}
