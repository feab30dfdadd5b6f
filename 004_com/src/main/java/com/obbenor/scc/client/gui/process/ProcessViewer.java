/*
 * Shows the processes of the selected nodes, groups or whole control centre in a Swing internal
 * frame, and builds the SQL for process and statistics history queries. The frame runs in one of
 * two modes. The first constructor leaves the viewer type null and shows active and completed
 * tables on two tabs. The second constructor builds one filterable table for a queued, completed
 * or completed file-agent type. In that mode the filter buttons and showRowFilter turn dialog
 * criteria into a CCSearch and call replaceModel, which rebuilds the panel, table and model.
 * Server ids are registered with MonitorServersUtil when a panel is built and unregistered in
 * cleanup. The static helpers join a select prefix from getQuery with a where clause from
 * CCParamTableWhereClauseCreator, and add table-qualified ORDER BY columns when the user is
 * restricted by data visibility groups.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.models.ActiveProcessTableModel;
import com.obbenor.scc.client.gui.models.CompletedProcessTableModel;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.models.ProcessTableFilterModel;
import com.obbenor.scc.client.gui.models.ProcessTableModel;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCJTableHeader;
import com.obbenor.scc.client.gui.util.CCParamTableWhereClauseCreator;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.SnapshotTableColumnManager;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Most instance methods branch on whether type is null. Null means the tabbed layout, whose fields
 * are tableActive, tableCompleted, modelActive, modelCompleted and tabbedPane. Non-null means the
 * single-table layout, whose fields are table and model. Only one of the two sets is filled for a
 * given frame.
 */
public class ProcessViewer extends CCInternalFrame {
	public static int MAX_PROCESSES_COMPLETED = 100;
	public static String DEFAULT_MAX_STAT_ROWS_STR = "1000";
	/**
	 * Appended as the EVENT_TYPE value when the where clause for a process history query is built.
	 */
	public static int PROCESS_ENDED_EVENT = 4;

	/**
	 * These are the parents whose processes are listed. replaceModel replaces them, and they are
	 * passed to registerServers and unRegisterServers.
	 */
	private CCObject[] objects;
	
	private JTabbedPane tabbedPane;
	
	private CCJButton refreshAction;
	private CCJButton filterAction;
	private CCJButton clearFilterAction;
	private CCJButton exportPDF;
	private JLabel filterLabel;
	private JPanel filterPanel;
	private String filterText;
	/**
	 * The preferred button widths are multiplied by this factor with a compound assignment on an
	 * int, so the result is truncated; for example, 35 * 0.7 = 24.5 becomes 24.
	 */
	private final double BUTTON_SCALING = 0.7;

	//additions for queued/completed processes
	private String type;
	private static final String TYPE_QUEUED = "queuedProcessViewer";
	private static final String TYPE_COMPLETED = "completedProcessViewer";
	private static final String TYPE_COMPLETED_FILE_AGENT = "completedFileAgentViewer";
	/**
	 * Set equal to type and passed to FilterCriteriaDialog and ParamTableModel to choose which
	 * filter parameters apply.
	 */
	private String criteriaType;
	private CCJTable tableActive;
	private CCJTable tableCompleted;
	private CCJTable tableCompletedFileAgent;
	/**
	 * The single-table view and its model. buildMainPanel creates new ones on every call,
	 * including each replaceModel.
	 */
	private CCJSortableTable table;
	private ProcessTableModel modelActive;
	private ProcessTableModel modelCompleted;
	private ProcessTableModel model;
	/**
	 * The active filter for the single-table view. buildMainPanel replaces null with an empty
	 * search, and the filter and clear buttons replace it before rebuilding.
	 */
	private CCSearch search;
	/**
	 * Holds the label criteria returned by the last filter dialog that was confirmed. It is handed
	 * back to the next dialog so the same rows appear again.
	 */
	private List criteria = new ArrayList();

	//additions for stats
	protected static ArrayList historyTagNames = new ArrayList();
	protected static String CD_STATS_TABLE_NAME = "CD_STATS_LOG";
	protected static String CE_STATS_TABLE_NAME = "CE_STATS_LOG";
	protected static String EVENTS_TABLE_NAME = "EVENTS";
	protected static String EVENTS_EXT_TABLE_NAME = "EVENTS_EXT";
	public static final String CD_STAT_SELECT = "SELECT * FROM CD_STATS_LOG ";
	/**
	 * The restricted prefixes list EVENTS_EXT as a second FROM table and qualify the selected
	 * columns with the main table name. This is why the restricted branches below also qualify
	 * their ORDER BY columns.
	 */
	public static final String CD_STAT_SELECT_RESTRICTED=
		"SELECT " + CD_STATS_TABLE_NAME + ".* FROM "+CD_STATS_TABLE_NAME + "," + EVENTS_EXT_TABLE_NAME;
	public static final String CE_STAT_SELECT = "SELECT * FROM CE_STATS_LOG ";
	public static final String CE_STAT_SELECT_RESTRICTED=
		"SELECT " + CE_STATS_TABLE_NAME + ".* FROM "+CE_STATS_TABLE_NAME + "," + EVENTS_EXT_TABLE_NAME;
	public static final String STAT_SELECT = "SELECT XML_STRING FROM EVENTS ";
	public static final String STAT_SELECT_RESTRICTED = 
		"SELECT "+ EVENTS_TABLE_NAME + ".XML_STRING FROM "+EVENTS_TABLE_NAME + "," + EVENTS_EXT_TABLE_NAME;
	/**
	 * Appended to the where clause only for summary statistics history when the server type is CD.
	 */
	public static final String SUMMARY_RECORDID_WHERE = 
		"RECORD_ID IN ('CT','CTRC','RT','RTED','RJ','RJED','PT','ZT','PRED','PROCEND','USEC','SMPTM','SMSTM','STEPEND','SMSTTM','LSED','PSED','LSED','RSED','SBED')";
	/**
	 * The same filter with the CD stats table name in front, for queries that list two tables in
	 * FROM.
	 */
	public static final String SUMMARY_RECORDID_WHERE_RESTRICTED = 
		CD_STATS_TABLE_NAME + "." + SUMMARY_RECORDID_WHERE;
	
	/**
	 * This column list goes after XML_STRING in the process-end select, so process history rows
	 * carry the user and server data columns as well.
	 */
	public static String USER_DATA_AND_SERVER_DATA=" , USER_DATA_1,USER_DATA_2 ,USER_DATA_3 ,USER_DATA_4 ,SERVER_DATA_1 ,SERVER_DATA_2 ,SERVER_DATA_3 ,SERVER_DATA_3 ,SERVER_DATA_4 ," +
			"SERVER_DATA_5 ,SERVER_DATA_6 ,SERVER_DATA_7 ,SERVER_DATA_8 ,SERVER_DATA_9 ,SERVER_DATA_10";
	
	public static String USER_DATA_AND_SERVER_DATA_RESTRICTED = 
		" , "+EVENTS_TABLE_NAME + "." +"USER_DATA_1"+","+EVENTS_TABLE_NAME + "." +"USER_DATA_2"+" ,"+EVENTS_TABLE_NAME + "." +"USER_DATA_3"+" ,"+
		""+EVENTS_TABLE_NAME + "." +"USER_DATA_4"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_1"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_2"+" ,"+
		""+EVENTS_TABLE_NAME + "." +"SERVER_DATA_3"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_3"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_4"+" ,"+
		""+EVENTS_TABLE_NAME + "." +"SERVER_DATA_5"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_6"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_7"+" ,"+
		""+EVENTS_TABLE_NAME + "." +"SERVER_DATA_8"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_9"+" ,"+EVENTS_TABLE_NAME + "." +"SERVER_DATA_10";
	/**
	 * Prefix for process history queries, which getQuery picks when historyType is
	 * "historyProcess".
	 */
	final static String selectProcessEndSQL = "SELECT XML_STRING "+USER_DATA_AND_SERVER_DATA+" FROM "+EVENTS_TABLE_NAME;
	final static String selectProcessEndSQLRestricted = 
		"SELECT "+EVENTS_TABLE_NAME + ".XML_STRING "+ USER_DATA_AND_SERVER_DATA_RESTRICTED+
		" FROM "+EVENTS_TABLE_NAME +","+EVENTS_EXT_TABLE_NAME;		

