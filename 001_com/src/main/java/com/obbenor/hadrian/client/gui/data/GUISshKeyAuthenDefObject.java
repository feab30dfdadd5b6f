/*
 * Wraps an SshKeyAuthenDef for the GUI as a tree of child objects. init copies the definition into
 * attributes through GUIDataConverter.createMap. setLdapAuthenDef then adds a GUILdapBindDefObject
 * for the user bind under ldapbinddef, and two GUIOrderedList instances of GUIAssertionDefObject
 * and GUILdapQueryDefObject children under assertionDef and ldapquerydef. getBean reverses this:
 * each child yields its bean, the results go under assertionDefs, attributeQueryDefs and
 * userBindDef, and GUIDataConverter.createBean builds a new SshKeyAuthenDef. The children stored
 * in attributes are the state both paths share.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.SshKeyAuthenDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUISshKeyAuthenDefObject extends GUIObject
    implements Constants
{
    private SshKeyAuthenDef ska;
    private GUILdapBindDefObject guilbd;

    public GUISshKeyAuthenDefObject(String _id)
    {
        super(null, "sshkeyauthdef", _id);
        init();
    }

    public GUISshKeyAuthenDefObject(SshKeyAuthenDef _ska, String _id)
    {
        super(null, "sshkeyauthdef", _id);
        ska = _ska;
        init();
    }

    /**
     * createMap runs first, so the list and bind entries written by setLdapAuthenDef are the last
     * ones under their keys.
     */
    public void init()
    {
        if (ska != null)
            GUIDataConverter.createMap(ska, attributes);
        setLdapAuthenDef(ska);
    }

    /**
     * Each call replaces both lists with new empty ones, dropping earlier children, and leaves the
     * scalar attributes untouched. A null definition still gets empty lists and an empty bind
     * object.
     */
    @SuppressWarnings("unchecked")
    public void setLdapAuthenDef(SshKeyAuthenDef ska)
    {
        GUIOrderedList assertList = new GUIOrderedList("assertionDef");
        GUIOrderedList ldapList  = new GUIOrderedList("ldapquerydef");

        attributes.put("assertionDef", assertList);
        attributes.put("ldapquerydef", ldapList);
        this.ska = ska;

        if (ska == null)
        {
            guilbd = new GUILdapBindDefObject("");
            attributes.put("ldapbinddef", guilbd);
            return;
        }

        // Without a user bind an empty GUILdapBindDefObject is stored, so ldapbinddef is filled in
        // both branches.
        if(ska.getUserBindDef() != null) {
            guilbd = new GUILdapBindDefObject(ska.getUserBindDef(), ska.getUserBindDef().getName());
            attributes.put("ldapbinddef", guilbd );
        }
        else {
            guilbd = new GUILdapBindDefObject("");
            attributes.put("ldapbinddef", guilbd );
        }

        // A null list counts as empty and items that are not AssertionDef are skipped. Each child
        // takes the item's name as its id, in source order.
        List list = ska.getAssertionDefs() != null ? ska.getAssertionDefs() : new ArrayList();
        for (int index = 0; index < list.size(); index++)
        {
            Object item = list.get(index);
            if (item instanceof AssertionDef)
            {
                GUIAssertionDefObject asi = new GUIAssertionDefObject((AssertionDef) item, ((AssertionDef) item).getName());
                assertList.add(asi);
            }
        }

        // The attribute queries are filtered the same way. For example, a list with two
        // LdapQueryDef items and one other object yields two children.
        list = ska.getAttributeQueryDefs() != null ? ska.getAttributeQueryDefs() : new ArrayList();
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
     * effect, so each call overwrites the previous values.
     */
    public Object getBean()
    {
        List list = new ArrayList();
        GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
        if (assertList instanceof GUIOrderedList)
        {
            // Every child must be a GUIAssertionDefObject or the cast throws. Beans of other types
            // are dropped.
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
            // Query children must be GUILdapQueryDefObject, and only LdapQueryDef beans are kept.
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

        // userBindDef is written only when ldapbinddef holds a bind object. Otherwise an earlier
        // value stays in attributes.
        Object bindObject = attributes.get("ldapbinddef");
        if (bindObject instanceof GUILdapBindDefObject)
            attributes.put("userBindDef", ((GUILdapBindDefObject)bindObject).getBean());

        return GUIDataConverter.createBean(attributes, SshKeyAuthenDef.class);
    }

}
