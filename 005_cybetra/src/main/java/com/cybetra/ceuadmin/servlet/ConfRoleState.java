package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DBCollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RoleInfoBean;
import com.cybetra.ceuadmin.beans.RoleInfoRequestBean;
import com.cybetra.ceuadmin.beans.RolesBean;
import com.cybetra.ceuadmin.common.AdminXMLElement;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Drives the role wizard across three pages (resources, roles, accounts) and keeps its working
 * state in session beans between requests, so every step after new or edit depends on the beans
 * that doNewRequest stored.
 */
public class ConfRoleState extends CommonState {

	/**
	 * Constant for the RoleInfo request type
	 */
	private static final String ROLEINFO = "RoleInfo";
	
	public static String logMsg = "ConfRoleState";
	
	
	/**
	 * Add operation
	 */
	private final static String ADD = "add";
	
	/**
	 * Remove operation
	 */
	private final static String REMOVE = "remove";
	
	/**
	 * Reset operation
	 */
	private final static String RESET = "reset";
	
	/**
	 * Yes Delete
	 */
	private final static String YES_DELETE = "yes_delete";	
	
	/**
	 * Yes Role Parent
	 */
	private final static String YES_ROLE_PARENT = "yes_role_parent";	
	
	/**
	 * No Role Parent
	 */
	private final static String NO_ROLE_PARENT = "no_role_parent";
	
	/**
	 * Constant for New Request Operation
	 */
	private final static String NEWVIEW = "newview";
	
	/**
	 * View Role Resources To Role Page
	 */
	private final static String ROLE_RESOURCESTOROLE_JSP = "roleResourcestoRole.jsp";
	
	private final static String ROLE_ROLESTOROLE_JSP = "roleRolestoRole.jsp";
	
	private final static String ROLE_ACCOUNTSTOROLE_JSP = "roleAccountstoRole.jsp";
	
	
	public final static String DEFAULT_PAGE = ROLE_RESOURCESTOROLE_JSP;
	
	/**
	 * Next Resource To Role Operation
	 */
	private final static String NEXT_RESOURCESTOROLE = "next_resourcestorole";
	
	/**
	 * Next Role To Role Operation
	 */
	private final static String NEXT_ROLESTOROLE = "next_rolestorole";
	
	/**
	 * Back Role To Role Operation
	 */
	private final static String BACK_ROLESTOROLE = "back_rolestorole";
	
	/**
	 * Back Accounts To Role Operation
	 */
	private final static String BACK_ACCOUNTSTOROLE = "back_accountstorole";
	
	/**
	 * Reset Accounts To Role Operation
	 */
	private final static String RESET_ACCOUNTSTOROLE = "reset_accountstorole";

	/**
	 * Session key holding "back" when a Back button led to the current page.
	 */
	private final static String BACK_BUTTON = "back_button";	
	
	/**
	 * Session key cleared on every resources-page submit and on every new or edit request.
	 */
	private final static String REQUIRED_FLAG = "required_flag";	
	
	/**
	 * Session key for Parent Role Bean
	 */
	private final static String PARENT_LISTBEAN = "parentlistbean";

	/**
	 * Session key for the accounts currently assigned to the role.
	 */
	private final static String ASSIGNED_ACCTS_LISTBEAN = "assignedaccountslistbean";
	
	/**
	 * Session key for the assigned accounts as first loaded. It is used for reset and to find
	 * which accounts were added on update.
	 */
	private final static String ASSIGNED_ACCTS_LISTBEAN_RESET = "assignedreset";
	
	/**
	 * Session key for Accounts Bean
	 */
	private final static String ACCTS_LISTBEAN = "accountslistbean";
	
	/**
	 * Session key for the reset copy of the Accounts Bean
	 */
	private final static String ACCTS_LISTBEAN_RESET = "accountsreset";
	
	/**
	 * Session key for RoleInfo Bean
	 */
	private final static String ROLEINFO_LISTBEAN = "roleinfocolbean";		
	
	/**
	 * A state object starts on the resources page until an operation chooses another.
	 */
	public ConfRoleState() {
		super();
		
		//	This is the default page. May be changed during processing
		page = DEFAULT_PAGE;
	}
	
