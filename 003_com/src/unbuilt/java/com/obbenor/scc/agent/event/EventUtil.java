/*
 * Static helpers for the agent's event handling. They render an Event as flat XML, build the
 * EVENTS insert statement with a dialect-specific serial number, close JDBC resources after a
 * commit, and log persistence and SQL failures before closing the current persistence session. A
 * shared static map from database column names to notification attribute names is filled once at
 * class load. getTagXml reads the tag mappings for a notification's node type and resolves each
 * mapped column through that map, via getAttributeByDBCol, into inline tag XML. showError
 * dispatches on exception type and recurses into the causes of wrapper exceptions, so the
 * innermost recognized exception decides how it is logged.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.event.Event;
import com.ibm.cc.model.EventType;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.util.EntityUtil;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.core.json.JSONObject;
import com.ibm.tenx.core.xml.XMLDocument;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.cd.CDStatisticNotification;
import com.obbenor.scc.agent.services.node.ce.CEStatisticNotification;
import com.obbenor.scc.agent.services.node.gis.AftGISStatisticNotification;
import com.obbenor.scc.agent.services.node.gis.BpGISStatisticNotification;
import com.obbenor.scc.agent.services.node.gis.FgGISStatisticNotification;
import com.obbenor.scc.common.SCCNotification;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.openjpa.persistence.PersistenceException;
import org.apache.openjpa.persistence.RollbackException;

public class EventUtil
{
	
	/**
	 * Eager singleton; every other member is static, so the instance carries no state.
	 */
	private static final EventUtil s_instance = new EventUtil(); 
			
	private static final Logger s_log = LogManager.getLogger(EventUtil.class);
	/**
	 * Separates the summary line from the exception text in the batch warnings written by
	 * processBatchUpdateCounts.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private EventUtil()
	{
		
	}
	
	public static EventUtil getInstance()
	{
		return s_instance;
	}
	
	/**
	 * Keys are database column names and values are the attribute names read from a notification
	 * with getString. Some values carry a "SESSION." prefix. The double-brace form creates an
	 * anonymous HashMap subclass whose instance initializer runs these puts.
	 */
	private static HashMap<String,String> colAttrMapping = new HashMap<String,String>(){{
		put("LOG_DATE_TIME", "dateTime");
		put("PART_KEY", "dateTime");
		put("NODE_NAME", "nodeName");
		put("RECORD_ID", "recordId");
		put("BYTES_READ", "bytesRead");
		put("BYTES_WRITTEN", "bytesWritten");
		put("START_TIME", "STRT");
		put("STOP_TIME", "STPT");
		put("EXEC_PRIORITY", "EPRT");
		put("STD_COMPRESSION", "SCMP");
		put("EXT_COMPRESSION", "ECMP");
		put("SUB_DATE_TIME", "TDSB");
		put("SCH_DATE_TIME", "SCHD");
		put("LOCAL_NODE", "localNode");
		put("SRC_DISP_1", "SDS1");
		put("SRC_DISP_2", "SDS2");
		put("SRC_DISP_3", "SDS3");
		put("MEMBER_NAME", "MEMB");
		put("SYS_OPTS", "SOPT");
		put("BYTES_SENT", "bytesSent");
		put("LOCAL_COND_CODE", "LCCD");
		put("LOCAL_MSG_ID", "LMSG");
		put("OTHER_COND_CODE", "OCCD");
		put("OTHER_MSG_ID", "OMSG");
		put("SUR_SIGN_VERIFIED", "CSIN");
		put("CIPHER_SUITE", "CSPS");
		put("FASP", "fasp");
		put("FASP_FSIZE_TRSHLD", "faspFileSizeThreshold");
		put("MAILBOX_ID", "mailBoxId");
		put("RECIP_MAILBOX_ID", "recipientMailboxId");
		put("REL_SELECT_STMT", "relativeSelectStmt");
		put("SESSION_ID", "session");
		put("WKFLOW_ID", "wkFlow");
		put("WRKFLOW_URL", "url");
		put("ADAPTER_DISP_NAME", "SESSION.ADAPTER_DISPLAY_NAME");
		put("SESS_ARCHIVE_ID", "SESSION.SESSION_ARCHIVE_ID");
		put("SESS_ID", "SESSION.SESSION_ID");
	}};
	
	static
	{
		// Static initializers run in textual order, so by now colAttrMapping and s_log already
		// hold values. Moving this block above the map field would leave the map null, and the
		// resulting error would only be logged.
		initColAttrMapping();
	}
	
	// Adds the public static final constants of the statistic notifications and the DAO column enums to the column mapping
	private static void initColAttrMapping()
	{
		// Reflective entries are put after the literal ones, so a constant or enum name equal to a
		// literal key replaces that literal mapping.
		try
		{
			Class[] clazzes = new Class[]{ 
					AftGISStatisticNotification.class, 
					BpGISStatisticNotification.class,
					FgGISStatisticNotification.class,
					CDStatisticNotification.class,
					CEStatisticNotification.class
					};
			for(Class clazz : clazzes)
			{
				Field[] fields = clazz.getDeclaredFields();
				for(Field field : fields)
				{
					int mod = field.getModifiers();
					
					// Only public static final fields are used, keyed by the field name, so
					// constant names act as column names in the map.
					if(Modifier.isPublic(mod) && Modifier.isStatic(mod) && Modifier.isFinal(mod))
					{
						field.setAccessible(true);
						// For a static field the argument to Field.get is ignored; any non-null
						// value is stored as its toString form.
						Object value = field.get(clazz);
						if(value != null)
						{
							colAttrMapping.put( field.getName(), value.toString());
						}
					}
				}
				
			}
			
			clazzes = new Class[]{
				CXStatisticJdbcDAO.COLUMN_NAMES.class,
				MQMFTStatisticJdbcDAO.COLUMN_NAMES.class
			};
			
			for(Class clazz : clazzes)
			{
				// getEnumConstants returns null for a class that is not an enum; that case is
				// skipped.
				Object[] objs = clazz.getEnumConstants();
				if(objs != null)
				{
					for(Object obj : objs)
					{
						if(obj != null)
						{
							if(obj instanceof CXStatisticJdbcDAO.COLUMN_NAMES)
							{
								CXStatisticJdbcDAO.COLUMN_NAMES colNameEnum = (CXStatisticJdbcDAO.COLUMN_NAMES)obj;
								colAttrMapping.put( colNameEnum.name(), colNameEnum.getElementName());
							}
							else if(obj instanceof MQMFTStatisticJdbcDAO.COLUMN_NAMES)
							{
								MQMFTStatisticJdbcDAO.COLUMN_NAMES colNameEnum = (MQMFTStatisticJdbcDAO.COLUMN_NAMES)obj;
								colAttrMapping.put( colNameEnum.name(), colNameEnum.getElementName());
							}
						}
					}
				}
			}
			
		}
		catch(Throwable t)
		{
			s_log.error("initColAttrMapping() failed",t);
		}
		
	}
	
	
	
	/**
	 * Periods in names are not treated as nesting, so an event name with dots becomes one flat
	 * element. Null values and values that render to nothing are left out, and child order follows
	 * event.nameSet().
	 */
	public static String toXML(Event event, String rootName)
	{
		XMLDocument doc = new XMLDocument();

		Element root = doc.getRoot();
		root.setPeriodDenotesNesting( false );
		root.setName(rootName);

		for(String name : event.nameSet())
		{
			Object value = event.getValue(name);
			if(value != null)
			{
				Element child = toElement(name, value);
				if(child != null)
				{
					root.addChild(child);
				}
			}
		}

		return doc.toXML();
	}
	

	/**
	 * Collections become one element whose text is the comma-joined elements; for example, a list
	 * of 1, 2, 3 gives text "1,2,3", and an empty collection gives an element with empty text. A
	 * JSONObject becomes a nested element built recursively and is dropped when none of its
	 * children survive. Anything else becomes a text element, or null when StringUtil.toString
	 * returns null.
	 */
	private static Element toElement(String name, Object value)
	{
		
		if(value instanceof Collection)
		{
			StringBuffer sb = new StringBuffer();
			for(Object e : (Collection) value)
			{
				if(sb.length() > 0)
				{
					sb.append(',');
				}
				
				sb.append(StringUtil.toString(e));
			}
			
			Element e = new Element(name);
			e.setText(sb.toString());
			return e;
			
		}
		
		if(value instanceof JSONObject)
		{
			JSONObject o = (JSONObject)value;
			Element e = new Element(name);
			for(String childName : o.nameSet())
			{
				Element child = toElement(childName, o.getValue(childName));
				if(child != null)
				{
					e.addChild(child);
				}
			}
			
			if(e.getChildCount() == 0)
			{
				return null;
			}
			
			return e;
			
		}
		
		String text = StringUtil.toString(value);
		if(text != null)
		{
			Element e = new Element(name);
			e.setText(text);
			return e;
		}
		
		return null;
	}
	
	/**
	 * The column list and placeholders cover every column except the value for SERIAL_NUM, which
	 * is appended according to the database dialect. A connection is borrowed only to guess the
	 * dialect and is closed in the finally block.
	 */
	public static String getInsertSQL()
    {
    	StringBuffer sb = new StringBuffer();

    	sb.append("INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME," +
    	"SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, " +
    	"SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, " +
    	"RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID," +
    	"SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, " +
    	"SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10," +
    	"PART_KEY, XFER, XFER_DIRECTION, NODE_NAME, COMPONENT_ID, TAG_XML, CC_NAME, SERIAL_NUM) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ");
    	
    	Connection con = null;
    	try
    	{
    		con = ConnectionManager.getInstance().getConnection();
    		
    		switch(JDBCUtil.guessDialect(con))
    		{
	    		case ORACLE:
	    			// Oracle draws the serial number from the sequence inside the statement
	    			// itself.
	    			sb.append("EVENT_SERIAL_NUM_SEQ.NEXTVAL)");
	    			break;
	    			
	    		default:
	    			// When the cc.emulate.sequences system property is "true", the serial number
	    			// becomes one more bound parameter that the caller must supply. Otherwise the
	    			// standard NEXT VALUE FOR syntax is used.
	    			if("true".equalsIgnoreCase(System.getProperty("cc.emulate.sequences")))
	    			{
	    				sb.append("?)");
	    			}
	    			else
	    			{
	    				sb.append("NEXT VALUE FOR EVENT_SERIAL_NUM_SEQ)");
	    			}
	    			break;
    		}
    		
    		return sb.toString();
    	}
    	catch(SQLException e)
    	{
    		// The checked SQLException is rethrown unchecked, so callers see only
    		// BaseRuntimeException.
    		throw new BaseRuntimeException(e);
    	}
    	finally
    	{
    		if(con != null)
    		{
    			// A failed close is ignored so the built SQL is still returned.
    			try
				{
					con.close();
				}
				catch (SQLException e)
				{
				}
    		}
    	}
    }
	
	/**
	 * Resources are released in the order result set, statement, then connection. Any pending work
	 * on the connection is committed before it is closed. Each step has its own try, so one
	 * failure is logged and the later steps still run; nothing is thrown to the caller.
	 */
	public static void close ( ResultSet rs, Statement stmt, Connection con )
	{
		if ( rs != null )
		{
			try
			{
				rs.close();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}

		if ( stmt != null )
		{
			try 				
			{
				stmt.close();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}

		if ( con != null )
		{
			try
			{
				con.commit();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
			
			try
			{
				con.close();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}
		
	}
	
	/**
	 * Same release order and commit-before-close as the single-statement overload, but for several
	 * statements.
	 */
	public static void close ( ResultSet rs, Collection<Statement> stmts, Connection con )
	{
		if ( rs != null )
		{
			try
			{
				rs.close();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}

		if(stmts != null)
		{
			try 				
			{
				for(Statement statement : stmts)
				{
					statement.close();
				}
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}

		if ( con != null )
		{
			try
			{
				con.commit();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
			
			try
			{
				con.close();
			}
			catch ( Throwable t )
			{
				s_log.error( t );
			}
		}
		
	}
	
	/**
	 * Delegates to showError with the context message placed before the throwable.
	 */
	public static void logExceptionUnbatchSqlException(Logger logger, Throwable t, String errorContext)
	{
		showError(logger, errorContext, t);
	}
	
	/**
	 * The order of the instanceof checks decides which handler a throwable reaches. The
	 * persistence session is closed for OpenJPA and SQL failures, for wrapper exceptions without a
	 * cause, and for VirtualMachineError. Other exceptions are only logged.
	 */
	public static void showError(Logger log, String msg, Throwable t )
	{
		if ( t instanceof RollbackException )
		{
			RollbackException pe = (RollbackException)t;
			handleOpenJpaRollbackException(log, msg, pe);
		}
		else if ( t instanceof PersistenceException )
		{
			PersistenceException pe = (PersistenceException)t;
			handleOpenJpaPersistenceException(log, msg, pe);
		}
		else if ( t instanceof SQLException )
		{
			handleSqlException(log, msg, (SQLException)t );
		}
		else if ( t instanceof com.ibm.tenx.db.PersistenceException )
		{
			com.ibm.tenx.db.PersistenceException pe = (com.ibm.tenx.db.PersistenceException)t;
			// someone failed to do useful exception handling with a wrapper exception, so log what we can
			if (null == pe.getCause())
			{
				// A wrapper without a cause is logged as is; a wrapper with a cause is passed back
				// through showError so the cause decides the handling.
				log.error(msg + " - " + t.getMessage(), t );
				closePersistenceSessionIf10xSetup(log, t);
			}
			else
				showError(log, msg, pe.getCause() );
		}
		else if ( t instanceof BaseRuntimeException )
		{
			BaseRuntimeException bre = (BaseRuntimeException) t;
			// someone failed to do useful exception handling with a wrapper exception, so log what we can
			if (null == bre.getCause())
			{
				log.error(msg + " - " + t.getMessage(), t );
				closePersistenceSessionIf10xSetup(log, t);
			}
			else
				showError(log, msg, bre.getCause() );
		}
		else
		{
			log.error(msg + " - " + t.getMessage(), t );
			if(t instanceof VirtualMachineError)
			{
				closePersistenceSessionIf10xSetup(log, t);
			}
		}
	}

	private static boolean is10xSetup()
	{
		// 10x is setup if runtime has been initialized and it is currently setup when this is called
		return TenxRuntime.isInitialized() && TenxRuntime.isSetup();
	}
	
	/**
	 * Closing happens only when the runtime is initialized and set up and a current session
	 * exists; otherwise nothing is done.
	 */
	private static void closePersistenceSessionIf10xSetup(Logger logger, Throwable t)
	{
		if (is10xSetup())
		{
			PersistenceSession ps = PersistenceSession.currentSession();
			if (null != ps)
			{
				logger.info("Because " + t.getClass().getName() + " occurred, closing persistence session.");
				ps.close();
			}
		}
	}
	
	/**
	 * Logs OpenJPA's fatal flag, type, subtype and failed object, then each nested throwable with
	 * a zero-based index.
	 */
	private static void handleOpenJpaPersistenceException(Logger logger, String msg, PersistenceException pe)
	{
		logger.error( msg + " - org.apache.openjpa.persistence.PersistenceException occurred.  fatal = " + 
				pe.isFatal() + ", type = " + pe.getType() + ", subtype = " + pe.getSubtype() + 
				", failed object = " + pe.getFailedObject() );
		Throwable[] throwables = pe.getNestedThrowables();
		if ( null != throwables )
		{
			int nestLevel = 0;
			logger.error("There are " + throwables.length + " nested throwables...");
			for ( Throwable tt : throwables )
			{
				logger.error("Nested throwable " + nestLevel +":", tt);
				nestLevel++;
			}
		}
		closePersistenceSessionIf10xSetup(logger, pe);
	}

	/**
	 * Same logging as the persistence handler, applied to the rollback exception's details and
	 * nested throwables.
	 */
	private static void handleOpenJpaRollbackException(Logger logger, String msg, RollbackException pe)
	{
		logger.error( msg + " - org.apache.openjpa.persistence.RollbackException occurred.  fatal = " + 
				pe.isFatal() + ", type = " + pe.getType() + ", subtype = " + pe.getSubtype() + 
				", failed object = " + pe.getFailedObject() );
		Throwable[] throwables = pe.getNestedThrowables();
		if ( null != throwables )
		{
			int nestLevel = 0;
			logger.error("There are " + throwables.length + " nested throwables...");
			for ( Throwable tt : throwables )
			{
				logger.error("Nested throwable " + nestLevel +":", tt);
				nestLevel++;
			}
		}
		closePersistenceSessionIf10xSetup(logger, pe);
	}

	/**
	 * Walks the getNextException chain. Only the first exception is logged with its stack trace;
	 * later ones log their message, error code and SQL state with an index. For example, a chain
	 * of three logs the first in full, then nested[1] and nested[2]. The session is closed once,
	 * referencing the first exception.
	 */
	private static void handleSqlException(Logger logger, String msg, SQLException sqlException)
	{
		int nestLevel = 0;
		SQLException inputSqlException = sqlException;
		while ( null != sqlException )
		{
			if ( nestLevel == 0 )
			{
				logger.error( msg + " - " + sqlException.getMessage() + ", error code = " + sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), sqlException );					
			}
			else
			{
				logger.error( msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " + sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());					
			}
			sqlException = sqlException.getNextException();
			nestLevel++;
		}
		closePersistenceSessionIf10xSetup(logger, inputSqlException);
				
	}

	/**
	 * The logger parameter shadows the static s_log. The whole next-exception chain is logged at
	 * warn level. Update counts are then matched to the objects by iteration order, and each
	 * Statement.EXECUTE_FAILED entry names its object. For example, counts [1, EXECUTE_FAILED, 1]
	 * with objects A, B, C warn about B only. Counts beyond the number of objects pair with null
	 * and are skipped. Nothing is rethrown.
	 */
	public static void processBatchUpdateCounts(Logger s_log, BatchUpdateException bue, Collection<?> objects, String errorContext)
	{
		int[] updateCounts = bue.getUpdateCounts();
		SQLException sqlE = bue;
		s_log.warn("BatchUpdateException occurred while '" + errorContext + "'." + LINE_SEPARATOR + Util.toString(bue));
		while(true)
		{
			SQLException nextException = sqlE.getNextException();
			if(nextException == null)
			{
				break;
			}
			else
			{
				sqlE = nextException;
				s_log.warn("BatchUpdateException nextException:" + LINE_SEPARATOR + Util.toString(sqlE));
			}
		}

		if(objects != null)
		{
			if(updateCounts == null || updateCounts.length == 0)
			{
				return;
			}
			
			Iterator<?> iterator = objects.iterator();
			for (int i = 0; i < updateCounts.length; i++)
			{
				int updateCount = updateCounts[i];
				Object o = iterator.hasNext()? iterator.next() : null;
				
				if (updateCount == Statement.EXECUTE_FAILED && o != null )
				{
					s_log.warn("BatchUpdateException occurred while processing: " + o );
				}
			}			
		}
	}
	
	/**
	 * Returns an empty string for a null notification or one that is not a StatisticNotification.
	 * The node type must parse as an int; a parse failure or any other error is logged at warn
	 * level, and whatever was built before the failure is returned.
	 */
	public static String getTagXml(SCCNotification notif)
	{		
		StringBuilder sb = new StringBuilder();
		try
	    {
			if(notif == null || !(notif instanceof StatisticNotification))
			{
				return sb.toString();
			}
			
		    List<TagMapping> statsTagMappings = TagMappingManager.getInstance().getStatsTagMappings(Integer.parseInt(notif.getNodeType()));
		    if(statsTagMappings == null || statsTagMappings.isEmpty())
		    {
		    	return sb.toString();
		    }
		    
		    for(TagMapping tagMapping : statsTagMappings)
		    {
		    	EventType tagEventType = tagMapping.getEventType();
		    	// A mapping whose event type has an id applies only to notifications of that event
		    	// type; a mapping without one applies to all event types.
		    	if(tagEventType != null && tagEventType.getId() != null)
		    	{
		    		if(!tagEventType.getId().equals(notif.getEventType()))
		    		{
		    			continue;
		    		}
		    	}
		    	
		    	String tag = tagMapping.getAttribute();
		    	String colName = EntityUtil.getAttributeDBColumn(tagMapping.getEventValueAttribute());
		    	if(StringUtils.isEmpty(tag) || StringUtils.isEmpty(colName))
		    	{
		    		continue;
		    	}
		    	
		    	String paramValue = null;
		    	// EVENT_ID is taken from the notification's ID rather than looked up through the
		    	// column map.
		    	if(colName.equals("EVENT_ID"))
		    	{
		    		paramValue = String.valueOf(notif.getID());
		    	}
		    	else
		    	{
		    		paramValue = getAttributeByDBCol(notif, colName);
		    	}
		    	
		    	if(paramValue != null && !paramValue.isEmpty())
		    	{
		    		// Each non-empty value is emitted inline; for example, tag "Priority" with
		    		// value "5" appends "<Priority>5</Priority>".
		    		sb.append("<").append(tag).append(">").append(paramValue).append("</").append(tag).append(">");
		    	}
		    }
	    }
	    catch(Throwable t)
	    {
	    	s_log.warn(t);
	    }
		
		return sb.toString();
	}
	
	/**
	 * Returns an empty string, never null, for null input, an unmapped column, a missing value or
	 * any error.
	 */
	private static String getAttributeByDBCol(final SCCNotification notif, final String colName)
	{
		if(notif == null || colName == null)
		{
			return "";
		}
		
		try
		{
			String attr = null;
			String value = null;
			int nodeTypeInt = Integer.valueOf(notif.getNodeType());
			switch(nodeTypeInt)
			{
				// For node types 1, 2, 5 and 7 the column name is looked up directly. Type 3 picks
				// key prefixes from the notification's siDataType. Every other node type yields no
				// attribute and so an empty result.
				case 1:
				case 2:
				case 5:
				case 7:
					attr = colAttrMapping.get(colName);
					break;
				case 3:
					String type = notif.getString("siDataType");
					if(StringUtils.isEmpty(type))
					{
						return "";
					}
					
					switch(type)
					{
						// AFT tries the SESS_ prefix, then XFER_. For example, with the literal
						// entries, column "ID" becomes key "SESS_ID", which gives the attribute
						// "SESSION.SESSION_ID" to read from the notification.
						case "AFT":
							attr = colAttrMapping.get("SESS_"+colName);
							if(StringUtils.isEmpty(attr))
							{
								attr = colAttrMapping.get("XFER_"+colName);
							}
							break;
						case "BP":
							attr = colAttrMapping.get(colName);
							break;
						// SFG tries the FG_ prefix first and falls back to SI_.
						case "SFG":
							attr = colAttrMapping.get("FG_"+colName);
							if(StringUtils.isEmpty(attr))
							{
								attr = colAttrMapping.get("SI_"+colName);
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			
			if(!StringUtils.isEmpty(attr))
			{
				value = notif.getString(attr);
			}
			
			if(StringUtils.isEmpty(value))
			{
				return "";
			}
			else
			{
				// Non-empty values are passed through truncateStringUTF8 with a limit of 255.
				return com.obbenor.component.common.util.StringUtil.truncateStringUTF8(value, 255);
			}
		}
		catch (Throwable t)
		{
			// Errors are logged only at debug level and give an empty result, so getTagXml simply
			// skips the tag.
			s_log.debug(t);
			return "";
		}
	}
	
}
