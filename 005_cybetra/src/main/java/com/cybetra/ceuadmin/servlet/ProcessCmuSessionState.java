package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CmuSessionReqRespBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class will process the Input Data for CMU System Screen
 * This class drives the processes on Setup Screen.
 */
public class ProcessCmuSessionState extends CommonState 
{
	/**
	 * String identifier for logging
	 */
	private static final String logMsg = "ProcessCmuSessionState";
	private static final String[] daemons = {"ALL","Auto Connect","ASYNC","BISYNC", "Business Process","EDIINT","FTP","HTTP","SSHFTP","MAILBOX"  };

	/**
	 * CmuSessionReqRespBean for CMU System
	 */
	CmuSessionReqRespBean csrr=null;

	/**
	 * Operation performed from Setup JSP
	 */
	String operation=null;


	/**
	 * Implemetation of doIt from Interface State
	 * @param req HttpServletRequest
	 * @param resp HttpServletResponse
	 * @return Next JSP page name
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) 
	{
		AdminLogger.log(logMsg+this,1);		
		try {

			session = req.getSession(true);
			operation = req.getParameter("operation");
			// The previous response bean is removed on every request, so an earlier result or
			// error is not shown again.
			session.removeAttribute("responsebean");
			page=null;
			doOps(req);
		}
		catch(Exception ex){
			// Any Exception or Throwable is logged and reported with error 500, and a page is always
			// returned, defaulting to cmuSession.jsp.
			AdminLogger.log(logMsg + " - doIt " + ex, 1);
			setErrorResponse("500");
			if(page == null) 
				page="cmuSession.jsp";
			return page;
		}
		catch(Throwable e){
			AdminLogger.log(logMsg + " - doIt " + e, 1);
			setErrorResponse("500");
			if(page == null) 
				page="cmuSession.jsp";
			return page;
		}
		if(page == null) 
			page="cmuSession.jsp";
		return page;
	}

	/**
	 * Clean the Bean for Report request,server response and list.
	 */
	private void cleanReportBeans()
	{
		AdminLogger.trace(logMsg+"cleanReportBeans or submit Before saveJSPData ");

		session.removeAttribute("systembean");
		session.removeAttribute("ceustatus");
		session.removeAttribute("sesslistbean");
		session.removeAttribute("responsebean");
	}


