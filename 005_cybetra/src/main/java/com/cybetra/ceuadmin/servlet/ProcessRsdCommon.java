/*
 * Turns one HTTP request from the RSD account editor into the name of the JSP page to show next.
 * doIt resets the per-request fields inherited from RsdCommonState, opens the session and reads
 * "operation", then calls processRequest, which decides from the non-empty submit parameters which
 * page and status text apply. For buttons that leave the account-info form, saveJSPData first
 * copies the posted fields into the RsdBean stored in the session as "rsdbean" and validates them;
 * a validation error sets page, and that stops further routing. The protocol-specific bean stored
 * as "rsdfabbean" is created or replaced when moving on to a protocol's communication page or when
 * saving a remote account.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.RsdAsyncBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdBisyncBean;
import com.cybetra.ceuadmin.beans.RsdBpBean;
import com.cybetra.ceuadmin.beans.RsdFtpBean;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *   <br><b>Title:</b> ProcessRsdCommon.java
 *   <br><b>Description:</b> This class is used for processing data for  RSD accounts. <p>
 */
public class ProcessRsdCommon extends RsdCommonState
{
	/**
	 * Holds the "accountType" request parameter, read again by each processRequest call; it is
	 * kept in a field so that validateRequiredFields can compare it with "Remote" without taking
	 * it as a parameter.
	 */
	private String accountType = null;

