/*
 * Element and key names used to read action definition XML: the action ID, alert severity, e-mail
 * settings and lists, trap, user operation, node command and roles.
 */
package com.obbenor.scc.agent.services.rule_v3;

public class ActionConstants 
{

	 public static final String ACTION_ID = "actionId";
	 public static final String ALERT = "alert";
	 /**
	  * EMAIL and EMAIL_TO have the same value, so looking up EMAIL under the action root reads the
	  * recipient address elements.
	  */
	 public static final String EMAIL = "email";
	 public static final String EMAIL_TO = "email";
	 public static final String EMAIL_FROM = "smtpFromAddr";  
	 public static final String EMAIL_LISTS = "emailLists";  
	 public static final String EMAIL_LIST = "emailList";  
	 public static final String EMAIL_SUBJECT = "emailSubject";
     public static final String EMAIL_TEXT = "emailText";
	 public static final String TRAP = "trap";
	 public static final String OPERATION = "operation";
	 public static final String ACTION = "action";
	 public static final String NODE_COMMAND = "nodeCommand";
	 public static final String NODE = "node";
	 public static final String ROLE = "role";
     public static final String ROLES = "roles";

}
