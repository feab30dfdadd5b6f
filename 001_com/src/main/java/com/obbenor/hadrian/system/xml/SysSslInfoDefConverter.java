/*
 * Reuses SslInfoConverter for SysSslInfoDef beans, adding the sysSslInfoDef element and
 * SysSslInfoDefRef as the unmarshall reference class. JettyConfigDefConverter relies on it for the
 * SSLKeyInfo property and the sysSslInfoDef child element.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SysSslInfoDefRef;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

public class SysSslInfoDefConverter extends SslInfoConverter {
    
	//the root element for this converter
	private static final String ROOT_ELEMENT = "sysSslInfoDef";
    public SysSslInfoDefConverter() {        
        super();
        addSupportedClass(SysSslInfoDef.class);
        addSupportedElement(ROOT_ELEMENT); 
        setUnmarshallRefClass(SysSslInfoDefRef.class);
    }
}
