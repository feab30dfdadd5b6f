/*
 * Static helpers for the agent's event handling: they render an Event as XML, build the INSERT
 * statement for the EVENTS table, close JDBC resources, log SQL and persistence failures, and
 * build tag XML for statistic notifications. The class-wide colAttrMapping table maps database
 * column names to notification attribute names. It is filled once at class load, from literal
 * entries and then by reflection, and is only read afterwards. getTagXml resolves each tag
 * mapping's column through getAttributeByDBCol, which uses that table and the notification's node
 * type to find the value to emit.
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.openjpa.persistence.PersistenceException;

public class EventUtil {
   /**
    * Singleton with a private constructor; every method shown is static, so the instance carries
    * no state of its own.
    */
   private static final EventUtil s_instance = new EventUtil();
   /**
    * Declared before the static block below, so it is already set when initColAttrMapping logs a
    * failure during class initialization.
    */
   private static final Logger s_log = LogManager.getLogger(EventUtil.class);
   private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private EventUtil() {
    }
    
    public static EventUtil getInstance() {
        return s_instance;
    }

    /**
     * Static initializers run in text order, so these literal entries go in first and the
     * reflective pass in initColAttrMapping can then add keys or overwrite these. Several columns
     * share one attribute; for example, LOG_DATE_TIME and PART_KEY both resolve to dateTime.
     * Values containing a dot, such as SESSION.SESSION_ID, are passed unchanged to the
     * notification's getString.
     */
    private static HashMap<String, String> colAttrMapping = new HashMap<String, String>() {{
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

    static {
        // Runs after the map above exists, so the put calls in initColAttrMapping have a map to
        // write into.
        initColAttrMapping();
    }

    /**
     * Adds two kinds of entries: each public static final field of the five notification classes,
     * keyed by field name with its value's toString, and each constant of the two COLUMN_NAMES
     * enums, keyed by its name with its element name. A later key replaces an earlier one.
     */
    private static void initColAttrMapping() {
        try {
            Class[] clazzes = {
                AftGISStatisticNotification.class,
                BpGISStatisticNotification.class,
                FgGISStatisticNotification.class,
                CDStatisticNotification.class,
                CEStatisticNotification.class,
            };

            for (Class clazz : clazzes) {
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    int mod = field.getModifiers();
                    // Only fields that are public, static and final count, so instance fields and
                    // private constants of these classes never enter the map.
                    if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        // For a static field the argument to get is ignored, so passing the Class
                        // object works. Fields holding null are skipped rather than stored.
                        Object value = field.get(clazz);
                        if (value != null) {
                            colAttrMapping.put(field.getName(), value.toString());
                        }
                    }
                }
            }

            clazzes = new Class[] {
                CXStatisticJdbcDAO.COLUMN_NAMES.class,
                MQMFTStatisticJdbcDAO.COLUMN_NAMES.class
            };
            for (Class clazz : clazzes) {
                // getEnumConstants returns null for a class that is not an enum; that case is
                // skipped.
                Object[] objs = clazz.getEnumConstants();
                if (objs != null) {
                    for (Object obj : objs) {
                        if (obj != null) {
                            if (obj instanceof CXStatisticJdbcDAO.COLUMN_NAMES) {
                                CXStatisticJdbcDAO.COLUMN_NAMES colNameEnum = (CXStatisticJdbcDAO.COLUMN_NAMES) obj;
                                colAttrMapping.put(colNameEnum.name(), colNameEnum.getElementName());
                            } else if (obj instanceof MQMFTStatisticJdbcDAO.COLUMN_NAMES) {
                                MQMFTStatisticJdbcDAO.COLUMN_NAMES colNameEnum = (MQMFTStatisticJdbcDAO.COLUMN_NAMES) obj;
                                colAttrMapping.put(colNameEnum.name(), colNameEnum.getElementName());
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            s_log.error("initColAttrMapping() failed", t);
        }
    }
    
	/**
	 * Builds one flat child under a root named rootName for each event entry. Entries whose value
	 * is null, or that toElement turns into null, are left out, so an event with no usable values
	 * gives just the empty root.
	 */
	public static String toXML(Event event, String rootName) {
        XMLDocument doc = new XMLDocument();
        Element root = doc.getRoot();
        root.setPeriodDenotesNesting(false);
        root.setName(rootName);
        for (String name : event.nameSet()) {
            Object value = event.getValue(name);
            if (value != null) {
                Element child = toElement(name, value);
                if (child != null) {
                    root.addChild(child);
                }
            }
        }
        return doc.toXML();
    }
    
    /**
     * Converts one value to an element by its runtime type and recurses into JSONObject members.
     * It returns null when there is nothing worth emitting, and callers skip null.
     */
    private static Element toElement(String name, Object value) {
        if (value instanceof Collection) {
            // A collection becomes a single comma-joined text, e.g. [a, b, c] gives "a,b,c". An
            // empty collection still yields an element, with empty text.
            StringBuffer sb = new StringBuffer();
            for (Object e: (Collection) value) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(StringUtil.toString(e));
            }
            Element e = new Element(name);
            e.setText(sb.toString());
            return e;
        } else if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Element e = new Element(name);
            for (String childName : o.nameSet()) {
                Element child = toElement(childName, o.getValue(childName));
                if (child != null) {
                    e.addChild(child);
                }
            }
            // A JSON object whose members all came out null, or that has none, is dropped instead
            // of being emitted as an empty element.
            if (e.getChildCount() == 0) {
                return null;
            }
            return e;
        } else {
            // Scalars go through StringUtil.toString; when that gives null no element is made.
            String text = StringUtil.toString(value);
            if (text != null) {
                Element e = new Element(name);
                e.setText(text);
                return e;
            }
        }
        return null;
    }
    
    /**
     * Builds the column list and then one placeholder for each column except SERIAL_NUM, which is
     * always last. Its value depends on the database, so callers bind 56 parameters normally and
     * 57 when sequences are emulated.
     */
    public static String getInsertSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO EVENTS ");
        sb.append("(EVENT_ID, ");
        sb.append("EVENT_TYPE, ");
        sb.append("NODE_ID, ");
        sb.append("NODE_TYPE, ");
        sb.append("MSG_ID, ");
        sb.append("RET_CODE, ");
        sb.append("PROC_ID, ");
        sb.append("PROC_NAME, ");
        sb.append("STEP_NAME,");
        sb.append("SUBMITTER, ");
        sb.append("REMOTE_NODE,");
        sb.append(" SHORT_MSG,");
        sb.append(" FILE_SIZE,");
        sb.append(" PERCENT_COMPLETE,");
        sb.append("    DATE_TIME,");
        sb.append(" XML_STRING,");
        sb.append(" SLC_ID,");
        sb.append(" SLC_SOURCE_1,");
        sb.append(" SLC_SOURCE_2,");
        sb.append(" SLC_INSTANCE_ID,");
        sb.append(" SLC_SRC_EVENT_ID,");
        sb.append(" SLC_FLAG,");
        sb.append("   TRAP_FLAG,");
        sb.append("  EMAIL_FLAG,");
        sb.append("  USER_OP_FLAG,");
        sb.append(" ACTIONS_COMPLETED,");
        sb.append(" SOURCE_FILE,");
        sb.append(" FROM_NODE,");
        sb.append("  DEST_FILE,");
        sb.append("   ALERT,");
        sb.append(" RULE_ID,");
        sb.append(" ACTION_ID,");
        sb.append("USER_DATA_1,");
        sb.append(" USER_DATA_2,");
        sb.append(" USER_DATA_3,");
        sb.append(" USER_DATA_4,");
        sb.append(" ORIG_NODE,");
        sb.append(" SEQ_NUM,");
        sb.append(" RULE_INSTANCE_ID,");
        sb.append("SERVER_DATA_1,");
        sb.append(" SERVER_DATA_2,");
        sb.append(" SERVER_DATA_3,");
        sb.append(" SERVER_DATA_4,");
        sb.append(" SERVER_DATA_5,");
        sb.append(" SERVER_DATA_6,");
        sb.append(" SERVER_DATA_7,");
        sb.append(" SERVER_DATA_8,");
        sb.append(" SERVER_DATA_9,");
        sb.append(" SERVER_DATA_10,");
        sb.append("PART_KEY, ");
        sb.append("XFER, ");
        sb.append("XFER_DIRECTION, ");
        sb.append("NODE_NAME, ");
        sb.append("COMPONENT_ID, ");
        sb.append("TAG_XML, ");
        sb.append("CC_NAME, ");
        sb.append("SERIAL_NUM)");
        sb.append(" VALUES (");
        sb.append(" ?,");  //EVENT_ID
        sb.append(" ?,");  //EVENT_TYPE
        sb.append(" ?,");  //NODE_ID
        sb.append(" ?,");  //NODE_TYPE
        sb.append(" ?,");  //MSG_ID
        sb.append(" ?,");  //RET_CODE
        sb.append(" ?,");  //PROC_ID
        sb.append(" ?,");  //PROC_NAME
        sb.append(" ?,");  //STEP_NAME
        sb.append(" ?,");  //SUBMITTER
        sb.append(" ?,");  //REMOTE_NODE
        sb.append(" ?,");  //SHORT_MSG
        sb.append(" ?,");  //FILE_SIZE
        sb.append(" ?,");  //PERCENT_COMPLETE
        sb.append(" ?,");  //DATE_TIME
        sb.append(" ?,");  //XML_STRING
        sb.append(" ?,");  //SLC_ID
        sb.append(" ?,");  //SLC_SOURCE_1
        sb.append(" ?,");  //SLC_SOURCE_2
        sb.append(" ?,");  //SLC_INSTANCE_ID
        sb.append(" ?,");  //SLC_SRC_EVENT_ID
        sb.append(" ?,");  //SLC_FLAG
        sb.append(" ?,");  //TRAP_FLAG
        sb.append(" ?,");  //EMAIL_FLAG
        sb.append(" ?,");  //USER_OP_FLAG
        sb.append(" ?,");  //ACTIONS_COMPLETED
        sb.append(" ?,");  //SOURCE_FILE
        sb.append(" ?,");  //FROM_NODE
        sb.append(" ?,");  //DEST_FILE
        sb.append(" ?,");  //ALERT
        sb.append(" ?,");  //RULE_ID
        sb.append(" ?,");  //ACTION_ID
        sb.append(" ?,");  //USER_DATA_1
        sb.append(" ?,");  //USER_DATA_2
        sb.append(" ?,");  //USER_DATA_3
        sb.append(" ?,");  //USER_DATA_4
        sb.append(" ?,");  //ORIG_NODE
        sb.append(" ?,");  //SEQ_NUM
        sb.append(" ?,");  //RULE_INSTANCE_ID
        sb.append(" ?,");  //SERVER_DATA_1
        sb.append(" ?,");  //SERVER_DATA_2
        sb.append(" ?,");  //SERVER_DATA_3
        sb.append(" ?,");  //SERVER_DATA_4
        sb.append(" ?,");  //SERVER_DATA_5
        sb.append(" ?,");  //SERVER_DATA_6
        sb.append(" ?,");  //SERVER_DATA_7
        sb.append(" ?,");  //SERVER_DATA_8
        sb.append(" ?,");  //SERVER_DATA_9
        sb.append(" ?,");  //SERVER_DATA_10
        sb.append(" ?,");  //PART_KEY
        sb.append(" ?,");  //XFER
        sb.append(" ?,");  //XFER_DIRECTION
        sb.append(" ?,");  //NODE_NAME
        sb.append(" ?,");  //COMPONENT_ID
        sb.append(" ?,");  //TAG_XML
        sb.append(" ?,");  //CC_NAME

        // A connection is opened only to detect the SQL dialect and is closed in the finally
        // block; nothing is executed on it.
        Connection con = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            switch (JDBCUtil.guessDialect(con)) {
                case ORACLE:
                    // On Oracle the serial number comes from the sequence's NEXTVAL, so no bind
                    // parameter is added.
                    sb.append("EVENT_SERIAL_NUM_SEQ.NEXTVAL)");
                    break;
                default:
                    // With the system property cc.emulate.sequences set to true (any case), the
                    // serial number becomes a 57th bind parameter that the caller must supply.
                    // Otherwise the standard NEXT VALUE FOR syntax is used.
                    if ("true".equalsIgnoreCase(System.getProperty("cc.emulate.sequences"))) {
                        sb.append("?)");
                    } else {
                        sb.append("NEXT VALUE FOR EVENT_SERIAL_NUM_SEQ)");
                    }
                    break;
            }
            return sb.toString();
        } catch (SQLException e) {
            // A failure to get the connection or detect the dialect surfaces as an unchecked
            // BaseRuntimeException.
            throw new BaseRuntimeException(e);
        } finally {
            if (con != null) {
                try {con.close();} catch (SQLException e) {}
            }
        }
    }
    
    /**
     * Helper to close output resources in proper order.
     */
    public static void close(ResultSet rs, Statement stmt, Connection con) {
        // Each resource gets its own try, so a failure closing one is logged and the rest are
        // still closed.
        if (rs != null) {
            try { rs.close(); } catch (Throwable t) { s_log.error(t); }
        }
        
        if (stmt != null) {
            try { stmt.close(); } catch (Throwable t) { s_log.error(t); }
        }
        
        if (con != null) {
            // The connection is committed before closing, so pending work on it is saved even
            // after an earlier close failed. Callers that want a rollback must do it before
            // calling this.
            try { con.commit(); } catch (Throwable t) { s_log.error(t); }
            try { con.close(); } catch (Throwable t) { s_log.error(t); }
        }
    }
    
    /**
     * Helper to close output resources in proper order.
     */
    public static void close(ResultSet rs, Collection<Statement> stmts, Connection con) {
        // Same order as the single-statement variant: result set, then statements, then commit and
        // close of the connection.
        if (rs != null) {
            try { rs.close(); } catch (Throwable t) { s_log.error(t); }
        }
        
        if (stmts != null) {
            try {
                for (Statement statement : stmts) {
                    statement.close();
                }
            } catch (Throwable t) {
                s_log.error(t);
            }
        }
        
        if (con != null) {
            // Commit is tried before close and each is caught on its own, so a failed commit still
            // lets the connection be closed.
            try { con.commit(); } catch (Throwable t) { s_log.error(t); }
            try { con.close(); } catch (Throwable t) { s_log.error(t); }
        }
    }
    
    /**
     * Logs the top exception with errorContext and its stack trace, then walks getNextException
     * and logs each chained exception under a fixed message. Non-SQL throwables are logged once
     * with the context.
     */
    public static void logExceptionUnbatchSqlException(Logger logger, Throwable t, String errorContext) {
        if (t instanceof SQLException) {
            // Log every exception chained onto the SQLException as well
            SQLException sqle = (SQLException) t;
            logger.error(errorContext, t);
            while (true) {
                SQLException nextException = sqle.getNextException();
                if (nextException == null) {
                    break;
                }
                sqle = nextException;
                logger.error("Exception in batch.", nextException);
            }
        } else {
            logger.error(errorContext, t);
        }
    }
    
    /**
     * Logs SQLException chains and OpenJPA PersistenceException details. After either of those it
     * closes the current PersistenceSession, if one exists, so the caller must not keep using that
     * session.
     */
    public static void showError(Logger logger, String msg, Throwable t) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            int nestLevel = 0;
            while (null != sqlException) {
                // Only the first exception in the chain is logged with t's stack trace. Chained
                // ones are logged as message text with their nest level, starting at 1.
                if (nestLevel == 0) {
                    logger.error(msg + " - " + sqlException.getMessage() + ", error code = " + sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), t);
                } else {
                    logger.error(msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " + sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());
                }
                sqlException = sqlException.getNextException();
                nestLevel++;
            }
            if (t instanceof SQLException) {
                PersistenceSession ps = PersistenceSession.currentSession();
                if (ps != null) {
                    logger.info("Because SQLException occurred, closing current persistence session.");
                    ps.close();
                }
            }
        } else if (t instanceof PersistenceException) {
            PersistenceException pe = (PersistenceException) t;
            // Logs fatal, type, subtype and failed object, then each nested throwable numbered
            // from 0.
            logger.error(msg + " - org.apache.openjpa.persistence.PersistenceException occurred.  fatal = " + pe.isFatal() + ", type = " + pe.getType() + ", subtype = " + pe.getSubtype() + ", failed object = " + pe.getFailedObject());
            Throwable[] throwables = pe.getNestedThrowables();
            if (throwables != null) {
                int nestLevel = 0;
                logger.error("There are " + throwables.length + " nested throwables...");
                for (Throwable tt : throwables) {
                    logger.error("Nested throwable " + nestLevel + ":", tt);
                    nestLevel++;
                }
            }
            PersistenceSession ps = PersistenceSession.currentSession();
            if (ps != null) {
                logger.info("Because PersistenceException occurred, closing current persistence session.");
                ps.close();
            }
        } else {
            // Any other throwable is logged once with its message and stack trace, and no session
            // is closed.
            logger.error(msg + " - " + t.getMessage(), t);
        }
    }
    
    /**
     * Logs the BatchUpdateException and every chained next exception at warn level through the
     * passed logger, not the class logger. It then pairs update counts with objects by position to
     * name the failed ones.
     */
    public static void processBatchUpdateCounts(Logger s_log, BatchUpdateException bue, Collection<?> objects, String errorContext) {
        int[] updateCounts = bue.getUpdateCounts();
        SQLException sqlE = bue;
        s_log.warn("BatchUpdateException occurred while '" + errorContext+ "'." + LINE_SEPARATOR + Util.toString(bue));
        while (true) {
            SQLException nextException = sqlE.getNextException();
            if (nextException == null) {
                break;
            }
            sqlE = nextException;
            s_log.warn("BatchUpdateException nextException:" + LINE_SEPARATOR + Util.toString(sqlE));
        }
        // updateCounts may have missing values wrt the input objects.
        // This is just for extra debugging to if possible detect which object(s) was the cause of the failure.
        // The SQLExceptions are logged above.
        if (objects != null && updateCounts != null && updateCounts.length > 0) {
            Iterator<?> iterator = objects.iterator();
            // Counts and objects are matched by index in the collection's iteration order. For
            // example, counts [1, EXECUTE_FAILED] with objects [a, b] log b. Counts beyond the
            // last object pair with null and are skipped.
            for (int i = 0; i < updateCounts.length; i++) {
                int updateCount = updateCounts[i];
                Object o = iterator.hasNext() ? iterator.next() : null;
                if (updateCount == Statement.EXECUTE_FAILED && o != null) {
                    s_log.warn("BatchUpdateException occurred while processing: " + o);
                }
            }
        }
    }

    /**
     * Returns an empty string for null or non-statistic notifications, and when no tag mappings
     * exist for the node type. Otherwise the result is the concatenated tag elements. Any failure,
     * including a node type that does not parse as an integer, is logged and returns the elements
     * built so far.
     */
    public static String getTagXml(SCCNotification notif) {
        StringBuilder sb = new StringBuilder();
        try {
            if (notif == null || !(notif instanceof StatisticNotification)) {
                return sb.toString();
            }
            // Mappings are looked up by the notification's node type parsed as an integer.
            List<TagMapping> statsTagMappings = TagMappingManager.getInstance().getStatsTagMappings(Integer.parseInt(notif.getNodeType()));
            if (statsTagMappings == null || statsTagMappings.isEmpty()) {
                return sb.toString();
            }
            for (TagMapping tagMapping : statsTagMappings) {
                EventType tagEventType = tagMapping.getEventType();
                // A mapping whose event type has an id is used only when that id equals the
                // notification's event type. A mapping with no event type, or no id, applies to
                // every event.
                if (tagEventType != null && tagEventType.getId() != null && !tagEventType.getId().equals(notif.getEventType())) {
                    continue;
                }
                String tag = tagMapping.getAttribute();
                String colName = EntityUtil.getAttributeDBColumn(tagMapping.getEventValueAttribute());
                if (StringUtils.isEmpty(tag) || StringUtils.isEmpty(colName)) {
                    continue;
                }
                String paramValue = null;
                // EVENT_ID is not a notification attribute, so it is taken from the notification's
                // ID. Every other column is resolved through colAttrMapping.
                if (colName.equals("EVENT_ID")) {
                    paramValue = String.valueOf(notif.getID());
                } else {
                    paramValue = getAttributeByDBCol(notif, colName);
                }
                if (paramValue == null || paramValue.isEmpty()) {
                    continue;
                }
                // Each match adds one element, e.g. tag "Region" and value "East" give
                // "<Region>East</Region>"; the value is XML-escaped. Entries with an empty tag,
                // column or value were skipped above.
                sb.append("<").append(tag).append(">").append(StringEscapeUtils.escapeXml(paramValue)).append("</").append(tag).append(">");
            }
        } catch (Throwable t) {
            s_log.warn(t);
        }
        return sb.toString();
    }
    
    /**
     * Returns "" on null input, on an unknown node type or data type, on a column with no mapped
     * attribute, or when the attribute is empty. A non-empty value is cut by truncateStringUTF8 to
     * the 255 limit.
     */
    private static String getAttributeByDBCol(SCCNotification notif, String colName) {
		if (notif == null || colName == null) {
			return "";
		}
        try {
            String attr = null;
            String value = null;
            // A node type that is not a number throws here and ends in the catch block below,
            // which returns "".
            int nodeTypeInt = Integer.valueOf(notif.getNodeType());
            switch (nodeTypeInt) {
                    case 1:
                    case 2:
                    case 5:
                    case 7:
                            // For node types 1, 2, 5 and 7 the column name is looked up as is.
                            attr = colAttrMapping.get(colName);
                            break;
                    case 3:
                            // AFT uses SESS_* then XFER_* columns, SFG uses FG_* then SI_* columns
                            String type = notif.getString("siDataType");
                            if (StringUtils.isEmpty(type)) {
                                    return "";
                            }
                            switch (type) {
                                    case "AFT":
                                            // The prefixed forms are tried in order. For example,
                                            // column ID gives SESS_ID first, which the literal
                                            // entries map to SESSION.SESSION_ID unless the
                                            // reflective pass replaced it, and XFER_ID is used
                                            // only when that lookup is empty.
                                            attr = colAttrMapping.get("SESS_" + colName);
                                            if (StringUtils.isEmpty(attr)) {
                                                    attr = colAttrMapping.get("XFER_" + colName);
                                            }
                                            break;
                                    case "BP":
                                            // For BP data the column name is looked up without a
                                            // prefix, as for the other node types.
                                            attr = colAttrMapping.get(colName);
                                            break;
                                    case "SFG":
                                            // SFG tries the FG_ prefix first and falls back to SI_
                                            // only when that lookup is empty.
                                            attr = colAttrMapping.get("FG_" + colName);
                                            if (StringUtils.isEmpty(attr)) {
                                                    attr = colAttrMapping.get("SI_" + colName);
                                            }
                                            break;
                                    default:
                                            break;
                            }
                            break;
                    default:
                            break;
            }
            // When no attribute was found, value stays null and the empty check below returns "".
            if (!StringUtils.isEmpty(attr)) {
                value = notif.getString(attr);
            }

            if (StringUtils.isEmpty(value)) {
                    return "";
            }
            return com.obbenor.component.common.util.StringUtil.truncateStringUTF8(value, 255);
        } catch (Throwable t) {
            // NPE, NumberFormatException
            s_log.debug(t);
            return "";
        }
    }
}
