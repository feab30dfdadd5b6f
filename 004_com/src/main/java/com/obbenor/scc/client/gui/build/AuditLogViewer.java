/*
 * Shows audit log records in a sortable table inside an internal frame and lets the user filter,
 * refresh, export and inspect them. Filters are kept twice, as parallel lists of three-element
 * entries (key, operator, value): criteriaList holds column keys and drives the query, while
 * labelCriteria holds display labels for the filter dialog and the filter caption. Construction
 * and each refresh follow the same path: runQuery fills the shared CCOrderedList through a
 * progress-bar search task and a per-user visibility filter, then the caption and a timestamped
 * title are rebuilt. The table model is built once on that list object, which each later query
 * empties and refills.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.CCFindPanel;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.services.ObjectTypes;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class AuditLogViewer extends CCInternalFrame implements MouseListener, Constants {
	private static final String NODECONFIGTEMPLATEMGR_TITLE = "nodeconfigtemplatemgr.title";
	private static final Logger logger = Logger.Factory.getLogger(AuditLogViewer.class);
	protected final static transient ImageLoader im = ImageLoader.getInstance();
	protected final static ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Default sort order for the table model, comparing rows by their dateTime string.
	 */
	protected static final Comparator modelComparator = CCObject.getStringComparator("dateTime");

	public static final String auditLogOperationsIds[] = rf.getStrings("auditlogoperation.ids");
	public static final String auditLogOperationsOptions[] = rf.getStrings("auditlogoperation.options");
	/**
	 * Starting value of maxRows; the filter dialog can replace it with the number the user enters.
	 */
	public static final int MAX_RECORDS = 1000;
	
	private ControlCenterProxy cc= ControlCenterProxy.getInstance();
	private String tableName;
	protected CCJSortableTable table;
	protected CCSearchTableModel model;
	private CCJButton filterAction;
	private CCJButton clearFilterAction;
	private CCJButton exportPDF;
	private CCJButton refreshAction;
	private final double BUTTON_SCALING = 0.7;
	private String criteriaType = "auditLog";
	private String type = criteriaType;
	/**
	 * Query filter entries, each a list of column key, operator and value; several values in one
	 * entry are joined with "|".
	 */
	private List criteriaList = new ArrayList();
	/**
	 * Display counterpart of criteriaList, in the same order and shape but with label names and
	 * readable values; replaced by setCriteriaList and by the filter dialog.
	 */
	private List labelCriteria = new ArrayList();
	private CCSearch search;

	private JLabel filterLabel;
	private JPanel filterPanel;
	protected JPanel objectBttnPanel;
	private String filterText;
	private JButton help;

	/**
	 * Row source for the table model; runQuery empties and refills this same object, so the model
	 * built on it keeps seeing current rows.
	 */
	private CCOrderedList list;

	/**
	 * Row limit sent with each query.
	 */
	private int maxRows = MAX_RECORDS;	
	DateTimePreference pref = DateTimePreference.getInstance();

	/**
	 * setCriteriaList runs first, keeping the caller's list itself and building labelCriteria from
	 * it; every key must be one of the configured tag names or the label lookup fails.
	 */
	public AuditLogViewer(List criteriaList) {
		super(rf.getString(NODECONFIGTEMPLATEMGR_TITLE), true, true, true, true, "nodeconfigmgr");
		
		setCriteriaList(criteriaList);

		tableName = "table.auditlogviewer";
		
		list = new CCOrderedList("auditLog");
		
		//add default labels if not exists
		if(labelCriteria == null ||labelCriteria.size() == 0) {
			List defaultLabelCriteria = new ArrayList();
			defaultLabelCriteria.add(AuditLogUtils.DATE_TIME);
			defaultLabelCriteria.add(AuditLogUtils.GREATER_THAN);
			defaultLabelCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());
			labelCriteria.add(defaultLabelCriteria);
			
			List defaultCriteria = new ArrayList();
			defaultCriteria.add(AuditLogColumns.LOG_DATE_TIME);
			defaultCriteria.add(AuditLogUtils.GREATER_THAN);
			defaultCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());
			criteriaList.add(defaultCriteria);
		}
		buildMonitor();
	}


	/**
	 * Order matters: runQuery fills list before the model wraps it, the table must exist before
	 * buildFilterPanel hands it to the PDF export action, and setupObjectBttnPanel must run before
	 * addFindPanel places objectBttnPanel. filterLabel is created in buildFilterPanel, and its
	 * provisional text is replaced at the end with the caption built from labelCriteria.
	 */
	protected final void buildMonitor() {
	
		runQuery();

		model = new CCSearchTableModel(tableName, list);

		model.setComparator(modelComparator);
		model.setSortable(true);

		table = new CCJSortableTable(tableName, model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(this);

		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.add(new JScrollPane(table), BorderLayout.CENTER);
				
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.add(main, BorderLayout.CENTER);
		
		buildFilterPanel();
		setupObjectBttnPanel();

		contentPane.add(filterPanel, BorderLayout.NORTH);
		addFindPanel(table);

		filterText = getTitle(labelCriteria, false);
		filterLabel.setText(filterText);
		setTitle(getAuditLogTitle());
	}


	/**
	 * Title is the localized viewer title, a dash and the current time, so each refresh stamps
	 * when the data was loaded.
	 */
	private String getAuditLogTitle() {
		String title = rf.getString("auditLogViewer.title") + " ";
		title += rf.getString("dash") + " ";
		title += CCFormatUtil.getMonitorDateTime(new Date().getTime());
		return title;
	}
	
	/**
	 * The empty result list travels inside the parameter map to the progress-bar task and is read
	 * back after that call; list is cleared only after the task call returns.
	 */
	private void runQuery() {
		boolean objectTypeUsed = false;
		List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(criteriaList);
		List<AuditLog> searchResultList = new ArrayList<AuditLog>();
		
		HashMap parameters = new HashMap();
		parameters.put("searchParms", searchParms);
		parameters.put("searchResultList", searchResultList);
		parameters.put("maxRows", maxRows);
		GUITaskManager guiTaskmanager = new GUITaskManager(100);
		// 29 is the audit log search task
		guiTaskmanager.runProgressBarTask(null, 29, parameters, rf.getString("pleaseWait.title"));

		this.list.removeAllItems();
		
		//Filter out non visible logs
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// Restricted users only see server and server-group records whose ids they hold; e.g. with
		// server ids [s1], a SERVER record for s2 is dropped, while a record of any other object
		// type is kept.
		if(user.isRestricted()) {
			
			List<AuditLog> updatedList = new ArrayList<AuditLog>();
			List<String> usersNodeIds = Arrays.asList(user.getServerIds());
			List<String> usersGroupIds = Arrays.asList(user.getServerGroupIds());

			for(AuditLog auditLog : searchResultList) {
				String objectType = auditLog.getObjectType();
				String id = auditLog.getObjectId();

				if(ObjectTypes.SERVER.equals(objectType)) {
					if(usersNodeIds.contains(id)) {
						updatedList.add(auditLog);
					}
				} else if(ObjectTypes.SERVER_GROUP.equals(objectType)) {
					if(usersGroupIds.contains(id)) {
						updatedList.add(auditLog);
					}
				} else {
					updatedList.add(auditLog);
				}

			}
			
			searchResultList = updatedList;
		}
		
		// Only the filtered records, not the raw search results, reach list from here.
		CCObject.processAuditLogDelta(searchResultList, this.list);
		
	}


	/**
	 * Lays out southMain as a grid with columns of 10, preferred, 5, fill and 10 pixels and a
	 * fixed 30-pixel second row; the find panel sits in column 1 and the help button panel is
	 * pinned right and top in the fill column. Ctrl+F anywhere in the focused window triggers the
	 * shared showFind action.
	 */
	@Override
	protected void addFindPanel(CCJTable table) {
		double scale = TableLayout.FILL;
		double border = TableLayout.PREFERRED;
		double[] rows = {border, 30};
		double[] cols = {10, border, 5, scale, 10};
		TableLayout l = new TableLayout(new double[][]{cols, rows});
		southMain.setLayout(l);
		
		findPanel = new CCFindPanel(table);
		southMain.add(findPanel, "1,1");
		southMain.add(objectBttnPanel,  "3,1,r,t");

		getContentPane().add(southMain, BorderLayout.SOUTH);
		repaint();

		KeyStroke ctrlfKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(ActionFactory.getInstance().getAction("showFind"), ctrlfKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
	}




     /**
      * Builds, left to right, the refresh, PDF export, clear-filter and filter buttons plus the
      * caption label. The filter and clear listeners change criteriaList and labelCriteria and
      * then call reInitViewer to run the query again.
      */
     protected void buildFilterPanel() {
		exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
		exportPDF.setAction(new ExportPDFAction(table));
		exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
		exportPDF.setText(null);
		Dimension dim = exportPDF.getPreferredSize();
		// Every toolbar button gets this size, 70% of the PDF button's preferred width; the same
		// Dimension object is passed to each.
		dim.width = (int)(dim.width * 0.7);
		exportPDF.setPreferredSize(dim);
		exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));

		 filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
		 filterAction.setPreferredSize(dim);
		 filterAction.setMaximumSize(dim);
		 filterAction.setToolTipText(rf.getString("tooltip.filter"));
		 // Read once here and captured by the filter listener, so each dialog opened from this
		 // button gets the same map.
		 Map dynamicOperations = AuditLogUtils.getDynamicOperations();
		 
		 filterAction.addActionListener(new ActionListener() {
			 @Override
			 public void actionPerformed(ActionEvent e) {

				 FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
						 rf.getString("auditLogViewer.title"),
						 "table.auditlogviewer", "",
						 labelCriteria, dynamicOperations);
				 filterDialog.createMaxRecordsDialog("auditlogviewer");
				 filterDialog.setLocationRelativeTo( ControlCenterMainApp.getMainApp() );
				 filterDialog.setSize(450,300);
				 filterDialog.setMax(String.valueOf(maxRows));
				 filterDialog.setVisible( true);
				 // Only on OK: the dialog criteria go through processCriteria to turn object-type
				 // labels into type ids before they drive the query, the dialog's label list
				 // becomes the caption source, and getMax must hold an integer or parseInt throws.
				 if( filterDialog.hitOk) {
					 criteriaList = processCriteria(filterDialog.criteria);
					 labelCriteria = filterDialog.labelCriteria;
					 maxRows = Integer.parseInt(filterDialog.getMax());
					 reInitViewer();

				 }

			 }
		 });

		 clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
		 clearFilterAction.setPreferredSize(dim);
		 clearFilterAction.setMaximumSize(dim);
		 clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
		 clearFilterAction.addActionListener(new ActionListener() {
			 @Override
			 public void actionPerformed(ActionEvent e) {
				 // Both lists are cleared in place so they stay parallel; the query then runs
				 // without filters and the caption shows the no-filter text.
				 criteriaList.clear();
				 labelCriteria.clear();
				 reInitViewer();
			 }
		 }
		 );

		 
		 refreshAction = new CCJButton(im.getImageIcon(rf.getString("icon.refresh")));
		 refreshAction.setText(null);
		 refreshAction.setPreferredSize(dim);
		 refreshAction.setToolTipText(rf.getString("tooltip.refreshAuditLog"));
		 refreshAction.addActionListener(new ActionListener() {
			 @Override
			 public void actionPerformed(ActionEvent e) {
				 reInitViewer();
			 }
		 });

		 filterLabel = new JLabel();
		 // Provisional caption; buildMonitor overwrites it with the text built from labelCriteria.
		 String title = buildFilterTitle(search, criteriaType, ListingFilterView.getCCObjectLabel(type), false,
				 new CCObject[0]);
		 filterLabel.setText((title != null && title.length() > 0 )?(title):(rf.getString("label.filterNoneFull")));

		 filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));

		 JPanel buttonPanel = new JPanel();
		 BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		 buttonPanel.setLayout(layout);

		 buttonPanel.add(Box.createHorizontalStrut(5));
		 buttonPanel.add(refreshAction);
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
	 * Builds the help button, narrowed by BUTTON_SCALING, inside a horizontal box that
	 * addFindPanel later places at the right of the south area.
	 */
	protected void setupObjectBttnPanel() {

		help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
		Dimension dim = help.getPreferredSize();
		dim.width = (int)(dim.width * BUTTON_SCALING);
		help.setPreferredSize(dim);
		help.setEnabled(true);
		help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("auditlogviewer", e);
			}
		}

		);
		help.setToolTipText(rf.getString("tooltip.help"));


		// The BorderLayout is replaced at once by a BoxLayout along the x axis.
		objectBttnPanel = new JPanel(new BorderLayout());
		BoxLayout layout = new BoxLayout(objectBttnPanel, BoxLayout.X_AXIS);
		objectBttnPanel.setLayout(layout);

		objectBttnPanel.add(Box.createHorizontalStrut(10));
		objectBttnPanel.add(help);
		objectBttnPanel.add(Box.createHorizontalGlue());
		objectBttnPanel.setName("east");

	}


 /**
  * Fills a CCSearch, creating one if null, from entries of column key, operator and value. A null
  * criteria list leaves the search as it is; otherwise existing criteria are cleared first, and
  * entries not of size three are skipped.
  */
 protected CCSearch createCCSearchCriteria(List criteria,
                                           CCSearch search)
		 throws InvalidSearchCriteriaException {
	 if (search == null) {
		 search = CCSearchFactory.createSearch();
	 }
	 if (criteria != null) {
		 search.clearAllCriteria();
		 Iterator it = criteria.iterator();
		 while (it.hasNext()) {
			 ArrayList crit = (ArrayList) it.next();
			 String[] params = null;
			 // A String value is split on "|" into one parameter per token, e.g. "a|b" gives
			 // {"a","b"}; an empty string still yields one empty parameter. A ListItem contributes
			 // its id, split the same way, and any other value type leaves params null.
			 if (crit.size() == 3) {
				 Object paramVal = crit.get(2);
				 if(paramVal instanceof String) {
					 StringTokenizer st = new StringTokenizer((String)paramVal, "|");
					 params = new String[st.countTokens()];
					 if(st.countTokens() == 0) {
						 params = new String[1];
						 params[0] = "";
					 }
					 int i = 0;
					 while (st.hasMoreTokens()) {
						 params[i] = getParamValue((String) crit.get(0), st.nextToken());
						 i++;
					 }
				 } else if(paramVal instanceof ListItem) {
					 StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
					 params = new String[st.countTokens()];
					 int i = 0;
					 while (st.hasMoreTokens()) {
						 params[i] = getParamValue((String) crit.get(1), st.nextToken());
						 i++;
					 }
				 }
				 search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)),
						 (String) crit.get(0), params);
			 }
		 }
	 }
	 return search;
 }

 /**
  * Returns the user value unchanged.
  */
 private String getParamValue(String key, String userVal) {
	 String val = userVal;
	 return val;
 }

	 /**
	  * Refresh path shared by the refresh, filter and clear buttons: cleanup, query again with the
	  * current criteriaList and maxRows, then rebuild the caption and the timestamped title.
	  */
	 public void reInitViewer() {
		cleanup();
		runQuery();
		filterText = getTitle(labelCriteria, false);
		filterLabel.setText(filterText);
		setTitle(getAuditLogTitle());
	}


	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * isPopupTrigger depends on the platform and may be true only on press, so a right-button
	 * release also opens the menu.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
			doPopupMenu(e);
		}
	}
	
	/**
	 * Builds a new popup menu for the table on each request and shows it at the click point.
	 */
	public void doPopupMenu(MouseEvent e) {
		AuditLogPopupMenu popup = new AuditLogPopupMenu(this.table);
		popup.show(this.table, e.getX(), e.getY());
		
	}
	
	/**
	 * Joins each usable entry as key, operator and value with " and ", prefixed by the localized
	 * filter label; e.g. [["User","=","a|b"]] gives that label followed by "User = a or b", with a
	 * localized "or". Entries not of size three, or with an empty key or a null value, are
	 * skipped, and ListItem values show their label. No usable entry gives the no-filter text, and
	 * a null list gives an empty string.
	 */
	public static String getTitle(List criteria, boolean isTitle) {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String filterText = "";
		if (criteria != null) {
			Iterator it = criteria.iterator();
			int i = 0;
			while (it.hasNext()) {
				Object valueList = it.next();
				if(valueList instanceof List) {
					if(((List)valueList).size() == 3) {
						List list = (List) valueList;
						String key = (String)list.get(0);
						String oper = (String)list.get(1);
						Object obj = list.get(2);
						String val = null;
						if(obj instanceof ListItem) {
							val = ((ListItem)obj).getLabel();
						} else {
							val = (String)obj;
						}
						if(key != null && val != null && key.length() > 0) {
							if(filterText.length() > 0)
								filterText += " and ";
							filterText += key + " " + oper + " " + getValue(val);
						}
					}
				}

				i++;
			}
			if(filterText.length() == 0) {
				filterText += rf.getString("label.filterNoneBrackets");
			} else {
				filterText = rf.getString("label.filter3") + " " + filterText;
			}             
		}
		return filterText;
	}
	
	/**
	 * Splits on a literal "|" and rejoins the parts with the localized "or" padded by spaces; null
	 * gives an empty string.
	 */
	private static String getValue(String value) {
		String val = "";
		if(value != null) {
			String[] vals = value.split("\\|");
			for(int i=0; i<vals.length; i++) {
				val += vals[i];
				if(i+1 < vals.length) {
					val += " " + rf.getMessageString("tagName.or") + " ";
				}
			}
		}
		return val;
	}
	
	public List getLabelCriteria() {
		return labelCriteria;
	}
	public void setLabelCriteria(List labelCriteria) {
		this.labelCriteria = labelCriteria;
	}

	public List getCriteriaList() {
		return criteriaList;
	}

	/**
	 * Rebuilds labelCriteria from the given entries: each key is translated by position through
	 * the parallel tag-name and label-name resource arrays, and object-type values become their
	 * localized name, with spaces turned into underscores in the resource key. The list passed in
	 * is kept as criteriaList itself. A null list, an entry shorter than three or a key missing
	 * from the tag names throws.
	 */
	public void setCriteriaList(List criteriaList) {
		List tags = Arrays.asList(rf.getStrings("table.auditlogviewer.param.tagNames"));
		List labels = Arrays.asList(rf.getStrings("table.auditlogviewer.param.labelNames"));

		this.labelCriteria = new ArrayList();
		Iterator iterator = criteriaList.iterator();
		while(iterator.hasNext()) {
			List crit = (List)iterator.next();
			String origKey = (String)crit.get(0);
			String key = (String)labels.get(tags.indexOf(origKey));
			List labelCrit = new ArrayList();
			labelCrit.add(key);
			labelCrit.add(crit.get(1));
			
			if(AuditLogColumns.OBJECT_TYPE.equals(origKey)) {
				String objType = (String)crit.get(2);
				String item = rf.getString("objType." + objType.replace(" ", "_") + ".name");
				labelCrit.add(item);
			} else {
				labelCrit.add(crit.get(2));
			}
			labelCriteria.add(labelCrit);
		}
		this.criteriaList = criteriaList;
	}


	/**
	 * Rewrites object-type entries in place, mapping each "|"-separated label to its type through
	 * OBJECT_TYPE_LABEL_TO_TYPE and rejoining the results with "|"; a ListItem contributes its id
	 * and a null value becomes an empty string. Other entries pass through unchanged, and the same
	 * list is returned.
	 */
	private static List processCriteria(List list) {
		Iterator iterator = list.iterator();
		while(iterator.hasNext()) {
			List crit = (List)iterator.next();
			if(crit != null && crit.size() == 3) {
				String key = (String)crit.get(0);
				if(AuditLogColumns.OBJECT_TYPE.equals(key)) {
					Object obj = crit.get(2);
					String value = "";
					if(obj instanceof ListItem) {
						value = ((ListItem)obj).getId();
					} else if(obj != null) {
						value = obj.toString();
					}
					String[] vals = value.split("\\|");
					value = "";
					for(int i=0; i<vals.length; i++) {
						value += AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(vals[i]);
						if(vals.length > i + 1) {
							value += "|";
						}
					}
					crit.set(2, value);
				}
			}
		}		
		
		return list;
	}
}
