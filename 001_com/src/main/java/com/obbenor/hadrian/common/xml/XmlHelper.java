package com.obbenor.hadrian.common.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads single values out of XML text that may not convert as a whole, such as the correlator of
 * a request that failed validation.
 */
public class XmlHelper {
	private final int maxDepth;

	/**
	 * @param maxDepth how many levels below the root element are searched
	 */
	public XmlHelper(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * The trimmed text of the first element of that name, searching level by level from the root;
	 * null when there is none or the text does not parse.
	 */
	public String getElementValue(String xml, String elementName) {
		Element root;
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = builder.build(new StringReader(xml)).getRootElement();
		} catch (Exception e) {
			return null;
		}
		List level = Collections.singletonList(root);
		for (int depth = 0; depth <= maxDepth && !level.isEmpty(); depth++) {
			List next = new ArrayList();
			for (Iterator it = level.iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				if (e.getName().equals(elementName))
					return e.getTextTrim();
				next.addAll(e.getChildren());
			}
			level = next;
		}
		return null;
	}
}
