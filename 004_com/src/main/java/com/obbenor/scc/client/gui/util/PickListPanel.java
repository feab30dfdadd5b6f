/*
 * Builds a Swing two-list chooser: the left list (fList) holds available items, the right list
 * (tList) holds chosen ones, and buttons or double-clicks move items between them. The panel name
 * picks the labels, the grid layout, the optional create/update/duplicate buttons with their
 * permission checks, and which ControlCenterProxy or resource data populatePanel() loads into the
 * left list. The name-taking constructors run buildPanel() and then populatePanel(), because the
 * populate step installs fresh DefaultListModels into the lists that buildPanel() created. Moves
 * go through add(), remove() and their all-item variants, which honour placeholderFields and
 * requiredFields and re-sort the lists. The getUserSelection and setUserSelection methods read and
 * write the right list, translating through idMap when it has entries.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.build.dvg.DataVisibilityGroupCRUDLauncher;
import com.obbenor.scc.client.gui.build.email.EmailListCrudLauncher;
import com.obbenor.scc.client.gui.node.ServerGroupCRUDLauncher;
import com.obbenor.scc.client.gui.reporting.ReportScheduleCRUDLauncher;
import com.obbenor.scc.client.gui.reporting.ReportsCRUDLauncher;
import com.obbenor.scc.client.gui.rule.RuleCRUDLauncher;
import com.obbenor.scc.client.gui.sla.SlcCRUDLauncher;
import com.obbenor.scc.client.gui.user.RoleCRUDLauncher;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * PickListPanel shows an available list and a selected list and moves
 * items between them.
 * <br><br>
 */
public class PickListPanel extends CCJPanel {
	
	//picklist types:
	 
	public static final String TYPE_SERVERGROUPSPICKLIST = "serverGroups";
	/**
	 * Each TYPE_ value is matched against the panel name in buildPanel, populatePanel and the CRUD
	 * handlers; most branches use equals, the role branches use contains.
	 */
	public static final String TYPE_SERVERSPICKLIST = "nodes";
	public static final String TYPE_SCHEDULESPICKLIST = "schedules";
	public static final String TYPE_SCHEDULESPICKLIST_SIMPLESLC = "schedulesSimpleSlc";
	public static final String TYPE_ALERTSEVPICKLIST = "alerts";
	public static final String TYPE_EXPLORERNODESPICKLIST = "expnodes";
	public static final String TYPE_DISCOVEREDNODESPICKLIST = "discnodes";
	public static final String TYPE_ALLDISCOVERYNODESPICKLIST = "alldiscnodes";
	public static final String TYPE_EXPLORERNODESALIASPICKLIST = "expnamenodes";
	public static final String TYPE_EXPLORERNODESNODENAMEPICKLIST = "expnodenamenodes";
	public static final String TYPE_DISCOVEREDNODESNODENAMEPICKLIST = "discnodenamenodes";	
	public static final String TYPE_LICENSEPICKLIST = "licenses";
	public static final String TYPE_SERVERSALTPICKLIST = "nodes1";
	public static final String TYPE_BPPICKLIST = "busprocesses";
	public static final String TYPE_REPORTSPICKLIST = "reports";
	public static final String TYPE_REPORTSCHEDULESPICKLIST = "reportSchedules";
	public static final String TYPE_EMAILLISTSPICKLIST = "emailLists";
	public static final String TYPE_AUDITLOGOBJECTTYPESPICKLIST = "auditLogObjectTypes";
	public static final String TYPE_COMMPATHTYPESPICKLIST = "netmap_commpath";
	public static final String TYPE_SERVERS_CONFIG_NODES_PICKLIST = "config_nodes";
	public static final String TYPE_CONFIG_SELECT_PARAM_PICKLIST = "selectConfigParam";
	public static final String TYPE_SERVERS_CONFIG_SERVERS_PICKLIST = "servers";
	public static final String TYPE_FIELD_PICKLIST = "fieldlist";
	public static final String TYPE_EVENTS_PICKLIST = "eventtypes";
	public static final String TYPE_DVGSPICKLIST = "visibilityGroups";	
	public static final String PICKLIST_DELIM = "\\|"; //are escaped
	/**
	 * Plain form of PICKLIST_DELIM: a single pipe character for joining strings, whereas
	 * PICKLIST_DELIM is the regular expression that matches that character when splitting.
	 */
	public static final String PICKLIST_DELIM_ALT = "|";
	/**
	 * Regular expression that splits on either a pipe or a comma.
	 */
	public static final String ALT_PICKLIST_DELIM = "\\||,";
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";
	public static final String TYPE_USERROLESPICKLIST = "roles";	//matched with contains(), so all roles* types share it
	public static final String TYPE_USERROLESPICKLIST_ACTION = "rolesAction";
	public static final String TYPE_USERROLESPICKLIST_SCHEDULE = "rolesSchedule";
	public static final String TYPE_USERROLESPICKLIST_MSGLIST = "rolesMsgList";
	public static final String TYPE_USERROLESPICKLIST_EMAILLIST = "rolesEmailList";
	public static final String TYPE_USERROLESPICKLIST_CALENDAR = "rolesCalendar";
	/**
	 * Holds the same text as TYPE_DVGSPICKLIST, so a panel named with either constant takes the
	 * data visibility group branches.
	 */
	public static final String TYPE_USERVISIBILITYPICKLIST = "visibilityGroups";
	public static final String VISTYPE_GROUP_NAME = "vistype";
	public static final String VISTYPE_PUBLIC_NAME = "vistype_public";
	public static final String VISTYPE_PRIVATE_NAME = "vistype_private";
	public static final String TYPE_RULE_SCHEDULES_PICK_LIST	= "ruleSchedules";
	
	public static final int SCHEDULE_TYPE_DURATION = 1;
	public static final int SCHEDULE_TYPE_CALENDAR_NSR = 2;
	public static final int SCHEDULE_TYPE_CALENDAR_NER = 3;
  
  // used with layout
  protected static final double p = TableLayout.PREFERRED;
  protected static final double f = TableLayout.FILL;
  protected static final double gap = 10.0;
  protected static final double smallGap = 5.0;

  /**
   * GUI Display Objects
   */
  protected String name = "";
  /**
   * Left list of available items; fModel and tModel are replaced by each populatePanel overload,
   * so a model reference taken earlier stops reflecting what the lists show.
   */
  protected JList fList;
  protected DefaultListModel fModel;
  protected JList tList;
  protected DefaultListModel tModel;
  protected CCJLabel fListLabel;
  protected CCJLabel vistypePublicLabel;  
  protected CCJLabel vistypePrivateLabel;  
  protected CCJLabel tListLabel;
  protected CCJLabel fListBottomLabel;
  protected JButton add;
  protected JButton remove;
  protected JButton addAll;
  protected JButton removeAll;
  protected JRadioButton vistype_public;  
  protected JRadioButton vistype_private;
  /**
   * Items passed to the array populatePanel overloads; MyCellRenderer searches it to find the
   * index of a cell's entry in the parallel iconValues array.
   */
  protected Object[] data;
  protected Object[] iconValues;
  protected Object[] fListData;
  protected Object[] tListData;
  protected Object[] fSel;
  protected Object[] tSel;
  /**
   * Two-way label/id map that this class fills only in the events picklist branch; when non-empty,
   * getUserSelection, getUserSelectedObjects and setUserSelection translate values through it.
   */
  protected Map idMap = new HashMap();
  /**
   * Shared by all panels; every label, tooltip and icon name used here is looked up through it.
   */
  protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
  /**
   * Proxy from which the CRUD handlers, the node filter and populatePanel fetch objects.
   */
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();	  
  protected  JButton leftCreateObjectButton;
  protected  JButton leftUpdateObjectButton;
  protected  JButton leftDuplicateObjectButton;
  protected  JButton rightUpdateObjectButton;  
  protected  CCJComboBox paramCombo;
  /**
   * Parent passed to every CRUD launcher; null until setDialog is called. The reports branches of
   * leftUpdateObject and rightUpdateObject cast it to CCDialog.
   */
  private JDialog	dialog;
  /**
   * Node type code set by the String-taking constructor; only the servers branch of populatePanel
   * reads it.
   */
  private String filterType;
  
  /**
   * -1 when built through the one-argument constructor, 0 through the filterType one.
   */
  protected int type;

  /**
   * The user is read once when the panel is built, so every later permission check in this panel
   * uses that instance.
   */
  CCUser user = cc.getUser();
  /**
   * Set by buildLeftCRUDPanel and then by buildRightCRUDPanel, which runs second and overwrites
   * them; leftDuplicateObject opens copies read-only when canManage is false.
   */
  boolean canManage = false;
  boolean canView = false;
  /**
   * When true, add() and setUserSelection sort the right list and addAllObjects sorts the items
   * before moving them; remove() and removeAllObjects sort regardless of this flag.
   */
  boolean sort = true; 
  boolean chooseOneItem = false;
	  
  /**
   * Right-list items that remove() and removeAllObjects refuse to move back, matched by text
   * ignoring case.
   */
  String[] requiredFields;
  /**
   * Items that stay in the left list when moved, matched with equals, so each add of one puts
   * another copy on the right.
   */
  String[] placeholderFields;
  /**
   * Read only by isFixedPositionSelected.
   */
  String[] fixedPositionFields;
  
  /**
   * buildPanel checks this while the constructor runs, when it still holds false from its
   * initializer, so single selection takes effect only through setSingleSelectOnly.
   */
  boolean singleSelectOnly = false;
  
