package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

/**
 * Wraps an LdapBindDef as an attribute map that getBean turns back into a new bean.
 */
public class GUILdapBindDefObject extends GUIObject
    implements Constants
{
    private LdapBindDef ldbd;

    /**
     * This constructor does not call init, so getBean builds only from values set afterwards.
     */
    public GUILdapBindDefObject(String _id)
    {
        super(null, "ldapbinddef", _id);
    }

    public GUILdapBindDefObject(LdapBindDef _ldbd, String _id)
    {
        super(null, "ldapbinddef", _id);
        ldbd = _ldbd;
        init();
    }

    public void init()
    {
        if (ldbd != null)
            GUIDataConverter.createMap(ldbd, attributes);
    }

    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes, LdapBindDef.class);
    }
}