	/**
	 * Static so that the static query builders can read dialog titles and operator labels.
	 */
	static ResourcesFactory rf = ResourcesFactory.getInstance();
	protected ImageLoader im = ImageLoader.getInstance();
	private ControlCenterProxy cc = ControlCenterProxy.getInstance();

	
	/**
	 * Builds the tabbed view, with one tab for active processes and one for completed ones, over
	 * the given parents.
	 */
	public ProcessViewer(CCObject[] objects) {
		super("Process Viewer", true, true, true, true, "processviewer");	
		monitorPrefix = "processViewer";
		this.objects = objects;		
		setName("ProcessViewer");
		
        registerServers(objects, type);
        
		// buildTabPane creates tableActive and tableCompleted, so it has to run before the column
		// sizing below reads them.
		tabbedPane = buildTabPane(objects);
		addListeners();
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane,BorderLayout.CENTER);		

		//====Size columns appropriately====
		TableColumnModel modelColumn = tableActive.getColumnModel();
		// sizeWidthToFit sets each column's width to the preferred width of its header renderer.
		for (int i=0; i<tableActive.getColumnCount(); i++)
		{
			modelColumn.getColumn(i).sizeWidthToFit();
		}
		modelColumn = tableCompleted.getColumnModel();
		for (int i=0; i<tableCompleted.getColumnCount(); i++)
		{
			modelColumn.getColumn(i).sizeWidthToFit();
		}
		
		// The frame title is made of a fixed resource string plus the application subtitle.
		String rootTitle = rf.getString("processViewer.title");
		String subTitle = ControlCenterMainApp.getSubtitleString();
		setTitles(rootTitle, subTitle);
		
