/*
 * Drives a multi-page editor for an FTP or SSH FTP connection, used for an account and, when the
 * bean's remote-block flag is set, for a remote entry under schedules. Each request goes through
 * doIt into processRequest. processRequest loads the shared RsdFtpBean from the session, creating
 * it on first use, and works out which submit button was pressed from the non-empty request
 * parameters. It then stores the next JSP in the inherited page field and sets a breadcrumb
 * status. Sub-edits for scripts, port ranges, mailboxes, ciphers and MACs are handled before
 * saveJSPData copies the current page's fields into the bean. Ordinary navigation runs after that
 * copy, so Back, Next and Save keep what the user typed. The protocol string and the remote-block
 * flag together choose among parallel sets of pages, and the bean persists between requests under
 * the session key rsdfabbean.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdFtpBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * On each request this class writes the inherited fields page, operation, session, bean, sshftp,
 * remoteBlock, saveForce, opCode and logMsg; page is the value that doIt returns to its caller.
 */
public class ProcessRsdFtp extends RsdCommonState {

    /**
     * Holds the FTP bean for the current request. processRequest reassigns it from the session
     * attribute rsdfabbean at the start of every request, and later requests see changes made
     * through it via that same attribute.
     */
    RsdFtpBean rfBean;

    /**
     * Resets the per-request state, reads the operation parameter naming the page the form came
     * from, and delegates to processRequest. Whether processRequest returns or throws, a null or
     * empty page afterwards causes setErrorResponse("500", operation) to run, and page is returned
     * as it stands. For example, if processRequest throws before any branch chooses a page, the
     * handler sees page as null and records error 500.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse res) {
        try {
            saveForce = false;
            // opCode gets the same value on every request, independent of the operation parameter
            // read below.
            opCode = "accountftpcomm";
            // page must start as null: processRequest and saveJSPData test it to learn whether an
            // earlier step already chose a view, and doIt treats a page still empty at the end as
            // failure.
            page = null;
            logMsg = "ProcessRsdFtpState";

            // The session is created if needed because the FTP bean and the directory-browse bean
            // are kept there between the pages of the editor.
            session = req.getSession(true);
            operation = req.getParameter("operation");

            this.processRequest(req);
            AdminLogger.trace("in process Rsd ftp page=" + page);
        } catch (Exception ex) {
            AdminLogger.trace("Inside Exception=" + page);
            if (page == null || page.length() <= 0) {
                AdminLogger.trace("Page is null");
                this.setErrorResponse("500", operation);
            }
            return page;
        } catch (Throwable e) {
            AdminLogger.trace("Inside Exception=" + page);
            if (page == null || page.length() <= 0) {
                AdminLogger.trace("Page is null");
                this.setErrorResponse("500", operation);
            }
            return page;
        }
        // On normal completion the same rule applies: an empty page means no branch chose a view,
        // and error 500 is recorded for the current operation.
        AdminLogger.trace("Inside Exception=" + page);
        if (page == null || page.length() <= 0) {
            AdminLogger.trace("Page is null");
            this.setErrorResponse("500", operation);
        }
        return page;
    }

    /**
     * Chooses the next view for one submit. The order of the tests sets the priority between
     * buttons: OK and cancel-style buttons first, then a scan for an encryptionKey field, then
     * sub-edit and browse actions that return before the form is saved, then saveJSPData, and
     * finally page-to-page navigation and saving. Only the first match counts; for example, a
     * request carrying both ok and next runs only processOK. Every branch reads the protocol and
     * the remote-block flag from rfBean, so the bean must be set up before dispatch.
     */
    private void processRequest(HttpServletRequest req) {
        // Refreshes the inherited bean field from the session on each request; a missing attribute
        // leaves it null.
        this.bean = (RsdBean) session.getAttribute("rsdbean");
        rfBean = (RsdFtpBean) session.getAttribute("rsdfabbean");

        // sshftp is recomputed on each request. It stays false when no FTP bean exists yet,
        // because the new bean is created only after this test.
        sshftp = false;

        // The protocol test ignores case, so any capitalisation of sshftp selects the SSH FTP
        // pages, here and in every branch below.
        if (rfBean != null && rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
            sshftp = true;
        }

        // On a visit with no stored bean, a fresh RsdFtpBean is given the default
        // security-protocol and translation directories and the servlet-wide secureFtp setting. It
        // is then stored under rsdfabbean so that later requests and saveJSPData reuse the same
        // instance.
        if (rfBean == null) {
            AdminLogger.trace("rfBean is null");
            rfBean = new RsdFtpBean();
            rfBean.internalSetSpdDir(this.getSpdDir());
            rfBean.internalSetTranslationDir(this.getTranslationDir());
            rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
            session.setAttribute("rsdfabbean", rfBean);
        }
        // Copies the bean's flag into the inherited remoteBlock field; the branches below still
        // read the flag from rfBean directly.
        remoteBlock = rfBean.internalGetIsRemoteBlock();
        // Each button arrives as a parameter that is present and non-empty only for the pressed
        // control, so the branches below test for null and zero length rather than for a
        // particular value.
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
        String putoptions = req.getParameter("putoptions");
        String firewalls = req.getParameter("firewalls");
        String commands = req.getParameter("commands");

        String saveYes = req.getParameter("forceSaveYes");
        String saveNo = req.getParameter("forceSaveNo");

        String editftpscript = req.getParameter("editFtpScript");
        String newftpscript = req.getParameter("newFtpScript");
        String deleteftpscript = req.getParameter("deleteFtpScript");
        String editportrange = req.getParameter("editPortRange");
        String editmbox = req.getParameter("editMbox");

        String editcipher = req.getParameter("editCipher");
        String editmac = req.getParameter("editMac");

        String saveeditportrange = req.getParameter("saveEditPortRange");
        String saveeditmbox = req.getParameter("saveEditMbox");
        String saveeditftpscript = req.getParameter("saveEditFtpScript");

        String ok = req.getParameter("ok");
        String done = req.getParameter("done");

        String saveEncryptionKey = req.getParameter("saveEncryptionKey");
        String cancelEncryptionKey = req.getParameter("cancelEncryptionKey");
        String saveeditcipher = req.getParameter("saveEditCipher");
        String saveeditmac = req.getParameter("saveEditMac");

        String remotes = req.getParameter("remotes");
        String browse = req.getParameter("browse");
        String sendbrowse = req.getParameter("sendbrowse");
        String receivebrowse = req.getParameter("receivebrowse");
        String translationbrowse = req.getParameter("translationbrowse");
        String keybrowse = req.getParameter("keybrowse");
        String dir = req.getParameter("dir");
        String select = req.getParameter("select");

        String cancelFtpScript = req.getParameter("cancelFtpScript");
        String cancelFtpPortRange = req.getParameter("cancelFtpPortRange");
        String cancelMbox = req.getParameter("cancelMbox");

        String cancelcipher = req.getParameter("cancelCipher");
        String cancelmac = req.getParameter("cancelMac");

        // Traces the submitted buttons for diagnosis; a null value means that control was not
        // sent.
        AdminLogger.trace("cancel buton= " + cancel);
        AdminLogger.trace("next button= " + next);
        AdminLogger.trace("back button= " + back);
        AdminLogger.trace("save button= " + save);
        AdminLogger.trace("summary button= " + summary);
        AdminLogger.trace("common button= " + common);
        AdminLogger.trace("comm buton= " + comm);
        AdminLogger.trace("data button= " + data);
        AdminLogger.trace("putoptions button= " + putoptions);
        AdminLogger.trace("firewalls button= " + firewalls);
        AdminLogger.trace("commands button= " + commands);
        AdminLogger.trace("saveYes button= " + saveYes);
        AdminLogger.trace("saveNo button= " + saveNo);
        AdminLogger.trace("editftpScript=" + editftpscript);
        AdminLogger.trace("editportrange=" + editportrange);
        AdminLogger.trace("editmbox=" + editmbox);
        AdminLogger.trace("ok=" + ok);
        AdminLogger.trace("done=" + done);
        AdminLogger.trace("remotes=" + remotes);
        AdminLogger.trace("browse=" + browse);
        AdminLogger.trace("sendbrowse=" + sendbrowse);
        AdminLogger.trace("receivebrowse=" + receivebrowse);
        AdminLogger.trace("translationbrowse=" + translationbrowse);
        AdminLogger.trace("keybrowse=" + keybrowse);
        AdminLogger.trace("cancelFtpScript=" + cancelFtpScript);
        AdminLogger.trace("cancelFtpPortRange=" + cancelFtpPortRange);
        AdminLogger.trace("cancelMbox=" + cancelMbox);
        AdminLogger.trace("dir=" + dir);
        AdminLogger.trace("select=" + select);

        // OK on any sub-edit page, and cancel on the encryption-key page, return through processOK
        // to the wizard page that matches operation. The submitted fields are not saved.
        if ((ok != null && ok.length() > 0) || (cancelEncryptionKey != null && cancelEncryptionKey.length() > 0)) {
            processOK();
        } else if (cancelFtpPortRange != null && cancelFtpPortRange.length() > 0 && operation.equals("accountftpcomm")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "ftpAccountComm.jsp";
            } else {
                page = "ftpAcdComm.jsp";
            }
            setFtpCommStatus();
        } else if (cancelFtpScript != null && cancelFtpScript.length() > 0) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "ftpAccountFirewalls.jsp";
            } else {
                page = "ftpAcdFirewalls.jsp";
            }
            this.rfBean.internalSetFwError(false);
            setFtpFirewallsStatus();
        } else if (cancelMbox != null && cancelMbox.length() > 0 && operation.equals("accountftpdata")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountData.jsp";
                } else {
                    page = "ftpAccountData.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdData.jsp";
                } else {
                    page = "ftpAcdData.jsp";
                }
            }
            this.rfBean.internalSetMboxTempList(null);
        } else if (cancelcipher != null && cancelcipher.length() > 0) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "sshftpAccountComm.jsp";
            } else {
                page = "sshftpAcdComm.jsp";
            }
            setFtpCommStatus();
        } else if (cancelmac != null && cancelmac.length() > 0) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "sshftpAccountComm.jsp";
            } else {
                page = "sshftpAcdComm.jsp";
            }
            setFtpCommStatus();
        } else if (cancel != null && cancel.length() > 0) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "newAccountManagement.jsp";
                setStatus("Accounts");
                doCancelOp();
            } else {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            }
        } else if (saveNo != null && saveNo.length() > 0) {
            setStatus("Accounts");
            page = "newAccountManagement.jsp";
            doCancelOp();
        } else if (saveEncryptionKey != null && saveEncryptionKey.length() > 0) {
            setStatus("Accounts");
            page = "newAccountManagement.jsp";
            savePasswordEncryption(req);
        } else {
            // an "encryptionKey" parameter also triggers saving the password encryption
            Enumeration e = req.getParameterNames();
            // i only numbers the parameter names in the trace. The scan returns as soon as an
            // encryptionKey field is seen, so such a form never reaches the navigation or save
            // branches below.
            int i = 0;
            while (e.hasMoreElements()) {
                String str = (String) e.nextElement();
                AdminLogger.trace("Param["+i+"]:="+str);
                if (str.equalsIgnoreCase("encryptionKey")) {
                    setStatus("Accounts");
                    page = "newAccountManagement.jsp";
                    savePasswordEncryption(req);
                    return;
                }
                i++;
            }
            // Alternate-host paging passes the direction to processAlternates and shows the comm
            // status. Returning here skips saveJSPData, so comm fields typed on this submit are
            // not copied into the bean.
            if (nextalt != null && nextalt.length() > 0) {
                processAlternates("next");
                setFtpCommStatus();
                return;
            } else if (prevalt != null && prevalt.length() > 0) {
                processAlternates("back");
                setFtpCommStatus();
                return;
            } else if (primaryAccount != null && primaryAccount.length() > 0) {
                processPrimaryAccount();
                page = "newAccount.jsp";
                setCommonStatus();
                return;
            } else if (operation.equals("accountftpsumm") && back != null && back.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "ftpAccountPutCommands.jsp";
                } else {
                    page = "ftpAcdPutCommands.jsp";
                }
                setFtpCommandsStatus();
                return;
            } else if (saveeditportrange != null && saveeditportrange.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "ftpAccountComm.jsp";
                } else {
                    page = "ftpAcdComm.jsp";
                }
                processSaveEditPortRange(req);
                setFtpCommStatus();
                return;
            } else if (saveeditcipher != null && saveeditcipher.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "sshftpAccountComm.jsp";
                } else {
                    page = "sshftpAcdComm.jsp";
                }
                processSaveEditCipher(req);
                setFtpCommStatus();
                return;
            } else if (saveeditmac != null && saveeditmac.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "sshftpAccountComm.jsp";
                } else {
                    page = "sshftpAcdComm.jsp";
                }
                processSaveEditMac(req);
                setFtpCommStatus();
                return;
            } else if (saveeditmbox != null && saveeditmbox.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountData.jsp";
                    } else {
                        page = "ftpAccountData.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdData.jsp";
                    } else {
                        page = "ftpAcdData.jsp";
                    }
                }
                processSaveEditMbox(req);
                setFtpDataStatus();
                return;
            } else if (saveeditftpscript != null && saveeditftpscript.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "ftpAccountFirewalls.jsp";
                } else {
                    page = "ftpAcdFirewalls.jsp";
                }
                processSaveEditFtpScript(req);
                setFtpFirewallsStatus();
                return;
            } else if (editftpscript != null && editftpscript.length() > 0) {
                page = "EditAccountFtpScript.jsp";
                processEditFtpScript(req);
                return;
            } else if (newftpscript != null && newftpscript.length() > 0) {
                // A script index of -1 tells processSaveEditFtpScript to append a new entry rather
                // than replace an existing one.
                page = "EditAccountFtpScript.jsp";
                this.rfBean.internalSetScriptIndex(-1);
                return;
            } else if (deleteftpscript != null && deleteftpscript.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "ftpAccountFirewalls.jsp";
                } else {
                    page = "ftpAcdFirewalls.jsp";
                }
                processDeleteFtpScript(req);
                setFtpFirewallsStatus();
                return;
            } else if (dir != null && dir.length() > 0) {
                DirBean bean = (DirBean) session.getAttribute("dirbean");
                String op = null;
                if ((bean != null) && (bean.getOp().equalsIgnoreCase("accountftpcomm"))) {
                    op = "accountftpcomm";
                } else {
                    op = "accountftpdata";
                }
                AdminLogger.trace("op=" + op);
                AdminLogger.trace("dir=" + dir);
                rfBean.internalSetIsDirOn(true);
                AdminLogger.trace("before doMoreBrowse");
                this.doMoreBrowse(dir, op);
                AdminLogger.trace("After doMoreBrowse");
                return;
            } else if (select != null && select.length() > 0) {
                if (operation.equals("accountftpcomm")) {
                    if (!rfBean.internalGetIsRemoteBlock()) {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAccountComm.jsp";
                        } else {
                            page = "ftpAccountComm.jsp";
                        }
                    } else {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAcdComm.jsp";
                        } else {
                            page = "ftpAcdComm.jsp";
                        }
                    }
                    setFtpCommStatus();
                } else {
                    if (operation.equals("accountftpdata")) {
                        if (!rfBean.internalGetIsRemoteBlock()) {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAccountData.jsp";
                            } else {
                                page = "ftpAccountData.jsp";
                            }
                        } else {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAcdData.jsp";
                            } else {
                                page = "ftpAcdData.jsp";
                            }
                        }
                        setFtpDataStatus();
                    }
                }
                rfBean.internalSetIsDirOn(false);
                AdminLogger.trace("before select -- page:" + page);
                doSelect(req);
                AdminLogger.trace("before after -- page:" + page);
                return;
            } else if (back != null && back.length() > 0) {
                if (operation.equals("accountftpcomm")) {
                    if (rfBean.internalGetIsDirOn() == true) {
                        if (!rfBean.internalGetIsRemoteBlock()) {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAccountComm.jsp";
                            } else {
                                page = "ftpAccountComm.jsp";
                            }
                        } else {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAcdComm.jsp";
                            } else {
                                page = "ftpAcdComm.jsp";
                            }
                        }
                        rfBean.internalSetIsDirOn(false);
                        setFtpCommStatus();
                        return;
                    }
                } else if (operation.equals("accountftpdata")) {
                    if (rfBean.internalGetIsDirOn() == true) {
                        if (!rfBean.internalGetIsRemoteBlock()) {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAccountData.jsp";
                            } else {
                                page = "ftpAccountData.jsp";
                            }
                        } else {
                            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                                page = "sshftpAcdData.jsp";
                            } else {
                                page = "ftpAcdData.jsp";
                            }
                        }
                        this.setFtpDataStatus();
                        rfBean.internalSetIsDirOn(false);

                        return;
                    }
                }
            }

            // Copies the submitted fields of the page named by operation into rfBean before
            // navigating, so the values survive Back, Next and Save. A validation failure inside
            // it sets page, which stops the request here with that page shown again.
            saveJSPData(req);

            if (page != null) {
                return;
            } else if (browse != null && browse.length() > 0) {
                rfBean.internalSetIsDirOn(true);
                AdminLogger.trace("Before browse page: " + page);
                this.browseSpdDir(req, "browse");
                AdminLogger.trace("After browse page before status: " + page);
                setStatus("Accounts-> FTP -> Communications-> Browse security protocol file");
                AdminLogger.trace("After browse page: " + page);
            } else if (sendbrowse != null && sendbrowse.length() > 0) {
                rfBean.internalSetIsDirOn(true);
                this.browseSpdDir(req, "sendbrowse");
                if (!rfBean.internalGetIsRemoteBlock()) {
                    setStatus("Accounts-> FTP -> Data-> browse send directory");
                } else {
                    setStatus("Schedules-> FTP -> Data-> browse send directory");
                }
                AdminLogger.trace("After browse page: " + page);
            } else if (receivebrowse != null && receivebrowse.length() > 0) {
                rfBean.internalSetIsDirOn(true);
                this.browseSpdDir(req, "receivebrowse");
                if (!rfBean.internalGetIsRemoteBlock()) {
                    setStatus("Accounts-> FTP -> Data-> browse receive directory");
                } else {
                    setStatus("Schedules-> FTP -> Data-> browse receive directory");
                }
                AdminLogger.trace("After browse page: " + page);
            } else if (translationbrowse != null && translationbrowse.length() > 0) {
                rfBean.internalSetIsDirOn(true);
                this.browseSpdDir(req, "translationbrowse");
                setStatus("Accounts-> FTP -> Data-> browse translation file table");
                AdminLogger.trace("After browse page: " + page);
            } else if (keybrowse != null && keybrowse.length() > 0) {
                rfBean.internalSetIsDirOn(true);
                this.browseSpdDir(req, "keybrowse");
                if (!rfBean.internalGetIsRemoteBlock()) {
                    setStatus("Accounts-> FTP -> Communications-> browse host key directory");
                } else {
                    setStatus("Schedules-> FTP -> Communications-> browse host key directory");
                }
                AdminLogger.trace("After browse page: " + page);
            } else if (editportrange != null && editportrange.length() > 0) {
                page = "EditAccountFtpPortRange.jsp";
                processEditPortRange(req);
            } else if (editmbox != null && editmbox.length() > 0) {
                this.rfBean.internalSetMboxTempList(null);
                page = "EditAccountFtpMailbox.jsp";
            } else if (editcipher != null && editcipher.length() > 0) {
                page = "EditAccountSSHFtpCipher.jsp";
            } else if (editmac != null && editmac.length() > 0) {
                page = "EditAccountSSHFtpMac.jsp";
            } else if (back != null && back.length() > 0) {
                processBack();
            } else if (next != null && next.length() > 0) {
                processNext();
            } else if (done != null && done.length() > 0) {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            } else if (common != null && common.length() > 0) {
                page = "newAccount.jsp";
                setCommonStatus();
            } else if (remotes != null && remotes.length() > 0) {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            } else if (comm != null && comm.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountComm.jsp";
                    } else {
                        page = "ftpAccountComm.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdComm.jsp";
                    } else {
                        page = "ftpAcdComm.jsp";
                    }
                }
                setFtpCommStatus();
            } else if (data != null && data.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountData.jsp";
                    } else {
                        page = "ftpAccountData.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdData.jsp";
                    } else {
                        page = "ftpAcdData.jsp";
                    }
                }
                setFtpDataStatus();
            } else if (putoptions != null && putoptions.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountPutOptions.jsp";
                    } else {
                        page = "ftpAccountPutOptions.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdPutOptions.jsp";
                    } else {
                        page = "ftpAcdPutOptions.jsp";
                    }
                }
                setFtpOptionsStatus();
            } else if (firewalls != null && firewalls.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    page = "ftpAccountFirewalls.jsp";
                } else {
                    page = "ftpAcdFirewalls.jsp";
                }
                setFtpFirewallsStatus();
            } else if (commands != null && commands.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountPutCommands.jsp";
                    } else {
                        page = "ftpAccountPutCommands.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdPutCommands.jsp";
                    } else {
                        page = "ftpAcdPutCommands.jsp";
                    }
                }
                setFtpCommandsStatus();
            } else if (summary != null && summary.length() > 0) {
                if (!rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountSummary.jsp";
                    } else {
                        page = "ftpAccountSummary.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdSummary.jsp";
                    } else {
                        page = "ftpAcdSummary.jsp";
                    }
                }
                setFtpSummaryStatus();
            } else if (saveYes != null && saveYes.length() > 0) {
                page = "newAccountManagement.jsp";
                setStatus("Accounts");
                saveForce = true;
                doSaveOp(req);
            } else if (save != null && save.length() > 0) {
                page = "newAccountManagement.jsp";
                setStatus("Accounts");
                doSaveOp(req);
            } else {
                // With no recognised button, error 500 is recorded under RSD or ACD according to
                // the block type. This class leaves page unset here, so doIt also reports the
                // error when page is still empty.
                if (!rfBean.internalGetIsRemoteBlock()) {
                    setErrorResponse("500", "RSD");
                } else {
                    setErrorResponse("500", "ACD");
                }
            }
        }

    }

    /**
     * Maps operation, the wizard step whose sub-editor was closed with OK, to that step's page and
     * breadcrumb. It picks the account or remote-block page set and the SSH FTP or FTP variant;
     * the firewalls step has only an FTP page. An unknown operation returns to account management
     * for an account, or to the remotes list for a remote entry.
     */
    private void processOK() {
        if (operation.equals("accountftpcomm")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountComm.jsp";
                } else {
                    page = "ftpAccountComm.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdComm.jsp";
                } else {
                    page = "ftpAcdComm.jsp";
                }
            }
            this.setFtpCommStatus();
        } else if (operation.equals("accountftpdata")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountData.jsp";
                } else {
                    page = "ftpAccountData.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdData.jsp";
                } else {
                    page = "ftpAcdData.jsp";
                }
            }
            this.setFtpDataStatus();
        } else if (operation.equals("accountftpoptions")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountPutOptions.jsp";
                } else {
                    page = "ftpAccountPutOptions.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutOptions.jsp";
                } else {
                    page = "ftpAcdPutOptions.jsp";
                }
            }
            this.setFtpOptionsStatus();
        } else if (operation.equals("accountftpfirewalls")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "ftpAccountFirewalls.jsp";
            } else {
                page = "ftpAcdFirewalls.jsp";
            }
            this.setFtpFirewallsStatus();
        } else if (operation.equals("accountftpcommands")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountPutCommands.jsp";
                } else {
                    page = "ftpAccountPutCommands.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutCommands.jsp";
                } else {
                    page = "ftpAcdPutCommands.jsp";
                }
            }
            this.setFtpCommandsStatus();
        } else if (operation.equals("accountftpsumm")) {
            if (!rfBean.internalGetIsRemoteBlock()) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountSummary.jsp";
                } else {
                    page = "ftpAccountSummary.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdSummary.jsp";
                } else {
                    page = "ftpAcdSummary.jsp";
                }
            }
            this.setFtpSummaryStatus();
        } else {
            if (!rfBean.internalGetIsRemoteBlock()) {
                page = "newAccountManagement.jsp";
                setStatus("Accounts");
            } else {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            }
        }
    }

    /**
     * Steps one page back in the wizard. For an account the order is common, comm, data, put
     * options, then firewalls for FTP only, put commands and summary. In a remote block the comm
     * step goes back to the remotes list, and put commands go back to put options for both
     * protocols. Example: an FTP account on accountftpcommands goes to ftpAccountFirewalls.jsp,
     * and an SSH FTP account on the same step goes to sshftpAccountPutOptions.jsp.
     */
    private void processBack() {
        if (operation.equals("accountftpcomm")) {
            if (!rfBean.internalGetIsRemoteBlock() && rfBean.internalGetIsDirOn() == false) {
                page = "newAccount.jsp";
                setCommonStatus();
            } else if (rfBean.internalGetIsDirOn() == true) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountComm.jsp";
                } else {
                    page = "ftpAccountComm.jsp";
                }
                this.setFtpCommStatus();
            } else {
                page = "acdRemotes.jsp";
                setStatus("Schedules-> Remotes");
            }
        } else if (operation.equals("accountftpdata")) {
            if (rfBean.internalGetIsRemoteBlock() == false && rfBean.internalGetIsDirOn() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountComm.jsp";
                } else {
                    page = "ftpAccountComm.jsp";
                }
                this.setFtpCommStatus();
            } else if (rfBean.internalGetIsDirOn() == true) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountData.jsp";
                } else {
                    page = "ftpAccountData.jsp";
                }
                this.setFtpDataStatus();
            } else {
                //only remote block case here.
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdComm.jsp";
                    this.setStatus("Schedules-> SSH FTP -> Communications");
                } else {
                    page = "ftpAcdComm.jsp";
                    this.setStatus("Schedules-> FTP -> Communications");
                }
            }
        } else if (operation.equals("accountftpoptions")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountData.jsp";
                } else {
                    page = "ftpAccountData.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdData.jsp";
                } else {
                    page = "ftpAcdData.jsp";
                }
            }
            this.setFtpDataStatus();
        } else if (operation.equals("accountftpfirewalls")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                page = "ftpAccountPutOptions.jsp";
            } else {
                page = "ftpAcdPutOptions.jsp";
            }
            this.setFtpOptionsStatus();
        } else if (operation.equals("accountftpcommands")) {
            // Both page and status follow the protocol: SSH FTP has no firewalls step, so its
            // previous step is put options.
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    this.setFtpOptionsStatus();
                    page = "sshftpAccountPutOptions.jsp";
                } else {
                    this.setFtpFirewallsStatus();
                    page = "ftpAccountFirewalls.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutOptions.jsp";
                } else {
                    page = "ftpAcdPutOptions.jsp";
                }
                this.setFtpOptionsStatus();
            }
        } else if (operation.equals("accountftpsumm")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountPutCommands.jsp";
                } else {
                    page = "ftpAccountPutCommands.jsp";
                }

            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutCommands.jsp";
                } else {
                    page = "ftpAcdPutCommands.jsp";
                }
            }
            this.setFtpCommandsStatus();
        }
    }

    /**
     * Steps one page forward, the reverse of processBack: comm, data, put options, then firewalls
     * for an FTP account only, put commands and summary. SSH FTP accounts and every remote block
     * go from put options directly to put commands. An operation with no next step, such as
     * accountftpsumm, leaves page as it was.
     */
    private void processNext() {
        if (operation.equals("accountftpcomm")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountData.jsp";
                } else {
                    page = "ftpAccountData.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdData.jsp";
                } else {
                    page = "ftpAcdData.jsp";
                }
            }
            this.setFtpDataStatus();
        } else if (operation.equals("accountftpdata")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountPutOptions.jsp";
                } else {
                    page = "ftpAccountPutOptions.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutOptions.jsp";
                } else {
                    page = "ftpAcdPutOptions.jsp";
                }
            }
            this.setFtpOptionsStatus();
        } else if (operation.equals("accountftpoptions")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountPutCommands.jsp";
                    this.setFtpCommandsStatus();
                } else {
                    page = "ftpAccountFirewalls.jsp";
                    this.setFtpFirewallsStatus();
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdPutCommands.jsp";
                } else {
                    page = "ftpAcdPutCommands.jsp";
                }
                this.setFtpCommandsStatus();
            }
        } else if (operation.equals("accountftpfirewalls")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                page = "ftpAccountPutCommands.jsp";
            } else {
                page = "ftpAcdPutCommands.jsp";
            }
            this.setFtpCommandsStatus();
        } else if (operation.equals("accountftpcommands")) {
            if (rfBean.internalGetIsRemoteBlock() == false) {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAccountSummary.jsp";
                } else {
                    page = "ftpAccountSummary.jsp";
                }
            } else {
                if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                    page = "sshftpAcdSummary.jsp";
                } else {
                    page = "ftpAcdSummary.jsp";
                }
            }
            this.setFtpSummaryStatus();
        }
    }

    /**
     * Breadcrumb for the data step. The first segment is Accounts or Schedules by block type and
     * the middle one is SSH FTP or FTP by protocol, the same pattern the options, commands and
     * summary setters use.
     */
    private void setFtpDataStatus() {
        if (!rfBean.internalGetIsRemoteBlock()) {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Accounts-> SSH FTP -> Data");
            } else {
                this.setStatus("Accounts-> FTP -> Data");
            }
        } else {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Schedules-> SSH FTP -> Data");
            } else {
                this.setStatus("Schedules-> FTP -> Data");
            }
        }
    }

    private void setFtpOptionsStatus() {
        if (!rfBean.internalGetIsRemoteBlock()) {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Accounts-> SSH FTP -> Put Options");
            } else {
                this.setStatus("Accounts-> FTP -> Put Options");
            }
        } else {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Schedules-> SSH FTP -> Put Options");
            } else {
                this.setStatus("Schedules-> FTP -> Put Options");
            }
        }
    }

    private void setFtpCommandsStatus() {
        if (!rfBean.internalGetIsRemoteBlock()) {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Accounts-> SSH FTP -> Put Commands");
            } else {
                this.setStatus("Accounts-> FTP -> Put Commands");
            }
        } else {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Schedules-> SSH FTP -> Put Commands");
            } else {
                this.setStatus("Schedules-> FTP -> Put Commands");
            }
        }
    }

    /**
     * The firewalls breadcrumb depends only on the protocol and starts with Accounts for remote
     * blocks too.
     */
    private void setFtpFirewallsStatus() {
        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
            this.setStatus("Accounts-> SSH FTP -> Firewalls");
        } else {
            this.setStatus("Accounts-> FTP -> Firewalls");
        }
    }

    private void setFtpSummaryStatus() {
        if (!rfBean.internalGetIsRemoteBlock()) {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Accounts-> SSH FTP -> Summary");
            } else {
                this.setStatus("Accounts-> FTP -> Summary");
            }
        } else {
            if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                this.setStatus("Schedules-> SSH FTP -> Summary");
            } else {
                this.setStatus("Schedules-> FTP -> Summary");
            }
        }
    }

    /**
     * Validates the script editor fields and stores one entry as the comma-joined string
     * ip,port,user,password, with ~ standing for a blank field. The bean's firewall fields are
     * updated before validation, so a rejected form still holds what was typed. A missing IP gives
     * 653, a missing port gives 652, and a port outside 1 to 65535 gives 557; each of these raises
     * the firewall error flag and returns to the editor.
     */
    private void processSaveEditFtpScript(HttpServletRequest req) {
        String ip = "";
        String port = "";
        String user = "";
        String pass = "";
        String item = "";

        int errFlag = 0;
        if (req.getParameter("remoteIPAddress") != null && req.getParameter("remoteIPAddress").length() > 0) {
            ip = req.getParameter("remoteIPAddress");
        }

        if (req.getParameter("remotePort") != null && req.getParameter("remotePort").length() > 0) {
            port = req.getParameter("remotePort");
        }

        if (req.getParameter("remoteUser") != null && req.getParameter("remoteUser").length() > 0) {
            user = req.getParameter("remoteUser");
        }

        if (req.getParameter("scriptPassword") != null && req.getParameter("scriptPassword").length() > 0) {
            pass = req.getParameter("scriptPassword");
        }

        // Example: an empty ip with port 21 turns ip into ~ and sets errFlag to 1, reported as
        // 653. If the port is also empty, the port test below overwrites errFlag with 2, so 652
        // wins.
        if (ip == null || ip.length() <= 0) {
            ip = "~";
            errFlag = 1;
        }

        if (port == null || port.length() <= 0) {
            port = "~";
            errFlag = 2;
        }

        if (user == null) {
            user = "";
        }

        if (pass == null) {
            pass = "";
        } else {
            pass = pass.trim();
            if (pass == null) {
                pass = "";
            }
        }

        if (user == null || user.length() <= 0) {
            user = "~";
        }

        if (pass == null || pass.length() <= 0) {
            pass = "~";
        }

        rfBean.internalSetFwIP(ip);
        rfBean.internalSetFwPort(port);
        rfBean.internalSetFwUser(user);
        rfBean.internalSetFwPass(pass);

        // Built before validation, so blank fields hold ~; the string is stored only after the
        // checks below pass.
        item = ip + "," + port + "," + user + "," + pass;

        if (errFlag == 1) {
            rfBean.internalSetFwError(true);
            this.setErrorResponse("653", operation);
            page = "EditAccountFtpScript.jsp";
            return;
        } else if (errFlag == 2) {
            rfBean.internalSetFwError(true);
            this.setErrorResponse("652", operation);
            page = "EditAccountFtpScript.jsp";
            return;
        }

        // getIntValue converts the port text, and a result of 0 or less, or above 65535, is
        // rejected.
        int iport = this.getIntValue(port);

        if (iport <= 0 || iport > 65535) {
            rfBean.internalSetFwError(true);
            this.setErrorResponse("557", operation);
            page = "EditAccountFtpScript.jsp";
            return;
        }

        Vector ftpScripts;
        AdminLogger.trace("Script: " + ip + "," + port + "," + user);
        String oldScript;

        rfBean.internalSetFwError(false);

        // An index of -1, set by the New button and after every successful save, means append.
        // Appending always marks the script password as changed.
        if (rfBean.internalGetScriptIndex() == -1) {
            AdminLogger.trace("New entry in ftpScript");
            ftpScripts = rfBean.internalGetFtpScriptList();
            if (ftpScripts == null) {
                ftpScripts = new Vector();
            }
            ftpScripts.add(item);

            rfBean.internalSetFtpScriptPasswordChanged(true);

            rfBean.internalSetFtpScriptList(ftpScripts);
        } else {
            AdminLogger.trace("Processing edited ftp script");
            int index = rfBean.internalGetScriptIndex();

            ftpScripts = rfBean.internalGetFtpScriptList();
            oldScript = (String) ftpScripts.elementAt(index);
            if (oldScript != null && oldScript.length() > 0) {
                AdminLogger.trace("Old Script is not null");
                index = oldScript.lastIndexOf(",");
                String oldPass = null;
                if (index >= 0) {
                    AdminLogger.trace("Index is greater than zero [0]");
                    oldPass = oldScript.substring(index + 1);
                    AdminLogger.trace("After oldPass substring");

                    if (oldPass != null && oldPass.length() > 0) {
                        if (oldPass != null) {
                            oldPass = oldPass.trim();
                        }

                        AdminLogger.trace("Comparing old and new script password");
                        if ((oldPass != null && !oldPass.equals(pass))) {
                            rfBean.internalSetFtpScriptPasswordChanged(true);
                            AdminLogger.trace("old password did not match new password");
                        }
                    }
                }
            }

            ftpScripts = rfBean.internalGetFtpScriptList();

            // Overwrites the entry at the stored index; elementAt above has already thrown
            // ArrayIndexOutOfBoundsException if that index is outside the list.
            ftpScripts.setElementAt(item, rfBean.internalGetScriptIndex());

            rfBean.internalSetFtpScriptList(ftpScripts);

            ftpScripts = rfBean.internalGetFtpScriptList();

            oldScript = (String) ftpScripts.elementAt(rfBean.internalGetScriptIndex());
        }

        // Resetting the index to -1 makes the next save without a prior Edit append a new entry.
        rfBean.internalSetScriptIndex(-1);

    }

    /**
     * Finds the first checked row among checkbox_0 to checkbox_(n-1), one per stored script, and
     * records its zero-based position as the script index for the editor. Example: with three
     * scripts and checkbox_1 checked, the index is 1; checking rows 1 and 2 still edits only row
     * 1. A null or empty list, or no checked row, shows the firewalls page with error 650.
     */
    private void processEditFtpScript(HttpServletRequest req) {
        String parm = "checkbox_";

        Vector comparedScripts;

        comparedScripts = rfBean.internalGetFtpScriptList();
        if (comparedScripts == null || comparedScripts.elements() == null) {
            this.setErrorResponse("650", "accountftpfirewalls");
            page = rfBean.internalGetIsRemoteBlock() ? "ftpAcdFirewalls.jsp" : "ftpAccountFirewalls.jsp";
            setFtpFirewallsStatus();
            return;
        }

        Enumeration enumeration = comparedScripts.elements();

        int i = 0;
        int n = 0;
        boolean found = false;

        while (enumeration.hasMoreElements()) {
            AdminLogger.trace("Inside the while loop");
            enumeration.nextElement();
            // The checkbox names are zero-based, and i is incremented right after the read, hence
            // i - 1 when the index is stored.
            String value = req.getParameter(parm + i);
            i++;
            if (value != null && value.length() > 0) {
                AdminLogger.trace("Found something to edit at :" + i);
                rfBean.internalSetScriptIndex(i - 1);
                found = true;
                break;
            }
        }

        if (!found) {
            this.setErrorResponse("650", "accountftpfirewalls");
            page = rfBean.internalGetIsRemoteBlock() ? "ftpAcdFirewalls.jsp" : "ftpAccountFirewalls.jsp";
            setFtpFirewallsStatus();
        }
    }

    /**
     * Rebuilds the script list from the unchecked rows, keeping their order, and replaces the
     * bean's list only if at least one row was checked. Example: with four scripts and checkbox_0
     * and checkbox_2 checked, the result is rows 1 and 3. Checkbox names beyond the list's size
     * are never read.
     */
    private void processDeleteFtpScript(HttpServletRequest req) {
        String parm = "checkbox_";

        Vector comparedScripts;
        Vector newScripts = new Vector();

        boolean deleted = false;

        comparedScripts = rfBean.internalGetFtpScriptList();
        if (comparedScripts == null || comparedScripts.elements() == null) {
            this.setErrorResponse("650", "accountftpfirewalls");
            page = rfBean.internalGetIsRemoteBlock() ? "ftpAcdFirewalls.jsp" : "ftpAccountFirewalls.jsp";
            setFtpFirewallsStatus();
            return;
        }

        Enumeration enumeration = comparedScripts.elements();
        int i = 0;
        int n = 0;
        while (enumeration.hasMoreElements()) {
            AdminLogger.trace("i = : " + i);
            Object item = enumeration.nextElement();
            String value = req.getParameter(parm + i);
            i++;
            if (value != null && value.length() > 0) {
                deleted = true;
            } else {
                AdminLogger.trace("n = : " + n);
                // n counts the kept rows, so each surviving entry is added at the end of
                // newScripts.
                newScripts.add(n++, item);
            }
        }

        if (!deleted) {
            this.setErrorResponse("650", "accountftpfirewalls");
            page = rfBean.internalGetIsRemoteBlock() ? "ftpAcdFirewalls.jsp" : "ftpAccountFirewalls.jsp";
            setFtpFirewallsStatus();
            return;
        }

        rfBean.internalSetFtpScriptList(newScripts);

    }

    /**
     * Gives the port-range editor a separate Vector holding the saved ranges, so adding or
     * removing entries in the temp list leaves the saved list unchanged. With no saved ranges, the
     * temp list is left as it was.
     */
    private void processEditPortRange(HttpServletRequest req) {
        Vector pv;
        Vector tpv;

        pv = rfBean.internalGetPortRangeList();
        if (pv != null && pv.size() > 0) {
            tpv = new Vector();
            for (int i = 0; i < pv.size(); i++) {
                tpv.add(pv.get(i));
            }

            rfBean.internalSetPortRangeTempList(tpv);
        }
    }

    /**
     * Replaces the cipher list with the value of every checked ciphers option, in submission
     * order. With none checked, the list is set to null rather than to an empty Vector.
     */
    private void processSaveEditCipher(HttpServletRequest req) {
        String[] sels;
        Vector pvals;

        sels = req.getParameterValues("ciphers");
        pvals = null;
        if (sels != null) {
            pvals = new Vector();
            for (int i = 0; i < sels.length; i++) {
                pvals.addElement(sels[i]);
            }
        }

        {
            rfBean.internalSetCipherList(pvals);
            return;
        }
    }

    /**
     * Same as processSaveEditCipher, for the macs options and the MAC list, including null when
     * nothing is checked.
     */
    private void processSaveEditMac(HttpServletRequest req) {
        String[] sels;
        Vector pvals;

        sels = req.getParameterValues("macs");
        pvals = null;
        if (sels != null) {
            pvals = new Vector();
            for (int i = 0; i < sels.length; i++) {
                pvals.addElement(sels[i]);
            }
        }

        {
            rfBean.internalSetMACList(pvals);
        }

    }

    /**
     * Reads up to five rows named from1 to from5 and to1 to to5. A row is kept only when both
     * sides are non-blank, and is stored as the string from-to; one leading minus on either side
     * is dropped first. Example: from1 = -2000 and to1 = 3000 give 2000-3000, while a row with
     * only from2 = 4000 is skipped.
     */
    private void processSaveEditPortRange(HttpServletRequest req) {
        String from = "";
        String to = "";
        Vector v = new Vector();

        int i;

        for (i = 1; i <= 5; i++) {
            // A field is taken only when it is non-blank after trimming, but the untrimmed text is
            // what gets stored.
            if (req.getParameter("from" + i) != null && req.getParameter("from" + i).trim().length() > 0) {
                from = req.getParameter("from" + i);
            }

            if (from != null && from.indexOf("-") == 0) {
                from = from.substring(1, from.length());
            }

            if (req.getParameter("to" + i) != null && req.getParameter("to" + i).trim().length() > 0) {
                to = req.getParameter("to" + i);
            }

            if (to != null && to.indexOf("-") == 0) {
                to = to.substring(1, to.length());
            }

            if (from != null && from.length() > 0 && to != null && to.length() > 0) {
                v.add(from + "-" + to);
            }

            AdminLogger.trace("from=" + from);
            AdminLogger.trace("to=" + to);
            // Clearing both values after each row means a blank field never inherits the previous
            // row's value.
            from = "";
            to = "";
        }

        // The temp list always receives the entered rows. The saved list changes only when
        // validateRange accepts every row; on rejection, validateRange also records the error and
        // sets the editor page.
        rfBean.internalSetPortRangeTempList(v);

        if (this.validateRange(v)) {
            rfBean.internalSetPortRangeList(v);
        }
    }

    /**
     * Checks each from-to string. from is what CommonUtils.getFields returns for the '-'
     * separator, and to is the rest of the string after that prefix and one more character. A
     * range fails with 526 if from exceeds to, and otherwise with 528 if from is below 1025 or to
     * is above 65535. The first bad entry sets the editor page and ends the check. Examples:
     * 3000-2000 gives 526, 1024-2000 gives 528, 1025-65535 passes; an empty Vector passes.
     */
    public boolean validateRange(Vector v) {
        int a, b;

        for (Iterator i = v.iterator(); i.hasNext();) {
            String s = (String) i.next();
            String from = CommonUtils.getFields(s, '-');
            String to = s.substring(from.length() + 1, s.length());
            a = this.getIntValue(from);
            b = this.getIntValue(to);
            if (a > b) {
                this.setErrorResponse("526", operation);
                page = "EditAccountFtpPortRange.jsp";
                return false;
            } else if (a < 1025 || b > 65535) {
                this.setErrorResponse("528", operation);
                page = "EditAccountFtpPortRange.jsp";
                return false;
            }
        }
        return true;
    }

    /**
     * Collects up to 32 fields named mailbox1 to mailbox32, keeping each non-blank entry in order,
     * invalid ones included. If any entry fails isValidMailboxIDList, the whole list goes to the
     * temp list with error 545 and the editor page; otherwise it replaces the saved mailbox list.
     * Example: a valid mailbox1 and an invalid mailbox3 put both in the temp list and leave the
     * saved list untouched.
     */
    private void processSaveEditMbox(HttpServletRequest req) {
        String mailbox = "";
        boolean error = false;
        int i;
        Vector v;

        // Clearing first means that after a successful save no rejected list from an earlier
        // attempt remains.
        rfBean.internalSetMboxTempList(null);
        v = new Vector();

        for (i = 1; i <= 32; i++) {
            if (req.getParameter("mailbox" + i) != null && req.getParameter("mailbox" + i).trim().length() > 0) {
                mailbox = req.getParameter("mailbox" + i);
            }

            if (mailbox != null && mailbox.length() > 0) {
                v.add(mailbox);
                if (!this.isValidMailboxIDList(mailbox)) {
                    error = true;
                }
            }
            AdminLogger.trace("mailbox=" + mailbox);
            mailbox = "";
        }

        if (error == true) {
            rfBean.internalSetMboxTempList(v);
            this.setErrorResponse("545", operation);
            page = "EditAccountFtpMailbox.jsp";
        } else {
            rfBean.internalSetMboxList(v);
        }
    }

    /**
     * Copies the path returned by selectFile into the bean field named by the DirBean type, using
     * the same strings browseSpdDir passes to doBrowse: spdPath, translationFile, sendPath,
     * receivePath and keyPath. Only the translation table goes through extractFileName; the other
     * fields take the full value. An empty selection changes nothing, and an unknown type is
     * ignored.
     */
    private void doSelect(HttpServletRequest req) {
        String fileName = selectFile(req);

        if (fileName != null && fileName.length() > 0) {
            DirBean bean = (DirBean) session.getAttribute("dirbean");
            if (bean.getType().equalsIgnoreCase("spdPath")) {
                rfBean.setSecurityProtocolFile(fileName);
            } else if (bean.getType().equalsIgnoreCase("translationFile")) {
                rfBean.setTranslationFileName(extractFileName(fileName));
            } else if (bean.getType().equalsIgnoreCase("sendPath")) {
                rfBean.setSendDir(fileName);
            } else if (bean.getType().equalsIgnoreCase("receivePath")) {
                rfBean.setReceiveDir(fileName);
            } else if (bean.getType().equalsIgnoreCase("keyPath")) {
                rfBean.setKnownHosts(fileName);
            }
        }
    }

    /**
     * Opens the directory browser for one field, first removing any earlier DirBean from the
     * session. sel chooses the browse type, the wizard step to return to, and the start path. That
     * path is the current security protocol file, else the default spd directory, else /; for
     * translation it is the default translation directory unless that equals ascebd.tbl; and / for
     * send, receive and host-key browsing. Example: translationbrowse with no translation
     * directory set starts at /.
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
        if (sel.equalsIgnoreCase("browse")) {
            dir = rfBean.getSecurityProtocolFile();
            if (dir == null || dir.length() <= 0) {
                dir = rfBean.internalGetSpdDir();
            }
            if (dir == null || dir.length() <= 0) {
                dir = "/";
            }
            type = "spdPath";
            op = "accountftpcomm";
        } else {
            if (sel.equalsIgnoreCase("translationbrowse")) {
                if (rfBean.internalGetTranslationDir() != null && rfBean.internalGetTranslationDir().length() > 0) {
                    dir = rfBean.internalGetTranslationDir();
                }

                // A translation directory equal to this table name is not used as the start point,
                // and / is used instead.
                if (dir != null && dir.equalsIgnoreCase("ascebd.tbl")) {
                    dir = "/";
                }
                type = "translationFile";
                op = "accountftpdata";
            } else if (sel.equalsIgnoreCase("sendbrowse")) {
                type = "sendPath";
                op = "accountftpdata";
            } else if (sel.equalsIgnoreCase("receivebrowse")) {
                type = "receivePath";
                op = "accountftpdata";
            } else if (sel.equalsIgnoreCase("keybrowse")) {
                type = "keyPath";
                op = "accountftpcomm";
            }
        }
        AdminLogger.trace("dir:" + dir);
        AdminLogger.trace("op:" + op);
        AdminLogger.trace("type:" + type);

        if (dir == null || dir.length() <= 0) {
            dir = "/";
        }

        AdminLogger.trace("About to browseSpdDir page:" + page);
        this.doBrowse(dir, type, op);

        AdminLogger.trace("After browsing spddir page: " + page);
    }

    /**
     * Copies the fields of the page named by operation into rfBean. Each setter gets whatever
     * getParameter returns, which is null for a control that was not sent. For the comm step the
     * numeric checks run in order. Each check stores its value first; on failure it records an
     * error, chooses the matching comm page and returns, so the fields after it stay unsaved.
     */
    private void saveJSPData(HttpServletRequest req) {
        String resource = null;
        String confirmRemotePassword = null;
        int num = 0;
        if (rfBean == null) {
            rfBean = new RsdFtpBean();
            rfBean.internalSetSpdDir(this.getSpdDir());
            rfBean.internalSetTranslationDir(this.getTranslationDir());
            rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
            session.setAttribute("rsdfabbean", rfBean);
        }

        if (operation.equals("accountftpcomm")) {

            AdminLogger.trace("Backing out from COM");

            rfBean.setHostnameOrIpAddress(req.getParameter("remoteHost"));
            rfBean.setFtpPort(req.getParameter("port"));
            rfBean.setType(req.getParameter("type"));
            rfBean.setRemoteUserName(req.getParameter("userid"));

            rfBean.internalSetRemotePassword(req.getParameter("remotePassword"));
            confirmRemotePassword = req.getParameter("confirmRemotePassword");

            rfBean.internalSetConfirmRemotePassword(confirmRemotePassword);

            rfBean.internalSetDeleteRemotePassword(req.getParameter("deleteRemotePassword"));
            rfBean.setKnownHosts(req.getParameter("sshKeyPath"));

            rfBean.setTrustHostkey(req.getParameter("trustKey"));

            rfBean.setPreferredAuthentication(req.getParameter("preferredAuthentication"));

            rfBean.setCheckHostIP(req.getParameter("checkHostIP"));

            rfBean.setPubKeyAuthentication(req.getParameter("pubKeyAuthentication"));

            rfBean.setPasswordAuthentication(req.getParameter("passwordAuthentication"));

            rfBean.setSecurityProtocolFile(req.getParameter("securityProtocolFile"));

            // Port retries must be 0 to 99 when given, and a blank value skips the check. Example:
            // 120 gives error 554 and the comm page again.
            rfBean.setPortRetries(req.getParameter("portRetryCount"));
            num = 0;
            if (rfBean.getPortRetries() != null && rfBean.getPortRetries().length() > 0) {
                num = this.getIntValue(rfBean.getPortRetries());
                if (num < 0 || num > 99) {
                    this.setErrorResponse("554", operation);
                    setFtpCommStatus();
                    if (rfBean.internalGetIsRemoteBlock()) {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAcdComm.jsp";
                        } else {
                            page = "ftpAcdComm.jsp";
                        }
                    } else {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAccountComm.jsp";
                        } else {
                            page = "ftpAccountComm.jsp";
                        }
                    }
                    return;
                }
            }


            // The retry wait time must be 0 to 180 when given; for example, 200 is rejected with
            // error 555.
            rfBean.setPortRetryWaitTime(req.getParameter("retryInterval"));
            num = 0;
            if (rfBean.getPortRetryWaitTime() != null && rfBean.getPortRetryWaitTime().length() > 0) {
                num = this.getIntValue(rfBean.getPortRetryWaitTime());
                if (num < 0 || num > 180) {
                    this.setErrorResponse("555", operation);
                    setFtpCommStatus();
                    if (rfBean.internalGetIsRemoteBlock()) {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAcdComm.jsp";
                        } else {
                            page = "ftpAcdComm.jsp";
                        }
                    } else {
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAccountComm.jsp";
                        } else {
                            page = "ftpAccountComm.jsp";
                        }
                    }
                    return;
                }
            }

            // The FTP port is checked only when it is non-blank: it must be 1 to 65535, otherwise
            // error 569.
            num = this.getIntValue(rfBean.getFtpPort());
            if (rfBean.getFtpPort() != null && rfBean.getFtpPort().length() > 0 && (num < 1 || num > 65535)) {
                this.setErrorResponse("569", operation);
                setFtpCommStatus();
                if (rfBean.internalGetIsRemoteBlock()) {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAcdComm.jsp";
                    } else {
                        page = "ftpAcdComm.jsp";
                    }
                } else {
                    if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                        page = "sshftpAccountComm.jsp";
                    } else {
                        page = "ftpAccountComm.jsp";
                    }
                }
                return;
            }

            // Remote entries also carry a resource, taken from the resource field or, when that is
            // blank, from the resourcelist selection, plus a description and the passive setting.
            if (rfBean.internalGetIsRemoteBlock()) {
                resource = req.getParameter("resource");
                if (resource == null || resource.length() <= 0) {
                    resource = req.getParameter("resourcelist");
                }
                rfBean.setResource(resource);
                rfBean.setRemoteDescription(req.getParameter("remoteDescription"));

                rfBean.setPassive(req.getParameter("passive"));
            }

            // For an account, the password and its confirmation are compared only after every
            // field above has been stored.
            if (!rfBean.internalGetIsRemoteBlock()) {
                this.confirmPassword(confirmRemotePassword);
            }
        } else if (operation.equals("accountftpdata")) {
            rfBean.setReceiveDir(req.getParameter("receiveDirectory"));
            rfBean.setSendDir(req.getParameter("sendDirectory"));
            rfBean.setRemoteFileName(req.getParameter("remoteFileName"));
            rfBean.setRemoteFilenameLength(req.getParameter("remoteFileLength"));
            rfBean.setRenameFile(req.getParameter("renameFile"));
            rfBean.setAutoConvert(req.getParameter("dataConversion"));
            rfBean.setDataFormat(req.getParameter("dataFormat"));
            rfBean.setDirForm(req.getParameter("directoryFormat"));
            rfBean.setCompression(req.getParameter("compression"));
            rfBean.setMode(req.getParameter("mode"));

            rfBean.setBatchSeparator(req.getParameter("batchSeparator"));
            rfBean.setMbxSep(req.getParameter("mbxsep"));
            rfBean.setLogBatch(req.getParameter("batchRecord"));

            rfBean.setTranslationFileName(req.getParameter("translationFileName"));
            // Remote data pages add the sunique setting and a batch ID list. The list is stored
            // trimmed before validation, so the bean keeps a rejected value along with error 662.
            if (rfBean.internalGetIsRemoteBlock()) {
                rfBean.setSUnique(req.getParameter("sunique"));

                String batchID = req.getParameter("batchIDList");

                if (batchID != null) {
                    batchID = batchID.trim();
                }

                rfBean.setBatchID(batchID);

                if (batchID != null && batchID.length() > 0) {
                    if (!isValidBatchIDList(batchID)) {
                        this.setErrorResponse("662", operation);
                        if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp")) {
                            page = "sshftpAcdData.jsp";
                        } else {
                            page = "ftpAcdData.jsp";
                        }
                        this.setFtpDataStatus();
                        return;
                    }
                }
            }
        } else if (operation.equals("accountftpoptions")) {
            // The put-options step stores its routing fields through the internal setters.
            rfBean.internalSetMailboxID(req.getParameter("mailboxID"));
            rfBean.internalSetOPBatchID(req.getParameter("batchID"));
            rfBean.internalSetDataType(req.getParameter("dataType"));
            rfBean.internalSetAutomaticRouting(req.getParameter("automaticRouting"));
            rfBean.internalSetPassword(req.getParameter("password"));

            rfBean.internalSetEXTRBH(req.getParameter("extrbh"));

        } else if (operation.equals("accountftpfirewalls")) {
            // nothing is read from the firewalls page here
        } else if (operation.equals("accountftpcommands")) {
            // The put-commands step stores the session and transfer command hooks, and the get
            // command.
            rfBean.setSessionStart(req.getParameter("sessionStart"));
            rfBean.setSessionEnd(req.getParameter("sessionEnd"));
            rfBean.setPreSend(req.getParameter("preSend"));
            rfBean.setPostSend(req.getParameter("postSend"));
            rfBean.setPreReceive(req.getParameter("preReceive"));
            rfBean.setPostReceive(req.getParameter("postReceive"));
            rfBean.setGetCommand(req.getParameter("getCommand"));
        }
    }

    /**
     * Accepts the password when both it and the confirmation are null, or when they are equal; the
     * comparison is case-sensitive. Anything else, such as a password with an empty or missing
     * confirmation, records error 523 and the comm status. It does not set page, so processRequest
     * continues to the pressed button's navigation after the error is recorded.
     */
    private void confirmPassword(String confirmRemotePassword) {
        if (rfBean.internalGetRemotePassword() == null && confirmRemotePassword == null) {
            return;
        }

        if (rfBean.internalGetRemotePassword() != null && rfBean.internalGetRemotePassword().equals(confirmRemotePassword)) {
            return;
        }

        this.setErrorResponse("523", operation);
        this.setFtpCommStatus();
    }
}
