/*
 * Shows workflow SLC groups in a table, narrowed to the data visibility group chosen in a combo
 * box, with buttons to create, duplicate, view or edit, remove and reorder groups. The constructor
 * sets the inherited listing settings, builds the view, turns off table sorting and calls
 * refreshList. refreshList runs the search, replaces the shared ordered list and then keeps only
 * the groups that match the combo selection, where "GLOBAL" means groups with no visibility group.
 * Create, duplicate and properties open modal dialogs on a new object or on an XML-based clone,
 * and afterwards resetSlcSet switches the combo to the visibility group of the edited object.
 * Moves run as a background task, and the view listens to the visibility group list so it can
 * rebuild the combo; dispose removes that listener.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.AddWorkflowSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.WorkflowSlcGroupPropertiesManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * WorkflowSlcGroupListingFilterView displays the list of Workflow SLC
 * Groups.
 */
public class WorkflowSlcGroupListingFilterView extends ListingFilterView implements Constants {

	protected JButton moveUpBtn;

	protected JButton moveDownBtn;

	protected JButton moveBtn;

	protected JPanel movePanel;

	protected JTextField positionTextField;

	/**
	 * Set by buildFilterPanel; setupTablePanel builds its own local label of the same name and
	 * does not touch this field.
	 */
	protected CCJLabel title1;

	/**
	 * Last visibility group read from the combo by refreshList; eventNotify uses it to restore the
	 * selection after it replaces the combo model.
	 */
	protected String selectedSLCSet;

	/**
	 * Wraps the inherited filterPanel together with the title label and the combo;
	 * buildFilterPanel then puts it in place of filterPanel.
	 */
	protected JPanel dvgFilterPanel;

	/**
	 * Visibility group selector whose items are also set as its ids; the first entry is "GLOBAL"
	 * unless the user is visibility-group restricted.
	 */
	CCJComboBox dvgset;

	/**
	 * Shared visibility group list that this view listens to; cleared in dispose.
	 */
	CCOrderedList dvgList;

	/** Constructor.
	 */
	public WorkflowSlcGroupListingFilterView(String title, CCOrderedList objects, CCSearch search) {
		super(title, objects, search, "workflowSlcGroupListing");
		role = "slcs";
		tableName = "table.workflowSlcGroup";
		errorMsgString = rf.getMessageString("workflowSlcGroupListing.selection.error");
		criteriaType = "workflowSlcGroupFilter";
		helpId = "SLAlisting";
		objectName = "Workflow SLC Groups";
		// Orders the model by the integer "priority" attribute, which is the order the move
		// controls work with.
		modelComparator = CCObject.getIntegerComparator("priority");
		initView();
		((CCSortTableModel)model).setSortable(false);
		// refreshList reads dvgFilterPanel and dvgset, so it can only run after initView has built
		// the filter panel.
		refreshList();
	}

	/** Determines which buttons to enable
	 */
	public void enableButtons() {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		CCObject obj = getSelectedObject();
		boolean canManage = user.canManage("slcs");
		create.setEnabled(canManage);
		viewEdit.setEnabled(user.canView("slcs", obj));
		duplicate.setEnabled(user.canManage("slcs", obj));
		// Simple SLC groups can be viewed and duplicated but never removed from here.
		remove.setEnabled(user.canManage("slcs", obj) && !obj.isSimpleSLC());
		// Moving needs the manage right, a selected row and an unfiltered list, because the typed
		// position counts rows of the full list.
		moveBtn.setEnabled(canManage && !listFiltered && obj != null);
		positionTextField.setEnabled(canManage && !listFiltered && obj != null);
	}

	/** Gets boolean indicating whether or not update is allowed
	 */
	public boolean getUpdateAllowed() { return cc.getUser().canManage("slcs"); }

