/*
 * Lists email lists, sets the inherited listing fields for this object type, and wires the toolbar
 * buttons. Create opens the add wizard. View/edit opens the properties manager for the selected
 * row in a dialog this class shows. Duplicate opens the add wizard prefilled from the selected
 * list with its read-only marker removed. Remove refuses referenced lists, asks for confirmation,
 * and deletes through the agent. Each row-based handler checks for a selection itself and shows
 * the selection error when there is none.
 */
package com.obbenor.scc.client.gui.build.email;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JOptionPane;

public class EmailListFilterView extends ListingFilterView {

  public EmailListFilterView(String title, CCOrderedList objects,
      CCSearch search, String listingName) {
    super(title, objects, search, listingName);

    role = "emailLists";

    // Derived from the list id, so an id of "lists" gives "table.lists".
    tableName = "table." + objects.getId();

    errorMsgString = rf.getMessageString("emailListlisting.selection.error");
    criteriaType = "emailList";
    helpId = "emaillist";
    objectName = "Email List";

    // Called last, after every field above has been assigned.
    initView();
  }

  @Override
  protected void setupObjectBttnPanel() {
    super.setupObjectBttnPanel();

    // Create is usable only when createRole is true.
    create.setEnabled(createRole);
    
    create.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CCDialog ccd = new CCDialog(ControlCenterMainApp.getMainApp(), true);
        EmailListCrudLauncher.launchEmailListAddWizard(ccd);
      }
    });
	    
    // Starts disabled. The handler still checks the row, because getSelectedRow returns -1 when
    // nothing is selected.
    viewEdit.setEnabled(false);
    viewEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int actionRow = objectTable.getSelectedRow();
        if (actionRow > -1) {
          CCObject selectedObj = getSelectedObject();
          CCDialog ccd = new CCDialog(ControlCenterMainApp.getMainApp(), true);
          // The launcher only attaches the manager to ccd, so this handler centres, packs and
          // shows the dialog itself.
          EmailListCrudLauncher.launchEmailListPropertiesManager(ccd, selectedObj
          		  .getAttributes());
          ccd.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
          ccd.pack();
          ccd.setVisible(true);
        } else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
        		  EmailListFilterView.rf.getMessageString("emailListlisting.selection.error"), EmailListFilterView.rf.getString("error.title"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    duplicate.setEnabled(false);
    duplicate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int actionRow = objectTable.getSelectedRow();
        if (actionRow > -1) {
          // Also stores the row's object in the shared selObject field as a side effect.
          selObject = ((CCObjectTableModel) objectTable.getModel())
              .getObject(objectTable.getSelectedRow());
          CCEmailList om = (CCEmailList) selObject;
          CCDialog ccd = new CCDialog(ControlCenterMainApp.getMainApp(), true);
          // the copy must be editable, so drop the read-only marker
          Map attribs = om.getAttributes();
          // Removing the key from both the returned map and the object covers the case where
          // getAttributes hands back a separate copy.
          attribs.remove("_readOnly");
          om.removeAttribute("_readOnly");
          // This overload returns void, so the duplicate's new id is not reported back here.
          EmailListCrudLauncher.launchEmailListAddWizard(ccd, om);
        } else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
        		  EmailListFilterView.rf.getMessageString("emailListlisting.selection.error"), EmailListFilterView.rf.getString("error.title"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    remove.setEnabled(false);
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int actionRow = objectTable.getSelectedRow();
        // Null when no row is selected, which later sends control to the selection-error branch.
        CCEmailList deleteObj = actionRow > -1 ? (CCEmailList) ((CCObjectTableModel) objectTable
                .getModel()).getObject(actionRow) : null;
        // a list still referenced elsewhere cannot be removed
        if (deleteObj != null && deleteObj.getReferences().length() > 1) {
            // A references string longer than one character counts as referenced. An empty or
            // single-character value lets removal go on to confirmation.
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                    "msg.referencedEmailListError", JOptionPane.ERROR_MESSAGE);
            msg.setMessage("msg.referencedEmailListError.text", deleteObj.getId(), deleteObj.getReferences());
            msg.show();
            // Returning here skips the confirmation dialog and the delete entirely.
            return;
        }
        
        if (actionRow > -1) {
          CCMessageDialog msgDlg = new CCMessageDialog(ControlCenterMainApp
              .getMainApp(), "msg.confirmRemoveEmailList",
              2);
          msgDlg.setMessage("msg.confirmRemoveEmailList.text", deleteObj
              .getId());
          int msgResponse = msgDlg.show();
          // Only a response of 0 is taken as confirmation; any other response leaves the list in
          // place.
          if (msgResponse == 0) {
            try {
              ControlCenterProxy cc = EmailListFilterView.this.cc;
              ControlCenterProxy.getAgent().deleteEmailList(deleteObj);
            } catch (CCException ex) {
              // The failure is shown in a dialog instead of being rethrown, so the listener
              // returns normally.
              CCJOptionPane.showMessageDialog(
            		  ControlCenterMainApp.getMainApp(),
                      ex.getMessage(), ex.getFullMsg(),
                      EmailListFilterView.rf.getString("error.title"),
                      JOptionPane.ERROR_MESSAGE);
            }
          }
        } else {
          CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
              EmailListFilterView.rf.getMessageString("emailListlisting.selection.error"), EmailListFilterView.rf.getString("error.title"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });
  }
  
  /**
   * Returns null after showing the error when attributes is null, so callers must handle a missing
   * manager.
   */
  public PropertiesPanelManager createPropertiesManager(CCDialog d, Map attributes) {
     PropertiesPanelManager p = EmailListCrudLauncher.launchEmailListPropertiesManager(d, attributes);
     return p;
  }
}
