package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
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

/**
 * Works on key stores in two ways. Instance methods share one key store, which load must create
 * first. Static methods read and write key store files directly and merge the configured trust
 * store into the JRE cacerts files.
 */
public class ClientKeystoreUtil {

	
	/** Logger */
    private static final Logger logger = Logger.Factory.getLogger(ClientKeystoreUtil.class);
    private final String INITERROR = "KeyStore is not properly initialized";

    /**
     * Each loadCertificateChain call replaces this field and returns that same array, not a copy.
     */
    private X509Certificate chain[];
    private boolean mode = false;
    /**
     * Nothing in this class changes the type, so load always asks for a JKS store.
     */
    private String type = "JKS";
    private KeyStore ks;
    /**
     * Only load sets this flag. setKeycert and store throw INITERROR while it is false.
     */
    private boolean initialized = false;
    public static final String LINE_SEP = Constants.LINE_SEP;
    /**
     * Read once when the class loads. If the property is absent, string concatenation makes every
     * derived path start with "null".
     */
    private static final String CONFIG_DIR_VALUE   = System.getProperty("CONFIG_DIR");
    private static final String DEFAULT_JAVA_TRUSTSTORE_PWD = "changeit";
    
    /**
     * Loads an X509 certificate chain.
     * @param is  Inputstream to load the certificate from
     * @return X509Certificate[] x509 certificate chain
     * @throws Exception if the certificates cannot be read
     */
    
    public X509Certificate[] loadCertificateChain(InputStream is) throws Exception 
    {
       String msg = "Loading the certificate chain ...";
       logger.info(msg);
       System.out.println(msg);
       CertificateFactory cf = CertificateFactory.getInstance("X.509");
       Collection certList = cf.generateCertificates(is);
       Iterator it = certList.iterator();
       
       // The array is sized to the collection, so its order is the order generateCertificates
       // returned.
       chain = new X509Certificate[certList.size()];
       
       int i=0;
       while (it.hasNext()) 
       {
       	 logger.info("Iterating through cert chain ... iteration..."+i);
         chain[i++] = (X509Certificate) it.next();
       }
       logger.info("Loading the certificate chain ... done ...");
       
       return chain;
    }

    /*
    * Loads the keystore 
    */
    public void load(char[] storePass, InputStream is) throws Exception 
    {
       String msg = "Initializing keystore with storepass ...";
       logger.info(msg);
       System.out.println(msg);
       
       // A new KeyStore object replaces any earlier one, so entries added before a reload are
       // lost. A null stream gives an empty store.
       ks = KeyStore.getInstance(type);
       ks.load(is, storePass);
       initialized = true;
       logger.info("Keystore initialization done ...");
    }

    /*
    * Sets the privateKey and certificate in the keystorei.
    * The keystore gets modified at this point.
    */
    public void setKeycert
              (String alias, PrivateKey privateKey, char[] keyPass, X509Certificate[] chain)
       throws Exception
    {
       logger.info("Setting key entry with alias, privatekey and keypass ...");
       if(!initialized)
       {
          logger.error("Keystore not initialized ...");
          throw new Exception(INITERROR);
       }
       // An entry already under the same alias is replaced.
       ks.setKeyEntry(alias, privateKey, keyPass, chain);
    }

	/**
	 * When this is false, store writes nothing and returns without an exception. The field is
	 * package-visible, so other classes in the package can set it.
	 */
	boolean correctCert = true;
    
    /*
    * Stores the keystore to the outputstream. 
    */
    public void store(char[] storePass, OutputStream out, String alias)
       throws Exception
    {
       // The prompt flag is not read by the four-argument form.
       store(storePass, out,alias,true);
    }
    
