/*
 * Handles one request from the asynchronous device pages: doIt reads which submit button was
 * pressed and getButtonValue sends it to one operation on a list of device entries held in the
 * session. Form fields become a CpdAsyncBean in setBean, are checked by validateBean and merged
 * into the session's CollectionBean by updateCollectionBean, which either appends a new device or
 * replaces the one being edited. The save paths turn the collection into XML, send it to the
 * server and, on a "000" reply, clear the session beans and reload the list data. State is shared
 * through the inherited session and page fields: each branch sets page before calling its
 * operation, and an operation such as validateBean may overwrite it to send the user back to the
 * form.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdAsyncBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessCpdAsyncState extends CommonState {
	/**
	 * Log tag passed to doCancelOp and doListRequest so their output names this handler.
	 */
	public static String logMsg = "ProcessCpdAsyncState";
	public ProcessCpdAsyncState() {}

/**
 * Returns the JSP chosen during dispatch. When page is still null, or when dispatch throws before
 * any branch set it, error code 512 is recorded and error_page.jsp is returned instead.
 */
public String doIt(HttpServletRequest req, HttpServletResponse resp) {
	session = req.getSession(true);
	// Drops any response from an earlier request, so an error shown on this page can only come
	// from this request.
	session.removeAttribute("responsebean");
	try
	{
		String tmpstr = req.getParameter("fileName");
		setCopyFileName(tmpstr);
		getButtonValue(req);
	}
	catch (Exception e)
	{
		if (page == null)
		{
			setErrorResponse("512", "cpdAsync");
			return "error_page.jsp";
		}
		else
			return page;
	}
	catch (Throwable e)
	{
		if (page == null)
		{
			setErrorResponse("512", "cpdAsync");
			return "error_page.jsp";
		}
		else
			return page;
	}
	if (page == null)
	{
		setErrorResponse("512", "cpdAsync");
		return "error_page.jsp";
	}
	else
		return page;
}

/**
 * Only the first non-empty button parameter in this chain takes effect, so the order of the tests
 * decides what happens if a form sends more than one. Cancel, Back/Ok, Dir and Browse are handled
 * before updateFileName runs. Every other button needs that call to succeed first.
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
	if (Cancel != null && Cancel.length() > 0) {
		page = "CPDList.jsp";
		doCancelOp("confCpd", logMsg);
		setStatus("Communications");
		return;
	} 
	else if ((Back != null && Back.length() > 0) || (Ok != null && Ok.length() > 0)) {
		// getStatus still holds the status from an earlier request. After a browse it reads
		// "COMMUNICATION-> ASYNC-> BROWSE DEVICE PATH FILE", where BROWSE sits at a positive
		// index, so the user goes back to the device form rather than the sequence page. A status
		// that started with BROWSE (index 0) would not match.
		String value = getStatus().toUpperCase();
		if (value.indexOf("BROWSE") > 0)
			page = "CPDAsync.jsp";
		else
			page = "CPDAsyncSeq.jsp";
		setStatus("Communication-> Async");
		return;
	} 
	else if (Dir != null && Dir.length() > 0) {
		doMoreBrowse(Dir, "cpdAsync");
		return;
	} 
	else if (Browse != null && Browse.length() > 0) {
		doBrowseDevice(req);
		return;
	} 
	else {
		setStatus("Communication-> Async");
		// If the file name cannot be updated, every remaining button is skipped and the sequence
		// page is shown.
		if (!updateFileName()) {
			page = "CPDAsyncSeq.jsp";
			return;
		}
		if (Select != null && Select.length() > 0) {
			page = "CPDAsync.jsp";
			doSelect(req);
			return;
		} 
		else if (Resequence != null && Resequence.length() > 0) {
			page = "CPDAsyncSeq.jsp";
			doSeqDevOp(req);
			return;
		} 
		else if (SaveSeq != null && SaveSeq.length() > 0) {
			page = "CPDList.jsp";
			setStatus("Communications");
			doSummarySaveOp();
			return;
		} 
		else if (New != null && New.length() > 0) {
			// New starts an empty form by dropping the device held from an earlier edit, copy or
			// failed validation.
			if (session.getAttribute("cpdasyncbean") != null)
				session.removeAttribute("cpdasyncbean");
			page = "CPDAsync.jsp";
			return;
		} 
		else if (Edit != null && Edit.length() > 0) {
			page = "CPDAsync.jsp";
			doEditDevOp(req);
			return;
		} 
		else if (Delete != null && Delete.length() > 0) {
			page = "CPDAsyncSeq.jsp";
			doDelDevOp(req);
			return;
		} 
		else if (Copy != null && Copy.length() > 0) {
			page = "CPDAsync.jsp";
			doCopyDevOp(req);
			return;
		} 
		else if (saveSum != null && saveSum.length() > 0) {
			page = "CPDList.jsp";
			doSummarySaveOp();
			setStatus("Communications");
			return;
		} 
		else if (SaveYes != null && SaveYes.length() > 0) {
			page = "CPDList.jsp";
			doForceSaveOp();
			setStatus("Communications");
			return;
		}
		else if (SaveNo != null && SaveNo.length() > 0) {
			page = "CPDList.jsp";
			doCancelOp("confCpd", logMsg);
			return;
		} 
		else if (Save != null && Save.length() > 0) {
			page = "CPDList.jsp";
			doSaveOp(req);
			setStatus("Communications");
			return;
		} 
		else if (Resources != null && Resources.length() > 0) {
			page = "CPDAsyncSeq.jsp";
			doNextOp(req);
			return;
		} 
		else if (Done != null && Done.length() > 0) {
			page = "CPDAsyncSeq.jsp";
			doNextOp(req);
			return;
		} 
		else if (Summary != null && Summary.length() > 0) {
			page = "CPDAsyncSummary.jsp";
			doSummaryOp(req);
			return;
		} 
		else if (seqSummary != null && seqSummary.length() > 0) {
			page = "CPDAsyncSummary.jsp";
			return;
		} 
		else {
			// No known button was sent. Page is left as it is, so doIt shows the error page only
			// if nothing set page earlier.
			setErrorResponse("500", "cpdAsync");
			return;
		}
	}
}

/**
 * The form is saved into the session before browsing, so the values typed so far come back after a
 * path is picked. Browsing starts at the typed device path, or at /dev when that field is empty.
 */
