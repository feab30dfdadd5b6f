/*
 * Shows node configuration jobs in a two-tab internal frame: one tab holds the queued job list and
 * the other the completed job list, and each tab has its own sortable table, model, criteria and
 * filter text. The unsuffixed list, tableName, table, model and criteria fields are aliases. The
 * tab change listener and each table's selection listener point them at the visible tab's set, and
 * the buttons, filter actions and mouse handlers read the tab's data through them. A filter row
 * above the tabs turns dialog criteria into a CCSearch and reloads the visible model through
 * replaceModel. A button row below holds, cancels, starts or releases the selected jobs, shows
 * their steps, or reopens a job's config objects in a create, properties or delete wizard.
 * enableButtons reads the table and model aliases, so it may run only after they are set.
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

import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NodeConfigJobViewer extends CCInternalFrame 
                              implements MouseListener, MouseMotionListener, Constants {

    /**
     * Maps an operation type to the disposition value that makes handleNetmapCRUDWindows mark the
     * wizard object with a "disposition" attribute of "true". For example, operation 0 expects
     * disposition 3, and operations 1 and 3 both expect 2. An operation with no entry is compared
     * against -1.
     */
    public static Map<Integer, Integer> DISP_LOOKUP = new HashMap<Integer, Integer>();

	 static {
	        DISP_LOOKUP.put(0, 3);
	        DISP_LOOKUP.put(3, 2);
	        DISP_LOOKUP.put(1, 2);
	    }

	
	
    private static final Logger logger = Logger.Factory.getLogger(NodeConfigManagerView.class);

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected transient ImageLoader im = ImageLoader.getInstance();

    private ControlCenterProxy cc = ControlCenterProxy.getInstance();
	DateTimePreference pref = DateTimePreference.getInstance();
	
	//job type
	public static int QUEUED_JOB_TYPE		= 0;
	/**
	 * These values double as tab indices, because buildTabbedPane adds the queued tab first and
	 * the completed tab second. That is why the code compares tp.getSelectedIndex() directly
	 * against them.
	 */
	public static int COMP_JOB_TYPE			= 1;
	
	//job type selected in tab
	int jobType				= 0;
	
	//gui model table stuff
    protected CCJSortableTable table, table1, table2;
	/**
	 * Suffix 1 belongs to the queued tab and suffix 2 to the completed tab. The unsuffixed field
	 * is an alias that is re-pointed on every tab change and on every selection change in the
	 * visible tab.
	 */
	protected CCSearchTableModel model, model1, model2;
	/**
	 * Holds the array from model.getObjects(). The hold, start and cancel actions refresh it on
	 * each click before they index it with the selected row numbers.
	 */
	private CCObject[] modelObjects;
	
	//the actual job objects
	CCOrderedList list, list1, list2;
	//i18n stuff
	String tableName, tableName1, tableName2 = "";
		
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
	 * Each icon button's preferred width is multiplied by this factor, which narrows the icon
	 * buttons in the filter row and the button row.
	 */
	private final double BUTTON_SCALING						= 0.70;
	
	/**
	 * Set to the visible tab's table name whenever the aliases are re-pointed. It is passed to
	 * FilterCriteriaDialog, buildFilterTitle and ListingFilterView, so the filter follows the
	 * current tab.
	 */
	private String criteriaType 	= "nodeConfig";
	/**
	 * Copied once from the initial criteriaType and never changed afterwards. buildFilterPanel
	 * uses it only for the label text shown before any filter is applied.
	 */
	private String type 			= criteriaType;
	
	/**
	 * Label criteria for the visible tab. The filter action stores a dialog result here and also
	 * in criteria1 or criteria2, so each tab gets back its own criteria when it is selected again.
	 */
	private List criteria 				= new ArrayList();
	private List criteria1				= new ArrayList();
	private List criteria2				= new ArrayList();
	
	/**
	 * The single search object that the filter and clear actions build, and that replaceModel
	 * applies to whichever model is currently aliased.
	 */
	private CCSearch search, search1, search2;  
	
	private JLabel filterLabel;
	private JPanel filterPanel;
	
	/**
	 * Filter label text for the visible tab. The suffixed copies keep each tab's text, so the tab
	 * change listener can restore the label.
	 */
	private String filterText, filterText1, filterText2;
	
	//user who is restricted is processed differently
	private CCUser ccuser;
	private String[] serverIds;
	/**
	 * When true, replaceModel does not hand the search to the model. Instead it filters the list's
	 * children locally against serverIds.
	 */
	private boolean isServerRestricted;
	
	CCJob selJob;
	
	//tab between queued and completed
	JTabbedPane tp;
	
   
	/**
	 * Creates a new <code>NodeConfigJobViewer</code> instance.
	 * 
	 * @param type
	 *            an <code>int</code> value - type of job queue to monitor
	 */
	public NodeConfigJobViewer(int type) {
		// The four true flags ask the frame to be resizable, closable, maximizable and
		// iconifiable. "nodeconfigmgr" is passed through to CCInternalFrame as it stands.
		super(rf.getString("configjobviewer.title"), true, true, true, true,
				"nodeconfigmgr");
		jobType = type;
		// The user's server ids and restriction flag must be read before buildTabbedPane runs,
		// because buildPanel passes both of them into each tab's model.
		ccuser = cc.getUser();
		serverIds = ccuser.getServerIds();
		isServerRestricted = ccuser.isRestricted();
		
		buildTabbedPane();

	}


	/**
	 * Initializes list, table name and criteria type
	 */
	protected void init() {
		 // Points only the unsuffixed aliases at the list and table name that buildPanel would use
		 // for jobType. If jobType is neither 0 nor 1, list and tableName keep their previous
		 // values.
		 if (jobType == QUEUED_JOB_TYPE) {
	            this.list = cc.getConfigQueuedJobsList();
	            this.tableName = "table.config_queuedjobs";
	        } else if (jobType == COMP_JOB_TYPE) {
	            this.list = cc.getConfigCompJobsList();
	            this.tableName = "table.config_compjobs";
	        }
        // criteriaType follows tableName here, just as it does each time the aliases are
        // re-pointed elsewhere.
        criteriaType = tableName;
	}

	/**
	 * Cleans up listeners for both the queued and completed job tab
	 *
	 */
	public void cleanup(){
		// Each tab's model was registered as a listener on its own job list, so both must be
		// detached. The null checks skip a tab whose list or model was never created.
		super.cleanup();
		if (list1 != null && model1 != null) {
			list1.removeListener(model1);
		}
		if (list2 != null && model2 != null) {
            list2.removeListener(model2);
        }
	}
	
	
	/**
	 * builds tabbed pane - tab information changes when selected
	 *
	 */
	protected void buildTabbedPane(){
		//create tabs and panels
		tp = new JTabbedPane();
		// Both panels are built first, which creates list1/list2, model1/model2 and table1/table2
		// before any alias is pointed at them.
		JPanel queuedPanel = buildPanel(QUEUED_JOB_TYPE);
		JPanel compPanel = buildPanel(COMP_JOB_TYPE);
		tp.addTab(rf.getString("queuedjobviewer.label"), queuedPanel);
		tp.addTab(rf.getString("compjobviewer.label"), compPanel);
		
		// Selects the tab for the constructor's type, so the type must be 0 or 1. The change
		// listener is not yet attached at this point, so the aliasing just below sets up the
		// starting tab by hand.
		tp.setSelectedIndex(jobType);
		
		//default tab
		if (tp.getSelectedIndex() == 0){
			//queued job
			jobType = QUEUED_JOB_TYPE;
			// The aliases must be set at this point because setupObjectBttnPanel ends by calling
			// enableButtons, which reads table and model. Without this step that call would run
			// against null fields.
			this.list = this.list1;
			this.tableName = this.tableName1;
	            this.table = this.table1;
	            this.model = this.model1;
            criteriaType = tableName;
			criteria = criteria1;
			
		}else{
			//comp job
			jobType = COMP_JOB_TYPE;
            this.list = this.list2;
            this.tableName = this.tableName2;
	            this.table = this.table2;
	            this.model = this.model2;
            criteriaType = tableName;
			criteria = criteria2;
		}
		
		//add tabled pane to container
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(tp, BorderLayout.CENTER);
		
		// The filter row and the button row are shared by both tabs, so they sit outside the
		// tabbed pane and are built only once here.
		buildFilterPanel();
		setupObjectBttnPanel();
		contentPane.add(filterPanel, BorderLayout.NORTH);
		contentPane.add(objectBttnPanel, BorderLayout.SOUTH);
		
		// Re-points every alias to the newly selected tab and restores that tab's filter label, so
		// the shared buttons and filter actions then act on the visible table.
		tp.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt){
				if (tp.getSelectedIndex() == 0){
					//queued job
					jobType = QUEUED_JOB_TYPE;
					NodeConfigJobViewer.this.list = NodeConfigJobViewer.this.list1;
					NodeConfigJobViewer.this.tableName = NodeConfigJobViewer.this.tableName1;
					NodeConfigJobViewer.this.table = NodeConfigJobViewer.this.table1;
					NodeConfigJobViewer.this.model = NodeConfigJobViewer.this.model1;
					criteriaType = tableName;
					criteria = criteria1;
					// A tab that has never been filtered has no text stored yet, so the "no
					// filter" label is stored and shown instead.
					if (filterText1 == null){
						filterText1 = rf.getString("label.filterNoneFull");
					}
					filterLabel.setText(filterText1);
				}else{
					//comp job
					jobType = COMP_JOB_TYPE;
					NodeConfigJobViewer.this.list = NodeConfigJobViewer.this.list2;
					NodeConfigJobViewer.this.tableName = NodeConfigJobViewer.this.tableName2;
					NodeConfigJobViewer.this.table = NodeConfigJobViewer.this.table2;
					NodeConfigJobViewer.this.model = NodeConfigJobViewer.this.model2;
					criteriaType = tableName;
					criteria = criteria2;
					if (filterText2 == null){
						filterText2 = rf.getString("label.filterNoneFull");
					}
					filterLabel.setText(filterText2);
					
				}
				
				// Re-checks the buttons against the newly visible table's selection. Without this
				// call, the buttons would keep the enabled state they had for the other tab.
				enableButtons();
			}
		});
	}
	
	
	/**
	 * Builds the table and model for the current job list
	 * 
	 */
	protected void build() {
		
		// Builds a single table from the current aliases, using an empty model when list is null.
		// It then replaces the frame content with that table plus freshly built filter and button
		// rows.
		if (list != null) {
			model = new CCSearchTableModel(tableName, list);
			model.setComparator(ComparatorFactory.getComparator("id", false));
			// Limits the model to the current user's server ids, just as buildPanel does for each
			// tab.
			model.filterServers(serverIds);
		}else{
			model = new CCSearchTableModel(tableName);
			model.setComparator(ComparatorFactory.getComparator("id", false));
			model.filterServers(serverIds);
		}
		model.setSortable(true);
		// The CCJSortableTable is given the same name as its model, so both use the same table
		// name.
		table = new CCJSortableTable(tableName, model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						enableButtons();
					}
				});

		// The 10-pixel gaps match the panels that buildPanel creates for each tab.
		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.add(new JScrollPane(table), BorderLayout.CENTER);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(main, BorderLayout.CENTER);
		
		buildFilterPanel();
		setupObjectBttnPanel();
		contentPane.add(filterPanel, BorderLayout.NORTH);
		contentPane.add(objectBttnPanel, BorderLayout.SOUTH);

		addFindPanel(table);

		// The title key is built from jobType: 0 gives "configjobviewer0.title" and 1 gives
		// "configjobviewer1.title". The filter dialog title uses the same key.
		setTitles(rf.getString("configjobviewer" + jobType + ".title"), "");
	}
	
	
	/**
	 * Builds the proper panel for the list type 
	 * 
	 * @param type of the list
	 */
	protected JPanel buildPanel(int type){
		// Builds one tab: the type picks the job list and table name, and a sorted,
		// server-filtered model and a multi-select table are then built over them. The tab's
		// suffixed fields are filled in as a side effect, and the panel is returned with the table
		// in a scroll pane.
		JPanel main;
        if (type == QUEUED_JOB_TYPE) {
            list1 = cc.getConfigQueuedJobsList();
            tableName1 = "table.config_queuedjobs";
            // Passing list1 to the model ties the model to that list. cleanup later removes model1
            // from list1 as a listener.
            model1 = new CCSearchTableModel(tableName1, list1);
            
            model1.setSortable(true);
            
            model1.setComparator(ComparatorFactory.getComparator("id", false));
            
			// filterServers limits the model to the user's server ids, and the restriction flag is
			// passed to the model as well.
			model1.filterServers(serverIds);
			model1.setisServerRestricted(isServerRestricted);
            
            table1 = new CCJSortableTable(tableName1, model1);
            table1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table1.addMouseListener(this);
            table1.addMouseMotionListener(this);
            table1.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            // Selection changes in the hidden tab's table are ignored here.
                            // Without this guard, they could point the aliases at a table the user
                            // cannot see.
                            if (tp.getSelectedIndex() != QUEUED_JOB_TYPE) {
                                return;
                            }
                            enableButtons();
                            // This step repeats the change listener's re-pointing, so the aliases
                            // match the tab whose selection just changed.
                            NodeConfigJobViewer.this.list = NodeConfigJobViewer.this.list1;
                        	NodeConfigJobViewer.this.tableName = NodeConfigJobViewer.this.tableName1;
                            NodeConfigJobViewer.this.table = NodeConfigJobViewer.this.table1;
                            NodeConfigJobViewer.this.model = NodeConfigJobViewer.this.model1;
                            criteriaType = tableName;
                            criteria = criteria1;
                        }
                    });
            
            // The table is packed only when the user profile has no saved value under
            // "table.config_queuedjobs..columns", or when the stored value equals that key string
            // itself. Any other stored value leaves the columns as CCJSortableTable set them.
            if (    (rf.getUserProfile().get(tableName1 + ".." + "columns") == null)
                    || (rf.getUserProfile().get(tableName1 + ".." + "columns").equals(tableName1 + ".." + "columns"))) {
            table1.packTable();
            }
            
            main = new JPanel(new BorderLayout(10, 10));
            main.add(new JScrollPane(table1), BorderLayout.CENTER);
            
        } else if (type == COMP_JOB_TYPE) {
            // This branch mirrors the queued branch above, using the completed job list and the
            // "table.config_compjobs" names.
            list2 = cc.getConfigCompJobsList();
            tableName2 = "table.config_compjobs";
            model2 = new CCSearchTableModel(tableName2, list2);
            
            model2.setSortable(true);
            
            model2.setComparator(ComparatorFactory.getComparator("id", false));
            
           
			model2.filterServers(serverIds);
			model2.setisServerRestricted(isServerRestricted);

            table2 = new CCJSortableTable(tableName2, model2);
            table2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table2.addMouseListener(this);
            table2.addMouseMotionListener(this);
            table2.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            if (tp.getSelectedIndex() != COMP_JOB_TYPE) {
                                return;
                            }
                            enableButtons();
                            NodeConfigJobViewer.this.list = NodeConfigJobViewer.this.list2;
                        	NodeConfigJobViewer.this.tableName = NodeConfigJobViewer.this.tableName2;
                            NodeConfigJobViewer.this.table = NodeConfigJobViewer.this.table2;
                            NodeConfigJobViewer.this.model = NodeConfigJobViewer.this.model2;
                            criteriaType = tableName;
                            criteria = criteria2;
                        }
                    });
            
            if (    (rf.getUserProfile().get(tableName2 + ".." + "columns") == null)
                    || (rf.getUserProfile().get(tableName2 + ".." + "columns").equals(tableName2 + ".." + "columns"))) {
            table2.packTable();
            }
            
            main = new JPanel(new BorderLayout(10, 10));
            main.add(new JScrollPane(table2), BorderLayout.CENTER);
            
        } else {
        	// Any type other than 0 or 1 builds nothing and returns null.
        	main = null;
		}
        
        return main;
	}
	
	
	/**
	 * Build filter button panel
	 * 
	 */
	protected void buildFilterPanel(){
		exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The table field is read at click time, not when the button is built, so the PDF
                // export uses whichever tab's table is currently aliased.
                new ExportPDFAction(table).actionPerformed(e);
            }
        });
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        // The compound assignment truncates the result to an int. For example, a preferred width
        // of 33 becomes 23, because 33 × 0.70 = 23.1.
        dim.width *= BUTTON_SCALING;
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));

		filterAction = new CCJButton (im.getImageIcon(rf.getString("icon.filter")));
		dim = filterAction.getPreferredSize ();
		dim.width *= BUTTON_SCALING;
		filterAction.setPreferredSize (dim);
		filterAction.setMaximumSize (dim);
		filterAction.setToolTipText(rf.getString("tooltip.filter"));
		filterAction.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				
				// Here title refers to the frame's own title field, not the local title declared
				// further down. That local variable is not yet in scope inside this listener.
				FilterCriteriaDialog filterDialog = new FilterCriteriaDialog (
	                        ControlCenterMainApp.getMainApp(), rf.getString("label.filter") + "- " + rf.getString("configjobviewer" + jobType + ".title"), criteriaType, title, criteria);
	                filterDialog.createDialog();
	                filterDialog.setSize(450, 300);
	                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp ());
	                filterDialog.setVisible (true);

	                // Nothing changes if the dialog is cancelled. The criteria, search, model and
	                // label all stay as they were.
	                if (filterDialog.hitOk) {
	                    // The label criteria are stored for the visible tab, while the key
	                    // criteria from the dialog are the ones turned into the search.
	                    criteria = filterDialog.labelCriteria;
	                    if (tp.getSelectedIndex() == QUEUED_JOB_TYPE){
	                    	criteria1 = criteria;
	                    }else{
	                    	criteria2 = criteria;
	                    }
	                    List keyCriteria = filterDialog.criteria;
	                    filterDialog.dispose();
	                    try{
	                    	// The existing search object is cleared and refilled, not replaced. An
	                    	// invalid criterion raises InvalidSearchCriteriaException, which skips
	                    	// both the model reload and the label update.
	                    	search = createCCSearchCriteria(keyCriteria, search);
							replaceModel();
							// The filter text is rebuilt from the new search, then stored for the
							// visible tab so the change listener can show it again later.
							filterText = buildFilterTitle(search, criteriaType,
									ListingFilterView.getCCObjectLabel(criteriaType), false,
									new CCObject[0]);
							if (tp.getSelectedIndex() == QUEUED_JOB_TYPE){
								filterText1 = filterText;
							}else{
								filterText2 = filterText;
							}
							filterLabel.setText(filterText);
	                    }catch (InvalidSearchCriteriaException ex){
	                    	JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
	                    			rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	                    }
	                }
			}
		});

		clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
		// dim still holds the scaled size of the filter button, so the clear button gets exactly
		// the same size.
		clearFilterAction.setPreferredSize(dim);
		clearFilterAction.setMaximumSize(dim);
		clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
		clearFilterAction.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// An empty new search replaces the shared one. replaceModel then reloads the
				// visible model with no criteria applied.
				search = CCSearchFactory.createSearch();
				replaceModel();
				filterText = buildFilterTitle(search, criteriaType,
						ListingFilterView.getCCObjectLabel(criteriaType), false,
						new CCObject[0]);
				if (tp.getSelectedIndex() == QUEUED_JOB_TYPE){
					filterText1 = filterText;
				}else{
					filterText2 = filterText;
				}
				filterLabel.setText(filterText);
				 
			}
		});
		
		filterLabel = new JLabel();
		// At construction search is still null and type is "nodeConfig". If buildFilterTitle
		// returns null or an empty string for that, the label falls back to the "no filter" text.
		String title = buildFilterTitle(search, type,
				ListingFilterView.getCCObjectLabel(type), false,	new CCObject[0]);
		filterLabel
				.setText(((title != null) && (title.length() > 0)) ? title : rf
						.getString("label.filterNoneFull"));
		
		// A left-aligned flow with a 5-pixel vertical gap holds one horizontal box. In that box,
		// 10-pixel struts separate the export, clear and filter buttons and the label.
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
	 * Initializes the button actions
	 *  
	 */
	protected void setupObjectBttnPanel()
    {
        // Set up action buttons
        viewSteps = new JButton(rf.getString("button.viewSteps"));
        // The step viewer uses only the lead selected row, even when several rows are selected.
        viewSteps.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CCObject selObj = (CCObject) model.getObject(table.getSelectedRow());
                if (selObj instanceof CCJob)
                    StepViewerLauncher.launchStepSummaryViewer((CCJob) selObj);
            }
        });
        viewSteps.setToolTipText(rf.getString("button.viewSteps.tooltip"));
        
        hold = new JButton(rf.getString("button.hold"));
        hold.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every selected row index is used directly as an index into the array from
                // getObjects. Each job found is passed to holdOrCancelJob with true, and jobs that
                // are already held are skipped inside that method.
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
        
        
        start = new JButton(rf.getString("button.start"));
        // The button starts disabled, and the enableButtons call at the end of this method then
        // sets its real state from the selection.
        start.setEnabled(false);
        start.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	int[] selection = table.getSelectedRows();
                // Each selected row that holds a CCJob is released or submitted again, one job
                // after another in selection order.
                modelObjects = model.getObjects();
                for (int i : selection)
                {
	                CCObject selObj = modelObjects[i];
	                if (selObj != null && selObj instanceof CCJob)
	                {
	                	startOrReleaseJob((CCJob)selObj);
	                }
                }
            }
        });
        start.setToolTipText(rf.getString("tooltip.jobstart"));
        
        cancel = new JButton(rf.getString("button.cancelJob"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // This action works like hold but passes false, so each selected job goes through
                // the cancel branch of holdOrCancelJob.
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
            
        // Opens the wizard for the lead selected job. enableButtons keeps this button disabled
        // unless the job has exactly one config object and is not of operation type 2, 7, 8, 9 or
        // 10.
        props = new JButton(im.getImageIcon(rf.getString("icon.properties")));
        Dimension dim = props.getPreferredSize();
        dim.width *= BUTTON_SCALING;
        props.setPreferredSize(dim);
        props.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CCObject selObj = (CCObject) model.getObject(table.getSelectedRow());
                if (selObj instanceof CCJob)
                    launchCRUDWindow((CCJob)selObj);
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
			public void actionPerformed (ActionEvent e) {
				// The help topic is chosen from jobType at click time, so it follows the visible
				// tab.
				String helpId = (jobType == QUEUED_JOB_TYPE) ? "queuedjobviewer" : "completedjobviewer";
				ControlCenterMainApp.getMainApp().displayHelp(helpId, e); 
			}
        });
        help.setToolTipText(rf.getString("tooltip.help"));
                
        
        // The layout passed to the constructor is replaced at once by a horizontal BoxLayout. The
        // leading glue pushes every button to the right edge.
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
        
        // The first call, made with nothing selected, disables every action button except help.
        enableButtons();
    }
	
	/**
	 * Enables/disables buttons based on job operation type and/or status 
	 * 
	 */
	protected void enableButtons()
	{
		// Decides every action button from the lead selected row of the aliased table. With no
		// selection, or a row with no object, viewSteps, hold, start, cancel and props are all
		// disabled.
		int row = table.getSelectedRow();
        if (row < 0) {
        	viewSteps.setEnabled(false);
            hold.setEnabled(false);
            start.setEnabled(false);
            cancel.setEnabled(false);
            props.setEnabled(false);
            return;
        }

        // The row's object is cast to CCJob, because the tables built by buildPanel hold job
        // lists.
        CCJob job = (CCJob) model.getObject(row);
        if (job == null)
        {
        	viewSteps.setEnabled(false);
            hold.setEnabled(false);
            start.setEnabled(false);
            cancel.setEnabled(false);
            props.setEnabled(false);
            return;
        }
        
        // The status first sets all five buttons, and the operation type and object count can then
        // only switch start and props off. A status outside 0 to 4 leaves each button as it was
        // before this call, apart from those later switch-offs.
        int status = job.getJob().getStatus();
        int op = job.getJob().getOperationType();
        
        // For example, a job with status 1 and operation type 0 with one config object gets view
        // steps, start, cancel and properties, with hold disabled. The same status with operation
        // type 2 would also lose start and properties.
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
		
        //disable start and properties for this operation type
        if (op == 2){
        	start.setEnabled(false);
        	props.setEnabled(false);
        }
        //disable properties for these operation types
        if(op == 7 ||
           op == 8 ||
           op == 9){
        	props.setEnabled(false);
        }
        if(op == 10) {
        	props.setEnabled(false);        	
        }
        
        //disable properties unless exactly one obj
        if (job.getJob().getObjects().size() != 1){
			// This check applies to every status and operation type: properties stays enabled only
			// when the job carries exactly one config object.
			props.setEnabled (false);
		}
	}
	
	
	/**
	 * Holds or cancels the job
	 * 
	 * @param holdOrCancel
	 *            true to hold the job, false to cancel it
	 */
	private void holdOrCancelJob(boolean holdOrCancel, CCJob job)
	 {
	     // A hold is sent only for a job that is not already held. A CCException is shown in an
	     // error dialog, and the other selected jobs are still processed.
	     if (holdOrCancel) {
	         if (!job.getJob().isHeld()) {
	             try {
	                 cc.getAgent().holdJob(job.getJob());
	             } catch (CCException e) {
	                 com.obbenor.scc.client.gui.util.CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf
	                         .getString("error.title"), JOptionPane.OK_OPTION);
	             }
	         }
	     } else {
	         // A held or running job is cancelled directly.
	         if (job.getJob().isHeld() || job.getJob().isRunning()) {
	             try {
	                 cc.getAgent().cancelJob(job.getJob().getJobID());
	             } catch (CCException e) {
	                 com.obbenor.scc.client.gui.util.CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf
	                         .getString("error.title"), JOptionPane.OK_OPTION);
	             }
	         } else if (job.getJob().getStatus() == 3) {
	             // A job with status 3 that is neither held nor running is held first and then
	             // cancelled. If the hold fails, the exception skips the cancel as well. Any other
	             // status makes cancel do nothing.
	             try {
	                 if (!job.getJob().isHeld()) {
	                     cc.getAgent().holdJob(job.getJob());
	                 }
	                 cc.getAgent().cancelJob(job.getJob().getJobID());
	             } catch (CCException e) {
	                 com.obbenor.scc.client.gui.util.CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf
	                         .getString("error.title"), JOptionPane.OK_OPTION);
	             }
	         }
	     }
	 }
	
	/**
	 * Releases a held job, otherwise submits it again as a new job
	 * 
	 * @param obj a <code>CCJob</code> value - job to be started
	 */
	 @SuppressWarnings("unchecked")
		private void startOrReleaseJob(CCJob obj) {
	        // A held job is released. Any other job is submitted again through
	        // NodeConfigUtils.submitJob. If the Job is null, nothing happens.
	        Job job = obj.getJob();
	        if (obj.getJob() != null) {
	            if (job.isHeld()) {
	                try {
	                    // On failure, the error is both logged and shown in a dialog.
	                    cc.getAgent().releaseJob(job.getJobID());
	                } catch (CCException e) {
	                	logger.error(e);
	                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"),
	                            JOptionPane.OK_OPTION);
	                }
	            } else {
	                try {
	                	// The job is submitted again as a new job. This job's state is not
	                	// changed.
	                	JobID jobId = NodeConfigUtils.submitJob(obj);
	                	
	                	// A modal StartNodeConfigJobDialog is shown only when submitJob returns a
	                	// JobID. A null id means no dialog appears.
	                	if (jobId != null) {
	                		StartNodeConfigJobDialog startDialog = new StartNodeConfigJobDialog(
	            	                ControlCenterMainApp.getMainApp(), true, jobId);
	            	        startDialog.pack();
	            	        startDialog.setResizable(false);
	            	        startDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
	            	        startDialog.setVisible(true);
	                	}
	                } catch (CCException e) {
	                	logger.error(e);
	                    com.obbenor.scc.client.gui.util.CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e,
	                            rf.getString("error.title"), JOptionPane.OK_OPTION);
	                }
	            }
	        }
	    }

	 /**
	  * Returns the job's config objects as an array. It returns null when the object is not a
	  * CCJob or the job has no object list.
	  */
	 private ConfigObject[] getConfigObjectsFromJob(CCObject obj) {
	        if (obj instanceof CCJob) {
	            Job job = ((CCJob) obj).getJob();
	            List<ConfigObject> list = job.getObjects();
	            
	            if (list != null) {
	            	// List.toArray returns a new array, so the caller gets an array separate from
	            	// the job's list.
	            	return (ConfigObject[]) list.toArray(new ConfigObject[0]);
	            }
	        }
	        
	        // A null result makes launchCRUDWindow open nothing.
	        return null;
	    }
	 
	/**
	 * Launch the appropriate create/update/delete wizard with the previously 
	 * submitted job data applied to it.
	 * 
	 * @param obj job CCObject 
	 */
	@SuppressWarnings("unchecked") 

	private void launchCRUDWindow(CCJob obj) {
		
		// Gathers the operation, disposition, server ids and config objects, and opens a wizard
		// only when at least one config object is present.
		int operation = obj.getJob().getOperationType();
		
		int disposition = obj.getJob().getDisposition();
		
        // The server id collection is turned into an array, which handleNetmapCRUDWindows both
        // joins with commas and stores on the wizard object.
        String servers[] = (String[]) obj.getJob().getServerIDs().toArray(new String[0]);
        ConfigObject[] configObjects = this.getConfigObjectsFromJob(obj);
        
        if (configObjects != null && configObjects.length > 0) {
        	handleNetmapCRUDWindows(servers, operation, configObjects, disposition, obj);
        }
	}

	
	/**
	 * Wraps the first config object in the CCObject type matching its type code, tags it with the
	 * servers, the job and possibly the disposition flag, and launches a modal wizard chosen by
	 * the operation type.
	 */
	@SuppressWarnings("unchecked")
	private void handleNetmapCRUDWindows(String[] servers, int operation, ConfigObject[] configObjects, 
			int disposition, CCJob job) {
		//join the server ids with commas
		StringBuffer sb = new StringBuffer();
		// Joins the ids with commas and no trailing comma. For example, ["A","B","C"] gives
		// "A,B,C", and an empty array gives "".
		for (int i=0; i<servers.length; i++) {
			sb.append(servers[i]);
			if(i < servers.length-1) {
				sb.append(",");
			}
		}
		String serverIds=sb.toString();
		CCObject ccObj = null;
    	// Only the first config object decides the wrapper class, whatever the others hold.
    	int objectType = configObjects[0].getType();
    	if (objectType == 0) {
    		ccObj = new CCNetmapNode(null, configObjects[0]);
    	} else if (objectType == 2) {
    		ccObj = new CCNetmapCommPath(null, configObjects[0]);
    	} else if (objectType == 1) {
    		ccObj = new CCNetmapMode(null, configObjects[0]);
    	} else if (objectType == 3) {
    		ccObj = new CCInitParms(null, configObjects[0]);
    	} else if (objectType == 7) {
    		ccObj = new CCSecurePlusKeyCert(null,configObjects[0]);
    	} else if(objectType == 8) {
    		ccObj = new CCSecurePlusTrustedCert(null,configObjects[0]);
    	} else if(objectType == 10) {
    		ccObj = new CCSecurePlusNode(null,configObjects[0]);
    	} else if (objectType == 5) {
    		ccObj = new CCUserProxies(null, configObjects[0]);
    	} else if (objectType == 4) {
    		ccObj = new CCNodeAuth(null, configObjects[0]);
    	}
    	// The full server id array is stored under "config_nodes". The comma-joined string is used
    	// only by the delete wizard.
    	ccObj.getAttributes().put("config_nodes", servers);
    	 // For example, operation 0 with disposition 3 sets the flag, because DISP_LOOKUP maps 0
    	 // to 3. Operation 2 has no entry, so it is compared with -1.
    	 if(disposition == (DISP_LOOKUP.get(operation) == null ? -1 : DISP_LOOKUP.get(operation).intValue()))
    	 {
    		 ccObj.setAttribute("disposition", "true");
    	 }
    	 
    	 // The original job is stored under "ccjob", next to the config object, for the wizard to
    	 // use.
    	 ccObj.getAttributes().put("ccjob", job);
         boolean isTemplate = false;
    	// Operations 0 and 3 open a wizard only when there is exactly one config object. Operation
    	// 1 opens one for any count, and any other operation opens nothing.
    	if(operation == 0 && configObjects.length == 1){
    		 NodeConfigCRUDLauncher.launchNodeConfigAddWizardForCreate(new CCDialog(ControlCenterMainApp.getMainApp(), true), ccObj, objectType, isTemplate);   		
    	}else if(operation == 3 && configObjects.length == 1){
    		NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(ControlCenterMainApp.getMainApp(), true), ccObj, false, objectType, isTemplate);   		
    	} else if(operation == 1){
    		// The delete wizard receives only the first config object's ID, even when the job
    		// holds several.
    		String configIds[] = new String[]{configObjects[0].getID()};  
    		NodeConfigCRUDLauncher.launchNodeConfigAddWizardForDelete(new CCDialog(ControlCenterMainApp.getMainApp(), true), serverIds, configIds, objectType, isTemplate, job);   		
    	}
	}
	
	
	private JobID submitJob(CCJob obj) {
		int operation = obj.getJob().getOperationType();
        String servers[] = (String[]) obj.getJob().getServerIDs().toArray(new String[0]);
        ConfigObject[] configObjects = this.getConfigObjectsFromJob(obj);
        JobID newJobId = null;
        
        if (configObjects != null && configObjects.length > 0) {
        	int disp = obj.getJob().getDisposition();
        	
        	List serverIds = new ArrayList();
        	for (int i=0; i<servers.length; i++) {
        		serverIds.add(servers[i]);
        	}
			try {
				if(operation == 0 && configObjects.length == 1){
					newJobId = cc.getAgent().create(serverIds, configObjects[0], disp, false);
			    }else if(operation == 3 && configObjects.length == 1){
			    	newJobId = cc.getAgent().update(serverIds, configObjects[0], disp, false);
			    } else if(operation == 1){
			    	List configIds = new ArrayList();
			    	for (int i=0; i<configObjects.length; i++) {
			    		configIds.add(configObjects[i].getID());
			    	}
			    	newJobId = cc.getAgent().delete(serverIds, configObjects[0].getType(), configIds, disp, false);
			    } 
			    return newJobId;
			} catch (CCException ex) {
				logger.error(ex);
				com.obbenor.scc.client.gui.util.CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),
		                 ex.getMessage(), ex.getFullMsg(), rf.getString("problemSubmittingJob.title"),
		                 JOptionPane.OK_OPTION);
			}
			
        }
        
		return null;
	}
	

	
	/**
	 * Each criterion is an ArrayList of key, operation name and value, and entries with any other
	 * size are skipped. A null search is replaced by a new one, and a null criteria list returns
	 * the search unchanged.
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
	    if (search == null) {
	        search = CCSearchFactory.createSearch();
	    }
	    
	    if (criteria != null) {
	        // Earlier criteria are cleared, so the search holds only what this call adds.
	        search.clearAllCriteria();
	        for (Iterator it = criteria.iterator(); it.hasNext();) {
	            ArrayList crit = (ArrayList) it.next();
	            // A String value is split on '|' into parameters, while a ListItem value is split
	            // on its id.
	            if (crit.size() == 3) {
	                Object paramVal = crit.get(2);
	                String[] params = null;
	                if (paramVal instanceof String) {
	                    // alert values are separated by '|' instead of ','
	                    if (isAlertKey((String) crit.get(0))) {
	                        // For the "alert" key, commas become '|'. For example, "a,b" becomes
	                        // "a|b", which splits into the tokens "a" and "b", and each token is
	                        // then mapped through ReportsWizard.fieldIdMap.
	                        paramVal = ((String) paramVal).replace(',', '|');
	                    }
	                    
	                    StringTokenizer st = new StringTokenizer((String) paramVal, "|");
	                    params = new String[st.countTokens()];
	                    // An empty or separator-only string yields no tokens, so a single empty
	                    // parameter is passed instead of an empty array.
	                    if (st.countTokens() == 0) {
	                        params = new String[1];
	                        params[0] = "";
	                    }
	                    int i = 0;
	                    while (st.hasMoreTokens()) {
	                        params[i] = getParamValue((String) crit.get(0), st.nextToken());
	                        i++;
	                    }
	                } else if (paramVal instanceof ListItem) {
	                    // The ListItem's id is split on '|', and here the second element of the
	                    // criterion is the key given to getParamValue.
	                    StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
	                    params = new String[st.countTokens()];
	                    int i = 0;
	                    while (st.hasMoreTokens()) {
	                        params[i] = getParamValue((String) crit.get(1), st.nextToken());
	                        i++;
	                    }
	                }
	                // The operation name is turned into a search operation by
	                // CCObjectSearch.getOperation. A value that is neither a String nor a ListItem
	                // passes null parameters.
	                search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
	            }
	        }
	    }
	    return search;
	}
	
	   /**
	    * Only "alert" keys are mapped through ReportsWizard.fieldIdMap. Every other key keeps the
	    * user's value unchanged.
	    */
	   private String getParamValue(String key, String userVal) {
	        String val = userVal;
	        if (isAlertKey(key)) {
	            val = (String) ReportsWizard.fieldIdMap.get(userVal);
	        }
	        return val;
	    }
	    
	    /**
	     * The null check lets a missing key count as not an alert key.
	     */
	    private boolean isAlertKey(String key) {
	        return (key != null && key.equals("alert"));
	    }
	
	
	/**
     * Selects given object in job table when launched for tracking
     * 
     * @param job a <code>CCObject</code> value
     */
    public void selectJob(CCObject job) {
        // Looks the job up in the aliased model, so it searches only the visible tab's table. A
        // row of -1 means the job is not listed, and nothing changes.
        if (job != null) {
        	int row = model.getRowNumber(job);
        	
            if (row != -1) {
                table.getSelectionModel().setSelectionInterval(row, row);
                // Scrolls to column 0 of the newly selected row so the row comes into view.
                table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
                table.repaint();
            }
        }
    }

	/**
	 * Double click to view all properties of job
	 * 
	 * @param e a <code>MouseEvent</code> value - via double click
	 */
    public void mouseClicked(MouseEvent e)
    {
        // Only double clicks count. The row comes from the aliased table, which is the visible
        // one, since the hidden tab's table cannot be clicked.
        if (e.getClickCount() == 2)
        {
            // rowAtPoint gives -1 below the last row, and such clicks are ignored.
            int row = table.rowAtPoint(e.getPoint());
            
            if (row > -1)
            {
                CCObject obj = (CCObject) model.getObject(row);
                showObjectDetails(obj);
            }
        }
    }


    /**
     * These MouseListener callbacks have no job to do here and are empty.
     */
    public void mouseEntered(MouseEvent e)
    { //do nothing
    }
    public void mouseExited(MouseEvent e)
    { //do nothing
    }
    public void mousePressed(MouseEvent e)
    { //do nothing
    }
    public void mouseReleased(MouseEvent e)
    { //do nothing
    }

    
	/**
	 * Brings up the properties window of the selected job
	 * 
	 * @param row an <code>int</code>
	 */
	private void showProperties(int row) {

		CCObject selObj = (CCObject) model.getObject(
				table.getSelectedRow());
		if (selObj instanceof CCJob) {
			  launchCRUDWindow((CCJob) selObj);
		}
	}
	
	
	/**
	 * Replaces table model data 
	 * 
	 */
	public void replaceModel() {
		// Reloads the aliased model from its whole job list. filtered is true when the search had
		// to be created here or already holds criteria, and false for an existing empty search.
		model.clear();

		boolean filtered = false;
		CCObject[] objects;
		if (search == null) {
			search = CCSearchFactory.createSearch();
			filtered = true;
		} else {
			filtered = search.getCriteria().size() > 0 ? true : false;
		}
		// A restricted user's objects are filtered by server here, and no search is handed to the
		// model. An unrestricted user's model gets the search and the full list.
		if (isServerRestricted) {
			model.setSearch(null);          	
			objects = filterObjects((CCObject[]) list.getChildren().toArray(new CCObject[0]), serverIds);
			model.setObjectListInBackGround(objects, filtered);
		}else{
			model.setSearch(search);
			model.setObjectListInBackGround((CCObject[]) list.getChildren().toArray(new CCObject[0]), filtered);
		}
			
	}

	/**
	 * Filters resultant objects when search/filter was performed
	 *  
	 * @param objects a <code>CCObject[]</code> resultant objects returned
	 * @param servers a <code>String[]</code> server ids allowed for current user
	 * @return a <code>CCObject[]</code> resultant filtered result
	 */
	public CCObject[] filterObjects(CCObject[] objects, String[] servers) {
		// Keeps each object whose "servers" attribute matches one of the given ids, ignoring case.
		// For example, "SRV1" matches "srv1". An object matching several ids is added once per
		// match.
		ArrayList list = new ArrayList();
		if (objects.length > 0) {
			for (int k = 0; k < objects.length; k++) {
				for (int i = 0; i < servers.length; i++) {
					String server = servers[i];
					// The attribute is compared as one string, so an object is kept only when the
					// whole value matches a single id.
					if (objects[k].getAttribute("servers").equalsIgnoreCase(
							server)) {
						list.add(objects[k]);
					}
				}
			}
		}
		// An empty result returns the shared EMPTY_OBJECT_ARRAY, not a new array.
		if (list.size() > 0) {
			objects = (CCObject[]) list.toArray(CCObject.EMPTY_OBJECT_ARRAY);
		} else {
			objects = CCObject.EMPTY_OBJECT_ARRAY;
		}
		return objects;
	}
	
	 public void mouseDragged(MouseEvent e)
	    {  //do nothing
	    }

	    /**
	     * Shows the hovered row's "messageText" as an HTML tooltip wrapped at about 50 characters.
	     * It clears the tooltip when the pointer is outside the cells.
	     */
	    public void mouseMoved(MouseEvent e){
	    		
	    	int row = table.rowAtPoint(e.getPoint());
	    	int col = table.columnAtPoint(e.getPoint());
	    	
	    	if (row > -1 && col > -1)
	        {
	    		
	    		 CCObject obj = (CCObject) model.getObject(row);
	    		 
	    		 //get the text for the msgText field:
	    		 
	    		 //go through and do the line wrap:
	    		int lineLength = 50;
	    		// A null message produces a null tooltip, so nothing is shown.
	    		String s = (String)obj.getAttribute("messageText");
	    		
	    		StringBuffer sb = new StringBuffer();
	    		
	    		// The text is cut into length/50 pieces, and the last piece takes the remainder as
	    		// well. For example, 120 characters give pieces of 50 and 70, and 150 give three
	    		// pieces of 50. Text of 50 characters or fewer is not split.
	    		if (s != null && s.length() > lineLength){
	    			//has to wrap:
	    			int ind = s.length()/lineLength;
	    			int off = 0;
	    			for (int i=0; i<ind; i++){
	    				if (i<ind-1){
	    					sb.append(s.substring(i*lineLength, (i+1)*lineLength));
	    					sb.append("<BR>");
	    				}else{
	    					sb.append(s.substring(i*lineLength, s.length()));
	    				}
	    			}
	    			
	    		}
	    		 // The wrapped text, or the raw text when no wrapping was needed, is enclosed in
	    		 // html tags so that Swing honours the <BR> breaks.
	    		 String s1 = (s == null) ? null : "<html>" + (sb.length() > 0 ? sb.toString() : s) +"</html>";
	    		 
	  			 // The tooltip is set on the whole table, so it changes as the pointer moves
	  			 // between rows.
	  			 table.setToolTipText(s1);
	  		}else{
	  			table.setToolTipText(null);
	  		}
	    	
	    	
	    }


	    
	    public void showObjectDetails(CCObject obj) {
	        // The property names come from the current table name's ".columns" entry and are
	        // sorted alphabetically before they become the property rows. A null entry is passed
	        // on unsorted.
	        String[] propTags = rf.getStrings(this.tableName + ".columns");
	        if (propTags != null)
	            Arrays.sort(propTags);
	        final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), 
	                rf.getString("config_jobviewer.title.properties"), true);
	        // This local model shadows the field, so only the properties table uses it.
	        PropertiesTableModel model = new PropertiesTableModel(obj, propTags);
	        final CCJTable properties = new CCJTable("stepproperties", model);
	        
	        TableColumnModel columnModel = properties.getColumnModel();
	        Enumeration cols = columnModel.getColumns();
	        while (cols.hasMoreElements()) {
	            TableColumn column = (TableColumn) cols.nextElement();
	            // Every column gets the multi-row renderer, so long values can span several lines.
	            column.setCellRenderer(new PropertiesTableMultiRowTableRenderer());
	        }

	        properties.setFocusable(false);
	        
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
	                ControlCenterMainApp.getMainApp().displayHelp("jobviewerdetails", e);
	            }
	        });
	        
	        bttnPanel.setLayout(box);
	        bttnPanel.add(Box.createHorizontalGlue());
	        bttnPanel.add(close);
	        bttnPanel.add(Box.createHorizontalStrut(4));
	        bttnPanel.add(help);
	        bttnPanel.add(Box.createHorizontalStrut(11));
	        
	        dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
	        dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
	        // Close is the default button, so pressing Enter in the dialog closes it.
	        SwingUtilities.getRootPane(dialog).setDefaultButton(close);
	        // The dialog is not packed. Unless CCDialog has already given it at least 10 by 10
	        // pixels, it is sized to 300 by 350.
	        if (dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10)
	            dialog.setSize(300, 350);
	        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
	        dialog.setVisible(true);
	 }
	    
	    /**
	     * Selecting a different tab fires the change listener, which re-points the aliases.
	     * Selecting the tab that is already showing fires nothing.
	     */
	    public void setJobType(int i) {  
	    	tp.setSelectedIndex(i);
	    }
	    
	  
	    
}
