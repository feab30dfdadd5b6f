package com.obbenor.component.persistence;

/**
 * A query is an object used to further specify a retrieve, update, and delete
 * operations. It is also used to convey to the Persistor which type of data 
 * object is expected to be returned by the operation.
 */
public interface Query {
		
		// used to replace the where clause with the given oid
		String OID = "$oid$";
		// used for pattern matching (eg letters like * to indicate patterns)
		String PATTERN = "$pattern$";
		/**
		 * Returns the persistor that runs the query.
		 * @return	Persistor
		 */
		Persistor getPersistor();
    /**
     * For implementations to store optional user replacement parameters.
     * @param key	A unique key
     * @param value	A value for that key
     */
    void setProperty(String key, Object value);
    
    /**
     * For implementations to get the optional user replacement parameters.
     * @param key		A unique key
     * @return An associated value for a particular key
     */
    Object getProperty(String key);
    
    /**
     * Used to specify the WHERE clause, which should not contain the "where" 
     * token.  Implementations should either fill in any required keywords or 
     * pass the clause untouched to their underlying data source.
     * @param cause  The where clause generally is an SQL statement
     */
    void setWhereClause(String cause);
    /**
     * 
     * @param cause	The where clause generally is an SQL statement
     * @param parms	An array parameters that should correspond to the tokens
     * 	in the cause string.
     */
    void setWhereClause(String cause, Object[] parms);

}
