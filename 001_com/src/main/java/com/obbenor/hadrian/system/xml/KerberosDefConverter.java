/*
 * Converts KerberosDef beans to and from the kerberosDef element, with the realms property held as
 * a List of RealmInfo objects. When writing, each list entry is marshalled by a RealmInfoConverter
 * and the strings are concatenated. When reading, every child of the realms element is
 * unmarshalled by that converter in document order, and the resulting list is set on the bean.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.KerberosDefRef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class KerberosDefConverter extends DefaultConverter {
	
	//the root element for this converter
	private static final String ROOT_ELEMENT = "kerberosDef";

	private Converter realInfoConverter = new RealmInfoConverter();

	public KerberosDefConverter() {
		addSupportedClass(KerberosDef.class);
		addSupportedElement(ROOT_ELEMENT);
		setUnmarshallRefClass(KerberosDefRef.class);
	}



	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		if("realms".equals(elementName)) {
			List defs = new ArrayList();
			// Every child is handed to the realm converter whatever its name, so an unexpected
			// child element reaches RealmInfoConverter.unmarshall rather than being skipped.
			List logElems = elem.getChildren();
			for (Iterator iter = logElems.iterator(); iter.hasNext(); ) {
				Element element = (Element) iter.next();			
				defs.add(realInfoConverter.unmarshall(element));
			}
			setProperty(result, elementName, defs);
			return true;
		}
		else {
			return super.convertPropertyforUnmarshall(result, elementName, elem);
		}
	}

	protected String convertPropertyValueForMarshall(String attName, Object value) {
		if("realms".equals(attName)) {
			// Entries are joined with no separator, so each realm's markup must be complete on its
			// own. An empty list yields an empty string.
			StringBuffer sb = new StringBuffer();
			List list = (List) value;
			Iterator itor = list.iterator();
			while (itor.hasNext()) {

				sb.append(realInfoConverter.marshall(itor.next()));

			}
			return sb.toString();

		}
		else {
			return super.convertPropertyValueForMarshall(attName, value);
		}
	}
}
