/*
 * Handles HaasRoleDefRef beans in reference mode, using "haasRoleDef" as the marshalled element,
 * the same element name HaasRoleDefConverter supports.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasRoleDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class HaasRoleDefRefConverter extends DefaultConverter {
    private static final String ROOT_ELEMENT = "haasRoleDef";
    
    public HaasRoleDefRefConverter() {
        addSupportedClass( HaasRoleDefRef.class );
        this.setMarshallRefElement(ROOT_ELEMENT);
        this.setRefMode(true);
    }
}
