/*
 * Converts server access definition groups to and from groupAccessDef elements. Member names in
 * serverAccessDefs carry a type prefix and are written as typed name references. On read, each
 * reference is added back through the group's add method for its type. Derived member lists are
 * excluded from output so that members appear only in the serverAccessDefs form.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.ServerAccessDefGroup;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Converter for Server Access Definition information.
 * 
 */
public class ServerAccessDefGroupConverter extends DefaultConverter {

    private final String ROOT_ELEMENT = "groupAccessDef";

    public ServerAccessDefGroupConverter() {
        addSupportedClass(ServerAccessDefGroup.class);
        addSupportedElement(ROOT_ELEMENT);
        // These collections are left out of the output; the members are written only through
        // serverAccessDefs.
        addExcludedMarshallProperty("allAccessDefs");
        addExcludedMarshallProperty("groupAccessDefs");
        addExcludedMarshallProperty("ldapAccessDefs");
    }

    /**
     * Each entry in serverAccessDefs is a string whose prefix selects the element. For example,
     * "G_admins" gives <groupAccessDef name="admins"/> and "S_dir" gives <ldapAccessDef
     * name="dir"/>. Entries with any other prefix are skipped, and the text starts with a newline.
     */
    protected String convertPropertyValueForMarshall(String name, Object value) {
        if (!name.equals("serverAccessDefs")) {
            return super.convertPropertyValueForMarshall(name, value);
        } else {
            StringBuffer sb = new StringBuffer("\n");
            List l = (List) value;
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                String element = (String) iter.next();
                if (element.startsWith("G_")) {
                    sb.append("<groupAccessDef name=\"");
                    sb.append(cleanupAttribute(element.substring(2)));
                    sb.append("\"/>\n");
                } else if (element.startsWith("S_")) {
                    sb.append("<ldapAccessDef name=\"");
                    sb.append(cleanupAttribute(element.substring(2)));
                    sb.append("\"/>\n");
                }
            }

            return sb.toString();
        }
    }

    /**
     * Each child adds its name attribute through the add method for its element type, and children
     * of any other type are ignored. Returning true keeps the base class from also handling
     * serverAccessDefs.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        if (elementName.equals("serverAccessDefs")) {
            List el = elem.getChildren();
            for (int i = 0; i < el.size(); i++) {
                String type = ((Element) el.get(i)).getName();
                String n = ((Element) el.get(i)).getAttributeValue("name");
                ServerAccessDefGroup sadg = (ServerAccessDefGroup) result;
                if (type != null && type.equals("groupAccessDef"))
                    sadg.addGroupAccessDefName(n);
                else if (type != null && type.equals("ldapAccessDef"))
                    sadg.addLdapAccessDefName(n);
            }
            return true;
        } else
            return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

}
