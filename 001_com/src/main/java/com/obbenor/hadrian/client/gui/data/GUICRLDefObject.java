/*
 * Wraps a CrlDef for the GUI. init copies the bean's properties into attributes and calls setCrl.
 * setCrl stores the bean's query definition as an LDAP or HTTP GUI object under "querydef".
 * getBean turns that object back into a bean under "queryDef" and builds a CrlDef from the map.
 * The id-only constructor does not call init.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.api.HttpQueryDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.QueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

public class GUICRLDefObject extends GUIObject implements Constants {


    private CrlDef crl;


    public GUICRLDefObject(String _id)
    {
        super(null,"crldef",_id);
    }

    public GUICRLDefObject(CrlDef _crl, String _id)
    {
        super(null,"crldef",_id);
        init(_crl);
    }


    public void init(CrlDef crl)
    {
        if (crl != null)
            GUIDataConverter.createMap(crl,attributes);
            // Runs whether or not crl is null; with null it only clears the field.
            setCrl(crl);

    }
    public Object getBean(){

        // Lowercase "querydef" holds the GUI object and "queryDef" holds its bean; when neither
        // GUI type is present, "queryDef" is left as it was.
        Object lo = attributes.get("querydef");
        if (lo instanceof GUILdapQueryDefObject)
            attributes.put("queryDef", ((GUILdapQueryDefObject)lo).getBean());
        else if (lo instanceof GUIHttpQueryDefObject)
            attributes.put("queryDef", ((GUIHttpQueryDefObject)lo).getBean());
        return GUIDataConverter.createBean(attributes,CrlDef.class);

    }
    /**
     * @return Returns the crl.
     */
    public CrlDef getCrl()
    {
        return crl;
    }
    /**
     * @param crl The crl to set.
     */
    public void setCrl(CrlDef crl)
    {
        this.crl = crl;
        if (crl == null)
            return;
        QueryDef qd = crl.getQueryDef();
        if (qd instanceof LdapQueryDef)
        {
            // The query GUI object is created with an empty id.
            GUILdapQueryDefObject lq = new GUILdapQueryDefObject((LdapQueryDef)qd, "");
            attributes.put("querydef", lq);
        } else if (qd instanceof HttpQueryDef)
        {
            GUIHttpQueryDefObject hq = new GUIHttpQueryDefObject((HttpQueryDef)qd, "");
            attributes.put("querydef", hq);
        }
    }

}
