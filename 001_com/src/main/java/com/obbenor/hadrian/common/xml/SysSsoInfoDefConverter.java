package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.api.SysSsoInfoDef;
import com.obbenor.hadrian.api.SysSsoInfoDefRef;

/**
 * Converts SysSsoInfoDef under sysSsoInfoDef; its properties are a properties mapping of the same
 * name, and a reference unmarshalls as SysSsoInfoDefRef.
 */
public class SysSsoInfoDefConverter extends DefaultConverter {
    private static final String ROOT_ELEMENT = "sysSsoInfoDef";

    public SysSsoInfoDefConverter() {
        addSupportedClass(SysSsoInfoDef.class);
        addSupportedElement(ROOT_ELEMENT);
        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("properties");
        pm.setXmlName("properties");
        addPropertiesMapping(pm);
        setUnmarshallRefClass(SysSsoInfoDefRef.class);
    }
}
