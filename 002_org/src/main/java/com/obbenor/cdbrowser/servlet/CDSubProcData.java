package com.obbenor.cdbrowser.servlet;

import com.obbenor.cd.sdk.ConnectionInformation;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cdbrowser.bean.CDProcBean;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * This class has the following tasks:
 * 1.  Determine the url of next page
 * 2.  Set the bean data from the user input
*
 */
public class CDSubProcData implements CDAttribute {
    Hashtable CDParmTable = null;
    /**
     * Holds the session's "procbean". setBean assigns it, so setBean must run before getUrl.
     */
    CDProcBean mybean = null;
    CDAPIWrapper apiwrapper;

    public CDSubProcData(Hashtable parmtable) {
        CDParmTable = parmtable;
    }

    /**
     * Get next page url based on what button the user hits.
     * @return    Web page url
     */
    public String getUrl() {
        // The button label comes from "submit". A "submitValue" entry, when present, takes
        // precedence and is checked against the same labels.
        String ctrl = CDUtils.getHashString(CDParmTable, "submit");
        //submitValue contains the button value that is localized
        if (CDParmTable.containsKey("submitValue")) {
            ctrl = CDUtils.getHashString(CDParmTable, "submitValue");
        }
        // Stays null when the label matches none of the branches below.
        String url = null;

        // Main goes to subprocs.jsp when the bean already has a server file. Otherwise it goes to
        // the process builder page or the plain page, depending on whether PROCESSBUILDER is in
        // the session.
        if(ctrl.equals("Main")) {
        	String temp = mybean.getServerfile();
        	if(temp != null && temp.length() > 0)
        	{
                url = apiwrapper.getJSPPath() + "subprocs.jsp";
        	}
        	else
        	{
                //check process builder for direct node, if PROCESSBUILDER session
                //variable is not null, this will be supported
                CDProcBuilder pb = (CDProcBuilder) session.getAttribute("PROCESSBUILDER");
                if (pb != null) {
                    url = apiwrapper.getJSPPath() + "subprocpb.jsp";
                } else {
                    url = apiwrapper.getJSPPath() + "subprocl.jsp";
                }
        	}
        } else if(ctrl.equals("Security")) {
            url = apiwrapper.getJSPPath() + "subprocsecoptions.jsp";
        } else if(ctrl.equals("Control")) {
            url = apiwrapper.getJSPPath() + "subproccontrol.jsp";
        } else if(ctrl.equals("Variables")) {
            url = apiwrapper.getJSPPath() + "subprocvars.jsp";
        } else if(ctrl.equals("Accounting")) {
            url = apiwrapper.getJSPPath() + "subprocacct.jsp";
        } else if(ctrl.equals("Reset") || ctrl.equals("SUBPROC")) {
            // Reset and SUBPROC discard every entered value by putting a new bean into the
            // session.
            mybean = null;
            mybean = new CDProcBean();
            session.setAttribute("procbean", mybean);
            url = apiwrapper.getJSPPath() + "subproc.jsp";
        }

        return url;
    }

    /**
     * Set CDProcBean object as session variable. The bean is also stored as server variable for JSP page to access.
     * @param session   HttpSession object
     */
    public void setBean(HttpSession session) {
        // The operation names the form that was posted and so decides which fields are copied. An
        // unknown operation copies nothing, but the bean is still saved.
        String operation = CDUtils.getHashString(CDParmTable, "operation");

        mybean = (CDProcBean) session.getAttribute("procbean");
        // Kept for getUrl, which reads PROCESSBUILDER and may replace procbean.
        this.session = session;
        if (mybean == null) {
            // On the first visit the bean starts empty and is stored into the session at the end
            // of this method.
            mybean = new CDProcBean();
        }

        if (operation.equals("SUBPROC")) {
            setBeanMain();
            // The OS type is looked up from the connected node only for the main form.
            setBeanOSType();
        } else if (operation.equals("SUBPROC1")) {
            setBeanMain1();
        } else if (operation.equals("SUBSEC")) {
            setBeanSec();
        } else if (operation.equals("SUBCTRL")) {
            setBeanCtrl();
        } else if (operation.equals("SUBVAR")) {
            setBeanVar();
        } else if (operation.equals("SUBACCT")) {
            setBeanAcct();
        }

        // Written back on every call so the JSP pages see the current bean, including one created
        // above.
        session.setAttribute("procbean", mybean);
    }

