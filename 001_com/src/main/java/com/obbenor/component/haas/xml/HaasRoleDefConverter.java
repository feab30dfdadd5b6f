/*
 * Converts HaasRoleDef beans to and from the "haasRoleDef" element and handles the "permissions"
 * list of HaasResourcePermission itself, leaving other properties to DefaultConverter. The
 * unmarshall override builds the list from child elements, and the marshall override writes one
 * "resourcePermission" block per entry. Both sides use the same name, type and action fields.
 * HaasRoleDefRef is given as the class for unmarshalling references.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasResourcePermission;
import com.obbenor.hadrian.api.HaasRoleDef;
import com.obbenor.hadrian.api.HaasRoleDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class HaasRoleDefConverter extends DefaultConverter  {
    public HaasRoleDefConverter() {
        addSupportedClass( HaasRoleDef.class );
        addSupportedElement( "haasRoleDef" );
        setUnmarshallRefClass(HaasRoleDefRef.class);
    }


    /**
     * Every child of the permissions element is read as a permission, whatever its tag name. A
     * missing name, type or action child leaves that field null, because JDOM's getChildTextTrim
     * returns null for an absent child. The finished list is passed to setPermissions on the bean.
     */
    private void unmarshallRolePermissions(Object result, String elementName, Element elem) {
        final HaasRoleDef role = (HaasRoleDef) result;
        final ArrayList list = new ArrayList();
        for (final Iterator itor= elem.getChildren().iterator(); itor.hasNext();) {
            final Element permission = (Element) itor.next();
            final HaasResourcePermission har = new HaasResourcePermission();
            har.setName(permission.getChildTextTrim("name"));
            har.setType(permission.getChildTextTrim("type"));
            har.setAction(permission.getChildTextTrim("action"));
            list.add(har);
        }
        role.setPermissions(list);
    }
    
    /**
     * Returning true marks "permissions" as fully handled here, so the default conversion never
     * sees that element.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        if ("permissions".equals(elementName)) {
            unmarshallRolePermissions(result, elementName, elem);
            return true;
        }
        return super.convertPropertyforUnmarshall (result, elementName, elem);
    }

    /**
     * This hook is convertPropertyValueForMarshall, not the convertPropertyForMarshall overridden
     * by the other converters in this package.
     */
    protected String convertPropertyValueForMarshall(String name, Object value) {
        if ("permissions".equals(name)) {
            return marshallHaasRoleDefHelper(value);
        }
        return super.convertPropertyValueForMarshall(name, value);
    }

    private String marshallHaasRoleDefHelper(Object object) {
        StringBuffer sb= new StringBuffer();
        List list = (List) object;
        final Iterator iter = list.iterator();
        while (iter.hasNext()) {
            HaasResourcePermission permission  = (HaasResourcePermission) iter.next();
            sb.append("<resourcePermission>\n");
            sb.append("<action>")
              .append(cleanupAttribute(permission.getAction()))
              .append("</action>\n");
            // The name is written only when it is non-null and non-empty, while action and type
            // are always written. For example, a permission with action "read", type "file" and no
            // name yields a block with only action and type children, which unmarshalls back with
            // a null name.
            if (permission.getName() != null && permission.getName().length() > 0) {
                sb.append("<name>")
                    .append(cleanupAttribute(permission.getName()))
                    .append("</name>\n");
            }
            sb.append("<type>")
              .append(cleanupAttribute(permission.getType()))
              .append("</type>\n");
            sb.append("</resourcePermission>\n");
        }
        return sb.toString();
    }
}
