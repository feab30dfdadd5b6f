/*
 * Handles one admin form request for existing communication definitions of the FTP, SSH FTP,
 * HTTP/webDAV, async and Bisync kinds. getButtonValue maps the pressed button to an operation and
 * usually sets the page. getCpdType derives the definition type from the list entry's suffix. For
 * view, edit or copy, doGetFile fetches the definition from the server as XML and stores
 * type-specific beans in the session for the next page. Delete spans two requests, joined by the
 * deleteFileName session attribute. The flags as2 and as2CopyOp are set while an operation runs
 * and are read by setXml and doGetFile, so getCpdType must run before them.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdFtpBean;
import com.cybetra.ceuadmin.beans.CpdHttpBean;
import com.cybetra.ceuadmin.beans.CpdSSHFtpBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the state for the Confirm existing CPD RepGroup, either FTP, ASYNC,
 * or webDAV.
 * 
 */
public class ConfCpdState extends CommonState
{

	/**
	 * Page returned until a button handler or setNextPage picks another; the constructor copies it
	 * into page.
	 */
	public static String DEFAULT_PAGE = "newCpd.jsp";
	public static String logMsg = "ConfCpdState";
	private boolean ssh;
	/**
	 * Set by getCpdType: true for a name ending in "http", false for "webdav". setXml reads it to
	 * send CPDWEBDAV instead of CPDHttp, and doGetFile reads it to flag the HTTP bean.
	 */
	private boolean as2;
	/**
	 * Non-null only after doOps has rewritten an HTTP copy into a view; doGetFile then marks both
	 * fetched beans with the header operation new.
	 */
	private String as2CopyOp;

	/**
	 * This is constructor for ConfCpdState.java
	 */
	public ConfCpdState()
	{
		this.page = DEFAULT_PAGE;
		ssh = false;
		as2 = false;
		as2CopyOp = null;
	}

