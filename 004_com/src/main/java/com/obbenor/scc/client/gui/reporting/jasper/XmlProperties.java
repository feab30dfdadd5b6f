package com.obbenor.scc.client.gui.reporting.jasper;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * An XML properties document parsed for a subclass, which reads it from root. The document is a
 * file, named by its path or found on the class path, or text fetched from the engine.
 */
public class XmlProperties {
	protected Document xmlProperties;
	protected Element root;

	public XmlProperties() {
	}

	public XmlProperties(String fileName) throws XmlPropertiesException {
		load(fileName);
	}

	/**
	 * With remote set, xml is the document's text; otherwise it names the file.
	 */
	public XmlProperties(String xml, boolean remote) throws XmlPropertiesException {
		if (!remote) {
			load(xml);
			return;
		}
		try {
			xmlProperties = new SAXBuilder().build(new StringReader(xml));
		} catch (Exception e) {
			throw new XmlPropertiesException("Cannot parse properties", e);
		}
		root = xmlProperties.getRootElement();
	}

	private void load(String fileName) throws XmlPropertiesException {
		try {
			File file = new File(fileName);
			if (file.isFile()) {
				xmlProperties = new SAXBuilder().build(file);
			} else {
				InputStream in = getClass().getClassLoader().getResourceAsStream(fileName);
				if (in == null) {
					throw new XmlPropertiesException("Properties file not found: " + fileName);
				}
				try {
					xmlProperties = new SAXBuilder().build(in);
				} finally {
					in.close();
				}
			}
		} catch (XmlPropertiesException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPropertiesException("Cannot read properties file " + fileName, e);
		}
		root = xmlProperties.getRootElement();
	}
}
