/*
 * Shows the servers and server groups of a selection in a sortable, filterable table inside an
 * internal frame, with buttons to add, remove, duplicate and edit rows. The constructor builds the
 * model, the table, the filter bar and the action buttons through buildMonitor. The flatten button
 * and the two filter buttons later rebuild all of it through replaceModel, which calls cleanup
 * first. The current CCSearch, the filter label criteria and the flatten flag are the shared state
 * that each rebuild reads. Scrolling drives loadServers, which keeps serversInViewList and the
 * BroadcastWorkQueue read by the ServerInfoTask in step with the rows near the viewport, and
 * cleanup unregisters those ids.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.SelectionItemsUtil;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.AddServerGroupWizard;
import com.obbenor.scc.client.gui.build.AddServerWizard;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ServerPropertiesManager;
import com.obbenor.scc.client.gui.models.CCServerListViewSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTableHeader;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.BroadcastWorkQueue;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCLogonManager;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNode.CCNodeWithGroupInfo;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.proxy.ServerInfoTask;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CCInternalFrame for viewing a list of Servers or ServerGroups. An Adjustment Listener on
 * the vertical scroll bar registers the Nodes around the current view with
 * MonitorServersUtil and queues the uninitialised ones for the ServerInfoTask. When moving
 * off that "view", the servers are unregistered.
 * @see com.obbenor.scc.client.proxy.ServerInfoTask
 * 
 */
public class ServerListView extends CCInternalFrame implements MouseListener, AdjustmentListener, Constants
{

    /**
     * The ControlCenterProxy.
     */
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * Shared lookup for titles, tooltips and icon keys; it is static and transient, so it is no
     * part of the frame's serialized state.
     */
    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

    protected transient ImageLoader im = ImageLoader.getInstance();

    // Data fields
    private CCObject[] objects;

    /**
     * Current filter; it is null only until buildMonitor creates an empty one, and the filter and
     * clear-filter buttons replace it. Each new model receives it through setSearch.
     */
    private CCSearch search;

    /**
     * Label form of the last accepted filter, taken from the dialog's labelCriteria and passed
     * back into the next FilterCriteriaDialog.
     */
    private List criteria = new ArrayList();

    private String criteriaType = "serverlist";

    /**
     * False when the view was opened as a server group list; it picks the group titles and the
     * frame key, and it is one of the inputs to enableButtons' test.
     */
    protected boolean serverTree = true;

    /**
     * Changed only by the flatten button; true shows the expanded list and switches that button to
     * the collapse icon and tooltip.
     */
    protected boolean flatten = false;

    protected CCServerListViewSortTableModel model;

    protected CCJSortableTable table;

    JScrollPane scroll;

    private JLabel filterLabel;

    private JPanel filterPanel;

    private String filterText;

    // Filter panel buttons
    private CCJButton filterAction;

    private CCJButton clearFilterAction;

    private CCJButton exportPDF;

    private CCJButton flattenBttn = new CCJButton(im.getImageIcon(rf.getString("icon.flatten")));

    // Object action buttons
    protected JButton create;

    protected JButton viewEdit;

    protected JButton duplicate;

    protected JButton remove;
    
    protected JButton help;

    // Panel for the object action buttons
    protected JPanel objectBttnPanel;

    /**
     * Factor applied to the preferred width of each icon button; the compound assignment truncates
     * to int, so a 45-pixel width becomes 31.
     */
    private final double BUTTON_SCALING = 0.7;

    /**
     * Kind of listing passed to buildFilterTitle and ListingFilterView.getCCObjectLabel when the
     * filter label text is built.
     */
    String type = "serverlist";





    /**
     * Ids of nodes near the viewport that are not yet initialised; loadServers clears and refills
     * it after each finished scroll, and the ServerInfoTask is obtained over this queue.
     */
    BroadcastWorkQueue queue = new BroadcastWorkQueue();

    /**
     * Ids currently registered with MonitorServersUtil; every entry gets a matching unregister
     * call in loadServers or cleanup before the list is cleared.
     */
    ArrayList serversInViewList = new ArrayList();

    /**
     * Null during the first buildMonitor call, because the constructor assigns it only afterwards;
     * cleanup checks for null before terminating it.
     */
    ServerInfoTask task;

