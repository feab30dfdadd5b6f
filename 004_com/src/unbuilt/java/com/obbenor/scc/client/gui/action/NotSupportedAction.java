package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Reports that the requested action is not supported, except in the silent case below.
 */
public class NotSupportedAction extends BaseAction {

  public NotSupportedAction (String requestedKey) {
    // The requested key is the action name shown in the error message.
    super(requestedKey);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed (ActionEvent e) {
	  
	  //actions in the NO_CONFIG_LIST are silently ignored when the managed node limit is 0
	  try{
		  if (BaseAction.NO_CONFIG_LIST.contains(getActionName())){
			  if(ControlCenterProxy.getInstance().getManagedNodeLimit() == 0){
				  return;
			  }
		  }
	  }catch (CCException cce){
		  //ignore, unable to locate node limits, just pass through
	  }
	  
    ClientMessage msg = new ClientMessage ("msg.actionNotSupported", getActionName ());
    // The dialog title is the fixed text "Action Error", not a resource string.
    CCJOptionPane.showMessageDialog (ControlCenterMainApp.getMainApp (), msg.getMessage (), "Action Error", JOptionPane.ERROR_MESSAGE);
  }
}
