package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdAsyncBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdBisyncBean;
import com.cybetra.ceuadmin.beans.RsdBpBean;
import com.cybetra.ceuadmin.beans.RsdFtpBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ConfRsdState - The state that handles the RSD list request.
 *
 */
public class ConfRsdState extends CommonState {

    /**
     * Per-request state is kept in instance fields, so each value must be reset or set again on
     * every request before it is read.
     */
    private String logMsg = "ConfRsdState";
    private RsdBean rsdBean = null;
    private boolean useTemplate, noFileName;
    private String operation;

    /**
     * Constructor - if page is not set its defaulted to newAccountManagement.jsp
     */
    public ConfRsdState() {
        page = "newAccountManagement.jsp";
        rsdBean = null;
    }


    /**
     * Entry point for the state. It clears the beans left in the session, installs a fresh RsdBean
     * and routes on the clicked button. It returns the next JSP; when page ends up null or empty,
     * error 500 is reported instead.
     */
    public String doIt(HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            session = request.getSession(true);

            operation = request.getParameter("operation");

            // Clear the beans left from a previous request
            if(session.getAttribute("rsdbean")!=null)
                session.removeAttribute("rsdbean");
            if(session.getAttribute("rsdfabbean")!=null)
                session.removeAttribute("rsdfabbean");
            if(session.getAttribute("responsebean")!=null)
                session.removeAttribute("responsebean");
            if(session.getAttribute("altbean")!=null)
                session.removeAttribute("altbean");

            rsdBean = null;

            // The bean is never null here, so the block below always runs and "rsdbean" is always
            // set.
            rsdBean = new RsdBean();

            // Create a fresh bean and put it in the session.
            if (rsdBean != null)
            {
                   //set the password encrypt flag
                rsdBean.internalSetPassEncryptFlag(com.cybetra.ceuadmin.servlet.AdminServlet.passEncrypt);
                session.setAttribute("rsdbean",rsdBean);
                setStatus("Accounts");
            }
            
            // setXml sets this flag when no file name is found. Without this reset, a flag left
            // from an earlier request would turn a 500 error into 655 or 571.
            noFileName = false;

            // determine which button was clicked.
            String sel = getRequestedAction(request);

            AdminLogger.trace("ConfRsd state before doOps="+page);
            AdminLogger.trace("opertaion="+sel);

            rsdBean.setHdrOperation(sel); // set operation

            // A null sel (OK button) and a plain "new" never contact the server. A "new" with a
            // template has already become "copy" and goes to doOps.
            if(sel!=null && !sel.equals("new"))
                doOps(request, sel);
            else {
                String accountName = request.getParameter("accountName");

                if (accountName != null && accountName.length() > 0)
                    rsdBean.setHdrFileName(accountName);
            }

            AdminLogger.trace("ConfRsd state after doOps="+page);
        }
        catch(Exception e)
        {
            AdminLogger.trace("Exception occured in confrsd: "+e);
        }
        finally {
            // Exceptions above are only traced, so this check is the sole fallback when no page
            // was chosen.
            if(page==null || page.length() <= 0) {
                AdminLogger.trace("Page is null");
                setErrorResponse("500", operation);
            }
        }

        AdminLogger.trace("ConfRsd Next Page="+page);

