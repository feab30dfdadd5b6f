/*
 * Shows node-configuration jobs in a two-tab internal frame, with queued jobs on the first tab and
 * completed jobs on the second, each tab having its own sorted table fed by an ordered list from
 * the control-center proxy. One filter bar and one row of action buttons serve both tabs; they act
 * on a shared set of "current" fields (table, model, list, tableName, criteria, criteriaType),
 * which the tab change listener and each table's selection listener repoint at the visible tab.
 * Filter actions build a CCSearch from dialog criteria and call replaceModel, which refetches the
 * list and reloads the current model. Job buttons pass the selected CCJob objects to the agent to
 * hold, cancel, release or resubmit them, or open a create, properties or delete launcher built
 * from the job's config objects. The static inConfigJobViewer flag is set while a viewer is built
 * and cleared when it closes.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCRUDLauncher;
import com.obbenor.scc.client.gui.node.config.build.StartNodeConfigJobDialog;
import com.obbenor.scc.client.gui.node.config.build.StepViewerLauncher;
import com.obbenor.scc.client.gui.renderer.PropertiesTableMultiRowTableRenderer;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registers itself as the mouse and mouse-motion listener on every table it builds, so one set of
 * handlers serves both tabs and always resolves rows through the current table and model.
 */
public class NodeConfigJobViewer extends CCInternalFrame implements MouseListener, MouseMotionListener, Constants
{
    // operation type -> disposition that marks the job's disposition attribute
    public static Map<Integer, Integer> DISP_LOOKUP = new HashMap<Integer, Integer>();
    /**
     * Only operations 0, 3 and 1 have an entry; handleNetmapCRUDWindows compares the job's
     * disposition against -1 for any other operation.
     */
    static
    {
        DISP_LOOKUP.put(0, 3);
        DISP_LOOKUP.put(3, 2);
        DISP_LOOKUP.put(1, 2);
    }

    private static final Logger logger = Logger.Factory.getLogger(NodeConfigManagerView.class);
    protected transient ImageLoader im = ImageLoader.getInstance();    
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    private ControlCenterProxy cc = ControlCenterProxy.getInstance();
    DateTimePreference pref = DateTimePreference.getInstance();

    /**
     * These two values double as tab indices: the queued tab is added first (index 0) and the
     * completed tab second (index 1), so code compares tp.getSelectedIndex() against them
     * directly.
     */
    public static int QUEUED_JOB_TYPE = 0;
    public static int COMP_JOB_TYPE = 1;
    /**
     * Holds the tab that is current; the constructor argument picks the starting tab, and the tab
     * listener and the help button read and update it.
     */
    int jobType = 0;

    /**
     * table, model, list, tableName and criteria point at whichever tab is current;
     * table1/queuedJobsModel/queuedJobsList and table2/completedJobsModel/completedJobsList are
     * the fixed per-tab objects they are copied from.
     */
    protected CCJSortableTable table;
    protected CCJSortableTable table1;
    protected CCJSortableTable table2;

    protected CCSearchTableModel model;
    protected CCSearchTableModel queuedJobsModel;
    protected CCSearchTableModel completedJobsModel;
    /**
     * Refilled from model.getObjects() just before each hold, start or cancel loop indexes into it
     * with the selected row numbers.
     */
    private CCObject[] modelObjects;

    CCOrderedList list;
    CCOrderedList queuedJobsList;
    CCOrderedList completedJobsList;

    /**
     * Resource keys of the tables, also used as criteria types for the filter dialog and as the
     * prefix for column and profile lookups.
     */
    String tableName;
    String tableName1;
    String tableName2 = "";

    private JButton viewSteps;
    private JButton hold;
    private JButton start;
    private JButton cancel;
    private JButton props;
    private JButton help;
    protected JPanel objectBttnPanel;

    private CCJButton filterAction;
    private CCJButton clearFilterAction;
    private CCJButton exportPDF;

    /**
     * Narrows icon buttons: a preferred width of 45 becomes 31, because the compound assignment
     * multiplies by 0.7 (31.5) and truncates back to int.
     */
    private final double BUTTON_SCALING = 0.7;

    /**
     * Starts as "nodeConfig" and is replaced by the current tab's table name once the tabs are
     * built; type keeps the starting value and is only used for the filter label's first text.
     */
    private String criteriaType = "nodeConfig";
    private String type = criteriaType;
    /**
     * Label criteria as returned by the filter dialog; criteria1 and criteria2 keep each tab's
     * last set so the dialog reopens with that tab's values.
     */
    private List criteria = new ArrayList();
    /**
     * Key criteria from the last accepted filter dialog; replaceModel passes them to the proxy
     * when fetching a filtered list.
     */
    private List filterCriteria = new ArrayList();
    private List criteria1 = new ArrayList();
    private List criteria2 = new ArrayList();

    /**
     * A single search shared by both tabs; it is replaced by the filter and clear-filter buttons
     * and read by replaceModel and the filter title. search1 and search2 are not read by the code
     * shown.
     */
    private CCSearch search;
    private CCSearch search1;
    private CCSearch search2;
    private JLabel filterLabel;
    private JPanel filterPanel;
    /**
     * Text shown in filterLabel; filterText1 and filterText2 remember it per tab so a tab switch
     * restores the right label.
     */
    private String filterText;
    private String filterText1;
    private String filterText2;
    private CCUser ccuser;
    /**
     * Read from the logged-in user in the constructor and handed to each model, and to
     * filterObjects when the user is server-restricted.
     */
    private String[] serverIds;
    private boolean isServerRestricted;
    CCJob selJob;

    /**
     * Its selected index is what the listeners compare against QUEUED_JOB_TYPE and COMP_JOB_TYPE.
     */
    JTabbedPane tp;

    /**
     * Static, so it is shared by every viewer instance: buildTabbedPane sets it and
     * internalFrameClosed clears it.
     */
    static boolean inConfigJobViewer = false;

