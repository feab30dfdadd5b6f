/*
 * Hosts a properties dialog whose only sub panel is an advanced connection panel for a server.
 * Creating the sub panels detaches every observer that AWTFocusListener holds under this manager's
 * name and keeps it in a list. Closing the dialog registers those observers again under the same
 * name, so setSubPanels must run before onClose. Saving reads the current sub panel into the
 * shared values map, validates that panel and then everything, calls doSave (empty here) and
 * closes.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.proxy.CCException;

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

public class ServerConnectionPropertiesManager extends PropertiesPanelManager
{
   private JPanel overallPanel;
   /**
    * Holds the observers that setSubPanels removed from AWTFocusListener. It stays null when no
    * List came back, and then addObservers restores nothing.
    */
   private List observers;

  
   public ServerConnectionPropertiesManager(String name, CCDialog d, HashMap map)
   {
	   super(name,d,map);
   }
   
   
   /**
    * Build the shell of the GUI but do not fill in the fields.
    */
  public void buildView()
  {
  	this.tabbedPane = new JTabbedPane();
    this.overallPanel = new JPanel();
    add(overallPanel,BorderLayout.CENTER);
    add(createButtonBar(),BorderLayout.SOUTH);
  }
  
  /**
   * Rebuilds the panel from the initialized sub panels.
   */
  public void initView()
  {
    // The old panel is removed before a fresh one is built, so repeated calls don't stack panels
    // in the center region. Each sub panel is initialized and then added under its title.
    remove(overallPanel);
    this.overallPanel = new JPanel();
    String[] panelNames = new String[subpanels.size()];
    for(int i=0; i<subpanels.size(); i++)
    {
      SubPanel subpanel = (SubPanel)subpanels.get(i);
      subpanel.init();
      CCJPanel panel = subpanel.getPanel();
      panel.setSubPanel(subpanel);
      overallPanel.add(subpanel.getTitle(),panel);
    }
    add(overallPanel,BorderLayout.CENTER);
    validate();
    updateUI();    
  }
  
  /**
   * Creates and initializes the sub panels.
   */
  protected void createSubPanels()
  {
    this.setSubPanels();
  }
  
  protected void setSubPanels() {
		
	String panelName = "ftpxferlogAdvancedSettings";
	AWTFocusListener awtListener = AWTFocusListener.getInstance();
	
	//store the current observers of the ftpxferlog server so that can be added back.
	Object curObservers = awtListener.getObserversbyParent(getName());
	// Only a List result is handled. Each observer in it is deleted from the listener and
	// remembered so that onClose can add it back.
	if(curObservers instanceof List){
		List list = (List)curObservers;
		observers = new ArrayList();
		Iterator it = list.iterator();
		Object obj = null;
		while(it.hasNext()){
			obj = it.next();
			awtListener.deleteObserver((Observer)obj);
			observers.add(obj);
		}
		
	}
	
	addSubPanel(new ServerAdvancedConnectionSubPanel(this,panelName));
    
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void onClose(ActionEvent e)
  {
    // Cleanup runs before the observers are restored, and the dialog is disposed last.
    getDialog().cleanup();
    addObservers();
    getDialog().superDispose();
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void onSave(ActionEvent e)
  {
    try
    {
      // 1. Get current values.
      SubPanel subpanel = getCurrentSubPanel();
      subpanel.getValues(values);
      // 2. Validate the values.
      subpanel.validate(values);
      // 3. Validate all values.
      this.validateAll();
      // 4. Call the save method.
      this.doSave(values);
      // 5. Close.
      onClose(e);
    }
    catch(CCException ccex)
    {
      // A failure in reading, validating or saving leaves the dialog open and shows the error
      // instead of closing.
      showErrorMessage(ccex);
    }
  }
  
  
  public void doSave(Map values) throws CCException
  {
  }
  
  private void addObservers()
  {
	if(observers != null)
	{
		AWTFocusListener awtListener = AWTFocusListener.getInstance();
		Iterator it = observers.iterator();
		while(it.hasNext())
		{
			awtListener.addObserver((Observer)it.next(),this.getName());
		}
	}
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void onHelp(ActionEvent e)
  {
    // With no current sub panel there is no help id, so no help is shown.
    if (currentSubPanel != null)
    {
      String helpId = currentSubPanel.getHelpId();
      ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
    }
  }  
}