        return page;    // returns next page to be called
    }


    /**
     * determines which button was clicked.
     *
     * @param HttpServletRequest (req) - the servlet request to decode
     * @returns String - the operation (new, edit, delete, deleteTemplate, Yes, No,
     *                   view, copy) that was requested, or null.
     * @throws none.
     */
    private String getRequestedAction(HttpServletRequest req) {
        String sel = null;

        String nnew  = req.getParameter("new");
        String edit  = req.getParameter("edit");
        String delete= req.getParameter("delete");
        String view  = req.getParameter("view");
        String copy  = req.getParameter("copy");
        String ok  = req.getParameter("ok");
        String yes = req.getParameter("Yes");
        String no = req.getParameter("No");
        String deleteTemplate = req.getParameter("deleteTemplate");

        if(ok != null && ok.length() > 0) {
            AdminLogger.trace("Inside OK Button");
            page = "newAccountManagement.jsp"; // set next page
            setStatus("Accounts");
            // Returns null, so doIt takes its "new" branch and makes no server request.
            return sel;
        }
        else if(no != null && no.length() > 0) {
            AdminLogger.trace("Inside NO Button");
            page = "newAccountManagement.jsp";
            setStatus("Accounts");
            return "No";
        }

        // Reset only after ok and No have returned. Those paths never reach setXml, so they cannot
        // use a stale value.
        useTemplate = false;

        if(nnew != null && nnew.length() > 0) {
            sel = "new";
            page = "newAccount.jsp";
            setStatus("Accounts-> AccountInfo");
            getAuthListFailOK("confRsd",logMsg);
            ListBean tempBean = (ListBean)session.getAttribute("tempbean");
            // With no template list in the session, or an empty one, this stays a plain new
            // account.
            if (tempBean == null || tempBean.getVector().size() <= 0) {
                return sel;
            }

            String tempFile = req.getParameter("templist");

            // a selected template turns the new account into a copy of it
            if (tempFile != null && tempFile.length() > 0 && tempFile.trim().length() > 0) {
                    AdminLogger.trace("Use Template is true");
                    useTemplate = true;
                    // "copy" routes to doGetFile, and useTemplate makes setXml read the name from
                    // "templist".
                    sel = "copy";
                    page = "newAccount.jsp";
                    return sel;
            }                    
        }
        else if(edit != null && edit.length() > 0) {
            sel = "edit";
            page = "newAccount.jsp";
            setStatus("Accounts-> AccountInfo");
            getAuthListFailOK("confRsd",logMsg);
        }
        else if(delete != null && delete.length() > 0) {
            // Delete and deleteTemplate do not set page here. showConfirmDeleteFile sets it to the
            // confirmation page once a name is found.
            sel = "delete";
        }
        else if(deleteTemplate != null && deleteTemplate.length() > 0) {
            sel = "deleteTemplate";
        }
        else if(yes != null && yes.length() > 0) {
            page = "newAccountManagement.jsp";
            setStatus("Accounts");
            // Yes comes from the confirmation page and performs the actual delete.
            return "Yes";
        }
        else if(view != null && view.length() > 0) {
            sel = "view";
            page = "newAccountSummary.jsp";
            setStatus("Accounts-> AccountInfo");
        }
        else if(copy != null && copy.length() > 0) {
            sel = "copy";
            page = "newAccount.jsp";
            setStatus("Accounts-> AccountInfo");
            getAuthListFailOK("confRsd",logMsg);
        }

        return sel;
    }

    /**
     * doOps - Does the Ceu operation requested, whether getting, confirming the
     * deletion of, or deleting a RSD file.
     *
     * @param HttpServletRequest (req) - the servlet request to decode
     * @param String (sel) - the value in the select list that has been selected
     * @returns none.
     * @throws none.
     */
    private void doOps(HttpServletRequest req, String sel) {
        AdminLogger.trace("ConfRsdState: " + sel + " Operation");
        // doIt never passes null, and getRequestedAction never returns an empty string, so this
        // only guards other callers.
        if (sel==null || sel.length() <= 0) {
            setErrorResponse("500", operation);
            session.removeAttribute("rsdbean");
        }
        else if(sel.equals("delete"))
            showConfirmDeleteFile(req, sel);
        else if(sel.equals("deleteTemplate"))
            showConfirmDeleteFile(req, sel);            
        else if(sel.equals("Yes"))
            doDeleteFile(req, sel);
        else if (sel.equals("No")) { }
        else
            doGetFile(req, sel);
    }

    private void showConfirmDeleteFile(HttpServletRequest req, String op) {
        String fileName = null;

        // An account delete takes accountName and falls back to the selected list entry. A
        // template delete takes only "templist".
        if (op.equalsIgnoreCase("delete")) {
            fileName = req.getParameter("accountName");

            if (fileName == null || fileName.length() <= 0)
                fileName = req.getParameter("list");
        }
        else if (op.equalsIgnoreCase("deleteTemplate"))
            fileName = req.getParameter("templist");

        if (fileName != null)
            fileName = fileName.trim();
            
        if(fileName != null && fileName.length() > 0) {
            AdminLogger.trace("accountName: " + fileName);
            // These attributes live on in the session until the Yes request. setXml reads them
            // there and removes them.
            session.setAttribute("deleteFileName",fileName);

            // This marks the pending delete as a template, so setXml renames the request element.
            if (op.equalsIgnoreCase("deleteTemplate"))
                session.setAttribute("FILE_TYPE", "RSDTemplate");
            else
                session.removeAttribute("FILE_TYPE");
            
            setConfirmationMsg("527", fileName, operation);

            page = "Confirmation.jsp";
        }
        else {
            setErrorResponse("655", operation);
            session.removeAttribute("rsdbean");
        }
    }

    /**
     * doGetFile - Do the Ceu operation requested (a Get) for a RSD file.
     * The RSD bean and its highest level RSD protocol bean are put in the web session
     * for the setup of the account.
     *
     * @param HttpServletRequest (req) - the servlet request to decode (includes the selected list name)
     * @param String (op) - the operation (Get) that is to be done on the file
     * @returns none.
     * @throws none.
     */
    private void doGetFile(HttpServletRequest req, String op) {
        String responseXML = null;
        String requestXML = null;

        requestXML = setXml(req,op);

        AdminLogger.trace("ConfRsdState - Retrieving: " + requestXML);
        if(requestXML == null || requestXML.length() <= 0) {
            // setXml returns null only when no name was found. The 500 branch covers an empty
            // result from beanToXML.
            if (noFileName)
                setErrorResponse("655", operation);
            else
                setErrorResponse("500", operation);
            session.removeAttribute("rsdbean");
            return;
        }

        // send request to the servlet
        responseXML = sendServerRequest(requestXML, operation);
        AdminLogger.trace("Get Response: " + responseXML);
        // validate the xml
        if(!checkValidXml(responseXML, operation)) return;

        // if this is an error message...show it
        if(responseXML.indexOf("</Response>") > 0) {
            ResponseBean newbean = new ResponseBean();
            newbean.XMLToBean(responseXML);
            setErrorResponse(newbean.getResponseType(),operation);
            session.removeAttribute("rsdbean");
        }
        // otherwise create the bean
        else {
            RsdBean bean = new RsdBean();
            bean.XMLToBean(responseXML);

            // The template's content is kept, but the header becomes a new record named after the
            // typed account name. Saving it therefore does not overwrite the template.
            if (useTemplate) {
                bean.setHdrOperation("new");
                AdminLogger.trace("Template is on: Setting file name to blank");
                bean.setHdrFileName("");

                String accountName = req.getParameter("accountName");

                if (accountName != null && accountName.length() > 0)
                    bean.setHdrFileName(accountName);
            }

            session.setAttribute("rsdbean", bean);

            Object obj = bean.internalGetRemote();   // gets the highest RSD protocol object

            // When the loaded account has no protocol bean, no "rsdfabbean" is left behind.
            if(session.getAttribute("rsdfabbean")!=null)
                session.removeAttribute("rsdfabbean");

            if(obj !=null)
                session.setAttribute("rsdfabbean",obj);

            // Each protocol bean gets the account's protocol copied in. Only FTP changes the page
            // here. For the others, the page set by getRequestedAction stays.
            if(obj!=null && obj instanceof RsdAsyncBean) {
                RsdAsyncBean raBean = (RsdAsyncBean)obj;
                raBean.setProtocol(bean.getProtocol());
                raBean.internalSetTranslationDir((getTranslationDir()));
            }
            else if(obj!=null && obj instanceof RsdFtpBean) {
                RsdFtpBean rfBean = (RsdFtpBean)obj;
                rfBean.internalSetSpdDir((getSpdDir()));
                rfBean.internalSetTranslationDir((getTranslationDir()));
                rfBean.internalSetSecureFtp(com.cybetra.ceuadmin.servlet.AdminServlet.secureFtp);
                rfBean.setProtocol(bean.getProtocol());

                // The match is case-insensitive. "SSHFTP" also picks the SSH page.
                if (bean.getProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountComm.jsp";
                    setStatus("Accounts-> SSH FTP -> Communications");
                }
                else {
                    page = "ftpAccountComm.jsp";
                    setStatus("Accounts-> FTP -> Communications");
                }
            }
            else if(obj!=null && obj instanceof RsdBisyncBean) {
                RsdBisyncBean rbBean = (RsdBisyncBean)obj;

                rbBean.internalSetTranslationDir((getTranslationDir()));
                rbBean.setProtocol(bean.getProtocol());
            }
            else if(obj!=null && obj instanceof RsdBpBean) {
                RsdBpBean rpBean = (RsdBpBean)obj;
                rpBean.internalSetSecureFtp(com.cybetra.ceuadmin.servlet.AdminServlet.secureFtp);
                rpBean.setProtocol(bean.getProtocol());
            }

            // This is skipped for copy. Otherwise a trimmed "0" is cleared to "", and any other
            // non-empty value such as "12" turns on the alternate data flag.
            if (bean.getAltSeqNumber() != null && bean.getAltSeqNumber().length() > 0 && !op.equalsIgnoreCase("copy")) {
                AdminLogger.trace("Alternate Sequence number: "+ bean.getAltSeqNumber());

                if (!(bean.getAltSeqNumber().trim().equalsIgnoreCase("0"))) {
                    bean.internalSetAltData(true);
                }
                else {
                    bean.setAltSeqNumber("");
                }
            }

            // This compares references. It matches only because op is the same "view" literal
            // assigned in getRequestedAction. The block runs after the FTP page choice above, so a
            // summary page overrides it.
            if (op == "view") {
                // determine the right summary page to view

                if (obj!=null && obj instanceof RsdAsyncBean) {
                    page = "asyncAccountSummary.jsp";
                    setStatus("Accounts-> Async -> Summary");

                    // An async account with no protocol falls back to the generic summary.
                    if (bean.getProtocol() == null || bean.getProtocol().length() <= 0) {
                        page = "newAccountSummary.jsp";
                        setStatus("Accounts-> AccountInfo -> Summary");
                    }
                }
                else if(obj!=null && obj instanceof RsdBisyncBean) {
                    page = "bisyncAccountSummary.jsp";
                    setStatus("Accounts-> Bisync -> Summary");
                }
                else if(obj !=null && obj instanceof RsdFtpBean) {
                    if (bean.getProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountSummary.jsp";
                        setStatus("Accounts-> SSH FTP -> Summary");
                    }
                    else {
                        page = "ftpAccountSummary.jsp";
                        setStatus("Accounts-> FTP -> Summary");
                    }
                }
                else if(obj!=null && obj instanceof RsdBpBean) {
                    page = "bpAccountSummary.jsp";
                    setStatus("Accounts-> BP -> Summary");
                }
                else {
                    page = "newAccountSummary.jsp";
                    setStatus("Accounts-> AccountInfo");
                }
            }
        }
    }


    /**
     * doDeleteFile - Do the Ceu operation requested (in this case just Delete) for a RSD file.
     *
     * @param HttpServletRequest (req) - the servlet request to decode (includes the selected list name to be deleted)
     * @param String (op) - the operation (Delete) that is to be done on the file
     * @returns none.
     * @throws none.
     */
    private void doDeleteFile(HttpServletRequest req, String op) {
        String responseXML = null;
        String requestXML = null;

        requestXML = setXml(req, op);

        AdminLogger.trace("ConfRsdState - Deleting: " + requestXML);
        if(requestXML == null || requestXML.length() <= 0) {
            if (noFileName)
                setErrorResponse("571", operation);
            else
                setErrorResponse("500", operation);

            session.removeAttribute("rsdbean");
            return;
        }

        // send request to the servlet
        responseXML = sendServerRequest(requestXML, operation);
        AdminLogger.trace("Get Response: " + responseXML);
        // validate the xml
        if(!checkValidXml(responseXML, operation)) return;

        ResponseBean newbean = new ResponseBean();
        newbean.XMLToBean(responseXML);

        // if the response was not successful...show it
        if(!newbean.getResponseType().equals("000")) {
            setErrorResponse(newbean.getResponseType(),operation);
            session.removeAttribute("rsdbean");
        }
     // otherwise refresh the account list
        else {
            // get the new list of rsd files
            responseXML = doListRequest("rsd","RSD",logMsg);

            Vector lv = handleResponseXML(responseXML, operation);

            if(lv !=null) {
                ListBean listbean = new ListBean();
                listbean.setVector(lv);
                listbean.setOpValue("confRsd");
                session.setAttribute("listbean",listbean);
            } else {
                setStatus("Accounts");
                page = "newAccountManagement.jsp";
            }

            // get the new list of rsd template files too
            responseXML = doListRequest("rsdtmpl","RSD",logMsg);

            lv = handleResponseXML(responseXML, operation);

            if (lv != null) {
                ListBean tempBean = new ListBean();
                tempBean.setVector(lv);
                
                if(session.getAttribute("tempbean")!=null)
                    session.removeAttribute("tempbean");

                // This is always true, since tempBean was just created.
                if(tempBean !=null)
                    session.setAttribute("tempbean",tempBean);
            } else {
                setStatus("Accounts");
                page = "newAccountManagement.jsp";
           }
       }
    }


    /**
     * setXml - This method sets up the RSD xml that was selected for processing by the
     * operation requested.  When a template is used or a template is deleted, the
     * RSD element of the request is renamed to RSDTemplate.
     *
     * @param HttpServletRequest (req) - the servlet request to decode (includes the selected list name)
     * @param String (op) - the operation (Get or Delete) that is to be done on the file
     * @returns String requestXML - the xml request for the server to process
     * @throws none.
     */
    private String setXml(HttpServletRequest req, String op) {
        RsdBean bean = new RsdBean();
        boolean deleteTemp = false;

        // get the file name
        String fileName = "";

        // The name has three sources: the pending delete in the session (Yes), the template
        // selection, or accountName with "list" as fallback.
        if (!useTemplate) {
            // if from delete by Yes button
            if (op.equalsIgnoreCase("Yes")) {
                AdminLogger.trace("Setting value for Yes");
                fileName = (String)session.getAttribute("deleteFileName");
                // The pending name is consumed. A repeated Yes finds no name and reports 571.
                session.removeAttribute("deleteFileName");

                String temp = (String)session.getAttribute("FILE_TYPE");

                // Any non-empty FILE_TYPE means the pending delete targets a template.
                if (temp != null && temp.length() > 0) {
                    deleteTemp = true;
                    session.removeAttribute("FILE_TYPE");
                }
            }
            else {
                fileName = req.getParameter("accountName");
                if(fileName == null || fileName.length() <= 0) {
                    fileName = req.getParameter("list");
                }
            }
        }
        else {
            fileName = req.getParameter("templist");

            // Only the text before the first dash is used, trimmed. For example, "base - Async"
            // becomes "base". This branch runs only when getRequestedAction saw a non-empty
            // "templist", so the value is not null here.
            if (fileName.indexOf("-") >= 0)
                fileName = fileName.substring(0, fileName.indexOf("-")).trim();
        }

        if (fileName != null)
            fileName = fileName.trim();

        if(fileName != null && fileName.length() > 0) {
            bean.setHdrFileName(fileName);
        }
        else {
            // This flag selects the "no file name" error (655 or 571) over the generic 500.
            noFileName = true;
            return null;
        }

        String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");

        // The confirmation button's value becomes a delete operation in the request header.
        if (op.equalsIgnoreCase("Yes")) {
            bean.setHdrOperation("delete");
        }
        else {
            bean.setHdrOperation(op);  // get or delete
        }

        bean.setHdrSessionID(adminSessionID);

        // return the xml
        String requestXML = bean.beanToXML();

        // The first "RSD" is renamed, and everything after the last "RSD" is replaced by
        // "RSDTemplate>". For example, "<RSD><Hdr/></RSD>" becomes
        // "<RSDTemplate><Hdr/></RSDTemplate>". Any text after the closing tag is dropped.
        if (!useTemplate && !deleteTemp)
            return requestXML;
        else {
            int index = requestXML.indexOf("RSD");
            String tempRequestXML = requestXML.substring(0, index);

            tempRequestXML += "RSDTemplate" + requestXML.substring(index + "RSD".length());

            index = tempRequestXML.lastIndexOf("RSD");
            tempRequestXML = tempRequestXML.substring(0, index);

            tempRequestXML += "RSDTemplate" + ">";

            AdminLogger.trace("Template Request: " + tempRequestXML);
            return tempRequestXML;
        }
    }
}
