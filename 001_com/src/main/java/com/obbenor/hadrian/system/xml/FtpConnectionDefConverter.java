/*
 * Adds two nested properties to the default bean conversion of an "ftpConnectionDef" element:
 * "properties" goes through a PropertiesConverter and "sslInfo" through an SslInfoConverter, in
 * both directions. Every other property is left to DefaultConverter. It uses ConnectionDefRef as
 * its reference class, the same as ConnectionDefConverter.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.FtpConnectionDef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

public class FtpConnectionDefConverter extends DefaultConverter {
	
	private PropertiesConverter pconv = new PropertiesConverter();
	private SslInfoConverter siConv = new SslInfoConverter();

	private static final String ROOT_ELEMENT = "ftpConnectionDef";
	
	public FtpConnectionDefConverter() {
		super();
		
		addSupportedClass(FtpConnectionDef.class);
		addSupportedElement(ROOT_ELEMENT);
		setUnmarshallRefClass(ConnectionDefRef.class);
	}

	/**
	 * For the two nested names, returns the full XML the nested converter produces for the value
	 * instead of a plain value.
	 */
	protected String convertPropertyForMarshall(String name, Object value) {
		if ("properties".equals(name)) {
			return pconv.marshall(value);
		}
		if ("sslInfo".equals(name)) {
			return siConv.marshall(value);
		}

		return super.convertPropertyForMarshall(name, value);
	}
	
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) { 
		// The element name doubles as the bean property name, so only a child named exactly
		// "properties" or "sslInfo" takes these branches.
		if ("properties".equals(elementName)) {
			Properties p = (Properties) pconv.unmarshall(elem);
			setProperty(result, elementName, p);
			return true;	
		}
		if ("sslInfo".equals(elementName)) {
			SslInfo si = (SslInfo) siConv.unmarshall(elem);
			setProperty(result, elementName, si);
			return true;	
		}

		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}
}
