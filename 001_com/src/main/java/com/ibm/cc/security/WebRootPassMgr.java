package com.ibm.cc.security;

import com.ibm.tenx.app.admin.config.model.Property;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

/**
 * The root pass phrase as the database holds it for every engine of a cluster (X_PROPERTY rows
 * named after the RootPassMgr files), and the encryption of user passwords with it. Callers open
 * the Tenx session around these calls.
 */
public class WebRootPassMgr {

	private static final Logger logger = Logger.Factory.getLogger(WebRootPassMgr.class);

	private static WebRootPassMgr instance;

	private WebRootPassMgr() {
	}

	public static synchronized WebRootPassMgr getInstance() {
		if (instance == null) {
			instance = new WebRootPassMgr();
		}
		return instance;
	}

	/**
	 * Copies the encrypted root pass phrase (hex encoded) and its digest from the files under the
	 * CONFIG_DIR system property into the database. Returns false, writing nothing, when either
	 * file is missing or cannot be read.
	 */
	public boolean migrateRootPassFromFile() {
		String configDir = System.getProperty("CONFIG_DIR");
		File rootPassFile = new File(configDir + File.separator + RootPassMgr.USER_PASS_ENCRYPTED_FILE);
		if (!rootPassFile.exists()) {
			logger.debug("Can not find root pass file, abort migration.");
			return false;
		}
		File digestFile = new File(configDir + File.separator + RootPassMgr.USER_PASS_DIGEST_FILE);
		if (!digestFile.exists()) {
			logger.debug("Can not find root pass digest file, abort migration.");
			return false;
		}
		try {
			byte[] encryptedRootPass;
			FileInputStream fs = new FileInputStream(rootPassFile);
			try {
				encryptedRootPass = fs.readAllBytes();
			} finally {
				fs.close();
			}
			String rootPassDigest;
			BufferedReader br = new BufferedReader(new FileReader(digestFile));
			try {
				rootPassDigest = br.readLine();
			} finally {
				br.close();
			}
			setProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE, SCIUtil.encode(encryptedRootPass));
			setProperty(RootPassMgr.USER_PASS_DIGEST_FILE, rootPassDigest);
		} catch (Exception e) {
			logger.debug("Exception in root pass migration. Abort migration.");
			return false;
		}
		return true;
	}

	/** Encrypts a password with the root pass phrase; the result is hex text. */
	public String encryptPassword(String password) throws Exception {
		byte[] encrypted = new SCIPBEWrapper().encrypt(getRootPass(), password.getBytes());
		return SCIUtil.encode(encrypted);
	}

	/** Reverses encryptPassword. Null or blank input gives null. */
	public String decryptPassword(String encryptedPassword) throws Exception {
		if (encryptedPassword == null || encryptedPassword.trim().length() == 0) {
			return null;
		}
		byte[] decrypted = new SCIPBEWrapper(SCIUtil.decode(encryptedPassword)).decrypt(getRootPass());
		return new String(decrypted);
	}

	/**
	 * The root pass phrase from the database copy; before the copy is made, from this install's
	 * file.
	 */
	private byte[] getRootPass() throws Exception {
		Property stored = Property.findByName(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
		if (stored == null || stored.getValue() == null) {
			return RootPassMgr.getInstance().getRootPass();
		}
		return RootPassMgr.getInstance().decryptRootPass(SCIUtil.decode(stored.getValue()));
	}

	private static void setProperty(String name, String value) {
		Property property = Property.findByName(name);
		if (property == null) {
			property = (Property) Property.DEFINITION.newInstance();
			property.setName(name);
		}
		property.setValue(value);
		property.commit();
	}
}
