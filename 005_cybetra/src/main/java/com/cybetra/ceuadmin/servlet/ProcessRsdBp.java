/*
 * Handles one request of a multi-page business-process wizard that serves both accounts and, when
 * the session bean's remote-block flag is set, schedule remotes. doIt resets per-request state and
 * calls processRequest. processRequest picks one button by a fixed priority, may first copy the
 * posted fields into the RsdBpBean through saveJSPData, and sets the next JSP name and the
 * breadcrumb status. Helpers check mailbox lists, passwords and batch IDs, and ask the server for
 * business-process IDs to list. The RsdBpBean is kept in the session under rsdfabbean, so its data
 * carries across the wizard's pages.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.DirContents;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdBpBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessRsdBp extends RsdCommonState {

    /**
     * Wizard data for the session, loaded from or stored into the rsdfabbean session attribute at
     * the start of processRequest, so changes made here persist across requests.
     */
    private RsdBpBean rfBean;
    /**
     * Search pattern for business-process IDs. doIt resets it to null, saveJSPData fills it only
     * for the bpblock operation, and processSearchPID reads it in the same request, using % when
     * it is empty.
     */
    private String pattern;

    /**
     * Returns the JSP name to show next. The inherited per-request fields and pattern are reset
     * first so values left by an earlier call on this instance do not carry into this one.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse res) {
        saveForce = false;
        opCode = "accountbpcomm";
        page = null;
        pattern = null;
        logMsg = "ProcessRsdBpState";
        try {

            // Passing true creates a session when none exists, so the session attributes read
            // below always have a session to come from.
            session = req.getSession(true);
            operation = req.getParameter("operation");
            processRequest(req);
            AdminLogger.trace("in process Rsd bp page=" + page);
        } catch (Exception ex) {
            AdminLogger.trace("Inside Exception=" + page);
            if ((page == null) || (page.length() <= 0)) {
                AdminLogger.trace("Page is null");
                setErrorResponse("500", operation);
            }
            return (page);
        } catch (Throwable e) {
            AdminLogger.trace("Inside Exception=" + page);
            if ((page == null) || (page.length() <= 0)) {
                AdminLogger.trace("Page is null");
                setErrorResponse("500", operation);
            }
            return (page);
        }
        // Reached after normal completion. A request that matched no branch and left page null or
        // empty gets the same 500 error response.
        AdminLogger.trace("Inside Exception=" + page);
        if ((page == null) || (page.length() <= 0)) {
            AdminLogger.trace("Page is null");
            setErrorResponse("500", operation);
        }
        return (page);
    }

    private void processRequest(HttpServletRequest req) {
        // On the first wizard request no rfBean exists in the session, so a new one is made, given
        // the server-wide secureFtp setting, and stored for later requests.
        bean = (RsdBean) session.getAttribute("rsdbean");
        rfBean = (RsdBpBean) session.getAttribute("rsdfabbean");
        if (rfBean == null) {
            AdminLogger.trace("rfBean is null");
            rfBean = new RsdBpBean();
            rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
            session.setAttribute("rsdfabbean", rfBean);
        }


        // Copies the mode flag into the inherited remoteBlock field so inherited helpers see
        // whether this is an account or a remote block.
        remoteBlock = rfBean.internalGetIsRemoteBlock();
        // A button counts as pressed when its parameter is present and non-empty. The if-chain
        // below decides priority when several are posted together.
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
        String putoptions = req.getParameter("putoptions");
        String editmbox = req.getParameter("editMbox");
        String saveeditmbox = req.getParameter("saveEditMbox");
        String cancelMbox = req.getParameter("cancelMbox");
        String saveYes = req.getParameter("forceSaveYes");
        String saveNo = req.getParameter("forceSaveNo");
        String ok = req.getParameter("ok");
        String done = req.getParameter("done");
        String saveEncryptionKey = req.getParameter("saveEncryptionKey");
        String cancelEncryptionKey = req.getParameter("cancelEncryptionKey");
        String remotes = req.getParameter("remotes");
        String cancelBPSelection = req.getParameter("cancelBPSelection");
        String searchpid = req.getParameter("searchpid");


        String browse = req.getParameter("browse");                            // Browse spd path
        String sendbrowse = req.getParameter("sendbrowse");
        String receivebrowse = req.getParameter("receivebrowse");
        String translationbrowse = req.getParameter("translationbrowse");
        String dir = req.getParameter("dir");
        String select = req.getParameter("select");
        AdminLogger.trace("cancel buton= " + cancel);
        AdminLogger.trace("next button= " + next);
        AdminLogger.trace("back button= " + back);
        AdminLogger.trace("save button= " + save);
        AdminLogger.trace("summary button= " + summary);
        AdminLogger.trace("common button= " + common);
        AdminLogger.trace("comm buton= " + comm);
        AdminLogger.trace("saveYes button= " + saveYes);
        AdminLogger.trace("saveNo button= " + saveNo);
        AdminLogger.trace("ok=" + ok);
        AdminLogger.trace("done=" + done);
        AdminLogger.trace("remotes=" + remotes);
        AdminLogger.trace("browse=" + browse);
        AdminLogger.trace("sendbrowse=" + sendbrowse);
        AdminLogger.trace("receivebrowse=" + receivebrowse);
        AdminLogger.trace("translationbrowse=" + translationbrowse);
        AdminLogger.trace("dir=" + dir);
        AdminLogger.trace("select=" + select);

        // OK, or cancelling the encryption key, returns to the page for the current operation
        // without storing the form fields. An unknown operation goes back to the accounts list, or
        // to the remotes list in remote-block mode.
        if (((ok != null) && (ok.length() > 0)) || ((cancelEncryptionKey != null) && (cancelEncryptionKey.length() > 0))) {
            if (operation.equals("accountbpcomm")) {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "bpAccountComm.jsp";
                } else {
                    page = "bpAcdBlock.jsp";
                }
                setBpCommStatus();
            } else if (operation.equals("bpblock")) {
                page = "bpAcdBlock.jsp";
                setBpCommStatus();
            } else if (operation.equals("accountbpoptions")) {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "bpAccountPutOptions.jsp";
                } else {
                    page = "bpAcdPutOptions.jsp";
                }
                setBpOptionsStatus();
            } else if (operation.equals("accountbpsumm")) {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "bpAccountSummary.jsp";
                } else {
                    page = "bpAcdSummary.jsp";
                }
                setBpSummaryStatus();
            } else {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "newAccountManagement.jsp";
                    setStatus("Accounts");
                } else {
                    page = "acdRemotes.jsp";
                    setStatus("Schedules-> Remotes");
                }
            }
        } else if ((cancelMbox != null) && (cancelMbox.length() > 0)) {
            rfBean.internalSetMboxTempList(null);
            if (operation.equals("bpblock")) {
                page = "bpAcdBlock.jsp";
            } else {
                page = "bpAccountComm.jsp";
            }
            setBpCommStatus();
        } else if ((saveeditmbox != null) && (saveeditmbox.length() > 0)) {
            if (operation.equals("bpblock")) {
                page = "bpAcdBlock.jsp";
            } else {
                page = "bpAccountComm.jsp";
            }
            processSaveEditMbox(req);
            setBpCommStatus();
        } else if ((cancel != null) && (cancel.length() > 0)) {
            if (rfBean.internalGetIsRemoteBlock() != true) {
                page = "newAccountManagement.jsp";
                setStatus("Accounts");
                doCancelOp();
            } else {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            }
        } else if (((cancelBPSelection != null) && (cancelBPSelection.length() > 0)) && operation.equals("bpProcessidselection")) {
            page = "bpAcdBlock.jsp";
            setBpCommStatus();
        } else if ((saveNo != null) && (saveNo.length() > 0)) {
            setStatus("Accounts");
            page = "newAccountManagement.jsp";
            doCancelOp();
        } else if ((saveEncryptionKey != null) && (saveEncryptionKey.length() > 0)) {
            setStatus("Accounts");
            page = "newAccountManagement.jsp";
            savePasswordEncryption(req);
        } else {
            // If any parameter is named encryptionKey, in any letter case, the password encryption
            // is saved and processing stops, even though no button was named. The loop only logs
            // every other name.
            Enumeration e = req.getParameterNames();
            int i = 0;
            while (e.hasMoreElements()) {
                String param = (String) e.nextElement();
                AdminLogger.trace("Param[" + i + "]:=" + param);
                if (param.equalsIgnoreCase("encryptionKey")) {
                    setStatus("Accounts");
                    page = "newAccountManagement.jsp";
                    savePasswordEncryption(req);
                    return;
                }
                i++;
            }

            // The alternate-navigation and primary-account branches run before saveJSPData, so the
            // fields posted with them are not stored.
            if ((nextalt != null) && (nextalt.length() > 0)) {
                processAlternates("next");
                setBpCommStatus();
            } else if ((prevalt != null) && (prevalt.length() > 0)) {
                processAlternates("back");
                setBpCommStatus();
            } else if ((primaryAccount != null) && (primaryAccount.length() > 0)) {
                processPrimaryAccount();
                page = "newAccount.jsp";
                setCommonStatus();
            } else if (operation.equals("accountbpsumm") && (back != null) && (back.length() > 0)) {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "bpAccountPutOptions.jsp";
                } else {
                    page = "bpAcdPutOptions.jsp";
                }
                setBpOptionsStatus();
            } else if (((back != null) && (back.length() > 0)) && operation.equals("accountbpcomm") && (rfBean.internalGetIsDirOn() == true)) {
                if (rfBean.internalGetIsRemoteBlock() != true) {
                    page = "bpAccountComm.jsp";
                } else {
                    page = "bpAcdBlock.jsp";
                }
                rfBean.internalSetIsDirOn(false);
                setBpCommStatus();
            } else {
                // The remaining buttons first store the posted fields. saveJSPData sets page only
                // when it rejects a bpblock batch ID list, and in that case the error page wins
                // over any button.
                saveJSPData(req);
                if (page != null) {
                    return;
                } else if ((editmbox != null) && (editmbox.length() > 0)) {
                    rfBean.internalSetMboxTempList(null);
                    if (rfBean.internalGetIsRemoteBlock() != true) {
                        page = "EditRsdBpMailbox.jsp";
                    } else {
                        page = "EditAcdBpMailbox.jsp";
                    }
                } else if ((searchpid != null) && (searchpid.length() > 0)) {
                    page = "bpProcessIDSelection.jsp";
                    AdminLogger.trace("Selection Page: " + page);
                    processSearchPID(req);
                } else if ((back != null) && (back.length() > 0)) {
                    if (operation.equals("accountbpcomm")) {
                        if (rfBean.internalGetIsRemoteBlock() != true && rfBean.internalGetIsDirOn() != true) {
                            page = "newAccount.jsp";
                            setCommonStatus();
                        } else if (rfBean.internalGetIsDirOn() == true) {
                            page = "bpAccountComm.jsp";
                            setBpCommStatus();
                        } else {
                            page = "acdRemotes.jsp";
                            setStatus("Schedules-> Remotes");
                        }
                    } else if (operation.equals("bpblock")) {
                        page = "acdRemotes.jsp";
                        setStatus("Schedules-> Remotes");
                    } else if (operation.equals("accountbpoptions")) {
                        if (rfBean.internalGetIsRemoteBlock() != true) {
                            page = "bpAccountComm.jsp";
                        } else {
                            page = "bpAcdBlock.jsp";
                        }
                        setBpCommStatus();
                    } else if (operation.equals("accountbpsumm")) {
                        if (rfBean.internalGetIsRemoteBlock() != true) {
                            page = "bpAccountPutOptions.jsp";
                        } else {
                            page = "bpAcdPutOptions.jsp";
                        }
                        setBpOptionsStatus();
                    }
                } else if ((next != null) && (next.length() > 0)) {
                    if (operation.equals("accountbpcomm")) {
                        if (rfBean.internalGetIsRemoteBlock() != true) {
                            page = "bpAccountPutOptions.jsp";
                        } else {
                            page = "bpAcdPutOptions.jsp";
                        }
                        setBpOptionsStatus();
                    } else if (operation.equals("bpblock")) {
                        page = "bpAcdPutOptions.jsp";
                        setBpOptionsStatus();
                    } else if (operation.equals("accountbpoptions")) {
                        if (rfBean.internalGetIsRemoteBlock() != true) {
                            page = "bpAccountSummary.jsp";
                        } else {
                            page = "bpAcdSummary.jsp";
                        }
                        setBpSummaryStatus();
                    }
                } else if ((done != null) && (done.length() > 0)) {
                    if (operation.equals("bpProcessidselection")) {
                        page = "bpAcdBlock.jsp";
                        setBpCommStatus();
                    } else {
                        page = "acdRemotes.jsp";
                        setStatus("Schedules-> Remotes");
                    }
                } else if ((common != null) && (common.length() > 0)) {
                    page = "newAccount.jsp";
                    setCommonStatus();
                } else if ((remotes != null) && (remotes.length() > 0)) {
                    page = "acdRemotes.jsp";
                    setStatus("Schedules-> Remotes");
                } else if ((comm != null) && (comm.length() > 0)) {
                    if (rfBean.internalGetIsRemoteBlock() != true) {
                        page = "bpAccountComm.jsp";
                    } else {
                        page = "bpAcdBlock.jsp";
                    }
                    setBpCommStatus();
                } else if ((putoptions != null) && (putoptions.length() > 0)) {
                    if (rfBean.internalGetIsRemoteBlock() != true) {
                        page = "bpAccountPutOptions.jsp";
                    } else {
                        page = "bpAcdPutOptions.jsp";
                    }
                    setBpOptionsStatus();
                } else if ((summary != null) && (summary.length() > 0)) {
                    if (rfBean.internalGetIsRemoteBlock() != true) {
                        page = "bpAccountSummary.jsp";
                    } else {
                        page = "bpAcdSummary.jsp";
                    }
                    setBpSummaryStatus();
                } else if ((saveYes != null) && (saveYes.length() > 0)) {
                    page = "newAccountManagement.jsp";
                    setStatus("Accounts");
                    saveForce = true;
                    doSaveOp(req);
                } else if ((save != null) && (save.length() > 0)) {
                    page = "newAccountManagement.jsp";
                    setStatus("Accounts");
                    doSaveOp(req);
                } else {
                    if (rfBean.internalGetIsRemoteBlock() != true) {
                        setErrorResponse("500", "RSD");
                    } else {
                        setErrorResponse("500", "ACD");
                    }
                }
            }
        }
    }

    /**
     * Chooses the breadcrumb label root, Accounts or Schedules, from the remote-block flag.
     */
    private void setBpOptionsStatus() {
        if (rfBean.internalGetIsRemoteBlock() != true) {
            setStatus("Accounts-> BP -> Put Options");
        } else {
            setStatus("Schedules-> BP -> Put Options");
        }
    }

    private void setBpSummaryStatus() {
        if (rfBean.internalGetIsRemoteBlock() != true) {
            setStatus("Accounts-> BP -> Summary");
        } else {
            setStatus("Schedules-> BP -> Summary");
        }
    }

    /**
     * Returns without effect when selectFile yields a null or empty name.
     */
    private void doSelect(HttpServletRequest req) {
        String fileName = selectFile(req);
        if ((fileName == null) || (fileName.length() <= 0)) {
            return;
        }
        DirBean bean = (DirBean) session.getAttribute("dirbean");
    }

    /**
     * Collects up to 32 mailbox fields into a list. It keeps them as a temporary list for
     * redisplay when any entry is invalid, and stores them as the mailbox list otherwise.
     */
    private void processSaveEditMbox(HttpServletRequest req) {
        String mailbox = "";
        boolean error = false;
        rfBean.internalSetMboxTempList(null);
        AdminLogger.trace("Processing Edit Mbox ");
        Vector v = new Vector();
        // A field is taken only if it is non-blank after trimming, but the untrimmed value is
        // added. For example, mailbox1="A", mailbox2="  ", mailbox3="B" gives [A, B].
        for (int i = 1; i <= 32; i++) {
            if (req.getParameter("mailbox" + i) != null && req.getParameter("mailbox" + i).trim().length() > 0) {
                mailbox = req.getParameter("mailbox" + i);
            }
            if (mailbox != null && mailbox.length() > 0) {
                v.add(mailbox);
                if (!isValidMailboxIDList(mailbox)) {
                    error = true;
                }
            }
            AdminLogger.trace("mailbox=" + mailbox);
            // Resetting after each slot stops a blank slot from re-adding the value taken in the
            // slot before it.
            mailbox = "";
        }
        // On error the entries, valid ones included, go into the temporary list so the editor can
        // show them again with error 545. The saved mailbox list stays unchanged.
        if (error) {
            rfBean.internalSetMboxTempList(v);
            setErrorResponse("545", operation);
            if (rfBean.internalGetIsRemoteBlock() != true) {
                page = "EditRsdBpMailbox.jsp";
            } else {
                page = "EditAcdBpMailbox.jsp";
            }
        } else {
            rfBean.internalSetMboxList(v);
        }
    }

    /**
     * Asks the server for business-process IDs under the stored resource and puts the returned
     * list in the session as bpidlistbean for the selection page.
     */
    private void processSearchPID(HttpServletRequest req) {
        // With no resource there is nothing to search, so error 661 is set and the block page is
        // shown again.
        if (rfBean.getResource() == null || rfBean.getResource().length() <= 0) {
            setErrorResponse("661", operation);
            page = "bpAcdBlock.jsp";
        } else {
            DirContents dc = new DirContents();
            dc.setHdrOperation("DirContents");
            dc.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
            // An empty pattern becomes %, which the request sends as the file name to match.
            if (pattern == null || pattern.length() <= 0) {
                pattern = "%";
            }
            dc.setHdrFileName(pattern);
            dc.setDirName("bp");
            dc.setPathName(rfBean.getResource());
            String requestXML = dc.beanToXML();
            // The operation name is prefixed to the XML body, giving the request string sent by
            // sendServerRequest.
            requestXML = "DirContents" + requestXML;
            String responseXML = null;
            responseXML = sendServerRequest(requestXML, operation);
            ListBean listBean = new ListBean();
            listBean.setOpValue(operation);
            Vector lv = null;
            lv = handleResponseXML(responseXML, operation);
            // A null result from handleResponseXML leaves any earlier bpidlistbean in the session
            // untouched.
            if (lv != null) {
                AdminLogger.trace("Receive directory and inserting lisbean into session");
                listBean.setVector(lv);
                if (session.getAttribute("bpidlistbean") != null) {
                    session.removeAttribute("bpidlistbean");
                }
                if (listBean != null) {
                    session.setAttribute("bpidlistbean", listBean);
                }
            }
        }
    }

    /**
     * Starts a directory browse for the SPD path by clearing the old dirbean and calling doBrowse.
     */
    private void browseSpdDir(HttpServletRequest req, String sel) {
        String dir = null;
        String type = null;
        String op = null;
        AdminLogger.trace("Inside browseSpdDir before session set");
        if (session != null) {
            session.removeAttribute("dirbean");
        }
        AdminLogger.trace("Inside browseSpdDir");
        AdminLogger.trace("sel=" + sel);
        // Only sel equal to browse, in any case, sets type spdPath and op accountbpcomm. Any other
        // sel passes null for both.
        if (sel.equalsIgnoreCase("browse")) {
            dir = dir == null || dir.length() <= 0 ? "/" : dir;
            type = "spdPath";
            op = "accountbpcomm";
        }
        AdminLogger.trace("dir:" + dir);
        AdminLogger.trace("op:" + op);
        AdminLogger.trace("type:" + type);
        // The local dir starts as null, so the browse always begins at /.
        dir = dir == null || dir.length() <= 0 ? "/" : dir;
        AdminLogger.trace("About to browseSpdDir page:" + page);
        doBrowse(dir, type, op);
        AdminLogger.trace("After browsing spddir page: " + page);
    }

    /**
     * Copies the fields posted by the current wizard page into rfBean, choosing the fields by
     * operation. It may set an error, and it sets page only for an invalid batch ID list.
     */
    private void saveJSPData(HttpServletRequest req) {
        // The null guard repeats the session setup from processRequest, so rfBean is never null
        // when the fields are copied.
        if (rfBean == null) {
            rfBean = new RsdBpBean();
            rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
            session.setAttribute("rsdfabbean", rfBean);
        }
        if (operation.equals("accountbpcomm")) {
            AdminLogger.trace("Backing out from COM");
            rfBean.setRemoteUserName(req.getParameter("userid"));
            rfBean.internalSetRemotePassword(req.getParameter("remotePassword"));
            String confirmRemotePassword = req.getParameter("confirmRemotePassword");
            rfBean.internalSetConfirmRemotePassword(confirmRemotePassword);
            rfBean.internalSetDeleteRemotePassword(req.getParameter("deleteRemotePassword"));
            // Resource and description are shown on the comm page only for remote blocks, so they
            // are copied only in that mode.
            if (rfBean.internalGetIsRemoteBlock()) {
                rfBean.setResource(req.getParameter("resource"));
                rfBean.setRemoteDescription(req.getParameter("remoteDescription"));
            }


            // The password confirmation is checked only in account mode. Remote blocks store the
            // posted values without comparing them.
            if (!rfBean.internalGetIsRemoteBlock()) {
                confirmPassword(confirmRemotePassword);
            }
        } else if (operation.equals("accountbpoptions")) {
            rfBean.internalSetMailboxID(req.getParameter("mailboxID"));
            rfBean.internalSetOPBatchID(req.getParameter("batchID"));
            rfBean.internalSetDataType(req.getParameter("dataType"));
            rfBean.internalSetAutomaticRouting(req.getParameter("automaticRouting"));
            rfBean.internalSetPassword(req.getParameter("password"));
            rfBean.internalSetEXTRBH(req.getParameter("extrbh"));
        } else if (operation.equals("bpblock")) {
            // The block page may post a typed resource or a choice from a list. The typed value
            // wins when it is non-empty.
            String resource = req.getParameter("resource");
            if (resource == null || resource.length() <= 0) {
                resource = req.getParameter("resourcelist");
            }
            rfBean.setResource(resource);
            rfBean.setRemoteDescription(req.getParameter("remoteDescription"));
            rfBean.setBusinessProcessID(req.getParameter("bpid"));
            rfBean.setParameter(req.getParameter("parameter"));
            // A business-process block is always stored in sendonly mode, whatever the form
            // posted.
            rfBean.setMode("sendonly");
            pattern = req.getParameter("pattern");
            // The batch ID list is trimmed and stored before it is checked, so a rejected list is
            // still shown back to the user. An empty list skips the check.
            String batchID = req.getParameter("batchIDList");
            if (batchID != null) {
                batchID = batchID.trim();
            }
            rfBean.setBatchID(batchID);
            if (batchID != null && batchID.length() > 0) {
                if (!isValidBatchIDList(batchID)) {
                    setErrorResponse("662", operation);
                    page = "bpAcdBlock.jsp";
                    setBpCommStatus();
                    return;
                }
            }
        } else if (operation.equals("bpProcessidselection")) {
            // The ID may come from a typed bpid field or from the bpidlistbean selection
            // parameter, and the typed value wins.
            String bpid = req.getParameter("bpid");
            if (bpid == null || bpid.length() <= 0) {
                bpid = req.getParameter("bpidlistbean");
            }
            rfBean.setBusinessProcessID(bpid);
        }

    }

    /**
     * Accepts the password when both values are null, or when the stored password equals the
     * confirmation. Any other case sets error 523, for example password "x" with confirmation
     * null, or password null with confirmation "x".
     */
    private void confirmPassword(String confirmRemotePassword) {
        if (rfBean.internalGetRemotePassword() == null && confirmRemotePassword == null) {
            return;
        }
        if (rfBean.internalGetRemotePassword() != null && rfBean.internalGetRemotePassword().equals(confirmRemotePassword)) {
            return;
        }
        setErrorResponse("523", operation);
        setBpCommStatus();
    }
}