private void doBrowseDevice(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - doBrowse ", 1);
	setStatus("Communication-> Async-> Browse Device Path file");
	saveBean(req);	
	String dir = null;
	session.removeAttribute("dirbean");
	if ((req.getParameter("device") != null)
		&& (req.getParameter("device").length() > 0))
		dir = req.getParameter("device");
	if (dir == null)
		dir = "/dev";
	doBrowse(dir, "device", "cpdAsync");
}

/**
 * Puts the path picked in the browser into the held form bean. It does nothing if no bean was
 * saved before browsing.
 */
private void doSelect(HttpServletRequest req) {
	String f = selectFile(req);
	CpdAsyncBean asyncBean = (CpdAsyncBean) session.getAttribute("cpdasyncbean");
	if (asyncBean != null) {
		asyncBean.setDevice(f);
		session.setAttribute("cpdasyncbean", asyncBean);
	}
}

/**
 * Checkbox parameters are matched to entries by position: cpdAsyncCheck_0 goes with the first
 * element, and so on. If several boxes are checked, the last one wins. The element itself, not a
 * copy, is marked "edit" and held as the form bean, so setBean later keeps its device name.
 */
private void doEditDevOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - EditDevice ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		return;
	String parm = "cpdAsyncCheck_";
	Enumeration enumeration = cbean.elementContents();
	int i = 0;
	CpdAsyncBean bean = null;
	while (enumeration.hasMoreElements()) {
		CpdAsyncBean item = (CpdAsyncBean) enumeration.nextElement();
		String value = req.getParameter(parm + i);
		i++;
		if (value == null || value.length() <= 0) {
			continue;
		}
		bean = item;
	}
	// Error 506 means no checkbox was selected.
	if (bean == null)
		setErrorResponse("506", "cpdAsync");
	else {
		bean.internalSetOp("edit");
		session.setAttribute("cpdasyncbean", bean);
	}
}

/**
 * Works like doEditDevOp, but marks the chosen entry "copy". A copy saved through setBean does not
 * keep the edit marker, so updateCollectionBean treats it as a new device, subject to the
 * duplicate check.
 */
