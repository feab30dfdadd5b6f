package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ReportRequest;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessReportState extends CommonState {
	private static final String logMsg = "ProcessReportState";

	DisplayBatchBean dbb = null;
	ReportRequest rpr = null;
	String operation = null;
	
	
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {
		try {
			
			session = req.getSession(true);
		
			// get operation to be performed for page
			operation = req.getParameter("operation");

			// do ops sets page
			doOps(req);
		}
		catch(Exception ex) {
			AdminLogger.log(logMsg + " - error: " + ex, 1);
			setErrorResponse("500", "ProcessReportState");
			return "error_page.jsp";
		}
		catch(Throwable e) {
			if (page == null) {
				setErrorResponse("500", "ProcessReportState");
				return "error_page.jsp";
			}
			else
				return page;
		}

		if (page == null) {
			setErrorResponse("500", "ProcessReportState");
			return "error_page.jsp";
		} else
			return page;
	}

	private void cleanReportBeans() {
		session.removeAttribute("reqbean");
		session.removeAttribute("displaybatchbean");
		session.removeAttribute("responsebean");
	}
	
	private void doOps(HttpServletRequest req) {

		page = null;

		// need to find out which button was hit
		String submit = req.getParameter("submit");
		String next = req.getParameter("next");
		String prev = req.getParameter("prev");
		String done = req.getParameter("done");
		String ok = req.getParameter("ok");
		String savebrowse = req.getParameter("savebrowse");
		String logbrowse = req.getParameter("logbrowse");
		String dir = req.getParameter("dir");
		String select = req.getParameter("select");
		String back = req.getParameter("back");

		// --- Browse to choose file name option has been chosen ---
		if (dir != null && dir.length() > 0) {

			DirBean bean = (DirBean) session.getAttribute("dirbean");
			String op = bean.getOp();

			AdminLogger.trace("op=" + op);

			AdminLogger.trace("dir=" + dir);

			AdminLogger.trace("before doMoreBrowse");
			doMoreBrowse(dir, op);
			AdminLogger.trace("After doMoreBrowse");

			return;
		}

		// ----Selection of file from browse dir----
		if (select != null && select.length() > 0) {
			rpr = (ReportRequest) session.getAttribute("reqbean");
			if (rpr == null) {
				rpr = new ReportRequest();
				session.setAttribute("reqbean", rpr);
			}
			doSelect(req);
			return;
		}

		// --- Back to Report page chosen ---
		if (back != null && back.length() > 0) {
			doSetupSelectionPage(req);
			return;
		}

		// --- Else, assume all other ops ---
		if ((submit == null || submit.length() <= 0)
				&& (next == null || next.length() <= 0)
				&& (prev == null || prev.length() <= 0)
				&& (ok == null || ok.length() <= 0)
				&& (done == null || done.length() <= 0)
				&& (savebrowse == null || savebrowse.length() <= 0)
				&& (logbrowse == null || logbrowse.length() <= 0)
				&& (dir == null || dir.length() <= 0)
				&& (select == null || select.length() <= 0)) {
			// no button pressed: drop the report beans from the session
			cleanReportBeans();
		}

		dbb = (DisplayBatchBean) session.getAttribute("displaybatchbean");

		rpr = (ReportRequest) session.getAttribute("reqbean");
		if (rpr == null) {
			rpr = new ReportRequest();
			session.setAttribute("reqbean", rpr);
		}

		// ----see which type of button was pressed----
		
		if (done != null && done.length() > 0) { // --- Done button is selected

			doSetupSelectionPage(req);

			cleanReportBeans();

		} else if (logbrowse != null && logbrowse.length() > 0) { 

			saveJSPData(req); 
			browseFiles(req, "logbrowse");
			return;

		} else if (savebrowse != null && savebrowse.length() > 0) { 

			saveJSPData(req);
			browseFiles(req, "savebrowse");
			return;

		} else if (ok != null && ok.length() > 0) { 

			if (operation.equals("RMT"))
				page = "remoteConnectReport.jsp";
			else if (operation.equals("OFFLINE"))
				page = "offlineUtilityLogReport.jsp";
			else
				page = "autoConnectReport.jsp";
			
			return;
		} else if (submit != null && submit.length() > 0) { 
			
			// remove data in this session.
			session.removeAttribute("displaybatchbean");
			dbb = new DisplayBatchBean();
			session.setAttribute("displaybatchbean", dbb);
			rpr = new ReportRequest();
			session.setAttribute("reqbean", rpr);

			AdminLogger.trace("Before saveJsp ");
			saveJSPData(req); 
			AdminLogger.trace("After saveJsp ");

			AdminLogger.trace("After saveJsp -- page" + page);
			if (page != null)
				return;
			
			doSubmit(req);

		} else if (prev != null && prev.length() > 0) { 

			doPrev(req);
		} else if (next != null && next.length() > 0) { 

			doNext(req);
		} else {
			// ====start out first time ====
			doSetupSelectionPage(req);

		}

	}

	private void doSetupSelectionPage(HttpServletRequest req) {
		if (operation.equalsIgnoreCase("OFFLINE")) {
			page = "offlineUtilityLogReport.jsp";
		} else if (operation.equalsIgnoreCase("RMT")) {
			page = "remoteConnectReport.jsp";
			// get the remote list
			doGetList(req, "rsd");
		}
		else {
			page = "autoConnectReport.jsp";
			// get the schedule list
			doGetList(req, "acd");
		}
	}

	private void doGetList(HttpServletRequest req, String dirName) {

		String responseXML = doListRequest(dirName, operation, logMsg);

		Vector lv = handleResponseXML(responseXML, operation);

		if (lv != null) {
			ListBean listbean = new ListBean();
			listbean.setOpValue(operation);
			listbean.setVector(lv);
			if (session.getAttribute("listbean") != null)
				session.removeAttribute("listbean");

			session.setAttribute("listbean", listbean);
		}
	}

	private void setNextPage(String op) {
		AdminLogger.log(logMsg + " - report op: " + op, 1);

		// pick the result page for the operation and report type
		if (operation.equalsIgnoreCase("RMT")) {

			if (op != null && op.equalsIgnoreCase("rcd"))
				page = "remoteConnectDetail.jsp";
			else if (op != null && op.equalsIgnoreCase("rcs"))
				page = "remoteConnectSummary.jsp";
			else
				page = "remoteConnectDetail.jsp";

		} else if (operation.equalsIgnoreCase("OFFLINE")) {

			page = "offlineUtilityDetail.jsp";

		} else if (operation.equalsIgnoreCase("AUTO")) {

			if (op != null && op.equalsIgnoreCase("acd"))
				page = "autoConnectDetail.jsp";
			else if (op != null && op.equalsIgnoreCase("acs"))
				page = "autoConnectSummary.jsp";
			else if (op != null && op.equalsIgnoreCase("acq"))
				page = "autoConnectQueued.jsp";
			else
				page = "autoConnectDetail.jsp";
		}
		AdminLogger.log(logMsg + " - current page: " + page, 1);
	}

	// --------------------------------------------------------
	// do submit processing
	// --------------------------------------------------------
	private void doSubmit(HttpServletRequest req) {

		// this sets up the page to go to after request is done
		setNextPage(rpr.getHdrOperation());

		// get the requested report records from Server
		if (doRequestReport(req)) {
			// setup display beans for return of list
			dbb.setFirst(1);
			dbb.setLast(dbb.getVector().size());
			dbb.setCurrent(1);
			dbb.setPrev(0);
			if (dbb.getLast() <= dbb.getDisplayNum())
				dbb.setNext(0);
			else
				dbb.setNext(dbb.getCurrent() + dbb.getDisplayNum());
		}
	}

	// --------------------------------------------------------
	// do the Request Report Summary and detail request
	// --------------------------------------------------------
	private boolean doRequestReport(HttpServletRequest req) {

		String adminSessionID = (String) session.getAttribute("ADMINSESSIONID");

		rpr.setHdrSessionID(adminSessionID);

		// format request
		String requestXML = rpr.beanToXML();

		requestXML = "CmuReportRequest" + requestXML;

		// send the request to cmu server
		String responseXML = sendServerRequest(requestXML, operation);

		// This routine will check for an empty xml string, if found it will set
		// error response.
		if (checkValidXml(responseXML, operation) == false)
			return false;

		// Determine if this is an unmarshaled Response, or a valid Request
		// Response. Response XML is only returned for errors.
		if (responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();

			// unmarshal error response
			newbean.XMLToBean(responseXML);

			// set the error response
			setErrorResponse(newbean.getResponseType(), operation);

			return false;
		}

		// extract beans from xml
		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);

		// nothing returned
		if (clb.getElement().getSize() <= 0)
			return false;

		// append the returned elements to the display list
		Enumeration enumeration = clb.elementContents();
		Vector v = dbb.getVector();

		int i = 0;
		while (enumeration.hasMoreElements()) {
			v.add(enumeration.nextElement());
			i++;
		}

		// refresh the session vars
		dbb.setHdrSessionID(clb.getHdrSessionID());
		dbb.setHdrFileName(clb.getHdrFileName());
		dbb.setMoreData(clb.getMoreData());
		dbb.setStartRecord(clb.getStartRecord());
		dbb.setTotalCount(clb.getTotalCount());
		dbb.setHdrOperation(clb.getHdrOperation());

		return true;
	}

	// --------------------------------------------------------
	// do previous in list
	// --------------------------------------------------------
	private void doPrev(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - doPrev ", 1);

		// use the start from the jsp request if it was used there instead
		int cur = getIntValue(req, "start");
		if (cur == 0)
			cur = dbb.getCurrent();
		else
			dbb.setCurrent(cur);

		// calculate the items to display on this page
		int num = dbb.getDisplayNum();
		int start = cur - num;
		if (start <= 0)
			start = 1;

		dbb.setCurrent(start);

		// setup prev next
		dbb.setPrev(start - num); // may be zero or less
		dbb.setNext(cur);

		setNextPage(dbb.getHdrOperation());
	}

	// --------------------------------------------------------
	// do next in list
	// --------------------------------------------------------
	private void doNext(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - doNext ", 1);
		// use the start from the jsp request if it was used there instead
		int cur = getIntValue(req, "start");
		if (cur == 0)
			cur = dbb.getCurrent();
		else
			dbb.setCurrent(cur);

		// calculate the items to display on this page
		int num = dbb.getDisplayNum();
		int start = cur + num;
		if (start <= 0)
			start = 1;

		dbb.setCurrent(start);

		// setup prev next
		dbb.setPrev(cur);
		dbb.setNext(start + num);

		if (dbb.getNext() > dbb.getLast()) {
			if (dbb.getMoreData() != null) {
				rpr.setHdrFileName(dbb.getHdrFileName());
				getMoreBatch(req);
				dbb.setLast(dbb.getVector().size());
				AdminLogger.trace("after getMore:" + " cur=" + dbb.getCurrent()
						+ " next=" + dbb.getNext() + " last=" + dbb.getLast());
			} else {
				dbb.setNext(0);
			}
		}

		setNextPage(dbb.getHdrOperation());
	}

	// --------------------------------------------------------
	// ReDo the Request to Server to get more report records
	// --------------------------------------------------------
	private void getMoreBatch(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - getMoreBatch ", 1);

		// increase starting rcd mun by 1 in request object
		String numStr = new String();

		// add 1 to last record that was displayed
		numStr = String.valueOf(dbb.getLast() + 1);

		AdminLogger.trace("numStr=" + numStr);

		rpr.setStartRecord(numStr);
		rpr.setTotalCount(dbb.getTotalCount());

		// redo the request
		doRequestReport(req);
	}

	private void doSelect(HttpServletRequest req) {

		String fileName = selectFile(req);

		if (fileName != null && fileName.length() > 0) {
			DirBean bean = (DirBean) session.getAttribute("dirbean");
			
			 if(bean.getType().equalsIgnoreCase("logFile")) 
				rpr.setLogFileName(fileName);
			 else if(bean.getType().equalsIgnoreCase("saveFile")) 
				rpr.setHdrFileName(fileName);

			 doSetupSelectionPage(req);
			 
		} 
	}
	
	private void browseFiles(HttpServletRequest req, String sel) {
		String dir = null;
		String type = null;
		String op = null;
		
		AdminLogger.trace("Inside browseSpdDir before session set");
		
		if(session != null)
			session.removeAttribute("dirbean");
		
		AdminLogger.trace("Inside browseSpdDir");
		AdminLogger.trace("sel=" + sel);

		if (sel.equalsIgnoreCase("logbrowse")) {

			type = "logFile";

			// directory
			dir = req.getParameter("logFileName");

			op = operation;

		} else if (sel.equalsIgnoreCase("savebrowse")) { 

			type = "saveFile";
			op = operation;

			// directory
			dir = req.getParameter("saveFileName");
		}

		if (dir == null || dir.length() <= 0)
			dir = AdminServlet.cmuHome;

		if (dir == null || dir.length() <= 0)
			dir = "/";

		// strip off separator and filename, if any
		if (dir != null && dir.length() > 1) {

			int index = dir.lastIndexOf("/");

			if (index > 0)
				dir = dir.substring(0, index);

		}

		AdminLogger.trace("dir:" + dir);
		AdminLogger.trace("op:" + op);
		AdminLogger.trace("type:" + type);

		AdminLogger.trace("About to browseFiles page:" + page);
		
		String contx = null;
		if(type.equalsIgnoreCase("logFile"))
			contx = " archive log file";
		else
			contx = " save file";
		
		if (operation.equalsIgnoreCase("RMT"))
			setStatus("View Reports -> Remote->" + " Browse" + contx);
		else if (operation.equalsIgnoreCase("AUTO"))
			setStatus("Generate Schedule Report->" + " Browse" + contx);
		else if (operation.equalsIgnoreCase("OFFLINE"))
			setStatus("Generate Server Report->" + " Browse" + contx);
		
		
		doBrowse(dir, type, op);
		
		AdminLogger.trace("After browsing spddir page: " + page);

	}

	// save these items from the display page in beans
	private void saveJSPData(HttpServletRequest req) {
		String sop = null;

		// report type
		sop = req.getParameter("reportType");
		rpr.internalSetReportType(sop, operation);

		if (sop != null && sop.equalsIgnoreCase("Summary")) {
			if (operation.equalsIgnoreCase("RMT"))
				sop = "rcs";
			else
				sop = "acs";
		} else if (sop != null && sop.equalsIgnoreCase("Detail")) {
			if (operation.equalsIgnoreCase("RMT"))
				sop = "rcd";
			else
				sop = "acd";
		} else if (sop != null && sop.equalsIgnoreCase("Queued")) {
				sop = "acq";		
		}

		if (operation.equalsIgnoreCase("OFFLINE"))
			sop = "off";

		rpr.setHdrOperation(sop);

		// from / to times
		rpr.internalSetFromYear(req.getParameter("fromYear"));
		rpr.internalSetFromMonth(req.getParameter("fromMonth"));
		rpr.internalSetFromDay(req.getParameter("fromDay"));
		rpr.internalSetFromHour(req.getParameter("fromHour"));
		rpr.internalSetFromMinute(req.getParameter("fromMinute"));
		rpr.internalSetToYear(req.getParameter("toYear"));
		rpr.internalSetToMonth(req.getParameter("toMonth"));
		rpr.internalSetToDay(req.getParameter("toDay"));
		rpr.internalSetToHour(req.getParameter("toHour"));
		rpr.internalSetToMinute(req.getParameter("toMinute"));

		// log file name
		rpr.setLogFileName(req.getParameter("logFileName"));

		// save file name
		rpr.setHdrFileName(req.getParameter("saveFileName")); 

		rpr.internalSetStatus(req.getParameter("status"));
		rpr.internalSetPeriods(req.getParameter("batches"));

		// account name, if any - may come from either
		if (operation.equalsIgnoreCase("RMT")) {
			String accountName = null;
			accountName = req.getParameter("accountName");
			if (accountName == null || accountName.length() <= 0)
				accountName = req.getParameter("remotelist");
			
			// account list
			rpr.setAccountList(accountName);
		}

		// schedule name, if any; may come from either
		if (operation.equalsIgnoreCase("AUTO")) {
			// schedule
			String scheduleName = null;
			scheduleName = req.getParameter("scheduleName");
			if (scheduleName == null || scheduleName.length() <= 0)
				scheduleName = req.getParameter("listName");
			
			rpr.setAutoConnectList(scheduleName);
		}

		if (operation.equalsIgnoreCase("AUTO")
				|| operation.equalsIgnoreCase("RMT")) {
			// Ensure that required fields are present
			validateRequiredFields();
		}

		// page is set already if validation failed
		if (page != null) 
			return;

	}

	// --------------------------------------------------------
	// Validate that required fields are present
	// --------------------------------------------------------
	private void validateRequiredFields() {
		rpr.internalSetReqFieldFlag(false);
		if (rpr.getHdrOperation() == null || rpr.getHdrOperation().length() <= 0)
			rpr.internalSetReqFieldFlag(true);

		if (rpr.internalGetReqFieldFlag() == true) {
			setErrorResponse("513", operation);

			if (operation.equalsIgnoreCase("RMT"))
				page = "remoteConnectReport.jsp";
			else
				page = "autoConnectReport.jsp";

		}
	}

}
