/*
 * Imports user accounts from an XML account definition into an LDAP directory. initialize stores
 * the settings, parses the file named by INPUT_LOCATION into a CeunixDataDef and loads the
 * password transform class named by DATA_TRANSFORM_HANDLER. processLdapOperations then walks the
 * parsed accounts and creates one user entry per account, plus an optional loginCredentials child
 * entry beneath it. Naming, directory type and overwrite behaviour come from gp, so initialize
 * must run before processLdapOperations, even when the stream constructor has already parsed the
 * XML.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.hadrian.api.CeunixAccount;
import com.obbenor.hadrian.api.CeunixDataDef;
import com.obbenor.hadrian.api.CeunixSSHPublicKey;
import com.obbenor.hadrian.api.LdapOperations;
import com.obbenor.hadrian.api.SEASDataTransformInterface;
import com.obbenor.hadrian.api.SEASLdapToolInterface;
import com.obbenor.hadrian.common.net.DirClassLoader;
import com.obbenor.hadrian.system.xml.CeunixDataDefConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

public class CeunixDataImport implements SEASLdapToolInterface{

	/**
	 * Directory searched for the transform class when it is not on the classpath; set by the
	 * custom.exit.dir system property, otherwise lib/custom one level above the working directory,
	 * built with the platform separator.
	 */
	private static String customExitDir = System.getProperty("custom.exit.dir", ".."+File.separator+"lib"+
			File.separator+"custom"+File.separator);
	private static Logger log = Logger.Factory.getLogger(CeunixDataImport.class);
	
	private String xml = null;
	private InputStream is = null;
	/**
	 * Parsed account data; it stays null until XML has been read and unmarshalled.
	 */
	private CeunixDataDef cdd = null;
	private Properties gp = null;
	
	/**
	 * Decrypts account passwords; while it is null, getClearPassword returns null for every
	 * account.
	 */
	private SEASDataTransformInterface transform = null;
	
	public CeunixDataImport(){
		// A null stream skips parsing, so the data is loaded later by initialize.
		this((InputStream) null);
	}

	public void initialize(Properties gp)throws Exception{
		this.gp = gp;
		String ceunixInput = gp.getProperty("INPUT_LOCATION");

		File file = new File(ceunixInput);
		loadXmlToObject(new FileInputStream(file));
		
		String className = (String)gp.get("DATA_TRANSFORM_HANDLER");
		try {
			Class toolClass = null;
			try {
				// The classpath is tried first; a ClassNotFoundException falls back to loading the
				// class from customExitDir.
				toolClass = Class.forName(className);
				log.trace("Class: "+className+" loaded from classpath");
			} catch (ClassNotFoundException e) {
				toolClass =  DirClassLoader.loadClass(customExitDir,className);
				log.trace("Class: "+className+" loaded from directory: "+customExitDir);
			}

			if (toolClass != null) {
				// The handler is created through its no-argument constructor and initialized with
				// null properties.
				transform = (SEASDataTransformInterface)toolClass.newInstance();
				transform.initialize(null);
			}else{
				//use as default
				transform = new Ops3DES();
			}
			
		} catch (Throwable t) {
			// Any failure while loading or creating the handler, including a null class name,
			// surfaces as an IllegalArgumentException.
			String error = "Error initializing Ldap Import Handler exit: " + t;
			log.error(error);
			log.trace(t);
			throw new IllegalArgumentException(error, t);
		}
	}
	
	public CeunixDataImport(InputStream is){
		this.is = is;
		if(is == null) return;
		loadXmlToObject(this.is);
	}
	
	/**
	 * On a read failure xml is set to null and cdd keeps its previous value; otherwise the text is
	 * unmarshalled into cdd.
	 */
	private void loadXmlToObject(InputStream is){
		try{
			xml = FileUtil.readStream(is);
		}
		catch(Exception ex){
			xml = null;
		}
		if(xml != null){
			CeunixDataDefConverter cddc = new CeunixDataDefConverter();
			cdd = (CeunixDataDef)cddc.unmarshall(xml);
		}
	}

	public boolean processLdapOperations(LdapOperations loi) throws Exception {
		// Returns false when the parsed data holds no accounts; otherwise each account is added in
		// list order and true is returned, and any LDAP failure propagates and stops the loop.
		if(cdd.getCeunixAccounts().size() <= 0) return false;
		
		Iterator<CeunixAccount> iter = cdd.getCeunixAccounts().iterator();
		while(iter.hasNext()){
			CeunixAccount ca = iter.next();
			addToLdap(loi, ca);
		}
	
		return true;
	}
	
	private void addToLdap(LdapOperations loi, CeunixAccount ca) throws Exception{
		
		// LinkedHashMap keeps the attributes in insertion order for createUser; the same map is
		// reused afterwards for the loginCredentials entry.
		Map map = new LinkedHashMap();
		String accountName = ca.getAccountName();
		String user_prefix = (String)gp.get("USER_PREFIX");
		// Example: USER_PREFIX ex and account name acct1 give ex_acct1, which is then used for cn,
		// givenName, displayName and the DN.
		if( user_prefix !=null && user_prefix.length() > 0){
			accountName = ((String)gp.get("USER_PREFIX"))+ "_"+accountName;
		}
		map.put("OBJECT_CLASSES",gp.get("OBJECT_CLASSES"));
		map.put("cn", accountName);
	
		String ldapType = (String)gp.get("LDAP_SERVER_TYPE");
		// Only an LDAP_SERVER_TYPE of AD, in any case, adds samAccountName and, when an email
		// exists, userPrincipalName.
		if((ldapType != null)&&(ldapType.equalsIgnoreCase("AD"))){
			map.put("samAccountName", accountName);
			if(ca.getEmailAddr() != null){
				map.put("userPrincipalName",ca.getEmailAddr());
			}
		}
		
		map.put("givenName", accountName);
		map.put("displayName", accountName);
		if(ca.getLastName() != null){
			map.put("sn", ca.getLastName());
		}else{
			map.put("sn", accountName);
		}
		
		if(ca.getEmailAddr() != null){
				map.put("mail",ca.getEmailAddr());
		}
		
		if(ca.getTelephone() != null){
				map.put("telephoneNumber", ca.getTelephone());
		}

		//put sshPublicKeys into the target ldap 
		if(ca.getSshPublicKeys()!= null && ca.getSshPublicKeys().size()>0){

			// Each key contributes its encoded value, so an account with several keys gets one
			// sshPublicKey value per key.
			List list = new ArrayList();
			Iterator iter = ca.getSshPublicKeys().iterator();
			while(iter.hasNext()){
				CeunixSSHPublicKey sshKey = (CeunixSSHPublicKey)iter.next();
				list.add(sshKey.getEncodedValue());
			}
			map.put("sshPublicKey",list);
		}
		
		// This is null when the account has no or an empty password, or there is no transform.
		// The null is still put under "password".
		String clearPassword = getClearPassword(ca.getPassword());
		map.put("password",clearPassword);
		
		// Example: USER_ATTRIBUTE uid, account ex_acct1 and USER_BASE_DN ou=people,dc=ex give
		// uid=ex_acct1,ou=people,dc=ex.
		String userDN = gp.get("USER_ATTRIBUTE")+"="+accountName+","+gp.get("USER_BASE_DN");
		String overwrite = (String)gp.get("OVERWRITE");
		boolean ovw = false;
		// Only the text true, in any case, enables overwrite; a missing OVERWRITE means false.
		if(overwrite != null && overwrite.equalsIgnoreCase("true")){
			ovw = true;
		}

		loi.createUser(map, userDN,ovw);
		destroyPassword(clearPassword);
		
//		add loginCredentials object if specified 
		boolean loginCredentials = gp.get("ADD_LOGINCREDENTIALS") != null
										&& ((String)gp.get("ADD_LOGINCREDENTIALS")).toLowerCase().equals("true");
		
		// clean out map so we can add loginCred's attrs without having to remake it
		map.clear();
		// The child entry goes beneath the user, e.g.
		// cn=loginCredentials,uid=ex_acct1,ou=people,dc=ex with the default name, and it is always
		// created with overwrite set to true.
		if(loginCredentials)
		{
			map.put("OBJECT_CLASSES",gp.getProperty("LOGINCREDENTIALS_OBJECT_CLASSES", "top,loginCredentials"));
			map.put("cn", gp.getProperty("LOGINCREDENTIALS_NAME", "loginCredentials"));
			userDN = "cn=" + gp.getProperty("LOGINCREDENTIALS_NAME", "loginCredentials") + "," + userDN;
			loi.createLdapEntry(map, userDN, true);
		}
	}
	
	/**
	 * Expects the ciphertext as hex text. The text is trimmed, converted to bytes, decrypted by
	 * transform, then passed through Ops3DES.getDataByLength. Any exception is rethrown as
	 * IllegalArgumentException.
	 */
	private String getClearPassword(String hexPassword){
		String clearPassword = null;
		if(hexPassword == null || hexPassword.trim().length() == 0) return clearPassword;

		try{
			// The trimmed text is hex-decoded before decryption, and the decrypted bytes become a
			// String in the platform default charset.
			if(transform != null){
				byte[] b1 = Ops3DES.hexString2Bytes(hexPassword.trim());
				String decrypted = new String(transform.transform(b1,Cipher.DECRYPT_MODE));
				clearPassword = Ops3DES.getDataByLength(decrypted);
			}
		}catch(Exception ex){
			String error = "Error decrypting account password: " + ex;
			log.error(error);
			throw new IllegalArgumentException(error, ex);
		}
		return clearPassword;		
	}
	
	private void destroyPassword(String clearPassword){
		if(clearPassword == null) return;
		clearPassword = null;
	}
}
