package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class is to manage CCAction objects
 * It is extended from CCObject and is encapsulation of Actions inside
 * Control Center. 
 * 
 * *<pre>
 *<h5>Description</h5>
 * This class is to manage CCAction objects
 * It is extended from CCObject and is encapsulation of Actions inside
 * Control Center. 
 *
 *<h5>Responsibilities</h5>
 * <ol>
 *  <li>This class manages the Control Center Actions. </li>
 *  <li>It expands the CCObject. </li>
 *  <li>Holds the Control center Actions data. </li>
 *  <li>It finds the rules of Control Center referencing the action </li>
 *  <li>It holds the list of email lists of actions </li>
 *</ol>
 *
 *<h5>Requirements</h5>
 * <ol>
 *  <li>CCAction extends the CCObject. </li>
 *</ol>
 *
 *<h5></h5>
 * {@link CCObject},{@link CCRule}
 *<h5>See Also</h5>
 *
 *</pre>
 */

public class CCAction extends CCObject
{

	/**
	 * This is an empty array of Control Center actions.
	 */
	public static final CCAction[] EMPTY_ACTION_ARRAY = new CCAction[0];
	
	/**
	 * This is the array of required items of a Control Center action.
	 */
	public static final String[] REQUIRED_TAGS = new String[]
	{
		"id"
	};

	/**
	 * This constructor populates all the attributes of current object and sets the
	 * prefix and type of the action.
	 * 
	 * @param attributes the attributes of the action.
	 */
	public CCAction(Map attributes)
	{
		super(null, attributes);
		this.prefix = "action";
		setType("AC");
	}
	
	/**
	* This method returns the actionId attribute of this action.
	*
	* @return String -unique Id of action
	*/
	public String getActionId(){
		return this.getAttribute("actionId");
	}

	/**
	 * Returns whether the action's alert flag is set.
	 * 
	 * @return boolean the alert flag.
	 */
	public boolean alert()
	{
		return this.getBooleanAttribute("alert");
	}

	/**
	 * Returns whether the action's trap flag is set.
	 * 
	 * @return boolean the trap flag.
	 */
	public boolean trap()
	{
		return this.getBooleanAttribute("trap");
	}

	/**
	 * Getter method for the email attribute of this action.
	 * 
	 * @return String the email attribute.
	 */
	public String getEMail()
	{
		return this.getAttribute("email");
	}

	/**
	 * Getter method for the operation attribute of this action.
	 * 
	 * @return String the operation attribute.
	 */
	public String getOperation()
	{
		return this.getAttribute("operation");
	}

	/**
	 * This method refers the rules associated with Control Center.
	 * It compares the action id with the action ids of the rules of the control center
	 * and returns the ids of the matching rules, comma separated.
	 * 
	 * @return returns the list of rules referencing this action.
	 * @see CCRule#getActionId()
	 */
	public String getReferences()
	{
		StringBuffer rulesStr = new StringBuffer("");
		// Every child of the rules list is cast to CCRule.
		ArrayList rules = ControlCenterProxy.getInstance().getRulesList().getChildren();

		for (int i = 0; i < rules.size(); i++)
		{
			// Matches a rule's actionId against this action's id. The result is the matching rule
			// ids in list order joined by ", ", or "" when none match.
			if (((CCRule) rules.get(i)).getActionId().equals(this.getId()))
			{
				if (rulesStr.length() > 0) rulesStr.append(", ");
				rulesStr.append(((CCRule) rules.get(i)).getId());
			}
		}
		return rulesStr.toString();
	}


    
    /**
     * This method returns the identifier of this action.
     * 
     * @return String returns action identifier.
     * @see com.obbenor.scc.client.proxy.CCObject#toString()
     */
    public String toString()
    {
        return this.getId();
    }
    
    
   
	/**
	* This method checks whether all email lists referenced by this action exist.
	* 
	* <p>
	*<h5>Requirements</h5>
	*   <ol>
	*   <li>If action has <code>&lt;emailLists&gt;</code>, it requires that the email
	*     lists contained with it exist in the configuration</li>
	*   </ol>
	*
	* @return - true if all referenced email lists exist, else false
	*
	*</pre>
	*/
  public boolean hasPermissionToSubObjects() {

	  CCAction action = (CCAction) this;
	  // Check that all email lists are available.
		String emailLists = (String) getAttributeArrayAsString(
				attributes, "emailLists", "emailList");

		// The email lists are read back as one comma-joined string. A blank string means the
		// action references none, which counts as permitted.
		if (!emailLists.trim().equals("")) {
			String[] elist = emailLists.split("\\,");

			for (int i = 0; i < elist.length; i++) {
				if (ControlCenterProxy.getInstance()
						.getEmailList(elist[i]) == null) {
					// Stops at the first email list the proxy does not know.
					return false;
				}
			}
		}

		return true;

  }
	/**
	* This method removes all email lists referenced by this action which
	* do not exist in the configuration.
	*
	*</pre>
	*/
  public void removeNonPermissibleSubObjects() {

	  CCAction action = (CCAction) this;
			// Remove all email lists that aren't available.
			String emailLists = (String) getAttributeArrayAsString(
					attributes, "emailLists", "emailList");

			if (!emailLists.trim().equals("")) {
				String[] elist = emailLists.split("\\,");
				String[] values;
				String keepEl = "";

				for (int i = 0; i < elist.length; i++) {
					if (ControlCenterProxy.getInstance()
							.getEmailList(elist[i]) != null) {
						// Every kept name gets a trailing comma, and split() drops trailing empty
						// strings: "a,b," becomes ["a","b"]. If nothing is kept, no entry is stored.
						keepEl += elist[i] + ",";
					}
				}

				values = (keepEl.length() > 0) ? keepEl.split(",")
						: new String[0];

				setAttributeArray(attributes, "emailLists",
						"emailList", values);
			}

		}
}