    /**
     * Set fields in Accounting page
     */
    public void setBeanAcct() {
        String temp = CDUtils.getHashString(CDParmTable, "pacct");
        mybean.setPacct(temp);
        temp = CDUtils.getHashString(CDParmTable, "sacct");
        mybean.setSacct(temp);
    }
    
    /**
     * Set fields in Control page
     */
    public void setBeanCtrl() {
        String temp = CDUtils.getHashString(CDParmTable, "start_date");
        mybean.setStart_date(temp);
        temp = CDUtils.getHashString(CDParmTable, "start_time");
        mybean.setStart_time(temp);
        temp = CDUtils.getHashString(CDParmTable, "hold");
        mybean.setHold(temp);
        temp = CDUtils.getHashString(CDParmTable, "prty");
        mybean.setPrty(temp);
        temp = CDUtils.getHashString(CDParmTable, "retain");
        mybean.setRetain(temp);
        temp = CDUtils.getHashString(CDParmTable, "class");
        mybean.setClasses(temp);
        temp = CDUtils.getHashString(CDParmTable, "notify");
        mybean.setNotify(temp);
    }

    /**
     * Set fields in Process File page
     */
    public void setBeanMain() {
        String temp = CDUtils.getHashString(CDParmTable, "serverfile");
        mybean.setServerfile(temp);
        temp = CDUtils.getHashString(CDParmTable, "newname");
        mybean.setNewname(temp);
        temp = CDUtils.getHashString(CDParmTable, "snode");
        mybean.setSnode(temp);
        
        temp = CDUtils.getHashString(CDParmTable, "localfile");
        mybean.setLocalfile(temp);
        
		temp = CDUtils.getHashString(CDParmTable, "localfilename");
		mybean.setLocalfilename(temp);
    }
    
    /**
     * Set fields in Security Options
     */
    public void setBeanSec() {
        String temp = CDUtils.getHashString(CDParmTable, "pnode_id");
        mybean.setPnode_id(temp);
        temp = CDUtils.getHashString(CDParmTable, "pnode_pwd");
        mybean.setPnode_pwd(temp);
        temp = CDUtils.getHashString(CDParmTable, "snode_id");
        mybean.setSnode_id(temp);
        temp = CDUtils.getHashString(CDParmTable, "snode_pwd");
        // An empty field leaves the stored secondary-node password unchanged, so the user need not
        // retype it on each visit.
        if(temp != null && temp.length() > 0) {
                mybean.setSnode_pwd(temp);
        }
    }
    
    /**
     * Set fields in Variable page
     */
    public void setBeanVar() {
        String temp = CDUtils.getHashString(CDParmTable, "symbolic");
        mybean.setSymbolic(temp);
    }
    
	HttpSession session = null;

	/**
	 * 
	 * Sets the newname & snode only on the bean.
	 * 
	 */
	public void setBeanMain1() {
		// Unlike setBeanMain, this leaves serverfile, localfile and localfilename untouched.
		String temp = CDUtils.getHashString(CDParmTable, "newname");
		mybean.setNewname(temp);
		temp = CDUtils.getHashString(CDParmTable, "snode");
		mybean.setSnode(temp);

	}

	/**
	 * Sets the 'OSType' attribute on the bean. This value will be used by the JSP page, to display the correct input
	 * fields for OS400 or non OS400.
	 */
	public void setBeanOSType() {
		try {
			// Needs setAPIWrapper to have been called. Any failure on the way, including a missing
			// wrapper, node or connection info, lands in the catch.
			Node node = apiwrapper.getNode();

			ConnectionInformation connectionInfo = node.getConnectionInfo();

			String osType = connectionInfo.getOSType();

			mybean.setOSType(osType);
		} catch (Exception e) {
			// On any failure the OS type is set to an empty string rather than keeping an earlier
			// value.
			if (mybean != null) {
				mybean.setOSType("");
			}
		}

	}	
    /**
     * Set API Wrapper
     * @param apiwrapper
     */
    public void setAPIWrapper(CDAPIWrapper apiwrapper) {
        this.apiwrapper = apiwrapper;
    }
}
