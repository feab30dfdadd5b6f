package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The McdBean class represents the information about MCD(Mailbox Control Daemon)
 * configuration. Its member elements are the properties of the "MCD" tag.
 * The properties provide the information for the configuration of MCD.
 * <p>
 */
public class McdBean extends CommonBean {

	private String APIFunctionExit ;
	private String batchReceiveExit ;
	private String batchSendExit ;
	private String initializationExit ;
	private String logExit ;
	private String remoteCommandExit ;
	private String securityExit ;
	private String sessionInitExit ;
	private String sessionTermExit ;
	private String sessInitBufExit ;
	private String terminationExit ;
	private String maxLogFiles ;
	private String maxLogFileSize ;
	private String security ;

	/** The SIPSEncryption flag */
	private String SIPSEncryption;

        private String externalAuth;
        private String externalAuthPort;
        private String externalAuthSecurePort;
        private String externalAuthControlPort;
        private String externalAuthHost;
        private String externalAuthPath=null;
        /**
         * Read and written through getExternalAuthResource and setExternalAuthResource; the
         * field's own spelling differs from those accessor names.
         */
        private String externalAuthResouce=null;
        private String externalAuthSpd;

	/** The 64 bit batch receive exit. */
	private String batchReceiveExit64;

	/** The 64 bit batch send exit. */
	private String batchSendExit64;

	/** validIDList value **/ 
	private String validIDList; 	

	/** pollDaemons value **/
	private String pollDaemons; 
	
	/** The requested flag */
	private boolean reqFlag;
	/**
	 * Cached split form of validIDList. The comma-separated string remains the stored value.
	 * internalGetValidIDList rebuilds this Vector on every call, and internalSetValidIDList
	 * replaces it.
	 */
	private Vector	validIDListV;
	private String IDs;


	/**
	 * Default McdBean constructor.
	 */
	public McdBean() {
	    // Only SIPSEncryption starts as an empty string; every other String property starts null,
	    // and a null validIDList makes internalGetValidIDList return null.
	    reqFlag = false;
	    SIPSEncryption="";
	    validIDListV = null;
	    validIDList = null;
	}

	/**
	 * Set the requested flag for this bean.
	 *
	 * @param value The requested flag value
	 */
	public void internalSetReqFlag(boolean value) { reqFlag = value; }
	
	 /**
	 * Get the requested flag for this bean.
	 *
	 * @return	The requested flag for this bean
	 */
	public boolean internalGetReqFlag() { return reqFlag; }

	/**
	 * Get the pollDaemons value.
	 *
	 * @return The pollDaemons value.
	 */
	public String getPollDaemons() {
	    return pollDaemons;
	}

	/**
	 * Sets the pollDaemons value.
	 *
	 * @param value The pollDaemons value.
	 */
	public void setPollDaemons(String value) {
	    pollDaemons = value;
	}

	
	 /**
	 * Get the SIPS Encryption flag
	 *
	 * @return The SIPS Encryption flag
	 */
	public String getSIPSEncryption() {
		return SIPSEncryption;
	}
 
	/**
	 * Set the SIPS Encryption flag
	 *
	 * @param SIPSEncryption The SIPS Encryption flag
	 */
	public void setSIPSEncryption(String SIPSEncryption) {
		this.SIPSEncryption = SIPSEncryption;
	}

	/**
	 * Get the API function exit
	 *
	 * @return The API function exit
	 */
	public String getAPIFunctionExit() {
	    return APIFunctionExit;
	}

	/**
	 * Sets the API function exit 
	 *
	 * @param value The new API function exit 
	 */
	public void setAPIFunctionExit(String value) {
	    APIFunctionExit = value;
	}

	/**
	 * Get the batch receive exit
	 *
	 * @return The batch receive exit
	 */
	public String getBatchReceiveExit() {
	    return batchReceiveExit;
	}

	/**
	 * Set the batch receive exit
	 *
	 * @param value The new batch receive exit
	 */
	public void setBatchReceiveExit(String value) {
	    batchReceiveExit = value;
	}

	/**
	 * Get the batch send exit
	 *
	 * @return The batch send exit
	 */
	public String getBatchSendExit() {
	    return batchSendExit;
	}

	/**
	 * Set the batch send exit
	 *
	 * @param value The new batch send exit
	 */
	public void setBatchSendExit(String value) {
	    batchSendExit = value;
	}

	/**
	 * Get the 64 bit batch receive exit
	 *
	 * @return The batch receive exit
	 */
	public String getBatchReceiveExit64() {
	    return batchReceiveExit64;
	}

