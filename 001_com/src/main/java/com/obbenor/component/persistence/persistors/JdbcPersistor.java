package com.obbenor.component.persistence.persistors;

import com.obbenor.component.common.util.ClassUtil;
import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.jdbc.dao.DataAccessObject;
import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcPersistor implements Persistor {

    protected DataSource ds;

    /**
     * Map of daos
     * <p>
     * key: className, value: DataAccessObject
     * </p>
     */
    protected Map daoMap = new HashMap();

    public JdbcPersistor(DataSource dataSource) {
        ds = dataSource;
    }

    @Override
    public Locator store(Object data) throws PersistenceException {
        DataAccessObject dao = lookupDao(data.getClass());
        Connection con = null;
        try {
            con = getConnection();
            Object pk = dao.create(con, data);
            JdbcLocator loc = new JdbcLocator(this, dao);
            loc.setOid((Serializable)pk);
            loc.setData(data);
            return (Locator) loc;
        } catch (Exception ex) {
            throw new PersistenceException(ex);
        } finally {
            close(con);
        }
    }

    @Override
    public boolean delete(Locator locator) throws PersistenceException {
        Connection con = null;
        try {
            con = getConnection();
            if (locator.getOid() == null) {
                locator.getOid().hashCode();
            }
            JdbcLocator loc = (JdbcLocator) locator;

            Serializable pk = loc.getDao().delete(con, loc.getOid());

            return loc.getOid().equals(pk);
        } catch (Exception ex) {
            throw new PersistenceException(ex);
        } finally {
            close(con);
        }
    }

    /**
     * Retrieve the record and return the bean
     */
    @Override
    public Object retrieve(Locator locator) throws PersistenceException {
        Connection con = null;
        try {
            con = getConnection();
            JdbcLocator loc = (JdbcLocator) locator;
            return loc.getDao().retrieve(con, loc.getOid());
        } catch (Exception ex) {
            throw new PersistenceException(ex);
        } finally {
            close(con);
        }
    }

    /**
     * Execute the query and return a Collection of JdbcLocators.
     */
    @Override
    public Collection retrieve(Query queryObject) throws PersistenceException {
        JdbcQuery query = (JdbcQuery) queryObject;
        Connection con = null;
        try {
            con = getConnection();
            return query.getDao().retrieve(con, (Query) query);
        } catch (Exception ex) {
            throw new PersistenceException(ex);
        } finally {
            close(con);
        }
    }

    /**
     * Updates the data for the locator
     */
    @Override
    public Locator update(Locator locator, Object data) throws PersistenceException {
        Connection con = null;
        try {
            con = getConnection();
            JdbcLocator jdbc = (JdbcLocator) locator;
            Serializable pk = jdbc.getOid();
            pk = jdbc.getDao().update(con,pk, data);
            jdbc.setOid(pk);
            jdbc.setData(data);
            return jdbc;
        } catch (Exception ex) {
            throw new PersistenceException(ex);
        } finally {
            close(con);
        }
    }

    protected Connection getConnection() throws SQLException {
        Connection con = ds.getConnection();
        return con;
    }

    protected DataAccessObject lookupDao(Class dataClass) {
        Object o = daoMap.get(dataClass.getName());
        if (o instanceof DataAccessObject)
            return (DataAccessObject) o;
        return guessDaoClassName(dataClass);
    }

    protected void registerDao(String name, DataAccessObject dao) {
        daoMap.put(name, dao);
    }

    private DataAccessObject guessDaoClassName(Class dataClass) {
        DataAccessObject dao = null;
        String[] candidateNames = generateDaoClassNames(dataClass);
        for (int i = 0; i < candidateNames.length; i++) {
            String daoClassName = candidateNames[i];
            try {
                Class daoClass = Class.forName(daoClassName);
                dao = (DataAccessObject) daoClass.newInstance();
                registerDao(dataClass.getName(), dao);
            } catch (ClassNotFoundException ex) { // ignore missing candidate
                // class
                continue;
            } catch (IllegalAccessException ex) { // skip a candidate that
                // cannot be instantiated, such as an interface, like a missing one
                continue;
            } catch (InstantiationException ex) {
                continue;
            }
            // stop at the first candidate class that gives a DAO
            break;
        }
        return dao;
    }

    /**
     * Generate a list of potential names of the DAO class associated with this
     * dataClass.
     * 
     * <p>
     * As an example, the class com.foo.EmployeeData may be associated with any
     * of the following class names:
     * </p>
     * <ul>
     * <li>com.foo.EmployeeDao</li>
     * <li>com.foo.EmployeeDAO</li>
     * <li>com.foo.dao.EmployeeDao</li>
     * <li>com.foo.dao.EmployeeDAO</li>
     * <li>com.foo.jdbc.EmployeeDao</li>
     * <li>com.foo.jdbc.EmployeeDAO</li>
     * </ul>
     * 
     * @return array of strings, each containing the potential name of a class
     *         that may be associated with dataClass
     */
    String[] generateDaoClassNames(Class dataClass) {
        String pkg = ClassUtil.getPackageName(dataClass);
        String name = ClassUtil.getSimpleName(dataClass);
        Object arg[] = new Object[] { pkg, name };
        String[] template = { "{0}.{1}Dao", "{0}.{1}DAO", "{0}.dao.{1}Dao",
                "{0}.dao.{1}DAO", "{0}.jdbc.{1}Dao", "{0}.jdbc.{1}DAO", };
        String[] candidateNames = new String[template.length];
        for (int i = 0; i < template.length; i++) {
            candidateNames[i] = MessageFormat.format(template[i], arg);
        }
        return candidateNames;
    }

    /**
     * Execute a DatabaseCommand.
     * 
     * @return Object The result of calling
     *         {@link DatabaseCommand#execute} with a connection
     * @throw PersistenceException when any exception occurs during command
     *        execution.
     */
       @Override
       public Object execute(DatabaseCommand command) throws PersistenceException {
           Connection con = null;
           Object result;
           try {
               con = getConnection();
               result = command.execute(con);
           } catch (Exception ex) {
               throw new PersistenceException(ex);
           } finally {
               close(con);
           }
           return result;
       }

       public void close(Connection con) {
           if (con != null) {
               try {
                   con.close();
               } catch (SQLException ignore) {
                   ;
               }
           }
       }

    /**
     * Find the locator for the oid
     */
    @Override
    public Locator lookup(Class type, Serializable oid)
            throws PersistenceException {
        JdbcLocator locator = null;
        DataAccessObject dao = lookupDao(type);
        if (dao != null) {
            locator = new JdbcLocator(this, dao);
            locator.setOid(oid);
        }
        return (Locator) locator;
    }

    /**
     * Create a new Query for the locator
     */
    @Override
    public Query ask(Class type) throws PersistenceException {
        DataAccessObject dao = lookupDao(type);
        JdbcQuery query = (JdbcQuery) dao.createQuery(type);
        query.setPersistor(this);
        return (Query) query;
    }

}
