/*
 * Handles the form posts of the password policy admin pages: defining a policy, applying it to
 * accounts or to an account file, and editing account files. doIt resets the per-request flags and
 * calls processRequest. processRequest picks one action by which button parameter is present and
 * copies form values into beans held in the session: PolicyBean under "pbean", RsdPolBean under
 * "abean" and BulkFileBean under "ubean". It returns the JSP name left in page. Save actions turn
 * a bean into XML, prefix it with a function tag and send it through saveFileToServer, which
 * checks the reply and then refreshes directory lists or builds a paged DisplayBatchBean. The next
 * and prev buttons page through that batch, fetching more records from the server when the end is
 * passed.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.BulkFileBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.PassRespDataBean;
import com.cybetra.ceuadmin.beans.PolicyBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdPolBean;
import com.cybetra.ceuadmin.common.AdminXMLElement;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessPolicyState extends CommonState {
    /**
     * Prefix used in log lines; set at the start of doIt.
     */
    String logMsg = null;
    /**
     * Value of the "operation" request parameter; most branches compare against it, so doIt reads
     * it before processRequest runs.
     */
    String operation = null;
    /**
     * Function tag of the current save ("Policy", "RsdPolAsc" or "BulkFile"); each doSave method
     * sets it just before calling saveFileToServer, which branches on it.
     */
    String funcCode = null;
    /**
     * Working copies of the session beans; processRequest reloads them from the session on each
     * request, so edits persist between pages.
     */
    PolicyBean bean = null;
    BulkFileBean bfBean = null;
    RsdPolBean rpBean = null;
    /**
     * Paged view of an apply-policy reply, kept in the session as "displaybatchbean".
     */
    DisplayBatchBean dbb = null;
    /**
     * Set only after the user confirms a forced save; it makes the save methods send "updateForce"
     * instead of create or update.
     */
    boolean saveForce = false;
	/**
	 * Set when a policy is saved as a step of applying it, so saveFileToServer clears page instead
	 * of returning to the policy form.
	 */
	boolean saveFromApply = false;

    /**
     * Returns the JSP to show. The flags and page are reset first because they are instance fields
     * and would otherwise keep values from an earlier call on the same object.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
		saveForce = false;
		saveFromApply = false; 
        page = null;
        try {
            logMsg = "ProcessPolicyState";
            AdminLogger.trace("In doit of ProcessPolicyState");
            session = req.getSession(true);
            AdminLogger.trace("After doit of ProcessPolicyState");
            operation = req.getParameter("operation");
            processRequest(req);
            AdminLogger.trace("page=" + page);
        } catch (Exception ex) {
            AdminLogger.log(logMsg + " - doIt " + ex, 1);
            if (page == null || page.length() <= 0) {
               AdminLogger.trace("Page is null");
               setErrorResponse("500",operation);
            } else setErrorResponse("500");
            return page;
		} catch (Throwable e) {
            AdminLogger.log(logMsg + " - doIt " + e, 1);
            if (page == null || page.length() <= 0) {
               AdminLogger.trace("Page is null");
               setErrorResponse("500",operation);
            } else setErrorResponse("500");
			return page;
        }

        // A branch can finish without choosing a page, for example ok with an unrecognised
        // operation, or back from anything but the account file editor; the 500 response is set
        // then too.
        if (page == null || page.length() <= 0) {
           AdminLogger.trace("Page is null");
           setErrorResponse("500",operation);
        }
        return page;
    } 

    /**
     * Buttons are tested in a fixed order: ok, cancel, forceSaveNo, forceSaveYes, next, prev,
     * addAccount and removeAccount run before the form is saved. editAccountFile, newAccountFile,
     * back and the three save buttons run only after saveJSPData accepts the input. The first
     * matching branch returns; with no matching button the 500 response is set.
     */
    private void processRequest(HttpServletRequest req) {
        AdminLogger.trace("Getting bean from session");
        bean = (PolicyBean) session.getAttribute("pbean");
        // A fresh PolicyBean is stored at once so that saveJSPData and later requests share the
        // same instance.
        if (bean == null) {
            bean = new PolicyBean();
            if (bean != null) session.setAttribute("pbean",bean);
        }
		// Both may be null here; saveJSPData and the add/remove handlers create them on demand.
		rpBean = (RsdPolBean) session.getAttribute("abean");
		bfBean = (BulkFileBean) session.getAttribute("ubean");

        AdminLogger.trace("button in get button");
        String save = req.getParameter("save");
        String savePolicy = req.getParameter("savePolicy");
        String saveApplyPolicy = req.getParameter("saveApplyPolicy");
        String saveAccountFile = req.getParameter("saveAccountFile");
        String editAccountFile = req.getParameter("editAccountFile");
        String newAccountFile = req.getParameter("newAccountFile");
        String addAccount = req.getParameter("addAccount");
        String removeAccount = req.getParameter("removeAccount");
        String next = req.getParameter("next");
        String prev = req.getParameter("prev");
        String cancel = req.getParameter("cancel");
        String back = req.getParameter("back");
        String saveYes = req.getParameter("forceSaveYes");
        String saveNo = req.getParameter("forceSaveNo");
        String ok = req.getParameter("ok");
        req.getParameter("currentpage");
        AdminLogger.trace("cancel buton= "+cancel);
        AdminLogger.trace("next button= "+next);
        AdminLogger.trace("back button= "+back);
        AdminLogger.trace("save button= "+save);
		
		AdminLogger.log("cancel buton= "+cancel, 1);
        AdminLogger.log("next button= "+next, 1);
        AdminLogger.log("back button= "+back, 1);
        AdminLogger.log("save button= "+save, 1);
		AdminLogger.log("save policy= "+savePolicy, 1);
		AdminLogger.log("save apply policy= "+saveApplyPolicy, 1);
		AdminLogger.log("save Account file= "+saveAccountFile, 1);

        // ok returns to the page that matches the operation without saving anything;
        // associateResponse goes back to the apply page.
        if (ok != null && ok.length() > 0) {
           if (operation.equals("policy")) {
               this.setStatus("Manage Password Policy-> Set Password Policy");
              page="passwordPolicy.jsp";
           }
           else if (operation.equals("applyPolicy")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page="applyPasswordPolicy.jsp";
           }
           else if (operation.equals("updateAccountFile")) {
              this.setStatus("Manage Password Policy-> Update Account File");
              page="updateAccountFile.jsp";
           }
           else if (operation.equals("associateResponse")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page="applyPasswordPolicy.jsp";
           }
           return;
        }

        // cancel discards input. From the account file editor it returns to the apply page;
        // otherwise it reloads the policy directory into "listbean" and shows the list. doCancelOp
        // runs after doDirectory, so its "confPolicy" op value overrides the one doDirectory just
        // stored.
        if (cancel != null && cancel.length() > 0) {
           AdminLogger.log("Inside policy cancel ",1);
           if (operation.equals("updateAccountFile")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page = "applyPasswordPolicy.jsp";
           }
			else {
				this.setStatus("Manage Password Policy");
				page = "passwordPolicyList.jsp";
		    	AdminLogger.log("Inside getting directory ",1);
				doDirectory("policy",operation,"listbean");
		    	AdminLogger.log("after getting directory ",1);
			}
           this.doCancelOp();
		    AdminLogger.log("Inside policy page before leaving "+page,1);
		    AdminLogger.log("Inside policy page before operation "+operation,1);
			return;
        }
        
		// forceSaveNo declines an overwrite and drops the pending save. Here operation is compared
		// with the saveForce* labels that saveFileToServer passes to checkResponseBean.
		if (saveNo != null && saveNo.length() > 0) {
           this.setStatus("Manage Password Policy");
           if (operation.equals("saveForcePolicy"))
              page = "passwordPolicyList.jsp";
           else if (operation.equals("saveForceAPolicy"))
              page = "passwordPolicyList.jsp";
           else if (operation.equals("saveForceBulkFile")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page = "applyPasswordPolicy.jsp";
           }
           this.doCancelOp();
           return;
        }

        // forceSaveYes repeats the save with saveForce set, so the header operation becomes
        // "updateForce". page defaults to the list page, and the save path may replace it.
        if (saveYes != null && saveYes.length() > 0) {
           page="passwordPolicyList.jsp";
           this.setStatus("Manage Password Policy");
           saveForce = true;
           if (operation.equals("policy"))
               doSavePolicyOp(req);
           else if (operation.equals("applyPolicy"))
               doSaveApplyPolicyOp(req);
           else if (operation.equals("updateAccountFile"))
               doSaveAccountFileOp(req);
           return;
        }
        
        if (next != null && next.length() > 0) {
           if (operation.equals("policy")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page="applyPasswordPolicy.jsp";
	          // When saveJSPData rejects the form it sets page to the policy form, which the next
	          // line detects; otherwise the flow moves on to applying the policy.
	          this.saveJSPData(req);
			  if (page.equals("passwordPolicy.jsp")) return;
		  	  this.processApplyPolicy(req);
		  	  if (rpBean != null) AdminLogger.log("Before returning Setting Policy Name: " + rpBean.getPolName(), 1);  
              return;
           }
           else if (operation.equals("associateResponse")) {
              this.setStatus("Apply Password Policy Response");
              page="policyAssociateRsp.jsp";
              this.doNext(req);
              return;
           }
        }

        if (prev != null && prev.length() > 0) {
           if (operation.equals("associateResponse")) {
              this.setStatus("Apply Password Policy Response");
              page = "policyAssociateRsp.jsp";
              this.doPrev(req);
              return;
           }
        }

        // add and remove change the account list of the file being edited without a full
        // saveJSPData pass.
        if (addAccount != null && addAccount.length() > 0) {
           this.setStatus("Manage Password Policy-> Update Account File");
           page = "updateAccountFile.jsp";
           this.processAddAccount(req);
           return;
        }

        if (removeAccount != null && removeAccount.length() > 0) {
           this.setStatus("Manage Password Policy-> Update Account File");
           page = "updateAccountFile.jsp";
           this.processRemoveAccount(req);
           return;
        }

		// Save the values entered on the page before handling the remaining actions
		AdminLogger.log("Before Save Data= ", 1);
		this.saveJSPData(req);
		AdminLogger.log("After save data= ",1);
		// Added since save data may return page
		if (bean != null && bean.internalGetReqFieldFlag() || 
            bfBean != null && bfBean.internalGetReqFieldFlag()) return;
		// A non-null page here means a range or date check in saveJSPData rejected the input; the
		// remaining actions need accepted input.
		if (page != null) return;
	
        // edit fetches an existing account file from the server, while new starts an empty one.
        if (editAccountFile != null && editAccountFile.length() > 0) {
           this.setStatus("Manage Password Policy-> Update Account File");
           page = "updateAccountFile.jsp";
           this.processEditAccountFile(req);
           return;
        }

        if (newAccountFile != null && newAccountFile.length() > 0) {
           this.setStatus("Manage Password Policy-> Update Account File");
           page = "updateAccountFile.jsp";
           this.processNewAccountFile(req);
           return;
        }


        // back has a target only from the account file editor; for other operations page stays
        // null and doIt reports 500.
        if (back != null && back.length() > 0) {
           if (operation.equals("updateAccountFile")) {
              this.setStatus("Manage Password Policy-> Apply Password Policy");
              page = "applyPasswordPolicy.jsp";
           }
           return;
        }

		
        // The policy form is preset as the page; saveFileToServer may replace it, or leave it when
        // a reply stops the save.
        if (savePolicy != null && savePolicy.length() > 0) {
           page = "passwordPolicy.jsp";
           this.setStatus("Manage Password Policy-> Set Password Policy");
		   AdminLogger.log("About to invoke doSavePolicy ",1);
           this.doSavePolicyOp(req);
		   AdminLogger.log("After invoking doSavePolicy ",1);
           return;
        }

        // processAssociateResponse sets this same page after a successful apply.
        if (saveApplyPolicy != null && saveApplyPolicy.length() > 0) {
           page = "policyAssociateRsp.jsp";
           this.setStatus("Apply Password Policy Response");
           this.doSaveApplyPolicyOp(req);
           return;
        }
        
        // After saving an account file the user returns to the apply page, and saveFileToServer
        // refreshes "uListbean" so the saved file can be listed there.
        if (saveAccountFile != null && saveAccountFile.length() > 0) {
           page = "applyPasswordPolicy.jsp";
           this.setStatus("Manage Password Policy-> Apply Password Policy");
           AdminLogger.trace("Begin saving accout file ...");
           this.doSaveAccountFileOp(req);
           AdminLogger.trace("Finish saving accout file ...");
           return;
        }

		// No recognised button was present.
		setErrorResponse("500",operation);
    }

	/**
	 * Marks the session list bean with the "confPolicy" op value, creating and storing a ListBean
	 * if none exists.
	 */
	private void doCancelOp() {
		AdminLogger.log(logMsg + " - Cancel ",1);

        ListBean listbean = (ListBean) session.getAttribute("listbean");
        if (listbean == null) listbean = new ListBean();
        listbean.setOpValue("confPolicy");
        session.setAttribute("listbean",listbean);
	}

    /**
     * Fetches the named directory from the server and stores it as a ListBean under sessionID with
     * the op value listBeanOp. The request itself passes the operation field, not listBeanOp. If
     * handleResponseXML returns null the existing session entry is left untouched.
     */
    private void doDirectory(String dirName, String listBeanOp, String sessionID) {
        String responseXML = null;
        Vector lv = null;

        //request a new directory
        AdminLogger.trace("Sent directory request after save");
        responseXML = doListRequest(dirName,operation,logMsg);

        ListBean listBean = new ListBean();
        listBean.setOpValue(listBeanOp);

        lv = this.handleResponseXML(responseXML,operation);
        if (lv != null) {
           AdminLogger.trace("Receive directory and inserting lisbean into session");
           listBean.setVector(lv);
           if (session.getAttribute(sessionID) != null)
               session.removeAttribute(sessionID);
           if (listBean != null) session.setAttribute(sessionID, listBean);
        }
    }

    /**
     * Removes the selected accountFileList entries from the edited file's element vector. With no
     * bean in the session, an empty one is stored and nothing else happens. With no element
     * vector, an empty one is attached and validation is skipped.
     */
    private void processRemoveAccount(HttpServletRequest req) {
        bfBean = (BulkFileBean)session.getAttribute("ubean");
        if (bfBean == null) { 
           bfBean = new BulkFileBean();
           session.setAttribute("ubean",bfBean);
           return;
        }

        String[] values = null;

        // The header operation is dereferenced here, so the bean must carry one. For a file being
        // created, the typed name is captured so it survives the round trip.
        if (bfBean != null && (bfBean.getHdrOperation().equalsIgnoreCase("create") || bfBean.getHdrOperation().equalsIgnoreCase("new"))) {
            bfBean.setHdrFileName(req.getParameter("accountFileName"));
        }

        // remove values from account file ...
        values = req.getParameterValues("accountFileList");

        if (values != null) {
            Vector v = bfBean.getElement().getElements();
            if (v == null) {
                v = new Vector();
                bfBean.getElement().setChildren(v);
                return;
            }

            for (int i=0; i< values.length; i++) {
                // Vector.remove(Object) drops only the first equal entry; processAddAccount never
                // adds duplicates, so one removal per value is enough.
                if (v.contains(values[i])) {
                   v.remove(values[i]);
                }
            }
        }
        
        // Re-evaluates the required file name after the change, which may set error 513 and the
        // editor page.
        this.validateUpdateRequiredFields();
    } 

    /**
     * Adds account names to the edited file. A comma-separated accountNames string takes
     * precedence over the accountList selection. For example "acct1,,acct2" yields acct1 and
     * acct2, because StringTokenizer skips empty tokens. Null, empty and already present names are
     * skipped, so the vector holds no duplicates.
     */
    private void processAddAccount(HttpServletRequest req) {
        bfBean = (BulkFileBean)session.getAttribute("ubean");
        if (bfBean == null) {
           bfBean = new BulkFileBean();
           session.setAttribute("ubean",bfBean);
        }

        String[] values = null;
        String accountNames = null;
		
		if (bfBean != null && (bfBean.getHdrOperation().equalsIgnoreCase("create") || bfBean.getHdrOperation().equalsIgnoreCase("new"))) {
	        bfBean.setHdrFileName(req.getParameter("accountFileName"));
		}


        Vector v = bfBean.getElement().getElements();
        if (v == null) {
            v = new Vector();
            bfBean.getElement().setChildren(v);
        }
	
        accountNames = req.getParameter("accountNames");
		if (accountNames != null && accountNames.length() > 0) {
		   int index = 0;
		   StringTokenizer stk = new StringTokenizer(accountNames,",");
		   // countTokens is read before any token is consumed, so the array size matches the loop
		   // exactly.
		   values = new String[stk.countTokens()];
		   while (stk.hasMoreTokens()) values[index++] = stk.nextToken();
		} else {
	        values = req.getParameterValues("accountList");
		}

        if (values != null) {
            for (int i=0; i< values.length; i++) {
                if (!v.contains(values[i]) && values[i] != null && values[i].length() > 0)
                    v.add(values[i]);
            }
        }

        this.validateUpdateRequiredFields();
    }

	/**
	 * Replaces any edited account file with a fresh bean marked "create", so the add/remove
	 * handlers and saveJSPData capture the typed file name. It then loads the rsd directory for
	 * choosing accounts.
	 */
	private void processNewAccountFile(HttpServletRequest req) { 
        session.removeAttribute("ubean");
        bfBean = new BulkFileBean();
		bfBean.setHdrOperation("create");
		if (bfBean != null) session.setAttribute("ubean",bfBean);
        this.doDirectory("rsd", "updateAccountFile", "aListbean");
        // Use aListbean since rsd listbean will be used in creating policy 
	}

	/**
	 * Asks the server for the file selected in accountFileList, using an "edit" request built by
	 * setXml. A reply containing a closing Response tag has its type passed to setErrorResponse.
	 * Any other reply that passes checkValidXml is parsed into bfBean and stored as "ubean".
	 */
	private void processEditAccountFile(HttpServletRequest req) {
		String responseXML = null;
	    String xml = setXml(req,"edit");

		AdminLogger.log("processEditAccountFile - Retrieving: "+req.getParameter("accountFileList"),1);
        responseXML = sendServerRequest(xml,operation);
		AdminLogger.log("Get Response: "+responseXML,1);

        if (!checkValidXml(responseXML,operation)) return;

        if (responseXML.indexOf("</Response>") > 0) {
            ResponseBean newbean = new ResponseBean();
            newbean.XMLToBean(responseXML);
            setErrorResponse(newbean.getResponseType(),operation);
        } else {
		   if (bfBean == null) bfBean = new BulkFileBean();
           bfBean.XMLToBean(responseXML);
           session.setAttribute("ubean",bfBean);
        }	
	}

	/**
	 * Prepares the apply page for the policy being edited and requires a policy file name,
	 * otherwise setting 500. An unsaved policy is saved first with saveFromApply set. A new
	 * RsdPolBean with op "new" and the policy name is stored as "abean", and the rsd and
	 * bulkpolicy directories fill "aListbean" and "uListbean".
	 */
	private void processApplyPolicy(HttpServletRequest req) {
	    AdminLogger.log("Entered processApplyPolicy ",1);
		if (bean != null && bean.getHdrFileName() != null &&  bean.getHdrFileName().length() > 0) { 
			// Cleared so that a page chosen during the save below can be detected; on success
			// saveFileToServer leaves page null.
			page = null;
			if (!bean.internalGetSavedFlag()) {
			    saveFromApply = true;
                this.doSavePolicyOp(req);
			}
			if (page != null) return;
		    this.setStatus("Manage Password Policy-> Apply Password Policy");
            page = "applyPasswordPolicy.jsp";
		    rpBean = new RsdPolBean();
		    
			// create the new obj with new and the policy name ...
		    rpBean.setHdrOperation("new");
	        AdminLogger.log("Setting Policy Name: "+ bean.getHdrFileName(), 1);
		    rpBean.setPolName(bean.getHdrFileName());
	        AdminLogger.log("After Setting Policy Name: "+ rpBean.getPolName(), 1);
		    session.setAttribute("abean",rpBean);
		    this.doDirectory("rsd", "applyPolicy", "aListbean");
		    this.doDirectory("bulkpolicy", "applyPolicy", "uListbean");
	        AdminLogger.log("Just Just After Setting Policy Name: "+ rpBean.getPolName(), 1);
		    rpBean = (RsdPolBean)session.getAttribute("abean");
	        AdminLogger.log("From the bean Just Just After Setting Policy Name: "+rpBean.getPolName(),1);
			AdminLogger.log("Exited processApplyPolicy ",1);
		    return;
		}
		setErrorResponse("500",operation);
	}		

    /**
     * Chooses the header operation. "edit" or "update" become "update", and anything else becomes
     * "create". A confirmed forced save, or a policy already saved in this session, becomes
     * "updateForce", which wins over both. For example, a new policy saved twice is sent as
     * "create" and then as "updateForce".
     */
    private void doSavePolicyOp(HttpServletRequest req) {
	    AdminLogger.log(logMsg + " - SavePolicyOP ",1);
 
       // With new if create, with edit if update

       if (bean.getHdrOperation() != null && 
		   (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update"))) {
		   bean.setHdrOperation("update");
	   } else bean.setHdrOperation("create");
	   if (saveForce) bean.setHdrOperation("updateForce");
       if (bean.internalGetSavedFlag()) bean.setHdrOperation("updateForce");

       // Set the sessionID
       bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));

       String requestXML = null;
       requestXML = bean.beanToXML();
	   AdminLogger.log("Policy Request: "+requestXML,1);
	   // Set before saveFileToServer, which uses it to pick the force label and the follow-up
	   // work.
	   funcCode = "Policy";

       // request XML from CEU
       if (requestXML != null && requestXML.length() > 0)
          this.saveFileToServer("Policy"+requestXML);
	   else setErrorResponse("500",operation);
    }

    /**
     * Needs an account list or a bulk file name, otherwise sets code 654 and sends nothing. rpBean
     * must already exist; saveJSPData creates it for "applyPolicy". Unlike the policy save there
     * is no saved-flag check, so only a confirmed forced save produces "updateForce".
     */
    private void doSaveApplyPolicyOp(HttpServletRequest req) {
	    AdminLogger.log(logMsg + " - SavePolicyOP ",1);

       // At least acct or bulfile name must be there
	   if (!((rpBean.getAcct() != null && rpBean.getAcct().length() > 0) ||
		     (rpBean.getBulkFileName() != null && rpBean.getBulkFileName().length() > 0))) {
	       this.setErrorResponse("654",operation);
		   return;
	   }

       // With new if create, with edit if update

       if (rpBean.getHdrOperation() != null && 
		   (rpBean.getHdrOperation().equals("edit") || rpBean.getHdrOperation().equals("update"))) {
		   rpBean.setHdrOperation("update");
	   } else rpBean.setHdrOperation("create");
	   if (saveForce) rpBean.setHdrOperation("updateForce");

       // Set the sessionID
       rpBean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));

       String requestXML = null;
       requestXML = rpBean.beanToXML();
	   AdminLogger.log("Apply Policy Request: "+requestXML,1);
	   funcCode = "RsdPolAsc";

       // request XML from CEU
       if (requestXML != null && requestXML.length() > 0)
          this.saveFileToServer("RsdPolAsc"+requestXML);
	   else setErrorResponse("500",operation);
    }

    /**
     * Same header scheme for an account file, sent with the "BulkFile" prefix. The saveAccountFile
     * button reaches this after saveJSPData, which ensures bfBean exists and holds the selected
     * accounts.
     */
    private void doSaveAccountFileOp(HttpServletRequest req) {
	    AdminLogger.log(logMsg + " - SaveAccountFileOP ",1);

       // With new if create, with edit if update

       if (bfBean.getHdrOperation() != null && 
		   (bfBean.getHdrOperation().equals("edit") || bfBean.getHdrOperation().equals("update"))) {
		   bfBean.setHdrOperation("update");
	   } else bfBean.setHdrOperation("create");
	   if (saveForce) bfBean.setHdrOperation("updateForce");

       // Set the sessionID
       bfBean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));

       String requestXML = null;
	   AdminLogger.trace("Begin Bean to xml ... ");
       requestXML = bfBean.beanToXML();
	   AdminLogger.trace("Finshed Bean to xml ... ");
	   AdminLogger.log("Account File Request: "+requestXML,1);
	   funcCode = "BulkFile";

       // request XML from CEU
       if (requestXML != null && requestXML.length() > 0)
          this.saveFileToServer("BulkFile"+requestXML);
	   else setErrorResponse("500",operation);
    }

    /**
     * Builds a fresh DisplayBatchBean from a successful apply reply, replacing any earlier one in
     * the session. Paging starts with first and current at 1 and prev at 0. last is the element
     * count, and next is current plus displayNum, or 0 when everything fits on one screen. For
     * example, 25 elements with displayNum 10 gives next 11, while 8 elements gives next 0.
     */
    private void processAssociateResponse(String responseXML) {
		this.session.removeAttribute("displaybatchbean");
		this.dbb = new DisplayBatchBean();
		this.session.setAttribute("displaybatchbean", this.dbb);

		CollectionBean clb = new CollectionBean();

		// Convert XML string to bean
		clb.XMLToBean(responseXML);

        // Set return hdr values in new bean (except for headerbatchIDs ...)
		this.dbb.setSuccessMsg(clb.getSuccessMsg());

		this.dbb.setSuccessCnt(clb.getSuccessCnt());
		this.dbb.setHdrSessionID(clb.getHdrSessionID());
		this.dbb.setHdrFileName(clb.getHdrFileName());
		this.dbb.setMoreData(clb.getMoreData());
		this.dbb.setStartRecord(clb.getStartRecord());
		AdminLogger.trace("MoreData Value: "+this.dbb.getMoreData());
		AdminLogger.trace("StartRecord Value: "+this.dbb.getStartRecord());

		this.dbb.setFirst(1);
		this.dbb.setCurrent(1);
		this.dbb.setPrev(0);

		// Now assign the batch values
		if (clb.getElement().getSize() <= 0)  return;
		Enumeration enumeration = clb.elementContents();

		// Elements are appended to the vector the new bean hands out, so the bean sees them
		// without a setVector call.
		Vector v = this.dbb.getVector();
		int i = 0;
		while (enumeration.hasMoreElements()) {
            v.add(enumeration.nextElement());
			i++;
		}

		this.dbb.setLast(this.dbb.getVector().size());
		if (this.dbb.getLast() <= this.dbb.getDisplayNum()) 
				this.dbb.setNext(0);
		else this.dbb.setNext(this.dbb.getCurrent() +
							  this.dbb.getDisplayNum());


       this.setStatus("Apply Password Policy Response");
       this.page = "policyAssociateRsp.jsp";
    }

	/**
	 * Moves the window back by displayNum. A non-zero "start" from the form overrides the stored
	 * current position. For example, current 21 with displayNum 10 gives current 11, prev 1 and
	 * next 21. Current 5 clamps to current 1, with prev -9 and next 5.
	 */
	private void doPrev(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - doPrev ",1);

        this.setStatus("Apply Password Policy Response");
        this.page = "policyAssociateRsp.jsp";

		dbb = (DisplayBatchBean)session.getAttribute("displaybatchbean");
        if (dbb == null) return;
		int cur = this.getIntValue(req, "start");
		if (cur == 0) // start value not provided
			cur = this.dbb.getCurrent();
		else this.dbb.setCurrent(cur); // from form - sync db

    	int num = this.dbb.getDisplayNum();
    	int start = cur - num;
    	if (start <= 0) // do not prev from start
    		start = 1;

    	this.dbb.setCurrent(start);
    	this.dbb.setPrev(start - num);
    	this.dbb.setNext(cur);
        
    }

	/**
	 * Moves the window forward by displayNum. For example, current 1 with displayNum 10 gives
	 * current 11, prev 1 and next 21. If next passes last and the server reported more data,
	 * getMoreBatch appends records. Otherwise next becomes 0, marking no further screen; with last
	 * 15, next 21 becomes 0.
	 */
	private void doNext(HttpServletRequest req) {
		AdminLogger.log(logMsg + " - doNext ",1);

        this.setStatus("Apply Password Policy Response");
        this.page = "policyAssociateRsp.jsp";

   		this.dbb = (DisplayBatchBean)session.getAttribute("displaybatchbean");
        if (this.dbb == null) return;

		int cur = this.getIntValue(req, "start");
		if (cur == 0) // start value not provided
			cur = this.dbb.getCurrent();
		else this.dbb.setCurrent(cur); // from form - sync db

    	int num = this.dbb.getDisplayNum();

    	int start = cur + num;
    	// Only reachable with a non-positive sum, for example a negative start value sent by the
    	// form.
    	if (start <= 0) start = 1;

    	this.dbb.setCurrent(start);
    	this.dbb.setPrev(cur);
    	this.dbb.setNext(start + num);

    	// Check last
    	if (this.dbb.getNext() > this.dbb.getLast())
    	{
    		if (this.dbb.getMoreData() != null)
    		{
    			getMoreBatch(); // get more records from CEU
    			// last is recomputed because getMoreBatch appends to the same vector. next keeps
    			// its computed value, so it can still exceed last if fewer records arrived.
    			this.dbb.setLast(this.dbb.getVector().size());
				AdminLogger.trace("after getMore: cur=" +
								   this.dbb.getCurrent() + " next=" +
								   this.dbb.getNext() + " last=" +
								   this.dbb.getLast());
    		}
    		else this.dbb.setNext(0);
    	}
    
    }

    // Issue new CEU read request for the next entries
    private void getMoreBatch()
    {
		// Requests the records after those already held: with last at 25 the start record sent is
		// "26". An error reply with a closing Response tag passes its type and message to
		// setErrorResponse and leaves the batch unchanged.
		AdminLogger.log(logMsg + " - getMoreBatch ",1);

		CollectionBean cbean = new CollectionBean();

		// SessionID and Last Batch Filename must be set IAW the XML DTD
        cbean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
		cbean.setHdrFileName(this.dbb.getHdrFileName());
		String numStr = new String();
		numStr = String.valueOf(this.dbb.getLast() + 1);
		cbean.setStartRecord(numStr);

        // Issue CEU read request for rsdPolAsc
		String requestXML = cbean.beanToXML("ApResponse");
		requestXML = "ApResponse"+requestXML;

        String responseXML = sendServerRequest(requestXML,operation);
	    if (!checkValidXml(responseXML,operation)) return;

        if (responseXML.indexOf("</Response>") > 0) {
            ResponseBean newbean = new ResponseBean();
            newbean.XMLToBean(responseXML);
            setErrorResponse(newbean.getResponseType(),newbean.getResponseMessage(),operation);
			return;
        }

		// Convert XML string to bean, and batches ...
		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);

        // Set return hdr values in old bean
		this.dbb.setSuccessMsg(clb.getSuccessMsg());

		// values for the new batch
		Enumeration enumeration = clb.elementContents();

		Vector v = this.dbb.getVector();

		int i = v.size() + 1;
		while (enumeration.hasMoreElements()) {
            // Each new element must be a PassRespDataBean or the cast throws. Counts continue from
            // the current vector size, giving 26, 27 and so on after 25 entries.
            PassRespDataBean dbean = (PassRespDataBean)enumeration.nextElement();
			dbean.internalSetCount(i++);
			v.add(dbean);
		}

		this.dbb.setVector(v);
        this.dbb.resetHdrValues();

		// moreData and startRecord are copied only when the reply carries moreData.
		if (clb.getMoreData() != null) {
			this.dbb.setMoreData(clb.getMoreData());
			this.dbb.setStartRecord(clb.getStartRecord());
		}
    } /* getMoreBatch */

	/**
	 * Sends a prefixed request and acts on the reply according to funcCode. A reply with a closing
	 * Response tag goes to checkResponseBean with the saveForce* label for that function, and
	 * processing continues only when it returns "000". Apply replies then build the paged batch
	 * view. Policy saves refresh "listbean" and set the saved flag, so later saves use
	 * "updateForce". Account file saves refresh "uListbean".
	 */
	private void saveFileToServer(String requestXML) {
		String responseXML = null;
		String forceUpdate = null;
		String responseCode = null;
        responseXML = this.sendServerRequest(requestXML,operation);
		AdminLogger.trace("ChekcValicXML after save ...");
        if (!this.checkValidXml(responseXML,operation)) return;
		AdminLogger.trace("For forced response after save ...");

        if (responseXML.indexOf("</Response>") > 0) {
           if (funcCode.equals("Policy")) {
		      forceUpdate = "saveForcePolicy";
           }
           else if (funcCode.equals("RsdPolAsc")) {
              forceUpdate = "saveForceAPolicy";
           }
           else if (funcCode.equals("BulkFile")) {
              forceUpdate = "saveForceBulkFile";
           }
           responseCode = this.checkResponseBean(responseXML,forceUpdate,operation);
           if (responseCode == null || !responseCode.equals("000")) return;
		}
        
		Vector lv = null;   
        
		if (funcCode.equals("RsdPolAsc")) {
		   this.processAssociateResponse(responseXML);
		   return;
		}
	
		if (funcCode.equals("Policy")) {
		   doDirectory("policy",operation,"listbean");
		   bean.internalSetSavedFlag(true);
		    
			if (!saveFromApply) {
		   	   // The "000" result is shown to the user as code 647, on the policy form.
		   	   if (responseCode.equals("000"))
		       	   setErrorResponse("647",operation);
		   	       else setErrorResponse(responseCode,operation);
		       this.setStatus("Manage Password Policy-> Set Password Policy");
		       page = "passwordPolicy.jsp";
			} else {
				// Leaving page null lets processApplyPolicy see that the save succeeded and
				// continue to the apply page.
				page = null;
			}
        }
		else if (funcCode.equalsIgnoreCase("BulkFile")) {
			// Update List Bean
            this.doDirectory("bulkpolicy", operation, "uListbean");
		}	
	}

    /**
     * Builds a BulkFileBean request for op with the file selected in accountFileList and the admin
     * session ID. The local bean shadows the bfBean field, so the session bean is not touched.
     */
    private String setXml(HttpServletRequest req, String op) {
        BulkFileBean bfBean = new BulkFileBean();
        String fileName ="";
        fileName = req.getParameter("accountFileList");
        if (fileName != null && fileName.length() > 0)
           bfBean.setHdrFileName(fileName);
        String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
        bfBean.setHdrOperation(op);
        bfBean.setHdrSessionID(adminSessionID);

        String requestXML = bfBean.beanToXML();
        return requestXML;
    }

   	/**
   	 * Copies the current form into the bean for operation. For "policy" the file name is required
   	 * (513), then the numeric fields are checked in order. Password duration must be 1-366 (561),
   	 * consecutive failures 1-999 (562), saved passwords 1-99 (563), and minimum and maximum length
   	 * 1-64 (564, 565). The first failure sets its code and the policy form page, and the bean
   	 * keeps the rejected values.
   	 */
   	private void saveJSPData(HttpServletRequest req) {
    	String acct = null;
    	String[] values = null;
    
        if (operation.equals("policy"))
        {
        	if (bean == null) {
        		bean = new PolicyBean();
       			session.setAttribute("pbean",bean);
        	}
    		String fileName = req.getParameter("policyFileName");
   		    // A blank name leaves the previously held name in place.
   		    if (fileName != null && fileName.length() > 0)
   			   bean.setHdrFileName(fileName);

			bean.setPswdDur(req.getParameter("passwordDurationText"));
			bean.setPswdDurFlg(req.getParameter("passwordDurationCheck"));
			bean.setCnLogonFail(req.getParameter("consecutiveFailuresText"));
			bean.setCnLogonFailFlg(req.getParameter("consecutiveFailuresCheck"));
			bean.setNoSvdPswd(req.getParameter("savedPasswordsText"));
			bean.setNoSvdPswdFlg(req.getParameter("savedPasswordsCheck"));
			bean.setMinPswdLen(req.getParameter("MinimumPasswordText"));
			bean.setMaxPswdLen(req.getParameter("MaximumPasswordText"));
			bean.setPswdLenFlg(req.getParameter("passwordLenFlagCheck"));
			bean.setForceExpDate(req.getParameter("forcedExpirationText"));

            // validate Policy required fields
            this.validatePolicyRequiredFields();
			if (bean.internalGetReqFieldFlag()) return;
			
 			int num = this.getIntValue(this.bean.getPswdDur());
 			if (num < 1 || num > 366) {
				setErrorResponse("561",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
				page = "passwordPolicy.jsp";
				return;
			}

            // 1<=consecutivefailures<=999 
            num = getIntValue(bean.getCnLogonFail());
            if (num < 1 || num > 999) {
	            this.setErrorResponse("562",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
                this.page ="passwordPolicy.jsp";
                return;
            }
            
            // 1<=saved passwords<=99 max.
            num = this.getIntValue(bean.getNoSvdPswd());
            if (num < 1 || num > 99) {
	            this.setErrorResponse("563",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
                this.page ="passwordPolicy.jsp";
                return;
            }

            // MinimumPasswordText
            num = this.getIntValue(bean.getMinPswdLen());
            if (num < 1 || num > 64) {
	            this.setErrorResponse("564",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
                this.page ="passwordPolicy.jsp";
                return;
            }
            // MaximumPasswordText
            num = this.getIntValue(bean.getMaxPswdLen());
            if (num < 1 || num > 64) {
	            this.setErrorResponse("565",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
                this.page ="passwordPolicy.jsp";
                return;
            }

            // forcedExpirationText of mm/dd/yyyy
			// should have 3 tokens (mm/dd/yyyy)
            if (bean.getForceExpDate() == null || bean.getForceExpDate().length() <= 0) return;
			else {
				StringTokenizer stk = new StringTokenizer(bean.getForceExpDate(), "/");
			   	int tcount = 1;
				boolean valid = true;
				if (stk.countTokens() == 3) {
					while (stk.hasMoreTokens()) {
						if (tcount == 1) {
			   				valid = validateMonth(stk.nextToken());
							if (!valid) break;
						}
						if (tcount == 2) {
			   				valid = validateDay(stk.nextToken());
							if (!valid) break;
						}
						if (tcount == 3) {
			   				valid = validateYear(stk.nextToken());
							if (!valid) break;
						}
						tcount++;
					}
					if (valid) {
						// The forced-expiration checkbox is stored only once the date has passed
						// all three checks.
						bean.setForceExpDateFlg(req.getParameter("forcedExpirationCheck"));
            			return;
					}
				}
				setErrorResponse("570",operation);
                this.setStatus("Manage Password Policy-> Set Password Policy");
                this.page ="passwordPolicy.jsp";
                return;
			}
        }
        else if (operation.equals("applyPolicy"))
        {
		    // For "applyPolicy", a missing RsdPolBean is created as "new", carrying the current
		    // policy name, and stored as "abean".
		    if (rpBean == null) {
		        AdminLogger.log("rpBean is null: ",1);
		        rpBean = new RsdPolBean();
				if (bean != null) rpBean.setPolName(bean.getHdrFileName());
				rpBean.setHdrOperation("new");
		   	    session.setAttribute("abean",rpBean);
			}
            if (rpBean.getPolName() == null) {
		        AdminLogger.log("PolName is null: ",1);
		        AdminLogger.log("bean.hdrFileName: "+ bean.getHdrFileName(), 1);
				rpBean.setPolName(bean.getHdrFileName());
				if (rpBean.getPolName() == null) {
		        	AdminLogger.log("PolName is null again: ",1);
					// A fixed fallback name is used when the policy bean has no name either.
					rpBean.setPolName("sams");
				}	
			    AdminLogger.log("PolName is: "+rpBean.getPolName(), 1);
			}
			AdminLogger.log("PolName is: "+rpBean.getPolName(), 1);

            // Get Accounts
            acct = null;
            values = null;
            // A single typed account name takes precedence. Otherwise the selected accountList
            // entries are joined with commas, so a, b and c become "a,b,c".
            acct = req.getParameter("accountName");
			if (acct == null || acct.length() <= 0) {
		        values = req.getParameterValues("accountList");
			
                if (values != null) {
					acct = "";
		            for (int i=0; i < values.length; i++) {
						if (i < values.length-1)
		                	acct = acct + values[i] + ",";
						else acct = acct + values[i];
					}
            	}
			}
        
           rpBean.setAcct(acct);
			
		   // The bulk file name is taken only when no accounts were given, which is what
		   // doSaveApplyPolicyOp requires at least one of.
		   if (acct == null || acct.length() <= 0) 
                rpBean.setBulkFileName(req.getParameter("accountFileList"));
        }
        else if (operation.equals("updateAccountFile")) {
            // For "updateAccountFile", the selected accountFileList values replace the whole
            // element list; when none are selected the existing list is kept.
            bfBean = (BulkFileBean)session.getAttribute("ubean");
            if (bfBean == null) {
                bfBean = new BulkFileBean();
                session.setAttribute("ubean",bfBean);
            }

            values = null;

            if (bfBean != null && (bfBean.getHdrOperation().equalsIgnoreCase("create") || bfBean.getHdrOperation().equalsIgnoreCase("new"))) {
                bfBean.setHdrFileName(req.getParameter("accountFileName"));
            }

            values = req.getParameterValues("accountFileList");

            if (values != null) {
                AdminXMLElement element = new AdminXMLElement();
                for (int i=0; i< values.length; i++)
                    element.addChild(values[i]);
				bfBean.setElement(element);
            }
            validateUpdateRequiredFields();
        }
    }

    /**
     * Recomputes the flag from scratch, so a name supplied since an earlier failure clears it. A
     * missing file name sets code 513 and the account file page. processRequest checks this flag
     * after saveJSPData before running further actions.
     */
    private void validateUpdateRequiredFields() {
      bfBean.internalSetReqFieldFlag(false);
      // check account file name
      if (this.bfBean.getHdrFileName() == null || this.bfBean.getHdrFileName().length() <= 0) 
          bfBean.internalSetReqFieldFlag(true);

      if (bfBean.internalGetReqFieldFlag()) {
         setErrorResponse("513", operation);
         this.setStatus("Manage Password Policy-> Update Account File");
         page ="updateAccountFile.jsp";
      }
    }

    /**
     * Same rule for the policy: the flag is reset, then set if the policy file name is missing,
     * which selects code 513 and the policy form page.
     */
    private void validatePolicyRequiredFields() {
      bean.internalSetReqFieldFlag(false);
      // check Policy File Name
      if (this.bean.getHdrFileName() == null || this.bean.getHdrFileName().length() <= 0) 
          bean.internalSetReqFieldFlag(true);

      if (bean.internalGetReqFieldFlag()) {
         setErrorResponse("513", operation);
         this.setStatus("Manage Password Policy-> Set Password Policy");
         page ="passwordPolicy.jsp";
      }
    }
}
