/*
 * Maps accepter definition beans to and from XML by relying on the generic bean mapping of its
 * base class. It routes the message property to a message converter and the sslInfo property to an
 * SSL info converter. On unmarshall, only sslInfo is handled here; message has no special branch.
 */
package com.obbenor.component.accepter.csap.xml;

import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.AccepterDefinitionRef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.MessageConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import org.jdom.Element;

/**
 * Converter for AccepterDefinition bean
 * 
 */

public class AccepterConverter extends DefaultConverter {

	/**
	 * Nested converters are created once per instance and reused for every property they handle.
	 */
	MessageConverter msgConverter = new MessageConverter();
	SslInfoConverter sslInfoConverter = new SslInfoConverter();

	public AccepterConverter() {
		addSupportedClass(AccepterDefinition.class);
		// Registers the ref class used by the base class when unmarshalling a reference form of
		// accepterDef.
		setUnmarshallRefClass(AccepterDefinitionRef.class);
		addSupportedElement("accepterDef");
	}

	/**
	 * Returns the nested converter's XML for message and sslInfo; any other property name uses the
	 * base class formatting.
	 */
	protected String convertPropertyForMarshall (String name, Object value) {
	    if ("message".equals(name)) {
	        return msgConverter.marshall(value);
	    } else if ("sslInfo".equals(name)) {
	        return sslInfoConverter.marshall(value);
	    }
	    return super.convertPropertyForMarshall(name, value);
	}
	
	/**
	 * Returning true tells the base class the sslInfo child was consumed and stored; other
	 * elements, including message, fall through to the base class.
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		if ("sslInfo".equals(elementName)) {
            SslInfo si = (SslInfo) sslInfoConverter.unmarshall(elem);
            setProperty(result,elementName,si);
            return true;
		}
		return super.convertPropertyforUnmarshall(result,elementName,elem);
 }



	private void validateRequest(AccepterDefinition request) {

	}

}
