/*
 * Creates a random root passphrase at install time and stores it encrypted along with a digest of
 * it, unless one already exists and no override was requested. Loading the class sets up security
 * settings and requires the CONFIG_DIR system property, so main fails before install runs if that
 * property is absent.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.security.provider.SCIHash;
import com.obbenor.security.provider.SCIRandom;
import com.obbenor.security.provider.SCIUtil;

import java.security.SecureRandom;

public class RootPassInstaller {

    ConfigMgr configMgr = ConfigMgr.getInstance();
    private static final Logger logger = Logger.Factory.getLogger(RootPassInstaller.class);
    private static String CONFIG_DIR = null;

    static {
        // Runs once when the class loads, before main or any constructor; a missing CONFIG_DIR
        // fails class loading here.
        SecuritySettings.setSecurity();
        checkConfigDir();
    }

    public static void main(String[] args) throws Exception {
        RootPassInstaller rpInstall = new RootPassInstaller();
        rpInstall.install();
    }


    public void install() throws Exception{
        InstallUtil.logTitle(logger, "Root pass phrase install");

        String overWriteFlag = System.getProperty("OVERRIDE_ROOT_PASS");

        RootPassInstaller installer = new RootPassInstaller();

        // && binds before ||, so a new passphrase is generated when OVERRIDE_ROOT_PASS is "true"
        // in any letter case, or when RootPassMgr reports that none exists.
        if(null != overWriteFlag && overWriteFlag.equalsIgnoreCase("true") || !RootPassMgr.isExists()){
            String rootPass = installer.generateRootPass();

            RootPassMgr rootPassMgr = RootPassMgr.getInstance();

            byte[] rootPassBytes = rootPassMgr.encryptRootPass(rootPass);

            rootPassMgr.storeEncryptedRootPass(rootPassBytes);

            // The digest is taken over the plain passphrase's bytes in the platform default
            // charset, after the encrypted copy is stored; the installation is marked done only
            // after both stores return.
            String rootPassDigest = SCIHash.sha2(rootPass.getBytes());

            rootPassMgr.storeRootPassDigest(rootPassDigest);

            InstallationInfo.setDone(InstallationInfo.ROOT_PASS_INSTALLED);

        } else {
            String msg  = "Root Passphrase already exists for this installation";
            logger.info(msg);
            System.out.println(msg);
        }

    }


    private String generateRootPass() throws Exception {
        SecureRandom keyGen = SCIRandom.getRandom();

        // 64 random bytes from SCIRandom, encoded to text by SCIUtil.encode, form the passphrase.
        byte[] rootPassPhrase = new byte[64];

        keyGen.nextBytes(rootPassPhrase);

        String encodedRootPass = SCIUtil.encode(rootPassPhrase);

        return encodedRootPass;
    }

    private static void checkConfigDir() {
        CONFIG_DIR = System.getProperty("CONFIG_DIR");

        if (null == CONFIG_DIR)
            throw new RuntimeException("Please specify the CONFIG_DIR parameter...");
    }


}
