/*
 * Drives the password admin report pages: a submitted request form is checked, sent to the server
 * as XML, and the returned rows are numbered and kept in a session DisplayBatchBean that later
 * Prev and Next clicks page through. doIt dispatches on whichever button parameter is present, and
 * each handler sets the page field that doIt returns. Errors are passed on through
 * setErrorResponse. Submit has to come before Prev or Next, because the paging handlers read the
 * batch bean that doSaveOp stores. When a Next page runs past the rows held, getMoreBatch asks the
 * server for the following records and appends them.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RsdPolRptDataBean;
import com.cybetra.ceuadmin.beans.RsdPolRptRqstBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  this servlet prepares for RsdPolRptRqst.jsp page and
 *  handles end user interaction on this page
*/
public class RsdPolRptState extends CommonState
{
    public static String logMsg = "RsdPolRptState";

    /**
     * prepares for RsdPolRptRqst.jsp page and
     * validates any user input
     *
     * @param request
     * @param response
     */
    public String doIt(HttpServletRequest request, HttpServletResponse response)
   {
      session = request.getSession(true);
      session.removeAttribute("responsebean");

      // page is a field, so if handling throws after a branch has set it, that page is still
      // returned with error 512 logged and shown; a null page leads to the error page with code 512.
      try{
          getButtonValue(request);
      }
      catch (Exception e)
      {
          AdminLogger.log(logMsg + " - doIt " + e, 1);
          if(page == null) {
              setErrorResponse("512","rsdPolRpt");
              return "error_page.jsp";
          }
          setErrorResponse("512");
          return page;
      }
      catch (Throwable te)
      {
          AdminLogger.log(logMsg + " - doIt " + te, 1);
          if(page == null) {
              setErrorResponse("512","rsdPolRpt");
              return "error_page.jsp";
          }
          setErrorResponse("512");
          return page;
      }
      if(page == null) {
          setErrorResponse("512","rsdPolRpt");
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
       String Submit = request.getParameter("submit");
       String Cancel = request.getParameter("cancel");
       String Back = request.getParameter("back");
       String Ok = request.getParameter("ok");
       String Prev = request.getParameter("prev");
       String Next = request.getParameter("next");

       // Only the first non-empty button parameter in this order is handled. If none is present,
       // the page field is left as it was, and doIt falls back to the error page when it is null.
       if(Prev != null && Prev.length() > 0){
          doPrev(request);
          setStatus("Password Admin Report");
          page = "RsdPolRpt.jsp";
          return;
       }
       if(Next != null && Next.length() > 0){
          doNext(request);
          setStatus("Password Admin Report");
          page = "RsdPolRpt.jsp";
          return;
       }
       if(Ok != null && Ok.length() > 0){
          page = "splash.jsp";
          return;
       }
       // The page is set before doSaveOp so that a failed validation there can replace it with the
       // request form.
       if(Submit != null && Submit.length() > 0){
          setStatus("Password Admin Report");
          page = "RsdPolRpt.jsp";
          doSaveOp(request);
          return;
       }
       if(Cancel != null && Cancel.length() > 0){
          cleanBeans();
          page = "splash.jsp";
          return;
       }
       // Back and Cancel remove the batch bean, so a Prev or Next after them finds no bean until
       // the next Submit.
       if(Back != null && Back.length() > 0){
          cleanBeans();
          setStatus("Password Admin Report Request");
	  page = "RsdPolRptRqst.jsp";
          return;
       }
    }

    /**
     * handles Previous button
     *
     * @param request
     */
   private void doPrev(HttpServletRequest request)
   {
      AdminLogger.log(logMsg + " - doPrev ",  1 );

      int num = 0;
      // A missing batch bean, as before any Submit, makes the next use of bean throw a
      // NullPointerException, which doIt logs and reports as error 512.
      DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");

      // A start value of 0 falls back to the stored current row. Any other value becomes the new
      // current row before the step is taken.
      num = getIntValue(request, "start");
      if(num == 0) {
         num = bean.getCurrent();
      }
      else {
         bean.setCurrent(num);
      }
      // Steps one page back, clamped to row 1. With start 21 and a display size of 10, current
      // becomes 11, prev becomes 1 and next becomes 21.
      int adj = bean.getDisplayNum();
      int cur = num;
      num -= adj;
      if(num <= 0)
         num = 1;
      bean.setCurrent(num);

      num = num - adj;
      bean.setPrev(num);
      bean.setNext(cur);
   }

   /**
     * handles Next button
     *
     * @param request
     */

   private void doNext(HttpServletRequest request)
   {
      AdminLogger.log(logMsg + " - doNext ", 1 );

      int num = 0;
      DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
      num = getIntValue(request, "start");

      if(num == 0) {
         num = bean.getCurrent();
      }
      else {
         bean.setCurrent(num);
      }
      // Example with a display size of 10 and 25 rows held: start 11 gives current 21, prev 11 and
      // next 31. That passes the last row, so more rows are fetched if the server reported more
      // data; otherwise next is set to 0, the same value doSaveOp uses for no following page.
      int adj = bean.getDisplayNum();
      int cur = num;
      num += adj;
      if(num <= 0)
         num = 1;
      bean.setCurrent(num);

      bean.setPrev(cur);
      bean.setNext(bean.getCurrent() + adj);

      if (bean.getNext() > bean.getLast()) {
        if (bean.getMoreData() != null) {
          // need to fetch additional data
          getMoreBatch(bean);
          // Last is reset to the new row count after the fetch, but next is not recomputed against
          // it.
          bean.setLast(bean.getVector().size());
        }
        else {
          bean.setNext(0);
        }
      }
   }

   /**
    * prepares for and sends request to server to get more data
    *
    * @param bean
    */
   private void getMoreBatch(DisplayBatchBean bean)
   {
      AdminLogger.log(logMsg + " - getMoreBatch ", 1 );
      // Asks for the records after those already held and reuses the file name header from the
      // first result. With 25 rows held, the start record sent is "26".
      RsdPolRptRqstBean cbean = new RsdPolRptRqstBean();
      cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
      cbean.setHdrFileName(bean.getHdrFileName());
      String numstr = new String();

      numstr = String.valueOf(bean.getLast() + 1);
      cbean.setStartRecord(numstr);

      String requestXML = cbean.beanToXML();
      requestXML = "RsdPolRptRqst" + requestXML;

      String responseXML = sendServerRequest(requestXML, "rsdPolRpt");
      // A valid reply containing "</Response>" is a status message rather than data. It is shown
      // as an error and leaves the batch unchanged.
      if(checkValidXml(responseXML, "rsdPolRpt") == false)
         return;
      else if(responseXML.indexOf("</Response>") > 0){
         ResponseBean newbean = new ResponseBean();
         newbean.XMLToBean(responseXML);
         setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(),null);
         return;
      }
      else {
         CollectionBean clb = new CollectionBean();
         clb.XMLToBean(responseXML);
         Enumeration enumeration = clb.elementContents();
         Vector v = bean.getVector();
         // Numbering continues from the rows already held, so with 25 rows the first new row gets
         // count 26.
         int i = v.size() + 1;
         while (enumeration.hasMoreElements()) {
           RsdPolRptDataBean  dbean = (RsdPolRptDataBean) enumeration.nextElement();
           dbean.internalSetCount(i++);
           v.add(dbean);
         }
         bean.setVector(v);
         bean.resetHdrValues();
         // More data and start record are updated only when the server reports further records.
         if (clb.getMoreData() != null) {
           bean.setMoreData(clb.getMoreData());
           bean.setStartRecord(clb.getStartRecord());
         }
      }
   }

