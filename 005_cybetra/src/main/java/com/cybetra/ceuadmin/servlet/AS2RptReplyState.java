package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AS2MDNReplyBean;
import com.cybetra.ceuadmin.beans.AS2MDNRqstBean;
import com.cybetra.ceuadmin.beans.AS2RptDataBean;
import com.cybetra.ceuadmin.beans.AS2RptRqstBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<pre>
 *
 * AS2RptReplyState - does the processing for the AS2 Report Request
 *
 *
 */
public class AS2RptReplyState extends CommonState {

  private static final String logMsg = "AS2RptReplyState";


 /**
  * The main driver for the servlet
  *
  * @param req the http request
  * @param resp the http response
  */
 public String doIt(HttpServletRequest req, HttpServletResponse resp){
      // An Exception is logged and shows the request page with a 500 error. Other failures keep
      // the page set before them, and only a null page falls back to the request page.
      try{
          session = req.getSession(true);

          // These are dropped on every request so that data and errors from the previous request
          // are not shown again.
          session.removeAttribute("batchdatabean");
          session.removeAttribute("responsebean");

          getButtonValue(req);
      }
      catch(Exception ex){
          AdminLogger.log(logMsg + " - doIt " + ex, 1);
          setErrorResponse("500");
          return "AS2Report.jsp";
      }
      catch(Throwable e){
          if(page == null){
             setErrorResponse("500");
             return "AS2Report.jsp";
          }
      }

      if(page == null){
         setErrorResponse("500");
         return "AS2Report.jsp";
      }
      return page;
 }

 private void getButtonValue(HttpServletRequest req) {
     AdminLogger.log("AS2RptReplyState - getButtonValue ", 1);

     String Ok = req.getParameter("ok");
     String Done = req.getParameter("done");
     String Prev = req.getParameter("prev");
     String Next = req.getParameter("next");
     String detailDone = req.getParameter("detailDone");
     String MDNDone = req.getParameter("MDNDone");


     String id = req.getParameter("id");
     String contract = req.getParameter("contract");

     if (Ok != null && Ok.length() > 0) {
       // Ok on the MDN page returns to the results, otherwise back to the request page
         if(getStatus().endsWith("AS2 MDN Information")){
            setStatus("AS2 Report -> Results: Both");
            AS2RptRqstBean bean = (AS2RptRqstBean) session.getAttribute("as2rptrqstbean");
              if(bean.getDir() != null){
                if(bean.getDir().equalsIgnoreCase("inbound"))
                    setStatus("AS2 Report -> Results: Inbound");
                if(bean.getDir().equalsIgnoreCase("Outbound"))
                    setStatus("AS2 Report -> Results: Outbound");
              }
            page = "AS2RptReply.jsp";
         }
         else{
           page = "AS2Report.jsp";
           setStatus("AS2 Report Request");
           session.removeAttribute("displaybatchbean");
         }
         return;
     }

     // The button checks run in this order, so Ok wins over an MDN id, and an MDN id wins over a
     // contract.
     if (id != null && id.length() > 0) {
         setStatus("AS2 MDN Information");
         page = "AS2MDNData.jsp";
         doMDNData(id);
         return;
     }

     if (contract != null && contract.length() > 0) {
         int value = getIntValue(contract);
         doRptDetail(value);
         setStatus("AS2 Report Detail");
         page = "AS2Detail.jsp";
         return;
     }

     // reset the status for the display
     setStatus("AS2 Report -> Results: Both");
     AS2RptRqstBean bean = (AS2RptRqstBean) session.getAttribute("as2rptrqstbean");
     if(bean.getDir() != null){
        if(bean.getDir().equalsIgnoreCase("inbound"))
            setStatus("AS2 Report -> Results: Inbound");
        if(bean.getDir().equalsIgnoreCase("Outbound"))
            setStatus("AS2 Report -> Results: Outbound");
     }

     if (detailDone != null && detailDone.length() > 0) {
         // if user presses done on detail or MDN page go back to report page
         page = "AS2RptReply.jsp";
         return;
     }

     if (MDNDone != null && MDNDone.length() > 0) {
          page = "AS2RptReply.jsp";
          return;
     }

     if (Prev != null && Prev.length() > 0) {
         doPrev(req);
         page = "AS2RptReply.jsp";
         return;
     }

     if (Next != null && Next.length() > 0) {
         doNext(req);
         page = "AS2RptReply.jsp";
         return;
     }

     if (Done != null && Done.length() > 0) {
         // if user press done on AS2RptReply.jsp page
         // we need to clean all of the beans up so we can start over again
         page = "AS2Report.jsp";
         setStatus("AS2 Report Request");
         cleanBeans();
         return;
     }

     // A request with no recognised button stays on the results page with a 500 error.
     setErrorResponse("500");
     page = "AS2RptReply.jsp";
 }

