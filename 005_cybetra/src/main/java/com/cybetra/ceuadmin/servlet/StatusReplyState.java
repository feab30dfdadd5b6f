/*
 * Pages through the update-status reply list and leaves it again. The list lives in the session's
 * "displaybatchbean", and the session and page fields come from CommonState. doIt drops
 * "batchdatabean" and lets getButtonValue pick the first non-empty button parameter. Prev and Next
 * move the bean's window by its display count. Next also asks the server for more rows when the
 * window passes the loaded list and the bean holds a more-data marker. Ok and Done go back to the
 * update form and remove the display bean, while a failure or a null page records error 500.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CmuReportBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StatusReplyState extends CommonState {

	private static final String logMsg = "StatusReplyState";

	public StatusReplyState() {
	}

	public String doIt(HttpServletRequest req, HttpServletResponse resp) {
		try {
			session = req.getSession(true);
			//clean beans
			session.removeAttribute("batchdatabean");
			//process
			getButtonValue(req);
		} catch (Exception ex) {
			AdminLogger.log(logMsg + " - doIt " + ex, 1);
			setErrorResponse("500");
			// A failure can come after getButtonValue has already chosen a page, so that page is
			// kept; only when none was set does it fall back to "UpdateStatus".
			if (page == null) {
				return "UpdateStatus";
			}
			return page;
		} catch (Throwable e) {
			AdminLogger.log(logMsg + " - doIt " + e, 1);
			setErrorResponse("500");
			if (page == null) {
				return "UpdateStatus";
			}
			return page;
		}

		if (page == null) {
			setErrorResponse("500");
			return "UpdateStatus";
		} else {
			return page;
		}
	}

	private void getButtonValue(HttpServletRequest req) {
		AdminLogger.log("StatusReplyState - getButtonValue ", 1);
		String Ok = req.getParameter("ok");
		String Done = req.getParameter("done");
		String Prev = req.getParameter("prev");
		String Next = req.getParameter("next");
		setStatus("Data Management-> Update Status Response");
		// The order of these checks sets the precedence when several buttons arrive: Prev, then
		// Next, then Ok, then Done.
		if (Prev != null && Prev.length() > 0) {
			doPrev(req);
			page = "StatusReply.jsp";
		} else if (Next != null && Next.length() > 0) {
			doNext(req);
			page = "StatusReply.jsp";
		} else if (Ok != null && Ok.length() > 0) {
			page = "UpdateStatus.jsp";
			setStatus("Data Management-> Update Batch Status");
			session.removeAttribute("displaybatchbean");
		} else if (Done != null && Done.length() > 0) {
			page = "UpdateStatus.jsp";
			setStatus("Data Management-> Update Batch Status");
			session.removeAttribute("displaybatchbean");
		} else {
			// No known button was pressed, so error 500 is recorded but the reply page stays.
			setErrorResponse("500");
			page = "StatusReply.jsp";
		}
	}

	private void doPrev(HttpServletRequest req) {
		AdminLogger.log("StatusReplyState - doPrev ", 1);
		DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
		// A non-zero start from the request replaces the bean's stored position; 0 means keep the
		// stored one.
		int cur = getIntValue(req, "start");
		if (cur == 0) {
			cur = bean.getCurrent();
		} else {
			bean.setCurrent(cur);
		}
		int num = bean.getDisplayNum();
		// Example: current 31 with display 15 gives start 16, prev 1 and next 31; a start at or
		// below zero is clamped to 1.
		int start = cur - num;
		if (start <= 0)
			start = 1;
		bean.setCurrent(start);
		bean.setPrev(start - num);
		bean.setNext(cur);
	}

	private void doNext(HttpServletRequest req) {
		AdminLogger.log("StatusReplyState - doNext ", 1);
		DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
		int cur = getIntValue(req, "start");
		if (cur == 0) {
			cur = bean.getCurrent();
		} else {
			bean.setCurrent(cur);
		}
		int num = bean.getDisplayNum();
		// Example: current 16 with display 15 gives start 31, prev 16 and next 46.
		int start = cur + num;
		if (start <= 0)
			start = 1;
		bean.setCurrent(start);
		bean.setPrev(cur);
		bean.setNext(start + num);
		// When next passes the last loaded row, more rows are fetched if the bean holds a
		// more-data marker and last becomes the new vector size; otherwise next is set to 0.
		if (bean.getNext() > bean.getLast()) {
			//continue gets
			if (bean.getMoreData() != null) {
				getMoreBatch(bean);
				bean.setLast(bean.getVector().size());
			} else {
				bean.setNext(0);
			}
		}
	}

	private void getMoreBatch(DisplayBatchBean bean) {
		AdminLogger.log("StatusReplyState - getMoreBatch ", 1);
		//use already set session values
		//get previous request parms out of hdr - need to reset in collection bean
		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID")); //keep current
		cbean.setHdrFileName(bean.getHdrFileName()); //keep current
		String numStr = new String();
		String s = numStr;
		// The follow-up request starts at the row after the last one loaded; with 45 rows loaded
		// it asks for "46".
		numStr = String.valueOf(bean.getLast() + 1);
		cbean.setStartRecord(numStr); //new
		//now make the request
		String requestXML = cbean.beanToXML("CmuStatusRequest");
		requestXML = "CmuStatusRequest" + requestXML;
		//server call here & get response into string
		String responseXML = sendServerRequest(requestXML, "statusReply");
		//is response valid xml
		if (!checkValidXml(responseXML, "statusReply"))
			return;
		//check for error
		if (responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), "statusReply");
			return;
		}
		//process response xml
		CollectionBean clb = new CollectionBean(); //response
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		//get current vector
		Vector v = bean.getVector();
		// New rows keep numbering after the existing ones, so with 45 loaded the first new row is
		// 46.
		int i = v.size() + 1;
		while (enumeration.hasMoreElements()) {
			CmuReportBean dbean = (CmuReportBean) enumeration.nextElement();
			//set the number
			dbean.internalSetCount(i++);
			mapError(dbean);
			//and put on the vector for the display bean
			v.add(dbean);
		}
		//load vector and new header values
		bean.setVector(v);
		bean.resetHdrValues();
		// The more-data marker and start record are copied only when this reply carries a marker.
		if (clb.getMoreData() != null) {
			bean.setMoreData(clb.getMoreData());
			bean.setStartRecord(clb.getStartRecord());
		}
	}

	/**
	 * Each row with a response type other than "000" gets the bundle text for that type; if there
	 * is none, the server's message is kept, or a default is used when it is null.
	 */
	private void mapError(CmuReportBean bean) {
		//map error if possible
		if (bean.getResponseType() != null && !bean.getResponseType().equals("000")) {
			String msg = AdminServlet.getBundleMessageNoErrorCode(bean.getResponseType());
			if (msg != null) {
				bean.setResponseMessage(msg);
			} else {
				//fall back to a default message if the server sent none
				if (bean.getResponseMessage() == null)
					bean.setResponseMessage("Status not updated");
			}
		}
	}

}
