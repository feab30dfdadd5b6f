// Stand-in for the tenx framework's XMLDocument (IBM, not served by any registry): the saas XMLDocument,
// whose text constructor reports XML that does not parse as an unchecked BaseRuntimeException.
package com.ibm.tenx.core.xml;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;

public class XMLDocument extends com.ibm.saas.core.xml.XMLDocument {

	public XMLDocument() {
	}

	public XMLDocument(Element root) {
		super(root);
	}

	public XMLDocument(String xml) {
		super(parse(xml));
	}

	private static Element parse(String xml) {
		try {
			return new com.ibm.saas.core.xml.XMLDocument(xml).getRoot();
		} catch (InvalidXMLException e) {
			throw new BaseRuntimeException(e);
		}
	}
}
