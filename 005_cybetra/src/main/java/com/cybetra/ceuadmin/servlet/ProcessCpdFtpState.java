/*
 * Handles one request from the CPD FTP configuration screens. getButtonValue checks which submit
 * parameter is present, and the first non-empty one picks a handler. Each handler works on the
 * CpdFtpBean stored in the session under "cpdftpbean" and sets the inherited page field to the JSP
 * that doIt returns. Browse, edit, summary and save actions first copy the form into a new bean
 * with setBean, so typed values survive navigation. Save actions turn the bean into XML and send
 * it to the server. When the server returns code "000", the session's "listbean" is replaced with
 * a fresh CPD listing and the FTP bean is dropped.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CpdFtpBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessCpdFtpState extends CommonState {

	/**
	 * Prefix for every AdminLogger entry written by this class.
	 */
	String logMsg = "ProcessCpdFtpState";

	public String doIt(HttpServletRequest req,
                       HttpServletResponse resp) {
		// Passing true creates a session if none exists. Every handler reads and writes its beans
		// through this inherited session field.
		session = req.getSession(true);

        // Clears any "responsebean" left in the session, so this request starts without one from
        // an earlier request.
        session.removeAttribute("responsebean");

		try {
			// Both catch blocks give the same result. Catching Throwable as well means Errors also
			// end in an error response rather than escaping the servlet. A null page means no
			// handler chose a screen, so the generic error page is shown.
			getButtonValue(req);
		} catch (Exception e) {
			AdminLogger.log(logMsg + " - request failed: " + e, 1);
			if (page == null) {
                setErrorResponse("512", "cpdFtp");
				return "error_page.jsp";
			} else {
				setErrorResponse("512");
				return page;
			}
		} catch (Throwable e) {
			AdminLogger.log(logMsg + " - request failed: " + e, 1);
			if (page == null) {
                setErrorResponse("512", "cpdFtp");
				return "error_page.jsp";
			} else {
				setErrorResponse("512");
				return page;
			}
		}

		// page stays null when no branch assigned it, for example when a browse path is rejected
		// before doBrowse runs or no known button was posted.
		if (page == null) {
            setErrorResponse("512", "cpdFtp");
			return "error_page.jsp";
		} else {
			return page;
		}
	}

	/**
	 * The order of these checks sets priority: the first non-empty parameter wins. Directory
	 * navigation, the three browse buttons and the port-range editor are handled before the status
	 * line is set below, so those handlers set their own status.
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
		String Edit = req.getParameter("edit");
		String saveEdit = req.getParameter("saveEdit");
		String cancelEdit = req.getParameter("cancelFtpPortRange");
		String browserSpd = req.getParameter("browseSpd");
		String browseServerPath = req.getParameter("browseServerPath");
		String browseClientPath = req.getParameter("browseClientPath");
		String Dir = req.getParameter("dir");
		String Select = req.getParameter("select");

		// A non-empty "dir" means navigation inside a browse listing that is already open.
		if ((Dir != null) && (Dir.length() > 0)) {
			doMoreBrowse(Dir, "cpdFtp");
			return;
		}

		if ((browserSpd != null) && (browserSpd.length() > 0)) {
			doBrowseSpd(req);
			return;
		}

		if ((browseServerPath != null) && (browseServerPath.length() > 0)) {
			doBrowseServer(req);
			return;
		}

		if ((browseClientPath != null) && (browseClientPath.length() > 0)) {
			doBrowseClient(req);
			return;
		}

		if ((Edit != null) && (Edit.length() > 0)) {
			// page is set before the handler because doEditPortRange only captures the form and
			// never changes page.
			page = "EditPortRanges.jsp";

			doEditPortRange(req);
			return;
		}

		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		// The SSH flag is compared case-insensitively with "YES". If there is no bean or no flag,
		// the plain FTP status is shown.
		if ((ftpbean != null) && (ftpbean.getSSH() != null)
				&& (ftpbean.getSSH().equalsIgnoreCase("YES"))) {
			setStatus("Communication-> SSH FTP");
		} else {
			setStatus("Communication-> FTP");
		}

		if ((Select != null) && (Select.length() > 0)) {
			page = "CPDFtp.jsp";

			doSelect(req);
			return;
		}

		// The caller sets CPDFtp.jsp, but validateRange inside doSaveEdit switches page back to
		// EditPortRanges.jsp when an entered range fails.
		if ((saveEdit != null) && (saveEdit.length() > 0)) {
			page = "CPDFtp.jsp";

			doSaveEdit(req);
			return;
		}

		if ((cancelEdit != null) && (cancelEdit.length() > 0)) {
			page = "CPDFtp.jsp";
			
			// Set port range to last valid one for cancel
			CpdFtpBean bean=(CpdFtpBean) session.getAttribute("cpdftpbean");
			// deleteInvalidRange returns a new vector, which replaces the bean's list, so only
			// ranges that pass its bounds check remain.
			Vector v = bean.internalGetPortRangeList();
			Vector newV = deleteInvalidRange(v);
			bean.internalSetPortRangeList(newV);
			session.setAttribute("cpdftpbean", bean);
			return;
		}
		
		

		// Ok and Back only redisplay the FTP form. The session bean is left as it is.
		if ((Ok != null) && (Ok.length() > 0)) {
			page = "CPDFtp.jsp";

			return;
		}

		if ((Back != null) && (Back.length() > 0)) {
			page = "CPDFtp.jsp";

			return;
		}

		// On a validation failure, validateBean resets page to CPDFtp.jsp, so the listing page is
		// reached only when the form is valid.
		if ((Save != null) && (Save.length() > 0)) {
			page = "CPDList.jsp";
			setStatus("Communications");

			doSaveOp(req);
			return;
		}

		if ((Summary != null) && (Summary.length() > 0)) {
			page = "CPDFtpSummary.jsp";

			doSummaryOp(req);
			return;
		}

		if ((Cancel != null) && (Cancel.length() > 0)) {
			page = "CPDList.jsp";
			doCancelOp("confCpd", logMsg);
			setStatus("Communications");
			return;
		}

		// Saves the bean already in the session from the summary screen. No form values are read.
		if ((saveSum != null) && (saveSum.length() > 0)) {
			page = "CPDList.jsp";

			doSummarySaveOp();
			return;
		}

		// Confirmation path: the bean is sent with the operation "updateForce".
		if ((SaveYes != null) && (SaveYes.length() > 0)) {
			page = "CPDList.jsp";
			setStatus("Communications");

			doForceSaveOp();
			return;
		}

		// Declining the forced save is handled exactly like Cancel.
		if ((SaveNo != null) && (SaveNo.length() > 0)) {
			page = "CPDList.jsp";

			doCancelOp("confCpd", logMsg);
			setStatus("Communications");
			return;
		}
		
		// Unable to process the request received
		setErrorResponse("500", "cpdFtp");
	}

	/**
	 * The form is stored first so the values typed on the FTP screen survive the trip to the
	 * browser page.
	 */
	private void doBrowseSpd(HttpServletRequest req) {
		saveBean(req);

		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean = (SysInfoBean) session
				.getAttribute("sysinfobean");

		String homedir = cbean.getCmuHome();

		// Only a posted SPD path is checked against the home directory. When none is posted,
		// browsing starts at getSpdDir().
		if ((req.getParameter("securityProtocolFileName") != null)
				&& (req.getParameter("securityProtocolFileName").length() > 0)) {
			dir = req.getParameter("securityProtocolFileName");
		}

		if (dir == null)
			dir = getSpdDir();
		else {
			if (!isWithinHome(dir, homedir)) {
        		setErrorResponse("659", "cpdFtp");
				return;
			}
		}

		// The tag "spdPath" matches one of the values doSelect compares against the type of the
		// session "dirbean". That is how the chosen file gets back to the right bean field.
		doBrowse(dir, "spdPath", "cpdFtp");

		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if ((ftpbean != null) && (ftpbean.getSSH() != null)
				&& (ftpbean.getSSH().equalsIgnoreCase("YES"))) {
			setStatus("Communication-> SSH FTP-> Browse Server Path file");
		} else
			setStatus("Communication-> FTP-> Browse Server Path file");
	}

	/**
	 * Same flow as doBrowseSpd, but the default start directory is the getCmuHome() directory
	 * itself and the tag is "clientPath".
	 */
	private void doBrowseClient(HttpServletRequest req) {
		saveBean(req);

		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean = (SysInfoBean) session
				.getAttribute("sysinfobean");

		String homedir = cbean.getCmuHome();

		if ((req.getParameter("clientPathName") != null)
				&& (req.getParameter("clientPathName").length() > 0)) {
			dir = req.getParameter("clientPathName");
		}

		if (dir == null)
			dir = homedir;
		else {
			if (!isWithinHome(dir, homedir)) {
        		setErrorResponse("659", "cpdFtp");
				return;
			}
		}

		doBrowse(dir, "clientPath", "cpdFtp");

		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if ((ftpbean != null) && (ftpbean.getSSH() != null)
				&& (ftpbean.getSSH().equalsIgnoreCase("YES"))) {
			setStatus("Communication-> SSH FTP-> Browse Server Path file");
		} else
			setStatus("Communication-> FTP-> Browse Server Path file");
	}

	/**
	 * Same flow again, using the serverPathName parameter and the tag "serverPath".
	 */
	private void doBrowseServer(HttpServletRequest req) {
		saveBean(req);

		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean = (SysInfoBean) session
				.getAttribute("sysinfobean");

		String homedir = cbean.getCmuHome();

		if ((req.getParameter("serverPathName") != null)
				&& (req.getParameter("serverPathName").length() > 0)) {
			dir = req.getParameter("serverPathName");
		}

		if (dir == null)
			dir = homedir;
		else {
			if (!isWithinHome(dir, homedir)) {
        		setErrorResponse("659", "cpdFtp");
				return;
			}
		}

		doBrowse(dir, "serverPath", "cpdFtp");

		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if ((ftpbean != null) && (ftpbean.getSSH() != null)
				&& (ftpbean.getSSH().equalsIgnoreCase("YES"))) {
			setStatus("Communication-> SSH FTP-> Browse Server Path file");
		} else
			setStatus("Communication-> FTP-> Browse Server Path file");
	}

	/**
	 * Routes the chosen file into the bean field named by the dirbean type. An unknown type leaves
	 * the bean unchanged, but it is still stored again.
	 */
	private void doSelect(HttpServletRequest req) {
		String f = selectFile(req);

		DirBean bean = (DirBean) session.getAttribute("dirbean");
		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if ((bean == null) || (ftpbean == null)) {
			// error case, shouldn't ever land in here but just in-case....
			return;
		}

		String type = bean.getType();

		if (type.equals("clientPath")) {
			ftpbean.setClientPathName(f);
		} else if (type.equals("serverPath")) {
			ftpbean.setServerPathName(f);
		} else if (type.equals("spdPath")) {
			ftpbean.setSecurityProtocolFileName(f);
		}

		session.setAttribute("cpdftpbean", ftpbean);
	}

	/**
	 * Rebuilds the port range list from up to five from/to row pairs. A row is kept only when both
	 * values are non-empty. Example: from2="2000" and to2="3000" add "2000-3000", while
	 * from3="4000" with an empty to3 adds nothing.
	 */
	private void doSaveEdit(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - saveEdit ", 1);

		CpdFtpBean bean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		String from = null;
		String to = null;

		if (bean == null) {
			bean = new CpdFtpBean();
		}

		Vector v = new Vector();

		for (int i = 1; i <= 5; i++) {
			if ((req.getParameter("from" + i) != null)
					&& (req.getParameter("from" + i).length() > 0)) {
				from = req.getParameter("from" + i);
			}

			if ((req.getParameter("to" + i) != null)
					&& (req.getParameter("to" + i).length() > 0)) {
				to = req.getParameter("to" + i);
			}

			if (from != null && to != null)
				v.add(from + "-" + to);

			// Resetting both values each pass stops one row's value from pairing with the next
			// row.
			from = null;
			to = null;
		}

		// The bean is stored before validation so the editor can redisplay the rejected entries
		// together with the error.
		bean.setPortRanges(null);
		bean.internalSetPortRangeList(v);
		session.setAttribute("cpdftpbean", bean);
		
		// Validate the entered ranges
		validateRange(v);
	}
	
	/**
	 * Captures the main form into the session before the range editor opens, so returning from the
	 * editor keeps those values.
	 */
	private void doEditPortRange(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - editPortRange ", 1);

		CpdFtpBean bean = setBean(req);

		if (bean != null)
			session.setAttribute("cpdftpbean", bean);

		setStatus("Communications-> Port Ranges");
	}

	private void doSummaryOp(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - Summary ", 1);

		// setBean has already stored the new bean in the session, so on a validation failure the
		// summary is skipped but the edited values stay for redisplay.
		CpdFtpBean bean = setBean(req);

		if (!validateBean(bean))
			return;

		if (bean != null)
			session.setAttribute("cpdftpbean", bean);

		CpdFtpBean ftpbean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if ((ftpbean != null) && (ftpbean.getSSH() != null)
				&& (ftpbean.getSSH().equalsIgnoreCase("YES"))) {
			setStatus("Communication-> SSH FTP");
		}
	}

	/**
	 * If the bean cannot be converted to XML, an error response is set and page stays as the
	 * caller set it.
	 */
	private void doSaveOp(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - Save: " + req.getParameter("fileName"),
				1);

		CpdFtpBean bean = setBean(req);

		if (!validateBean(bean))
			return;

		String requestXML = bean.beanToXML();

		if (requestXML == null) {
      		setErrorResponse("500", "cpdFtp");
		} else {
			saveFileToServer(requestXML);
		}
	}

	private void doSummarySaveOp() {
		String requestXML = null;

		CpdFtpBean bean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		// check operation and hdr information for save, either create or
		// update.
		if (bean != null) {
			// Should be update at this point
			if ((bean.getHdrOperation() != null)
					&& ((bean.getHdrOperation().equals("edit")) || (bean
							.getHdrOperation().equals("update")))) {
				AdminLogger.log(logMsg + " - SummarySave-Update: "
						+ bean.getHdrFileName(), 1);

				bean.setHdrOperation("update");
			} else // new file
			{
				AdminLogger.log(logMsg + " - SummarySave-Create: "
						+ bean.getHdrFileName(), 1);

				bean.setHdrOperation("create");
			}

			requestXML = bean.beanToXML();
		}

		if (requestXML == null) {
      		setErrorResponse("500", "cpdFtp");
		} else {
			saveFileToServer(requestXML);
		}
	}

	private void doForceSaveOp() {
		String requestXML = null;

		CpdFtpBean bean = (CpdFtpBean) session.getAttribute("cpdftpbean");

		if (bean != null) {
			// Should be update at this point
			AdminLogger.log(logMsg + " - ForceSave: " + bean.getHdrFileName(),
					1);

			// The previous operation is always overwritten, whatever it was.
			bean.setHdrOperation("updateForce");

			requestXML = bean.beanToXML();
		}

		if (requestXML == null) {
      		setErrorResponse("500", "cpdFtp");
		} else {
			saveFileToServer(requestXML);
		}
	}

	private void saveFileToServer(String requestXML) {
		String responseXML = null;

		// The literal prefix "CPDFtp" is prepended to the XML before it is sent.
		requestXML = "CPDFtp" + requestXML;

		responseXML = sendServerRequest(requestXML, "cpdFtp");

		if (!checkValidXml(responseXML, "cpdFtp"))
			return;

		String code = "";

		code = checkResponseBean(responseXML, "saveFtpCpdForce", "cpdFtp");

		// For any code other than "000", the method stops with the FTP bean still in the session,
		// so the form can be shown again.
		if (!(code.equals("000"))) {
			return;
		}

		// if save was success then this needs to re-direct to CPDList.jsp so
		// remove session attribute
		if ((session.getAttribute("cpdftpbean")) != null)
			session.removeAttribute("cpdftpbean");

		// create listbean to contain new listing of CPD files

		String responseListXML = null;

		// After a successful save, the CPD listing is requested again so CPDList.jsp shows current
		// files. If that response is invalid, the method returns with the FTP bean already removed
		// and the old listing kept.
		responseListXML = doListRequest("cpd", "CPD", logMsg);

		if (!checkValidXml(responseListXML, "CPD"))
			return;

		if (checkIfResponseXml(responseListXML))
			return;

		ListBean listBean = new ListBean();

		Vector lv = getListVector(responseListXML);

		// A null vector leaves the new ListBean without entries.
		if (lv != null)
			listBean.setVector(lv);

		// "confCpd" is the same operation value that the cancel paths pass to doCancelOp.
		listBean.setOpValue("confCpd");

		// remove old bean and set newly created bean in session
		if (session.getAttribute("listbean") != null)
			session.removeAttribute("listbean");

		session.setAttribute("listbean", listBean);
	}

	public CpdFtpBean setBean(HttpServletRequest req) {

		// A new bean is built each time rather than editing the old one. Only the operation, the
		// header file name (for updates), the port range list, the SSH flag and the hash value
		// carry over. Everything else comes from the request. With no old bean, the operation is
		// left unset.
		CpdFtpBean oldbean = (CpdFtpBean) session.getAttribute("cpdftpbean");
		CpdFtpBean bean = new CpdFtpBean();

		if (oldbean != null) {
			if ((oldbean.getHdrOperation() != null)
					&& ((oldbean.getHdrOperation().equals("edit")) || (oldbean
							.getHdrOperation().equals("update")))) // Update
			{
				// A bean opened for "edit" or "update" becomes "update" and keeps its file name.
				// Any other operation becomes "create".
				bean.setHdrOperation("update");
				bean.setHdrFileName(oldbean.getHdrFileName());
			} else
				bean.setHdrOperation("create");

			if(oldbean.internalGetPortRangeList() != null)
				bean.internalSetPortRangeList(oldbean.internalGetPortRangeList());

			if( (oldbean != null) && (oldbean.getSSH() != null) )
				bean.setSSH(oldbean.getSSH());
			
			bean.setHdrHashValue(oldbean.getHdrHashValue());
		}

		bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

		String value = null;

		bean.internalSetEdit(false);

		if ((req.getParameter("fileName") != null)
				&& (req.getParameter("fileName").length() > 0)) {
			// A posted fileName replaces the name carried over from the old bean.
			bean.setHdrFileName(req.getParameter("fileName"));
		}

		value = req.getParameter("clientPathName");

		// Client path, server path and keepAlive take the raw parameter, which may be null. Most
		// other fields keep the bean's default when the parameter is empty.
		bean.setClientPathName(value);

		value = req.getParameter("portListener");
		// The listener stays null unless a non-empty value was posted. validateBean relies on that
		// null to detect a missing listener.
		bean.setPortListener(null);

		if ((value != null) && (value.length() > 0))
			bean.setPortListener(value);

		value = req.getParameter("serverPathName");
		bean.setServerPathName(value);

		value = req.getParameter("portRetries");

		if ((value != null) && (value.length() > 0))
			bean.setPortRetries(value);

		value = req.getParameter("portRetryWaitTime");

		if ((value != null) && (value.length() > 0))
			bean.setPortRetryWaitTime(value);

		value = req.getParameter("securityProtocolFileName");

		if ((value != null) && (value.length() > 0))
			bean.setSecurityProtocolFileName(value);

		value = req.getParameter("dmzAddress");

		if ((value != null) && (value.length() > 0))
			bean.setDMZAddress(value);

		value = req.getParameter("keepAlive");
		bean.setKeepAlive(value);

		value = req.getParameter("useDNS");

		if ((value != null) && (value.length() > 0))
			bean.setUseDNS(null);

		// Flags such as useDNS, portRestriction, mailboxModeOnly and passiveMode become "Yes" for
		// any non-empty value and "No" when the parameter is absent or empty.
		if ((value != null) && (value.length() > 0))
			bean.setUseDNS("Yes");
		else
			bean.setUseDNS("No");

		value = req.getParameter("portRestriction");

		if ((value != null) && (value.length() > 0))
			bean.setPortRestriction(null);

		if ((value != null) && (value.length() > 0))
			bean.setPortRestriction("Yes");
		else
			bean.setPortRestriction("No");

		value = req.getParameter("mailboxModeOnly");

		bean.setMailboxModeOnly(null);

		if ((value != null) && (value.length() > 0))
			bean.setMailboxModeOnly("Yes");
		else
			bean.setMailboxModeOnly("No");

		value = req.getParameter("passiveMode");

		bean.setPassiveMode(null);

		if ((value != null) && (value.length() > 0))
			bean.setPassiveMode("Yes");
		else
			bean.setPassiveMode("No");

		// The bean is stored here and also returned, so callers that store it again put back the
		// same object.
		session.setAttribute("cpdftpbean", bean);
		return bean;
	}
	
	//  Helper method to delete any invalid ranges
	public Vector deleteInvalidRange(Vector v){
		
		// Keeps only entries whose two ends both lie in 1025..65535 with from not above to. The
		// input vector is left unchanged. A leading '-' marks a negative start, so "-5-10" gives
		// from "-5" and to "10" and is dropped. "2000-3000" is kept, "3000-2000" is dropped, and
		// "80-90" is dropped.
		Vector newV = new Vector();
		
		Iterator i = v.iterator();
		String from = null;
		String to= null;
		int a,b;
		String s=null;
		
	    while(i.hasNext()){
	    	
	    	s = (String) i.next();
	    	
            if ((s.indexOf('-')) == 0) {
                String temp = s.substring(1, s.length());
                from = "-" + temp.substring(0, temp.indexOf('-'));
                to = temp.substring(temp.indexOf('-') + 1, temp.length());
            } else {
                from = s.substring(0, s.indexOf('-'));
                to = s.substring(s.indexOf('-')+1, s.length());
            }
        
            a = getIntValue(from);
            b = getIntValue(to);
        
            if (a < 1025 || a > 65535 || b < 1025 || b > 65535 || a>b) {
               
               // Invalid range, do not add to new vector
            }
            else{
            	newV.add(s);   	
            }
	    }
	    
	    return newV;
	}
	
	//  Helper method for doSaveEdit to validate any ranges input by the user
	public boolean validateRange(Vector v){
		
		// Uses the same parsing as deleteInvalidRange. It stops at the first bad entry, so only
		// one error is reported. An out-of-bounds end gives code 528, and from greater than to
		// gives 526. Both set page to EditPortRanges.jsp. An empty vector returns true.
		Iterator i = v.iterator();
		String from = null;
		String to= null;
		int a,b;
		String s=null;
		
	    while(i.hasNext()){
	    	
	    	s = (String) i.next();
	    	
            if ((s.indexOf('-')) == 0) {
                String temp = s.substring(1, s.length());
                from = "-" + temp.substring(0, temp.indexOf('-'));
                to = temp.substring(temp.indexOf('-') + 1, temp.length());
            } else {
                from = s.substring(0, s.indexOf('-'));
                to = s.substring(s.indexOf('-')+1, s.length());
            }
        
            a = getIntValue(from);
            b = getIntValue(to);
        
            if (a < 1025 || a > 65535 || b < 1025 || b > 65535) {
                setErrorResponse("528", "cpdFtp");
				page = "EditPortRanges.jsp";
				setStatus("Communications-> Port Ranges");
                return false;
            }
            else{
            	if(a>b)
            	{
            		setErrorResponse("526", "cpdFtp");
					page = "EditPortRanges.jsp";
					setStatus("Communications-> Port Ranges");
                    return false;
            	}
            	
            }	
	    }
	    
	    return true;
	}
	
	/**
	 * Checks run in a fixed order: file name present, valid CPD file name, SPD file fully
	 * qualified when given, listener present, then the numeric bounds in checkRanges. The first
	 * failure sets the error, the status and page CPDFtp.jsp. A missing file name or listener also
	 * sets the bean's required flag.
	 */
	public boolean validateBean(CpdFtpBean bean) {
		// Make sure File Name is filled-in
		if ((bean.getHdrFileName() != null)
				&& (bean.getHdrFileName().length() > 0)) {
			// Verify that the file name is a valid CPD file name
			if ((isValidCPDFileName(bean.getHdrFileName()) == false)) {
				setErrorResponse("663",
						"cpdFtp");
				
				setStatus("Communication-> FTP");
				page = "CPDFtp.jsp";
				return false;
			}

			// make sure SPD file fully qualified
			if ((bean.getSecurityProtocolFileName() != null)
					&& (bean.getSecurityProtocolFileName().length() > 0)) {
				if ((isFullyQualifiedFileName(bean
						.getSecurityProtocolFileName()) == false)) {
					AdminLogger
							.trace("SPD file is not fully qualified ...: ");

					setErrorResponse("711");

					setStatus("Communication-> FTP");
					page = "CPDFtp.jsp";
					return false;
				}

			}

			if (bean.getPortListener() == null) {
				bean.internalSetReqFlag(true);
				setErrorResponse("513", "cpdFtp");
				setStatus("Communication-> FTP");
				page = "CPDFtp.jsp";
				return false;
			}

			if (!(checkRanges(bean))) {
				return false;
			}
		} else {
			bean.internalSetReqFlag(true);
			setErrorResponse("513", "cpdFtp");
			setStatus("Communication-> FTP");
			page = "CPDFtp.jsp";
			return false;
		}

		return true;
	}

	/**
	 * All bounds are inclusive: retries 0..99, wait time 0..180 and listener 0..65535. Example:
	 * retries "100" fails with code 554. Fields that are null are skipped.
	 */
	private boolean checkRanges(CpdFtpBean bean) {
		int i = 0;

		// check retries
		if (bean.getPortRetries() != null) {
			i = getIntValue(bean.getPortRetries());

			if ((i < 0) || (i > 99)) {
				setStatus("Communication-> FTP");
				setErrorResponse("554");
				page = "CPDFtp.jsp";
				return false;
			}
		}

		// check waittime
		if (bean.getPortRetryWaitTime() != null) {
			i = getIntValue(bean.getPortRetryWaitTime());

			if ((i < 0) || (i > 180)) {
				setStatus("Communication-> FTP");
				setErrorResponse("555");
				page = "CPDFtp.jsp";
				return false;
			}

		}

		// check portlistener
		if (bean.getPortListener() != null) {
			i = getIntValue(bean.getPortListener());

			if ((i < 0) || (i > 65535)) {
				setStatus("Communication-> FTP");
				setErrorResponse("557");
				page = "CPDFtp.jsp";

				return false;
			}
		}

		return true;
	}

	/**
	 * Both paths are made canonical, which resolves ".." and symbolic links before they are
	 * compared. Example: with home /opt/h, the path /opt/h/../etc becomes /opt/etc and is
	 * rejected. /opt/hx is also rejected because the prefix ends in a separator. /opt/h itself is
	 * accepted. If canonicalization fails, the path counts as outside the home directory.
	 */
	private static boolean isWithinHome(String dir, String homedir) {
		try {
			String base = new File(homedir).getCanonicalPath();
			String path = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Used by the browse handlers so form edits are kept while a browse listing is shown.
	 */
	public void saveBean(HttpServletRequest req) {
		CpdFtpBean bean = setBean(req);

		if (bean != null)
			session.setAttribute("cpdftpbean", bean);
	}
}