  /**
   * Delegates with type -1.
   */
  public PickListPanel(String _name) {
	  
	this(_name, -1);
	  
  }

/**
 * buildPanel must run first because populatePanel calls setModel on the lists it creates.
 */
public PickListPanel(String _name, int type) {
	
	name = _name;
	this.type = type;
    setName(name);
    buildPanel();
    populatePanel();
    
}

  /*
   * filterType restricts the server list to one node type
   */
public PickListPanel(String _name, String filterType) {
	
	name = _name;
	// Assigned before populatePanel, whose servers branch filters on it.
	this.filterType = filterType;    
    setName(name);
    buildPanel();
    populatePanel();
    
}
 
  /**
   * Builds with an empty name, so the default column labels are used and no data is loaded; the
   * lists keep JList's own empty model until a populatePanel overload installs DefaultListModels,
   * which add(), remove() and the selection getters need.
   */
  public PickListPanel() {
    buildPanel();
  }
  
  /**
   * Replaces the left list's contents with the given items in their order; null leaves the list
   * untouched, and the right list is not changed either way.
   */
  public void reInitFList(Object[] userFList)
  {
  	if (userFList != null)
  	{  		
  		// Container.removeAll removes child components of the JList, not its items; the items are
  		// replaced by installing the new model below.
  		fList.removeAll();
  		fModel = new DefaultListModel();
  		for(int i = 0; i < userFList.length; i++){
  			fModel.addElement(userFList[i]);
  		}
  		fList.setModel(fModel);
  	}
  }

  /**
   * Like reInitFList but skips items already in the right model, e.g. userFList [a, b, c] with b
   * chosen gives a left list of [a, c]; tModel must already exist from a populatePanel call.
   */
  public void reInitFListWithNoDups(Object[] userFList)
  {
  	if (userFList != null)
  	{  		
  		fList.removeAll();
  		fModel = new DefaultListModel();
  		for(int i = 0; i < userFList.length; i++){
  			if (!tModel.contains(userFList[i]))
  				fModel.addElement(userFList[i]);
  		}
  		fList.setModel(fModel);
  	}
  }
  