	/**
	 * This method is used for getting the management session, process
	 * user request and displays appropriate jsp back to the user based on
	 * user request.
	 *
	 * <br>Title: doIt
	 *
	 * @param req HttpServletRequest servlet request
	 * @param resp HttpServletResponse servlet response
	 * @return String jsp page name
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp)
	{
		try
		{
			// These inherited fields keep their values between calls on the same instance, so each
			// one is reset first; otherwise a page or bean left over from an earlier request would
			// carry into this one, and the null-page checks below depend on page starting as null.
			logMsg = "ProcessRsdCommon";
			saveForce = false;
			tempProcessing = false;
			altNum = 0;
			currAltNum = 0;
			bean = null;
			page = null;

			fabBean = null;

			opCode = "rsdCommon";
			AdminLogger.trace("In doit of processRsdCommon");
			// getSession(true) creates a session when none exists, so processRequest can use
			// session without a null check.
			session = req.getSession(true);
			AdminLogger.trace("After doit of processRsdCommon");

			// Names the screen that posted the form; processRequest compares it with "rsdCommon"
			// and "newaccountsumm", and it is passed along with every error code.
			operation = req.getParameter("operation");

			processRequest(req);

			AdminLogger.trace("page=" + page);

		}
		catch (Exception ex)
		{
			// A branch may already have chosen a page before the failure; the 500 response is set
			// in either case.
			AdminLogger.trace("Exception in ProcessRsdCommon: " + ex);
			if (page == null || page.length() <= 0)
			{
				AdminLogger.trace("Page is null");
			}
			setErrorResponse("500",operation);

			return page;
		}
		catch (Throwable e)
		{
			// Errors that are not Exceptions end up here; unlike the branch above, this one sets
			// the 500 response only when no page was chosen.
			if (page == null || page.length() <= 0)
			{
				AdminLogger.trace("Page is null");
				setErrorResponse("500",operation);
			}

			return page;
		}
		// An empty page string is treated like null, so a request for which no branch picks a page
		// ends as a 500 response.
		if (page == null || page.length() <= 0)
		{
			AdminLogger.trace("Page is null");
			setErrorResponse("500",operation);
		}

		return page;
	}

	/**
	 * This method is used for processing user request.
	 *
	 * <br>Title: processRequest
	 *
	 * @param req HttpServletRequest servlet request
	 */
	private void processRequest(HttpServletRequest req)
	{
		AdminLogger.trace("Getting bean from session");
		// The RsdBean stored as "rsdbean" carries one account across the pages of the editor; each
		// request edits that same session instance.
		bean = (RsdBean) session.getAttribute("rsdbean");

		if (bean == null)
		{
			// A new bean takes its password-encryption setting from AdminServlet.passEncrypt and
			// is put into the session at once, so the later pages of the same flow find it.
			bean = new RsdBean();
			bean.internalSetPassEncryptFlag(AdminServlet.passEncrypt);
			if(bean != null)
				session.setAttribute("rsdbean",bean);
		}

		// sshftp is set from the stored protocol before any posted data is applied; getProtocol is
		// called without a null check, so the bean's protocol must be non-null at this point.
		sshftp = false;
		if (bean.getProtocol().equalsIgnoreCase("sshftp"))
			sshftp = true;

		AdminLogger.trace("button in get button");
		// Each button posts its own named parameter, and a button counts as pressed when that
		// parameter is non-empty; when several are present, the order of the checks below decides
		// which one wins.
		String save = req.getParameter("save");
		String next = req.getParameter("next");
		String cancel = req.getParameter("cancel");
		String protocol = req.getParameter("protocol");
		String summary = req.getParameter("summary");
		String asyncSummary = req.getParameter("asyncSummary");
		String bisyncSummary = req.getParameter("bisyncSummary");		
		String ftpSummary = req.getParameter("ftpSummary");
		String bpSummary = req.getParameter("bpSummary");
		String asyncComm = req.getParameter("asyncComm");
		String bisyncComm = req.getParameter("bisyncComm");
		String ftpComm = req.getParameter("ftpComm");
		String bpComm = req.getParameter("bpComm");
		String bpPutoptions = req.getParameter("bpputoptions");
		String asyncData = req.getParameter("asyncData");
		String bisyncData = req.getParameter("bisyncData");
		String ftpData = req.getParameter("ftpData");
		String putoptions = req.getParameter("putoptions");
		String firewalls = req.getParameter("firewalls");
		String commands = req.getParameter("commands");
		String back = req.getParameter("back");
		String common = req.getParameter("common");
		String saveYes = req.getParameter("forceSaveYes");
		String saveNo = req.getParameter("forceSaveNo");
		String alternates = req.getParameter("alternates");
		String nextalt = req.getParameter("nextalt");
		String prevalt = req.getParameter("prevalt");
		String primaryAccount = req.getParameter("primaryAccount");
		String ok = req.getParameter("ok");
		accountType = req.getParameter("accountType");
		String saveEncryptionKey = req.getParameter("saveEncryptionKey");
		String cancelEncryptionKey = req.getParameter("cancelEncryptionKey");
		String cpage = req.getParameter("currentpage");

		AdminLogger.trace("cancel buton= " + cancel);
		AdminLogger.trace("next button= " + next);
		AdminLogger.trace("back button= " + back);
		AdminLogger.trace("save button= " + save);
		AdminLogger.trace("summary button= " + summary);
		AdminLogger.trace("common button= " + common);
		AdminLogger.trace("async summary = " + asyncSummary);
		AdminLogger.trace("bisync summary= " + bisyncSummary);
		AdminLogger.trace("ftp summary = " + ftpSummary);
		AdminLogger.trace("bp summary = " + bpSummary);
		AdminLogger.trace("async data = " + asyncData);
		AdminLogger.trace("bisync data= " + bisyncData);
		AdminLogger.trace("ftp data = " + ftpData);
		AdminLogger.trace("async comm = " + asyncComm);
		AdminLogger.trace("bisync comm= " + bisyncComm);
		AdminLogger.trace("ftp comm = " + ftpComm);
		AdminLogger.trace("bp comm = " + bpComm);
		AdminLogger.trace("putoptions = " + putoptions);
		AdminLogger.trace("firewalls= " + firewalls);
		AdminLogger.trace("command = " + commands);
		AdminLogger.trace("alternates button= " + alternates);
		AdminLogger.trace("nextalt button= " + nextalt);
		AdminLogger.trace("prevalt button= " + prevalt);
		AdminLogger.trace("protocol field = " + protocol);
		AdminLogger.trace("request page field = " + cpage);

		// These two buttons return to the screen named by operation without reading any form data:
		// "rsdCommon" goes back to account info, "newaccountsumm" goes to the summary, and any
		// other value goes to account management.
		if ((ok != null && ok.length() > 0) ||
			(cancelEncryptionKey != null && cancelEncryptionKey.length() > 0))
		{
			if (operation.equals("rsdCommon"))
			{
				page = "newAccount.jsp";
				setStatus("Accounts-> AccountInfo");
			}
			else if (operation.equals("newaccountsumm"))
			{
				page = "newAccountSummary.jsp";
				setCommonSummaryStatus();
			}
			else
			{
				page = "newAccountManagement.jsp";
				setStatus("Accounts");
			}
			return;
		}
		else if (saveEncryptionKey != null && saveEncryptionKey.length() > 0)
		{
			setStatus("Accounts");
			page = "newAccountManagement.jsp";
			savePasswordEncryption(req);
			return;
		}
		else
		{
			// A parameter named encryptionKey, in any letter case, also triggers the encryption
			// save even without the saveEncryptionKey button; because this scan runs before every
			// other button check, it takes priority over them.
			Enumeration parameterNames = req.getParameterNames();
			int i = 0;
			while (parameterNames.hasMoreElements())
			{
				String param = (String)parameterNames.nextElement();
				AdminLogger.trace("Param["+i+"]:="+param);
				if (param.equalsIgnoreCase("encryptionKey"))
				{
					setStatus("Accounts");
					page = "newAccountManagement.jsp";
					savePasswordEncryption(req);
					return;
				}
				i++;
			}
			
			// Cancel and forceSaveNo both drop the edit through doCancelOp and return to account
			// management.
			if (cancel != null && cancel.length() > 0)
			{
				page = "newAccountManagement.jsp";
				setStatus("Accounts");
				doCancelOp();
				return;
			}
			else if (saveNo != null && saveNo.length() > 0)
			{
				page = "newAccountManagement.jsp";
				setStatus("Accounts");
				doCancelOp();
				return;
			}
			else if (nextalt != null && nextalt.length() > 0)
			{
				// Stepping between alternates keeps newAccount.jsp on screen; processAlternates
				// receives "next" or "back" as the direction.
				page = "newAccount.jsp";
				setCommonStatus();
				processAlternates("next");
				return;
			}
			else if (prevalt != null && prevalt.length() > 0)
			{
				page = "newAccount.jsp";
				setCommonStatus();
				processAlternates("back");
				return;
			}
			else if (primaryAccount != null && primaryAccount.length() > 0)
			{
				page = "newAccount.jsp";
				setCommonStatus();
				processPrimaryAccount();
				return;
			}
			else if (back != null && back.length() > 0)
			{
				// Back from the summary returns to account info; from any other screen it drops
				// the edit, the same way cancel does.
				if (operation.equals("newaccountsumm"))
				{
					page = "newAccount.jsp";
					setStatus("Accounts-> AccountInfo");
				}
				else
				{
					page = "newAccountManagement.jsp";
					setStatus("Accounts");
					doCancelOp();
				}

				return;
			}
			else if (common != null && common.length() > 0)
			{
				page = "newAccount.jsp";
				setCommonStatus();
				return;
			}
			else if (alternates != null && alternates.length() > 0)
			{
				page = "newAccount.jsp";
				setCommonStatus();
				initiateAlternatesProcessing();
				return;
			}

			// The buttons checked above move between pages without copying the form; every button
			// checked below first saves the posted fields, so the user's edits are kept when
			// moving to another page.
			AdminLogger.trace("ProcessRsdCommon Before SaveJSPData - page :" + page);
			/* Save data from jsp */
			saveJSPData(req);
			// saveJSPData sets page only when validation fails, and validateRequiredFields also
			// sets the required-field flag; either one ends routing here, so newAccount.jsp is
			// shown again with the error.
			AdminLogger.trace("ProcessRsdCommon After SaveJSPData - page :" + page);

			/* Check if there are any required fields or error on save
			 * Return back to the main account screen if error exists.
			 */
			if (bean != null && (bean.internalGetReqFieldFlag() || page != null))
				return;

			AdminLogger.trace("Validation and Required fields passed");

			AdminLogger.trace("Selected Protocol: " + bean.getProtocol());

			// Next moves on from account info to the communication page of the selected protocol,
			// or to the summary when no protocol applies.
			if (next != null && next.length() > 0)
			{
				/* When saving an alternate from a template, process the template file */
				String tempFile = req.getParameter("templist");

				AdminLogger.trace("AltSave: " + bean.internalGetAltSave());
				// For an alternate that is being saved from a template picked in "templist", the
				// template is copied with tempProcessing set; this branch itself does not choose a
				// page.
				if (bean != null &&
					bean.internalGetAltSave() &&
					tempFile != null &&
					tempFile.length() > 0)
				{
					AdminLogger.trace("Loading Template file");
					tempProcessing = true;
					processTemplateFile(tempFile, "copy");
					return;
				}
				else
				{
					/* Put next page in sequence */
					if (accountType != null && accountType.equalsIgnoreCase("Remote") ||
						bean != null &&
						bean.getProtocol() != null &&
						bean.getProtocol().length() > 0)
					{
						// A protocol bean left from an earlier visit is reused only if its class
						// matches what the protocol needs; otherwise it is replaced, so switching
						// from "bp" to "ftp" discards the RsdBpBean and starts a new RsdFtpBean.
						fabBean = session.getAttribute("rsdfabbean");
						if (bean != null &&
							(bean.getProtocol().equalsIgnoreCase("ftp")
							|| bean.getProtocol().equalsIgnoreCase("sshftp")))
						{
							AdminLogger.trace("ftp Next button processing begin:" + "ftpAccountComm.jsp");

							if (bean.getProtocol().equalsIgnoreCase("sshftp"))
							{
								page = "sshftpAccountComm.jsp";
								sshftp = true;
							}
							else
								page = "ftpAccountComm.jsp";
							setFtpCommStatus();

							if (fabBean == null ||((fabBean instanceof RsdFtpBean) != true) )
								fabBean = new RsdFtpBean();

							RsdFtpBean rfBean = (RsdFtpBean)fabBean;
							AdminLogger.trace("Setting the spdDir");

							// The server directories and the secureFtp setting are pushed in here;
							// one RsdFtpBean class serves both "ftp" and "sshftp", and only the
							// protocol copied into it tells them apart.
							rfBean.internalSetSpdDir(getSpdDir());

							rfBean.internalSetTranslationDir(getTranslationDir());
							rfBean.internalSetSecureFtp(AdminServlet.secureFtp);

							rfBean.setProtocol(bean.getProtocol());
						}
						else if (bean != null &&
								 bean.getProtocol().equalsIgnoreCase("bp"))
						{
							AdminLogger.trace("BP Next button processing begin:" + "bpAccountComm.jsp");

							page = "bpAccountComm.jsp";
							setBpCommStatus();

							if (fabBean == null || ((fabBean instanceof RsdBpBean) != true))
								fabBean = new RsdBpBean();

							RsdBpBean rfBean = (RsdBpBean)fabBean;
							rfBean.internalSetSecureFtp(AdminServlet.secureFtp);

							rfBean.setProtocol(bean.getProtocol());
						}
						else if (bean != null &&
								 (bean.getProtocol().equalsIgnoreCase("async") ||
								  bean.getProtocol().equalsIgnoreCase("ZMODEM") ||
								  bean.getProtocol().equalsIgnoreCase("XMODEM") ||
								  bean.getProtocol().equalsIgnoreCase("KERMITE") ||
								  bean.getProtocol().equalsIgnoreCase("ASCII") ||
								  bean.getProtocol().equalsIgnoreCase("YMODEM")))
						{
							// "async" and the five transfer-protocol names listed above all share
							// asyncAccountComm.jsp and RsdAsyncBean.
							page = "asyncAccountComm.jsp";
							setAsyncCommStatus();

							if (fabBean == null || ((fabBean instanceof RsdAsyncBean) != true))
								fabBean = new RsdAsyncBean();

							RsdAsyncBean raBean = (RsdAsyncBean)fabBean;

							raBean.internalSetTranslationDir(getTranslationDir());

							raBean.setProtocol(bean.getProtocol());
						}
						else if (bean != null &&
								 bean.getProtocol().equalsIgnoreCase("bisync"))
						{
							page = "bisyncAccountComm.jsp";
							setBisyncCommStatus();

							if (fabBean == null || ((fabBean instanceof RsdBisyncBean) != true))
								fabBean = new RsdBisyncBean();

							RsdBisyncBean rbBean = (RsdBisyncBean)fabBean;

							rbBean.internalSetTranslationDir(getTranslationDir());

							rbBean.setProtocol(bean.getProtocol());
						}
						else
							page = "newAccountSummary.jsp";
					}
					else
						page = "newAccountSummary.jsp";

					// A newly created protocol bean is put into the session here; when no protocol
					// matched, fabBean still holds whatever the session had and is stored back
					// unchanged.
					if (fabBean != null)
						session.setAttribute("rsdfabbean",fabBean);

					return;
				}
			}
			else if (asyncComm != null && asyncComm.length() > 0)
			{
				// The tab buttons from here on only switch pages within one protocol's set of
				// screens; the form data was already saved above.
				page = "asyncAccountComm.jsp";
				setStatus("Accounts-> Async -> Communications");
				return;
			}
			else if (asyncData != null && asyncData.length() > 0)
			{
				page = "asyncAccountData.jsp";
				setStatus("Accounts-> Async -> Data");
				return;
			}
			else if (asyncSummary != null && asyncSummary.length() > 0)
			{
				page = "asyncAccountSummary.jsp";
				setStatus("Accounts-> Async -> Summary");
				return;
			}
			else if (bpComm != null && bpComm.length() > 0)
			{
				page = "bpAccountComm.jsp";
				setStatus("Accounts-> BP -> Communications");
				return;
			}
			else if (bpSummary != null && bpSummary.length() > 0)
			{
				page = "bpAccountSummary.jsp";
				setStatus("Accounts-> BP -> Summary");
				return;
			}
			else if (bpPutoptions != null && bpPutoptions.length() > 0)
			{
				page = "bpAccountPutOptions.jsp";
				setStatus("Accounts-> BP -> Put Options");
				return;
			}
			else if (bisyncComm != null &&
					 bisyncComm.length() > 0)
			{
				page = "bisyncAccountComm.jsp";
				setStatus("Accounts-> Bisync -> Communications");
				return;
			}
			else if (bisyncData != null &&
					 bisyncData.length() > 0)
			{
				page = "bisyncAccountData.jsp";
				setStatus("Accounts-> Bisync -> Data");
				return;
			}
			else if (bisyncSummary != null &&
					 bisyncSummary.length() > 0)
			{
				page = "bisyncAccountSummary.jsp";
				setStatus("Accounts-> Bisync -> Summary");
				return;
			}
			else if (ftpComm != null && ftpComm.length() > 0)
			{
				// The FTP tabs choose between the plain and SSH page variants from the stored
				// protocol; the firewalls tab has a single page for both.
				if (bean.getProtocol().equalsIgnoreCase("sshftp"))
				{
					page = "sshftpAccountComm.jsp";
					setStatus("Accounts-> SSH FTP -> Communications");
				}
				else
				{
					page = "ftpAccountComm.jsp";
					setStatus("Accounts-> FTP -> Communications");
				}
				return;
			}
			else if (ftpData != null && ftpData.length() > 0)
			{
				if (bean.getProtocol().equalsIgnoreCase("sshftp"))
				{
					page = "sshftpAccountData.jsp";
					setStatus("Accounts-> SSH FTP -> Data");
				}
				else
				{
					page = "ftpAccountData.jsp";
					setStatus("Accounts-> FTP -> Data");
				}
				return;
			}
			else if (putoptions != null && putoptions.length() > 0)
			{
				if (bean.getProtocol().equalsIgnoreCase("sshftp"))
				{
					page = "sshftpAccountPutOptions.jsp";
					setStatus("Accounts-> SSH FTP -> Put Options");
				}
				else
				{
					page = "ftpAccountPutOptions.jsp";
					setStatus("Accounts-> FTP -> Put Options");
				}
				return;
			}
			else if (firewalls != null && firewalls.length() > 0)
			{
				page = "ftpAccountFirewalls.jsp";
				setStatus("Accounts-> FTP -> Firewalls");
				return;
			}
			else if (commands != null && commands.length() > 0)
			{
				if (bean.getProtocol().equalsIgnoreCase("sshftp"))
				{
					page = "sshftpAccountPutCommands.jsp";
					setStatus("Accounts-> SSH FTP -> Put Commands");
				}
				else
				{
					page = "ftpAccountPutCommands.jsp";
					setStatus("Accounts-> FTP -> Put Commands");
				}
				return;
			}
			else if (ftpSummary != null && ftpSummary.length() > 0)
			{
				if (bean.getProtocol().equalsIgnoreCase("sshftp"))
				{
					page = "sshftpAccountSummary.jsp";
					setStatus("Accounts-> SSH FTP -> Summary");
				}
				else
				{
					page = "ftpAccountSummary.jsp";
					setStatus("Accounts-> FTP -> Summary");
				}
				return;
			}
			else if (summary != null && summary.length() > 0)
			{
				page = "newAccountSummary.jsp";
				setCommonSummaryStatus();
				return;
			}
			else if (saveYes != null && saveYes.length() > 0)
			{
				// Confirms a forced save: saveForce is set to true before doSaveOp is called, so
				// that call sees it.
				page = "newAccountManagement.jsp";
				setStatus("Accounts");
				saveForce = true;
				doSaveOp(req);

				return;
			}
			else if (save != null && save.length() > 0)
			{
				AdminLogger.trace("Saving from Common");

				/* When saving an alternate from a template, process the template file */
				String tempFile = req.getParameter("templist");
				// Unlike the Next branch, this one calls internalGetAltSave without a null check
				// on bean; it relies on saveJSPData having left a bean in place.
				AdminLogger.trace("AltSave: " + bean.internalGetAltSave());
				if (bean.internalGetAltSave() &&
					tempFile != null &&
					tempFile.length() > 0)
				{
					AdminLogger.trace("Loading Template file");
					tempProcessing = true;
					processTemplateFile(tempFile, "copy");
				}
				else
				{
					AdminLogger.trace("Not Saving from Template");
					fabBean = session.getAttribute("rsdfabbean");

					// For a remote account with no protocol bean in the session yet, a bean
					// matching the protocol is created, so doSaveOp has one to work with; a
					// protocol not in these lists leaves fabBean null and stores nothing.
					if (fabBean == null && accountType != null && accountType.equalsIgnoreCase("Remote"))
					{
						AdminLogger.trace("Bean is null : ");

						if (bean != null &&
							(bean.getProtocol().equalsIgnoreCase("ftp")
							 || bean.getProtocol().equalsIgnoreCase("sshftp")) )
						{
							AdminLogger.trace("Creating new FTP:" + "ftpAccountComm.jsp");
							fabBean = new RsdFtpBean();
						}
						else if (bean != null &&
								 bean.getProtocol().equalsIgnoreCase("bp"))
						{
							AdminLogger.trace("Creating new BP:" + "bpAccountComm.jsp");
							fabBean = new RsdBpBean();
						}
						else if (bean != null &&
								 (bean.getProtocol().equalsIgnoreCase("async") ||
								  bean.getProtocol().equalsIgnoreCase("ZMODEM") ||
								  bean.getProtocol().equalsIgnoreCase("XMODEM") ||
								  bean.getProtocol().equalsIgnoreCase("KERMITE") ||
								  bean.getProtocol().equalsIgnoreCase("ASCII") ||
								  bean.getProtocol().equalsIgnoreCase("YMODEM")) )
						{
							AdminLogger.trace("Creating new ASYNC:" + "asyncAccountComm.jsp");
							fabBean = new RsdAsyncBean();
						}
						else if (bean != null &&
								 bean.getProtocol().equalsIgnoreCase("bisync"))
						{
							AdminLogger.trace("Creating new Bisync:" + "bisyncAccountComm.jsp");
							fabBean = new RsdBisyncBean();
						}

						if (fabBean != null)
							session.setAttribute("rsdfabbean", fabBean);
					}
					else
					{
						// An existing protocol bean is kept; it is removed only when the account
						// has no protocol, which saveJSPData brings about for a new, copied or
						// created account that is not remote.
						AdminLogger.trace("Removing fabbean ...");
						if (bean != null && (bean.getProtocol() == null || bean.getProtocol().length() <= 0))
							session.removeAttribute("rsdfabbean");
					}
				}

				page = "newAccountManagement.jsp";
				setStatus("Accounts");

				/* Save bean to system and redirect back to account */
				AdminLogger.trace("About to save Local acoount");
				// Account management is chosen before the save, so that page is already set when
				// doSaveOp runs.
				doSaveOp(req);
				return;
			}

			// Reached only when the form was saved but no known button matched; page is still null
			// at this point, so doIt also responds with 500.
			setErrorResponse("500","RSD");
		}
	}

