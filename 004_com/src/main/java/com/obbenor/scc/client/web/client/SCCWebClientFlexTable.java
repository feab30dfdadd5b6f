/*
 * Shows the rows of a table model as a GWT grid whose header and columns are chosen by an integer
 * table type. The header fills the top rows and data starts at table row 2, so model object i is
 * drawn on row i + 2. Each row checkbox keeps the object's CHECKBOX attribute and the header
 * checkbox in step. A click on a data row selects it and opens a popup menu of actions that depend
 * on the table type. Model events add, redraw or remove single rows without rebuilding the table.
 * Construction must set the type before the header is built, and the header must exist before a
 * model is attached.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.ClickListenerCollection;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusListenerCollection;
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
import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.models.SCCWebClientTableModel;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.SCCWebClientTableUtils;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Custom table for daemon service status data. This custom table has the
 * ability to support all monitor request/response types.
 */
public class SCCWebClientFlexTable extends FlexTable implements
		WebClientTaskConstants, CCWListener, MouseListener, TableListener,
		IsSerializable, Serializable {

	/**
	 * This is declared before the static maps at the end of the class, so it is set before their
	 * static blocks call getLabel; a static field declared after those blocks would still be null
	 * when they run.
	 */
	protected static SCCWebClientProperties cp = SCCWebClientProperties
			.getInstance();

	/**
	 * Registers the table as its own table listener and mouse listener, so cell clicks reach
	 * onCellClicked. The typed constructors all start here.
	 */
	public SCCWebClientFlexTable() {
		super();
		sinkEvents(Event.ONDBLCLICK | Event.ONMOUSEDOWN);
		addTableListener(this);
		addMouseListener(this);
		setWidth("100%");
	}

	public SCCWebClientFlexTable(int type) {
		this();
		this.type = type;
		initTable();
	}

	/**
	 * The server type only affects the statistics columns (type 5). The params map is passed on to
	 * the statistics properties command in the popup menu.
	 */
	public SCCWebClientFlexTable(int type, String serverType, HashMap params) {
		this();
		this.type = type;
		this.serverType = serverType;
		this.params = params;
		initTable();
	}

	/**
	 * The order matters: initTable sets the columns that setModel then uses through fillTable to
	 * lay out the rows.
	 */
	public SCCWebClientFlexTable(SCCWebClientTableModel _model, int type) {
		this();
		this.type = type;
		initTable();
		setModel(_model);
	}

	protected void initTable() {
		setBorderWidth(1);
		setCellPadding(4);
		setCellSpacing(1);
		initHeader();
	}

	/**
	 * Each collection is created on the first add, so a table with no listeners of a kind keeps a
	 * null collection, and the event dispatch checks for that null.
	 */
	public void addClickListener(ClickListener listener) {
		if (clickListeners == null)
			clickListeners = new ClickListenerCollection();
		clickListeners.add(listener);
	}

	public void addFocusListener(FocusListener listener) {
		if (focusListeners == null)
			focusListeners = new FocusListenerCollection();
		focusListeners.add(listener);
	}

	public void addKeyboardListener(KeyboardListener listener) {
		if (keyboardListeners == null)
			keyboardListeners = new KeyboardListenerCollection();
		keyboardListeners.add(listener);
	}

	public void addMouseListener(MouseListener listener) {
		if (mouseListeners == null)
			mouseListeners = new MouseListenerCollection();
		mouseListeners.add(listener);
	}

	public void onBrowserEvent(Event event) {
		DOM.eventGetButton(event);
		// Every event, including mouse down, records the pointer position; onCellClicked later
		// places its popup at this x and y.
		x = DOM.eventGetClientX(event);
		y = DOM.eventGetClientY(event);
		switch (DOM.eventGetType(event)) {
		// Only clicks are passed to FlexTable, which reports the clicked cell to table listeners
		// such as this table's onCellClicked.
		case Event.ONCLICK: {
			super.onBrowserEvent(event);
			break;
		}
		case Event.ONDBLCLICK: {
			if (mouseListeners != null)
				mouseListeners.fireMouseEvent(this, event);
			break;
		}
		case Event.ONKEYDOWN:
		case Event.ONKEYUP:
		case Event.ONKEYPRESS: {
			if (keyboardListeners != null)
				keyboardListeners.fireKeyboardEvent(this, event);
			break;
		}
		case Event.ONFOCUS:
		case Event.ONBLUR: {
			if (focusListeners != null)
				focusListeners.fireFocusEvent(this, event);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Type 8 builds a two-row grouped header and replaces columns with the flat list of leaf tags.
	 * Every other type builds a one-row header from its column list, in which an icon tag shows an
	 * image, nodeTypeIcon shows a blank and the checkbox tag makes the header checkbox.
	 */
	public void initHeader() {
		FlexCellFormatter formatter = getFlexCellFormatter();
		if (type == 8) {
			columns = SCCWebClientTableUtils.getServerStatusColumns();
			Iterator it = columns.iterator();
			ArrayList colList = new ArrayList();
			try {
				int firstRowCell = 0;
				int secondRowCell = 0;
				for (; it.hasNext();) {
					String tag = (String) it.next();
					String[] split = tag.split(",");
					// A tag with no comma is one column whose cell spans both header rows. A tag
					// such as "mem,used,free" puts "mem" on row 0 across two columns, with "used"
					// and "free" under it on row 1. For example,
					// ["iconKey","name","mem,used,free"] gives row 0 cells blank, name and mem,
					// row 1 cells used and free, and columns [iconKey, name, used, free].
					if (split.length == 1) {
						colList.add(tag);
						formatter.setRowSpan(0, firstRowCell, 2);
						if (tag.equals("iconKey")) {
							setText(0, firstRowCell, " ");
						} else {
							setText(0, firstRowCell, cp.getLabel(split[0]));
						}
						++firstRowCell;
					} else {
						formatter
								.setColSpan(0, firstRowCell, split.length - 1);
						setText(0, firstRowCell, cp.getLabel(split[0]));
						++firstRowCell;
						for (int j = 1; j < split.length; j++) {
							try {
								setText(1, secondRowCell, cp.getLabel(split[j]));
								secondRowCell++;
								colList.add(split[j]);
								this.getRowFormatter().setStyleName(1,
										"activityMonitorHeader");
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
				}
				this.getRowFormatter()
						.setStyleName(0, "activityMonitorHeader");
				// The flat list is stored only when the loop finishes. If an exception escapes the
				// loop, columns keeps the unflattened tags from getServerStatusColumns.
				columns = colList;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (type == 2) {
				columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
			} else if (type == 1) {
				columns = SCCWebClientTableUtils.getQueuedMonitorColumns();
			} else if (type == 3) {
				columns = SCCWebClientTableUtils.getAlertsMonitorColumns();
			} else if (type == 4) {
				columns = SCCWebClientTableUtils
						.getHandledAlertsMonitorColumns();
			} else if (type == 5) {
				columns = SCCWebClientTableUtils
						.getStatisticsViewerColumns(serverType);
			} else if (type == 6) {
				columns = SCCWebClientTableUtils.getGisAdapterMonitorColumns();
			} else if (type == 7) {
				columns = SCCWebClientTableUtils
						.getCeDaemonStatusMonitorColumns();
			}

			for (int i = 0; i < columns.size(); i++) {
				String tag = (String) columns.get(i);
				// For these tags the header label is used as the image URL.
				if (tag.endsWith("Icon") && !tag.equals("nodeTypeIcon")) {
					setWidget(0, i, new Image(cp.getLabel((String) columns
							.get(i))));
				} else if (tag.equals("nodeTypeIcon")) {
					setText(0, i, " ");
				} else if (tag.equals(CHECKBOX)) {
					headCheckBox = new CheckBox();
					headCheckBox.addClickListener(getHeaderCheckClickListener());
					setWidget(0, i, headCheckBox);
				} else {
					setText(0, i, cp.getLabel((String) columns.get(i)));
				}
			}
			this.getRowFormatter().setStyleName(0, "activityMonitorHeader");
		}
	}

	/**
	 * Copies the header checkbox state to the checkbox in column 0 of each data row and into the
	 * matching object's CHECKBOX attribute as "true" or "false". Nothing happens when there is no
	 * model or no object list.
	 */
	private ClickListener getHeaderCheckClickListener() {
		return new ClickListener() {

			public void onClick(Widget sender) {
				int rows = getRowCount();
				CheckBox headerCheckBox = (CheckBox) sender;
				ArrayList objects = null;
				if (getModel() != null) {
					objects = getModel().getObjects();
					if (objects != null) {
						// Table row i holds model object i - 2, because data starts below the two
						// header rows.
						for (int i = 2; i < rows; i++) {
							Widget widget = getWidget(i, 0);
							if (widget instanceof CheckBox) {
								boolean headerChecked = headerCheckBox
										.isChecked();
								((CheckBox) widget).setChecked(headerChecked);
								((CCWObject) objects.get(i - 2)).setAttribute(
										CHECKBOX, String.valueOf(headerChecked));
							}
						}
					}
				}
			}

		};
	}

	/**
	 * The row number is fixed when the checkbox is created, and the listener writes the box state
	 * to the object at index row - 2 of the model list.
	 */
	private ClickListener getRowCheckClickListener(
			final CheckBox headerCheckBox, final int row) {
		return new ClickListener() {

			public void onClick(Widget sender) {
				CheckBox rowCheckBox = (CheckBox) sender;
				boolean rowChecked = rowCheckBox.isChecked();
				boolean headerChecked = headerCheckBox.isChecked();
				if (getModel() != null) {
					ArrayList objects = getModel().getObjects();
					if (objects != null) {
						CCWObject object = (CCWObject) objects.get(row - 2);
						object.setAttribute(CHECKBOX, String.valueOf(rowCheckBox.isChecked()));
					}
				}
				// The header only needs to be checked again when the row now differs from it.
				// Unchecking a row under a checked header unchecks the header, and checking a row
				// under an unchecked header may check it.
				if (rowChecked != headerChecked) {
					setHeaderCheckBox(rowChecked);
				}
			}

		};
	}

	/**
	 * An unchecked row always unchecks the header. A checked row checks the header only if no
	 * checkbox in column 0 below the header row is unchecked.
	 */
	private void setHeaderCheckBox(boolean rowChecked) {
		if (headCheckBox != null) {
			if (!rowChecked) {
				headCheckBox.setChecked(rowChecked);
			} else {
				int rows = getRowCount();
				boolean okToChangeHeader = true;
				// The scan starts at row 1 and only looks at cells holding a CheckBox, so header
				// text such as the type 8 second row is skipped.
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
	 * selectedRow stores one less than the table row. For example, a click on table row 3 calls
	 * selectRow(2), and styleRow then styles row 3. The start value -1 means no earlier row needs
	 * its style removed.
	 */
	private void selectRow(int row) {
		styleRow(selectedRow, false);
		styleRow(row, true);
		selectedRow = row;
	}

	/**
	 * Adds or removes the selection style on table row row + 1. Nothing happens for -1 or when
	 * that row is past the end of the table.
	 */
	private void styleRow(int row, boolean selected) {
		if (row != -1 && row + 1 < getRowCount()) {
			if (selected) {
				getRowFormatter().addStyleName(row + 1,
						"sccTable-SelectedRow");
			} else {
				getRowFormatter().removeStyleName(row + 1,
						"sccTable-SelectedRow");
			}
		}
	}

	public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
		if (type == 3 && cell == 0) {
			// Clicks on the first cell of the alerts table are ignored.
			return;
		}
		MenuPopup popup = null;
		// Rows 0 and 1 are header rows, so only data rows select and open a menu. A data row with
		// no object in the model list, or no object list at all, selects but shows no popup.
		if (row > 1) {
			selectRow(row - 1);
			Object o = null;
			ArrayList objects = getModel().getObjects();
			if (objects != null)
				o = objects.get(row - 2);
			if (o instanceof CCWObject) {
				popup = new MenuPopup();
				CCWObject wo = (CCWObject) o;
				MenuBar menu = new MenuBar(true);
				MenuItem props = null;
				// Statistics tables (type 5) get only a statistics properties item. Every other
				// type gets a general properties item, plus extra items chosen by type below.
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
					// Type 3 adds a handle item and a comment item, and type 4 adds only the
					// comment item.
					if (type == 3) {
						MenuItem handle = new MenuItem(
								cp.getLabel("action.deleteAction.name"),
								SCCWebActionCommands.getHandleAlertDialogCommand(
										wo.getAttributes(), popup));
						menu.addItem(handle);
					}

					if (type == 3
							|| type == 4) {
						MenuItem comments = new MenuItem(
								cp.getLabel("action.alertCommentsAction.name"),
								SCCWebActionCommands
										.getNewCommentDialogCommand(wo
												.getAttributes(), popup));
						menu.addItem(comments);
					}

					String propsMenuItemTitle = cp
							.getLabel("action.processProperties.name");
					String propsTitle = cp
							.getLabel("processProperties.title");
					String helpId = null;
					// Type 6 and type 7 each set a help id for the properties dialog, and types 6,
					// 3 and 4 change its titles. Other types use the default labels and no help
					// id.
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
					props = new MenuItem(
							propsMenuItemTitle,
							SCCWebActionCommands.getTableRowPropertiesCommand(
									wo, wo.getNodeId(), wo.getKey(), type,
									popup, propsTitle, helpId));
					menu.addItem(props);
					// The perimeter service item appears only when the row's perimeterserver
					// attribute is not empty, and the adapter configuration item only when the
					// object id is not empty.
					if (type == 6
							&& wo.getAttribute("perimeterserver").length() > 0) {
						MenuItem permService = new MenuItem(
								cp.getLabel("action.perimeterPropsAction.name"),
								SCCWebActionCommands
										.getGisPerimeterServiceDialogCommand(wo
												.getNodeId(), wo
												.getAttribute("perimeterserver"),
												cp
														.getLabel("action.perimeterPropsAction.name"),
												popup));
						menu.addItem(permService);
					}
					if (type == 6
							&& wo.getId().length() > 0) {
						MenuItem permService = new MenuItem(
								cp.getLabel("action.adapterConfAction.name"),
								SCCWebActionCommands
										.getGisAdapterConfigurationDialogCommand(
												wo.getNodeId(), wo.getId(),
												popup));
						menu.addItem(permService);
					}
				}

				// The popup is placed at the pointer position that onBrowserEvent saved for this
				// click.
				popup.setWidget(menu);
				if (sender instanceof Widget)
					popup.setPopupPosition(x, y);
				popup.show();
			}
		}
	}

	/**
	 * The mouse listener methods are empty. The table takes its pointer position from
	 * onBrowserEvent, not from these callbacks.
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

	/**
	 * Returns, in model order, the objects whose CHECKBOX attribute equals "true". A model and a
	 * non-null object list are needed, and null entries are skipped.
	 */
	public ArrayList getCheckedRows() {
		ArrayList items = new ArrayList();
		ArrayList objects = getModel().getObjects();
		Iterator iter = objects.iterator();		
		while (iter.hasNext()) {
			CCWObject object = (CCWObject)iter.next();
			if (object != null && 
					object.getAttribute(CHECKBOX).equals(TRUE)) {
				items.add(object);
			}
		}
		return items;
	}

	public SCCWebClientTableModel getModel() {
		return model;
	}

	/**
	 * The rows are drawn before the table registers for model events, so eventNotify only ever
	 * sees changes that come after this first fill. The model must not be null.
	 */
	public void setModel(SCCWebClientTableModel _model) {
		this.model = _model;
		ArrayList objects = this.model.getObjects();
		fillTable(objects);
		this.model.addListener(this);

	}

	/**
	 * Draws one row per object starting at table row 2, one cell per entry of columns. An empty or
	 * null list leaves only the header, and a type outside 1 to 8 draws nothing. Any Throwable is
	 * caught and ignored, so rows already drawn stay when a later row fails.
	 */
	public void fillTable(ArrayList objects) {
		if (objects == null || objects.size() == 0)
			return;
		try {

			FlexCellFormatter formatter = getFlexCellFormatter();
			if (type == 1
					|| type == 2
					|| type == 3
					|| type == 4
					|| type == 5
					|| type == 6
					|| type == 7
					|| type == 8) {
				CCWObject[] data = new CCWObject[objects.size()];
				for (int i = 0; i < data.length; i++) {
					data[i] = (CCWObject) objects.get(i);
				}
				if (data instanceof CCWObject[]) {
					for (int i = 0; i < data.length; i++) {
						int row = i + 2;
						for (int j = 0; j < columns.size(); j++) {
							String colName = (String) columns.get(j);
							if (colName != null) {
								// The row number shown is the table row, so the first object shows
								// "2".
								if (colName.equals("rowNum")) {
									setText(row, j, String.valueOf(row));
								} else if (colName.indexOf("icon") > -1) {
									setIcon(row, j, data[i]);
								} else if (colName.equals(CHECKBOX)) {
									CheckBox checkBox = new CheckBox();
									checkBox
											.addClickListener(getRowCheckClickListener(
													headCheckBox, row));
									if (data[i].getAttribute(CHECKBOX).equals(
											TRUE)) {
										checkBox.setChecked(true);
									}
									setWidget(row, j, checkBox);
								} else if (colName.equals("activestatus")) {
									if (data[i].getAttribute("activestatus").equals(ACTIVE_STATUS))
										setWidget(row, j, new Image("enabled.gif"));
									else
										setText(row, j, " ");
								} else {
									// A null or blank attribute is written as a single space. The
									// style lookups below then match the written text against the
									// label keys of the color maps.
									String s = data[i].getAttribute(colName);
									if (s == null || s.trim().length() == 0)
										s = " ";
									setText(row, j, s);
									if (colName.equals(ADAPTER_STATUS_COL)) {
										String style = (String)STATUS_COLOR_MAP.get(s);
										if (style != null)
											formatter.setStyleName(row, j, style);
									} else if (colName.equals("perimeterstate")) {
										String style = (String)PERMIMETER_STATUS_COLOR_MAP.get(s);
										if (style != null)
											formatter.setStyleName(row, j, style);										
									} else if (type == 7 
											&& colName.equals("state")) {
										// In daemon tables (type 7), a state with no entry in the
										// map is painted red. For example, a state equal to the
										// "idle" label gets whiteBackground, and any other text
										// gets redBackground.
										String style = (String)DAEMON_STATUS_COLOR_MAP.get(s);
										if (style != null)
											formatter.setStyleName(row, j, style);
										else
											formatter.setStyleName(row, j, myRed);
									}
								}

							}
						}
						//alternating row style
						if (row % 2 == 0) {
							// Even table rows get "activityMonitor" and odd rows get
							// "activityMonitor-odd", so the first data row (row 2) uses the even
							// style.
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
	 * The object's value for the column tag is used as the image URL. A null or empty value gives
	 * a blank text cell.
	 */
	protected void setIcon(int row, int col, CCWObject object) {
		if (object instanceof CCWObject) {
			String colTag = (String) columns.get(col);
			String iconName = object.getAttribute(colTag);
			if (iconName != null && iconName.length() > 0) {
				setWidget(row, col++, new Image(iconName));
				return;
			}
		}
		setText(row, col, " ");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Handles three event types from the model: 1 redraws a changed row, 2 appends a new row, and
	 * 3 removes a row. Objects are matched by id.
	 */
	public void eventNotify(CCWEvent event) {
		if (event == null)
			return;
		CCWObject source = event.getSource();
		CCWObject child = event.getChild();
		// This local name hides the field. Inside the switch, type is the event type and this.type
		// is the table type.
		int type = event.getType();
		switch (type) {
		// The id comes from the child if there is one, otherwise from the source. The row is found
		// by the first object in the model list with an equal non-null id.
		case 1: {
			if (child == null && source == null)
				return;
			String id = "";
			if (child != null) {
				id = child.getId();
			} else if (source != null) {
				id = source.getId();
			}
			ArrayList l = getModel().getObjects();
			CCWObject chgobject = null;
			int chgrow = -1;
			for (int i = 0; i < l.size(); i++) {
				Object o = l.get(i);
				if (o instanceof CCWObject) {
					CCWObject wo = (CCWObject) o;
					String _id = wo.getId();
					if (id != null && _id != null && id.equals(_id)) {
						chgobject = wo;
						chgrow = i + 2;
						break;
					}
				}
			}
			// The cells are redrawn from the object already in the model list, not from the
			// event's objects. The row stripe style is left as it was.
			if (chgobject != null && chgrow > -1) {
				l.set(chgrow - 2, chgobject);
				getRowCount();
				for (int j = 0; j < columns.size(); j++) {
					String colName = (String) columns.get(j);
					if (colName != null) {
						if (colName.equals("rowNum")) {
							setText(chgrow, j, String.valueOf(chgrow));
						} else if (colName.indexOf("icon") > -1) {
							setIcon(chgrow, j, chgobject);
						} else if (colName.equals(CHECKBOX)) {
							CheckBox checkBox = new CheckBox();
							checkBox
									.addClickListener(getRowCheckClickListener(
											headCheckBox, chgrow));
							if (chgobject.getAttribute(CHECKBOX).equals(TRUE)) {
								checkBox.setChecked(true);
							}
							setWidget(chgrow, j, checkBox);
							setHeaderCheckBox(checkBox.isChecked());
						} else if (colName.equals("activestatus")) {
							if (chgobject.getAttribute("activestatus").equals(ACTIVE_STATUS))
								setWidget(chgrow, j, new Image("enabled.gif"));
							else
								setText(chgrow, j, " ");
						} else {
							String s = chgobject.getAttribute(colName);
							if (s == null || s.trim().length() == 0)
								s = " ";
							setText(chgrow, j, s);
							if (colName.equals(ADAPTER_STATUS_COL)) {
								String style = (String)STATUS_COLOR_MAP.get(s);
								if (style != null)
									getCellFormatter().setStyleName(chgrow, j, style);
							} else if (colName.equals("perimeterstate")) {
								String style = (String)PERMIMETER_STATUS_COLOR_MAP.get(s);
								if (style != null)
									getCellFormatter().setStyleName(chgrow, j, style);										
							} else if (this.type == 7 
										&& colName.equals("state")) {
								String style = (String)DAEMON_STATUS_COLOR_MAP.get(s);
								if (style != null)
									getCellFormatter().setStyleName(chgrow, j, style);
								else
									getCellFormatter().setStyleName(chgrow, j, myRed);
							}
						}
					}
				}
			}
		}
			break;
		// The new row goes at index getRowCount(), the first free row. For example, with two
		// header rows and three data rows, rows is 5, the new row is 5 with the odd style, and the
		// child is added at list index 3, which keeps row = index + 2.
		case 2: {
			// get the new object out of the event and add it to the table
			if (child == null)
				return;
			FlexCellFormatter formatter = getFlexCellFormatter();
			int rows = getRowCount();
			int newsize = rows + 1;
			for (int j = 0; j < columns.size(); j++) {
				String colName = (String) columns.get(j);
				if (colName != null) {
					if (colName.equals("rowNum")) {
						setText(rows, j, String.valueOf(rows));
					} else if (colName.endsWith("Icon")) {
						setIcon(rows, j, child);
					} else if (colName.equals(CHECKBOX)) {
						CheckBox checkBox = new CheckBox();
						checkBox.addClickListener(getRowCheckClickListener(
								headCheckBox, rows));
						if (child.getAttribute(CHECKBOX).equals(TRUE)) {
							checkBox.setChecked(true);

						}
						setWidget(rows, j, checkBox);
					} else if (colName.equals("activestatus")) {
						if (child.getAttribute("activestatus").equals(ACTIVE_STATUS))
							setWidget(rows, j, new Image("enabled.gif"));
						else
							setText(rows, j, " ");
					} else {
						String s = child.getAttribute(colName);
						if (s == null || s.trim().length() == 0)
							s = " ";
						setText(rows, j, s);
						if (colName.equals(ADAPTER_STATUS_COL)) {
							String style = (String)STATUS_COLOR_MAP.get(s);
							if (style != null)
								formatter.setStyleName(rows, j, style);
						} else if (colName.equals("perimeterstate")) {
							String style = (String)PERMIMETER_STATUS_COLOR_MAP.get(s);
							if (style != null)
								formatter.setStyleName(rows, j, style);										
						} else if (this.type == 7 
								&& colName.equals("state")) {
							String style = (String)DAEMON_STATUS_COLOR_MAP.get(s);
							if (style != null)
								formatter.setStyleName(rows, j, style);
							else
								formatter.setStyleName(rows, j, myRed);
						}
					}
				}
			}
			// The child is appended to the model list only after its cells are drawn, so the list
			// index and the table row stay in step.
			getModel().getObjects().add(child);
			//alternating row style
			if (rows % 2 == 0) {
				getRowFormatter().setStyleName(rows, "activityMonitor");
			} else {
				getRowFormatter().setStyleName(rows, "activityMonitor-odd");
			}
			// A new row always unchecks the header checkbox, even when the new row itself is
			// checked.
			setHeaderCheckBox(false);
		}
			break;
		// Removes both the model entry and the table row of the first object whose id equals the
		// child's id. The table row is removed only when it exists, that is when it is below
		// getRowCount().
		case 3: {
			if (child == null)
				return;
			String id = child.getId();
			ArrayList l = getModel().getObjects();
			CCWObject remobject = null;
			int remrow = -1;
			for (int i = 0; i < l.size(); i++) {
				Object o = l.get(i);
				if (o instanceof CCWObject) {
					CCWObject wo = (CCWObject) o;
					String _id = wo.getId();
					if (id != null && _id != null && id.equals(_id)) {
						remobject = wo;
						remrow = i + 2;
						break;
					}
				}
			}
			int rows = getRowCount();
			if (remobject != null && remrow > -1 && remrow < rows) {
				l.remove(remobject);
				removeRow(remrow);
			}
			// Restripes the data rows below the two header rows after a removal. The bound uses the
			// row count taken before the removal.
			for (int i = 2; i < rows - 1; i++) {
				if (i % 2 == 0) {
					getRowFormatter().setStyleName(i, "activityMonitor");
				} else {
					getRowFormatter().setStyleName(i, "activityMonitor-odd");
				}
			}
		}
			break;
		}
	}

	/**
	 * Created by initHeader only when the columns include the checkbox tag. It is transient, so it
	 * is not part of the serialized state.
	 */
	private transient CheckBox headCheckBox;

	/**
	 * The table type, from 1 to 8, which chooses the header layout, the columns and the popup menu
	 * items.
	 */
	int type;

	/**
	 * The leaf column tags, with the position of each tag equal to its table column. For type 8
	 * this is the flattened list built by initHeader.
	 */
	ArrayList columns;

	transient SCCWebClientTableModel model;

	String serverType;

	private ClickListenerCollection clickListeners;

	private FocusListenerCollection focusListeners;

	private KeyboardListenerCollection keyboardListeners;

	private MouseListenerCollection mouseListeners;

	private int startIndex;

	/**
	 * One less than the selected table row, or -1 when no row is selected, as used by selectRow
	 * and styleRow.
	 */
	private int selectedRow = -1;

	private HashMap params;

	/**
	 * The column tag for checkbox columns, which is also the name of the object attribute holding
	 * "true" or "false".
	 */
	public static final String CHECKBOX = "_checkbox";

	public static final String TRUE = "true";

	public static final String ENABLED_IMAGE = "enabled.gif";

	public static final String ACTIVE_STATUS = "1";
	public static final String ADAPTER_STATUS_COL = "_adapterstatus";

	private static final String myRed = "redBackground";

	private static final String myYellow = "yellowBackground";

	private static final String myGreen = "greenBackground";

	private static final String myWhite = "whiteBackground";
	
	/**
	 * Maps a displayed adapter status label to a cell style. The keys are localized label texts,
	 * so a cell is colored only when its text equals the label exactly.
	 */
	public static final Map STATUS_COLOR_MAP = new HashMap();
	static {
		STATUS_COLOR_MAP.put(cp.getLabel("startingup"), myGreen);
		STATUS_COLOR_MAP.put(cp.getLabel("shuttingdown"), myYellow);
		STATUS_COLOR_MAP.put(cp.getLabel("shutdown"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("stopped"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("couldntstart"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("couldntstop"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("idle"), myWhite);
		STATUS_COLOR_MAP.put(cp.getLabel("dash"), myWhite);
	};
	
	/**
	 * Only the idle and dash states are mapped here. In daemon tables every other state text falls
	 * back to red in fillTable and eventNotify.
	 */
	public static final Map DAEMON_STATUS_COLOR_MAP = new HashMap();
	static {
		DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("idle"), myWhite);
		DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("dash"), myWhite);
	}
	
	public static final Map PERMIMETER_STATUS_COLOR_MAP = new HashMap();
	static {
		PERMIMETER_STATUS_COLOR_MAP.put(cp.getLabel("disconnected"), myRed);
	}

	/**
	 * The client coordinates of the last browser event, used to place the row popup.
	 */
	int x, y;

}
