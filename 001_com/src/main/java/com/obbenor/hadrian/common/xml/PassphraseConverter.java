package com.obbenor.hadrian.common.xml;

import org.jdom.Element;

/**
 * Maps the passphrase element, its text in a CDATA section, to a String.
 */
public class PassphraseConverter extends AbstractConverter {
	private static final String ROOT_ELEMENT = "passphrase";

	public PassphraseConverter() {
		addSupportedClass(String.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	public String marshall(Object object) {
		validateMarshall(object);
		return "<" + ROOT_ELEMENT + "><![CDATA[" + String.valueOf(object).replace("]]>", "]]]]>&gt;<![CDATA[") + "]]></" + ROOT_ELEMENT + ">\n";
	}

	public Object unmarshall(Element root) {
		validateUnmarshall(root.getName());
		return root.getText();
	}
}
