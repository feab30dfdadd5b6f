/*
 * Handles one submitted form from the asynchronous account and remote editing pages and returns
 * the name of the JSP page to show next. doIt resets the per-request fields, reads the operation
 * parameter and hands off to processRequest. processRequest tests the submitted buttons in a fixed
 * priority order and sets a page plus status text. State lives in the HTTP session: the RsdBean
 * under "rsdbean" and the RsdAsyncBean under "rsdfabbean", whose remote-block flag picks between
 * the Account and Acd page variants and whose dir-on flag records an open directory browse. Form
 * fields are copied into the async bean before most navigation buttons act, and a page left null
 * or empty becomes a 500 error response.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.RsdAsyncBean;
import com.cybetra.ceuadmin.beans.RsdBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessRsdAsync extends RsdCommonState{

    /**
     * Each processRequest call reloads this from the session or creates and stores one, so the
     * helper methods below use it without a null check.
     */
    RsdAsyncBean raBean;

    public ProcessRsdAsync()
    {
        super();
    }

    /**
     * Returns the page chosen for this request. Exceptions and other throwables are caught and
     * given the same fallback, so a page set before the failure is still returned.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse res)
    {        
        try
        {
            // Assigned on every call, so no page or force flag from an earlier call on this object
            // carries over. saveForce is switched on later only by the forceSaveYes button, and
            // page starts null so later code can treat a non-null page as an error that has
            // already been handled.
            this.saveForce = false;
            this.opCode = "accountasynccomm";
            this.page = null;
            this.logMsg = "ProcessRsdAsyncState";

            // Passing true creates a session if none exists, so processRequest can always read and
            // store its beans.
            session = req.getSession(true);
            
            // Most branches in processRequest call operation.equals, so a request without this
            // parameter ends in one of the catch blocks with the 500 fallback.
            this.operation = req.getParameter("operation");

            this.processRequest(req);
            AdminLogger.trace("in process Rsd Async page="+this.page);
        }
        catch (Exception ex)
        { 
            // An error response is produced only when nothing had chosen a page before the
            // failure.
            if(this.page == null || this.page.length() <= 0)
            {
                AdminLogger.trace("Page is null");
                this.setErrorResponse("500", this.operation);
            }
            return this.page;
        }
        catch (Throwable t)
        {
        	if(this.page == null || this.page.length() <= 0)
            {
                AdminLogger.trace("Page is null");
                this.setErrorResponse("500", this.operation);                
            }
            return this.page;
        }

        // Also covers normal returns where no branch set a page, such as next with an operation
        // other than the comm or data ones.
        if(this.page == null || this.page.length() <= 0)
        {
            AdminLogger.trace("Page is null");
            this.setErrorResponse("500", this.operation);
        }
        
        return this.page;            
    }

    /**
     * Branches are tested top to bottom and the first match returns. Buttons checked before
     * saveJSPData (ok, cancels, alternates, phone save, directory browse) leave the page's form
     * fields unsaved. Buttons checked after it run only if every submitted value passed
     * validation.
     */
    private void processRequest(HttpServletRequest req)
    {
        AdminLogger.trace("in processRequest");
        // Kept in the inherited bean field and may be null; saveJSPData checks it before copying
        // the protocol across.
        bean = (RsdBean) session.getAttribute("rsdbean");
        raBean = (RsdAsyncBean) session.getAttribute("rsdfabbean");
        // The first async request in a session creates an empty bean and stores it, so later
        // requests share the same one.
        if(raBean == null)
        {
        	AdminLogger.trace("raBean is null");
            raBean = new RsdAsyncBean();
            session.setAttribute("rsdfabbean",raBean);
        }
        this.remoteBlock = raBean.internalGetIsRemoteBlock();
        AdminLogger.trace("IsRemoteBlock: "+this.remoteBlock);

        // Each button counts as pressed only when its parameter is present and non-empty; absent
        // parameters come back as null.
        String save             = req.getParameter("save");
        String cancel           = req.getParameter("cancel");
        String summary          = req.getParameter("summary");
        String back             = req.getParameter("back");
        String next             = req.getParameter("next");
        String nextalt          = req.getParameter("nextalt");
        String prevalt          = req.getParameter("prevalt");
        String primaryAccount   = req.getParameter("primaryAccount");
        String common           = req.getParameter("common");
        String comm             = req.getParameter("comm");
        String data             = req.getParameter("data");
        String saveYes          = req.getParameter("forceSaveYes");
        String saveNo           = req.getParameter("forceSaveNo");
        String editphone        = req.getParameter("editPhone");
        String saveeditphone    = req.getParameter("saveEditPhone");
        String ok               = req.getParameter("ok");
        String done             = req.getParameter("done");
        String remotes          = req.getParameter("remotes");
        String saveEncryptionKey = req.getParameter("saveEncryptionKey");
        String cancelEncryptionKey = req.getParameter("cancelEncryptionKey");
        String cancelAsyncPhone     = req.getParameter("cancelAsyncPhone");
        String translationbrowse = req.getParameter("translationbrowse");
        String dir              = req.getParameter("dir");
        String select = req.getParameter("select");

        AdminLogger.trace("Before Ok");
        
        // Leaves the encryption dialog for the page that matches operation without saving form
        // data. An unrecognised operation goes to the account management list, or to the remotes
        // list in remote-block mode.
        if ((ok != null && ok.length() > 0) ||
        	(cancelEncryptionKey != null && cancelEncryptionKey.length() > 0))
        {
            if(this.operation.equals("accountasynccomm"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountComm.jsp";
                else 
                    this.page = "asyncAcdComm.jsp";
            }
            else if(this.operation.equals("accountasyncdata"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountData.jsp";
                else 
                    this.page = "asyncAcdData.jsp";
            }
            else if(this.operation.equals("accountasyncsumm"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountSummary.jsp";
                else 
                    this.page = "asyncAcdSummary.jsp";
            }
            else
            {
                if(!raBean.internalGetIsRemoteBlock())               
                    this.page = "newAccountManagement.jsp";
                else
                    this.page = "acdRemotes.jsp";
            }
            return;
        }
        else if (saveEncryptionKey != null && saveEncryptionKey.length() > 0)
        {
        	// The page and status are set before savePasswordEncryption runs, so they stand unless
        	// that call replaces them.
        	setStatus("Accounts");
            this.page = "newAccountManagement.jsp";
            savePasswordEncryption(req);
            return;
        }

        // If an encryption key is among the request parameters, this is an
        // encryption modification request
        Enumeration enEnum = req.getParameterNames();
        // Only numbers the trace lines; it has no effect on the result.
        int nParamCount = 0;
        String className;

        // retrieves the list of parameters
        while (enEnum.hasMoreElements()) {

        	// Holds a parameter name. A parameter named encryptionKey, in any letter case,
        	// triggers the same save as the saveEncryptionKey button, even when no such button was
        	// submitted.
        	className = (String)enEnum.nextElement();
        	AdminLogger.trace("Param[" + nParamCount + "]:=" + className);
            if (className.equalsIgnoreCase("encryptionKey"))
            {
            	setStatus("Accounts");
            	this.page = "newAccountManagement.jsp";
                savePasswordEncryption(req);
                return;
            }
            nParamCount++;
        }

        // The temporary phone list is cleared for any operation, but only the comm operation
        // returns here. Others fall through to the checks below with the list already cleared.
        if(cancelAsyncPhone != null && cancelAsyncPhone.length() > 0)
        {
            raBean.internalSetPhoneTempList(null);
            if(this.operation.equals("accountasynccomm"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountComm.jsp";
                else
                    this.page = "asyncAcdComm.jsp";
                setAsyncCommStatus ();
                return;
            }
        }

        // doCancelOp runs only outside remote-block mode; the remote-block cancel just shows the
        // remotes list.
        if(cancel != null && cancel.length() > 0)
        {
            if(!raBean.internalGetIsRemoteBlock())
            {
                this.page = "newAccountManagement.jsp";
                setStatus("Accounts");
            	doCancelOp();
            }
            else{
                this.page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            }
            return;
        }

        // Unlike cancel, declining the forced save calls doCancelOp in both modes, and in
        // remote-block mode returns to commonList.jsp.
        if(saveNo != null && saveNo.length() > 0)
        {
            if(!raBean.internalGetIsRemoteBlock())
            {
                this.page = "newAccountManagement.jsp";
                setStatus("Accounts");
            }
            else
            {
                setStatus("Schedules");
                this.page = "commonList.jsp";
            }
            doCancelOp();
            return;
        }

        // processAlternates receives "next" or "back", and the status stays on the communications
        // subpage in both cases.
        if(nextalt != null && nextalt.length() > 0) {
            processAlternates("next");
            setAsyncCommStatus();
            return;
        }

        if(prevalt != null && prevalt.length() > 0) {
            processAlternates("back");
            setAsyncCommStatus();
            return;
        }

        if(primaryAccount != null && primaryAccount.length() > 0) {
            processPrimaryAccount();
            this.page = "newAccount.jsp";
            setCommonStatus();
            return;
        }

        // The inner if is the whole body of this one, so back on the summary page returns to the
        // data page here. It runs before the directory-browse back handling and before any form
        // data is saved.
        if(this.operation.equals("accountasyncsumm"))        
            if(back != null && back.length() > 0)
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountData.jsp";
                else
                    this.page = "asyncAcdData.jsp";
                setAsyncDataStatus();
                return;
            }

        // Edit Phones
        if (saveeditphone != null && saveeditphone.length() > 0)
        {
            AdminLogger.trace("In saveeditphone");
            // Because page was just reset to null, a non-null page after the call can only come
            // from the error paths inside processSaveEditPhone.
            this.page = null;                   // Set to page to null to indicate no errors encountered in processSaveEditPhone
            processSaveEditPhone (req);
            if (this.page != null)
                return;                         // If error encountered (therefore page is not null), return

            if(!raBean.internalGetIsRemoteBlock())
                this.page = "asyncAccountComm.jsp";
            else
                this.page = "asyncAcdComm.jsp";
            setAsyncCommStatus();               // Set status to communications subpage
            return;
        }

        //Directory Browse functionality
        if (dir != null && dir.length() > 0)
        {
            raBean.internalSetIsDirOn(true);
            this.doMoreBrowse(dir, "accountasyncdata");
            return;
        }

        //Directory Browse functionality
        if (select != null && select.length() > 0)
        {    
            // The page is chosen only for the data operation. The dir-on flag is cleared before
            // doSelect stores the chosen file.
            if(this.operation.equals("accountasyncdata"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountData.jsp";
                else
                    this.page = "asyncAcdData.jsp";
                setAsyncDataStatus();              	
            }
            raBean.internalSetIsDirOn(false);
            this.doSelect(req);
            return;
        }

        //Directory Browse functionality
        if (back != null && back.length() > 0)
        {
            if(this.operation.equals("accountasynccomm"))
            {
                if(raBean.internalGetIsDirOn())
                {
                    if(!raBean.internalGetIsRemoteBlock())
                        this.page = "asyncAccountComm.jsp";
                    else
                        this.page = "asyncAcdComm.jsp";
                    raBean.internalSetIsDirOn(false);
                    setAsyncCommStatus();
                    return;   
                }
            }
            else if(this.operation.equals("accountasyncdata"))
            {
                if(raBean.internalGetIsDirOn())
                {
                    if(!raBean.internalGetIsRemoteBlock())
                        this.page = "asyncAccountData.jsp";
                    else
                        this.page = "asyncAcdData.jsp";
                    raBean.internalSetIsDirOn(false);
                    setAsyncDataStatus();
                    return;   
                }
            }
        }

        // Save Data
        AdminLogger.trace("Before SaveJSPData");
        // saveJSPData sets page only when a value fails validation, because page is still null on
        // every path that reaches this line. A non-null page therefore means the error page is
        // already chosen.
        saveJSPData (req);
        if (page != null)
            return;
        AdminLogger.trace("After SaveJSPData");

        AdminLogger.trace("saveeditphone: "+saveeditphone);
        AdminLogger.trace("editphone: "+editphone);
        
        // Runs after saveJSPData, so the data fields typed before opening the translation browser
        // are kept in the bean.
        if (translationbrowse != null && translationbrowse.length() > 0)
        {
            raBean.internalSetIsDirOn(true);
            browseTranslationDir(req, "translationbrowse");
            setStatus("Accounts-> Async -> Data-> Browse translation file table");
            AdminLogger.trace("After browse page: "+page);
            return;
        }
        
        // The temporary list is cleared before the edit page is shown.
        if (editphone != null && editphone.length() > 0)
        {
            raBean.internalSetPhoneTempList(null);
            this.page = "EditAccountAsyncPhone.jsp";
            return;
        }

        // Back after saving steps one page earlier. For the data operation outside remote-block
        // mode with no browse open it goes to asyncAccountComm.jsp; in remote-block mode it goes
        // to asyncAcdComm.jsp.
        if(back != null && back.length() > 0)
        {
            if(this.operation.equals("accountasynccomm"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "newAccount.jsp";
                else
                    this.page = "acdRemotes.jsp";
                setCommonStatus();
            }
            else if(this.operation.equals("accountasyncdata"))
            {
                if(!raBean.internalGetIsRemoteBlock() && !raBean.internalGetIsDirOn())
                {
                    this.page = "asyncAccountComm.jsp";
                    setAsyncCommStatus();
                }               
                else if(raBean.internalGetIsDirOn())
                {
                    this.page = "asyncAccountData.jsp";
                    setAsyncDataStatus();
                }
                else
                {
                    this.page = "asyncAcdComm.jsp";
                    setAsyncCommStatus();
                }
            }
            else if(this.operation.equals("accountasyncsumm"))
            {
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountData.jsp";
                else
                    this.page = "asyncAcdData.jsp";
                setAsyncDataStatus();
            }
            return;
        }

        // next moves comm to data and data to summary. Any other operation returns with page still
        // null and gets the 500 fallback in doIt.
        if(next != null && next.length() > 0)
        {
            if(this.operation.equals("accountasynccomm"))
            {
            	AdminLogger.trace("Operation is async_comm");
            	
                if(raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAcdData.jsp";
                else
                    this.page = "asyncAccountData.jsp";
                setAsyncDataStatus();
            }
            else if(this.operation.equals("accountasyncdata"))
            {
            	AdminLogger.trace("Operation is async_data");
            	
                if(!raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAccountSummary.jsp";
                else
                    this.page = "asyncAcdSummary.jsp";
                setAsyncSummStatus();
            }
            return;
        }   

        // The common, remotes, comm, data and summary buttons jump straight to a tab after the
        // current page's fields have been saved.
        if(common != null && common.length() > 0)
        {
            this.page = "newAccount.jsp";
            setCommonStatus();
            return;
        }   

        if(remotes != null && remotes.length() > 0)
        {
            this.page = "acdRemotes.jsp";
            setStatus("Schedules-> Remotes");
            return;
        }   

        if(comm != null && comm.length() > 0)
        {
            if(!raBean.internalGetIsRemoteBlock())
                this.page = "asyncAccountComm.jsp";
            else
                this.page = "asyncAcdComm.jsp"; 
            setAsyncCommStatus();
            return;
        }   

        if(data != null && data.length() > 0)
        {
        	AdminLogger.trace("In process data");               	
            if(!raBean.internalGetIsRemoteBlock())
                this.page = "asyncAccountData.jsp";
            else
            {
            	AdminLogger.trace("async_acd_data_jsp");
                this.page = "asyncAcdData.jsp";
            }
            setAsyncDataStatus();
            return;
        }

        if(summary != null && summary.length() > 0)
        {
            if (!raBean.internalGetIsRemoteBlock())
                this.page = "asyncAccountSummary.jsp";
            else
                this.page = "asyncAcdSummary.jsp";
            setAsyncSummStatus();
            return;
        }   

        // saveForce is set before doSaveOp so that save runs with the flag on. The plain save
        // below leaves it false, as doIt reset it.
        if(saveYes != null && saveYes.length() > 0)
        {
            this.page = "newAccountManagement.jsp";
            setStatus("Accounts");
            this.saveForce = true;
            doSaveOp(req);
            return;
        }   

        if(save != null && save.length() > 0)
        {           
            this.page = "newAccountManagement.jsp";
            setStatus("Accounts");
            doSaveOp(req);
            return;
        }   

        if(done != null && done.length() > 0)
        {
            this.page = "acdRemotes.jsp";
            setStatus("Schedules-> Remotes");
            return;
        }

        // No known action was requested
       if(!raBean.internalGetIsRemoteBlock())
			this.setErrorResponse("500", "RSD");// We are in critical error handling state
		else
			this.setErrorResponse("500", "ACD");// We are in critical error handling state
    }

    /**
     * The chosen name is stored only when the session's directory bean is of the translationPath
     * type, and then only the part returned by extractFileName. An empty or null selection changes
     * nothing.
     */
    private void doSelect(HttpServletRequest req)
    {
        String fileName = this.selectFile(req);
        
        if(fileName != null && fileName.length() > 0)
        {          
            DirBean bean = (DirBean) session.getAttribute("dirbean");
            
            if(bean.getType().equalsIgnoreCase("translationPath"))            
                raBean.setTranslationFileName(extractFileName(fileName));
                      
        }
    }
    
    /**
     * Opens the directory browser at the saved translation directory. It falls back to "/" when
     * that directory is null, empty or equal, ignoring case, to the literal tested below. Any
     * leftover dirbean is dropped first. Example: a saved directory "/data/tbl" starts the browse
     * there, while an empty one starts at "/". For any sel other than translationbrowse, type and
     * op stay null and the browse starts at "/".
     */
    private void browseTranslationDir(HttpServletRequest req, String sel)
    {
    	String dir = null;
		String type = null;
		String op = null;

		session.removeAttribute("dirbean");
		
        if(sel.equalsIgnoreCase("translationbrowse"))
        {         	
        	if (raBean.internalGetTranslationDir() != null &&
        			raBean.internalGetTranslationDir().length() > 0)
        		dir = raBean.internalGetTranslationDir();
        	type = "translationPath";
        	op = "accountasyncdata";
        }

        if (dir != null && dir.length() > 0 && !dir.equalsIgnoreCase("ascebd.tbl"))
        {
        }        	
        else
        	dir = "/";
        
        AdminLogger.trace("About to browseSpdDir page:"+this.page);
        
        doBrowse (dir, type, op);
        AdminLogger.trace("After browsing spddir page: "+this.page);
    }

    /**
     * Status text differs by mode: Accounts for the account pages, Schedules for remote-block
     * pages.
     */
    private void setAsyncDataStatus()
    {
    	AdminLogger.trace("Set AsyncDataStatus enter");
    	
        if(!raBean.internalGetIsRemoteBlock())
            setStatus("Accounts-> Async -> Data");
        else
            setStatus("Schedules-> Async -> Data");
        
        AdminLogger.trace("Set AsyncDataStatus exit");
    }  

    /**
     * Same mode split as setAsyncDataStatus, for the summary subpage.
     */
    private void setAsyncSummStatus()
    {
        if(!raBean.internalGetIsRemoteBlock())
            setStatus("Accounts-> Async -> Summary");
        else
            setStatus("Schedules-> Async -> Summary");
    }  

    /**
     * Reads phone1 through phone9 in order, trims each, skips blanks and collects the rest in a
     * Vector and a comma-joined string. The Vector becomes the temporary list first, so the edit
     * page can show the entries again if validation fails. The real phone list is replaced only
     * when every number passes isValidPhoneNumber and the joined string is at most 127 characters
     * long. Otherwise page is set to the edit page, which tells processRequest to stop.
     */
    private void processSaveEditPhone(HttpServletRequest req)
    {
        String phone = "";
        String phoneStr = null;

        raBean.internalSetPhoneTempList(null);  

        /**
        * Process saving the data from JSP
        */
        
        AdminLogger.trace("Saving Edit Phone");                 
        Vector v = new Vector();
        
        // Fields are numbered from 1, so the loop runs 1 to 9 inclusive.
        for (int i=1; i <= 9; i++)
        {
             // A missing field or one holding only spaces leaves phone as the empty string, so
             // that field adds nothing.
             if (req.getParameter("phone"+i) != null &&
                 req.getParameter("phone"+i).trim().length() > 0)
             {
                 phone = req.getParameter("phone"+i);
             }
             if(phone != null) phone = phone.trim();

             if(phone != null && phone.length() > 0)
             {
            	 v.add(phone);
                 if(phoneStr == null)
                     phoneStr = phone;
                 else
                     phoneStr = phoneStr + "," + phone; 
             }
            
            AdminLogger.trace("phone="+phone);
            AdminLogger.trace("phone="+phone); 
            
            // Reset so a blank field cannot repeat the previous field's number.
            phone  = ""; 
        }

        /* Saved up the phone number list in temp. If the
         * phone number contains errors, it isn't saved into the actual
         * phone list
         */

        raBean.internalSetPhoneTempList(v);
        
        // The first invalid number stops the check, so an error is reported once however many
        // entries are bad.
        if (v != null && v.size() > 0)
        {
            Enumeration enu = v.elements();
            while(enu.hasMoreElements())
            {
                if(!isValidPhoneNumber((String)enu.nextElement()))
                {
                    setErrorResponse ("646", this.operation);
                    this.page = "EditAccountAsyncPhone.jsp";
                    return;
                }
            }
        }

        // The limit applies to the joined string, separators included. Example: nine 14-character
        // numbers join to 9*14+8 = 134 characters and are rejected, even if each one is valid.
        if(phoneStr != null && phoneStr.length() > 127)
        {
            setErrorResponse ("664", this.operation);
            this.page = "EditAccountAsyncPhone.jsp";
            return;
        }

        raBean.internalSetPhoneList(v);

       
    }   

    /**
     * Copies the submitted fields into the async bean for the comm or data operation; other
     * operations copy nothing. Numeric fields are stored before their range check, so a rejected
     * value remains in the bean when the page is shown again with the error.
     */
    private void saveJSPData(HttpServletRequest req)
    {
        AdminLogger.trace("Inside saveJSPData");
        
        if(raBean == null)
        {
            raBean = new RsdAsyncBean();
            session.setAttribute("rsdfabbean",raBean);
        }

        if (this.operation.equals("accountasynccomm"))
        {
        	AdminLogger.trace("Inside async_comm");
        	
            raBean.setProtocol(req.getParameter("protocol"));
            // Keeps the protocol in the shared RsdBean the same as the async bean's value, when
            // that bean exists in the session.
            if(bean != null)
            {
                bean.setProtocol(raBean.internalGetProtocol());
            }
            raBean.setMode(req.getParameter("mode"));
            raBean.setScript(req.getParameter("script"));

            // The remote description and resource are read only in remote-block mode; outside it,
            // any submitted values are ignored.
            if(raBean.internalGetIsRemoteBlock())
            {
                raBean.setRemoteDescription(req.getParameter("remoteDescription"));
                raBean.setResource(req.getParameter("resource"));
            }
            AdminLogger.trace("exit async_comm");
        }   
        else if(this.operation.equals("accountasyncdata")) {
            int num;
            // getIntValue's result must lie between 0 and 255 inclusive; for example, "300" is
            // refused with error 538 and the data page is shown again.
            raBean.setAsciiEofChar(req.getParameter("asciieof"));
            num = this.getIntValue(raBean.getAsciiEofChar());
            if(num < 0 || num > 255)
            { 
                setErrorResponse ("538", this.operation);
                setAsyncDataStatus();

                if(raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAcdData.jsp";
                else
                    this.page = "asyncAccountData.jsp";
                return;                                                   
            }


            // The timeout must lie between 0 and 300 inclusive; 301 is refused with error 539.
            // Both limits are checked before any of the remaining data fields are copied.
            raBean.setAsciiEofTimeout(req.getParameter("asciiEofTimeout"));
            num = this.getIntValue(raBean.getAsciiEofTimeout());
            if(num < 0 || num > 300)
            { 
                setErrorResponse ("539", this.operation);
                setAsyncDataStatus();

                if(raBean.internalGetIsRemoteBlock())
                    this.page = "asyncAcdData.jsp";
                else
                    this.page = "asyncAccountData.jsp";
                return;                                                   
            }

            raBean.setRemoteFileName(req.getParameter("remoteFileName"));
            raBean.setBatchSeparator(req.getParameter("batchSeparator"));
            raBean.setConcatFiles(req.getParameter("concatenateFiles"));
            raBean.setDataFormat(req.getParameter("dataFormat"));
            raBean.setDirForm(req.getParameter("directoryFormat"));
            raBean.setRecordSeparator(req.getParameter("recordSeparator"));
            raBean.setAutoConvert(req.getParameter("dataConversion"));
            raBean.setLogBatch(req.getParameter("batchRecord"));
            raBean.setTranslationFileName(req.getParameter("translationFileName"));

            if (raBean.internalGetIsRemoteBlock())
            {
                // The mailbox and batch ID lists are read only in remote-block mode. The batch ID
                // is trimmed before storing, and an empty list is accepted without calling
                // isValidBatchIDList.
                raBean.setSendID(req.getParameter("mailboxList"));
                String batchID = req.getParameter("batchIDList");
                if (batchID != null) batchID = batchID.trim();
                raBean.setBatchID(batchID);
                if (batchID != null && batchID.length() > 0 && !isValidBatchIDList(batchID))
                { 
                    setErrorResponse("662", this.operation);
                    if(raBean.internalGetIsRemoteBlock())
                        this.page = "asyncAcdData.jsp";
                    else
                        this.page = "asyncAccountData.jsp";
                    return;                                                 
                }
            }
        }
    }   
}
