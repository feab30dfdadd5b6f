/*
 * Shows wildcard SLC groups in a table and narrows the list to one data visibility group picked in
 * a combo box. The "GLOBAL" entry stands for groups that have no visibility group. refreshList
 * reruns the search and keeps only the groups that match the combo, and it reads the combo from
 * dvgFilterPanel, so buildFilterPanel must run first. Create, edit and duplicate open a dialog,
 * and resetSlcSet then switches the combo to the visibility group of the object that dialog
 * handled. The move button sends a new position for the selected group to a background task.
 * eventNotify rebuilds the combo choices when the visibility group list changes, and dispose stops
 * listening to that list.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.AddWildSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.SlcWCGroupPropertiesManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * WcSlcListingFilterView
 */
public class WcSlcListingFilterView extends ListingFilterView implements Constants {

  
  protected JButton moveUpBtn;

  protected JButton moveDownBtn;

  /**
   * Enabled only for users with the general "slcs" manage right, when the list is not filtered and
   * a row is selected; see enableButtons.
   */
  protected JButton moveBtn;

  protected JPanel movePanel;

  /**
   * Holds the 1-based target row typed by the user; the move handler converts it to a 0-based
   * index.
   */
  protected JTextField positionTextField;

  protected CCJLabel title1;

  /**
   * Last combo selection seen by buildFilterPanel or refreshList; refreshList filters by it and
   * eventNotify restores it after rebuilding the choices.
   */
  protected String selectedSLCSet;

  /**
   * Wraps the base filter panel together with the combo and replaces filterPanel; refreshList
   * looks for the combo among its children.
   */
  protected JPanel dvgFilterPanel;

  /**
   * Choices are visibility group ids, plus "GLOBAL" for users who are not visibility-group
   * restricted.
   */
  CCJComboBox dvgset;

  /**
   * Visibility group list this view listens to; it is set and registered in buildFilterPanel and
   * released in dispose.
   */
  CCOrderedList dvgList;

  /**
   * Model Table Dialog constructor comment
   * 
   * @param title
   *          java.lang.String
   */
  public WcSlcListingFilterView(String title, CCOrderedList objects, CCSearch search) {
    super(title, objects, search, "wcslalisting");
    role = "slcs";
    // Objects are ordered by their integer "priority" attribute.
    modelComparator = CCObject.getIntegerComparator("priority");
    tableName = "slaListing.wildCardGroupTable";
    errorMsgString = rf.getMessageString("rulelisting.selection.error");
    criteriaType = "wcSlcFilter";
    helpId = "SLAlisting";
    objectName = "Wildcard SLC Groups";

    initView();

    ((CCSortTableModel) this.model).setSortable(false);
    // Needs dvgFilterPanel, which only buildFilterPanel creates.
    refreshList();
  }

  /**
   * enableButtons method Enables and disables various buttons depending on
   * user's role and the selected object.
   */
  @Override
  public void enableButtons() {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();
    CCObject obj = this.getSelectedObject();

    // Create depends only on the general right, while the per-object checks below receive obj,
    // which is null when nothing is selected.
    boolean canManage = user.canManage("slcs");
    this.create.setEnabled(canManage);
    this.viewEdit.setEnabled(user.canView("slcs", obj));
    this.duplicate.setEnabled(user.canManage("slcs", obj));
    this.remove.setEnabled(user.canManage("slcs", obj));
    // Moving needs the general manage right, an unfiltered list and a selected row.
    this.moveBtn.setEnabled(canManage && !this.listFiltered && (obj != null));
    this.positionTextField.setEnabled(canManage && !this.listFiltered && (obj != null));

  }

  @Override
  public boolean getUpdateAllowed() {
    // Updates follow the general "slcs" manage right, not a per-object check.
    return this.cc.getUser().canManage("slcs");
  }