    /**
     * Constructor for the ServerListView
     * 
     * @param objects
     *            Current selected object when this view was launched.
     * @param serverTree
     *            Determines why/how this server list view was launched and if
     *            it is just a flat list of nodes on which the view was launch,
     *            or if it included all children of that tree.
     */
    public ServerListView( CCObject[] objects, boolean serverTree )
    {
        super(rf.getString("serverlist.title"), true, true, true, true, "serverlistview");

        // objects must hold at least one element, because buildMonitor and enableButtons both read
        // objects[0].
        this.objects = objects;
        this.serverTree = serverTree;

        // buildMonitor runs while task is still null; the ServerInfoTask over queue is obtained
        // only at the end of the constructor.
        this.buildMonitor();

        String rootTitle = rf.getString("serverlist.title");
        if (!serverTree) rootTitle = rf.getString("servergrouplist.title");

        String subTitle = ControlCenterMainApp.getSubtitleString();
        setTitles(rootTitle, subTitle);

        setFrameIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.serverlist")));

        task = ServerInfoTask.getInstance(queue);
    }

    /**
     * Method used to build a table, and finish the UI for the view. The table gets placed in
     * the CENTER, the Filter panel at the NORTH, and the Object Actions panel at the SOUTH.
     */
    protected final void buildMonitor()
    {
        // The first model is built from the selection with flatten false; unlike replaceModel,
        // this path starts no background load of the object list.
        model = new CCServerListViewSortTableModel("table.serverlist", objects, flatten, serverTree);
        model.setComparator(GUIObject.compareByServiceId);
        model.setMaxRows(5000);
        model.setSortable(true);

        String tableName = "";
        // tableName is empty, so this table gets the same name, table.serverlist, that
        // replaceModel gives its tables.
        table = new CCJSortableTable("table.serverlist" + tableName, model);

        model.setTable(table);
        table.setAutoResizeMode(CCJSortableTable.AUTO_RESIZE_OFF);
        table.setRowHeight(18);
        table.addMouseListener(this);

        // The selection listener trims mixed-type selections and then refreshes the action
        // buttons; replaceModel attaches the same listener to each new table.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged( ListSelectionEvent e )
            {
                addTableSelectionListener(e);
            }

        });

        // search is null on the first build, so an empty search is created here and kept in the
        // field for the later rebuilds.
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }

        model.setSearch(search);

        CCJTableHeader header = (CCJTableHeader) table.getTableHeader();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        scroll = new JScrollPane(table);
        contentPane.add(scroll, BorderLayout.CENTER);

        JScrollBar vert = scroll.getVerticalScrollBar();

        // This listener is what keeps the monitored ids in step with scrolling; replaceModel has
        // to add it again to each new scroll pane.
        vert.addAdjustmentListener(this);

        flattenBttn.setText(null);
        flattenBttn.setIcon(im.getImageIcon(rf.getString("icon.flatten")));
        Dimension dim = flattenBttn.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        flattenBttn.setPreferredSize(dim);
        flattenBttn.setMaximumSize(dim);
        flattenBttn.setToolTipText("Expand");
        flattenBttn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                // The field is flipped before replaceModel is called, and the fields objects and
                // flatten are passed, so the new model and enableButtons see the same state.
                flatten = !flatten;
                if (ServerListView.this.flatten) {
                    flattenBttn.setToolTipText("Collapse");
                    flattenBttn.setIcon(im.getImageIcon(rf.getString("icon.unflatten")));
                }
                else {
                    flattenBttn.setToolTipText("Expand");
                    flattenBttn.setIcon(im.getImageIcon(rf.getString("icon.flatten")));
                }

                replaceModel(objects, flatten);
            }

        });

        // Only a single childless group disables the flatten button; a ControlCenterProxy
        // selection, several objects, or a group that has children leave it enabled.
        if (!(objects[0] instanceof ControlCenterProxy)) {
            if (objects.length == 1 && (objects[0] instanceof CCGroup)) {
                CCGroup group = (CCGroup) objects[0];
                if (group.getChildren().size() == 0) {
                    // a group without children is not expandable
                    flattenBttn.setEnabled(false);
                }
            }
        }

        // Both panels need table and model to exist: the PDF export action is bound to this table,
        // and buildFilterPanel asks the model whether it is a server-only view.
        buildFilterPanel();
        setupObjectBttnPanel();

        contentPane.add(filterPanel, BorderLayout.NORTH);
        contentPane.add(objectBttnPanel, BorderLayout.SOUTH);

        addFindPanel(table);

    }

    /**
     * Listener for the selection of objects - used to toggle the enabled/disabled state of
     * the Action buttons.
     * 
     * @param e
     *            The event when the selection changes.
     */
    private void addTableSelectionListener( ListSelectionEvent e )
    {
        // Intermediate events during a drag are ignored, so only the final selection is checked.
        if (e.getValueIsAdjusting()) return;

        int rows[] = table.getSelectedRows();
        int firstNew = e.getFirstIndex();
        int lastNew = e.getLastIndex();

        String classType = "";
        // The class of the first selected row sets the allowed type, and rows of any other class
        // are dropped. Example: rows 2, 5 and 7 holding a group, a node and a group lose row 5.
        if (rows.length > 0) classType = model.getObject(rows[0]).getClass().getName();

        if (rows.length > 1) {

            ArrayList removeRows = new ArrayList();

            // We avoid deselecting the first selected object...because we really
            // like that one the best
            for (int i = 1; i < rows.length; i++) {
                CCObject object = model.getObject(rows[i]);

                String type = object.getClass().getName();
                if (!type.equals(classType)) {
                    removeRows.add(new Integer(rows[i]));
                }

            }

            // Rows are collected first and deselected afterwards, so the loop above reads a fixed
            // rows array; each deselection fires a further selection event, which runs this method
            // again on the smaller selection.
            Iterator iter = removeRows.iterator();
            while (iter.hasNext()) {
                Integer i = (Integer) iter.next();
                table.removeRowSelectionInterval(i.intValue(), i.intValue());
            }
        }

        // Make sure the buttons are appropriately enabled based on the
        // new selection.
        this.enableButtons();
    }

    /**
     * Creates the panel for the Filter area.
     */
    protected void buildFilterPanel()
    {
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        // The export action is bound to the current table, so buildFilterPanel has to run again
        // whenever replaceModel creates a new table.
        exportPDF.setAction(new ExportPDFAction(table));
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));


        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        dim = filterAction.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                // hitOk, criteria and labelCriteria are read after setVisible(true) returns; when
                // hitOk is false nothing in the view changes.
                FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp
                        .getMainApp(), rf.getString("label.filter"), criteriaType, title, criteria);
                filterDialog.createDialog();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setSize(450, 300);

                filterDialog.setVisible(true);

                if (filterDialog.hitOk) {
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();

                    try {
                        // A null key-criteria list keeps the current search as it is; any list,
                        // even an empty one, builds a fresh search, so an empty list clears the
                        // filter.
                        search = createCCSearchCriteria(keyCriteria, keyCriteria == null ? search : null);
                        // The label criteria are stored only after the search was built, so a
                        // rejected criterion leaves both the old search and the old labels in
                        // place.
                        criteria = filterDialog.labelCriteria;
                        // reset the list model and data
                        replaceModel(objects, flatten);

                        filterText = buildFilterTitle(search, type,
                                ListingFilterView.getCCObjectLabel(type), false, objects);
                        filterLabel.setText(filterText);
                    }
                    catch (InvalidSearchCriteriaException ex) {
                        // Invalid criteria are reported in an error dialog titled with the filter
                        // label, and the model is not rebuilt.
                        JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                                ex.getMessage(), rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

        });

        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        // Reuses dim, which now holds the already scaled size of filterAction, so both filter
        // buttons and the flatten button end up the same size.
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Clearing swaps in an empty search but leaves the label criteria field as it was,
                // so the next filter dialog still receives the earlier labels.
                search = CCSearchFactory.createSearch();

                replaceModel(objects, flatten);

                filterText = buildFilterTitle(search, type,
                        ListingFilterView.getCCObjectLabel(type), false, objects);
                filterLabel.setText(filterText);
            }

        });

        flattenBttn.setPreferredSize(dim);
        flattenBttn.setMaximumSize(dim);

        filterLabel = new JLabel();
        String title = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type),
                false, objects);

        // A null or empty title falls back to the full no-filter label.
        filterLabel.setText(title != null && title.length() > 0 ? title : rf
                .getString("label.filterNoneFull"));

        filterPanel = new JPanel();
        double rows[] = { TableLayout.PREFERRED };
        double colGap = 10;
        // Five columns: a 10-pixel gap, the button strip, a filling column, a preferred-width
        // column and another 10-pixel gap, all in one preferred-height row; only column 1 gets a
        // component.
        double cols[] = { colGap, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED,
                colGap };
        TableLayout tl = new TableLayout(new double[][] { cols, rows });
        filterPanel.setLayout(tl);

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

        // The flatten button is shown only when the model reports that it is not a server-only
        // view.
        if (!model.isServerOnlyView()) {
            buttonPanel.add(flattenBttn);
            buttonPanel.add(Box.createHorizontalStrut(5));
        }

        buttonPanel.add(filterLabel);

        filterPanel.add(buttonPanel, "1,0");

    }

    /**
     * Creates and sets up the Panel for the Object Action buttons.
     */
    protected void setupObjectBttnPanel()
    {
        Dimension dim = null;

        // The create button's scaled size in dim is shared by the other action buttons; create is
        // always enabled and runs the shared addNode action.
        create = new CCJButton(im.getImageIcon(rf.getString("icon.add")));
        dim = create.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        create.setPreferredSize(dim);
        create.setToolTipText(rf.getString("tooltip.create"));
        create.addActionListener(ActionFactory.getInstance().getAction("addNode"));
        create.setText(null);
        create.setIcon(im.getImageIcon(rf.getString("icon.add")));

        viewEdit = new CCJButton(im.getImageIcon(rf.getString("icon.properties")));
        viewEdit.setPreferredSize(dim);
        viewEdit.setEnabled(false);
        viewEdit.setToolTipText(rf.getString("tooltip.properties"));
        viewEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {

                // Acts on the lead selected row only; enableButtons keeps this button enabled just
                // for a single-row selection.
                if (table.getSelectedRow() > -1) {
                    CCObject object = model.getObject(table.getSelectedRow());
                    showProperties(object);
                }
            }

        });

        duplicate = new CCJButton(im.getImageIcon(rf.getString("icon.duplicate")));
        duplicate.setPreferredSize(dim);
        duplicate.setToolTipText(rf.getString("tooltip.duplicate"));
        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {

                if (table.getSelectedRow() > -1) {
                    CCObject object = model.getObject(table.getSelectedRow());

                    // Nodes may appear wrapped with group information; the wrapper is unwrapped so
                    // the wizard always gets the plain CCNode.
                    if (object instanceof CCNodeWithGroupInfo || object instanceof CCNode) {

                        CCNode node = null;

                        if (object instanceof CCNodeWithGroupInfo) {
                            node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();
                        }
                        else {
                            node = (CCNode) object;
                        }

                        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

                        List<String> groupIds = cc.getServerGroupIds(node);
                        // The node's attribute map is cloned as a shallow HashMap copy, so adding
                        // the serverGroups entry and editing in the wizard leave the top level of
                        // the node's own map unchanged. The cast requires getAttributes to return
                        // a HashMap.
                        HashMap cloneAttributes = (HashMap)((HashMap)node.getAttributes()).clone();

                        // The node's current group ids are written into the copy under
                        // serverGroups/serverGroup, so the duplicate starts out in the same
                        // groups.
                        CCObject.setAttributeArray(cloneAttributes, "serverGroups", "serverGroup", groupIds.toArray( new String[0]));

                        new AddServerWizard(dialog, cloneAttributes, AddServerWizard.DUPLICATE_MODE);
                        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
                        dialog
                                .setVisible(true);

                    }

                    else if (object instanceof CCGroup) {
                        CCGroup group = (CCGroup) object;

                        CCDialog ccdialog = new CCDialog(ControlCenterMain.getMainApp(), true);

                        new AddServerGroupWizard(ccdialog, group);

                        ccdialog.pack();
                        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                        ccdialog.setVisible(true);
                    }
                }

            }

        });

        remove = new CCJButton(im.getImageIcon(rf.getString("icon.remove")));
        remove.setPreferredSize(dim);
        remove.setToolTipText(rf.getString("tooltip.remove"));
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e )
            {

                if (table.getSelectedRow() > -1) {
                    CCObject object = model.getObject(table.getSelectedRow());

                    ControlCenterProxy cc = ControlCenterProxy.getInstance();

                    if (object instanceof CCNodeWithGroupInfo || object instanceof CCNode) {
                        CCNode node = null;

                        if (object instanceof CCNodeWithGroupInfo) {
                            node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();
                        }
                        else {
                            node = (CCNode) object;
                        }

                        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp
                                .getMainApp(), "msg.confirmRemoveNode", 2);
                        msg.setMessage("msg.confirmRemoveNode.text", node.getId());

                        // Removal proceeds only when show returns 0; the node and its id are then
                        // placed in a parameter map for a GUITaskManager progress-bar task shown
                        // under the please-wait title.
                        if (msg.show() == 0) {
                            String key = node.getId();

                            HashMap parameters = new HashMap();
                            parameters.put("node", node);
                            parameters.put("key", key);
                            GUITaskManager manager = new GUITaskManager(100);
                            manager
                                    .runProgressBarTask(null, 22,
                                            parameters, rf.getString("pleaseWait.title"));
                        }

                    }


                    else if (object instanceof CCGroup) {
                        CCGroup group = (CCGroup) object;

                        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp
                                .getMainApp(), "msg.confirmDeleteGroup", 2);
                        msg.setMessage("msg.confirmDeleteGroup.text", group.getId());

                        // A failed group deletion is printed and shown to the user; nothing in this
                        // view is changed here.
                        try {
                            if (msg.show() == 0) {
                                ControlCenterProxy.getAgent().deleteGroup(group.getId());
                            }
                        }
                        catch (CCException e1) {
                            e1.printStackTrace();
                            JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                                    e1.getMessage(), group.getId(), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

            }

        });
        
        // Help is always enabled and opens the serverlistview help topic, the same name the frame
        // was constructed with.
        help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
        help.setPreferredSize(dim);
        help.setEnabled(true);
        help.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("serverlistview", e);
                
            }});
        
        help.setToolTipText(rf.getString("tooltip.help"));

        objectBttnPanel = new JPanel(new BorderLayout());

        JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);

        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);

        objectBttnPanel.setName("east");

    }

    /**
     * Converts the filter criteria from the infrastructure filter into a CCSearch object.
     * 
     * @param criteria
     *            The filter criteria, each entry a list of key, operation and value.
     * @param search
     *            The CCSearch to fill; a new one is created if it is null.
     * @return the CCSearch holding the filter criteria.
     * @throws InvalidSearchCriteriaException
     */
    protected CCSearch createCCSearchCriteria( List criteria, CCSearch search )
            throws InvalidSearchCriteriaException
    {
        // A null search argument gets a new empty search, so the caller always receives a usable
        // object.
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }

        // With a null list the search is returned untouched; otherwise its old criteria are
        // cleared before the entries are added.
        if (criteria != null) {
            search.clearAllCriteria();
            for (Iterator it = criteria.iterator(); it.hasNext();) {

                ArrayList crit = (ArrayList) it.next();
                // Entries must have exactly three elements, the key, the operation name and the
                // value; entries of any other size are skipped silently.
                if (crit.size() == 3) {
                    Object paramVal = crit.get(2);
                    String[] params = null;

                    if (paramVal instanceof String) {
                        // A string value is split on the pipe character, so a value of web1|web2
                        // becomes two parameters; an empty string yields one empty parameter
                        // instead of none.
                        StringTokenizer st = new StringTokenizer((String) paramVal, "|");
                        params = new String[st.countTokens()];
                        if (st.countTokens() == 0) {
                            params = new String[1];
                            params[0] = "";
                        }
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            params[i] = getParamValue(((String) crit.get(0)), st.nextToken());
                            i++;
                        }
                    }

                    else if (paramVal instanceof ListItem) {
                        // A ListItem contributes its id, split on the pipe character the same way;
                        // an id with no tokens gives an empty parameter array.
                        StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
                        params = new String[st.countTokens()];
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            params[i] = getParamValue(((String) crit.get(1)), st.nextToken());

                            i++;
                        }
                    }

                    // crit.get(1) names the operation, resolved by CCObjectSearch.getOperation,
                    // and crit.get(0) is the key the parameters apply to.
                    search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)),
                            (String) crit.get(0), params);
                }
            }
        }
        return search;
    }

    /**
     * Returns userVal unchanged; the key is not consulted.
     */
    private String getParamValue( String key, String userVal )
    {
        String val = userVal;

        return val;
    }

    /**
     * Helper method used to appropriately enable the buttons when the selection changes.
     * They are enabled only for a single selected row, and not for the unflattened server
     * tree of the ControlCenterProxy itself.
     */
    protected void enableButtons()
    {
        // Only the combination of a ControlCenterProxy as first object, an unflattened view and a
        // server tree disables the buttons; changing any one of the three enables them for a
        // single selected row.
        boolean shouldEnable = (!(objects[0] instanceof ControlCenterProxy) || flatten)
                || !serverTree;
        if (shouldEnable && table.getSelectedRowCount() == 1) {
            viewEdit.setEnabled(true);
            duplicate.setEnabled(true);
            remove.setEnabled(true);

        }
        else {
            viewEdit.setEnabled(false);
            duplicate.setEnabled(false);
            remove.setEnabled(false);
        }
    }

    /**
     *Replaces the model if a user chooses to 
     *"Flatten" (Expand) or "Unflatten" (Collapse) the tree. 
     *
     *@param objects -A <code>CCObject[]</code> passed to this 
     *view earlier.
     *@param flatten -A <code>boolean</code> denoting if there 
     *should be a flat view or not.
     */
    public void replaceModel( CCObject[] objects, boolean flatten )
    {
        // The old model is cleaned up before a new one is built; this also terminates the
        // ServerInfoTask, which is started again here.
        this.cleanup();
        // cleanup terminated the previous task, so a task over the same queue is obtained before
        // the new model exists.
        task = ServerInfoTask.getInstance(queue);
        // The parameters, not the fields, build the model; the flatten button passes the fields,
        // so the model matches what enableButtons reads.
        model = new CCServerListViewSortTableModel("table.serverlist", objects, flatten, serverTree);
        model.setComparator(CCObject.getStringComparator("id"));

        model.setMaxRows(5000);
        model.setSortable(true);
        // This later call replaces the id comparator set just above, so rows sort by service id,
        // as in buildMonitor.
        model.setComparator(GUIObject.compareByServiceId);
        // The old table's column layout is saved before the table is replaced; the new one is
        // created under the same name, table.serverlist.
        if (table != null) table.saveColumnLayout();

        table = new CCJSortableTable("table.serverlist", model);

        model.setTable(table);

        table.setAutoResizeMode(CCJSortableTable.AUTO_RESIZE_OFF);

        table.setRowHeight(18);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged( ListSelectionEvent e )
            {

                addTableSelectionListener(e);
            }

        });

        // Buttons are recomputed here because the new table starts with no selection, which
        // disables the row actions.
        this.enableButtons();

        // filtered is true when no search existed yet or when the current one holds criteria; it
        // is passed with the model's objects to setObjectListInBackGround.
        boolean filtered = false;
        if (search == null) {
            search = CCSearchFactory.createSearch();
            filtered = true;
        }
        else {
            filtered = search.getCriteria().size() > 0;
        }

        model.setSearch(search);
        model.setObjectListInBackGround(model.getObjects(), filtered);

        CCJTableHeader header = (CCJTableHeader) table.getTableHeader();
        table.addMouseListener(this);

        Container contentPane = getContentPane();
        // All components are removed and rebuilt, including a new filter panel with new buttons;
        // objectBttnPanel is reused, so its buttons and listeners carry over.
        contentPane.removeAll();

        scroll = new JScrollPane(table);
        contentPane.add(scroll, BorderLayout.CENTER);
        scroll.getVerticalScrollBar().addAdjustmentListener(this);
        buildFilterPanel();

        contentPane.add(filterPanel, BorderLayout.NORTH);

        contentPane.add(objectBttnPanel, BorderLayout.SOUTH);

        addFindPanel(table);

        String rootTitle = rf.getString("serverlist.title");

        // The frame is registered under a key built from the selection and prefixed by
        // serverListView. or serverGroupView.; it is removed first and then put again under the
        // new key.
        String key = getSelectionKey(objects);

        if (!serverTree) {
            rootTitle = rf.getString("servergrouplist.title");

            key = "serverGroupView." + key;
        }
        else {
            key = "serverListView." + key;
        }

        String subTitle = getSubtitleString(objects);
        setTitles(rootTitle, subTitle);

        ControlCenterMainApp.removeFrame(this);
        ControlCenterMainApp.putFrame(this, key);

        // invalidate, validate and repaint make Swing lay out and draw the swapped content pane.
        invalidate();
        validate();
        repaint();
    }

    /**
     * Method to be called before disposing the view. Cleans up the model, terminates the
     * ServerInfoTask if there is one, and unregisters the nodes currently in view with
     * MonitorServersUtil.
     */
    @Override
    public void cleanup()
    {
        // replaceModel also calls this before each rebuild, and model must be non-null here; the
        // loop then unregisters the ids left over from the last loadServers call.
        super.cleanup();
        model.cleanUp();
        if (task != null) task.terminate();
        for (int i = 0; i < serversInViewList.size(); i++) {
            String node = (String) serversInViewList.get(i);
            MonitorServersUtil.unRegisterServerInView(node);
        }
        serversInViewList.clear();
    }

    /**
     * Double click event listener. Used to see the properties of the currently selected
     * table row.
     * 
     * @param e -
     *            The Mouse Event used to cause this.
     */
    @Override
    public void mouseClicked( MouseEvent e )
    {
        if (e.getClickCount() == 2) {

            // Uses the row under the pointer rather than the selection; a click below the last row
            // gives -1 and is ignored.
            int row = table.rowAtPoint(e.getPoint());
            if (row > -1) {
                CCObject o = model.getObject(row);
                showProperties(o);
            }
        }
    }

    private void showProperties( CCObject o )
    {
        if ((o instanceof CCNodeWithGroupInfo || o instanceof CCNode)) {
            CCNode node = null;

            if (o instanceof CCNodeWithGroupInfo) {
                node = (CCNode) ((CCNodeWithGroupInfo) o).getObject();
            }
            else {
                node = (CCNode) o;
            }

            boolean isServiceStarted = true;
            // Properties open only when the logon manager reports the node's service as started;
            // otherwise the request does nothing.
            isServiceStarted = CCLogonManager.getLogonManager().isServiceStarted(node.getKey());
            if (isServiceStarted) {
                // read-only unless the user can manage servers
                CCUser user = ControlCenterProxy.getInstance().getUser();
                // The node is marked read-only unless the user can manage servers, before the
                // properties dialog is built from it.
                node.setReadOnly(!user.canManage("servers"));

                CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
                new ServerPropertiesManager(dialog, node);
                dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
                dialog.setVisible(true);
            }
        }

        else if (o instanceof CCGroup) {

            CCGroup group = (CCGroup) o;

            ControlCenterProxy cc = ControlCenterProxy.getInstance();

            // Groups open only when their id is in the proxy's groups list; any other group is
            // ignored.
            boolean isUserGroup = cc.getGroupsList().get(group.getId()) != null;

            if (isUserGroup) {
                ArrayList listNodeIds = new ArrayList();
                ArrayList children = cc.getChildren();

                CCNode node;

                for (int i = 0; i < children.size(); i++) {
                    node = (CCNode) children.get(i);
                    listNodeIds.add(node.getId());
                }

                String[] choices = (String[]) listNodeIds.toArray(new String[0]);
                Arrays.sort(choices);

                StringBuffer choosen = new StringBuffer();
                CCNode[] nodes = group.getNodesM();

                for (int i = 0; i < nodes.length; i++) {
                    if (choosen.length() != 0) {
                        choosen.append(",");
                    }
                    choosen.append(nodes[i].getId());
                }

                CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
                ServerGroupCRUDLauncher.launchRolePropertiesManager(ccdialog, group, false);
            }

        }

    }

    @Override
    public void mouseEntered( MouseEvent e )
    {

    }

    @Override
    public void mouseExited( MouseEvent e )
    {

    }

    @Override
    public void mousePressed( MouseEvent e )
    {

    }

    /**
     * Code to be executed when the right mouse button is clicked on a row (or rows) of the
     * table.
     * 
     * @param e
     *            Mouse Action Event with the button clicked.
     */
    @Override
    public void mouseReleased( MouseEvent e )
    {
        // Either check is enough, so a right-button release opens the menu even on platforms where
        // the popup trigger fires on press.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            int popUpRow = table.rowAtPoint(e.getPoint());

            boolean foundSelRow = false;

            int[] selRows = table.getSelectedRows();
            // With several rows selected, a right click inside the selection keeps it and a click
            // outside it selects only the clicked row; with one or no row selected, the clicked
            // row is always selected.
            if (selRows.length > 1) {
                for (int i = 0; i < selRows.length; i++) {
                    if (popUpRow == selRows[i]) {
                        foundSelRow = true;
                        break;
                    }
                }

            }
            else {
                table.setRowSelectionInterval(popUpRow, popUpRow);
            }

            if (!foundSelRow) {
                table.setRowSelectionInterval(popUpRow, popUpRow);
            }

            // Keyed by id, so a node shown under several propagated groups enters the menu once;
            // wrapped nodes are unwrapped, and a null inner node is skipped.
            HashMap map = new HashMap();

            // prevents multiples in the case of a propagated group where
            // there are duplicates of the desired node to be acted upon
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                CCObject object = model.getObject(rows[i]);
                if (object instanceof CCNodeWithGroupInfo) {
                    CCNode node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();

                    if (node != null) map.put(node.getId(), node);
                }
                else {
                    map.put(object.getId(), object);
                }
            }

            // The array follows the HashMap's iteration order, not the row order.
            CCObject objects[] = (CCObject[]) map.values().toArray(CCObject.EMPTY_OBJECT_ARRAY);

            boolean isServiceStarted = true;
            // The service check applies only to a single plain node; for several objects or for a
            // group the menu always opens.
            if (objects != null && objects.length == 1 && objects[0] instanceof CCNode) {
                isServiceStarted = CCLogonManager.getLogonManager().isServiceStarted(
                        objects[0].getKey());
            }

            if (isServiceStarted) {
                // The selection is published through SelectionItemsUtil before the popup menu is
                // built from the same array.
                SelectionItemsUtil.setCurrentSelectionItems(objects);
                JPopupMenu popUp = new ServerListViewPopupMenu(objects, serverTree);

                popUp.show(table, e.getX(), e.getY());
            }
        }

    }

    /**
     * This method is triggered when a user moves the scroll bar; once the adjustment has
     * finished it loads the servers around the current view.
     * @param e -A <code>adjustmentEvent</code> denoting the event that
     * generated the adjustment that will trigger the data load
     * @see #loadServers(AdjustmentEvent)
     */

    @Override
    public void adjustmentValueChanged( AdjustmentEvent e )
    {
        // Ignoring intermediate values means that dragging the thumb triggers one reload, when it
        // is released.
        if (e.getValueIsAdjusting()) return;

        loadServers(e);
    }

    private void loadServers( AdjustmentEvent e )
    {
        // Example: with 18-pixel rows, a scroll value of 360 and a 180-pixel viewport, start is
        // row 20 and end is row 30, so rows 20 to 29 are taken first; the extra pass then adds
        // rows 20 down to 1 and rows 30 up to 79, bounded by the row count.
        int val = e.getValue();
        int ht = scroll.getViewport().getHeight();

        int start = table.rowAtPoint(new Point(10, val));
        int end = table.rowAtPoint(new Point(0, val + ht));

        int max = table.getRowCount();

        /*
         * This returns -1 when the end of the table is reached. There
         * should be an easier way, but at the moment this works by setting
         * the end row to the max row count
         */
        if (end == -1) end = max;

        // unregister all
        for (int i = 0; i < serversInViewList.size(); i++) {
            String node = (String) serversInViewList.get(i);
            MonitorServersUtil.unRegisterServerInView(node);
        }

        serversInViewList.clear();
        // The queue is emptied as well, so after this call it holds only ids from the new range.
        queue.clear();

        int range = end - start;
        for (int i = 0; i < range; i++) {
            CCObject object = model.getObject(start + i);
            // Only rows wrapped as CCNodeWithGroupInfo are monitored; plain CCNode rows and group
            // rows are skipped.
            if (object instanceof CCNodeWithGroupInfo) {
                CCNode node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();

                if (node != null) {
                    // Every node in range is registered, but only nodes that are not yet
                    // initialised are added to the queue.
                    if (!node.isInit()) {
                        queue.add(node.getId());
                    }
                    serversInViewList.add(node.getId());
                }
            }
        }

        // get the ones above and below
        for (int i = 0; i < 50; i++) {
            int up = start - i;
            // The check up > 0 leaves row 0 out of this pass, so row 0 is covered only when it
            // lies in the visible range. The i = 0 steps revisit start and end, so those ids can
            // be listed twice, each entry with its own register and unregister call.
            if (up > 0) {
                CCObject object = model.getObject(up);
                if (object instanceof CCNodeWithGroupInfo) {
                    CCNode node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();

                    if (node != null) {
                        if (!node.isInit()) {
                            queue.add(node.getId());
                        }
                        serversInViewList.add(node.getId());
                    }
                }
            }
            int down = end + i;
            if (down < max) {
                CCObject object = model.getObject(down);
                if (object instanceof CCNodeWithGroupInfo) {
                    CCNode node = (CCNode) ((CCNodeWithGroupInfo) object).getObject();

                    if (node != null) {
                        if (!node.isInit()) {
                            queue.add(node.getId());
                        }
                        serversInViewList.add(node.getId());
                    }
                }
            }
        }

        // register all
        for (int i = 0; i < serversInViewList.size(); i++) {
            // Registration happens only after the whole list is built, so MonitorServersUtil sees
            // the new set after all the old ids were unregistered.
            String node = (String) serversInViewList.get(i);
            MonitorServersUtil.registerServerInView(node);
        }


    }
    
    /**
     * Events are handled by the superclass alone.
     */
    @Override
    public void eventNotify(CCEvent event) {
    	super.eventNotify(event);
    }


}