  protected void buildPanel() {
	  
	fList = new JList();
    tList = new JList();
    
    if(singleSelectOnly){
    	fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    JPanel leftCRUDPanel = null;
    JPanel rightCRUDPanel = null;
    
    // Double-clicking a left item moves the current selection right, and double-clicking a right
    // item moves it back; these listeners are attached for every panel type, including the license
    // type whose buttons are hidden.
    fList.addMouseListener(
        new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
              add();
            }
          }
        }
    );

    tList.addMouseListener(
        new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
              remove();
            }
          }
        }
    );

    // Both schedule names build their CRUD panels with TYPE_SCHEDULESPICKLIST, so permissions come
    // from "slcs" in either case while the button handlers still test both names.
    if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
        fListLabel = new CCJLabel(rf.getString(("allschedules.list")));
        tListLabel = new CCJLabel(rf.getString("selschedules.list"));
        leftCRUDPanel = buildLeftCRUDPanel(PickListPanel.TYPE_SCHEDULESPICKLIST);
        rightCRUDPanel = buildRightCRUDPanel(PickListPanel.TYPE_SCHEDULESPICKLIST);
    }
    else if (name.equals(PickListPanel.TYPE_SERVERSPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("servers.list"));	  
      tListLabel = new CCJLabel(rf.getString("selserver.list"));
    }
    else if (name.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("groups.list"));
      tListLabel = new CCJLabel(rf.getString("selgroups.list"));
    }
    else if (name.equals(PickListPanel.TYPE_DVGSPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("dvgs.list"));
      tListLabel = new CCJLabel(rf.getString("seldvgs.list"));
    }    
    else if (name.equals(PickListPanel.TYPE_ALERTSEVPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("alertsev.list"));		
      tListLabel = new CCJLabel(rf.getString("alertsevsel.list"));
    }
    else if (name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("roles.list"));
      tListLabel = new CCJLabel(rf.getString("selectedRoles.list"));
    }
    else if (name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
        fListLabel = new CCJLabel(rf.getString(("ruleSchedules.list")));
        tListLabel = new CCJLabel(rf.getString("selectedRuleSchedules.list"));
        leftCRUDPanel = buildLeftCRUDPanel(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST);
        rightCRUDPanel = buildRightCRUDPanel(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST);
   }    
    else if (name.equals(PickListPanel.TYPE_EXPLORERNODESPICKLIST) ||   	
    		 name.equals(PickListPanel.TYPE_DISCOVEREDNODESPICKLIST) ||
    		 name.equals(PickListPanel.TYPE_ALLDISCOVERYNODESPICKLIST)) {
      // All three node-key types share these labels, though populatePanel fills each from
      // different sources.
      fListLabel = new CCJLabel(rf.getString("availablenodes.list"));
      tListLabel = new CCJLabel(rf.getString("selectednodes.list"));
    }	      
    else if (name.equals(PickListPanel.TYPE_LICENSEPICKLIST)) {
      fListLabel = new CCJLabel(rf.getString("licenseid.list"));
      tListLabel = new CCJLabel(rf.getString("versionid.list"));
    }
    else if (name.equals(PickListPanel.TYPE_BPPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("monitored.list"));
        tListLabel = new CCJLabel(rf.getString("notmonitored.list"));
    }
    else if (name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("reports.list"));
        tListLabel = new CCJLabel(rf.getString("selreports.list"));
    }
    else if (name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("reportschedules.list"));
        tListLabel = new CCJLabel(rf.getString("selreportschedules.list"));
    }
    else if (name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("emaillists.list"));
        tListLabel = new CCJLabel(rf.getString("selemaillists.list"));
    }
    else if (name.equals(PickListPanel.TYPE_SERVERS_CONFIG_NODES_PICKLIST)) {
        // Config-node panels get blank labels, which callers can replace with setFListLabel and
        // setTListLabel.
        fListLabel = new CCJLabel("");
        tListLabel = new CCJLabel("");
    }
    else if (name.equals(PickListPanel.TYPE_AUDITLOGOBJECTTYPESPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("auditlogobjecttype.list"));
        tListLabel = new CCJLabel(rf.getString("auditlogobjecttypesel.list"));
    }
    else if (name.equals(PickListPanel.TYPE_COMMPATHTYPESPICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("commpathcolumns.list"));
        tListLabel = new CCJLabel(rf.getString("selcommpathcolumns.list"));
    }    
    else if (name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("availableparamcolumns.list"));
        tListLabel = new CCJLabel(rf.getString("selparamcolumns.list"));
        // Only the parameter-selection type creates this label, and only that type's layout places
        // it.
        fListBottomLabel = new CCJLabel(rf.getString("paramdescr.list"));
    }    
    else if (name.equals(PickListPanel.TYPE_FIELD_PICKLIST)) {
    	fListLabel = new CCJLabel(rf.getString("fields.list"));
        tListLabel = new CCJLabel(rf.getString("selfields.list"));
    }    
    else if (name.equals(PickListPanel.TYPE_EVENTS_PICKLIST)) {
        fListLabel = new CCJLabel(rf.getString("eventtypefields.list"));
        tListLabel = new CCJLabel(rf.getString("seleventtypefields.list"));
    }    
    
      else {
        // Any name not matched above, including the empty name, gets generic column labels.
        fListLabel = new CCJLabel(rf.getString("columns.list"));
        tListLabel = new CCJLabel(rf.getString("selcolumns.list"));
    }

    // Created for every type but placed only in the parameter-selection layout; callers reach it
    // through getParamCombo.
    paramCombo = new CCJComboBox();
    add = new JButton(">");
    add.setName("add");
    remove = new JButton("<");
    remove.setName("remove");
    addAll = new JButton(">>");
    addAll.setName("allAdd");
    addAll.setToolTipText(rf.getString("addAll.tooltip"));
    removeAll = new JButton("<<");
    removeAll.setName("allRemove");
    removeAll.setToolTipText(rf.getString("removeAll.tooltip"));
    // The all-item buttons start hidden, and only the parameter-selection type shows them.
    addAll.setVisible(false);
    removeAll.setVisible(false);

    // License panels hide the single-item buttons, yet double-click still moves items.
    if(name.equals(PickListPanel.TYPE_LICENSEPICKLIST)) {
      add.setVisible(false);
      remove.setVisible(false);
    }
    
    if(name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
        addAll.setVisible(true);
        removeAll.setVisible(true);	
      }
    
    add.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          add();
        }
      }
    );

    remove.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          remove();
        }
      }
    );

    // for CONFIG SELECT PARAM ALL BUTTONS
    addAll.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addAllObjects();
          }
        }
      );

      removeAll.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeAllObjects();
          }
        }
      );
      
    // Preferred size of 400 by 200 pixels; the FILL rows and columns absorb any extra space.
    setPreferredSize(new Dimension(400, 200));

    double[] rows = null;
    // The cell strings below use these row indices: rows 4, 6, 8 and 10 hold >, >>, < and << with
    // gaps of 5, 20 and 5 pixels between them, row 11 fills, and row 12 spans all five columns.
    if(name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
        // labels, param combo, list rows with the four buttons, description label at the bottom
        rows = new double[13];
        rows[0] = p;
        rows[1] = gap;
        rows[2] = p;
        rows[3] = gap;
        rows[4] = p;
        rows[5] = smallGap;
        rows[6] = p;
        rows[7] = gap*2;
        rows[8] = p;
        rows[9] = smallGap;
        rows[10] = p;
        rows[11] = f;
        rows[12] = p;
    }    
    else {
        // Default layout, 7 rows: labels in row 0, list bodies from row 2 through FILL row 5
        // beside the > and < buttons in rows 2 and 4, and row 6 for the CRUD button panels.
        rows = new double[7];
        rows[0] = p;
        rows[1] = gap;
        rows[2] = p;
        rows[3] = gap;
        rows[4] = p;
        rows[5] = f;
        rows[6] = p;         
    }    
    // Five columns: two FILL list columns sharing the spare width, with the buttons in the
    // preferred-width column 2 between 10-pixel gaps.
    double[] cols = new double[5];
    cols[0] = f;
    cols[1] = gap;
    cols[2] = p;
    cols[3] = gap;
    cols[4] = f;

    double[][] sizes = new double[2][];
    sizes[0] = cols;
    sizes[1] = rows;
    CCJPanel center = new CCJPanel();
    TableLayout layout = new TableLayout(sizes);
    center.setLayout(layout);

    // TableLayout constraint strings are "column,row" for one cell or "col1,row1,col2,row2" for a
    // span.
    center.add(fListLabel, "0,0");
    CCScrollPane fScroll;
    fScroll = new CCScrollPane(fList);
    fScroll.setBorder(BorderFactory.createLineBorder(Color.black));
    CCScrollPane tScroll = new CCScrollPane(tList);
    tScroll.setBorder(BorderFactory.createLineBorder(Color.black));
    if(name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
        center.add(paramCombo, "0,2");
        // In this layout the left list starts at row 4, below the combo, while the right list
        // starts at row 2.
        center.add(fScroll, "0,4,0,11");
        center.add(fListBottomLabel, "0,12,4,12");
        center.add(add, "2,4");            
        center.add(addAll, "2,6");            
        center.add(remove, "2,8");
        center.add(removeAll, "2,10");                        
        center.add(tListLabel, "4,0");
        center.add(tScroll, "4,2,4,11");        

      
    }    
    else {
        center.add(fScroll, "0,2,0,5");
        center.add(add, "2,2");
        center.add(remove, "2,4");
        center.add(tListLabel, "4,0");
        center.add(tScroll, "4,2,4,5");        
    }    
    // CRUD panels go in row 6 under each list; in the parameter layout row 6 holds the >> button,
    // so they are kept out there.
    if(leftCRUDPanel !=null && !name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
    	center.add(leftCRUDPanel,"0,6,0,6");    	
    }
    if(rightCRUDPanel != null && !name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
    	center.add(rightCRUDPanel,"4,6,4,6");    	
    }
    setLayout(new BorderLayout());
    add(center, BorderLayout.CENTER);
  }

  /*
   * left side create/update/duplicate buttons
   */
  protected  JPanel buildLeftCRUDPanel(String typeOfPickList) {
	  // Creates the create, properties and duplicate buttons, stores them in fields, wires them to
	  // leftCreateObject, leftUpdateObject and leftDuplicateObject, and enables them from the
	  // user's rights on the resource matching the type.
	  JPanel crudPanel = new JPanel();
	  ImageLoader im = ImageLoader.getInstance();
      // Icon file names come from the resource bundle keys, not from literal paths.
      leftCreateObjectButton = new  JButton(im.getImageIcon(rf.getString("icon.add")));
      leftCreateObjectButton.setSize(30, 30);
      leftCreateObjectButton.setToolTipText(rf.getString("tooltip.create"));

      leftUpdateObjectButton = new  JButton(im.getImageIcon(rf.getString("icon.properties")));
      leftUpdateObjectButton.setToolTipText(rf.getString("tooltip.properties"));
      
      leftDuplicateObjectButton = new  JButton(im.getImageIcon(rf.getString("icon.duplicate")));
      leftDuplicateObjectButton.setToolTipText(rf.getString("tooltip.duplicate"));
	  FlowLayout flowLayout = new FlowLayout();
	  flowLayout.setAlignment(FlowLayout.RIGHT);
	  crudPanel.setLayout(flowLayout);
	  
	  // The properties button is added for every type.
	  crudPanel.add(leftUpdateObjectButton);
	  
	  // Server group and DVG types get only the properties button; the create and duplicate
	  // buttons are still created and stored but neither shown nor wired.
	  if(!typeOfPickList.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST) && !typeOfPickList.equals(PickListPanel.TYPE_DVGSPICKLIST)) {
		  crudPanel.add(leftCreateObjectButton);
		  crudPanel.add(leftDuplicateObjectButton);

		  leftCreateObjectButton.addActionListener(
			      new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			            leftCreateObject();
			        }
			      });

		  leftDuplicateObjectButton.addActionListener(
			      new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			            leftDuplicateObject();
			        }
			      });
	  }

	  leftUpdateObjectButton.addActionListener(
		      new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            leftUpdateObject();
		        }
		      });
	  
	  // Each branch reads rights for one resource name; for a type with no branch, canManage and
	  // canView keep whatever values they already had, false at first.
	  if(typeOfPickList.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||typeOfPickList.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
		     canManage = user.canManage("slcs");
		     canView = user.canView("slcs");		    	
	  }
	  else if(typeOfPickList.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
		     canManage = user.canManage("reports");
		     canView = user.canView("reports");		    	
	  }       
	  else if(typeOfPickList.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
		     canManage = user.canManage("scheduledReportGroup");
		     canView = user.canView("scheduledReportGroup");		    	
	  }       
	  else if(typeOfPickList.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
		     canManage = user.canManage("emailLists");
		     canView = user.canView("emailLists");		    	
	  }
	  else if(typeOfPickList.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
	     canManage = user.canManage("rules");
	     canView = user.canView("rules");		    	
	  }
	  else if(typeOfPickList.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
	     canManage = user.canManage("roles");
	     canView = user.canView("roles");
	  }
	  else if(typeOfPickList.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
		     canManage = user.canManage("servers");
		     canView = user.canView("servers");		    	
	  } 
	  else if(typeOfPickList.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
		     canManage = user.canManage("reports");
		     canView = user.canView("reports");		    	
	  } 
	  else if(typeOfPickList.equals(PickListPanel.TYPE_DVGSPICKLIST)) {		  
		     canManage = user.canManage("dvgs");
		     canView = user.canView("dvgs");
	  } 
	  
	  // Create and duplicate need manage rights, while properties needs only view rights.
	  leftCreateObjectButton.setEnabled(canManage);
      leftDuplicateObjectButton.setEnabled(canManage);
      leftUpdateObjectButton.setEnabled(canView);
	
	  return crudPanel;
  }
  
  /*
   * right side update button
   */
  protected  JPanel buildRightCRUDPanel(String typeOfPickList) {
	  // Builds one properties button wired to rightUpdateObject, enabled from view rights.
	  JPanel crudPanel = new JPanel();
	  ImageLoader im = ImageLoader.getInstance();
      rightUpdateObjectButton = new  JButton(im.getImageIcon(rf.getString("icon.properties")));
      rightUpdateObjectButton.setToolTipText(rf.getString("tooltip.properties"));

	  FlowLayout flowLayout = new FlowLayout();
	  flowLayout.setAlignment(FlowLayout.RIGHT);
	  crudPanel.setLayout(flowLayout);
	  
	  crudPanel.add(rightUpdateObjectButton);

	  rightUpdateObjectButton.addActionListener(
		      new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            rightUpdateObject();
		        }
		      });
	  
	  // Recomputes the rights fields for the same resources as the left panel, so for the types
	  // buildPanel passes the values come out unchanged; report and role types have no branch
	  // here.
	  if(typeOfPickList.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||typeOfPickList.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
		     canManage = user.canManage("slcs");
		     canView = user.canView("slcs");		    	
		 }
	  else if(typeOfPickList.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
		     canManage = user.canManage("scheduledReportGroup");
		     canView = user.canView("scheduledReportGroup");		    	
		 }       
	  else if(typeOfPickList.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
		     canManage = user.canManage("emailLists");
		     canView = user.canView("emailLists");		    	
		 }    
	  else if(typeOfPickList.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
		     canManage = user.canManage("rules");
		     canView = user.canView("rules");		    	
		 }        	  
	  
	  rightUpdateObjectButton.setEnabled(canView);
	  return crudPanel;
  } 
  
  /**
   * Opens the add wizard for the panel type; each launcher returns an id, which is added to the
   * left list if neither list has it and then selected. Types with no branch do nothing.
   */
  protected void leftCreateObject(){
	  	String item = null;
  		if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
			HashMap attribs = new HashMap();
		    attribs.put("enabled", "true");		    
	 		item = SlcCRUDLauncher.launchSlcScheduleAddWizard(dialog, attribs);
        }
  		else if(name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
		    HashMap attribs = new HashMap();
		    item = ReportsCRUDLauncher.launchReportsWizard(dialog, null);
        }
  		else if(name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
		    HashMap attribs = new HashMap();
		    attribs.put("enabled", "true");
		    attribs.put("_readOnly", "false");
		    item = ReportScheduleCRUDLauncher.launchReportScheduleAddWizard(dialog, attribs);
        }
  		else if(name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
		    HashMap attribs = new HashMap();
		    attribs.put("enabled", "true");
		    attribs.put("_readOnly", "false");
		    item = EmailListCrudLauncher.launchEmailListAddWizard(dialog);
        }
  		else if(name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
		    HashMap attribs = new HashMap();
		    attribs.put("enabled", "true");
		    attribs.put("_readOnly", "false");
		    attribs.put("useEventTime", "true"); // new rule schedules use event time
		    item = RuleCRUDLauncher.launchRuleScheduleAddWizard(dialog, attribs);
        }
  		else if(name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
		    item = RoleCRUDLauncher.launchRoleAddWizard(dialog);
      	}

	    // A null or blank id leaves both lists unchanged.
	    if(item != null && item.trim().length()>0) {
	    	updateFlistModel(item);
	    	setSelectedItemInFlist(item);
	    }			   			         
  }
  
  /**
   * Returns the first selected left value as a String, or shows an error box with no parent and
   * returns null when nothing is selected; callers stop on null.
   */
  protected String getLeftSelectedObject() {
	    String selectedObject = (String)fList.getSelectedValue();
	    if(null == selectedObject) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
			return null;
	    }
	    return selectedObject;
	}

  /**
   * Loads the selected object from the proxy, flags it with "_duplicate", opens the add wizard
   * with its attributes, then adds and selects the returned id.
   */
  protected void leftDuplicateObject() {
	    String selectedObject = getLeftSelectedObject();
	    if(null == selectedObject){
	    	return;
	    }
    
	    String item = null;
	    
	    if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
			CCObject object = cc.getSlaSchedule(selectedObject);
			// Without manage rights the copy opens read-only.
			object.setReadOnly(!canManage);
			object.setBooleanAttribute("_duplicate", true);		// handles logic for duplicating
			item = SlcCRUDLauncher.launchSlcScheduleAddWizard(dialog, (HashMap)object.getAttributes());			
	    } 
	    else if(name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
	   		CCObject object = cc.getReport(selectedObject);
		 	item = ReportsCRUDLauncher.launchReportsWizard(dialog,(CCReportObject)object);
		 	// updateFlistModel skips ids already in either list, so the shared step at the end
		 	// does not add the report a second time.
		 	updateFlistModel(item);
		 	setSelectedItemInFlist(item);
	    } 
	    else if(name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
	   		CCObject object = cc.getReportSchedule(selectedObject);
	   		object.setReadOnly(!canManage);
			object.setBooleanAttribute("_duplicate", true);		// handles logic for duplicating
		 	item = ReportScheduleCRUDLauncher.launchReportScheduleAddWizard(dialog,(HashMap)object.getAttributes());
	    } 
	    else if(name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
	   		CCObject object = cc.getEmailList(selectedObject);
	   		object.setReadOnly(!canManage);
			object.setBooleanAttribute("_duplicate", true);		// handles logic for duplicating
	   		item = EmailListCrudLauncher.launchEmailListAddWizard(dialog, (HashMap)object.getAttributes());
	    } 
	    else if(name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
	   		CCObject object = cc.getRuleSchedule(selectedObject);
	   		object.setReadOnly(!canManage);
			object.setBooleanAttribute("_duplicate", true);		// handles logic for duplicating
	   		item = RuleCRUDLauncher.launchRuleScheduleAddWizard(dialog, (HashMap)object.getAttributes());
	    } 
	    else if(name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
	   		// Roles are passed to the wizard as an object, with no _duplicate flag or read-only
	   		// state set here.
	   		CCObject role = this.cc.getRole(selectedObject);
		    item = RoleCRUDLauncher.launchRoleAddWizard(dialog,role);
    	}       

	    if(item != null && item.trim().length()>0) {
	    	updateFlistModel(item);
	    	setSelectedItemInFlist(item);
	    }			   			         
  }
  
  /**
   * Opens the properties dialog for the selected left item; the lists are not refreshed
   * afterwards. Server group and DVG types have branches here even though they get no create or
   * duplicate button.
   */
  protected void leftUpdateObject(){
	  	String selectedObject = getLeftSelectedObject();
	    if(null == selectedObject){
	    	return;
	    }
    
	    CCObject object = null;
	    if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
			object = cc.getSlaSchedule(selectedObject);
			SlcCRUDLauncher.launchSlcSchedulePropertiesManager(dialog, object);
		} 
	    else if(name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
	    	object = cc.getReport(selectedObject);
	   		ReportsCRUDLauncher.launchReportsProperties((CCDialog)dialog, object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
	    	object = cc.getReportSchedule(selectedObject);
	   		ReportScheduleCRUDLauncher.launchReportSchedulePropertiesManager(dialog, object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
	    	object = cc.getEmailList(selectedObject);
	   		EmailListCrudLauncher.launchEmailListPropertiesManager1(dialog, object.getAttributes());
	    } 	    
	    else if(name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
	    	object = cc.getRuleSchedule(selectedObject);
	   		RuleCRUDLauncher.launchRuleSchedulePropertiesManager(dialog, object);
	    } 	    
	    else if(name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
	   		object = this.cc.getRole(selectedObject);
		    RoleCRUDLauncher.launchRolePropertiesManager(dialog,object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
	   		object = this.cc.getGroup(selectedObject);
	   		ServerGroupCRUDLauncher.launchRolePropertiesManager(dialog, object, true);
	    } 	    
	    else if(name.equals(PickListPanel.TYPE_DVGSPICKLIST)) {
	   		object = this.cc.getDvg(selectedObject);
	   		// The DVG is placed into its own attribute map under DATA_VISIBILITY_GROUP before the
	   		// launcher receives it.
	   		object.getAttributes().put("DATA_VISIBILITY_GROUP", object);
	   		DataVisibilityGroupCRUDLauncher.launchRolePropertiesManager(dialog, object, true);
	   				    		   			         
	    } 
  }
  
  /**
   * Same contract as getLeftSelectedObject, for the right list.
   */
  protected String getRightSelectedObject() {
	    String selectedObject = (String)tList.getSelectedValue();
	    if(null == selectedObject){
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
			return null;
	    }
	    return selectedObject;
	}


  /**
   * Mirrors leftUpdateObject for the first selected right item.
   */
  protected void rightUpdateObject(){
	 	String selectedObject = getRightSelectedObject();
	    if(null == selectedObject){
	    	return;
	    }
	    
	    CCObject object = null;
	    if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
			object = cc.getSlaSchedule(selectedObject);
			SlcCRUDLauncher.launchSlcSchedulePropertiesManager(dialog, object);
		} 
	    else if(name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
	    	object = this.cc.getReport(selectedObject);
	   		ReportsCRUDLauncher.launchReportsProperties((CCDialog)dialog, object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
	    	object = this.cc.getReportSchedule(selectedObject);
	   		ReportScheduleCRUDLauncher.launchReportSchedulePropertiesManager(dialog, object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
	    	object = this.cc.getEmailList(selectedObject);
	    	// Local cc, user and canManage shadow the fields for this branch; rights are checked
	    	// against this specific email list object, not just the resource.
	    	ControlCenterProxy cc = ControlCenterProxy.getInstance();  	      
	    	CCUser user = cc.getUser();
	    	 
	    	final String roleId = user.getRoleId();
	    	boolean canManage = user.canManage("emailLists", object);
	    	// The dialog is editable only when the user can manage this list, the list grants the
	    	// user's role permission and the user has permission on its sub-objects; otherwise
	    	// _readOnly is "true".
	    	if (canManage && object.hasPermission(roleId) && object.hasPermissionToSubObjects()) {
	    	      object.getAttributes().put("_readOnly", "false");
	    	    	
	    	}
	    	else {
	    	       object.getAttributes().put("_readOnly", "true");    	    
	    	}
	   		EmailListCrudLauncher.launchEmailListPropertiesManager1(dialog, object.getAttributes());
	    } 	    
	    else if(name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
	    	object = this.cc.getRuleSchedule(selectedObject);
	   		RuleCRUDLauncher.launchRuleSchedulePropertiesManager(dialog, object);
	    } 	    
	    else if(name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
	   		object = this.cc.getRole(selectedObject);
		    RoleCRUDLauncher.launchRolePropertiesManager(dialog,object);
	    } 
	    else if(name.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
	   		object = this.cc.getGroup(selectedObject);
	   		ServerGroupCRUDLauncher.launchRolePropertiesManager(dialog, object, true);
	    } 	    
	    else if(name.equals(PickListPanel.TYPE_DVGSPICKLIST)) {
	   		object = this.cc.getDvg(selectedObject);
	   		object.getAttributes().put("DATA_VISIBILITY_GROUP", object);
	   		DataVisibilityGroupCRUDLauncher.launchRolePropertiesManager(dialog, object, true);
	    } 
  }
  
  /**
   * Refetches the full collection for the type, orders it by id and appends each id missing from
   * both lists, e.g. with a on the left, b on the right and a fetched list of a, b, c, only c is
   * appended after the existing left items. Ids no longer in the collection stay listed.
   */
  protected void updateFlistModel() {
	  // These locals read the models currently installed in the lists and shadow the fields of the
	  // same name.
	  DefaultListModel fModel = (DefaultListModel)fList.getModel();
		DefaultListModel tModel = (DefaultListModel)tList.getModel();
		
		CCOrderedList list = null;
	    if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
	    	list = ControlCenterProxy.getInstance().getSlaSchedulesList();
	    } else if (name.equals(TYPE_REPORTSPICKLIST)){
	    	list = ControlCenterProxy.getInstance().getReportsList();
	    } else if (name.equals(TYPE_REPORTSCHEDULESPICKLIST)){
	    	list = ControlCenterProxy.getInstance().getReportSchedulesList();
	    } else if (name.equals(TYPE_EMAILLISTSPICKLIST)){
	    	list = ControlCenterProxy.getInstance().getEmailList();
	    } else if (name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)){
	    	list = ControlCenterProxy.getInstance().getRuleSchedulesList();
	    } else if (name.contains(PickListPanel.TYPE_USERROLESPICKLIST)){
	    	list = ControlCenterProxy.getInstance().getRolesList();
	    }
	    
	    if(list != null) {
	    	CCObject[] objects = list.getObjectArray();
	    	Arrays.sort(objects, CCObject.compareById);
	    	for(int i = 0; i < objects.length; i++) {
	    		CCObject schedule = objects[i];
	    		if(!(fModel.contains(schedule.getId())) && !(tModel.contains(schedule.getId()))) {
	    			fModel.addElement(objects[i].getId());
	    		}
	    	}
	    }
  }

  /**
   * Appends one non-blank id to the left list unless either list already has it.
   */
  protected void updateFlistModel(String id) {
	  DefaultListModel fModel = (DefaultListModel)fList.getModel();
		DefaultListModel tModel = (DefaultListModel)tList.getModel();
		if (id != null && id.trim().length() > 0){
			if (!(fModel.contains(id)) && !(tModel.contains(id))) {
				fModel.addElement(id);
			}
		}
  }
  
  /**
   * Selects the first left entry equal to item; nothing changes if it is absent.
   */
  protected void setSelectedItemInFlist(Object item){
	  if (item != null){
		  DefaultListModel fModel = (DefaultListModel)fList.getModel();
		  for (int i=0; i<fModel.size(); i++ ){
			  Object value = fModel.get(i);
			  if (value.equals(item)){
				  fList.setSelectedIndex(i);
				  break;
			  }
		  }
	  }
  }

  /**
   * Appends item to the right list unless present there; the left list is not touched, so the same
   * item can end up in both lists.
   */
  protected void updateTlistModel(String item) {
	  if (item != null){
		  DefaultListModel tModel = (DefaultListModel)tList.getModel();
			if (!(tModel.contains(item))) {
				tModel.addElement(item);
			}
	  }
  }

  
   /**
    * Populate the fList and tList for the picklist type.
    */
  
  public void populatePanel() {
	  
	    // Each branch builds fresh left and right models and installs them, so any earlier
	    // right-hand selection is cleared; only the left list receives data. Server groups come
	    // from the user in the order given.
	    if(name.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
	      CCUser user = ControlCenterProxy.getInstance().getUser();
	      String[] groupIds = user.getServerGroupIds();
	      
	      fModel = new DefaultListModel();
		  tModel = new DefaultListModel();
	      for (int i = 0; i < groupIds.length; i++) {
	          fModel.addElement(groupIds[i]);
	      }
	      fList.setModel(fModel);
	      tList.setModel(tModel);
      }
	    else if(name.equals(PickListPanel.TYPE_SERVERSPICKLIST)) {
	        CCUser user = ControlCenterProxy.getInstance().getUser();
	        String[] serverIds = user.getServerIds();
	    
	        // Filtering applies only for the four listed type codes, compared ignoring case; ids
	        // whose node cannot be fetched are dropped.
	        if (filterType != null && (filterType.equalsIgnoreCase("GIS") || filterType.equalsIgnoreCase("CD") || filterType.equalsIgnoreCase("CE") || filterType.equalsIgnoreCase("FTP"))){
	            List list = new ArrayList();
	            for (int i = 0; i < serverIds.length; i++) {
	                CCNode node = this.cc.getNode(serverIds[i]);
	                if (node != null) {
	                    if (node.getType().equalsIgnoreCase(filterType)) {
	                    	list.add(serverIds[i]);	    	              
	                    }
	                }
	            }
	            serverIds = (String[])list.toArray(new String[0]);
	        }
	      // Server ids are sorted ignoring case whether or not they were filtered.
	      Arrays.sort(serverIds, ComparatorFactory.getStringIgnoreCaseComparator());
	      fModel = new DefaultListModel();
		  tModel = new DefaultListModel();
	      for (int i = 0; i < serverIds.length; i++) {
	          fModel.addElement(serverIds[i]);
	      }
	      fList.setModel(fModel);
	      tList.setModel(tModel);
	    }
	    else if(name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST)||name.equals(PickListPanel.TYPE_SCHEDULESPICKLIST_SIMPLESLC)) {
	    	CCOrderedList list = ControlCenterProxy.getInstance().getSlaSchedulesList();
	    	CCObject[] schedules = list.getObjectArray();
	    	Arrays.sort(schedules, CCObject.compareById);
		    fModel = new DefaultListModel();
			tModel = new DefaultListModel();
	     	for(int i = 0; i < schedules.length; i++) {
	     		fModel.addElement(schedules[i].getId());
	     	}
		    fList.setModel(fModel);
		    tList.setModel(tModel);	    
	    }
	    else if(name.contains(PickListPanel.TYPE_USERROLESPICKLIST)) {
	    	CCOrderedList list = ControlCenterProxy.getInstance().getRolesList();
	    	CCObject[] roles = list.getObjectArray();	    	
		    fModel = new DefaultListModel();
			tModel = new DefaultListModel();
	     	for(int i = 0; i < roles.length; i++) {
	     		if (roles[i] instanceof CCRole){
	     			CCRole role = (CCRole)roles[i];
	     			if (role.isRestricted() || role.isDvgRestricted())
	     				fModel.addElement(roles[i].getId());
	     		}
	     	}
		    fList.setModel(fModel);
		    tList.setModel(tModel);	    
	    }
	    else if(name.equals(PickListPanel.TYPE_RULE_SCHEDULES_PICK_LIST)) {
	    	CCOrderedList list = ControlCenterProxy.getInstance().getRuleSchedulesList();
	    	CCObject[] ruleSchedules = list.getObjectArray();
	    	Arrays.sort(ruleSchedules, CCObject.compareById);
	    	fModel = new DefaultListModel();
	    	tModel = new DefaultListModel();
	    	for (int i = 0; i<ruleSchedules.length; i++) {
	    		fModel.addElement(ruleSchedules[i].getId());
	    	}
	    	fList.setModel(fModel);
	    	tList.setModel(tModel);

	    }
	    else if(name.equals(PickListPanel.TYPE_ALERTSEVPICKLIST)) {
	        String[] sevs;
	        sevs = rf.getStrings("alertsev.options");
		    fModel = new DefaultListModel();
			tModel = new DefaultListModel();
	     	for(int i = 0; i < sevs.length; i++) {
	     		fModel.addElement(sevs[i]);
	     	}	    
		    fList.setModel(fModel);
		    tList.setModel(tModel);			    
	    
	   }
	    else if(name.equals(PickListPanel.TYPE_EXPLORERNODESPICKLIST)) {
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        // The explorer panels differ only in what each node shows: its key, its serviceId
	        // attribute or its nodeName attribute.
	        CCObject[] nodes = cc.getExplorerNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getKey());
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }	    
	    
	    else if(name.equals(PickListPanel.TYPE_EXPLORERNODESALIASPICKLIST)) {
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        CCObject[] nodes = cc.getExplorerNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getAttribute("serviceId"));
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }	    

	    else if(name.equals(PickListPanel.TYPE_EXPLORERNODESNODENAMEPICKLIST)) {
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        CCObject[] nodes = cc.getExplorerNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getAttribute("nodeName"));
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }	

	   
	    else if(name.equals(PickListPanel.TYPE_DISCOVEREDNODESPICKLIST)) {
	        // Discovered nodes are followed by the user's own nodes with no duplicate check.
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        CCObject[] nodes = cc.getDiscoveredNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getKey());
	        }
	        nodes = cc.getMyNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getKey());
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }
	   
	    else if(name.equals(PickListPanel.TYPE_DISCOVEREDNODESNODENAMEPICKLIST)) {
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        CCObject[] nodes = cc.getDiscoveredNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getAttribute("nodeName"));
	        }
	        nodes = cc.getMyNodeList().getObjectArray();
	        for(int i=0;i<nodes.length;i++){
	            fModel.addElement(nodes[i].getAttribute("nodeName"));
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }
	   
	    
	    
	    else if(name.equals(PickListPanel.TYPE_ALLDISCOVERYNODESPICKLIST)) {	
	        // All three node sources are concatenated in explorer, discovered, own order, without
	        // sorting.
	        fModel = new DefaultListModel();
	        tModel = new DefaultListModel();
	        CCObject[] expnodes = cc.getExplorerNodeList().getObjectArray();
	        CCObject[] disnodes = cc.getDiscoveredNodeList().getObjectArray();
	        CCObject[] mynodes = cc.getMyNodeList().getObjectArray();
	        for(int i=0;i<expnodes.length;i++){
	            fModel.addElement(expnodes[i].getKey());
	        }
	        for(int i=0;i<disnodes.length;i++){
	            fModel.addElement(disnodes[i].getKey());
	        }
	        for(int i=0;i<mynodes.length;i++){
	            fModel.addElement(mynodes[i].getKey());
	        }
		    fList.setModel(fModel);
		    tList.setModel(tModel);	
	   }	
	   
	   else if(name.equals(PickListPanel.TYPE_LICENSEPICKLIST)) {
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       String[] licenses = LicenseKeyUtils.getUniqueLicenseIds(cc.getServerLicenseList());
           // A single space is prepended and then the ids are sorted; space sorts before letters
           // and digits in String order, so it stays first, e.g. B, A becomes space, A, B.
           String[] temp = new String[licenses.length+1];
           System.arraycopy(licenses, 0, temp, 1, licenses.length);
           temp[0] = " ";
           licenses = temp;
	       Arrays.sort(licenses);
	       for(int i=0;i<licenses.length;i++){
	          fModel.addElement(licenses[i]);
	       }
		   fList.setModel(fModel);
		   tList.setModel(tModel);
	    }
	    
	   else if(name.equals(PickListPanel.TYPE_REPORTSPICKLIST)) {
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       // Ids are taken in child order into an array the size of the child list, then sorted in
	       // natural String order.
	       List reports = cc.getReportsList().getChildren();
	       String[] ids = new String[reports.size()];
	    	for (int i=0;i<reports.size();i++){
	    		 Object o = reports.get(i);
	    		 if (o instanceof CCReportObject)
	    			 ids[i] = ((CCReportObject)o).getId();
	    	}
	    	Arrays.sort(ids);
	    	for (int i=0;i<ids.length;i++){
	    		fModel.addElement(ids[i]);
	    		
	    	}
		   fList.setModel(fModel);
		   tList.setModel(tModel);
		}
	    
	   else if(name.equals(PickListPanel.TYPE_REPORTSCHEDULESPICKLIST)) {
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       List reportSchedules = cc.getReportSchedulesList().getChildren();
	       String[] ids = new String[reportSchedules.size()];
	    	for (int i=0;i<reportSchedules.size();i++){
	    		 Object o = reportSchedules.get(i);
	    		 if (o instanceof CCReportSchedule)
	    			 ids[i] = ((CCReportSchedule)o).getId();
	    	}
	    	Arrays.sort(ids);
	    	for (int i=0;i<ids.length;i++){
	    		fModel.addElement(ids[i]);
	    		
	    	}
		   fList.setModel(fModel);
		   tList.setModel(tModel);
		}

	   else if(name.equals(PickListPanel.TYPE_EMAILLISTSPICKLIST)) {
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       List emailLists = cc.getEmailList().getChildren();
	       String[] ids = new String[emailLists.size()];
	    	for (int i=0;i<emailLists.size();i++){
	    		 Object o = emailLists.get(i);
	    		 if (o instanceof CCEmailList)
	    			 ids[i] = ((CCEmailList)o).getId();
	    	}
	    	Arrays.sort(ids);
	    	for (int i=0;i<ids.length;i++){
	    		fModel.addElement(ids[i]);
	    		
	    	}
		   fList.setModel(fModel);
		   tList.setModel(tModel);
		}
	   else if(name.equals(PickListPanel.TYPE_USERROLESPICKLIST)) {
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       List roles = cc.getRolesList().getChildren();
	       String[] ids = new String[roles.size()];
	    	for (int i=0;i<roles.size();i++){
	    		 Object o = roles.get(i);
	    		 if (o instanceof CCRole)
	    			 ids[i] = ((CCRole)o).getId();
	    	}
	    	Arrays.sort(ids);
	    	for (int i=0;i<ids.length;i++){
	    		fModel.addElement(ids[i]);
	    		
	    	}
		   fList.setModel(fModel);
		   tList.setModel(tModel);
		}
	   
	   else if(name.equals(PickListPanel.TYPE_AUDITLOGOBJECTTYPESPICKLIST)) {
	       Map ops = AuditLogUtils.getDynamicOperations();
	       // Labels come from the dynamic audit operations under the object type column name plus
	       // ".options".
	       String[] labels = (String[])ops.get(AuditLogColumns.OBJECT_TYPE + ".options");
	       
	       fModel = new DefaultListModel();
	       tModel = new DefaultListModel();
	       for(int i=0;i<labels.length;i++){
	          fModel.addElement(labels[i]);
	       }
		   fList.setModel(fModel);
		   tList.setModel(tModel);
	    }	    	    	    	    
	   else if(name.equals(PickListPanel.TYPE_EVENTS_PICKLIST)) {
	        // eventType.options and eventType.ids are parallel resource arrays whose index 0 is
	        // skipped; for options o0, o1, o2 and ids i0, i1, i2, idMap gets o1 to i1, i1 to o1,
	        // o2 to i2 and i2 to o2, and the left list shows o1 and o2.
	        String[] sevs1 = rf.getStrings("eventType.options");
	        String[] ids = rf.getStrings("eventType.ids");
	        for(int i=1;i<ids.length;i++ ) {
	        	idMap.put(sevs1[i], ids[i]);
	        	idMap.put(ids[i], sevs1[i]);
	        }
	        String[] sevs = new String[sevs1.length-1];
	        for(int i=0; i<sevs.length;i++) {
	        	sevs[i] = sevs1[i+1];
	        }
	        
	        // Only the copied labels are sorted, so the pairing stored in idMap is unaffected.
	        Arrays.sort(sevs);
		    fModel = new DefaultListModel();
			tModel = new DefaultListModel();
	     	for(int i = 0; i < sevs.length; i++) {
	     		fModel.addElement(sevs[i]);
	     	}	    
		    fList.setModel(fModel);
		    tList.setModel(tModel);
	   }
	   
	   else if(name.equals(PickListPanel.TYPE_DVGSPICKLIST)) {	
		      // DVG ids come from the user, unsorted.
		      CCUser user = ControlCenterProxy.getInstance().getUser();
		      String[] dvgIds = user.getDataVisibilityGroupIds();
		      
		      fModel = new DefaultListModel();
			  tModel = new DefaultListModel();
		      for (int i = 0; i < dvgIds.length; i++) {
		          fModel.addElement(dvgIds[i]);
		      }
		      fList.setModel(fModel);
		      tList.setModel(tModel);
	  }		   	    	    	    	    	    

	   else {
		   // Unmatched names get two empty lists.
		   fModel = new DefaultListModel();
		   tModel = new DefaultListModel();
	      	fList.setModel(fModel);
	      	tList.setModel(tModel);
	   }
  }
  
  /**
   * Loads arbitrary items into the left list in the given order and keeps the array in data; the
   * right list is emptied.
   */
  public void populatePanel(Object[] data) {
    this.data = data;
    fModel = new DefaultListModel ();
	tModel = new DefaultListModel ();
    for (int i = 0; i < data.length; i++) {
        fModel.addElement(data[i]);
    }
    fList.setModel(fModel);
    tList.setModel(tModel);
  }

  /**
   * Like the Object[] form, also storing iconValues parallel to data and giving the right list a
   * MyCellRenderer that shows a sort-direction icon per item.
   */
  public void populatePanel(String[] data,String[] iconValues) {

    this.data = data;
    this.iconValues = iconValues;
    fModel = new DefaultListModel ();
	tModel = new DefaultListModel ();
    for (int i = 0; i < data.length; i++) {
      fModel.addElement(data[i]);
    }
    fList.setModel(fModel);
    tList.setModel(tModel);
    
    tList.setCellRenderer(new MyCellRenderer());
  }

  /**
   * Moves the selected left items to the right; placeholder items are copied instead of moved.
   */
  protected void add() {
    Object[] sel = fList.getSelectedValues();
    for (int i = 0; i < sel.length; i++) {
    	Object rem = sel[i];
    	boolean remove = true;		//flag, remove from list if true
    	if (placeholderFields != null && placeholderFields.length > 0)
    		for(int j = 0; j < placeholderFields.length; j++) {
		    	if (placeholderFields[j].equals(rem)) {
		    		remove = false;										//find/leave placeholders
		    		break;
		    	}
		    }    	
	    if(remove)  	
    		fModel.removeElement(sel[i]);
	
      // Appended without a duplicate check.
      tModel.addElement(sel[i]);
    }
    
    // Rebuilds the right model from a sorted copy because DefaultListModel has no sort of its own.
    sel = tModel.toArray();
    if(sort)
    	Arrays.sort(sel, ComparatorFactory.getStringIgnoreCaseComparator() );
    tModel.clear();
    for(int i = 0;i < sel.length; i++) {
      tModel.addElement(sel[i]);
    }

    fList.clearSelection();
     
    // The parameter-selection type is then reordered by display label, which replaces the
    // case-insensitive order.
    if(name != null && name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
        Object[] o = tModel.toArray();
        if(o != null && o.length > 0) {
            Arrays.sort(o, NodeConfigPicklistParms.compareByDisplayLabel);
            tModel.clear();
            for(int i = 0;i < o.length; i++) {
                tModel.addElement(o[i]);
            }     
          }
        }     
  }

  /**
   * Moves selected right items back to the left, keeping required ones on the right, then re-sorts
   * the left list.
   */
  protected void remove() {
    Object[] sel = tList.getSelectedValues();
    
    String s;
	boolean remove = false;
    
    if(requiredFields != null && requiredFields.length > 0) {
    	
    	ArrayList newList = new ArrayList();
	    
	    for (int i = 0; i < sel.length; i++) {			//find required columns
	    	
	    	// Here the flag means the item matches a required field, and such items are left out
	    	// of the move; e.g. requiredFields [Name] with selection [name, size] moves only size.
	    	s = sel[i].toString();
	    	remove = false;
	    	
	    	for(int j = 0; j < requiredFields.length; j++) {
		    	if (s.equalsIgnoreCase(requiredFields[j])) {
		    		remove = true;										//find/leave required columns
		    	}
		    }
	    	if (!remove) {	  
	    		newList.add(s);
		    }
	    }
    
    // From here sel holds the toString texts of the items rather than the items themselves.
    sel = (String[])newList.toArray(new String[0]);
    }
    for(int i = 0; i < sel.length; i++) {
      // removeElement returns false for an item not in the right model, and such items are not
      // added to the left.
      if( tModel.removeElement(sel[i]) != false) {
    	    // An item whose text is "<ignored-field>" leaves the right list without being returned
    	    // to the left.
    	    if (!sel[i].toString().equals("<ignored-field>")) 
            fModel.addElement(sel[i]);
      }
    }

    sel = fModel.toArray();
    // This case-insensitive sort only sets the input order; the CCObject.compareById sort below
    // decides the final left order, since name is non-null whenever buildPanel has completed.
    Arrays.sort(sel, ComparatorFactory.getStringIgnoreCaseComparator() );
    fModel.clear();
    for(int i = 0;i < sel.length; i++) {
      fModel.addElement(sel[i]);
    }

      if(name != null) {
        Object[] o = fModel.toArray();
        if(o != null && o.length > 0) {
          Arrays.sort(o, CCObject.compareById);
          fModel.clear();
          for(int i = 0;i < o.length; i++) {
            fModel.addElement(o[i]);
          }
        }
      }

    tList.clearSelection();
  }

  /**
   * Moves every left item to the right, in case-insensitive order when sort is set; placeholders
   * are copied and stay on the left.
   */
  protected void addAllObjects() {

		Object[] sel = fModel.toArray();
		if(sort)
	    	Arrays.sort(sel, ComparatorFactory.getStringIgnoreCaseComparator() );		
		for (int i = 0; i < sel.length; i++) {
	    	Object rem = sel[i];
	    	boolean remove = true;		//flag, remove from list if true
	    	if (placeholderFields != null && placeholderFields.length > 0)
	    		for(int j = 0; j < placeholderFields.length; j++) {
			    	if (placeholderFields[j].equals(rem)) {
			    		remove = false;										//find/leave placeholders
			    		break;
			    	}
			    }    	
		    if(remove)  	
	    		fModel.removeElement(sel[i]);
		
	      // Items are appended after any existing right entries; the right list is re-sorted as a
	      // whole only for the parameter-selection type.
	      tModel.addElement(sel[i]);
	    }
	    
	    fList.clearSelection();
	    
	    if(name != null && name.equals(PickListPanel.TYPE_CONFIG_SELECT_PARAM_PICKLIST)) {
	        Object[] o = tModel.toArray();
	        if(o != null && o.length > 0) {
	            Arrays.sort(o, NodeConfigPicklistParms.compareByDisplayLabel);
	            tModel.clear();
	            for(int i = 0;i < o.length; i++) {
	                tModel.addElement(o[i]);
	            }     
	          }
	        }   
	  }

  /**
   * Moves all right items back except required ones, following the same rules as remove().
   */
  protected void removeAllObjects() {
	    Object[] sel = tModel.toArray();
	    
	    String s;
		boolean remove = false;
	    
	    if(requiredFields != null && requiredFields.length > 0) {
	    	
	    	ArrayList newList = new ArrayList();
		    
		    for (int i = 0; i < sel.length; i++) {			//find required columns
		    	
		    	s = sel[i].toString();
		    	remove = false;
		    	
		    	for(int j = 0; j < requiredFields.length; j++) {
			    	if (s.equalsIgnoreCase(requiredFields[j])) {
			    		remove = true;										//find/leave required columns
			    	}
			    }
		    	if (!remove) {	  
		    		newList.add(s);
			    }
		    }
	    
	    sel = (String[])newList.toArray(new String[0]);
	    }
	    // Sorts the texts so the left list receives them in case-insensitive order before the id
	    // sort below.
	    Arrays.sort(sel, ComparatorFactory.getStringIgnoreCaseComparator() );
	    for(int i = 0; i < sel.length; i++) {
	      if( tModel.removeElement(sel[i]) != false) {
	    	    if (!sel[i].toString().equals("<ignored-field>")) 
	            fModel.addElement(sel[i]);
	      }
	    }

	    if(name != null) {
	        Object[] o = fModel.toArray();
	        if(o != null && o.length > 0) {
	          Arrays.sort(o, CCObject.compareById);
	          fModel.clear();
	          for(int i = 0;i < o.length; i++) {
	            fModel.addElement(o[i]);
	          }
	        }
	      }

	    tList.clearSelection();
	  }
  
  /**
   * Returns the user selection from this panel, taken from the
   * right hand list box.
   * <br><br>
   * @return String[] the selected values, mapped through idMap when it is set.
   */
  public String[] getUserSelection() {
      // Each right entry is turned into text before idMap is applied.
      Enumeration enumerator = ((DefaultListModel)tList.getModel()).elements();
      ArrayList list = new ArrayList();
      while (enumerator.hasMoreElements()) {
          String group = enumerator.nextElement().toString();
          list.add(group);
      }
      String[] values = (String [])list.toArray(new String[0]);
      // Every right entry must be a key of idMap whenever the map is non-empty, because each
      // lookup result is converted with toString; e.g. a shown label o1 returns id i1.
      if(idMap != null && idMap.size() > 0) {
	      String[] temp = new String[values.length];
	      for(int i=0; i<temp.length; i++) {
	    	  temp[i] = idMap.get(values[i]).toString();
	      }
	      values = temp;
      }
    return values;
}


  public Object[] getUserHighlightedSelections() {
	  
	  // Only the highlighted right entries, not the whole list.
	  return tList.getSelectedValues();
}

  /**
   * Returns the right entries as objects; with a non-empty idMap each is replaced by its mapped
   * value, null where no mapping exists.
   */
  public Object[] getUserSelectedObjects() {
	  Enumeration enumerator = ((DefaultListModel)tList.getModel()).elements();
      ArrayList list = new ArrayList();
      while (enumerator.hasMoreElements()) {
          Object group = enumerator.nextElement();
          list.add(group);
      }
      Object[] values = list.toArray(new Object[0]);
      if(idMap != null && idMap.size() > 0) {
	      Object[] temp = new Object[values.length];
	      for(int i=0; i<temp.length; i++) {
	    	  temp[i] = idMap.get(values[i]);
	      }
	      values = temp;
      }
      return values;
}

  /**
   * Replaces the whole right list with values and removes each from the left unless it is a
   * placeholder; items that were on the right before are not returned to the left.
   */
  public void setUserSelection(Object[] values) {
    // Ids are mapped to labels through the reverse entries of idMap, so callers can pass stored
    // ids.
    if(idMap != null && idMap.size() > 0) {
        Object[] temp = new Object[values.length];
        for(int i=0; i<temp.length; i++) {
      	  temp[i] = idMap.get(values[i]);
        }
        values = temp;
    }
    // With an empty idMap this sorts the caller's own array in place.
    if(sort)
    	Arrays.sort(values, ComparatorFactory.getStringIgnoreCaseComparator() );
    DefaultListModel tModel = ((DefaultListModel)tList.getModel());
    DefaultListModel fModel = ((DefaultListModel)fList.getModel());
    tModel.clear();
    for(int i=0; i<values.length; i++) {
      tModel.addElement(values[i]);
      Object rem = values[i];
      boolean remove = true;		//flag, remove from list if true
          	if (placeholderFields != null && placeholderFields.length > 0)
          		for(int j = 0; j < placeholderFields.length; j++) {
      		    	if (placeholderFields[j].equals(rem)) {
      		    		remove = false;										//find/leave placeholders
      		    		break;
      		    	}
      		    }  
      		if (remove && fModel.contains(values[i])) {
              fModel.removeElement(values[i]);
            }
    }
  }
  
  public void setSort(boolean sort) {
	  this.sort = sort;
  }

  /**
   * Collects non-blank right entries, maps those that are idMap keys, and writes them into values
   * as an attribute array under tag and subTag, or removes that array when none remain; returns
   * the written texts.
   */
  public Object[] getUserSelection(String tag, String subTag, Map values) {

    tList.getModel();

    Enumeration enumerator = ((DefaultListModel)tList.getModel()).elements();
    ArrayList list = new ArrayList();
    while (enumerator.hasMoreElements()) {
        Object obj = enumerator.nextElement();
        if(obj != null) {
          String group = obj.toString();
          if(!group.trim().equals("")) {
            list.add(group);
          }
        }
    }
    
    if(idMap != null && idMap.size() > 0) {
	    String[] vals = (String [])list.toArray(new String[0]);
	    list.clear();
	    for(int i=0; i<vals.length; i++) {
	      String v = vals[i];
	      // Unmapped texts are kept as they are, unlike getUserSelection().
	      if(idMap.containsKey(v)) {
	        vals[i] = (String)idMap.get(v);
	      }
	    }
	    for(int i=0; i<vals.length; i++) {
	      list.add(vals[i]);
	    }
	}
    
    String[] elements = (String [])list.toArray(new String[0]);
    // An empty selection clears the stored attribute instead of writing an empty array.
    if(elements.length > 0) {
        CCObject.setAttributeArray((HashMap)values,tag,subTag,elements);
    }
    else {
      CCObject.removeAttributeArray(values,tag,subTag);
    }

    Object[] userSelection = new Object[0];
    return elements;

}
  
  /**
   * True at the first right entry whose text is not blank; null and whitespace-only entries do not
   * count.
   */
  public boolean isThereUserSelection() {
	  
	    tList.getModel();

	    Enumeration enumerator = ((DefaultListModel)tList.getModel()).elements();
	    while (enumerator.hasMoreElements()) {
	        Object obj = enumerator.nextElement();
	        if(obj != null) {
	          String group = obj.toString();
	          if(!group.trim().equals("")) {
	            return true;
	          }
	        }
	    }
	  
	  return false;
  }
  
  /**
   * Reads entries stored as tag.subTag[0], tag.subTag[1] and so on, stopping at the first missing
   * index; e.g. keys x.y[0], x.y[1] and x.y[3] give two entries. Nothing changes when index 0 is
   * missing.
   */
  public void setUserSelection(String tag, String subTag, Map values) {
	  
    ArrayList list = new ArrayList();
    int index = 0;
    Object value = null;
    
    String fullTag = tag + "." + subTag;
    value = values.get(fullTag + "[" + 0 + "]");
	if(value == null) {
	  	return;
  	}
	
    while(value != null) {
      list.add(value.toString());
      value = values.get(fullTag + "[" + ++index + "]");
    }
    
    CCUser user = cc.getUser();
    // For a restricted user on an enabled panel, ids the user does not hold are dropped for the
    // server, server group and DVG types; other types pass unfiltered.
    if (user.isRestricted() && isEnabled())
    {
        // The ids are copied first so list can shrink while the loops run over the copy.
        String neededIds[] = (String[])list.toArray(new String[0]);
        String haveNodeIds[] = user.getServerIds();
        String haveGroupIds[] = user.getServerGroupIds();
        String haveDvgIds[] = user.getDataVisibilityGroupIds();
      if (name.equals(PickListPanel.TYPE_SERVERSPICKLIST)) {
        for (int i = 0; i < neededIds.length; i++) {
          String nodeId = neededIds[i];
          boolean hasNode = false;
          for (int j = 0; j < haveNodeIds.length; j++) {
            if (haveNodeIds[j].equals(nodeId)) {
              hasNode = true;
              break;
            }
          }
          if (!hasNode) {
            list.remove(nodeId);
          }
        }
      }
      if (name.equals(PickListPanel.TYPE_SERVERGROUPSPICKLIST)) {
        for (int i = 0; i < neededIds.length; i++) {
          String groupId = neededIds[i];
          boolean hasGroup = false;
          for (int j = 0; j < haveGroupIds.length; j++) {
            if (haveGroupIds[j].equals(groupId)) {
              hasGroup = true;
              break;
            }
          }
          if (!hasGroup) {
            list.remove(groupId);
          }
        }
      }
      if (name.equals(PickListPanel.TYPE_DVGSPICKLIST)) {
          for (int i = 0; i < neededIds.length; i++) {
            String dvgId = neededIds[i];
            boolean hasDvg = false;
            for (int j = 0; j < haveDvgIds.length; j++) {
              if (haveDvgIds[j].equals(dvgId)) {
                  hasDvg = true;
                break;
              }
            }
            if (!hasDvg) {
              list.remove(dvgId);
            }
          }
        }
      
    }
    DefaultListModel tModel = ((DefaultListModel)tList.getModel());
    DefaultListModel fModel = ((DefaultListModel)fList.getModel());
    Object[] elements = list.toArray();
    // No idMap translation is done here, unlike setUserSelection(Object[]).
    if(sort)
    	Arrays.sort(elements, ComparatorFactory.getStringIgnoreCaseComparator() );

    // Unlike setUserSelection(Object[]), the right list is not cleared first. New ids are appended
    // once each, and existing entries stay; an entry such as a CCNode counts by its text, its id.
    List shown = new ArrayList();
    for(int i = 0; i < tModel.size(); i++) shown.add(String.valueOf(tModel.get(i)));
    for(int i = 0; i < elements.length ; i++) {
      if(!shown.contains(String.valueOf(elements[i]))){
        	tModel.addElement(elements[i]);
      }
      Object rem = elements[i];
      boolean remove = true;		//flag, remove from list if true
      	if (placeholderFields != null && placeholderFields.length > 0)
      		for(int j = 0; j < placeholderFields.length; j++) {
  		    	if (placeholderFields[j].equals(rem)) {
  		    		remove = false;										//find/leave placeholders
  		    		break;
  		    	}
  		    }  
      // Removal from the left matches by equals, unlike the text match used for the right list
      // above.
      if (remove && fModel.contains(elements[i])) {
        fModel.removeElement(elements[i]);
      }
    }
  }
  
  public void setFListLabel(String label) {
    fListLabel.setText(label);
  }

  public void setTListLabel(String label) {
    tListLabel.setText(label);
  }

  public Object[] getIconValues() {
    return iconValues;
  }

  public Object[] getData() {
    return data;
  }

  public void setIconValues(Object[] iconValues) {
    this.iconValues = iconValues;
  }

  public JList getFList() {
	return fList;	  
  }
  
  /**
   * Copies the left items into a new list; it is empty when the left model is not a
   * DefaultListModel, as before any populatePanel call.
   */
  public List getFListItems() {
	List items = new ArrayList();
	if (fList != null) { 
		if (fList.getModel() instanceof DefaultListModel) {
			Enumeration enumer = ((DefaultListModel)fList.getModel()).elements();
			while (enumer.hasMoreElements()) {
				items.add(enumer.nextElement());
			}
		}
	}
	return items;
  }

  public JList getTList() {
		return tList;
	}

