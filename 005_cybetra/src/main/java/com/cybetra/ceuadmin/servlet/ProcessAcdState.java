/*
 * Runs a servlet-side wizard that edits an ACD schedule and its ordered list of remote blocks,
 * including AS2 contract blocks, across a series of JSP pages. doIt fetches or creates the AcdBean
 * in the HTTP session and calls processRequest, which checks which submit-button parameter is
 * non-empty and picks the next JSP into the inherited page field along with a status breadcrumb.
 * Before most navigation, saveJSPData copies and validates the posted page's fields into session
 * beans, so a validation failure keeps the user on the same page. Remote definitions are fetched
 * from the server as XML and appended as children of the ACD bean. doSaveOp serialises the
 * schedule and its children into one ACD byte stream and sends it to the server.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AS2ContractBean;
import com.cybetra.ceuadmin.beans.AS2ContractList;
import com.cybetra.ceuadmin.beans.AS2PortList;
import com.cybetra.ceuadmin.beans.AcdBean;
import com.cybetra.ceuadmin.beans.ContractName;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdAsyncBean;
import com.cybetra.ceuadmin.beans.RsdBean;
import com.cybetra.ceuadmin.beans.RsdBisyncBean;
import com.cybetra.ceuadmin.beans.RsdBpBean;
import com.cybetra.ceuadmin.beans.RsdFtpBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler for the schedule pages; session, page, setStatus, setErrorResponse and the
 * server request and list helpers it calls come from CommonState. State passes between requests
 * only through session attributes: "acdbean" holds the schedule, "rsdfabbean" the remote block
 * being edited, "as2contractbean" the AS2 contract view of that block, and list beans for the
 * JSPs. The instance fields are refreshed at the start of each doIt call.
 */
public class ProcessAcdState extends CommonState
{
   /**
    * Schedule being edited, the same object as the session's "acdbean". Its element's children are
    * the remote blocks in sequence order; doEditDevOp, doDelDevOp and doSeqBlocksOp match them by
    * position to checkbox_i and remoteSequence_i parameters, and doSaveOp writes them in that
    * order.
    */
   AcdBean bean;
   private static final String logMsg = "ProcessAcdState";
   /**
    * Suffix that marks AS2 contracts in the remote picker list. doDirectory appends it after a
    * dash, so contract ACME is listed as "ACME-as2", and processRemoteBack strips it again to
    * route such a choice to createAS2Block instead of a server lookup.
    */
   private static final String A2CONT       = "as2";
   /**
    * Value of the "operation" request parameter, naming the page that posted the form; most
    * branches compare it with literals. It is also passed as the context argument to the error and
    * server helpers. A request without it fails at the first comparison, and doIt's catch then
    * answers with code 500.
    */
   private String operation                 = null;
   /**
    * Set true only by the forceSaveYes button; doSaveOp then sends the header operation
    * "updateForce" instead of create or update. doIt clears it on every request so the force never
    * carries over.
    */
   private boolean saveForce;
   /**
    * Envelope of the last remote definition read by doGetFile. resetRemoteBlock copies its header
    * file name into the block's remote name. doIt sets it to null on each request, so a block
    * reset without a preceding lookup keeps its own remote name.
    */
   private RsdBean rBean;
   /**
    * AS2 contract bean for the block being edited. doIt reloads it from the session; saveJSPData
    * creates one if it is absent and writes the AS2 page fields into it. The validators read the
    * session attribute "as2contractbean" instead of this field.
    */
   private AS2ContractBean as2Bean;

   public ProcessAcdState()
   {
       bean = null;
       page = null;
   }

   /**
    * Entry point for one request; it returns the JSP name to forward to. It binds the session
    * beans, reads the operation, delegates to processRequest and guarantees a fallback to code 500
    * when nothing chose a page. The same instance fields are rewritten at the start of each call.
    */
   public String doIt( HttpServletRequest req, HttpServletResponse resp )
   {
        // Passing true creates a session when none exists, so the session lookups below never run
        // against a missing session.
        session = req.getSession( true );
        saveForce = false;
        rBean = null;

        // Reusing the session's schedule is what keeps the edits made on earlier wizard pages;
        // only a missing bean starts a new empty schedule.
        bean = (AcdBean) session.getAttribute("acdbean");
        as2Bean = (AS2ContractBean) session.getAttribute("as2contractbean");
        if( bean == null )
        {
            bean = new AcdBean();
            session.setAttribute( "acdbean", bean );
        }

        // Clears the required-field highlight left by an earlier request. Only
        // validateRequiredFields, processRemoteBack or the empty-name case can set it again during
        // this request.
        bean.internalSetReqFieldFlag(false);
        AdminLogger.trace("Value of HdrOperation: " + bean.getHdrOperation());
        operation = req.getParameter("operation");

        try
        {
          // Starts from no page so that the checks after the call can tell whether any branch
          // chose a destination.
          page = null;
          processRequest( req );
        }
        catch( Exception e )
        {
           // If a branch had already chosen a page before the exception, that page is still
           // returned and the error code is not set.
           if( page == null || page.length() <= 0 )
               setErrorResponse("500",operation);
           return page;
        }
        catch(Throwable t)
        {
            if( page == null || page.length() <= 0 )
                setErrorResponse("500",operation);
            return page;
        }

        // Covers the normal paths that end without a page, for example "done" or "next" pressed
        // with an operation that has no matching branch.
        if( page == null || page.length() <= 0 )
            setErrorResponse("500",operation);

        return page;
   }

