package com.obbenor.component.persistence.jdbc.dao;

import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.MapUtil;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.persistors.JdbcQuery;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.LazyDynaBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.beanutils.WrapDynaClass;

/**
 * This class is the base class for all DAO implementations. The DAO object has
 * all the knowledge for persisting a DAO bean class, for one specific DAO bean
 * class, using JDBC API.
 * 
 * The Dao class assumes <em>a single table</em> access to all its methods. 
 * 
 * The DAO bean class is the POJO bean class that the DAO object is responsible
 * for persisting. The DAO bean class can be the business object class, or can
 * be a separate DAO bean class that a DAO object creates to manipulate
 * persistence entity data.
 */
public abstract class Dao implements DataAccessObject {

   // table name, table alias and bean name 
   public final String beanName;
   public final String tableName;
   public final String tableAlias;
   
   // map from table column names to bean properties, and vise versa
   private Map objectMap;
   private Map columnMap;
   
   // mapping bean class type to prepared statement parm setter
   protected final Map parmSetterMap;
   
   // property utilities USED TO greatly reduce the effort of writing code
   // that makes extensive use of introspection, reflection, and bean-based 
   // processing in general
   protected final PropertyUtilsBean propertyUtils;
   
   // via this object we can convert values to and from java objects used as
   // properties
   protected final ConvertUtilsBean convertUtils;
   
   // bean utilities
   protected final BeanUtilsBean beanUtils;
   
   // these are names used in object map for columns that do not map directly
   // to bean properties
   protected static final String BEAN_NAME        = "$data$";
   protected static final String OID_FIELD        = "$oid$";
   protected static final String FOREIGN_KEY_FIELD = "$fk$";
   
   
   /**
    * Constructor
    * When using multiple tables, the "this" column map is used only for
    * columns in this DAO's primary table. 
    *
    * @param tableName     table name
    * @param tableAlias    table alias
    * @param beanName      bean name (considered optional information)
    */
   public Dao(String tableName, String tableAlias, String beanName) {
       if (tableName==null) {
           throw new IllegalArgumentException("tableName");
       }
       this.propertyUtils    = new PropertyUtilsBean();
       this.convertUtils     = new ConvertUtilsBean();
       this.beanName         = beanName;
       this.tableName        = tableName.toLowerCase();
       // The alias defaults to the table name. Both are lower-cased so that they match the
       // lower-cased map keys and the comparison in createFromClause.
       this.tableAlias       = (tableAlias==null? tableName : tableAlias).toLowerCase();
       this.parmSetterMap    = ParmSetter.getDefaultParmSetters();
       this.beanUtils        = new BeanUtilsBean(this.convertUtils, 
                                                 this.propertyUtils);
   }
   
    
   /**
    * Creates a new row for the specified object in this DAO's database table.
    *
    * @param con   JDBC connection (will be closed by caller)
    * @param data  a bean object associated with the new row
    * @return the object identification of the new row
    */
   public Serializable create(Connection con, Object data) throws SQLException, PersistenceException {
       
       // A null bean returns null without generating an oid or touching the database.
       if (data== null) {
           return null;
       }
       
       PreparedStatement pstmt = null;
       Serializable oid = null;
       
       try {
           // The oid is generated before the insert so that oid columns can be bound. It is stored
           // on the bean only after executeUpdate succeeds.
           oid = getNextOid(con, data);
           
           List columnList = getColumnList(this.tableAlias, true);
           String columnNames = listAsString(columnList, ",");
           
           // Each run of non-comma characters becomes one placeholder, so "a,b,c" turns into
           // "?,?,?" and the placeholder count always equals the column count.
           String parmList = columnNames.replaceAll("[^,]+", "?");
           
           String sql = "INSERT INTO " + this.tableName + " (" + columnNames 
                      + ") VALUES (" + parmList+ ")";
           
           // The whole statement is upper-cased, including table and column names, so any text
           // built into the SQL is upper-cased too.
           pstmt = prepareStatement(con, sql.toUpperCase());
           // This keeps the alias-qualified keys, such as "t.col", because setParameters looks
           // names up in the object map by those keys. It walks the same map with the same alias
           // filter as the stripped list above, so parameter order matches the column order in the
           // SQL.
           List requiredColumnList = getColumnList(this.tableAlias, false);
           setParameters(pstmt, 0, requiredColumnList, data, oid);
           pstmt.executeUpdate();
           
           setOid(data, oid);
       }
       catch (SQLException sqle) { throw sqle; }
       catch (Exception ex)      { throw new PersistenceException(ex); }
       finally {
         close(pstmt);
       }

       return oid;
   }


