/*
 * Handles the account password policy pages: loading a policy file for editing, saving changes,
 * forcing a save after confirmation, and deleting a file after a confirmation page. doIt
 * dispatches on the button parameter present, and each handler sets the page field. Server calls
 * send a bean's XML prefixed with "RsdPolicy" and turn error replies into an error response.
 * Session attributes carry state between requests: rsdpolicybean holds the policy loaded by Edit
 * and later the bean being saved, and deleteFileName holds the file named by Delete until Yes or
 * No. After a successful delete or save, listbean receives the refreshed file list.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdPolicyBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  this servlet prepares for AccountPwd.jsp, MaintainAcctPwd.jsp pages and
 *  handles end user interaction on this page
*/
public class RsdPolicyState extends CommonState
{
    public static String logMsg = "RsdPolicyState";

    /**
     * prepares for AccountPwd.jsp, MaintainAcctPwd.jsp page and
     * validates any user input
     *
     * @param request
     * @param response
     */
    public String doIt(HttpServletRequest request, HttpServletResponse response)
   {
      session = request.getSession(true);
      session.removeAttribute("responsebean");
      try{
          getButtonValue(request);
      }
      catch (Exception e)
      {
          // An exception here is neither logged nor reported when a page was already chosen; that
          // page is returned as it is.
          if(page == null) {
              setErrorResponse("512","rsdPolicy");
              return "error_page.jsp";
          }
          else
        	  return page;
      }
      catch (Throwable te)
      {
          if(page == null) {
              setErrorResponse("512","rsdPolicy");
              return "error_page.jsp";
          }
          else
        	  return page;
      }
      if(page == null) {
          setErrorResponse("512","rsdPolicy");
          return "error_page.jsp";
      }
      return page;
   }

    /**
     * examine which button the end user pushes
     *
     * @param request
     */

    private void getButtonValue(HttpServletRequest request)
    {
       String Save = request.getParameter("save");
       String Cancel = request.getParameter("cancel");
       String Ok = request.getParameter("ok");
       String Delete = request.getParameter("delete");
       String Edit = request.getParameter("edit");
       String Back = request.getParameter("back");
       String SaveYes = request.getParameter("forceSaveYes");
       String SaveNo = request.getParameter("forceSaveNo");
       String Yes = request.getParameter("Yes");
       String No = request.getParameter("No");

       // The status starts as the policy title and changes below only for Edit, Save, Cancel, or
       // when no known button was pressed.
       setStatus("Account Password Policy");

       if(Ok != null && Ok.length() > 0){
          page = "AccountPwd.jsp";
          return;
       }

       if(Back != null && Back.length() > 0){
    	  page = "AccountPwd.jsp";
          cleanBeans();
          return;
       }
       // Yes and No answer the delete confirmation and depend on the deleteFileName that the
       // Delete branch stored.
       if(Yes != null && Yes.length() > 0){
    	  page = "AccountPwd.jsp";
          doDelete(request);
          return;
       }
       if(No != null && No.length() > 0){
    	  page = "AccountPwd.jsp";
          session.removeAttribute("deleteFileName");
          return;
       }
       // Delete does not call the server. It stores the chosen name, account before list, and
       // shows confirmation message 527 for it.
       if(Delete != null && Delete.length() > 0){

          String listName = null;
          if(request.getParameter("account") != null && request.getParameter("account").length() > 0)
                listName = request.getParameter("account");
          else
                listName = request.getParameter("list");
          session.setAttribute("deleteFileName", listName);
          setConfirmationMsg("527",listName, "rsdPolicy");
          page = "Confirmation.jsp";
          return;
       }

       if(Ok != null && Ok.length() > 0){
          page = "AccountPwd.jsp";
          return;
       }

       // SaveYes resends the bean that the earlier Save left in session as rsdpolicybean. SaveNo
       // drops that bean.
       if(SaveYes != null && SaveYes.length() > 0) {
    	  page = "AccountPwd.jsp";
          doForceSaveOp();
          return;
       }
       if(SaveNo != null && SaveNo.length() > 0) {
    	  page = "AccountPwd.jsp";
	      doCancelOp("rsdPolicy",logMsg);
	      session.removeAttribute("rsdpolicybean");
          return;
       }

       setStatus("Maintain Account Password Policy");

       if(Edit != null && Edit.length() > 0){
    	  page = "MaintainAcctPwd.jsp";
          doGetFile(request);
          return;
       }

       // The list page is set first; validateBean switches to the edit page when the date is
       // rejected.
       if(Save != null && Save.length() > 0){
    	  page = "AccountPwd.jsp";
          doSaveOp(request);
          return;
       }
       if(Cancel != null && Cancel.length() > 0){
    	  page = "splash.jsp";
          cleanBeans();
          return;
       }
    }

