/*
 * Wraps an AuthenticationDef for the GUI, turning its nested assertion and LDAP attribute query
 * definitions into ordered lists of child GUI objects and back. init copies the bean's properties
 * into attributes and then calls setAdef. setAdef installs fresh lists under "assertionDef" and
 * "ldapquerydef" and fills them from the bean. getBean reverses this: it converts each child back
 * to a bean and stores the results under "assertionDefs" and "attributeQueryDefs". It then builds
 * a bean whose class follows the runtime type of the wrapped definition.
 */
package com.obbenor.hadrian.client.gui.data;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.GisAuthenDef;
import com.obbenor.hadrian.api.JaasAuthenDef;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.SeaAuthenDef;
import com.obbenor.hadrian.api.SshKeyAuthenDef;
import com.obbenor.hadrian.api.TamAuthenDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

public class GUIAuthenDefObject extends GUIObject implements Constants
{

    private AuthenticationDef adef;

    public GUIAuthenDefObject(String _id) {
        super(null,"authenticationdef", _id);
        init();
    }

    public GUIAuthenDefObject(AuthenticationDef _adef, String _id) {
        super(null, "authenticationdef", _id);
        adef = _adef;
        init();
    }


    public void init() {
        if(adef != null)
            GUIDataConverter.createMap(adef,attributes);
        // Runs even when adef is null, so both ordered lists exist before getBean reads them.
        setAdef(adef);
    }
    public Object getBean(){

        List l = new ArrayList();
        // A missing list fails the instanceof test and gives an empty "assertionDefs" list.
        GUIOrderedList assertList = (GUIOrderedList) attributes.get("assertionDef");
        if (assertList instanceof GUIOrderedList)
        {
            for (int i =0; i<assertList.getChildren().size(); i++)
            {
                // Every child must be a GUIAssertionDefObject or the cast throws; a child bean
                // that is not an AssertionDef is dropped.
                GUIAssertionDefObject element = (GUIAssertionDefObject)assertList.getChildren().get(i);
                Object o = element.getBean();
                if (o instanceof AssertionDef)
                    l.add(o);
            }
        }
        // The plural keys hold converted beans beside the singular keys that hold the GUI lists,
        // so both forms coexist in attributes.
        attributes.put("assertionDefs", l);


        l = new ArrayList();
        GUIOrderedList ldapList = (GUIOrderedList) attributes.get("ldapquerydef");
        if (ldapList instanceof GUIOrderedList)
        {
            for (int i =0; i<ldapList.getChildren().size(); i++)
            {
                GUILdapQueryDefObject element = (GUILdapQueryDefObject)ldapList.getChildren().get(i);
                Object o = element.getBean();
                if (o instanceof LdapQueryDef)
                    l.add(o);
            }
        }

        attributes.put("attributeQueryDefs", l);

        // The subclass is chosen by the runtime type of the wrapped adef, not by anything in
        // attributes; an object built from an id alone has a null adef and yields a plain
        // AuthenticationDef.
        if(adef instanceof SshKeyAuthenDef) {
            return GUIDataConverter.createBean(attributes,SshKeyAuthenDef.class);
        }
        if(adef instanceof LdapAuthenDef) {
            return GUIDataConverter.createBean(attributes,LdapAuthenDef.class);
        }
        else if(adef instanceof TamAuthenDef) {
            return GUIDataConverter.createBean(attributes,TamAuthenDef.class);
        }
        else if(adef instanceof GisAuthenDef) {
            return GUIDataConverter.createBean(attributes,GisAuthenDef.class);
        }
        else if(adef instanceof JaasAuthenDef) {
            return GUIDataConverter.createBean(attributes,JaasAuthenDef.class);
        }
        else if(adef instanceof SeaAuthenDef) {
            return GUIDataConverter.createBean(attributes,SeaAuthenDef.class);
        }

        return GUIDataConverter.createBean(attributes,AuthenticationDef.class);



    }

    /**
     * @return Returns the adef.
     */
    public AuthenticationDef getAdef()
    {
        return adef;
    }
    /**
     * @param adef The adef to set.
     */
    public void setAdef(AuthenticationDef adef)
    {

        // Both lists are replaced on every call, including with a null adef, discarding any
        // children added before.
        GUIOrderedList assertList = new GUIOrderedList("assertionDef");
        GUIOrderedList ldapList = new GUIOrderedList("ldapquerydef");
        attributes.put("assertionDef", assertList);
        attributes.put("ldapquerydef", ldapList);

        this.adef = adef;
        if (adef == null)
            return;
        List l = (adef.getAssertionDefs()  != null) ? adef.getAssertionDefs() : new ArrayList();
        for (int i =0; i<l.size(); i++)
        {
            Object o2 = l.get(i);
            if (o2 instanceof AssertionDef)
            {
                // Each child takes the definition's name as its id; list entries of other types
                // are skipped.
                GUIAssertionDefObject asi = new GUIAssertionDefObject((AssertionDef)o2, ((AssertionDef)o2).getName());
                assertList.add(asi);
            }
        }

        l = (adef.getAttributeQueryDefs()  != null) ? adef.getAttributeQueryDefs() : new ArrayList();
        for (int i =0; i<l.size(); i++)
        {
            Object o2 = l.get(i);
            if (o2 instanceof LdapQueryDef)
            {
                GUILdapQueryDefObject lqd = new GUILdapQueryDefObject((LdapQueryDef)o2, ((LdapQueryDef)o2).getName());
                ldapList.add(lqd);
            }
        }


    }
}
