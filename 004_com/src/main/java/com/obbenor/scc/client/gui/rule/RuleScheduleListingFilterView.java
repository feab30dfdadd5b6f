/*
 * Listing view for rule schedules. It gives the shared listing-filter view its role, table name,
 * selection error text, filter criteria type and help id, then wires its create, remove,
 * duplicate, view/edit and help buttons. Create and duplicate open the add wizard with a prepared
 * attribute map, and view/edit opens the properties manager for the selected row. Remove deletes
 * through the agent after reference checks and a confirmation. The properties manager this listing
 * supplies is a RuleSchedulePropertiesManager.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.rule.RuleSchedulePropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RuleScheduleListingFilterView extends ListingFilterView implements Constants {
   
   public RuleScheduleListingFilterView(String title, CCOrderedList objects, CCSearch search) {
      
      super(title, objects, search, "ruleSchedulelisting");

      role = "rules";
      tableName = "table." + objectList.getId();
      errorMsgString = rf.getMessageString("ruleSchedulelisting.selection.error");
      criteriaType = "ruleScheduleFilter";

      helpId = "ruleschedule";
      objectName = "Rule Schedules";

      initView();
   } 

   // Override the definition of setupObjectBttnPanel() in ListingFilterView.
   protected void setupObjectBttnPanel() {
      // Runs the base setup first; this method then adds its own listeners to the buttons and ends
      // by replacing objectBttnPanel with its own layout.
      super.setupObjectBttnPanel();

      // Create depends only on the role permission, while view/edit, duplicate and remove start
      // disabled.
      create.setEnabled(createRole);
      create.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            
            // Get currently selected object.
            selObject = ((CCObjectTableModel) objectTable.getModel()).getObject(objectTable.getSelectedRow());
            
            HashMap attribs = new HashMap();
            
            //Default the rule schedule to enabled
            attribs.put("enabled", "true");
            //Default the rule schedule to show the page to view/edit (not view only)
        	attribs.put("_readOnly", "false");      
            //For rule schedules, default useEventTime to true.
            attribs.put("useEventTime", "true");
            
            RuleCRUDLauncher.launchRuleScheduleAddWizard(dialog, attribs);
         }
      });   

      viewEdit.setEnabled(false);
      viewEdit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int actionRow = objectTable.getSelectedRow();
            // getSelectedRow() returns -1 when nothing is selected, which shows the selection
            // error instead of opening the properties manager.
            if (actionRow > -1) {
               CCObject object = getSelectedObject();              
               RuleCRUDLauncher.launchRuleSchedulePropertiesManager(dialog, object);
            } else {
               CCJOptionPane.showMessageDialog(
                     dialog,
                     rf.getMessageString("ruleSchedulelisting.selection.error"),
                     rf.getString("error.title"),
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      });

      duplicate.setEnabled(false);
      duplicate.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int actionRow = objectTable.getSelectedRow();
            if (actionRow > -1) {

               // Get currently selected object.
               selObject = ((CCObjectTableModel) objectTable.getModel()).getObject(objectTable.getSelectedRow());
            
               // Duplicate case. Get all current rule schedule data.
               CCRuleSchedule selRuleSchedule = (CCRuleSchedule)selObject;
               // The cloned attributes are wrapped in a CCRuleSchedule so
               // removeNonPermissibleSubObjects can prune them, then read back as the wizard's
               // input. The copy has no _readOnly key, whereas create sets it to "false".
               HashMap attribs = selRuleSchedule.cloneAttributes();
               CCRuleSchedule rs = new CCRuleSchedule(attribs);
               rs.removeNonPermissibleSubObjects();
               attribs = (HashMap)rs.getAttributes();
               attribs.remove("_readOnly");
               RuleCRUDLauncher.launchRuleScheduleAddWizard(dialog, attribs);
            } else {
               CCJOptionPane.showMessageDialog(
                     dialog,
                     rf.getMessageString("ruleSchedulelisting.selection.error"),
                     rf.getString("error.title"),
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      });

      remove.setEnabled(false);
      remove.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int selectedRow = objectTable.getSelectedRow();
            
            // The row's object is fetched before the selectedRow > -1 test, so the null checks
            // below guard the reference checks when no object comes back.
            CCRuleSchedule delRuleSchedule = (CCRuleSchedule)((CCObjectTableModel) objectTable.getModel()).getObject(selectedRow);
            
            // A schedule still referenced by rules, or by metadata config rules below, is not
            // deleted. The dialog shows its id and the references, and the handler returns before
            // asking for confirmation.
            if (delRuleSchedule != null && delRuleSchedule.getReferences().length() > 0 ) {
               CCMessageDialog msg = new CCMessageDialog(dialog, "msg.referencedRuleSchdeduleError", 0);
               msg.setMessage("msg.referencedRuleSchdeduleError.text", delRuleSchedule.getId(), delRuleSchedule.getReferences());
               msg.show();                  
               return;
            }

            // Can't delete a rule schedule if it's in use by a metadata config rule.
            if (delRuleSchedule != null && delRuleSchedule.getMetadataReferences().length() > 0 ) {
            	   CCMessageDialog msg = new CCMessageDialog(dialog, "msg.referencedMetadataRuleSchdeduleError", 0);
            	   msg.setMessage("msg.referencedMetadataRuleSchdeduleError.text", delRuleSchedule.getId(), delRuleSchedule.getMetadataReferences());
            	   msg.show();                  
               return;
            }

            if (selectedRow > -1) {
               CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRuleSchedule", 2);
               msg.setMessage("msg.confirmRuleSchedule.text", delRuleSchedule.getId());
               // The agent is asked to delete only after OK in the confirmation dialog. A
               // CCException from the agent is shown as an error dialog with its message and full
               // message.
               if (msg.show() == JOptionPane.OK_OPTION) {                  
                  try {
                     ControlCenterProxy.getAgent().deleteRuleSchedule(delRuleSchedule.getId());
                  } catch (CCException ex) {
                     CCJOptionPane.showMessageDialog(
                           dialog,
                           ex.getMessage(),
                           ex.getFullMsg(),
                           rf.getString("error.title"),
                           JOptionPane.ERROR_MESSAGE);
                  }
               }
            } else {
               CCJOptionPane.showMessageDialog(
                     dialog,
                     rf.getMessageString("ruleSchedulelisting.selection.error"),
                     rf.getString("error.title"),
                     JOptionPane.ERROR_MESSAGE);
            }
         }
      });
      
      help.setEnabled(true);
      help.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Opens the "schedules" help topic.
            ControlCenterMainApp.getMainApp().displayHelp("schedules", e);
         }
      });

      // Replaces the panel from the base setup with a right-aligned button row in the south of a
      // BorderLayout, in the order create, remove, duplicate, view/edit, help.
      objectBttnPanel = new javax.swing.JPanel(new BorderLayout());
      JPanel horizontalBttnPanel = new javax.swing.JPanel(new FlowLayout(FlowLayout.RIGHT));
      horizontalBttnPanel.add(create);
      horizontalBttnPanel.add(remove);
      horizontalBttnPanel.add(duplicate);
      horizontalBttnPanel.add(viewEdit);
      horizontalBttnPanel.add(help);
      objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
   }

   /**
    * Supplies the rule-schedule properties manager whenever the listing view asks for one for a
    * dialog and an attribute map.
    */
   public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
      return new RuleSchedulePropertiesManager(ccdialog, attributes);
   }
}
