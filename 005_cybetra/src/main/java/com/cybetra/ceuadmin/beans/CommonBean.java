/*
 * Base class holding the request header fields, an install directory, paging values and role/user
 * fields shared by the admin beans. CollectionBean, ContractListBean and ContractName extend it.
 * The XML handler is passed the subclass instance, and inherited values come through these
 * accessors. Every field is a String, so an instance can be serialized.
 */
package com.cybetra.ceuadmin.beans;

import java.io.Serializable;

public class CommonBean 
	implements Serializable
{

   // Header fields
	private String hdrOperation = ""; 
    /**
     * The header, role and count fields start as "" rather than null.
     */
    private String hdrFileName = ""; 
    private String hdrSessionID = "";
 	private String hdrHashValue = "";

	// Install directory
	private String cleoInstallDir;

	/**
	 * Unlike the header fields, startRecord, moreData and cleoInstallDir have no initializer and
	 * read back as null until set.
	 */
	private String startRecord;
	private String moreData;

	// Role and user fields
	private String parentRole = "";
	private String roleName =  "";
	private String userName = "";
	private String parentFlag = "";

    // Total number of records
	private String totalCount = "";


   // Constructor
    /** Public Constructor */
    public CommonBean(){
		// The constructor sets no field, so the initializers above decide the start values.
		super();
    }
 
	public String getHdrSessionID() {
	  return hdrSessionID;
	}

    public void setHdrSessionID(String hdrSessionID) {
      this.hdrSessionID = hdrSessionID;
    }
  
	public String getHdrHashValue() {
	  return hdrHashValue;
	}
  
	public void setHdrHashValue(String hdrHashValue) {
	  this.hdrHashValue = hdrHashValue;
	}
  
	public String getHdrOperation() {
	  return hdrOperation;
	}

    public void setHdrOperation(String hdrOperation) {
      this.hdrOperation = hdrOperation;
    }

	public String getHdrFileName() {
	  return hdrFileName;
	}

    public void setHdrFileName(String hdrFileName) {
      this.hdrFileName = hdrFileName;
    }

/**
 * Returns null, not "", if no setter has run.
 */
public String getCleoInstallDir() {
	  return cleoInstallDir;
	}

    public void setCleoInstallDir(String cleoInstallDir) {
      this.cleoInstallDir = cleoInstallDir;
    }

 
	
		public String getStartRecord() {
	  return startRecord;
	}

    public void setStartRecord(String startRecord) {
      this.startRecord = startRecord;
    }

	public String getMoreData() {
	  return moreData;
	}

    public void setMoreData(String moreData) {
      this.moreData = moreData;
    }

	/**
	 * The count is kept as text, so a caller that needs a number must parse it and handle "" when
	 * nothing was set.
	 */
	public String getTotalCount() {
	  return totalCount;
	}

    public void setTotalCount(String totalCount) {
      this.totalCount = totalCount;
    } 
	
	public String getParentRole() {
	 return parentRole;
	}

    public void setParentRole(String parentRole) {
      this.parentRole = parentRole;
    } 	
    
	public String getRoleName() {
	 return roleName;
	}

    public void setRoleName(String roleName) {
      this.roleName = roleName;
    } 	
    
	
	public String getUserName() {
	 return userName;
	}

    public void setUserName(String userName) {
      this.userName = userName;
    } 	

 	/**
 	 * The parent flag is a free string, and nothing here links it to parentRole.
 	 */
 	public String getParentFlag() {
	 return parentFlag;
	}

    public void setParentFlag(String parentFlag) {
      this.parentFlag = parentFlag;
    } 	
    

   
}