	/**
	 * Entry to the Object
	 * 
	 * @param request request from the jsp page
	 * @param response response from the jsp page
	 *
	 * @return page the next page to display
	 */
	public String doIt(	HttpServletRequest request,
						HttpServletResponse response) {
		// Get the session for use later.
		session = request.getSession(true);		
		
		// Clean the beans that we might have in the session. Don't want them around.
		cleanAllBeans();

		// Any Exception or Throwable ends the request on the error page with error 500.
		try{
			// Get the button pressed or selected
			String op = this.getButtonValue(request);
			AdminLogger.trace("in ConfRoleState doIt op=" + op);
			// Execute the operation and return the right page
			doOps(request, op);
		}
		catch (Exception e) {
			setErrorResponse("500", ROLEINFO);
			if (page == null)
				return "error_page.jsp";
			else
				return page;
		}		
		catch (Throwable e) {
			setErrorResponse("500", ROLEINFO);
			if (page == null)
				return "error_page.jsp";
			else
				return page;
		}					

		if (page == null)
			return "error_page.jsp";
		else
			return page;
	}
	
	
	/* getButtonValue()
	 * 
	 * This function determines which button has been selected.
	 * 
	 * Input: Servlet request object
	 * 
	 * Output: button value
	 * 
	 */
	private String getButtonValue(HttpServletRequest request) {
	    
	    // The checks below run in a fixed order, so if a form sends several buttons, the earlier
	    // one wins. For example, save beats new, and new beats add.
	    String op = null;
	    
	    String New = request.getParameter("new");
	    String Edit = request.getParameter("edit");
	    String Delete = request.getParameter("delete_role");
	    String Save = request.getParameter("save");
	    String Next_Resourcetorole = request.getParameter(NEXT_RESOURCESTOROLE);
	    String Next_Rolestorole = request.getParameter(NEXT_ROLESTOROLE);
	    String Back_Rolestorole = request.getParameter(BACK_ROLESTOROLE);
	    String Back_Accountstorole = request.getParameter(BACK_ACCOUNTSTOROLE);
	    String Add = request.getParameter(ADD);
	    String Remove = request.getParameter(REMOVE);
	    String Reset = request.getParameter(RESET_ACCOUNTSTOROLE);
	    String Cancel = request.getParameter("cancel");	       
	    String Ok = request.getParameter("ok");
	    String Yes = request.getParameter("Yes");
	    String No = request.getParameter("No");	    
	    String YesRoleParent = request.getParameter(YES_ROLE_PARENT);
	    String NoRoleParent = request.getParameter(NO_ROLE_PARENT);	 

	
	    if(Save != null && Save.length() > 0)
	    	return "save";
	    
	    if(New != null && New.length() > 0)
	    	return "new";
	    
	    if(Edit != null && Edit.length() > 0)
	    	return "edit";
	    
	    if(Delete != null && Delete.length() > 0)
	    	return "delete";
	    
	    if(Next_Resourcetorole != null && Next_Resourcetorole.length() > 0)
	    	return NEXT_RESOURCESTOROLE;
	    
	    if(Next_Rolestorole != null && Next_Rolestorole.length() > 0)
	    	return NEXT_ROLESTOROLE;
	    
	    if(Back_Rolestorole != null && Back_Rolestorole.length() > 0)
	    	return BACK_ROLESTOROLE;
	    
	    if(Back_Accountstorole != null && Back_Accountstorole.length() > 0)
	    	return BACK_ACCOUNTSTOROLE;
	    
	    if(Add != null && Add.length() > 0)
	    	return ADD;    
	    
	    if(Remove != null && Remove.length() > 0)
	    	return REMOVE;    	
	    	
	    if(Reset != null && Reset.length() > 0)
	    	return RESET_ACCOUNTSTOROLE; 	    	
	    
	    if(Cancel != null && Cancel.length() > 0)
	    	return "cancel";
	    
	    if(Ok != null && Ok.length() > 0)
	    	return "ok";
	    
	    if(Yes != null && Yes.length() > 0)
	    	return YES_DELETE;
	    
	    // The "No" answer on the delete confirmation is handled exactly like cancel.
	    if(No != null && No.length() > 0)
	    	return "cancel";
	    
	    if(YesRoleParent != null && YesRoleParent.length() > 0)
	    	return YES_ROLE_PARENT;
	    
	    if(NoRoleParent != null && NoRoleParent.length() > 0)
	    	return NO_ROLE_PARENT;	    
	    
	    // A request with no recognised button opens a new role.
	    return "new";
	}	
	
	
	/* doOps()
	 * 
	 * This function performs operations based on the button selected.
	 * 
	 * Input: Servlet request object, the button value
	 * 
	 */
 	private void doOps(HttpServletRequest request, String op) {

		AdminLogger.trace("### in do op=" + op);

	    
	    // The name of the role.
	    String rolename_textfield = request.getParameter("rolename_textfield");
	    // The name of the file selected from the list box.
	    String roleName = request.getParameter("list");
	    
	    AdminLogger.trace("### in do op="+op+" roleName="+roleName+" rolename_textfield="+rolename_textfield);
	    
	    // A non-empty text field takes precedence over the list selection for the role name.
	    if(rolename_textfield != null && !rolename_textfield.equals(""))
			roleName = rolename_textfield;
	    
	    AdminLogger.trace("### in do op="+op+" roleName="+roleName);
		
	    if (op == null) {
	    	setErrorResponse("500",
	    				ROLEINFO);
	    	return;
	    }	
	    // Ask the user to confirm the delete first.
	    if (op.equals("delete")){
	    	// Save the roleName in the session. Need it later.
			session.setAttribute("deleteFileName", roleName);
			//	Bring up the confirmation page.
			setConfirmationMsg("527",
								roleName, "newRole");
			// Go back to the confirmation page for user to confirm the delete action.
			page = "Confirmation.jsp";
	        return;				
	    }
	    else if (op.equals(YES_DELETE)){
	    	// Do the delete
	    	doDelete(roleName, ROLEINFO, "delete");	    	
	    }
	    // New role.
	    else if (op.equals("new")) {
	    	// For new, the list selection is read again, ignoring the text field. It becomes the
	    	// parent role, and doNewRequest takes the new role's name from the text field.
	    	roleName = request.getParameter("list");
	    	boolean errorResponse = doNewRequest(roleName, "new", request);
	    	if (errorResponse == false)
	    		return;			    		
	    }
	    // Edit an existing role. Similiar to new role except for some flags that are set.
	    else if (op.equals("edit")) {
			Iterator iter = null;
			
			// When editing by typed name, the name must appear in the cached role list. Otherwise
			// error 072 is shown and the cached list is dropped. If there is no cached list, the
			// check is skipped.
			if(rolename_textfield != null && !rolename_textfield.equals("")) {
				ListBean lb = (ListBean) session.getAttribute("role_listbean");
				if(lb != null){
					Vector lv = lb.getVector();
					if(lv != null && !lv.contains(rolename_textfield)) {
				    	setErrorResponse("072",
				    					ROLEINFO, "listrole");
						
				    	if (session.getAttribute("role_listbean") !=null)
				    		session.removeAttribute("role_listbean");						
				    	
						return;											
					}
				}
			}		
			
	    	boolean errorResponse = doNewRequest(roleName, "edit", request);
	    	if (errorResponse == false)
	    		return;			
	    }
	    // User is adding or removing a role from one list to another
	    else if (op.equals(ADD) || op.equals(REMOVE))  {
	    	addRemoveRoleFromList(request, op);
	    }	
	    // User is saving the result to the database.
	    else if (op.equals("save")){
	    	// See if have a parent flag selected. If we do, then bring up the confirmation
	    	// page to make sure they really want to do this. If not, then just go ahead and
	    	// save the information.
	    	CollectionBean rb = new CollectionBean();
	    	rb = (CollectionBean) session.getAttribute(ROLEINFO_LISTBEAN);
	    	// A parent flag requires confirmation through ConfirmationParent.jsp before saving.
	    	// The administrator role is saved without asking.
	    	if (rb != null && rb.getParentFlag() != null && rb.getParentFlag().length() > 0 
	    			&& rb.getRoleName() != null && !rb.getRoleName().equals("administrator")){		    			
	    		setErrorResponse("551",	"roleAccount");
	    		page = "ConfirmationParent.jsp";
	    		return;
	    	}
	    	else 
	    		doSave(ROLEINFO, op);	    		
	    }
	    // Switches page to the roleRolestoRole page.
	    // However, a form validation is performed first on the leaving page.
	    else if (op.equals(NEXT_RESOURCESTOROLE)){
	    	String rolename = request.getParameter("rolename");
	    	String buttonOp = (String)session.getAttribute("button");
	    	
	    	AdminLogger.trace("NEXT_RESOURCESTOROLE rolename="+rolename);
	    	
	    	storeResourcePageValues(request);
	    	
	    	// The name is validated only for a new role. When "button" is "edit", or was never
	    	// stored, the wizard moves on without checking.
	    	if(buttonOp != null && !buttonOp.equals("edit") && !isValidRoleName(rolename)) {
				setErrorResponse("578");
			page = "roleResourcestoRole.jsp";

	    	return;			
	    	}					
								    				    	
	    }
	    // Store the values of the roles page before switching pages.
	    else if (op.equals(NEXT_ROLESTOROLE) || op.equals(BACK_ROLESTOROLE)){	    	
	    	storeRolePageValues(request);
	    } 
	    // Reset the list of accounts to the original values.
	    else if (op.equals(RESET_ACCOUNTSTOROLE)){	
	    	resetAccountsToRole(request);
	    }	    
	    // Cancel and reload the roles list.
	    else if (op.equals("cancel")){
			// Cancel returns before setNextPage, so the splash.jsp mapping there does not apply on
			// this path.
			doCancel("newRole", logMsg);
			return;	
	    } 	  
	    // Assigned this role as a parent for the new role.
	    else if (op.equals(YES_ROLE_PARENT)){
	    	doSave(ROLEINFO, op);
	    }	   
	    else if (op.equals(NO_ROLE_PARENT)){
	    	// Declining the parent role goes back to the accounts page without saving anything.
	    	page = ROLE_ACCOUNTSTOROLE_JSP;
	    	return;
	    }		    
		AdminLogger.trace("### before setNextPage="+op);
	    // Only operations that did not return early reach here. Save, yes_delete and
	    // yes_role_parent have no branch in setNextPage, so the page keeps the value it already
	    // had. For yes_delete, that is the listRole.jsp set by doDelete.
	    setNextPage(op);
	}
 	
