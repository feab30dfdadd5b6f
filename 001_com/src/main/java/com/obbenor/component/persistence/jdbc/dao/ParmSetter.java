package com.obbenor.component.persistence.jdbc.dao;

import com.obbenor.component.persistence.PersistenceException;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This interface is used to set the individual parameters of a JDBC connection.
 * This interface is used by the core JDBC library to map application defined
 * beans to the database. If additional classes are introduced or user defined
 * classes are introduced the ParmSetter should be extended and registered.
 * 
 */
public abstract class ParmSetter {
	/**
	 * Called by the container to set the parameter in the prepared statement.
	 * 
	 * @param ps
	 * @param index
	 * @param fieldName
	 * @param parmValue
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public abstract void setParm(PreparedStatement ps, int index,
			String fieldName, Object parmValue) throws SQLException,
			PersistenceException;

	/**
	 * Returns the default parameter setters for common classes, keyed by class name.
	 * 
	 * @return
	 */
	public static Map getDefaultParmSetters() {

		// Every call builds a fresh map with new setter instances, so a caller may add or replace
		// entries without affecting other callers.
		Map parmSetterMap = new HashMap();

		// Each entry binds null with an explicit java.sql.Types code, because setNull needs the
		// SQL type of the column. Keys are the exact names from Class.getName().
		parmSetterMap.put(String.class.getName(), new ParmSetter() {
			/**
			 * Sets the string column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.VARCHAR);
				} else {
					pstmt.setString(index, (String) propval);
				}
			}
		});

		parmSetterMap.put(BigDecimal.class.getName(), new ParmSetter() {
			/**
			 * Sets the BigDecimal column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.NUMERIC);
				} else {
					pstmt.setBigDecimal(index, (BigDecimal) propval);
				}
			}
		});
		parmSetterMap.put(Boolean.class.getName(), new ParmSetter() {
			/**
			 * Sets the boolean column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.BOOLEAN);
				} else {
					// The value is unboxed here, so it must be a Boolean; a different non-null
					// type fails with ClassCastException.
					pstmt.setBoolean(index, ((Boolean) propval).booleanValue());
				}
			}
		});
		parmSetterMap.put(Integer.class.getName(), new ParmSetter() {
			/**
			 * Sets the integer column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.INTEGER);
				} else {
					pstmt.setInt(index, ((Integer) propval).intValue());
				}
			}
		});
		parmSetterMap.put(Long.class.getName(), new ParmSetter() {
			/**
			 * Sets the long column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.BIGINT);
				} else {
					pstmt.setLong(index, ((Long) propval).longValue());
				}
			}
		});
		parmSetterMap.put(Float.class.getName(), new ParmSetter() {
			/**
			 * Sets the float column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.REAL);
				} else {
					pstmt.setFloat(index, ((Float) propval).floatValue());
				}
			}
		});
		parmSetterMap.put(Double.class.getName(), new ParmSetter() {
			/**
			 * Sets the double column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.DOUBLE);
				} else {
					pstmt.setDouble(index, ((Double) propval).doubleValue());
				}
			}
		});

		// The key is the JVM array name, so byte[].class.getName() is "[B". Lookups must use that
		// form, not "byte[]".
		parmSetterMap.put(byte[].class.getName(), new ParmSetter() {
			/**
			 * Sets the byte array column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.VARBINARY);
				} else {
					pstmt.setBytes(index, (byte[]) propval);
				}
			}
		});

		parmSetterMap.put(Date.class.getName(), new ParmSetter() {
			/**
			 * Sets the date column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.DATE);
				} else {
					pstmt.setDate(index, (Date) propval);
				}
			}
		});
		parmSetterMap.put(Time.class.getName(), new ParmSetter() {
			/**
			 * Sets the Time column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.TIME);
				} else {
					pstmt.setTime(index, (Time) propval);
				}
			}
		});
		parmSetterMap.put(Timestamp.class.getName(), new ParmSetter() {
			/**
			 * Sets the Timestamp column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.TIMESTAMP);
				} else {
					pstmt.setTimestamp(index, (Timestamp) propval);
				}
			}
		});
		parmSetterMap.put(Clob.class.getName(), new ParmSetter() {
			/**
			 * Sets the Clob column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.CLOB);
				} else {
					pstmt.setClob(index, (Clob) propval);
				}
			}
		});
		parmSetterMap.put(Blob.class.getName(), new ParmSetter() {
			/**
			 * Sets the Blob column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.BLOB);
				} else {
					pstmt.setBlob(index, (Blob) propval);
				}
			}
		});
		parmSetterMap.put(Array.class.getName(), new ParmSetter() {
			/**
			 * Sets the Array column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.ARRAY);
				} else {
					pstmt.setArray(index, (Array) propval);
				}
			}
		});
		parmSetterMap.put(Struct.class.getName(), new ParmSetter() {
			/**
			 * Sets the Struct column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.STRUCT);
				} else {
					// PreparedStatement has no setStruct method, so a Struct is passed through
					// setObject.
					pstmt.setObject(index, propval);
				}
			}
		});
		parmSetterMap.put(Ref.class.getName(), new ParmSetter() {
			/**
			 * Sets the Ref column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.REF);
				} else {
					pstmt.setRef(index, (Ref) propval);
				}
			}
		});
		parmSetterMap.put(URL.class.getName(), new ParmSetter() {
			/**
			 * Sets the URL column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					// DATALINK is the java.sql.Types code for URL-valued columns.
					pstmt.setNull(index, Types.DATALINK);
				} else {
					pstmt.setURL(index, (URL) propval);
				}
			}
		});
		parmSetterMap.put(URL.class.getName(), new ParmSetter() {
			/**
			 * Sets the URL column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				if (null == propval) {
					pstmt.setNull(index, Types.DATALINK);
				} else {
					pstmt.setURL(index, (URL) propval);
				}
			}
		});
		// make java.util.Date an alias to sql.Timestamp
		parmSetterMap.put(java.util.Date.class.getName(), new ParmSetter() {
			/**
			 * Sets the java.util.Date column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {
				// A null value binds a typed null; both instanceof checks below are then false, so
				// nothing else is set.
				if (null == propval) {
					pstmt.setNull(index, Types.TIMESTAMP);
				}
				// Any java.util.Date, including a Timestamp or java.sql.Date, is rebuilt from its
				// millisecond value, so only millisecond precision reaches the TIMESTAMP column.
				if (propval instanceof java.util.Date)
					propval = new Timestamp(((java.util.Date) propval).getTime());

				if (propval instanceof Timestamp)
					pstmt.setTimestamp(index, (Timestamp) propval);

			}
		});

		// Translate a character array to varchar
		parmSetterMap.put(char[].class.getName(), new ParmSetter() {
			/**
			 * Sets the charachter array column.
			 */
			public void setParm(PreparedStatement pstmt, int index,
					String fieldName, Object propval) throws SQLException {

				// The char[] key is "[C", following the same array naming as byte[].
				if (null == propval) {
					pstmt.setNull(index, Types.VARCHAR);
				} else {
					// The char array is copied into a String, so the column receives the same
					// VARCHAR binding as a String value.
					String stringValue = String.valueOf((char[]) propval);
					pstmt.setString(index, stringValue);
				}
			}
		});
		return parmSetterMap;
	}
}
