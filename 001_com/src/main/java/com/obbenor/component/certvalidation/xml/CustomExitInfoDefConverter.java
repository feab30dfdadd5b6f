/*
 * Configures a DefaultConverter for CustomExitInfo under a customExitInfo root. The bean's
 * properties property is registered as a properties mapping with the same XML name, and all
 * conversion is inherited.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CustomExitInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

public class CustomExitInfoDefConverter extends DefaultConverter {

    private static final String ROOT_ELEMENT = "customExitInfo";
    
    public CustomExitInfoDefConverter() {
        super();
        addSupportedClass(CustomExitInfo.class);
        addSupportedElement(ROOT_ELEMENT);
        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("properties");
        pm.setXmlName("properties");
        addPropertiesMapping(pm);

        
    }
}
