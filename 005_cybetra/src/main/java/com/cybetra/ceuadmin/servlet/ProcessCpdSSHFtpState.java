/*
 * Handles the form posts of the SSH FTP communication-profile screens, choosing the next JSP and
 * keeping the profile being edited in the session as "cpdsshftpbean". doIt asks getButtonValue to
 * find which button parameter arrived, and that branch sets the inherited page field. Browse, edit
 * and select actions copy the typed form values into the session bean first, so they survive the
 * side pages. Save, summary-save and force-save turn the bean into XML, send it to the server and,
 * on success, reload the CPD list into "listbean". Validation failures and errors record a
 * response code through setErrorResponse and send the user back to the form.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CpdSSHFtpBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.File;
import java.io.IOException;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessCpdSSHFtpState extends CommonState {
    /**
     * Prefix for every log entry written by this handler.
     */
    String logMsg = "ProcessCpdSSHFtpState";

    public ProcessCpdSSHFtpState() {
    }

    /**
     * Whatever getButtonValue throws is logged with error 500, and the user is sent to any page it
     * had already chosen. With no page chosen, the result is error 512 and the error page.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
        // A session is created if none exists, because every branch reads or writes session
        // attributes.
        session = req.getSession(true);
        // The previous request's response bean is cleared, so the next page shows only what this
        // request records.
        session.removeAttribute("responsebean");
        try {
            getButtonValue(req);
        } catch (Exception e) {
            AdminLogger.log(logMsg + " - Exception: " + e, 1);
            setErrorResponse("500", "cpdSSHFtp");
            if (page == null) {
                setErrorResponse("512", "cpdSSHFtp");
                return "error_page.jsp";
            }

            return page;
        } catch (Throwable ee) {
            AdminLogger.log(logMsg + " - Throwable: " + ee, 1);
            setErrorResponse("500", "cpdSSHFtp");
            if (page == null) {
                setErrorResponse("512", "cpdSSHFtp");
                return "error_page.jsp";
            }

            return page;
        }

        // No branch chose a page, so the request is answered with code 512 and the generic error
        // page.
        if (page == null) {
            setErrorResponse("512", "cpdSSHFtp");

            return "error_page.jsp";
        }

        return page;
    }

    /**
     * A button counts as pressed only when its parameter is present and non-empty. Browse, cancel
     * and edit buttons are tested first, in the order written, so if a request carries both "dir"
     * and "save", only the directory step runs. The remaining buttons are then tested in a second
     * chain. When nothing matches, code 500 is recorded and page is not assigned here.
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
        String editcipher = req.getParameter("editCipher");
        String editmac = req.getParameter("editMac");
        String saveeditcipher = req.getParameter("saveEditCipher");
        String saveeditmac = req.getParameter("saveEditMac");
        String cancelcipher = req.getParameter("cancelCipher");
        String cancelmac = req.getParameter("cancelMac");
        String edit = req.getParameter("edit");
        String saveEdit = req.getParameter("saveEdit");
        String cancelEdit = req.getParameter("cancelFtpPortRange");
        String Browse = req.getParameter("browseSpd");
        String browseServerPath = req.getParameter("browseServerPath");
        String browseClientPath = req.getParameter("browseClientPath");
        String Dir = req.getParameter("dir");
        String Select = req.getParameter("select");

        // A "dir" value means the user moved to another folder inside the file browser already on
        // screen.
        if ((Dir != null) && (Dir.length() > 0)) {
            doMoreBrowse(Dir, "cpdSSHFtp");

            return;
        } else {
            // Cancelling the cipher or MAC editor returns to the main form and leaves the session
            // bean as it was.
            if ((cancelcipher != null) && (cancelcipher.length() > 0)) {
                page = "CPDSSHFtp.jsp";

                setStatus("Communication-> SSH FTP");

                return;
            } else {
                if ((cancelmac != null) && (cancelmac.length() > 0)) {
                    page = "CPDSSHFtp.jsp";

                    setStatus("Communication-> SSH FTP");

                    return;
                } else {
                    if ((browseServerPath != null) &&
                            (browseServerPath.length() > 0)) {
                        doBrowseServer(req);

                        return;
                    } else {
                        if ((browseClientPath != null) &&
                                (browseClientPath.length() > 0)) {
                            doBrowseClient(req);

                            return;
                        } else {
                            // Before opening the cipher or MAC editor, the typed form values are
                            // stored in the session bean so they are still there when the user
                            // comes back.
                            if ((editcipher != null) &&
                                    (editcipher.length() > 0)) {
                                page = "EditCPDSSHFtpCipher.jsp";

                                saveBean(req);

                                return;
                            } else {
                                if ((editmac != null) &&
                                        (editmac.length() > 0)) {
                                    page = "EditCPDSSHFtpMac.jsp";

                                    saveBean(req);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        setStatus("Communication-> SSH FTP");

        // Select copies the file chosen in the browser into the client or server path field.
        if ((Select != null) && (Select.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            doSelect(req);

            return;
        } else if ((saveeditcipher != null) && (saveeditcipher.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            processSaveEditCipher(req);

            setStatus("Communication-> SSH FTP");

            return;
        } else if ((saveeditmac != null) && (saveeditmac.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            processSaveEditMac(req);

            setStatus("Communication-> SSH FTP");

            return;
        } else if ((saveEdit != null) && (saveEdit.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            doSaveEdit(req);

            return;
        } else if ((Ok != null) && (Ok.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            return;
        } else if ((Back != null) && (Back.length() > 0)) {
            page = "CPDSSHFtp.jsp";

            return;
        } else if ((Save != null) && (Save.length() > 0)) {
            page = "CPDList.jsp";

            setStatus("Communications");

            doSaveOp(req);

            return;
        } else if ((Summary != null) && (Summary.length() > 0)) {
            page = "CPDSSHFtpSummary.jsp";

            doSummaryOp(req);

            return;
        } else if ((Cancel != null) && (Cancel.length() > 0)) {
            page = "CPDList.jsp";

            doCancelOp("confCpd", logMsg);

            setStatus("Communications");

            return;
        } else if ((saveSum != null) && (saveSum.length() > 0)) {
            page = "CPDList.jsp";

            doSummarySaveOp();

            return;
        } else if ((SaveYes != null) && (SaveYes.length() > 0)) {
            page = "CPDList.jsp";

            setStatus("Communications");

            doForceSaveOp();

            return;
        } else if ((SaveNo != null) && (SaveNo.length() > 0)) {
            page = "CPDList.jsp";

            doCancelOp("confCpd", logMsg);

            setStatus("Communications");

            return;
        } else {
            setErrorResponse("500", "cpdSSHFtp");
        }

        return;
    }

    /**
     * The form is saved first so nothing typed is lost. The browse starts in the given client
     * path, or in the CMU home when the field is empty. Any path outside the home yields code 659
     * and no browse. The type "clientPath" is stored with the browse so that doSelect knows which
     * field receives the chosen file.
     */
    private void doBrowseClient(HttpServletRequest req) {
        saveBean(req);

        String dir = null;

        session.removeAttribute("dirbean");

        SysInfoBean cbean = (SysInfoBean) session.getAttribute("sysinfobean");
        String homedir = cbean.getCmuHome();

        if ((req.getParameter("clientPathName") != null) &&
                (req.getParameter("clientPathName").length() > 0)) {
            dir = req.getParameter("clientPathName");
        }

        // An empty field falls back to the home directory, which is never checked against itself.
        if (dir == null) {
            dir = homedir;
        } else if (!isWithinHome(dir, homedir)) {
            setErrorResponse("659", "cpdSSHFtp");

            return;
        }

        doBrowse(dir, "clientPath", "cpdSSHFtp");

        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        setStatus("Communication-> SSH FTP-> Browse Server Path file");
    }

    /**
     * Same as doBrowseClient, but for the server path field and the browse type "serverPath".
     */
    private void doBrowseServer(HttpServletRequest req) {
        saveBean(req);

        String dir = null;

        session.removeAttribute("dirbean");

        SysInfoBean cbean = (SysInfoBean) session.getAttribute("sysinfobean");
        String homedir = cbean.getCmuHome();

        if ((req.getParameter("serverPathName") != null) &&
                (req.getParameter("serverPathName").length() > 0)) {
            dir = req.getParameter("serverPathName");
        }

        if (dir == null) {
            dir = homedir;
        } else if (!isWithinHome(dir, homedir)) {
            setErrorResponse("659", "cpdSSHFtp");

            return;
        }

        doBrowse(dir, "serverPath", "cpdSSHFtp");

        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        setStatus("Communication-> SSH FTP-> Browse Server Path file");
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links before they are
     * compared. An empty home allows every path. A path counts as inside only if it equals the
     * home or starts with the home plus a separator. Example: with home /opt/cmu, /opt/cmu/../etc
     * becomes /opt/etc and is rejected. /opt/cmux is rejected too, because the prefix tested is
     * "/opt/cmu/". Any IOException from canonicalising is treated as outside.
     */
    private boolean isWithinHome(String dir, String homedir) {
        if (homedir.length() == 0) {
            return true;
        }

        try {
            String base = new File(homedir).getCanonicalPath();
            String target = new File(dir).getCanonicalPath();
            // The separator is appended only when missing, which covers a home that is the
            // filesystem root.
            String prefix = base.endsWith(File.separator) ? base
                                                          : (base + File.separator);

            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Precondition: the bean is already in the session, put there when the editor was opened.
     * Every checked "ciphers" value is copied in form order. When none are checked, null is passed
     * instead of an empty Vector.
     */
    private void processSaveEditCipher(HttpServletRequest req) {
        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        String[] sels = req.getParameterValues("ciphers");
        Vector pvals = null;

        if (sels != null) {
            pvals = new Vector();

            for (int i = 0; i < sels.length; i++) {
                pvals.addElement(sels[i]);
            }
        }

        ftpbean.internalSetCipherList(pvals);
    }

    /**
     * Same as processSaveEditCipher, for the checked "macs" values and the bean's MAC list.
     */
    private void processSaveEditMac(HttpServletRequest req) {
        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        String[] sels = req.getParameterValues("macs");
        Vector pvals = null;

        if (sels != null) {
            pvals = new Vector();

            for (int i = 0; i < sels.length; i++) {
                pvals.addElement(sels[i]);
            }
        }

        ftpbean.internalSetMACList(pvals);
    }

    /**
     * The chosen file goes to the client or server path, according to the type the last browse
     * stored in "dirbean". Any other type changes nothing. If either bean is missing from the
     * session, the request has no effect.
     */
    private void doSelect(HttpServletRequest req) {
        String f = selectFile(req);
        DirBean bean = (DirBean) session.getAttribute("dirbean");
        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        if ((bean != null) && (ftpbean != null)) {
            String type = bean.getType();

            if (type.equals("clientPath")) {
                ftpbean.setClientPathName(f);
            } else if (type.equals("serverPath")) {
                ftpbean.setServerPathName(f);
            }

            session.setAttribute("cpdsshftpbean", ftpbean);
        }
    }

    /**
     * Reads up to five from/to port pairs, numbered 1 to 5. Only pairs whose from and to are both
     * non-empty produce an entry of the form "from-to", for example from2=2000 and to2=2010 give
     * "2000-2010". The pair values are reset on each pass, so a lone "from3" is never joined to
     * "to4". A bean is created if the session has none.
     */
    private void doSaveEdit(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - saveEdit ", 1);

        CpdSSHFtpBean bean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");
        String from = null;
        String to = null;

        if (bean == null) {
            bean = new CpdSSHFtpBean();
        }

        Vector v = new Vector();

        for (int i = 1; i <= 5; i++) {
            if ((req.getParameter("from" + i) != null) &&
                    (req.getParameter("from" + i).length() > 0)) {
                from = req.getParameter("from" + i);
            }

            if ((req.getParameter("to" + i) != null) &&
                    (req.getParameter("to" + i).length() > 0)) {
                to = req.getParameter("to" + i);
            }

            if ((from != null) && (to != null)) {
                v.add(from + "-" + to);
            }

            from = null;
            to = null;
        }

        session.setAttribute("cpdsshftpbean", bean);
    }

    /**
     * page was already set to the summary JSP by the caller. If validation fails, validateBean has
     * reset it to the form.
     */
    private void doSummaryOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - Summary ", 1);

        CpdSSHFtpBean bean = setBean(req);
        if (!validateBean(bean)) {
            return;
        }

        if (bean != null) {
            session.setAttribute("cpdsshftpbean", bean);
        }

        CpdSSHFtpBean ftpbean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        setStatus("Communication-> SSH FTP");
    }

    /**
     * The header operation set by setBean (create or update) is sent with the XML. A null XML
     * result is reported as code 500, and nothing is sent.
     */
    private void doSaveOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - Save: " + req.getParameter("fileName"), 1);

        CpdSSHFtpBean bean = setBean(req);
        if(!validateBean(bean)) {
           return;
        }

        String requestXML = bean.beanToXML();

        if (requestXML == null) {
            setErrorResponse("500", "cpdSSHFtp");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /**
     * Sends the bean that was stored when the summary was shown. An existing profile ("edit" or
     * "update") is sent as "update", and anything else, including a null operation, is sent as
     * "create". A missing bean is reported as code 500.
     */
    private void doSummarySaveOp() {
        String requestXML = null;
        CpdSSHFtpBean bean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        if (bean != null) {
            if ((bean.getHdrOperation() != null) &&
                    ((bean.getHdrOperation().equals("edit")) ||
                        (bean.getHdrOperation().equals("update")))) {
                AdminLogger.log(logMsg + " - SummarySave-Update: " +
                    bean.getHdrFileName(), 1);
                bean.setHdrOperation("update");
            } else {
                AdminLogger.log(logMsg + " - SummarySave-Create: " +
                    bean.getHdrFileName(), 1);
                bean.setHdrOperation("create");
            }

            requestXML = bean.beanToXML();
        }

        if (requestXML == null) {
            setErrorResponse("500", "cpdSSHFtp");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /**
     * Resends the session bean with the operation "updateForce", used after the user confirms
     * overwriting.
     */
    private void doForceSaveOp() {
        String requestXML = null;
        CpdSSHFtpBean bean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        if (bean != null) {
            AdminLogger.log(logMsg + " - ForceSave: " + bean.getHdrFileName(),
                1);
            bean.setHdrOperation("updateForce");

            requestXML = bean.beanToXML();
        }

        if (requestXML == null) {
            setErrorResponse("500", "cpdSSHFtp");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /**
     * The "CPDSSHFtp" prefix is prepended to the XML before it is sent. The steps run in order and
     * stop at the first failure: the server reply must be valid XML with code "000". Only then is
     * the edited bean dropped from the session and the CPD list requested again. On any earlier
     * failure the bean stays in the session.
     */
    private void saveFileToServer(String requestXML) {
        requestXML = "CPDSSHFtp" + requestXML;

        String responseXML = sendServerRequest(requestXML, "cpdSSHFtp");

        if (!checkValidXml(responseXML, "cpdSSHFtp")) {
            return;
        }

        if (!checkResponseBean(responseXML, "saveSSHFtpCpdForce", "cpdSSHFtp").equals(
                    "000")) {
            return;
        }

        if (session.getAttribute("cpdsshftpbean") != null) {
            session.removeAttribute("cpdsshftpbean");
        }

        responseXML = doListRequest("cpd", "CPD", logMsg);

        if (!checkValidXml(responseXML, "CPD")) {
            return;
        }

        // An XML response here is taken as an error reply, not list data, so "listbean" is left
        // unchanged.
        if (checkIfResponseXml(responseXML)) {
            return;
        }

        ListBean listBean = new ListBean();
        Vector lv = getListVector(responseXML);

        if (lv != null) {
            listBean.setVector(lv);
        }

        // Marks the list as the CPD configuration list, the same value doCancelOp receives.
        listBean.setOpValue("confCpd");

        if (session.getAttribute("listbean") != null) {
            session.removeAttribute("listbean");
        }

        session.setAttribute("listbean", listBean);
    }

    /**
     * Copies the form into the session bean, or into a new one, and stores it again in the
     * session. A bean that was being edited or updated keeps the "update" operation, and any other
     * bean is marked "create". The file name is replaced only by a non-empty value, so an existing
     * name survives a blank field. The other fields are copied as they are, so an absent parameter
     * sets the field to null.
     */
    public CpdSSHFtpBean setBean(HttpServletRequest req) {
        CpdSSHFtpBean bean = (CpdSSHFtpBean) session.getAttribute(
                "cpdsshftpbean");

        if (bean == null) {
            bean = new CpdSSHFtpBean();
        }

        bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
        if ((bean.getHdrOperation() != null) &&
                ((bean.getHdrOperation().equals("edit")) ||
                    (bean.getHdrOperation().equals("update")))) {
            bean.setHdrOperation("update");
        } else {
            bean.setHdrOperation("create");
        }

        String value = null;

        bean.internalSetEdit(false);

        if ((req.getParameter("fileName") != null) &&
                (req.getParameter("fileName").length() > 0)) {
            bean.setHdrFileName(req.getParameter("fileName"));
        }

        bean.setClientPathName(req.getParameter("clientPathName"));
        bean.setPortListener(req.getParameter("portListener"));
        bean.setServerPathName(req.getParameter("serverPathName"));
        bean.setCompression(req.getParameter("compression"));
        bean.setUseDNS(req.getParameter("useDNS"));
        bean.setScpAllowed(req.getParameter("scpAllowed"));
        bean.setPubKeyAuthentication(req.getParameter("pubKeyAuthentication"));
        bean.setPasswordAuthentication(req.getParameter("passwordAuthentication"));
        session.setAttribute("cpdsshftpbean", bean);

        return bean;
    }
    
    /**
     * The checks run in this order: a non-empty file name, then a valid CPD file name (663), then
     * a port listener (513, with the required flag), then the port range. A missing file name also
     * gives 513 with the required flag. Every failure sets page back to the form, replacing
     * whatever page the caller had chosen.
     */
    public boolean validateBean(CpdSSHFtpBean bean) {
      if ((bean.getHdrFileName() != null) &&
                (bean.getHdrFileName().length() > 0)) {

            if (!isValidCPDFileName(bean.getHdrFileName())) {
                setErrorResponse("663", "cpdSSHFtp");

                setStatus("Communication-> SSH FTP");

                page = "CPDSSHFtp.jsp";

                return false;   
             }       
            if( bean.getPortListener() == null) {
               bean.internalSetReqFlag(true);
               setErrorResponse("513", "cpdSSHFtp");
               setStatus("Communication-> SSH FTP");
               page = "CPDSSHFtp.jsp";
               return false;
            }
            if(!checkRanges(bean))
               return false;
    
        }  else  {
            bean.internalSetReqFlag(true);
            setErrorResponse("513", "cpdSSHFtp");

            setStatus("Communication-> SSH FTP");

            page = "CPDSSHFtp.jsp";

            return false;
    
        }     
       
    
      return true;
          
    }

    /**
     * The port must lie in 0..65535 inclusive. For example, 70000 records code 557 and returns to
     * the form. A null port passes here because validateBean has already rejected it.
     */
    private boolean checkRanges(CpdSSHFtpBean bean) {
        int i;

        if (bean.getPortListener() != null) {
            i = getIntValue(bean.getPortListener());

            if ((i<0) || (i>65535)) {
                  setStatus("Communication-> SSH FTP");
                  setErrorResponse("557");
                  page = "CPDSSHFtp.jsp";
                  
                  return false;
            }
        }

     return true;
 }

    /**
     * Stores the current form values without validating them. It is used before leaving the form
     * for the browse or editor pages.
     */
    public void saveBean(HttpServletRequest req) {
        CpdSSHFtpBean bean = setBean(req);

        if (bean != null) {
            session.setAttribute("cpdsshftpbean", bean);
        }
    }
} // end of class ProcessCpdSSHFtpState
