package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIHash;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;

/**
 * The manager of the "root" password for the system. This is the password which
 * is used to encrypt/decrypt sensitive information.
 *
 */
public class RootPassMgr {
    /**
     * Single shared instance, created lazily by getInstance. The static decryptPassword reads this
     * field directly, so getInstance must have run before decryptPassword is called.
     */
    private static RootPassMgr rootPassMgr = null;

    public static String USER_PASS_ENCRYPTED_FILE = "SCCRootPass.enc";

    public static String USER_PASS_DIGEST_FILE = "SCCRootPass.digest";

    public static String USER_KEY_DIGEST_FILE = "SCCUserKey.digest";

    public static final String ROOT_PASS_USER_KEY = "root.pass.user.key";

    private static String CONFIG_DIR = null;

    /**
     * Shared by every verify method. Each one clears it on entry and sets it only after the
     * digests match. getRootPass skips its own check while the flag is true, so a successful
     * verifyUserKey also lets getRootPass proceed without checking the root password.
     */
    private static boolean isVerified = false;

    static {
        // set security provider
        SecuritySettings.setSecurity();
        // Runs once, when the class is first used. If the CONFIG_DIR system property is missing,
        // checkConfigDir throws and class initialization fails. The property therefore has to be
        // set before any method of this class is touched.
        checkConfigDir();
    }

    /**
     * private constructor since this class should not have more than one
     * instance.
     */
    private RootPassMgr() {
    }

    /**
     * returns the singleton instance of this class
     *
     * @return the RootPassMgr object
     */
    public static RootPassMgr getInstance() {
        if (null == rootPassMgr) {
            rootPassMgr = new RootPassMgr();
        }
        return rootPassMgr;
    }