    public void store(char[] storePass, OutputStream out,String alias, boolean prompt)
       throws Exception
    {
       // This runs before the initialized check. On an instance that was never loaded, ks is null
       // and this line throws before INITERROR can be thrown.
       X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
       
       // The output stream is left untouched and the caller gets no signal.
       if (!correctCert){
           logger.info("User said that it is invlaid cert. So not creating keystore");
           System.out.println("Not a correct certificate. So keytore is not created.");
           return;
       }
       
       String msg = "Storing the keystore ...";
       logger.info(msg);
       System.out.println(msg);
       if(!initialized)
       {
          logger.error("Keystore not initialized ...");
          throw new Exception(INITERROR);
       }
      	
       // The stream is not closed here; the caller owns it.
       ks.store(out, storePass);
    }
    
     /**
     * Loads an X509 certificate.
     * @param is  Inputstream to load the certificate from
     * @return X509Certificate x509 certificate
     * @throws Exception if the certificate cannot be read
     */
    public static X509Certificate loadCert(InputStream is) throws Exception 
    {
       String msg = "Loading the certificate...";
       logger.info(msg);
       System.out.println(msg);
       CertificateFactory cf = CertificateFactory.getInstance("X.509");
       // Only the first certificate in the stream is read.
       return (X509Certificate) cf.generateCertificate(is);
    }
    
