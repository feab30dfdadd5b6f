/*
 * Wraps a SeaAuthenDef for the GUI. init fills attributes from it, and setSeaAuthenDef adds two
 * GUIOrderedList instances, of GUIAssertionDefObject and GUILdapQueryDefObject children, under
 * assertionDef and ldapquerydef. getBean turns each child back into its bean, stores the two lists
 * under assertionDefs and attributeQueryDefs, and has GUIDataConverter.createBean build a new
 * SeaAuthenDef. No user bind child is kept here.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.SeaAuthenDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUISeaAuthenDefObject extends GUIObject
    implements Constants
{
    private SeaAuthenDef sea;

    public GUISeaAuthenDefObject(String _id)
    {
        super(null, "seaauthdef", _id);
        init();
    }

    public GUISeaAuthenDefObject(SeaAuthenDef _sea, String _id)
    {
        super(null, "seaauthdef", _id);
        sea = _sea;
        init();
    }

    /**
     * createMap runs before setSeaAuthenDef, so the two lists are the last entries written under
     * their keys.
     */
    public void init()
    {
        if (sea != null)
            GUIDataConverter.createMap(sea, attributes);
        setSeaAuthenDef(sea);
    }

    /**
     * Each call installs new empty lists, discarding earlier children, and does not refresh the
     * scalar attributes. A null definition leaves both lists empty.
     */
    @SuppressWarnings("unchecked")
    public void setSeaAuthenDef(SeaAuthenDef sea)
    {
        GUIOrderedList assertList = new GUIOrderedList("assertionDef");
        GUIOrderedList ldapList  = new GUIOrderedList("ldapquerydef");

        attributes.put("assertionDef", assertList);
        attributes.put("ldapquerydef", ldapList);

        this.sea = sea;

        if (sea == null)
            return;

        // A null list counts as empty and items of another type are skipped. Each child uses the
        // item's name as its id, and children keep the source order.
        List list = sea.getAssertionDefs() != null ? sea.getAssertionDefs() : new ArrayList();
        for (int index = 0; index < list.size(); index++)
        {
            Object item = list.get(index);
            if (item instanceof AssertionDef)
            {
                GUIAssertionDefObject asi = new GUIAssertionDefObject((AssertionDef) item, ((AssertionDef) item).getName());
                assertList.add(asi);
            }
        }

        list = sea.getAttributeQueryDefs() != null ? sea.getAttributeQueryDefs() : new ArrayList();
        for (int index = 0; index < list.size(); index++)
        {
            Object item = list.get(index);
            if (item instanceof LdapQueryDef)
            {
                GUILdapQueryDefObject lqd = new GUILdapQueryDefObject((LdapQueryDef) item, ((LdapQueryDef) item).getName());
                ldapList.add(lqd);
            }
        }
    }

    /**
     * The two bean lists are written into attributes as a side effect on every call, replacing the
     * previous ones.
     */
    public Object getBean()
    {
        List list = new ArrayList();
        GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
        if (assertList instanceof GUIOrderedList)
        {
            // Each child must be a GUIAssertionDefObject or the cast throws. Beans that are not an
            // AssertionDef are left out.
            for (int index = 0; index < assertList.getChildren().size(); index++)
            {
                GUIAssertionDefObject element = (GUIAssertionDefObject) assertList.getChildren().get(index);
                Object assertionBean = element.getBean();
                if (assertionBean instanceof AssertionDef)
                {
                    list.add(assertionBean);
                }
            }
        }
        attributes.put("assertionDefs", list);

        list = new ArrayList();
        GUIOrderedList ldapList = (GUIOrderedList) attributes.get("ldapquerydef");
        if (ldapList instanceof GUIOrderedList)
        {
            // Query children must likewise be GUILdapQueryDefObject, and only LdapQueryDef beans
            // are kept.
            for (int index = 0; index < ldapList.getChildren().size(); index++)
            {
                GUILdapQueryDefObject element = (GUILdapQueryDefObject) ldapList.getChildren().get(index);
                Object queryBean = element.getBean();
                if (queryBean instanceof LdapQueryDef)
                {
                    list.add(queryBean);
                }
            }
        }
        attributes.put("attributeQueryDefs", list);

        return GUIDataConverter.createBean(attributes, SeaAuthenDef.class);
    }

}
