/*
 * Handles HaasUserDefRef beans in reference mode, marshalling them under the element name
 * "haasUserDef".
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasUserDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class HaasUserDefRefConverter extends DefaultConverter {
    public HaasUserDefRefConverter() {
        addSupportedClass( HaasUserDefRef.class );
        this.setMarshallRefElement("haasUserDef");
        this.setRefMode(true);
    }
}
