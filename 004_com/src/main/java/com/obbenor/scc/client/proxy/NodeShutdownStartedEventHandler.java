package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * A class for processing node service shutdown initiated events.
 * 
 */
public class NodeShutdownStartedEventHandler extends AbstractEventHandler {
  /**
   * Constructs a serverShutdownStarted handler.
   */
  public NodeShutdownStartedEventHandler() {
    super("serverShutdownStarted");
  }

  /**
   * Processes a serverShutdownStarted event.
   * 
   * @param attribs
   *            java.util.Map of attributes for the event
   */
  public void process(Map attribs) throws CCException {
    // Assertions run only with -ea; without it a null map fails at the first get with a
    // NullPointerException.
    assert attribs != null;

    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    String nodeId = (String) attribs.get("nodeId");
    String nodeType = (String) attribs.get("nodeType");

    // Also checked only under -ea, so getNode can receive null keys.
    assert nodeId != null && nodeType != null;

    CCNode node = cc.getNode(nodeType, nodeId);
    if (node == null)
      return;

  }

}
