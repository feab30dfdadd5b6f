/*
 * Converts ExtensionDef beans to and from the "extensionDef" element. The "properties" property
 * goes through a PropertiesConverter in both directions, and all other properties are left to
 * DefaultConverter.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.ExtensionDef;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;

import java.util.Properties;

import org.jdom.Element;

public class ExtensionDefConverter extends DefaultConverter {
    private static final String ROOT_ELEMENT = "extensionDef";

    /**
     * The marshall and unmarshall overrides below share this converter, so the "properties"
     * content is written and read the same way.
     */
    PropertiesConverter pconv  = new PropertiesConverter ();

    public ExtensionDefConverter() {
        this.addSupportedClass( ExtensionDef.class );
        this.addSupportedElement( ROOT_ELEMENT );
    }

    protected String convertPropertyForMarshall (String name, Object value) {
        if ("properties".equals(name)) {
            return pconv.marshall(value);
        }

        return super.convertPropertyForMarshall(name, value);
    }

    protected boolean convertPropertyforUnmarshall (Object result, String elementName, Element elem) {
        if ("properties".equals(elementName)) {
            // The unmarshalled value is cast to java.util.Properties and set on the bean under the
            // same name as the element.
            Properties p = (Properties) pconv.unmarshall(elem);
            setProperty(result, elementName, p);
            return true;
        }

        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }
}