	/**
	 * This method is used to set RSD Common Summary Status
	 **/
	private void setCommonSummaryStatus()
	{
		setStatus("Accounts-> AccountInfo -> Summary");
	}

	/**
	 * This method is used to copy user request entered data
	 *  into RSD account bean
	 * <br>Title: saveJSPData
	 *
	 * @param req HttpServletRequest servlet request
	 */
	private void saveJSPData(HttpServletRequest req)
	{
		// The summary page posts no account fields, so nothing is copied and no validation runs;
		// page stays null for the routing that follows.
		if(operation.equalsIgnoreCase("newaccountsumm"))
			return;
		
		AdminLogger.trace("in saveJSPData" + session);
		// A bean created here is not put into the session; only the one created in processRequest
		// is stored.
		bean = (RsdBean) session.getAttribute("rsdbean");
		if (bean == null)
		{
			AdminLogger.trace("Creating new bean");
			bean = new RsdBean();

			bean.internalSetPassEncryptFlag(AdminServlet.passEncrypt); 
		}
		
		bean.internalSetType(req.getParameter("accountType"));

		// The header operation tells a new, copied or created account apart from an edit of an
		// existing one; protocol and password are read from the form only in those three cases, so
		// an edit keeps the stored values.
		String op = bean.getHdrOperation();
		if (op != null &&
			(op.equalsIgnoreCase("copy") || op.equalsIgnoreCase("new") || op.equalsIgnoreCase("create")))
		{
			/*filled in only for new accounts */
			bean.setProtocol(req.getParameter("protocol"));
			bean.setPassword(req.getParameter("accountPassword"));
			bean.internalSetConfirmPassword(req.getParameter("confirmAccountPassword"));
		}

		bean.internalSetComment(req.getParameter("comment"));
		bean.setFirstName(req.getParameter("firstName"));
		bean.setLastName(req.getParameter("lastName"));
		bean.setEmailAddress(req.getParameter("emailAddress"));
		bean.setCompanyName(req.getParameter("companyName"));
		bean.setTelephone(req.getParameter("telephone"));
		//External Auth
		bean.setExternalAuth(req.getParameter("extAuth"));
		bean.setDistinguishedName(req.getParameter("distName"));
		bean.setExternalAuthResource(req.getParameter("extAuthResource"));

		// A new account that is not remote ends up with an empty protocol even if the form posted
		// one; the save branch in processRequest then drops any stored protocol bean.
		if (op != null &&
			(op.equalsIgnoreCase("copy") || op.equalsIgnoreCase("new") || op.equalsIgnoreCase("create")) &&
			(bean.internalGetType() == null || !bean.internalGetType().equalsIgnoreCase("Remote") ) )
			bean.setProtocol("");

		// When saving an alternate, the name, routing and template fields are not read, so the
		// values already in the bean are kept.
		if (bean.internalGetAltSave() != true)
		{
			if (op != null && (op.equalsIgnoreCase("new") || op.equalsIgnoreCase("create") || op.equalsIgnoreCase("copy")))
			{
				String fileName = req.getParameter("accountName");
				// A blank account name leaves the previous header file name in place.
				if (fileName != null && fileName.length() > 0)
					bean.setHdrFileName(fileName);

				bean.setAltRouting(req.getParameter("altRouting"));
				bean.setAltSeqNumber(req.getParameter("altSeqNumber"));
			}
			bean.setSaveAsTemplate(req.getParameter("saveAsTemplate"));
			bean.setTemplate(req.getParameter("template"));
		}

		fabBean = session.getAttribute("rsdfabbean");

		if (op != null &&
			(op.equalsIgnoreCase("new") || op.equalsIgnoreCase("create") ||
			 op.equalsIgnoreCase("copy")))
		{
			if (bean.internalGetAltSave() != true)
			{
				String fileName = req.getParameter("accountName");
				// The checks run in order, and the first one that fails sets its error code, shows
				// newAccount.jsp again and returns; a name longer than MAX_ACCOUNT_FILE_LENGTH
				// gives error 532.
				if (fileName != null &&
					fileName.length() > MAX_ACCOUNT_FILE_LENGTH)
				{
					setErrorResponse("532",operation);
					page = "newAccount.jsp";
					return;
				}

				if (bean.internalGetAltRouting() != null &&
					bean.internalGetAltRouting().length() > 0)
				{
					// When alternate routing is set, the sequence number must be between 1 and
					// 999; for example 0 or 1000 gives error 648, while 12 passes.
					int iseqNumber = getIntValue(bean.getAltSeqNumber());
					if (iseqNumber <= 0 || iseqNumber > 999)
					{
						setErrorResponse("648",operation);
						page = "newAccount.jsp";
						return;
					}
				}

				// The raw accountName parameter is passed here, so isValidMailboxID can receive
				// null when the field was not posted.
				if (!isValidMailboxID(fileName))
				{
					setErrorResponse("544",operation);
					page = "newAccount.jsp";
					return;
				}
			}

			// The password match is checked only when the required-field check chose no page, so
			// the user sees one error message at a time.
			validateRequiredFields();
			if (page == null)
				confirmPassword(bean.internalGetConfirmPassword());
		}
	}

