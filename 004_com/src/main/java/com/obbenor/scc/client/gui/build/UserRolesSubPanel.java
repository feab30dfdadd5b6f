/*
 * Drives the roles tab of an object editor: a role pick list plus radio groups for the
 * "roles.role" and "vistype" tags. For new objects, setValues may prefill the current user's role.
 * It then uses the manager's name and the object's attributes to decide whether the object is
 * referenced elsewhere, and uses that flag and the role list to select and enable the visibility
 * radio buttons. getValues reads the pick list and the selected radio buttons back into the map,
 * and validate requires a role only for restricted users.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;

public class UserRolesSubPanel extends SubPanel {

   public UserRolesSubPanel(PanelManager mgr) {
      super(mgr, "roles");
      // These tags are handled as radio groups; each group's buttons are named tag_value, which
      // setRadioButton and getRadioButton both rely on.
      addXmltags = new String[] {"roles.role", "vistype"}; 
   }

   public void setValues(Map values) {

      //Propagate default role id only for new user if launching
      //from restricted role user or restricted visibility group user
      String managerName = manager.getName();
      // Manager names are matched by case-sensitive substring, so any name containing "add" counts
      // as a new object.
      if (managerName.contains("add")) {
         Object value = null;
         
         value = values.get("roles.role[0]");
         // Only an empty first role is filled, and only with a non-null role id of a current user
         // who is restricted or visibility-group-restricted.
         if (value == null) {
            //Check if this is the restricted role user
            CCUser user = ControlCenterProxy.getInstance().getUser();
            if (user.isRestricted() || user.isDvgRestricted()) {
               value = user.getRoleId();
               if (value != null) {
                  values.put("roles.role[0]", value);
               }
            }
         }
      }
      // This must run before the radio loop below, because setRadioButton reads the pick list
      // through isRoleSelected.
      setComponentValue("roles", "role", values);
      
//    Set labels and icons
      String rlabel = "";
      String labelId = (String)values.get("id");
      String iconId = (String)values.get("_type");
      
      // The values are passed as the attribute map of the objects
      // used below to test for references.
      //-------------------------------------------------------------
      HashMap attribs = (values instanceof HashMap)
               ? (HashMap) values
               : new HashMap(values);
      
      // The flag is reset on every call so a previous object's flag does not carry over. The
      // checks below can only set it, and several of them can match one name because each uses
      // contains.
      thisObjectReferenced = false;
      
      if (managerName.contains("Action")) {
         CCAction testaction = new CCAction(attribs);
         // An object counts as referenced when the length() of its references exceeds 1; every
         // object type below uses the same test.
         if (testaction.getReferences().length() > 1) {
            //This Action object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
      }
      
      if (managerName.contains("Calendar")) {
         //get Calendar to test for references
         CCCalendar testcal = new CCCalendar(attribs);
         if (testcal.getSlcScheduleReferences().length() > 1) {
            //This Calendar object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
         // Any one of the three calendar reference kinds is enough to mark the calendar as
         // referenced.
         if (testcal.getRuleScheduleReferences().length() > 1) {
            //This Calendar object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
         if (testcal.getReportScheduleReferences().length() > 1) {
            //This Calendar object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
      }
      if (managerName.contains("Message")) {
         //get MessageList to test for references
         CCMessageList testmsg = new CCMessageList(attribs);
         if (testmsg.getReferences().length() > 1) {
            //This Message List object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
      }
      if (managerName.contains("email")) {
         //get Email List to test for references
         CCEmailList testemail = new CCEmailList(attribs);
         if (testemail.getReferences().length() > 1) {
            //This Email List object is referenced elsewhere.
            thisObjectReferenced = true;
            
         }
      }
      if (managerName.contains("Schedule")) {
         // The schedule kind comes from "_type": "RS" is a rule schedule, "RPS" a report schedule,
         // and any other non-null value an SLA schedule. A null type skips the test.
         String schType = (String) values.get("_type");
      
         if (schType != null) {
            //get appropriate instance (type) of Schedule to test for references
            if (schType.equals("RS")) {
               CCRuleSchedule rulesch = new CCRuleSchedule(attribs);
               if (rulesch.getReferences().length() > 1) {
                  //This Rule Schedule object is referenced elsewhere.
                  thisObjectReferenced = true;
                  
               }
            }
            else if (schType.equals("RPS")) {
               CCReportSchedule repsch = new CCReportSchedule(attribs);
               if (repsch.getReferences().length() > 1) {
                  //This Report Schedule object is referenced elsewhere.
                  thisObjectReferenced = true;
                  
               }
            }
            else{
               CCSlaSchedule slasch = new CCSlaSchedule(attribs);
               if (slasch.getReferences().length() > 1) {
                  //This Sla Schedule object is referenced elsewhere.
                  thisObjectReferenced = true;
                  
               }
            }
         }
      }

      // This loop runs after the reference checks because setRadioButton uses thisObjectReferenced
      // to lock the private button.
      for (int i = 0; i < addXmltags.length; i++) {
         Object value = values.get(addXmltags[i]);
         rlabel = (String) value;
         setRadioButton(addXmltags[i], value);
      }
            
      setIconAndLabel(labelId, iconId);
      
   }

   /**
    * Returns the flag computed by the last setValues call; it is false before any call.
    */
   public boolean isThisObjectReferenced() {
      return thisObjectReferenced;
   }
   
   public void validate(Map values) throws CCException {
   
      // The map must be a HashMap, since it is cast without a check.
      Validator validator = new Validator((HashMap)values);
      CCUser user = ControlCenterProxy.getInstance().getUser();
      String managerName = manager.getName();
      // Restricted users must keep at least one role; other users may leave the list empty.
      if (user.isRestricted() || user.isDvgRestricted()) {
         validator.checkRequiredArray("roles", "role");
      }
      
   }
   
   public void getValues(Map values) {

      // A radio tag is written only when one of its buttons is selected.
      getComponentValue("roles", "role", values);
      for (int i = 0; i < addXmltags.length; i++) {
         getRadioButton(addXmltags[i], values);
      }
      
   }   
   
   /**
    * Stores the text after the first underscore of the selected button's name; for example, a
    * selected "vistype_public" puts "public" under "vistype". A name with no underscore is stored
    * whole, since indexOf gives -1. Nothing is written when the component is missing, is not a
    * ButtonGroup, or has no selection.
    */
   protected void getRadioButton(String xmltag, Map values) {
   
      Object radioGroup = panel.getComponentByName(xmltag);
   
      if (radioGroup != null && (radioGroup instanceof ButtonGroup)) {
         AbstractButton selButton = null;
         for (Enumeration buttons = ((ButtonGroup)radioGroup).getElements(); 
            buttons.hasMoreElements();) {
            AbstractButton button = (AbstractButton) buttons.nextElement();
            if (button.isSelected()) {
               selButton = button;
               break;
            }
         }
         if (selButton != null) {
            String name = selButton.getName();
            int ind = name.indexOf("_");
            String value = name.substring(ind + 1);
            values.put(xmltag, value);
         }
      }         
   
   }
   
   /**
    * Selects the button named tag + "_" + value. When value is null it selects a default instead:
    * "vistype_private" for add managers, enabled only for restricted users, and "vistype_public"
    * for update managers. With a value and an editable panel, the private button is disabled if
    * the object is referenced and private is not selected; otherwise it is enabled only when the
    * pick list holds a role.
    */
   protected void setRadioButton(String xmltag, Object value) {
   
      Object radioGroup = panel.getComponentByName(xmltag);
   
      if (radioGroup != null && (radioGroup instanceof ButtonGroup)) {
         AbstractButton button = null;
         Enumeration buttons = ((ButtonGroup) radioGroup).getElements();
         // Computed once before the loop, so it reflects the pick list as setValues loaded it
         // earlier.
         boolean hasSelectedRole = isRoleSelected();
         while (buttons.hasMoreElements()) {
            button = (AbstractButton)buttons.nextElement();
            String bName = button.getName();
            if (bName != null) {
               if (value == null && bName.equalsIgnoreCase("vistype_private") && manager.getName().contains("add")) {
                  button.setSelected(true);
                  CCUser user = ControlCenterProxy.getInstance().getUser();
                  if (!user.isRestricted() && !user.isDvgRestricted()) {
                     button.setEnabled(false);
                  }
                  else{
                     button.setEnabled(true);
                  }
                  
               }
               
               if (value == null && bName.equalsIgnoreCase("vistype_public") && manager.getName().contains("update")) {
                  button.setSelected(true);
               }
               if (value != null) {
                  String matchXml = xmltag + "_" + value;
                  if (bName.equals(matchXml)) {
                     button.setSelected(true);
                  }
                  if(bName.equalsIgnoreCase("vistype_private") && !manager.isReadOnly()){
                     // This test follows the selection step above on the same button, so a private
                     // button that was just selected falls to the role check instead of being
                     // disabled.
                     if(thisObjectReferenced && !button.isSelected()){
                        button.setEnabled(false);
                     }else{
                        button.setEnabled(hasSelectedRole);
                     }
                  }
               }
            }
         }         
      }
   
   }
   
   /**
    * Returns true when the model of the list from getTList has at least one entry. It assumes the
    * component is a FilterPickListPanel backed by a DefaultListModel.
    */
   private boolean isRoleSelected(){
      FilterPickListPanel picklist = (FilterPickListPanel)panel.getComponentByName("roles");
      if(((DefaultListModel)picklist.getTList().getModel()).getSize() > 0)
         return true;
      return false;
   }
   /**
    * Set by setValues before the radio buttons are updated, and read by setRadioButton and
    * isThisObjectReferenced.
    */
   protected boolean thisObjectReferenced;
   
}