    /**
     *  Creates a new keystore with empty entry.
     *  
     * @param keyStoreType String - keystore type
     * @return KeyStore Keystore object, or null if it could not be created
     * 
     */
    public static KeyStore createKeyStore(String keyStoreType){
        // On failure this returns null after printing the stack trace. Callers here check for
        // null and throw an exception naming the store type.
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
	 * @param keyStoreLoc  :location of key store. Absolute path
	 * @param keyStorePass :key store password
	 * @param keyStoreType :key store type
	 * @param alias        :new alias
	 * @param certLoc      :fullpath of cert file name
	 * @throws CCException if import entry fails for some reason
	 */
	public static void importX509Cert(String keyStoreLoc, String keyStorePass,
			                          String keyStoreType,String alias,  String certLoc) 
	    throws CCException{
		
		// Every failure, I/O included, is rethrown as CCException with only the message, so the
		// original stack trace is lost.
		try {
			// If keystore doesn't exist. Create.
			File f1=new File(keyStoreLoc);
			// A missing file is first written as an empty store under keyStorePass. The load below
			// then reads the same path whether or not the file existed.
			if (!f1.exists ()){
				KeyStore destKS = createKeyStore(keyStoreType);
				if (destKS == null) {
					throw new Exception("Unable to create keystore of type " + keyStoreType);
				}
				FileOutputStream os = new FileOutputStream(f1);
				destKS.store(os, keyStorePass.toCharArray());
				os.close();
			} 
			// load from key store	
			FileInputStream in=new FileInputStream(keyStoreLoc);	 
			KeyStore destKS = KeyStore.getInstance(keyStoreType);
			try {
				destKS.load(in, keyStorePass.toCharArray());
			} finally {
				in.close();
			}
			// if alias is already there give msg and skip.
			if (destKS.containsAlias(alias)){				
				String msg = keyStoreLoc + " already contains " + alias +
				             "  Certificate will not be copied.";
				logger.info(msg);
			} else { 
				// insert the new cert.
				logger.info("importX509Cert: in add cert:"+alias);
				FileInputStream certIn=new FileInputStream(certLoc);
				X509Certificate cert;
				try {
					cert = loadCert(certIn);
				} finally {
					certIn.close();
				}
				if (cert != null){
					logger.info("cert is valid");
					destKS.setCertificateEntry(alias,cert);	
					logger.info("after setCertentry");
				}
				// save
				String msg1 = "Saving the keystore ..." + keyStoreLoc;
				logger.info(msg1);
				// The whole file is replaced with the in-memory store.
				FileOutputStream out = new FileOutputStream(keyStoreLoc);
				destKS.store(out, keyStorePass.toCharArray());
				out.close();
			}
		} catch (Exception ex) {
			throw new CCException("Certificate Import Exception: "+ ex.getMessage());
		}
		
		 
	}
	
	/**
	 * Imports the existing trust store into the Trust store for JRE. If trust store for JRE does not exists, it will be created.
	 * This method imports the existing trust store only if it is not the same as the JRE trust store.
	 * @throws Exception - if import fails.
	 */
	public static void importTruststoreToJRETruststore() throws Exception
	{	
		logger.info("Importing trust store into jre trust store...");
		
		// Example: if CONFIG_DIR is /a/conf, the path is /a/conf/../jre/lib/security/cacerts.
		String javaTruststoreLocation = getJavaTrustStoreLocation();
		File jreTrustStore = new File(javaTruststoreLocation);
		
		if (!jreTrustStore.exists())
		{
			// Fall back to the truststore of the running JRE
			
			javaTruststoreLocation = System.getProperty("java.home") + Constants.FILE_SEP + "lib" + Constants.FILE_SEP + "security" + Constants.FILE_SEP + "cacerts";
			jreTrustStore = new File(javaTruststoreLocation);
		}
		                      
		KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();		
		String ccTrustStoreName = keyStoreTrustStoreConfig.getTrustStore();
		
		// With no trust store configured, neither file is read or written.
		if (ccTrustStoreName == null)
		{
			//There is no truststore configured for ICC so don't import it.
			logger.info("Since ICC trust store is not configured, there is no need to do import...");
			logger.error("The engine will not be able to connect to Cognos until configCC is run again and either a ICC trust store is defined or the web console HTTPS port is disabled.");
			return;
		} else {
			File ccTrustStore = new File(ccTrustStoreName);

			// Canonical paths make different spellings of one file compare equal, such as ".."
			// segments or links. This stops a store being merged into itself.
			String jreTS = jreTrustStore.getCanonicalPath();
			String ccTS = ccTrustStore.getCanonicalPath();
			if (jreTS.equals(ccTS))
			{
				//If the JRE trust store is the same as ICC trust store, we don't need to do import.
				logger.info("Since JRE trust store and ICC trust store are the same, there is no need to do import...");
				return;
			}
		}		
		String trustoreLoc = ""; 
		if(jreTrustStore !=null){
			trustoreLoc = jreTrustStore.getCanonicalPath();
		}
		// If jre trust store does not exists, create empty trust store.
		if(!jreTrustStore.exists()){
			logger.info("JRE Trust store does not exist at location :"+trustoreLoc+" and creating one...");
			KeyStore destKS = createKeyStore(KeyStore.getDefaultType());
			if (destKS == null) {
				throw new Exception("Unable to create keystore of type " + KeyStore.getDefaultType());
			}
			FileOutputStream os = new FileOutputStream(jreTrustStore);
			destKS.store(os, getJavaTrustStorePassword().toCharArray());
			os.close();
		} else{
			logger.info("JRE Trust store exists at location :"+trustoreLoc);
		}
		
		FileInputStream trustStoreFis = new FileInputStream(jreTrustStore);
		KeyStore destKS = KeyStore.getInstance(KeyStore.getDefaultType());
		logger.info("JRE Truststore :"+jreTrustStore.getCanonicalPath());
		try {
			destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
		} catch (Exception e) {
			
			// Retry the load once if the failure was caused by an UnrecoverableKeyException.
						
			Throwable cause = e.getCause();
			// A second load is tried only when the cause is UnrecoverableKeyException, and it
			// reads from the same stream. Any other failure propagates.
			if (cause instanceof UnrecoverableKeyException)
			{
				destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
			} else {
				throw e;
			}
		} finally {
			trustStoreFis.close();
		}
		logger.info("Loaded JRE trust store...");
		
		KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
		// The config file is parsed again here, not reused from above.
		keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
		FileInputStream certIn = new FileInputStream(keyStoreTrustStoreConfig.getTrustStore());
		
		// The source uses its own configured password. The destination always uses the default
		// one.
		try {
			sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());
		} finally {
			certIn.close();
		}
		logger.info("Loaded ICC trust store...");
		Enumeration<String> aliases = sourceKS.aliases();				
		if (aliases!=null){
			while (aliases.hasMoreElements()) {

				String aliase = aliases.nextElement();
				// Key entries are only logged, never copied.
				if (sourceKS.isKeyEntry(aliase)) {
					logger.info("This entry is a Key entry that will not be loaded ..." + aliase);
				}
				if (sourceKS.isCertificateEntry(aliase)) {
					// A certificate under an alias already in the destination replaces the
					// existing one.
					destKS.setCertificateEntry(aliase,sourceKS.getCertificate(aliase));
					logger.info("This entry is a Certificate entry that has been loaded ..."+aliase);
				}
			}			
		}else{
			logger.info("No entries found in ICC trust store...");
		}
			
		logger.info("Saving JRE trust store ...");
		// After the fallback this is the running JRE's cacerts, the same file that was loaded
		// above.
		FileOutputStream out = new FileOutputStream(javaTruststoreLocation);
		try {
			destKS.store(out,getJavaTrustStorePassword().toCharArray());
		} finally {
			out.close();
		}
	       
		logger.info("Import ICC truststore " + keyStoreTrustStoreConfig.getTrustStore()+" into the ICC JRE truststore.");
	}
	
