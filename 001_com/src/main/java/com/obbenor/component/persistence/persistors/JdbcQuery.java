package com.obbenor.component.persistence.persistors;

import com.obbenor.component.persistence.jdbc.dao.DataAccessObject;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.WrapDynaClass;

public class JdbcQuery extends QueryBase {

    private DynaClass dynaClass;

    private DataAccessObject dao;

    protected String whereClause;

    /** Constructor specifying the query dao */
    public JdbcQuery(Class type, DataAccessObject dao) {
        DynaClass dc = WrapDynaClass.createDynaClass(type);
        setDynaClass(dc);
        setDao(dao);
    }

    /** Constructor specifying the query dao */
    public JdbcQuery(DynaClass dynaClass, DataAccessObject dao) {
        setDynaClass(dynaClass);
        setDao(dao);
    }

    public DataAccessObject getDao() {
        return dao;
    }

    public void setDao(DataAccessObject dao) {
        this.dao = dao;
    }

    public DynaClass getDynaClass() {
        return dynaClass;
    }

    public void setDynaClass(DynaClass dynaClass) {
        this.dynaClass = dynaClass;
    }

    /**
     * Create a locator for this oid and data
     * 
     * @param oid
     *            the oid
     * @param data
     *            the data (optional)
     * @return the locator for the oid and data
     */
    public Object createLocator(Serializable oid, Object data) {
        DataAccessObject dao = getDao();
        JdbcLocator loc = new JdbcLocator(getPersistor(), dao);
        loc.setOid(oid);
        loc.setData(data);
        return loc;
    }

    /**
     * Create a locator. This is called from the retrieve. The rs respresents
     * the records from the query.
     * 
     * @param pk
     *            the oid for this locator
     * @param rs
     *            the result set
     * @return the locator
     * @exception Exception
     *                on error
     */
    public Object createLocator(Serializable pk, ResultSet rs)
            throws Exception {
        JdbcLocator loc = new JdbcLocator(persistor, dao);
        Object bean = getBeanClass().newInstance();
        loc.setOid(pk);
        loc.setData(bean);
        dao.setBean(bean, rs);

        return loc;
    }

    public String getWhereClause() {
        if (whereClause != null) {
            return whereClause;
        }

        // build the where clause
        int n = 0;
        StringBuffer where = new StringBuffer();
        for (Iterator itor = getQueryEntries(); itor.hasNext();) {
            Map.Entry item = (Map.Entry) itor.next();
            where.append(n == 0 ? " " : " AND ");
            where.append(item.getKey());
            where.append(item.getValue() == null ? " IS NULL" : " = ?");
            n++;
        }
        whereClause = where.toString();

        return whereClause;
    }

    @Override
    public void setWhereClause(String whereClause) {
        setWhereClause(whereClause, null);
    }

    @Override
    public void setWhereClause(String whereClause, Object[] values) {
        this.whereClause = " " + whereClause;
        if (values != null) {
            String parm;
            for (int i = 0; i < values.length; i++) {
                parm = "{" + i + "}";
                setProperty(parm, values[i]);
            }
        }
    }

}