	/**
	 * This method is used to check correct password entry
	 *
	 * <br>Title: confirmPassword
	 *
	 * @param confirmPassword String
	 */
	private void confirmPassword(String confirmPassword)
	{
		// A null password and a null confirmation count as a match; otherwise the two must be
		// equal with matching case, so "Abc" against "abc" gives error 523.
		if(bean.getPassword() == null && confirmPassword == null)
		{
			return;
		}

		if(bean.getPassword() == null ||
		   !bean.getPassword().equals(confirmPassword))
		{
			//incorrect confirm password
			setErrorResponse("523",operation);
			setStatus("Accounts-> AccountInfo");
			page = "newAccount.jsp";
		}
	}

	/**
	 * This method is used to validate mandatory fields are provided
	 *
	 * <br>Title: validateRequiredFields
	 */
	private void  validateRequiredFields()
	{
		// The flag is cleared first, so a form corrected after a failed attempt is not blocked;
		// each missing item sets it again, and error 513 is reported once at the end.
		bean.internalSetReqFieldFlag(false);
		if (bean.getHdrFileName() == null ||
			bean.getHdrFileName().length() <= 0)
		{
			bean.internalSetReqFieldFlag(true);
		}

		if (bean.getHdrOperation() != null &&
			(bean.getHdrOperation().equalsIgnoreCase("new") ||
			 bean.getHdrOperation().equalsIgnoreCase("create") ||
			 bean.getHdrOperation().equalsIgnoreCase("copy")))
		{
			if (bean.getPassword() == null ||
				bean.getPassword().length() <= 0)
			{
				bean.internalSetReqFieldFlag(true);
			}

			if (bean.internalGetConfirmPassword() == null ||
				bean.internalGetConfirmPassword().length() <= 0)
			{
				bean.internalSetReqFieldFlag(true);
			}
		}

		// A remote account must have a protocol; the check uses the accountType request value, not
		// the type stored in the bean.
		if (accountType != null &&
			accountType.equalsIgnoreCase("Remote") &&
			(bean.getProtocol() == null || bean.getProtocol().length() <=0))
		{
			bean.internalSetReqFieldFlag(true);
		}

		if (bean.internalGetReqFieldFlag())
		{
			setErrorResponse("513",operation);
			setStatus("Accounts-> AccountInfo");
			page = "newAccount.jsp";
		}
	}
}
