/*
 * Holds the key store and trust store locations and passwords read from an XML service
 * configuration, and copies them into the JVM's javax.net.ssl system properties. read loads the
 * file text into configXml. parse(String) then builds a DOM document and takes each value from the
 * text child of the first element with the matching tag, decrypting the three passwords. The set
 * methods edit that same document and re-serialize it into configXml, which save writes to disk.
 * setSecureVariables uses the parsed fields, so parsing must come first, and the setters need the
 * parsed document.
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
	private static final Logger logger = Logger.Factory.getLogger(KeyStoreTrustStoreConfig.class);
	protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

	public static String FILE_NAME_IN = "KeyStoreTrustStoreConfig.xml.in";
	public static String FILE_NAME_OUT = "KeyStoreTrustStoreConfig.xml";

	private static final String KEY_STORE = "keyStore";
	private static final String KEY_STORE_PASSWORD = "keyStorePassword";
	public static final String KEY_STORE_KEY = "javax.net.ssl.keyStore";
	public static final String KEY_STORE_TYPE = "javax.net.ssl.keyStoreType";
	public static final String KEY_STORE_PASSWORD_KEY = "javax.net.ssl.keyStorePassword";
	private String keyStore = null;
	private String keyStorePass = null;
	/**
	 * Password text exactly as stored in the file, trimmed but not decrypted. Stays null when the
	 * value came from the five-argument constructor or the element had no text child.
	 */
	private String keyStorePassEncrypted = null;
	private String jreTrustStorePassEncrypted = null;

	public static final String TRUST_STORE_KEY = "javax.net.ssl.trustStore";
	public static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";
	private static final String TRUST_STORE = "trustStore";
	private static final String TRUST_STORE_PASSWORD = "trustStorePassword";
	public static final String JRE_TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.jreTrustStorePassword";
	private static final String JRE_TRUST_STORE_PASSWORD = "jreTrustStorePassword";
	private String trustStore = null;
	private String trustStorePass = null;
	private String jreTrustStorePass = null;
	private String trustStorePassEncrypted = null;
	/**
	 * DOM tree built by parse(String). getNode, addNode and every setter read it, so it must be
	 * set before any of them is called.
	 */
	Document configuration = null;

	public KeyStoreTrustStoreConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
	}

	public KeyStoreTrustStoreConfig(String configFilePath) {
		super(configFilePath);
	}

	/**
	 * Takes values that are already clear text: nothing is decrypted, the encrypted copies stay
	 * null and no document is built.
	 */
	public KeyStoreTrustStoreConfig(String keyStore, String keyStorePassword, String trustStore, String trustStorePassword, String jreTrustStorePassword) {
		this.keyStore = keyStore;
		this.keyStorePass = keyStorePassword;
		this.trustStore = trustStore;
		this.trustStorePass = trustStorePassword;
		this.jreTrustStorePass = jreTrustStorePassword;
	}

	public void parse(String xml) {
		this.configXml = xml;
		try {
			// Each parse step below reads only from this document. Any failure, including a
			// password that cannot be decrypted, is rethrown unchecked.
			this.configuration = XMLUtil.getDocument(this.configXml);

			this.parseKeyStore();
			this.parseKeyStorePass();
			this.parseTrustStore();
			this.parseTrustStorePass();
			this.parseJreTrustStorePass();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Keeps the trimmed stored text as the encrypted copy, then replaces trustStorePass with its
	 * decrypted form. If the element is missing or its first child is not text, the field keeps
	 * its earlier value, and a non-null earlier value is decrypted instead.
	 */
	private void parseTrustStorePass() throws DOMException, AclException {
		Node turstStorePassNode = this.getNode("trustStorePassword");
		if (null != turstStorePassNode && (turstStorePassNode instanceof Text)) {
			this.trustStorePass = ((Text)turstStorePassNode).getData();
			if (null != this.trustStorePass) {
				this.trustStorePass = this.trustStorePass.trim();
				this.trustStorePassEncrypted = this.trustStorePass.trim();
			}
		}

		if (null != this.trustStorePass) {
			this.trustStorePass = decryptPassword(this.trustStorePass);
		}
	}

	/**
	 * Changes only the document and configXml, so getTrustStorePass returns the old value until
	 * the XML is parsed again. When the element has no child, a text node with the clear value is
	 * added first and then overwritten with the encrypted form if encrypt is true.
	 */
	public void setTrustStorePass(String aTrustStorePass, boolean encrypt) throws Exception {
		Node trustStorePassNode = this.getNode("trustStorePassword");
		if (null == trustStorePassNode) {
			trustStorePassNode = addNode("trustStorePassword", aTrustStorePass);
		}
		if (encrypt) {
			trustStorePassNode.setNodeValue(encryptPass(aTrustStorePass));
		} else {
			trustStorePassNode.setNodeValue(aTrustStorePass);
		}
		updateConfigXml();
	}

	private void parseTrustStore() throws DOMException {
		Node trustStoreNode = this.getNode("trustStore");
		if ((null != trustStoreNode) && (trustStoreNode instanceof Text)) {
			this.trustStore = ((Text)trustStoreNode).getData();
			if (null != this.trustStore) {
				this.trustStore = this.trustStore.trim();
			}
		}
	}

	/**
	 * Like the password setters, this leaves the trustStore field unchanged until the next parse.
	 */
	public void setTrustStore(String aTrustStore) throws IOException {
		Node trustStoreNode = this.getNode("trustStore");
		if (null == trustStoreNode) {
			trustStoreNode = addNode("trustStore", aTrustStore);
		}
		trustStoreNode.setNodeValue(aTrustStore);
		updateConfigXml();
	}

	public String getTrustStore() {
		return this.trustStore;
	}

	public String getTrustStorePass() {
		return this.trustStorePass;
	}

	public String getTrustStorePassEncrypted() {
		return this.trustStorePassEncrypted;
	}

	/**
	 * Same steps as parseTrustStorePass, applied to the key store password.
	 */
	private void parseKeyStorePass() throws DOMException, AclException {
		Node keyStorePassNode = this.getNode("keyStorePassword");
		if (null != keyStorePassNode && (keyStorePassNode instanceof Text)) {
			this.keyStorePass = ((Text)keyStorePassNode).getData();
			if (null != this.keyStorePass) {
				this.keyStorePass = this.keyStorePass.trim();
				this.keyStorePassEncrypted = this.keyStorePass.trim();
			}
		}

		if (null != this.keyStorePass) {
			this.keyStorePass = decryptPassword(this.keyStorePass);
		}
	}

	public String getKeyStorePass() {
		return this.keyStorePass;
	}

	public String getKeyStorePassEncrypted() {
		return this.keyStorePassEncrypted;
	}

	public String getJreTrustStorePass() {
		return this.jreTrustStorePass;
	}

	public String getJreTrustStorePassEncrypted() {
		return this.jreTrustStorePassEncrypted;
	}

	public void setKeyStorePass(String aKeyStorePass, boolean encrypt) throws Exception {
		Node keyStorePassNode = this.getNode("keyStorePassword");
		if (null == keyStorePassNode) {
			keyStorePassNode = addNode("keyStorePassword", aKeyStorePass);
		}
		if (encrypt) {
			keyStorePassNode.setNodeValue(encryptPass(aKeyStorePass));
		} else {
			keyStorePassNode.setNodeValue(aKeyStorePass);
		}
		updateConfigXml();
	}

	private void parseKeyStore() throws DOMException {
		Node keyStoreNode = this.getNode("keyStore");
		if ((null != keyStoreNode) && (keyStoreNode instanceof Text)) {
			this.keyStore = ((Text)keyStoreNode).getData();
			if (null != this.keyStore) {
				this.keyStore = this.keyStore.trim();
			}
		}
	}

	public String getKeyStore() {
		return this.keyStore;
	}

	public void setKeyStore(String aKeyStore) throws IOException {
		Node keyStoreNode = this.getNode("keyStore");
		if (null == keyStoreNode) {
			keyStoreNode = addNode("keyStore", aKeyStore);
		}
		keyStoreNode.setNodeValue(aKeyStore);
		updateConfigXml();
	}

	/**
	 * Installs the HTTPS handler and hostname verifier without using any field of this object.
	 */
	public void setSecureConstants() {
		HttpsHandlerFactory.installHttpsHandler();
		HostnameVerifierFactory.install();
	}

	/**
	 * Key store properties are set only when the file exists and loads as jks or pkcs12 with the
	 * decrypted password. The trust store path is set whenever it is non-blank, with no existence
	 * check.
	 */
	public void setSecureVariables() {
		boolean keyStorePassword = false;
		boolean trustStorePassword = false;

		if ((null == getKeyStore()) || (getKeyStore().trim().equals(""))) {
			logger.info("Keystore has not been configured/specified.");
			startupLogger.info("Keystore has not been configured/specified.");
		} else {
			File f = new File(getKeyStore());
			if ((f != null) && (f.exists()))
			{
				// On success validateKeystore sets javax.net.ssl.keyStoreType, so the first type
				// that loads is kept. A file that fails as jks but loads as pkcs12 ends with type
				// pkcs12, and the failed jks attempt is logged as an error.
				if ((validateKeystore(getKeyStore(), getKeyStorePass(), "jks")) || (validateKeystore(getKeyStore(), getKeyStorePass(), "pkcs12"))) {
					System.setProperty("javax.net.ssl.keyStore", getKeyStore());
					keyStorePassword = true;
					// This value is only a placeholder. The real password is written after the
					// trust store block, once keyStorePassword is true.
					System.setProperty("javax.net.ssl.keyStorePassword", "********");
					logger.info("Keystore location exists and the system variable " + "javax.net.ssl.keyStore" + " set to " + getKeyStore() + ".");
					startupLogger.info("Keystore location exists and the system variable " + "javax.net.ssl.keyStore" + " set to " + getKeyStore() + ".");
				}
				else {
					logger.warn("Not able access the specified keyStore(" + getKeyStore() + ") of " + "jks" + "/" + "pkcs12" + " type using the specified password." + Constants.LINE_SEP + "And the key store location system variable(" + "javax.net.ssl.keyStore" + ") is not set.");
					startupLogger.info("Not able access the specified keyStore(" + getKeyStore() + ") of " + "jks" + "/" + "pkcs12" + " type using the specified password." + Constants.LINE_SEP + "And the key store location system variable(" + "javax.net.ssl.keyStore" + ") is not set.");
				}
			} else {
				logger.warn("The specified keyStore(" + getKeyStore() + ") does not exist." + Constants.LINE_SEP + "And the key store location system variable(" + "javax.net.ssl.keyStore" + ") is not set.");
				startupLogger.info("The specified keyStore(" + getKeyStore() + ") does not exist." + Constants.LINE_SEP + "And the key store location system variable(" + "javax.net.ssl.keyStore" + ") is not set.");
			}
		}

		if ((null == getTrustStore()) || (getTrustStore().trim().equals(""))) {
			logger.info("Truststore has not been configured/specified.");
			startupLogger.info("Truststore has not been configured/specified.");
		} else {
			System.setProperty("javax.net.ssl.trustStore", getTrustStore());
			logger.info("Truststore location exists and the system variable " + "javax.net.ssl.trustStore" + " set to " + getTrustStore() + ".");
			startupLogger.info("Truststore location exists and the system variable " + "javax.net.ssl.trustStore" + " set to " + getTrustStore() + ".");
			trustStorePassword = true;
			System.setProperty("javax.net.ssl.trustStorePassword", "********");
		}

		if (keyStorePassword) {
			// getKeyStorePass cannot be null here, because validateKeystore returns true only for
			// a non-null password.
			System.setProperty("javax.net.ssl.keyStorePassword", getKeyStorePass());
		}

		if (trustStorePassword) {
			// A null password clears the placeholder set above rather than passing null to
			// setProperty, which would throw.
			if (null != getTrustStorePass())
				System.setProperty("javax.net.ssl.trustStorePassword", getTrustStorePass());
			else
				System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}

	private void updateConfigXml()
		throws IOException
	{
		// Re-serializes the edited document so that save, which writes configXml, includes every
		// earlier set call.
		this.configXml = XMLUtil.documentToString(this.configuration);
	}

	public void initialize() throws Exception {
		try {
			File configFile = new File(getConfigFileAbsolutePath());
			// A missing file is not an error: nothing is read and the fields keep their values.
			if (configFile.exists()) {
				read();
				parse();
			}
		} catch (Throwable ex) {
			// Any Throwable, errors included, is logged and then wrapped in a checked Exception.
			logger.error("Error while initializing. Error : " + ex.toString());
			throw new Exception(ex);
		}
	}

	/**
	 * Returns the first child of the first element with this tag anywhere in the document, or null
	 * when either is missing. Callers check that the result is a Text node before reading it.
	 */
	private Node getNode(String element) {
		Node node = null;
		Node parentNode = getParentNode(element);
		if (parentNode != null)
			node = parentNode.getFirstChild();
		return node;
	}

	private Node getParentNode(String element)
	{
		NodeList nl = this.configuration.getElementsByTagName(element);
		Node node = nl.item(0);

		return node;
	}

	/**
	 * The named element must already exist, since the result of getParentNode is cast and used
	 * without a null check. Returns the new text node so the caller can set its value.
	 */
	private Node addNode(String elementName, String value) {
		Element element = (Element)getParentNode(elementName);
		Text text = this.configuration.createTextNode(value);
		element.appendChild(text);

		return text;
	}

	private String decryptPassword(String pword) throws AclException {
		// The bytes returned by PasswordHelper become a String in the platform default charset.
		return new String(PasswordHelper.decryptPassword(pword, true));
	}

	private String encryptPass(String clearTextPass) throws Exception {
		// Encrypts the clear text's default-charset bytes, then turns the result into text with
		// SCIUtil.encode so it can be stored in the XML.
		byte[] encryptedPassword = PasswordHelper.encryptPassword(clearTextPass.getBytes());
		String encodedEncrypted = SCIUtil.encode(encryptedPassword);
		return encodedEncrypted;
	}

	public boolean validateKeystore(String jksLoc, String jksPassword, String type)
	{
		boolean retVal = false;
		try {
			// A null type means jks. A null location or password returns false without opening a
			// file.
			if (type == null) {
				type = "jks";
			}
			if ((jksLoc != null) && (jksPassword != null)) {
				FileInputStream in = new FileInputStream(jksLoc);
				try {
					KeyStore srcKS = KeyStore.getInstance(type);
					char[] pwin = jksPassword.toCharArray();
					srcKS.load(in, pwin);
				} finally {
					// Closes the stream whether or not loading succeeded. Any exception from
					// opening, loading or closing is caught below and yields false.
					in.close();
				}
				retVal = true;
				System.setProperty("javax.net.ssl.keyStoreType", type);
			}
		}
		catch (Exception ex) {
			logger.error("Not able to access the keyStore " + jksLoc + " using the specified password with type set to " + type + ". " + " " + ex.getMessage());
		}

		return retVal;
	}

	/**
	 * Creates the file if it is missing, then re-parses configXml into a document and writes it.
	 * On an I/O failure the writer is closed quietly and the exception rethrown.
	 */
	public void save(String aFullPathToFile)
		throws Exception
	{
		File configFile = new File(aFullPathToFile);
		if (!configFile.exists()) {
			logger.info("Configuration file (" + aFullPathToFile + ") not found. Creating a new file.");
			configFile.createNewFile();
		}

		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(configFile);

			Document config = null;
			config = XMLUtil.getDocument(this.configXml);

			XMLUtil.write(fileWriter, config);
			fileWriter.close();
		} catch (IOException ex) {
			if (null != fileWriter) {
				try {
					fileWriter.close();
				}
				catch (Throwable localThrowable)
				{
				}

			}

			throw ex;
		}
	}

	/**
	 * Only loads raw text into configXml and does not parse it. A null path or missing file throws
	 * an unchecked exception, and blank content throws Exception, both before configXml is
	 * replaced.
	 */
	public void read() throws Exception
	{
		StringBuffer serviceXML = null;
		if (null == getConfigFileAbsolutePath()) {
			throw new RuntimeException("Invalid file Name ...");
		}

		File configFile = new File(getConfigFileAbsolutePath());
		if (!configFile.exists()) {
			throw new RuntimeException("Configuration file (" + getConfigFileAbsolutePath() + ") not found.");
		}

		try
		{
			serviceXML = FileUtil.readFile(configFile);
			if ((null == serviceXML) || (serviceXML.toString().trim().equals("")))
				throw new Exception("Content of configuration file is empty");
		} catch (IOException e) {
			throw e;
		}

		this.configXml = serviceXML.toString();
	}

	/**
	 * The document must contain an element named service. If none of that element's direct
	 * children is named jreTrustStorePassword, a new element holding the encrypted text is
	 * appended to the document's root element.
	 */
	public void setJreTrustStorePass(String aJreTrustStorePass) throws Exception {
		Element service = this.configuration.getDocumentElement();
		Node serviceNode = this.getParentNode("service");
		NodeList nodes = serviceNode.getChildNodes();
		boolean jrePasswordElementFound = false;
		Node node = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			String nodeName = node.getNodeName();

			if (nodeName.equals("jreTrustStorePassword")) {
				jrePasswordElementFound = true;
				break;
			}

		}

		Node jreTrustStorePassNode = node;
		String encpass = encryptPass(aJreTrustStorePass);

		if (!jrePasswordElementFound) {
			jreTrustStorePassNode = this.configuration.createElement("jreTrustStorePassword");
			Text text = this.configuration.createTextNode(encpass);
			jreTrustStorePassNode.appendChild(text);
			service.appendChild(jreTrustStorePassNode);
		} else {
			// getNode searches the whole document, not only the service children. When the element
			// is empty, the encrypted text is appended to the element found in the loop. The
			// setNodeValue call on that element then has no effect under DOM, so the appended text
			// is what remains.
			jreTrustStorePassNode = getNode("jreTrustStorePassword");
			if (null == jreTrustStorePassNode) {
				jreTrustStorePassNode = node;
				Text text = this.configuration.createTextNode(encpass);
				jreTrustStorePassNode.appendChild(text);
			}
			jreTrustStorePassNode.setNodeValue(encpass);
		}
		updateConfigXml();
	}

	/**
	 * Same steps as parseTrustStorePass, applied to the JRE trust store password.
	 */
	private void parseJreTrustStorePass() throws DOMException, AclException {
		Node jreTrustStorePassNode = this.getNode("jreTrustStorePassword");
		if (null != jreTrustStorePassNode && (jreTrustStorePassNode instanceof Text)) {
			this.jreTrustStorePass = ((Text)jreTrustStorePassNode).getData();
			if (null != this.jreTrustStorePass) {
				this.jreTrustStorePass = this.jreTrustStorePass.trim();
				this.jreTrustStorePassEncrypted = this.jreTrustStorePass.trim();
			}
		}

		if (null != this.jreTrustStorePass)
			this.jreTrustStorePass = decryptPassword(this.jreTrustStorePass);
	}
}