   /**
    * prepares for and deletes a Rsd policy file from server
    *
    * @param request
    */
   private void doDelete(HttpServletRequest request)
   {
      AdminLogger.log(logMsg + " - Deleting: " +
                                (String) session.getAttribute("deleteFileName"),  1 );
      // The stored name is removed as soon as it is read, so a second Yes finds no name in
      // session.
      RsdPolicyBean bean = new RsdPolicyBean();
      bean.setHdrFileName((String) session.getAttribute("deleteFileName"));
      session.removeAttribute("deleteFileName");
      bean.setHdrOperation("delete");
      bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

      String xml = bean.beanToXML();
      xml = "RsdPolicy" + xml;

      String responseXML = sendServerRequest(xml, "rsdPolicy");
      if(checkValidXml(responseXML, "rsdPolicy") == false)
          return;

      // Every valid reply is read as a ResponseBean, and any type other than "000" is reported as
      // an error.
      ResponseBean newbean = new ResponseBean();
      newbean.XMLToBean(responseXML);
      if(!newbean.getResponseType().equals("000")){
          setErrorResponse(newbean.getResponseType(),"rsdPolicy");
          return;
      }
      else {
         // After a successful delete, the file list is requested again and stored as listbean. If
         // that request fails, the previous listbean stays in place.
         responseXML = doListRequest("rsdpolicy", "rsdPolicy", logMsg);
         Vector lv = handleResponseXML(responseXML);
         if(lv != null) {
            ListBean listbean = new ListBean();
            listbean.setVector(lv);
            session.setAttribute("listbean",listbean);
         }
      }
      return;
   }

   /**
    * prepares for Rsd Policy file and retrieves the file from server
    *
    * @param request
    */
   private void doGetFile(HttpServletRequest request)
   {
      AdminLogger.log(logMsg + " - Get file: " + request.getParameter("list"), 1 );
      RsdPolicyBean bean = new RsdPolicyBean();

      // Account takes priority over list for the file to load.
      if(request.getParameter("account") != null && request.getParameter("account").length() > 0)
          bean.setHdrFileName(request.getParameter("account"));
      else
          bean.setHdrFileName(request.getParameter("list"));

      bean.setHdrOperation("edit");
      bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

      String xml = bean.beanToXML();
      xml = "RsdPolicy" + xml;

      String responseXML = sendServerRequest(xml, "rsdPolicy");
      if(checkValidXml(responseXML, "rsdPolicy") == false)
         return;
      else if(responseXML.indexOf("</Response>") > 0){
         ResponseBean newbean = new ResponseBean();
         newbean.XMLToBean(responseXML);
         setErrorResponse(newbean.getResponseType(),"rsdPolicy");
      }
      else {
         // The loaded policy is kept in session, and setBean later copies its account, policy name
         // and account status into the bean it saves.
         RsdPolicyBean rbean = new RsdPolicyBean();
         rbean.XMLToBean(responseXML);
         session.setAttribute("rsdpolicybean",rbean);
      }
      return;
   }

   /**
    *  handles the saving operation when user press "save" button
    *
    * make necessary arrangement for subsequent requests to server and
    * send updated Rsd Policy file to server
    *
    * @param request
    */
   private void doSaveOp(HttpServletRequest request)
   {
      RsdPolicyBean bean = setBean(request);
      if(bean == null)
         return;
      else if(validateBean(bean) == false)
         return;
      else {
         // A null XML is reported as error 500 under the policy data operation; otherwise the bean
         // is sent.
         String requestXML = bean.beanToXML();
         if(requestXML == null)
            setErrorResponse("500","rsdPolicyData");
         else
            saveFileToServer(requestXML);
         return;
      }
   }

   /**
    * sends updated Rsd Policy file to server
    *
    * @param requestXML  Xml format
    *
    */

