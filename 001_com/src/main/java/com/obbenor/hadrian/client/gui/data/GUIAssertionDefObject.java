/*
 * Wraps an AssertionDef for the GUI. Both constructors call init, which copies the wrapped bean's
 * properties into the attributes map when a bean is given. getBean builds a new AssertionDef from
 * the map's current contents, so edits to attributes appear in the result.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIAssertionDefObject extends GUIObject implements Constants
{
    private com.obbenor.hadrian.api.AssertionDef assertDef;

    public GUIAssertionDefObject(String _id)
    {
        super(null,"assertionDef", _id);
        init();
    }

    public GUIAssertionDefObject(com.obbenor.hadrian.api.AssertionDef _assertDef, String _id)
    {
        super(null,"assertionDef", _id);
        assertDef = _assertDef;
        init();
    }

    public void init()
    {
        if(assertDef != null)
            GUIDataConverter.createMap(assertDef,attributes);
    }

    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes,AssertionDef.class);
    }

}
