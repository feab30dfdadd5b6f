/*
 * Wraps an LdapConnectionDef for the GUI. init hands the definition and the attributes map to
 * GUIDataConverter.createMap, and getBean builds a new LdapConnectionDef from the attributes as
 * they stand.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUILdapConnectionDefObject extends GUIObject
    implements Constants
{
    private LdapConnectionDef conDef;

    public GUILdapConnectionDefObject(String _id)
    {
        super(null, "ldapcondef", _id);
        init();
    }

    public GUILdapConnectionDefObject(LdapConnectionDef _conDef, String _id)
    {
        super(null, "ldapcondef", _id);
        conDef = _conDef;
        init();
    }

    public void init()
    {
        if (conDef != null)
           GUIDataConverter.createMap(conDef, attributes);
        setConDef(conDef);
    }

    /**
     * getBean reads only attributes, so conDef still holds the definition given at construction
     * even after edits.
     */
    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes, LdapConnectionDef.class);
    }

    public LdapConnectionDef getConDef()
    {
        return conDef;
    }

    /**
     * setConDef only stores the reference and does not refresh attributes.
     */
    public void setConDef(LdapConnectionDef conDef)
    {
        this.conDef = conDef;
        if (conDef == null)
            return;
    }
}
