/*
 * Handles unpaired PDUs: the constructor only installs an AutoConnectSessionEndParser, and the
 * inherited CESinglePduProcessor.addPduMap parses each accepted PDU straight into one statistic.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectSessionEndParser;

public class AutoConnectSessionEndPduProcessor extends CESinglePduProcessor{

  private Logger  logger      = Logger.Factory.getLogger(AutoConnectSessionEndPduProcessor.class);

  AutoConnectSessionEndPduProcessor(){  	
  	messageParser = new AutoConnectSessionEndParser();
  }
}
