/*
 * Serves event-history queries and time-bucketed statistics, limited to what the logged-in user's
 * role may see. getCompletedFileList builds a parameterised SQL query over EVENTS in a fixed
 * order: role restrictions first, then the caller's criteria, then newest-first ordering. It
 * passes the SQL text and its bound values to a lookup DAO. Every public getStats overload funnels
 * into one private method that resolves the permitted dvgs and servers, rounds the range up to
 * unit boundaries, sums the repository's stored stats into buckets and fills gaps. addStat writes
 * each sample into several server and dvg scopes through the same repository, reading before it
 * inserts or updates.
 */
package com.obbenor.scc.agent.services.statistics;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCAgentMBean;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.sdk.ccapi.EventCriteria;
import com.obbenor.scc.sdk.ccapi.EventStringKey;
import com.obbenor.scc.sdk.ccapi.Parm;
import com.obbenor.scc.sdk.ccapi.StringOperator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StatsMgrImpl implements StatsMgr
{
   private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
   
   /**
    * Repository holding the stored statistics; every read, insert, update and clear in this class
    * delegates to it.
    */
   private StatisticsRepository statsDB;
   private Validator validator = new Validator(new HashMap<String,String>());

   /**
    * 10 years × 366 days × 24 hours = 87840, so getLastStat looks back about ten years of hourly
    * buckets.
    */
   private static final int TEN_YEARS_OF_HOURS = 87840;

   /**
    * Whitelist for criteria keys that are spliced into the SQL as column names: letters, digits
    * and underscore, not starting with a digit.
    */
   private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
   /**
    * Whitelist for criteria operators that are spliced into the SQL. It allows surrounding
    * whitespace and a case-insensitive LIKE or NOT LIKE, so " not like " passes and "==" does not.
    */
   private static final Pattern COMPARISON_OPERATOR = Pattern.compile("\\s*(=|<>|!=|<|>|<=|>=|(?i:(NOT\\s+)?LIKE))\\s*");
   
   public StatsMgrImpl(int cacheSize, int batchSize, ServiceMetrics metrics)
   {
      super();
      // Field initialisers, including statIDCal, have already run by this point. Pinning it to UTC
      // makes every StatID built by getStatStatID use UTC calendar fields, whatever the JVM
      // default zone is.
      statIDCal.setTimeZone(TimeZone.getTimeZone("UTC"));
      statsDB = new StatisticsRepositoryImpl(cacheSize, batchSize, metrics);
   }
   
   public StatsMgrImpl(int cacheSize, int batchSize)
   {
      super();
      statIDCal.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Same as the three-argument form but passes no metrics object to the repository.
      statsDB = new StatisticsRepositoryImpl(cacheSize, batchSize, null);
   }
   
   public StatsMgrImpl()
   {
      super();
      statIDCal.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Uses the repository's own no-argument construction, leaving cache and batch sizes to it.
      statsDB = new StatisticsRepositoryImpl();
   }
   
   
   /**
    * Returns the XML of transfer events matching the criteria, newest first, with at most limit
    * rows as applied by the DAO.
    */
   @Override
   public List<String> getCompletedFileList(EventCriteria criteria, int limit) throws Exception
   {
      String userID = getLoginID();
      // A server-group restricted user who maps to no servers gets an empty list at once, without
      // building or running a query.
      if (ServiceUtil.isRestrictedByServers(userID) && ServiceUtil.getServersForUser(userID).size() == 0)
      {
         logger.debug("getCompletedFileList() invoked for server group restricted user that can see no servers.  userID: " + userID);
         return new ArrayList<String>();
      }

      Query query = getQuery(criteria);

      logger.debug("getCompletedFileList() invoked.  Criteria: " + criteria + ", limit = " + limit);
      // query.values lines up one-to-one, in order, with the ? placeholders in query.queryString.
      logger.debug("  Query string, albeit not the final one to be used, generated based on criteria: " + query.queryString + "  criteria values: " + query.values);

      final SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
      // The DAO receives the SQL text, the values in placeholder order and the row limit.
      List<String> notifications = lookupDao.getStats(query.queryString, query.values, limit);

      // The guard skips the loop over every result row when debug logging is off.
      if (logger.isDebug())
      {
         logger.debug("Result set size: " + notifications.size());
         for (String notif : notifications)
         {
            logger.debug(notif);
         }
      }
      return notifications;
   }

   /*
    * Build the query based on information contained in
    * the search criteria
    */
   protected Query getQuery(EventCriteria criteria)
   {
      // Fragments are appended in a fixed order: select list, FROM EVENTS, restrictions, criteria,
      // then ORDER BY. handleRestrictedUsers always opens the WHERE clause and ends it with a
      // complete condition, which is why every criteria clause can safely begin with AND.
      StringBuilder query = new StringBuilder();
      query.append("SELECT EVENTS.XML_STRING");

      // XML_STRING is the first selected column; these columns follow it.
      final String[] eventTableColumns = ("USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4," +
               "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
               "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE," +
               "MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID," +
               "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME," +
               "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG").split(",");

      // Each name is appended as ",EVENTS.<name>", so the leading comma joins it to the column
      // selected before it.
      for (String colName : eventTableColumns)
         query.append(",").append("EVENTS.").append(colName);

      query.append(" FROM ");
      
      query.append("EVENTS");
      
      // handleRestrictedUsers adds the first value ("Y"), and each criterion then appends its
      // values in the same order as its placeholders.
      final List<String> queryValues = new ArrayList<String>();
      
      handleRestrictedUsers(query, queryValues);
      
      handleSearchCriteria(criteria, query, queryValues);

      handleResultsOrdering(query);

      final Query q = new Query();
      q.queryString = query.toString();
      q.values = queryValues;
      
      return q;
   }
   
   /**
    * Holder pairing the finished SQL text with the ordered values for its placeholders.
    */
   class Query
   {
      String queryString;
      List<String> values;
   }

   /**
    * Returns the key unchanged if it is an identifier and throws IllegalArgumentException
    * otherwise. For example "NODE_ID" passes, while null or "NODE_ID;" throws.
    */
   private static String checkColumnName(String key)
   {
      if (key == null || !COLUMN_NAME.matcher(key).matches())
      {
         throw new IllegalArgumentException("Invalid criteria key: " + key);
      }
      return key;
   }

   /**
    * Returns the operator exactly as given, spacing included, because callers append it straight
    * into the SQL. null, or text such as "CONTAINS", throws IllegalArgumentException.
    */
   private static String checkOperator(String operator)
   {
      if (operator == null || !COMPARISON_OPERATOR.matcher(operator).matches())
      {
         throw new IllegalArgumentException("Invalid criteria operator: " + operator);
      }
      return operator;
   }

   private void handleResultsOrdering(StringBuilder query)
   {
      // Sorting on SEQ_NUM after DATE_TIME orders events that share the same timestamp.
      query.append(" ORDER BY EVENTS.DATE_TIME DESC, EVENTS.SEQ_NUM DESC");
   }

   /**
    * Appends one AND clause per criteria parameter and adds its bound values to the list it was
    * given, then returns that same list. A null criteria adds nothing.
    */
   @SuppressWarnings("deprecation")
   private List<String> handleSearchCriteria(EventCriteria criteria, StringBuilder query, List<String> values)
   {
      if (criteria != null)
      {
         for (Parm p : criteria.getParameters())
         {
            // The file-name key has no column of its own; it is tested against both SOURCE_FILE
            // and DEST_FILE.
            if (EventStringKey.FILE_NAME.getStringForm().equals(p.getKey()))
            {
               // CONTAINS becomes two LIKE tests joined by OR, each bound to the value wrapped in
               // %. For example "abc" binds "%abc%" twice.
               if (StringOperator.CONTAINS.getStringForm().equals(p.getOperator()))
               {
                  query.append(" AND (EVENTS.SOURCE_FILE LIKE ? OR EVENTS.DEST_FILE LIKE ?)");
                  values.add("%" + p.getValue() + "%");
                  values.add("%" + p.getValue() + "%");
               }
               else
               {
                  // The check's return value is ignored because p.getOperator() is appended
                  // directly below; the call exists only for its exception.
                  checkOperator(p.getOperator());
                  query.append(" AND (EVENTS.SOURCE_FILE").append(p.getOperator()).append("? ");
                  // The MATCHES operator joins the two column tests with OR; any other operator
                  // joins them with AND. So "=" requires both the source and destination to equal
                  // the value.
                  query.append(StringOperator.MATCHES.getStringForm().equals(p.getOperator()) ? "OR" : "AND");
                  query.append(" EVENTS.DEST_FILE").append(p.getOperator()).append("?)");
                  // Two values are added, one for each placeholder in the pair of column tests.
                  values.add(p.getValue());
                  values.add(p.getValue());
               }
            }
            else
            {
               // Every other key is checked and appended as a column before the branches below, so
               // all three branches share this prefix.
               query.append(" AND EVENTS.").append(checkColumnName(p.getKey()));
               // A server-id CONTAINS is turned into LIKE '%value%'. The CONTAINS word itself is
               // never appended, so no operator check is needed here.
               if (EventStringKey.SERVER_ID.getStringForm().equals(p.getKey()) 
                     && 
                   StringOperator.CONTAINS.getStringForm().equals(p.getOperator()))
               {
                  query.append(" LIKE ?");
                  values.add("%" + p.getValue() + "%");
               }
               else if (EventStringKey.DATE_TIME.getStringForm().equals(p.getKey()))
               {
                  // the value is bound as a single SQL parameter
                  query.append(checkOperator(p.getOperator())).append("?");
                  values.add(String.valueOf(p.getValue()));
               } 
               else
               {
                  // General case: "EVENTS.<key><op>?", with the value bound unchanged.
                  query.append(checkOperator(p.getOperator()))
                  .append("?");
                  
                  values.add(p.getValue());
               
                  // Adds a second, day-level comparison on PART_KEY alongside the DATE_TIME test,
                  // bound as an extra value.
                  if (p.getKey().equals("DATE_TIME"))
                  {
                     // The database type picks which SQL function converts the day string into a
                     // date.
                     String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
                     boolean isOracle = false;
                     boolean isMSSQL = false;
                     boolean isDB2 = false;
                     if (JdbcConfiguration.isOracle(dbType)) isOracle = true;
                     if (JdbcConfiguration.isMSSQL(dbType)) isMSSQL = true;
                     if (JdbcConfiguration.isDB2(dbType)) isDB2 = true;
                     boolean isMySQL = JdbcConfiguration.isMY_SQL(dbType);
                     
                     // For < and <=, the test becomes PART_KEY <= day, and for > and >= it becomes
                     // PART_KEY >= day. This keeps rows from the bound's own day, which a strict
                     // day comparison would drop. Other operators are reused unchanged.
                     if (p.getOperator().startsWith("<"))
                     {
                        query.append(" AND EVENTS.PART_KEY<=");
                     } 
                     else if (p.getOperator().startsWith(">"))
                     {
                        query.append(" AND EVENTS.PART_KEY>=");
                     }
                     else
                     {
                        query.append(" AND EVENTS.PART_KEY").append(p.getOperator());
                     }
                     
                     StringBuilder sb = new StringBuilder();
                     // Takes the first ten characters with slashes turned into dashes, e.g.
                     // "2014/01/05 10:30" becomes "2014-01-05". A value shorter than ten
                     // characters throws StringIndexOutOfBoundsException.
                     sb.append(p.getValue().substring(0,10).replaceAll("/", "-"));
                     
                     // For SQL Server the value gets " 00:00:00" appended and is cast, e.g.
                     // "2014-01-05 00:00:00". MySQL uses STR_TO_DATE and every other type uses
                     // TO_DATE, both with a year-month-day pattern.
                     if (isMSSQL)
                     {
                        query.append("CAST(? AS SMALLDATETIME)");
                        sb.append(" 00:00:00");
                     }
                     else if (isMySQL)
                     {
                        query.append("STR_TO_DATE(?, '%Y-%m-%d')");
                     }
                     else
                     {
                        query.append("TO_DATE(?, 'YYYY-MM-DD')");
                     }
                     
                     // Added after the DATE_TIME value, matching the order of the two
                     // placeholders.
                     values.add(sb.toString());
                  }

               }
            }
         }
      }
             
      return values;
   }

   /**
    * Writes the WHERE clause: an optional dvg subquery, an optional NODE_ID list, and always a
    * final XFER test. Each optional fragment ends with "AND " so that the next fragment continues
    * the same condition.
    */
   private void handleRestrictedUsers(StringBuilder query, List<String> queryValues)
   {
      // Ensures " WHERE" is written exactly once, whichever fragments appear.
      boolean addedWhere = false;
      
      String userID = getLoginID();
      if (userID != null)
      {
         String roleID = getRoleID(userID);         
         if (roleID != null)
         {
            // Create the list of allowed dvgs.  
            // If user's role is restricted to visibility groups
            // then limit the list to dvgs that the user's role allows.
            List<String> dvgs = getDvgsForUser(null);
            // Skips the single-null list that getDvgsForUser returns when there is no role
            // restriction, so only real visibility groups produce the subquery.
            if (dvgs.size() > 0 && (dvgs.size() != 1 || dvgs.get(0) != null))
            {
               // Dvg values are quoted inline rather than bound, so queryValues is not changed
               // here.
               query.append(" WHERE EVENTS.EVENT_ID IN ( select EVENT_ID FROM EVENTS_EXT WHERE DVG IN (");
               addedWhere = true;
               
               for (int i = 0; i < dvgs.size(); i++)
               {
                  query.append("'").append(dvgs.get(i)).append("'");
                  if (i < dvgs.size()-1)
                  {
                     query.append(",");
                  }
               }
               
               query.append(") ) AND ");
            }
                     
            // An empty server list for the role means no NODE_ID filter is added.
            List<String> servers = getServersForRole(roleID);
            if (servers.size() > 0)
            {
               if (!addedWhere)
               {
                  query.append(" WHERE");
                  addedWhere = true;
               }
               
               // Include check for servers in query
               String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
               // Oracle rejects IN lists longer than 1000 entries, so longer lists are split into
               // chunks of 1000 that are ORed together inside one parenthesised group.
               int limit = 1000;
               if (JdbcConfiguration.isOracle(dbType) && servers.size() > limit)
               {
                  query.append(" ( EVENTS.NODE_ID in ( ");
                  for (int i = 0; i < servers.size(); i++)
                  {                   
                     // Example with 2500 servers: indexes 999 and 1999 close their chunk and open
                     // "OR EVENTS.NODE_ID in (". Index 2499 then closes the last chunk and the
                     // outer group. With exactly 2000 servers, index 1999 is both a chunk end and
                     // the last item, so it closes with ") ) AND ".
                     if ((i+1) % limit == 0)
                     {
                        if (i+1 == servers.size())
                        {
                           query.append("'").append(servers.get(i)).append("') ) AND ");                           
                        }
                        else
                        {
                           query.append("'").append(servers.get(i)).append("') \nOR EVENTS.NODE_ID in (");
                        }
                     }
                     else
                     {
                        if (i+1 == servers.size())
                        {
                           query.append("'").append(servers.get(i)).append("') ) AND ");
                        }
                        else
                        {                           
                           query.append("'").append(servers.get(i)).append("', ");
                        }
                     }
                  }
               }
               else
               {
                  // A single IN list is used when the database is not Oracle or the list has at
                  // most 1000 entries.
                  query.append(" EVENTS.NODE_ID IN (");
                  for (int i = 0; i < servers.size(); i++)
                  {
                     query.append("'").append(servers.get(i)).append("'");
                     if (i < servers.size()-1)
                     {
                        query.append(",");
                     }
                  }
                  query.append(") AND ");
               }
            }
         }
      }
      
      // With no restriction fragments, this writes the WHERE so that the XFER test begins the
      // condition.
      if (!addedWhere)
      {
         query.append(" WHERE");
      }
      // This placeholder is always the first bound value, since nothing is added to queryValues
      // before it.
      query.append(" EVENTS.XFER = ? ");
      queryValues.add("Y");
   }

   
   /**
    * Fetches about ten years of hourly stats for the server across all dvgs and returns the one
    * with the latest time. It returns null only if the list is empty.
    */
   @Override
   public Statistic getLastStat( StatType type, String serverID ) throws Exception
   {
      Statistic value = null;
      List<Statistic> stats = getStats(type, StatUnit.HOUR, null, serverID, TEN_YEARS_OF_HOURS);
      
      for (Statistic stat : stats)
      {
         // A candidate with no time is replaced by the next stat, so a stat with a time wins over
         // one without.
         if (value == null || value.getTimeInMillis() == null )
         {
            value = stat;
         }
         else if (stat.getTimeInMillis() != null)
         {
            if (stat.getTimeInMillis() > value.getTimeInMillis())
            {
               value = stat;
            }
         }
      }

      return value;
   }
    
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID)
      throws Exception
   {
      // With no amount given, the unit's own default span is used as the look-back.
      return getStats(type, unit, dvgID, serverID, null, unit.getAmount());
   }

   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID, int amount)
      throws Exception      
   {
      return getStats(type, unit, dvgID, serverID, null, amount);
   }
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, int serverType)
         throws Exception
   {
      // The server type is passed as its decimal string with no server ID, so the per-type
      // aggregate rows are read.
      return getStats(type, unit, dvgID, null, Integer.toString(serverType), unit.getAmount());
   }

   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, int serverType, int amount)
      throws Exception
   {
      return getStats(type, unit, dvgID, null, Integer.toString(serverType), amount);
   }
   
   /**
    * Converts "last amount units" into an explicit range: to is now, from is now minus amount
    * units in the service time zone, and the zone ID passed on is the service's.
    */
   private List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID, String serverType, int amount )
      throws Exception      
   {
      Calendar cal = Calendar.getInstance(StatisticsService.getTimeZone());
      cal.setTimeInMillis( getSystemCurrentTimeMillis());

      // unit.getID() serves as the Calendar field, so for example HOUR with amount 24 moves back
      // 24 hours.
      cal.add(unit.getID(), -amount);       
      Date from = cal.getTime();
      
      return getStats(type, unit, dvgID, serverID, serverType, from, new Date( getSystemCurrentTimeMillis()), StatisticsService.getTimeZone().getID());
   }
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, int serverType, Date from, String timeZoneID )
         throws Exception
   {
      // Range-based overloads with no 'to' end at the current time.
      return getStats(type, unit, dvgID, null, Integer.toString(serverType), from, new Date(getSystemCurrentTimeMillis()), timeZoneID);
   }
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID, Date from, String timeZoneID )
         throws Exception
   {
      return getStats(type, unit, dvgID, serverID, null, from, new Date(getSystemCurrentTimeMillis()), timeZoneID);
   }
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, int serverType, Date from, Date to, String timeZoneID )
         throws Exception
   {
      return getStats(type, unit, dvgID, null, Integer.toString(serverType), from, to, timeZoneID);
   }
   
   @Override
   public List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID, Date from, Date to, String timeZoneID )
         throws Exception
   {
      return getStats(type, unit, dvgID, serverID, null, from, to, timeZoneID);
   }
   
   private List<Statistic> getStats( StatType type, StatUnit unit, String dvgID, String serverID, String serverType, Date userFrom, Date userTo, String timeZoneID )
         throws Exception
   {
      // Either list may hold a single null. A null dvg selects the all-dvgs rows that addStat
      // writes, and a null server selects the type or all-servers rows.
      List<String> dvgs = getDvgsForUser(dvgID);
      List<String> servers = getServersForUser(serverID, serverType);
      
      Map<String, Statistic> statsMap = new HashMap<String, Statistic>();
      
      // A null zone ID falls back to the service time zone.
      if (timeZoneID == null)
      {
         timeZoneID = StatisticsService.getTimeZone().getID();
      }
      
      TimeZone tz = CCTimeZones.getTimeZone(timeZoneID);
      // An ID that does not come back unchanged from the lookup is treated as unknown and
      // rejected, listing the valid IDs.
      if (!timeZoneID.equals(tz.getID()))
      {
         throw new Exception("Specified time zone ID does not exist: " + timeZoneID + "  Valid time zone IDs are: " + Arrays.toString(CCTimeZones.getTimeZoneIds()));
      }
      
      // This calendar in the requested zone is used both for rounding and for computing each
      // bucket's id.
      Calendar inputTZCal = Calendar.getInstance(CCTimeZones.getTimeZone(timeZoneID));
                  
      // Equal or reversed bounds are rejected before rounding.
      if (!userFrom.before(userTo))
      {
         // Requested time interval invalid
         throw new Exception("Specified 'from' time does not precede 'to' time.  from: " + userFrom +"  to: " + userTo);
      }

      // Both bounds are rounded up to a unit boundary. For HOUR, 10:15 to 13:00 becomes 11:00 to
      // 13:00, giving the buckets 11:00 and 12:00.
      Date from = getRoundedUpDate(unit, inputTZCal, userFrom);
      Date to = getRoundedUpDate(unit, inputTZCal, userTo);
      
      // Rounding can collapse a short range. For DAY, 10:00 to 15:00 on the same day rounds both
      // ends to the next midnight and is rejected here.
      if (!from.before(to))
      {
         // Requested time interval invalid
         throw new Exception("After rounding, 'from' time does not precede 'to' time.  from: " + from +"(before rounding from: " + userFrom + ")"+ "  to: " + to + "(before rounding to: " + userTo + ")");
      }
      
      // Get the requested stats
      for (String server : servers)
      {
         for (String dvg : dvgs)
         {
            // The server type is passed only when no specific server is given, so each query reads
            // either one server's rows or the aggregate rows for that type.
            Map<StatID, Statistic> statMap = statsDB.getStats(type, dvg, server, (server == null ? serverType : null), from, to);
            
            // Place the stats in the time based map, summing them as necessary
            for (Statistic stat : statMap.values())
            {
               // A bucket's id is the unit's calendar field in the requested zone, combined with
               // the StatID's date into a key. Stats from different servers or dvgs that land on
               // the same key are summed into the first one through addValue.
               inputTZCal.setTimeInMillis(stat.getTimeInMillis());
               int id = inputTZCal.get(unit.getID());
               String key = getStatKey(unit, id, stat.getStatID());
               ((StatisticImpl) stat).setID(id);
               Statistic existingStat = statsMap.get(key);
               if (existingStat == null)
               {
                  statsMap.put(key, stat);
               }
               else
               {
                  existingStat.addValue(stat.getTimeInMillis(), stat.getValue(), stat.getSeqNum());
               }
            }
         }
      }
      
      // Create the list of Statistics for each unit between from and to date, return time series data in UTC time
      Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // Steps from 'from' to 'to' one unit at a time and emits exactly one entry per step. A step
      // with no stored data gets an empty StatisticImpl carrying only its StatID.
      List<Statistic> stats = new ArrayList<Statistic>();

      inputTZCal.setTime(from);
      while (inputTZCal.getTime().before(to))
      {
         utcCal.setTime(inputTZCal.getTime());
         int id = inputTZCal.get(unit.getID());
         // The year, month and day come from UTC, matching the UTC fields of StatIDs built by
         // getStatStatID, so lookup keys line up with the keys stored above.
         String key = getStatKey(unit, id, utcCal.get(Calendar.YEAR), utcCal.get(Calendar.MONTH), utcCal.get(Calendar.DAY_OF_MONTH));
         StatisticImpl existingStat = (StatisticImpl) statsMap.get(key);
         if (existingStat == null)
         {
            StatID statID = new StatID(utcCal);
            existingStat = new StatisticImpl(statID, null, null);
         }
         existingStat.setID(id);
         
         stats.add(existingStat);
         // Adding one unit field advances to the next bucket boundary, because 'from' was already
         // rounded onto a boundary.
         inputTZCal.add(unit.getID(), 1);
      }

      // Most recent stat first.
      Collections.reverse( stats );

      return stats;
   }

   /**
    * Rounds time up to the next boundary of the unit in cal's zone; a time already on a boundary
    * is unchanged. It mutates the caller's cal, leaving it at the result.
    */
   private static Date getRoundedUpDate(StatUnit unit, Calendar cal, Date time) throws Exception
   {
      cal.setTime(time);
      
      // These two steps carry any sub-minute remainder into the minute at the top of the hour. For
      // example 10:00:00.500 becomes second 1, then minute 1, and HOUR then rounds to 11:00. With
      // a nonzero minute the remainder is simply dropped, since the minute already forces rounding
      // up.
      if (cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) > 0)
      {
         cal.set(Calendar.SECOND, 1);
      }
      if (cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) > 0)
      {
         cal.set(Calendar.MINUTE, 1);
      }
      
      // Seconds and milliseconds are cleared only after the checks above have folded them into the
      // minute.
      cal.set(Calendar.MILLISECOND, 0);
      cal.set(Calendar.SECOND, 0);
      
      switch(unit) 
      {
         // HOUR: any minute moves to the next hour, e.g. 10:01 becomes 11:00.
         case HOUR:
            if (cal.get(Calendar.MINUTE) > 0)
            {
               // if any minute amount than need to round up to next hour
               cal.add(Calendar.HOUR, 1);
               cal.set(Calendar.MINUTE, 0);
            }
            break;
         // DAY: any time after midnight moves to the next midnight, e.g. 2014/01/01 10:00 becomes
         // 2014/01/02 00:00.
         case DAY:
            if (cal.get(Calendar.MINUTE) > 0 || cal.get(Calendar.HOUR_OF_DAY) > 0)
            {
               // if any hour or minute amount than need to round up to next day
               cal.add(Calendar.DAY_OF_YEAR, 1);
               cal.set(Calendar.HOUR_OF_DAY, 0);
               cal.set(Calendar.MINUTE, 0);
            }
            break;
         // WEEK: anything past midnight on the first day of the week moves to the next week's
         // first day. With Sunday as the first day, Wednesday 2014/01/01 becomes 2014/01/05 00:00.
         case WEEK:
            if (cal.get(Calendar.MINUTE) > 0 || cal.get(Calendar.HOUR_OF_DAY) > 0 || cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek())
            {
               // if any day of week other than first day, or any hour or minute amount than need to round up to next week
               cal.add(Calendar.WEEK_OF_YEAR, 1);
               cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
               cal.set(Calendar.HOUR_OF_DAY, 0);
               cal.set(Calendar.MINUTE, 0);
            }
            break;
         // MONTH: anything past midnight on the 1st moves to the 1st of the next month, e.g.
         // 2014/01/02 becomes 2014/02/01.
         case MONTH:
            if (cal.get(Calendar.MINUTE) > 0 || cal.get(Calendar.HOUR_OF_DAY) > 0 || cal.get(Calendar.DAY_OF_MONTH) > 1)
            {
               // if any day of month past first day, or any hour or minute amount than need to round up to next month
               cal.add(Calendar.MONTH, 1);
               cal.set(Calendar.DAY_OF_MONTH, 1);
               cal.set(Calendar.HOUR_OF_DAY, 0);
               cal.set(Calendar.MINUTE, 0);
            }
            break;
         default:
            // Any unit other than these four throws here, which also rejects it for every getStats
            // range.
            throw new Exception("Unsupported unit: " + unit);
      }

      return cal.getTime();
   }
   
   /*
    * Main method just for testing the method above.
    */
   public static void main(String[] args) throws Exception
   {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
      
      // Uses a default-zone calendar, so the WEEK results reflect the JVM locale's first day of
      // the week.
      Calendar c = Calendar.getInstance();

      final String[] times = {"2014/01/01 00:00",
                              "2014/01/01 00:01",
                              "2014/01/01 10:00",
                              "2014/01/02 00:00",
                              "2014/01/05 00:00",
                              "2014/01/05 00:01"};
      
      for (String time : times)
      {
         for (StatUnit unit : StatUnit.values())
         {
            // Each time is parsed fresh. Reusing c is fine because getRoundedUpDate overwrites its
            // time on every call.
            final Date i = sdf.parse(time);
            final Date o = getRoundedUpDate(unit, c, i);
            
            System.out.println("Unit: " + unit + "  Input time: " + time + "  'Rounded' time: " + sdf.format(o));
         }
      }
   }

   private String getStatKey(StatUnit unit, int id, StatID statID)
   {
      // Builds the key from the StatID's date fields, so stored stats and stepped buckets share
      // one key format.
      return getStatKey(unit, id, statID.getYear(), statID.getMonth(), statID.getDay());
   }
   
   private String getStatKey(StatUnit unit, int id, int year, int month, int dayOfMonth)
   {
      // HOUR keys look like "year.month.day.id", e.g. "2014.0.5.14" when Calendar's zero-based
      // month is passed in. Other units use "year.id", so their ids must be unique within a year.
      StringBuilder sb = new StringBuilder();
      
      if (StatUnit.WEEK == unit)
      {
         // For weekly stat key, use the year found in UTC time for week of year.
         // It is possible for a week at end of year 
         // to result in local (time zone specific) year that is not the 
         // same as year in UTC.  In this case, this code uses 1st week of next
         // year to get correct week of year value.
         // NOTE: The case where it is 1st week of UTC year, but belongs to previous local year, is not handled.
         Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
         // The time of day stays at the current moment; only the date fields matter for the week
         // test below.
         utcCal.set(Calendar.YEAR, year);
         utcCal.set(Calendar.MONTH, month);
         utcCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
         // Under Sunday-first week rules, 2014/12/30 counts as week 1, and one week later is
         // 2015/01/06, so its key uses 2015. Early-January dates in week 1 stay in the same year
         // after the added week.
         if (utcCal.get(Calendar.WEEK_OF_YEAR) == 1)
         {
            utcCal.add(Calendar.WEEK_OF_YEAR, 1);
            year = utcCal.get(Calendar.YEAR);
         }
      }
      
      sb.append(year).append(".");
      if (StatUnit.HOUR == unit)
      {
         sb.append(month).append(".").append(dayOfMonth).append(".");
      }
      sb.append(id);

      return sb.toString();
   }

   /**
    * Returns the server IDs to query. A list holding just serverID (which may be null) means no
    * restriction applies and one aggregate query is made.
    */
   protected List<String> getServersForUser(String serverID, String serverType)
   {
      List<String> servers = new ArrayList<String>();
      
      String userID = getLoginID();
      if (userID != null)
      {
         String roleID = getRoleID(userID);
         if (roleID != null)
         {
            // get servers for role
            servers = getServersForRole(roleID);
            // Type filtering and the serverID check apply only when the role lists specific
            // servers.
            if (servers.size() > 0)
            {
               // if the role is server restricted, reduce to servers of specified type
               if (serverType != null)
               {
                  List<String> serversOfSpecifiedType = getServersOfType(serverType);
                  servers.retainAll(serversOfSpecifiedType);
               }

               // The requested server must be in the permitted, type-filtered list, otherwise a
               // SecurityException is thrown. The list is then narrowed to that one server.
               if (serverID != null)
               {
                  // if the user's role is restricted to servers, make sure the specified IDs are within the list
                  if (!servers.contains(serverID))
                  {
                     unAuthorizedRequestMade(serverID, serverType, userID);
                  }
                  servers.clear();
                  servers.add(serverID);
               }
            }
            
            // If nothing remains and the role has no server groups, the result falls back to
            // [serverID]. If the role does have groups, an empty list is returned, and getStats
            // then reads no rows and returns only empty buckets.
            if (servers.size() == 0 && getServerGroupsForRole(roleID).size() == 0)
            {
               servers.add(serverID);
            }
         }
      }
      else
      {
         // With no login there is no restriction: the requested server, or null for all servers.
         servers.add(serverID);
      }
      return servers;
   }

   private void unAuthorizedRequestMade(String serverID, String serverType, String userID)
   {
      // Always throws, so the caller never continues after an unauthorised server.
      throw new SecurityException("StatsMgr.getStats() request specified a server the user's role not authorized for or not of type requested.  serverID: " + serverID + ", userID: " + userID + ", serverType: " + serverType);
   }

   /**
    * Returns the dvgs to query. If the role has visibility groups, it returns those or just the
    * checked dvgID; otherwise it returns [dvgID], which may be [null].
    */
   protected List<String> getDvgsForUser(String dvgID)
   {
      List<String> dvgs = new ArrayList<String>();
      
      String userID = getLoginID();
      if (userID != null)
      {
         String roleID = getRoleID(userID);
         if (roleID != null)
         {
            Role role = getRole(roleID);
            dvgs = role.getVisibilityGroups();
            if (dvgs.size() > 0)
            {
               if (dvgID != null)
               {
                  // Asking for a dvg outside the role's groups throws a SecurityException before
                  // any data is read.
                  if (!dvgs.contains(dvgID))
                  {
                     throw new SecurityException("StatsMgr.getStats() request specified a dvg the user's role is not authorized for.  dvgID: " + dvgID + ", userID: " + userID);
                  }
                  dvgs.clear();
                  dvgs.add(dvgID);
               }
            }
            else
            {
               dvgs.clear();
            }
         }
      }

      // An empty list means unrestricted, so the single requested dvg, possibly null, is queried.
      if (dvgs.size() == 0)
      {
         dvgs.add(dvgID);
      }
      
      return dvgs;
   }

   /**
    * Records one sample under every dvg the server supports plus the null all-dvgs entry. Each of
    * these is written at three scopes (the server, its type, and all servers), so two dvgs give (2
    * + 1) × 3 = 9 stat rows.
    */
   @Override
   public void addStat(StatType type, long timeInMillis, long seqNum, long value, int serverType, String serverID, List<String> dvgValues ) throws Exception
   {
      // Copying first lets the null entry be appended without changing the caller's list.
      List<String> statDVGs = new ArrayList<String>(dvgValues);
      statDVGs.add(null);

      // Update stats for each DVG this server supports.
      for (String dvgID : statDVGs)
      {
         // update stat for specific server
         getAndUpdateStat( type, dvgID, serverID, null, timeInMillis, seqNum, value);
      
         // update stat for specific type of server
         getAndUpdateStat( type, dvgID, null, Integer.toString(serverType), timeInMillis, seqNum, value);
         
         // update stat for all servers (any type)
         getAndUpdateStat( type, dvgID, null, null, timeInMillis, seqNum, value);
      }
   }
   
   private void getAndUpdateStat(StatType type, String dvgID, String serverID, String serverType,
                                  long timeInMillis, long seqNum, long value) throws Exception
   {
      // The first lookup decides between insert and update, keyed by the sample's StatID.
      Statistic stat = statsDB.getStat(type, dvgID, serverID, serverType, getStatStatID(timeInMillis));
      final boolean stored = stat != null;
      if (!stored)
      {
         // getStat repeats the lookup and, when still absent, creates a new stat whose two time
         // values are both the sample time.
         stat = getStat(type, dvgID, serverID, serverType, timeInMillis );
      }
      // The sample is folded into the existing or new stat before it is written back.
      stat.addValue(timeInMillis, value, seqNum);
      // A stat that was not stored yet is inserted. Otherwise the stored row is updated.
      if (!stored)
      {
         statsDB.insertStat(type, dvgID, serverID, serverType, stat);
      }
      else
      {
         statsDB.updateStat(type, dvgID, serverID, serverType, stat);
      }
   }

   /*
    * Current time; protected so subclasses can override it
    */
   protected long getSystemCurrentTimeMillis()
   {
      return System.currentTimeMillis();
   }
   
   private Statistic getStat(StatType type, String dvgID, String serverID, String serverType, long timeInMillis) throws Exception
   {
      // The StatID comes from the UTC calendar, so samples in the same UTC bucket map to the same
      // stored row.
      StatID statID = getStatStatID(timeInMillis);
      Statistic stat = statsDB.getStat(type, dvgID, serverID, serverType, statID);
      if (stat == null)
      {
         stat = new StatisticImpl( statID, Long.valueOf(timeInMillis), Long.valueOf(timeInMillis));
      }
      
      return stat;
   }
   
   /**
    * Shared mutable calendar. Constructors set it to UTC, and it is only touched inside the
    * synchronized block below.
    */
   private Calendar statIDCal = Calendar.getInstance();
   
   private StatID getStatStatID(long timeInMillis)
   {
      final StatID statID;
      // Calendar is not thread-safe; the lock keeps concurrent addStat calls from mixing another
      // call's time into a StatID.
      synchronized(statIDCal)
      {      
         statIDCal.setTimeInMillis(timeInMillis);
         statID = new StatID(statIDCal);
      }
      return statID;
   }

   @Override
   public void clearTestStats() throws Exception
   {
      statsDB.clearTestStats();
   }

   @Override
   public void clearServerStats(List<String> serverIDs) throws Exception
   {
      statsDB.clearServerStats(serverIDs);      
   }
   
   @Override
   public void clearTestStats(String type) throws Exception
   {
      // StatType.valueOf throws IllegalArgumentException for a name that is not a StatType
      // constant.
      statsDB.clearTestStats(StatType.valueOf(type));
   }


   @Override
   public void clearOldStats(int maxDays) throws Exception
   {
      statsDB.clearOldStats(maxDays);      
   }

   @Override
   public List<String> getServersWithStats() throws Exception
   {
      return statsDB.getServersWithStats();
   }
   
   @Override
   public void saveStats() throws Exception
   {
      statsDB.saveStats();
   }

   /**
    * Returns null when there is no context checker or it throws. Callers treat a null login as
    * unrestricted.
    */
   protected String getLoginID()
   {
      String userID = null;
      try
      {
         if(null != SCCAgentContext.getSccContextChecker())
         {
            userID = SCCAgentContext.getSccContextChecker().getLoginID();
         }
      }
      catch (Exception e)
      {
         // don't try to log anything.  Just return a null.
      }
      return userID;
   }

   /**
    * Returns null if access control is absent or the lookup fails; callers then skip role
    * restrictions.
    */
   protected String getRoleID(String userID)
   {
      String roleID = null;
      AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
      if (ac != null)
      {
         try
         {
            roleID = ac.getRoleForUser(userID);
         } catch (AclException e)
         {
            // don't try to log anything.  Just return a null.
         }
      }
      return roleID;
   }

   /**
    * Returns null if access control is absent.
    */
   protected Role getRole(String roleID)
   {
      Role role = null;
      AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
      if (ac != null)
      {
         role = ac.getRoleObject(roleID);
      }
      return role;
   }

   /**
    * Returns an empty list if access control is absent, which callers read as no server
    * restriction.
    */
   protected List<String> getServersForRole(String roleID)
   {
      List<String> servers = new ArrayList<String>();
      AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
      if (ac != null)
      {
         servers = ac.getServersForRole(roleID);
      }
      return servers;
   }

   /**
    * Returns an empty list if access control is absent. getServersForUser uses it to decide
    * whether to fall back to the requested server.
    */
   protected List<String> getServerGroupsForRole(String roleID)
   {
      List<String> serverGroups = new ArrayList<String>();
      AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
      if (ac != null)
      {
         Role role = ac.getRoleObject(roleID);
         serverGroups = role.getServerGroups();
      }
      return serverGroups;
   }

   /**
    * An unparsable type or a failed call is logged and yields an empty list. When
    * getServersForUser filters with that list, no servers remain.
    */
   protected List<String> getServersOfType(String serverType)
   {
      List<String> servers = new ArrayList<String>();
      SCCAgentMBean engine =SCCAgentContext.getSCCAgent();
      if (engine != null)
      {
         try
         {
            int type = Integer.valueOf(serverType).intValue();
            servers = engine.getServerIDs(type);
         }
         catch (NumberFormatException e)
         {
            logger.warn("Invalid serverType value: " + serverType, e);
         }
         catch (Exception e)
         {
            logger.warn("Call to get server IDs of specific type failed", e);
         }
      }
      return servers;
   }

   /**
    * Returns an empty string if the agent is absent or the call fails; the failure is logged with
    * the event ID.
    */
   @Override
   public String getEventXML(long eventId)
   {
      String eventXML = "";
      SCCAgentMBean engine = SCCAgentContext.getSCCAgent();
      if (engine != null)
      {
         try
         {
            eventXML = engine.getEventXML(eventId);
         }
         catch (Exception e)
         {
            logger.warn("Call to get event xml of specific event Id failed. EventId = " + eventId, e);
         }
      }
      return eventXML;
   }
}
