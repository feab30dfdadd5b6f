package com.cybetra.ceuadmin.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class handles the database role and user listing operations.
 */

public class DBListState extends CommonState {
	private String type;
	private String resourceName;
	private static final String logMsg = "DBListState";
	/**
	 * DBListState constructor, defaults the page to the error page.
	 */
	public DBListState() {
		page = "error_page.jsp";
	}
	
	/**
	 * doIt used to parse the parameter passed from the browser and calls the correct methods. 
	 * Removes old list and temp beans from the session.
	 * @param req servlet request.
	 * @param resp servlet response.
	 * @return jsp to forward request to.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {	
		try {
			AdminLogger.trace("I am in DBListState doIt()");
			type = null;
			resourceName = null;
			session = req.getSession(true);
			if (session.getAttribute("listbean") != null) { // Remove old list bean
				session.removeAttribute("listbean");
			}
			if (session.getAttribute("tempbean") != null) { // Remove old tree bean
				session.removeAttribute("tempbean");
			}
			doOps(req);
		} catch (Exception ex) {
			if (page == null) {
				return ("error_page.jsp");
			} else {
				return page;
			}
		} catch (Throwable e) {
			if (page == null) {
				return "error_page.jsp";
			} else {
				return page;
			}
		}	
		if (page == null) {
			return "error_page.jsp";
		} else {
			return page;
		}
	}
	
	/**
	 * doOps used to parse which operation to perform.
	 * @param req servlet request
	 */
	private void doOps(HttpServletRequest req) {
	
		type = req.getParameter("operation");
		AdminLogger.log("Getting Directory content for " + type, 1);

		if ( "listrole".equals(type) || "delete".equals(type)) { 	// List DB Roles stuff
			doDBRoleList();
		} else if ( "listusers".equals(type) ) { // List DB Users for a given role
			doDBAssignList();
		} else { 													// Could not find operation
			page = "error_page.jsp";
		}
	}
	
}
