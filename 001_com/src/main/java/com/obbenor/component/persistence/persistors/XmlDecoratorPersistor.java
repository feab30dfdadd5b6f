package com.obbenor.component.persistence.persistors;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Decorator persistor that stores beans in the delegate persistor as XML
 * strings and turns them back into beans of the target class on retrieve.
 */
public class XmlDecoratorPersistor extends DecoratorBase {

    private String tagName;

    public XmlDecoratorPersistor(Persistor persistor, Class target) {
        super(persistor, target, String.class);
    }

    @Override
    protected Object decoratorStore(Object data) throws Exception {
        return XMLUtil.marshalBeanToXml(data, tagName);
    }

    /**
     * Decorate the data out of Persistor.retrieve().
     * 
     * <p>
     * If the object returned from the delegate is a String, it is unmarshaled
     * from XML onto the target class; otherwise it is returned unchanged.
     * </p>
     */
    @Override
    protected Object decoratorRetrieve(Object data) throws Exception {
        if (data instanceof String) {
            InputStream in = new ByteArrayInputStream(((String) data).getBytes());
            data = XMLUtil.unmarshalXmlToBean(in, target);
        }
        return data;
    }

    /**
     * The tag name used when marshaling the bean to XML.
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    // The delegate query is ignored.
    @Override
    protected Query mapDelegateQuery(Query query, Query delegateQuery) {
        return null;
    }

}
