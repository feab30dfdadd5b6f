package com.obbenor.scc.agent.services.xml;

import com.obbenor.scc.common.interfaces.IBasicService;

import java.io.InputStream;

/**
 * MBean for the XML service, which turns XML documents into beans.
 */
public interface XMLServiceMBean extends IBasicService {

    /** The service definition (or any document) unmarshalled into a bean of the given class. */
    public Object unmarshalService(String xml, Class beanClass) throws XMLMarshalException;

    /** The document unmarshalled into the bean class its root names (xsi:type). */
    public Object unmarshal(String xml) throws XMLMarshalException;

    public Object unmarshal(InputStream xml) throws XMLMarshalException;
}
