/*
 * Lets the user pick a stored template for the wizard's config type and copies that template's
 * attributes into the manager's shared values map. init fills the combo with template ids and adds
 * an item listener. On every selection change, the listener calls fillInNodeEntries, which merges
 * getTemplateNodeEntryValues into manager.values and refreshes the table of an InitparmsWizard.
 * The properties button shows the selected entry through showEntry. getValues and setValues do
 * nothing, so this panel passes its data only through that listener, and validate only insists on
 * a non-blank choice.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

/**
 * Node Config template selection subpanel
 */
public class NodeConfigTemplateSelectionSubPanel extends SubPanel {

	private static final Logger logger = Logger.Factory.getLogger(NodeConfigTemplateSelectionSubPanel.class);
	
	private CCJComboBox templateCombo;
	private JButton entryProps;
	/**
	 * Set in the constructor. When it is false, the "_isTemplate" key is stripped from template
	 * attributes before they are merged.
	 */
	private boolean isTemplate = false;
	
    /**
     * Define and add fields associated with this subpanel
     */
    public NodeConfigTemplateSelectionSubPanel(PanelManager ctx) {
        super(ctx, "templateselection");
        addXmltags = new String[] { };
        // Only the presence of the key counts; its value is not examined.
        if(manager.values.get("_isTemplate")!= null) {
        	isTemplate = true;
        }
    }

