/*
 * Handles the AS2 report request screen. doIt dispatches on which form button was sent and leaves
 * the JSP to forward to in the inherited page field. The list action fills a SortedListBean with
 * partner IDs and contract names fetched from the server. Browse and select let the user pick a
 * log file through the shared directory browser. Submit builds an AS2RptRqstBean from the form,
 * sends it, and stores the rows as a paged DisplayBatchBean. State carries between requests only
 * through session attributes such as as2rptrqstbean, sortedlistbean, dirbean and displaybatchbean.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AS2ContractList;
import com.cybetra.ceuadmin.beans.AS2IdListBean;
import com.cybetra.ceuadmin.beans.AS2IdListDataBean;
import com.cybetra.ceuadmin.beans.AS2RptDataBean;
import com.cybetra.ceuadmin.beans.AS2RptRqstBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.SortedListBean;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AS2RptRqstState extends CommonState {
    private static final String logMsg = "AS2RptRqstState";

	
	/**
	 * Returns the JSP held in page. An Exception is logged and mapped to error 512 on
	 * AS2Report.jsp. Any other Throwable keeps the page already chosen, or falls back to
	 * AS2Report.jsp with 512 when none was set.
	 */
	public  String doIt(HttpServletRequest req, HttpServletResponse resp) {
		try{
			// The session is created if absent, because every handler below reads or writes
			// session attributes.
			session = req.getSession(true);
			getButtonValue(req);
		}
		catch (Exception ex){
			AdminLogger.log( logMsg + " - doIt " + ex, 1);
			if ( page == null ) {
				setErrorResponse("512");
				return "AS2Report.jsp";
			}
			setErrorResponse("512");
			page = "AS2Report.jsp";
			return page;
		}
		catch ( Throwable  t) {
			if ( page == null ) { 
				setErrorResponse("512");
				return "AS2Report.jsp";
			}
			return page;
		}
		// A null page after a normal return means no branch picked a destination, for example the
		// dir and browse branches, which do not set page here.
		if ( page == null ) { 
			setErrorResponse("512");
			return "AS2Report.jsp";
		}
		return page;
	}
	
	
	/**
	 * Buttons are tested in a fixed order and the first non-empty parameter wins, so a request
	 * carrying both list and submit only refreshes the lists. The list, dir and browse branches
	 * return before the status title is set. If no known button is present, error 500 is set.
	 */
	private void getButtonValue(HttpServletRequest req) {
		AdminLogger.log( "AS2RptRqstState - getButtonValue ", 1);
		String Submit=req.getParameter("submit");		
		String Cancel=req.getParameter("cancel");
		String Ok=req.getParameter("ok");
		String Browse=req.getParameter("browse");
		String Back=req.getParameter("back");
		String Select=req.getParameter("select");
		String Dir = req.getParameter("dir");
        String List = req.getParameter("list");
		
		// doListID must run first: it replaces sortedlistbean with a new bean, while
		// doContractList adds contract names to whatever bean is already in the session.
		if ( List != null && List.length() > 0 ) {
			session.removeAttribute("as2rptrqstbean");
            session.removeAttribute("sortedlistbean");
			doListID();
            doContractList();
			page = "AS2Report.jsp";
			return;
		}
		
		if (Dir != null&& Dir.length() > 0) {
			doMoreBrowse(Dir,"as2Report");
			return;
		}
		if (Browse != null&& Browse.length() > 0) {
			doBrowseLogFile(req);
			return;
		}
		setStatus("AS2 Report Request");
		if (Select != null&& Select.length() > 0) {
			page = "AS2Report.jsp";
			doSelect( req);
			return;
		} 
		if (Back != null&& Back.length() > 0) {
			page = "AS2Report.jsp";
			return;
		} 
		if (Ok != null&& Ok.length() > 0) {
			page = "AS2Report.jsp";
			return;
		} 
		// Cancel returns to splash.jsp, clears the status, and removes listbatchbean plus every
		// attribute cleanBeans knows.
		if (Cancel != null&& Cancel.length() > 0) {
			page = "splash.jsp";
			setStatus(null);
            session.removeAttribute("listbatchbean");
            cleanBeans();
			return;
		} 
		// The status starts as Both; doOps narrows it when an inbound or outbound direction is
		// sent.
		if (Submit != null&& Submit.length() > 0) {
			page = "AS2RptReply.jsp";
			setStatus("AS2 Report -> Results: Both");
			doOps( req);
			return;
		}
		setErrorResponse("500");
		page = "AS2Report.jsp";
		return;
	}
    
    /**
     * Sends a contract-list view request; handleResponseXML is expected to leave the parsed list
     * under as2contractbeanlist, which is read once and removed. Each name goes into the contract
     * TreeMap as both key and value, so names come out sorted and duplicates collapse into one
     * entry.
     */
    private void doContractList() {
        AS2ContractList lbean =  new AS2ContractList();
        lbean.setHdrOperation("view");
        lbean.setHdrFileName("dummy");
        lbean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
        String requestXML = lbean.beanToXML();

        String responseXML = this.sendServerRequest("AS2ContractList"+requestXML,"as2Report");
        handleResponseXML( responseXML, "AS2ContractList" );
        AS2ContractList bean = (AS2ContractList) session.getAttribute("as2contractbeanlist");
		session.removeAttribute("as2contractbeanlist");
		SortedListBean sbean = (SortedListBean) session.getAttribute("sortedlistbean");
		if (sbean == null) sbean = new SortedListBean();
		TreeMap m = sbean.getContractMap();
        Iterator iter= bean.getContractName().iterator();
        while (iter!= null && iter.hasNext()){
            String list=(String)iter.next();
            m.put(list,list);
        }
        
     	session.setAttribute("sortedlistbean", sbean);
       
    }    
	
	/**
	 * Requests the contract ID list and rebuilds sortedlistbean from scratch. If the reply fails
	 * checkValidXml, nothing is changed. A reply containing a Response element is shown through
	 * setErrorResponse instead of being parsed as data.
	 */
	private void doListID () {
		AS2IdListBean bean = new AS2IdListBean();
        bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
        bean.setHdrOperation("view");
        bean.setHdrFileName("dummy");
        String requestXML = bean.beanToXML();
        requestXML = "AS2ContractIdList"+requestXML;

		String responseXML = this.sendServerRequest( requestXML ,"AS2RptRqst");
        
        if ( !this.checkValidXml(responseXML, "AS2RptRqst" )) {
        	return;
        }        
        
        if (responseXML.indexOf("</Response>" )>0 ) {
           ResponseBean newbean = new ResponseBean();
   	       newbean.XMLToBean(responseXML);
           setErrorResponse(newbean.getResponseType(), 
               newbean.getResponseMessage(), null);                         
           return;
        }
        
        session.removeAttribute("sortedlistbean");
        SortedListBean sbean = new SortedListBean();
        
		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		while (enumeration.hasMoreElements()) {
			AS2IdListDataBean dbean = (AS2IdListDataBean)enumeration.nextElement();
			// Every from-ID and to-ID goes into both maps, so either list offers all known IDs; a
			// record A to B puts A and B in the from map and in the to map. Null IDs are skipped.
			if(dbean.getFromID()!= null)
			{
		    sbean.getFromMap().put(dbean.getFromID(),dbean.getFromID());
            sbean.getToMap().put(dbean.getFromID(),dbean.getFromID());
			}
			if(dbean.getToID()!= null)
			{
            sbean.getToMap().put(dbean.getToID(),dbean.getToID());
		    sbean.getFromMap().put(dbean.getToID(),dbean.getToID());
			}
		}
		
     	session.setAttribute("sortedlistbean", sbean);
		
	}

	/**
	 * Copies the file picked in the directory browser into the saved request bean's header file
	 * name. Nothing changes unless both dirbean and as2rptrqstbean are in the session.
	 */
	private void doSelect(HttpServletRequest req){
		
		String f=this.selectFile(req);
		AS2RptRqstBean as2bean;
		as2bean=(AS2RptRqstBean)session.getAttribute("as2rptrqstbean");
				
		DirBean bean=(DirBean)session.getAttribute("dirbean");
		if (bean!=null && as2bean!=null){
			as2bean.setHdrFileName(f);
			session.setAttribute("as2rptrqstbean", as2bean);
		}
		
		return;
	}
	
	/**
	 * Saves the current form values before browsing so they can be shown again afterwards, and
	 * drops any previous dirbean. The browser opens at the logFileName field, or at
	 * AdminServlet.cmuHome when that field is empty.
	 */
	private void doBrowseLogFile(HttpServletRequest req){
		
		AS2RptRqstBean bean=this.setBean(req);
	    session.setAttribute("as2rptrqstbean", bean);
		String dir=null;
	    session.removeAttribute("dirbean");
	    if(req.getParameter("logFileName")!=null &&req.getParameter("logFileName").length()>0) dir=req.getParameter("logFileName");

		if (dir==null) dir=AdminServlet.cmuHome;
		
		
		this.doBrowse(dir, null, "as2Report" );
		setStatus("AS2 Report Request -> Browse Log File");
		return;
	}

	/**
	 * Saves the request bean built from the form, sets the status title from the direction, sends
	 * the request, and sets up paging on the returned batch.
	 */
	private void doOps(HttpServletRequest req){
		AdminLogger.log( "AS2RptRqstState - doOps ", 1);
        
		
		
		AS2RptRqstBean cbean=this.setBean(req);
		session.setAttribute("as2rptrqstbean", cbean);
		
		if (cbean.getDir()!=null){
		    // The direction is compared ignoring case; any other value keeps the Both title set by
		    // the caller.
		    if (cbean.getDir().equalsIgnoreCase("inbound")) setStatus("AS2 Report -> Results: Inbound");
			if (cbean.getDir().equalsIgnoreCase("Outbound")) setStatus("AS2 Report -> Results: Outbound");
		}
		
        cbean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
		String requestXML = cbean.beanToXML();
		DisplayBatchBean bean = this.callToServer(requestXML);
		

		// A null result means callToServer has already set the error response.
		if (bean==null) return;
		

		// Paging is 1-based: last is the row count, and next is the first row of page two, or 0
		// when all rows fit. With 25 rows and a display size of 10, last is 25 and next is 11;
		// with 8 rows next is 0.
		bean.setFirst(1);
		bean.setCurrent(1);
		bean.setPrev(0);
		bean.setLast(bean.getVector().size());
		
		if (bean.getLast()<=bean.getDisplayNum()) bean.setNext(0);
		else  bean.setNext(bean.getCurrent()+bean.getDisplayNum());
		session.setAttribute("displaybatchbean", bean);		
        
		return;
	}
	/**
	 * Prefixes the request with its type name, sends it, and turns the reply into a
	 * DisplayBatchBean. It returns null after setting an error when the reply is invalid or is a
	 * Response message.
	 */
	private DisplayBatchBean callToServer(String requestXML){
		requestXML = "AS2RptRqst"+requestXML;

		String responseXML = this.sendServerRequest( requestXML ,"AS2RptRqst");
		
		if ( !this.checkValidXml(responseXML, "AS2RptRqst" )) {
			return null;
		}
		
		if (responseXML.indexOf("</Response>" )>0 ) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			// A Response coded 000 is shown as 594, so a success status that carries no rows still
			// shows as a message.
			if (( newbean.getResponseType () ).equals("000")){
				newbean.setResponseType("594");										
			}
			setErrorResponse(newbean.getResponseType(), 
				newbean.getResponseMessage(), "as2Report");
            // The saved request bean is discarded on this error path.
            session.removeAttribute("as2rptrqstbean");
			return null;
		}		

	     	
	    CollectionBean clb = new CollectionBean();
	    clb.XMLToBean(responseXML);
	    Enumeration enumeration = clb.elementContents();		
	    Vector v = new Vector();
	   
	    int i = 1;
		  
	    // Rows are numbered from 1 in arrival order through internalSetCount.
	    while (enumeration.hasMoreElements()) {
		    AS2RptDataBean dbean = (AS2RptDataBean)enumeration.nextElement();	
			dbean.internalSetCount(i++);
		    v.add(dbean);
		}	
	   
	    DisplayBatchBean bean = new DisplayBatchBean();
	    bean.setVector(v);
	    bean.setHdrSessionID(clb.getHdrSessionID());
	    bean.setHdrFileName(clb.getHdrFileName());
	    bean.setTotalCount(clb.getTotalCount());
	    // The start record and more-data flag are copied only when the server sent a more-data
	    // value.
	    if(clb.getMoreData() != null)
	    {
	    	bean.setMoreData(clb.getMoreData());
	    	bean.setStartRecord(clb.getStartRecord());
	    }
		
		return bean;
		
	}
	
	
	// Builds "yyyyMMdd[:HHmm]" from the from/to date fields, filling missing parts with defaults
	private String setInputDateTime(HttpServletRequest req, boolean from, AS2RptRqstBean bean ) {
		String yy = null;
		String mm = null;
		String dd = null;
		String m = null;
		String h = null;
		StringBuffer buf =  new StringBuffer();
		if (from) {
			if(req.getParameter("fromYear") != null &&req.getParameter("fromYear").length() > 0 ) yy = req.getParameter("fromYear");
			
			if(req.getParameter("fromMonth")!= null &&req.getParameter("fromMonth").length() > 0  ) mm = req.getParameter("fromMonth");
			
			if(req.getParameter("fromDay")!= null &&req.getParameter("fromDay").length() > 0 ) dd = req.getParameter("fromDay");
			
			if(req.getParameter("fromMinute")!= null &&req.getParameter("fromMinute").length() > 0 ) m = req.getParameter("fromMinute");
			
			if(req.getParameter("fromHour")!= null &&req.getParameter("fromHour").length() > 0 ) h = req.getParameter("fromHour");
			
			// The raw values, including null or empty ones, are kept on the bean so the form can
			// show them again.
			bean.internalSetFyy( req.getParameter("fromYear") );
			bean.internalSetFmm( req.getParameter("fromMonth") );
			bean.internalSetFdd( req.getParameter("fromDay") );
			bean.internalSetFhh( req.getParameter("fromHour") );
			bean.internalSetFm( req.getParameter("fromMinute") );
		}
		else {
			if(req.getParameter("toYear")!= null &&req.getParameter("toYear").length() > 0  ) yy = req.getParameter("toYear");
			
			if(req.getParameter("toMonth")!= null &&req.getParameter("toMonth").length() > 0  ) mm = req.getParameter("toMonth");
			
			if(req.getParameter("toDay")!= null &&req.getParameter("toDay").length() > 0  ) dd = req.getParameter("toDay");
			
			if(req.getParameter("toMinute")!= null &&req.getParameter("toMinute").length() > 0  ) m = req.getParameter("toMinute");
			
			if(req.getParameter("toHour")!= null &&req.getParameter("toHour").length() > 0  ) h = req.getParameter("toHour");
			
			bean.internalSetToyy( req.getParameter("toYear") );
		    bean.internalSetTomm( req.getParameter("toMonth") );
		    bean.internalSetTodd( req.getParameter("toDay") );
		    bean.internalSetTohh( req.getParameter("toHour") );
		    bean.internalSetTom( req.getParameter("toMinute") );
		}
		Calendar cal = Calendar.getInstance();
		
		// A date part is built only if year, month or day was given. A year not exactly 4
		// characters long becomes the current year. A missing month or day becomes 01 for the from
		// date, or the current month or day for the to date. A from date with only month 3 and day
		// 7 gives the current year followed by 0307.
		if ( yy != null || mm != null || dd != null ) {
			if ( yy != null && yy.length() == 4 ) buf.append(yy);
			else buf.append(cal.get(Calendar.YEAR));
			
			if ( mm != null) {
				if ( mm.length() == 1) buf.append("0"+mm);
				else buf.append(mm);
			}
			else {
				if ( from ) buf.append("01");
				else {
					int emm = cal.get(Calendar.MONTH)+1;
					if(emm < 10) buf.append("0");
					buf.append(emm);
				}
			}
			
			if ( dd != null) {
				if ( dd.length() == 1) buf.append("0"+dd);		
				else buf.append(dd);
			}
			else {
				if ( from ) buf.append("01");
				else {
					int edd = cal.get(Calendar.DATE);
					if(edd < 10) buf.append("0");
					buf.append(edd);
				}
			}		
		}
		// Time is added only when an hour is given; a minute without an hour is dropped. The colon
		// is added only after a date part, and a missing minute becomes 00. Hour 9 and minute 5
		// give 0905 alone, or yyyyMMdd:0905 after a date.
		if ( h != null ) {
			if (buf.toString() != null && buf.toString().length() > 0) buf.append(":");				
			
			if ( h.length() == 1) buf.append("0"+h);
			else buf.append(h);
			if ( m != null ) {
				if ( m.length() == 1) buf.append("0"+m);
				else buf.append(m);
			}	
			else buf.append("00");
			
			return buf.toString();	
		}
		return buf.toString();	
	}

	/**
	 * Builds a new request bean from the form. For contract, from-ID and to-ID, a typed field wins
	 * over the matching list field. A direction of both and a status of All are stored as null.
	 * The status is left unset when the parameter equals the literal status.
	 */
	private AS2RptRqstBean setBean(HttpServletRequest req)  {
		AdminLogger.log( "AS2RptRqstState - setBean ", 1);
		session.removeAttribute("as2rptrqstbean");	
		AS2RptRqstBean bean = new AS2RptRqstBean();
		String value=null;
		//get parameters
		if(req.getParameter("direction")!= null &&req.getParameter("direction").length() > 0 ) bean.setDir(req.getParameter("direction"));
		if (bean.getDir().equalsIgnoreCase("both")) bean.setDir(null);
		if(req.getParameter("contract") != null &&req.getParameter("contract").length() > 0 ) bean.setContract(req.getParameter("contract"));
        if ((bean.getContract()== null)&&(req.getParameter("contractList") != null &&req.getParameter("contractList").length() > 0)) bean.setContract(req.getParameter("contractList"));
		if(req.getParameter("fromId")!= null &&req.getParameter("fromId").length() > 0 ) bean.setFId(req.getParameter("fromId"));
		if((bean.getFId()== null) &&(req.getParameter("fromIdList")!= null &&req.getParameter("fromIdList").length() > 0)) bean.setFId(req.getParameter("fromIdList"));
		if(req.getParameter("toId")!= null &&req.getParameter("toId").length() > 0 ) bean.setTId(req.getParameter("toId"));
        if ((bean.getTId()== null) && (req.getParameter("toIdList")!= null &&req.getParameter("toIdList").length() > 0 )) bean.setTId(req.getParameter("toIdList"));
		if(req.getParameter("logFileName")!= null &&req.getParameter("logFileName").length() > 0 ) {
			bean.setHdrFileName(req.getParameter("logFileName"));
		}
		// Each call also stores that side's raw date fields on the bean.
		bean.setFromDateTime( this.setInputDateTime( req, true, bean )); 
		bean.setToDateTime( this.setInputDateTime( req, false, bean )); 		
		if(!(req.getParameter("status").equals("status"))) bean.setStatus(req.getParameter("status"));
		if (bean.getStatus().equalsIgnoreCase("All")) bean.setStatus(null);		 
		return bean;
	}	
	
	/**
	 * Rejects a request naming a contract together with a from-ID or to-ID: it sets error 615 and
	 * keeps the bean in the session so AS2Report.jsp can show it again.
	 */
	private boolean validate( AS2RptRqstBean bean) {
		if (( bean.getContract () != null ) &&
			((bean.getFId () != null ) || (bean.getTId () != null ))){
			setErrorResponse("615");
			page= "AS2Report.jsp";
			session.setAttribute("as2rptrqstbean",bean );
			return false;
		}						
		return true;	
	}
	

	/**
	 * Removes the session attributes this state uses for the report screen, including the lists
	 * and the last result batch.
	 */
	private void cleanBeans(){
		session.removeAttribute("as2rptrqstbean");
		session.removeAttribute("displaybatchbean");
		session.removeAttribute("responsebean");
		session.removeAttribute("collectionbean");
        session.removeAttribute("sortedlistbean");
        session.removeAttribute("as2contractbeanlist");

		return;
	}
	
	
	
}
