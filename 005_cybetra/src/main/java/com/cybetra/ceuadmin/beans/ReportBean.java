package com.cybetra.ceuadmin.beans;

import java.io.Serializable;

/**
 * The ReportBean class holds the report criteria and result fields.
 * <p>
 */
public class ReportBean implements Serializable 
{ 
	/**
	 * Serializable with no declared serialVersionUID, so the runtime derives one from the class
	 * shape. Adding, removing or retyping a field makes ReportBeans serialized before the change
	 * fail to deserialize.
	 */
	private String listName;
	private String remote; 
	/**
	 * start and end are plain Strings; no format, and no ordering between them, is checked here.
	 */
	private String start;
	private String end;
	private String mbxId;
	/**
	 * Under JavaBeans naming, getBNum and setBNum give the property BNum, not bNum, because its
	 * first two letters are upper case. TCFlag, SXmt, SCol, FXmt, FCol and WOA keep their case the
	 * same way.
	 */
	private String bNum;
	private String TCFlag;
	private String statusCode;
	private String SXmt;
	private String SCol;
	private String FXmt;
	private String FCol;
	private String func;
	/**
	 * Kept as a String like every other field; no parsing or range check is done here.
	 */
	private String count;
	private String add;
	private String WOA;
	private String req;
	private String dir;
	private String del;
	private String user;
	private String resource; 
	/**
	 * Its accessors are getwkFlow and setwkFlow, lower case after get and set, as are geturl and
	 * seturl for url. Callers must use these exact names.
	 */
	private String wkFlow;
	private String url;
	private String protocol;

	private String session;
	private String batchID;

	/**
	 * Default ReportBean constructor.
	 */

	public ReportBean() 
	{
	    // Every field starts as "", so a getter returns null only after its setter was given null.
	    listName = "";
	    remote = "" ;
	    start = "" ;
	    end = "" ;
	    mbxId = "";
	    bNum = "" ;
	    TCFlag = "" ;
	    statusCode = "" ;
	    SXmt = "" ;
	    SCol = "" ;
	    FXmt = "" ;
	    FCol = "" ;
	    func = "" ;
	    count = "" ;
	    add = "" ;
	    WOA = "" ;
	    req = "" ;
	    dir = "" ;
	    del = "" ;
	    user = "" ;
	    resource = ""; 
	    wkFlow = "" ;
	    url = ""; 
	    protocol = "";
	    session = "";
	    batchID = "";
	    
	}
	
	/**
	 * Get the listName for this bean.
	 * 
	 * @return	The listName for this bean
	 */
	public String getListName() 
	{ 
		return listName; 
	}

	/**
	 * Get the remote for this bean.
	 * 
	 * @return	The remote for this bean
	 */
	public String getRemote() 
	{ 
		return remote; 
	}

	/**
	 * Get the start for this bean.
	 * 
	 * @return	The start for this bean
	 */
	public String getStart() 
	{ 
		return start; 
	}

	/**
	 * Get the end for this bean.
	 * 
	 * @return	The end for this bean
	 */
	public String getEnd() 
	{ 
		return end; 
	}

	/**
	 * Get the mailbox ID for this bean.
	 * 
	 * @return	The mailbox ID for this bean
	 */
	public String getMbxId() 
	{ 
		return mbxId; 
	}

	/**
	 * Get the BNum for this bean.
	 * 
	 * @return	The BNum for this bean
	 */
	public String getBNum() 
	{ 
		return bNum; 
	}

	/**
	 * Get the TCFlag for this bean.
	 * 
	 * @return	The TCFlag for this bean
	 */
	public String getTCFlag() 
	{ 
		return TCFlag; 
	}

	/**
	 * Get the status code for this bean.
	 * 
	 * @return	The status code for this bean
	 */
	public String getStatusCode() 
	{ 
		return statusCode; 
	}

	/**
	 * Get the SXmt for this bean.
	 * 
	 * @return	The SXmt for this bean
	 */
	public String getSXmt() 
	{ 
		return SXmt; 
	}

	/**
	 * Get the SCol for this bean.
	 * 
	 * @return	The SCol for this bean
	 */
	public String getSCol() 
	{ 
		return SCol; 
	}

	/**
	 * Get the FXmt for this bean.
	 * 
	 * @return	The FXmt for this bean
	 */
	public String getFXmt() 
	{ 
		return FXmt; 
	}

	/**
	 * Get the FCol for this bean.
	 * 
	 * @return	The FCol for this bean
	 */
	public String getFCol() 
	{ 
		return FCol; 
	}

	/**
	 * Get the func for this bean.
	 * 
	 * @return	The func for this bean
	 */
	public String getFunc() 
	{ 
		return func; 
	}

	/**
	 * Get the count for this bean.
	 * 
	 * @return	The count for this bean
	 */
	public String getCount() 
	{ 
		return count; 
	}

	/**
	 * Get the add for this bean.
	 * 
	 * @return	The add for this bean
	 */
	public String getAdd() 
	{ 
		return add; 
	}

	/**
	 * Get the WOA for this bean.
	 * 
	 * @return	The WOA for this bean
	 */
	public String getWOA() 
	{ 
		return WOA; 
	}

	/**
	 * Get the req for this bean.
	 * 
	 * @return	The req for this bean
	 */
	public String getReq() 
	{ 
		return req; 
	}

	/**
	 * Get the dir for this bean.
	 * 
	 * @return	The dir for this bean
	 */
	public String getDir() 
	{ 
		return dir; 
	}

	/**
	 * Get the del for this bean.
	 * 
	 * @return	The del for this bean
	 */
	public String getDel() 
	{ 
		return del; 
	}

