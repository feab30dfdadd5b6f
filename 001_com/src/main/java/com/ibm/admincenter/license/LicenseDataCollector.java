/*
 * Pulls daily license statistics from each CD node and stores one row per server per day in
 * CD_LICENSE_DATA. It can also roll those rows into monthly peak rows in CD_LICENSE_DATA_SUMMARY.
 * The collecting path runs perform, then connectAndPersistCDLicenseDetails, then
 * connectGetCDStatsFor, which queries the node from the last stored record onward. The fetched
 * records are then grouped per day and merged with what is already stored for that day. The newest
 * record of each day replaces the stored row through deleteExistsingDateData and
 * persistIntoCdLicenseData. Node times are moved to UTC by adding a millisecond offset derived
 * from the node's GMT offset, and every date comparison and stored METRIC_DATE depends on that
 * shift.
 */
package com.ibm.admincenter.license;

import com.ibm.admincenter.deployment.DeploymentJobMonitor;
import com.ibm.admincenter.deployment.entity.ServerWrapper;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDTask;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.NodeServiceException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONObject;
import org.json.XML;

/**
 * Runs as a CD task; the real work happens in perform, while the cdTask hook only logs. Nearly all
 * helpers are static and open their own pooled connection, so no state is shared between calls
 * beyond the two configuration-derived instance fields.
 */
public class LicenseDataCollector extends CDTask {

  private static final String MVS = "MVS";
  private static final String ZOS390 = "ZOS390";

  /**
   * This select and the one below differ only in SQL dialect: getDataForCurrentDate uses the
   * EXTRACT form when the default pool is Oracle and the year()/month()/day() form otherwise.
   * Parameters are year, month, day and SERVER_ID, in that order.
   */
  private static final String SELECT_RAW_STAT_RECORD_FROM_CD_LICENSE_DATA_WHERE_YEAR_METRIC_DATE_AND_MONTH_METRIC_DATE_AND_DAY_METRIC_DATE_AND_SERVER_ID =
      "SELECT RAW_STAT_RECORD FROM CD_LICENSE_DATA WHERE  year(METRIC_DATE)=? and month(METRIC_DATE)=? AND day(METRIC_DATE)=? AND  SERVER_ID=?";
  private static final String SELECT_RAW_STAT_RECORD_FROM_CD_LICENSE_DATA_WHERE_EXTRACT_YEAR_FROM_METRIC_DATE_AND_EXTRACT_MONTH_FROM_METRIC_DATE_AND_EXTRACT_DAY_FROM_METRIC_DATE_AND_SERVER_ID =
      "SELECT RAW_STAT_RECORD FROM CD_LICENSE_DATA WHERE EXTRACT(YEAR FROM METRIC_DATE)=?   and EXTRACT(MONTH FROM METRIC_DATE)=? AND EXTRACT(DAY FROM METRIC_DATE)=? AND  SERVER_ID=?";
  /**
   * Dialect pair for deleteExistsingDateData, with the same rule as the selects: EXTRACT for
   * Oracle, year()/month()/day() for every other database, and the same parameter order.
   */
  private static final String DELETE_FROM_CD_LICENSE_DATA_WHERE_YEAR_METRIC_DATE_AND_MONTH_METRIC_DATE_AND_DAY_METRIC_DATE_AND_SERVER_ID =
      "delete FROM CD_LICENSE_DATA WHERE  year(METRIC_DATE)=? and month(METRIC_DATE)=? AND day(METRIC_DATE)=? AND  SERVER_ID=?";
  private static final String DELETE_FROM_CD_LICENSE_DATA_WHERE_EXTRACT_YEAR_FROM_METRIC_DATE_AND_EXTRACT_MONTH_FROM_METRIC_DATE_AND_EXTRACT_DAY_FROM_METRIC_DATE_AND_SERVER_ID =
      "delete FROM CD_LICENSE_DATA WHERE EXTRACT(YEAR FROM METRIC_DATE)=?   and EXTRACT(MONTH FROM METRIC_DATE)=? AND EXTRACT(DAY FROM METRIC_DATE)=? AND SERVER_ID=?";

  private static final String NON_PRODUCTION = "NON-PRODUCTION";

  private static final String PRODUCTION = "PRODUCTION";

  private static final String PROD = "PROD";

  private static final String GMT = "GMT";

  private static final String SERVICE = "service";

  private static final String PVUMSU = "PVUMSU";

  private static final String FREQUENCY = "FREQUENCY";

  static final Logger logger = LogManager.getLogger(LicenseDataCollector.class);

  static final String UTC = "UTC";
  // Constants
  private static final String SELECT_STATISTICS_RECIDS_SCNT = "select statistics recids=SCNT ";
  private static final String SELECT_STATISTICS_RECIDS_HW = "select statistics recids=HW ";
  /**
   * Milliseconds in one hour, used to turn the configured UTC hour into a millisecond delay; for
   * example, hour 2 gives 7,200,000.
   */
  public static final int HOURS_CONVERTER = 3600000;
  /**
   * Milliseconds in 24 hours (24 × 3,600,000).
   */
  public static final int ONE_DAY = 86400000;
  private static final String SEMICOLON = ";";
  /**
   * Format of the startt=(...) argument sent to the node. The SimpleDateFormat built from it has
   * no zone set, so it formats in the JVM default zone.
   */
  private static final String DATE_FORMAT_FOR_CD = "MM/dd/yyyy,HH:mm:ss";

  // Local Variables
  private int afterUtcHours = SCCAgentContext.getLicenseDataCollectorService().getUtcHour() *
      HOURS_CONVERTER;
  /**
   * Number of calendar months to look back when summarizing; getLastDayOfMonth turns it into a
   * cutoff date. It is read from the collector service once, when the instance is constructed.
   */
  private int summarizeAfterCalenderMonth = SCCAgentContext.getLicenseDataCollectorService().
      getSummarizeAfterCalendarMonths();

  /**
   * Passes the node service to CDTask; the per-run server id is read from it later in perform.
   */
  public LicenseDataCollector(NodeService nodeService) {
    super(nodeService);
  }

  public static String SERVICE_DEF_FILE_NAME = "LicenseDataCollectorService.xml";

  /**
   * Twelve placeholders in column order. persistIntoCdLicenseData fills indexes 1–5 and 7–9 first
   * and sets 6, 10, 11 and 12 inside its OS-specific branches, so both branches must keep setting
   * all four.
   */
  private static final String INSERT_CD_LICENSE_DATA =
      "INSERT INTO CD_LICENSE_DATA (CD_LICENSE_DATA_ID ,SERVER_ID,PVU_MSU,RAW_STAT_RECORD,LICENSE_ENVIRONMENT, LICENSE_TYPE,NUMBER_OF_PARTNERS,METRIC_DATE,TOTAL_SESSION_SERVERED,MAX_SESSION_AT,FREQUENCY,MAX_SIMULTANEOUS_SESSION) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