   /**
    * Creates the query applicable for this Dao and returns a collection of
    * data locator objects. How query is specified is dependent on the query
    * language supported by the subclass of the Dao, but the Query object
    * returned by this Dao implementation would be jdbc-capable; it would 
    * execute jdbc SQL queries.
    *
    * The input query is specified in two phases, defined by the JdbcQuery.
    *   phase 1:  obtain the query object with createQuery()
    *   phase 2:  specify query parameters, and call query.execute()
    *
    * The collection of locators returned represent the data of all records 
    * returned by the query.   It is the interface DataAccessObject that 
    * specifies the general manner of how execute the query and obtain the 
    * resultant data.
    *
    * @param   con   JDBC connection (will be closed by caller)
    * @param   queryObject    query object
    *
    * @return  an object that encapsulates the result of executing the query 
    *          - it represents a collection of row locator objects
    */
   public Collection retrieve(Connection con, Query queryObject) throws SQLException, PersistenceException {

       // Any query that is not a JdbcQuery yields null, not an empty collection.
       if (!(queryObject instanceof JdbcQuery))
           return null;

       JdbcQuery query = (JdbcQuery)queryObject;
       
       PreparedStatement pstmt = null;
       ResultSet rs            = null;
       Collection result       = null;
       String sql              = null;

       try {
           // A null alias selects every mapped column, still qualified. The same list drives the
           // select clause and, by position, the copy into each locator bean.
           List selColumnList = getColumnList(null,false);
           sql  = selectQuery(query, selColumnList);
           pstmt = prepareStatement(con, sql.toUpperCase());
           Map localColumnMap = getToColumnMap();

           // n counts only non-null entries. The query's WHERE clause must therefore hold exactly
           // one placeholder for each non-null entry, in iteration order.
           int n = 0;
           for (Iterator itor = query.getQueryEntries(); itor.hasNext();) {
               Map.Entry item = (Map.Entry)itor.next();
               Object value   = item.getValue();
               if (value== null)
                   continue;
               Object attr = item.getKey();
               // Query entries are keyed by bean property, so the reverse map supplies the column
               // that picks the parameter setter.
               String columnName = (String)localColumnMap.get(attr);
               n++;
               setParm(pstmt, n, columnName, value, value.getClass());
           }

           rs = pstmt.executeQuery();
           result = new ArrayList();
           while (rs.next()) {
               Object loc = createLocator(query, rs, selColumnList);
               result.add(loc);
           }
       }
       catch (SQLException sqle) {
         throw sqle; 
       }
       catch (Exception ex) { 
         throw new PersistenceException(ex); 
       }
       finally {
         close(rs);
         close(pstmt);
       }
       return result;
   }


