package com.obbenor.scc.agent.services.security;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIHash;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.security.NoSuchAlgorithmException;

/**
 * Helper utility class to manage encryption/decryption.
 */
public class PasswordHelper {

    /**
     * Created once at class load and used for decryption, while encryptPassword asks
     * RootPassMgr.getInstance() on every call.
     */
    private static RootPassMgr rootPassMgr = RootPassMgr.getInstance();

    /**
     * Threshold for encrypted passwords.
     * If the string is shorter than 50 characters assume it is clear text, otherwise it is encrypted
     */
     public static boolean isClearText(String password) {
		// The password must not be null. Length alone decides, so a 49-character value counts as
		// clear text and a 50-character value as encrypted.
		return (password.length() < 50);		  
     }
    /**
     * Encrypt a password using the SCIPBEWrapper encrypt with the RootPassMgr root pass.
     * 
     * @param textToBeEncrypted
     * @return byte[] of the encrypted password
     * @throws AclException
     * @see {@link #decryptPassword(byte[] passwd, boolean decode) decryptPassword}
     */
    public static byte[] encryptPassword(byte[] textToBeEncrypted)
        throws AclException {
        byte[] encrypted = null;
        try {
		    SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
            
            // Any failure, including one while getting the root pass, is reported as CACL012E.
            encrypted = pbEncryptor.encrypt(RootPassMgr.getInstance().getRootPass(), textToBeEncrypted);
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL012E"), e);
        }
        return encrypted;
    }
    public static String encodedEncryptPassword(byte[] textToBeEncrypted,boolean encode)
    throws AclException {
    String encrypted = null;
    try {
    			// Encryption goes through the access control MBean rather than encryptPassword,
    			// and the resulting bytes are then encoded to a String.
    			byte[] encryptedPassword = SCCAgentContext.getAccessControlMBean()
    		    .encryptPassword(textToBeEncrypted);
    		    encrypted=SCIUtil.encode(encryptedPassword);
    			
    } catch (Exception e) {
        throw new AclException(new EngineMessage("CACL012E"), e);
    }
    return encrypted;
}
    /**
     * Decrypt a password by way of RootPassMgr.
     * 
     * @param passwd
     * @param decode
     * @return the decrypted password
     * @throws AclException
     * @see {@link #encryptPassword(byte[] textToBeEncrypted) encryptPassword}
     */
    public static byte[] decryptPassword(byte[] passwd,
            boolean decode) throws AclException {
    	//just change to string and let it throw the exceptions
    	return decryptPassword(new String(passwd),decode);
    }
    /**
     * Makes sure the reset warning is printed at most once per JVM, however many decryptions fail.
     */
    private static boolean displayedOnce=false;
    /**
     * The byte[] overload builds its String with the platform default charset before calling here.
     */
    public static byte[] decryptPassword(String password,
            boolean decode) throws AclException {
    	try{
    		return rootPassMgr.decryptPassword(password, decode);
    	} catch(Throwable e) {
    		// The warning only applies after a user key has been installed, because only then can
    		// a key reset leave old passwords undecryptable.
    		if (InstallationInfo.isSet(InstallationInfo.USER_KEY_INSTALLED) && !displayedOnce) {
        	    // If UserKey is set, means that at least one key has been created.
    			// After that if keys are reset, then decryption with the old key will throw
	    		// exceptions. This is a warning to user to re-enter password if UserKey is used
	    		String LINE_SEP = System.getProperty("line.separator");
 String wMsg1 = LINE_SEP+"*************************************************************************************"+LINE_SEP;
 String wMsg2 = "************************************ Warning ****************************************"+LINE_SEP;
 String wMsg3 = "*************************************************************************************"+LINE_SEP;
 String wMsg4 = "* After User Key is reset, for certain passwords, decryption will not be successful. *"+LINE_SEP;
 String wMsg5 = "* Decryption errors may appear in the log file and in the console.                   *"+LINE_SEP;
 String wMsg6 = "* After User Key is reset and after event processor(engine) is started,              *"+LINE_SEP;
 String wMsg7 = "* using console re-configure the passwords that have issues.                         *"+LINE_SEP;
                 String allMsg = wMsg1+wMsg2+wMsg3+wMsg4+wMsg5+wMsg6+wMsg7+wMsg3;
                 System.out.print(allMsg);
             	displayedOnce = true;
    		}
    		// The exception is always rethrown, whether or not the warning was shown.
    		throw new AclException(new EngineMessage("CACL014E"), e);
    	}
    }

    /**
     * Get the SHA-2 digest of a string
     * @param secureString
     * @return the digest
     * @throws NoSuchAlgorithmException
     * @throws SCIProviderException
     */
    public static String getDigest(String secureString) throws NoSuchAlgorithmException,
            SCIProviderException {
        // Uses the platform default charset, so the digest of non-ASCII text can differ between
        // platforms.
        return getDigest(secureString.getBytes());
    }

    /**
     * Get the SHA-2 digest of a byte[]
     * @param secureBytes
     * @return the digest
     * @throws NoSuchAlgorithmException
     * @throws SCIProviderException
     */
    public static String getDigest(byte[] secureBytes) throws NoSuchAlgorithmException,
            SCIProviderException {
        String rootPassDigest = null;
        
        rootPassDigest = SCIHash.sha2(secureBytes);
        return rootPassDigest;
    }        

    /**
     * Prints the digest of "test" so it can be checked by hand.
     */
    public static void main(String[] args) {
        PasswordHelper ph = new PasswordHelper();
        try {
            System.out.println(" hash = " + ph.getDigest("test"));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (SCIProviderException ex) {
            ex.printStackTrace();
        }
    }
}
