/*
 * Handles form posts for an HTTP or WEBDAV communication configuration screen and picks the next
 * JSP page and status line from whichever submit parameter is present. doIt fetches or creates the
 * session's CpdHttpBean, clears any earlier response bean and calls getButtonValue, which acts on
 * the first non-empty button parameter in a fixed priority order. Form fields are copied into the
 * session bean by setBean and checked by validateBean; a failed check sets page, and callers test
 * page to stop. Saving wraps the bean into the session's CollectionBean, turns it into XML, sends
 * it to the server and, on success, refreshes the session's list bean for the list page.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdHttpBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The page and session fields used throughout are inherited, and session is assigned only in doIt,
 * so every other method relies on doIt having run first for the request.
 */
public class ProcessCpdHttpState extends CommonState
{
	/**
	 * Prefix for log lines, also passed to doCancelOp and doListRequest.
	 */
	String logMsg = "ProcessCpdHttpState";
	/**
	 * Reset on every doIt and set true only by the forceSaveYes button, which makes
	 * setCollectionBean send the stored collection as it is instead of rebuilding it from the
	 * form.
	 */
	private boolean updateForce = false;
	/**
	 * Session bean taken in doIt; its AS2 flag chooses HTTP (true) or WEBDAV (false) for status
	 * text and the XML root name.
	 */
	CpdHttpBean hbean;
	
	public ProcessCpdHttpState(){}

