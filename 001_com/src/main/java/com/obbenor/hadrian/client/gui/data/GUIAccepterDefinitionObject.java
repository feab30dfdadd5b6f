/*
 * Wraps an AccepterDefinition for the GUI. init copies the bean's properties into the inherited
 * attributes map. getBean builds a new AccepterDefinition from that map. isSecure reads the
 * secureConnection flag from the map.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIAccepterDefinitionObject extends GUIObject implements Constants
{
    private AccepterDefinition ad;

    /**
     * Neither constructor calls init, so attributes are filled from the bean only after init is
     * called.
     */
    public GUIAccepterDefinitionObject(String _id) {
        super(null,"accepterdef", _id);
    }

    public GUIAccepterDefinitionObject(AccepterDefinition _ad,String _id) {
        super(null, "accepterdef", _id);
        ad = _ad;
    }


    public void init() {
        if(ad != null)
            GUIDataConverter.createMap(ad,attributes);
    }
    public Object getBean(){

        return GUIDataConverter.createBean(attributes,AccepterDefinition.class);

    }

    public boolean isSecure() {
        String secureConn = (String) attributes.get("secureConnection");
        // Returns true only for a String equal to "true" in any case; a missing value or any other
        // text gives false.
        if(secureConn != null && secureConn.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }
}