public JDialog getDialog() {
	return dialog;
}

/**
 * The dialog given here is passed to every launcher that the CRUD buttons open.
 */
public void setDialog(JDialog dialog) {
	this.dialog = dialog;
}
  
//inner class
class MyCellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * The two sort icons are loaded once per renderer and reused for every cell.
		 */
		ImageLoader loader = ImageLoader.getInstance();
	
		final ImageIcon upIcon =  loader.getImageIcon("sort_up.gif");
		
	    final ImageIcon downIcon = loader.getImageIcon("sort_down.gif");
	    
//	  This is the only method defined by ListCellRenderer.
//	  We just reconfigure the JLabel each time we're called.

	  
	  public Component getListCellRendererComponent(
	    JList list,
	    Object value,            // value to display
	    int index,               // cell index
	    boolean isSelected,      // is the cell selected
	    boolean cellHasFocus)    // the list and the cell have the focus
	  {
	    // value must be non-null, since its text is taken directly.
	    String s = value.toString();
	    // With no icon values the cell shows plain text with the list's selection colours.
	    if(iconValues == null || iconValues.length == 0) {
	      setText(s);
	      setOpaque(true);
		     if (isSelected) {
			      setBackground(list.getSelectionBackground());
			      setForeground(list.getSelectionForeground());
			    }
			    else {
			      setBackground(list.getBackground());
			      setForeground(list.getForeground());
			    }
	    return this;
	    }
	    else {
	      setText(s);	      
	      String sort = "";
	      // The icon comes from the first data entry whose text equals the cell text, using the
	      // iconValues entry at the same index when one exists; e.g. data [x, y] with iconValues
	      // [ASC, DESC] gives y the down icon, and any other value or a missing entry gives no
	      // icon.
	      for (int i=0;i<data.length;i++){
	    	  if(data[i].toString().equals(s) && iconValues.length > i){
	    		  sort = (String)iconValues[i];
	    		  break;
	    	  }
	      }
	            
	      if(sort != null && sort.equals(ASC))  {	          	    	  
	          setIcon(upIcon);
	        }

	        else if(sort != null && sort.equals(DESC)) {
	    	  setIcon(downIcon);
	        }

	        else setIcon(null);
	    
	    if (isSelected) {
	      setBackground(list.getSelectionBackground());
	      setForeground(list.getSelectionForeground());
	    }
	    else {
	      setBackground(list.getBackground());
	      setForeground(list.getForeground());
	    }
	
	    // Copies the list's enabled state and font so the label matches the list.
	    setEnabled(list.isEnabled());
	    setFont(list.getFont());
	    setOpaque(true);
	    
	    return this;
	  }
	
	}
}

