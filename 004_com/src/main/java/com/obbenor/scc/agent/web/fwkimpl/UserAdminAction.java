/*
 * Backs the user-administration screens: each of the six public action methods builds an
 * SCUIContext from the current Struts request and response, checks permission with authorize,
 * reads its input as a JSON attribute through WebUtils, calls ControlCenterProxy, and stores a DOM
 * element under its own uiContext attribute for the view to pick up. Any exception, including a
 * failed permission check, is caught and turned into an error document stored under that same
 * attribute, so every action method returns SUCCESS. getUserList reads _pageSize and _pageNumber,
 * so the pagination setters must run before it for the requested page to apply. The paired _input
 * and _output string properties only hold values.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;

/**
 * Handles user administration requests from the view; the request data
 * includes a filter the user applied to limit the list and a page
 * number for pagination.
 */
public class UserAdminAction extends ActionSupport implements Constants {
	/**
	 * Resource id passed to authorize by every action: the list needs view permission on it, and
	 * all changes need manage permission.
	 */
	private static final String PARAMETER_RESOURCEID = WebConstants.USERS;
	/**
	 * Builds one page of users as a Page XML string. The steps are: check permission, optionally
	 * filter by SearchData, set paging, write the page flags and counts, then write an Output body
	 * with one user entry per row of the current page. For example, _pageNumber 1 with
	 * getTotalPages 1 yields IsFirstPage Y and IsLastPage Y.
	 */
	@SuppressWarnings("unchecked")
	public String getUserList() {
		
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		// The context wraps the current request and response; results reach the view through its
		// attributes, not through the returned string.
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	// Throws when the user lacks view permission; the catch below turns the exception
        	// message into the error document.
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_VIEW);
			CddUsersList cddUsersList = new CddUsersList(uiContext);
			
	        // An empty SearchData leaves the list unfiltered; a non-empty value is also echoed
	        // back inside Output.
	        String searchData = new WebUtils().getJsonAttribVal(uiContext, WebConstants.USER_INPUT, "SearchData");
			if (!searchData.isEmpty()) {
				// filter the list based on a filter field supplied by the user in the search field
				cddUsersList = cddUsersList.searchUsersList(searchData);
			}
			
			// Paging is set after any filtering, so it applies to the list that is rendered below;
			// _pageNumber is one-based and defaults to 1.
			cddUsersList.setPageSize(_pageSize);
        	cddUsersList.setStartPage(_pageNumber);

        	// build the page as an xml string, then parse it into a document for 'uiContext'
            StringBuilder nodeXml = new StringBuilder();

        	nodeXml.append("<Page>");
        	nodeXml.append("<GeneratedOn>");
        	// Local server time to the second, with no zone offset in the text.
        	nodeXml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        	nodeXml.append("</GeneratedOn>");
        	nodeXml.append("<IsFirstPage>");
        	if (_pageNumber == 1)		// first page?
        		nodeXml.append("Y");
        	else
        		nodeXml.append("N");
        	nodeXml.append("</IsFirstPage>");
        	nodeXml.append("<IsLastPage>");
        	// Compares the requested page with the total; page 3 of 3 gives Y, while page 2 of 3
        	// gives N.
        	if (_pageNumber == cddUsersList.getTotalPages())	// last page?
        		nodeXml.append("Y");
        	else
        		nodeXml.append("N");
        	nodeXml.append("</IsLastPage>");
        	nodeXml.append("<IsValidPage>");		// always valid
        		nodeXml.append("Y");
        	nodeXml.append("</IsValidPage>");
        	nodeXml.append("<PageNumber>");
        	nodeXml.append(_pageNumber);	// non-zero-based on display side; i.e.: 0 is wrong
        	nodeXml.append("</PageNumber>");
        	nodeXml.append("<TotalNumberOfPages>");
        	nodeXml.append(cddUsersList.getTotalPages());
        	nodeXml.append("</TotalNumberOfPages>");
        	
        	// total and results both carry getTotalCount, and start carries the page number rather
        	// than a row offset.
        	nodeXml.append("<total>");
        	nodeXml.append(cddUsersList.getTotalCount());
        	nodeXml.append("</total>");
        	nodeXml.append("<start>");
        	nodeXml.append(_pageNumber);
        	nodeXml.append("</start>");
        	nodeXml.append("<results>");
        	nodeXml.append(cddUsersList.getTotalCount());
        	nodeXml.append("</results>");
        	
