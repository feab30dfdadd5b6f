/*
 * Handles unpaired PDUs: the constructor only installs an AutoConnectULogParser, and the inherited
 * CESinglePduProcessor.addPduMap turns each accepted PDU into one statistic.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectULogParser;

public class AutoConnectULogPduProcessor extends CESinglePduProcessor{

  private Logger  logger      = Logger.Factory.getLogger(AutoConnectULogPduProcessor.class);

  AutoConnectULogPduProcessor(){ 	
  	messageParser = new AutoConnectULogParser();
  }
}
