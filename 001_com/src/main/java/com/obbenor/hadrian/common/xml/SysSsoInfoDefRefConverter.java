package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.api.SysSsoInfoDefRef;

/**
 * Writes a SysSsoInfoDefRef as {@code <sysSsoInfoDef name="..."/>}.
 */
public class SysSsoInfoDefRefConverter extends DefaultConverter {
    public SysSsoInfoDefRefConverter() {
        addSupportedClass(SysSsoInfoDefRef.class);
        setMarshallRefElement("sysSsoInfoDef");
        setRefMode(true);
    }
}
