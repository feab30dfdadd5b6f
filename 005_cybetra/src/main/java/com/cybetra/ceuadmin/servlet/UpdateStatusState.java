/*
 * Turns the update-status form into one "CmuStatusRequest" sent to the server, and stores the
 * reply rows for the paged reply page. doIt clears the status beans from the session and lets
 * getButtonValue act on the first non-empty button parameter. List loads a list into "listbean",
 * Cancel returns to splash, and Submit runs doOps. doOps builds a CmuStatusBean from the form with
 * setBean, checks it with validate and sends it through callToServer. It then opens a window of 15
 * rows at row 1 in "displaybatchbean", which StatusReplyState pages through. Rejections and server
 * errors go through setErrorResponse and send the user back to UpdateStatus.jsp.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CmuReportBean;
import com.cybetra.ceuadmin.beans.CmuStatusBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateStatusState extends CommonState {

	private static final String logMsg = "StatusUpdateState";

	public UpdateStatusState() {
	}

	/**
	 * Beans are cleared first so results from an earlier request never show. A failure with no
	 * page chosen, or after the reply page was chosen, records error 512 and returns to the form.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {
		try {
			session = req.getSession(true);
			//clean beans
			cleanBeans();
			//process
			getButtonValue(req);
		} catch (Exception ex) {
			// Failures after Submit has chosen the reply page come back to the form here; the
			// Throwable branch below returns StatusReply.jsp in that case.
			if (page == null || page.equals("StatusReply.jsp")) {
				setErrorResponse("512", "updateStatus");
				return "UpdateStatus.jsp";
			}
			return page;
		} catch (Throwable e) {
			if (page == null) {
				setErrorResponse("512", "updateStatus");
				return "UpdateStatus.jsp";
			}
			return page;
		}

		if (page == null) {
			setErrorResponse("512", "updateStatus");
			return "UpdateStatus.jsp";
		} else {
			return page;
		}
	}

	private void getButtonValue(HttpServletRequest req) {
		AdminLogger.log("StatusUpdateState - getButtonValue ", 1);
		String Submit = req.getParameter("submit");
		String Cancel = req.getParameter("cancel");
		String Ok = req.getParameter("ok");
		String List = req.getParameter("list");
		// Precedence when several buttons arrive: list, then ok, then cancel, then submit.
		if (List != null && List.length() > 0) {
			doListRSD();
			page = "UpdateStatus.jsp";
		} else if (Ok != null && Ok.length() > 0) {
			page = "UpdateStatus.jsp";
		} else if (Cancel != null && Cancel.length() > 0) {
			page = "splash.jsp";
			setStatus(null);
			session.removeAttribute("cmustatusbean");
			cleanBeans();
		} else if (Submit != null && Submit.length() > 0) {
			// The reply page is chosen before doOps runs; doOps switches back to the form when
			// validation or the server call fails.
			page = "StatusReply.jsp";
			setStatus("Data Management-> Update Status Response");
			doOps(req);
		} else {
			// No known button was pressed, so only error 500 is recorded and page is not set here.
			setErrorResponse("500", "updateStatus");
		}
	}

	private void doListRSD() {
		AdminLogger.log("StatusUpdateState - doOps ", 1);
		ListBean listbean = new ListBean();
		String responseXML = doListRequest("rsd", "updateStatus", "StatusUpdateState");
		// "listbean" is stored only when handleResponseXML returns a vector.
		Vector lv = handleResponseXML(responseXML, "updateStatus");
		if (lv != null) {
			listbean.setVector(lv);
			session.setAttribute("listbean", listbean);
		}
	}

	private void doOps(HttpServletRequest req) {
		AdminLogger.log("StatusUpdateState - doOps ", 1);
		//set bean values from the request
		CmuStatusBean sbean = setBean(req);
		//validate bean
		if (!validate(sbean))
			return;
		// The request carries the single status bean as the collection's only child element.
		Vector v = new Vector();
		v.add(sbean);
		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		//set vector onto collection bean
		cbean.getElement().setChildren(v);
		String requestXML = cbean.beanToXML("CmuStatusRequest");
		//server call here
		DisplayBatchBean bean = callToServer(requestXML);
		if (bean == null) {
			page = "UpdateStatus.jsp";
			return;
		}
		// Example: 40 reply rows give last 40, which is over 15, so next is 16; with 10 rows next
		// is 0 and there is no later page.
		bean.setFirst(1);
		bean.setCurrent(1);
		bean.setPrev(0);
		bean.setDisplayNum(15);
		bean.setLast(bean.getVector().size()); //size of total request
		//compute next
		if (bean.getLast() <= bean.getDisplayNum())
			bean.setNext(0);
		else
			bean.setNext(bean.getCurrent() + bean.getDisplayNum());
		session.setAttribute("displaybatchbean", bean);
	}

	private DisplayBatchBean callToServer(String requestXML) {
		// The message type name is put in front of the XML body, the same form StatusReplyState
		// uses for its follow-up requests.
		requestXML = "CmuStatusRequest" + requestXML;
		//server call here
		String responseXML = sendServerRequest(requestXML, "updateStatus");
		//is response valid xml
		if (!checkValidXml(responseXML, "updateStatus"))
			return null;
		//check for error
		if (responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), "updateStatus");
			return null;
		}
		//process response xml
		cleanBeans();
		CollectionBean clb = new CollectionBean(); //response
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		Vector v = new Vector();
		//set down count for collection
		int i = 1;
		while (enumeration.hasMoreElements()) {
			CmuReportBean dbean = (CmuReportBean) enumeration.nextElement();
			//set the number
			dbean.internalSetCount(i++);
			mapError(dbean);
			//and put on the vector for the display bean
			v.add(dbean);
		}
		//transfer cmu header values, vector, moreData
		DisplayBatchBean bean = new DisplayBatchBean();
		bean.setVector(v);
		bean.setHdrSessionID(clb.getHdrSessionID());
		bean.setHdrFileName(clb.getHdrFileName());
		bean.setTotalCount(clb.getTotalCount());
		// The marker and start record are copied only when the server has more rows;
		// StatusReplyState's doNext uses the marker to decide whether to fetch again.
		if (clb.getMoreData() != null) {
			bean.setMoreData(clb.getMoreData());
			bean.setStartRecord(clb.getStartRecord());
		}
		return bean;
	}

	/**
	 * Builds "yyyyMMdd:HHmm" from the from* or to* fields and copies the raw values onto the bean
	 * as they are, empty or not. A date part is written only when year, month or day is given. The
	 * year is used only if it has 4 characters, otherwise the current year is used. A missing
	 * month or day becomes 01 for the "from" bound and today's month or day for the "to" bound.
	 * One-digit values get a leading zero. Example: from with month "3" and hour "9" only gives
	 * the current year, then "0301:0900".
	 */
	private String setInputDateTime(HttpServletRequest req, boolean from, CmuStatusBean bean) {
		String yy = null;
		String mm = null;
		String dd = null;
		String m = null;
		String h = null;
		StringBuffer buf = new StringBuffer();
		if (from) {
			if (req.getParameter("fromYear") != null && req.getParameter("fromYear").length() > 0) {
				yy = req.getParameter("fromYear");
			}
			if (req.getParameter("fromMonth") != null && req.getParameter("fromMonth").length() > 0) {
				mm = req.getParameter("fromMonth");
			}
			if (req.getParameter("fromDay") != null && req.getParameter("fromDay").length() > 0) {
				dd = req.getParameter("fromDay");
			}
			if (req.getParameter("fromMinute") != null && req.getParameter("fromMinute").length() > 0) {
				m = req.getParameter("fromMinute");
			}
			if (req.getParameter("fromHour") != null && req.getParameter("fromHour").length() > 0) {
				h = req.getParameter("fromHour");
			}
			bean.internalSetFyy(req.getParameter("fromYear"));
			bean.internalSetFmm(req.getParameter("fromMonth"));
			bean.internalSetFdd(req.getParameter("fromDay"));
			bean.internalSetFhh(req.getParameter("fromHour"));
			bean.internalSetFm(req.getParameter("fromMinute"));
		} else {
			if (req.getParameter("toYear") != null && req.getParameter("toYear").length() > 0) {
				yy = req.getParameter("toYear");
			}
			if (req.getParameter("toMonth") != null && req.getParameter("toMonth").length() > 0) {
				mm = req.getParameter("toMonth");
			}
			if (req.getParameter("toDay") != null && req.getParameter("toDay").length() > 0) {
				dd = req.getParameter("toDay");
			}
			if (req.getParameter("toMinute") != null && req.getParameter("toMinute").length() > 0) {
				m = req.getParameter("toMinute");
			}
			if (req.getParameter("toHour") != null && req.getParameter("toHour").length() > 0) {
				h = req.getParameter("toHour");
			}
			bean.internalSetToyy(req.getParameter("toYear"));
			bean.internalSetTomm(req.getParameter("toMonth"));
			bean.internalSetTodd(req.getParameter("toDay"));
			bean.internalSetTohh(req.getParameter("toHour"));
			bean.internalSetTom(req.getParameter("toMinute"));
		}
		//format yyyyMMdd:HHmm
		Calendar cal = Calendar.getInstance();
		if (yy != null || mm != null || dd != null) {
			if (yy != null && yy.length() == 4)
				buf.append(yy);
			else
				buf.append(cal.get(Calendar.YEAR));
			if (mm != null) {
				//pad a one-digit month with a leading zero
				if (mm.length() == 1)
					buf.append("0" + mm);
				else
					buf.append(mm);
			} else {
				if (from)
					buf.append("01");
				else {
					int emm = cal.get(Calendar.MONTH) + 1;
					if (emm < 10)
						buf.append("0");
					buf.append(emm);
				}
			}
			if (dd != null) {
				if (dd.length() == 1)
					buf.append("0" + dd);
				else
					buf.append(dd);
			} else {
				if (from)
					buf.append("01");
				else {
					int edd = cal.get(Calendar.DATE);
					if (edd < 10)
						buf.append("0");
					buf.append(edd);
				}
			}
		}
		// The time part is added only when an hour is given, and the minute defaults to "00"; with
		// no hour the string holds only the date part, or is empty.
		if (h != null) {
			// The colon is written only after a date part, so an hour of "9" alone gives "0900".
			if (buf.toString() != null && buf.toString().length() > 0)
				buf.append(":");
			if (h.length() == 1)
				buf.append("0" + h);
			else
				buf.append(h);
			if (m != null) {
				if (m.length() == 1)
					buf.append("0" + m);
				else
					buf.append(m);
			} else {
				buf.append("00");
			}
		} else
			return buf.toString();
		return buf.toString();
	}

	private CmuStatusBean setBean(HttpServletRequest req) {
		AdminLogger.log("StatusUpdateState - setBean ", 1);
		CmuStatusBean bean = new CmuStatusBean();
		String value = null;
		//required one of mbxId, bnum, or bid
		if (req.getParameter("mbxId") != null && req.getParameter("mbxId").length() > 0) {
			bean.setMbxId(req.getParameter("mbxId"));
		}
		if (req.getParameter("bId") != null && req.getParameter("bId").length() > 0) {
			bean.setBId(req.getParameter("bId"));
		}
		if (req.getParameter("bNum") != null && req.getParameter("bNum").length() > 0) {
			//prefix the batch number with '#' if missing
			if (!req.getParameter("bNum").startsWith("#"))
				bean.setBNum("#" + req.getParameter("bNum"));
			else
				bean.setBNum(req.getParameter("bNum"));
		}
		// orgId takes precedence over listOrgId.
		if (req.getParameter("orgId") != null && req.getParameter("orgId").length() > 0)
			bean.setOrgId(req.getParameter("orgId"));
		else {
			if (req.getParameter("listOrgId").length() > 0)
				bean.setOrgId(req.getParameter("listOrgId"));
		}
		//handle dates
		bean.setFromDateTime(setInputDateTime(req, true, bean));
		bean.setEndDateTime(setInputDateTime(req, false, bean));
		//handle all mflags
		if (!req.getParameter("offline").equals("Ignore"))
			bean.setOffline(req.getParameter("offline").substring(0, 1));
		if (!req.getParameter("fDel").equals("Ignore"))
			bean.setFDel(req.getParameter("fDel").substring(0, 1));
		if (!req.getParameter("incomp").equals("Ignore"))
			bean.setIncomp(req.getParameter("incomp").substring(0, 1));
		if (!req.getParameter("coll").equals("Ignore"))
			bean.setColl(req.getParameter("coll").substring(0, 1));
		if (!req.getParameter("online").equals("Ignore"))
			bean.setOnline(req.getParameter("online").substring(0, 1));
		if (!req.getParameter("reqOK").equals("Ignore"))
			bean.setReqOK(req.getParameter("reqOK").substring(0, 1));
		if (!req.getParameter("extracted").equals("Ignore"))
			bean.setExtracted(req.getParameter("extracted").substring(0, 1));
		if (!req.getParameter("multiX").equals("Ignore"))
			bean.setMultiX(req.getParameter("multiX").substring(0, 1));
		if (!req.getParameter("FTP").equals("Ignore"))
			bean.setFTP(req.getParameter("FTP").substring(0, 1));
		if (!req.getParameter("async").equals("Ignore"))
			bean.setAsync(req.getParameter("async").substring(0, 1));
		if (!req.getParameter("bisync").equals("Ignore"))
			bean.setBisync(req.getParameter("bisync").substring(0, 1));
		if (!req.getParameter("ASCII").equals("Ignore"))
			bean.setASCII(req.getParameter("ASCII").substring(0, 1));
		if (!req.getParameter("binary").equals("Ignore"))
			bean.setBin(req.getParameter("binary").substring(0, 1));
		if (!req.getParameter("EBCDIC").equals("Ignore"))
			bean.setEBCDIC(req.getParameter("EBCDIC").substring(0, 1));
		if (!req.getParameter("SSL").equals("Ignore"))
			bean.setSSL(req.getParameter("SSL").substring(0, 1));
		if (!req.getParameter("bEncr").equals("Ignore"))
			bean.setBEncr(req.getParameter("bEncr").substring(0, 1));
		if (!req.getParameter("as2").equals("Ignore"))
			bean.setAS2(req.getParameter("as2").substring(0, 1));
		if (!req.getParameter("http").equals("Ignore"))
			bean.setHTTP(req.getParameter("http").substring(0, 1));
		if (!req.getParameter("sftp").equals("Ignore"))
			bean.setSFTP(req.getParameter("sftp").substring(0, 1));
		if (!req.getParameter("bp").equals("Ignore"))
			bean.setBp(req.getParameter("bp").substring(0, 1));
		if (!req.getParameter("bpVerified").equals("Ignore"))
			bean.setBpVerified(req.getParameter("bpVerified").substring(0, 1));
		//set flags to be updated
		if (req.getParameter("newBId") != null && req.getParameter("newBId").length() > 0)
			bean.setNewBId(req.getParameter("newBId"));
		if (req.getParameter("newMbxId") != null && req.getParameter("newMbxId").length() > 0)
			bean.setNewMbxId(req.getParameter("newMbxId"));
		// The new values to write are lower-cased whole rather than cut to one character;
		// dataFormat is passed as it is.
		if (!req.getParameter("newExtracted").equals("Ignore"))
			bean.setExtractedFlag(req.getParameter("newExtracted").toLowerCase());
		if (!req.getParameter("newOnline").equals("Ignore"))
			bean.setOnlineFlag(req.getParameter("newOnline").toLowerCase());
		if (!req.getParameter("newMultiX").equals("Ignore"))
			bean.setMultiXFlag(req.getParameter("newMultiX").toLowerCase());
		if (!req.getParameter("newFDel").equals("Ignore"))
			bean.setFDelFlag(req.getParameter("newFDel").toLowerCase());
		if (!req.getParameter("newReqOK").equals("Ignore"))
			bean.setReqOKFlag(req.getParameter("newReqOK").toLowerCase());
		if (!req.getParameter("dataFormat").equals("Ignore"))
			bean.setDataFormat(req.getParameter("dataFormat"));
		if (!req.getParameter("newBpVerified").equals("Ignore"))
			bean.setBpVerifiedFlag(req.getParameter("newBpVerified").toLowerCase());

		//save bean to session
		session.setAttribute("cmustatusbean", bean);
		return (bean);
	}

	/**
	 * Rejects a request with both batch id and batch number (514), with none of batch id, batch
	 * number or mailbox id (529), or with no field to update (560); each sends the user back to
	 * the form.
	 */
	private boolean validate(CmuStatusBean bean) {
		//batch id and batch num - must have one of not both - mailboxid is not unique therefore insufficient
		if (bean.getBId() != null && bean.getBNum() != null) {
			setErrorResponse("514", "");
			page = "UpdateStatus.jsp";
			return false;
		}
		//batch id and/or batch num and mailbox id are null
		if (bean.getBId() == null && bean.getBNum() == null && bean.getMbxId() == null) {
			setErrorResponse("529");
			page = "UpdateStatus.jsp";
			return false;
		}
		//must specify some field to be updated
		if (!validateUpdateFields(bean)) {
			setErrorResponse("560");
			page = "UpdateStatus.jsp";
			return false;
		}
		return true;
	}

	/**
	 * True when at least one of the nine update fields is non-null.
	 */
	private boolean validateUpdateFields(CmuStatusBean bean) {
		if (bean.getNewBId() == null && bean.getNewMbxId() == null && bean.getExtractedFlag() == null
				&& bean.getOnlineFlag() == null && bean.getMultiXFlag() == null && bean.getFDelFlag() == null
				&& bean.getReqOKFlag() == null && bean.getDataFormat() == null && bean.getBpVerifiedFlag() == null)
			return false;
		else
			return true;
	}

	/**
	 * Removes the four status beans but leaves "listbean" in place.
	 */
	private void cleanBeans() {
		//clean beans
		session.removeAttribute("cmustatusbean");
		session.removeAttribute("collectionbean");
		session.removeAttribute("displaybatchbean");
		session.removeAttribute("responsebean");
	}

	/**
	 * Same mapping as in StatusReplyState: a row with a type other than "000" gets the bundle
	 * text, or keeps the server's message, with a default when that is null.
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
