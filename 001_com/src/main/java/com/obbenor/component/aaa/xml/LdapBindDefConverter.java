/*
 * Converts LdapBindDef to and from the ldapBindDef element. The properties and sslInfo properties
 * go to PropertiesConverter and SslInfoConverter in both directions, and the rest is left to
 * DefaultConverter.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

public class LdapBindDefConverter extends DefaultConverter {
	/**
	 * Each instance holds its own delegate converters and reuses them for every properties and
	 * sslInfo value it converts.
	 */
	private PropertiesConverter pconv = new PropertiesConverter();
	private SslInfoConverter siConv = new SslInfoConverter();

	private static final String ROOT_ELEMENT = "ldapBindDef";

	public LdapBindDefConverter() {
		addSupportedClass(LdapBindDef.class);
		addSupportedElement(ROOT_ELEMENT);
		// original is not written out as a property, as BindInfoConverter leaves it out.
		addExcludedMarshallProperty("original");
	}

	protected String convertPropertyForMarshall(String name, Object value) {
		if ("properties".equals(name)) {
			return pconv.marshall(value);
		} else if ("sslInfo".equals(name)) {
			return siConv.marshall(value);
		} else {
			return super.convertPropertyForMarshall(name, value);
		}
	}

	protected boolean convertPropertyforUnmarshall(Object result,
			String elementName, Element elem) {
		// The XML element names equal the bean property names, so elementName is passed straight
		// to setProperty. The unmarshalled objects are cast to Properties and SslInfo, which the
		// delegate converters must return.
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
