/*
 * Marshals a CeunixDataDefRef in reference mode as a "ceunixDataDef" element, the same element
 * name CeunixDataDefRefsConverter writes.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixDataDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class CeunixDataDefRefConverter extends DefaultConverter {
	public CeunixDataDefRefConverter() {
		super();
		
		addSupportedClass(CeunixDataDefRef.class);
		setMarshallRefElement("ceunixDataDef");
		setRefMode(true);
	}
}
