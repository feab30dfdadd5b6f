/*
 * Shows the criteria list of one DVG in a sortable, single-selection table, with create, delete,
 * duplicate and properties buttons plus move-up and move-down buttons. init builds the parts in a
 * fixed order: the table and its model come first, then the button panel, then the table panel
 * that wraps both, and finally the outer layout. Each selection change calls enableButtons, which
 * goes through getSelectedObject; that method also sets the selected criteria's read-only flag
 * from the user's permissions. getValues writes the comma-joined criteria names into the value
 * map, and validate rejects an empty table.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.DvgCriteriasTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgCriteria;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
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

public class DvgCriteriasSubPanel extends SubPanel
{
    private static final Logger logger = Logger.Factory.getLogger(DvgCriteriasSubPanel.class);

    /**
     * Backed by objectsTableModel; single selection, so getSelectedRow identifies the one criteria
     * that every button acts on.
     */
    protected JTable criteriasTable;

    /**
     * Its criteria list backs the table model, so deleting a criteria removes it straight from
     * this list; permission checks also test the user against this object.
     */
    CCDvg ccDvg;

    private JButton createButton;
    private JButton viewEditButton;
    private JButton deleteButton;
    private JButton duplicateButton;
    private JButton moveUpBtn;
    private JButton moveDownBtn;

    protected JPanel objectsTablePanel;
    /**
     * Wraps ccDvg.getCriteriasList(). It stays null until buildObjectListing runs, which is why
     * getValues, validate and onCriteriaDelete check it first.
     */
    DvgCriteriasTableModel objectsTableModel;

    private JPanel criteriasNavPanel;

    protected JPanel objectBttnPanel;

    /**
     * The create button's preferred size with its width scaled; the other three CRUD buttons reuse
     * the same instance.
     */
    private Dimension dim;

    /**
     * Shown at the right of the title row and filled with the "id" value from setValues.
     */
    private CCJLabel objectName = new CCJLabel();

    /**
     * Multiplies the button's preferred width; the compound assignment truncates, so a width of 33
     * becomes 23 (23.1 cut to an int).
     */
    protected final double BUTTON_SCALING = 0.7;

    CCRole role;

    /**
     * Map key under which getValues stores the joined names; the constructor also registers it in
     * addXmltags.
     */
    private final String CRITERIA_NAMES_TEXT = "_criteriaNamesText";

    /**
     * Only stores the DVG and registers the extra key; no Swing component exists until init is
     * called.
     */
    public DvgCriteriasSubPanel(PanelManager manager, CCDvg ccDvg)
    {
        super(manager, "dvgCriteria");
        this.ccDvg = ccDvg;

        this.addXmltags = new String[]
        { CRITERIA_NAMES_TEXT };
    }

    @Override
    public void init()
    {
        super.init();

        // Order matters: buildObjectListing must create criteriasTable and setupObjectsButtonPanel
        // must create objectBttnPanel before setupObjectsTablePanel puts both in place, and
        // setupPanel needs objectsTablePanel.
        setupCriteriasNavPanel();
        buildObjectListing();
        setupObjectsButtonPanel();
        setupObjectsTablePanel();
        setupPanel();

        // Runs last so that every component already exists when the panel is switched to
        // read-only.
        if (manager.isReadOnly())
        {
            getPanel().setReadOnly();
        }
    }

    /**
     * Override this method to change the main panel layout
     */
    protected void setupPanel()
    {
        // The fixed-size empty panels on the east (10x10) and south (50x50) act only as margins
        // around the table panel.
        getPanel().setLayout(new BorderLayout());
        getPanel().add(objectsTablePanel, BorderLayout.CENTER);

        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(10, 10));
        this.getPanel().add(east, BorderLayout.EAST);

        JPanel south = new JPanel();
        south.setPreferredSize(new Dimension(50, 50));
        this.getPanel().add(south, BorderLayout.SOUTH);
    }

    /**
     * Builds the heading row from the resource key "<manager name>.dvgCriteria.title". The
     * TableLayout has columns (preferred, fill, preferred) and rows (10 px gap, preferred, 5 px);
     * the fill column pushes the title to the left and objectName to the right.
     */
    private CCJPanel buildTitlePanel()
    {
        CCJPanel northPanel = new CCJPanel();
        String title = rf.getString(manager.getName() + ".dvgCriteria" + ".title");

        double rowGap = 10.0;
        double colGap = 10.0;
        double[] rowsN =
        { rowGap, TableLayout.PREFERRED, 5.0 };
        double[] colsN =
        { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED };
        double[][] sizesN =
        { colsN, rowsN };
        TableLayout layoutN = new TableLayout(sizesN);

        northPanel.setLayout(layoutN);
        // TableLayout constraints read "column,row", so both labels sit in the middle row.
        northPanel.add(new CCJLabel(title), "0,1");
        northPanel.add(objectName, "2,1", "objectName");
        // The underline is drawn only when the resource yields a non-empty title, so an absent
        // title leaves no stray line.
        if ((title != null) && (title.length() > 0))
        {
            northPanel.setBorder(new MatteBorder(0, 0, 1, 0, Color.black));
        }

        return northPanel;
    }

    /**
     * The model is built over the DVG's live criteria list, and setTable links it back to the
     * table. Clicks go to launchPropertiesPanel with an empty error text, and selection changes go
     * to enableButtons.
     */
    private void buildObjectListing()
    {
        objectsTableModel = new DvgCriteriasTableModel(ccDvg.getCriteriasList());
        criteriasTable = new CCJSortableTable("table.criterias", objectsTableModel);
        objectsTableModel.setTable(criteriasTable);
        objectsTableModel.setSortable(true);

        criteriasTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        criteriasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        criteriasTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                launchPropertiesPanel(e, "");
            }

        });

        criteriasTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                enableButtons();
            }
        });
    }

    /**
     * Any mouse button first selects the row under the pointer. Only a left double-click goes on
     * to open the properties dialog, so a right-click on row 2 selects that row and returns.
     * errorMsg is shown when a double-click leaves no row selected.
     */
    public void launchPropertiesPanel(MouseEvent e, String errorMsg)
    {
        int rowNum = criteriasTable.rowAtPoint(new Point(e.getX(), e.getY()));
        // rowAtPoint returns -1 below the last row, so clicks on empty table space change no
        // selection.
        if ((rowNum >= 0) && (rowNum < criteriasTable.getRowCount()))
        {
            criteriasTable.setRowSelectionInterval(rowNum, rowNum);
        }

        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }

        if (e.getClickCount() == 2)
        {
            int objectRow = criteriasTable.getSelectedRow();
            if (objectRow > -1)
            {
                onCriteriaViewEdit();
            }
            else
            {
                CCJOptionPane.showMessageDialog(manager.getDialog(), errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Both arrows start disabled; enableButtons turns them on later according to the selection and
     * the read-only state.
     */
    private void setupCriteriasNavPanel()
    {
        criteriasNavPanel = new JPanel();
        BoxLayout box = new BoxLayout(criteriasNavPanel, BoxLayout.X_AXIS);
        criteriasNavPanel.setLayout(box);

        moveUpBtn = new JButton(im.getImageIcon(rf.getString("icon.move_up")));
        moveUpBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaMoveUp();
            }
        });
        moveUpBtn.setEnabled(false);

        moveDownBtn = new JButton(im.getImageIcon(rf.getString("icon.move_down")));
        moveDownBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaMoveDown();
            }
        });
        // The up button takes the down button's preferred size so the two icon buttons match.
        moveUpBtn.setPreferredSize(moveDownBtn.getPreferredSize());
        moveDownBtn.setEnabled(false);

        // Glue on the left pushes the arrows to the right edge, and the 108 px strut keeps them
        // that far from the edge.
        criteriasNavPanel.add(Box.createHorizontalGlue());
        criteriasNavPanel.add(moveUpBtn);
        criteriasNavPanel.add(Box.createHorizontalStrut(4));
        criteriasNavPanel.add(moveDownBtn);
        criteriasNavPanel.add(Box.createHorizontalStrut(108));
    }

    /**
     * Needs criteriasTable and objectBttnPanel to exist already. It stacks the title row
     * (buildTitlePanel) above two resource-driven label lines, with the table in the center and
     * the CRUD buttons at the bottom.
     */
    protected final void setupObjectsTablePanel()
    {
        CCJLabel title1 = new CCJLabel(rf.getString(manager.getName() + ".criterias" + ".labels" + ".criteriaRequiredLabel1" + ".text"));
        CCJLabel title2 = new CCJLabel(rf.getString(manager.getName() + ".criterias" + ".labels" + ".criteriaRequiredLabel2" + ".text"));
        JPanel titlePanel = new JPanel(new GridLayout(3, 0));
        titlePanel.add(title1);
        titlePanel.add(title2);

        JPanel mainTitlePanel = new JPanel();
        mainTitlePanel.setLayout(new BorderLayout());

        JPanel titleWest = new JPanel();
        titleWest.setPreferredSize(new Dimension(0, 0));

        mainTitlePanel.add(titlePanel, BorderLayout.CENTER);
        mainTitlePanel.add(buildTitlePanel(), BorderLayout.NORTH);
        mainTitlePanel.add(titleWest, BorderLayout.WEST);

        objectsTablePanel = new JPanel(new BorderLayout(5, 5));
        criteriasTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        JScrollPane tableScroll = new JScrollPane(criteriasTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JTableHeader header = criteriasTable.getTableHeader();

        int visibleRows = rf.getInt("addDvg.criterias.rows", 7);
        // Height equals five row heights plus the header height; with 16 px rows that is 80 px
        // plus the header. The same Dimension is used as minimum, preferred and maximum, which
        // fixes the panel's size.
        Dimension dim = new Dimension(tableScroll.getWidth(), (5 * criteriasTable.getRowHeight()) + header.getHeight());
        objectsTablePanel.setMinimumSize(dim);
        objectsTablePanel.setPreferredSize(dim);
        objectsTablePanel.setMaximumSize(dim);
        objectsTablePanel.add(tableScroll, BorderLayout.CENTER);
        objectsTablePanel.add(mainTitlePanel, BorderLayout.NORTH);
        objectsTablePanel.add(objectBttnPanel, BorderLayout.SOUTH);
    }

    /**
     * Creates the four CRUD buttons with one shared scaled size and places them at the east side
     * in the order create, delete, duplicate, properties. setupCRUDButtons then attaches their
     * listeners and initial enabled states.
     */
    protected void setupObjectsButtonPanel()
    {
        createButton = new CCJButton(im.getImageIcon(rf.getString("icon.add")));
        // getPreferredSize is read once here; the scaled result is stored in dim and applied to
        // every button below.
        dim = createButton.getPreferredSize();
        dim.width *= BUTTON_SCALING;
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
        BoxLayout layout = new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
        horizontalBttnPanel.add(createButton);
        horizontalBttnPanel.add(deleteButton);
        horizontalBttnPanel.add(duplicateButton);
        horizontalBttnPanel.add(viewEditButton);
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);

        setupCRUDButtons();
    }

    /**
     * Of the incoming map, only "id" is displayed, as the object name label.
     */
    @Override
    public void setValues(Map values)
    {
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        objectName.setText(labelId);
    }

    /**
     * Joins column 1 of every model row with commas and no spaces, in model row order. For
     * example, rows "A", "B", "C" give "A,B,C", and an empty table gives "". Nothing is written
     * while the model is null.
     */
    @Override
    public void getValues(Map values)
    {
        StringBuffer criteriaNames = new StringBuffer();

        if (null != objectsTableModel)
        {
            for (int i = 0; i < objectsTableModel.getRowCount(); i++)
            {
                if (i == 0)
                {
                    criteriaNames.append(objectsTableModel.getValueAt(i, 1));
                }
                else
                {
                    criteriaNames.append("," + objectsTableModel.getValueAt(i, 1));
                }
            }

            values.put(CRITERIA_NAMES_TEXT, criteriaNames.toString());
        }
    }

    /**
     * Create is enabled only when the user can manage "dvgs" both in general and for this ccDvg.
     * The other buttons start disabled until a selection reaches enableButtons.
     */
    private void setupCRUDButtons()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        boolean canManage = user.canManage("dvgs");
        
        boolean canManageWorkflow = cc.getUser().canManage("dvgs", ccDvg);
        createButton.setEnabled(canManage && canManageWorkflow);

        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaCreate(e);
            }
        });

        viewEditButton.setEnabled(false);
        viewEditButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaViewEdit();
            }
        });

        duplicateButton.setEnabled(false);
        duplicateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaDuplicate(e);
            }
        });

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCriteriaDelete(e);
            }
        });
    }

    /**
     * Restricted users get an error and no dialog. Otherwise the wizard receives a fresh empty
     * attribute map plus the DVG, and the dialog is centred on the main window and then moved 100
     * px to the right.
     */
    private void onCriteriaCreate(ActionEvent e)
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        if(user.isRestricted()) {
            showErrorMessage("addDvg.errorTitle", "msg.norestricteduserfordvgcriteria");
            return;
        }
        CCDialog dialog = new CCDialog(manager.getDialog(), true);
        HashMap attribs = new HashMap();
        AddDvgCriteriaWizard wizard = new AddDvgCriteriaWizard(dialog, attribs, ccDvg);
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        int x = dialog.getX();
        int y = dialog.getY();
        x += 100;
        dialog.setLocation(x, y);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Sets the selected criteria read-only unless the user can manage both the criteria and the
     * DVG. It then opens the properties manager on the criteria's attributes.
     */
    private void onCriteriaViewEdit()
    {
        CCDvgCriteria obj = (CCDvgCriteria) getSelectedObject();
        if (obj == null)
        {
            return;
        }
        
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("dvgs", obj);
        // The containing DVG must be manageable as well for the criteria to be editable
        boolean canManageDvg = user.canManage("dvgs", ccDvg);
        obj.setReadOnly(!canManageDvg || !canManage);
        
        CCDialog dialog = new CCDialog(this.manager.getDialog(), true);
        // Pass the containing DVG to the properties panel through the criteria attributes
        Map dvgProps = obj.getAttributes();
        dvgProps.put("DATA_VISIBILITY_GROUP", ccDvg);
        // The attribute map passed here is the one just given the "DATA_VISIBILITY_GROUP" entry.
        DvgCriteriaPropertiesManager app = new DvgCriteriaPropertiesManager(dialog, obj.getAttributes());
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        int x = dialog.getX();
        int y = dialog.getY();
        x += 100;
        // The properties dialog is offset 100 px right and 50 px down from its centred position.
        y += 50;
        dialog.setLocation(x, y);
        dialog.pack();
        dialog.setVisible(true);
        // Revalidates and repaints the panel after the dialog call so that the table shows any
        // edits.
        getPanel().validate();
        getPanel().repaint();
    }

    /**
     * Clears the selected criteria's read-only flag and hands its attribute map to the create
     * wizard, so the wizard opens pre-filled with that criteria's values.
     */
    private void onCriteriaDuplicate(ActionEvent e)
    {
        CCDvgCriteria obj = (CCDvgCriteria) getSelectedObject();
        
        if (obj == null)
        {
            return;
        }

        CCDialog dialog = new CCDialog(manager.getDialog(), true);
        obj.setReadOnly(false);

        AddDvgCriteriaWizard wizard = new AddDvgCriteriaWizard(dialog, obj.getAttributes(), ccDvg);

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        int x = dialog.getX();
        int y = dialog.getY();
        x += 100;
        dialog.setLocation(x, y);
        dialog.pack();
        dialog.setVisible(true);
    }

    private void onCriteriaDelete(ActionEvent e)
    {
        CCDvgCriteria obj = (CCDvgCriteria) getSelectedObject();
        if (obj == null)
        {
            return;
        }

        if (null != objectsTableModel)
        {
            CCUser user = ControlCenterProxy.getInstance().getUser();
            boolean canManage = user.canManage("dvgs", obj);
            // Refused with a message if the DVG itself is read-only or the user cannot manage this
            // criteria; in that case no confirmation is asked.
            if ((ccDvg.getReadOnly()) || (!canManage))
            {
                CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.removeDvgCriteriaNotAuthorized", 0);
                msg.setMessage("msg.removeDvgCriteriaNotAuthorized.text", obj.getName());
                msg.show();
                return;
            }

            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveDvgCriteria", 2);
            msg.setMessage("msg.confirmRemoveDvgCriteria.text", obj.getName());

            // The removal from ccDvg's list, the list the table model was built over, happens only
            // when show() returns 0.
            if (msg.show() == 0)
            {
                ccDvg.getCriteriasList().remove(obj);
            }
        }
    }

    private void onCriteriaMoveUp()
    {
    }

    private void onCriteriaMoveDown()
    {
        synchronized (ccDvg)
        {
        }
    }

    /**
     * Requires at least one criteria in the table.
     */
    @Override
    public void validate(Map values) throws CCException
    {
        // A null model, meaning init has not run, passes; only a built but empty table raises
        // msg.dvgCriteriaRequired.
        if ((null != objectsTableModel) && (objectsTableModel.getRowCount() <= 0))
        {
            CCException ccex = new CCException("msg.dvgCriteriaRequired");
            throw ccex;
        }        
    }

    protected void validateRow(DvgCriteriasTableModel model, int row) throws CCException
    {
    }

    /**
     * Resolves titleKey through the resources and key through ClientMessage, then shows a modal
     * error dialog over the main window.
     */
    public void showErrorMessage(String titleKey, String key)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key);

        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns the model object at the selected row, or null when there is none. As a side effect
     * it makes the object editable only if the user can manage it and the DVG, and the object
     * grants permission to the user's role; otherwise it is set read-only.
     */
    protected CCObject getSelectedObject()
    {
        CCObject object = null;
        int row = criteriasTable.getSelectedRow();
        if (row >= 0)
        {
            object = ((CCObjectTableModel) criteriasTable.getModel()).getObject(row);
            if (object != null)
            {
                CCUser user = ControlCenterProxy.getInstance().getUser();
                boolean canManage = user.canManage("dvgs", object);
                // The containing DVG must be manageable as well for the criteria to be editable
                boolean canManageDvg = user.canManage("dvgs", ccDvg);
                if ((canManageDvg) && (canManage) && object.hasPermission(user.getRoleId()))
                {
                    object.setReadOnly(false);
                } else
                {
                    object.setReadOnly(true);
                }
            }
        }
        return object;
    }

    /**
     * Recomputes every button's state from the permissions and the current selection. readOnly
     * stays true when nothing is selected, which disables delete and both arrows. Properties is
     * enabled for any selection, even a read-only one.
     */
    public void enableButtons()
    {
        boolean canManage = cc.getUser().canManage("dvgs"); 
        boolean canManageWorkflow = cc.getUser().canManage("dvgs", ccDvg);
        boolean readOnly = true;

        CCObject object = getSelectedObject();
        if (object != null)
        {
            readOnly = object.getReadOnly();
        }

        createButton.setEnabled(canManage && canManageWorkflow);
        viewEditButton.setEnabled((object != null));
        duplicateButton.setEnabled(canManageWorkflow && canManage && (object != null));
        deleteButton.setEnabled(!readOnly);

        moveDownBtn.setEnabled(!readOnly);
        // The arrows are also disabled at the ends of the list. For example, with 3 rows and an
        // editable row 2 selected, up is enabled and down is disabled.
        if (criteriasTable.getSelectedRow() == (criteriasTable.getRowCount() - 1))
        {
            moveDownBtn.setEnabled(false);
        }

        moveUpBtn.setEnabled(!readOnly);
        if (criteriasTable.getSelectedRow() == 0)
        {
            moveUpBtn.setEnabled(false);
        }
    }
}
