/*
 * Shows the milestones of a workflow SLC group in a sortable, single-selection table held in the
 * scroll pane named "milestonesTable", sized to a fixed number of rows. init builds the table over
 * the group's milestone list and puts it into that scroll pane. setValues then updates the icon
 * and label, and calls initTable to size and configure the table while modelInitialized is false.
 * getValues and validate store and check nothing. setupCRUDButtons wires the add, edit, duplicate
 * and remove buttons found by name to their handlers, enabling them by the current user's rights
 * on "slcs".
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.MilestonesTableModel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;

/**
 * Sub panel showing the milestones of a workflow SLC group.
 * 
 */
public class WorkflowMilestonesSubPanelNoCustom extends SubPanel
{
	/** Instance of the logger. */
	private static final Logger logger = Logger.Factory.getLogger(WorkflowMilestonesSubPanelNoCustom.class);
	
	/** Milestones table. */
	protected JTable milestonesTable;

	/** Whether the milestones table has been initialized. */
	private boolean modelInitialized = false;
	
	/** Parent SLC Group. */
	CCWorkflowSlcGroup ccWorkflowSlcGroup;
	
	private JButton createButton;
	private JButton viewEditButton;
	private JButton deleteButton;
	private JButton duplicateButton;
	
	/**
	 * Constructor.
	 */
	public WorkflowMilestonesSubPanelNoCustom(PanelManager manager, CCWorkflowSlcGroup workflowSlcGroup)
	{
		super(manager, "milestones");
		ccWorkflowSlcGroup = workflowSlcGroup;
	}