	/**
	 * Perform various operations on JSP, take decision based on Input Data
	 * @param req HttpServletRequest
	 */
	private void doOps(HttpServletRequest req)
	{
		page=null;
		String submit = req.getParameter("submit");
		String done = req.getParameter("done");
		String cancel = req.getParameter("cancel");
		String ok = req.getParameter("ok");
		String refresh = req.getParameter("refresh");
		String restart_session = req.getParameter("restart_session");

		AdminLogger.trace("submit: = "+submit);
		AdminLogger.trace("done: = "+done);
		AdminLogger.trace("ok: = "+ok);
		AdminLogger.trace("refresh: = "+refresh);
		AdminLogger.trace("doOps my session: = "+session.getId());

		
		csrr = (CmuSessionReqRespBean) session.getAttribute("systembean");
		CmuSessionReqRespBean childCsrr = (CmuSessionReqRespBean) session.getAttribute("ceustatus");
		// With no button posted, which is a plain reload, an existing systembean is kept and the
		// page is shown without any server call. Only when no bean exists are the beans cleared
		// and the list fetched.
		if((submit==null || submit.length()<=0) &&
			(ok==null || ok.length()<=0) &&
			(done==null || done.length()<=0) && 
			(refresh==null || refresh.length()<=0) &&
			(restart_session==null || restart_session.length()<=0) &&
			(cancel==null || cancel.length()<=0))
		{
			// Keep the existing bean on this jsp's refresh
			AdminLogger.trace(logMsg+" Removing attributes");
			if(csrr != null) {
				page="cmuSession.jsp";
				return;
			}
			cleanReportBeans();
		}

		// A new systembean also drops any ceustatus bean, so a status left over from before is not
		// paired with the new bean.
		if(csrr == null) {
			AdminLogger.trace(logMsg+" csrr is null");
			csrr = new CmuSessionReqRespBean();
			session.setAttribute("systembean",csrr);
			session.removeAttribute("ceustatus");
		}	

		// cancel, done and ok are tested before submit and refresh. cancel and done clear all
		// beans and reload the daemon list, while ok keeps the beans.
		if(cancel != null && cancel.length()>0) {			
			AdminLogger.trace(logMsg+"cancel before saveJSPData ");
			cleanReportBeans();
			doGetList(req, "all");
			page="cmuSession.jsp";		
			return;
		}

		if(done != null && done.length()>0) {			
			AdminLogger.trace(logMsg+" Done before saveJSPData ");
			cleanReportBeans();
			doGetList(req, "all");
			page="cmuSession.jsp";		
			return;
		}

		if(ok != null && ok.length()>0) {		
			AdminLogger.trace(logMsg+" OK or submit Before saveJSPData ");
			page="cmuSession.jsp";			
			doGetList(req, "all");
			return;
		}

		// Neither submit nor refresh sends a server request from this method. refresh only
		// re-renders with the current session beans, and submit also stores the form data in the
		// bean.
		if((submit != null && submit.length()>0) || (refresh != null && refresh.length()>0) ) {

			AdminLogger.trace(logMsg+" Refresh or submit Before saveJSPData ");
			if((submit != null && submit.length()>0) ) {
				// Check for hung child
				long now = new java.util.Date().getTime();
				long childNow=0;		            				
				CmuSessionReqRespBean child = (CmuSessionReqRespBean) session.getAttribute("ceustatus");
				if(child != null) {
					childNow = child.internalGetChildLastTime();

				}
				// The ceustatus bean is dropped when its last time is more than 5 seconds old, a
				// time is set (childNow > 0), and this bean was already submitted. For example,
				// now 20,000 ms and childNow 12,000 ms give secs 8, so the bean is removed.
				// Without a child bean, childNow stays 0 and nothing is removed.
				long secs = (now - childNow)/1000;


				if(secs>5 && childNow>0 && csrr.internalGetSubmitted()) {
					AdminLogger.trace(logMsg+"Removing Child's Management Bean ... ");
					session.removeAttribute("ceustatus"); 
				}

				saveJSPData(req);
				if(page  != null) {			
					return;
				}
			}
			page="cmuSession.jsp";
			AdminLogger.log(logMsg+" After saveJSPData ",1);
			AdminLogger.log(logMsg+" After doSubmit ",1);
			return;
		}
		
		
		AdminLogger.trace(logMsg+" Inside Else or submit Before saveJSPData ");
		// Initialize JSP 
		page="cmuSession.jsp";
		doGetList(req, "all");

	}

	/**
	 * Request for Get List of lv SessionNames and put in InternalBean
	 * @param req HttpServletRequest
	 */
	private void doGetList(HttpServletRequest req, String dirName)
	{
		String responseXML = doListRequest(dirName,operation,logMsg);

		Vector lv = handleResponseXML(responseXML,operation);

		// A null or empty list leaves any existing sesslistbean in place. Entries are copied in
		// their original order.
		if(lv != null && lv.size()>0){
			Vector lt = new Vector(lv.size());
			Enumeration enumeration = lv.elements();
			while (enumeration.hasMoreElements()) {
				String val = (String) enumeration.nextElement();
				// Skip duplicate ASYNCD entries
				if(val==null || val.length()<=0 || !val.equalsIgnoreCase("ASYNCD") || 
					!lt.contains(val)) {
					lt.add(val);
				}

			}
			ListBean listbean = new ListBean();
			listbean.setOpValue(operation);
			listbean.setVector(lt);
			if(session.getAttribute("sesslistbean") != null) {
				session.removeAttribute("sesslistbean");
			}

			session.setAttribute("sesslistbean",listbean);
		}

		return;
	}


