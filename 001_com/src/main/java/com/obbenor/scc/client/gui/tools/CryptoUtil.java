package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIHash;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.apache.axis.encoding.Base64;

/**
 * Holds the root password in memory in one shared static instance. The root password itself is
 * encrypted with ROOT_KEY, while encryptPassword and decryptPassword use the root password as
 * their passphrase.
 */
public class CryptoUtil {
    /*
     * This is the secret passphrase that is needed to encrypt/decrypt the root pass
     */
    public static final String ROOT_KEY = "ROOT_KEY_PLACEHOLDER";
    
    private static CryptoUtil rootPassMgr = null;
    /**
     * isVerified is static, so it belongs to the class rather than any one instance. getRootPass
     * throws CACL011E until it is set.
     */
    private static boolean isVerified ;
    
    /* This contains the decrypted, plain text of root pass */
    private byte[] decryptedRootPass = null;
    
    // Instances are obtained through getInstance()
    private CryptoUtil() {
    	
    }
    
    /**
     * Private constructor called by {@link #getInstance(String)}.
     * @param rootPass Password
     */
    private CryptoUtil( String rootPass ){
        //sets the root pass
        decryptedRootPass = rootPass.getBytes();
        isVerified = true;
    }
    
    /**
     * Return a CryptoUtil instance. This if for verification of root pass only
     * 
     * Do not use it for encryption/decryption in other parts of the application
     * 
     * @return {@link CryptoUtil} instance
     */
    public static CryptoUtil getInstance(){
    	
    	// Creates an instance with no root pass on the first call only. Later calls return
    	// whatever shared instance exists, including one set up through getInstance(String).
    	if ( null == rootPassMgr ){
    		rootPassMgr = new CryptoUtil( );
    	}
    	
    	return rootPassMgr;
    }
    
    /**
     * @param rootPass the root password
     * @return a {@link CryptoUtil} instance
     */
    public static CryptoUtil getInstance( String rootPass ){
    	
    	if ( null == rootPass ){
    		throw new IllegalArgumentException("Invalid root pass. Root Pass is null");
    	}
    	
    	if ( null == rootPassMgr ){
    		rootPassMgr = new CryptoUtil( rootPass );
    	}
    	
    	// Each call overwrites the shared root pass, so every holder of the instance sees the last
    	// caller's password. It is also marked verified without any digest check.
    	rootPassMgr.decryptedRootPass = rootPass.getBytes();
    	isVerified = true;
    	
    	return rootPassMgr;
    }


    /**Used to initialize and verify root pass 
     * 
     * @param encryptedRootPass
     * @param rootPassDigest
     * @return value which is true if root pass is verified 
     * @throws AclException
     */
    public boolean verifyRootPass( byte[] encryptedRootPass , String rootPassDigest) throws AclException{
    	
    	// Cleared first, so any exception below leaves getRootPass refusing.
    	isVerified = false;
    	String decryptedRootPassHash = null;
    	
    	// sets the decrypted root pass
    	try{
    		// Replaced before the digest is compared, so after a CACL009E mismatch the field still
    		// holds the decrypted bytes while isVerified stays false.
    		decryptedRootPass = decryptRootPass( encryptedRootPass );
    	} catch ( Exception e ){
    		throw new AclException( new EngineMessage( "CACL004E" ), e);
    	}
    	
    	boolean isSha1Used = false;
    	
    	try{
    		// The hash algorithm comes from how the HTTPS config file's stored root pass was
    		// encrypted, not from the encryptedRootPass argument. It must match the algorithm that
    		// produced rootPassDigest.
    		isSha1Used = isSha1Used();
    	} catch ( Exception e ){
    		throw new AclException( new EngineMessage( "CACL004E" ), e);
    	}
		
		// generates the digest value of the decrypted root pass
		try{
			decryptedRootPassHash = getRootPassDigest(decryptedRootPass, isSha1Used);
		} catch ( Exception e ){
    		throw new AclException( new EngineMessage( "CACL005E" ), e);
    	}

        // if the digest of the decrypted root pass is missing throw error
    	if ( null == decryptedRootPassHash || decryptedRootPassHash.equals( "" )){
    		throw new AclException( new EngineMessage( "CACL008E" ));
    	}
    	
    	/**
    	 * The original hash of the root pass
    	 * the root pass that is decrypted must generate the same hash value if its a correct pass
    	 */
    	String originalHashForRootPass = rootPassDigest;
    	
    	// if original hash does not exist throw error
    	if ( null == originalHashForRootPass || originalHashForRootPass.equals( "" )){
    		throw new AclException( new EngineMessage( "CACL007E" ));
    	}
    	
    	// check if decrypted root pass is correct
    	if ( decryptedRootPassHash.equals( originalHashForRootPass )){
    		isVerified = true;
    	} else{
    		throw new AclException( new EngineMessage( "CACL009E" ));
    	}
    	
    	return isVerified;
    }
    
