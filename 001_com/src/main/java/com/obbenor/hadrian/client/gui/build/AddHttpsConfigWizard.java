/*
 * Runs a four-step wizard that collects key store and trust store settings, shows them for
 * confirmation and then finishes. createSubPanels builds the panels once and captures them in
 * allSubPanels. Each constructor then clears the panel list and re-adds the four panels in the
 * order set by the index constants. On save, validateSetSaveProperty checks that all six settings
 * are filled in and validates both stores through the HttpsConfig object. Only after both stores
 * pass does it write the values into that object, save it and apply them.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.util.HttpsConfig;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds a configuration via a wizard dialog.
 */
public class AddHttpsConfigWizard extends WizardPanelManager {
	/**
	 * Positions in allSubPanels, matching the order in which createSubPanels adds the panels.
	 */
	public static int KEYSTORE_INFO=0;
	public static int TRUSTSTORE_INFO=1;
	public static int CONFIRM = 2;
	public static int FINISH = 3;
	SubPanel[] allSubPanels;
	HttpsConfig httpsConfig;
	public AddHttpsConfigWizard(CCDialog dialog, HttpsConfig httpsConfig) {
		super("addHttpsConfig", dialog); //$NON-NLS-1$
		this.httpsConfig = httpsConfig;

		// allSubPanels is read right after super(...), so it must already hold the panels stored
		// by createSubPanels; clearing and re-adding rebuilds the list in a fixed order.
		removeAllSubPanels();
		addSubPanel(allSubPanels[KEYSTORE_INFO]);
		addSubPanel(allSubPanels[TRUSTSTORE_INFO]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
		// Only this constructor calls initView; the map-based constructor below does not.
		initView();
	}

	public AddHttpsConfigWizard(CCDialog dialog, Map attribs, HttpsConfig httpsConfig) {
		super("addHttpsConfig", dialog, attribs); //$NON-NLS-1$
		this.httpsConfig = httpsConfig;

		removeAllSubPanels();
		addSubPanel(allSubPanels[KEYSTORE_INFO]);
		addSubPanel(allSubPanels[TRUSTSTORE_INFO]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
	}

	protected void createSubPanels() {
		addSubPanel(new HttpsConfigKeystoreInfoSubPanel(this));// 0
		addSubPanel(new HttpsConfigTruststoreInfoSubPanel(this));// 1
		addSubPanel(new ConfirmSubPanel(this)); // 2
		addSubPanel(new FinishSubPanel(this));// 3
		allSubPanels = this.getSubPanels();
	}
	
	
	public boolean updateSubPanelArray(int index, int newIndex) {
		// Returns false only for a backward move: (2, 1) gives false, while (1, 2) and (1, 1) give
		// true.
		if (newIndex < index)
			return false;
		return true;
	}
	
	/**
	 * Save.
	 *
	 * @param values the values
	 * @throws GUIException the GUI exception
	 */
	public void doSave(Map values) throws GUIException {
		
		// Reuses the map when it is already a HashMap and copies it otherwise, because the
		// validator takes a HashMap.
		HashMap attribs = (values instanceof HashMap) ? (HashMap) values
				: new HashMap(values);
		String trustStoreLoc = (String) attribs.get("trustStoreLocation"); //$NON-NLS-1$
		String trustStorePass = (String) attribs.get("trustStorePassword"); //$NON-NLS-1$
		String trustStoreType = (String) attribs.get("trustStoreType"); //$NON-NLS-1$
		validateSetSaveProperty(attribs);
	}	
	
	
  
	/**
	 * Validate set save property.
	 *
	 * @param attribs the attribs
	 * @throws GUIException the GUI exception
	 */
	@SuppressWarnings("unchecked")
	private void validateSetSaveProperty(HashMap attribs) throws GUIException {
		boolean validKeystore=false;
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String keyStoreLoc = (String) attribs.get("keyStoreLocation"); //$NON-NLS-1$
		String keyStorePass = (String) attribs.get("keyStorePassword"); //$NON-NLS-1$
		String keyStoreType = (String) attribs.get("keyStoreType"); //$NON-NLS-1$
		String trustStoreLoc = (String) attribs.get("trustStoreLocation"); //$NON-NLS-1$
		String trustStorePass = (String) attribs.get("trustStorePassword"); //$NON-NLS-1$
		String trustStoreType = (String) attribs.get("trustStoreType"); //$NON-NLS-1$
		// All six values must be non-null and non-empty; a blank trust store type on its own, for
		// example, rejects the whole save with the generic fields message.
		if (keyStoreLoc == null || keyStoreLoc.length() < 1
				|| keyStorePass == null || keyStorePass.length() < 1
				|| keyStoreType == null || keyStoreType.length() < 1 
				|| trustStoreLoc == null || trustStoreLoc.length() < 1
				|| trustStorePass == null || trustStorePass.length() < 1
				|| trustStoreType == null || trustStoreType.length() < 1) {

			throw new GUIException(rf
					.getMessageString("httpsManager.error.fields")); //$NON-NLS-1$

		}
		// Validate Key Store
		try {
			// Both stores go through the same validateKeystore call; a thrown exception becomes a
			// GUIException that names the failing store and carries the original message.
			validKeystore = httpsConfig.validateKeystore(keyStoreLoc, keyStorePass,
					keyStoreType);
		} catch (Exception ex) {
			validKeystore = false;
			throw GUIException.create("Invalid Keystore: "+ex.getMessage());
		}
		if (validKeystore) {
			// Validate Trust Store
			try {
				validKeystore = httpsConfig.validateKeystore(trustStoreLoc, trustStorePass,
						trustStoreType);
			} catch (Exception ex) {
				validKeystore = false;
				throw GUIException.create("Invalid Trust Store: "+ex.getMessage());
			}
			// Fields are copied into httpsConfig only when both checks pass, and they are set
			// before save() is called; if save throws, setHttpsParms is skipped.
			if (validKeystore) {
				httpsConfig.keyStore = keyStoreLoc;
				httpsConfig.keyStorePass = keyStorePass;
				httpsConfig.keyStoreType = keyStoreType;
				httpsConfig.trustStore = trustStoreLoc;
				httpsConfig.trustPass = trustStorePass;
				httpsConfig.trustStoreType = trustStoreType;
				try {
					httpsConfig.save();
				} catch (Exception ex) {
					throw GUIException.create("Unable to Save Property File");
				}
				httpsConfig.setHttpsParms();
			}
		} else {
			throw GUIException.create("Invalid Trust Store: "+rf
					.getMessageString("httpsManager.error.fields")); //$NON-NLS-1$

		}

	}	
	/* (non-Javadoc)
	 * Overriding WizardPanelManager
	 * @see com.obbenor.component.common.gui.build.WizardPanelManager#onHelp(java.awt.event.ActionEvent)
	 */
	public void onHelp(ActionEvent e) {
		if (currentSubPanel!=null) {
		    
		    // With an empty default, the help id comes only from the current panel; the
		    // confirmation panel supplies HTTPS_Config for this wizard.
		    String helpId = "";
		    if (getCurrentSubPanel() != null && getCurrentSubPanel().getHelpId() != null && getCurrentSubPanel().getHelpId().trim().length() > 0) {
		        helpId = getCurrentSubPanel().getHelpId();
		    }
		    
			EAGUIMain.getMain().displayHelp(helpId,e);
		}
	}

}
