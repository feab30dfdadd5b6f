/*
 * Handles form posts from the bisync communication, data and summary pages of an account or
 * remote-block wizard and returns the name of the next JSP. doIt resets the per-request fields and
 * delegates to processRequest. processRequest reads the session's RsdBisyncBean, creating it on
 * first use, tests the submitted buttons in a fixed priority order and picks a page and a status
 * line. The remote-block flag chooses between the Account and Acd variant of each page. Before
 * most navigation buttons act, saveJSPData copies the form values into the bean, and a failed
 * range or list check there keeps the user on the same page.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdBisyncBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessRsdBisync extends RsdCommonState
{
	/**
	 * Session bean stored under "rsdfabbean". processRequest loads it, and every helper below
	 * reads it, so none of them may run before it is set.
	 */
	RsdBisyncBean rbBean;

	/**
	 * Returns the JSP name chosen by processRequest. Any exception or error, or an empty page, is
	 * reported as error 500 for the current operation, and whatever page was set, possibly null,
	 * is returned.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp)
	{
		try
		{
			// Cleared on every request so that only an explicit forceSaveYes post makes doSaveOp
			// force the save. page starts null so the page != null checks in processRequest see
			// only this request's choice.
			saveForce = false;
			opCode = "accountbisynccomm";
			page = null;
			logMsg="ProcessRsdBisyncState";
			session = req.getSession(true);
			// operation names the posting page and drives most branches. It is dereferenced with
			// equals, so a post without it ends in the catch block with error 500.
			operation = req.getParameter("operation");
			processRequest(req);
			AdminLogger.trace("in process Rsd bisync page=" + page);
		}
		catch(Exception ex)
		{
			AdminLogger.trace("Exception in process Rsd bisync: " + ex);
			if (page == null || page.length() <= 0)
			{
				AdminLogger.trace("Page is null");
			}
			setErrorResponse("500",operation);
			return( page );
		}
		catch(Throwable e)
		{
			AdminLogger.trace("Error in process Rsd bisync: " + e);
			if (page == null || page.length() <= 0)
			{
				AdminLogger.trace("Page is null");
			}
			setErrorResponse("500",operation);
			return( page );
		}

		// A post that matched no button ends here with page still null, after processRequest has
		// already reported its own error.
		if (page == null || page.length() <= 0)
		{
			AdminLogger.trace("Page is null");
			setErrorResponse("500",operation);
		}
		return( page );
	}

	/**
	 * Buttons are tested in the order below, and the first match returns. A form that submits
	 * several of them is handled by the earliest, so moving a block changes which button wins.
	 */
	private void processRequest(HttpServletRequest req)
	{
		// Refreshes the inherited bean field from the session. The bisync bean is created and
		// stored on the first visit so the later steps never see null.
		bean = (RsdBean) (session.getAttribute("rsdbean"));
		rbBean = (RsdBisyncBean)(session.getAttribute("rsdfabbean"));
		if (rbBean == null)
		{
			rbBean = new RsdBisyncBean();
			session.setAttribute("rsdfabbean", rbBean);
		}
		// Copied into the inherited field once per request, although the code below still reads
		// the flag from rbBean.
		remoteBlock = rbBean.internalGetIsRemoteBlock();
		String save = req.getParameter("save");
		String cancel = req.getParameter("cancel");
		String summary = req.getParameter("summary");
		String back = req.getParameter("back");
		String next = req.getParameter("next");
		String nextalt = req.getParameter("nextalt");
		String prevalt = req.getParameter("prevalt");
		String primaryAccount = req.getParameter("primaryAccount");
		String common = req.getParameter("common");
		String comm = req.getParameter("comm");
		String data = req.getParameter("data");
		String saveYes = req.getParameter("forceSaveYes");
		String saveNo = req.getParameter("forceSaveNo");
		String editphone = req.getParameter("editPhone");
		String saveeditphone = req.getParameter("saveEditPhone");
		String ok = req.getParameter("ok");
		String done = req.getParameter("done");
		String remotes = req.getParameter("remotes");
		String saveEncryptionKey = req.getParameter("saveEncryptionKey");
		String cancelEncryptionKey = req.getParameter("cancelEncryptionKey");
		String cancelBisyncPhone = req.getParameter("cancelBisyncPhone");
		String translationbrowse= req.getParameter("translationbrowse");
		String dir = req.getParameter("dir");
		String select = req.getParameter("select");

		// OK and encryption-key cancel return to the page named by operation without reading the
		// form. An unknown operation falls back to the account list, or to the ACD remotes page
		// for a remote block.
		if ((ok != null && ok.length() > 0) || (cancelEncryptionKey != null && cancelEncryptionKey.length() > 0))
		{
			if( operation.equals("accountbisynccomm"))
			{	if (rbBean.internalGetIsRemoteBlock() == false)
					page = new String("bisyncAccountComm.jsp");
				else
					page = new String("bisyncAcdComm.jsp");
			}
			else
				if(operation.equals( "accountbisyncdata"))
				{
					if (rbBean.internalGetIsRemoteBlock() == false)
					page = new String("bisyncAccountData.jsp");
					else
						page = new String("bisyncAcdData.jsp");
				}
				else
					if(operation.equals( "accountbisyncsumm"))
					{
						if (rbBean.internalGetIsRemoteBlock() == false)
						page = new String("bisyncAccountSummary.jsp");
						else
							page = new String("bisyncAcdSummary.jsp");
					}
					else
					{
						if (rbBean.internalGetIsRemoteBlock() == false)
						page = new String("newAccountManagement.jsp");
						else
							page = new String("acdRemotes.jsp");
					}
			return;
		}

		if (saveEncryptionKey != null && saveEncryptionKey.length() > 0)
		{
			setStatus ("Accounts");
			page = new String("newAccountManagement.jsp");
			savePasswordEncryption(req);
			return;
		}

		// A parameter named encryptionKey, in any letter case and with any value, also saves the
		// password encryption, even when no saveEncryptionKey button was sent.
		Enumeration enum1 = req.getParameterNames();
		int i = 0;
		while (enum1.hasMoreElements())
		{
			String param = (String) enum1.nextElement();
			AdminLogger.trace("Param["+i+"]:="+param);
			if( param.equalsIgnoreCase("encryptionKey"))
			{
				setStatus ("Accounts");
				page = new String("newAccountManagement.jsp");
				savePasswordEncryption(req);
				return;
			}
			i++;
		}
		
		// The temporary phone list is cleared for every operation, but only the comm page returns
		// here. On other pages the request goes on to the later buttons.
		if (cancelBisyncPhone != null && cancelBisyncPhone.length() > 0)
		{
			rbBean.internalSetPhoneTempList(null);
			if(operation.equals( "accountbisynccomm"))
			{
				if (rbBean.internalGetIsRemoteBlock() == false)
				page = new String("bisyncAccountComm.jsp");
				else
					page = new String("bisyncAcdComm.jsp");
				setBisyncCommStatus();
				return;
			}
		}

		// For a remote block, cancel only navigates back to the remotes page; doCancelOp runs only
		// for accounts.
		if(cancel != null && cancel.length() > 0)
		{
			if (rbBean.internalGetIsRemoteBlock() == false)
			{
				page = new String("newAccountManagement.jsp");
				setStatus ("Accounts");
				doCancelOp();
			}
			else
			{	page = new String("acdRemotes.jsp");
				setStatus ("Schedules-> Remotes");
			}
			return;
		}
		else
			if(saveNo != null && saveNo.length() > 0)
			{
				page = new String("newAccountManagement.jsp");
				setStatus ("Accounts");
				doCancelOp();
				return;
			}

		// The direction goes to processAlternates. This branch sets only the comm status and
		// assigns no page itself.
		if (nextalt != null && nextalt.length() > 0)
		{
			processAlternates("next");
			setBisyncCommStatus();
			return;
		}
		if (prevalt != null && prevalt.length() > 0)
		{
			processAlternates("back");
			setBisyncCommStatus();
			return;
		}

		if (primaryAccount != null && primaryAccount.length() > 0)
		{
			processPrimaryAccount();
			page = new String("newAccount.jsp");
			setCommonStatus();
			return;
		}

		// Back on the summary page goes to the data page before saveJSPData runs, and saveJSPData
		// stores nothing for that operation anyway.
		if (operation.equals("accountbisyncsumm"))
		if (back != null && back.length() > 0)
		{
			if (rbBean.internalGetIsRemoteBlock() == false)
				page = new String("bisyncAccountData.jsp");
			else
				page = new String("bisyncAcdData.jsp");
			setBisyncDataStatus();
			return;
		}

		// processSaveEditPhone assigns page only when validation fails, so a non-null page after
		// the call means staying on the edit screen. That is why page is reset first.
		if (saveeditphone != null && saveeditphone.length() > 0)
		{
			page = null;
			processSaveEditPhone(req);
			if( page != null ) return;
			if (rbBean.internalGetIsRemoteBlock() == false)
				page = new String("bisyncAccountComm.jsp");
			else
				page = new String("bisyncAcdComm.jsp");
			setBisyncCommStatus();
			return;
		}

		// Opening a directory turns directory mode on, and the browse is tied to the data
		// operation.
		if (dir != null && dir.length() > 0)
		{
			rbBean.internalSetIsDirOn(true);
			doMoreBrowse(dir, "accountbisyncdata");
			return;
		}

		// Selecting a file ends browsing, and doSelect copies the chosen translation file name
		// into the bean. Only the data operation sets its page here.
		if (select != null && select.length() > 0)
		{
			if (operation.equals("accountbisyncdata"))
			{
				if (rbBean.internalGetIsRemoteBlock() == false)
					page = new String("bisyncAccountData.jsp");
				else
					page = new String("bisyncAcdData.jsp");
				setBisyncDataStatus();
			}
			rbBean.internalSetIsDirOn(false);
			doSelect(req);
			return;
		}

		// While a directory list is open, back closes it and returns to the form without calling
		// saveJSPData, so the fields of this post are not stored.
		if (back != null && back.length() > 0)
		{
			if (operation.equals("accountbisynccomm"))
			{
				if (rbBean.internalGetIsDirOn())
				{
					if (rbBean.internalGetIsRemoteBlock() == false)
						page = new String("bisyncAccountComm.jsp");
					else
						page = new String("bisyncAcdComm.jsp");
					rbBean.internalSetIsDirOn(false);
					setBisyncCommStatus();
					return;
				}
			}
			else
				if (operation.equals("accountbisyncdata"))
				{
					if (rbBean.internalGetIsDirOn())
					{
						if (rbBean.internalGetIsRemoteBlock() == false)
							page = new String("bisyncAccountData.jsp");
						else
							page = new String("bisyncAcdData.jsp");
						rbBean.internalSetIsDirOn(false);
						setBisyncDataStatus();
						return;
					}
				}
		}

		// Every remaining button first copies the posted fields into the bean. saveJSPData sets
		// page only when a value fails its check, so the error page wins over the button. Example:
		// sendbuff 5000 on the comm page fails the 0 to 4096 check, and the user stays on the comm
		// page with error 540.
		saveJSPData(req);
		if (page != null) return;

		// Directory mode is switched on so that a later back or select is routed by the earlier
		// branches.
		if (translationbrowse != null && translationbrowse.length() > 0)
		{
			rbBean.internalSetIsDirOn(true);
			browseTranslationDir(req, "translationbrowse");
			setStatus ("Accounts" + "-> Bisync -> Data"+
					"-> Browse translation file table");
			AdminLogger.trace("After browse page: "+page);
			return;
		}

		// Clears any unsaved list left from an earlier edit before opening the phone editor.
		if (editphone != null && editphone.length() > 0)
		{
			page = new String("EditAccountBisyncPhone.jsp");
			rbBean.internalSetPhoneTempList(null);
			return;
		}

		// Back after storing the form steps one page earlier. Comm goes to the common account
		// page, or to the remotes page for a remote block. Data goes to comm, or stays on data
		// while a directory list is on, and summary goes to data.
		if (back != null && back.length() > 0)
		{
			if (operation.equals("accountbisynccomm"))
			{
				if (rbBean.internalGetIsRemoteBlock() == false )
					page = new String("newAccount.jsp");
				else
					page = new String("acdRemotes.jsp");
				setCommonStatus();
			}
			else
				if (operation.equals("accountbisyncdata"))
				{
					// Example: an account with directory mode off gets bisyncAccountComm.jsp, and
					// a remote block with it off gets bisyncAcdComm.jsp.
					if (rbBean.internalGetIsRemoteBlock() == false && rbBean.internalGetIsDirOn() == false)
					{
						page = new String("bisyncAccountComm.jsp");
						setBisyncCommStatus();
					}
					else
						if (rbBean.internalGetIsDirOn())
						{
							page = new String("bisyncAccountData.jsp");
							setBisyncDataStatus();
						}
						else
						{
							page = new String("bisyncAcdComm.jsp");
							setBisyncCommStatus();
						}
				}
				else
					if (operation.equals("accountbisyncsumm"))
					{
						if (rbBean.internalGetIsRemoteBlock() == false)
							page = new String("bisyncAccountData.jsp");
						else
							page = new String("bisyncAcdData.jsp");
						setBisyncDataStatus();
					}
			return;
		}

		// Next moves comm to data and data to summary. On the summary page it sets no page, and
		// doIt then reports error 500.
		if (next != null && next.length() > 0)
		{
			if (operation.equals("accountbisynccomm"))
			{
				if (rbBean.internalGetIsRemoteBlock() == false)
					page = new String("bisyncAccountData.jsp");
				else
					page = new String("bisyncAcdData.jsp");
				setBisyncDataStatus();
			}
			else
				if (operation.equals("accountbisyncdata"))
				{
					if (rbBean.internalGetIsRemoteBlock() == false)
					page = new String("bisyncAccountSummary.jsp");
					else
						page = new String("bisyncAcdSummary.jsp");
					setBisyncSummStatus();
				}
			return;
		}

		if (common != null && common.length() > 0)
		{
			page = new String("newAccount.jsp");
			setCommonStatus();
			return;
		}
		if(remotes != null && remotes.length() > 0 )
		{
			page = new String("acdRemotes.jsp");
			setStatus("Schedules-> Remotes");
			return;
		}
		if (comm != null && comm.length() > 0)
		{
			if (rbBean.internalGetIsRemoteBlock() == false)
			page = new String("bisyncAccountComm.jsp");
			else
				page = new String("bisyncAcdComm.jsp");
			setBisyncCommStatus();
			return;
		}
		if (data != null && data.length() > 0)
		{
			if (rbBean.internalGetIsRemoteBlock() == false)
			page = new String("bisyncAccountData.jsp");
			else
				page = new String("bisyncAcdData.jsp");
			setBisyncDataStatus();
			return;
		}
		if (summary != null && summary.length() > 0)
		{
			if (rbBean.internalGetIsRemoteBlock() == false)
				page = new String("bisyncAccountSummary.jsp");
			else
				page = new String("bisyncAcdSummary.jsp");
			setBisyncSummStatus();
			return;
		}
		// saveForce is raised only here, after the user confirms a forced save, and doIt clears it
		// again on the next request.
		if(saveYes != null && saveYes.length() > 0)
		{
			page = new String("newAccountManagement.jsp");
			setStatus ("Accounts");
			saveForce = true;
			doSaveOp(req);
			return;
		}

		if(save != null && save.length() > 0)
		{
			page = new String("newAccountManagement.jsp");
			setStatus ("Accounts");
			doSaveOp(req);
			return;
		}
		if(done != null && done.length() > 0)
		{
			page = new String("acdRemotes.jsp");
			setStatus ("Schedules-> Remotes");
			return;
		}
		// No recognised button: error 500 is tagged RSD or ACD by the remote-block flag, and page
		// stays null.
		if (rbBean.internalGetIsRemoteBlock() == false )
		setErrorResponse("500","RSD");
		else
			setErrorResponse("500","ACD");
	}//End of processRequest

	/**
	 * The status trail starts with Accounts for an account and with Schedules for a remote block;
	 * the summary status below follows the same rule.
	 */
	private void setBisyncDataStatus()
	{
		if (rbBean.internalGetIsRemoteBlock() == false )
			setStatus("Accounts" + "-> Bisync -> Data");
		else
			setStatus("Schedules" + "-> Bisync -> Data");
	}

	private void setBisyncSummStatus()
	{
		if (rbBean.internalGetIsRemoteBlock() == false )
			setStatus("Accounts" + "-> Bisync -> Summary");
		else
			setStatus("Schedules" + "-> Bisync -> Summary");
	}

	/**
	 * Uses the directory bean left by the browse. The name goes through extractFileName and is
	 * stored only when that browse was for a translation path. A missing dirbean throws, and doIt
	 * reports that as error 500.
	 */
	private void doSelect(HttpServletRequest req )
	{
		String fileName = selectFile(req);
		if (fileName != null && fileName.length() > 0)
		{
			DirBean bean = (DirBean) (session.getAttribute("dirbean"));
			if (bean.getType().equalsIgnoreCase("translationPath"))
				rbBean.setTranslationFileName(extractFileName(fileName));
			return;
		}
	}

	/**
	 * Drops any earlier directory bean, then browses from the bean's translation directory. An
	 * empty directory, or one equal to "ascebd.tbl" in any case, starts at "/". For any other sel,
	 * dir stays null, so browsing starts at "/" with a null type and op.
	 */
	private void browseTranslationDir(HttpServletRequest req, String sel)
	{
		String dir = null;
		String type = null;
		String op = null;

		AdminLogger.trace("Insdie BrowseTranslation Table:");

		session.removeAttribute("dirbean");
		if (sel.equalsIgnoreCase("translationbrowse"))
		{
			if (rbBean.internalGetTranslationDir() != null &&
					rbBean.internalGetTranslationDir().length() > 0)
				dir = rbBean.internalGetTranslationDir();
			type = "translationPath";
			op = "accountbisyncdata";
		}
		if ( !(dir != null && dir.length() > 0) || dir.equalsIgnoreCase("ascebd.tbl"))
			dir = "/";

		AdminLogger.trace("Dir to browsw:"+dir);

		doBrowse(dir, type, op);
		AdminLogger.trace("After browsing TransDir page: "+page);
	}

	/**
	 * Reads phone1 through phone9 and keeps the trimmed, non-blank values in order, both in a
	 * Vector and in a comma-joined string. The Vector becomes the temporary list before the
	 * checks, and it becomes the phone list only after every number passes isValidPhoneNumber and
	 * the joined string fits in 127 characters.
	 */
	private void processSaveEditPhone(HttpServletRequest req)
	{
		String phone = new String("");
		String phoneStr = null;

		AdminLogger.trace("Saving Edit Phone");

		rbBean.internalSetPhoneTempList(null);
		Vector v = new Vector();
		// Example: phone1 " 5551234 " and phone3 "5559876" give the list [5551234, 5559876] and
		// the string "5551234,5559876" of 15 characters; blank slots are skipped.
		for (int i=1; i <= 9; i++)
		{
			if (req.getParameter("phone" + i) != null &&
				req.getParameter("phone" + i).trim().length() > 0)
				phone = req.getParameter("phone" + i);
			if (phone != null) phone = phone.trim();
			if (phone != null && phone.length() > 0)
			{
				v.add(phone);

				if (phoneStr == null) phoneStr = phone;
				else
				phoneStr = phoneStr + "," + phone;
			}

			AdminLogger.trace("phone=" + phone);
			// Reset so that a blank slot does not reuse the previous slot's number.
			phone = new String("");
		}
		rbBean.internalSetPhoneTempList(v);
		if (v != null && v.size() > 0)
		{
			for (Enumeration enum1 = v.elements(); enum1.hasMoreElements();)
			{   
				if (!isValidPhoneNumber((String)enum1.nextElement()))
				{
					setErrorResponse("646",operation);
					page = new String("EditAccountBisyncPhone.jsp");
					return;
				}
			}
		}

		// The limit counts the commas too: nine 14-character numbers give 9*14+8 = 134 characters
		// and fail with error 664.
		if (phoneStr != null && phoneStr.length() > 127)
		{
			setErrorResponse("664",operation);
			page = new String("EditAccountBisyncPhone.jsp");
			return;
		}
		rbBean.internalSetPhoneList(v);
	}//End of processSaveEditPhone

	/**
	 * Copies the posted fields of the current page into the bean. Values are stored before they
	 * are checked, so a rejected value stays in the bean alongside the error.
	 */
	private void saveJSPData(HttpServletRequest req)
	{
		int num = 0;

		if (rbBean == null)
		{
			rbBean = new RsdBisyncBean();
			session.setAttribute("rsdfabbean", rbBean);
		}

		if (operation.equals("accountbisynccomm"))
		{
			rbBean.setType(req.getParameter("type"));
			rbBean.setMode(req.getParameter("mode"));
			// Concatenate-ETX is read from the comm page for a remote block and from the data page
			// for an account.
			if (rbBean.internalGetIsRemoteBlock())
				rbBean.setConcatEtx(req.getParameter("concatenateEtx"));
			AdminLogger.trace("rbBean.getConcatEtx: "+rbBean.getConcatEtx());
			rbBean.setDisconnectInterval(req.getParameter("discintvNumber"));
			rbBean.setLogonMessage(req.getParameter("logonmsg"));
			rbBean.setLogoffMessage(req.getParameter("logoffmsg"));
			rbBean.setSendBufferMaxSize(req.getParameter("sendbuff"));
			num = getIntValue(rbBean.getSendBufferMaxSize());
			if (num < 0 || num > 4096)
			{
				setErrorResponse("540",operation);
				setBisyncCommStatus();
				if (rbBean.internalGetIsRemoteBlock())
					page = new String("bisyncAcdComm.jsp");
				else
					page = new String("bisyncAccountComm.jsp");
				return;
			}
			// NO or an empty value skips the check. Otherwise the interval must be 0 to 3600, so
			// 4000 gives error 576.
			if (rbBean.getDisconnectInterval() != null &&
				rbBean.getDisconnectInterval().length() > 0 &&
				!rbBean.getDisconnectInterval().equalsIgnoreCase("NO"))
			{
				num = getIntValue(rbBean.getDisconnectInterval());
				if (num < 0 || num > 3600)
				{
					setErrorResponse("576",operation);
					setBisyncCommStatus();
					if (rbBean.internalGetIsRemoteBlock())
						page = new String("bisyncAcdComm.jsp");
					else
						page = new String("bisyncAccountComm.jsp");
					return;
				}
			}
			if (rbBean.internalGetIsRemoteBlock())
			{
				rbBean.setRemoteDescription(req.getParameter("remoteDescription"));
				rbBean.setResource(req.getParameter("resource"));
			}
		}
		else
			if (operation.equals("accountbisyncdata"))
			{
				// Block size is checked before any other data field is copied, so on error 575 the
				// rest of this post is not stored.
				rbBean.setBlock(req.getParameter("block"));
				num = getIntValue(rbBean.getBlock());
				if (num < 0 || num > 4096)
				{
					setErrorResponse("575",operation);
					setBisyncDataStatus();
					if (rbBean.internalGetIsRemoteBlock())
						page = new String("bisyncAcdData.jsp");
					else
						page = new String("bisyncAccountData.jsp");
					return;
				}

				rbBean.setBatchSeparator(req.getParameter("batchSeparator"));
				rbBean.setCompression(req.getParameter("compression"));
				rbBean.setScan(req.getParameter("scan"));
				rbBean.setTruncate(req.getParameter("trunc"));
				if (rbBean.internalGetIsRemoteBlock() == false)
					rbBean.setConcatEtx(req.getParameter("concatenateEtx"));
				rbBean.setDataFormat(req.getParameter("dataFormat"));
				rbBean.setDirForm(req.getParameter("directoryFormat"));
				rbBean.setRecordSeparator(req.getParameter("recordSeparator"));
				rbBean.setAutoConvert(req.getParameter("dataConversion"));
				rbBean.setSFI(req.getParameter("sfi"));
				rbBean.setLogBatch(req.getParameter("batchRecord"));
				rbBean.setTranslationFileName(req.getParameter("translationFileName"));
				if (rbBean.internalGetIsRemoteBlock())
				{
					// Batch IDs are trimmed before they are stored and are checked only when
					// non-empty. A list rejected by isValidBatchIDList gives error 662 and keeps
					// the data page.
					rbBean.setSendID(req.getParameter("mailboxList"));
					String batchID = req.getParameter("batchIDList");
					if (batchID != null) batchID = batchID.trim();
					rbBean.setBatchID(batchID);
					if (batchID != null && batchID.length() > 0)
					{
						if (!isValidBatchIDList(batchID))
						{
							setErrorResponse("662", operation);
							if (rbBean.internalGetIsRemoteBlock())
								page = new String("bisyncAcdData.jsp");
							else
								page = new String("bisyncAccountData.jsp");
							return;
						}
					}
				}
			}
	}
}