		ImageIcon icon = im.getImageIcon("process_16.gif");
		if (icon != null)
		{
			setFrameIcon(icon);
		}
		validate();
	}
	
	/**
	 * Builds the single-table view for one viewer type. A non-null search with criteria opens the
	 * view already filtered.
	 */
	public ProcessViewer(CCObject[] objects, String type, CCSearch search) {
		super("Process Viewer", true, true, true, true, type);
		this.type = type;
		criteriaType = type;
		monitorPrefix = type;
		this.objects = objects;		
		this.search = search;
		setName("ProcessViewer");
		
		// buildMainPanel creates table and model, so it must come before addFindPanel and the
		// column sizing that use them.
		JPanel main = buildMainPanel();
		addListeners();
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main,BorderLayout.CENTER);
		addFindPanel(table);
		//====Size columns appropriately====
		TableColumnModel modelColumn = table.getColumnModel();
		for (int i=0; i<table.getColumnCount(); i++)
		{
			modelColumn.getColumn(i).sizeWidthToFit();
		}
		
		// The resource key comes from the type, for example "queuedProcessViewer.title".
		String rootTitle = rf.getString(type + ".title");
		String subTitle = ControlCenterMainApp.getSubtitleString();
		setTitles(rootTitle, subTitle);
		
		ImageIcon icon = ImageLoader.getInstance().getImageIcon("process_16.gif");
		if (icon != null)
		{
			setFrameIcon(icon);
		}
		
		validate();
		
		// Asks the main window for an immediate refresh once the frame is fully built.
		ControlCenterMain.getMain().doManualRefresh();
	}

	/**
	 * Creates the main panel for the viewer, loading the table (in a scrollpane) and
	 * the filter panel.  The table and model used are dependent on the type.
	 * @return JPanel main panel for queued and completed processes
	 */
	public JPanel buildMainPanel()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());

		Comparator comp = null;
		boolean sortedColumnAscending = false;
		int sortedColumnIndex = 0;
		// TYPE_QUEUED and TYPE_COMPLETED each get their own table key. Any other non-null type
		// gets the file-agent table key. The boolean passed to the model is false only for queued.
		if (type.equals(TYPE_QUEUED))
		{
			model = new ProcessTableFilterModel("table.activeProcess", false);
			table = new CCJSortableTable("table.activeProcess", model);
		}
		else if (type.equals(TYPE_COMPLETED))
		{
			model = new ProcessTableFilterModel("table.completedProcess", true);
			table = new CCJSortableTable("table.completedProcess", model);
		}
		else {
			model = new ProcessTableFilterModel("table.completedFileAgent", true);
			table = new CCJSortableTable("table.completedFileAgent", model);
		}
		// Links the model back to the table it feeds.
		model.setTable(table);

		// filtered is true when no search was given (a fresh empty search is made) or when the
		// given search has at least one criterion. A given search with no criteria gives false.
		boolean filtered = false;
		boolean searchIsNull = (search == null);
		if (search == null) {
			search = CCSearchFactory.createSearch();
			filtered = true;
		}
		else {
			filtered = (search.getCriteria().size() > 0) ? true : false;
		}
		
		((ProcessTableFilterModel)model).setSearch(search);
		
		// searchIsNull is captured before the null search is replaced. A first build without a
		// search therefore loads with init, while a build with an existing search loads through
		// initInBackGround. Every rebuild from replaceModel takes the background path, because
		// search is never null by then.
		if (searchIsNull) {
			model.init(objects);
		}
		else {
			model.initInBackGround(objects, filtered);
		}

		// Only one row can be selected. Popup menus and getSelectedDesktopObjects each act on the
		// single selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new ProcessTableMouseListener(table));

		table.setRowHeight(18);

		CCJTableHeader header = (CCJTableHeader) table.getTableHeader();
		header.setTableColumnManager(new SnapshotTableColumnManager(table, 0, 1));
		
		JScrollPane scroll = new JScrollPane(table);
		scroll.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);

		scroll.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
		);

		mainPanel.add(scroll, BorderLayout.CENTER);

		// Must run after the table exists, because the PDF export action is created over this
		// table.
		buildFilterPanel();
		mainPanel.add(filterPanel, BorderLayout.NORTH);
		
		// Runs on each build, so every replaceModel registers the current parents again for the
		// current type.
		registerServers(objects, type);
        
		return mainPanel;
	}

	/**
	 * Creates the tabbed pane for the viewer, loading the tables (each in a scrollpane)
	 * and table models.  Filters currently not supported.
	 * @return JTabbedPane tabbed pane for queued and completed processes
	 */
	public JTabbedPane buildTabPane(CCObject[] selectedParents)
	{
		// Both models are built from the same parents. Each table gets its own mouse listener and
		// column manager, set up the same way as in buildMainPanel.
		modelActive = new ActiveProcessTableModel(selectedParents);
		

		tableActive = new CCJTable("table.activeProcess", modelActive);

		tableActive.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableActive.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableActive.addMouseListener(new ProcessTableMouseListener(tableActive));
		tableActive.setRowHeight(18);
		CCJTableHeader header = (CCJTableHeader) tableActive.getTableHeader();
		header.setTableColumnManager(new SnapshotTableColumnManager(tableActive, 0, 1));
		
		modelCompleted = new CompletedProcessTableModel(selectedParents);
		tableCompleted = new CCJTable("table.completedProcess", modelCompleted);

		tableCompleted.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableCompleted.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableCompleted.addMouseListener(new ProcessTableMouseListener(tableCompleted));
		tableCompleted.setRowHeight(18);
		CCJTableHeader headerCompleted = (CCJTableHeader) tableCompleted.getTableHeader();
		headerCompleted.setTableColumnManager(new SnapshotTableColumnManager(tableCompleted, 0, 1));		


		JScrollPane scrollActive = new JScrollPane(tableActive);
		scrollActive.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		scrollActive.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);				
		scrollActive.getVerticalScrollBar();

		JScrollPane scrollCompleted = new JScrollPane(tableCompleted);
		scrollCompleted.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		scrollCompleted.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		//Combined panel holding the table header and the scrollpane
		JPanel panelActive = new JPanel();
		// Each tab is a panel with the table header placed in its north and the scrolled table in
		// its centre.
		panelActive.setLayout(new BorderLayout());
		panelActive.add(tableActive.getTableHeader(), BorderLayout.NORTH);
		panelActive.add(scrollActive, BorderLayout.CENTER);
		
		JPanel panelCompleted = new JPanel();
		panelCompleted.setLayout(new BorderLayout());
		panelCompleted.add(tableCompleted.getTableHeader(), BorderLayout.NORTH);
		panelCompleted.add(scrollCompleted, BorderLayout.CENTER);

		ResourcesFactory factory = ResourcesFactory.getInstance();
		
		// Assigns the field as well as returning it. replaceModel relies on the field pointing at
		// the newest pane.
		tabbedPane = new JTabbedPane();
		tabbedPane.add(factory.getString("processViewer.tabName.active"), panelActive);
		tabbedPane.add(factory.getString("processViewer.tabName.completed"), panelCompleted);		
		
		return tabbedPane;
	}

	/**
	 * Only applies to queued and completed processes - filters on value(s) 
	 * and the label containing the filter(s) 
	 */
	protected void buildFilterPanel()
	{		
		Dimension dim;
		// Every button here is a CCJButton with an icon from ImageLoader and a width scaled by
		// BUTTON_SCALING.
		refreshAction = new CCJButton(im.getImageIcon("refresh.gif"));
		{
			String refreshTooltip = "Refresh Now (F5)";
			refreshAction.setToolTipText(refreshTooltip);
			
			refreshAction.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ControlCenterMain.getMain().doManualRefresh();
					}
				}
			);
			// Only the width is scaled; the height stays at its preferred value.
			dim = refreshAction.getPreferredSize();
			dim.width *= BUTTON_SCALING;
			refreshAction.setPreferredSize(dim);
		}
		
		// The PDF button exports the current single-mode table through ExportPDFAction.
		exportPDF =new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
		{
			exportPDF.setAction(new ExportPDFAction(table));	        
	        // setAction copies the action's text and icon onto the button, so the icon is set
	        // again and the text cleared afterwards to keep an icon-only button.
	        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
	        
	        exportPDF.setText(null);	        	
	        dim = exportPDF.getPreferredSize();
	        dim.width *= BUTTON_SCALING;
	        exportPDF.setPreferredSize(dim);
	        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));
		}

		// Its scaled size also becomes the maximum size, so BoxLayout cannot stretch the button.
		filterAction =new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
		{
			dim = filterAction.getPreferredSize();
			dim.width *= BUTTON_SCALING;			
			filterAction.setPreferredSize(dim);
			filterAction.setMaximumSize(dim);
			filterAction.setToolTipText(rf.getString("tooltip.filter"));

			// Add click handler to button
			filterAction.addActionListener( new ActionListener() { 
					public void actionPerformed(ActionEvent e) { 
						// hitOk is read right after setVisible(true), which relies on the dialog
						// blocking until it is closed.
						FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(
								ControlCenterMainApp.getMainApp(),
								rf.getString("label.filter") + "- " + rf.getString("label.processlisting"),
								criteriaType,
								title,
								criteria
						);
						filterDialog.setParentObjects(objects); 
						filterDialog.createDialog();
						filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
						filterDialog.setSize(450,300);
						filterDialog.setVisible(true);
						
						// On OK the label criteria are kept for the next dialog, and the key
						// criteria become the new search. On cancel nothing changes.
						if (filterDialog.hitOk) {
							criteria = filterDialog.labelCriteria;
							List keyCriteria = filterDialog.criteria;
							filterDialog.dispose();
							
							try {
								// With key criteria a fresh search is filled in, so the current
								// search stays untouched if conversion throws. Without criteria,
								// createCCSearchCriteria returns the current search unchanged.
								search = createCCSearchCriteria(keyCriteria,
									keyCriteria != null ? CCSearchFactory.createSearch() : search);
								// replaceModel rebuilds the whole panel, including a new
								// filterLabel, so the setText below acts on that new label.
								replaceModel(objects);
								
								filterText = buildFilterTitle(
									search, 
									type, 
									ListingFilterView.getCCObjectLabel(type), 
									false
								);
								filterLabel.setText(filterText);
							}
							catch (InvalidSearchCriteriaException ex) {
								JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
									rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} 
				} 
			);
		}
		// Uses the same scaled size as the filter button, because dim still holds that button's
		// size.
		clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
		
		{
			// dim is the filter button's size here.
			clearFilterAction.setPreferredSize(dim);
			clearFilterAction.setMaximumSize(dim);
			clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));

			// Add click handler to button
			clearFilterAction.addActionListener(
				new ActionListener() { 
					// Clearing installs an empty search and rebuilds the view, so the label shows
					// the "no filter" text.
					public void actionPerformed(ActionEvent e) { 
						search = CCSearchFactory.createSearch();
						replaceModel(objects);
						
						filterText = buildFilterTitle(
							search, 
							type, 
							ListingFilterView.getCCObjectLabel(type), 
							false
						);

						filterLabel.setText(filterText);
					} 
				} 
			);
		}
		
		// Built after the buttons so the label starts with the current search's description.
		filterLabel = new JLabel();
		String title = buildFilterTitle(
			search, 
			type, 
			ListingFilterView.getCCObjectLabel(type),
			false
		);
		// The fallback text is used only when buildFilterTitle returns null, which happens when
		// search is null. A non-null search always gives non-empty text.
		filterLabel.setText(
			(title != null && title.length() > 0) ? 
				title : rf.getString("label.filterNoneFull")
		);
		
		// The left-aligned flow has no horizontal gap, so spacing comes from the 10-pixel struts
		// between the buttons.
		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
		
		//Creating a panel for the buttons so the strut can be used for spacing
		JPanel buttonPanel = new JPanel();
		// The buttons and label sit in one horizontal BoxLayout row, in this order: refresh, PDF,
		// clear filter, filter, then the label.
		BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(layout);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(refreshAction);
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
	 * For each parent, a CCNode registers its own id, a CCGroup registers each of its nodes, and
	 * the ControlCenterProxy registers every node it knows. Other parent types are ignored, and a
	 * null type registers nothing. The type chooses which monitor list receives the ids.
	 */
	protected void registerServers(CCObject[] parents, String type) {
		if (type != null && type.equals(TYPE_COMPLETED)) {
			// An instanceof test on the array is false for a null array, so null parents register
			// nothing.
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];
						MonitorServersUtil.registerCompletedActMonitorServer(parent.getId());
					}
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerCompletedActMonitorServer(nodes[j].getId());
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerCompletedActMonitorServer(nodes[j].getId());
						}						
					}
				}
			}
		}
		else if (type != null && type.equals(TYPE_QUEUED)) {
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];
						MonitorServersUtil.registerQueuedActMonitorServer(parent.getId());
					}
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerQueuedActMonitorServer(nodes[j].getId());
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerQueuedActMonitorServer(nodes[j].getId());
						}						
					}
				}
			}
		}
		else if (type != null && type.equals(TYPE_COMPLETED_FILE_AGENT)) {
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];
						MonitorServersUtil.registerCompletedFileAgentActMonitorServer(parent.getId());
					}
					else if (parents[i] instanceof CCFileAgentNode) {
						CCFileAgentNode parent = (CCFileAgentNode)parents[i];
						// A file-agent parent is registered under a combined key: its id, then " +
						// ", then its "node" attribute.
						MonitorServersUtil.registerCompletedFileAgentActMonitorServer(parent.getId() + " + " + parent.getAttribute("node"));
					}					
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerCompletedFileAgentActMonitorServer(nodes[j].getId());
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.registerCompletedFileAgentActMonitorServer(nodes[j].getId());
						}						
					}
				}
			}
		}
	}
	/**
	 * Mirrors registerServers for each parent kind and type. After unregistering an id, it checks
	 * whether the id is still monitored. The cached process list is cleared only when no
	 * registration remains, so other open viewers keep their data.
	 */
	protected void unRegisterServers(CCObject[] parents, String type) {
		if (type != null && type.equals(TYPE_COMPLETED)) {
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];

						// Unregister must come before the membership check, otherwise this
						// viewer's own registration would always keep the id in the monitor.
						MonitorServersUtil.unRegisterCompletedActMonitorServer(parent.getId());
						// When the id is no longer monitored, listeners are detached from each
						// cached CCProcess before the list is cleared, so no listener still refers
						// to a process that was dropped.
						boolean inMonitor = MonitorServersUtil.isServerinCompletedActMonitor(parent.getId());
						if (!inMonitor) {
							ArrayList children = parent.getCompletedProcessList().getChildren();
							Iterator iter = children.iterator();
							while (iter.hasNext()) {
								Object element = iter.next();
								if (element instanceof CCProcess) {
									((CCProcess)element).removeAllListeners();
								}
							}
							children.clear();
							// The completed-process cache time is reset to 0 together with the
							// emptied list.
							parent.setLastCompProcCacheUpdTime(0);
						}						
						
					}
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterCompletedActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinCompletedActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getCompletedProcessList().getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
								nodes[j].setLastCompProcCacheUpdTime(0);							
							}
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterCompletedActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinCompletedActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getCompletedProcessList().getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
								nodes[j].setLastCompProcCacheUpdTime(0);
							}
						}						
					}
				}
			}
		}
		else if (type != null && type.equals(TYPE_QUEUED)) {
			// The queued branch clears the node's own children, not its completed-process list,
			// and resets no cache time.
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];
	
						// Same order as in the completed branch: unregister first, then check the
						// id, then clear only if it is no longer monitored.
						MonitorServersUtil.unRegisterQueuedActMonitorServer(parent.getId());
						boolean inMonitor = MonitorServersUtil.isServerinQueueActMonitor(parent.getId());
						if (!inMonitor) {
							ArrayList children = parent.getChildren();
							Iterator iter = children.iterator();
							while (iter.hasNext()) {
								Object element = iter.next();
								if (element instanceof CCProcess) {
									((CCProcess)element).removeAllListeners();
								}
							}
							children.clear();
						}
					}
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterQueuedActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinQueueActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
							}
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterQueuedActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinQueueActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
							}
						}
					}
				}
			}
		}
		else if (type != null && type.equals(TYPE_COMPLETED_FILE_AGENT)) {
			if (parents instanceof CCObject[]) {
				for (int i=0; i<parents.length; i++) {
					if (parents[i] instanceof CCNode) {
						CCNode parent = (CCNode)parents[i];
	
						MonitorServersUtil.unRegisterCompletedFileAgentActMonitorServer(parent.getId());
						boolean inMonitor = MonitorServersUtil.isServerinCompletedFileAgentActMonitor(parent.getId());
						if (!inMonitor) {
							ArrayList children = parent.getCompletedProcessList().getChildren();
							Iterator iter = children.iterator();
							while (iter.hasNext()) {
								Object element = iter.next();
								if (element instanceof CCProcess) {
									((CCProcess)element).removeAllListeners();
								}
							}
							children.clear();
							parent.setLastCompProcCacheUpdTime(0);
						}						
						
					}
					else if (parents[i] instanceof CCGroup) {
						CCGroup group = (CCGroup)parents[i];
						CCNode[] nodes = group.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterCompletedFileAgentActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinCompletedFileAgentActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getCompletedProcessList().getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
								nodes[j].setLastCompProcCacheUpdTime(0);							
							}
						}
					}
					else if (parents[i] instanceof ControlCenterProxy) {
						CCNode[] nodes = cc.getNodes();
						for (int j=0; j<nodes.length; j++) {
							MonitorServersUtil.unRegisterCompletedFileAgentActMonitorServer(nodes[j].getId());
							boolean inMonitor = MonitorServersUtil.isServerinCompletedFileAgentActMonitor(nodes[j].getId());
							if (!inMonitor) {
								ArrayList children = nodes[j].getCompletedProcessList().getChildren();
								Iterator iter = children.iterator();
								while (iter.hasNext()) {
									Object element = iter.next();
									if (element instanceof CCProcess) {
										((CCProcess)element).removeAllListeners();
									}
								}
								children.clear();
								nodes[j].setLastCompProcCacheUpdTime(0);
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Opens the filter dialog pre-filled from the selected row's attributes and applies the result
	 * the same way as the filter button. It uses the single-table fields, table and model.
	 */
	public void showRowFilter() {
		//create filter dialog and send over selected row	

		ArrayList criteriaList = new ArrayList();
		// If no process is found for the selected row, nothing happens.
		CCObject object = model.getObject(table.getSelectedRow());
		if (object != null) {
			Map attribs = object.getAttributes();
			Set keys = attribs.keySet();
			// The ParamTableModel supplies the display names and tag types used to turn attribute
			// keys into filter rows.
			ParamTableModel paramModel = new ParamTableModel(rf, criteriaType, criteriaList);
			
			// Holds the process object's monitor while walking its attribute keys.
			synchronized (object) {
				criteriaList = new ArrayList();
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					if (key != null) {
						Object keyName = paramModel.getNameText(key.toString());
						// Keys without a non-blank display name are skipped. Each remaining key
						// adds a three-item row: display name, operator label, attribute value.
						if (keyName != null && keyName.toString().trim().length() > 0) {
							ArrayList criteria = new ArrayList();
							criteria.add(keyName);

							//Get the tag details
							int tagtype = paramModel.getTagType(key.toString());
							// Tag type 1 gets the "equals" operator. Every other type gets
							// "matches".
							if (tagtype == 1) {
								criteria.add(rf.getString("equalsid"));
							}
							else {
								criteria.add(rf.getString("matchesid"));
							}
							
							criteria.add(attribs.get(key));
							criteriaList.add(criteria);
						}
					}
				}
				
			}
			
			// The dialog receives the rows built from the process instead of the saved criteria
			// field.
			FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(
				ControlCenterMainApp.getMainApp(),
				rf.getString("label.filter") + "- " + rf.getString("label.processlisting"),
				criteriaType,
				title,
				criteriaList
			);
			filterDialog.createDialog();
			filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			filterDialog.setSize(450,300);
			filterDialog.setVisible(true);
			// On OK the saved label criteria, the search, the model and the label are updated as
			// the filter button does. On a conversion error an error dialog is shown and nothing
			// is replaced.
			if (filterDialog.hitOk) {
				criteria = filterDialog.labelCriteria;
				List keyCriteria = filterDialog.criteria;
				try {
					search = createCCSearchCriteria(keyCriteria,
						keyCriteria != null ? CCSearchFactory.createSearch() : search);
					replaceModel(objects);

					filterText = buildFilterTitle(
						search, 
						type, 
						ListingFilterView.getCCObjectLabel(type), 
						false
					);
					filterLabel.setText(filterText);
				}
				catch (InvalidSearchCriteriaException ex) {
					JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(),
						rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Builds statistics history criteria from a process and asks the user to confirm them. On OK
	 * it returns {query + where, max, serverType, useStagingDb}; on cancel it returns {""}. With a
	 * null process no dialog is shown, and the result is getQuery(nodeType, dataType) with an
	 * empty where clause and an empty max.
	 */
	public static String[] getHistoryQuery(CCObject process, JFrame frame, ArrayList criteriaList, String nodeType, String dataType, boolean setStagingDb)
	{
		String where = "";
		String max = "";
		String serverType = nodeType;
		String useStagingDb = "";

		CCObject object = process;
		
	    // For statistics the dialog type gets the node type as a suffix, for example
	    // "historyStats" + "CD" = "historyStatsCD". A null node type leaves "historyStats".
	    String type = dataType;
	    if (dataType.equals("historyStats")) {
			type = dataType + ((nodeType != null) ?	nodeType : "");        	
	    }

	    // Only the processId, processName and nodeId attributes pass into the criteria list.
	    historyTagNames.clear();
        historyTagNames.add("processId");
        historyTagNames.add("processName");
        historyTagNames.add("nodeId"); 
	    		
		if (object != null) {
			Map attribs = object.getAttributes();
			Set keys = attribs.keySet();
			ParamTableModel paramModel = new ParamTableModel(rf, dataType, criteriaList);
			
			// A list passed in by the caller is cleared and refilled in place, so the caller sees
			// the new rows.
			synchronized (object) {
				if (criteriaList == null) {
					criteriaList = new ArrayList();
				} else {
					criteriaList.clear();
				}
				
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					// indexOf uses equals, so a key matches when it equals one of the three tag
					// names.
					if (key != null && historyTagNames.indexOf(key) != -1) {
						Object keyName = paramModel.getNameText(key.toString());
						if (keyName != null && keyName.toString().trim().length() > 0) {
							ArrayList criteria = new ArrayList();
							criteria.add(keyName);

							//Get the tag details
							int tagtype = paramModel.getTagType(key.toString());
							// Tag types 1 and 3 get "equals"; every other type gets "matches".
							if (tagtype == 1 || tagtype == 3) { 
								criteria.add(rf.getString("equalsid"));
							}
							else {
								criteria.add(rf.getString("matchesid"));
							}
							
							criteria.add(attribs.get(key));
							criteriaList.add(criteria);
						}
					}
				}
				
			}
			
			ArrayList defaultDateCriteria = new ArrayList();
			defaultDateCriteria.add("Date/Time");
			defaultDateCriteria.add("Greater than");
			defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());
			
			String title = rf.getString("label.history") + "- " + rf.getString("label.stats");
			// The dialog is created for the plain dataType, while its type argument carries the
			// node-type suffix.
			FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(
					frame,
				title,
				type,
				"",
				criteriaList
			);

			filterDialog.createDialog(dataType);
			filterDialog.setLocationRelativeTo(frame);
			filterDialog.setSize(450,300);
			filterDialog.setUseStagingDb(setStagingDb);
			filterDialog.setVisible(true);
			// A cancelled dialog returns a one-element array, so callers must check the length
			// before reading max or the server type.
			if (!filterDialog.hitOk) {
				return new String[] { "" };
			}
			
			List keyCriteria = filterDialog.criteria;

			// The builder can settle on a different server type, which is read back into
			// serverType after the where clause is built.
			CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(keyCriteria, serverType);

			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			String[] userDvgs = null;
			boolean userDvgRestricted=false;
			// DVG ids are fetched only for a restricted user; otherwise the builder gets null ids
			// and false.
			if(cc.getUser().isDvgRestricted()) {
				userDvgRestricted=true;			
				userDvgs = cc.getUser().getRole().getDataVisibilityGroupIds();
			}
			
			where = wc.buildWhereClause(userDvgs, userDvgRestricted);
			serverType = wc.getServerType();
			
			// The summary record filter is added only for CD, joined with " AND " only when the
			// builder returned non-blank text.
			if (filterDialog.getHistoryTypeSelection().equals("summary")) {
				if (serverType != null && serverType.equals("CD") ) {
					if (where != null && where.trim().length() > 0) {
						where = where + " AND ";
					}
					where = where +
						SUMMARY_RECORDID_WHERE;
				}
			}
			// Unrestricted queries sort on bare column names. Restricted ones qualify the columns,
			// because two tables are in the FROM list. CD and CE sort on LOG_DATE_TIME and every
			// other server type on DATE_TIME, with SEQ_NUM second.
			if(!userDvgRestricted){

			if (serverType != null && 
					(serverType.equals("CD") || 
							serverType.equals("CE"))) {
				where = where + " ORDER BY LOG_DATE_TIME, SEQ_NUM ";
			}
			else {
				where = where + " ORDER BY DATE_TIME, SEQ_NUM ";				
			}
			}else{
				if (serverType != null && 
						(serverType.equals("CD") || 
								serverType.equals("CE"))) {
					
					if(serverType.equals("CD")){
						where = where + " ORDER BY " + CD_STATS_TABLE_NAME+"."+"LOG_DATE_TIME, " +CD_STATS_TABLE_NAME+"."+ "SEQ_NUM ";					
					}
					else{
						where = where + " ORDER BY " + CE_STATS_TABLE_NAME+"."+"LOG_DATE_TIME, " +CE_STATS_TABLE_NAME+"."+ "SEQ_NUM ";
					}
				}
				else {
					where = where + " ORDER BY " +EVENTS_TABLE_NAME+"."+ "DATE_TIME, " + EVENTS_TABLE_NAME+"."+"SEQ_NUM ";				
				}	
			}
			
			// max and the staging flag come from the dialog, and the flag is returned as "true" or
			// "false".
			max = filterDialog.getMax();
			useStagingDb = String.valueOf(filterDialog.getUseStagingDb());
			
			
		}		
		// The select prefix uses the server type that came back from the builder.
		String query = getQuery(serverType, dataType);
		return new String[] { query + where , max, serverType, useStagingDb};
	}
	
	/**
	 * Resolves the restriction for the current console user.
	 */
	public static String getQuery(String serverType, String historyType) {
		return getQuery(serverType, historyType, null);
	}
	/**
	 * Picks the select prefix. historyProcess always gets the process-end select; otherwise CE and
	 * CD get their stats log tables and anything else gets the EVENTS XML select. The restricted
	 * form is chosen when the user is restricted by data visibility groups. For example, a
	 * restricted user with CD statistics gets CD_STAT_SELECT_RESTRICTED.
	 */
	public static String getQuery(String serverType, String historyType, String user) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String[] userDvgs = null;
		// The starting value is always overwritten: from the named user when one is given,
		// otherwise from the current user.
		boolean userDvgRestricted=true;
		if(user != null){
			userDvgRestricted=cc.getUser(user).isDvgRestricted();
		}else{
			userDvgRestricted=cc.getUser().isDvgRestricted();
		}
		
		String query = "SELECT XML_STRING FROM EVENTS ";
		if(userDvgRestricted){
			query = STAT_SELECT_RESTRICTED;
		}
		// Process history ignores serverType entirely.
		if (historyType.equals("historyProcess")) {
			if(userDvgRestricted){
				query = selectProcessEndSQLRestricted;
			}else{
				query = selectProcessEndSQL;
			}
			
			return query;
		}
		// A null or unmatched server type keeps the EVENTS XML select chosen above.
		if (serverType!= null && serverType.equals("CE")) {
			if(userDvgRestricted){
				query = CE_STAT_SELECT_RESTRICTED;
			}else{
				query = "SELECT * FROM CE_STATS_LOG ";
			}
		} else if (serverType != null && serverType.equals("CD")) {
			if(userDvgRestricted){
				query = CD_STAT_SELECT_RESTRICTED;
			}else{
				query = "SELECT * FROM CD_STATS_LOG ";
			}
		}
		return query;
	}
	
	/**
	 * The three-argument form for a caller that already knows whether the user is restricted by
	 * data visibility groups (the engine's REST layer, which has no console proxy).
	 */
	public static String getQuery(String serverType, String historyType, boolean userDvgRestricted) {
		// Same mapping as the proxy-based overload. The order of the tests gives historyProcess
		// priority over the server type.
		if (historyType.equals("historyProcess")) {
			return userDvgRestricted ? selectProcessEndSQLRestricted : selectProcessEndSQL;
		}
		if ("CE".equals(serverType)) {
			return userDvgRestricted ? CE_STAT_SELECT_RESTRICTED : "SELECT * FROM CE_STATS_LOG ";
		}
		if ("CD".equals(serverType)) {
			return userDvgRestricted ? CD_STAT_SELECT_RESTRICTED : "SELECT * FROM CD_STATS_LOG ";
		}
		return userDvgRestricted ? STAT_SELECT_RESTRICTED : "SELECT XML_STRING FROM EVENTS ";
	}

	/**
	 * Opens the history dialog with the caller's criteria and max. On OK it builds the full query
	 * and returns {query + where, max, serverType, useStagingDb}; on cancel it returns {""}.
	 */
	public static String[] getHistoryQuery(ArrayList criteriaList, String nodeType, String dataType, String maxValue, boolean setStagingDb)
	{
		String where = "";
		// Starts as the caller's max and is replaced by the dialog's max only on OK.
		String max = maxValue;
		String serverType = "";
		String useStagingDb = "";
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String[] userDvgs = null;
		boolean userDvgRestricted=cc.getUser().isDvgRestricted();		
		
	    // Same dialog type rule as the other overload: the node type is appended only for
	    // historyStats.
	    String type = dataType;
	    if (dataType.equals("historyStats")) {
			type = dataType + ((nodeType != null) ?	nodeType : "");        	
	    }
			
		String title = rf.getString("label.history") + "- " + rf.getString("label.stats");
		if (dataType.equals("historyProcess")) {
			title = rf.getString("label.history") + "- " + rf.getString("label.process");
		}
		
		// The title switches to the process label for process history.
		FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(
				ControlCenterMainApp.getMainApp(),
			title,
			type,
			"",
			criteriaList
		);
		filterDialog.createDialog(dataType);
		// Read once before showing the dialog and again after OK, because the user can change it
		// in the dialog.
		serverType = filterDialog.getServerType();				
		filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		filterDialog.setSize(450,300);
		filterDialog.setUseStagingDb(setStagingDb);
		filterDialog.setMax(max);
		filterDialog.setVisible(true);
		// Server type overrides are applied in order: process history forces ANY, then a
		// FILE_AGENT node type forces FILE_AGENT. For a file-agent process history query,
		// FILE_AGENT therefore wins.
		if (filterDialog.hitOk) {

			List keyCriteria = filterDialog.criteria;
			serverType = filterDialog.getServerType();
			if (dataType.equals("historyProcess")) {
				//force the server type to ANY when it comes to process history
				serverType = "ANY";
			}
			if (nodeType != null && nodeType.equals("FILE_AGENT")) {
				serverType = "FILE_AGENT";
			}			
			
			// The where clause, including the summary record filter, comes from
			// getHistoryQueryWhereClause. The builder's server type then replaces the local one.
			CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(keyCriteria, serverType);
			where = getHistoryQueryWhereClause(wc, dataType, filterDialog.getHistoryTypeSelection(), serverType);
			serverType = wc.getServerType();
				

			// Process history limits rows to process-ended events and sorts newest first. In
			// unrestricted form the text appended to the where clause is " AND EVENT_TYPE = 4
			// ORDER BY DATE_TIME DESC".
			if (dataType.equals("historyProcess")) {
				if(userDvgRestricted){
					where = where+ " AND " + EVENTS_TABLE_NAME + ".EVENT_TYPE = " + PROCESS_ENDED_EVENT + " ORDER BY " + EVENTS_TABLE_NAME+ ".DATE_TIME DESC";
				
				}else
					where = where + " AND EVENT_TYPE = " + PROCESS_ENDED_EVENT + " ORDER BY DATE_TIME DESC";
				
			}
			else if (dataType.equals("historyStats")) {
				if(userDvgRestricted){
					if (serverType != null && 
							(serverType.equals("CD") || 
									serverType.equals("CE"))) {
						
						if(serverType.equals("CD")){
							where = where + " ORDER BY " +CD_STATS_TABLE_NAME +"."+ "LOG_DATE_TIME, " + CD_STATS_TABLE_NAME +"."+"SEQ_NUM ";
						}else{
							where = where + " ORDER BY " + CE_STATS_TABLE_NAME +"."+"LOG_DATE_TIME, " + CE_STATS_TABLE_NAME +"."+"SEQ_NUM ";
						}
					}
					else {
						where = where + " ORDER BY " + EVENTS_TABLE_NAME +"."+"DATE_TIME, "+ EVENTS_TABLE_NAME +"."+"SEQ_NUM ";				
					}
				}else{
					if (serverType != null && 
							(serverType.equals("CD") || 
									serverType.equals("CE"))) {
						where = where + " ORDER BY LOG_DATE_TIME, SEQ_NUM ";
					}
					else {
						where = where + " ORDER BY DATE_TIME, SEQ_NUM ";				
					}
				}
			}
			
			// The returned max is the dialog's value, which may differ from the maxValue passed
			// in.
			max = filterDialog.getMax();
			useStagingDb = String.valueOf(filterDialog.getUseStagingDb());
			//build query with where clause and serverType
			String query = getQuery(serverType, dataType);
			return new String[] { query + where , max, serverType, useStagingDb};
		}
		// A cancelled dialog returns a one-element array.
		return new String[] { "" };
	}

	/**
	 * Uses the current console user's id and delegates to the overload that takes a user.
	 */
	public static String getHistoryQueryWhereClause(CCParamTableWhereClauseCreator wc, String dataType, String historyType, String serverType) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String user = cc.getUser().getId();
		return getHistoryQueryWhereClause(wc, dataType, historyType, serverType, user);
	}
	
	/**
	 * Looks up the named user's restriction and DVG ids, builds the where clause with them, and
	 * adds the CD summary record filter for summary statistics.
	 */
	public static String getHistoryQueryWhereClause(CCParamTableWhereClauseCreator wc, String dataType, String historyType, String serverType, String user) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		boolean userDvgRestricted=false;
		String[] userDvgs = null;
		// getUser(user) is called twice, once for the restriction flag and once for the role's DVG
		// ids.
		if(cc.getUser(user).isDvgRestricted()) {
			userDvgs = cc.getUser(user).getRole().getDataVisibilityGroupIds();
			userDvgRestricted=true;			
		}

		String where = wc.buildWhereClause(userDvgs, userDvgRestricted);
		// The serverType argument is replaced by the builder's server type before it is tested.
		serverType = wc.getServerType();
		
		// The summary filter is qualified with the CD stats table name for restricted users,
		// because two tables are in FROM.
		if (dataType.equals("historyStats")) {
			if (historyType.equals("summary")) {
				if (serverType != null && serverType.equals("CD") ) {
					if (where != null && where.trim().length() > 0) {
						where = where + " AND ";
					}
					if(userDvgRestricted){
						where = where+SUMMARY_RECORDID_WHERE_RESTRICTED;
					}else
						where = where +
							SUMMARY_RECORDID_WHERE;
				}
			}
		}		
		return where;
	}

	/**
	 * The where clause for a caller that already holds the user's restriction and data visibility
	 * group ids (the engine's REST layer).
	 */
	public static String getHistoryQueryWhereClause(CCParamTableWhereClauseCreator wc, String dataType, String historyType, boolean userDvgRestricted, String[] userDvgs) {
		// Same result as the user-based overload, with the restriction and DVG ids supplied by the
		// caller instead of looked up.
		String where = wc.buildWhereClause(userDvgs, userDvgRestricted);
		if (dataType.equals("historyStats") && historyType.equals("summary") && "CD".equals(wc.getServerType())) {
			if (where != null && where.trim().length() > 0) {
				where = where + " AND ";
			}
			where = where + (userDvgRestricted ? SUMMARY_RECORDID_WHERE_RESTRICTED : SUMMARY_RECORDID_WHERE);
		}
		return where;
	}

	
	/**
	 * Rebuilds a history query from saved criteria without showing the dialog: processCriteriaData
	 * replaces user interaction, so nothing waits for OK. serverType must not be null, because
	 * equals is called on it. The result has the same four-element form as getHistoryQuery.
	 */
	public static String[] getRefreshedHistoryQuery(ArrayList criteriaList, String serverType, String dataType, String maxVal, boolean setStagingDb)
	{
		String where = "";
		String max = maxVal;
		String useStagingDb = "";
		
        // The dialog type gets serverType as a suffix for historyStats, for example
        // "historyStatsCE".
        String type = dataType;
        if (dataType.equals("historyStats")) {
			type = dataType + ((serverType != null) ? serverType : "");        	
        }
        
		String title = rf.getString("label.history") + "- " + rf.getString("label.stats");
		if (dataType.equals("historyProcess")) {
			title = rf.getString("label.history") + "- " + rf.getString("label.process");
		}
		
        FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(
				ControlCenterMainApp.getMainApp(),
				title,
				type,
				"",
				criteriaList
		);
		
		filterDialog.createDialog(type);
		filterDialog.setUseStagingDb(setStagingDb);
		filterDialog.setMax(max);
		// Turns the saved criteria into the key criteria read just below.
		filterDialog.processCriteriaData();
		
		List keyCriteria = filterDialog.criteria;
		// FILE_AGENT is kept as it is; any other server type is taken from the dialog. Process
		// history then forces ANY in either case.
		if (!serverType.equals("FILE_AGENT")) {
			serverType = filterDialog.getServerType();
		}
		if (dataType.equals("historyProcess")) {
			//force the server type to ANY when it comes to process history
			serverType = "ANY";
		}

		CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(keyCriteria, serverType);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String[] userDvgs = null;
		boolean userDvgRestricted = false;
		if(cc.getUser().isDvgRestricted()) {
			userDvgs = cc.getUser().getRole().getDataVisibilityGroupIds();
			userDvgRestricted = true;
		}		

		where = wc.buildWhereClause(userDvgs, userDvgRestricted);
		// From here on the server type is whatever the where clause builder settled on.
		serverType = wc.getServerType();
		
		// Same summary rule as getHistoryQueryWhereClause: CD only, joined with " AND " only when
		// the builder returned non-blank text.
		if (filterDialog.getHistoryTypeSelection().equals("summary")) {
			if (serverType != null && serverType.equals("CD") ) {
				if (where != null && where.trim().length() > 0) {
					where = where + " AND ";
				}
				if(userDvgRestricted){
					where = where +	SUMMARY_RECORDID_WHERE_RESTRICTED;
				}else
					where = where +	SUMMARY_RECORDID_WHERE;
			}
		}				
		// Suffixes for process history and statistics history are the same as in getHistoryQuery
		// with criteria, in restricted and unrestricted forms.
		if (dataType.equals("historyProcess")) {
			if(userDvgRestricted){
				where = where+ " AND " + EVENTS_TABLE_NAME + ".EVENT_TYPE = " + PROCESS_ENDED_EVENT + " ORDER BY " + EVENTS_TABLE_NAME +".DATE_TIME DESC";
			}else
				where = where + " AND EVENT_TYPE = " + PROCESS_ENDED_EVENT + " ORDER BY DATE_TIME DESC";
		}
		else if (dataType.equals("historyStats")) {
			if(userDvgRestricted){				
				if (serverType != null && 
						(serverType.equals("CD") || 
								serverType.equals("CE"))) {
					if(serverType.equals("CD")){
						where = where + " ORDER BY " + CD_STATS_TABLE_NAME +"."+"LOG_DATE_TIME, " +CD_STATS_TABLE_NAME +"."+"SEQ_NUM ";					
					}else{
						where = where + " ORDER BY " + CE_STATS_TABLE_NAME +"."+"LOG_DATE_TIME, " +CE_STATS_TABLE_NAME +"."+"SEQ_NUM ";					
					}
				}
				else {
					where = where + " ORDER BY " + EVENTS_TABLE_NAME +"."+"DATE_TIME, " + EVENTS_TABLE_NAME +"."+"SEQ_NUM ";				
				}				
			}else{
				
				if (serverType != null && 
						(serverType.equals("CD") || 
								serverType.equals("CE"))) {
					where = where + " ORDER BY LOG_DATE_TIME, SEQ_NUM ";
				}
				else {
					where = where + " ORDER BY DATE_TIME, SEQ_NUM ";				
				}
			}
		}
		// The returned max is whatever the dialog holds after setMax and processCriteriaData.
		max = filterDialog.getMax();
		// getQuery gets the suffixed type. Only an exact "historyProcess" selects the process-end
		// prefix, so statistics still fall through to the server-type branches.
		String query = getQuery(serverType, type);
		useStagingDb = String.valueOf(filterDialog.getUseStagingDb());
		return new String[] { query + where , max, serverType, useStagingDb};
	}
	
	/**
	 * Translates the criteria entered into terms the CCSearch class handles
	 * @param criteria
	 * @param search
	 * @return CCSearch without criteria when no criteria passed in
	 * @throws InvalidSearchCriteriaException
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException
	{
		// A null search is replaced by a new empty one, so the result is never null.
		if (search == null) {
			search = CCSearchFactory.createSearch();
		}
		// Null criteria return the search unchanged. Otherwise its old criteria are cleared first,
		// so the new rows replace them instead of adding to them.
		if (criteria != null) {
			search.clearAllCriteria();
			Iterator it = criteria.iterator();
			while (it.hasNext()) {
				ArrayList crit = (ArrayList) it.next();
				// Each row must be [parameter name, operator label, value]. Rows of any other
				// length are skipped.
				if (crit.size() == 3) {
					
					Object paramVal = crit.get(2);
					String[] params = null;

					// String values are split on "|", and StringTokenizer drops empty tokens:
					// "A|B" gives ["A","B"] and "A||B" gives two values as well. An empty string
					// gives no tokens, so it is turned into a single "" value.
					if (paramVal instanceof String) {
						StringTokenizer st = new StringTokenizer((String)paramVal,"|");
						params = new String[st.countTokens()];
						
						if (st.countTokens() == 0) {
							params = new String[1];
							params[0] = "";
						}
						
						int i = 0;
						while (st.hasMoreTokens()) {
							params[i] = st.nextToken();
							i++;
						}
					}
					else if (paramVal instanceof ListItem) {
						// ListItem values split their id the same way but have no empty-string
						// fallback, so an empty id gives an empty array. Values of any other type
						// leave params null.
						StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
						params = new String[st.countTokens()];
						int i=0;
						while (st.hasMoreTokens()) {
							params[i] = st.nextToken();
							i++;
						}
					}
					
					// The operator label is mapped to a CCObjectSearch operation, and the row's
					// name is the search parameter.
					search.setCriteria(
						CCObjectSearch.getOperation((String) crit.get(1)), 
						(String) crit.get(0),
						params
					);
				}
			}
		}
		return search;
	}
	
	/**
	 * This is used for building the title of the filter panel and the 
	 * displayed frame when the "with filter" menu is displayed
	 * @param search
	 * @param filterType
	 * @param objectName - displayed label for object being filtered
	 * @param frameTitle - flag to be TRUE if this is for the frame title - see usage
	 * @return String
	 */
	public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle)
	{
		// Returns null for a null search, which buildFilterPanel uses to fall back to the "no
		// filter" text.
		if (search == null) {
			return null;
		}
		
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String filterText = "";
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Parameter names are turned into display labels through the filter label map for this
		// type.
		Map labelMap = cc.getFilterLabelMapByType(filterType);
		
		List criteria = search.getCriteria();
		
		// The iterator only counts the criteria; index i drives every lookup into the search.
		Iterator it = criteria.iterator();
		int i=0;
		while (it.hasNext()) {
			it.next();
			String key = (String) labelMap.get(search.getCriteriaParameterName(i));
			// Names starting with userData or serverMetaData get their label from the user or
			// server metadata field map, read from the attribute named with "Title" added. This
			// replaces the label-map entry.
			if(search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("userData")){
				key = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
			}if(search.getCriteriaParameterName(i)!= null && search.getCriteriaParameterName(i).startsWith("serverMetaData")){
				key = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
			}
			String oper = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(i));
			Object value = search.getCriteriaValue(i);
			// Criteria with no label or no value are left out. The rest are joined with " and ".
			if (key != null && value != null) {
				if (filterText.length() > 0) {
					filterText += " and ";
				}
				String vals = "";
				// Array values are joined with " or ", so a value of {"A","B"} renders as "<label>
				// <operator> A or B". Non-array values produce no text.
				if (value instanceof Object[]) {
					Object[] values = (Object[])value;
					for (int j=0; j<values.length; j++) {
						if (j != 0) {
							vals += " or ";
						}
						vals += values[j];	
					}
				}

				// An empty rendered value shows the "nothing" label instead of a blank.
				if (vals == null || vals.length() == 0) {
					vals = rf.getString("label.filterNothing");
				}
				filterText += key + 
					" " + 
					oper + 
					" " + 
					vals;
			}
			i++;
		}
		
		// Frame-title form: "objectName - subtitle - [criteria]", or the bracketed "no filter"
		// label when nothing was rendered.
		if (frameTitle) {
			String subTitle = getSubtitleString(objects);

			if (filterText.length() == 0)
			{
				filterText = objectName + 
				" - " + 
				subTitle + 
				" - " + 
				rf.getString("label.filterNoneBrackets"); 
			}
			else
			{
				filterText = objectName + 
				" - " + 
				subTitle +
				" - [" + filterText + "]";				
			}
		}
		
		else
		{
			// Panel form: the "filter" label followed by the criteria, or the full "no filter"
			// label when none were rendered. In both cases a leading space is added.
			if (filterText.length() == 0)
			{
				filterText += rf.getString("label.filterNoneFull");
			} 
			else
			{
				filterText = rf.getString("label.filter2") +
				" " + filterText;
			}
			filterText = " " + filterText;
		}

		return filterText;
	}
	
	
	
	
	/**
	 * Subscribes this frame to change notifications. cleanup removes the same listeners in the
	 * same order.
	 */
	public void addListeners() {	

		CCObject[] objects = getObjects();
		isGroupMonitor = false;
		isTypedGroupMonitor = false;
		
		// The loop stops at the first CCGroup, so only that group decides isTypedGroupMonitor.
		// Each ControlCenterProxy seen before it adds a listener on cc.
		for (int i=0; i<objects.length; i++) {
			if (objects[i] instanceof CCGroup) {
				isGroupMonitor = true;
				isTypedGroupMonitor = ((CCGroup)objects[i]).isTypedGroup();
				break;
			}
			else if (objects[i] instanceof ControlCenterProxy) {
				cc.addListener(this);
			}
		}		
		
		// With any group parent the frame listens to groups; otherwise it listens to typedGroups.
		// A typed group also adds typedGroups.
		if (isGroupMonitor) {
			groups.addListener(this);
		}
		else {
			typedGroups.addListener(this);
		}		
		
		if (isTypedGroupMonitor) {
			typedGroups.addListener(this);
		}
		
		// Metadata field maps are listened to only when present, because buildFilterTitle reads
		// their labels.
		if(cc.getMetadataFieldMap() != null){
			cc.getMetadataFieldMap().addListener(this);
		}
		if(cc.getServerMetadataFieldMap() != null){
			cc.getServerMetadataFieldMap().addListener(this);
		}
	}	
	
	//used for menu actions on selected rows
	public CCObject[] getSelectedDesktopObjects() {
		// Single-table mode reads the one table. Tabbed mode reads the active table on tab 0 and
		// the completed table on any other tab.
		CCObject selected = null;
		if (type != null) {
			selected = (CCProcess)model.getObject(table.getSelectedRow());
		}
		else if (tabbedPane.getSelectedIndex() == 0) {
			selected = (CCProcess)modelActive.getObject(tableActive.getSelectedRow());
		}
		else {
			selected = (CCProcess)modelCompleted.getObject(tableCompleted.getSelectedRow());
		}
		// Returns a one-element array when a process is selected, otherwise the shared empty
		// array.
		return (selected != null) ? new CCObject[] { selected } : CCObject.EMPTY_OBJECT_ARRAY;
	}
	
	public CCObject[] getObjects() {
		return objects;
	}
	
	/**
	 * In tabbed mode the visible tab decides which table is returned.
	 */
	public JTable getCurrentTable() {
		if (type == null) {
			if (tabbedPane.getSelectedIndex() == 0) {
				return tableActive;
			}
			else {
				return tableCompleted;
			}
		}
		else {
			return table;
		}
	}
	
	/**
	 * Returns the index of the selected tab in the tabbed pane
	 * @return 0 (zero) for active - 1 (one) for completed
	 */
	public int getSelectedPane() {
		// In single-table mode tabbedPane stays null, so the type is mapped to the tab index it
		// stands for: queued gives 0 and every other type gives 1.
		if (tabbedPane != null) {
			return tabbedPane.getSelectedIndex();
		}
		else {
			if (type.equals(TYPE_QUEUED)) {
				return 0;
				
			}
			else {
				return 1;
			}
		}
	}
	
	/**
	 * In single-table mode this returns the one model, the same object that getCompletedTableModel
	 * returns.
	 */
	public ProcessTableModel getActiveTableModel() {
		if (modelActive != null) {
			return modelActive;
		}
		else {
			return model;
		}
	}

	/**
	 * Falls back to the single model when there is no completed tab.
	 */
	public ProcessTableModel getCompletedTableModel() {
		if (modelCompleted != null) {
			return modelCompleted;
		}
		else {
			return model;
		}
	}
	
	
	/**
	 * Selects the row under the pointer, opens the process popup menu, and turns two quick left
	 * clicks into a properties action. One instance serves each table.
	 */
	public class ProcessTableMouseListener extends MouseAdapter {
		JTable table;
		/**
		 * The row selected by mouseClicked when nothing was selected, kept as a fallback for
		 * doPopupMenu.
		 */
		int selectedRow = -1;
		/**
		 * Time of the last click in milliseconds, used to detect double clicks within 300 ms.
		 */
		long lastClickTime = 0;
		int clickedRow = -1;
		
		public ProcessTableMouseListener(JTable table) {
			this.table = table;
			this.lastClickTime = 0;
			this.clickedRow = -1;			
		}


	    /**
	     * The row under the pointer is selected first, so the popup and the actions apply to that
	     * row. Both press and release check the popup trigger, because platforms differ in which
	     * event carries it.
	     */
	    public void mousePressed(MouseEvent e) {
	        int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));	
	        
	        if (rowNum >= 0) {
	            table.setRowSelectionInterval(rowNum, rowNum);	            
	        }
	        if (e.isPopupTrigger()) {
	        	doPopupMenu(e);
	        }
	    }
	    
	    public void mouseReleased(MouseEvent e) {
	        int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));	

	        if (rowNum >= 0) {
	            table.setRowSelectionInterval(rowNum, rowNum);
	        }
	        if (e.isPopupTrigger()) {
	        	doPopupMenu(e);
	        }
	    }
	    
	    /**
	     * Rows are tried in order: the table selection, then the row selected by mouseClicked.
	     */
	    public void doPopupMenu(MouseEvent e) {
	    	//check for a selected row
	    	clickedRow = table.getSelectedRow();
	    	// Falls back to the row remembered by mouseClicked when the table has no selection.
	    	if (clickedRow < 0) {
	    		clickedRow=selectedRow;
	    	}
	    	
	    	// The process is looked up only when the table's model is a ProcessTableModel. No menu
	    	// appears for a null process or one whose "_type" attribute is "fileagent".
	    	if (clickedRow >= 0) {
	        	CCProcess process = null;
	        	TableModel model = table.getModel();
	        	if (model instanceof ProcessTableModel) {
	        		ProcessTableModel processModel = (ProcessTableModel) model;
	        		process = processModel.getProcess(clickedRow);
	        	}
	        	//No popup menu for file agent processes
	        	if (process != null && !(process.getAttribute("_type").equals("fileagent"))){
		        	CCNode node = process.getNode();
		    		boolean isGisProcess = false;
		    		if (node != null && node.getType().equals("GIS")) {
		    			isGisProcess = true;
		    		}			        	
		        	// The popup is told whether the process's node has type "GIS".
		        	final JPopupMenu popup = new ProcessPopupMenu(isGisProcess);			        	        	
		            popup.show(table, e.getX(), e.getY());
		        }else{
		        	return;
		        }
	    	}    	
	    }

	    /**
	     * Called from mouseClicked, not by Swing. It reselects the current row and then runs the
	     * "processProperties" action, if the factory has one, on that selection.
	     */
	    public void mouseDoubleClicked(MouseEvent e) {
			clickedRow = table.getSelectedRow();
			if (clickedRow >= 0) {
				table.clearSelection();
				table.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);	
			}
	    	// The action event's source is this listener.
	    	BaseAction handler = ActionFactory.getInstance().getAction("processProperties");
			if (handler != null) {
				handler.actionPerformed(new ActionEvent(this, 0, "Properties"));
			}
		}    
	    
	    /**
	     * Two BUTTON1 clicks less than 300 ms apart count as a double click. For example, clicks
	     * at 1000 and 1250 ms differ by 250, which is under 300. The time is reset after a double
	     * click, so a third click at 1400 ms counts again.
	     */
	    public void mouseClicked(MouseEvent e) {
			int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
			clickedRow = table.getSelectedRow();
			
			// A click on a row while nothing is selected selects that row and remembers it for
			// doPopupMenu.
			if (clickedRow < 0 && rowNum >= 0) {
				selectedRow = rowNum;
				table.setRowSelectionInterval(selectedRow, selectedRow);	
			}
			
			// lastClickTime is updated for clicks with any button, so a right click between left
			// clicks breaks the double-click timing.
			if (e.getButton() == MouseEvent.BUTTON1 && (System.currentTimeMillis() - this.lastClickTime < 300)) {
				mouseDoubleClicked(e);
				lastClickTime = System.currentTimeMillis();
				return;			
			}
			else {
				lastClickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * The superclass cleanup runs first, then this frame saves its column layouts, detaches its
	 * models and removes its listeners.
	 */
	public void cleanup() {
		super.cleanup();		

		// Column layouts are saved and model listeners removed for whichever layout this frame
		// uses.
		if (type == null) {						
			tableActive.saveColumnLayout();
			tableCompleted.saveColumnLayout();			
			modelActive.removeAllListeners();
			modelCompleted.removeAllListeners();
		}
		else {
			table.saveColumnLayout();
			model.removeAllListeners();
		}
	
		
		// Mirrors addListeners, so the same listener sets are removed that were added.
		if (isGroupMonitor) {
			groups.removeListener(this);
		}
		else {
			typedGroups.removeListener(this);
		}		
		
		if (isTypedGroupMonitor) {
			typedGroups.removeListener(this);
		}
		
		if(cc.getMetadataFieldMap() != null){
			cc.getMetadataFieldMap().removeListener(this);
		}
		if(cc.getServerMetadataFieldMap() != null){
			cc.getServerMetadataFieldMap().removeListener(this);
		}		
		// Removal from cc is unconditional, even when addListeners added no listener there.
		cc.removeListener(this);

		// Runs last. Cached process lists are cleared only for ids that no other viewer still
		// monitors.
		unRegisterServers(objects, type);
	}
	
		
	/**
	 * Swaps in new parents and rebuilds the current layout from scratch. It then retitles the
	 * frame and registers it again under a key built from the type and the new selection.
	 */
	public void replaceModel(CCObject [] nodes) {
		objects = nodes;

		if (type == null) {						
			tabbedPane = buildTabPane(objects);
			getContentPane().removeAll();
			getContentPane().add(tabbedPane,BorderLayout.CENTER);

			//====Size columns appropriately====
			TableColumnModel modelColumn = tableActive.getColumnModel();
			for (int i=0; i<tableActive.getColumnCount(); i++) {
				modelColumn.getColumn(i).sizeWidthToFit();
			}
			
			modelColumn = tableCompleted.getColumnModel();
			for (int i=0; i<tableCompleted.getColumnCount(); i++) {
				modelColumn.getColumn(i).sizeWidthToFit();
			}
		}
		else {
			// Old model listeners are removed before buildMainPanel replaces model with a new one,
			// which would otherwise leave them unreachable.
			model.removeAllListeners();
			JPanel main = buildMainPanel();
			getContentPane().removeAll();
			getContentPane().add(main,BorderLayout.CENTER);

			//====Size columns appropriately====
			TableColumnModel modelColumn = table.getColumnModel();
			for (int i=0; i<table.getColumnCount(); i++) {
				modelColumn.getColumn(i).sizeWidthToFit();
			}			
		}

		// The root title key is built from type, the same way as in the single-table constructor.
		String rootTitle = rf.getString(type + ".title");
		String subTitle = getSubtitleString(nodes);
		setTitles(rootTitle, subTitle);
		
		// The frame is removed and put back because its key includes the selection, which has just
		// changed.
		ControlCenterMainApp.removeFrame(this);
		ControlCenterMainApp.putFrame(this, type + ".processViewer." + getSelectionKey(nodes));
		// The content pane was emptied and refilled, so the layout is redone and the frame
		// repainted to show the new panel.
		invalidate();
		validate();
		repaint();
	}
	
}
