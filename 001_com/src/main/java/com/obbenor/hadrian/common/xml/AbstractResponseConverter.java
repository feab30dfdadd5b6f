package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.common.i18n.HadrianFlattenedMessage;
import com.obbenor.hadrian.common.i18n.HadrianMessage;

import org.jdom.Element;

/**
 * Base of the converters of the authentication server's ResponseConverter messages: the reply's
 * message is written and read as {@code <message><msgId/><msgText/></message>}; the other bean
 * properties are handled the default way.
 */
public abstract class AbstractResponseConverter extends DefaultConverter {
	private static final String MESSAGE = "message";
	private static final String MSG_ID = "msgId";
	private static final String MSG_TEXT = "msgText";

	protected String convertPropertyForMarshall(String name, Object value) {
		if (MESSAGE.equals(name) && value instanceof HadrianMessage) {
			HadrianMessage m = (HadrianMessage) value;
			return "<" + MESSAGE + "><" + MSG_ID + ">" + cleanupElement(m.getKey()) + "</" + MSG_ID + "><" + MSG_TEXT + ">"
					+ cleanupElement(m.getMessage()) + "</" + MSG_TEXT + "></" + MESSAGE + ">\n";
		}
		return super.convertPropertyForMarshall(name, value);
	}

	/** The message keeps the server's key and text as they were sent. */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		if (MESSAGE.equals(elementName)) {
			setProperty(result, MESSAGE,
					new HadrianFlattenedMessage(text(elem, MSG_ID), text(elem, MSG_TEXT)));
			return true;
		}
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	private static String text(Element elem, String child) {
		String text = elem.getChildTextTrim(child);
		return text == null ? "" : text;
	}
}
