/*
 * Alert display frame that passes every constructor argument unchanged to CCMonitor and runs only
 * the inherited initialization.
 */
package com.obbenor.scc.client.web.client;

import java.util.ArrayList;

/**
*
*  Internal display frame for alerts. 
*/
public class AlertsMonitor extends CCMonitor {

    public AlertsMonitor() {
		super();
	}

	public AlertsMonitor(String title, String nodeIds[],int _type) {
        super(title,nodeIds,_type);
       
    }

    public AlertsMonitor(ArrayList parents, int type) {
        super(parents, type);
    }

    @Override
    public void init() {
    	super.init();
    }

}