   /**
    * make necessary arrangement for subsequent requests to server
    * when saving operation is made
    *
    * @param request
    */
   private void doSaveOp(HttpServletRequest request)
   {
      // On a failed validation the request form is shown again, with the bean kept in session by
      // validateBean.
      RsdPolRptRqstBean bean = setBean(request);
      if(validateBean(bean) == false){
         page = "RsdPolRptRqst.jsp";
         return;
      }
      else {
         String requestXML = bean.beanToXML();
         // A null XML leaves the report page set, with error 500.
         if(requestXML == null) {
            setErrorResponse("500","rsdPolRpt");
            return;
         }
         DisplayBatchBean dbean = saveFileToServer(requestXML, "rsdPolRpt");
         if(dbean == null) {
            page = "RsdPolRpt.jsp";
            return;
         }
         // Paging starts at row 1 with prev 0. Next is 0 when all rows fit on one page; otherwise
         // it is current plus display size, so 25 rows at 10 per page give next 11.
         dbean.setFirst(1);
         dbean.setCurrent(1);
         dbean.setPrev(0);
         dbean.setLast(dbean.getVector().size());
         if (dbean.getLast() <= dbean.getDisplayNum()) {
            dbean.setNext(0);
         }
         else {
            dbean.setNext(dbean.getCurrent() + dbean.getDisplayNum());
         }
         // doPrev, doNext and getMoreBatch read this session bean on later requests.
         session.setAttribute("displaybatchbean", dbean);
      }
   }