	/**
	 * This method retrieves user input from the WebPage request and provides
	 * the appropriate handling of that input.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp)
	{
		session = req.getSession(true);
		// Drops any response bean left from an earlier request, so only errors set while handling
		// this one remain in the session.
		session.removeAttribute("responsebean");

		// These flags live on the instance and are set only on some paths, so they are cleared for
		// each request. Otherwise an earlier HTTP copy would leave as2CopyOp set and turn a later
		// view into a new definition.
		ssh = false;
		as2 = false;
		as2CopyOp = null;

		// Determine what kind
		// of operation needs to be done and do it.
		try
		{
			AdminLogger.log("ConfCpdState doIt before getValue ", 1);
			// Also sets page for most buttons. It returns null when no known button was pressed;
			// the equals call below then throws, and the catch returns the page field as it stands
			// or the error page.
			String sel = getButtonValue(req);
			AdminLogger.log("ConfCpdState doIt after getButtonValue " + sel, 1);

			// new and ok need no server call, because their page is already set. The ok returned
			// by a first Delete click also lands here, and its page is the confirmation page.
			if (!sel.equals("new") && !sel.equals("ok"))
			{
				try
				{
					doOps(req, sel);
				}
				catch (RuntimeException e)
				{
					// Clearing the page makes the request end on the error page below.
					AdminLogger.log(logMsg + " doOps failed for " + sel + ": " + e, 1);
					page = null;
				}
			}
			AdminLogger.log("ConfCpdState doIt done calling doOps", 1);
		}
		catch (Exception e)
		{
			if (page == null)
			{
				setErrorResponse("512", "confCpd");
				return "error_page.jsp";
			}
			else
			{
				return page;
			}
		}

		catch (Throwable e)
		{
			if (page == null)
			{
				setErrorResponse("512", "confCpd");
				return "error_page.jsp";
			}
			else
			{
				return page;
			}
		}

		if (page == null)
		{
			setErrorResponse("512", "confCpd");
			return "error_page.jsp";
		}
		else
		{
			return page;
		}

	}

	// ------------------------------------------------------------
	private void doOps(HttpServletRequest req, String op)
	{
		AdminLogger.log("### in do op=" + op, 1);

		if (op == null)
		{
			setErrorResponse("500", "confCpd");
			return;
		}

		String listName = null;
		String type = null;
		String fileName = null;

		AdminLogger.trace("The operation is " + op);
		// Delete is the second step. The raw list entry was saved in the session when the Delete
		// button asked for confirmation, and the Yes click arrives here with page already set to
		// the list.
		if (op.equals("delete"))
		{
			// listName is still null here, so this block always runs. A missing session entry
			// makes getCpdType throw, and doIt turns that into the error page.
			if (listName == null)
			{
				listName = (String) session.getAttribute("deleteFileName");
				type = getCpdType(listName);
				fileName = getFileName(listName);
				session.removeAttribute("deleteFileName");
			}
			AdminLogger.trace("#########before Doing delete " + fileName);
			doDeleteFile(fileName, type, op);
			AdminLogger.trace("##########Doing delete " + fileName);
		}
		else
		{
			AdminLogger.trace("Sending list command ");
			listName = req.getParameter("list");
			type = getCpdType(listName);
			fileName = getFileName(listName);
			// The page is chosen from the original op, so an HTTP copy still opens the edit form
			// even though it is fetched as a view below. A name with no known suffix gives a null
			// type, and these calls then throw, ending on the error page.
			setNextPage(type, op);
			// Puts fresh default beans in the session first. They remain if the fetch below fails
			// and are replaced when it succeeds.
			setDefaultDirs(type);
			AdminLogger.trace("[ConfCpdState:doIt] calling doGetFile " + fileName + ":"
					+ type + ":" + op);
			if (type.equals("CPDHttp") && op.equals("copy"))
			{
				op = "view";
				as2CopyOp = "copy";
			}
			AdminLogger.trace("[ConfCpdState:doIt] calling doGetFile " + fileName + ":"
					+ type + ":" + op);
			doGetFile(fileName, type, op);
		}

	}

	// ------------------------------------------------------------
	private void setDefaultDirs(String type)
	{

		if (type.equals("CPDSSHFtp"))
		{
			CpdSSHFtpBean bean = new CpdSSHFtpBean();
			bean.internalSetBinDir(AdminServlet.platform);
			session.setAttribute("cpdsshftpbean", bean);
		}
		else if (type.equals("CPDFtp"))
		{
			CpdFtpBean bean = new CpdFtpBean();
			bean.internalSetBinDir(AdminServlet.platform);
			bean.internalSetSpdDir(getSpdDir());
			session.setAttribute("cpdftpbean", bean);
		}
		else if (type.equals("CPDHttp"))
		{
			// HTTP gets two beans, matching the pair doGetFile stores for that type.
			CpdHttpBean bean = new CpdHttpBean();
			CollectionBean cbean = new CollectionBean();
			session.setAttribute("cpdhttpbean", bean);
			session.setAttribute("collectionbean", cbean);
		}
		// else do nothing
	}

	// ------------------------------------------------------------
	private void setNextPage(String type, String op)
	{

		AdminLogger.log("setNextPage  " + type + ":" + op, 1);
		StringBuffer next = new StringBuffer("");

		if (op.equals("view"))
		{
			AdminLogger.log("In view " + type, 1);
			// View pages: HTTP and SSH FTP have fixed names, and every other type appends Summary,
			// so CPDFtp gives CPDFtpSummary.jsp.
			if (type.equalsIgnoreCase("CPDHttp"))
			{
				page = "CPDHttpSummary.jsp";
			}
			else if (type.equalsIgnoreCase("CPDSSHFtp"))
			{
				page = "CPDSSHFtpSummary.jsp";
			}
			else
			{
				page = type + "Summary.jsp";
			}
		}
		else if (op.equals("edit") || op.equals("copy"))
		{
			// Edit and copy: FTP, SSH FTP and HTTP open type + ".jsp". Others use a Seq page, so
			// CPDCleoBisync gives CPDCleoBisyncSeq.jsp.
			if (type.equals("CPDFtp"))
			{
				page = type + ".jsp";
			}
			else if (type.equals("CPDSSHFtp"))
			{
				page = type + ".jsp";
			}
			else if (type.equals("CPDHttp"))
			{
				page = type + ".jsp";
			}
			else
			{
				page = type + "Seq.jsp";
			}
		}
		else
		{
			// Any other op falls back to the new-definition page.
			page = "newCpd.jsp";
		}
	}

	// ------------------------------------------------------------
	private void doGetFile(String name, String type, String op)
	{
		AdminLogger.log(logMsg + " - doGetFile ", 1);
		AdminLogger.trace(logMsg + ":name: " + name);
		AdminLogger.trace(logMsg + ":type: " + type);

		// setXml relies on as2, which getCpdType has already set in doOps.
		String xml = setXml(name, type, op);
		String responseXML = sendServerRequest(xml, "CPD");

		// On an invalid reply no bean is stored, so the defaults from setDefaultDirs stay in the
		// session.
		if (!checkValidXml(responseXML, "CPD"))
		{
			return;
		}

		// A reply containing a closing Response element is a status reply, not a definition, so
		// its response code becomes the error response.
		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), "confCpd");
			return;
		}
		else
		{
			if (type.equals("CPDSSHFtp"))
			{
				CpdSSHFtpBean bean = new CpdSSHFtpBean();
				bean.XMLToBean(responseXML);
				if (bean != null)
				{
					session.setAttribute("cpdsshftpbean", bean);
				}
			}
			else if (type.equals("CPDFtp"))
			{
				CpdFtpBean bean = new CpdFtpBean();
				bean.XMLToBean(responseXML);
				if (bean != null)
				{
					session.setAttribute("cpdftpbean", bean);
				}
			}
			else if (type.equals("CPDHttp"))
			{
				// Both an HTTP bean and a collection bean are filled from the same reply. For a
				// rewritten copy, both are given the header operation new instead of the one that
				// was fetched.
				CpdHttpBean bean = new CpdHttpBean();

				if (as2)
				{
					bean.internalSetIsAS2(true);
				}
				bean.XMLToBean(responseXML);
				if (as2CopyOp != null)
				{
					bean.setHdrOperation("new");
				}
				session.setAttribute("cpdhttpbean", bean);
				CollectionBean cbean = new CollectionBean();
				cbean.XMLToBean(responseXML);
				if (as2CopyOp != null)
				{
					cbean.setHdrOperation("new");
				}
				session.setAttribute("collectionbean", cbean);
				AdminLogger.trace("[GetFile():HashValue:Bean]: "
						+ bean.getHdrHashValue());
				AdminLogger.trace("[GetFile():HashValue:Cbean]: "
						+ cbean.getHdrHashValue());
			}
			else
			{
				// Async and the two Bisync types keep only a collection bean.
				CollectionBean bean = new CollectionBean();
				bean.XMLToBean(responseXML);
				if (bean != null)
				{
					session.setAttribute("collectionbean", bean);
				}
			}
		}

	}

	// --------------------------------------------------------------
	private void doDeleteFile(String name, String type, String op)
	{
		AdminLogger.log("ConfCpdState - Delete File ", 1);
		String xml = setXml(name, type, op);
		ListBean listbean = new ListBean();

		String responseXML = sendServerRequest(xml, "CPD");
		AdminLogger.trace("[doDeleteFile] before checkValidXml");
		if (!checkValidXml(responseXML, "CPD"))
		{
			return;
		}

		AdminLogger.trace("[doDeleteFile] before XMLToBean");
		ResponseBean newbean = new ResponseBean();
		newbean.XMLToBean(responseXML);
		AdminLogger.trace("[doDeleteFile] after XMLToBean");
		// Response code 000 means the delete succeeded, and the CPD list is then fetched again so
		// the list page shows what remains. Any other code becomes the error response.
		if (newbean.getResponseType().equals("000"))
		{
			AdminLogger.trace("[doDeleteFile] before doing dir list");
			setStatus("Communications");
			responseXML = doListRequest("cpd", "CPD", logMsg);
			AdminLogger.trace("[doDeleteFile] before checkValidXml again");
			if (!checkValidXml(responseXML, "CPD"))
			{
				return;
			}
		}
		else
		{
			setErrorResponse(newbean.getResponseType(), "confCpd");
			return;
		}

		AdminLogger.trace("[doDeleteFile] before handleReponseXML");
		// If the list reply is invalid or a status reply, no list bean is stored and the session
		// keeps its previous one.
		Vector lv = handleResponseXML(responseXML);

		if (lv != null)
		{
			listbean.setVector(lv);
			listbean.setOpValue("confCpd");
			session.setAttribute("listbean", listbean);
		}
		AdminLogger.trace("[doDeleteFile] done ");
	}

	/**
	 * This method determines which button was clicked by the user and returns
	 * the matching operation name. Buttons on the form are identified by the
	 * "Name" property of the <INPUT> tag
	 */
	private String getButtonValue(HttpServletRequest req)
	{
		String sel = null;
		String New = req.getParameter("new");
		String Edit = req.getParameter("edit");
		String Delete = req.getParameter("delete");
		String View = req.getParameter("view");
		String Copy = req.getParameter("copy");
		String Ok = req.getParameter("ok");
		String Yes = req.getParameter("Yes");
		String No = req.getParameter("No");

		// Buttons are checked in this fixed order and the first non-empty parameter wins, so a
		// request carrying both ok and delete is handled as ok.
		if (Ok != null && Ok.length() > 0)
		{
			page = "CPDList.jsp";
			setStatus("Communications");
			return "ok";
		}
		else if (New != null && New.length() > 0)
		{
			page = "newCpd.jsp";
			setStatus("Communications");
			return "new";
		}
		else if (Edit != null && Edit.length() > 0)
		{
			return "edit";
		}
		else if (Yes != null && Yes.length() > 0)
		{
			page = "CPDList.jsp";
			return "delete";
		}
		else if (No != null && No.length() > 0)
		{
			page = "CPDList.jsp";
			setStatus("Communications");
			return "ok";
		}
		else if (Delete != null && Delete.length() > 0)
		{
			// First delete click. The full list entry, suffix included, is kept in the session for
			// the Yes step, and the stripped name goes into confirmation message 527. Returning ok
			// makes doIt skip doOps.
			String listName = req.getParameter("list");
			session.setAttribute("deleteFileName", listName);
			listName = getFileName(listName);
			setConfirmationMsg("527", listName, "confCpd");
			page = "Confirmation.jsp";
			return "ok";
		}
		else if (View != null && View.length() > 0)
		{
			return "view";
		}
		else if (Copy != null && Copy.length() > 0)
		{
			return "copy";
		}

		return sel;
	}