	/**
	 * Returns the JSP to render. Any Exception or Throwable from dispatch is swallowed: if a
	 * branch had already set page, that page is returned, otherwise an error response is set and
	 * error_page.jsp is shown, the same outcome as dispatch ending with no page.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp)
	{
		session = req.getSession(true);
	    updateForce = false;
		hbean = (CpdHttpBean)session.getAttribute("cpdhttpbean");
		if (hbean == null)
		{
			hbean = new CpdHttpBean();
    		session.setAttribute("cpdhttpbean",hbean);
		}
		// Drops a response bean left in the session by an earlier request before this request's
		// handling runs.
		session.removeAttribute("responsebean");
		try
		{
            getButtonValue(req);
        }
        catch (Exception e)
        {
            if (page == null)
            {
            	setErrorResponse("512","cpdHttp");
                return "error_page.jsp";
            }
            else
                return page;
        }
        catch (Throwable e)
        {
            if (page == null)
            {
            	setErrorResponse("512","cpdHttp");
                return "error_page.jsp";
            }
            else
                return page;
        }
        if (page == null)
		{
    		setErrorResponse("512","cpdHttp");
        	return "error_page.jsp";
		}
        else
            return page;
	}

	/**
	 * The order of these checks is the priority: if a request carries several button parameters,
	 * only the first one found here is acted on. The define, dir, browse and edit branches return
	 * before the default status below is set.
	 */
	private void getButtonValue(HttpServletRequest req)
	{
		String Save = req.getParameter("save");
		String Cancel = req.getParameter("cancel");
		String Summary = req.getParameter("summary");
		String DefineAS2 = req.getParameter("defineAS2");
		String SaveYes = req.getParameter("forceSaveYes");
		String SaveNo = req.getParameter("forceSaveNo");
		String saveSum = req.getParameter("saveSum");
		String Ok = req.getParameter("ok");
		String Next  = req.getParameter("next");
		String Back  = req.getParameter("back");
		String  Edit = req.getParameter("edit");
		String  saveEdit = req.getParameter("saveEdit");
		String  browserKeycertFile = req.getParameter("browseKeycertFile");
		String  browseTrustedCertificates = req.getParameter("browseTrustedCertificates");
		String Dir = req.getParameter("dir");
		String Select = req.getParameter("select");

		if ((DefineAS2 != null) && (DefineAS2.length() > 0))
		{
			page = "CPDHttp.jsp";
			   if (hbean.internalGetIsAS2())
                   setStatus("Communication-> HTTP");
               else
                  setStatus("Communication-> WEBDAV");
			return;
		}
		if ((Dir != null) && (Dir.length() > 0))
		{
			AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doMoreBrowse");
	    	doMoreBrowse(Dir,"cpdHttp");
			return;
		}
		if ((browserKeycertFile != null) && (browserKeycertFile.length() > 0))
		{
			AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    	doBrowseKeycertFile(req);	
			return;
		}
		if ((browseTrustedCertificates != null) && (browseTrustedCertificates.length() > 0))
		{
			AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling browseTrustedCertificates");
	    	browseTrustedCertificates(req);	
			return;
		}
		if ((Edit != null) && (Edit.length() > 0))
		{
			page = "CPDHttp.jsp";
    		doEditPortRange(req);	
			return;
		}
		
		// Default status, set before the remaining branches so any that do not set their own
		// status keep this one.
		if (hbean.internalGetIsAS2())
		  setStatus("Communication-> HTTP");
		else
		  setStatus("Communication-> WEBDAV");
		
		if ((Select != null) && (Select.length() > 0))
		{
			page = "CPDHttp.jsp";
			AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doSelect");
	    	doSelect(req);
			return;
		}
		if ((saveEdit != null) && (saveEdit.length() > 0))
		{
			page = "CPDHttp.jsp";
    		doSaveEdit(req);	
			return;
		}
		if ((Ok != null) && (Ok.length() > 0))
		{
			page = "CPDHttp.jsp";
			   if (hbean.internalGetIsAS2())
                   setStatus("Communication-> HTTP");
               else
                  setStatus("Communication-> WEBDAV");
			return;
		}
		if ((Back != null) && (Back.length() > 0))
		{
			page = "CPDHttp.jsp";
			   if (hbean.internalGetIsAS2())
                   setStatus("Communication-> HTTP");
               else
                  setStatus("Communication-> WEBDAV");
			return;
		}
		// page is cleared first so a failure is detectable: validateBean sets page to CPDHttp.jsp
		// on any failed check, so a non-null page after doSaveData keeps the user on the form,
		// while a null page moves on to the summary.
		if ((Next != null) && (Next.length() > 0))
		{
			page = null;
			doSaveData(req);
			if (page != null)
				return;
			if (hbean.internalGetIsAS2())
              setStatus("Communication-> HTTP -> Summary");
            else
              setStatus("Communication-> WEBDAV -> Summary");
			page = "CPDHttpSummary.jsp";
			return;
		}
		// doSaveOp validates, sends and checks the server reply; a page set by any of those steps
		// wins, otherwise the user goes back to the list.
		if ((Save != null) && (Save.length() > 0))
		{
			page = null;
			doSaveOp(req);
			if (page != null)
				return;
			page = "CPDList.jsp";
		   setStatus("Communications");
			return;
		}
		if ((Summary != null) && (Summary.length() > 0))
		{
			page = null;
			doSummaryOp(req);
			if (page != null)
				return;
			page = "CPDHttpSummary.jsp";
            if (hbean.internalGetIsAS2())
               setStatus("Communication-> HTTP -> Summary");
            else
               setStatus("Communication-> WEBDAV -> Summary");
			return;
		}
		if ((Cancel != null) && (Cancel.length() > 0))
		{
			page = "CPDList.jsp";
			doCancelOp("confCpd",logMsg);
		    setStatus("Communications");
			return;
		}
		// If page is still null after doSummarySaveOp, the user is sent to the list page.
		if ((saveSum != null) && (saveSum.length() > 0))
		{
			page = null;
			doSummarySaveOp();
			if (page != null)
				return;
			page = "CPDList.jsp";
		    setStatus("Communications");
			return;
		}
		// updateForce must be set before the save so setCollectionBean marks the operation
		// updateForce and skips reading and validating the form.
		if ((SaveYes != null) && (SaveYes.length() > 0))
		{
			page = null;
		    updateForce = true;
			doForceSaveOp(req);
			if (page != null)
				return;
			page = "CPDList.jsp";
		    setStatus("Communications");
			return;
		}
		if ((SaveNo != null) && (SaveNo.length() > 0))
		{
			page = "CPDList.jsp";
			doCancelOp("confCpd",logMsg);
	     	setStatus("Communications");
			return;
		}
		// No known button: only an error response is set here, and doIt then shows error_page.jsp
		// when page is null.
		setErrorResponse("500","cpdHttp");
	}
	/**
	 * Saves the typed form into the session bean first so the values survive the browse pages. The
	 * starting folder is the keycertFile field when non-empty, otherwise getSpdDir(); a typed path
	 * outside the sysinfobean's home folder sets an error response and no browse happens. The
	 * sysinfobean must already be in the session.
	 */
	private void doBrowseKeycertFile(HttpServletRequest req)
	{
		saveBean(req);
		String dir = null;
		session.removeAttribute("dirbean");
	    SysInfoBean cbean =
		  (SysInfoBean)session.getAttribute("sysinfobean");
	    String homedir = cbean.getCmuHome();
		String keycert = req.getParameter("keycertFile");
		if ((keycert != null) && (keycert.length() > 0))
            dir = keycert; 
		if (dir == null)
		  dir = getSpdDir();
	    else if (!isUnderHome(dir, homedir))
	    {
	    	setErrorResponse("659","cpdHttp");
			return;
	    }
	  	doBrowse(dir,"keycertFile","cpdHttp");
      if (hbean.internalGetIsAS2())
		setStatus("Communication-> HTTP-> browse keycert file");
	  else
	    setStatus("Communication-> WEBDAV-> browse keycert file");
	}
	/**
	 * Same flow as doBrowseKeycertFile but starts from the rootFile field and browses with type
	 * rootFile, which doSelect uses to put the chosen file into the trusted certificates field.
	 */
	private void browseTrustedCertificates(HttpServletRequest req)
	{
		saveBean(req);
		String dir = null;
		session.removeAttribute("dirbean");
	    SysInfoBean cbean =
		  (SysInfoBean)session.getAttribute("sysinfobean");
	    String homedir = cbean.getCmuHome();
		String keycert = req.getParameter("rootFile");
		if ((keycert != null) && (keycert.length() > 0))
            dir = keycert; 
		if (dir == null)
		  dir = getSpdDir();
	    else if (!isUnderHome(dir, homedir))
	    {
	    	setErrorResponse("659","cpdHttp");
			return;
	    }
	  	doBrowse(dir,"rootFile","cpdHttp");
		setStatus("Communication-> WEBDAV-> browse keycert file");
	}

