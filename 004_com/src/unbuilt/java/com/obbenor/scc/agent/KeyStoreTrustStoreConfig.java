/*
 * Holds key store and trust store locations and passwords read from an XML file, and publishes
 * them as javax.net.ssl system properties. initialize runs the inherited read() and parse(). The
 * overriding parse(String) builds a DOM and fills four fields from the first child text of the
 * keyStore, keyStorePassword, trustStore and trustStorePassword elements, decrypting both
 * passwords through PasswordHelper. The setters edit those DOM text nodes, optionally encrypting
 * passwords, and re-serialize the DOM into configXml; they leave the parsed fields unchanged.
 * setSecureVariables sets the key store properties only after the file loads as JKS or PKCS12, and
 * it writes real passwords only after a debug dump that shows masked values.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.ssl.HostnameVerifierFactory;
import com.obbenor.scc.common.util.ssl.HttpsHandlerFactory;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * This class represents the keystore and truststore configurations 
 * 
 *
 */
public class KeyStoreTrustStoreConfig extends ServiceConfig {
    
	private static final Logger logger = Logger.Factory.getLogger(KeyStoreTrustStoreConfig.class);
	
	public static String FILE_NAME_IN = "KeyStoreTrustStoreConfig.xml.in";
	/**
	 * KeyCertBuilder joins this name to the config directory to locate the file it reads.
	 */
	public static String FILE_NAME_OUT = "KeyStoreTrustStoreConfig.xml";
	
	/**
	 * Tag names looked up in the XML; the javax.net.ssl constants below are the JSSE system
	 * property names that setSecureVariables and validateKeystore write.
	 */
	private static final String KEY_STORE = "keyStore";
	private static final String KEY_STORE_PASSWORD = "keyStorePassword";
	
	public static final String KEY_STORE_KEY  = "javax.net.ssl.keyStore";
	public static final String KEY_STORE_TYPE = "javax.net.ssl.keyStoreType";
	public static final String KEY_STORE_PASSWORD_KEY = "javax.net.ssl.keyStorePassword";
	private String keyStore = null;
	private String keyStorePass = null;
	
	public static final String TRUST_STORE_KEY = "javax.net.ssl.trustStore";
	public static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";
	private static final String TRUST_STORE = "trustStore";
	private static final String TRUST_STORE_PASSWORD = "trustStorePassword";
	private String trustStore = null;
	private String trustStorePass = null;
	
    /**
     * Built by parse; getNode, addNode and every setter work on it, so a setter called before
     * parse fails with a NullPointerException.
     */
    Document configuration = null;
    
