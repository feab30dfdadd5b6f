/*
 * Builds the key store part of the HTTPS settings dialog and moves its values between the form and
 * the manager's shared values map. The constructor registers the three key store tags. init runs
 * the inherited setup and then attaches a listener so that changing the store type updates that
 * map and the panel label. setValues sets the label, then fills the components from a map.
 * getValues copies the component values back into a map, and validate requires the three key store
 * fields before the manager saves.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class HttpsConfigKeystoreInfoSubPanel extends SubPanel {

    /**
     * Shared resource lookup; the panel label is built from its "label.httpstype" text.
     */
    public static ResourcesFactory rf = ResourcesFactory.getInstance();

    public HttpsConfigKeystoreInfoSubPanel(PanelManager manager) {
    	super(manager, "keystore_info");
    	// Inherited field naming the keys this panel registers: type, location and password.
    	addXmltags = new String[]{"keyStoreType", "keyStoreLocation", "keyStorePassword"};
    }

    public void init() {
    	// Must run before getComponentByName so that the named components already exist.
    	super.init();
    	Object comp = this.getComponentByName("keyStoreType");
        // The listener is attached only when the type component is a CCJComboBox; for any other
        // component the label does not follow the selection.
        if (comp instanceof CCJComboBox) {
            final CCJComboBox combo = (CCJComboBox) comp;
            combo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Writes the new selection into the manager's shared map first, so the map
                    // holds the current type before the null check reads it back.
                    HttpsConfigKeystoreInfoSubPanel.this.getComponentValue("keyStoreType", HttpsConfigKeystoreInfoSubPanel.this.manager.values);                     
                	if(HttpsConfigKeystoreInfoSubPanel.this.manager.values != null) {
                        String keyStoreType = (String)HttpsConfigKeystoreInfoSubPanel.this.manager.values.get("keyStoreType");
                        if (keyStoreType != null) {
                        	String label  = (String)combo.getSelectedItem();                       	
                            // Example: if "label.httpstype" resolves to "Type:" and "jks" is
                            // selected, the label becomes "Type: jks".
                            HttpsConfigKeystoreInfoSubPanel.this.setIconAndLabel(rf.getString("label.httpstype") + " " + label, null);
                        }
                    }
                }
            });
        }
    }

    public void setValues(Map values) {
    	String type = (String)values.get("keyStoreType");
        Object comp = this.getComponentByName("keyStoreType");
        if (comp instanceof CCJComboBox) {
            // The combo's current selection overrides the map value, so the label shows what the
            // combo displays before setComponentValue runs.
            type = (String)((CCJComboBox)comp).getSelectedItem();
        }
        if (type != null) {
            this.setIconAndLabel(rf.getString("label.httpstype") + " " + type, null);
        }
    	setComponentValue("keyStoreType", values);
    	setComponentValue("keyStoreLocation", values);
    	setComponentValue("keyStorePassword", values);
	}

    public void getValues(Map values) {
    	getComponentValue("keyStoreType", values);
    	getComponentValue("keyStoreLocation", values);
    	getComponentValue("keyStorePassword", values);
    	// Also copies certAlias and certLocation into the map; the manager later stores these on
    	// HttpsConfig.
    	getComponentValue("certAlias",values);
        getComponentValue("certLocation",values);
    }

    public void validate(Map values) throws CCException {
    	// The map must be a HashMap because of the cast; each checkRequired applies to one key
    	// store key.
    	Validator v = new Validator((HashMap)values);
		v.checkRequired("keyStoreType");
		v.checkRequired("keyStoreLocation");
		v.checkRequired("keyStorePassword");
    }
    
}