	/**
	 * Two stages: a plain prefix test, then a check on canonical paths, which resolve ".." and
	 * links. With home /opt/cmu, the path /opt/cmu/../etc passes startsWith but becomes /opt/etc
	 * and fails; the separator appended to the base stops /opt/cmu2 matching /opt/cmu.
	 */
	private boolean isUnderHome(String dir, String homedir)
	{
		if (!dir.startsWith(homedir))
			return false;
		// An empty home folder accepts every dir, since every string starts with it.
		if (homedir.length() == 0)
			return true;
		try
		{
			String base = new File(homedir).getCanonicalPath();
			String target = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		}
		catch (IOException e)
		{
			// If either path cannot be resolved, the dir is treated as outside home.
			return false;
		}
	}

	/**
	 * Stores the file returned by selectFile into the field named by the dirbean's type; other
	 * types are ignored, and nothing happens when either bean is missing from the session.
	 */
	private void doSelect(HttpServletRequest req)
	{
      String f = selectFile(req);
      DirBean bean = 
        (DirBean)session.getAttribute("dirbean");
      CpdHttpBean httpbean = 
        (CpdHttpBean)session.getAttribute("cpdhttpbean");
      if ((bean != null) && (httpbean != null))
      {
        String type = bean.getType();
        AdminLogger.log("doSelect "+type,0);
        if (type.equals("keycertFile"))
          httpbean.setKeycertFile(f);
        else if (type.equals("rootFile"))
          httpbean.setTrustedCertificates(f);
        session.setAttribute("cpdhttpbean",httpbean);
      }
	}
	
	/**
	 * Builds "from-to" strings from up to five row pairs named from1..from5 and to1..to5; a row is
	 * kept only when both halves are non-empty, e.g. from2=2000 and to2=2100 give "2000-2100".
	 * validateRange then switches page to EditPortRanges.jsp on a bad range.
	 */
	private  void doSaveEdit(HttpServletRequest req)
	{
		AdminLogger.log(logMsg + " - saveEdit ",1);
		CpdHttpBean bean =
				(CpdHttpBean)session.getAttribute("cpdhttpbean");
		String from = null;
		String to   = null;
		if (bean == null)
			bean = new CpdHttpBean();
		Vector v = new Vector();
		for (int i=1; i <=5; i++)
		{
			if ((req.getParameter("from"+i) != null) && (req.getParameter("from"+i).length() > 0))
				from = req.getParameter("from"+i);
			if ((req.getParameter("to"+i) != null) && (req.getParameter("to"+i).length() > 0))
				to = req.getParameter("to"+i);
			if ((from != null) && (to != null))
				v.add(from+"-"+to);
			// Clearing both each pass stops a half-filled row from pairing with a value from an
			// earlier row.
			from = null;
			to = null;
		}
		session.setAttribute("cpdhttpbean",bean);
		validateRange(v);
	}