    public boolean isSha1Used( ) throws Exception {
    	byte[] encryptedRootPass = null;
    	
    	File encFile = new File(HttpsConfig.HTTPS_CONFIG_FILE_NAME);
		 
		// With no config file the SHA-2 digest is used.
		if ( ! encFile.exists() ){
			return false;
		}
		
		Properties props = new Properties();
		
		// load encrypted root pass 
		props.load(new FileInputStream(encFile));
		 
		String b64RootPass =
			props.getProperty("ROOT_PASS_ENCRYPTED");
		if ( b64RootPass != null ){
			encryptedRootPass = Base64.decode( b64RootPass );
		}

		// flag that checks if sha1 is used for encryption
		boolean isSha1Used = false;
		
		SCIPBEWrapper pbDecryptor = new SCIPBEWrapper( encryptedRootPass );
			
		isSha1Used = pbDecryptor.isEncryptedWithSha1();
			
		return isSha1Used;
    }
    
    
    /**
     * @return byte array of plain text of root password
     * @throws AclException  
     */
    public byte[] getRootPass( ) throws AclException{
    	if ( !isVerified ){
    		throw new AclException( new EngineMessage( "CACL011E" ));
    	}
    	
    	return decryptedRootPass;
    }
    
    /** Encrypts the new root password
     *  
     * @param rootPass
     * @return byte[] of encrypted root pass 
     * @throws Exception
     */
    public byte[] encryptRootPass( String rootPass ) throws Exception{
        // getBytes() uses the platform default charset, so the same non-ASCII string can encrypt
        // differently on another platform. The static helpers below use ISO-8859-1 instead.
        return encryptRootPass( rootPass.getBytes() );
    }

    public byte[] encryptRootPass( byte[] rootPass ) throws Exception{
    	byte[] encrypted = null;
    	
    	SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
    	
    	// Only the root password is encrypted with the fixed ROOT_KEY passphrase.
    	byte[] password = ROOT_KEY.getBytes();
		encrypted = pbEncryptor.encrypt( password , rootPass );

    	return encrypted;
    }
    
    /**Decrypts the root password with passphrase stored in {@link #ROOT_KEY} 
     * 
     * @return plain text of root password - The value should never be stored 
     * @throws Exception
     */
    public byte[] decryptRootPass( byte[] encryptedRootPass ) throws Exception{
    	byte[] password = ROOT_KEY.getBytes();
    	byte[] decryptedRootPass = null;
    	SCIPBEWrapper pbDecryptor = new SCIPBEWrapper( encryptedRootPass );
		decryptedRootPass = pbDecryptor.decrypt( password );	
		
		String decryptedRootPassStr = new String( decryptedRootPass );

		return decryptedRootPass;
    }
    
    /**Decrypts the root password with passphrase stored in {@link #ROOT_KEY} 
     * 
     * @return plain text of root password - The value should never be stored 
     * @throws Exception
     */
    public byte[] decryptRootPass( String encryptedRootPass ) throws Exception{
    	if ( null == encryptedRootPass ){
    		throw new IllegalArgumentException( "Encrpted Root Pass is null" );
    	}
    	return decryptRootPass( encryptedRootPass.getBytes() );
    }
    
    /**
     * Creates the digest of the given root password.
     *
     * @param rootPass String of root password {@link String}
     * @param isSha1Used 
     * @return
     * @throws NoSuchAlgorithmException
     * @throws SCIProviderException
     */
    public String getRootPassDigest( String rootPass , boolean isSha1Used ) throws NoSuchAlgorithmException, SCIProviderException {
    	return getRootPassDigest( rootPass.getBytes() , isSha1Used );
    }
    