    /**
     * Verifies the system "root" password against its stored digest.
     *
     * @throws com.obbenor.scc.common.AclException
     *             thrown if something went wrong during root password
     *             retrieval, decryption or verification.
     */
    public boolean verifyRootPass() throws AclException {
        // Cleared first so that any exception below leaves the manager unverified.
        isVerified = false;
        File rootPassEncFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);
        if (null == rootPassEncFile || !rootPassEncFile.exists()) {
            try {
                throw new AclException(new EngineMessage("CACL002E",
                        rootPassEncFile.getCanonicalPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File rootPassDigestFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_DIGEST_FILE);
        if (null == rootPassDigestFile || !rootPassDigestFile.exists()) {
            String errParameter = rootPassDigestFile.toString();
            throw new AclException(
                    new EngineMessage("CACL003E", errParameter));
        }

        byte[] decryptedRootPass = null;
        String decryptedRootPassHash = null;
        boolean isSha1Used = false;

        try {
            // Decryption makes the same key choice as encryptRootPass. A wrong or missing user key
            // shows up here as CACL004E.
            decryptedRootPass = decryptRootPassFromFile();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL004E"), e);
        }

        try {
            // The digest algorithm follows how the encrypted file was written, as the wrapper
            // reports it: SHA-1 if so, SHA-2 otherwise. The stored digest must have been made with
            // that same algorithm, or the comparison below fails.
            isSha1Used = isSha1Used();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL004E"), e);
        }

        try {
            decryptedRootPassHash = getRootPassDigest(decryptedRootPass,
                    isSha1Used);
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL005E"), e);
        }

        // An empty digest counts as a failure rather than being compared, so two empty values
        // never count as a match.
        if (null == decryptedRootPassHash
                || decryptedRootPassHash.equals("")) {
            throw new AclException(new EngineMessage("CACL008E"));
        }

        String originalHashForRootPass = null;
        try {
            originalHashForRootPass = readRootPassDigestFromFile();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL006E"), e);
        }

        if (null == originalHashForRootPass
                || originalHashForRootPass.equals("")) {
            throw new AclException(new EngineMessage("CACL007E"));
        }

        // This is a plain string comparison. The digest file must hold the digest text exactly as
        // SCIHash returns it, on its first line.
        if (decryptedRootPassHash.equals(originalHashForRootPass)) {
            isVerified = true;
        } else {
            throw new AclException(new EngineMessage("CACL009E"));
        }

        // Only ever true here. Every failure throws, so callers never receive false.
        return isVerified;
    }

    /**
     * Returns the decrypted root password, verifying it first if needed. The
     * password is read out from a file, which is specified by the
     * USER_PASS_ENCRYPTED_FILE.
     *
     * @return the root password
     *
     * @throws AclException when an error occurs in retrieving the root password
     *             information
     * @see #verifyRootPass
     */
    public byte[] getRootPass() throws AclException {
        // Verification runs only while the shared flag is unset. The file is decrypted again on
        // every call; nothing is cached.
        if (!isVerified) {
            if (!verifyRootPass()) {
                throw new AclException(new EngineMessage("CACL011E"));
            }
        }
        int temp = 1;
        byte[] rootPass = null;

        try {
            rootPass = decryptRootPassFromFile();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL004E"), e);
        }
        return rootPass;
    }

    /**
     * Calls encryptRootPass(byte[])
     *
     * @param rootPass
     * @return
     * @throws Exception
     */
    public byte[] encryptRootPass(String rootPass) throws Exception {
        // getBytes uses the platform default charset. A password with non-ASCII characters can
        // yield different bytes, and so a different result, under another default encoding.
        return encryptRootPass(rootPass.getBytes());
    }

    /**
     * Encrypts the root password, using the user key if one is configured.
     *
     * @param rootPass
     * @return
     * @throws Exception
     */
    public byte[] encryptRootPass(byte[] rootPass) throws Exception {
        byte[] encrypted = null;

        SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
        byte[] password = "DEFAULT_ROOT_PASS_KEY_PLACEHOLDER"
                .getBytes();
        String userKey = null;

        // The user key replaces the built-in key only when the install flag is set and the user
        // key digest file exists. decryptRootPass applies the same test. The two must stay in
        // step, or a password encrypted here cannot be decrypted.
        if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)) {
            RootPassMgr rootPassMgr = RootPassMgr.rootPassMgr;
            if (rootPassMgr.isExistsUserKeyDigest()) {
                // The key comes from the system property named by ROOT_PASS_USER_KEY. The digest
                // file only serves to verify it.
                userKey = System.getProperty(ROOT_PASS_USER_KEY);
                if (userKey == null) {
                    String errMsg = "Install flags indicate that User Key is configured but no User Key was provided...";
                    System.out.println(errMsg);
                    throw new RuntimeException(errMsg);
                }
                password = userKey.getBytes();
            }
        }

        // Encrypts a plaintext with a password
        encrypted = pbEncryptor.encrypt(password, rootPass);

        return encrypted;
    }

    /**
     * Verifies system user key against the digest stored in the file system.
     *
     * @param userKey
     *            the user key
     * @return true if input user key can be verified
     * @throws AclException
     *             thrown if something went wrong during user key retrieval,
     *             decryption or verification.
     */
    public boolean verifyUserKey(String userKey) throws AclException {
        // Cleared first, so a failed check also withdraws any earlier root password verification.
        isVerified = false;

        File userKeyDigestFile = new File(CONFIG_DIR + File.separator
                + USER_KEY_DIGEST_FILE);
        if (null == userKeyDigestFile || !userKeyDigestFile.exists()) {
            String errParameter = userKeyDigestFile.toString();
            throw new AclException(new EngineMessage("CACL003E", errParameter));
        }

        String decryptedUserKeyHash = null;
        boolean isSha1Used = false;

        try {
            // The hash choice follows the root password's encrypted file, so the user key digest
            // must be made with the same hash. With no encrypted file present, SHA-2 is used.
            isSha1Used = isSha1Used();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL004E"), e);
        }

        try {
            decryptedUserKeyHash = getUserKeyDigest(userKey, isSha1Used);
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL005E"), e);
        }

        if (null == decryptedUserKeyHash || decryptedUserKeyHash.equals("")) {
            throw new AclException(new EngineMessage("CACL008E"));
        }

        String originalHashForUserKey = null;
        try {
            originalHashForUserKey = readUserKeyDigestFromFile();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL006E"), e);
        }

        if (null == originalHashForUserKey || originalHashForUserKey.equals("")) {
            throw new AclException(new EngineMessage("CACL007E"));
        }

        if (decryptedUserKeyHash.equals(originalHashForUserKey)) {
            isVerified = true;
        } else {
            throw new AclException(new EngineMessage("CACL009E"));
        }

        return isVerified;
    }