/**
 * Placed on the panel only for the parameter-selection type.
 */
public CCJComboBox getParamCombo() {
	return paramCombo;
}

public String[] getRequiredFields() {
	return requiredFields;
}

/**
 * Consulted on the next remove() or removeAllObjects call.
 */
public void setRequiredFields(String[] requiredFields) {
	this.requiredFields = requiredFields;
}

public String[] getPlaceholderFields() {
	return placeholderFields;
}

/**
 * Consulted by add(), addAllObjects and both setUserSelection forms.
 */
public void setPlaceholderFields(String[] placeholderFields) {
	this.placeholderFields = placeholderFields;
}

public String[] getFixedPositionFields() {
	return fixedPositionFields;
}

public void setFixedPositionFields(String[] fixedPositionFields) {
	this.fixedPositionFields = fixedPositionFields;
}

/**
 * True when item equals any fixed-position field ignoring case, false when none are set.
 */
public boolean isFixedPositionSelected(String item) {
		
	if (fixedPositionFields == null || fixedPositionFields.length == 0)
		return false;
	
	for (int i=0; i<fixedPositionFields.length; i++) {
		if (fixedPositionFields[i].equalsIgnoreCase(item))
			return true;
	}
	return false;
}

public boolean isSingleSelectOnly() {
	return singleSelectOnly;
}

/**
 * Passing true switches the left list to single selection; passing false leaves the list's current
 * mode as it is.
 */
public void setSingleSelectOnly(boolean singleSelectOnly) {
	this.singleSelectOnly = singleSelectOnly;
	if(singleSelectOnly)
		fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
}

public boolean isChooseOneItem() {
	return chooseOneItem;
}

/**
 * Stored only; read back by isChooseOneItem.
 */
public void setChooseOneItem(boolean chooseOneItem) {
	this.chooseOneItem = chooseOneItem;
}

}
