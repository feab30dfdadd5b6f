package com.obbenor.scc.client.gui;

import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.action.ActionPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.RelatedObjectsPopupMenu;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.AbstractCCRule;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Superclass for creating listings of Control Center objects of a specific
 * type. Actions can be performed on these objects via a popup menu. The
 * object listing can be filtered using a variety of searches and criterion.
 * 
 */
public class ListingFilterView extends CCInternalFrame implements Constants {
  /** Dialog used for popups. */
  protected CCDialog dialog;
  /** List of objects from proxy. */
  protected CCOrderedList objectList;
  /** List of objects in table. */
  protected CCJTable objectTable;
  /** Table model. */
  protected CCObjectTableModel model;
  /** Selected object in list. */
  protected CCObject selObject;
  /** Columns for table listing. */
  protected Vector columns;
  /** Data in table */
  protected Vector data;
  /** Data in table rows. */
  protected Vector rowData;
  /** Panel for table and related controls. */
  protected JPanel objectTablePanel;
  /** Panel for buttons. */
  protected JPanel objectBttnPanel;
  /** Create new button. */
  protected JButton create;
  /** View/Edit object button. */
  protected JButton viewEdit;
  /** Duplicate object button. */
  protected JButton duplicate;
  /** Remove object button. */
  protected JButton remove;
  /** Filter criteria button. */
  protected JButton filterAction;
  /** Help button. */
  protected JButton help;
  /** Clear filter button. */
  protected JButton clearFilterAction;
  /** Export to PDF button. */
  protected JButton exportPDF;
  /** Current label frame label */
  protected JLabel filterLabel;
  /** Mode. */
  protected boolean createRole;
  /** Mode. */
  protected boolean updateRole;
  /** Panel for buttons. */
  protected JPanel bttnPanel;
  /** Panel for filtering. */
  protected JPanel filterPanel;
  /** CCOrderedList backing the table. */
  protected CCOrderedList objects;
  /** String constant resources. */
  protected static ResourcesFactory rf = ResourcesFactory.getInstance();
  /** Proxy singleton. */
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  /** Image loader singleton. */
  protected ImageLoader im = ImageLoader.getInstance();
  /** Reference to this object for use in anonymous inner classes. */
  protected CCInternalFrame thisObj;
  /** Frame title */
  protected String titleText;
  /** Filter title */
  protected String filterText;
  /** The search used to filter the list. */
  protected CCSearch search;
  /**  Button dimensions. */
  protected Dimension dim;
  /** Numeric constant defining the scaling of the icon buttons.  */
  protected final double BUTTON_SCALING = 0.7;
  /** Role key */
  protected String role;
  /** Label for table. */
  protected String tableName;
  /** Error displayed when selecting from empty table. */
  protected String errorMsgString;
  /** Criteria type - used for filter dialog */
  protected String criteriaType;
  /** help id */
  protected String helpId;
  /** object name */
  protected String objectName;
  /** Object Comparator. */
  protected Comparator modelComparator = CCObject.getStringComparator("id");
  /** if the list has been filtered */
  protected boolean listFiltered;
  /** list of parameters that have a boolean value */
  static protected List booleanValueParameters = new ArrayList();
  /** list of parameters that need translated in the combo box */
  static protected List comboValueParameters;
  /** list of parameters whose values are translated through the id map */
  static protected List translateValueParameters;
  /** event type translation map */
  static HashMap idMap;
  
  static {
    // rf is declared above this block, so it is already set when this block runs. Moving the block
    // above that field would run it with rf still null.
    booleanValueParameters.add(rf.getString("enabled"));
    booleanValueParameters.add(rf.getString("simpleSlc"));
    booleanValueParameters.add(rf.getString("relativeMilestoneSchedules"));
    comboValueParameters =  new ArrayList();
    comboValueParameters.add(rf.getString("serviceType"));
    translateValueParameters =  new ArrayList();
    // This list holds the raw parameter name, while the two lists above hold resource labels.
    translateValueParameters.add("eventType");
    idMap = new HashMap();
  }
  
  /**
   * The constructor stores our parameters. initView() is used to configure the
   * object after construction.
   * 
   * @param title String, frame title.
   * @param objects CCOrderedList, the backing list.
   * @param search CCSearch, filter for list.
   * @param listingName String, identifier of the listing.
   */
  public ListingFilterView(String title, CCOrderedList objects,
      CCSearch search, String listingName) {

    super(title, true, true, true, true, listingName);
    dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
    // Store the list... it will be referenced by the subclass.    
    this.search = search;
    this.objects = objects;
    this.objectList = objects;
    thisObj = this;
    // Set default frame icon.
    ImageIcon icon = ImageLoader.getInstance().getImageIcon("hammer.gif");
    if (icon != null) {
      this.setFrameIcon(icon);
    }
    // A search that arrives with criteria marks the list as filtered from the start.
    if(search != null) {
      List criteria = search.getCriteria();
      if(criteria != null && criteria.size() > 0) {
        setListFiltered(true);
      }
    }
    //prefill translation values map
    String[] sevs1 = rf.getStrings("eventType.options");
    String[] ids = rf.getStrings("eventType.ids");
    // ids and options are paired by index. Index 0 is skipped, so it gets no translation. idMap is
    // static, so every new view puts the same pairs again.
    for(int i=1;i<ids.length;i++) {
      idMap.put(ids[i], sevs1[i]);
    } 
  } 

