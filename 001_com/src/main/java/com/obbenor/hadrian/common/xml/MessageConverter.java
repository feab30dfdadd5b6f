package com.obbenor.hadrian.common.xml;

import org.jdom.Element;

/**
 * Converts a message text: {@code <message>text</message>}.
 */
public class MessageConverter extends AbstractConverter {
	private static final String ROOT_ELEMENT = "message";

	public MessageConverter() {
		addSupportedClass(Object.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	public String marshall(Object object) {
		validateMarshall(object);
		return "<" + ROOT_ELEMENT + ">" + cleanupAttribute(object) + "</" + ROOT_ELEMENT + ">\n";
	}

	public Object unmarshall(Element root) {
		validateUnmarshall(root.getName());
		return root.getText();
	}
}
