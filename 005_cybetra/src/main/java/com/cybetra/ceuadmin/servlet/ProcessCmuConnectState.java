package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CmuConnectRequest;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class will process the Input Data for CMU Connect Screen
 * This class drives the processes on CMU Connect Screen.
 */
public class ProcessCmuConnectState extends CommonState 
{
	private static final String logMsg = "ProcessCmuConnectState";

	/**
	* CmuConnectRequest for CMU Connect
	*/
	CmuConnectRequest ccr=null;

	/**
	* Operation performed from JSP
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
			doOps(req);
		}
		catch(Exception ex){
			// Any Exception or Throwable from doOps is logged and reported with error 500; the
			// error page is chosen when no page was.
			AdminLogger.log(logMsg + " - doIt " + ex, 1);
			if(page == null) {
				setErrorResponse ("500","runAuto");
			} else setErrorResponse("500");
			return page;
		}catch(Throwable e){
			AdminLogger.log(logMsg + " - doIt " + e, 1);
			if(page == null) {
				setErrorResponse ("500","runAuto");
			} else setErrorResponse("500");
			return page;
		}
		if(page == null) {
			setErrorResponse ("500","runAuto");
		}
		return page;
	}

	/**
	* Clean the Bean for Report request,server response and list.
	*/
	private void cleanReportBeans()
	{
		session.removeAttribute("reqbean");
		session.removeAttribute("listbean");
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
		String ok = req.getParameter("ok");
		// When none of submit, ok or done is posted, which is a first entry to the screen, the
		// stored request, list and response beans are dropped so the page starts fresh. An empty
		// parameter counts the same as a missing one.
		if((submit==null || submit.length()<=0) &&
			(ok==null || ok.length()<=0) && 
			(done==null || done.length()<=0)) 
		{
			cleanReportBeans();
		}
		// This bean is used to send connect request to Business Server.
		ccr = (CmuConnectRequest) session.getAttribute("reqbean");		
		// The request bean is created once and then reused from the session, so values from an
		// earlier submit stay until the beans are cleaned.
		if(ccr == null) {
			ccr = new CmuConnectRequest();					
			session.setAttribute("reqbean",ccr);
		}		

		// Buttons are tested in the order done, ok, submit. If several are posted, the first match
		// wins.
		if(done != null && done.length()>0) {			
			cleanReportBeans();
			page="cmuConnect.jsp";		
			return;
		}

		if(ok != null && ok.length()>0) {		
			page="cmuConnect.jsp";			
			return;
		}

		if(submit != null && submit.length()>0) {
			AdminLogger.log(logMsg+" Before saveJSPData ",1);
			saveJSPData(req);
			// saveJSPData sets page only when a check fails. A non-null page here means the error
			// response is already set, and the request is not sent.
			if(page  != null) {			
				return;
			}
			page="cmuConnect.jsp";
			AdminLogger.log(logMsg+" After saveJSPData ",1);
			doSubmit(req);
			AdminLogger.log(logMsg+" After doSubmit ",1);
			return;
		}

		// Initialize JSP Page
		page="cmuConnect.jsp";			
		doGetList(req, "acd");
	}

	/**
	* Request for Get List of lv ConnectNames and put in InternalBean
	* @param req HttpServletRequest
	*/
	private void doGetList(HttpServletRequest req, String dirName)
	{
		String responseXML = doListRequest(dirName,operation,logMsg);
		Vector lv = handleResponseXML(responseXML,operation);
		if(lv != null) {
			ListBean listbean = new ListBean();
			listbean.setOpValue(operation);
			listbean.setVector(lv);
			if(session.getAttribute("listbean") != null) {
				session.removeAttribute("listbean");
			}

			session.setAttribute("listbean",listbean);
		}
		return;
	}