private void doCopyDevOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - CopyDevice ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		return;
	String parm = "cpdAsyncCheck_";
	Enumeration enumeration = cbean.elementContents();
	int i = 0;
	CpdAsyncBean bean = null;
	while (enumeration.hasMoreElements()) {
		CpdAsyncBean item = (CpdAsyncBean) enumeration.nextElement();
		String value = req.getParameter(parm + i);
		i++;
		if (value == null || value.length() <= 0)
			continue;
		bean = item;
	}
	if (bean == null)
		setErrorResponse("506", "cpdAsync");
	else {
		bean.internalSetOp("copy");
		session.setAttribute("cpdasyncbean", bean);
	}
}

/**
 * Rebuilds the collection from the unchecked entries only. For example, with three devices and
 * only cpdAsyncCheck_1 sent, beanlist ends as [first, third], n is 2 and the children become those
 * two.
 */
private void doDelDevOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - Delete Device ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		return;
	int size = cbean.getElement().getSize();
	String parm = "cpdAsyncCheck_";
	Vector v = new Vector();
	Enumeration enumeration = cbean.elementContents();
	int i = 0;
	int n = 0;
	// The array is sized from getSize, which must match the number of elements the enumeration
	// returns.
	CpdAsyncBean beanlist[] = new CpdAsyncBean[size];
	// keep only the devices that were not checked
	while (enumeration.hasMoreElements()) {
		CpdAsyncBean item = (CpdAsyncBean) enumeration.nextElement();
		String value = req.getParameter(parm + i);
		i++;
		if (value != null && value.length() > 0) {
			continue;
		}
		beanlist[n++] = item;
	}
	// If nothing was removed (n still equals size), no box was checked, so error 506 is reported
	// and the collection is left as it was.
	if (size == n) {
		setErrorResponse("506", "cpdAsync");
		return;
	}
	size = n;
	for (int j = 0; j < size; j++)
		v.add(j, beanlist[j]);
	cbean.getElement().setChildren(v);
	session.setAttribute("collectionbean", cbean);
}

/**
 * Moves each entry to the position the user typed in cpdAsyncSeqNum_i. A true result from validate
 * is treated as an error and leaves the order unchanged.
 */
private void doSeqDevOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - Sequence Device ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		return;
	int size = cbean.getElement().getSize();
	String parm = "cpdAsyncSeqNum_";
	Vector v = new Vector(size);
	Enumeration enumeration = cbean.elementContents();
	int i = 0;
	CpdAsyncBean beanlist[] = new CpdAsyncBean[size];
	if (validate(parm, size, req)) {
		setErrorResponse("505", "cpdAsync");
		return;
	}
	do {
		if (!enumeration.hasMoreElements()) break;
		CpdAsyncBean item = (CpdAsyncBean) enumeration.nextElement();
		String value = req.getParameter(parm + i);
		i++;
		if (value != null && value.length() > 0) {
			// the new 1-based position follows the last '_' in the value
			String num = value.substring(value.lastIndexOf('_') + 1, value.length());
			int n = getIntValue(num);
			// A position that CommonUtils.ifNumOutBound rejects for this size stops the reorder
			// with error 505. Entries placed earlier in this call are not applied.
			if (CommonUtils.ifNumOutBound(size, n)) {
				setErrorResponse("505", "cpdAsync");
				return;
			}
			beanlist[n - 1] = item;
		}
	} while (true);
	for (int j = 0; j < size; j++)
		v.add(j, beanlist[j]);
	cbean.getElement().setChildren(v);
	session.setAttribute("collectionbean", cbean);
}

/**
 * Merges the form into the collection and also keeps the form bean in the session so the summary
 * page can show it. If validation or the merge fails, the session collection is not replaced.
 */
private void doSummaryOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - Summary ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		cbean = new CollectionBean();
	CpdAsyncBean bean = null;
	bean = setBean(req);
	// setBean always returns a new bean, so validateBean never receives null here. On failure,
	// validateBean has already reset page and stored the bean for redisplay.
	if (!validateBean(bean))
	return;	
	if (bean != null) {
		cbean = updateCollectionBean(cbean, bean);
		if (cbean != null) {
			session.setAttribute("collectionbean", cbean);
			session.setAttribute("cpdasyncbean", bean);
		}
	} 
}

/**
 * Like doSummaryOp, but it does not store the form bean again. setBean removed it from the
 * session, so the next device form starts empty.
 */