	/**
	 * Copies the current form into the session bean before the port range page is shown.
	 */
	private  void doEditPortRange(HttpServletRequest req)
	{
		AdminLogger.log(logMsg + " - editPortRange ",1);
		CpdHttpBean bean = setBean(req);
		if (bean != null)
			session.setAttribute("cpdhttpbean",bean);
			setStatus("Communications-> Port Ranges");
	}
	
	private void doSummaryOp(HttpServletRequest req)
	{
		AdminLogger.log(logMsg + " - Summary ",1);
		doSaveData(req);
	}

	/**
	 * setBean already stores the bean in the session; on a failed check the page set by
	 * validateBean is left for the caller to see.
	 */
	private void doSaveData(HttpServletRequest req)
	{
		CpdHttpBean bean = setBean(req);
		if (! validateBean(bean))
		  return;
		if (bean != null)
		  session.setAttribute("cpdhttpbean",bean);
	}

	/**
	 * setXml returns null when validation fails, and then nothing is sent.
	 */
	private void doSaveOp(HttpServletRequest req)
	{
		AdminLogger.log(logMsg + " - Save: "+req.getParameter("fileName"),1);
		String requestXML = setXml(req);
		if (requestXML != null)
		  saveFileToServer(requestXML);
	}

	public String setXml(HttpServletRequest req)
	{
	    AdminLogger.log(logMsg + " - setXml ",1);
	    CollectionBean bean = setCollectionBean(req); 	
	    String requestXML = null;
	    if (bean != null)
	    {
	    	if (hbean.internalGetIsAS2())
	    	  requestXML = bean.beanToXML("CPDHttp");
	    	else
	    	  requestXML = bean.beanToXML("CPDWEBDAV");
	    }
	    return requestXML;
	}
	/**
	 * A stored operation of edit or update becomes update, and anything else, including none,
	 * becomes create. The session id comes from ADMINSESSIONID. Under updateForce the collection
	 * is returned at once with operation updateForce; otherwise the form is copied in by setBean
	 * and validated, and null is returned on a failed check.
	 */
	public CollectionBean setCollectionBean(HttpServletRequest req)
	{
	    CollectionBean cbean = 
		  (CollectionBean)session.getAttribute("collectionbean");
	    if (cbean == null)
		  cbean = new CollectionBean();
	    if ((cbean.getHdrOperation() != null) &&
		  (cbean.getHdrOperation().equals("edit") ||
		   cbean.getHdrOperation().equals("update")))
		    cbean.setHdrOperation("update");
	    else
		    cbean.setHdrOperation("create");
	    cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	    if (updateForce)
	    {
	    	cbean.setHdrOperation("updateForce");
	    	return cbean;
	    }
	    CpdHttpBean bean = setBean(req);
	    if (bean == null)
	    	return null;
	    if (! validateBean(bean))
    	  return null;
	    if (bean != null)
	    {
	    	cbean = updateCollectionBean(cbean,bean);
	    	return cbean;
	    }
	    else
	    {
	    	setErrorResponse("500","cpdHttp");
	    	return null;
	    }
	}
	/**
	 * Replaces each child whose configuration name equals the edited bean's with the edited bean
	 * and keeps the others, e.g. children A and B with B edited give A and B'. With no children at
	 * all, the edited bean becomes the only child. If no name matches, the children stay as they
	 * were.
	 */
	private CollectionBean updateCollectionBean(CollectionBean cbean,CpdHttpBean cpdbean)
	{
		AdminLogger.log(logMsg + " - updateCollectionBean ",1);
		Vector v = new Vector();
		CpdHttpBean tmpBean = null;
		Enumeration enumeration = cbean.elementContents();
		String device = cpdbean.getConfigurationName();
		while (enumeration.hasMoreElements())
		{
			tmpBean = (CpdHttpBean)enumeration.nextElement();
			if (tmpBean.getConfigurationName().equals(device))
				v.add(cpdbean);
			else
				v.add(tmpBean);
		}
		if (v.size() == 0) //if there are no contents - there is only 1
			v.add(cpdbean); 
	    cbean.getElement().setChildren(v);
		return cbean;
	}
	private void doSummarySaveOp()
	{
	}

