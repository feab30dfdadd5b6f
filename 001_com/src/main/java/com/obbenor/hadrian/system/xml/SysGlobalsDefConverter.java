/*
 * Maps SysGlobalsDef beans to the sysGlobalsDef element through the generic base converter, with
 * SysGlobalsDefRef as the unmarshall reference class. SysGlobalsDefRefConverter writes references
 * under the same element name.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.api.SysGlobalsDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class SysGlobalsDefConverter extends DefaultConverter {
	
	//the root element for this converter
	private static final String ROOT_ELEMENT = "sysGlobalsDef";
	
    public SysGlobalsDefConverter() {
        super();
        addSupportedClass(SysGlobalsDef.class);
        addSupportedElement(ROOT_ELEMENT); 
        setUnmarshallRefClass(SysGlobalsDefRef.class);
    }
}
