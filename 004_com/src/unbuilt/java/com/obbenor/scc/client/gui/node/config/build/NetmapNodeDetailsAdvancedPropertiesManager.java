/*
 * Provides a single-panel dialog for a netmap node's advanced settings. The panel class is picked
 * from the node's _osType and its session or transport value. setWindows saves the AWT focus
 * observers registered under this dialog's name, swaps in the chosen subpanel, initialises it and
 * loads values; onClose registers those observers again after cleanup. Saving copies the edited
 * values back into the caller's map rather than persisting them, and titles follow _crudMode: 1
 * update, 2 duplicate, 3 copy-to.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class NetmapNodeDetailsAdvancedPropertiesManager extends NodeConfigPropertiesManager
{
  private static ResourcesFactory rf = ResourcesFactory.getInstance();
  private JPanel overallPanel;
  private List observers;
  private Map parentValues;
  private SubPanel advancedSubPanel;
  
  public NetmapNodeDetailsAdvancedPropertiesManager(String name, CCDialog parent, Map values)
  {
    super(name,parent,values);
    // The caller's map is kept so doSave can write edits back into it.
    parentValues = values;
    setCorrectTitle(values);

  } // End NetmapNodeDetailsAdvancedPropertiesManager()
  
  public void buildView()
  {
    tabbedPane = new JTabbedPane();

    // An empty placeholder; initView and setWindows put the real panel in it later.
    overallPanel = new JPanel();
    add(overallPanel, BorderLayout.CENTER);
    
    add(createButtonBar(), BorderLayout.SOUTH);
    JButton button = (JButton) getButtons().get("save");
    if (button != null)
    {
      // The save button is relabelled OK, since saving here only hands values back to the parent.
      button.setText(rf.getString("button.ok"));
    }
  } // End buildView()  

  public void initView()
  {
    // The old container is removed first so only one occupies CENTER.
    remove(overallPanel);
    
    // Set the view to reflect the current subpanel.
    // If the mode has changed, build view appropriately.
    overallPanel = new JPanel(new BorderLayout());
    
    String[] panelNames = new String[subpanels.size()];
    SubPanel subpanel;
    CCJPanel panel;
    for (int i = 0; i < subpanels.size(); i++)
    {
      subpanel = (SubPanel) subpanels.get(i);
      panel = subpanel.getPanel();
      panel.setSubPanel(subpanel);
      // Every subpanel goes into CENTER of the same BorderLayout, so only the last one added is
      // shown; setWindows adds at most one.
      overallPanel.add(panel, BorderLayout.CENTER);
    } // End for ()
    add(overallPanel, BorderLayout.CENTER);
    // validate lays out the new container and updateUI refreshes its look.
    validate();
    updateUI();
    
  } // End initView()
  
  private void setCorrectTitle(Map properties)
  {
    // Are we adding or updating a Netmap Node
    int crudMode = getCrudMode();
    // _crudMode 0 or any other value leaves the title unchanged.
    if (crudMode == 1)
    {
      setTitle(rf.getString("updatenetmapnode.title"));
    } // End if ()
    else if (crudMode == 2)
    {
      setTitle(rf.getString("duplicatenetmapnode.title"));
    } // End if ()
    else if (crudMode == 3)
    {
      setTitle(rf.getString("copytonetmapnode.title"));
    } // End if ()
    
  } // End setCorrectTitle()

  protected void createSubPanels()
  {
    // Choosing and creating the subpanel is delegated to setWindows.
    setWindows();
  }  // End createSubPanels()
  
  // Save Active AWTFocusListeners
  public void setWindows ()
  {
    
    AWTFocusListener awtListener = AWTFocusListener.getInstance();
    // Copies the observers registered under this name into a new list so onClose can add them
    // back.
    Object curObservers = awtListener.getObserversbyParent(getName());
    if (curObservers instanceof List)
    {
      List list = (List)curObservers;
      observers = new ArrayList();
      Iterator it = list.iterator();
      while (it.hasNext())
      {
        Object obj = (Object) it.next();
        observers.add(obj);
      } // End while ()
    } // End ()

    // Remove the subpanels from this wizard
    removeAllSubPanels();

    // _osType must be present; windows, unix and zos each pick exactly one panel.
    String osType = (String) values.get("_osType");
    if (osType.equals("windows"))
    {
      // On Windows, sessiontype APPC gets the APPC panel, and any other value, or none, gets the
      // TCP/IP panel.
      String sessiontype = (String) values.get("sessiontype");
      if (sessiontype != null)
      {
        if (sessiontype.equals("APPC"))
        {
          advancedSubPanel = new NetmapNodeDetailsWindowsAPPCAdvancedSubPanel(this);
        } // End if ()
        else
        {
          advancedSubPanel = new NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel(this);
        } // End else ()
      } // End if ()
      else
      {
        advancedSubPanel = new NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel(this);
      } // End else ()
      
      addSubPanel(advancedSubPanel);
    } // End if ()
    else if (osType.equals("unix"))
    {
      // Unix local or default nodes get their own panel whatever the transport. Otherwise
      // mode_transport "2" or "4" selects TCP, other values the Lu62 panel, and a missing value
      // defaults to TCP.
      if(NodeConfigUtils.isLocalNode(values) || NodeConfigUtils.isDefaultNode(values))
    	  advancedSubPanel = new NetMapNodeEntryUnixAdvNodeDetailsSubPanel(this);
      else
      {
    	  String modeTransport = (String) values.get("mode_transport");
          if (modeTransport != null)
          {
            if (modeTransport.equals("2") || modeTransport.equals("4"))
            {
              advancedSubPanel = new NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(this);
            } // End if ()
            else
            {
              advancedSubPanel = new NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel(this);
            } // End else ()
          } // End if ()
          else
          {
            advancedSubPanel = new NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(this); // Default
          } // End else ()
      }
      addSubPanel(advancedSubPanel);
    } // End if ()
    else if (osType.equals("zos"))
    {
      // On z/OS, TCP or UDT33 selects the TCP panel, SNUF, SNA and LU62 share one panel, and CTCA
      // has its own; a missing or empty sesstype defaults to TCP.
      String sessType = (String) values.get("sesstype");
      if (sessType != null && sessType.length() > 0)
      {
        if (sessType.equals("TCP") || sessType.equals("UDT33"))
        {
          advancedSubPanel = new NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(this);
        } // End if ()
        else if (sessType.equals("SNUF"))
        {
          advancedSubPanel = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);
        } // End else if ()
        else if (sessType.equals("SNA"))
        {
          advancedSubPanel = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);
        } // End else if ()
        else if (sessType.equals("LU62"))                                                                  
        {                                                                                                  
          advancedSubPanel = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);                                        
        } // End else if ()                                                                                
        else if (sessType.equals("CTCA"))                                                                  
        {                                                                                                  
          advancedSubPanel = new NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel(this);                                        
        } // End else if ()                                                                                
      } // End if ()
      else
      {
        advancedSubPanel = new NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(this); // Default
      } // End else ()
      addSubPanel(advancedSubPanel);
    } // End if ()
    
    // Init the subpanel correctly with Tags set on setValues()
    advancedSubPanel.init();
    advancedSubPanel.setValues(values);
    CCJPanel panel = advancedSubPanel.getPanel();
    // The displayed panel is swapped in place only when the container already exists.
    if (overallPanel != null)
    {
      overallPanel.removeAll();
      overallPanel.add(panel, BorderLayout.CENTER);
    } // End if ()

    
  } // End setWindows()


  public String[] getAdvancedPanelConfirmTags()
  {
    // The tags come from whichever advanced panel setWindows chose last.
    return advancedSubPanel.getAddXmltags();
  }
  
  public void onClose(ActionEvent e)
  {
    // The order is dialog cleanup, then the saved observers re-registered, then the actual
    // dispose.
    getDialog().cleanup();
    addObservers();
    getDialog().superDispose();
    
  } // End onClose()  
    
  public void onSave(ActionEvent e)
  {
    try
    {
      // The current panel is read and validated, then all panels, then saved. Any CCException
      // stops the chain, and the dialog stays open showing the error.
      SubPanel subpanel = getCurrentSubPanel();
      subpanel.getValues(values);
      subpanel.validate(values);
      validateAll();
      doSave(values);
      onClose(e);
    } // End try()
    catch (CCException ccex)
    {
      showErrorMessage(ccex);
    } // End catch ()
    
  } // End onSave()

  private void addObservers()
  {
    if (observers != null)
    {
      AWTFocusListener awtListener = AWTFocusListener.getInstance();
      Iterator it = observers.iterator();
      while (it.hasNext())
      {
        Object obj = (Object) it.next();
        // Each saved observer is registered again under this dialog's name.
        awtListener.addObserver((Observer)obj, getName());
      } // End while ()
    }
  } // End addObservers()
  
  public void onHelp(ActionEvent e)
  {
    // Help is shown only once a current subpanel exists.
    if (currentSubPanel != null)
    {
      String helpId = currentSubPanel.getHelpId();
      ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true,false);
    } // End if ()
  } // End onHelp()
  
  public void doSave(Map values) throws CCException
  {
    // Matching keys in the caller's map are overwritten and new ones added; nothing is persisted
    // here.
    parentValues.putAll(values);
  } // End doSave()
  
  public int getCrudMode()
  {
    // Defaults to 0 when _crudMode is absent, a mode that gets no special title.
    int crudMode = 0;
    if (getValues().get("_crudMode") != null)
    {
      crudMode = (Integer) getValues().get("_crudMode");
    } // End if ()
    
    return crudMode;
  } // End getCrudMode()
  
  // Check mode and return correct title name;
  public String getSubPanelTitle(String subPanelName, String defaultTitle)
  {
    String title = defaultTitle;
    
    int crudMode = getCrudMode();
    if (crudMode == 1)
    {
      // The resource key is derived by replacing every "add" in the subpanel name; for example,
      // "addnode" in mode 2 reads "duplicatenode.title". Other modes return defaultTitle.
      title = rf.getString(subPanelName.replace("add","update")+".title");
    } // End if ()
    else if (crudMode == 2)
    {
      title = rf.getString(subPanelName.replace("add","duplicate")+".title");
    } // End if ()
    else if (crudMode == 3)
    {
      title = rf.getString(subPanelName.replace("add","copyto")+".title");
    } // End if ()
    
    return title;
  } // End getSubPanelTitle()
  
  // Return the original parent values
  public Map getParentValues()
  {
    // Returns the map passed at construction, including anything doSave merged into it.
    return parentValues;
  }
  
} // End NetmapNodeDetailsAdvancedPropertiesManager

  // End of NetmapNodeDetailsAdvancedPropertiesManager.java
