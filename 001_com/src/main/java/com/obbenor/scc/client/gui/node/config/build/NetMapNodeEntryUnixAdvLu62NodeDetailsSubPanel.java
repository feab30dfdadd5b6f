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
 * This class Controls the NetMap Entry Advanced NetMap Settings LU6.2 node details workflow step
 */
public class NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel extends SubPanel
{
	/**
	 * Field initializers run after super(manager, ...) returns, so rf and getName() already
	 * reflect "unixadvnodedetails_lu62". getValues and setValues use these ".controls" names, not
	 * addXmltags.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");

	/**
	 * Constructor. 
	 * @param manager
	 */
	public NetMapNodeEntryUnixAdvLu62NodeDetailsSubPanel(PanelManager manager)
	{
		super(manager,"unixadvnodedetails_lu62");
		addXmltags = rf.getStrings(getName() + ".labels");
	}


	/**
	 * Initialization
	 */
	public void init()
	{
		super.init();

		// Combo lookups and the title must happen before panel is replaced by the scroll wrapper
		// below.
		populateComboBoxes();
		
		// set the string for the title
		CCJLabel titleLabel = (CCJLabel) panel.getComponentByName("panelTitle");
		if (titleLabel != null)
			titleLabel.setText(getTitle());

		// add scroll bars to this panel
		// by wrapping the content panel in a main panel
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		// putComponent registers the content panel with the wrapper, in addition to the Swing add.
		main.putComponent(BorderLayout.CENTER, panel);

		JScrollPane scroll = new JScrollPane(main);
		
		// From here on, panel refers to the outer wrapper that holds the scroll pane.
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.putComponent(BorderLayout.CENTER, main);
		
		if(manager.getValues().get("_isTemplate") != null) {
			// For templates, required markings are disabled on all elements.
			disableRequiredElements(null);
		}
	}


	/**
	 * Gets the title of this sub-panel. If the panel is in the advanced properties
	 * manager, the title is provided by that manager.
	 * @return A String containing the title.
	 */
	public String getTitle()
	{
		String title = super.getTitle();
		if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager)
		{
			title = ((NetmapNodeDetailsAdvancedPropertiesManager) manager).getSubPanelTitle(getName(), title);
		}
		return title;
	}


	/**
	 * Gets the values from the GUI and saves them into the configuration data map.
	 * @param values - config data
	 */
	public void getValues(Map values)
	{
		for (String col: colNames)
		{
			getComponentValue(col, values);
		}
	}


	/**
	 * Sets the values in the GUI to the values in the configuration data map.
	 * @param values - config data
	 */
	public void setValues(Map values)
	{
		for (String col: colNames)
		{
			setComponentValueNullSafe(col, values);
		}

		// update the icon and label when this panel is visible so that the title 
		// is equal to the node name being edited
		setIconAndLabel((String) values.get("name"), null);
	}


	/**
	 * Populate combobox entries with a blank entry first, then add the list of values.
	 */
	private void populateComboBoxes() {
		populateComboBox("conn_retry_exhaust_action", NetmapNode.getUnixConnRetryExhaustValues());
	}
	
	
	private void populateComboBox(final String comboName, final List comboValues) {
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
		if (combo!=null) {
			// The blank first entry lets the user leave the value unset. An empty value list still
			// yields that one blank item.
			List comboValuesWithSpace = new ArrayList();
			comboValuesWithSpace.add("");
			comboValuesWithSpace.addAll(comboValues);
			String[] items = (String[]) comboValuesWithSpace.toArray(new String[] {});
			combo.setIds(items);
			combo.setModel(new DefaultComboBoxModel(items));
		}
	}
	

	/**
	 * Validates the user input for this panel
	 * @param values - config data
	 * @throws CCException
	 */
	public void validate(Map values) throws CCException
	{
		Validator validator = new Validator(values);
		
		// Check labels for required values if editing instance, not template.
		if(values.get("_isTemplate") == null) {
			// Required fields are enforced only when editing a node, not a template.
			validator.checkRequiredAndNumber("stretry_attempts", 0, 255);
			validator.checkRequiredAndNumber("ltretry_attempts", 0, 255);
			if (values.get("max_pnode_sess") != null && manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
				// The upper bound is the smaller of 50 and the parent's max_pnode_sess. For
				// example, 20 gives 1..20 and 80 gives 1..50. A non-integer parent value throws
				// NumberFormatException.
				validator.checkRequiredAndNumber("class", 1, 
							Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)manager).getParentValues().get("max_pnode_sess").toString())));
			} 
			else {
				validator.checkRequiredAndNumber("class", 1, 50);
			}
			validator.checkRequiredAndNumber("total_sessions", 0, 255);
		}
		
		// Check labels for values that are optional
		// If specified, the values must be valid time intervals
		validator.checkTimeInterval("stretry_interval");
		validator.checkTimeInterval("ltretry_interval");
		
		// If specified, the value must be non-negative
		validator.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);
	}
}