   private void saveFileToServer(String requestXML)
   {
      requestXML = "RsdPolicy" + requestXML;
      String responseXML = sendServerRequest(requestXML,"rsdPolicyData");

      if(checkValidXml(responseXML, "rsdPolicyData") == false)
          return;
      else if(checkResponseBean(responseXML,"rsdPolicy", "rsdPolicyData").equals("000") == false)
    	  return;
      else {
         // The session beans are cleared and the file list refreshed into listbean only after a
         // successful save.
         cleanBeans();
         responseXML = doListRequest("rsdpolicy", "rsdPolicy", logMsg);
         Vector lv = handleResponseXML(responseXML);
         if(lv != null) {
            ListBean listbean = new ListBean();
            listbean.setVector(lv);
            session.setAttribute("listbean",listbean);
         }
      }
   }

   /**
    *  handles the forced saving operation when user press "Yes" button on confirmation page
    *
    * make necessary arrangement for subsequent requests to server and
    * send "forcedly" updated Rsd Policy file to server
    *
    */

   private void doForceSaveOp()
   {
      String requestXML = null;

      // The session bean is reused with operation updateForce. Without it the XML stays null and
      // error 500 is set.
      RsdPolicyBean bean = (RsdPolicyBean) session.getAttribute("rsdpolicybean");
      if(bean != null) {
         AdminLogger.log(logMsg + " - ForceSave: " + bean.getHdrFileName(), 1 );
         bean.setHdrOperation("updateForce");
         requestXML = bean.beanToXML();
      }

      if(requestXML == null)
         setErrorResponse("500","rsdPolicy");
      else
         saveFileToServer(requestXML);
   }

   /**
    * Handles returned server Xml response
    *
    * @param responseXML
    * @return  Vector  a list of file names
    */
   private Vector handleResponseXML(String responseXML)
   {
      // Returns null after setting the error when the reply is invalid or is an error response.
      // Otherwise returns the file names parsed from the reply.
      if(checkValidXml(responseXML, "rsdPolicy") == false)
          return null;
      else if(responseXML.indexOf("</Response>") > 0){
          ResponseBean newbean = new ResponseBean();
          newbean.XMLToBean(responseXML);
          setErrorResponse(newbean.getResponseType(),"rsdPolicy");
          return null;
      }
      else
        return getListVector(responseXML);
   }

   /**
    * update rsd policy bean for subsequent request to server
    *
    * @param request
    * @return RsdPolicyBean
    */
   private RsdPolicyBean setBean(HttpServletRequest request)
   {
      RsdPolicyBean oldbean = (RsdPolicyBean) session.getAttribute("rsdpolicybean");
      RsdPolicyBean bean = new RsdPolicyBean();
      bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
      bean.setHdrOperation("update");

      // File name, policy name and account status come from the bean loaded by Edit, which is
      // replaced in session here by the new bean so that a forced save can resend it.
      if(oldbean != null) {
         bean.setHdrFileName(oldbean.getAccount());
         bean.setPolName(oldbean.getPolName());
         bean.setAcctStat(oldbean.getAcctStat());
         session.setAttribute("rsdpolicybean",bean);
      }

      // HTML checkboxes are submitted only when checked, so presence alone maps to "Y" and absence
      // to "N".
      if(request.getParameter("lockValue") != null)
         bean.setLockValue("Y");
      else
         bean.setLockValue("N");

      if(request.getParameter("changePwdLogon") != null)
         bean.setChangePwdLogon("Y");
      else
         bean.setChangePwdLogon("N");

      // Empty warning and date fields stay unset, so validateBean skips the date check for them.
      if(request.getParameter("pswdWarn") != null && request.getParameter("pswdWarn").length() > 0)
         bean.setPswdWarn(request.getParameter("pswdWarn"));

      if(request.getParameter("pswdExpDate") != null && request.getParameter("pswdExpDate").length() > 0)
         bean.setPswdExpDate(request.getParameter("pswdExpDate"));

      return bean;
   }

   /**
    * Validates the user input
    *
    * @param bean
    * @return   True or False  based on validation of input
    */
   private boolean validateBean(RsdPolicyBean bean)
   {
      // A rejected date gives error 524 and returns to the edit page, with the submitted values
      // kept in session.
      if(bean.getPswdExpDate() != null && !CommonUtils.checkDateFormat(bean.getPswdExpDate())) {
         setErrorResponse("524");
         session.setAttribute("rsdpolicybean",bean);
         page = "MaintainAcctPwd.jsp";
         return false;
      }

      return true;
   }

   /**
    * remove sessions beans
    *
    */
   private void cleanBeans()
   {
      session.removeAttribute("rsdpolicybean");
      session.removeAttribute("responsebean");
   }
}
