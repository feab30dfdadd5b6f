/*
 * Converts HaasUserDef beans to and from the "haasUserDef" element and gives HaasUserDefRef as the
 * unmarshall reference class. It also adds a PropertiesMapping that links the bean property
 * "properties" to the XML element "properties".
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.api.HaasUserDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

public class HaasUserDefConverter extends DefaultConverter {
    public HaasUserDefConverter() {
        addSupportedClass( HaasUserDef.class );
        addSupportedElement( "haasUserDef" );
        setUnmarshallRefClass(HaasUserDefRef.class);


        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("properties");
        pm.setXmlName("properties");
        addPropertiesMapping(pm);

    }

}
