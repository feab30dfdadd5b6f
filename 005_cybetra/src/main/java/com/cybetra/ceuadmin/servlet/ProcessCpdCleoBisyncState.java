/*
 * Drives the Cleo bisync CPD configuration pages. Each request names one button, and the state
 * picks the next JSP, edits beans kept in the HTTP session, and may send XML to the server. doIt
 * clears the previous response bean and hands the request to getButtonValue, which checks the
 * buttons in a fixed order and calls one handler. The handlers share the session attributes
 * "collectionbean" (the device list plus header fields such as the install dir),
 * "cpdcleobisyncbean" (the device being edited) and "dirbean" (the browse state), along with the
 * inherited page and session fields. Saving turns the collection bean into XML and sends it; on a
 * "000" reply it clears the beans and reloads the CPD list.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdCleoBisyncBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Handles the Cleo bisync CPD configuration pages
 *
 */

public class ProcessCpdCleoBisyncState extends CommonState {

    /**
     * Prefix for this state's log lines; it is also passed to doCancelOp and doListRequest.
     */
    String logMsg = "ProcessCpdCleoBisyncState";

    /**
     * Returns the JSP name to forward to, taken from the page field that the button handlers set.
     */
    public String doIt (HttpServletRequest req, HttpServletResponse resp) {
        
        // session is a shared field that every handler below reads, so it must be set before
        // getButtonValue runs.
        session = req.getSession (true);

        // reset global response bean 
        session.removeAttribute ("responsebean");

        // Any exception or error from the handlers is swallowed. If a handler set page before
        // failing, that page is still returned, and only a null page turns into error 512 and the
        // error page.
        try {
            setCopyFileName(req.getParameter("fileName"));
            getButtonValue (req);

        }  catch (Exception e) {

            if (page == null) {
                setErrorResponse ("512", "cpdCleo");
                return "error_page.jsp";
            }
        }
        catch (Throwable e) {

            if (page == null) {
                setErrorResponse ("512", "cpdCleo");
                return "error_page.jsp";
            }
        }

        // Also covers the case where no button matched: getButtonValue then leaves page as it was,
        // so a null page ends here with error 512.
        if (page == null) {
            setErrorResponse ("512", "cpdCleo");
            return "error_page.jsp";
        }

        return page;
    }

