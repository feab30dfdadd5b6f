/*
 * Event handler whose type name is supplied by the caller and passed to the AbstractEventHandler
 * base; process receives the event's attributes as a Map.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

/** The <code>SlaEventHandler</code> is responsible
 *  for processing SLA Events.
 * 
 */
public class SlaEventHandler extends AbstractEventHandler {

	public SlaEventHandler(String type) {
		super(type);
	}

	@Override
	public void process(Map attribs) throws CCException {
		assert(attribs != null);

		CCSla sla = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		String slaId = (String) attribs.get("slcId");
	}
}