	/**
	 * Set the 64 bit batch receive exit
	 *
	 * @param value The new batch receive exit
	 */
	public void setBatchReceiveExit64(String value) {
	    batchReceiveExit64 = value;
	}

	/**
	 * Get the 64 bit batch send exit
	 *
	 * @return The batch send exit
	 */
	public String getBatchSendExit64() {
	    return batchSendExit64;
	}

	/**
	 * Set the 64 bit batch send exit
	 *
	 * @param value The new batch send exit
	 */
	public void setBatchSendExit64(String value) {
	    batchSendExit64 = value;
	}

	/**
	 * Get the initialization exit
	 *
	 * @return The initialization exit
	 */
	public String getInitializationExit() {
	    return initializationExit;
    }

    /**
	 * Sets the initialization exit
     *
	 * @param value The new initialization exit
     */
    public void setInitializationExit(String value) {
		initializationExit = value;
    }

	/**
	 * Get the log exit
	 *
	 * @return The log exit
	 */
    public String getLogExit() {
	    return logExit;
    }

	/**
	 * Sets the log exit
	 *
	 * @param value The new log exit
	 */
    public void setLogExit(String value) {
		logExit = value;
    }

	/**
	 * Get the remote command exit
	 *
	 * @return The remote command exit
    */
    public String getRemoteCommandExit() {
	    return remoteCommandExit;
    }

    /**
	 * Sets the remote command exit
	 *
	 * @param value The new remote command exit
	 */
    public void setRemoteCommandExit(String value) {
		remoteCommandExit = value;
	}
	
	/**
	 * Get the security exit
	 *
	 * @return The security exit
	 */
	public String getSecurityExit() {
	    return securityExit;
	}

	/**
	 * Sets the security exit
	 *
	 * @param value The new security exit
	 */
	public void setSecurityExit(String value) {
	    securityExit = value;
	}
	
	/**
	 * Get the session init exit
	 *
	 * @return The session init exit
	 */
	public String getSessionInitExit() {
	    return sessionInitExit;
	}

	/**
	 * Sets the session init exit
	 *
	 * @param value The new session init exit
	 */
	public void setSessionInitExit(String value) {
	    sessionInitExit = value;
	}
	
	/**
	 * Get the session term. exit
	 *
	 * @return The session term. exit
	 */
	public String getSessionTermExit() {
	    return sessionTermExit;
	}

	/**
	 * Sets the session term. exit
	 *
	 * @param value The new session term. exit
	 */
	public void setSessionTermExit(String value) {
	    sessionTermExit = value;
	}
/**
	 * Get the sessInitBufExit.
	 *
	 * @return The sessInitBufExit.
	 */
	public String getSessInitBufExit() {
	    return sessInitBufExit;
	}

	/**
	 * Sets the sessInitBufExit.
	 *
	 * @param value The sessInitBufExit.
	 */
	public void setSessInitBufExit(String value) {
	    sessInitBufExit = value;
	}
	
	/**
	 * Get the termination exit
	 *
	 * @return The termination exit
	 */
	public String getTerminationExit() {
	    return terminationExit;
	}

	/**
	 * Sets the termination exit
	 *
	 * @param value The new termination exit
	 */
	public void setTerminationExit(String value) {
	    terminationExit = value;
	}

	/**
	 * @return Returns the MaxLogFiles.
	 */
	public String getMaxLogFiles() {
		return maxLogFiles;
	}
	
	/**
	 * @param value The maxLogFiles to set.
	 */
	public void setMaxLogFiles(String value) {
		maxLogFiles = value;
	}
	
	/**
	 * @return Returns the MaxLogFileSize.
	 */
	public String getMaxLogFileSize() {
		return maxLogFileSize;
	}
	
	/**
	 * @param value The maxLogFileSize to set.
	 */
	public void setMaxLogFileSize(String value) {
		maxLogFileSize = value;
	}

	/**
	 * @return Returns the security.
	 */
	public String getSecurity() {
		return security;
	}

	/**
	 * @param value The security to set.
	 */
	public void setSecurity(String value) {
		security = value;
	}

    public String getExternalAuth() {
	    return externalAuth;
    }

    public void setExternalAuth (String value) {
	    externalAuth = value;
    }

    public String getExternalAuthPort() {
        return externalAuthPort;
    }

    public void setExternalAuthPort (String value) {
        externalAuthPort = value;
    }

    public String getExternalAuthSecurePort() {
        return externalAuthSecurePort;
    }