  /**
   * Eleven placeholders. RECORD_TYPE receives the flag (FREQUENCY or PVUMSU) that chose which
   * maximum the row represents.
   */
  private static final String INSERT_CD_LICENSE_DATA_SUMMARY =
      "INSERT INTO CD_LICENSE_DATA_SUMMARY (CD_LICENSE_DATA_SUMMARY_ID ,SERVER_ID,MAX_SIMULTANEOUS_SESSION,PVU_MSU,RAW_STAT_RECORD,LICENSE_ENVIRONMENT, LICENSE_TYPE,NUMBER_OF_PARTNERS,METRIC_DATE,FREQUENCY,RECORD_TYPE ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

  /**
   * Fetches the raw text of the row or rows holding the latest METRIC_DATE for one server. Both
   * placeholders take the same server id. The caller reads only the first row returned.
   */
  private static final String SELECT_MAX_METRIC_DATE_FROM_CD_LICENSE_DATA_WHERE_SERVER_ID =
      "SELECT RAW_STAT_RECORD FROM CD_LICENSE_DATA WHERE METRIC_DATE =(SELECT MAX(METRIC_DATE) FROM  CD_LICENSE_DATA WHERE SERVER_ID=?)  AND SERVER_ID=? ";

  /**
   * Despite its name, this removes detail rows from CD_LICENSE_DATA dated on or before the bound
   * cutoff.
   */
  private static final String DELETE_CD_LICENSE_DATA_SUMMARY =
      "DELETE FROM CD_LICENSE_DATA WHERE METRIC_DATE <= ? ";

  /**
   * Rows for one server up to a cutoff date, highest FREQUENCY first. getMaxOfFrequencyPVUMSU
   * keeps only the first row, which makes it the peak-frequency row.
   */
  private static final String FREQUENCYMAX =
      "SELECT  CD_LICENSE_DATA_ID ,SERVER_ID,MAX_SIMULTANEOUS_SESSION,PVU_MSU,RAW_STAT_RECORD,LICENSE_ENVIRONMENT, LICENSE_TYPE,NUMBER_OF_PARTNERS,METRIC_DATE,FREQUENCY FROM  CD_LICENSE_DATA WHERE SERVER_ID=? AND METRIC_DATE <= ?  order by FREQUENCY desc ";
  /**
   * Same as FREQUENCYMAX, but ordered by PVU_MSU, so the first row is the peak PVU/MSU row.
   */
  private static final String PVUMSUMAX =
      "SELECT  CD_LICENSE_DATA_ID ,SERVER_ID,MAX_SIMULTANEOUS_SESSION,PVU_MSU,RAW_STAT_RECORD,LICENSE_ENVIRONMENT, LICENSE_TYPE,NUMBER_OF_PARTNERS,METRIC_DATE,FREQUENCY FROM  CD_LICENSE_DATA WHERE SERVER_ID=? AND METRIC_DATE <= ?  order by PVU_MSU desc ";