private void doNextOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - Next ", 1);
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		cbean = new CollectionBean();
	CpdAsyncBean cpdbean = null;
	cpdbean = setBean(req);
	if (!validateBean(cpdbean))
	return;
	if (cpdbean != null) {
		cbean = updateCollectionBean(cbean, cpdbean);
		if (cbean != null)
			session.setAttribute("collectionbean", cbean);
	} 
}

/**
 * Devices are compared by exact string equality. A match records error 508 so the caller can show
 * why the add was refused.
 */
private boolean isDuplicate(CollectionBean cbean, CpdAsyncBean cpdbean) {
	Enumeration enumeration = cbean.elementContents();
	String device = cpdbean.getDevice();
	while (enumeration.hasMoreElements()) {
		CpdAsyncBean tmpBean = (CpdAsyncBean) enumeration.nextElement();
		if (tmpBean.getDevice().equals(device)) {
			setErrorResponse("508", "cpdAsync");
			return true;
		}
	}
	return false;
}

/**
 * Returns null instead of the collection when the edited bean has no device or a new device is a
 * duplicate. Callers use null to skip updating the session.
 */
private CollectionBean updateCollectionBean(CollectionBean cbean, CpdAsyncBean cpdbean) {
	if (cpdbean.internalGetOp() != null && cpdbean.internalGetOp().equals("edit")) {
		Vector v = new Vector();
		Enumeration enumeration = cbean.elementContents();
		String device = cpdbean.getDevice();
		if (device == null)
			return null;
		// In edit mode every element whose device equals the form's device is replaced by the form
		// bean, and the rest keep their order. If none match, nothing is replaced and nothing is
		// added.
		while (enumeration.hasMoreElements()) {
			CpdAsyncBean tmpBean = (CpdAsyncBean) enumeration.nextElement();
			if (tmpBean.getDevice().equals(device))
				v.add(cpdbean);
			else {
				v.add(tmpBean);
			}
		}
		cbean.getElement().setChildren(v);
	} else {
		if (isDuplicate(cbean, cpdbean))
			return null;
		cbean.getElement().addChild(cpdbean);
	}
	return cbean;
}

/**
 * The form's current values are merged into the collection before it is converted, so a Save
 * without a prior Summary still includes the device on screen.
 */
private void doSaveOp(HttpServletRequest req) {
	AdminLogger.log("ProcessCpdAsyncState - Save ", 1);
	String requestXML = setXml(req);
	if (requestXML != null) {
		saveFileToServer(requestXML);
	}
}

