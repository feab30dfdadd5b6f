/*
 * Lists the milestones of one workflow SLC group in a sortable single-selection table, with
 * buttons to create, view or edit, duplicate and delete them. init() builds the table before the
 * button and table panels that place it. Selecting a row runs enableButtons(), which uses
 * getSelectedObject() and the user's "slcs" rights to turn each button on or off. Create, edit and
 * duplicate open a dialog on the group or the selected milestone. Delete removes the milestone
 * from the group's list. getValues() and validate() give the wizard a comma-joined list of
 * milestone names and require at least one row.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.MilestonesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

@SuppressWarnings("serial")
public class WorkflowMilestonesSubPanel extends SubPanel {

	
    private static final Logger logger = Logger.Factory.getLogger(WorkflowMilestonesSubPanel.class);
    
	protected JTable milestonesTable;
	/**
	 * The group whose milestone list backs the table model; edits and deletes go straight into its
	 * list.
	 */
	CCWorkflowSlcGroup ccWorkflowSlcGroup;
	private JButton createButton;
	private JButton viewEditButton;
	private JButton deleteButton;
	private JButton duplicateButton;
	private JButton moveUpBtn;
	private JButton moveDownBtn;
	protected JPanel objectsTablePanel;
	MilestonesTableModel objectsTableModel;
	private JPanel milestonesNavPanel;
	protected JPanel objectBttnPanel;
	private Dimension dim;	
	private CCJLabel objectName = new CCJLabel();
	protected final double BUTTON_SCALING = .7;
	CCRole role;
	/**
	 * Key under which getValues stores the joined milestone names, also registered in addXmltags.
	 */
	private final String MILESTONE_NAMES_TEXT = "_milestoneNamesText";
	
    public WorkflowMilestonesSubPanel(	PanelManager manager, CCWorkflowSlcGroup workflowSlcGroup ) {
        super( manager, "milestones");
        ccWorkflowSlcGroup = workflowSlcGroup;
        addXmltags =new String[] {MILESTONE_NAMES_TEXT};
    }

    public void init() {
        super.init();
        // Order matters: buildObjectListing creates milestonesTable, setupObjectsButtonPanel
        // creates objectBttnPanel, and setupObjectsTablePanel uses both. setupPanel then places
        // objectsTablePanel.
        setupMilestonesNavPanel();		
		buildObjectListing();		
		setupObjectsButtonPanel();
		setupObjectsTablePanel();		
		setupPanel();
		if (manager.isReadOnly())
			getPanel().setReadOnly();	
    }
    
	protected void setupPanel() {
		getPanel().setLayout(new BorderLayout());
		getPanel().add(objectsTablePanel, BorderLayout.CENTER);
		JPanel east = new JPanel();
		east.setPreferredSize(new Dimension(10,10));
		getPanel().add(east, BorderLayout.EAST);
		JPanel south = new JPanel();
		south.setPreferredSize(new Dimension(50,50));
		getPanel().add(south, BorderLayout.SOUTH);		
	}
	
	private CCJPanel buildTitlePanel() {

		CCJPanel northPanel = new CCJPanel();
		String title = null;

		title = rf.getString(manager.getName() + ".milestones" + ".title");
		
		// Three rows: a 10 px top gap, the label row, and a 5 px bottom gap. Three columns: the
		// title on the left, a fill column pushing the object name to the right edge.
		double rowGap = 10;
		double colGap = 10;
		
		double[] rowsN = {rowGap, TableLayout.PREFERRED, 5};
		double[] colsN = {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED};
		double[][] sizesN = {colsN, rowsN};
		TableLayout layoutN = new TableLayout(sizesN);
		northPanel.setLayout(layoutN);
		northPanel.add(new CCJLabel(title), "0,1");
		
		northPanel.add(objectName, "2,1", "objectName"); 

		
		// The black underline is drawn only when the resource lookup gave a non-empty title.
		if (title != null && title.length() > 0)
			northPanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));		
		
		return ( northPanel );
	}
		
	private void buildObjectListing() {

		
		objectsTableModel = new MilestonesTableModel(ccWorkflowSlcGroup.getMilestonesList());
		milestonesTable = new CCJSortableTable("table.milestones", objectsTableModel);
		// The model keeps a reference back to its table.
		objectsTableModel.setTable(milestonesTable);
		objectsTableModel.setSortable(true);
		milestonesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // turn off auto resize
		milestonesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Single clicks are also routed here, so any click selects the row under the pointer;
			// only a left double-click opens the editor.
			milestonesTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					launchPropertiesPanel(e, "");
				}
			
			});
			
		// Every selection change re-evaluates which buttons are enabled.
		milestonesTable.getSelectionModel().addListSelectionListener(
	            new ListSelectionListener() {
	                public void valueChanged(ListSelectionEvent e) {
	                	 enableButtons();
	                }
	        });			
		
	}
	
	
	/**
	 * Selects the row under the pointer for any mouse button before the button check, so a right
	 * click still moves the selection. On a left double-click it opens the editor when a row is
	 * selected. Otherwise it shows errorMsg in an error dialog.
	 */
	public void launchPropertiesPanel(MouseEvent e, String errorMsg) 
	{
		// Select the row that was clicked.
		final int rowNum = milestonesTable.rowAtPoint(new Point(e.getX(), e.getY()));
		// rowAtPoint returns -1 below the last row, so clicks on empty table area leave the
		// selection unchanged.
		if(rowNum>=0 && rowNum<milestonesTable.getRowCount()) {
			milestonesTable.setRowSelectionInterval(rowNum, rowNum);
		}
	    if (e.getButton() != MouseEvent.BUTTON1)
	    	return;
	    if (e.getClickCount() == 2) { 
	      int objectRow = milestonesTable.getSelectedRow();
	      if (objectRow > -1) {
	    	  onMilestoneViewEdit();
	      } else {
	    	  CCJOptionPane.showMessageDialog(manager.getDialog(), errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	      }
	    }
	}	
	

	/**
	 * Builds a right-aligned row holding the move-up and move-down buttons. Both start disabled;
	 * enableButtons turns them on.
	 */
	private void setupMilestonesNavPanel() {

		milestonesNavPanel = new JPanel();
		BoxLayout box = new BoxLayout(milestonesNavPanel, BoxLayout.X_AXIS);
		milestonesNavPanel.setLayout(box);
		
		moveUpBtn = new JButton(im.getImageIcon(rf.getString("icon.move_up")));
		moveUpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 onMilestoneMoveUp();
			}
		});
		moveUpBtn.setEnabled(false);

		moveDownBtn = new JButton(im.getImageIcon(rf.getString("icon.move_down")));
		moveDownBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 onMilestoneMoveDown();
			}
		});

		// Gives both arrow buttons the same preferred size.
		moveUpBtn.setPreferredSize(moveDownBtn.getPreferredSize());	
		moveDownBtn.setEnabled(false);

		milestonesNavPanel.add(Box.createHorizontalGlue());
		milestonesNavPanel.add(moveUpBtn);
		milestonesNavPanel.add(Box.createHorizontalStrut(4));
		milestonesNavPanel.add(moveDownBtn);
		
		// Fixed 108 px gap on the right after the arrow buttons.
		milestonesNavPanel.add(Box.createHorizontalStrut(108));
		
	}	
	
	protected final void setupObjectsTablePanel() {
		CCJLabel title1 = new CCJLabel(rf.getString(manager.getName() + ".milestones.labels.milestoneRequiredLabel1.text"));
		CCJLabel title2 = new CCJLabel(rf.getString(manager.getName() + ".milestones.labels.milestoneRequiredLabel2.text"));
		// Three grid rows hold the two required-milestone labels and leave the third row empty.
		JPanel titlePanel = new JPanel(new GridLayout(3,0));
		titlePanel.add(title1);
		titlePanel.add(title2);
		JPanel mainTitlePanel = new JPanel();
		mainTitlePanel.setLayout(new BorderLayout());
		JPanel titleWest = new JPanel();
		titleWest.setPreferredSize(new Dimension(0,0));
		mainTitlePanel.add(titlePanel, BorderLayout.CENTER);
		mainTitlePanel.add(buildTitlePanel(), BorderLayout.NORTH);
		mainTitlePanel.add(titleWest, BorderLayout.WEST);
		objectsTablePanel = new JPanel(new BorderLayout(5, 5));
		milestonesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // turn off auto resize
		JScrollPane tableScroll = new JScrollPane(milestonesTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JTableHeader header = milestonesTable.getTableHeader();

		rf.getInt("workflowSlcGroup.milestones.rows", 7);
		// The panel height fits five table rows plus the header; with 16 px rows and a 20 px
		// header it is 5*16+20 = 100 px. Min, preferred and max are all set to this value.
		Dimension dim = new Dimension(tableScroll.getWidth(), (5 * milestonesTable.getRowHeight())
				+ header.getHeight());
		// Set max size to same as preferred size so it doesn't
		// take up extra
		// space.
		objectsTablePanel.setMinimumSize(dim);
		objectsTablePanel.setPreferredSize(dim);
		objectsTablePanel.setMaximumSize(dim);
		objectsTablePanel.add(tableScroll, BorderLayout.CENTER);
		objectsTablePanel.add(mainTitlePanel,  BorderLayout.NORTH);
		// objectBttnPanel must already exist here, which is why setupObjectsButtonPanel runs first
		// in init().
		objectsTablePanel.add(objectBttnPanel, BorderLayout.SOUTH);

	}	
	
	
	protected void setupObjectsButtonPanel() {

		createButton = new CCJButton(im.getImageIcon(rf.getString("icon.add")));
		// One Dimension is shared by all four buttons: the create button's preferred width times
		// 0.7, so 30 px becomes 21 px, with height unchanged.
		dim = createButton.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		createButton.setPreferredSize(dim);
		createButton.setToolTipText(rf.getString("tooltip.create"));

		viewEditButton = new CCJButton(im.getImageIcon(rf.getString("icon.properties")));
		viewEditButton.setPreferredSize(dim);
		viewEditButton.setEnabled(false);
		viewEditButton.setToolTipText(rf.getString("tooltip.properties"));

		duplicateButton = new CCJButton(im.getImageIcon(rf.getString("icon.duplicate")));
		duplicateButton.setPreferredSize(dim);
		duplicateButton.setToolTipText(rf.getString("tooltip.duplicate"));

		deleteButton = new CCJButton(im.getImageIcon(rf.getString("icon.remove")));
		deleteButton.setPreferredSize(dim);
		deleteButton.setToolTipText(rf.getString("tooltip.remove"));

		objectBttnPanel = new JPanel(new BorderLayout());
		JPanel horizontalBttnPanel = new JPanel();
		new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
		horizontalBttnPanel.add(createButton);
		horizontalBttnPanel.add(deleteButton);
		horizontalBttnPanel.add(duplicateButton);
		horizontalBttnPanel.add(viewEditButton);
		
		// Puts the buttons at the right-hand end of the bottom strip.
		objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);
		

		setupCRUDButtons();

	}	
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	public void setValues(Map values) {
		// Only the id is shown, in the title panel's object name label.
		String serviceId = (String)values.get("id");
		String type = (String)values.get("_type");
		objectName.setText(serviceId);
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	public void getValues(Map values) {
		// Joins column 1 of each row with commas, so rows "A" and "B" give "A,B" and an empty
		// table gives "". Nothing is written when the model has not been built yet.
		StringBuffer milestoneNames = new StringBuffer();
		if (null != objectsTableModel) {
			for (int i = 0;i < objectsTableModel.getRowCount(); i++) {
				if ( i == 0) {
					milestoneNames.append(objectsTableModel.getValueAt(i, 1));
				} else {
					milestoneNames.append("," + objectsTableModel.getValueAt(i, 1));
				}
			}
			values.put(MILESTONE_NAMES_TEXT, milestoneNames.toString());
		}
	}
	
	private void setupCRUDButtons() {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
        // Create needs both the general "slcs" right and the right on this group. The other three
        // buttons start disabled and wait for a selection in enableButtons.
        boolean canManage = user.canManage("slcs");
        boolean canManageWorkflow = cc.getUser().canManage("slcs", ccWorkflowSlcGroup);
		createButton.setEnabled(canManage && canManageWorkflow);
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				 onMilestoneCreate(e);
			}
		});

		viewEditButton.setEnabled(false);
		viewEditButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 onMilestoneViewEdit();
			}
		});

		duplicateButton.setEnabled(false);
		duplicateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 onMilestoneDuplicate(e);
			}
		});

		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 onMilestoneDelete(e);
			}
		});
	}
	
	private void onMilestoneCreate(ActionEvent e) {
		String[] groupIds = null;
		String[] servers = null;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
		groupIds = user.getGroupIds();
		servers = user.getServerIds();

		// Only a restricted user with neither group ids nor server ids is stopped here;
		// unrestricted users always reach the wizard.
		if (user.isRestricted() && groupIds.length == 0 && servers.length == 0) {
			showErrorMessage("addWorkflowSlcGroup.errorTitle", "msg.nogroupsorserversforwfgroup");
			return;
		}

		// The wizard is built on a fresh map holding only the report type, so it starts empty.
		CCDialog dialog = new CCDialog(manager.getDialog(), true);

		HashMap attribs = new HashMap();
		attribs.put("reporttype","addWorkflowMilestone");
		new AddWorkflowMilestoneWizard(dialog, attribs, ccWorkflowSlcGroup);
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		// compute the location of the new dialog and add 100
		int x = dialog.getX();
		int y = dialog.getY();
		x += 100;
		dialog.setLocation(x,y);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	
	private void onMilestoneViewEdit() {
		CCWorkflowMilestone obj;
		// No selection means no dialog. getSelectedObject has already set the read-only flag, and
		// the next lines set it again from the current rights.
		if ((obj = (CCWorkflowMilestone) getSelectedObject()) == null) return;
		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage("slcs", obj);
		boolean canManageWorkflow = user.canManage("slcs", ccWorkflowSlcGroup);
		// The editor is read-only if the user cannot manage the group or the milestone, or if the
		// group is a simple SLC.
		obj.setReadOnly(!canManageWorkflow || !canManage || ccWorkflowSlcGroup.isSimpleSLC());
		CCDialog dialog = new CCDialog(this.manager.getDialog(), true);
		// The group and the report type are put into the milestone's own attribute map, which the
		// properties manager then receives.
		obj.getAttributes().put("WORKFLOW_SLC_GROUP", ccWorkflowSlcGroup);
		obj.getAttributes().put("reporttype","addWorkflowMilestone");
		new WorkflowMilestonePropertiesManager(dialog, obj.getAttributes());
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		// compute the location of the new dialog and add 100
		int x = dialog.getX();
		int y = dialog.getY();
		x += 100;
		y += 50;
		dialog.setLocation(x,y);
		dialog.pack();
		dialog.setVisible(true);

		// Runs after setVisible returns, so the panel lays out and repaints any change made in the
		// dialog.
		getPanel().validate();
		getPanel().repaint();		
		
	}
	
	
	private void onMilestoneDuplicate(ActionEvent e) {
		CCWorkflowMilestone obj;
		if ((obj = (CCWorkflowMilestone) getSelectedObject()) == null) return;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		user.getGroupIds();
		String[] servers = user.getServerIds();
		// Duplicating is refused when the user has no server ids, whatever their restriction or
		// group ids.
		if (servers.length == 0) {
			showErrorMessage("addWorkflowSlcGroup.errorTitle", "msg.nogroupsorserversforwfgroup");
			return;
		}
		CCDialog dialog = new CCDialog(manager.getDialog(), true);
		
		//add report type
		obj.getAttributes().put("reporttype","addWorkflowMilestone");
		// The copy is opened writable in the add wizard, seeded with the selected milestone's own
		// attribute map.
		obj.setReadOnly(false);
		new AddWorkflowMilestoneWizard(dialog, obj.getAttributes(), ccWorkflowSlcGroup);
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		// compute the location of the new dialog and add 100
		int x = dialog.getX();
		int y = dialog.getY();
		x += 100;
		dialog.setLocation(x,y);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	private void onMilestoneDelete(ActionEvent e) {
		CCWorkflowMilestone obj;
		if ((obj = (CCWorkflowMilestone) getSelectedObject()) == null) return;
		
		if (null != objectsTableModel) {
			CCUser user = ControlCenterProxy.getInstance().getUser();
			boolean canManage = user.canManage("slcs", obj);
			// Deletion is refused when the group is read-only, the group is a simple SLC, or the
			// user cannot manage this milestone; the message names the milestone.
			if(ccWorkflowSlcGroup.getReadOnly() || ccWorkflowSlcGroup.isSimpleSLC() || !canManage) {
				CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.removeWorkflowMilestoneNotAuthorized", 0);
				msg.setMessage("msg.removeWorkflowMilestoneNotAuthorized.text", obj.getName());
				msg.show(); // display message
				return;
			}
			else {
				CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveWorkflowMilestone",
						2);
				msg.setMessage("msg.confirmRemoveWorkflowMilestone.text", obj.getName());
				int ret = msg.show();
				// A return value of 0 from the confirm dialog is taken as acceptance. Only then is
				// the milestone removed, and only from the group's list.
				if (ret == 0) {
					ccWorkflowSlcGroup.getMilestonesList().remove(obj);
				}				
			}//if readonly or not authorized
			
		}//if(null != objectsTableModel)
	}		
		
	
	private void onMilestoneMoveUp() {
	}
		
	private void onMilestoneMoveDown() {

				synchronized(ccWorkflowSlcGroup){

		}	
		
	}	
	
	@Override
	public void validate(Map values) throws CCException {
		// Fails only when the model exists and has no rows; before the table is built, validation
		// passes.
		if (null != objectsTableModel && objectsTableModel.getRowCount() <= 0) {
			CCException ccex = new CCException("msg.workflowMilestoneRequired"); 

			throw ccex;
		}
	}
	
	protected void validateRow(MilestonesTableModel model, int row) throws CCException {
	}
	
	public void showErrorMessage(String titleKey, String key) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String title = rf.getString(titleKey);
		ClientMessage msg = new ClientMessage(key);
		CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(),
				title, JOptionPane.ERROR_MESSAGE);
	}	
	
	/**
	 * Returns null when no row is selected. As a side effect it sets the selected object's
	 * read-only flag: writable only if the user can manage the group and the object and the object
	 * grants the user's role, otherwise read-only.
	 */
	protected CCObject getSelectedObject() {
		CCObject object = null;
		int row = milestonesTable.getSelectedRow();
		if(row >= 0) {
			object = ((CCObjectTableModel) milestonesTable.getModel()).getObject(row);
			if(object != null) {
				CCUser user = ControlCenterProxy.getInstance().getUser();
				boolean canManage = user.canManage("slcs", object);
				boolean canManageWorkflow = user.canManage("slcs", ccWorkflowSlcGroup);
				if(canManageWorkflow && canManage && object.hasPermission(user.getRoleId())) object.setReadOnly(false);
				else object.setReadOnly(true);
			}
		}

		return object;
	}	
	
	/**
	 * With no selection, readOnly stays true, so delete and both arrows go off and view/edit is
	 * disabled. When a group is set, canManage is replaced by "group is not a simple SLC", so
	 * create and duplicate depend on that and on the group right. The selected object is made
	 * read-only as well when the group is a simple SLC.
	 */
	public void enableButtons() {
		boolean canManage = cc.getUser().canManage("slcs");
		boolean canManageWorkflow = cc.getUser().canManage("slcs", ccWorkflowSlcGroup);
		boolean readOnly = true;
		boolean simpleSLC = false;
		CCObject object = getSelectedObject();
		if (object != null) {
			readOnly = object.getReadOnly();
		}
		if (ccWorkflowSlcGroup != null) {
		   simpleSLC = ccWorkflowSlcGroup.isSimpleSLC();
		   canManage = !ccWorkflowSlcGroup.isSimpleSLC();
		}
		if (object != null) object.setReadOnly(readOnly || simpleSLC);
		createButton.setEnabled(canManage && canManageWorkflow);
		viewEditButton.setEnabled(object != null);
		duplicateButton.setEnabled(canManageWorkflow && canManage && object != null);
		deleteButton.setEnabled(!readOnly && !simpleSLC);
		
		// up/down buttons follow the read only state, except at the ends of the table
		moveDownBtn.setEnabled(!readOnly);
		// Row 0 disables move-up and the last row disables move-down. On an empty table both
		// getSelectedRow() and getRowCount()-1 are -1, which also disables move-down.
		if (milestonesTable.getSelectedRow() == milestonesTable.getRowCount() - 1)
			moveDownBtn.setEnabled(false);
		
		moveUpBtn.setEnabled(!readOnly);
			if (milestonesTable.getSelectedRow() == 0)
				moveUpBtn.setEnabled(false);
	}		
	
	
}
