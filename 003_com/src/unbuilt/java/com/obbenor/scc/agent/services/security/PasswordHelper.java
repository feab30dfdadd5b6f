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
 * This class provides essential password manipulation functionality
 * encrypting/decrypting password. It also provides function to generate digest
 * of a string.
 * 
 */
public class PasswordHelper {
	private static RootPassMgr rootPassMgr = RootPassMgr.getInstance();

	/**
	 * This method detects whether a string is clear text or not. Currently it
	 * utilizes only string length to determine it. It is anticipated that
	 * encrypted password string will be longer than 50 characters.
	 * 
	 * @param password
	 * @return <code>true</code> if password is clear text;
	 *         <code>false</code> if password is encrypted.
	 */
	public static boolean isClearText(String password) {
		// The cut-off is strict: a 49-character string counts as clear text, a 50-character one as
		// encrypted. A null password throws NullPointerException.
		return password.length() < 50;
	}

	/**
	 * This method encrypts the secure text with root key. It utilizes
	 * password based encryption.
	 * 
	 * @param textToBeEncrypted
	 * @return encrypted bytes
	 * 
	 * @throws AclException -
	 *             if encryption fails
	 */
	public static byte[] encryptPassword(byte[] textToBeEncrypted) throws AclException {
		byte[] encrypted = null;
		try {
			SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
			// The root password is looked up at each call, so a changed root key applies to the
			// next encryption.
			encrypted = pbEncryptor.encrypt(
					RootPassMgr.getInstance().getRootPass(), textToBeEncrypted);

		} catch (Exception e) {
			throw new AclException(new EngineMessage("CACL012E"), e);
		}
		return encrypted;
	}
	
	/**
	 * This method encrypts the secure text through the access control MBean
	 * and encodes the result.
	 * 
	 * @param textToBeEncrypted
	 * @return encoded encrypted text
	 * 
	 */
	public static String encodedEncryptPassword(byte[] textToBeEncrypted, boolean encode) throws AclException {
		String encrypted = null;
		try {
			// Encryption goes through the access control MBean rather than the local root
			// password, and the result is encoded with SCIUtil. Any failure is reported as
			// CACL012E, the same code as encryptPassword.
			byte[] encryptedPassword = SCCAgentContext.getAccessControlMBean().encryptPassword(textToBeEncrypted);
			encrypted = SCIUtil.encode(encryptedPassword);
		} catch (Exception e) {
			throw new AclException(new EngineMessage("CACL012E"), e);
		}
		return encrypted;
	}
	
	public static String generateHashPassword(String password, byte[] salt) throws AclException {

		try {
			return rootPassMgr.generateHashPassword(password, salt);
		} catch (Exception e) {
			throw new AclException(new EngineMessage("CACL021E"), e);
		}
	}
	
	public static byte[] decryptPassword(byte[] passwd, boolean decode) throws AclException {
		// The bytes become a String in the platform default charset before decryption.
		return decryptPassword(new String(passwd), decode);
	}

	/**
	 * Static, so the key-reset warning is printed at most once per JVM.
	 */
	private static boolean displayedOnce = false;
	/**
	 * This method decrypts the password. It assumes root key stored in cache is
	 * correct. As soon as there is doubt about the root key, a first pass
	 * encryption/decryption verification operation must be performed before
	 * this method is invoked.
	 * 
	 * @param password
	 * @return clear text
	 * @throws AclException
	 */
	public static byte[] decryptPassword(String password, boolean decode) throws AclException {
		try {
			return RootPassMgr.decryptPassword(password, decode);
		} catch (Throwable e) {
			// The warning appears only after a user key was installed; the AclException below is
			// thrown either way.
			if (InstallationInfo.isSet(InstallationInfo.USER_KEY_INSTALLED) && !displayedOnce) {
				String LINE_SEP = System.getProperty("line.separator");
				String wMsg1 =    LINE_SEP + "*************************************************************************************" + LINE_SEP;
				String wMsg2 =    "************************************ Warning ****************************************" + LINE_SEP;
				String wMsg3 =    "*************************************************************************************" + LINE_SEP;
				String wMsg4 =    "* After User Key is reset, for certain passwords, decryption will not be successful. *" + LINE_SEP;
				String wMsg5 =    "* Decryption errors may appear in the log file and in the console.                   *" + LINE_SEP;
				String wMsg6 =    "* After User Key is reset and after event processor(engine) is started,              *" + LINE_SEP;
				String wMsg7 =    "* using console re-configure the passwords that have issues.                         *" + LINE_SEP;
				String allMsg = wMsg1 + wMsg2 + wMsg3 + wMsg4 + wMsg5 + wMsg6 + wMsg7 + wMsg3;
				System.out.print(allMsg);
				displayedOnce = true;
			}
			throw new AclException(new EngineMessage("CACL014E"), e);
		}
	}

	/**
	 * Calculates secure digest of a string using sha algorithm.
	 * 
	 * @param secureString
	 * @return hashed string
	 * @throws NoSuchAlgorithmException
	 * @throws SCIProviderException
	 */
	public static String getDigest(String secureString)
			throws NoSuchAlgorithmException, SCIProviderException {

		// Uses the platform default charset, so the digest of the same text can differ between
		// platforms with different defaults.
		return getDigest(secureString.getBytes());
	}

	/**
	 * Calculates secure digest of a string using sha algorithm.
	 * 
	 * @param secureBytes
	 * @return hashed string
	 * @throws NoSuchAlgorithmException
	 * @throws SCIProviderException
	 */
	public static String getDigest(byte[] secureBytes)
			throws NoSuchAlgorithmException, SCIProviderException {
		String rootPassDigest = null;
		rootPassDigest = SCIHash.sha2(secureBytes);
		return rootPassDigest;
	}

	/**
	 * Prints the digest of "test" as a quick check that the hash provider loads.
	 */
	public static void main(String[] args) {
		new PasswordHelper();
		try {
			System.out.println(" hash = " + getDigest("test")); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (SCIProviderException ex) {
			ex.printStackTrace();
		}
	}
}
