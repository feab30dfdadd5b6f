/*
 * Wraps an LdapAuthenDef for the GUI as a small tree of child objects. init copies the definition
 * into attributes through GUIDataConverter.createMap. setLdapAuthenDef then adds a
 * GUILdapBindDefObject for the user bind under ldapbinddef, and two GUIOrderedList instances of
 * GUIAssertionDefObject and GUILdapQueryDefObject children under assertionDef and ldapquerydef.
 * getBean walks the same keys back: it asks each child for its bean, stores the results under the
 * definition's property names and lets GUIDataConverter.createBean build a new LdapAuthenDef. The
 * children held in attributes are the state both paths share.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUILdapAuthenDefObject extends GUIObject
    implements Constants
{
    private LdapAuthenDef lda;
    private GUILdapBindDefObject guilbd;

    public GUILdapAuthenDefObject(String _id)
    {
        super(null, "ldapauthdef", _id);
        init();
    }

    public GUILdapAuthenDefObject(LdapAuthenDef _lda, String _id)
    {
        super(null, "ldapauthdef", _id);
        lda = _lda;
        init();
    }

    /**
     * createMap runs first, so the entries that setLdapAuthenDef writes under assertionDef,
     * ldapquerydef and ldapbinddef are the last ones written.
     */
    public void init()
    {
        if (lda != null)
            GUIDataConverter.createMap(lda, attributes);
        setLdapAuthenDef(lda);
    }

    /**
     * Each call installs new empty lists, so children edited earlier are dropped. It does not call
     * createMap, so the scalar attributes stay as they were. A null definition still gets empty
     * lists and an empty bind object, so getBean finds all three keys filled.
     */
    @SuppressWarnings("unchecked")
    public void setLdapAuthenDef(LdapAuthenDef lda)
    {
        GUIOrderedList assertList = new GUIOrderedList("assertionDef");
        GUIOrderedList ldapList  = new GUIOrderedList("ldapquerydef");

        attributes.put("assertionDef", assertList);
        attributes.put("ldapquerydef", ldapList);

        this.lda = lda;

        if (lda == null)
        {
            guilbd = new GUILdapBindDefObject("");
            attributes.put("ldapbinddef", guilbd);
            return;
        }

        // A definition without a user bind gets an empty GUILdapBindDefObject, which keeps
        // ldapbinddef filled in both branches.
        if(lda.getUserBindDef() != null) {
            guilbd = new GUILdapBindDefObject(lda.getUserBindDef(), lda.getUserBindDef().getName());
            attributes.put("ldapbinddef", guilbd );
        }
        else {
            guilbd = new GUILdapBindDefObject("");
            attributes.put("ldapbinddef", guilbd );
        }
        // A null list counts as empty and items that are not AssertionDef are skipped. Each child
        // takes the item's name as its id, so two AssertionDef items and one other object give two
        // children.
        List list = lda.getAssertionDefs() != null ? lda.getAssertionDefs() : new ArrayList();
        for (int index = 0; index < list.size(); index++)
        {
            Object item = list.get(index);
            if (item instanceof AssertionDef)
            {
                GUIAssertionDefObject asi = new GUIAssertionDefObject((AssertionDef) item, ((AssertionDef) item).getName());
                assertList.add(asi);
            }
        }

        // The attribute queries are filtered the same way. For example, three LdapQueryDef items
        // give three children in the same order.
        list = lda.getAttributeQueryDefs() != null ? lda.getAttributeQueryDefs() : new ArrayList();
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
     * getBean writes assertionDefs, attributeQueryDefs and userBindDef into attributes as a side
     * effect, so each call replaces the values left by the previous one.
     */
    public Object getBean()
    {
        List list = new ArrayList();
        GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
        if (assertList instanceof GUIOrderedList)
        {
            // Every child must be a GUIAssertionDefObject or the cast throws. Beans that are not
            // an AssertionDef are left out of the list.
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

        // userBindDef is written only when ldapbinddef holds a bind object. Otherwise any earlier
        // userBindDef value stays in attributes.
        Object bindObject = attributes.get("ldapbinddef");
        if (bindObject instanceof GUILdapBindDefObject)
            attributes.put("userBindDef", ((GUILdapBindDefObject)bindObject).getBean());

        return GUIDataConverter.createBean(attributes, LdapAuthenDef.class);
    }

}