    /**
     * Verifies system user key against the given digest.
     *
     * @param userKey
     *            the user key
     * @param userKeyDigestFromDB
     *            the digest of the user key stored in DB
     * @return true if input user key can be verified
     * @throws AclException
     *             thrown if something went wrong during user key retrieval,
     *             decryption or verification.
     */
    public boolean verifyUserKey(String userKey, String userKeyDigestFromDB)
            throws AclException {
        // A null userKeyDigestFromDB never matches and ends in CACL009E.
        isVerified = false;

        String decryptedUserKeyHash = null;
        boolean isSha1Used = false;

        try {
            isSha1Used = isSha1Used();
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL004E"), e);
        }

        try {
            decryptedUserKeyHash = getUserKeyDigest(userKey, isSha1Used);
        } catch (Exception e) {
            throw new AclException(new EngineMessage("CACL005E"), e);
        }

        if (null == decryptedUserKeyHash || decryptedUserKeyHash.equals("")) {
            throw new AclException(new EngineMessage("CACL008E"));
        }

        if (decryptedUserKeyHash.equals(userKeyDigestFromDB)) {
            isVerified = true;
        } else {
            throw new AclException(new EngineMessage("CACL009E"));
        }

        return isVerified;
    }

    /**
     * Encrypts the root password with user key
     *
     * @param rootPass
     *            the root password
     * @param userKey
     *            the user key
     * @return encrypted password
     * @throws Exception
     */
    public byte[] encryptRootPassWithUserKey(byte[] rootPass, String userKey)
            throws Exception {
        byte[] encrypted = null;

        SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
        // Always uses the given key, whatever the install flags say. decryptRootPass will use the
        // same key only if the flag is set and the user key digest file is present.
        byte[] password = userKey.getBytes();

        // Encrypts a plaintext with a password
        encrypted = pbEncryptor.encrypt(password, rootPass);

        return encrypted;
    }

    /**
     * Stores the encrypted root password file - SCCRootPass.enc
     *
     * Will overwrite the file if it exists.
     *
     * @param encryptedRootPass
     * @throws IOException
     */
    public void storeEncryptedRootPassWithUserKey(byte[] encryptedRootPass)
            throws IOException {
        File rootPassEncFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);

