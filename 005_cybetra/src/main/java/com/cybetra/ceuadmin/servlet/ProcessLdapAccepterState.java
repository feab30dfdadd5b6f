package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapAccepterBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.McdBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the buttons posted from the LDAP accepter definition, summary and list pages, and picks
 * the JSP to forward to.
 */
public class ProcessLdapAccepterState extends CommonState
{

	String logMsg = "ProcessLdapAccepterState";

	public String doIt(HttpServletRequest req,
		HttpServletResponse resp)
	{

		session = req.getSession (true);
		// Clears any response left by an earlier request so an old error is not shown on the page
		// chosen here.
		session.removeAttribute ("responsebean");
		try {
			// A failure in button handling sends the user to the error page instead of the page
			// chosen before it.
			getButtonValue (req);
		}
		catch (Exception e)
		{
			setErrorResponse ("500", "ldapAccepter");
			return "error_page.jsp";

		}

		// No branch set a page, for example when no known button was posted, so fall back to the
		// error page.
		if (page == null)
		{
			setErrorResponse ("500", "ldapAccepter");
			return "error_page.jsp";
		}

		return page;

	}

	private void getButtonValue (HttpServletRequest req)
	{

		AdminLogger.log ("ProcessLdapAccepterState - getButtonValue: " + req.getParameter ("operation"), 1);

		String Save = req.getParameter("save");
		String Cancel = req.getParameter("cancel");
		String Summary = req.getParameter("summary");
		String SaveYes = req.getParameter("forceSaveYes");
		String SaveNo = req.getParameter("forceSaveNo");
		String saveSum = req.getParameter("saveSum");
		String cancelSum = req.getParameter("cancelSum");
		String Ok = req.getParameter("ok");
		String Back = req.getParameter("back");
		String Next = req.getParameter("next");

		setStatus("LDAP Accepter Definition");
		// Branches are tested in this order and the first non-empty parameter wins, so Ok, Back
		// and cancelSum take priority over any save button posted with them.
		if (Ok != null && Ok.length() > 0)
		{
			page = "LdapAccepter.jsp";
			return;
		}
		else if ( (Back != null && Back.length() > 0)
					|| (cancelSum != null && cancelSum.length() > 0))
		{
			page = "LdapAccepter.jsp";
			return;
		}
		else if (saveSum != null && saveSum.length() > 0)
		{
			page = "LdapAccepterList.jsp"; // forward to List page
			setStatus ("LDAP Accepter");
			doSummarySaveOp ();
			return;
		}
		else if (SaveYes != null && SaveYes.length() > 0)
		{
			page = "LdapAccepterList.jsp"; // forward to List page
			setStatus ("LDAP Accepter");
			doForceSaveOp ();
			return;
		}
		else if (SaveNo != null && SaveNo.length() > 0)
		{
			page = "LdapAccepterList.jsp"; // forward to List page
			setStatus ("LDAP Accepter");
			doCancelOp ();
			return;
		}
		else if (Save != null && Save.length() > 0)
		{
			page = "LdapAccepterList.jsp"; // forward to List page
			setStatus ("LDAP Accepter");
			doSaveOp (req);
			return;
		}
		else if ( (Next != null && Next.length() > 0) ||
				(Summary != null && Summary.length() > 0))
		{
			page = "LdapAccepterSummary.jsp"; // forward to Summary page
			setStatus ("LDAP Accepter Definition -> Summary");
			doSummaryOp (req);
			return;
		}
		else if (Cancel != null && Cancel.length() > 0)
		{
			page = "LdapAccepterList.jsp"; // forward to List page
			setStatus ("LDAP Accepter");
			// Cancel also discards the bean being edited, so the next edit starts from a fresh
			// bean.
			doCancelOp ("confLdapAccepter", logMsg);

			session.removeAttribute ("ldapaccepterbean");
			return;
		}
		else
		{
			// no button selected - this is an error
			setErrorResponse ("500", "ldapAccepter");
		}
	}

	/**
	 * Only validates and stores the bean in the session for the summary page; nothing is sent to
	 * the server here.
	 */
	private void doSummaryOp (HttpServletRequest req)
	{

		AdminLogger.log ("ProcessLdapAccepterState - Summary ", 1);

		LdapAccepterBean bean = setBean (req);

		if (!validateBean (bean))
		{
			return;
		}

		// setBean always stores "true" or "false", so SSL validation runs only when the secure
		// checkbox was posted.
		if ( (bean.getSecureConnection () != null) && (bean.getSecureConnection().toLowerCase().equals ("true")))
		{
			if (!validateSSL (bean))
			{
				return;
			}
		}
	}