	/* setNextPage()
	 * 
	 * This function sets the next page to display based on the operation performed.
	 * 
	 * Input: Operation.
	 */
 	private void setNextPage(String op){
	   	
 		AdminLogger.trace("###setNextPage="+page+" operation="+op);
	   
	    if (op.equals("new"))
	    	page = ROLE_RESOURCESTOROLE_JSP;
	    else if (op.equals("edit"))
	    	page = ROLE_RESOURCESTOROLE_JSP;
	    else if (op.equals(NEXT_RESOURCESTOROLE))
	    	page = ROLE_ROLESTOROLE_JSP;
	    else if (op.equals(NEXT_ROLESTOROLE))
	    	page = ROLE_ACCOUNTSTOROLE_JSP;
	    else if (op.equals(BACK_ROLESTOROLE)) {
	    	// The session flag records that this page was reached with Back. doNewRequest clears
	    	// it.
	    	session.setAttribute(BACK_BUTTON, "back");
	    	page = ROLE_RESOURCESTOROLE_JSP;
	    }
	    else if (op.equals(BACK_ACCOUNTSTOROLE)) {
	    	session.setAttribute(BACK_BUTTON, "back");
	    	page = ROLE_ROLESTOROLE_JSP;
	    }
	    else if (op.equals(ADD) || op.equals(REMOVE) 
	    		|| op.equals(RESET_ACCOUNTSTOROLE))
	    	page = ROLE_ACCOUNTSTOROLE_JSP;
	    else if (op.equals("ok"))
	    	page = "listRole.jsp";
	    else if (op.equals("cancel"))
	    	page = "splash.jsp";
	    else if (op.equals("delete"))
	    	page = "Confirmation.jsp";
	    
   		AdminLogger.trace("###page="+page+" "+" operation="+op);
	   
	}
 	
