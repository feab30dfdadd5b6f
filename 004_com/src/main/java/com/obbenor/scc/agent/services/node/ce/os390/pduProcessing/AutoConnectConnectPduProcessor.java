/*
 * Handles PDUs that yield a statistic on their own: the constructor only installs an
 * AutoConnectConnectParser, and the inherited addPduMap turns a PDU into one statistic.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectConnectParser;

public class AutoConnectConnectPduProcessor extends CESinglePduProcessor{

  private Logger  logger      = Logger.Factory.getLogger(AutoConnectConnectPduProcessor.class);
  AutoConnectConnectPduProcessor(){
  	messageParser = new AutoConnectConnectParser();
  }
}
