package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Drives the "action" step of AddSimpleSlcGroupWizard: radio buttons choose how the action is
 * given, and the chosen button's name is kept in the wizard values under "actionComp", defaulting
 * to existingActionRadio. After each change the wizard's setListModel rebuilds listModel from the
 * values. That model feeds the "sentence" list, drawn by SimpleSlcGroupCellRenderer and watched by
 * SimpleSlcGroupMouseAdapter. Picking a different button drops the stored "action".
 */
public class SimpleSlcGroupActionSubPanel extends SubPanel implements SimpleSlcGroupConstants, ActionListener
{
    protected static transient ResourcesFactory rf  = ResourcesFactory.getInstance();
    /**
     * One instance for the panel's lifetime, passed to the wizard on every refresh; the JList set
     * up in init is bound to this same instance.
     */
    DefaultListModel listModel = new DefaultListModel();	
    /**
     * Taken from the manager once at construction; actionPerformed reads and writes this map.
     */
    Map values;
    
    
	public SimpleSlcGroupActionSubPanel(PanelManager manager)
    {
        super(manager, "action");
        values = manager.getValues();
    }
	public void init()
    {
        super.init();

        Map values = manager.getValues();

        // Selects the stored or default radio button and, when it exists, writes its name back, so
        // "actionComp" is set before any click reaches actionPerformed.
        setRadioButtonSelection(values);

        // set the listModel
        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);

        addActionListeners();        
        //set message for the left panel
       
        Object sentence = getComponentByName("sentence");

	    if (sentence instanceof CCScrollPane) {	    	
	    	// The title of the sentence list's border comes from the "borderMessage" value.
	    	String msg = (String) values.get("borderMessage");
	    	((CCScrollPane) sentence).setBorder(BorderFactory.createTitledBorder(msg));
	    	
	        Object comp = ((CCScrollPane) sentence).getComp();
	        // Only a JList inside the scroll pane gets the model, the renderer and the mouse
	        // adapter.
	        if (comp instanceof JList) {
		        ((JList) comp).addMouseListener(new SimpleSlcGroupMouseAdapter((JList) comp, this));
		        ((JList) comp).setModel(listModel);
	            ListCellRenderer renderer = new SimpleSlcGroupCellRenderer();
	            ((JList) comp).setCellRenderer(renderer);
	        }
        }
        
        // check if user permitted
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        ControlCenterProxy.getAgent();
        CCRole role = cc.getUser().getRole();
        // Lacking the right to manage either actions or rules disables the email and alert
        // choices, leaving the other buttons usable.
        if(!role.canManage("actions") || !role.canManage("rules")) {
        	Object emailSomeoneRadio = getComponentByName("emailSomeoneRadio");
        	if(emailSomeoneRadio instanceof JRadioButton) {
        		((JRadioButton)emailSomeoneRadio).setEnabled(false);
        	}
        	Object generateAlertRadio = getComponentByName("generateAlertRadio");
        	if(generateAlertRadio instanceof JRadioButton) {
        		((JRadioButton)generateAlertRadio).setEnabled(false);
        	}
        }
    }
    
    /**
     * Set input values.
     * @param values The Map of input values.
     */
    public void setValues(Map values)
    {
        // Restores the panel from the map, then re-selects the button named by actionComp and
        // rebuilds the list to match.
        setComponentValue("action", values);
        setRadioButtonSelection(values);
        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
    }

    /**
     * Get values from panel.
     * @param values The Map of values to fill in.
     */
    public void getValues(Map values)
    {
    	// Records the name of the selected button in the "action" group; with none selected, the
    	// previous "actionComp" stays.
    	ButtonGroup bg = (ButtonGroup)panel.getComponentByName("action");
    	JRadioButton button = AddSimpleSlcGroupWizard.getSelection(bg);
    	if(button != null)
    		values.put("actionComp", button.getName());
    	((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
    }

    /**
     * Validate values.
     * @param values The Map of values.
     * @throws CCException if validation fails.
     */
    public void validate(Map values) throws CCException
    {
    }
    
    /**
     * A missing "actionComp" falls back to existingActionRadio; a name with no matching radio
     * button changes neither the selection nor the map.
     */
    private void setRadioButtonSelection(Map values) {
    	String compName = (String)values.get("actionComp");
    	if (compName == null) {
    		compName = "existingActionRadio";
    	}
    		
    	Object comp = panel.getComponentByName(compName);
    	
    	if (comp != null && comp instanceof JRadioButton) {
    		((JRadioButton)comp).setSelected(true);
    		values.put("actionComp", ((JRadioButton)comp).getName());
    	}
    }
    
    private void addActionListeners() {
    	// Every radio button on the panel reports to actionPerformed, whatever its group.
    	Map buttons = getComponentsByClass(JRadioButton.class);
    	Iterator iter = buttons.keySet().iterator();
    	while (iter.hasNext()) {
    		Object button = buttons.get(iter.next());
    		if (button instanceof JRadioButton) {
    			((JRadioButton)button).addActionListener(this);
    		}
    	}
    }

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JRadioButton) {
			String buttonName = ((JRadioButton)o).getName();
			// Switching to another button discards any action chosen under the old one, while
			// clicking the button already selected keeps it. Example: with actionComp
			// existingActionRadio, clicking emailSomeoneRadio removes "action" and sets actionComp
			// to emailSomeoneRadio.
			if (!values.get("actionComp").equals(buttonName)) {
				values.remove("action");
			}
			values.put("actionComp",((JRadioButton)o).getName());
		}
		e.getActionCommand().toLowerCase();
		((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
	}
	
}
