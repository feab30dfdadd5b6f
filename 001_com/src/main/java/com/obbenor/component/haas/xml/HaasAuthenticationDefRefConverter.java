/*
 * Handles HaasAuthenticationDefRef beans in reference mode, marshalling them under
 * "haasAuthenticationDef", the same element the full definition converter supports.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasAuthenticationDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class HaasAuthenticationDefRefConverter extends DefaultConverter {
    public HaasAuthenticationDefRefConverter() {
        addSupportedClass( HaasAuthenticationDefRef.class );
        this.setMarshallRefElement("haasAuthenticationDef");
        this.setRefMode(true);
    }
}
