/*
 * Converts HaasConfigRequest beans to and from the "haasConfigRequest" element. All conversion
 * logic is inherited from AbstractConfigReqConverter; the constructor only supplies the class and
 * the element name.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasConfigRequest;
import com.obbenor.hadrian.common.xml.AbstractConfigReqConverter;

public class HaasConfigRequestConverter extends AbstractConfigReqConverter {
    private static final String ROOT_ELEMENT = "haasConfigRequest";

    
    public HaasConfigRequestConverter() {
        
        addSupportedClass( HaasConfigRequest.class );
        
        addSupportedElement( ROOT_ELEMENT );
    }
}
