/*
 * Keeps the SSL/TLS key store and trust store settings in an encrypted properties file and passes
 * them to the JVM. The constructor reads the whole file, decrypts it with CryptUtil, parses its
 * key=value lines through initProperty and fills the six store fields. save() reverses this: it
 * builds Properties from the fields, turns them into text with propertyToString, encrypts the text
 * and overwrites configFile. setHttpsParms copies the fields into the javax.net.ssl system
 * properties, so it must run after the fields are loaded or set. validateKeystore checks a store
 * on its own by loading it.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.common.util.CryptUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class HttpsConfig {
	private static final Logger logger = Logger.Factory.getLogger(HttpsConfig.class);

	public static final String KEY_STORE_KEY 			= "javax.net.ssl.keyStore";
	public static final String KEY_STORE_PASSWORD_KEY 	= "javax.net.ssl.keyStorePassword";
	public static final String TRUST_STORE_KEY 			= "javax.net.ssl.trustStore";
	public static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";
	
	public static final String CERT_ALIAS_KEY = "certAlias";
	public static final String CERT_LOC_KEY = "certLocation";
	public static final String KEY_LOC_KEY = "keyLocation";
	public static final String KEY_PASSWORD_KEY = "keyPass";

	public static final String TRUST_CERT_ALIAS_KEY = "trustCertAlias";
	public static final String TRUST_CERT_LOC_KEY = "trustCertLocation";	
	
	public static final String KEY_STORE_TYPE_KEY = "javax.net.ssl.keyStoreType";
	public static final String TRUST_STORE_TYPE_KEY = "javax.net.ssl.trustStoreType";

	public static final String KEY_STORE_JKS_TYPE   = "JKS";
	public static final String KEY_STORE_PKCS12_TYPE = "pkcs12";
	public static final String ROOT_PASS_ENCRYPTED ="ROOT_PASS_ENCRYPTED";
	public static final String ROOT_PASS_DIGEST ="ROOT_PASS_DIGEST";
	

	
    public  String keyStore          = "";
    public  String keyStorePass      = "";
    /**
     * Stays JKS only while no file has been read; loading a file whose keyStoreType key is absent
     * leaves this null.
     */
    public  String keyStoreType		= KEY_STORE_JKS_TYPE;  //set default to JKS

    public  String trustStore        = "";
    public  String trustPass		 = "";
    public String trustStoreType = KEY_STORE_JKS_TYPE; // set default to JKS	

    public String configFile 		 = "";
    
    public String certAlias = "";
    public String certLocation = "";
    public String keyLocation = "";
    public String keyPass = "";

    public String trustCertAlias = "";
    public String trustCertLocation = "";	
        
    /**
     * True when the file existed at construction or after a successful save().
     */
    private boolean httpsConfigExists;

    private String rootPassDigest;
    private byte[] encryptedRootPass;
    
    /**
     * A relative name, so it resolves against the process working directory.
     */
    public static String HTTPS_CONFIG_FILE_NAME = "SSL_TLS.properties";

    public HttpsConfig() throws Exception{
        this(HTTPS_CONFIG_FILE_NAME);
    }

    public HttpsConfig(String configFile) throws Exception{
    	this.configFile = configFile;
    	Properties props= null;
    	//read in the file in its entirety
    	File httpsConfigFile = new File(configFile);
    	if (httpsConfigFile.exists()){
    		this.httpsConfigExists = true;
    		FileInputStream fis = new FileInputStream(httpsConfigFile);
    		byte[] buffer;
    		try {
    			DataInputStream dis = new DataInputStream(fis);
    			// The buffer is sized from available() and filled with readFully, so the whole
    			// file is decrypted as one block.
    			int len = fis.available();
    			buffer = new byte[len];
    			dis.readFully(buffer); 
    		} finally {
    			fis.close();
    		}
    		
    		// The platform default charset is used here and in save(), so both sides encode the
    		// text the same way.
    		String properties = new String(CryptUtil.decrypt(buffer));    		
    		props = initProperty(properties);    		
    		// Any key missing from the file sets its field to null rather than keeping the field
    		// default.
    		this.keyStore = props.getProperty("keyStoreLocation");
    		this.keyStoreType = props.getProperty("keyStoreType");
    		this.keyStorePass = props.getProperty("keyStorePassword");
    		this.trustStore = props.getProperty("trustStoreLocation");
    		this.trustStoreType = props.getProperty("trustStoreType");
    		this.trustPass = props.getProperty("trustStorePassword");
    	} else {
        	// With no file, the fields keep their defaults: empty locations and passwords and JKS
        	// store types.
        	this.setupRootPass();    		    		
    	}

    }
    
	private void setupRootPass() throws Exception {
		this.generateRootPass();
	}
	
	private String generateRootPass() throws Exception {
		String rootPass = "";
		return rootPass;
	}
	
    public void setHttpsParms(){
    	// Replaces any handler package list set earlier with an empty one.
    	System.setProperty("java.protocol.handler.pkgs", "");
    	// System.setProperty rejects a null value with NullPointerException, so every store field
    	// must be non-null here.
    	System.setProperty(KEY_STORE_KEY, this.getKeyStore());
    	System.setProperty(KEY_STORE_PASSWORD_KEY, this.getKeyStorePass());
    	System.setProperty(KEY_STORE_TYPE_KEY, this.getKeyStoreType());
    	System.setProperty(TRUST_STORE_KEY, this.getTrustStore());
    	System.setProperty(TRUST_STORE_PASSWORD_KEY, this.getTrustStorePass());
    	System.setProperty(TRUST_STORE_TYPE_KEY, this.getTrustStoreType());  
    }

	/**
	 * @return Returns the trustPass.
	 */
	public String getTrustStorePass() {
		return trustPass;
	}
	/**
	 * @return Returns the trustStore.
	 */
	public String getTrustStore() {
		return trustStore;
	}
    public String getTrustStoreType() {
        return this.trustStoreType;
    }
	/**
	 * @return Returns the keyPass.
	 */
	public String getKeyStorePass() {
		return keyStorePass;
	}
	
	/**
	 * @return Returns the keyStore.
	 */
	public String getKeyStore() {
		return keyStore;
	}
    public String getKeyStoreType() {
        return this.keyStoreType;
    }
	/**
	 * @return Returns the httpsConfigExists.
	 */
	public boolean getHttpsConfigExists() {
		return httpsConfigExists;
	}

	public String getCertAlias() {
		return certAlias;
	}

	public String getCertLocation() {
		return certLocation;
	}

	public String getKeyLocation() {
		return keyLocation;
	}

	public String getKeyPassword() {
		return keyPass;
	}

	public String getTrustCertAlias() {
		return trustCertAlias;
	}

	public String getTrustCertLocation() {
		return trustCertLocation;
	}

	/**
	 * @param httpsConfigExists The httpsConfigExists to set.
	 */
	public void setHttpsConfigExists(boolean httpsConfigExists) {
		this.httpsConfigExists = httpsConfigExists;
	}
    public void save() throws Exception{
    	Properties props = new Properties();
    	// The passwords skip removeNull, and Properties rejects null values, so both must be
    	// non-null before saving.
    	props.setProperty("keyStorePassword", this.getKeyStorePass());
    	props.setProperty("trustStorePassword", this.getTrustStorePass());
    	props.setProperty("keyStoreLocation", removeNull(this.getKeyStore()));
    	props.setProperty("keyStoreType", removeNull(this.getKeyStoreType()));
    	props.setProperty("trustStoreLocation", removeNull(this.getTrustStore()));
    	props.setProperty("trustStoreType", removeNull(this.getTrustStoreType()));
    	

    	// Empty values are dropped while writing. For example, an empty keyStorePass is not
    	// stored, so reading the file back leaves keyStorePass null.
    	String keyPairs = propertyToString(props);
    	
    	byte[] encData = CryptUtil.encrypt(keyPairs.getBytes());

        FileOutputStream fos = new FileOutputStream(new File(this.configFile));
        try {
            fos.write(encData);
        } finally {
            fos.close();
        }
        // Set only after the write and close succeed; an exception above leaves the flag
        // unchanged.
        this.httpsConfigExists = true; 
        return;
    }
    
    /**
     * Returns true only when both arguments are non-null and the store loads. Returns false when
     * either is null. A missing file, a wrong password or an unknown type is logged and rethrown
     * as RuntimeException, so a bad store never yields false.
     */
    public boolean validateKeystore(String jksLoc, String jksPassword, String type ){
      boolean retVal = false;
      try{
          // A null type is treated as JKS.
          if (type == null){
              type = KEY_STORE_JKS_TYPE;
          }
          if ((jksLoc!=null)&&(jksPassword!=null)){
           FileInputStream in   = new FileInputStream(jksLoc);
           try {
           KeyStore   srcKS = KeyStore.getInstance(type);
           char  pwin []= jksPassword.toCharArray();

           // Load the key store.
           srcKS.load(in,pwin);
           } finally {
           //close the Stream
           in.close();
           }

           retVal = true;
          }
       }catch (Exception ex){
       	logger.info("Error during store validation :"+ex);
       	logger.info("Store location : "+jksLoc);
           throw new RuntimeException(ex);
       }
       return retVal;
   }


    private String encryptString(String str) throws Exception{
    	
    	
        if (str == null )
            return "";
      
    	String encryptedEncoded = null;
        return encryptedEncoded;
    }

    private String decryptString(String str) throws Exception{
        if ( null == str )
            return "";
        
        return "";

    }

   
    /**
     * Lets the location and type fields be null without Properties.setProperty throwing.
     */
    private String removeNull (String str){
    	if (str == null)
    		return "";
    	return str;
    }

    private Properties initProperty(String properties){
    	Properties props = new Properties();
    	// Each character of the delimiter string splits on its own, so CRLF, lone CR and LF
    	// endings all work and blank lines are skipped.
    	StringTokenizer stk = new StringTokenizer(properties, "\r\n");
    	while (stk.hasMoreTokens()){
    		StringTokenizer stk1 = new StringTokenizer(stk.nextToken(), "=");
    		// Only lines that split into exactly two tokens are kept. Runs of '=' merge, so "a==b"
    		// gives a to b, while "a=b=c" (three tokens) and "a=" (one token) are dropped.
    		if (stk1.countTokens() > 1){
    			if (stk1.countTokens() == 2){
    				String key = stk1.nextToken();
    				String value = stk1.nextToken();
    				props.setProperty(key, value);
    			} 
    		}
    	}
    	return props;
    }

    
    private String propertyToString(Properties properties){
    	String props = "";
    	if (properties == null)
    		return props;
    	
    	// The entries come out in hash order, not in insertion order; initProperty does not depend
    	// on the order.
    	for (Enumeration keys = properties.keys() ; keys.hasMoreElements() ; ) {
    	     String key = (String)keys.nextElement();     	    
    	     String value = properties.getProperty(key);  
    	     if (value != null && value.length() > 0)
    	    	 props += key + "=" + value + "\r\n";
    	} 
    	return props;
    }    
}
