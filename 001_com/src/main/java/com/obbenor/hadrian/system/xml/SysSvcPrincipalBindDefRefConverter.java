/*
 * Registers SysSvcPrincipalBindDefRef with the generic base converter and sets
 * sysSvcPrincipalBindDefRef as its marshall reference element. Unlike the other Ref converters
 * shown, it does not switch on reference mode.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysSvcPrincipalBindDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class SysSvcPrincipalBindDefRefConverter extends DefaultConverter {
    
    public SysSvcPrincipalBindDefRefConverter() {
        super();
        addSupportedClass(SysSvcPrincipalBindDefRef.class);
        setMarshallRefElement("sysSvcPrincipalBindDefRef");
    }
}
