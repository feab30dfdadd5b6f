/*
 * Runs the HTTPS settings dialog through a key store sub-panel and a trust store sub-panel, and
 * turns their combined values into a saved HttpsConfig. doSave first handles the "cert import"
 * trust store option: it imports a certificate into a JKS store and rewrites the type as "jks". It
 * then hands off to validateSetSaveProperty. That method requires all six store fields, checks the
 * key store and then the trust store through HttpsConfig, and copies the values onto it. Only then
 * does it save and apply the parameters. The import comes before validation, so the trust store
 * that gets checked already holds the imported certificate.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.tools.HttpsConfig;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class HttpsConfigPropertiesManager extends PropertiesPanelManager {

	/**
	 * Receives the validated values through direct field writes before save and setHttpsParms.
	 */
	HttpsConfig httpsConfig;

	public HttpsConfigPropertiesManager(CCDialog dialog, Map map, HttpsConfig httpsConfig) {
		// Passes "updateHttpsConfig", the dialog and the initial value map to the superclass.
		super("updateHttpsConfig", dialog, map);
		this.httpsConfig = httpsConfig;
	}

	protected void createSubPanels() {
		addSubPanel(new HttpsConfigKeystoreInfoSubPanel(this));
		addSubPanel(new HttpsConfigTruststoreInfoSubPanel(this));
	}
	
	/*
	 * Treat the cert import option as a jks keytore type
	 * when updating the backing properties
	 */
	 
	public void doSave(Map values) throws CCException {

        // When the caller's map is already a HashMap, it is used as is, so the type rewrite below
        // also changes the caller's map.
        HashMap attribs = values instanceof HashMap ? (HashMap)values : new HashMap(values);
        
        String trustCertAlias = (String)attribs.get("trustCertAlias");
        String trustCertLocation = (String)attribs.get("trustCertLocation");
        String trustStoreLoc = (String)attribs.get("trustStoreLocation");
        String trustStorePass = (String)attribs.get("trustStorePassword");
        String trustStoreType = (String)attribs.get("trustStoreType");
 
        // Example: type "cert import" imports the certificate file at trustCertLocation, under
        // trustCertAlias, into the store at trustStoreLoc as "jks". The map's type then becomes
        // "jks", so validation and the saved config both see "jks".
        if(trustStoreType != null && trustStoreType.equals("cert import")) {
     		trustStoreType = "jks";
    		ClientKeystoreUtil.importX509Cert(trustStoreLoc, trustStorePass, trustStoreType,  
    				trustCertAlias, trustCertLocation);
    		   attribs.put("trustStoreType",trustStoreType);
        }
     
        validateSetSaveProperty(attribs);
	}

	private void validateSetSaveProperty(HashMap attribs) throws CCException {

		// Stays false unless a store check returns true; it gates the trust store check and the
		// update.
		boolean validKeystore = false;
		
		ResourcesFactory rf = ResourcesFactory.getInstance();

        String keyStoreLoc = (String)attribs.get("keyStoreLocation");
        String keyStorePass = (String)attribs.get("keyStorePassword");
        String keyStoreType = (String)attribs.get("keyStoreType");
        
        String trustStoreLoc = (String)attribs.get("trustStoreLocation");
        String trustStorePass = (String)attribs.get("trustStorePassword");
        String trustStoreType = (String)attribs.get("trustStoreType");
            
        String certAlias = (String)attribs.get("certAlias");
        String certLocation = (String)attribs.get("certLocation");
        
        String trustCertAlias = (String)attribs.get("trustCertAlias");
        String trustCertLocation = (String)attribs.get("trustCertLocation");
        
       // All six store fields must be non-null and non-empty; the certificate alias and location
       // fields are optional here.
       if (keyStoreLoc == null || keyStoreLoc.length() < 1 ||
        		keyStorePass == null || keyStorePass.length() < 1 ||
        		keyStoreType == null || keyStoreType.length() < 1 ||
                trustStoreLoc == null || trustStoreLoc.length() < 1 ||
        		trustStorePass == null || trustStorePass.length() < 1 ||
        		trustStoreType == null || trustStoreType.length() < 1
        		) {
            throw new CCException(rf.getMessageString("httpsManager.error.fields"));
        }

        // Any exception from the key store check becomes a CCException that keeps the original
        // message.
        try {
        	validKeystore = httpsConfig.validateKeystore(keyStoreLoc, keyStorePass, keyStoreType);
        } catch(Exception ex) {
        	validKeystore = false;
        	throw new CCException(rf.getMessageString("msg.invalidKeyStore") + " " + ex.getMessage());
        }

        if(validKeystore) {
        	try {
        		// The trust store is checked only after the key store check returned true.
        		validKeystore = httpsConfig.validateKeystore(trustStoreLoc, trustStorePass, trustStoreType);
        	} catch(Exception ex) {
        		validKeystore = false;
        		throw new CCException(rf.getMessageString("msg.invalidTrustStore") + " " + ex.getMessage());
        	}
            // The HttpsConfig fields change only when both checks pass; any earlier exception
            // leaves them as they were.
            if(validKeystore) { 
            	httpsConfig.keyStore = keyStoreLoc;
            	httpsConfig.keyStorePass = keyStorePass;
            	httpsConfig.keyStoreType = keyStoreType;
            	httpsConfig.trustStore = trustStoreLoc;
            	httpsConfig.trustPass = trustStorePass;
            	httpsConfig.trustStoreType = trustStoreType;
            	httpsConfig.certAlias = certAlias;
            	httpsConfig.certLocation = certLocation;
            	httpsConfig.trustCertAlias = trustCertAlias;
            	httpsConfig.trustCertLocation = trustCertLocation;
            
				try {
					// If saving throws, the fields assigned above keep the new values, and the
					// original error text is replaced by a generic message.
					httpsConfig.save();
				} catch (Exception e) {
	                throw new CCException(rf.getMessageString("msg.unableToSavePropertyFile"));
				}
            	// Applied only after a successful save.
            	httpsConfig.setHttpsParms();
            }
        }
        else {
        	// Reached when the key store check returns false without throwing.
        	throw new CCException(rf.getMessageString("msg.invalidTrustStore") + " " + rf.getMessageString("httpsManager.error.fields"));
        }
	}
	
    public void onHelp(ActionEvent e) {

        String helpId = "";

        // Help is shown only while a sub-panel is current; the topic is always "httpsconfig".
        if (currentSubPanel != null) {

            // The console line appears only when the "helpId" system property is set.
            if (System.getProperty("helpId") != null) {
            	System.out.println("Help button ID = " + helpId);
            }
            ControlCenterMain.getMain().displayHelp("httpsconfig", e);
        }
    }
	
}