    /**
     * type chooses the tab shown first, 0 for queued and 1 for completed; it is passed straight to
     * tp.setSelectedIndex.
     */
    public NodeConfigJobViewer(int type)
    {
        super(rf.getString("configjobviewer.title"), true, true, true, true, "nodeconfigmgr");
        jobType = type;
        // The user's server ids and restriction flag must be read before buildTabbedPane, because
        // buildPanel hands both to the new table models.
        ccuser = cc.getUser();
        serverIds = ccuser.getServerIds();
        isServerRestricted = ccuser.isRestricted();
        buildTabbedPane();
    }

    /**
     * Points list and tableName at the proxy list for the current jobType. It sets neither model
     * nor table, so build is the step that creates the table for them.
     */
    protected void init()
    {
        if (jobType == QUEUED_JOB_TYPE)
        {
            list = cc.getConfigQueuedJobsList();
            tableName = "table.config_queuedjobs";
        }
        else if (jobType == COMP_JOB_TYPE)
        {
            list = cc.getConfigCompJobsList();
            tableName = "table.config_compjobs";
        }
        criteriaType = tableName;
    }

    @Override
    public void cleanup()
    {
        // Each model is removed as a listener from its list before the references are dropped, so
        // the proxy's lists stop pushing changes into a model that is being discarded.
        super.cleanup();
        if (queuedJobsList != null && queuedJobsModel != null)
        {
            queuedJobsList.removeListener(queuedJobsModel);
            queuedJobsList = null;
            queuedJobsModel.clear();
            queuedJobsModel.resetOrderedList();
            queuedJobsModel = null;
            // Resetting the proxy's cached list makes a later viewer fetch a fresh one instead of
            // reusing this one.
            ControlCenterProxy.getInstance().resetConfigQueuedJobsList();
        }
        if (completedJobsList != null && completedJobsModel != null)
        {
            completedJobsList.removeListener(completedJobsModel);
            completedJobsList = null;
            completedJobsModel.clear();
            completedJobsModel.resetOrderedList();
            completedJobsModel = null;
            ControlCenterProxy.getInstance().resetConfigCompletedJobsList();
        }
        // list and model are only cleared here; no listener removal is done for this pair, unlike
        // the two per-tab pairs above.
        if (list != null || model != null)
        {
            list = null;
            model.clear();
            model.resetOrderedList();
            model = null;
        }
    }

    /**
     * Runs the close steps in this order: the inherited frame counter is decremented, the frame is
     * deregistered from the main app, the models are released, and then the static flag is
     * cleared.
     */
    public void internalFrameClosed(InternalFrameEvent e)
    {
        openFrameCount--;
        ControlCenterMainApp.removeFrame(this);
        cleanup();
        inConfigJobViewer = false;
    }

    /**
     * Lets other code ask whether a job viewer has been built and not yet closed; the flag is
     * static, so it does not say which instance.
     */
    public static boolean isInConfigJobViewer()
    {
        return inConfigJobViewer;
    }

    /**
     * Builds both tabs, makes the starting tab current, then adds the filter bar and button row.
     * The order matters: setupObjectBttnPanel ends in enableButtons, which reads table and model,
     * so they must be assigned from the per-tab fields first, and filterLabel must exist before
     * the change listener can set its text.
     */
    protected void buildTabbedPane()
    {
        inConfigJobViewer = true;
        tp = new JTabbedPane();
        // Each buildPanel call fills the per-tab fields (list, model, table, table name) that the
        // repointing below copies from.
        JPanel queuedPanel = buildPanel(QUEUED_JOB_TYPE);
        JPanel compPanel = buildPanel(COMP_JOB_TYPE);

        tp.addTab(rf.getString("queuedjobviewer.label"), queuedPanel);
        tp.addTab(rf.getString("compjobviewer.label"), compPanel);
        // When the index differs from the current one, this selection fires no listener yet
        // because the change listener is added later, so the current fields are set by hand right
        // after.
        tp.setSelectedIndex(jobType);
        if (tp.getSelectedIndex() == 0)
        {
            jobType = QUEUED_JOB_TYPE;
            list = queuedJobsList;
            tableName = tableName1;
            table = table1;
            model = queuedJobsModel;
            criteriaType = tableName;
            criteria = criteria1;
        }
        else
        {
            jobType = COMP_JOB_TYPE;
            list = completedJobsList;
            tableName = tableName2;
            table = table2;
            model = completedJobsModel;
            criteriaType = tableName;
            criteria = criteria2;
        }

        // The tab pane takes the center; the filter bar and button row are shared by both tabs
        // rather than placed inside them.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tp, BorderLayout.CENTER);
        buildFilterPanel();
        setupObjectBttnPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);
        contentPane.add(objectBttnPanel, BorderLayout.SOUTH);

