/*
 * Serves the schedule list and schedule pages: doIt clears earlier session beans, puts a fresh
 * AcdBean in "acdbean", turns the pressed button into an action and picks the work for it. Refresh
 * sends a CmurefreshRequest and new only records the schedule name. Delete stores the name in
 * "deleteFileName" and asks for confirmation, Yes sends the delete and reloads the list, and edit,
 * view and copy fetch the schedule XML into the bean. For a fetched schedule, the remote blocks
 * named in the reply are each looked up with their own view request to learn their protocol before
 * the XML is parsed into the bean. The next JSP travels in the inherited page field, while bean,
 * operation and noFileName are instance fields set in doIt and read by the helpers.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AcdBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfAcdState extends CommonState {
    
    /**
     * Passed to doListRequest when the list is reloaded after a delete.
     */
    private String logMsg = "ConfAcdState";
    private AcdBean bean;
    /**
     * Holds the raw "operation" parameter, which is passed to sendServerRequest, checkValidXml and
     * setErrorResponse. It is separate from the button action that the helpers receive as op.
     */
    private String operation;
    /**
     * Set by setXml when no schedule name is found, so callers report "656" instead of "500".
     */
    private boolean noFileName;
    /**
     * Marks remote names that getRemoteBlockNames flagged by finding "EDIINT";
     * getRemoteBlocksProtocol sends no lookup for such names.
     */
    private static final String NOPROTO = "_NOPROTO";

    public ConfAcdState() {
        super();
        // Starting page; the delete action and the no-button case leave page as it was when
        // getRequestedAction runs.
        page = "scheduleList.jsp";
        bean = null;
    }
    
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
        
        try {
            session = req.getSession(true);
            operation = req.getParameter("operation");

            // Beans from an earlier pass are removed, so only the new AcdBean and anything set
            // during this pass remain under these names.
            if (session.getAttribute("acdbean") != null) {
                session.removeAttribute("acdbean");
            }
            if (session.getAttribute("rsdfabbean") != null) {
                session.removeAttribute("rsdfabbean");
            }
            if (session.getAttribute("responsebean") != null) {
                session.removeAttribute("responsebean");
            }
            
            bean = new AcdBean();
            if (bean != null) {
                session.setAttribute("acdbean", bean);
                setStatus("Schedules");
            }
            
            // This is an instance field, so it is cleared on every pass before setXml can set it.
            noFileName = false;
            String sel = getRequestedAction(req);

            AdminLogger.trace(new StringBuffer().append("ConfAcd state before doOps=").append(page).toString());
            AdminLogger.trace(new StringBuffer().append("opertaion=").append(sel).toString());

            // Records the button action; setXml later replaces it with the value sent to the
            // server, such as "delete" for a confirmed Yes.
            bean.setHdrOperation(sel);
            
            // Refresh goes to processRefresh, and new makes no server call, only copying a
            // non-empty scheduleName into the bean. Every other action goes to doOps, including
            // the empty one returned when no button was pressed.
            if (sel.equals("refresh")){
                processRefresh(req,sel);
            }else if (!sel.equals("new")){
                doOps(req,sel);
            }else{
                String scheduleName  = req.getParameter("scheduleName");
                if (scheduleName != null && scheduleName.length() > 0)
                    bean.setHdrFileName(scheduleName);
            }

            AdminLogger.trace(new StringBuffer().append("ConfAcd state after doOps=").append(page).toString());
            
        } catch(Exception ex) {
            // Exceptions are only traced, and the finally block below then decides whether an
            // error response is needed.
            AdminLogger.trace(new StringBuffer().append("Exception occured in confacd: ").append(ex).toString());
        } finally {
            // Only a null or empty page triggers the "500" response; a page already chosen, even
            // before an exception, is returned unchanged.
            if (!(page != null && page.length() > 0)) {
                AdminLogger.trace("Page is null");
                setErrorResponse("500", operation);
            }
        }
        AdminLogger.trace(new StringBuffer().append("ConfAcd Next Page=").append(page).toString());

        return page;
    }
    
    /**
     * Buttons are checked in a fixed order: ok, refresh, No, new, edit, delete, view, copy, Yes.
     * The first non-empty one wins. "delete" leaves page unchanged, because the confirmation step
     * sets it. With no button, the error response is set and an empty action is returned.
     */
    private String getRequestedAction(HttpServletRequest req) {
        
        String sel = null;
        String nnew = req.getParameter("new");
        String edit = req.getParameter("edit");
        String delete = req.getParameter("delete");
        String view = req.getParameter("view");
        String copy = req.getParameter("copy");
        String ok = req.getParameter("ok");
        String yes = req.getParameter("Yes");
        String no = req.getParameter("No");
        String refresh = req.getParameter("refresh");
        
        if (ok != null && ok.length() > 0) {
            page = "scheduleList.jsp";
            setStatus("Schedules");
            return "ok";
        }
        if (refresh != null && refresh.length() > 0) {
            page = "scheduleList.jsp";
            setStatus("Schedules");
            return "refresh";
        }

        if (no != null && no.length() > 0) {
            AdminLogger.trace("Inside NO Button");
            page = "scheduleList.jsp";
            setStatus("Schedules");
            return "No";
        }
        
        if (nnew != null && nnew.length() > 0) {
            page = "acdCommon.jsp";
            setStatus("Schedules-> Schedule");
            return "new";
        }

        if (edit != null && edit.length() > 0) {
            page = "acdCommon.jsp";
            setStatus("Schedules-> Schedule");
            return "edit";
        }

        if (delete != null && delete.length() > 0) {
            return "delete";
        }

        if (view != null && view.length() > 0) {
            page = "acdSummary.jsp";
            setStatus("Schedules-> Schedule");
            return "view";
        }

        if (copy != null && copy.length() > 0) {
            page = "acdCommon.jsp";
            setStatus("Schedules-> Schedule");
            return "copy";
        }
        
        if (yes != null && yes.length() > 0) {
            page = "scheduleList.jsp";
            setStatus("Schedules");
            return "Yes";
        }

        setErrorResponse("500", "ACD");
        return "";
    }
    
    /**
     * ok and No end without a server call, Yes sends the delete, delete asks for confirmation, and
     * the remaining actions reach doGetFile. Refresh and new never arrive here from doIt.
     */
    private void doOps(HttpServletRequest req,String sel) {
        
        AdminLogger.trace(new StringBuffer().append("ConfAcdState: ").append(sel).append(" Operation").toString());
        if (sel != null && sel.length() > 0) {
            if (sel.equals("delete")) {
                showConfirmDeleteFile(req,sel);
            }  else {
                if (sel.equals("ok")) {
                    return;
                } else if (sel.equals("Yes")) {
                    doDeleteFile(req,sel);
                    return;
                } else if (sel.equals("No")) {
                    return;
                }
                doGetFile(req,sel);
            }
        } else {
            // An empty action reaches here after getRequestedAction already called
            // setErrorResponse with "500"; the action bean is removed as well.
            setErrorResponse("500", "ACD");
            session.removeAttribute("acdbean");
        }
    }
    
    private void processRefresh(HttpServletRequest req,String op){
        
        String requestXML = null;
        String responseXML = null;
        CollectionBean clb = new CollectionBean();
        String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
        // The request header carries the action and the admin session ID from the session; no
        // schedule name is set.
        clb.setHdrOperation(op);
        clb.setHdrSessionID(adminSessionID);
        requestXML = clb.beanToXML("CmurefreshRequest");
        
        // The root name is also put in front of the XML, so the request string starts with
        // "CmurefreshRequest".
        if (requestXML != null)
            requestXML = new StringBuffer().append("CmurefreshRequest").append(requestXML).toString();
        
        AdminLogger.trace(new StringBuffer().append("ConfAcdState - CMURefresh: ").append(requestXML).toString());
        if (requestXML != null && requestXML.length() > 0) {
            responseXML = sendServerRequest(requestXML,operation);
            AdminLogger.trace(new StringBuffer().append("Get Response: ").append(responseXML).toString());
            if (!checkValidXml(responseXML,operation))
                return;
            else{
                // Only a reply containing "</Response>" after its first character is read as a
                // status. Its type goes to setErrorResponse, and page stays scheduleList.jsp.
                if (responseXML.indexOf("</Response>") > 0) {
                    ResponseBean newbean = new ResponseBean();
                    newbean.XMLToBean(responseXML);
                    setErrorResponse(newbean.getResponseType(),operation);
                }
            }
            
        } else {
            setErrorResponse("500", operation);
            session.removeAttribute("acdbean");
        }
    }
    
    private void showConfirmDeleteFile(HttpServletRequest req,String op) {
        
        // The name comes from "scheduleName", or from "list" when that is absent or empty. After
        // trimming, a blank name counts as missing and gives "656".
        String scheduleName = req.getParameter("scheduleName");
        if (scheduleName == null || scheduleName.length() <= 0) {
            scheduleName = req.getParameter("list");
        }
        if (scheduleName != null) {
            scheduleName = scheduleName.trim();    /*** Trimming Blanks from Str ***/
        }
        if (scheduleName != null && scheduleName.length() > 0) {
            AdminLogger.trace(new StringBuffer().append("accountName: ").append(scheduleName).toString());
            // The name is kept in the session so that the Yes request answering the confirmation
            // reads it in setXml. "527" and the name are passed to setConfirmationMsg.
            session.setAttribute("deleteFileName", scheduleName);
            setConfirmationMsg("527", scheduleName, operation);
            page = "Confirmation.jsp";
        } else {
            setErrorResponse("656", operation);
            session.removeAttribute("acdbean");
        }
    }
    private void doGetFile(HttpServletRequest req,String op) {
        
        String responseXML = null;
        String requestXML = null;
        
        requestXML = setXml(req,op);
        if (requestXML != null && requestXML.length() > 0) {
            responseXML = sendServerRequest(requestXML,operation);
            if (!checkValidXml(responseXML,operation))
                return;
            else {
                // A reply containing "</Response>" is treated as a status rather than a schedule,
                // so its type is reported and the bean is removed. Any other valid reply is loaded
                // into the bean.
                if (responseXML.indexOf("</Response>") > 0) {
                    ResponseBean newbean = new ResponseBean();
                    newbean.XMLToBean(responseXML);
                    setErrorResponse(newbean.getResponseType(),operation);
                    session.removeAttribute("acdbean");
                } else {
                    AdminLogger.trace("Valid ACD XML");
                    //Internaly set the xml format to acd bean
                    bean.internalSetXMLFormat(responseXML);

                    // Protocols are handed to the bean before XMLToBean runs. The protocol vector
                    // has one entry per remote name, in the same order.
                    Vector remoteNames = getRemoteBlockNames(responseXML);
                    if(remoteNames != null){
                        //find the protocol of the remote blocks
                        Vector protocols = getRemoteBlocksProtocol(remoteNames);
                        bean.internalSetAcdBlockProtocols(protocols);
                    }

                    bean.XMLToBean(responseXML);
                }
            }
        } else {
            // "656" when setXml found no name, otherwise "500", which covers the bean producing no
            // XML.
            if(noFileName)
                setErrorResponse("656",operation);
            else
                setErrorResponse("500",operation);
            session.removeAttribute("acdbean");
        }
    }
    
    private void doDeleteFile(HttpServletRequest req,String op) {
        
        String responseXML = null;
        String requestXML = null;
        
        requestXML = setXml(req,op);
        if (requestXML != null && requestXML.length() > 0) {
            responseXML = sendServerRequest(requestXML,operation);
            if (!checkValidXml(responseXML,operation))
                return;
            else {
                ResponseBean newbean = new ResponseBean();
                newbean.XMLToBean(responseXML);
                // Any type but "000" is reported, leaving page at scheduleList.jsp as
                // getRequestedAction set it for Yes.
                if (!newbean.getResponseType().equals("000")) {
                    setErrorResponse(newbean.getResponseType(),operation);
                } else {
                    // After "000" the "acd" list is requested again, and a parsed list is stored
                    // under "listbean" as a ListBean with op value "confAcd". Page keeps
                    // scheduleList.jsp from getRequestedAction.
                    responseXML = doListRequest("acd", operation,logMsg);
                    Vector listVector = handleResponseXML(responseXML,operation);
                    
                    if (listVector != null) {
                        ListBean listbean = new ListBean();
                        listbean.setVector(listVector);
                        listbean.setOpValue("confAcd");
                        session.setAttribute("listbean", listbean);
                    } else {
                        // When no list can be parsed, the list page is still chosen, without a new
                        // listbean.
                        setStatus("Schedules");
                        page = "scheduleList.jsp";
                    }
                }
            }
        } else {
            if(noFileName)
                    setErrorResponse("656",operation);
                else
                    setErrorResponse("500",operation);
            session.removeAttribute("acdbean");
        }

    }

    /**The method will request the remote definition of each remote name
     * and find its protocol.
     */
    private Vector getRemoteBlocksProtocol(Vector remoteNames){
        // One protocol is added per name, in the same order. "NOPROT" is added when a name is
        // skipped, its request is empty, or no protocol text is found.
        Enumeration enumeration = remoteNames.elements();
        Vector protocols = new Vector();
        String DEFAULT_PROTO = "NOPROT";
        String protocolBegTag = "<Protocol>";
        String protocolEndTag = "</Protocol>";
        while(enumeration.hasMoreElements()){
            String remoteName = (String)enumeration.nextElement();
            String protocol = null;
            String requestXML = null;
            //retrieve the next remote blocks remote definition
            if(remoteName.indexOf(NOPROTO) <= -1){
                requestXML = setRemoteXML(remoteName,"view");
            }else{
                AdminLogger.trace("No Proto for AS2");
            }
            if (requestXML != null && requestXML.length() > 0) {
                // "ACD" is passed as the operation here instead of the operation field.
                String responseXML = sendServerRequest(requestXML,"ACD");
                if (responseXML != null) {
                    String body = responseXML;
                    if (body != null && body.length() > 0) {
                        // The first Protocol element is read by plain string search. For
                        // "<Protocol> FTP </Protocol>", the text after the start tag is trimmed to
                        // "FTP </Protocol>...", which gives "FTP " with its trailing space.
                        int index = body.indexOf(protocolBegTag);
                        if (index >= 0) {
                            body = body.substring((index+protocolBegTag.length())).trim();
                            //find the protocol
                            index = body.indexOf(protocolEndTag);
                            if (index >= 0) {
                                protocol = body.substring(0,index);
                            }
                        }
                    }
                }
            }
            if (protocol != null && protocol.length() > 0) {
               protocols.addElement(protocol);
               AdminLogger.trace(new StringBuffer().append("Protocol: ").append(protocol).toString());
            } else {
               protocols.addElement(DEFAULT_PROTO);
               AdminLogger.trace(new StringBuffer().append("Protocol: ").append(DEFAULT_PROTO).toString());
            }
        }//end while
        return protocols;
    }

    /**The method will search the response xml of the acd bean and
     * return a Vector of remoteNames found.
     */
    private Vector getRemoteBlockNames(String responseXML){
        // Each pass takes the text up to the next "</Remotes>" as one block and reads only the
        // first RemoteName in it. The loop stops at the first block lacking either RemoteName tag.
        Vector remoteNames = null;
        String remoteNameBegTag = "<RemoteName>";
        String remoteNameEndTag = "</RemoteName>";
        String remotesBegTag = "<Remotes>";
        String remotesEndTag = "</Remotes>";
        int index = -1;
        int nameBegIndex = -1;
        int nameEndIndex = -1;
        if(responseXML != null) {
            String remote = responseXML;
            String section = null;
            String remoteName = null;
            remoteNames = new Vector();
            //loop until the remote blocks found in the responseXML
            while(remote != null && remote.length() > 0){
                boolean noProt = false;
                index = remote.indexOf(remotesEndTag);  //find the remote block end
                if(index >= 0){
                    section = remote.substring(0,index).trim();
                    remote = remote.substring(index+remotesEndTag.length());
                    AdminLogger.trace(new StringBuffer().append("Next Remote: ").append(remote).toString());
                }else{ //no more remotes
                    break;
                }
                nameBegIndex = section.indexOf(remoteNameBegTag);
                if(nameBegIndex >= 0){
                    section = section.substring(nameBegIndex + remoteNameBegTag.length()).trim();
                    // "EDIINT" is searched in the rest of the block after the name start tag, so
                    // "<RemoteName>P1</RemoteName><Type>EDIINT</Type>" yields "P1_NOPROTO".
                    if(section.indexOf("EDIINT") >= 0){ //as2 found
                        noProt = true;
                    }
                    nameEndIndex = section.indexOf(remoteNameEndTag);
                    if(nameEndIndex >= 0){
                        remoteName = section.substring(0,nameEndIndex);
                        if(remoteName != null && remoteName.length()>0) {
                          if(noProt){
                            remoteNames.addElement(new StringBuffer().append(remoteName).append("_NOPROTO").toString());
                          }else{
                            remoteNames.addElement(remoteName);
                          }
                          AdminLogger.trace(new StringBuffer().append("BlockName: ").append(remoteName).toString());
                        }
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            } //end while
        }
        AdminLogger.trace("exiting RemoteBlockNames ...");
        // An empty result becomes null, which makes doGetFile skip the protocol lookups.
        if(remoteNames != null && remoteNames.size()<=0){
            remoteNames=null;
        }
        return remoteNames;
    }//end getRemoteBlockNames

    /**The method will set the xml format using the remote blockname to view the remote block
     * or remote blockname to delete the remote block.
     */
    private String setRemoteXML(String fileName,String op){

        // Builds a remote-definition request for one name; in this class it is only called with
        // "view".
        RsdBean rbean = new RsdBean();
        rbean.setHdrFileName(fileName);
        String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
        rbean.setHdrOperation(op);
        rbean.setHdrSessionID(adminSessionID);
        String requestXML = rbean.beanToXML();
        return requestXML;
    }

    private String setXml(HttpServletRequest req,String op) {
        
        String scheduleName = null;
        
        // For Yes, the name comes from "deleteFileName" saved by showConfirmDeleteFile and is
        // removed at once. A repeated Yes therefore finds no name and gets "656".
        if (op.equalsIgnoreCase("Yes")) {
            AdminLogger.trace("Setting value for Yes");
            scheduleName = (String)session.getAttribute("deleteFileName");
            session.removeAttribute("deleteFileName");
        } else {
            scheduleName = req.getParameter("scheduleName");
            if (scheduleName == null || scheduleName.length() <= 0) {
                scheduleName = req.getParameter("list");
            }
        }
        if (scheduleName != null) {
            scheduleName = scheduleName.trim();    /*** Trimming Blanks from Str ***/
        }
        if (scheduleName != null && scheduleName.length() > 0) {
            bean.setHdrFileName(scheduleName);
            String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
            // A confirmed Yes is sent with header operation "delete"; edit, view and copy are sent
            // unchanged.
            if (op.equalsIgnoreCase("Yes")) {
                bean.setHdrOperation("delete");
            } else {
                bean.setHdrOperation(op);
            }
           
            bean.setHdrSessionID(adminSessionID);
            String requestXML = bean.beanToXML();
            
            return requestXML;
        } else {
            // Tells doGetFile and doDeleteFile to report "656" rather than "500".
            noFileName = true;
            return null;
        }
    }
}
