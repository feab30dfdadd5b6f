/*
 * Builds a window with three tabs of node tables: explorer, discovered and my nodes. Each table is
 * loaded from ControlCenterProxy into a sortable model, and its button row is enabled or disabled
 * to match the current table selection. A shared CCDiscoveryStatus holds string attributes that
 * describe discovery progress. The constructor seeds them from the agent, and eventNotify,
 * registered as a listener on that status, reads them to turn the run button into a stop button,
 * drive the progress bar and label, and lock or restore the row buttons. Starting discovery goes
 * through a date-range dialog built once by setupDatePanel and shown by runDiscoveryDateRange; its
 * OK handler checks the range and calls the agent's initiateDiscovery.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.AddNodeAsManagedAction;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.action.DiscoveryNodePropsAction;
import com.obbenor.scc.client.gui.action.DiscoveryNodeRemoveAction;
import com.obbenor.scc.client.gui.action.MoveToDisListAction;
import com.obbenor.scc.client.gui.action.MoveToExplorerListAction;
import com.obbenor.scc.client.gui.action.MoveToMyListAction;
import com.obbenor.scc.client.gui.action.NodeDisableAction;
import com.obbenor.scc.client.gui.action.NodeEnableAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.renderer.ExplorerTableRenderer;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Implements CCListener so the shared discovery status can call eventNotify whenever its
 * attributes change.
 */
public class NodeDiscoveryPanel extends JPanel implements CCListener, Constants {
	private static final Logger logger = Logger.Factory.getLogger(NodeDiscoveryPanel.class);

	/**
	 * Singleton proxy whose agent is used for discovery queries, starting and cancelling
	 * discovery, and node updates.
	 */
	protected ControlCenterProxy cc;
	protected ResourcesFactory rf;
	/**
	 * Owning window, null until setDialog is called; the close button disposes it, and the
	 * date-range, stop-confirm and error dialogs receive it as their parent.
	 */
	protected JDialog dialog = null;
	protected JTabbedPane pane;
	protected CCJTable expTable;
	protected CCSortTableModel expModel;
	protected ExplorerNodeListMenu expPopup;
	protected DiscoveredNodeListMenu disPopup;
	protected MyNodeListMenu myPopup;
	protected JLabel lastDiscoveryLabel;
	protected JProgressBar disProgressBar;
	protected JButton removeExp;
	protected JButton addExpAsManaged;
	protected JButton properties;
	protected JButton enable;
	protected JButton disable;
	protected JButton runDiscovery;
	protected JButton removeDis;
	protected JButton moveToMyList;
	protected JButton moveToExpList;
	protected JButton addDiscoveredNodeAsManaged;
	protected JButton removeMyDis;
	protected JButton moveToDisList;
	protected JButton moveMyToExpList;
	protected CCJTable disTable;
	protected CCSortTableModel disModel;
	protected CCJTable myTable;
	protected CCSortTableModel myModel;
	/**
	 * Start and end of the range last confirmed in the date dialog, both cut back to local
	 * midnight before being sent to initiateDiscovery.
	 */
	protected Date startDate;
	protected Date endDate;
	protected DateButton rangeStart;
	protected DateButton rangeEnd;
	/**
	 * Prepared in the constructor, then read once by setupDatePanel, which takes the end date from
	 * it before moving it back one month for the start date.
	 */
	protected GregorianCalendar calendar;
	/**
	 * Scratch calendar reused by the OK handler to truncate both range dates, so each date's
	 * fields are read out before the next setTime.
	 */
	protected Calendar temp;
	protected int currentYear;
	/**
	 * Millisecond instant of the calendar after the constructor shifts it by the zone offset in
	 * whole hours.
	 */
	long offsetTime;
	protected JPanel mainDisPanel;
	/**
	 * Date-range dialog, created anew by each runDiscoveryDateRange and closed by OK on success or
	 * by Cancel.
	 */
	protected CCDialog disdialog;
	/**
	 * Singleton status whose string attributes (disc_initiated, disc_running, counts, last
	 * attempt) are the single source eventNotify reads.
	 */
	protected CCDiscoveryStatus status;
	/**
	 * True while the status reports discovery initiated or running; each selection handler checks
	 * it first and keeps all row buttons off, and runDiscovery uses it to decide between start and
	 * stop.
	 */
	protected boolean isDiscRunning;
	/**
	 * Monitor for eventNotify, so overlapping status notifications apply their UI updates one at a
	 * time.
	 */
	protected Object lock = new Object();
	/**
	 * One-shot flag set through setAfterEnable; while true, an empty explorer table does not
	 * disable the run button on the next multi-row or empty selection, after which the flag is
	 * cleared.
	 */
	protected boolean afterEnable;

	private static ImageLoader im = ImageLoader.getInstance();

	private Icon removeIcon = null;

	private Icon addIcon = null;

	private Icon propertiesIcon = null;

	private Icon makeManagedIcon = null;

	private String createToolTip;

	private String propertiesToolTip;

	private String removeToolTip;