   /**
    * Dispatches on the button that was pressed, and the order of the checks is part of the
    * behaviour. Buttons that must not store or validate form data (ok, cancelMbox, acdOK, cancel,
    * back on the first page, saveEditMbox, dir, select) are handled first. Then saveJSPData stores
    * the page's fields, and the certificate browse buttons run. If saveJSPData chose a page
    * because of a validation error, processing stops there. Only then are the navigation,
    * list-editing and save buttons handled.
    */
   private void processRequest( HttpServletRequest req )
   {
         String save = req.getParameter( "save" );
         String cancel = req.getParameter( "cancel" );
         String summary = req.getParameter( "summary" );
         String next = req.getParameter( "next" );
         String saveYes = req.getParameter( "forceSaveYes" );
         String saveNo = req.getParameter( "forceSaveNo" );
         req.getParameter( "saveSum" );
         String ok = req.getParameter("ok");
         String back = req.getParameter("back");
         String remotes = req.getParameter("remotes");
         String schedule = req.getParameter("schedule");
         String newItem = req.getParameter("new");
         String edit = req.getParameter("edit");
         String delete = req.getParameter("delete");
         String copy   = req.getParameter("copy");
         req.getParameter("saveSeq");
         req.getParameter("resources");

         String data = req.getParameter("data");
         String outbound = req.getParameter("outbound");
         String mdn = req.getParameter("mdn");
         String transport = req.getParameter("http");

         String resequence = req.getParameter("resequence");
         String done = req.getParameter("done");

         String acdOK = req.getParameter("acdOK");
         String cancelMbox = req.getParameter("cancelMbox");
         String saveEditMbox = req.getParameter("saveEditMbox");
         String editMbox = req.getParameter("editMbox");
         req.getParameter( "browse" );
         String encryptCertBrowse = req.getParameter("encrytionCertificateBrowse");
         String signingKeycertBrowse = req.getParameter("signingKeycertBrowse");
         String dir = req.getParameter("dir");
         String select = req.getParameter("select");

         // "ok" acknowledges a message page and returns to the page named by the operation. An
         // operation that is not listed goes to the schedule list with status "Schedules".
         if( ok != null && ok.length() > 0 )
         {
             page = "acdRemotes.jsp";
             if( operation.equals("acdRemotes") )
                     page = "acdRemotes.jsp";
             else if( operation.equals("acdCommon") )
                     page = "acdCommon.jsp";
             else if( operation.equals("acdRemoteDefinition") )
                     page = "acdRemoteDefinition.jsp";
             else if( operation.equals("as2block") )
                     page = "as2AcdBlock.jsp";
             else if( operation.equals("as2outbound") )
                     page = "as2AcdContractOutbound.jsp";
             else if( operation.equals("as2transport") )
                 page = "as2AcdContractTransport.jsp";
             else if( operation.equals("as2mdn") )
                 page = "as2AcdContractMDN.jsp";
             else if( operation.equals("as2blocksummary") )
                 page = "as2AcdBlockSummary.jsp";
             else
             {
                 setStatus("Schedules");
                 page = "scheduleList.jsp";
             }

             return;
         }
         else if (cancelMbox != null && cancelMbox.length() > 0 && operation.equals("as2block") )
         {
             page = "as2AcdBlock.jsp";
             setStatus("Schedules-> AS2 -> Data");
             return;
         }
         else if( acdOK != null && acdOK.length() > 0 )
         {
             page = "scheduleList.jsp";
             bean.internalSetConfirmed(true);
             doSaveOp(req);
             setStatus("Schedules");
             return;
         }
         else if( cancel != null && cancel.length() > 0 )
         {
             if( operation.equals("acdRemoteDefinition") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2block") || operation.equals("as2transport")
                     || operation.equals("as2outbound") || operation.equals("as2mdn") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2blocksummary") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else
                 doCancelOp();
             return;
         }
         else if( back != null && back.length() > 0 && operation.equals("acdCommon") )
         {
             doCancelOp();
             return;
         }
         else if( saveEditMbox != null && saveEditMbox.length() > 0 )
         {
             page = "as2AcdBlock.jsp";
             setStatus("Schedules-> AS2 -> Data");
             processSaveEditMbox(req) ;
             return;
         }
         else if( dir != null && dir.length() > 0 )
         {
             AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doMoreBrowse");
             doMoreBrowse(dir,"as2outbound");
             return;
         }
         else if( select != null && select.length() > 0 )
         {
             AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doSelect");
             doSelect(req);
             return;
         }
         AdminLogger.trace("ProcessAcdState.processRequest - Before SaveJSPData");
         // Stores and validates the posted page before any of the remaining buttons act. This is
         // why, for example, "next" on the common page cannot move on with an out-of-range value.
         saveJSPData(req);
         // The browse buttons come after saveJSPData so values typed on the outbound page are kept
         // in the beans while the browser is open.
         if( signingKeycertBrowse != null && signingKeycertBrowse.length() > 0 )
         {
             AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
             doBrowseFile(req,"signingKeycert");
             return;
         }
         else if( encryptCertBrowse != null && encryptCertBrowse.length() > 0 )
         {
             AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
             doBrowseFile(req,"encryptionCertificate");
             return;
         }

         // A page chosen here can only have come from a validation failure in saveJSPData, so
         // navigation stops and the same page is shown with its error.
         if( page != null)
             return;

         AdminLogger.trace("ProcessAcdState.processRequest - After SaveJSPData");

         // The four AS2 tab buttons jump straight to their pages once the current page's fields
         // have been stored.
         if( data != null && data.length() > 0 )
         {
             page = "as2AcdBlock.jsp";
             setStatus("Schedules-> AS2 -> Data");
             return;
         }
         else if( outbound != null && outbound.length() > 0 )
         {
             page = "as2AcdContractOutbound.jsp";
             setStatus("Schedules-> AS2 -> Outbound");
             return;
         }
         else if( transport != null && transport.length() > 0 )
         {
             page = "as2AcdContractTransport.jsp";
             setStatus("Schedules-> AS2 -> HTTP");
             return;
         }
         else if( mdn != null && mdn.length() > 0 )
         {

             page = "as2AcdContractMDN.jsp";
             setStatus("Schedules-> AS2 -> MDN");
             return;
         }
         else if( editMbox != null && editMbox.length() > 0 )
         {
             page = "EditAS2Mailbox.jsp";
             Object obj = null;
             RsdAsyncBean raBean = null;
             obj  =session.getAttribute("rsdfabbean");

             if( obj != null )
             {
                 raBean = (RsdAsyncBean) obj;
                 raBean.internalSetMboxTempList(null);
             }

             return;
         }
         else if( done != null && done.length() > 0 )
         {
             if( operation.equals("acdRemotes") )
             {
                 page = "acdCommon.jsp";
                 setStatus("Schedules-> Schedule");
             }
             else if( operation.equals("as2block") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2outbound") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2transport") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2mdn") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2blocksummary") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
	     return;
         }

         else if( back != null && back.length() > 0 )
         {
             if( operation.equals("acdRemotes") )
             {
                 page = "acdCommon.jsp";
                 setStatus("Schedules-> Schedule");
	             return;
             }
             else if( operation.equals("acdRemoteDefinition") )
             {
                 processRemoteBack( req , "back");
                 if( page == null )
                 {
                     AdminLogger.trace("ProcessAcdState.processRequest - Page is equal to null?");
                     page = "acdRemotes.jsp";
                     setStatus("Schedules-> Remotes");
                 }
             }
             else if( operation.equals("as2block") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             else if( operation.equals("as2transport") )
             {
                 page = "as2AcdBlock.jsp";
                 setStatus("Schedules-> AS2 -> Data");
             }
             else if( operation.equals("as2outbound") )
             {
                 page = "as2AcdContractTransport.jsp";
                 setStatus("Schedules-> AS2 -> HTTP");
             }
             else if( operation.equals("as2mdn") )
             {
                 page = "as2AcdContractOutbound.jsp";
                 setStatus("Schedules-> AS2 -> Outbound");
             }
             else if( operation.equals("as2blocksummary") )
             {
                 page = "as2AcdContractOutbound.jsp";
                 setStatus("Schedules-> AS2 -> Outbound");
             }
             else if( operation.equals("acdSummary") )
             {
                 page = "acdRemotes.jsp";
                 setStatus("Schedules-> Remotes");
             }
             return;
         }
         AdminLogger.trace("ProcessAcdState.processRequest - About to do next : "+operation);
         // Steps forward one page. On the remote definition page, processRemoteNext loads or
         // creates the block and picks its communication page. Both Outbound and MDN lead to the
         // AS2 summary, so the MDN page is reached only through its tab.
         if( ((next!=null && next.length()>0)) )
         {
             AdminLogger.trace("ProcessAcdState.processRequest - Inside next button");
             if( operation.equals("acdRemoteDefinition") )
             {
                  AdminLogger.trace("ProcessAcdState.processRequest - Invoking processRemote next");
                  processRemoteNext( req );
              }
              else if( operation.equals("acdCommon") )
              {
                  page = "acdRemotes.jsp";
                  setStatus("Schedules-> Remotes");
              }
              else if( operation.equals("acdRemotes") )
              {
                  page = "acdSummary.jsp";
                  setStatus("Schedules-> Summary");
                  return;
              }
              else if( operation.equals("as2block") )
              {
                  page = "as2AcdContractTransport.jsp";
                  setStatus("Schedules-> AS2 -> HTTP");
              }
              else if( operation.equals("as2transport") )
              {

                  AdminLogger.trace("ProcessAcdState.processRequest - next page is outbound");
                  page = "as2AcdContractOutbound.jsp";
                  setStatus("Schedules-> AS2 -> Outbound");
              }
              else if( operation.equals("as2outbound") )
              {
                  page = "as2AcdBlockSummary.jsp";
                  setStatus("Schedules-> AS2 -> Summary");
              }
              else if( operation.equals("as2mdn") )
              {
                  page = "as2AcdBlockSummary.jsp";
                  setStatus("Schedules-> AS2 -> Summary");
              }
              return;
         }
         else if( remotes != null && remotes.length() > 0 )
         {
               page = "acdRemotes.jsp";
               setStatus("Schedules-> Remotes");
               return;
         }
         else if( schedule != null && schedule.length() > 0 )
         {
               page = "acdCommon.jsp";
               setStatus("Schedules-> Schedule");
               return;
         }
         else if( resequence != null && resequence.length() > 0 )
         {
               page = "acdRemotes.jsp";
               setStatus("Schedules-> Remotes");
               doSeqBlocksOp(req);
               return;
         }
         else if( newItem != null && newItem.length() > 0 )
         {
               if( operation.equals("acdRemotes") )
               {
                    if( session.getAttribute( "rsdfabbean" ) != null )
                        session.removeAttribute( "rsdfabbean" );

                    doDirectory(req);
                    page = "acdRemoteDefinition.jsp";
                    setStatus("Schedules -> Remote Definition");
               }
               return;
         }
         else if( edit != null && edit.length() > 0 )
         {
                if( operation.equals("acdRemotes") )
                {
                     doEditDevOp(req, "edit");
                }
                return;
         }
         else if( delete != null && delete.length() > 0 )
         {
                if( operation.equals("acdRemotes") )
                {
                      page = "acdRemotes.jsp";
                      setStatus("Schedules-> Remotes");
                      doDelDevOp(req);
                }
                return;
         }
         else if( copy != null && copy.length() > 0 )
         {
             if( operation.equals("acdRemotes") )
             {
           doCopyDevOp(req);
       }
             return;
         }
         else if (saveYes != null && saveYes.length() > 0)
         {
             page = "scheduleList.jsp";
             saveForce = true;
             doSaveOp(req);
             setStatus("Schedules");
             return;
         }
         else if (saveNo != null && saveNo.length() > 0)
         {
             doCancelOp();
             return;
         }
         else if (save != null && save.length() > 0)
         {
             page = "scheduleList.jsp";
             doSaveOp(req);
             setStatus("Schedules");
             return;
         }
         else if( summary != null && summary.length() > 0 )
         {
             if (operation.equals("as2block")
                     || operation.equals("as2outbound")
                     || operation.equals("as2transport")
                     || operation.equals("as2mdn")) {
                 page = "as2AcdBlockSummary.jsp";
                 setStatus("Schedules-> AS2 -> Summary");
             }
             else
             {
                 page = "acdSummary.jsp";
                 setStatus("Schedules-> Summary");
             }
             return;
         }
      // Reached when no known button parameter was present, such as a form submitted without any
      // named button.
      setErrorResponse("500","ACD");
   }

   /**
    * Opens the file browser for the AS2 certificate field named by type ("signingKeycert" or
    * "encryptionCertificate"). The value typed in that field is the start location; getSpdDir() is
    * used when the field is empty. A stale responsebean and the AS2 bean's error state are cleared
    * first. The session must already hold "as2contractbean", because the method dereferences it
    * without checking.
    */
   private void doBrowseFile(HttpServletRequest req,String type )
   {
       String dir =null;
       AdminLogger.trace("[ProcessAS2Contract.doBrowseSigningKeycert] enter");
       if( session.getAttribute("responsebean") != null )
       {
           session.removeAttribute("responsebean");
       }
       as2Bean = (AS2ContractBean) session.getAttribute("as2contractbean");
       as2Bean.internalSetError(false);
       as2Bean.internalSetErrorMsg("");

       // Dropping the old "dirbean" lets doBrowse create a fresh one, whose type doSelect later
       // reads to know which field the chosen file belongs to.
       session.removeAttribute("dirbean");
       String keycert = req.getParameter(type);
       if( keycert != null && keycert.length() > 0 )
           dir = keycert;

       if( dir == null )
           dir = getSpdDir();

      doBrowse( dir, type, "as2outbound" );
      setStatus("Schedules-> AS2 -> Outbound-> browse file");
      AdminLogger.trace("[ProcessAS2Contract.doBrowseFile] returning");
    }
   /**
    * Returns the typed contract ID when present, otherwise the contract picked from the list, and
    * null when both are empty. For example, contractID "" with contractList "ACME" returns "ACME".
    */
   public String getSelectedOrTyped( HttpServletRequest req  )
   {
           String tmp = req.getParameter("contractID");
           if( tmp != null && tmp.length() > 0 )
               return tmp;
           tmp = req.getParameter("contractList");
           if( tmp != null && tmp.length() > 0 )
               return tmp;
           return null;

    }
   /**
    * Writes the file chosen in the browser into the AS2 contract bean and into the AS2 block's
    * field map, using the type stored in "dirbean". The local variable named bean is the DirBean
    * and hides the schedule field. Without an AS2 block in the session, it only returns to the
    * outbound page and stores nothing.
    */
   private void doSelect(HttpServletRequest req )
   {
       HashMap fields = null;
    RsdAsyncBean raBean = null;
    String file = selectFile(req);

    DirBean bean = (DirBean) session.getAttribute("dirbean");
    AS2ContractBean as2bean = (AS2ContractBean)session.getAttribute("as2contractbean");

    AdminLogger.trace("in doSelect file: " + file);

    Object obj = null;
    obj  =session.getAttribute("rsdfabbean");

    if( obj == null )
    {
        page = "as2AcdContractOutbound.jsp";
        return;
    }
    else
    {
        raBean = (RsdAsyncBean) obj;
        fields = raBean.internalGetElements();
    }

       if( bean != null && as2bean != null )
       {
        // Types other than the two certificate fields match neither branch, so the file is ignored
        // and no page is chosen here.
        String type = bean.getType();
           AdminLogger.log("doSelect "+type, 0);
           AdminLogger.trace( "doSelect type is "+type);
           if( type.equals("signingKeycert") )
           {
               AdminLogger.trace("Setting the file into the bean");
               as2bean.setSigningKeycert(file);

               // An empty selection still goes into the contract bean but leaves the block's field
               // map unchanged.
               if( file != null && file.length() > 0 )
                   fields.put("As2SigningKeycert",file);

               page = "as2AcdContractOutbound.jsp";
           }
           else if( type.equals("encryptionCertificate") )
           {
               as2bean.setEncryptionCertificate(file);
               if( file != null && file.length() > 0 )
                   fields.put("As2EncryptionCert",file);

               page = "as2AcdContractOutbound.jsp";
           }

           session.setAttribute("as2contractbean",as2bean);
       }
   }
   /**
    * Builds the "remotebean" list for the remote definition page. The list holds remote definition
    * names from the "rsd" directory request, followed by each AS2 contract name plus "-as2" from
    * an AS2ContractList view request. If the first list fails but contracts arrive, a new ListBean
    * and vector are created so the contracts still appear.
    */
   private void doDirectory( HttpServletRequest req )
   {
       String responseXML = doListRequest("rsd",operation,"ProcessAcdState");
       Vector listVector  = handleResponseXML(responseXML, operation);

       ListBean listbean = null;
       if( listVector != null )
       {
           listbean = new ListBean();
           listbean.setVector(listVector);

           if( session.getAttribute("remotebean") != null )
                session.removeAttribute("remotebean");

           if( listbean != null )
               session.setAttribute("remotebean", listbean);

       }

       AS2ContractList as2List = new AS2ContractList();

       // The list request carries only header values: a view operation, a fixed file name and the
       // admin session ID.
       as2List.setHdrOperation("view");
       as2List.setHdrFileName("dummy");
       as2List.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID") );
       String requestXML = as2List.beanToXML();
       // The server request is the bean type name written directly before its XML.
       responseXML = sendServerRequest("AS2ContractList" + requestXML,operation);
       Vector as2Vector  = handleResponseXML(responseXML, operation);

       if( as2Vector != null )
       {
           if( listbean == null )
           {
               listbean = new ListBean();
               session.setAttribute("remotebean", listbean);
           }

           if( listVector == null )
           {
               listVector = new Vector();
               listbean.setVector(listVector);
           }

           ContractName ele;
           Enumeration enumeration = as2Vector.elements();
           String eleName;

           // Each contract name gets the suffix, for example "ACME" becomes "ACME-as2", so
           // processRemoteBack can tell it apart from a plain remote definition.
           while(enumeration.hasMoreElements())
           {
               ele = (ContractName) enumeration.nextElement();
               eleName = ele.getContractName()+"-"+A2CONT;
               if( listVector != null )
                   listVector.add(eleName);
           }
       }
   }

   /**
    * Fetches one remote definition and returns its block bean, or null. Null comes back when the
    * reply is not valid XML, and also when the reply is a Response document, in which case its
    * status is passed to setErrorResponse. On success rBean holds the parsed envelope, and the
    * envelope's protocol is copied into the block, because only the envelope carries it.
    */
   private Object doGetFile( String requestXML  )
   {
        Object obj = null;
        String responseXML = sendServerRequest(requestXML,"acdRemotes");
           if( !checkValidXml (responseXML,"acdRemotes") )
            return obj;

           // A reply containing "</Response>" is a status reply rather than a definition. A match
           // at position 0 does not count, because the test is greater than zero.
           if (responseXML.indexOf("</Response>") > 0)
           {
               ResponseBean newbean = new ResponseBean();
               newbean.XMLToBean(responseXML);
            setErrorResponse(newbean.getResponseType(),"acdRemotes");
        }
        else
        {
            rBean = new RsdBean();
            rBean.XMLToBean(responseXML);
            obj = rBean.internalGetRemote();

            if( obj != null && obj instanceof RsdAsyncBean )
            {
                RsdAsyncBean raBean = (RsdAsyncBean) obj;
                raBean.setProtocol(rBean.getProtocol());

            }
            else if( obj != null && obj instanceof RsdBisyncBean )
            {
                RsdBisyncBean rbBean = (RsdBisyncBean) obj;
                rbBean.setProtocol(rBean.getProtocol());
            }
            else if( obj != null && obj instanceof RsdFtpBean )
            {
                RsdFtpBean rfBean = (RsdFtpBean) obj;
                rfBean.setProtocol(rBean.getProtocol());
            }
            else if( obj != null && obj instanceof RsdBpBean )
            {
                RsdBpBean rbpBean = (RsdBpBean) obj;
                rbpBean.setProtocol(rBean.getProtocol());
            }

        }

        return obj;
   }

   /**
    * Marks an existing child block as a remote block before it is edited. FTP blocks also receive
    * the directories and the secure FTP setting that their communication page uses. Objects that
    * are not one of the four block types are left untouched.
    */
   private void setRemoteType( Object obj )
   {
      if( obj != null && obj instanceof RsdAsyncBean )
      {
          RsdAsyncBean raBean = (RsdAsyncBean) obj;
          raBean.internalSetIsRemoteBlock(true);
      }
      else if( obj != null && obj instanceof RsdBisyncBean )
      {
          RsdBisyncBean rbBean = (RsdBisyncBean) obj;
          rbBean.internalSetIsRemoteBlock(true);
      }
      else if( obj != null && obj instanceof RsdBpBean )
      {
          RsdBpBean rbBean = (RsdBpBean) obj;
          rbBean.internalSetIsRemoteBlock(true);
      }
      else if( obj != null && obj instanceof RsdFtpBean )
      {
          RsdFtpBean rfBean = (RsdFtpBean) obj;
          rfBean.internalSetIsRemoteBlock(true);
          rfBean.internalSetSpdDir(getSpdDir());
          rfBean.internalSetTranslationDir(getTranslationDir());
          rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
      }

   }
   /**
    * Prepares a remote definition just read from the server for use as a new block in this
    * schedule. Each type's fields are reset and the block is flagged as a remote block. Per-type
    * settings that belong to the schedule are cleared by setting them to null, so the block does
    * not keep the definition's stored values. The remote name comes from the lookup envelope and
    * the schedule name from the ACD header.
    */
   private void resetRemoteBlock( Object obj )
   {
        AdminLogger.trace("In set remote type");
      if( obj != null && obj instanceof RsdAsyncBean )
      {
          RsdAsyncBean raBean = (RsdAsyncBean) obj;
          raBean.resetAllFields();
          raBean.internalSetIsRemoteBlock(true);
          raBean.setScript(null);
          raBean.setAsciiEofChar(null);
          raBean.setAsciiEofTimeout(null);
          raBean.setDirForm(null);
          raBean.setLogBatch(null);
          raBean.setTranslationFileName(null);
          raBean.setConcatFiles(null);
          if( rBean != null )
              raBean.setRemoteName(rBean.getHdrFileName());
          raBean.internalSetScheduleName(bean.getHdrFileName());
      }
      else if( obj != null && obj instanceof RsdBisyncBean )
      {
          RsdBisyncBean rbBean = (RsdBisyncBean) obj;
          rbBean.resetAllFields();
          rbBean.internalSetIsRemoteBlock(true);
          rbBean.setType(null);
          rbBean.setDisconnectInterval(null);
          rbBean.setLogonMessage(null);
          rbBean.setLogoffMessage(null);
          rbBean.setSendBufferMaxSize(null);
          rbBean.setDirForm(null);
          rbBean.setSendBufferMaxSize(null);
          rbBean.setLogBatch(null);
          rbBean.setTranslationFileName(null);
          if( rBean != null )
              rbBean.setRemoteName(rBean.getHdrFileName());
          rbBean.internalSetScheduleName(bean.getHdrFileName());
      }
      else if( obj != null && obj instanceof RsdBpBean )
      {
          RsdBpBean rbBean = (RsdBpBean) obj;
          rbBean.resetAllFields();
          rbBean.internalSetIsRemoteBlock(true);
          if( rBean != null )
              rbBean.setRemoteName(rBean.getHdrFileName());
          rbBean.internalSetScheduleName(bean.getHdrFileName());
      }
      else if( obj != null && obj instanceof RsdFtpBean )
      {
          // FTP blocks clear the largest set of settings, covering SSH host and key options, the
          // login credentials and the script. They also get directory paths and the secure FTP
          // flag, as in setRemoteType.
          RsdFtpBean rfBean = (RsdFtpBean) obj;
          rfBean.resetAllFields();
          rfBean.internalSetIsRemoteBlock(true);
          rfBean.internalSetSpdDir(getSpdDir());
          rfBean.internalSetTranslationDir(getTranslationDir());
          rfBean.internalSetSecureFtp(AdminServlet.secureFtp);
          AdminLogger.trace("Type value: "+rfBean.getType());
          rfBean.setType(null);
          AdminLogger.trace("Type value: "+rfBean.getType());
          rfBean.setTrustHostkey(null);
          rfBean.setKnownHosts(null);
          rfBean.setCompression(null);
          rfBean.setPreferredAuthentication(null);
          rfBean.setPubKeyAuthentication(null);
          rfBean.setPasswordAuthentication(null);
          rfBean.setCheckHostIP(null);
          rfBean.setCiphers(null);
          rfBean.setMAC(null);
          rfBean.setDirForm(null);
          rfBean.setLogBatch(null);
          rfBean.setTranslationFileName(null);
          rfBean.setRemoteUserName(null);
          rfBean.setRemotePassword(null);
          rfBean.setRemoteFilenameLength(null);
          rfBean.setFtpScript(null);

          if( rBean != null )
              rfBean.setRemoteName(rBean.getHdrFileName());
          rfBean.internalSetScheduleName(bean.getHdrFileName());
      }

                    AdminLogger.trace("Getting out of set remote type");
   }
   /**
    * True only for an async block whose no-protocol flag is set; every other type, and null, gives
    * false. processRemoteBack rejects such definitions with code 649.
    */
   private boolean isNoProtocol( Object obj )
   {
      if( obj != null && obj instanceof RsdAsyncBean )
      {
          RsdAsyncBean raBean = (RsdAsyncBean) obj;
          if( raBean.internalGetNoProto() )
              return true;
          else
              return false;
      }
      return false;
   }

   /**
    * Chooses the communication page for a block from its runtime type. An async block flagged as
    * AS2 goes to the AS2 data page instead. BP and FTP blocks also fetch a resource directory
    * ("bp", "sshftp" or "ftp") into "resourcelistbean", tagged with the current operation. A null
    * or unknown object returns to the remotes list.
    */
   private void setNextPage( Object obj )
   {
       if( obj != null && obj instanceof RsdAsyncBean )
       {
           page = "asyncAcdComm.jsp";
           RsdAsyncBean raBean = (RsdAsyncBean) obj;
           setStatus("Schedules-> Async -> Communications");
           if( raBean.internalGetAS2RemoteBlock() )
           {
               page = "as2AcdBlock.jsp";
               setStatus("Schedules-> AS2 -> Data");

           }
       }
       else if( obj != null && obj instanceof RsdBisyncBean )
       {
           page = "bisyncAcdComm.jsp";
           setStatus("Schedules-> Bisync -> Communications");
       }
       else if( obj != null && obj instanceof RsdBpBean )
       {
           page = "bpAcdBlock.jsp";
        AdminLogger.trace("About to send for resource listing...");
        Vector listVector = null;

           AdminLogger.trace("Sent directory request after save");
        String responseXML = null;
        responseXML = doListRequest("bp",operation,"ProcessAcdState");

        ListBean listBean = new ListBean();
        listBean.setOpValue(operation);
        listVector  = handleResponseXML(responseXML,operation);

        // A failed directory request leaves the previous "resourcelistbean" in place rather than
        // removing it.
        if (listVector != null)
        {
            AdminLogger.trace("Receive directory and inserting lisbean into session");
            listBean.setVector(listVector);
            if (session.getAttribute("resourcelistbean") != null)
                session.removeAttribute("resourcelistbean");

            if( listBean != null )
               session.setAttribute ("resourcelistbean", listBean);

        }
           setStatus("Schedules-> BP -> Communications");
       }
       else if( obj != null && obj instanceof RsdFtpBean )
       {
           RsdFtpBean rfBean = (RsdFtpBean) obj;
           AdminLogger.trace("Protocol*********"+rfBean.internalGetProtocol());
           AdminLogger.trace("Sent directory request after save");
           String responseXML = null;
           // The protocol is compared without regard to case, so "SSHFTP" also picks the SSH page.
           // Any other FTP protocol uses the plain FTP page and list.
           if( rfBean.internalGetProtocol().equalsIgnoreCase("sshftp") )
           {
               responseXML = doListRequest("sshftp",operation,"ProcessAcdState");
               page = "sshftpAcdComm.jsp";
               setStatus("Schedules-> SSH FTP -> Communications");
           }
           else
           {
               responseXML = doListRequest("ftp",operation,"ProcessAcdState");
               page = "ftpAcdComm.jsp";
               setStatus("Schedules-> FTP -> Communications");
           }
        Vector listVector = null;

        ListBean listBean = new ListBean();
        listBean.setOpValue(operation);

        // Only a non-empty reply is parsed; otherwise listVector stays null and the old resource
        // list is kept.
        if( responseXML != null && responseXML.length() > 0 )
            listVector  = handleResponseXML(responseXML,operation);

        if (listVector != null)
        {
            AdminLogger.trace("Receive directory and inserting lisbean into session");
            listBean.setVector(listVector);
            if (session.getAttribute("resourcelistbean") != null)
                session.removeAttribute("resourcelistbean");

            if( listBean != null )
               session.setAttribute ("resourcelistbean", listBean);

        }
       }
       else
       {
           page = "acdRemotes.jsp";
           setStatus("Schedules-> Remotes");
       }
   }



   /**
    * Reads mailbox1 to mailbox32 from the editor and keeps the non-blank entries, trimmed, in
    * field order. For example, mailbox1 "A " and mailbox3 "B" give the vector [A, B] and the
    * SendID value "A,B". If any entry fails isValidMailboxIDList, the whole vector is kept as the
    * temporary list for redisplay, code 545 is raised and SendID is left unchanged. Without a
    * block in the session, nothing happens.
    */
   private void processSaveEditMbox(HttpServletRequest req)
   {
       String tmp = "";
       String mailbox = "";
       boolean error = false;
       Vector v = new Vector();

       Object obj = null;
       HashMap fields=null;
       RsdAsyncBean raBean = null;
       obj  =session.getAttribute("rsdfabbean");
       if( obj != null )
       {
           raBean = (RsdAsyncBean) obj;
           raBean.internalSetMboxTempList(null);

           for( int i=1; i<= 32; i++ )
           {
               // Blank or whitespace-only fields are skipped; because of the reset at the end of
               // each iteration, a blank field does not repeat the previous mailbox.
               if( req.getParameter("mailbox"+i) != null && req.getParameter("mailbox"+i).trim().length() > 0)
               {
                    tmp = req.getParameter("mailbox"+i);
               }

               if( tmp != null && tmp.length() > 0 )
               {
                    tmp = tmp.trim();
                    v.add(tmp);
                    if( isValidMailboxIDList(tmp) == false )
                        error = true;

                    if( mailbox != null && mailbox.length() > 0 )
                        mailbox = mailbox +","+tmp;
                    else
                        mailbox = tmp;
               }
               tmp = "";
           }
           if( error == true )
           {
               raBean.internalSetMboxTempList(v);
               setErrorResponse("545",operation);
               page = "EditAS2Mailbox.jsp";
           }
          else
          {
            // On success the vector becomes the block's mailbox list. SendID is rebuilt from
            // scratch, so clearing every field removes it entirely.
            raBean.internalSetMboxList(v);
            fields = raBean.internalGetElements();
            // Without a field map, the mailbox list is still stored but there is no SendID to
            // update.
            if( fields == null )
                return;
            fields.remove("SendID");
            if( mailbox != null && mailbox.length() > 0 )
                fields.put("SendID",mailbox);
          }

      }

   }

   /**
    * Rebuilds the block's mailbox list from the comma-separated SendID value when an AS2 block is
    * reopened. For example, "A,B" gives [A, B]. StringTokenizer drops empty tokens, so "A,,B" also
    * gives two entries. A missing or empty SendID stores a null list.
    */
   private void setMailboxValue( Object obj )
   {
       HashMap fields = null;
       RsdAsyncBean raBean = null;

       if( obj == null )
           return;

       raBean = (RsdAsyncBean) obj;
       fields = raBean.internalGetElements();
       if( fields == null )
           return;
       String mailbox = (String) fields.get("SendID");
       Vector v = null;
       if( mailbox != null && mailbox.length() > 0 )
       {
           v    = new Vector();
           StringTokenizer stk = new StringTokenizer(mailbox,",");

           while(stk.hasMoreTokens())
                v.add(stk.nextToken());
       }
       raBean.internalSetMboxList(v);

   }

   /**
    * Replaces the session's "as2contractbean" with a new bean filled from the AS2 keys of the
    * block's field map. This gives the AS2 pages and validators the view of an existing block. The
    * object must be an RsdAsyncBean whose field map is not null, because the map is read without
    * checking.
    */
   private void  setAS2ContractBean( Object obj )
   {
       HashMap fields = null;
    RsdAsyncBean raBean = null;
    String mimeType = null;

    if( obj == null )
        return;

       raBean = (RsdAsyncBean) obj;
       AS2ContractBean as2bn = new AS2ContractBean();

       String tmp = null;

       fields = raBean.internalGetElements();
       int index = 0;
       tmp = (String)fields.get("As2Url");
       as2bn.setURL(tmp);

       // The type and subtype keys are joined back into one value. For example, "application" and
       // "edi-x12" give "application/edi-x12". A subtype alone is used as it is, and a type alone
       // stays as the type.
       mimeType = (String)fields.get("As2MimeType");
       tmp = (String)fields.get("As2MimeSubType");
       if( tmp != null && tmp.length() > 0 && mimeType != null && mimeType.length() > 0 )
       {
           mimeType = mimeType+"/"+tmp;
       }
       else if( tmp != null && tmp.length() > 0 )
           mimeType = tmp;

       as2bn.setPayloadMIMETypeAndSubtype(mimeType);

       tmp = (String)fields.get("As2Signing");
       as2bn.setAs2Signing(tmp);

       tmp = (String)fields.get("As2Encryption");
       as2bn.setAs2Encryption(tmp);

       tmp = (String)fields.get("As2SigningDigest");
       as2bn.setDigestAlgorithmId(tmp);

       tmp = (String)fields.get("As2SigningKeycert");
       as2bn.setSigningKeycert(tmp);

       tmp = (String)fields.get("As2EncryptionAlg");
       as2bn.setSymmetricEncryptionAlgorithmId(tmp);

       tmp = (String)fields.get("As2EncryptionCert");
       as2bn.setEncryptionCertificate(tmp);

       tmp = (String)fields.get("As2Compression");
       as2bn.setIWillCompressMessagesITransmit(tmp);

       tmp = (String)fields.get("As2AsyncMdnPort");
       as2bn.setAsynchMDNAS2Port(tmp);

       tmp = (String)fields.get("As2MaxRetransmits");
       as2bn.setRetransmits(tmp);

       tmp = (String)fields.get("As2MdnWaitHours");
       as2bn.setMDNHoursWait(tmp);

       tmp = (String)fields.get("As2MdnWaitMinutes");
       as2bn.setMDNMinutesWait(tmp);

       tmp = (String)fields.get("As2MdnType");
       as2bn.setMDNTransportType(tmp);

       tmp = (String)fields.get("As2MdnSignDigest");
       as2bn.setIRequireMDNSignatures(tmp);

       session.setAttribute("as2contractbean",as2bn);

   }

   /**
    * Builds a view request for the named AS2 contract, stores the request bean as
    * "as2contractbean" and sends it. Whatever handleResponseXML does with the reply decides what
    * the session finally holds.
    */
   private void getAS2Bean( HttpServletRequest req, String as2Name )
   {
        AdminLogger.trace("Entering getAS2Bean");
        as2Bean = new AS2ContractBean();

        as2Bean.setHdrOperation("view");
        as2Bean.setContractName(as2Name);
        as2Bean.setHdrFileName("dummy");
        as2Bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID") );
        session.setAttribute("as2contractbean",as2Bean);

        String requestXML = as2Bean.beanToXML();
        String responseXML = sendServerRequest("AS2Contract" + requestXML,operation);
        handleResponseXML(responseXML,operation);
        AdminLogger.trace("Exiting getAS2Bean");
   }

   /**
    * Gives a new AS2 block its defaults: remote and contract name, the "AS2 Contract" description,
    * resource EDIINT, batch ID "*.PL" and mode SendOnly. Each value goes into the new field map,
    * and all but mode also go into the bean's own properties. The flags mark it as a remote AS2
    * block with no protocol of its own.
    */
   private void populateAS2Block( RsdAsyncBean raBean, String as2Name )
   {
       HashMap fields = new HashMap();
       raBean.resetAllFields();
       raBean.internalSetIsRemoteBlock(true);
       raBean.internalSetAS2RemoteBlock(true);
       raBean.internalSetNoProto(true);

       fields.put("RemoteName",as2Name);
       raBean.setRemoteName(as2Name);
       fields.put("RemoteDescription","AS2 Contract");
       raBean.setRemoteDescription("AS2 Contract");
       raBean.setResource("EDIINT");
       fields.put("Resource","EDIINT");

       fields.put("BatchID","*.PL");
       raBean.setBatchID("*.PL");
       fields.put("Mode","SendOnly");



       raBean.internalSetElements(fields);
   }

   /**
    * Requests the AS2 port list with a view-only header. The request bean is stored as
    * "as2portlistbean" before the reply is handled, and the previous one is removed first.
    */
   private void processPortList( HttpServletRequest req )
   {
         AdminLogger.trace("[ProcessAcdState.processPortList] Entering");

         session.removeAttribute("as2portlistbean");
         AS2PortList lbean = new AS2PortList();

         lbean.setHdrOperation("view");
         lbean.setHdrFileName("dummy");
         lbean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID") );

         session.setAttribute("as2portlistbean",lbean);
         String requestXML = lbean.beanToXML();

         String responseXML = sendServerRequest("AS2PortList" + requestXML,operation);
         AdminLogger.trace("Got list response "+responseXML);

         handleResponseXML(responseXML,operation);

         AdminLogger.trace("[ProcessAcdState.processPortList] returning");

   }

   /**
    * Creates the block for an AS2 contract picked on the remote definition page and stores it as
    * "rsdfabbean". With "next" it builds the contract bean from the defaults and moves to the AS2
    * data page through setNextPage; otherwise it returns to the remotes list. Either way the block
    * is appended to the schedule's children.
    */
   private void createAS2Block( HttpServletRequest req, String as2Name, String direction )
   {
       RsdAsyncBean raBean  = new RsdAsyncBean();
       AdminLogger.trace("Creating new AS2 block");

       processPortList(req);
       populateAS2Block(raBean,as2Name);
       AdminLogger.trace("After Creating new AS2 block");
       session.setAttribute("rsdfabbean",raBean);

       if( direction.equals("next") )
       {
           setAS2ContractBean( raBean );
           setNextPage( raBean );
       }
       else
       {
           page = "acdRemotes.jsp";
           setStatus("Schedules-> Remotes");
       }

       bean.internalGetElement().addChild(raBean);
   }

   /**
    * Resolves the remote chosen on the definition page, preferring the typed accountName over the
    * list selection. A name whose part after the last dash is "as2" creates an AS2 block;
    * "A-B-as2" becomes contract "A-B". Other names, including ones with other dashes, are looked
    * up on the server, reset and appended to the schedule. With "next" the block's page is chosen;
    * with "back", page is left for the caller. An empty name raises code 509 and stays on the
    * definition page.
    */
   private void processRemoteBack( HttpServletRequest req, String direction )
   {
        String fileName = null;
        AdminLogger.trace("Entering processRemoteBack");

        fileName = req.getParameter("accountName");

        if( fileName == null || fileName.length() <= 0 )
            fileName = req.getParameter("list");

        Object obj = null;
        if( fileName != null )
            fileName = fileName.trim();

        if( fileName != null && fileName.length() > 0 )
        {
            int index = fileName.lastIndexOf("-");
            if( index >= 0 )
            {

                String contName = fileName.substring(0,index);
                String as2Cont = fileName.substring(index+1);
                if( as2Cont != null )
                    as2Cont = as2Cont.trim();

                if( as2Cont != null && as2Cont.equals(A2CONT) )
                {
                    AdminLogger.trace("Invoking createAS2Block");
                    createAS2Block( req, contName, direction );
                    return;
                }
            }

            if( fileName != null && fileName.length() > 0 )
            {
                String requestXML = setRemoteXML(fileName, "view");
                if( requestXML != null && requestXML.length() > 0 )
                    obj = doGetFile(requestXML);

                // A failed lookup appends nothing, and any page comes only from the error path in
                // doGetFile.
                if( obj != null )
                {
                    if( isNoProtocol(obj) == true  )
                    {
                        setErrorResponse("649","acdRemoteDefinition");
                        bean.internalSetReqFieldFlag(true);
                        page = "acdRemoteDefinition.jsp";
                        setStatus("Schedules -> Remote Definition");
                            return;
                    }

                    // The reset comes before the block is stored, so both the session copy and the
                    // child get the cleared, schedule-specific values.
                    resetRemoteBlock(obj);
                    if( session.getAttribute( "rsdfabbean" ) != null )
                        session.removeAttribute( "rsdfabbean" );

                    session.setAttribute( "rsdfabbean", obj );
                    bean.internalGetElement().addChild(obj);

                    if( direction.equals("next") )
                        setNextPage( obj );
                }
            }
        }
        else
        {
            bean.internalSetReqFieldFlag(true);
            setErrorResponse("509","acdRemoteDefinition");
            page = "acdRemoteDefinition.jsp";
            setStatus("Schedules -> Remote Definition");
        }

   }
   /**
    * Same as processRemoteBack, except that the block's own page is chosen afterwards.
    */
   private void processRemoteNext( HttpServletRequest req )
   {
       processRemoteBack(req,"next");
   }

   /**
    * Finds the first child whose checkbox_i parameter is non-empty, where i is its position in the
    * children. For example, checkbox_2 selects the third block, and later checked boxes are
    * ignored. For sel "edit", the child itself becomes "rsdfabbean", so page edits change the
    * schedule directly. For "copy", a new object is built with the matching copy constructor and
    * appended. No checked box raises code 509.
    */
   private void doEditDevOp( HttpServletRequest req, String sel )
   {
       if( bean == null )
           return;

       boolean found = false;
       String value;

       String parm = "checkbox_";
       Enumeration enumeration = bean.elementContents();

       int i=0;
       Object obj=null;

       while( enumeration.hasMoreElements() )
       {
           obj = enumeration.nextElement();
           value = req.getParameter(parm+i);

           i++;

           if( value != null && value.length() > 0 )
           {
               found = true;
               break;
           }
       }
       if( !found )
           setErrorResponse("509","acdRemotes");
       else
       {
                    AdminLogger.trace("Setting isRemoteBlock to true");

           if( obj != null && obj instanceof RsdAsyncBean )
           {
               RsdAsyncBean raBean = (RsdAsyncBean) obj;

               // An AS2 block must have its mailbox list, port list and contract bean rebuilt from
               // its field map before its pages are shown.
               if( raBean.internalGetAS2RemoteBlock() )
               {
                   setMailboxValue( obj );
                   processPortList( req );
                   setAS2ContractBean( obj );
               }

               // A no-protocol async block that is not AS2 cannot be edited and raises code 590;
               // AS2 blocks are exempt because they never have a protocol.
               if( raBean.internalGetNoProto() && !raBean.internalGetAS2RemoteBlock() )
               {
                   setErrorResponse("590","acdRemotes");

                       return;
               }
           }

           setRemoteType(obj);
           AdminLogger.trace("After setting remote block");

	   if(sel.equals("copy"))
           {
               Object cObj=null;
	       if( obj != null && obj instanceof RsdAsyncBean )
               {
                   cObj = new RsdAsyncBean((RsdAsyncBean)obj);
               }
               else if( obj != null && obj instanceof RsdBisyncBean )
               {
                   cObj = new RsdBisyncBean((RsdBisyncBean)obj);
               }
               else if(obj != null && obj instanceof RsdBpBean)
               {
                   cObj = new RsdBpBean((RsdBpBean)obj);
               }
               else if(obj != null && obj instanceof RsdFtpBean)
               {
                   cObj = new RsdFtpBean((RsdFtpBean)obj);
               }
               else
               {
                   cObj = new RsdAsyncBean((RsdAsyncBean)obj);
               }

	       // The copy is appended at the end of the schedule and becomes the block being edited;
	       // the selected original stays as it was.
	       bean.internalGetElement().addChild(cObj);
               session.removeAttribute( "rsdfabbean" );
               session.setAttribute( "rsdfabbean", cObj );
               AdminLogger.trace("Setting nextpage");
               setNextPage(cObj);
               AdminLogger.trace("After Setting nextpage");

	   }
	   else
           {
               session.removeAttribute( "rsdfabbean" );
               session.setAttribute( "rsdfabbean", obj );
               AdminLogger.trace("Setting nextpage");
               setNextPage(obj);
               AdminLogger.trace("After Setting nextpage");
	   }
       }
   }

   private void doCopyDevOp( HttpServletRequest req )
   {
       if( bean == null )
           return;

       doEditDevOp(req,"copy");
   }

   /**
    * Removes every child whose checkbox_i is non-empty and keeps the rest in their original order.
    * For example, with four children and checkbox_1 checked, children 0, 2 and 3 remain. If
    * nothing was checked, code 509 is raised, but the children are still rewritten unchanged.
    */
   private void doDelDevOp( HttpServletRequest req )
   {
       if( bean == null )
           return;

       int size = bean.internalGetElement().getSize();

       String parm = "checkbox_";
       String value;
       Vector v = new Vector();

       Enumeration enumeration = bean.elementContents();

       int i=0;
       int n=0;

       Object [] objs = new Object[size];
       Object obj;
       boolean selected = false;

       while( enumeration.hasMoreElements() )
       {
           obj = enumeration.nextElement();
           value = req.getParameter(parm+i);

           i++;

           if( value == null || value.length() <= 0 )
               objs[n++] = obj;
           else
               selected = true;

       }
       size = n;
       for( int j=0; j<size; j++ )
            v.add(j,objs[j]);

       bean.internalGetElement().setChildren(v);

       if( !selected )
           setErrorResponse("509","acdRemotes");
   }

   /**
    * Reorders the children using the 1-based position typed into each remoteSequence_i field. For
    * example, with three children and values 2, 3, 1, the order becomes child 2, child 0, child 1.
    * A negative or out-of-range position, or two children given the same position, raises code 505
    * and leaves the order untouched. A child with a blank field is not placed, and any position no
    * child claims stays null in the new vector.
    */
   private void doSeqBlocksOp( HttpServletRequest req )
   {

       int n=0;

       if( bean == null )
           return;

       int size = bean.internalGetElement().getSize();

       String parm = "remoteSequence_";
       String value;
       Vector v = new Vector(size);

       Enumeration enumeration = bean.elementContents();

       int i=0;
       Object obj;

       Object [] objs = new Object[size];
       for( i=0; i<objs.length; i++ )
            objs[i] = null;
       i = 0;
       int j;


       while( enumeration.hasMoreElements() )
       {
           obj = enumeration.nextElement();
           value = req.getParameter(parm+i);

           AdminLogger.log("Sequence["+i+"]: "+value, 1 );

           i++;

           if( value != null && value.length() > 0 )
           {
               n = getIntValue( value );

               if( CommonUtils.ifNumOutBound( size, n ) || n<0 )
               {
                    setErrorResponse("505","acdRemotes");
                    return;
               }

               if( objs[n-1]==null )
                   objs[n-1] = obj;
               else
               {
                   setErrorResponse("505","acdRemotes");
                   return;
               }
           }
       }

       for( j=0; j<size; j++ )
            v.add(j,objs[j]);

       bean.internalGetElement().setChildren(v);
   }

    private void doSaveOp( HttpServletRequest req )
    {
        // Decides the header operation from the previous one: "edit" or "update" becomes "update",
        // anything else becomes "create", and saveForce overrides both with "updateForce". A new,
        // unconfirmed schedule that has when-times or DATA_IMMEDIATE contact, and whose name lacks
        // ".acd", gets the confirmation page with ".acd" appended to the name. acdOK then calls
        // back with the bean confirmed. Names longer than MAX_ACD_FILE_LENGTH raise code 535.
        // Otherwise the ACD stream is built and sent.
        AdminLogger.log("ProcessAcdState - Save: "+bean.getHdrFileName(), 1 );

        if( bean == null )
           return;

        AdminLogger.trace("Value of HdrOperation: "+bean.getHdrOperation());

        if( bean.getHdrOperation() != null &&
                (bean.getHdrOperation().equals("edit") ||
                    bean.getHdrOperation().equals("update"))  )
        {
            bean.setHdrOperation("update");
        }
        else
            bean.setHdrOperation("create");

        if( saveForce )
            bean.setHdrOperation("updateForce");

        bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));