   /**
    * sends requestXML to server
    * when saving operation is made
    *
    * @param requestXML
    * @param op
    */

   private DisplayBatchBean saveFileToServer(String requestXML, String op)
   {
      requestXML = "RsdPolRptRqst" + requestXML;
      String responseXML = sendServerRequest(requestXML,op);

      if(checkValidXml(responseXML,op) == false)
         return null;
      else if(responseXML.indexOf("</Response>") > 0){
          ResponseBean newbean = new ResponseBean();
          newbean.XMLToBean(responseXML);
          setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(),null);
          return null;
      }
      else {
         CollectionBean clb = new CollectionBean();
         clb.XMLToBean(responseXML);
         Enumeration enumeration = clb.elementContents();
         // Rows are numbered from 1 in server order. The reply's session ID and file name headers
         // are kept so that getMoreBatch can ask for the next records of the same file.
         Vector v = new Vector();
         int i = 1;
         while (enumeration.hasMoreElements()) {
           RsdPolRptDataBean  dbean = (RsdPolRptDataBean) enumeration.nextElement();
           dbean.internalSetCount(i++);
           v.add(dbean);
         }
         DisplayBatchBean bean = new DisplayBatchBean();
         bean.setVector(v);
         bean.setHdrSessionID(clb.getHdrSessionID());
         bean.setHdrFileName(clb.getHdrFileName());
         if (clb.getMoreData() != null) {
           bean.setMoreData(clb.getMoreData());
           bean.setStartRecord(clb.getStartRecord());
         }
         return bean;
      }
   }

   private RsdPolRptRqstBean setBean(HttpServletRequest request)
   {
      RsdPolRptRqstBean bean = new RsdPolRptRqstBean();
      bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

      // An account choice takes priority, and the list value is used only when no account was
      // given. Empty fields are left unset, and validateBean checks for a missing policy with a
      // null test.
      if(request.getParameter("account") != null && request.getParameter("account").length() > 0)
         bean.setRsdPolicy(request.getParameter("account"));
      if(bean.getRsdPolicy() == null &&
           request.getParameter("list") != null && request.getParameter("list").length() > 0)
         bean.setRsdPolicy(request.getParameter("list"));
      if(request.getParameter("polName") != null && request.getParameter("polName").length() > 0)
         bean.setPolName(request.getParameter("polName"));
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
   private boolean validateBean(RsdPolRptRqstBean bean)
   {
      // Error 513 flags the policy as required and keeps the bean in session for the request form.
      // A date is checked only when one was entered, and a bad one gives error 524.
      if(bean.getRsdPolicy() == null) {
         setErrorResponse("513");
         bean.internalSetReqFlag(true);
         session.setAttribute("rsdpolrptrqstbean",bean);
         return false;
      }

      if(bean.getPswdExpDate() != null && !CommonUtils.checkDateFormat(bean.getPswdExpDate())) {
        setErrorResponse("524");
        session.setAttribute("rsdpolrptrqstbean",bean);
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
      session.removeAttribute("rsdpolrptrqstbean");
      session.removeAttribute("responsebean");
      session.removeAttribute("displaybatchbean");
   }
}