  /**
   * Call back method for subclasses to perform custom init.
   */
  protected void initView() {

    // Get useful role information.    
    createRole = getCreateAllowed();
    // role must be set by the subclass before initView(), because both permission checks read it.
    updateRole = getUpdateAllowed();

    // The following methods can be reimplemented to provide specific 
    // functionality.    
    buildObjectListing();
    // Must follow buildObjectListing, because ExportPDFAction is given objectTable here.
    buildFilterPanel();
    setupObjectBttnPanel();
    // Needs objectTable, objectBttnPanel and filterPanel, so it must come after the three steps
    // above. setupPanel in turn needs objectTablePanel.
    setupObjectTablePanel();
    setupPanel();

    objectBttnPanel.setName("east");
    
    addFindPanel(objectTable);
  } 

  /**
   * Create the table listing.  
   */
  protected void buildObjectListing() {

    this.objectList = objects;

    model = new CCSortTableModel(tableName, objects);
    model.setComparator(modelComparator);
    objectTable = new CCJSortableTable(tableName, model);
    // Links the model back to its table.
    model.setTable(objectTable);
    ((CCSortTableModel)model).setSortable(true);
    objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Only allow selection of one row  
    objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Focusable  
    objectTable.setFocusable(true);

    // Events  
    objectTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        launchPropertiesPanel(e, errorMsgString);
      }

