/*
 * Runs the advanced-settings dialog for a netmap node. setWindows reads "_osType" and the session
 * or transport values from the map, picks one advanced subpanel, initializes it with the map and
 * makes it the dialog's only content. The constructor snapshots the advanced controls' values from
 * the parent map so Cancel can restore them. OK reads and validates the subpanel, copies the
 * values into the parent map and closes. setWindows saves a copy of the focus-listener observers
 * registered under this dialog's name, and onClose registers them again.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class NetmapNodeDetailsAdvancedPropertiesManager extends NodeConfigPropertiesManager {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	private JPanel overallPanel;
	private List observers;
	private Map parentValues;
	private	Map cancelValues;
	private SubPanel advancedSubPanel;
	private String[] colNames;
	
	private static final String CANCEL = "Cancel";
	
	public NetmapNodeDetailsAdvancedPropertiesManager(String name, CCDialog parent, Map values) {
		super(name, parent, values);	
		parentValues = values;		   
		setCorrectTitle(values);
		//save the current values of the advanced controls
		cancelValues = new HashMap();
		// Relies on advancedSubPanel having been chosen by setWindows before this line.
		this.colNames = rf.getStrings(advancedSubPanel.getName() + ".controls");
		// Snapshot used by Cancel: each advanced control's value as held in the parent map.
		for (String col: colNames) {
				cancelValues.put(col, parentValues.get(col));
		}
	}
	
	public void buildView() {
		tabbedPane = new JTabbedPane();
		overallPanel = new JPanel();
		add(overallPanel, BorderLayout.CENTER);
		add(createButtonBar(), BorderLayout.SOUTH);
		// The save button is relabelled OK, and onSave both saves and closes.
		JButton button = (JButton)getButtons().get("save");
		if(button != null) {
			button.setText( rf.getString("button.ok"));
		}
	}

	/**
	 * A BorderLayout center holds one component, so of several subpanels only the last added is
	 * shown.
	 */
	public void initView() {	
		 	remove(overallPanel);	    

		 overallPanel = new JPanel(new BorderLayout());
		String[] panelNames = new String[subpanels.size()];
		for (int i = 0; i < subpanels.size(); i++) {
			SubPanel subpanel = (SubPanel)subpanels.get(i);
			CCJPanel panel = subpanel.getPanel();
			panel.setSubPanel(subpanel);
			overallPanel.add(panel, BorderLayout.CENTER);
		}
		add(overallPanel, BorderLayout.CENTER);		
		validate();
		updateUI();	
	}

	/**
	 * Sets the title according to the crud mode
	 *
	 */
	private void setCorrectTitle(Map properties) {
		// Crud modes 1, 2 and 3 give the update, duplicate and copy-to titles; any other mode
		// keeps the existing title.
		int crudMode = getCrudMode();
		if(crudMode == 1) {
			setTitle(rf.getString("updatenetmapnode.title"));
		}
		else if (crudMode == 2){
			setTitle(rf.getString("duplicatenetmapnode.title"));		
		}else if (crudMode == 3){
			setTitle(rf.getString("copytonetmapnode.title"));		
		}
	}

	protected void createSubPanels() {
		//need methods from subPanel so other methods must call it explicitly
		setWindows();
	}


	/**
	 *  Changes subwindows required & observers based on new parameters
	 */
	public void setWindows() {
		// Observers are copied into a new list so later changes to the listener's list do not
		// alter what addObservers restores.
		AWTFocusListener awtListener = AWTFocusListener.getInstance();
		//deal with observers
		Object curObservers = awtListener.getObserversbyParent(getName());
		//make an independent copy since these might conflict
		if (curObservers instanceof List) {
			List list = (List)curObservers;
			observers = new ArrayList();
			Iterator it = list.iterator();
			while(it.hasNext()) {
				Object obj = it.next();
				observers.add(obj);
			}
		}
		removeAllSubPanels();	
		// "_osType" must be present, because equals is called on it directly; the z/OS details
		// panel sets it to "zos".
		String osType = (String) values.get("_osType");
		if (osType.equals("windows")) {
			String sessiontype = (String) values.get("sessiontype");
			// It is a TCP/IP type if there is no sessiontype parameter at all
			if (sessiontype != null) {
				if (sessiontype.equals("APPC"))
					// APPC Local is the same as APPC
		     		advancedSubPanel  = new NetmapNodeDetailsWindowsAPPCAdvancedSubPanel(this);
				else
					// TCP/IP Local is the same as TCP/IP
					advancedSubPanel  = new NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel(this);
			}else{
				advancedSubPanel  = new NetmapNodeDetailsWindowsTCPIPAdvancedSubPanel(this);
			}
			addSubPanel(advancedSubPanel);
			
		}else if (osType.equals("unix")) {
			// On Unix, local and default nodes get the general panel; otherwise mode_transport
			// "2", "4" or absent gives the TCP panel and any other value gives LU62.
			if (!NodeConfigUtils.isLocalNode(values) && !NodeConfigUtils.isDefaultNode(values)) {
				String modeTransport = (String) values.get("mode_transport");
				if (modeTransport != null) {
					if (modeTransport.equals("2") || modeTransport.equals("4")) {
			     		advancedSubPanel  = new NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(this);
					} else {
			     		advancedSubPanel  = new NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel(this);
					}
				} else {
		     		advancedSubPanel  = new NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(this);
				}
			} else {
	     		advancedSubPanel  = new NetMapNodeEntryUnixAdvNodeDetailsSubPanel(this);
			}
			addSubPanel(advancedSubPanel);
			
		}else if (osType.equals("zos")) {
			String sessType = (String) values.get("sesstype");
			// On z/OS, TCP or UDT33 and a blank type give the TCP panel, and SNUF, SNA and LU62
			// share one panel; an unlisted type keeps the previous advancedSubPanel.
			if (sessType != null && sessType.length() > 0) {
				if (sessType.equals("TCP") || sessType.equals("UDT33")) {
		     		advancedSubPanel  = new NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(this);
				} else if (sessType.equals("SNUF")) {
		     		advancedSubPanel  = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);
				} else if (sessType.equals("SNA")) {
		     		advancedSubPanel  = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);
				} else if (sessType.equals("LU62")) {
		     		advancedSubPanel  = new NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(this);
				} else if (sessType.equals("CTCA")) {
		     		advancedSubPanel  = new NetMapNodeEntryZosAdvCtcaNodeDetailsSubPanel(this);
				}
			}else{
	     		advancedSubPanel  = new NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(this);
			}
			addSubPanel(advancedSubPanel);
			
		}
		//send initial values to the subpanels
		advancedSubPanel.init();
		advancedSubPanel.setValues(values);
		CCJPanel panel = advancedSubPanel.getPanel();
		// The shown content is swapped only once overallPanel exists.
		if (overallPanel != null) {
			overallPanel.removeAll();
			overallPanel.add(panel, BorderLayout.CENTER);
		}		
	}	
	
	//returns an array of tags with some fields used to update another window
	public String [] getAdvancedPanelConfirmTags() {
		return advancedSubPanel.getAddXmltags();
	}
	
	/**
	 * Cancel copies each snapshotted control value from the parent map back into values; every
	 * close then cleans up the dialog, restores the observers and disposes it.
	 */
	public void onClose(ActionEvent e) {	
		//depending on which button pressed do additional stuff here
		if (e.getActionCommand().equals(CANCEL)) {
			//need to revert to previous text here
			for (String col: colNames) {
					values.put(col, parentValues.get(col));
			}
		}		
		//call dialog's appropriate method
		getDialog().cleanup();
		//return observers as they were
		addObservers();
		getDialog().superDispose();
	}
	

	/**
	 * Different superclass method behavior.
	 * 
	 */
	public void onSave(ActionEvent e) {
		// A CCException at any step shows the message and leaves the dialog open; the parent map
		// changes only after every validation passes.
		try {
			SubPanel subpanel = getCurrentSubPanel();
			subpanel.getValues(values);
			subpanel.validate(values);
			validateAll();
			doSave(values);
			onClose(e);
		} catch (CCException ccex) {
			showErrorMessage(ccex);
		}
	}
	
	private void addObservers() {
		//return observers as they were
    	if (observers != null) {
	    	AWTFocusListener awtListener = AWTFocusListener.getInstance();
			Iterator it = observers.iterator();
			while(it.hasNext()) {
				Object obj = it.next();
				awtListener.addObserver((Observer)obj, getName());
			}
    	}
	}
	
	/**
	 * Help button is implemented and activated to launch
	 * specific help topic.
	 * 
	 * 
	 * @param e The ActionEvent
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
		}
	}
    
    /**
     * Copies the values into the parent values.
	 */
	public void doSave(Map values) throws CCException {
   		// Copies every key, including non-control keys such as "_osType", into the parent map.
   		parentValues.putAll(values);	
	}
	
	public int getCrudMode() {
		int crudMode = 0;
		// Absent "_crudMode" means mode 0; the details panel stores it as an Integer.
		if(getValues().get("_crudMode") != null) {
			crudMode = ((Integer)getValues().get("_crudMode")).intValue();
		}
		return crudMode;
	}
	
	public String getSubPanelTitle(String subPanelName, String defaultTitle) {
		String title = defaultTitle;
		int crudMode = getCrudMode();
		if(crudMode == 1) {
			// String.replace swaps every "add", so "addnode" in mode 2 looks up
			// "duplicatenode.title"; mode 0 keeps defaultTitle.
			title = rf.getString(subPanelName.replace("add", "update") + ".title");
		}
		else if (crudMode == 2){
			title = rf.getString(subPanelName.replace("add", "duplicate") + ".title");		
		}else if (crudMode == 3){
			title = rf.getString(subPanelName.replace("add", "copyto") + ".title");		
		}
		return title;
	} 
		 
	/**
	 * @return Returns the parentValues.
	 */
	public Map getParentValues() {
		return parentValues;
	}
}
