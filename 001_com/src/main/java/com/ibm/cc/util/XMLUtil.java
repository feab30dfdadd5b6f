package com.ibm.cc.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.ibm.saas.core.exception.BaseRuntimeException;

/**
 * XML helpers for the model's stored XML, such as a tag mapping's event expression.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * Returns the trimmed text of every element with the given name, in document order. For
	 * "&lt;and&gt;&lt;left&gt;a&lt;/left&gt;&lt;left&gt;b&lt;/left&gt;&lt;/and&gt;" and "left" it
	 * gives [a, b]. Null or blank XML gives an empty list; XML that does not parse throws.
	 */
	public static List<String> extractElements(String elementName, String xml) {
		List<String> values = new ArrayList<String>();
		if (xml == null || xml.trim().length() == 0) {
			return values;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			NodeList nodes = doc.getElementsByTagName(elementName);
			for (int i = 0; i < nodes.getLength(); i++) {
				values.add(nodes.item(i).getTextContent().trim());
			}
			return values;
		} catch (Exception e) {
			throw new BaseRuntimeException("Unable to read XML: " + xml, e);
		}
	}
}
