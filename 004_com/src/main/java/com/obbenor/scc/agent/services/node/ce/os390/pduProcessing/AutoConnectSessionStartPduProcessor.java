/*
 * Handles unpaired PDUs: the constructor only installs an AutoConnectSessionStartParser, and the
 * inherited CESinglePduProcessor.addPduMap parses each accepted PDU directly into one statistic.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.AutoConnectSessionStartParser;

public class AutoConnectSessionStartPduProcessor extends CESinglePduProcessor{

  private Logger  logger      = Logger.Factory.getLogger(AutoConnectSessionStartPduProcessor.class);
  
  AutoConnectSessionStartPduProcessor(){  	
  	messageParser = new AutoConnectSessionStartParser();
  }
}