	private void doCancelOp ()
	{

		AdminLogger.log ("ProcessLdapAccepterState - Cancel ", 1);

		// Reuses the session list bean if there is one and only resets its operation, so the list
		// page shows the LDAP accepter list.
		ListBean listbean = (ListBean)session.getAttribute ("listbean");
		if (listbean == null)
		{
			listbean = new ListBean ();
		}

		listbean.setOpValue ("confLdapAccepter");
		session.setAttribute ("listbean", listbean);
	}

	private void doSaveOp (HttpServletRequest req)
	{

		AdminLogger.log ("ProcessLdapAccepterState - Save: " + req.getParameter ("fileName"), 1);

		// Build a Ldap Accepter Bean from request and session data
		LdapAccepterBean bean = setBean (req);

		if (!validateBean (bean))
		{
			return;
		}

		if ( (bean.getSecureConnection()!= null) &&
			(bean.getSecureConnection().toLowerCase().equals ("true")))
		{
			if (!validateSSL (bean))
			{
				return;
			}
		}

		// "edit" and "update" become an update; any other value, including null and "copy",
		// becomes a create.
		if (bean.getHdrOperation () != null &&
			(bean.getHdrOperation().equals ("edit") || bean.getHdrOperation().equals ("update")))
		{
			// setup for update request
			bean.setHdrOperation ("update");
		}
		else {
			// A copy must be given a file name different from the one it was copied from.
			if ("copy".equals (bean.getHdrOperation())) {
				if (!validateName (bean))
					return;
			}

			bean.setHdrOperation ("create");
		}


		// If the port changed, send the new port as the hash value.
		if (bean.internalGetSavedPort() != null) {
			String port = bean.internalGetSavedPort();
			if (!port.equals(bean.getAccepterPort())) {
				bean.setHdrHashValue(bean.getAccepterPort ());
			}
		}

		// convert the bean to an XML request

		String requestXML = bean.beanToXML ();
		if (requestXML != null && requestXML.length() > 0)
		{
			saveFileToServer (requestXML);
		}
		else {
			// failed to create valid XML - set a response bean & error page
			setErrorResponse ("500", "ldapAccepter");

		}

	}

