/*
 * Handles session-status requests. A "done" request tears down the stored status bean; a
 * "system_status" request builds or reuses the status request bean, sends it to the server and
 * keeps it in the HTTP session under "ceustatus". doIt dispatches to processDone or
 * doSystemStatus. doSystemStatus prepares the bean held in the csrr field and may copy daemon
 * settings from the parent bean under "systembean"; it then calls doRequestReport, which
 * serializes the bean, sends it and stores the parsed list under "sessbean". The csrr and
 * operation fields are reassigned on each doIt call, and doRequestReport relies on doSystemStatus
 * having set csrr first.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CmuSessionReqRespBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.connections.CommunicationHandler;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessSessionStatusState extends CommonState {

	private static final String logMsg = "ProcessSessionStatusState";
	
	/**
	 * Request bean for the current call, either loaded from "ceustatus" or newly created;
	 * doRequestReport dereferences it without a null check.
	 */
	CmuSessionReqRespBean csrr = null;
	/**
	 * Value of the "operation" request parameter; it is used to choose the page and is passed
	 * along with server sends and error reports.
	 */
	String operation = null;
	
	public ProcessSessionStatusState() {	
		super();
	}

	/**
	 * Returns the JSP to forward to. All three exit blocks share the same tail: when operation is
	 * "system_status" the page is forced to cmuSessionDisplay.jsp. Otherwise the page keeps
	 * whatever processDone set, and a null page records a 500 error and null is returned.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

		AdminLogger.log(logMsg + this, 1);
		
		AdminLogger.trace("entered ProcessSessionStatusState ... ");		
		try {
			session = req.getSession(true);
			AdminLogger.trace("After getting session ... " + session.getId());
			operation = req.getParameter("operation");
			// Clears the page left on this instance by a previous call, so that only this
			// request's handlers decide where to forward.
			page = null;

			String done = req.getParameter("done");

			// Drops any stale response bean so the display shows only errors raised by this
			// request.
			session.removeAttribute("responsebean");
			// A non-empty "done" parameter takes precedence over the operation.
			if ( done != null && done.length() > 0 ) {
				processDone(req);
			}
			else if ( operation.equalsIgnoreCase("system_status")) {
				doSystemStatus(req);
			}

		} catch ( java.lang.Exception ex ) {
			AdminLogger.trace(logMsg + " exception: " + ex);
			// In the exception path the 500 error is recorded before the page is chosen, so the
			// display page still shows the error.
			setErrorResponse("500", "system_status");
			AdminLogger.trace("entered finally of ProcessSessionStatusState ... ");	
			if ( operation.equalsIgnoreCase("system_status")) {
				page = "cmuSessionDisplay.jsp";
			}
			if (page == null ) {
				setErrorResponse("500", "system_status");
			}
			return page;
 		} catch ( java.lang.Throwable e ) {
			AdminLogger.trace("entered finally of ProcessSessionStatusState ... ");	
			if ( operation.equalsIgnoreCase("system_status")) {
				page = "cmuSessionDisplay.jsp";
			}
			if (page == null ) {
				setErrorResponse("500", "system_status");
			}
			return page;
		}

		AdminLogger.trace("entered finally of ProcessSessionStatusState ... ");	
		if ( operation.equalsIgnoreCase("system_status")) {
			page = "cmuSessionDisplay.jsp";
		}
		if (page == null ) {
			setErrorResponse("500", "system_status");
		}
		return page;
	}

	/**
	 * Returns true only when the reply parses as a collection and is stored as "sessbean". On an
	 * invalid reply or a "</Response>" reply it returns false, and if first-status is off it sets
	 * recursive on the bean.
	 */
	private boolean doRequestReport(HttpServletRequest req) {
		ResponseBean newbean;
	
		String adminSessionID = (String) session.getAttribute("ADMINSESSIONID");
		// Stamps the admin session ID from "ADMINSESSIONID" into the request header before
		// serialization.
		csrr.setHdrSessionID(adminSessionID);

		String requestXML = this.csrr.beanToXML();
		requestXML = "CmuSessionRequest" + requestXML;
		AdminLogger.trace("doRequestReport submit request " + requestXML);
		String responseXML = sendServerRequest(requestXML, operation);
		AdminLogger.trace("doRequestReport submit response " + responseXML);

		if (!checkValidXml(responseXML, operation)) {
			AdminLogger.trace("This is not a valid xml ");
			
			if ( operation.equalsIgnoreCase("system_status")) {
				page = "cmuSessionDisplay.jsp";
				if (!this.csrr.internalGetFirstStatus()) {
					AdminLogger.trace("internalGetFirstStatus is false");
					this.csrr.internalSetRecursive(true);
				}
			}
			return false;
		}			 

		// A reply that contains "</Response>" after its first character is parsed as a
		// ResponseBean, and its response type becomes the recorded error code instead of a list.
		if (responseXML.indexOf("</Response>") > 0) {
			AdminLogger.trace("responseXML ... ");

			newbean = new com.cybetra.ceuadmin.beans.ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), operation);
			
			if ( operation.equalsIgnoreCase("system_status")) {
				page = "cmuSessionDisplay.jsp";
				if (!this.csrr.internalGetFirstStatus()) {
					AdminLogger.trace("internalGetFirstStatus is false");
					this.csrr.internalSetRecursive(true);
				}
			}
			return false;
		}

		// Any other reply is read as a collection, and its elements are copied in order into the
		// vector shown by the display page.
		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		Enumeration e = clb.elementContents();
		int i = 0;
		Vector lv = new Vector();
		while (e.hasMoreElements()) {
			lv.add(e.nextElement());
			i++;
		}
		ListBean listBean = new ListBean();
		listBean.setTotalCount(clb.getTotalCount());
		if (lv != null)
			listBean.setVector(lv);
		listBean.setOpValue(operation);
		// Replaces the previous list so the display sees only this report's rows and total count.
		if ( session.getAttribute("sessbean") != null) {
			session.removeAttribute("sessbean");
		}
		session.setAttribute("sessbean",listBean);
		AdminLogger.log("ProcessSessionStatusStateFinished submit ", 1);
			
		return true;
	}


	/**
	 * Ends the child status view: it turns recursion off on the stored bean, and if a parent bean
	 * exists it clears its submitted flag, marks its child closed and writes it back. The
	 * "ceustatus" bean is then removed.
	 */
	private void processDone(HttpServletRequest req) {
		this.csrr = (CmuSessionReqRespBean) session.getAttribute("ceustatus");
		CmuSessionReqRespBean parent = (CmuSessionReqRespBean) session.getAttribute("systembean");

		AdminLogger.trace("We are getting ready to shutdown = ");
		if (this.csrr != null) {
			AdminLogger.trace("Setting internalSetRecursive to false = ");
			this.csrr.internalSetRecursive(false);
		}
		if ( parent != null ) {
			AdminLogger.trace("Setting parent submitted flag to false");
			parent.internalSetSubmitted(false);
			parent.internalSetChildClosed(true);
			session.setAttribute("systembean", parent);
		}

		AdminLogger.trace("Remving CEUSTATUS ");
		session.removeAttribute("ceustatus");

		page = "cmuSessionDisplay.jsp";
	}
	
	/**
	 * Chooses the recursive flag, applies the first-status shortcut, and sends the report only
	 * when a CommunicationHandler is in the session. The resulting bean is always stored back
	 * under "ceustatus".
	 */
	private void doSystemStatus(HttpServletRequest req) {
		int refresh_status = 0;
		boolean recursive  = true;
		boolean first_status = false;

		AdminLogger.trace("doSystemStatus my session: = " + session.getId());
		this.csrr = (CmuSessionReqRespBean) session.getAttribute("ceustatus");
		CmuSessionReqRespBean tempCSRR = (CmuSessionReqRespBean) session
				.getAttribute("systembean");

		// Boolean parsing yields true only for "true" in any case; any other value leaves
		// first_status false.
		if (req.getParameter("first_status") != null )
			first_status = new Boolean(req.getParameter("first_status")).booleanValue();

		if (first_status && this.csrr != null ) {

			// Check to see if this session has done the request			
			long now = (new Date()).getTime();
			long childNow = this.csrr.internalGetChildLastTime();
			// Seconds since the last child request. For example, if 3,200 ms have passed, secs is
			// 3; below 5, with a submitted parent, no new request is sent.
			long secs = (now - childNow) / 1000;
			
			if (tempCSRR != null) {
				this.csrr.setDaemon(tempCSRR.getDaemon());
				this.csrr.setDaemonName(tempCSRR.getDaemonName());
			}
			
			if ( secs < 5 && tempCSRR != null && tempCSRR.internalGetSubmitted()) {
				AdminLogger.trace("False state first_status : = " + session.getId());
				page = "cmuSessionDisplay.jsp";
				return;
			}
			if (tempCSRR != null) {
				this.csrr.setDaemon(tempCSRR.getDaemon());
				this.csrr.setDaemonName(tempCSRR.getDaemonName());
			}
			
		}
		// A missing, non-numeric, zero or negative refresh_status falls back to REFRESH_DEFAULT;
		// for example "0" or "abc" both give the default.
		try {
			refresh_status = (Integer.parseInt(req
					.getParameter("refresh_status")));
			if ( refresh_status <= 0) {
				refresh_status = REFRESH_DEFAULT;
			}
		} catch (Exception e) {
			refresh_status = REFRESH_DEFAULT;
		}

		// get data from the bean to set up parameters for report
		if (!first_status ) {
			if ( this.csrr != null)
				recursive = true;
			else {
				this.csrr = new CmuSessionReqRespBean();
				recursive = false;
			}
		}
		else {
			// On first status with no stored bean, a new bean queries daemon "all"; recursive
			// stays at its initial true.
			if (this.csrr == null) {
			this.csrr = new CmuSessionReqRespBean();
			this.csrr.setDaemon("all");
			}
		}
		
		AdminLogger.trace("recursive  = " + recursive);
		AdminLogger.trace("firstStatus  = " + first_status);
		AdminLogger.trace("refreshStatus  = " + refresh_status);


		CommunicationHandler ch = (CommunicationHandler) session
				.getAttribute("COMMHANDLER");
		if (ch != null) {
			if ( this.csrr != null ) {
				// While the parent is marked submitted, the child takes the parent's daemon
				// selection and is flagged as synched with it.
				if ( tempCSRR != null && tempCSRR.internalGetSubmitted()) {
					this.csrr.setDaemon(tempCSRR.getDaemon());
					this.csrr.setDaemonName(tempCSRR.getDaemonName());
					this.csrr.internalSetSynchedParent(true);
					
					AdminLogger.trace("tempCSRR is not null ");		
					AdminLogger.trace("tempCSRR: Daemon = " + this.csrr.getDaemon());
					AdminLogger.trace("tempCSRR: DaemonName = " + this.csrr.getDaemonName());
				}				
								
	 			AdminLogger.trace("csrr is not null ");		
				this.csrr.internalSetRecursive(recursive);
				this.csrr.internalSetFirstStatus(first_status);
				this.csrr.internalSetRefreshStatus(refresh_status);
				
				AdminLogger.trace("saveJSPData: Daemon = " + this.csrr.getDaemon());
				AdminLogger.trace("saveJSPData: DaemonName = " + this.csrr.getDaemonName());
				doRequestReport(req);
				// The child time is stamped whether or not the report succeeded; the 5-second
				// check above compares against it.
				this.csrr.internalSetChildLastTime((new Date()).getTime());
			}
		} else {
			this.csrr.internalSetRecursive(false);
		}

		if (session.getAttribute("ceustatus") != null)
			session.removeAttribute("ceustatus");
		session.setAttribute("ceustatus", this.csrr);
		page = "cmuSessionDisplay.jsp";
	}
}