 /**
  * Stores the report data bean with the given count in the session for the detail page
  */
 private void doRptDetail(int id) {
     AdminLogger.log("AS2RptReplyState - doLongRpt ", 1);

     DisplayBatchBean dbean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
     Vector v = dbean.getVector();

     if (v == null) {
         setErrorResponse("512");
         page = "AS2RptReply.jsp";
         return;
     }

     // Counts are 1-based, as assigned in getMoreBatch. If no record matches, any earlier
     // as2rptdatabean stays in the session.
     Iterator iter = v.iterator();

     while (iter.hasNext()) {
         AS2RptDataBean bean = (AS2RptDataBean) iter.next();
         if (bean.internalGetCount() == id) {
             session.setAttribute("as2rptdatabean", bean);
             break;
         }
     }
 }

 /**
  * Requests the MDN information for an id of the form number_date
  */
 private void doMDNData(String id) {

     // The id is split at the first '_': "17_x" gives number "17" and date "x". Without a '_' the
     // substring call throws, and doIt then returns the page already set by the caller.
     String bnum = id.substring(0, id.indexOf('_'));
     String date = id.substring(id.indexOf('_') + 1, id.length());

     AS2MDNRqstBean rbean = new AS2MDNRqstBean();

     rbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));

     // The MDN number is sent with a leading '#', added only when the id lacks one.
     if (!bnum.startsWith("#"))
         rbean.setMDNNum("#" + bnum);
     else
         rbean.setMDNNum(bnum);

     rbean.setMDNCrtDate(date);

     String requestXML = rbean.beanToXML();
     requestXML = "AS2MDNRqst" + requestXML;
     String responseXML = serverRequest(requestXML);

     if (responseXML == null) {
         return;
     }

     AS2MDNReplyBean bean = new AS2MDNReplyBean();
     bean.XMLToBean(responseXML);
     session.setAttribute("as2mdnreplybean", bean);

  }

  /**
  * Handles the prev btn on the as2rptreply page
  *
  * @param req the initial HttpRequest
  */
 private void doPrev(HttpServletRequest req) {
     AdminLogger.log("AS2RptReplyState - doPrev ", 1);

     DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
     int cur = getIntValue(req, "start");
     // When 'start' yields 0, the bean's current position is used instead.
     if (cur == 0)
         cur = bean.getCurrent();
     else
         bean.setCurrent(cur);

     int num = bean.getDisplayNum();
     // With cur 21 and num 10, the page starts at 11, prev is 1 and next is 21. With cur 5, start
     // is clamped to 1 and prev becomes -9.
     int start = cur - num;

     if (start <= 0)
         start = 1;

     bean.setCurrent(start);
     bean.setPrev(start - num);
     bean.setNext(cur);
 }

 /**
  * Handles the next btn on the as2rptreply page
  *
  * @param req the initial HttpRequest
  */
 private void doNext(HttpServletRequest req) {
     AdminLogger.log("AS2RptReplyState - doNext ", 1);

     DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
     int cur = getIntValue(req, "start");
     if (cur == 0)
         cur = bean.getCurrent();
     else
         bean.setCurrent(cur);

     int num = bean.getDisplayNum();
     // With cur 11 and num 10, the page starts at 21, prev is 11 and next is 31.
     int start = cur + num;

     if (start <= 0)
         start = 1;

     bean.setCurrent(start);
     bean.setPrev(cur);
     bean.setNext(start + num);

     // if we are going beyond the current bean vector values then we need to request more data
     if (bean.getNext() > bean.getLast()) {
         if(bean.getMoreData() != null){
            getMoreBatch(bean);
            bean.setLast(bean.getVector().size());
         }
         else
            bean.setNext(0); // set this to zero because we are at the end of the data
     }

 }

  /**
  * Handles the next btn on the as2rptreply page when we need more data
  *
  * @param bean the current DisplayBatchBean
  */
 private void getMoreBatch(DisplayBatchBean bean) {
     AdminLogger.log("AS2RptReplyState - getMoreBatch ", 1);

     AS2RptRqstBean lbean = new AS2RptRqstBean();

     lbean.setHdrSessionID(bean.getHdrSessionID());
     lbean.setHdrFileName(bean.getHdrFileName());

     String numStr = new String();
     // The next batch starts after the last loaded record: last 50 asks from record 51.
     numStr = String.valueOf(bean.getLast()+1);

     lbean.setStartRecord(numStr);

     String requestXML = lbean.beanToXML();
     // The server request is the request type name followed directly by the bean's XML.
     requestXML = "AS2RptRqst" + requestXML;

     String responseXML = sendServerRequest(requestXML,"as2RptReply");
     if(!checkValidXml(responseXML,"as2RptReply"))
           return;

     // A reply containing "</Response>" after its first character is treated as a server error,
     // and the vector is left unchanged.
     if (responseXML.indexOf("</Response>") > 0) { // Server Error
          ResponseBean newbean = new ResponseBean();
          newbean.XMLToBean(responseXML);
          setErrorResponse(newbean.getResponseType(),newbean.getResponseMessage(),"as2RprtReply");
          return;
     }

     // append the returned report records to the bean vector
     CollectionBean clb = new CollectionBean();
     clb.XMLToBean(responseXML);
     Enumeration enumeration = clb.elementContents();

     Vector v = bean.getVector();
     // New records continue the numbering from the current vector size.
     int i = v.size() + 1;

     while (enumeration.hasMoreElements()) {
         AS2RptDataBean dbean = (AS2RptDataBean) enumeration.nextElement();
         dbean.internalSetCount(i++);
         v.add(dbean);

     }

     bean.setVector(v);  // add the new vector
     bean.resetHdrValues(); // reset the header values to be the same as the last
     // When the reply carries no more-data marker, the bean keeps its previous moreData and
     // startRecord values.
     if(clb.getMoreData() != null){
            bean.setMoreData(clb.getMoreData());
            bean.setStartRecord(clb.getStartRecord());
     }

 }

 /***
 *
 * this makes the server request, checks for errors that we can return
 * else it returns the response XML
 *
 **/
 private String serverRequest(String requestXML) {

     // Returns null for invalid XML or a server error, after setting the error response. Callers
     // then leave the session untouched.
     String responseXML = sendServerRequest(requestXML,"as2RptReply");
     if(!checkValidXml(responseXML,"as2RptReply"))
           return null;

     if (responseXML.indexOf("</Response>") > 0) { // Server Error
         ResponseBean newbean = new ResponseBean();
         newbean.XMLToBean(responseXML);
         setErrorResponse(newbean.getResponseType(), "as2RptReply");
         return null;
     }

    return responseXML;
 }

  /***
  *
  * clean all of the beans up
  *
  ***/
 private void cleanBeans(){
     // Removing these makes the next report request start with no data left over from the previous
     // one.
     session.removeAttribute("as2rptrqstbean");
     session.removeAttribute("displaybatchbean");
     session.removeAttribute("responsebean");
     session.removeAttribute("as2mdnreplybean");
     session.removeAttribute("as2rptdatabean");
 }

}
