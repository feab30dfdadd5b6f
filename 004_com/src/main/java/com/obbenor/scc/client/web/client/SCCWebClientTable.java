/*
 * Shows monitor data as a GWT grid. Row 0 is a header built from a column list chosen by the
 * integer type, and rows 1..n show the model's objects in list order, so model index i sits on
 * grid row i + 1. setModel fills the grid once and then registers the table as a listener, so
 * eventNotify can redraw, append or remove single rows in step with the model list. A cell click
 * reaches onCellClicked, which highlights the row and opens a popup menu of type-specific actions
 * at the pointer position that onBrowserEvent recorded. Row checkboxes write a "_checkbox"
 * attribute back into the model objects, and getCheckedRows reads that attribute.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.ClickListenerCollection;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusListenerCollection;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerCollection;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.models.SCCWebClientTableModel;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.SCCWebClientTableUtils;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Listens to its own cell clicks and mouse events and to model events (CCWListener); the constants
 * of the implemented interfaces are used unqualified below.
 */
public class SCCWebClientTable extends com.google.gwt.user.client.ui.Grid
		implements WebClientTaskConstants, CCWListener, MouseListener,
		TableListener, CCWConstants, IsSerializable {

	/**
	 * Label lookup shared by all instances; the static status maps below are keyed by its labels,
	 * so their keys are display strings rather than raw codes.
	 */
	protected static SCCWebClientProperties cp = SCCWebClientProperties
			.getInstance();

	/**
	 * Compared with a process's status in onCellClicked to decide which process actions the popup
	 * offers.
	 */
	public static final String STATUS_RUNNING = cp.getLabel("running");
	public static final String STATUS_HELD = cp.getLabel("HELD");

	/**
	 * Serves both as a column tag and as the attribute name on model objects, holding the strings
	 * "true" or "false".
	 */
	public static final String CHECKBOX = "_checkbox";
	public static final String TRUE = "true";
	public static final String ENABLED_IMAGE = "enabled.gif";
	/**
	 * A model object whose "activestatus" attribute equals this value gets ENABLED_IMAGE in that
	 * column; any other value shows a blank.
	 */
	public static final String ACTIVE_STATUS = "1";
	public static final String ADAPTER_STATUS_COL = "_adapterstatus";

	/**
	 * CSS class names applied to single cells by the status colouring in fillTable and
	 * eventNotify.
	 */
	private static final String myRed = "redBackground";
	private static final String myYellow = "yellowBackground";
	private static final String myGreen = "greenBackground";
	private static final String myWhite = "whiteBackground";

	/**
	 * Maps a displayed status label to a cell style; cell text with no entry here keeps its
	 * current style.
	 */
	public static final Map STATUS_COLOR_MAP = new HashMap();

	/**
	 * Group ids in upper case for which a group's popup menu gets a history statistics item; only
	 * the keys are read.
	 */
	public static transient Map VALID_GROUPS = new HashMap();

	CCWObject object;

	/**
	 * The daemon map colours the "state" column of type 7 tables and the perimeter map colours the
	 * "perimeterstate" column.
	 */
	public static final Map DAEMON_STATUS_COLOR_MAP;
	public static final Map PERMIMETER_STATUS_COLOR_MAP;

	static {

		VALID_GROUPS.put("CD", "1");
		VALID_GROUPS.put("CE", "1");
		VALID_GROUPS.put("GIS", "1");
		VALID_GROUPS.put("FTP", "1");
		STATUS_COLOR_MAP.put(cp.getLabel("startingup"), myGreen);
		STATUS_COLOR_MAP.put(cp.getLabel("shuttingdown"), myYellow);
		STATUS_COLOR_MAP.put(cp.getLabel("shutdown"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("stopped"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("couldntstart"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("couldntstop"), myRed);

		DAEMON_STATUS_COLOR_MAP = new HashMap();

		DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("idle"), myWhite);
		DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("dash"), myWhite);

		PERMIMETER_STATUS_COLOR_MAP = new HashMap();

		PERMIMETER_STATUS_COLOR_MAP.put(cp.getLabel("disconnected"), myRed);

	}

	/**
	 * Owning monitor; setupNodeTreeMenu reads it for type 9 clicks, and a type 10 click calls
	 * enableRun on it when it is set.
	 */
	transient CCMonitor monitor;
	/**
	 * Selects the column list in initHeader, the colouring rules and the popup actions; it must be
	 * set before initTable runs.
	 */
	int type;
	/**
	 * Column tags in grid column order; index j here is grid column j in every row.
	 */
	ArrayList columns;
	SCCWebClientTableModel model;
	/**
	 * Read only by initHeader for type 5 (statistics columns).
	 */
	String serverType;
	/**
	 * Created lazily by the add methods, which is why onBrowserEvent checks each collection for
	 * null before firing.
	 */
	private ClickListenerCollection clickListeners;

	private FocusListenerCollection focusListeners;

	private KeyboardListenerCollection keyboardListeners;

	private MouseListenerCollection mouseListeners;

	private int startIndex;

	/**
	 * Model index of the highlighted row, not its grid row; -1 means nothing is selected.
	 */
	private int selectedRow = -1;

	/**
	 * Passed unchanged to the statistics properties command built for type 5 rows.
	 */
	private HashMap params;

	/**
	 * Exists only when the columns include CHECKBOX; row checkbox listeners capture the instance
	 * that exists when they are created.
	 */
	private transient CheckBox headCheckBox;

	/**
	 * Client coordinates of the most recent browser event, used to place the popup menu.
	 */
	int x, y;
	/**
	 * Number shown in the "rowNum" column for the first data row; later rows count up from it.
	 */
	int startLineNumber = 1;

	/**
	 * Id of the selected object, kept so eventNotify can reselect the row when that object is
	 * redrawn or appended.
	 */
	private String selectedRowId = "";

	/**
	 * Registers the table as its own table and mouse listener; this form builds no header, so a
	 * table made with it has no columns until initTable runs.
	 */
	public SCCWebClientTable() {
		super();
		sinkEvents(Event.ONDBLCLICK | Event.ONMOUSEDOWN);
		this.addTableListener(this);
		this.addMouseListener(this);
		this.setWidth("100%");
	}

	public SCCWebClientTable(int _type) {
		this();
		type = _type;
		// type is assigned before initTable because initHeader picks the columns from it.
		initTable();

	}

	public SCCWebClientTable(int _type, String type, HashMap map) {
		this();
		this.type = _type;
		// serverType is assigned before initTable because type 5 columns are fetched with it.
		this.serverType = type;
		params = map;
		initTable();

	}

	public SCCWebClientTable(SCCWebClientTableModel _model, int _type) {
		this();
		type = _type;
		// The header is built first so that columns exists when setModel fills the data rows.
		initTable();
		this.setModel(_model);
	}

	/**
	 * Sets the grid's borders, padding and style and builds the header row from the current type.
	 */
	protected void initTable() {
		this.setBorderWidth(0);
		this.setCellPadding(1);
		this.setCellSpacing(1);
		this.initHeader();
		this.setStyleName("activityMonitorTable");
	}

	/**
	 * The add methods create their collection on first use and then append the listener.
	 */
	public void addClickListener(ClickListener listener) {
		if (clickListeners == null) {
			clickListeners = new ClickListenerCollection();
		}
		clickListeners.add(listener);
	}

	public void addFocusListener(FocusListener listener) {
		if (focusListeners == null) {
			focusListeners = new FocusListenerCollection();
		}
		focusListeners.add(listener);
	}

	public void addKeyboardListener(KeyboardListener listener) {
		if (keyboardListeners == null) {
			keyboardListeners = new KeyboardListenerCollection();
		}
		keyboardListeners.add(listener);
	}

	public void addMouseListener(MouseListener listener) {
		if (mouseListeners == null) {
			mouseListeners = new MouseListenerCollection();
		}
		mouseListeners.add(listener);
	}

	/**
	 * Dispatches sunk browser events to the matching listener collections, after first recording
	 * the pointer position.
	 */
	public void onBrowserEvent(Event event) {
		DOM.eventGetButton(event);
		// Coordinates are stored before dispatch so that onCellClicked, reached through the base
		// grid on a click, can place the popup at the pointer.
		x = DOM.eventGetClientX(event);
		y = DOM.eventGetClientY(event);
		switch (DOM.eventGetType(event)) {
		// Clicks go to the base grid, which reports the clicked cell to onCellClicked through the
		// table listener.
		case Event.ONCLICK: {
			super.onBrowserEvent(event);
			break;
		}

		// Double clicks go only to the mouse listeners; this table registers itself as one, but
		// its own mouse methods are empty.
		case Event.ONDBLCLICK: {
			if (this.mouseListeners != null) {
				this.mouseListeners.fireMouseEvent(this, event);
			}
			break;
		}

		case Event.ONKEYDOWN:
		case Event.ONKEYPRESS:
		case Event.ONKEYUP: {
			if (this.keyboardListeners != null) {
				this.keyboardListeners.fireKeyboardEvent(this, event);
			}
			break;
		}

		case Event.ONBLUR:
		case Event.ONFOCUS: {
			if (this.focusListeners != null) {
				this.focusListeners.fireFocusEvent(this, event);
			}
			break;
		}
		}
	}

	/**
	 * Types 2 and 11 share the completed monitor columns; any type missing from this chain, such
	 * as 8, leaves columns as it was, so a column list must already exist for it.
	 */
	public void initHeader() {
		if (type == 2) {
			columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
		} else if (type == 1) {
			columns = SCCWebClientTableUtils.getQueuedMonitorColumns();
		} else if (type == 3) {
			columns = SCCWebClientTableUtils.getAlertsMonitorColumns();
		} else if (type == 4) {
			columns = SCCWebClientTableUtils.getHandledAlertsMonitorColumns();
		} else if (type == 5) {
			columns = SCCWebClientTableUtils
					.getStatisticsViewerColumns(serverType);
		} else if (type == 6) {
			columns = SCCWebClientTableUtils.getGisAdapterMonitorColumns();
		} else if (type == 7) {
			columns = SCCWebClientTableUtils.getCeDaemonStatusMonitorColumns();
		} else if (type == 9) {
			columns = SCCWebClientTableUtils.getServerListingViewColumns();
		} else if (type == 10) {
			columns = SCCWebClientTableUtils.getReportListingViewColumns();
		} else if (type == 11) {
			columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
		}
		// Resizing to a single row drops any data rows, leaving only the header.
		this.resize(1, columns.size());
		for (int i = 0; i < columns.size(); i++) {
			String tag = (String) columns.get(i);
			// A tag such as "statusIcon" gets an image header whose URL is the tag's label;
			// "nodeTypeIcon" and "iconKey" get a blank cell instead.
			if (tag.endsWith("Icon") && !tag.equals("nodeTypeIcon")) {
				this.setWidget(0, i,
						new Image(cp.getLabel((String) columns.get(i))));
			} else if (tag.equals("iconKey")) {
				this.setText(0, i, " ");
			} else if (tag.equals("nodeTypeIcon")) {
				this.setText(0, i, " ");
			} else if (tag.equals(CHECKBOX)) {
				headCheckBox = new CheckBox();
				headCheckBox.addClickListener(getHeaderCheckClickListener());
				this.setWidget(0, i, headCheckBox);
			} else {
				// Every other tag gets a column header widget that holds a reference to this table
				// and shows the tag's label.
				WebClientTableColumnHeader l = new WebClientTableColumnHeader();
				l.setSCCTable(this);
				l.constructPanel((String) columns.get(i),
						cp.getLabel((String) columns.get(i)));
				this.setWidget(0, i, l);
			}
		}
		this.getRowFormatter().setStyleName(0, "activityMonitorHeader");
	}

	/**
	 * Copies the header's state to each data row checkbox in column 0 and to the CHECKBOX
	 * attribute of the model object at index i - 1. This assumes the checkbox column is column 0
	 * and the model order matches the grid; with 3 data rows, i runs 1..3 and touches objects
	 * 0..2.
	 */
	private ClickListener getHeaderCheckClickListener() {
		return new ClickListener() {
			public void onClick(Widget sender) {
				int rows = getRowCount();

				CheckBox headerCheckBox = (CheckBox) sender;
				ArrayList objects = null;
				if (SCCWebClientTable.this.getModel() != null) {
					objects = SCCWebClientTable.this.getModel().getObjects();
					if (objects != null) {
						for (int i = 1; i < rows; i++) {
							Widget widget = getWidget(i, 0);
							if (widget instanceof CheckBox) {
								boolean headerChecked = headerCheckBox
										.isChecked();
								((CheckBox) widget).setChecked(headerChecked);
								((CCWObject)objects.get(i - 1)).setAttribute(
										CHECKBOX, String.valueOf(headerChecked));
							}
						}
					}
				}
			}
		};
	}

	/**
	 * row is the grid row fixed when the checkbox was made, so the matching model object is at row
	 * - 1; the header is re-synced only when its state differs from the row's.
	 */
	private ClickListener getRowCheckClickListener(
			final CheckBox headerCheckBox, final int row) {
		return new ClickListener() {
			public void onClick(Widget sender) {
				CheckBox rowCheckBox = (CheckBox) sender;
				boolean rowChecked = rowCheckBox.isChecked();
				boolean headerChecked = headerCheckBox.isChecked();

				if (SCCWebClientTable.this.getModel() != null) {
					ArrayList objects = SCCWebClientTable.this.getModel()
							.getObjects();
					if (objects != null) {
						CCWObject object = (CCWObject)objects.get(row - 1);
						object.setAttribute(CHECKBOX,
								String.valueOf(rowCheckBox.isChecked()));

					}
				}

				if (rowChecked != headerChecked) {
					setHeaderCheckBox(rowChecked);
				}
			}
		};
	}

	/**
	 * Unchecking any row unchecks the header. Checking a row checks the header only if every
	 * column 0 checkbox in the data rows is checked; with rows 1 and 3 checked and row 2
	 * unchecked, the loop stops at row 2 and the header stays unchecked.
	 */
	private void setHeaderCheckBox(boolean rowChecked) {
		if (headCheckBox != null) {
			if (rowChecked == false) {
				headCheckBox.setChecked(rowChecked);
			} else {
				// need to see if all rows are checked. if so, header gets
				// checked.
				int rows = getRowCount();
				// start at row 1 so as iterate all of them
				boolean okToChangeHeader = true;
				for (int i = 1; i < rows && okToChangeHeader; i++) {
					Widget widget = getWidget(i, 0);
					if (widget instanceof CheckBox
							&& !((CheckBox) widget).isChecked()) {
						okToChangeHeader = false;
					}
				}
				if (okToChangeHeader) {
					headCheckBox.setChecked(rowChecked);
				}
			}
		}
	}

	/**
	 * Takes a model index: it removes the highlight from the previous row, highlights the new one
	 * and records both its index and its object's id.
	 */
	private void selectRow(int row) {
		styleRow(selectedRow, false);
		styleRow(row, true);
		selectedRow = row;

		selectedRowId = getRowId(row);

	}

	/**
	 * Takes a model index and returns "" when there is no model, no list or the entry is not a
	 * CCWObject.
	 */
	private String getRowId(int row) {
		String rowId = "";
		Object o = null;
		SCCWebClientTableModel model = getModel();
		if (model != null) {
			ArrayList objects = model.getObjects();
			if (objects != null) {
				o = objects.get(row);
			}
			if (o instanceof CCWObject) {
				rowId = ((CCWObject)o).getId();
			}
		}
		return rowId;
	}

	/**
	 * Converts the model index to a grid row by adding 1 and skips -1 and indices past the last
	 * row, so selectedRow 0 styles grid row 1.
	 */
	private void styleRow(int row, boolean selected) {
		if (row != -1 && row + 1 < getRowCount()) {
			if (selected) {
				getRowFormatter().addStyleName(row + 1, "sccTable-SelectedRow");
			} else {
				getRowFormatter().removeStyleName(row + 1,
						"sccTable-SelectedRow");
			}
		}

	}

	/**
	 * Builds the popup menu for a clicked data row; grid row r maps to model object r - 1.
	 */
	public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
		// In type 3 tables, clicks on the first column never select a row or open a menu.
		if (type == 3 && cell == 0)
			return;
		// Row 0 is the header, so clicks on it do nothing.
		if (row > 0) {
			selectRow(row - 1);

			Object o = null;
			ArrayList objects = this.getModel().getObjects();

			if (objects != null) {
				o = objects.get(row - 1);
			}
			// The user's canManage checks below decide whether the process and alert actions are
			// offered.
			CCWUser user = SCCWebClient.getWebClient().getUser();
			if (o instanceof CCWObject) {
				MenuPopup popup = new MenuPopup();
				CCWObject wo = (CCWObject) o;
				MenuBar menu = new MenuBar(true);
				MenuItem props = null;
				// Type 9 rows get only the node tree menu and return early, skipping the shared
				// items below.
				if (type == 9) {
					setupNodeTreeMenu(menu, popup, wo);
					popup.setWidget(menu);
					if (sender instanceof Widget) {
						popup.setPopupPosition(x, y);
					}
					popup.show();
					return;
				}

				else if (type == 10) {
					if (monitor != null) {
						monitor.enableRun(true);
					}

					MenuItem reports = new MenuItem(cp
							.getLabel("bttnlabel.runreport"), true,
							SCCWebActionCommands.getReportRunCommand(wo
									.getId(), popup));
					menu.addItem(reports);
					popup.setWidget(menu);
					if (sender instanceof Widget) {
						popup.setPopupPosition(x, y);
					}
					popup.show();
					return;
				} else if (type == 1 && user.canManage("processes")
						&& wo instanceof CCWProcess) {
					CCWProcess proc = (CCWProcess) wo;
					String nodeId = proc.getNodeId();
					CCWNode node =  SCCWebClient.getWebClient()
							.getNode(nodeId);
					if (node != null && node.getType().equals("CD")
							&& !node.getAttribute("systemOS").equals("OS400")
							&& !node.getAttribute("systemOS").equals("SELECT")) {

						String status = proc.getStatus();
						if (status.equals(STATUS_HELD)) {
							props = new MenuItem(
									cp
											.getLabel("action.deleteProcess.name"),
									SCCWebActionCommands
											.getProcessModificationCommand(
													2,
													proc, popup));
							menu.addItem(props);
							props = new MenuItem(
									cp
											.getLabel("action.releaseProcess.name"),
									SCCWebActionCommands
											.getProcessModificationCommand(
													1,
													proc, popup));
							menu.addItem(props);
						} else if (status.equals(STATUS_RUNNING)) {
							props = new MenuItem(
									cp
											.getLabel("action.suspendProcess.name"),
									SCCWebActionCommands
											.getProcessModificationCommand(
													3,
													proc, popup));
							menu.addItem(props);
						}
					}
				}
				// Type 5 rows get only the statistics properties item, which carries params.
				if (type == 5) {
					props = new MenuItem(
							cp.getLabel("action.processProperties.name"),
							SCCWebActionCommands
									.getSelectStatsAndTableRowPropertiesCommand(
											wo.getAttributes(), popup, cp
													.getLabel("statisticsProperties.title"),
											params));
					menu.addItem(props);
				} else {
					// Users who can manage alerts get a handle item on type 3 rows and a comments
					// item on type 3 and 4 rows.
					if (user.canManage("alerts")) {
						if (type == 3) {
							MenuItem handle = new MenuItem(
									cp.getLabel("action.deleteAction.name"),
									SCCWebActionCommands
											.getHandleAlertDialogCommand(wo
													.getAttributes(), popup));
							menu.addItem(handle);
						}
						if (type == 3
								|| type == 4) {
							MenuItem comments = new MenuItem(
									cp
											.getLabel("action.alertCommentsAction.name"),
									SCCWebActionCommands
											.getNewCommentDialogCommand(wo
													.getAttributes(), popup));
							menu.addItem(comments);
						}
					}
					// The history statistics item is offered on types 1 to 4 only when the object
					// carries both processId and nodeId attributes.
					if ((type == 1 || type == 2
							|| type == 3 || type == 4)
							&& shouldAllowSelectStatsMenuItem(wo)) {
						MenuItem selectStats = new MenuItem(cp
								.getLabel("action.historyStats.name"),
								SCCWebActionCommands.getSelectStatisticsCommand(
										null, wo, popup));
						menu.addItem(selectStats);
					}
					// The properties item starts with the process titles and no help id, and each
					// type overrides them: type 6 uses the adapter title for both and help
					// "serviceProperties", types 3 and 4 change only the dialog title, and type 7
					// adds help "daemonProperties".
					String propsMenuItemTitle = cp
							.getLabel("action.processProperties.name");
					String propsTitle = cp.getLabel("processProperties.title");
					String helpId = null;
					if (type == 6) {
						propsMenuItemTitle = cp
								.getLabel("action.adapterPropsAction.name");
						propsTitle = cp
								.getLabel("action.adapterPropsAction.name");
						helpId = "serviceProperties";
					} else if (type == 3 || type == 4) {
						propsTitle = cp.getLabel("action.alertProperties.name");
					} else if (type == 7) {
						helpId = "daemonProperties";
					}
					props = new MenuItem(propsMenuItemTitle,
							SCCWebActionCommands.getTableRowPropertiesCommand(
									wo, wo.getNodeId(), wo.getKey(), type,
									popup, propsTitle, helpId));
					menu.addItem(props);

					// Type 6 rows get a perimeter item only when the perimeterserver attribute is
					// non-empty, and an adapter configuration item only when the id is non-empty.
					if (type == 6
							&& wo.getAttribute("perimeterserver").length() > 0) {
						MenuItem permService = new MenuItem(
								cp
										.getLabel("action.perimeterPropsAction.name"),
								SCCWebActionCommands
										.getGisPerimeterServiceDialogCommand(
												wo.getNodeId(),
												wo
														.getAttribute("perimeterserver"),
												cp
														.getLabel("action.perimeterPropsAction.name"),
												popup));
						menu.addItem(permService);
					}
					if (type == 6 && wo.getId().length() > 0) {
						MenuItem permService = new MenuItem(
								cp.getLabel("action.adapterConfAction.name"),
								SCCWebActionCommands
										.getGisAdapterConfigurationDialogCommand(
												wo.getNodeId(), wo.getId(),
												popup));
						menu.addItem(permService);
					}

				}
				// The popup opens at the pointer position recorded by the last browser event.
				popup.setWidget(menu);
				if (sender instanceof Widget) {
					popup.setPopupPosition(x, y);
				}
				popup.show();

			}
		}
	}

	/**
	 * Runs the report named by the selected row's id, so a row must have been selected by a click
	 * first. It shows a waiting dialog, sends runWebReport, and lets the callback open the result
	 * or poll until the report exists.
	 */
	public void runReport() {
		Object o = null;
		ArrayList objects = this.getModel().getObjects();
		if (objects != null) {
			o = objects.get(selectedRow);
		}
		SCCWebClient.getWebClient().getUser();
		if (o instanceof CCWObject) {
			CCWObject wo = (CCWObject) o;
			final String report = wo.getId();

			// The dialog is hidden on a String result, on a Boolean true or on failure; it stays
			// open while polling continues.
			final HTML msg = new HTML(cp.getLabel("msg.reportRunning"));
			final DialogBox d = new SCCWebDialog(msg);

			final SCCWebClientServiceAsync service = SCCWebClient.getService();
			// Callback for the delete requests; its result is ignored.
			AsyncCallback remcallback = new SCCAsyncCallBack() {
				public void onSuccess(Object result) {
					// don't really need to do anything if the file is deleted
				}
			};

			AsyncCallback callback = new SCCAsyncCallBack() {
				public void onSuccess(Object result) {
					// A String result "a,b" opens a in a new window and asks the service to delete
					// b; a result that does not split into exactly two parts opens nothing.
					if (result instanceof java.lang.String) {
						d.hide();
						String[] paths = result.toString().split(",");
						if (paths.length == 2) {
							Window
									.open(paths[0],
											"_blank",
											"menubar=yes,location=yes,resizable=yes,scrollbars=yes,status=no");
							service.deleteWebReport(paths[1], remcallback);
						}
					} else if (result == null) {
						scheduleTask(report, this);
					} else if (result instanceof java.lang.Boolean
							&& result.toString().equals(TRUE)) {
						d.hide();
						Window
								.open(
										"/reports/" + report
												+ ".pdf?ggg",
										"_blank",
										"menubar=yes,location=yes,resizable=yes,scrollbars=yes,status=no");
						service.deleteWebReport("../jetty/work/tmp/" + report
								+ ".pdf", remcallback);
					}

				}

				// The dialog is hidden before the inherited failure handling runs.
				public void onFailure(Throwable caught) {
					d.hide();
					super.onFailure(caught);
				}
			};

			// The dialog is shown before it is measured so its offset size is known; with a 1024
			// pixel wide window and a 300 pixel dialog, left is (1024 - 300) / 2 = 362.
			d.show();
			int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
			int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
			d.setPopupPosition(frameLeft, frameTop);

			// The request is sent only after the callback and dialog are ready.
			service.runWebReport(report, callback);
		}

	}

	/**
	 * Schedules one doesReportExist call after 5000 ms with the caller's callback, which is what
	 * makes runReport's polling loop continue.
	 */
	private void scheduleTask(final String report, final AsyncCallback callback) {
		final SCCWebClientServiceAsync service = SCCWebClient.getService();
		Timer t = new Timer() {
			public void run() {
				service.doesReportExist(report, callback);
			}
		};
		t.schedule(5000); // check again in 5 seconds
	}

	/**
	 * Fills the popup for type 9 rows. It builds every command up front and adds only those that
	 * fit a node or a group. serverTree comes from the monitor, which must be set, and is forced
	 * true for nodes; it is passed to the server listing command and picks the listing label for
	 * groups.
	 */
	public void setupNodeTreeMenu(MenuBar menu, MenuPopup popup, CCWObject object) {

		boolean showMenu = true;

		boolean serverTree = getMonitor().isServerTree();
		String id = object.getId();

		if (object instanceof CCWNode) {
			serverTree = true;
		}

		String selectedNode = id;

		// menu item commands
		Command queuedCmd = SCCWebActionCommands
				.getQueuedActivityMonitorCommand(selectedNode, popup);
		Command groupQueuedCmd = SCCWebActionCommands
				.getGroupQueuedActivityMonitorCommand(object, popup);
		Command completedCmd = SCCWebActionCommands
				.getCompletedActivityMonitorCommand(selectedNode, popup);
		Command groupCompletedCmd = SCCWebActionCommands
				.getGroupCompletedActivityMonitorCommand(object, popup);
		Command nodePropertiesCmd = SCCWebActionCommands
				.getServerPropertiesCommand(object, popup);
		Command activeAlertsCmd = SCCWebActionCommands
				.getAlertsMonitorCommand(selectedNode, popup);
		Command groupActiveAlertsCmd = SCCWebActionCommands
				.getGroupAlertsMonitorCommand(object, popup);
		Command handledAlertsCmd = SCCWebActionCommands
				.getHandledAlertsMonitorCommand(selectedNode, popup);
		Command groupHandledAlertsCmd = SCCWebActionCommands
				.getGroupHandledAlertsMonitorCommand(object, popup);
		Command ccActiveAlertsCmd = SCCWebActionCommands
				.getCCAlertsMonitorCommand(object, popup);
		Command ccHandledAlertsCmd = SCCWebActionCommands
				.getCCHandledAlertsMonitorCommand(object, popup);
		Command selectStatisticsCmd = SCCWebActionCommands
				.getSelectStatisticsCommand(null, object, popup);
		Command gisAdaptersCmd = SCCWebActionCommands
				.getGisAdapterMonitorCommand(selectedNode, popup);
		Command ceDaemonStatusCmd = SCCWebActionCommands
				.getCeDaemonStatusMonitorCommand(selectedNode, popup);
		Command serverStatusCmd = SCCWebActionCommands
				.getServerStatusMonitorCommand(selectedNode, popup);
		Command groupServerStatusCmd = SCCWebActionCommands
				.getGroupServerStatusMonitorCommand(object, popup);
		Command groupSelectStatisticsCmd = SCCWebActionCommands
				.getGroupSelectStatisticsCommand(object, popup);
		Command pauseServersCmd = SCCWebActionCommands
				.getServerPauseCommand(new Object[] { object }, popup);
		Command resumeServersCmd = SCCWebActionCommands
				.getServerResumeCommand(new Object[] { object }, popup);
		Command serverListingViewCmd = SCCWebActionCommands
				.getServerListingViewCommand(id, serverTree, popup);

		// create and add menu items to menu
		if (object instanceof CCWNode) {

			menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"),
					activeAlertsCmd);
			menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"),
					handledAlertsCmd);

			if (!(object.getType().equals("FTP") || object.getType().equals("CE")))
				menu.addItem(cp.getLabel("action.queuedProcessViewer.name"),
						queuedCmd);

			menu.addItem(cp.getLabel("action.completedProcessViewer.name"),
					completedCmd);
			menu.addItem(cp.getLabel("action.historyStats.name"),
					selectStatisticsCmd);
			if (object.getType().equals("GIS")) {
				menu.addItem(cp.getLabel("action.gisAdapterListing.name"),
						gisAdaptersCmd);
			}
			String nodeType = SCCWebClientPropertiesUtil.getNodeType((CCWNode) object);

			// The daemon listing item appears only when the node type derived from the node is
			// "CE_UNIX".
			if (nodeType.equals("CE_UNIX")) {
				menu.addItem(cp.getLabel("action.ceDaemonListing.name"),
						ceDaemonStatusCmd);
			}

			menu.addItem(cp.getLabel("action.healthMonitor.name"),
					serverStatusCmd);

			menu
					.addItem(cp.getLabel("action.processProperties.name"),
							nodePropertiesCmd);
			menu.addItem(cp.getLabel("action.pauseNode.name"), pauseServersCmd);
			menu
					.addItem(cp.getLabel("action.resumeNode.name"),
							resumeServersCmd);

			menu.addItem(cp.getLabel("action.serverListView.name"),
					serverListingViewCmd);

		}

		else if (object instanceof CCWGroup) {

			// Groups other than "cc" get the group versions of the alert, queued, completed and
			// health commands.
			if (!id.equals("cc")) {

				menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"),
						groupActiveAlertsCmd);
				menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"),
						groupHandledAlertsCmd);
				menu.addItem(cp.getLabel("action.queuedProcessViewer.name"),
						groupQueuedCmd);
				menu.addItem(cp.getLabel("action.completedProcessViewer.name"),
						groupCompletedCmd);

				menu.addItem(cp.getLabel("action.healthMonitor.name"),
						groupServerStatusCmd);

				menu.addItem(cp.getLabel("action.pauseNode.name"),
						pauseServersCmd);
				menu.addItem(cp.getLabel("action.resumeNode.name"),
						resumeServersCmd);
				// even the groups can be viewed in serverlist or groupview form
				// here, since child nodes may be groups themselves
				if (serverTree) {
					menu.addItem(cp.getLabel("action.serverListView.name"),
							serverListingViewCmd);
				} else {
					menu.addItem(cp.getLabel("action.serverGroupView.name"),
							serverListingViewCmd);
				}

			} else if (id.equals("cc")) {
				menu.addItem(cp.getLabel("action.activeAlertsMonitor.name"),
						ccActiveAlertsCmd);
				menu.addItem(cp.getLabel("action.handledAlertsMonitor.name"),
						ccHandledAlertsCmd);

				menu.addItem(cp.getLabel("action.pauseNode.name"),
						pauseServersCmd);
				menu.addItem(cp.getLabel("action.resumeNode.name"),
						resumeServersCmd);

				if (serverTree) {
					menu.addItem(cp.getLabel("action.serverListView.name"),
							serverListingViewCmd);
				} else {
					menu.addItem(cp.getLabel("action.serverGroupView.name"),
							serverListingViewCmd);
				}

			} else {
				showMenu = false;
			}

			// Any group whose id matches VALID_GROUPS case-insensitively gets the group statistics
			// item, so "gis" matches "GIS".
			if (id != null && VALID_GROUPS.containsKey(id.toUpperCase())) {
				menu.addItem(cp.getLabel("action.historyStats.name"),
						groupSelectStatisticsCmd);
			}

		}

	}

	/**
	 * Returns the model objects, in list order, whose CHECKBOX attribute is "true"; null entries
	 * are skipped, and the model must be set.
	 */
	public ArrayList getCheckedRows() {
		ArrayList items = new ArrayList();

		ArrayList objects = getModel().getObjects();

		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			CCWObject object = (CCWObject)iter.next();
			if (object != null && object.getAttribute(CHECKBOX).equals(TRUE)) {
				items.add(object);
			}
		}
		return items;
	}

	public SCCWebClientTableModel getModel() {
		return model;
	}

	/**
	 * Fills the grid from the model's current list and only then registers as a listener, so
	 * eventNotify handles only the changes that follow; the model must not be null.
	 */
	public void setModel(SCCWebClientTableModel _model) {
		model = _model;
		ArrayList objects = model.getObjects();
		fillTable(objects);
		model.addListener(this);
	}

	/**
	 * Draws one grid row per model object under the header. A null or empty list returns without
	 * touching the grid, so the previous rows stay, and types 9 and 10 never draw rows here.
	 */
	public void fillTable(ArrayList objects) {
		if (objects == null || objects.size() == 0)
			return;
		try {
			int rows = objects.size() + 1;
			if (type == 2 || type == 1
					|| type == 3
					|| type == 4 || type == 5
					|| type == 6 || type == 7
					|| type == 11) {
				CCWObject data[] = new CCWObject[objects.size()];
				for (int i = 0; i < data.length; i++) {
					data[i] = (CCWObject)objects.get(i);
				}
				if (data instanceof CCWObject[]) {
					// Resizing to n + 1 rows keeps the header on row 0 and drops any extra rows
					// from a previous fill.
					this.resize(1 + data.length, columns.size());

					for (int i = 0; i < data.length; i++) {
						int row = i + 1;
						// With startLineNumber 21, the first data row (i = 0) shows 21 and the
						// third shows 23.
						int rowNum = startLineNumber + i;
						for (int j = 0; j < columns.size(); j++) {
							String colName = (String) columns.get(j);
							if (colName != null) {
								if (colName.equals("rowNum")) {
									this.setText(row, j, String.valueOf(rowNum));
								} else if (colName.toLowerCase().indexOf("icon") > -1) {
									setIcon(row, j, data[i]);
								} else if (colName.equals(CHECKBOX)) {
									// Each row checkbox is bound to the current header checkbox
									// and to its grid row, and it starts checked when the object's
									// attribute is "true".
									CheckBox checkBox = new CheckBox();
									checkBox
											.addClickListener(getRowCheckClickListener(
													headCheckBox, row));

									// set the initial value of the checkbox
									if (data[i].getAttribute(CHECKBOX)
											.equals(TRUE)) {
										checkBox.setChecked(true);
									}
									this.setWidget(row, j, checkBox);
								} else if (colName.equals("activestatus")) {
									if (data[i].getAttribute("activestatus")
											.equals(ACTIVE_STATUS)) {
										this.setWidget(row, j, new Image(ENABLED_IMAGE));
									} else {
										this.setText(row, j, " ");
									}
								} else {

									// A null or blank attribute becomes a single space so the cell
									// is never empty.
									String s = data[i].getAttribute(colName);
									if (s == null || s.trim().length() == 0) {
										s = " ";
									}
									this.setText(row, j, s);

									// Adapter status and perimeter state cells are styled only
									// when their text has a map entry. Type 7 "state" cells fall
									// back to red, so the idle label gives white and any unlisted
									// state gives red.
									if (colName.equals(ADAPTER_STATUS_COL)) {
										String style = (String) STATUS_COLOR_MAP
												.get(s);
										if (style != null) {
											this.getCellFormatter()
													.setStyleName(row, j, style);
										}
									} else if (colName
											.equals("perimeterstate")) {
										String style = (String) PERMIMETER_STATUS_COLOR_MAP
												.get(s);
										if (style != null) {
											this.getCellFormatter()
													.setStyleName(row, j, style);
										}
									} else if (type == 7
											&& colName.equals("state")) {
										String style = (String) DAEMON_STATUS_COLOR_MAP
												.get(s);
										if (style != null) {
											this.getCellFormatter()
													.setStyleName(row, j, style);
										} else {
											this.getCellFormatter()
													.setStyleName(row, j, myRed);
										}
									}
								}
							}
						}
						// Rows are striped by grid row parity: row 1 gets "activityMonitor-odd"
						// and row 2 gets "activityMonitor".
						if (row % 2 == 0) {
							this.getRowFormatter().setStyleName(row,
									"activityMonitor");
						} else {
							this.getRowFormatter().setStyleName(row,
									"activityMonitor-odd");
						}

					}
				}
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Uses the object's attribute named by the column tag as the image URL; a null object or a
	 * null or empty value leaves the cell blank.
	 */
	protected void setIcon(int row, int col, CCWObject object) {
		if (object instanceof CCWObject) {
			String colTag = (String) columns.get(col);
			String iconName = object.getAttribute(colTag);
			if (iconName != null && iconName.length() > 0) {
				this.setWidget(row, col++, new Image(iconName));
				return;
			}
		}
		this.setText(row, col, " ");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Update the table for the child object carried by the given event
	 * (changed, added or removed).
	 * 
	 * @param event
	 *            the event describing the child object
	 */
	public void eventNotify(CCWEvent event) {
		if (event == null)
			return;

		CCWObject child = event.getChild();
		if (child == null)
			return;
		// This local type is the event kind and hides the field, which is why the table type is
		// read as this.type below.
		int type = event.getType();
		switch (type) {
		// A change redraws every cell of the first model object whose non-null id equals the
		// child's id, on grid row i + 1.
		case 1:
			String id = child.getId();
			ArrayList l = getModel().getObjects();
			CCWObject o;
			CCWObject chgobject = null;
			int chgrow = -1;
			for (int i = 0; i < l.size(); i++) {
				Object obj = l.get(i);
				if (obj instanceof CCWObject) {
					o = (CCWObject) obj;
					String _id = o.getId();
					if (id != null && _id != null && id.equals(_id)) {
						chgobject = o;
						chgrow = i + 1;
						break;
					}
				}
			}

			// Cells are redrawn from the object already held in the model list rather than from
			// the child, so the change must already be present in that object.
			if (chgobject != null && chgrow > -1) {
				l.set(chgrow - 1, chgobject);
				int rows = this.getRowCount();
				int cols = this.getColumnCount();
				int rowNum = startLineNumber + chgrow - 1;
				for (int j = 0; j < columns.size(); j++) {
					String colName = (String) columns.get(j);
					if (colName != null) {
						if (colName.equals("rowNum")) {
							setText(chgrow, j, String.valueOf(rowNum));
						} else if (colName.toLowerCase().indexOf("icon") > -1) {
							setIcon(chgrow, j, chgobject);
						} else if (colName.equals(CHECKBOX)) {
							CheckBox checkBox = new CheckBox();
							checkBox.addClickListener(getRowCheckClickListener(
									headCheckBox, chgrow));

							// set the initial value of the checkbox
							if (chgobject.getAttribute(CHECKBOX).equals(TRUE)) {
								checkBox.setChecked(true);
							}
							this.setWidget(chgrow, j, checkBox);
							// The header checkbox is re-synced after the redrawn row checkbox
							// takes its value from the attribute.
							setHeaderCheckBox(checkBox.isChecked());
						} else if (colName.equals("activestatus")) {
							if (chgobject.getAttribute("activestatus").equals(ACTIVE_STATUS)) {
								this
										.setWidget(chgrow, j, new Image(ENABLED_IMAGE));
							} else {
								this.setText(chgrow, j, " ");
							}
						} else {
							String s = chgobject.getAttribute(colName);
							if (s == null || s.trim().length() == 0) {
								s = " ";
							}
							setText(chgrow, j, s);
							if (colName.equals(ADAPTER_STATUS_COL)) {
								String style = (String) STATUS_COLOR_MAP.get(s);
								if (style != null) {
									this.getCellFormatter().setStyleName(chgrow, j, style);
								}
							} else if (colName.equals("perimeterstate")) {
								String style = (String) PERMIMETER_STATUS_COLOR_MAP
										.get(s);
								if (style != null) {
									this.getCellFormatter().setStyleName(chgrow, j, style);
								}
							} else if (this.type == 7
									&& colName.equals("state")) {
								String style = (String) DAEMON_STATUS_COLOR_MAP
										.get(s);
								// In type 7 tables, a state with no entry in the daemon map turns
								// the cell red.
								if (style == null) {
									this.getCellFormatter().setStyleName(chgrow, j, myRed);
								}
							}
						}
					}
				}

				// If the redrawn object is the selected one, it is reselected so the highlight and
				// selectedRow follow it.
				if (child.getId().equals(selectedRowId)) {
					selectRow(chgrow - 1);
				}
			}
			break;
		// An add appends a row at grid index rows, the old row count; with the header plus 3 data
		// rows, rows is 4, the new row is grid row 4, and with startLineNumber 1 it shows 4.
		case 2:
			int rows = this.getRowCount();
			int rowNum = startLineNumber + rows - 1;
			int cols = this.getColumnCount();
			int newsize = rows + 1;
			this.resize(newsize, cols);
			for (int j = 0; j < columns.size(); j++) {
				String colName = (String) columns.get(j);
				if (colName != null) {
					if (colName.equals("rowNum")) {
						this.setText(rows, j, String.valueOf(rowNum));
					} else if (colName.toLowerCase().indexOf("icon") > -1) {
						setIcon(rows, j, child);
					} else if (colName.equals(CHECKBOX)) {
						CheckBox checkBox = new CheckBox();
						checkBox.addClickListener(getRowCheckClickListener(
								headCheckBox, rows));

						// set the initial value of the checkbox
						if (child.getAttribute(CHECKBOX).equals(TRUE)) {
							checkBox.setChecked(true);
						}
						this.setWidget(rows, j, checkBox);
					} else if (colName.equals("activestatus")) {
						if (child.getAttribute("activestatus").equals(ACTIVE_STATUS)) {
							this.setWidget(rows, j, new Image(ENABLED_IMAGE));
						} else {
							this.setText(rows, j, " ");
						}
					} else {

						String s = child.getAttribute(colName);
						if (s == null || s.trim().length() == 0) {
							s = " ";
						}
						this.setText(rows, j, s);

						if (colName.equals(ADAPTER_STATUS_COL)) {
							String style = (String) STATUS_COLOR_MAP.get(s);
							if (style != null) {
								this.getCellFormatter()
										.setStyleName(rows, j, style);
							}
						} else if (colName.equals("perimeterstate")) {
							String style = (String) PERMIMETER_STATUS_COLOR_MAP
									.get(s);
							if (style != null) {
								this.getCellFormatter()
										.setStyleName(rows, j, style);
							}
						} else if (this.type == 7
								&& colName.equals("state")) {
							String style = (String) DAEMON_STATUS_COLOR_MAP
									.get(s);
							if (style == null) {
								this.getCellFormatter()
										.setStyleName(rows, j, myRed);
							}
						}
					}
				}
			}
			// The child is appended to the model list after drawing, so its model index rows - 1
			// matches grid row rows.
			l = this.getModel().getObjects();
			l.add(child);
			if (rows % 2 == 0) {
				this.getRowFormatter().setStyleName(rows, "activityMonitor");
			} else {
				this.getRowFormatter().setStyleName(rows,
						"activityMonitor-odd");
			}
			if (child.getId().equals(selectedRowId)) {
				selectRow(rows - 1);
			}
			// The header checkbox is unchecked after each add, whatever the new row's state.
			setHeaderCheckBox(false);
			break;
		// A removal deletes the first model object with the child's id from both the list and the
		// grid, but only when its grid row exists.
		case 3:
			id = child.getId();
			l = getModel().getObjects();

			CCWObject remobject = null;
			int remrow = -1;
			for (int i = 0; i < l.size(); i++) {
				Object obj = l.get(i);
				if (obj instanceof CCWObject) {
					o = (CCWObject) obj;
					String _id = o.getId();
					if (id != null && _id != null && id.equals(_id)) {
						remobject = o;
						remrow = i + 1;
						break;
					}
				}
			}
			rows = this.getRowCount();
			cols = this.getColumnCount();
			if (remobject != null && remrow > -1 && remrow < rows) {
				l.remove(remobject);
				this.removeRow(remrow);
			}
			// rows was read before the removal, so rows - 1 is the new row count; with 5 rows
			// before, rows 1 to 3 are restriped to keep the alternating styles.
			for (int i = 1; i < rows - 1; i++) {
				if (i % 2 == 0) {
					this.getRowFormatter().setStyleName(i, "activityMonitor");
				} else {
					this.getRowFormatter().setStyleName(i,
							"activityMonitor-odd");
				}
			}
			break;
		}
	}

	/**
	 * True only when the object is non-null and its attribute map holds both processId and nodeId;
	 * onCellClicked uses it to offer the history statistics item.
	 */
	private boolean shouldAllowSelectStatsMenuItem(CCWObject obj) {
		String procId = null;
		String nodeId = null;
		if (obj != null) {
			procId = (String) obj.getAttributes().get("processId");
			nodeId = (String) obj.getAttributes().get("nodeId");
		}
		return procId != null && nodeId != null;
	}

	/**
	 * The mouse listener methods are empty; the table registers itself as a mouse listener, but
	 * these handlers take no action.
	 */
	public void onMouseDown(Widget sender, int x, int y) {
	}

	public void onMouseEnter(Widget sender) {
	}

	public void onMouseLeave(Widget sender) {
	}

	public void onMouseMove(Widget sender, int x, int y) {
	}

	public void onMouseUp(Widget sender, int x, int y) {
	}

	public int getStartLineNumber() {
		return startLineNumber;
	}

	/**
	 * Affects only rows drawn afterwards; rowNum cells that are already drawn keep their numbers.
	 */
	public void setStartLineNumber(int startLineNumber) {
		this.startLineNumber = startLineNumber;
	}

	public CCMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Must be set before type 9 clicks, because setupNodeTreeMenu reads it.
	 */
	public void setMonitor(CCMonitor monitor) {
		this.monitor = monitor;
	}

}