    /**
     * Retrieves the whole bean object corresponding to the specified locator.
     *
     * @param con   JDBC connection (will be closed by caller)
     * @param oid   OID value
     * @return the bean object corresponding to the specified identification(oid)
     */
    public Object retrieve(Connection con, Serializable oid) throws SQLException, PersistenceException {

        if (oid== null) {
            return null;
        }
     
        PreparedStatement pstmt = null;
         
        try {  
           List columnList = getColumnList(this.tableAlias, true);
           String columnNames = listAsString(columnList, ",");
           List primaryKeyCols = getOidColumns();
           // The alias is kept here because this SELECT names the table followed by its alias.
           String whereClause = createWhereClause(primaryKeyCols, false);
           
           String sql = "SELECT " + columnNames 
                      + "  FROM " + this.tableName + " " + this.tableAlias 
                      + " WHERE " + whereClause;
       
           pstmt = prepareStatement(con, sql.toUpperCase());
           setParameters(pstmt, 0, primaryKeyCols, null, oid);
           
           ResultSet rs = pstmt.executeQuery();
           
           Object bean = null;
           
           if (rs.next()) {
               bean = getBeanClass().newInstance();
               setBean(bean, rs);
               setOid(bean, oid);
           }         
           return bean;
        }
        catch (SQLException sqle) { throw sqle; }
        catch (Exception ex)      { throw new PersistenceException(ex); }
        finally {
          close(pstmt);          
        }     
    }
    
    
    /**
     * Updates the row identified by the given object identification(oid) with 
     * the given business object. A null business object deletes the row.
     *
     * @param con   JDBC connection (will be closed by caller)
     * @param oid   OID value
     * @param data  a bean object associated with the updated row
     *
     * @return the oid value, or null if oid or data is null
     */
    public Serializable update(Connection con, Serializable oid, Object data) throws SQLException {

        if (oid== null) {
            return null;
        }
     
        PreparedStatement pstmt = null;
        
        try { 
           // A null bean deletes the row, and null is returned instead of the oid.
           if (data== null) {
               delete(con, oid);
               return null;
           }
           
           List primaryKeyCols = getOidColumns();
           List columnList = getColumnList(this.tableAlias, true);
           String columnNames = listAsString(columnList, ",");
           // Each column becomes an assignment, so "a,b" turns into "a=?,b=?". The SET
           // placeholders come first and are bound before the key placeholders.
           String updateNames = columnNames.replaceAll("([^,]+)", "$1=?");
           // UPDATE and DELETE name the table without an alias, so the alias prefix on each key
           // column is replaced with the table name.
           String whereClause = createWhereClause(primaryKeyCols, true);
           
           String sql = "UPDATE " + this.tableName + " SET " + updateNames 
                      + " WHERE " + whereClause;
       
           pstmt = prepareStatement(con, sql.toUpperCase());
           
           List requredColumnList = getColumnList(this.tableAlias, false);
           // The returned count is the last index bound, so the key parameters for the WHERE
           // clause continue from n + 1.
           int n = setParameters(pstmt, 0, requredColumnList, data, oid);
           setParameters(pstmt, n, primaryKeyCols, data, oid);
           pstmt.executeUpdate();
           setOid(data, oid);
           return oid;
        }
        catch (Exception ex)      { throw toSQLException(ex); }
        finally {
          close(pstmt);
        }
        
    }
    
    
    /**
     * Deletes the row identified by the given object identification(oid) from
     * the persistent store.
     * 
     * @param con   Jdbc connection (will be closed by caller)
     * @param oid   OID value
     * 
     * @return  the oid value
     */
    public Serializable delete(Connection con, Serializable oid) throws SQLException, PersistenceException {

        if (oid== null) return null;
     
        PreparedStatement pstmt = null;
        
        try {  
           List primaryKeyCols = getOidColumns();
           String whereClause = createWhereClause(primaryKeyCols, true);
           String sql = "DELETE FROM " + this.tableName + " WHERE " + whereClause;
       
           pstmt = prepareStatement(con, sql.toUpperCase());
           setParameters(pstmt, 0, primaryKeyCols, null, oid);
           pstmt.executeUpdate();
           return oid;
        }
        catch (SQLException sqle) { throw sqle; }
        catch (Exception ex)      { throw new PersistenceException(ex); }
        finally {
          close(pstmt);
        }
    }
   
    
    /**
     * Gets the Java class of the business object.
     *
     * @return the java class of the business object
     */
    abstract public Class getBeanClass();
    
    
   
    /**
     * Gets the Java type of the Object Identification (OID).
     *
     * @return the java type of the Object Identification (OID)
     */
    abstract public Class getOidClass();
    
    
     /**
     * Gets the Java class of the foreignKey property or field of the bean.
     * This method is used when the Java foreign key property type cannot
     * be determined from the bean. 
     * The implementor should consider the opportunity to implement this
     * method where this requirement is needed.
     *
     * @param dataBean is the bean used for storage of data
     * @param oid      the object identification
     * @param fkPropertyName is the foreign key property or field name
     * @return the java class or null if unknown
     */
    public Class getForeignKeyClass(Object dataBean, Serializable oid, String fkPropertyName) {
        return null; 
    }
     
   
   /**
     * Gets the Java class of an oid property or field of the business object.
     * This method is used when the Java Oid property type cannot
     * be determined from the business object.
     *
     * @param dataBean is the bean used for storage of data
     * @param oid      the object identification
     * @param oidPropertyName is the oid property name
     */
    public Class getOidPropertyClass(Object dataBean, Serializable oid, String oidPropertyName)
                  throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        
        Class type = null;
        if (oid!= null) {
            // The type is looked up on the oid object first, then on the bean, and finally
            // getOidClass() is used.
            type = this.propertyUtils.getPropertyType(oid, oidPropertyName);
        }
        if (type== null && dataBean!= null) {
            type = this.propertyUtils.getPropertyType(dataBean, oidPropertyName);
        }
        if (type== null) {
            type= getOidClass();
        }
        
