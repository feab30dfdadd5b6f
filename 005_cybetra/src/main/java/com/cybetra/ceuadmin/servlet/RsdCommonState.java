/*
 * Shared state and helpers for servlet states that fetch, show, step through and save remote-site
 * account definitions held in the server's "rsd" directory. doGetFile sends a header-only request,
 * turns the XML reply into an RsdBean, stores it and its protocol bean in the session under
 * "rsdbean" and "rsdfabbean", and picks a JSP page by the protocol bean's class and by view or
 * edit. Alternate definitions are listed once into "altbean" and then walked by index, with the
 * position kept in currAltNum and the bean's sequence strings. doSaveOp builds the save XML, may
 * stop to ask for an encryption passphrase, and passes it to saveFileToServer, which either opens
 * a blank form for the next alternate or reloads the directory listings. Most helpers dereference
 * bean and pass operation to server calls, so those fields must be set before they run.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.DirContents;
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

public class RsdCommonState extends CommonState {

  /**
   * Root-name prefix that saveFileToServer puts in front of the request XML; doSaveOp sets it to
   * "RSD", or "RSDTemplate" for the template copy.
   */
  protected String function = null;
  /**
   * Request kind passed to sendServerRequest and to the error handling after each server call.
   */
  protected String operation = null;
  /**
   * Account being worked on; doGetFile replaces it with the freshly fetched bean, and the save
   * path reads and rewrites its sequence fields.
   */
  protected RsdBean bean = null;
  protected Object fabBean = null;
  /**
   * Prefix for log and trace lines, also handed to doListRequest.
   */
  protected String logMsg = null;
  /**
   * Defaulted to "RSD" by doSaveOp and saveFileToServer when null or empty.
   */
  protected String opCode = null;
  /**
   * When true, doSaveOp sends "updateForce" whatever the header operation was.
   */
  protected boolean saveForce = false;
  /**
   * Chooses the "Schedules" label instead of "Accounts" in the communication status texts.
   */
  protected boolean remoteBlock = false;
  /**
   * Chooses the SSH FTP label in setFtpCommStatus.
   */
  protected boolean sshftp = false;
  /**
   * When true, doGetFile copies password, comment and contact fields from the current bean into
   * the bean it fetches, so values already typed are kept.
   */
  protected boolean tempProcessing = false;

  /**
   * Sequence number parsed from the bean's AltSeqNumber by setAltSeqNumber; 0 when it is empty or
   * not a number.
   */
  protected int altNum = 0;
  /**
   * Zero-based position among alternates; parsed from the bean, then moved by processAlternates or
   * raised by saveFileToServer.
   */
  protected int currAltNum = 0;

  /**
   * Returns whatever page the helpers last chose; it does no work of its own.
   */
  public String doIt(HttpServletRequest request, HttpServletResponse response) {
    return page;
  }

  protected void setCommonStatus() {
    setStatus("Accounts-> AccountInfo");
  }

  /**
   * Status texts for the breadcrumb; remoteBlock switches the first part from Accounts to
   * Schedules.
   */
  protected void setAsyncCommStatus() {
    if (!remoteBlock)
      setStatus("Accounts-> Async -> Communications");
    else
      setStatus("Schedules-> Async -> Communications");
  }

  protected void setBpCommStatus() {
    if (!remoteBlock)
      setStatus("Accounts-> BP -> Communications");
    else
      setStatus("Schedules-> BP -> Communications");
  }

  protected void setBisyncCommStatus() {
    if (!remoteBlock)
      setStatus("Accounts-> Bisync -> Communications");
    else
      setStatus("Schedules-> Bisync -> Communications");
  }

  /**
   * Four labels: Accounts or Schedules, each with plain FTP or SSH FTP.
   */
  protected void setFtpCommStatus() {
    if (!remoteBlock) {
      if (sshftp)
        setStatus("Accounts-> SSH FTP -> Communications");
      else
        setStatus("Accounts-> FTP -> Communications");
    } else {
      if (sshftp)
        setStatus("Schedules-> SSH FTP -> Communications");
      else
        setStatus("Schedules-> FTP -> Communications");
    }
  }


  /**
   * Asks the server for the listing of alternates of the current bean's file in the "rsd"
   * directory and returns the raw reply; the session id comes from the ADMINSESSIONID attribute.
   */
  protected String doAltDirRequest(){

    DirContents dc = new DirContents();
    dc.setHdrOperation("RSDAlts");
    dc.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
    dc.setHdrFileName(bean.getHdrFileName());
    dc.setDirName("rsd");
    String requestXML = dc.beanToXML();
    // The request body is sent with its root name "DirContents" in front, the same way
    // saveFileToServer prefixes function.
    requestXML = "DirContents" + requestXML;
    return sendServerRequest(requestXML, "RSD");
  }


  /**
   * Builds a request carrying only file name, operation and session id; the local bean shadows the
   * field, so the field is not touched.
   */
  protected String setXml(String fileName, String op){

    RsdBean bean = new RsdBean();
    bean.setHdrFileName(fileName);
    String adminSessionID = (String) session.getAttribute("ADMINSESSIONID");
   
    bean.setHdrOperation(op);
    bean.setHdrSessionID(adminSessionID);
    String requestXML = bean.beanToXML();

    return requestXML;
  }

  /**
   * Parses both sequence strings of the field bean into ints, falling back to 0 when null, empty
   * or not numeric; for example "3" gives 3, while "" or "x" gives 0.
   */
  protected void setAltSeqNumber(){
    if((bean.getAltSeqNumber()!=null)
      && (bean.getAltSeqNumber().length()>0)){

      try{
        altNum = Integer.parseInt(bean.getAltSeqNumber());
      } catch(NumberFormatException nfe){
        //Set to 0 just in case.
        altNum = 0;
      }
    } else {
      altNum = 0;
    }
    
    if ((bean.internalGetCurrAltSeqNumber()!=null)
      &&(bean.internalGetCurrAltSeqNumber().length()>0)){
  
      try{
        currAltNum = Integer.parseInt(bean.internalGetCurrAltSeqNumber());
      } catch (NumberFormatException nfe) {
        //Set to 0 just in case.
        currAltNum = 0;
      }  
    } else {
        currAltNum = 0;
    }
      
    return;
  }
  
  /**
   * Fetches one definition with op ("view" or "edit") and shows it; on an invalid reply it returns
   * with page and bean unchanged.
   */
  protected void doGetFile(String fileName, String op){

    String xml = setXml(fileName,op);

    AdminLogger.trace("Get Request: " + xml);
    String responseXML = sendServerRequest(xml, operation);

    AdminLogger.trace("Get Response: " + responseXML);

    if (!checkValidXml(responseXML, operation)) {
      return;
    }

    // A reply holding a Response element is a server status, not a definition, so it is shown as
    // an error and no bean is replaced.
    if (responseXML.indexOf("</Response>") > 0) {
      ResponseBean newbean = new ResponseBean();
      newbean.XMLToBean(responseXML);
      setErrorResponse(newbean.getResponseType(), operation);
    } else {
      RsdBean bean = new RsdBean();
      // The encryption flag is set before XMLToBean so the parse can use it.
      bean.internalSetPassEncryptFlag(AdminServlet.passEncrypt);
      bean.XMLToBean(responseXML);
      
      // During an alternate save the new bean keeps the sequence numbers and file name of the
      // previous one; otherwise it only keeps the current index and is marked as alternate data.
      if (this.bean.internalGetAltSave()){
        bean.internalSetCurrAltSeqNumber(this.bean.internalGetCurrAltSeqNumber());
        bean.setAltSeqNumber(this.bean.getAltSeqNumber());
        bean.internalSetAltSave(true);
        bean.setHdrFileName(this.bean.getHdrFileName());
      } else {
        bean.internalSetCurrAltSeqNumber(this.bean.internalGetCurrAltSeqNumber());
        bean.internalSetAltData(true);
      }
      
      if(tempProcessing){
        bean.setPassword(this.bean.getPassword());
        bean.internalSetConfirmPassword(this.bean.internalGetConfirmPassword());
        bean.internalSetComment(this.bean.internalGetComment());
        bean.setFirstName(this.bean.internalGetFirstName());
        bean.setLastName(this.bean.internalGetLastName());
        bean.setEmailAddress(this.bean.internalGetEmailAddress());
        bean.setCompanyName(this.bean.internalGetCompanyName());
        bean.setTelephone(this.bean.internalGetTelephone());
      }

      // The fetched bean becomes both the session bean and the field, so later saves work on it.
      session.setAttribute("rsdbean", bean);
      this.bean = bean;

      Object obj = bean.internalGetRemote();
      // The old protocol bean is removed first, so a definition without one leaves no stale
      // "rsdfabbean" behind.
      if (session.getAttribute("rsdfabbean") != null) {
        session.removeAttribute("rsdfabbean");
      }
      if (obj != null) {
        session.setAttribute("rsdfabbean", obj);
      }

      // The protocol bean's class chooses the communications page and status, and the main bean's
      // protocol is copied into it; no protocol bean means the general account page.
      if (obj != null && obj instanceof RsdAsyncBean) {
        RsdAsyncBean raBean = (RsdAsyncBean) obj;
        raBean.setProtocol(bean.getProtocol());
        page = "asyncAccountComm.jsp";
        setAsyncCommStatus();
      } else if (obj != null && obj instanceof RsdBisyncBean) {
        RsdBisyncBean rbBean = (RsdBisyncBean) obj;
        rbBean.setProtocol(bean.getProtocol());
        page = "bisyncAccountComm.jsp";
        setBisyncCommStatus();
      } else if (obj != null && obj instanceof RsdFtpBean) {
        RsdFtpBean rfBean = (RsdFtpBean) obj;
        rfBean.setProtocol(bean.getProtocol());
        page = "ftpAccountComm.jsp";
        setFtpCommStatus();
      } else if (obj != null && obj instanceof RsdBpBean) {
        RsdBpBean rbpBean = (RsdBpBean) obj;
        rbpBean.setProtocol(bean.getProtocol());
        page = "bpAccountComm.jsp";
        setBpCommStatus();
      } else {
        page = "newAccount.jsp";
      }

      // For view the summary pages replace the edit pages; FTP splits into SSH FTP or plain FTP by
      // the protocol text "sshftp", ignoring case.
      if (op == "view") {
        if (obj != null && obj instanceof RsdAsyncBean) {
          page = "asyncAccountSummary.jsp";
        } else if (obj != null && obj instanceof RsdBisyncBean) {
          page = "bisyncAccountSummary.jsp";
        } else if (obj != null && obj instanceof RsdFtpBean) {
          RsdFtpBean rfBean = (RsdFtpBean) obj;
          rfBean.setProtocol(bean.getProtocol());
          if (rfBean.internalGetProtocol().equalsIgnoreCase("sshftp"))
            page = "sshftpAccountSummary.jsp";
          else
            page = "ftpAccountSummary.jsp";
        } else if (obj != null && obj instanceof RsdBpBean) {
          page = "bpAccountSummary.jsp";
        } else {
          page = "newAccountSummary.jsp";
        }
      }
    }
  }

  /**
   * Stores the passphrase from the "encryptionKey" parameter and reruns the save; with a non-empty
   * passphrase, getPasswordEncryptionKey returns false and the save goes on.
   */
  protected void savePasswordEncryption(HttpServletRequest request) {
    bean.setEncPassphrase(request.getParameter("encryptionKey"));
    doSaveOp(request);
  }

  /**
   * Returns true and sets the passphrase page when no passphrase is set yet but there is something
   * to encrypt: an account password, an FTP remote password, or an FTP script whose password was
   * changed. With a passphrase present, or nothing to encrypt, it returns false.
   */
  protected boolean getPasswordEncryptionKey() {
    if (bean == null || bean.getEncPassphrase() == null ||
        bean.getEncPassphrase().length() <= 0) {
      if (bean != null && bean.getPassword() != null &&
          bean.getPassword().length() > 0) {
        page = "passwordEncrypt.jsp";
        return true;
      }

        Object obj = session.getAttribute("rsdfabbean");

        if (obj != null && obj instanceof RsdFtpBean) {
            RsdFtpBean rfBean = (RsdFtpBean) obj;

            if (rfBean != null &&
                rfBean.internalGetRemotePassword() != null &&
                rfBean.internalGetRemotePassword().length() > 0) {
              page = "passwordEncrypt.jsp";
              return true;
            }else{
			    if (rfBean != null &&
                rfBean.getFtpScript() != null &&
                rfBean.getFtpScript().length() > 0 &&
                rfBean.internalGetFtpScriptPasswordChanged()) {
              page = "passwordEncrypt.jsp";
              return true;
            }
		 }
		 
        }
      }
    return false;
  }

  /**
   * Cuts the list entry down to the bare file name, first at ">" and then at "-"; for example
   * "tmplA>x - desc" gives "tmplA".
   */
  protected void processTemplateFile(String fileName, String op) {
    if (fileName.indexOf(">") >= 0) {
      fileName = fileName.substring(0, fileName.indexOf(">")).trim();
    }

    if (fileName.indexOf("-") >= 0) {
      fileName = fileName.substring(0, fileName.indexOf("-")).trim();
    }

    doGetFile(fileName, op);
  }

  //This function gets the alternate filelist into the session object.
  //It is called when the filelist doesn't exist in the session,
  //i.e the first time a file is navigated and there is an 
  //alternate.  See also - processAlternates()
  protected void initiateAlternatesProcessing(){
    
    //Get the file directory listing of the specific alternates.
    String responseXML = doAltDirRequest();
    // When the listing reply yields no list, nothing is stored and no alternate is fetched.
    Vector lv = handleResponseXML(responseXML, operation);
    
    if(lv!=null){
      ListBean altBean = new ListBean();
      altBean.setVector(lv);
      
      if (session.getAttribute("altbean")!=null){
        session.removeAttribute("altbean");
      }
      
      if(altBean!=null){
        session.setAttribute("altbean",altBean);
      }
      // Alternates start at index 0, the first entry of the list.
      currAltNum = 0;
      
      String fileName = (String) lv.elementAt(currAltNum);
      
      if(fileName!=null && fileName.length()>0){
        String op = null;
        // Cuts at "-" before ">", the reverse of processTemplateFile; "alt1 - desc" gives "alt1".
        if (fileName.indexOf("-") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf("-")).trim();
        }
        if (fileName.indexOf(">") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf(">")).trim();
        }
        
        //Determine if operation is view or edit
        if (bean.getHdrOperation() != null &&
              (bean.getHdrOperation().equals("edit") ||
               bean.getHdrOperation().equals("update"))) {
          op = "edit";
        } else {
          op = "view";
        }
        // The index is stored before the fetch because doGetFile copies the current index from the
        // old bean into the new one.
        bean.internalSetCurrAltSeqNumber(String.valueOf(currAltNum));
        //Get the first alternate with the initial sequence number.
        doGetFile(fileName,op);
      }
    }    
  }
  
  //This function processes next and previous requests to navigate
  //through the alternate account files.  If the alternates list is
  //not created then it invokes initiateAlternatesProcessing().

  protected void processAlternates(String direction) {
    
    // Moves to the next or previous alternate in the stored "altbean" list, or builds that list
    // first when it is absent.
    ListBean altBean = (ListBean) session.getAttribute("altbean");
    
    
    if (altBean!=null && altBean.getVector()!=null){
      Vector lv = altBean.getVector();
      int size = lv.size();
      
      // Reparses the bean's sequence strings so currAltNum starts from the shown alternate.
      setAltSeqNumber();
      String fileName = null;  
      
      // "next" wraps around: with 3 entries, index 2 goes to 0. Any other direction steps back and
      // stays at 0 instead of wrapping.
      if ("next".equalsIgnoreCase(direction)){
        if (currAltNum < (size-1))
          ++currAltNum;
        else
          currAltNum = 0;
      }else{
        if (currAltNum > 0)
          --currAltNum;
      }
      // Stored before the fetch so doGetFile carries the new index into the fetched bean.
      bean.internalSetCurrAltSeqNumber(String.valueOf(currAltNum));
      AdminLogger.trace("Value of currAltNum After Arithematics: " + currAltNum);
      fileName = (String) lv.elementAt(currAltNum);
     
      if (fileName!=null && fileName.length()>0){
        String op = null;
        
        if (fileName.indexOf("-") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf("-")).trim();
        }
        if (fileName.indexOf(">") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf(">")).trim();
        }
        
        if (bean.getHdrOperation() != null &&
            (bean.getHdrOperation().equals("edit") ||
             bean.getHdrOperation().equals("update"))) {
          op = "edit";
        } else {
          op = "view";
        }
        //Get alternate file.
        doGetFile(fileName,op);
      }
    }else {
    //If alternates have not been created then do processing for that.
      initiateAlternatesProcessing();
    }
  }
  
  /**
   * Reloads the primary definition by cutting the bean's file name at "@", then at "-" and ">";
   * for example "acct1@2" gives "acct1". A null or empty name fetches nothing.
   */
  protected void processPrimaryAccount() {
      String fileName = bean.getHdrFileName();
      if (fileName != null && fileName.indexOf("@") >= 0) {
        fileName = fileName.substring(0, fileName.indexOf("@")).trim();
      }
      if(fileName!=null && fileName.length()>0){
        String op = null;
        
        if (fileName.indexOf("-") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf("-")).trim();
        }
        if (fileName.indexOf(">") >= 0) {
          fileName = fileName.substring(0, fileName.indexOf(">")).trim();
        }
        
        if (bean.getHdrOperation() != null &&
            (bean.getHdrOperation().equals("edit") ||
             bean.getHdrOperation().equals("update"))) {
          op = "edit";
        } else {
          op = "view";
        }
        
        //Get primary account file.
        doGetFile(fileName,op);
      }
      
      
  }
  
  /**
   * Drops the working beans and reloads the "rsd" listing into "listbean" (op value "confRsd") and
   * the "rsdtmpl" listing into "tempbean"; page is not changed here.
   */
  protected void doCancelOp() {
    AdminLogger.log(logMsg + " - Cancel ", 1);
    if (session.getAttribute("rsdbean") != null) {
      session.removeAttribute("rsdbean");
    }
    if (session.getAttribute("rsdfabbean") != null) {
      session.removeAttribute("rsdfabbean");
    }
    Vector lv = null;
    AdminLogger.trace("Sent directory request after save");
    String responseXML = doListRequest("rsd", "RSD", logMsg);

    ListBean listBean = new ListBean();
    listBean.setOpValue("confRsd");
    lv = handleResponseXML(responseXML, "RSD");
    if (lv != null) {
      AdminLogger.trace("Receive directory and inserting lisbean into session");
      listBean.setVector(lv);
      if (session.getAttribute("listbean") != null) {
        session.removeAttribute("listbean");
      }
      if (listBean != null) {
        session.setAttribute("listbean", listBean);
      }
    }

    responseXML = doListRequest("rsdtmpl","RSD", logMsg);
    lv = handleResponseXML(responseXML, "RSD");
    if (lv != null) {
      ListBean tempBean = new ListBean();
      tempBean.setVector(lv);
      if (session.getAttribute("tempbean") != null) {
        session.removeAttribute("tempbean");
      }
      if (tempBean != null) {
        session.setAttribute("tempbean", tempBean);
      }
    }


  }

  /**
   * Saves the field bean: checks for a needed passphrase, sets the header operation, serializes
   * with the protocol bean if one is stored, sends it, and may also save a template copy.
   */
  protected void doSaveOp(HttpServletRequest req) {

    AdminLogger.trace(logMsg + " - Save: " + bean.getHdrFileName());
    if (bean == null) {
      bean = new RsdBean();
    }
    AdminLogger.trace(logMsg + " Bean is not null");
    bean.internalSetPassEncryptFlag(AdminServlet.passEncrypt);
    AdminLogger.trace(logMsg + " - after internalSetPassEncryptFlag");
    // When encryption is on and a passphrase is still needed, the save stops here; the response
    // bean records the operation and page already points to the passphrase form.
    if (bean != null && bean.internalGetPassEncryptFlag() &&
        getPasswordEncryptionKey()) {
      AdminLogger.trace(logMsg + " - Password encryption is on");
      ResponseBean rspBean = new ResponseBean();
      rspBean.setInitialRequest(operation);
      session.setAttribute("responsebean",
                           rspBean);
      return;
    }
    AdminLogger.trace(logMsg + " - after getPasswordEncryption");

    AdminLogger.trace(logMsg + " Header operation");

    // Edit or update become "update", anything else "create"; saveForce then overrides both.
    if (bean.getHdrOperation() != null &&
        (bean.getHdrOperation().equals("edit") ||
         bean.getHdrOperation().equals("update"))) {
      bean.setHdrOperation("update");
    } else {
      bean.setHdrOperation("create");
    }

    if (saveForce) {
      bean.setHdrOperation("updateForce");
    }

    bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
    
    AdminLogger.trace(logMsg + " Header operation: " +
                         bean.getHdrOperation());

    Object obj = session.getAttribute("rsdfabbean");
    String requestXML = null;
    String temp;
    AdminLogger.trace(logMsg + "Before Checking for GetAltSave");
    // The sequence fields are swapped around serialization. For an alternate save with
    // AltSeqNumber "3" and current "1", the XML carries "1" and the fields are swapped back
    // afterwards; otherwise AltSeqNumber "2" is parked in the current field and the XML carries an
    // empty value.
    if(bean.internalGetAltSave()){ 
      
      
      
      temp = bean.getAltSeqNumber();
      bean.setAltSeqNumber(bean.internalGetCurrAltSeqNumber());
      bean.internalSetCurrAltSeqNumber(temp);
      
      
    } else {
      bean.internalSetCurrAltSeqNumber(bean.getAltSeqNumber());
      bean.setAltSeqNumber("");
    } 
    
    AdminLogger.trace(logMsg + "Before printing alternate sequen");
    AdminLogger.trace("altSeq before save: " + bean.getAltSeqNumber());
    AdminLogger.trace("CurraltSeq  before save: " + bean.internalGetCurrAltSeqNumber());
    
    // Without a protocol bean only the main bean is serialized; an async protocol bean lends its
    // protocol to the main bean first.
    if (obj == null) {
      requestXML = bean.beanToXML();
    } else {
      if (obj instanceof RsdAsyncBean) {
        RsdAsyncBean raBean = (RsdAsyncBean) obj;
        bean.setProtocol(raBean.internalGetProtocol());
      }
      
      requestXML = bean.beanToXML(obj);
    }
    
    AdminLogger.trace(logMsg + "Before printing requestXML");
    AdminLogger.trace("RSD Request: " + requestXML);
    AdminLogger.trace(logMsg + "After printing requestXML");
    
    if (bean.internalGetAltSave()) {
      
      
      
      // Undoes the swap above; in the non-alternate case AltSeqNumber gets its value back and the
      // current field is left empty.
      temp = bean.getAltSeqNumber();
      bean.setAltSeqNumber(bean.internalGetCurrAltSeqNumber());
      bean.internalSetCurrAltSeqNumber(temp);
      
    } else{
      bean.setAltSeqNumber(bean.internalGetCurrAltSeqNumber());
      bean.internalSetCurrAltSeqNumber("");
    }

    function = "RSD";
    if (opCode == null || opCode.length() <= 0) {
      opCode = "RSD";
    }

    AdminLogger.trace(logMsg + "Before printing Saving to server");
    // An empty request is not sent and reported as error "500".
    if (requestXML != null && requestXML.length() > 0) {
      saveFileToServer(requestXML);
    } else {
      setErrorResponse("500", operation);
    }

    AdminLogger.trace("altSeq  after save: " + bean.getAltSeqNumber());
    AdminLogger.trace("CurraltSeq  after save: " + bean.internalGetCurrAltSeqNumber());
    AdminLogger.trace("Save AS Template: " + bean.internalGetSaveAsTemplate());
    AdminLogger.trace("Template filename: " + bean.internalGetTemplate());
    // When "Save as template" is "Yes" and a template name is given, a second request is built
    // from the same XML.
    if (bean.internalGetSaveAsTemplate() != null &&
        bean.internalGetSaveAsTemplate().equalsIgnoreCase("Yes")) {
      if (bean.internalGetTemplate() != null &&
          bean.internalGetTemplate().length() > 0) {

        // Renames the first and last "RSD" to "RSDTemplate": "<RSD>...</RSD>" becomes
        // "<RSDTemplate>...</RSDTemplate>".
        int index = requestXML.indexOf("RSD");

        String tempRequestXML = requestXML.substring(0, (index));
        tempRequestXML = tempRequestXML + "RSDTemplate" +
            requestXML.substring(index + ("RSD").length());
        index = tempRequestXML.lastIndexOf("RSD");
        tempRequestXML = tempRequestXML.substring(0, (index));
        // The cut at the last "RSD" also drops the closing ">", so it is added back.
        tempRequestXML = tempRequestXML + "RSDTemplate" + ">";
        requestXML = tempRequestXML;

        // Puts the template name in HdrFileName and "create" in HdrOperation, so the template is
        // stored as a new file under its own name.
        index = requestXML.indexOf("<HdrFileName>");
        tempRequestXML = requestXML.substring(0,
            index + ("<HdrFileName>").length());
        tempRequestXML = tempRequestXML + bean.internalGetTemplate();
        index = requestXML.indexOf("</HdrFileName>");
        tempRequestXML = tempRequestXML + requestXML.substring(index);
        requestXML = tempRequestXML;

        index = requestXML.indexOf("<HdrOperation>");
        tempRequestXML = requestXML.substring(0,
            index + ("<HdrOperation>").length());
        tempRequestXML = tempRequestXML + "create";
        index = requestXML.indexOf("</HdrOperation>");
        tempRequestXML = tempRequestXML + requestXML.substring(index);
        requestXML = tempRequestXML;

        // AccountName also gets the template name; this last rewrite lives only in tempRequestXML,
        // which is what is sent.
        index = requestXML.indexOf("<AccountName>");
        tempRequestXML = requestXML.substring(0,
            index + ("<AccountName>").length());
        tempRequestXML = tempRequestXML + bean.internalGetTemplate();
        index = requestXML.indexOf("</AccountName>");
        tempRequestXML = tempRequestXML + requestXML.substring(index);

        AdminLogger.log("Template Request: " + tempRequestXML, 1);

        // Changes the prefix that saveFileToServer adds, so this request goes out as RSDTemplate.
        function = "RSDTemplate";

        saveFileToServer(tempRequestXML);

        // Reloads the template listing so the new template shows in "tempbean".
        Vector lv = null;
        String responseXML = doListRequest("rsdtmpl", "RSD", logMsg);

        lv = handleResponseXML(responseXML, "RSD");
        if (lv != null) {
          ListBean tempBean = new ListBean();
          tempBean.setVector(lv);
          if (session.getAttribute("tempbean") != null) {
            session.removeAttribute("tempbean");
          }
          if (tempBean != null) {
            session.setAttribute("tempbean", tempBean);
          }
        }

      }
    }
  }

  /**
   * Sends the prefixed XML and, on code "000", clears the working beans and either starts the next
   * alternate or reloads the account listing.
   */
  protected void saveFileToServer(String requestXML) {

    requestXML = function + requestXML;

    if (opCode == null || opCode.length() <= 0) {
      opCode = "RSD";
    }

    String responseXML = sendServerRequest(requestXML, operation);
    
    AdminLogger.trace("ChekcValicXML after save ...");
    if (!checkValidXml(responseXML, operation)) {
      return;
    }

    AdminLogger.trace("For forced response after save ...");
    if (!checkResponseBean(responseXML, "saveforcersdcommon",operation).equals("000")) {
      // Save failed: clear the passphrase so it is asked for again.
      this.bean.setEncPassphrase(null);
      return;
    }

    AdminLogger.trace("After forced response after save ...");
    // After a good save the working beans leave the session.
    if (session.getAttribute("rsdbean") != null) {
      session.removeAttribute("rsdbean");
    }
    if (session.getAttribute("rsdfabbean") != null) {
      session.removeAttribute("rsdfabbean");
    }

    AdminLogger.trace("Setting sequence number ...");
    // Parses the restored sequence strings from this.bean into altNum and currAltNum.
    setAltSeqNumber();
    AdminLogger.trace("After Setting sequence number ...");
    
    AdminLogger.trace("AlternateSave:" + this.bean.internalGetAltSave());
    AdminLogger.trace("AlternateRouting:" + this.bean.internalGetAltRouting());
    
    // While more alternates remain, a blank bean for the next index is stored and the new-account
    // page is shown; for example altNum 3 and currAltNum 1 give a bean with current "2". When
    // currAltNum reaches altNum, it falls through to the listing.
    if(this.bean.internalGetAltSave() || (this.bean.internalGetAltRouting()!=null &&
        this.bean.internalGetAltRouting().equalsIgnoreCase("Yes"))){
         AdminLogger.trace("internalGetAltRouting=: " + this.bean.internalGetAltRouting()); 
         AdminLogger.trace("altSeq inside: " + this.bean.getAltSeqNumber());
         AdminLogger.trace("CurraltSeq inside: " + this.bean.internalGetCurrAltSeqNumber());
         if (currAltNum < altNum){
           RsdBean bean = new RsdBean();
           bean.internalSetPassEncryptFlag(AdminServlet.passEncrypt);
           page = "newAccount.jsp";
           currAltNum++;       
           bean.internalSetAltSave(true);
           bean.setHdrOperation("new");
           bean.setAltRouting("Yes");
           bean.internalSetCurrAltSeqNumber(String.valueOf(currAltNum));
           bean.setAltSeqNumber(this.bean.getAltSeqNumber());
           bean.setHdrFileName(this.bean.getHdrFileName());
           session.setAttribute("rsdbean", bean);
           AdminLogger.trace("internalGetAltRouting=: " + this.bean.internalGetAltRouting()); 
           AdminLogger.trace("altSeq outside: " + this.bean.getAltSeqNumber());
           AdminLogger.trace("CurraltSeq outside: " + this.bean.internalGetCurrAltSeqNumber());
           
           AdminLogger.trace("Inside alternate routing");
           return;
         }
      }
    
    
    // Reloads the "rsd" listing into "listbean" and shows the account management page.
    AdminLogger.trace("About to send for directory listing ...");
    Vector lv = null;
    AdminLogger.trace("Sent directory request after save");
    responseXML = doListRequest("rsd", "RSD", logMsg);

    ListBean listBean = new ListBean();
    listBean.setOpValue("confRsd");
    lv = handleResponseXML(responseXML, "RSD");
    if (lv != null) {
      AdminLogger.trace("Receive directory and inserting lisbean into session");
      listBean.setVector(lv);
      if (session.getAttribute("listbean") != null) {
        session.removeAttribute("listbean");
      }
      if (listBean != null) {
        session.setAttribute("listbean", listBean);
      }
    }
    page = "newAccountManagement.jsp";

  }

  /**
   * Returns the part after the last "/", such as "c.xml" from "/a/b/c.xml"; without a slash the
   * input comes back, and null or empty input gives null.
   */
  protected String extractFileName(String absolutePath) {
    if (absolutePath != null && absolutePath.length() > 0) {
      if (absolutePath.lastIndexOf("/") >= 0) {
        return absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
      } else {
        return absolutePath;
      }
    } else {
      return null;
    }
  }
}