        	nodeXml.append("<success>");
        	// Appending the boolean writes the text true.
        	nodeXml.append(true);
        	nodeXml.append("</success>");
        	
        	nodeXml.append("<Output>");

        	// The users-and-roles envelope, the search echo and the user-list tags all come from
        	// WebConstants; only their order is fixed here.
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            
            if (!searchData.isEmpty()) {
            	nodeXml.append(WebConstants.USERLIST_XML_USER_SEARCH_START);
            	// Escaped so user text stays well-formed XML; a search of a&b is written as
            	// a&amp;b.
            	nodeXml.append(escapeXml(searchData));
        		nodeXml.append(WebConstants.USERLIST_XML_USER_SEARCH_END);
            }
            
        	nodeXml.append(WebConstants.USERLIST_XML_USERLIST_START);

    		// i runs from 0 to the number of rows on the current page, and each index is passed to
    		// getUser as is.
    		for (int i=0; i<cddUsersList.getCountForPage(); i++) {

        		CCUser ccUser = cddUsersList.getUser(i);
        		// The role is only used for its id, written as the user's role value below.
        		CCRole ccRole = ccUser.getRole();
        		
            	nodeXml.append(WebConstants.USERLIST_XML_USER_START);
            	nodeXml.append(WebConstants.USERLIST_XML_USER_NAME);
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_START);
        		// String.valueOf turns the id into text before escaping; a null object reference
        		// would become the text null rather than reach escapeXml's null branch.
        		nodeXml.append(escapeXml(String.valueOf(ccUser.getId())));
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_END);
        		
        		nodeXml.append(WebConstants.USERLIST_XML_USER_ROLE);
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_START);
        		nodeXml.append(escapeXml(String.valueOf(ccRole.getId())));
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_END);
        		
        		nodeXml.append(WebConstants.USERLIST_XML_USER_DESC);
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_START);
        		// The description element carries the user's name.
        		nodeXml.append(escapeXml(String.valueOf(ccUser.getName())));
        		nodeXml.append(WebConstants.USERLIST_XML_VALUE_END);
        		
        		nodeXml.append(WebConstants.USERLIST_XML_USER_END);
    		}

    		nodeXml.append(WebConstants.USERLIST_XML_USERLIST_END);
        	
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
        	nodeXml.append("</Output>");

        	
        	nodeXml.append("</Page>");
            
			Document doc = null;
            // The string is parsed only after the closing Page tag is appended; the root element,
            // Page, is what the view receives.
            doc = SCXmlUtil.createFromString(nodeXml.toString());

            // put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'USERLIST_RESULTS' 
            uiContext.setAttribute(WebConstants.USERLIST_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {   		
        	// the error is returned to the view as a document instead of an exception;
        	// the ServletContext gives access to the error message text
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
       		// The error document replaces the results under the same attribute, so the view reads
       		// a single key for both outcomes.
       		Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
      		uiContext.setAttribute(WebConstants.USERLIST_RESULTS, errorMsg.getDocumentElement());
        }

		// Returned on failure too; the outcome is carried only by the stored attribute.
		return SUCCESS;
	}
	
	/**
	 * The action methods read their input from uiContext, not from these getUsers properties; each
	 * pair just stores and returns a string.
	 */
	public void setGetUsers_output(String getUsers_output)
	{
	    this.getUsers_output = getUsers_output;
	}
	
	public String getGetUsers_output()
	{
	    return getUsers_output;
	}
	
	public void setGetUsers_input(String getUsers_input)
	{
	    this.getUsers_input = getUsers_input;
	}
	
	public String getGetUsers_input()
	{
	    return getUsers_input;
	}
	
	/**
	 * Both start as empty strings, never null, until a setter is called.
	 */
	private String getUsers_output = "";
	private String getUsers_input = "";

	/**
	 * Maps four ADD_USER_INPUT values into a CCUser and sends its XML to the agent's createUser;
	 * on success it stores an envelope whose message text is success.
	 */
	@SuppressWarnings("unchecked")
	public String createUser()
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	// Creating requires manage permission; view permission alone throws here.
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);
			HashMap<String, String> userAttribs = new HashMap<String, String>();
			
			WebUtils attribExtract = new WebUtils();
			// JSON names differ from map keys: UserID maps to id, Description to name, Password to
			// password, and Role to roleId.
			userAttribs.put("id", attribExtract.getJsonAttribVal(uiContext, WebConstants.ADD_USER_INPUT, "UserID"));
			userAttribs.put("name", attribExtract.getJsonAttribVal(uiContext, WebConstants.ADD_USER_INPUT, "Description"));
			userAttribs.put("password", attribExtract.getJsonAttribVal(uiContext, WebConstants.ADD_USER_INPUT, "Password"));
			userAttribs.put("roleId", attribExtract.getJsonAttribVal(uiContext, WebConstants.ADD_USER_INPUT, "Role"));
			
			CCUser newUser = new CCUser(userAttribs);

			// The agent call comes before the success document is built, so if it throws, the
			// success message is skipped and only the error document is stored.
			ControlCenterProxy.getAgent().createUser(newUser.getXMLString());
			
            StringBuilder nodeXml = new StringBuilder();

        	// The same success envelope shape is used by edit, copy, delete and password reset,
        	// each under its own attribute.
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
        	nodeXml.append(WebConstants.MSG_START);
        	nodeXml.append("success");
			nodeXml.append(WebConstants.MSG_END);
			nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);

			Document doc = SCXmlUtil.createFromString(nodeXml.toString());

			// put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'ADD_USER_RESULTS' 
			uiContext.setAttribute(WebConstants.ADD_USER_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
        	// as above, the error is returned to the view as a document
        	
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.ADD_USER_RESULTS, errorMsg.getDocumentElement());
        }
		// SUCCESS is returned whether the create succeeded or failed.
		return SUCCESS;
	}
	
	public void setAddUser_output(String addUser_output)
	{
	    this.addUser_output = addUser_output;
	}
	
	public String getAddUser_output()
	{
	    return addUser_output;
	}
	
	public void setAddUser_input(String addUser_input)
	{
	    this.addUser_input = addUser_input;
	}
	
	public String getAddUser_input()
	{
	    return addUser_input;
	}
	
	/**
	 * Plain holders for the add-user properties, starting empty.
	 */
	private String addUser_output = "";
	private String addUser_input = "";

	/**
	 * Like createUser, but reads EDIT_USER_INPUT and calls updateUser for the user keyed by
	 * UserID.
	 */
	@SuppressWarnings("unchecked")
	public String editUser()
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);
			HashMap<String, String> userAttribs = new HashMap<String, String>();
			
			WebUtils attribExtract = new WebUtils();
			userAttribs.put("id", attribExtract.getJsonAttribVal(uiContext, WebConstants.EDIT_USER_INPUT, "UserID"));
			userAttribs.put("name", attribExtract.getJsonAttribVal(uiContext, WebConstants.EDIT_USER_INPUT, "Description"));
			// Only id, name and roleId go into the map; no password is read from the edit input.
			userAttribs.put("roleId", attribExtract.getJsonAttribVal(uiContext, WebConstants.EDIT_USER_INPUT, "Role"));
			
			CCUser newUser = new CCUser(userAttribs);

			// Sends the rebuilt user through updateUser instead of createUser; the XML comes from
			// a CCUser built only from the three values above.
			ControlCenterProxy.getAgent().updateUser(newUser.getXMLString());
			
            StringBuilder nodeXml = new StringBuilder();
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
        	nodeXml.append(WebConstants.MSG_START);
        	nodeXml.append("success");
			nodeXml.append(WebConstants.MSG_END);
			nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);

			Document doc = SCXmlUtil.createFromString(nodeXml.toString());

			// put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'EDIT_USER_RESULTS' 
			uiContext.setAttribute(WebConstants.EDIT_USER_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.EDIT_USER_RESULTS, errorMsg.getDocumentElement());
        }
		// SUCCESS is returned in both cases; the view checks EDIT_USER_RESULTS.
		return SUCCESS;
	}
	
	public void setEditUser_output(String output)
	{
	    this.editUser_output = output;
	}
	
	public String getEditUser_output()
	{
	    return editUser_output;
	}
	
	public void setEditUser_input(String input)
	{
	    this.editUser_input = input;
	}
	
	public String getEditUser_input()
	{
	    return editUser_input;
	}
	
	private String editUser_output = "";
	private String editUser_input = "";

	/**
	 * Reads the same four fields as createUser from COPY_USER_INPUT and also calls createUser, so
	 * the copy is a new user with the given UserID; no source user is loaded here.
	 */
	@SuppressWarnings("unchecked")
	public String copyUser()
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);
			HashMap<String, String> userAttribs = new HashMap<String, String>();
			
			WebUtils attribExtract = new WebUtils();
			userAttribs.put("id", attribExtract.getJsonAttribVal(uiContext, WebConstants.COPY_USER_INPUT, "UserID"));
			userAttribs.put("name", attribExtract.getJsonAttribVal(uiContext, WebConstants.COPY_USER_INPUT, "Description"));
			userAttribs.put("password", attribExtract.getJsonAttribVal(uiContext, WebConstants.COPY_USER_INPUT, "Password"));
			userAttribs.put("roleId", attribExtract.getJsonAttribVal(uiContext, WebConstants.COPY_USER_INPUT, "Role"));
			
			CCUser newUser = new CCUser(userAttribs);

			// A failure here, such as an id the agent rejects, leaves COPY_USER_RESULTS holding
			// the error document.
			ControlCenterProxy.getAgent().createUser(newUser.getXMLString());
			
            StringBuilder nodeXml = new StringBuilder();
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
        	nodeXml.append(WebConstants.MSG_START);
        	nodeXml.append("success");
			nodeXml.append(WebConstants.MSG_END);
			nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);

			Document doc = SCXmlUtil.createFromString(nodeXml.toString());

			// put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'COPY_USER_RESULTS' 
			uiContext.setAttribute(WebConstants.COPY_USER_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.COPY_USER_RESULTS, errorMsg.getDocumentElement());
        }
		return SUCCESS;
	}
		
	public void setCopyUser_output(String output)
	{
	    this.copyUser_output = output;
	}
	
	public String getCopyUser_output()
	{
	    return copyUser_output;
	}
	
	public void setCopyUser_input(String input)
	{
	    this.copyUser_input = input;
	}
	
	public String getCopyUser_input()
	{
	    return copyUser_input;
	}
	
	private String copyUser_output = "";
	private String copyUser_input = "";

	/**
	 * Reads only UserID and passes it straight to the agent as the key; no CCUser is built for a
	 * delete.
	 */
	@SuppressWarnings("unchecked")
	public String deleteUser()
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);

			WebUtils attribExtract = new WebUtils();
			String userKey = attribExtract.getJsonAttribVal(uiContext, WebConstants.DELETE_USER_INPUT, "UserID");

			// The delete happens before any response XML is built, so an exception here stores
			// only the error document.
			ControlCenterProxy.getAgent().deleteUser(userKey);

            StringBuilder nodeXml = new StringBuilder();
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
        	nodeXml.append(WebConstants.MSG_START);
        	nodeXml.append("success");
			nodeXml.append(WebConstants.MSG_END);
			nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);

			Document doc = SCXmlUtil.createFromString(nodeXml.toString());

			// put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'DELETE_USER_RESULTS' 
			uiContext.setAttribute(WebConstants.DELETE_USER_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.DELETE_USER_RESULTS, errorMsg.getDocumentElement());
        }
		return SUCCESS;
	}
		
	public void setDeleteUser_output(String output)
	{
	    this.deleteUser_output = output;
	}
	
	public String getDeleteUser_output()
	{
	    return deleteUser_output;
	}
	
	public void setDeleteUser_input(String input)
	{
	    this.deleteUser_input = input;
	}
	
	public String getDeleteUser_input()
	{
	    return deleteUser_input;
	}
	
	private String deleteUser_output = "";
	private String deleteUser_input = "";

	/**
	 * Unlike editUser, the user is fetched through ControlCenterProxy.getInstance before being
	 * sent back through getAgent.
	 */
	@SuppressWarnings("unchecked")
	public String resetPswd()
	{
//		loads the existing user (keyed by 'UserID'), sets the new password
//		and updates the user just once

		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        try {
        	authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);
			WebUtils attribExtract = new WebUtils();
			// Both values come from the same RESET_PSWD_INPUT JSON attribute.
			String userID = attribExtract.getJsonAttribVal(uiContext, WebConstants.RESET_PSWD_INPUT, "UserID");
			String password = attribExtract.getJsonAttribVal(uiContext, WebConstants.RESET_PSWD_INPUT, "Password");
			
			// If no user object comes back for userID, the setAttribute call on it throws, and the
			// catch stores an error document.
			CCUser user = ControlCenterProxy.getInstance().getUser(userID);			
			// Only the password attribute is changed; the other loaded attributes go back
			// unchanged in the update.
			user.setAttribute("password", password);
			
			ControlCenterProxy.getAgent().updateUser(user.getXMLString());

            StringBuilder nodeXml = new StringBuilder();
        	nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
        	nodeXml.append(WebConstants.MSG_START);
        	nodeXml.append("success");
			nodeXml.append(WebConstants.MSG_END);
			nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);

			Document doc = SCXmlUtil.createFromString(nodeXml.toString());

			// put the data in uiContext where the view will be able to pick it up; 
            // the view will ask for it by attribute name 'RESET_PSWD_RESULTS' 
			uiContext.setAttribute(WebConstants.RESET_PSWD_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
        	ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        	
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.RESET_PSWD_RESULTS, errorMsg.getDocumentElement());
        }
		// As with the other actions, failure is reported only through RESET_PSWD_RESULTS.
		return SUCCESS;
	}
	
	public void setResetPass_output(String output)
	{
	    this.resetPass_output = output;
	}
	
	public String getResetPass_output()
	{
	    return resetPass_output;
	}
	
	public void setResetPass_input(String input)
	{
	    this.resetPass_input = input;
	}
	
	public String getResetPass_input()
	{
	    return resetPass_input;
	}
	
	private String resetPass_output = "";
	private String resetPass_input = "";
	
	/**
	 * Stores the strategy text as given; nothing in this class parses it.
	 */
	public void setscPaginationStrategy(String output) {
		_scPaginationStrategy = output;
	}
	/**
	 * Parses the trimmed text into _pageSize. Null or non-numeric input is caught and keeps the
	 * current value, so " 25 " gives 25 while "abc" leaves it at its default of 0.
	 */
	public void setscPageSize(String output) {
		_scPageSize = output;
		try {
			_pageSize = Integer.parseInt(_scPageSize.trim());
		}
		catch (Exception e) {
			;	// just keep the default value
		}
	}
	/**
	 * Any integer is accepted, including 0 or negatives; only null or unparsable text keeps the
	 * current _pageNumber, which defaults to 1.
	 */
	public void setscPageNumber(String output) {
		_scPageNumber = output;
		try {
			_pageNumber = Integer.parseInt(_scPageNumber.trim());
		}
		catch (Exception e) {
			;	// just keep the default value
		}
	}
	public void setscPaginationRefresh(String output) {
		_scPaginationRefresh = output;
	}

	/**
	 * Parses into _limit with the same keep-on-failure rule; getUserList reads _pageSize, not this
	 * value.
	 */
	public void setlimit(String output) {
		_scLimit = output;
		try {
			_limit = Integer.parseInt(_scLimit.trim());
		}
		catch (Exception e) {
			;	// just keep the default value
		}
	}
	/**
	 * Parses into _startPage with the same rule; getUserList pages by _pageNumber, not by this
	 * value.
	 */
	public void setstart(String output) {
		_scStart = output;
		try {
			_startPage = Integer.parseInt(_scStart.trim());
		}
		catch (Exception e) {
			;	// just keep the default value
		}
	}
	
	/**
	 * Each raw string keeps exactly what was sent, while its int twin holds the last value that
	 * parsed.
	 */
	private String _scPageSize = "";
	private int _pageSize = 0;
	private String _scPageNumber = "";
	private int _pageNumber = 1;
	private String _scPaginationStrategy = "";
	private String _scPaginationRefresh = "";
	private String _scLimit = "";
	private int _limit = 0;
	private String _scStart = "";
	private int _startPage = 1;
	private static final long serialVersionUID = 7162850521078407575L;

	/* authorization check for the action itself */	
	private void authorize(SCUIContext uiContext, String resourceId, String function) throws Exception {
		// Only CAN_MANAGE, compared ignoring case, checks manage permission; any other function
		// name, including CAN_VIEW, checks view permission.
		if( function.equalsIgnoreCase(WebConstants.CAN_MANAGE) ) {
			if( !WebAuthorizationHelper.hasManagePermission(uiContext, resourceId) ) {
				// The message names the function and resource; it becomes e.getMessage and is
				// passed on to WebUtils.getErrorMsg by the callers.
				throw new Exception("Not allow to "+function+" "+resourceId);
			}
		} else {
			if( !WebAuthorizationHelper.hasViewPermission(uiContext, resourceId) ) {
				throw new Exception("Not allow to "+function+" "+resourceId);
			}
		}
	}

	/* escapes a value so it can be placed into the page xml */
	private static String escapeXml(String value) {
		// A null value comes back as null; StringBuilder.append would then add the text null to
		// the page.
		if (value == null) {
			return null;
		}
		// The capacity is only a starting size; each escape adds characters, so the builder grows
		// as needed.
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each character is handled once, so an ampersand is never escaped twice; O'Neil <x>
			// becomes O&apos;Neil &lt;x&gt;.
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
