/*
 * Builds the trust store part of the HTTPS settings dialog. It works like the key store panel but
 * adds certificate alias and location fields, which are shown only when the "cert import" type is
 * selected. init hides those fields and attaches a listener that updates the shared values map,
 * toggles their visibility and relabels the panel. setValues and getValues move all five trust
 * store keys, including the hidden ones. validate requires the certificate fields only for "cert
 * import", matching the import that the manager performs on save.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class HttpsConfigTruststoreInfoSubPanel extends SubPanel {

    public static ResourcesFactory rf = ResourcesFactory.getInstance();

    public HttpsConfigTruststoreInfoSubPanel(PanelManager manager) {
    	super(manager, "truststore_info");
    	// Registers only the three store keys; the certificate keys are handled through setValues
    	// and getValues.
    	addXmltags = new String[]{"trustStoreType", "trustStoreLocation", "trustStorePassword"};
    }

    public void init() {
    	super.init();
    	Object comp = this.getComponentByName("trustStoreType");
    	// The certificate fields start hidden, and the listener shows them once the selection
    	// changes to "cert import".
    	setEnabledFields(false);
        if (comp instanceof CCJComboBox) {
            final CCJComboBox combo = (CCJComboBox) comp;
            combo.addItemListener(new java.awt.event.ItemListener() {
                    public void itemStateChanged(java.awt.event.ItemEvent e) {
                        // Updates the manager's shared map before reading the type, so the
                        // visibility decision uses the new selection.
                        HttpsConfigTruststoreInfoSubPanel.this.getComponentValue("trustStoreType", HttpsConfigTruststoreInfoSubPanel.this.manager.values);                     
                    	if(HttpsConfigTruststoreInfoSubPanel.this.manager.values != null) {
                            String trustStoreType = (String)HttpsConfigTruststoreInfoSubPanel.this.manager.values.get("trustStoreType");
                            // Example: "cert import" shows the alias and location fields, while
                            // "jks" or a missing type hides them.
                            if (trustStoreType != null && trustStoreType.equals("cert import")) {
                                setEnabledFields(true);
                            }
                            else {
                                setEnabledFields(false);
                            }
                            if (trustStoreType != null) {
                            	String label  = (String)combo.getSelectedItem();                            	
                                HttpsConfigTruststoreInfoSubPanel.this.setIconAndLabel(rf.getString("label.httpstype") + " " + label, null);
                            }
                        }
                    }
            });
        }
    }

    /**
     * Despite its name, this toggles visibility, not the enabled state, of the two certificate
     * fields.
     */
    public void setEnabledFields(boolean enable) {
    	setComponentVisible( "trustCertAlias", enable);
        setComponentVisible("trustCertLocation", enable);
    }
    
    public void setValues(Map values) {
    	String type = (String)values.get("trustStoreType");
        Object comp = this.getComponentByName("trustStoreType");
        if (comp instanceof CCJComboBox) {
            // The combo's current selection takes precedence over the map value for the label.
            type = (String)((CCJComboBox)comp).getSelectedItem();
        }
        if (type != null) {
            this.setIconAndLabel(rf.getString("label.httpstype") + " " + type, null);
        }

    	setComponentValue("trustStoreType", values);
    	setComponentValue("trustStoreLocation", values);
    	setComponentValue("trustStorePassword", values);
    	// The certificate fields are filled even while hidden, so their saved values survive a
    	// type change.
    	setComponentValue("trustCertAlias", values);
    	setComponentValue("trustCertLocation", values);
	}

    public void getValues(Map values) {
    	getComponentValue("trustStoreType", values);
    	getComponentValue("trustStoreLocation", values);
    	getComponentValue("trustStorePassword", values);
    	getComponentValue("trustCertAlias", values);
        getComponentValue("trustCertLocation", values);
    }

    public void validate(Map values) throws CCException {
    	
        // The copy is used only to read the type; the Validator below works on the original map,
        // which must be a HashMap.
        HashMap attribs = values instanceof HashMap ? (HashMap)values : new HashMap(values);
        String trustStoreType = (String) attribs.get("trustStoreType");  
        
    	Validator v = new Validator((HashMap)values);    	
		v.checkRequired("trustStoreType");
    	v.checkRequired("trustStoreLocation");
		v.checkRequired("trustStorePassword");
    	
		// The alias and location are mandatory only for "cert import", because the manager's
		// doSave imports that certificate before validating the stores.
		if(trustStoreType != null && trustStoreType.equals("cert import")) {
			v.checkRequired("trustCertAlias");
			v.checkRequired("trustCertLocation");
		}
    }
    
}
