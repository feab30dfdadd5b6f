/*
 * Holds the Cognos report service settings (dispatcher host and port, login user, password,
 * namespace, database connection values, certificate alias and an optional objects owner) as both
 * an XML string and a parsed DOM that are kept in step. parse loads the string and pulls each
 * value through getNode, which inserts a placeholder element for any missing or empty one, and
 * stored passwords are turned into clear text. Setters edit the DOM text node and reserialize it
 * into configXml. Saving writes a copy whose two passwords are encrypted and encoded, so the
 * in-memory fields stay clear text.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.SCCException;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CognosReportServiceConfig extends ServiceConfig {
	
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
    public static String FILE_NAME = "CognosReportService.xml";
    private int dispatcherPort;
    private String dispatcherHostName;
    private String userId;
    private String password;
    private String nameSpace; 
    private String dbName;
    private String dbHostname;
    private String dbPort; 
    private String dbUserid;
    private String dbPassword; 
    private String dbSSL;
    /**
     * Parsed form of configXml. getNode reads it and rebuilds it whenever it inserts an element,
     * and setters reserialize it into configXml, so the two must always change together.
     */
    Document configuration = null;
    private String certAlias;
    /**
     * Stays null when the document has no dbObjectsOwner element, because getNode returns null for
     * that element alone instead of inserting a placeholder.
     */
    private String dbObjectsOwner = null;
    public static final String PREFIX = "/service/";
    

    public static final String PORT = "dispatcherPort";
    public static final String HOSTNAME = "dispatcherHostName";
    public static final String USERID = "userId";
    public static final String PASSWORD = "password";
    public static final String NAMESPACE = "nameSpace";
    public static final String DB_NAME = "databaseName";
    public static final String DB_HOSTNAME = "databaseHostname";
    public static final String DB_PORT = "databasePort";
    public static final String DB_USERID = "databaseUser";
    public static final String DB_PASSWORD = "databasePassword";         
    public static final String DB_SSL = "databaseSSL";           

    public static final String COGNOS_CERT_ALIAS = "cognosCertificateAlias";
    /**
     * XPath to the password element directly under the service root, used by the decrypt and
     * encrypt steps.
     */
    public static final String X_PASSWORD = PREFIX + PASSWORD; // "/service/password";
    public static final String X_DB_PASSWORD = PREFIX + DB_PASSWORD; // "/service/databasePassword"
    public static final String DB_OBJECTS_OWNER = "dbObjectsOwner";
    
     public CognosReportServiceConfig(String configFilePath) {
    	super(configFilePath);
    }


    /**
     * Runs the inherited read step and then the no-argument parse, in that order.
     */
    public void initialize() throws Exception {
    	read();
    	parse();
    }
	    
    /**
     * Sets the configuration XML string using the passed configuration XML
     * string and reads the dispatcher, user and database settings from it.
     * A password that is not clear text is decrypted.
     *
     * @param configurationXml configuration XML to set on this configuration
     * @throws Exception
     */
    @Override
    public void parse(String configurationXml) throws Exception {
        try {
        	
        	// Both configXml and configuration are replaced first, since every getNode call below
        	// reads them and may rewrite them.
        	configXml = configurationXml;  
        	configuration = XMLUtil.getDocument(configXml);
        	
        	// getNode does not return null for this element. A missing or empty port element is
        	// filled with "0", which parses to port 0.
        	Node portNode = getNode(PORT);
        	String portValue = null;
        	if (portNode instanceof Text) {
            	portValue = ((Text) portNode).getData();
            	portValue = portValue.trim();       		
        		// Whitespace is trimmed first, so " 9300 " gives 9300. A value such as "abc" is
        		// not a number and falls back to 58085.
        		try {
        			dispatcherPort = Integer.valueOf(portValue);
        		} catch (NumberFormatException nfe) {
        			dispatcherPort = Integer.valueOf("58085");
        		}
            }

        	// A missing or empty element comes back from getNode as the placeholder "~", so the
        	// matching field becomes "~" rather than null.
        	Node hostNameNode = getNode(HOSTNAME);
        	String hostNameValue = null;
        	if (hostNameNode instanceof Text) { 
        		hostNameValue = ((Text) hostNameNode).getData();
       			dispatcherHostName = hostNameValue.trim();
            }
            
        	Node useridNode = getNode(USERID);
        	String useridValue = null;
        	if (useridNode instanceof Text) { 
        		useridValue = ((Text) useridNode).getData();
       			userId = useridValue.trim();
            }

            
        	Node passwordNode = getNode(PASSWORD);
        	String passwordValue = null;
        	if (passwordNode instanceof Text) {
            	passwordValue = ((Text) passwordNode).getData();
            	password = passwordValue.trim();
            	// Runs right after the password field is set. An encrypted value is then replaced
            	// by its clear text in the field, the DOM and configXml.
            	decryptServiceConfiguration ();        		       		
            }

        	Node nameSpaceNode = getNode(NAMESPACE);
        	String nameSpaceValue = null;
        	if (nameSpaceNode instanceof Text) {
            	nameSpaceValue = ((Text) nameSpaceNode).getData();
            	nameSpace = nameSpaceValue.trim();       		       		
            }

        	Node dbNode = getNode(DB_NAME);
        	String dbValue = null;
        	if (dbNode instanceof Text) {
            	dbValue = ((Text) dbNode).getData();
            	dbName= dbValue.trim();       		       		
            }

        	Node dbHNNode = getNode(DB_HOSTNAME);
        	String dbHNValue = null;
        	if (dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbHostname= dbHNValue.trim();       		       		
            }	 

        	dbHNNode = getNode(DB_PORT);
        	dbHNValue = null;
        	if (dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbPort = dbHNValue.trim();       		       		
            }
            
        	dbHNNode = getNode(DB_USERID);
        	dbHNValue = null;
        	if (dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbUserid = dbHNValue.trim();       		       		
            }
            
        	dbHNNode = getNode(DB_PASSWORD);
        	dbHNValue = null;
        	if (dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbPassword = dbHNValue.trim();       		       		
            }
        	            
        	
        	Node certAliasNode = getNode(COGNOS_CERT_ALIAS);
        	String certAliasValue = null;
        	if (certAliasNode instanceof Text) {
            	certAliasValue = ((Text) certAliasNode).getData();
            	certAlias = certAliasValue.trim();       		       		
            }
        	
            dbHNNode = getNode(DB_SSL);
        	dbHNValue = null;
        	if (dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbSSL = dbHNValue.trim();       		       		
            }

            dbHNNode = getNode(DB_OBJECTS_OWNER);
        	dbHNValue = null;
        	// Only this element may be absent without a placeholder being added, so the null check
        	// leaves dbObjectsOwner unchanged.
        	if (dbHNNode != null && dbHNNode instanceof Text) {
            	dbHNValue = ((Text) dbHNNode).getData();
            	dbObjectsOwner = dbHNValue.trim();       		       		
            }
        	
        } catch (Throwable e) {
           e.printStackTrace();
           logger.error(e);
        }    	
    }
    
    /**
     * Returns the node indicated by the element value
     */
    private Node getNode(String element) {
    	
    	// Returns the first child, normally the text node, of the first element with this tag name
    	// anywhere in the document. A missing or childless element is replaced by a placeholder
    	// child of "service", "0" for the port and "~" otherwise, and configXml and configuration
    	// are both rebuilt, so even a read changes the stored XML.
    	NodeList nl = configuration.getElementsByTagName(element);
    	// dbObjectsOwner is optional: when it is absent the method returns null and leaves the XML
    	// untouched.
    	if (nl.item(0) == null && element.equals(DB_OBJECTS_OWNER)) {
			return null;
    	}
    	
    	if (nl.item(0) == null) {
    		String elementValue = "~";
    		if (element.equals(PORT)) {
    			elementValue = "0";
    		}
            // Deleting before adding keeps a single element with this name under service.
            configXml = XMLUtil.deleteElement(configXml, element, "", true);
            configXml = XMLUtil.addSubElement(configXml, element, elementValue, "service", true);
    		try {
    			configuration = XMLUtil.getDocument(configXml);
			} catch (ComponentException e) {
				e.printStackTrace();
			}
    	}
    	nl = configuration.getElementsByTagName(element);
		// An element that exists but is empty, such as the generator's default
		// <cognosCertificateAlias></cognosCertificateAlias>, has no child, so it gets the same
		// placeholder treatment.
		if (nl.item(0).getFirstChild() == null) {
			String elementValue = "~";
    		if (element.equals(PORT)) {
    			elementValue = "0";
    		}
            configXml = XMLUtil.deleteElement(configXml, element, "", true);
            configXml = XMLUtil.addSubElement(configXml, element, elementValue, "service", true);
    		try {
    			configuration = XMLUtil.getDocument(configXml);
			} catch (ComponentException e) {
				e.printStackTrace();
			}
			nl = configuration.getElementsByTagName(element);
		}
    	Node node = nl.item(0).getFirstChild();
    	if (node == null) {
    		// should never happen
    		throw new RuntimeException("XML problem");
    	}
    	return node;
    }
    
    
    
	/**
	 * @param dispatcherPort The dispatcherPort to set.
	 */
	public void setDispatcherPort(String dispatcherPort) throws Exception {
		// Only the XML text changes. The dispatcherPort field keeps its value until parse runs
		// again.
		Node portNode = getNode(PORT);
		portNode.setNodeValue(dispatcherPort);
		configXml = XMLUtil.documentToString(configuration);

	}
	
    public String getDBName() {
    	return dbName;
    }
    /**
     * Writes the value into the DOM text node and reserializes it into configXml. The dbName field
     * is not updated, so getDBName returns the old value until the next parse.
     */
    public void setDBName(String dbName) throws Exception {
    	Node dbNode = getNode(DB_NAME);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    }
    
    public String getDBHostname() {
    	return dbHostname;
    }
    public void setDBHostname(String dbName) throws Exception {
    	Node dbNode = getNode(DB_HOSTNAME);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    }
    
    public String getDBPort() {
    	return dbPort;
    }
    public void setDBPort(String dbName) throws Exception {
    	Node dbNode = getNode(DB_PORT);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    }
    
    public String getDBUserid() {
    	return dbUserid;
    }
    public void setDBUserid(String dbName) throws Exception {
    	Node dbNode = getNode(DB_USERID);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    }

    public String getDbObjectsOwner() {
    	return this.dbObjectsOwner;
    }
    
    public String getDBPassword() {
    	return dbPassword;
    }
    /**
     * Unlike the host, port, user, namespace and database name setters, this one also updates the
     * field, so getDBPassword reflects the new value at once.
     */
    public void setDBPassword(String dbName) throws Exception {
    	Node dbNode = getNode(DB_PASSWORD);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    	this.dbPassword = dbName;
    }
    
    
    public String getDbSSL() {
    	return dbSSL;
    }
    /**
     * Also updates the dbSSL field, so getDbSSL reflects the new value at once.
     */
    public void setDbSSL(String dbName) throws Exception {
    	Node dbNode = getNode(DB_SSL);
    	dbNode.setNodeValue(dbName);
    	configXml = XMLUtil.documentToString(configuration);
    	this.dbSSL = dbName;
    }
    

    public int getDispatcherPort() {
    	return dispatcherPort;
    }

	/**
	 * @param dispatcherHostName The dispatcherHostName to set.
	 */
	public void setDispatcherHostName(String dispatcherHostName) throws Exception {
		Node hostNameNode = getNode(HOSTNAME);
		hostNameNode.setNodeValue(dispatcherHostName);
		configXml = XMLUtil.documentToString(configuration);

	}
	
    public String getDispatcherHostName() {
    	return dispatcherHostName;
    }
    
    
    public String getCertAlias() {
    	return certAlias;
    }
    
    /**
     * @param certAlias The certAlias to set.
     */
    public void setCertAlias(String certAlias) throws Exception {
    	// Also updates the certAlias field along with the XML.
    	Node certNode = getNode(COGNOS_CERT_ALIAS);
    	certNode.setNodeValue(certAlias);
    	configXml = XMLUtil.documentToString(configuration);
    	this.certAlias = certAlias;
    }

    
	/**
	 * @param uid The userID to set.
	 */
	public void setUserid(String uid) throws Exception {
		Node useridNode = getNode(USERID);
		useridNode.setNodeValue(uid);
		configXml = XMLUtil.documentToString(configuration);
	}
	
    public String getUserid() {
    	return userId;
    }


	/**
	 * Updates the DOM, configXml and the password field. decryptServiceConfiguration relies on
	 * this to replace an encrypted value.
	 */
	public void setPassword(String pwd) throws Exception {
		Node passwordNode = getNode(PASSWORD);
		passwordNode.setNodeValue(pwd);
		configXml = XMLUtil.documentToString(configuration);
    	this.password = pwd;
	}
	
    public String getPassword() {
    	return password;
    }

    
	/**
	 * @param ns The name space to set.
	 */
	public void setNameSpace(String ns) throws Exception {
		Node nameSpaceNode = getNode(NAMESPACE);
		nameSpaceNode.setNodeValue(ns);
		configXml = XMLUtil.documentToString(configuration);
	}
	
    public String getNameSpace() {
    	return nameSpace;
    }
    /**
     *
     * @return The configuration XML of this configuration
     */
    private String getServiceConfiguration() {
        return configXml;
    }
    
    //Decrypting the configuration of the Service.
    private void decryptServiceConfiguration() throws SCCException {

    	// Each password is handled only when it is set and PasswordHelper does not report it as
    	// clear text. The decrypted value goes through the setter, and then the matching node of a
    	// freshly parsed copy of configXml is set to it and serialized back into configXml.
    	if (getPassword() != null) {
    		String pw = new String(getPassword());
    		if (!PasswordHelper.isClearText(pw)) {

    			try {
    				byte[] pwb = PasswordHelper.decryptPassword(pw, true);
    				// The decrypted bytes become a string using the platform default charset.
    				pw = new String(pwb);
    				setPassword(pw);
    				Document doc = XMLUtil.getDocument(getServiceConfiguration());
    				CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
    				Node clearTextPassword = xpathHelper.getNode(X_PASSWORD, doc);      
    				clearTextPassword.setNodeValue(pw);
    				configXml = XMLUtil.documentToString(doc);
    			}catch (Exception ex ){
    				// Any decryption or XML error is wrapped in SCCException. When this runs
    				// inside parse, that exception reaches the catch-all and is only logged.
    				throw new SCCException (ex);
    			}
    		}
    	}

    	if (getDBPassword() != null) {
    		String pw = new String(getDBPassword());
    		if (!PasswordHelper.isClearText(pw)) {
    			try {
    				byte[] pwb = PasswordHelper.decryptPassword(pw, true);
    				pw = new String(pwb);
    				setDBPassword(pw);
    				Document doc = XMLUtil.getDocument(getServiceConfiguration());
    				CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
    				Node clearTextPassword = xpathHelper.getNode(X_DB_PASSWORD, doc);      
    				clearTextPassword.setNodeValue(pw);
    				configXml = XMLUtil.documentToString(doc);
    			}catch (Exception ex ){
    				throw new SCCException (ex);
    			}
    		}
    	}
    }

    /**
     * Returns the configuration XML with both password elements replaced by encrypted,
     * SCIUtil-encoded values. It works on a fresh parse of configXml, so neither configXml nor the
     * clear-text fields change. Both passwords must be set, since toCharArray is called on each.
     */
    public String getEncryptedServiceConfiguration() throws SCCException, IOException, SCIProviderException {
    	String serviceConfiguration;
        char[] pw = getPassword().toCharArray();
        char[] dbpw = getDBPassword().toCharArray();
        
        if (pw == null && dbpw == null) { 
            serviceConfiguration = configXml;
        } else {
        	Document doc = null;
			try {
				doc = XMLUtil.getDocument(getServiceConfiguration());
			} catch (ComponentException ex) {
				throw new SCCException(ex);
			}
    		
    		CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);            
        	
        	// Both XPath lookups expect the password elements to exist. After parse, getNode has
        	// inserted them if they were absent.
        	Node password = xpathHelper.getNode(X_PASSWORD, doc);        	
        	byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(getPassword()).getBytes());
        	String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        	password.setNodeValue(encodedEncryptedPassword);

        	password = xpathHelper.getNode(X_DB_PASSWORD, doc);        	
        	encryptedPassword = PasswordHelper.encryptPassword(new String(getDBPassword()).getBytes());
        	encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        	password.setNodeValue(encodedEncryptedPassword);
        	serviceConfiguration = XMLUtil.documentToString(doc);
        }
        return serviceConfiguration;
    }

    
    @Override
    public void save (String aFullPathToFile) throws Exception {
    	// configXml is replaced with the encrypted copy before the inherited save writes it. After
    	// saving, configXml holds encrypted passwords while getPassword and getDBPassword still
    	// return clear text.
    	this.configXml = getEncryptedServiceConfiguration();
    	super.save(aFullPathToFile);
    }
   
    /**
     * Parses whatever the inherited getConfigXml returns for the given file path and prints the
     * dispatcher, user and namespace fields to standard output.
     */
    public static void main(String args[]) {
    	
    	CognosReportServiceConfig cfg = new CognosReportServiceConfig("C:\\temp\\CognosReportService.xml"); 
    	try {
			cfg.parse(cfg.getConfigXml());
			System.out.println(cfg.dispatcherHostName
								+ " " + cfg.dispatcherPort
				                + " " + cfg.userId
				                + " " + cfg.password
				                + " " + cfg.nameSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	

    }

}
