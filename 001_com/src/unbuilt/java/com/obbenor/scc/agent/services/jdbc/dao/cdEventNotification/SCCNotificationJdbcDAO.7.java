package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * JDBC access to event notification rows in the EVENTS and EVENTS_EXT tables.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements
      SCCNotificationDAO {

   private static final Logger logger = 
      Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

   /**
    * Shared by all instances. When true, each update and delete path prints trace lines to
    * System.out.
    */
   public static boolean DEBUG = false;
   

   /**
    * Writes rule and action results for the notif into its EVENTS row, only when
    * isDbUpdateWarranted allows it. The elapsed time is recorded and checked against the
    * took-too-long threshold.
    */
   public void updateEventInformationDB(SCCNotification notif)
   throws SQLException, NodeServiceException {
      if (DEBUG) {
         System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification)");
         System.out.println("  " + notif);
         System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
         System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
         System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
      }
      try {
         
         if (isDbUpdateWarranted(notif)) {
            if (DEBUG) System.out.println("  +++ doing the db update for this event");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
            startTime = System.currentTimeMillis();
            // startTime is taken after the operation is built, so the measured time covers only
            // statement execution. For example, start 1000 and end 1250 gives 250 ms.
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            // Receives the same elapsed milliseconds that were added to the performance totals.
            generateUpdateTookTooLongEventIfAppropriate(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }

   
   /**
    * Decide if this notif should be updated in the db: it should be
    * when rule matching has not been tried yet, or when it matches
    * a linked rule or a rule.
    * 
    * @param notif notification
    * @return whether the db should be updated.
    */
   private boolean isDbUpdateWarranted(SCCNotification notif) {
      return isDbUpdateWarranted(notif, null);
   }

   
   /**
    * Decide if this notif should be updated in the db for the given dvg:
    * it should be when rule matching has not been tried yet, or when it
    * matches a linked rule or a rule.
    * 
    * @param notif notification
    * @param dvgName dvg name (may be null)
    * @return whether the db should be updated.
    */
   private boolean isDbUpdateWarranted(SCCNotification notif,
         String dvgName) {

      // Short-circuit order matters: the match checks run only once rule matching has been tried
      // for this dvg. The one-argument overload passes null here, so the EVENTS and EVENTS_EXT
      // decisions follow the same rule.
      return !notif.isTriedMatchingRules(dvgName) ||
             notif.isMatchesLinkedRule(dvgName)   ||
             notif.isMatchesRule(dvgName);
   }
   
   
   /**
    * The notif is captured, not copied. Its getters are read when the returned operation executes,
    * not when it is built.
    */
   JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "UPDATE EVENTS SET ACTIONS_COMPLETED = ? " +
                   " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, " +
                   "TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , " +
                   "SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";
               
               pstmt = connection.prepareStatement(cmdString);
               
               setSqlParmValues(notif, pstmt);

               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }
         
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
             // The completion-time getters are unboxed directly, so a null value throws
             // NullPointerException instead of binding NULL. Only RULE_INSTANCE_ID (column 10) is
             // null-tolerant on this EVENTS path.
             pstmt.setLong(1, notif.getActionsCompletionTime().longValue());
             pstmt.setString(2, notif.getServerity());
             pstmt.setString(3, notif.getRuleId());
             pstmt.setString(4, notif.getActionID());
             // XML_STRING is cut to 4000 by truncateUTF8 before binding, so a long trimmed XML
             // string does not exceed the column.
             pstmt.setString(5, truncateUTF8(notif.createTrimmedXmlString(), 4000));
             pstmt.setLong(6, notif.getTrapCompletionTime().longValue());
             pstmt.setLong(7, notif.getEMailCompletionTime().longValue());
             pstmt.setLong(8, notif.getUserOpCompletionTime().longValue());
             pstmt.setLong(9, notif.getSlaCompletionTime().longValue());
             if (notif.getRuleInstanceId() != null) {
               pstmt.setLong(10, notif.getRuleInstanceId().longValue());
             } else {
               pstmt.setNull(10, Types.NUMERIC);
             }
             // Bind order must follow the placeholder order in the SQL. EVENT_ID is the 11th "?"
             // because it sits in the WHERE clause after the ten SET columns.
             pstmt.setLong(11, notif.getID());             
         }
         
         // Renders the statement with its values for logging. It reuses setSqlParmValues so the
         // rendered values match the ones bound in executeUpdate. Returns null if binding throws
         // SQLException; the error is only logged as a warning.
         public String getExecuteUpdateSql() {
        	 String cmdString = null;
             try {
                 DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                        	"UPDATE EVENTS SET ACTIONS_COMPLETED = ? " +
                            " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, " +
                            "TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , " +
                            "SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
                 
             		setSqlParmValues(notif, dbs);
             		cmdString = dbs.getValueStatementAndPositionValuePairs();
             } catch (SQLException e) {
            	 // Ignore.
            	 logger.warn("Ignore error : " + e.getMessage());
             }
             return cmdString;
         }
       };
   }
   
   
   public void updateEventInformationDB(SCCNotification notif, String dvgName)
   throws SQLException, NodeServiceException
   {
      // A null dvgName means the EVENTS row, so this delegates to the single-argument form, which
      // also applies the timing and threshold check.
      if (dvgName == null) {
         updateEventInformationDB(notif);
         return;
      }

      if (DEBUG) {
         System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification, dvgName)");
         System.out.println("  " + notif);
         System.out.println("  dvgName                     =" + dvgName);
         System.out.println("  notif.isTriedMatchingRules(dvgName)=" + notif.isTriedMatchingRules(dvgName));
         System.out.println("  notif.isMatchesLinkedRule(dvgName) =" + notif.isMatchesLinkedRule(dvgName));
         System.out.println("  notif.isMatchesRule(dvgName)       =" + notif.isMatchesRule(dvgName));
      }

      try {
         
         if (isDbUpdateWarranted(notif, dvgName)) {
            if (DEBUG) System.out.println("  +++ doing the db update for this event");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvgName);
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            generateUpdateTookTooLongEventIfAppropriate(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }

   
   JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif,
         final String dvgName) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
                  "UPDATE EVENTS_EXT SET " +
                  "RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, " +
                  "EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , " +
                  "ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";

               pstmt = connection.prepareStatement(cmdString);
               
               setSqlParmValues(notif, pstmt, dvgName);
               
               if (DEBUG) {
                  System.out.println("%%%%%%%%%%%%%%%%% SCCNotificationJdbcDAO.updateEventInformationDbOper() updating EVENTS_EXT");
                  System.out.println("  dvgName=" + dvgName);
                  System.out.println("  notif=" + notif.toString());
               }
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }
         
         // EVENTS_EXT is keyed by EVENT_ID and DVG (parameters 9 and 10). Every numeric column
         // goes through setLongInPstmt, so a null per-dvg value binds SQL NULL rather than
         // throwing. XML_STRING and SLC_FLAG are not written on this table.
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
        	 pstmt.setString(1, notif.getRuleId(dvgName));
        	 pstmt.setString(2, notif.getActionID(dvgName));
        	 setLongInPstmt(pstmt, 3, notif.getRuleInstanceId(dvgName));
        	 setLongInPstmt(pstmt, 4, notif.getEMailCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 5, notif.getTrapCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 6, notif.getUserOpCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 7, notif.getActionsCompletionTime(dvgName));
        	 pstmt.setString(8, notif.getServerity(dvgName));
        	 pstmt.setLong(9, notif.getID());
        	 pstmt.setString(10, dvgName);
         }

         
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
             pstmt.setLong(1, notif.getActionsCompletionTime().longValue());
             pstmt.setString(2, notif.getServerity());
             pstmt.setString(3, notif.getRuleId());
             pstmt.setString(4, notif.getActionID());
             pstmt.setString(5, truncateUTF8(notif.createTrimmedXmlString(), 4000));
             pstmt.setLong(6, notif.getTrapCompletionTime().longValue());
             pstmt.setLong(7, notif.getEMailCompletionTime().longValue());
             pstmt.setLong(8, notif.getUserOpCompletionTime().longValue());
             pstmt.setLong(9, notif.getSlaCompletionTime().longValue());
             if (notif.getRuleInstanceId() != null) {
               setLongInPstmt(pstmt, 10, notif.getRuleInstanceId());
             } else {
               pstmt.setNull(10, Types.NUMERIC);
             }
             pstmt.setLong(11, notif.getID());             
         }

         
         public String getExecuteUpdateSql() {
        	 String cmdString = null;
             try {
                 DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                        	"UPDATE EVENTS SET ACTIONS_COMPLETED = ? " +
                            " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, " +
                            "TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , " +
                            "SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
                 
             		setSqlParmValues(notif, dbs);
             		cmdString = dbs.getValueStatementAndPositionValuePairs();
             } catch (SQLException e) {
            	 // Ignore.
            	 logger.warn("Ignore error : " + e.getMessage());
             }
             return cmdString;
         }

       };
   }
   
   
   /**
    * Binds a nullable Long: null becomes SQL NULL typed NUMERIC, avoiding the NullPointerException
    * that unboxing would cause.
    */
   private void setLongInPstmt(PreparedStatement pstmt, int column, Long value) throws SQLException {
   	if (value != null) {
		pstmt.setLong(column,value);
	} else {
		pstmt.setNull(column, Types.NUMERIC);
	}
   }
   

   /*
    * 
    * notif - the last notif that was received for the event, it's possible
    * that the event may have been updated post receiving that notification.
    * 
    */
   public void deleteNotification(SCCNotification notif)
   throws SQLException, NodeServiceException {

      try {
         if (DEBUG) {
            System.out.println(">>>>>>>>>> ######### SCCNotificationJdbcDAO.deleteNotification: " + notif);
            System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
            System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
            System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
         }

         // The EVENTS row is handled first, then one EVENTS_EXT row per dvg. Each dvg gets its own
         // executeUpdate call, and a failure on one dvg stops the loop before the remaining dvgs
         // are processed. Unlike updateEventInformationDB, no took-too-long check is made here.
         if (isDbUpdateWarranted(notif)) {

            if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS!!");
         }

         // With an empty dvg list only the EVENTS row is considered.
         List<String> dvgs = notif.getDvgValues();
         for (String dvg : dvgs) {

            if (DEBUG) {
               System.out.println("  *** deleteNotification Now dealing with dvg: " + dvg);             
               System.out.println("  notif.isTriedMatchingRules(dvg)=" + notif.isTriedMatchingRules(dvg));
               System.out.println("  notif.isMatchesLinkedRule(dvg) =" + notif.isMatchesLinkedRule(dvg));
               System.out.println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
            }

            if (isDbUpdateWarranted(notif, dvg)) {
               if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS_EXT for dvg=" + dvg);
               long startTime = 0;
               long endTime = 0;
               JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvg);
               startTime = System.currentTimeMillis();
               executeUpdate(dbOperation, false);
               endTime = System.currentTimeMillis();
               EventHandlerPerformance.incrementEventUpdates();
               EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            }
            else {
               if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS_EXT for dvg=" + dvg + " !!");
            }

         } 
         
         if (DEBUG) {
            System.out.println("<<<<<<<<<< ######### SCCNotificationJdbcDAO.deleteNotification: " + notif);
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }
   
   /**
    * Removes only the EVENTS row matching the notif's ID; EVENTS_EXT rows are not touched by this
    * statement.
    */
   JdbcDbOperation deleteNotificationDbOper(final SCCNotification notif) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS WHERE EVENT_ID = ?";
               pstmt = connection.prepareStatement(cmdString);
               pstmt.setLong(1, notif.getID());
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
                return cmdString;
         }
       };

   }
   

   /**
    * EVENTS is cleared before EVENTS_EXT in two separate executeUpdate calls. If the first throws,
    * the second is never run.
    */
   public void deleteAllEvents() throws Exception {
      
      JdbcDbOperation dbOperation = deleteAllNotificationDbOper();
      executeUpdate(dbOperation);
      
      dbOperation = deleteExtAllNotificationDbOper();
      executeUpdate(dbOperation);

   }

   JdbcDbOperation deleteAllNotificationDbOper() {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS";
               pstmt = connection.prepareStatement(cmdString);
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS";
                return cmdString;
         }
      };
   }
   
   
   JdbcDbOperation deleteExtAllNotificationDbOper() {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS_EXT";
               
               pstmt = connection.prepareStatement(cmdString);
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS_EXT";
                return cmdString;
         }
      };
   }
   

   /**
    * This is a soft delete: rows are flagged ALERT_DELETED='Y', not removed. A null dvgName
    * targets EVENTS, including ALERT_DESC. Otherwise EVENTS_EXT is targeted and description is not
    * written.
    */
   public int deleteNonSlcEventsBatched(final String user, List eventIds, String dvgName, String description)
         throws Exception {

      JdbcDbOperation dbOperation;
      if (dvgName == null) {
         dbOperation = deleteNonSlcEventsBatchedDbOper(user, eventIds, null);
      }
      else {
         dbOperation = deleteNonSlcEventsExtBatchedDbOper(user, eventIds, dvgName);
      }

      return executeUpdate(dbOperation);
   }

   
   JdbcDbOperation deleteNonSlcEventsBatchedDbOper(final String user, final List eventIds, final String description) {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            // A null or empty id list returns 0 without touching the database. Without this, the
            // WHERE clause would have no condition to splice in.
            if (eventIds == null || eventIds.size() == 0) {
               return 0;
            }
            
            String eventIdStr = buildEachEventList(eventIds);
            String statementStr = 
               "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE " +
               "%events%" +
               " ";
            
            // The event condition is spliced into the SQL text rather than bound, so the three "?"
            // placeholders stay in the SET clause as parameters 1 to 3. replaceAll treats its
            // second argument as a replacement pattern, so any '$' or '\' in eventIdStr is
            // interpreted rather than copied.
            statementStr = statementStr.replaceAll(
                  "%events%",
                  eventIdStr); 
     
            PreparedStatement pstmt = null;
            try {
               pstmt = connection.prepareStatement(statementStr);
               if (user != null) {
                  pstmt.setString(1, user);
               }
               else {
                  pstmt.setNull(1, Types.VARCHAR);
               }

               if (description != null) {
                  pstmt.setString(2, description);
               }
               else {
                  pstmt.setNull(2, Types.VARCHAR);
               }

               // ALERT_UPD_TIME is stored as epoch milliseconds taken at execution time.
               pstmt.setLong(3, System.currentTimeMillis());

               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         // Returns the template as is: "%events%" is not replaced and no values are bound.
         public String getExecuteUpdateSql() {
             return "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE " +
             "%events%" +
             " ";
         }
         
      };
   }
   

   JdbcDbOperation deleteNonSlcEventsExtBatchedDbOper(final String user, final List eventIds, final String dvgName) {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            if (eventIds == null || eventIds.size() == 0) {
               return 0;
            }
            
            String eventIdStr = buildEachEventList(eventIds);
            // The parentheses keep "DVG = ?" applied to the whole spliced event condition,
            // whatever operators it contains. Parameter order is user (1), time (2), then dvg (3),
            // because the WHERE placeholder follows the SET ones.
            String statementStr = 
               "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? " +
               "WHERE DVG=? AND ( " +
               "%events%" +
               " ) ";
               
            
            statementStr = statementStr.replaceAll(
                  "%events%",
                  eventIdStr); 
     
            PreparedStatement pstmt = null;
            try {
               pstmt = connection.prepareStatement(statementStr);
               if (user != null) {
                  pstmt.setString(1, user);
               }
               else {
                  pstmt.setNull(1, Types.VARCHAR);
               }
               pstmt.setLong(2, System.currentTimeMillis());
               pstmt.setString(3, dvgName);
               
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
                 return "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? " +
                 "WHERE DVG=? AND ( " +
                 "%events%" +
                 " ) ";
         }
         
      };
   }

   
   /**
    * Returns true when at least one row was changed. A null dvgName selects the EVENTS variant,
    * any other value the EVENTS_EXT variant.
    */
   public boolean updateAlertByEventId(String user, long eventId,
         String dvgName, String comment, String ccName) throws Exception 
   {
      
      JdbcDbOperation dbOperation;
      if (dvgName == null) {
         dbOperation = updateAlertByEventIdDbOper(user, eventId, null, ccName);
      }
      else {
         dbOperation = updateAlertExtByEventIdDbOper(user, eventId, dvgName, null, ccName);
      }
      int results = executeUpdate(dbOperation);
      return results > 0;
   }

}
