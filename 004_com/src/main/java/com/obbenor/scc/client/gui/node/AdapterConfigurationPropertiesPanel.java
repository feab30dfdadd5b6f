/*
 * Shows one adapter's configuration as a version combo box above a properties table, with Close
 * and Help buttons along the bottom. The constructor builds the widgets first and then fills them,
 * because populate writes into the combo box and the table that buildPanel creates. populate sorts
 * the keys of the config map into the combo, builds one table model per key and caches it in
 * models. Selecting a different version only swaps the cached model into the table; nothing is
 * rebuilt.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class AdapterConfigurationPropertiesPanel extends CCJPanel {
	
	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Keyed by version; each non-null value is cast to a Map of properties when populate runs.
	 */
	protected Map config;

	protected JComboBox version;

	protected CCJTable properties;
	
	/**
	 * Version key to TableModel, filled once by populate and read by setSelectedVersion.
	 */
	protected Map models = new HashMap();

	protected CCDialog dialog;

	
	public AdapterConfigurationPropertiesPanel(Map _config, CCDialog dialog) {
		this.config = _config;
		this.dialog = dialog;
		buildPanel();
		populate();
	}
	
	
	public void buildPanel() {
		double preferredSize = TableLayout.PREFERRED;
		double fillSize = TableLayout.FILL;
		JPanel mainPanel = new JPanel();
		// Rows and columns of 10.0 are fixed gutters. The label sits at cell 1,1 and the combo at
		// 3,1, while the table's scroll pane spans columns 1 to 4 of the fill row 3.
		double rows[] = {10.0, preferredSize, 10.0, fillSize, 10.0};
		double cols[] = {10.0, preferredSize, 10.0, preferredSize, fillSize, 10.0};
		TableLayout tl = new TableLayout(new double[][] {cols,rows});
		mainPanel.setLayout(tl);
		mainPanel.add("1,1", new JLabel(rf.getString("version.label")));
		version = new JComboBox();
		mainPanel.add("3,1", version);
		properties = new CCJTable("");
		properties.setAutoResizeMode(CCJTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		mainPanel.add("1,3,4,3", new JScrollPane(properties));
		
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("serviceConfiguration", e);
			}
		});
		bttnPanel.setLayout(box);		
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(close);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(11));
		
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		add(bttnPanel, BorderLayout.SOUTH);
	}
	
	
	protected void populate() {
		Set keys = config.keySet();
		// The TreeSet sorts the keys in natural order, so they must be mutually comparable; the
		// combo and the default selection both follow this order.
		TreeSet l = new TreeSet(keys);
		DefaultComboBoxModel vm = new DefaultComboBoxModel(l.toArray());
		version.setModel(vm);
		
		Iterator iter = l.iterator();
		Object o;
		Map m;
		CCObject co;
		PropertiesTableModel tm;
		while (iter.hasNext()) {
			o = iter.next();
			// A key whose value is null gets an empty table model.
			if (o != null && config.get(o) != null) {
				m = (Map)config.get(o);
				co = new CCObject(null, m);
				tm = new PropertiesTableModel(co);
				models.put(o, tm);
			} else if (o != null) {
				models.put(o, new DefaultTableModel());
			}
		}
		// Preselects the greatest key, so versions "1.0" and "2.0" open on "2.0". With an empty
		// config the combo stays empty and the table keeps its initial model.
		if (l.size() > 0) {
			version.setSelectedItem(l.last());
			properties.setModel((TableModel)models.get(l.last()));
		}
		// The listener is added after the initial selection, so that selection does not go through
		// setSelectedVersion.
		version.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setSelectedVersion();
			}
		});
	}
	
	
	/**
	 * ItemListener fires for both the deselected and the selected item, so this can run twice per
	 * change. That does no harm because it always reads the current selection.
	 */
	protected void setSelectedVersion() {
		properties.setModel((TableModel)models.get(version.getSelectedItem()));
	}
}