	/**
	 * Get the user for this bean.
	 * 
	 * @return	The user for this bean
	 */
	public String getUser() 
	{ 
		return user; 
	}
	
	/**
	 * Get the resource field for this bean.
	 * 
	 * @return	The resource for this bean
	 */
	public String getResource() 
	{ 
		return resource; 
	}
		
		/**
	 * Get the workflow field for this bean.
	 * 
	 * @return	The workflow for this bean
	 */
	public String getwkFlow() 
	{ 
		return wkFlow; 
	}	
	
	/**
	 * Get the url field for this bean.
	 * 
	 * @return	The url for this bean
	 */
	public String geturl() 
	{ 
		return url; 
	}	

	
	/**
	 * Set the listName for this bean.
	 * 
	 * @param listName The listName value of the ReportBean
	 */
	public void setListName(String listName) 
	{ 
		this.listName = listName; 
	}

	/**
	 * Set the remote for this bean.
	 * 
	 * @param remote The remote value of the ReportBean
	 */
	public void setRemote(String remote)
	{ 
		this.remote = remote; 
	}

	/**
	 * Set the start for this bean.
	 * 
	 * @param start The start value of the ReportBean
	 */

	public void setStart(String start) 
	{ 
		this.start = start;  
	}

	/**
	 * Set the end for this bean.
	 * 
	 * @param end The end value of the ReportBean
	 */
	public void setEnd(String end) 
	{ 
		this.end = end; 
	}

	/**
	 * Set the mailbox ID for this bean.
	 * 
	 * @param mbxId The mailbox ID for this bean
	 */
	public void setMbxId(String mbxId) 
	{ 
		this.mbxId = mbxId; 
	}

	/**
	 * Set the BNum for this bean.
	 * 
	 * @param bNum The BNum value of the ReportBean
	 */
	public void setBNum(String bNum) 
	{ 
		this.bNum = bNum; 
	}

	/**
	 * Set the TCFlag for this bean.
	 * 
	 * @param TCFlag The TCFlag value of the ReportBean
	 */
	public void setTCFlag(String TCFlag) 
	{ 
		this.TCFlag = TCFlag; 
	}

	/**
	 * Set the status code of this bean.
	 * 
	 * @param statusCode The status code of this ReportBean
	 */
	public void setStatusCode(String statusCode) 
	{ 
		this.statusCode = statusCode; 
	}

	/**
	 * Set the SXmt for this bean.
	 * 
	 * @param SXmt value of the ReportBean
	 */
	public void setSXmt(String SXmt) 
	{ 
		this.SXmt = SXmt; 
	}

	/**
	 * Set the SCol for this bean.
	 * 
	 * @param SCol value of the ReportBean
	 */
	public void setSCol(String SCol) 
	{ 
		this.SCol = SCol; 
	}

	/**
	 * Set the FXmt for this bean.
	 * 
	 * @param FXmt value of the ReportBean
	 */
	public void setFXmt(String FXmt) 
	{ 
		this.FXmt = FXmt; 
	}

	/**
	 * Set the FCol of this bean.
	 * 
	 * @param FCol The FCol of this ReportBean
	 */
	public void setFCol(String FCol) 
	{ 
		this.FCol = FCol; 
	}

	/**
	 * Set the func of this bean.
	 * 
	 * @param func The func of this ReportBean
	 */
	public void setFunc(String func) 
	{ 
		this.func = func; 
	}

	/**
	 * Set the count value of this bean.
	 * 
	 * @param count The count of this ReportBean
	 */
	public void setCount(String count)
	{ 
		this.count = count; 
	}

	/**
	 * Set the add for this bean.
	 * 
	 * @param add value of the ReportBean
	 */
	public void setAdd(String add) 
	{ 
		this.add = add; 
	}

	/**
	 * Set the WOA for this bean.
	 * 
	 * @param WOA value of the ReportBean
	 */
	public void setWOA(String WOA) 
	{ 
		this.WOA = WOA; 
	}
	
	/**
	 * Set the req for this bean.
	 * 
	 * @param req The req value of the ReportBean
	 */
	public void setReq(String req) 
	{ 
		this.req = req; 
	}

	/**
	 * Set the dir for this bean.
	 * 
	 * @param dir value of the ReportBean
	 */
	public void setDir(String dir)
	{ 
		this.dir = dir; 
	}

	/**
	 * Set the del of this bean.
	 * 
	 * @param del The del of this ReportBean
	 */
	public void setDel(String del)
	{ 
		this.del = del; 
	}

	/**
	 * Set the user of this bean.
	 * 
	 * @param user The user of this ReportBean
	 */
	public void setUser(String user) 
	{ 
		this.user = user; 
	}
	
	/**
	 * Set the resource of this bean.
	 * 
	 * @param resource The resource value of this ReportBean
	 */
	public void setResource(String resource) 
	{ 
		this.resource = resource; 
	}
		
		/**
	 * Set the workflow of this bean.
	 * 
	 * @param wkFlow The workflow value of this ReportBean
	 */
	public void setwkFlow(String wkFlow) 
	{ 
		this.wkFlow = wkFlow; 
	}	
	
		/**
	 * Set the url of this bean.
	 * 
	 * @param url The url value of this ReportBean
	 */
	public void seturl(String url) 
	{ 
		this.url = url; 
	}	

	/**
	 * protocol, session and batchID follow the same pattern as the other fields: they start as "",
	 * and their accessors store and return them with no checks.
	 */
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String s) {
		protocol = s;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String s) {
		session = s;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String s) {
		batchID = s;
	}

}