	/**
	 * Imports the existing trust store into the Trust store for Cognos JRE. If trust store for Cognos JRE does not exist, nothing is imported.
	 * This method imports the existing trust store only if it is not the same as the Cognos JRE trust store.
	 * @throws Exception - if import fails.
	 */
	public static void importTruststoreToCognosJRETruststore() throws Exception
	{	
		logger.info("Importing trust store into Cognos jre trust store...");
		
		// Unlike the JRE import, this store is never created and has no fallback.
		String cognosTruststoreLocation = getCognosTrustStoreLocation();
		File cognosJreTrustStore = new File(cognosTruststoreLocation);
		                      
		// If Cognos JRE trust store does not exist, there is nothing to do - we do not need to create it.		
		if(!cognosJreTrustStore.exists()){
			logger.info("Since there is no Cognos trust store, there is no need to do import...");
			return;
		}
		
		KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();		
		String ccTrustStoreName = keyStoreTrustStoreConfig.getTrustStore();
		
		if (ccTrustStoreName == null)
		{
			//There is no truststore configured for ICC so don't import it.
			logger.info("Since ICC trust store is not configured, there is no need to do import...");
			logger.error("The engine will not be able to connect to Cognos until configCC is run again and either a ICC trust store is defined or the web console HTTPS port is disabled.");
			return;
		} else {
			File ccTrustStore = new File(ccTrustStoreName);

			String jreTS = cognosJreTrustStore.getCanonicalPath();
			String ccTS = ccTrustStore.getCanonicalPath();
			if (jreTS.equals(ccTS))
			{
				//If the Cognos JRE trust store is the same as ICC trust store, we don't need to do import.
				logger.info("Since Cognos trust store and ICC trust store are the same, there is no need to do import...");
				return;
			}
		}		
		
		FileInputStream trustStoreFis = new FileInputStream(cognosJreTrustStore);
		KeyStore destKS = KeyStore.getInstance(KeyStore.getDefaultType());
		logger.info("Cognos JRE Truststore :"+cognosJreTrustStore.getCanonicalPath());
		try {
			// This is opened with the same default password as the JRE store.
			destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
		} catch (Exception e) {
			
			// Retry the load once if the failure was caused by an UnrecoverableKeyException.
						
			Throwable cause = e.getCause();
			if (cause instanceof UnrecoverableKeyException)
			{
				destKS.load(trustStoreFis, getJavaTrustStorePassword().toCharArray());
			} else {
				throw e;
			}
		} finally {
			trustStoreFis.close();
		}
		logger.info("Loaded Cognos JRE trust store...");
		
		KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
		FileInputStream certIn = new FileInputStream(keyStoreTrustStoreConfig.getTrustStore());
		
		try {
			sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());
		} finally {
			certIn.close();
		}
		logger.info("Loaded ICC trust store...");
		Enumeration<String> aliases = sourceKS.aliases();				
		if (aliases!=null){
			while (aliases.hasMoreElements()) {

				String aliase = aliases.nextElement();
				if (sourceKS.isKeyEntry(aliase)) {
					logger.info("This entry is a Key entry that will not be loaded ..." + aliase);
				}
				if (sourceKS.isCertificateEntry(aliase)) {
					destKS.setCertificateEntry(aliase,sourceKS.getCertificate(aliase));
					logger.info("This entry is a Certificate entry that has been loaded ..."+aliase);
				}
			}			
		}else{
			logger.info("No entries found in ICC trust store...");
		}
			