        // FileOutputStream truncates an existing file, so the previous encrypted password is gone
        // once writing starts.
        FileOutputStream fos = new FileOutputStream(rootPassEncFile);
        fos.write(encryptedRootPass);
        fos.close();
    }

    /**
     * Returns the digest value for the user key.
     *
     * @param userKey
     *            the user key
     * @return the digest value
     * @throws NoSuchAlgorithmException
     *             thrown if something went wrong during the message digest
     *             generation
     * @throws SCIProviderException
     */
    public String getUserKeyDigest(String userKey, boolean isSha1Used)
            throws NoSuchAlgorithmException, SCIProviderException {
        return getUserKeyDigest(userKey.getBytes(), isSha1Used);
    }

    /**
     * Returns the digest value for the user key.
     *
     * @param userKey
     *            the user key
     * @return the digest value
     * @throws NoSuchAlgorithmException
     *             thrown if something went wrong during the message digest
     *             generation
     * @throws SCIProviderException
     */
    public String getUserKeyDigest(byte[] userKey, boolean isSha1Used)
            throws NoSuchAlgorithmException, SCIProviderException {
        String userKeyDigest = null;
        // The branch must match the algorithm used when the stored digest was written; see
        // isSha1Used.
        if (isSha1Used) {
            userKeyDigest = SCIHash.sha1(userKey);
        } else {
            userKeyDigest = SCIHash.sha2(userKey);
        }

        return userKeyDigest;
    }

    /**
     * Stores the digest value for the user key.
     *
     * @param userKeyDigest
     *            the digest value for the user key.
     * @throws IOException
     *             thrown if something went wrong during the file operation
     */
    public void storeUserKeyDigest(String userKeyDigest) throws IOException {
        File userKeyDigestFile = new File(CONFIG_DIR + File.separator
                + USER_KEY_DIGEST_FILE);
        if (!userKeyDigestFile.exists()) {
            userKeyDigestFile.createNewFile();
        }

        // FileWriter truncates the file and print adds no line terminator. The file therefore
        // holds just the digest, which readUserKeyDigestFromFile reads back as its first line.
        PrintWriter pw = new PrintWriter(new FileWriter(userKeyDigestFile));
        pw.print(userKeyDigest);
        pw.close();
    }

    /**
     * Deletes user key digest file out of file system
     *
     * @throws IOException
     */
    public void deleteUserKeyDigest() throws IOException {
        File userKeyDigestFile = new File(CONFIG_DIR + File.separator
                + USER_KEY_DIGEST_FILE);
        if (userKeyDigestFile.exists()) {
            // Once this file is gone, encryptRootPass and decryptRootPass fall back to the
            // built-in key, even if the install flag still says a user key is configured.
            userKeyDigestFile.delete();
        }
    }

    /**
     * Reads the digest value for the user key.
     *
     * @return the digest value for the user key
     * @throws IOException
     *             thrown if something went wrong during the file operation
     */
    public String readUserKeyDigestFromFile() throws IOException {
        String userKeyDigest = null;
        File digestFile = new File(CONFIG_DIR + File.separator
                + USER_KEY_DIGEST_FILE);
        // A missing file yields null, which the verify methods turn into CACL007E.
        if (!digestFile.exists()) {
            return null;
        }

        SCCBufferedReader br = new SCCBufferedReader(new FileReader(digestFile));
        // Only the first line is read; anything after it is ignored.
        userKeyDigest = br.readLine();
        br.close();

        return userKeyDigest;
    }

    /**
     * Check if user_key_digest exists
     *
     * @return
     */
    public static boolean isExistsUserKeyDigest() {
        boolean exists = false;

        // Only existence is checked; an empty file still counts as present.
        File userKeyDigestFile = new File(CONFIG_DIR + File.separator
                + USER_KEY_DIGEST_FILE);
        if (null != userKeyDigestFile && userKeyDigestFile.exists()) {
            exists = true;
        }

        return exists;
    }

    /**
     * Check if user_pass.enc file exists
     *
     * @return
     */
    public static boolean isExistsUserPassEncrypted() {
        boolean exists = false;

        File userPassEncryptedFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);
        if (null != userPassEncryptedFile && userPassEncryptedFile.exists()) {
            exists = true;
        }

        return exists;
    }

    /**
     * Check if user_pass.digest file exists
     *
     * @return
     */
    public static boolean isExistsUserPassDigest() {
        boolean exists = false;

        File userPassDigestFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_DIGEST_FILE);
        if (null != userPassDigestFile && userPassDigestFile.exists()) {
            exists = true;
        }
        return exists;
    }

    /**
     * Stores the encrypted root password file - SCCRootPass.enc
     *
     * Will overwrite the file if it exists.
     *
     * @param encryptedRootPass
     * @throws IOException
     */
    public void storeEncryptedRootPass(byte[] encryptedRootPass)
            throws IOException {
        File rootPassEncFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);

        FileOutputStream fos = new FileOutputStream(rootPassEncFile);
        fos.write(encryptedRootPass);
        fos.close();
    }

    /**
     * checks if the root password installation is done
     *
     * @return
     */
    public static boolean isExists() {
        // Reads the install flag only; it does not look at the password files.
        return InstallationInfo.isDone(InstallationInfo.ROOT_PASS_INSTALLED);
    }

    /**
     * Decrypts the given encrypted root password, using the user key if one is
     * configured.
     *
     * @return
     * @throws Exception
     */
    public byte[] decryptRootPass(byte[] encryptedRootPass) throws Exception {

        byte[] password = "DEFAULT_ROOT_PASS_KEY_PLACEHOLDER"
                .getBytes();

        byte[] decryptedRootPass = null;

        String userKey = null;
        // Must match the test in encryptRootPass so that both sides pick the same key.
        if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
                && isExistsUserKeyDigest()) {
            userKey = System.getProperty(ROOT_PASS_USER_KEY);

            // The literal "none" is treated the same as no key at all.
            if (userKey == null || userKey.equals("none")) {
                String errMsg = "Install flags indicate that User Key is configured but no User Key was provided...";
                System.out.println(errMsg);
                throw new RuntimeException(errMsg);
            }

            // The notice is printed once per JVM because the flag is static.
            if (!displayedOnce) {
                System.out.println("User Key is provided...");
                displayedOnce = true;
            }

            password = userKey.getBytes();
        }

        SCIPBEWrapper pbDecryptor = new SCIPBEWrapper(encryptedRootPass);
        decryptedRootPass = pbDecryptor.decrypt(password);

        String decPass = new String(decryptedRootPass);

        return decryptedRootPass;
    }

    private static boolean displayedOnce = false;

    /**
     * Checks if encrypted with SHA 1
     *
     * @return
     * @throws Exception
     */
    public boolean isSha1Used() throws Exception {

        byte[] encryptedRootPass = null;
        File encFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);

        // With no encrypted file the answer is false, so SHA-2 is used.
        if (!encFile.exists())
            return false;

        FileInputStream fs = new FileInputStream(encFile);
        // The buffer is sized from available() and filled by a single read. The wrapper is given
        // the whole file so it can report which hash it was made with.
        encryptedRootPass = new byte[fs.available()];
        fs.read(encryptedRootPass);

        if (fs != null)
            fs.close();

        boolean isSha1Used = false;
        SCIPBEWrapper pbDecryptor = new SCIPBEWrapper(encryptedRootPass);
        isSha1Used = pbDecryptor.isEncryptedWithSha1();

        return isSha1Used;
    }

    /**
     * Converts to byte array and calls overloaded API
     *
     * @param encryptedRootPass
     * @return
     * @throws Exception
     */
    public byte[] decryptRootPass(String encryptedRootPass) throws Exception {

        // The string's default-charset bytes are decrypted as they stand. Unlike decryptPassword,
        // no SCIUtil.decode step is applied.
        return decryptRootPass(encryptedRootPass.getBytes());

    }

    /**
     * Reads and decrypts the root password stored in SCCRootPass.enc
     *
     * @return the decrypted root password, or null if the file does not exist
     * @throws Exception
     */
    private byte[] decryptRootPassFromFile() throws Exception {
        byte[] decryptedRootPass = null;
        byte[] encryptedRootPass = null;
        File encFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_ENCRYPTED_FILE);

        // A missing file gives null rather than an exception.
        if (!encFile.exists()) {
            return null;
        }

        FileInputStream fs = new FileInputStream(encFile);
        try {
            encryptedRootPass = new byte[fs.available()];
            fs.read(encryptedRootPass);

            decryptedRootPass = decryptRootPass(encryptedRootPass);

            String decPass = new String(decryptedRootPass);
        } finally {
            if (fs != null)
                fs.close();
        }
        return decryptedRootPass;
    }

    /**
     * Returns the digest value for the root password.
     *
     * @param rootPass
     *            the root password
     * @return the digest value
     * @throws NoSuchAlgorithmException
     *             thrown if something went wrong during the message digest
     *             generation
     * @throws SCIProviderException
     */
    public String getRootPassDigest(String rootPass, boolean isSha1Used)
            throws NoSuchAlgorithmException, SCIProviderException {
        return getRootPassDigest(rootPass.getBytes(), isSha1Used);
    }

    /**
     * Returns the digest value for the root password.
     *
     * @param rootPass
     *            the root password byte array
     * @return the digest value
     * @throws NoSuchAlgorithmException
     *             thrown if something went wrong during the message digest
     *             generation
     * @throws SCIProviderException
     */
    public String getRootPassDigest(byte[] rootPass, boolean isSha1Used)
            throws NoSuchAlgorithmException, SCIProviderException {
        String rootPassDigest = null;
        if (isSha1Used) {
            rootPassDigest = SCIHash.sha1(rootPass);
        } else {
            rootPassDigest = SCIHash.sha2(rootPass);
        }
        return rootPassDigest;
    }

    /**
     * Stores the digest value for the root password.
     *
     * Will overwrite the file if it exists.
     *
     * @param rootPassDigest
     *            the digest value for the root password.
     * @throws IOException
     *             thrown if something went wrong during the file operation
     */
    public void storeRootPassDigest(String rootPassDigest) throws IOException {
        File rootPassDigestFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_DIGEST_FILE);
        if (!rootPassDigestFile.exists()) {
            rootPassDigestFile.createNewFile();
        }

        PrintWriter pw = new PrintWriter(new FileWriter(rootPassDigestFile));
        pw.print(rootPassDigest);
        pw.close();
    }

    /**
     * Reads the digest value for the root password.
     *
     * @return the digest value for the root password
     * @throws IOException
     *             thrown if something went wrong during the file operation
     */
    private String readRootPassDigestFromFile() throws IOException {
        String rootPassDigest = null;
        File digestFile = new File(CONFIG_DIR + File.separator
                + USER_PASS_DIGEST_FILE);
        // A missing file gives null, which verifyRootPass reports as CACL007E.
        if (!digestFile.exists()) {
            return null;
        }

        SCCBufferedReader br = new SCCBufferedReader(new FileReader(digestFile));
        try {
            rootPassDigest = br.readLine();
        } finally {
            br.close();
        }

        return rootPassDigest;
    }

    /**
     * Checks if CONFIG_DIR is set
     *
     */
    private static void checkConfigDir() {
        // Every file this class reads or writes is resolved under this directory.
        CONFIG_DIR = System.getProperty("CONFIG_DIR");
        if (null == CONFIG_DIR) {
            throw new RuntimeException(
                    "Please specify the CONFIG_DIR parameter...");
        }
    }

    /**
     * Decrypts the password using the root password
     *
     * @param encryptedPass
     * @param decode
     * @return
     * @throws Exception
     */
    public static byte[] decryptPassword(String encryptedPass, boolean decode)
            throws Exception {

        // The root password is fetched, and verified if not yet verified, before the blank check.
        // Even a blank input therefore needs a readable root password.
        byte[] password = rootPassMgr.getRootPass();

        byte[] decryptedPass = null;

        // Null, empty or whitespace-only input returns null without decrypting anything.
        if ((null == encryptedPass) || (encryptedPass.trim().equals(""))) {
            return null;
        } else {
            // The input is in SCIUtil's text encoding and is decoded to raw bytes before
            // decryption.
            SCIPBEWrapper pbDecryptor = new SCIPBEWrapper(SCIUtil
                    .decode(encryptedPass));
            decryptedPass = pbDecryptor.decrypt(password);
        }

        return decryptedPass;
    }

    /**
     * Verifies the root password.
     *
     * @param args
     *            the commandline arguments
     */
    public static void main(String[] args) {
        // Failures are only printed; the process still ends normally.
        try {
            RootPassMgr rpm = getInstance();
            rpm.verifyRootPass();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
