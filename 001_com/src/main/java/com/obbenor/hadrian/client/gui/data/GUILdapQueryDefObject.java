/*
 * Wraps an LdapQueryDef for the GUI, with a nested GUIServicePrincipalBindInfoObject under
 * spbibindInfo for its bind info. init fills attributes from the query and creates that child.
 * getBean turns the child back into a bean under bindInfo before GUIDataConverter.createBean
 * builds the LdapQueryDef.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUILdapQueryDefObject extends GUIObject
    implements Constants
{
    private LdapQueryDef lqd;
    private GUIServicePrincipalBindInfoObject guiSpbi;

    public GUILdapQueryDefObject(String _id)
    {
        super(null, "querydef", _id);
        init();
    }

    public GUILdapQueryDefObject(LdapQueryDef _lqd, String _id)
    {
        super(null, "querydef", _id);
        lqd = _lqd;
        init();
    }

    /**
     * Each of the three branches puts a child under spbibindInfo. The child is built from the bind
     * info when there is one, and is empty when the query or its bind info is null.
     */
    public void init()
    {
        if(lqd != null) {
            GUIDataConverter.createMap(lqd, attributes);
            if (lqd.getBindInfo() != null) {
                guiSpbi = new GUIServicePrincipalBindInfoObject(lqd.getBindInfo(), lqd.getBindInfo().getName());
                attributes.put("spbibindInfo", guiSpbi );
            }
            else {
                guiSpbi = new GUIServicePrincipalBindInfoObject("");
                attributes.put("spbibindInfo", guiSpbi);
            }
        }
        else {
            guiSpbi = new GUIServicePrincipalBindInfoObject("");
            attributes.put("spbibindInfo", guiSpbi);
        }

    }

    public Object getBean()
    {
        // bindInfo is written into attributes as a side effect, replacing any earlier value, and
        // only when the child is present.
        Object spbi = attributes.get("spbibindInfo");
        if(spbi instanceof GUIServicePrincipalBindInfoObject) {
            attributes.put("bindInfo", ((GUIServicePrincipalBindInfoObject)spbi).getBean());
        }

        return GUIDataConverter.createBean(attributes, LdapQueryDef.class);
    }
}