    public void setExternalAuthSecurePort (String value) {
        externalAuthSecurePort = value;
    }

    public String getExternalAuthControlPort() {
        return externalAuthControlPort;
    }

    public void setExternalAuthControlPort (String value) {
        externalAuthControlPort = value;
    }

    public String getExternalAuthHost() {
        return externalAuthHost;
    }

    public void setExternalAuthHost(String value) {
        externalAuthHost = value;
    }

    public String getExternalAuthPath() {
        return externalAuthPath;
    }

    public void setExternalAuthPath(String value) {
        externalAuthPath = value;
    }

    public String getExternalAuthResource() {
        return externalAuthResouce;
    }

    public void setExternalAuthResource(String value) {
        externalAuthResouce = value;
    }

    public String getExternalAuthSpd() {
        return externalAuthSpd;
    }

    public void setExternalAuthSpd(String value) {
        externalAuthSpd = value;
    }

    /**
     * @return Returns the validIDList split into its IDs, or null if it is not set.
     */
    
    public Vector internalGetValidIDList() {
    	
    	// Traced before the null check so an unset list still shows up in the log, as null.
    	AdminLogger.trace("in internalGetValidIDList validId="+validIDList);
		// An unset list gives null, not an empty Vector, so callers can tell an absent list from
		// one that parses to no IDs.
		if (validIDList==null)
			return null;
    	
    	AdminLogger.trace("in internalGetValidIDList validId after tokenizer="+validIDList);
		
    	// Splits on any run of commas, spaces, carriage returns, newlines and tabs; the repeated
    	// spaces in the delimiter string change nothing. Empty tokens never appear: "A, B\n\tC"
    	// gives [A, B, C] and ", ,\n" gives an empty Vector.
    	StringTokenizer t = new StringTokenizer(validIDList," , \r \n \t");
    	// A fresh Vector on each call. The one returned is also kept in validIDListV, so edits
    	// made to it never reach validIDList.
    	validIDListV = new Vector();
		while (t.hasMoreTokens()){    			
			validIDListV.add(t.nextToken());			
		}				
		return validIDListV;
    }
    
    /**
     * Stores the Vector by reference and rewrites validIDList as its elements joined with commas
     * and no spaces. A null argument returns early and leaves both fields unchanged. Elements must
     * be Strings or the cast throws ClassCastException.
     */
    public void internalSetValidIDList(Vector validIDListV) {    
    	AdminLogger.trace("in internalSetValidIDList validId="+validIDListV);
    	
    	if (validIDListV==null) 
    		return ;
    	
    	this.validIDListV = validIDListV; 
    	Iterator i = null;
    	StringBuffer buf = new StringBuffer();
    	if (!this.validIDListV.isEmpty())
    	{
			AdminLogger.trace("in internalSetValidIDList vector is not empty");
    		i = this.validIDListV.iterator();			
			// Every element gets a trailing comma; the last one is cut off below.
			while(i.hasNext())
				buf.append(((String)i.next())+",");
    	}
		// toString never returns null, so only the length decides. [A, B] builds "A,B," of length
		// 4 and keeps substring(0, 3), which is "A,B"; an empty Vector gives "". Elements holding
		// delimiters do not survive a round trip: [A, "", "B C"] becomes "A,,B C", which splits
		// back into [A, B, C].
		if (buf.toString()!=null && buf.toString().length()>0 )
			validIDList = buf.toString().substring(0,buf.toString().length()-1);
		else
			validIDList="";
		AdminLogger.trace("in internalSetValidIDList validId after tostring="+validIDList);
    	
    }
	/**
	 * @param IDs The ids to set.
	 */
	public void internalSetIDS(String IDs) {
		this.IDs = IDs;
	}
	
	public String internalGetIDS() {
		return IDs;
	}
	
	
    
    public String getValidIDList() {
        return validIDList;
    }
    
    /**
     * Replaces the string only. validIDListV is left as is until internalGetValidIDList splits the
     * string again.
     */
    public void setValidIDList(String value) {
        validIDList = value;
    }
	

	/**
     * Build an Admin XML String from this McdBean
	 * @return String - The XML representation of the MCD Bean
     */
    public String beanToXML() {

		AdminXMLHandler axh = new AdminXMLHandler();
        // "MCD" names the element this bean is written as.
        return (axh.beanToXML(this,"MCD"));
    }

    /**
     * Build an McdBean from this Admin XML String.
	 * @param xml - The XML String to process
     */
    public void XMLToBean(String xml) {

		AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }
}
