/*
 * Shows statistics records for a process or node type in a sortable table inside an internal
 * frame, with a toolbar for PDF export, filtering and refresh. The constructor picks a table name
 * from the node type, builds the model and table over the shared `stats` list, then starts a
 * background thread that runs GUI task type 9 with a parameter map carrying that list.
 * populateStats turns XML strings into numbered records and appends them to the same list. Filter
 * and refresh build new query text through ProcessViewer and call reInitViewer, which starts
 * another loader thread against the list. The frame is registered in the main app's frames map
 * under the prefix plus its title, and closeFrame and dispose keep that entry in step with title
 * changes.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StatisticsViewer extends CCInternalFrame {
	private static final Logger logger = Logger.Factory
			.getLogger(StatisticsViewer.class);
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	public static final String STATISTICS_VIEWER_PREFIX = "statisticsViewer.";
	public static final int MAXIMUM_STATISTICS_RECORDS = 500;

	/**
	 * Criteria keys whose values are ids; title builders show them through idMap instead of raw.
	 */
	protected static List translateValueParameters = new ArrayList();

	static {
		translateValueParameters.add("eventType");
		translateValueParameters.add("Event Type");
	}

	/**
	 * Static, so it is shared by every viewer; each constructor fills it again from the resource
	 * arrays, putting the same entries.
	 */
	static HashMap idMap = new HashMap();

	/**
	 * Set from the constructor argument and replaced by the filter button from the query result;
	 * populateStats uses it to choose the record prefix.
	 */
	public String nodeType;
	public int max;

	private CCJButton filterAction;
	private CCJButton clearFilterAction;
	private CCJButton refreshAction;
	private CCJButton exportPDF;

	private JLabel filterLabel;
	private JPanel filterPanel;
	protected ImageLoader im = ImageLoader.getInstance();

	/**
	 * Shrinks toolbar button widths, e.g. a preferred width of 40 px becomes (int) 28.0 = 28.
	 */
	private final double BUTTON_SCALING = 0.7;

	private String criteriaType = "event";
	private CCSearch search;
	private ArrayList criteria = new ArrayList();

	/**
	 * The current* fields hold the query last applied; the refresh and filter buttons read them to
	 * build the next query.
	 */
	private String currentSql;
	private List currentCriteria;
	private int currentMax;
	private String currentNodeType;
	private CCProcess currentProcess;
	private CCObject[] objects;
	private CCProcess process;
	private boolean useStagingDb;

	/**
	 * Backs the table model and is handed to every loader task through the parameter map, so
	 * records arrive here.
	 */
	CCOrderedList stats;
	CCSortTableModel model;
	CCJTable table;
	String sql;
	/**
	 * Holds the most recently started loader thread; each reload replaces the reference.
	 */
	Thread run;

	/**
	 * Delegates with a null title; useStagingDb is passed as text.
	 */
	public StatisticsViewer(Frame owner, CCProcess process, String sql,
			int max, String nodeType, List criteria, String useStagingDb) {
		this(owner, process, sql, max, nodeType, null, criteria, useStagingDb);
	}

	/**
	 * Passes null criteria and null staging text, so staging is off.
	 */
	public StatisticsViewer(Frame owner, CCProcess process, String sql,
			int max, String nodeType) {
		this(owner, process, sql, max, nodeType, null, null, null);
	}

	public StatisticsViewer(Frame owner, final CCProcess process, String sql,
			int max, String nodeType, String title, List criteria,
			String useStagingDb) {
		super("Statistics Viewer", true, true, true, true, "statisticsViewer");

		this.sql = sql;
		this.max = max;
		this.nodeType = nodeType;
		// Criteria must be an ArrayList or null, otherwise this cast throws ClassCastException.
		this.criteria = (ArrayList) criteria;
		this.currentSql = sql;
		this.currentMax = max;
		this.currentNodeType = nodeType;
		this.currentProcess = process;
		this.process = process;
		// Only the exact text "true" enables staging; null, "TRUE" or anything else gives false.
		this.useStagingDb = useStagingDb == null ? false : useStagingDb
				.equals("true");

		ResourcesFactory rf = ResourcesFactory.getInstance();
		String[] options = rf.getStrings("eventType.options");
		String[] ids = rf.getStrings("eventType.ids");
		// Starts at index 1, so entry 0 of the arrays is never mapped; options needs at least as
		// many entries as ids or the lookup throws.
		for (int i = 1; i < ids.length; i++) {
			idMap.put(ids[i], options[i]);
		}

		setName("statisiticsViewer");
		ResourcesFactory f = ResourcesFactory.getInstance();
		f.getString("statisticsViewer.title");
		// The frame title lists the criteria, or the no-filter text when there are none.
		setTitle(getTitle(criteria, true));

		ImageIcon icon = im.getImageIcon("process_16.gif");
		if (icon != null) {
			setFrameIcon(icon);
		}

		String tableName = "";

		// This assigns the parameter, not the field: currentNodeType gets the process's node type,
		// while the nodeType field keeps the argument.
		if (process != null) {
			nodeType = process.getNode().getType();
		}

		// For example "GIS" gives "gisstats", any unlisted type gives "ceStats" and null gives
		// "stats"; the name also forms the model and table keys, such as "table.gisstats".
		if (nodeType != null) {
			if (nodeType.equals("CD")) {
				tableName = "stats";
			} else if (nodeType.equals("GIS")) {
				tableName = "gisstats";
			} else if (nodeType.equals("FTP")) {
				tableName = "ftpstats";
			} else if (nodeType.equals("FILE_AGENT")) {
				tableName = "fastats";
			} else {
				tableName = "ceStats";
			}
		} else {
			tableName = "stats";
		}
		this.currentNodeType = nodeType;

		stats = new CCOrderedList(tableName);
		model = new CCSortTableModel("table." + tableName, stats);
		// Sorting by the integer _seqNum keeps rows in the order populateStats numbered them.
		model.setComparator(CCObject.getIntegerComparator("_seqNum"));
		model.setSortable(true);
		table = new CCJSortableTable("table." + tableName, model);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new StatisticsTableMouseListener(table));
		JScrollPane scroll = new JScrollPane(table);

		getContentPane().add(scroll, BorderLayout.CENTER);
		// Must run after the table exists, because the export action is built on this.table; it
		// also creates filterPanel, which the next line adds.
		buildFilterPanel();
		getContentPane().add(filterPanel, BorderLayout.NORTH);

		addFindPanel(table);

		// Final so the loader thread can read it; max travels as a string and the stats list is
		// passed by reference.
		final HashMap parameters = new HashMap();
		parameters.put("sql", sql);
		parameters.put("max", "" + max);
		parameters.put("nodeType", nodeType);
		parameters.put("process", process);
		parameters.put("stats", stats);
		parameters.put("cancel", "true");
		parameters.put("useStagingDb", this.useStagingDb);
		// Loading runs off the constructing thread; it polls every 500 ms until the task reports
		// done and logs any exception instead of propagating it.
		run = new Thread() {
			public void run() {
				try {
					GUITaskManager taskManager = new GUITaskManager(1000);
					// task type 9 loads the statistics records
					taskManager.runProgressBarTask(StatisticsViewer.this,
							9, parameters, rf
									.getMessageString("msg.getstats.title"));

					while ((taskManager == null)
							|| (taskManager.getTask().done() == false)) {
						Thread.sleep(500);
					}
				} catch (Exception ex) {
					logger.error("Error running reinit statistics task", ex);
				}
			}
		};
		run.start();

		// Enforces a minimum: if either side is under 300, the frame becomes 450 by 300, e.g.
		// 500x200 gives 450x300.
		if ((getSize() == null) || (getSize().width < 300)
				|| (getSize().height < 300))
			setSize(450, 300);
	}

	/**
	 * Copies the outer list and each inner list, but the elements themselves are shared; every
	 * entry must be a List, and null input gives an empty list.
	 */
	private List deepCopyList(List originalList) {
		List list = new ArrayList();

		if (originalList != null) {
			for (Iterator it = originalList.iterator(); it.hasNext();) {
				List tempList = (List) it.next();
				List listCopy = new ArrayList();
				for (Iterator it2 = tempList.iterator(); it2.hasNext();)
					listCopy.add(it2.next());
				list.add(listCopy);
			}
		}

		return list;
	}

	public void reInitViewer() {
		// Rebuilds the query from the current criteria and values; the result holds the where text
		// at index 0, max at 1 and node type at 2.
		String[] queryparams = ProcessViewer.getRefreshedHistoryQuery(criteria,
				this.currentNodeType, "historyStats",
				String.valueOf(currentMax), useStagingDb);
		String where = queryparams[0];

		// Blank or null where text leaves the viewer unchanged; otherwise '|' separators become
		// commas before the reload.
		if ((where != null) && (where.trim().length() > 0)) {
			where = where.replace('|', ',');
			this.currentSql = where;
			// Throws NumberFormatException if the returned max is not numeric.
			this.currentMax = Integer.parseInt(queryparams[1]);
			this.currentNodeType = queryparams[2];
			reInitViewer(process, currentSql, currentMax, currentNodeType,
					criteria);
		}
	}

	/**
	 * Builds the same parameter map as the constructor and starts a new loader thread that fills
	 * the existing stats list.
	 */
	public void reInitViewer(CCProcess originalProcess, String sql, int max,
			String nodeType, List criteria) {
		final HashMap parameters = new HashMap();
		parameters.put("sql", sql);
		parameters.put("max", "" + max);
		parameters.put("nodeType", nodeType);
		parameters.put("process", originalProcess);
		parameters.put("stats", stats);
		parameters.put("cancel", "true");
		parameters.put("useStagingDb", useStagingDb);
		run = new Thread() {
			public void run() {
				try {
					GUITaskManager taskManager = new GUITaskManager(1000);
					// task type 9 loads the statistics records
					taskManager.runProgressBarTask(StatisticsViewer.this,
							9, parameters, rf
									.getMessageString("msg.getstats.title"));

					while ((taskManager == null)
							|| (taskManager.getTask().done() == false)) {
						Thread.sleep(500);
					}
				} catch (Exception ex) {
					logger.error("Error running reinit statistics task", ex);
				}
			}
		};
		run.start();
	}

	public void setSelectedRecord(int rowNum) {
		// Out-of-range rows, including -1 from a miss, are ignored.
		if ((rowNum < 0) || (rowNum >= table.getRowCount())) {
			return;
		}

		table.setRowSelectionInterval(rowNum, rowNum);

		// make sure we can see the selected row by scrolling to it, if
		// necessary
		Rectangle cellRect = table.getCellRect(rowNum, 0, false);
		if (cellRect != null) {
			table.scrollRectToVisible(cellRect);
		}

		// pass the selected record on to the main application
		CCObjectTableModel ccmodel = model;
		// Starts from the empty array so the main app receives an empty selection rather than null
		// when the model has no record for the row.
		CCStatRecord[] records = CCStatRecord.EMPTY_STATRECORD_ARRAY;
		CCStatRecord stat = (CCStatRecord) ccmodel.getObject(rowNum);
		if (stat != null) {
			records = new CCStatRecord[] { stat };
		}
		ControlCenterMainApp.setSelectedDesktopStats(records);
	}

	/**
	 * Selects rows, opens the properties dialog on a detected double click, and shows the popup
	 * menu; clickedRow and selectedRow carry state between events.
	 */
	public class StatisticsTableMouseListener extends MouseAdapter {
		JTable table;
		int selectedRow = -1;
		long lastClickTime = 0;
		int clickedRow = -1;

		public StatisticsTableMouseListener(JTable table) {
			this.table = table;
			lastClickTime = 0;
			clickedRow = -1;
		}

		/**
		 * Only the release event is checked for the popup trigger.
		 */
		public void mouseReleased(MouseEvent e) {
			int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
			if (rowNum >= 0) {
				setSelectedRecord(rowNum);
			}
			if (e.isPopupTrigger()) {
				doPopupMenu(e);
			}
		}

		/**
		 * Not a MouseAdapter callback; mouseClicked calls it when two button-1 clicks arrive close
		 * together. It acts on the currently selected row.
		 */
		public void mouseDoubleClicked(MouseEvent e) {
			clickedRow = table.getSelectedRow();
			if (clickedRow >= 0) {
				setSelectedRecord(clickedRow);
			}

			CCStatRecord stat = (CCStatRecord) model.getObject(clickedRow);
			if (stat == null)
				return;

			StatisticsProperties properties = new StatisticsProperties(
					StatisticsViewer.this, model, clickedRow);
			properties.setLocationRelativeTo(ControlCenterMain.getMainApp());
			properties.setVisible(true);
		}

		/**
		 * If no row is selected yet and the click hit one, that row is selected and remembered in
		 * selectedRow for the popup fallback.
		 */
		public void mouseClicked(MouseEvent e) {
			int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
			clickedRow = table.getSelectedRow();
			if (clickedRow < 0 && rowNum >= 0) {
				selectedRow = rowNum;
				table.setRowSelectionInterval(selectedRow, selectedRow);
				setSelectedRecord(selectedRow);
			}
			// A button-1 click less than 300 ms after the previous click counts as a double click,
			// e.g. clicks at 1000 and 1200 ms differ by 200. The earlier click may be any button.
			if (e.getButton() == 1
					&& (System.currentTimeMillis() - lastClickTime) < 300) {
				mouseDoubleClicked(e);
				// The time is reset after a double click, so a third quick click counts as another
				// double click.
				lastClickTime = System.currentTimeMillis();
				return;
			}
			lastClickTime = System.currentTimeMillis();
		}

		public void doPopupMenu(MouseEvent e) {
			// Fallback order: the row kept from the last click, then the table's selection, then
			// the last row selected by mouseClicked.
			if (clickedRow < 0) {
				clickedRow = table.getSelectedRow();
			}
			if (clickedRow < 0) {
				clickedRow = selectedRow; // fall back to the last selected row
			}
			if (clickedRow < 0) {
				// still nothing selected, so don't show a popup
				return;
			}

			Action statAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Re-reads the selection when the menu item is chosen, since it may have
					// changed after the popup opened.
					clickedRow = table.getSelectedRow();
					if (clickedRow >= 0) {
						setSelectedRecord(clickedRow);
					}

					CCStatRecord stat = (CCStatRecord) model
							.getObject(clickedRow);
					if (stat == null)
						return;

					StatisticsProperties properties = new StatisticsProperties(
							StatisticsViewer.this, model, clickedRow);
					properties
							.setLocationRelativeTo(ControlCenterMain.getMainApp());
					properties.setVisible(true);
				}
			};

			statAction.putValue("ActionName", "statisticsProperties");
			// Resolves to the resource key "action.statisticsProperties.name" for the menu text.
			String key = "action." + statAction.getValue("ActionName")
					+ ".name";
			String value = rf.getString(key).trim();
			statAction.putValue("Name", value);

			JPopupMenu popup = new JPopupMenu();
			popup.add(new JMenuItem(statAction));
			popup.addSeparator();
			popup.add(new JMenuItem(new CopyCellAction(table)));
			// Assumes the listener's table is a CCJTable, as the constructor's table is.
			popup.add(new JMenuItem(new ExportPDFAction((CCJTable) table)));

			popup.show(table, e.getX(), e.getY());
		}
	}

	public void populateStats(ArrayList xmlStrings) {
		try {
			// A null list adds nothing.
			if (xmlStrings == null) {
				return;
			}

			String prefix = GUITask.getStatRecordPrefix(nodeType);
			ArrayList statArray = CCOrderedList
					.createObjects(prefix, xmlStrings);

			for (int i = 0; i < statArray.size(); i++) {
				CCStatRecord stat = (CCStatRecord) statArray.get(i);
				// Numbers each batch from 1 by position, so a second batch starts again at 1;
				// _seqNum drives the sort and the same number becomes the id.
				stat.setAttribute("_seqNum", String.valueOf(i + 1));
				stat.setId(String.valueOf(i + 1));
				stats.add(stat);
			}
		} catch (Exception ex) {
			logger.error("StatisticsGetter(): Error processing statistic records. "
					+ ex.getMessage());
			logger.error(ex);
		}
	}

	/**
	 * Each criteria entry is a list of key, operator and value. Other entries, and those with a
	 * null or empty key or a null value, add nothing. Values are '|'-separated alternatives, and
	 * null criteria gives the same no-filter text as an empty list.
	 */
	public static String getTitle(List criteria, boolean isTitle) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String filterText = "";
		if (criteria != null) {
			int i = 0;
			for (Iterator it = criteria.iterator(); it.hasNext();) {
				Object valueList = it.next();
				// Only three-element lists count; other entries are skipped.
				if ((valueList instanceof List)
						&& (((List) valueList).size() == 3)) {
					List list = (List) valueList;
					String key = (String) list.get(0);
					String oper = (String) list.get(1);
					String val = (String) list.get(2);

					if ((key != null) && (val != null) && (key.length() > 0)) {
						if (filterText.length() > 0) {
							filterText = filterText + " and ";
						}

						// For translated keys each '|' alternative is looked up in idMap and
						// joined with a literal " or "; an id with no entry appears as the text
						// "null".
						if (translateValueParameters.contains(key)) {
							String[] vals = val.toString().split("\\|");
							String filterVal = "";

							for (int j = 0; j < vals.length; j++) {
								if (j != 0) {
									filterVal = filterVal + " or ";
								}
								filterVal = filterVal
										+ idMap.get(vals[j].toString());
							}
							filterText = filterText + key + " " + oper + " "
									+ filterVal;
						} else {
							// Other values go through getValue, which joins alternatives with the
							// localized "or" word.
							filterText = filterText + key + " " + oper + " "
									+ getValue(val);
						}
					}
				}
				i++;
			}
		}
			// With no usable criteria, isTitle gives "<title> - <no filter>", otherwise just the
			// no-filter text; with criteria "key = v", it gives "<title> - [key = v]" or "<filter
			// label> key = v".
			if (filterText.length() == 0) {
				if (isTitle)
					filterText = rf.getString("statisticsViewer.title") + " - ";
				filterText = filterText + rf.getString("label.filterNoneBrackets");
			} else if (isTitle) {
				filterText = rf.getString("statisticsViewer.title") + " - ["
						+ filterText + "]";
			} else {
				filterText = rf.getString("label.filter3") + " " + filterText;
			}
		return filterText;
	}

	/**
	 * For example "a|b|c" gives "a or b or c" using the localized word; null gives an empty
	 * string.
	 */
	private static String getValue(String value) {
		String val = "";
		if (value != null) {
			String[] vals = value.split("\\|");
			for (int i = 0; i < vals.length; i++) {
				val = val + vals[i];
				if (i + 1 < vals.length)
					val = val + " " + rf.getMessageString("tagName.or") + " ";
			}
		}
		return val;
	}

	protected void buildFilterPanel() {
		exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));

		ExportPDFAction action = new ExportPDFAction(this.table);
		exportPDF.setAction(action);

		// Icon and empty text are applied after setAction, because setAction configures the button
		// from the action's own properties.
		exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(
				rf.getString("icon.pdf")));
		exportPDF.setText(null);
		Dimension dim = exportPDF.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		exportPDF.setPreferredSize(dim);
		exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));

		filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
		dim = filterAction.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		filterAction.setPreferredSize(dim);
		filterAction.setMaximumSize(dim);
		filterAction.setToolTipText(rf.getString("tooltip.filter"));
		filterAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The result holds the where text at index 0, max at 1, node type at 2 and the
				// staging flag at 3.
				String[] queryparams = ProcessViewer.getHistoryQuery(
						criteria, currentNodeType, "historyStats",
						String.valueOf(currentMax), useStagingDb);
				String where = queryparams[0];

				if ((where != null) && (where.trim().length() > 0)) {
					where = where.replace('|', ',');
					nodeType = queryparams[2];
					String title = getTitle(criteria, false);
					String frameTitle = getTitle(criteria, true);
					// Moves this frame's registration from the key for its old title to the key
					// for the new one, before the title is changed.
					closeFrame(STATISTICS_VIEWER_PREFIX + getTitle(),
							STATISTICS_VIEWER_PREFIX + frameTitle);
					setTitle(frameTitle);
					filterLabel.setText(title != null && title.length() > 0 ? title
							: rf.getString("label.filterNoneFull"));

					// The old node type is kept to detect a change after the current* fields are
					// overwritten.
					String existingNodeType = currentNodeType;
					currentSql = where;
					currentMax = Integer.parseInt(queryparams[1]);
					currentNodeType = queryparams[2];
					useStagingDb = queryparams[3] != null ? queryparams[3]
							.equals("true") : false;

					// A new node type needs a different table, so this frame is disposed and the
					// main app opens a new viewer with the new query.
					if (existingNodeType == null ? currentNodeType != null
							: !existingNodeType.equals(currentNodeType)) { // Node
																		// type
																		// changed
																		// -
																		// close
																		// existing
																		// Stats
																		// View
						dispose();
						JFrame jframe = ControlCenterMain.getMainApp();
						ControlCenterMainApp.getMainApp().showStatisticsViewer(
								jframe, null, where,
								Integer.parseInt(queryparams[1]), queryparams[2], criteria,
								queryparams[3]);
					}
					reInitViewer(process, currentSql,
							currentMax, currentNodeType, criteria);
				}
			}
		});

		refreshAction = new CCJButton(
				im.getImageIcon(rf.getString("icon.refresh")));
		dim = refreshAction.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		refreshAction.setPreferredSize(dim);
		refreshAction.setMaximumSize(dim);
		refreshAction.setToolTipText(rf.getString("tooltip.refresh"));
		refreshAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refresh keeps the current criteria and reruns the query through reInitViewer().
				reInitViewer();
			}

		});

		filterLabel = new JLabel();
		String title = buildFilterTitle(search, criteriaType,
				ListingFilterView.getCCObjectLabel(criteriaType), false);
		// The label text comes from the criteria, with isTitle false.
		title = getTitle(criteria, false);
		filterLabel.setText(title != null && title.length() > 0 ? title : rf
				.getString("label.filterNoneFull"));

		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		JPanel buttonPanel = new JPanel();
		BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(layout);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(exportPDF);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(filterAction);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(refreshAction);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(filterLabel);
		filterPanel.add(buttonPanel);
	}

	public String buildFilterTitle(CCSearch search, String filterType,
			String objectName, boolean frameTitle) {
		// A null search yields null.
		if (search == null)
			return null;

		ResourcesFactory rf = ResourcesFactory.getInstance();
		String filterText = "";
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		Map labelMap = cc.getFilterLabelMapByType(filterType);

		List criteria = search.getCriteria();
		int i = 0;
		for (Iterator it = criteria.iterator(); it.hasNext();) {
			it.next();
			// Labels come from the type's label map, but userData and serverMetaData parameters
			// take their titles from the metadata field maps.
			String key = (String) labelMap.get(search.getCriteriaParameterName(i));

			if (search.getCriteriaParameterName(i) != null
					&& search.getCriteriaParameterName(i).startsWith(
							"userData")) {
				key = cc.getMetadataFieldMap().getAttribute(
						search.getCriteriaParameterName(i) + "Title");
			}

			if (search.getCriteriaParameterName(i) != null
					&& search.getCriteriaParameterName(i).startsWith(
							"serverMetaData")) {
				key = cc.getServerMetadataFieldMap().getAttribute(
						search.getCriteriaParameterName(i) + "Title");
			}

			String oper = ListingFilterView.getLabelFromOperation(search
					.getCriteriaOperator(i));
			Object value = search.getCriteriaValue(i);

			if ((key != null) && (value != null)) {
				if (i != 0) {
					filterText = filterText + " and ";
				}
				String vals = "";
				// Only Object[] values are rendered; any other value leaves vals empty, so the
				// "nothing" label is shown.
				if (value instanceof Object[]) {
					Object[] values = (Object[]) value;
					for (int j = 0; j < values.length; j++) {
						if (j != 0) {
							vals = vals + " or ";
						}
						if (translateValueParameters
								.contains(search.getCriteriaParameterName(i)))
							vals = vals + idMap.get(values[j].toString());
						else {
							vals = vals
									+ getParamValue(search
											.getCriteriaParameterName(i),
											values[j].toString());
						}
					}
				}
				if (vals == null || vals.length() == 0) // no values
					vals = rf.getString("label.filterNothing");
				filterText = filterText + key + " " + oper + " " + vals;
			}
			i++;
		}

		// Frame titles take the form "object - subtitle - [filter]"; label text takes the filter
		// prefix and a leading space.
		if (frameTitle) {
			String subTitle = CCInternalFrame.getSubtitleString(objects);

			if (filterText.length() == 0)
				filterText = objectName + " - " + subTitle + " - "
						+ rf.getString("label.filterNoneBrackets");
			else
				filterText = objectName + " - " + subTitle + " - ["
						+ filterText + "]";
		} else {
			if (filterText.length() == 0)
				filterText = filterText + rf.getString("label.filterNoneFull");
			else
				filterText = rf.getString("label.filter2") + " " + filterText;

			filterText = " " + filterText;
		}

		return filterText;
	}

	/**
	 * Returns the user value unchanged.
	 */
	private String getParamValue(String key, String userVal) {
		String val = userVal;

		return val;
	}

	/**
	 * Disposes and unregisters another internal frame stored under newKey, unless newKey equals
	 * oldKey or the frame is this one. This viewer is then stored under newKey in place of its
	 * entry under oldKey.
	 */
	private void closeFrame(String oldKey, String newKey) {
		String key = newKey;
		Map frames = ControlCenterMainApp.getMainApp().getFramesMap();
		Iterator iter = frames.keySet().iterator();
		// Stops after the first matching key.
		while (iter.hasNext()) {
			Object item = iter.next();
			if (item == null)
				continue;
			Object val = frames.get(item);

			if ((val instanceof JInternalFrame)
					&& (item.toString().equals(key))) {
				if (!key.toString().equals(oldKey) && val != this) {
					if (val instanceof JInternalFrame) {
						((JInternalFrame) val).dispose();
						frames.remove(item);
					}
					break;
				}
			}
		}
		// The old key is removed only if it maps to this frame, so another frame's entry is left
		// alone.
		if (frames.get(oldKey) == this)
			frames.remove(oldKey);
		frames.put(key, this);
	}

	public void dispose() {
		Map frames = ControlCenterMainApp.getMainApp().getFramesMap();
		// Removes the entry keyed by the current title; if there is none, removes the first map
		// entry whose value is this frame, then disposes normally.
		Object found = frames.remove(STATISTICS_VIEWER_PREFIX + getTitle());
		if (found == null)
			frames.values().remove(this);
		super.dispose();
	}

	/**
	 * Returns the field, which may differ from currentNodeType when a process supplied the node
	 * type.
	 */
	public String getNodeType() {
		return nodeType;
	}
}
