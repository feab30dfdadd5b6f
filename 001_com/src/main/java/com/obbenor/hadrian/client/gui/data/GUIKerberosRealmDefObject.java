/*
 * Wraps a RealmInfo for the GUI. init hands the realm and the inherited attributes map to
 * GUIDataConverter.createMap, and getBean builds a new RealmInfo from whatever the attributes hold
 * at that moment.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIKerberosRealmDefObject extends GUIObject
    implements Constants
{
    private RealmInfo ri;

    public GUIKerberosRealmDefObject(String _id)
    {
        super(null, "kerberosDef", _id);
        init();
    }

    public GUIKerberosRealmDefObject(RealmInfo _ri, String _id)
    {
        super(null, "kerberosDef", _id);
        ri = _ri;
        init();
    }

    /**
     * With no realm, as after the id-only constructor, init leaves the attributes as they are.
     */
    public void init()
    {
        if (ri != null)
           GUIDataConverter.createMap(ri, attributes);
        setRealmInfo(ri);
    }

    /**
     * getBean reads the attributes and not ri, so edits made through the attributes show up in the
     * bean while getRealmInfo still returns the original.
     */
    @Override
    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes, RealmInfo.class);
    }

    public RealmInfo getRealmInfo()
    {
        return ri;
    }

    public void setRealmInfo(RealmInfo ri)
    {
        this.ri = ri;
        if (ri == null)
            return;
    }
}
