/*
 * Front controller for the admin web pages. Each request's "operation" parameter selects a handler
 * from the command table built in initCmds. That handler's doIt returns a JSP name, which is
 * forwarded to under /jsp/. Before a top-level navigation command is dispatched, checkState uses
 * the session's status text and the matching configuration bean to decide whether an unsaved
 * create, update, edit, copy or new should first show a warning page. That guard stores the
 * requested operation in the session as "currentState". When a later handler run leaves
 * "no_change" set, processRequest replays the stored operation and clears both attributes. An
 * AdminServerException sends the user to error_page.jsp.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CommonBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.StatusBean;
import com.cybetra.ceuadmin.common.CommonAttributes;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AdminMain extends AdminServlet implements CommonAttributes {
	/**
	 * Returns nothing; the result of a request is the forward done in the finally block. nextPage
	 * stays null until the guard, a handler or the error path supplies one.
	 */
	public void processRequest (HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String nextPage = null;
		RootBase opState = null;

		try {
			String cPage = request.getParameter ("cpage");
			String pageName = request.getParameter("pageName");
			
			// Only plain navigation is guarded. A request with a cpage or pageName value, or with
			// an operation outside linkCmd's list, goes straight to its handler. When checkState
			// returns a page, the handler loop below is skipped entirely.
			if ((cPage == null || cPage.length () <= 0)  && (pageName == null || pageName.length () <= 0 ) && linkCmd(request.getParameter("operation"))) {
				nextPage = checkState (request, request.getParameter("operation"));
			}
		
			// Runs the handler for the operation until some handler returns a non-null page. The
			// operation parameter is the same on every pass, so a handler that returns null is
			// called again.
			while (nextPage == null) {                     
				String cmdStr = request.getParameter ("operation");

				AdminLogger.log("Operation: " + cmdStr, 1);

				opState = lookupCmd (cmdStr);

				AdminLogger.log("Operation Handler: " + opState, 1);

				// The returned string is either a JSP name relative to /jsp/ or the EXTRACT_OK_JSP
				// marker, which the finally block does not forward.
				nextPage = opState.doIt (request, response);
                                
				HttpSession session = null;
	
				session = request.getSession(true);
        			
				if (session != null) {
					// no_change is read after the handler has run, so a handler in this same
					// request can trigger the replay. Only whether the attribute is present
					// matters, not its value.
					String noChange = (String)session.getAttribute("no_change");

					if (noChange != null) {
						AdminLogger.trace("No change is not equal to null ");

						String op = (String)session.getAttribute("currentState");
						
						AdminLogger.trace("Current Operation: " + op);
															
						// currentState holds the operation that checkState remembered when it
						// showed the warning page, and that handler's page replaces the one just
						// computed. If no operation is stored, both attributes stay in the
						// session.
						if (op != null) {
							opState = lookupCmd(op);
				
							AdminLogger.trace("No State Change Operation Handler: " + opState);

							nextPage = opState.doIt (request, response);

							AdminLogger.trace("Removing No Change"+ opState);

							// Both attributes are cleared so that the replay happens once and a
							// later request does not run the stored operation again.
							session.removeAttribute("currentState");
							session.removeAttribute("no_change");

						}
					}
   				}

				AdminLogger.log("Next Page : "+ nextPage, 1);
			}
		} catch (AdminServerException e) {
			// This is the standard request attribute from which a JSP error page reads its
			// exception object.
			request.setAttribute("javax.servlet.jsp.jspException", e);
			nextPage = "error_page.jsp";
			AdminLogger.trace("AdminServerException : catch" + nextPage);			
		} finally {
			// The guard page, the handler page and the error page are all forwarded here. A null
			// or empty name, or EXTRACT_OK_JSP in any letter case, sends no forward. Exceptions
			// other than AdminServerException pass through this block and then propagate.
			if (nextPage != null && nextPage.length() > 0 && !nextPage.equalsIgnoreCase("EXTRACT_OK_JSP")) {
				AdminLogger.trace("Forwarding ..." + nextPage);
		                forwardRequest (request, response, "/jsp/" + nextPage);
			}
		}
	}

	/**
	 * Lists the 26 operations treated as top-level links that can leave an edit in progress; only
	 * these go through checkState. Matching is exact and case-sensitive, and null is never a link.
	 */
	public boolean linkCmd(String cmd) {

		if( cmd == null )
	
			return false;

		if( cmd.equals("MCD") || cmd.equals("SPD") || cmd.equals("HTTPProxy") || cmd.equals("runSystem") || cmd.equals("CPD") || cmd.equals("ACD") || cmd.equals("RSD") || 
			cmd.equals("Role") || cmd.equals("RMT") || cmd.equals("AUTO") || cmd.equals("OFFLINE") || 
			cmd.equals("listBatch") || cmd.equals("updateStatus") || cmd.equals( "runAuto" ) ||
			cmd.equals( "AS2ContractLink" ) || cmd.equals("pwdC") || cmd.equals("pwdA") || cmd.equals("pwdU") || cmd.equals("pwdP") || cmd.equals("pwdR") || 
			cmd.equals("logoff") || cmd.equals("LDAP") || cmd.equals("LDAPG") || cmd.equals("LDAPA") || cmd.equals("AS2REPORT") || cmd.equals("accessControlMain") ) {
        	
			return true;
		}
		return false;
	}

	/**
	 * Tells whether a bean's header operation is create, update, edit, copy or new, matched
	 * case-sensitively. Null or any other value, such as delete, gives false.
	 */
	public boolean updateOp(String op) {

		if(op == null)
			return false;
		
		if(op.equals("create") || op.equals("update") || op.equals("edit") || op.equals("copy") || op.equals("new") ) {
			return true;
		}
		
		return false;
	}

	/**
	 * Uses the status text to pick the session bean of the screen being edited. Returns
	 * warningPage.jsp when that bean's header operation passes updateOp, otherwise null; status
	 * must not be null. Example: a status ending in "Security Definition" with spdbean operation
	 * "edit" returns warningPage.jsp and stores message 522 in responsebean. With "delete" it
	 * returns null and stores nothing.
	 */
	public String getProtocol(HttpSession session, String status) {

		CommonBean cbean = null;
		String op;
		String page = null;

		// The else-if chain stops at the first matching test, so the order decides which bean is
		// checked. The endsWith tests on exact Communication labels run before the broader indexOf
		// tests.
		if(status.endsWith("Configuration")) {
			cbean = (CommonBean)session.getAttribute("mcdbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
					page = "warningPage.jsp";
				}
			}
		}
		else if(status.endsWith("Security Definition")) {

			cbean = (CommonBean)session.getAttribute("spdbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}

		else if(status.endsWith("Communication-> FTP")) {
			cbean = (CommonBean)session.getAttribute("cpdftpbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}

		else if(status.endsWith("Communication-> SSH FTP")) {
			cbean = (CommonBean)session.getAttribute("cpdsshftpbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
				        			
					page = "warningPage.jsp";
				}
			}
		}
		else if(status.endsWith("Communication-> HTTP") || status.endsWith("Communication-> WEBDAV")) {
			cbean = (CommonBean)session.getAttribute("cpdhttpbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	
				
				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}                            
		else if( status.endsWith("Communication-> Async") ||  status.endsWith("Communication-> Bisync Artic") || status.endsWith("Communication-> Bisync Cleo") ) { 
			cbean = (CommonBean)session.getAttribute("collectionbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}
		else if(status.indexOf("Communication") >= 0 && (status.indexOf("WEBDAV") >= 0 || status.indexOf("HTTP") >= 0)) {
			cbean = (CommonBean)session.getAttribute("cpdhttpbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	
				
				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}                            
		else if( status.indexOf("HTTP") >= 0 && status.indexOf("Proxy") >= 0 ) { 
			// Unlike the other branches, proxy edits warn only when the session also holds
			// configmodified.
			cbean = (CommonBean)session.getAttribute("cpdhttpproxybean");

			if( cbean != null && session.getAttribute("configmodified") != null ) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}

		else if(status.indexOf("Contract") >= 0 && status.indexOf("AS2") >= 0) {
			cbean = (CommonBean)session.getAttribute("as2contractbean");

			if( cbean != null) {

				op = cbean.getHdrOperation();
				                	
				if(updateOp(op)) {
		        			
					page = "warningPage.jsp";
				}
			}
		}
                                
		else if(status.indexOf("Accounts") >= 0) {
			// Matching is by substring: any status containing "Accounts" reads rsdbean. The next
			// two branches match "Schedules" (acdbean) and the mailbox permission text (aclbean)
			// the same way.
			cbean = (CommonBean)session.getAttribute("rsdbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();

				if(updateOp(op)) {
		        			
					page = "warningPage.jsp";
				}
			}
		}
		else if(status.indexOf("Schedules") >= 0) {
			cbean = (CommonBean)session.getAttribute("acdbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}
		else if( status.indexOf("Set Permissions for Mailboxes") >= 0 ) {
			cbean = (CommonBean)session.getAttribute("aclbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}

		// The three LDAP tests are separate ifs outside the chain, so they run even when a branch
		// above has matched. Each of them can only set page to warningPage.jsp, never clear it.
		if( status.indexOf("LDAP Access Definition") >= 0 ) { 
			cbean = (CommonBean)session.getAttribute("ldapaccessbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}					

		if( status.indexOf("LDAP Access Group Definition") >= 0 ) { 
			cbean = (CommonBean)session.getAttribute("ldapgroupbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}					

		if( status.indexOf("LDAP Accepter Definition") >= 0 ) { 
		cbean = (CommonBean)session.getAttribute("ldapaccepterbean");

			if( cbean != null) {
				op = cbean.getHdrOperation();	

				if(updateOp(op)) {
	        			
					page = "warningPage.jsp";
				}
			}
		}					
		// Message 522 is put into the session's responsebean only when a warning page is returned;
		// otherwise the session is left unchanged.
		if(page != null) {
			String msg = getBundleMessage("522");
					ResponseBean bean = new ResponseBean();
					bean.setResponseMessage(msg);
					session.setAttribute("responsebean", bean);
		}
		
		return page;
	}

	/**
	 * Returns error_page.jsp when the session has no ADMINSESSIONID, warningPage.jsp when
	 * getProtocol finds an unsaved edit, and otherwise null so the requested handler runs. It
	 * reads the operation from the request and expects it to be non-null, which processRequest
	 * ensures through linkCmd.
	 */
	public String checkState(HttpServletRequest req, String cmd) {

		String page = null;
		// getSession(true) can create a fresh session; a fresh session lacks ADMINSESSIONID and
		// takes the error path below.
		HttpSession session = req.getSession(true);
		String op = req.getParameter("operation");
	

		if( (String)session.getAttribute("ADMINSESSIONID") == null )  {
			String msg = getBundleMessage("573");
			ResponseBean bean = new ResponseBean ();
			bean.setResponseMessage(msg);
			// Message 573, with "default" as the initial request, reaches the error page through
			// the session's responsebean.
			bean.setInitialRequest("default");
			session.setAttribute ("responsebean", bean);
			return "error_page.jsp";

		}
			
		// Without a statusbean there is no current screen to protect, so page stays null and any
		// remembered operation is dropped.
		StatusBean bean = (StatusBean)session.getAttribute("statusbean");

		if( bean != null) {
			String status = bean.getStatus();

			page = getProtocol(session, status);

			// For logoff the warning page is still computed, but only a logoff marker is stored;
			// currentState is left as it was.
			if(op.equals("logoff")) {
				session.setAttribute("logoff", "logoff");
			}
			else {
				AdminLogger.trace("CheckState -- bean is not null: " + op);
				// currentState is reset on each call and set only when a warning is shown, so a
				// later replay runs the operation that caused this warning.
				session.removeAttribute("currentState");
				if(page != null)
					session.setAttribute("currentState", op);
			}
		}
		else {
			AdminLogger.trace("checkState -- bean is null  " + op);
			session.removeAttribute("currentState");
		}

		AdminLogger.trace("CheckState is returning page: " + page);

		return page;

}

	/**
	 * Fills listCmds with a handler for each operation name. Keys registered with one instance,
	 * such as mcdData and saveMcdForce, share that handler object. States created inline, such as
	 * the four ConfRoleState keys, each get their own object.
	 */
	public void initCmds () {
		listCmds = new HashMap ();
		// default and about both show the splash page, each through its own DefaultState.
		listCmds.put ("default", new DefaultState ("splash.jsp"));
		listCmds.put ("about", new DefaultState ("splash.jsp"));

		listCmds.put ("confSpd", new ConfSpdState ());
		listCmds.put ("confMcd", new ConfMcdState ());			
		listCmds.put ("confRsd", new ConfRsdState ());

		listCmds.put ("confCpd", new ConfCpdState ());	
		listCmds.put ("confAcd", new ConfAcdState ());	
		listCmds.put ("confPolicy", new ConfPolicyState ());	
		listCmds.put ("newCpd", new NewCpdState ());	

		listCmds.put ("logon", new LogonState ());
		listCmds.put ("logoff", new LogoffState ());
		listCmds.put ("logonError", new ProcessLogonState ());					

		ProcessMcdState pms = new ProcessMcdState ();

		listCmds.put ("saveMcdForce", pms);
		listCmds.put ("mcdData", pms);

		ProcessSpdState pss = new ProcessSpdState ();

		listCmds.put ("saveSpdForce", pss);
		listCmds.put ("spdData", pss);

		ProcessCpdAsyncState pcas = new ProcessCpdAsyncState ();

		listCmds.put ("saveAsyncCpdForce", pcas);
		listCmds.put ("cpdAsync", pcas);

		ProcessCpdArticBisyncState pcabs = new ProcessCpdArticBisyncState ();

		listCmds.put ("saveArticCpdForce", pcabs);
		listCmds.put ("cpdArtic", pcabs);

		ProcessCpdCleoBisyncState pccbs = new ProcessCpdCleoBisyncState ();

		listCmds.put ("saveCleoCpdForce", pccbs);
		listCmds.put ("cpdCleo", pccbs);

		ProcessCpdFtpState pcfs= new ProcessCpdFtpState ();

		listCmds.put ("saveFtpCpdForce", pcfs);
		listCmds.put ("cpdFtp", pcfs);

		ProcessCpdSSHFtpState pcsshfs= new ProcessCpdSSHFtpState ();

		listCmds.put ("saveSSHFtpCpdForce", pcsshfs);
		listCmds.put ("cpdSSHFtp", pcsshfs);

		ProcessCpdHttpState pchs= new ProcessCpdHttpState ();

		listCmds.put ("saveHttpCpdForce", pchs);
		listCmds.put ("cpdHttp", pchs);

		ProcessCpdHttpProxyState pchps= new ProcessCpdHttpProxyState ();

		listCmds.put ("saveHttpCpdProxyForce", pchps);
		listCmds.put ("cpdHttpProxy", pchps);

		ProcessRsdCommon prc = new ProcessRsdCommon ();

		listCmds.put ("rsdCommon", prc);
		listCmds.put ("newaccountsumm", prc);
		listCmds.put ("saveforcersdcommon", prc);

		ProcessRsdAsync pra = new ProcessRsdAsync ();

		listCmds.put ("accountasyncdata", pra);
		listCmds.put ("accountasynccomm", pra);
		listCmds.put ("accountasyncsumm", pra);
		listCmds.put ("saveforcersdasync", pra);

		ProcessRsdBp prbp = new ProcessRsdBp ();

		listCmds.put ("accountbpcomm", prbp);
		listCmds.put ("accountbpsumm", prbp);
		listCmds.put ("accountbpoptions", prbp);
		listCmds.put ("bpblock", prbp);

		listCmds.put ("bpProcessidselection", prbp);
		listCmds.put ("saveforcersdbp", prbp);

		ProcessRsdBisync prb = new ProcessRsdBisync ();

		listCmds.put ("accountbisyncdata", prb);
		listCmds.put ("accountbisynccomm", prb);
		listCmds.put ("accountbisyncsumm", prb);
		listCmds.put ("saveforcersdbisync", prb);

		ProcessRsdFtp prf = new ProcessRsdFtp ();

		listCmds.put ("accountftpdata", prf);
		listCmds.put ("accountftpcomm", prf);
		listCmds.put ("accountftpsumm", prf);
		listCmds.put ("accountftpcommands", prf);
		listCmds.put ("accountftpoptions", prf);
		listCmds.put ("accountftpfirewalls", prf);
		listCmds.put ("saveforcersdftp", prf);

		ProcessAcdState pas = new ProcessAcdState ();

		listCmds.put ("acdCommon", pas);
		listCmds.put ("acdRemotes", pas);
		listCmds.put ("acdRemoteDefinition", pas);
		listCmds.put ("as2block", pas);
		listCmds.put ("as2outbound", pas);
		listCmds.put ("as2transport", pas);
		listCmds.put ("as2mdn", pas);
		listCmds.put ("as2blocksummary", pas);
		listCmds.put ("saveForceAcd", pas);
		listCmds.put ("acdSummary", pas);

		ListFileState lfs = new ListFileState ();

		// One ListFileState serves these 13 top-level codes, and all of them are in linkCmd, so
		// checkState guards each one first.
		listCmds.put ("ACD", lfs);
		listCmds.put ("SPD", lfs);
		listCmds.put ("MCD", lfs);
		listCmds.put ("RSD", lfs);
		listCmds.put ("CPD", lfs);
		listCmds.put ("pwdC", lfs);
		listCmds.put ("pwdA", lfs);
		listCmds.put ("pwdP", lfs);
		listCmds.put ("pwdR", lfs);
		listCmds.put ("HTTPProxy", lfs);
		listCmds.put ("LDAP", lfs);
		listCmds.put ("LDAPG", lfs);
		listCmds.put ("LDAPA", lfs);

		listCmds.put ("chgPwd", new ChgPwdAdminState ());
		listCmds.put ("chgPwdUser", new ChgPwdUserState ());
		listCmds.put ("chgPwdForce", new ChgPwdUserState ());
		listCmds.put ("pwdU", new ChgPwdUserState ());

		listCmds.put ("rsdPolRpt", new RsdPolRptState ());

		RsdPolicyState rps = new RsdPolicyState ();

		listCmds.put ("rsdPolicy", rps);
		listCmds.put ("rsdPolicyData", rps);

		ProcessPolicyState pps = new ProcessPolicyState ();

		listCmds.put ("policy", pps);
		listCmds.put ("applyPolicy", pps);
		listCmds.put ("updateAccountFile", pps);
		listCmds.put ("associateResponse", pps);
		listCmds.put ("saveForcePolicy", pps);
		listCmds.put ("saveForceAPolicy", pps);
		listCmds.put ("saveForceBulkFile", pps);

		DBListState dls = new DBListState ();

		listCmds.put ("listrole", dls);
		listCmds.put ("listusers", dls);
		listCmds.put ("delete_role", dls);
		listCmds.put ("assignroleview", new AssignRoleState () );
		listCmds.put ("newRole", new ConfRoleState () );
		listCmds.put ("roleAccount", new ConfRoleState () );
		listCmds.put ("roleRole", new ConfRoleState () );
		listCmds.put ("roleSummary", new ConfRoleState () );

//RMT

		listCmds.put ("listBatch", new ListBatchState () );
		listCmds.put ("displayBatch", new DisplayBatchState () );
		listCmds.put ("detailBatch", new DetailBatchState () );
		listCmds.put ("updateStatus", new UpdateStatusState () );
		listCmds.put ("statusReply", new StatusReplyState () );

		MailboxAccessControlState macs = new MailboxAccessControlState ();
		
		listCmds.put ("accessControl", macs);
		listCmds.put ("accessControlDefinition", macs);
		listCmds.put ( "accessControlMain", macs );
			
		ProcessReportState prs = new ProcessReportState ();

		// The report codes RMT, AUTO and OFFLINE share one ProcessReportState and are also linkCmd
		// entries.
		listCmds.put ("RMT", prs);
		listCmds.put ("AUTO", prs);
		listCmds.put ("OFFLINE", prs);

//AS2

		ProcessAS2Contract pac = new ProcessAS2Contract ();

		listCmds.put ("as2contract_id", pac);
		listCmds.put ("as2contract_transport", pac);
		listCmds.put ("as2contract_inbound", pac);
		listCmds.put ("as2contract_outbound", pac);
		listCmds.put ("as2contract_mdn", pac);
		listCmds.put ("as2contract_list", pac);
		listCmds.put ("AS2Contract", pac);
		// AS2ContractLink is the only contract key in linkCmd, so only that entry point passes
		// through the unsaved-edit guard.
		listCmds.put ( "AS2ContractLink", pac);

//CMU

		ProcessCmuConnectState pccs = new ProcessCmuConnectState ();

		listCmds.put ( "runAuto", pccs );

		ProcessCmuSessionState pcss = new ProcessCmuSessionState ();

		listCmds.put ( "runSystem", pcss );
		listCmds.put( "runSession", pcss );

		ProcessSessionStatusState pcsss = new ProcessSessionStatusState ();

		listCmds.put( "system_status", pcsss );

//STATE MANAGE
		listCmds.put ("stateManage", new StateManageState ());

//AS2 Report

		AS2RptRqstState as2Rqst = new AS2RptRqstState ();

		listCmds.put ("AS2REPORT", as2Rqst);
		listCmds.put ("as2Report", as2Rqst);

		AS2RptReplyState as2Reply = new AS2RptReplyState ();

		listCmds.put ("as2RptReply", as2Reply);
		listCmds.put ("as2Detail", as2Reply);


		listCmds.put("confLdap", new ConfLdapState ());
		listCmds.put("confLdapGroup", new ConfLdapGroupState ());
		listCmds.put("confLdapAccepter", new ConfLdapAccepterState ());

		ProcessLdapAccess ldapa = new ProcessLdapAccess ();

		listCmds.put("ldapAccess", ldapa);
		listCmds.put("OP_SAVELDAPACCESSFORCE", ldapa);

		ProcessLdapGroupState ldapg = new ProcessLdapGroupState ();

		listCmds.put("ldapGroup", ldapg);
		listCmds.put("OP_SAVELDAPGROUPFORCE", ldapg);

		ProcessLdapAccepterState ldapaccepter = new ProcessLdapAccepterState ();

		listCmds.put("ldapAccepter", ldapaccepter);
		listCmds.put("saveLdapAccepterForce", ldapaccepter);

	}
}
