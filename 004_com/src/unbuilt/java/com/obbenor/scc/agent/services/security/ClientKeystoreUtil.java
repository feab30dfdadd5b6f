/*
 * Builds and edits Java keystores. One use is an instance workflow: loadCertificateChain parses
 * X.509 certificates into the chain field, load creates a keystore of the chosen type from a
 * stream, setKeycert adds a private-key entry, and store writes the keystore out. load must run
 * before setKeycert or store. The other use is a set of static helpers: loadCert, createKeyStore
 * and importX509Cert add one trusted certificate to a keystore file, creating an empty file first
 * when none exists.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

/************************************************************************************************
 * The class loads the certificate chain and fill within a JKS keystore
 */

public class ClientKeystoreUtil 
{
	
	/* The loaded certificate chain */
	private X509Certificate[] chain;
	
	private boolean mode = false;
	
	/* Variable to select type of the keystore to be created */
	private String type = "JKS";
	
	/* The KeyStore object to be created */
	private KeyStore ks;
	
	/*	 string used for whenever ks is not properly initialized */
	
	private final String INITERROR = "KeyStore is not properly initialized";
	
	/**
	 * Becomes true only after ks.load returns without throwing; nothing resets it.
	 */
	private boolean initialized = false;
	private static final Logger logger = Logger.Factory.getLogger(ClientKeystoreUtil.class);
	public final static String LINE_SEP = Constants.LINE_SEP;

/************************************************************************************************
 * Loads a certificates from an InputStream. Processes the steam and fills certificate chain 
 */		
	public X509Certificate[] loadCertificateChain(InputStream is) 
	throws Exception
	{
		String msg = "Loading the certificate chain ...";
		logger.info(msg);
		System.out.println(msg);
		/* Create a certificate factory and use it to parse the certificate chain */
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// generateCertificates reads every certificate in the stream, and the array order follows
		// the collection's iteration order.
		Collection certList   = cf.generateCertificates(is);
		Iterator   it         = certList.iterator();
					
		/* Create an array to store all certificates */
		chain = new X509Certificate[certList.size()];
				
		/* Iterate through certificates to fill the array*/
		int    i        = 0;
		while(it.hasNext())
		{
			logger.info("Iterating through cert chain ... iteration..." + i);
			// Overwrites the chain field on each call and returns that same array, so the caller
			// and this object share it.
			chain[i++] = (X509Certificate) it.next();
		}
		logger.info("Loading the certificate chain ... done ...");
		return chain;
	}	
	
	public void load(char[] storePass,InputStream is) throws Exception
	{
		String msg = "Initializing keystore with storepass ...";
		logger.info(msg);
		System.out.println(msg);

		// type is "JKS" and is never reassigned in this class.
		ks = KeyStore.getInstance(type);
		// Per KeyStore.load, a null stream yields a new empty keystore, and a wrong storePass
		// makes this throw before initialized is set.
		ks.load(is,storePass); 

		initialized= true;
		logger.info("Keystore initialization done ...");
	
	}
	
	/**
	 * The chain parameter shadows the field. The entry uses the argument, so a chain from
	 * loadCertificateChain must be passed back in explicitly.
	 */
	public void setKeycert(String alias, PrivateKey privateKey,char[] keyPass,X509Certificate[] chain) throws Exception
	{
		logger.info("Setting key entry with alias, privatekey and keypass ...");
		if(!initialized)
		{
			logger.error("Keystore not initialized ...");
			throw new Exception(INITERROR);	
		}
		
		// Per the KeyStore contract, an existing entry with the same alias is replaced.
		ks.setKeyEntry(alias, privateKey, keyPass, chain);
	}
	/**
	 * store writes nothing while this is false.
	 */
	boolean correctCert = true;
	
	public void store(char[] storePass,OutputStream out,String alias) throws Exception
	{
		// Forwards with prompt set to true.
		store(storePass, out, alias, true);
	}
	public void store(char[] storePass,OutputStream out,String alias,boolean prompt) throws Exception
	{
		
		java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate)ks.getCertificate(alias);
		
		if (!correctCert) {
			logger.info("User said that it is invlaid cert. So not creating keystore");
			System.out.println("Not a correct certificate. So keytore is not created.");
			return;
		}
		String  msg = "Storing the keystore ...";
		logger.info(msg);
		System.out.println(msg);
		if(!initialized)
		{
			logger.error("Keystore not initialized ...");
			throw new Exception(INITERROR);	
		}
	
		// Writes the whole keystore, protected by storePass. The stream is left open for the
		// caller to close.
		ks.store(out,storePass);
		
	}
	
	public static X509Certificate loadCert(InputStream is) 
	throws Exception
	{
		String msg = "Loading the certificate...";
		logger.info(msg);
		System.out.println(msg);
		/* Create a certificate factory and use it to parse the certificate */
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// Reads a single certificate from the stream, unlike loadCertificateChain.
		return (X509Certificate)cf.generateCertificate(is);
	}
	
	/**
	 * Returns null, after printing the stack trace, when the type is unknown or initialising
	 * fails. Otherwise load(null, null) leaves an empty keystore ready for entries.
	 */
	public static KeyStore createKeyStore(String keyStoreType) {
		KeyStore keyStore = null;
		try
		{
		keyStore = KeyStore.getInstance(keyStoreType);
		keyStore.load(null, null); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return keyStore;
	}
	
	
	
	public static void importX509Cert(String keyStoreLoc, String keyStorePass, String keyStoreType, String alias, String certLoc) throws CCException
	{
		
		try
		{
		File f = new File(keyStoreLoc);
		// A missing file is first written as an empty keystore, so the load below always has a
		// file to open. A null result from createKeyStore surfaces as CCException through the
		// outer catch.
		if(! f.exists()){
			//create an empty keystore file
			KeyStore destKS = createKeyStore(keyStoreType);
			FileOutputStream os = new FileOutputStream(f);
			destKS.store(os,keyStorePass.toCharArray());
			os.close();
		}
		
		KeyStore destKS = KeyStore.getInstance(keyStoreType);
		FileInputStream in = new FileInputStream(keyStoreLoc);
		// The finally closes the stream even when the password is wrong or the file is not of
		// keyStoreType.
		try {
			destKS.load(in,keyStorePass.toCharArray());
		} finally {
			in.close();
		}

		// An existing alias keeps its certificate, and the file is not rewritten in this branch.
		if (destKS.containsAlias(alias)) {
			String  msg = keyStoreLoc + " already contains " + alias+"  Certificate will not be copied.";
			logger.info(msg);
			
		}
		else
		{
			logger.info("importX509Cert: in add cert");
			FileInputStream certIn = new FileInputStream(certLoc);
			X509Certificate cert;
			try {
				cert = loadCert(certIn);
			} finally {
				certIn.close();
			}
			if(cert !=null){
				logger.info("cert is valid");
				destKS.setCertificateEntry(alias, cert); 
				logger.info("after setCertentry");
			}
			String msg1 = "Saving the keystore ..." + keyStoreLoc;
			logger.info(msg1); 
			// Rewrites the whole keystore file, including any entries that were already there.
			FileOutputStream out = new FileOutputStream(keyStoreLoc);
			destKS.store(out,keyStorePass.toCharArray()); 
			out.close();
		}
		}
		catch (Exception ex)
		{
			// Any failure becomes a CCException that keeps only the original message text, for
			// example a missing certificate file or a bad password.
			throw new CCException("Certificate Import Exception: " +  ex.getMessage());
		}
	}
}
