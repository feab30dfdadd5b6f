/*
 * Collects keystore and trust store settings for HTTPS and validates both stores; when both pass,
 * it copies the values into the shared HttpsConfig, saves it and applies its parameters.
 * createSubPanels builds the four pages and keeps them in allSubPanels, and each constructor then
 * clears the panel list and re-adds the pages by the index constants. doSave first turns a "cert
 * import" trust store choice into an imported jks store, then hands the map to
 * validateSetSaveProperty for the checks and the save.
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

public class AddHttpsConfigWizard extends WizardPanelManager
{
    /**
     * Indices into allSubPanels; they match the order in which createSubPanels adds the pages.
     */
    public static int KEYSTORE_INFO = 0;
    public static int TRUSTSTORE_INFO = 1;
    public static int CONFIRM = 2;
    public static int FINISH = 3;
    /**
     * Set only by createSubPanels. The constructors index it right after super returns, and
     * because the field has no initializer, nothing resets a value assigned during the superclass
     * constructor.
     */
    SubPanel[] allSubPanels;

    HttpsConfig httpsConfig;

    public AddHttpsConfigWizard(CCDialog parent, HttpsConfig httpsConfig)
    {
        super("addHttpsConfig", parent);
        this.httpsConfig = httpsConfig;
        removeAllSubPanels();
        addSubPanel(allSubPanels[KEYSTORE_INFO]);
        addSubPanel(allSubPanels[TRUSTSTORE_INFO]);
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
        initView();
    }

    /**
     * Same page setup as the other constructor, with values passed to the superclass as the
     * initial map.
     */
    public AddHttpsConfigWizard(CCDialog parent, Map values, HttpsConfig httpsConfig)
    {
        super("addHttpsConfig", parent, values);
        this.httpsConfig = httpsConfig;
        removeAllSubPanels();
        addSubPanel(allSubPanels[KEYSTORE_INFO]);
        addSubPanel(allSubPanels[TRUSTSTORE_INFO]);
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
        initView();
    }

    @Override
    protected void createSubPanels()
    {
        addSubPanel(new HttpsConfigKeystoreInfoSubPanel(this));
        addSubPanel(new HttpsConfigTruststoreInfoSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        allSubPanels = getSubPanels();
    }

    /**
     * Returns false only when moving to a lower page index; moving forward or staying on the same
     * index returns true.
     */
    @Override
    public boolean updateSubPanelArray(int prevIndex, int newIndex)
    {
        boolean result = true;

        if (newIndex < prevIndex)
        {
            result = false;
        }
        return result;
    }

    @Override
    public void doSave(Map values) throws CCException
    {
        // When values is already a HashMap it is used directly, so the put below also changes the
        // caller's map.
        HashMap p = (values instanceof HashMap) ?
                (HashMap)values : new HashMap(values);

        String certAlias = (String) p.get("trustCertAlias");
        String certLoc = (String) p.get("trustCertLocation");

        String trustStoreLoc = (String)p.get("trustStoreLocation");
        String trustStorePass = (String)p.get("trustStorePassword");
        String trustStoreType = (String)p.get("trustStoreType");
        
        // For "cert import", the certificate at trustCertLocation is imported under trustCertAlias
        // into the trust store as a jks store. The type is then rewritten to "jks", so validation
        // and the saved config treat the store as jks.
        if (trustStoreType!= null && trustStoreType.equals("cert import"))
        {
            trustStoreType = "jks";
            ClientKeystoreUtil.importX509Cert(trustStoreLoc, trustStorePass, trustStoreType, certAlias, certLoc);
            p.put("trustStoreType", trustStoreType);
        }
        validateSetSaveProperty(p);
    }

    /**
     * All six store fields must be non-null and non-empty, while certAlias and certLocation are
     * optional. The keystore is checked first, then the trust store, and HttpsConfig is changed,
     * saved and applied only when both checks return true. If the trust store check returns false,
     * the method returns without throwing and without saving.
     */
    private void validateSetSaveProperty(HashMap p) throws CCException
    {

        boolean validKeystore = false;

        ResourcesFactory rf = ResourcesFactory.getInstance();

        String keyLoc = (String) p.get("keyStoreLocation");
        String keyStorePass = (String) p.get("keyStorePassword");
        String keyStoreType = (String) p.get("keyStoreType");

        String trustStoreLoc = (String) p.get("trustStoreLocation");
        String trustStorePass = (String) p.get("trustStorePassword");
        String trustStoreType = (String) p.get("trustStoreType");

        String alias = (String)p.get("certAlias");
        String cloc = (String)p.get("certLocation");

        if ( 	keyLoc == null || 
        		keyLoc.length() < 1 ||
        		keyStorePass == null || 
        		keyStorePass.length() < 1 ||
        		keyStoreType == null || 
        		keyStoreType.length() < 1 ||
        		trustStoreLoc == null || 
        		trustStoreLoc.length() < 1 ||
        		trustStorePass == null || 
        		trustStorePass.length() < 1 ||
        		trustStoreType == null || 
        		trustStoreType.length() < 1)
        {
        	throw new CCException(rf.getMessageString("httpsManager.error.fields"));
        }
        else
        {
            try
            {
                // An exception from validation becomes a CCException with the original message
                // appended.
                validKeystore = httpsConfig.validateKeystore(keyLoc, keyStorePass, keyStoreType);
            }
            catch (Exception ex2)
            {
                validKeystore = false;
                throw new CCException("Invalid Keystore: " + ex2.getMessage());
            }
            if (validKeystore)
            {
                try
                {
                    validKeystore = httpsConfig.validateKeystore(trustStoreLoc, trustStorePass, trustStoreType);
                }
                catch (Exception ex3)
                {
                    validKeystore = false;
                    throw new CCException("Invalid Trust Store: " + ex3.getMessage());
                }
                if (validKeystore)
                {
                    httpsConfig.keyStore = keyLoc;
                    httpsConfig.keyStorePass = keyStorePass;
                    httpsConfig.keyStoreType = keyStoreType;
                    httpsConfig.trustStore = trustStoreLoc;
                    httpsConfig.trustPass = trustStorePass;
                    httpsConfig.trustStoreType = trustStoreType;
                    httpsConfig.certAlias = alias;
                    httpsConfig.certLocation = cloc;

                    try
                    {
                        // setHttpsParms runs only after save succeeds. A save failure surfaces as
                        // a CCException without the original cause, and the fields assigned above
                        // stay in httpsConfig.
                        httpsConfig.save();
                    }
                    catch (Exception ex)
                    {
                        throw new CCException("Unable to Save Property File");
                    }
                    httpsConfig.setHttpsParms();
                }
            }
            else
            {
                throw new CCException("Invalid Trust Store: " + rf.getMessageString("httpsManager.error.fields"));
            }
        }
    }
    
    @Override
    public void onHelp(ActionEvent e)
    {
        String helpId = "";
        // Help opens only while a page is shown. The topic is always "httpsconfig", and the helpId
        // property only triggers a console line.
        if( currentSubPanel != null)
        {
            if (null != System.getProperty("helpId"))
            {
                System.out.println("Help button ID = " + helpId);
            }

            ControlCenterMain.getMain().displayHelp("httpsconfig", e);
        }
    }
}
