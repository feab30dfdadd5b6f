/*
 * Maps AssertionDef beans to the assertionDef root element and registers the assertion child as a
 * CDATA element.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class AssertionDefConverter extends DefaultConverter {
	private final String ROOT_ELEMENT = "assertionDef";
	public AssertionDefConverter() {
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(AssertionDef.class);
		addCDataElement("assertion");
	}

}
