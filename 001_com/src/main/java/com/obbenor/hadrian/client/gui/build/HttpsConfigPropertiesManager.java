/*
 * A properties manager for the HTTPS configuration dialog that holds one keystore sub-panel and
 * one truststore sub-panel. On save it requires all six location, password and type fields to be
 * non-empty. It then validates the keystore and the truststore through HttpsConfig, in that order.
 * Only after both pass does it copy the fields into HttpsConfig, save the configuration and apply
 * it with setHttpsParms.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.util.HttpsConfig;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class HttpsConfigPropertiesManager extends PropertiesPanelManager {


    HttpsConfig httpsConfig;

    public HttpsConfigPropertiesManager(CCDialog dialog, Map values, HttpsConfig httpsConfig) {
        super("updateHttpsConfig", dialog, values);
        this.httpsConfig = httpsConfig;
    }

    protected void createSubPanels() {
        addSubPanel(new HttpsConfigKeystoreInfoSubPanel(this));
        addSubPanel(new HttpsConfigTruststoreInfoSubPanel(this));
    }

    public void doSave(Map values) throws GUIException {
        // The values are copied into a HashMap unless they already are one, because the validation
        // step takes a HashMap.
        HashMap attribs = (values instanceof HashMap ? (HashMap) values : new HashMap(values));
        String trustStoreLoc = (String) attribs.get("trustStoreLocation");
        String trustStorePass = (String) attribs.get("trustStorePassword");
        String trustStoreType = (String) attribs.get("trustStoreType");

        validateSetSaveProperty(attribs);
    }

    private void validateSetSaveProperty(final HashMap attribs) throws GUIException {
        boolean validKeystore = false;
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String keyStoreLoc = (String) attribs.get("keyStoreLocation");
        String keyStorePass = (String) attribs.get("keyStorePassword");
        String keyStoreType = (String) attribs.get("keyStoreType");
        String trustStoreLoc = (String) attribs.get("trustStoreLocation");
        String trustStorePass = (String) attribs.get("trustStorePassword");
        String trustStoreType = (String) attribs.get("trustStoreType");


        // A null or empty value in any of the six fields rejects the save with the
        // "httpsManager.error.fields" message, before any store is opened.
        if ((keyStoreLoc == null) || (keyStoreLoc.length() < 1) ||
                (keyStorePass == null) || (keyStorePass.length() < 1) ||
                (keyStoreType == null) || (keyStoreType.length() < 1) ||
                (trustStoreLoc == null) || (trustStoreLoc.length() < 1) ||
                (trustStorePass == null) || (trustStorePass.length() < 1) ||
                (trustStoreType == null) || (trustStoreType.length() < 1)) {
            throw GUIException.create(rf.getMessageString("httpsManager.error.fields"));
        }
        try {
            validKeystore = httpsConfig.validateKeystore(keyStoreLoc, keyStorePass, keyStoreType);
        } catch (Exception keystoreEx) {
            validKeystore = false;
            // The message is taken from the exception's cause, not from the exception itself as
            // the truststore branch does.
            throw GUIException.create("Invalid Keystore: " + keystoreEx.getCause().getMessage());
        }

        if (validKeystore) {
            try {
                // If the truststore check returns false without throwing, the method returns
                // without changing httpsConfig or reporting an error.
                validKeystore = httpsConfig.validateKeystore(trustStoreLoc, trustStorePass, trustStoreType);
            } catch (Exception truststoreEx) {
                validKeystore = false;
                throw GUIException.create("Invalid Trust Store: " + truststoreEx.getMessage());
            }

            if (validKeystore) {
                // The fields are assigned only after both stores pass, so a validation failure
                // leaves httpsConfig unchanged. A failed save, however, throws after these fields
                // have been assigned and before setHttpsParms runs.
                httpsConfig.keyStore = keyStoreLoc;
                httpsConfig.keyStorePass = keyStorePass;
                httpsConfig.keyStoreType = keyStoreType;
                httpsConfig.trustStore = trustStoreLoc;
                httpsConfig.trustPass = trustStorePass;
                httpsConfig.trustStoreType = trustStoreType;
                try {
                    httpsConfig.save();
                } catch (Exception saveEx) {
                    throw GUIException.create("Unable to Save Property File");
                }
                httpsConfig.setHttpsParms();
            }
        } else {
            throw GUIException.create("Invalid Trust Store: " + rf.getMessageString("httpsManager.error.fields"));
        }
    }

    /**
     * Help is shown only when there is a current sub-panel. A null or blank help id from that
     * sub-panel is passed on as an empty string.
     */
    public void onHelp(ActionEvent e) {
        if (currentSubPanel != null) {
            String helpId = "";
            if ((getCurrentSubPanel() != null) && (getCurrentSubPanel().getHelpId() != null)
                    && (getCurrentSubPanel().getHelpId().trim().length() > 0)) {
                helpId = getCurrentSubPanel().getHelpId();
            }
            EAGUIMain.getMain().displayHelp(helpId, e);
        }
    }
}
