/*
 * Picks a handler key for a delegated action from the tree selection: when exactly one object is
 * selected and it is a CCNode, the key is its type joined with getRoot(), otherwise null.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;

public class NodeDelegateAction extends DelegateAction {

  public NodeDelegateAction (String actionKey) {
    super(actionKey);
  }

  @Override
  public String getActionHandlerKey () {
    CCNode node;
    String handlerKey = null;

    CCObject[] objects = ControlCenterMainApp.getSelectedTreeObjects();
    // Zero or several selected objects give a null key, so no handler is chosen.
    if (objects.length != 1) { return handlerKey; }

    if (objects[0] instanceof CCNode) {
      node = (CCNode) objects[0];
      handlerKey = node.getType() + getRoot();
    }

    return handlerKey;
  }
}
