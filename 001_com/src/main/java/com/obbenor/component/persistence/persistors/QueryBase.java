package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class QueryBase implements Query, Serializable {

    protected Persistor persistor;

    /**
     * Properties for all the where clauses
     */
    protected SortedMap queryValues = new TreeMap();

    /**
     * The base bean class
     */
    protected Class beanClass;

    public QueryBase() {
        this(null);
    }

    /**
     * Constructor without a persistor
     * 
     * @param type
     *            the base class
     */
    public QueryBase(Class type) {
        this(null, type);
    }

    /**
     * Constructor
     * 
     * @param p
     *            the persistor
     * @param type
     *            the base class
     */
    public QueryBase(Persistor p, Class type) {
        this.persistor = p;
        this.beanClass = type;
    }

    /**
     * Set the property as a where criteria. The property name follows the
     * naming conventions for JavaBeans: "type name([index])(.property ...)".
     * 
     * @param property
     *            The property name
     * @param value
     *            The Comparison value
     */
    @Override
    public void setProperty(String property, Object value) {
        queryValues.put(property, value);
    }

    @Override
    public Object getProperty(String property) {
        return queryValues.get(property);
    }

    public Iterator getQueryEntries() {
        Iterator itor = queryValues.entrySet().iterator();
        return itor;
    }

    /**
     * Get the persistor for which this query was obtained from.
     * 
     * @return the persistor for this query.
     */
    @Override
    public Persistor getPersistor() {
        return persistor;
    }

    /**
     * Set the persistor for this query
     */
    public void setPersistor(Persistor persistor) {
        this.persistor = persistor;
    }

    /**
     * Get the base class this query represents.
     * 
     * @return the class this query represents
     */
    public Class getBeanClass() {
        return beanClass;
    }

    /** Set the base bean class */
    public void setBeanClass(Class beanClass) {
        this.beanClass = beanClass;
    }

}
