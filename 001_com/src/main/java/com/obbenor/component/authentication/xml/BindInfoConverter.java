/*
 * Converts LDAP bind info and its service principal subclass to and from XML. The element name
 * follows the bean type: servicePrincipalBindInfo for the subclass and ldapBindInfo otherwise.
 * Marshalling writes the bean returned by getOriginal and excludes the original and empty
 * properties from output. Nested properties and sslInfo go through dedicated converters in both
 * directions.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.LdapBindInfo;
import com.obbenor.hadrian.api.ServicePrincipalBindInfo;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

public class BindInfoConverter extends DefaultConverter {
	/**
	 * Nested converters for the properties and sslInfo values, reused on every call.
	 */
	PropertiesConverter pconv = new PropertiesConverter();
	SslInfoConverter siConv = new SslInfoConverter();

	public BindInfoConverter() {
		addSupportedClass(LdapBindInfo.class);
		addSupportedClass(ServicePrincipalBindInfo.class);
		addSupportedElement("ldapBindInfo");
		addSupportedElement("servicePrincipalBindInfo");
		// Keeps the original and empty bean properties out of the generated XML.
		addExcludedMarshallProperty("original");
		addExcludedMarshallProperty("empty");

	}

	/**
	 * @see com.obbenor.hadrian.common.xml.Converter#marshall(java.lang.Object)
	 */
	public String marshall(Object object) {
		validateMarshall(object);

		// The body is built from the bean returned by getOriginal, not from the passed object, and
		// the opening tag follows that bean's type.
		LdapBindInfo ldbi = (LdapBindInfo) object;
		LdapBindInfo clone = ldbi.getOriginal();
		StringBuffer sb = new StringBuffer();
		if (clone instanceof ServicePrincipalBindInfo) {
			sb.append("<servicePrincipalBindInfo>\n");
		} else {
			sb.append("<ldapBindInfo>\n");
		}
		sb.append(super.marshallHelper(clone));
		// The closing tag is chosen from the type of the passed object rather than from the bean
		// returned by getOriginal.
		if (object instanceof ServicePrincipalBindInfo) {
			sb.append("</servicePrincipalBindInfo>\n");
		} else {
			sb.append("</ldapBindInfo>\n");
		}
		return sb.toString();
	}

	/**
	 * @see com.obbenor.hadrian.common.xml.Converter#unmarshall(org.jdom.Element)
	 */
	public Object unmarshall(Element root) {
		// The root element name decides the bean class. "servicePrincipalBindInfo" creates the
		// subclass, and any other accepted name creates a plain LdapBindInfo.
		String className = root.getName();
		validateUnmarshall(className);

		LdapBindInfo result = null;
		if ("servicePrincipalBindInfo".equals(className)) {
			result = new ServicePrincipalBindInfo();
		} else {
			result = new LdapBindInfo();
		}
		super.unmarshallIntoBean(root, result);
		return result;

	}

	/**
	 * The properties and sslInfo values are written by their nested converters; all other
	 * properties use the base formatting.
	 */
	protected String convertPropertyForMarshall(String name, Object value) {
		if ("properties".equals(name)) {
			return pconv.marshall(value);
		} else if ("sslInfo".equals(name)) {
			return siConv.marshall(value);
		} else {
			return super.convertPropertyForMarshall(name, value);
		}
	}

	/**
	 * @see com.obbenor.hadrian.common.xml.AbstractConverter#convertPropertyforUnmarshall(java.lang.Object,
	 *      java.lang.String, org.jdom.Element)
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		// Mirrors marshalling: the properties and sslInfo children are parsed by the nested
		// converters and stored under the element's own name.
		if ("properties".equals(elementName)) {
			Properties p = (Properties) pconv.unmarshall(elem);
			setProperty(result, elementName, p);
			return true;
		} else if ("sslInfo".equals(elementName)) {
			SslInfo si = (SslInfo) siConv.unmarshall(elem);
			setProperty(result, elementName, si);
			return true;
		} else {
			return super.convertPropertyforUnmarshall(result, elementName, elem);
		}
	}

}
