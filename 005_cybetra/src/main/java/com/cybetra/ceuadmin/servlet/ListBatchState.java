/*
 * Handles the batch-list screen: doIt reads the session's "no_change" marker, clears batch beans
 * left from an earlier batch display, then getButtonValue picks the next JSP from whichever button
 * parameter arrived. A list request or the no-change marker reloads the "rsd" listing through
 * doListRSD. A submit checks the Data Management roles, builds a ListBatchBean from the search
 * form (setBean, with setInputDateTime for both date bounds), validates it and sends it to the
 * server through callToServer. The result is stored in the session as a DisplayBatchBean with its
 * paging fields primed. The session and page fields inherited from CommonState carry every step's
 * result, so doIt must set session before getButtonValue runs.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.BatchDataBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ListBatchBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RolesBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListBatchState extends CommonState {

	private static final String logMsg = "ListBatchState";
	/**
	 * Copied from the session's "no_change" attribute on each doIt; any non-empty value sends
	 * getButtonValue down the reload path even when no list button was pressed.
	 */
	private String noChange = null;

	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

		try {
			// The session is created if absent, because every later step reads and writes session
			// attributes.
			session = req.getSession(true);
			session.removeAttribute("responsebean");
			noChange = (String)session.getAttribute("no_change"); 

			// clean bean from previous BATCH info retrieved for DisplayBatch
			cleanBatchBeans();
			getButtonValue(req);

		} catch (Exception ex) {
			// Any exception, including one from the server calls, returns the user to the batch
			// list with response code 512.
			AdminLogger.log(logMsg + " - doIt " + ex, 1);
			setErrorResponse("512");
			return "listBatch.jsp";
		} catch (Throwable e) {
			AdminLogger.log(logMsg + " - doIt " + e, 1);
			setErrorResponse("512");
			return "listBatch.jsp";
		}

		// A null page means no branch chose a destination, so the list page with code 512 is used
		// instead.
		if (page == null) {
			setErrorResponse("512");
			return "listBatch.jsp";
		} else
			return page;

	}

	/**
	 * determine the pressed button and select the next page
	 * 
	 * @param req
	 */
	private void getButtonValue(HttpServletRequest req) {

		AdminLogger.log("ListBatchState - getButtonValue ", 1);

		String Submit = req.getParameter("submit");
		String Cancel = req.getParameter("cancel");
		String Ok = req.getParameter("ok");
		String List = req.getParameter("list");

		// Checked first, so a list button or the session's no-change marker wins over ok, cancel
		// and submit in the same request.
		if ((List != null && List.length() > 0) ||
		    (noChange != null && noChange.length() > 0)) {

                        AdminLogger.trace("ListBatchState - got no change operation");
			// Drops the search bean stored by an earlier submit before the list is reloaded.
			session.removeAttribute("listbatchbean");

			//show ListBatch.jsp or go back to ListBatch.jsp
			page = "listBatch.jsp";

			//repopulate the data in the listbean such that it will display the right stuff
			doListRSD();
			return;
		}

		// Ok only changes the destination; the session is left untouched.
		if (Ok != null && Ok.length() > 0) {
			// go back to the batch list page
			page = "listBatch.jsp";
			return;
		}

		// Cancel leaves for the splash page and clears the status, the stored search bean and the
		// batch beans.
		if (Cancel != null && Cancel.length() > 0) {
			page = "splash.jsp";
			setStatus(null);
			session.removeAttribute("listbatchbean");


			// clean bean from previous BATCH info retrieved for DisplayBatch
			cleanBatchBeans();
		} else {
			// operation: Submit
			if (Submit != null && Submit.length() > 0) {

				//first of all check the role!
				RolesBean rb = (RolesBean) session.getAttribute("rolesbean");
				// Role keys join an area name and an action name; only whether a key is present
				// matters, not its value.
				HashMap roles = rb.getRoles();

				// Any one of these five roles selects the full DisplayBatch page; with none of
				// them, only the View role selects the read-only page.
				if (roles.get("Data ManagementAdminister") == null &&
				    roles.get("Data ManagementDelete") == null &&
				    roles.get("Data ManagementErase") == null &&
				    roles.get("Data ManagementModify") == null &&
				    roles.get("Data ManagementExtract") == null) {

					// if he has only view access
					if (roles.get("Data ManagementView") != null) {
						page = "DisplayBatchView.jsp";	
					}
				}
				else { // if he has admin role or delete role.
					page = "DisplayBatch.jsp";
				}

				setStatus("Data Management-> Batch List");

				// create listbatchbean and query the server with it
				doOps(req);
				return;
			} else {
				// A request with no recognised button gets code 500 and stays on the list page.
				setErrorResponse("500");
				page = "listBatch.jsp";
			}
		}
	}

	/**
	 * Fetches the "rsd" listing and stores the parsed entries as the session "listbean"; when
	 * handleResponseXML returns null the earlier listbean stays in place.
	 */
	private void doListRSD() {
		AdminLogger.log("ListBatchState - doOps ", 1);

		ListBean listbean = new ListBean();

		String responseXML = doListRequest("rsd","listBatch","ListBatchState");

		Vector lv = handleResponseXML(responseXML, "listBatch");
		if (lv != null) {
			listbean.setVector(lv);
			session.setAttribute("listbean", listbean);
		}

	}

	/**
	 * save input into a ListBatchBean and fetch the matching batches
	 * 
	 * @param req
	 */
	private void doOps(HttpServletRequest req) {

		AdminLogger.log("ListBatchState - doOps ", 1);
		// The bean is put in the session before validation, so it is there even when validate
		// rejects it.
		ListBatchBean cbean = setBean(req);
		session.setAttribute("listbatchbean", cbean);

		if (!validate(cbean)) {
			return;
		}

		// The server request carries the admin session id from the session as its header.
		cbean.setHdrSessionID(((String) session.getAttribute("ADMINSESSIONID")));

		String requestXML = cbean.beanToXML();

		DisplayBatchBean bean = callToServer(requestXML);
		if (bean == null) {
			page = "listBatch.jsp";
			return;
		}
		// Paging starts at record 1 with no previous page. For example, 25 results with displayNum
		// 10 give last 25 and next 11, while 8 results give next 0, meaning there is no further
		// page.
		bean.setFirst(1);
		bean.setCurrent(1);
		bean.setPrev(0);
		bean.setLast(bean.getVector().size());
		if (bean.getLast() <= bean.getDisplayNum())
			bean.setNext(0);
		else
			bean.setNext(bean.getCurrent() + bean.getDisplayNum());
		session.setAttribute("displaybatchbean", bean);

	}

	/**
	 * call to server get the list for the specific input.
	 * 
	 * @param requestXML
	 * @return a DisplayBatchBean or null if error happens
	 */
	private DisplayBatchBean callToServer(String requestXML) {
		// The request name is prepended directly to the bean's XML before sending.
		requestXML = "CmulistRequest" + requestXML;

		String responseXML = sendServerRequest(requestXML, "listBatch");
		// Invalid XML yields null, which makes doOps return to the list page.
		if (!checkValidXml(responseXML, "listBatch"))
			return null;

		// if error happens
		if (responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), null);
			return null;
		}

		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);

		Enumeration enumeration = clb.elementContents();
		Vector v = new Vector();
		int i = 1;
		// Each batch gets a running number starting at 1, in the collection's order, and has its
		// creation date reformatted by CommonUtils.formatDate.
		while (enumeration.hasMoreElements()) {
			BatchDataBean dbean = (BatchDataBean) enumeration.nextElement();

			dbean.internalSetCount(i++); 
			dbean.setCrtDate(CommonUtils.formatDate(dbean.getCrtDate()));
			v.add(dbean);

		}

		DisplayBatchBean bean = new DisplayBatchBean();
		bean.setVector(v);

		bean.setHdrSessionID(clb.getHdrSessionID());
		bean.setHdrFileName(clb.getHdrFileName());

		bean.setTotalCount(clb.getTotalCount());
		// Paging continuation data is copied only when the server reported it.
		if(clb.getMoreData() != null) {
			// carry MORE_DATA and START_RECORD over for paging
			bean.setMoreData(clb.getMoreData()); 
			bean.setStartRecord(clb.getStartRecord());
		}

		return bean;

	}

	/**
	 * set the input into the bean
	 * 
	 * @param req
	 * @param from, flag to indicate beginning or ending time, true if beginning
	 *            time
	 * @param bean,
	 *            passed in ListBatch bean
	 * @return the string type of time
	 * 
	 */
	private String setInputDateTime(HttpServletRequest req, boolean from, ListBatchBean bean) {
		// Builds one bound of the search range from the from* or to* form fields. Empty parameters
		// count as absent. For example, from fields with month "3", no year or day, hour "7" and
		// no minute give the current year followed by "0301:0700".
		String yy = null;
		String mm = null;
		String dd = null;
		String m = null;
		String h = null;

		StringBuffer buf = new StringBuffer();

		// starting time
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

			// The raw parameters, including null or empty ones, are stored unchanged in the bean.
			bean.internalSetFyy(req.getParameter("fromYear"));
			bean.internalSetFmm(req.getParameter("fromMonth"));
			bean.internalSetFdd(req.getParameter("fromDay"));
			bean.internalSetFhh(req.getParameter("fromHour"));
			bean.internalSetFm(req.getParameter("fromMinute"));

		} else { // ending time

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
		
		Calendar cal = Calendar.getInstance();
		// The date part is built only when year, month or day was given; with none of them the
		// result holds at most the hour and minute, without a colon.
		if(yy != null || mm != null || dd != null){
			
			// Only a four-character year is used; any other length falls back to the current year.
			if (yy != null && yy.length() == 4)
				buf.append(yy);
			else{
				buf.append(cal.get(Calendar.YEAR));
			}
			// get the month
			if (mm != null) {
				if (mm.length() == 1)
					buf.append("0" + mm);
				else
					buf.append(mm);
			} else {
				// A missing month opens the range at month 01 for the start bound and closes it at
				// the current month, zero-padded, for the end bound.
				if(from == true)//cover all fromMonth under month field 01
					buf.append("01");
				else{//default toMonth to the current month
					int emm = cal.get(Calendar.MONTH) + 1;
					if(emm<10)
						buf.append("0");
					buf.append(emm);
				}
				
			}
			// get day
			if (dd != null) {
				if (dd.length() == 1)
					buf.append("0" + dd);
				else
					buf.append(dd);
			} else {
				// A missing day becomes 01 for the start bound and today's day of month,
				// zero-padded, for the end bound.
				if(from == true)//cover all fromday under day field 01
					buf.append("01");
				else{//cover all today under today 
					int edd = cal.get(Calendar.DATE);
					if(edd<10)
						buf.append("0");
					buf.append(edd);
				}
			}
		}

		// get hour
		if (h != null) {
			
			// The colon is written only when a date part precedes the time.
			if(buf != null && buf.toString().length()>0)	//separate the date from hour and minute
				buf.append(":");
			// Single-digit hours and minutes are zero-padded, so "7" becomes "07"; a missing
			// minute becomes "00".
			if (h.length() == 1)
				buf.append("0" + h);
			else
				buf.append(h);
			//now get the minute
			if (m != null) {
				if (m.length() == 1)
					buf.append("0" + m);
				else
					buf.append(m);
			} else {
					buf.append("00");
			}
			return buf.toString();

		} // end of h!=null
		else {
			return buf.toString();
		}
	}

	/**
	 * save input into a ListBatchBean
	 * 
	 * @param req
	 * @return a ListBatchBean
	 */
	private ListBatchBean setBean(HttpServletRequest req) {

		AdminLogger.log("ListBatchState - setBean ", 1);
		ListBatchBean bean = new ListBatchBean();

		String value = null;

		// Only non-empty parameters are copied; the others keep the bean's defaults.
		if (req.getParameter("mbxId") != null && req.getParameter("mbxId").length() > 0)
			bean.setMbxId(req.getParameter("mbxId"));

		if (req.getParameter("bId") != null && req.getParameter("bId").length() > 0)
			bean.setBId(req.getParameter("bId"));

		if (req.getParameter("bNum") != null && req.getParameter("bNum").length() > 0) {
			// The batch number always reaches the bean with a leading "#": "42" becomes "#42", and
			// "#42" is kept as it is.
			if (!req.getParameter("bNum").startsWith("#"))
				bean.setBNum("#" + req.getParameter("bNum"));
			else
				bean.setBNum(req.getParameter("bNum"));
		}

		// A non-empty orgId takes precedence; listOrgId is used only when orgId is absent or
		// empty.
		if (req.getParameter("orgId") != null && req.getParameter("orgId").length() > 0) {
			bean.setOrgId(req.getParameter("orgId"));
		} else if (req.getParameter("listOrgId").length() > 0) {
			bean.setOrgId(req.getParameter("listOrgId"));
		}
		// Both calls write the raw date fields into the same bean as well as returning the
		// formatted bound.
		bean.setFromDateTime(setInputDateTime(req, true, bean));
		bean.setEndDateTime(setInputDateTime(req, false, bean));
		// get flags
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

		// Transfer Protocol query flags
		if (!req.getParameter("as2").equals("Ignore"))
			bean.setAS2(req.getParameter("as2").substring(0, 1));

		if (!req.getParameter("http").equals("Ignore"))
			bean.setHTTP(req.getParameter("http").substring(0, 1));

		// query flags for SFTP and Batch Processing
		if (!req.getParameter("sftp").equals("Ignore"))
			bean.setSFTP(req.getParameter("sftp").substring(0, 1));

		if (!req.getParameter("bp").equals("Ignore"))
			bean.setBp(req.getParameter("bp").substring(0, 1));

		if (!req.getParameter("bpVerified").equals("Ignore"))
			bean.setBpVerified(req.getParameter("bpVerified").substring(0, 1));

		return bean;

	}

	/**
	 * validation check for the input
	 * 
	 * @param bean
	 * @return true or false
	 * 
	 */
	private boolean validate(ListBatchBean bean) {
		// A search may name a batch id or a batch number, but not both; both set gives code 514
		// and the list page.
		if (bean.getBId() != null && bean.getBNum() != null) {
			setErrorResponse("514");
			page = "listBatch.jsp";
			return false;
		}
		return true;
	}

	/**
	 * clear the batch beans
	 */
	private void cleanBatchBeans() {
		// Removes the beans DisplayBatch relies on, so a new list or search never shows stale
		// batch details.
		session.removeAttribute("batchdatabean");
		session.removeAttribute("displaybatchbean");
		session.removeAttribute("responsebean");

	}

}
