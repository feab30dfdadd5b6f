/*
 * Shows a node's init parameters in a tabbed pane with a sortable table tab and, except in modes 3
 * and 5, a full-text tab. The parameter list is shared with the manager under "_PARMS_LIST" and
 * the text under "fulltext". Switching tabs syncs them: leaving the text tab parses the text into
 * the list, and entering it rebuilds the text view from "fulltext". The "show all parms" checkbox
 * merges every known description for the node's OS into the list and marks the additions with
 * NEW_PARM, and unchecking it removes the unvalued additions. init must run before setValues,
 * which builds the text tab lazily; getValues and validate pull pending text edits back in and
 * check them.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.InitParmsDetailsPopupMenu;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTableViewTableModel;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTextView;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTextViewFactory;
import com.obbenor.scc.client.gui.node.config.util.InitParmsViewEditDialog;
import com.obbenor.scc.client.gui.renderer.InitParmParameterTableViewRenderer;
import com.obbenor.scc.client.gui.renderer.InitParmValueTableViewRenderer;
import com.obbenor.scc.client.gui.renderer.TableCheckBoxRenderer;
import com.obbenor.scc.client.gui.util.CCFindPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCTextFindPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.InitparmParser;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.ParmDescription;
import com.obbenor.scc.common.nodeconfig.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Registered only as a mouse-motion listener on the table, where mouseMoved sets row tooltips; the
 * MouseListener methods are empty because clicks are handled by an anonymous adapter added in
 * getTableViewPanel.
 */
public class InitparmsDetailsSubPanel extends SubPanel implements MouseListener, MouseMotionListener {

	private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Tab indices. In modes 3 and 5, init removes TEXT_TAB, so index 1 does not exist there.
	 */
	private static final int TABLE_TAB = 0;
	private static final int TEXT_TAB = 1;
	/**
	 * Attribute key that marks entries added by showAllParms or by the merge. Only whether it is
	 * present is tested, so the empty string set on it still counts as marked.
	 */
	public static final String NEW_PARM = "_newParm";

	private static final String FORMAT_LABEL = rf.getString("editinitparm.format.label");
	private static final String DEFAULT_LABEL = rf.getString("editinitparm.defaultValue.label");
	private static final String DESC_LABEL = rf.getString("editinitparm.desc.label");
	private static final String ALL_PARMS = "_allParms";

	private JTabbedPane  tabbedPane; 
	/**
	 * Set in getTableViewPanel whenever "_isTemplate" holds any non-null value; with the OS flags,
	 * it decides whether the show-all checkbox is offered.
	 */
	private boolean isTemplate;

	private InitParmsTableViewTableModel tableViewModel;
	private CCJSortableTable tableViewTable;
	private JCheckBox showallParmsCheck;

	/**
	 * Stays null until setValues or reInitTableView builds the text tab, so the sync methods check
	 * for null before using it.
	 */
	InitParmsTextView textView;
	boolean textViewInit = false;

	/**
	 * Derived in getTableViewPanel from the first list entry. All three stay false when the list
	 * is empty or no OS can be found, and that case falls back to the Windows text-view mode and
	 * the non-Unix legend.
	 */
	private boolean isUnix = false;
	private boolean isZos = false;
	private boolean isWindows = false;
	
	/**
	 * Defaults to 1 and is overwritten from "_crudMode" in getTableViewPanel. Every later mode
	 * check reads this field.
	 */
	private int crudMode = 1;

	/**
	 * Last tab the change listener saw, so repeated events for the same tab do not sync again.
	 * validate also reads it to decide whether the text must be checked.
	 */
	int currentTab = TABLE_TAB;
	/**
	 * Cleared briefly while code switches back to the text tab after invalid input, so the tab
	 * listener does not sync during that switch.
	 */
	boolean update = true;
	/**
	 * Parameters added by the last showAllParms call. It stays null until the checkbox is first
	 * checked, and validate uses a non-null value to know that additions may need removing and
	 * checking.
	 */
	List<Parameter> newParms;



	public InitparmsDetailsSubPanel(PanelManager manager) {
		super(manager, "initparmsdetails");
		addXmltags = new String[]{"fulltext"};

	}

