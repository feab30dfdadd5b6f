/*
 * Keeps a process-wide root pass and uses it as the password-based key for encrypting other
 * passwords. The root pass itself is encrypted and decrypted under the fixed ROOT_KEY, and its
 * SCIHash digest proves that a decrypted copy is the right one. A single shared instance holds the
 * pass, and a static flag records whether it is usable. Either verifyRootPass or
 * getInstance(String) must run before decryptPassword, which reads the pass through getRootPass.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIHash;
import com.obbenor.security.provider.SCIPBEWrapper;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.security.NoSuchAlgorithmException;

public class CryptoUtil{

	public static final String ROOT_KEY = "<ROOT_KEY_PLACEHOLDER>";
	
	private static CryptoUtil rootPassMgr = null;
	/**
	 * Static, so it describes the single shared instance; getRootPass refuses to return the pass
	 * while this is false.
	 */
	private static boolean isVerified;
	private byte[] decryptedRootPass = null;
		
	private CryptoUtil(){
	}

	private CryptoUtil(String rootPass){
	    decryptedRootPass = rootPass.getBytes();
	    isVerified = true;
	}
	
	public static CryptoUtil getInstance(){
		if(null == rootPassMgr){
			rootPassMgr = new CryptoUtil();
		}			
		return rootPassMgr;
	}
	
	/**
	 * Creates the instance if needed, then replaces its pass and marks it verified in every case,
	 * so a later call overrides a pass restored by verifyRootPass.
	 */
	public static CryptoUtil getInstance(String rootPass){
		if(null == rootPass)
			throw new IllegalArgumentException("Invalid root pass. Root Pass is null");
	    
	    if(null == rootPassMgr){
	        rootPassMgr = new CryptoUtil(rootPass);
	    }
	    
	    rootPassMgr.decryptedRootPass = rootPass.getBytes();
	    isVerified = true;
	    
	    return rootPassMgr;
	}
			
	/**
	 * Clears the flag first, so any failure leaves the pass unavailable through getRootPass. Each
	 * step throws AclException with its own message id: decrypting the stored pass, hashing it, an
	 * empty computed digest, an empty stored digest, and a mismatch. Only equal digests set the
	 * flag and return true.
	 */
	public boolean verifyRootPass(byte[] encryptedRootPass, String rootPassDigest) throws AclException{
		
		isVerified = false;
		String decryptedRootPassHash = null;
		
		try{
			decryptedRootPass = decryptRootPass(encryptedRootPass);
		}catch(Exception e){
			throw new AclException(new EngineMessage("CACL004E"),e);
		}		
		
		try{
			decryptedRootPassHash = getRootPassDigest(decryptedRootPass);
		}catch(Exception e){
			throw new AclException(new EngineMessage("CACL005E"),e);
		}
				
		if(null == decryptedRootPassHash || decryptedRootPassHash.equals("")){
			throw new AclException(new EngineMessage("CACL008E"));
		}			
		
		String originalHashForRootPass = rootPassDigest;
		
		if(null == originalHashForRootPass || originalHashForRootPass.equals("")){
	    	throw new AclException(new EngineMessage("CACL007E"));
		}
		
		if(decryptedRootPassHash.equals(originalHashForRootPass)){
			isVerified = true;
		}else{
			throw new AclException(new EngineMessage("CACL009E"));						
		}
		
		return isVerified;
	}

	public byte[] getRootPass() throws AclException {
		if(!isVerified){
			throw new AclException(new EngineMessage("CACL011E"));
		}		

		return decryptedRootPass;
	}
	
	
	public byte[] encryptRootPass(String rootPass) throws Exception{
		return encryptRootPass(rootPass.getBytes());
	}
	
	public byte[] encryptRootPass(byte[] rootPass) throws Exception{
		byte[] encrypted = null;
		SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
		byte[] password = ROOT_KEY.getBytes();
		encrypted = pbEncryptor.encrypt(password, rootPass);
		return encrypted;
	}
	
	public byte[] decryptRootPass(byte[] encryptedRootPass) throws Exception {
			byte[] password = ROOT_KEY.getBytes();
			byte[] decryptedRootPass = null;
			SCIPBEWrapper pbDecryptor = new SCIPBEWrapper(encryptedRootPass);
			decryptedRootPass = pbDecryptor.decrypt(password);
			new String(decryptedRootPass);
			return decryptedRootPass;		
	}

	public byte[] decryptRootPass(String encryptedRootPass) throws Exception {
				
		if(null == encryptedRootPass)
			throw new IllegalArgumentException("Encrpted Root Pass is null");
		
		return decryptRootPass(encryptedRootPass.getBytes());
	}

	public String getRootPassDigest(String rootPass) throws NoSuchAlgorithmException, SCIProviderException {
		return getRootPassDigest(rootPass.getBytes());
	}
	
	/**
	 * Returns the string form from SCIHash.sha; verifyRootPass compares this string with the
	 * stored digest using equals.
	 */
	public String getRootPassDigest(byte[] rootPass) throws NoSuchAlgorithmException, SCIProviderException {
		String rootPassDigest = null;
		rootPassDigest = SCIHash.sha(rootPass);		
		return rootPassDigest;		
	} 	
		
	/**
	 * Decodes the SCIUtil text, then decrypts it with the pass from getRootPass, so it throws
	 * AclException until the pass has been verified or set.
	 */
	public byte[] decryptPassword(String encryptedPass, boolean decode) throws Exception{
		byte[] password = rootPassMgr.getRootPass();		
		byte[] decryptedPass = null;
		SCIPBEWrapper pbDecryptor = new SCIPBEWrapper(SCIUtil.decode(encryptedPass));
		decryptedPass = pbDecryptor.decrypt(password);
		new String(decryptedPass);
		return decryptedPass;
	}
	
	public byte[] encryptPassword(String textToBeEncrypted) throws Exception{
		
		if(null == textToBeEncrypted)
			throw new IllegalArgumentException("Text to be encrypted is null ");
		
		return encryptPassword(textToBeEncrypted.getBytes());
	}
	
	/**
	 * Encrypts with this instance's pass; any failure during encryption is rethrown as
	 * AclException.
	 */
	public byte[] encryptPassword(byte[] textToBeEncrypted) throws Exception{
		byte[] encrypted = null;
		try{
		  SCIPBEWrapper pbEncryptor = new SCIPBEWrapper();
		  encrypted = pbEncryptor.encrypt(decryptedRootPass, textToBeEncrypted);
		}catch(Exception e){
			throw new AclException(new EngineMessage("CACL012E"),e);
		}
		return encrypted;
	}
	
	public byte[] decryptPassword(byte[] passwd, boolean decode) throws Exception{
		return decryptPassword(new String(passwd), decode);
	}
}
