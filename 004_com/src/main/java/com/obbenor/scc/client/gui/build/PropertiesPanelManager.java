package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.build.action.ActionsSubPanel;
import com.obbenor.scc.client.gui.build.rule.MetadataActionsSubPanel;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataAction;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for PanelManager classes that encompass multiple SubPanels using a tabbed pane.
 */
abstract public class PropertiesPanelManager extends PanelManager implements ChangeListener {
	protected JTabbedPane tabbedPane;
	private boolean itemChanged = false;
	/**
	 * The first subpanel is loaded at construction. A CCException is shown to the user rather than
	 * thrown, so the manager is still created.
	 */
	public PropertiesPanelManager(String name, CCDialog parent, Map values, int type) {
        super(name, parent, values, type);
        try {
        	changeSubPanel(0);
        }
        catch (CCException ccex) {
            showErrorMessage(ccex);
		}
	}
	public PropertiesPanelManager(String name, CCDialog parent, Map values) {
		this(name, parent, values, 0);
	}
	
	@Override
	public void buildView() {
		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(this);
		add(tabbedPane, BorderLayout.CENTER);
		add(createButtonBar(), BorderLayout.SOUTH);
	}

	@Override
	public void initView() {
		remove(tabbedPane);
		// The change listener is attached only at the end of this method. Adding the first tab
		// changes the selection, and that would otherwise start a tab change while the pane is
		// half built.
		tabbedPane = new JTabbedPane();
    	String[] panelNames = new String[subpanels.size()];
        for (int i = 0; i < subpanels.size(); i++) {
        	SubPanel subpanel = (SubPanel) subpanels.get(i);
            CCJPanel panel = subpanel.getPanel();
            
            if (subpanel instanceof ActionsSubPanel) {
            	// check to see whether an action has been specified to use
            	String simpleSlc = (String) values.get("simpleSlc");
            	String actionID = (String) values.get("actionId");
            	// if action has been specified to use, set the actionId field based on simpleSlc field
            	if ("true".equals(simpleSlc)) {
            		String[] l = new String[1];
            		l[0] = actionID;
            		// get the filterlist component
            		CCCrudFilterListPanel filterlist = (CCCrudFilterListPanel) subpanel.getComponentByName("_actionId");
            		filterlist.setList(l);
            	} else if (actionID != null && actionID.length() > 0) {
	            	String isReadOnly = (String) values.get("_readOnly");
	            	// In read-only mode, an action that the lookup cannot return, or that lacks
	            	// sub-object permission, is appended straight to the list model. This way the
	            	// configured id is still displayed.
	            	if (isReadOnly != null && isReadOnly.equals("true")) {
		            	CCAction action = cc.getAction(actionID);
		            	if (action == null || !action.hasPermissionToSubObjects()) {
		            		// get the filterlist component
		            		CCCrudFilterListPanel filterlist = (CCCrudFilterListPanel) subpanel.getComponentByName("_actionId");
		            		JList list = filterlist.getList();
		            		// This assumes the list was built with a DefaultListModel; any other
		            		// model fails this cast.
		            		DefaultListModel m = (DefaultListModel) list.getModel();
		            		m.addElement(actionID);
		            	}
	            	}
            	}
            }

            if (subpanel instanceof MetadataActionsSubPanel) {
            	// check to see whether an action has been specified to use
            	String actionID = (String) values.get("actionId");
	            	// if a metadata action is specified and the flow is read-only,
	            	// add the action to the list of metadata actions
            	if (actionID != null && actionID.length() > 0) {
	            	String isReadOnly = (String) values.get("_readOnly");
	            	if (isReadOnly != null && isReadOnly.equals("true")) {
		            	CCMetadataAction action = cc.getMetadataAction(actionID);
		            	if (action == null || !action.hasPermissionToSubObjects()) {
		            		// get the filterlist component
		            		CCCrudFilterListPanel filterlist = (CCCrudFilterListPanel) subpanel.getComponentByName("_metadataActionId");
		            		JList list = filterlist.getList();
		            		DefaultListModel m = (DefaultListModel) list.getModel();
		            		m.addElement(actionID);
		            	}
	            	}
            	}
            }

            panel.setSubPanel(subpanel);  // storing reference to recover it from viewOnly() method
            tabbedPane.addTab(subpanel.getTitle(), panel);
        }
		add(tabbedPane, BorderLayout.CENTER);
		
		// The pane was replaced, so the container must be laid out again before it shows the new
		// tabs.
		validate();
		updateUI();
		tabbedPane.addChangeListener(this);  // re-added after removal above
	}