	private void doForceSaveOp(HttpServletRequest req)
	{
		doSaveOp(req);
	}
	/**
	 * The root type name is put in front of the XML before sending. The reply must be valid XML
	 * and its code must be "000"; any failed check returns early and leaves the edit bean in the
	 * session. On success the edit bean is removed, so doIt makes a fresh one next time, and the
	 * CPD list is fetched into a new ListBean with operation confCpd for the list page.
	 */
	private void saveFileToServer(String requestXML)
	{
		AdminLogger.trace("Calling saveFileToServer " + requestXML);
		String responseXML = null;
		
        if (hbean.internalGetIsAS2())
          requestXML = "CPDHttp" +requestXML;
        else
          requestXML = "CPDWEBDAV" + requestXML;
		responseXML = sendServerRequest(requestXML,"cpdHttp");
		if (!checkValidXml(responseXML,"cpdHttp"))
			return;
		AdminLogger.trace("After Calling saveFileToServer 1");
		String ret  = null;
		
		AdminLogger.trace("Check Message Type saveFileToServer 1");
		// Anything other than "000" stops here.
		ret = checkResponseBean(responseXML,"saveHttpCpdForce","cpdHttp");
		if (! ret.equals("000"))
		{
			AdminLogger.trace("Calling saveFileToServer 3Error");
		    AdminLogger.log("processCpdHttpState Error return",1);
			return;
		}
		AdminLogger.trace("Calling saveFileToServer 11");
		if (session.getAttribute("cpdhttpbean") != null)
			session.removeAttribute("cpdhttpbean");
	    AdminLogger.trace("Calling saveFileToServer 3");
		AdminLogger.log("processCpdHttpState before doListRequest",1);
		responseXML = doListRequest("cpd","CPD",logMsg);
		AdminLogger.trace("Calling saveFileToServer 4");
		AdminLogger.log("processCpdHttpState after doListRequest",1);
		if (!checkValidXml(responseXML,"CPD"))
			return;

		// When checkIfResponseXml returns true, the list bean is not replaced.
		if (checkIfResponseXml(responseXML)) 
			return;
		AdminLogger.trace("#####after checkIfResonseXml="+ responseXML);
		ListBean listBean = new ListBean();
		Vector lv = getListVector(responseXML);
		if (lv != null)
		  listBean.setVector(lv);
		listBean.setOpValue("confCpd");
		if (session.getAttribute("listbean") != null)
			session.removeAttribute("listbean");
			session.setAttribute("listbean",listBean);
	}
   