	/**
	 * Loads resources, seeds the shared discovery status from the agent, then builds the UI. The
	 * status listener is registered last, so eventNotify cannot run before runDiscovery,
	 * disProgressBar and the row buttons exist.
	 */
	public NodeDiscoveryPanel() {
		this.cc = ControlCenterProxy.getInstance();
		this.rf = ResourcesFactory.getInstance();
		this.status = CCDiscoveryStatus.getInstance();
		this.startDate = new Date();
		this.endDate = new Date();
		this.temp = Calendar.getInstance();
		this.propertiesToolTip = this.rf.getString("tooltip.properties");
		createToolTip = this.rf.getString("tooltip.create");
		removeToolTip = this.rf.getString("tooltip.remove");
		removeIcon = im.getImageIcon(this.rf.getString("icon.remove"));
		addIcon = im.getImageIcon(this.rf.getString("icon.add"));
		propertiesIcon = im.getImageIcon(this.rf.getString("icon.properties"));
		String makeManagedIconKey = this.rf.getString("icon.make_mgd");
		makeManagedIcon = im.getImageIcon(makeManagedIconKey);
		setLayout(new BorderLayout(10, 10));
		calendar = new GregorianCalendar();
		// Whole hours of the local zone offset right now; integer division truncates, so an offset
		// of +5 h 30 min gives 5 and one of -3 h 30 min gives -3.
		int i = (calendar.getTimeZone().getOffset(System.currentTimeMillis())) / (1000 * 60 * 60);
		Date d = calendar.getTime();
		// Moves the calendar by those hours and keeps the resulting instant in offsetTime.
		calendar.add(calendar.HOUR, i);
		d = calendar.getTime();
		offsetTime = d.getTime();
		// From here on the calendar's fields are in UTC, so currentYear is the UTC year of the
		// shifted instant.
		calendar.setTimeZone(TimeUtil.UTC);
		// currentYear bounds both date pickers to one year either side of it.
		currentYear = calendar.get(GregorianCalendar.YEAR);
		try {
			// Agent results come back as Object; anything other than the expected Boolean or
			// Integer is ignored and leaves the status attributes as they were.
			Object o = cc.getAgent().isDiscoveryInProgress();
			if (o instanceof Boolean) {
				// Status attributes are strings, so the Boolean is stored as its toString text,
				// "true" or "false", which is what the checks below compare against.
				CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
				if (((Boolean) o).booleanValue()) {
					// Node counts are fetched only when discovery is already running, so the first
					// eventNotify call can give the progress bar its maximum and current value.
					Object noToExplore = cc.getAgent().getNumberOfNodesToExplore();
					Object noExplored = cc.getAgent().getNumberOfNodesExplored();
					if (noToExplore instanceof Integer && noExplored instanceof Integer) {
						CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
						CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
					}
				}
			}
			// initialize the last discovery attempt date
			o = cc.getAgent().getLastDiscoveryAttempt();
			// A null last-attempt date leaves disc_last_att unset, which later shows as an empty
			// label instead of a last-run time.
			if (o != null)
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att",
						DateTimePreference.formatDatePreference((Date) o));
		} catch (Exception ex) {
			// Any agent failure is only logged; the panel is still built from whatever status
			// attributes already exist.
			logger.error(ex);
		}
		String disinitiated = status.getAttribute("disc_initiated");
		String disrunning = status.getAttribute("disc_running");
		// "initiated" is checked before "running", the same order eventNotify uses; either one
		// marks discovery as running.
		if (disinitiated != null && disinitiated.equals("true")) {
			setIsDiscRunning(true);
		} else if (disrunning != null && disrunning.equals("true")) {
			setIsDiscRunning(true);
		} else {
			setIsDiscRunning(false);
		}
		// isDiscRunning must be set before this, because getExplorerPanel reads it to label and
		// enable the run button.
		add(getMainTabbedPane(), BorderLayout.CENTER);
		add(getMainButtonPanel(), BorderLayout.SOUTH);
		// Publishes this panel under "NDP" in the application attributes, where other code can
		// look it up.
		ControlCenterMainApp.setAttribute("NDP", this);
		// Builds the date-range content once; it uses the calendar prepared above, and its
		// DateButtons get the still-null dialog until runDiscoveryDateRange assigns the real one.
		setupDatePanel();
		
		
        // eventNotify never reads its argument, only the status attributes, so null is enough to
        // apply the running state to the new buttons and progress bar.
        if (isDiscRunning)
			eventNotify(null);
		
