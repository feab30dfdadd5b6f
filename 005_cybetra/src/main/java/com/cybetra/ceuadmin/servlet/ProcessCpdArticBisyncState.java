/*
 * Handles one request step in an admin editor for a list of Bisync Artic port entries. It reads
 * which button was pressed, updates the working data kept in the session, and picks the JSP to
 * show next. doIt records the copy file name and hands off to getButtonValue, which tests the
 * button parameters in a fixed order and calls one handler. The handlers share two session
 * attributes, "collectionbean" (the whole list) and "cpdarticbisyncbean" (the single entry on the
 * form), plus the inherited page and status fields. The save paths turn the list into XML, send it
 * to the server and, on success, reload the CPD list into "listbean".
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdArticBisyncBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessCpdArticBisyncState extends CommonState {

	/**
	 * Used as the prefix of every log line here and passed to doCancelOp and doListRequest.
	 */
	String logMsg = "ProcessCpdArticBisyncState";

	/**
	 * Clearing "responsebean" first keeps a response from an earlier request off this page. A
	 * failure of any kind is swallowed, and the method still returns whatever page was set before
	 * it. If no page was chosen, with or without an exception, error 512 is set and error_page.jsp
	 * is returned.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

		session = req.getSession(true);
		session.removeAttribute("responsebean");

		try {
			setCopyFileName(req.getParameter("fileName"));
			getButtonValue(req);
		} catch (Exception e) {
			if (page == null) {
				setErrorResponse("512", "cpdArtic");
				return "error_page.jsp";
			}
			return (page);
		} catch (Throwable e) {
			if (page == null) {
				setErrorResponse("512", "cpdArtic");
				return "error_page.jsp";
			}
			return (page);
		}

		if (page == null) {
			setErrorResponse("512", "cpdArtic");
			return "error_page.jsp";
		}
		return (page);
	}

	/**
	 * Acts on the first button parameter that is non-empty, in the order written, so a form that
	 * submits two buttons gets the earlier branch. Cancel, Back/Ok, Dir and Browse are handled
	 * before updateFileName is consulted. If nothing matches, error 500 is set and page is left as
	 * it was.
	 */
	private void getButtonValue(HttpServletRequest req) {
		String Save = req.getParameter("save");
		String Cancel = req.getParameter("cancel");
		String Summary = req.getParameter("summary");
		String seqSummary = req.getParameter("seqSummary");
		String Done = req.getParameter("done");
		String SaveYes = req.getParameter("forceSaveYes");
		String SaveNo = req.getParameter("forceSaveNo");
		String saveSum = req.getParameter("saveSum");
		String Ok = req.getParameter("ok");
		String Back = req.getParameter("back");
		String Browse = req.getParameter("browse");
		String Dir = req.getParameter("dir");
		String Select = req.getParameter("select");
		String New = req.getParameter("new");
		String Edit = req.getParameter("edit");
		String Delete = req.getParameter("delete");
		String Resequence = req.getParameter("resequence");
		String Copy = req.getParameter("copy");
		String SaveSeq = req.getParameter("saveSeq");
		String Resources = req.getParameter("resources");

		if ((Cancel != null) && (Cancel.length() > 0)) {
			page = "CPDList.jsp";
			doCancelOp("confCpd", logMsg);
			removeBeans();
			setStatus("Communications");
			return;
		}

		if (((Back != null) && (Back.length() > 0))
			|| ((Ok != null) && (Ok.length() > 0))) {

			// doBrowsePort sets a status whose uppercase form holds "BROWSE" past index 0, so Back
			// or Ok after browsing returns to the entry form. Any other status goes to the
			// sequence page. A status that starts with "BROWSE" would not match, because the test
			// is > 0.
			String value = getStatus().toUpperCase();
			if (value.indexOf("BROWSE") > 0) {
				page = "CPDArticBisync.jsp";
			} else {
				page = "CPDArticBisyncSeq.jsp";
			}
			setStatus("Communication-> Bisync Artic");
			return;

		}

		if (((Dir != null) && (Dir.length() > 0))) {
			doMoreBrowse(Dir, "cpdArtic");
			return;
		}

		if ((Browse != null) && (Browse.length() > 0)) {
			doBrowsePort(req);
			return;
		}

		setStatus("Communication-> Bisync Artic");

		// When updateFileName returns false, the sequence page is shown and none of the later
		// buttons are handled.
		if (!updateFileName()) {
			page = "CPDArticBisyncSeq.jsp";
			return;
		}

		if ((Select != null) && (Select.length() > 0)) {
			page = "CPDArticBisync.jsp";
			doSelect(req);
			return;
		}

		if ((Resequence != null) && (Resequence.length() > 0)) {
			page = "CPDArticBisyncSeq.jsp";
			doSeqDevOp(req);
			return;
		}

		if ((Delete != null) && (Delete.length() > 0)) {
			page = "CPDArticBisyncSeq.jsp";
			doDelDevOp(req);
			return;
		}

		// SaveSeq and saveSum both save the stored list as it stands, without reading the form
		// fields.
		if ((SaveSeq != null) && (SaveSeq.length() > 0)) {
			page = "CPDList.jsp";
			doSummarySaveOp();
			setStatus("Communications");
			return;
		}

		// Dropping the stored entry makes the form open blank rather than showing the last entry
		// edited.
		if ((New != null) && (New.length() > 0)) {
			if (session.getAttribute("cpdarticbisyncbean") != null) {
				session.removeAttribute("cpdarticbisyncbean");
			}
			page = "CPDArticBisync.jsp";
			return;
		}

		if ((Edit != null) && (Edit.length() > 0)) {
			page = "CPDArticBisync.jsp";
			doEditDevOp(req);
			return;
		}

		if ((Copy != null) && (Copy.length() > 0)) {
			page = "CPDArticBisync.jsp";
			doCopyDevOp(req);
			return;
		}

		if ((saveSum != null) && (saveSum.length() > 0)) {
			page = "CPDList.jsp";
			doSummarySaveOp();
			setStatus("Communications");
			return;
		}

		// forceSaveYes resends with operation "updateForce"; forceSaveNo below discards the work
		// just as Cancel does.
		if ((SaveYes != null) && (SaveYes.length() > 0)) {
			page = "CPDList.jsp";
			doForceSaveOp();
			setStatus("Communications");
			return;
		}

		if ((SaveNo != null) && (SaveNo.length() > 0)) {
			page = "CPDList.jsp";
			doCancelOp("confCpd", logMsg);
			removeBeans();
			setStatus("Communications");
			return;
		}

		if ((Save != null) && (Save.length() > 0)) {
			page = "CPDList.jsp";
			doSaveOp(req);
			setStatus("Communications");
			return;
		}

		// Resources and Done both merge the form entry into the list and go to the sequence page.
		if ((Resources != null) && (Resources.length() > 0)) {
			page = "CPDArticBisyncSeq.jsp";
			doNextOp(req);
			return;
		}

		if ((Done != null) && (Done.length() > 0)) {
			page = "CPDArticBisyncSeq.jsp";
			doNextOp(req);
			return;
		}

		if ((Summary != null) && (Summary.length() > 0)) {
			page = "CPDArticBisyncSummary.jsp";
			doSummaryOp(req);
			return;
		}

		// Only switches page; the list is not changed.
		if ((seqSummary != null) && (seqSummary.length() > 0)) {
			page = "CPDArticBisyncSummary.jsp";
			return;
		}

		setErrorResponse("500", "cpdArtic");

		return;
	}

	/**
	 * Stores the current form values first so they are still there after the directory browser
	 * returns. Browsing starts at the entered portName, or at /dev when it is blank.
	 */
	private void doBrowsePort(HttpServletRequest req) {

		AdminLogger.log("ProcessCpdArticState - doBrowse ", 1);
		setStatus("Communication-> Bisync Artic-> Browse Port Path file");
		saveBean(req);
		String dir = null;
		session.removeAttribute("dirbean");

		if ((req.getParameter("portName") != null)
			&& (req.getParameter("portName").length() > 0)) {
			dir = req.getParameter("portName");
		}

		if (dir == null) {
			dir = "/dev";
		}

		doBrowse(dir, "portName", "cpdArtic");

		return;
	}

	/**
	 * Writes the chosen path into the port name of the stored form entry; if no entry is stored,
	 * the selection is dropped.
	 */
	private void doSelect(HttpServletRequest req) {
		String f = selectFile(req);
		CpdArticBisyncBean articBean =
			(CpdArticBisyncBean) session.getAttribute("cpdarticbisyncbean");
		if (articBean != null) {
			articBean.internalSetPortName(f);
			session.setAttribute("cpdarticbisyncbean", articBean);
		}
		return;
	}

	/**
	 * Checkbox cpdCheck_i refers to the i-th entry in enumeration order. If several boxes are
	 * checked, the last one wins: with cpdCheck_1 and cpdCheck_3 checked, entry 3 is edited. With
	 * none checked, error 506 is set. Marking the entry "edit" makes setBean keep its port and
	 * makes updateCollectionBean replace it instead of appending.
	 */
	private void doEditDevOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - EditDevice ", 1);

		CollectionBean cbean = ((CollectionBean) session.getAttribute("collectionbean"));
		if (cbean == null) { return; }

		String parm = "cpdCheck_";
		int i = 0;
		CpdArticBisyncBean bean = null;

		Enumeration enumeration = cbean.elementContents();
		while (enumeration.hasMoreElements()) {
			CpdArticBisyncBean item = (CpdArticBisyncBean) enumeration.nextElement();
			String value = req.getParameter(parm + i);
			i++;

			if ((value != null) && (value.length() > 0)) {
				bean = item;
			}
		}

		if (bean == null) {
			setErrorResponse("506", "cpdArtic");
			return;
		}

		bean.internalSetOp("edit");
		session.setAttribute("cpdarticbisyncbean", bean);

		return;
	}

	/**
	 * Chooses the entry the same way as doEditDevOp, with error 507 when none is checked. Because
	 * the op is "copy", not "edit", setBean later builds a fresh entry without the old port.
	 * updateCollectionBean then appends it, subject to the duplicate-port check.
	 */
	private void doCopyDevOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - CopyDevice ", 1);

		CollectionBean cbean = ((CollectionBean) session.getAttribute("collectionbean"));
		if (cbean == null) { return; }

		String parm = "cpdCheck_";
		int i = 0;
		CpdArticBisyncBean bean = null;

		Enumeration enumeration = cbean.elementContents();
		while (enumeration.hasMoreElements()) {
			CpdArticBisyncBean item = (CpdArticBisyncBean) enumeration.nextElement();
			String value = req.getParameter(parm + i);
			i++;

			if ((value != null) && (value.length() > 0)) {
				bean = item;
			}
		}

		if (bean == null) {
			setErrorResponse("507", "cpdArtic");

			return;
		}

		bean.internalSetOp("copy");
		session.setAttribute("cpdarticbisyncbean", bean);

		return;

	}

	/**
	 * Keeps the unchecked entries in their original order and rebuilds the list from them. For
	 * example, with 4 entries and cpdCheck_1 checked, entries 0, 2 and 3 remain. If nothing is
	 * checked, n equals size, error 506 is set and the list is left unchanged. Checking every box
	 * leaves an empty list.
	 */
	private void doDelDevOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - delDevice ", 1);

		CollectionBean cbean = ((CollectionBean) session.getAttribute("collectionbean"));
		if (cbean == null) { return; }

		// beanlist is sized from getSize(), so the enumeration must not yield more items than that
		// count.
		int size = cbean.getElement().getSize();
		String parm = "cpdCheck_";

		Vector v = new Vector();

		Enumeration enumeration = cbean.elementContents();
		int i = 0;
		int n = 0;
		CpdArticBisyncBean[] beanlist = new CpdArticBisyncBean[size];

		while (enumeration.hasMoreElements()) {
			CpdArticBisyncBean item = (CpdArticBisyncBean) enumeration.nextElement();

			String value = req.getParameter(parm + i);
			i++;

			if ((value != null) && (value.length() > 0)) {
				continue;
			}

			beanlist[n++] = item;

		}

		if (size == n) {
			setErrorResponse("506", "cpdArtic");

			return;
		}

		size = n;
		for (int j = 0; j < size; j++) {
			v.add(j, beanlist[j]);
		}

		cbean.getElement().setChildren(v);
		session.setAttribute("collectionbean", cbean);
		return;
	}

	/**
	 * Each cpdSeqNum_i value gives a new position for entry i. For example, a value ending in "_2"
	 * for cpdSeqNum_0 puts entry 0 in slot 1. validate is checked first, and a true result means
	 * error 505 with no change. If two entries name the same position, the later one takes it. The
	 * rebuilt list is complete only when the numbers are a permutation of 1..size.
	 */
	private void doSeqDevOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - seqDevice ", 1);

		CollectionBean cbean = ((CollectionBean) session.getAttribute("collectionbean"));
		if (cbean == null) { return; }

		int size = cbean.getElement().getSize();
		String parm = "cpdSeqNum_";

		Vector v = new Vector(size);

		Enumeration enumeration = cbean.elementContents();
		int i = 0;
		CpdArticBisyncBean[] beanlist = new CpdArticBisyncBean[size];

		if (validate(parm, size, req)) {
			setErrorResponse("505", "cpdArtic");
			return;
		}

		while (enumeration.hasMoreElements()) {

			CpdArticBisyncBean item = (CpdArticBisyncBean) enumeration.nextElement();

			String value = req.getParameter(parm + i);
			i++;

			if ((value != null) && (value.length() > 0)) {
				// new 1-based position follows the last underscore
				String num = value.substring(value.lastIndexOf('_') + 1, value.length());
				int n = getIntValue(num);

				// An out-of-range position stops with error 505 before setChildren, so the session
				// list keeps its old order.
				if (CommonUtils.ifNumOutBound(size, n)) {
					setErrorResponse("505", "cpdArtic");
					return;
				}

				beanlist[n - 1] = item;

			}
		}

		for (int j = 0; j < size; j++) {
			v.add(j, beanlist[j]);
		}

		cbean.getElement().setChildren(v);
		session.setAttribute("collectionbean", cbean);

		return;
	}

	/**
	 * Builds an entry from the form, checks it, and merges it into the list, starting a new list
	 * if none is stored. When updateCollectionBean returns null (a duplicate port, or an edit
	 * without a port), the session list is not replaced.
	 */
	private void doNextOp(HttpServletRequest req) {
		CollectionBean cbean =
			(CollectionBean) session.getAttribute("collectionbean");
		if (cbean == null) {
			cbean = new CollectionBean();
		}

		CpdArticBisyncBean cpdbean = setBean(req);
		if (!validateBean(cpdbean)) {
			return;
		}

		if (cpdbean != null) {
			cbean = updateCollectionBean(cbean, cpdbean);

			if (cbean != null) {
				session.setAttribute("collectionbean", cbean);
			}
		}
		return;
	}

	/**
	 * setXml merges the form entry into the list and serializes it. A null result means an error
	 * was already set, so nothing is sent.
	 */
	private void doSaveOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - saveOp ", 1);

		String requestXML = setXml(req);
		if (requestXML != null) {
			saveFileToServer(requestXML);

		}
		return;
	}

	/**
	 * An empty list sets error 643 through isEmptyBean, resets the status and sends nothing. The
	 * operation becomes "update" when the header already says "edit" or "update", otherwise
	 * "create". With no list at all, error 500 is set.
	 */
	private void doSummarySaveOp() {

		AdminLogger.log(logMsg + " - summarySaveOp ", 1);

		String requestXML = null;

		CollectionBean bean =
			(CollectionBean) session.getAttribute("collectionbean");

		if (bean != null && isEmptyBean(bean)) {
			setStatus("Communication-> Bisync Artic");
			return;
		}

		if (bean != null) { // a valid item was created, save item

			if (bean.getHdrOperation() != null
				&& (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update"))) {
				bean.setHdrOperation("update");

			} else {
				bean.setHdrOperation("create");
			}

			bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

			requestXML = bean.beanToXML("CPDArticBisync");

		}
		if (requestXML == null) {
			setErrorResponse("500", "cpdArtic");
		} else {
			saveFileToServer(requestXML);

		}
		return;
	}

	/**
	 * Unlike doSummarySaveOp, this sends operation "updateForce" without the empty-list check and
	 * without setting the session ID header again.
	 */
	private void doForceSaveOp() {

		AdminLogger.log(logMsg + " - forceSaveOp ", 1);

		String requestXML = null;

		CollectionBean bean =
			(CollectionBean) session.getAttribute("collectionbean");

		if (bean != null) { // a valid item was created, save item

			bean.setHdrOperation("updateForce");

			requestXML = bean.beanToXML("CPDArticBisync");

		} // end if a valid item was created, save it
		if (requestXML == null) {
			setErrorResponse("500", "cpdArtic");
		} else {
			saveFileToServer(requestXML);

		}
		return;
	}

	/**
	 * Compares by port string, and the first match sets error 508. Every stored entry needs a
	 * non-null port. A new entry with a null port never counts as a duplicate.
	 */
	private boolean isDuplicate(CollectionBean cbean, CpdArticBisyncBean cpdbean) {
		Enumeration enumeration = cbean.elementContents();

		String port = cpdbean.getPort();

		while (enumeration.hasMoreElements()) {
			CpdArticBisyncBean tmpBean = (CpdArticBisyncBean) enumeration.nextElement();

			if (tmpBean.getPort().equals(port)) {
				setErrorResponse("508", "cpdArtic");
				return true;
			}
		}
		return false;
	}

	/**
	 * In edit mode, every stored entry whose port equals the new entry's port is replaced in
	 * place, keeping the list order. In any other mode, the entry is appended unless its port is
	 * already used. Returns null for an edit with no port or for a duplicate; otherwise it returns
	 * the same collection, changed.
	 */
	private CollectionBean updateCollectionBean(
		CollectionBean cbean,
		CpdArticBisyncBean cpdbean) {

		AdminLogger.log(logMsg + " - updateCollectionBean ", 1);

		if (cpdbean.internalGetOp() != null
			&& cpdbean.internalGetOp().equals("edit")) {

			Vector v = new Vector();

			Enumeration enumeration = cbean.elementContents();
			String port = cpdbean.getPort();
			if (port == null) {
				return null;
			}

			while (enumeration.hasMoreElements()) {
				CpdArticBisyncBean tmpBean = (CpdArticBisyncBean) enumeration.nextElement();

				if (tmpBean.getPort().equals(port)) {
					v.add(cpdbean);

				} else {
					v.add(tmpBean);
				}
			}
			cbean.getElement().setChildren(v);

		} else {

			if (isDuplicate(cbean, cpdbean)) {
				return null;
			}

			cbean.getElement().addChild(cpdbean);

		}

		return cbean;
	}

	/**
	 * Behaves like doNextOp, but for the summary page.
	 */
	private void doSummaryOp(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - doSummaryOp ", 1);

		CollectionBean cbean = ((CollectionBean) session.getAttribute("collectionbean"));
		if (cbean == null) {
			cbean = new CollectionBean();
		}

		CpdArticBisyncBean bean = setBean(req);
		if (!validateBean(bean)) {
			return;
		}

		if (bean != null) {
			cbean = updateCollectionBean(cbean, bean);
			// The updated collection and the entered bean are both stored back in the session.
			if (cbean != null) {
				session.setAttribute("collectionbean", cbean);
				session.setAttribute("cpdarticbisyncbean", bean);
			}
		}

		return;
	}

	/**
	 * Stops quietly at the first failed check: invalid XML, checkIfResponseXml false, or a
	 * response code other than "000". The working beans are cleared only after a success code, so
	 * a failed save keeps the edit for another try. For the list request the test is reversed: a
	 * true checkIfResponseXml result stops it.
	 */
	private void saveFileToServer(String requestXML) {

		AdminLogger.log(logMsg + " - saveFileToServer ", 1);

		requestXML = "CPDArticBisync" + requestXML;

		String responseXML = sendServerRequest(requestXML, "cpdArtic");
		if (!checkValidXml(responseXML, "cpdArtic")) {
			return;
		}

		if (!checkIfResponseXml(responseXML)) {
			return;
		}

		if (!checkResponseBean(responseXML, "saveArticCpdForce", "cpdArtic").equals("000")) {
			return;
		}

		//go to cpd list page
		removeBeans();
		responseXML = doListRequest("cpd", "CPD", logMsg);
		if (!checkValidXml(responseXML, "CPD")) {
			return;
		}

		if (checkIfResponseXml(responseXML)) {
			return;
		}

		// A new list bean with op value "confCpd" replaces any earlier one, for the CPDList.jsp
		// page the caller chose.
		ListBean listBean = new ListBean();
		Vector lv = getListVector(responseXML);
		if (lv != null) {
			listBean.setVector(lv);
		}
		listBean.setOpValue("confCpd");

		if (session.getAttribute("listbean") != null) {
			session.removeAttribute("listbean");

		}
		session.setAttribute("listbean", listBean);

		return;
	}

	/**
	 * Returns null whenever setCollectionBean does, in which case the error has already been
	 * recorded.
	 */
	public String setXml(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - setXml ", 1);

		String requestXML = null;
		CollectionBean bean = setCollectionBean(req);

		if (bean != null) {
			requestXML = bean.beanToXML("CPDArticBisync");
		}
		return requestXML;
	}

	/**
	 * The header operation follows the same edit/update-to-"update", else "create", rule as the
	 * summary save. A non-empty fileName parameter replaces the header file name; a blank one
	 * keeps the existing name.
	 */
	public CollectionBean setCollectionBean(HttpServletRequest req) {

		CollectionBean cbean =
			(CollectionBean) session.getAttribute("collectionbean");
		if (cbean == null) {
			cbean = new CollectionBean();
		}

		if (cbean.getHdrOperation() != null
			&& (cbean.getHdrOperation().equals("edit") || cbean.getHdrOperation().equals("update"))) {
			cbean.setHdrOperation("update");

		} else {
			cbean.setHdrOperation("create");
		}

		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

		// setBean runs before the file-name and field checks, so the stored form entry is taken
		// out of the session even when a later check fails. Only validateBean puts it back. A null
		// from updateCollectionBean is passed on; for a duplicate port, isDuplicate has already
		// set 508.
		CpdArticBisyncBean bean = setBean(req);

		String fileName = req.getParameter("fileName");
		if ((fileName != null) && (fileName.length() > 0)) {
			cbean.setHdrFileName(fileName);
		}

		// An invalid file name returns null, with error 663 and the sequence page set.
		if (!isValidCPDFileName(cbean.getHdrFileName())) {
			setErrorResponse("663", "cpdArtic");
			page = "CPDArticBisyncSeq.jsp";
			return null;
		}

		if (!validateBean(bean)) {
			return null;
		}

		if (bean != null) {
			cbean = updateCollectionBean(cbean, bean);
		} else {
			setErrorResponse("500", "cpdArtic");
			return null;

		}
		return cbean;
	}

	/**
	 * Always returns a new entry and always removes the stored one. The port and op carry over
	 * only from an entry in edit mode. If both card and port number are given, internalSetPort
	 * rebuilds the port from them, so the carried port counts only when one of them is blank. A
	 * blank parameter leaves its field unset.
	 */
	public CpdArticBisyncBean setBean(HttpServletRequest req) {

		AdminLogger.log(logMsg + " - setBean ", 1);

		CpdArticBisyncBean tmpbean = (CpdArticBisyncBean) session.getAttribute("cpdarticbisyncbean");
		CpdArticBisyncBean bean = new CpdArticBisyncBean();
		if (tmpbean != null) {
			if (tmpbean.internalGetOp() != null
				&& tmpbean.internalGetOp().equals("edit")) {
				bean.setPort(tmpbean.getPort());
				bean.internalSetOp(tmpbean.internalGetOp());
			}
			session.removeAttribute("cpdarticbisyncbean");
		}

		String card = req.getParameter("card");
		String portNum = req.getParameter("portNum");

		if ((card != null) && (card.length() > 0)) {
			bean.internalSetCard(card);
		}

		if ((portNum != null) && (portNum.length() > 0)) {
			bean.internalSetPortNum(portNum);
		}

		if (bean.internalGetCard() != null && bean.internalGetPortNum() != null) {
			bean.internalSetPort(bean.internalGetCard(), bean.internalGetPortNum());
		}

		if ((req.getParameter("hardware") != null) && (req.getParameter("hardware").length() > 0)) {
			bean.setHardware(req.getParameter("hardware"));
		}

		if ((req.getParameter("line") != null) && (req.getParameter("line").length() > 0)) {
			bean.setLine(req.getParameter("line"));
		}

		if ((req.getParameter("modemType") != null) && (req.getParameter("modemType").length() > 0)) {
			String modem = req.getParameter("modemType");
			// Only the first character is kept, so a value "XYZ" is stored as "X".
			bean.setModemType(modem.substring(0, 1));

		}

		if ((req.getParameter("modemControl") != null) && (req.getParameter("modemControl").length() > 0)) {
			bean.setModemControl(req.getParameter("modemControl"));
		}

		String portName = req.getParameter("portName");
		if ((portName != null) && (portName.length() > 0)) {

			// Serial settings are applied only when portName is present; baud, bits, stopBits and
			// parity may still be null here.
			String baud = req.getParameter("baud");
			String bits = req.getParameter("bits");
			String stopBits = req.getParameter("stopBits");
			String parity = req.getParameter("parity");
			bean.internalSetConfig801C(portName, baud, bits, parity, stopBits);
		}
		return bean;
	}

	/**
	 * Used on cancel and after a successful save, so the next visit starts with no list and no
	 * form entry.
	 */
	public void removeBeans() {
		if (session.getAttribute("collectionbean") != null) {
			session.removeAttribute("collectionbean");

		}
		if (session.getAttribute("cpdarticbisyncbean") != null) {
			session.removeAttribute("cpdarticbisyncbean");
		}
	}

	/**
	 * Keeps the current form values in the session so they reappear after browsing.
	 */
	public void saveBean(HttpServletRequest req) {
		CpdArticBisyncBean bean = setBean(req);
		if (bean != null) {
			session.setAttribute("cpdarticbisyncbean", bean);
		}
	}

	/**
	 * Needs both card and port number. On failure it flags the required fields, sets error 513 and
	 * stores the entry so the form shows what was typed. It also overrides the caller's page: Done
	 * with an empty card goes to CPDArticBisync.jsp instead of the sequence page.
	 */
	public boolean validateBean(CpdArticBisyncBean bean) {
		if (bean == null) {
			return false;
		}

		if (bean.internalGetCard() == null || bean.internalGetPortNum() == null) {
			bean.internalSetReqFlag(true);

			//write error msg, send error bean
			setErrorResponse("513");
			setStatus("Communication-> Bisync Artic");
			page = "CPDArticBisync.jsp";
			session.setAttribute("cpdarticbisyncbean", bean);
			return false;
		}
		return true;
	}

	/**
	 * True, with error 643 set, when the list has no entries.
	 */
	public boolean isEmptyBean(CollectionBean bean) {

		Enumeration enumeration = bean.elementContents();
		if (!enumeration.hasMoreElements()) {
			setErrorResponse("643", "cpdArtic");
			return true;
		}
		return false;
	}
}