    /**
     *  All the buttons in this state
     * 
     */
    private void getButtonValue (HttpServletRequest req) {

        // Reads every button parameter up front; a button counts as pressed when its parameter is
        // non-empty. The checks below run in a fixed order and the first match wins, so Cancel
        // beats everything and the browse buttons are served before updateFileName is consulted.
        String Save = req.getParameter ("save");
        String Cancel = req.getParameter ("cancel");
        String Summary = req.getParameter ("summary");
        String seqSummary = req.getParameter ("seqSummary");
        String Done = req.getParameter ("done");
        String SaveYes = req.getParameter ("forceSaveYes");
        String SaveNo = req.getParameter ("forceSaveNo");
        String saveSum = req.getParameter ("saveSum");
        String Ok = req.getParameter ("ok");
        String Back = req.getParameter ("back");
        String Browse = req.getParameter ("browse");
        String BrowseDev= req.getParameter ("browseDev");
        String BrowseWork= req.getParameter ("browseWork");
        String BrowseInstall= req.getParameter ("browseInstall");
        String Dir = req.getParameter ("dir");
        String Select = req.getParameter ("select");
        String New = req.getParameter ("new");
        String Edit = req.getParameter ("edit");
        String Delete = req.getParameter ("delete");
        String Resequence = req.getParameter ("resequence");
        String Copy = req.getParameter ("copy");
        String SaveSeq = req.getParameter ("saveSeq");
        String Resources = req.getParameter ("resources");

        // Cancel drops both session beans and returns to the CPD list after doCancelOp.
        if ((Cancel != null && Cancel.length() > 0)) {
            page = "CPDList.jsp";
            doCancelOp ("confCpd", logMsg);
            removeBeans();
            setStatus ("Communications");
            return;
        }

        // Back or Ok picks the return page from the status string. For example, after
        // doBrowseInstall the status is "Communication-> Bisync Cleo-> Browse Cleo Install Path
        // file"; its upper-case form has "BROWSE" at a position above 0, and it ends with the
        // install text, so the sequence page is shown. After a port browse the device page is
        // shown, and a status without "BROWSE" also goes to the sequence page.
        if ((Back != null && Back.length() > 0) || ( Ok != null && Ok.length() > 0)) {
            String value = getStatus().toUpperCase();
            if (value.indexOf("BROWSE") > 0) {
                if (getStatus().endsWith("Browse Cleo Install Path file")) {
                    page = "CPDCleoBisyncSeq.jsp";
                } else {
                    page = "CPDCleoBisync.jsp";
                }
            } else {
                page = "CPDCleoBisyncSeq.jsp";
            }
            setStatus ("Communication-> Bisync Cleo");
            return;
        }

        // A folder picked inside the browse listing is passed to doMoreBrowse with this state's
        // "cpdCleo" key.
        if (Dir != null && Dir.length() > 0) {
            doMoreBrowse (Dir, "cpdCleo");
            return;
        }

        if (Browse != null && Browse.length() > 0) {
            doBrowse (req);
            return;
        }
        if (BrowseWork != null && BrowseWork.length() > 0) {
            doBrowseWork (req);
            return;
        }
        if (BrowseInstall != null && BrowseInstall.length() > 0) {
            doBrowseInstall (req);
            return;
        }
        if (BrowseDev != null && BrowseDev.length() > 0) {
            doBrowseDev (req);
            return;
        }

        // Reached only when no cancel, back or browse button was pressed; the status is reset to
        // the plain Cleo title before any editing step.
        setStatus ("Communication-> Bisync Cleo");

        // When updateFileName reports false, the remaining buttons are skipped and the sequence
        // page is shown again.
        if (! updateFileName()) {
            page = "CPDCleoBisyncSeq.jsp";
            return;
        }

        // Select stores the value picked in a browse window. doSelect may switch page to the
        // sequence page when the pick was for the install dir.
        if (Select != null && Select.length() > 0) {
            page = "CPDCleoBisync.jsp";
            doSelect (req);
            return;
        }
        if (Resequence != null && Resequence.length() > 0) {
            page = "CPDCleoBisyncSeq.jsp";
            doSeqDevOp (req);
            return;
        }
        if (Delete != null && Delete.length() > 0) {
            page = "CPDCleoBisyncSeq.jsp";
            doDelDevOp (req);
            return;
        }

        // SaveSeq saves the whole device list from the sequence page and then returns to the CPD
        // list.
        if (SaveSeq != null && SaveSeq.length() > 0) {
            page = "CPDList.jsp";
            doSeqSaveOp (req);
            setStatus ("Communications");
            return;
        }

        if (New != null && New.length() > 0) {
            page = "CPDCleoBisync.jsp";
            doNewOp (req);
            return;
        }
        if (Edit != null && Edit.length() > 0) {
            page = "CPDCleoBisync.jsp";
            doEditDevOp (req);
            return;
        }
        if (Copy != null && Copy.length() > 0) {
            page = "CPDCleoBisync.jsp";
            doCopyDevOp (req);
            return;
        }

        if (saveSum != null && saveSum.length() > 0) {
            page = "CPDList.jsp";
            doSummarySaveOp ();
            setStatus ("Communications");
            return;
        }

        // forceSaveYes resends the list with the "updateForce" header operation; forceSaveNo
        // discards the beans the same way Cancel does.
        if (SaveYes != null && SaveYes.length() > 0) {
            page = "CPDList.jsp";
            doForceSaveOp ();
            setStatus ("Communications");
            return;
        }

        if (SaveNo != null && SaveNo.length() > 0) {
            page = "CPDList.jsp";
            doCancelOp ("confCpd", logMsg);
            removeBeans();
            setStatus ("Communications");
            return;
        }

        if (Save != null && Save.length() > 0) {
            page = "CPDList.jsp";
            doSaveOp (req);
            setStatus ("Communications");
            return;
        }

        // Resources and Done both merge the device form into the list through doNextOp and show
        // the sequence page.
        if (Resources != null && Resources.length() > 0) {
            page = "CPDCleoBisyncSeq.jsp";
            doNextOp (req);
            return;
        }

        if (Done != null && Done.length() > 0) {
            page = "CPDCleoBisyncSeq.jsp";
            doNextOp (req);
            return;
        }

        if (Summary != null && Summary.length() > 0) {
            page = "CPDCleoBisyncSummary.jsp";
            doSummaryOp (req);
            return;
        }

        // seqSummary only records the install dir before showing the summary page. setCleoInstall
        // switches page back to the sequence page when the dir is empty.
        if (seqSummary != null && seqSummary.length() > 0) {
            page = "CPDCleoBisyncSummary.jsp";
            setCleoInstall(req);
            return;
        }

        // if nothing found; We have problem.
        setErrorResponse ("500", "cpdCleo");
        return ;
    }

