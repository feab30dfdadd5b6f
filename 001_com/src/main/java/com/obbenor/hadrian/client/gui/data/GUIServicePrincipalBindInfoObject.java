/*
 * Wraps a ServicePrincipalBindInfo for the GUI. The two-argument constructor fills attributes from
 * it through GUIDataConverter.createMap, and getBean builds a new ServicePrincipalBindInfo from
 * the attributes.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUIServicePrincipalBindInfoObject extends GUIObject
    implements Constants
{
    private ServicePrincipalBindInfo spbi;

    /**
     * The id-only constructor skips init, leaving attributes empty for a new bind info.
     */
    public GUIServicePrincipalBindInfoObject(String _id)
    {
        super(null, "spbibindInfo", _id);
    }

    public GUIServicePrincipalBindInfoObject(ServicePrincipalBindInfo _spbi, String _id)
    {
        super(null, "spbibindInfo", _id);
        spbi = _spbi;
        init();
    }

    public void init()
    {
        if(spbi != null)
            GUIDataConverter.createMap(spbi, attributes);
    }


    public Object getBean()
    {
        return GUIDataConverter.createBean(attributes, ServicePrincipalBindInfo.class);
    }
}
