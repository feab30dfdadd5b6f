/*
 * Registers RealmInfo with the generic DefaultConverter under the realmInfo element and declares
 * kdcs as a list element. KerberosDefConverter uses it for each entry of its realms list.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * Converter for the <code>RealmInfo</code> object
 */
public class RealmInfoConverter extends DefaultConverter {
    
	private final String ROOT_ELEMENT = "realmInfo";
	
    public RealmInfoConverter() {
        super();
        addSupportedElement(ROOT_ELEMENT);
        addSupportedClass(RealmInfo.class);
	    addListElement("kdcs");
    }    
    
}
