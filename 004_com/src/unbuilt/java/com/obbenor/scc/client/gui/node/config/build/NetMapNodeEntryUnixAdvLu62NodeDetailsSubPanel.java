/*
 * Edits the advanced LU6.2 settings of a netmap node in one scrollable sub panel. The constructor
 * loads control names and label tags from resources keyed by the panel name. init builds the form,
 * fills the retry-exhaust combo and wraps the form in a scroll pane. setValues and getValues copy
 * each listed control to and from a value map, which validate then checks. An "_isTemplate" entry
 * disables required controls and skips the required-number checks.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;

/**
 * Sub panel "unixadvnodedetails_lu62" with the advanced LU6.2 node details.
 */
public class NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel extends SubPanel {

	/**
	 * Names from "<panel name>.controls"; setValues and getValues both walk this list, so a
	 * control added to the resource is both loaded and saved.
	 */
	private String[] colNames = null;
	
	public NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel(PanelManager panelManager) {
		super(panelManager, "unixadvnodedetails_lu62");
		colNames = rf.getStrings(this.getName() + ".controls");
		addXmltags = rf.getStrings(this.getName() + ".labels");
	}
	
	public void init() {
		super.init();
		// The combo and the title are looked up here, while panel still holds the form built by
		// super.init and before it is replaced below.
		populateComboBoxes();
		CCJLabel titleLabel = (CCJLabel)panel.getComponentByName("panelTitle");
		if (titleLabel != null) {
			titleLabel.setText(getTitle());
		}
				
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent("Center", panel);
		
		//wrap scrollpane around current panel
		JScrollPane scroll = new JScrollPane(main);
		// panel now becomes an outer container holding the scroll pane, and registering main under
		// "Center" keeps the inner form reachable by name.
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.putComponent("Center", main);
		
		if (manager.getValues().get("_isTemplate") != null) {
			//We're running from a template create method
			disableRequiredElements(null);
		}
	}
	
    public String getTitle() {
        String title = super.getTitle();
        if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
            title = ((NetmapNodeDetailsAdvancedPropertiesManager)manager).getSubPanelTitle(getName(), title);
        }
        return title;
    }
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}       	
	}
		
	public void setValues(Map values) {
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}    
		setIconAndLabel((String)values.get("name"), null);
	}

	private void populateComboBoxes() {
		populateComboBox("conn_retry_exhaust_action", NetmapNode.getUnixConnRetryExhaustValues());
	}

	/**
	 * Prepends an empty entry so that no choice can be shown: for values ["A","B"], both the ids
	 * and the model become ["", "A", "B"]. If the panel has no combo of that name, nothing
	 * happens.
	 */
	private void populateComboBox(String comboName, List comboValues) {
		List comboValuesWithSpace;
		CCJComboBox combo = (CCJComboBox)panel.getComponentByName(comboName);
		if (combo != null) {
			comboValuesWithSpace = new ArrayList();
			comboValuesWithSpace.add("");
			comboValuesWithSpace.addAll(comboValues);
			String[] items = (String[])comboValuesWithSpace.toArray(new String[0]);
			combo.setIds(items);
			combo.setModel(new DefaultComboBoxModel(items));
		}
	}

    public void validate(Map values) throws CCException {
        Validator vl = new Validator(values);
        if (values.get("_isTemplate") == null) {
        	// These required checks run only outside template mode, while the interval and runstep
        	// checks below run in both modes.
        	vl.checkRequiredAndNumber("stretry_attempts", 0, 255);
        	vl.checkRequiredAndNumber("ltretry_attempts", 0, 255);
            /*
			 * If parent node set class range to be within 0 - min(50, parent max_pnode_sess)
             */
        	if (values.get("max_pnode_sess") != null && 
                manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
        	    // The class upper bound is capped by the parent's max_pnode_sess: a parent value
        	    // of 20 gives 0 to 20, and 80 still gives 0 to 50.
        	    vl.checkRequiredAndNumber("class", 0, Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)manager).getParentValues().get("max_pnode_sess").toString())));
            } else {
        	    vl.checkRequiredAndNumber("class", 0, 50);
            }
        	vl.checkRequiredAndNumber("total_sessions", 0, 255);
        }
        vl.checkTimeInterval("stretry_interval");
        vl.checkTimeInterval("ltretry_interval");
        
    	vl.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);
    }   
}
