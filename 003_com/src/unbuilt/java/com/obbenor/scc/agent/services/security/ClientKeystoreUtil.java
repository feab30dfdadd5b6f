/*
 * Loads, builds and saves Java KeyStore objects, and copies certificate entries between trust
 * store files. The instance methods share one KeyStore field: load must run first to create it and
 * set the initialized flag, and only then do setKeycert and store act on it. The static helpers
 * work directly on files. importX509Cert adds a single certificate file under an alias, creating
 * the keystore file first if it is missing. The two truststore import methods read the trust store
 * named in the XML config under CONFIG_DIR, copy its certificate entries into a JRE cacerts file,
 * and write that file back using the configured JRE password or the default constant.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class ClientKeystoreUtil {

	private static final Logger logger = Logger.Factory.getLogger(ClientKeystoreUtil.class);
	/**
	 * Message of the exception thrown by setKeycert and store when load has not completed on this
	 * instance.
	 */
	private final String INITERROR = "KeyStore is not properly initialized";
	/**
	 * Filled by loadCertificateChain and replaced with a new array on each call.
	 */
	private X509Certificate[] chain;
	private boolean mode = false;

	/**
	 * Keystore format that load asks KeyStore.getInstance for. The static helpers take their type
	 * from callers or from KeyStore.getDefaultType instead.
	 */
	private String type = "JKS";
	private KeyStore ks;
	/**
	 * Becomes true only after ks.load returns without throwing. setKeycert and store check it
	 * before touching ks.
	 */
	private boolean initialized = false;
	public static final String LINE_SEP = Constants.LINE_SEP;


	/**
	 * Read once when the class initializes. If the property is unset, string concatenation turns
	 * it into the text "null" at the start of every derived path.
	 */
	private static final String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");

	public static final String DEFAULT_JAVA_TRUSTSTORE_PWD = "changeit";

	/**
	 * Parses every certificate in the stream. The array is sized from the collection, so for three
	 * certificates the indices 0, 1 and 2 are filled in the collection's iteration order.
	 */
	public X509Certificate[] loadCertificateChain(InputStream is) throws Exception {
		//  this method loads the certificateChain into the 
		//  x509CertificateArray and returns it
		String msg = "Loading the certificate chain ...";
		logger.info(msg);
		System.out.println(msg);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		Collection certList = cf.generateCertificates(is);

		Iterator it = certList.iterator();
		chain = new X509Certificate[certList.size()];

		int i = 0;
		while (it.hasNext()) {
			logger.info("Iterating through cert chain ... iteration..." + i);

			// The post-increment stores the first certificate at index 0 before i moves on, so i
			// ends equal to chain.length.
			chain[i++] = (X509Certificate) it.next();
		}

		logger.info("Loading the certificate chain ... done ...");
		return chain;
	}



	/**
	 * Each call creates a fresh KeyStore and replaces the previous one. Per KeyStore.load, a null
	 * stream yields an empty keystore. A wrong password or corrupt stream throws before the
	 * initialized flag is set.
	 */
	public void load(char[] storePass, InputStream is) throws Exception {
		//calls the keystore load method.
		String msg = "Initializing keystore with storepass ...";
		logger.info(msg);
		System.out.println(msg);
		ks = KeyStore.getInstance(type);
		ks.load(is, storePass);
		initialized = true;
		logger.info("Keystore initialization done ...");

	}


	/**
	 * Works on the chain parameter, not the field of the same name. Per KeyStore.setKeyEntry, an
	 * existing entry under the same alias is overwritten.
	 */
	public void setKeycert(String alias, PrivateKey privateKey, char[] keyPass, X509Certificate[] chain) throws Exception {
		//calls the setkeyEntry of keyStore.
		logger.info("Setting key entry with alias, privatekey and keypass ...");
		if (!initialized) {
			logger.error("Keystore not initialized ...");
			throw new Exception(INITERROR);
		}

		ks.setKeyEntry(alias, privateKey, keyPass, chain);

	}

	/**
	 * store checks this flag first. While it is false, store returns without writing anything.
	 */
	boolean correctCert = true;

	/**
	 * Same as the four-argument form with prompt set to true.
	 */
	public void store(char[] storePass, OutputStream out, String alias)
			throws Exception {
		store(storePass, out, alias, true);
	}

	public void store(char[] storePass, OutputStream out, String alias,
			boolean prompt) throws Exception {
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);


		if (!correctCert) {
			logger
					.info("User said that it is invlaid cert. So not creating keystore");
			System.out
					.println("Not a correct certificate. So keytore is not created.");
			return;

		}

		
		String msg = "Storing the keystore ...";
		logger.info(msg);
		System.out.println(msg);
		if (!initialized) {
			logger.error("Keystore not initialized ...");
			throw new Exception(INITERROR);
		}

		// Serializes the whole keystore to the caller's stream, protected with storePass. The
		// caller keeps ownership of the stream and must close it.
		ks.store(out, storePass);

	}


	/**
	 * Static and independent of ks. It parses only one certificate from the stream and returns it.
	 */
	public static X509Certificate loadCert(InputStream is) throws Exception {
		String msg = "Loading the certificate...";
		logger.info(msg);
		System.out.println(msg);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		return (X509Certificate) cf.generateCertificate(is);
	}
	
	/**
	 * Passing null to load initializes an empty keystore. Any failure, such as an unknown type, is
	 * printed and reported as a null return, which the callers below test for.
	 */
	public static KeyStore createKeyStore(String keyStoreType) {
	       KeyStore keyStore = null;
	       try {
	              keyStore = KeyStore.getInstance(keyStoreType);
	              keyStore.load(null, null);
	       } catch (Exception ex) {
	              ex.printStackTrace();
	       }
	       return keyStore;
	}

	/**
	 * Flow: make sure the file exists, load it, and then either skip an existing alias or add the
	 * certificate and rewrite the file. Every failure surfaces as a CCException carrying only the
	 * original message.
	 */
	public static void importX509Cert(String keyStoreLoc, String keyStorePass,String keyStoreType, String alias, String certLoc) throws CCException {
	
		    try {
	    	File f = new File(keyStoreLoc);
	    	// Writes an empty keystore first so that the load below has a file to read. The same
	    	// password then protects both the new file and the later save.
	    	if(!f.exists()){
	    		KeyStore destKS = createKeyStore(keyStoreType);
	    		if (destKS == null) {
	    			throw new Exception("Unable to create keystore of type " + keyStoreType);
	    		}
	            FileOutputStream os = new FileOutputStream(f);
    		    destKS.store(os, keyStorePass.toCharArray());
    		    os.close();
	    	}
	    	
           FileInputStream in = new FileInputStream(keyStoreLoc);
           KeyStore destKS = KeyStore.getInstance(keyStoreType);
           // The finally block closes the file even when load fails, for example on a wrong
           // password.
           try {
               destKS.load(in, keyStorePass.toCharArray());
           } finally {
               in.close();
           }
           // An existing alias leaves the file untouched. No save happens in this branch.
           if (destKS.containsAlias(alias)) {
              	String  msg = keyStoreLoc +" already contains "+ alias+"  Certificate will not be copied.";
                logger.info(msg);
            } else {
    			logger.info("importX509Cert: in add cert");
    			FileInputStream certIn = new FileInputStream(certLoc);
    			X509Certificate cert;
    			try {
    				cert = loadCert(certIn);
    			} finally {
    				certIn.close();
    			}
    	    	
    			if (cert != null) {
    				logger.info("cert is valid");
    				destKS.setCertificateEntry(alias, cert);
    				logger.info("after setCertentry");
    			}
    			String msg1 = "Saving the keystore ..." + keyStoreLoc;
    			logger.info(msg1);
    			FileOutputStream out;
    			// Rewrites the whole file with the loaded entries plus the new certificate entry.
    			out = new FileOutputStream(keyStoreLoc);
    			destKS.store(out, keyStorePass.toCharArray());
    			out.close();
			}
		} catch (Exception ex) {
			throw new CCException("Certificate Import Exception: "+ ex.getMessage());
		}		
	}
	
	/**
	 * Copies trusted certificates from the configured trust store into the JRE cacerts found
	 * relative to CONFIG_DIR. If that file is missing, it uses the running JVM's own cacerts under
	 * java.home.
	 */
	public static void importTruststoreToJRETruststore() throws Exception {
		logger.info("Importing trust store into jre trust store...");
		String javaTruststoreLocation  = getJavaTrustStoreLocation();
		File jreTrustStore             = new File(javaTruststoreLocation);
		if (!jreTrustStore.exists()) {
			javaTruststoreLocation  = System.getProperty("java.home") + Constants.FILE_SEP + "lib"
					                  + Constants.FILE_SEP + "security" + Constants.FILE_SEP + "cacerts";
			jreTrustStore             = new File(javaTruststoreLocation);
		}

		KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();

		String ccTrustStoreName = keyStoreTrustStoreConfig.getTrustStore();
		// A missing trust store setting ends the import without changing any file.
		if (ccTrustStoreName == null) {
			logger.info("Since ICC trust store is not configured, there is no need to do import...");
			logger.error("The engine will not be able to connect to Cognos until configCC is run again and either a ICC trust store is defined or the web console HTTPS port is disabled.");
			return;
		}

		File ccTrustStore          = new File(ccTrustStoreName);
		// Canonical paths resolve segments such as "..", so two spellings of the same file compare
		// equal and a store is never merged into itself.
		String jreTS               = jreTrustStore.getCanonicalPath();
		String ccTS                = ccTrustStore.getCanonicalPath();		
		if (jreTS.equals(ccTS)) {
			logger.info("Since JRE trust store and ICC trust store are the same, there is no need to do import...");
			return;
		}

		String trustoreLoc = "";
		if (jreTrustStore != null) {
			trustoreLoc = jreTrustStore.getCanonicalPath();
		}
		// When even the java.home file is absent, an empty default-type store protected with the
		// JRE password is written, so the load below can open it.
		if (!jreTrustStore.exists()) {
			logger.info("JRE Trust store does not exist at location :" + trustoreLoc + " and creating one...");
			KeyStore destKS = createKeyStore(KeyStore.getDefaultType());
			if (destKS == null) {
				throw new Exception("Unable to create keystore of type " + KeyStore.getDefaultType());
			}
			FileOutputStream os = new FileOutputStream(jreTrustStore);
			destKS.store(os, getJavaTrustStorePassword().toCharArray());
			os.close();
		} else {
			logger.info("JRE Trust store exists at location :" + trustoreLoc);
		}

		FileInputStream trustStoreFis = new FileInputStream(jreTrustStore);
		KeyStore destKS               = KeyStore.getInstance(KeyStore.getDefaultType());
		logger.info("JRE Truststore :" + jreTrustStore.getCanonicalPath());
		try {
			destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
		} catch (Exception e) {
			// try again when the cause is an UnrecoverableKeyException
			Throwable cause = e.getCause();
			// When the load failure's cause is an UnrecoverableKeyException, load is called a
			// second time with the same stream and password. Any other failure is rethrown.
			if (cause instanceof UnrecoverableKeyException) {
				destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
			} else {
				throw e;
			}
		} finally {
			trustStoreFis.close();
		}
		logger.info("Loaded JRE trust store...");

		KeyStore sourceKS         = KeyStore.getInstance(KeyStore.getDefaultType());
		// Reads the XML config again, and the trust store is opened using the password stored in
		// that config.
		keyStoreTrustStoreConfig  = getKeyStoreTrustStoreConfig();

		FileInputStream certIn    = new FileInputStream(keyStoreTrustStoreConfig.getTrustStore());
		try {
			sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());
		} finally {
			certIn.close();
		}
		logger.info("Loaded ICC trust store...");

		Enumeration<String> aliases = sourceKS.aliases();
		if (aliases != null) {
			while (aliases.hasMoreElements()) {
				String aliase = aliases.nextElement();
				// Key entries are only logged and never copied, so private keys stay out of the
				// JRE store.
				if (sourceKS.isKeyEntry(aliase)) {
					logger.info("This entry is a Key entry that will not be loaded ..." + aliase);
				}
				if (sourceKS.isCertificateEntry(aliase)) {
					// Keeps the source alias. Per KeyStore.setCertificateEntry, this replaces a
					// trusted certificate already under that alias and throws if the alias names a
					// key entry.
					destKS.setCertificateEntry(aliase, sourceKS.getCertificate(aliase));
					logger.info("This entry is a Certificate entry that has been loaded ..." + aliase);
				}
			}
		} else {
			logger.info("No entries found in ICC trust store...");
		}
			logger.info("Saving JRE trust store ...");
			// Writes back to whichever location was chosen above, either the CONFIG_DIR-relative
			// path or the java.home fallback.
			FileOutputStream out = new FileOutputStream(javaTruststoreLocation);
			try {
				destKS.store(out, getJavaTrustStorePassword().toCharArray());
			} finally {
				out.close();
			}
			logger.info("Import ICC truststore "+keyStoreTrustStoreConfig.getTrustStore()+" into the ICC JRE truststore.");
	}
	
	/**
	 * Same merge as importTruststoreToJRETruststore, but aimed at the cacerts under the separate
	 * directory. It returns without creating anything when that file is missing.
	 */
	public static void importTruststoreToCognosJRETruststore() throws Exception {
		logger.info("Importing trust store into Cognos jre trust store...");

		String cognosTruststoreLocation  = getCognosTrustStoreLocation();
		File cognosJreTrustStore         = new File(cognosTruststoreLocation);
		if (!cognosJreTrustStore.exists()) {
			logger.info("Since there is no Cognos trust store, there is no need to do import...");
			return;
		}

		// check if same as cc truststore
		KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();

		String ccTrustStoreName = keyStoreTrustStoreConfig.getTrustStore();
		if (ccTrustStoreName == null) {
			logger.info("Since ICC trust store is not configured, there is no need to do import...");
			logger.error("The engine will not be able to connect to Cognos until configCC is run again and either a ICC trust store is defined or the web console HTTPS port is disabled.");
			return;
		}
		
		File ccTrustStore          = new File(ccTrustStoreName);
		String jreTS               = cognosJreTrustStore.getCanonicalPath();
		String ccTS                = ccTrustStore.getCanonicalPath();		
		if (jreTS.equals(ccTS)) {
			logger.info("Since Cognos trust store and ICC trust store are the same, there is no need to do import...");
			return;
		}

		FileInputStream trustStoreFis  = new FileInputStream(cognosJreTrustStore);
		KeyStore destKS                = KeyStore.getInstance(KeyStore.getDefaultType());
		logger.info("Cognos JRE Truststore :" + cognosJreTrustStore.getCanonicalPath());
		try {
			destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
		} catch (Exception e) {
			// try again when the cause is an UnrecoverableKeyException
			Throwable cause = e.getCause();
			if (cause instanceof UnrecoverableKeyException) {
				destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
			} else {
				throw e;
			}
		}
		// The stream is closed here after a successful load. There is no finally block as in the
		// other import method.
		trustStoreFis.close();
		logger.info("Loaded Cognos JRE trust store...");

		KeyStore sourceKS         = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStoreTrustStoreConfig  = getKeyStoreTrustStoreConfig();

		FileInputStream certIn    = new FileInputStream(keyStoreTrustStoreConfig.getTrustStore());
		sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());
		certIn.close();
		logger.info("Loaded ICC trust store...");

		Enumeration<String> aliases = sourceKS.aliases();
		if (aliases != null) {
			while (aliases.hasMoreElements()) {
				String aliase = aliases.nextElement();
				if (sourceKS.isKeyEntry(aliase)) {
					logger.info("This entry is a Key entry that will not be loaded ..." + aliase);

				}
				if (sourceKS.isCertificateEntry(aliase)) {
					destKS.setCertificateEntry(aliase, sourceKS.getCertificate(aliase));
					logger.info("This entry is a Certificate entry that has been loaded ..." + aliase);
				}
			}
		} else {
			logger.info("No entries found in ICC trust store...");
		}

			logger.info("Saving Cognos JRE trust store ...");
			FileOutputStream out = new FileOutputStream(cognosTruststoreLocation);
			destKS.store(out, getJavaTrustStorePassword().toCharArray());
			out.close();
			logger.info("Import ICC truststore "+keyStoreTrustStoreConfig.getTrustStore()+" into the Cognos JRE truststore.");
	}

	/**
	 * With CONFIG_DIR set to /opt/app/config and a separator of /, this yields
	 * /opt/app/config/../jre/lib/security/cacerts.
	 */
	private static String getJavaTrustStoreLocation() {
		String trustStoreLoc = CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "jre"
				               + Constants.FILE_SEP + "lib" + Constants.FILE_SEP + "security"
				               + Constants.FILE_SEP + "cacerts";
		logger.info("Default trust store location :" + trustStoreLoc);
		return trustStoreLoc;
	}
	
	/**
	 * Same layout as getJavaTrustStoreLocation with one extra directory level. With CONFIG_DIR
	 * /opt/app/config it gives /opt/app/config/../Cognos/jre/lib/security/cacerts.
	 */
	private static String getCognosTrustStoreLocation() {
		String cognosTrustStoreLoc = CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "Cognos"
				                     + Constants.FILE_SEP + "jre" + Constants.FILE_SEP + "lib" + Constants.FILE_SEP
				                     + "security" + Constants.FILE_SEP + "cacerts";
		logger.info("Default Cognos trust store location :" + cognosTrustStoreLoc);
		return cognosTrustStoreLoc;
	}

	/**
	 * Reads the JRE store password from the config file located through
	 * KeyStoreTrustStoreInstaller. Any exception while initializing or reading falls back to the
	 * default constant.
	 */
	private static String getJRETrustStoreConfiguredPwd() {
		KeyStoreTrustStoreInstaller keyStoreTrustStoreInstaller = new KeyStoreTrustStoreInstaller();
		String file = keyStoreTrustStoreInstaller.getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT);	   
	    KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
	    String configuredPassword = DEFAULT_JAVA_TRUSTSTORE_PWD;
	    try {
	    	keyTrustStore.initialize();
	    	configuredPassword = keyTrustStore.getJreTrustStorePass(); 
        } catch (Exception e) {
        	configuredPassword = DEFAULT_JAVA_TRUSTSTORE_PWD;
            logger.error("ClientKeystoreUtil : getJRETrustStoreConfiguredPwd():Unable to initialize KeyStoreTrustStoreConfig for JRE cacerts"+e);            
        }
	    return configuredPassword;
	}
	

	public static String getJavaTrustStorePassword() {
		String trustStorePassword = getJRETrustStoreConfiguredPwd();
		String defaultPassword    = DEFAULT_JAVA_TRUSTSTORE_PWD;

		// Catches a null or empty value from the config, which the fallback above does not cover,
		// so callers always get a non-empty password.
		if (trustStorePassword == null || trustStorePassword.equals("")) {
			trustStorePassword = defaultPassword;
		}
		return trustStorePassword;
	}	
	
	/**
	 * Builds the path CONFIG_DIR/KeyStoreTrustStoreConfig.xml and parses it anew on each call.
	 * Failures from initialize propagate to the caller.
	 */
	public static KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception {
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		String keyStoreTrustStoreFilePath =  CONFIG_DIR_VALUE + Constants.FILE_SEP + keyStoreTrustStoreFileName;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();
		return trustStoreConfig;
	}
}