	/**
	* Set the Data from JSP to Bean
	* @param req HttpServletRequest
	*/
	private void saveJSPData(HttpServletRequest req)
	{


		ccr.setHdrOperation("runAuto");
		// Save the JSP field data
		String scheduleName=null;

		scheduleName = req.getParameter("scheduleName");
		// A single scheduleName takes priority. Otherwise the checked "schedule" values are joined
		// with commas, e.g. {"A","B","C"} gives "A,B,C". With neither, the list stays null and
		// validateRequiredFields reports 513.
		if(scheduleName == null || scheduleName.length()<=0) {
			String[] schedules = req.getParameterValues("schedule");
			if(schedules != null && schedules.length>0) {
				scheduleName = "";
				for(int i=0; i<schedules.length;++i) {
					if(scheduleName.length()>0)
						scheduleName+= ",";
					scheduleName += schedules[i];
				}
			}
		}	
		// Pass the list of schedules to run
		ccr.setAutoConnectList(scheduleName);	
		ccr.setMailboxID(req.getParameter("mailboxID"));
		ccr.setBatchNum(req.getParameter("batchNumber"));
		ccr.setBatchID(req.getParameter("batchID"));

		ccr.setCompress(req.getParameter("compress"));
		ccr.setConversion(req.getParameter("conversion"));

		ccr.setMode(req.getParameter("mode"));
		ccr.setFirstBatchOnly(req.getParameter("firstBatchOnly"));

		ccr.setTrailingBlanks(req.getParameter("blanks"));
		ccr.setBatchSeparation(req.getParameter("separation"));

		ccr.setRetryAttempts(req.getParameter("retry"));
		ccr.setDelayWaitTime(req.getParameter("waitTime"));


		ccr.setBlock(req.getParameter("block"));

		// Allowed ranges are retry 0..99, wait time 0..120 and block 0..4096. The first failing
		// check sets its error and returns, so the later checks and the required-field check are
		// skipped.
		int num = getIntValue(ccr.getRetryAttempts());
		if(num<0 || num>99 ) {
			setErrorResponse("567",operation);
			page="cmuConnect.jsp";
			return ;
		}		
		num = getIntValue(ccr.getDelayWaitTime());
		if(num<0 || num>120) {
			setErrorResponse("543",operation);
			page="cmuConnect.jsp";
			return ;
		}		

		num = getIntValue(ccr.getBlock());
		if(num<0 || num>4096) {
			setErrorResponse("575",operation);
			page="cmuConnect.jsp";
			return ;
		}

		validateRequiredFields();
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
	* Request for data to Remote Server with xml request
	* @param req HttpServletRequest.
	*/
	private boolean doRequestReport(HttpServletRequest req)
	{
	
		String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
		ccr.setHdrSessionID(adminSessionID);
		String requestXML = ccr.beanToXML();


		// The request type name is prefixed to the bean's XML before it is sent.
		requestXML = "CmuReportRequest"+requestXML;

		AdminLogger.log(logMsg+" submit request "+requestXML,1);
		String responseXML = sendServerRequest(requestXML,operation);
		AdminLogger.log(logMsg+"submit response "+responseXML,1);
		if(!checkValidXml(responseXML,operation))
			return false;

		AdminLogger.log(logMsg+"Parsing Response XML ",1);

		// A reply containing "</Response>" is handled as an error reply and the method returns
		// false. A response type of "000" there is reported as 579 instead of itself.
		if(responseXML.indexOf("</Response>")>0){
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			if(newbean.getResponseType().equals("000")) {
				setErrorResponse("579",operation);
			} else setErrorResponse(newbean.getResponseType(),operation);
			return false ;
		}

		AdminLogger.log(logMsg+"Finished submit ",1);		
		return true;
	}


	/*
	* Validate the required fields
	* 
	*/
	private void validateRequiredFields()
	{
		ccr.internalSetReqFieldFlag(false);
		if(ccr.getAutoConnectList() == null || ccr.getAutoConnectList().length()<=0) {
			ccr.internalSetReqFieldFlag(true);
		}

		if(ccr.internalGetReqFieldFlag()) {
			setErrorResponse("513",operation);
			page="cmuConnect.jsp";
		}
	}

}
