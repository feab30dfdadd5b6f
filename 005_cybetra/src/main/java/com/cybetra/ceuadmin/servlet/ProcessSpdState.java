/*
 * Handles form actions on the security-definition pages. getButtonValue checks which submit
 * parameter is present and calls a browse, select, summary, save or cancel handler, and each
 * handler sets the inherited page field. The bean being edited lives in the session as "spdbean"
 * and is rebuilt from request parameters by setBean, while browse state lives in "dirbean". Saves
 * serialize the bean to XML and send it with an "SPD" prefix; on a "000" reply they reload the
 * definition list into "listbean" for spdList.jsp. doIt sends exceptions and a null page to
 * error_page.jsp with a 500 error.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.SpdBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessSpdState extends CommonState {

	String logMsg = "ProcessSpdState";

	public ProcessSpdState()  { }

	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

		session = req.getSession(true);
		session.removeAttribute("responsebean");

		try  {
			getButtonValue(req);

		} catch ( java.lang.Exception ex ) {

			AdminLogger.log(logMsg + " - " + ex, 1);
			setErrorResponse("500","spdData");
			return "error_page.jsp";
		} catch ( java.lang.Throwable e ) {

			AdminLogger.log(logMsg + " - " + e, 1);
			setErrorResponse("500","spdData");
			return "error_page.jsp";
		}


		// Reached when no handler chose a page, for example when no recognized button was sent and
		// the page field was still null.
		if (page == null) {
			setErrorResponse("500","spdData");
			return "error_page.jsp";
		}
		return page;
	}

	/**
	 * The checks run in priority order and the first non-empty parameter wins. For example, a
	 * request carrying both "save" and "cancel" is handled as a save. The three browse actions
	 * return before the status text is set.
	 */
	private void getButtonValue(HttpServletRequest req) {

		String Save = req.getParameter("save");
		String Cancel = req.getParameter("cancel");
		String Summary = req.getParameter("summary");
		String SaveYes = req.getParameter("forceSaveYes");
		String SaveNo = req.getParameter("forceSaveNo");
		String saveSum = req.getParameter("saveSum");
		String Ok = req.getParameter("ok");
		String Back = req.getParameter("back");
		String Next = req.getParameter("next");
		String BrowseRoot = req.getParameter("browseRootCert");
		String BrowseKey = req.getParameter("browseKeyCert");
		String Select = req.getParameter("select");
		String Dir = req.getParameter("dir");

		if (Dir != null && Dir.length() > 0) {
			doMoreBrowse(Dir, "spdData");
			return;
		}
		if (BrowseRoot != null && BrowseRoot.length() > 0) {
			doBrowseRoot(req);
			return;
		}
		if (BrowseKey != null && BrowseKey.length() > 0) {
			doBrowseKey(req);
			return;
		}

		// The status text is set only for non-browse actions, so a browse keeps its own status
		// text.
		setStatus("Security Definition");

		if (Select != null && Select.length() > 0) {
			page = "spd.jsp";
			doSelect(req);
			return;
		} 
		// Ok and Back only return to the edit page; the session bean is left as it is.
		if (Ok != null && Ok.length() > 0) {
			page = "spd.jsp";
			return;
		} 
		if (Back != null && Back.length() > 0) {
			page = "spd.jsp";
			return;
		} 
		if (saveSum != null && saveSum.length() > 0) {
			page = "spdList.jsp";
			doSummarySaveOp();
			return;
		}
		if (SaveYes != null && SaveYes.length() > 0) {
			page = "spdList.jsp";
			doForceSaveOp();
			return;
		}
		if (SaveNo != null && SaveNo.length() > 0) {
			page = "spdList.jsp";
			doCancelOp();
			return;
		}
		if (Save != null && Save.length() > 0) {
			page = "spdList.jsp";
			doSaveOp(req);
			return;
		}
		if (Next != null && Next.length() > 0) {
			page = "spdSummary.jsp";
			doSummaryOp(req);
			return;
		}
		if (Summary != null && Summary.length() > 0) {
			page = "spdSummary.jsp";
			doSummaryOp(req);
			return;
		}
		// Cancel uses the inherited two-argument doCancelOp and also discards the unsaved spdbean.
		// The private no-argument variant used by forceSaveNo keeps it.
		if (Cancel != null && Cancel.length() > 0) {
			page = "spdList.jsp";
			doCancelOp("confSpd",logMsg);
			session.removeAttribute("spdbean");
			return;
		}
		else {
			setErrorResponse("500","spdData");
			return;
		}

	}

	/**
	 * Writes the chosen file into the root or key certificate field according to the dirbean type.
	 * Other types, or a missing bean, change nothing.
	 */
	private void doSelect(HttpServletRequest req) {

		String f = selectFile(req);
		SpdBean spdbean = (SpdBean)session.getAttribute("spdbean");
		DirBean bean = (DirBean)session.getAttribute("dirbean");
		if (bean != null && spdbean != null) {
			String type = bean.getType();
			if (type.equals("rootCert")) {
				spdbean.setRootCertFileName(f);
			} else if (type.equals("keyCert")) {
				spdbean.setRcKeyCertFileName(f);
			}
			session.setAttribute("spdbean",spdbean);
		}

	}

	/**
	 * Saves the current form first so typed values survive the browse. A user-supplied start path
	 * outside the CMU home directory records error 659 and no browse happens; without a supplied
	 * path, getSpdDir is used.
	 */
	private void doBrowseKey(HttpServletRequest req) {

		saveBean(req);
		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean = (SysInfoBean) session.getAttribute("sysinfobean");
		String homedir = cbean.getCmuHome();
		if (req.getParameter("rcKeyCertFileName") != null &&
				req.getParameter("rcKeyCertFileName").length() > 0) {
			dir = req.getParameter("rcKeyCertFileName");
		}
		if (dir == null) {
			dir = getSpdDir();
		} else if (!isWithinDir(dir, homedir)) {
			setErrorResponse("659","spdData");
			return;
		}
		doBrowse(dir, "keyCert", "spdData");
		setStatus("Security Definition-> Browse Key Cert File");
	}

	/**
	 * Same flow as doBrowseKey, except that the default start directory is the CMU home itself.
	 */
	private void doBrowseRoot(HttpServletRequest req) {

		saveBean(req);
		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean = (SysInfoBean) session.getAttribute("sysinfobean");
		String homedir = cbean.getCmuHome();
		if (req.getParameter("rootCertFileName") != null &&
				req.getParameter("rootCertFileName").length() > 0) {
			dir = req.getParameter("rootCertFileName");
		}
		if (dir == null) {
			dir = homedir;
		} else if (!isWithinDir(dir, homedir)) {
			setErrorResponse("659","spdData");
			return;
		}
		doBrowse(dir, "rootCert", "spdData");
		setStatus("Security Definition-> Browse Root Cert File");
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the trailing separator stops a
	 * sibling from matching. For example, with home /opt/cmu, /opt/cmu2/x and /opt/cmu/../etc both
	 * return false. An IOException also returns false.
	 */
	private boolean isWithinDir(String dir, String homedir) {
		try {
			String base = new File(homedir).getCanonicalPath();
			String path = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds and stores the bean from the form. If validation fails, the page is switched back to
	 * spd.jsp; otherwise the caller's spdSummary.jsp stands.
	 */
	private void doSummaryOp(HttpServletRequest req) {

		AdminLogger.log("ProcessSpdState - Summary ", 1);
		SpdBean bean = setBean(req);
		if (!validateBean(bean)) return;

	}

	/**
	 * Keeps the existing list, or creates an empty one, and tags it "confSpd" so spdList.jsp shows
	 * the definition list.
	 */
	private void doCancelOp() {

		AdminLogger.log("ProcessSpdState - Cancel ", 1);
		ListBean listbean = (ListBean)session.getAttribute("listbean");
		if (listbean == null) listbean = new ListBean();
		listbean.setOpValue("confSpd");
		session.setAttribute("listbean",listbean);
	}

	private void doSaveOp(HttpServletRequest req) {

		AdminLogger.log(
				"ProcessSpdState - Save: " + req.getParameter("fileName"),
				1);
		SpdBean bean = setBean(req);
		if (!validateBean(bean)) return;

		String requestXML = bean.beanToXML();
		if (requestXML != null && requestXML.length() > 0) {
			saveFileToServer(requestXML);
			return;
		}
		setErrorResponse("500","spdData");
	}

	/**
	 * Saves the bean already in the session without reading the request. An edit or update
	 * operation is sent as "update", and anything else, including null, is sent as "create".
	 */
	private void doSummarySaveOp() {

		String requestXML = null;
		SpdBean bean = (SpdBean)session.getAttribute("spdbean");

		if (bean != null) {
			if (bean.getHdrOperation() != null &&
				(bean.getHdrOperation().equals("edit") ||
					bean.getHdrOperation().equals("update"))) {
				AdminLogger.log("ProcessSpdState - SummarySave - Update  " +
						bean.getHdrFileName(), 1);
				bean.setHdrOperation("update");
			} else {
				AdminLogger.log("ProcessSpdState - SummarySave - Create  " +
						bean.getHdrFileName(), 1);
				bean.setHdrOperation("create");
			}
			requestXML = bean.beanToXML();
		}
		if (requestXML != null && requestXML.length() > 0) {
			saveFileToServer(requestXML);
			return;
		}
		setErrorResponse("500","spdData");
	}

	/**
	 * Resends the session bean with operation "updateForce". A missing bean or empty XML records a
	 * 500 error.
	 */
	private void doForceSaveOp() {

		String requestXML = null;
		SpdBean bean = (SpdBean)session.getAttribute("spdbean");

		if (bean != null) {
			AdminLogger.log("ProcessSpdState - ForceSave " +
					bean.getHdrFileName(), 1);
			bean.setHdrOperation("updateForce");
			requestXML = bean.beanToXML();
		}
		if (requestXML != null && requestXML.length() > 0) {
			saveFileToServer(requestXML);
			return;
		}
		setErrorResponse("500","spdData");
	}

	/**
	 * Each failed check returns early with the page still spdList.jsp. The spdbean is removed only
	 * after a "000" reply, and then the list is fetched again and stored under "listbean".
	 */
	private void saveFileToServer(String requestXML) {

		String responseXML = null;

		requestXML = "SPD" + requestXML;

		responseXML = sendServerRequest(requestXML,"spdData");
		if (!checkValidXml(responseXML, "spdData")) return;
		if (!checkResponseBean(responseXML, "saveSpdForce", "spdData").equals("000")) return;
		if (session.getAttribute("spdbean") != null) session.removeAttribute("spdbean");

		responseXML = doListRequest("spd", "SPD", logMsg);
		if (!checkValidXml(responseXML, "SPD")) return;
		if (checkIfResponseXml(responseXML)) return;

		ListBean listBean = new ListBean();
		Vector lv = getListVector(responseXML);
		if (lv != null) { listBean.setVector(lv); }

		listBean.setOpValue("confSpd");
		if (session.getAttribute("listbean") != null) session.removeAttribute("listbean");
		session.setAttribute("listbean",listBean);
	}

	// set spd bean from request
	public SpdBean setBean(HttpServletRequest req) {

		// The operation is derived from the old bean, and its file name and hash are carried over.
		// Other fields are not copied from it, so they come only from non-empty request
		// parameters. Cipher suites 1 to 9 are collected in order with blanks skipped; for
		// example, suites 1 and 3 give a two-element vector. verifyServerCommonName defaults to
		// "false".
		SpdBean oldbean = (SpdBean)session.getAttribute("spdbean");
		SpdBean bean = new SpdBean();

		if (oldbean != null) {

			if (oldbean.getHdrOperation() != null &&
				(oldbean.getHdrOperation().equals("edit") ||
					oldbean.getHdrOperation().equals("update"))) {
				bean.setHdrOperation("update");
			} else {
				bean.setHdrOperation("create");
			}
			bean.setHdrFileName(oldbean.getHdrFileName());

			bean.setHdrHashValue(oldbean.getHdrHashValue());
		}
		bean.setHdrSessionID(
				(String) session.getAttribute("ADMINSESSIONID") );

		if (req.getParameter("fileName") != null &&
				req.getParameter("fileName").length() > 0) {
			bean.setHdrFileName(req.getParameter("fileName"));
		}
		if (req.getParameter("securityPolicy") != null &&
				req.getParameter("securityPolicy").length() > 0) {
			bean.setSecurityPolicy(req.getParameter("securityPolicy"));
		}
		if (req.getParameter("cipherStrength") != null &&
				req.getParameter("cipherStrength").length() > 0) {
			bean.setCipherStrength(req.getParameter("cipherStrength"));
		}
		Vector v = new Vector();
		for (int i = 1; i <= 9; i++) {
			if (req.getParameter("cipherSuites" + i) != null &&
			req.getParameter("cipherSuites" + i).length() > 0) {
				v.add(req.getParameter("cipherSuites" + i));
			}
		}
		if (!v.isEmpty()) {
			bean.internalSetCipherSuites(v);
		}
		if (req.getParameter("authType") != null &&
				req.getParameter("authType").length() > 0) {
			bean.setAuthType(req.getParameter("authType"));
		}
		if (req.getParameter("SSLServerCCCPolicy") != null &&
				req.getParameter("SSLServerCCCPolicy").length() > 0) {
			bean.setSSLServerCCCPolicy(req.getParameter("SSLServerCCCPolicy"));
		}
		if (req.getParameter("SSLClientCCCPolicy") != null &&
				req.getParameter("SSLClientCCCPolicy").length() > 0) {
			bean.setSSLClientCCCPolicy(req.getParameter("SSLClientCCCPolicy"));
		}
		if (req.getParameter("rootCertFileName") != null &&
				req.getParameter("rootCertFileName").length() > 0) {
			bean.setRootCertFileName(req.getParameter("rootCertFileName"));
		}
		if (req.getParameter("rcKeyCertFileName") != null &&
				req.getParameter("rcKeyCertFileName").length() > 0) {
			bean.setRcKeyCertFileName(req.getParameter("rcKeyCertFileName"));
		}

		String tmp = req.getParameter("verifyServerCommonName");
		if (tmp != null && tmp.length() > 0) {
			bean.setVerifyServerCommonName(tmp);
		} else {
			bean.setVerifyServerCommonName("false");
		}

		session.setAttribute("spdbean",bean);
		return bean;
	}

	/**
	 * Stores the form state in the session before a browse, so returning to spd.jsp restores the
	 * typed values.
	 */
	public void saveBean(HttpServletRequest req) {

		SpdBean bean = setBean(req);
		if (bean != null) session.setAttribute("spdbean",bean);
	}

	/**
	 * A file name is required. When it is missing, the bean's required flag is set, error 513 is
	 * recorded and the page returns to spd.jsp.
	 */
	public boolean validateBean(SpdBean bean) {

		if (!(bean.getHdrFileName() != null
				&& bean.getHdrFileName().length() > 0)) {
			bean.internalSetReqFlag(true);
			setErrorResponse("513");
			page = "spd.jsp";
			return false;
		}
		return true;
	}

}
