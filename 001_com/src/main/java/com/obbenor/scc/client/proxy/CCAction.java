/*
 * Client-side proxy for an action: an attribute-backed object typed "AC" whose prefix is set to
 * "action". Besides plain accessors, it searches the shared proxy's rules list for rules that
 * point at this action. It also checks or prunes the e-mail lists it refers to against those the
 * proxy can resolve.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

public class CCAction extends CCObject {
  
  public static final CCAction[] EMPTY_ACTION_ARRAY = new CCAction[0];
  
  public static final String[] REQUIRED_TAGS = {
    "id"
  };
  
  public CCAction(Map attributes) {
    super(null, attributes);
    prefix = "action";
    setType("AC");
  }
  
  public String getActionId() {
    return getAttribute("actionId");
  }
  public boolean alert() {
    return getBooleanAttribute("alert");
  }
  
  public boolean trap() {
    return getBooleanAttribute("trap");
  }
  
  public String getEMail() {
    return getAttribute("email");
  }
  
  public String getOperation() {
    return getAttribute("operation");
  }
  
  /**
   * Joins the ids of every rule that refers to this action with ", ". A rule refers to it when its
   * action id, or its linked rule's resolutionActionId or nonResolutionActionId, equals this id.
   * For example, matches on R1 and R3 give "R1, R3", and no match gives "". Each rule's
   * getActionId() and getLinkedRule() are dereferenced directly, so they must be non-null.
   */
  public String getReferences() {
    StringBuffer rulesStr = new StringBuffer("");
    ArrayList rulesList = ControlCenterProxy.getInstance().getRulesList().getChildren();
    for (int i=0;i<rulesList.size();i++) {
      if (((CCRule) rulesList.get(i)).getActionId().equals(getId())
      || (((CCRule) rulesList.get(i)).getLinkedRule().getAttribute("resolutionActionId")!=null
          && ((CCRule) rulesList.get(i)).getLinkedRule().getAttribute("resolutionActionId").equals(getId()))
      || (((CCRule) rulesList.get(i)).getLinkedRule().getAttribute("nonResolutionActionId")!= null
          && ((CCRule) rulesList.get(i)).getLinkedRule().getAttribute("nonResolutionActionId").equals(getId()))) {
        if (rulesStr.length()>0)
          rulesStr.append(", ");
        rulesStr.append(((CCRule) rulesList.get(i)).getId());
      }
    }
    return rulesStr.toString();
  }
  @Override
  public String toString() {
    
    return getId();
  }
  /**
   * Checks that every referenced e-mail list exists and is permitted.
   */
  @Override
  public boolean hasPermissionToSubObjects() {
    CCAction action = this;
    String emailLists = getAttributeArrayAsString(attributes, "emailLists", "emailList");
    if (!emailLists.trim().equals("")) {
      // The lists come as one comma-joined string, and a blank string means no lists, so the check
      // passes. It fails on the first name the proxy cannot resolve or whose own permission check
      // is false.
      String elist[] = emailLists.split("\\,");
      for (int i = 0; i < elist.length; i++){
        CCEmailList ccemail = ControlCenterProxy.getInstance().getEmailList(elist[i]);
        if (ccemail == null ||
           ccemail.hasPermissionToSubObjects() == false) {
          return false;
        }
      }
    }
    return true;
  }
    /**
     * Rewrites emailLists to keep only the names the proxy resolves, in their original order;
     * "a,b,c" with b unknown becomes ["a","c"]. Only existence is tested here, not permission. A
     * blank attribute is left untouched.
     */
    public void removeNonPermissibleSubObjects() {
    CCAction action = this;
    String emailLists = CCObject.getAttributeArrayAsString(attributes, "emailLists", "emailList");
    if (!emailLists.trim().equals("")) {
      String elist[] = emailLists.split("\\,");
      String keepEl =  "";
      for (int i =0;i<elist.length;i++) {
    	  if (ControlCenterProxy.getInstance().getEmailList(elist[i]) != null) 
    	  {
    		  keepEl+=  elist[i]+",";
    	  }
      }
      // The loop leaves a trailing comma, which split drops, so "a,c," gives two entries. If
      // nothing survives, an empty array is stored instead.
      String values[] = (keepEl.length() > 0 ? keepEl.split(","): new String[0]);
      CCObject.setAttributeArray(action.attributes, "emailLists", "emailList", values);
    }
  }

}