  /**
   * Closes whichever of the result set, statements and connection are non-null, in that order.
   * Each SQLException is logged instead of thrown, so a failure to close one object does not stop
   * the rest from being closed.
   */
  public static void closeConnObjects(ResultSet rs, PreparedStatement preparedStmt, Statement stmt, Connection con) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        logger.error(e);
      }
    }
    closePreparedStmtAndStatement(preparedStmt, stmt);


    // An open connection is committed before it is closed, so updates made on it become permanent
    // here. A connection that is already closed is left untouched.
    if (con != null) {
      try {
        if (!con.isClosed()) {
          con.commit();
          con.close();
        }
      } catch (SQLException e) {
        logger.error(e);
      }
    }
  }

  /**
   * Each object is closed on its own, and a failure is logged, so a failing statement close does
   * not skip the next one.
   */
  private static void closePreparedStmtAndStatement(
      PreparedStatement preparedStmt, Statement stmt) {
    if (preparedStmt != null) {
      try {
        preparedStmt.close();
      } catch (SQLException e) {
        logger.error(e);
      }
    }
    if (stmt != null) {
      try {
        stmt.close();
      } catch (SQLException e) {
        logger.error(e);
      }
    }
  }

  /**
   * Turns a stored encrypted password into a char array for NodeParms. A null or empty input, or
   * any decryption failure, yields an empty array rather than an exception, so the logon is
   * attempted with no password.
   */
  private static char[] decrypt(String pw) {
    if (pw == null || pw.length() == 0)
      return new char[0];
    try {
      byte[] bytes = PasswordHelper.decryptPassword(pw, true);
      return toCharArray(bytes);
    } catch (Exception e) {
      logger.error("Exceptipn Occurred while decrypting a Password");
    }
    return new char[0];
  }

  /**
   * A null input becomes an empty array. Otherwise each byte maps to exactly one char.
   */
  private static char[] toCharArray(byte[] bytes) {
    if (bytes == null)
      return new char[0];
    int n = bytes.length;
    char[] chars = new char[n];
    for (int i = 0; i < n; i++) {
      // A plain cast: bytes 0–127 map to the same character code, while a negative byte
      // sign-extends to a char above 0xFF00.
      chars[i] = (char) bytes[i];
    }
    return chars;
  }

  /**
   * Reads connection details from the server's XML properties, logs on to the node, fetches its
   * statistics and stores the newest record for each day. Every failure is caught and logged here,
   * so one bad server never propagates an exception to perform. Nothing happens when the
   * properties are null or lack a service element.
   */
  public static void connectAndPersistCDLicenseDetails(Server serverDetails) {

    if (serverDetails.getProperties() != null) {
      String serverProperties = serverDetails.getProperties();
      // The XML properties are converted to JSON, so the fields are read from the nested service
      // object.
      JSONObject propertiesJson = XML.toJSONObject(serverProperties);
      if (propertiesJson.has(SERVICE)) {
        propertiesJson = propertiesJson.getJSONObject(SERVICE);
        String ipAddress = null;
        String protcol = null;
        String userName = null;
        Integer apiPort = null;
        String password = null;
        // Each field is taken only when it is present, not JSON null and not an empty string.
        // Otherwise it stays null, or falls back to a default in the case of userId.
        if (propertiesJson.has("hostName") && !JSONObject.NULL.equals(propertiesJson.get("hostName")) && !"".equals(propertiesJson.get("hostName"))) {
          ipAddress = propertiesJson.getString("hostName");
        }
        if (propertiesJson.has("protocol") && !JSONObject.NULL.equals(propertiesJson.get("protocol")) && !"".equals(propertiesJson.get("protocol"))) {
          protcol = propertiesJson.getString("protocol");
        }
        if (propertiesJson.has("userId") && !JSONObject.NULL.equals(propertiesJson.get("userId")) && !"".equals(propertiesJson.get("userId"))) {
          userName = propertiesJson.getString("userId");
        } else {
          // A missing or blank userId falls back to the fixed name Administrator, so userName is
          // never null past this point.
          userName = "Administrator";
        }
        if (propertiesJson.has("apiPort") && !JSONObject.NULL.equals(propertiesJson.get("apiPort")) && !"".equals(propertiesJson.get("apiPort"))) {
          apiPort = propertiesJson.getInt("apiPort");
        }
        if (propertiesJson.has("password") && !JSONObject.NULL.equals(propertiesJson.get("password")) && !"".equals(propertiesJson.get("password"))) {
          password = propertiesJson.getString("password");
        }

        if (userName != null) {
          logger.info("going to get License Data for details  IP " + ipAddress + " PORT :" + apiPort
              + "PROTOCOL :" + protcol + "UserName " + userName);
        } else {
          logger.info("going to get License Data for details  IP " + ipAddress + " PORT : " + apiPort
              + "PROTOCOL :" + protcol);
        }
        Node nodedummy = null;
        try {
          // Starting a new node for requested details
          NodeParms npcopy = new NodeParms();
          npcopy.setUserid(userName);
          npcopy.setNodeName(ipAddress);
          // The second call replaces the first, so the node name ends up as host;port; for
          // example, host a and port 1364 give a;1364.
          npcopy.setNodeName(ipAddress + SEMICOLON + apiPort);

          // Only a TCPIP protocol (case-insensitive) that has a stored password sends the
          // decrypted password. Every other combination, including a null protocol, sends an empty
          // password with the protocol as configured.
          if (protcol != null && protcol.equalsIgnoreCase("TCPIP") && password != null) {
            logger.debug("************ IN TCPIP **********");
            npcopy.setPassword(decrypt(password));
            npcopy.setProtocol("TCPIP");
          } else {
            logger.debug("************ IN TLS *********");
            npcopy.setPassword(new char[0]);
            npcopy.setProtocol(protcol);
          }

          npcopy.setLocale(Locale.getDefault());
          npcopy.setAppName("AdminControlCenter");
          // The timeout is given in seconds, so 1000 allows more than 16 minutes.
          npcopy.setTimeoutSeconds(1000);
          // Constructing the Node performs the logon. A refused logon surfaces as the
          // LogonException caught below, and the later steps are skipped.
          nodedummy = new Node(npcopy);
          logger
          .info("License Data collector Connection Success for + " + ipAddress + " UserName"
              + userName + " protcol " + protcol + " Server id:" + serverDetails.getId());
          SimpleDateFormat sdf =
              new SimpleDateFormat(DATE_FORMAT_FOR_CD);
          // The GMT offset is multiplied by 1000 and negated to give a millisecond shift that is
          // added to node times. For example, an offset of 3600 gives −3,600,000, moving a node
          // time back one hour.
          int offSetOfCurrentCD = nodedummy.getConnectionInfo().getGmtOffset() * 1000 * -1;

          logger.info("License Data collector offSet is " + offSetOfCurrentCD + " Server id:" + serverDetails.getId());

          // Returns a new list, possibly empty but never null, so the isEmpty check below is
          // always safe.
          LinkedList<CDStatistic> statsRecordsListFromCD =
              connectGetCDStatsFor(serverDetails, nodedummy, sdf, ipAddress);

          Date dateFrom = null;
          // The first fetched record's time is kept as dateFrom so that addAllStatsExceptDate can
          // skip the stored copy of that same record.
          if (!CollectionUtils.isEmpty(statsRecordsListFromCD)) {
            dateFrom = statsRecordsListFromCD.get(0).getLogDateTime();
          }

          CDStatistic latestStatsData = null;
          LinkedHashMap<String, LinkedList<CDStatistic>> perDayStatsData = null;
          if (!statsRecordsListFromCD.isEmpty()) {
            logger
            .info(statsRecordsListFromCD.size() + " records founds in CD. Going to compare for createDayWiseStatsData ::"
                + " offset for current server is " + offSetOfCurrentCD
                + " server id is " + ipAddress + " PORT : " + apiPort
                + " Server id " + serverDetails.getId());
            // Splits the fetched records into per-day lists keyed by day, using the same
            // millisecond shift.
            perDayStatsData =
                LicenseParser.createDayWiseStatsData(statsRecordsListFromCD, offSetOfCurrentCD);
            logger.info("Data created for createDayWiseStatsData  Server id " + serverDetails.getId());

            if (perDayStatsData != null && !perDayStatsData.isEmpty()) {

              for (Map.Entry<String, LinkedList<CDStatistic>> listOfStatsData : perDayStatsData
                  .entrySet()) {

                LinkedList<CDStatistic> statsRecods = listOfStatsData.getValue();
                logger.info("going for getDataForCurrentDate Server id " + serverDetails.getId());
                // Loads the records already stored for the day of this group's first record. They
                // are appended to statsRecods, which is the map's own list, so the day's list is
                // changed in place.
                LinkedList<CDStatistic> statsRecodsFromDatabase =
                    getDataForCurrentDate(listOfStatsData.getValue().get(0).getLogDateTime(),
                        serverDetails.getId(), offSetOfCurrentCD);

                addAllStatsExceptDate(statsRecodsFromDatabase, dateFrom, statsRecods,
                    offSetOfCurrentCD);

                if (!listOfStatsData.getValue().isEmpty()) {
                  logger.info("Going to find for findLatestRecord  Server id " + serverDetails.getId());
                  // The newest record of the merged day list is chosen by LicenseParser and
                  // becomes the row stored for that day.
                  latestStatsData =
                      LicenseParser.findLatestRecord(statsRecods, offSetOfCurrentCD);
                  logger.debug("Latest Amoung all for date " + listOfStatsData.getKey()
                      + " and KQV was " + latestStatsData.getKqv().toString());

                }

                if (latestStatsData != null) {
                  // The OS reported by the live connection is written to serverDetails before
                  // persisting, because persistIntoCdLicenseData picks columns by the Windows and
                  // OS390 OS strings.
                  serverDetails.setServerOS(nodedummy.getConnectionInfo().getOSType());
                  persistIntoCdLicenseData(latestStatsData, serverDetails, statsRecods, offSetOfCurrentCD);
                }

              }

            }
          } else {
            logger.info("CD is not having any data for provided date statsRecordsList is empty for :: IP : "
                + ipAddress + " Server id :" + serverDetails.getId());

          }
          logger.info("Going to close Node connection  IP : "
              + ipAddress + " Server id :" + serverDetails.getId());

          // The node is closed on the success path and then set to null, which stops the finally
          // block from closing it a second time.
          nodedummy.closeNode();
          nodedummy = null;
        } catch (LogonException e) {
          logger.error("Not able to connect using CDJAI and LogonException occured for License"
              + e.getDisplayMsg() + " Message" + e.getMessage() + " cause " + e.getCause() + " Server id " + serverDetails.getId());

        } catch (MsgException e) {
          logger.error("Not able to connect using CDJAI and MsgException occured for License"
              + e.getDisplayMsg() + " Message" + e.getMessage() + " cause " + e.getCause() + " Server id " + serverDetails.getId());
        } catch (Exception e) {
          logger.error("Not able to connect to cd with details as IP " + ipAddress + " protocol "
              + protcol + " Error Message " + e.getMessage() + " Error Cause " + e.getCause() + " Server id " + serverDetails.getId());
        } finally {
          // Reached after any exception once the node exists. A failing close is logged, so it
          // cannot hide the original error, which has already been logged.
          if (nodedummy != null) {
            try {
              nodedummy.closeNode();
            } catch (Exception e) {
              logger.error(e);
            }
          }
        }
      } else {
        logger.info("service tag is not present.");
      }
    }

  }

  /**
   * Appends the stored records for a day to the list fetched from the node, so the newest record
   * can be chosen from both sources.
   */
  private static void addAllStatsExceptDate(LinkedList<CDStatistic> statsRecodsFromDatabase,
      Date dateFrom, LinkedList<CDStatistic> statsRecods, int offSetOfCurrentCD) throws MsgException {

    // Returns early only when there is neither a dateFrom nor any stored record.
    // getDataForCurrentDate never returns null, so the loop below is safe.
    if (dateFrom == null && CollectionUtils.isEmpty(statsRecodsFromDatabase)) {
      return;
    }
    for (CDStatistic dbStats : statsRecodsFromDatabase) {
      // Stored records keep the node's times, so they are compared with dateFrom unshifted.
      // Only an exact millisecond match with dateFrom is skipped, which prevents a
      // re-fetched record from being added twice.
      if (!dbStats.getLogDateTime().equals(dateFrom)) {
        statsRecods.add(dbStats);
      }
    }
  }

  /**
   * Builds and runs a statistics select on the node and collects every returned CDStatistic in the
   * order the node yields them. Exceptions are passed on to connectAndPersistCDLicenseDetails.
   */
  private static LinkedList<CDStatistic> connectGetCDStatsFor(Server serverDetails, Node nodedummy,
      SimpleDateFormat sdf, String ipAddress)
          throws ParseException, MsgException, IOException, InterruptedException {
    // Now fire command to cd to fetch license data

    StringBuilder command = null;
    // OS390, ZOS390 and MVS (case-insensitive) request recids=HW; any other OS, or one not known
    // yet, requests recids=SCNT.
    if (serverDetails.getServerOS() != null
        && ("OS390".equalsIgnoreCase(serverDetails.getServerOS())
            || ZOS390.equalsIgnoreCase(serverDetails.getServerOS())
            || MVS.equalsIgnoreCase(serverDetails.getServerOS()))) {
      command = new StringBuilder(SELECT_STATISTICS_RECIDS_HW);
    } else {
      command = new StringBuilder(SELECT_STATISTICS_RECIDS_SCNT);
    }
    final String STARTT = "startt=(";
    final String BRACKETCLOSE = ")";
    // The raw GMT offset in seconds is passed here, not the millisecond shift, because
    // getOffSetAddeddDateOfCD adds it with Calendar.SECOND.
    Date lastDateRecordFetched =
        getLastDateServerConnected(serverDetails, nodedummy.getConnectionInfo().getGmtOffset());
    if (null != lastDateRecordFetched) {
      command = command.append(STARTT).append(sdf.format(lastDateRecordFetched))
          .append(BRACKETCLOSE);
      logger.info("going to get License Data for details server id + " + serverDetails.getId() + " : IP "
          + ipAddress + " CommandFired is : " + command);
    }
    // When no start date could be determined, the command has no startt clause, and the node
    // applies its own default range.
    MediatorEnum selectResults = nodedummy.execute(command.toString());
    LinkedList<CDStatistic> statsRecordsList = new LinkedList<CDStatistic>();

    while (selectResults.hasMoreElements()) {
      statsRecordsList.add((CDStatistic) selectResults.getNextElement());
    }
    return statsRecordsList;
  }

  /**
   * Reads the stored raw text for one server on the UTC day of dateFrom, after the millisecond
   * shift, and parses it back into statistic records. On any error it logs and returns the records
   * parsed so far, which may be an empty list.
   */
  private static LinkedList<CDStatistic> getDataForCurrentDate(Date dateFrom, Long serverID, int offSetOfCurrentCD) {
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement preparedStmt = null;
    LinkedList<CDStatistic> statsRecords = new LinkedList<CDStatistic>();
    try {
      con = ConnectionManager.getInstance().getConnection();
      final String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
      // The dialect is chosen from the default pool's database type, so the select matches the
      // database behind the connection.
      if (JdbcConfiguration.isOracle(dbType)) {
        preparedStmt = con.prepareStatement(
            SELECT_RAW_STAT_RECORD_FROM_CD_LICENSE_DATA_WHERE_EXTRACT_YEAR_FROM_METRIC_DATE_AND_EXTRACT_MONTH_FROM_METRIC_DATE_AND_EXTRACT_DAY_FROM_METRIC_DATE_AND_SERVER_ID);
      } else {
        preparedStmt = con.prepareStatement(
            SELECT_RAW_STAT_RECORD_FROM_CD_LICENSE_DATA_WHERE_YEAR_METRIC_DATE_AND_MONTH_METRIC_DATE_AND_DAY_METRIC_DATE_AND_SERVER_ID);
      }
      Calendar utcStartDate = Calendar.getInstance(TimeZone.getTimeZone(UTC));
      // The node time is moved to UTC by adding the shift. For example, 00:30 on the node with a
      // shift of −3,600,000 becomes 23:30 of the previous day, and that previous day is what gets
      // queried.
      utcStartDate.setTime(new Date(dateFrom.getTime() + offSetOfCurrentCD));
      SimpleDateFormat year = new SimpleDateFormat("yyyy");
      SimpleDateFormat month = new SimpleDateFormat("MM");
      SimpleDateFormat date = new SimpleDateFormat("dd");
      // Year, month and day are bound as zero-padded strings such as 2024, 03 and 07, formatted by
      // SimpleDateFormat in the JVM default zone.
      preparedStmt.setString(1, year.format(utcStartDate.getTime()));
      preparedStmt.setString(2, month.format(utcStartDate.getTime()));
      preparedStmt.setString(3, date.format(utcStartDate.getTime()));
      preparedStmt.setLong(4, serverID);

      rs = preparedStmt.executeQuery();

      while (rs.next()) {
        String rawRecords = rs.getString(1);
        getDataFromString(rawRecords, statsRecords);
      }
    } catch (Exception e) {
      logger.error(e);
      // The finally block still runs after this return, so the connection is always released.
      return statsRecords;
    } finally {
      closeConnObjects(rs, preparedStmt, null, con);
    }
    return statsRecords;
  }

  /**
   * Splits stored raw text back into individual records. Persisted text is several KQV strings
   * joined one after another, each ended by END =STRS|.
   */
  private static void getDataFromString(String rawRecords, LinkedList<CDStatistic> statsRecords)
      throws KQVException {
    // The delimiter is dropped by split and added back below, so each piece parses as a complete
    // KQV record. For example, "K1 END =STRS|K2 END =STRS| " gives "K1 ", "K2 " and " ", and the
    // blank last piece is skipped.
    String[] listStatsRecord = rawRecords.split("END =STRS\\|");
    for (int i = 0; i < listStatsRecord.length; i++) {
      if (listStatsRecord[i].trim().length() > 0) {
        // A KQVException from a malformed piece stops the parse and propagates to
        // getDataForCurrentDate, which logs it.
        CdStatsExtendedForLicense statsRecord =
            new CdStatsExtendedForLicense(new KQVString(listStatsRecord[i].concat("END =STRS|")));
        statsRecords.add(statsRecord);
      }
    }

  }

  /**
   * Looks up every server whose node type has key 1, with the lookup wrapped between Tenx.setUp
   * and Tenx.tearDown. A failure is logged and an empty list is returned, so callers can loop
   * without a null check.
   */
  private static List<Server> getCDServers() {
    Tenx.setUp();
    try {
      // The finally block runs tearDown even when this return succeeds, so setUp and tearDown
      // always come in pairs.
      NodeType nodeType = NodeType.findByKey(Integer.valueOf(1));
      return Server.getServers(nodeType);
    } catch (Exception e) {
      logger.error(e.getMessage());
    } finally {
      Tenx.tearDown();
    }
    return Collections.emptyList();
  }

  /**
   * Removes the stored rows for one server on the UTC day of the given record, so the following
   * insert leaves a single row for that day. Failures are only logged, so the insert still runs.
   */
  private static void deleteExistsingDateData(CDStatistic cdStatistic, Long serverID, int offSetOfCurrentCD) {
    Connection con = null;
    PreparedStatement preparedStmt = null;
    try {
      con = ConnectionManager.getInstance().getConnection();
      final String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
      if (JdbcConfiguration.isOracle(dbType)) {
        preparedStmt = con.prepareStatement(
            DELETE_FROM_CD_LICENSE_DATA_WHERE_EXTRACT_YEAR_FROM_METRIC_DATE_AND_EXTRACT_MONTH_FROM_METRIC_DATE_AND_EXTRACT_DAY_FROM_METRIC_DATE_AND_SERVER_ID);
      } else {
        preparedStmt = con.prepareStatement(
            DELETE_FROM_CD_LICENSE_DATA_WHERE_YEAR_METRIC_DATE_AND_MONTH_METRIC_DATE_AND_DAY_METRIC_DATE_AND_SERVER_ID);
      }
      Calendar utcStartDate = Calendar.getInstance(TimeZone.getTimeZone(UTC));

      CdStatsExtendedForLicense cdStatsExtendedForLicense =
          new CdStatsExtendedForLicense(cdStatistic.getKqv());

      // The day is derived the same way as in persistIntoCdLicenseData, with the shift followed by
      // check12AMTime, so the row deleted matches the day the new row is stored under.
      utcStartDate.setTime(new Date(cdStatsExtendedForLicense.getStarDate().getTime() + offSetOfCurrentCD));
      LicenseParser.check12AMTime(offSetOfCurrentCD, utcStartDate, cdStatsExtendedForLicense);
      logger.info("Going to delete data from CD_LICENSE_DATA for server id "
          + serverID + " and for date " + utcStartDate.getTime());
      SimpleDateFormat year = new SimpleDateFormat("yyyy");
      SimpleDateFormat month = new SimpleDateFormat("MM");
      SimpleDateFormat date = new SimpleDateFormat("dd");
      preparedStmt.setString(1, year.format(utcStartDate.getTime()));
      preparedStmt.setString(2, month.format(utcStartDate.getTime()));
      preparedStmt.setString(3, date.format(utcStartDate.getTime()));
      preparedStmt.setLong(4, serverID);
      // Runs on its own connection, which closeConnObjects commits when it closes it, before the
      // insert opens another.
      preparedStmt.executeUpdate();
    } catch (Exception ex) {
      logger.error("Not able to delete data from CD_LICENSE_DATA for serverID  " + serverID);
    } finally {
      closeConnObjects(null, preparedStmt, null, con);
    }

  }

  /**
   * Stores the newest record of one day as a CD_LICENSE_DATA row, after deleting the row already
   * stored for that day. The remaining records of the day are kept in RAW_STAT_RECORD. Every
   * exception is logged and the connection is released.
   */
  private static void persistIntoCdLicenseData(CDStatistic latestStatsRecord, Server serverDetails,
      LinkedList<CDStatistic> statsRecordsList, int offSetOfCurrentCD) {
    CdStatsExtendedForLicense cdStatsExtendedForLicense =
        new CdStatsExtendedForLicense(latestStatsRecord.getKqv());
    Connection con = null;
    PreparedStatement preparedStmt = null;
    try {  
      // The row is written only when processor value and partner count are non-negative and the
      // OS-specific session fields pass. On Windows, one of the two Windows session fields must be
      // at least 0; on OS390, total sessions, max session or z/OS max simultaneous must be; and
      // the Unix max simultaneous value or the frequency must be at least 0. Other OS values skip
      // the first two OS checks.
      if (cdStatsExtendedForLicense.getprocessorValueEvent() >= 0 && cdStatsExtendedForLicense.getNetMapCount()>=0 && 
         ("Windows".equalsIgnoreCase(serverDetails.getServerOS()) && (cdStatsExtendedForLicense.getMaxSimultaneousSessionWindows() >=0 || cdStatsExtendedForLicense.getMaxSessionAtWindows()>= 0 )|| !("Windows".equalsIgnoreCase(serverDetails.getServerOS())) ) 
         && (cdStatsExtendedForLicense.getTotalSessionServered()>=0 || !("OS390".equalsIgnoreCase(serverDetails.getServerOS())) ||  cdStatsExtendedForLicense.getMaxSession() >=0 || cdStatsExtendedForLicense.getMaxSimultaneousSessionZos() >= 0)
         && (cdStatsExtendedForLicense.getMaxSimultaneousSessionUnix() >=0 || cdStatsExtendedForLicense.getFrequecy()>= 0)
         ) {
        
        // The deletion is keyed on the day list's first record, while the insert below uses the
        // newest record's start date. Both pass through check12AMTime.
        deleteExistsingDateData(statsRecordsList.get(0), serverDetails.getId(), offSetOfCurrentCD);
        logger.info("Latest record from all these has KQV as " + latestStatsRecord.getKqv().toString() + "  #### for Server ID : " + serverDetails.getId());
        con = ConnectionManager.getInstance().getConnection();
        preparedStmt = con.prepareStatement(INSERT_CD_LICENSE_DATA);
        // The id comes from a sequence generator rather than the database itself, and is narrowed
        // to int before being bound as a long.
        int cdLicenseDataId = (int) new SequenceGenerator("CD_LICENSE_DATA",
            "CD_LICENSE_DATA_ID", "CD_LICENSE_DATA_SEQ", 1).getNextSequence();
        preparedStmt.setLong(1, cdLicenseDataId);
        preparedStmt.setLong(2, serverDetails.getId());
        preparedStmt.setLong(3, cdStatsExtendedForLicense.getprocessorValueEvent());
        // The newest record comes first with no separator, so getMetricDateAfterParsing, which
        // reads only the first record, finds it. Other records follow, each with a trailing space,
        // skipping any whose trimmed text equals the newest one (case-insensitive).
        StringBuilder multiRecordsKqv = new StringBuilder();
        multiRecordsKqv.append(latestStatsRecord.getKqv().toString());
        for (CDStatistic currentStatRecords : statsRecordsList) {
          if (!latestStatsRecord.getKqv().toString().trim()
              .equalsIgnoreCase(currentStatRecords.getKqv().toString().trim())) {
            long totalLength =
                currentStatRecords.getKqv().toString().length() + multiRecordsKqv.length();
            // Appending stops at the first record that would bring the length to 4000 characters
            // or more. For example, 3500 stored plus a 600-character record gives 4100, so that
            // record and all after it are dropped.
            if (totalLength >= 4000L) {
              break;
            }
            multiRecordsKqv.append(currentStatRecords.getKqv().toString());
            multiRecordsKqv.append(" ");
          }
        }
        preparedStmt.setString(4, multiRecordsKqv.toString());
        preparedStmt.setString(5, cdStatsExtendedForLicense.getLicense());
        // Index 6, the license type, is set later in the OS-specific branch; every path below sets
        // it.
        preparedStmt.setLong(7, cdStatsExtendedForLicense.getNetMapCount());

        // Setting translated 0 Hrs metric date for the entry
        Calendar utcStartDate = Calendar.getInstance(TimeZone.getTimeZone(UTC));
        // METRIC_DATE is the record's start date shifted to UTC and adjusted by check12AMTime, and
        // it is stored as a Timestamp.
        utcStartDate.setTime(
            new Date(cdStatsExtendedForLicense.getStarDate().getTime() + offSetOfCurrentCD));
        LicenseParser.check12AMTime(offSetOfCurrentCD, utcStartDate, cdStatsExtendedForLicense);
        preparedStmt.setTimestamp(8, new Timestamp(utcStartDate.getTimeInMillis()));

        // On Windows, the TOTAL_SESSION_SERVERED column receives the max simultaneous sessions
        // value; on every other OS it receives the total sessions served.
        if ("Windows".equalsIgnoreCase(serverDetails.getServerOS())) {
          preparedStmt.setLong(9, cdStatsExtendedForLicense.getMaxSimultaneousSessionWindows());
        } else {
          preparedStmt.setLong(9, cdStatsExtendedForLicense.getTotalSessionServered());
        }

        // Only the exact string OS390 (case-insensitive) takes this branch; ZOS390 and MVS go to
        // the else branch even though they choose the HW query.
        if ("OS390".equalsIgnoreCase(serverDetails.getServerOS())) {
          String license = cdStatsExtendedForLicense.getLicenseType();
          // A license type of PROD (case-insensitive) is stored as PRODUCTION, and any other value
          // as NON-PRODUCTION. A null license type would throw here and be logged by the outer
          // catch.
          if (license.equalsIgnoreCase(PROD)) {
            preparedStmt.setString(6, PRODUCTION);
          } else {
            preparedStmt.setString(6, NON_PRODUCTION);
          }
          // The z/OS max-session time is a Date and receives the same millisecond shift as the
          // metric date.
          Calendar utcMaxSessionZos = Calendar.getInstance(TimeZone.getTimeZone(UTC));
          utcMaxSessionZos.setTime(
              new Date(cdStatsExtendedForLicense.getMaxSessionAtZos().getTime() + offSetOfCurrentCD));
          preparedStmt.setTimestamp(10, new Timestamp(utcMaxSessionZos.getTimeInMillis()));
          preparedStmt.setLong(11, cdStatsExtendedForLicense.getMaxSession());
          preparedStmt.setLong(12, cdStatsExtendedForLicense.getMaxSimultaneousSessionZos());
        } else {
          // Outside OS390, FREQUENCY stores the frequency value and the license type is stored
          // exactly as reported.
          preparedStmt.setLong(11, cdStatsExtendedForLicense.getFrequecy());
          preparedStmt.setString(6, cdStatsExtendedForLicense.getLicenseType());
          Calendar utcMaxSession = Calendar.getInstance(TimeZone.getTimeZone(UTC));
          if ("Windows".equalsIgnoreCase(serverDetails.getServerOS())) {
            // The Windows and Unix max-session times are epoch seconds, so they are multiplied by
            // 1000 to get milliseconds; for example, 1,700,000,000 becomes 1,700,000,000,000.
            utcMaxSession.setTime(
                new Date(cdStatsExtendedForLicense.getMaxSessionAtWindows().longValue() * 1000L));
            preparedStmt.setLong(12, cdStatsExtendedForLicense.getMaxSimultaneousSessionWindows());
          } else {
            utcMaxSession.setTime(
                new Date(cdStatsExtendedForLicense.getMaxSessionAtUnix().longValue() * 1000L));
            preparedStmt.setLong(12, cdStatsExtendedForLicense.getMaxSimultaneousSessionUnix());
          }
          // The shift is added after the seconds-to-milliseconds conversion, in the same way as
          // for node dates.
          preparedStmt.setTimestamp(10,
              new Timestamp(utcMaxSession.getTimeInMillis() + offSetOfCurrentCD));
        }
        preparedStmt.executeUpdate();
        logger.debug("Data Persisted for license for  server id " + serverDetails.getId());
      }else {
        logger.info("Server seems to be on older Version/Not configured for License, hence not inserting License Data, skiping the records for Server ID : " + serverDetails.getId());
        logger.info("stat record is " + latestStatsRecord.getKqv().toString() + "  #### for Server ID : " + serverDetails.getId());
        return;
      }
    } catch (Exception e) {
      logger.error(e);
    } finally {
      DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
    }
  }

  /**
   * Inserts one summary row from the given object. Every exception, including a null metric date,
   * is logged rather than thrown.
   */
  private static void persistIntoCdLicenseDataSummary(CdLicenseDataSummary cdLicenseDataSummary) {

    Connection con = null;
    PreparedStatement preparedStmt = null;
    try {
      con = ConnectionManager.getInstance().getConnection();

      preparedStmt = con.prepareStatement(INSERT_CD_LICENSE_DATA_SUMMARY);
      int cdLicenseDataId =
          (int) new SequenceGenerator("CD_LICENSE_DATA_SUMMARY", "CD_LICENSE_DATA_SUMMARY_ID",
              "CD_LICENSE_DATA_SUMMARY_SEQ", 1).getNextSequence();
      preparedStmt.setLong(1, cdLicenseDataId);
      preparedStmt.setLong(2, cdLicenseDataSummary.getServerID());
      preparedStmt.setLong(3, cdLicenseDataSummary.getMaxSimultaneousSession());
      preparedStmt.setLong(4, cdLicenseDataSummary.getPvuMsu());
      preparedStmt.setString(5, cdLicenseDataSummary.getRawStatRecord());
      preparedStmt.setString(6, cdLicenseDataSummary.getLicenseEnvironment());
      preparedStmt.setString(7, cdLicenseDataSummary.getLicenseEnvironmentType());
      preparedStmt.setLong(8, cdLicenseDataSummary.getNumberOfPatner());
      // The metric date is converted through its string form. Timestamp.valueOf accepts
      // yyyy-[m]m-[d]d hh:mm:ss[.f...], which a Timestamp's own toString produces.
      preparedStmt.setTimestamp(9, Timestamp.valueOf(cdLicenseDataSummary.getMetricData().toString()));
      preparedStmt.setLong(10, cdLicenseDataSummary.getFrequency());
      // The flag fills RECORD_TYPE, which tells the frequency-peak row apart from the PVU/MSU-peak
      // row for the same server.
      preparedStmt.setString(11, cdLicenseDataSummary.getFlag());
      preparedStmt.executeUpdate();

    } catch (Exception e) {
      logger.error(e);
    } finally {
      DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
    }

  }

  /**
   * Gives the point the next node query should start from. That is the log time of the newest
   * stored record. If nothing is stored, it is GMT midnight of today plus the node offset. If the
   * query fails, the result is null and the command is sent without startt.
   */
  private static Date getLastDateServerConnected(Server serverDetails, int offSet) {
    Connection con = null;
    PreparedStatement preparedstmt = null;
    ResultSet rs = null;
    Date metricDate = null;
    try {
      con = ConnectionManager.getInstance().getConnection();
      preparedstmt =
          con.prepareStatement(SELECT_MAX_METRIC_DATE_FROM_CD_LICENSE_DATA_WHERE_SERVER_ID);
      preparedstmt.setLong(1, serverDetails.getId());
      preparedstmt.setLong(2, serverDetails.getId());
      rs = preparedstmt.executeQuery();
      if (rs.next()) {
        metricDate = getMetricDateAfterParsing(rs);
      }
      // Also covers a stored row whose first record is blank, because getMetricDateAfterParsing
      // returns null for it.
      if (metricDate == null) {
        metricDate = getOffSetAddeddDateOfCD(offSet, new Date());
      }
    } catch (Exception e) {
      logger.error(e);
      return metricDate;
    } finally {
      closeConnObjects(rs, preparedstmt, null, con);
    }
    return metricDate;
  }

  /**
   * Parses only the first record of the stored text. persistIntoCdLicenseData puts the newest
   * record of the day there, so this returns that record's log time.
   */
  private static Date getMetricDateAfterParsing(ResultSet rs) throws SQLException, MsgException {
    CdStatsExtendedForLicense statsRecord = null;
    String rawKqv = rs.getString(1);
    String[] listStatsRecord = rawKqv.split("END =STRS\\|");
    // split always returns at least one element, so index 0 exists even for an empty string. A
    // null column value, however, would throw here.
    if (listStatsRecord[0].trim().length() > 0) {
      statsRecord = new CdStatsExtendedForLicense(
          new KQVString(listStatsRecord[0].concat("END =STRS|")));

      return statsRecord.getLogDateTime();
    }
    return null;
  }

  /**
   * Truncates the date to midnight GMT and then adds offSet seconds. For example, 14:30 GMT with
   * an offset of 3600 becomes 01:00 GMT of the same day.
   */
  private static Date getOffSetAddeddDateOfCD(int offSet, Date dateToSend) {

    Calendar calDataForNowGMT = Calendar.getInstance(TimeZone.getTimeZone(GMT));
    calDataForNowGMT.setTime(dateToSend);

    Calendar formatedGMTDate = Calendar.getInstance(TimeZone.getTimeZone(GMT));
    // clear() zeroes hour, minute, second and millisecond, so only the year, month and day copied
    // below survive.
    formatedGMTDate.clear();
    formatedGMTDate.set(Calendar.YEAR, calDataForNowGMT.get(Calendar.YEAR));
    formatedGMTDate.set(Calendar.MONTH, calDataForNowGMT.get(Calendar.MONTH));
    formatedGMTDate.set(Calendar.DATE, calDataForNowGMT.get(Calendar.DATE));
    // Negative offsets move the result into the previous day; for example, −3600 gives 23:00 GMT
    // of the day before.
    formatedGMTDate.add(Calendar.SECOND, offSet);

    return formatedGMTDate.getTime();

  }

  /**
   * Computes the next run time: the start of the next day as a UTC calendar date, plus the
   * configured UTC hour. For example, in a UTC+05:30 zone with hour 2, the local midnight plus 7.5
   * hours plus one day, read back in that zone, gives 02:00 UTC tomorrow.
   */
  public Date getUTCFromLocalTime() {
    // LocalDateTime.now() reads the system zone's clock, and atZone only attaches a UTC label, so
    // the local date and time are unchanged.
    ZonedDateTime nowTimeUTCZone = LocalDateTime.now().atZone(ZoneId.of("UTC"));
    LocalDateTime nowTimeInUTC = nowTimeUTCZone.toLocalDateTime();
    LocalDateTime midnight = nowTimeInUTC.toLocalDate().atStartOfDay();

    TimeZone tz = TimeZone.getDefault();
    Calendar cal = GregorianCalendar.getInstance(tz);
    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
    // The zone's current offset is added so that, when the wall time is read back in the system
    // zone below, it comes out as the same clock time in UTC.
    offsetInMillis += afterUtcHours;
    midnight = midnight.plus((long) offsetInMillis, ChronoUnit.MILLIS);
    midnight = midnight.plus(1, ChronoUnit.DAYS);

    LocalDateTime localDateTime = midnight;
    
    // The offset is applied again here, so the earlier addition cancels out when the zone's offset
    // at the target time matches its offset now.
    Date uTCDate = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    logger.info("License Data Collector is scheduled for " + uTCDate);
    return uTCDate;

  }

  /* method for summarizing cdlicendetails data on end of each month */
  private void summarizeCDDataAfterCalendarMonths() {
    // Each server yields at most two summary rows, the peak-frequency row and the peak PVU/MSU
    // row, each written only when a matching row exists.
    List<Server> serverDetailsList = getCDServers();
    for (Server server : serverDetailsList) {
      CdLicenseDataSummary cdLicenseDataSummaryObjFrequency = null;
      CdLicenseDataSummary cdLicenseDataSummaryObjPvuMsu = null;
      cdLicenseDataSummaryObjFrequency = getMaxOfFrequencyPVUMSU(server, FREQUENCY);
      if (null != cdLicenseDataSummaryObjFrequency) {
        persistIntoCdLicenseDataSummary(cdLicenseDataSummaryObjFrequency);
      }
      cdLicenseDataSummaryObjPvuMsu = getMaxOfFrequencyPVUMSU(server, PVUMSU);
      if (null != cdLicenseDataSummaryObjPvuMsu) {
        persistIntoCdLicenseDataSummary(cdLicenseDataSummaryObjPvuMsu);
      }
    }


  }

  /**
   * Copies the top row of the chosen ordering into a summary object tagged with the flag. Any flag
   * other than FREQUENCY (case-insensitive) selects the PVU/MSU ordering. It returns null when
   * there are no rows or the query fails.
   */
  private CdLicenseDataSummary getMaxOfFrequencyPVUMSU(Server server, String flag) {
    Connection con = null;
    PreparedStatement preparedstmt = null;
    ResultSet rs = null;
    CdLicenseDataSummary cdLicenseDataSummaryObj = null;
    try {
      con = ConnectionManager.getInstance().getConnection();
      if (flag.equalsIgnoreCase(FREQUENCY)) {
        preparedstmt = con.prepareStatement(FREQUENCYMAX);
      } else {
        preparedstmt = con.prepareStatement(PVUMSUMAX);
      }

      preparedstmt.setLong(1, server.getId());
      Date lastDayOfMonth = getLastDayOfMonth();
      preparedstmt.setDate(2, new java.sql.Date(lastDayOfMonth.getTime()));
      rs = preparedstmt.executeQuery();
      // Only the first row is read; because the query sorts in descending order, that row holds
      // the maximum value up to the cutoff.
      if (rs.next()) {
        cdLicenseDataSummaryObj = new CdLicenseDataSummary();
        cdLicenseDataSummaryObj.setID(rs.getLong(1));
        cdLicenseDataSummaryObj.setServerID(rs.getLong(2));
        cdLicenseDataSummaryObj.setMaxSimultaneousSession(rs.getLong(3));
        cdLicenseDataSummaryObj.setPvuMsu(rs.getLong(4));
        cdLicenseDataSummaryObj.setRawStatRecord(rs.getString(5));
        cdLicenseDataSummaryObj.setLicenseEnvironment(rs.getString(6));
        cdLicenseDataSummaryObj.setLicenseEnvironmentType(rs.getString(7));
        cdLicenseDataSummaryObj.setNumberOfPatner(rs.getLong(8));
        cdLicenseDataSummaryObj.setMetricData(rs.getTimestamp(9));
        cdLicenseDataSummaryObj.setFrequency(rs.getLong(10));
        cdLicenseDataSummaryObj.setFlag(flag);
      }

    } catch (Exception e) {
      logger.error(e);
      return cdLicenseDataSummaryObj;
    } finally {
      closeConnObjects(rs, preparedstmt, null, con);
    }
    return cdLicenseDataSummaryObj;
  }

  /**
   * Returns the last day of the month that lies summarizeAfterCalenderMonth months back, at the
   * current time of day. For example, with a setting of 1, the 15th at 10:00 becomes the previous
   * month's last day at 10:00; with 2, the last day of the month before that.
   */
  private Date getLastDayOfMonth() {
    Date today = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(today);
    // A setting of 1 moves back zero months, so the day-1 and minus-one-day steps alone reach the
    // previous month's end.
    calendar.add(Calendar.MONTH, -1 * (summarizeAfterCalenderMonth - 1));
    calendar.set(Calendar.DATE, 1);
    calendar.add(Calendar.DATE, -1);
    // Setting the zone after the arithmetic leaves the instant unchanged, so the result reflects
    // the default-zone calculation.
    calendar.setTimeZone(TimeZone.getTimeZone(UTC));
    return calendar.getTime();
  }


  /**
   * Required by CDTask; here it only writes a log entry.
   */
  @Override
  protected void cdTask(CDNodeService nodeService) throws NodeServiceException {
    logger.error("Inside CD Task Method");
  }

  /**
   * Entry point for a scheduled run: resolves the node service's server id to its server details
   * and collects its license data.
   */
  @Override
  public void perform(NodeService nodeService) {
    logger.info("Inside LicenseDataCollector perform Method");
    // Details are looked up fresh on every run, so changes to a server's properties take effect on
    // the next run.
    ServerWrapper server = ServerUtil.getServerDetails(nodeService.getServerId());
    if (server != null) {
      connectAndPersistCDLicenseDetails(server);
    } else {
      logger.debug("Server details not avilable for server id :" + nodeService.getServerId());
    }
  }

}
