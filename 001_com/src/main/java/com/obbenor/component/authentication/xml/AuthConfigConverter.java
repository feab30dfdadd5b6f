/*
 * Writes auth config responses under an authConfigResponse root and reads authConfigRequest
 * elements into AuthConfigRequest beans. While marshalling, single group or LDAP access
 * definitions go to their own nested converters, and lists of their names become a
 * serverAccessDefs block. While unmarshalling, a groupAccessDef or ldapAccessDef child is handed
 * to the converter supplied through setNextConverter, and the result is stored as the request's
 * config data. That converter must be set before such an element is read, because the field is
 * otherwise null.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthConfigRequest;
import com.obbenor.hadrian.api.AuthConfigResponse;
import com.obbenor.hadrian.api.ServerAccessInfo;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.FilteredConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Converter for Server Access Definition config information.
 * 
 */
public class AuthConfigConverter extends AbstractResponseConverter implements FilteredConverter {
    /**
     * Receives embedded access definition elements during unmarshall; it is set only through
     * setNextConverter.
     */
    private Converter nextConverter;

    private final String ROOT_ELEMENT = "authConfigResponse";

    /**
     * Each nested converter handles one kind of single access definition when marshalling.
     */
    ServerAccessDefGroupConverter sadgc = new ServerAccessDefGroupConverter();
    LdapAccessDefConverter sadc = new LdapAccessDefConverter();


    public AuthConfigConverter() {
        addSupportedClass(AuthConfigResponse.class);
        addSupportedElement("authConfigRequest");
    }

    /**
     * Any exception while building the body is rethrown wrapped in a RuntimeException, so callers
     * see no checked exception.
     */
    public String marshall(Object object) {
        validateMarshall(object);

        AuthConfigResponse response = (AuthConfigResponse) object;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("<");
            sb.append(ROOT_ELEMENT);
            sb.append(">\n");
            sb.append(super.marshallHelper(object));
            sb.append("</");
            sb.append(ROOT_ELEMENT);
            sb.append(">\n");
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.obbenor.hadrian.common.xml.DefaultConverter#convertPropertyForMarshall(java.lang.String,
     *      java.lang.Object)
     */
    protected String convertPropertyForMarshall(String name, Object value) {
        // Property names are compared without regard to case, so "GroupAccessDef" takes the same
        // branch.
        if ("groupAccessDef".equalsIgnoreCase(name)) {
            return sadgc.marshall(value);
        } else if ("ldapAccessDef".equalsIgnoreCase(name)) {
            return sadc.marshall(value);
        } else if ("groupAccessDefs".equalsIgnoreCase(name) || "ldapAccessDefs".equalsIgnoreCase(name)) {

            // Each list item is written as a name reference, not as a full definition. For
            // "ldapAccessDefs" with items "a" and "b", the output is <serverAccessDefs>, then
            // <ldapAccessDef name="a"/> and <ldapAccessDef name="b"/>, then </serverAccessDefs>,
            // each on its own line.
            List list = (List) value;
            StringBuffer sb = new StringBuffer();
            sb.append("<serverAccessDefs>\n");
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                // The element name is picked inside the loop from the property name, so one
                // serverAccessDefs block holds only one kind of entry.
                if ("ldapAccessDefs".equalsIgnoreCase(name)) {
                    sb.append("<ldapAccessDef name=\"");
                } else {
                    sb.append("<groupAccessDef name=\"");
                }
                sb.append(cleanupAttribute(iter.next()));
                sb.append("\"/>\n");
            }
            sb.append("</serverAccessDefs>\n");
            return sb.toString();

        } else {
            return super.convertPropertyForMarshall(name, value);
        }
    }

    /**
     * The result is always an AuthConfigRequest, whichever class was registered for marshalling.
     */
    public Object unmarshall(Element root) {
        String className = root.getName();
        validateUnmarshall(className);

        AuthConfigRequest result = new AuthConfigRequest();
        super.unmarshallIntoBean(root, result);
        return result;

    }

    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        // The operation element is reported as not handled by returning false, without being
        // passed on to the base class.
        if ("operation".equals(elementName)) {
            return false;
        } else {
            AuthConfigRequest holder = (AuthConfigRequest) result;
            Object configData = null;
            // The embedded definition is cast to ServerAccessInfo; a converter that returns
            // another type causes a ClassCastException here.
            if ("groupAccessDef".equalsIgnoreCase(elementName) || "ldapAccessDef".equalsIgnoreCase(elementName)) {
                configData = nextConverter.unmarshall(elem);
                holder.setConfigData((ServerAccessInfo) configData);
                return true;
            } else {
                return super.convertPropertyforUnmarshall(result, elementName, elem);
            }
        }
    }

    public void setNextConverter(Converter converter) {
        this.nextConverter = converter;
    }
}