	/**
	 * Saves the bean kept in the session by the summary step instead of rebuilding it from the
	 * request, so no field is read from this request.
	 */
	private void doSummarySaveOp ()
	{
		String requestXML = null;

		LdapAccepterBean bean = (LdapAccepterBean)session.getAttribute ("ldapaccepterbean");
		// With no bean in the session, requestXML stays null and the error response is set.
		if (bean != null) {

			if (bean.getHdrOperation() != null && (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update")))
			{
				AdminLogger.log ("ProcessLdapAccepterState - SummarySave - Update  " + bean.getHdrFileName(), 1);

				// setup for update request
				bean.setHdrOperation ("update");
			}
			else {

				AdminLogger.log ("ProcessLdapAccepterState - SummarySave - Create  " + bean.getHdrFileName(), 1);

				if ("copy".equals (bean.getHdrOperation())) {
					if (!validateName (bean))
						return;
				}

				bean.setHdrOperation ("create");
			}

			// If the port changed, send the new port as the hash value.
			if (bean.internalGetSavedPort() != null) {
				String port = bean.internalGetSavedPort();
				if (!port.equals(bean.getAccepterPort())) {
					bean.setHdrHashValue(bean.getAccepterPort ());
				}
			}

			// convert the bean to an XML request

			requestXML = bean.beanToXML ();
		}


		if (requestXML != null && requestXML.length() > 0)
			{
				saveFileToServer (requestXML);
			}
		else
		{
			// failed to create valid XML File
			setErrorResponse ("500", "ldapAccepter");
		}
	}

	private void doForceSaveOp ()
	{
		String requestXML = null;
		LdapAccepterBean bean = (LdapAccepterBean)session.getAttribute ("ldapaccepterbean");
		if (bean != null)
		{
			AdminLogger.log ("ProcessLdapAccepterState - ForceSave " + bean.getHdrFileName(), 1);

			bean.setHdrOperation ("updateForce");
			requestXML = bean.beanToXML ();
		}

		if (requestXML != null && requestXML.length() > 0)
		{
			saveFileToServer (requestXML);
		}
		else
		{
			// failed to create valid XML File
			setErrorResponse ("500", "ldapAccepter");
		}
	}

	/**
	 * Any failed check returns early, leaving the edited bean in the session and the old list bean
	 * in place.
	 */
	private void saveFileToServer (String requestXML)
	{
		// add type to XML
		requestXML = "LDAPACCEPTER" + requestXML;

		String responseXML = sendServerRequest (requestXML, "ldapAccepter");
		if (!checkValidXml (responseXML, "ldapAccepter")) // handles invalid xml or error responses
		{
			return;
		}

		if (! (checkResponseBean (responseXML, "saveLdapAccepterForce", "ldapAccepter").equals ("000"))) {
			return;
		}

		// The edit bean is dropped only after the server accepted the save, so a failed save can
		// be retried from the session copy.
		if (session.getAttribute ("ldapaccepterbean") != null)
		{
			session.removeAttribute ("ldapaccepterbean");
		}
		// now get the new list
		responseXML = doListRequest ("ldapa", "LDAPA", logMsg);
		if (!checkValidXml (responseXML, "LDAPA"))     // handles invalid xml or error responses
		{
			return;
		}

		if (checkIfResponseXml (responseXML))   // handles case where it is a Response xml instead of expected xml
		{
			return;
		}

		// update the list session bean
		ListBean listBean = new ListBean ();
		Vector lv = getListVector (responseXML);
		// With no vector, the list bean still gets its operation value, so the list page opens
		// without rows.
		if (lv != null)
		{
			listBean.setVector (lv);
		}

		listBean.setOpValue ("confLdapAccepter");

		if (session.getAttribute ("listbean") != null)
		{
			session.removeAttribute ("listbean");
		}
		session.setAttribute ("listbean", listBean);
	}

	private void updateMcdPort()
	{
		LdapAccepterBean abean = (LdapAccepterBean)session.getAttribute("ldapaccepterbean");
		boolean secure = false;
		String port = abean.getAccepterPort();

		if (abean.
			getSecureConnection().
			toLowerCase().equals("true")) {
			secure = true;
		}

		// Read the control bean to get the XML and then update the port.

		McdBean bean = new McdBean();
		bean.setHdrFileName("control.mcd");
		bean.setHdrSessionID(abean.getHdrSessionID());
		bean.setHdrOperation("edit");

		// Send XML and Look for errors
		String xml = bean.beanToXML();
		String responseXML = sendServerRequest(xml, "MCD");
		if (!checkValidXml(responseXML, "MCD"))    // handles invalid xml or error responses
		{
			return;
		}

		// See whether a Response came back instead of the control XML.
		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			AdminLogger.log("Update Mcd failed " + newbean.getResponseType(),
								1);
		}
		else
		{
			McdBean mbean = new McdBean();
			mbean.XMLToBean(responseXML);


			// Now update the external port number..
			if (secure) {
				mbean.setExternalAuthSecurePort (port);
			}
			else {
				mbean.setExternalAuthPort (port);
			}

			// Now send it back and see what we have.

			mbean.setHdrOperation("update");

			xml = mbean.beanToXML();

			responseXML = sendServerRequest(xml, "MCD");
			if (responseXML.indexOf("</Response>") > 0)
			{
				// we got an error response instead of the control xml
				// now convert to a bean and extract error response
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				AdminLogger.log("Update Mcd failed " + newbean.getResponseType(),
									1);
			}
			else {
			  	AdminLogger.log("Update Mcd successful " , 1);
			}
		}
	}

	/**
	 * Updates the session bean in place, so header fields set by earlier pages, such as the file
	 * name and operation, carry over.
	 */
	public LdapAccepterBean setBean (HttpServletRequest req)
	{

		LdapAccepterBean bean = (LdapAccepterBean)session.getAttribute ("ldapaccepterbean");
        if (bean == null){
		    bean = new LdapAccepterBean ();
        }

        // The admin session id is copied on every request.
        bean.setHdrSessionID ((String)session.getAttribute ("ADMINSESSIONID"));

		// An empty name falls back to the header file name.
		if (bean.getName() == null || bean.getName().length() <= 0) {
			bean.setName(bean.getHdrFileName());
		}

		// An unchecked checkbox is not posted, so a missing or empty parameter means "false".
		if (req.getParameter("enabled") != null &&
				req.getParameter("enabled").length() >  0) {
			bean.setEnabled("true");
		}
		else {
			bean.setEnabled("false");
		}

		if (req.getParameter("port") != null &&
				req.getParameter("port").length() >  0) {
			bean.setAccepterPort(req.getParameter("port"));
		}
		else {
			// An empty port is stored as null, which skips the range check in validateBean.
			bean.setAccepterPort(null);
		}

		if (req.getParameter("secure") != null &&
			req.getParameter("secure").length() >  0) {
			bean.setSecureConnection("true");
		}
		else {
			bean.setSecureConnection("false");
		}

		if (req.getParameter("timeout") != null &&
				req.getParameter("timeout").length() >  0) {
			bean.setTimeout(req.getParameter("timeout"));
		}
		else {
			bean.setTimeout(null);
		}

		// Now if secure = true, fill up values
		if (bean.getSecureConnection().toLowerCase().equals("true"))
		{
			setSSL (bean, req);
		}

		session.setAttribute("ldapaccepterbean", bean);
		return bean;
	}

	private void clearSSLFields(LdapAccepterBean bean) {
		bean.setServerAlias(null);
		bean.setProtocol(null);
		bean.setKeyStorePasswd(null);
		bean.setKeyStoreFile(null);
		bean.setTrustStorePasswd(null);
		bean.setTrustStoreFile(null);
	}

	private void setDefaultSSLFields(LdapAccepterBean bean) {
		bean.setKeyManagerAlgorithm("Default");
		bean.setKeyStoreType("JKS"); // Default to Java keystore
		bean.setTrustManagerAlgorithm("Default");
		bean.setTrustStoreType("JKS");
	}

	public void setSSL(LdapAccepterBean bean, HttpServletRequest req)
	{
		// Set default SSL Values in bean;

		setDefaultSSLFields(bean);
		clearSSLFields(bean);

		// Now add values from request

		if (req.getParameter("alias") != null && req.getParameter("alias").length() > 0) {
			bean.setServerAlias(req.getParameter("alias"));
		}

		if (req.getParameter("protocol") != null && req.getParameter("protocol").length() > 0) {
			bean.setProtocol(req.getParameter("protocol"));
		}

		// Keystore Values

		if (req.getParameter("keyAlg") != null && req.getParameter("keyAlg").length() > 0) {
			bean.setKeyManagerAlgorithm(req.getParameter("keyAlg"));
		}

		if (req.getParameter("keyType") != null && req.getParameter("keyType").length() > 0) {
			bean.setKeyStoreType(req.getParameter("keyType"));
		}

		if (req.getParameter("keyPwd") != null && req.getParameter("keyPwd").length() > 0) {
			bean.setKeyStorePasswd(req.getParameter("keyPwd"));
		}

		if (req.getParameter("keyFile") != null && req.getParameter("keyFile").length() > 0) {
			bean.setKeyStoreFile(req.getParameter("keyFile"));
		}

		// Truststore values

		if (req.getParameter("trustAlg") != null &&
				req.getParameter("trustAlg").length() > 0) {
			bean.setTrustManagerAlgorithm(req.getParameter("trustAlg"));
		}

		if (req.getParameter("trustType") != null && req.getParameter("trustType").length() > 0) {
			bean.setTrustStoreType(req.getParameter("trustType"));
		}

		if (req.getParameter("trustPwd") != null && req.getParameter("trustPwd").length() > 0) {
			bean.setTrustStorePasswd(req.getParameter("trustPwd"));
		}

		if (req.getParameter("trustFile") != null && req.getParameter("trustFile").length() > 0) {
			bean.setTrustStoreFile(req.getParameter("trustFile"));
		}
	}

	/*
		Validate SSL portion; no checks are performed, every bean passes.
	*/

	public boolean validateSSL(LdapAccepterBean bean)
	{
	   return true;
	}

	/**
	 * On failure sets the error code, returns the user to the definition page and returns false.
	 * Checks run in order, so only the first failure is reported.
	 */
	public boolean validateBean(LdapAccepterBean bean) {

		if (bean.getHdrFileName() == null || bean.getHdrFileName().length() <= 0 ) {
			bean.internalSetReqFlag(true);
			setErrorResponse("513");
			page = "LdapAccepter.jsp";
			setStatus ("LDAP Accepter Definition");
			return false;
		}

		// Validate the secure setting against the accepter name.

		String type = bean.getHdrFileName();
		// An accepter whose file name is exactly "Secure" must use a secure connection, and every
		// other name must not.
		if (type != null && type.equals("Secure")) {
				if (bean.getSecureConnection() != null &&  bean.getSecureConnection().toLowerCase().equals("false")) {
						setErrorResponse("714");
						page = "LdapAccepter.jsp";
						setStatus ("LDAP Accepter Definition");
						return false;
				}
		}
		else {	if (bean.getSecureConnection() != null && bean.getSecureConnection().toLowerCase().equals("true")) {
					setErrorResponse("715");
					page = "LdapAccepter.jsp";
					setStatus ("LDAP Accepter Definition");
					return false;
				}

		}



		// Check port
		if (bean.getAccepterPort() != null) {
			int num = getIntValue(bean.getAccepterPort());
			// Only ports 1 to 65535 are accepted.
			if (num < 1 || num > 65535) {
				setErrorResponse("719");
				page = "LdapAccepter.jsp";
				setStatus ("LDAP Accepter Definition");
				return false;
			}
		}


		return true;
	}

	public boolean validateName (LdapAccepterBean bean) {

		AdminLogger.trace("In validate name: " + bean.getHdrFileName());


		if (bean.getHdrFileName().equals(bean.internalGetSavedName()))
		{
			setErrorResponse ("713", "ldapAccepter");
			bean.internalSetReqFlag (true);
			setStatus ("LDAP Accepter Definition");
			page = "LdapAccepter.jsp";
			return false;
		}

		return true;
	}



}