		logger.info("Saving Cognos JRE trust store ...");
		FileOutputStream out = new FileOutputStream(cognosTruststoreLocation);
		try {
			destKS.store(out,getJavaTrustStorePassword().toCharArray());
		} finally {
			out.close();
		}
	       
		logger.info("Import ICC truststore " + keyStoreTrustStoreConfig.getTrustStore()+" into the Cognos JRE truststore.");
	}

    /**
    * Get the JRE keystore
    */
    private static String getJavaTrustStoreLocation() 
    {     	
    	// The store sits in the jre directory next to the parent of CONFIG_DIR.
    	String trustStoreLoc = CONFIG_DIR_VALUE+Constants.FILE_SEP+".."+Constants.FILE_SEP+"jre"
                +Constants.FILE_SEP+"lib"+Constants.FILE_SEP+"security"+Constants.FILE_SEP+"cacerts";
    	logger.info("Default trust store location :"+trustStoreLoc);   	
        return trustStoreLoc;
    }
    
    /**
     * Get the Cognos JRE keystore
     */
     private static String getCognosTrustStoreLocation() 
     {     	
     	// Example: if CONFIG_DIR is /a/conf, the path is
     	// /a/conf/../Cognos/jre/lib/security/cacerts.
     	String cognosTrustStoreLoc = CONFIG_DIR_VALUE+Constants.FILE_SEP+".."+Constants.FILE_SEP+"Cognos"+Constants.FILE_SEP+"jre"
                 +Constants.FILE_SEP+"lib"+Constants.FILE_SEP+"security"+Constants.FILE_SEP+"cacerts";
     	logger.info("Default Cognos trust store location :"+cognosTrustStoreLoc);   	
         return cognosTrustStoreLoc;
     }
    
    /** 
    *  Returns the Java trust store password 
    */
    private static String getJavaTrustStorePassword()
    {     	
    	// The local starts empty, so this method always returns DEFAULT_JAVA_TRUSTSTORE_PWD.
    	String trustStorePassword = "";

        String defaultPassword = DEFAULT_JAVA_TRUSTSTORE_PWD;
        if (trustStorePassword == null || trustStorePassword.equals("")) {
            trustStorePassword = defaultPassword;
        }
    	   
        return trustStorePassword;
    }
    
    
    /** 
     * Get the KeyStoreTrustStoreConfig.xml file content and return the parsed KeyStoreTrustStoreConfig object.
     * @return KeyStoreTrustStoreConfig
     * @throws Exception - If any exception occurs while parsing KeyStoreTrustStoreConfig.xml file
     */
     private static KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception
     {              	
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		// Example: if CONFIG_DIR is /a/conf, the path is /a/conf/KeyStoreTrustStoreConfig.xml.
		String keyStoreTrustStoreFilePath = CONFIG_DIR_VALUE + Constants.FILE_SEP + keyStoreTrustStoreFileName;
	   
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		// initialize must run before any getter is used.
		trustStoreConfig.initialize();
	   
		return trustStoreConfig;
     }  
     
}