	/**
	 * Set the Data from JSP to Bean
	 * @param req HttpServletRequest
	 */
	private void saveJSPData(HttpServletRequest req)
	{
		if(csrr == null) {
			AdminLogger.trace(logMsg+" csrr is null");
			csrr = new CmuSessionReqRespBean();
			session.setAttribute("systembean",csrr);
		}	

		csrr.setHdrOperation("runSession");
		// The hung-child check on later submits reads this flag.
		csrr.internalSetSubmitted(true);

		// Save the JSP field data
		String sel ="";
		String temp="";
		String[] values = null;		

		// The daemon name comes from "daemonName", falling back to "daemonNames".
		sel = req.getParameter("daemonName");

		if(sel == null || sel.length()<=0) {
			sel = req.getParameter("daemonNames");
		}

		csrr.setDaemonName(sel);

		sel = null;
		if(sel == null || sel.length()<=0) {
			values = req.getParameterValues("daemons");
			if(values != null) {
				// Checked "daemons" values are mapped to their keys and joined with commas, e.g.
				// {"FTP","Business Process"} gives "FTP,busprocess".
				for(int i=0; i<values.length;++i) {
					
					// Map display names to daemon keys
					if ( values[i].equalsIgnoreCase("Business Process")) {
						temp = "busprocess";
					} else if ( values[i].equalsIgnoreCase("Auto Connect")) {				
						temp = "auto";
					} else {
						temp=values[i];
					}
					if(i==0) 
						sel=temp;
					else	
						sel += ","+temp;
				}
			}
		}

		// With no daemons selected, the request covers "all".
		if(sel == null || sel.length()<=0)
			sel = "all";

		AdminLogger.trace("saveJSPData: Daemon = "+sel);
		AdminLogger.trace("saveJSPData: DaemonName = "+csrr.getDaemonName());
		csrr.setDaemon(sel);

	}

	/**
	 * Exchange Data with Remote, put the Response received in Bean
	 * @param req HttpServletRequest
	 */
	private void doSubmit(HttpServletRequest req)
	{

		doRequestReport(req);
	}

	/**
	 * Another Operation has been running - Error
	 * 
	 */
	private void processChildAlreadyStarted(HttpServletRequest req)
	{
		setErrorResponse("665",operation);
		page="cmuSession.jsp";
	}

	/**
	 * Check Daemon for Validity
	 */
	private boolean isValidDaemon(final String daemonType)
	{
		for(int i=0; i< daemons.length; ++i) {
			if(daemonType.equalsIgnoreCase(daemons[i]))
				return true;
		}
		return false;

	}
	/** 
	 * Request for data to Remote Server with xml request
	 * @param req HttpServletRequest.
	 */
	private boolean doRequestReport(HttpServletRequest req)
	{
		String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
		csrr.setHdrSessionID(adminSessionID);
		String requestXML = csrr.beanToXML();


		requestXML = "CmuSessionRequest"+requestXML;

		AdminLogger.trace("doRequestReport submit request "+requestXML);
		String responseXML = sendServerRequest(requestXML,operation);
		AdminLogger.trace("doRequestReport submit response "+responseXML);
		if(!checkValidXml(responseXML,operation))
			return false;

		// The error type from the reply is shown and no list is stored.
		if(responseXML.indexOf("</Response>")>0){	// Error path

			AdminLogger.trace("responseXML ... ");
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(),operation);

			return false;
		}


		// handle CollectionBean here

		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);

		// An empty collection returns false and leaves any earlier sessbean in the session.
		if(clb.getElement().getSize() <=0) {
			return false;
		}

		Enumeration enumeration = clb.elementContents(); 

		int i=0;

		Vector lv = new Vector();
		while(enumeration.hasMoreElements()){ 
			lv.add(enumeration.nextElement());
			++i;
		}

		// Setup ListBean and put in session (populate JSP table page)
		ListBean listBean = new ListBean();
		listBean.setTotalCount(clb.getTotalCount());

		if(lv != null)
			listBean.setVector(lv);

		listBean.setOpValue(operation);
		if(session.getAttribute("sessbean") != null) {
			session.removeAttribute("sessbean");
		}

		session.setAttribute("sessbean",listBean); 
		AdminLogger.log(logMsg+"Finished submit ",1);

		return true;
	}



}