	/**
	 * Fills the session bean, creating one if missing, from the request and stores it back. A
	 * saveSum request returns the bean unchanged. Absent parameters set fields to null, except
	 * fileName and internalListenPort, which keep their old values. fileName is also copied into
	 * the collection bean's header, so collectionbean must be in the session. External port and
	 * dead letter mailbox are read only for AS2; sslType, timeout and rootFile only otherwise.
	 */
	public CpdHttpBean setBean(HttpServletRequest req)
	{
		CpdHttpBean bean =
			(CpdHttpBean)session.getAttribute("cpdhttpbean");
		if (bean == null)
			bean = new CpdHttpBean();
		String saveSum = req.getParameter("saveSum");
		if ((saveSum != null) && (saveSum.length() > 0))
		{
			return bean;
		}
		String value = null;
		value = req.getParameter("fileName");
		if (value != null)
		{
		    CollectionBean cbean = (CollectionBean)session.getAttribute("collectionbean");
	        bean.setConfigurationName(value);
		    cbean.setHdrFileName(bean.getConfigurationName());
		}
		
		value = req.getParameter("internalListenPort");
		if (value != null)
			AdminLogger.log("In setBean for internalListenePort "+value,1);
		else
			AdminLogger.log("In setBean for internalListenPort is null",1);
		if (value != null)
			bean.setInternalListenPort(value);
		value = req.getParameter("externalAddress");
		bean.setExternalAddress(value);
		if (bean.internalGetIsAS2())
		{
		  value = req.getParameter("externalListenPort");
	      bean.setExternalListenPort(value);
	      value  = req.getParameter("deadLetterMailbox");
	      bean.setDeadLetterMailbox(value);
	      // Trims each comma-separated id and joins them again; StringTokenizer skips empty
	      // tokens, so " a , ,b" becomes "a,b".
	      if ((value != null) && (value.length() > 0))
	      {
	        StringTokenizer stk = new StringTokenizer(value,",");

	        value = "";
		    while (stk.hasMoreTokens())
		    {
		      value += stk.nextToken().trim();
		      if (stk.hasMoreTokens())
		        value += ","; 
	        }
	      }
	      bean.setDeadLetterMailbox(value);
		}
		value = req.getParameter("keycertFile");
		bean.setKeycertFile(value);
		value = req.getParameter("cipherStrength");
		bean.setCipherStrength(value);
		if (!bean.internalGetIsAS2())
		{
		  value = req.getParameter("sslType");
		  bean.setSSLType(value);
		  value = req.getParameter("timeout");
		  bean.setSessionTimeout(value);
		  value = req.getParameter("rootFile");
		  bean.setTrustedCertificates(value);
		}
	    // A cipher suite list is kept only for Custom strength, copied from the multi-select; with
	    // no selection it is null. For any other strength the list is cleared.
	    if ((bean.getCipherStrength() != null) && bean.getCipherStrength().equalsIgnoreCase("Custom"))
	    {
	      Vector pvals = null;
	      String[] sels = req.getParameterValues("cipherSuiteList");
	      if(sels != null )
	      {
	        pvals = new Vector();
	        for(int i=0;i<sels.length; i++)
	          pvals.addElement(sels[i]);
	      }
	      bean.internalSetCipherSuiteList(pvals);
	    }
	    else
	      bean.internalSetCipherSuiteList(null);
		
		value = req.getParameter("proxyServerList");
		session.setAttribute("cpdhttpbean",bean);
		return bean;
	}
	/**
	 * Each entry is split into from (what getFields returns for '-') and to (the rest after the
	 * dash), e.g. "2000-2100" gives 2000 and 2100. from above to fails, and so does from below
	 * 1025 or to above 65535; because from is not above to, these two bounds cover the whole
	 * range, so "80-90" fails. Non-numeric parts throw NumberFormatException, which doIt catches.
	 * An empty list passes.
	 */
	public boolean validateRange(Vector v)
	{
		Iterator i  = v.iterator();
		while (i.hasNext())
		{
			String s = (String)i.next();
			String from = CommonUtils.getFields(s,'-');
			String to   = s.substring((from.length()+1),s.length());
			int a = Integer.parseInt(from);
			int b = Integer.parseInt(to);
			if (a > b)
			{
				setErrorResponse("526","cpdHttp");
				page = "EditPortRanges.jsp";
				setStatus("Communications-> Port Ranges");
				return false;
			}
			if ((a < 1025) || (b > 65535))
			{
				setErrorResponse("528","cpdHttp");
				page = "EditPortRanges.jsp";
				setStatus("Communications-> Port Ranges");
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, which sets an error response, a
	 * status and page CPDHttp.jsp and returns false: name present and a valid file name, external
	 * address present, internal port present and 1 to 65535, for WEBDAV a timeout of 1 to 999 and
	 * trusted certificates when SSL type is SERVERCLIENT, external port 1 to 65535, each mailbox
	 * id valid, key cert file unless cipher strength is None, and a suite list for Custom. The
	 * required flag is raised only by the name, address and internal port checks.
	 */
	public boolean validateBean(CpdHttpBean bean)
	{
		bean.internalSetReqFlag(false);
		String value = bean.getConfigurationName();
		if (value != null)
			value = value.trim();
		if ((value == null) || value.length() == 0)
		{
		    setErrorResponse("622","cpdHttp");
			if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
            else
               setStatus("Communication-> WEBDAV");
		    bean.internalSetReqFlag(true);
		    page = "CPDHttp.jsp";
		    return false;
		}
		else if (!isValidCPDFileName(value))
		{
	    	setErrorResponse("663","cpdHttp");
			if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
            else
               setStatus("Communication-> WEBDAV");
	    	bean.internalSetReqFlag(true);
	    	page = "CPDHttp.jsp";
	    	return false;
		}
		
		value = bean.getExternalAddress();
		if (value != null)
			value = value.trim();
		if ((value == null) || value.length() == 0)
		{
		    setErrorResponse("621","cpdHttp");
             if (bean.internalGetIsAS2())
               setStatus("Communication-> HTTP");
             else
               setStatus("Communication-> WEBDAV");
		    bean.internalSetReqFlag(true);
		    page = "CPDHttp.jsp";
		    return false;
		}
		value = bean.getInternalListenPort();
		if (value != null)
			value = value.trim();
		if ((value == null) || value.length() == 0)
		{
		    setErrorResponse("513","cpdHttp");
			if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
            else
               setStatus("Communication-> WEBDAV");
		    bean.internalSetReqFlag(true);
		    page = "CPDHttp.jsp";
		    return false;
		}
		if ((bean.getInternalListenPort() != null) && (bean.getInternalListenPort().length() > 0))
		{
          int num = getIntValue(bean.getInternalListenPort());
          if ((num < 1) || (num > 65535))
          {
            setErrorResponse("593","cpdHttp");
            page = "CPDHttp.jsp";
            if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
              else
                setStatus("Communication-> WEBDAV");
            return false;
          }
        }
		if ((!bean.internalGetIsAS2()))
		{
		  if ((bean.getSessionTimeout() != null) && (bean.getSessionTimeout().length() > 0))
		  {
          int num = getIntValue(bean.getSessionTimeout());
          if ((num < 1) || (num > 999))
          {
            setErrorResponse("678","cpdHttp");
            page = "CPDHttp.jsp";
            setStatus("Communication-> WEBDAV");
            return false;
          }
         }
      
         if ((bean.getSSLType() != null) && bean.getSSLType().equalsIgnoreCase("SERVERCLIENT") &&
             ((bean.getTrustedCertificates() == null) || (bean.getTrustedCertificates().length() <= 0)))
         {
            setErrorResponse("689","cpdHttp");
            page = "CPDHttp.jsp";
            if (bean.internalGetIsAS2())
               setStatus("Communication-> HTTP");
            else
               setStatus("Communication-> WEBDAV");
            return false;
         }
		}
	    if ((bean.getExternalListenPort() != null) && (bean.getExternalListenPort().length() > 0))
		{
          int num = getIntValue(bean.getExternalListenPort());
          if ((num < 1) || (num > 65535))
          {
            setErrorResponse("592","cpdHttp");
            page = "CPDHttp.jsp";
            if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
              else
                setStatus("Communication-> WEBDAV");
            return false;
          }
        }
		value = bean.getDeadLetterMailbox();
        if ((value != null) && (value.length() > 0))
	    {
          // Tokens are checked as they stand; for AS2 setBean has already trimmed them.
          StringTokenizer stk = new StringTokenizer(value,",");
          value = "";
	      while (stk.hasMoreTokens())
	      {
            if (isValidMailboxID(stk.nextToken()) == false)
            {
              setErrorResponse("533","cpdHttp");
              if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
              else
                setStatus("Communication-> WEBDAV");
              page = "CPDHttp.jsp";
              return false;
            }
          }
	    }
		// A null cipher strength passes this check, as does None.
		if ((bean.getCipherStrength() != null) && (!bean.getCipherStrength().equalsIgnoreCase("None")) &&
	        ((bean.getKeycertFile() == null) || (bean.getKeycertFile().length() <= 0)))
		{
	       setErrorResponse("614","cpdHttp");
	       page = "CPDHttp.jsp";
	       if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
           else
                setStatus("Communication-> WEBDAV");
	       return false;
		}
		String tmp = bean.getCipherStrength(); 
	    if ((tmp != null) && tmp.equalsIgnoreCase("Custom"))
	    {
	      tmp = bean.getCipherSuiteList();
	      if ((tmp == null) || (tmp.length() <= 0))
	      {
	        setErrorResponse("618","cpdHttp");
	        page = "CPDHttp.jsp";
	        if (bean.internalGetIsAS2())
                setStatus("Communication-> HTTP");
            else
                setStatus("Communication-> WEBDAV");
	        return false;
	      }
	    }
  	  return true;
	} 
	
	/**
	 * Called before browsing so the typed form stays in the session while the user moves through
	 * the file browse pages.
	 */
	public void saveBean(HttpServletRequest req)
	{
		CpdHttpBean bean = setBean(req);
		if (bean != null)
			session.setAttribute("cpdhttpbean",bean);
	}
	
}
