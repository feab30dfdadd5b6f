/*
 * Loads, holds, saves and applies the client's HTTPS key-store and trust-store settings, keeping
 * the store passwords in a properties file in encrypted form. The file holds a random root pass,
 * encrypted under CryptoUtil's fixed key, together with its digest. The constructor checks that
 * pair through the shared CryptoUtil and then decrypts the store passwords with the recovered
 * pass, or it creates a fresh root pass when the file or the stored pass is missing. save follows
 * the reverse path and encrypts the passwords with the same root pass, while setHttpsParms copies
 * the settings into javax.net.ssl system properties.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.util.ssl.HostnameVerifierFactory;
import com.obbenor.scc.common.util.ssl.HttpsHandlerFactory;
import com.obbenor.security.provider.SCIRandom;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.encoding.Base64;

public class HttpsConfig {
    private static final Logger logger = Logger.Factory.getLogger(HttpsConfig.class);

    public static final String KEY_STORE_KEY = "javax.net.ssl.keyStore";
    public static final String KEY_STORE_PASSWORD_KEY = "javax.net.ssl.keyStorePassword";
    public static final String TRUST_STORE_KEY = "javax.net.ssl.trustStore";
    public static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";

    public static final String CERT_ALIAS_KEY = "certAlias";
    public static final String CERT_LOC_KEY = "certLocation";
    public static final String KEY_LOC_KEY = "keyLocation";
    public static final String KEY_PASSWORD_KEY = "keyPass";
    public static final String TRUST_CERT_ALIAS_KEY = "trustCertAlias";
    public static final String TRUST_CERT_LOC_KEY = "trustCertLocation";

    public static final String KEY_STORE_TYPE_KEY = "javax.net.ssl.keyStoreType";
    public static final String TRUST_STORE_TYPE_KEY = "javax.net.ssl.trustStoreType";

    public static final String KEY_STORE_JKS_TYPE = "jks";
    public static final String KEY_STORE_PKCS12_TYPE = "pkcs12";
    public static final String ROOT_PASS_ENCRYPTED = "ROOT_PASS_ENCRYPTED";
    public static final String ROOT_PASS_DIGEST = "ROOT_PASS_DIGEST";

    public String keyStore;
    public String keyStorePass;
    /**
     * The jks default holds only until a config file is loaded; the constructor then overwrites it
     * with the file's value, which is null when the key is absent.
     */
    public String keyStoreType = KEY_STORE_JKS_TYPE;
    public String trustStore;
    public String trustPass;
    public String trustStoreType = KEY_STORE_JKS_TYPE;
    public String configFile;

    public String certAlias;
    public String certLocation;
    public String keyLocation;
    public String keyPass;
    public String trustCertAlias;
    public String trustCertLocation;
    
    /**
     * True once settings were loaded from a file that has a root pass, or after save succeeds;
     * false for a new configuration or a file without a root pass.
     */
    private boolean httpsConfigExists;
    private String rootPassDigest;
    private byte[] encryptedRootPass;
    
    public static String HTTPS_CONFIG_FILE_NAME = "CCenterHttpsParms.properties";

    /**
     * Shared singleton; setupRootPass rebinds it after priming it with a new root pass, and
     * encryptString and decryptString depend on a pass being present in it.
     */
    CryptoUtil cryptoUtil = CryptoUtil.getInstance();
    
    public HttpsConfig() throws Exception {
        this(HTTPS_CONFIG_FILE_NAME);
    }

    public HttpsConfig(String configFile) throws Exception {
    	this.configFile = configFile;
        File httpsConfigFile = new File(this.configFile);
        if (httpsConfigFile.exists()) {
                httpsConfigExists = true;
                Properties props = new Properties();            
                FileInputStream fis = new FileInputStream(httpsConfigFile);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
                String b64RootPass = props.getProperty(ROOT_PASS_ENCRYPTED);
                if (b64RootPass != null)
                    encryptedRootPass = Base64.decode(b64RootPass);
                rootPassDigest = props.getProperty(ROOT_PASS_DIGEST);
                
                // Without a stored root pass the file's passwords cannot be decrypted, so a new
                // root pass is made, both store passwords stay null and the configuration counts
                // as not existing.
                if(null == encryptedRootPass || encryptedRootPass.length < 1){
                	setupRootPass();
                	httpsConfigExists = false;
                }	
                else{
                	// Verification must come first because it loads the decrypted root pass into
                	// the shared CryptoUtil that decryptString uses; a digest mismatch throws
                	// AclException and aborts construction.
                	cryptoUtil.verifyRootPass(encryptedRootPass, rootPassDigest);
                	keyStorePass = decryptString(props.getProperty(HttpsConfig.KEY_STORE_PASSWORD_KEY));
                	trustPass = decryptString(props.getProperty(HttpsConfig.TRUST_STORE_PASSWORD_KEY));
                }
                	
                keyStore = props.getProperty(KEY_STORE_KEY);                
                keyStoreType = props.getProperty(KEY_STORE_TYPE_KEY);
                trustStore = props.getProperty(TRUST_STORE_KEY);
                trustStoreType = props.getProperty(TRUST_STORE_TYPE_KEY);
                certAlias = props.getProperty(CERT_ALIAS_KEY);
                certLocation = props.getProperty(CERT_LOC_KEY);
                keyLocation = props.getProperty(KEY_LOC_KEY);
                trustCertAlias = props.getProperty(TRUST_CERT_ALIAS_KEY);
                trustCertLocation = props.getProperty(TRUST_CERT_LOC_KEY);
            }else{
                setupRootPass();
            }
    }
    
    /**
     * Order matters: the digest and the encrypted copy are computed from the plain pass before
     * cryptoUtil is switched to the instance that holds it for password encryption.
     */
    private void setupRootPass() throws Exception {
    	String rootPass = generateRootPass();
    	rootPassDigest = cryptoUtil.getRootPassDigest(rootPass, false);
    	encryptedRootPass = cryptoUtil.encryptRootPass(rootPass);
    	cryptoUtil = CryptoUtil.getInstance(rootPass);
    }
    
    /**
     * Draws 64 random bytes from SCIRandom's generator and returns them in the string form
     * produced by SCIUtil.encode.
     */
    private String generateRootPass() throws Exception {
    	SecureRandom keyGen = SCIRandom.getRandom();
        byte[] rootPassPhrase = new byte[64];
        keyGen.nextBytes(rootPassPhrase);
        String encodedRootPass = SCIUtil.encode(rootPassPhrase);
        return encodedRootPass;
    }

    /**
     * Installs the HTTPS handler and the hostname verifier, then publishes the store settings as
     * javax.net.ssl system properties. System.setProperty rejects null values, so every store
     * path, password and type must be set beforehand; a config loaded without a root pass leaves
     * both passwords null.
     */
    public void setHttpsParms() {
               System.setProperty("java.protocol.handler.pkgs", "");
               HttpsHandlerFactory.installHttpsHandler();
               
               HostnameVerifierFactory.install();

               System.setProperty(KEY_STORE_KEY, getKeyStore());
               System.setProperty(KEY_STORE_PASSWORD_KEY, getKeyStorePass());
               System.setProperty(KEY_STORE_TYPE_KEY, getKeyStoreType());

               System.setProperty(TRUST_STORE_KEY, getTrustStore());
               System.setProperty(TRUST_STORE_PASSWORD_KEY, getTrustStorePass());
               System.setProperty(TRUST_STORE_TYPE_KEY, getTrustStoreType());

               // The JSSE default socket factory reads the javax.net.ssl properties when it is
               // first created, which is why the properties are set before that factory is
               // restored as the HttpsURLConnection default.
               reinitSSLSocketFactory();
    }

    public String getTrustStorePass() {
               return trustPass;
    }

    public String getTrustStore() {
               return trustStore;
    }

    public String getTrustStoreType() {
               return trustStoreType;
    }

    public String getKeyStorePass() {
               return keyStorePass;
    }

    public String getKeyStore() {
               return keyStore;
    }

    public String getKeyStoreType() {
               return keyStoreType;
    }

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

    public void setHttpsConfigExists(boolean exists) {
               httpsConfigExists = exists;
    }

    /**
     * Writes the full configuration back to configFile, replacing its contents. Properties rejects
     * null values, so passwords pass through encryptString and the other fields through
     * removeNull, and both of these turn null into an empty string.
     */
    public void save() throws Exception {
               Properties props = new Properties();            
        
               // Stores the encrypted root pass and digest that the constructor checks, so a later
               // load can verify them and decrypt the passwords written below.
               props.setProperty(ROOT_PASS_ENCRYPTED, org.apache.axis.encoding.Base64.encode(encryptedRootPass)+"");
               props.setProperty(ROOT_PASS_DIGEST, rootPassDigest);
               props.setProperty(KEY_STORE_PASSWORD_KEY, encryptString(getKeyStorePass()));
               props.setProperty(TRUST_STORE_PASSWORD_KEY, encryptString(getTrustStorePass()));
               props.setProperty(KEY_PASSWORD_KEY, encryptString(getKeyPassword()));
               
               props.setProperty(KEY_STORE_KEY, removeNull(getKeyStore()));
               props.setProperty(KEY_STORE_TYPE_KEY, removeNull(getKeyStoreType()));
               props.setProperty(TRUST_STORE_KEY, removeNull(getTrustStore()));
               props.setProperty(TRUST_STORE_TYPE_KEY, removeNull(getTrustStoreType()));
               props.setProperty(CERT_ALIAS_KEY, removeNull(getCertAlias()));
               props.setProperty(CERT_LOC_KEY, removeNull(getCertLocation()));
               props.setProperty(KEY_LOC_KEY, removeNull(getKeyLocation()));
               props.setProperty(TRUST_CERT_ALIAS_KEY, removeNull(getTrustCertAlias()));
               props.setProperty(TRUST_CERT_LOC_KEY, removeNull(getTrustCertLocation()));

               FileOutputStream fos = new FileOutputStream(new File(configFile));
               try {
                   props.store(fos, "HttpsConfigParams");
               } finally {
                   fos.close();
               }
               // Reached only when the write and close succeed; an exception leaves the flag
               // unchanged.
               httpsConfigExists = true;
    }
    
    /**
     * Opens the key store at jksLoc with the given password and type, defaulting the type to jks.
     * It returns false only for a null path or password and returns true after a successful load;
     * a missing file, wrong password or unknown type surfaces as a RuntimeException wrapping the
     * cause.
     */
    public boolean validateKeystore(String jksLoc, String jksPassword, String type){
        boolean retVal = false;        
        try {
            if(type == null) type = HttpsConfig.KEY_STORE_JKS_TYPE;
            if(jksLoc == null || jksPassword == null) return retVal;
            FileInputStream in = new FileInputStream(jksLoc);
            try {
                KeyStore srcKS = KeyStore.getInstance(type);
                char[] pwin = jksPassword.toCharArray();
                srcKS.load(in, pwin);
            } finally {
                in.close();
            }
            retVal = true;
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
        
        
        return retVal;
    }

    /**
     * Encrypts with the root pass held by cryptoUtil and encodes the bytes with SCIUtil.encode,
     * the form that decryptPassword decodes on reload; null becomes an empty string.
     */
    private String encryptString(String str) throws Exception {
               if(str == null)
                   return "";
               
               String encryptedEncoded = null; 
               byte[] encrypted = cryptoUtil.encryptPassword(str);
               encryptedEncoded = SCIUtil.encode(encrypted);
                
               return encryptedEncoded;
    }
    
    /**
     * Expects the SCIUtil-encoded text written by encryptString; a missing property yields an
     * empty password.
     */
    private String decryptString(String str) throws Exception{
        if(null == str) return "";
        byte[] decrypted = cryptoUtil.decryptPassword(str, true);
        return new String(decrypted);
    }
    
    private String removeNull(String str) {
               if(str == null)
                   return "";
               return str;
    }

    /**
     * Compares by identity: if the HttpsURLConnection default has been replaced, it is reset to
     * the JSSE default and logged; otherwise nothing changes.
     */
    public void reinitSSLSocketFactory() {
        if (HttpsURLConnection.getDefaultSSLSocketFactory() != SSLSocketFactory.getDefault()) {
            logger.info("Re-Set default ssl socket factory to original default");
            HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
        }
    }
    
    
}