        // Any tab switch, whether by the user or by setJobType, repoints every current field at
        // the newly shown tab's objects.
        tp.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                if (tp.getSelectedIndex() == 0)
                {
                    jobType = QUEUED_JOB_TYPE;
                    list = queuedJobsList;
                    tableName = tableName1;
                    table = table1;
                    model = queuedJobsModel;
                    criteriaType = tableName;
                    criteria = criteria1;
                    // A tab whose filter was never set gets the no-filter label text, and the
                    // value is stored so the next switch reuses it.
                    if (filterText1 == null)
                    {
                        filterText1 = rf.getString("label.filterNoneFull");
                    }
                    filterLabel.setText(filterText1);
                }
                else
                {
                    jobType = COMP_JOB_TYPE;
                    list = completedJobsList;
                    tableName = tableName2;
                    table = table2;
                    model = completedJobsModel;
                    criteriaType = tableName;
                    criteria = criteria2;
                    if (filterText2 == null)
                    {
                        filterText2 = rf.getString("label.filterNoneFull");
                    }
                    filterLabel.setText(filterText2);
                }
                // Called after repointing, so the buttons reflect the selected row of the tab just
                // shown.
                enableButtons();
            }
        });
    }

    /**
     * Builds a single-table layout for the current jobType from the fields set by init, with a
     * comparator on the id column. With a null list the model is created without one.
     */
    protected void build()
    {
        if (list != null)
        {
            model = new CCSearchTableModel(tableName, list);
            model.setComparator(ComparatorFactory.getComparator("id", false));
            model.filterServers(serverIds);
        }
        else
        {
            model = new CCSearchTableModel(tableName);
            model.setComparator(ComparatorFactory.getComparator("id", false));
            model.filterServers(serverIds);
        }

        // Selection changes re-run enableButtons; mouse clicks and moves go to this frame's own
        // handlers.
        model.setSortable(true);
        table = new CCJSortableTable(tableName, model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseListener(this);
        table.addMouseMotionListener(this);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

	        public void valueChanged (ListSelectionEvent e)
	        {
                enableButtons();
	        }
	    });

        JPanel main = new JPanel(new BorderLayout(10, 10));
        main.add(new JScrollPane(table), BorderLayout.CENTER);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(main, BorderLayout.CENTER);
        buildFilterPanel();
        setupObjectBttnPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);
        contentPane.add(objectBttnPanel, BorderLayout.SOUTH);
        // addFindPanel and setTitles are inherited; the title key takes the job type as a suffix,
        // e.g. "configjobviewer1.title" for completed jobs.
        addFindPanel(table);

        setTitles(rf.getString("configjobviewer" + jobType + ".title"), "");
    }

    /**
     * Creates the list, model and table for one tab, stores them in that tab's fields, and returns
     * the tab's panel. Any type other than the two constants returns null.
     */
    protected  JPanel buildPanel(int type)
    {
        if (type == QUEUED_JOB_TYPE)
        {
            queuedJobsList = cc.getConfigQueuedJobsList();
            tableName1 = "table.config_queuedjobs";
            queuedJobsModel = new CCSearchTableModel(tableName1, queuedJobsList);
            queuedJobsModel.setSortable(true);
            // The queued tab sorts on submitTime and the completed tab on completedTime.
            queuedJobsModel.setComparator(ComparatorFactory.getComparator("submitTime", false));
            queuedJobsModel.filterServers(serverIds);
            // The model gets both the server ids and the restriction flag; replaceModel later
            // filters restricted users' rows itself as well.
            queuedJobsModel.setisServerRestricted(isServerRestricted);

            table1 = new CCJSortableTable(tableName1, queuedJobsModel);

            table1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table1.addMouseListener(this);
            table1.addMouseMotionListener(this);
            table1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {

                // A selection change in this table while its tab is shown makes it the current one.
                // enableButtons runs before the repointing and so reads the previously current table.
                public void valueChanged(ListSelectionEvent e)
                {
                    if (tp.getSelectedIndex() != QUEUED_JOB_TYPE)
                        return;
                    enableButtons();
                    list = queuedJobsList;
                    tableName = tableName1;
                    table = table1;
                    model = queuedJobsModel;
                    criteriaType = tableName;
                    criteria = criteria1;
                }
            });
            // The columns are packed only when the user profile has no saved column layout for
            // this table, or when the saved value is just the key text itself; a real saved layout
            // is left as stored.
            if (rf.getUserProfile().get(tableName1 + "..columns") == null ||
                rf.getUserProfile().get(tableName1 + "..columns").equals(tableName1 + "..columns"))
            {
                table1.packTable();
            }
            JPanel main = new JPanel(new BorderLayout(10,10));
            main.add(new JScrollPane(table1), BorderLayout.CENTER);
            return main;
        }
        else if (type == COMP_JOB_TYPE)
        {
            // Same steps as the queued branch, with the completed list, completed table name and
            // completion-time ordering.
            completedJobsList = cc.getConfigCompJobsList();
            tableName2 = "table.config_compjobs";
            completedJobsModel = new CCSearchTableModel(tableName2, completedJobsList);
            completedJobsModel.setSortable(true);
            completedJobsModel.setComparator(ComparatorFactory.getComparator("completedTime", false));
            completedJobsModel.filterServers(serverIds);
            completedJobsModel.setisServerRestricted(isServerRestricted);

            table2 = new CCJSortableTable(tableName2, completedJobsModel);

            table2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table2.addMouseListener(this);
            table2.addMouseMotionListener(this);
            table2.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {

                // Only reacts while the completed tab is shown, and then makes this table current,
                // as the queued table's listener does for its tab.
                public void valueChanged(ListSelectionEvent e)
                {
                    if (tp.getSelectedIndex() != COMP_JOB_TYPE)
                        return;
                    enableButtons();
                    list = completedJobsList;
                    tableName = tableName2;
                    table = table2;
                    model = completedJobsModel;
                    criteriaType = tableName;
                    criteria = criteria2;
                }
            });
            if (rf.getUserProfile().get(tableName2 + "..columns") == null ||
                    rf.getUserProfile().get(tableName2 + "..columns").equals(tableName2 + "..columns"))
            {
                table2.packTable();
            }
            JPanel main = new JPanel(new BorderLayout(10,10));
            main.add(new JScrollPane(table2), BorderLayout.CENTER);
            return main;
        }
        return null;
    }

    /**
     * Builds the shared filter bar: export-to-PDF, clear filter, filter, and the label showing the
     * active filter. Every action reads the current fields when it runs, so it applies to
     * whichever tab is shown at that moment.
     */
    protected void buildFilterPanel()
    {
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // table is read at click time, so the export covers the table of the visible tab.
                new ExportPDFAction(table).actionPerformed(e);
            }
        });
        // The icon is set again and the text cleared so the button shows only the icon before its
        // width is scaled.
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));

        // dim now holds the filter button's scaled size, and the clear-filter button below reuses
        // it so the two match.
        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        dim = filterAction.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is given the current criteria type and the current tab's label
                // criteria, so it opens with that tab's previous choices.
                FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                        rf.getString("label.filter") + "- " + rf.getString("configjobviewer" + jobType + ".title"),
                        criteriaType, title, criteria);
                filterDialog.createDialog();
                filterDialog.setSize(450, 300);
                filterDialog.validateIntKeys();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setVisible(true);

                // hitOk is read after setVisible returns; cancelling the dialog leaves the search,
                // model and label as they were.
                if (filterDialog.hitOk)
                {
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();
                    try
                    {
                        // A null search argument makes createCCSearchCriteria start from a fresh
                        // CCSearch, so earlier criteria are not carried over.
                        CCSearch newSearch = createCCSearchCriteria(keyCriteria, null);
                        search = newSearch;
                        // The dialog's label criteria are kept for reopening it, while its key
                        // criteria become filterCriteria and drive the list fetch.
                        criteria = filterDialog.labelCriteria;
                        if (tp.getSelectedIndex() == QUEUED_JOB_TYPE)
                            criteria1 = criteria;
                        else
                            criteria2 = criteria;
                        filterCriteria = keyCriteria;

                        // Reloads the current model with the new search before the label text is
                        // rebuilt from it.
                        replaceModel();
                        // If the criteria are invalid, the exception skips all of these steps and
                        // only an error dialog is shown, so the previous search stays in use.
                        filterText = buildFilterTitle(search, criteriaType,
                                ListingFilterView.getCCObjectLabel(criteriaType), false, new CCObject[0]);
                        if (tp.getSelectedIndex() == QUEUED_JOB_TYPE)
                        {
                            filterText1 = filterText;
                        }
                        else
                        {
                            filterText2 = filterText;
                        }
                        filterLabel.setText(filterText);
                    }
                    catch (InvalidSearchCriteriaException ex)
                    {
                        logger.error(ex);
                        JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        // Uses the same scaled size as the filter button.
        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A freshly created search is put in place, and replaceModel decides from its
                // criteria count which path to take; with no criteria it resets the proxy list and
                // reloads it unfiltered.
                search = CCSearchFactory.createSearch();
                replaceModel();
                filterText = buildFilterTitle(search, criteriaType,
                        ListingFilterView.getCCObjectLabel(criteriaType), false, new CCObject[0]);
                if (tp.getSelectedIndex() == QUEUED_JOB_TYPE)
                {
                    filterText1 = filterText;
                }
                else
                {
                    filterText2 = filterText;
                }
                filterLabel.setText(filterText);
            }
        });

        // The label's first text comes from search and type as they stand when the panel is built,
        // and falls back to the no-filter text when the title is null or empty.
        filterLabel = new JLabel();
        String title = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false, new CCObject[0]);
        filterLabel.setText(title != null && title.length() > 0 ? title : rf.getString("label.filterNoneFull"));

        // The left-aligned flow keeps the buttons and label at the left edge; the 10-pixel struts
        // space them apart.
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);

        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(exportPDF);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(clearFilterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterLabel);

        filterPanel.add(buttonPanel);
    }

    /**
     * Builds the job action row. Every handler reads table and model when it runs, so it acts on
     * the current tab, and enableButtons at the end needs those fields already set.
     */
    protected void setupObjectBttnPanel()
    {
        viewSteps = new JButton(rf.getString("button.viewSteps"));
        viewSteps.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Acts on a single selected row only; rows holding anything other than a CCJob are
                // ignored.
                CCObject selObj = model.getObject(table.getSelectedRow());
                if (selObj instanceof CCJob)
                {
                    Cursor oldCursor = Cursor.getDefaultCursor();
                    try
                    {
                        // The wait cursor is restored in the finally block, so a failure inside
                        // the step viewer launcher does not leave it set.
                        viewSteps.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        StepViewerLauncher.launchStepSummaryViewer((CCJob)selObj);
                    }
                    finally
                    {
                        viewSteps.getParent().setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        });
        viewSteps.setToolTipText(rf.getString("button.viewSteps.tooltip"));

        hold = new JButton(rf.getString("button.hold"));
        hold.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each selected row number is used as an index into the model's object array, and
                // each job found is held one at a time; any failure shows its own error dialog and
                // the loop goes on.
                int[] selection = table.getSelectedRows();
                modelObjects = model.getObjects();
                for (int i : selection)
                {
                    CCJob selObj = (CCJob)modelObjects[i];

                    if (selObj != null && selObj instanceof CCJob)
                    {
                        holdOrCancelJob(true, selObj);
                    }
                }
            }
        });
        hold.setToolTipText(rf.getString("tooltip.holdjob"));

        start = new  JButton(rf.getString("button.start"));
        // Starts disabled; enableButtons turns it on only for the status codes that allow it.
        start.setEnabled(false);
        start.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] selection = table.getSelectedRows();
                modelObjects = model.getObjects();
                for (int i : selection)
                {
                    CCObject selObj  = modelObjects[i];
                    if (selObj != null && selObj instanceof CCJob)
                    {
                        startOrReleaseJob((CCJob)selObj);
                    }
                }
            }
        });
        start.setToolTipText(rf.getString("tooltip.jobstart"));

        cancel  = new JButton(rf.getString("button.cancelJob"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] selection = table.getSelectedRows();
                modelObjects = model.getObjects();
                for (int i : selection)
                {
                    CCJob selObj = (CCJob)modelObjects[i];

                    if (selObj != null && selObj instanceof CCJob)
                    {
                        holdOrCancelJob(false, selObj);
                    }
                }
            }
        });
        cancel.setToolTipText(rf.getString("tooltip.canceljob"));

        // Icon-only properties button, narrowed by the same 0.7 scaling as the filter bar buttons.
        props = new JButton(im.getImageIcon(rf.getString("icon.properties")));
        Dimension dim = props.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        props.setPreferredSize(dim);
        props.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CCObject selObj = model.getObject(table.getSelectedRow());
                if (selObj instanceof CCJob)
                {
                    launchCRUDWindow((CCJob)selObj);
                }
            }
        });
        props.setToolTipText(rf.getString("tooltip.properties"));

        help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
        dim = help.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        help.setPreferredSize(dim);
        help.setEnabled(true);
        help.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The help topic follows the tab that is current when the button is pressed.
                String helpId = "queuedjobviewer";
                if (jobType == QUEUED_JOB_TYPE)
                {
                    helpId = "queuedjobviewer";
                }
                else
                {
                    helpId = "completedjobviewer";
                }
                ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
            }
        });
        help.setToolTipText(rf.getString("tooltip.help"));

        // The leading glue pushes the buttons to the right edge; hold and start sit side by side
        // with no strut between them.
        objectBttnPanel = new JPanel(new BorderLayout());
        BoxLayout l = new BoxLayout(objectBttnPanel, BoxLayout.X_AXIS);
        objectBttnPanel.setLayout(l);

        objectBttnPanel.add(Box.createHorizontalGlue());
        objectBttnPanel.add(Box.createHorizontalStrut(10));
        objectBttnPanel.add(viewSteps);
        objectBttnPanel.add(Box.createHorizontalStrut(10));
        objectBttnPanel.add(hold);
        objectBttnPanel.add(start);
        objectBttnPanel.add(Box.createHorizontalStrut(10));
        objectBttnPanel.add(cancel);
        objectBttnPanel.add(Box.createHorizontalStrut(5));
        objectBttnPanel.add(props);
        objectBttnPanel.add(Box.createHorizontalStrut(5));
        objectBttnPanel.add(help);
        objectBttnPanel.add(Box.createHorizontalStrut(10));
        objectBttnPanel.setName("east");
        // Sets the buttons' first states from the current table's selection, which is usually
        // empty, so all but help start disabled.
        enableButtons();
    }

    /**
     * Sets the job buttons from the first selected row of the current table; with several rows
     * selected, only that first row decides. The help button is never changed here.
     */
    protected void enableButtons()
    {
        int row = table.getSelectedRow();
        // No selection or no job disables every job button, so the handlers that read the selected
        // row are not reachable in those cases.
        if (row < 0)
        {
            viewSteps.setEnabled(false);
            hold.setEnabled(false);
            start.setEnabled(false);
            cancel.setEnabled(false);
            props.setEnabled(false);
            return;
        }
        // The cast assumes every row of these models holds a CCJob.
        CCJob job = (CCJob)model.getObject(row);

        if (job == null)
        {
            viewSteps.setEnabled(false);
            hold.setEnabled(false);
            start.setEnabled(false);
            cancel.setEnabled(false);
            props.setEnabled(false);
            return;
        }
        // A status code not listed below leaves the buttons in whatever state they had before.
        // Example: status 1 with operation 2 first enables start and props and then disables both,
        // leaving view steps and cancel enabled and hold disabled.
        int status = job.getJob().getStatus();
        int op = job.getJob().getOperationType();
        // Button states by job status code
        if (status == 1)
        {
            hold.setEnabled(false);
            viewSteps.setEnabled(true);
            start.setEnabled(true);
            cancel.setEnabled(true);
            props.setEnabled(true);
        }
        else if (status == 4)
        {
            viewSteps.setEnabled(true);
            hold.setEnabled(true);
            start.setEnabled(false);
            cancel.setEnabled(true);
            props.setEnabled(true);
        }
        else if (status == 3)
        {
            viewSteps.setEnabled(true);
            hold.setEnabled(true);
            start.setEnabled(false);
            cancel.setEnabled(true);
            props.setEnabled(true);
        }
        else if (status == 0)
        {
            viewSteps.setEnabled(true);
            start.setEnabled(true);
            props.setEnabled(true);
            hold.setEnabled(false);
            cancel.setEnabled(false);
        }
        else if (status == 2)
        {
            viewSteps.setEnabled(true);
            hold.setEnabled(true);
            start.setEnabled(true);
            cancel.setEnabled(true);
            props.setEnabled(true);
        }

        // Operation types that restrict start / properties
        if (op == 2)
        {
            start.setEnabled(false);
            props.setEnabled(false);
        }
        if (op == 7 || op == 8 || op == 9)
        {
            props.setEnabled(false);
        }
        if (op == 10)
        {
            props.setEnabled(false);
        }
        // Properties can only open for a job that covers exactly one object id; zero or several
        // ids disable it whatever the status.
        if (job.getJob().getObjectIDs().size() != 1)
        {
            props.setEnabled(false);
        }
    }

    /**
     * true holds the job and false cancels it. A hold is sent only if the job is not already held.
     * A cancel is sent directly for a held or running job, while a scheduled job is held first and
     * then cancelled; any other job is left alone. Each agent failure is shown in an error dialog.
     */
    private void holdOrCancelJob(boolean holdOrCancel, CCJob job)
    {
        if (holdOrCancel)
        {
            if (!job.getJob().isHeld())
            {
                try
                {
                    cc.getAgent().holdJob(job.getJob());

                }
                catch (CCException e)
                {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else
        {
            if (job.getJob().isHeld() || job.getJob().isRunning())
            {
                try
                {
                    cc.getAgent().cancelJob(job.getJob().getJobID());
                }
                catch (CCException e)
                {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            else if (job.getJob().getStatus() == NodeConfigConstants.JOB_SCHEDULED)
            {
                try
                {
                    // The extra isHeld check guards a hold that this branch could reach only if
                    // the job's state changes between the reads above.
                    if (!job.getJob().isHeld())
                    {
                        cc.getAgent().holdJob(job.getJob());
                    }
                    cc.getAgent().cancelJob(job.getJob().getJobID());
                }
                catch (CCException e)
                {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * A held job is released and nothing else happens; any other job is resubmitted through
     * NodeConfigUtils.submitJob, and when that returns a new id the start dialog opens for it.
     */
    private void startOrReleaseJob(CCJob obj)
    {
        JobSummary job = obj.getJob();
        if (obj.getJob() != null)
        {
            if (job.isHeld())
            {
                 try
                 {
                     cc.getAgent().releaseJob(job.getJobID());
                 }
                 catch (CCException e)
                 {
                     logger.error(e);
                     CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e,
                             rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                 }
                 // Returning here keeps a release from also resubmitting the job.
                 return;
            }

            try
            {
                JobID jobId = NodeConfigUtils.submitJob(obj);
                // A null id means nothing was submitted, so no start dialog opens.
                if (jobId != null)
                {
                    StartNodeConfigJobDialog startDialog =
                            new StartNodeConfigJobDialog(ControlCenterMainApp.getMainApp(), true, jobId);
                    startDialog.pack();
                    startDialog.setResizable(false);
                    startDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                    startDialog.setVisible(true);
                }
            }
            catch (CCException e)
            {
                logger.error(e);
                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e,
                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Fetches the full job from the agent by its id to get its config objects. It returns null
     * when obj is not a CCJob, when the fetch fails (after showing the error), or when the job has
     * no object list.
     */
    private ConfigObject[] getConfigObjectsFromJob(CCObject obj)
    {
        if (obj instanceof CCJob)
        {
            Job job;
            try
            {
                job = (cc.getAgent().getJob(((CCJob)obj).getJob().getJobID()));

            }
            catch (CCException e)
            {
                logger.error(e);
                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // The result array matches the job's list in order, so index 0 is the first object of
            // the job.
            List<ConfigObject> list = job.getObjects();
            if (list != null)
            {
                return list.toArray(new ConfigObject[0]);
            }
        }
        return null;
    }

    /**
     * Opens the create, properties or delete launcher for a job's objects, but only when the job
     * has at least one config object.
     */
    private void launchCRUDWindow(CCJob obj)
    {
        int operation = obj.getJob().getOperationType();
        int disposition = obj.getJob().getDisposition();

        // The server ids are passed on as an array, and handleNetmapCRUDWindows also joins them
        // into a comma-separated string.
        String[] servers = obj.getJob().getServerIDs().toArray(new String[0]);
        ConfigObject[] configObjects = getConfigObjectsFromJob(obj);
        if (configObjects != null && configObjects.length > 0)
        {
            handleNetmapCRUDWindows(servers, operation, configObjects, disposition, obj);
        }
    }

    /**
     * Wraps the job's first config object in the CC proxy class for its type, attaches the job's
     * servers, job and name to it, and picks a launcher by operation. Only operation 0 or 3 with
     * exactly one object, or operation 1, opens anything.
     */
    private void handleNetmapCRUDWindows(String[] servers, int operation,
            ConfigObject[] configObjects, int disposition, CCJob job)
    {
        // Example: servers A and B give "A,B"; a comma is added only between entries.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < servers.length; i++)
        {
            sb.append(servers[i]);
            if (i < servers.length - 1)
            {
                sb.append(",");
            }
        }
        String serverIds = sb.toString();

        // Wrap the first config object by its object type
        CCObject ccObj = null;
        // Only the first config object is wrapped; further objects in the job are not passed to
        // the create or properties launchers.
        int objectType = configObjects[0].getType();
        if (objectType == NodeConfigConstants.NETMAP_NODE)
        {
            ccObj = new CCNetmapNode(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.NETMAP_COMMPATH)
        {
            ccObj = new CCNetmapCommPath(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.NETMAP_MODE)
        {
            ccObj = new CCNetmapMode(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.INITPARMS)
        {
            ccObj = new CCInitParms(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.SECURE_PLUS_KEYCERT)
        {
            ccObj = new CCSecurePlusKeyCert(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT)
        {
            ccObj = new CCSecurePlusTrustedCert(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.SECURE_PLUS_NODE)
        {
            ccObj = new CCSecurePlusNode(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.USER_PROXY)
        {
            ccObj = new CCUserProxies(null, configObjects[0]);
        }
        else if (objectType == NodeConfigConstants.USER_AUTH)
        {
            ccObj = new CCNodeAuth(null, configObjects[0]);
        }

        // The servers go in as a String array under "config_nodes", next to the object's own
        // attributes.
        ccObj.getAttributes().put("config_nodes", servers);

        // Example: operation 3 with disposition 2 matches its lookup entry and sets "disposition"
        // to "true"; operation 3 with disposition 3 does not. An operation with no entry compares
        // the disposition against -1.
        if (disposition == (DISP_LOOKUP.get(operation) == null ? -1 : DISP_LOOKUP.get(operation)))
        {
            ccObj.setAttribute("disposition", "true");
        }

        // Job information
        ccObj.getAttributes().put("ccjob", job);
        // The CCJob itself is always stored; its name and description are added only when the job
        // summary is present.
        if (job != null && job.getJob() != null)
        {
            ccObj.getAttributes().put("jobname", job.getJob().getName());
            ccObj.getAttributes().put("jobdescription", job.getJob().getDescription());
        }

        // Always false here, so every launcher opens on the job's real object rather than as a
        // template.
        boolean isTemplate = false;
        if (operation == 0 && configObjects.length == 1)
        {
            NodeConfigCRUDLauncher.launchNodeConfigAddWizardForCreate(
                    new CCDialog(ControlCenterMainApp.getMainApp(), true),
                    ccObj, objectType, isTemplate);
        }
        else if (operation == 3 && configObjects.length == 1)
        {
            NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(
                    new CCDialog(ControlCenterMainApp.getMainApp(), true),
                    ccObj, false, objectType, isTemplate);
        }
        else if (operation == 1)
        {
            // The delete wizard gets only the first object's id, together with the joined server
            // string and the job.
            String[] configIds = new String[]{configObjects[0].getID()};
            NodeConfigCRUDLauncher.launchNodeConfigAddWizardForDelete(
                    new CCDialog(ControlCenterMainApp.getMainApp(), true),
                    serverIds, configIds, objectType, isTemplate, job);
        }
    }

    /**
     * Resubmits a job's objects as a new create, update or delete job on the same servers with the
     * same disposition. It returns null when the job has no objects, when the operation or object
     * count matches no branch, or when the agent call fails.
     */
    private JobID submitJob(CCJob obj)
    {
        int operation = obj.getJob().getOperationType();
        String[] servers = obj.getJob().getServerIDs().toArray(new String[0]);
        ConfigObject[] configObjects = getConfigObjectsFromJob(obj);
        if (configObjects != null && configObjects.length > 0)
        {
            JobID newJobId = null;

            int disp = obj.getJob().getDisposition();

            List serverIds = new ArrayList();
            for (int i = 0; i < servers.length; i++)
            {
                serverIds.add(servers[i]);
            }

            try
            {
                // Create and update take only a single object; delete takes the ids of all
                // objects, using the first object's type for the whole batch.
                if (operation == 0 && configObjects.length == 1)
                {
                    newJobId = cc.getAgent().create(serverIds, configObjects[0], disp, false);
                }
                else if (operation == 3 && configObjects.length == 1)
                {
                    newJobId = cc.getAgent().update(serverIds, configObjects[0], disp, false);
                }
                else if (operation == 1)
                {
                    List configIds = new ArrayList();
                    for (int i = 0; i < configObjects.length; i++)
                    {
                        configIds.add(configObjects[i].getID());
                    }
                    newJobId = cc.getAgent().delete(serverIds,
                        configObjects[0].getType(), configIds, disp, false);
                }
                return newJobId;
            }
            catch (CCException ex)
            {
                logger.error(ex);
                CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),
                        ex.getMessage(), ex.getFullMsg(),
                        rf.getString("problemSubmittingJob.title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        return null;
    }

    /**
     * Each criterion is an ArrayList of three items: the key at 0, the operation name at 1 and the
     * value at 2; items of any other size are skipped. A non-null criteria list first clears the
     * search, so only these criteria remain. The search passed in is filled in and returned, or a
     * new one is created when it is null.
     */
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search)
            throws InvalidSearchCriteriaException
    {
        if (search == null)
        {
            search = CCSearchFactory.createSearch();
        }
        if (criteria != null)
        {
            search.clearAllCriteria();
            Iterator it = criteria.iterator();
            while (it.hasNext())
            {
                ArrayList crit = (ArrayList)it.next();
                if (crit.size() == 3)
                {
                    Object paramVal = crit.get(2);
                    String[] params = null;
                    if (paramVal instanceof String)
                     {
                       // For the alert key, commas are turned into '|' so both separators split
                       // the value; for example "x,y" becomes "x|y" and gives two parameters.
                       if (isAlertKey((String) crit.get(0)))
                       {
                         paramVal = ((String)paramVal).replace(',', '|');
                       }
                       StringTokenizer st = new StringTokenizer((String)paramVal, "|");
                       params = new String[st.countTokens()];
                       // A string with no tokens, such as an empty string or only separators,
                       // still yields one empty parameter, so the criterion is set with one value.
                       if (st.countTokens() == 0)
                       {
                         params = new String[1];
                         params[0] = "";
                       }
                       int i = 0;

                       while (st.hasMoreTokens())
                       {
                         params[(i++)] = getParamValue((String) crit.get(0), st.nextToken());
                       }

                     }
                     else if (paramVal instanceof ListItem)
                     {
                       // ListItem values are split on '|' from their id; an id with no tokens
                       // gives an empty parameter array, and a value of any other type leaves
                       // params null.
                       StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
                       params = new String[st.countTokens()];
                       int i = 0;

                       while (st.hasMoreTokens())
                       {
                         params[(i++)] = getParamValue((String) crit.get(1), st.nextToken());
                       }
                     }
                     // The operation name is turned into the search's operation code before the
                     // key and parameters are set.
                     search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
                  }
            }
        }
        return search;
    }
    /**
     * Alert values are replaced by their entry in ReportsWizard.fieldIdMap; every other key keeps
     * the user's text unchanged.
     */
    private String getParamValue(String key, String userVal)
    {
        String val = userVal;

        if (isAlertKey(key))
        {
            val = (String)ReportsWizard.fieldIdMap.get(userVal);
        }
        return val;
    }

    /**
     * An exact, case-sensitive match on "alert"; null is never an alert key.
     */
    private boolean isAlertKey(String key)
    {
      return (key != null) && (key.equals("alert"));
    }


    /**
     * Selects and scrolls to a job in the current tab's table; a null job or a job the model
     * cannot find (row -1) changes nothing.
     */
    public void selectJob(CCObject job)
    {
        if (job != null)
        {
            int row = model.getRowNumber(job);
            if (row != -1)
            {
                // A one-row interval replaces any earlier multi-row selection, which also triggers
                // the selection listener and so updates the buttons.
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
                table.repaint();
            }
        }
    }

	public void mouseClicked(MouseEvent e)
	{
        // Only a double click opens the details dialog; the row is looked up in the current table
        // and model.
        if (e.getClickCount() == 2)
        {
            int row = table.rowAtPoint(e.getPoint());
            if (row > -1)
            {
                CCObject obj = model.getObject(row);
                showObjectDetails(obj);
            }
        }
	}


	public void mouseEntered(MouseEvent e)
	{
	}


	public void mouseExited(MouseEvent e)
	{
	}


	public void mousePressed(MouseEvent e)
	{
	}


	public void mouseReleased(MouseEvent e)
	{
	}

    /**
     * Opens the properties launcher for the current table's selected row; the row argument is not
     * read.
     */
    private void showProperties(int row)
    {
        CCObject selObj = model.getObject(table.getSelectedRow());
        if (selObj instanceof CCJob)
        {
            launchCRUDWindow((CCJob)selObj);
        }
    }

    /**
     * Clears the current model, refetches the current tab's list from the proxy, filtered or not,
     * and loads it into the model in the background. The tab is recognized by whether the list's
     * id contains "Comp".
     */
    public void replaceModel()
    {
        model.clear();
        boolean filtered = false;
        // With no search yet, an empty one is created and the load is marked filtered, so the
        // fetch goes through filterCriteria.
        if (search == null)
        {
            search = CCSearchFactory.createSearch();
            filtered = true;
        }
        else
        {
            filtered = search.getCriteria().size() > 0;
        }

        // A filtered fetch replaces only list; queuedJobsList and completedJobsList keep the
        // unfiltered list, which a later tab switch points list back to.
        if (filtered)
        {
            if (list.getId().contains("Comp"))
            {
                list = cc.getConfigCompJobsList((ArrayList)filterCriteria);
            }
            else
            {
                list = cc.getConfigQueuedJobsList((ArrayList)filterCriteria);
            }
        }
        else
        {
            if (list.getId().contains("Comp"))
            {
                // Clearing the retrieved flag makes the proxy fetch the list again instead of
                // returning its cached one; the result then becomes the tab's stored list.
                cc.setCompletedConfigJobsRetrieved(false);
                list = cc.getConfigCompJobsList();
                completedJobsList = list;
            }
            else
            {
                cc.setQueuedConfigJobsRetrieved(false);
                list = cc.getConfigQueuedJobsList();
                queuedJobsList = list;
            }
        }

        if (isServerRestricted)
        {
            // Restricted users: no model search, the list is filtered by the user's servers instead
            model.setSearch(null);
            // Restricted users get no model search; the rows are narrowed here to objects whose
            // "servers" attribute names one of their servers.
            CCObject[] objects = filterObjects((CCObject[]) list.getChildren().toArray(new CCObject[0]), serverIds);
            model.setObjectListInBackGround(objects, filtered);
        }
        else
        {
            // Unrestricted users load every object, and the model applies the search itself.
            model.setSearch(search);
            model.setObjectListInBackGround((CCObject[])list.getChildren().toArray(new CCObject[0]), filtered);
        }
    }
    /**
     * Keeps each object whose "servers" attribute equals one of the given servers, ignoring case.
     * An object is added once for each entry it matches, so a server listed twice adds it twice.
     * Empty input or no match returns CCObject.EMPTY_OBJECT_ARRAY.
     */
    public CCObject[]  filterObjects(CCObject[] objects, String[] servers) {

        ArrayList list = new ArrayList();
        if (objects.length>0){
            for(int k=0;k<objects.length;k++ ){
                for (int i = 0; i < servers.length; i++) {
                    String server = servers[i];

                    // The attribute is compared as one whole string, so a value naming several
                    // servers matches only if it equals one entry exactly.
                    if (objects[k].getAttribute("servers").equalsIgnoreCase(server) ){

                        list.add(objects[k]);
                    }
                }
            }
        }

        if (list.size()>0){
            objects= (CCObject[])list.toArray(CCObject.EMPTY_OBJECT_ARRAY);
        } else {
            objects = CCObject.EMPTY_OBJECT_ARRAY;
        }
        return objects;
    }
	public void mouseDragged(MouseEvent e)
	{
	}


	/**
	 * Builds an HTML tooltip from the hovered row's "messageText" attribute, breaking long text
	 * into 50-character lines; a row without that attribute, or a point outside any cell, clears
	 * the tooltip.
	 */
	public void mouseMoved(MouseEvent e)
    {
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());
        if (row > -1 && col > -1)
        {
            CCObject obj = model.getObject(row);
            int lineLength = 50;
            String s = obj.getAttribute("messageText"); //$NON-NLS-1$
            StringBuffer sb = new StringBuffer();
            if (s != null && s.length() > lineLength)
            {
                // The number of lines is length / 50 rounded down, and the last line takes the
                // rest. Example: 120 characters give lines of 50 and 70, split by one <BR>.
                int ind = s.length()/lineLength;
                int off = 0;
                for (int i = 0; i < ind; i++)
                {
                    if (i < ind - 1)
                    {
                        sb.append(s.substring(i*lineLength, ((i+1)*lineLength)));
                        sb.append("<BR>");
                    }
                    else
                    {
                        sb.append(s.substring(i*lineLength));
                    }
                }
            }
            else if (s != null)
            {
                sb.append(s);
            }
            // Text of 50 characters or fewer goes into the HTML wrapper unchanged.
            String s1 = "<html>" + sb + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
            table.setToolTipText(s == null ? null : s1);
        }
        else
        {
            table.setToolTipText(null);
        }
	}

    /**
     * Shows every attribute named in the current table's column list in a modal two-column
     * properties dialog. The local model shadows the frame's model field, so the current table's
     * model is left untouched.
     */
    public void showObjectDetails(CCObject obj)
    {
        // The tags come from the resource key tableName + ".columns", e.g.
        // "table.config_compjobs.columns", and are sorted alphabetically, so the rows appear in
        // name order rather than column order.
        String[] propTags = rf.getStrings(tableName + ".columns");

        if (propTags != null)
        {
            Arrays.sort(propTags);
        }
        final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), rf.getString("config_jobviewer.title.properties"), true);

        PropertiesTableModel model = new PropertiesTableModel(obj, propTags);
        CCJTable properties = new CCJTable("stepproperties", model);
        TableColumnModel columnModel = properties.getColumnModel();

        Enumeration cols = columnModel.getColumns();
        while(cols.hasMoreElements())
        {
            TableColumn column = (TableColumn)cols.nextElement();
            // Every column gets the multi-row renderer so long values can wrap over several lines.
            column.setCellRenderer(new PropertiesTableMultiRowTableRenderer());
        }
        properties.setFocusable(false);
        JPanel bttnPanel = new JPanel();

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);

        JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        });

        JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
        help.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ControlCenterMainApp.getMainApp().displayHelp("jobviewerdetails", e);
            }
        });

        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(11));
        dialog.getContentPane().add(new JScrollPane(properties) , BorderLayout.CENTER);
        dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);

        // Pressing Enter in the dialog triggers close.
        SwingUtilities.getRootPane(dialog).setDefaultButton(close);

        // The dialog is not packed, so it gets 300 by 350 whenever its current size is under 10
        // pixels in either direction.
        if (dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10)
        {
            dialog.setSize(300, 350);
        }

        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }

	/**
	 * Switching tabs through the tab pane fires the change listener, which repoints the current
	 * fields and refreshes the label and buttons; an index equal to the current one changes
	 * nothing.
	 */
	public void setJobType(int i)
    {
	    tp.setSelectedIndex(i);
    }
}
