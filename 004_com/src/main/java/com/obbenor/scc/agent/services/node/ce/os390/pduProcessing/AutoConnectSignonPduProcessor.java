/*
 * Handles unpaired PDUs: the constructor only installs an AutoConnectSignonParser, and the
 * inherited CESinglePduProcessor.addPduMap turns each accepted PDU into one statistic.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectSignonParser;

public class AutoConnectSignonPduProcessor extends CESinglePduProcessor{
  private Logger  logger      = Logger.Factory.getLogger(AutoConnectSignonPduProcessor.class);

  AutoConnectSignonPduProcessor(){	
  	messageParser = new AutoConnectSignonParser();
  }
}
