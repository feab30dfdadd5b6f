package com.obbenor.scc.agent.services.xml;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.exolab.castor.xml.Unmarshaller;

/**
 * The system service that unmarshals XML documents (service definitions, node attribute files)
 * into beans with Castor. Once started, the other services find it through SCCAgentContext.
 */
public class XMLService extends AbstractServiceImpl implements XMLServiceMBean {

    private static final Logger logger = Logger.Factory.getLogger(XMLService.class);

    private String serviceId;

    @Override
    public void initService(String configDir, String configFile) throws Exception {
    }

    @Override
    public void startService(String configXml) throws Exception {
        serviceId = XMLUtil.extractElement("serviceId", configXml);
        SCCAgentContext.setXmlService(this);
    }

    @Override
    public String getName() {
        return serviceId == null ? "XMLService" : serviceId;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public Object unmarshalService(String xml, Class beanClass) throws XMLMarshalException {
        Object bean = XMLUtil.unmarshalXmlToBean(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), beanClass);
        if (bean == null) {
            throw new XMLMarshalException("Unable to unmarshal the XML into " + beanClass.getName());
        }
        return bean;
    }

    @Override
    public Object unmarshal(String xml) throws XMLMarshalException {
        try {
            return new Unmarshaller().unmarshal(new StringReader(xml));
        } catch (Exception e) {
            logger.error(e);
            throw new XMLMarshalException("Unable to unmarshal the XML", e);
        }
    }

    @Override
    public Object unmarshal(InputStream xml) throws XMLMarshalException {
        try {
            return new Unmarshaller().unmarshal(new InputStreamReader(xml, StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error(e);
            throw new XMLMarshalException("Unable to unmarshal the XML", e);
        }
    }
}
