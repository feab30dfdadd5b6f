package com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.ExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.PropogateExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

public class NodeConfigurationJdbcDAO
  extends RecoverableDAO
  implements NodeConfigurationDAO
{
  //  Table names.
  public static final String CONFIG_JOBS = "CONFIG_JOBS";
  public static final String CONFIG_SERVER_IDS = "CONFIG_SERVER_IDS";
  public static final String CONFIG_OBJECTS = "CONFIG_OBJECTS";
  public static final String CONFIG_VERSIONS = "CONFIG_VERSIONS";
  public static final String EVENTS = "EVENTS";
  public static final String[] TABLE_NAMES = new String[] { CONFIG_JOBS, CONFIG_SERVER_IDS, CONFIG_OBJECTS, CONFIG_VERSIONS, EVENTS };
  
  //  Column names.
  public static final String CC_NAME = "CC_NAME";
  public static final String JOB_ID = "JOB_ID";
  public static final String OPERATION_TYPE = "OPERATION_TYPE";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";
  public static final String PARM_TYPE = "PARM_TYPE";
  public static final String DISP = "DISP";
  public static final String OPERATIONS = "OPERATIONS";
  public static final String OPS_COMPLETED = "OPS_COMPLETED";
  public static final String SCHEDULED_TIME = "SCHEDULED_TIME";
  public static final String SUBMIT_TIME = "SUBMIT_TIME";
  public static final String STARTED_TIME = "STARTED_TIME";
  public static final String COMPLETED_TIME = "COMPLETED_TIME";
  public static final String USER_ID = "USER_ID";
  public static final String STATUS = "STATUS";
  public static final String MSG_ID = "MSG_ID";
  public static final String RET_CODE = "RET_CODE";
  public static final String SHORT_MSG = "SHORT_MSG";
  public static final String NODE_ID = "NODE_ID";
  public static final String CONFIG_ID = "CONFIG_ID";
  public static final String OBJECT_ID = "OBJECT_ID";
  public static final String PARM_NAME = "PARM_NAME";
  public static final String PARM_VALUE = "PARM_VALUE";
  public static final String PARM_VALUE_BLOB = "PARM_VALUE_BLOB";
  public static final String CONFIG_OBJ_TYPE = "CONFIG_OBJ_TYPE";
  public static final String VERSION_ID = "VERSION_ID";
  public static final String ADDED_BY = "ADDED_BY";
  public static final String ADDED_TIME = "ADDED_TIME";
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String NAME_PREFIX = "NAME_PREFIX";
  public static final String NAME_SUFFIX = "NAME_SUFFIX";
  public static final String VALUE_PREFIX = "VALUE_PREFIX";
  public static final String VALUE_SUFFIX = "VALUE_SUFFIX";
  public static final String SEQ_NUM = "SEQ_NUM";
  public static final String SECTION_NAME = "SECTION_NAME";
  public static final String JOB_NAME = "JOB_NAME";
  
  
  //  Column lists used by the SQL statements below.  These values need to match the column names read in
  //  getJobParmsDbOperation(), getJobServersDbOperation(), getConfigObjectsJdbcDbOperation(), etc.
  private static final String CONFIG_JOBS_COLUMNS = CC_NAME + ", " + JOB_ID + ", " + OPERATION_TYPE + ", " + OBJECT_TYPE + ", " + DISP + ", " + OPERATIONS + ", " + OPS_COMPLETED + ", " + SCHEDULED_TIME + ", " + SUBMIT_TIME + ", " + STARTED_TIME + ", " + COMPLETED_TIME + ", " + USER_ID + ", " + STATUS + ", " + MSG_ID + ", " + RET_CODE + ", " + SHORT_MSG + ", " +  JOB_NAME + ", " + DESCRIPTION;
  private static final String CONFIG_SERVER_IDS_COLUMNS = CC_NAME + ", " + JOB_ID + ", " + NODE_ID;
  private static final String CONFIG_OBJECTS_COLUMNS = CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE + ", " + CONFIG_OBJ_TYPE + ", " + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX + ", " + SEQ_NUM + ", " + PARM_VALUE_BLOB + ", " + SECTION_NAME;
  private static final String CONFIG_OBJECTS_COLUMNS_FOR_SEARCH = "CO." + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE + ", " + CONFIG_OBJ_TYPE + ", CO." + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX + ", " + SEQ_NUM + ", " + SECTION_NAME;
  
  
  private static final Logger logger = Logger.Factory.getLogger( "NodeConfigService" );

  //  Key is table + "." + column, value is total number of characters the column can hold.
  private static Map<String,Integer> limitTable = new HashMap<String,Integer>();

  //  Used when no width is known for a column.
  private static final Integer DEFAULT_COLUMN_WIDTH = new Integer( 255 );
  
  private static final TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC");
  
  /**
   * Used for formating and parsing Date values (in UTC).
   * Each instance of NodeConfigurationJdbcDAO has its own formatter.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
  
  
  private static final Parameter DUMMY_PARM = new Parameter();
  
  
  private boolean oracleDB;

  
  //  INSERT statements.
  private static final String CONFIG_JOBS_INSERT_SQL = "INSERT INTO " + CONFIG_JOBS + " (" + CONFIG_JOBS_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  private static final String CONFIG_SERVER_IDS_INSERT_SQL = "INSERT INTO " + CONFIG_SERVER_IDS + " (" + CONFIG_SERVER_IDS_COLUMNS + ") VALUES (?, ?, ?)";
  private static final String CONFIG_OBJECTS_INSERT_SQL = "INSERT INTO " + CONFIG_OBJECTS + " (" + CONFIG_OBJECTS_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
  
  
  
  //  DELETE statements.  Note that these statements reference the column name constants above. 
  private static final String DELETE_FROM_CONFIG_OBJECTS = "DELETE FROM " + CONFIG_OBJECTS + " WHERE " + CC_NAME + " = ? AND " + CONFIG_ID + " = ?";
  private static final String DELETE_FROM_CONFIG_OBJECTS2 = "DELETE FROM " + CONFIG_OBJECTS + " WHERE " + CC_NAME + " = ? AND " + CONFIG_ID + " = ? AND " + OBJECT_TYPE + " = ? AND " + CONFIG_OBJ_TYPE + " = ? AND " + OBJECT_ID + " = ?";
  private static final String DELETE_JOB_FROM_CONFIG_SERVER_IDS = "DELETE FROM " + CONFIG_SERVER_IDS + " WHERE " + CC_NAME + " = ? AND " + JOB_ID + " = ?";
  private static final String DELETE_JOB_FROM_CONFIG_JOBS = "DELETE FROM " + CONFIG_JOBS + " WHERE " + CC_NAME + " = ? AND " + JOB_ID + " = ?";
  
  
  //  UPDATE statements.  Note that these statements reference the column name constants above.
  private static final String UPDATE_JOB_PARMS = "UPDATE " + CONFIG_JOBS + " SET " + DISP + " = ?, " + OPS_COMPLETED + " = ?, " + STARTED_TIME + " = ?, " + COMPLETED_TIME + " = ?, " + USER_ID + " = ?, " + STATUS + " = ?, " + MSG_ID + " = ?, " + RET_CODE + " = ?, " + SHORT_MSG + " = ? WHERE " + JOB_ID + " = ? AND " + CC_NAME + " = ?";

  
  
  //  SELECT statements.  Note that these statements reference the column name constants above.
  private static final String SELECT_JOBS = "SELECT " + JOB_ID + " FROM " + CONFIG_JOBS + " WHERE " + JOB_NAME + " = ? AND " + CC_NAME + " = ? ORDER BY " + JOB_ID + " DESC";
  
  
  
  
  /**
   * Constructor using the specified JDBCService.
   * @param dbDelegate The DatabaseDelegate to use for interacting with a DB.
   * @param jdbcService The JDBCService to use to interact with the appropriate DB connection pool.
   */
  public NodeConfigurationJdbcDAO( DatabaseDelegate dbDelegate, JDBCService jdbcService ) {
    super( dbDelegate, jdbcService );
    dateFormat.setTimeZone(utcTimeZone);
    timeToStoreConfigObjects = 0;
    configObjectsStored = 0;
    dbOperations = 0;
    init( jdbcService );
  }

  
  
  /**
   * Constructor for Agents.  This constructor currently gets the JDBCService instance directly.
   * @param dbDelegate The DatabaseDelegate to use for interacting with a DB.
   */
  public NodeConfigurationJdbcDAO( DatabaseDelegate dbDelegate ) {
    super( dbDelegate );
    dateFormat.setTimeZone(utcTimeZone);
    timeToStoreConfigObjects = 0;
    configObjectsStored = 0;
    dbOperations = 0;
    init( SCCAgentContext.getJDBCService() );
  }
  
  
  
  private void init( JDBCService jdbcService ) {
    setExceptionHandler( new NoOpExceptionHandler() );
    setColumnWidthLimits( jdbcService );
    String dbType = jdbcService.getDefaultPoolDBType();
    oracleDB = JdbcConfiguration.ORACLE.equals( dbType );
  }
  
  
  
  private static void debug( String message ) {
    System.out.println( new java.util.Date() + ": " + message );
    logger.error( message );
  }



  private static void debug( String message, Exception e ) {
    System.out.println( new java.util.Date() + ": " + message );
    e.printStackTrace();
    logger.error( message, e );
  }
  
  
  
  private void setColumnWidthLimits( JDBCService jdbcService ) {
    Connection connection = null;
    try {
      connection = jdbcService.getConnection();
      DatabaseMetaData dbMetadata = connection.getMetaData();
      for ( int i = 0; i < TABLE_NAMES.length; i++ ) {
        setLimit( dbMetadata, TABLE_NAMES[i] );
      }
    } catch ( SQLException e ) {
      debug( "Error performing setColumnWidthLimits.", e );              
    } finally {
      if ( connection != null ) {
        jdbcService.freeConnection( connection );
      }
    }
  }
  
  
  
  private void setLimit( DatabaseMetaData dbMetadata, String tableName ) throws SQLException {   
    ResultSet rsColumns = dbMetadata.getColumns(null, null, tableName, null);
    try {
      while( rsColumns.next() ) {
        String name = rsColumns.getString("COLUMN_NAME");
        int size = rsColumns.getInt("COLUMN_SIZE");
        limitTableAdd( tableName, name, size );
      }
    } finally {
      rsColumns.close();
    }
  }
  
  
  
  private static void limitTableAdd( String tableName, String columnName, int value ) {
    String key = getLimitTableKey( tableName, columnName );
    limitTable.put( key, new Integer( value ) );
  }

  
  
  private static int getTableColumnLimit( String tableName, String columnName ) {
    String key = getLimitTableKey( tableName, columnName );
    Integer value = limitTable.get( key );
    if ( value == null ) {
      value = DEFAULT_COLUMN_WIDTH;
      debug( "Error in getTableColumnLimit, no limit found for table " + tableName + ", column " + columnName + ", using value of " + value + "." );
      limitTableAdd( tableName, columnName, value.intValue() );  //  Save the result so we don't post up the error for every row.
    }
    return value.intValue();
  }
  
  
  
  private static String getLimitTableKey( String tableName, String columnName ) {
    return tableName + "." + columnName;
  }

  
  
  private static String truncate( String tableName, String columnName, String data ) {
    if ( data == null ) {
      return "";
    }
    int len = getTableColumnLimit( tableName, columnName );
    if ( len < data.length() && !PARM_VALUE.equals( columnName ) ) {  // PARM_VALUE can be large and in a blob
      debug( "Data was truncated for column " + columnName + " in table " + tableName + ".  Column width: " + len + "  Value length: " + data.length() + "  Value: " + data );
    }
    return StringUtil.truncateString( data, len );
  }
  
  
  
  private static boolean isTooLong( String tableName, String columnName, String data ) {
    if ( data == null ) {
      return false;
    }
    int len = getTableColumnLimit( tableName, columnName );
    return len < data.length();
  }
  
  
  
  @Override
  public void saveJob( String ccName, Job job ) throws Exception {
    deleteJob( ccName, job );

    JdbcDbOperation dbOperation = saveJobInConfigJobs( ccName, job );
    executeUpdate( dbOperation, false );

    String jobID = job.getJobID().toString();
    
    for ( Iterator<String> serverIDs = job.getServerIDs().iterator(); serverIDs.hasNext(); ) {
      String serverID = serverIDs.next();
      dbOperation = saveJobInConfigServerIDs( ccName, jobID, serverID );
      executeUpdate( dbOperation, false );
    }

    for ( ConfigObject configObject : job.getObjects() ) {
      addConfigObject( ccName, job.getJobID(), configObject, 1 );
    }
  }
  
  
  
  
  /**
   * Some objects don't have any parameters so the insert statement is never executed, i.e., we don't
   * have a value to set the uniqie ID column to so the insert statement fails.  exceute the insert
   * statement with an object that does not really exist int he database.
   */
  private List<Parameter> getAdjustedParameters( List<Parameter> parameters ){
    if ( parameters == null || parameters.size() == 0) {
      parameters = new ArrayList<Parameter>(1);
      parameters.add(DUMMY_PARM);
    }
    return parameters;
  }
  
  

  /**
   * Save the specified job in the CONFIG_JOBS table.
   * @param job The Job instance to save.
   * @return The JdbcDbOperation instance used to perform the database operation.
   */
  JdbcDbOperation saveJobInConfigJobs( final String ccName, final Job job ) {
    AbstractDatabaseCommand  command = new AbstractDatabaseCommand() {
      
      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement( CONFIG_JOBS_INSERT_SQL );
          pstmt.setString(1, truncate( CONFIG_JOBS, CC_NAME, ccName ));
          pstmt.setString(2, truncate( CONFIG_JOBS, JOB_ID, job.getJobID().toString() ));
          pstmt.setInt(3, job.getOperationType() );
          pstmt.setInt(4, job.getObjectType() );
          pstmt.setInt(5, job.getDisposition() );
          pstmt.setInt(6, job.getOperations() );
          pstmt.setInt(7, job.getOperationsCompleted() );
          pstmt.setString(8, getDateString( job.getScheduledTime() ) );
          pstmt.setString(9, getDateString( job.getSubmitTime() ) );
          pstmt.setString(10, getDateString( job.getStartedTime() ) );
          pstmt.setString(11, getDateString( job.getCompletedTime() ) );
          pstmt.setString(12, truncate( CONFIG_JOBS, USER_ID, job.getUserID() ));
          pstmt.setInt(13, job.getStatus() );
          pstmt.setString(14, truncate( CONFIG_JOBS, MSG_ID, job.getMessageID() ));
          pstmt.setInt(15, job.getReturnCode() );
          pstmt.setString(16, truncate( CONFIG_JOBS, SHORT_MSG, job.getMessage() ));
          pstmt.setString(17, truncate( CONFIG_JOBS, JOB_NAME, job.getName() ));
          pstmt.setString(18, truncate( CONFIG_JOBS, DESCRIPTION, job.getDescription() ));
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
 
      @Override
      public String getExecuteQuerySql() {
        return CONFIG_JOBS_INSERT_SQL;
      }

    };
    
    return command;
  }
  
  
  
  /**
   * Get a date string using the specified date.  If the input value is null a blank string will be returned.
   * @param date The Date to convert to a String.
   * @return The Date as a String.
   */
  private String getDateString( java.util.Date date ) {
    if ( date == null ) {
      return "";
    }
    return dateFormat.format( date );
  }
  
  
  
  /**
   * Using the specified parms, insert a new row in the CONFIG_SERVER_IDS table.
   * @param ccName The Communications Component name.
   * @param jobID The jobID.
   * @param serverID The serverID.
   * @return The JdbcDbOperation instance used to execute the DB code.
   */
  JdbcDbOperation saveJobInConfigServerIDs( final String ccName, final String jobID, final String serverID ) {
    AbstractDatabaseCommand command = new AbstractDatabaseCommand() {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement( CONFIG_SERVER_IDS_INSERT_SQL );
          pstmt.setString(1, truncate( CONFIG_SERVER_IDS, CC_NAME, ccName ));
          pstmt.setString(2, truncate( CONFIG_SERVER_IDS, JOB_ID, jobID.toString() ));
          pstmt.setString(3, truncate( CONFIG_SERVER_IDS, NODE_ID, serverID ));
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
         return CONFIG_SERVER_IDS_INSERT_SQL;
      }

    };
    
    return command;
  }


  
  /**
   * Insert new rows into the CONFIG_OBJECTS table using the specified parms.
   */
  JdbcDbOperation saveInConfigObjects( final String ccName, final String id, final String objectID, final List<Parameter> parameters, final int configObjectType, final int objectType ) {
    AbstractDatabaseCommand  command = new AbstractDatabaseCommand() {

      @Override
      public int[] executeBatchUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          int seqNum = 0;
          pstmt = connection.prepareStatement( CONFIG_OBJECTS_INSERT_SQL );
          for ( Parameter parm : parameters ) {
            initConfigObjectsPstmt( ccName, id, objectID, parm, configObjectType, objectType, seqNum++, pstmt );
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;            
        } finally {
          close( pstmt );
        }
      }
      

      @Override
      public String getExecuteBatchSql( int command ) {
        
        String stmt = CONFIG_OBJECTS_INSERT_SQL;
        
        try {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement( CONFIG_OBJECTS_INSERT_SQL );
          
          //  Fall back to the first parameter when the requested statement does not exist.
          if ( command >= parameters.size() ) {
            logger.warn( "NodeConfigurationJdbcDAO.saveInConfigObjects.getExecuteQuerySql asked to get statement that does not exist.  Total statements: " + parameters.size() + "  Statement requested: " + command );
            command = 0;
          }
          Parameter parm = (Parameter)parameters.get(command);
          initConfigObjectsPstmt( ccName, id, objectID, parm, configObjectType, objectType, command, dbs );

          stmt = dbs.getValueStatementAndPositionValuePairs();
        } catch (Throwable t ) {
          logger.warn( "NodeConfigurationJdbcDAO.saveInConfigObjects.getExecuteQuerySql: " + t.getMessage() );
        }

        return stmt;
      }

    };
    
    return command;
  }
  
  
  
  /**
   * For the specified configurationID, objectID, objectType and configObjectType, and the values from the specified Parameter,
   * insert a new row in the CONFIG_OBJECTS table.
   * @param ccName The Communications Component name.
   * @param id  The configurationID.
   * @param objectID  The objectID.
   * @param parm  The Parameter containing the values to use for the DB column values.
   * @param configObjectType  The configObjectType.
   * @param objectType  The objectType.
   * @param seqNum  The sequence number of the parameter.
   * @return The JdbcDbOperation instance used to perform the insert.
   */
  JdbcDbOperation saveInConfigObjects( final String ccName, final String id, final String objectID, final Parameter parm, final int configObjectType, final int objectType, final int seqNum ) {
    AbstractDatabaseCommand  command = new AbstractDatabaseCommand() {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement( CONFIG_OBJECTS_INSERT_SQL );
          initConfigObjectsPstmt( ccName, id, objectID, parm, configObjectType, objectType, seqNum, pstmt );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      

      @Override
      public String getExecuteQuerySql() {
         return CONFIG_OBJECTS_INSERT_SQL;
      }
    };
    
    return command;
  }
    
  
  /**
   * Bind the values of one CONFIG_OBJECTS row to the specified statement.  Values too long for the
   * PARM_VALUE column are also stored in the PARM_VALUE_BLOB column.
   */
  public void initConfigObjectsPstmt( String ccName, String id, String objectID, Parameter parm, int configObjectType, int objectType, int seqNum, PreparedStatement pstmt ) throws SQLException, SCIProviderException, IOException, SerialException {
    pstmt.setString(1, truncate( CONFIG_OBJECTS, CC_NAME, ccName));
    pstmt.setString(2, truncate( CONFIG_OBJECTS, CONFIG_ID, id));
    pstmt.setString(3, truncate( CONFIG_OBJECTS, OBJECT_ID, objectID));
    pstmt.setString(4, truncate( CONFIG_OBJECTS, PARM_NAME, parm.getName()));
    String value = NodeConfigConstants.SECRET_PARMS.contains( parm.getName() ) ? encryptValue( parm.getValue() ) : parm.getValue();
    pstmt.setString(5, truncate( CONFIG_OBJECTS, PARM_VALUE, value ));
    if ( isTooLong( CONFIG_OBJECTS, PARM_VALUE, value ) ) {
      setBlob( pstmt, 14, value );
    } else {
      pstmt.setNull(14, Types.BLOB);
    }
    pstmt.setInt(6, configObjectType);
    pstmt.setInt(7, objectType );
    pstmt.setInt(8, parm.getType());
    pstmt.setString(9, truncate( CONFIG_OBJECTS, NAME_PREFIX, parm.getNamePrefix()));
    pstmt.setString(10, truncate( CONFIG_OBJECTS, NAME_SUFFIX, parm.getNameSuffix()));
    pstmt.setString(11, truncate( CONFIG_OBJECTS, VALUE_PREFIX, parm.getValuePrefix()));
    pstmt.setString(12, truncate( CONFIG_OBJECTS, VALUE_SUFFIX, parm.getValueSuffix()));
    pstmt.setInt(13, seqNum);
    pstmt.setString(15, truncate( CONFIG_OBJECTS, SECTION_NAME, parm.getSectionName()));
  }
  

  private void setBlob(PreparedStatement pstmt, int index, String value ) throws IOException, SerialException, SQLException {
    if ( oracleDB ) {
      byte[] bytes = value.getBytes();
      ByteArrayInputStream inputStream = new ByteArrayInputStream( bytes );
      pstmt.setBinaryStream( index, inputStream, bytes.length );
    } else {
      Blob blob = new SerialBlob( value.getBytes() );
      pstmt.setBlob( index, blob );
    }
  }




  private void deleteJob( String ccName, Job job ) throws Exception {
    JdbcDbOperation dbOperation = deleteJobFromConfigJobs( ccName, job );
    executeUpdate( dbOperation, false );
    
    dbOperation = deleteJobFromConfigServerIDs( ccName, job );
    executeUpdate( dbOperation, false );

    dbOperation = deleteFromConfigObjects( ccName, job.getJobID() );
    executeUpdate( dbOperation, false );
  }
  
  
  /**
   * Delete the rows from the CONFIG_OBJECTS table using the specifed ID.
   * @param id The ID to use.
   * @return The JdbcDbOperation instance used to perform the operations.
   */
  private JdbcDbOperation deleteFromConfigObjects( final String ccName, final ID id ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );
    l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, new String( id.toString() ) ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_FROM_CONFIG_OBJECTS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_FROM_CONFIG_OBJECTS;
      }

    };
    
    return command;
  }



  /**
   * Delete rows from the CONFIG_OBJECTS table using the specified configID, objectID, objectType and configObjectType values.
   * @param id The configID.
   * @param objectID The objectID.
   * @param objectType The objectType.
   * @param configObjectType The configObjectType.
   * @return The JdbcDbOperation instance used to perform the DB operations.
   */
  private JdbcDbOperation deleteFromConfigObjects( final String ccName, final ID id, final String objectID, final int objectType, final int configObjectType ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );
    l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, new String( id.toString() ) ) );
    l.add( new Integer( objectType ) );
    l.add( new Integer( configObjectType ) );
    l.add( truncate( CONFIG_OBJECTS, OBJECT_ID, objectID ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_FROM_CONFIG_OBJECTS2, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_FROM_CONFIG_OBJECTS2;
      }

    };
    
    return command;
  }



  /**
   * Delete the rows from the CONFIG_SERVER_IDS table using the specified job's jobID.
   * @param job The Job instance representing the job to delete.
   * @return The JdbcDbOperation instance used to update the DB.
   */
  private JdbcDbOperation deleteJobFromConfigServerIDs( final String ccName, final Job job ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_SERVER_IDS, CC_NAME, ccName ) );
    l.add( truncate( CONFIG_SERVER_IDS, JOB_ID, new String( job.getJobID().toString() ) ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_JOB_FROM_CONFIG_SERVER_IDS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_JOB_FROM_CONFIG_SERVER_IDS;
      }

    };
    
    return command;
  }
  
 
  
  /**
   * Delete a row from the CONFIG_JOBS table using the specified job's jobID.
   * @param job The Job instance representing the job to delete.
   * @return The JdbcDbOperation instance used to update the DB.
   */
  private JdbcDbOperation deleteJobFromConfigJobs( final String ccName, final Job job ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    l.add( truncate( CONFIG_JOBS, JOB_ID, new String( job.getJobID().toString() ) ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_JOB_FROM_CONFIG_JOBS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_JOB_FROM_CONFIG_JOBS;
      }

    };
    
    return command;
  }
  
  
  
  /**
   * Update the job values on the database for the specified job.
   * @param job The job to update.
   * @throws Exception Thrown if an error occurs executing the DB statement.
   */
  @Override
  public void updateJobParms( String ccName, Job job ) throws Exception {
    JdbcDbOperation dbOperation = updateJobParmsDbOperation( ccName, job );
    executeUpdate( dbOperation, false );
  }
  
  
  
  /**
   * Update the job values on the database for the specified job.
   * @param job The job to update.
   * @return The JdbcDbOperation instance used to execute the DB operations.
   */
  private JdbcDbOperation updateJobParmsDbOperation( final String ccName, final Job job ) {
    List<Object> l = new ArrayList<Object>();
    l.add( new Integer( job.getDisposition() ) );
    l.add( new Integer( job.getOperationsCompleted() ) );
    l.add( getDateString( job.getStartedTime() ) );
    l.add( getDateString( job.getCompletedTime() ) );
    l.add( truncate( CONFIG_JOBS, USER_ID, job.getUserID() ) );
    l.add( new Integer( job.getStatus() ) );
    l.add( truncate( CONFIG_JOBS, MSG_ID, job.getMessageID() ) );
    l.add( new Integer( job.getReturnCode() ) );
    l.add( truncate( CONFIG_JOBS, SHORT_MSG, job.getMessage() ) );
    l.add( truncate( CONFIG_JOBS, JOB_ID, job.getJobID().toString() ) );
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( UPDATE_JOB_PARMS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return UPDATE_JOB_PARMS;
      }

    };
    
    return command;
  }



  /**
   * Obtain all jobIDs from the CONFIG_JOBS table for the specified jobName.
   * @param jobName The job name for which to obtain the corresponding job IDs.
   * @param limit The maximum number of rows to return.
   * @return A List of jobIDs for the specified job name.
   */
  @Override
  public List<JobID> getJobs(final String ccName,  final String jobName, final int limit ) throws Exception {
    JdbcDbOperation dbOperation = getJobsDbOperation( ccName, jobName, limit );
    List<JobID> jobIDs = (List<JobID>) executeQuery( dbOperation );
    return jobIDs;
  }
  
  
  
  /**
   * Obtain all jobIDs from the CONFIG_JOBS table for the specified jobName.
   * @param jobName The job name for which to obtain the job IDs.
   * @param limit The maximum number of rows to return.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getJobsDbOperation( final String ccName, final String jobName, final int limit ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_JOBS, JOB_NAME, jobName ) );
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_JOBS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<JobID> results = new ArrayList<JobID>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          pstmt.setMaxRows( limit );          
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              JobID jobID = new JobID( getLong(rs, JOB_ID) );
              results.add( jobID );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getJobsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_NAME + "=" + jobName + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_JOBS;
      }

    };
    
    return command;
  }
 
  
  
  class JobParms {
    Date scheduledTime = INITIAL_DATE_VALUE;
    Date submitTime = INITIAL_DATE_VALUE;
    Date startedTime = INITIAL_DATE_VALUE;
    Date completedTime = INITIAL_DATE_VALUE;
    int objectType;
    int operationType;
    int operationsCompleted;
    int operations;
    String userID = UNKNOWN;
    int status;
    int disposition;
    int returnCode;
    String messageID = UNKNOWN;
    String message = UNKNOWN;
    String jobName = UNKNOWN;
    String description = UNKNOWN;
  }
  
  
  
  /**
   * Get the Job instance representing the specified jobID.
   * @param jobID The jobID representing the job to obtain.
   * @return The Job instance.
   */
  @Override
  public Job getJob(String ccName, JobID jobID) throws Exception {
    JdbcDbOperation dbOperation = getJobParmsDbOperation( ccName, jobID );
    JobParms jobParms = (JobParms)executeQuery( dbOperation );

    dbOperation = getJobServersDbOperation( ccName, jobID );
    List<String> serverIDs = (List<String>)executeQuery( dbOperation );

    dbOperation = getConfigObjectsDbOperation( ccName, jobID );
    List<ConfigObject> configObjects = (List<ConfigObject>)executeQuery( dbOperation );

    Job job = new Job( jobID, jobParms.status, jobParms.operationsCompleted, jobParms.submitTime, jobParms.returnCode, jobParms.operationType, jobParms.userID, serverIDs, configObjects, jobParms.objectType, jobParms.disposition, jobParms.messageID, jobParms.message, jobParms.jobName, jobParms.description );
    job.setScheduledTime( jobParms.scheduledTime );
    job.setCompletedTime( jobParms.completedTime );

    return job;
  }
  
  
  
  private static final Date INITIAL_DATE_VALUE = new Date( 0 );  //  initial date value if DB values in string are empty.
  private static final String UNKNOWN = "Unknown";

  
  private static final String SELECT_JOB_FROM_CONFIG_JOBS =
    "SELECT CC_NAME, JOB_ID, OPERATION_TYPE, OBJECT_TYPE, DISP, OPERATIONS, OPS_COMPLETED, SCHEDULED_TIME, SUBMIT_TIME, STARTED_TIME, COMPLETED_TIME, USER_ID, STATUS, MSG_ID, RET_CODE, SHORT_MSG, JOB_NAME, DESCRIPTION" +
    " FROM CONFIG_JOBS WHERE JOB_ID = ? AND CC_NAME = ?";
  
 
  
  /**
   * Obtain various Job parameter values from the DB.
   * @param jobID The jobID representing the job parms to obtain.
   * @return The JdbcDbOperation instance whose query returns a JobParms instance containing the parameter values.
   */
  private JdbcDbOperation getJobParmsDbOperation( final String ccName, final JobID jobID )  {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_JOBS, JOB_ID, new String( jobID.toString() ) ) );
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_JOB_FROM_CONFIG_JOBS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        JobParms jobParms = new JobParms();
        
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();

          if( rs.next() ) {
            try {
              jobParms.operations = getInt( rs, OPERATIONS );
              jobParms.scheduledTime = getDate( getString( rs, SCHEDULED_TIME ) );
              jobParms.submitTime = getDate( getString( rs, SUBMIT_TIME ) );
              jobParms.startedTime = getDate( getString( rs, STARTED_TIME ) );
              jobParms.completedTime = getDate( getString( rs, COMPLETED_TIME ) );
              jobParms.objectType = getInt( rs, OBJECT_TYPE );
              jobParms.operationType = getInt( rs, OPERATION_TYPE );
              jobParms.operationsCompleted = getInt( rs, OPS_COMPLETED );
              jobParms.userID = getString( rs, USER_ID );
              jobParms.status = getInt( rs, STATUS );
              jobParms.messageID = getString( rs, MSG_ID );
              jobParms.message = getString( rs, SHORT_MSG );
              jobParms.returnCode = getInt( rs, RET_CODE );
              jobParms.disposition = getInt( rs, DISP );
              jobParms.jobName = getString( rs, JOB_NAME );
              jobParms.description = getString( rs, DESCRIPTION );                 
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getJobParmsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_ID + "=" + jobID + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return jobParms;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_JOB_FROM_CONFIG_JOBS;
      }

    };
    
    return command;
  }
  
  


  public static final int getInt( ResultSet rs, String value ) throws SQLException {
    return rs.getInt( value );
  }
  


  public static final long getLong(ResultSet rs, String value) throws SQLException {
    return rs.getLong( value );
  }
  


  public static final String getString( ResultSet rs, String value ) throws SQLException {
    String s = rs.getString( value );
    return (s == null ? "" : s);
  }
  


  public static final String getBlob(ResultSet rs, String value) throws SQLException {
    String s = null;
    Blob blob = rs.getBlob( value );
    if ( blob != null ) {
      byte[] bdata = blob.getBytes(1, (int) blob.length());
      s = new String(bdata);
    }
    return s;
  }
  


  /**
   * Get a date sting and convert it to a date.
   * @param s The date string.
   * @return The date.
   */
  private Date getDate( String s ) throws Exception {
    Date d = null;
    if ( s != null && s.length() > 0 ) {
      try {
        d = dateFormat.parse( s );
      } catch ( Exception e ) {
        logger.error( "NodeConfigurationJdbcDAO.getDate() got exception parsing input date of: |" + s + "|, expected date format: " + dateFormat.toPattern() + ", exception: " + e.getMessage() );
        throw e;
      }
    }
    return d;
  }
  
  
  
  private static final String SELECT_SERVERS_FROM_CONFIG_SERVER_IDS =
  "SELECT " + NODE_ID + " FROM " + CONFIG_SERVER_IDS + " WHERE " + JOB_ID + " = ? AND " + CC_NAME + " = ?";
  
  
  
  /**
   * Obtain the various serverIDs from the CONFIG_SERVER_IDS table associated with the specified jobID
   * @param jobID The jobID for which to obtain the serverIDs.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getJobServersDbOperation( final String ccName, final JobID jobID )  {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_SERVER_IDS, JOB_ID, new String( jobID.toString() ) ) );
    l.add( truncate( CONFIG_SERVER_IDS, CC_NAME, ccName ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_SERVERS_FROM_CONFIG_SERVER_IDS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              serverIDs.add( getString( rs, NODE_ID ) );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getJobServersDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + JOB_ID + "=" + jobID.toString() + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return serverIDs;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_SERVERS_FROM_CONFIG_SERVER_IDS;
      }

    };
    
    return command;
  }
  
  
  
  private static final String SELECT_CONFIG_OBJECT_SUFFIX = 
    "CONFIG_ID = ? AND " + CC_NAME + " = ? ORDER BY " + SEQ_NUM;
  
  private static final String SELECT_CONFIG_OBJECT_PARMS1 =
    "SELECT " + CONFIG_OBJECTS_COLUMNS + " FROM " + CONFIG_OBJECTS + " WHERE " + SELECT_CONFIG_OBJECT_SUFFIX;

  private static final String SELECT_CONFIG_OBJECT_PARMS2 =
    "SELECT " + CONFIG_OBJECTS_COLUMNS + " FROM " + CONFIG_OBJECTS + " WHERE " + OBJECT_ID + " = ? AND " + OBJECT_TYPE + " = ? AND " + CONFIG_OBJ_TYPE + " = ? AND " + CONFIG_ID + " = ? AND " + CC_NAME + " = ? ORDER BY " + SEQ_NUM;
  
  private static final String SELECT_CONFIG_OBJECT_PARMS3 =
    "SELECT " + CONFIG_OBJECTS_COLUMNS + " FROM " + CONFIG_OBJECTS + " WHERE " + OBJECT_TYPE + " = ? AND " + CONFIG_OBJ_TYPE + " = ? AND " + CONFIG_ID + " = ? AND " + CC_NAME + " = ? ORDER BY " + SEQ_NUM;
    

 
  /**
   * Obtain the various config objects associated with the specified configID.
   * @param id The configID to use to obtain the DB values.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getConfigObjectsDbOperation( final String ccName, final ID id )  {
     List<Object> l = new ArrayList<Object>();
     l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, new String( id.toString() ) ) );
     l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );

     return getConfigObjectsJdbcDbOperation( l, SELECT_CONFIG_OBJECT_PARMS1 );
  }
  
  
  
  /**
   * Obtain the various config objects associated with the specified configID, objectID, objectType and configObjectType values.
   */
  private JdbcDbOperation getConfigObjectsDbOperation( final String ccName, final ID id, final String objectID, final int objectType, final int configObjectType )  {
     List<Object> l = new ArrayList<Object>();
     l.add( truncate( CONFIG_OBJECTS, OBJECT_ID, objectID ) );
     l.add( new Integer( objectType ) );
     l.add( new Integer( configObjectType ) );
     l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, new String( id.toString() ) ) );
     l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );

     return getConfigObjectsJdbcDbOperation( l, SELECT_CONFIG_OBJECT_PARMS2 );  
  }
  
  
  
  /**
   * Obtain the various config objects associated with the specified configID, objectType and configObjectType values.
   */
  private JdbcDbOperation getConfigObjectsDbOperation( final String ccName, final ID id, final int objectType, final int configObjectType )  {
    List<Object> l = new ArrayList<Object>();
    l.add( new Integer( objectType ) );
    l.add( new Integer( configObjectType ) );
    l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, new String( id.toString() ) ) );
    l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );

    return getConfigObjectsJdbcDbOperation( l, SELECT_CONFIG_OBJECT_PARMS3 );  
  }
  
  
  
  private JdbcDbOperation getConfigObjectsJdbcDbOperation( final List<Object> l, final String sql ) {
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( sql, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        Map<String,ConfigObject> configObjects = new HashMap<String,ConfigObject>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            String objectID = UNKNOWN;
            String parmName = UNKNOWN;
            String parmValue = UNKNOWN;         
            int objectType = 0;
            int parmType = 0;
            String namePrefix = UNKNOWN;
            String nameSuffix = UNKNOWN;
            String valuePrefix = UNKNOWN;
            String valueSuffix = UNKNOWN;
            String sectionName = UNKNOWN;
            try {
              objectID = getString( rs, OBJECT_ID );
              parmName = getString( rs, PARM_NAME );
              parmValue = getBlob( rs, PARM_VALUE_BLOB );
              if ( parmValue == null ) {
                parmValue = getString( rs, PARM_VALUE );
              } 
              parmValue = NodeConfigConstants.SECRET_PARMS.contains(parmName) ? decryptValue(parmValue) : parmValue;
              objectType = getInt( rs, OBJECT_TYPE );
              parmType = getInt( rs, PARM_TYPE );
              namePrefix = getString( rs, NAME_PREFIX );
              nameSuffix = getString( rs, NAME_SUFFIX );
              valuePrefix = getString( rs, VALUE_PREFIX );
              valueSuffix = getString( rs, VALUE_SUFFIX );
              sectionName = getString( rs, SECTION_NAME );                 
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getConfigObjectsJdbcDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + "Parmeters" + "=" + l, e );                 
            }
            ConfigObject co = (ConfigObject)configObjects.get(objectID);
            if (co == null) {
              co = ConfigObject.getInstance(objectID, objectType);
              configObjects.put(objectID, co);
            }
            Parameter p = new Parameter(parmName, parmValue);
            p.setType(parmType);
            
            //  There are some configuration objects that don't have parameters so they are written to the database
            //  using the dummy parameter.  If we are reading in the configuration we don't want to restore the
            //  dummy parameter.
            if ( ! p.equals( DUMMY_PARM ) ) {
              p.setType(parmType);
              p.setNamePrefix(namePrefix);
              p.setNameSuffix(nameSuffix);
              p.setValuePrefix(valuePrefix);
              p.setValueSuffix(valueSuffix);
              p.setSectionName(sectionName);
              co.addParm(p);
            } 
          }
          return new ArrayList<ConfigObject>( configObjects.values() );
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return sql;
      }

    };
    
    return command;
  }

  
  
  private static final String SELECT_INCOMPLETE_JOBS =
  "SELECT " + JOB_ID + " FROM " + CONFIG_JOBS + " WHERE " + STATUS + " != ? AND " + CC_NAME + " = ? ORDER BY " + JOB_ID + " DESC";
  
  
  
  /**
   * Obtain all the jobs from the DB that in the CONFIG_JOBS table that have a status that is not 0.
   * @return A List of JobID instances representing the jobs not in a complete state.
   * @exception Exception 
   */
  @Override
  public List<JobID> getIncompleteJobs(String ccName) throws Exception {
    JdbcDbOperation dbOperation = getIncompleteJobsDbOperation( ccName );
    List<JobID> jobIDs = (List<JobID>)executeQuery( dbOperation );
    return jobIDs;
  }
  
  
  
  /**
   * Obtain all the jobs from the DB that are not considered complete.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getIncompleteJobsDbOperation( final String ccName )  {
    List<Object> l = new ArrayList<Object>();
    l.add( new Integer( 0 ) );
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_INCOMPLETE_JOBS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<JobID> results = new ArrayList<JobID>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              JobID jobID = new JobID( getLong(rs, JOB_ID) );
              results.add( jobID );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getIncompleteJobsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + STATUS + "=" + 0 + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_INCOMPLETE_JOBS;
      }

    };
    
    return command;
  }

  
  
  private static final String SELECT_COMPLETE_JOBS = 
    "SELECT " + JOB_ID + " FROM " + CONFIG_JOBS + " WHERE " + STATUS + " = ? AND " + CC_NAME + " = ? ORDER BY " + JOB_ID + " DESC";
    
  
  
  /**
   * Obtain all the jobs from the DB that are considered complete.
   * @param cacheSize The maximum number of rows to return.
   * @return A List of jobIDs representing the completedJobs.
   */
  @Override
  public List<JobID> getCompletedJobs(String ccName, int cacheSize) throws Exception {
    JdbcDbOperation dbOperation = getCompletedJobsDbOperation( ccName, cacheSize );
    List<JobID> jobIDs = (List<JobID>)executeQuery( dbOperation );
    return jobIDs;
  }
  
  
  
  /**
   * Obtain all the jobs from the DB that are considered complete.
   * @param cacheSize The maximum number of rows to return.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getCompletedJobsDbOperation( final String ccName, final int cacheSize )  {
    List<Object> l = new ArrayList<Object>();
    l.add( new Integer( 0 ) );
    l.add( truncate( CONFIG_JOBS, CC_NAME, ccName ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_COMPLETE_JOBS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<JobID> results = new ArrayList<JobID>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          pstmt.setMaxRows( cacheSize );          
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              JobID jobID = new JobID( getLong(rs, JOB_ID) );
              results.add( jobID );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getCompletedJobsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + STATUS + "=" + 0 + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_COMPLETE_JOBS;
      }

    };
    
    return command;
  }
  
  
  
  
  private static final String SELECT_JOB_RESULTS1 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1," +
  		"SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
  		"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID," +
  		"NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG," +
  		"SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +
  		"FROM EVENTS WHERE EVENT_TYPE = ? AND XML_STRING LIKE '%<jobId>";
  private static final String SELECT_JOB_RESULTS2 = "</jobId>%' ";

  
  
  /**
   * Obtain all the user data for the specified job.
   * @param jobID The jobID for which to get the results.
   * @return A List of XML strings containing the job results.
   */  
  @Override
  public List<String> getJobResults( String ccName, final JobID jobID ) throws Exception {
    JdbcDbOperation dbOperation = getJobResultsDbOperation( ccName, jobID );
    List<String> results = (List<String>)executeQuery( dbOperation );
    return results;
  }
  
  
  
  /**
   * Obtain all the user data for the specified job.
   * @param jobID The jobID for which to get the results.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation getJobResultsDbOperation( final String ccName, final JobID jobID )  {
    List<Object> l = new ArrayList<Object>();
    l.add( new Integer( 12 ) );
   
    final String sql =  
      SELECT_JOB_RESULTS1 +
      jobID.toString() +
      SELECT_JOB_RESULTS2;
        
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( sql, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<String> results = new ArrayList<String>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              String xml = getString( rs, "XML_STRING" );
              xml = addColumnDataToXml( rs, xml );
              results.add( xml );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getJobResults() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + "EVENT_TYPE" + "=" + 12, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      
      @Override
      public String getExecuteQuerySql() {
         return sql;
      }

    };
  
    return command;
  }



  @Override
  public void clearDataStore( String ccName ) throws Exception {
    for ( int i = 0; i < TABLE_NAMES.length; i++ ) {
      JdbcDbOperation dbOperation = getClearDbOperation( ccName, TABLE_NAMES[i] );
      executeUpdate( dbOperation );
    }
  }
  
  
  
  private static JdbcDbOperation getClearDbOperation( String ccName, String tableName ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( tableName, CC_NAME, ccName ) );
    
    final String sql = "DELETE FROM " + tableName + " WHERE " + CC_NAME + " = ?";
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( sql, l ) {
  
      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return sql;
      }
  
    };
  
    return command;
  }


  
  private static final String CONFIG_VERSIONS_COLUMNS = CC_NAME + ", " + NODE_ID + ", " + VERSION_ID + ", " + OBJECT_TYPE + ", " + ADDED_BY + ", " + ADDED_TIME + ", " + DESCRIPTION;
  
  class VersionParms {
    String serverID = UNKNOWN;
    int objectType;
    String addedBy = UNKNOWN;
    Date addedTime = INITIAL_DATE_VALUE;
    String description = UNKNOWN;
  }
  
  
  
  private static final String UPDATE_VERSION_TIMESTAMP = "UPDATE " + CONFIG_VERSIONS + " SET " + ADDED_TIME + " = ? WHERE " + VERSION_ID + " = ? AND " + CC_NAME + " = ?";

  
  
  /**
   * Set the timestamp value for the specified versionID.
   * @param versionID The versionID of the version for which to set the timestamp.
   * @param date The date to use.
   * @exception Exception 
   */
  @Override
  public void updateVersionTimeStamp( String ccName, VersionID versionID, Date date ) throws Exception {
    JdbcDbOperation dbOperation = setVersionTimeStampDbOperation( ccName, versionID, date );
    executeUpdate( dbOperation, false );
  }
  
  
  private JdbcDbOperation setVersionTimeStampDbOperation( final String ccName, final VersionID versionID, final Date date ) {
    List<Object> l = new ArrayList<Object>();
    l.add( dateFormat.format( date ) );
    l.add( truncate( CONFIG_VERSIONS, VERSION_ID, versionID.toString() ) );
    l.add( truncate( CONFIG_VERSIONS, CC_NAME, ccName ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( UPDATE_VERSION_TIMESTAMP, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return UPDATE_VERSION_TIMESTAMP;
      }

    };
    
    return command;
  }
  
  
  
  /**
   * Add the specified version.
   * @param version The version to add to the DB.
   */
  @Override
  public void addVersion( String ccName, Version version ) throws Exception {
    JdbcDbOperation dbOperation = saveVersionInConfigVersions( ccName, version );
    executeUpdate( dbOperation, false );
    
    for ( ConfigObject configObject : version.getObjects() ) {
      addConfigObject( ccName, version.getVersionID(), configObject, 0 );
    }    
  }
  
  
  
  /**
   * Delete the configObject indicated by the specified configID, objectID, objectType and configObjectType
   */
  @Override
  public void deleteConfigObject( String ccName, ID configID, String objectID, int objectType, int configObjectType ) throws Exception {
    JdbcDbOperation dbOperation = deleteFromConfigObjects( ccName, configID, objectID, objectType, configObjectType );
    executeUpdate( dbOperation, false );    
  }
  
  
  
  /**
   * Add the specified configObject.
   * @param configObject The configObject to add.
   * @param uniqueID The Job ID or version ID that this configObject should be associated with.
   * @param configObjectType the type of the configObjectType.
   */
  @Override
  public void addConfigObject( String ccName, ID uniqueID, ConfigObject configObject, int configObjectType ) throws Exception {
    long start = System.currentTimeMillis();
    
    String objectID = configObject.getID();
    String id = uniqueID.toString();
    List<Parameter> parameters = getAdjustedParameters( configObject.getParms() );

    dbOperations++;
    
    JdbcDbOperation dbOperation = saveInConfigObjects( ccName, id, objectID, parameters, configObjectType, configObject.getType() );
    executeBatchUpdate(dbOperation, false );
  }
  
  
  
  /**
   * Get the single config object indicated by the specified id ID, objectID, objectType and configObjectType.
   * @return The first matching config object, or null if there is none.
   */
  @Override
  public ConfigObject getConfigObject( String ccName, ID id, String objectID, int objectType, int configObjectType ) throws Exception {
    JdbcDbOperation dbOperation = getConfigObjectsDbOperation( ccName, id, objectID, objectType, configObjectType );
    List<ConfigObject> configObjects = (List<ConfigObject>)executeQuery( dbOperation );

    return ( configObjects.size() > 0 ? configObjects.get(0) : null );
  } 
  
  
  
  /**
   * Returns a list of configobject IDs for a speficied type
   * using the object type in CONFIG_OBJECTS
   * @param id Maps to the version or Job ID
   * @param objectType The object type
   * @param configObjectType The configObjectType
   */
  @Override
  public List<String> getConfigObjectIDs( String ccName, ID id, int objectType, int configObjectType ) throws Exception {
    JdbcDbOperation dbOperation = getConfigObjectIDsDbOperation( ccName, id, objectType, configObjectType );
    List<String> configObjectIDs = (List<String>)executeQuery( dbOperation );
    return configObjectIDs;   
  }
  
  
  
  private static final String SELECT_CONFIG_OBJECT_IDS = 
    "SELECT DISTINCT " + OBJECT_ID + " FROM " + CONFIG_OBJECTS + " WHERE " + CONFIG_ID + " = ? AND " + CC_NAME + " = ? AND " + OBJECT_TYPE + " = ? AND " + CONFIG_OBJ_TYPE + " = ?";
   
  
  
  /**
   * Get a List of configObject IDs for the specified id, objectType and configObjectType.
   * @param id The id to use.
   * @param objectType The objectType to use.
   * @param configObjectType The configObjectType to use.
   * @return The JdbcDbOperation instance whose query returns a List of configObject IDs (String instances).
   */
  private JdbcDbOperation getConfigObjectIDsDbOperation( final String ccName, final ID id, final int objectType, final int configObjectType )  {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_OBJECTS, CONFIG_ID, id.toString() ) );
    l.add( truncate( CONFIG_OBJECTS, CC_NAME, ccName ) );
    l.add( new Integer( objectType ) );
    l.add( new Integer( configObjectType ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_CONFIG_OBJECT_IDS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<String> results = new ArrayList<String>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              String objectID = getString(rs, OBJECT_ID);
              results.add( objectID );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getConfigObjectIDsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + CONFIG_ID + "=" + id.toString() + ", " + CC_NAME + "=" + ccName + ", " + OBJECT_TYPE + "=" + objectType + ", " + CONFIG_OBJ_TYPE + "=" + configObjectType, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_CONFIG_OBJECT_IDS;
      }

    };
    
    return command;
  }
  
  
  
  /**
   * Get the List of configObjects that correspond with the specified id, objectType and configObjectType.
   * @param id The id to use.
   * @param objectType The objectType to use.
   * @param configObjectType The configObjectType to use.
   * @return A List of ConfigObject instances.
   */
  @Override
  public List<ConfigObject> getConfigObjects( String ccName, ID id, int objectType, int configObjectType ) throws Exception {
    JdbcDbOperation dbOperation = getConfigObjectsDbOperation( ccName, id, objectType, configObjectType );
    List<ConfigObject> configObjects = (List<ConfigObject>)executeQuery( dbOperation );
    return configObjects;   
  } 
  
  
  
  /**
   * Save the specified version in the CONFIG_VERSIONS table.
   * @param version The Version instance to save.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation saveVersionInConfigVersions( final String ccName, final Version version ) {
     AbstractDatabaseCommand  command = new AbstractDatabaseCommand() {
      
      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement( "INSERT INTO " + CONFIG_VERSIONS + " (" + CONFIG_VERSIONS_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?)" );
          pstmt.setString(1, truncate( CONFIG_VERSIONS, CC_NAME, ccName ));
          pstmt.setString(2, truncate( CONFIG_VERSIONS, NODE_ID, version.getServerID() ));
          pstmt.setString(3, truncate( CONFIG_VERSIONS, VERSION_ID, version.getVersionID().toString() ));
          pstmt.setInt(4, version.getObjectType() );
          pstmt.setString(5, truncate( CONFIG_VERSIONS, ADDED_BY, version.getAddedBy() ));
          pstmt.setString(6, dateFormat.format( version.getAddedTime() ) );
          pstmt.setString(7, truncate( CONFIG_VERSIONS, DESCRIPTION, version.getDescription() ));
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
         return "INSERT INTO " + CONFIG_VERSIONS + " (" + CONFIG_VERSIONS_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
      }

    };
    
    return command;
  }
  
  
  
  private static final String SELECT_PARMS_FROM_CONFIG_VERSIONS =
    "SELECT " + CONFIG_VERSIONS_COLUMNS + " FROM " + CONFIG_VERSIONS + " WHERE " + VERSION_ID + " = ? AND " + CC_NAME + " = ?";

  
  
  /**
   * Obtain the timestamp value for the specified version.
   * @param versionID The versionID for which to obtain the timestamp.
   * @return The Date instance representing the specified version timestamp.
   * @exception Exception 
   */
  @Override
  public Date getVersionTimeStamp( String ccName, VersionID versionID ) throws Exception {
    JdbcDbOperation dbOperation = getVersionParmsDbOperation( ccName, versionID );
    VersionParms versionParms = (VersionParms)executeQuery( dbOperation );
    return ( versionParms == null ? null : versionParms.addedTime );
  } 
  
  
  
  /**
   * Obtain the various parms associated with the specified versionID.
   * @param versionID The versionID for which to obtain the parms.
   * @return The JdbcDbOperation instance whose query returns the VersionParms instance, or null if no row is found.
   */
  private JdbcDbOperation getVersionParmsDbOperation( final String ccName, final VersionID versionID )  {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_VERSIONS, VERSION_ID, new String( versionID.toString() ) ) );
    l.add( truncate( CONFIG_VERSIONS, CC_NAME, ccName ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_PARMS_FROM_CONFIG_VERSIONS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        VersionParms versionParms = new VersionParms();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          if ( !rs.next() ) {
            return null;
          }
          try {
            versionParms.serverID = getString( rs, NODE_ID );
            versionParms.objectType = getInt( rs, OBJECT_TYPE );
            versionParms.addedBy = getString( rs, ADDED_BY );
            versionParms.addedTime = getDate( getString( rs, ADDED_TIME ) );
            versionParms.description = getString( rs, DESCRIPTION );
          } catch (  Exception e ) {
            logger.error( "NodeConfigurationJdbcDAO.getVersionParmsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + VERSION_ID + "=" + versionID + ", " + CC_NAME + "=" + ccName, e );                 
          }
          return versionParms;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_PARMS_FROM_CONFIG_VERSIONS;
      }

    };
    
    return command;
  }
  

  
  private static final String DELETE_VERSION_FROM_CONFIG_VERSIONS = "DELETE FROM " + CONFIG_VERSIONS + " WHERE " + CC_NAME + " = ? AND " + VERSION_ID + " = ?";
  
  
  
 /**
  * Delete the specified version and its config objects.
  * @param versionID
  */
  @Override
  public void deleteVersion( String ccName, VersionID versionID ) throws Exception {
     JdbcDbOperation dbOperation = deleteVersionFromConfigObjects( ccName, versionID );
     executeUpdate( dbOperation, false );
      
     dbOperation = deleteFromConfigObjects( ccName, versionID );
     executeUpdate( dbOperation, false );
  }
  
  
  
  /**
   * Delete a row from the CONFIG_VERSIONS table using the versionID values.
   * @param versionID The versionID to use.
   * @return The JdbcDbOperation instance used to obtain the JDBC statment, result set, etc.
   */
  private JdbcDbOperation deleteVersionFromConfigObjects( final String ccName, final VersionID versionID ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_VERSIONS, CC_NAME, ccName ) );
    l.add( truncate( CONFIG_VERSIONS, VERSION_ID, versionID.toString() ) );
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_VERSION_FROM_CONFIG_VERSIONS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_VERSION_FROM_CONFIG_VERSIONS;
      }

    };
    
    return command;
  }



  /**
   * Get the latest Version associated with the specified serverID and objectType.
   * @param serverID The serverID to use.
   * @param objectType The objectType to use.
   * @return The Version instance containing the version from the CONFIG_OBJECTS table.
   * @exception Exception 
   */
  @Override
  public Version getVersion( String ccName, String serverID, int objectType ) throws Exception {
    List<VersionID> versionIDs = getVersions( ccName, serverID, objectType );
    if ( versionIDs.size() == 0 ) {
      return null;
    }
    return getVersion( ccName, (VersionID)versionIDs.get(0) );  
  }
  
  
  
  /**
   * Obtain the various configObjects associated with the specified versionID.
   * @param versionID The versionID for which to obtain the configObjects.
   * @return The version for the specified versionID.
   * @exception Exception 
   */
  @Override
  public Version getVersion( String ccName, VersionID versionID ) throws Exception {
    JdbcDbOperation dbOperation = getVersionParmsDbOperation( ccName, versionID );
    VersionParms versionParms = (VersionParms)executeQuery( dbOperation );
    
    if ( versionParms == null ) {
      return null;
    }
    
    dbOperation = getConfigObjectsDbOperation( ccName, versionID );
    List<ConfigObject> configObjects = (List<ConfigObject>)executeQuery( dbOperation );
    
    Version version = new ConfigObjectsVersion( versionID, versionParms.serverID, versionParms.objectType, versionParms.addedBy, versionParms.addedTime, versionParms.description, configObjects );

    return version;
  } 
  
  
  
  /**
   * Obtain the various versionIDs associated with a corresponding serverID and objectType.
   * @param serverID The serverID to use.
   * @param objectType The objectType to use.
   * @return A List of VersionID instances.
   * @exception Exception 
   */
  @Override
  public List<VersionID> getVersions( String ccName, String serverID, int objectType ) throws Exception {
    JdbcDbOperation dbOperation = getVersionIDsDbOperation( ccName, serverID, objectType );
    List<VersionID> versionIDs = (List<VersionID>)executeQuery( dbOperation );
    return versionIDs;
  } 
  
  
  
  private static final String SELECT_VERSION_IDS = "SELECT " + VERSION_ID + " FROM " + CONFIG_VERSIONS + " WHERE " + NODE_ID + " = ? AND " + OBJECT_TYPE + " = ? AND " + CC_NAME + " = ? ORDER BY " + VERSION_ID + " DESC";
  
  
  
  /**
   * Get a List of versionIDs that correspond to a specified serverID and objectType.
   * @param serverID The serverID to use.
   * @param objectType The objectType to use.
   * @return The JdbcDbOperation instance whose query returns the VersionID instances.
   */
  private JdbcDbOperation getVersionIDsDbOperation( final String ccName, final String serverID, final int objectType )  {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_VERSIONS, NODE_ID, serverID ) );
    l.add( new Integer( objectType ) );
    l.add( truncate( CONFIG_VERSIONS, CC_NAME, ccName ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( SELECT_VERSION_IDS, l ) {

      @Override
      public Object executeQuery( Connection connection ) throws Exception {
        List<VersionID> results = new ArrayList<VersionID>();
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          ResultSet rs = pstmt.executeQuery();
          while( rs.next() ) {
            try {
              VersionID versionID = new VersionID( getLong(rs, VERSION_ID) );
              results.add( versionID );
            } catch ( Exception e ) {
              logger.error( "NodeConfigurationJdbcDAO.getVersionIDsDbOperation() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", " + NODE_ID + "=" + serverID + ", " + OBJECT_TYPE + "=" + objectType + ", " + CC_NAME + "=" + ccName, e );                 
            }
          }
          return results;
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_VERSION_IDS;
      }

    };
    
    return command;
  }



  private static final String UPDATE_VERSION_DESC = "UPDATE " + CONFIG_VERSIONS + " SET " + DESCRIPTION + " = ? WHERE " + VERSION_ID + " = ? AND " + CC_NAME + " = ?";
  

  
  /**
   * Change the description of the specified version.
   * @param versionID The versionID for which to changes the description.
   * @param description The new description for the version.
   * @exception Exception 
   */
  @Override
  public void setVersionDescription( String ccName, VersionID versionID, String description ) throws Exception {
    JdbcDbOperation dbOperation = setVersionDescriptionDbOperation( ccName, versionID, description );
    executeUpdate( dbOperation, false );
  }
  
  
  
  private JdbcDbOperation setVersionDescriptionDbOperation( final String ccName, final VersionID versionID, final String description ) {
    List<Object> l = new ArrayList<Object>();
    l.add( truncate( CONFIG_VERSIONS, DESCRIPTION, description ) );
    l.add( truncate( CONFIG_VERSIONS, VERSION_ID, versionID.toString() ) );
    l.add( truncate( CONFIG_VERSIONS, CC_NAME, ccName ) );

    AbstractDatabaseCommand command = new AbstractDatabaseCommand( UPDATE_VERSION_DESC, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
         return UPDATE_VERSION_DESC;
      }

    };
    
    return command;
  }
  
  /**
   * Encrypt a parm value that is known to be a secret one
   * @param value the clear text value
   * @return encrypted version of the value
   * @throws SCIProviderException
   */
  private static final String encryptValue(String value) throws SCIProviderException {
    if(value == null){
      return value;
    }
    String encrypted = SCIUtil.encode(value.getBytes());
    return encrypted;
  }
  
 
  /**
   * Decrypt an encrypted paramter value
   * @param value the encrypted value
   * @return the decrypted value
   * @throws SCIProviderException
   */
  private static final String decryptValue(String value) throws SCIProviderException {
     if(value == null){
       return value;
     }
     byte[] decrypted = SCIUtil.decode(value);
     return new String(decrypted);
  }
  
  
  
  private static final String SELECT_CONFIG_OBJECTS1A = 
    "SELECT CO." + CC_NAME + ", " + CONFIG_ID + ", " + OBJECT_ID + ", " + PARM_NAME + ", " + PARM_VALUE + ", " + CONFIG_OBJ_TYPE + ", CO." + OBJECT_TYPE + ", " + PARM_TYPE + ", " + NAME_PREFIX + ", " + NAME_SUFFIX + ", " + VALUE_PREFIX + ", " + VALUE_SUFFIX + ", " + SEQ_NUM + ", " + SECTION_NAME + "," +
          "CV." + NODE_ID + "," + "CV." + ADDED_TIME + 
    " FROM CONFIG_OBJECTS CO LEFT OUTER JOIN CONFIG_VERSIONS "+
          " CV "+
    " ON CO.CONFIG_ID = CV.VERSION_ID "+
    " WHERE ";
  
  
  private static final String WHERE_CONFIG_OBJECT_TYPE = " " + " ? AND " + CONFIG_OBJ_TYPE + " IN (";
  
    
  private static final String WHERE_OBJECT_TYPE = ") AND CO." + OBJECT_TYPE + " IN (";
   
  
  private static final String WHERE_CC_NAME = ") AND CO." + CC_NAME + " = ? ";

  
  private static String WHERE_CURRENT_VERSION = " CO." + CONFIG_ID + " = (" +
  		"SELECT MAX(" + CONFIG_ID + ") FROM " + CONFIG_OBJECTS + " O1" + " WHERE " +
  		"O1." + OBJECT_ID + " = " + "CO." + OBJECT_ID + " " + 
  		" AND " +
  		"O1." + CONFIG_OBJ_TYPE + " = " + "CO." + CONFIG_OBJ_TYPE + " " +
  		" AND " +
  		"O1." + OBJECT_TYPE + " = " + "CO." + OBJECT_TYPE +
  		") ";
  

  
  /**
   * Find configuration objects that have the value specified
   * @param valuePattern search value
   * @param configObjectTypes List of configObjectType values
   * @param matchCase case sensitivity
   * @param limit maximum number of objects to return
   */
  @Override
  public List<ConfigObjectSearchResult> searchConfigObjects(String ccName, final String valueOp, final String valuePattern,
        List<Integer> configObjectTypes, List<Integer> objectTypes,
        final boolean matchCase, final int limit, final boolean currentVersionsOnly, final ConfigObjectSearchParms parms) throws Exception {
    
    JdbcDbOperation dbOperation = searchConfigObjectsDbOperation(ccName, valueOp, valuePattern, 
        configObjectTypes, objectTypes, matchCase, limit, currentVersionsOnly, parms);
    // For this method, we are using a new exception handler
    ExceptionHandler currentHandler = this.getExceptionHandler();
    // We don't need to interpret this exception, caller will do that
    PropogateExceptionHandler noOp = new PropogateExceptionHandler();
    setExceptionHandler(noOp);
    try {
      List<ConfigObjectSearchResult> results = (List<ConfigObjectSearchResult>)executeQuery( dbOperation );
      return results;
    } finally {
      // Now we set the currentHandler back in place
      setExceptionHandler(currentHandler);
    }
  }
  
  
  
  /**
   * Build the operation that finds configuration objects that have the value specified
   * @param valuePattern search value
   * @param configObjectTypes List of configObjectType values
   * @param matchCase case sensitivity
   * @param limit maximum number of objects to return
   */
  private JdbcDbOperation searchConfigObjectsDbOperation(String ccName, final String valueOp, final String valuePattern,
      List<Integer> configObjectTypes, List<Integer> objectTypes,
      final boolean matchCase, final int limit, final boolean currentVersionsOnly, ConfigObjectSearchParms searchParms ) {
    List<Object> l = new ArrayList<Object>();
    
    String pattern = matchCase ? valuePattern : valuePattern.toUpperCase();
    l.add(truncate(CONFIG_OBJECTS, PARM_VALUE, pattern));
    l.add(truncate(CONFIG_VERSIONS, CC_NAME, ccName));
    
    String typesList = Arrays.toString(configObjectTypes.toArray());
    String objectTypesList = Arrays.toString(objectTypes.toArray());
    
    String sql = 
      SELECT_CONFIG_OBJECTS1A + 
      (matchCase ? "" : "UPPER(") + PARM_VALUE + (matchCase ? "" : ")") + valueOp + 
      WHERE_CONFIG_OBJECT_TYPE + typesList.substring(1, typesList.length()-1) + 
      WHERE_OBJECT_TYPE + objectTypesList.substring(1, objectTypesList.length()-1) +
      WHERE_CC_NAME;
      
    if ( currentVersionsOnly ) {
      sql += "AND " + WHERE_CURRENT_VERSION;
    }
    
    // Add any additional search options.
    if ( searchParms.getOtherSearchOptions() != null ) {
      for ( SearchParm searchParm : searchParms.getOtherSearchOptions() ) {
        sql += " AND " + searchParm.getWhereClause();
      }
    }
    
    if(System.getProperty("ANTHILL") != null){
      System.out.println("SQL =" + sql);
        DBChecker db = new DBChecker(JDBCService.getInstance());
        System.out.println(db.getDBInfo());
    }
    
    JdbcDbOperation searchOp = new ConfigObjectSearchCommand( sql, l, limit );
    
    return searchOp;
  }

  private static final String DELETE_COMPLETED_JOBS = "DELETE FROM " + CONFIG_JOBS + " WHERE " + STATUS +
  		" =  ? AND " + SUBMIT_TIME + " < ? AND " + CC_NAME + " = ?";
  
  /**
   * Purge any completed jobs from the system that are submitted prior to specified date
   * @param days purge with submit time older than this number of days old
   */
  @Override
  public int purgeCompletedJobs(String ccName, int days) throws Exception {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, -days);
    String purgeDateTime = dateFormat.format(cal.getTime());
    JdbcDbOperation dbOperation = purgeCompletedJobsDbOperation(ccName, purgeDateTime);
    return executeUpdate( dbOperation, false );
  }
  
  
  
  /**
   * Delete all jobs that are completed and older than the specified numbers of days
   */
  private JdbcDbOperation purgeCompletedJobsDbOperation( final String ccName, final String dateTime )  {
    List<Object> l = new ArrayList<Object>();
    l.add(Integer.valueOf(0));
    l.add(truncate( CONFIG_JOBS, SUBMIT_TIME, dateTime ));
    l.add(truncate( CONFIG_JOBS, CC_NAME,  ccName));
    
    AbstractDatabaseCommand command = new AbstractDatabaseCommand( DELETE_COMPLETED_JOBS, l ) {

      @Override
      public int executeUpdate( Connection connection ) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = prepareStatement( connection );
          return pstmt.executeUpdate();            
        } finally {
          close( pstmt );
        }
      }
      
      @Override
      public String getExecuteQuerySql() {
        return DELETE_COMPLETED_JOBS;
      }

    };
    
    return command;
  }
  
}