    /**
     *  CPDCleoBisync Browser for portName
     * 
     */
    private void doBrowse(HttpServletRequest req) {
        // The current form input is stored through saveBean before the browse, so doSelect can
        // find the device bean on return. Any old dirbean is dropped so a new listing starts.
        AdminLogger.log("ProcessCpdCleoState - doBrowse ", 1);
        setStatus ("Communication-> Bisync Cleo-> Browse Port Path file");

        saveBean(req);
        String dir = null;
        session.removeAttribute ("dirbean");

        if (req.getParameter ("portName") != null && req.getParameter ("portName").length() > 0) {
            dir = req.getParameter ("portName");
        }

        // Without a port name the listing starts at "/dev". The type "portName" is what doSelect
        // later checks to decide which field gets the picked value.
        if (dir == null) {
            dir = "/dev";
        }

        // type is portName
        doBrowse (dir, "portName", "cpdCleo");
    }

    /**
     *  CPDCleoBisync Browser for cleo work path file dir
     * 
     */
    private void doBrowseWork(HttpServletRequest req) {
        AdminLogger.log("ProcessCpdCleoState - doBrowseWork ", 1);
        setStatus ("Communication-> Bisync Cleo-> Browse Cleo Work Path file");

        saveBean(req);
        String dir = null;
        session.removeAttribute ("dirbean");

        // Work dir browsing starts at "/" when the field is empty, and doSelect passes the pick to
        // setCleoWorkDir.
        if (req.getParameter ("cleoWorkDir") != null && req.getParameter ("cleoWorkDir").length() > 0) {
            dir = req.getParameter ("cleoWorkDir");
        }

        if (dir == null) {
            dir = "/";
        }

        doBrowse (dir, "cleoWorkDir", "cpdCleo");
    }

    /**
     *  CPDCleoBisync Browser for cleo install path file dir
     * 
     */
    private void doBrowseInstall(HttpServletRequest req) {
        // Unlike the other browse handlers, this one does not call saveBean. The picked path is
        // later written to the collection bean by doSelect, which then shows the sequence page.
        AdminLogger.log("ProcessCpdCleoState - doBrowseInstall ", 1);
        setStatus ("Communication-> Bisync Cleo-> Browse Cleo Install Path file");

        String dir = null;
        session.removeAttribute ("dirbean");

        if (req.getParameter ("cleoInstallDir") != null && req.getParameter ("cleoInstallDir").length() > 0) {
            dir = req.getParameter ("cleoInstallDir");
        }

        if (dir == null) {
            dir = "/";
        }

        doBrowse (dir, "cleoInstallDir", "cpdCleo");
    }

    /**
     *  CPDCleoBisync Browser for device path file dir
     * 
     */
    private void doBrowseDev(HttpServletRequest req) {
        AdminLogger.log("ProcessCpdCleoState - doBrowseDev ", 1);
        setStatus ("Communication-> Bisync Cleo-> Browse Device Path file");

        saveBean(req);
        String dir = null;
        session.removeAttribute ("dirbean");

        // Device browsing starts at "/dev" when the field is empty; its type "device" makes
        // doSelect call setDevice.
        if (req.getParameter ("device") != null && req.getParameter ("device").length() > 0) {
            dir = req.getParameter ("device");
        }

        if (dir == null) {
            dir = "/dev";
        }

        // type is device
        doBrowse (dir, "device", "cpdCleo");
   }

    /**
     *  CPDCleoBisync clear cpdcleo bean from session for a new device
     * 
     */
    private void doNewOp (HttpServletRequest req) {

        // Dropping the stored device bean means setBean builds the new entry with no "edit" op.
        // updateCollectionBean will therefore append it after a duplicate check instead of
        // replacing an entry.
        if (session.getAttribute ("cpdcleobisyncbean") != null) {
            session.removeAttribute ("cpdcleobisyncbean");
        }

        //force installdir is entered here first
        if (! setCleoInstall(req)) {
            return;
        }
    }

