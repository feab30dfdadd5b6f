/*
 * Configures the column-order pick list for the XFER and IIS log types. init resolves the server
 * type from cattype, falling back to logType. It then loads the available, required and (for XFER)
 * fixed-position field names from the FTP field properties, seeds a default order when none is
 * stored, and wires the move-up and move-down buttons. moveUp and moveDown swap the selected entry
 * with its neighbour and rebuild the list model. setValues and getValues pass only columnlist, and
 * only for those two types, through the inherited component helpers.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;

public class ServerAdvancedConnectionSubPanel extends SubPanel {

	JRadioButton synch;
	JRadioButton never;
	JRadioButton system;
	JRadioButton versionCountSystem;
	JRadioButton minVersionAgeSystem;

	public ServerAdvancedConnectionSubPanel (PanelManager manager,
			String name) {
		super (manager, name);
	}

	@Override
	public void init () {
		super.init();

		// The same cattype-then-logType fallback recurs in setValues and getValues, so all three
		// methods branch on the same type.
		String servertype = manager.getValue("cattype");
		if (servertype == null) {
			String logType = manager.getValue("logType");
			servertype = logType;
		}

		if ("IIS".equals(servertype)) {
			Object titleObj = panel.getComponentByName("panelTitle");
			if (titleObj instanceof CCJLabel) {
				((CCJLabel) titleObj).setText(rf.getString("addserver.ftpiisAdvancedSettings.title"));
			}
		}

		if ("XFER".equals(servertype)
			|| "IIS".equals(servertype)) {
	    	Object columnListComp = panel.getComponentByName("columnlist");
	    	Object colListObj = manager.values.get("columnlist");

	    	if (columnListComp instanceof PickListPanel) {
	    		((PickListPanel) columnListComp).setSort(false);

				Properties ftpFieldList = cc.getFtpFieldsProps();
				Object fields = null;
				Object requiredFields = null;
				Object fixedPositionFields = null;

				String type = manager.getValue("cattype");
				if (type == null) {
					String logType = manager.getValue("logType");
					type = logType;
				}

				if ("XFER".equals(type)) {
					fields = ftpFieldList.get("xferlog.fields");
					requiredFields = ftpFieldList.get("xferlog.required");
					fixedPositionFields = ftpFieldList.get("xferlog.fixedposition");
					((PickListPanel) columnListComp).setFixedPositionFields(fixedPositionFields.toString().split(","));
				} else if ("IIS".equals(type)) {
					fields = ftpFieldList.get("iis.fields");
					requiredFields = ftpFieldList.get("iis.required");
				}

				((PickListPanel) columnListComp).populatePanel(new String[] {"<ignored-field>"});
				((PickListPanel) columnListComp).setPlaceholderFields(new String[] {"<ignored-field>"});
				((PickListPanel) columnListComp).setRequiredFields(requiredFields.toString().split(","));

				// The full field list becomes the selection only when manager.values holds no
				// columnlist yet, so a stored order is never overwritten; storing it there also
				// makes a later init skip this step. For example, a fields property of "a,b,c"
				// seeds the selection ["a","b","c"].
				if (fields instanceof String) {
					if (colListObj == null) {
						String[] fieldList = ((String) fields).split(",");
						if (fieldList.length > 0) {
							((PickListPanel) columnListComp).setUserSelection(fieldList);
							manager.values.put("columnlist", (Object) fieldList);
						}
					}
				}
	    	}

			Object moveUpComp = panel.getComponentByName("moveup");
			Object moveDownComp = panel.getComponentByName("movedown");

			if (moveUpComp instanceof JButton) {
				JButton move_up = (JButton) moveUpComp;
			    // Each click re-reads the list and the user selection from the captured pick
			    // panel, so the move acts on the order as it stands at that moment.
			    move_up.addActionListener(new ActionListener () {
			    	public void actionPerformed (ActionEvent e) {
			    		PickListPanel panel = ((PickListPanel) columnListComp);
			    			moveUp(panel.getTList(), panel.getUserSelection(), panel);
			    	}
			    });
			}

			if (moveDownComp instanceof JButton) {
				JButton move_down = (JButton) moveDownComp;
			    move_down.addActionListener(new ActionListener () {
			    	public void actionPerformed (ActionEvent e) {
			    		PickListPanel panel = ((PickListPanel) columnListComp);
							moveDown(panel.getTList(), panel.getUserSelection(), panel);
			    	}
			    });
			}
		}
	}

	/**
	 * Returns unchanged when nothing is selected (index -1), when the first entry is selected, or
	 * when either the selected entry or the one above it is a fixed-position field, so fixed
	 * fields keep their slot. Otherwise it swaps the two entries in orderByValues in place,
	 * refills the model from the whole array and moves the selection with the entry. For example,
	 * [a, b, c] with index 2 selected becomes [a, c, b] with index 1 selected.
	 */
	protected void moveUp (JList orderby, Object[] orderByValues, PickListPanel panel) {
		int sel = orderby.getSelectedIndex();
		if ((sel == 0) ||
			(sel < 0)) {
			return;
		}

		String prev = orderByValues[sel - 1].toString();
		String selValue = orderByValues[sel].toString();

		if (panel.isFixedPositionSelected(prev)
			|| panel.isFixedPositionSelected(selValue)) {
			return;
		}

		orderByValues[sel] = prev;
		orderByValues[sel - 1] = selValue;

		DefaultListModel model = (DefaultListModel) orderby.getModel();
		model.clear();
		for (int i = 0; i < orderByValues.length; i++) {
			model.addElement(orderByValues[i]);
		}
		orderby.setModel(model);
		orderby.setSelectedIndex(sel - 1);
	}

	/**
	 * Mirror of moveUp: no selection or the last entry returns early, and a fixed-position field
	 * on either side blocks the swap. For example, [a, b, c] with index 0 selected becomes [b, a,
	 * c] with index 1 selected.
	 */
	protected void moveDown (JList orderby, Object[] orderByValues, PickListPanel panel) {
		int sel = orderby.getSelectedIndex();
		if ((sel == orderByValues.length - 1) ||
			(sel < 0)) {
			return;
		}

		String next = orderByValues[sel + 1].toString();
		String selValue = orderByValues[sel].toString();

		if (panel.isFixedPositionSelected(next)
			|| panel.isFixedPositionSelected(selValue)) {
			return;
		}

		orderByValues[sel] = next;
		orderByValues[sel + 1] = selValue;

		DefaultListModel model = (DefaultListModel) orderby.getModel();
		model.clear();
		for (int i = 0; i < orderByValues.length; i++) {
			model.addElement(orderByValues[i]);
		}
		orderby.setModel(model);
		orderby.setSelectedIndex(sel + 1);
	}

	/**
	 * Icon and label are set for every server type, but the column list is loaded only for XFER
	 * and IIS, the types for which init builds it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValues(Map values) {
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);

		String servertype = manager.getValue("cattype");
		if (servertype == null) {
			String logType = manager.getValue("logType");
			servertype = logType;
		}

		if ("XFER".equals(servertype)
			|| "IIS".equals(servertype)) {
			setComponentValue("columnlist", values);
		}
	}

	/**
	 * Writes columnlist into values only for XFER and IIS; for other types the map keeps whatever
	 * columnlist it already had.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getValues(Map values) {
		String servertype = manager.getValue("cattype");
		if (servertype == null) {
			String logType = manager.getValue("logType");
			servertype = logType;
		}

		if ("XFER".equals(servertype)
			|| "IIS".equals(servertype)) {
			getComponentValue("columnlist", values);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validate(Map values)
		throws CCException {
	}
}
