package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The bean representing the CPD configuration for a remote FTP connection.
 */

public class CpdFtpBean extends CommonBean {
	/**
	 * Where to place files that are received from a remote system on
	 * the local system.
	 */
	private String clientPathName;

	/**
	 * The TCP/IP port to listen on.
	 */
	private String portListener;

	/**
	 * Where to place files that are received from a local system on
	 * the local system.
	 */
	private String serverPathName;

	/**
	 * Indicates whether mailbox only mode is enabled.
	 */
	private String mailboxModeOnly;

	/**
	 * Indicates that passive mode transfers are allowed.
	 */
	private String passiveMode;

	/**
	 * The range of TCP/IP ports that the FTP server uses to transfer data.
	 */
	private String portRanges;

	/**
	 * How many times command client attempts to use an FTP port.
	 */
	private String portRetries;

	/**
	 * The time to wait between attempts.
	 */
	private String portRetryWaitTime;

	/**
	 * Restrict FTP Data from CPD to only the ranges specified.
	 */
	private String portRestriction;

	/**
	 * The name of the security protocol file.
	 */
	private String securityProtocolFileName;

	private String DMZAddress;

	private String useDNS;
	
	/**
	 * Enabled keep-alive for incoming FTP connections (0, 1, 2 or 3)
	 */
	private String keepAlive;

	/**
	 * This is not used to save settings in the command server.
	 * It is used to store a vector containing ports represented by the
	 * portRanges string. The port ranges string contains ports
	 * separated by commas.
	 */
	private Vector portRangeList;

	private String SSH;

	/**
	 * Flag to indicate if this bean holds real data.
	 */
	private boolean edit = false;

	/**
	 * bin directory of PWD
	 */
	private String binDir;

	/**
	 * spd directory of PWD
	 */
	private String spdDir;

	/**
	 * Flag to indicate server has started with increased limit of security protocol file.
	 */
	private boolean reqFlag = false;

	/**
	 * Set the value of reqFlag.
	 */
	public void internalSetReqFlag(boolean value) {
		reqFlag = value;
	}

	/**
	 * Get the value of reqFlag.
	 */
	public boolean internalGetReqFlag() {
		return reqFlag;
	}

	/**
	 * Set the value of edit.
	 */
	public void internalSetEdit(boolean value) {
		edit = value;
	}

	/**
	 * Get the value of edit.
	 */
	public boolean internalGetEdit() {
		return edit;
	}

	public CpdFtpBean() {
		// SSH is the only field given a value here, an empty string. The other strings start as
		// null.
		SSH = "";
	}

	/**
	 * Creates a Vector of ports and returns it.
	 *
	 * @return The vector of ports.
	 */
	public Vector internalGetPortRangeList() {
		// Returns null only when portRanges is null. An empty string gives an empty vector. The
		// cached portRangeList is rebuilt on every call, so changes made to a vector returned
		// earlier are not kept.
		if (portRanges == null) {
			//no port ranges set, return a null vector
			return null;
		}
		// StringTokenizer skips empty tokens and does not trim, so "5000-5010,,6000" gives
		// ["5000-5010", "6000"] and " 6000" keeps its leading space.
		StringTokenizer t = new StringTokenizer(portRanges,",");
		portRangeList = new Vector();
		while(t.hasMoreTokens()){
		   portRangeList.add(t.nextToken());
		}
		return portRangeList;
	}

	/**
	 * Creates a comma separated range of ports from the given vector
	 * and sets the string of portRanges with that comma separated range.
	 *
	 * @param v Vector of ports
	 */
	public void internalSetPortRangeList(Vector v) {
		// v must not be null, because isEmpty below would throw NullPointerException. The caller's
		// vector itself is stored as portRangeList.
		portRangeList = v;
		Iterator i = null;
		StringBuffer buf = new StringBuffer();
		if (!(v.isEmpty())) {
			i = v.iterator();
			while(i.hasNext()){
				// Every element must be a String or the cast throws ClassCastException. Each one
				// gets a trailing comma, so ["5000","6000"] builds "5000,6000,".
				buf.append((String)i.next() + ",");
			}
		}
		// With an empty vector nothing was appended, so portRanges stays null rather than "", and
		// internalGetPortRangeList then returns null instead of an empty vector.
		portRanges = null; //clear old setting first
		// StringBuffer.toString never returns null, so only the length test matters. It strips the
		// final comma: "5000,6000," becomes "5000,6000".
		if (buf.toString() != null && buf.toString().length() > 0)
		portRanges = buf.toString().substring(0,buf.toString().length() - 1);
	}

	/**
	 * Get the value of binDir.
	 */
	public String internalGetBinDir() {
		return binDir;
	}

	/**
	 * Set the value of binDir.
	 *
	 * @param v Value to assign to binDir.
	 */
	public void internalSetBinDir(String v) {
		binDir = v;
	}

	/**
	 * Get the value of spdDir.
	 */
	public String internalGetSpdDir() {
		return spdDir;
	}

	/**
	 * Set the value of spdDir.
	 *
	 * @param v Value to assign to spdDir.
	 */
	public void internalSetSpdDir(String v) {
		spdDir = v;
	}

	/**
	 * Get the value of clientPathName.
	 */
	public String getClientPathName() {
		return clientPathName;
	}

	/**
	 * Set the value of clientPathName.
	 *
	 * @param v Value to assign to clientPathName.
	 */
	public void setClientPathName(String v) {
		clientPathName = v;
	}

	/**
	 * Get the value of portListener.
	 */
	public String getPortListener() {
		return portListener;
	}

	/**
	 * Set the value of portListener.
	 *
	 * @param v Value to assign to portListener.
	 */
	public void setPortListener(String v) {
		portListener = v;
	}