    /*
     * parse passed-in xml
     */
	public KeyStoreTrustStoreConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
	}	
	
	/*
	 * passed-in xml is not used, merely parse the pre-set file.
	 */
	public KeyStoreTrustStoreConfig(String configFilePath) {
		super(configFilePath);
	}	
	
	@Override
	public void parse(String xml) {
		this.configXml = xml;

		try {
			// Any exception, including a missing element or a failed decryption, becomes a
			// RuntimeException, and fields parsed before the failure keep their new values.
			configuration = XMLUtil.getDocument(configXml);
			
			parseKeyStore();
			parseKeyStorePass();
			parseTrustStore();
			parseTrustStorePass();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * When the element's first child is not a Text node, for example an empty element, the field
	 * keeps its previous value, null on first parse, and is decrypted only if non-null.
	 */
	private void parseTrustStorePass() throws DOMException, AclException {

		Node turstStorePassNode = getNode(TRUST_STORE_PASSWORD);
		if (null != turstStorePassNode && turstStorePassNode instanceof Text) {
			trustStorePass = ((Text)turstStorePassNode).getData();
			if ( null != trustStorePass ) {
				trustStorePass = trustStorePass.trim();
			}
		} 
		if(null != trustStorePass){
			trustStorePass = decryptPassword(trustStorePass);
		}
	}
	
	/**
	 * Sets the trust store password.
	 * 
	 * @param aTrustStorePass
	 * @param encrypt
	 * 			if set to true password which will be stored will be encrypted.
	 * 
	 * @throws Exception
	 */
	public void setTrustStorePass(String aTrustStorePass, boolean encrypt) throws Exception {
		// When the element has no child, addNode first appends the given clear value, which the
		// next step then replaces with the encrypted or clear form.
		Node trustStorePassNode = getNode(TRUST_STORE_PASSWORD);
		if (null == trustStorePassNode) {
			trustStorePassNode = addNode(TRUST_STORE_PASSWORD, aTrustStorePass);
		}
		if (encrypt) {
			trustStorePassNode.setNodeValue(encryptPass(aTrustStorePass));
		} else {
			trustStorePassNode.setNodeValue(aTrustStorePass);
		}
		updateConfigXml();
	}

	private void parseTrustStore() throws DOMException {
		Node trustStoreNode = getNode(TRUST_STORE);
		if (null != trustStoreNode && trustStoreNode instanceof Text) {
			trustStore = ((Text)trustStoreNode).getData();
			if (null != trustStore) {
				trustStore = trustStore.trim();
			}
		}
	}
	public void setTrustStore(String aTrustStore) throws IOException {
		Node trustStoreNode = getNode(TRUST_STORE);
		if (null == trustStoreNode) {
			trustStoreNode = addNode(TRUST_STORE, aTrustStore);
		}
		// Changes only the DOM and configXml; getTrustStore keeps returning the parsed value until
		// parse runs again.
		trustStoreNode.setNodeValue(aTrustStore);
		updateConfigXml();
	}	
	public String getTrustStore() {
		return trustStore;
	}
	public String getTrustStorePass() {
		return trustStorePass;
	}
	
	private void parseKeyStorePass() throws DOMException, AclException {

		Node keyStorePassNode = getNode(KEY_STORE_PASSWORD);
		if (null != keyStorePassNode && keyStorePassNode instanceof Text) {
			keyStorePass = ((Text)keyStorePassNode).getData();
			if (null != keyStorePass) {
				keyStorePass = keyStorePass.trim();
			}
		}
		if(null != keyStorePass){
			keyStorePass = decryptPassword(keyStorePass);
		}
	}
	public String getKeyStorePass() {
		return keyStorePass;
	}
	/**
	 * Sets the key store password.
	 * 
	 * @param aKeyStorePass
	 * @param encrypt
	 * 			if set to true password which will be stored will be encrypted.
	 * 
	 * @throws Exception
	 */
	public void setKeyStorePass(String aKeyStorePass, boolean encrypt) throws Exception {
		Node keyStorePassNode = getNode(KEY_STORE_PASSWORD);
		if (null == keyStorePassNode) {
			keyStorePassNode = addNode(KEY_STORE_PASSWORD, aKeyStorePass);
		}
		if (encrypt) {
			keyStorePassNode.setNodeValue(encryptPass(aKeyStorePass));
		} else {
			keyStorePassNode.setNodeValue(aKeyStorePass);
		}
		updateConfigXml();
	}	
	private void parseKeyStore() throws DOMException {
		Node keyStoreNode = getNode(KEY_STORE);
		if (null != keyStoreNode && keyStoreNode instanceof Text) {
			keyStore = ((Text)keyStoreNode).getData();
			if (null != keyStore) {
				keyStore = keyStore.trim();
			}
		}
	}
	public String getKeyStore() {
		return keyStore;
	}
	public void setKeyStore(String aKeyStore) throws IOException {
		Node keyStoreNode = getNode(KEY_STORE);
		if (null == keyStoreNode) {
			keyStoreNode = addNode(KEY_STORE, aKeyStore);
		}
		keyStoreNode.setNodeValue(aKeyStore);
		updateConfigXml();
	}	
	
	
	public void setSecureConstants(){
		HttpsHandlerFactory.installHttpsHandler();
		HostnameVerifierFactory.install();
	}
	
	/**
	 * Validates and sets the system properties of key and trust stores.
	 * 
	 * 
	 */
	public void setSecureVariables()  {
		// Record which passwords to publish once the masked debug dump has been logged.
		boolean keyStorePassword=false;
		boolean trustStorePassword=false;
		if ((null != getKeyStore() )&&(!getKeyStore().trim().equals(""))) {
			File f = new File (getKeyStore());
			if (f != null && f.exists()) {
				// Short-circuit order: PKCS12 is tried only when loading as JKS fails, and each
				// failed attempt logs an error; validateKeystore sets the keyStoreType property to
				// whichever type loaded.
				if (validateKeystore(getKeyStore(), getKeyStorePass(),"jks") ||validateKeystore(getKeyStore(), getKeyStorePass(),"pkcs12") ) {
					System.setProperty(KEY_STORE_KEY, getKeyStore());
					keyStorePassword=true;
					// The placeholder keeps the real password out of the System.getProperties
					// debug dump below.
					System.setProperty(KEY_STORE_PASSWORD_KEY, "********"); // We will overwrite this value later
					logger.info("Keystore location exists and the system variable "+ KEY_STORE_KEY +" set to "+ getKeyStore() +".");
				} else {
					logger.warn("Not able access the specified keyStore("+ getKeyStore() 
							+") of jks/pkcs12 type using the specified password." + Constants.LINE_SEP
							+ "And the key store location system variable(" + KEY_STORE_KEY + ") is not set.");
				}
			} else {
				logger.warn("The specified keyStore("+ getKeyStore() +") does not exist." 
						  + Constants.LINE_SEP + "And the key store location system variable(" + KEY_STORE_KEY 
						  + ") is not set.");
			}
		} else {
			logger.info("Keystore has not been configured/specified.");
		}
			
		// Unlike the key store, the trust store path is neither checked for existence nor loaded;
		// its password property is set only when a password was parsed.
		if ((null != getTrustStore() )&&(!getTrustStore().trim().equals(""))) {
			//TODO: Check if trust store password is required.
			System.setProperty(TRUST_STORE_KEY, getTrustStore());
			logger.info("Truststore location exists and the system variable "+ TRUST_STORE_KEY +" set to "+ getTrustStore() +".");
			trustStorePassword = (null != getTrustStorePass());
			if(trustStorePassword){
				System.setProperty(TRUST_STORE_PASSWORD_KEY, "********"); // We will overwrite this value later
			}
		} else {
			logger.info("Truststore has not been configured/specified.");
		}
		logger.debug(System.getProperties());
		// Real passwords are written only after the dump, replacing the asterisks.
		if(keyStorePassword){
			System.setProperty(KEY_STORE_PASSWORD_KEY, getKeyStorePass());			
		}
		if(trustStorePassword){
			System.setProperty(TRUST_STORE_PASSWORD_KEY, getTrustStorePass());
		}
	}
	
	private void updateConfigXml() throws IOException {
		configXml = XMLUtil.documentToString(configuration);
	}

	/**
	 * Any Throwable from read or parse, including parse's RuntimeException, is logged and rethrown
	 * wrapped in a checked Exception.
	 */
	public void initialize() throws Exception {
		try {
			read();
			parse();
		} catch(Throwable ex) {
			logger.error("Error while initializing. Error : " + ex.toString());
			throw new Exception(ex);
		}
	}
	
	/**
	 * Returns the first child of the first element with that tag anywhere in the document, or null
	 * for an empty element; when the tag is absent, item(0) is null and this throws a
	 * NullPointerException.
	 */
	private Node getNode(String element) {
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0).getFirstChild();
		return node;
	}

	private Node getParentNode(String element) {
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0);
		return node;
	}
	
	/**
	 * Returns the new Text node so the caller can overwrite its value; the target element must
	 * already exist.
	 */
	private Node addNode(String elementName, String value) {
		Element element = (Element)getParentNode(elementName);
		Text text = configuration.createTextNode(value);
		element.appendChild(text);
		return text;
	}

	private String decryptPassword(String pword) throws AclException {
		return new String(PasswordHelper.decryptPassword(pword,true));
	}
	
	/**
	 * encrypts the passed in password
	 * 
	 * @param clearTextPass
	 * 
	 * @returns encrypted password in Base64 encoded string. 
	 * @throws Exception  
	 */
	private String encryptPass(String clearTextPass) throws Exception {
		// The clear text is turned into bytes with the platform default charset before encryption.
		byte[] encryptedPassword = PasswordHelper.encryptPassword(clearTextPass.getBytes());
		String encodedEncrypted = SCIUtil.encode(encryptedPassword);
		return encodedEncrypted;
	}
	
	/**
	 * Returns true only when the file opens and loads as the given type with the password; a null
	 * type means jks, and a null path or password returns false without reading. On success it
	 * also sets the keyStoreType system property; any exception is logged and yields false.
	 */
	public boolean validateKeystore(String jksLoc,String jksPassword,String type) {
		boolean retVal = false;
		
		try {
			if(type == null){
				type ="jks";
			}
			if(jksLoc != null && jksPassword != null) {
				FileInputStream in  = new FileInputStream(jksLoc);
				try {
			    KeyStore srcKS = KeyStore.getInstance(type);
			    char[] pwin = jksPassword.toCharArray();
			    srcKS.load(in, pwin);
				} finally {
			    // The stream is closed in finally, so a wrong password or type does not leave the
			    // file open.
			    in.close();
				}
				retVal = true;
				System.setProperty(KeyStoreTrustStoreConfig.KEY_STORE_TYPE, type);
			}
		} catch (Exception ex) {
			logger.error("Not able to access the keyStore "+ jksLoc +" using the specified password with type set to " + type +".  "+ex.getMessage());
		}
			
		return retVal;
	}
}