 	/**
 	 * Restores both account lists to the values first loaded by doNewRequest. Nothing changes
 	 * unless all four beans are in the session.
 	 */
 	private void resetAccountsToRole(HttpServletRequest request) {

 		ListBean unlbReset = (ListBean)session.getAttribute(ACCTS_LISTBEAN_RESET);
 		ListBean unlb = (ListBean)session.getAttribute(ACCTS_LISTBEAN);
 		ListBean albReset = (ListBean)session.getAttribute(ASSIGNED_ACCTS_LISTBEAN_RESET);		
 		ListBean alb = (ListBean)session.getAttribute(ASSIGNED_ACCTS_LISTBEAN);
 		AdminLogger.trace("resetAccountsToRole unlbReset="+unlbReset);
 		AdminLogger.trace("resetAccountsToRole albReset="+albReset);
 		
 		if(unlbReset != null && albReset != null && (alb != null && unlb != null)) {
 			AdminLogger.trace("resetAccountsToRole resetting listbean");
 			// Each list is rebuilt from a copy, so the working list gets its own Vector and the
 			// reset copy stays intact for a later reset.
 			ListBean lbReset = swapListBeanVector(albReset);
 			alb.setVector(lbReset.getVector());
 			lbReset = swapListBeanVector(unlbReset);
 			unlb.setVector(lbReset.getVector());
 		}
 		
 	}
 	
