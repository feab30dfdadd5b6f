/*
 * Hosts a single advanced-settings subpanel chosen from the node's type and operating system, and
 * supplies the view plus the close, save and help actions. While the dialog is open, the AWT focus
 * observers registered under this manager's name are detached and kept in observers; onClose
 * registers them again. Saving reads values from the current subpanel, validates, calls doSave and
 * then closes.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ServerSettingsPropertiesManager
     extends PropertiesPanelManager
{
   private CCNode node;
   private JPanel overallPanel;
   private List     observers;

   public ServerSettingsPropertiesManager(String name, CCDialog dialog, CCNode node, HashMap values)
  {
    super(name, dialog, values);
    this.node = node;
    this.values = values;
  }

  public void buildView()
  {
    // The tabbed pane is created here although the content goes into overallPanel, so code that
    // reads getTabbedPane still gets a component.
    tabbedPane = new JTabbedPane();
    overallPanel = new JPanel();
    add(overallPanel, BorderLayout.CENTER);
    add(createButtonBar(), BorderLayout.SOUTH);
  }

  public void initView()
  {
    // The old content panel is removed first so that the center region holds only the freshly
    // built one.
    remove(overallPanel);
    overallPanel = new JPanel();
    String[] panelNames = new String[subpanels.size()];
    for (int i = 0; i < subpanels.size(); i++) {
      SubPanel subpanel = (SubPanel)subpanels.get(i);
      CCJPanel panel = subpanel.getPanel();
      panel.setSubPanel(subpanel);
      // Each subpanel's panel is added under its title, and setSubPanel links the panel back to
      // the subpanel that owns it.
      overallPanel.add(subpanel.getTitle(), panel);
    }
   
    add(overallPanel, BorderLayout.CENTER);
    // validate and updateUI lay out and repaint the panel after its content was swapped.
    validate();
    updateUI();
  }
  
  protected void createSubPanels()
  {
  	setSubPanels();
  }


  // Add the advanced settings panel matching the node type.
  protected void setSubPanels()
  {
    String panelName = "cdAdvancedSettings";
    String nodeType = (String)values.get("_type");
    // A CE node without osType counts as OS390 when heartbeatExpiredSec is present and as UNIX
    // otherwise; any osType other than UNIX gets the os390 panel.
    if (nodeType != null && nodeType.equals("CE")) {
      String heartBeatExpired = (String)values.get("heartbeatExpiredSec");
      String osType = (String)values.get("osType");
      if (osType == null) {
        osType = (heartBeatExpired != null)? "OS390":"UNIX";
      }
      if (osType.equalsIgnoreCase("UNIX"))
        panelName = "unixAdvancedSettings";
      else
        panelName = "os390AdvancedSettings";
    }
    else if (nodeType != null && nodeType.equals("GIS"))
      panelName = "gisAdvancedSettings";
    
    // detach the current focus observers; they are re-added on close
    AWTFocusListener awtListener = AWTFocusListener.getInstance();
    // Observers are removed from the focus listener and remembered, so they do not react to focus
    // changes while the dialog is open.
    Object curObservers = awtListener.getObserversbyParent(getName());
    if (curObservers instanceof List) {
      List list = (List)curObservers;
      observers = new ArrayList();
      Iterator it = list.iterator();
      while(it.hasNext()) {
        Object obj = it.next();
        awtListener.deleteObserver((Observer)obj);
        observers.add(obj);
      }
    }
    
    
    addSubPanel(new ServerAdvancedSettingsSubPanel(this, panelName));
  }

  public void onClose(ActionEvent e)
  {
    // The cleanup call comes first, then the focus observers are restored, and only then is the
    // dialog disposed.
    getDialog().cleanup();
    
    // move the observers back
    addObservers();
    
    getDialog().superDispose();
  }

  public void onSave(ActionEvent e)
  {
  	try {
  		SubPanel subpanel = this.getCurrentSubPanel();
  		// Values are read into the map before validation, so a failed check leaves the map already
  		// updated while the dialog stays open with an error shown.
  		subpanel.getValues(values);
  		subpanel.validate(values);
  		validateAll();
  		doSave(values);
  		onClose(e);
  	}
  	catch(CCException ccex) {
  		showErrorMessage(ccex);
  	}
  }

  public void doSave(Map values) throws CCException
  {
    
  }

  private void addObservers() {
    if (observers != null) {
      AWTFocusListener awtListener = AWTFocusListener.getInstance();
      Iterator it = observers.iterator();
      while(it.hasNext()) {
        awtListener.addObserver((Observer)it.next(), this.getName());
      }
    }
  }
  
  public void onHelp(ActionEvent e)
  {
		if(currentSubPanel != null) {
			String helpId=currentSubPanel.getHelpId();
  		ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);		
		}
  }
  
}