      public void mouseReleased(MouseEvent e) {
        // Right-clicking first selects the row under the pointer, so the popup acts on that row. A
        // click below the rows keeps the earlier selection, and with none the menu is not shown.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
          int row = objectTable.rowAtPoint(e.getPoint());
          if (row != -1) {
            objectTable.setRowSelectionInterval(row,row);
          }
          doPopupMenu(e);
        }
      }
    });
    objectTable.getSelectionModel().addListSelectionListener(new
        ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        enableButtons();
      }
    });
  } 

  /**
   * Open the Properties panel and set Properties Manager to guide the
   * action.  
   * 
   * @param e ActionEvent from the button bar.
   */
  public void launchPropertiesPanel(ActionEvent e,
      String errorMsg) {

    int actionRow = objectTable.getSelectedRow();

    if (actionRow > -1) {
      CCObject object = getSelectedObject();
      CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true); 
      createPropertiesManager(ccdialog,object.getAttributes());
      // Center and show the dialog box.  
      ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
      ccdialog.pack();
      ccdialog.setVisible(true);
    } else {
      CCJOptionPane.showMessageDialog(dialog, errorMsg, errorMsg,
          rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
  } 

  /**
   * Open the Properties panel and set Properties Manager to guide the
   * action.  
   * 
   * @param e MouseEvent trigger.
   */
  public void launchPropertiesPanel(MouseEvent e,
      String errorMsg) {

    // Smart select the row.    
    int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
    // Every click selects the row under the pointer, before the button check below. Only a left
    // double-click opens the properties dialog.
    if (rowNum >= 0 && rowNum < objectTable.getRowCount()) {
      objectTable.setRowSelectionInterval(rowNum, rowNum);
    }

    int actionRow;
    if (e.getButton() != MouseEvent.BUTTON1) { return; }

    // Display panels    
    if (e.getClickCount() == 2) {
      actionRow = objectTable.getSelectedRow();

      if (actionRow > -1) {
        CCObject object = getSelectedObject();
        CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);

        // The flag is reset on each double-click open. The ActionEvent variant does not reset it.
        object.setBooleanAttribute("_duplicate", false);
        PropertiesPanelManager manager = createPropertiesManager(ccdialog, 
            object.getAttributes());
        // An override may return null, in which case no dialog is shown.
        if (manager == null) {
          return;
        }

        // Center and show the dialog box.        
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
      } else {
        CCJOptionPane.showMessageDialog(dialog, errorMsg, errorMsg,
          rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      }
    }
  } 
  
  /**
   * Create a CCPropertiesPanelManager object, allowing subclasses to override
   * what type of PPM is created. Typically, custom code will replace the
   * default panel with a custom panel and return a PPM set accordingly. 
   * 
   * @param ccdialog the CCDialog that contains the new panel.
   * @param attributes the Map of attributes related to the dialog panel. 
   * @return a PropertiesPanelManager object.
   */
  public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog,
    Map attributes) {
    return new ActionPropertiesManager(ccdialog, attributes);
  }

  /**
   * Open the popup menu...
   * 
   * @param e MouseEvent trigger for popup.
   */
  public void doPopupMenu(MouseEvent e) {

    // If no row is selected dont show menu   
    if (objectTable.getSelectedRow() < 0) {
      return;
    } 

    // Grab the ID   
    RelatedObjectsPopupMenu popup = new RelatedObjectsPopupMenu(objectTable, 
        getSelectedObject());
    // Show popup
    popup.showMenu(objectTable, e.getX(), e.getY());
  } 


  /**
   * True if the mode allow for records to created.
   * 
   * @return boolean, true if the mode allows create.
   */
  public boolean getCreateAllowed() {

    return cc.getUser().canManage(role);
  } 

  /**
   * Enable buttons based on the selection.
   */
  public void enableButtons() {

    boolean canManage = cc.getUser().canManage(role);
    boolean readOnly = true;

    // Check for valid selection.
    CCObject object = this.getSelectedObject();

    // For visibility groups the permission depends on the selected object.
    if (canManage && object instanceof CCDvg) {
      // Visibility groups are checked against the selected object itself, which can only narrow
      // the role-level permission.
      canManage = cc.getUser().canManage(role, object);
    }

    // Set so that the buttons are disabled.
    if (object != null) {
      // Depends on getSelectedObject() above having just refreshed the flag. With no selection
      // readOnly stays true, so Remove is disabled.
      readOnly = object.getReadOnly();
    }

    // Enable based on valid selection and role permissions.
    create.setEnabled(canManage);
    viewEdit.setEnabled(object != null);
    duplicate.setEnabled(canManage && object != null);
    remove.setEnabled(!readOnly);
  } 

  /**
   * Determine if "update" mode is set for this object.
   * 
   * @return boolean, true if "update" mode is true.
   */
  public boolean getUpdateAllowed() {

    // User has update ability?    
    boolean upd = cc.getUser().canManage(role);
    
    // Simple SLC is always read only.    
    if (upd && selObject instanceof CCObject) {
      upd = !selObject.isSimpleSLC();
      if (!upd) {
        selObject.setBooleanAttribute("_readOnly", true);
      }
    }

    return upd;
  } 

  /**
   * Configure the buttons.
   */
  protected void setupObjectBttnPanel() {

    // Create
    create = new CCJButton(im.getImageIcon(rf.getString("icon.add")));
    // Reduce width of button    
    dim = create.getPreferredSize();
    // Width is cut to 70% and truncated, for example 33 * 0.7 = 23.1 gives 23. The other buttons
    // reuse this size.
    dim.width = (int) (dim.width * BUTTON_SCALING);
    create.setPreferredSize(dim);

    // Make the tooltip    
    create.setToolTipText(rf.getString("tooltip.create"));

    // Properties
    viewEdit = new CCJButton(im.getImageIcon(rf.getString("icon.properties")));
    viewEdit.setPreferredSize(dim);
    // Stays disabled until a selection triggers enableButtons().
    viewEdit.setEnabled(false);
    viewEdit.setToolTipText(rf.getString("tooltip.properties"));

    // Duplicate
    duplicate = new CCJButton(im.getImageIcon(rf.getString("icon.duplicate")));
    duplicate.setPreferredSize(dim);
    duplicate.setToolTipText(rf.getString("tooltip.duplicate"));

    // Remove
    remove = new CCJButton(im.getImageIcon(rf.getString("icon.remove")));
    remove.setPreferredSize(dim);
    remove.setToolTipText(rf.getString("tooltip.remove"));

    // Help
    help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
    help.setPreferredSize(dim);
    help.setEnabled(true);
    help.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ControlCenterMainApp.getMainApp().displayHelp(helpId,e);
        }
      }
    );
    help.setToolTipText(rf.getString("tooltip.help"));
    
    // Layout the buttons.
    objectBttnPanel = new JPanel(new BorderLayout());
    JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    horizontalBttnPanel.add(create);
    horizontalBttnPanel.add(remove);
    horizontalBttnPanel.add(duplicate);
    horizontalBttnPanel.add(viewEdit);
    horizontalBttnPanel.add(help);

    objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
  } 

  /**
   * Build the filter panel.
   */
  protected void buildFilterPanel() {

	  // Exports objects from the list
	  exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
	  exportPDF.setAction(new ExportPDFAction(objectTable));
	  exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
	  exportPDF.setText(null);
	  dim = exportPDF.getPreferredSize();
	  dim.width = (int)(dim.width * BUTTON_SCALING);
	  exportPDF.setPreferredSize(dim);
	  exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));
	  
    // Show the filter dialog
    filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
    // Reduce width of button    
    dim = filterAction.getPreferredSize();
    dim.width = (int) (dim.width * BUTTON_SCALING);
    filterAction.setPreferredSize(dim);
    filterAction.setToolTipText(rf.getString("tooltip.filter"));
    filterAction.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          
          String titleName = getCCObjectLabel(objects.getId());
          boolean noCriteria = false;
          // Captures the frames-map key before the search changes, for example list id "rules" and
          // search key "k1" give "rules_k1". closeFrame uses it to drop the old entry after the
          // title changes.
          String oldKey = objects.getId() + "_" + search.getKey();

          // Stored criteria are keyed by search.hashCode() as a string. The same key is written
          // after OK or Cancel, cleared by the clear button and removed in dispose(). search is
          // non-null here because getKey() was already called on it, so createCCSearchCriteria
          // updates it in place and the key does not change.
          List criteriaList = cc.getSearchCriteria(String.valueOf(search.hashCode()));

          if(criteriaList == null) {
            criteriaList = new ArrayList();
          }

          // objectName must be set by the subclass before the filter buttons are used. Simple SLC
          // Groups has a fixed title instead of the listing label.
          if(objectName.equals("Simple SLC Groups")) {
            titleName = "Simple SLC Groups";
          }

          FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),rf.getString("label.filter")+"- "+titleName+" Listing", criteriaType, title, criteriaList);

          filterDialog.createDialog();
          filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
          filterDialog.setSize(450, 300);

          filterDialog.setVisible(true);

          if(filterDialog.hitOk) {

            // get the edited selections
            List criteria = filterDialog.criteria;

            try {
              search = createCCSearchCriteria(criteria, search);
              if(objectName.equals("Simple SLC Groups")) {
                // The first argument is an operation id, as in createCCSearchCriteria, not a
                // position; 0 is the id that getLabelFromOperation shows through "matchesid".
                // Setting it after the dialog criteria are applied means a Simple SLC listing
                // always searches with simpleSlc "true".
                search.setCriteria(0,"simpleSlc","true");
              }

              List newList = search.executeSearch();

              if (newList != null) {
                // A null result leaves the current rows in place. Any other result must be an
                // ArrayList because of the cast.
                objects.replaceList((ArrayList) newList);             
              }

              List labelCriteria = filterDialog.labelCriteria;
              filterText = "";

              // no label criteria means the list is no longer filtered
              Iterator it = labelCriteria.iterator();
              // Whether the list counts as filtered depends on the dialog's label criteria, not on
              // the search. The search may still hold the simpleSlc criterion added above.
              if(!it.hasNext()) {
                noCriteria = true;
              }
              filterText = buildFilterTitle(search, objects.getId(), titleName, true);
              if(noCriteria) {
                setListFiltered(false);
              } else {
                setListFiltered(true);
              }
              thisObj.setTitles(filterText,"");

              // Retrieve the new criteria from FilterCriteriaDialog and save it
              cc.setSearchCriteria(String.valueOf(search.hashCode())+"",filterDialog.labelCriteria);

              // Set the label with the new criteria
              filterLabel.setText(buildFilterTitle(search, objects.getId(), titleName, false));

              // Enable buttons
              enableButtons();
              
              // if this is a Rules listing, then 
              // need to see if there is a specific ruleset selected- 
              // if there is, then removes any rules shown that are not part of the ruleset
              if(objectName.equals("Rules")) {            
                // Runs after replaceList because it narrows the rows just loaded to the ruleset
                // chosen in the combo box.
                checkRuleSetCombo();
              }
              
              // if this is a SLC Groups listing, then 
              // need to see if there is a specific slc set selected - 
              // if there is, then removes any slcgroup shown that are not part of the slcset
              if(objectName.equals("Standard SLC Groups") || objectName.equals("Wildcard SLC Groups") || objectName.equals("Workflow SLC Groups") || objectName.equals("Simple SLC Groups")) {            
                checkSlcSetCombo();
              }
              
            } catch (InvalidSearchCriteriaException ex) {
              // On invalid criteria the rows, titles and stored criteria keep their earlier state,
              // but closeFrame below still runs.
              ex.printStackTrace();
              CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), ex.getMessage(),
                  rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }

            // Runs after setTitles so the frame is registered under the key of the updated search.
            closeFrame(oldKey);
          } else {
            // Need to reset to previous filter if user hits cancel
            cc.setSearchCriteria(String.valueOf(search.hashCode())+"",filterDialog.prevLabelCriteria);
            
            // Retrieve prior criteria from CC because the one set in FilterCriteriaDialog is applied only if the user hits "ok"
            criteriaList = cc.getSearchCriteria(String.valueOf(search.hashCode()));
          }
        }
      }
    );

    // Clear the filters
    clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
    // Reduce width of button    
    clearFilterAction.setPreferredSize(dim);
    clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
    // When clearing the filter, the filter title will be empty
    clearFilterAction.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          
          String titleName = getCCObjectLabel(objects.getId());
          String oldKey = objects.getId() + "_" + search.getKey();

          search.clearAllCriteria();
          
          List emptyList = new ArrayList();
          cc.setSearchCriteria(String.valueOf(search.hashCode()),emptyList);
          
          // The Simple SLC listing keeps its simpleSlc criterion even after all criteria are
          // cleared.
          if(objectName.equals("Simple SLC Groups")) {
            try {
              titleName = "Simple SLC Groups";
              search.setCriteria(0,"simpleSlc","true");
            } catch (Exception ex) {}
          }

          List newList = search.executeSearch();
          // Title, label, buttons and frame key are updated only when the search returns a list. A
          // null result changes none of them, although the stored criteria were already cleared.
          if (newList != null) {
            objects.replaceList((ArrayList) newList);

            filterText = buildFilterTitle(search, objects.getId(), titleName, true);
            setListFiltered(false);
            thisObj.setTitles(filterText,"");
            // Set the label with the new criteria
            filterLabel.setText(buildFilterTitle(search, objects.getId(), titleName, false));
            
            // Enable buttons
            enableButtons();

            closeFrame(oldKey);
            
            // if this is a Rules listing, then 
            // need to see if there is a specific ruleset selected- 
            // if there is, then removes any rules shown that are not part of the ruleset
            if(objectName.equals("Rules")) {            
              checkRuleSetCombo();
            }
            
            // if this is a SLC Groups listing, then 
            // need to see if there is a specific slc set selected - 
            // if there is, then removes any slcgroup shown that are not part of the slcset
            if(objectName.equals("Standard SLC Groups") || objectName.equals("Wildcard SLC Groups") || objectName.equals("Workflow SLC Groups") || objectName.equals("Simple SLC Groups")) {            
              checkSlcSetCombo();
            }
          }
        }
      }
    );

    filterLabel = new JLabel();
    String title = null;

    title = buildFilterTitle(search, objects.getId(), getCCObjectLabel(objects.getId()), false);
    // buildFilterTitle returns null only when there is no search.
    filterLabel.setText(title != null && title.length()>0 ? title : rf.getString("label.filterNoneFull"));

    title = buildFilterTitle(search, objects.getId(), getCCObjectLabel(objects.getId()), true);
    filterPanel = new JPanel(new BorderLayout(0, 0));

    // set the padding
    JPanel north = new JPanel();
    north.setPreferredSize(new Dimension(0, 5));

    JPanel horizontalBttnPanel = new JPanel();
    BoxLayout l = new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
    horizontalBttnPanel.setLayout(l);
    horizontalBttnPanel.add(Box.createHorizontalStrut(5));
    horizontalBttnPanel.add(exportPDF);
	horizontalBttnPanel.add(Box.createHorizontalStrut(5));
    horizontalBttnPanel.add(clearFilterAction);
    horizontalBttnPanel.add(Box.createHorizontalStrut(5));
    horizontalBttnPanel.add(filterAction);
    horizontalBttnPanel.add(Box.createHorizontalStrut(5));
    horizontalBttnPanel.add(filterLabel);
    filterPanel.add(north, BorderLayout.NORTH);
    filterPanel.add(horizontalBttnPanel, BorderLayout.CENTER);

  }

  /**
   * Marks whether the list is currently filtered.
   * @param val boolean, true if a filter is applied
   */
  
  protected void setListFiltered(boolean val) {
    listFiltered = val;
  }
  
  /**
   * Builds a filter title from a CCSearch object and an identifier key.
   * @param search CCSearch the search object we need to interpret.
   * @param filterType String id type of the list.
   * @param objectName String summary label string, typically from getCCObjectLabel.
   * @param frameTitle boolean when true builds the frame title, otherwise the filter label text.
   * @return String the title.
   */
  static public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle) {

    if (search == null) {
      return null;
    } 

    ResourcesFactory rf = ResourcesFactory.getInstance();
    String filterText = "";
    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    Map labelMap = cc.getFilterLabelMapByType(filterType);

    List criteria = search.getCriteria();
    Iterator it = criteria.iterator();
    int i = 0;

    // Index i walks the criteria in step with the iterator. The separator is added only after an
    // earlier criterion was printed.
    while (it.hasNext()) {
      it.next();
      
      // Pull out the parameter name.  
      String key = (String)labelMap.get(search.getCriteriaParameterName(i));
      String paramName=search.getCriteriaParameterName(i);
      // special rule for label/value for dynamic metadata fields in UI
      if(search.getCriteriaParameterName(i)!=null && search.getCriteriaParameterName(i).startsWith("userData")){
        key=cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
      }
      if(search.getCriteriaParameterName(i)!=null && search.getCriteriaParameterName(i).startsWith("serverMetaData")){
	key=cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
      }
      String oper = getLabelFromOperation(search.getCriteriaOperator(i));
      Object value = search.getCriteriaValue(i);
      
      if (key != null && value != null) {
        if (filterText.length() > 0) {
          filterText += " and ";
        }

        String vals = "";
        // Only Object[] values are listed. Any other value type leaves vals empty and shows
        // label.filterNothing.
        if (value instanceof Object[]) {
          Object[] values = (Object[])value;
          for (int j = 0; j < values.length; j++) {
            if (j != 0) {
              vals += " or ";
            }
            Object oVals = values[j];
            // Boolean parameters are matched on the displayed label (key), while combo and
            // translated parameters are matched on the raw parameter name.
            if(values[j]!=null && key!=null && booleanValueParameters.contains(key)){
              oVals = rf.getString(values[j].toString());
            } else if (values[j] != null && paramName!=null && comboValueParameters.contains(paramName)) {
              // Looks up the resource key made from the parameter name followed by the value.
              oVals = rf.getString(paramName+values[j].toString());
            } else if (translateValueParameters.contains(paramName)) {
              oVals = (String)idMap.get(values[j].toString());
            }            
            vals += oVals;            
          }
        }
        // if the value is empty set the text to nothing
        if(vals==null || vals.length()==0) {
          vals = rf.getString("label.filterNothing");
        }
        filterText += key + " " + oper + " " + vals;
      }
      i++;
    }
    // Example: label "Name", operator label "matches" and values {"a","b"} give "Rules - [Name
    // matches a or b]" as a frame title. As filter text they give the label.filter2 text, then
    // "Name matches a or b", with one leading space.
    if (frameTitle) {
      if (filterText.length()==0) {
        filterText = objectName + " - " + rf.getString("label.filterNoneBrackets");
      } else {
        filterText = objectName + " - [" + filterText + "]";  
      }
    } else {
      if(filterText.length()==0) {
        filterText += rf.getString("label.filterNoneFull");
      } else {
        filterText = rf.getString("label.filter2") + " " + filterText;
      }
      filterText = " " + filterText;
    }
    return filterText;
  }

  /**
   * Check for a specific ruleset.  If one exists, limit the rules listed to
   * only those within the ruleset.  
   *
   */
  protected void checkRuleSetCombo() {
        
    /* Ultimate goal is to get at the combo box of visibility groups.  The 
     * combo is contained in a panel, within the filter panel.  The combo box
     * is inside the panel.
     */
    //Navigate from the root
    JRootPane rp = null;
    JLayeredPane lp = null;
    JPanel jp = null;
    CCJComboBox cb = null;
    
    
    // Walks from this frame to its JRootPane and then its JLayeredPane. It uses the first
    // CCJComboBox found there, so another combo box placed earlier in the tree would change which
    // selection is used.
    Component[] components = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if (component instanceof javax.swing.JRootPane) {
        rp = (javax.swing.JRootPane) component;
        break;
      }
    }     
    if(rp!=null) {
      components = rp.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        if (component instanceof javax.swing.JLayeredPane) {
          lp = (javax.swing.JLayeredPane) component;
          break;
        }
      }
    }
    
    if(lp!=null) {
      components = lp.getComponents();
      cb = findComboBox(components);
    }
    
    //get the string representation of selection for comparison
    DefaultComboBoxModel cmodel = null;
    String selectedRuleSet = null;
    if (cb != null) {
      // The combo box must hold String items for this cast.
      selectedRuleSet = (String)cb.getSelectedItem();
    }
    
    if(selectedRuleSet!=null) {
      //get current list of objects
      //compare against combobox selection
      //repopulate the list
      CCObject[] expList = null;
      List rul = new ArrayList();
      expList = objects.getObjectArray();
      
      for (int i=0; i<expList.length; i++) {    
        //deal with global
        AbstractCCRule expRule = (AbstractCCRule) expList[i];
        String dvg = expRule.getVisibilityGroup();
        // "global", in any case, selects rules with no visibility group. Any other selection
        // matches the group name ignoring case.
        if(selectedRuleSet.equalsIgnoreCase("global")) {          
          if(dvg==null) {
            rul.add(expList[i]);
          }
        } else {
          if(dvg!=null && dvg.equalsIgnoreCase(selectedRuleSet)) {
          rul.add(expList[i]);
          }
        }
      }
      // An empty list is left as it is and no ruleset is recorded. Otherwise the ruleset is stored
      // on the list before the rows are narrowed.
      if (expList.length > 0) {
        // we need to save the ruleset name on the model
        // so we can test the correctness of the related rules 
        // pop-up comand.     
        objects.setRuleSet(selectedRuleSet);     
        objects.replaceList(rul);
      }
    }

  }
  
  /**
   * Check for a specific slc group set.  If one exists, limit the slc groups listed to
   * only those within the slc set.  
   *
   */
  protected void checkSlcSetCombo() {
        
    /* Ultimate goal is to get at the combo box of visibility groups.  The 
     * combo is contained in a panel, within the filter panel.  The combo box
     * is inside the panel.
     */
    //Navigate from the root
    JRootPane rp = null;
    JLayeredPane lp = null;
    JPanel jp = null;
    CCJComboBox cb = null;

    Component[] components = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if (component instanceof javax.swing.JRootPane) {
        rp = (javax.swing.JRootPane) component;
        break;
      }
    }     
    if(rp!=null) {
      components = rp.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        if (component instanceof javax.swing.JLayeredPane) {
          lp = (javax.swing.JLayeredPane) component;
          break;
        }
      }
    }
    
    if(lp!=null) {
      components = lp.getComponents();
      cb = findComboBox(components);
    }
    
    //get the string representation of selection for comparison
    DefaultComboBoxModel cmodel = null;
    String selectedSlcSet = null;
    if (cb != null) {
      selectedSlcSet = (String)cb.getSelectedItem();
    }

    if(selectedSlcSet!=null) {
      //get current list of objects
      //compare against combobox selection
      //repopulate the list
      CCObject[] expList = null;
      List slc = new ArrayList();
      expList = objects.getObjectArray();

      for (int i=0; i<expList.length; i++) {    
        //deal with global
        CCObject o = expList[i];
        CCObject expSlc = null;
        // Each element must be one of the three SLC group types. No other type is handled here.
        if(o instanceof CCSlaGroup) {
          expSlc = (CCSlaGroup) expList[i];
        } else if (o instanceof CCSlaWildCardGroup) {
          expSlc = (CCSlaWildCardGroup) expList[i];
        } else if (o instanceof CCWorkflowSlcGroup) {          
          expSlc = (CCWorkflowSlcGroup) expList[i];          
        }
        String key = expSlc.getKey();
        
        String dvg = expSlc.getVisibilityGroup();
        if(selectedSlcSet.equalsIgnoreCase("global")) {          
          if(dvg==null) {
            slc.add(expList[i]);
          }
        } else {
          if(dvg!=null && dvg.equalsIgnoreCase(selectedSlcSet)) {
          slc.add(expList[i]);
          }
        }
      }
      // As with rules, an empty list keeps its rows and records no SLC set.
      if (expList.length > 0) {
        // we need to save the slc set name on the model
        // so we can test the correctness of the related rules 
        // pop-up comand.     
        objects.setSlcSet(selectedSlcSet);     
        objects.replaceList(slc);
      }
    }
  }
  
  
  /**
   * Searches the given components and their nested panels for a combo box.
   *   
   * @return CCJComboBox, or null if none is found
   */
  protected CCJComboBox findComboBox(Component[] components) {
    JPanel jp = null;
    Component[] innercomp = null;
    CCJComboBox cb= null;
    // Searches depth first. A panel's direct children are checked before its sub-panels, and only
    // JPanel containers are searched.
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];           
      if (component instanceof JPanel) {
        jp = (JPanel) component;                
        cb = checkJPanelForCombo(jp);
        if(cb!=null) {
          return cb;
        } else {
          // need to search down in this panel to see if
          // any sub-panels have combo boxes
          innercomp = jp.getComponents();
          cb = findComboBox(innercomp);
          if(cb!=null) {
            return cb;
          }
        }
      } 
    }
    return null;
  }
  
  /**
   * Look at the JPanel provided to see if it has a combo box in it.
   * 
   * @param jp JPanel
   * @return CCJComboBox
   */
  protected CCJComboBox checkJPanelForCombo(JPanel jp) {
    CCJComboBox cb = null;
    Component[] components = jp.getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if (component instanceof com.obbenor.scc.client.gui.util.CCJComboBox) {
        cb = (com.obbenor.scc.client.gui.util.CCJComboBox) component;
        return cb;
      }
    }
    return cb;
  }

  /**
   * Returns a Objects Label given a CC ID
   * 
   * @param listType String list type id
   * @return String
   */
  static public String getCCObjectLabel(String listType) {
    if(listType == null) {
      return "";
    }
    ResourcesFactory rf = ResourcesFactory.getInstance();
    // The resource key is "label.listing." followed by the list id, for example
    // "label.listing.rules".
    return rf.getString("label.listing." + listType);
  }
  
  /**
   * Returns the Operator label for a given operation id.
   *
   * @param operation int the operation id.
   * @return String the label for the operator, empty for an unknown id
   */ 
  public static String getLabelFromOperation(int operation) {
    
    String label = "";
    
    // Ids without a case, including negatives, give an empty label.
    switch(operation){
      case 0: label = CCObjectSearch.getIdToValue("matchesid");
              break;
      case 1: label = CCObjectSearch.getIdToValue("regex");
          break;
      case 2: label = CCObjectSearch.getIdToValue("lessthanid");
              break;
      case 3: label = CCObjectSearch.getIdToValue("greaterthanid");
              break;
      case 4: label = CCObjectSearch.getIdToValue("lessthanequalid");
              break;
      case 5: label = CCObjectSearch.getIdToValue("greaterthanequalid");
              break;
      case 6: label = CCObjectSearch.getIdToValue("doesnotmatchid");
              break;
      case 7: label = CCObjectSearch.getIdToValue("containsid");
              break;
      case 8: label = CCObjectSearch.getIdToValue("doesnotcontainid");
              break;
      case 9: label = CCObjectSearch.getIdToValue("wildcard");
              break;
      case 10: label = CCObjectSearch.getIdToValue("equalsid");
               break;
      case 11: label = CCObjectSearch.getIdToValue("notequalsid");
               break;
      case 12: label = CCObjectSearch.getIdToValue("rulecouldmatchid");
      break;
      default: break;
    }

    return label;
  }
  
  /**
   * Updates the current search. This is called from the FilterCriteriaDialog box
   * 
   *
   * @param List criteria coming back from FilterCriteriaDialog
   * @param CCSearch search the search object we are updating.
   * @return CCSearch
   */
  
  protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
    
    if(search == null) {
      
      // With no search yet, a new one is built over the current backing list.
      search = CCSearchFactory.createSearch();
      search.setInputList(this.objects.getList());
    }
    
    if (criteria != null) {
      
      // Non-null criteria replace every existing criterion. A null criteria list returns the
      // search unchanged.
      search.clearAllCriteria();
      
      for(Iterator iter = criteria.iterator();iter.hasNext();){
        
        ArrayList crit = (ArrayList)iter.next();
        // Each criterion is a list of [parameter name, operation name, value]. Lists of any other
        // size are ignored.
        if (crit.size() == 3) {
          
          String[] params = null;
          
          Object paramVal = crit.get(2);
          
          if (paramVal instanceof String) {
            // Values are "|" separated, so "a|b" gives {"a","b"}. An empty string or "|||" has no
            // tokens and becomes {""}.
            StringTokenizer st = new StringTokenizer((String)paramVal, "|");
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
          } else if (paramVal instanceof ListItem) {
            // Unlike a String value, a ListItem id with no tokens gives an empty array. Values of
            // any other type pass params as null.
            StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
            params = new String[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
              params[i] = st.nextToken();
              i++;
            }
          } 
          
          search.setCriteria(CCObjectSearch.getOperation((String)crit.get(1)), (String)crit.get(0),params);
          
        }
      }
    }
    
    return search;
    
  }
  
  /**
   * Set up the Table panel
   */
  protected void setupObjectTablePanel() {
    
    objectTablePanel = new JPanel(new BorderLayout(10, 0));

    /** Allow for horizontal scrolling */
    objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    JScrollPane tableScroll = new JScrollPane(objectTable,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    objectTablePanel.add(tableScroll, BorderLayout.CENTER);

    objectTablePanel.add(tableScroll, BorderLayout.CENTER);

    
    
    JScrollPane objectBttnPanelScroll = new JScrollPane(objectBttnPanel,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    objectBttnPanelScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
    objectTablePanel.add(objectBttnPanelScroll, BorderLayout.SOUTH);

    objectTablePanel.add(filterPanel,BorderLayout.NORTH);

  }

  /**
   * Set up the Panels
   */
  protected void setupPanel(){

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(objectTablePanel, BorderLayout.CENTER);
    JPanel east = new JPanel();
    east.setPreferredSize(new Dimension(10,10));
    // Adds a fixed 10-pixel strip on the right of the table.
    this.getContentPane().add(east,BorderLayout.EAST);
  }

  /**
   * Obtains the value(s) found in the selected row of the table.
   * 
   * @return CCObject selected object.
   */  
  protected CCObject getSelectedObject() {
    
    CCObject object = null;
    int row = objectTable.getSelectedRow();
    if (row >= 0) {
      object = ((CCObjectTableModel)objectTable.getModel()).getObject(row);
      if(object!=null) 
      {
        // editable only if the user may manage the object and its sub-objects
        CCUser user=ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage(role,object);
        // This call also sets the object's read-only flag, so callers must read getReadOnly() only
        // after calling it. The object is editable only with role permission, object permission,
        // sub-object permission and when it is not a simple SLC.
        if(canManage && object.hasPermission(user.getRoleId()) && object.hasPermissionToSubObjects() && !object.isSimpleSLC()) {
          object.setReadOnly(false);
        } else {
          object.setReadOnly(true);
        }
      }
    } 
    return object;
  } 


  /**
   * This method closes any frame with the key name that is requested
   * Some filter listing will contain a name that we may not want.
   * This will be called on filter and clear filter to dispose of the
   * pre-existing frame.
   * @param oldKey.
   */
  private void closeFrame(String oldKey) {
    String key = objects.getId() + "_" + search.getKey();

    Map frames = ControlCenterMainApp.getMainApp().getFramesMap();
    // Closes any other registered frame that already uses the new key, but never this frame and
    // never when the key is unchanged. The loop stops at the first match. This frame is then moved
    // from oldKey to key. When key equals oldKey, the remove and put leave it registered once.
    Iterator iter = frames.keySet().iterator();
    Object item;
    Object val;
    while(iter.hasNext()) {
      item = iter.next();
      if(item == null) {
        continue;
      }
      val = frames.get(item);
      if(val instanceof JInternalFrame) {
        if(item.toString().equals(key) && (!(key.toString().equals(oldKey))) && val!=this) {
          ((JInternalFrame)val).dispose();
          break;
        }
      }
    }
    frames.remove(oldKey);
    frames.put(key,this);

  }

  /**
   * The dispose method call needs to be overidden here because we
   * "may" have listed new objects and applied some search to it
   * and if so we need to clear these from the model.  The CCOrderedListManager
   * is where we will find it.
   * 
   */
  public void dispose() {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    // Removes the entries stored under search.hashCode(), the same key used for the criteria in
    // the filter actions.
    cc.removeSearchCriteria(search.hashCode()+"");
    CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
    ccManager.removeObjects(search.hashCode()+"");
    // Detaches the model so the ordered list no longer holds this table's model as a listener.
    model.getOrderedList().removeListener(model);
    super.dispose();
  }

}
