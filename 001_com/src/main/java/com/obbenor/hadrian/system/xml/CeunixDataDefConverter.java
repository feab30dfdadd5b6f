/*
 * Unmarshalls a "CEUData" element into a CeunixDataDef: the root's attributes go through the
 * superclass, and each CEUAccount child is turned into an account bean by a CeunixAccountConverter
 * and collected into the ceunixAccounts property. On marshalling, the ceunixAccounts list is
 * written out as the concatenated XML of each account, and other properties are left to
 * DefaultConverter. CeunixDataDefRef is registered as the class used for references.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixDataDef;
import com.obbenor.hadrian.api.CeunixDataDefRef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CeunixDataDefConverter extends DefaultConverter {
	
	private static final String ROOT_ELEMENT = "CEUData";
	
	private Converter	ceunixAccountConverter = new CeunixAccountConverter();
	

	public CeunixDataDefConverter() {
		super();

		addSupportedClass(CeunixDataDef.class);
		addSupportedElement(ROOT_ELEMENT);
		setUnmarshallRefClass(CeunixDataDefRef.class);
	}

	/**
	 * Checks the element name before building anything. Reflective creation needs a public
	 * no-argument constructor; either reflective failure is rethrown as an IllegalStateException
	 * that names the element.
	 */
	public Object unmarshall(Element root) {
		String rootElement = root.getName();
		validateUnmarshall(rootElement);
		Object result = null;

		try {
			// The root's attributes, if any, fill the new bean's properties.
			result = CeunixDataDef.class.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException("Unable to unmarshall: " + rootElement, e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Unable to unmarshall: " + rootElement, e);
		}

		unmarshallIntoBean(root, result);
		return result;
	}		

	/**
	 * The same list is set on every pass through the loop, so with two CEUAccount children and one
	 * other child it holds 2 accounts and is set 3 times. A root with no children never sets
	 * ceunixAccounts at all.
	 */
	public void unmarshallIntoBean(Element root, Object result) {
		unmarshallAttributesIntoBean(root, result);
		
		List defs = new ArrayList();
		for (Iterator itor = root.getChildren().iterator(); itor.hasNext();) {
			Object node = itor.next();
			Element elem = (Element) node;
			String elementName = elem.getName();

			if ("CEUAccount".equals(elementName)) {
				defs.add(ceunixAccountConverter.unmarshall(elem));
			}
			setProperty(result, "ceunixAccounts" , defs);
		}
	}


	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) { 
		
		// Every child under this element is unmarshalled as an account, and the list is stored
		// under the property name "CEUData" itself.
		if ("CEUData".equals(elementName)) {
			List defs = new ArrayList();
			List logElems = elem.getChildren();
			for (Iterator iter = logElems.iterator(); iter.hasNext();) {
				Element element = (Element) iter.next();
				defs.add(ceunixAccountConverter.unmarshall(element));
			}
			
			setProperty(result, elementName, defs);
			return true;
		}
		

		
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	/**
	 * The value must be a non-null List. The result is the account fragments placed back to back
	 * with no wrapper element, so two accounts give two CEUAccount fragments in a row.
	 */
	protected String convertPropertyValueForMarshall(String name, Object value) {
		if ("ceunixAccounts".equals(name)) {
			StringBuffer sb = new StringBuffer();
			List list = (List) value;
			Iterator itor = list.iterator();
			while (itor.hasNext()) {
				sb.append(ceunixAccountConverter.marshall(itor.next()));
			}
			return sb.toString();
		}
		
		return super.convertPropertyValueForMarshall(name, value);
	}

}