	/**
	 * Get the value of serverPathName.
	 */
	public String getServerPathName() {
		return serverPathName;
	}

	/**
	 * Set the value of serverPathName.
	 *
	 * @param v Value to assign to serverPathName.
	 */
	public void setServerPathName(String v) {
		serverPathName = v;
	}

	/**
	 * Get the value of mailboxModeOnly.
	 */
	public String getMailboxModeOnly() {
		return mailboxModeOnly;
	}

	/**
	 * Set the value of mailboxModeOnly.
	 *
	 * @param v Value to assign to mailboxModeOnly.
	 */
	public void setMailboxModeOnly(String v) {
		mailboxModeOnly = v;
	}

	/**
	 * Get the value of passiveMode.
	 */
	public String getPassiveMode() {
		return passiveMode;
	}

	/**
	 * Set the value of passiveMode.
	 *
	 * @param v Value to assign to passiveMode.
	 */
	public void setPassiveMode(String v) {
		passiveMode = v;
	}

	/**
	* getter method for SSH property.
	*/
  public String getSSH(){
    return SSH;
  }
  /**
  * setter method for SSH property.
  */
  public void setSSH(String SSH){
    this.SSH=SSH;
  }
  
	/**
	 * Get the value of portRanges.
	 */
	public String getPortRanges() {
		return portRanges;
	}

	/**
	 * Set the value of portRanges.
	 *
	 * @param v Value to assign to portRanges.
	 */
	public void setPortRanges(String v) {
		portRanges = v;
	}

	/**
	 * Get the value of portRetries.
	 */
	public String getPortRetries() {
		return portRetries;
	}

	/**
	 * Set the value of portRetries.
	 *
	 * @param v Value to assign to portRetries.
	 */
	public void setPortRetries(String v) {
		portRetries = v;
	}

	/**
	 * Get the value of portRetryWaitTime.
	 */
	public String getPortRetryWaitTime() {
		return portRetryWaitTime;
	}

	/**
	 * Set the value of portRetryWaitTime.
	 *
	 * @param v Value to assign to portRetryWaitTime.
	 */
	public void setPortRetryWaitTime(String v) {
		portRetryWaitTime = v;
	}

	/**
	 * Get the value of portRestriction.
	 */
	public String getPortRestriction() {
		return portRestriction;
	}

	/**
	 * Set the value of portRestriction.
	 *
	 * @param v Value to assign to portRestriction.
	 */
	public void setPortRestriction(String v) {
		portRestriction = v;
	}

	/**
	 * Get the value of securityProtocolFileName.
	 */
	public String getSecurityProtocolFileName() {
		return securityProtocolFileName;
	}

	/**
	 * Set the value of securityProtocolFileName.
	 *
	 * @param v Value to assign to securityProtocolFileName.
	 */
	public void setSecurityProtocolFileName(String v) {
		securityProtocolFileName = v;
	}
	/**
	* getter method for DMZAddress property.
	*/
  public String getDMZAddress(){
    return DMZAddress;
  }
  /**
  * setter method for DMZAddress property.
  */
  public void setDMZAddress(String DMZAddress){
    this.DMZAddress = DMZAddress;
  }

	/**
	* getter method for useDNS property.
	*/
  public String getUseDNS(){
    return useDNS;
  }
  /**
  * setter method for useDNS property.
  */
  public void setUseDNS(String useDNS){
    this.useDNS = useDNS;
  }
  
	/**
	* getter methods for keepAlive property.
	*/
  public String getKeepAlive() {
	  return keepAlive;
  }
  /**
   * Inverse of setKeepAlive: it turns the stored code "0" to "3" back into its label. Null gives
   * "", and so does any other stored value.
   */
  public String internalGetKeepAlive() {
  	  
	  if (keepAlive == null)
		 return "";
	  // This local shadows the field, so the comparisons below must use this.keepAlive.
	  String keepAlive = "";
      if (this.keepAlive.equalsIgnoreCase("0")) {
         keepAlive = "Off";
      } else if (this.keepAlive.equalsIgnoreCase("1")) {
         keepAlive = "Only on autoconnect";
      } else if (this.keepAlive.equalsIgnoreCase("2")) {
         keepAlive = "Only on remote connect";
      } else if (this.keepAlive.equalsIgnoreCase("3")) {
         keepAlive = "Both on AC and RC";
      }
      return keepAlive;
   }

	/**
	* setter methods for keepAlive property.
	*/

   public void setKeepAlive(String keepAlive) {
      // Accepts either a label or a code. The four labels are matched ignoring case and stored as
      // "0" to "3". Anything else, codes included, is stored unchanged, so setKeepAlive("Off")
      // followed by internalGetKeepAlive() gives "Off".
      this.keepAlive = keepAlive;
      // Null or empty input is stored as given, and internalGetKeepAlive then reports "" for it.
      if (keepAlive == null || keepAlive.length() <= 0) {
         return;
      }

      if (this.keepAlive.equalsIgnoreCase("Off")) {
         this.keepAlive = "0";
      } else if (this.keepAlive.equalsIgnoreCase("Only on autoconnect")) {
         this.keepAlive = "1";
      } else if (this.keepAlive.equalsIgnoreCase("Only on remote connect")) {
         this.keepAlive = "2";
      } else if (this.keepAlive.equalsIgnoreCase("Both on AC and RC")) {
         this.keepAlive = "3";
      }
   }


	/**
	 * Serialize this bean to an XML form.
	 */
	public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
    	// "CPDFtp" is the element name this bean is written under.
    	return axh.beanToXML(this, "CPDFtp");
	}

	/**
	 * Convert the XML text passed in the parameter to
	 * set fields in the bean.
	 *
	 * @param xml the XML text which is to be processed.
	 */
	public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
    	axh.XMLToBean(xml,this);
	}
}
