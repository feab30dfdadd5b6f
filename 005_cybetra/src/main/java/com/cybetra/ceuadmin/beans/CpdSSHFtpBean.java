/*
 * Holds the settings of one SSH file-transfer setup as strings and flags, and converts them to and
 * from XML through AdminXMLHandler. Ciphers and MAC algorithms are kept both as a comma-joined
 * string and as a Vector. internalSetCipherList and internalSetMACList rebuild the string from a
 * Vector, and internalGetCipherList and internalGetMACList build a fresh Vector from the string. A
 * value set through setCiphers or setMAC therefore appears in the next list read. The edit,
 * reqFlag and binDir values use accessors prefixed internal, kept apart from the plain get/set
 * pairs.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

//-----------------------------------------------------------
//CPD_SSH_FTP bean
//-----------------------------------------------------------
public class CpdSSHFtpBean extends CommonBean {
	
	private String clientPathName = "";
	
	
	private String serverPathName = "";
	
	
	private String portListener = "";
	

	private boolean edit = false;
	private String binDir= "";
	private String spdDir = "";
	private String compression = "";
	private String useDNS = "";
	
	/*  port is not being used for Now. */
	private String port = "";
	
	/**
	 * Holds comma-joined names such as "x,y"; internalSetMACList rewrites it and
	 * internalGetMACList splits it again.
	 */
	private String MAC = "";
	private String ciphers = "";
	private String scpAllowed = "";
	//authentication attributes
	private String pubKeyAuthentication = "";
	private String passwordAuthentication = "";
	/**
	 * Starts false, like edit; both change only through their internal setters.
	 */
	private boolean reqFlag = false;

	public void internalSetReqFlag(boolean flag)
	{
		this.reqFlag = flag;
	}

	public boolean internalGetReqFlag()
	{
		return this.reqFlag;
	}
	
	 

	public void internalSetEdit(boolean flag)
	{
		this.edit = flag;
	}

	public boolean internalGetEdit()
	{
		return this.edit;
	}
	public String internalGetBinDir()
	{
		return this.binDir;
	}
	
	public void internalSetBinDir(String mac)
	{
		this.binDir = mac;
	} 
	public String getClientPathName()
	{
		return this.clientPathName;
	}
	public void setClientPathName(String clientPathName)
	{
		this.clientPathName = clientPathName;
	}

	public String getServerPathName()
	{
		return this.serverPathName;
	}
	public void setServerPathName(String serverPathName)
	{
		this.serverPathName = serverPathName;
	}

	public String getPortListener()
	{
		return this.portListener;
	}
	public void setPortListener(String portListener)
	{
		this.portListener = portListener;
	}

	public String getCompression()
	{
		return this.compression;
	}
	public void setCompression(String compression)
	{
		this.compression = compression;
	}

	public String getUseDNS()
	{
		return this.useDNS;
	}
	public void setUseDNS(String useDNS)
	{
		this.useDNS = useDNS;
	} 


	public String getMAC()
	{
		return this.MAC;
	}
	public void setMAC(String MAC)
	{
		this.MAC = MAC;
	}
	public String getCiphers()
	{
		return this.ciphers;
	}
	public void setCiphers(String ciphers)
	{
		this.ciphers = ciphers;
	}
	public String getScpAllowed()
	{
		return this.scpAllowed;
	}
	public void setScpAllowed(String scp)
	{
		this.scpAllowed = scp;
	} 
	//authentication setters and getters.
	public String getPubKeyAuthentication()
	{		
		return this.pubKeyAuthentication;
	}
	public void setPubKeyAuthentication(String pubKeyAuth)
	{
		this.pubKeyAuthentication =  pubKeyAuth;
	}
	public String getPasswordAuthentication()
	{		
		return this.passwordAuthentication;
	}
	public void setPasswordAuthentication(String passwordAuth)
	{
		this.passwordAuthentication =  passwordAuth;
	}

	/**
	 * Each list getter replaces its Vector, so a Vector returned earlier does not follow later
	 * changes to the string.
	 */
	private Vector cipherList = null;
	private Vector macList = null; 

	public void internalSetCipherList( Vector cipherList)
	{
AdminLogger.trace("Setting ciphers");	
		// A null Vector leaves both the Vector and the ciphers string unchanged.
		if(cipherList == null)return;
		this.cipherList = cipherList;

		//convert Vector to String
		StringBuffer buf = new StringBuffer();

		Iterator ie = this.cipherList.iterator();
AdminLogger.trace("After getting the iterator");		
		while(ie.hasNext())
		{
			// Each element must be a String, or this cast throws ClassCastException.
			buf.append((String) ie.next());
			buf.append(",");
		}
			//extract last comma if data is available
AdminLogger.trace("before doing buf.tostrin");
		// Each element adds a trailing comma, so dropping the last character turns "x,y," into
		// "x,y". An empty Vector leaves the buffer empty, and ciphers becomes "".
		if(buf.toString() != null && buf.toString().length() > 0)
		{	
			this.ciphers = buf.toString().substring(0,buf.toString().length() -1); 
			
		}
		else
			this.ciphers = "";
AdminLogger.trace("After doing buf.tostr");		
	
	}

	/* Returns the Vector of the cipher list and this can be used for setting
	   the checkbox values on the UI
	*/
	public Vector internalGetCipherList()
	{
AdminLogger.trace("in internalGetCipherList ciphers="+this.ciphers);
		// Only null is refused: "" gives an empty Vector, and StringTokenizer skips empty fields,
		// so "x,,y" gives two entries.
		if(this.ciphers == null) return null;
		//break the delimited string.
		StringTokenizer t = new StringTokenizer(this.ciphers,",");
		this.cipherList = new Vector();
		while(t.hasMoreTokens()) cipherList.add(t.nextToken());

		return cipherList;
	}

	public void internalSetMACList( Vector macList)
	{
AdminLogger.trace("Setting macs");	
		// Applies the same null rule, comma joining and last-comma trim as for ciphers, here to
		// the MAC string.
		if(macList == null)return;
		this.macList = macList;

		//convert Vector to String
		StringBuffer buf = new StringBuffer();

		Iterator ie = this.macList.iterator();
AdminLogger.trace("After getting the iterator");		
		while(ie.hasNext())
		{
			buf.append((String) ie.next());
			buf.append(",");
		}
			//extract last comma if data is available
AdminLogger.trace("before doing buf.tostrin");
		if(buf.toString() != null && buf.toString().length() > 0)
		{	
			this.MAC= buf.toString().substring(0,buf.toString().length() -1); 
			
		}
		else
			this.MAC= "";
AdminLogger.trace("After doing buf.tostr");		
	
	}

	/* Returns the Vector of the MAC list and this can be used for setting
	   the checkbox values on the UI
	*/

	public Vector internalGetMACList()
	{
AdminLogger.trace("in internalGetMACList mac="+this.MAC);
		if(this.MAC == null) return null;
		//break the delimited string.
		StringTokenizer t = new StringTokenizer(this.MAC,",");
		// Rebuilt from MAC on every call, as with the cipher list.
		this.macList = new Vector();
		while(t.hasMoreTokens()) macList.add(t.nextToken());

		return macList;
	}

	public String beanToXML()
	{
		
		AdminXMLHandler axh = new AdminXMLHandler();
		// A new handler is made on each call, and "CPDSSHFtp" is the label passed with this bean.
		return axh.beanToXML(this, "CPDSSHFtp");
	}

	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		// The handler fills this bean's fields from the XML string.
		axh.XMLToBean(xml, this);
	}
}