        String hdrFileName = bean.getHdrFileName();

        if( bean.getHdrOperation().equalsIgnoreCase("create")
                && bean.internalGetConfirmed() == false)
        {
            Vector when   = null;
            if( bean.getWhen() != null )
            {
                when   = bean.getWhen().getElements();
            }

            String contact = bean.getContact();

            // Java groups && before ||, so either when-times or immediate contact is enough, and
            // then the name must lack the extension. indexOf at most 0 also counts a name that
            // starts with ".acd" as lacking it; "daily" becomes "daily.acd".
            if( ( when != null && when.size() > 0 || contact != null && contact.equalsIgnoreCase("DATA_IMMEDIATE") )
                && ( hdrFileName != null && hdrFileName.indexOf(".acd") <=0 && hdrFileName.indexOf(".ACD") <= 0 ) )
            {
                setAcdConfirmationMsg( "536", hdrFileName, operation );
                page = "acdConfirmation.jsp";
                hdrFileName = hdrFileName+".acd";
                bean.setHdrFileName(hdrFileName);
                return;
            }
        }
        bean.internalSetConfirmed(true);

        // Confirmed is set to false again on this error, so the next save attempt goes through the
        // confirmation check again.
        if( hdrFileName != null && hdrFileName.length() > 0 && hdrFileName.length() > MAX_ACD_FILE_LENGTH )
        {
                setErrorResponse("535",operation);
                setStatus("Schedules-> Schedule");
                bean.internalSetConfirmed(false);
                page = "acdCommon.jsp";
                return;
        }
        bean.setHdrFileName(hdrFileName);

