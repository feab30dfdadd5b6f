/*
 * Wraps a LookupDef for the GUI. init passes it with the attributes map to
 * GUIDataConverter.createMap, and getBean builds a new LookupDef from the attributes as they
 * stand.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.data.util.LookupDef;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUILookupDefObject extends GUIObject
    implements Constants
{
    private LookupDef lookDef;

    public GUILookupDefObject(String _id)
    {
        super(null, "lookupOutDef", _id);
        init();
    }

    public GUILookupDefObject(LookupDef _lookDef, String _id)
    {
        super(null, "lookupOutDef", _id);
        lookDef = _lookDef;
        init();
    }

    public void init()
    {
        if (lookDef != null)
           GUIDataConverter.createMap(lookDef, attributes);
        setLookupDef(lookDef);
    }

    @Override
    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes, LookupDef.class);
    }

    public LookupDef getLookupDef()
    {
        return lookDef;
    }

    /**
     * setLookupDef only stores the reference and does not refresh attributes, so after edits
     * getLookupDef can differ from what getBean returns.
     */
    public void setLookupDef(LookupDef lookDef)
    {
        this.lookDef = lookDef;
        if (lookDef == null)
            return;
    }
}
