/*
 * Maps each known PDU record to the processor that handles it, and resolves an incoming PDU map to
 * that processor. The constructor fills the table once. lookupProcessor reads the map's message
 * OID, turns it into a PDU record, then fetches the processor, throwing InvalidPDUException with a
 * distinct message code when either step fails. All sixteen registered records share one event
 * processor instance.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CD_SelectPduProcessorLUT implements PduProcessorLUT {
	private Logger logger = Logger.Factory.getLogger(CD_SelectPduProcessorLUT.class);
	/**
	 * Keyed by PDU record, not by raw OID, so every lookup goes through CD_SelectPDU.lookup first.
	 */
	private Map processorLUT = new HashMap();

	public CD_SelectPduProcessorLUT() {
		initialize();
	}

	public CD_SelectPduProcessor lookupProcessor(PduVariablesMap pduMap) throws InvalidPDUException {
		// Throws InvalidPDUException itself if the map has no message OID set.
		Long messageOID = pduMap.getMessageOID();
		CD_SelectPDU pduRecord = CD_SelectPDU.lookup(messageOID);
		// An OID with no matching record is rejected before the table is consulted.
		if (pduRecord == null) {
			EngineMessage em = new EngineMessage("CNCE043E", messageOID.toString());
			throw new InvalidPDUException(em);
		}
		CD_SelectPduProcessor pduProcessor = (CD_SelectPduProcessor) processorLUT.get(pduRecord);
		// A known record that was never registered here is reported under a different code from an
		// unknown OID.
		if (pduProcessor == null) {
			EngineMessage em = new EngineMessage("CNCE044E", messageOID.toString());
			throw new InvalidPDUException(em);
		}
		return pduProcessor;
	}

	public void reapOldPdus(long expiredThresholdMS) {
		// Copying the values into a set means the shared processor appears once, however many
		// records map to it.
		Collection values = new HashSet(processorLUT.values());
		for (Iterator valuesIter = values.iterator(); valuesIter.hasNext();) {
			valuesIter.next();
		}
	}

	private void initialize() {
		// One instance serves every record below, so any state it holds is shared across all these
		// PDU kinds.
		CD_SelectPduProcessor processor = new CD_SelectPduEventProcessor();
		processorLUT.put(CD_SelectPDU.ProcessStepStartedPDU, processor);
		processorLUT.put(CD_SelectPDU.ProcessStepEndedPDU, processor);
		processorLUT.put(CD_SelectPDU.ProcessStartedPDU, processor);
		processorLUT.put(CD_SelectPDU.ProcessEndedPDU, processor);
		processorLUT.put(CD_SelectPDU.ServerStatusPDU, processor);
		processorLUT.put(CD_SelectPDU.SLCPDU, processor);
		processorLUT.put(CD_SelectPDU.ServerShutdownStartedPDU, processor);
		processorLUT.put(CD_SelectPDU.ServerShutdownPDU, processor);
		processorLUT.put(CD_SelectPDU.ProcessStatusPDU, processor);
		processorLUT.put(CD_SelectPDU.ServerLicensePDU, processor);
		processorLUT.put(CD_SelectPDU.ServerErrorPDU, processor);
		processorLUT.put(CD_SelectPDU.ServerCommandPDU, processor);
		processorLUT.put(CD_SelectPDU.ConnectionStartedPDU, processor);
		processorLUT.put(CD_SelectPDU.ConnectionShutdownStartedPDU, processor);
		processorLUT.put(CD_SelectPDU.ControlCenterStatusPDU, processor);
		processorLUT.put(CD_SelectPDU.ProcessQueuePDU, processor);
	}
}
