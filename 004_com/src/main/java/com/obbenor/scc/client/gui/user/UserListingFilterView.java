package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lists all of the current user definitions.
 */
public class UserListingFilterView extends ListingFilterView implements Constants { 

  UserListingFilterView thisObj;
  
  /**
   * Constructor for UserListingFilterView.
   * @param title Panel title
   * @param objects List of objects for the table
   * @param search Search box for searching the table
   */
  public UserListingFilterView(String title, CCOrderedList objects, CCSearch search) {
    super(title, objects, search, "userlisting");
    
    role = "users";
    tableName = "table.manageusers";
    errorMsgString = rf.getMessageString("userlisting.selection.error");
    criteriaType = "userFilter";
    helpId = "userlisting";
    objectName = "Users";

    initView();
  }
  

  //-----------------------------
  // BEGINNING OF ABSTRACT METHODS
  //-----------------------------
  
  /**
   * Sets up the buttons acting on the listed users.
   */
  protected void setupObjectBttnPanel() {

    super.setupObjectBttnPanel();
    
    // The Create button needs to be created uniquely for each view, since
    // the button panel creator is common in the superclass.
    create.setEnabled(createRole);
    create.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CCDialog addDialog = new CCDialog(dialog, true);
        UserView userView = new UserView(addDialog, null, null, "adduser");
        addDialog.setContentPane(userView);
        addDialog.setTitle(rf.getString("manageuser.title.adduser"));
        addDialog.pack();
        addDialog.setResizable(false);
        addDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());			
        addDialog.setVisible(true);
      }
    });

    // The View/Edit button needs to be created uniquely for each view, since
    // the button panel creator is common in the superclass.
    viewEdit.setEnabled(false);
    viewEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {	            
        CCUser selUser = (CCUser) getSelectedObject();
        if (selUser == null) {
          return;
        }
        boolean canManage = cc.getUser().canManage(role);
        selUser.setReadOnly(!canManage);
        CCDialog editDialog = new CCDialog(dialog, true);
        editDialog.setContentPane(new UserView(editDialog, selUser, null, "userproperties"));
        editDialog.setTitle(rf.getString("manageuser.title.edituser"));
        editDialog.pack();
        editDialog.setResizable(false);
        editDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());			
        editDialog.setVisible(true);
      }
    });
    
    // The Duplicate button needs to be created uniquely for each view, since
    // the button panel creator is common in the superclass.

    duplicate.setVisible(false);
    duplicate.setEnabled(false);
    duplicate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

      }
    });
      
    // The Remove button needs to be created uniquely for each view, since
    // the button panel creator is common in the superclass.
    remove.setEnabled(false);
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CCUser selUser = (CCUser) getSelectedObject();
        if (selUser != null) {
          CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveUser", 2);
          msg.setMessage("msg.confirmRemoveUser.text", selUser.toString());
          if (msg.show() == 0) {
            try {
              ControlCenterProxy.getAgent().deleteUser(selUser.getId());
            } catch (CCException ex) {
              CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    });    
    
    
    // The help button needs to be created uniquely for each view, since
    // the button panel creator is common in the superclass.
    help.setEnabled(true);
    help.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ControlCenterMainApp.getMainApp().displayHelp("userrolelisting", e);
      }
    });
     
    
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
   * Launch the properties edit panel.
   * @param e
   * @param errorMsg
   */
  public void launchPropertiesPanel(ActionEvent e, String errorMsg) {
    
    // Check to make sure there's an object selected.
    int actionRow = objectTable.getSelectedRow();
    if (actionRow > -1) { 
      CCUser user = (CCUser) getSelectedObject();
      if(user==null)
      {
        return;
      }
      if(user instanceof CCUser)
      {
        CCDialog editDialog = new CCDialog(dialog, true);
        editDialog.setContentPane(new UserView(editDialog, user, null, "userproperties"));
 
        editDialog.setTitle(rf.getString("manageuser.title.edituser"));
        editDialog.pack();
        editDialog.setResizable(false);
        editDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());			
        editDialog.setVisible(true);
      }

    } else {
      CCJOptionPane.showMessageDialog(dialog, errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
  } 
  
  /**
   * Launch the properties edit panel.
   * @param e
   * @param errorMsg
   */
  public void launchPropertiesPanel(MouseEvent e, String errorMsg) {

    // Determine which row of the objectTable was selected.
    int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
    if (rowNum >= 0 && rowNum < objectTable.getRowCount()) {
      objectTable.setRowSelectionInterval(rowNum, rowNum);
    }
    if (e.getButton() != MouseEvent.BUTTON1) {
      return;
    }
      
    if (e.getClickCount() == 2) {

      // Check to make sure there's an object selected.
      int objectRow = objectTable.getSelectedRow();
      if (objectRow > -1) { 
        CCUser selUser = (CCUser) getSelectedObject();
        if(selUser==null)
        {
          return;
        }

        CCDialog editDialog = new CCDialog(dialog, true);
        editDialog.setContentPane(new UserView(editDialog, selUser, null, "userproperties"));
        
        editDialog.setTitle(rf.getString("manageuser.title.edituser"));
        editDialog.pack();
        editDialog.setResizable(false);
        editDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());			
        editDialog.setVisible(true);
        
      } else {
        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), errorMsg, errorMsg, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      }
    } 
  }   

  //-----------------------------
  // END OF ABSTRACT METHODS
  //-----------------------------
}
