// Stand-in for the tenx framework's XMLDocument (IBM, not served by any registry): the saas XMLDocument,
// whose text constructor reports XML that does not parse as an InvalidXMLException, which its callers catch.
package com.ibm.tenx.core.xml;

import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;

public class XMLDocument extends com.ibm.saas.core.xml.XMLDocument {

	public XMLDocument() {
	}

	public XMLDocument(Element root) {
		super(root);
	}

	public XMLDocument(String xml) throws InvalidXMLException {
		super(xml);
	}
}
