/*
 * Builds the list page for one configuration area. doIt resets type and dirName, clears all beans
 * and calls doOps. doOps maps the operation (from the session's "currentState", else the request's
 * "operation") to a directory name, a JSP, a status text and a view-only flag set when the area's
 * View role is present without its Administer role. It then fetches the listing, through
 * doProxyListRequest for HTTPProxy and doListRequest otherwise, and stores it as "listbean". For
 * RSD it also loads the account templates into "tempbean" and routes to the account management
 * page, while any exception or failed listing leads to error_page.jsp.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RolesBean;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListFileState extends CommonState {
	private String type;
	private String dirName;
	private static final String logMsg = "ListFileState";

	public ListFileState() {
		// The error page is the destination until doOps chooses another.
		page = "error_page.jsp";
	}

	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

		try {
			// Reset at the start of each request so values from an earlier request do not carry
			// over.
			type = null;
			dirName = null;
			session = req.getSession(true);
			cleanAllBeans();

			doOps(req);

		} catch (Exception ex) {
			AdminLogger.trace(logMsg + ": list handling failed: " + ex);
			page = "error_page.jsp";
		}

		if (page == null) {
			return "error_page.jsp";
		} else {
			return page;
		}
	}

	private void doOps(HttpServletRequest req) {
		String Ok = req.getParameter("ok");

		// chose Ok
		if (Ok != null && Ok.length() > 0) {
			page = "splash.jsp";
			return;
		}

		ListBean listbean = new ListBean();

		// get the current op from session, falling back to the request

		String op = (String) session.getAttribute("currentState");
		if (null == op || op.length() <= 0)
			op = req.getParameter("operation");
		type = op;

		//first of all check the roles!
		RolesBean rb = (RolesBean) session.getAttribute("rolesbean");
		HashMap roles = rb.getRoles();

		// Most branches below replace this default; RSD keeps it until the template step at the
		// end sets its own page.
		page = "commonList.jsp"; // default jsp if got no match for the next
									// if statement
		AdminLogger.log("Getting Directory content for " + type, 1);
		if (type.equals("ACD")) {
			// Each view-only check is the same pattern: the area's View role present and its
			// Administer role absent.
			if ((roles.get("ScheduleView") != null && roles.get("ScheduleAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true); // set view role!

			dirName = "acd";
			page = "scheduleList.jsp";
			listbean.setOpValue("confAcd");
			setStatus("Schedules");

		} else if (type.equals("SPD")) {
			if ((roles.get("SecurityView") != null && roles.get("SecurityAdminister") == null)) {
				// if he has ONLY view access
				listbean.setViewRole(true); // set view role!
			}
			dirName = "spd";
			page = "spdList.jsp";
			setStatus("Security Definition");
		} else if (type.equals("MCD")) {
			if ((roles.get("SystemView") != null && roles.get("SystemAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);

			dirName = "mcd";
			page = "mcdList.jsp";

			setStatus("Configuration");
		} else if (type.equals("RSD")) {
			Object value = roles.get("AccountView");

            value = roles.get("AccountAdminister");

			if ((roles.get("AccountView") != null && roles.get("AccountAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "rsd";
			listbean.setOpValue("confRsd");
			setStatus("Accounts");
		} else if (type.equals("CPD")) {
			if ((roles.get("CommunicationsView") != null && roles.get("CommunicationsAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "cpd";
			page = "CPDList.jsp";
			setStatus("Communications");
		}
		else if (type.equals("HTTPProxy")) {
			
			AdminLogger.log("HTTPPROXY "+ type, 1);
			if ((roles.get("CommunicationsView") != null && roles.get("CommunicationsAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "cpd";
			page = "HttpProxyList.jsp";
			setStatus("HTTP Proxy");

		} else if (type.equals("pwdA")) {

			dirName = "rsdpolicy";
			page = "AccountPwd.jsp";
			setStatus("Account Password Policy");
		} else if (type.equals("pwdC")) {
			

			dirName = "rsd";
			page = "ChgPassword.jsp";
			setStatus("Reset Password");
		} else if (type.equals("pwdR")) {

			dirName = "rsdpolicy";
			page = "RsdPolRptRqst.jsp";
			setStatus("Password Admin Report Request");
		} else if (type.equals("pwdP")) {
			dirName = "policy";
			listbean.setOpValue("confPolicy");
			page = "passwordPolicyList.jsp";
			setStatus("Manage Password Policy");
		} else if (type.equals("LDAP")) {
			if ((roles.get("SystemView") != null && roles.get("SystemAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "ldap";
			listbean.setOpValue("confLdap");
			page = "LdapAccessList.jsp";
			setStatus("LDAP Access");
		} else if (type.equals("LDAPG")) {
			if ((roles.get("SystemView") != null && roles.get("SystemAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "ldapg";
			listbean.setOpValue("confLdapGroup");
			page = "LdapGroupList.jsp";
			setStatus("LDAP Access Group");
		} else if (type.equals("LDAPA")) {
			if ((roles.get("SystemView") != null && roles.get("SystemAdminister") == null))
				// if he has ONLY view access
				listbean.setViewRole(true);
			dirName = "ldapa";
			listbean.setOpValue("confLdapAccepter");
			page = "LdapAccepterList.jsp";
			setStatus("LDAP Accepter");
		} else
			page = "error_page.jsp";

		String responseXML = null;
		if (type.equals("HTTPProxy")) {
		// A leftover responsebean is removed before the proxy request.
		if (session.getAttribute("responsebean")!= null){
				
				session.removeAttribute("responsebean");
			}
			responseXML = doProxyListRequest("view", "NONIMPORTANT");
		}
		else
			responseXML = doListRequest(dirName, type, "ListFileState");

		// keep the list in the session for the list pages
		Vector lv = handleResponseXML(responseXML, type);
		if (lv != null) {
			listbean.setVector(lv);
			session.setAttribute("listbean", listbean);
		} else {
			ResponseBean bn = (ResponseBean)session.getAttribute("responsebean"); 
			AdminLogger.trace("##list failed: " + bn.getResponseMessage());
			
			page = "error_page.jsp";
		}

		// Accounts need a second listing from the "rsdtmpl" directory, with the same view-only
		// rule applied to it.
		if (type.equalsIgnoreCase("RSD")) {
			// also need templates
			dirName = "rsdtmpl";
			responseXML = doListRequest(dirName, type, "ListFileState");

			lv = handleResponseXML(responseXML, type);

			if (lv != null) {

				ListBean tempBean = new ListBean();
				tempBean.setVector(lv);
				if ((roles.get("AccountView") != null && roles.get("AccountAdminister") == null))
					// if he has ONLY view access
					tempBean.setViewRole(true);
				if (session.getAttribute("tempbean")!= null){
					session.removeAttribute("tempbean");
				}
				if(tempBean != null)
					session.setAttribute("tempbean", tempBean);

			}
			// The account management page replaces the default only when the main listing did not
			// fail.
			if (!"error_page.jsp".equals(page))
				page = "newAccountManagement.jsp";
		} else if (type.equalsIgnoreCase("HTTPProxy")) {
		}
	}

}