	/**
	 * Initialize panel extended.
	 * 
	 * @see SubPanel#init()
	 */
	public void init()
	{
		// Runs the base initialization before the scroll pane is looked up by name.
		super.init();
		
		CCScrollPane scroll = (CCScrollPane) getComponentByName("milestonesTable");
		milestonesTable = (JTable) scroll.getComp();
		MilestonesTableModel model = new MilestonesTableModel(ccWorkflowSlcGroup.getMilestonesList());
		// The table first read from the scroll pane is replaced by a sortable table over the
		// group's milestones. setComp stores it, so every later lookup of "milestonesTable"
		// returns this new table rather than the original one.
		milestonesTable = new CCJSortableTable("table.milestones", model);
		scroll.setComp(milestonesTable);
		model.setTable(milestonesTable);
		
		// Default table options.
		model.setSortable(true);
		milestonesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		milestonesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * SetValues implementation
	 *
	 * @see SubPanel#setValues(Map)
	 */
	public void setValues(Map values)
	{
		String labelId = (String)values.get("id");
		String iconId = (String)values.get("_type");
		setIconAndLabel(labelId, iconId);
		// Table layout is redone on every call while modelInitialized stays false.
		if (!modelInitialized)
		{
			CCScrollPane scroll = (CCScrollPane) getComponentByName("milestonesTable");
			milestonesTable = (JTable) scroll.getComp();
			initTable(milestonesTable);
		}
	}
	
	/**
	 * The parameter is overwritten by the table held in the scroll pane, so whatever table the
	 * caller passes has no effect.
	 */
	public void initTable(JTable milestonesTable)
	{
		int rows = rf.getInt("rule.param.rows", 10);
		rows = 5;
		CCScrollPane scroll = (CCScrollPane) getComponentByName("milestonesTable");
		milestonesTable = (JTable)scroll.getComp();
		JTableHeader header = milestonesTable.getTableHeader();	    		
		// Height is the row count times the row height plus the header height: 5 rows of 16 pixels
		// under a 20-pixel header give 100. The width is the scroll pane's current width.
		Dimension dim = new Dimension(scroll.getWidth(),rows*milestonesTable.getRowHeight() + header.getHeight());
	
		// Equal minimum, preferred and maximum sizes stop the layout manager from stretching or
		// shrinking the scroll pane beyond that row count.
		scroll.setMinimumSize(dim);
		scroll.setPreferredSize(dim);
		scroll.setMaximumSize(dim);
		milestonesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		milestonesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		milestonesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		milestonesTable.setSurrendersFocusOnKeystroke(true);
		// Columns keep their order, so a column index always refers to the same model column.
		milestonesTable.getTableHeader().setReorderingAllowed(false);
		milestonesTable.setRowSelectionAllowed(false);		
	}

	/**
	 * getValues implementation
	 *
	 * @see	SubPanel#getValues(Map)
	 */
	public void getValues(Map values)
	{
		// Do nothing.
	}

	/**
	 * Reads the table from the scroll pane each time instead of using the field. After init this
	 * is the sortable table.
	 */
	private JTable getMilestonesTable()
	{
		CCScrollPane scroll = (CCScrollPane) getComponentByName("milestonesTable");
		JTable milestonesTable = (JTable) scroll.getComp();
		return milestonesTable;
	}
	
	/**
	 * Returns null when the table's model is not a MilestonesTableModel, so callers must check the
	 * result before using it.
	 */
	private MilestonesTableModel getMilestonesTableModel()
	{
		JTable milestonesTable = getMilestonesTable();
		if (milestonesTable.getModel() instanceof MilestonesTableModel)
		{
			MilestonesTableModel milestonesTableModel = (MilestonesTableModel) milestonesTable.getModel();
			return milestonesTableModel;
		}
		return null;
	}

	/**
	 * Each button is set up only if a component of that name exists and is a JButton; instanceof
	 * is false for null, so a missing button is skipped. Create depends on the manage right on
	 * "slcs" and view/edit on the view right. Each listener passes its event straight to the
	 * matching handler.
	 */
	private void setupCRUDButtons()
    {
        // Add custom button handlers.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		
        boolean canManage = user.canManage("slcs");
        
        if (getComponentByName("addMilestoneButton") instanceof JButton)
        {
	        createButton = (JButton) getComponentByName("addMilestoneButton");
	        createButton.setEnabled(canManage);
        
	        createButton.setEnabled(user.canManage("slcs"));
	        createButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		onMilestoneCreate(e);
	        	}
	        });        
        }

        if (getComponentByName("editMilestoneButton") instanceof JButton)
        {
	        viewEditButton = (JButton) getComponentByName("editMilestoneButton");
	        viewEditButton.setEnabled(user.canView("slcs"));
	        viewEditButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		onMilestoneViewEdit(e);
	        	}
	        });
        }

        if (getComponentByName("duplicateMilestoneButton") instanceof JButton)
        {
	        duplicateButton = (JButton) getComponentByName("duplicateMilestoneButton");
	        duplicateButton.setEnabled(canManage);
	        // The later setEnabled(false) wins, so this button starts disabled whatever the user's
	        // rights.
	        duplicateButton.setEnabled(false);
	        duplicateButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		onMilestoneDuplicate(e);
	        	}
	        });        
        }
        
        if (getComponentByName("removeMilestoneButton") instanceof JButton)
        {
	        deleteButton = (JButton) getComponentByName("removeMilestoneButton");
	        deleteButton.setEnabled(canManage);
	        // As with duplicate, remove starts disabled regardless of canManage.
	        deleteButton.setEnabled(false);
	        deleteButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		onMilestoneDelete(e);
	        	}
	        });        
        }
    }
	
    private void onMilestoneCreate(ActionEvent e)
    {
    }

    private void onMilestoneViewEdit(ActionEvent e)
    {
    }

    private void onMilestoneDuplicate(ActionEvent e)
    {
    }

    private void onMilestoneDelete(ActionEvent e)
    {
    }
    
	/**
	 * Validation support extended.
	 *
	 * @see SubPanel#validate(Map)
	 */
	public void validate(Map values) throws CCException
	{
	}
	
	protected void validateRow(MilestonesTableModel model, int row) throws CCException
	{
	}
}