	private Vector handleResponseXML(String responseXML)
	{
		if (!checkValidXml(responseXML, "CPD"))
		{
			return null;
		}

		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), "confCpd");
			return null;
		}

		Vector lv = getListVector(responseXML);
		return lv;
	}

	// -----------------------------------------------------------
	// Get the CPD Type from the file name
	// -----------------------------------------------------------
	private String getCpdType(String listname)
	{
		// Matching is case-insensitive, and order matters: "sshftp" is tested before "ftp" because
		// "Orders - SSHFTP" also ends in ftp. Each match sets the status line. http and webdav map
		// to the same type, with as2 telling them apart. Unknown suffixes return null, and a null
		// name throws.
		String tmp = listname.toLowerCase().trim();
		if (tmp.endsWith("async"))
		{
			setStatus("Communication-> Async");
			return "CPDAsync";
		}
		else if (tmp.endsWith("sshftp"))
		{
			setStatus("Communication-> SSH FTP");
			ssh = true;
			return "CPDSSHFtp";
		}
		else if (tmp.endsWith("ftp"))
		{
			setStatus("Communication-> FTP");
			return "CPDFtp";
		}

		else if (tmp.endsWith("cleo"))
		{
			setStatus("Communication-> Bisync Cleo");
			return "CPDCleoBisync";
		}

		else if (tmp.endsWith("artic"))
		{
			setStatus("Communication-> Bisync Artic");
			return "CPDArticBisync";
		}

		else if (tmp.endsWith("webdav") || tmp.endsWith("http"))
		{
			if (tmp.endsWith("http"))
			{
				setStatus("Communication-> HTTP");
				as2 = true;
			}
			else
			{
				setStatus("Communication-> WEBDAV");
				as2 = false;
			}
			return "CPDHttp";

		}
		else
			return null;
	}

	// -----------------------------------------------------------
	// Get the file name from the list name
	// -----------------------------------------------------------
	private String getFileName(String listname)
	{
		// Cuts before the last hyphen and drops one more character, the space expected there. For
		// "A-B - FTP" the last hyphen is at 4, and substring(0, 3) gives "A-B". With no hyphen, or
		// a hyphen at index 0, the end is negative and substring throws.
		int end = listname.lastIndexOf("-");
		String name = listname.substring(0, end - 1);
		return name.trim();
	}

	// ---------------------------------------------------------------------
	// sets the xml string based on type
	// ---------------------------------------------------------------------
	private String setXml(String name, String type, String op)
	{
		String lType = null;

		// do the body(s) based on type
		CollectionBean bean = new CollectionBean();
		// The header always goes in a collection bean whatever the type; the session ID comes from
		// the ADMINSESSIONID attribute.
		bean.setHdrFileName(name);
		bean.setHdrOperation(op);
		bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		AdminLogger.trace("ConfCpdState:setXml:type " + type);
		lType = type;
		// HTTP without the as2 flag, which means a webdav name, is sent as CPDWEBDAV. A null type
		// is passed on as it is.
		if (lType != null && type.equalsIgnoreCase("CPDHttp"))
		{
			if (!as2)
			{
				lType = "CPDWEBDAV";
			}
		}

		return bean.beanToXML(lType);
	}

}
