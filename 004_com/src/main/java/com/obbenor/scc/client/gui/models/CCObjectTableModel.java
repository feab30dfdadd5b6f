/*
 * Backs a Swing JTable with an array of CCObject rows. The columns come from the resource key
 * "<tableName>.columns", and each heading from "<tableName>.columnHeading.<tag>". Rows arrive in
 * bulk through setObjectList, one at a time through addRow and deleteRow, or as CCEvents from a
 * CCOrderedList that executeEventNotify routes to onChanged, onChildAdded and onChildDeleted
 * before restoring the table's selection by object identity. With a comparator set, every insert
 * and event re-sorts the array; without one, new rows go on top. getValueAt chooses a rendering
 * from each column tag: row number, yes/no text, an icon from getIconNameAt, a time-zone-adjusted
 * date or the raw attribute.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.rule.ActionListingFilterView;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCMessage;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCSla;
import com.obbenor.scc.client.proxy.CCSlaCalendar;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Rows are the entries of objects, so row N is objects[N]. Every add, delete and sort replaces
 * that array rather than editing it in place.
 */
public class CCObjectTableModel
  extends AbstractTableModel implements CCUserPrefTable, CCListener, Constants {

  private static final Logger logger = Logger.Factory.getLogger(CCObjectTableModel.class);
  public static final String NEWLINE = System.getProperty("line.separator");

  /**
   * While false, addRow, addAllRows, deleteRow and deleteAllRows fire no events. setObjectList
   * clears it for a bulk load and sets it again in its finally block, so the table sees one full
   * change instead of one event per row.
   */
  boolean bNotifications = true;
  static ResourcesFactory factory = ResourcesFactory.getInstance();
  /**
   * Prefix of the progress text shown by setObjectList; the row index is appended after a space.
   */
  private final static String FILTER_ROW_MESSAGE = factory.getMessageString("msg.filtering.filterOnRow");
  private static final String FILTERING_MESSAGE = factory.getString("msg.filtering.filtering");
  private static final String CLEAR_FILTERING_MESSAGE = factory.getString("msg.filtering.clearFiltering");
  /**
   * Column headings compared in getValueAt; a column whose heading matches either one has its raw
   * value converted with utc2preference plus the time-zone detail.
   */
  private static String heading = factory.getString("table.stats.columnHeading.LOG_DATE_TIME");
  private static String heading1 = factory.getString("table.ceStats.columnHeading.LOG_DATE_TIME");
  /**
   * Row cap enforced only by addRow, which evicts the last row once the cap is reached; the
   * default is effectively no limit.
   */
  int maxRows = Integer.MAX_VALUE;
  String tableName;
  /**
   * colTags keeps the resource spelling and is used for attribute lookups; colTagsUpper holds the
   * same tags upper-cased for the type dispatch in getValueAt.
   */
  protected String[] colTags = new String[0], colTagsUpper = new String[0];
  String[] colHeadings = new String[0];
  /**
   * Source list this model is registered on as a listener; it stays null for models built from a
   * table name alone, including clones.
   */
  CCOrderedList orderedList = null;
  protected ImageLoader imLoader = ImageLoader.getInstance();
  protected CCObject objects[] = CCObject.EMPTY_OBJECT_ARRAY;
  /**
   * Optional; when set, it is used to save and restore the selection around changes and to pick
   * the selected-row icon variants.
   */
  JTable table = null;
  /**
   * When non-null, addRow and every event keep objects in this comparator's order; when null,
   * insertion order with newest first.
   */
  Comparator comparator = null;
  public static String[] dateFormats = { "yyyy/MM/dd  HH:mm:ss.SSS" };
  private String dateFormat = "yyyy/MM/dd";
  DateTimePreference pref = DateTimePreference.getInstance();
  /**
   * Formats only the two dates of the lastExplorerRange column, using the day-level pattern above.
   */
  private SimpleDateFormat disformat = new SimpleDateFormat(dateFormat);
  
  /**
   * When clone is true, the ROWNUM column counts from cloneRowStart + 1 instead of 1.
   */
  boolean clone = false;
  int cloneRowStart = 0;
   
  /**
   * Sets up columns from the name, subscribes to the list for later events, then loads the list's
   * current objects through setObjectList so shouldAdd and sorting apply to them.
   */
  public CCObjectTableModel(String tableName, CCOrderedList orderedList) {
    this(tableName);
    assert orderedList != null;
    this.orderedList = orderedList;
    orderedList.addListener(this);
    setObjectList(orderedList.getObjectArray());
  }

public CCObjectTableModel(String tableName) {
    super();
    assert tableName != null;
    this.tableName = tableName;

    // A missing or empty resource list leaves the model with zero columns when assertions are off.
    String key = tableName + ".columns";
    this.colTags = factory.getStrings(key);

    assert colTags.length > 0 : "Table columns not defined in resource properties file. key=" + key;
    colTagsUpper = new String[colTags.length];
    colHeadings = new String[colTags.length];

    // Headings are chosen by the first rule that fills them: empty tag gives "", ROWNUM gives "#",
    // any tag ending in ICON except ENABLEDICON gives an empty heading, and anything else falls
    // back to the resource lookup below.
    for (int i = 0; i < colTags.length; i++) {
      colHeadings[i] = null;
      String colTag = colTags[i].toUpperCase();
      colTagsUpper[i] = colTag;

     
      if (colTag.equals("")) {
        colHeadings[i] = "";
      }
      
      if (colTag.equals("ROWNUM")) {
        colHeadings[i] = "#";
      }
      
      // ENABLEDICON is excluded so that column keeps a resource-defined heading while other icon
      // columns stay unlabelled.
      if (colTag.endsWith("ICON") && ! colTag.equals("ENABLEDICON")) {
        colHeadings[i] = "";
      }

      if (colHeadings[i] == null) {
        colHeadings[i] = factory.getString(tableName + ".columnHeading." + colTags[i]);
      }
    }
  }

  /**
   * Builds a new model for the same table name whose getColumnClass lets the JTable pick
   * renderers: Icon for icon-like tags, Integer for tags ending in NUM, otherwise the class of row
   * 0's value. The copy is not registered on the ordered list, so it gets no later events.
   */
  public Object clone() {
    CCObjectTableModel cc = null;

    cc = new CCObjectTableModel(this.tableName) {
      public Class getColumnClass(int col) {
        Class colClass = String.class;
        try {
          // Out-of-range columns report String instead of throwing.
          if (col < 0 || col >= colTags.length) {
            return colClass;
          }

          String colTag = colTagsUpper[col];
          if (colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") ||
              colTag.equalsIgnoreCase("FROMNETMAP") || colTag.equalsIgnoreCase("FROMSTATS")) {
            colClass = Icon.class;
          } else if (colTag.endsWith("NUM")) {
            colClass = Integer.class;
          } else {
            // On an empty model getValueAt returns null here, which gives String.
            Object object = getValueAt(0, col);
            colClass = object != null ? object.getClass() : String.class;
          }
        }
        catch (Exception ex) {
        }
        return colClass;
      }
    };
    // The rows pass through setObjectList, so shouldAdd filters them again. The copy has no
    // comparator, so each addRow puts its object on top. For example, [A, B, C] comes out as [C,
    // B, A].
    cc.setObjectList(this.getObjects());
    // Switches ROWNUM numbering to the cloneRowStart offset.
    cc.setClone(true);
    return cc;
  }

  public void setTable(JTable table) {
    this.table = table;
  }

  /**
   * Passing null stops future sorting but leaves the current row order as it is.
   */
  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
    if (comparator == null) {
      return;
    }
    sort();
  }

  /**
   * Captures the selected objects, sorts, fires a full table change, then reselects the same
   * objects at their new rows. It fires even while bNotifications is false.
   */
  public void sort() {
    if (comparator == null) {
      return;
    }

    // Remember any selected objects.
    int selectedRow = -1;
    CCObject selectedObject = null;
    int[] selectedRows = new int[0];
    CCObject[] selectedObjects = null;
    if (table != null) {
      selectedRows = table.getSelectedRows();
      if (selectedRows != null) {
        selectedObjects = new CCObject[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
          selectedObjects[i] = getObject(selectedRows[i]);
        }
      }
    }

    // The list is a view over the objects array, so sorting it reorders that array; toArray then
    // yields the array kept as the new backing store.
    List list = Arrays.asList(objects);
    Collections.sort(list.subList(0, list.size()), comparator);
    objects = (CCObject[]) list.toArray(CCObject.EMPTY_OBJECT_ARRAY);
    // Fired before reselecting so the selection is applied to the table's reordered rows.
    fireTableChanged(new TableModelEvent(this));

    // Reselect any objects.
    if ( (table != null) && (selectedObjects != null)) {
      for (int i = 0; i < selectedObjects.length; i++) {
        // Rows are found again by identity, so each selected object is reselected wherever it
        // moved.
        int selection = getRowNumber(selectedObjects[i]);
        table.addRowSelectionInterval(selection, selection);
      }
    }
  }

  /**
   * Returns null for any index outside the rows, including the -1 from getRowNumber, so callers
   * can chain the two without a range check.
   */
  public CCObject getObject(int row) {
    if ( (row >= 0) && (row < objects.length)) {
      return objects[row];
    }
    return null;
  }

  /**
   * Only later addRow calls honour the new cap; rows already above it are not trimmed here.
   */
  public void setMaxRows(int maxRows) {
    assert maxRows > 0;
    this.maxRows = maxRows;
  }

  /**
   * Filter hook for subclasses, called by setObjectList and onChildAdded; this base version
   * accepts every object.
   */
  public boolean shouldAdd(CCObject object) {
    return true;
  }

  public void setObjectList(CCObject[] objects) {
	  setObjectList(objects, null);
  }
  /**
   * Replaces all rows. Null entries and objects rejected by shouldAdd are skipped. An input
   * holding the same instance twice keeps it once, because addRow ignores duplicates. A null array
   * gives an empty model.
   */
  public void setObjectList(CCObject[] ob, GUITask task) {

    try {
      bNotifications = false;
      // Emptied first so that addRow's duplicate check and row cap apply only to the incoming
      // objects.
      objects = CCObject.EMPTY_OBJECT_ARRAY;
      ArrayList list = new ArrayList();
      
      for (int i = 0; ob != null && i < ob.length; i++) {
        CCObject object = ob[i]; 
        if(task != null)
        	task.setMessage(FILTER_ROW_MESSAGE + " " + i);
        if (object != null && shouldAdd(object)) {
          addRow(object);
        }
      }

      // Sorts once after all inserts rather than per row; this does nothing when there is no
      // comparator.
      sort();
    }
    finally {
      bNotifications = true;
      fireTableChanged(new TableModelEvent(this));
    }
  }

  /**
   * Packs this model and the objects into a map under "model" and "objects" and hands them to
   * GUITaskManager with the main window. The filtered flag only chooses between the "guifilter"
   * and "guifilterClearing" titles.
   */
  public void setObjectListInBackGround(CCObject[] objects, boolean filtered) {
	    HashMap param = new HashMap();
	    param.put("model", this);
	    param.put("objects", objects);
	    String title = filtered?"guifilter":"guifilterClearing";
	    GUITask task = new GUITask();
	    GUITaskManager m = new GUITaskManager(0);
	    m.runProgressBarTask(ControlCenterMain.getMainApp(), 16, param, title);
	}

  //--------------------------------
  // CCListener methods

  public void onChildAdded(CCObject parent, CCObject child) {
    if (shouldAdd(child)) {
      addRow(child);
    }
  }

  /**
   * A child not in the table gives row -1, which deleteRow ignores.
   */
  public void onChildDeleted(CCObject parent, CCObject child) {
    deleteRow(getRowNumber(child));
  }

  /**
   * Looks up the parent (event source), not the child. The row found, or -1, tells
   * executeEventNotify whether to fire a single-row or full change.
   */
  public int onChanged(CCObject parent, CCObject child) {
    return getRowNumber(parent);
  }

  //--------------------------------

  public Icon getIconValueAt(int row, int col) {
    String iconName = getIconNameAt(row, col);
    if ( (iconName != null) && (iconName.length() > 1)) {
      ImageIcon icon = imLoader.getImageIcon(factory.getString(iconName));
      return icon;
    }
    return null;
  }
  
  /**
   * Returns a resource key, not an icon. The column tag is matched exactly, case included. Most
   * branches leave the default "" when the row's type does not fit.
   */
  public String getIconNameAt(int row, int col) {
    String iconName = "";
    String colTag = col < colTags.length ? colTags[col] : "";
    CCObject object = getObject(row);

    // General icon stuff
    if (colTag.equals("enabledIcon") || colTag.equals("activestatus")) {
      // && binds tighter than ||, so this is true for a non-null enabled object, or for any CCNode
      // whose license is enabled.
      if ( (object != null) && object.isEnabled() || (object instanceof CCNode && ((CCNode)object).isLicenseEnabled()) ) {

        iconName = "enabledIcon";
        // The selected row gets a different key so its icon can differ under the selection
        // highlight.
        if (table != null && table.getSelectedRow() == row) {
          iconName = "selectedEnabledIcon";
        }
      }
    }
    else if (colTag.equals("fromNetmap")) {
      if (object instanceof CCNodeObject) {
        CCNodeObject node = (CCNodeObject) object;
        String fromNetmap = node.getAttribute("fromNetmap");
        if (fromNetmap != null && fromNetmap.equals("true")) {
          iconName = "enabledIcon";
          if (table != null && table.getSelectedRow() == row) {
            iconName = "selectedEnabledIcon";
          }
        }
      }
    }
    else if (colTag.equals("fromStats")) {
      if (object instanceof CCNodeObject) {
        CCNodeObject node = (CCNodeObject) object;
        String fromStats = node.getAttribute("fromStats");
        if (fromStats != null && fromStats.equals("true")) {
          iconName = "enabledIcon";
          if (table != null && table.getSelectedRow() == row) {
            iconName = "selectedEnabledIcon";
          }
        }
      }
    }
    else if (colTag.equals("alertIcon")) {
      if (object != null) {
        iconName = object.getAlertIconName();
      }
    }
    
    else if (colTag.equals("slaIcon")){
      if(object !=null){
        iconName = object.getSlaAlertIconName();
      }
    }
    else if (colTag.equals("managedIcon")) {
      if (object instanceof CCNodeObject) {
        iconName = ((CCNodeObject) object).getManagedNodeIconKey();
      }
    }
    else if (colTag.equals("nodeIcon")) {
      // These checks are not exclusive; a later matching type overwrites an earlier result, so the
      // CCNode check wins last.
      if (object instanceof CCServerHealth) {
        iconName = ( ( (CCNode) ( (CCServerHealth) object).getParent()).getIconKey());
      }
      if (object instanceof CCNodeObject) {
        iconName = ((CCNodeObject) object).getIconKey();
      }
      if (object instanceof CCProcess) {
        iconName = ( ( (CCProcess) object).getNode().getIconKey());
      }
      if (object instanceof CCNode) {
        iconName = ((CCNode) object).getIconKey();
      }
    }
    else if (colTag.equals("editableIcon")) {
      // This is for table models where rows can be edited
      CCUser user = ControlCenterProxy.getInstance().getUser();
      boolean canManage = false;
      // Starts true, so types that set only canManage (reports, roles, users) depend on canManage
      // alone.
      boolean hasPermission = true;
      if (object instanceof CCRule) {
        canManage = user.canManage("rules", object);
        // For restricted users the rule's own restriction flag replaces the default permission.
        if (user.isRestricted()) {
    		hasPermission = ((CCRule) object).isRuleRestricted();
    	}

        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCDvg) {
        canManage = user.canManage("dvgs", object);
        if (user.isRestricted()) {
    		hasPermission = ((CCDvg) object).isDvgRestricted();
    	}
        // For users restricted by data visibility group, the group's name must equal one of the
        // role's group ids; a null name matches only a null entry.
        if (hasPermission && user.isDvgRestricted()){
        	String dvgName =((CCDvg) object).getName();
        	String[]roledvgs=user.getRole().getDataVisibilityGroupIds();
        	boolean found=false;
        	
        	if (roledvgs!=null){
	        	for (int i=0;i<roledvgs.length;i++){
	        		if(dvgName == null ? roledvgs[i] == null : dvgName.equals(roledvgs[i])){
	        			found=true;
	        			break;
	        		}
	        	}
        	}
        	if (!found){
        		hasPermission=false;
        	}
        }
      }  
      else if (object instanceof CCMetadataRule) {
        canManage = user.canManage("rules", object);
        if (user.isRestricted()) {
    		hasPermission = ((CCMetadataRule) object).isRuleRestricted();
    	}
        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCAction) {
        canManage = user.canManage("actions", object);
        // The no-op action is never editable, even with full permission.
        hasPermission = object.hasPermission(user.getRoleId()) && !object.getId().equals(ActionListingFilterView.NO_OP_ACTIONID);
        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCMetadataAction) {
        canManage = user.canManage("actions", object);
        hasPermission = object.hasPermission(user.getRoleId());
        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCRuleSchedule) {
        canManage = user.canManage("rules", object);
        hasPermission = object.hasPermission(user.getRoleId());
        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      } 
      else if (object instanceof CCSlaSchedule){
          canManage = user.canManage("slcs", object);
          hasPermission = object.hasPermission(user.getRoleId());
          hasPermission = hasPermission && object.hasPermissionToSubObjects();
      } 
      else if (object instanceof CCMessageList) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermission(user.getRoleId());
      }
      else if (object instanceof CCWorkflowSlcGroup) {
        // Simple SLC groups need management rights on slcs, rules, calendars and actions together;
        // other workflow groups need slcs only.
        if (object.isSimpleSLC()) {
          canManage = user.canManage("slcs", object) &&
              user.canManage("rules") && user.canManage("calendars") &&
              user.canManage("actions");
        }
        else {
          canManage = user.canManage("slcs", object);
        }
        hasPermission = object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCMessage) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermission(user.getRoleId());
      }
      else if (object instanceof CCSlaCalendar) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermission(user.getRoleId());
      }
      else if (object instanceof CCCalendar) {
        canManage = user.canManage("calendars", object);
        hasPermission = object.hasPermission(user.getRoleId());
      }
      else if (object instanceof CCSla) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermissionToSubObjects();
      } 
      else if (object instanceof CCSlaGroup) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermissionToSubObjects();
      } 
      else if (object instanceof CCSlaWildCardGroup) {
        canManage = user.canManage("slcs", object);
        hasPermission = object.hasPermissionToSubObjects();
      } 
      else if (object instanceof CCReportObject) {
        canManage = user.canManage("reports", object);
      } 
      else if (object instanceof CCRole) {
        canManage = user.canManage("roles", object);
      } 
      else if (object instanceof CCUser) {
        canManage = user.canManage("users", object);
      } 
      else if (object instanceof CCReportSchedule) {
        canManage = user.canManage("reports", object);
        hasPermission = object.hasPermission(user.getRoleId());
        hasPermission = hasPermission && object.hasPermissionToSubObjects();
      }
      else if (object instanceof CCEmailList) {
        canManage = user.canManage("emailLists", object);
        hasPermission = object.hasPermission(user.getRoleId());
      }
      else if (object instanceof CCScheduledReport) {
        canManage = user.canManage("scheduledReportGroup", object);
        hasPermission = object.hasPermissionToSubObjects();
      }    
     
      // Outside the table.simpleSlcGroup table, simple-SLC objects stay read-only even when the
      // user could manage them.
      if (canManage && hasPermission &&
          (
              (tableName.equals(("table.simpleSlcGroup")) || // allow everyone in table.simpleSlcGroup
                  !(object instanceof CCObject) ||
                  !object.isSimpleSLC()) // elsewhere simple SLC objects are read-only
              )) {
        object.setReadOnly(false);
      }
      else {
        object.setReadOnly(true);
      }

      // The icon follows the flag just written, so the table display and the object's read-only
      // state agree.
      if (!object.getReadOnly()) {
        iconName = "icon.editable";
      }
      else {
        iconName = "";
      }
    }
    else if (colTag.equals("scheduleIcon")) {
      if (object instanceof CCRule) {
        iconName = ( ( (CCRule) object).getScheduleIconKey());
      } else if (object instanceof CCMetadataRule) {
          iconName = ( ( (CCMetadataRule) object).getScheduleIconKey());
      } else if (object instanceof CCSlaGroup) {
        iconName = ( ( (CCSlaGroup) object).getScheduleIconKey());
      } else if (object instanceof CCSlaWildCardGroup) {
          iconName = ( ((CCSlaWildCardGroup) object).getScheduleIconKey());
      } else if (object instanceof CCWorkflowSlcGroup) {
        iconName = ( ( (CCWorkflowSlcGroup) object).getScheduleIconKey());
      }
      // Checked on its own after the if-else chain, so a scheduled report's key replaces any
      // earlier result.
      if (object instanceof CCScheduledReport) {
        iconName = ( ( (CCScheduledReport) object).getScheduleIconKey());
      }
      
    }
    else if (colTag.equals("nodeTypeIcon")) {
      if (object instanceof CCServerHealth && ( (CCServerHealth) object).getParent() != null) {
        iconName = ( ( (CCNode) ( (CCServerHealth) object).getParent()).getTypeIconKey());
      }
      if (object instanceof CCProcess) {
        
        
        // A process whose _type starts with "fileagent" shows a fixed key regardless of its node.
        if (object.getAttribute("_type") != null && object.getAttribute("_type").startsWith("fileagent") ) {
          iconName = "icon.fa_node_running";
        } else if (((CCProcess) object).getNode() != null) {         
          iconName = ((CCProcess) object).getNode().getTypeIconKey();
        }
      }
      if (object instanceof CCAlert) {
        CCAlert alertObj = (CCAlert)object;
        if(alertObj.getNode() != null)
            iconName = ( alertObj.getNode().getTypeIconKey());
      }
      if (object instanceof CCNode) {
        iconName = ( (CCNode) object).getTypeIconKey();
      }
      if (object instanceof CCNode.CCNodeWithGroupInfo) {
        iconName = ( (CCNode.CCNodeWithGroupInfo) object).getObject().getTypeIconKey();
      }
    }
    else if (colTag.equals("isBP")) {
      if (object instanceof CCProcess) {
        Object isBP = object.getAttribute("isBP");
        // Matches "true" in any case; any other value, or a missing attribute, leaves no icon.
        if((isBP != null) && (isBP.toString().equalsIgnoreCase("true"))) {
          iconName = "enabledIcon";
        }
      }
    }
    else if (colTag.equals("isTLS") || colTag.equals("isSSL")) {
      if (object instanceof CCSecurePlusCipherSuite) {
        // The attribute read is named by the tag itself, so isTLS and isSSL share this branch.
        Object isTlsOrSSL = object.getAttribute(colTag);
        if((isTlsOrSSL != null) && (isTlsOrSSL.toString().equalsIgnoreCase("true"))) {
          iconName = "enabledIcon";
        }
      }
    }
    else if (colTag.equals("chainIcon")) {
      if (object instanceof CCRule) {
        iconName = ( ( (CCRule) object).getChainIconKey());
      }
    }
    // Applies after every branch: any column whose attribute parses as true, in any case, shows
    // the enabled icon and overrides the key chosen above.
    Object val = object.getAttribute(colTag);
    if(val != null && Boolean.parseBoolean(val.toString()))
        iconName = "enabledIcon";
    return iconName;
  }

  /**
   * Returns the stored attribute string as is, with no time-zone conversion, unlike the dateTime
   * handling in getValueAt.
   */
  public String getDateValueAt(int row, int col) {
    return objects[row].getAttribute(colTags[col]);
  }

  /**
   * Ignores an object already present by identity. Otherwise it either puts the object on top or
   * re-sorts the array with it, firing INSERT or a full change when notifications are on.
   */
  public void addRow(CCObject object) {
    if (getRowNumber(object) != -1) {
      return;
    }

    // Confirm we meet our row limit.
    if (objects.length >= maxRows) {
      deleteRow(objects.length - 1);
    }

    if (comparator == null) {
      // Make room for new object
      CCObject newObjects[] = new CCObject[objects.length + 1];

      // Push all elements down one spot.
      newObjects[0] = object;
      // Copies old row i-1 into slot i, shifting every existing row down by one.
      for (int i = 1; i < newObjects.length; i++) {
        newObjects[i] = objects[i - 1];
      }

      objects = newObjects;
      if (bNotifications) {
        // Announces a single inserted row at index 0.
        TableModelEvent tme = new TableModelEvent(this, 0, 0, TableModelEvent.
                                                  ALL_COLUMNS, TableModelEvent.INSERT);
        fireTableChanged(tme);
      }
    }
    else {
      // Maintain objects in sort order after insertion.

      // Copy objects to an array list
      ArrayList list = new ArrayList();
      // contains below compares with equals, which may match more than the identity test used by
      // getRowNumber, so an equal object can be skipped here.
      for (int i = 0; i < objects.length; i++) {
        list.add(objects[i]);
      }

      // Add new object to the array list
      if (! list.contains(object))
        list.add(object);

      // Sort the array list
      Collections.sort(list.subList(0, list.size()), comparator);

      // Copy the array list to the objects array
      objects = (CCObject[]) list.toArray(CCObject.EMPTY_OBJECT_ARRAY);

      // Notify components that data has changed
      if (bNotifications) {
        // A full change is fired because the new object may land at any index after sorting.
        fireTableChanged(new TableModelEvent(this));
      }
    }
  }

  /**
   * Takes the caller's array itself as the rows, with no shouldAdd filter, duplicate check, row
   * cap or sorting.
   */
  public void addAllRows(CCObject[] newObjects) {
    objects = newObjects;
    if (bNotifications) {
      fireTableDataChanged();
    }
  }

  public void deleteRow(CCObject object) {
    deleteRow(getRowNumber(object));
  }

  /**
   * Out-of-range rows, including -1, are ignored. Otherwise it builds an array one shorter that
   * skips the removed index.
   */
  public void deleteRow(int row) {
    if ( (row < 0) || (row >= objects.length)) {
      return;
    }

    // Push all elements forward one spot to remove Object.
    int rowNum = 0;
    CCObject newObjects[] = new CCObject[objects.length - 1];
    for (int i = 0; i < objects.length; i++) {
      if (i != row) {
        newObjects[rowNum++] = objects[i];
      }
    }
    objects = newObjects;
    if (bNotifications) {
      // In this constructor, -1 as the column means ALL_COLUMNS and -1 as the type means DELETE,
      // so this announces removal of one row.
      TableModelEvent tme = new TableModelEvent(this, row, row, -1, -1);
      fireTableChanged(tme);
    }
  }

  public void deleteAllRows() {
    objects = new CCObject[0];
    if (bNotifications) {
      fireTableDataChanged();
    }
  }

  /**
   * Updates only when the incoming object is the very instance already shown, because rows are
   * found by identity. It copies the attributes onto the shown row and fires no table event.
   */
  public void changeRow(CCObject object) {
    if (object == null) {
      return;
    }

    CCObject curObject = getObject(getRowNumber(object));
    if (curObject != null) {
      curObject.setAttributes(object.getAttributes());

      // Carry the existing alerts over to the incoming process.
      if (curObject instanceof CCProcess) {
        // Copies the current process's alerts onto the incoming process object.
        CCProcess curProcess = (CCProcess) curObject;
        CCProcess process = (CCProcess) object;
        CCAlert[] alerts = curProcess.getAlerts();
        process.setAlerts(alerts);
      }
    }
  }

  public String getColumnName(int col) {
    // Out-of-range columns get an empty heading.
    return col >= 0 && col < colHeadings.length ? colHeadings[col] : "";
  }

  public int getColumnCount() {
    return colTags.length;
  }

  public int getRowCount() {
    return objects.length;
  }

  /**
   * Dispatches on the upper-cased tag. The first matching rule returns; tags with no rule, and
   * license-expiry or SLASCHEDULE cases that find no match, fall through to the generic attribute
   * path. Any exception is printed and the value held so far is returned, "" by default.
   */
  public Object getValueAt(int row, int col) {

    Object object = "";
    try {
      if (col < 0 || col >= colTags.length) {
        return null;
      }

      if (row < 0 || row >= objects.length) {
        return null;
      }

      // Confirm data type and return value.
      // First check for some critical column types.
      String colTag = colTagsUpper[col];

      if (colTag.equalsIgnoreCase("ROWNUM")) {
	    // Row numbers are 1-based. For example, in a clone with cloneRowStart 50, row 0 shows 51.
	    if(clone)
      		return new Integer(cloneRowStart + (row+1));
		else
			return new Integer(row+1); 
      }
      else if(colTag.equalsIgnoreCase("MISSINGEVENT") ||
              colTag.equalsIgnoreCase("TRAP") ||
              colTag.equalsIgnoreCase("SUPPRESSMILESTONEMESSAGES") ||
              colTag.equalsIgnoreCase("RELATIVEMILESTONESCHEDULES")) {
        return getYesNoValueAt(row, col);
      }
      else if (colTag.endsWith("ACTIVESTATUS") || colTag.endsWith("ICON") || colTag.equalsIgnoreCase("ENABLED") || colTag.equalsIgnoreCase("FROMNETMAP") ||
              colTag.equalsIgnoreCase("FROMSTATS") || colTag.equalsIgnoreCase("ISBP") || colTag.equalsIgnoreCase("isTLS") || 
              colTag.equalsIgnoreCase("isSSL") || colTag.equalsIgnoreCase("ignoreServerProvidedTZ")|| colTag.equalsIgnoreCase("_monitored")
              || colTag.equalsIgnoreCase("_managed")) {
        return getIconValueAt(row, col);
      }
      else if(colTag.endsWith("DATE") && !colTag.equals("_LICENSEEXPIRYDATE")) {
	      return getDateValueAt(row, col);
      }
      else if( colTag.equalsIgnoreCase("_LICENSEEXPIRYDATE")) 
      {
	      Object nodeObject = getObject(row);
	
	
	      // A plain node returns its license expiry string. A wrapped node returns "" when it has
	      // no license. Other types fall through to the generic path.
	      if((nodeObject != null)&&(nodeObject instanceof CCNode) )
	      {
	        return ((CCNode)nodeObject).getLicense().getExpirationDateAsString();
	      }else if(nodeObject != null && nodeObject instanceof CCNode.CCNodeWithGroupInfo)
	      {
	    	  String licenseExpiration = null;
	        Object tempObject = (CCNode)((CCNode.CCNodeWithGroupInfo)nodeObject).getObject();
	        if(tempObject != null && tempObject instanceof CCNode){
	        	if(((CCNode)tempObject).getLicense() !=null)
	                licenseExpiration = ((CCNode)tempObject).getLicense().getExpirationDateAsString();
	            return licenseExpiration==null?new String(""):licenseExpiration;
	        }
	      }
      }
      else if (colTag.endsWith("NUM")) { //Long
        // Rows without the attribute show 0, as whatever getLongAttribute yields; the result is
        // boxed as Long.
        long value = 0;
        if ( (row < objects.length) && (col < colTags.length)) {
          value = objects[row].getLongAttribute(colTags[col]);
        }
        return new Long(value);
      }
      else if (colTag.endsWith("RETURNCODE")) {
        // Returns the raw value from the attribute map, whatever its type, so the renderer decides
        // how to show it.
        return objects[row].getAttributes().get(colTags[col]);
      }
      else if (colTag.startsWith("SLASCHEDULE")) {
        Object sched = getObject(row);
        if (sched != null && sched instanceof CCSlaSchedule) {
          CCSlaSchedule schedule = (CCSlaSchedule) sched;
          // Only these two tags return here; other SLASCHEDULE tags, or rows that are not
          // CCSlaSchedule, fall through.
          if (colTag.equalsIgnoreCase("SLASCHEDULETYPE")) {
            return schedule.getScheduleType();
          }
          
          if (colTag.equalsIgnoreCase("SLASCHEDULEDETAIL")) {
            return schedule.getDescription();
          }
        }
      } else if(colTag.endsWith("TABLECHECKBOX")) {
          return objects[row].getAttributes().get(colTags[col]);
      }
      // Generic path: the attribute by its original-case tag, then formatting rules chosen by tag
      // below.
      if ((row < objects.length) && (objects[row] != null)){                
        object = objects[row].getAttribute(colTags[col]);
      }
      if ( (objects.length > row) && (objects[row] != null) && (object != null)) {
        String value = object.toString();
        // Text "true" or "false" in any case becomes a Boolean before any date rule runs.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
          return new Boolean(value);
        }
        // Set date values to the user preference time zone.
        if (colTags[col].equalsIgnoreCase("dateTime") && value.trim().length() > 0) {
          object = pref.utc2PrefGUIFormat(value);
        } else if (colTags[col].equalsIgnoreCase("lastDiscoveryAttempt") || colTags[col].equalsIgnoreCase("lastSuccessfulDiscoveryAttempt")|| colTags[col].equalsIgnoreCase("serverLicenseExpirationDate")|| colTags[col].equalsIgnoreCase("discoveredTime")
        		) {
        	// These attributes hold Date objects in the attribute map; they are shown in the
        	// preferred time zone followed by its detail string.
        	object = pref.discutc2preference((Date)objects[row].getAttributes().get(colTags[col]), pref.getTimeZone()) + " " +  pref.getTimeZoneDetailString();
        } else if (colTags[col].equalsIgnoreCase("version")) {
        	CCObject ccObject=getObject(row);
            object = ccObject.getPreferredTime("version");
        } else if (colTags[col].equalsIgnoreCase("_licenseId")) { 
        	String licenseId;
        	String version;
            CCObject ccObject=getObject(row);           
            licenseId= ccObject.getAttribute("licenseId");
            version= ccObject.getPreferredTime("licenseVersion");
            		
        	// Joined as id-version. For example, licenseId "L7" and version "3" give "L7-3". If
        	// either is empty, the raw attribute stays.
        	if (licenseId!=null && version!=null && licenseId.length()>0 && version.length()>0){
        	object=licenseId+"-"+version;
        	}
        } else if (colTags[col].equalsIgnoreCase("_successLicenseVersion")) {
        	String licenseId;
        	String version;
            CCObject ccObject=getObject(row);           
            licenseId= ccObject.getAttribute("lastLicenseIdSuccessfullyPushed");
            version= ccObject.getPreferredTime("lastLicenseVersionSuccessfullyPushed");
        	if (licenseId!=null && licenseId.length()>0 && version.length()>0){
        		object=licenseId+"-"+version;
        	}
        } else if (colTags[col].equalsIgnoreCase("lastLicensePushAttempt")) {
            CCObject ccObject=getObject(row);           
            object= ccObject.getPreferredTime("lastLicensePushAttempt");
        } else if (colTags[col].equalsIgnoreCase("lastLicenseSuccessfulPush")) {
            CCObject ccObject=getObject(row);           
            object= ccObject.getPreferredTime("lastLicenseSuccessfulPush");            
        } else if (colTags[col].equalsIgnoreCase("startedTime") || colTags[col].equalsIgnoreCase("FG.TIME")
        		|| colTags[col].equalsIgnoreCase("completedTime") || colTags[col].equalsIgnoreCase("submitTime") || colTags[col].equalsIgnoreCase("schedule")) {
        	// Blank values are left unchanged; others are converted from UTC to the preferred GUI
        	// format.
        	if (value.trim().length()>0)
        		object = pref.utc2PrefGUIFormat(value);
           
        } else if (colTags[col].equalsIgnoreCase("addedTime")) {
        	if (value.trim().length()>0)
        		object = pref.utc2PrefGUIShortFormat(value);
           
        }
        
        // A heading match replaces any conversion done above with utc2preference output.
        if(colHeadings[col].equalsIgnoreCase(heading) || colHeadings[col].equalsIgnoreCase(heading1)){
        	object = pref.utc2preference(value) + " " +  pref.getTimeZoneDetailString();
        }
      }
      
      // Runs even when the attribute itself is missing. It shows the discovery range only when
      // both start and stop dates exist.
      if (colTags[col].equalsIgnoreCase("lastExplorerRange")) { 
    	Date startDate = (Date)objects[row].getAttributes().get("discoveryStartTime");
    	Date endDate = (Date)objects[row].getAttributes().get("discoveryStopTime");
    	if(startDate != null && endDate != null){
    		object= disformat.format(startDate) + " - " + disformat.format(endDate);
    	}
      }
      
    }catch(Exception ex) { 
    	ex.printStackTrace();
    }

    return object;
  }

  /**
   * Returns the localized "no" unless the tag, matched exactly, belongs to one of the listed row
   * types and its flag is set.
   */
  public String getYesNoValueAt(int row, int col) {
    String colTag = col < colTags.length ? colTags[col] : "";
    String yesNo = factory.getString("no");
    if (colTag.equals("missingEvent")) {
      CCObject object = getObject(row);
      if (object instanceof CCSlaGroup) {
        if(((CCSlaGroup)object).getMissingEvent()){
            yesNo = factory.getString("yes");
        }  
      }
      else if (object instanceof CCSlaWildCardGroup) {
    		if(((CCSlaWildCardGroup)object).getMissingEvent()){
    				yesNo = factory.getString("yes");
    		}
      }
      else if (object instanceof CCWorkflowSlcGroup) {
        if(((CCWorkflowSlcGroup)object).getMissingEvent()){
                    yesNo = factory.getString("yes");
        }
      }
    }
    else if(colTag.equals("suppressMilestoneMessages")){
      CCObject object = getObject(row);
      if(object instanceof CCWorkflowSlcGroup) {
        if(((CCWorkflowSlcGroup)object).getSuppressMilestoneMessages()){
                    yesNo = factory.getString("yes");
        }
      }
    }
    else if(colTag.equals("relativeMilestoneSchedules")){
      CCObject object = getObject(row);
      if(object instanceof CCWorkflowSlcGroup) {
        if(((CCWorkflowSlcGroup)object).getRelativeMilestoneSchedules()){
                    yesNo = factory.getString("yes");
        }
      }
    }
    else if(colTag.equals("trap")) {
      CCObject object = getObject(row);
      if(object instanceof CCAction) {
        if(((CCAction)object).trap()){
                    yesNo = factory.getString("yes");
        }
      }
    }
    return yesNo;
  }

  /**
   * Linear search by reference equality, returning the first match; null or absent objects give
   * -1.
   */
  public int getRowNumber(CCObject object) {

    if (object == null) {
      return -1;
    }

    int row = -1;
    for (int i = 0; i < objects.length && (row == -1); i++) {
      if (objects[i] == object) {
        row = i;
        return row;
      }
    }
    return row;
  }

  /**
   * Matches row keys ignoring case, so "ABC" finds a row keyed "abc"; returns the first match or
   * -1.
   */
  public int getRowNumber(String key) {
    if (key == null) return -1;
    int row=-1;
    for (int i=0; i<objects.length && row==-1; i++) {
   	  String testKey = null;
   	  testKey=objects[i].getKey();
   	  if (testKey.equalsIgnoreCase(key)){
   	    row=i;
   	    return row;
   	  }
    }
    return row;
  }

  //--------------------------------
  // Implement CCListener interface

  public void eventNotify(CCEvent event) {
      // Delegates so subclasses can override executeEventNotify and keep this entry point.
      executeEventNotify(event);
  }
  
  /**
   * Saves the selected objects, applies the event, restores the selection by identity, then
   * refreshes the table.
   */
  protected void executeEventNotify(CCEvent event) {
    // Remember any selected objects.
    int selectedRow = -1;
    CCObject selectedObject = null;
    int[] selectedRows = new int[0];
    CCObject[] selectedObjects = null;
    if (table != null) {
      selectedRows = table.getSelectedRows();
      if (selectedRows != null) {
        selectedObjects = new CCObject[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
          selectedObjects[i] = getObject(selectedRows[i]);
        }
      }
    }

    // Adjust our data for this event.
    CCObject source = (CCObject) event.getSource();
    CCObject child = (CCObject) event.getChild();
    // Event types: 1 changed, 2 added, 3 deleted.
    switch (event.getType()) {
      case 1: // changed
        assert (source != null);
        // The row is taken before sorting, so it is the changed parent's row before any
        // reordering.
        int row = onChanged(source, child);
        sort(); //force a sort if data changes
        // With a comparator, sort already fired a full change. Without one, only the parent's row
        // is announced, or the whole table if the parent is not a row.
        if (comparator == null) {
          TableModelEvent tme = new TableModelEvent(this);
          if (row != -1) {
            tme = new TableModelEvent(this, row);
          }
          fireTableChanged(tme);
        }
        break;

      case 2: // added
        assert (child != null);
        onChildAdded(source, child);
        break;

      case 3: // deleted
        assert (child != null);
        onChildDeleted(source, child);
        break;

      default:
        assert (false);
    }

    // Reselect any objects.
    if ( (table != null) && (selectedObjects != null)) {
      // Cleared first so rows shifted by an add or delete are not left selected. Objects no longer
      // present return -1 and are skipped.
      table.getSelectionModel().clearSelection();
      for (int i = 0; i < selectedObjects.length; i++) {
        int selection = getRowNumber(selectedObjects[i]);
        if (selection != -1) {
          table.addRowSelectionInterval(selection, selection);
        }
      }
    }

    // validate and repaint the table
    if (table != null) {
      // Forces layout and repaint after the model change.
      table.validate();
      table.repaint();
    }
  }

  //--------------------------------
  public String[] getColTags() {
    return colTags;
  }

  public Comparator getComparator() {
    return comparator;
  }
  
  public CCObject[] getObjects() {
	    // Returns the backing array itself, so changes through it bypass events.
	    return objects;
  }
  public boolean isClone() {
	return clone;
  }

  public void setClone(boolean clone) {
	this.clone = clone;
  }

  public int getCloneRowStart() {
	return cloneRowStart;
  }

  /**
   * Offset for ROWNUM numbering when clone is true.
   */
  public void setCloneRowStart(int cloneRowStart) {
	this.cloneRowStart = cloneRowStart;
  }

  public CCOrderedList getOrderedList(){
    return orderedList;
  }

  /**
   * Stops listening to the ordered list given at construction and lets go of it.
   */
  public void resetOrderedList(){
    // Current rows are kept; only the subscription to list events is dropped.
    if (orderedList != null) {
      orderedList.removeListener(this);
      orderedList = null;
    }
  }
}