	/** Sets up the object buttons panel
	 */
	protected void setupObjectBttnPanel() {
		// movePanel must exist before setupTablePanel and the end of this method add it to their
		// panels.
		setupMovePanel();
		setupTablePanel();
		super.setupObjectBttnPanel();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		create.setEnabled(user.canManage("slcs"));
		create.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onWorkflowSlcGroupCreate(e);
			}
		});
		viewEdit.setEnabled(false);
		viewEdit.setPreferredSize(dim);
		viewEdit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onWorkflowSlcProperties(e);
			}
		});
		duplicate.setEnabled(false);
		duplicate.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onWorkflowSlcDuplicate(e);
			}
		});
		remove.setEnabled(false);
		remove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onWorkflowSlcRemove(e);
			}
		});
		help.setEnabled(true);
		help.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("WorkflowSlcListing", e);
			}
		});
		// Replaces any panel built by the superclass with a new one: the action buttons go on the
		// east side and the move controls on the west side.
		objectBttnPanel = new JPanel(new BorderLayout());
		JPanel horizontalBttnPanel = new JPanel();
		BoxLayout layout = new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
		horizontalBttnPanel.add(create);
		horizontalBttnPanel.add(remove);
		horizontalBttnPanel.add(duplicate);
		horizontalBttnPanel.add(viewEdit);
		horizontalBttnPanel.add(help);
		objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);
		// Swing lets a component have only one parent, so this add takes movePanel out of the
		// table panel's south area, where setupTablePanel put it.
		objectBttnPanel.add(movePanel, BorderLayout.WEST);
	}

	/** handle default close event
	 */
	public void onClose(ActionEvent e) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList slaWildCardGroups = cc.getSlaWildCardGroupsList();
		// The wildcard groups list still holds this view as a listener, so it is removed before
		// dispose, which in turn detaches the visibility group list.
		slaWildCardGroups.removeListener(this);
		dispose();
	}

	/** Handle help button click
	 */
	public void onHelp(ActionEvent e) {
		ControlCenterMainApp.getMainApp().displayHelp("WorkflowSlcListing", e);
	}

	/** Handle create workflow slc button click
	 */
	public void onWorkflowSlcGroupCreate(ActionEvent e) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		String[] groupIds = user.getGroupIds();
		String[] servers = user.getServerIds();
		// A restricted user with neither groups nor servers gets an error and the wizard never
		// opens.
		if (user.isRestricted() && groupIds.length == 0 && servers.length == 0) {
			showErrorMessage("addWorkflowSlcGroup.errorTitle", "msg.nogroupsorserversforwfgroup");
			return;
		}
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		HashMap attribs = new HashMap();
		// The same map is given to the new group and to the wizard, and the group is also stored
		// in it under WORKFLOW_SLC_GROUP.
		CCWorkflowSlcGroup newWF = new CCWorkflowSlcGroup(attribs);
		attribs.put("WORKFLOW_SLC_GROUP", newWF);
		if(getSelectedSlcSet() != null)
		{
			// The wizard receives the visibility group currently chosen in the combo.
			attribs.put("_selectedSlcSet", getSelectedSlcSet());
		}
		AddWorkflowSlcGroupWizard wizard = new AddWorkflowSlcGroupWizard(dialog, attribs);
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		dialog.pack();
		// The dialog is modal, so this call blocks until the wizard closes; resetSlcSet then sees
		// the wizard's final visibility group.
		dialog.setVisible(true);
		resetSlcSet(wizard);
		this.validate();
		this.repaint();
	}
	
	
	/**
	 * After a dialog closes, switches the combo to the visibility group of the object the panel
	 * manager worked on, with null read as "GLOBAL". For example, combo "GLOBAL" and manager group
	 * "B" calls setSelectedSlcSet("B"). Equal values, compared case-sensitively, leave the combo
	 * as it is.
	 */
	private void resetSlcSet(PanelManager wizard)
	{
		String slcSet = getSelectedSlcSet();
		String createdSlcDvg = wizard.getObjectDvg() == null ? "GLOBAL" : wizard.getObjectDvg();
		if(slcSet!= null && createdSlcDvg != null && !slcSet.equals(createdSlcDvg))
		{
			setSelectedSlcSet(createdSlcDvg);		
		}
	}

	/**
	 * The title comes from the resource key, and the message text from a ClientMessage built on
	 * the message key.
	 */
	public void showErrorMessage(String titleKey,
			String msgKey) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String title = rf.getString(titleKey);
		ClientMessage msg = new ClientMessage(msgKey);
		CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg
				.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}



	public void onWorkflowSlcProperties(ActionEvent e) {
		CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
		if (obj == null)
			return;
		
		// The dialog edits a separate copy, not the object held in the listing.
		CCWorkflowSlcGroup clonedObject = cloneCCWorkflowSlcGroup(obj);
		if(null == clonedObject)
		{
			return;
		}
		// The copy keeps the original's read-only state, so a read-only group opens for viewing
		// only.
		clonedObject.setReadOnly(obj.getReadOnly());
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

		clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);
		WorkflowSlcGroupPropertiesManager manager = new WorkflowSlcGroupPropertiesManager(dialog, clonedObject.getAttributes());
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		dialog.pack();

		dialog.setVisible(true);
		resetSlcSet(manager);
		this.validate();
		this.repaint();
	}
	
	/**
	 * Copies a group by turning it into XML and building a new workflowSlcGroup object from that
	 * XML. A CCException is rethrown as an unchecked RuntimeException, so callers do not catch it.
	 */
	public static CCWorkflowSlcGroup cloneCCWorkflowSlcGroup(CCWorkflowSlcGroup obj)
	throws RuntimeException
	{
		String xmlDef = obj.getXml();
		CCWorkflowSlcGroup clonedObject = null;
		try {
			clonedObject = (CCWorkflowSlcGroup)CCOrderedList.createObject("workflowSlcGroup", xmlDef);
		} catch (CCException ex) {
			throw new RuntimeException(ex);
		}
		return clonedObject;
	}

	public void onWorkflowSlcDuplicate(ActionEvent e) {
		CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
		if (obj == null)
			return;
		CCWorkflowSlcGroup clonedObject = cloneCCWorkflowSlcGroup(obj);
		if(null == clonedObject)
		{
			return;
		}
		// The duplicate is always editable, whatever the source's read-only state.
		clonedObject.setReadOnly(false);
		// A copy of a simple SLC group becomes an ordinary group, and its schedules attribute
		// array is reset.
		if (clonedObject.isSimpleSLC()) {
			clonedObject.setBooleanAttribute("simpleSlc", false);
			clonedObject.setAttributeArray("schedules", "schedule", "");
		}

		clonedObject.getAttributes().put("WORKFLOW_SLC_GROUP", clonedObject);
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		// Drops sub-objects that the current user may not use before the wizard shows the copy.
		clonedObject.removeNonPermissibleSubObjects();
		AddWorkflowSlcGroupWizard wizard = new AddWorkflowSlcGroupWizard(dialog, clonedObject.getAttributes());
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		dialog.pack();
		dialog.setVisible(true);
		resetSlcSet(wizard);
		this.validate();
		this.repaint();
	}

	/** Handle remove action for selected Workflow SLC group
	 */
	public void onWorkflowSlcRemove(ActionEvent e) {
		CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
		if (obj == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage("slcs", obj);
		// Lack of the manage right on this group ends with an information dialog and no delete.
		if (!canManage) {
			CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.removeWorkflowSlcGroupNotAuthorized", JOptionPane.YES_NO_OPTION);
			msg.setMessage("msg.removeWorkflowSlcGroupNotAuthorized.text", obj.getName());
			msg.show();
			return;
		}
		CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveWorkflowSlcGroup", JOptionPane.OK_CANCEL_OPTION);
		msg.setMessage("msg.confirmRemoveWorkflowSlcGroup.text", obj.getName());
		if (msg.show() == JOptionPane.OK_OPTION) {
			try {
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dvg=obj.getVisibilityGroup();
		        // The delete call includes the visibility group only when the group has one.
		        if(dvg != null )
		          ControlCenterProxy.getAgent().deleteWorkflowSlcGroup(obj.getName(),dvg);
		        else
		          ControlCenterProxy.getAgent().deleteWorkflowSlcGroup(obj.getName());
				obj = null;
				// Button states are worked out again from whatever selection remains after the
				// delete.
				enableButtons();
			} catch (CCException ex) {
				CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveWorkflowSlcGroupError", JOptionPane.YES_NO_OPTION);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}
	}

	/** Sets up the panel for the move ui
	 */
	public void setupMovePanel() {
		final ControlCenterProxy cc = ControlCenterProxy.getInstance();
		final CCUser user = cc.getUser();
		movePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		JLabel moveLbl = new JLabel(rf.getString("ruleListing.label.move"));
		moveLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Positions typed here are 1-based; the action listener converts them to 0-based rows.
		positionTextField = new JTextField("1", 2);
		positionTextField.setPreferredSize(new Dimension(65, 25));
		positionTextField.setMinimumSize(new Dimension(50, 25));
		positionTextField.setPreferredSize(new Dimension(50, 25));
		positionTextField.setMaximumSize(new Dimension(50, 25));
		positionTextField.setEnabled(false);
		moveBtn = new JButton(rf.getString("rulesListing.bttnLabel.move"));
		moveBtn.setEnabled(false);
		moveBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// Example: text "3" in a 5-row table gives moveTo 2, which is inside 0..4;
					// with row 4 selected, move is 4 - 2 = 2. Text that is not a number throws,
					// and the catch below shows the same range error.
					int moveTo = Integer.parseInt(positionTextField.getText()) - 1;
					if (moveTo > objectTable.getRowCount() - 1 || moveTo < 0) {
						CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					int rowPos = objectTable.getSelectedRow();
					moveWorkflowSlcGroup(moveTo, rowPos - moveTo);
				} catch (Exception ex) {
					CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("msg.moveTo.invalidRange"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		movePanel.add(Box.createHorizontalStrut(5));
		movePanel.add(moveLbl, null);
		movePanel.add(positionTextField, null);
		movePanel.add(Box.createHorizontalStrut(2));
		moveBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
		movePanel.add(moveBtn);
		movePanel.add(Box.createHorizontalStrut(4));
	}

	/** Handles the action of moving objects in list
	 */
	protected void moveWorkflowSlcGroup(int newPos, int move) {
		Cursor currentCursor = getCursor();
		// 3 is the value of Cursor.WAIT_CURSOR.
		Cursor waitCursor = new Cursor(3);
		// With no selected group nothing is sent.
		CCWorkflowSlcGroup obj = (CCWorkflowSlcGroup) getSelectedObject();
		if (obj != null) {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			String groupName = obj.getName();
			String dvg = obj.getVisibilityGroup();
			// newPos is the 0-based target row, and move is the selected row minus that target; id
			// and dvg identify the group.
			HashMap params = new HashMap();
			params.put("id", groupName);
			params.put("newPos", newPos);
			params.put("move", move);
			params.put("dvg", dvg);
			GUITaskManager man = new GUITaskManager(500);
			// Runs the move as the "slcMove" task with a progress bar, passing the parameter map.
			man.runProgressBarTask(ControlCenterMainApp.getMainApp(), 33, params, "slcMove");
			// Button states are recomputed after the task call returns.
			enableButtons();
		}
	}

	/** Sets up the panel containing the table and table title
	 */
	protected final void setupTablePanel() {
		// This label is local and separate from the title1 field.
		CCJLabel title1 = new CCJLabel(rf.getString("ruleslisting.label.title1"));
		CCJLabel title2 = new CCJLabel(rf.getString("ruleslisting.label.title2"));
		JPanel titlePanel = new JPanel(new GridLayout(2, 0));
		titlePanel.add(title1);
		titlePanel.add(title2);
		JPanel mainTitlePanel = new JPanel();
		mainTitlePanel.setLayout(new BorderLayout());
		JPanel north = new JPanel();
		JPanel south = new JPanel();
		JPanel titleWest = new JPanel();
		titleWest.setPreferredSize(new Dimension(10, 10));
		north.setPreferredSize(new Dimension(0, 10));
		south.setPreferredSize(new Dimension(0, 10));
		mainTitlePanel.add(titlePanel, BorderLayout.CENTER);
		mainTitlePanel.add(north, BorderLayout.NORTH);
		mainTitlePanel.add(titleWest, BorderLayout.WEST);
		objectTablePanel = new JPanel(new BorderLayout(10, 10));
		objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane tableScroll = new JScrollPane(objectTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		objectTablePanel.add(tableScroll, BorderLayout.CENTER);
		objectTablePanel.add(mainTitlePanel, BorderLayout.NORTH);
		// movePanel is placed here first; setupObjectBttnPanel later takes it into its own button
		// panel.
		objectTablePanel.add(movePanel, BorderLayout.SOUTH);
	}

	/** Returns a properties panel manager for a selected object
	 * 
	 * @param ccdialog Dialog displaying panel
	 * @param attributes Attributes populated in panels
	 */
	public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
		// Builds the manager from a clone of the selected group; the attributes argument is not
		// used.
		CCWorkflowSlcGroup workflowSlcGroup = (CCWorkflowSlcGroup) getSelectedObject();
		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage("slcs", workflowSlcGroup);
		CCWorkflowSlcGroup clonedWorkflowSlcGroup = cloneCCWorkflowSlcGroup(workflowSlcGroup);
		// A simple SLC group always opens read-only, even for users who may manage it.
		if (clonedWorkflowSlcGroup.getBooleanAttribute("simpleSlc")) canManage = false;

		clonedWorkflowSlcGroup.setReadOnly(!canManage);
		Map clonedAttributes = clonedWorkflowSlcGroup.getAttributes();
		clonedAttributes.put("WORKFLOW_SLC_GROUP", clonedWorkflowSlcGroup);
		WorkflowSlcGroupPropertiesManager propertiesMgr = new WorkflowSlcGroupPropertiesManager(ccdialog, clonedAttributes);
		return propertiesMgr;
	}

	/** Extends super's filter panel with the data visibility group selector
	 */
	public void buildFilterPanel() {
		// The superclass builds filterPanel first, and the end of this method wraps it.
		super.buildFilterPanel();

		title1 = new CCJLabel(" " + rf.getString("slalisting.label.combotitle") + "\n");

		JPanel titlePanel = new JPanel(new GridLayout(1, 0, 5, 5));
		titlePanel.add(title1);
		titlePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		JPanel east = new JPanel();
		east.setPreferredSize(new Dimension(500, 5));

		JPanel west = new JPanel();
		west.setPreferredSize(new Dimension(150, 5));

		JComponent comp = null;
		comp = new CCJComboBox();
		comp.setName("visTypeRadio");
		comp.setEnabled(true);
		comp.setPreferredSize(new Dimension(265, 25));
		comp.setAlignmentX(JComponent.LEFT_ALIGNMENT);

		dvgset = (CCJComboBox) comp;
		dvgset.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item, so only
				// SELECTED events refresh the list, once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshList();

				}
			}
		});

		dvgList = ControlCenterProxy.getInstance().getDvgsList();
		dvgList.addListener(this);
		String[] userdvgs = cc.getUser().getDataVisibilityGroupIds();
		String[] listdvgs = null;
		// Example: user groups [A, B] give [GLOBAL, A, B] when not restricted and [A, B] when
		// restricted; a user with no groups gets [GLOBAL].
		if (userdvgs.length > 0) {
			if (!cc.getUser().isDvgRestricted()) {
				listdvgs = new String[userdvgs.length + 1];
				listdvgs[0] = "GLOBAL";
				for (int i = 0; i < userdvgs.length; i++) {
					listdvgs[i + 1] = userdvgs[i];
				}
			} else {
				listdvgs = new String[userdvgs.length];
				listdvgs = userdvgs;
			}
		} else {
			// user has no data visibility groups
			// assign the generic "GLOBAL"
			listdvgs = new String[1];
			listdvgs[0] = "GLOBAL";
		}

		DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
		dvgset.setModel(cmodel);
		// The first entry starts out selected and is stored in selectedSLCSet.
		dvgset.setSelectedIndex(0);
		dvgset.setIds(listdvgs);
		selectedSLCSet = (String) dvgset.getSelectedItem();
		dvgFilterPanel = new JPanel(new BorderLayout(10, 0));
		dvgFilterPanel.add(title1, BorderLayout.CENTER);
		dvgFilterPanel.add(filterPanel, BorderLayout.NORTH);
		dvgFilterPanel.add(east, BorderLayout.EAST);
		dvgFilterPanel.add(west, BorderLayout.WEST);
		// BorderLayout keeps only the last component added to a region, so the combo takes the
		// east slot in place of the spacer panel.
		dvgFilterPanel.add(dvgset, BorderLayout.EAST);
		// Later uses of filterPanel get the wrapper that holds the visibility group combo.
		filterPanel = dvgFilterPanel;
	}

	protected void refreshList() {
		List test = search.executeSearch();
		// The list first receives the complete search result, and the loop below narrows it.
		objects.replaceList(test);

		Component[] compList = dvgFilterPanel.getComponents();
		DefaultComboBoxModel cmodel = null;
		CCJComboBox combo = null;
		// Reads the combo's current item from the filter panel's children into selectedSLCSet.
		for (int idx = 0; idx < compList.length; idx++) {
			if (compList[idx] != null && compList[idx] instanceof CCJComboBox) {
				combo = (CCJComboBox) compList[idx];
				selectedSLCSet = (String) combo.getSelectedItem();
				break;
			}
		}

		if (selectedSLCSet != null) {

			CCObject[] expList = null;
			CCWorkflowSlcGroup expSlc;
			String dvg;
			java.util.List slc = new ArrayList();
			expList = objects.getObjectArray();

			for (int i = 0; i < expList.length; i++) {
				expSlc = (CCWorkflowSlcGroup) expList[i];
				dvg = expSlc.getVisibilityGroup();
				// "global", matched case-insensitively, keeps groups with no visibility group; any
				// other choice keeps groups whose visibility group equals it, ignoring case. For
				// example, choice "B" keeps groups in "b" or "B" and drops groups with none.
				if (selectedSLCSet != null && selectedSLCSet.equalsIgnoreCase("global")) {
					if (dvg == null)
						slc.add(expList[i]);

				} else {

					if (dvg != null && dvg.equalsIgnoreCase(selectedSLCSet)) {
						slc.add(expList[i]);
					}
				}
			}
			// When the search returns nothing, the empty result stays in place and setSlcSet is
			// not called.
			if (expList.length > 0) {
				objects.setSlcSet(selectedSLCSet);
				objects.replaceList(slc);
			}
		}
	}

	public String getSelectedSlcSet() {
		return (String) dvgset.getSelectedItem();
	}

	private void setSelectedSlcSet(String slcSet) {
		if (dvgset != null) {
			// A null or blank value selects "GLOBAL".
			if (slcSet == null || (slcSet != null && slcSet.trim().equals(""))) {
				slcSet = "GLOBAL";
			}
			if (slcSet != "????") {
				// If this changes the selection, the combo's item listener also calls refreshList,
				// so the list can be refreshed twice.
				dvgset.setSelectedItem(slcSet);
				refreshList();
			}
		}
	}

	public void eventNotify(CCEvent e) {

		// Reacts only to events of type 1, 2 or 3 coming from the visibility group list, and only
		// once the combo exists.
		if (e.getSource() == dvgList && (e.getType() == 1 || e.getType() == 2 || e.getType() == 3)
				&& dvgset != null) {
			String[] userdvgs = cc.getUser().getDataVisibilityGroupIds();
			String[] listdvgs = null;
			if (userdvgs.length > 0) {

				if (!cc.getUser().isDvgRestricted()) {
					listdvgs = new String[userdvgs.length + 1];
					listdvgs[0] = "GLOBAL";
					for (int i = 0; i < userdvgs.length; i++) {
						listdvgs[i + 1] = userdvgs[i];
					}
				} else {
					listdvgs = new String[userdvgs.length];
					listdvgs = userdvgs;
				}

			} else {
				// user has no data visibility groups
				// assign the generic "GLOBAL"
				listdvgs = new String[1];
				listdvgs[0] = "GLOBAL";
			}

			// A fresh model built by the same rules as buildFilterPanel replaces the old one.
			DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
			dvgset.setModel(cmodel);
			dvgset.setIds(listdvgs);

			// Restores the choice made before the model was replaced.
			if (selectedSLCSet != null)
				dvgset.setValue(selectedSLCSet);

		}

	}

	public void dispose() {
		super.dispose();
		// The null check and the reset make a second dispose call skip the listener removal.
		if (this.dvgList != null) {
			this.dvgList.removeListener(this);
			dvgList = null;
		}
	}

	/** launch properties panel after double click
	 * 
	 */
	public void launchPropertiesPanel(MouseEvent e, String errorMsg) {
		// Any mouse button first selects the row under the pointer.
		int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
		if(rowNum >= 0 && rowNum < objectTable.getRowCount()) objectTable.setRowSelectionInterval(rowNum, rowNum);				
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		// Only a left-button double click opens the properties dialog.
		if (e.getClickCount() == 2) {
			int objectRow = objectTable.getSelectedRow();
			if (objectRow > -1) {
				CCObject object = getSelectedObject();
				CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
				// Marks the listed object as not a duplicate before the properties manager is
				// built.
				object.setBooleanAttribute("_duplicate", false);
				PropertiesPanelManager manager = createPropertiesManager(ccdialog, object.getAttributes());
				if (manager == null)
					return;
				ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				ccdialog.pack();
				ccdialog.setVisible(true);
				// The dialog is modal, so the combo switch happens only after the user closes it.
				resetSlcSet(manager);
			} else {
					// A double click with no selected row shows errorMsg.
					CCJOptionPane.showMessageDialog(
						dialog,
						errorMsg,
						errorMsg,
						rf.getString("error.title"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