  /**
   * Creates the panel for the action buttons at the bottom of the listing.
   */
  @Override
  protected void setupObjectBttnPanel() {
    /**
     * create the panel for the move button and text field
     */
    setupMovePanel();
    // setupMovePanel must run first because setupTablePanel adds movePanel to the table panel.
    setupTablePanel();

    /**
     * create the panel with the remove, duplicate, view/edit, and help.
     */
    super.setupObjectBttnPanel();

    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();

    // Create follows the user's general right; the object buttons start disabled until
    // enableButtons sees a selection.
    this.create.setEnabled(user.canManage("slcs"));
    this.create.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        WcSlcListingFilterView.this.onSlaWildCardGroupCreate(e);
      }
    });
    this.viewEdit.setEnabled(false);
    this.viewEdit.setPreferredSize(this.dim);
    this.viewEdit.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        WcSlcListingFilterView.this.onSlaWildCardGroupProperties(e);
      }
    });

    this.duplicate.setEnabled(false);
    this.duplicate.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        WcSlcListingFilterView.this.onSlaWildCardGroupDuplicate(e);
      }
    });
    this.remove.setEnabled(false);
    this.remove.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        WcSlcListingFilterView.this.onSlaWildCardGroupRemove(e);
      }
    });
    this.help.setEnabled(true);
    this.help.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        ControlCenterMainApp.getMainApp().displayHelp("SLAlisting", e);
      }
    });

    // A new panel replaces whatever the base class stored in objectBttnPanel.
    this.objectBttnPanel = new JPanel(new BorderLayout());
    JPanel horizontalBttnPanel = new JPanel();

    new BoxLayout(horizontalBttnPanel, BoxLayout.X_AXIS);
    horizontalBttnPanel.add(this.create);
    horizontalBttnPanel.add(this.remove);
    horizontalBttnPanel.add(this.duplicate);
    horizontalBttnPanel.add(this.viewEdit);
    horizontalBttnPanel.add(this.help);
    this.objectBttnPanel.add(horizontalBttnPanel, BorderLayout.EAST);
    // A Swing component has only one parent, so adding movePanel here takes it out of the table
    // panel's south slot.
    this.objectBttnPanel.add(this.movePanel, BorderLayout.WEST);

  }

  /**
   * Called when the user clicks the Close button.
   */
  public void onClose(ActionEvent e) {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    // Stops listening to the wildcard group list before the window is disposed.
    cc.getSlaWildCardGroupsList().removeListener(this);
    this.dispose();
  }

  /**
   * Called when the user clicks the Help button.
   */
  public void onHelp(ActionEvent e) {
    ControlCenterMainApp.getMainApp().displayHelp("SLAlisting", e);
  }

  /**
   * Creates a slaWildCardGroup
   */
  public void onSlaWildCardGroupCreate(ActionEvent e) {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();
    String[] groupIds = user.getGroupIds();
    String[] servers = user.getServerIds();
    // A restricted user with neither groups nor servers gets an error and no wizard.
    if (user.isRestricted() && groupIds.length == 0 && servers.length == 0) {
      this.showErrorMessage("slaGroupCreate.errorTitle", "msg.nogroupsorserversforwcgroup");
      return;
    }

    HashMap hm = new HashMap();

    // The current combo set is passed under "_selectedSlcSet" only when one is selected.
    if (this.getSelectedSlcSet() != null) {
      hm.put("_selectedSlcSet", this.getSelectedSlcSet());
    }
    CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
    AddWildSlcGroupWizard wizard = new AddWildSlcGroupWizard(dialog, hm);

    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    dialog.setVisible(true);
    // Runs after setVisible returns and reads the visibility group the wizard ended with.
    this.resetSlcSet(wizard);

    // refresh display
    this.validate();
    this.repaint();
  }

  /**
   * Moves the combo to the visibility group of the object a dialog worked on, with null mapped to
   * "GLOBAL". Example: the combo shows GLOBAL and the wizard reports "A", so
   * setSelectedSlcSet("A") selects "A" and refreshes. The combo does not change when it has no
   * selection or already shows that group.
   */
  private void resetSlcSet(PanelManager wizard) {
    String slcSet = this.getSelectedSlcSet();
    String createdSlcDvg = wizard.getObjectDvg() == null ? "GLOBAL" : wizard.getObjectDvg();
    if (slcSet != null && createdSlcDvg != null && !slcSet.equals(createdSlcDvg)) {
      this.setSelectedSlcSet(createdSlcDvg);
    }
  }

  public void showErrorMessage(String titleKey, String key) {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    // The title is a plain resource string, while the body is built from the ClientMessage key.
    String title = rf.getString(titleKey);
    ClientMessage msg = new ClientMessage(key);
    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Shows the properties for the selected wildcard SLC group.
   */
  public void onSlaWildCardGroupProperties(ActionEvent e) {
    CCSlaWildCardGroup obj = (CCSlaWildCardGroup) this.getSelectedObject();
    if (obj == null) {
      return;
    }

    CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
    SlcWCGroupPropertiesManager manager = new SlcWCGroupPropertiesManager(dialog, obj.getAttributes());

    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    dialog.setVisible(true);
    this.resetSlcSet(manager);
    // refresh display
    this.validate();
    this.repaint();
  }

  /**
   * Duplicates the selected wildcard SLC group.
   */
  public void onSlaWildCardGroupDuplicate(ActionEvent e) {
    CCSlaWildCardGroup obj = (CCSlaWildCardGroup) this.getSelectedObject();
    if (obj == null) {
      return;
    }

    // The selected group is made writable before its attributes are cloned.
    obj.setReadOnly(false);
    CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

    // The wizard works on a cloned attribute map, wrapped in a new group so non-permissible
    // sub-objects are stripped from the copy first.
    HashMap attribs = obj.cloneAttributes();
    CCSlaWildCardGroup group = new CCSlaWildCardGroup(attribs);
    group.removeNonPermissibleSubObjects();
    attribs = (HashMap) group.getAttributes();

    AddWildSlcGroupWizard wizard = new AddWildSlcGroupWizard(dialog, attribs);
    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    dialog.pack();
    dialog.setVisible(true);
    this.resetSlcSet(wizard);
    // refresh display
    this.validate();
    this.repaint();
  }

  /**
   * Removes the selected wildcard SLC group.
   */
  public void onSlaWildCardGroupRemove(ActionEvent e) {
    CCSlaWildCardGroup obj = (CCSlaWildCardGroup) this.getSelectedObject();
    if (obj == null) {
      return;
    }
    CCUser user = ControlCenterProxy.getInstance().getUser();
    // Rights are checked again for this object even though enableButtons already gates the button.
    boolean canManage = user.canManage("slcs", obj);
    if (!canManage) {
      CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.removeSlaWildCardGroupNotAuthorized",
          JOptionPane.ERROR_MESSAGE);
      msg.setMessage("msg.removeSlaWildCardGroupNotAuthorized.text", obj.getName());
      msg.show();
      return;
    }
    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveSlaWildCardGroup",
        JOptionPane.WARNING_MESSAGE);
    msg.setMessage("msg.confirmRemoveSlaWildCardGroup.text", obj.getName());
    if (msg.show() == JOptionPane.OK_OPTION) {
      try {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Groups with a visibility group are deleted by name and group; the others are deleted by
        // name only.
        String dvg = obj.getVisibilityGroup();
        if(dvg != null) {
          ControlCenterProxy.getAgent().deleteSlaWildCardGroup(obj.getName(), dvg);
        } else {
          ControlCenterProxy.getAgent().deleteSlaWildCardGroup(obj.getName());
        }
        obj = null;
        // Buttons are recomputed after a successful delete.
        this.enableButtons();
      } catch (CCException ex) {
        CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveSlaWildCardGroupError",
            JOptionPane.ERROR_MESSAGE);
        errorMsg.setMessage(ex.getMessage());
        errorMsg.show();

      }
    }
  }

  /**
   * Creates the panel that contains the move button and the position text
   * field
   */
  public void setupMovePanel() {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();

    this.movePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));

    JLabel moveLbl = new JLabel(rf.getString("ruleListing.label.move"));
    moveLbl.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Starts at "1", the first row, and stays disabled until a row is selected.
    this.positionTextField = new JTextField("1", 2);

    this.positionTextField.setPreferredSize(new Dimension(65, 25));
    this.positionTextField.setMinimumSize(new Dimension(50, 25));
    this.positionTextField.setPreferredSize(new Dimension(50, 25));
    this.positionTextField.setMaximumSize(new Dimension(50, 25));
    this.positionTextField.setEnabled(false);

    this.moveBtn = new JButton(rf.getString("rulesListing.bttnLabel.move"));
    this.moveBtn.setEnabled(false);

    this.moveBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        int moveTo;
        try {
          // The typed position is 1-based, so "3" becomes index 2.
          moveTo = Integer.parseInt(WcSlcListingFilterView.this.positionTextField.getText().trim()) - 1;
        } catch (NumberFormatException ex) {
          // non-numeric input is reported as out of range
          moveTo = -1;
        }

        // Accepts 0 to rowCount-1. With 5 rows, "6" gives 5 and "0" gives -1, and both are
        // rejected.
        if ((moveTo <= (WcSlcListingFilterView.this.objectTable.getRowCount() - 1)) && (moveTo >= 0)) {
          int rowPos = WcSlcListingFilterView.this.objectTable.getSelectedRow();
          // The offset is the selected row minus the target. Moving row 4 to "2" gives moveTo 1
          // and move 3, and the offset is positive when a group moves up.
          WcSlcListingFilterView.this.slcWildCardMove(moveTo, rowPos - moveTo);
        } else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), WcSlcListingFilterView.rf.getMessageString("msg.moveTo.invalidRange"),
              WcSlcListingFilterView.rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    this.movePanel.add(Box.createHorizontalStrut(5));
    this.movePanel.add(moveLbl, null);
    this.movePanel.add(this.positionTextField, null);
    this.movePanel.add(Box.createHorizontalStrut(2));

    this.moveBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.movePanel.add(this.moveBtn);

    this.movePanel.add(Box.createHorizontalStrut(4));
  }

  protected void slcWildCardMove(int newPos, int move) {
    Cursor oldCursor = getCursor();
    Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    // Does nothing without a selected group; the group is sent by name together with its
    // visibility group, which may be null.
    CCSlaWildCardGroup obj = (CCSlaWildCardGroup) getSelectedObject();
    // If there is a selected group
    if (obj != null) {

      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      String groupName = obj.getName();
      String dvg = obj.getVisibilityGroup();

      HashMap params = new HashMap();
      params.put("id", groupName);
      params.put("newPos", newPos);
      // newPos is the 0-based target, and move is the offset computed by the move button.
      params.put("move", move);
      params.put("dvg", dvg);

      GUITaskManager man = new GUITaskManager(500);
      // 33 is the task type for the move
      man.runProgressBarTask(ControlCenterMainApp.getMainApp(), 33, params, "slcMove");

      // Buttons are recomputed once the task call returns.
      this.enableButtons();
    }
  }

  protected final void setupTablePanel() {

    // This local title1 is separate from the field of the same name, which buildFilterPanel sets.
    CCJLabel title1 = new CCJLabel(rf.getString("ruleslisting.label.title1"));
    CCJLabel title2 = new CCJLabel(rf.getString("ruleslisting.label.title2"));

    JPanel titlePanel = new JPanel(new GridLayout(2, 0));
    titlePanel.add(title1);
    titlePanel.add(title2);

    JPanel mainTitlePanel = new JPanel();
    mainTitlePanel.setLayout(new BorderLayout());
    JPanel north = new JPanel();
    JPanel south = new JPanel();
    JPanel titleWest = new JPanel();
    titleWest.setPreferredSize(new Dimension(10, 10));
    north.setPreferredSize(new Dimension(0, 10));
    south.setPreferredSize(new Dimension(0, 10));

    mainTitlePanel.add(titlePanel, BorderLayout.CENTER);

    mainTitlePanel.add(north, BorderLayout.NORTH);
    mainTitlePanel.add(titleWest, BorderLayout.WEST);

    this.objectTablePanel = new JPanel(new BorderLayout(10, 10));
    // With auto-resize off, columns keep their widths and the horizontal scroll bar can appear.
    this.objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    JScrollPane tableScroll = new JScrollPane(this.objectTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.objectTablePanel.add(tableScroll, BorderLayout.CENTER);
    this.objectTablePanel.add(mainTitlePanel, BorderLayout.NORTH);
    // This slot is emptied later when setupObjectBttnPanel adds movePanel to the button panel.
    this.objectTablePanel.add(this.movePanel, BorderLayout.SOUTH);

  }

  @Override
  public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
    // Also used by launchPropertiesPanel for double-clicked rows.
    return new SlcWCGroupPropertiesManager(ccdialog, attributes);
  }

  @Override
  public void buildFilterPanel() {
    // The base class builds filterPanel first; it is then wrapped into dvgFilterPanel, which
    // replaces it.
    super.buildFilterPanel();

    title1 = new CCJLabel(" " + rf.getString("slalisting.label.combotitle") + "\n");
    JPanel titlePanel = new JPanel(new GridLayout(1, 0, 5, 5));
    titlePanel.add(title1);
    titlePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

    JPanel east = new JPanel();
    east.setPreferredSize(new Dimension(500, 5));
    JPanel west = new JPanel();
    west.setPreferredSize(new Dimension(150, 5));

    JComponent comp = null;
    comp = new CCJComboBox();
    comp.setName("visTypeRadio");
    comp.setEnabled(true);
    comp.setPreferredSize(new Dimension(265, 25));
    comp.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.dvgset = (CCJComboBox) comp;
    // A combo change fires both a deselect and a select event, so refreshing only on SELECTED
    // avoids a second search.
    dvgset.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        int inx = e.getStateChange();
        if (inx == ItemEvent.SELECTED) {
          refreshList();
        }

      }
    });

    dvgList = ControlCenterProxy.getInstance().getDvgsList();
    // Registers for visibility group changes, handled in eventNotify; dispose removes the
    // registration.
    dvgList.addListener(this);
    String[] userdvgs = this.cc.getUser().getDataVisibilityGroupIds();
    String[] listdvgs = (String[]) null;
    // Builds the choices. An unrestricted user with ids ["A","B"] gets ["GLOBAL","A","B"], a
    // restricted user gets only their own ids, and a user with no ids gets just GLOBAL.
    if (userdvgs.length > 0) {
      if (!this.cc.getUser().isDvgRestricted()) {
        listdvgs = new String[userdvgs.length + 1];
        listdvgs[0] = "GLOBAL";
        for (int i = 0; i < userdvgs.length; i++) {
          listdvgs[i + 1] = userdvgs[i];
        }
      } else {
        listdvgs = new String[userdvgs.length];
        listdvgs = userdvgs;
      }
    } else {
      listdvgs = new String[1];
      listdvgs[0] = "GLOBAL";
    }

    DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
    dvgset.setModel(cmodel);
    // The first entry is selected, so the view opens on GLOBAL unless the user is restricted.
    dvgset.setSelectedIndex(0);
    dvgset.setIds(listdvgs);
    // Sets the field so later code has a set before refreshList runs.
    selectedSLCSet = (String) dvgset.getSelectedItem();
    dvgFilterPanel = new JPanel(new BorderLayout(10, 0));
    dvgFilterPanel.add(title1, BorderLayout.CENTER);
    dvgFilterPanel.add(this.filterPanel, BorderLayout.NORTH);
    dvgFilterPanel.add(east, BorderLayout.EAST);
    dvgFilterPanel.add(west, BorderLayout.WEST);
    dvgFilterPanel.add(dvgset, BorderLayout.EAST);
    // From here on filterPanel refers to the combined panel.
    this.filterPanel = dvgFilterPanel;

  }

  protected void refreshList() {
    // The full search result replaces the list before filtering, so no group is lost between
    // selections.
    List test = this.search.executeSearch();
    this.objects.replaceList(test);
    Component[] compList = this.dvgFilterPanel.getComponents();
    DefaultComboBoxModel cmodel = null;
    // The first CCJComboBox child of dvgFilterPanel is taken as the set selector.
    for (int idx = 0; idx < compList.length; idx++) {
      if ((compList[idx] != null) && (compList[idx] instanceof CCJComboBox)) {
        CCJComboBox combo = (CCJComboBox) compList[idx];
        this.selectedSLCSet = (String) combo.getSelectedItem();
        break;
      }
    }
    // With no selection the unfiltered search result stays in the list.
    if (this.selectedSLCSet != null) {
      CCObject[] expList = null;
      List slc = new ArrayList();

      expList = this.objects.getObjectArray();
      for (int i = 0; i < expList.length; i++) {
        CCSlaWildCardGroup expSlc = (CCSlaWildCardGroup) expList[i];

        String dvg = expSlc.getVisibilityGroup();
        // "global" matches in any case and keeps groups with no visibility group; other sets keep
        // groups whose group equals the selection, ignoring case. Example: groups in null, "A" and
        // "a" with "A" selected keeps the last two.
        if (this.selectedSLCSet.equalsIgnoreCase("global")) {
          if (dvg == null) {
            slc.add(expList[i]);
          }
        } else if (dvg != null) {
          if (dvg.equalsIgnoreCase(this.selectedSLCSet)) {
            slc.add(expList[i]);
          }
        }
      }
      // The list is narrowed and tagged with the set only when the search returned something.
      if (expList.length > 0) {
        this.objects.setSlcSet(this.selectedSLCSet);
        this.objects.replaceList(slc);
      }
    }
  }

  public String getSelectedSlcSet() {
    // Reads the combo directly, so it reflects the current choice even before refreshList has run.
    return (String) dvgset.getSelectedItem();
  }

  /**
   * Selects the given SLC set in the combo box and refreshes the list. A null
   * or blank set selects GLOBAL.
   */
  private void setSelectedSlcSet(String slcSet) {
    // Does nothing before buildFilterPanel has created the combo.
    if (this.dvgset != null) {
      if ((slcSet == null) || ((slcSet != null) && (slcSet.trim().equals("")))) {
        slcSet = "GLOBAL";
      }

      if (slcSet != "????") {
        // The explicit refresh also covers the case where the item was already selected and the
        // combo fires no change event.
        this.dvgset.setSelectedItem(slcSet);
        this.refreshList();
      }
    }
  }
  /**
   * Notifies the listeners that an event has occured. After receiving this
   * notification, the listeners should query the source object for the type of
   * event and the state that was changed.
   */
  @Override
  public void eventNotify(CCEvent event) {
    // Reacts only to events from dvgList of types 1, 2 or 3, and only once the combo exists.
    if ((event.getSource() != this.dvgList) || ((event.getType() != 1) && (event.getType() != 2) && (event.getType() != 3)) || (this.dvgset == null)) {
      return;
    }

    // Uses the same choice rules as buildFilterPanel.
    String[] userdvgs = this.cc.getUser().getDataVisibilityGroupIds();
    String[] listdvgs = (String[]) null;
    if (userdvgs.length > 0) {
      if (!this.cc.getUser().isDvgRestricted()) {
        listdvgs = new String[userdvgs.length + 1];
        listdvgs[0] = "GLOBAL";
        for (int i = 0; i < userdvgs.length; i++) {
          listdvgs[i + 1] = userdvgs[i];
        }
      } else {
        listdvgs = new String[userdvgs.length];
        listdvgs = userdvgs;
      }
    } else {
      listdvgs = new String[1];
      listdvgs[0] = "GLOBAL";
    }

    DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
    dvgset.setModel(cmodel);
    dvgset.setIds(listdvgs);
    // The new model drops the old selection, so the set last stored in selectedSLCSet is passed
    // back to the combo.
    if (this.selectedSLCSet != null)
      dvgset.setValue(this.selectedSLCSet);
  }
  @Override
  public void dispose() {
    super.dispose();
    if (this.dvgList != null) {
      // Clearing the reference makes a second dispose skip the removal.
      this.dvgList.removeListener(this);
      this.dvgList = null;
    }
  }

  /**
   * Launches the properties or read-only view of the selected object.
   */
  @Override
  public void launchPropertiesPanel(MouseEvent e,String errorMsg) {
      // Any mouse button first selects the row under the pointer; only a left double click opens a
      // dialog.
      int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
      if (rowNum >= 0 && rowNum < objectTable.getRowCount())
          objectTable.setRowSelectionInterval(rowNum, rowNum);
      if (e.getButton() != MouseEvent.BUTTON1)
          return;
      if (e.getClickCount() == 2) {
          int objectRow = objectTable.getSelectedRow();
          // With no selected row an error dialog is shown instead.
          if (objectRow > -1) {
              CCObject object = getSelectedObject();
              CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
              // The object is marked as not a duplicate before its attributes go to the manager.
              object.setBooleanAttribute("_duplicate", false);              
              PropertiesPanelManager manager = createPropertiesManager(ccdialog, object.getAttributes());
              // A null manager means no dialog is shown.
              if(manager == null) return;
              ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
              ccdialog.pack();
              ccdialog.setVisible(true);
              // After the dialog closes the combo follows the visibility group of the edited
              // object.
              resetSlcSet(manager);
          } else {
              CCJOptionPane.showMessageDialog(dialog, errorMsg, errorMsg, rf.getString("error.title"), 0);
          }
      }
  }
}