   /**
    *  CPDCleoBisync set user select/browse info into bean
    * 
    */
    private void doSelect(HttpServletRequest req) {
        // The value from selectFile is stored according to the dirbean type: port name, device or
        // work dir on the device bean, or the install dir on the collection bean.
        String f = selectFile(req);

        DirBean bean = (DirBean)session.getAttribute ("dirbean");
        CpdCleoBisyncBean cleoBean = (CpdCleoBisyncBean)session.getAttribute ("cpdcleobisyncbean");
        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");

        // Device-page picks need both the stored device bean and the dirbean. A type of
        // "cleoInstallDir" matches none of the three branches here and is handled below.
        if (cleoBean != null && bean != null) {
            page = "CPDCleoBisync.jsp";
            String type = bean.getType();

            if (type.equals ("portName")) {
                cleoBean.internalSetPortName (f);
            } else if (type.equals ("device")) {
                cleoBean.setDevice (f);
            } else if (type.equals ("cleoWorkDir")) {
                cleoBean.setCleoWorkDir (f);
            }
            session.setAttribute ("cpdcleobisyncbean", cleoBean);
        }

        if (bean != null && bean.getType().equals ("cleoInstallDir")) {
            cbean.setCleoInstallDir (f);
            page = "CPDCleoBisyncSeq.jsp";
        }

        // The collection bean is stored back in every case, also when the pick was for a device
        // field.
        session.setAttribute ("collectionbean", cbean);
    }

   /**
    *  CPDCleoBisync Edit op
    * 
    */
    private void doEditDevOp (HttpServletRequest req) {
        AdminLogger.log(logMsg + " - EditDevice ", 1);

        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");

        if (cbean == null) {
            return;
        }

        if (! setCleoInstall(req)) {
            return;
        }

        // Checkboxes are named "cpdCheck_" plus the row position in the collection, starting at 0,
        // so row i matches the i-th element of the enumeration. If several boxes are checked, the
        // last one wins; if none is checked, error 506 is set.
        int i = 0;
        String parm = "cpdCheck_";
        String value;
        Enumeration enumeration = cbean.elementContents();
        CpdCleoBisyncBean item, bean = null;

        for (i = 0; enumeration.hasMoreElements(); i++) {
            item = (CpdCleoBisyncBean)enumeration.nextElement ();
            value = req.getParameter (parm + i);
            if (value != null && value.length() > 0) {
                bean = item; // only 1 choice should have been put on
            }
        }

        if (bean == null) {
            setErrorResponse ("506", "cpdCleo");
        } else {
            // Marking the chosen entry with op "edit" makes setBean keep its device, and makes
            // updateCollectionBean replace it in place on the next merge.
            bean.internalSetOp ("edit");
            session.setAttribute ("cpdcleobisyncbean", bean);
        }
    }

   /**
    *  CPDCleoBisync Copy op
    * 
    */
    private void doCopyDevOp (HttpServletRequest req) {
        AdminLogger.log(logMsg + " - CopyDevice ", 1);

        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");

        if (cbean == null) {
            return;
        }

        if (! setCleoInstall(req)) {
            return;
        }

        int i = 0;
        String parm = "cpdCheck_";
        String value;
        Enumeration enumeration = cbean.elementContents();
        CpdCleoBisyncBean item, bean = null;

        // Row choice works as in doEditDevOp: the last checked "cpdCheck_" row wins, and none
        // checked gives 506.
        for (i = 0; enumeration.hasMoreElements(); i++) {
            item = (CpdCleoBisyncBean)enumeration.nextElement ();
            value = req.getParameter (parm + i);
            if (value != null && value.length() > 0) {
                bean = item; // only 1 choice should have been put on
            }
        }

        if (bean == null) {
            setErrorResponse ("506", "cpdCleo");
        } else {
            // setBean does not carry over the "copy" op. The edited copy is therefore appended as
            // a new entry, and its device must not already be in the list or isDuplicate rejects
            // it.
            bean.internalSetOp ("copy");
            session.setAttribute ("cpdcleobisyncbean", bean);
        }
    }

   /**
    *  CPDCleoBisync Delete op
    * 
    */
    private void doDelDevOp (HttpServletRequest req) {
        AdminLogger.log(logMsg + " - delDevice ", 1);

        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");

        if (cbean == null) {
            return;
        }

        if (! setCleoInstall(req)) {
            return;
        }

        // Unchecked rows are copied to beanlist in order and become the new children. Example:
        // three rows with only cpdCheck_1 set give beanlist [row0, row2] and n = 2. If n equals
        // size, nothing was checked; error 506 is set and the list stays as it is.
        int i, j, n, size = cbean.getElement().getSize();
        String parm = "cpdCheck_";
        String value;
        Vector v = new Vector();
        Enumeration enumeration = cbean.elementContents();
        CpdCleoBisyncBean item;
        CpdCleoBisyncBean beanlist[] = new CpdCleoBisyncBean[size];

        for (i = n = 0; enumeration.hasMoreElements(); i++) {
            item = (CpdCleoBisyncBean)enumeration.nextElement ();
            value = req.getParameter (parm +  i);
            if (value == null || value.length() <= 0) {
                beanlist[n++] = item;
            }
        }

        if (size == n ) {
            setErrorResponse ("506", "cpdCleo");
            return;
        }

        size = n;

        for (j = 0; j < size; j++) {
            v.add (j, beanlist[j]);
        }

        // set the elements with non-selected
        cbean.getElement().setChildren (v);
        session.setAttribute ("collectionbean", cbean);
    }

