/*
 * Shows the standard SLC groups in a table, narrowed to one data visibility group chosen in a
 * combo box, and lets the user create, view or edit, duplicate and remove them. The constructor
 * fills in the inherited settings, then calls initView and refreshList. refreshList runs the
 * search and keeps only the groups whose visibility group matches the combo; "GLOBAL" matches
 * groups that have none. Each modal dialog blocks until it closes, and resetSlcSet then moves the
 * combo to the edited group's visibility group. The view listens to the data visibility list to
 * rebuild the combo, and dispose stops that listening.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.AddSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.SlcGroupPropertiesManager;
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
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StandardSlcListingFilterView extends ListingFilterView implements Constants {
  private static final Logger logger = Logger.Factory.getLogger(StandardSlcListingFilterView.class);

  protected CCJLabel  title1;
  /**
   * Holds the last combo selection. refreshList uses it to filter, and eventNotify reselects it
   * after the combo model is rebuilt.
   */
  protected String    selectedSLCSet;
  protected JPanel    dvgFilterPanel;
  /**
   * Combo of visibility group ids. Selecting an item refreshes the list.
   */
  CCJComboBox         dvgset;
  /**
   * Data visibility list from the proxy. This view registers on it in buildFilterPanel and
   * unregisters in dispose.
   */
  CCOrderedList       dvgList;

  public StandardSlcListingFilterView(String title, CCOrderedList objects, CCSearch search)
  {
    super(title, objects, search, "standardslalisting");

    // These inherited settings are assigned before initView, which comes next and may read them.
    role = "slcs";
    tableName = "slaListing.groupTable";
    errorMsgString = rf.getMessageString("standardSlclisting.selection.error");
    criteriaType = "standardSlcGroupsFilter";
    helpId = "SLAlisting";
    objectName = "Standard SLC Groups";
    initView();
    refreshList();
  }
  
  public void enableButtons()
  {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCUser user = cc.getUser();

      CCObject obj = getSelectedObject();

      // The create right depends only on the user's general rights for "slcs". The other three
      // buttons are checked against the selected object, which may be null when nothing is
      // selected.
      create.setEnabled(user.canManage("slcs"));
      viewEdit.setEnabled(user.canView("slcs", obj));
      duplicate.setEnabled(user.canManage("slcs", obj));
      remove.setEnabled(user.canManage("slcs", obj));
  }

  protected void setupObjectBttnPanel()
  {
    super.setupObjectBttnPanel();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCUser user = cc.getUser();

    create.setEnabled(user.canManage("slcs"));
    create.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          onSlaGroupCreate(e);
        }
      });

    // View, duplicate and remove start disabled until a row is selected; enableButtons and
    // updateButtonState turn them on.
    viewEdit.setEnabled(false);
    viewEdit.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          onSlaGroupProperties(e);
        }
      });

    duplicate.setEnabled(false);
    duplicate.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          onSlaGroupDuplicate(e);
        }
      });

    remove.setEnabled(false);
    remove.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          onSlaGroupRemove(e);
        }
      });

    help.setEnabled(true);
    help.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          ControlCenterMainApp.getMainApp().displayHelp("SLAlisting", e);
        }
      });

    // Replaces any panel the superclass set up with a single right-aligned row of buttons along
    // the bottom edge.
    objectBttnPanel = new JPanel(new BorderLayout());
    JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    horizontalBttnPanel.add(create);
    horizontalBttnPanel.add(remove);
    horizontalBttnPanel.add(duplicate);
    horizontalBttnPanel.add(viewEdit);
    horizontalBttnPanel.add(help);

    objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
  }

    public void onClose(ActionEvent e)
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Unregisters from the wildcard groups list here. dispose separately unregisters from the
        // visibility list.
        cc.getSlaWildCardGroupsList().removeListener(this);
        dispose();
    }

    public void onHelp(ActionEvent e)
    {
        ControlCenterMainApp.getMainApp().displayHelp("SLAlisting", e);
    }

    public void onSlaGroupCreate(ActionEvent e)
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();

        String groupIds[] = user.getGroupIds();
        String servers[] = user.getServerIds();

        // A user with neither groups nor servers gets an error message instead of the wizard.
        if (groupIds.length == 0 && servers.length == 0) {

            showErrorMessage("slaGroupCreate.errorTitle", "msg.nogroupsorserversforgroup");

            return;
        }

        HashMap hm = new HashMap();

        // The wizard receives the current visibility group under "_selectedSlcSet". No entry is
        // added when the combo has no selection.
        if (getSelectedSlcSet() != null)
        {
          hm.put("_selectedSlcSet", getSelectedSlcSet());  
        }
        
        // The modal dialog blocks setVisible until the user closes it. So resetSlcSet only runs
        // after the group has been created or the wizard cancelled.
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

        // Create the wizard
        AddSlcGroupWizard wizard = new AddSlcGroupWizard(dialog, hm);

        // Center the dialog relative to parent
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

        // Packs the dialog
        dialog.pack();

        // Show the dialog
        // Now display the wizard
        dialog.setVisible(true);
        
        // if can edit on multiple data visibility, 
        // reset the SLC data visibility combo's selection
        // to the new created global slc.
        resetSlcSet(wizard);
        
        validate();
        repaint();
    }
    
    /**
     * Selects the data visibility of the SLC group handled by the given panel manager.
     *
     * @param wizard the panel manager used to create or edit the SLC group
     */
    private void resetSlcSet(PanelManager wizard)
    {
      // Nothing changes when the combo has no selection or already shows the right group. A null
      // group from the manager counts as "GLOBAL". For example, with "A" selected and a manager
      // that returns null, the combo switches to "GLOBAL" and the list is refiltered.
      String slcSet = getSelectedSlcSet();
      String createdSlcDvg = wizard.getObjectDvg() == null ? "GLOBAL" : wizard.getObjectDvg();
      if (slcSet != null && createdSlcDvg != null && !slcSet.equals(createdSlcDvg))
      {
        setSelectedSlcSet(createdSlcDvg);
      }
    }

    public void onSlaGroupProperties(ActionEvent e)
    {
        // Does nothing without a selection, so a stray button event is harmless.
        CCObject obj = getSelectedObject();
        if (obj == null) {
            return;
        }

        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

        SlcGroupPropertiesManager manager = new SlcGroupPropertiesManager(dialog, 
                obj.getAttributes());

        // Center the dialog relative to parent
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

        // Packs the dialog
        dialog.pack();

        // Show the dialog
        // Now display the dialog
        dialog.setVisible(true);
        
        // if can edit on multiple data visibilities, 
        // reset the SLC data visibility combo's selection
        // to the new created global slc with data visibility.
        resetSlcSet(manager);
        validate();
        repaint();
    }

    public void onSlaGroupDuplicate(ActionEvent e)
    {
        CCObject obj = getSelectedObject();
        if (obj == null) {
            return;
        }

        // Make sure we can change the those elements that do not apply
        obj.setReadOnly(false);

        // Now create the dialog to hold the wizard
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

        // Wraps the cloned attributes in a group only to strip the sub-objects that are not
        // permitted, then hands the resulting map to the wizard.
        HashMap attribs = obj.cloneAttributes();
        CCSlaGroup group = new CCSlaGroup(attribs);
        group.removeNonPermissibleSubObjects();
        attribs = (HashMap)group.getAttributes();

        // Create the wizard
        AddSlcGroupWizard wizard = new AddSlcGroupWizard(dialog, attribs);

        // Center the dialog relative to parent
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

        // Packs the dialog
        dialog.pack();

        // Show the dialog
        // Now display the wizard
        dialog.setVisible(true);
        
        // if can edit on multiple data visibility, 
        // reset the SLC data visibility combo's selection
        // to the new created global slc.
        resetSlcSet(wizard);
        validate();
        repaint();
    }

    public void onSlaGroupRemove(ActionEvent e)
    {
        CCSlaGroup obj = (CCSlaGroup)getSelectedObject();
        if (obj == null) {
            return;
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Permission is checked again here, not only through the button state. An unauthorized
        // user gets an information dialog and nothing is deleted.
        boolean canManage = user.canManage("slcs", obj);
        if (!canManage) {
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                "msg.removeSlaWildCardGroupNotAuthorized", 0);
            msg.setMessage("msg.removeSlaWildCardGroupNotAuthorized.text", obj.getName());
            msg.show();
            return;
        }

        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
            "msg.confirmRemoveSlaGroup",
            2);
        msg.setMessage("msg.confirmRemoveSlaGroup.text", obj.getName());
        // The group is deleted only when the confirmation dialog returns 0. Any other answer just
        // revalidates and repaints.
        if (msg.show() == 0) {

            try {
                ControlCenterProxy.getInstance();
                String dvg = obj.getVisibilityGroup();
                // A group with a visibility group is deleted by name and group, because the name
                // alone identifies only a global group.
                if (dvg != null)
                  ControlCenterProxy.getAgent().deleteSlaGroup(obj.getName(), dvg);
                else
                  ControlCenterProxy.getAgent().deleteSlaGroup(obj.getName());

                // Only the button state is refreshed here; the table itself is not refiltered in
                // this method.
                updateButtonState();
            } catch (CCException ex) {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                    "msg.confirmRemoveSlaGroupError",
                    0);
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
            }
        }
        validate();
        repaint();
    }

    public void showErrorMessage(String titleKey, String key)
    {

        ResourcesFactory rf = ResourcesFactory.getInstance();

        // The title is looked up as a resource string. The body goes through ClientMessage using
        // the given key.
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key);

        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(),
            title, JOptionPane.ERROR_MESSAGE);
    }

    public void updateButtonState()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();

        // The cast fails for a selected object that is not an SLC group. A null selection passes
        // through to the permission checks.
        CCObject obj = (CCSlaGroup)getSelectedObject();

        viewEdit.setEnabled(user.canView("slcs", obj));
        duplicate.setEnabled(user.canManage("slcs", obj));
        remove.setEnabled(user.canManage("slcs", obj));
    }

    /** Creates the properties manager for an SLC group.
     */
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes)
    {
        return new SlcGroupPropertiesManager(ccdialog, attributes);
    }
    
    public void buildFilterPanel(){
      super.buildFilterPanel();
      
      // The label is padded with a leading space and ends with a newline.
      title1 = new CCJLabel(" "+rf.getString("slalisting.label.combotitle")+"\n");
      
      JPanel titlePanel = new JPanel(new GridLayout(1,0,5,5));
      titlePanel.add(title1);
      titlePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
     
      JPanel east = new JPanel();
      east.setPreferredSize(new Dimension(500,5));
      JPanel west = new JPanel();
      west.setPreferredSize(new Dimension(150,5));

      JComponent comp = null;
      comp = new CCJComboBox();    
      comp.setName("visTypeRadio");
      comp.setEnabled(true);
      comp.setPreferredSize(new Dimension(265, 25));
      comp.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Keeps the combo in a field; getSelectedSlcSet and setSelectedSlcSet both depend on it.
      dvgset = (CCJComboBox)comp;
      dvgset.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Reacts only to SELECTED events, so the DESELECTED event of a selection change does not
          // run a second refresh.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            refreshList();
          }
        }
      });
      // it will set the dvgs
      dvgList = ControlCenterProxy.getInstance().getDvgsList(); 
      // Registers this view for the visibility list's events, which are handled in eventNotify.
      dvgList.addListener(this);

      
      String[] userdvgs = cc.getUser().getDataVisibilityGroupIds();
      String[] listdvgs = null;   
      // Builds the combo entries. An unrestricted user with groups {"A","B"} gets
      // ["GLOBAL","A","B"]. A restricted user gets just ["A","B"]. A user with no groups gets
      // ["GLOBAL"].
      if (userdvgs.length > 0) {
        if (!cc.getUser().isDvgRestricted()) {
          listdvgs = new String[userdvgs.length+1];
          listdvgs[0] = "GLOBAL";
          for(int i=0; i< userdvgs.length; i++) { 
            listdvgs[i+1] = userdvgs[i];
          }
        } else {
          listdvgs = new String[userdvgs.length];
          listdvgs  = userdvgs;
        }
      } else {
        listdvgs = new String[1];
        listdvgs[0] = "GLOBAL";
      }
      
      DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
      dvgset.setModel(cmodel);
      // Selects the first entry, so the first refresh filters by "GLOBAL" when that entry is
      // offered.
      dvgset.setSelectedIndex(0);
      dvgset.setIds(listdvgs);
      selectedSLCSet = (String)dvgset.getSelectedItem();
      
      dvgFilterPanel = new JPanel(new BorderLayout(10,0));
      dvgFilterPanel.add(title1, BorderLayout.CENTER);
      dvgFilterPanel.add(filterPanel, BorderLayout.NORTH);
      dvgFilterPanel.add(east, BorderLayout.EAST);
      dvgFilterPanel.add(west, BorderLayout.WEST);
      dvgFilterPanel.add(dvgset, BorderLayout.EAST);
      
      // From here on, the inherited filterPanel refers to the combined panel, which holds the
      // original filter panel, the label and the combo.
      filterPanel = dvgFilterPanel;
      
    }

    protected void refreshList() 
    {
        // Loads the full search result into the list first; the visibility filter below then
        // narrows it.
        List test = search.executeSearch();
    
        objects.replaceList(test);
       
        // Reads the selection from the first combo found directly in dvgFilterPanel. So
        // buildFilterPanel must have run before this method is called.
        Component[] compList = dvgFilterPanel.getComponents();
        DefaultComboBoxModel cmodel = null;
        for (int idx=0;idx<compList.length;idx++) {        
          if (compList[idx] != null && compList[idx] instanceof CCJComboBox) {
            CCJComboBox combo = (CCJComboBox)compList[idx];
            selectedSLCSet = (String)combo.getSelectedItem();
            break;
          }
        }

        if (selectedSLCSet != null) {
          CCObject[] expList = null;
          List slc = new ArrayList();
          expList = objects.getObjectArray();
          for(int i=0; i<expList.length;i++) {
            CCSlaGroup expSlc = (CCSlaGroup)expList[i];
            String dvg = expSlc.getVisibilityGroup();
            // "global" is compared case-insensitively and keeps only groups without a visibility
            // group. Any other selection keeps the groups whose group name equals it, ignoring
            // case.
            if (selectedSLCSet.equalsIgnoreCase("global")) {
              if (dvg == null) {
                slc.add(expList[i]);
              }
            } else {
              if (dvg != null && dvg.equalsIgnoreCase(selectedSLCSet)) {
                slc.add(expList[i]);
              }
            }
          }
          // When the search returned nothing, the list stays empty and its SLC set is left as it
          // was.
          if (expList.length > 0) {
            objects.setSlcSet(selectedSLCSet);
            objects.replaceList(slc);
          } 
        }      
    }
    
    public String getSelectedSlcSet() {
      // Returns null when the combo has no selected item.
      return (String)dvgset.getSelectedItem();
    }
    
    // Selects the given data visibility in the combo; blank means global.
    private void setSelectedSlcSet(String slcSet) {
      if (dvgset != null) 
      {
        // A null or blank group id is treated as "GLOBAL".
        if (slcSet == null || (slcSet != null    && slcSet.trim().equals("")))
        {
          slcSet = "GLOBAL";
        }
        if (slcSet != "????")
        {
          // Selecting a new item also fires the item listener, which calls refreshList as well.
          dvgset.setSelectedItem(slcSet);
          refreshList();
        }
      }
    }
    
    public void eventNotify(CCEvent event) {
      // Only event types 1, 2 and 3 from the visibility list rebuild the combo; other sources and
      // types are ignored.
      if (event.getSource() == dvgList &&
          (event.getType() == 1 || event.getType() == 2 || event.getType() == 3)) {
        if (dvgset != null) { 
          // Rebuilds the entries by the same rules as buildFilterPanel, so the combo follows
          // changes to the user's visibility groups.
          String[] userdvgs = cc.getUser().getDataVisibilityGroupIds();
          String[] listdvgs = null;   
          if (userdvgs.length > 0) {
            if (!cc.getUser().isDvgRestricted()) {
              listdvgs = new String[userdvgs.length+1];
              listdvgs[0] = "GLOBAL";
              for(int i=0; i< userdvgs.length; i++) { 
                listdvgs[i+1] = userdvgs[i];
              }
            } else {
              listdvgs = new String[userdvgs.length];
              listdvgs  = userdvgs;
            }
          } else {
            listdvgs = new String[1];
            listdvgs[0] = "GLOBAL";
          }
          DefaultComboBoxModel cmodel = new DefaultComboBoxModel(listdvgs);
          dvgset.setModel(cmodel);
          dvgset.setIds(listdvgs);

          // The new model would otherwise show its first entry, so the previously selected id is
          // put back.
          if (selectedSLCSet != null) {
            dvgset.setValue(selectedSLCSet);
          }
        } 
      }  
    }
    
    public void dispose() {
      super.dispose();
      // The null check keeps a second dispose from failing, and clearing the field stops any
      // further unregistering.
      if (dvgList != null) {
        dvgList.removeListener(this);
        dvgList = null;
      }
    }
    
  /*
   * if can edit on multiple data visibility, when click on a collection row,
   * reset the SLC data visibility combo's selection to the new created global SLC with data visibility.
   */
  public void launchPropertiesPanel(MouseEvent e, String errorMsg) {
    // Make sure the table selection follows the click
    int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
    // rowAtPoint returns -1 below the last row, so a click on empty space keeps the current
    // selection.
    if (rowNum >= 0 && rowNum < objectTable.getRowCount()) {
      objectTable.setRowSelectionInterval(rowNum, rowNum);
    }

    // A click with any button moves the selection to the clicked row, but only a left-button
    // double click opens the properties dialog.
    if (e.getButton() != MouseEvent.BUTTON1) {
      return;
    }

    if (e.getClickCount() == 2) {
      int objectRow = objectTable.getSelectedRow();
      if (objectRow > -1) {
    
        
        CCObject object = getSelectedObject();
        CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(),
            true);

        // Marks the object as an edit rather than a duplicate before its attributes go to the
        // properties manager.
        object.setBooleanAttribute("_duplicate", false);
        
        PropertiesPanelManager manager = createPropertiesManager(ccdialog,
            object.getAttributes());

        // A subclass whose createPropertiesManager returns null opens no dialog.
        if (manager == null) {
          return;
        }
        
        // Center the dialog relative to parent
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
  
        // Packs the dialog
        ccdialog.pack();
  
        // Shows the dialog
        ccdialog.setVisible(true);
        
        // if can edit on multiple data visibility, reset the SLC data visibility combo's selection
        // to the new created global slc with data visibility.
        resetSlcSet(manager);
      } else {
        // Shows the error passed in by the caller when no row is selected.
        CCJOptionPane.showMessageDialog(dialog, errorMsg,
            errorMsg, rf.getString("error.title"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }
    
}
