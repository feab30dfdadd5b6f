package com.obbenor.component.common;

import java.util.ListResourceBundle;

/**
 * Display names of the system settings that an export file carries, keyed by the service class
 * they configure, read through ObjectTypeUtil.
 */
public class ObjectTypes extends ListResourceBundle {

  protected Object[][] getContents() {
    return new Object[][] {
      {"com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentService", "File Agent"},
      {"com.obbenor.scc.agent.services.action.EMailService", "E-mail"},
      {"com.obbenor.scc.agent.services.seas.SeasService", "External Authentication Server"},
      {"com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper", "SNMP"},
    };
  }
}