 	/**
 	 * Copies the resource-page checkboxes into the session role bean. Each checkbox is named after
 	 * its role function with spaces turned into underscores, plus a suffix. For example, "Role
 	 * Admin" gives "Role_Admin" and "Role_Admin.view".
 	 */
 	private void storeResourcePageValues(HttpServletRequest request) {
 		AdminLogger.trace("storeResourcePageValues");
 	
 		String ON = "ON";

 		if(session.getAttribute(REQUIRED_FLAG) != null)
 			session.removeAttribute(REQUIRED_FLAG);
 		
 		CollectionBean roleinfoBean = null;
 		
 		roleinfoBean = (CollectionBean)session.getAttribute(ROLEINFO_LISTBEAN);
		if (roleinfoBean != null ) {
 			String val = null;

			String rolename = request.getParameter("rolename");
			if(rolename != null)
				roleinfoBean.setRoleName(rolename);
			
	 	    Enumeration enumeration = roleinfoBean.elementContents();
	 	    if (enumeration.hasMoreElements()) {
	 	    	while (enumeration.hasMoreElements()) {
 	    			RoleInfoBean rb = 
 	    				(RoleInfoBean) enumeration.nextElement();
 	    			
 	    			//	Role Function as inputCheckBox
 	 				String roleFunction = rb.getRoleFunction();
 	 				// Entries without a role function, such as role or account entries, are left
 	 				// untouched here.
 	 				if(roleFunction != null) {
 	 					roleFunction = roleFunction.replace(' ', '_');	 	 				
 						AdminLogger.trace("storeResourcePageValues roleFunction=" + roleFunction);
 	 					
 	 				    String view = null;
 	 				    String execute = null;
 	 				    String delegate = null;
 	 				    String administer = null;
 	 				    String delete = null;
 	 				    String modify = null;
 	 				    String erase = null;
 	 				    String extract = null;
 	 				    
 	 					val = request.getParameter(roleFunction);
 	 					// The request value must be exactly "ON". An unchecked box clears the
 	 					// selection; doSave resets the flag after use.
 	 					if(val != null && val.equals(ON)) {
 	 				    	rb.setResourceSelected(true);
 	 						AdminLogger.trace("rb.setResourceSelected(true)=" + roleFunction);
 	 				    }
 	 					else
 	 						rb.setResourceSelected(false);
 	 					
 	 					val = request.getParameter(roleFunction + ".view");
 	 					// An unchecked box becomes "off" only if the permission already had a
 	 					// value. A permission that was never set stays null, so it is not sent as
 	 					// "off".
 	 					if(val != null && val.equals(ON))
 	 						view = "on";
 	 					else if(rb.getView() != null)
 	 						view = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".execute");
 	 					if(val != null && val.equals(ON))
 	 						execute = "on";
 	 					else if(rb.getExecute() != null)
 	 						execute = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".administer");
 	 					if(val != null && val.equals(ON))
 	 						administer = "on";
 	 					else if(rb.getAdminister() != null)
 	 						administer = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".delegate");
 	 					if(val != null && val.equals(ON))
 	 						delegate = "on";
 	 					else if(rb.getDelegate() != null)
 	 						delegate = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".delete");
 	 					if(val != null && val.equals(ON))
 	 						delete = "on";
 	 					else if(rb.getDelete() != null)
 	 						delete = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".modify");
 	 					if(val != null && val.equals(ON))
 	 						modify = "on";
 	 					else if(rb.getModify() != null)
 	 						modify = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".erase");
 	 					if(val != null && val.equals(ON))
 	 						erase = "on";
 	 					else if(rb.getErase() != null)
 	 						erase = "off";
 	 					
 	 					val = request.getParameter(roleFunction + ".extract");
 	 					if(val != null && val.equals(ON))
 	 						extract = "on";
 	 					else if(rb.getExtract() != null)
 	 						extract = "off";
 	 					
 	 					rb.setView(view);
 	 					rb.setExecute(execute);
 	 					rb.setAdminister(administer);
 	 					rb.setDelegate(delegate);
 	 					rb.setDelete(delete);
 	 					rb.setModify(modify);
 	 					rb.setErase(erase);
 	 					rb.setExtract(extract);

 	 					// 	if execute, delete, modify, erase or extract is on, then view should be on too.
 	 					if(	(rb.getExecute() != null && rb.getExecute().equals("on")) ||
 	 						(rb.getDelete() != null && rb.getDelete().equals("on")) ||
 	 						(rb.getModify() != null && rb.getModify().equals("on")) ||
 	 						(rb.getErase() != null && rb.getErase().equals("on")) ||
 	 						(rb.getExtract() != null && rb.getExtract().equals("on")))
 	 						rb.setView("on");
 	 							 					
 	 				}
 	    			
	 	    	}											
	 	    }
		}
		
		// If there was no bean, this stores null, which under the servlet API removes the
		// attribute.
		session.setAttribute(ROLEINFO_LISTBEAN, roleinfoBean);
 		
 	}
 	
 	private void checkRoleNameValue() {


 		
 	}
 	
 	/**
 	 * Same as storeResourcePageValues, but for the roles page. Checkbox names use the role name as
 	 * is, with no underscore replacement. The administrator entry is skipped, so its flags never
 	 * change from this page.
 	 */
 	private void storeRolePageValues(HttpServletRequest request) {
 		AdminLogger.trace("storeRolePageValues");
 		
 		String ON = "ON";
    	CollectionBean roleinfoBean = null;

 		roleinfoBean = (CollectionBean)session.getAttribute(ROLEINFO_LISTBEAN);		
 		if(roleinfoBean != null) {
	 	    Enumeration enumeration = roleinfoBean.elementContents();
	 	    if (enumeration.hasMoreElements()) {
	 	    	while (enumeration.hasMoreElements()) {
 	    			RoleInfoBean rb = 
 	    				(RoleInfoBean) enumeration.nextElement();
 	    			
 	 				String roleName = rb.getRoleName();
 	 				AdminLogger.trace("storeRolePageValues roleName=" + roleName);
 	 				if(roleName != null && !roleName.equals("administrator")) {
 	 					
 	 				    String view = null;
 	 				    String update = null;
 	 				    String delete = null;
 	 				    String associate = null;
 	 					
 	 					String val = request.getParameter(roleName);
 	 					if(val != null && val.equals(ON))
 	 				    	rb.setResourceSelected(true);
 	 					else
 	 						rb.setResourceSelected(false);
 	 					
 	 					val = request.getParameter(roleName + ".view");
 	 					if(val != null && val.equals(ON))
 	 						view = "on";
 	 					else if(rb.getView() != null)
 	 						view = "off";
 	 					
 	 					val = request.getParameter(roleName + ".update");
 	 					if(val != null && val.equals(ON))
 	 						update = "on";
 	 					else if(rb.getUpdate() != null)
 	 						update = "off";
 	 					
 	 					val = request.getParameter(roleName + ".associate");
 	 					if(val != null && val.equals(ON))
 	 						associate = "on";
 	 					else if(rb.getAssociate() != null)
 	 						associate = "off";
 	 					
 	 					val = request.getParameter(roleName + ".delete");
 	 					if(val != null && val.equals(ON))
 	 						delete = "on";
 	 					else if(rb.getDelete() != null)
 	 						delete = "off";
 	 					
 	 					rb.setView(view);
 	 					rb.setUpdate(update);
 	 					rb.setAssociate(associate);
 	 					rb.setDelete(delete);
 	 							 					
 	 				}
 	    			
	 	    	}											
	 	    }
	    }	
 		session.setAttribute(ROLEINFO_LISTBEAN, roleinfoBean);

 	}
 	
 	/* 
 	 * doSave() 
 	 *
 	 * This function sets up data appropriately for the save request sent to the server.
 	 * We are just putting what they choose on the screen into the database.
 	 * 
 	 * Input: request type, operation to be performed
 	 */	
    private void doSave(String type, String op){
    	AdminLogger.trace("ConfRoleState - doSave");
    	AdminLogger.log("ConfRoleState - doSave", 1);
    	CollectionBean rib = null;
    	
    	rib = (CollectionBean)session.getAttribute(ROLEINFO_LISTBEAN);
    	ListBean alb = (ListBean)session.getAttribute(ASSIGNED_ACCTS_LISTBEAN);
    	if (rib == null || alb == null) {
    		setErrorResponse("500", ROLEINFO);
    		return;
    	}
    	
		rib.setHdrSessionID(
			(String)session.getAttribute("ADMINSESSIONID"));
    	AdminLogger.trace("doSave rolename=" + rib.getRoleName());
    	
    	Vector lv = alb.getVector();
    	
    	if(rib != null) {
	    	Enumeration enumeration = rib.elementContents();
	    	if (enumeration.hasMoreElements()) {
	    		while (enumeration.hasMoreElements()) {
	    			RoleInfoBean rb = 
	    				(RoleInfoBean) enumeration.nextElement();
	    			
	    			// Role Functions
			 	    String roleFunction = rb.getRoleFunction();
			 	    if (roleFunction != null ){
			 	    	AdminLogger.trace("rb.getResourceSelected()=" + roleFunction + "=" + rb.getResourceSelected());
			 	    	// Unselected functions and role names are nulled so they are left out of
			 	    	// the request. Selected ones have their flag cleared once used.
			 	    	if(!rb.getResourceSelected()){
			 	    		rb.setRoleFunction(null);
			 	    	}
			 	    	else
			 	    		rb.setResourceSelected(false);
			 	    }
	    			
	    			// Role Resources
			 	    String roleName = rb.getRoleName();
			 	    if (roleName != null ){
			 	    	AdminLogger.trace("rb.getResourceSelected()=" + roleName + "=" + rb.getResourceSelected());
			 	    	if(!rb.getResourceSelected()){
			 	    		rb.setRoleName(null);
			 	    	}
			 	    	else
			 	    		rb.setResourceSelected(false);
			 	    }
			 	    
			 	    // Assigned Account Resources
			 	    String accountName = rb.getAccountName();
			 	    // For an account already on the role: if it is still assigned, its name is
			 	    // nulled so nothing changes for it; if it is no longer assigned, it is marked
			 	    // for deletion.
			 	    if (accountName != null ) {			 	    	
			 	    	if(lv.contains(accountName)) 
	 	    				rb.setAccountName(null);
	 	    			else
	 	    				rb.setDeleteResource(true);			 	    	
			 	    }
		    			
		 	    	AdminLogger.trace("rb.getAccountName()=" + rb.getAccountName());    			
	    		}
	    	}	    	
    	}    	
    	
		String operation  = rib.getHdrOperation(); 
	    AdminLogger.trace("operation=" + operation);
    	ListBean albReset = (ListBean)session.getAttribute(ASSIGNED_ACCTS_LISTBEAN_RESET);
    	Iterator iter = null;
    	// Assigned accounts missing from the originally loaded list are added as new Account
    	// resources. On create, all assigned accounts are added. For example, with the original
    	// {a,b} and now {b,c} under update, a is deleted, b is left alone and c is added.
    	try {    	
	    	Vector lvReset = albReset.getVector();
	    	iter = alb.getIterList();
	    	// Add the assigned accounts that are not in the reset bean.
	    	boolean foundFlag = false;
	    	while(iter != null && iter.hasNext()) {
	    		String account = (String)iter.next();
	    		boolean addAccount = false;
	    		if(operation.equals("update") && !lvReset.contains(account)) {
	    			addAccount = true;
	    			AdminLogger.trace("Account not in list=" + account);
	    		}
	    		else if (operation.equals("create"))
	    			addAccount = true;
	    		// The account is not in the list.
				if(addAccount == true) { 
					// Add it to the request as an account resource.
					RoleInfoBean rb = new RoleInfoBean();
					rb.setAccountName(account);
					rb.setAddResource(true);	
					rb.setResourceType("Account");
					AdminXMLElement adminXMLElement = rib.getElement();
					adminXMLElement.addChild(rb);
					rib.setElement(adminXMLElement);    				
				}
	    		
	    	}
    	}
    	catch (NullPointerException e) {
    		AdminLogger.trace("Add Iterator is null");
    	}    	
    	
		
	  	String requestXML = rib.beanToXML(type);
	  	
		// The request string sent to the server starts with the request type name.
		requestXML = ROLEINFO + requestXML;
		
	  	AdminLogger.trace("ConfRoleState - doSave requestXML=" + requestXML);
	    
	  	String responseXML = sendServerRequest(requestXML, type); 
		
	    if(!checkValidXml(responseXML, type)) {
	    	return;
	    }
	   
	    // A reply containing "</Response>" is treated as a message from the server and shown in
	    // the listrole context. Any other valid reply counts as success.
	    if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
		    setErrorResponse(newbean.getResponseType(),
		    				newbean.getResponseMessage(),
		    				"listrole");
		    
		    return;
	    }
	}    
    
    /**
     * Starts a new or edit session of the wizard. It first clears every wizard bean so nothing
     * from an earlier role survives. It returns false, leaving the page unchanged, when the role
     * info reply is invalid or is a Response message.
     */
    private boolean doNewRequest(	String roleName,
    						String op,
    						HttpServletRequest request
    						){
		AdminLogger.log("ConfRoleState - doRoleInfoRequest", 1);
	    
	    String responseXML = null;
	    
	    String rolename_textfield = request.getParameter("rolename_textfield");
	    
	    //	Remove the bean first.
	    if (session.getAttribute(ROLEINFO_LISTBEAN) !=null)
	    	session.removeAttribute(ROLEINFO_LISTBEAN);
	    
	    if (session.getAttribute(PARENT_LISTBEAN) !=null)
	    	session.removeAttribute(PARENT_LISTBEAN);
	    
	    if (session.getAttribute(ASSIGNED_ACCTS_LISTBEAN) !=null)
	    	session.removeAttribute(ASSIGNED_ACCTS_LISTBEAN);
	    
	    if (session.getAttribute(ASSIGNED_ACCTS_LISTBEAN_RESET) !=null)
	    	session.removeAttribute(ASSIGNED_ACCTS_LISTBEAN_RESET);

	    if (session.getAttribute(ACCTS_LISTBEAN) !=null)
	    	session.removeAttribute(ACCTS_LISTBEAN);
	    
	    if (session.getAttribute(ACCTS_LISTBEAN_RESET) !=null)
	    	session.removeAttribute(ACCTS_LISTBEAN_RESET);
	   
	    if (session.getAttribute(BACK_BUTTON) !=null)
	    	session.removeAttribute(BACK_BUTTON);	    
	    
	    if (session.getAttribute(REQUIRED_FLAG) != null)
	    	session.removeAttribute(REQUIRED_FLAG);
	    
	    if (session.getAttribute("role_listbean") !=null)
	    	session.removeAttribute("role_listbean");

	    if(op.equals("new")) { 
	    	// New asks with "newview" and edit asks with "view", in both cases for the role chosen
	    	// in the list.
	    	responseXML = doRoleInfoRequest(roleName, NEWVIEW, ROLEINFO);
	    }
	    else if(op.equals("edit")) { 
	    	responseXML = doRoleInfoRequest(roleName, "view", ROLEINFO);
	    }
	    
  		
	    
	    if(!checkValidXml(responseXML, ROLEINFO)) {
	    	return false;
	    }
	   
	    if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
		    setErrorResponse(newbean.getResponseType(),
		    				newbean.getResponseMessage(),
		    				"listrole");
		    
		    return false;
	    }    
		CollectionBean rspBean = new CollectionBean();
		rspBean.XMLToBean(responseXML);
		
		
		// Get the roles for the parent role list.
		ListBean lbParent = new ListBean();
	    responseXML = doDBListRequest("", "listrole", logMsg);
	    Vector lvParent = handleDBListResponseXML(responseXML, "listrole");
		
		// Create the assigned accounts list.
 		ListBean lb = new ListBean();
		Vector v = new Vector();
		
	    // The accounts already on the role become the initial assigned list.
	    Enumeration enumeration = rspBean.elementContents();
	    if (enumeration.hasMoreElements()) {
	    	while (enumeration.hasMoreElements()) {
	    		RoleInfoBean rb =((RoleInfoBean) enumeration.nextElement());
				if (rb.getAccountName() != null) {
					v.add(rb.getAccountName());
				}
	    	}
	    }
	    
		//	Get the accounts for the accounts list.
	    ListBean lbAcct = new ListBean();
	    responseXML = doListRequest("rsd", "RSD", logMsg);
	    Vector lv = handleResponseXML(responseXML, "listusers");
    
	    // Need to get the roles from the role bean. If the user
	    // only has view and is not an administrator, then we
	    // want the view user to know this when on the role page.
	    RolesBean rb = (RolesBean)session.getAttribute("rolesbean");
	    // Requires "rolesbean" in the session.
	    HashMap roles = rb.getRoles();
	    
	    if(lbParent != null && lvParent!= null) {
    		lbParent.setVector(lvParent);
    		session.setAttribute(PARENT_LISTBEAN, lbParent);	    	
	    }
	    
	    if(lb != null && v != null) {
	    	lb.setVector(v);
	    	session.setAttribute(ASSIGNED_ACCTS_LISTBEAN, lb);
	    	// Set up the reset bean in case the user switches pages and
	    	// decides to reset the list back to its original state.
	    	ListBean lbReset = swapListBeanVector(lb);
	    	session.setAttribute(ASSIGNED_ACCTS_LISTBEAN_RESET, lbReset);	    	
	    }
	    
		if(lv != null && lbAcct != null) {
			
			// Check whether the user only has the view role.
			if(roles.get("RoleView") != null && roles.get("RoleAdminister") == null) {
				AdminLogger.trace("Role View is On");
				lbAcct.setViewRole(true);
			}
			else
				AdminLogger.trace("Role Administrator is on ...");
			
									
    		lbAcct.setVector(lv);
    		session.setAttribute(ACCTS_LISTBEAN, lbAcct);
	    	// Set up the reset bean in case the user switches pages and
	    	// decides to reset the list back to its original state.
    		ListBean lbReset = swapListBeanVector(lbAcct);
	    	session.setAttribute(ACCTS_LISTBEAN_RESET, lbReset);	    		    		
    	}				    				    				    
	    
		// The header operation chosen here, "create" or "update", decides how doSave computes
		// added accounts.
		if(op.equals("new")) {
			rspBean.setHdrOperation("create");
			rspBean.setParentRole(roleName);
			// Set role name from the textfield.
			rspBean.setRoleName(rolename_textfield);
		}
		else
			rspBean.setHdrOperation("update");
		
		AdminLogger.trace("getParentFlag="+rspBean.getParentFlag());
    	session.setAttribute(ROLEINFO_LISTBEAN, rspBean);
    	// "button" remembers new or edit, so NEXT_RESOURCESTOROLE can skip name validation when
    	// editing.
    	session.setAttribute("button", op);
    	
	    return true;	    	
    }

    
    /**
     * Returns a new ListBean holding a new Vector with the same elements as lb. lb and its
     * iterator must be non-null.
     */
    private ListBean swapListBeanVector(ListBean lb) {
    	
		ListBean lbReset = new ListBean();
		Vector lvReset = new Vector();
		Iterator iter = null;

	    iter = lb.getIterList();
	    while(iter.hasNext()) {
	    	lvReset.add(iter.next());
	    }
	    lbReset.setVector(lvReset);

	    return lbReset;
    	
    }
    
    /*
     *  doCancel
     * 
     * This function handles Cancel Action by reloading the roles list.
     */
    private void doCancel(String op, String logMsg){


		AdminLogger.log("Getting roles list " +op, 1);
		doDBRoleList();
	
	}

    /* doDelete()
	 *     
     * This function sets up the Delete request to be sent to the server.
     * 
     * Input - name of the role, type of request, operation
     */
	private void doDelete(String name, String type, String op) {
	    
		AdminLogger.log("ConfRoleState - Delete File ", 1);
		
		//	Set the return page so we go back to the main listing page after delete.
		page = "listRole.jsp";
		
		ListBean listbean = new ListBean();
		
		// Retrieve our delete file name from when we sent up the confirmation page.
		name = (String)session.getAttribute("deleteFileName");
		
		String requestXML = setXml(name, type, op);	
		requestXML = ROLEINFO + requestXML;

		AdminLogger.trace("### doDelete requestXML="+requestXML);
		String responseXML = sendServerRequest(requestXML, type);
		
	    if(!checkValidXml(responseXML, type)) {
	    	return;
	    }
		   
	    // We expect an ok response as part of the delete.
	    if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
		    setErrorResponse(newbean.getResponseType(),
		    				newbean.getResponseMessage(),
		    				"listrole");
		    
		    return;
	    }
	    
	    
		//	Make the call to get the list of roles to display.
	    responseXML = doDBListRequest("", type, logMsg);	    
	    
	    if(!checkValidXml(responseXML, type)) {
	    	return;
	    }
		
		// Gets the vector of roles from the responseXML
	    Vector lv = handleResponseXML(responseXML);
	    	    
	    if(lv != null) {
			listbean.setVector(lv);
			
	 		// This string will be used to switch pages since it is the same
			// as the values on the borderBottomRole.jsp.
			listbean.setOpValue("newRole");
	    	// The refreshed role list is stored with opValue "newRole" for page switching.
	    	session.setAttribute("listbean", listbean);
	    }	    
			
	}

    /**
     * Returns the list from a valid reply. Returns null when the reply is invalid or is a Response
     * message, which is reported in the CPD context.
     */
    private Vector handleResponseXML(String responseXML) {
	    
	    if(!checkValidXml(responseXML, "CPD")) {
	    	return null;
	    }
	   
	    if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
		    setErrorResponse(newbean.getResponseType(),"CPD");
		    
		    return null;
	    }	    
	    
	    return getListVector(responseXML);
	    
    }
        
    /**
     * Builds a request header whose file name field carries the given name.
     */
    private String setXml(	String name, String type, String op ) {
    	CollectionBean bean = new CollectionBean();
    	bean.setHdrFileName(name);
    	bean.setHdrOperation(op);
    	bean.setHdrSessionID(
    		(String)session.getAttribute("ADMINSESSIONID"));
    	return bean.beanToXML(type);
    }
    
    /**
     * logMsg is used only in the log line. The request always uses the RoleInfo type with the
     * session's user ID, and op is also passed as the type to sendServerRequest.
     */
    public String doRoleInfoRequest(String name, String op, String logMsg) {
    	AdminLogger.log(logMsg + " - doRoleInfoRequest: ", 1);
        RoleInfoRequestBean ri = new RoleInfoRequestBean();

        ri.setHdrOperation(op);
        ri.setHdrFileName(name);
        ri.setHdrSessionID(
        		(String)session.getAttribute("ADMINSESSIONID"));
        String userID = 
			(String)session.getAttribute("USERID");
        ri.setUserName(userID);
        
        String requestXML =  ri.beanToXML(ROLEINFO);        
        requestXML = ROLEINFO + requestXML;
        return sendServerRequest(requestXML, op);
    }

    /**
     * Returns the reply's list elements in order, or an empty Vector if there are none. Returns
     * null when the reply is invalid or is a Response message.
     */
    public Vector handleDBListResponseXML(String responseXML, String op){
	    
	    if(!checkValidXml(responseXML, op)) {
	    	return null;
	    }
	   
	    if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
		    setErrorResponse(newbean.getResponseType(),
		    				newbean.getResponseMessage(), op);
		    
		    return null;
	    }
	    
	    DBCollectionBean dbc = new DBCollectionBean();
	    
	    dbc.XMLToBean(responseXML);
	
	    Enumeration enumeration = dbc.listElementsContent();
	    Vector lv = new Vector();
	    while(enumeration.hasMoreElements()) {
	    	String ele = (String)enumeration.nextElement();
	    	lv.add(ele);
		    AdminLogger.trace("Received this element: " + ele);	
	    }
	    
	    return lv;
	    
    }	    
    
    /**
     * Moves one selected account between the available and assigned lists. Add moves it from the
     * available list to the assigned list, and remove moves it back. The page always stays on the
     * accounts page.
     */
    private void addRemoveRoleFromList(HttpServletRequest request, String op) {

		page = "roleAccountstoRole.jsp";
		
		String AddBean = ASSIGNED_ACCTS_LISTBEAN;
		String RemoveBean = ACCTS_LISTBEAN;
      	String roleName = request.getParameter("accountslist");
	    AdminLogger.trace("roleName=" + roleName);	 
	    AdminLogger.trace("session=" + session);
			
		if(op.equals(REMOVE)){
			roleName = request.getParameter("assignedaccountslist");
			AddBean = ACCTS_LISTBEAN;
			RemoveBean  = ASSIGNED_ACCTS_LISTBEAN;
		}
	    
		// With nothing selected in the source list box, neither list changes.
		if(roleName == null) {
			return;
		}		
		
		// Get the values from the listbox the value is added to.
	    ListBean aListBean = (ListBean)session.getAttribute(AddBean);
	    AdminLogger.trace("listbean=" + aListBean);				
	
	    Iterator iter = null;

		// The name is added to the target only if absent, so repeated clicks create no duplicates.
		// A missing target bean skips only this half.
		try {    
			Vector alv = aListBean.getVector();
		    iter = aListBean.getIterList();
	    	boolean foundFlag = false;
	    	while(iter != null && iter.hasNext()) {
	    		if (iter.next().equals(roleName))
	    			foundFlag = true;
	    	}
	    	if(!foundFlag)   				
	    		alv.addElement(roleName);  
		}
	    catch (NullPointerException e) {
	    	AdminLogger.trace("Add Iterator is null");
	    }

		// index counts iterator positions and is used as the Vector index. Only the first match is
		// removed.
		int i = 0;
		int index = -1;

	    ListBean uaListBean = (ListBean)session.getAttribute(RemoveBean);

	    iter = null;
		try {    
			// Vector of values in the listbox the value is removed from.
			Vector ualv = uaListBean.getVector();
		    iter = uaListBean.getIterList();
	    	boolean foundFlag = false;
	    	while(iter != null && iter.hasNext()) {
	    		if (iter.next().equals(roleName)){
	    			index = i;
	    			break;
	    		}
	    		i++;
	    	}
	    	// Only remove the value when it was found in the list.
	    	if(index >= 0)
	    		ualv.removeElementAt(index);   	    					
		}
	    catch (NullPointerException e) {
	    	AdminLogger.trace("Remove Iterator is null");
	    }
	    
    }
 

}