	/**
	 * Operation is a subclass responsibility.
	 * The derived class should create an array of SubPanels.
	 */
	@Override
	abstract protected void createSubPanels();

	/**
	 * By default, the subpanels array is static, so simply return false.
	 */
	public boolean updateSubPanelArray(int index, int newIndex) {
		SubPanel subpanel = getSubPanel(newIndex);
		// Returning true makes changeSubPanel call initView, which rebuilds every tab before
		// values are set on the new panel.
		return false;  // false means that the subpanels array did not change
	}
	
	// Creates the standard save, cancel/close and help buttons.
	@Override
	protected Map createButtons() {
		HashMap buttons = new HashMap();
		ResourcesFactory rf = ResourcesFactory.getInstance();
		// The minimum, preferred and maximum sizes are all the same, so the horizontal Box cannot
		// stretch or shrink the buttons.
		Dimension dim = new Dimension(90, 26);

		JButton button = new JButton(rf.getString("button.update"));
		button.setName("save");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { onSave(e); }});
		buttons.put(button.getName(), button);
		
		// In read-only mode nothing can be discarded, so the same button is labelled as close.
		String text = isReadOnly() ? rf.getString("button.close") : rf.getString("button.cancel");
		button = new JButton(text);
		button.setName("cancel");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { onClose(e); }});
		buttons.put(button.getName(), button);
		
		button = new JButton(rf.getString("button.help"));
		button.setName("help");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { onHelp(e); }});
		buttons.put(button.getName(), button);
		return buttons;
	}
	
	public void onSave(ActionEvent e) {
		try {
	        // The fields of the visible tab are copied into the values map first. The other tabs
	        // only copy theirs when the user leaves them, so otherwise the current edits would be
	        // missed by validation and the save. The dialog is disposed only if validation and the
	        // save all succeed; a CCException leaves it open with an error.
	        SubPanel subpanel = getCurrentSubPanel();
	        subpanel.getValues(getValues());
	        subpanel.validate(values);
	        validateAll();
			doSave(values);
	        dialog.dispose();
		}
		catch (CCException ccex) {
			showErrorMessage(ccex);
		}
	}
	
	/**
	 * Builds a horizontal box of the standard buttons above the help panel.
	 */
	protected CCJPanel createButtonBar() {
		CCJPanel panel = new CCJPanel(new BorderLayout());
		JRootPane rootPane = SwingUtilities.getRootPane(dialog);
	    
		Box buttonBar = Box.createHorizontalBox();
		buttonBar.add(Box.createGlue());
		buttonBar.add(Box.createHorizontalStrut(90));
		buttonBar.add(Box.createHorizontalStrut(4));
		buttonBar.add(Box.createHorizontalStrut(90));
		buttonBar.add(Box.createHorizontalStrut(30));
		if (isReadOnly()) {
			buttonBar.add(Box.createHorizontalStrut(30));
			buttonBar.add(Box.createHorizontalStrut(4));
			buttonBar.add(getButton("cancel"));
			// Enter triggers close in read-only mode and save otherwise, matching the only action
			// button shown.
			rootPane.setDefaultButton(getButton("cancel"));
		} else {
			buttonBar.add(getButton("save"));
			rootPane.setDefaultButton(getButton("save"));
			buttonBar.add(Box.createHorizontalStrut(4));
			buttonBar.add(getButton("cancel"));
		}
		buttonBar.add(Box.createHorizontalStrut(4));
		buttonBar.add(getButton("help"));
		buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(buttonBar, BorderLayout.CENTER);
		panel.add(buildStandardHelpPanel(getName(), true), BorderLayout.SOUTH);
		return panel;
	}

	public final CCJPanel buildStandardHelpPanel(String parentName, boolean useFieldLevelHelp) {
		// The layout has one filling row and three columns, with zero-width outer columns, so the
		// scroll pane at "1,0" (column 1, row 0) takes the full width.
		double preferredSize = TableLayout.PREFERRED;
		double fillSize = TableLayout.FILL;
		double colGap = 0;
		CCJPanel helpPanel = new CCJPanel();
		double[] rows = new double[] { fillSize };
		double[] cols = new double[] { colGap, fillSize, colGap };
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		helpPanel.setLayout(layout);
		helpPanel.setPreferredSize(new Dimension(100, 26));
		JTextPane helpPane = new JTextPane();
		helpPane.setContentType("text/html");
		// The help pane is display-only HTML. Together with the 26-pixel height and no vertical
		// scroll bar, it shows a single line of help.
		helpPane.setEnabled(false);
		helpPane.setBackground(helpPanel.getBackground());
		CCScrollPane scrollPane = new CCScrollPane(helpPane);
		scrollPane.setBorder(null);
		helpPanel.add(scrollPane, "1,0", "help");
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		helpPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		helpPanel.setCurrentManager(this);
		// Field-level help follows keyboard focus within the components registered under
		// parentName.
		if (useFieldLevelHelp)
			AWTFocusListener.getInstance().addObserver(helpPanel, parentName);
		return helpPanel;
	}
	
    public void changeSubPanel(int newIndex) throws CCException  {
        
        // The index is taken from the current subpanel, not from the tab pane, because the tab
        // selection may already show the new tab.
        int index = getIndex(getCurrentSubPanel());

        try {
			// Read and validate the existing panel
			SubPanel[] panels = getSubPanels();
			SubPanel current = index >= 0 && index < panels.length ? panels[index] : null;
			// Values are read back only from a panel that is being left. When the index is
			// unchanged, as in onItemChanged, the map is pushed into the panel without reading it
			// first. Validation is skipped in read-only mode, so tabs can always be switched
			// there.
			if (current != null && index != newIndex) {
				current.getValues(values);

				if (!isReadOnly()) {  // only validate if in edit mode
					current.validate(values);
				}
			}

			if (updateSubPanelArray(index, newIndex))
        		{ // if relatively dynamic subpanels array, completely rebuild the tabbed pane
        		initView();
        		}
			
			// Set values on the new panel
			panels = getSubPanels();
			// An index outside the array leaves the current subpanel unchanged.
			SubPanel newSubPanel = newIndex >= 0 && newIndex < panels.length ? panels[newIndex] : null;
			if (newSubPanel != null) {
				setCurrentSubPanel(newSubPanel);
				newSubPanel.setValues(values);
				newSubPanel.setInitialFocus();
			}

		} catch (CCException ccex) {
			// On failure the selection returns to the old tab. The current subpanel was not
			// replaced, so the resulting change event reloads that same tab without validating it
			// again.
			tabbedPane.setSelectedIndex(index);
			throw ccex;
		}
        
        tabbedPane.invalidate();
        tabbedPane.validate();
        tabbedPane.repaint();
    }

	@Override
	public void stateChanged(ChangeEvent e) {
		// The change is deferred so that the selection event finishes first. A failing validation
		// then resets the selection outside this listener call.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					changeSubPanel(tabbedPane.getSelectedIndex());
				} catch (CCException ccex) {
					showErrorMessage(ccex);
				}
			}
		});
	}
	
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	@Override
	public void onItemChanged() {
		// avoid endless recursion
		if (!itemChanged) {
			// set guarding flag
			itemChanged = true;
			// update the current tab
			try {
				// Calling changeSubPanel with the current index reloads the visible tab from the
				// values map. The itemChanged flag stops any updates triggered by that reload from
				// re-entering here.
				int index = getIndex(getCurrentSubPanel());
				// reloading the panels simulates a tab change, which updates the panel values
				changeSubPanel(index);
			} catch (CCException ccex) {
	            showErrorMessage(ccex);
			}
			// clear guarding flag
			itemChanged = false;
		}
	}

	/**
	 * If onItemChanged is being used, this method can be used to determine
	 * whether the panel should not be updated from the beforeSave callback
	 * due to an ongoing onItemChanged updating operation.
	 * @return True if there is an onGoingItem changed
	 */
	public boolean isItemChanged() {
		return itemChanged;
	}
}
