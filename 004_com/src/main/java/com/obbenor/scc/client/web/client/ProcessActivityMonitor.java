package com.obbenor.scc.client.web.client;

import java.util.ArrayList;

public class ProcessActivityMonitor extends CCMonitor {

    public ProcessActivityMonitor() {
    }

    /**
     * _nodeIds and _type are passed straight to CCMonitor; this class adds no state of its own.
     */
    public ProcessActivityMonitor(String title, String[] _nodeIds, int _type)
    {
        super(title, _nodeIds, _type);
    }

    /**
     * @param parents A list of the CCWObjects for which activity is desired.
     * @param type the monitor type
     */
    public ProcessActivityMonitor(ArrayList parents, int type) {
        super(parents, type);
    }

    /**
     * Initialize.
     */
    public void init() {
        super.init();
    }
}