   /**
    *  CPDCleoBisync doSeqDevOp op
    * 
    */
    private void doSeqDevOp (HttpServletRequest req) {
        AdminLogger.log(logMsg + " - seqDevice ", 1);

        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");

        if (cbean == null) {
            return;
        }

        if (! setCleoInstall(req)) {
            return;
        }

        int i, j, n;
        int size = cbean.getElement().getSize();

        // Each row posts its new position as the value of "cpdSeqNum_" plus its row index, and the
        // number is the text after the last underscore of that value. Example: a value ending in
        // "_2" gives n = 2, so the row lands in beanlist[1] and becomes second in the list.
        String parm = "cpdSeqNum_";
        String value, num;
        Vector v = new Vector(size);
        Enumeration enumeration = cbean.elementContents();
        CpdCleoBisyncBean item;
        CpdCleoBisyncBean beanlist[] = new CpdCleoBisyncBean[size];

        // 1st: check if the sequence numbers are invalid
        if (validate(parm, size, req)) {
            // A true result from validate means the numbers were rejected. Error 505 is set before
            // any row moves, so the order stays as it was.
            setErrorResponse("505", "cpdCleo");
            return;
        }

        for (i = 0; enumeration.hasMoreElements(); i++) {
            item = (CpdCleoBisyncBean)enumeration.nextElement ();
            value = req.getParameter (parm + i);
            if (value != null && value.length() > 0) {
                num = value.substring (value.lastIndexOf ('_')+1, value.length());
                n = getIntValue(num);
                // A number rejected by CommonUtils.ifNumOutBound for this size also gives 505.
                // beanlist is copied into the children only after the loop, so this early return
                // leaves the list unchanged.
                if (CommonUtils.ifNumOutBound (size, n)) {
                    setErrorResponse("505", "cpdCleo");
                    return;
                }
                beanlist[n-1] = item;
            }
        }

        // The new order replaces the children only after every posted row has been placed.
        for (j = 0; j < size; j++) { v.add (j, beanlist[j]); }
        cbean.getElement().setChildren (v);
        session.setAttribute ("collectionbean", cbean);
    }

   /**
    *  CPDCleoBisync Summary op
    * 
    */
    private void doSummaryOp (HttpServletRequest req) {
        // setBean removes the stored device bean. On a successful merge it is stored again here so
        // the summary page can show it, while a failed validation stores it again inside
        // validateBean.
        AdminLogger.log(logMsg + " - doSummaryOp ", 1);

        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");
        if (cbean == null) {
            cbean = new CollectionBean ();
        }
        CpdCleoBisyncBean bean = setBean(req);

        if (! validateBean(bean)){
            return;
        }

        // The collection and the device bean are stored again for the summary page only if the
        // merge was accepted, and a duplicate device gives null here.
        if (bean != null && bean.getDevice() != null) {
            cbean = updateCollectionBean (cbean, bean);
            if (cbean != null) {
                session.setAttribute ("collectionbean", cbean);
                session.setAttribute ("cpdcleobisyncbean", bean);
            }
        }
    }

   /**
    *  CPDCleoBisync Next op --- create collection bean
    * 
    */
    private void doNextOp (HttpServletRequest req) {

        // Performs the same merge as doSummaryOp but does not store the device bean again. After
        // this step the session holds no device bean unless validation failed.
        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");
        CpdCleoBisyncBean cpdbean;

        if (cbean == null) {
            cbean = new CollectionBean ();
        }

        cpdbean = setBean (req);

        if (! validateBean(cpdbean)){
            return;
        }

        if (cpdbean != null && cpdbean.getDevice() != null) {
            cbean =  updateCollectionBean (cbean, cpdbean);
            if (cbean != null) {
                session.setAttribute ("collectionbean", cbean);
            }
        }
    }

   /**
    *  CPDCleoBisync Save op
    * 
    */
    private void doSaveOp (HttpServletRequest req) {
        // Saves straight from the device page: setXml merges the form into the list and builds the
        // XML. setXml gives null when validation fails or the device is a duplicate, and then
        // nothing is sent.
        AdminLogger.log(logMsg + " - saveOp ", 1);

        if (! setCleoInstall(req)) {
            return;
        }

        String requestXML = setXml(req);

        if (requestXML != null) {
            saveFileToServer (requestXML);
        }
    }