        // The body is built as bytes: "ACD", then the common XML up to but not including its
        // closing tag, then each block's XML from its first "<Remotes>" tag on, then "</ACD>".
        // Every part is encoded in ISO-8859-1. The 8092 is only the starting capacity, and the
        // stream grows as needed.
        ByteArrayOutputStream bao = new ByteArrayOutputStream(8092);
        byte [] tbyte= null;
        int index = 0;

        String requestXML = bean.beanToXML();
        String tempXML  = null;
        String remotesXML = "";

        if( requestXML != null )
        {
            try
            {
                index = requestXML.indexOf("</ACD>");
                tempXML = "";
                // Without a closing tag in the common XML, nothing of it is written, only the
                // "ACD" prefix.
                if( index >= 0 )
                    tempXML = requestXML.substring(0,index);

                tbyte = tempXML.getBytes("8859_1");

                bao.write("ACD".getBytes("8859_1"));
                bao.write(tbyte);
            }catch(Exception e){}
        }

        Enumeration enumeration = bean.elementContents();
        Object obj = null;

        // Blocks are written in child order, which is the sequence the user set on the remotes
        // page. Children of other types produce no XML and are skipped.
        while( enumeration.hasMoreElements() )
        {
            obj = enumeration.nextElement();

            tempXML = null;
            if( obj != null && obj instanceof RsdAsyncBean )
            {
                RsdAsyncBean rab = (RsdAsyncBean) obj;
                tempXML = rab.beanToXML("Remotes");
            }
            else if( obj != null && obj instanceof RsdBisyncBean )
            {
                RsdBisyncBean rbb = (RsdBisyncBean) obj;
                tempXML = rbb.beanToXML("Remotes");
            }
            else if( obj != null && obj instanceof RsdBpBean )
            {
                RsdBpBean rbb = (RsdBpBean) obj;
                tempXML = rbb.beanToXML("Remotes");
            }
            else if( obj != null && obj instanceof RsdFtpBean )
            {
                RsdFtpBean rfb = (RsdFtpBean) obj;
                tempXML = rfb.beanToXML("Remotes");
            }

            if( tempXML != null )
            {
                try
                {
                    // Text before the block's own "<Remotes>" element is dropped so only the
                    // element itself sits inside the ACD document.
                    index =  tempXML.indexOf("<Remotes>");
                    if( index >= 0 )
                        tempXML = tempXML.substring(index);

                    tbyte = tempXML.getBytes("8859_1");
                    bao.write(tbyte);
                }catch(Exception e){}
            }
            if( tempXML != null )
                remotesXML = remotesXML+tempXML;
        }
        if( remotesXML != null )
        {
            if( requestXML != null )
                index = requestXML.indexOf("</ACD>");
            if( index >= 0 )
            {
                AdminLogger.trace("ACD common XML: \n"+requestXML);
                requestXML = requestXML.substring(0,index);
                requestXML = requestXML + remotesXML+"</ACD>";
            }
        }

