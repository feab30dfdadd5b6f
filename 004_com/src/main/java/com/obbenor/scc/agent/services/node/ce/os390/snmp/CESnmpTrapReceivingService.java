/*
 * Sets up SNMP trap reception for a node. initialize configures the base server, then creates the
 * TrapProcessor and a CETrapListener that feeds PDUs to it. initialize must run before start,
 * which asserts that the processor exists before the base class opens the dispatcher.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.scc.agent.services.node.ce.ConfigurationException;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeAttributes;

public class CESnmpTrapReceivingService extends SnmpTrapReceivingService {

    TrapProcessor trapProcessor;

    String hostAddress;

    @Override
    public void start() throws SnmpStartupException {
        assert trapProcessor != null;
        super.start();
    }

    public TrapProcessor initialize(CE_OS390NodeAttributes configuration) throws ConfigurationException {

        super.initializeServer(configuration);

        trapProcessor = new TrapProcessor(configuration);
        trapListener = new CETrapListener(trapProcessor, configuration);

        return trapProcessor;
    }

    public TrapProcessor getTrapProcessor() {
        return trapProcessor;
    }
}
