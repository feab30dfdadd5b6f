/*
 * Holds the key store, trust store and key alias settings of an XML configuration file, and
 * applies them as javax.net.ssl system properties. read loads the file text into configXml, adding
 * an empty keyAlias element when it is absent, and parse(String) builds a DOM Document from it and
 * fills the fields from the first text child of each element, decrypting the two passwords. The
 * setters edit that Document and re-serialize it into configXml, which save writes out; they do
 * not change the parsed fields. setSecureVariables checks that the key store opens as jks or
 * pkcs12 before publishing it, while the trust store path is published without a check.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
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
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class KeyStoreTrustStoreConfig extends ServiceConfig {

    private static final Logger logger = Logger.Factory
            .getLogger(KeyStoreTrustStoreConfig.class);

    public static String FILE_NAME_IN = "KeyStoreTrustStoreConfig.xml.in";

    public static String FILE_NAME_OUT = "KeyStoreTrustStoreConfig.xml";

    private static final String KEY_STORE="keyStore";

    private static final String KEY_STORE_PASSWORD="keyStorePassword";

    public static final String KEY_STORE_KEY="javax.net.ssl.keyStore";
    
    public static final String KEY_STORE_TYPE="javax.net.ssl.keyStoreType";

    public static final String KEY_STORE_PASSWORD_KEY="javax.net.ssl.keyStorePassword";

    private String keyStore = null;

    private String keyStorePass = null;

    /**
     * Password text as found in the file, trimmed and still encrypted; set only by
     * parseKeyStorePass.
     */
    private String keyStorePassEncrypted = null;
    
    public static final String TRUST_STORE_KEY="javax.net.ssl.trustStore";

    public static final String TRUST_STORE_PASSWORD_KEY="javax.net.ssl.trustStorePassword";

    
    private static final String TRUST_STORE = "trustStore";
    private static final String TRUST_STORE_PASSWORD = "trustStorePassword";
    public static final String KEY_ALIAS = "keyAlias";
    private String trustStore = null;

    private String trustStorePass = null;

    private String trustStorePassEncrypted = null;
    
    private String keyAlias = null;

    /**
     * DOM built by parse(String) and null until then; getNode and each of the store and alias
     * setters dereference it.
     */
    Document configuration = null;

    public KeyStoreTrustStoreConfig(String file, String xml)
    {
        super(file, xml);
    }

    public KeyStoreTrustStoreConfig(String file)
    {
        super(file);
    }

    /**
     * Takes clear-text values straight into the fields without building a Document, so the
     * encrypted forms stay null and the node-editing setters cannot be used until parse(String)
     * has run.
     */
    public KeyStoreTrustStoreConfig(String keyStore, String keyPass,
            String trustStore, String trustPass, String keyAlias)
    {
        this.keyStore = keyStore;
        this.keyStorePass = keyPass;
        this.trustStore = trustStore;
        this.trustStorePass = trustPass;
        this.keyAlias = keyAlias;
    }

    public void parse(String xml)
    {
        // Stored before parsing, so configXml holds the input even when parsing then fails.
        this.configXml = xml;

        try
        {
            configuration = XMLUtil.getDocument(configXml);
            // Each step reads only its own element, and an absent element leaves that field as it
            // was.
            parseKeyStore(); // parse the key store location
            parseKeyStorePass();
            parseTrustStore();
            parseTrustStorePass();
            parseKeyAlias();
        }
        catch (Exception e)
        {
            // Any failure, including a password that cannot be decrypted, is logged and rethrown
            // unchecked.
            logger.error(e);
            throw new RuntimeException(e);
        }
    }

    private void parseTrustStorePass() throws DOMException, AclException
    {
        Node turstStorePassNode = this.getNode(KeyStoreTrustStoreConfig.TRUST_STORE_PASSWORD);
        if (null != turstStorePassNode
                && turstStorePassNode instanceof org.w3c.dom.Text)
        {
            // Only a text child counts; an element with no content gives a null node and leaves
            // the field unchanged.
            this.trustStorePass = ((org.w3c.dom.Text) turstStorePassNode)
                    .getData();
            if (null != trustStorePass)
            {
                this.trustStorePass = trustStorePass.trim();
                // The trimmed raw value is kept as the encrypted form before decryption replaces
                // trustStorePass.
                this.trustStorePassEncrypted = trustStorePass.trim();
            }
        }
        // Decryption is skipped while trustStorePass is still null, for example when the element
        // is missing on a first parse, so the password then stays null.
        if (null != this.trustStorePass)
            this.trustStorePass = decryptPassword(this.trustStorePass);
    }

    public void setTrustStorePass(String aTrustStorePass, boolean encrypt)
            throws Exception
    {
        // An empty trustStorePassword element has no text child, so addNode appends one; the
        // element itself must already exist, because addNode appends to the first element found by
        // that tag name.
        Node turstStorePassNode = this.getNode(KeyStoreTrustStoreConfig.TRUST_STORE_PASSWORD);
        if (null == turstStorePassNode)
            turstStorePassNode = this.addNode(
                    KeyStoreTrustStoreConfig.TRUST_STORE_PASSWORD,
                    aTrustStorePass);
        // addNode first stores the clear value, which this line replaces, so with encrypt true
        // only the encrypted, encoded text remains in the Document.
        if (encrypt)
            turstStorePassNode.setNodeValue(encryptPass(aTrustStorePass));
        else
            turstStorePassNode.setNodeValue(aTrustStorePass);
        // Only the Document and configXml change; trustStorePass keeps its parsed value until
        // parse runs again.
        updateConfigXml();
    }

    private void parseTrustStore() throws DOMException
    {
        Node turstStoreNode = this.getNode(KeyStoreTrustStoreConfig.TRUST_STORE);
        if (null != turstStoreNode
                && turstStoreNode instanceof org.w3c.dom.Text)
        {
            this.trustStore = ((org.w3c.dom.Text) turstStoreNode).getData();
            if (null != trustStore)
                this.trustStore = trustStore.trim();
        }
    }
    
    private void parseKeyAlias() throws DOMException
    {
        Node keyAliasNode = this.getNode(KEY_ALIAS);
        if (null != keyAliasNode
                && keyAliasNode instanceof org.w3c.dom.Text)
        {
            this.keyAlias = ((org.w3c.dom.Text) keyAliasNode).getData();
            if (null != keyAlias)
                this.keyAlias = keyAlias.trim();
        }
    }
    
    public void setTrustStore(String aTrustStore) throws IOException
    {
        Node turstStoreNode = this.getNode(KeyStoreTrustStoreConfig.TRUST_STORE);
        if (null == turstStoreNode)
            turstStoreNode = this.addNode(KeyStoreTrustStoreConfig.TRUST_STORE,
                    aTrustStore);
        turstStoreNode.setNodeValue(aTrustStore);
        updateConfigXml();
    }
    
    public void setKeyAlias(String keyAlias) throws IOException
    {
        // Same lookup-or-append pattern as setTrustStore, applied to the keyAlias element that
        // read inserts into files lacking it.
        Node turstStoreNode = this.getNode(KEY_ALIAS);
        if (null == turstStoreNode)
            turstStoreNode = this.addNode(KEY_ALIAS, keyAlias);
        turstStoreNode.setNodeValue(keyAlias);
        updateConfigXml();
    }

    public String getTrustStore()
    {
        return trustStore;
    }

    public String getTrustStorePass()
    {
        return trustStorePass;
    }
    
    public String getTrustStorePassEncrypted()
    {
        return trustStorePassEncrypted;
    }

    public String getKeyAlias() {
		return keyAlias;
	}

	private void parseKeyStorePass() throws DOMException, AclException
    {
        // Mirrors parseTrustStorePass for the keyStorePassword element, keeping the trimmed raw
        // text as the encrypted form.
        Node keystorePassnode = this.getNode(KeyStoreTrustStoreConfig.KEY_STORE_PASSWORD);
        if (null != keystorePassnode
                && keystorePassnode instanceof org.w3c.dom.Text)
        {
            this.keyStorePass = ((org.w3c.dom.Text) keystorePassnode).getData();
            if (null != keyStorePass)
            {
                this.keyStorePass = keyStorePass.trim();
                this.keyStorePassEncrypted = keyStorePass.trim();

            }

        }
        if (null != this.keyStorePass)
            this.keyStorePass = decryptPassword(this.keyStorePass);
    }

    public String getKeyStorePass()
    {
        return keyStorePass;
    }

    public String getKeyStorePassEncrypted()
    {
        return keyStorePassEncrypted;
    }

    public void setKeyStorePass(String aKeyStorePass, boolean encrypt)
            throws Exception
    {
        Node keystorePassNode = this.getNode(KeyStoreTrustStoreConfig.KEY_STORE_PASSWORD);
        if (null == keystorePassNode)
            keystorePassNode = this.addNode(
                    KeyStoreTrustStoreConfig.KEY_STORE_PASSWORD, aKeyStorePass);
        // With encrypt false the given text is stored as is, so parse will later pass it to
        // decryptPassword as though it were encrypted.
        if (encrypt)
            keystorePassNode.setNodeValue(encryptPass(aKeyStorePass));
        else
            keystorePassNode.setNodeValue(aKeyStorePass);
        updateConfigXml();
    }

    private void parseKeyStore() throws DOMException
    {
        Node keystoreNode = this.getNode(KeyStoreTrustStoreConfig.KEY_STORE);
        if (null != keystoreNode && keystoreNode instanceof org.w3c.dom.Text)
        {
            this.keyStore = ((org.w3c.dom.Text) keystoreNode).getData();
            if (null != keyStore)
                this.keyStore = keyStore.trim();
        }
    }

    public String getKeyStore()
    {
        return keyStore;
    }

    public void setKeyStore(String aKeyStore) throws IOException
    {
        Node keystoreNode = this.getNode(KeyStoreTrustStoreConfig.KEY_STORE);
        if (null == keystoreNode)
            keystoreNode = this
                    .addNode(KeyStoreTrustStoreConfig.KEY_STORE, aKeyStore);
        keystoreNode.setNodeValue(aKeyStore);
        updateConfigXml();
    }
    
    /**
     * Delegates to two factories and reads none of the parsed store settings.
     */
    public void setSecureConstants() {
        HttpsHandlerFactory.installHttpsHandler();
        HostnameVerifierFactory.install();
    }
    
    public void setSecureVariables()
    {
        boolean keystoreWorks = false;
        boolean truststoreWorkes = false;

        // A blank or null path skips every key store property, leaving any earlier values of them
        // untouched.
        if (null != getKeyStore() && !getKeyStore().trim().equals("")) {
			File f = new File(getKeyStore());
			if (f != null && f.exists())
			{
				// Tries jks first, then pkcs12; for a PKCS12 file the jks load fails and logs an
				// error, then the pkcs12 load succeeds and validateKeystore sets
				// javax.net.ssl.keyStoreType to pkcs12.
				if (validateKeystore(getKeyStore(), getKeyStorePass(), "jks")
						|| validateKeystore(getKeyStore(), getKeyStorePass(),
								"pkcs12"))
				{
					System.setProperty(KEY_STORE_KEY, getKeyStore());
					keystoreWorks = true;
					// A masked placeholder is set here and replaced with the real password near
					// the end of the method, since keystoreWorks is true on this path.
					System.setProperty(KEY_STORE_PASSWORD_KEY,
							"********");
					logger.info("Keystore location exists and the system variable " + KEY_STORE_KEY + " set to "
									+ getKeyStore() + ".");
				}
				else
                {
                    logger.warn("Not able access the specified keyStore("
                            + getKeyStore()
                            + ") of jks/pkcs12 type using the specified password."
                            + Constants.LINE_SEP
                            + "And the key store location system variable("
                            + KEY_STORE_KEY + ") is not set.");
                }
            }
            else
            {
                logger.warn("The specified keyStore(" + getKeyStore()
                        + ") does not exist." + Constants.LINE_SEP
                        + "And the key store location system variable("
                        + KEY_STORE_KEY + ") is not set."); 
            }
        }
        else
        {
            logger.info("Keystore has not been configured/specified.");
        }
        // Unlike the key store, the trust store path is neither checked for existence nor loaded
        // before it is published.
        if (null != getTrustStore() && !getTrustStore().trim().equals("")) {
			System.setProperty(TRUST_STORE_KEY, getTrustStore());
			logger.info("Truststore location exists and the system variable "
					+ TRUST_STORE_KEY + " set to " + getTrustStore() + ".");
			truststoreWorkes = true;
			// Placeholder again; it is replaced or cleared in the truststoreWorkes branch below.
			System.setProperty(TRUST_STORE_PASSWORD_KEY, "********");
		}
        else
        {
            logger.info("Truststore has not been configured/specified.");
        }
        if (keystoreWorks)
        {
            // getKeyStorePass is non-null here, because validateKeystore returns false for a null
            // password and System.setProperty rejects null values.
            System.setProperty(KEY_STORE_PASSWORD_KEY, getKeyStorePass());
        }

        if (truststoreWorkes)
        {
            // A missing trust store password clears the placeholder rather than leaving it set.
            if (null != getTrustStorePass())
                System.setProperty(TRUST_STORE_PASSWORD_KEY, getTrustStorePass());
            else
                System.clearProperty(TRUST_STORE_PASSWORD_KEY);
        }

    }

    private void updateConfigXml() throws IOException
    {
        // save reads configXml, not this Document, so without this step an edit would not reach
        // the saved file.
        this.configXml = XMLUtil.documentToString(this.configuration);
    }

    public void initialize() throws Exception
    {
        try
        {
            // A missing file is not an error: initialize then returns with no fields changed.
            File configFile = new File(getConfigFileAbsolutePath());
            if (configFile.exists())
            {
                read();
                parse();
            }
        }
        catch (Throwable e)
        {
            // Every Throwable, Errors included, is printed, logged and wrapped in a checked
            // Exception.
            e.printStackTrace();
            logger.error("Error while initializing. Error : " + e.toString());
            throw new Exception(e);
        }
    }

    private Node getNode(String element)
    {
        // getElementsByTagName searches the whole document, so the first element with this name
        // anywhere wins.
        NodeList nl = this.configuration.getElementsByTagName(element);
        if(nl !=null && nl.item(0)!=null  )
        {
        	// The first child is null for an element with no content, which the setters handle by
        	// appending a text node.
        	Node node = nl.item(0).getFirstChild();
        	return node;
        }
        return null;
    }

    private Node getParentNode(String element)
    {
        NodeList nl = this.configuration.getElementsByTagName(element);
        // Returns null when no element has this name.
        Node node = nl.item(0);
        return node;
    }

    private Node addNode(String elementName, String value)
    {
        // The cast requires the named element to exist; the new text node is appended as its last
        // child and returned for the caller to overwrite.
        Element element = (Element) getParentNode(elementName);
        Text text = this.configuration.createTextNode(value);
        element.appendChild(text);
        return text;
    }

    private String decryptPassword(String pword) throws AclException
    {
        return new String(PasswordHelper.decryptPassword(pword,true));
    }

    private String encryptPass(String clearTextPass) throws Exception
    {
        // getBytes uses the platform default charset; SCIUtil.encode turns the encrypted bytes
        // into the text stored in the file, which parsing later passes to decryptPassword.
        byte[] encryptedPassword = PasswordHelper.encryptPassword(clearTextPass.getBytes());
        String encodedEncrypted = SCIUtil.encode(encryptedPassword);

        return encodedEncrypted;
    }
    
	public boolean validateKeystore(String jksLoc, String jksPassword,
			String type)
    {
        boolean retVal = false;
        
        try
		{
			// A null type falls back to jks.
			if (type == null)
            {
				type = "jks";//Default to jks type.
            }
			// A null path or password returns false without attempting the load or logging
			// anything.
			if(jksLoc != null && jksPassword != null)
			{
				FileInputStream in = new FileInputStream(jksLoc);
				try {
					KeyStore srcKS = KeyStore.getInstance(type);
					char[] pwin = jksPassword.toCharArray();
					srcKS.load(in, pwin);
				} finally {
					in.close();
				}
	
				retVal = true;
				// A successful check also publishes the type as javax.net.ssl.keyStoreType, even
				// when called outside setSecureVariables.
				System.setProperty(KEY_STORE_TYPE, type);
			}
		}
		catch (Exception ex)
		{
			// Covers a missing file, a wrong password and a format that does not match type; each
			// is logged and reported as false.
			logger.error("Not able to access the keyStore " + jksLoc + " using the specified password with type set to " + type + ".  " + ex.getMessage());
		}

		return retVal;
    }
	
	public void save(String aFullPathToFile) throws Exception {
		
		File configFile = new File(aFullPathToFile);
		
		// A missing file is created empty before writing, so an existing path is not required.
		if (!configFile.exists()) {
			logger.info("Configuration file ("+ aFullPathToFile + ") not found. Creating a new file.");
			configFile.createNewFile();
		}
		
		FileWriter fileWriter = null;
		
		try {
			fileWriter = new FileWriter(configFile);
			Document configuration = null;
			// Re-parses configXml into a fresh local Document that shadows the field, so the file
			// gets whatever configXml holds, including edits stored by updateConfigXml.
			configuration = XMLUtil.getDocument(configXml);
			XMLUtil.write(fileWriter, configuration);
			fileWriter.close();
		}
		catch (IOException ex) {
			// On a write failure the writer is closed quietly and the original IOException
			// rethrown.
			if (null != fileWriter) {
				try { fileWriter.close(); } catch(Throwable t) {  }
			}
			
			throw ex;
		}
	}
	
    public void read() throws Exception {
            if (null == this.getConfigFileAbsolutePath()) {
                    throw new RuntimeException("Invalid file Name ...");
            }

            StringBuffer serviceXML = null;

            File configFile = new File(this.getConfigFileAbsolutePath());

            if(!configFile.exists()) {
                    throw new RuntimeException("Configuration file (" + this.getConfigFileAbsolutePath() + ") not found.");
            }

            try {
                    serviceXML = FileUtil.readFile(configFile);
                    // Content that is only whitespace is refused as well as a null result.
                    if (null == serviceXML ||  serviceXML.toString().trim().equals("") )
                    {
                    		throw new Exception("Content of configuration file is empty");
                    }
            }
            catch (IOException e) {
                    throw e;
            }

            // contains is a plain substring test, so keyAlias appearing anywhere in the text, even
            // inside another name or a comment, suppresses the insertion below.
            configXml = serviceXML.toString();
            // older files lack the keyAlias element; insert an empty one after keyStore
            if (!configXml.contains(KEY_ALIAS)) {
            	configXml = XMLUtil.addElementAfterElement(configXml, KEY_ALIAS, "", KEY_STORE);
            }
    }

}
