/*
 * Lists metadata actions in a filterable table and wires the create, view/edit, duplicate and
 * remove buttons to wizards, property dialogs and server deletion. The constructor fills inherited
 * settings and only then calls initView. Each button handler reads the selected row through the
 * CCObjectTableModel and opens a CCDialog on the main application window. Missing selections are
 * all reported with the same "actionlisting.selection.error" message. Property panels for this
 * listing come from createPropertiesManager.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionCRUDLauncher;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.action.MetadataActionPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class MetadataActionListingFilterView extends ListingFilterView implements Constants {

  /**
   * The last argument to super is a fixed listing key. role, tableName, messages and help id are
   * assigned before initView, so they already hold their values when the view is built. tableName
   * is built from the list id, so id "x" gives "table.x".
   */
  public MetadataActionListingFilterView (String title, CCOrderedList objects, CCSearch search) {
    super(title, objects, search, "metadataActionlisting");
    
    role = "actions";
    tableName = "table." + objects.getId();
    errorMsgString = rf.getMessageString("actionlisting.selection.error");
    criteriaType = "metadataActionFilter";
    helpId = "metadataActions";
    objectName = "Actions";
    
    initView();
  }

  /** -------------------------------------------------------
   * Set up the objectBttnPanel 
   * ---------------------------------------------------- */
  protected void setupObjectBttnPanel() {
    // The superclass setup runs before these buttons are enabled or given listeners.
    super.setupObjectBttnPanel();

    // Create depends only on createRole, while the three row-based buttons below start disabled.
    create.setEnabled(createRole);
    create.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selected row is stored in selObject, but the wizard call below takes only the
        // dialog.
        selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(
                                                      objectTable.getSelectedRow());
        CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
        ActionCRUDLauncher.launchMetadataActionAddWizard(ccdialog);
      }
    });    

    viewEdit.setEnabled(false);
    viewEdit.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A row index of -1 means no selection and shows the error box. Otherwise the object comes
        // from getSelectedObject and opens in the properties manager.
        int actionRow = objectTable.getSelectedRow();
        if (actionRow > -1) {
          CCObject object = getSelectedObject();
          CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
          ActionCRUDLauncher.launchMetadataActionPropertiesManager(ccdialog, object);
          } 
        else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("actionlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
      }
    });    

    duplicate.setEnabled(false);
    duplicate.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int actionRow = objectTable.getSelectedRow();
        if (actionRow > -1) {
          
          selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(
                                                        objectTable.getSelectedRow());
          CCMetadataAction selAction = (CCMetadataAction)selObject;
          
          CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
          // "_readOnly" is removed from both the cast attribute map and the action itself before
          // the action goes to the add wizard, so the duplicate is not opened with that flag.
          HashMap attribs = (HashMap)selAction.getAttributes();
          attribs.remove("_readOnly");
          selAction.removeAttribute("_readOnly");
          ActionCRUDLauncher.launchMetadataActionAddWizard(ccdialog, selAction);
          }
        else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("actionlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
          }
      }
    });    

    remove.setEnabled(false);
    remove.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int actionRow = objectTable.getSelectedRow();
        // Without a selection the handler shows the error and returns before any object lookup.
        if (actionRow < 0) {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("actionlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        CCMetadataAction delAction = 
                 (CCMetadataAction)(((CCObjectTableModel)objectTable.getModel()).getObject(actionRow));
               
         // An action whose getReferences() length is above one counts as in use. The dialog names
         // the action id and its references, and deletion is abandoned.
         if(delAction.getReferences().length() > 1){
             CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                                                      "msg.referencedActionError",
                                                       0);
             msg.setMessage("msg.referencedActionError.text", delAction.getId(), delAction.getReferences());
             msg.show();
             return;
         }       
       
        if (actionRow > -1) {
          // The confirmation dialog is built with option value 2, where the reference error above
          // used 0. Only a show() result of 0 goes on to delete.
          CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                                                    "msg.confirmRemoveAction",
                                                     2);
          msg.setMessage("msg.confirmRemoveAction.text", delAction.getId());
          if (msg.show() == 0) {
            try { 
              // Deletion is requested from the server agent by action id. A CCException is shown
              // in an error box with its message and full text.
              cc.getAgent().deleteMetadataAction(delAction.getId());
              }
            catch(CCException ex) {
              CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
              }
           }
          } 
        else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("actionlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
          }
      }
    });    
  }

  /** -------------------------------------------------------------------------- 
   *  returns the properties manager for the given object 
   * -------------------------------------------------------------------------- */
  public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
    // Wraps the given attribute map in a MetadataActionPropertiesManager bound to the supplied
    // dialog.
    return(new MetadataActionPropertiesManager(ccdialog, attributes));
  }

}
