/*
 * Shows the templates of one kind of node configuration object in a sortable table inside an
 * internal frame, and lets the user create, update, duplicate, delete, copy parameters of and
 * compare them. The constructor runs init, which maps the numeric manage_type to a table name and
 * to the matching ordered list from ControlCenterProxy. It then runs buildMonitor, which wraps
 * that list in a CCSearchTableModel and lays out the table, filter bar, find panel and action
 * combo. Choosing another kind in the manage combo calls changeType, which drops listeners, reruns
 * init and rebuilds the whole content pane. The filter buttons turn dialog criteria into the
 * shared search field and reload rows through replaceModel, while actions end in
 * NodeConfigCRUDLauncher wizards, the compare view or deleteTemplate, each gated by template
 * permissions and the current selection.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCRUDLauncher;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCopyParamsWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCFindPanel;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.NetmapNode;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements MouseListener so the frame itself handles table clicks; mouseClicked and
 * mouseReleased are the only handlers with bodies.
 */
public class NodeConfigTemplateManagerView extends CCInternalFrame 
								      implements MouseListener, Constants{
	private static final String NODECONFIGTEMPLATEMGR_TITLE =  "nodeconfigtemplatemgr.title";
    private final static Logger logger = Logger.Factory.getLogger(NodeConfigTemplateManagerView.class);
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final String COMPARE_ACTION = "compare";
	
	/**
	 * Maps each manage_type code to the resource key of its table; codes 0 to 5 and 10 are
	 * present, and any other code gives a null tableName in init.
	 */
	private static final Map<Integer, String> OBJECTTYPE_TO_TABLENAME = new HashMap<Integer, String>();
	static{
		OBJECTTYPE_TO_TABLENAME.put(0,  "table.nodeconfig");
		OBJECTTYPE_TO_TABLENAME.put(1,  "table.mode");
		OBJECTTYPE_TO_TABLENAME.put(2,  "table.commpath");
		OBJECTTYPE_TO_TABLENAME.put(3,  "table.initparms_templates");
		OBJECTTYPE_TO_TABLENAME.put(10, "table.secureplusnodes");
		OBJECTTYPE_TO_TABLENAME.put(4,  "table.functionalauth_templates");
		OBJECTTYPE_TO_TABLENAME.put(5,  "table.userproxies_templates");
	}

	/**
	 * Comparator built over the name attribute, installed on every model that buildMonitor
	 * creates.
	 */
	protected Comparator modelComparator = CCObject.getStringComparator("name");
	protected transient ImageLoader im = ImageLoader.getInstance();
	
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();
    
    
    /**
     * Resource key of the current table, taken from OBJECTTYPE_TO_TABLENAME; it names the model
     * columns and also prefixes the user profile entry holding the stored column layout.
     */
    String tableName;    

    protected CCJSortableTable table;
    protected CCSearchTableModel model;
	
	CCJComboBox manage;
	CCJComboBox actions;
	private CCJButton filterAction;
	private CCJButton clearFilterAction;
    private CCJButton exportPDF;
    /**
     * Width factor for the small icon buttons: a preferred width of 40 becomes (int)(40 * 0.7) =
     * 28, while the height is kept.
     */
    private final double BUTTON_SCALING = 0.7;

    // filter and search variables
    private String criteriaType = "nodeConfig";
    /**
     * Stays "nodeConfig" because nothing here reassigns it; the clear filter title and the object
     * label of the initial title read it, while the filter dialog itself uses criteriaType.
     */
    private String type = criteriaType;
    /**
     * Label form of the last accepted filter criteria, handed back to FilterCriteriaDialog when it
     * opens; init resets it to an empty list for each kind.
     */
    private List criteria = new ArrayList();
    /**
     * Shared search applied to the model by replaceModel; it is created lazily and init does not
     * touch it, so a filter set for one template kind carries over after changeType.
     */
    private CCSearch search;
    private JLabel filterLabel;
    private JPanel filterPanel;

	protected JPanel objectBttnPanel;
	private String filterText;
	
	private JButton create;
	private JButton delete;
	private JButton duplicate;
	private JButton update;
	private JButton go;
    private JButton help;

	CCNode node;
	CCObject manageObject;
	/**
	 * Numeric template kind, one of the keys of OBJECTTYPE_TO_TABLENAME; it selects the list in
	 * init and is passed to every wizard, to the compare view and to deleteTemplate.
	 */
	int manage_type;
	
	/**
	 * Server-side list of templates of the current kind; the model listens to it, which is why
	 * buildMonitor and cleanup remove the model as a listener before the model is dropped.
	 */
	CCOrderedList list;
	
	DateTimePreference pref = DateTimePreference.getInstance();
    private String dateFormat = "yyyy/MM/dd";
    private SimpleDateFormat format = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS"); 
	
	/**
	 * One ActionComboItem per configured action label, built in setupObjectBttnPanel and shown by
	 * the actions combo.
	 */
	Object actionsEntries[];
    /**
     * Id of the action last chosen in the actions combo; doAction dispatches on this field.
     */
    String action;
    /**
     * Set false when a combo action is queued and true at the end of doAction.
     */
    boolean actionComplete = false;    
	
	/**
	 * init must run before buildMonitor because buildMonitor needs the tableName and list that
	 * init selects; the date format is fixed to UTC before either runs.
	 */
	public NodeConfigTemplateManagerView(CCNode node, int type) {
		super(rf.getString(NODECONFIGTEMPLATEMGR_TITLE), true, true, true, true, "nodeconfigmgr");
		this.node = node;
		this.manage_type = type;
		format.setTimeZone(TimeZone.getTimeZone("UTC")); 	    
		init();
		buildMonitor();
	}
	
    /**
     * Unregisters this frame and the model from the objects they listen to; changeType calls it
     * before switching lists so the old list stops feeding a discarded model.
     */
    public void cleanup() {
        super.cleanup();

        if (manageObject != null)
    	    manageObject.removeListener(this);
        if (list != null && model != null )
         	list.removeListener(model);
    }    
	
	/**
	 * Resolves tableName and list from manage_type and resets the filter criteria for that kind; a
	 * manage_type with no branch below leaves list as it was before the call.
	 */
	protected void init(){
	    HashMap parameters = new HashMap();
	    parameters.put("node", node);
	    parameters.put("type", manage_type);
	    this.tableName = OBJECTTYPE_TO_TABLENAME.get(manage_type);

		 if (manage_type == 0)
			 list = cc.getNetmapNodeTemplateList();
		 else if (manage_type == 1)
			 list = cc.getNetmapModeTemplateList();
		 else if (manage_type == 2)
			 list = cc.getNetmapCommPathTemplateList();
		 else if (manage_type == 3)
			 list = cc.getInitParmTemplateList();
		 else if (manage_type == 10)
			 list = cc.getSecurePlusNodeTemplateList();
		 else if (manage_type == 5)
			 list = cc.getUserProxyTemplateList();
		 else if (manage_type == 4)
			 list = cc.getFunctionalAuthTemplateList();
		
		// The filter dialog looks up its fields by criteriaType, so filtering follows the table of
		// the chosen kind, and label criteria from the previous kind are dropped.
		criteriaType = tableName;
		criteria = new ArrayList();

		if (manageObject != null)
			manageObject.addListener(this);
		
	}

	protected final void buildMonitor(){
		// build the table
		if (list != null){
			// The old model is detached before it is replaced, otherwise the list would keep
			// notifying a model that is no longer shown.
			if (model != null )
				list.removeListener(model);
			model = new CCSearchTableModel(tableName, list);
		} else {
			model = new CCSearchTableModel(tableName);
		}
		model.setComparator(modelComparator);
        model.setSortable( true );
		table = new CCJSortableTable(tableName, model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		table.addMouseListener(this);
		// Each selection change recomputes the go button state from the selected rows and the
		// chosen action.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
		    	enableButtons();
		    }
		  } );				
		// pack the columns only when no column layout is stored in the user profile
		if (rf.getUserProfile().get(tableName+"..columns") == null ||
				rf.getUserProfile().get(tableName+"..columns").equals(tableName+"..columns"))
		  table.packTable();
		
		
		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.add(new JScrollPane(table), BorderLayout.CENTER);
		main.add(buildControlPanel(), BorderLayout.NORTH);
		
		// The content pane gets main in its center and the filter bar in its north slot, so from
		// top to bottom the frame shows the filter bar, the manage control panel, the table and
		// the south find area.
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.add(main, BorderLayout.CENTER);
		
		// buildFilterPanel must follow table creation because its PDF export action is bound to
		// the table, and setupObjectBttnPanel must precede addFindPanel, which places
		// objectBttnPanel.
		buildFilterPanel();
		setupObjectBttnPanel();
		
		contentPane.add(filterPanel, BorderLayout.NORTH);

		addFindPanel(table);

		this.setTitle(rf.getString(NODECONFIGTEMPLATEMGR_TITLE));
	}

	//add the find console to this dialog
    protected void addFindPanel(CCJTable table) {
        // Grid with 10 pixel margins: column 1 takes the find panel's preferred width, column 3
        // fills the rest and holds the object buttons aligned right and top, both on row 1, which
        // is 30 pixels high below a preferred-height row 0.
        double p = TableLayout.PREFERRED;
        double f = TableLayout.FILL;
        double[] rows = {p, 30};
        double[] cols = {10, p, 5, f, 10};          
        TableLayout tl = new TableLayout(new double[][] { cols, rows });

        southMain.setLayout(tl);
        findPanel = new CCFindPanel(table);
        southMain.add(findPanel, "1,1");
        southMain.add(objectBttnPanel, "3,1,r,t");        
        this.getContentPane().add(southMain, BorderLayout.SOUTH);
        repaint();        
        // Ctrl+F anywhere in the focused window triggers the shared showFind action.
        KeyStroke ctrlfKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(ActionFactory.getInstance().getAction("showFind"), ctrlfKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);        
    }   	

	protected JPanel buildControlPanel(){
		JPanel controlPanel = new JPanel();
		BoxLayout box = new BoxLayout(controlPanel, BoxLayout.X_AXIS);
		controlPanel.setLayout(box);

		JLabel manageLabel = new JLabel(rf.getString("manage"));
		int NETMAP_NODE = 0;
		int NETMAP_MODE = 1;
		int NETMAP_COMMPATH = 2;
		int INITPARMS = 3;
		int SECUREPLUSNODE = 10;
		int USER_PROXY = 5;
		int FUNCTIONAL_AUTH = 4;
		// The ids start with FUNCTIONAL_AUTH, so the labels from configtemplatemgr.options are
		// paired with them by position in the order 4, 0, 1, 2, 3, 10, 5; reordering one array
		// without the other puts wrong labels on the kinds.
		String manage_ids[] = new String[] {
				FUNCTIONAL_AUTH + "",
				NETMAP_NODE + "",
				NETMAP_MODE + "",
				NETMAP_COMMPATH + "",
				INITPARMS + "",
				SECUREPLUSNODE + "",
				USER_PROXY + ""
		};
		String manage_labels[] = rf.getStrings("configtemplatemgr.options");
		manage = new CCJComboBox(manage_labels, manage_ids);
		// The current kind is selected before the listener is added, so this setValue does not
		// trigger changeType.
		manage.setValue(manage_type + "");
		manage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				// The combo value is the id string, so choosing the second entry, for instance,
				// parses "0" into manage_type 0 before the view is rebuilt.
				manage_type = Integer.parseInt(manage.getValue());
				changeType();
			}
		}); 
		
		
		controlPanel.add(Box.createHorizontalStrut(10));
		controlPanel.add(manageLabel);
		controlPanel.add(Box.createHorizontalStrut(10));
		controlPanel.add(manage);
		controlPanel.add(Box.createHorizontalStrut(150));		
        
         controlPanel.add(Box.createHorizontalStrut(50));

         controlPanel.add(Box.createHorizontalGlue());

		return controlPanel;
	}
	
    protected void buildFilterPanel() {
        // Export/Clear filter/Filter buttons
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        // setAction copies properties from the action onto the button, so the icon and the empty
        // text are applied again after it.
        exportPDF.setAction(new ExportPDFAction(table));
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));    	
    	
        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));

        // dim is reused for the clear filter button so both filter buttons share the same scaled
        // size.
        dim = filterAction.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);
		filterAction.setPreferredSize(dim);
		filterAction.setMaximumSize(dim);		
		filterAction.setToolTipText(rf.getString("tooltip.filter"));
		filterAction.addActionListener(
				new java.awt.event.ActionListener()
				{
					public void actionPerformed( java.awt.event.ActionEvent e )
					{
						String title = rf.getString("label.filter") + "- " + rf.getString("nodeconfigtemplatemgr.title");
						FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(), title, criteriaType, NodeConfigTemplateManagerView.this.title, criteria);
						      
						filterDialog.createDialog();
						filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
						filterDialog.setSize(450,300);		   
						filterDialog.setVisible(true); 
						// Only when hitOk is set are the criteria and search replaced; otherwise
						// the view keeps its current filter.
						if(filterDialog.hitOk) {
							criteria = filterDialog.labelCriteria;
							List keyCriteria = filterDialog.criteria;

							filterDialog.dispose();
							try{
								// With key criteria a fresh search is built from them; with null
								// key criteria the current search is passed in and returned
								// unchanged, or a new empty one if none exists yet.
								search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
								replaceModel();
								// Update filter text label
								filterText = NodeConfigTemplateManagerView.this.buildFilterTitle(NodeConfigTemplateManagerView.this.search, NodeConfigTemplateManagerView.this.criteriaType, ListingFilterView.getCCObjectLabel(NodeConfigTemplateManagerView.this.criteriaType), false,  new CCObject[] {node});
								filterLabel.setText(filterText);
							}
							catch(InvalidSearchCriteriaException ex ) {
								// On rejected criteria, search and the table stay as they were and
								// only the message is shown.
								CCJOptionPane.showMessageDialog(
										ControlCenterMainApp.getMainApp(),
										ex.getMessage(), rf.getString("error.title"),
										JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				);

        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);               
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener( new java.awt.event.ActionListener(){
        	public void actionPerformed( java.awt.event.ActionEvent e ) {

        		// Clearing replaces the search with a new empty one instead of emptying the old
        		// one, then reloads all rows of the list.
        		search = CCSearchFactory.createSearch();
        		replaceModel();
				filterText = NodeConfigTemplateManagerView.this.buildFilterTitle(NodeConfigTemplateManagerView.this.search, NodeConfigTemplateManagerView.this.type, ListingFilterView.getCCObjectLabel(NodeConfigTemplateManagerView.this.type), false,  new CCObject[] {node});
				filterLabel.setText(filterText);
        	}
        } );
        
        
        filterLabel = new JLabel();

        String title = buildFilterTitle( search, criteriaType, ListingFilterView.getCCObjectLabel(type), false,   new CCObject[] {node});
        // A null or empty title falls back to the label.filterNoneFull text.
        filterLabel.setText( (title == null || title.length() <= 0) ? rf.getString( "label.filterNoneFull" ) : title );
        filterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 5 ) );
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
	
	protected void setupObjectBttnPanel(){
		// Create/Delete/Duplicate/Properties buttons
		create = new JButton(im.getImageIcon(rf.getString("icon.add")));
		Dimension dim = create.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);  // scaling the icons
		create.setPreferredSize(dim);
		create.setToolTipText(rf.getString("tooltip.create"));		
		create.addActionListener( new ActionListener()
		    {
		        public void actionPerformed( ActionEvent e )
		        {
		            create();
		        }
		    } );

		delete = new JButton(im.getImageIcon( rf.getString("icon.remove")));
		delete.setPreferredSize(dim);
		delete.addActionListener( new ActionListener()
		    {
		        public void actionPerformed( ActionEvent e )
		        {
		            delete();
		        }
		    } );
		delete.setToolTipText(rf.getString("tooltip.remove"));

		duplicate = new JButton(im.getImageIcon( rf.getString("icon.duplicate")));
		duplicate.setPreferredSize(dim);
		duplicate.addActionListener( new ActionListener()
		    {
		        public void actionPerformed( ActionEvent e )
		        {
		            duplicate();
		        }
		    } );  
		duplicate.setToolTipText(rf.getString("tooltip.duplicate"));
		
		update = new JButton(im.getImageIcon( rf.getString("icon.properties")));
		update.setPreferredSize(dim);
		update.addActionListener( new ActionListener()
		    {
		        public void actionPerformed( ActionEvent e )
		        {
		            update();
		        }
		    } );              
		update.setToolTipText(rf.getString("tooltip.properties"));
        
        help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));        
        help.setPreferredSize(dim);        
        help.setEnabled(true);
        help.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
            	ControlCenterMainApp.getMainApp().displayHelp("configmgrtemplateview", e);
            }
        } );           
        help.setToolTipText(rf.getString("tooltip.help"));
		
        // ids and values come from resources and are paired by index; values sets the count, so
        // ids needs at least as many entries.
        String[] ids = rf.getStrings("configTemplate_actions.ids");
    	Object  values[] = rf.getStrings("configTemplate_actions.values");
    	
    	Object entries[] = new Object[values.length];
    	this.actionsEntries = entries;
    	for(int i = 0; i < actionsEntries.length; i++) {
    		actionsEntries[i] = new ActionComboItem(values[i], ids[i]);
    	}
    	
    	// The combo shows the ActionComboItems, with the ids passed alongside as in the manage
    	// combo, so the renderer and listener can ask each entry whether it is enabled.
    	values = actionsEntries;
    	actions = new CCJComboBox(values,ids);

    	actions.setRenderer(new ManageComboRenderer());    	
    	actions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    	action = actions.getValue();
		    	Object tempItem = actions.getSelectedItem();
		    	// A disabled entry is ignored; in every case the combo is re-enabled and reset to
		    	// its first entry afterwards.
		    	if(((NodeConfigManagerView.CanEnable)tempItem).isEnabled()){
		    		actions.setEnabled(false);
		    		actionComplete = false;
		    		// doAction is queued with invokeLater so it runs after this listener returns;
		    		// it reads the action field at that time.
		    		SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							doAction();
						}
		    		});
		    	}
		    	
		    	actions.setEnabled(true);
		    	actions.setSelectedIndex(0);
			}
		});
        
		// go starts disabled, and after that its state is set only by enableButtons.
		go = new JButton(im.getImageIcon( rf.getString("icon.go")));
		go.setEnabled(false);
		go.addActionListener( new ActionListener()
		    {
		        public void actionPerformed( ActionEvent e )
		        {
		            doAction();
		        }
		    } );              
		go.setToolTipText(rf.getString("tooltip.go"));		

		objectBttnPanel = new JPanel(new BorderLayout() );
		BoxLayout l = new BoxLayout(objectBttnPanel, BoxLayout.X_AXIS);
		objectBttnPanel.setLayout(l);
		objectBttnPanel.add(Box.createHorizontalStrut(10));
		objectBttnPanel.add(actions); 
        objectBttnPanel.add(Box.createHorizontalStrut(10));
		objectBttnPanel.add(help);
        objectBttnPanel.add(Box.createHorizontalGlue());
        objectBttnPanel.setName("east");
        
	}
	
	private void doAction() {
		
		// Dispatches on the action id; properties opens only when a row is selected, and an id
		// with no branch here, such as refresh, just marks the action complete.
		if(action.equals(NodeConfigConstants.OPERATIONNAME_CREATE))
			create();
		else if(action.equals(NodeConfigConstants.OPERATIONNAME_UPDATE))
			update();
		else if(action.equals(NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS))
			copyParms();
		else if(action.equals(NodeConfigConstants.OPERATIONNAME_DELETE))
			delete();
		else if(action.equals("duplicate"))
			duplicate();
		else if(action.equals(COMPARE_ACTION)){
			compare();
		}
		else if(action.equals("properties")){
			int row = table.getSelectedRow();			
			if(row > -1)
				update();
		}
		actionComplete = true;
	}
	
	private void create() {
		// Mode 0 of handleCRUD opens the add wizard as a template with no source object.
		launchCRUDWindow(0, null);
		
	}
	
	private void delete() {
		// Ids are read from the model before any dialog opens, so the loop below works on ids
		// rather than on row positions.
		int[] rows = table.getSelectedRows();
		String[] ids = new String[rows.length];
		for(int i = 0;i < rows.length; i++)
			ids[i] = model.getObject(rows[i]).getId();

		if (rows != null && rows.length > 0) {
			// Each template gets its own confirmation; a failure on one id shows the error and the
			// loop continues with the next id.
			for (String id : ids) {
				CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), 
						"msg.confirmRemoveTemplate", 2 );
				msg.setMessage("msg.confirmRemoveTemplate.text", id);			
				if (msg.show() == JOptionPane.OK_OPTION) {		
					try {						
						deleteTemplate(id);
					} catch (CCException ex) {
						CCJOptionPane.showMessageDialog(
								ControlCenterMainApp.getMainApp(), ex
										.getMessage(), ex.getFullMsg(), rf
										.getString("error.title"),
										JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else {
			CCJOptionPane.showMessageDialog(
					ControlCenterMainApp.getMainApp(),
					rf.getMessageString("templatelisting.selection.error"), rf
							.getString("error.title"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void update() {
		// Opens the properties manager for the selected row with no parent dialog and as a
		// template; unlike duplicate it does not set _isTemplate on the object.
		CCObject selObj = model.getObject(table.getSelectedRow());
		if(selObj instanceof CCObject)
			NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(null, selObj, false, manage_type, true);
	}
	
	private void copyParms() {
		CCObject obj = model.getObject(table.getSelectedRow());
		// For manage_type 3 the object goes to the copy-to wizard as a non-template: both template
		// markers are removed and _showGoto is set to "true" on it first.
		if(manage_type == 3) {
			obj.setAttribute("_showGoto", "true");
			obj.getAttributes().remove("_isTemplate");
			obj.getAttributes().remove("isTemplate");
			NodeConfigCRUDLauncher.launchNodeConfigAddWizardForCopyTo(new CCDialog(ControlCenterMainApp.getMainApp(), true), obj, manage_type, false);
		}else {

	        // Other kinds use NodeConfigCopyParamsWizard inside a CCDialog that is owned by
	        // another new CCDialog on the main app.
	        CCDialog ccdialog = new CCDialog(new CCDialog(ControlCenterMainApp.getMainApp(), true), false);
            Map attribs = null;

            if(obj != null){
		      // The map from getAttributes receives the wizard settings: manageType, the object
		      // under _obj, _crudMode 1, isTemplate and _showGoto "always"; with no object attribs
		      // stays null.
		      attribs = obj.getAttributes();
		      attribs.put("manageType", manage_type);   	                    
			  attribs.put("_obj", obj);
			  attribs.put("_crudMode", 1);
			  attribs.put("isTemplate", "true");
			  attribs.put("_showGoto", "always");
            }
		    boolean isTemplate = true;
		       
		    new NodeConfigCopyParamsWizard(ccdialog, obj, attribs, manage_type, isTemplate, null);
        
            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            ccdialog.setVisible(true);
		}
	}
	
	private void duplicate() {		
		// Mode 2 opens the add wizard prefilled from the selected template, after handleCRUD has
		// tagged it _isTemplate.
		CCObject selObj = model.getObject(table.getSelectedRow());
		if(selObj instanceof CCObject) {
			launchCRUDWindow(2, selObj);
		}
		
	}
	
	/**
	 * Rules are checked in order: no permission disables go; with no selection only create is
	 * allowed; the id "action" is never allowed; with several rows only create, delete and
	 * compare; with one row every permitted action, except delete of a Unix node's default local
	 * node names. For example, two rows with update chosen leave go disabled.
	 */
	protected void enableButtons(){
		int[] rows = table.getSelectedRows();
		String action = actions.getValue();
		boolean permissionOK = checkPermission(action);
		if(!permissionOK)
			go.setEnabled(false);
		else if(rows.length <= 0) {
			if ( action.equals( NodeConfigConstants.OPERATIONNAME_CREATE ) ) {
				go.setEnabled( true );
			} else {
				// only create is available without a selection
				go.setEnabled( false );
			}
		}else if(action.equals("action")){
			go.setEnabled(false);
		}else if(rows.length > 1) {
			if (action.equals( NodeConfigConstants.OPERATIONNAME_CREATE ) || action.equals( NodeConfigConstants.OPERATIONNAME_DELETE ) || action.equals(COMPARE_ACTION)) {
				go.setEnabled( true );
			} else { 
				go.setEnabled( false );				
			}
		} else {
			go.setEnabled( true );
			if (node != null && node.isUnix()){
				CCObject selObj = model.getObject(table.getSelectedRow());			   
				if (selObj instanceof CCObject && NetmapNode.getUnixLocalDefaultNodeNames().contains(selObj.getId()) && action.equals(NodeConfigConstants.OPERATIONNAME_DELETE))
					go.setEnabled(false);
			}
			   
		}
	}
	
	/**
	 * Applies the same rules as enableButtons to one combo entry, so the renderer greys out
	 * exactly the entries the go button would reject; both methods need to change together.
	 */
	protected void enableActionEntry(ActionComboItem actionObj){
		int[] rows = table.getSelectedRows();
		String action = actionObj.getId();
		boolean permissionOK = checkPermission(action);
		if(!permissionOK)
			actionObj.setEnabled(false);
		else if(rows.length <= 0) {
			if ( action.equals( NodeConfigConstants.OPERATIONNAME_CREATE ) ) {
				actionObj.setEnabled(true );
			} else {
				// only create is available without a selection
				actionObj.setEnabled(false);
			}
		}else if(action.equals("action")){
			actionObj.setEnabled(false);
		}else if(rows.length > 1) {
			if (action.equals( NodeConfigConstants.OPERATIONNAME_CREATE ) || action.equals( NodeConfigConstants.OPERATIONNAME_DELETE ) || action.equals(COMPARE_ACTION)) {
				actionObj.setEnabled(true);
			} else { 
				actionObj.setEnabled( false);				
			}
		} else {
			actionObj.setEnabled( true );
			if (node != null && node.isUnix()){
				CCObject selObj = model.getObject(table.getSelectedRow());			   
				if (selObj instanceof CCObject && NetmapNode.getUnixLocalDefaultNodeNames().contains(selObj.getId()) && action.equals(NodeConfigConstants.OPERATIONNAME_DELETE))
					actionObj.setEnabled( false );
			}
			   
		}
	}	
	
    /**
     * Manage actions need the user's manage right on templates and view actions the view right;
     * any other id, including null or empty, is denied.
     */
    protected boolean checkPermission(String action){
       boolean permissionOK = true;

       CCUser user = cc.getUser();
       if (isActionManage(action))
    	   permissionOK = user.canManage("templates");
       else if (isActionView(action))
    	   permissionOK = user.canView("templates");
       else
    	   return false;       

       return permissionOK;
    }
    
    protected boolean isActionManage(String action){
    	if(action == null || action.length() == 0) return false;
    	boolean isManage = false;
    	
    	// Create, update, delete, copy parameters and duplicate change templates, so they count as
    	// manage actions.
    	if( action.equals( NodeConfigConstants.OPERATIONNAME_CREATE ) || action.equals( NodeConfigConstants.OPERATIONNAME_UPDATE ) ||
             action.equals( NodeConfigConstants.OPERATIONNAME_DELETE ) || action.equals( NodeConfigConstants.OPERATIONNAME_COPY_OBJECT_PARMS) ||
             action.equals( "duplicate" ) )

    		isManage = true;
    	
       return isManage;

    }
    
    protected boolean isActionView(String action){
       if(action == null || action.length() == 0) return false;
       
       boolean isView = false;

       // Refresh, properties and compare only read templates and count as view actions.
       if ( action.equals(NodeConfigConstants.OPERATIONNAME_REFRESH) || action.equals("properties") || action.equals(COMPARE_ACTION))
			    isView = true;
       
       return isView;
    }   
    

    /** Build a search criteria from the criteria passed in 
     * as a list of objects.
     * @param criteria
     * @param search
     * @return The built search criteria
     */
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException
    {	

    	// A null search is replaced by a new one; with null criteria that search is returned
    	// without clearing, so its existing criteria stay.
    	if(search == null)
    		search = CCSearchFactory.createSearch();
        
        
        if( criteria != null ) {
            
            List crit;
            // Non-null criteria replace everything set before, so an empty list yields a search
            // with no criteria.
            search.clearAllCriteria();
            Iterator it = criteria.iterator();
            
            while( it.hasNext() ) {
                // Each criterion is a list of key, operation name and value; entries of any other
                // size are skipped.
                crit = (ArrayList)it.next();                
                        
                if( crit.size() == 3 ) {
                    Object paramVal = crit.get( 2 );
                    String[] params = null;
                    if (paramVal instanceof String){
                    	// For the alert key commas become pipes, so "a,b" turns into "a|b" and
                    	// splits into two values, each then mapped through getParamValue.
                    	if (isAlertKey(((String)crit.get(0))))
                    		paramVal = ((String)paramVal).replace(',','|');//we must parse pipe as the delimeter
                    	StringTokenizer st = new StringTokenizer((String)paramVal,"|");
                    	params = new String[st.countTokens()];
                    	// An empty value or one made only of pipes yields no tokens, so a single
                    	// empty string is sent instead of an empty array.
                    	if(st.countTokens() == 0){
                    		params = new String[1];
                    		params[0] = "";
                    	}
                    	int i = 0;
                    	while(st.hasMoreTokens()){
                    		params[i] = getParamValue(((String)crit.get(0)),st.nextToken());
                    		i++;
                    	}                    	
                    }
                    else if (paramVal instanceof ListItem){
                    	// A ListItem value is split on its id, and each token is passed to
                    	// getParamValue together with element 1 of the criterion.
                    	StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
                    	params = new String[st.countTokens()];
                    	int i = 0;
                    	while(st.hasMoreTokens()){
                    		params[i] = getParamValue(((String)crit.get(1)),st.nextToken());
                    		i++;
                    	}                    	
                    }
                        
                    // A value of any other type leaves params null when the criterion is set.
                    search.setCriteria(CCObjectSearch.getOperation((String)crit.get( 1 )), (String)crit.get( 0 ), params );
                }
            }
        }

        return search;
    }
    
    /**
     * Convert text i18n values --> keys.
     * @param key  key name
     * @param userVal  value
     * @return  Description of the Return Value
     */
    private String getParamValue( String key, String userVal ) {
        String val = userVal;

        // For the alert key the user text is looked up in ReportsWizard.fieldIdMap and the mapped
        // entry replaces it; other keys pass through unchanged.
        if( isAlertKey( key ) ) {
            // map i18n to key values for alert id
            val = (String)ReportsWizard.fieldIdMap.get( userVal );
        }
        return val;
    }
    
    /**
     * Whether the key is the alert key.
     * @return   true if the key is "alert"
     */
    private boolean isAlertKey( String key ) {
        return (key != null && key.equals( "alert" ) );
    }
    
    public void changeType(){
    	// cleanup must run before init so the listeners come off the old list and manageObject
    	// before those fields are replaced.
    	cleanup();
    	init();
    	if(list != null)
    		model = new CCSearchTableModel(tableName, list);
    	else
    		model = new CCSearchTableModel(tableName);
    	table = new CCJSortableTable(tableName, model); // for use with CCJSortableTable
    	
		boolean filtered = false;
		
		if (search == null) {
			search = CCSearchFactory.createSearch();
			filtered = true;
		} else {		
			filtered = search.getCriteria().size() > 0;
		}
		
		table.addMouseListener(this);		
		Container contentPane = this.getContentPane();
		// All content is removed before buildMonitor adds fresh panels, otherwise the old table
		// and filter bar would remain beside the new ones.
		contentPane.removeAll();
		buildMonitor();
		// Rows are loaded only when a list exists for the new kind, and the carried-over search is
		// applied to them.
		if (list != null)
			replaceModel();
		// invalidate, validate and repaint make Swing lay out and draw the rebuilt content
		// straight away.
		this.invalidate();
		this.validate();
		this.repaint();
    }
    
    public void replaceModel(){
       	// Clears the rows, applies the shared search and loads the list's children in the
       	// background; list must be non-null because its children are read directly.
       	model.clear();
		boolean filtered = false;
		
		// filtered is true when there was no search yet, or when the existing search has criteria.
		if (search == null) {
			search = CCSearchFactory.createSearch();
			filtered = true;
		} else {		
			filtered = search.getCriteria().size() > 0;
		}
       model.setSearch(search);
       model.setObjectListInBackGround((CCObject[])list.getChildren().toArray(new CCObject[0]), filtered);
    }    
    
	public void mouseClicked(MouseEvent e) {
			// A double click on a row opens its properties; update acts on the table selection,
			// not on the clicked point.
			if (e.getClickCount() == 2) {
				int row = table.rowAtPoint(e.getPoint());
				if(row > -1)
					update();
			}
	}


	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		// The row under the pointer is selected first so popup actions apply to it; outside any
		// row the popup gets a null object.
		if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)){
			int popUpRow = table.rowAtPoint(e.getPoint());
			CCObject obj = null;
			if(popUpRow != -1) {
				obj = model.getObject(popUpRow);
				table.setRowSelectionInterval(popUpRow, popUpRow);
			}
			NodeConfigPopup popup = new NodeConfigPopup(table, obj);
			popup.show(table, e.getX(), e.getY());
		}		
	}

	/**
	 * @return the manage_type
	 */
	public int getManage_type() {
		return manage_type;
	}

	/**
	 * @param manage_type the manage_type to set
	 */
	public void setManage_type(int manage_type) {
		this.manage_type = manage_type;
	}

	public CCNode getNode() {
		return node;
	}

	public void setNode(CCNode node) {
		this.node = node;
	}

    public void eventNotify(CCEvent event){
    }

	/**
	 * Overload with no ids, used by create with mode 0 and duplicate with mode 2.
	 */
	private void launchCRUDWindow(int wizardMode, CCObject selObj){
		launchCRUDWindow(wizardMode, selObj, null);
	}
	
    private void  launchCRUDWindow(int wizardMode, CCObject selObj, String[] ids){
    	handleCRUD(wizardMode, selObj, ids);
    }
	
	private void handleCRUD(int wizardMode, CCObject selObj, String[] ids){    
	    	
		// Wizard modes are 0 add, 1 properties, 2 duplicate, 3 copy to and 4 delete of the given
		// ids; any other mode opens nothing, and each launch is marked as a template with a new
		// CCDialog on the main app.
		int objectType = this.manage_type;
		boolean isTemplate = true;
		// The selected object is tagged _isTemplate before any wizard receives it.
		if(selObj != null)
			selObj.setAttribute("_isTemplate", "true");
	    
	    if (wizardMode == 0 ) {
	        NodeConfigCRUDLauncher.launchNodeConfigAddWizard(new CCDialog(ControlCenterMainApp.getMainApp(), true), "", objectType, isTemplate );
	    } else if (wizardMode == 1 ) {
	        NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(ControlCenterMainApp.getMainApp(), true), selObj, false, objectType, isTemplate);
	    } else if (wizardMode == 2 ) {	    	
	    	NodeConfigCRUDLauncher.launchNodeConfigAddWizardForDuplicate(new CCDialog(ControlCenterMainApp.getMainApp(), true), selObj, objectType, isTemplate);
	    }else if (wizardMode == 3 ) {
	    	NodeConfigCRUDLauncher.launchNodeConfigAddWizardForCopyTo(new CCDialog(ControlCenterMainApp.getMainApp(), true), selObj, objectType, isTemplate);
	    	} else if (wizardMode == 4 ) {	    
	        NodeConfigCRUDLauncher.launchNodeConfigDeleteWizard(new CCDialog( ControlCenterMainApp.getMainApp(), true ), "", ids, objectType, isTemplate);
	    }
	}

	/**
	 * Deletes on the agent by id and the current manage_type; a CCException reaches the caller,
	 * which reports it.
	 */
	public void deleteTemplate(String id) throws CCException{
		ControlCenterProxy.getAgent().deleteTemplate(id, manage_type);
		
	}

    // Open the compare view for the selected rows
    private void compare() {
	   // Each selected row's object is collected in row order and passed with manage_type to the
	   // compare view; with no selection the list is empty.
	   List<CCObject> objectsToCompare = new ArrayList<CCObject>();
	   int[] rows = table.getSelectedRows();
	   if (rows != null && rows.length > 0){
	       for (int row : rows) {
	           objectsToCompare.add(model.getObject(row));
	       }
	   } 

	   ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
       ControlCenterMainApp.showNodeConfigCompareDetailsView(manage_type,objectsToCompare);
	}
	
    /**
     * Renders action combo entries, returning a separator component for the text SEPARATOR and
     * drawing entries whose isEnabled is false in the disabled label color.
     */
    class ManageComboRenderer extends JLabel
    	implements ListCellRenderer {
    	
    	JSeparator separator;
    	final String SEPARATOR = "SEPARATOR";
    	public ManageComboRenderer() {
    	    setOpaque(true);
    	    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    	    separator = new JSeparator(JSeparator.HORIZONTAL);
    	    separator.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));    	    
    	}
    	
        public Component getListCellRendererComponent(JList list, Object value, int index,boolean isSelected, boolean cellHasFocus) {
            String str = (value == null) ? "" : value.toString();
            if (SEPARATOR.equals(str)) {
                return separator;   
            }      	      	
            	    		
        	// isEnabled recomputes the state from the current selection on each render, and a
        	// disabled entry keeps the list background even when highlighted.
        	if(!((NodeConfigManagerView.CanEnable)value).isEnabled()){      	    		
              
        	        setBackground(list.getBackground());
              	    setForeground(UIManager.getColor("Label.disabledForeground"));
        	    } else {
        	            if (isSelected) {
        	                setBackground(list.getSelectionBackground());
        	                setForeground(list.getSelectionForeground());
        	            } else {
        	                    setBackground(list.getBackground());
        	                    setForeground(list.getForeground());
        	            }
        	    }
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());

            return this;
        }
    	
    }
    
    /**
     * Pairs a display label with an action id and works out its enabled state on demand.
     */
    class ActionComboItem implements NodeConfigManagerView.CanEnable {
    	Object obj;
    	boolean isEnable;
    	String id;
    	ActionComboItem(Object obj, String id, boolean isEnable) {
    		this.obj = obj;
    		this.id = id;
    		this.isEnable = isEnable;
    	}
    	ActionComboItem(Object obj, String id) {
    		this(obj, id, true);
    	}
    	public boolean isEnabled() {
    		// The id "action" is always reported as enabled, though enableActionEntry would
    		// disable it; any other id is recomputed from selection and permissions on each call,
    		// so a value from setEnabled only lasts until the next query.
    		if(id.equals("action"))
    			return true;
    		enableActionEntry(this);
    		return isEnable;
    	}
    	public void setEnabled(boolean isEnable) {
    		this.isEnable = isEnable;
    	}
    	public String toString() {
    		return obj.toString();
    	}
    	public String getId() {
    		return id;
    	}
    }
	
	
	
}
