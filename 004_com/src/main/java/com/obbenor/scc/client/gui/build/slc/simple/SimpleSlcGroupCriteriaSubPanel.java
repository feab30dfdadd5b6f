/*
 * Criteria page of the simple SLC group wizard. It keeps the wizard's shared value map in step
 * with the server radio buttons and the four criterion check boxes. init ticks components from the
 * map, adding placeholder defaults when nothing is chosen, then registers this object as the
 * listener on every check box and radio button and binds the "sentence" list to listModel. Each
 * click goes through actionPerformed, which adds or removes a criterion's value and component-name
 * keys and then asks AddSimpleSlcGroupWizard.setListModel to rebuild the preview rows. setValues
 * re-applies a map to the components, getValues records the chosen server button, and validate
 * rejects the page unless a criterion is present.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

public class SimpleSlcGroupCriteriaSubPanel extends SubPanel implements SimpleSlcGroupConstants, ActionListener {
	/**
	 * Holds the rows of the sentence preview. Only the wizard's setListModel fills it, and init
	 * installs it as the model of the "sentence" JList.
	 */
	DefaultListModel listModel = new DefaultListModel();
	
	/**
	 * The manager's value map. actionPerformed adds and removes keys in it directly.
	 */
	Map values;
	public SimpleSlcGroupCriteriaSubPanel(PanelManager manager) {
		super(manager, "criteria");
		
		values = manager.getValues() ;
	}
	public void init() {
		super.init();
		values = manager.getValues();
		setComponentSelection(values);
		((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
		
		//Make a listener for checkboxes and radio buttons that updates the list model
		addActionListeners();
		Object sentence = getComponentByName("sentence");
		if(sentence instanceof CCScrollPane) {
			// The list's titled border text comes from the "borderMessage" entry of the value map.
			String msg = (String)values.get("borderMessage");
			((CCScrollPane)sentence).setBorder(BorderFactory.createTitledBorder(msg));
			
			
			Object comp = ((CCScrollPane)sentence).getComp();
			if ( comp instanceof JList) {
				((JList)comp).addMouseListener(new SimpleSlcGroupMouseAdapter((JList)comp, this));
				((JList)comp).setModel(listModel);
				((JList)comp).setSelectedIndex(0);
				
				ListCellRenderer renderer = new SimpleSlcGroupCellRenderer();
				((JList)comp).setCellRenderer(renderer);
				
			}
			
		}
		
	}
	
	public void setValues(Map values) {
		setComponentValue("serverRadioGroup", values);
		// The stored server button is selected again, or the default button if no choice is
		// stored; setRadioButtonSelection writes its name back to serverRadioGroupComp.
		setRadioButtonSelection(values);
		
		setComponentValue("processName", values);
		setComponentValue("destFile", values);
		
		setComponentValue("submitter", values);
		setComponentValue("remoteNode", values);

		// destination file only applies to file transfer interests
		String interest = (String)values.get("interestComp");
		Object destFileComp = getComponentByName("destFileNameCheckbox");
		if(destFileComp instanceof JCheckBox) {
			// Interest names containing "proc" disable and clear the destination-file box and drop
			// destFileComp. The destFile value itself is left in the map. Any other interest
			// enables and ticks the box and keeps destFile, or stores the placeholder if it is
			// missing.
			if ( interest.contains("proc")  ) {
				((JCheckBox)destFileComp).setEnabled(false);
				((JCheckBox)destFileComp).setSelected(false);
				values.remove("destFileComp");
			} else {
				((JCheckBox)destFileComp).setEnabled(true);
				((JCheckBox)destFileComp).setSelected(true);
				values.put("destFileComp", "destFileNameCheckbox");
				String destFile = (String)values.get("destFile");
				if(destFile != null) {
					values.put("destFile",destFile);
				} else {
					values.put("destFile","'destination file'");
				}
			}
			
		}
		
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// A restricted user cannot pick a single server. That button is disabled and cleared, and
		// the server-group button is selected instead.
		if(user.isRestricted()) {
			
			Object serverComp = getComponentByName("serverRadio");
			if(serverComp instanceof JRadioButton) {
				((JRadioButton)serverComp).setEnabled(false);
				((JRadioButton)serverComp).setSelected(false);;
			}
			
			Object serverGroupComp = getComponentByName("serverGroupRadio");
			if(serverGroupComp instanceof JRadioButton) {
				((JRadioButton)serverGroupComp).setSelected(true);;
			}
			
		}
		((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
		
	}
	public void getValues(Map values) {
		ButtonGroup bg = (ButtonGroup)panel.getComponentByName("serverRadioGroup");
		 // Only the server choice is read here. The check-box criteria are already in the map
		 // because actionPerformed writes them on every click.
		 JRadioButton button = AddSimpleSlcGroupWizard.getSelection(bg);
		
		if(button != null) {
			values.put("serverRadioGroupComp", button.getName());
		}
	}
	public void validate(Map values) throws CCException {
		boolean selected = false;
		boolean procNameOrDestFile = false;
		
		Component[] comps = panel.getComponents();
        // Looks one level into each CCJPanel child of the panel and passes if any check box there
        // is selected. Check boxes placed directly on the panel or nested deeper are not counted.
        for (int i=0; i<comps.length; ++i)
        {
        	if (comps[i] instanceof CCJPanel)        	
        	{
        		
        		Component[] comps2 = (((CCJPanel)comps[i]).getComponents());

        		for (int j=0 ; j < comps2.length; ++j)
        		{
        			if (comps2[j] instanceof JCheckBox && ((JCheckBox)comps2[j]).isSelected())
        			{
        				selected = true;
        			}
        		}
        	}
        }

		if(!selected) {
			CCException ex = new CCException ("simpleSlcGroup.criteriaRequired");
			throw ex;
		}
		
		String interest = (String)values.get("interestComp");
		String destfile = (String)values.get("destFile");
		// File interests need a destFile entry. The placeholder "'destination file'" is enough to
		// pass this check.
		if(interest.contains("file")) {
			if(destfile == null) {
				CCException exx = new CCException ("simpleSlcGroup.destfileRequired");
				throw exx;
			}
		}
	
		String procName = (String)values.get("processName");
		// Passes when destFile or processName is non-empty, and a placeholder counts. For example,
		// processName = "'process name'" passes, while a map holding only submitter and remoteNode
		// fails with criteriaRequired even though boxes are checked.
		if ((destfile != null && destfile.length() >= 1) || (procName != null && procName.length() >= 1))
		{
			return;
		}
		else
		{
			CCException ex = new CCException ("simpleSlcGroup.criteriaRequired");
			throw ex;			
		}
		
		
	}
	
	/**
	 * Ticks each criterion box whose value is already in the map. If none is found, it falls back
	 * to the process-name placeholder so that at least one criterion is chosen.
	 */
	private void setComponentSelection(Map values) {
		
		boolean selected = false;
		setRadioButtonSelection(values);
		
		
		String processName = (String)values.get("processName");
		if(processName != null) {
			Object processNameCheckbox = panel.getComponentByName("processNameCheckbox");
		
			if(processNameCheckbox instanceof JCheckBox) {
				((JCheckBox)processNameCheckbox).setSelected(true);
				selected = true;
			}		
		}
		
		String destFileName = (String) values.get("destFile");
		if(destFileName != null) {
			Object destFileNameCheckbox = panel.getComponentByName("destFileNameCheckbox");
			if(destFileNameCheckbox instanceof JCheckBox) {
				((JCheckBox)destFileNameCheckbox).setSelected(true);	
				selected = true;
			}		
		}
		
		String submitter = (String)values.get("submitter");
		if(submitter != null) {
			Object submitterCheckbox = panel.getComponentByName("submitterCheckbox");
			if(submitterCheckbox instanceof JCheckBox) {
				((JCheckBox)submitterCheckbox).setSelected(true);
				selected = true;
			}		
		}
		
		String remoteServer = (String) values.get("remoteNode");		
		if(remoteServer != null) {
			Object remoteServerCheckbox = panel.getComponentByName("remoteServerCheckbox");
			if(remoteServerCheckbox instanceof JCheckBox) {
				((JCheckBox)remoteServerCheckbox).setSelected(true);
				selected = true;
			}		
		}
		if(!selected) {
			Object serverRadio = panel.getComponentByName("serverRadio");
			if(serverRadio instanceof JCheckBox) {
				((JCheckBox)serverRadio).setSelected(true);
				selected = true;			
				values.put("servers", "'server'");
				values.put("serversComp", SERVER_COMP);
			}
			// The default criterion is the process-name box, stored with the quoted placeholder
			// value and its component name.
			Object processNameCheckbox = panel.getComponentByName("processNameCheckbox");
		
			if(processNameCheckbox instanceof JCheckBox) {
				((JCheckBox)processNameCheckbox).setSelected(true);
				selected = true;	
				values.put("processName", CRITERIA_PROC_NAME_DEFAULT);
				values.put("processNameComp", "processNameCheckbox");
				
			
			}			
		}
	}
    private void setRadioButtonSelection(Map values) {
    	// default based on whether or not user is restricted.
    	
    	String compName = (String)values.get("serverRadioGroupComp");
    	if(compName== null ) {
    		compName = SERVERRADIO_DEFAULT; 	

			CCUser user = ControlCenterProxy.getInstance().getUser();
			if (user.isRestricted()) {
				compName=SERVERGROUP_COMP;
			}
    	}
    	
		Object comp = panel.getComponentByName(compName);
		if(comp != null && comp instanceof JRadioButton) {
			((JRadioButton)comp).setSelected(true);
			// Writing the name back means serverRadioGroupComp is set whenever the button is
			// found, and actionPerformed reads that key when a radio button is clicked.
			values.put("serverRadioGroupComp",((JRadioButton)comp).getName());
		}
    	
    }
    private void addActionListeners() {
    	// getComponentsByClass returns a map whose values are the components. Both loops attach
    	// this object to every check box and radio button it returns.
    	Map components = getComponentsByClass(JCheckBox.class);
    	Iterator iter = components.keySet().iterator();
    	while(iter.hasNext()) {
    		Object comp = components.get(iter.next());
    		if(comp instanceof JCheckBox) {
    			((JCheckBox)comp).addActionListener(this);
    		}
    		
    	}
    	components = getComponentsByClass(JRadioButton.class);
    	iter = components.keySet().iterator();
    	while(iter.hasNext()) {
    		Object comp = components.get(iter.next());
    		if(comp instanceof JRadioButton) {
    			((JRadioButton)comp).addActionListener(this);
    		}    		
    	}
    	
    	
    	
    }
	public void actionPerformed(ActionEvent e) {
		String name = "";
		boolean checked = false;
		Object o = e.getSource();
		if(o instanceof JRadioButton) {
			String buttonName = ((JRadioButton)o).getName();
			// Switching to the other server button drops the old serverRadioGroup value, so a
			// server chosen before is not kept for a server group. Clicking the already-selected
			// button keeps it.
			if(!values.get("serverRadioGroupComp").equals(buttonName)) {
				values.remove("serverRadioGroup");
			}
			values.put("serverRadioGroupComp", ((JRadioButton)o).getName());
		}
		if(o instanceof JCheckBox) {
			name = ((JCheckBox)o).getName();
			checked = ((JCheckBox)o).isSelected();
		}
		
		
		// Radio button commands match none of these labels, so for them only the server keys above
		// change. Each branch matches one check box label written as a literal.
		String cmd = e.getActionCommand().toLowerCase();
		if(cmd.equalsIgnoreCase("With a Process name or batch ID")) {
			// Checking a box stores its component name under the ...Comp key and replaces any
			// earlier value with the quoted placeholder. Unchecking removes both keys.
			if(checked) {
				values.put("processNameComp", name);
				values.put("processName",CRITERIA_PROC_NAME_DEFAULT);
			} else {
				values.remove("processNameComp");
				values.remove("processName");
			}
		} else if (cmd.equalsIgnoreCase("With a destination file name") ){
			if(checked) {
				values.put("destFileComp",name);
				values.put("destFile", CRITERIA_DEST_FILE_DEFAULT);
			} else {
				values.remove("destFileComp");
				values.remove("destFile");
			}
			
			
		} else if (cmd.equalsIgnoreCase("With a submitter or sender mailbox ID") ){
			if(checked) {
				
				values.put("submitterComp",name);
				values.put("submitter", CRITERIA_SUBMITTER_DEFAULT);
			} else {
				values.remove("submitterComp");
				values.remove("submitter");
			}

		} else if (cmd.equalsIgnoreCase("With a remote server or recipient mailbox ID") ){
			if(checked) {
				values.put("remoteNodeComp",name);
				values.put("remoteNode", CRITERIA_REMOTE_SERVER_DEFAULT);
			} else {
				values.remove("remoteNodeComp");
				values.remove("remoteNode");
			}

		}
		((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
	}
}