   /**
    *  CPDCleoBisync Seq Save op
    * 
    */
    private void doSeqSaveOp (HttpServletRequest req) {
        if (! setCleoInstall(req)) {
            return;
        }

        // setCleoInstall has just checked that this parameter is non-empty. It is copied onto the
        // collection bean before doSummarySaveOp turns the list into XML.
        String cleoDir = req.getParameter ("cleoInstallDir");
        CollectionBean bean = (CollectionBean)session.getAttribute ("collectionbean");
        bean.setCleoInstallDir (cleoDir);

        doSummarySaveOp ();
    }

   /**
    *  CPDCleoBisync Summary Save op
    * 
    */
    private void doSummarySaveOp () {
        AdminLogger.log(logMsg + " - summarySaveOp ", 1);

        CollectionBean bean;
        String requestXML = null;
        bean = (CollectionBean)session.getAttribute ("collectionbean");

        // An empty list is not sent. isEmptyBean sets error 643, the status returns to the Cleo
        // page, and page keeps the value chosen by the caller.
        if (bean != null && isEmptyBean(bean)) {
            setStatus ("Communication-> Bisync Cleo");
            return;
        }

        if (bean != null) {
            // When the header op is already "edit" or "update" it becomes "update"; anything else,
            // null included, becomes "create".
            if (bean.getHdrOperation() != null && 
                (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update"))) {
                bean.setHdrOperation ("update");
            } else {
                bean.setHdrOperation ("create");
            }
            
            bean.setHdrSessionID ( (String ) session.getAttribute ("ADMINSESSIONID"));
            requestXML = bean.beanToXML ("CPDCleoBisync");
        }

        // A missing collection bean or a null result from beanToXML gives error 500.
        if (requestXML == null) {
            setErrorResponse ("500", "cpdCleo");
        } else {
            saveFileToServer (requestXML);
        }
    }

   /**
    *  CPDCleoBisync Force Save op
    * 
    */
    private void doForceSaveOp () {
        AdminLogger.log(logMsg + " - forceSaveOp ", 1);

        CollectionBean bean;
        String requestXML = null;
        bean = (CollectionBean)session.getAttribute ("collectionbean");

        if (bean != null) {
            // Force save only sets the header op to "updateForce" and leaves the other header
            // fields as they are.
            bean.setHdrOperation ("updateForce");
            requestXML = bean.beanToXML ("CPDCleoBisync");
        }
        if (requestXML == null) {
            setErrorResponse ("500", "cpdCleo");
        } else {
            saveFileToServer (requestXML);
        }
    }

   /**
    *  CPDCleoBisync check if there is duplicate
    *
    */
    private boolean isDuplicate (CollectionBean cbean, CpdCleoBisyncBean cpdbean) {
        // Matches on the exact device string; the first match sets error 508.
        Enumeration enumeration = cbean.elementContents();
        CpdCleoBisyncBean tmpBean;
        String device = cpdbean.getDevice();

        while (enumeration.hasMoreElements()) {
           tmpBean = (CpdCleoBisyncBean)enumeration.nextElement ();
           if (tmpBean.getDevice().equals (device)) {
               setErrorResponse ("508", "cpdCleo");
               return true;
           }
        }
        return false;
    }

   /**
    * update collectionbean
    * @param cbean collectionbean
    * @param cpdbean bean
    * @return collectionbean
    */
    private CollectionBean updateCollectionBean (CollectionBean cbean, CpdCleoBisyncBean cpdbean) {

        AdminLogger.log(logMsg + " - updateCollectionBean ", 1);

        // With op "edit", the entry with the same device is replaced in place and the rest keep
        // their order; for example [A, B, C] with an edited B gives [A, B', C]. If no entry has
        // that device, the list is rebuilt unchanged. Any other op goes through the duplicate
        // check and is appended at the end, and a duplicate returns null so the caller keeps the
        // old session list.
        if (cpdbean.internalGetOp() != null && cpdbean.internalGetOp().equals ("edit")) {
            Vector v = new Vector();
            Enumeration enumeration = cbean.elementContents();
            CpdCleoBisyncBean tmpBean;
            String device = cpdbean.getDevice();
            while (enumeration.hasMoreElements()) {
               tmpBean = (CpdCleoBisyncBean)enumeration.nextElement ();
               if (tmpBean.getDevice().equals (device)) {
                   v.add (cpdbean);
               } else {
                   v.add (tmpBean);
               }
            }
            cbean.getElement().setChildren (v);
        } else {

            if (isDuplicate(cbean, cpdbean)) {
                return null;
            }
            cbean.getElement().addChild (cpdbean);
        }

        return cbean;
    }

   /**
    * save to server
    * @param requestXML 
    */
    private void saveFileToServer (String requestXML) {

        AdminLogger.log(logMsg + " - saveFileToServer ", 1);

        String responseXML;
        String type = "CPDCleoBisync";

        // The request sent is the type name followed directly by the XML.
        requestXML = type + requestXML;
        responseXML = sendServerRequest (requestXML, "cpdCleo");

        // The save reply must pass three checks in turn: valid XML, a true checkIfResponseXml, and
        // a result code of "000" from checkResponseBean. A failure at any step returns with the
        // session beans kept.
        if (! checkValidXml (responseXML, "cpdCleo")) {
            return;
        }

        if (!checkIfResponseXml(responseXML)) {
            return;
        }

        if (! checkResponseBean(responseXML, "saveCleoCpdForce", "cpdCleo").equals ("000")) {
            return;
        }

        // The beans are cleared only after a successful save. The CPD list is then fetched for the
        // CPDList.jsp page chosen by the caller.
        removeBeans();

        // get latest list of CPD/IO board
        responseXML = doListRequest ("cpd", "CPD", logMsg);

        // For the list reply, checkIfResponseXml is used the other way round: a true result stops
        // here, and only a reply for which it is false is parsed into the list.
        if (!checkValidXml(responseXML, "CPD")) {
            return;

        } else if (checkIfResponseXml(responseXML)) {
            return;
        }

        ListBean listBean = new ListBean ();
        Vector lv = getListVector (responseXML);

        // if nothing is found...we still proceed since it's empty in CPD/IO board seletion window..
        if (lv != null) {
            listBean.setVector (lv);
        }

        // The list bean is stored with op "confCpd" even when lv is null, and it replaces any
        // earlier listbean.
        listBean.setOpValue ("confCpd");

        if (session.getAttribute ("listbean") != null) {
            session.removeAttribute ("listbean");
        }
        session.setAttribute ("listbean", listBean);
    }

   /**
    *  CPDCleoBisync set user bean value into xml
    *  @param request
    */
   public String setXml(HttpServletRequest request) {
	   // Returns null when setCollectionBean rejects the input, which makes doSaveOp skip the
	   // send.
	   AdminLogger.log(logMsg + " - setXml ", 1);
	   CollectionBean bean = setCollectionBean (request);
	   String requestXML = null;
	   
	   if (bean != null) {
           requestXML = bean.beanToXML ("CPDCleoBisync");
       }
	   
	   return requestXML;
   }

   /**
    *  CPDCleoBisync add user input for indiviual comm type bean to collection bean
    *  @param request
    */

   public CollectionBean setCollectionBean(HttpServletRequest request) {

     // The header op and session ID are set before the form is read, so a collection bean taken
     // from the session is changed even when validation then fails.
     CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");
     if (cbean == null) {
         cbean = new CollectionBean ();
     }

     if (cbean.getHdrOperation() != null && 
         (cbean.getHdrOperation().equals("edit") || cbean.getHdrOperation().equals("update"))) {
         cbean.setHdrOperation ("update");
     } else {
         cbean.setHdrOperation ("create");
     }

     cbean.setHdrSessionID ( (String ) session.getAttribute ("ADMINSESSIONID"));

     CpdCleoBisyncBean bean = setBean (request);

     if (! validateBean(bean)){
         return null;
     }

     // The result is the merged collection, or null after a duplicate; it is not stored in the
     // session here.
     if (bean != null) {
         cbean =  updateCollectionBean (cbean, bean);
     } else {
         setErrorResponse ("500", "cpdCleo");
         return null;
     }

     return cbean;
   }

   /**
    *  CPDCleoBisync build bean from user request values
    *  @param request
    */

   public CpdCleoBisyncBean setBean(HttpServletRequest request) {

     AdminLogger.log(logMsg + " - setBean ", 1);

     // A stored device bean passes on its device and op only when the op is "edit", so an edited
     // entry keeps its key even if no device field is posted. The stored bean is always removed
     // here, and callers that need it again store it themselves.
     CpdCleoBisyncBean tmpbean = (CpdCleoBisyncBean)session.getAttribute ("cpdcleobisyncbean");
     CpdCleoBisyncBean bean = new CpdCleoBisyncBean();

     if (tmpbean != null) {
         if (tmpbean.internalGetOp() != null && tmpbean.internalGetOp().equals ("edit")) {
             bean.setDevice (tmpbean.getDevice());
             bean.internalSetOp (tmpbean.internalGetOp());
         }
         session.removeAttribute ("cpdcleobisyncbean");
     }

	 // Each field is set only when its parameter is non-empty, so an empty field keeps whatever
	 // the new bean holds by default.
	 if (request.getParameter ("device") != null && request.getParameter ("device").length() > 0) {
        bean.setDevice (request.getParameter ("device"));
     }

	 String portName = request.getParameter ("portName");

     // The port settings are passed as one group, and only when a port name is posted. Parity
     // comes before stopBits in this call.
     if (portName != null && portName.length() > 0) {

         String baud = request.getParameter ("baud");
         String bits = request.getParameter ("bits");
         String stopBits = request.getParameter ("stopBits");
         String parity = request.getParameter ("parity");
         
         bean.internalSetConfig801C (portName, baud, bits, parity, stopBits);
     }

	 if (request.getParameter ("cleoWorkDir") != null && request.getParameter ("cleoWorkDir").length() > 0) {
        bean.setCleoWorkDir (request.getParameter ("cleoWorkDir"));
     }

     if (request.getParameter ("line") != null && request.getParameter ("line").length() > 0) {
        bean.setLine (request.getParameter ("line"));
     }

	 if (request.getParameter ("cleoCommand") != null && request.getParameter ("cleoCommand").length() > 0) {
        bean.setCleoCommand (request.getParameter ("cleoCommand"));
     }

	 return bean;
   }

   /**
    *  Set the cleo install dir from the request into the CollectionBean
    *  @param request HttpServletRequest
    */
    public boolean setCleoInstall(HttpServletRequest request) {
        
        // Copies the parameter as posted, null included, onto the collection bean. An empty or
        // missing value is stored as null, sets error 513 and sends the user back to the sequence
        // page; callers stop on false.
        CollectionBean cbean = (CollectionBean)session.getAttribute ("collectionbean");
        cbean.setCleoInstallDir (request.getParameter ("cleoInstallDir"));

        if (cbean.getCleoInstallDir () == null || cbean.getCleoInstallDir().length() <= 0) {
            cbean.setCleoInstallDir (null);
            setErrorResponse ("513");
            setStatus ("Communication-> Bisync Cleo");
            page = "CPDCleoBisyncSeq.jsp";
            return false;
        }

        return true;
    }
   
   /**
    * remove collction/comm bean from session
    *
    */
    public void removeBeans() {
        // Clears the list bean, the device bean and the response bean; dirbean and listbean stay
        // in the session.
        if (session.getAttribute ("collectionbean") != null) {
            session.removeAttribute ("collectionbean");
        }

        if (session.getAttribute ("cpdcleobisyncbean") != null) {
            session.removeAttribute ("cpdcleobisyncbean");
        }

        session.removeAttribute ("responsebean");
    }

    /*
     * set bean into session
     */
    public void saveBean (HttpServletRequest request) {

        // Keeps the current form input in the session before a browse. setBean has just removed
        // the stored bean, so this puts the fresh copy back, with an "edit" op carried over.
        CpdCleoBisyncBean bean = setBean (request);

        if (bean != null ) {
            session.setAttribute ("cpdcleobisyncbean", bean);
        }
    }

    /*
     * validate bean
     */
    public boolean validateBean (CpdCleoBisyncBean bean) {

        // A device and a work dir are both required. When either is null, internalSetReqFlag is
        // set, error 513 is set, and the bean is stored so the device page shows it again.
        if (bean == null) {
            return false;
        }

        if (bean.getDevice() == null || bean.getCleoWorkDir() == null) {
            bean.internalSetReqFlag(true);
            setErrorResponse ("513");
            setStatus ("Communication-> Bisync Cleo");
            page = "CPDCleoBisync.jsp";
            session.setAttribute ("cpdcleobisyncbean", bean);
            return false;
        }

        return true;
    }

    /*
     * check if colletion bean is empty
     */
    public boolean isEmptyBean(CollectionBean bean) {
 
        // A list with no elements sets error 643 and returns true, and doSummarySaveOp then sends
        // nothing.
        Enumeration enumeration = bean.elementContents();
 
        if (enumeration.hasMoreElements () == false) {
            setErrorResponse ("643", "cpdCleo");
            return true;
        }

        return false;
    }
}