    /**
     * Initialize the subpanel fields 
     */
    public void init() {
        super.init(); 
        
        // The button must be fetched before setNodeEntries runs, because that method disables it.
        entryProps = (JButton) panel.getComponentByName("_entryProps");
        templateCombo = (CCJComboBox)panel.getComponentByName("_templateEntry");
        setNodeEntries(templateCombo);
        templateCombo.addItemListener(new ItemListener() {
    		public void itemStateChanged(ItemEvent e) {
    			fillInNodeEntries();
    		}
    	});
        this.fillInTemplateEntryCombo(templateCombo);
        entryProps.setEnabled(false);
        
        entryProps.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent arg0) {
        		showEntry(templateCombo.getSelectedItem());
        	}
        });
        // The button starts disabled here; fillInNodeEntries enables it once a selection is made.
        this.setPanelState(false);
    }
    
    /**
     * Handles type codes 0 (node), 1 (mode), 2 (comm path), 3 (init parms) and 5 (user proxy).
     */
    private void fillInTemplateEntryCombo(CCJComboBox templateCombo) {
    	List<CCObject> objectList = null;
    	if((manager.getType() == 0)) {
    		CCOrderedList netmapList = cc.getNetmapNodeTemplateList();
    		objectList= netmapList.getList();
    	} else if (manager.getType() == 2) {
    		CCOrderedList netmapList = cc.getNetmapCommPathTemplateList();
    		objectList= netmapList.getList();
    	} else if (manager.getType() == 1) {
    		CCOrderedList netmapList = cc.getNetmapModeTemplateList();
    		objectList= netmapList.getList();
    	} else if (manager.getType() == 3) {
    		CCOrderedList initParmList = cc.getInitParmTemplateList();
    		objectList= initParmList.getList();
    	} else if (manager.getType() == 5) {
    		CCOrderedList userProxyList = cc.getUserProxyTemplateList();
    		objectList= userProxyList.getList();
    	} 
        List<String> idList = new ArrayList<String>();
        // The blank id sorts first, so index 0 means that no template is chosen; setPanelState and
        // validate rely on this. For example, "", "b" and "a" sort to "", "a", "b".
        idList.add("");//add a blank entry
        Iterator<CCObject> iterator = objectList.iterator();
        while(iterator.hasNext()) {
        	CCObject obj = iterator.next();
        	idList.add(obj.getId());
        }
        
        String[] ids = idList.toArray(new String[0]);
        Arrays.sort(ids);
        templateCombo.setIds(ids);
        templateCombo.setModel(new DefaultComboBoxModel(ids));
	}

	private void fillInServerEntryCombo(CCJComboBox serverEntryCombo) {
		CCNode[]nodes = cc.getNodes();
		List<String> serverIdsWithConfigObjectSupport = new ArrayList<String>();
		serverIdsWithConfigObjectSupport.add("");
		String osType = (String)manager.getValues().get("OS_TYPE");
		String systemOsType = CCInitParms.HELP_TO_OSTYPE_MAP.get(osType);
		for ( int i = 0; i<nodes.length; i++ ) {
		   if(nodes[i].hasNodeConfigFunction(manager.getType()) && systemOsType.equals(nodes[i].getSystemOs())) {
				serverIdsWithConfigObjectSupport.add(nodes[i].getId());
			}
		}
		String[] ids  = serverIdsWithConfigObjectSupport.toArray(new String[0]);
        Arrays.sort(ids);
		serverEntryCombo.setIds(ids);
		serverEntryCombo.setModel(new DefaultComboBoxModel(ids));
	}

	/**
     * Set values for the nodes selection; called from init
     */
    private void setNodeEntries(CCJComboBox entryCombo) {
    	// The list starts empty, so any type other than 3 yields just the blank entry.
    	List<CCObject> objectList = new ArrayList<CCObject>();
    	if((manager.getType() == 3)) {
    		CCOrderedList list = cc.getInitParmTemplateList();
    		objectList= list.getList();
    	} 
    	List<String> idList = new ArrayList<String>(); 
    	idList.add("");
		Iterator<CCObject> iterator = objectList.iterator();
		while(iterator.hasNext()) {
			CCObject obj = iterator.next();
			idList.add(obj.getId());
		}
			
		String[] ids = idList.toArray(new String[0]);
        Arrays.sort(ids);
        entryCombo.setIds(ids);
		entryCombo.setModel(new DefaultComboBoxModel(ids));
        entryProps.setEnabled(false);
    }

    /**
     * Updates node summaries based on GetConfigObject invocations to the selected server
     * @param node Selected node
     */
    private void runPopulateConfigObjectTask(CCNode node) {
    	NodeConfigUtils.getConfigObjectsFromEngine(node, manager.getType());
    }

    /**
     * Do some UI logic to enable/disable components based on what is selected/filled in
     * @param state true if panel is "ready" for interaction, false if not
     */
    private void setPanelState(boolean state) {
    	// Enabled only when a non-blank entry (index above 0) is selected and state is true.
    	entryProps.setEnabled((templateCombo.getSelectedIndex()>0)&&state);
    }

    /**
     * Display the properties of the currently selected template entry
     * @param entryId
     */
    private void showEntry(Object entryId) {
		// Only type 3 resolves an entry; for other types nothing is shown.
		CCObject ccConfig = null;
		if(entryId instanceof String) {
			if(manager.getType() == 3) {
				CCOrderedList list = cc.getInitParmTemplateList();
				ccConfig =list.get((String)entryId);
			}
		}
			if ( ccConfig != null ) {
				NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(manager.getDialog(), true), ccConfig, true, manager.getType(), false);
			}
    }
    
    private void fillInNodeEntries() {
    	// Unlike setPanelState, this enables the button for any selection, including the blank one
    	// at index 0.
    	entryProps.setEnabled(templateCombo.getSelectedIndex()!=-1);
    	// putAll overwrites matching keys, but keys from an earlier template that the new one
    	// lacks remain in manager.values.
    	manager.values.putAll(getTemplateNodeEntryValues(templateCombo.getSelectedItem()));
    	if (manager instanceof InitparmsWizard) {
    		((InitparmsWizard)manager).reInitTableView();
    	}
    }

    public void getValues(Map values) {
    }

    /**
     * Returns a new map that is empty when entryId is not a String, when the type is not 0, 1, 2,
     * 3 or 5, or when no entry has that id.
     */
    public Map getTemplateNodeEntryValues(Object entryId) {
    	Map map = new HashMap();
    	if(entryId instanceof String) {
    		CCOrderedList orderedList=null;
    		if((manager.getType() == 0)) {
    			orderedList =cc.getNetmapNodeTemplateList();
    		} else if (manager.getType() == 2) {
    			orderedList =cc.getNetmapCommPathTemplateList();
    		} else if (manager.getType() == 1) {
    			orderedList =cc.getNetmapModeTemplateList();
    		} else if (manager.getType() == 3) {
    			orderedList =cc.getInitParmTemplateList();
    		}else if (manager.getType() == 5) {
    			orderedList = cc.getUserProxyTemplateList();
    		}
    		if ( orderedList != null ) {
    			CCObject obj = orderedList.get(entryId.toString());
	    		if(obj != null) {
	    			// CCInitParms entries are cloned before their attributes are read; other
	    			// object types are read directly.
	    			if (obj instanceof CCInitParms) {
	    				CCInitParms entryCCObj = (CCInitParms) obj;
	    				CCInitParms clonedObj = (CCInitParms) entryCCObj.clone();
	    				obj = clonedObj;
	    			} 
	    			map.putAll(obj.getAttributes());
	    		}
	    		// The removal runs whenever a list was resolved, even if no entry matched.
	    		if(!isTemplate) {
	    			map.remove("_isTemplate");
	    		}
    		}
    	}
    	return map;
    }
	public void setValues(Map values) {}
    
    /**
     * Validate the data collected on this panel
     * A template entry must be selected
     * @throws CCException
     */
    public void validate(Map values) throws CCException {
    	Object selectedItem=templateCombo.getSelectedItem();
    	// Choosing the blank first entry gives a zero-length string, so it fails with this message
    	// key.
    	if (selectedItem == null || selectedItem.toString().length()<=0) {
    		throw new CCException("msg.initparm.templateSelection.error");
    	}
    	else {
    			return;
    	}
    }
}