private void doSummarySaveOp() {
	AdminLogger.log("ProcessCpdAsyncState - Summary Save", 1);
	String requestXML = null;
	CollectionBean bean = (CollectionBean) session.getAttribute("collectionbean");
	// An empty collection is not sent: isEmptyBean records error 643 and the user stays in the
	// async section.
	if (bean != null && isEmptyBean(bean)) {
		setStatus("Communication-> Async");
		return;
	}
	if (bean != null) {
		// Header operation "update" is kept for a collection loaded for editing or already
		// updated, and any other collection is sent as "create". The admin session id goes into
		// the header with it.
		if (bean.getHdrOperation() != null && (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update")))
			bean.setHdrOperation("update");
		else
			bean.setHdrOperation("create");
		bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		requestXML = bean.beanToXML("CPDAsync");
	}
	if (requestXML == null)
		setErrorResponse("500", "cpdAsync");
	else
		saveFileToServer(requestXML);
}

/**
 * Sent after the user confirms a forced save. The header operation is always "updateForce", and
 * neither the empty check nor a session id is applied.
 */
private void doForceSaveOp() {
	AdminLogger.log("ProcessCpdAsyncState - Force Save ", 1);
	String requestXML = null;
	CollectionBean bean = (CollectionBean) session.getAttribute("collectionbean");
	if(bean != null) {
		bean.setHdrOperation("updateForce");
		requestXML = bean.beanToXML("CPDAsync");
	}
	if (requestXML == null)
		setErrorResponse("500", "cpdAsync");
	else
		saveFileToServer(requestXML);
}

/**
 * The "CPDAsync" prefix is prepended before sending. Any invalid response, or a result code other
 * than "000", leaves the session beans in place so the user's edits survive.
 */
private void saveFileToServer(String requestXML) {
	requestXML = "CPDAsync" + requestXML;
	String responseXML = sendServerRequest(requestXML, "cpdAsync");
	if (!checkValidXml(responseXML, "cpdAsync"))
		return;
	if (!checkIfResponseXml(responseXML))
		return;
	String ret = checkResponseBean(responseXML, "saveAsyncCpdForce","cpdAsync");
	if (!ret.equals("000"))
		return;

	// refresh the CPD list after a successful save
	removeBeans();
	responseXML = doListRequest("cpd", "CPD",logMsg);
	if (!checkValidXml(responseXML, "CPD"))
		return;
	if (checkIfResponseXml(responseXML))
		return;
	ListBean listBean = new ListBean();
	Vector lv = getListVector(responseXML);
	if (lv != null)
		listBean.setVector(lv);
	// A new ListBean replaces the old one and is tagged "confCpd", the same tag the cancel path
	// passes to doCancelOp.
	listBean.setOpValue("confCpd");
	if (session.getAttribute("listbean") != null)
		session.removeAttribute("listbean");
	session.setAttribute("listbean", listBean);
	return;
}

/**
 * Returns null when the form fails validation or the merge is refused. The reason is already
 * recorded by then.
 */
public String setXml(HttpServletRequest req) {
	String requestXML = null;
	CollectionBean bean = setCollectionBean(req);
	if (bean != null) { 
		requestXML = bean.beanToXML("CPDAsync");
		return requestXML;
	}
	return null;
}

/**
 * Changes the session collection in place, or a new one if none is held, setting the header
 * operation and session id before the form bean is merged. The collection is not put back into the
 * session here.
 */
public CollectionBean setCollectionBean(HttpServletRequest req) {
	CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
	if (cbean == null)
		cbean = new CollectionBean();
	if (cbean.getHdrOperation() != null && (cbean.getHdrOperation().equals("edit") || cbean.getHdrOperation().equals("update")))
		cbean.setHdrOperation("update");
	else
		cbean.setHdrOperation("create");
	cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	CpdAsyncBean bean = setBean(req);
	if (!validateBean(bean))
	return null;	
	if (bean != null) { 
		cbean = updateCollectionBean(cbean, bean);
		return cbean;
		}
	else { 
		setErrorResponse("500", "cpdAsync");
		return null;
		}
}

/**
 * Builds a new bean from the form on each call and always removes the held form bean. Device and
 * the edit marker carry over only when the held bean was in edit mode. Text fields left empty are
 * not set, and a request device overrides the carried one.
 */
public CpdAsyncBean setBean(HttpServletRequest req) {
	CpdAsyncBean tmpbean = (CpdAsyncBean) session.getAttribute("cpdasyncbean");
	CpdAsyncBean bean = new CpdAsyncBean();
	if (tmpbean != null) { 
		if (tmpbean.internalGetOp() != null && tmpbean.internalGetOp().equals("edit")) {
			bean.setDevice(tmpbean.getDevice());
			bean.internalSetOp(tmpbean.internalGetOp());
			}
		session.removeAttribute("cpdasyncbean");
	}	
	if ((req.getParameter("device") != null)
		&& (req.getParameter("device").length() > 0))
		bean.setDevice(req.getParameter("device"));
	String bits = req.getParameter("bits");
	String stopBits = req.getParameter("stopBits");
	String parity = req.getParameter("parity");
	// bits, parity and stopBits are passed as received, including null when absent.
	bean.internalSetAuxParms(bits, parity, stopBits);	
	if ((req.getParameter("password") != null)
		&& (req.getParameter("password").length() > 0))
		bean.setPassword(req.getParameter("password"));
	if ((req.getParameter("baudRate") != null)
		&& (req.getParameter("baudRate").length() > 0))
		bean.setBaudRate(req.getParameter("baudRate"));
	if ((req.getParameter("commandTimeout") != null)
		&& (req.getParameter("commandTimeout").length() > 0))
		bean.setCommandTimeout(req.getParameter("commandTimeout"));
	// interactiveMode, flowControl and waitForDSR are checkboxes: any non-empty value turns the
	// option on, and an absent box writes the "off" value.
	if ((req.getParameter("interactiveMode") != null)
		&& (req.getParameter("interactiveMode").length() > 0))
		bean.setInteractiveMode("Yes");
	else
		bean.setInteractiveMode("No");
	if ((req.getParameter("logonTimeout") != null)
		&& (req.getParameter("logonTimeout").length() > 0))
		bean.setLogonTimeout(req.getParameter("logonTimeout"));
	if ((req.getParameter("protocol") != null)
		&& (req.getParameter("protocol").length() > 0))
		bean.setProtocol(req.getParameter("protocol"));
	if ((req.getParameter("asciiEofChar") != null)
		&& (req.getParameter("asciiEofChar").length() > 0))
		bean.setAsciiEofChar(req.getParameter("asciiEofChar"));
	if ((req.getParameter("asciiEofTimeout") != null)
		&& (req.getParameter("asciiEofTimeout").length() > 0))
		bean.setAsciiEofTimeout(req.getParameter("asciiEofTimeout"));
	if ((req.getParameter("flowControl") != null)
		&& (req.getParameter("flowControl").length() > 0))
		bean.setFlowControl("TRUE");
	else
		bean.setFlowControl("FALSE");
	if ((req.getParameter("loginPrompt") != null)
		&& (req.getParameter("loginPrompt").length() > 0))
		bean.setLoginPrompt(req.getParameter("loginPrompt"));
	if ((req.getParameter("modemControl") != null)
		&& (req.getParameter("modemControl").length() > 0))
		bean.setModemControl(req.getParameter("modemControl"));
	if ((req.getParameter("waitForDSR") != null)
		&& (req.getParameter("waitForDSR").length() > 0))
		bean.setWaitForDSR("Yes");
	else
		bean.setWaitForDSR("No");
	return bean;
} 

/**
 * Device, logonTimeout and commandTimeout are required, and a missing one gives error 513 with the
 * required flag set for the form. On any failure the bean is stored back and page is set to
 * CPDAsync.jsp, which overrides the page the dispatcher chose.
 */
public boolean validateBean(CpdAsyncBean bean) {
	if (bean.getDevice() == null || bean.getLogonTimeout() == null || bean.getCommandTimeout() == null) {
		bean.internalSetReqFlag(true);
		setErrorResponse("513");
		setStatus("Communication-> Async");
		page = "CPDAsync.jsp";
		session.setAttribute("cpdasyncbean", bean);
		return false;
	}
	if (checkRanges(bean)) 
		return true; 
	else { 
		session.setAttribute("cpdasyncbean", bean);
		page = "CPDAsync.jsp";
		return false; 
	}
}

/**
 * Only fields that were set are checked. The timeouts must not be negative, asciiEofChar must be 0
 * to 255 and asciiEofTimeout 0 to 300. For example, an asciiEofTimeout of "301" fails with error
 * 539.
 */
private boolean checkRanges(CpdAsyncBean bean) {
	int i = 0;
	if (bean.getLogonTimeout() != null) {
		i = getIntValue(bean.getLogonTimeout());
		if (i < 0) {
			setStatus("Communication-> Async");
			setErrorResponse("558");
			return false;
			}
	}	
	if (bean.getCommandTimeout() != null) {
		i = getIntValue(bean.getCommandTimeout());
		if (i < 0) {
			setStatus("Communication-> Async");
			setErrorResponse("559");
			return false;
			}
	}	
	if (bean.getAsciiEofChar() != null) {
		i = getIntValue(bean.getAsciiEofChar());
		if (i < 0 || i > 255) {
			setStatus("Communication-> Async");
			setErrorResponse("538");
			return false;
			}
	}	
	if (bean.getAsciiEofTimeout() != null) {
		i = getIntValue(bean.getAsciiEofTimeout());
		if (i < 0 || i > 300) {
			setStatus("Communication-> Async");
			setErrorResponse("539");
			return false;
			}
	}	
	return true;
}

/**
 * Clears all edit state after a successful save.
 */
public void removeBeans() {
	if (session.getAttribute("collectionbean") != null)
		session.removeAttribute("collectionbean");
	if (session.getAttribute("cpdasyncbean") != null)
		session.removeAttribute("cpdasyncbean");
	session.removeAttribute("responsebean");
}

public void saveBean(HttpServletRequest req) {
	CpdAsyncBean bean = setBean(req);
	if (bean != null) 
		session.setAttribute("cpdasyncbean", bean);
	return;
}

/**
 * Besides reporting emptiness, this records error 643 as a side effect.
 */
public boolean isEmptyBean(CollectionBean bean) {
	Enumeration enumeration = bean.elementContents();
	if (!enumeration.hasMoreElements()) {
		setErrorResponse("643", "cpdAsync");
		return true;
		}
	return false;
}
}