        status.addListener(this);
	}

	/**
	 * Tab order fixes the indexes getNodeTable relies on: 0 explorer, 1 discovered, 2 my list.
	 */
	public JTabbedPane getMainTabbedPane() {
		pane = new JTabbedPane(JTabbedPane.TOP);
		pane.addTab(rf.getString("explorer.tabName"), getExplorerPanel());
		pane.addTab(rf.getString("discovery.tabName"), getDiscoveryPanel());
		pane.addTab(rf.getString("my.tabName"), getMyPanel());
		return pane;
	}

	/**
	 * Creates the bottom row: the last-run or progress label, the progress bar (hidden until
	 * discovery runs), and close and help pushed to the right.
	 */
	public JPanel getMainButtonPanel() {
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		// Measures the label with a sample progress text of "10" of "10", so the width chosen
		// below fits both the progress and the last-run message.
		lastDiscoveryLabel = new JLabel(MessageFormat.format(rf.getMessageString("msg.discovery.progress"), "10", "10"));
		Dimension size = lastDiscoveryLabel.getPreferredSize();
		String lastRun = null;
		// When no last attempt is recorded, the current time is used only to measure the width;
		// the text is cleared a few lines below.
		lastRun = status.getAttribute("disc_last_att") != null ? status.getAttribute("disc_last_att") : DateTimePreference.formatDatePreference(new Date());
		lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.lastrun"), lastRun));
		Dimension size1 = lastDiscoveryLabel.getPreferredSize();
		// Fixing the preferred size to the wider of the two texts keeps the label from resizing
		// when eventNotify switches between progress and last-run messages.
		lastDiscoveryLabel.setPreferredSize(size.width > size1.width ? size : size1);
		if (status.getAttribute("disc_last_att") == null)
			lastDiscoveryLabel.setText("");
		disProgressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		disProgressBar.setStringPainted(true);
		disProgressBar.setValue(0);
		disProgressBar.setMinimum(0);
		disProgressBar.setVisible(false);
		JButton close = new JButton(rf.getString("button.close"));
		JButton help = new JButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pane != null) {
					// Maps the visible tab's title back to a help topic; a title that matches none
					// of the three keys is passed on unchanged.
					String name = pane.getTitleAt(pane.getSelectedIndex());
					if (name != null) {
						if (name.equalsIgnoreCase(rf.getString("explorer.tabName")))
							name = "explorerlist";
						else if (name.equalsIgnoreCase(rf.getString("discovery.tabName")))
							name = "discoveredlist";
						else if (name.equalsIgnoreCase(rf.getString("my.tabName")))
							name = "mylist";
						ControlCenterMainApp.getMainApp().displayHelp(name, e);
					}
				}
			}
		});
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close does nothing until setDialog has supplied the owning window.
				if (dialog != null)
					dialog.dispose();
			}
		});
		// Horizontal glue is a placeholder that will keep the buttons :
		// close & help at the extreme right of the panel
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(lastDiscoveryLabel);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(disProgressBar);
		bttnPanel.add(Box.createHorizontalGlue());
		
		bttnPanel.add(close);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(10));
		return bttnPanel;
	}

	/**
	 * Builds the explorer tab: the node table with per-cell tooltips and a shared renderer, plus
	 * buttons to add, remove, inspect, make managed, enable or disable nodes and run discovery.
	 */
	public JPanel getExplorerPanel() {
		JPanel explorerPanel = new JPanel(new BorderLayout());
		CCOrderedList list = null;
		try {
			list = ControlCenterProxy.getInstance().getExplorerNodeList();
			// The anonymous model subclass picks each column's class, and so its default editor
			// and sort behaviour, from the column tag.
			expModel = new CCSortTableModel("table.explorer", list) {
				public Class getColumnClass(int col) {
					Class colClass = String.class;
					try {
						if (col >= 0 && col < colTags.length) {
							String colTag = colTagsUpper[col];
							// Tags ending in ICON, or equal to ENABLED, FROMNETMAP or FROMSTATS,
							// are Icon; tags ending in NUM are Integer. For example, "nodeIcon"
							// becomes NODEICON and so Icon.
							if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED")
									|| colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS"))
								colClass = Icon.class;
							else if (colTag.endsWith("NUM"))
								colClass = Integer.class;
							else {
								// Any other column takes the class of its row 0 value. A null
								// value gives String, and an exception from the lookup, for
								// example on an empty table, is swallowed and leaves String.
								Object object = this.getValueAt(0, col);
								colClass = (object != null) ? object.getClass() : String.class;
							}
						}
					} catch (Exception ex) {

					}
					return colClass;
				}
			};
			// Tooltips are computed per cell: the node icon column explains connection state, the
			// managed icon column flags managed nodes, and every other cell gets none.
			expTable = new CCJSortableTable("table.explorer", expModel) {
				public String getToolTipText(MouseEvent e) {					
					String tooltip = null;
					int popUpRow = expTable.rowAtPoint(e.getPoint());
					// Every row of this model is cast to CCNodeObject, so the explorer list is
					// expected to hold nodes only.
					CCNodeObject node = (CCNodeObject) expModel.getObject(popUpRow);					
					int col = expTable.columnAtPoint(e.getPoint());
					// Column tags are indexed by model column, so the view index is converted
					// first; without this, a column the user has dragged would be matched to the
					// wrong tag.
					int mCol = expTable.convertColumnIndexToModel(col);
					String []colTags = expModel.getColTags();					
					if (colTags[mCol].equals("nodeIcon")) {
						String iconKey = node.getIconKey();						
						if (iconKey != null) {
							// Only these three icon keys produce a message; any other key, or a
							// null key, leaves the tooltip null.
							if (iconKey.equals("icon.cd_running"))
								tooltip = rf.getMessageString("msg.expnode.connected"); 
							else if (iconKey.equals("icon.cd_question")){ 
								tooltip = rf.getMessageString("msg.expnode.bad"); 							
							}else if (iconKey.equals("icon.cd_running_logon")){
								tooltip = rf.getMessageString("msg.expnode.badlogon"); 
							}
						}						
					} 
					else if (colTags[mCol].equals("managedIcon")) {						
						// Unmanaged nodes get no tooltip in this column, only managed ones.
						boolean managed = node.isManagedNode();
						if (managed)
							tooltip = rf.getMessageString("msg.expnode.managed");													
					}
					return tooltip;
				}						
			};

			expModel.setTable(expTable);
			expModel.setSortable(true);
			// Rows are ordered by the serviceId comparator from ComparatorFactory.
			expModel.setComparator(ComparatorFactory.getComparator("serviceId", true));
			explorerPanel.add(new JScrollPane(expTable), BorderLayout.CENTER);
			// Created here and recreated on every popup by NodeDiscoveryMouseListener.
			expPopup = new ExplorerNodeListMenu();
			expTable.addMouseListener(new NodeDiscoveryMouseListener());
			expTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			expTable.setRowHeight(20);
			// Registering the table with the shared ToolTipManager is what makes Swing call the
			// overridden getToolTipText on hover.
			ToolTipManager.sharedInstance().registerComponent(expTable);
			Enumeration e = expTable.getColumnModel().getColumns();
			// One renderer instance is set on every column, which takes precedence over the
			// class-based defaults from getColumnClass.
			ExplorerTableRenderer renderer = new ExplorerTableRenderer();
			while(e.hasMoreElements()){
				TableColumn column = (TableColumn)e.nextElement();
				column.setCellRenderer(renderer);
			}
			
			
		} catch (Exception ex) {
			// If loading fails, expTable stays null; the null checks below and in the selection
			// and state methods keep the rest of the panel usable.
			logger.error(ex);
		}
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		JButton add = new JButton(addIcon);
		add.setToolTipText(createToolTip);
		// The wizard dialog is modal; once it returns, the run button is rechecked because the
		// list may now contain enabled rows.
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// add explorer list here
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				AddExplorerListWizard wizard = new AddExplorerListWizard(dialog);
				dialog.setResizable(false);
				dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
				dialog.setVisible(true);
				checkThenUpdateDiscoveryBttnState();
			}
		});
		// Buttons backed by actions have their text cleared so only the icon shows.
		removeExp = new JButton(new DiscoveryNodeRemoveAction());
		removeExp.setText("");
		removeExp.setIcon(removeIcon);
		removeExp.setToolTipText(removeToolTip);
		properties = new JButton(new DiscoveryNodePropsAction());
		properties.setText("");
		properties.setIcon(propertiesIcon);
		properties.setToolTipText(propertiesToolTip);
		// The same action class serves both lists; this instance is marked as acting on explorer
		// nodes.
		AddNodeAsManagedAction addExpAsManagedAction = new AddNodeAsManagedAction();
		addExpAsManagedAction.setIsExploredNode(true);
		addExpAsManaged = new JButton(addExpAsManagedAction);
		addExpAsManaged.setIcon(makeManagedIcon);
		addExpAsManaged.setToolTipText(this.rf.getString("tooltip.makeManaged"));
		enable = new JButton(new NodeEnableAction());
		disable = new JButton(new NodeDisableAction());
		runDiscovery = new JButton(rf.getString("button.rundiscovery"));
		// While discovery runs, this button acts as stop and stays enabled; its listener chooses
		// between start and stop from isDiscRunning.
		if (isIsDiscRunning()) {
			runDiscovery.setText(rf.getString("button.stopdiscovery"));
			setRunDiscoveryBttnState(true);
		}
		runDiscovery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runDiscovery();
			}
		});
		if (isIsDiscRunning())
			runDiscovery.setText(rf.getString("button.stopdiscovery"));
		// With an empty or missing explorer list there is nothing to explore, so the run button
		// starts disabled.
		if (list == null || list.getList() == null || list.getList().size() < 1)
			setRunDiscoveryBttnState(false);
		if (expTable != null)
		expTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				expListSelection();
			}
		});
		// Row buttons start disabled, since nothing is selected yet.
		removeExp.setEnabled(false);
		properties.setEnabled(false);
		addExpAsManaged.setEnabled(false);
		enable.setEnabled(false);
		disable.setEnabled(false);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(add);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(removeExp);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(properties);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(addExpAsManaged);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(enable);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(disable);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(runDiscovery);
		bttnPanel.add(Box.createHorizontalStrut(10));
		explorerPanel.add(bttnPanel, BorderLayout.SOUTH);
		// Runs last, so when the table exists its result (enabled exactly when some explorer row
		// is enabled) overrides the settings above.
		checkThenUpdateDiscoveryBttnState();
		return explorerPanel;
	}

	/**
	 * Builds the discovered-nodes tab: a sortable table plus remove, make-managed and move-to-list
	 * buttons, all disabled until a selection is made.
	 */
	public JPanel getDiscoveryPanel() {
		JPanel discoveryPanel = new JPanel(new BorderLayout());
		try {
			CCOrderedList list = ControlCenterProxy.getInstance().getDiscoveredNodeList();
			disModel = new CCSortTableModel("table.discovery", list) {
				public Class getColumnClass(int col) {
					Class colClass = String.class;
					try {
						if (col >= 0 && col < colTags.length) {
							String colTag = colTagsUpper[col];
							if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED")
									|| colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS"))
								colClass = Icon.class;
							else if (colTag.endsWith("NUM"))
								colClass = Integer.class;
							else {
								Object object = this.getValueAt(0, col);
								colClass = (object != null) ? object.getClass() : String.class;
							}
						}
					} catch (Exception ex) {

					}
					return colClass;
				}
			};
			disTable = new CCJSortableTable("table.discovery", disModel);
			disModel.setTable(disTable);
			disModel.setSortable(true);
			disModel.setComparator(ComparatorFactory.getComparator("serviceId", true));
			disTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			disTable.setRowHeight(20);
			disTable.addMouseListener(new NodeDiscoveryMouseListener());
			discoveryPanel.add(new JScrollPane(disTable), BorderLayout.CENTER);
		} catch (Exception ex) {
			logger.error(ex);
		}
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		removeDis = new JButton(new DiscoveryNodeRemoveAction());
		removeDis.setText("");
		removeDis.setIcon(removeIcon);
		removeDis.setToolTipText(removeToolTip);
		moveToMyList = new JButton(new MoveToMyListAction());
		moveToExpList = new JButton(new MoveToExplorerListAction());
		AddNodeAsManagedAction addDiscoveredNodeAsManagedAction = new AddNodeAsManagedAction();
		// This instance of the shared action is marked as acting on discovered nodes.
		addDiscoveredNodeAsManagedAction.setIsDiscoveredNode(true);
		addDiscoveredNodeAsManaged = new JButton(addDiscoveredNodeAsManagedAction);
		addDiscoveredNodeAsManaged.setIcon(makeManagedIcon);
		addDiscoveredNodeAsManaged.setToolTipText(this.rf.getString("tooltip.makeManaged"));
		removeDis.setEnabled(false);
		moveToMyList.setEnabled(false);
		moveToExpList.setEnabled(false);
		addDiscoveredNodeAsManaged.setEnabled(false);
		if (disTable != null)
		disTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				disListSelection();
			}
		});
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(removeDis);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(addDiscoveredNodeAsManaged);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(moveToMyList);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(moveToExpList);
		bttnPanel.add(Box.createHorizontalStrut(10));
		discoveryPanel.add(bttnPanel, BorderLayout.SOUTH);
		return discoveryPanel;
	}

	/**
	 * Builds the my-nodes tab: a sortable table plus remove and move buttons, all disabled until a
	 * selection is made.
	 */
	public JPanel getMyPanel() {
		JPanel myPanel = new JPanel(new BorderLayout());
		try {
			CCOrderedList list = ControlCenterProxy.getInstance().getMyNodeList();
			myModel = new CCSortTableModel("table.my", list) {
				public Class getColumnClass(int col) {
					Class colClass = String.class;
					try {
						if (col >= 0 && col < colTags.length) {
							String colTag = colTagsUpper[col];
							if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED")
									|| colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS"))
								colClass = Icon.class;
							else if (colTag.endsWith("NUM"))
								colClass = Integer.class;
							else {
								Object object = this.getValueAt(0, col);
								colClass = (object != null) ? object.getClass() : String.class;
							}
						}
					} catch (Exception ex) {

					}
					return colClass;
				}
			};
			myTable = new CCJSortableTable("table.my", myModel);
			myModel.setTable(myTable);
			myModel.setSortable(true);
			myModel.setComparator(ComparatorFactory.getComparator("serviceId", true));
			myTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			myTable.setRowHeight(20);
			myTable.addMouseListener(new NodeDiscoveryMouseListener());
			myPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
		} catch (Exception ex) {
			logger.error(ex);
		}
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		removeMyDis = new JButton(new DiscoveryNodeRemoveAction());
		removeMyDis.setText("");
		removeMyDis.setIcon(removeIcon);
		moveToDisList = new JButton(new MoveToDisListAction());
		moveMyToExpList = new JButton(new MoveToExplorerListAction());
		removeMyDis.setEnabled(false);
		moveToDisList.setEnabled(false);
		moveMyToExpList.setEnabled(false);
		if (myTable != null)
		myTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				myListSelection();
			}
		});
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(removeMyDis);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(moveToDisList);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(moveMyToExpList);
		bttnPanel.add(Box.createHorizontalStrut(10));
		myPanel.add(bttnPanel, BorderLayout.SOUTH);
		return myPanel;
	}

	/**
	 * Builds the reusable date-range content and its OK, cancel and help buttons. It does not show
	 * anything; runDiscoveryDateRange puts mainDisPanel into a dialog.
	 */
	public void setupDatePanel() {
		// The end date is read before the calendar is moved back one month. With the calendar in
		// month M, the end defaults to month M and the start to month M-1, rolling into the
		// previous year in January.
		rangeEnd = new DateButton(calendar.getTime(), currentYear - 1, currentYear + 1, dialog);
		calendar.add(calendar.MONTH, -1);
		rangeStart = new DateButton(calendar.getTime(), currentYear - 1, currentYear + 1, dialog);
		rangeStart.setText(DateButton.DATE_FORMAT.format(calendar.getTime()));
		JPanel mainDatePanel = new JPanel();
		double p = TableLayout.PREFERRED;
		double f = TableLayout.FILL;
		// TableLayout spec: 10-pixel margin columns around a label column and a filling picker
		// column; rows hold a margin, two title lines, then the start and end rows. "1,1,3,1"
		// spans columns 1 to 3 on row 1.
		double[] rows = { 10, p, p, 10, p, 10, p, 17 };
		double[] cols = { 10, p, 10, f, 10 };
		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		mainDatePanel.setLayout(layout);
		mainDatePanel.add(new JLabel(rf.getString("explorerDateRange.title1")), "1,1,3,1");
		mainDatePanel.add(new JLabel(rf.getString("explorerDateRange.title2")), "1,2,3,2");
		mainDatePanel.add(new CCJLabel(rf.getString("startDate")), "1,4");
		mainDatePanel.add(rangeStart, "3,4");
		mainDatePanel.add(new CCJLabel(rf.getString("endDate")), "1,6");
		mainDatePanel.add(rangeEnd, "3,6");
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalGlue());
		JButton ok = new JButton(rf.getString("button.ok"));
		JButton cancel = new JButton(rf.getString("button.cancel"));
		JButton help = new JButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pane != null) {
					String name = pane.getTitleAt(pane.getSelectedIndex());
					if (name != null) {
						if (name.equalsIgnoreCase(rf.getString("explorer.tabName")))
							name = "explorerlist";
						else if (name.equalsIgnoreCase(rf.getString("discovery.tabName")))
							name = "discoveredlist";
						else if (name.equalsIgnoreCase(rf.getString("my.tabName")))
							name = "mylist";
						ControlCenterMainApp.getMainApp().displayHelp(name, e);
					}
				}
			}
		});
		bttnPanel.add(ok);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(cancel);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(10));
		mainDisPanel = new JPanel(new BorderLayout());
		mainDisPanel.add(mainDatePanel, BorderLayout.CENTER);
		mainDisPanel.add(bttnPanel, BorderLayout.SOUTH);

		// Checks the chosen range and, if it passes, asks the agent to start discovery over it.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sd = 0;
				int sm = 0;
				int sy = 0;
				int ed = 0;
				int em = 0;
				int ey = 0;
				startDate = rangeStart.getDate();
				// Each date is cut back to local midnight in the shared temp calendar, and its
				// day, month and year are read before temp is reused for the end date.
				temp.setTime(startDate);
				temp.set(Calendar.HOUR_OF_DAY, 0);
				temp.set(Calendar.MINUTE, 0);
				temp.set(Calendar.SECOND, 0);
				temp.set(Calendar.MILLISECOND, 0);
				startDate = temp.getTime();
				sd = temp.get(Calendar.DAY_OF_MONTH);
				sm = temp.get(Calendar.MONTH);
				sy = temp.get(Calendar.YEAR);
				endDate = rangeEnd.getDate();
				temp.setTime(endDate);
				temp.set(Calendar.HOUR_OF_DAY, 0);
				temp.set(Calendar.MINUTE, 0);
				temp.set(Calendar.SECOND, 0);
				temp.set(Calendar.MILLISECOND, 0);
				endDate = temp.getTime();
				ed = temp.get(Calendar.DAY_OF_MONTH);
				em = temp.get(Calendar.MONTH);
				ey = temp.get(Calendar.YEAR);
				// Compares year, then month, then day. A later end year always passes. In the same
				// year a later end month passes and an earlier one fails. In the same month the
				// end day must be strictly after the start day, so start and end on the same day
				// fail, while an end one day later passes.
				if (sy <= ey) {
					if (sy == ey) {
						if (sm == em) {
							if (sd >= ed) {
								CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(rf.getMessageString("msg.discovery.invalidrange")), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
								return;
							}
						} else if (sm >= em) {
							CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(rf.getMessageString("msg.discovery.invalidrange")), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					try {
						// The dialog closes only after the agent accepts; on CCException an error
						// is shown and the dialog stays open for another try.
						cc.getAgent().initiateDiscovery(startDate, endDate);
						disdialog.dispose();
					} catch (CCException ex) {
						CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
					}
				} else
					CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(rf.getMessageString("msg.discovery.invalidrange")), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only closes the dialog; startDate and endDate keep their previous values.
				disdialog.dispose();
			}
		});
	}

	/**
	 * Re-derives the explorer buttons from the current selection; while discovery runs it instead
	 * turns every row button off and returns.
	 */
	private void expListSelection() {		
		if (isIsDiscRunning()) {
			setDiscoveryProgressStateButtons(false);
			return;
		}
		if (expTable == null)
			return;
		// Exactly one selected row enables remove, properties and make-managed. Zero or several
		// rows turn them off, though remove comes back on for any non-empty multi-row selection.
		if (expTable.getSelectedRows().length == 1)
			setExpBttnState(true);
		else {
			setExpBttnState(false);
			removeExp.setEnabled(expTable.getSelectedRows().length > 0);
			// An empty table disables the run button unless afterEnable is set; the flag is
			// cleared here, so it suppresses this only once.
			if (expTable.getRowCount() < 1 && afterEnable == false)
				setRunDiscoveryBttnState(false);
			setAfterEnable(false);
		}
		// Disable needs every selected row enabled, and Enable needs every selected row disabled;
		// with no selection both stay off. With one enabled and one disabled row selected, both
		// buttons end up off.
		int[] sels = expTable.getSelectedRows();
		boolean ena = sels.length > 0;
		boolean dis = sels.length > 0;
		for (int i = 0; i < sels.length; i++) {
			CCObject object = expModel.getObject(sels[i]);
			if (!object.isEnabled()) {
				dis = false;
				break;
			}
		}
		setDisableBttnState(dis);
		for (int i = 0; i < sels.length; i++) {
			CCObject object = expModel.getObject(sels[i]);
			if (object.isEnabled()) {
				ena = false;
				break;
			}
		}
		setEnableBttnState(ena);
	}

	/**
	 * While discovery runs, all row buttons are turned off. Otherwise a single row enables remove,
	 * move-to-explorer and make-managed. Move-to-my-list and remove then follow any non-empty
	 * selection, so several rows keep those two but not the others.
	 */
	private void disListSelection() {
		if (isIsDiscRunning()) {
			setDiscoveryProgressStateButtons(false);
			return;
		}
		if (disTable == null)
			return;
		if (disTable.getSelectedRows().length == 1)
			setDisBttnState(true);
		else
			setDisBttnState(false);
		if (disTable.getSelectedRows().length > 0)
			moveToMyList.setEnabled(true);
		else
			moveToMyList.setEnabled(false);
		removeDis.setEnabled(disTable.getSelectedRows().length > 0);
	}

	/**
	 * Same pattern as disListSelection: one row enables remove and move-to-explorer, any non-empty
	 * selection enables move-to-discovered and remove, and discovery in progress turns them all
	 * off.
	 */
	private void myListSelection() {
		if (isIsDiscRunning()) {
			setDiscoveryProgressStateButtons(false);
			return;
		}
		if (myTable == null)
			return;
		if (myTable.getSelectedRows().length == 1)
			setMyBttnState(true);
		else
			setMyBttnState(false);
		if (myTable.getSelectedRows().length > 0)
			moveToDisList.setEnabled(true);
		else
			moveToDisList.setEnabled(false);
		removeMyDis.setEnabled(myTable.getSelectedRows().length > 0);
	}

	/**
	 * Remove and properties follow the flag. Make-managed also follows it, except that with
	 * exactly one row selected it stays off for a node that is already managed.
	 */
	public void setExpBttnState(boolean enable) {
		removeExp.setEnabled(enable);
		properties.setEnabled(enable);
		if (enable && expTable.getSelectedRows().length == 1) {
			CCObjectTableModel model = (CCObjectTableModel) expTable.getModel();
			CCNodeObject node = (CCNodeObject) model.getObject(expTable.getSelectedRow());
			if (node.isManagedNode())
				addExpAsManaged.setEnabled(false);
			else
				addExpAsManaged.setEnabled(enable);
		} else {
			addExpAsManaged.setEnabled(enable);
		}
	}

	public void setDisBttnState(boolean enable) {
		removeDis.setEnabled(enable);
		moveToExpList.setEnabled(enable);
		addDiscoveredNodeAsManaged.setEnabled(enable);
	}

	public void setRunDiscoveryBttnState(boolean enable) {
		runDiscovery.setEnabled(enable);
	}

	/**
	 * Enables the run button when at least one explorer row is enabled; with no rows, or only
	 * disabled ones, it is disabled. Does nothing if the explorer table was never built.
	 */
	public void checkThenUpdateDiscoveryBttnState() {
		if (expTable != null) {
			int tableRowCount = expTable.getRowCount();
			boolean disabled = true;
			for (int i = 0; i < tableRowCount; i++) {
				CCObject object = expModel.getObject(i);
				if (object.isEnabled()) {
					disabled = false;
					break;
				}
			}
			setRunDiscoveryBttnState(disabled ? false : true);
		}
	}
	
	// enabled rows whose key matches one of the given nodes are not counted
	public void checkThenUpdateDiscoveryBttnStateIgnoreObjects(Object [] nodes) {
		if (expTable != null) {
			int tableRowCount = expTable.getRowCount();
			boolean disabled = true;
			String key = "";
			CCObject object;
			// A null array leaves the run button untouched, while an empty array behaves like
			// checkThenUpdateDiscoveryBttnState.
			if (nodes != null) {
				lk:
				for (int i = 0; i < tableRowCount; i++) {
					object = expModel.getObject(i);
					boolean foundKey = false;
					// Keys are compared with equals; null entries are skipped, and every other
					// entry must be a CCObject.
					for (int j=0;j<nodes.length;j++) {
						if (nodes[j] == null)
							continue;
						key = ((CCObject)nodes[j]).getKey();
						if (object.getKey().equals(key)) {
							foundKey = true;
							break;
						}
					}
					// For example, if the only enabled row has key A and nodes holds the object
					// with key A, no row counts and the run button is disabled.
					if (object.isEnabled() && foundKey == false) {
						disabled = false;
						break lk;
					}					
				}
				setRunDiscoveryBttnState(disabled ? false : true);
			}
		}
	}
	
	public void setMyBttnState(boolean enable) {
		removeMyDis.setEnabled(enable);
		moveMyToExpList.setEnabled(enable);
	}

	public void setEnableBttnState(boolean enable) {
		this.enable.setEnabled(enable);
	}

	public void setDisableBttnState(boolean enable) {
		this.disable.setEnabled(enable);
	}

	/**
	 * Called with false while discovery runs; applies the same flag to every row button on all
	 * three tabs but leaves the run button alone.
	 */
	public void setDiscoveryProgressStateButtons(boolean enable) {
		setExpBttnState(enable);
		setDisableBttnState(enable);
		setEnableBttnState(enable);
		setDisBttnState(enable);
		moveToMyList.setEnabled(enable);
		setMyBttnState(enable);
		moveToDisList.setEnabled(enable);
	}

	/**
	 * Returns the table of the visible tab, following the tab order set in getMainTabbedPane, or
	 * null for any other index.
	 */
	public JTable getNodeTable() {
		if (pane.getSelectedIndex() == 0)
			return expTable;
		else if (pane.getSelectedIndex() == 1)
			return disTable;
		else if (pane.getSelectedIndex() == 2)
			return myTable;
		return null;
	}

	/**
	 * Creates a new dialog each time but reuses mainDisPanel and the two DateButtons, pointing
	 * them at the new dialog so their pickers use it as parent.
	 */
	public void runDiscoveryDateRange() {
		disdialog = new CCDialog(dialog, true);
		rangeStart.setCurrentDialog(disdialog);
		rangeEnd.setCurrentDialog(disdialog);
		disdialog.getContentPane().add(mainDisPanel, BorderLayout.CENTER);
		disdialog.setTitle(rf.getString("explorerDateRange.title"));
		disdialog.pack();
		disdialog.setResizable(false);
		disdialog.setLocationRelativeTo(dialog);
		disdialog.setVisible(true);
	}

	/**
	 * Chooses the action from isDiscRunning: when idle it opens the date-range dialog; when
	 * running it asks for confirmation and cancels only when the dialog returns 0. It changes
	 * neither isDiscRunning nor the buttons itself.
	 */
	public void runDiscovery() {
		try {
			if (isDiscRunning == false) {
				runDiscoveryDateRange();
			} else {
				CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmStopDiscovery", 2);
				msg.setMessage("msg.confirmStopDiscovery.text");
				if (msg.show() == 0)
					cc.getAgent().cancelDiscovery();
			}
		} catch (CCException ex) {
			CCJOptionPane.showMessageDialog(dialog, rf.getMessageString(ex.getMessage()), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * One listener serves all three tables, which are told apart by component name, compared with
	 * the same strings the tables were built with.
	 */
	class NodeDiscoveryMouseListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			// Handles both the platform popup trigger and a plain right-button release.
			if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
				if (e.getComponent().getName().equals("table.explorer")) {
					int popUpRow = expTable.rowAtPoint(e.getPoint());
					// With no selection or a single row, the clicked row becomes the only
					// selection. With several rows, the selection is kept if it contains the
					// clicked row and replaced by that row otherwise, so the menu always acts on a
					// set that includes the row under the pointer.
					if (expTable.getSelectedRow() < 0 || expTable.getSelectedRows().length == 1)
						expTable.setRowSelectionInterval(popUpRow, popUpRow);
					if (expTable.getSelectedRows().length > 1) {
						boolean inRange = false;
						for (int i = 0; i < expTable.getSelectedRows().length; i++) {
							if (popUpRow == expTable.getSelectedRows()[i]) {
								inRange = true;
								break;
							}
						}
						if (!inRange)
							expTable.setRowSelectionInterval(popUpRow, popUpRow);
					}
					// A new menu is built for each popup, so its items reflect the selection just
					// set.
					expPopup = new ExplorerNodeListMenu();
					expPopup.showMenu(expTable, e.getX(), e.getY());
				} else if (e.getComponent().getName().equals("table.discovery")) {
					int popUpRow = disTable.rowAtPoint(e.getPoint());
					if (disTable.getSelectedRow() < 0 || disTable.getSelectedRows().length == 1)
						disTable.setRowSelectionInterval(popUpRow, popUpRow);
					if (disTable.getSelectedRows().length > 1) {
						boolean inRange = false;
						for (int i = 0; i < disTable.getSelectedRows().length; i++) {
							if (popUpRow == disTable.getSelectedRows()[i]) {
								inRange = true;
								break;
							}
						}
						if (!inRange)
							disTable.setRowSelectionInterval(popUpRow, popUpRow);
					}
					disPopup = new DiscoveredNodeListMenu();
					disPopup.showMenu(disTable, e.getX(), e.getY());
				} else if (e.getComponent().getName().equals("table.my")) {
					int popUpRow = myTable.rowAtPoint(e.getPoint());
					if (myTable.getSelectedRow() < 0 || myTable.getSelectedRows().length == 1)
						myTable.setRowSelectionInterval(popUpRow, popUpRow);
					if (myTable.getSelectedRows().length > 1) {
						boolean inRange = false;
						for (int i = 0; i < myTable.getSelectedRows().length; i++) {
							if (popUpRow == myTable.getSelectedRows()[i]) {
								inRange = true;
								break;
							}
						}
						if (!inRange)
							myTable.setRowSelectionInterval(popUpRow, popUpRow);
					}
					myPopup = new MyNodeListMenu();
					myPopup.showMenu(myTable, e.getX(), e.getY());
				}
			}
		}

		/**
		 * A double-click on the discovered or my list opens a comment editor for the node; on the
		 * explorer list it opens the node's properties.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2
					&& (e.getComponent().getName().equals("table.discovery") || e.getComponent().getName()
							.equals("table.my"))) {
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				// getNodeTable returns the visible tab's table, which is the one just clicked,
				// since only the visible tab's table can receive the click.
				CCObjectTableModel model = (CCObjectTableModel) getNodeTable().getModel();
				Node node = ((CCNodeObject) model.getObject(getNodeTable().getSelectedRow())).getNode();
				JPanel main = new JPanel(new BorderLayout());
				JLabel title = new JLabel(rf.getString("comments"));
				final JTextArea text = new JTextArea(5, 25);
				text.setText(node.getComments());
				final Node n = node;
				final CCDialog d = dialog;
				JPanel bttnPanel = new JPanel();
				BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
				bttnPanel.setLayout(box);
				bttnPanel.add(Box.createHorizontalGlue());
				JButton ok = new JButton(rf.getString("button.ok"));
				JButton cancel = new JButton(rf.getString("button.cancel"));
				ok.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String oldComments = n.getComments();
						try {
							// Text over 2048 characters makes the Validator throw CCException. On
							// any CCException, including a failed agent update, the node's
							// previous comments are restored, so the local Node does not keep text
							// that was not saved.
							Validator validator = new Validator(new HashMap());
							validator.checkString("comment",
									text.getText(), 2048, "");
							n.setComments(text.getText());
							cc.getAgent().updateNodelist(n.getId(), n);
							d.dispose();
						} catch (CCException ex) {
							n.setComments(oldComments);
							CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex
									.getMessage(), ex.getFullMsg(), rf.getString("error.title"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						d.dispose();
					}
				});
				bttnPanel.add(ok);
				bttnPanel.add(Box.createHorizontalStrut(10));
				bttnPanel.add(cancel);
				bttnPanel.add(Box.createHorizontalStrut(10));
				main.add(title, BorderLayout.NORTH);
				main.add(new JScrollPane(text), BorderLayout.CENTER);
				main.add(bttnPanel, BorderLayout.SOUTH);
				dialog.getContentPane().add(main, BorderLayout.CENTER);
				dialog.setTitle(rf.getString("disnode.comments"));
				dialog.pack();
				dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
				dialog.setVisible(true);
			}
			// Applies the same selection rule as the popup, so properties open for the clicked row
			// or for a selection that contains it.
			if (e.getClickCount() == 2 && e.getComponent().getName().equals("table.explorer")) {
				int popUpRow = expTable.rowAtPoint(e.getPoint());
				if (expTable.getSelectedRow() < 0 || expTable.getSelectedRows().length == 1)
					expTable.setRowSelectionInterval(popUpRow, popUpRow);
				if (expTable.getSelectedRows().length > 1) {
					boolean inRange = false;
					for (int i = 0; i < expTable.getSelectedRows().length; i++) {
						if (popUpRow == expTable.getSelectedRows()[i]) {
							inRange = true;
							break;
						}
					}
					if (!inRange)
						expTable.setRowSelectionInterval(popUpRow, popUpRow);
				}
				CCObjectTableModel model = (CCObjectTableModel) getNodeTable().getModel();
				CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
				Node node = ((CCNodeObject) model.getObject(getNodeTable().getSelectedRow())).getNode();
				// The properties panel receives the modal dialog it is shown in.
				NodePropertiesPanel panel = new NodePropertiesPanel(node, dialog);
				dialog.getContentPane().add(panel.getPanel(), BorderLayout.CENTER);
				dialog.setTitle(rf.getString("explorer.node.title"));
				dialog.pack();
				dialog.setResizable(false);
				dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
				dialog.setVisible(true);
			}
		}
	}

	public boolean isIsDiscRunning() {
		return isDiscRunning;
	}

	public void setIsDiscRunning(boolean isDiscRunning) {
		this.isDiscRunning = isDiscRunning;
	}

	/**
	 * Rebuilds the discovery-related UI from the status attributes only; the event argument is
	 * never read, which is why the constructor can pass null.
	 */
	public void eventNotify(CCEvent event)  {
		synchronized (lock) {
			String disinitiated = status.getAttribute("disc_initiated");
			String disrunning = status.getAttribute("disc_running");
			// "Initiated" takes priority and shows test counts (disc_nototest, disc_notest); the
			// running branch below shows exploration counts instead.
			if (disinitiated != null && disinitiated.equals("true")) {
				setIsDiscRunning(true);
				setDiscoveryProgressStateButtons(false);
				runDiscovery.setText(rf.getString("button.stopdiscovery"));
				setRunDiscoveryBttnState(true);
				disProgressBar.setVisible(true);
				Object maxTest = status.getAttribute("disc_nototest");
				Object test = status.getAttribute("disc_notest");
				if (maxTest != null && test != null){
					// The maximum is reset only when it changes. Counts are parsed as int, so a
					// non-numeric attribute throws NumberFormatException.
					if (disProgressBar.getMaximum() != Integer.parseInt(maxTest.toString()))
						disProgressBar.setMaximum(Integer.parseInt(maxTest.toString()));
					disProgressBar.setValue(Integer.parseInt(test.toString()));
				}
				// With both counts known, the label reads current of maximum: for example 3 and 10
				// set the bar to 3 out of 10. With only a maximum, the bar and label restart at 0;
				// with no maximum, the previous text stays.
				if (maxTest != null && test != null)
					lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.test.progress"), "" + test.toString(), "" + maxTest.toString()));
				else if (maxTest != null){
					disProgressBar.setMaximum(Integer.parseInt(maxTest.toString()));
					disProgressBar.setValue(0);
					lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.test.progress"), "0", "" + maxTest.toString()));
				}
				repaint();
			} else if (disrunning != null && disrunning.equals("true")) {
				setIsDiscRunning(true);
				setDiscoveryProgressStateButtons(false);
				runDiscovery.setText(rf.getString("button.stopdiscovery"));
				setRunDiscoveryBttnState(true);				
				disProgressBar.setVisible(true);
				Object maxExp = status.getAttribute("disc_notoexp");
				Object exp = status.getAttribute("disc_noexp");
				if (maxExp != null && exp != null){
					if(disProgressBar.getMaximum() != Integer.parseInt(maxExp.toString()))
						disProgressBar.setMaximum(Integer.parseInt(maxExp.toString()));
					disProgressBar.setValue(Integer.parseInt(exp.toString()));
				}	
				if (maxExp != null && exp != null)
					lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.progress"), ""+ exp.toString(), "" + maxExp.toString()));
				else if (maxExp != null){
					disProgressBar.setMaximum(Integer.parseInt(maxExp.toString()));
					disProgressBar.setValue(0);					
					lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.progress"), "0", "" + maxExp.toString()));
				}
				repaint();				
			} else {
				setIsDiscRunning(false);
				runDiscovery.setText(rf.getString("button.rundiscovery"));
				if (status.getAttribute("disc_last_att") == null)
					lastDiscoveryLabel.setText("");
				else
					lastDiscoveryLabel.setText(MessageFormat.format(rf.getMessageString("msg.discovery.lastrun"), status.getAttribute("disc_last_att")));
				disProgressBar.setValue(disProgressBar.getMinimum());
				disProgressBar.setVisible(false);
				expListSelection();
				disListSelection();
				myListSelection();
				repaint();
			}
			// Runs after every branch, so even while discovery is in progress the run/stop button
			// ends up enabled only if some explorer row is enabled.
			checkThenUpdateDiscoveryBttnState();
		}
	}

	/**
	 * Lets outside code skip the next empty-table disabling of the run button in expListSelection.
	 */
	public void setAfterEnable(boolean afterEnable) {
		this.afterEnable = afterEnable;
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Supplies the window that close disposes and that this panel's dialogs receive as parent;
	 * until it is called, those calls get null.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

}