    /** Creates hash of the given byte array using SHA-1 or SHA-2
     * 
     * @param rootPass
     * @param isSha1Used
     * @return
     * @throws NoSuchAlgorithmException
     * @throws SCIProviderException
     */
    public String getRootPassDigest( byte[] rootPass , boolean isSha1Used) throws NoSuchAlgorithmException, SCIProviderException {
    	String rootPassDigest = null;
    	
    	if ( isSha1Used ){
    		rootPassDigest = SCIHash.sha1( rootPass );
    	} else{
    		rootPassDigest = SCIHash.sha2( rootPass );
    	}
    	
    	return rootPassDigest;
    }
    
    /**Decrypts the password using plain text password (see root password in {@link #getRootPass()})
     * and cipher text to be decrypted.
     * 
     * @param encryptedPass
     * @return byte array of decrypted value
     * @throws Exception
     */
    public byte[] decryptPassword( String encryptedPass, boolean decode) throws Exception{
    	// Uses the shared instance's root pass, so it throws CACL011E until that instance is
    	// verified. encryptedPass is the SCIUtil-encoded text form.
    	byte[] password = rootPassMgr.getRootPass( );
    	byte[] decryptedPass = null;
    	SCIPBEWrapper pbDecryptor = new SCIPBEWrapper( SCIUtil.decode(encryptedPass) );
		decryptedPass = pbDecryptor.decrypt( password );	
		
		String s = new String( decryptedPass );

		return decryptedPass;
    }
    
    /**
     * Encrypts the given text using the decrypted root password stored in this object
     * 
     * @param textToBeEncrypted
     * @return byte array of encrypted value
     * @throws Exception
     */
    public byte[] encryptPassword( String textToBeEncrypted ) throws Exception{
    	if ( null == textToBeEncrypted ){
    		throw new IllegalArgumentException( "Text to be encrypted is null ");
    	}
    	return encryptPassword( textToBeEncrypted.getBytes() );
    }
    
    /**
     * Encrypts the password using passphrase stored in this object 
     * 
     * @param textToBeEncrypted
     * @return byte array of encrypted value
     * @throws Exception
     */
    public byte[] encryptPassword( byte[] textToBeEncrypted ) throws Exception{
    	byte[] encrypted = null;
    	
		try{
            SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
	    	// The passphrase is this instance's root pass bytes. Any failure is rethrown as
	    	// CACL012E.
	    	encrypted = pbEncryptor.encrypt( decryptedRootPass , textToBeEncrypted );
		} catch ( Exception e ){
    		throw new AclException( new EngineMessage( "CACL012E" ), e);
    	}

    	return encrypted;
    }
    
    /**Decrypts the password using plain text password (see root password in {@link #getRootPass()})
     * and cipher text to be decrypted.
     * 
     * @param passwd
     * @return byte array of decrypted value
     * @throws Exception
     */
    public byte[] decryptPassword( byte[] passwd, boolean decode) throws Exception{
    	// The bytes are turned into a String with the default charset before being decoded.
    	return decryptPassword( new String( passwd ) , decode );
    }

    public static String decryptString(String passPhrase, String encryptedString) throws Exception {
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the passphrase gives the
        // same bytes on every platform.
        byte[] password = passPhrase.getBytes("ISO-8859-1");
        byte[] decryptedString;
        SCIPBEWrapper crypt = new SCIPBEWrapper(SCIUtil.decode(encryptedString));
        decryptedString = crypt.decrypt(password);
        return new String(decryptedString);

    }

    public static String encryptString(String passPhrase, String textToBeEncrypted) throws Exception {

        byte[] bPassphrase = passPhrase.getBytes("ISO-8859-1");
        byte[] encrypted;

        SCIPBEWrapper crypt = new SCIPBEWrapper();
        encrypted = crypt.encrypt(bPassphrase , textToBeEncrypted.getBytes("ISO-8859-1"));

        // Returns the encoded text form that decryptString accepts, with the same passphrase.
        String encodedEncrypted = SCIUtil.encode(encrypted);

        return encodedEncrypted;

    }
    
}
