/*
 * Converts HaasAuthenticationDef beans to and from the "haasAuthenticationDef" element. It also
 * gives the base class HaasAuthenticationDefRef as the class to use when unmarshalling a
 * reference.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasAuthenticationDef;
import com.obbenor.hadrian.api.HaasAuthenticationDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class HaasAuthenticationDefConverter extends DefaultConverter {
    public HaasAuthenticationDefConverter() {
        addSupportedClass( HaasAuthenticationDef.class );
        addSupportedElement( "haasAuthenticationDef" );
        setUnmarshallRefClass(HaasAuthenticationDefRef.class);
    }
}
