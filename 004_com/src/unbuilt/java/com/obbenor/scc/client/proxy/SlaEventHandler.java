/*
 * Registered under the "SLC" event name; process checks the attribute map and reads "slcId" but
 * changes no state.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * Handler registered for "SLC" events.
 */
public class SlaEventHandler extends AbstractEventHandler 
{

	public SlaEventHandler() 
	{
		super("SLC");
	}

	public void process(Map attribs) throws CCException 
	{

		assert (attribs != null);

		CCSla sla = null;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String slaId = (String) attribs.get("slcId");
	}
}
