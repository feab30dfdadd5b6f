/*
 * Shows alerts from the proxy's shared active or handled alert list in a Swing internal frame,
 * limited to the nodes that opened the frame and to a user-built search. The constructor decides
 * active versus handled, fills the static id-to-label map, then calls buildMonitor to create the
 * table model, table, filter bar and status bar, and then addListeners to register the frame on
 * the objects it watches. The filter buttons and showRowFilter open a FilterCriteriaDialog,
 * convert its rows into a CCSearch with createCCSearchCriteria, and call replaceModel, which
 * rebuilds the model, table and content pane. buildFilterTitle renders the active search as label
 * text. cleanup reverses the listener registrations when the frame closes.
 */
package com.obbenor.scc.client.gui.alerts;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.AlertTableFilterModel;
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCJTableHeader;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.SnapshotTableColumnManager;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.SCCComment;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Implements MouseListener so the alert table can show the row popup on right-click and the
 * properties dialog on double-click.
 */
public class AlertsMonitor
        extends CCInternalFrame
        implements MouseListener, Constants {

    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * nodes tracks the list of nodes that originated this view.
     */
    protected CCObject[] nodes;
    /**
     * Replaced by a new table on every replaceModel call, so a reference kept from before a filter
     * change points to a table that is no longer displayed.
     */
    protected CCJTable alertMonitorTable;
    protected AlertsPopupMenu popup;
    protected transient ImageLoader imLoader = ImageLoader.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    private CCJButton filterAction, clearFilterAction, exportPDF;
    private JLabel filterLabel;
    private JPanel filterPanel, moreAlertsMsgPanel;
    private String filterText;
    /**
     * Factor applied to the toolbar buttons' preferred widths. For example, a preferred width of
     * 30 becomes (int) 21.0 = 21, and the cast truncates any fraction.
     */
    private final double BUTTON_SCALING = 0.70;
    protected ImageLoader im = ImageLoader.getInstance();
    /**
     * Criteria type handed to FilterCriteriaDialog and ParamTableModel. It is never reassigned in
     * this class.
     */
    private String criteriaType = "event";
    /**
     * The one search shared by the model and the filter label. It is created by buildMonitor if
     * still null, replaced by the filter actions, and read again by replaceModel.
     */
    private CCSearch search;
    /**
     * Label-form criteria from the last accepted filter dialog, passed back in to preload the next
     * one.
     */
    private List criteria = new ArrayList();
    private CCObject objects[];
    /**
     * The current AlertTableFilterModel. replaceModel swaps it for a new instance, and the status
     * panel reads whichever instance is current.
     */
    private OrderedListTableModel model;
    /**
     * Overwritten by the constructor argument. It is used as the filter type for label lookup and
     * as the prefix of the frame key registered in replaceModel.
     */
    private String type = criteriaType;
    
    /**
     * Only TYPE_HANDLED is tested, case-insensitively. Any other value, including null, gives an
     * active-alerts monitor.
     */
    public static final String TYPE_ACTIVE = "activeAlertsMonitor";
    public static final String TYPE_HANDLED = "handledAlertsMonitor";
    
    /**
     * Selects the source list, icon, titles, popup variant and whether a status panel is shown.
     */
    boolean handled = false;
    /**
     * Criterion parameter names whose filter values are shown through idMap instead of
     * getParamValue.
     */
    protected static List translateValueParameters = new ArrayList();
    
    static {
        translateValueParameters.add("eventType");
    }
    
    /**
     * Static and shared by every monitor. Each constructor call puts the same resource-derived
     * entries again, so later puts overwrite earlier ones with equal values.
     */
    static HashMap idMap = new HashMap();
    
    public AlertsMonitor(CCObject[] _nodes, String type) {
        super(rf.getString("alertview.title.alertmonitor"),
                true, //resizable
                true, //closable
                true, //maximizable
                true, //iconifiable
                "alertview"); // dialog context

        // Checked only when assertions are enabled. Otherwise a null array fails at the length
        // test further down.
        assert _nodes != null;
        
        this.type = type;
        if (type != null && type.equalsIgnoreCase(TYPE_HANDLED)) {
            handled = true;
        } else {
            handled = false;
        }
        super.monitorPrefix = "alertsMonitor";
        nodes = _nodes;
        String[] sevs1 = rf.getStrings("eventType.options");
        String[] ids = rf.getStrings("eventType.ids");
        // Starts at index 1, so entry 0 of each resource list is never mapped. sevs1 must be at
        // least as long as ids, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i=1; i < ids.length; i++) {
        	idMap.put(ids[i], sevs1[i]);
        }        
                	
        // The table and model must exist before addListeners runs and before setTitles. nodes is
        // assigned above because both calls read it.
        buildMonitor();
        addListeners();

        String rootTitle = "";
        if (handled) {
            rootTitle = rf.getString("handledalertview.title.alertmonitor");
        } else {
            rootTitle = rf.getString("alertview.title.alertmonitor");
        }

        String subTitle = ControlCenterMainApp.getSubtitleString();
        // A process as the first node overrides the application subtitle with "name (id)", for
        // example "worker (42)".
        if (_nodes.length > 0 && _nodes[0] instanceof CCProcess) {
            CCProcess process = (CCProcess) _nodes[0];
            subTitle = process.getProcessName() + " (" + process.getId() + ")";
        }

        setTitles(rootTitle, subTitle);

        ImageIcon icon = null;
        if (handled) {
            icon = ImageLoader.getInstance().getImageIcon("alerts_handled.gif");
        } else {
            icon = ImageLoader.getInstance().getImageIcon("alert_16.gif");
        }

        if (icon != null) {
            setFrameIcon(icon);
        }
    }

    /**
     * Backs the table with the active or handled alert list filtered to nodes. Rows are ordered by
     * the alert date comparator, capped at 5000 rows, and column sorting is turned off. The table
     * is named "table." plus the list id, so active and handled tables keep separate column
     * settings.
     */
    protected final void buildMonitor() {

        if (!handled) {
            model = new AlertTableFilterModel(ControlCenterProxy.getInstance().getAlertsList(), nodes);
        } else {
            model = new AlertTableFilterModel(ControlCenterProxy.getInstance().getHandledAlertsList(), nodes);
        }

        model.setComparator(CCObject.getDateAlertComparator("alert"));
        model.setMaxRows(5000);
        model.setSortable(false);
        String tableName = "";
        if (handled) {
            tableName = ControlCenterProxy.getInstance().getHandledAlertsList().getId();
        } else {
            tableName = ControlCenterProxy.getInstance().getAlertsList().getId();
        }
        // Overrides tooltips for alert rows. Each hover calls getAlertComments for that alert and
        // shows the text of the last comment in the returned list. A CCException is swallowed,
        // leaving the empty list, so no tooltip is shown.
        alertMonitorTable = new CCJTable("table." + tableName, model) {

            public String getToolTipText(MouseEvent e) {
                String tip = null;
                java.awt.Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                Object o = model.getObject(rowIndex);
                if (o instanceof CCAlert) {
                    ArrayList comments = new ArrayList();
                    try {
                        comments = cc.getAlertComments(new Long(((CCAlert) o).getId()), ((CCAlert) o).getDvg());
                    } catch (CCException ex) {
                    }
                    // With no comments tip stays null, and Swing then shows no tooltip for that
                    // row.
                    if (comments.size() != 0) {
                        tip = ((SCCComment) comments.get(comments.size() - 1)).getComment();
                    } 
                } else {
                    // Rows whose object is not a CCAlert fall back to the table's normal tooltip.
                    tip = super.getToolTipText(e);
                }


                return tip;
            }
        };

        // Links the model back to its table, and the same call is repeated after every
        // replaceModel.
        model.setTable(alertMonitorTable);

        alertMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        alertMonitorTable.setRowHeight(18);
        alertMonitorTable.addMouseListener(this);

        // Keeps an existing search so its criteria carry over. A new search has no criteria.
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }

        ((AlertTableFilterModel) model).setSearch(search);

        // Enable the resizing of the columns.
        CCJTableHeader header = (CCJTableHeader) alertMonitorTable.getTableHeader();
        header.setTableColumnManager(new SnapshotTableColumnManager(alertMonitorTable, 1, 1));

        // A placeholder only, because mouseReleased builds a fresh popup on each right-click.
        popup = new AlertsPopupMenu(handled);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JScrollPane(alertMonitorTable), BorderLayout.CENTER);

        // Must run after the table is created, because the PDF export action is bound to
        // alertMonitorTable.
        buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);

        // Only active monitors get the status panel. For handled monitors moreAlertsMsgPanel stays
        // null, which cleanup and replaceModel both test.
        if (!handled) {
            moreAlertsMsgPanel = new AlertsMonitorStatusPanel();
            contentPane.add(moreAlertsMsgPanel, BorderLayout.SOUTH);
        }
        // Adding the find panel
        addFindPanel(alertMonitorTable);
    }

    /**
     * Scans nodes in order. The first ControlCenterProxy sets ccc, registers on it and returns at
     * once, skipping every registration below. The first CCGroup sets the group flags and ends the
     * scan. A group monitor registers on groups and, if the group is typed, also on typedGroups.
     * Any other monitor registers on typedGroups. For example, nodes [typed group] registers on
     * groups and typedGroups, and nodes [process] registers on typedGroups only. cleanup tests the
     * same flags to remove these listeners.
     */
    public void addListeners() {
        CCObject[] objects = getObjects();

        isGroupMonitor = false;
        isTypedGroupMonitor = false;

        int i = 0;
        for (i = 0; i < objects.length; i++) {
            if (objects[i] instanceof ControlCenterProxy) {
                ccc = true;
                objects[i].addListener(this);
                return;
            } else if (objects[i] instanceof CCGroup) {

                isGroupMonitor = true;
                if (((CCGroup) objects[i]).isTypedGroup()) {
                    isTypedGroupMonitor = true;
                }
                break;
            }
        }

        if (isGroupMonitor) {
            groups.addListener(this);
        } else {
            typedGroups.addListener(this);
        }

        if (isTypedGroupMonitor) {
            typedGroups.addListener(this);
        }

        // Each metadata map is registered only when the proxy currently has one. cleanup repeats
        // the null checks when removing.
        if (cc.getMetadataFieldMap() != null) {
            cc.getMetadataFieldMap().addListener(this);
        }

        if (cc.getServerMetadataFieldMap() != null) {
            cc.getServerMetadataFieldMap().addListener(this);
        }
    }

    public CCObject[] getObjects() {
        return nodes;
    }

    /**
     * Reads the model from the table, so it returns the current model even after replaceModel has
     * swapped it.
     */
    public OrderedListTableModel getModel() {
        return (OrderedListTableModel) alertMonitorTable.getModel();
    }

    /**
     * On a popup trigger or right button, a multi-row selection is kept if the clicked row is part
     * of it. Otherwise only the clicked row is selected. For example, with rows 2 and 5 selected,
     * right-clicking row 5 keeps both, and right-clicking row 7 selects row 7 alone. With zero or
     * one row selected, the clicked row always becomes the selection.
     */
    public void mouseReleased(MouseEvent e) {

        if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {

            // Rebuilt on each right-click with the current handled flag.
            popup = new AlertsPopupMenu(handled);

            int popUpRow = alertMonitorTable.rowAtPoint(e.getPoint());
            boolean foundSelRow = false;

            int[] selRows = alertMonitorTable.getSelectedRows();

            if (selRows.length > 1) {
                for (int i = 0; i < selRows.length; i++) {
                    if (popUpRow == selRows[i]) {
                        foundSelRow = true;
                        break;
                    }
                }
            } else {
                alertMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
            }

            if (!foundSelRow) {
                alertMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);
            }

            // Shown at the click point in table coordinates.
            popup.show(alertMonitorTable, e.getX(), e.getY());
        }

    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * A double-click opens a properties dialog for the first selected object only. It does nothing
     * when no row is selected.
     */
    public void mouseClicked(MouseEvent e) {

        if (e.getClickCount() == 2) {
            CCObject[] objects = getSelectedDesktopObjects();
            if (objects.length == 0) {
                return;
            }

            // create the dialog box
            final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),
                    rf.getString("alertview.title.properties"),
                    true);

            // create the table
            PropertiesTableModel model = new PropertiesTableModel(objects[0]);
            CCJTable properties = new CCJTable("alertsproperties", model);
            properties.setFocusable(false);
            // create the panel for the bottom of the dialog
            JPanel bttnPanel = new JPanel();
            BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);

            // create the close button
            JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
            close.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });

            // create the help button
            JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
            help.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ControlCenterMainApp.getMainApp().displayHelp("alertviewer", e);
                }
            });

            // add a border and the buttons to the panel
            bttnPanel.setLayout(box);
            bttnPanel.add(Box.createHorizontalGlue());
            bttnPanel.add(close);
            bttnPanel.add(Box.createHorizontalStrut(4));
            bttnPanel.add(help);
            bttnPanel.add(Box.createHorizontalStrut(11));

            // add the table and button panel to the container
            dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
            dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
            // Makes Enter activate Close.
            javax.swing.SwingUtilities.getRootPane(dialog).setDefaultButton(close);

            // finalize the dialog box
            if (dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10) {
                dialog.setSize(300, 350);
            }
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        }

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Maps each selected row index to its model object, in selection order. Returns an empty array
     * when nothing is selected.
     */
    public CCObject[] getSelectedDesktopObjects() {
        OrderedListTableModel model =
                (OrderedListTableModel) alertMonitorTable.getModel();
        int[] rows = alertMonitorTable.getSelectedRows();
        CCObject[] objects = new CCObject[rows.length];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = model.getObject(rows[i]);
        }
        return objects;
    }

    public CCJTable getAlertMonitorTable() {
        return alertMonitorTable;
    }
    

    /**
     * Detaching the model stops the alert list from notifying a closed frame. The status panel is
     * detached from the shared status, and the remaining removals mirror addListeners.
     */
    public void cleanup() {
        super.cleanup();

        OrderedListTableModel model =
                (OrderedListTableModel) alertMonitorTable.getModel();
        model.getCcOrderedList().removeListener(model);

        if (moreAlertsMsgPanel != null) {
            CCStatus.getCCStatus().removeListener((CCListener) moreAlertsMsgPanel);
        }

        if (ccc) {
            ControlCenterProxy.getInstance().removeListener(this);
        }

        if (isGroupMonitor) {
            groups.removeListener(this);
        } else {
            typedGroups.removeListener(this);
        }

        if (isTypedGroupMonitor) {
            typedGroups.removeListener(this);
        }

        if (cc.getMetadataFieldMap() != null) {
            cc.getMetadataFieldMap().removeListener(this);
        }

        if (cc.getServerMetadataFieldMap() != null) {
            cc.getServerMetadataFieldMap().removeListener(this);
        }
    }

    /**
     * Only assigns the field. It does not rebind the model, listeners or content pane the way
     * replaceModel does.
     */
    public void setAlertMonitorTable(CCJTable alertMonitorTable) {
        this.alertMonitorTable = alertMonitorTable;
    }

    /**
     * Rebuilds the view for the given nodes. It detaches the old model from the shared list, then
     * creates a new filtered model with the same comparator, row cap and sorting setting over the
     * active or handled list. It swaps in a new table and rebuilds the content pane and filter
     * bar. Finally it re-registers the frame under a key built from the nodes.
     */
    public void replaceModel(CCObject[] nodes) {

        CCOrderedList alerts = ControlCenterProxy.getInstance().getAlertsList();
        if (handled) {
            alerts = ControlCenterProxy.getInstance().getHandledAlertsList();
        }
        model.getCcOrderedList().removeListener(model);
        model = new AlertTableFilterModel(alerts, nodes);

        model.setComparator(CCObject.getDateAlertComparator("alert"));
        model.setMaxRows(5000);
        model.setSortable(false);
        String tableName = "table." + alerts.getId();

        if (alertMonitorTable != null) {
            // Saves the old table's column layout before the new table is created under the same
            // "table." plus list id name.
            alertMonitorTable.saveColumnLayout();
        }

        alertMonitorTable = new CCJTable(tableName, model);

        model.setTable(alertMonitorTable);
        alertMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        alertMonitorTable.setRowHeight(18);

        // filtered is true when a search had to be created, or when the existing search has
        // criteria. After a clear, search is a new object with no criteria, so filtered is false.
        boolean filtered = false;
        if (search == null) {
            search = CCSearchFactory.createSearch();
            filtered = true;
        } else {
            filtered = search.getCriteria().size() > 0;
        }

        ((AlertTableFilterModel) model).setSearch(search);
        ((AlertTableFilterModel) model).setObjectListInBackGround(
                (CCAlert[]) alerts.getList().toArray(new CCAlert[0]), filtered);

        // Enable resizing of the columns.
        CCJTableHeader header = (CCJTableHeader) alertMonitorTable.getTableHeader();
        header.setTableColumnManager(new SnapshotTableColumnManager(alertMonitorTable, 1, 1));
        alertMonitorTable.addMouseListener(this);
        popup = new AlertsPopupMenu(handled);
        Container contentPane = getContentPane();
        // Clears the old scroll pane and filter bar. The filter bar is built again with new
        // buttons and label, while the status panel is the same instance and keeps listening.
        contentPane.removeAll();
        contentPane.add(new JScrollPane(alertMonitorTable), BorderLayout.CENTER);

        buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);
        if (moreAlertsMsgPanel != null) {
            contentPane.add(moreAlertsMsgPanel, BorderLayout.SOUTH);
        }

        String rootTitle = rf.getString("alertview.title.alertmonitor");
        if (handled) {
            rootTitle = rf.getString("handledalertview.title.alertmonitor");
        }
        String subTitle = getSubtitleString(nodes);
        setTitles(rootTitle, subTitle);

        // Re-keys the frame, for example "activeAlertsMonitor.alertsMonitor." followed by the
        // nodes' selection key, so a monitor for other nodes is filed under its new key.
        ControlCenterMainApp.removeFrame(this);
        ControlCenterMainApp.putFrame(this, type + ".alertsMonitor." + getSelectionKey(nodes));

        // Forces a layout pass after the components are swapped.
        invalidate();
        validate();
        repaint();
    }

    /**
     * Creates new buttons and a new filterLabel on every call and replaces the fields. Code that
     * wants the current label must read filterLabel after the last rebuild.
     */
    protected void buildFilterPanel() {

        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setAction(new ExportPDFAction(alertMonitorTable));
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        // Example: preferred width 40 becomes 28, and the height stays unchanged.
        dim.width = (int) (dim.width * BUTTON_SCALING);
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));


        //add the filter action button.
        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        // dim is reused below, so the clear button gets the same scaled Dimension object as the
        // filter button.
        dim = filterAction.getPreferredSize();
        dim.width = (int) (dim.width * BUTTON_SCALING);
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);

        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                FilterCriteriaDialog filterDialog =
                        new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                        rf.getString("label.filter") + "- " + rf.getString("label.listing.event"),
                        criteriaType, title, criteria);
                filterDialog.setParentObjects(nodes);
                filterDialog.createDialog();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setSize(450, 300);
                filterDialog.setVisible(true);

                // On OK, the label criteria are kept to preload the next dialog, and the key
                // criteria rebuild the search and the table. An InvalidSearchCriteriaException is
                // reported and leaves the search and the table as they were.
                if (filterDialog.hitOk) {
                    criteria = filterDialog.labelCriteria;
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();
                    try {
                        // A null key list keeps the current search unchanged. Otherwise a new
                        // search is filled from the dialog rows.
                        search = createCCSearchCriteria(keyCriteria,
                                keyCriteria != null ? CCSearchFactory.createSearch() : search);

                        // Must precede the label update. replaceModel rebuilds the filter bar, so
                        // the text is set on the newly created filterLabel rather than the
                        // discarded one.
                        replaceModel(nodes);

                        filterText = buildFilterTitle(search, type,
                                ListingFilterView.getCCObjectLabel(type), false);
                        filterLabel.setText(filterText);
                    } catch (InvalidSearchCriteriaException ex) {
                        JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
                                rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Drops all criteria with a new empty search. The saved label criteria are left as
                // they were.
                search = CCSearchFactory.createSearch();
                replaceModel(nodes);

                filterText = buildFilterTitle(search, type,
                        ListingFilterView.getCCObjectLabel(type), false);
                filterLabel.setText(filterText);
            }
        });

        //query and display the filter criteria...
        filterLabel = new JLabel();
        // buildFilterTitle returns null only when search is null. In that case the label falls
        // back to the "no filter" text.
        String title = buildFilterTitle(search, type,
                ListingFilterView.getCCObjectLabel(type), false);
        filterLabel.setText((title != null && title.length() > 0)
                ? title
                : rf.getString("label.filterNoneFull"));

        //place at the top of the listing.
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(exportPDF);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(clearFilterAction);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(filterAction);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(filterLabel);
        filterPanel.add(buttonPanel);
    }

    /**
     * Prefills a filter dialog from the selected row. Each attribute with a non-blank display name
     * from ParamTableModel becomes a [name, operator id, value] row. Accepting the dialog follows
     * the same steps as the filter button. Nothing happens when model.getObject returns null for
     * the selected row.
     */
    public void showRowFilter() {

        ArrayList criteriaList = new ArrayList();

        CCObject object = model.getObject(alertMonitorTable.getSelectedRow());

        if (object != null) {

            Map attribs = object.getAttributes();

            Set keys = attribs.keySet();

            // Used only for name and tag-type lookups. The list passed in is replaced on the next
            // line and never read again.
            ParamTableModel paramModel = new ParamTableModel(rf, criteriaType, criteriaList);
            // Holds the alert's monitor while its attribute keys are walked and read.
            synchronized (object) {
                criteriaList = new ArrayList();
                for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                    Object key = iter.next();
                    if (key != null) {
                        Object keyName = paramModel.getNameText(key.toString());

                        if (keyName != null && keyName.toString().trim().length() > 0) {
                            // Local list for one criterion row, distinct from the criteria field.
                            ArrayList criteria = new ArrayList();
                            criteria.add(keyName);

                            // Show the filter dialog with the current row's data preloaded.
                            // If the attribute is a text attribute default to "matches"
                            // otherwise if the field is drop down or numeric then default it to
                            // "equals".
                            int tagtype = paramModel.getTagType(key.toString());
                            // Only tag type 1 gets the equals operator. Every other type,
                            // including unknown keys, gets matches.
                            if (tagtype == 1) {
                                criteria.add(rf.getString("equalsid"));
                            } else {
                                criteria.add(rf.getString("matchesid"));
                            }

                            criteria.add(attribs.get(key));
                            criteriaList.add(criteria);
                        }
                    }
                }
            }

            FilterCriteriaDialog filterDialog =
                    new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                    rf.getString("label.filter") + "- " + rf.getString("label.processlisting"),
                    criteriaType, title, criteriaList);

            filterDialog.createDialog();
            filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            filterDialog.setSize(450, 300);
            filterDialog.setVisible(true);

            // Unlike the filter button, the dialog is not given the parent nodes and is not
            // disposed here.
            if (filterDialog.hitOk) {
                criteria = filterDialog.labelCriteria;
                List keyCriteria = filterDialog.criteria;

                try {
                    search =
                            createCCSearchCriteria(keyCriteria,
                            keyCriteria != null ? CCSearchFactory.createSearch() : search);
                    replaceModel(nodes);

                    filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                    filterLabel.setText(filterText);
                } catch (InvalidSearchCriteriaException ex) {
                    JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
                            rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                }

            }
        }
    }

    /**
     * Turns dialog rows into search criteria. A null search is replaced by a new one, and a null
     * criteria list returns the search untouched. Otherwise all existing criteria are cleared and
     * each three-element row [parameter, operator label, value] is added. Rows of any other size
     * are skipped.
     */
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search)
            throws InvalidSearchCriteriaException {
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }

        String[] params;
        if (criteria != null) {
            search.clearAllCriteria();

            for (Iterator it = criteria.iterator(); it.hasNext(); ) {

                ArrayList crit = (ArrayList) it.next();

                if (crit.size() == 3) {

                    Object paramVal = crit.get(2);
                    params = null;

                    // change the criteria into something suitable for search...
                    if (paramVal instanceof String) {
                        if (isAlertKey((String) crit.get(0))) {
                            // For the "alert" parameter, commas are also treated as separators.
                            // For example, "a,b" becomes "a|b" and then the tokens "a" and "b".
                            paramVal = ((String) paramVal).replace(',', '|');
                        }
                        StringTokenizer st = new StringTokenizer((String) paramVal, "|");

                        params = new String[st.countTokens()];
                        // An empty or separator-only string yields no tokens. A single empty
                        // parameter is sent instead, so operators that need no value still get an
                        // array.
                        if (st.countTokens() == 0) {
                            // No parameter within search criteria, e.g., CONTAINS for node filter.
                            params = new String[1];
                            params[0] = "";
                        }
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            // Non-"alert" tokens pass through unchanged. "alert" tokens are mapped
                            // through ReportsWizard.fieldIdMap.
                            params[i] = getParamValue((String)crit.get(0), st.nextToken());
                            i++;
                        }
                    } else if (paramVal instanceof ListItem) {
                        // ListItem values are split on their id. An empty id gives a zero-length
                        // array with no placeholder, and any other value type leaves params null.
                        StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");

                        params = new String[st.countTokens()];

                        int i = 0;
                        while (st.hasMoreTokens()) {
                           params[i] = getParamValue((String)crit.get(1), st.nextToken());
                           i ++;
                        }
                    }

                    // Now really set the future params so we can search against...
                    search.setCriteria(
                            CCObjectSearch.getOperation((String) crit.get(1)),
                            (String) crit.get(0),
                            params);
                }
            }
        }

        return search;
    }

    /**
     * Builds readable text for the search's criteria, joined with " and ". Each criterion renders
     * as "label operator values", with array values joined by " or ". Criteria whose label or
     * value is null are left out. For example, one criterion labelled Node with values ["a","b"]
     * gives " " plus the filter2 text, then " Node", the operator label and "a or b". Returns null
     * only for a null search.
     */
    public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle) {

        if (search == null) {
            return null;
        }

        ResourcesFactory rf = ResourcesFactory.getInstance();
        String filterText = "";

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Map labelMap = cc.getFilterLabelMapByType(filterType);

        List criteria = search.getCriteria();

        Iterator it = criteria.iterator();

        // The iterator only counts criteria. Each one is read by index i through the search
        // accessors.
        for (int i = 0; it.hasNext(); i++) {
            it.next();
            String key = (String) labelMap.get(search.getCriteriaParameterName(i));
            // userData and serverMetaData parameters take their label from the matching metadata
            // map's "<name>Title" attribute instead of the filter label map.
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("userData")) {
                // key found with metadata field map of user data 
                key = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
            }
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("serverMetaData")) {
                // key found with server metadata field map of user data 
                key = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
            }

            String oper = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(i));
            Object value = search.getCriteriaValue(i);

            if (key != null && value != null) {

                if (filterText.length() != 0) {
                    filterText = filterText + " and ";
                }

                String vals = "";
                if (value instanceof Object[]) {

                    Object[] values = (Object[]) value;

                    for (int j = 0; j < values.length; j++) {
                        if (j != 0) {
                            vals = vals + " or ";
                        }
                        // translate values from the ids in translateValueParameters.
                        if (translateValueParameters.contains(search.getCriteriaParameterName(i))) {
                            // eventType ids are shown as their option labels from idMap. An id
                            // missing from the map appends the text null.
                            vals = vals + idMap.get(values[j].toString());
                        } else {  
                            vals = vals + getParamValue(search.getCriteriaParameterName(i), values[j].toString());
                        }
                    }
                }

                // A value that is not an array leaves vals empty, and the "nothing" label is shown
                // for it.
                if (vals == null || vals.length() == 0) {

                    vals = rf.getString("label.filterNothing");
                }

                filterText = filterText + key + " " + oper + " " + vals;
            }
        }

        // The frame-title form is "objectName - subtitle - [criteria]", or uses the bracketed "no
        // filter" text when no criterion qualified.
        if (frameTitle) {
            String subTitle = getSubtitleString(objects);
            if (filterText.length() == 0) {
                filterText = objectName + " - " + subTitle + " - " + rf.getString("label.filterNoneBrackets");
            } else {
                filterText = objectName + " - " + subTitle + " - [" + filterText + "]";
            }
        } else {
            if (filterText.length() == 0) {
                filterText = filterText + rf.getString("label.filterNoneFull");
            } else {
                filterText = rf.getString("label.filter2") + " " + filterText;
            }

            // The non-frame form always starts with a space, so it is never empty.
            filterText = " " + filterText;
        }

        return filterText;
    }
    
    /**
     * Only the "alert" key is translated, through ReportsWizard.fieldIdMap, and a value missing
     * from that map returns null. Every other key returns userVal unchanged.
     */
    private String getParamValue(String key, String userVal) {
    	String val = userVal;
        if (isAlertKey(key)) {
            val = (String) (ReportsWizard.fieldIdMap.get(userVal));
        }
    	return val;
    }
	
	private boolean isAlertKey(String key) {
		return key != null && key.equals("alert");
	}

    /**
     * Bottom bar for active monitors that reports whether more alerts exist than were loaded. On
     * construction it asks the agent once per data visibility group and writes the result to the
     * shared CCStatus attribute "_moreAlerts". It then listens to CCStatus and refreshes the text
     * from that attribute. cleanup removes it as a listener.
     */
    class AlertsMonitorStatusPanel
            extends CCJPanel
            implements CCListener {

        JLabel alertsMessage = new JLabel();
        String moreAlertsMsg = rf.getMessageString("msg.moreAlerts");
        String ccMoreAlertsMsg = rf.getMessageString("msg.ccMoreAlerts");
        String noMoreAlertsMsg = rf.getMessageString("msg.noMoreAlerts");
        CCStatus status = CCStatus.getCCStatus();

        public AlertsMonitorStatusPanel() {

            try {

                String[] userDvgs = cc.getUser().getDataVisibilityGroupIds();

                //Include null dvg in the list.
                String[] dvgs = null;
                // Unrestricted users also check the null group, placed first. For example, groups
                // ["a","b"] become [null,"a","b"]. Restricted users check only their own groups.
                if (userDvgs != null) {
                    if (! cc.getUser().isDvgRestricted()) {
                        dvgs = new String[userDvgs.length + 1];
                        dvgs[0] = null;
                        for (int ii=0; ii < userDvgs.length; ii++) {
                            dvgs[ii + 1] = userDvgs[ii];
                        }
                    } else {
                        dvgs = userDvgs;
                    }
                }
                
                if (dvgs != null) {
                    for (int k = 0; k < dvgs.length; k++) {
                        // The attribute is overwritten on each check. The loop stops at the first
                        // group reporting more alerts, so the stored value is "true" if any
                        // checked group had more.
                        boolean moreAlerts = cc.getAgent().areMoreAlerts(dvgs[k]);
                        status.setAttribute("_moreAlerts", "" + moreAlerts);
        
                        if (moreAlerts) {
                            // The root model gets the control-center wording. This reads the outer
                            // model field, so after replaceModel it reflects the current model.
                            if (model.isRootModel()) {
                                alertsMessage.setText(ccMoreAlertsMsg);
                            } else {
                                alertsMessage.setText(moreAlertsMsg);
                            }
                            break;
                        } else {
                            alertsMessage.setText(noMoreAlertsMsg);
                        }
                    }            
                } else {
                    alertsMessage.setText(noMoreAlertsMsg);
                }
            } catch (CCException e) {
                // A failed lookup is only printed. The panel is still added and registered, with
                // whatever text was set before the failure.
                e.printStackTrace();
            }

            add(alertsMessage);

            status.addListener(this);
            setName("south");
        }

        /**
         * Ignores the event's content and re-reads "_moreAlerts". Only the exact string "true"
         * shows a more-alerts message, and null or anything else shows the no-more text.
         */
        public void eventNotify(CCEvent event) {
            String moreAlerts = status.getAttribute("_moreAlerts");

            if (moreAlerts != null && moreAlerts.equals("true")) {
                if (model.isRootModel()) {
                    alertsMessage.setText(ccMoreAlertsMsg);
                } else {
                    alertsMessage.setText(moreAlertsMsg);
                }
            } else {
                alertsMessage.setText(noMoreAlertsMsg);
            }
        }
    }
}
