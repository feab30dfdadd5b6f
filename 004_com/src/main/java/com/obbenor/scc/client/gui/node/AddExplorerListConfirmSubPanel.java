/*
 * Confirmation step of the explorer-list wizard. setValues picks the managed or unmanaged icon
 * from "cattype" and records the mode, then calls setLabels. In managed mode, setLabels fills the
 * three confirm components with resource text.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AddExplorerListConfirmSubPanel extends ConfirmSubPanel {
	
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Written by setValues and read by setLabels. A "cattype" that is missing or unrecognised
	 * leaves the value from the previous call in place.
	 */
	boolean managedMode = false;
	
	public AddExplorerListConfirmSubPanel(PanelManager manager) {
		super(manager);
	}
	
	
	public void setValues(Map values) {
		super.setValues(values);
		if (values != null) {
			String catType = (String)values.get("cattype");
			if (catType != null) {
				if(catType.equals("manserver")) {
					setIconAndLabel(rf.getString("explorer.managed.label"), null);
					managedMode = true;
				} else if(catType.equals("unmanserver")) {
					setIconAndLabel(rf.getString("explorer.unmanaged.label"), null);
					managedMode = false;
				}
			}
		}
		setLabels(values);
	}
	
	/**
	 * Fills a key only if a component with that name exists on the panel and the panel is in
	 * managed mode. All other keys are skipped.
	 */
	public void setLabels(Map values) {
		Set keys = values.keySet();
		Iterator ite = keys.iterator();
		while (ite.hasNext()) {
			Object key = ite.next();
			Object comp = panel.getComponentByName(key.toString());
			if (comp != null) {
				if (managedMode) {
					if(key.toString().equals("manageConfirm")) {
						String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");
						if (nodeIds != null) {
							// The node count comes from the "node" entries under "nodes", so three
							// ids put "3" into the message. When there are no ids the component
							// keeps its current text.
							String modifications = MessageFormat.format(rf.getString("explorer.manageConfirm"), String.valueOf(nodeIds.length));
							setComponentValue(key.toString(), modifications);
						}
						continue;
					}
					if(key.toString().equals("manageConfirmLabel")) {
						setComponentValue(key.toString(), rf.getString("explorer.manageConfirmLabel"));
						continue;
					}
					if(key.toString().equals("manageConfirmLabel2")) {
						setComponentValue(key.toString(), rf.getString("explorer.manageConfirmLabel2"));
						continue;
					}
				}
			}
		}
	}
}