	@Override
	public void init() {
		
		super.init();

		// add on change for text view if edit mode
		tabbedPane = (JTabbedPane) panel.getComponentByName("viewpane");
		// Syncing happens only on a real tab change with update true. Moving to the table parses
		// the edited text into the list; moving to the text rebuilds the view from "fulltext".
		tabbedPane.addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent evt) {
						JTabbedPane pane = (JTabbedPane)evt.getSource();
						int sel = pane.getSelectedIndex();

						if (sel != currentTab) {
							currentTab = sel;

							if (sel == TABLE_TAB && update) {
								// If the text is invalid, this call selects the text tab again
								// with update false and shows the error, so the user stays on the
								// text.
								refreshParmsFromTextView();
							} else if (sel == TEXT_TAB && update) {
								refreshTextFromTableView();
							}
						}
					}
				}
				);

		// getTableViewPanel loads crudMode as a side effect, so it must run before the mode check
		// below that may remove the text tab.
		JPanel tableViewPanel = getTableViewPanel();
		tabbedPane.setComponentAt(TABLE_TAB, tableViewPanel);
		
		if (crudMode == 3 || crudMode == 5) {
			tabbedPane.remove(TEXT_TAB);
		}

		tabbedPane.setEnabled(true);
	}

	private JPanel getTableViewPanel() {

		// The mode is read first because the table name, the click handling and the checkbox
		// placement below all depend on it.
		Object mode = manager.getValues().get("_crudMode");
		if (mode instanceof Integer) {
			crudMode = ((Integer)mode).intValue();
		}

		//create table
		String tableName = "table.initparms_tableview";
		if (crudMode == 3 || crudMode == 5) {
			tableName = "table.initparms_copyto_tableview";
		}
		// A missing "_PARMS_LIST" gives an empty list, and that list is not stored back into the
		// values.
		CCOrderedList list = getInitParmsList();
		tableViewModel = new InitParmsTableViewTableModel(tableName, list);
		// Rows sort by sequence number; showAllParms and hideParms renumber from 0 in list order,
		// so the table follows the text order.
		tableViewModel.setComparator(CCInitParmObject.compareBySeqNum);
		tableViewTable = new CCJSortableTable(tableName, tableViewModel);

		// With auto-resize off, Swing does not squeeze columns to the viewport width, so the
		// widths set by packTable are kept and the scroll pane scrolls sideways.
		tableViewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableViewModel.setTable(tableViewTable);
		

		// Final so the anonymous click handler can capture it for the edit dialog.
		final String osType = (String) manager.getValues().get("OS_TYPE");
		
		tableViewTable.addMouseMotionListener(this);
		
		tableViewTable.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseClicked(MouseEvent e) {  

				if (e.getButton() != 1) { // require left-click to continue
					return;
				}

				// A double-click opens the edit dialog only when the panel is editable and the
				// mode is neither 3 nor 5. Rows that are sections are ignored.
				if (e.getClickCount() == 2 && !manager.isReadOnly()
						&& crudMode != 3 && crudMode != 5) {

					int row = tableViewTable.rowAtPoint(e.getPoint());
					CCObject ccObj = tableViewModel.getObject (row);
					if (ccObj instanceof CCInitParmObject && !((CCInitParmObject) ccObj).isSection()) {
						InitParmsViewEditDialog dialog = new InitParmsViewEditDialog(ControlCenterMainApp.getMainApp(), tableViewTable, tableViewModel, osType, manager.getValues());

						dialog.setMinimumSize(new Dimension(500, 370));
						dialog.setLocationRelativeTo(manager);
						dialog.setVisible(true);
					}
				}
			}
			
			@Override
			public void mouseReleased (java.awt.event.MouseEvent e) {
				// A right-click selects the row under the pointer first, so the popup acts on that
				// row. A click below the last row keeps the old selection, and doPopupMenu returns
				// early if nothing is selected.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					int row = tableViewTable.rowAtPoint(e.getPoint());
					if (row != -1) {
						tableViewTable.setRowSelectionInterval(row, row);
					}
					doPopupMenu(e);
				}
			}

		});

		TableColumnModel columnModel = tableViewTable.getColumnModel ();
		Enumeration cols = columnModel.getColumns ();
		int j = 0;

		// Renderers are chosen by column identifier: the checkbox column, the value column, and
		// the parameter renderer for every other column.
		while (cols.hasMoreElements()) {
			TableColumn column = (TableColumn) cols.nextElement();
			String idName = (String)column.getIdentifier();

			if (idName.equals("tableCheckBox")) {
				// checkbox column
				column.setCellRenderer(new TableCheckBoxRenderer());
			} else if (idName.equals("value")) {
				// Parameter value column
				column.setCellRenderer(new InitParmValueTableViewRenderer());
			} else {
				// all other columns
				column.setCellRenderer(new InitParmParameterTableViewRenderer(tableViewModel));
			}
		}

		// add find while building, so we can add in the checkboxes

		// create find panel
		CCFindPanel findPanel = new CCFindPanel(tableViewTable);

		// checkbox for show all parms if necessary
		showallParmsCheck = new JCheckBox( rf.getString("showallparms.label"));
		showallParmsCheck.setVerticalAlignment( SwingConstants.BOTTOM);
		showallParmsCheck.setBorder( BorderFactory.createEmptyBorder(5, 5, 10, 5));

		showallParmsCheck.addActionListener( new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent arg0) {
				showParms(showallParmsCheck.isSelected());
			}
		});


		// Find panel including checkbox
		JPanel checkFindPanel = new JPanel( new BorderLayout());

		// Determine os type, in order
		// 1) windows
		// 2) unix
		// 3) zos

		if (list.getList().size() > 0) {
			// Each entry's parent is expected to be the parms object and the grandparent the node.
			// Without a node, the parms object's OS_TYPE attribute ("win", "unix" or "zos") is
			// used. Any other grandparent type leaves the flags as they were.
			CCObject obj = list.get(0);
			// try to get os_type via parameter
			if (obj instanceof CCInitParmObject) {
				CCObject parent = obj.getParent();
				if (parent != null) {
					CCObject parentObj = parent.getParent();
					if (parentObj instanceof CCNode) {
						CCNode node = (CCNode)parentObj;
						isWindows = node.isWindows();
						isUnix = node.isUnix();
						isZos = node.isZos();
					} else if (parentObj == null) {
						// no parent node, use the os type stored on the parms object
						String objOsType = parent.getAttribute("OS_TYPE");
						isWindows = "win".equals(objOsType);
						isUnix = "unix".equals(objOsType);
						isZos = "zos".equals(objOsType);
					}
				}				
			} 
		}


		// The checkbox is offered only for Unix, z/OS or a template, and never in modes 3 or 5. A
		// Windows node that is not a template does not get it.
		isTemplate = false;
		Object isTemplateValue = manager.getValues().get("_isTemplate");
		if (isTemplateValue != null) {
			isTemplate = true;
		}

		// Add panel at bottom
		if ((isUnix || isZos || isTemplate) && crudMode != 3 && crudMode != 5) {
			// only add this for everything except windows, or if a template is updated
			checkFindPanel.add(showallParmsCheck, BorderLayout.WEST);
		}

		JPanel findLegendPanel = new JPanel(new BorderLayout());


		// create legend
		JLabel astrickLegend = null;
		// Every case except Unix, including an undetected OS, gets the Windows/z/OS legend text.
		if (!isUnix) { // for windows and Z/OS
			astrickLegend = new JLabel(rf.getString("nodeconfig.astrickLegend.label"));
			astrickLegend.setToolTipText(rf.getString("nodeconfig.astrickLegend.tooltip.label"));
			astrickLegend.setHorizontalAlignment(SwingConstants.RIGHT);
		} else { // for Unix
			astrickLegend = new JLabel(rf.getString("nodeconfig.astrickLegend.unix.label"));
			astrickLegend.setToolTipText(rf.getString("nodeconfig.astrickLegend.unix.tooltip.label"));
			astrickLegend.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		//add legend and find panel
		findLegendPanel.add(astrickLegend, BorderLayout.NORTH);
		findLegendPanel.add(findPanel, BorderLayout.SOUTH);

		checkFindPanel.add(findLegendPanel, BorderLayout.EAST);

		JPanel panel = new JPanel( new BorderLayout( 5, 5));
		panel.add( new JScrollPane( tableViewTable), BorderLayout.CENTER);
		panel.add( checkFindPanel, BorderLayout.SOUTH);

		// When read-only, the checkbox is disabled even if the condition above kept it out of the
		// panel.
		if (manager.isReadOnly()) {
			tableViewTable.setEnabled(false);
			showallParmsCheck.setEnabled(false);
		}
		
		// NOTE: this needs to be after table is filled
		tableViewTable.packTable();
		return panel;
	}

	/**
	 * ccObj must be a CCInitParms because of the cast. Unix takes precedence over z/OS, and an
	 * undetected OS falls back to mode 1.
	 */
	private JPanel getFullTextViewPanel(CCObject ccObj) {
		JPanel panel = new JPanel(new BorderLayout());
		// text view type: 1 windows, 2 unix, 3 zos
		int mode = 1;
		if (isUnix) {
			mode = 2;
		} else if (isZos){
			mode = 3;
		}
		
		textView = InitParmsTextViewFactory.getInitParmsView(mode, (CCInitParms)ccObj, manager.values);
		textView.setPanel(this);
		panel.add(new JScrollPane(textView), BorderLayout.CENTER);

		CCTextFindPanel findPanel = new CCTextFindPanel(textView);
		// The view and its find panel get references to each other, so searching works on this
		// view's text.
		textView.setFindPanel(findPanel);
		panel.add(findPanel, BorderLayout.SOUTH);
		
		if (manager.isReadOnly()) {
			textView.setEnabled(false);
		} 

		return panel;
	}

	/**
	 * On invalid text, nothing in the list changes and the error dialog is shown. Otherwise the
	 * text is parsed into a fresh CCInitParms under the same node, NEW_PARM markers are carried
	 * over from matching old entries, and the existing list object is refilled, so "_PARMS_LIST"
	 * still refers to the same list.
	 */
	private void refreshParmsFromTextView() {

		if (textView == null) {
			return;
		}
		String invalid = textView.validateText();
		if (invalid != null) {
			update = false;
			tabbedPane.setSelectedIndex(TEXT_TAB);
			update = true;
			CCException ex = CCException.create("Invalid parameters found", invalid);
			CCJOptionPane.showMessageDialog(manager.getDialog(), ex, rf.getString("error.title"), 0);
			return;
		}

		String text = textView.getText();

		CCInitParms ccobject = null;
		// Only the wizard and the properties manager supply an owner. For any other manager, the
		// parsed object gets a null node.
		if (manager instanceof InitparmsWizard) {
			ccobject = (CCInitParms) ((InitparmsWizard)manager).getCCObject();
		} else if (manager instanceof InitparmsPropertiesManager) {
			ccobject = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject();
		}

		Initparms initparms = new Initparms(new StringBuffer(text));		
		CCInitParms ccinitparms = new CCInitParms(ccobject != null ? (CCNode)ccobject.getParent() : null, (Version) null);
		ccinitparms.init(initparms);

		// preserve the new-parm markers of the existing parms
		Object parmsList = manager.values.get("_PARMS_LIST");

		if (parmsList instanceof CCOrderedList) {
			CCOrderedList existingList = (CCOrderedList) parmsList;
			// The parsed entries are read from the new object's "_PARMS_LIST" attribute, which
			// init fills.
			CCOrderedList newlist = (CCOrderedList) ccinitparms.getAttributes().get("_PARMS_LIST");

			List oldList = existingList.getList();
			Iterator iterator = newlist.getList().iterator();
			// An entry matches an old one when name, section and parameter type are all equal, and
			// the old entry's marker, possibly null, is copied over. For example, an added "PORT"
			// in section S that survives a text edit stays marked, so hideParms can still remove
			// it if it has no value. When several old entries match, the last one wins.
			while (iterator.hasNext()) {
				CCInitParmObject newObj = (CCInitParmObject) iterator.next(); 
				//get parts to compare
				String newObjName = newObj.getName();
				String newObjSection = newObj.getSection();
				int newObjType = newObj.getParmType();
				
				Iterator iterator2 = oldList.iterator();
				while (iterator2.hasNext()) {
					CCInitParmObject oldObj = (CCInitParmObject) iterator2.next(); 
					//get parts to compare
					String oldObjName = oldObj.getName();
					String oldObjSection = oldObj.getSection();
					int oldObjType = oldObj.getParmType();
					
					if (nullSafeEquals(newObjName, oldObjName)
									&& nullSafeEquals(newObjSection, oldObjSection)
									&& nullSafeEquals(newObjType, oldObjType)) {
						newObj.setAttribute(NEW_PARM,oldObj.getAttribute(NEW_PARM));
					}
				}
			}

			// replace existing list
			existingList.removeAllItems();
			existingList.replaceList(newlist.getChildren());
		}

		// "fulltext" is stored only after the text has passed validation.
		manager.values.put("fulltext", text);
		// Outside Unix, the checkbox is only unchecked. setSelected fires no ActionEvent, so
		// hideParms does not run and the carried-over markers remain.
		if (!isUnix) {
			showallParmsCheck.setSelected(false);
		}
	}

	/**
	 * True when both values are null or the same reference, or when obj1.equals(obj2) holds; false
	 * when exactly one is null.
	 */
	private static boolean nullSafeEquals(final Object obj1, final Object obj2) {
		boolean equals = false;
		if (obj1 == obj2) {
			equals = true;
		} else if (obj1 != null && obj2 != null && obj1.equals(obj2)) {
			equals = true;
		}
		return equals;
	}

	/**
	 * Uses "fulltext" as the source of truth, which showAllParms and hideParms refresh through
	 * NodeConfigUtils.setFullText. Nothing happens before the text view exists or while the text
	 * is empty. The view is first given the raw text, then given the object parsed from it.
	 */
	private void refreshTextFromTableView() {	

		String fulltext = (String) manager.values.get("fulltext");

		if (textView != null && fulltext != null && fulltext.length() > 0) {
			textView.init(fulltext);

			CCInitParms ccobject = null;
			if (manager instanceof InitparmsWizard) {
				ccobject = (CCInitParms) ((InitparmsWizard)manager).getCCObject();
			} else if (manager instanceof InitparmsPropertiesManager) {
				ccobject = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject();
			}

			Initparms initparms = new Initparms(new StringBuffer(fulltext));
			CCInitParms ccinitparms = new CCInitParms(ccobject != null ? (CCNode)ccobject.getParent() : null, (Version) null);
			ccinitparms.init(initparms);
			textView.init(ccinitparms);

		}
	}

	/**
	 * The menu is built whenever a table row is selected but is shown only when the panel is
	 * editable.
	 */
	private void doPopupMenu(java.awt.event.MouseEvent e) {
		if (tabbedPane.getSelectedIndex() == TABLE_TAB) {
			if (tableViewTable.getSelectedRow() < 0) {
				return;
			}

			InitParmsDetailsPopupMenu popup = new InitParmsDetailsPopupMenu(manager, this,
					(String) manager.getValues().get("OS_TYPE"), manager.getValues());

			// only show if not read only
			if (!manager.isReadOnly()) {
				popup.showMenu(tableViewTable, e.getX(), e.getY());
			}
		}			
	}

	private void doTextViewPopupMenu(java.awt.event.MouseEvent e) {
		if (tabbedPane.getSelectedIndex() == TABLE_TAB && tableViewTable.getSelectedRow() < 0) {
			return;
		}

	}

	/**
	 * Handler for the show-all checkbox; it acts on the shared "_PARMS_LIST" list.
	 */
	private void showParms(boolean showAll) {
		
		CCOrderedList list = (CCOrderedList) manager.getValues().get("_PARMS_LIST");
		if (showAll) {
			showAllParms(list);
		} else {
			hideParms(list);
		}
	}

	/**
	 * Collects the descriptions of every known parameter for the detected OS, queues those not yet
	 * in the list, turns them into key/value Parameters and merges them into a clone of the
	 * owner's config. It then rebuilds the list from the merged order with fresh sequence numbers
	 * and marks the additions. With no OS detected there are no descriptions, but the list is
	 * still rebuilt.
	 */
	private void showAllParms(CCOrderedList origList) {		
		
		List<CCInitParmObject> newList = new ArrayList<CCInitParmObject>();
		
		//build new list with same items
		newList.addAll(origList.getList());
		
		List<ParmDescription> allParms = null;
		if (isWindows) {
			allParms = Initparms.getAllParmDescriptions("WINDOWS");
		} else if (isUnix) {
			allParms = Initparms.getAllParmDescriptions("UNIX");
		} else if (isZos) {
			allParms = Initparms.getAllParmDescriptions("OS390");
		}
		if (allParms == null) {
			allParms = new ArrayList<ParmDescription>();
		}

		List<ParmDescription> parmsToAdd = new ArrayList<ParmDescription>();
		List<Parameter> curSections = new ArrayList<Parameter>();

	
		// Reset on every call, so validate only sees the additions from the most recent show-all.
		newParms = new ArrayList<Parameter>();
		List<Parameter> curParms = new ArrayList<Parameter>();


		// get parent CCnode from wizard
		CCInitParms parent = null;

		// The owner comes from the manager, then from the "this" value. Failing both, an empty
		// CCInitParms carrying only OS_TYPE is used, so getConfig below has an object to work on.
		if (manager instanceof InitparmsWizard) {
			// get parent node
			parent = (CCInitParms) ((InitparmsWizard) manager).getCCObject();
			if (parent == null) {
				// from properties
				parent = (CCInitParms) manager.getValues().get("this");	
			}

		} else if (manager instanceof InitparmsPropertiesManager) {
			// get parent node
			parent = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject();
			if (parent == null) {
				// from properties
				parent = (CCInitParms) manager.getValues().get("this");	
			}
		}

		if (parent == null) {
			parent = new CCInitParms (null, (Version)null);
			parent.setAttribute("OS_TYPE",  (String) manager.getValues().get("OS_TYPE"));
		}



		CCOrderedList ccParmslist = (CCOrderedList)manager.getValues().get("_PARMS_LIST");

		// Gathers the Parameter behind each current entry, with the entry's name set on it.
		// Sections (type 2) are also kept separately, so the z/OS branch can match against them
		// and the marking step can tell new sections from existing ones.
		for(int i =0; i < ccParmslist.getList().size(); i++){ 
			CCObject val = ccParmslist.get(i);
			if (val instanceof CCInitParmObject) {
				CCInitParmObject parmObj = (CCInitParmObject)val;
				Parameter parm = parmObj.getParameter();
				parm.setName(parmObj.getName());
				curParms.add(parm);
				// type 2: section
				if ( parmObj.getParmType() == 2) {
					curSections.add(parm);
				}
			}
			
		}

		int parmIdx = 0;

		for (Iterator iterator = allParms.iterator(); iterator.hasNext();) {
			ParmDescription parmDesc = (ParmDescription) iterator.next();
			String newParmName = parmDesc.getParmName();
			String newParmSection = parmDesc.getSectionName();
			String newParmValue = parmDesc.getParmValue();

			// On z/OS, descriptions whose name starts with "*" or equals their section are never
			// added. For the rest, the last character of the section name is dropped and the
			// result is matched as a prefix of existing section names. For example, a description
			// in "SEC1" becomes "SEC", and each existing section such as "SEC1" or "SEC2" that
			// lacks the parameter gets its own copy. No new section is created in this branch.
			if (isZos) {
				// 1) check if parm exists with that section
				if (!newParmName.startsWith("*") && !newParmSection.equals(newParmName)) {

					newParmSection = newParmSection.substring(0, newParmSection.length() - 1);

					for (Iterator iterator2 = curSections.iterator(); iterator2.hasNext();) {
						Parameter parameter = (Parameter) iterator2.next();
						String sectName = parameter.getSectionName();
						if (sectName.startsWith(newParmSection)) {
							int idx = NodeConfigUtils.indexOfParmInList(newList, sectName, newParmName);
							if (idx == -1) {
								// not in the list yet, add it
								ParmDescription newParmDesc = new ParmDescription();
								newParmDesc.setParmName(newParmName);
								newParmDesc.setSectionName(sectName);
								parmsToAdd.add(newParmDesc);							}

						}
					}
				}
			} else {
				// 1) check if parm exists with that section
				parmIdx = NodeConfigUtils.indexOfParmInList(newList, newParmSection, newParmName);

				if (parmIdx == -1) {
					// not in the list yet, add it
					parmsToAdd.add(parmDesc);
				} 
			}
		}		

		
		for (Iterator iterator = parmsToAdd.iterator(); iterator.hasNext();) {
			ParmDescription parmDescription = (ParmDescription) iterator.next();
			String sectionName = parmDescription.getSectionName();
			// keep track of the added parms so they can be removed later
			Parameter parm = InitparmParser.buildParameter(parmDescription.getParmName(), parmDescription.getParmValue(), "", isWindows, isUnix, isZos);
			parm.setType(0);
			parm.setSectionName(sectionName);
			
			newParms.add(parm);
		}

		// The clone gets the current parameters plus the additions, and updateParms decides where
		// the additions go in the merged order.
		ConfigObject co = parent.getConfig();
		Initparms clonedCo = (Initparms)co.clone();
		clonedCo.getParms().clear();
		clonedCo.setParms(curParms);
		// add new parms
		clonedCo.updateParms(newParms);
		List<Parameter> mergedList = clonedCo.getParms();

		// Sequence numbers restart at 0 in merged order, which is the order the table sorts by.
		int seq = 0;

		newList.clear();
		for (Iterator<Parameter> iterator2 = mergedList.iterator(); iterator2.hasNext();) {
			Parameter parm = iterator2.next();
			CCInitParmObject ccParmObj = new CCInitParmObject(parent, seq++, parm.getType(), parm.getName(), parm.getValue(), parm.getSectionName(),
					parm);
			// mark new parms
			if(newParms.contains(parm) || (parm.getType() == 2 && !curSections.contains(parm))) {
				ccParmObj.setAttribute(InitparmsDetailsSubPanel.NEW_PARM, "");
			}
			newList.add(ccParmObj);			
		}
		// The same list object is refilled, then "fulltext" is regenerated from it for the text
		// tab.
		origList.removeAllItems();
		(origList).replaceList(newList);

		NodeConfigUtils.setFullText(manager.getValues(), (String) manager.getValues().get("OS_TYPE"));
	}


	/**
	 * Undoes showAllParms. It removes added key/value entries that still have no value, and added
	 * sections left with no valued added entry. Added entries the user gave a value stay. newParms
	 * keeps the added entries, so validate checks those that stay.
	 */
	private void hideParms(CCOrderedList origList) {

		List<CCObject> newList = new ArrayList<CCObject>();
		// Add items, to avoid concurrent modification
		newList.addAll(origList.getList());

		List<CCInitParmObject> itemsToRemove = new ArrayList<CCInitParmObject>();
		Set<String> newSectionsToRemove = new HashSet<String>();
		Set<String> newSectionsToKeep = new HashSet<String>();
		Map<String, Integer> parmsPerSection = new HashMap<String, Integer>(); 
		Map<String, CCInitParmObject> sectionMap = new HashMap<String, CCInitParmObject>(); 
		
		// build initial list and remove if empty
		for (Iterator iterator = newList.iterator(); iterator.hasNext();) {		
			CCObject object = (CCObject) iterator.next();
			if (object instanceof CCInitParmObject) {
				CCInitParmObject parm = (CCInitParmObject)object;
				Object isNewParm = parm.getAttribute(NEW_PARM);
				int type = parm.getParmType();
				// Only marked entries are considered, so parameters that were in the list before
				// show-all are never removed here.
				if (isNewParm != null) {
					// type 2: section, type 0: key/value
					if (type == 2) {
						// for new sections, add to check list
						String name = parm.getName();
						sectionMap.put(name, parm);
						
					} else if (type == 0) {
						String value = parm.getValue();
						// Key/value entries are grouped by their "section" attribute. An entry
						// with no section is kept even when it has no value.
						String section = parm.getAttribute("section");

						// remove parms only if no value
						if ((value == null || value.length() == 0) && section != null) {
							itemsToRemove.add(parm);
							// put new sections that have nothing to be removed
							if (!newSectionsToKeep.contains(section)) {
								// Once a section has a valued addition it stays kept. For example,
								// with an empty A and then a valued B in section S, A is queued
								// for removal and S ends with a count of 1.
								newSectionsToRemove.add(section);
							}
						} else {
							newSectionsToKeep.add(section);
							newSectionsToRemove.remove(section);
							// add to section to keep
							Object cnt = parmsPerSection.get(section);
							if (cnt instanceof Integer) {
								cnt = (Integer)cnt + 1;
							} else {
								cnt = 1;								
							}
							parmsPerSection.put(section, (Integer)cnt);
						}
					}
				}
			}			
		}
		
		// now remove sections that have no parms left
		for (Iterator iterator = sectionMap.keySet().iterator(); iterator.hasNext();) {
			String section = (String) iterator.next();
			Integer cnt = parmsPerSection.get(section);
			if (cnt != null && cnt != 0) {
				continue;
			} else {
				CCInitParmObject parmObj = sectionMap.get(section);
				if (parmObj.getAttribute(NEW_PARM) != null) {
					newList.remove(sectionMap.get(section));
					itemsToRemove.add(sectionMap.get(section));
				}
			}			
		}		

		// Remove all flagged items
		for (Iterator iterator = itemsToRemove.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			newList.remove(object);
		}
		// Renumbers from 0 so the sequence numbers stay contiguous after removals, keeping the
		// table sort and the regenerated text in order.
		int seq = 0;
		// Renumber
		for (Iterator iterator = newList.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof CCInitParmObject) {
				((CCInitParmObject)obj).setSeq(seq++);
			}		
		}
		
		
		// The same list object is emptied and refilled, and then "fulltext" is rebuilt from the
		// remaining entries.
		origList.removeAllItems();
		origList.getList().clear();
		(origList).replaceList(newList);

		NodeConfigUtils.setFullText(manager.getValues(), (String) manager.getValues().get("OS_TYPE"));		
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * The empty fallback is not put into the values, so later lookups of "_PARMS_LIST" still find
	 * nothing.
	 */
	private CCOrderedList getInitParmsList() {
		CCOrderedList list = (CCOrderedList) manager.getValues().get("_PARMS_LIST");
		if (list == null) {
			list = new CCOrderedList("initparms");
		}
		return list;
	}


	/**
	 * In modes 3 and 5, "fulltext" is built from the checked rows, one "name=value" per line. For
	 * example, checked entries A=1 and B=2 give "A=1\nB=2\n". In mode 1 on the text tab, the text
	 * edits are pulled into the list; invalid text shows the dialog and switches tabs, but this
	 * method still returns normally.
	 */
	@Override
	public void getValues( Map values) {

		// build the full text from the selected initparms
		if (crudMode == 3 || crudMode == 5) {
			CCOrderedList list = (CCOrderedList) values.get("_PARMS_LIST");
			if (list != null) {
				List curParms = list.getList();
				List selectedParms = NodeConfigUtils.getSelectedParms(curParms);
				final StringBuilder sb = new StringBuilder();
				Iterator iterator = selectedParms.iterator();
				while (iterator.hasNext()) {
					CCInitParmObject ccObject = (CCInitParmObject) iterator.next();
					sb.append(ccObject.getName()).append("=").append(ccObject.getValue()).append ("\n");
				}

				values.put("fulltext", sb.toString());
			}
		}

		// make sure list is updated with changes from text pane
		int sel = tabbedPane.getSelectedIndex();
		if (crudMode == 1 && sel == TEXT_TAB) { // text tab
			refreshParmsFromTextView();
		}

	}

	/**
	 * Builds the text tab once. The wizard waits until it has an owner object, so the tab may be
	 * built on a later call; the properties manager builds it on the first call. Modes 3 and 5 are
	 * excluded because their text tab was removed.
	 */
	@Override
	public void setValues(Map values) {

		if (manager instanceof InitparmsWizard) {
			CCObject ccObj = (CCInitParms) ((InitparmsWizard)manager).getCCObject(); 

			// add the text view the first time the appropriate tab is selected
			if (!textViewInit && ccObj != null && crudMode != 3 && crudMode != 5) {
				JPanel fullTextViewPanel = getFullTextViewPanel(ccObj);
				tabbedPane.setComponentAt(1, fullTextViewPanel);
				textViewInit = true;
			}
		} else if (manager instanceof InitparmsPropertiesManager) {
			CCObject ccObj = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject(); 

			// add the text view the first time the appropriate tab is selected
			if (!textViewInit && crudMode != 3 && crudMode != 5) {
				JPanel fullTextViewPanel = getFullTextViewPanel(ccObj);
				tabbedPane.setComponentAt(1, fullTextViewPanel);
				textViewInit = true;
			}
		}
	}


	/**
	 * Rebuilds both views from the current values. This re-reads crudMode and the OS flags and
	 * replaces the table, its model, the checkbox and the text view, while newParms is kept. The
	 * text panel is always built but installed only while the text tab exists.
	 */
	public void reInitTableView() {
		CCObject ccObj = null;
		if (manager instanceof InitparmsWizard) {
			ccObj = (CCInitParms) ((InitparmsWizard)manager).getCCObject();
		} else if (manager instanceof InitparmsPropertiesManager) {
			ccObj = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject();
		}
		if (ccObj != null) {
			JPanel tableViewPanel = getTableViewPanel();
			tabbedPane.setComponentAt(TABLE_TAB, tableViewPanel);

			JPanel fullTextViewPanel = getFullTextViewPanel(ccObj);

			if (tabbedPane.getTabCount() > 1) {
				tabbedPane.setComponentAt(TEXT_TAB, fullTextViewPanel);
			}

			textViewInit = true;
		}						
	}

	/**
	 * Selecting the table tab fires the tab listener, which may first parse pending text edits
	 * into the list. The row is found through the sort model, then selected and scrolled into
	 * view. Nothing is selected when the object is absent or the model is not a CCSortTableModel.
	 */
	public void goToInitParmRowInTableView(CCInitParmObject ccobject) {
		tabbedPane.setSelectedIndex(TABLE_TAB);
		TableModel model = tableViewTable.getModel();
		if (model instanceof CCSortTableModel) {
			CCSortTableModel sortModel = (CCSortTableModel) model;
			for (int i = 0; i < sortModel.getRowCount(); i++) {
				int row = sortModel.getRowNumber(ccobject);
				if (row > -1) {
					tableViewTable.setRowSelectionInterval(row, row);
					Rectangle r = tableViewTable.getCellRect( tableViewTable.getSelectedRow(), 0, false);
					tableViewTable.scrollRectToVisible( r);
					return;
				}
			}
		}				
	}

	/**
	 * Switching tabs first rebuilds the text view from "fulltext", then the view is asked to
	 * locate the object in the selected table row.
	 */
	public void goToInitParmRowInTextView() {
		tabbedPane.setSelectedIndex(TEXT_TAB);

		CCObject object = tableViewModel.getObject(tableViewTable.getSelectedRow());
		textView.goToInitParmRowInTextView((CCInitParmObject) object);
	}

	/**
	 * Runs in order. Unvalued show-all additions are removed and the checkbox is cleared. Each
	 * remaining added parameter is checked with its current value against the owner. In mode 1,
	 * the text is checked when the text tab is current. In modes 3 and 5, at least one checked row
	 * is required. Each check fails by throwing a CCException.
	 */
	@Override
	public void validate (Map values) throws CCException {

		if (newParms != null) {
			// remove new parms that were added
			showParms(false);
			// setSelected fires no ActionEvent, so hideParms does not run a second time.
			showallParmsCheck.setSelected(false);
		}

		if (newParms != null && newParms.size() > 0) {

			CCInitParms ccobject = null;
			// get parent node
			if (manager instanceof InitparmsWizard) {
				ccobject = (CCInitParms) ((InitparmsWizard)manager).getCCObject();
			} else if (manager instanceof InitparmsPropertiesManager) {
				ccobject = (CCInitParms) ((InitparmsPropertiesManager)manager).getCCObject();
			}

			if (ccobject != null) {
				for(Iterator iter = newParms.iterator();iter.hasNext();)
				{
					// Set the value, then validate
					Parameter p = (Parameter)iter.next();
					// Each added parameter is looked up in the list by its key, and its value is
					// refreshed from the matching entry before it is validated.
					CCOrderedList list = (CCOrderedList) values.get("_PARMS_LIST");
					CCInitParmObject ccInitObj = (CCInitParmObject)list.get(p.getKey());
					if (ccInitObj != null) {
						p.setValue(ccInitObj.getValue());
					}
					
					// an entry that hideParms removed has no value to check
					boolean valid = ccInitObj == null || ccobject.validateValue(p);
					if (!valid) {
						CCException ex = CCException.create(rf.getMessageString("msg.invalidparms"), p.getName());
						throw ex;
					}
				}
			}
		}

		// Uses the last tab the listener saw rather than querying the pane.
		if (crudMode == 1 && currentTab == TEXT_TAB) {
			// text tab selected
			String invalid = textView.validateText();

			if (invalid != null) {
				// update is cleared so that selecting the tab here does not trigger a sync in the
				// listener.
				update = false;
				tabbedPane.setSelectedIndex(TEXT_TAB);
				update = true;
				CCException ex = CCException.create(rf.getMessageString("msg.invalidparms"), invalid);
				throw ex;				
			}

		}
		
		if (crudMode == 3 || crudMode == 5) {
			
			// Throw error if nothing selected
			CCOrderedList list = (CCOrderedList) manager.getValues().get("_PARMS_LIST");
			if (list != null) {
				List curParms = list.getList();
				List selectedParms = NodeConfigUtils.getSelectedParms(curParms);
				if (selectedParms.size() == 0) {
					// The constructor receives the message key itself.
					CCException ccex = new CCException("msg.selectOneInitParm");
					throw ccex;
				}
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}

	@Override
	public void mouseDragged(MouseEvent arg0) {}

	/**
	 * Only on the table tab. Sections and positions outside any cell clear the tooltip. Other rows
	 * get their description help text for the node's OS, wrapped and turned into HTML.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		if (tabbedPane.getSelectedIndex() == TABLE_TAB) {
			int row = tableViewTable.rowAtPoint(e.getPoint());
			int col = tableViewTable.columnAtPoint(e.getPoint());
			if (row > -1 && col > -1) {
				CCObject obj = tableViewModel.getObject(row);

				if (obj instanceof CCInitParmObject) {
					// type 2: section
					boolean isSection = ((CCInitParmObject)obj).getParmType() == 2;
					if (isSection) {
						tableViewTable.setToolTipText(null);
						return;
					}
				}

				String osType = (String) manager.getValues().get("OS_TYPE");

				StringBuffer sb = new StringBuffer();
				sb.append(" " + formatToolTipHelp(NodeConfigUtils.getDescHelpText(obj, osType)));

				// The HTML wrapper makes Swing render the <BR> breaks from formatToolTipHelp.
				String tooltip =  "<html>" + sb.toString() + "</html>";

				tableViewTable.setToolTipText(tooltip);
			} else {
				tableViewTable.setToolTipText(null);
			}
		}	
	}


	/**
	 * Wraps at 80 characters. Each pass takes the first 80: if they contain a newline, the text is
	 * cut just after it; otherwise it is cut after the last space and a newline is added; with no
	 * space, it is hard-cut at 80. Whatever remains, at most 80 characters, is appended, and every
	 * newline becomes <BR>. For example, 100 characters with a space at index 75 give 76
	 * characters, a break, then the last 24.
	 */
	private static String formatToolTipHelp(String helpText) {

		int lineLength = 80;

		String str = helpText;
		StringBuilder sb = new StringBuilder();

		if ((str != null) && str.length() > lineLength) {

			while (str.length() > lineLength) {

				String temp = str.substring(0, lineLength);
				int x = temp.indexOf("\n");
				if (x != -1) {
					sb.append(temp.substring(0, x + 1));
					str = str.substring(x + 1);
					continue;
				}
				x = temp.lastIndexOf(" ");
				if (x != -1) {
					sb.append(temp.substring(0, x + 1));
					sb.append("\n");
					str = str.substring(x + 1);
				} else {
					sb.append(temp);
					str = str.substring(lineLength);
				}

			}

			sb.append(str);

		} else {
			sb.append(str);
		}

		return sb.toString().replaceAll("\n", "<BR>");
	}

	/**
	 * Replaced whenever getTableViewPanel runs again, as in reInitTableView, so a held reference
	 * may point at a discarded table.
	 */
	public CCJSortableTable getTableViewTable() {
		return tableViewTable;
	}

	/**
	 * Replaced together with the table, so callers should fetch it again after reInitTableView.
	 */
	public InitParmsTableViewTableModel getTableViewModel() {
		return tableViewModel;
	}
}