        try
        {
            bao.write("</ACD>".getBytes("8859_1"));


            tbyte = bao.toByteArray();

        }catch(Exception e){}

        // An empty byte array means serialisation failed, so nothing is sent and code 500 is
        // raised.
        if( tbyte != null && tbyte.length > 0 )
            saveFileToServer(tbyte);
        else
           setErrorResponse("500",operation);


        return;
    }

    /**
     * Text form of the save: prefixes "ACD", encodes the XML as ISO-8859-1 and sends it through
     * the byte version.
     */
    private void saveFileToServer(String requestXML)
    {
        try
        {
            requestXML = "ACD" + requestXML;
            saveFileToServer(requestXML.getBytes("8859_1"));
        }catch(Exception e){}
    }
    /**
     * Sends the ACD bytes and accepts the save only for a valid Response document whose status
     * from checkResponseBean is "000". On success it drops the schedule and block from the session
     * and refreshes "listbean" with the schedule list for the list page. It then clears confirmed
     * on the bean this instance still holds.
     */
    private void saveFileToServer(byte[] requestXML)
    {
        String responseXML = sendServerRequest(requestXML,operation);
        if( !checkValidXml(responseXML,operation) )
        {
            AdminLogger.trace("Invalid xml during ...");
            return;
        }
        if( !checkIfResponseXml(responseXML) )
        {
            AdminLogger.trace("Not a response xml");
            return;
        }

        if ( !checkResponseBean(responseXML,"saveAcdForce",operation).equals("000") )
        {
            AdminLogger.trace("Error occured during save");
            return;
        }

        if (session.getAttribute("acdbean") != null)
                session.removeAttribute("acdbean");

        if( session.getAttribute("rsdfabbean") != null )
                session.removeAttribute("rsdfabbean");

        responseXML = doListRequest("acd","ACD","ProcessAcdState");

        if( !checkValidXml(responseXML,operation) )
            return;
        // Here a Response document means the list request failed, so the previous "listbean" is
        // kept.
        if( checkIfResponseXml(responseXML) )
        {
            return;
        }

        AdminLogger.trace("#####after checkIfResonseXml="+responseXML);

        ListBean listBean = new ListBean();
        Vector listVector = getListVector(responseXML);
        AdminLogger.trace("#after getListVector="+responseXML+"lv="+listVector);

        if( listVector != null )
            listBean.setVector(listVector);

        listBean.setOpValue("confAcd");
        if(session.getAttribute("listbean") != null )
                session.removeAttribute("listbean");

        session.setAttribute("listbean", listBean);

        bean.internalSetConfirmed(false);
    }
   /**
    * Builds a header-only remote definition request (file name, operation and admin session ID) as
    * XML for doGetFile.
    */
   private String setRemoteXML( String fileName, String op )
   {
        RsdBean rbean = new RsdBean();
        rbean.setHdrFileName( fileName );
        String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");
        rbean.setHdrOperation( op );
        rbean.setHdrSessionID( adminSessionID );
        String requestXML = rbean.beanToXML();
        return requestXML;
   }


    /**
     * Splits the free-text variant of a field, named fieldTag plus "Text", on commas; for example,
     * whenHourText "1,,5" gives ["1", "5"], because StringTokenizer drops empty tokens. It returns
     * null when the text box is missing or blank.
     */
    private String[] getCommaSeparatedValues( HttpServletRequest req, String fieldTag )
    {
        String value;
        String[] tokens = null;
        int index = 0;

        value = req.getParameter( fieldTag+"Text" );
            if( value != null && value.trim().length() > 0 )
        {
           StringTokenizer stk = new StringTokenizer(value,",");
           tokens = new String[stk.countTokens()];

           while(stk.hasMoreTokens())
           {
              tokens[index++] = stk.nextToken();
           }
        }

        return tokens;
    }

    /**
     * Returns 1 if the field has a value and 0 otherwise. The text box is checked first and the
     * multi-select list second. Several values count as 1, and a single value counts only when it
     * is not blank.
     */
    private int isNoneBlankValue( HttpServletRequest req, String fieldTag )
    {
        String[] wm = null;

        wm = getCommaSeparatedValues( req, fieldTag );

        if( wm == null )
            wm = req.getParameterValues(fieldTag);

        if( wm == null || wm.length <= 0 )
            return 0;
        else if( wm.length != 1 )
            return 1;
        else if( wm[0].trim().length() > 0 )
            return 1;

        return 0;
    }

    /**
     * True when all five "when" fields are filled or none are. For example, month and hour alone
     * give 2 and return false. isAllExceptSelected applies the same rule to the "except" fields.
     */
    private boolean isAllWhenSelected( HttpServletRequest req )
    {
        int sCount=0;

        sCount = sCount + isNoneBlankValue( req, "whenMonth" );
        sCount = sCount + isNoneBlankValue( req, "whenDay" );
        sCount = sCount + isNoneBlankValue( req, "whenWeekDay" );
        sCount = sCount + isNoneBlankValue( req, "whenHour" );
        sCount = sCount + isNoneBlankValue( req, "whenMinute" );

        AdminLogger.trace("is All When sCount: "+sCount);

        if( sCount == 5 || sCount == 0 )
            return true;
        return false;

    }

    private boolean isAllExceptSelected( HttpServletRequest req )
    {
        int sCount=0;

        sCount = sCount + isNoneBlankValue( req, "exceptMonth" );
        sCount = sCount + isNoneBlankValue( req, "exceptDay" );
        sCount = sCount + isNoneBlankValue( req, "exceptWeekDay" );
        sCount = sCount + isNoneBlankValue( req, "exceptHour" );
        sCount = sCount + isNoneBlankValue( req, "exceptMinute" );

        AdminLogger.trace("is All Except sCount: "+sCount);

        if( sCount == 5 || sCount == 0 )
            return true;
        return false;

    }

   /**
    * Copies the posted page's fields into the session beans and validates them. The common page
    * sets the schedule's lists and scalar values. Each AS2 page writes its values into the block's
    * field map and into the AS2 contract bean, removing the map key when a value is blank. Any
    * failure reports its code, sets status and page, and returns early; processRequest then stays
    * on that page. The remote definition and remotes pages store nothing here.
    */
   private void saveJSPData( HttpServletRequest req )
   {
           String op = null;
           RsdAsyncBean raBean = null;
           HashMap fields = null;

           if( bean == null )
           {
               AdminLogger.trace("ProcessAcdState.saveJSPData - ACD Bean is null is saveJSPData");
               bean = new AcdBean();
               session.setAttribute("acdbean",bean);
           }

           // The AS2 pages need a block with a field map before any value can be written, and
           // setupAS2Block creates one when it is missing.
           if( operation.equalsIgnoreCase("as2block") || operation.equalsIgnoreCase("as2outbound")
                   || operation.equalsIgnoreCase("as2transport") || operation.equalsIgnoreCase("as2mdn")  )
           {
               AdminLogger.trace("ProcessAcdState.saveJSPData - ACD Bean is null is saveJSPData");

               raBean = setupAS2Block( );
               fields = raBean.internalGetElements();


              if( as2Bean == null )
                  as2Bean = new AS2ContractBean();

           }
           op = bean.getHdrOperation();

         if(operation.equals("acdCommon") )
         {
                String fileName = req.getParameter("acdFileName");

                // The typed name is adopted only for new, create or copy schedules, so editing
                // cannot rename one; the length check below runs either way.
                if(  op != null && (op.equalsIgnoreCase("new") ||
                                                op.equalsIgnoreCase("create") ||
                                                op.equalsIgnoreCase("copy")) &&
                                        fileName != null && fileName.length() > 0  )
                {
                    bean.setHdrFileName(fileName);
                }

                if( fileName != null && fileName.length() > 0 && fileName.length() > MAX_ACD_FILE_LENGTH )
                {
                       setErrorResponse("535",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }

                String[] sels;
            Vector pvals;
                boolean valid = false;

                sels = null;
                if( sels == null )
                    sels = req.getParameterValues("whenMonth");
                // Each of the ten when and except lists is validated, then stored as a vector, or
                // as null when absent, which clears it. The codes follow the order of the checks:
                // month 580/581, day 582/583, weekday 586/587, hour 584/585, minute 588/589. A
                // failure returns before the later lists are read, so those keep their earlier
                // values.
                if( sels != null && !validateMonth(sels) )
                 {
                       setErrorResponse("580",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }
                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetWhenMonthList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("exceptMonth");
            if( sels != null && !validateMonth(sels) )
                 {
                       setErrorResponse("581",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals= null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetExceptMonthList( pvals );

                sels = null;
                if( sels == null )
                    sels = req.getParameterValues("whenDay");
            if( sels != null && !validateDay(sels) )
                 {
                       setErrorResponse("582",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetWhenDayList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("exceptDay");
            if( sels != null && !validateDay(sels) )
                 {
                       setErrorResponse("583",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetExceptDayList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("whenWeekDay");
            if( sels != null && !validateWeekDay(sels) )
                 {
                       setErrorResponse("586",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetWhenWeekDayList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("exceptWeekDay");
            if( sels != null && !validateWeekDay(sels) )
                 {
                       setErrorResponse("587",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetExceptWeekDayList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("whenHour");
            if( sels != null && !validateHour(sels) )
                 {
                       setErrorResponse("584",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetWhenHourList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("exceptHour");
            if( sels != null && !validateHour(sels) )
                 {
                       setErrorResponse("585",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetExceptHourList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("whenMinute");
            if( sels != null && !validateMinute(sels) )
                 {
                       setErrorResponse("588",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetWhenMinuteList( pvals );

                sels = null;
                    if( sels == null )
                        sels = req.getParameterValues("exceptMinute");
            if( sels != null && !validateMinute(sels) )
                 {
                       setErrorResponse("589",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                 }

                pvals = null;
                if( sels != null )
                {
                    pvals = new Vector();
                    for( int i=0; i<sels.length; i++ )
                        pvals.addElement( sels[i] );
                }
                bean.internalSetExceptMinuteList( pvals );

                // The scalar settings are stored before their range checks, so a rejected value is
                // still in the bean when the page is shown again.
                bean.setContact( req.getParameter( "contact" ) );
                bean.internalSetComment( req.getParameter( "comment" ) );
                req.getParameter("comment");
                bean.setAcPriorityLevel( req.getParameter("priorityLevel") );
                bean.setRequeueInterval( req.getParameter("requeueInterval") );
                bean.setDisconnectInterval( req.getParameter("disconnectInterval") );
                bean.setNumberOfRequeues( req.getParameter("numberRequeues") );
                bean.setNumberOfRetries( req.getParameter("numberRetries") );
                bean.setMaxSessions( req.getParameter("sessions") );
                bean.setStartDelaySecs( req.getParameter("startDelaySeconds") );

            Vector when  =null;
            Vector except=null;
            if( bean.getWhen() != null )
                when  = bean.getWhen().getElements();
            if( bean.getExcept() != null )
                except=bean.getExcept().getElements();

                // Exceptions need at least one when-time to apply to, so except entries without
                // when entries raise code 572.
                if( ( when == null || when.size() <= 0) && (except != null && except.size() > 0) )
                {
                       setErrorResponse("572",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }
                // Allowed ranges: sessions 0-128 (code 537), requeues 0-99 (566), retries 0-99
                // (567) and start delay 0-180 seconds (555). The disconnect interval must be
                // 0-3600 (568) unless it is blank or "NO".
                int num = getIntValue(bean.getMaxSessions());
                if( num < 0 || num > 128 )
                {
                       setErrorResponse("537",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }

                num = getIntValue(bean.getNumberOfRequeues());
                if( num < 0 || num > 99 )
                {
                       setErrorResponse("566",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }
                num = getIntValue(bean.getNumberOfRetries());
                if( num < 0 || num > 99 )
                {
                       setErrorResponse("567",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }
                num = getIntValue(bean.getStartDelaySecs());
                if( num < 0 || num > 180 )
                {
                       setErrorResponse("555",operation);
                       setStatus("Schedules-> Schedule");
                       page = "acdCommon.jsp";
                       return;
                }
                if( bean.getDisconnectInterval() != null && bean.getDisconnectInterval().length() > 0 &&
                        !bean.getDisconnectInterval().equalsIgnoreCase("NO") )
                {
                    num = getIntValue(bean.getDisconnectInterval());
                    if( num < 0 || num > 3600 )
                    {
                           setErrorResponse("568",operation);
                           setStatus("Schedules-> Schedule");
                           page = "acdCommon.jsp";
                           return;
                    }
                }

                // Runs last, so a missing file name or contact is reported only after all the
                // range checks have passed.
                validateRequiredFields();
         }
         else if( operation.equals("acdRemoteDefinition") ||
                          operation.equals("acdRemotes")  )
         {
             // these pages carry no fields to store
         }
         else if( operation.equalsIgnoreCase("as2block") )
         {
              // A blank description is removed from the map and stored as an empty string in the
              // bean.
              String tmp =  req.getParameter("remoteDescription");
                 if( tmp != null && tmp.length() > 0 )
                 {
                         fields.put("RemoteDescription",tmp);
                    raBean.setRemoteDescription(tmp);
                 }
                 else
                 {
                         fields.remove("RemoteDescription");
                    raBean.setRemoteDescription("");
                 }

                 String batchID= req.getParameter("batchID");
                 if( batchID != null )
                     batchID = batchID.trim();

                 // The trimmed batch ID goes into the bean before validation so a rejected list
                 // redisplays; the map is updated only after isValidBatchIDList passes, otherwise
                 // code 662 is raised.
                 raBean.setBatchID(batchID);
                 if( batchID != null && batchID.length() > 0 )
                 {
                         if(  !isValidBatchIDList( batchID) )
                         {
                             setErrorResponse("662",operation);
                                 page = "as2AcdBlock.jsp";
                                 setStatus("Schedules-> AS2 -> Data");
                                 return;
                         }
                 }
                 tmp = raBean.getBatchID();

                 if( tmp != null && tmp.length() > 0 )
                         fields.put("BatchID",tmp);
                 else
                         fields.remove("BatchID");

         }
         else if( operation.equalsIgnoreCase("as2transport") )
         {
             // The URL is trimmed and stored under As2Url, or removed when blank; validateHTTP
             // then checks the session's contract bean.
             String tmp =  req.getParameter("URL");
                 if( tmp != null )
                     tmp = tmp.trim();

                 if( tmp != null && tmp.length() > 0 )
                 {
                         fields.put("As2Url",tmp);
                     as2Bean.setURL(tmp);
                 }
                 else
                 {
                         fields.remove("As2Url");
                     as2Bean.setURL("");
                 }

             validateHTTP();
         }
         else if( operation.equalsIgnoreCase("as2outbound") )
         {
              // The free-text MIME value takes precedence over the drop-down. It is split at the
              // first slash, so "application/edi-x12" stores type "application" and subtype
              // "edi-x12". A value without a slash, or with one only at position 0, is stored
              // whole as the type.
              String tmp = req.getParameter("mimeTypeSubtypeText");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     as2Bean.setPayloadMIMETypeAndSubtype(tmp);
                         String mimeType=null;
                         if( tmp.indexOf("/") > 0 )
                         {
                                 mimeType = tmp.substring(0,tmp.indexOf("/"));
                                 tmp = tmp.substring(tmp.indexOf("/")+1);
                                 fields.put("As2MimeType",mimeType);
                                 fields.put("As2MimeSubType",tmp);
                         }
                         else
                         {
                                 fields.put("As2MimeType",tmp);
                                 fields.remove("As2MimeSubType");
                         }
                 }
                 else
                 {
                    tmp = req.getParameter("mimeTypeSubtype");
              as2Bean.setPayloadMIMETypeAndSubtype(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        as2Bean.setPayloadMIMETypeAndSubtype(tmp);
                        String mimeType=null;
                        if( tmp.indexOf("/") > 0 )
                        {
                            mimeType = tmp.substring(0,tmp.indexOf("/"));
                            tmp = tmp.substring(tmp.indexOf("/")+1);
                            fields.put("As2MimeType",mimeType);
                            fields.put("As2MimeSubType",tmp);
                        }
                        else
                            fields.put("As2MimeType",tmp);

                    }
                    else
                    {
                        fields.remove("As2MimeType");
                        fields.remove("As2MimeSubType");
                    }
                 }
              // Signing, encryption, digest, signing certificate, exchange algorithm, encryption
              // certificate and compression each follow one pattern. The request value goes into
              // the contract bean, and the map key is set when the value is non-empty and removed
              // otherwise. validateOutbound then checks how they depend on one another.
              tmp = req.getParameter("as2signing");
              as2Bean.setAs2Signing(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData - signingAlgorithm "+tmp);
                        fields.put("As2Signing", tmp);
                    }
                    else
                    {
                        fields.remove("As2Signing");
                        as2Bean.setAs2Signing("");
                    }

              tmp = req.getParameter("as2encryption");
              as2Bean.setAs2Encryption(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData - signingAlgorithm "+tmp);
                        fields.put("As2Encryption", tmp);
                    }
                    else
                    {
                        fields.remove("As2Encryption");
                        as2Bean.setAs2Encryption("");
                    }
           tmp = req.getParameter("signingAlgorithm");
                 as2Bean.setDigestAlgorithmId(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData - signingAlgorithm "+tmp);
                        fields.put("As2SigningDigest", tmp);
                    }
                    else
                         fields.remove("As2SigningDigest");

                 tmp = req.getParameter("signingKeycert");
                 as2Bean.setSigningKeycert(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData -  signingKeycert "+tmp);
                        fields.put("As2SigningKeycert", tmp);
                    }
                    else
                    {
                        fields.remove("As2SigningKeycert");
                        as2Bean.setSigningKeycert("");
                    }


                 tmp = req.getParameter("exchangeAlgorithm");
                 as2Bean.setSymmetricEncryptionAlgorithmId(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData -  exchangeAlgorithm "+tmp);
                        fields.put("As2EncryptionAlg", tmp);
                    }
                    else
                    {
                        fields.remove("As2EncryptionAlg");
                        as2Bean.setSymmetricEncryptionAlgorithmId(tmp);
                    }

                 tmp = req.getParameter("encryptionCertificate");
                 as2Bean.setEncryptionCertificate(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData - encryptionCertificate "+tmp);
                        fields.put("As2EncryptionCert", tmp);
                    }
                    else
                    {
                        fields.remove("As2EncryptionCert");
                        as2Bean.setEncryptionCertificate("");
                    }

                 tmp = req.getParameter("compressMessage");
                 as2Bean.setIWillCompressMessagesITransmit(tmp);
                    if( tmp != null && tmp.length() > 0 )
                    {
                        AdminLogger.trace("ProcessAcdState.saveJSPData - compressMessage "+tmp);
                        fields.put("As2Compression", tmp);
                    }
                    else
                    {
                        fields.remove("As2Compression");
                        as2Bean.setIWillCompressMessagesITransmit("");
                    }
                 validateOutbound();
         }
         else if( operation.equalsIgnoreCase("as2mdn") )
         {
              // The six MDN inputs map to these keys: transport type to As2MdnType, signature
              // choice to As2MdnSignDigest, then the async port, retransmits, wait hours and wait
              // minutes. Each key is removed when its input is blank, before validateMDN runs.
              String tmp = req.getParameter("mdnTransportType");

                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - mdnType "+tmp);
                         as2Bean.setMDNTransportType(tmp);
                         fields.put("As2MdnType", tmp);
                 }
                 else
                 {
                         fields.remove("As2MdnType");
                     as2Bean.setMDNTransportType("");
                 }

              tmp = req.getParameter("mdnType");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - mdnType "+tmp);
                         as2Bean.setIRequireMDNSignatures(tmp);
                         fields.put("As2MdnSignDigest", tmp);
                 }
                 else
                 {
                         fields.remove("As2MdnSignDigest");
                         as2Bean.setIRequireMDNSignatures(tmp);
                 }
                 tmp = req.getParameter("usePortForAsync");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - usePortForAsync "+tmp);
                         as2Bean.setAsynchMDNAS2Port(tmp);
                         fields.put("As2AsyncMdnPort", tmp);
                 }
                 else
                 {
                         fields.remove("As2AsyncMdnPort");
                         as2Bean.setAsynchMDNAS2Port("");
                 }
                 tmp = req.getParameter("retryForFailedAttempts");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - retryForFailedAttempts "+tmp);
                         as2Bean.setRetransmits(tmp);
                         fields.put("As2MaxRetransmits", tmp);
                 }
                 else
                 {
                         fields.remove("As2MaxRetransmits");
                         as2Bean.setRetransmits("");
                 }
                 tmp = req.getParameter("mdnHour");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - setMDNHoursWait"+tmp);
                         as2Bean.setMDNHoursWait(tmp);
                         fields.put("As2MdnWaitHours", tmp);
                 }
                 else
                 {
                         fields.remove("As2MdnWaitHours");
                         as2Bean.setMDNHoursWait("");
                 }
                 tmp = req.getParameter("mdnMinute");
                 if( tmp != null && tmp.length() > 0 )
                 {
                     AdminLogger.trace("ProcessAcdState.saveJSPData - setMDNMinutesWait "+tmp);
                         as2Bean.setMDNMinutesWait(tmp);
                         fields.put("As2MdnWaitMinutes", tmp);
                 }
                 else
                 {
                         fields.remove("As2MdnWaitMinutes");
                         as2Bean.setMDNMinutesWait("");
                 }
                 validateMDN();
         }
   }

   private void  validateHTTP()
   {
          String tmp = null;
          AS2ContractBean as2Bean = (AS2ContractBean)session.getAttribute("as2contractbean");

          tmp = as2Bean.getURL();

          if( tmp == null || tmp.length() == 0 )
              return;
          else if( !tmp.startsWith("https://") && !tmp.startsWith("HTTPS://") &&
              !tmp.startsWith("http://") && !tmp.startsWith("HTTP://") )
          {
                setErrorResponse("644",operation);
                    setStatus("Schedules-> AS2 -> HTTP");
                    page= "as2AcdContractTransport.jsp";
                    return;
          }
          else if( !isValidURL( tmp ) )
          {
                setErrorResponse("644",operation);
                    setStatus("Schedules-> AS2 -> HTTP");
                    page= "as2AcdContractTransport.jsp";
                    return;
          }
          else
          {
              try
              {
                    AdminLogger.trace("[ProcessAS2Contract.validateHTTP.URL] returning "+tmp);
                URL url = new URL( tmp );
              }catch ( MalformedURLException mue )
              {
                      if( !tmp.startsWith("https://") && !tmp.startsWith("HTTPS://")  )
                      {
                                    AdminLogger.trace("[ProcessAS2Contract.validateHTTP.URL] returning "+tmp);
                                    setErrorResponse("644",operation);
                                        setStatus("Schedules-> AS2 -> HTTP");
                                        page= "as2AcdContractTransport.jsp";
                                        return;
                      }
              }
          }
   }

   /**
    * Checks the outbound choices in order and stops at the first failure. The MIME value must pass
    * isValidMimeType (code 686). Signing "Yes" needs a digest other than None (668) and a signing
    * certificate (669). Without signing, neither may be set (672, 673). Encryption follows the
    * same rules with the algorithm and certificate (670, 671, 674, 675).
    */
   private void  validateOutbound()
   {
       String tmp = null;
       AdminLogger.trace("[ProcessAcdState.validateOutbound] enter ");
       AS2ContractBean as2Bean = (AS2ContractBean)session.getAttribute("as2contractbean");

       tmp = as2Bean.getPayloadMIMETypeAndSubtype();
       if( tmp != null && tmp.length() > 0 && !isValidMimeType(tmp) )
       {
                setErrorResponse("686",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
       }

       tmp = as2Bean.getAs2Signing();
       if( tmp != null && tmp.equalsIgnoreCase("Yes"))
       {
           tmp  = as2Bean.getDigestAlgorithmId();
           if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
           {
                    setErrorResponse("668",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
           tmp = as2Bean.getSigningKeycert();
           if( tmp == null || tmp.length() <= 0 )
           {
                    setErrorResponse("669",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
       }
       else
       {
           tmp = as2Bean.getDigestAlgorithmId();
           if( tmp != null && tmp.length() > 0 && !tmp.equalsIgnoreCase("None") )
           {
                setErrorResponse("672",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
           tmp = as2Bean.getSigningKeycert();
           if( tmp != null && tmp.length() > 0 )
           {
                setErrorResponse("673",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
       }

       tmp = as2Bean.getAs2Encryption();
       if( tmp != null && tmp.equalsIgnoreCase("Yes"))
       {
           tmp  = as2Bean.getSymmetricEncryptionAlgorithmId();
           if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
           {
                    setErrorResponse("670",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
           tmp = as2Bean.getEncryptionCertificate();
           if( tmp == null || tmp.length() <= 0 )
           {
                    setErrorResponse("671",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
       }
       else
       {
           tmp = as2Bean.getSymmetricEncryptionAlgorithmId();
           if( tmp != null && tmp.length() > 0 && !tmp.equalsIgnoreCase("None") )
           {
                setErrorResponse("674",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
           tmp = as2Bean.getEncryptionCertificate();
           if( tmp != null && tmp.length() > 0 )
           {
                setErrorResponse("675",operation);
                setStatus("Schedules-> AS2 -> Outbound");
                page= "as2AcdContractOutbound.jsp";
                return;
           }
       }

   }

   /**
    * Enforces the MDN rules in order and stops at the first failure. Asynchronous needs a port
    * (627), and a port needs Asynchronous (639). A signature choice needs a transport type other
    * than None (640), and such a type needs a signature choice (682). The same two-way pairing
    * applies to retransmits (641, 684). Retransmits, hours and minutes must be numbers from 0 to
    * 9999 (608, 609, 610). Hours or minutes require a transport type (642).
    */
   private void  validateMDN()
   {
        String tmp = null;
        AdminLogger.trace("[ProcessAcdState.validateMDN] enter ");
        AS2ContractBean as2Bean = (AS2ContractBean)session.getAttribute("as2contractbean");
        int retry=0;
        int minutes=0;
        int hours=0;

        tmp = as2Bean.getMDNTransportType();
        if( tmp != null && tmp.equalsIgnoreCase("Asynchronous"))
        {
            tmp = as2Bean.getAsynchMDNAS2Port();
            if( tmp != null )
                tmp = tmp.trim();
            if( tmp == null || tmp.length() <= 0 )
            {
                        setErrorResponse("627",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        tmp = as2Bean.getAsynchMDNAS2Port();
        if( tmp != null )
            tmp = tmp.trim();
        if( tmp != null && tmp.length() > 0 )
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp == null || tmp.length() <= 0 || !tmp.equalsIgnoreCase("Asynchronous") )
            {
                        setErrorResponse("639",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        tmp = as2Bean.getIRequireMDNSignatures();
        if( tmp != null && tmp.length() > 0 )
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("640",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }
        else
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp != null && tmp.length() > 0 && !tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("682",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        tmp = as2Bean.getRetransmits();
        if( tmp != null && tmp.length() > 0 )
        {
            try{

               // A value that is not a number throws from parseInt and is reported with the same
               // code as one out of range.
               retry = Integer.parseInt(tmp);
               if( retry <0 || retry > 9999 )
               {
                        setErrorResponse("608",operation);
                        setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
               }

            } catch ( Exception e )
            {
                   setErrorResponse("608",operation);
                    setStatus("Schedules-> AS2 -> MDN");
                    page= "as2AcdContractMDN.jsp";
                    return;
           }

        }
        tmp = as2Bean.getRetransmits();
        if( tmp != null && tmp.length() > 0 )
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("641",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }
        else
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp != null && tmp.length() > 0 && !tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("684",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        tmp = as2Bean.getMDNHoursWait();
        if( tmp != null && tmp.length() > 0 )
        {
            try
            {
                hours = Integer.parseInt(tmp);
                if( hours <0 || hours > 9999 )
                {
                         setErrorResponse("609",operation);
                         setStatus("Schedules-> AS2 -> MDN");
                         page= "as2AcdContractMDN.jsp";
                         return;
                }
            } catch ( Exception e )
            {
                   setErrorResponse("609",operation);
                    setStatus("Schedules-> AS2 -> MDN");
                    page= "as2AcdContractMDN.jsp";
                    return;
            }
        }
        tmp = as2Bean.getMDNHoursWait();
        if( tmp != null && tmp.length() > 0 )
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("642",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        tmp = as2Bean.getMDNMinutesWait();
        if( tmp != null && tmp.length() > 0 )
        {
            try
            {
                minutes = Integer.parseInt(tmp);
                if( minutes <0 || minutes > 9999 )
                {
                         setErrorResponse("610",operation);
                         setStatus("Schedules-> AS2 -> MDN");
                         page= "as2AcdContractMDN.jsp";
                         return;
                }
            } catch ( Exception e )
            {
                   setErrorResponse("610",operation);
                    setStatus("Schedules-> AS2 -> MDN");
                    page= "as2AcdContractMDN.jsp";
                    return;
            }
        }
        tmp = as2Bean.getMDNMinutesWait();
        if( tmp != null && tmp.length() > 0 )
        {
            tmp = as2Bean.getMDNTransportType();
            if( tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None") )
            {
                        setErrorResponse("642",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }

        // With a transport type set, both wait fields must be filled (683) and must not both be
        // zero (688). For example, hours "0" and minutes "30" pass, while "0" and "0" fail. The
        // hours and minutes variables are 0 for blank fields, but 683 already catches that case.
        tmp = as2Bean.getMDNTransportType();
        if( tmp != null && tmp.length() > 0 && !tmp.equalsIgnoreCase("None") )
        {
            tmp         = as2Bean.getMDNMinutesWait();
            String tmp2 = as2Bean.getMDNHoursWait();
            if( tmp2 == null || tmp2.length() <= 0 || tmp == null || tmp.length() <= 0 )
            {
                        setErrorResponse("683",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
            if( hours <= 0 && minutes <= 0 )
            {
                        setErrorResponse("688",operation);
                setStatus("Schedules-> AS2 -> MDN");
                        page= "as2AcdContractMDN.jsp";
                        return;
            }
        }
   }

   /**
    * Returns the session's "rsdfabbean" as the current AS2 block. When there is none, or the
    * existing one has no field map, it resets that block, or a new one, with the AS2 defaults and
    * mode SendOnly. It then appends it to the schedule and stores it in the session. Any session
    * block is cast to RsdAsyncBean, so the AS2 pages expect that type there.
    */
   private RsdAsyncBean setupAS2Block( )
   {
       HashMap fields =null;
       RsdAsyncBean raBean= null;

       Object obj = session.getAttribute("rsdfabbean");

       if( obj == null )
       {
           obj = new RsdAsyncBean();
           raBean = (RsdAsyncBean) obj;
       }
       else
       {
           raBean = (RsdAsyncBean) obj;
           fields = raBean.internalGetElements();
       }

       if( obj == null || fields == null )
       {
           if( obj == null )
               obj = new RsdAsyncBean();

           raBean = (RsdAsyncBean) obj;
           raBean.internalSetIsRemoteBlock(true);
           raBean.resetAllFields();
           raBean.internalSetAS2RemoteBlock(true);
           raBean.internalSetNoProto(true);

           fields = new HashMap();
           raBean.internalSetElements(fields);

           fields.put("RemoteDescription","AS2 Contract");
           raBean.setRemoteDescription("AS2 Contract");
           raBean.setResource("EDIINT");
           fields.put("Resource","EDIINT");

           raBean.setBatchID("*.PL");
           fields.put("BatchID","*.PL");
           fields.put("Mode","SendOnly");
           raBean.setMode("SendOnly");

           bean.internalGetElement().addChild(raBean);
           session.setAttribute("rsdfabbean",raBean);
       }

          return raBean;

   }
   /**
    * Each array element must pass the single-value overload from CommonState; an empty array
    * passes. validateDay, validateWeekDay, validateHour and validateMinute below follow the same
    * pattern.
    */
   private boolean validateMonth( String [] months )
   {
      for( int i=0; i<months.length; i++ )
        if( !validateMonthName( months[i] ) )
            return false;

       return true;
   }

   private boolean validateDay( String [] days )
   {
      for( int i=0; i<days.length; i++ )
        if( !validateDay( days[i] ) )
            return false;

       return true;
   }

   private boolean validateWeekDay( String []weekDays )
   {
      for( int i=0; i<weekDays.length; i++ )
        if( !validateWeekDay( weekDays[i] ) )
            return false;

       return true;
   }

   private boolean validateHour( String []hours )
   {
      for( int i=0; i<hours.length; i++ )
        if( !validateHour( hours[i] ) )
            return false;

       return true;
   }

   private boolean validateMinute( String []minutes )
   {
      for( int i=0; i<minutes.length; i++ )
        if( !validateMinute( minutes[i] ) )
            return false;

       return true;
   }

   /**
    * The schedule file name and contact are required. Either one missing sets the highlight flag
    * and reports code 513 on the common page.
    */
   private void validateRequiredFields( )
   {
       bean.internalSetReqFieldFlag(false);

        if( bean.getHdrFileName() == null || bean.getHdrFileName().length() <= 0 )
            bean.internalSetReqFieldFlag(true);
       if( bean.getContact() == null || bean.getContact().length() <= 0 )
           bean.internalSetReqFieldFlag(true);

       if( bean.internalGetReqFieldFlag() )
       {
             setErrorResponse("513",operation);
             setStatus("Schedules-> Schedule");
             page = "acdCommon.jsp";
       }
    }

   /**
    * Abandons the schedule by dropping "acdbean" and "rsdfabbean" from the session, then reloads
    * "listbean" with the schedule list. The list page is set first, so it is still shown when the
    * reload fails or returns a status reply.
    */
   private void doCancelOp()
   {
        String responseXML;

        page= "scheduleList.jsp";
        if (session.getAttribute("acdbean") != null)
            session.removeAttribute("acdbean");

        if( session.getAttribute("rsdfabbean") != null )
            session.removeAttribute("rsdfabbean");

        responseXML = doListRequest("acd","ACD","ProcessAcdState");
        if( !checkValidXml(responseXML,operation) )
            return;
        if( checkIfResponseXml(responseXML) )
        {
            return;
        }
        AdminLogger.trace("#####after checkIfResonseXml="+responseXML);

        ListBean listBean = new ListBean();
        Vector listVector = getListVector(responseXML);
        AdminLogger.trace("#after getListVector="+responseXML+"lv="+listVector);

        if( listVector != null )
            listBean.setVector(listVector);

        listBean.setOpValue("confAcd");

        if(session.getAttribute("listbean") != null )
            session.removeAttribute("listbean");

        session.setAttribute("listbean", listBean);
        setStatus("Schedules");
    }

}