        return type;
    }
   
    
    /**
     * Gets the generated object identification.
     * 
     * @param con  jdbc connection
     * @param dataBean  a source object that provides property values 
     *
     * @return the newly generated object identification
     */
     abstract protected Serializable getNextOid(Connection con, Object dataBean) throws SQLException;
    
     
     /**
      * Saves the object identification in the business object.
      *
      * @param dataBean  a destination object that will get property values 
      * @param oid       the object identification
      */
     abstract protected void setOid(Object dataBean, Serializable oid);
     
     
     /**
      * Get a value from expression, where the expression specifies into the value 
      * of a property or field of the business object.
      *
      * @param dataBean   the business object
      * @param oid        oid value
      * @param expression the expression specifying into the value whose value is desired
      *
      * @return the value for the specified oid expression
      */
     protected Serializable getOidValue(Object dataBean, Serializable oid, String expression) {
         // The oid object is read when present, otherwise the bean. A bare OID_FIELD expression
         // returns the oid itself. Any lookup failure yields null, so the caller falls back to a
         // type lookup.
         Object source = (oid == null ? dataBean : oid);  // negotiate non-null object
         try {
            if (expression.equalsIgnoreCase(OID_FIELD))
                return oid;
            Serializable value = (Serializable)this.beanUtils.getProperty(source, expression);
            return value;
         }
         catch (Exception ex) {
            return null; 
         }   
     }
     
     
     /**
      * Get a value specified or determined by the given foreign property expression.
      *
      * @param con    jdbc connection used in case the value needs to be obtained using db access
      * @param dataBean   the business object
      * @param oid    the oid value
      * @param expression the expression specifying into the value that is the foreign key
      *
      * @return the value for the specified foreign key property 
      *
      * Default behavior is to return null.
      */
     protected Serializable getForeignKeyValue(Connection con, Object dataBean, Serializable oid, String expression)
	         throws Exception
     {
         return null;
     }
     
    
    /**
     * Creates the map from table column to bean property. This is the
     * workhorse method for creation of the Data Object Map.
     * The workhorse method is named createXxx() and is invoked by the method
     * getXxx() the first time getter method getXxx() is invoked.
     *
     * @return the table column to bean property map
     */
    abstract protected Map createToObjectMap();
    
    
    /**
     * Creates the reverse map (bean property to table column). 
     */
    protected Map createToColumnMap() {
        return MapUtil.turnAround(getToObjectMap());
    }
    
    
    /**
     * Gets the <strong>table</strong> column to <strong>bean property</strong>
     * map. The map is created only the first time this method is called.
     * 
     * @return the table column to bean property map
     */
    protected Map getToObjectMap() {
        if (this.objectMap== null) {
            // The map is built on the first call and wrapped so callers cannot change it. Later
            // calls return the same instance, which keeps column order stable between list builds.
            this.objectMap = Collections.unmodifiableMap(createToObjectMap());
        }
        return this.objectMap;
    }
    
    
    /**
     * Map from bean property to <strong>table</strong> column.
     * 
     * @return the bean property to table column map
     */
    protected Map getToColumnMap() {
        if (this.columnMap== null) {
            this.columnMap = Collections.unmodifiableMap(createToColumnMap());
        }
        return this.columnMap;
    }
    
    
    /**
     * Convert a general date to an SQL date
     *
     * @param  date  the date to convert
     * @return SQL date (a sub class of java.util.Date)
     */
    protected java.sql.Date toDate(java.util.Date date) {
        return date== null ? null : new java.sql.Date(date.getTime());
    }
    
    
    /**
     * Convert a general date to an SQL time
     *
     * @param  date  a java date
     * @return SQL time (a sub class of java.util.Date)
     */
    protected java.sql.Time  toTime(java.util.Date date) {
        return date== null ? null : new java.sql.Time(date.getTime());
    }
    
    
    /**
     * Close result set.
     *
     * @param rs  ResultSet to close
     */
    public void close(ResultSet rs) {
        if (rs!= null) {
            // Close failures are ignored, so cleanup in finally blocks never hides the primary
            // exception.
            try   { rs.close();   } catch (SQLException e) { }
        }
    }
    
    
    /**
     * Close statement.
     *
     * @param stmt  Statement to close
     */
    public void close(Statement stmt) {
        if (stmt!= null) {
            try   { stmt.close();   } catch (SQLException e) { }
        }
    }
    
    
    /**
     * Close connection.
     *
     * @param con Connection to close
     */
    public void close(Connection con) {
        if (con!= null) {
            try   { con.close();   } catch (SQLException e) { }
        }
    }
    
    
    protected String databaseProduct(Connection con) throws SQLException {
        return con.getMetaData().getDatabaseProductName();
    }
    
    
    /**
     * Generate a unique id.
     *
     * @return the next event id
     */
    protected long generateId() {
        return EventID.getNextID();
    }
    
    
    /**
     * Converts the specified exception to SQL exception.
     * 
     * @param ex   Original exception
     */
    protected static SQLException toSQLException(Throwable ex) {
        SQLException sqle = null;
        
        if (ex instanceof SQLException) {
           sqle = (SQLException)ex;
        }
        else {
           sqle = new SQLException();
           // A non-SQL exception is wrapped, and the original is kept as the cause.
           sqle.initCause(ex);
        }
        
        return sqle;
    }
    
    
    protected byte[] toByteArray(char[] chars) {
        
        if (chars== null) return null;

        int n = chars.length;
        byte[] bytes = new byte[n];
       
        for (int i=0; i<n; i++) {
            bytes[i] = (byte)chars[i];
        }
        
        return bytes;
    }

    
    protected char[] toCharArray(byte[] bytes) {
        
        if (bytes== null) return null;
        
        int n = bytes.length;
        char[] chars = new char[n];
       
        for (int i=0; i<n; i++) {
            chars[i] = (char)bytes[i];
        }
        
        return chars;
    }
    
    
    public Object setBean(Object bean, ResultSet rs) throws Exception {
        List columnList = getColumnList(this.tableAlias,false);
        return setBean(bean, rs, columnList);
    }
    

    /**
     * Gets the mapped column names, optionally restricted to the given
     * table alias and stripped of it.
     */
    protected List getColumnList(String tblAlias, boolean stripTblAlias) {
       Map map = getToObjectMap();
       List columnList = allColumns(map, tblAlias, stripTblAlias);
       return columnList;
    }
    

    protected List getSelectClauseColumnList() {
       List list = new ArrayList();
       return list;
    }

    
    protected String getColumnListAsString(List columnList) {
        return listAsString(columnList, ", ");
    }
    
    
    /**
     * Copy values from the result set row to the destination bean. 
     * 
     * @return the passed in object that has been set from the result set row
     */
    public Object setBean(Object bean, ResultSet rs, List columnList) throws Exception {
        
        int n = rs.getMetaData().getColumnCount();
        
        // Result columns are matched to columnList by position. The list must have at least as
        // many entries as the result has columns, in the same order as the select clause.
        for (int i=0; i<n; i++) {
            String colName   = (String)columnList.get(i);
            String attr      = toBeanProperty(colName);
            // JDBC column indexes start at 1.
            Object value     = rs.getObject(i+1);
   
            // Unmapped columns and SQL NULLs are skipped, so those bean properties keep their
            // initial values.
            if (attr== null || value== null)
               continue;
   
            if (attr.startsWith(FOREIGN_KEY_FIELD) == true) {
               copyForeignKeyProperty(bean, attr, value);
            }
            else {
               copyProperty(bean, attr, value);
            }
        }
        return bean;
    }   


    protected void copyProperty(Object bean, String attr, Object value) throws Exception {
               this.beanUtils.copyProperty(bean, attr, value);
    }


    protected void copyForeignKeyProperty(Object bean, String attr, Object value) throws Exception {
               // Every foreign-key column is written to the single property "$fk$", whatever
               // suffix its mapping had. When several are read, the last one wins.
               attr = FOREIGN_KEY_FIELD;
               this.beanUtils.copyProperty(bean, attr, value);
    }
    
    
    /**
     * Sets the Jdbc parameter values from the property values of the data bean.
     *
     * @return n  the index of the last parameter set
     */
    protected int setParameters(PreparedStatement pstmt, int n, List columnList, Object dataBean, Serializable oid) throws Exception {
        Map attrs = getToObjectMap();

       //This list is required column list
       Iterator iter = columnList.iterator();
       while (iter.hasNext()) {
             String col = (String)iter.next();
             String name = (String)attrs.get(col);
             // Columns without a mapped property are skipped and bind no placeholder.
             if (name== null) { continue; }
             Object value = null;
             Class type = null;

             if (isOidField(name)) {
               // Skipping the oid field info
               if (name.indexOf('.') != -1) {
                 // This strips the "$oid$." prefix (5 + 1 characters), so "$oid$.id" becomes "id".
                 // A bare "$oid$" has no dot and is kept whole.
                 name = name.substring(1+OID_FIELD.length());
               }
               value = getOidValue(dataBean, oid, name);
               if (value== null) {
                  type = getOidPropertyClass(dataBean, oid, name);
               }
               else {
                  type = value.getClass();
               }
             }
             else if (isForeignKeyField(name)) {
               // Skipping the foreign field info
               if (name.indexOf('.') != -1) {
                 // This strips the "$fk$." prefix (4 + 1 characters), so "$fk$.custId" becomes
                 // "custId".
                 name = name.substring(1+FOREIGN_KEY_FIELD.length());
               }
               value = getForeignKeyValue(pstmt.getConnection(), dataBean, oid, name);
               if (value== null) {
                  type = getForeignKeyClass(dataBean, oid, name);
               }
               else {
                  type = value.getClass();
               }
             }
             else {
               value = getProperty(dataBean, name);
             }

             // The type is resolved in order: the value's class, the oid or foreign-key hook, the
             // bean property type, then Object. setParm therefore never receives a null type from
             // here.
             if (type== null) {
                  type = getPropertyType(dataBean, name);
               }

             if (type== null) {
                  type = Object.class;
             }
            
             n++;
           
             setParm(pstmt, n, col, value, type);   
      }

      return n;
    }
   
    
    /**
     * Gets the value of a property of the data bean.
     */
    protected Object getProperty(Object dataBean, String beanPropertyPath) throws Exception {
        return PropertyUtils.getProperty(dataBean, beanPropertyPath); 
    }
    
     
    /**
     * Gets the type of a property of the data bean.
     */
    protected Class getPropertyType(Object dataBean, String beanPropertyPath) throws Exception {
        return PropertyUtils.getPropertyType(dataBean, beanPropertyPath); 
    }
    
    
    /**
     * Checks whether the given property is one that represents object identification.
     */
    protected boolean isOidField(String beanPropertyPath) {
        return (beanPropertyPath!= null && beanPropertyPath.startsWith(OID_FIELD));
    }
  
     
    /**
     * Checks whether the given property is one that represents a foreign key.
     */
    protected boolean isForeignKeyField(String beanPropertyPath) {
        return (beanPropertyPath!= null && beanPropertyPath.startsWith(FOREIGN_KEY_FIELD));
    }
  
     
    /**
     * Find parameter setter corresponding to the given column.
     *
     * @param columnName  the destination column of parameter data
     * @return the parameter setter
     */
    protected ParmSetter findParmSetter(String columnName) {
        ParmSetter setter = (ParmSetter)this.parmSetterMap.get(columnName);
        return setter ;
    }
  
     
    /**
     * Find parameter setter corresponding to the given property type.
     *
     * @param beanType type of the data given as parameter
     * @return the parameter setter
     */
    protected ParmSetter findParmSetter(Class beanType) {
        // Setters are keyed by the fully qualified class name, such as "java.lang.String", not by
        // the Class object.
        ParmSetter setter = (ParmSetter)this.parmSetterMap.get(beanType.getName());
        return setter;
    }
    
    
    /**
     * Set parm n to the given value.
     * This method is called by this class, or by an overriding class to handle
     * extra special conditions.
     *
     * @param pstmt         a prepared statement
     * @param n             parameter position in the statement
     * @param columnName    column name in the record
     * @param value         object data to pass along
     * @param beanType      object data type when object is already known
     */
    protected void setParm(PreparedStatement pstmt, int n, String columnName, Object value, Class beanType) 
                    throws PersistenceException, SQLException
    {
        // A setter registered under the column name wins over one registered under the class name.
        // If neither exists, setObject is used. beanType must be non-null whenever no column
        // setter matches.
        ParmSetter setter = findParmSetter(columnName);
		if (setter== null)
			setter = findParmSetter(beanType);
		if (setter== null)
            pstmt.setObject(n, value);
		else
            setter.setParm(pstmt, n, columnName, value);
    }
    
    
    private int determineSqlType(PreparedStatement pstmt, int columnPos, String colName) throws SQLException {
       ParameterMetaData pInfo = pstmt.getParameterMetaData();
       int type = pInfo.getParameterType(columnPos);
       return type;
    }

    
    /**
     * Replaces attribute names with their corresponding table column names.
     * This method is used for where clause parsing in certain simple queries.
     */
    protected String replace(String sql) {
        return replace(sql, getToColumnMap());
    }
   
    
    /**
     * Replaces attribute names with their corresponding table column names.
     * This method can be overridden in order to provide special handling
     * in an implementation. 
     */
    protected String replace(String sql, Map columnMap) {  
        final String idChars    = "[a-zA-Z0-9#$_]";
        // idChars.substring(1) drops the leading "[", giving "[^.a-zA-Z0-9#$_]". This matches one
        // character that is neither an identifier character nor a dot, so "x.name" or "rename" is
        // not touched.
        final String idBoundary = "[^." + idChars.substring(1); 
        final String term = "(" + idBoundary + ")";
               
         
        for (Iterator itor = columnMap.entrySet().iterator(); itor.hasNext();) {
             Map.Entry item = (Map.Entry)itor.next();
                  
             String attr = (String)item.getKey();
             if (attr== null)  continue;
                          
             // Oid and foreign-key properties are matched by their bare name, so "$oid$.id" is
             // looked up in the query as "id".
             if (attr.startsWith(OID_FIELD+".")) 
               attr = attr.substring(1+OID_FIELD.length());

             if (attr.startsWith(FOREIGN_KEY_FIELD+".")) 
               attr = attr.substring(1+(FOREIGN_KEY_FIELD).length());
                   
             String col  = (String)item.getValue();
             
             // The attribute must have such a boundary character on both sides, and both
             // characters are put back. With name mapped to "t.nm", " name = ?" becomes " t.nm =
             // ?". An attribute at the very start or end of the string is not replaced.
             sql = sql.replaceAll(
                    term + attr + term,
                    "$1" + col + "$2"
                    );
        }
         
        return sql;
    }                   

    
    /**
     * Adds mapping to the <strong>table</strong> to bean property map.
     */
    protected void addMapping(Map map, String columnName, String prop) {
       addMapping(map, this.tableAlias, columnName, null, prop, null);
    }


    /**
     * Adds mapping to the <strong>table</strong> to bean property map.
     */
    protected void addMapping(Map map, String columnName, String prop, String beanName) {
       addMapping(map, this.tableAlias, columnName, null, prop, beanName);
    }


    protected void addMapping(Map map, 
                                 String tblAlias, 
                                 String columnName,
                                 String theBeanName,
                                 String prop,
                                 String beanName) 
    {
        // For example, alias "ord", column "ORDER_ID", property "id" and no bean names give the
        // key "ord.order_id" and the value "id".
        String qualifiedDbCol   = qualify(tblAlias, columnName);
        String qualifiedProp    = qualify(theBeanName, prop);
        qualifiedProp           = qualify(beanName, qualifiedProp);
        // qualify returns null only when prop is null. The mapping then holds the bean name alone,
        // which may itself be null.
        if (qualifiedProp== null) {
            qualifiedProp = beanName;
        }
        
        // Keys are lower-cased to match toBeanProperty and the lower-cased alias from the
        // constructor.
        map.put(qualifiedDbCol.toLowerCase(), qualifiedProp); 
    }
    
     
    /**
     * @return list of columns names that have OID values
     */
    public List getOidColumns() {
        Map map = getToObjectMap();
        List oidCols = new ArrayList();
        
        for(Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            String field = (String)entry.getValue();
            // Every mapped property must be non-null here. Any property beginning with "$oid$",
            // bare or dotted, marks a key column.
            if (field.startsWith("$oid$")) {
                String column = (String)entry.getKey();
                oidCols.add(column);
           }
        }
        
        return oidCols;
    }
    
    
    /**
     * @param map the table column to bean property map
     * @param tblAlias the alias name, or null for all columns
     * @param alias whether to strip the alias qualifier from the column names
     * @return the column list
     */
    public List allColumns(Map map, String tblAlias, boolean alias) {
        List columnList = new ArrayList();
        
        for(Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String column = (String)iter.next();
            // With an alias, only keys beginning with that alias text are kept.
            if (tblAlias!= null && !column.startsWith(tblAlias)) continue;
            if (alias) {
               // For an unqualified name, indexOf returns -1 and the increment makes it 0, so the
               // whole name is kept.
               int i = column.indexOf('.');
               ++i;
               column = column.substring(i);
            }
            columnList.add(column);
        }
        
        return columnList;
    }
   
    
    /**
     * List an iterator list as a string.
     *
     * @param list    the data to list
     * @param sep     the separator between items
     * @return the data as a string
     */
    public String listAsString(List list, String sep) {
        StringBuffer sb = new StringBuffer();
        
        int i= 0;
        for(Iterator iter = list.iterator(); iter.hasNext();) {
            String item = (String)iter.next();
            // The separator goes before every item but the first, so an empty list gives "".
            if (i++ != 0) sb.append(sep);
            sb.append(item);          
        }
        
        return sb.toString();
    }
    
    
    public static String qualify(String pre, String s) {
        if (s == null) return null;
        return pre == null ? s : (pre + '.' + s);
    }
    

    /**
     * Converts from table column name to data object property.
     *
     * @param tblColName  table column name (may or may not include table name qualifier)
     * @return data object property corresponding to table column
     */
    protected String toBeanProperty(String tblColName) {
        return (String)getToObjectMap().get(tblColName.toLowerCase());   
    }
    
    
    /**
     * Set a LazyDynaBean from the result set row. 
     * The end result is to create a complete bean out of the dynaBean.
     * 
     * @return the properties from the dynaBean put into the destination dataBean object
     */
    public Object setDynaBean(LazyDynaBean dynaBean, ResultSet rs, List columnList) throws Exception {  
        setBean(dynaBean, rs, columnList);
        Object bean = getBeanClass().newInstance();
        Map values = dynaBean.getMap();
        // This uses the shared BeanUtilsBean instance, so converters registered on
        // this.convertUtils do not apply while populating.
        BeanUtilsBean.getInstance().populate(bean, values);
        return bean;
    }
    

   /**
    * Creates a query whose dyna class holds the bean properties plus the oid field.
    *
    * @param beanClass not used
    */
    public Query createQuery(Class beanClass) {
       // The extra OID_FIELD property lets setBean store the oid column on the dyna bean, so that
       // createLocator can read it back.
       DynaProperty[] props = WrapDynaClass.createDynaClass(getBeanClass()).getDynaProperties();
       int n = props.length;
       DynaProperty[] beanProps = new DynaProperty[n + 1];
       System.arraycopy(props, 0, beanProps, 0, props.length);
       beanProps[n] = new DynaProperty(OID_FIELD, getOidClass());

       BasicDynaClass dynaClass = new BasicDynaClass("result set data", null, beanProps);
       return new JdbcQuery(dynaClass, this);
   }   
    
    
    
    /**
     * Return sql statement to create select query
     */
    public String selectQuery(JdbcQuery query, List columnList) {
        String select     = "SELECT " + createSelectClause(query, columnList);
        String from       = "  FROM " + createFromClause(query); 
        String join       = optional(" LEFT OUTER JOIN ", createJoinClause(query));  
        // A null or blank WHERE text leaves the clause out. The default empty join text does the
        // same for LEFT OUTER JOIN.
        String where      = optional(" WHERE ",createWhereClause(query));
        String sqlStmnt = select + from + join + where;
        return sqlStmnt; 
    }
    
    
    private String optional(String k, String s) {
        return s== null || s.trim().length()== 0? "" : k + s;
    }
    
     
    /**
     * This statement creates the field list for the select statement.
     */
    protected String createSelectClause(JdbcQuery query, List columnList) {
       String selectClause = getColumnListAsString(columnList);
       return selectClause;
    }
   
   
   /**
    * This statement creates the From clause for the select statement.
    */
    public String createFromClause(JdbcQuery query) {
       StringBuffer sql = new StringBuffer();
       sql.append(' ').append(this.tableName);
       // The alias is written only when it differs from the table name.
       if (!this.tableAlias.equals(this.tableName))
           sql.append(' ').append(this.tableAlias);
       return sql.toString();
    }
    
    
    /**
     * create the Where clause part.
     */
    protected String createWhereClause(JdbcQuery query) {
        String sql = query.getWhereClause();
        sql = replace(sql);
        return sql;
    }

   /**
    * Where clause part
    * @param columnList selected columns list
    * @param replaceAliasWithTable is the flag to indicate that the alias is replace by the actual table name
    * @return the where clause
    */
   protected String createWhereClause(List columnList, boolean replaceAliasWithTable) {  
       StringBuffer sb = new StringBuffer();
       int i = 0;
       for (Iterator iter = columnList.iterator(); iter.hasNext();) {
           String columnName = (String)iter.next();
           if (replaceAliasWithTable) {
              columnName = columnName.replaceFirst(tableAlias, tableName);
           }
           // Conditions are joined with AND. An empty column list gives an empty clause.
           if (i != 0) sb.append(" AND ");
           sb.append(columnName).append(" = ?");  
           ++i;
       }
       return sb.toString();
   }

    
    protected String createJoinClause(JdbcQuery query) {
        return "";
    }
    
    
    public Map createToObjectMap(String beanName) {
       Map map = new HashMap();
       
       Map m = getToObjectMap();
       for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
            Map.Entry item = (Map.Entry)iter.next();
            String key = (String)item.getKey();               
            String val = (String)item.getValue();
            // Every property gets the given bean name as a prefix, so "id" becomes "order.id" for
            // bean name "order".
            map.put(key, beanName + "." + val);           
       }
       
       return map;
    }
   
   
   /**
    * Creates a bean locator from the current result set row.
    */
   protected Object createLocator(JdbcQuery query, ResultSet rs, List columnList) throws Exception {
       LazyDynaBean dynaBean = new LazyDynaBean(query.getDynaClass());                 
       Object data = setDynaBean(dynaBean, rs, columnList); 
       // This is null when no selected column maps to "$oid$".
       Serializable oid = (Serializable)dynaBean.get(OID_FIELD);
       setOid(data, oid);
       Object loc = query.createLocator(oid,data);
       return loc;
   }

   
    protected PreparedStatement prepareStatement(Connection con, String sql) throws SQLException {
     return con.prepareStatement(sql);
    }


}
